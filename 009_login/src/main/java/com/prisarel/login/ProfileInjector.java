package com.prisarel.login;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.prisarel.login.lib.packetevents.impl.util.SpigotReflectionUtil;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class ProfileInjector {
   private static int siteArrayLength;
   private static int profileFieldIndex;
   private static boolean profileFieldFound;
   private static int errorFoundFlag;
   private static String[] decryptedStrings;
   private static int scanStart;
   private static long siteKeyI;
   private static int resultFlagTrue;
   private static long siteKeyF;
   private static String[] encodedStrings;
   private static long siteKeyA;
   private static int decryptedCount;
   private static Field gameProfileField;
   private static int siteIndexD;
   private static long cipherKeyB;
   private static long siteKeyD;
   private static int falseBit;
   private static int successBit;
   private static int siteMaskB;
   private static long siteKeyH;
   private static Field profileHolderField;
   private static int siteMaskE;
   private static int siteIndexF;
   private static long siteKeyB;
   private static int siteIndexG;
   private static int siteIndexC;
   private static int emptyArgCount;
   private static long siteKeyE;
   private static long siteKeyC;
   private static int notFoundBit;
   private static long siteKeyJ;
   private static int failBit;
   private static int siteMaskD;
   private static long siteKeyG;
   private static int uuidFieldIndex = 0 >>> 210 | 0 << -210;
   private static int encodedCount;
   private static int siteIndexB;
   private static int siteIndexE;
   private static int siteMask;
   private static long cipherKey;
   private static long cipherKeyA;
   private static int siteMaskC;
   private static int trueBit;

   static {
      siteArrayLength = Integer.reverse(Integer.MIN_VALUE);
      profileFieldIndex = 0 >>> 205 | 0 << -205;
      siteIndexC = (0 >>> 1 | 0 << -1) & -1;
      siteKeyA = Long.reverse(1992682919757027085L);
      siteMaskD = 128 >>> 167 | 128 << -167;
      siteMaskE = Integer.reverse(-1);
      siteKeyB = Long.reverse(1992682919757027085L);
      siteMaskB = Integer.reverse(1073741824);
      siteMaskC = Integer.reverse(-1);
      siteKeyC = Long.reverse(1992682919757027085L);
      siteIndexG = (24576 >>> 77 | 24576 << -77) & -1;
      siteMask = Integer.reverse(-1);
      siteKeyD = Long.reverse(1992682919757027085L);
      emptyArgCount = 0 >>> 168 | 0 << ~168 + 1;
      resultFlagTrue = 67108864 >>> 90 | 67108864 << ~90 + 1;
      trueBit = (2097152 >>> 245 | 2097152 << -245) & -1;
      falseBit = (0 >>> 96 | 0 << ~96 + 1) & -1;
      successBit = Integer.reverse(Integer.MIN_VALUE);
      failBit = Integer.reverse(0);
      notFoundBit = Integer.reverse(Integer.MIN_VALUE);
      errorFoundFlag = 131072 >>> 241 | 131072 << ~241 + 1;
      siteIndexE = Integer.reverse(-1610612736);
      siteKeyE = Long.reverse(-9104186562083875059L);
      siteKeyF = Long.reverse(-7349874591868649472L);
      siteIndexD = Integer.reverse(1610612736);
      siteKeyG = Long.reverse(-9104186562083875059L);
      siteKeyH = Long.reverse(-7349874591868649472L);
      siteIndexF = Integer.reverse(-536870912);
      siteKeyI = Long.reverse(-9104186562083875059L);
      siteKeyJ = Long.reverse(-7349874591868649472L);
      siteIndexB = (64 >>> 132 | 64 << -132) & -1;
      scanStart = (0 >>> 18 | 0 << ~18 + 1) & -1;
      cipherKeyA = Long.reverse(-9104186562083875059L);
      cipherKeyB = Long.reverse(-7349874591868649472L);
      decryptedCount = 2048 >>> 40 | 2048 << ~40 + 1;
      encodedCount = (1024 >>> 7 | 1024 << ~7 + 1) & -1;
      decryptedStrings = new String[decryptedCount];
      encodedStrings = new String[encodedCount];
      initEncodedStrings();
   }

   private static boolean locateProfileField(Object target) throws IllegalAccessException {
      if (profileFieldFound) {
         return profileHolderField != null && gameProfileField != null
            ? (trueBit & 1) != 0
            : (falseBit & 1) != 0;
      }

      int result;
      scan: {
         int notFound;

         try {
            Field[] fields = target.getClass().getDeclaredFields();
            int count = fields.length;

            for (int index = scanStart; index < count; index++) {
               Field field = fields[index];
               Class type = field.getType();
               // only object fields outside the excluded package prefix may hold the game profile
               if (!type.isPrimitive()
                  && type.getPackage() != null
                  && !type.getPackage().getName().startsWith(decryptLinked0(siteIndexB, cipherKeyA ^ cipherKeyB))) {
                  try {
                     field.setAccessible(siteArrayLength != 0);
                  } catch (Throwable ignored) {
                     continue;
                  }

                  Object holder = field.get(target);
                  if (holder != null) {
                     Field profileField = ReflectionHelper.findFieldByType(holder.getClass(), SpigotReflectionUtil.GAME_PROFILE_CLASS, profileFieldIndex);
                     if (profileField != null) {
                        profileHolderField = field;
                        gameProfileField = profileField;
                        result = successBit;
                        break scan;
                     }
                  }
               }
            }

            notFound = failBit;
         } catch (Throwable e) {
            profileFieldFound = errorFoundFlag != 0;
            throw e;
         }

         profileFieldFound = notFoundBit != 0;
         return (notFound & 1) != 0;
      }

      profileFieldFound = resultFlagTrue != 0;
      return (result & 1) != 0;
   }

   @Nullable
   public static Runnable prepareProfileInjection(Object target, String username, UUID uuid, @Nullable StringPair2 property) {
      try {
         Field uuidField = ReflectionHelper.findFieldByType(target.getClass(), UUID.class, uuidFieldIndex);
         if (uuidField != null) {
            uuidField.set(target, uuid);
         }

         if (PreLoginProfileListener.hasLoginEvent) {
            return null;
         } else if (!locateProfileField(target) && uuidField == null) {
            throw new RuntimeException(
               decryptLinked1(siteIndexC, siteKeyA)
                  + uuid
                  + decryptLinked2(siteMaskD & siteMaskE, siteKeyB)
                  + username
                  + decryptLinked3(siteMaskB & siteMaskC, siteKeyC)
            );
         } else {
            return !profileFieldFound || profileHolderField == null || gameProfileField == null
               ? null
               : () -> {
                  try {
                     Object profileHolder = profileHolderField.get(target);
                     GameProfile profile = new GameProfile(uuid, username);
                     if (property != null) {
                        profile.getProperties()
                           .put(
                              decryptLinked4(siteIndexE, siteKeyE ^ siteKeyF),
                              new Property(decryptLinked5(siteIndexD, siteKeyG ^ siteKeyH), property.first, property.second)
                           );
                     }

                     gameProfileField.set(profileHolder, profile);
                  } catch (IllegalAccessException e) {
                     throw new RuntimeException(decryptLinked6(siteIndexF, siteKeyI ^ siteKeyJ), e);
                  }
               };
         }
      } catch (Exception e) {
         ErrorLogger.error(decryptLinked7(siteIndexG & siteMask, siteKeyD) + username, e, new Object[emptyArgCount]);
         return null;
      }
   }

   private ProfileInjector() {
   }

   // bootstrap of the string call sites: resolves the static method "a" and adapts it to the site's type
   private static Object bootstrap(Lookup lookup, String name, MethodType type) {
      try {
         MethodType targetType = MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 51, 70), ProfileInjector.class.getClassLoader());
         MethodHandle target = lookup.findStatic(ProfileInjector.class, new String(new byte[]{97}, StandardCharsets.UTF_8), targetType);
         return new MutableCallSite(target.asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("", (byte) 51, 65) + name + StringDecoder7.F("", (byte) 51, 70) + type.toString(), e);
      }
   }

   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 89L ^ 0xf34c67a1a503ef46L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 65, 65));
         }

         // the key bytes are the long split big-endian
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(int)(key >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(int)(key << i * 8 >>> 56);
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         SecretKey secretKey = keyFactory.generateSecret(keySpec);
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         cipher.init(2, secretKey, iv);
         byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index]));
         decryptedStrings[index] = new String(decrypted, StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   private static void initEncodedStrings() {
      try {
         cipherKey = -5699067338100906623L;
         long key = cipherKey ^ 0xf34c67a1a503ef46L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(int)(key >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(int)(key << i * 8 >>> 56);
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         SecretKey secretKey = keyFactory.generateSecret(keySpec);
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         cipher.init(2, secretKey, iv);
         int rounds = 1;

         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encodedStrings[0] = StringDecoder7.B("", (byte)123, 66);
                  encodedStrings[1] = StringDecoder7.F("", (byte)123, 70);
                  encodedStrings[2] = StringDecoder7.C("", (byte)123, 67);
                  encodedStrings[3] = StringDecoder7.E("", (byte)123, 69);
                  encodedStrings[4] = StringDecoder7.A("", (byte)123, 65);
                  encodedStrings[5] = StringDecoder7.B("", (byte)123, 66);
                  encodedStrings[6] = StringDecoder7.A("", (byte)123, 65);
                  encodedStrings[7] = StringDecoder7.F("", (byte)123, 70);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.A("", (byte)123, 65);
                  encodedStrings[1] = StringDecoder7.C("", (byte)123, 67);
                  encodedStrings[2] = StringDecoder7.C("", (byte)123, 67);
                  encodedStrings[3] = StringDecoder7.D("", (byte)123, 68);
                  encodedStrings[4] = StringDecoder7.A("", (byte)123, 65);
                  encodedStrings[5] = StringDecoder7.E("", (byte)123, 69);
                  encodedStrings[6] = StringDecoder7.D("", (byte)123, 68);
                  encodedStrings[7] = StringDecoder7.F("", (byte)123, 70);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.E("", (byte)123, 69);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.E("", (byte)123, 69);
            }
         }
      } catch (Throwable e) {
         throw ProfileInjector.<RuntimeException>sneakyThrow(e);
      }
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   // each call site is linked once through the bootstrap method and cached in its cell
   private static String decryptLinked0(int index, long seed) {
      CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinker.<RuntimeException>pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ProfileInjector.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType stringSiteType() {
      Class[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decryptLinked1(int index, long seed) {
      CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinker.<RuntimeException>pass(thrown);
      }
   }

   private static String decryptLinked2(int index, long seed) {
      CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinker.<RuntimeException>pass(thrown);
      }
   }

   private static String decryptLinked3(int index, long seed) {
      CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinker.<RuntimeException>pass(thrown);
      }
   }

   private static String decryptLinked4(int index, long seed) {
      CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinker.<RuntimeException>pass(thrown);
      }
   }

   private static String decryptLinked5(int index, long seed) {
      CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinker.<RuntimeException>pass(thrown);
      }
   }

   private static String decryptLinked6(int index, long seed) {
      CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinker.<RuntimeException>pass(thrown);
      }
   }

   private static String decryptLinked7(int index, long seed) {
      CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinker.<RuntimeException>pass(thrown);
      }
   }

   private static final class CallSiteLinker {
      static final AtomicReferenceArray cells = new AtomicReferenceArray(9);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
         return (CallSiteLinker)cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == Lookup.class) {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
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
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
