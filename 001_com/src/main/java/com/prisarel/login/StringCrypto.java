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

public class StringCrypto {
   private static int stringCount;
   private static int modeBase = Integer.reverse(1073741824);
   private static int seed = Integer.reverse(0);
   private static int offset;
   private static long keyA = Long.reverse(-4129749043324715818L);
   private static long keyB = Long.reverse(1008806316530991104L);
   public static final String label;
   public static final long startTime;
   private static String[] decryptedCache;
   private static int cacheSize = Integer.reverse(Integer.MIN_VALUE);
   private static String[] encryptedStrings;
   public static final int modeCount;
   public static final int salt;
   private static long desKey;

   // Bootstrap for the call site that resolves to a(int, long)
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(
                  StringCrypto.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)107, 68), StringCrypto.class.getClassLoader())
               )
               .asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("", (byte)107, 66) + name + StringDecoder7.D("", (byte)107, 68) + type.toString(), e);
      }
   }

   private static void loadStrings() {
      try {
         desKey = 7728028217343479139L;
         long key = desKey ^ 0x1B516AB0B23CD5ECL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         // Split the key into eight big-endian bytes
         byte[] keySpecBytes = new byte[8];
         keySpecBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            int bitShift = i * 8;
            long shiftedValue = key << bitShift;
            long rightShiftedValue = shiftedValue >>> 56;
            keySpecBytes[i] = (byte)((int)rightShiftedValue);
         }

         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keySpecBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         for(int i = 0; i < count; ++i) {
            switch(i) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)119, 68);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)119, 70);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)119, 65);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)119, 65);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long derivedKey = key ^ 112L ^ 0x1B516AB0B23CD5ECL;
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)121, 69));
         }

         byte[] keySpecBytes = new byte[8];
         keySpecBytes[0] = (byte)((int)(derivedKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            int bitShift = i * 8;
            long shiftedValue = derivedKey << bitShift;
            long rightShiftedValue = shiftedValue >>> 56;
            keySpecBytes[i] = (byte)((int)rightShiftedValue);
         }

         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keySpecBytes)), new IvParameterSpec(new byte[8]));
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   static {
      stringCount = Integer.reverse(Integer.MIN_VALUE);
      offset = 384 >>> 6 | 384 << ~6 + 1;
      decryptedCache = new String[cacheSize];
      encryptedStrings = new String[stringCount];
      loadStrings();
      modeCount = modeBase;
      label = callSite(seed, keyA ^ keyB);
      salt = offset;
      startTime = System.currentTimeMillis();
   }

   // Caches a resolved call site or method handle, or the error raised while linking it
   private static final class Linkage {
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);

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
         Object made;
         try {
            made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }

         return made;
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static String callSite(int index, long key) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(StringCrypto.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[3];
      parameters[0] = MethodHandles.Lookup.class;
      parameters[1] = String.class;
      parameters[2] = MethodType.class;
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      Class<?>[] parameters = new Class<?>[2];
      parameters[0] = Integer.TYPE;
      parameters[1] = Long.TYPE;
      return MethodType.methodType(String.class, parameters);
   }
}
