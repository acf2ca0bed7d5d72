/*
 * Builds a table of integers at class load, then splits this class's source file name into parts
 * and decrypts pairs of them into two messages. filterByPrefix uses those messages as the texts of
 * its null-argument exceptions; otherwise it keeps the options whose lowercase form starts with
 * the lowercased last argument. decrypt builds its algorithm names from the table, hashes a seed
 * plus key part into a key, strips a length-framed wrapper from the input, then Base64-decodes and
 * decrypts the rest. The static block must run its loaders in the order shown.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

public class CipherUtil5 {
  /**
   * Filled once by loadConstants. Every index, length and character code in the class is read from
   * it, so it must be populated before any other static code runs.
   */
  private static int[] constants;
  /**
   * Holds the file-name parts only between loadFileNameParts and loadMessages.
   */
  private static String[] fileParts;
  /**
   * Exception texts for filterByPrefix. An entry is null if its decryption failed.
   */
  private static String[] messages;

  static {
    // Order matters because the later loaders index into constants, and loadMessages reads
    // fileParts.
    loadConstants();
    loadFileNameParts();
    loadMessages();
  }

  // Splits this class's source file name into the parts used as encrypted messages and keys.
  private static void loadFileNameParts() {
    // If the stack frame carries no source file name, getFileName returns null and the substring
    // call throws, so class initialization fails.
    String fileName =
        new Exception()
            .getStackTrace()[constants[0]].getFileName();
    // Takes the text from just after one delimiter to before the last occurrence of another, then
    // splits it. The number and order of the parts must match the indices that loadMessages reads.
    fileParts =
        fileName
            .substring(
                fileName.indexOf(StringDecoder22.decodeValue("\u05a0", (byte) '0', 71))
                    + constants[1],
                fileName.lastIndexOf(StringDecryptor9.decodeValue("\u05b8", (byte) '0', 71)))
            .split(ArrayCipher.decode("\u0175", (byte) '0', 65));
  }

  private static void loadMessages() {
    // Each message pairs a ciphertext part with a key part and a fixed numeric seed.
    messages = new String[constants[2]];
    messages[constants[0]] =
        decrypt(fileParts[constants[0]], fileParts[constants[1]], -6676584300887642012L);
    messages[constants[1]] =
        decrypt(fileParts[constants[2]], fileParts[constants[3]], 8063878418791785925L);
    // Clearing the parts releases them once both messages have been derived.
    fileParts = null;
  }

  /**
   * Returns the decrypted UTF-8 text. If any step throws, it prints the stack trace and returns
   * null; this covers an unknown algorithm, a bad key or padding, a non-numeric length field or
   * malformed Base64.
   */
  public static String decrypt(String input, String file, long content) {
    try {
      // The cipher and digest names are assembled at run time from table values, and only the
      // final String conversion of each array is used.
      byte[] cipherNameBytes = new byte[constants[4]];
      Charset charset = StandardCharsets.UTF_8;
      cipherNameBytes[constants[5]] = (byte) constants[6];
      cipherNameBytes[constants[3]] = (byte) constants[7];
      byte[] digestNameBytes = new byte[constants[3]];
      cipherNameBytes[constants[8]] = (byte) constants[9];
      digestNameBytes[constants[1]] = (byte) constants[10];
      digestNameBytes[constants[2]] = (byte) constants[11];
      cipherNameBytes[constants[12]] = (byte) constants[13];
      cipherNameBytes[constants[14]] = (byte) constants[15];
      new String(digestNameBytes, charset);
      digestNameBytes[constants[0]] = (byte) constants[16];
      String digestName = new String(digestNameBytes, charset);
      cipherNameBytes[constants[1]] = (byte) constants[17];
      cipherNameBytes[constants[0]] = (byte) constants[18];
      cipherNameBytes[constants[2]] = (byte) constants[19];
      String cipherName = new String(cipherNameBytes, charset);
      // The key is the digest of the seed followed by the key part.
      SecretKeySpec keySpec =
          new SecretKeySpec(
              MessageDigest.getInstance(digestName)
                  .digest(
                      String.valueOf(new StringBuilder().append(content).append(file))
                          .getBytes(charset)),
              cipherName);
      // The cipher is requested under the same algorithm name given to the key spec, so the two
      // always agree.
      Cipher cipher = Cipher.getInstance(cipherName);
      cipher.init(constants[2], keySpec);
      String data = input;
      int inputLength = input.length();
      char[] digitChars = new char[constants[2]];
      digitChars[constants[0]] = (char) constants[20];
      digitChars[constants[1]] = (char) constants[21];
      String digits = new String(digitChars);
      int charOffset = constants[22];
      int marker;
      // A test on the input's last character decides whether the trailing length field is two
      // characters or one. marker records the result, which is used both to read that field and to
      // trim the end of the body.
      if (data.charAt(inputLength + inputLength * constants[23])
          == (char)
                  (constants[24]
                          / (Integer.parseInt(digits) + constants[1])
                          * constants[25]
                      + constants[26])
              + charOffset) {
        marker = constants[1];
        "".length();
        if (StringDecoderB.decode("\u009f", (byte) 'A', 65).length()
            <= ((0x62 ^ 0x50 ^ (0xf1 ^ 0xa1))
                & (0x50 ^ 0x65 ^ (0xeb ^ 0xbc)
                    ^ -StringDecoder18.decodeString("\u03d5", (byte) 'A', 69).length()))) {
          return null;
        }
      } else {
        marker = constants[0];
      }
      int hasMarker = marker;
      int two = constants[2];
      int one = two - constants[1];
      String source = data;
      int sourceLength = data.length();
      int suffixLength;
      if (hasMarker != 0) {
        suffixLength = two;
        "".length();
        if (ShiftDecoder.decodeChars("\u009f\u00a0\u00a1", (byte) 'A', 67).length()
            <= -StringDecoder22.decodeString("\u03d5", (byte) 'A', 69).length()) {
          return null;
        }
      } else {
        suffixLength = one;
      }
      // The trailing digits give how many leading characters to drop. For example, a one-character
      // suffix "3" removes the first three characters.
      String prefixLengthText = source.substring(sourceLength - suffixLength);
      int prefixLength = Integer.parseInt(prefixLengthText);
      double ratio = 25.6737373474;
      data = data.substring(prefixLength);
      input.length();
      String body = data;
      int start = constants[1];
      int bodyLength = data.length();
      int endTrim;
      if (hasMarker != 0) {
        endTrim = two;
        "".length();
        if (StringDecoder4.decodeChars("\u009f", (byte) 'A', 67).length()
            > (101 + 142 - 149 + 78 ^ 56 + 96 - 52 + 68)) {
          return null;
        }
      } else {
        endTrim = one;
      }
      // Skips start characters at the front and the length field at the end, which leaves only the
      // Base64 payload.
      byte[] encoded = body.substring(start, bodyLength - endTrim).getBytes(charset);
      return new String(cipher.doFinal(Base64.getDecoder().decode(encoded)), charset);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Null options or null args throw NullPointerException with the matching decrypted message. An
   * empty args array, or an empty last argument, returns options itself rather than a copy.
   * Example: options [Alpha, beta, ALPS] with args [x, "AL"] gives prefix "al" and returns a new
   * list [Alpha, ALPS].
   */
  public static List<String> filterByPrefix(@NonNull List<String> options, @NonNull String[] args) {
    if (options == null) {
      throw new NullPointerException(messages[constants[0]]);
    } else if (args == null) {
      throw new NullPointerException(messages[constants[1]]);
    } else if (args.length == 0) {
      return options;
    } else {
      String prefix = args[args.length - constants[1]].toLowerCase();
      if (prefix.isEmpty()) {
        return options;
      }
      return options.stream()
          .filter(option -> startsWithPrefix(prefix, option))
          .collect(Collectors.toList());
    }
  }

  /**
   * Both sides are lowercased with the default locale, so the match ignores case.
   */
  private static boolean startsWithPrefix(String prefix, String option) {
    return option.toLowerCase().startsWith(prefix);
  }

  /**
   * Entries come from arithmetic and from lengths of decoded strings. Changing any entry changes
   * the file-name split, the messages and decrypt.
   */
  private static void loadConstants() {
    constants = new int[27];
    constants[0] = (0xb7 ^ 0xa5) & ~(0x55 ^ 0x47);
    constants[1] = StringDecoderB.decodeText("\u04dc", (byte) 51, 70).length();
    constants[2] = StringDecoder22.decodeValue("\u04dc\u04dd", (byte) 51, 71).length();
    constants[3] = StringDecoder1.decodeChars("\u009f\u00a0\u00a1", (byte) 51, 67).length();
    constants[4] = 136 + 29 - 85 + 111 ^ 23 + 133 - 146 + 173;
    constants[5] = 0x22 ^ 0x31 ^ (0x4c ^ 0x5a);
    constants[6] = 0xae ^ 0xc7;
    constants[7] = 0x42 ^ 0x35;
    constants[8] = 94 + 54 - 75 + 95 ^ 169 + 48 - 99 + 54;
    constants[9] = 0x68 ^ 0xe;
    constants[10] = 0xe2 ^ 0xa6;
    constants[11] = 10 + 65 - -65 + 49 ^ 18 + 43 - 49 + 124;
    constants[12] = 0x96 ^ 0x90;
    constants[13] = 143 + 40 - 82 + 142 ^ 53 + 123 - 55 + 7;
    constants[14] = 0x3d ^ 0x3a;
    constants[15] = 0x50 ^ 0x38;
    constants[16] = 0xcc ^ 0xb4 ^ (1 ^ 0x34);
    constants[17] = 0xae ^ 0xc2;
    constants[18] = 0x85 ^ 0xc7;
    constants[19] = 0x18 ^ 0x77;
    constants[20] = 0x53 ^ 0x61;
    constants[21] = 5 ^ 0x3c;
    constants[22] = 0x64 ^ 0x53;
    constants[23] = -StringDecoder20.decodeText("\u04dc", (byte) 51, 70).length();
    constants[24] = 6 ^ 0x3a;
    constants[25] = 0x8b ^ 0x81;
    constants[26] = 0xec ^ 0xac ^ (0 ^ 0x49);
  }
}
