/*
 * Decrypts a string constant for this class and publishes it as decodedTitle, along with a few
 * integer constants and the time the class was loaded. The static initializer sizes both string
 * arrays, fills encodedStrings through initEncodedStrings, then calls linkSite. linkSite builds,
 * once, a MutableCallSite through the bootstrap method c and invokes it with an index and key. The
 * call site's target decrypts Base64 text with a DES key derived from that long and caches the
 * result per index. Linkage keeps the call site and the bootstrap handle, or the error from
 * creating them, in a two-slot atomic array.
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

public class StringCipher3 {

   /**
    * Cache of decrypted results, filled lazily by a; a null slot means that index is not decrypted
    * yet.
    */
   private static String[] decodedStrings;
   private static long keyBits;
   private static int shiftBlock;
   /**
    * Java masks an int rotation distance to its low five bits, so 33 acts as 1 and 2 rotated right
    * by one gives a cache size of 1.
    */
   private static int cacheSize = Integer.rotateRight(2, 33);
   private static int decryptModeValue;
   /**
    * Base64 ciphertexts, indexed the same way as decodedStrings.
    */
   private static String[] encodedStrings;
   private static int mask;
   private static long seed;
   private static int keyIndex;
   /**
    * The distance -82 masks to 14, so 2^18 rotated left by 14 wraps around to bit 0, giving 1; the
    * and with -1 leaves it unchanged.
    */
   private static int encodedCount = Integer.rotateLeft(262144, -82) & -1;
   public static final int decryptMode;
   public static final String decodedTitle;
   public static final int blockOffset;
   public static final long startTime;


   static {
      // Reversing 2^30 moves bit 30 to bit 1, so the value is 2.
      decryptModeValue = Integer.reverse(1073741824);
      keyIndex = Integer.reverse(0);
      mask = Integer.rotateLeft(-1, 46);
      seed = Long.reverse(6744135379387117608L);
      // 209 masks to 17, and 786432 is 3·2^18, so rotating right by 17 gives 6.
      shiftBlock = Integer.rotateRight(786432, 209);
      decodedStrings = new String[cacheSize];
      // Both arrays must exist before initEncodedStrings writes slot 0 and before linkSite reads
      // both arrays through a.
      encodedStrings = new String[encodedCount];
      initEncodedStrings();
      decryptMode = decryptModeValue;
      decodedTitle = linkSite(keyIndex & mask, seed);
      blockOffset = shiftBlock;
      startTime = System.currentTimeMillis();
   }

   // Decrypts the encoded string at the given index once and caches the result.
   // The name is looked up reflectively by the bootstrap method c.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException,
                                                       InvalidKeyException,
                                                       InvalidKeySpecException,
                                                       BadPaddingException,
                                                       IllegalBlockSizeException {
      // XOR is its own inverse, so the same caller key always maps to the same DES key; this
      // mixing adds 26, which initEncodedStrings does not.
      key = 26L ^ (key ^ 0xdaec9bc19bf14dffL);
      // decodedStrings has only one slot, so any index other than 0 throws
      // ArrayIndexOutOfBoundsException.
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            // The cipher transformation name is built from byte values at run time.
            cipher = Cipher.getInstance(
               new String(
                  new byte[]{
                     (byte)(35 + 33),
                     69,
                     83,
                     (byte)(35 + 12),
                     (byte)(3 + 64),
                     (byte)(24 + 42),
                     (byte)(28 + 39),
                     (byte)(46 + 1),
                     (byte)(27 + 53),
                     (byte)(28 + 47),
                     (byte)(14 + 53),
                     (byte)(78 + 5),
                     (byte)(6 + 47),
                     (byte)(61 + 19),
                     (byte)(49 + 48),
                     (byte)(68 + 32),
                     (byte)(60 + 40),
                     (byte)(88 + 17),
                     (byte)(101 + 9),
                     (byte)(10 + 93)
                  },
                  StandardCharsets.UTF_8
               )
            );
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte)(35 + 34), 83}, StandardCharsets.UTF_8));
         } catch (Exception ex) {
            // A failure to obtain the cipher or the key factory becomes an unchecked exception
            // whose message comes from StringDecoder7.A.
            throw new RuntimeException(
               StringDecoder7.A(
                  "\u0134\u0141\u0140\u0103\u0143\u013f\u013a\u0143\u014e\u013d\u010a\u0148\u014c\u0145\u0148\u014e\u0110\u04a6\u049a\u048d\u04a2\u0498\u0487\u0499\u049e\u04a8\u04a6\u04a6\u04b1", (byte)41, 65
               )
            );
         }

         // Derive the 8-byte DES key from the 64-bit key, most significant byte first
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int j = 1; j < 8; ++j) {
            // For key 0x0102030405060708 and j = 3, shifting left by 24 and then right by 56
            // leaves 0x04, the fourth byte.
            keyBytes[j] = (byte)((int)(key << j * 8 >>> 56));
         }

         // The IV is eight zero bytes, so the same key and ciphertext always give the same
         // plaintext.
         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The text is Base64-decoded before decryption; a wrong key or corrupt data surfaces as
         // the declared BadPaddingException or IllegalBlockSizeException.
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   private static void initEncodedStrings() {
      try {
         // Only the fixed constant is mixed in here, so this key differs from the one a derives
         // for the same long.
         keyBits = 1445305434761062816L;
         long key = keyBits ^ 0xdaec9bc19bf14dffL;

         Cipher cipher = Cipher.getInstance(
            new String(
               new byte[]{
                  (byte)(20 + 48),
                  (byte)(10 + 59),
                  (byte)(42 + 41),
                  (byte)(35 + 12),
                  (byte)(39 + 28),
                  (byte)(22 + 44),
                  (byte)(37 + 30),
                  (byte)(22 + 25),
                  (byte)(73 + 7),
                  (byte)(23 + 52),
                  (byte)(60 + 7),
                  (byte)(2 + 81),
                  (byte)(16 + 37),
                  (byte)(40 + 40),
                  (byte)(19 + 78),
                  100,
                  (byte)(66 + 34),
                  (byte)(22 + 83),
                  110,
                  (byte)(21 + 82)
               },
               StandardCharsets.UTF_8
            )
         );
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte)(80 + 3)}, StandardCharsets.UTF_8));

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         // A count of 1 matches the length of encodedStrings.
         int count = 1;

         for(int index = 0; index < count; ++index) {
            switch(index) {
               case 0:
                  // Whatever StringDecoder7.D returns must be Base64 text, because a decodes slot
                  // 0 that way.
                  encodedStrings[0] = StringDecoder7.D(
                     "\u0550\u0547\u0550\u0571\u0538\u0548\u0569\u056a\u054f\u0582\u055e\u0547", (byte)110, 68
                  );
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.D(
                     "\u054e\u0543\u0551\u055a\u054c\u055e\u0559\u0578\u054d\u057b\u056e\u0584\u0574\u057a\u055a\u0553\u0553\u0585\u0582\u0543\u0586\u0565\u0552\u0553", (byte)110, 68
                  );
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.D(
                     "\u0545\u056a\u0545\u056b\u053b\u0557\u0571\u0550\u053b\u055f\u057e\u0561\u0572\u0565\u0576\u0550\u0543\u057e\u0543\u055f\u058a\u054a\u0559\u055f\u0561\u0581\u0550\u0591\u057c\u0569\u058b\u0590", (byte)110, 68
                  );
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.E(
                     "\u0576\u057d\u0597\u0560\u0593\u05a3\u0567\u0569\u059c\u059a\u0585\u0572", (byte)110, 69
                  );
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Rethrows the original throwable, checked or not, without wrapping it; the throw keyword
         // lets the compiler treat this branch as ending.
         throw rethrow(thrown);
      }
   }

   // Bootstrap method for the decryption call site; looked up reflectively by name.
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // asType adapts the found static method to the type the caller requests, which from
         // linkSite is decryptType.
         return new MutableCallSite(
            lookup.findStatic(
               StringCipher3.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(
                  StringDecoder7.E(
                     "\u0536\u0558\u055a\u053a\u055e\u057d\u0575\u058b\u0577\u0546\u0584\u057a\u0588\u0582\u054b\u0570\u0592\u0591\u0589\u058f\u0589\u055e", (byte)82, 69
                  ),
                  StringCipher3.class.getClassLoader()
               )
            ).asType(type)
         );
      } catch (Exception ex) {
         // The message includes the requested name and type, and the original exception is kept as
         // the cause.
         throw new RuntimeException(
            StringDecoder7.E(
               "\u0571\u057e\u057d\u0540\u0580\u057c\u0577\u0580\u058b\u057a\u0547\u0585\u0589\u0582\u0585\u058b\u054d\u08e3\u08d7\u08ca\u08df\u08d5\u08c4\u08d6\u08db\u08e5\u08e3\u08e3\u08ee\u0565", (byte)82, 69
            )
               + name
               + StringDecoder7.E(
                  "\u0548", (byte)82, 69
               )
               + type.toString(),
            ex
         );
      }
   }

   /**
    * The cast to T is unchecked and erased, so a checked throwable leaves the method without being
    * declared; the RuntimeException return type exists only so callers can write throw rethrow(x).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static String linkSite(int index, long key) {
      // Slot 0 holds the call site, so the bootstrap method runs at most once per successful link.
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            // The lookup, the one-character name and the type become c's three parameters;
            // Linkage.site compares the third argument with the target type of the call site it
            // gets back.
            linked = Linkage.keep(0, Linkage.site(linkHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            // The error is cached, so later calls rethrow it instead of trying to link again.
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact requires exactly (int, long)String; the int and long arguments and the
         // String cast match decryptType, and any other shape throws WrongMethodTypeException.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Exceptions from a, including checked crypto exceptions, propagate unchanged.
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle linkHandle() {
      // Slot 1 caches the handle to the bootstrap method c.
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            // findStatic needs bootstrapType to match c's signature exactly, (Lookup, String,
            // MethodType)Object.
            linked = Linkage.keep(
               1, MethodHandles.lookup().findStatic(StringCipher3.class, "c", bootstrapType()), null
            );
         } catch (ReflectiveOperationException error) {
            // Reflective exceptions are turned into LinkageError so they fit in a Linkage and can
            // be cached.
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   // Lazily links call sites and method handles, caching either the result or the linkage error.
   private static final class Linkage {

      /**
       * Slot 0 holds the decryption call site and slot 1 the bootstrap handle.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<StringCipher3.Linkage>(2);
      final LinkageError error;
      final Object value;


      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static StringCipher3.Linkage keep(int index, Object value, LinkageError error) {
         // compareAndSet stores only the first Linkage for a slot; a thread that loses a race gets
         // the winner's entry, so every caller sees one shared result.
         cells.compareAndSet(index, null, new StringCipher3.Linkage(value, error));
         return cells.get(index);
      }

      /**
       * A cached error is thrown again on every call rather than returning null.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle factory, Object... args) {
         try {
            Object made = factory.invokeWithArguments(args);
            // The bootstrap result must be a CallSite whose target type equals the requested
            // MethodType in args[2].
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            // Errors, including the two checks above, pass through unchanged; any other throwable
            // is wrapped in BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // The bootstrap handle must take at least two parameters and start with a Lookup.
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               // An identity handle on the class in arguments[2], called through invoke, converts
               // the bootstrap result to that class or fails.
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError that is already the cause is returned as it is.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         }

         // Later checks replace this default; for example, a NoSuchMethodException becomes a
         // NoSuchMethodError.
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

         // The cause is the original exception's own cause, or the exception itself when it has
         // none.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Works like rethrow: the erased cast passes any throwable through unwrapped.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
