/*
 * Checks a password against a stored record whose fixed pieces (marker, separators, prefix) are
 * held only as Base64 ciphertext and decrypted on demand. The static initializer sets numeric
 * codes and seeds, sizes the two string arrays and fills the encoded entries. Each decode helper
 * links a MutableCallSite through the bootstrap method once, caching it or its LinkageError in an
 * AtomicReferenceArray cell. It then invokes the site's target with an index and seed. The target
 * decrypts that entry and memoizes it in decryptedCache, so class initialization must finish
 * before verify can work.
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

public class StringVault {
   /**
    * Base64 ciphertext per entry, written once by initStrings; four slots.
    */
   private static String[] encodedStrings;
   /**
    * Decrypted text per entry, filled lazily by a() and parallel to encodedStrings.
    */
   private static String[] decryptedCache;
   private static int containsCodeA = Integer.reverse(0);
   private static int containsMaskB;
   private static long containsSeed;
   private static int splitMaskE;
   private static int splitMaskF;
   private static long splitSeedG;
   private static int splitIndex;
   private static int separatorCode;
   private static long separatorSeedJ;
   private static long separatorSeedK;
   private static int partCount;
   private static int lengthFailCode;
   private static int prefixIndex;
   private static int prefixCode;
   private static long prefixSeedP;
   private static long prefixSeedQ;
   private static int prefixFailCode;
   private static int nameIndex;
   private static int checkIndex;
   private static int decryptedSize;
   private static int encodedCount;
   private static long cipherKey;

   /**
    * Bootstrap for each decode helper. It resolves a static method of this class whose name and
    * descriptor are built at run time, adapts it with asType to the requested (int, long) ->
    * String type and wraps it in a MutableCallSite. Any lookup failure becomes a RuntimeException
    * carrying the requested name and type.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(StringVault.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)116, 68), StringVault.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("", (byte)116, 65) + name + StringDecoder7.B("", (byte)116, 66) + type.toString(), e);
      }
   }

   /**
    * Succeeds only when the field count matches, the prefix field matches case-insensitively and
    * the check field equals a double application of LoginTextCipher.wrapCallSite. With the
    * initializer's values the record needs 4 parts: index 1 holds the prefix, index 2 the salt and
    * index 3 the check. Both fail codes are 0, so any mismatch returns false. A null stored value
    * throws NullPointerException at contains.
    */
   public static boolean verify(String password, String stored) {
      // The marker is entry 0 (containsCodeA & containsMaskB is 0 & -1 = 0); if present, the text
      // is split on entry 1 (1 & -1 = 1) and only element 0 is kept.
      if (stored.contains(decodeContains(containsCodeA & containsMaskB, containsSeed))) {
         stored = stored.split(decodeSplitA(splitMaskE & splitMaskF, splitSeedG))[splitIndex];
      }

      // split takes a regular expression and drops trailing empty strings, so a record ending in
      // separators yields fewer parts and fails the count test; the separator is entry 2.
      String[] parts = stored.split(decodeSplitB(separatorCode, separatorSeedJ ^ separatorSeedK));
      if (parts.length != partCount) {
         return lengthFailCode != 0;
      } else if (!parts[prefixIndex].equalsIgnoreCase(decodePrefix(prefixCode, prefixSeedP ^ prefixSeedQ))) {
         return prefixFailCode != 0;
      } else {
         // the stored check part must equal hash(hash(password) + salt part)
         return parts[checkIndex].equals(LoginTextCipher.wrapCallSite(LoginTextCipher.wrapCallSite(password) + parts[nameIndex]));
      }
   }

   /**
    * Runs during class loading. The loop count is set to 1, so only the first case runs and
    * supplies all four entries. Any failure propagates unchanged through rethrow and, being raised
    * in a static initializer, surfaces as an ExceptionInInitializerError.
    */
   private static void initStrings() {
      try {
         cipherKey = 4436340215659083607L;
         long key = cipherKey ^ 0x44295f33d0199d09L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];

         int i;
         // Splits the 64-bit key big-endian: byte 0 takes bits 63–56 and byte 7 takes bits 7–0.
         for(i = 0; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key >>> (7 - i) * 8 & 255L));
         }

         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         i = 1;

         for(int pass = 0; pass < i; ++pass) {
            switch (pass) {
               case 0:
                  encodedStrings[0] = StringDecoder7.E("", (byte)108, 69);
                  encodedStrings[1] = StringDecoder7.E("", (byte)108, 69);
                  encodedStrings[2] = StringDecoder7.D("", (byte)108, 68);
                  encodedStrings[3] = StringDecoder7.F("", (byte)108, 70);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.D("", (byte)108, 68);
                  encodedStrings[1] = StringDecoder7.C("", (byte)108, 67);
                  encodedStrings[2] = StringDecoder7.D("", (byte)108, 68);
                  encodedStrings[3] = StringDecoder7.E("", (byte)108, 69);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.E("", (byte)108, 69);
                  break;
               default:
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.A("", (byte)108, 65);
            }
         }

      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Looked up by its name "a" from the bootstrap method; decrypts and caches one entry.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Each entry's key depends on the seed its decode helper passes, mixed with fixed constants.
      long key = seed ^ 61L ^ 0x44295f33d0199d09L;
      // Only the first request for an index decrypts. Later calls return the cached string; two
      // threads arriving first at once may both decrypt and store.
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte)41, 66));
         }

         byte[] keyBytes = new byte[8];

         // Same big-endian byte split as in initStrings.
         for(int i = 0; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key >>> (7 - i) * 8 & 255L));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // An index outside 0..3 throws ArrayIndexOutOfBoundsException, since both arrays hold
         // four slots.
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   /**
    * Unchecked throw: the cast to T is erased, so a checked Throwable escapes without being
    * declared. The RuntimeException return type only lets callers write throw rethrow(...).
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Links cell 0 on first use and invokes the site's target with (code, seed). invokeExact works
    * because site() has already checked that the target type equals decodeType(). A linking
    * failure is cached and rethrown on this and every later call.
    */
   private static String decodeContains(int code, long seed) {
      CallSiteLinkage linked = StringVault.CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = StringVault.CallSiteLinkage.keep(0, StringVault.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = StringVault.CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, seed);
      } catch (Throwable thrown) {
         throw StringVault.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the bootstrap handle shared by all four decode helpers. A reflective lookup
    * failure is converted by failure() into the matching LinkageError before caching.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = StringVault.CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = StringVault.CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringVault.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = StringVault.CallSiteLinkage.keep(1, null, StringVault.CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = StringVault.CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decodeType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking pattern as decodeContains, using cell 2.
    */
   private static String decodeSplitA(int code, long seed) {
      CallSiteLinkage linked = StringVault.CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = StringVault.CallSiteLinkage.keep(2, StringVault.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = StringVault.CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, seed);
      } catch (Throwable thrown) {
         throw StringVault.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same linking pattern as decodeContains, using cell 3.
    */
   private static String decodeSplitB(int code, long seed) {
      CallSiteLinkage linked = StringVault.CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = StringVault.CallSiteLinkage.keep(3, StringVault.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = StringVault.CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, seed);
      } catch (Throwable thrown) {
         throw StringVault.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Same linking pattern as decodeContains, using cell 4.
    */
   private static String decodePrefix(int code, long seed) {
      CallSiteLinkage linked = StringVault.CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = StringVault.CallSiteLinkage.keep(4, StringVault.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = StringVault.CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(code, seed);
      } catch (Throwable thrown) {
         throw StringVault.CallSiteLinkage.pass(thrown);
      }
   }

   static {
      containsMaskB = Integer.reverse(-1);
      containsSeed = Long.reverse(6263878744462625212L);
      splitMaskE = Integer.reverse(Integer.MIN_VALUE);
      // Shift distances are taken mod 32: -1 >>> 19 | -1 << 13 sets every bit, giving -1, and
      // splitMaskE is reverse(MIN_VALUE) = 1.
      splitMaskF = -1 >>> 211 | -1 << ~211 + 1;
      splitSeedG = Long.reverse(6263878744462625212L);
      splitIndex = Integer.reverse(0);
      // Integer.reverse moves bit k to bit 31-k, so reverse(1 << 30) = 2 and reverse(0xC0000000) =
      // 3.
      separatorCode = Integer.reverse(1073741824);
      separatorSeedJ = Long.reverse(-1518341411633591876L);
      separatorSeedK = Long.reverse(-4899916394579099648L);
      // Both shift distances are 0 mod 32, so partCount is 4 | 4 = 4.
      partCount = 4 >>> 160 | 4 << -160;
      lengthFailCode = 0 >>> 21 | 0 << -21;
      // 256 >>> 8 gives 1 while 256 << 24 overflows to 0, so prefixIndex is 1.
      prefixIndex = (256 >>> 136 | 256 << -136) & ~0;
      prefixCode = Integer.reverse(-1073741824);
      prefixSeedP = Long.reverse(-1518341411633591876L);
      prefixSeedQ = Long.reverse(-4899916394579099648L);
      prefixFailCode = Integer.reverse(0);
      nameIndex = Integer.reverse(1073741824);
      // 393216 is 3 << 17; >>> 17 gives 3 and << 15 pushes every bit out, so checkIndex is 3.
      checkIndex = (393216 >>> 49 | 393216 << -49) & ~0;
      // 1 << 23 shifted right by 21 gives 4, matching encodedCount = reverse(1 << 29) = 4.
      decryptedSize = (8388608 >>> 213 | 8388608 << ~213 + 1) & ~0;
      encodedCount = Integer.reverse(536870912);
      decryptedCache = new String[decryptedSize];
      encodedStrings = new String[encodedCount];
      // Must follow both array allocations because initStrings writes into encodedStrings.
      initStrings();
   }

   /**
    * Memo of a linked value or the LinkageError that linking raised. Cells 0, 2, 3 and 4 hold call
    * sites and cell 1 holds the bootstrap handle.
    */
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps the first stored result, so racing threads share one value; the
         // read-back returns that winner, not necessarily this call's object.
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

      /**
       * Calls the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
       * type equals arguments[2]. Errors pass through; other throwables become
       * BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (made instanceof CallSite) {
               if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                  throw new WrongMethodTypeException();
               }

               return made;
            } else {
               throw new ClassCastException();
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

      /**
       * A LinkageError cause is returned as is. Otherwise IllegalAccessException,
       * NoSuchMethodException and NoSuchFieldException map to their matching errors, and anything
       * else maps to IncompatibleClassChangeError.
       */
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

            // Uses the original cause when there is one, else the reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same unchecked throw as rethrow, so invokeExact's Throwable reaches callers unwrapped.
       */
      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
