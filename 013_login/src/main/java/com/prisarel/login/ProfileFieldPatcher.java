package com.prisarel.login;

import com.comphenix.protocol.utility.MinecraftReflection;
import com.comphenix.protocol.wrappers.WrappedGameProfile;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ProfileFieldPatcher {
   private static long seedA = Long.reverse(-139670118881515109L);
   private static int resolvedFlag = 262144 >>> 18 | 262144 << -18;
   private static boolean resolved = false;
   private static Field holderField;
   private static Field profileField;
   private static long desKeySeed = 0L;
   private static int notFoundFlag = (8192 >>> 45 | 8192 << -45) & ~0;
   private static int resultIndex = Integer.reverse(Integer.MIN_VALUE);
   private static int innerStartIndex = Integer.reverse(0);
   private static int profileFoundFlag = (16384 >>> 174 | 16384 << -174) & ~0;
   private static int errorCode = (262144 >>> 178 | 262144 << -178) & ~0;
   private static int errorOffset = Integer.reverse(-1);
   private static long errorSeed = Long.reverse(-139670118881515109L);
   private static int defaultFlag = Integer.reverse(0);
   private static int packagePrefixIndex = 0 >>> 158 | 0 << ~158 + 1;
   private static int outerStartIndex = Integer.reverse(0);
   private static int fallbackFlag = 0 >>> 95 | 0 << -95;
   private static int accessibleFlag = Integer.reverse(Integer.MIN_VALUE);
   private static int setAccessibleFlag = 1073741824 >>> 190 | 1073741824 << -190;
   private static int errorFlag = 4194304 >>> 150 | 4194304 << -150;
   private static int cachedResult = Integer.reverse(Integer.MIN_VALUE);
   private static int foundResult = Integer.reverse(0);
   private static String[] decodedStrings = new String[2];
   private static String[] encryptedStrings = new String[2];

   static {
      initEncryptedStrings();
   }

   static boolean isResolved() {
      return resolved && holderField != null && profileField != null ? (resolvedFlag & 1) != 0 : (defaultFlag & 1) != 0;
   }

   private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(
                  ProfileFieldPatcher.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                     StringDecoder7.D("", (byte)42, 68), ProfileFieldPatcher.class.getClassLoader()
                  )
               )
               .asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(
            StringDecoder7.B("", (byte)42, 66) + name + StringDecoder7.A("", (byte)42, 65) + type.toString(), e
         );
      }
   }

   static boolean locateProfileField(Object handler) {
      try {
         if (resolved) {
            return holderField != null && profileField != null ? (cachedResult & 1) != 0 : (fallbackFlag & 1) != 0;
         }

         int foundValue;
         search: {
            int missingValue;
            try {
               Field[] fields = handler.getClass().getDeclaredFields();
               int fieldCount = fields.length;

               for (int index = outerStartIndex; index < fieldCount; index++) {
                  Field field = fields[index];
                  Class type = field.getType();
                  if (!type.isPrimitive() && !type.getPackage().getName().startsWith(decodeCallSite(packagePrefixIndex, seedA))) {
                     try {
                        field.setAccessible(accessibleFlag != 0);
                     } catch (Throwable ignored) {
                        continue;
                     }

                     Object holder = field.get(handler);
                     if (holder != null) {
                        Field[] holderFields = holder.getClass().getDeclaredFields();
                        int holderFieldCount = holderFields.length;

                        for (int innerIndex = innerStartIndex; innerIndex < holderFieldCount; innerIndex++) {
                           Field candidate = holderFields[innerIndex];
                           if (candidate.getType() == MinecraftReflection.getGameProfileClass()) {
                              candidate.setAccessible(setAccessibleFlag != 0);
                              holderField = field;
                              profileField = candidate;
                              foundValue = resultIndex;
                              break search;
                           }
                        }
                     }
                  }
               }

               missingValue = foundResult;
            } catch (Throwable failure) {
               resolved = errorFlag != 0;
               throw failure;
            }

            resolved = profileFoundFlag != 0;
            return (missingValue & 1) != 0;
         }

         resolved = notFoundFlag != 0;
         return (foundValue & 1) != 0;
      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   static void setProfile(Object handler, WrappedGameProfile profile) {
      try {
         handler = holderField.get(handler);
         profileField.set(handler, profile.getHandle());
      } catch (IllegalAccessException e) {
         throw new RuntimeException(decodeCallSiteAlt(errorCode & errorOffset, errorSeed), e);
      }
   }

   private static void initEncryptedStrings() {
      try {
         desKeySeed = -2768259898040651738L;
         long keySeed = desKeySeed ^ 0x9c03d80a505f6fcaL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keySeed >>> 56));

         for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
            keyBytes[byteIndex] = (byte)((int)(keySeed << byteIndex * 8 >>> 56));
         }

         cipher.init(
            2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8])
         );
         int chunkCount = 1;

         for (int chunk = 0; chunk < chunkCount; chunk++) {
            switch (chunk) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)55, 68);
                  encryptedStrings[1] = StringDecoder7.A("", (byte)55, 65);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)55, 67);
                  encryptedStrings[1] = StringDecoder7.F("", (byte)55, 70);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)55, 68);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)55, 65);
            }
         }
      } catch (Throwable thrown) {
         throw rethrowUnchecked(thrown);
      }
   }

   // Looked up by name from bootstrapCallSite, so the name must stay "a".
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long keySeed = seed ^ 89L ^ 0x9c03d80a505f6fcaL;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)79, 67));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keySeed >>> 56));

         for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
            keyBytes[byteIndex] = (byte)((int)(keySeed << byteIndex * 8 >>> 56));
         }

         cipher.init(
            2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8])
         );
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decodeCallSite(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               1, MethodHandles.lookup().findStatic(ProfileFieldPatcher.class, "", bootstrapType()), null
            );
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decodeType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeCallSiteAlt(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(
               2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null
            );
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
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
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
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
         throw (T) thrown;
      }
   }
}
