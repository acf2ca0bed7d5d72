/*
 * Holds the outcome of a request as a body byte array, a status code and an optional error, and
 * builds its toString text from four pieces kept encrypted in the class. The static block sets an
 * index and key for each piece, allocates the two string arrays and fills the encrypted slots.
 * Each stringSite method links a call site once through CallSiteLinkage, and the bootstrap binds
 * that site to a. On its first call for an index, a decrypts that slot and caches the plain text.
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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DecodedResult {

   /**
    * Plain-text cache indexed like encodedStrings; a null slot means that index has not been
    * decrypted yet.
    */
   private static String[] decodedStrings;
   private static String[] encodedStrings;
   private static long keySeed;
   private static int decodedCount;
   private static int encodedCount;
   /**
    * Each toString piece has an index into the string arrays and a key, which for three of the
    * pieces is XORed with a mask before being passed as the seed to a.
    */
   private static int bodyPrefixIndex;
   private static long bodyPrefixKey;
   private static long bodyPrefixMask;
   private static int statusPrefixIndex;
   private static long statusPrefixKey;
   private static int errorPrefixIndex;
   private static long errorPrefixKey;
   private static long errorPrefixMask;
   private static int suffixIndex;
   private static long suffixKey;
   private static long suffixMask;
   private static int zeroStatusFlag;
   private static int nonZeroStatusFlag = Integer.reverse(Integer.MIN_VALUE);

   static {
      zeroStatusFlag = Integer.reverse(0);
      bodyPrefixIndex = Integer.reverse(0);
      bodyPrefixKey = Long.reverse(-1782810659833679831L);
      bodyPrefixMask = Long.reverse(-7782220156096217088L);
      statusPrefixIndex = (1048576 >>> 116 | 1048576 << ~116 + 1) & ~0;
      statusPrefixKey = Long.reverse(8305252505476231209L);
      errorPrefixIndex = Integer.reverse(1073741824);
      errorPrefixKey = Long.reverse(-1782810659833679831L);
      errorPrefixMask = Long.reverse(-7782220156096217088L);
      suffixIndex = (786432 >>> 114 | 786432 << ~114 + 1) & ~0;
      suffixKey = Long.reverse(-1782810659833679831L);
      suffixMask = Long.reverse(-7782220156096217088L);
      decodedCount = Integer.reverse(536870912);
      encodedCount = 33554432 >>> 183 | 33554432 << -183;
      // Both arrays must exist before initEncodedStrings runs, since it writes straight into
      // encodedStrings.
      decodedStrings = new String[decodedCount];
      encodedStrings = new String[encodedCount];
      initEncodedStrings();
   }

   /**
    * Stored as given with no copy, so the caller and getBody share the same array.
    */
   private final byte[] body;
   private final int statusCode;
   private final Throwable error;

   public DecodedResult(byte[] body, int statusCode) {
      this(body, statusCode, null);
   }

   /**
    * The error may be null, and the two-argument constructor always passes null.
    */
   public DecodedResult(byte[] body, int statusCode, Throwable error) {
      this.body = body;
      this.statusCode = statusCode;
      this.error = error;
   }

   public byte[] getBody() {
      return body;
   }

   public int getStatusCode() {
      return statusCode;
   }

   public Throwable getError() {
      return error;
   }

   // The flag values make this true exactly when a status code is present
   public boolean isFlagged() {
      return statusCode != 0
         ? (nonZeroStatusFlag & 1) != 0
         : (zeroStatusFlag & 1) != 0;
   }

   /**
    * A null body yields null; otherwise the bytes are decoded as UTF-8, and malformed sequences
    * become replacement characters.
    */
   public String getBodyAsString() {
      return body == null ? null : new String(body, StandardCharsets.UTF_8);
   }

   @Override
   public String toString() {
      // The first toString links each site and decrypts its piece; later calls reuse the cached
      // sites and texts. A null body prints as "null" through Arrays.toString, and so does a null
      // error.
      return stringSite0(bodyPrefixIndex, bodyPrefixKey ^ bodyPrefixMask) + Arrays.toString(getBody())
            + stringSite1(statusPrefixIndex, statusPrefixKey) + getStatusCode()
            + stringSite2(errorPrefixIndex, errorPrefixKey ^ errorPrefixMask) + getError()
            + stringSite3(suffixIndex, suffixKey ^ suffixMask);
   }

   // Decrypts and caches the string at the given index; the bootstrap method finds it by the name "a"
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The seed is mixed with two constants to give the 64-bit key; callers pass the XOR of their
      // key and mask fields as the seed.
      long key = seed ^ 0x29L ^ 0xe0c0792e626d8a5bL;
      // Concurrent first calls for one index can each decrypt the slot, and the last write stands.
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            // A failure to obtain either engine becomes an unchecked exception, so the declared
            // checked exceptions cover only key and decryption errors.
            throw new RuntimeException(StringDecoder7.A("", (byte) 115, 65));
         }
         // The key is split into 8 bytes, most significant first: byte 0 holds bits 63–56, and for
         // byteIndex 3 the left shift by 24 drops the top three bytes, so >>> 56 leaves bits
         // 39–32.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
            keyBytes[byteIndex] = (byte) (int) (key << byteIndex * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes; the slot text is
         // Base64-decoded before decryption, and the result is read as UTF-8.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   /**
    * Fills the encrypted slots that a reads later; it runs once, from the static block.
    */
   private static void initEncodedStrings() {
      try {
         keySeed = -7778091002908884249L;
         long key = keySeed ^ 0xe0c0792e626d8a5bL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
            keyBytes[byteIndex] = (byte) (int) (key << byteIndex * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With count set to 1, the loop body runs for step 0, which fills slots 0 to 3.
         int count = 1;
         for (int step = 0; step < count; step++) {
            switch (step) {
               case 0:
                  encodedStrings[0] = StringDecoder7.F("", (byte) 56, 70);
                  encodedStrings[1] = StringDecoder7.F("", (byte) 56, 70);
                  encodedStrings[2] = StringDecoder7.B("", (byte) 56, 66);
                  encodedStrings[3] = StringDecoder7.C("", (byte) 56, 67);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.C("", (byte) 56, 67);
                  encodedStrings[1] = StringDecoder7.B("", (byte) 56, 66);
                  encodedStrings[2] = StringDecoder7.E("", (byte) 56, 69);
                  encodedStrings[3] = StringDecoder7.D("", (byte) 56, 68);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.F("", (byte) 56, 70);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.C("", (byte) 56, 67);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Any failure, checked or not, leaves unwrapped through rethrow, so it propagates out of
         // the static block and the class fails to initialize.
         throw rethrow(thrown);
      }
   }

   /**
    * Looks up the static method a under the descriptor returned by StringDecoder7.A, adapts it
    * with asType to the requested call type and wraps it in a MutableCallSite. A lookup failure
    * becomes a RuntimeException that carries the site name and type.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(DecodedResult.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 114, 65),
                     DecodedResult.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("", (byte) 114, 66) + name
               + StringDecoder7.F("", (byte) 114, 70) + type.toString(), e);
      }
   }

   /**
    * The unchecked cast to T lets any Throwable, checked ones included, be thrown without being
    * declared or wrapped; the return type only lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Cell 0 caches this site. On the first call it is built through the bootstrap handle with
    * stringType; if linking throws a LinkageError, that error is cached instead, and later calls
    * rethrow it.
    */
   private static String stringSite0(int arg0, long arg1) {
      CallSiteLinkage cell = CallSiteLinkage.cells.get(0);
      if (cell == null) {
         try {
            cell = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                     stringType()), null);
         } catch (LinkageError error) {
            cell = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the call's static types to be exactly (int, long) returning String,
         // which the parameters and the cast supply; anything thrown passes through unwrapped.
         return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 1 holds the bootstrap handle shared by all four sites, so the lookup runs once, and a
    * reflective failure is turned by failure into the matching LinkageError and cached.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
      if (cell == null) {
         try {
            cell =
                  CallSiteLinkage.keep(
                     1, MethodHandles.lookup().findStatic(DecodedResult.class, "", bootstrapType()), null
                  );
         } catch (ReflectiveOperationException error) {
            cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            cell = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)cell.get();
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
   }

   private static MethodType stringType() {
      return MethodType.methodType(String.class, int.class, long.class);
   }

   /**
    * Works like stringSite0 but caches in cell 2; stringSite2 and stringSite3 use cells 3 and 4,
    * so each of the five cells has one user.
    */
   private static String stringSite1(int arg0, long arg1) {
      CallSiteLinkage cell = CallSiteLinkage.cells.get(2);
      if (cell == null) {
         try {
            cell = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                     stringType()), null);
         } catch (LinkageError error) {
            cell = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite2(int arg0, long arg1) {
      CallSiteLinkage cell = CallSiteLinkage.cells.get(3);
      if (cell == null) {
         try {
            cell = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                     stringType()), null);
         } catch (LinkageError error) {
            cell = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite3(int arg0, long arg1) {
      CallSiteLinkage cell = CallSiteLinkage.cells.get(4);
      if (cell == null) {
         try {
            cell = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "",
                     stringType()), null);
         } catch (LinkageError error) {
            cell = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * The result of a one-time linking step for one slot: either a value or the LinkageError that
    * linking raised.
    */
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
      final LinkageError error;
      final Object value;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet stores the new entry only while the slot is empty, and the slot is then read
       * back, so threads racing on first use all get whichever entry landed first.
       */
      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         CallSiteLinkage linkage = new CallSiteLinkage(value, error);
         cells.compareAndSet(cell, null, linkage);
         return cells.get(cell);
      }

      /**
       * A cached failure is thrown again on every call instead of being retried.
       */
      Object get() {
         if (error != null) {
            throw error;
         } else {
            return value;
         }
      }

      /**
       * The arguments must be lookup, name and type in that order. The result must be a CallSite
       * whose target type equals arguments[2]. Errors pass through unchanged, and other throwables
       * are wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else {
               if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                  throw new WrongMethodTypeException();
               }

               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Needs a bootstrap handle with at least two parameters and a Lookup first; its result is
       * passed through an identity handle for the class in arguments[2], which casts it to that
       * class.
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
       * Uses a LinkageError that is already the cause; otherwise it maps IllegalAccessException,
       * NoSuchMethodException and NoSuchFieldException to their Error counterparts and everything
       * else to IncompatibleClassChangeError. Example: a NoSuchMethodException with no cause
       * becomes a NoSuchMethodError with the same message, and its cause is that exception.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         LinkageError error;
         if (thrown.getCause() instanceof LinkageError) {
            error = (LinkageError)thrown.getCause();
         } else {
            error = new IncompatibleClassChangeError(thrown.getMessage());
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
         }

         return error;
      }

      /**
       * Uses the same unchecked-cast rethrow as rethrow, for the site methods.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
