/*
 * Checks a client-supplied hash against a stored server hash string and returns whether they
 * match. matches trims a fixed-length suffix from the server string, splits out one part, inserts
 * it into a regex, and reads an iteration exponent and a URL-safe Base64 payload from that regex.
 * The payload's leading bytes are the salt and the bytes after them are the expected derived key.
 * For each candidate character in saltChars, it appends the character to the client hash, derives
 * a key with SecretKeyFactory, and compares it over the whole length. Every literal string the
 * class needs is held encrypted in encryptedStrings and decrypted on first use by method a into
 * decryptedStrings. Each access goes through a wrapper that lazily links a MutableCallSite through
 * bootstrap and caches the link in CallSiteLinkage.cells, so the static initializer must fill the
 * table before any wrapper runs.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

public class PasswordVerifier {

   /**
    * Public text decrypted once during class initialization and never reassigned.
    */
   public static final String label;
   /**
    * Decrypted during class initialization; not read by the methods in this class.
    */
   private static final String delimiter;
   /**
    * Copied from encryptedLength during class initialization.
    */
   private static final int saltSize;
   /**
    * Candidate characters that matches appends one at a time to the client hash; the cost of a
    * failed check grows with this array's length, because each candidate needs a full key
    * derivation.
    */
   private static final char[] saltChars;

   /**
    * Cache parallel to encryptedStrings at the same indices; a null slot means that string has not
    * been decrypted yet.
    */
   private static String[] decryptedStrings;
   /**
    * Base64 ciphertexts written by initStrings and read by method a; it must be filled before any
    * decrypt wrapper runs.
    */
   private static String[] encryptedStrings;
   /**
    * Set inside initStrings and combined there with a fixed constant to build the key bytes.
    */
   private static long encryptionKey;

   /**
    * Each constant below is computed at class load by Integer.reverse or Long.reverse, or by a
    * rotation written as x >>> n | x << -n, where ~n + 1 equals -n. Java uses only the low five
    * bits of an int shift distance, so a distance of 66 acts as 2. The trailing & ~0 leaves a
    * value unchanged. These field initializers run in textual order before the static block, so
    * every count and index is ready when the block reads it.
    */
   private static int keyLength = Integer.reverse(2097152);
   private static int bitMask = Integer.reverse(0);
   private static int allBitsMask = -1 >>> 235 | -1 << ~235 + 1;
   private static long algorithmKey = Long.reverse(-44961893883671999L);
   private static int invalidSpecMessageIndex = 524288 >>> 51 | 524288 << ~51 + 1;
   private static long invalidSpecMessageKey = Long.reverse(-44961893883671999L);
   private static int invalidSpecArgCount = (0 >>> 151 | 0 << ~151 + 1) & ~0;
   private static int missingAlgorithmMessageIndex = (8 >>> 66 | 8 << ~66 + 1) & ~0;
   private static long missingAlgorithmMessageKey = Long.reverse(-44961893883671999L);
   private static int emptyArgCount = 0 >>> 253 | 0 << -253;
   private static int fallbackKeyLength = (1 >>> 0 | 1 << ~0 + 1) & ~0;
   private static int checkMask = Integer.reverse(-4194305);
   private static int shiftErrorIndex = Integer.reverse(-1073741824);
   private static long shiftErrorKey = Long.reverse(-909653022338807231L);
   private static long shiftErrorMask = Long.reverse(864691128455135232L);
   private static int shiftBase = Integer.reverse(Integer.MIN_VALUE);
   private static int substringStart = Integer.reverse(0);
   private static int suffixIndex = (268435456 >>> 58 | 268435456 << -58) & ~0;
   private static long suffixKey = Long.reverse(-909653022338807231L);
   private static long suffixMask = Long.reverse(864691128455135232L);
   private static int splitPatternIndex = Integer.reverse(-1610612736);
   private static long splitPatternKey = Long.reverse(-44961893883671999L);
   private static int saltPartIndex = Integer.reverse(Integer.MIN_VALUE);
   private static int patternPrefixInt = Integer.reverse(1610612736);
   private static long patternPrefixKey = Long.reverse(-44961893883671999L);
   private static int patternSuffixInt = Integer.reverse(-536870912);
   private static long patternSuffixKey = Long.reverse(-909653022338807231L);
   private static long patternSuffixMask = Long.reverse(864691128455135232L);
   private static int shortPatternLimit = 8192 >>> 13 | 8192 << -13;
   private static int shortPrefixIndex = Integer.reverse(268435456);
   private static long shortPrefixKey = Long.reverse(-909653022338807231L);
   private static long shortPrefixMask = Long.reverse(864691128455135232L);
   private static int shortSuffixIndex = (150994944 >>> 88 | 150994944 << -88) & ~0;
   private static long shortSuffixKey = Long.reverse(-909653022338807231L);
   private static long shortSuffixMask = Long.reverse(864691128455135232L);
   private static int mismatchResult = (0 >>> 255 | 0 << ~255 + 1) & ~0;
   private static int iterationGroup = 268435456 >>> 252 | 268435456 << -252;
   private static int base64Group = (67108864 >>> 153 | 67108864 << -153) & ~0;
   private static int saltStart = 0 >>> 186 | 0 << -186;
   private static int saltEnd = 4 >>> 154 | 4 << ~154 + 1;
   private static int saltCharStart = 0 >>> 73 | 0 << ~73 + 1;
   private static int diffStart = Integer.reverse(0);
   private static int byteStart = Integer.reverse(0);
   private static int matchResult = (33554432 >>> 89 | 33554432 << ~89 + 1) & ~0;
   private static int exhaustedResult = Integer.reverse(0);
   private static int decryptedStringCount = Integer.reverse(-1342177280);
   private static int encryptedStringCount = Integer.reverse(-1342177280);
   private static int labelIndex = 20480 >>> 203 | 20480 << ~203 + 1;
   private static long labelKey = Long.reverse(-909653022338807231L);
   private static long labelMask = Long.reverse(864691128455135232L);
   private static int delimiterIndex = Integer.reverse(-805306368);
   private static long delimiterKey = Long.reverse(-44961893883671999L);
   private static int encryptedLength = Integer.reverse(2097152);
   private static int saltCharsIndex = Integer.reverse(805306368);
   private static long saltCharsKey = Long.reverse(-44961893883671999L);

   static {
      // Both arrays take their sizes from the counts above, and the index fields passed to the
      // wrappers must stay below those sizes.
      decryptedStrings = new String[decryptedStringCount];
      encryptedStrings = new String[encryptedStringCount];
      // Must run before the three decrypt calls below, because method a reads ciphertext from
      // encryptedStrings; reordering would decode a null entry.
      initStrings();
      // Some call sites pass key ^ mask rather than a bare key; method a expects the combined
      // value.
      label = decryptLabel(labelIndex, labelKey ^ labelMask);
      delimiter = decryptDelimiter(delimiterIndex, delimiterKey);
      saltSize = encryptedLength;
      saltChars = decryptSaltChars(saltCharsIndex, saltCharsKey).toCharArray();
   }

   // Decrypts and caches the string at the given index; the bootstrap method looks this method up by its name.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
           InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Folds the caller's key with two fixed constants by XOR before use, so the same index can
      // be decoded only with the matching key pair.
      long mixedKey = key ^ 0x30L ^ 0x1ea0f94a6d722e41L;
      // A string is decrypted at most once per slot and then served from the cache; concurrent
      // first calls may each decrypt and write the slot.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception exception) {
            // Any failure to obtain the cipher or key factory becomes an unchecked
            // RuntimeException, so callers never see NoSuchAlgorithmException.
            throw new RuntimeException(StringDecoder7.C("", (byte) 68, 67));
         }
         // Splits the 64-bit key big-endian into eight bytes: byte n is (key << 8n) >>> 56. For
         // 0x0102030405060708, n = 2 shifts left to 0x0304050607080000 and then right to 0x03.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (mixedKey >>> 56);
         int n = 1;
         while (n < 8) {
            keyBytes[n] = (byte) (mixedKey << n * 8 >>> 56);
            ++n;
         }
         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         SecretKey secretKey = keyFactory.generateSecret(keySpec);
         // Uses an all-zero eight-byte IV, so decryption depends only on the key and the
         // ciphertext.
         IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, secretKey, ivParameterSpec);
         // The stored text is standard Base64, not URL-safe; the decrypted bytes are read as UTF-8
         // and cached.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }
      return decryptedStrings[index];
   }

   public static boolean matches(String clientHash, String serverHash) {
      // Removes as many trailing characters as the decrypted suffix has; only its length is used,
      // not its content. For "abcXYZ" and a three-character suffix the result is "abc". A null
      // serverHash throws NullPointerException, and a string shorter than the suffix throws
      // StringIndexOutOfBoundsException.
      String strippedServerHash = serverHash.substring(substringStart,
              serverHash.length() - decryptSuffix(suffixIndex, suffixKey ^ suffixMask).length());
      // The split pattern is a regex; if there are too few parts for saltPartIndex,
      // ArrayIndexOutOfBoundsException is thrown.
      String saltPart = strippedServerHash.split(decryptSplitPattern(splitPatternIndex, splitPatternKey))[saltPartIndex];

      // The extracted part is spliced unquoted between a decrypted prefix and suffix, so any regex
      // metacharacters it contains take effect in the pattern.
      Pattern pattern = Pattern.compile(decryptPatternPrefix(patternPrefixInt, patternPrefixKey) + saltPart
              + decryptPatternSuffix(patternSuffixInt, patternSuffixKey ^ patternSuffixMask));
      // short parts are matched with a different pattern
      if (saltPart.length() <= shortPatternLimit) {
         // Replaces the first pattern rather than adding to it, so only one of the two patterns is
         // ever used for a given input.
         pattern = Pattern.compile(decryptShortPrefix(shortPrefixIndex, shortPrefixKey ^ shortPrefixMask) + saltPart
                 + decryptShortSuffix(shortSuffixIndex, shortSuffixKey ^ shortSuffixMask));
      }

      // matches() requires the whole stripped string to fit the pattern, not just a substring.
      Matcher matcher = pattern.matcher(strippedServerHash);
      if (!matcher.matches()) {
         // Returns the fixed mismatch result without deriving any key.
         return mismatchResult != 0;
      }

      // The iteration group is parsed as decimal, which throws NumberFormatException on
      // non-digits. checkedShift then turns it into the real iteration count.
      int iters = checkedShift(Integer.parseInt(matcher.group(iterationGroup)));
      // The payload uses the URL-safe Base64 alphabet, unlike the strings decoded in method a.
      byte[] serverHashBytes = Base64.getUrlDecoder().decode(matcher.group(base64Group));

      // Salt bytes are the range from saltStart up to but not including saltEnd; if the payload is
      // shorter, copyOfRange pads the salt with zeros.
      byte[] saltBytesFromServer = Arrays.copyOfRange(serverHashBytes, saltStart, saltEnd);
      int saltCharIndex = saltCharStart;
      while (saltCharIndex < saltChars.length) {
         char saltChar = saltChars[saltCharIndex];
         // Appends exactly one candidate character to the client hash before derivation.
         String derivationInput = clientHash + saltChar;
         byte[] computedDerivedBytes = deriveKey(derivationInput.toCharArray(), saltBytesFromServer, iters);
         // A null result from deriveKey means a crypto failure was already logged; the check ends
         // at once instead of trying the remaining characters.
         if (computedDerivedBytes == null) {
            return exhaustedResult != 0;
         }

         // compares every byte so the time taken does not depend on where they differ
         int diffForThisIteration = diffStart;
         int indexInDerivedBytes = byteStart;
         while (indexInDerivedBytes < computedDerivedBytes.length) {
            byte computedByte = computedDerivedBytes[indexInDerivedBytes];
            // Expected bytes start right after the salt. A payload shorter than the salt plus the
            // derived length throws ArrayIndexOutOfBoundsException.
            byte serverHashByteAfterSalt = serverHashBytes[saltBytesFromServer.length + indexInDerivedBytes];
            // The byte XOR is widened to int, but it is nonzero exactly when the bytes differ. For
            // example, 0x5A ^ 0x5A is 0 and 0x5A ^ 0x5B is 1.
            int byteXor = computedByte ^ serverHashByteAfterSalt;
            diffForThisIteration |= byteXor;
            indexInDerivedBytes++;
         }
         // Only an accumulated OR of zero, meaning all bytes are equal, counts as a match for this
         // candidate.
         if (diffForThisIteration == 0) {
            return matchResult != 0;
         }
         saltCharIndex++;
      }
      // Reached only when every candidate character has failed, or when saltChars is empty.
      return exhaustedResult != 0;
   }

   /**
    * Turns a parsed exponent into an iteration count of shiftBase shifted left by that exponent.
    * Any input with a bit set in checkMask is rejected with an IllegalArgumentException, which
    * limits how large the shift may be.
    */
   private static int checkedShift(int iters) {
      if ((iters & checkMask) != 0) {
         throw new IllegalArgumentException(decryptShiftError(shiftErrorIndex, shiftErrorKey ^ shiftErrorMask) + iters);
      }
      // A large allowed exponent can push bits past the sign, giving a zero or negative count.
      // PBEKeySpec then throws IllegalArgumentException.
      return shiftBase << iters;
   }

   // Links a call site to the cached string decryptor.
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      // Finds the decrypting static method by name and descriptor, and adapts it with asType to
      // the call site's type so that invokeExact at the site matches.
      try {
         MutableCallSite mutableCallSite = new MutableCallSite(lookup.findStatic(PasswordVerifier.class,
                 new String(new byte[]{97}, StandardCharsets.UTF_8),
                 MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 77, 68),
                         PasswordVerifier.class.getClassLoader())).asType(type));
         // A MutableCallSite is returned so the target can be replaced later; nothing in this
         // class replaces it.
         return mutableCallSite;
      } catch (Exception exception) {
         // Any lookup or type-adaptation failure is wrapped with the requested name and type in
         // the message.
         throw new RuntimeException(StringDecoder7.B("", (byte) 77, 66) + name
                 + StringDecoder7.D("", (byte) 77, 68) + type.toString(), exception);
      }
   }

   private static byte[] deriveKey(char[] password, byte[] salt, int iters) {
      // keyLength is the derived key length in bits. PBEKeySpec throws IllegalArgumentException
      // outside the try for an empty salt or a non-positive iteration or length value.
      PBEKeySpec keySpec = new PBEKeySpec(password, salt, iters, keyLength);
      try {
         // The algorithm name comes from decrypted slot bitMask & allBitsMask.
         SecretKeyFactory factory = SecretKeyFactory.getInstance(decryptAlgorithm(bitMask & allBitsMask, algorithmKey));
         return factory.generateSecret(keySpec).getEncoded();
      } catch (InvalidKeySpecException e) {
         // Failures are passed to Logger2.error with the decrypted message and the exception. They
         // are not rethrown, and the method falls through to return null.
         Logger2.error(decryptInvalidSpecMessage(invalidSpecMessageIndex, invalidSpecMessageKey), e, new Object[invalidSpecArgCount]);
      } catch (NoSuchAlgorithmException e) {
         Logger2.error(decryptMissingAlgorithmMessage(missingAlgorithmMessageIndex, missingAlgorithmMessageKey), e, new Object[emptyArgCount]);
      }
      // Null tells matches to stop and return its exhausted result.
      return null;
   }

   // Fills the encrypted string table; only the first stage runs.
   private static void initStrings() {
      try {
         // Sets the shared field first, then derives the working key from it by XOR with a fixed
         // constant.
         encryptionKey = -9056381016939034929L;
         long key = encryptionKey ^ 0x1ea0f94a6d722e41L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (key >>> 56);
         int n = 1;
         while (n < 8) {
            // Same big-endian byte split as in method a.
            keyBytes[n] = (byte) (key << n * 8 >>> 56);
            ++n;
         }
         DESKeySpec keySpec = new DESKeySpec(keyBytes);
         SecretKey secretKey = keyFactory.generateSecret(keySpec);
         IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
         cipher.init(2, secretKey, ivParameterSpec);
         int stageCount = 1;
         // The switch is indexed by stage, so with stageCount at 1 the case for 0 is the only one
         // reached.
         for (int stage = 0; stage < stageCount; stage++) {
            switch (stage) {
               case 0:
                  // Each slot's ciphertext comes from StringDecoder7. The thirteen slots filled
                  // here must cover every index the wrappers pass to method a.
                  encryptedStrings[0] = StringDecoder7.D("", (byte) 54, 68);
                  encryptedStrings[1] = StringDecoder7.D("", (byte) 54, 68);
                  encryptedStrings[2] = StringDecoder7.C("", (byte) 54, 67);
                  encryptedStrings[3] = StringDecoder7.F("", (byte) 54, 70);
                  encryptedStrings[4] = StringDecoder7.D("", (byte) 54, 68);
                  encryptedStrings[5] = StringDecoder7.E("", (byte) 54, 69);
                  encryptedStrings[6] = StringDecoder7.B("", (byte) 54, 66);
                  encryptedStrings[7] = StringDecoder7.C("", (byte) 54, 67);
                  encryptedStrings[8] = StringDecoder7.B("", (byte) 54, 66);
                  encryptedStrings[9] = StringDecoder7.B("", (byte) 54, 66);
                  encryptedStrings[10] = StringDecoder7.A("", (byte) 54, 65);
                  encryptedStrings[11] = StringDecoder7.D("", (byte) 54, 68);
                  encryptedStrings[12] = StringDecoder7.D("", (byte) 54, 68);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.D("", (byte) 54, 68);
                  encryptedStrings[1] = StringDecoder7.A("", (byte) 54, 65);
                  encryptedStrings[2] = StringDecoder7.B("", (byte) 54, 66);
                  encryptedStrings[3] = StringDecoder7.A("", (byte) 54, 65);
                  encryptedStrings[4] = StringDecoder7.C("", (byte) 54, 67);
                  encryptedStrings[5] = StringDecoder7.A("", (byte) 54, 65);
                  encryptedStrings[6] = StringDecoder7.D("", (byte) 54, 68);
                  encryptedStrings[7] = StringDecoder7.E("", (byte) 54, 69);
                  encryptedStrings[8] = StringDecoder7.F("", (byte) 54, 70);
                  encryptedStrings[9] = StringDecoder7.D("", (byte) 54, 68);
                  encryptedStrings[10] = StringDecoder7.F("", (byte) 54, 70);
                  encryptedStrings[11] = StringDecoder7.C("", (byte) 54, 67);
                  encryptedStrings[12] = StringDecoder7.F("", (byte) 54, 70);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.F("", (byte) 54, 70);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.E("", (byte) 54, 69);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable throwable) {
         // Rethrows the original throwable unchanged, including checked crypto exceptions. Because
         // this runs from the static block, a non-Error arrives at the first user of the class
         // wrapped in ExceptionInInitializerError.
         throw rethrow(throwable);
      }
   }

   /**
    * Generic erasure removes the cast to T, so a checked exception leaves without a throws clause;
    * the RuntimeException return type only lets callers write throw rethrow(...).
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Each of the following methods is one lazily linked call site of the string decryptor.
   private static String decryptLabel(int index, long key) {
      // Cell 0 caches this site's linkage. The first caller bootstraps the site; later callers
      // reuse either the cached CallSite or the cached LinkageError.
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            // A linkage failure is stored, so every later call rethrows the same error instead of
            // retrying.
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the static types (int, long) to String exactly, which is why the
         // result is cast to String and site verified the target type.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         // Exceptions from the decryptor pass through unchanged, including checked ones, via the
         // same erasure trick as rethrow.
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Caches in cell 1 the method handle of a static method with bootstrapType's signature, shared
    * by every decrypt wrapper.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1,
                    MethodHandles.lookup().findStatic(PasswordVerifier.class, "", bootstrapType()),
                    null);
         } catch (ReflectiveOperationException error) {
            // Reflective failures are converted to the matching LinkageError so that the cell
            // holds an unchecked error.
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      // Lookup, name and type, in that order, matching bootstrap's parameters; site passes them
      // positionally.
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      // Every decrypt wrapper calls its site with an int index and a long key and gets a String
      // back.
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Cell 2; same link-once pattern as decryptLabel.
    */
   private static String decryptDelimiter(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 3; supplies the candidate characters used by matches.
    */
   private static String decryptSaltChars(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 4; matches uses only the length of the returned text.
    */
   private static String decryptSuffix(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 5; the returned text is used as a split regex.
    */
   private static String decryptSplitPattern(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 6; pattern prefix for the long-part case.
    */
   private static String decryptPatternPrefix(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 7; pattern suffix for the long-part case.
    */
   private static String decryptPatternSuffix(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 8; pattern prefix when the part length is at most shortPatternLimit.
    */
   private static String decryptShortPrefix(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 9; pattern suffix for the short-part case.
    */
   private static String decryptShortSuffix(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 10; message prefix for checkedShift's rejection, with the bad exponent appended.
    */
   private static String decryptShiftError(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 11; algorithm name handed to SecretKeyFactory.
    */
   private static String decryptAlgorithm(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 12; log message for InvalidKeySpecException.
    */
   private static String decryptInvalidSpecMessage(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(12, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Cell 13; log message for NoSuchAlgorithmException.
    */
   private static String decryptMissingAlgorithmMessage(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(13, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Holds either a linked value or the LinkageError raised while linking, never both, in one slot
    * per call site.
    */
   private static final class CallSiteLinkage {

      /**
       * Fourteen slots. Indices 0 to 13 each belong to exactly one method above, and index 1 holds
       * the bootstrap handle.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(14);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet lets only the first writer fill a slot. A thread that loses the race gets
         // the winner's entry back, so all callers of a slot share one result.
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            // Rethrows the stored linkage error on every access, so a failed link fails the same
            // way each time.
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            // Calls the bootstrap with lookup, name and type, then applies the checks the JVM
            // applies to an invokedynamic bootstrap result.
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            // Errors, including LinkageErrors, pass through unwrapped; any other throwable becomes
            // a BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Accepts only a bootstrap whose first parameter is a Lookup and that takes at least
            // two parameters.
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               // Passing the bootstrap's result through an identity handle of the class in
               // arguments[2] checks and casts it to that type.
               return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // An existing LinkageError cause is returned as is instead of being wrapped again.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         } else {
            // Defaults to IncompatibleClassChangeError. The later checks replace it when the
            // exception is more specific, so the last matching type wins.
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

            // The new error's cause is the original exception's cause if it has one, otherwise the
            // original exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }
   }
}
