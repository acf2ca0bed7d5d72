/*
 * Holds a table of encrypted strings and decrypts them on demand, caching each result by index.
 * The static initializer sizes both tables, has initStrings fill the encrypted one, and then
 * decrypts decodedLabel through a MutableCallSite. decryptSite links that site once, using
 * decryptHandle and bootstrap, which point it at the method a. The method a builds a key from the
 * seed, decrypts, and stores the plain text. CallSiteLinkage keeps each linking result or error in
 * an atomic cell, so later calls see the same outcome.
 */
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

public class StringDecryptor4 {
   private static long keySeed;
   private static String[] decryptedStrings;
   private static int encryptedCount = Integer.reverse(-2147483648);
   public static final int decryptMode;
   private static long keyPartHigh;
   public static final int moduleVersion;
   private static long keyPartLow;
   /**
    * This is a right rotation by 30 bits. ~30 + 1 is -30, and Java masks int shift counts to five
    * bits, so the left shift is really by 2.
    */
   private static int cacheSize = (1073741824 >>> 30 | 1073741824 << ~30 + 1) & ~0;
   private static int decryptModeCode;
   public static final long loadTimestamp;
   private static int moduleId = Integer.reverse(1610612736);
   public static final String decodedLabel;
   private static String[] encryptedStrings;
   private static int siteIndex;

   static {
      // Another rotation: shift counts are masked to five bits, so 122 acts as 26 and -122 acts as
      // 6.
      decryptModeCode = (134217728 >>> 122 | 134217728 << -122) & ~0;
      siteIndex = Integer.reverse(0);
      keyPartHigh = Long.reverse(-5320287361259198659L);
      keyPartLow = Long.reverse(-6196953087261802496L);
      // Both tables must exist before initStrings writes into them and before decryptSite reads
      // them, and any index passed to a must fit both.
      decryptedStrings = new String[cacheSize];
      encryptedStrings = new String[encryptedCount];
      initStrings();
      moduleVersion = moduleId;
      decryptMode = decryptModeCode;
      // The two key parts are combined by XOR. The result reaches a only through the linked call
      // site, and a mixes it further before building the key.
      decodedLabel = decryptSite(siteIndex, keyPartHigh ^ keyPartLow);
      loadTimestamp = System.currentTimeMillis();
   }

   // Looked up by this name in bootstrap, so the name must stay "a".
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key depends entirely on this mixed seed, so a different seed gives a different key,
      // and doFinal then fails or yields wrong text.
      long mixedSeed = seed ^ 85L ^ 0xfeee8dbe2140230fL;
      // Only the first request for an index runs the cipher. Later requests return the cached
      // string.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)91, 70));
         }

         // The eight key bytes are the big-endian bytes of mixedSeed. For example,
         // 0x0102030405060708 gives the bytes 1 through 8, because each pass shifts byte j to the
         // top and then keeps the top 8 bits.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(mixedSeed >>> 56));
         for (int j = 1; j < 8; j++) {
            keyBytes[j] = (byte)((int)(mixedSeed << j * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE. The IV is a new eight-byte array of zeros.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The stored entry is Base64 text. It is decoded to bytes, decrypted, and read back as
         // UTF-8.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   /**
    * Returns a MutableCallSite whose target is the static method a, adapted with asType to the
    * requested type. Any lookup failure becomes a RuntimeException whose message carries the name
    * and type.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(
               StringDecryptor4.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)51, 67), StringDecryptor4.class.getClassLoader())
            )
            .asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("", (byte)51, 65) + name + StringDecoder7.A("", (byte)51, 65) + type.toString(), e);
      }
   }

   /**
    * Builds its cipher the same way a does, then fills encryptedStrings from StringDecoder7. Each
    * loop pass picks one decoder call by the pass index i and writes slot 0.
    */
   private static void initStrings() {
      try {
         keySeed = -4835559218762132371L;
         long mixedSeed = keySeed ^ 0xfeee8dbe2140230fL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(mixedSeed >>> 56));
         for (int j = 1; j < 8; j++) {
            keyBytes[j] = (byte)((int)(mixedSeed << j * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;
         int i = 0;

         while(i < count) {
            switch(i) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)3, 69);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)3, 70);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)3, 67);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)3, 65);
            }

            ++i;
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * The cast to T is erased at runtime, so a checked throwable escapes without being declared.
    * The RuntimeException return type only lets callers write throw before the call.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Cell 0 caches the call site. It is built by invoking the bootstrap handle with a lookup, a
    * name and decryptType. A LinkageError is stored, so every later call rethrows the same error.
    */
   private static String decryptSite(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(decryptHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact requires the call to match (int, long)String exactly, which is why the
         // arguments are primitives and the result is cast to String.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         // The cast to CallSite and the invocation can throw any Throwable, and pass lets it
         // propagate unwrapped.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the handle to a static method of this class with bootstrapType. Reflective
    * failures are converted to LinkageErrors by failure and then cached.
    */
   private static MethodHandle decryptHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringDecryptor4.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * This is the standard bootstrap shape (Lookup, String, MethodType) returning Object, which is
    * what bootstrap declares.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Caches a linking outcome: either a value or the LinkageError that prevented it.
    */
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<StringDecryptor4.CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static StringDecryptor4.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet stores only the first result for a cell. Threads that lose a race get the
         // stored winner back, not their own result.
         cells.compareAndSet(cell, null, new StringDecryptor4.CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      /**
       * Throws the cached error rather than returning null, so failed linking is never mistaken
       * for a value.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Invokes the bootstrap handle with the given arguments and accepts the result only if it is
       * a CallSite.
       */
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

      /**
       * Accepts a bootstrap only if it takes at least two parameters and the first is a Lookup.
       * The result is passed through an identity handle of the class in arguments[2], so invoke
       * checks and converts it to that type.
       */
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

      /**
       * Reuses a LinkageError cause when there is one. Otherwise it maps the exception type to the
       * matching LinkageError, defaulting to IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            // Each check replaces the error chosen before it, so the last matching test decides
            // the type.
            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            // The cause is the original exception's cause when there is one, and otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Uses the same unchecked rethrow as rethrow, for use inside this nested class.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
