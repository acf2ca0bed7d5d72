/*
 * Produces random integers in a range and random strings from a character set: integers come from
 * one shared java.util.Random and string characters from a SecureRandom. Argument errors in
 * randomBetween fetch their message lazily through call sites. Each message helper links a
 * MutableCallSite on first use, caches it in a CallSiteCache slot and invokes its target with an
 * index and a seed. Method a decrypts the Base64 text at that index in encryptedStrings with a DES
 * key derived from the seed and caches the plain text in decryptedStrings. The static initializer
 * must fill encryptedStrings before any message is requested.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class RandomSource {

   /**
    * Per-index cache of plain text filled by a; a null slot means that message has not been
    * decrypted yet.
    */
   private static String[] decryptedStrings;
   /**
    * Base64 ciphertext per message index, filled once by initEncryptedStrings and read by a.
    */
   private static String[] encryptedStrings;
   private static final Random random = new Random();
   private static final SecureRandom secureRandom = new SecureRandom();
   private static int intMinValue = Integer.reverse(Integer.MIN_VALUE);
   private static int intMaxValue = Integer.reverse(-1);
   /**
    * The three seed fields hold the same reversed constant, and each is passed with a different
    * message index.
    */
   private static long messageSeedC = Long.reverse(-6386754663817570350L);
   /**
    * 2^20 >>> 19 is 2, and a shift by -19 uses only the low five bits (13), giving 2^33, which
    * overflows int to 0; the OR is therefore 2, the index for the third message.
    */
   private static int messageSize = 1048576 >>> 19 | 1048576 << -19;
   private static long messageSeedB = Long.reverse(-6386754663817570350L);
   private static int startIndex = Integer.reverse(0);
   /**
    * 0xC0000000 reversed is 3, so both string arrays get three slots, matching indices 0, 1 and 2
    * used by the message helpers.
    */
   private static int encryptedCount = Integer.reverse(-1073741824);
   private static int decryptedCount = Integer.reverse(-1073741824);
   private static long messageSeedA = Long.reverse(-6386754663817570350L);
   private static int initialIndex = Integer.reverse(0);
   private static long cipherKeyLong;
   private static int zero = Integer.reverse(0);

   static {
      // Both arrays must exist before initEncryptedStrings writes into encryptedStrings.
      decryptedStrings = new String[decryptedCount];
      encryptedStrings = new String[encryptedCount];
      initEncryptedStrings();
   }


   /**
    * Returns a value in [min, max): for (5, 2) the bounds swap to 2 and 5, and the result is 2 +
    * nextInt(3), so 2, 3 or 4. The checks run before the swap, so every argument is required to be
    * non-negative and max positive even when reversed.
    */
   public static int randomBetween(int min, int max) {
      if (min == max) {
         throw new IllegalArgumentException(equalBoundsMessage(initialIndex, messageSeedA));
      } else if (min < 0) {
         throw new IllegalArgumentException(negativeMinMessage(intMinValue & intMaxValue, messageSeedC));
      } else if (max <= 0) {
         throw new IllegalArgumentException(nonPositiveMaxMessage(messageSize, messageSeedB));
      } else {
         if (min > max) {
            int swap = max;
            max = min;
            min = swap;
         }
         // Both bounds are non-negative and unequal here, so max - min is positive and cannot
         // overflow, and the zero branch of randomBelow is not reached.
         return min + randomBelow(max - min);
      }
   }

   public static int randomBelow(int bound) {
      // A zero bound yields 0 instead of letting Random.nextInt reject it; a negative bound still
      // makes nextInt throw IllegalArgumentException.
      return bound == 0 ? zero : random.nextInt(bound);
   }

   /**
    * A length of zero or less yields an empty string; an empty chars array with a positive length
    * makes SecureRandom.nextInt(0) throw IllegalArgumentException.
    */
   public static String randomString(char[] chars, int length) {
      StringBuilder builder = new StringBuilder();
      for (int index = startIndex; index < length; ++index) {
         builder.append(chars[secureRandom.nextInt(chars.length)]);
      }
      return builder.toString();
   }

   public static String randomString(String chars, int length) {
      return randomString(chars.toCharArray(), length);
   }

   public static String randomString(CharSetHolder holder, int length) {
      return randomString(holder.chars, length);
   }

   /**
    * Exposes the same Random used by randomBelow, so any reseeding by a caller changes later
    * integer results.
    */
   public static Random getRandom() {
      return random;
   }

   private static void initEncryptedStrings() {
      try {
         cipherKeyLong = 5470089877906111138L;
         long key = cipherKeyLong ^ 0x91e9b979f811f39aL;
         Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         // Spread the key's eight bytes, most significant first
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int index = 1; index < 8; ++index) {
            keyBytes[index] = (byte)((int)(key << index * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, as in a.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         // With one round only case 0 runs, which fills all three slots of encryptedStrings.
         int rounds = 1;

         for (int step = 0; step < rounds; step++) {
            switch (step) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.F("", (byte) 80, 70);
                  encryptedStrings[1] = StringDecoder7.A("", (byte) 80, 65);
                  encryptedStrings[2] = StringDecoder7.A("", (byte) 80, 65);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.A("", (byte) 80, 65);
                  encryptedStrings[1] = StringDecoder7.B("", (byte) 80, 66);
                  encryptedStrings[2] = StringDecoder7.D("", (byte) 80, 68);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.E("", (byte) 80, 69);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.D("", (byte) 80, 68);
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Any failure is passed on unchanged, so loading the class fails instead of leaving the
         // ciphertext slots empty.
         throw rethrow(thrown);
      }
   }

   // Looked up by this name from the bootstrap method
   private static String a(int index, long seed)
         throws InvalidAlgorithmParameterException,
         InvalidKeyException,
         InvalidKeySpecException,
         BadPaddingException,
         IllegalBlockSizeException {
      // The per-call seed is mixed with the same XOR constant the initializer uses, then split
      // into eight big-endian key bytes (7 << 3 is a 56-bit shift).
      long key = seed ^ 0x47L;
      key ^= 0x91e9b979f811f39aL;
      // Decryption happens only on the first request for an index; later calls return the cached
      // text, and an index of 3 or more throws ArrayIndexOutOfBoundsException.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 63, 67));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> (7 << 3)));

         for(int position = 1; position < 8; ++position) {
            keyBytes[position] = (byte)((int)(key << position * 8 >>> (7 << 3)));
         }

         SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         cipher.init(2, secretKey, iv);
         byte[] plain = cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index]));
         String text = new String(plain, StandardCharsets.UTF_8);
         decryptedStrings[index] = text;
      }

      return decryptedStrings[index];
   }

   // Rethrows any throwable without wrapping it
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // Returning RuntimeException lets callers write throw rethrow(x), so the compiler treats the
      // path as ending while checked exceptions pass through undeclared.
      throw (T) thrown;
   }

   /**
    * Uses cache slot 0; the first call links the site and later calls reuse it. A LinkageError
    * raised while linking is stored, so every later call rethrows that same error.
    */
   private static String equalBoundsMessage(int value, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", messageSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, (Object)null, error);
         }
      }

      Object target = ((CallSite)linked.get()).getTarget();

      String message;
      try {
         // invokeExact requires the target type to be exactly (int, long)String, which
         // CallSiteCache.site verifies before the site is cached.
         message = (String)((MethodHandle)target).invokeExact(value, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }

      return message;
   }

   /**
    * Slot 1 holds the bootstrap handle shared by all three message helpers; lookup failures are
    * converted to a LinkageError and cached like link errors.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(RandomSource.class, "", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, (Object)null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Matches the (Lookup, String, MethodType) parameters of bootstrap, returning Object so site
    * can check the result's class itself.
    */
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType messageSiteType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking and invocation steps as equalBoundsMessage, using cache slot 2.
    */
   private static String negativeMinMessage(int value, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", messageSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, (Object)null, error);
         }
      }

      Object target = ((CallSite)linked.get()).getTarget();

      String message;
      try {
         message = (String)((MethodHandle)target).invokeExact(value, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }

      return message;
   }

   /**
    * Same linking and invocation steps as equalBoundsMessage, using cache slot 3.
    */
   private static String nonPositiveMaxMessage(int value, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", messageSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(3, (Object)null, error);
         }
      }

      Object target = ((CallSite)linked.get()).getTarget();

      String message;
      try {
         message = (String)((MethodHandle)target).invokeExact(value, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }

      return message;
   }

   private static Object bootstrap(Lookup lookup, String name, MethodType type) {
      try {
         MethodHandle handle = lookup.findStatic(RandomSource.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)124, 67),
                     RandomSource.class.getClassLoader()));
         // asType adapts the found handle to the requested call-site type, and the result is
         // wrapped in a MutableCallSite whose target the helpers read on each call.
         handle = handle.asType(type);
         return new MutableCallSite(handle);
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.C("", (byte)124, 67) + name
               + StringDecoder7.F("", (byte)124, 70) + type.toString(), e);
      }
   }

   // Caches each linked call site or the error raised while linking it
   private static final class CallSiteCache {
      /**
       * Four slots: 0, 2 and 3 hold the call sites of the three message helpers, and 1 holds the
       * bootstrap handle.
       */
      static final AtomicReferenceArray<CallSiteCache> cells;
      final Object value;
      /**
       * When non-null, value is unused and get throws this error.
       */
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         // compareAndSet against null means the first thread to link a slot wins; a losing thread
         // receives the winner's entry, so every caller sees one result per slot.
         cells.compareAndSet(cell, (CallSiteCache)null, new CallSiteCache(value, error));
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
       * arguments are the lookup, the name and the site type, so arguments[2] is the type that the
       * call site's target must equal.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (made instanceof CallSite) {
               CallSite callSite = (CallSite)made;
               if (callSite.getTarget().type().equals(arguments[2])) {
                  return made;
               } else {
                  throw new WrongMethodTypeException();
               }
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
            // The bootstrap handle needs at least two parameters with Lookup first; its result is
            // passed through an identity handle typed by arguments[2].
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == Lookup.class) {
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
       * An existing LinkageError cause is returned as is; otherwise the exception maps to the
       * matching error: IllegalAccessException to IllegalAccessError, NoSuchMethodException to
       * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
       * IncompatibleClassChangeError, with the original's cause, or the original itself, attached.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            Object error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return (LinkageError)error;
         }
      }

      /**
       * Same unchecked rethrow as RandomSource.rethrow, used to pass exceptions from invokeExact
       * out unchanged.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }

      static {
         cells = new AtomicReferenceArray<>(4);
      }
   }
}
