/*
 * A BungeeCord event whose cancelled and finished flags are read and written through
 * CancellableEvent's fields, plus a routine that turns an encoded string constant back into text.
 * Loading the class runs CancellableEvent's constant, file-name and string set-up in that order.
 * The int table must exist before anything indexes it, and the file-name parts must be split
 * before the strings are decrypted from them. callEvt runs the base dispatch first and only then
 * records completion, so isFinished reflects the state after dispatch.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bungee.events.BaseEvent;
import com.prisarel.login.ncore.bungee.events.CancellableEvent;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.api.plugin.Cancellable;

public class CancellableLoginEvent2 extends BaseEvent implements Cancellable {
   private static String[] stringTable;
   private boolean completed;
   private static int[] intTable;

   public CancellableLoginEvent2() {
   }

   @Override
   public boolean isCancelled() {
      // Cancellation state lives in CancellableEvent's cancelled field rather than in a field of
      // this class, so the value is read from there.
      return ((CancellableEvent) (Object) this).cancelled;
   }

   @Override
   public boolean callEvt() {
      // The base dispatch runs first, and its return value is kept and passed back unchanged after
      // the finished flag is set.
      boolean superCalled = super.callEvt();
      ((CancellableEvent) (Object) this).finished = CancellableEvent.ints[0] != 0;
      return superCalled;
   }

   public boolean isFinished() {
      return ((CancellableEvent) (Object) this).finished;
   }

   // Decrypts an encoded string constant; the trailing digits of str give the offset where the payload starts.
   public static String decrypt(String str, String key, long seed) {
      // Any failure is caught below, printed and turned into a null result, so callers must handle
      // null. Failures include an unknown algorithm name, a malformed Base64 payload, bad padding
      // or a non-numeric suffix.
      try {
         // Two byte arrays are filled from the int table and read as UTF-8 text: keyBytes becomes
         // the cipher name and algorithmBytes becomes the digest name.
         byte[] keyBytes = new byte[CancellableEvent.ints[2]];
         Charset charset = StandardCharsets.UTF_8;
         keyBytes[CancellableEvent.ints[3]] = (byte)CancellableEvent.ints[4];
         keyBytes[CancellableEvent.ints[5]] = (byte)CancellableEvent.ints[6];
         byte[] algorithmBytes = new byte[CancellableEvent.ints[5]];
         keyBytes[CancellableEvent.ints[7]] = (byte)CancellableEvent.ints[8];
         algorithmBytes[CancellableEvent.ints[0]] = (byte)CancellableEvent.ints[9];
         algorithmBytes[CancellableEvent.ints[10]] = (byte)CancellableEvent.ints[11];
         keyBytes[CancellableEvent.ints[12]] = (byte)CancellableEvent.ints[13];
         keyBytes[CancellableEvent.ints[14]] = (byte)CancellableEvent.ints[15];
         algorithmBytes[CancellableEvent.ints[1]] = (byte)CancellableEvent.ints[16];
         String algorithm = new String(algorithmBytes, charset);
         keyBytes[CancellableEvent.ints[0]] = (byte)CancellableEvent.ints[17];
         keyBytes[CancellableEvent.ints[1]] = (byte)CancellableEvent.ints[18];
         keyBytes[CancellableEvent.ints[10]] = (byte)CancellableEvent.ints[19];
         String secAlgorithm = new String(keyBytes, charset);
         // The secret key is the digest of the seed's decimal text followed by key, so the same
         // key string with a different seed yields a different cipher key.
         SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(algorithm).digest((seed + key).getBytes(charset)), secAlgorithm);
         Cipher cipher = Cipher.getInstance(secAlgorithm);
         // The cipher mode comes from ints[10], the same value that sizes cs and the suffix below.
         cipher.init(CancellableEvent.ints[10], secretKeySpec);
         int len = str.length();
         char[] cs = new char[CancellableEvent.ints[10]];
         cs[CancellableEvent.ints[1]] = (char)CancellableEvent.ints[20];
         cs[CancellableEvent.ints[0]] = (char)CancellableEvent.ints[21];
         // A character of str at a position derived from its length is compared with a character
         // computed from the int table and the digits parsed from cs; a match means the numeric
         // suffix has its longer form.
         boolean maxlen = str.charAt(len + len * CancellableEvent.ints[23]) == (char)(CancellableEvent.ints[24] / (Integer.parseInt(new String(cs)) + CancellableEvent.ints[0]) * CancellableEvent.ints[25] + CancellableEvent.ints[26]) + CancellableEvent.ints[22];
         // The suffix is either ints[10] characters or ints[10] minus ints[0] characters long.
         int suffixLength = maxlen ? CancellableEvent.ints[10] : CancellableEvent.ints[10] - CancellableEvent.ints[0];
         // The trailing digits parse to the index where the encoded part begins, and everything
         // before that index is dropped; a non-numeric suffix throws NumberFormatException and
         // ends in null.
         String body = str.substring(Integer.parseInt(str.substring(str.length() - suffixLength)));
         // The suffix is cut off the end and ints[0] leading characters off the start before
         // Base64 decoding, and the decrypted bytes are read as UTF-8.
         return new String(cipher.doFinal(Base64.getDecoder().decode(body.substring(CancellableEvent.ints[0], body.length() - suffixLength).getBytes(charset))), charset);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   static {
      // The constants come first because every later step indexes the int table.
      CancellableEvent.initConstants();
      CancellableEvent.initSourceName();
      // Strings are decrypted last, from the file-name parts set up in the step before.
      CancellableEvent.initStrings();
   }

   // Splits the source file name into the encrypted text and its key.
   private static void initSourceName() {
      // The file name comes from a frame of a freshly made stack trace; getFileName may return
      // null when the class carries no source file attribute.
      String name = new Exception().getStackTrace()[CancellableEvent.ints[1]].getFileName();
      // The text between the first occurrence of one decoded marker (starting ints[0] characters
      // past it) and the last occurrence of another is split on a third decoded separator. Part
      // ints[1] then serves as the encoded text and part ints[0] as its key.
      CancellableEvent.fileParts = name.substring(name.indexOf(DecodeUtils.decodeShiftKeyMinus127("\u0499", (byte) 34, 68)) + CancellableEvent.ints[0], name.lastIndexOf(StringDecryptorAlt.decodeShiftKey("\u05b8", (byte) 34, 70))).split(DecodeUtils.decodeShiftKeyB("\u0175", (byte) 34, 67));
   }

   private static void initConstants() {
      // Some entries are lengths of decoded strings rather than literals, so the table depends on
      // those decoder classes.
      CancellableEvent.ints = new int[27];
      CancellableEvent.ints[0] = TextDecoder.decode("\u03d5", (byte) 117, 69).length();
      CancellableEvent.ints[1] = (0xed ^ 0xab ^ (0x43 ^ 0x19)) & (0x19 ^ 0x68 ^ (0x41 ^ 0x2c) ^ -KeyedDecoder.decode("\u03d5", (byte) 117, 68).length());
      CancellableEvent.ints[2] = 64 + 57 - 24 + 31 ^ 22 + 111 - 132 + 135;
      CancellableEvent.ints[3] = 0xa9 ^ 0x9f ^ (0x7a ^ 0x49);
      CancellableEvent.ints[4] = 2 ^ 0x6b;
      CancellableEvent.ints[5] = StringDecryptorAlt.decodeLegacyChars("\u03d5\u03d6\u03d7", (byte) 117, 69).length();
      CancellableEvent.ints[6] = 0x78 ^ 0x7f ^ (6 ^ 0x76);
      CancellableEvent.ints[7] = 106 + 32 - 109 + 136 ^ 29 + 159 - 134 + 107;
      CancellableEvent.ints[8] = 43 + 3 - -15 + 181 ^ 36 + 88 - 60 + 84;
      CancellableEvent.ints[9] = 0x83 ^ 0xc7;
      CancellableEvent.ints[10] = ReverseKeyDecoder.decodeReverseKey("\u03d5\u03d6", (byte) 117, 68).length();
      CancellableEvent.ints[11] = 0x27 ^ 0x12;
      CancellableEvent.ints[12] = 0x48 ^ 0x4e;
      CancellableEvent.ints[13] = 0x3c ^ 0x4f;
      CancellableEvent.ints[14] = 0xa8 ^ 0xaf;
      CancellableEvent.ints[15] = 0x86 ^ 0x93 ^ (0x20 ^ 0x5d);
      CancellableEvent.ints[16] = 0x7e ^ 0x33;
      CancellableEvent.ints[17] = 0x41 ^ 0x2c ^ StringDecoder13.decodeIndexed949Alt("\u03d5", (byte) 117, 69).length();
      CancellableEvent.ints[18] = 136 + 94 - 14 + 13 ^ 152 + 139 - 141 + 17;
      CancellableEvent.ints[19] = 0x45 ^ 0x2a;
      CancellableEvent.ints[20] = 0x99 ^ 0xab;
      CancellableEvent.ints[21] = 0x54 ^ 0x6d;
      CancellableEvent.ints[22] = 0x6e ^ 0x59;
      CancellableEvent.ints[23] = -OffsetDecoder.decodeOffset("\u04dc", (byte) 117, 70).length();
      CancellableEvent.ints[24] = 0x8b ^ 0xb7;
      CancellableEvent.ints[25] = 0x36 ^ 0x3c;
      CancellableEvent.ints[26] = 0x7f ^ 0x76;
   }

   private static void initStrings() {
      // The string table is sized by ints[0], and its ints[1] slot receives the decrypted text.
      CancellableEvent.decodedStrings = new String[CancellableEvent.ints[0]];
      CancellableEvent.decodedStrings[CancellableEvent.ints[1]] = CancellableEvent.decrypt(CancellableEvent.fileParts[CancellableEvent.ints[1]], CancellableEvent.fileParts[CancellableEvent.ints[0]], -3394577777995583660L);
      // The file-name parts are dropped once used, so they exist only during class initialization.
      CancellableEvent.fileParts = null;
   }
}
