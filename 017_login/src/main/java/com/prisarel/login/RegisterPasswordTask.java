package com.prisarel.login;

import com.prisarel.login.api.events.RegisterEvent;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

/**
 * Event whose password is decrypted once, at class load, and then shared by every instance.
 */
public class RegisterPasswordTask extends AbstractCustomEvent {
   private static String[] encryptedStrings;
   private static int[] intConstants;
   private Player player;

   /**
    * Returns the string stored by initPassword: the same value for every instance, or null if
    * decryption failed.
    */
   @Override
   @Deprecated
   public String getPassword() {
      return RegisterEvent.decryptedStrings[RegisterEvent.intConstants[0]];
   }

   /**
    * Must run after initFileKeys fills encryptedStrings. One entry is the payload and the other is
    * the key suffix. Clearing encryptedStrings afterwards makes a second call throw
    * NullPointerException.
    */
   private static void initPassword() {
      RegisterEvent.decryptedStrings = new String[RegisterEvent.intConstants[1]];
      RegisterEvent.decryptedStrings[RegisterEvent.intConstants[0]] = RegisterEvent.decryptString(
         RegisterEvent.encryptedStrings[RegisterEvent.intConstants[0]], RegisterEvent.encryptedStrings[RegisterEvent.intConstants[1]], 6406383469948686828L
      );
      RegisterEvent.encryptedStrings = null;
   }

   // Decrypts a Base64 payload whose key is derived from the seed and the key suffix.
   public static String decryptString(String encrypted, String keySuffix, long keySeed) {
      // Any failure prints a stack trace and yields null instead of throwing. Failures include a
      // non-numeric tail, bad Base64, or a wrong key or padding.
      try {
         byte[] algorithmBytes = new byte[RegisterEvent.intConstants[2]];
         Charset charset = StandardCharsets.UTF_8;
         algorithmBytes[RegisterEvent.intConstants[3]] = (byte)RegisterEvent.intConstants[4];
         algorithmBytes[RegisterEvent.intConstants[5]] = (byte)RegisterEvent.intConstants[6];
         byte[] digestBytes = new byte[RegisterEvent.intConstants[5]];
         algorithmBytes[RegisterEvent.intConstants[7]] = (byte)RegisterEvent.intConstants[8];
         digestBytes[RegisterEvent.intConstants[1]] = (byte)RegisterEvent.intConstants[9];
         digestBytes[RegisterEvent.intConstants[10]] = (byte)RegisterEvent.intConstants[11];
         algorithmBytes[RegisterEvent.intConstants[12]] = (byte)RegisterEvent.intConstants[13];
         algorithmBytes[RegisterEvent.intConstants[14]] = (byte)RegisterEvent.intConstants[15];
         new String(digestBytes, charset);
         digestBytes[RegisterEvent.intConstants[0]] = (byte)RegisterEvent.intConstants[16];
         String digestName = new String(digestBytes, charset);
         algorithmBytes[RegisterEvent.intConstants[1]] = (byte)RegisterEvent.intConstants[17];
         algorithmBytes[RegisterEvent.intConstants[0]] = (byte)RegisterEvent.intConstants[18];
         algorithmBytes[RegisterEvent.intConstants[10]] = (byte)RegisterEvent.intConstants[19];
         String algorithm = new String(algorithmBytes, charset);
         // The key is the digest of the seed in decimal followed by the suffix, as UTF-8. For
         // example, seed 42 with suffix "ab" hashes the text "42ab".
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestName).digest(String.valueOf(new StringBuilder().append(keySeed).append(keySuffix)).getBytes(charset)), algorithm);
         Cipher cipher = Cipher.getInstance(algorithm);
         cipher.init(RegisterEvent.intConstants[10], keySpec);
         String data = encrypted;
         int encryptedLength = encrypted.length();
         char[] digits = new char[RegisterEvent.intConstants[10]];
         digits[RegisterEvent.intConstants[0]] = (char)RegisterEvent.intConstants[20];
         digits[RegisterEvent.intConstants[1]] = (char)RegisterEvent.intConstants[21];
         String digitsText = new String(digits);
         int charOffset = RegisterEvent.intConstants[22];
         int flag;
         if (data.charAt(encryptedLength + encryptedLength * RegisterEvent.intConstants[23])
            == (char)(RegisterEvent.intConstants[24] / (Integer.parseInt(digitsText) + RegisterEvent.intConstants[1]) * RegisterEvent.intConstants[25] + RegisterEvent.intConstants[26]) + charOffset) {
            flag = RegisterEvent.intConstants[1];
            "".length();
            if (((0x92 ^ 0x8b ^ (0x70 ^ 0x53)) & (86 + 26 - 108 + 145 ^ 146 + 171 - 169 + 27
                  ^ -CharShiftDecoder.decodeShifted("\u04dc", (byte)93, 71).length())) < ((61 + 47
                  - -1 + 26 ^ 98 + 2 - 33 + 82) & (0x5a ^ 0x23 ^ (0x6a ^ 1)
                  ^ -ByteStringDecoderJ.decodeOffset("\u03d5", (byte)93, 68).length()))) {
               return null;
            }
         } else {
            flag = RegisterEvent.intConstants[0];
         }

         int longSuffix = flag;
         int longSuffixLength = RegisterEvent.intConstants[10];
         int shortSuffixLength = longSuffixLength - RegisterEvent.intConstants[1];
         String source = data;
         int sourceLength = data.length();
         int suffixLength;
         if (longSuffix != 0) {
            suffixLength = longSuffixLength;
            "".length();
            if (((0x85 ^ 0xbb) & ~(7 ^ 0x39)) != 0) {
               return null;
            }
         } else {
            suffixLength = shortSuffixLength;
         }

         // The trailing digits say how many leading characters to skip. How many digits are read
         // depends on the character test above.
         String offsetText = source.substring(sourceLength - suffixLength);
         int offset = Integer.parseInt(offsetText);
         double noise = 25.6737373474;
         data = data.substring(offset);
         encrypted.length();
         String trimmed = data;
         int start = RegisterEvent.intConstants[1];
         int trimmedLength = data.length();
         int endTrim;
         if (longSuffix != 0) {
            endTrim = longSuffixLength;
            "".length();
            if (OffsetStringDecoder.decodeWithOffset("\u009f", (byte)93, 65).length()
               < ByteShiftDecoder.decodeLow("\u009f", (byte)93, 67).length()) {
               return null;
            }
         } else {
            endTrim = shortSuffixLength;
         }

         // The Base64 text is what remains after dropping the offset characters, `start` more
         // leading characters and endTrim trailing characters.
         byte[] payload = trimmed.substring(start, trimmedLength - endTrim).getBytes(charset);
         return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   private static void initFileKeys() {
      // StackTraceElement.getFileName returns null when no source file is recorded. The static
      // initializer then fails with ExceptionInInitializerError.
      String fileName = new Exception().getStackTrace()[RegisterEvent.intConstants[0]].getFileName();
      String keyPart = fileName.substring(
         fileName.indexOf(StringDecoderC.decodeHigh("\u05a0", (byte)25, 70)) + RegisterEvent.intConstants[1],
         fileName.lastIndexOf(CharCountCodec.decodeOffset1212("\u05b8", (byte)25, 70))
      );
      // The key pieces are the part of the file name between two delimiters, split into parts.
      RegisterEvent.encryptedStrings = keyPart.split(StringDecoderI.shiftDecode1212("\u05b2", (byte)25, 70));
   }

   static {
      // The order matters, because each step reads arrays filled by the step before it.
      RegisterEvent.initIntConstants();
      RegisterEvent.initFileKeys();
      RegisterEvent.initPassword();
   }

   @Override
   public Player getPlayer() {
      return ((RegisterEvent)(Object)this).player;
   }
}
