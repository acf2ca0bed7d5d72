package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SeedGenerator {

  static String[] decodedStrings;
  static String[] fileNameParts;
  static int[] constants;

  static {
    initConstants();
    initFileParts();
    initStrings();
  }

  public static String decryptWithKey(String encryptedData, String providedKey, long seed) {
    try {
      byte[] cipherNameBytes = new byte[constants[9]];
      Charset utf8 = StandardCharsets.UTF_8;
      cipherNameBytes[constants[6]] = (byte) constants[11];
      cipherNameBytes[constants[4]] = (byte) constants[12];
      byte[] hashNameBytes = new byte[constants[4]];
      cipherNameBytes[constants[5]] = (byte) constants[13];
      hashNameBytes[constants[1]] = (byte) constants[14];
      hashNameBytes[constants[2]] = (byte) constants[15];
      cipherNameBytes[constants[7]] = (byte) constants[16];
      cipherNameBytes[constants[8]] = (byte) constants[17];
      new String(hashNameBytes, utf8);
      hashNameBytes[constants[0]] = (byte) constants[18];
      String hashAlgName = new String(hashNameBytes, utf8);
      cipherNameBytes[constants[1]] = (byte) constants[19];
      cipherNameBytes[constants[0]] = (byte) constants[20];
      cipherNameBytes[constants[2]] = (byte) constants[21];
      String cipherAlgName = new String(cipherNameBytes, utf8);
      SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance(hashAlgName)
          .digest(String.valueOf(new StringBuilder().append(seed).append(providedKey)).getBytes(utf8)), cipherAlgName);
      Cipher cipher = Cipher.getInstance(cipherAlgName);
      cipher.init(constants[2], secretKey);
      String remaining = encryptedData;
      int dataLength = encryptedData.length();
      char[] digitChars = new char[constants[2]];
      digitChars[constants[0]] = (char) constants[22];
      digitChars[constants[1]] = (char) constants[23];
      String digitString = new String(digitChars);
      int charOffset = constants[24];
      int markerValue;
      if (remaining.charAt(dataLength + dataLength * constants[25])
          == (char) (constants[26] / (Integer.parseInt(digitString) + constants[1]) * constants[27] + constants[10]) + charOffset) {
        markerValue = constants[1];
        "".length();
        if (null != null) {
          return null;
        }
      } else {
        markerValue = constants[0];
      }
      int hasMarker = markerValue;
      int suffixLength = constants[2];
      int shortSuffixLength = suffixLength - constants[1];
      String source = remaining;
      int remainingLength = remaining.length();
      int cutLength;
      if (hasMarker != 0) {
        cutLength = suffixLength;
        "".length();
        if (-KeyGuardStrings.reveal("", (byte) 38, 69).length()
            > -KeyBoundStrings.restore("", (byte) 38, 71).length()) {
          return null;
        }
      } else {
        cutLength = shortSuffixLength;
      }
      // the trailing digits hold the offset at which the payload starts
      String lengthStr = source.substring(remainingLength - cutLength);
      int prefixOffset = Integer.parseInt(lengthStr);
      double ratio = 25.6737373474;
      remaining = remaining.substring(prefixOffset);
      encryptedData.length();
      String trimmed = remaining;
      int startIndex = constants[1];
      int trimmedLength = remaining.length();
      int endCut;
      if (hasMarker != 0) {
        endCut = suffixLength;
        "".length();
        if ((0x1e ^ 0x74 ^ (0xc4 ^ 0xaa)) != (112 + 82 - 136 + 140 ^ 35 + 144 - 176 + 191)) {
          return null;
        }
      } else {
        endCut = shortSuffixLength;
      }
      byte[] encryptedBytes = trimmed.substring(startIndex, trimmedLength - endCut).getBytes(utf8);
      return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedBytes)), utf8);
    } catch (Exception exception) {
      exception.printStackTrace();
      return null;
    }
  }

  public static String decryptWithCaller(String data, String keyHash, long seed) {
    try {
      // the character mask depends on the calling class name
      StackTraceElement caller = Thread.currentThread().getStackTrace()[constants[2]];
      caller.getLineNumber();
      String className = caller.getClassName();
      long originalSeed = seed;
      long seedCopy = seed;
      int lengthRemainder = data.length() % constants[6];
      String callerSeedId;
      if (className != null) {
        callerSeedId = className;
        "".length();
        if (CallerGuardStrings.reveal("", (byte) 121, 69).length() == 0) {
          return null;
        }
      } else {
        callerSeedId = "";
      }
      seed = seedCopy ^ lengthRemainder + callerSeedId.hashCode();
      char[] decoded = new char[data.length()];
      int index = constants[25];
      for (char cipherChar : data.toCharArray()) {
        index++;
        decoded[index] = (char) (int) (cipherChar ^ index ^ seed);
        "".length();
        if (LoopGuardStrings.decipher("", (byte) 121, 67).length()
            < ((0x56 ^ 0x1f) & ~(0x69 ^ 0x20))) {
          return null;
        }
      }

      Charset utf8 = StandardCharsets.UTF_8;
      byte[] buffer = new byte[constants[4]];
      buffer[constants[1]] = (byte) constants[14];
      buffer[constants[2]] = (byte) constants[15];
      new String(buffer, utf8);
      String innerData = new String(decoded);

      buffer[constants[0]] = (byte) constants[18];
      String hashAlgo = new String(buffer, utf8);
      byte[] cipherAlgoData = new byte[constants[4]];
      cipherAlgoData[constants[2]] = (byte) constants[28];
      cipherAlgoData[constants[0]] = (byte) constants[14];
      cipherAlgoData[constants[1]] = (byte) constants[29];
      String cipherAlgo = new String(cipherAlgoData, utf8);
      SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(hashAlgo)
          .digest(String.valueOf(new StringBuilder().append(originalSeed).append(keyHash)).getBytes(utf8)), constants[9]),
          cipherAlgo);
      Cipher cipher = Cipher.getInstance(cipherAlgo);
      cipher.init(constants[2], secretKey);
      return new String(cipher.doFinal(Base64.getDecoder().decode(innerData.getBytes(utf8))), utf8);
    } catch (Exception exception) {
      exception.printStackTrace();
      return null;
    }
  }

  public boolean verifyHash(String expectedHash, String providedInput, String salt) {
    String hashedInput = hashString(providedInput);
    int matches;
    if (!String.valueOf(new StringBuilder().append(expectedHash).append(decodedStrings[constants[0]]).append(salt)).equals(hashedInput)
        && !expectedHash.equals(hashedInput)) {
      matches = constants[0];
    } else {
      matches = constants[1];
      "".length();
      if (-VerifyGuardStrings.restore("", (byte) 76, 71).length() >= 0) {
        return ((0xed ^ 0xa7) & ~(0xc4 ^ 0x8e) & 1) != 0;
      }
    }
    return (matches & 1) != 0;
  }

  public String hashString(String input) {
    try {
      String saltedInput = String.valueOf(new StringBuilder().append(decodedStrings[constants[1]]).append(input));
      MessageDigest digest = MessageDigest.getInstance(decodedStrings[constants[2]]);
      digest.update(saltedInput.getBytes());
      byte[] hashedBytes = digest.digest();
      StringBuilder hexString = new StringBuilder();
      for (byte b : hashedBytes) {
        hexString.append(Integer.toHexString(b & constants[3]));
        "".length();
        "".length();
        if (-HashGuardStrings.reveal("", (byte) 93, 69).length()
            < -HashBoundStrings.decode("", (byte) 93, 65).length()) {
          return null;
        }
      }
      return String.valueOf(new StringBuilder().append(decodedStrings[constants[4]]).append(String.valueOf(hexString)));
    } catch (Exception exception) {
      ErrorLogger.logError(decodedStrings[constants[5]], exception);
      return null;
    }
  }

  static void initStrings() {
    decodedStrings = new String[constants[6]];
    decodedStrings[constants[0]] = decryptWithKey(fileNameParts[constants[0]], fileNameParts[constants[1]], -7261933470649540927L);
    decodedStrings[constants[1]] = decryptWithCaller(fileNameParts[constants[2]], fileNameParts[constants[4]], 7306692741356249694L);
    decodedStrings[constants[2]] = decryptWithKey(fileNameParts[constants[5]], fileNameParts[constants[6]], 6342488829239026807L);
    decodedStrings[constants[4]] = decryptWithCaller(fileNameParts[constants[7]], fileNameParts[constants[8]], -4215565047648448644L);
    decodedStrings[constants[5]] = decryptWithCaller(fileNameParts[constants[9]], fileNameParts[constants[10]], -266398123070782937L);
    fileNameParts = null;
  }

  static void initFileParts() {
    // the encrypted string table is carried in the source file name
    String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
    int startOffset = fileName.indexOf(FileNameStartStrings.unscramble("", (byte) 60, 68));
    int endOffset = fileName.lastIndexOf(FileNameEndStrings.decipher("", (byte) 60, 67));
    String trimmedName = fileName.substring(startOffset + constants[1], endOffset);
    String[] parts = trimmedName.split(FileNameSplitStrings.unscramble("", (byte) 60, 68));

    fileNameParts = parts;
  }

  static void initConstants() {
    constants = new int[30];
    constants[0] = (0xf ^ 0x12 ^ (0x2e ^ 0x52))
        & (0x70 ^ 0x54 ^ (0x56 ^ 0x13) ^ -FileNameSplitStrings.unmask("", (byte) 64, 70).length());
    constants[1] = FirstConstantStrings.decipher("", (byte) 64, 67).length();
    constants[2] = SecondConstantStrings.unscramble("", (byte) 64, 68).length();
    constants[3] = (0x57 ^ 9) + (134 + 21 - 39 + 120) - (~0x2690 & 0x279f) + (123 + 166 - 176 + 83);
    constants[4] = FourthConstantStrings.restore("", (byte) 64, 71).length();
    constants[5] = 0x6b ^ 0x7d ^ (0xd0 ^ 0xc2);
    constants[6] = 0x62 ^ 0x64
        ^ FileNameEndStrings.decipher("", (byte) 64, 67).length();
    constants[7] = 0x9e ^ 0x87 ^ (0x26 ^ 0x39);
    constants[8] = 0x2f ^ 0x28;
    constants[9] = 0x62 ^ 0x6a;
    constants[10] = 0x1c ^ 0x15;
    constants[11] = 0x97 ^ 0x98 ^ (0x6b ^ 0xd);
    constants[12] = 0xfb ^ 0x9a ^ (0xb4 ^ 0xa2);
    constants[13] = 0x1c ^ 0x7a;
    constants[14] = 0x83 ^ 0xc7;
    constants[15] = 0x22 ^ 0x32 ^ (0x24 ^ 1);
    constants[16] = 199 + 71 - 118 + 68 ^ 92 + 113 - 46 + 16;
    constants[17] = 0xfe ^ 0x96;
    constants[18] = 0x34 ^ 0x79;
    constants[19] = 114 + 98 - 128 + 84 ^ 149 + 41 - 128 + 134;
    constants[20] = 157 + 0 - 67 + 122 ^ 107 + 22 - 91 + 112;
    constants[21] = 48 + 117 - 61 + 122 ^ 91 + 43 - 113 + 120;
    constants[22] = 0x76 ^ 0x1c ^ (0x3f ^ 0x67);
    constants[23] = 0xf9 ^ 0xc0;
    constants[24] = 0x2c ^ 0x1b;
    constants[25] = -SecondConstantStrings.decipher("", (byte) 64, 67).length();
    constants[26] = 0x42 ^ 0x7e;
    constants[27] = 12 + 13 - -124 + 17 ^ 70 + 110 - 73 + 65;
    constants[28] = 0x1a ^ 0x49;
    constants[29] = 55 + 162 - 37 + 53 ^ 93 + 31 - -37 + 11;
  }
}
