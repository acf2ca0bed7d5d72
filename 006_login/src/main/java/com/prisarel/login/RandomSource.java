/*
 * Supplies random integers and random strings to the login code: randomInt and randomBetween draw
 * from a shared java.util.Random, while randomChars and the string helpers pick each character
 * with a SecureRandom. The static initializer sizes the string caches, fills encodedStrings
 * through initStrings and only then creates both generators. Text held in encodedStrings is
 * decrypted on demand by a and memoized in decodedStrings. The argument-error messages of
 * randomBetween come from call sites built on first use through a bootstrap handle, and each is
 * cached in a Linkage cell: one cell per message helper plus one for the handle.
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
    * Inputs for a, indexed the same way as decodedStrings, so an index passed to a must be valid
    * in both arrays.
    */
   private static String[] encodedStrings;
   /**
    * Per-index cache of decrypted text; a null slot means that index has not been decoded yet.
    */
   private static String[] decodedStrings;
   private static int encodedCount;
   private static int cacheSize;
   private static long cipherKey;
   /**
    * Shared generator behind randomInt and randomBetween; getRandom hands out this same instance.
    */
   private static final Random random;
   /**
    * Used only to pick characters in randomChars.
    */
   private static final SecureRandom secureRandom;
   private static int rangeMaskF;
   private static int zeroValue = (0 >>> 197 | 0 << ~197 + 1) & ~0;
   private static int offsetMask;
   private static int boundMask;
   private static int indexMask;
   private static int equalMessageKey = (0 >>> 73 | 0 << ~73 + 1) & ~0;
   private static long errorSeedD = Long.reverse(-3579453487930284038L);
   private static long errorSeedE = Long.reverse(0x4000000000000000L);
   private static long errorSeedH = Long.reverse(-8191139506357671942L);
   private static long errorSeedK;
   private static int startIndex;

   static {
      rangeMaskF = 1024 >>> 10 | 1024 << ~10 + 1;
      offsetMask = (-1 >>> 135 | -1 << ~135 + 1) & ~0;
      boundMask = (4096 >>> 107 | 4096 << -107) & ~0;
      indexMask = (-1 >>> 76 | -1 << -76) & ~0;
      errorSeedK = Long.reverse(-8191139506357671942L);
      startIndex = (0 >>> 182 | 0 << ~182 + 1) & ~0;
      cacheSize = (0xc0000000 >>> 158 | 0xc0000000 << ~158 + 1) & ~0;
      encodedCount = Integer.reverse(-1073741824);
      // The arrays must exist before initStrings runs, because it stores into encodedStrings; the
      // generators are created afterwards.
      decodedStrings = new String[cacheSize];
      encodedStrings = new String[encodedCount];
      initStrings();
      random = new Random();
      secureRandom = new SecureRandom();
   }

   public static Random getRandom() {
      return random;
   }

   /**
    * Copies the string into a char array and delegates, so every character of the string is a
    * candidate for each position.
    */
   public static String randomStringFrom(String string, int i) {
      return randomChars(string.toCharArray(), i);
   }

   /**
    * A bound of zero returns zeroValue instead of calling nextInt, which rejects non-positive
    * bounds; a negative bound still reaches nextInt and throws IllegalArgumentException.
    */
   public static int randomInt(int bound) {
      return bound == 0 ? zeroValue : random.nextInt(bound);
   }

   /**
    * Appends one character for each value of j from startIndex up to i, each picked uniformly by
    * secureRandom; if i does not exceed startIndex the result is empty, and an empty chars array
    * makes nextInt throw once the loop body runs.
    */
   public static String randomChars(char[] chars, int i) {
      StringBuilder builder = new StringBuilder();
      int j = startIndex;

      while (j < i) {
         builder.append(chars[secureRandom.nextInt(chars.length)]);
         j++;
      }

      return builder.toString();
   }

   /**
    * The spec's characters field is the alphabet and numberOfChars is the length requested.
    */
   public static String randomSpecString(CharsetSpec spec, int numberOfChars) {
      return randomStringFrom(spec.characters, numberOfChars);
   }

   // Looked up by the name "a" from the bootstrap method; decrypts and caches an encoded string.
   private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Once a slot is filled, later calls return it whatever l is, so only the key from the first
      // call for an index is ever used.
      long key = l ^ 2L ^ 0xfc8353dcc81c57b3L;
      if (decodedStrings[i] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // If either engine cannot be obtained, the failure is replaced by a RuntimeException
            // before any key work.
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 24, 70));
         }

         byte[] keyBytes = new byte[8];
         // Unpacks the long into eight bytes, most significant first: a key of 0x0102030405060708
         // gives bytes 01, 02 up to 08.
         keyBytes[0] = (byte) (key >>> 56);

         for (int i2 = 1; i2 < 8; i2++) {
            keyBytes[i2] = (byte) ((int) (key << i2 * 8 >>> 56));
         }

         SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
         // The stored text is Base64-decoded, decrypted, read as UTF-8 and kept in the cache slot.
         decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
      }

      return decodedStrings[i];
   }

   private static void initStrings() {
      try {
         // Runs inside the static initializer before random and secureRandom are assigned, so
         // nothing here may call the random helpers.
         cipherKey = 6910641266440850035L;
         long key = cipherKey ^ 0xfc8353dcc81c57b3L;
         Cipher decryptCipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (key >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
         }

         SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
         decryptCipher.init(2, secretKey, new IvParameterSpec(new byte[8]));

         // The loop runs once with i equal to 0, so only case 0 executes and fills indices 0 to 2;
         // encodedCount must be at least 3 or the array store throws and class initialization
         // fails.
         for (int i = 0; i < 1; i++) {
            switch (i) {
               case 0:
                  encodedStrings[0] = StringDecoder7.F("", (byte) 21, 70);
                  encodedStrings[1] = StringDecoder7.F("", (byte) 21, 70);
                  encodedStrings[2] = StringDecoder7.C("", (byte) 21, 67);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.C("", (byte) 21, 67);
                  encodedStrings[1] = StringDecoder7.E("", (byte) 21, 69);
                  encodedStrings[2] = StringDecoder7.A("", (byte) 21, 65);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.A("", (byte) 21, 65);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.E("", (byte) 21, 69);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Passes the original throwable on unchanged; because this runs during static
         // initialization, a non-Error throwable reaches callers wrapped in
         // ExceptionInInitializerError.
         throw rethrow(thrown);
      }
   }

   /**
    * Has the shape given by bootstrapType. It looks up a static method of this class by a name
    * built from bytes and a descriptor from StringDecoder7, then returns a MutableCallSite whose
    * target is adapted by asType to methodType. Any lookup failure becomes a RuntimeException that
    * names methodName and methodType and carries the cause.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
      try {
         MethodType descriptor = MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 117, 70), RandomSource.class.getClassLoader());
         MethodHandle methodHandle = lookup.findStatic(RandomSource.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), descriptor);
         MutableCallSite callSite = new MutableCallSite(methodHandle.asType(methodType));
         return callSite;
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F("", (byte) 117, 70) + methodName + StringDecoder7.C("", (byte) 117, 67) + methodType.toString(), e);
      }
   }

   /**
    * Checks run in order: equal bounds, then negative start, then non-positive end, all before any
    * swap, so (5, 0) is rejected for its end even though a swap would make it valid.
    */
   public static int randomBetween(int startInclusive, int endExclusive) {
      if (startInclusive == endExclusive) {
         throw new IllegalArgumentException(equalBoundsMessage(equalMessageKey, errorSeedD ^ errorSeedE));
      } else if (startInclusive < 0) {
         throw new IllegalArgumentException(negativeStartMessage(rangeMaskF & offsetMask, errorSeedH));
      } else if (endExclusive <= 0) {
         throw new IllegalArgumentException(nonPositiveEndMessage(boundMask & indexMask, errorSeedK));
      } else {
         // Reversed bounds are accepted: (7, 3) becomes (3, 7).
         if (startInclusive > endExclusive) {
            int i = startInclusive;
            startInclusive = endExclusive;
            endExclusive = i;
         }

         // Both bounds are non-negative here, so the difference cannot overflow; for (3, 7) this
         // is 3 + nextInt(4), giving 3 to 6.
         return startInclusive + randomInt(endExclusive - startInclusive);
      }
   }

   // Throws a checked throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The RuntimeException return type lets callers write throw rethrow(...), so the compiler
      // treats that path as ending; the method itself never returns.
      throw (T) thrown;
   }

   /**
    * On first use this links cell 0: the bootstrap handle is invoked with a fresh lookup, a name
    * and siteType, and the resulting call site is kept. If linking throws a LinkageError, that
    * error is kept instead and rethrown by get on every later call.
    */
   private static String equalBoundsMessage(int key, long seed) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs exactly (int, long) returning String, matching siteType, so the cast
         // and argument types must stay as they are; anything the target throws propagates
         // unchanged through pass.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the bootstrap handle for all three message helpers; reflective failures are
    * converted by failure so they can be cached as a LinkageError.
    */
   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(RandomSource.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   /**
    * Lookup, name and requested type returning Object, the same parameters as bootstrap.
    */
   private static MethodType bootstrapType() {
      Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * Must match the argument and return types used by invokeExact in the message helpers.
    */
   private static MethodType siteType() {
      Class<?>[] parameters = { int.class, long.class };
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking pattern as equalBoundsMessage, cached in cell 2.
    */
   private static String negativeStartMessage(int key, long seed) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same linking pattern as equalBoundsMessage, cached in cell 3.
    */
   private static String nonPositiveEndMessage(int key, long seed) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Lazily linked call sites and method handles, cached per cell.
   private static final class Linkage {
      /**
       * Slots 0, 2 and 3 hold call sites for the message helpers and slot 1 holds the bootstrap
       * handle; a null slot means not yet linked.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet keeps only the first result stored, and returning the stored cell makes
       * racing threads all use that same outcome.
       */
      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A cached linkage failure is thrown again on each access rather than retried.
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * Rejects anything other than a CallSite and any call site whose target type differs from
       * the requested type in arguments[2]; Errors pass through as they are, and other throwables
       * are wrapped in BootstrapMethodError.
       */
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

      /**
       * A LinkageError cause is returned as it is; otherwise the exception type picks the error,
       * for example NoSuchMethodException becomes NoSuchMethodError with the exception itself as
       * cause when it has none.
       */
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

      /**
       * Same trick as rethrow: the caller writes throw pass(...) and the original throwable
       * escapes without being declared.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
