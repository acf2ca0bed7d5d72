/*
 * Decrypts strings for an auth module: each method hashes a number joined to a key into a cipher
 * key, decodes Base64 input and runs it through a Cipher, returning UTF-8 text or null on any
 * exception. Algorithm and digest names, array sizes and offsets all come from constants14, which
 * the static block fills via CryptoStrings2 before any method runs. decryptPayload first strips a
 * numeric-length prefix and a fixed-length suffix from its input. decryptWithCallerKey3 first XORs
 * each char with a position counter and a mask mixed from the caller's class name.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static com.prisarel.login.CryptoStrings2.constants14;
import static com.prisarel.login.CryptoStrings2.decodedStrings;

public class CipherStrings6 extends BukkitAuthModule {
   private static int[] localConstants;
   private static String[] localStrings;

   /**
    * Passes the plugin, the cipher module config key and four entries of decodedStrings, chosen
    * through constants14, to the auth module superclass.
    */
   public CipherStrings6(nLoginBukkit plugin) {
      super(plugin, ConfigKeys.CIPHER_MODULE, decodedStrings[constants14[0]], decodedStrings[constants14[1]], decodedStrings[constants14[2]], decodedStrings[constants14[3]]);
   }

   /**
    * Builds the algorithm and digest names byte by byte, keys the cipher with the digest of idx
    * followed by key, reads a marker char to pick a suffix length, then strips the framing and
    * decrypts the Base64 body.
    */
   public static String decryptPayload(String input, String key, long idx) {
      try {
         byte[] algData = new byte[constants14[14]];
         Charset baseCharset = StandardCharsets.UTF_8;
         algData[constants14[5]] = (byte) constants14[15];
         algData[constants14[3]] = (byte) constants14[16];
         byte[] hashInputT = new byte[constants14[3]];
         algData[constants14[4]] = (byte) constants14[17];
         hashInputT[constants14[1]] = (byte) constants14[9];
         hashInputT[constants14[2]] = (byte) constants14[10];
         algData[constants14[6]] = (byte) constants14[18];
         algData[constants14[7]] = (byte) constants14[19];
         String triple = new String(hashInputT, baseCharset);
         hashInputT[constants14[0]] = (byte) constants14[11];
         // Rebuilt because the first byte is only set on the line above, so the earlier string
         // lacked it.
         triple = new String(hashInputT, baseCharset);
         algData[constants14[1]] = (byte) constants14[20];
         algData[constants14[0]] = (byte) constants14[21];
         algData[constants14[2]] = (byte) constants14[22];
         String algName = new String(algData, baseCharset);
         // idx + key is long plus String, so it concatenates: idx 7 and key "k" hash the text
         // "7k".
         SecretKeySpec finalAes = new SecretKeySpec(
                 MessageDigest.getInstance(triple)
                         .digest(String.valueOf(idx + key)
                                 .getBytes(baseCharset)), algName);
         Cipher cipherAes = Cipher.getInstance(algName);
         cipherAes.init(constants14[2], finalAes);
         String payload = input;
         int ll1 = input.length();
         char[] c2 = new char[constants14[2]];
         c2[constants14[0]] = (char) constants14[23];
         c2[constants14[1]] = (char) constants14[24];
         String ee = new String(c2);
         int result = constants14[25] + (char) (constants14[26] / (Integer.parseInt(ee) + constants14[1]) * constants14[27] + constants14[28]);
         // The marker char sits at index ll1 * (1 + constants14[8]); if it equals result the
         // suffix length t is used, otherwise v, which is t minus constants14[1].
         boolean flag = payload.charAt(ll1 + ll1 * constants14[8]) == result;
         int success = constants14[1];
         int failure = constants14[0];
         int yesno;
         if (!flag) {
            yesno = failure;
         } else {
            yesno = success;
            "".length();
            if (((0x49 ^ 0x2d ^ (0x98 ^ 0xbc)) & (0xa6 ^ 0x86 ^ (0xfe ^ 0x9e)
                    ^ -TextCodec.decode("", (byte) 67, 69).length())) != 0) {
               return null;
            }
         }
         int run = yesno;
         int t = constants14[2];
         int v = t - constants14[1];
         payload = input;
         int l2 = input.length();
         int lastN;
         if (run != 0) {
            lastN = t;
            "".length();
            if (CharCodec.decode("", (byte) 67, 70).length()
                    == ((92 + 6 - 48 + 138 ^ 95 + 44 - 51 + 64) & (0x90 ^ 0x9d ^ (0xbb ^ 0x92)
                    ^ -ByteCodec.decode("", (byte) 67, 67).length()))) {
               return null;
            }
         } else {
            lastN = v;
         }
         // The last lastN chars are parsed as the count of leading chars to drop; non-digits there
         // throw NumberFormatException and the method returns null.
         int firstN = Integer.parseInt(payload.substring(l2 - lastN));
         double filler = 25.6737373474;
         payload = payload.substring(firstN);
         input.length();
         int l3 = payload.length();
         int endN;
         if (run != 0) {
            endN = t;
            "".length();
            if (null != null) {
               return null;
            }
         } else {
            endN = v;
         }
         // The body lies between offset constants14[1] and endN chars before the end; if the
         // framing is longer than the payload, substring throws and the result is null.
         byte[] idata = payload.substring(constants14[1], l3 - endN).getBytes(baseCharset);
         byte[] decodedData = Base64.getDecoder().decode(idata);
         byte[] doFinal = cipherAes.doFinal(decodedData);
         String decodedString = new String(doFinal, baseCharset);
         return decodedString;
      } catch (Exception exception) {
         exception.printStackTrace();
         return null;
      }
   }

   /**
    * Takes the file name of the stack frame picked by constants14[0], keeps the text between two
    * NameCodec markers and splits it on a PartCodec separator into CryptoStrings2.fileNameParts.
    */
   private static void loadFileNameParts() {
      String fileName = new Exception().getStackTrace()[constants14[0]].getFileName();
      CryptoStrings2.fileNameParts = fileName.substring(fileName.indexOf(NameCodec.decodeFirst("", (byte) 18, 68)) + constants14[1],
              fileName.lastIndexOf(NameCodec.decodeLast("", (byte) 18, 69)))
              .split(PartCodec.decode("", (byte) 18, 69));
   }

   /**
    * The result depends on the caller: the calling frame's class name feeds the XOR mask, so the
    * same input decodes differently when called from another class.
    */
   public static String decryptWithCallerKey3(String encryptedString, String key, long offset) {
      try {
         // Moving this call into a helper method would change which frame constants14[2] selects
         // and so change the mask.
         StackTraceElement caller = Thread.currentThread().getStackTrace()[constants14[2]];
         int l = caller.getLineNumber();
         String cls = caller.getClassName();
         long k2 = offset;
         long tempOffset = offset;
         String owner;
         if (cls != null) {
            owner = cls;
            "".length();
            if (StringCodec.decode("", (byte) 4, 65).length()
                    >= KeyCodec.decode("", (byte) 4, 69).length()) {
               return null;
            }
         } else {
            owner = "";
         }
         // The mask mixes the input length modulo constants14[5] with the owner's hashCode; a null
         // class name falls back to the empty string.
         tempOffset ^= (encryptedString.length() % constants14[5]) + owner.hashCode();
         char[] decryptedCharArray = new char[encryptedString.length()];
         int counter = constants14[8];
         char[] encryptedChars = encryptedString.toCharArray();
         int charCount = encryptedChars.length;
         int index = constants14[0];
         while (index < charCount) {
            char ch = encryptedChars[index];
            // counter is raised before use, so the first char lands at index constants14[8] + 1,
            // and each char is XORed with its own counter value and the mask.
            counter++;
            decryptedCharArray[counter] = (char) (ch ^ counter ^ tempOffset);
            index++;
            "".length();
            if (MaskCodec.decode("", (byte) 4, 68).length() <= 0) {
               return null;
            }
         }
         String plainTextString;
         Charset baseCharset = StandardCharsets.UTF_8;
         byte[] hashAlgT = new byte[constants14[3]];
         hashAlgT[constants14[1]] = (byte) constants14[9];
         hashAlgT[constants14[2]] = (byte) constants14[10];
         plainTextString = new String(hashAlgT, baseCharset);
         // Overwrites the digest-name text built just above, so plainTextString holds the XOR
         // output that is then Base64-decoded.
         plainTextString = new String(decryptedCharArray);
         hashAlgT[constants14[0]] = (byte) constants14[11];
         String hashAl = new String(hashAlgT, baseCharset);
         byte[] algData = new byte[constants14[3]];
         algData[constants14[2]] = (byte) constants14[12];
         algData[constants14[0]] = (byte) constants14[9];
         algData[constants14[1]] = (byte) constants14[13];
         String algName = new String(algData, baseCharset);
         // The key text uses k2, the untouched offset, not the masked one: offset 3 and key "k"
         // hash the text "3k".
         byte[] binaryKey = MessageDigest.getInstance(hashAl)
                 .digest(String.valueOf(k2 + key)
                         .getBytes(baseCharset));
         // copyOf cuts the digest to constants14[14] bytes, or pads with zero bytes if the digest
         // is shorter.
         byte[] finalKey = Arrays.copyOf(binaryKey, constants14[14]);
         SecretKeySpec finalAes = new SecretKeySpec(finalKey, algName);
         Cipher cipherAes = Cipher.getInstance(algName);
         cipherAes.init(constants14[2], finalAes);
         byte[] decodedData = Base64.getDecoder().decode(plainTextString.getBytes(baseCharset));
         byte[] doFinal = cipherAes.doFinal(decodedData);
         String decodedString = new String(doFinal, baseCharset);
         return decodedString;
      } catch (Exception exception) {
         exception.printStackTrace();
         return null;
      }
   }

   static {
      // Fills the shared tables in CryptoStrings2 when the class loads; the constructor and both
      // decrypt methods index constants14 and decodedStrings, so these calls must finish first.
      CryptoStrings2.initFileParts();
      CryptoStrings2.initConstants16();
      CryptoStrings2.initStrings5();
   }
}
