package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Base for messages backed by an ExpiringStore. Two strings decrypted at class load wrap the text
 * in toString.
 */
public abstract class AbstractMessenger extends AbstractConfigReader {
   static int[] intConstants;
   static String[] fileKeys;
   static String[] displayStrings;
   protected final String text;

   public String getText() {
      return this.text;
   }

   /**
    * Stores null under the key. Whether an existing entry is replaced depends on intConstants[0].
    */
   public void sendMessage(@Nonnull String key) {
      this.putIfMissing(key, null, intConstants[0] != 0);
   }

   @Override
   public String toString() {
      // The output is prefix, then text, then suffix; a null text or null decrypted part appears
      // as "null".
      String prefix = displayStrings[intConstants[1]];
      String currentText = this.getText();
      return String.valueOf(new StringBuilder().append(prefix).append(currentText).append(displayStrings[intConstants[0]]));
   }

   @Override
   public <T> T load(@Nonnull String key) {
      return (T)this.getStore().get(key);
   }

   @Override
   public boolean contains(@Nonnull String key) {
      return this.getStore().contains(key);
   }

   /**
    * Writes only when the key is absent or overwrite is true; otherwise the stored value is left
    * alone.
    */
   public void putIfMissing(@Nonnull String key, @Nullable Object value, boolean overwrite) {
      if (!this.contains(key) || overwrite) {
         this.getStore().put(key, value);
      }
   }

   public abstract ExpiringStore<?> getStore();

   public AbstractMessenger(@Nonnull String text) {
      this.text = text;
   }

   // Decrypts a Base64 payload whose key is derived from the seed and the key suffix.
   public static String decryptString(String encrypted, String keySuffix, long keySeed) {
      // Any failure prints a stack trace and yields null instead of throwing.
      try {
         byte[] algorithmBytes = new byte[intConstants[4]];
         Charset charset = StandardCharsets.UTF_8;
         algorithmBytes[intConstants[5]] = (byte)intConstants[6];
         algorithmBytes[intConstants[3]] = (byte)intConstants[7];
         byte[] digestBytes = new byte[intConstants[3]];
         algorithmBytes[intConstants[8]] = (byte)intConstants[9];
         digestBytes[intConstants[0]] = (byte)intConstants[10];
         digestBytes[intConstants[2]] = (byte)intConstants[11];
         algorithmBytes[intConstants[12]] = (byte)intConstants[13];
         algorithmBytes[intConstants[14]] = (byte)intConstants[15];
         new String(digestBytes, charset);
         digestBytes[intConstants[1]] = (byte)intConstants[16];
         String digestName = new String(digestBytes, charset);
         algorithmBytes[intConstants[0]] = (byte)intConstants[17];
         algorithmBytes[intConstants[1]] = (byte)intConstants[18];
         algorithmBytes[intConstants[2]] = (byte)intConstants[19];
         String algorithm = new String(algorithmBytes, charset);
         // The key is the digest of the seed in decimal followed by the suffix. For example, seed
         // -860971867103731951 with suffix "ab" hashes "-860971867103731951ab".
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestName).digest(String.valueOf(new StringBuilder().append(keySeed).append(keySuffix)).getBytes(charset)), algorithm);
         Cipher cipher = Cipher.getInstance(algorithm);
         cipher.init(intConstants[2], keySpec);
         String data = encrypted;
         int encryptedLength = encrypted.length();
         char[] digits = new char[intConstants[2]];
         digits[intConstants[1]] = (char)intConstants[20];
         digits[intConstants[0]] = (char)intConstants[21];
         String digitsText = new String(digits);
         int charOffset = intConstants[22];
         int flag;
         if (data.charAt(encryptedLength + encryptedLength * intConstants[23])
            == (char)(intConstants[24] / (Integer.parseInt(digitsText) + intConstants[0]) * intConstants[25] + intConstants[26]) + charOffset) {
            flag = intConstants[0];
            "".length();
            if (StringDecoder7.C("\u009f\u00a0\u00a1", (byte)90, 67).length() < 0) {
               return null;
            }
         } else {
            flag = intConstants[1];
         }

         int longSuffix = flag;
         int longSuffixLength = intConstants[2];
         int shortSuffixLength = longSuffixLength - intConstants[0];
         String source = data;
         int sourceLength = data.length();
         int suffixLength;
         if (longSuffix != 0) {
            suffixLength = longSuffixLength;
            "".length();
            if (StringDecoder7.G("\u04dc\u04dd", (byte)90, 71).length()
               >= (0x10 ^ 0x14)) {
               return null;
            }
         } else {
            suffixLength = shortSuffixLength;
         }

         // The trailing digits give the number of leading characters to drop. A non-numeric tail
         // throws NumberFormatException, which is caught and returns null.
         String offsetText = source.substring(sourceLength - suffixLength);
         int offset = Integer.parseInt(offsetText);
         double noise = 25.6737373474;
         data = data.substring(offset);
         encrypted.length();
         String trimmed = data;
         int start = intConstants[0];
         int trimmedLength = data.length();
         int endTrim;
         if (longSuffix != 0) {
            endTrim = longSuffixLength;
            "".length();
            if ((0x27 ^ 0x22) == 0) {
               return null;
            }
         } else {
            endTrim = shortSuffixLength;
         }

         // The Base64 text lies between the dropped prefix plus `start` characters and the last
         // endTrim characters.
         byte[] payload = trimmed.substring(start, trimmedLength - endTrim).getBytes(charset);
         return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   static void initFileKeys() {
      // getFileName can return null, and the static initializer then fails with
      // ExceptionInInitializerError.
      String fileName = new Exception().getStackTrace()[intConstants[1]].getFileName();
      String keyPart = fileName.substring(
         fileName.indexOf(StringDecoder7.A("\u0163", (byte)27, 65)) + intConstants[0],
         fileName.lastIndexOf(StringDecoder7.E("\u04b1", (byte)27, 69))
      );
      // initDisplayStrings reads four of these pieces, so fewer pieces fail class loading.
      fileKeys = keyPart.split(StringDecoder7.D("\u04ab", (byte)27, 68));
   }

   static void initIntConstants() {
      // Sized for indices 0 to 26, the highest index any method here reads.
      intConstants = new int[27];
      intConstants[0] = StringDecoder7.C("\u009f", (byte)10, 67).length();
      intConstants[1] = (0xb0 ^ 0x8b) & ~(0xa1 ^ 0x9a);
      intConstants[2] = StringDecoder7.C("\u009f\u00a0", (byte)10, 67).length();
      intConstants[3] = StringDecoder7.C("\u009f\u00a0\u00a1", (byte)10, 67).length();
      intConstants[4] = 0x1a ^ 0x11
         ^ StringDecoder7.A("\u009f\u00a0\u00a1", (byte)10, 65).length();
      intConstants[5] = 0x1d ^ 0x18;
      intConstants[6] = 0x7c ^ 0x15;
      intConstants[7] = 0x4f ^ 0x46 ^ (0x65 ^ 0x1b);
      intConstants[8] = 0xa7 ^ 0xa3;
      intConstants[9] = 0x3b ^ 0x5d;
      intConstants[10] = 42 + 124 - -9 + 45 ^ 131 + 124 - 191 + 88;
      intConstants[11] = 0x28 ^ 0x1d;
      intConstants[12] = 131 + 86 - 181 + 126 ^ 68 + 5 - -72 + 19;
      intConstants[13] = 0x3c ^ 0x4f;
      intConstants[14] = 74 + 113 - 78 + 75 ^ 59 + 103 - 153 + 182;
      intConstants[15] = 0x30 ^ 0x58;
      intConstants[16] = 0x6d ^ 0x20;
      intConstants[17] = 1 ^ 0x6d;
      intConstants[18] = 0x3f ^ 0x7d;
      intConstants[19] = 227 + 39 - 171 + 150 ^ 45 + 87 - 131 + 153;
      intConstants[20] = 0x7a ^ 0x48;
      intConstants[21] = 40 + 1 - -48 + 87 ^ 5 + 41 - -17 + 74;
      intConstants[22] = 0x4e ^ 0x79;
      intConstants[23] = -StringDecoder7.F("\u04dc", (byte)10, 70).length();
      intConstants[24] = 0x48 ^ 0x74;
      intConstants[25] = 0x98 ^ 0x92;
      intConstants[26] = 0x82 ^ 0xc0 ^ (0x11 ^ 0x5a);
   }

   static void initDisplayStrings() {
      // Each entry decrypts one piece using another piece as key suffix, each with its own seed.
      // An entry is null if its decryption fails.
      displayStrings = new String[intConstants[2]];
      displayStrings[intConstants[1]] = decryptString(fileKeys[intConstants[1]], fileKeys[intConstants[0]], -2837325616578520645L);
      displayStrings[intConstants[0]] = decryptString(fileKeys[intConstants[2]], fileKeys[intConstants[3]], -860971867103731951L);
      // After clearing, a second run of this method throws NullPointerException.
      fileKeys = null;
   }

   public void remove(@Nonnull String key) {
      this.getStore().remove(key);
   }

   public void put(@Nonnull String key, @Nullable Object value) {
      this.putIfMissing(key, value, intConstants[0] != 0);
   }

   static {
      // This order is required: the constants index everything else, and the key pieces feed the
      // decryption.
      initIntConstants();
      initFileKeys();
      initDisplayStrings();
   }
}
