/*
 * Checks a password against a stored value made of a text prefix followed by Base64 data, where
 * the first long of the data picks how the rest is read. One branch replays a recorded list of
 * step codes through transform and compares the result with a stored string; another hands the
 * recorded cost, salt and hash bytes to the bcrypt verifier. Every piece of text used here, such
 * as digest algorithm names, format parts, the prefix and log and exception messages, is fetched
 * at run time through a linkSite method. That method lazily builds a call site, keeps it in a
 * CallSiteLinker cell and invokes its (int, long) → String target, which is backed by the cache in
 * a and the table that initStrings fills. The static initializer has to fill the number and key
 * fields, allocate both string tables and run initStrings before any of that text can be read.
 */
package com.prisarel.login;

import com.prisarel.login.lib.bcrypt.BCrypt;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All state is static and is set once by the field initializers and the static block, so an
 * instance carries nothing of its own and verify reads only class-wide fields.
 */
public class SecretVerifier implements ReadOnlyConfig {
    
   private static int step24AlgorithmIndex;
   private static long unknownTypeSuffixKey;
   private static long step23MessageKey;
   private static int unsupportedTypeSuffixIndex;
   private static int step10AlgorithmIndex;
   private static long step13AlgorithmKey;
   private static int step18AlgorithmIndex;
   private static int step22MessageIndex;
   private static int step26AlgorithmIndex;
   private static long step6AlgorithmKey;
   private static long step31AlgorithmKeyLow;
   private static int unknownTypeSuffixMask;
   private static int unknownTypeSuffixIndex;
   /**
    * Size of encryptedStrings, set in the static block before the array is made; it has to be
    * large enough for slots 0 to 38, which initStrings writes, or class loading fails with an
    * index error.
    */
   private static int encryptedStringCount;
   private static long hexFormatSuffixKey;
   private static long hexFormatPrefixKeyLow;
   private static long step15AlgorithmKey;
   private static int step31AlgorithmIndex;
   private static int unknownTypeResult;
   private static long step27AlgorithmKeyLow;
   private static int step21MessageMask;
   /**
    * Set at the end of the static block from linkSite0, so it is the first string decoded after
    * initStrings has run.
    */
   public static final String decryptedLabel;
   private static int step14AlgorithmIndex;
   private static int step16AlgorithmIndex;
   private static long step22MessageKeyLow;
   private static long step14AlgorithmKeyHigh;
   /**
    * Byte count of the hash block that verify reads after the salt in the bcrypt branch.
    */
   private static int bcryptHashLength;
   private static long step24AlgorithmKeyLow;
   private static long unsupportedTypeSuffixKeyLow;
   /**
    * Left shift applied to the digest length when the width part of the hex format string is built
    * in hashWithAlgorithm.
    */
   private static int hexDigitsShift;
   private static long step8AlgorithmKeyLow;
   private static long step25AlgorithmKeyLow;
   private static long step16AlgorithmKey;
   private static int hexFormatSuffixMask;
   private static long step12AlgorithmKeyLow;
   /**
    * Passed with passwordDigestIndex to linkSite30 to get the digest algorithm name that
    * toKeyBytes uses for long passwords.
    */
   private static long passwordDigestKey;
   /**
    * Set from zero in the static block, so the too-short branch of verify returns false.
    */
   private static int tooShortResult;
   private static long step30AlgorithmKeyHigh;
   private static long step19AlgorithmKey;
   /**
    * Assigned inside initStrings rather than the static block; initStrings mixes it with the same
    * mask that a applies to derive its key.
    */
   private static long stringKeySeed;
   private static long step12AlgorithmKeyHigh;
   private static long step20MessageKey;
   private static long step26AlgorithmKeyHigh;
   private static long prefixKeyHigh;
   private static long step21MessageKey;
   private static int step13AlgorithmMask;
   /**
    * Added to the decoded prefix length in verify to find where the Base64 payload starts.
    */
   private static int prefixPadding;
   private static long step4AlgorithmKeyHigh;
   private static long step24AlgorithmKeyHigh;
   private static int step23MessageIndex;
   private static int step19AlgorithmMask;
   private static long step8AlgorithmKeyHigh;
   private static long step17AlgorithmKeyLow;
   private static long step4AlgorithmKeyLow;
   private static int prefixIndex;
   private static long step27AlgorithmKeyHigh;
   /**
    * Field initializers above the static block run first in text order, so this index and the mask
    * and key below are ready before the static block calls anything.
    */
   private static int storedPrefixIndex = Integer.reverse(0);
   private static long unknownStepMessageKeyLow;
   private static long step3AlgorithmKey;
   private static long unsupportedTypeMessageKey;
   private static int step30AlgorithmIndex;
   private static long step26AlgorithmKeyLow;
   private static int bcryptSaltLength;
   private static int labelIndex;
   private static long unknownTypeMessageKeyLow;
   private static int passwordDigestIndex;
   private static int step27AlgorithmIndex;
   /**
    * Passwords whose UTF-8 form has more bytes than this are digested by toKeyBytes before bcrypt
    * sees them; a length exactly equal is kept as is.
    */
   private static int maxPasswordBytes;
   private static long step22MessageKeyHigh;
   private static int step6AlgorithmIndex;
   private static int formatArgIndex;
   private static long step31AlgorithmKeyHigh;
   private static long labelKey;
   private static long step30AlgorithmKeyLow;
   private static int step29AlgorithmIndex;
   /**
    * A rotation of -1 is still -1, so this mask has every bit set and leaves storedPrefixIndex
    * unchanged when the two are combined with &.
    */
   private static int storedPrefixMask = (-1 >>> 195) | (-1 << (~(195) + 1));
   private static int step25AlgorithmIndex;
   /**
    * Sign argument for new BigInteger in hashWithAlgorithm; the digest bytes are read as a
    * big-endian magnitude with this sign.
    */
   private static int digestSignum;
   private static int step4AlgorithmIndex;
   private static int failureResult;
   private static int unknownStepMessageIndex;
   private static int step21MessageIndex;
   private static long step28AlgorithmKeyLow;
   private static int failureSuffixIndex;
   private static int unsupportedTypeResult;
   private static long step28AlgorithmKeyHigh;
   private static long step7AlgorithmKey;
   /**
    * Lazy cache of decoded text, filled by a at the same index as encryptedStrings; a null slot
    * means that index has not been decoded yet.
    */
   private static String[] decodedStrings;
   private static int step28AlgorithmIndex;
   private static int step20MessageMask;
   private static long step17AlgorithmKeyHigh;
   private static int step12AlgorithmIndex;
   /**
    * Length of the argument array passed to String.format in hashWithAlgorithm; formatArgIndex
    * must be below it.
    */
   private static int formatArgCount;
   private static int failureMessageIndex;
   private static int hexFormatSuffixIndex;
   private static int step3AlgorithmIndex;
   private static long step10AlgorithmKey;
   private static long step18AlgorithmKey;
   private static long unknownTypeMessageKeyHigh;
   /**
    * Its getName() result is put into each warning and error message that verify logs.
    */
   public static final CallSiteFactory ownerSite;
   private static int unknownTypeArgCount;
   private static long failureMessageKey;
   /**
    * Extra characters beyond the decoded prefix length that a stored value needs before verify
    * tries to decode it.
    */
   private static int minPayloadLength;
   private static int step15AlgorithmIndex;
   private static int failureArgCount;
   private static int hexFormatPrefixIndex;
   private static int step13AlgorithmIndex;
   private static long failureSuffixKeyHigh;
   /**
    * Set from zero, so the step loop in verify runs once for each recorded step, from the first to
    * the last.
    */
   private static int firstStep;
   private static int step20MessageIndex;
   private static int step19AlgorithmIndex;
   private static int unknownTypeMessageIndex;
   private static int unsupportedTypeMessageIndex;
   private static int step3AlgorithmMask;
   private static int step17AlgorithmIndex;
   /**
    * Size of decodedStrings; every index passed to a must be below both this and
    * encryptedStringCount.
    */
   private static int decodedStringCount;
   private static long unknownStepMessageKeyHigh;
   private static long hexFormatPrefixKeyHigh;
   private static long prefixKeyLow;
   private static long step29AlgorithmKey;
   private static long step14AlgorithmKeyLow;
   private static int unsupportedTypeArgCount;
   private static long failureSuffixKeyLow;
   private static int step7AlgorithmIndex;
   private static long step25AlgorithmKeyHigh;
   /**
    * Key paired with storedPrefixIndex for the linkSite31 lookup that gives the prefix length used
    * in the minimum-length check.
    */
   private static long storedPrefixKey = Long.reverse(-5529853070124142969L);
   private static int step8AlgorithmIndex;
   private static long unsupportedTypeSuffixKeyHigh;
   /**
    * Base64 text for each index, filled once by initStrings during class loading and read by a,
    * which decrypts it on first use.
    */
   private static String[] encryptedStrings;

   // Found by name ("a") from the bootstrap method, so the name has to stay.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key is XORed with two fixed values before use, so every caller passes a masked key;
      // changing either constant changes every string this method returns.
      key ^= 0x34L;
      key ^= 0xc3a542f24ed59e10L;
      // Decoding happens only on the first request for an index; after that the cached string is
      // returned directly. Two threads racing on a fresh index may both decode it, and each writes
      // its own result into the slot.
      if(decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            // The cipher and key factory are looked up by the names built here; any failure
            // becomes a RuntimeException whose message comes from StringDecoder7.
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)26, 69));
         }

         // The long is split into 8 key bytes, most significant first: for key 0x0102030405060708,
         // keyBytes becomes 01, 02, 03, 04, 05, 06, 07, 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            // Shifting left by 8·i drops the higher bytes, and >>> 56 then brings byte i down to
            // the lowest position; for i = 2 this yields 0x03 in the example above.
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec uses the first 8 bytes as the key, and the IV
         // is 8 bytes long.
         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The stored entry is Base64-decoded, decrypted and read as UTF-8; a bad padding or block
         // size throws out of this method, and the slot stays null so the next call tries again.
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   /**
    * Hashes the UTF-8 bytes of input with the named digest algorithm and returns the digest as
    * text built by String.format; an unknown algorithm name becomes a RuntimeException.
    */
   private static String hashWithAlgorithm(String input, String algorithm) {
      MessageDigest digest;
      try {
         digest = MessageDigest.getInstance(algorithm);
      } catch (NoSuchAlgorithmException e) {
         throw new RuntimeException(e);
      }

      digest.reset();
      digest.update(input.getBytes(StandardCharsets.UTF_8));
      byte[] hash = digest.digest();
      // The format string is built from three parts: decoded text, the digest length shifted by
      // hexDigitsShift, and more decoded text. Because the middle part scales with hash.length, a
      // longer digest gives a larger number in the format.
      String format = linkSite1(hexFormatPrefixIndex, hexFormatPrefixKeyHigh^hexFormatPrefixKeyLow) + (hash.length << hexDigitsShift) + linkSite2(hexFormatSuffixIndex&hexFormatSuffixMask, hexFormatSuffixKey);
      Object[] args = new Object[formatArgCount];
      // BigInteger keeps no leading zero bytes, so any fixed output width has to come from the
      // format string built above.
      args[formatArgIndex] = new BigInteger(digestSignum, hash);
      return String.format(format, args);
   }

   /**
    * Applies one step of a stored chain: the step code picks the operation, value is the output of
    * the previous step, and salt is the same per-record salt for every step. Codes 20 to 23, and
    * any code not listed, throw UnsupportedOperationException, which verify catches and logs as a
    * failure.
    */
   private static String transform(int stepCode, String value, String salt) {
      switch(stepCode) {
      case 1:
         // Code 1 passes the value through unchanged.
         return value;
      case 2:
         // Code 2 appends the salt; for example, codes 2 then 3 turn "pw" into the step-3 digest
         // of "pw" + salt.
         return value + salt;
      case 3:
         // Each digest case uses its own linkSite method and its own index and key, so the
         // algorithm name for each code is decoded and cached on its own.
         return hashWithAlgorithm(value, linkSite3(step3AlgorithmIndex&step3AlgorithmMask, step3AlgorithmKey));
      case 4:
         return hashWithAlgorithm(value, linkSite4(step4AlgorithmIndex, step4AlgorithmKeyHigh^step4AlgorithmKeyLow));
      case 5:
         // Codes 5, 9 and 11 hand the value to objects held in AuthState and cast to the expected
         // type; a holder that contains some other type throws ClassCastException.
         return ((PasswordVerifier)AuthState.passwordVerifier.get()).hash(value);
      case 6:
         return hashWithAlgorithm(value, linkSite5(step6AlgorithmIndex, step6AlgorithmKey));
      case 7:
         return hashWithAlgorithm(value, linkSite6(step7AlgorithmIndex, step7AlgorithmKey));
      case 8:
         return hashWithAlgorithm(value, linkSite7(step8AlgorithmIndex, step8AlgorithmKeyHigh^step8AlgorithmKeyLow));
      case 9:
         return ((StringCrypt)AuthState.stringCrypt.get()).hash(value);
      case 10:
         return hashWithAlgorithm(value, linkSite8(step10AlgorithmIndex, step10AlgorithmKey));
      case 11:
         return ((DesStringStore)AuthState.desStringStore.get()).hash(value);
      case 12:
         return hashWithAlgorithm(value, linkSite9(step12AlgorithmIndex, step12AlgorithmKeyHigh^step12AlgorithmKeyLow));
      case 13:
         return hashWithAlgorithm(value, linkSite10(step13AlgorithmIndex&step13AlgorithmMask, step13AlgorithmKey));
      case 14:
         return hashWithAlgorithm(value, linkSite11(step14AlgorithmIndex, step14AlgorithmKeyHigh^step14AlgorithmKeyLow));
      case 15:
         return hashWithAlgorithm(value, linkSite12(step15AlgorithmIndex, step15AlgorithmKey));
      case 16:
         return hashWithAlgorithm(value, linkSite13(step16AlgorithmIndex, step16AlgorithmKey));
      case 17:
         return hashWithAlgorithm(value, linkSite14(step17AlgorithmIndex, step17AlgorithmKeyHigh^step17AlgorithmKeyLow));
      case 18:
         return hashWithAlgorithm(value, linkSite15(step18AlgorithmIndex, step18AlgorithmKey));
      case 19:
         return hashWithAlgorithm(value, linkSite16(step19AlgorithmIndex&step19AlgorithmMask, step19AlgorithmKey));
      case 20:
         // Codes 20 to 23 never return; each throws with a message decoded through its own
         // linkSite method.
         throw new UnsupportedOperationException(linkSite17(step20MessageIndex&step20MessageMask, step20MessageKey));
      case 21:
         throw new UnsupportedOperationException(linkSite18(step21MessageIndex&step21MessageMask, step21MessageKey));
      case 22:
         throw new UnsupportedOperationException(linkSite19(step22MessageIndex, step22MessageKeyHigh^step22MessageKeyLow));
      case 23:
         throw new UnsupportedOperationException(linkSite20(step23MessageIndex, step23MessageKey));
      case 24:
         return hashWithAlgorithm(value, linkSite21(step24AlgorithmIndex, step24AlgorithmKeyHigh^step24AlgorithmKeyLow));
      case 25:
         return hashWithAlgorithm(value, linkSite22(step25AlgorithmIndex, step25AlgorithmKeyHigh^step25AlgorithmKeyLow));
      case 26:
         return hashWithAlgorithm(value, linkSite23(step26AlgorithmIndex, step26AlgorithmKeyHigh^step26AlgorithmKeyLow));
      case 27:
         return hashWithAlgorithm(value, linkSite24(step27AlgorithmIndex, step27AlgorithmKeyHigh^step27AlgorithmKeyLow));
      case 28:
         return hashWithAlgorithm(value, linkSite25(step28AlgorithmIndex, step28AlgorithmKeyHigh^step28AlgorithmKeyLow));
      case 29:
         return hashWithAlgorithm(value, linkSite26(step29AlgorithmIndex, step29AlgorithmKey));
      case 30:
         return hashWithAlgorithm(value, linkSite27(step30AlgorithmIndex, step30AlgorithmKeyHigh^step30AlgorithmKeyLow));
      case 31:
         return hashWithAlgorithm(value, linkSite28(step31AlgorithmIndex, step31AlgorithmKeyHigh^step31AlgorithmKeyLow));
      default:
         // The unknown code is appended to the decoded message so the log shows which code the
         // record held.
         throw new UnsupportedOperationException(linkSite29(unknownStepMessageIndex, unknownStepMessageKeyHigh^unknownStepMessageKeyLow) + stepCode);
      }
   }

   /**
    * Fills encryptedStrings during class loading; it must run after the array is allocated and
    * before anything calls a. The key bytes are built the same way as in a, and any exception is
    * passed on unchanged by rethrow, which makes class initialization fail.
    */
   private static void initStrings() {
      try {
         stringKeySeed = -2200671447242751239L;
         long key = stringKeySeed^0xc3a542f24ed59e10L;

         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // counter is 1, so the loop body runs for i = 0 only, and that case fills slots 0 through
         // 38.
         int counter = 1;

         for(int i = 0; i < counter; ++i) {
            switch(i) {
            case 0:
               // Each entry is built by a StringDecoder7 method from the same fixed arguments, so
               // the table has the same contents on every load.
               encryptedStrings[0] = StringDecoder7.E("", (byte)73, 69);
               encryptedStrings[1] = StringDecoder7.D("", (byte)73, 68);
               encryptedStrings[2] = StringDecoder7.F("", (byte)73, 70);
               encryptedStrings[3] = StringDecoder7.B("", (byte)73, 66);
               encryptedStrings[4] = StringDecoder7.A("", (byte)73, 65);
               encryptedStrings[5] = StringDecoder7.B("", (byte)73, 66);
               encryptedStrings[6] = StringDecoder7.A("", (byte)73, 65);
               encryptedStrings[7] = StringDecoder7.D("", (byte)73, 68);
               encryptedStrings[8] = StringDecoder7.D("", (byte)73, 68);
               encryptedStrings[9] = StringDecoder7.D("", (byte)73, 68);
               encryptedStrings[10] = StringDecoder7.A("", (byte)73, 65);
               encryptedStrings[11] = StringDecoder7.A("", (byte)73, 65);
               encryptedStrings[12] = StringDecoder7.F("", (byte)73, 70);
               encryptedStrings[13] = StringDecoder7.C("", (byte)73, 67);
               encryptedStrings[14] = StringDecoder7.F("", (byte)73, 70);
               encryptedStrings[15] = StringDecoder7.E("", (byte)73, 69);
               encryptedStrings[16] = StringDecoder7.C("", (byte)73, 67);
               encryptedStrings[17] = StringDecoder7.E("", (byte)73, 69);
               encryptedStrings[18] = StringDecoder7.C("", (byte)73, 67);
               encryptedStrings[19] = StringDecoder7.E("", (byte)73, 69);
               encryptedStrings[20] = StringDecoder7.D("", (byte)73, 68);
               encryptedStrings[21] = StringDecoder7.C("", (byte)73, 67);
               encryptedStrings[22] = StringDecoder7.B("", (byte)73, 66);
               encryptedStrings[23] = StringDecoder7.C("", (byte)73, 67);
               encryptedStrings[24] = StringDecoder7.F("", (byte)73, 70);
               encryptedStrings[25] = StringDecoder7.C("", (byte)73, 67);
               encryptedStrings[26] = StringDecoder7.D("", (byte)73, 68);
               encryptedStrings[27] = StringDecoder7.D("", (byte)73, 68);
               encryptedStrings[28] = StringDecoder7.C("", (byte)73, 67);
               encryptedStrings[29] = StringDecoder7.C("", (byte)73, 67);
               encryptedStrings[30] = StringDecoder7.E("", (byte)73, 69);
               encryptedStrings[31] = StringDecoder7.F("", (byte)73, 70);
               encryptedStrings[32] = StringDecoder7.A("", (byte)73, 65);
               encryptedStrings[33] = StringDecoder7.D("", (byte)73, 68);
               encryptedStrings[34] = StringDecoder7.E("", (byte)73, 69);
               encryptedStrings[35] = StringDecoder7.F("", (byte)73, 70);
               encryptedStrings[36] = StringDecoder7.D("", (byte)73, 68);
               encryptedStrings[37] = StringDecoder7.E("", (byte)73, 69);
               encryptedStrings[38] = StringDecoder7.E("", (byte)73, 69);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.A("", (byte)73, 65);
               encryptedStrings[1] = StringDecoder7.D("", (byte)73, 68);
               encryptedStrings[2] = StringDecoder7.F("", (byte)73, 70);
               encryptedStrings[3] = StringDecoder7.B("", (byte)73, 66);
               encryptedStrings[4] = StringDecoder7.E("", (byte)73, 69);
               encryptedStrings[5] = StringDecoder7.D("", (byte)73, 68);
               encryptedStrings[6] = StringDecoder7.B("", (byte)73, 66);
               encryptedStrings[7] = StringDecoder7.E("", (byte)73, 69);
               encryptedStrings[8] = StringDecoder7.E("", (byte)73, 69);
               encryptedStrings[9] = StringDecoder7.A("", (byte)73, 65);
               encryptedStrings[10] = StringDecoder7.C("", (byte)73, 67);
               encryptedStrings[11] = StringDecoder7.B("", (byte)73, 66);
               encryptedStrings[12] = StringDecoder7.F("", (byte)73, 70);
               encryptedStrings[13] = StringDecoder7.B("", (byte)73, 66);
               encryptedStrings[14] = StringDecoder7.B("", (byte)73, 66);
               encryptedStrings[15] = StringDecoder7.A("", (byte)73, 65);
               encryptedStrings[16] = StringDecoder7.F("", (byte)73, 70);
               encryptedStrings[17] = StringDecoder7.A("", (byte)73, 65);
               encryptedStrings[18] = StringDecoder7.D("", (byte)73, 68);
               encryptedStrings[19] = StringDecoder7.D("", (byte)73, 68);
               encryptedStrings[20] = StringDecoder7.E("", (byte)73, 69);
               encryptedStrings[21] = StringDecoder7.A("", (byte)73, 65);
               encryptedStrings[22] = StringDecoder7.D("", (byte)73, 68);
               encryptedStrings[23] = StringDecoder7.A("", (byte)73, 65);
               encryptedStrings[24] = StringDecoder7.E("", (byte)73, 69);
               encryptedStrings[25] = StringDecoder7.B("", (byte)73, 66);
               encryptedStrings[26] = StringDecoder7.A("", (byte)73, 65);
               encryptedStrings[27] = StringDecoder7.B("", (byte)73, 66);
               encryptedStrings[28] = StringDecoder7.E("", (byte)73, 69);
               encryptedStrings[29] = StringDecoder7.E("", (byte)73, 69);
               encryptedStrings[30] = StringDecoder7.E("", (byte)73, 69);
               encryptedStrings[31] = StringDecoder7.D("", (byte)73, 68);
               encryptedStrings[32] = StringDecoder7.F("", (byte)73, 70);
               encryptedStrings[33] = StringDecoder7.E("", (byte)73, 69);
               encryptedStrings[34] = StringDecoder7.C("", (byte)73, 67);
               encryptedStrings[35] = StringDecoder7.B("", (byte)73, 66);
               encryptedStrings[36] = StringDecoder7.A("", (byte)73, 65);
               encryptedStrings[37] = StringDecoder7.E("", (byte)73, 69);
               encryptedStrings[38] = StringDecoder7.A("", (byte)73, 65);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.C("", (byte)73, 67);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.D("", (byte)73, 68);
            }
         }

      } catch (Throwable thrown) {
         // rethrow lets checked exceptions leave a method without a throws clause, so the original
         // exception type reaches the class initializer.
         throw rethrow(thrown);
      }
   }

   /**
    * Returns the password as UTF-8 bytes, or, when those bytes are longer than maxPasswordBytes,
    * the digest of those bytes under a decoded algorithm name. A stored bcrypt hash only matches
    * if it was made from the same key bytes.
    */
   private static byte[] toKeyBytes(String secret) throws NoSuchAlgorithmException {
      byte[] keyBytes = secret.getBytes(StandardCharsets.UTF_8);
      if(keyBytes.length > maxPasswordBytes) {
         MessageDigest messageDigest = MessageDigest.getInstance(linkSite30(passwordDigestIndex, passwordDigestKey));
         keyBytes = messageDigest.digest(keyBytes);
      }

      return keyBytes;
   }

   // The stored value is a prefix followed by Base64 data: a type id, then the fields of that type.
   @Override
   public boolean verify(String password, String storedHash) {
      // storedHash.length() is called before the try block, so a null stored value throws
      // NullPointerException to the caller instead of returning false.
      if(storedHash.length() < linkSite31(storedPrefixIndex&storedPrefixMask, storedPrefixKey).length() + minPayloadLength) {
         // tooShortResult is set from zero, so a value too short to hold the prefix and payload is
         // rejected.
         return tooShortResult != 0;
      } else {
         try {
            // The payload starts after the length of the second decoded prefix plus prefixPadding.
            // If that start is past the end, substring throws, and malformed Base64 throws
            // IllegalArgumentException; both are caught below and lead to false.
            byte[] payload = Base64.getDecoder().decode(storedHash.substring(linkSite32(prefixIndex, prefixKeyHigh^prefixKeyLow).length() + prefixPadding).getBytes(StandardCharsets.UTF_8));

            // try-with-resources closes the stream even though each branch returns from inside it.
            try (DataInputStream input = new DataInputStream(new ByteArrayInputStream(payload))) {
               // The type id is stored as a long; a value outside the int range makes toIntExact
               // throw ArithmeticException, which is logged as a failure and returns false.
               int authMethodId = Math.toIntExact(input.readLong());
               LoginState2 state = LoginState2.fromId(authMethodId);
               if(state == null) {
                  // The warning joins decoded text, the owner name and the raw id. The argument
                  // array has unknownTypeArgCount elements, which is zero.
                  Logger3.warn(linkSite33(unknownTypeMessageIndex, unknownTypeMessageKeyHigh^unknownTypeMessageKeyLow) + ownerSite.getName() + linkSite34(unknownTypeSuffixIndex&unknownTypeSuffixMask, unknownTypeSuffixKey) + authMethodId, new Object[unknownTypeArgCount]);
                  return unknownTypeResult != 0;
               } else {
                  // The cases compare against the declaration position of LoginState2 constants,
                  // so reordering or inserting constants there changes which branch a stored value
                  // takes.
                  switch(state.ordinal()) {
                  case 6:
                     // readUTF reads a two-byte length followed by modified UTF-8 text; the salt
                     // is read first, then the expected result.
                     String stepSalt = input.readUTF();
                     String passwordHash = input.readUTF();
                     // The step count is read before the codes. A count of zero or less reads no
                     // codes, and the password itself is compared with the stored string.
                     int iterations = input.readInt();
                     String hash = password;

                     // Each pass reads one int step code from the stream and feeds the previous
                     // result through transform. If the stream ends before the stated number of
                     // codes, readInt throws EOFException, which is logged and returns false.
                     for(int i = firstStep; i < iterations; ++i) {
                        int algorithm = input.readInt();
                        hash = transform(algorithm, hash, stepSalt);
                     }

                     // Plain String equality against the stored result; readUTF never returns
                     // null, so the receiver is always set.
                     return passwordHash.equals(hash);
                  case 9:
                     // read returns the next byte as 0 to 255, or -1 at end of stream, so the cost
                     // is a single unsigned byte.
                     int cost = input.read();
                     // The salt is read first with bcryptSaltLength bytes, then the hash with
                     // bcryptHashLength bytes, in that order.
                     byte[] salt = LoginStringStore.readFully(input, bcryptSaltLength);
                     byte[] cipherText = LoginStringStore.readFully(input, bcryptHashLength);
                     byte[] bcryptKeyBytes = toKeyBytes(password);

                     // The bcrypt library verifier is run with the recorded cost, salt and hash;
                     // its verified flag is the result.
                     BCrypt.Result res = BCrypt.verifyer(BCrypt.Version.VERSION_BC).verify(bcryptKeyBytes, cost, salt, cipherText);
                     return res.verified;
                  default:
                     // The state name, not its id, is appended to this warning, and its argument
                     // array has zero elements.
                     Logger3.warn(linkSite35(unsupportedTypeMessageIndex, unsupportedTypeMessageKey) + ownerSite.getName() + linkSite36(unsupportedTypeSuffixIndex, unsupportedTypeSuffixKeyHigh^unsupportedTypeSuffixKeyLow) + state, new Object[unsupportedTypeArgCount]);
                     return unsupportedTypeResult != 0;
                  }
               }
            }
         } catch (Exception failure) {
            // Any exception from decoding, reading, hashing or an unsupported step lands here, is
            // logged with the owner name, and leads to false, since failureResult is zero.
            Logger3.error(linkSite37(failureMessageIndex, failureMessageKey) + ownerSite.getName() + linkSite38(failureSuffixIndex, failureSuffixKeyHigh^failureSuffixKeyLow), failure, new Object[failureArgCount]);
            return failureResult != 0;
         }
      }
   }

   /**
    * Bootstrap for the call sites that the linkSite methods build: it finds a static method of
    * this class by name and by a descriptor resolved with this class's loader. The handle is
    * adapted to invokedType, and asType throws WrongMethodTypeException when the two types cannot
    * be converted.
    */
   private static Object bootstrap(MethodHandles.Lookup lookup, String invokedName, MethodType invokedType) {
      try {
         MethodHandle mh = lookup.findStatic(SecretVerifier.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)80, 67), SecretVerifier.class.getClassLoader()));
         // A MutableCallSite allows its target to be replaced, but no shown code calls setTarget,
         // so the target stays fixed after linking.
         return new MutableCallSite(mh.asType(invokedType));
      } catch (Exception e) {
         // Any failure, including a type that cannot be converted, is wrapped with the requested
         // name and type in the message.
         throw new RuntimeException(StringDecoder7.B("", (byte)80, 66) + invokedName + StringDecoder7.D("", (byte)80, 68) + invokedType.toString(), e);
      }
   }

   /**
    * T is inferred as an unchecked type at each call site, so the cast compiles and the original
    * throwable, checked or not, is thrown unchanged; the declared return type only lets callers
    * write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
      throw (T)throwable;
   }

   /**
    * Cell 0 holds the call site for this method, and each later linkSite method uses its own cell.
    * The first call links it through linkHandle; a LinkageError is stored in the cell instead, so
    * every later call rethrows that same error rather than trying again.
    */
   private static String linkSite0(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(0);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(0, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the call site type to be exactly (int, long) → String, which
         // CallSiteLinker.site checks at link time; any throwable from the target is passed on
         // unchanged.
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Finds, once, a static method of this class with the (Lookup, String, MethodType) → Object
    * shape that every linkSite method uses to build its call site, and keeps it in cell 1. A
    * reflective failure is turned into the matching LinkageError by failure and stored, so it is
    * rethrown on every later call.
    */
   private static MethodHandle linkHandle() {
      CallSiteLinker link = CallSiteLinker.cells.get(1);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(SecretVerifier.class, "", linkLookupType()), null);
         } catch(ReflectiveOperationException error) {
            link = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(1, null, error);
         }
      }
      return (MethodHandle)link.get();
   }

   /**
    * Type of the bootstrap handle: a Lookup, a name and a MethodType in, an Object out; bootstrap
    * has this exact signature.
    */
   private static MethodType linkLookupType() {
      Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * A new MethodType is built on each call, but site compares types with equals, so an equal
    * instance passes the check.
    */
   private static MethodType linkIntLongType() {
      Class<?>[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Cell 2; supplies the text that starts the hex format string in hashWithAlgorithm.
    */
   private static String linkSite1(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(2);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(2, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(2, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 3; supplies the text that ends the hex format string in hashWithAlgorithm.
    */
   private static String linkSite2(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(3);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(3, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(3, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 4; supplies the digest algorithm name for step code 3.
    */
   private static String linkSite3(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(4);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(4, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(4, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 5; supplies the digest algorithm name for step code 4.
    */
   private static String linkSite4(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(5);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(5, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(5, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 6; supplies the digest algorithm name for step code 6.
    */
   private static String linkSite5(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(6);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(6, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(6, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 7; supplies the digest algorithm name for step code 7.
    */
   private static String linkSite6(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(7);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(7, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(7, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 8; supplies the digest algorithm name for step code 8.
    */
   private static String linkSite7(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(8);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(8, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(8, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 9; supplies the digest algorithm name for step code 10.
    */
   private static String linkSite8(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(9);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(9, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(9, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 10; supplies the digest algorithm name for step code 12.
    */
   private static String linkSite9(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(10);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(10, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(10, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 11; supplies the digest algorithm name for step code 13.
    */
   private static String linkSite10(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(11);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(11, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(11, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 12; supplies the digest algorithm name for step code 14.
    */
   private static String linkSite11(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(12);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(12, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(12, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 13; supplies the digest algorithm name for step code 15.
    */
   private static String linkSite12(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(13);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(13, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(13, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 14; supplies the digest algorithm name for step code 16.
    */
   private static String linkSite13(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(14);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(14, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(14, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 15; supplies the digest algorithm name for step code 17.
    */
   private static String linkSite14(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(15);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(15, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(15, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 16; supplies the digest algorithm name for step code 18.
    */
   private static String linkSite15(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(16);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(16, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(16, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 17; supplies the digest algorithm name for step code 19.
    */
   private static String linkSite16(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(17);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(17, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(17, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 18; supplies the exception message for step code 20.
    */
   private static String linkSite17(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(18);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(18, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(18, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 19; supplies the exception message for step code 21.
    */
   private static String linkSite18(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(19);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(19, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(19, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 20; supplies the exception message for step code 22.
    */
   private static String linkSite19(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(20);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(20, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(20, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 21; supplies the exception message for step code 23.
    */
   private static String linkSite20(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(21);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(21, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(21, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 22; supplies the digest algorithm name for step code 24.
    */
   private static String linkSite21(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(22);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(22, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(22, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 23; supplies the digest algorithm name for step code 25.
    */
   private static String linkSite22(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(23);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(23, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(23, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 24; supplies the digest algorithm name for step code 26.
    */
   private static String linkSite23(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(24);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(24, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(24, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 25; supplies the digest algorithm name for step code 27.
    */
   private static String linkSite24(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(25);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(25, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(25, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 26; supplies the digest algorithm name for step code 28.
    */
   private static String linkSite25(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(26);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(26, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(26, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 27; supplies the digest algorithm name for step code 29.
    */
   private static String linkSite26(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(27);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(27, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(27, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 28; supplies the digest algorithm name for step code 30.
    */
   private static String linkSite27(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(28);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(28, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(28, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 29; supplies the digest algorithm name for step code 31.
    */
   private static String linkSite28(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(29);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(29, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(29, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 30; supplies the message placed before an unknown step code in transform.
    */
   private static String linkSite29(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(30);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(30, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(30, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 31; supplies the digest algorithm name that toKeyBytes uses for over-long passwords.
    */
   private static String linkSite30(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(31);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(31, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(31, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 32; supplies the prefix whose length, plus minPayloadLength, sets the minimum stored
    * length in verify.
    */
   private static String linkSite31(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(32);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(32, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(32, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 33; supplies the prefix whose length, plus prefixPadding, marks where verify starts
    * reading Base64.
    */
   private static String linkSite32(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(33);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(33, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(33, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 34; supplies the start of the unknown-type warning in verify.
    */
   private static String linkSite33(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(34);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(34, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(34, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 35; supplies the text between the owner name and the raw type id in that warning.
    */
   private static String linkSite34(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(35);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(35, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(35, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 36; supplies the start of the unsupported-state warning in verify.
    */
   private static String linkSite35(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(36);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(36, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(36, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 37; supplies the text between the owner name and the state in that warning.
    */
   private static String linkSite36(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(37);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(37, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(37, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 38; supplies the start of the error message logged when verify catches an exception.
    */
   private static String linkSite37(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(38);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(38, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(38, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Cell 39, the last of the 40 cells; supplies the end of that error message.
    */
   private static String linkSite38(int index, long key) {
      CallSiteLinker link = CallSiteLinker.cells.get(39);
      if(link == null) {
         try {
            link = CallSiteLinker.keep(39, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", linkIntLongType()), null);
         } catch(LinkageError error) {
            link = CallSiteLinker.keep(39, null, error);
         }
      }
      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch(Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   static {
      // Each x >>> n | x << (~n + 1) form shifts left by -n, which is a right rotation of x by n
      // mod 32, and Integer.reverse or Long.reverse flips bit order; every field here is thus
      // fixed by constant inputs when the class loads.
      minPayloadLength = 128 >>> 7 | 128 << (~(7) + 1);
      // A rotation of 0 is 0, so tooShortResult, firstStep and formatArgIndex are zero; the same
      // goes for Integer.reverse(0) in the result and argument-count fields below.
      tooShortResult = 0 >>> 84 | 0 << (~(84) + 1);
      prefixIndex = Integer.reverse(Integer.MIN_VALUE);
      // Fields named KeyHigh and KeyLow are always used in pairs and combined with ^ at each call,
      // so only their XOR matters.
      prefixKeyHigh = Long.reverse(-6971004950882701689L);
      prefixKeyLow = Long.reverse(3170534137668829184L);
      prefixPadding = 131072 >>> 112 | 131072 << (~(112) + 1);
      unknownTypeMessageIndex = Integer.reverse(1073741824);
      unknownTypeMessageKeyHigh = Long.reverse(-6971004950882701689L);
      unknownTypeMessageKeyLow = Long.reverse(3170534137668829184L);
      // & ~0 keeps every bit, so the rotated value is stored as is.
      unknownTypeSuffixIndex = (393216 >>> 241 | 393216 << (~(241) + 1)) & ~0;
      unknownTypeSuffixMask = -1 >>> 112 | -1 << (~(112) + 1);
      unknownTypeSuffixKey = Long.reverse(-5529853070124142969L);
      unknownTypeArgCount = Integer.reverse(0);
      unknownTypeResult = Integer.reverse(0);
      firstStep = 0 >>> 68 | 0 << (~(68) + 1);
      bcryptSaltLength = Integer.reverse(134217728);
      bcryptHashLength = (1610612736 >>> 90 | 1610612736 << (~(90) + 1)) & ~0;
      unsupportedTypeMessageIndex = Integer.reverse(536870912);
      unsupportedTypeMessageKey = Long.reverse(-5529853070124142969L);
      unsupportedTypeSuffixIndex = (320 >>> 166 | 320 << (~(166) + 1)) & ~0;
      unsupportedTypeSuffixKeyHigh = Long.reverse(-6971004950882701689L);
      unsupportedTypeSuffixKeyLow = Long.reverse(3170534137668829184L);
      unsupportedTypeArgCount = Integer.reverse(0);
      unsupportedTypeResult = Integer.reverse(0);
      failureMessageIndex = Integer.reverse(1610612736);
      failureMessageKey = Long.reverse(-5529853070124142969L);
      failureSuffixIndex = Integer.reverse(-536870912);
      failureSuffixKeyHigh = Long.reverse(-6971004950882701689L);
      failureSuffixKeyLow = Long.reverse(3170534137668829184L);
      failureArgCount = Integer.reverse(0);
      failureResult = Integer.reverse(0);
      maxPasswordBytes = 18432 >>> 72 | 18432 << (~(72) + 1);
      passwordDigestIndex = Integer.reverse(268435456);
      passwordDigestKey = Long.reverse(-5529853070124142969L);
      step3AlgorithmIndex = Integer.reverse(-1879048192);
      step3AlgorithmMask = -1 >>> 29 | -1 << (~(29) + 1);
      step3AlgorithmKey = Long.reverse(-5529853070124142969L);
      step4AlgorithmIndex = 1073741825 >>> 61 | 1073741825 << (~(61) + 1);
      step4AlgorithmKeyHigh = Long.reverse(-6971004950882701689L);
      step4AlgorithmKeyLow = Long.reverse(3170534137668829184L);
      step6AlgorithmIndex = Integer.reverse(-805306368);
      step6AlgorithmKey = Long.reverse(-5529853070124142969L);
      step7AlgorithmIndex = -2147483647 >>> 157 | -2147483647 << (~(157) + 1);
      step7AlgorithmKey = Long.reverse(-5529853070124142969L);
      step8AlgorithmIndex = (109051904 >>> 183 | 109051904 << (~(183) + 1)) & ~0;
      step8AlgorithmKeyHigh = Long.reverse(-6971004950882701689L);
      step8AlgorithmKeyLow = Long.reverse(3170534137668829184L);
      step10AlgorithmIndex = (7 >>> 223 | 7 << (~(223) + 1)) & ~0;
      step10AlgorithmKey = Long.reverse(-5529853070124142969L);
      step12AlgorithmIndex = (240 >>> 164 | 240 << (~(164) + 1)) & ~0;
      step12AlgorithmKeyHigh = Long.reverse(-6971004950882701689L);
      step12AlgorithmKeyLow = Long.reverse(3170534137668829184L);
      step13AlgorithmIndex = 2 >>> 189 | 2 << (~(189) + 1);
      step13AlgorithmMask = -1 >>> 49 | -1 << (~(49) + 1);
      step13AlgorithmKey = Long.reverse(-5529853070124142969L);
      step14AlgorithmIndex = Integer.reverse(-2013265920);
      step14AlgorithmKeyHigh = Long.reverse(-6971004950882701689L);
      step14AlgorithmKeyLow = Long.reverse(3170534137668829184L);
      step15AlgorithmIndex = 18432 >>> 202 | 18432 << (~(202) + 1);
      step15AlgorithmKey = Long.reverse(-5529853070124142969L);
      step16AlgorithmIndex = Integer.reverse(-939524096);
      step16AlgorithmKey = Long.reverse(-5529853070124142969L);
      step17AlgorithmIndex = (5120 >>> 136 | 5120 << (~(136) + 1)) & ~0;
      step17AlgorithmKeyHigh = Long.reverse(-6971004950882701689L);
      step17AlgorithmKeyLow = Long.reverse(3170534137668829184L);
      step18AlgorithmIndex = 84 >>> 162 | 84 << (~(162) + 1);
      step18AlgorithmKey = Long.reverse(-5529853070124142969L);
      step19AlgorithmIndex = 1610612737 >>> 156 | 1610612737 << (~(156) + 1);
      // Integer.reverse(-1) is -1, so this mask, like every other Mask field, has all bits set.
      step19AlgorithmMask = Integer.reverse(-1);
      step19AlgorithmKey = Long.reverse(-5529853070124142969L);
      step20MessageIndex = Integer.reverse(-402653184);
      step20MessageMask = (-1 >>> 6 | -1 << (~(6) + 1)) & ~0;
      step20MessageKey = Long.reverse(-5529853070124142969L);
      step21MessageIndex = Integer.reverse(402653184);
      step21MessageMask = (-1 >>> 146 | -1 << (~(146) + 1)) & ~0;
      step21MessageKey = Long.reverse(-5529853070124142969L);
      step22MessageIndex = (1600 >>> 102 | 1600 << (~(102) + 1)) & ~0;
      step22MessageKeyHigh = Long.reverse(-6971004950882701689L);
      step22MessageKeyLow = Long.reverse(3170534137668829184L);
      step23MessageIndex = 106496 >>> 204 | 106496 << (~(204) + 1);
      step23MessageKey = Long.reverse(-5529853070124142969L);
      step24AlgorithmIndex = Integer.reverse(-671088640);
      step24AlgorithmKeyHigh = Long.reverse(-6971004950882701689L);
      step24AlgorithmKeyLow = Long.reverse(3170534137668829184L);
      step25AlgorithmIndex = (229376 >>> 109 | 229376 << (~(109) + 1)) & ~0;
      step25AlgorithmKeyHigh = Long.reverse(-6971004950882701689L);
      step25AlgorithmKeyLow = Long.reverse(3170534137668829184L);
      step26AlgorithmIndex = Integer.reverse(-1207959552);
      step26AlgorithmKeyHigh = Long.reverse(-6971004950882701689L);
      step26AlgorithmKeyLow = Long.reverse(3170534137668829184L);
      step27AlgorithmIndex = (125829120 >>> 182 | 125829120 << (~(182) + 1)) & ~0;
      step27AlgorithmKeyHigh = Long.reverse(-6971004950882701689L);
      step27AlgorithmKeyLow = Long.reverse(3170534137668829184L);
      step28AlgorithmIndex = Integer.reverse(-134217728);
      step28AlgorithmKeyHigh = Long.reverse(-6971004950882701689L);
      step28AlgorithmKeyLow = Long.reverse(3170534137668829184L);
      step29AlgorithmIndex = 64 >>> 1 | 64 << (~(1) + 1);
      step29AlgorithmKey = Long.reverse(-5529853070124142969L);
      step30AlgorithmIndex = Integer.reverse(-2080374784);
      step30AlgorithmKeyHigh = Long.reverse(-6971004950882701689L);
      step30AlgorithmKeyLow = Long.reverse(3170534137668829184L);
      step31AlgorithmIndex = 4352 >>> 39 | 4352 << (~(39) + 1);
      step31AlgorithmKeyHigh = Long.reverse(-6971004950882701689L);
      step31AlgorithmKeyLow = Long.reverse(3170534137668829184L);
      unknownStepMessageIndex = 1610612740 >>> 125 | 1610612740 << (~(125) + 1);
      unknownStepMessageKeyHigh = Long.reverse(-6971004950882701689L);
      unknownStepMessageKeyLow = Long.reverse(3170534137668829184L);
      hexFormatPrefixIndex = 147456 >>> 236 | 147456 << (~(236) + 1);
      hexFormatPrefixKeyHigh = Long.reverse(-6971004950882701689L);
      hexFormatPrefixKeyLow = Long.reverse(3170534137668829184L);
      hexDigitsShift = 2 >>> 193 | 2 << (~(193) + 1);
      hexFormatSuffixIndex = Integer.reverse(-1543503872);
      hexFormatSuffixMask = (-1 >>> 254 | -1 << (~(254) + 1)) & ~0;
      hexFormatSuffixKey = Long.reverse(-5529853070124142969L);
      formatArgCount = (256 >>> 8 | 256 << (~(8) + 1)) & ~0;
      formatArgIndex = 0 >>> 97 | 0 << (~(97) + 1);
      digestSignum = (16777216 >>> 216 | 16777216 << (~(216) + 1)) & ~0;
      decodedStringCount = 939524097 >>> 155 | 939524097 << (~(155) + 1);
      encryptedStringCount = Integer.reverse(-469762048);
      labelIndex = (4980736 >>> 81 | 4980736 << (~(81) + 1)) & ~0;
      labelKey = Long.reverse(-5529853070124142969L);
      // Both tables must exist before initStrings writes encryptedStrings and before linkSite0
      // reads through a; moving these lines below either call fails class loading with a
      // NullPointerException.
      decodedStrings = new String[decodedStringCount];
      encryptedStrings = new String[encryptedStringCount];
      initStrings();
      // This is the first decode, so it also links cell 0 and cell 1 during class loading.
      decryptedLabel = linkSite0(labelIndex, labelKey);
      // Assigned last, so ownerSite is still null while the earlier steps of this block run; only
      // verify reads it.
      ownerSite = CallSiteFactory.DEFAULT;
   }

   /**
    * Holds, for one cell index, either a linked value or the LinkageError from trying to link it,
    * shared across threads through the cells array.
    */
   private static final class CallSiteLinker {
      /**
       * 40 slots: cell 0 for linkSite0, cell 1 for the bootstrap handle, and cells 2 to 39 for
       * linkSite1 to linkSite38.
       */
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(40);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         // compareAndSet only replaces null, so when threads race the first stored entry wins, and
         // reading the cell back returns that winner rather than this caller's own entry.
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
         return cells.get(cell);
      }

      Object get() {
         // A stored error is thrown again on each get, so a link failure is permanent for the life
         // of the class.
         if(error != null) throw error;
         return value;
      }

      /**
       * Calls the bootstrap handle with (lookup, name, type). It then checks that the result is a
       * CallSite whose target type equals the requested type, which is the third argument; Errors
       * pass through unchanged and anything else is wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if(!(made instanceof CallSite)) throw new ClassCastException();
            if(!((CallSite)made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
            return made;
         } catch(Error error) {
            throw error;
         } catch(Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // A handle with fewer than two parameters, or whose first parameter is not Lookup, is
            // rejected. Otherwise the bootstrap result goes through an identity handle of the
            // class given as the third argument, which converts it to that type.
            if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch(Error error) {
            throw error;
         } catch(Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A cause that is already a LinkageError is returned as it is; otherwise the error type
         // is picked from the exception type.
         if(thrown.getCause() instanceof LinkageError) return (LinkageError)thrown.getCause();
         LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
         // Later checks overwrite the default, so for example a NoSuchMethodException becomes
         // NoSuchMethodError, and any other subtype stays IncompatibleClassChangeError.
         if(thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
         if(thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
         if(thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
         // The cause is the original exception's cause when there is one, else the exception
         // itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      /**
       * Same rethrow pattern as rethrow in the outer class: the throwable leaves unchanged without
       * being wrapped, so callers write throw CallSiteLinker.pass(thrown).
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
