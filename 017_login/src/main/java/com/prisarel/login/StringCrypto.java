/*
 * Decrypts the class's string constants and encoded text at run time. parseSourceFileName cuts
 * parts out of a stack frame's source file name into the shared splitNames array. initIndices
 * fills the shared constants table, which every other method uses for array indices, sizes and
 * byte values. initStrings then turns those parts into the shared strings table. initIndices must
 * run before the other two methods, and parseSourceFileName before initStrings.
 * decryptWithClassKey and decryptPayload each build a cipher key by hashing a number joined with a
 * key string, then decrypt Base64 text.
 */
package com.prisarel.login;

import static com.prisarel.login.StringTable.constants;
import static com.prisarel.login.StringTable.decryptBoundString;
import static com.prisarel.login.StringTable.decryptString;
import static com.prisarel.login.StringTable.splitNames;
import static com.prisarel.login.StringTable.strings;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StringCrypto {
  private static String[] stringBuffer;
  private static int[] intTable;
  private static String lastKey;
  private static String[] cachedStrings;
  
  private static void parseSourceFileName() {
    // A fresh Exception's stack is read and frame constants[0] is picked; if that frame has no
    // file name, getFileName returns null and the substring call below throws.
    StackTraceElement[] stack = new Exception().getStackTrace();
    String fullClassName = stack[constants[0]].getFileName();
    // The encrypted string parts are packed into the source file name
    String innerClassName = fullClassName.substring(
            fullClassName.indexOf(KeyStringDecoder.decodeHighA("", (byte)37, 71)) + constants[2],
            fullClassName.lastIndexOf(ConstantProbeB.unshiftCharsBy127("", (byte)37, 65))
    );
    // String.split takes a regular expression, so the decoded separator is read as a pattern; the
    // parts go to the shared splitNames read by initStrings.
    splitNames = innerClassName.split(StringDecoderE.decodeOffset127("", (byte)37, 67));
  }
  
  private static void initIndices() {
    // All index lookups in this class read this array, so it must be filled before
    // parseSourceFileName, initStrings or either decrypt method runs.
    constants = new int[38];
    constants[0] = (49 ^ 122) & ~(222 ^ 149);
    constants[1] = 161 ^ 175;
    constants[2] = (ConstantProbeJ.shiftBack1212Alt("", (byte)109, 71)).length();
    constants[3] = (ByteStringDecoderI.decodeShift1212("", (byte)109, 71)).length();
    constants[4] = (CharCountCodec.decodeOffset127("", (byte)109, 65)).length();
    constants[5] = 165 ^ 161;
    constants[6] = 72 ^ 77;
    constants[7] = 85 ^ 83;
    constants[8] = 162 + 165 - 169 + 23 ^ 96 + 108 - 36 + 10;
    constants[9] = 47 ^ 39;
    constants[10] = 23 ^ 30;
    constants[11] = 196 ^ 189 ^ (89 ^ 42);
    constants[12] = 35 ^ 40;
    constants[13] = 104 ^ 100;
    constants[14] = 141 ^ 177 ^ (18 ^ 35);
    constants[15] = 45 ^ 34;
    constants[16] = 41 ^ 57;
    constants[17] = 214 ^ 199;
    constants[18] = 163 ^ 177;
    constants[19] = 23 ^ 4;
    constants[20] = -(StringDecoderC.decodeBaseAlt("", (byte)109, 67)).length();
    constants[21] = 115 ^ 55;
    constants[22] = 91 ^ 110;
    constants[23] = 107 ^ 38;
    constants[24] = 79 ^ 114 ^ (202 ^ 164);
    constants[25] = 124 ^ 93 ^ (212 ^ 176);
    constants[26] = 221 ^ 180;
    constants[27] = 32 ^ 7 ^ (5 ^ 85);
    constants[28] = 44 + 11 - -15 + 97 ^ 184 + 75 - 123 + 57;
    constants[29] = 229 ^ 150;
    constants[30] = 92 + 86 - 12 + 83 ^ 102 + 98 - 148 + 93;
    constants[31] = 24 ^ 116;
    constants[32] = 17 ^ 83;
    constants[33] = 139 ^ 186 ^ (92 ^ 2);
    constants[34] = 6 + 87 - -30 + 7 ^ 27 + 139 - 29 + 39;
    constants[35] = 77 ^ 116;
    constants[36] = 9 ^ 62;
    constants[37] = 124 ^ 64;
  }
  
  private static void initStrings() {
    // The first ten entries decrypt pairs of parts from splitNames, so the split file name must
    // have at least as many parts as the largest index used below; the remaining entries take both
    // inputs from decoder calls instead.
    strings = new String[constants[18]];
    strings[constants[0]] = decryptString(splitNames[constants[0]], splitNames[constants[2]], 6830119653574663715L);
    strings[constants[2]] = decryptString(splitNames[constants[3]], splitNames[constants[4]], -997211248705027481L);
    strings[constants[3]] = decryptString(splitNames[constants[5]], splitNames[constants[6]], 8545309168219938423L);
    strings[constants[4]] = decryptBoundString(splitNames[constants[7]], splitNames[constants[8]], -5382148699070907575L);
    strings[constants[5]] = decryptString(splitNames[constants[9]], splitNames[constants[10]], -1363144243578399204L);
    strings[constants[6]] = decryptString(splitNames[constants[11]], splitNames[constants[12]], 5779900823348998393L);
    strings[constants[7]] = decryptString(splitNames[constants[13]], splitNames[constants[14]], 1299942199254862011L);
    strings[constants[8]] = decryptString(splitNames[constants[1]], splitNames[constants[15]], 6693703185746182016L);
    strings[constants[9]] = decryptString(splitNames[constants[16]], splitNames[constants[17]], -3085460429302149917L);
    strings[constants[10]] = decryptBoundString(splitNames[constants[18]], splitNames[constants[19]], 5429351505626846646L);
    strings[constants[11]] = decryptString(ByteProbeA.unshiftBy949Alt("", (byte)22, 68), ConstantProbeC.decodeShiftedHigh("", (byte)22, 70), 4373621456298731000L);
    strings[constants[12]] = decryptString(StringDecoderC.decodeHigh("", (byte)22, 70), ByteLengthHelper.decodeWithOffset127Alt("", (byte)22, 65), 997325886568492432L);
    strings[constants[13]] = decryptString(ArrayStringDecoder.decodeMid("", (byte)22, 69), ByteProbeH.decodeLow("", (byte)22, 68), 5748042417296791664L);
    strings[constants[14]] = decryptBoundString(ArrayStringDecoder.decodeWideAlt("", (byte)22, 70), ByteProbeD.decodeShift127("", (byte)22, 65), 4808027180609527230L);
    strings[constants[1]] = decryptBoundString(ByteLengthHelper.decodeWithOffset949("", (byte)22, 68), ByteStringDecoderC.decodeShift949("", (byte)22, 68), -6301758807914959586L);
    strings[constants[15]] = decryptString(ByteProbeI.decryptShift1212Copy("", (byte)22, 71), ByteStringDecoderH.decodeOffset1212Alt("", (byte)22, 70), 2899171153373161713L);
    strings[constants[16]] = decryptString(ByteProbeD.decodeShift127("", (byte)22, 65), ConstantProbeB.unshiftCharsBy949("", (byte)22, 69), -5730574794621733799L);
    strings[constants[17]] = decryptString(ByteProbeA.unshiftBy949("", (byte)22, 69), ByteProbeI.decryptShift1212("", (byte)22, 70), -3349796647709231164L);
    // Parts are dropped once used, so calling initStrings again without re-running
    // parseSourceFileName throws a NullPointerException on the first lookup.
    splitNames = null;
  }
  
  public static String decryptWithClassKey(String str, String key, long seed) {
    try {
      // The frame at depth constants[3] supplies the class name that feeds the key, so the same
      // input decrypts differently depending on which class is on the stack at that depth.
      StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[constants[3]];
      stackTraceElement.getLineNumber();
      String className = stackTraceElement.getClassName();
      // The unmodified seed is kept because seed is changed below, while the key hash needs the
      // value as passed in.
      long originalSeed = seed;
      // This remainder of the input length is mixed into the seed along with the class name's
      // hash.
      int length = str.length() % constants[6];
      String classKey;
      if (className != null) {
        classKey = className;
        // Integrity guard: bails out unless the probe string has the expected length
        if (((29 + 172 - 187 + 213 ^ 50 + 76 - 76 + 118) & (197 ^ 156 ^ (0 ^ 18)
                ^ -ByteProbeG.decodeOffset1212("", (byte)50, 70).length())) != 0) {
          return null;
        }
      } else {
        classKey = "";
      }
      // The int sum of length and hashCode is widened to long before the xor, so only the low 32
      // bits of seed change.
      seed ^= length + classKey.hashCode();
      char[] decodedChars = new char[str.length()];
      int charIndex = constants[20];
      // Each character is xored with its position and with seed; the char cast keeps the low 16
      // bits. The pre-increment means charIndex starts one below the first index written.
      for (char c : str.toCharArray()) {
        decodedChars[++charIndex] = (char)(c ^ charIndex ^ seed);
        if (-StringDecoderC.decodeBaseAlt("", (byte)50, 67).length() > 0) {
          return null;
        }
      }
      Charset charset = StandardCharsets.UTF_8;
      // The digest name is assembled from bytes at run time; the string built right after, before
      // the last byte is set, is discarded.
      byte[] hashBytes = new byte[constants[4]];
      hashBytes[constants[2]] = (byte)constants[21];
      hashBytes[constants[3]] = (byte)constants[22];
      new String(hashBytes, charset);
      String decryptedString = new String(decodedChars);
      hashBytes[constants[0]] = (byte)constants[23];
      String hashAlgorithm = new String(hashBytes, charset);
      byte[] transformBytes = new byte[constants[4]];
      transformBytes[constants[3]] = (byte)constants[24];
      transformBytes[constants[0]] = (byte)constants[21];
      transformBytes[constants[2]] = (byte)constants[25];
      String transform = new String(transformBytes, charset);
      // Arrays.copyOf cuts the digest to constants[9] bytes, or pads it with zero bytes if the
      // digest is shorter.
      SecretKeySpec keySpec = new SecretKeySpec(
              Arrays.copyOf(
                      MessageDigest.getInstance(hashAlgorithm)
                              .digest((String.valueOf(originalSeed) + key).getBytes(charset)),
                      constants[9]),
              transform);
      Cipher cipher = Cipher.getInstance(transform);
      cipher.init(constants[3], keySpec);
      // The xor-decoded text must be valid Base64; the decrypted bytes are read back as UTF-8.
      return new String(cipher.doFinal(Base64.getDecoder()
              .decode(decryptedString.getBytes(charset))), charset);
    } catch (Exception e) {
      // Any failure, such as bad Base64, an unknown algorithm or a bad padding, prints the stack
      // trace and yields null, so callers must handle a null result.
      e.printStackTrace();
      return null;
    } 
  }
  
  public static String decryptPayload(String encryptedPayload, String secretKey, long timestamp) {
    try {
      // Bytes for the cipher name and the digest name are set interleaved; neither name is
      // complete until its last byte is written.
      byte[] algorithmBytes = new byte[constants[9]];
      Charset charset = StandardCharsets.UTF_8;
      algorithmBytes[constants[6]] = (byte)constants[26];
      algorithmBytes[constants[4]] = (byte)constants[27];
      byte[] digestBytes = new byte[constants[4]];
      algorithmBytes[constants[5]] = (byte)constants[28];
      digestBytes[constants[2]] = (byte)constants[21];
      digestBytes[constants[3]] = (byte)constants[22];
      algorithmBytes[constants[7]] = (byte)constants[29];
      algorithmBytes[constants[8]] = (byte)constants[30];
      new String(digestBytes, charset);
      digestBytes[constants[0]] = (byte)constants[23];
      String digestAlgorithm = new String(digestBytes, charset);
      algorithmBytes[constants[2]] = (byte)constants[31];
      algorithmBytes[constants[0]] = (byte)constants[32];
      algorithmBytes[constants[3]] = (byte)constants[33];
      String algorithm = new String(algorithmBytes, charset);
      // Unlike decryptWithClassKey, the key is the full digest of timestamp plus secretKey, with
      // no truncation.
      SecretKeySpec keySpec = new SecretKeySpec(
        MessageDigest.getInstance(digestAlgorithm)
          .digest((String.valueOf(timestamp) + secretKey).getBytes(charset)), 
        algorithm);
      Cipher cipher = Cipher.getInstance(algorithm);
      cipher.init(constants[3], keySpec);
      char[] flipChars = new char[constants[3]];
      flipChars[constants[0]] = (char)constants[34];
      flipChars[constants[2]] = (char)constants[35];
      // This two-character string is parsed as an integer in the test below; a non-digit value
      // throws and ends in the catch block.
      String flipBitString = new String(flipChars);
      // The first character selects how long the numeric trailer is
      int flipBit;
      // The expected character is computed arithmetically from constants, and flipBit records the
      // result of the comparison.
      if (encryptedPayload.charAt(encryptedPayload.length() + encryptedPayload.length() * constants[20])
              == (char)(constants[37] / (Integer.parseInt(flipBitString) + constants[2]) * constants[11] + constants[10]) + constants[36]) {
        flipBit = constants[2];
        if ((141 + 30 - 132 + 129 ^ 61 + 63 - 10 + 58) == 0) {
          return null;
        }
      } else {
        flipBit = constants[0];
      }
      String payloadData = encryptedPayload;
      int takeLength;
      if (flipBit != 0) {
        takeLength = constants[3];
        if (KeyStringDecoder.decodeOffset127("", (byte)20, 65).length() < 0) {
          return null;
        }
      } else {
        takeLength = constants[3] - constants[2];
      }
      // The last takeLength characters hold a decimal offset. For example, a trailer of "15"
      // parses to 15, and the Base64 text is taken from index 15 of the whole payload.
      String lengthPart = payloadData.substring(payloadData.length() - takeLength);
      int dataLength = Integer.parseInt(lengthPart);
      String payloadBase64 = encryptedPayload.substring(dataLength);
      // One leading character is skipped and the same trailer is cut from the end; trailerLength
      // is chosen exactly like takeLength.
      int beginIndex = constants[2];
      int trailerLength;
      if (flipBit != 0) {
        trailerLength = constants[3];
        if (null != null) {
          return null;
        }
      } else {
        trailerLength = constants[3] - constants[2];
      }
      // If the trailer is longer than the remaining text, endIndex falls below beginIndex,
      // substring throws, and null is returned.
      int endIndex = payloadBase64.length() - trailerLength;
      byte[] payloadBytes = payloadBase64.substring(beginIndex, endIndex)
        .getBytes(charset);
      // The decrypted bytes are decoded as UTF-8; any exception along the way yields null after
      // its stack trace is printed.
      return new String(cipher.doFinal(Base64.getDecoder().decode(payloadBytes)), charset);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } 
  }
}
