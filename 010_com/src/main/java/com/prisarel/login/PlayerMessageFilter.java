package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Passes one decrypted string to StringDecryptor2 together with DataSourceType.PLAYER_MESSAGE.
 */
public class PlayerMessageFilter extends StringDecryptor2 {

   private static String[] messages2;
   private static int[] intConstants;
   private static String[] encodedParts5;

   // The encoded string table is carried in the source file name of this class.
   private static void loadEncodedParts5() {
      String encodedData = (new Exception()).getStackTrace()[intConstants[0]].getFileName();
      int startIndex = encodedData.indexOf("ä") + intConstants[1];
      int endIndex = encodedData.lastIndexOf("ü");
      encodedParts5 = encodedData.substring(startIndex, endIndex).split("ö");
   }

   private static boolean isNonZero9(int arg) {
      return arg != 0;
   }

   static {
      // intConstants must be filled before the loader and the decryptor index it.
      initIntConstants();
      loadEncodedParts5();
      initMessages2();
   }

   public static String decryptAes(String input, String word, Object key) {
      try {
         String algorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         String cipher = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         // intConstants[3] is 8 in this class, so the key is the first 8 bytes of the digest.
         SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(algorithm).digest(String.valueOf(new StringBuilder().append(key).append(word)).getBytes(StandardCharsets.UTF_8)), intConstants[3]), cipher);
         File x = new File("");
         x = x.getParentFile();
         x = new File(x, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
         Cipher cipherInstance = Cipher.getInstance(cipher);
         cipherInstance.init(intConstants[2], keySpec);
         if (isNonZero9(x.exists() ? intConstants[1] : intConstants[0])) {
            String decodedText = input.split("\\:")[intConstants[1]];
            byte[] decodedBytes = Base64.getDecoder().decode(decodedText.getBytes(StandardCharsets.UTF_8));
            return new String(cipherInstance.doFinal(decodedBytes), StandardCharsets.UTF_8);
         }
      } catch (Exception exception) {
         exception.printStackTrace();
      }

      return null;
   }

   private static void initIntConstants() {
      // Not an identity table: index 3 holds 8.
      intConstants = new int[4];
      intConstants[0] = 0;
      intConstants[1] = 1;
      intConstants[2] = 2;
      intConstants[3] = 8;
   }

   private static void initMessages2() {
      // A single entry, built from parts 0 to 2.
      messages2 = new String[intConstants[1]];
      messages2[intConstants[0]] = decryptAes(encodedParts5[intConstants[0]], encodedParts5[intConstants[1]], encodedParts5[intConstants[2]]);
      encodedParts5 = null;
   }

   public PlayerMessageFilter(nLoginBukkit plugin) {
      // Static initialization runs before any constructor, so messages2[0] is set, though it is
      // null if decryption failed.
      super(plugin, DataSourceType.PLAYER_MESSAGE, messages2[intConstants[0]]);
   }

}
