/*
 * Checks a password against a stored hash string. verify strips the string's outer text and splits
 * it to get a token, then matches a regular expression built around that token. It reads an
 * iteration exponent and a URL-safe Base64 block of salt followed by hash bytes, then derives a
 * key for the password plus each pepper character and compares it with those hash bytes. Every
 * text value comes from a numbered accessor that links a call site to the decrypting method once,
 * through CallSiteLinker, and reuses it after that. The static initializer must set the numbers,
 * create both string arrays and fill the encrypted table before any accessor runs.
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
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

public class PasswordVerifier2 {
   private static long shortPrefixKeyB;
   private static int noMatchResult;
   private static int hashStart;
   private static long suffixKey;
   private static int invalidSpecArgCount;
   private static long internalTextKey;
   /**
    * Decrypted text by index, filled lazily by a; its length, stringCacheSize, must exceed every
    * index any accessor passes.
    */
   private static String[] stringCache;
   private static int separatorIndex;
   private static int internalTextMask;
   private static long exportedTextKey;
   private static int dataGroup;
   private static int keyFactoryIndex;
   private static long badExponentKey;
   private static int diffStart;
   private static int encryptedCount;
   private static int pepperStart;
   private static int internalValueSource;
   private static int invalidSpecIndex;
   private static long shortSuffixKeyA;
   private static long noAlgorithmKeyB;
   private static long patternPrefixKey;
   private static long patternSuffixKey;
   private static int tokenPartIndex;
   private static int shortPrefixIndex;
   private static int patternPrefixIndex;
   private static int suffixIndex;
   private static int patternSuffixIndex;
   private static int saltStart;
   /**
    * Resolved once during class initialization through exportedTextSite, so reading it forces the
    * whole static block to run first.
    */
   public static final String EXPORTED_TEXT;
   private static long noAlgorithmKeyA;
   private static long shortPrefixKeyA;
   private static long stringKeySeed;
   private static long shortSuffixKeyB;
   /**
    * Base64 ciphertexts, filled once by loadEncryptedStrings before the first accessor call
    * decrypts from them.
    */
   private static String[] encryptedStrings;
   private static int shortTokenLength;
   private static int mismatchResult;
   private static int exportedTextIndex;
   private static int matchResult;
   private static int patternPrefixMask;
   private static int shortSuffixIndex;
   private static int fallbackHashLength;
   private static int iterationBase;
   private static long pepperKeyB;
   private static int saltEnd;
   private static int stringCacheSize;
   private static final int INTERNAL_VALUE;
   private static int noAlgorithmArgCount;
   private static long separatorKey;
   private static int exponentGroup;
   private static int badExponentIndex;
   private static long invalidSpecKeyB;
   private static long pepperKeyA;
   private static int exponentMask;
   private static long keyFactoryKey;
   private static int internalTextIndex;
   private static final String INTERNAL_TEXT;
   private static int pepperIndex;
   /**
    * Characters tried one at a time as a suffix of the password in verify, taken from the pepper
    * text's characters.
    */
   private static final char[] PEPPER_CHARS;
   private static int separatorMask;
   /**
    * Bit length handed to PBEKeySpec; this initializer runs before the static block because it
    * comes earlier in the class.
    */
   private static int keyLength = Integer.reverse(2097152);
   private static long invalidSpecKeyA;
   private static int compareStart;
   private static int noAlgorithmIndex;

   // Turns the stored exponent into an iteration count, rejecting exponents outside the mask.
   private static int iterationsFromExponent(int exponent) {
      // Any set bit shared with exponentMask rejects the exponent, with a message made of the
      // bad-exponent text followed by the number itself.
      if ((exponent & exponentMask) != 0) {
         throw new IllegalArgumentException(badExponentSite(badExponentIndex, badExponentKey) + exponent);
      } else {
         // The count doubles with each step of the exponent; iterationBase is 1 (see the static
         // block), so exponent 10 gives 1 << 10 = 1024 iterations. Java uses only the low five
         // bits of an int shift distance, so only the mask check limits the range.
         return iterationBase << exponent;
      }
   }

   /**
    * Runs the password-based key derivation and returns the raw derived bytes, or null after
    * logging when the spec or the algorithm is rejected; verify treats that null as a failed
    * check.
    */
   private static byte[] deriveKey(char[] password, byte[] salt, int iterations) {
      PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, keyLength);

      try {
         return SecretKeyFactory.getInstance(keyFactorySite(keyFactoryIndex, keyFactoryKey)).generateSecret(spec).getEncoded();
      } catch (InvalidKeySpecException exception) {
         // The logged text is decrypted with the XOR of two key halves, and the argument array has
         // invalidSpecArgCount empty slots.
         Logger2.log(invalidSpecSite(invalidSpecIndex, invalidSpecKeyA ^ invalidSpecKeyB), exception, new Object[invalidSpecArgCount]);
      } catch (NoSuchAlgorithmException exception) {
         Logger2.log(noAlgorithmSite(noAlgorithmIndex, noAlgorithmKeyA ^ noAlgorithmKeyB), exception, new Object[noAlgorithmArgCount]);
      }

      // Reached only after one of the two logged failures.
      return null;
   }

   // Decrypts and caches the string at the given index; the bootstrap method finds it by the name "a".
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The same mask is XORed into the seed in loadEncryptedStrings, so caller keys and the seed
      // pass through one transform before becoming DES key bytes.
      key ^= 117L ^ 0xDB12E0545853EAA8L;
      // Each index is decrypted once; later calls return the cached string and ignore the key.
      if (stringCache[index] == null) {
         Cipher cipher = null;
         SecretKeyFactory keyFactory = null;

         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception exception) {
            // Failure to obtain the cipher or key factory surfaces as an unchecked exception.
            throw new RuntimeException(StringDecoder7.D("", (byte)69, 68));
         }

         // Unpacks the long big-endian: for a key of 0x0102030405060708 the bytes come out 01, 02,
         // … 08, each step shifting the wanted byte to the top and taking the top eight bits.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int position = 1; position < 8; position++) {
            keyBytes[position] = (byte)((int)((key << position * 8) >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE, with an all-zero eight-byte IV.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The entry is Base64-decoded, decrypted and read as UTF-8 before caching.
         stringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return stringCache[index];
   }

   // Checks the password against the stored hash, trying each pepper character in turn.
   public static boolean verify(String password, String storedHash) {
      // Cuts hashStart characters from the front (0, see the static block) and as many from the
      // end as the suffix text is long; a null storedHash, or one shorter than that cut, throws.
      String body = storedHash.substring(hashStart, storedHash.length() - suffixSite(suffixIndex, suffixKey).length());
      // String.split treats the separator text as a regular expression; fewer parts than
      // tokenPartIndex + 1 throws ArrayIndexOutOfBoundsException.
      String token = body.split(separatorSite(separatorIndex & separatorMask, separatorKey))[tokenPartIndex];
      // The token is placed between a prefix and a suffix text and compiled as pattern syntax.
      Pattern pattern = Pattern.compile(patternPrefixSite(patternPrefixIndex & patternPrefixMask, patternPrefixKey) + token + patternSuffixSite(patternSuffixIndex, patternSuffixKey));
      // Tokens no longer than shortTokenLength switch to the second prefix and suffix pair; the
      // first pattern is still compiled before this test.
      if (token.length() <= shortTokenLength) {
         pattern = Pattern.compile(shortPrefixSite(shortPrefixIndex, shortPrefixKeyA ^ shortPrefixKeyB) + token + shortSuffixSite(shortSuffixIndex, shortSuffixKeyA ^ shortSuffixKeyB));
      }

      Matcher matcher = pattern.matcher(body);
      // matches() requires the whole body to fit the pattern, not just a substring.
      if (matcher.matches()) {
         // A group that is not a decimal int throws NumberFormatException instead of returning
         // false.
         int iterations = iterationsFromExponent(Integer.parseInt(matcher.group(exponentGroup)));
         // The data holds the salt first, then the expected hash bytes.
         byte[] data = Base64.getUrlDecoder().decode(matcher.group(dataGroup));
         // saltStart is 0, so the salt is the first saltEnd bytes; copyOfRange pads with zero
         // bytes if data is shorter than saltEnd.
         byte[] salt = Arrays.copyOfRange(data, saltStart, saltEnd);
         char[] peppers = PEPPER_CHARS;
         int count = peppers.length;

         // pepperStart is 0, so every pepper character is tried in order until one derives the
         // stored hash.
         for (int index = pepperStart; index < count; index++) {
            char pepper = peppers[index];
            byte[] derived = deriveKey((password + pepper).toCharArray(), salt, iterations);
            // A failed derivation ends the whole check as no match rather than moving to the next
            // pepper.
            if (derived == null) {
               return noMatchResult != 0;
            }
            // XOR differences are OR-ed together across every byte so the loop never exits early;
            // 0x5A against 0x5A adds 0, while 0x01 against 0x03 leaves 0x02 and the check fails.
            int diff = diffStart;

            for (int offset = compareStart; offset < derived.length; offset++) {
               // Hash bytes are read right after the salt; data shorter than salt plus derived
               // length throws ArrayIndexOutOfBoundsException.
               diff |= data[salt.length + offset] ^ derived[offset];
            }

            if (diff == 0) {
               // Results are int flags tested against zero; matchResult is nonzero, so a match
               // returns true.
               return matchResult != 0;
            }
         }

         return noMatchResult != 0;
      } else {
         // Reached when the body does not fit the pattern; mismatchResult is 0, so this returns
         // false.
         return mismatchResult != 0;
      }
   }

   /**
    * Looks up a static method of this class and adapts it with asType to the requested type. It
    * wraps the handle in a MutableCallSite so each accessor can call it through getTarget.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         MutableCallSite callSite = new MutableCallSite(
            lookup.findStatic(
                  PasswordVerifier2.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)109, 67), PasswordVerifier2.class.getClassLoader())
               )
               .asType(type)
         );
         return callSite;
      } catch (Exception exception) {
         // The name and type are included only in this failure message.
         throw new RuntimeException(StringDecoder7.E("", (byte)109, 69) + name + StringDecoder7.B("", (byte)109, 66) + type.toString(), exception);
      }
   }

   // Fills the table of encrypted strings; only the first case runs.
   private static void loadEncryptedStrings() {
      try {
         // The seed is kept in a field as well as used here to build the decryption key.
         stringKeySeed = 2830708400484211496L;
         long key = stringKeySeed ^ 0xDB12E0545853EAA8L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int position = 1; position < 8; position++) {
            keyBytes[position] = (byte)((int)((key << position * 8) >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;

         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  // Fills slots 0 to 12, so encryptedStrings must have at least thirteen slots or
                  // this throws.
                  encryptedStrings[0] = StringDecoder7.A("", (byte)24, 65);
                  encryptedStrings[1] = StringDecoder7.C("", (byte)24, 67);
                  encryptedStrings[2] = StringDecoder7.A("", (byte)24, 65);
                  encryptedStrings[3] = StringDecoder7.C("", (byte)24, 67);
                  encryptedStrings[4] = StringDecoder7.E("", (byte)24, 69);
                  encryptedStrings[5] = StringDecoder7.D("", (byte)24, 68);
                  encryptedStrings[6] = StringDecoder7.B("", (byte)24, 66);
                  encryptedStrings[7] = StringDecoder7.D("", (byte)24, 68);
                  encryptedStrings[8] = StringDecoder7.C("", (byte)24, 67);
                  encryptedStrings[9] = StringDecoder7.B("", (byte)24, 66);
                  encryptedStrings[10] = StringDecoder7.D("", (byte)24, 68);
                  encryptedStrings[11] = StringDecoder7.F("", (byte)24, 70);
                  encryptedStrings[12] = StringDecoder7.B("", (byte)24, 66);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)24, 70);
                  encryptedStrings[1] = StringDecoder7.F("", (byte)24, 70);
                  encryptedStrings[2] = StringDecoder7.D("", (byte)24, 68);
                  encryptedStrings[3] = StringDecoder7.F("", (byte)24, 70);
                  encryptedStrings[4] = StringDecoder7.C("", (byte)24, 67);
                  encryptedStrings[5] = StringDecoder7.D("", (byte)24, 68);
                  encryptedStrings[6] = StringDecoder7.C("", (byte)24, 67);
                  encryptedStrings[7] = StringDecoder7.C("", (byte)24, 67);
                  encryptedStrings[8] = StringDecoder7.C("", (byte)24, 67);
                  encryptedStrings[9] = StringDecoder7.C("", (byte)24, 67);
                  encryptedStrings[10] = StringDecoder7.B("", (byte)24, 66);
                  encryptedStrings[11] = StringDecoder7.D("", (byte)24, 68);
                  encryptedStrings[12] = StringDecoder7.B("", (byte)24, 66);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)24, 68);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)24, 65);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable undeclared) {
         // Any throwable, checked or not, leaves unchanged and unwrapped.
         throw rethrow(undeclared);
      }
   }

   /**
    * The cast to T is erased, so checked exceptions escape without a throws clause; the
    * RuntimeException return type lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Uses cell 0. This and the other accessors below share one pattern. On first use each links a
    * call site and stores it, or the LinkageError, in its own cell. Later calls reuse the cell, so
    * a failed link fails again in the same way.
    */
   private static String exportedTextSite(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            // The name argument only reaches the bootstrap's error message.
            linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the (String) cast and the exact int and long argument types to match
         // siteType, or it throws WrongMethodTypeException.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 1 caches the handle to the bootstrap method, which every accessor needs before linking
    * its own cell.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(
               1,
               MethodHandles.lookup()
                  .findStatic(PasswordVerifier2.class, "", bootstrapType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            // Reflective lookup failures become LinkageErrors so they can be stored and replayed
            // like link errors.
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
         }
      }

      // Throws the stored error on every call if the lookup failed.
      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      // Matches the bootstrap's Lookup, String and MethodType parameters with an Object result.
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      // The (int, long) to String shape each linked target is adapted to and checked against.
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Cell 2 links the internal text accessor.
    */
   private static String internalTextSite(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 3, read once in the static block to build PEPPER_CHARS.
    */
   private static String pepperSite(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 4, used only to build the bad-exponent message.
    */
   private static String badExponentSite(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 5 supplies the algorithm name for SecretKeyFactory.
    */
   private static String keyFactorySite(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 6 supplies the message logged for an invalid key spec.
    */
   private static String invalidSpecSite(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 7 supplies the message logged for an unknown algorithm.
    */
   private static String noAlgorithmSite(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 8 supplies the suffix whose length is cut from the stored hash.
    */
   private static String suffixSite(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 9 supplies the split separator.
    */
   private static String separatorSite(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 10 supplies the regular-expression prefix for longer tokens.
    */
   private static String patternPrefixSite(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 11 supplies the regular-expression suffix for longer tokens.
    */
   private static String patternSuffixSite(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(11, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 12 supplies the prefix used when the token is short.
    */
   private static String shortPrefixSite(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(12, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 13, the last of the fourteen cells in CallSiteLinker.cells.
    */
   private static String shortSuffixSite(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(13, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   static {
      // Forms like x >>> n | x << -n rotate right, since shift counts are taken mod 32 and ~n + 1
      // equals -n; & ~0 changes nothing. Rotating 0 always gives 0, so this index is 0.
      keyFactoryIndex = (0 >>> 143 | 0 << ~143 + 1) & ~0;
      keyFactoryKey = Long.reverse(-4982448454693481756L);
      // Integer.reverse moves bit 31 to bit 0, so reversing Integer.MIN_VALUE gives 1.
      invalidSpecIndex = Integer.reverse(Integer.MIN_VALUE);
      invalidSpecKeyA = Long.reverse(1502735008720032484L);
      invalidSpecKeyB = Long.reverse(-5908722711110090752L);
      invalidSpecArgCount = 0 >>> 90 | 0 << -90;
      noAlgorithmIndex = (4096 >>> 107 | 4096 << ~107 + 1) & ~0;
      noAlgorithmKeyA = Long.reverse(1502735008720032484L);
      noAlgorithmKeyB = Long.reverse(-5908722711110090752L);
      noAlgorithmArgCount = Integer.reverse(0);
      fallbackHashLength = Integer.reverse(Integer.MIN_VALUE);
      exponentMask = Integer.reverse(-4194305);
      badExponentIndex = 24576 >>> 45 | 24576 << -45;
      badExponentKey = Long.reverse(-4982448454693481756L);
      // This is 1, so iterations are exactly 1 << exponent.
      iterationBase = Integer.reverse(Integer.MIN_VALUE);
      // Rotated zero, so verify keeps the stored hash from its first character.
      hashStart = (0 >>> 215 | 0 << ~215 + 1) & ~0;
      suffixIndex = Integer.reverse(536870912);
      suffixKey = Long.reverse(-4982448454693481756L);
      separatorIndex = Integer.reverse(-1610612736);
      // Reversing -1 gives -1, so the mask leaves separatorIndex unchanged; internalTextMask does
      // the same.
      separatorMask = Integer.reverse(-1);
      separatorKey = Long.reverse(-4982448454693481756L);
      tokenPartIndex = (2048 >>> 139 | 2048 << ~139 + 1) & ~0;
      patternPrefixIndex = (98304 >>> 238 | 98304 << ~238 + 1) & ~0;
      // Rotating all-ones stays all-ones, so this mask also changes nothing.
      patternPrefixMask = -1 >>> 156 | -1 << ~156 + 1;
      patternPrefixKey = Long.reverse(-4982448454693481756L);
      patternSuffixIndex = (7 >>> 0 | 7 << -0) & ~0;
      patternSuffixKey = Long.reverse(-4982448454693481756L);
      shortTokenLength = 2097152 >>> 53 | 2097152 << -53;
      shortPrefixIndex = Integer.reverse(268435456);
      shortPrefixKeyA = Long.reverse(1502735008720032484L);
      shortPrefixKeyB = Long.reverse(-5908722711110090752L);
      shortSuffixIndex = Integer.reverse(-1879048192);
      shortSuffixKeyA = Long.reverse(1502735008720032484L);
      shortSuffixKeyB = Long.reverse(-5908722711110090752L);
      // Zero, so a body that fails the pattern returns false.
      mismatchResult = (0 >>> 255 | 0 << -255) & ~0;
      exponentGroup = (Integer.MIN_VALUE >>> 159 | Integer.MIN_VALUE << ~159 + 1) & ~0;
      dataGroup = Integer.reverse(1073741824);
      // Salt start, pepper start, diff start and compare start all come out 0, since rotating or
      // reversing 0 gives 0.
      saltStart = 0 >>> 63 | 0 << -63;
      saltEnd = Integer.reverse(8388608);
      pepperStart = 0 >>> 58 | 0 << -58;
      diffStart = Integer.reverse(0);
      compareStart = 0 >>> 21 | 0 << ~21 + 1;
      // Rotation keeps the single set bit of 8, so this is nonzero and a match yields true.
      matchResult = 8 >>> 67 | 8 << ~67 + 1;
      // Zero, so exhausted peppers or a failed derivation return false.
      noMatchResult = (0 >>> 156 | 0 << -156) & ~0;
      stringCacheSize = Integer.reverse(-1342177280);
      encryptedCount = (54525952 >>> 150 | 54525952 << -150) & ~0;
      exportedTextIndex = (5120 >>> 201 | 5120 << -201) & ~0;
      exportedTextKey = Long.reverse(-4982448454693481756L);
      internalTextIndex = Integer.reverse(-805306368);
      internalTextMask = Integer.reverse(-1);
      internalTextKey = Long.reverse(-4982448454693481756L);
      internalValueSource = 128 >>> 125 | 128 << ~125 + 1;
      pepperIndex = (192 >>> 196 | 192 << ~196 + 1) & ~0;
      pepperKeyA = Long.reverse(1502735008720032484L);
      pepperKeyB = Long.reverse(-5908722711110090752L);
      // Both arrays must exist before loadEncryptedStrings fills one and the accessors below read
      // and cache into the other.
      stringCache = new String[stringCacheSize];
      encryptedStrings = new String[encryptedCount];
      // Must run before any accessor call, because a decrypts from this table.
      loadEncryptedStrings();
      EXPORTED_TEXT = exportedTextSite(exportedTextIndex, exportedTextKey);
      INTERNAL_TEXT = internalTextSite(internalTextIndex & internalTextMask, internalTextKey);
      // Copies the rotated value into the final constant.
      INTERNAL_VALUE = internalValueSource;
      // Last step: verify reads PEPPER_CHARS, so this must succeed during class initialization.
      PEPPER_CHARS = pepperSite(pepperIndex, pepperKeyA ^ pepperKeyB).toCharArray();
   }

   /**
    * One immutable entry per linkage slot, holding either a linked value or the LinkageError to
    * replay; cells is shared by all fourteen slots.
    */
   private static final class CallSiteLinker {
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(14);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         // compareAndSet installs only into an empty cell, and the re-read returns whichever entry
         // won, so threads racing on first use all end up sharing one result.
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
         return (CallSiteLinker)cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Calls the bootstrap with lookup, name and type. It insists on a CallSite whose target type
       * equals the requested type in arguments[2]. Errors pass through, and other throwables are
       * wrapped in BootstrapMethodError.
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
       * Requires a bootstrap taking at least two parameters with Lookup first. Its result is
       * passed through an identity handle of the class in arguments[2], which converts or rejects
       * it for that type.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Reuses a LinkageError cause as is; otherwise maps access, missing-method and missing-field
       * exceptions to their error forms, defaulting to IncompatibleClassChangeError.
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

            // The cause is the original cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? (Throwable)thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same erased-cast throw as rethrow, letting stored errors and target exceptions leave the
       * accessors unchanged.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
