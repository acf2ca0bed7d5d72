package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand3 extends BaseCommand {
   private static int keyIndex;
   private static int emptyArgCount;
   private static long cachedKeyA;
   private static long decryptKey;
   private static int ssIndexA;
   private static int osIndexB;
   private static int ss1Size;
   private static int osIndex;
   private static long keyB;
   private static int argCountC;
   private static int osSize;
   private static long keyC;
   private static int argSize = Integer.reverse(Integer.MIN_VALUE);
   private static long keyD;
   private static int os1Size;
   private static int denyIndex;
   private static int keyE;
   private static long keyF;
   private static int zeroInt;
   private static long keyG;
   private static int minusOne;
   private static int zeroIndexB;
   private static int ssSizeB;
   private static long keyH;
   private static long keyI;
   private static long keyJ;
   private static int thirdIndex;
   private static long keyK;
   private static String[] encryptedStrings;
   private static int ssSizeC;
   private static int mojangIndex;
   private static int ssSizeD;
   private static int emptyArgSize;
   private static long keyL;
   private static long keyM;
   private static long keyN;
   private static int fourthIndex;
   private static long keyO;
   private static int zeroIndexC;
   private static int argSizeB;
   private static int secondIndex;
   private static int minusOneB;
   private static long keyP;
   private static long keyQ;
   private static long keyR;
   private static int stringCacheSize;
   private static int offsetC;
   private static int offsetB;
   private static long keyS;
   private static int sizeA;
   private static int encryptedCount;
   private static int ssIndexB;
   private static int formatIndex;
   private static int ssIndexD;
   private static int kickArgCount;
   private static int ssIndexC;
   private static int zeroIndexD;
   private static int osIndexC;
   private static int offsetA;
   private static long keyT;
   private static String[] decryptedStrings;
   private static int messageArgSize;
   private static int zeroIndexE;

   static {
      osIndex = Integer.reverse(0);
      zeroInt = 0 >>> 191 | 0 << ~191 + 1;
      keyP = Long.reverse(-6172065822571990732L);
      osIndexB = Integer.reverse(Integer.MIN_VALUE);
      keyS = Long.reverse(3339536590434496820L);
      keyD = Long.reverse(-8935141660703064064L);
      offsetA = (524288 >>> 114 | 524288 << -114) & ~0;
      keyH = Long.reverse(-6172065822571990732L);
      osSize = Integer.reverse(-1073741824);
      keyC = Long.reverse(3339536590434496820L);
      keyM = Long.reverse(-8935141660703064064L);
      keyE = 65536 >>> 142 | 65536 << -142;
      minusOne = Integer.reverse(-1);
      keyG = Long.reverse(-6172065822571990732L);
      ssSizeD = Integer.reverse(536870912);
      zeroIndexB = (0 >>> 106 | 0 << -106) & ~0;
      sizeA = 20971520 >>> 214 | 20971520 << -214;
      keyF = Long.reverse(-6172065822571990732L);
      ssIndexB = Integer.reverse(Integer.MIN_VALUE);
      argSizeB = 201326592 >>> 217 | 201326592 << -217;
      keyN = Long.reverse(3339536590434496820L);
      keyK = Long.reverse(-8935141660703064064L);
      ssIndexC = Integer.reverse(1073741824);
      ssIndexD = Integer.reverse(-1073741824);
      formatIndex = Integer.reverse(-536870912);
      keyB = Long.reverse(-6172065822571990732L);
      os1Size = Integer.reverse(1073741824);
      zeroIndexD = Integer.reverse(0);
      osIndexC = Integer.reverse(Integer.MIN_VALUE);
      emptyArgSize = (0 >>> 88 | 0 << ~88 + 1) & ~0;
      messageArgSize = Integer.reverse(Integer.MIN_VALUE);
      zeroIndexC = Integer.reverse(0);
      argCountC = (0 >>> 2 | 0 << -2) & ~0;
      ssSizeC = (256 >>> 37 | 256 << -37) & ~0;
      keyQ = Long.reverse(3339536590434496820L);
      keyJ = Long.reverse(-8935141660703064064L);
      offsetB = 37748736 >>> 22 | 37748736 << ~22 + 1;
      minusOneB = Integer.reverse(-1);
      keyT = Long.reverse(-6172065822571990732L);
      mojangIndex = 0 >>> 160 | 0 << ~160 + 1;
      emptyArgCount = (0 >>> 77 | 0 << -77) & ~0;
      keyIndex = (0 >>> 208 | 0 << ~208 + 1) & ~0;
      denyIndex = Integer.reverse(0);
      kickArgCount = Integer.reverse(0);
      ssSizeB = Integer.reverse(1342177280);
      keyI = Long.reverse(3339536590434496820L);
      keyR = Long.reverse(-8935141660703064064L);
      ss1Size = Integer.reverse(536870912);
      zeroIndexE = Integer.reverse(0);
      ssIndexA = Integer.reverse(-805306368);
      cachedKeyA = Long.reverse(-6172065822571990732L);
      secondIndex = Integer.reverse(Integer.MIN_VALUE);
      offsetC = Integer.reverse(805306368);
      keyL = Long.reverse(3339536590434496820L);
      keyO = Long.reverse(-8935141660703064064L);
      thirdIndex = Integer.reverse(1073741824);
      fourthIndex = (1536 >>> 201 | 1536 << ~201 + 1) & ~0;
      stringCacheSize = (851968 >>> 144 | 851968 << ~144 + 1) & ~0;
      encryptedCount = 1703936 >>> 209 | 1703936 << -209;
      decryptedStrings = new String[stringCacheSize];
      encryptedStrings = new String[encryptedCount];
      initEncryptedStrings();
   }

   @Override
   protected void handleCommand(CommandSender2 sender, String message, String[] args) {
      if (PluginSettings.loginEnabled.isEnabled()) {
         if (!PluginSettings.maintenance.isEnabled()) {
            if (!(sender instanceof PlayerSession)) {
               MessageKey key = MessageKey.DEFAULT;
               Object[] params = new Object[argSize];
               params[osIndex] = decryptSite0(zeroInt, keyP) + Plugin2.host.get().getName() + (args.length > 0 ? decryptSite1(osIndexB, keyS ^ keyD) : decryptSite2(offsetA, keyH)) + String.join(decryptSite3(osSize, keyC ^ keyM), args);
               Messenger2.sendMessage(sender, key, params);
            } else {
               PlayerSession player = (PlayerSession)sender;
               PlayerRecord record = services.sessionCache();

               if (!record.isLoaded(player)) {
                  PendingTask pending = (PendingTask)record.requireSessionRecord(player).getAttachment(AttachmentKey.PENDING_TASK);
                  if (pending != null && pending.getResultCode() == ResultCode.DONE) {
                     Plugin2 plugin = Plugin2.instance;
                     String event = decryptSite4(keyE & minusOne, keyG);
                     String[] eventArgs = new String[ssSizeD];
                     eventArgs[zeroIndexB] = decryptSite5(sizeA, keyF);
                     eventArgs[ssIndexB] = decryptSite6(argSizeB, keyN ^ keyK);
                     eventArgs[ssIndexC] = Integer.toString(ResultCode.DONE.id());
                     eventArgs[ssIndexD] = Integer.toString(AccountStore2.counter.count());
                     plugin.dispatch(player, event, eventArgs);
                  }
                  return;
               }

               if (args.length == 0) {
                  String format = decryptSite7(formatIndex, keyB);
                  Object[] formatArgs = new Object[os1Size];
                  formatArgs[zeroIndexD] = message;
                  formatArgs[osIndexC] = Messenger2.formatFor(MessageKey.USAGE, player, new Object[emptyArgSize]);
                  String formatted = String.format(format, formatArgs);
                  MessageKey key = MessageKey.DEFAULT;
                  Object[] params = new Object[messageArgSize];
                  params[zeroIndexC] = formatted;
                  Messenger2.sendMessage(sender, key, params);
                  return;
               }

               AuthContext authContext = record.requireSessionRecord(player);
               AccountData2 session = authContext.accounts();

               synchronized(session.lock) {
                  if (!session.isLoggedIn()) {
                     Messenger2.sendMessage(sender, MessageKey.NOT_LOGGED_IN, new Object[argCountC]);
                     Messenger2.sendResult(player, CommandResult.DONE);
                     return;
                  }

                  UUID mojangId = session.getMojangId();
                  if (mojangId != null) {
                     if (mojangId.equals(session.getUuid())) {
                        player.runCommandAsync(authContext.isActive() ? decryptSite8(ssSizeC, keyQ ^ keyJ) : decryptSite9(offsetB & minusOneB, keyT));
                        Messenger2.sendResult(sender, CommandResult.DONE);
                        return;
                     }

                     if (session.hasPassword()) {
                        if (!services.accounts().verifyPassword(session, args[mojangIndex])) {
                           Messenger2.sendMessage(player, MessageKey.DENIED, new Object[emptyArgCount]);
                           Messenger2.sendResult(player, CommandResult.DONE);
                           return;
                        }

                        session.setUuid(null);

                        ColumnName[] emptyColumnArray = new ColumnName[keyIndex];
                        if (!services.accounts().checkAccess(session, emptyColumnArray)) {
                           // Restore the previous id when the update fails
                           session.setUuid(mojangId);
                           Messenger2.sendMessage(player, MessageKey.SUCCESS, new Object[denyIndex]);
                           Messenger2.sendResult(player, CommandResult.DONE);
                           return;
                        }

                        String kickReason = Messenger2.formatFor(MessageKey.KICK, player, new Object[kickArgCount]);
                        player.kick(kickReason);
                        return;
                     }
                  }
               }

               Plugin2 plugin = Plugin2.instance;
               String event = decryptSite10(ssSizeB, keyI ^ keyR);
               String[] eventArgs = new String[ss1Size];
               eventArgs[zeroIndexE] = decryptSite11(ssIndexA, cachedKeyA);
               eventArgs[secondIndex] = decryptSite12(offsetC, keyL ^ keyO);
               eventArgs[thirdIndex] = Integer.toString(ResultCode.DONE.id());
               eventArgs[fourthIndex] = Integer.toString(AccountStore2.counter.count());
               plugin.dispatch(player, event, eventArgs);
            }
         }
      }
   }

   public LoginCommand3(Plugin2 plugin) {
      super(plugin);
   }

   private static Object bootstrap(Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(LoginCommand3.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)31, 66), LoginCommand3.class.getClassLoader()))
               .asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("", (byte)31, 65) + name + StringDecoder7.C("", (byte)31, 67) + type.toString(), e);
      }
   }

   // Resolved by name from the bootstrap; decrypts a string constant once and caches it
   private static String a(int index, long iv) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = iv ^ 33L ^ 0xa666780250b91a9eL;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)101, 70));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   private static void initEncryptedStrings() {
      decryptKey = 3210541911229471348L;
      long key = decryptKey ^ 0xa666780250b91a9eL;

      try {
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] password = new byte[8];
         password[0] = (byte)((int)(key >>> 56));

         for (int i = 1; i < 8; i++) {
            password[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, factory.generateSecret(new DESKeySpec(password)), new IvParameterSpec(new byte[8]));
         int counter = 1;

         for (int i = 0; i < counter; i++) {
            switch (i) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)82, 67);
                  encryptedStrings[1] = StringDecoder7.D("", (byte)82, 68);
                  encryptedStrings[2] = StringDecoder7.B("", (byte)82, 66);
                  encryptedStrings[3] = StringDecoder7.E("", (byte)82, 69);
                  encryptedStrings[4] = StringDecoder7.D("", (byte)82, 68);
                  encryptedStrings[5] = StringDecoder7.D("", (byte)82, 68);
                  encryptedStrings[6] = StringDecoder7.C("", (byte)82, 67);
                  encryptedStrings[7] = StringDecoder7.F("", (byte)82, 70);
                  encryptedStrings[8] = StringDecoder7.C("", (byte)82, 67);
                  encryptedStrings[9] = StringDecoder7.B("", (byte)82, 66);
                  encryptedStrings[10] = StringDecoder7.D("", (byte)82, 68);
                  encryptedStrings[11] = StringDecoder7.D("", (byte)82, 68);
                  encryptedStrings[12] = StringDecoder7.E("", (byte)82, 69);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.B("", (byte)82, 66);
                  encryptedStrings[1] = StringDecoder7.B("", (byte)82, 66);
                  encryptedStrings[2] = StringDecoder7.F("", (byte)82, 70);
                  encryptedStrings[3] = StringDecoder7.C("", (byte)82, 67);
                  encryptedStrings[4] = StringDecoder7.A("", (byte)82, 65);
                  encryptedStrings[5] = StringDecoder7.B("", (byte)82, 66);
                  encryptedStrings[6] = StringDecoder7.C("", (byte)82, 67);
                  encryptedStrings[7] = StringDecoder7.C("", (byte)82, 67);
                  encryptedStrings[8] = StringDecoder7.A("", (byte)82, 65);
                  encryptedStrings[9] = StringDecoder7.E("", (byte)82, 69);
                  encryptedStrings[10] = StringDecoder7.D("", (byte)82, 68);
                  encryptedStrings[11] = StringDecoder7.D("", (byte)82, 68);
                  encryptedStrings[12] = StringDecoder7.A("", (byte)82, 65);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.B("", (byte)82, 66);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)82, 70);
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
      throw (T) x;
   }

   private static String decryptSite0(int index, long iv) {
      LoginCommand3.CallLinkage linked = LoginCommand3.CallLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = LoginCommand3.CallLinkage.keep(0, LoginCommand3.CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = LoginCommand3.CallLinkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, iv);
      } catch (Throwable thrown) {
         throw LoginCommand3.CallLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      LoginCommand3.CallLinkage linked = LoginCommand3.CallLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = LoginCommand3.CallLinkage.keep(
               1,
               MethodHandles.lookup().findStatic(LoginCommand3.class, "", bootstrapType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            linked = LoginCommand3.CallLinkage.keep(1, null, LoginCommand3.CallLinkage.failure(error));
         } catch (LinkageError error) {
            linked = LoginCommand3.CallLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class[] args = new Class[]{Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, args);
   }

   private static MethodType decryptType() {
      Class[] args = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, args);
   }

   private static String decryptSite1(int index, long iv) {
      LoginCommand3.CallLinkage linked = LoginCommand3.CallLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = LoginCommand3.CallLinkage.keep(2, LoginCommand3.CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = LoginCommand3.CallLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, iv);
      } catch (Throwable thrown) {
         throw LoginCommand3.CallLinkage.pass(thrown);
      }
   }

   private static String decryptSite2(int index, long iv) {
      LoginCommand3.CallLinkage linked = LoginCommand3.CallLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = LoginCommand3.CallLinkage.keep(3, LoginCommand3.CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = LoginCommand3.CallLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, iv);
      } catch (Throwable thrown) {
         throw LoginCommand3.CallLinkage.pass(thrown);
      }
   }

   private static String decryptSite3(int index, long iv) {
      LoginCommand3.CallLinkage linked = LoginCommand3.CallLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = LoginCommand3.CallLinkage.keep(4, LoginCommand3.CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = LoginCommand3.CallLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, iv);
      } catch (Throwable thrown) {
         throw LoginCommand3.CallLinkage.pass(thrown);
      }
   }

   private static String decryptSite4(int index, long iv) {
      LoginCommand3.CallLinkage linked = LoginCommand3.CallLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = LoginCommand3.CallLinkage.keep(5, LoginCommand3.CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = LoginCommand3.CallLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, iv);
      } catch (Throwable thrown) {
         throw LoginCommand3.CallLinkage.pass(thrown);
      }
   }

   private static String decryptSite5(int index, long iv) {
      LoginCommand3.CallLinkage linked = LoginCommand3.CallLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = LoginCommand3.CallLinkage.keep(6, LoginCommand3.CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = LoginCommand3.CallLinkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, iv);
      } catch (Throwable thrown) {
         throw LoginCommand3.CallLinkage.pass(thrown);
      }
   }

   private static String decryptSite6(int index, long iv) {
      LoginCommand3.CallLinkage linked = LoginCommand3.CallLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = LoginCommand3.CallLinkage.keep(7, LoginCommand3.CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = LoginCommand3.CallLinkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, iv);
      } catch (Throwable thrown) {
         throw LoginCommand3.CallLinkage.pass(thrown);
      }
   }

   private static String decryptSite7(int index, long iv) {
      LoginCommand3.CallLinkage linked = LoginCommand3.CallLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = LoginCommand3.CallLinkage.keep(8, LoginCommand3.CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = LoginCommand3.CallLinkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, iv);
      } catch (Throwable thrown) {
         throw LoginCommand3.CallLinkage.pass(thrown);
      }
   }

   private static String decryptSite8(int index, long iv) {
      LoginCommand3.CallLinkage linked = LoginCommand3.CallLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = LoginCommand3.CallLinkage.keep(9, LoginCommand3.CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = LoginCommand3.CallLinkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, iv);
      } catch (Throwable thrown) {
         throw LoginCommand3.CallLinkage.pass(thrown);
      }
   }

   private static String decryptSite9(int index, long iv) {
      LoginCommand3.CallLinkage linked = LoginCommand3.CallLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = LoginCommand3.CallLinkage.keep(10, LoginCommand3.CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = LoginCommand3.CallLinkage.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, iv);
      } catch (Throwable thrown) {
         throw LoginCommand3.CallLinkage.pass(thrown);
      }
   }

   private static String decryptSite10(int index, long iv) {
      LoginCommand3.CallLinkage linked = LoginCommand3.CallLinkage.cells.get(11);
      if (linked == null) {
         try {
            linked = LoginCommand3.CallLinkage.keep(11, LoginCommand3.CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = LoginCommand3.CallLinkage.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, iv);
      } catch (Throwable thrown) {
         throw LoginCommand3.CallLinkage.pass(thrown);
      }
   }

   private static String decryptSite11(int index, long iv) {
      LoginCommand3.CallLinkage linked = LoginCommand3.CallLinkage.cells.get(12);
      if (linked == null) {
         try {
            linked = LoginCommand3.CallLinkage.keep(12, LoginCommand3.CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = LoginCommand3.CallLinkage.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, iv);
      } catch (Throwable thrown) {
         throw LoginCommand3.CallLinkage.pass(thrown);
      }
   }

   private static String decryptSite12(int index, long iv) {
      LoginCommand3.CallLinkage linked = LoginCommand3.CallLinkage.cells.get(13);
      if (linked == null) {
         try {
            linked = LoginCommand3.CallLinkage.keep(13, LoginCommand3.CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = LoginCommand3.CallLinkage.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, iv);
      } catch (Throwable thrown) {
         throw LoginCommand3.CallLinkage.pass(thrown);
      }
   }

   private static final class CallLinkage {
      static final AtomicReferenceArray<LoginCommand3.CallLinkage> cells = new AtomicReferenceArray<>(14);
      final Object value;
      final LinkageError error;

      CallLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static LoginCommand3.CallLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new LoginCommand3.CallLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object value = bootstrap.invokeWithArguments(args);
            if (!(value instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)value).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return value;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == Lookup.class) {
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException error) {
         if (error.getCause() instanceof LinkageError) {
            return (LinkageError)error.getCause();
         } else {
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
               linkage = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
               linkage = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
               linkage = new NoSuchFieldError(error.getMessage());
            }

            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
         throw (T) error;
      }
   }
}
