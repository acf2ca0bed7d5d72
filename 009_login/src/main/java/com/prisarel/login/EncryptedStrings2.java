/*
 * Builds its SessionTokenValidator superclass from two strings recovered at class load. The static
 * initializer sizes both arrays and then initStrings fills the Base64 ciphertext table. The
 * constructor's decryptFirst and decryptSecond each link a MutableCallSite once through a
 * bootstrap handle, then invoke its target with a slot and a long. That target, a, turns the long
 * into an eight-byte DES key, decrypts the slot and caches the plaintext. CallSiteCache keeps each
 * linked handle, site or linkage error in one of three atomic cells, and the first stored result
 * wins.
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

public final class EncryptedStrings2 extends SessionTokenValidator {
   private static long cipherKey3;
   /**
    * Plaintext per slot, filled on first use by a; null means the slot is not yet decrypted.
    */
   private static String[] decryptedCache;
   /**
    * Base64 ciphertext per slot, written by initStrings; the slot passed to a indexes both this
    * table and decryptedCache.
    */
   private static String[] encryptedStrings5;
   private static int siteSeedA;
   private static int siteSeedB;
   private static long keyPartA;
   private static long keyPartB;
   private static long keyPartC;
   private static long keyPartD;
   private static int cacheSize4;
   private static int encryptedCount;

   // Decrypts the string at the given slot once and caches it; the name "a" is resolved reflectively in createCallSite.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key depends on the caller's long, mixed with two constants.
      seed = seed ^ 32L ^ 0xf85b82d1567fe66cL;
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            // A failure to get the cipher or key factory surfaces unchecked, without the original
            // exception as cause.
            throw new RuntimeException(ErrorStrings.decrypt("", (byte) 119, 68));
         }

         byte[] keyBytes = new byte[8];
         // Big-endian split: byte p is (seed << 8p) >>> 56, so 0x0102030405060708 gives 01, 02,
         // ..., 08.
         keyBytes[0] = (byte)((int)(seed >>> 56));

         for(int position = 1; position < 8; ++position) {
            keyBytes[position] = (byte)((int)(seed << position * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE; the eight bytes become a DES key.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings5[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   // Bootstrap method: binds the call site to the string decryption method.
   private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // findStatic fails unless the run-time descriptor matches a's (int, long)String
         // signature.
         MethodHandle target = lookup.findStatic(EncryptedStrings2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(DescriptorStrings.decrypt("", (byte) 77, 68), EncryptedStrings2.class.getClassLoader()));
         // asType adapts the handle to the requested type; CallSiteCache.site then requires the
         // target type to equal it exactly.
         return new MutableCallSite(target.asType(type));
      } catch (Exception e) {
         throw new RuntimeException(MessageStrings.decode("", (byte) 77, 67) + name + ErrorStrings.decode("", (byte) 77, 67) + type.toString(), e);
      }
   }

   public EncryptedStrings2() {
      // The pairs keyPartA/B and keyPartC/D hold the same constants, so both keys are equal; the
      // slots are siteSeedB = 0 and siteSeedA = 1.
      super(decryptFirst(siteSeedB, keyPartA ^ keyPartB), decryptSecond(siteSeedA, keyPartC ^ keyPartD));
   }

   /**
    * Called once from the static initializer after the arrays exist; fills encryptedStrings5[0]
    * and [1], the slots the constructor decrypts.
    */
   private static void initStrings() {
      try {
         cipherKey3 = -8065195117632503723L;
         long seed = cipherKey3 ^ 0xf85b82d1567fe66cL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (seed >>> 56);

         for (int position = 1; position < 8; ++position) {
            keyBytes[position] = (byte) (int) (seed << position * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         for (int slot = 0; slot < count; ++slot) {
            switch (slot) {
               case 0:
                  encryptedStrings5[0] = PrimaryStrings.decrypt("", (byte) 16, 68);
                  encryptedStrings5[1] = SecondaryStrings.decode("", (byte) 16, 67);
                  break;
               case 1:
                  encryptedStrings5[0] = AlternateStrings.unmask("", (byte) 16, 65);
                  encryptedStrings5[1] = FallbackStrings.unscramble("", (byte) 16, 66);
                  break;
               case 2:
                  encryptedStrings5[0] = MessageStrings.unmask("", (byte) 16, 65);
                  break;
               case 4:
                  encryptedStrings5[0] = DescriptorStrings.reveal("", (byte) 16, 69);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Rethrows any throwable unchanged; from a static initializer, a non-Error surfaces as
         // ExceptionInInitializerError.
         throw sneakyThrow1(thrown);
      }
   }

   /**
    * Erasure leaves the cast unchecked, so checked throwables escape undeclared; the return type
    * only lets callers write throw.
    */
   private static <T extends Throwable> RuntimeException sneakyThrow1(Throwable thrown) throws T {
      throw (T) thrown;
   }

   static {
      keyPartA = Long.reverse(-6196053095591098359L);
      keyPartB = Long.reverse(288230376151711744L);
      // Rotation: 4 >>> 34 shifts by 2, giving 1, and 4 << -34 shifts by 30 and overflows to 0, so
      // siteSeedA is 1.
      siteSeedA = 4 >>> 34 | 4 << ~34 + 1;
      keyPartC = Long.reverse(-6196053095591098359L);
      keyPartD = Long.reverse(288230376151711744L);
      siteSeedB = Integer.reverse(0);
      // Same pattern: 2^28 >>> 27 is 2 and 2^28 << 5 overflows to 0, so the cache has two slots.
      cacheSize4 = 268435456 >>> 123 | 268435456 << ~123 + 1;
      // 2^20 >>> 19 is 2 and 2^20 << 13 overflows to 0; & ~0 changes nothing, so the table has two
      // slots.
      encryptedCount = (1048576 >>> 147 | 1048576 << -147) & ~0;
      decryptedCache = new String[cacheSize4];
      encryptedStrings5 = new String[encryptedCount];
      initStrings();
   }

   private static String decryptFirst(int slot, long key) {
      // A failed link is stored as well, so later calls rethrow the same LinkageError rather than
      // relinking.
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs exactly (int, long)String, which site has already checked against
         // decryptType.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(slot, key);
      } catch (Throwable thrown) {
         // Rethrows whatever the target threw, including a's checked crypto exceptions, without
         // wrapping.
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 is shared by both decrypt callers, so the bootstrap is looked up once.
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            // Reflective failures become the matching LinkageError through failure.
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(EncryptedStrings2.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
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

   private static String decryptSecond(int slot, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(slot, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   // Lazily linked call sites and handles, holding either the linked value or the linkage failure.
   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }

      /**
       * The ClassCastException and WrongMethodTypeException raised inside the try are wrapped in
       * BootstrapMethodError; Errors pass through unchanged.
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

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         // Only the first writer wins; returning the cell's current content makes racing callers
         // share that first value or error.
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is returned as is; otherwise IllegalAccessException,
         // NoSuchMethodException and NoSuchFieldException map to their matching Errors, and
         // anything else maps to IncompatibleClassChangeError.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               linkageError = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               linkageError = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               linkageError = new NoSuchFieldError(thrown.getMessage());
            }

            // The cause is the exception's own cause if it has one, otherwise the exception
            // itself.
            linkageError.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return linkageError;
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Requires a bootstrap with at least two parameters whose first is a Lookup; identity
            // on the Class in arguments[2] casts the result, so a result of the wrong class ends
            // as BootstrapMethodError.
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
   }
}
