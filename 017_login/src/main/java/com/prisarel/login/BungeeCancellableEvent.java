/*
 * Cancellable event that, at class load, fills an int table, takes two parts from its own source
 * file name and decrypts one message from them; setCancelled later logs that message. decrypt
 * digests a seed plus key text to get the key, drops leading characters counted by trailing
 * digits, and then Base64-decodes and deciphers the rest. callEvt marks the event finished after
 * dispatch.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bungee.events.BaseEvent;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.api.plugin.Cancellable;

public class BungeeCancellableEvent extends BaseEvent implements Cancellable {

  protected boolean cancelled;
  private static String[] fileNameParts;
  private static int[] constants;
  /**
   * Filled once at class load; setCancelled reads the entry at index constants[1].
   */
  private static String[] decodedStrings;

  static {
    // The order matters: the next two steps index constants, and decodeStrings reads
    // fileNameParts, so reordering them would throw during class initialization.
    initConstants();
    initFileNameParts();
    decodeStrings();
  }

  public BungeeCancellableEvent() {
  }

  /**
   * Entries serve in decrypt as array sizes, indices, byte and char values and the cipher mode, so
   * changing one entry alters every place that reads it.
   */
  private static void initConstants() {
    constants = new int[27];
    constants[0] = TextDecoder.decode("\u04dc", (byte) 63, 70).length();
    constants[1] = (0xed ^ 0xab ^ (0x43 ^ 0x19)) & (0x19 ^ 0x68 ^ (0x41 ^ 0x2c)
        ^ -CharDecoder.decode("\u03d5", (byte) 63, 68).length());
    constants[2] = 64 + 57 - 24 + 31 ^ 22 + 111 - 132 + 135;
    constants[3] = 0xa9 ^ 0x9f ^ (0x7a ^ 0x49);
    constants[4] = 2 ^ 0x6b;
    constants[5] = LiteralDecoder.decode("\u03d5\u03d6\u03d7", (byte) 63, 69).length();
    constants[6] = 0x78 ^ 0x7f ^ (6 ^ 0x76);
    constants[7] = 106 + 32 - 109 + 136 ^ 29 + 159 - 134 + 107;
    constants[8] = 43 + 3 - -15 + 181 ^ 36 + 88 - 60 + 84;
    constants[9] = 0x83 ^ 0xc7;
    constants[10] = SymbolDecoder.decode("\u03d5\u03d6", (byte) 63, 69).length();
    constants[11] = 0x27 ^ 0x12;
    constants[12] = 0x48 ^ 0x4e;
    constants[13] = 0x3c ^ 0x4f;
    constants[14] = 0xa8 ^ 0xaf;
    constants[15] = 0x86 ^ 0x93 ^ (0x20 ^ 0x5d);
    constants[16] = 0x7e ^ 0x33;
    constants[17] = 0x41 ^ 0x2c
        ^ ConstantDecoder.decode("\u03d5", (byte) 63, 69).length();
    constants[18] = 136 + 94 - 14 + 13 ^ 152 + 139 - 141 + 17;
    constants[19] = 0x45 ^ 0x2a;
    constants[20] = 0x99 ^ 0xab;
    constants[21] = 0x54 ^ 0x6d;
    constants[22] = 0x6e ^ 0x59;
    constants[23] = -StringUnmasker.decode("\u03d5", (byte) 63, 69).length();
    constants[24] = 0x8b ^ 0xb7;
    constants[25] = 0x36 ^ 0x3c;
    constants[26] = 0x7f ^ 0x76;
  }

  // The encrypted string and its key are taken from this class's source file name.
  private static void initFileNameParts() {
    // getFileName returns null when the stack frame records no source name, and the substring call
    // below would then throw during class initialization.
    String fileName = new Exception().getStackTrace()[constants[1]].getFileName();
    // Keeps the text after the first delimiter, moved on by constants[0], up to the last
    // delimiter, then splits it on a third token.
    fileNameParts = fileName.substring(fileName.indexOf(StringUnmasker.unmask("\u0163",
        (byte) 119, 65)) + constants[0],
        fileName.lastIndexOf(StringUnscrambler.decode("\u017b", (byte) 119, 65)))
        .split(TokenDecoder.decode("\u0175", (byte) 119, 67));
  }

  private static void decodeStrings() {
    decodedStrings = new String[constants[0]];
    // Part constants[1] is the encoded text and part constants[0] is the key, with a fixed seed;
    // if decryption fails, this entry stays null.
    decodedStrings[constants[1]] = decrypt(fileNameParts[constants[1]],
        fileNameParts[constants[0]], -3394577777995583660L);
    // Nothing reads the parts after this point, so the reference is dropped.
    fileNameParts = null;
  }

  public boolean isFinished() {
    return finished;
  }

  /**
   * Decrypts a Base64 payload wrapped in a prefix and a numeric suffix, using a key digested
   * from the seed and the given key.
   */
  public static String decrypt(String encoded, String key, long seed) {
    try {
      byte[] cipherNameBytes = new byte[constants[2]];
      Charset charset = StandardCharsets.UTF_8;
      cipherNameBytes[constants[3]] = (byte) constants[4];
      cipherNameBytes[constants[5]] = (byte) constants[6];
      byte[] digestNameBytes = new byte[constants[5]];
      cipherNameBytes[constants[7]] = (byte) constants[8];
      digestNameBytes[constants[0]] = (byte) constants[9];
      digestNameBytes[constants[10]] = (byte) constants[11];
      cipherNameBytes[constants[12]] = (byte) constants[13];
      cipherNameBytes[constants[14]] = (byte) constants[15];
      new String(digestNameBytes, charset);
      digestNameBytes[constants[1]] = (byte) constants[16];
      String digestName = new String(digestNameBytes, charset);
      cipherNameBytes[constants[0]] = (byte) constants[17];
      cipherNameBytes[constants[1]] = (byte) constants[18];
      cipherNameBytes[constants[10]] = (byte) constants[19];
      // The cipher and the digest are looked up anew on every call, by names built from UTF-8
      // bytes of the constant table.
      String cipherName = new String(cipherNameBytes, charset);
      // The key is the digest of the seed's decimal text followed by the key, in UTF-8; for seed
      // 12 and key "ab" the digested text is "12ab".
      SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestName)
          .digest(String.valueOf(new StringBuilder().append(seed).append(key)).getBytes(charset)),
          cipherName);
      Cipher cipher = Cipher.getInstance(cipherName);
      cipher.init(constants[10], keySpec);
      String data = encoded;
      int encodedLength = encoded.length();
      char[] digits = new char[constants[10]];
      digits[constants[1]] = (char) constants[20];
      digits[constants[0]] = (char) constants[21];
      String digitString = new String(digits);
      int offset = constants[22];
      int suffixFlag;
      // Tests one character, at a position derived from the length and a table value; a match
      // selects the longer suffix width constants[10], otherwise the width is one smaller.
      if (data.charAt(encodedLength + encodedLength * constants[23]) == (char) (constants[24]
          / (Integer.parseInt(digitString) + constants[0]) * constants[25]
          + constants[26]) + offset) {
        suffixFlag = constants[0];
        "".length();
        if (StringUnscrambler.unmask("\u03d5", (byte) 125, 68).length()
            >= MaskDecoder.decode("\u009f\u00a0\u00a1", (byte) 125, 67).length()) {
          return null;
        }
      } else {
        suffixFlag = constants[1];
      }
      int longSuffix = suffixFlag;
      int longSuffixLength = constants[10];
      int shortSuffixLength = longSuffixLength - constants[0];
      String source = data;
      int length = data.length();
      int suffixLength;
      if (longSuffix != 0) {
        suffixLength = longSuffixLength;
        "".length();
        if (-ByteDecoder.decode("\u03d5", (byte) 125, 69).length()
            > ((0x80 ^ 0xa8) & ~(0x6b ^ 0x43) ^ (0x54 ^ 0x50))) {
          return null;
        }
      } else {
        suffixLength = shortSuffixLength;
      }
      String suffixDigits = source.substring(length - suffixLength);
      // The trailing digits count how many leading characters to drop: a suffix of 12 drops the
      // first 12. Non-digits throw NumberFormatException, which the catch below handles.
      int skip = Integer.parseInt(suffixDigits);
      double filler = 25.6737373474;
      data = data.substring(skip);
      encoded.length();
      String trimmed = data;
      int start = constants[0];
      int trimmedLength = data.length();
      int endSuffixLength;
      if (longSuffix != 0) {
        endSuffixLength = longSuffixLength;
        "".length();
        if (-SymbolDecoder.unmask("\u04dc\u04dd", (byte) 125, 70).length() >= 0) {
          return null;
        }
      } else {
        endSuffixLength = shortSuffixLength;
      }
      // The payload skips constants[0] characters at the front and a suffix of the same width at
      // the end of what remains.
      byte[] payload = trimmed.substring(start, trimmedLength - endSuffixLength).getBytes(charset);
      return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
    } catch (Exception e) {
      // Any failure, such as bad Base64, an out-of-range substring or a crypto error, is printed
      // and returned as null instead of being thrown.
      e.printStackTrace();
      return null;
    }
  }

  @Override
  public boolean callEvt() {
    boolean returning = super.callEvt();
    // Sets finished from the table value after dispatch and leaves super's return value unchanged.
    finished = constants[0] != 0;
    return returning;
  }

  /**
   * Sets the cancellation state of this event.
   *
   * @param cancel true if you wish to cancel this event
   */
  @Override
  public void setCancelled(boolean cancel) {
    // Logs the decrypted message and the finished flag before the new state is stored.
    DebugLog.log(decodedStrings[constants[1]], finished);
    cancelled = cancel;
  }

}
