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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class LoginHandler14 implements LoginMarker3 {

   final int id;

   public LoginHandler14(int id) {
      this.id = id;
   }

   @Override
   public int getId() {
      return this.id;
   }

   @Override
   public boolean isAllowed(nLogin plugin, AuthPlayer authPlayer, Player player, PlayerCache playerCache) {
      int result;
      if (playerCache.isActive()
              && KeyMixer.random.nextInt(chanceBound) == chanceHit
              && plugin.getPlugin().getConfig().getBoolean(decryptSite0(site0Index, site0Seed), optionDefault != 0)) {
         result = shownResult;
         "".length();
         if (null != null) {
            return ((9 + 137 - -38 + 12 ^ 129 + 88 - 101 + 38) & (0x99 ^ 0xaa ^ (0x22 ^ 0x4f)
                    ^ -StringDecoder7.A("", (byte) 33, 65).length()) & 1)
                    != 0;
         }
      } else {
         result = hiddenResult;
      }
      return (result & 1) != 0;
   }

   @Override
   public void handle(nLogin plugin, AuthPlayer authPlayer, Player player, PlayerCache playerCache) {
      SessionFactory messenger = SessionFactory.of(player);
      authPlayer.sendMessage(decryptSite1(site1Index, site1Seed));
      messenger.sendPrefixedMessage(decryptSite2(site2Index, site2Seed ^ site2SeedMask),
              decryptSite3(site3Index, site3Seed),
              decryptSite4(site4Index & site4IndexMask, site4Seed));

      messenger.sendPrefixedMessage(decryptSite5(site5Index, site5Seed ^ site5SeedMask),
              decryptSite6(site6Index & site6IndexMask, site6Seed),
              decryptSite7(site7Index, site7Seed ^ site7SeedMask));

      authPlayer.sendMessage(decryptSite8(site8Index, site8Seed ^ site8SeedMask));

      if (CallSiteTable.isAuthenticated()) {
         authPlayer.sendMessage(decryptSite9(site9Index, site9Seed ^ site9SeedMask));
         authPlayer.sendMessage(decryptSite10(site10Index, site10Seed));
         authPlayer.sendMessage(decryptSite11(site11Index & site11IndexMask, site11Seed));
      }

      authPlayer.sendMessage(decryptSite12(site12Index, site12Seed ^ site12SeedMask));
      authPlayer.sendMessage(decryptSite13(site13Index, site13Seed ^ site13SeedMask));
      authPlayer.sendMessage(decryptSite14(site14Index, site14Seed ^ site14SeedMask));
   }

   static int[] keyTable;
   static int decryptedCount;
   static int encryptedCount;

   static {
      initKeyTable();
      chanceBound = Integer.reverse(keyTable[0]);
      chanceHit = Integer.reverse(Integer.MIN_VALUE);
      site0Index = Integer.reverse(keyTable[1]);
      site0Seed = Long.reverse(-2730632158157940489L);
      optionDefault = keyTable[1] >>> keyTable[2] | keyTable[1] << -keyTable[2];
      shownResult = Integer.reverse(Integer.MIN_VALUE);
      hiddenResult = keyTable[1] >>> keyTable[3] | keyTable[1] << (keyTable[3] ^ keyTable[4]) + keyTable[5];
      site1Index = keyTable[6] >>> keyTable[7] | keyTable[6] << (keyTable[7] ^ keyTable[4]) + keyTable[5];
      site1Seed = Long.reverse(-2730632158157940489L);
      site2Index = (keyTable[8] >>> keyTable[9] | keyTable[8] << -keyTable[9]) & keyTable[4];
      site2Seed = Long.reverse(-8927585245419742985L);
      site2SeedMask = Long.reverse(6773413839565225984L);
      site3Index = Integer.reverse(keyTable[10]);
      site3Seed = Long.reverse(-2730632158157940489L);
      site4Index = (keyTable[8] >>> keyTable[11] | keyTable[8] << -keyTable[11]) & keyTable[4];
      site4IndexMask = (keyTable[4] >>> keyTable[12] | keyTable[4] << (keyTable[12] ^ keyTable[4]) + keyTable[5]) & keyTable[4];
      site4Seed = Long.reverse(-2730632158157940489L);
      site5Index = Integer.reverse(keyTable[13]);
      site5Seed = Long.reverse(-8927585245419742985L);
      site5SeedMask = Long.reverse(6773413839565225984L);
      site6Index = keyTable[14] >>> keyTable[11] | keyTable[14] << -keyTable[11];
      site6IndexMask = Integer.reverse(keyTable[4]);
      site6Seed = Long.reverse(-2730632158157940489L);
      site7Index = (keyTable[15] >>> keyTable[16] | keyTable[15] << -keyTable[16]) & keyTable[4];
      site7Seed = Long.reverse(-8927585245419742985L);
      site7SeedMask = Long.reverse(6773413839565225984L);
      site8Index = (keyTable[17] >>> keyTable[18] | keyTable[17] << -keyTable[18]) & keyTable[4];
      site8Seed = Long.reverse(-8927585245419742985L);
      site8SeedMask = Long.reverse(6773413839565225984L);
      site9Index = Integer.reverse(keyTable[19]);
      site9Seed = Long.reverse(-8927585245419742985L);
      site9SeedMask = Long.reverse(6773413839565225984L);
      site10Index = keyTable[20] >>> keyTable[21] | keyTable[20] << -keyTable[21];
      site10Seed = Long.reverse(-2730632158157940489L);
      site11Index = (keyTable[22] >>> keyTable[2] | keyTable[22] << -keyTable[2]) & keyTable[4];
      site11IndexMask = keyTable[4] >>> keyTable[23] | keyTable[4] << -keyTable[23];
      site11Seed = Long.reverse(-2730632158157940489L);
      site12Index = Integer.reverse(keyTable[24]);
      site12Seed = Long.reverse(-8927585245419742985L);
      site12SeedMask = Long.reverse(6773413839565225984L);
      site13Index = Integer.reverse(keyTable[25]);
      site13Seed = Long.reverse(-8927585245419742985L);
      site13SeedMask = Long.reverse(6773413839565225984L);
      site14Index = Integer.reverse(keyTable[26]);
      site14Seed = Long.reverse(-8927585245419742985L);
      site14SeedMask = Long.reverse(6773413839565225984L);
      decryptedCount = keyTable[27] >>> keyTable[28] | keyTable[27] << -keyTable[28];
      encryptedCount = (keyTable[29] >>> keyTable[5] | keyTable[29] << -keyTable[5]) & keyTable[4];
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      initEncryptedStrings();
   }

   // Decrypts the entry at the given index once and caches the result.
   private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
           InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 0x7aL ^ 0xffc8154cf8c9ff02L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(StringDecoder7.A("", (byte) 8, 65));
            factory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 8, 66));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 8, 69));
         }
         "".length();
         if (-StringDecoder7.A("", (byte) 8, 65).length() >= 0) {
            return null;
         }
         byte[] keyBytes = new byte[keyTable[17]];
         keyBytes[keyTable[1]] = (byte) (key >>> keyTable[30]);
         for (int i = keyTable[5]; i < keyTable[17]; ++i) {
            keyBytes[i] = (byte) (key << i * keyTable[17] >>> keyTable[30]);
            "".length();
            if (StringDecoder7.C("", (byte) 8, 67).length() <= 0) {
               return null;
            }
         }
         cipher.init(keyTable[31], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[keyTable[17]]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                 StandardCharsets.UTF_8);
      }
      return decryptedStrings[index];
   }

   static void initKeyTable() {
      keyTable = new int[42];
      keyTable[0] = ~0x49f7 & 0x500049f7;
      keyTable[1] = (0x33 ^ 0x63) & ~(0xca ^ 0x9a);
      keyTable[2] = 179 + 110 - 191 + 149 ^ 154 + 64 - 43 + 13;
      keyTable[3] = 50 + 32 - -37 + 17 ^ 116 + 72 - 106 + 53;
      keyTable[4] = -StringDecoder7.B("", (byte) 86, 66).length();
      keyTable[5] = StringDecoder7.E("", (byte) 86, 69).length();
      keyTable[6] = -(~0x4004 & 0x74f4) & (~0xb00 & 0x103fef);
      keyTable[7] = 0x94 ^ 0x80;
      keyTable[8] = -(~0x82c & 0x3b7e) & (~0x402e & 0x7b7f);
      keyTable[9] = 0xf9 ^ 0xb3;
      keyTable[10] = -(-(~0x1224 & 0x5fef) & (~0x211 & 0x40004fdb));
      keyTable[11] = (0x32 ^ 0xd) + (0x6b ^ 0x13) - (150 + 129 - 257 + 131) + (165 + 67 - 96 + 67);
      keyTable[12] = 0xf5 ^ 0x8c ^ (0x37 ^ 0x54);
      keyTable[13] = -(~0x12a8 & 0x600012a8);
      keyTable[14] = -(~0x201 & 0x5357) & (~0xaa & 0x5dff);
      keyTable[15] = ~0x2213 & 0x382213;
      keyTable[16] = (0x25 ^ 0x38) + (0x22 ^ 0x5e) - (0x1b ^ 0x1d) + ((0x86 ^ 0xa4) & ~(0x8a ^ 0xa8));
      keyTable[17] = (0x2d ^ 1) & ~(0x9e ^ 0xb2) ^ (0xaf ^ 0xa7);
      keyTable[18] = 0xce ^ 0xae;
      keyTable[19] = -(~0x1ef & 0x700001ef);
      keyTable[20] = 0x22 ^ 0x67 ^ (0xd1 ^ 0x9e);
      keyTable[21] = 58 + 51 - 93 + 112;
      keyTable[22] = ~0x26b5 & 0x7eb5;
      keyTable[23] = 8 + 100 - 77 + 111;
      keyTable[24] = ~0x2162 & 0x30002162;
      keyTable[25] = -(-(~0x384c & 0x3f7c) & (~0x850 & 0x50000f7f));
      keyTable[26] = ~0x4fa2 & 0x70004fa2;
      keyTable[27] = ~0x42f0 & 0x1e42f0;
      keyTable[28] = 89 + 101 - 157 + 143 + (0x32 ^ 0x68) - (0xe5 ^ 0xa0) + (0x9c ^ 0x90);
      keyTable[29] = 0xad ^ 0xb3;
      keyTable[30] = 1 ^ 0x39;
      keyTable[31] = StringDecoder7.F("", (byte) 86, 70).length();
      keyTable[32] = StringDecoder7.A("", (byte) 86, 65).length();
      keyTable[33] = 0xb3 ^ 0xb9 ^ (0x96 ^ 0x98);
      keyTable[34] = 0xc0 ^ 0xc5;
      keyTable[35] = 0x31 ^ 0x63 ^ (0 ^ 0x54);
      keyTable[36] = 0xdf ^ 0x8d ^ (0xed ^ 0xb8);
      keyTable[37] = 125 + 67 - 26 + 19 ^ 72 + 15 - 37 + 126;
      keyTable[38] = 0x7f ^ 0x24 ^ (0xca ^ 0x9a);
      keyTable[39] = 0x18 ^ 0x5b ^ (0xd ^ 0x42);
      keyTable[40] = 4 + 65 - 66 + 129 ^ 116 + 119 - 155 + 57;
      keyTable[41] = 0x6c ^ 0x62;
   }

   static void initEncryptedStrings() {
      try {
         tableKey = -1217312132641892319L;
         long key = tableKey ^ 0xffc8154cf8c9ff02L;

         Cipher cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 44, 66));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 44, 67));
         byte[] keyBytes = new byte[keyTable[17]];
         keyBytes[keyTable[1]] = (byte) (key >>> keyTable[30]);
         for (int i = keyTable[5]; i < keyTable[17]; ++i) {
            keyBytes[i] = (byte) (key << i * keyTable[17] >>> keyTable[30]);
            "".length();
            if (StringDecoder7.F("", (byte) 44, 70).length()
                    <= ((3 ^ 0x3d) & ~(0x62 ^ 0x5c))) {
               return;
            }
         }

         cipher.init(keyTable[31], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[keyTable[17]]));

         for (int i = keyTable[1]; i < keyTable[5]; ++i) {
            switch (i) {
               case 0:
                  encryptedStrings[keyTable[1]] = StringDecoder7.B("", (byte) 44, 66);
                  encryptedStrings[keyTable[5]] = StringDecoder7.B("", (byte) 44, 66);
                  encryptedStrings[keyTable[31]] = StringDecoder7.B("", (byte) 44, 66);
                  encryptedStrings[keyTable[32]] = StringDecoder7.D("", (byte) 44, 68);
                  encryptedStrings[keyTable[33]] = StringDecoder7.E("", (byte) 44, 69);
                  encryptedStrings[keyTable[34]] = StringDecoder7.C("", (byte) 44, 67);
                  encryptedStrings[keyTable[35]] = StringDecoder7.D("", (byte) 44, 68);
                  encryptedStrings[keyTable[36]] = StringDecoder7.C("", (byte) 44, 67);
                  encryptedStrings[keyTable[17]] = StringDecoder7.B("", (byte) 44, 66);
                  encryptedStrings[keyTable[37]] = StringDecoder7.A("", (byte) 44, 65);
                  encryptedStrings[keyTable[20]] = StringDecoder7.E("", (byte) 44, 69);
                  encryptedStrings[keyTable[38]] = StringDecoder7.F("", (byte) 44, 70);
                  encryptedStrings[keyTable[39]] = StringDecoder7.E("", (byte) 44, 69);
                  encryptedStrings[keyTable[40]] = StringDecoder7.F("", (byte) 44, 70);
                  encryptedStrings[keyTable[41]] = StringDecoder7.D("", (byte) 44, 68);
                  "".length();
                  if (((0x53 ^ 0x5b) & ~(0x74 ^ 0x7c)) != 0) {
                     return;
                  }
                  break;
               case 1:
                  encryptedStrings[keyTable[1]] = StringDecoder7.F("", (byte) 44, 70);
                  encryptedStrings[keyTable[5]] = StringDecoder7.D("", (byte) 44, 68);
                  encryptedStrings[keyTable[31]] = StringDecoder7.B("", (byte) 44, 66);
                  encryptedStrings[keyTable[32]] = StringDecoder7.D("", (byte) 44, 68);
                  encryptedStrings[keyTable[33]] = StringDecoder7.E("", (byte) 44, 69);
                  encryptedStrings[keyTable[34]] = StringDecoder7.E("", (byte) 44, 69);
                  encryptedStrings[keyTable[35]] = StringDecoder7.B("", (byte) 44, 66);
                  encryptedStrings[keyTable[36]] = StringDecoder7.F("", (byte) 44, 70);
                  encryptedStrings[keyTable[17]] = StringDecoder7.C("", (byte) 44, 67);
                  encryptedStrings[keyTable[37]] = StringDecoder7.B("", (byte) 44, 66);
                  encryptedStrings[keyTable[20]] = StringDecoder7.B("", (byte) 44, 66);
                  encryptedStrings[keyTable[38]] = StringDecoder7.D("", (byte) 44, 68);
                  encryptedStrings[keyTable[39]] = StringDecoder7.B("", (byte) 44, 66);
                  encryptedStrings[keyTable[40]] = StringDecoder7.A("", (byte) 44, 65);
                  encryptedStrings[keyTable[41]] = StringDecoder7.C("", (byte) 44, 67);
                  "".length();
                  if (StringDecoder7.D("", (byte) 44, 68).length()
                          > StringDecoder7.E("", (byte) 44, 69).length()) {
                     return;
                  }
                  break;
               case 2:
                  encryptedStrings[keyTable[1]] = StringDecoder7.D("", (byte) 44, 68);
                  "".length();
                  if (null != null) {
                     return;
                  }
                  break;
               case 4:
                  encryptedStrings[keyTable[1]] = StringDecoder7.E("", (byte) 44, 69);
                  break;
               default:
                  break;
            }
            "".length();
            if (-StringDecoder7.E("", (byte) 44, 69).length()
                    > ((0x6d ^ 7 ^ (0xe0 ^ 0x95)) & (0x45 ^ 0x49 ^ (0xa6 ^ 0xb5)
                    ^ -StringDecoder7.C("", (byte) 44, 67).length()))) {
               return;
            }
         }
         "".length();
         if ((0x6c ^ 0x69) == 0) {
            return;
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Bootstrap for the call sites that resolve encrypted strings.
   static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(LoginHandler14.class,
                         StringDecoder7.A("", (byte) 69, 65),
                         MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 69, 67), LoginHandler14.class.getClassLoader()))
                 .asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.C("", (byte) 69, 67) + name + StringDecoder7.B("", (byte) 69, 66)
                 + type.toString(), e);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrownable) throws T {
      throw (T) thrownable;
   }

   private static String decryptSite0(int index, long seed) {
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                    null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(1,
                    MethodHandles.lookup()
                            .findStatic(LoginHandler14.class, "",
                                    bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decryptSite1(int index, long seed) {
      CallSiteLinker linked = CallSiteLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                    null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite2(int index, long seed) {
      CallSiteLinker linked = CallSiteLinker.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                    null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite3(int index, long seed) {
      CallSiteLinker linked = CallSiteLinker.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                    null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite4(int index, long seed) {
      CallSiteLinker linked = CallSiteLinker.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                    null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite5(int index, long seed) {
      CallSiteLinker linked = CallSiteLinker.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                    null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite6(int index, long seed) {
      CallSiteLinker linked = CallSiteLinker.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                    null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite7(int index, long seed) {
      CallSiteLinker linked = CallSiteLinker.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                    null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite8(int index, long seed) {
      CallSiteLinker linked = CallSiteLinker.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                    null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite9(int index, long seed) {
      CallSiteLinker linked = CallSiteLinker.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                    null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite10(int index, long seed) {
      CallSiteLinker linked = CallSiteLinker.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                    null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite11(int index, long seed) {
      CallSiteLinker linked = CallSiteLinker.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                    null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(12, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite12(int index, long seed) {
      CallSiteLinker linked = CallSiteLinker.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                    null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(13, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite13(int index, long seed) {
      CallSiteLinker linked = CallSiteLinker.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                    null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(14, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decryptSite14(int index, long seed) {
      CallSiteLinker linked = CallSiteLinker.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
                    null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(15, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   static int optionDefault;
   static long site6Seed;
   static int site12Index;
   static int site13Index;
   static long site13SeedMask;
   static long site1Seed;
   static int site8Index;
   static int chanceBound;
   static long site11Seed;
   static int site4IndexMask;
   static int shownResult;
   static long site4Seed;
   static long site8SeedMask;
   static String[] encryptedStrings;
   static long site14SeedMask;
   static int site6Index;
   static long site2SeedMask;
   static int site4Index;
   static long site7SeedMask;
   static int site6IndexMask;
   static long site12Seed;
   static long site10Seed;
   static int site11IndexMask;
   static int site9Index;
   static int site3Index;
   static int site11Index;
   static long site5SeedMask;
   static int site10Index;
   static long site8Seed;
   static long site0Seed;
   static int site7Index;
   static String[] decryptedStrings;
   static long site3Seed;
   static int site5Index;
   static long tableKey;
   static long site12SeedMask;
   static long site9SeedMask;
   static long site9Seed;
   static int site0Index;
   static long site2Seed;
   static int site14Index;
   static long site5Seed;
   static int site1Index;
   static long site13Seed;
   static long site7Seed;
   static int site2Index;
   static long site14Seed;
   static int chanceHit;
   static int hiddenResult;

   private static final class CallSiteLinker {

      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(16);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int index, Object value, LinkageError error) {
         cells.compareAndSet(index, null, new CallSiteLinker(value, error));
         return cells.get(index);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle handle, Object... args) {
         try {
            Object value = handle.invokeWithArguments(args);
            if (!(value instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite) value).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return value;
            }
         } catch (Error e) {
            throw e;
         } catch (Throwable e) {
            throw new BootstrapMethodError(e);
         }
      }

      static Object constant(MethodHandle handle, Object... args) {
         try {
            if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            }
         } catch (Error e) {
            throw e;
         } catch (Throwable e) {
            throw new BootstrapMethodError(e);
         }
      }

      static LinkageError failure(ReflectiveOperationException exception) {
         if (exception.getCause() instanceof LinkageError) {
            return (LinkageError) exception.getCause();
         } else {
            LinkageError result = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
               result = new IllegalAccessError(exception.getMessage());
            }

            if (exception instanceof NoSuchMethodException) {
               result = new NoSuchMethodError(exception.getMessage());
            }

            if (exception instanceof NoSuchFieldException) {
               result = new NoSuchFieldError(exception.getMessage());
            }

            result.initCause(exception.getCause() == null ? exception : exception.getCause());
            return result;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
         throw (T) exception;
      }
   }
}
