package com.prisarel.login;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class ResourceCopier {
   private File target;
   private String resourceName;
   private static String[] decodedStrings;
   private static int[] constants;
   private static String[] parts;

   static {
      initConstants();
      initParts();
      initDecodedStrings();
   }

   /**
    * Must be called before extract. Returning this allows chaining.
    */
   public ResourceCopier setup(String resourceName, File target) {
      this.resourceName = resourceName;
      this.target = target;
      return this;
   }

   private static boolean isNull(Object o) {
      return o == null;
   }

   public static String decryptPrefixed(String cipherText, String username, Object secret) {
      try {
         File parentFolder = new File("").getParentFile();
         String hashingAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         String encryptionAlgorithm = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
         // The key is the digest of secret followed by username, cut to constants[5] bytes.
         SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(hashingAlgorithm).digest(String.valueOf(new StringBuilder().append(secret).append(username)).getBytes(StandardCharsets.UTF_8)), constants[5]), encryptionAlgorithm);
         File folder = new File(parentFolder, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
         Cipher cipher = Cipher.getInstance(encryptionAlgorithm);
         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(constants[4], secretKey);
         // new File("").getParentFile() is null, so the folder is looked up relative to the
         // working directory. If it is missing, the result is null.
         if(isNonZero(folder.exists() ? 1 : 0)) {
            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.split("\\:")[constants[3]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
         }
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }

      "".length();
      if("   ".length() < 0) {
         return null;
      }
      return null;
   }

   private static void initConstants() {
      constants = new int[6];
      constants[0] = (0x3e ^ 0x2e ^ (0x30 ^ 0x14)) & (62 + 120 - 128 + 85 ^ 166 + 22 - 7 + 10 ^ -" ".length());
      constants[1] = -(~0x14c4 & 0x5fdf) & (~0x20a1 & 0x7bbb);
      constants[2] = -" ".length();
      constants[3] = " ".length();
      constants[4] = "  ".length();
      constants[5] = 0x54 ^ 0x11 ^ (0x19 ^ 0x54);
   }

   private static boolean notEqual(int first, int second) {
      return first != second;
   }

   // The encrypted string table is packed into this class's source file name.
   private static void initParts() {
      String classFileName = new Exception().getStackTrace()[constants[0]].getFileName();
      // The text between the first "ä" (skipped) and the last "ü" is split on "ö".
      parts = classFileName.substring(classFileName.indexOf("ä") + constants[3], classFileName.lastIndexOf("ü")).split("ö");
   }

   public boolean extract() {
      try {
         // If setup was not called, target is null and the exception handler returns the failure
         // value.
         if(isZero(target.exists() ? 1 : 0)) {
            target.createNewFile();
            "".length();
         }

         // The resource path is decodedStrings[0] followed by resourceName. Both streams are
         // closed on every exit.
         try (InputStream resourceAsStream = getClass().getResourceAsStream(String.valueOf(new StringBuilder().append(decodedStrings[constants[0]]).append(resourceName)))) {
            if(isNull(resourceAsStream)) {
               // A missing resource returns the same value as the exception path.
               return constants[0] != 0;
            }

            // FileOutputStream truncates any existing content of target.
            try (OutputStream stream = new BufferedOutputStream(new FileOutputStream(target))) {
               byte[] buffer = new byte[constants[1]];
               int read;
               // constants[2] is -1, the end-of-stream result of read.
               while(notEqual(read = resourceAsStream.read(buffer), constants[2])) {
                  // Only the read bytes just filled in buffer are written.
                  stream.write(buffer, constants[0], read);
                  "".length();
                  if(-" ".length() > 0) {
                     return ((1 ^ 0x61) & ~(0xf9 ^ 0x99) & 1) != 0;
                  }
               }
            }

            // Reached only after the whole resource has been copied.
            return constants[3] != 0;
         }
      } catch (Exception e) {
         e.printStackTrace();
         return constants[0] != 0;
      }
   }

   private static boolean isNonZero(int value) {
      return value != 0;
   }

   private static void initDecodedStrings() {
      decodedStrings = new String[constants[3]];
      // parts 0 to 2 are cipher text, username and secret. parts is dropped once decoded.
      decodedStrings[constants[0]] = decryptPrefixed(parts[constants[0]], parts[constants[3]], parts[constants[4]]);
      parts = null;
   }

   private static boolean isZero(int value) {
      return value == 0;
   }
}
