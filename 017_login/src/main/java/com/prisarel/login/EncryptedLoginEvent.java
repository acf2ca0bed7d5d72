/*
 * Decrypts encoded strings and returns one decoded string as this event's password. All shared
 * tables live in static fields of AuthenticateEvent, not in this class's own fields. Class loading
 * fills AuthenticateEvent's integer table first, then parses the file name, then decodes strings.
 * decryptString reads that integer table to rebuild its algorithm names, choose a suffix width and
 * slice its input, so it can only work once the table is filled. Its input ends in decimal digits
 * that give the offset where the encrypted body starts.
 */
package com.prisarel.login;

import com.prisarel.login.api.events.AuthenticateEvent;
import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.entity.Player;

public class EncryptedLoginEvent extends AbstractCustomEvent {
   private static String[] cachedStrings;
   private static int[] cachedInts;
   private static String[] cachedNames;
   private Player player;

   static {
      // The integer table must be built first, because the file-name parse and the string decoding
      // both index into AuthenticateEvent.intConstants.
      AuthenticateEvent.initIntConstants();
      AuthenticateEvent.parseFileName();
      AuthenticateEvent.initDecodedStrings();
   }

   /**
    * Reads the file name of the stack frame at intConstants[0]. It keeps the text between the
    * first marker (skipping intConstants[1] more characters) and the last marker, then splits it
    * on a third separator into AuthenticateEvent.fileNameParts.
    */
   private static void parseFileName() {
      String fileName = new Exception().getStackTrace()[AuthenticateEvent.intConstants[0]].getFileName();
      AuthenticateEvent.fileNameParts = fileName.substring(fileName.indexOf(StringDecoder5.decodeOffset127Alt("", (byte)86,
            65)) + AuthenticateEvent.intConstants[1],
            fileName.lastIndexOf(CharShiftCipher.unshiftChars1212("", (byte)86, 70)))
            .split(ByteArrayDecoder.decodeOffsetLargeAlt("", (byte)86, 69));
   }

   /**
    * Returns a fixed entry of AuthenticateEvent.decodedStrings rather than anything stored on the
    * event, so every instance returns the same value once class loading has run.
    */
   @Override
   @Deprecated
   public String getPassword() {
      return AuthenticateEvent.decodedStrings[AuthenticateEvent.intConstants[0]];
   }

   // Strips the numeric prefix and the trailing digits from the input, then decrypts the Base64 payload
   // with a key derived from the seed and the secret.
   public static String decryptString(String e, String p, long t) {
      try {
         // Two byte arrays are filled one slot at a time with table values: one becomes the cipher
         // algorithm name, the other the digest algorithm name. Only their contents when converted
         // to text matter, so the interleaved order of writes does not.
         byte[] algorithmData = new byte[AuthenticateEvent.intConstants[2]];
         Charset charset = StandardCharsets.UTF_8;
         algorithmData[AuthenticateEvent.intConstants[3]] = (byte)AuthenticateEvent.intConstants[4];
         algorithmData[AuthenticateEvent.intConstants[5]] = (byte)AuthenticateEvent.intConstants[6];
         byte[] keyData = new byte[AuthenticateEvent.intConstants[5]];
         algorithmData[AuthenticateEvent.intConstants[7]] = (byte)AuthenticateEvent.intConstants[8];
         keyData[AuthenticateEvent.intConstants[1]] = (byte)AuthenticateEvent.intConstants[9];
         keyData[AuthenticateEvent.intConstants[10]] = (byte)AuthenticateEvent.intConstants[11];
         algorithmData[AuthenticateEvent.intConstants[12]] = (byte)AuthenticateEvent.intConstants[13];
         algorithmData[AuthenticateEvent.intConstants[14]] = (byte)AuthenticateEvent.intConstants[15];
         new String(keyData, charset);
         keyData[AuthenticateEvent.intConstants[0]] = (byte)AuthenticateEvent.intConstants[16];
         String keyAlgorithm = new String(keyData, charset);
         algorithmData[AuthenticateEvent.intConstants[1]] = (byte)AuthenticateEvent.intConstants[17];
         algorithmData[AuthenticateEvent.intConstants[0]] = (byte)AuthenticateEvent.intConstants[18];
         algorithmData[AuthenticateEvent.intConstants[10]] = (byte)AuthenticateEvent.intConstants[19];
         String algorithm = new String(algorithmData, charset);
         // The key is the digest of the decimal seed text followed by the secret, in UTF-8. A
         // different seed or secret therefore gives a different key.
         SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(keyAlgorithm)
               .digest(String.valueOf(new StringBuilder().append(t).append(p)).getBytes(charset)), algorithm);
         Cipher cipher = Cipher.getInstance(algorithm);
         // The cipher mode is taken from the integer table rather than from a Cipher constant.
         cipher.init(AuthenticateEvent.intConstants[10], secretKeySpec);
         String remaining = e;
         int inputLength = e.length();
         char[] digitChars = new char[AuthenticateEvent.intConstants[10]];
         digitChars[AuthenticateEvent.intConstants[0]] = (char)AuthenticateEvent.intConstants[20];
         digitChars[AuthenticateEvent.intConstants[1]] = (char)AuthenticateEvent.intConstants[21];
         String digits = new String(digitChars);
         int charOffset = AuthenticateEvent.intConstants[22];
         int flagValue;
         // Tests the character at index length*(1+intConstants[23]) against a value built from
         // table entries. On empty input this charAt throws, so the method ends in the catch block
         // and returns null.
         if (remaining.charAt(inputLength + inputLength * AuthenticateEvent.intConstants[23]) == (char)(AuthenticateEvent.intConstants[24]
               / (Integer.parseInt(digits) + AuthenticateEvent.intConstants[1]) * AuthenticateEvent.intConstants[25]
               + AuthenticateEvent.intConstants[26]) + charOffset) {
            flagValue = AuthenticateEvent.intConstants[1];
            "".length();
            if ((0x63 ^ 0x66) == 0) {
               return null;
            }
         } else {
            flagValue = AuthenticateEvent.intConstants[0];
         }
         int wide = flagValue;
         // The wide width comes from intConstants[10] and the narrow width is one less; the flag
         // set above chooses between them.
         int wideSuffix = AuthenticateEvent.intConstants[10];
         int narrowSuffix = wideSuffix - AuthenticateEvent.intConstants[1];
         String source = remaining;
         int sourceLength = remaining.length();
         int suffixLength;
         if (wide != 0) {
            suffixLength = wideSuffix;
            "".length();
            if (MaskDecoder.decodeMasked("", (byte)123, 69).length() == 0) {
               return null;
            }
         } else {
            suffixLength = narrowSuffix;
         }
         // The last suffixLength characters must be decimal digits. For example, with a width of 2
         // and input ending in "07", start is 7. Non-digits or an offset past the end throw and
         // lead to null.
         String suffix = source.substring(sourceLength - suffixLength);
         int start = Integer.parseInt(suffix);
         double noise = 25.6737373474;
         // Cuts the input at the parsed offset, so the body is measured from there and not from
         // the original start.
         remaining = remaining.substring(start);
         e.length();
         String body = remaining;
         int bodyStart = AuthenticateEvent.intConstants[1];
         int bodyLength = remaining.length();
         int trailerLength;
         if (wide != 0) {
            trailerLength = wideSuffix;
            "".length();
            if (RotationDecoder.decodeRotated("", (byte)123, 70).length()
                  == ((0xe8 ^ 0xbb) & ~(9 ^ 0x5a))) {
               return null;
            }
         } else {
            trailerLength = narrowSuffix;
         }
         // Drops intConstants[1] leading characters and a trailer as wide as the suffix chosen
         // earlier. The Base64 payload is the text between them.
         byte[] payload = body.substring(bodyStart, bodyLength - trailerLength).getBytes(charset);
         return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
      } catch (Exception ex) {
         ex.printStackTrace();
         return null;
      }
   }

   /**
    * Builds the 27-slot table in AuthenticateEvent. Several slots are lengths of decoder outputs,
    * so those decoders must be callable when this runs during class loading.
    */
   private static void initIntConstants() {
      AuthenticateEvent.intConstants = new int[27];
      AuthenticateEvent.intConstants[0] = (129 + 16 - -50 + 11 ^ 19 + 85 - 3 + 94) & (153 + 47 - 61 + 32 ^ 54 + 121 - 65 + 56
            ^ -StringDecoder5.decodeOffset127("", (byte)112, 70).length());
      AuthenticateEvent.intConstants[1] = SwapDecoder.decodeSwapped("", (byte)112, 69).length();
      AuthenticateEvent.intConstants[2] = 0xbe ^ 0xb6;
      AuthenticateEvent.intConstants[3] = 0x98 ^ 0x9d;
      AuthenticateEvent.intConstants[4] = 0xcb ^ 0xa2;
      AuthenticateEvent.intConstants[5] = MaskDecoder.decodeMasked("", (byte)112, 69).length();
      AuthenticateEvent.intConstants[6] = 0xd2 ^ 0xa5;
      AuthenticateEvent.intConstants[7] = 0x38 ^ 0x3c;
      AuthenticateEvent.intConstants[8] = 0x58 ^ 0x5d ^ (0x2f ^ 0x4c);
      AuthenticateEvent.intConstants[9] = 0x3e ^ 0x7a;
      AuthenticateEvent.intConstants[10] = ReverseDecoder.decodeReversed("", (byte)112, 67)
            .length();
      AuthenticateEvent.intConstants[11] = 0xa ^ 0x3f;
      AuthenticateEvent.intConstants[12] = 0x45 ^ 0x43;
      AuthenticateEvent.intConstants[13] = 0x75 ^ 6;
      AuthenticateEvent.intConstants[14] = 0x86 ^ 0x83
            ^ PairDecoder.decodePairs("", (byte)112, 65).length();
      AuthenticateEvent.intConstants[15] = 0x25 ^ 0x4d;
      AuthenticateEvent.intConstants[16] = 0x9e ^ 0xa5 ^ (0x5e ^ 0x28);
      AuthenticateEvent.intConstants[17] = BlockDecoder.decodeBlocks("", (byte)112, 65)
            .length() ^ (0x25 ^ 0x48);
      AuthenticateEvent.intConstants[18] = 0xf0 ^ 0xb2;
      AuthenticateEvent.intConstants[19] = 0xe0 ^ 0x8f;
      AuthenticateEvent.intConstants[20] = 0xa2 ^ 0x8b ^ (0x20 ^ 0x3b);
      AuthenticateEvent.intConstants[21] = 0x3b ^ 7 ^ (0x98 ^ 0x9d);
      AuthenticateEvent.intConstants[22] = 3 ^ 0x46 ^ (0x6e ^ 0x1c);
      AuthenticateEvent.intConstants[23] = -IndexDecoder.decodeIndexed("", (byte)112, 67).length();
      AuthenticateEvent.intConstants[24] = 87 + 157 - 215 + 150 ^ 51 + 108 - 45 + 29;
      AuthenticateEvent.intConstants[25] = 0xbf ^ 0xb5;
      AuthenticateEvent.intConstants[26] = 3 ^ 0xa;
   }
}
