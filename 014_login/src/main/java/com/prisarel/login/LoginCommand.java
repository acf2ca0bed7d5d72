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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand extends BaseCommand {
   private static int constant1;
   private static int constant2;
   private static int constant3;
   private static long constant4;
   private static int constant5;
   private static int constant6;
   private static int constant7;
   private static long constant8;
   private static long constant9;
   private static int constant10;
   private static int constant11;
   private static long constant12;
   private static String[] encodedStrings;
   private static long constant14;
   private static int constant15;
   private static long constant16;
   private static int constant17;
   private static int constant18;
   private static int constant19;
   private static int constant20;
   private static int constant21;
   private static long constant22;
   private static int constant23;
   private static long constant24;
   private static int constant25;
   private static long constant26;
   private static int constant27;
   private static long constant28;
   private static int constant29;
   private static long constant30;
   private static int constant31;
   private static long constant32;
   private static int constant33;
   private static int constant34;
   private static long constant35;
   private static int constant36;
   private static int constant37;
   private static int constant38;
   private static int constant39;
   private static long constant40;
   private static int constant41;
   private static int constant42;
   private static int constant43;
   private static long constant44;
   private static int constant45;
   private static int constant46;
   private static int constant47;
   private static long constant48;
   private static int constant49;
   private static long constant50;
   private static int constant51;
   private static long constant52;
   private static long constant53;
   private static long constant54;
   private static long constant55;
   private static int constant56;
   private static int constant57;
   private static int constant58;
   private static int constant59;
   private static long constant60;
   private static int constant61;
   private static long constant62;
   private static long constant63;
   private static int constant64;
   private static long decodeSeed;
   private static long constant66;
   private static int constant67;
   private static int constant68;
   private static int constant69;
   private static int constant70;
   private static long constant71;
   private static long constant72;
   private static int constant73;
   private static int constant74;
   private static long constant75;
   private static long constant76;
   private static int constant77 = Integer.reverse(0);
   private static int constant78;
   private static int constant79;
   private static int constant80;
   private static long constant81;
   private static String[] decodedStrings;
   private static int constant83;
   private static long constant84;
   private static int constant85;
   private static long constant86;
   private static int constant87;
   private static int constant88;
   private static long constant89;
   private static long constant90;
   private static int constant91;
   private static long constant92;
   private static int constant93;
   private static long constant94;
   private static long constant95;
   private static int constant96;
   private static int constant97;
   private static long constant98;
   private static int constant99;
   private static int constant100;
   private static long constant101;
   private static long constant102;
   private static int constant103;
   private static long constant104;

   static {
      constant28 = Long.reverse(5961845754305189188L);
      constant88 = (0 >>> 167 | 0 << ~167 + 1) & ~0;
      constant97 = (4 >>> 98 | 4 << -98) & ~0;
      constant20 = Integer.reverse(0);
      constant57 = Integer.reverse(0);
      constant99 = 262144 >>> 178 | 262144 << ~178 + 1;
      constant78 = (524288 >>> 19 | 524288 << -19) & ~0;
      constant40 = Long.reverse(-4126217411004721852L);
      constant62 = Long.reverse(-7782220156096217088L);
      constant46 = Integer.reverse(Integer.MIN_VALUE);
      constant74 = -1 >>> 43 | -1 << ~43 + 1;
      constant67 = Integer.reverse(1073741824);
      constant3 = Integer.reverse(-1);
      constant98 = Long.reverse(5961845754305189188L);
      constant5 = Integer.reverse(0);
      constant64 = Integer.reverse(-1073741824);
      constant24 = Long.reverse(-4126217411004721852L);
      constant30 = Long.reverse(-7782220156096217088L);
      constant29 = 536870912 >>> 189 | 536870912 << ~189 + 1;
      constant91 = Integer.reverse(536870912);
      constant47 = -1 >>> 103 | -1 << ~103 + 1;
      constant86 = Long.reverse(5961845754305189188L);
      constant69 = Integer.reverse(1073741824);
      constant7 = Integer.reverse(-1610612736);
      constant32 = Long.reverse(-4126217411004721852L);
      constant35 = Long.reverse(-7782220156096217088L);
      constant2 = 6 >>> 129 | 6 << -129;
      constant73 = Integer.reverse(-1073741824);
      constant68 = 3072 >>> 233 | 3072 << ~233 + 1;
      constant23 = Integer.reverse(-1);
      constant94 = Long.reverse(5961845754305189188L);
      constant39 = (14336 >>> 43 | 14336 << ~43 + 1) & ~0;
      constant38 = (-1 >>> 200 | -1 << -200) & ~0;
      constant102 = Long.reverse(5961845754305189188L);
      constant45 = Integer.MIN_VALUE >>> 126 | Integer.MIN_VALUE << ~126 + 1;
      constant79 = Integer.reverse(268435456);
      constant58 = Integer.reverse(-1);
      constant54 = Long.reverse(5961845754305189188L);
      constant11 = (-2147483644 >>> 255 | -2147483644 << -255) & ~0;
      constant6 = Integer.reverse(-1);
      constant26 = Long.reverse(5961845754305189188L);
      constant1 = Integer.reverse(1342177280);
      constant66 = Long.reverse(5961845754305189188L);
      constant34 = Integer.reverse(-805306368);
      constant76 = Long.reverse(-4126217411004721852L);
      constant104 = Long.reverse(-7782220156096217088L);
      constant10 = Integer.reverse(805306368);
      constant75 = Long.reverse(5961845754305189188L);
      constant80 = Integer.reverse(536870912);
      constant51 = (26 >>> 193 | 26 << ~193 + 1) & ~0;
      constant103 = Integer.reverse(-1);
      constant50 = Long.reverse(5961845754305189188L);
      constant21 = (56 >>> 98 | 56 << ~98 + 1) & ~0;
      constant60 = Long.reverse(-4126217411004721852L);
      constant92 = Long.reverse(-7782220156096217088L);
      constant18 = 4 >>> 129 | 4 << -129;
      constant27 = (3932160 >>> 18 | 3932160 << ~18 + 1) & ~0;
      constant41 = -1 >>> 102 | -1 << ~102 + 1;
      constant16 = Long.reverse(5961845754305189188L);
      constant37 = Integer.reverse(134217728);
      constant48 = Long.reverse(-4126217411004721852L);
      constant95 = Long.reverse(-7782220156096217088L);
      constant70 = 1114112 >>> 240 | 1114112 << -240;
      constant52 = Long.reverse(-4126217411004721852L);
      constant101 = Long.reverse(-7782220156096217088L);
      constant36 = 24 >>> 67 | 24 << -67;
      constant31 = 603979776 >>> 217 | 603979776 << -217;
      constant90 = Long.reverse(-4126217411004721852L);
      constant8 = Long.reverse(-7782220156096217088L);
      constant49 = (155648 >>> 13 | 155648 << -13) & ~0;
      constant56 = Integer.reverse(-1);
      constant9 = Long.reverse(5961845754305189188L);
      constant61 = Integer.reverse(-1073741824);
      constant93 = Integer.reverse(671088640);
      constant14 = Long.reverse(5961845754305189188L);
      constant83 = Integer.reverse(-1476395008);
      constant84 = Long.reverse(-4126217411004721852L);
      constant71 = Long.reverse(-7782220156096217088L);
      constant43 = 1024 >>> 41 | 1024 << -41;
      constant25 = Integer.reverse(1744830464);
      constant4 = Long.reverse(-4126217411004721852L);
      constant22 = Long.reverse(-7782220156096217088L);
      constant59 = Integer.reverse(-1073741824);
      constant87 = Integer.reverse(-402653184);
      constant81 = Long.reverse(-4126217411004721852L);
      constant44 = Long.reverse(-7782220156096217088L);
      constant15 = (12582912 >>> 179 | 12582912 << ~179 + 1) & ~0;
      constant72 = Long.reverse(-4126217411004721852L);
      constant12 = Long.reverse(-7782220156096217088L);
      constant96 = Integer.reverse(1073741824);
      constant19 = (1638400 >>> 176 | 1638400 << ~176 + 1) & ~0;
      constant100 = (-1 >>> 62 | -1 << ~62 + 1) & ~0;
      constant55 = Long.reverse(5961845754305189188L);
      constant85 = Integer.reverse(1476395008);
      constant53 = Long.reverse(5961845754305189188L);
      constant42 = Integer.reverse(-671088640);
      constant89 = Long.reverse(-4126217411004721852L);
      constant63 = Long.reverse(-7782220156096217088L);
      constant33 = Integer.reverse(939524096);
      constant17 = (58720256 >>> 53 | 58720256 << -53) & ~0;
      decodedStrings = new String[constant33];
      encodedStrings = new String[constant17];
      initEncodedStrings();
   }


public LoginCommand(LoginPlugin plugin) {
   super(plugin, decodeSite0(constant77, constant28), null, constant88 != 0, constant97 != 0, new String[constant20]);
}

// Decrypts and caches the string at the given index; looked up by the name "a" in bootstrapCallSite.
private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
   long derivedKey = key ^ 41L ^ 0xae042c17edf4e18eL;
   if (decodedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
         cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.C("", (byte)17, 67));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)((int)(derivedKey >>> 56));

      for (int i = 1; i < 8; i++) {
         keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
      }

      DESKeySpec keySpec = new DESKeySpec(keyBytes);
      SecretKey secretKey = keyFactory.generateSecret(keySpec);
      IvParameterSpec iv = new IvParameterSpec(new byte[8]);
      cipher.init(2, secretKey, iv);
      decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
   }

   return decodedStrings[index];
}

@Override
public void onCommand(CommandSender sender, String[] args) {
   if (sender instanceof PlayerSession) {
      MessageHelper.sendKeyed(sender, MessageKey.CONSOLE_ONLY, new Object[constant57]);
   } else {
      String subCommand;
      if (args.length == constant99) {
         sender.log(decodeSite1(constant78, constant40 ^ constant62));
      } else {
         try {
            subCommand = args[constant46].toLowerCase(Locale.ENGLISH);
            int action = constant74;
            switch (subCommand.hashCode()) {
               case -804016428:
                  if (subCommand.equals(decodeSite2(constant7, constant32 ^ constant35))) {
                     action = constant2;
                  }
                  break;
               case -527659214:
                  if (subCommand.equals(decodeSite3(constant67 & constant3, constant98))) {
                     action = constant5;
                  }
                  break;
               case 138423663:
                  if (subCommand.equals(decodeSite4(constant64, constant24 ^ constant30))) {
                     action = constant29;
                  }
                  break;
               case 820330271:
                  if (subCommand.equals(decodeSite5(constant91 & constant47, constant86))) {
                     action = constant69;
                  }
            }

            switch (action) {
               case 0:
                  if (args.length != constant73) {
                     sender.log(decodeSite6(constant68 & constant23, constant94) + subCommand + decodeSite7(constant39 & constant38, constant102));
                  } else {
                     AccountInfo account = this.owner.getConfig().getAccount(args[constant45]);
                     if (account == null) {
                        sender.log(decodeSite8(constant79 & constant58, constant54));
                     } else if (!account.isActive()) {
                        sender.log(decodeSite9(constant11 & constant6, constant26));
                     } else {
                        sender.log(decodeSite10(constant1, constant66) + account.getName() + decodeSite11(constant34, constant76 ^ constant104) + account.getAddress() + decodeSite12(constant10, constant75));
                     }
                  }
                  break;
               case 1:
                  if (args.length != constant80) {
                     sender.log(decodeSite13(constant51 & constant103, constant50) + subCommand + decodeSite14(constant21, constant60 ^ constant92));
                  } else {
                     AccountInfo account = this.owner.getConfig().getAccount(args[constant18]);
                     if (account == null) {
                        sender.log(decodeSite15(constant27 & constant41, constant16));
                     } else if (!account.isActive()) {
                        sender.log(decodeSite16(constant37, constant48 ^ constant95));
                     } else if (!account.hasPassword()) {
                        sender.log(decodeSite17(constant70, constant52 ^ constant101));
                     } else {
                        String password = args[constant36];
                        sender.log(this.owner.getConfig().checkPassword(account, password) ? decodeSite18(constant31, constant90 ^ constant8) : decodeSite19(constant49 & constant56, constant9));
                     }
                  }
                  break;
               case 2:
                  if (args.length != constant61) {
                     sender.log(decodeSite20(constant93, constant14) + subCommand + decodeSite21(constant83, constant84 ^ constant71));
                  } else {
                     PlayerSession player = this.owner.getSessionManager().getSession(args[constant43]);
                     if (player == null) {
                        sender.log(decodeSite22(constant25, constant4 ^ constant22));
                     } else {
                        sender.log(this.owner.getBridgeHelper().describe(player).toString());
                     }
                  }
                  break;
               case 3:
                  if (args.length != constant59) {
                     sender.log(decodeSite23(constant87, constant81 ^ constant44) + subCommand + decodeSite24(constant15, constant72 ^ constant12));
                  } else {
                     PlayerSession player = this.owner.getSessionManager().getSession(args[constant96]);
                     if (player == null) {
                        sender.log(decodeSite25(constant19 & constant100, constant55));
                     } else {
                        this.owner.getBridgeHelper().logout(player);
                        sender.log(decodeSite26(constant85, constant53));
                     }
                  }
            }
         } catch (Exception e) {
            e.printStackTrace();
            sender.log(decodeSite27(constant42, constant89 ^ constant63) + e.getLocalizedMessage());
         }
      }
   }
}

   private static void initEncodedStrings() {
      try {
         decodeSeed = 2497264590666939747L;
         long derivedKey = decodeSeed ^ 0xae042c17edf4e18eL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(derivedKey >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         SecretKey secretKey = keyFactory.generateSecret(keySpec);
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         cipher.init(2, secretKey, iv);

         // Only the first block runs; the remaining cases are never reached.
         int blockCount = 1;
         for (int block = 0; block < blockCount; block++) {
            switch (block) {
               case 0:
                  encodedStrings[0] = StringDecoder7.D("", (byte)27, 68);
                  encodedStrings[1] = StringDecoder7.C("", (byte)27, 67);
                  encodedStrings[2] = StringDecoder7.E("", (byte)27, 69);
                  encodedStrings[3] = StringDecoder7.A("", (byte)27, 65);
                  encodedStrings[4] = StringDecoder7.C("", (byte)27, 67);
                  encodedStrings[5] = StringDecoder7.F("", (byte)27, 70);
                  encodedStrings[6] = StringDecoder7.C("", (byte)27, 67);
                  encodedStrings[7] = StringDecoder7.B("", (byte)27, 66);
                  encodedStrings[8] = StringDecoder7.A("", (byte)27, 65);
                  encodedStrings[9] = StringDecoder7.D("", (byte)27, 68);
                  encodedStrings[10] = StringDecoder7.A("", (byte)27, 65);
                  encodedStrings[11] = StringDecoder7.B("", (byte)27, 66);
                  encodedStrings[12] = StringDecoder7.A("", (byte)27, 65);
                  encodedStrings[13] = StringDecoder7.A("", (byte)27, 65);
                  encodedStrings[14] = StringDecoder7.A("", (byte)27, 65);
                  encodedStrings[15] = StringDecoder7.C("", (byte)27, 67);
                  encodedStrings[16] = StringDecoder7.E("", (byte)27, 69);
                  encodedStrings[17] = StringDecoder7.D("", (byte)27, 68);
                  encodedStrings[18] = StringDecoder7.F("", (byte)27, 70);
                  encodedStrings[19] = StringDecoder7.D("", (byte)27, 68);
                  encodedStrings[20] = StringDecoder7.A("", (byte)27, 65);
                  encodedStrings[21] = StringDecoder7.E("", (byte)27, 69);
                  encodedStrings[22] = StringDecoder7.B("", (byte)27, 66);
                  encodedStrings[23] = StringDecoder7.E("", (byte)27, 69);
                  encodedStrings[24] = StringDecoder7.D("", (byte)27, 68);
                  encodedStrings[25] = StringDecoder7.C("", (byte)27, 67);
                  encodedStrings[26] = StringDecoder7.F("", (byte)27, 70);
                  encodedStrings[27] = StringDecoder7.F("", (byte)27, 70);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.A("", (byte)27, 65);
                  encodedStrings[1] = StringDecoder7.A("", (byte)27, 65);
                  encodedStrings[2] = StringDecoder7.F("", (byte)27, 70);
                  encodedStrings[3] = StringDecoder7.B("", (byte)27, 66);
                  encodedStrings[4] = StringDecoder7.C("", (byte)27, 67);
                  encodedStrings[5] = StringDecoder7.E("", (byte)27, 69);
                  encodedStrings[6] = StringDecoder7.F("", (byte)27, 70);
                  encodedStrings[7] = StringDecoder7.B("", (byte)27, 66);
                  encodedStrings[8] = StringDecoder7.A("", (byte)27, 65);
                  encodedStrings[9] = StringDecoder7.A("", (byte)27, 65);
                  encodedStrings[10] = StringDecoder7.E("", (byte)27, 69);
                  encodedStrings[11] = StringDecoder7.F("", (byte)27, 70);
                  encodedStrings[12] = StringDecoder7.B("", (byte)27, 66);
                  encodedStrings[13] = StringDecoder7.C("", (byte)27, 67);
                  encodedStrings[14] = StringDecoder7.E("", (byte)27, 69);
                  encodedStrings[15] = StringDecoder7.A("", (byte)27, 65);
                  encodedStrings[16] = StringDecoder7.E("", (byte)27, 69);
                  encodedStrings[17] = StringDecoder7.F("", (byte)27, 70);
                  encodedStrings[18] = StringDecoder7.B("", (byte)27, 66);
                  encodedStrings[19] = StringDecoder7.C("", (byte)27, 67);
                  encodedStrings[20] = StringDecoder7.D("", (byte)27, 68);
                  encodedStrings[21] = StringDecoder7.C("", (byte)27, 67);
                  encodedStrings[22] = StringDecoder7.D("", (byte)27, 68);
                  encodedStrings[23] = StringDecoder7.F("", (byte)27, 70);
                  encodedStrings[24] = StringDecoder7.B("", (byte)27, 66);
                  encodedStrings[25] = StringDecoder7.A("", (byte)27, 65);
                  encodedStrings[26] = StringDecoder7.E("", (byte)27, 69);
                  encodedStrings[27] = StringDecoder7.C("", (byte)27, 67);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.A("", (byte)27, 65);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.B("", (byte)27, 66);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static Object bootstrapCallSite(Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(
                  LoginCommand.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)1, 65), LoginCommand.class.getClassLoader())
               )
               .asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.C("", (byte)1, 67) + name + StringDecoder7.B("", (byte)1, 66) + type.toString(), e);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static String decodeSite0(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError linkError) {
            linkage = CallSiteLinkage.keep(0, null, linkError);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException reflectionError) {
            linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectionError));
         } catch (LinkageError linkError) {
            linkage = CallSiteLinkage.keep(1, null, linkError);
         }
      }

      return (MethodHandle)linkage.get();
   }

   private static MethodType bootstrapType() {
      Class[] parameterTypes = new Class[]{Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameterTypes);
   }

   private static MethodType decodeType() {
      Class[] parameterTypes = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameterTypes);
   }

   private static String decodeSite1(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError linkError) {
            linkage = CallSiteLinkage.keep(2, null, linkError);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite2(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError linkError) {
            linkage = CallSiteLinkage.keep(3, null, linkError);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite3(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError linkError) {
            linkage = CallSiteLinkage.keep(4, null, linkError);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite4(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError linkError) {
            linkage = CallSiteLinkage.keep(5, null, linkError);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite5(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError linkError) {
            linkage = CallSiteLinkage.keep(6, null, linkError);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite6(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError linkError) {
            linkage = CallSiteLinkage.keep(7, null, linkError);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite7(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError linkError) {
            linkage = CallSiteLinkage.keep(8, null, linkError);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite8(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError linkError) {
            linkage = CallSiteLinkage.keep(9, null, linkError);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite9(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError linkError) {
            linkage = CallSiteLinkage.keep(10, null, linkError);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite10(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError linkError) {
            linkage = CallSiteLinkage.keep(11, null, linkError);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite11(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError linkError) {
            linkage = CallSiteLinkage.keep(12, null, linkError);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite12(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError linkError) {
            linkage = CallSiteLinkage.keep(13, null, linkError);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite13(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError linkError) {
            linkage = CallSiteLinkage.keep(14, null, linkError);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite14(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError linkError) {
            linkage = CallSiteLinkage.keep(15, null, linkError);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite15(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError linkError) {
            linkage = CallSiteLinkage.keep(16, null, linkError);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite16(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError linkError) {
            linkage = CallSiteLinkage.keep(17, null, linkError);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite17(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError linkError) {
            linkage = CallSiteLinkage.keep(18, null, linkError);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite18(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError linkError) {
            linkage = CallSiteLinkage.keep(19, null, linkError);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite19(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError linkError) {
            linkage = CallSiteLinkage.keep(20, null, linkError);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite20(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError linkError) {
            linkage = CallSiteLinkage.keep(21, null, linkError);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite21(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError linkError) {
            linkage = CallSiteLinkage.keep(22, null, linkError);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite22(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(23);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError linkError) {
            linkage = CallSiteLinkage.keep(23, null, linkError);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite23(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(24);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError linkError) {
            linkage = CallSiteLinkage.keep(24, null, linkError);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite24(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(25);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError linkError) {
            linkage = CallSiteLinkage.keep(25, null, linkError);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite25(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(26);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError linkError) {
            linkage = CallSiteLinkage.keep(26, null, linkError);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite26(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(27);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError linkError) {
            linkage = CallSiteLinkage.keep(27, null, linkError);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeSite27(int key, long seed) {
      CallSiteLinkage linkage = CallSiteLinkage.cells.get(28);
      if (linkage == null) {
         try {
            linkage = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError linkError) {
            linkage = CallSiteLinkage.keep(28, null, linkError);
         }
      }

      try {
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   // Lazily linked call sites and method handles, cached per cell index.
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(29);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrapMethod, Object... args) {
         try {
            Object created = bootstrapMethod.invokeWithArguments(args);
            if (!(created instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite)created).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }
            return created;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrapMethod, Object... args) {
         try {
            if (bootstrapMethod.type().parameterCount() >= 2 && bootstrapMethod.type().parameterType(0) == Lookup.class) {
               return MethodHandles.identity((Class)args[2]).invoke(bootstrapMethod.invokeWithArguments(args));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException exception) {
         if (exception.getCause() instanceof LinkageError cause) {
            return cause;
         } else {
            Object result = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
               result = new IllegalAccessError(exception.getMessage());
            }

            if (exception instanceof NoSuchMethodException) {
               result = new NoSuchMethodError(exception.getMessage());
            }

            if (exception instanceof NoSuchFieldException) {
               result = new NoSuchFieldError(exception.getMessage());
            }

            ((LinkageError)result).initCause((Throwable)(exception.getCause() == null ? exception : exception.getCause()));
            return (LinkageError)result;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
