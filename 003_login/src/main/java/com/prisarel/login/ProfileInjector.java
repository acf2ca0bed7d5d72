package com.prisarel.login;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.prisarel.login.lib.packetevents.impl.util.SpigotReflectionUtil;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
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
   private static boolean resolved;
   private static Field holderField;
   private static Field profileField;
   private static int injectErrorIndex;
   private static int resolvedAfterNotFound;
   private static long missingPrefixSeed;
   private static int missingPrefixIndex;
   private static int profileSearchFlags;
   private static long missingMiddleMask;
   private static int missingSuffixIndex;
   private static long missingSuffixSeed;
   private static int zeroCount;
   private static int missingMiddleIndex;
   private static int notFoundResult;
   private static long missingMiddleSeed;
   private static int resolvedAfterError;
   private static String[] strings;
   private static int unresolvedFlag;
   private static long accessErrorSeed;
   private static long propertyMapKeySeed;
   private static long injectErrorMask;
   private static int skippedPackageIndex;
   private static int foundResult;
   private static int accessibleFlag;
   private static int firstFieldIndex;
   private static long propertyNameMask;
   private static long keySeed;
   private static int propertyMapKeyMask;
   private static int resolvedAfterFound;
   private static int stringCount;
   private static long propertyNameSeed;
   private static int propertyNameIndex;
   private static long skippedPackageSeed;
   private static int searchFlags = Integer.reverse(0);
   private static int accessErrorIndex;
   private static long injectErrorSeed;
   private static int propertyMapKeyIndex;
   private static String[] encryptedStrings;
   private static int resolvedFlag;
   private static int skippedPackageMask;
   private static int encryptedCount;
   private static int allOnes;

   static {
      missingPrefixIndex = 0 >>> 241 | 0 << -241;
      allOnes = Integer.reverse(-1);
      missingPrefixSeed = Long.reverse(6476442478268251561L);
      missingMiddleIndex = Integer.reverse(Integer.MIN_VALUE);
      missingMiddleSeed = Long.reverse(5899981725964828073L);
      missingMiddleMask = Long.reverse(576460752303423488L);
      missingSuffixIndex = Integer.reverse(1073741824);
      missingSuffixSeed = Long.reverse(6476442478268251561L);
      injectErrorIndex = Integer.reverse(-1073741824);
      injectErrorSeed = Long.reverse(5899981725964828073L);
      injectErrorMask = Long.reverse(576460752303423488L);
      zeroCount = Integer.reverse(0);
      resolvedFlag = Integer.reverse(Integer.MIN_VALUE);
      unresolvedFlag = (0 >>> 8 | 0 << ~8 + 1) & ~0;
      firstFieldIndex = Integer.reverse(0);
      skippedPackageIndex = 2097152 >>> 51 | 2097152 << -51;
      skippedPackageMask = Integer.reverse(-1);
      skippedPackageSeed = Long.reverse(6476442478268251561L);
      accessibleFlag = (2 >>> 193 | 2 << -193) & ~0;
      profileSearchFlags = 0 >>> 100 | 0 << ~100 + 1;
      foundResult = Integer.reverse(Integer.MIN_VALUE);
      resolvedAfterFound = Integer.reverse(Integer.MIN_VALUE);
      notFoundResult = (0 >>> 52 | 0 << -52) & ~0;
      resolvedAfterNotFound = Integer.reverse(Integer.MIN_VALUE);
      resolvedAfterError = 8192 >>> 205 | 8192 << ~205 + 1;
      propertyMapKeyIndex = Integer.reverse(-1610612736);
      propertyMapKeyMask = Integer.reverse(-1);
      propertyMapKeySeed = Long.reverse(6476442478268251561L);
      propertyNameIndex = (1572864 >>> 178 | 1572864 << -178) & ~0;
      propertyNameSeed = Long.reverse(5899981725964828073L);
      propertyNameMask = Long.reverse(576460752303423488L);
      accessErrorIndex = Integer.reverse(-536870912);
      accessErrorSeed = Long.reverse(6476442478268251561L);
      stringCount = Integer.reverse(268435456);
      encryptedCount = 8192 >>> 202 | 8192 << -202;
      strings = new String[stringCount];
      encryptedStrings = new String[encryptedCount];
      initEncryptedStrings();
   }

   private ProfileInjector() {
   }

   @Nullable
   public static Runnable injectProfile(Object handle, String name, UUID uuid, @Nullable StringPair2 textures) {
      try {
         Field uuidField = ReflectionHelper.findFieldByIndex(handle.getClass(), UUID.class, searchFlags);
         if (uuidField != null) {
            uuidField.set(handle, uuid);
         }

         if (PreLoginProfileListener.profileApiPresent) {
            return null;
         } else if (!locateProfileField(handle) && uuidField == null) {
            throw new RuntimeException(decryptString0(missingPrefixIndex & allOnes, missingPrefixSeed) + uuid + decryptString1(missingMiddleIndex, missingMiddleSeed ^ missingMiddleMask) + name + decryptString2(missingSuffixIndex, missingSuffixSeed));
         } else if (resolved && holderField != null && profileField != null) {
            return () -> {
               try {
                  Object holderInstance = holderField.get(handle);
                  GameProfile profile = new GameProfile(uuid, name);
                  if (textures != null) {
                     profile.getProperties().put(decryptString3(propertyMapKeyIndex & propertyMapKeyMask, propertyMapKeySeed), new Property(decryptString4(propertyNameIndex, propertyNameSeed ^ propertyNameMask), textures.first, textures.second));
                  }

                  profileField.set(holderInstance, profile);
               } catch (IllegalAccessException accessException) {
                  throw new RuntimeException(decryptString5(accessErrorIndex, accessErrorSeed), accessException);
               }
            };
         } else {
            return null;
         }
      } catch (Exception e) {
         Logger2.error(decryptString6(injectErrorIndex, injectErrorSeed ^ injectErrorMask) + name, e, new Object[zeroCount]);
         return null;
      }
   }

   // Links a string call site to the decryption method.
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         MethodType targetType = MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)27, 67), ProfileInjector.class.getClassLoader());
         MethodHandle target = lookup.findStatic(ProfileInjector.class, new String(new byte[]{(byte)97}, StandardCharsets.UTF_8), targetType);
         return new MutableCallSite(target.asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("", (byte)27, 65) + name + StringDecoder7.A("", (byte)27, 65) + type.toString(), e);
      }
   }

   // Decrypts the string at the given index once and caches it.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 0x10L ^ 0x562c996c2d392b72L;
      if (strings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte)122, 65));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         SecretKey secretKey = keyFactory.generateSecret(keySpec);
         cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
         strings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return strings[index];
   }

   private static boolean locateProfileField(Object handle) throws IllegalAccessException {
      if (resolved) {
         return holderField != null && profileField != null ? (resolvedFlag & 1) != 0 : (unresolvedFlag & 1) != 0;
      } else {
         try {
            Class<?> handleClass = handle.getClass();

            for(Field field : handleClass.getDeclaredFields()) {
               Class<?> type = field.getType();
               if (!type.isPrimitive() && type.getPackage() != null && !type.getPackage().getName().startsWith(decryptString7(skippedPackageIndex & skippedPackageMask, skippedPackageSeed))) {
                  try {
                     field.setAccessible(accessibleFlag != 0);
                  } catch (Throwable ignored) {
                     continue;
                  }

                  Object holder = field.get(handle);
                  if (holder != null) {
                     Field nestedField = ReflectionHelper.findFieldByIndex(holder.getClass(), SpigotReflectionUtil.GAME_PROFILE_CLASS, profileSearchFlags);
                     if (nestedField != null) {
                        holderField = field;
                        profileField = nestedField;
                        resolved = resolvedAfterFound != 0;
                        return (foundResult & 1) != 0;
                     }
                  }
               }
            }
         } catch (Throwable e) {
            resolved = resolvedAfterError != 0;
            throw e;
         }

         resolved = resolvedAfterNotFound != 0;
         return (notFoundResult & 1) != 0;
      }
   }

   private static void initEncryptedStrings() {
      try {
         keySeed = -7656199959572707446L;
         long key = keySeed ^ 0x562c996c2d392b72L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         for(int index = 0; index < 1; ++index) {
            switch (index) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)16, 68);
                  encryptedStrings[1] = StringDecoder7.D("", (byte)16, 68);
                  encryptedStrings[2] = StringDecoder7.E("", (byte)16, 69);
                  encryptedStrings[3] = StringDecoder7.A("", (byte)16, 65);
                  encryptedStrings[4] = StringDecoder7.E("", (byte)16, 69);
                  encryptedStrings[5] = StringDecoder7.B("", (byte)16, 66);
                  encryptedStrings[6] = StringDecoder7.E("", (byte)16, 69);
                  encryptedStrings[7] = StringDecoder7.C("", (byte)16, 67);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)16, 68);
                  encryptedStrings[1] = StringDecoder7.C("", (byte)16, 67);
                  encryptedStrings[2] = StringDecoder7.A("", (byte)16, 65);
                  encryptedStrings[3] = StringDecoder7.A("", (byte)16, 65);
                  encryptedStrings[4] = StringDecoder7.F("", (byte)16, 70);
                  encryptedStrings[5] = StringDecoder7.F("", (byte)16, 70);
                  encryptedStrings[6] = StringDecoder7.D("", (byte)16, 68);
                  encryptedStrings[7] = StringDecoder7.F("", (byte)16, 70);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)16, 65);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)16, 65);
                  break;
               default:
                  break;
            }
         }

      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decryptString0(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ProfileInjector.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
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

   private static String decryptString1(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptString2(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptString3(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptString4(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptString5(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptString6(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptString7(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(9);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
         cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
         return (CallSiteLinkage)cells.get(slot);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object link(MethodHandle bootstrap, Object... args) {
         try {
            Object result = bootstrap.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)result).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return result;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() >= 2
               && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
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

      static LinkageError failure(ReflectiveOperationException e) {
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError)e.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
               error = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(e.getMessage());
            }

            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T) throwable;
      }
   }
}
