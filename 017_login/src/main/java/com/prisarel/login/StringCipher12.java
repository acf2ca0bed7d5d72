package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class StringCipher12 extends BaseStringCipher {
  static final String label;
  static String[] decodedStrings;
  static int[] constants;
  static String[] fileSegments;

  static {
    initConstants();
    initFileSegments();
    initDecoded();
    label = decodedStrings[constants[5]];
  }

  public static boolean matchesWithPrefix(String candidate, String name, String suffix) {
    int matched;
    String prefixedName = prefixed(name);
    if (candidate.equals(String.valueOf((new StringBuilder()).append(prefixedName).append(decodedStrings[constants[0]]).append(suffix))) ||
      candidate.equals(prefixedName) || (
      candidate.contains(decodedStrings[constants[1]]) &&
      candidate.split(decodedStrings[constants[2]])[constants[0]].equals(prefixedName))) {
      matched = constants[1];
      "".length();
      if (ByteStringDecoderH.decodeKeyC("", (byte)111, 67).length() == 0) {
        return ((0x74 ^ 0x46) & ~(0x9c ^ 0xae) & 1) != 0;
      }
    } else {
      matched = constants[0];
    } 
    return ((matched & 0x1) != 0);
  }
  
  // The digits at the end of the text give the offset of the Base64 payload; the key is derived from the seed and the key part.
  public static String decryptWithFixedKey(String encoded, String keyPart, long seed) {
    try {
      byte[] cipherNameBytes = new byte[constants[8]];
      Charset charset = StandardCharsets.UTF_8;
      cipherNameBytes[constants[5]] = (byte)constants[18];
      cipherNameBytes[constants[3]] = (byte)constants[19];
      byte[] digestNameBytes = new byte[constants[3]];
      cipherNameBytes[constants[4]] = (byte)constants[20];
      digestNameBytes[constants[1]] = (byte)constants[13];
      digestNameBytes[constants[2]] = (byte)constants[14];
      cipherNameBytes[constants[6]] = (byte)constants[21];
      cipherNameBytes[constants[7]] = (byte)constants[22];
      new String(digestNameBytes, charset);
      digestNameBytes[constants[0]] = (byte)constants[15];
      String digestName = new String(digestNameBytes, charset);
      cipherNameBytes[constants[1]] = (byte)constants[23];
      cipherNameBytes[constants[0]] = (byte)constants[24];
      cipherNameBytes[constants[2]] = (byte)constants[25];
      String cipherName = new String(cipherNameBytes, charset);
      SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestName).digest(String.valueOf((new StringBuilder()).append(seed).append(keyPart)).getBytes(charset)), cipherName);
      Cipher cipher = Cipher.getInstance(cipherName);
      cipher.init(constants[2], secretKeySpec);
      String text = encoded;
      int length = encoded.length();
      char[] arrayOfChar = new char[constants[2]];
      arrayOfChar[constants[0]] = (char)constants[26];
      arrayOfChar[constants[1]] = (char)constants[27];
      String digits = new String(arrayOfChar);
      int markerBase = constants[28];
      int hasMarker;
      if (text.charAt(length + length * constants[12]) ==
          (char)(constants[29] / (Integer.parseInt(digits) + constants[1]) * constants[10] + constants[9]) + markerBase) {
        hasMarker = constants[1];
        "".length();
        if (ConstantProbeJ.decodeKeyC("", (byte)36, 67).length() < GuardStringSource.decodeKeyF("", (byte)36, 70).length()) {
          return null;
        }
      } else {
        hasMarker = constants[0];
      }
      int markerFlag = hasMarker;
      int wideTrim = constants[2];
      int narrowTrim = wideTrim - constants[1];
      String source = text;
      int sourceLength = text.length();
      int suffixLength;
      if (markerFlag != 0) {
        suffixLength = wideTrim;
        "".length();
        if (StartMarkerDecoder.decodeKeyG("", (byte)36, 71).length() >= (0x9a ^ 0xc2 ^ (8 ^ 0x54))) {
          return null;
        }
      } else {
        suffixLength = narrowTrim;
      }
      String offsetText = source.substring(sourceLength - suffixLength);
      int offset = Integer.parseInt(offsetText);
      double d = 25.6737373474D;
      text = text.substring(offset);
      encoded.length();
      String trimmed = text;
      int start = constants[1];
      int trimmedLength = text.length();
      int endTrim;
      if (markerFlag != 0) {
        endTrim = wideTrim;
        "".length();
        if ((0x75 ^ 0x57 ^ (0x10 ^ 0x36)) < -CheckStringSource.decodeKeyE("", (byte)36, 69).length()) {
          return null;
        }
      } else {
        endTrim = narrowTrim;
      }
      byte[] arrayOfByte1 = trimmed.substring(start, trimmedLength - endTrim).getBytes(charset);
      byte[] arrayOfByte2 = Base64.getDecoder().decode(arrayOfByte1);
      byte[] arrayOfByte3 = cipher.doFinal(arrayOfByte2);
      return new String(arrayOfByte3, charset);
    } catch (Exception exception) {
      exception.printStackTrace();
      return null;
    } 
  }
  
  // The encrypted segments are carried in the source file name of this class.
  static void initFileSegments() {
    String str = (new Exception()).getStackTrace()[constants[0]].getFileName();
    fileSegments = str.substring(str.indexOf(StartMarkerDecoder.decodeKeyG("", (byte)66, 71)) + constants[1], str.lastIndexOf(EndMarkerDecoder.decodeKeyD("", (byte)66, 68))).split(SeparatorDecoder.decodeKeyA("", (byte)66, 65));
  }
  
  public static String prefixed(String name) {
    return String.valueOf((new StringBuilder()).append(decodedStrings[constants[3]]).append(digestHex(decodedStrings[constants[4]], name)));
  }
  
  static void initDecoded() {
    decodedStrings = new String[constants[6]];
    decodedStrings[constants[0]] = decryptWithClassName(fileSegments[constants[0]], fileSegments[constants[1]], 2310264475917305845L);
    decodedStrings[constants[1]] = decryptWithClassName(fileSegments[constants[2]], fileSegments[constants[3]], -5215729688837613548L);
    decodedStrings[constants[2]] = decryptWithFixedKey(fileSegments[constants[4]], fileSegments[constants[5]], -5282895249122337573L);
    decodedStrings[constants[3]] = decryptWithFixedKey(fileSegments[constants[6]], fileSegments[constants[7]], 6936805716005864670L);
    decodedStrings[constants[4]] = decryptWithClassName(fileSegments[constants[8]], fileSegments[constants[9]], 8578806903337266336L);
    decodedStrings[constants[5]] = decryptWithFixedKey(fileSegments[constants[10]], fileSegments[constants[11]], 2154542774648306313L);
    fileSegments = null;
  }

  // The seed is mixed with the caller's class name before the characters are unmasked and decrypted.
  public static String decryptWithClassName(String masked, String keyPart, long seed) {
    try {
      StackTraceElement caller = Thread.currentThread().getStackTrace()[constants[2]];
      caller.getLineNumber();
      String callerClassName = caller.getClassName();
      long originalSeed = seed;
      long seedCopy = seed;
      int lengthRemainder = masked.length() % constants[5];
      String className;
      if (callerClassName != null) {
        className = callerClassName;
        "".length();
        if (((0x7b ^ 0x38) & ~(0x2d ^ 0x6e)) != ((0xc8 ^ 0x8a) & ~(0x5b ^ 0x19))) {
          return null;
        }
      } else {
        className = "";
      }
      seed = seedCopy ^ lengthRemainder + className.hashCode();
      char[] unmaskedChars = new char[masked.length()];
      int position = constants[12];
      char[] maskedChars = masked.toCharArray();
      int length = maskedChars.length;
      int index = constants[0];
      while (index < length) {
        char current = maskedChars[index];
        position++;
        unmaskedChars[position] = (char) (int) (current ^ position ^ seed);
        index++;
        "".length();
        if ((0x1c ^ 0x18) < EndMarkerDecoder.decodeKeyC("", (byte)40, 67).length()) {
          return null;
        }
      }
      Charset charset = StandardCharsets.UTF_8;
      byte[] digestNameBytes = new byte[constants[3]];
      digestNameBytes[constants[1]] = (byte)constants[13];
      digestNameBytes[constants[2]] = (byte)constants[14];
      new String(digestNameBytes, charset);
      String unmasked = new String(unmaskedChars);
      digestNameBytes[constants[0]] = (byte)constants[15];
      String digestName = new String(digestNameBytes, charset);
      byte[] cipherNameBytes = new byte[constants[3]];
      cipherNameBytes[constants[2]] = (byte)constants[16];
      cipherNameBytes[constants[0]] = (byte)constants[13];
      cipherNameBytes[constants[1]] = (byte)constants[17];
      String cipherName = new String(cipherNameBytes, charset);
      SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName)
          .digest(String.valueOf((new StringBuilder()).append(originalSeed).append(keyPart)).getBytes(charset)), constants[8]),
          cipherName);
      Cipher cipher = Cipher.getInstance(cipherName);
      cipher.init(constants[2], secretKeySpec);
      return new String(cipher.doFinal(Base64.getDecoder().decode(unmasked.getBytes(charset))), charset);
    } catch (Exception exception) {
      exception.printStackTrace();
      return null;
    }
  }
  
  static void initConstants() {
    constants = new int[30];
    constants[0] = (0x2f ^ 0x77) & ~(0xd9 ^ 0x81);
    constants[1] = ByteStringDecoder.decodeKeyF("", (byte)82, 70).length();
    constants[2] = ByteProbeC.decodeKeyF("", (byte)82, 70).length();
    constants[3] = ConstantProbeJ.decodeKeyE("", (byte)82, 69).length();
    constants[4] = 0x3f ^ 0x3b;
    constants[5] = 8 ^ 0x56 ^ (0x7a ^ 0x21);
    constants[6] = 0x48 ^ 7 ^ (0x75 ^ 0x3c);
    constants[7] = 0xb0 ^ 0xb7;
    constants[8] = 0x28 ^ 0x20;
    constants[9] = 0x39 ^ 0x4c ^ (1 ^ 0x7d);
    constants[10] = 18 + 66 - 72 + 160 ^ 99 + 150 - 215 + 132;
    constants[11] = 0xa8 ^ 0xa3;
    constants[12] = -ByteProbeH.decodeKeyF("", (byte)82, 70).length();
    constants[13] = 0x80 ^ 0xc4;
    constants[14] = ByteProbeC.decodeKeyG("", (byte)82, 71).length()
        ^ (0x8a ^ 0xbc);
    constants[15] = 0xd1 ^ 0x9c;
    constants[16] = 0xed ^ 0xbe;
    constants[17] = 9 ^ 0x4e ^ ByteStringDecoderJ.decodeKeyA("", (byte)82, 65).length();
    constants[18] = 89 + 154 - 162 + 139 ^ 54 + 157 - 135 + 105;
    constants[19] = 0xf5 ^ 0x82;
    constants[20] = 0x72 ^ 0x14;
    constants[21] = 0x1d ^ 0x6e;
    constants[22] = 135 + 148 - 170 + 115 ^ 89 + 27 - 83 + 107;
    constants[23] = 0xed ^ 0x81;
    constants[24] = 0xd1 ^ 0x93 ^ (0x7e ^ 0x41) & ~(0x80 ^ 0xbf);
    constants[25] = 0x5c ^ 0x47 ^ (0x75 ^ 1);
    constants[26] = 0x6c ^ 0x5e;
    constants[27] = 0xc4 ^ 0x94 ^ (0xf2 ^ 0x9b);
    constants[28] = 96 + 29 - 97 + 155 ^ 51 + 9 - 27 + 95;
    constants[29] = 0xfd ^ 0xb1 ^ (0x1e ^ 0x6e);
  }
}
