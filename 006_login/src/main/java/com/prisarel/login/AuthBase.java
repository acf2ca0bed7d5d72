/*
 * Holds two strings, first and second, and prints them framed by text that is resolved at runtime.
 * The static initializer runs initStrings, which fills encryptedStrings with five Base64 entries.
 * Method a later DES-decrypts one entry by index and caches the plaintext. Six private helpers
 * each link a call site once through Linkage and then invoke its target with an (int, long) pair.
 * create uses two of these helpers to rewrite the first string, and toString uses three more.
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

public class AuthBase {
   private final String second;
   /**
    * The rotate-style shifts use only the low 5 bits of each distance. seedA is 0; seedC, seedE,
    * seedH and seedJ come out as 1, 2, 3 and 4. These are the int values the helpers pass as their
    * index.
    */
   private static int seedA = Integer.reverse(0) << 182 | Integer.reverse(0) >>> -182;
   private final String first;
   private static long seedB = Long.reverse(7834656296317258172L);
   private static int seedC = Integer.reverse(-2147483648);
   private static long seedD = Long.reverse(7834656296317258172L);
   /**
    * 196 & 31 is 4, so 32 >>> 4 gives 2. The distance -196 masks to 28, and 32 << 28 overflows to
    * 0, so seedE is 2.
    */
   private static int seedE = 32 >>> 196 | 32 << ~196 + 1;
   private static long seedF = Long.reverse(3367085465965726140L);
   private static long seedG = Long.reverse(4755801206503243776L);
   /**
    * The left shift pushes both set bits of 0xC0000000 out, and >>> 30 brings them down to 3. The
    * & ~0 changes nothing.
    */
   private static int seedH = (-1073741824 << 2 | -1073741824 >>> ~2 + 1) & ~0;
   private static long seedI = Long.reverse(7834656296317258172L);
   private static int seedJ = Integer.reverse(536870912);
   private static long seedK = Long.reverse(7834656296317258172L);
   /**
    * 640 >>> 7 is 5, and 640 << 25 overflows to 0, so cacheSize is 5. stringCount works out to 5
    * the same way, which matches the five slots initStrings fills.
    */
   private static int cacheSize = 640 >>> 71 | 640 << -71;
   private static int stringCount = (10485760 >>> 181 | 10485760 << -181) & ~0;
   /**
    * Entries stay null until a decrypts the matching index, so null means "not yet decrypted".
    */
   private static String[] decryptedCache = new String[cacheSize];
   private static String[] encryptedStrings = new String[stringCount];
   /**
    * Set in initStrings before any call to a, because the static initializer runs first.
    */
   private static long cipherKey;

   // Bootstrap for the string call sites: binds them to the static method "a"
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(AuthBase.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)24, 67), AuthBase.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.F("", (byte)24, 70) + name + StringDecoder7.C("", (byte)24, 67) + type.toString(), e);
      }
   }

   /**
    * Must run before a is first used, since a Base64-decodes encryptedStrings[index], and an
    * unfilled slot would be null.
    */
   private static void initStrings() {
      try {
         cipherKey = 4436365462637534580L;
         // The key is mixed with the same constant that a applies to its seed, so both methods
         // build their DES key the same way.
         long key = cipherKey ^ 0x754958d7bf765f88L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // The key bytes are packed big-endian: byte i is bits 63-8i down to 56-8i of key. For i =
         // 1, shifting left by 8 drops the top byte, and >>> 56 keeps the next one.
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With rounds at 1 the loop runs once, and case 0 writes all five entries.
         int rounds = 1;

         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)4, 65);
                  encryptedStrings[1] = StringDecoder7.D("", (byte)4, 68);
                  encryptedStrings[2] = StringDecoder7.D("", (byte)4, 68);
                  encryptedStrings[3] = StringDecoder7.B("", (byte)4, 66);
                  encryptedStrings[4] = StringDecoder7.C("", (byte)4, 67);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)4, 69);
                  encryptedStrings[1] = StringDecoder7.F("", (byte)4, 70);
                  encryptedStrings[2] = StringDecoder7.C("", (byte)4, 67);
                  encryptedStrings[3] = StringDecoder7.F("", (byte)4, 70);
                  encryptedStrings[4] = StringDecoder7.C("", (byte)4, 67);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)4, 68);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.B("", (byte)4, 66);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Passes the original throwable on unchanged, checked or not, instead of wrapping it.
         throw rethrow(thrown);
      }
   }

   // Decrypts the string at the given index once and caches it
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Each caller's seed, XORed with 66 and the constant, yields the 64-bit DES key for that
      // entry. A wrong seed therefore gives a wrong key, and doFinal would fail with a padding
      // error.
      long key = seed ^ 66L ^ 0x754958d7bf765f88L;
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte)40, 66));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   /**
    * Parameter order is swapped relative to the constructor: the argument named first has every
    * match of replaceTarget replaced by replaceValue and becomes the field first. A null first
    * throws NullPointerException.
    */
   public static AuthBase create(String second, String first) {
      return new AuthBase(first.replace(replaceTarget(seedA, seedB), replaceValue(seedC, seedD)), second);
   }

   public AuthBase(String first, String second) {
      this.first = first;
      this.second = second;
   }

   public String getFirst() {
      return this.first;
   }

   @Override
   public String toString() {
      // Builds prefix + first + separator + second + suffix. The prefix's seed is seedF ^ seedG,
      // not a single field.
      return toStringPrefix(seedE, seedF ^ seedG) + this.getFirst() + toStringSeparator(seedH, seedI) + this.getSecond() + toStringSuffix(seedJ, seedK);
   }

   public String getSecond() {
      return this.second;
   }

   /**
    * Generic erasure makes the cast to T a no-op at runtime, so any throwable escapes without
    * being declared. The RuntimeException return type lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String replaceTarget(int index, long seed) {
      // Cell 0 holds this helper's call site. After the first call, later calls skip linking and
      // reuse it.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            // A linkage failure is stored too, so every later call throws the same error instead
            // of retrying.
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long)String type, which Linkage.site already checked
         // against siteType.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 holds the bootstrap handle that all five call-site helpers share, so it is looked
      // up at most once.
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(AuthBase.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            // Reflective failures are turned into the matching LinkageError before being cached.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // Matches the signature of bootstrap: (Lookup, String, MethodType) returning Object.
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      // The (int, long)String shape of every string call site, used both to link and to check the
      // target type.
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String replaceValue(int index, long seed) {
      // Same lazy link-then-invoke pattern as replaceTarget, stored in cell 2.
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String toStringPrefix(int index, long seed) {
      // Cell 3, same pattern as replaceTarget.
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String toStringSeparator(int index, long seed) {
      // Cell 4, same pattern as replaceTarget.
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String toStringSuffix(int index, long seed) {
      // Cell 5, the last of the six cells.
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   static {
      // Runs once at class initialization, before create, toString or any string lookup can reach
      // a.
      initStrings();
   }

   // Lazily linked call sites and method handles, one per cell
   private static final class Linkage {
      /**
       * Six slots: cell 1 holds the bootstrap handle, and cells 0 and 2 to 5 each hold one call
       * site.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(6);
      final Object value;
      final LinkageError error;

      /**
       * Exactly one of value and error is meant to be used: get returns value only when error is
       * null.
       */
      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps the first result stored for a cell. If two threads link at once,
         // both return the winner's entry, and the loser's work is discarded.
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            // A cached failure is rethrown on every call rather than relinking.
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * arguments follows the bootstrap order (lookup, name, type), so arguments[2] is the
       * requested MethodType. The made site must be a CallSite whose target has exactly that type.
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
       * Accepts only a bootstrap whose first parameter is a Lookup and which has at least two
       * parameters. Its result is passed through an identity handle for the Class in arguments[2],
       * which casts it to that type.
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
       * An existing LinkageError cause is returned as is. Otherwise the exception type picks the
       * subclass: IllegalAccessError, NoSuchMethodError or NoSuchFieldError, falling back to
       * IncompatibleClassChangeError.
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

            // The cause is the exception's own cause when there is one, else the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same erased-cast rethrow as AuthBase.rethrow, used by the call-site helpers.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
