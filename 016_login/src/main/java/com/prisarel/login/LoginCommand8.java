package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand8 extends AbstractCommand {
   private static String[] decryptedCache = new String[1792 >>> 102 | 1792 << -102];
   private static String[] encodedStrings = new String[3584 >>> 167 | 3584 << -167];

   static {
      loadStrings();
   }

   public LoginCommand8(AccountRegistry context) {
      super(context, commandName(0, Long.reverse(1796790984422106398L) ^ Long.reverse(1585267068834414592L)), null, false, true, new String[0]);
   }

   @Override
   public void doExecute(CommandSender2 sender, String[] args) {
      if (sender instanceof AuthPlayer) {
         Messenger2.send(sender, Message2.maskY, new Object[0]);
      } else if (args.length == 1) {
         sender.sendMessage(usageMessage(1, Long.reverse(1796790984422106398L) ^ Long.reverse(1585267068834414592L)));
      } else {
         try {
            String subcommand = args[1].toLowerCase(Locale.ENGLISH);
            int action = -1;
            switch (subcommand.hashCode()) {
               case -804016428:
                  if (subcommand.equals(removeTaskKey(5, Long.reverse(1076215044042827038L)))) {
                     action = 3;
                  }
                  break;
               case -527659214:
                  if (subcommand.equals(accountInfoKey(2, Long.reverse(1796790984422106398L) ^ Long.reverse(1585267068834414592L)))) {
                     action = 0;
                  }
                  break;
               case 138423663:
                  if (subcommand.equals(checkPasswordKey(3, Long.reverse(1796790984422106398L) ^ Long.reverse(1585267068834414592L)))) {
                     action = 1;
                  }
                  break;
               case 820330271:
                  if (subcommand.equals(taskInfoKey(4, Long.reverse(1796790984422106398L) ^ Long.reverse(1585267068834414592L)))) {
                     action = 2;
                  }
                  break;
               default:
                  break;
            }

            switch (action) {
               case 0:
                  if (args.length != 3) {
                     sender.sendMessage(
                           accountInfoUsageStart(6, Long.reverse(1076215044042827038L))
                              + subcommand
                              + accountInfoUsageEnd(7, Long.reverse(1076215044042827038L))
                        );
                     return;
                  }

                  AccountProfile account = this.plugin.auth().findAccount(args[2]);
                  if (account == null) {
                     sender.sendMessage(accountInfoNotFound(8, Long.reverse(1796790984422106398L) ^ Long.reverse(1585267068834414592L)));
                  } else if (!account.isRemembered()) {
                     sender.sendMessage(accountInfoNotRemembered(9, Long.reverse(1076215044042827038L)));
                  } else {
                     sender.sendMessage(
                           accountInfoHeader(10, Long.reverse(1796790984422106398L) ^ Long.reverse(1585267068834414592L))
                              + account.getDisplayName()
                              + accountInfoSeparator(11, Long.reverse(1796790984422106398L) ^ Long.reverse(1585267068834414592L))
                              + account.getAccount()
                              + accountInfoFooter(12, Long.reverse(1796790984422106398L) ^ Long.reverse(1585267068834414592L))
                     );
                  }
                  break;
               case 1:
                  if (args.length != 4) {
                     sender.sendMessage(
                           checkPasswordUsageStart(13, Long.reverse(1796790984422106398L) ^ Long.reverse(1585267068834414592L))
                              + subcommand
                              + checkPasswordUsageEnd(14, Long.reverse(1076215044042827038L))
                     );
                     return;
                  }

                  AccountProfile checkedAccount = this.plugin.auth().findAccount(args[2]);
                  if (checkedAccount == null) {
                     sender.sendMessage(checkPasswordNotFound(15, Long.reverse(1796790984422106398L) ^ Long.reverse(1585267068834414592L)));
                  } else if (!checkedAccount.isRemembered()) {
                     sender.sendMessage(checkPasswordNotRemembered(16, Long.reverse(1796790984422106398L) ^ Long.reverse(1585267068834414592L)));
                  } else if (!checkedAccount.hasPassword()) {
                     sender.sendMessage(checkPasswordNoPassword(17, Long.reverse(1796790984422106398L) ^ Long.reverse(1585267068834414592L)));
                  } else {
                     String password = args[3];
                     boolean matches = this.plugin.auth().checkPassword(checkedAccount, password);
                     sender.sendMessage(matches
                           ? checkPasswordMatch(18, Long.reverse(1076215044042827038L))
                           : checkPasswordMismatch(19, Long.reverse(1076215044042827038L)));
                  }
                  break;
               case 2:
                  if (args.length != 3) {
                     sender.sendMessage(
                           taskInfoUsageStart(20, Long.reverse(1076215044042827038L))
                              + subcommand
                              + taskInfoUsageEnd(21, Long.reverse(1796790984422106398L) ^ Long.reverse(1585267068834414592L))
                     );
                  } else {
                     AuthPlayer player = this.plugin.players().findPlayer(args[2]);
                     if (player == null) {
                        sender.sendMessage(taskInfoPlayerNotFound(22, Long.reverse(1796790984422106398L) ^ Long.reverse(1585267068834414592L)));
                     } else {
                        sender.sendMessage(this.plugin.getTaskManager().getTask(player).toString());
                     }
                  }
                  break;
               case 3:
                  if (args.length != 3) {
                     sender.sendMessage(
                           removeTaskUsageStart(23, Long.reverse(1076215044042827038L))
                              + subcommand
                              + removeTaskUsageEnd(24, Long.reverse(1796790984422106398L) ^ Long.reverse(1585267068834414592L))
                     );
                  } else {
                     AuthPlayer target = this.plugin.players().findPlayer(args[2]);
                     if (target == null) {
                        sender.sendMessage(removeTaskPlayerNotFound(25, Long.reverse(1076215044042827038L)));
                     } else {
                        this.plugin.getTaskManager().removeTask(target);
                        sender.sendMessage(removeTaskDone(26, Long.reverse(1796790984422106398L) ^ Long.reverse(1585267068834414592L)));
                     }
                  }
                  break;
               default:
                  break;
            }
         } catch (Exception e) {
            e.printStackTrace();
            sender.sendMessage(errorPrefix(27, Long.reverse(1076215044042827038L)) + e.getLocalizedMessage());
         }
      }
   }

   // Decrypts and caches the string in the given slot; the bootstrap finds this method by its name.
   private static String a(int off, long value) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = value ^ 0x68L ^ 0xc9a917bcd9f1182dL;
      if (decryptedCache[off] == null) {
         Cipher c;
         SecretKeyFactory skf;
         try {
            c = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)28, 70));
         }

         // the DES key is the eight bytes of the key, most significant first
         byte[] temp = new byte[8];
         temp[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            temp[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         c.init(2, skf.generateSecret(new DESKeySpec(temp)), new IvParameterSpec(new byte[8]));
         decryptedCache[off] = new String(c.doFinal(Base64.getDecoder().decode(encodedStrings[off])), StandardCharsets.UTF_8);
      }

      return decryptedCache[off];
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(LoginCommand8.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)18, 67), LoginCommand8.class.getClassLoader()))
               .asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("", (byte)18, 69) + name + StringDecoder7.B("", (byte)18, 66) + type.toString(), e);
      }
   }

   private static void loadStrings() {
      try {
         long randomKey = 8693451784378578712L;
         long v = randomKey ^ 0xc9a917bcd9f1182dL;
         Cipher c = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] temp = new byte[8];
         temp[0] = (byte)((int)(v >>> 56));

         for(int i = 1; i < 8; ++i) {
            temp[i] = (byte)((int)(v << i * 8 >>> 56));
         }

         c.init(2, skf.generateSecret(new DESKeySpec(temp)), new IvParameterSpec(new byte[8]));
         int max = 1;

         for(int step = 0; step < max; ++step) {
            switch (step) {
               case 0:
                  encodedStrings[0] = StringDecoder7.D("", (byte)5, 68);
                  encodedStrings[1] = StringDecoder7.F("", (byte)5, 70);
                  encodedStrings[2] = StringDecoder7.C("", (byte)5, 67);
                  encodedStrings[3] = StringDecoder7.C("", (byte)5, 67);
                  encodedStrings[4] = StringDecoder7.B("", (byte)5, 66);
                  encodedStrings[5] = StringDecoder7.A("", (byte)5, 65);
                  encodedStrings[6] = StringDecoder7.E("", (byte)5, 69);
                  encodedStrings[7] = StringDecoder7.C("", (byte)5, 67);
                  encodedStrings[8] = StringDecoder7.A("", (byte)5, 65);
                  encodedStrings[9] = StringDecoder7.E("", (byte)5, 69);
                  encodedStrings[10] = StringDecoder7.C("", (byte)5, 67);
                  encodedStrings[11] = StringDecoder7.B("", (byte)5, 66);
                  encodedStrings[12] = StringDecoder7.E("", (byte)5, 69);
                  encodedStrings[13] = StringDecoder7.D("", (byte)5, 68);
                  encodedStrings[14] = StringDecoder7.F("", (byte)5, 70);
                  encodedStrings[15] = StringDecoder7.D("", (byte)5, 68);
                  encodedStrings[16] = StringDecoder7.D("", (byte)5, 68);
                  encodedStrings[17] = StringDecoder7.A("", (byte)5, 65);
                  encodedStrings[18] = StringDecoder7.C("", (byte)5, 67);
                  encodedStrings[19] = StringDecoder7.C("", (byte)5, 67);
                  encodedStrings[20] = StringDecoder7.A("", (byte)5, 65);
                  encodedStrings[21] = StringDecoder7.B("", (byte)5, 66);
                  encodedStrings[22] = StringDecoder7.B("", (byte)5, 66);
                  encodedStrings[23] = StringDecoder7.F("", (byte)5, 70);
                  encodedStrings[24] = StringDecoder7.B("", (byte)5, 66);
                  encodedStrings[25] = StringDecoder7.B("", (byte)5, 66);
                  encodedStrings[26] = StringDecoder7.D("", (byte)5, 68);
                  encodedStrings[27] = StringDecoder7.E("", (byte)5, 69);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.F("", (byte)5, 70);
                  encodedStrings[1] = StringDecoder7.D("", (byte)5, 68);
                  encodedStrings[2] = StringDecoder7.D("", (byte)5, 68);
                  encodedStrings[3] = StringDecoder7.E("", (byte)5, 69);
                  encodedStrings[4] = StringDecoder7.B("", (byte)5, 66);
                  encodedStrings[5] = StringDecoder7.F("", (byte)5, 70);
                  encodedStrings[6] = StringDecoder7.B("", (byte)5, 66);
                  encodedStrings[7] = StringDecoder7.A("", (byte)5, 65);
                  encodedStrings[8] = StringDecoder7.E("", (byte)5, 69);
                  encodedStrings[9] = StringDecoder7.A("", (byte)5, 65);
                  encodedStrings[10] = StringDecoder7.E("", (byte)5, 69);
                  encodedStrings[11] = StringDecoder7.B("", (byte)5, 66);
                  encodedStrings[12] = StringDecoder7.B("", (byte)5, 66);
                  encodedStrings[13] = StringDecoder7.B("", (byte)5, 66);
                  encodedStrings[14] = StringDecoder7.D("", (byte)5, 68);
                  encodedStrings[15] = StringDecoder7.F("", (byte)5, 70);
                  encodedStrings[16] = StringDecoder7.C("", (byte)5, 67);
                  encodedStrings[17] = StringDecoder7.C("", (byte)5, 67);
                  encodedStrings[18] = StringDecoder7.E("", (byte)5, 69);
                  encodedStrings[19] = StringDecoder7.E("", (byte)5, 69);
                  encodedStrings[20] = StringDecoder7.F("", (byte)5, 70);
                  encodedStrings[21] = StringDecoder7.C("", (byte)5, 67);
                  encodedStrings[22] = StringDecoder7.E("", (byte)5, 69);
                  encodedStrings[23] = StringDecoder7.E("", (byte)5, 69);
                  encodedStrings[24] = StringDecoder7.A("", (byte)5, 65);
                  encodedStrings[25] = StringDecoder7.D("", (byte)5, 68);
                  encodedStrings[26] = StringDecoder7.E("", (byte)5, 69);
                  encodedStrings[27] = StringDecoder7.D("", (byte)5, 68);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.B("", (byte)5, 66);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.D("", (byte)5, 68);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Each of the following links its own call site to the decrypting method once, then reuses it.
   private static String commandName(int index, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand8.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String usageMessage(int index, long key) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String removeTaskKey(int index, long key) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String accountInfoKey(int index, long key) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String checkPasswordKey(int index, long key) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String taskInfoKey(int index, long key) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String accountInfoUsageStart(int index, long key) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String accountInfoUsageEnd(int index, long key) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String accountInfoNotFound(int index, long key) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String accountInfoNotRemembered(int index, long key) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String accountInfoHeader(int index, long key) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String accountInfoSeparator(int index, long key) {
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(12, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String accountInfoFooter(int index, long key) {
      Linkage linked = Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(13, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String checkPasswordUsageStart(int index, long key) {
      Linkage linked = Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(14, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String checkPasswordUsageEnd(int index, long key) {
      Linkage linked = Linkage.cells.get(15);
      if (linked == null) {
         try {
            linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(15, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String checkPasswordNotFound(int index, long key) {
      Linkage linked = Linkage.cells.get(16);
      if (linked == null) {
         try {
            linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(16, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String checkPasswordNotRemembered(int index, long key) {
      Linkage linked = Linkage.cells.get(17);
      if (linked == null) {
         try {
            linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(17, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String checkPasswordNoPassword(int index, long key) {
      Linkage linked = Linkage.cells.get(18);
      if (linked == null) {
         try {
            linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(18, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String checkPasswordMatch(int index, long key) {
      Linkage linked = Linkage.cells.get(19);
      if (linked == null) {
         try {
            linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(19, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String checkPasswordMismatch(int index, long key) {
      Linkage linked = Linkage.cells.get(20);
      if (linked == null) {
         try {
            linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(20, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String taskInfoUsageStart(int index, long key) {
      Linkage linked = Linkage.cells.get(21);
      if (linked == null) {
         try {
            linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(21, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String taskInfoUsageEnd(int index, long key) {
      Linkage linked = Linkage.cells.get(22);
      if (linked == null) {
         try {
            linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(22, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String taskInfoPlayerNotFound(int index, long key) {
      Linkage linked = Linkage.cells.get(23);
      if (linked == null) {
         try {
            linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(23, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String removeTaskUsageStart(int index, long key) {
      Linkage linked = Linkage.cells.get(24);
      if (linked == null) {
         try {
            linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(24, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String removeTaskUsageEnd(int index, long key) {
      Linkage linked = Linkage.cells.get(25);
      if (linked == null) {
         try {
            linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(25, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String removeTaskPlayerNotFound(int index, long key) {
      Linkage linked = Linkage.cells.get(26);
      if (linked == null) {
         try {
            linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(26, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String removeTaskDone(int index, long key) {
      Linkage linked = Linkage.cells.get(27);
      if (linked == null) {
         try {
            linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(27, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String errorPrefix(int index, long key) {
      Linkage linked = Linkage.cells.get(28);
      if (linked == null) {
         try {
            linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(28, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Holds, per cell, the linked value or the error raised while linking it.
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(29);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         }
         LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
         if (thrown instanceof IllegalAccessException) {
            error = new IllegalAccessError(thrown.getMessage());
         }
         if (thrown instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(thrown.getMessage());
         }
         if (thrown instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(thrown.getMessage());
         }
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
