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

public final class StringDecrypter2 extends StringDecryptor6 {
   static long seedBits = Long.reverse(-6288459921842661313L);
   static int[] constants54;
   static int saltLow;
   static int saltHigh;
   static int cacheSize = Integer.reverse(-2147483648);
   static int encodedCount;
   static final String prefix;
   static String[] decryptedCache;
   static long keyBits;
   static String[] encodedStrings;

   static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(StringDecrypter2.class,
               StringDecryptor3.decryptAlpha("", (byte) 5, 65),
               MethodType.fromMethodDescriptorString(StringDecryptor4.decryptAlpha("", (byte) 5, 65),
               StringDecrypter2.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(String.valueOf(new StringBuilder()
               .append(StringDecryptor5.decryptZeta("", (byte) 5, 70)).append(name)
               .append(StringDecryptor7.decryptGamma("", (byte) 5, 67))
               .append(type.toString())), e);
      }
   }

   static void initConstants62() {
      constants54 = new int[10];
      constants54[0] = (0x41 ^ 0x70 ^ (0x16 ^ 0x44)) & (154 + 148 - 197 + 136 ^ 77 + 46 - 101 + 124
            ^ -StringDecryptor8.decryptDelta("", (byte) 29, 68).length());
      constants54[1] = 60 + 70 - 36 + 71;
      constants54[2] = -StringDecryptor9.decryptDelta("", (byte) 29, 68).length();
      constants54[3] = StringDecryptor10.decryptBeta("", (byte) 29, 66).length();
      constants54[4] = 75 + 35 - -77 + 34;
      constants54[5] = ~0x743b & 0xf43b;
      constants54[6] = 99 + 60 - 8 + 88;
      constants54[7] = 0x12 ^ 0x1a;
      constants54[8] = 0x74 ^ 0x4c;
      constants54[9] = StringDecryptor11.decryptAlpha("", (byte) 29, 65).length();
   }

   static {
      initConstants62();
      prefix = StringDecryptor1.decryptAlpha("", (byte) 126, 65);
      saltHigh = constants54[0] >>> constants54[1] | constants54[0] << (constants54[1] ^ constants54[2]) + constants54[3];
      saltLow = (constants54[2] >>> constants54[4] | constants54[2] << (constants54[4] ^ constants54[2]) + constants54[3])
            & constants54[2];
      encodedCount = constants54[5] >>> constants54[6] | constants54[5] << -constants54[6];
      decryptedCache = new String[cacheSize];
      encodedStrings = new String[encodedCount];
      initEncodedStrings();
   }

   private static String decryptString48(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 4L ^ 0xdd2d9dd597f186e5L;
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(StringDecryptor11.decryptAlpha("", (byte) 7, 65));
            keyFactory = SecretKeyFactory.getInstance(StringDecryptor8.decryptEpsilon("", (byte) 7, 69));
         } catch (Exception e) {
            throw new RuntimeException(StringDecryptor12.decryptEpsilon("", (byte) 7, 69));
         }
         "".length();
         if ((0x5e ^ 0x5b) == 0) {
            return null;
         }
         // Spread the key bits over the DES key bytes
         byte[] keyBytes = new byte[constants54[7]];
         keyBytes[constants54[0]] = (byte) (int) (key >>> constants54[8]);
         int position = constants54[3];
         while (position < constants54[7]) {
            keyBytes[position] = (byte) (int) (key << position * constants54[7] >>> constants54[8]);
            position++;
            "".length();
            if (-StringDecryptor10.decryptAlpha("", (byte) 7, 65).length() >= 0) {
               return null;
            }
         }
         cipher.init(constants54[9], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants54[7]]));
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   static void initEncodedStrings() {
      try {
         keyBits = -281032478563017455L;
         long key = keyBits ^ 0xdd2d9dd597f186e5L;
         Cipher cipher = Cipher.getInstance(StringDecryptor13.decryptEpsilon("", (byte) 101, 69));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecryptor14.decryptGamma("", (byte) 101, 67));
         byte[] keyBytes = new byte[constants54[7]];
         keyBytes[constants54[0]] = (byte) (int) (key >>> constants54[8]);
         int position = constants54[3];
         while (position < constants54[7]) {
            keyBytes[position] = (byte) (int) (key << position * constants54[7] >>> constants54[8]);
            position++;
            "".length();
            if (StringDecryptor15.decryptZeta("", (byte) 101, 70).length() < 0) {
               return;
            }
         }
         cipher.init(constants54[9], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants54[7]]));
         int count = constants54[3];
         int step = constants54[0];
         while (step < count) {
            switch (step) {
               case 0: {
                  encodedStrings[constants54[0]] = StringDecryptor16.decryptEpsilon("", (byte) 101, 69);
                  "".length();
                  if (((0x33 ^ 0x73) & ~(0xc8 ^ 0x88)) > 0) {
                     return;
                  }
                  break;
               }
               case 1: {
                  encodedStrings[constants54[0]] = StringDecryptor17.decryptEpsilon("", (byte) 101, 69);
                  "".length();
                  if (-StringDecryptor14.decryptBeta("", (byte) 101, 66).length() > 0) {
                     return;
                  }
                  break;
               }
               case 2: {
                  encodedStrings[constants54[0]] = StringDecryptor18.decryptAlpha("", (byte) 101, 65);
                  "".length();
                  if (StringDecryptor17.decryptDelta("", (byte) 101, 68).length()
                        == ((0x41 ^ 0x5e) & ~(0x1d ^ 2))) {
                     return;
                  }
                  break;
               }
               case 4:
                  encodedStrings[constants54[0]] = StringDecryptor1.decryptDelta("", (byte) 101, 68);
                  break;
               default:
                  break;
            }
            step++;
            "".length();
            if ((7 + 124 - 123 + 156 ^ 68 + 142 - 124 + 74) <= 0) {
               return;
            }
         }
         "".length();
         if (null != null) {
            return;
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public static String decode10(String input) {
      return decryptWithKey(linkedDecrypt(saltHigh & saltLow, seedBits), input);
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Invokes the decrypting method through a call site created by bootstrap
   private static String linkedDecrypt(int salt, long seed) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                  null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(salt, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1,
                  MethodHandles.lookup().findStatic(StringDecrypter2.class, "", bootstrapType()),
                  null);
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

   // Caches a linked value or the linkage error that occurred while creating it
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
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
         if (error != null) {
            throw error;
         }
         return value;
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
