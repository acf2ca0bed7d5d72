/*
 * Decrypts one embedded Base64 ciphertext into decodedText while the class initializes, reaching
 * the decrypt method through a call site linked at runtime. The static block runs initStrings to
 * size the arrays and store the ciphertext, then invokeDecrypt builds a MutableCallSite by calling
 * bootstrap through the handle from bootstrapHandle, and invokes its target. The target is method
 * a, which derives an eight-byte DES key from its long argument, decrypts the stored text and
 * caches the result in decryptedCache. CallSiteLinker keeps the call site and the bootstrap handle
 * in two atomic cells, so each is resolved once and shared, and a linkage failure is kept and
 * rethrown on each use.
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

public class StringDecryptor3 {
   /**
    * Integer.reverse moves the sign bit to bit 0, so cacheSize is 1, the length later given to
    * decryptedCache.
    */
   private static int cacheSize = Integer.reverse(Integer.MIN_VALUE);
   public static final int keyVersion;
   private static String[] encryptedStrings;
   public static final int keyRevision;
   private static long keySeed;
   public static final String decodedText;
   /**
    * Same reversal as cacheSize, giving 1, which the static block copies into keyVersion.
    */
   private static int keyVersionValue = Integer.reverse(Integer.MIN_VALUE);
   private static int indexBase = Integer.reverse(0);
   /**
    * Java takes int shift counts mod 32, so this is (-1 >>> 26) | (-1 << 6), which is all ones
    * (-1); masking indexBase (0) with it leaves index 0.
    */
   private static int indexMask = (-1 >>> 58 | -1 << ~58 + 1) & ~0;
   private static long decryptKey = Long.reverse(5269273917378163899L);
   /**
    * 0x80000001 >>> 30 gives 2 and 0x80000001 << 2 gives 4, so keyRevisionValue is 6.
    */
   private static int keyRevisionValue = (-2147483647 >>> 62 | -2147483647 << -62) & ~0;
   public static final long loadTime;
   private static String[] decryptedCache;
   private static int encryptedCount;

   // Links a call site to the static method "a" using the decoded method descriptor
   private static Object bootstrap(MethodHandles.Lookup l, String string, MethodType type) {
      try {
         return new MutableCallSite(
            l.findStatic(StringDecryptor3.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)124, 70), StringDecryptor3.class.getClassLoader()))
               .asType(type)
         );
      } catch (Exception exception) {
         throw new RuntimeException(StringDecoder7.C("", (byte)124, 67) + string + StringDecoder7.E("", (byte)124, 69) + type.toString(), exception);
      }
   }

   private static String a(int i, long first) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's long is XORed with two fixed constants to form the 64-bit key material.
      long key = first ^ 5L ^ 0x9e88290bf7a66669L;
      // Each index is decrypted only on its first request, and later calls return the cached
      // string; both arrays have length 1, so 0 is the only index that does not throw
      // ArrayIndexOutOfBoundsException.
      if (decryptedCache[i] == null) {
         Cipher cipher;
         SecretKeyFactory skf;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("", (byte)19, 67));
         }

         // DES key bytes, most significant byte of the derived key first
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);

         // Byte n is taken by shifting bits 8n upward and keeping the top eight, so key
         // 0x0102030405060708 yields bytes 01 through 08 in order.
         for (int index = 1; index < 8; index++) {
            keyBytes[index] = (byte)(key << index * 8 >>> 56);
         }

         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The stored text is Base64-decoded, decrypted and read as UTF-8 before being cached.
         decryptedCache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
      }

      return decryptedCache[i];
   }

   static {
      // Must run before invokeDecrypt, since method a reads decryptedCache and encryptedStrings;
      // the field initializers above have already run because they come first in the source.
      initStrings();
      keyVersion = keyVersionValue;
      // Decrypts index 0 (indexBase & indexMask) with the bit-reversed constant in decryptKey as
      // the key argument.
      decodedText = invokeDecrypt(indexBase & indexMask, decryptKey);
      keyRevision = keyRevisionValue;
      loadTime = System.currentTimeMillis();
   }

   private static void initStrings() {
      // 129 and -129 reduce to shifts of 1 and 31, so this is 1 | 0 = 1 entry.
      encryptedCount = (2 >>> 129 | 2 << -129) & ~0;
      decryptedCache = new String[cacheSize];
      encryptedStrings = new String[encryptedCount];

      try {
         keySeed = -2508942994600885097L;
         long key = keySeed ^ 0x9e88290bf7a66669L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] cb = new byte[8];
         cb[0] = (byte)(key >>> 56);

         for (int index = 1; index < 8; index++) {
            cb[index] = (byte)(key << index * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(cb)), new IvParameterSpec(new byte[8]));

         int count = 1;
         // With count 1 the loop runs once and only case 0 stores a value.
         for (int index = 0; index < count; index++) {
            switch (index) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)119, 69);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)119, 70);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)119, 65);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)119, 69);
            }
         }
      } catch (Throwable thrown) {
         // Any failure leaves the static initializer unchanged in type, without being wrapped
         // here.
         throw rethrow(thrown);
      }
   }

   // Rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // T is erased, so the cast does nothing at runtime and a checked exception escapes without a
      // throws clause; returning RuntimeException lets callers write throw rethrow(...).
      throw (T) thrown;
   }

   private static String invokeDecrypt(int i, long key) {
      // Cell 0 holds the linked call site; once set, later calls skip linking.
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               0,
               CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()),
               null
            );
         } catch (LinkageError error) {
            // The error is stored, so get() rethrows it on this and every later call instead of
            // linking again.
            linked = CallSiteLinker.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the call shape (int, long) to String exactly, which site() has
         // already checked against decryptType.
         return (String)(
               (CallSite)linked.get())
            .getTarget()
            .invokeExact(i, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 holds the handle to the bootstrap method, found by its (Lookup, String, MethodType)
      // to Object signature.
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               1, MethodHandles.lookup().findStatic(StringDecryptor3.class, "", bootstrapType()), null
            );
         } catch (ReflectiveOperationException exception) {
            // Reflective lookup exceptions are turned into the matching LinkageError so both paths
            // cache the same kind of failure.
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(exception));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   // Lazily resolved links, cached per cell; a linkage failure is cached and rethrown on every use
   private static final class CallSiteLinker {
      /**
       * Two cells: index 0 for the call site, index 1 for the bootstrap handle.
       */
      static final AtomicReferenceArray<StringDecryptor3.CallSiteLinker> cells = new AtomicReferenceArray<>(2);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static StringDecryptor3.CallSiteLinker keep(int cell, Object value, LinkageError error) {
         // compareAndSet lets only the first writer win; reading the cell back gives every racing
         // thread the same stored link.
         cells.compareAndSet(cell, null, new StringDecryptor3.CallSiteLinker(value, error));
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
            Object made = bootstrap.invokeWithArguments(args);
            // The bootstrap result must be a CallSite whose target type equals the requested type
            // in args[2], or linking fails.
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            // Errors pass through as they are; any other throwable is wrapped in
            // BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            // A bootstrap method needs at least two parameters with a Lookup first.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               // Passing the result through identity of the class in args[2] checks it against
               // that type.
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A cause that is already a LinkageError is returned as is.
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

            // The new error's cause is the original cause if present, otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         // Same erased-cast rethrow as the outer rethrow, used for failures from invokeExact.
         throw (T) thrown;
      }
   }
}
