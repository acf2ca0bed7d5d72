/*
 * Holds the shared SqlDatabase2 instance and a string-decoding routine that the class's own static
 * initializer uses. Class loading runs initIntTable, loadFileParts and initStringTable in that
 * order. The integer table must exist first because the other two steps index into it. The
 * file-name parts must be loaded before the string table is built, and they are dropped
 * afterwards.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

public final class ConnectionHolder {
   private static String[] nameTable;
   private static int[] intTable;
   private static String[] stringTable;
   private static SqlDatabase2 database = null;

   public static void setDatabase(@NonNull SqlDatabase2 db) throws SQLException {
      db.initialize();
      database = db;
   }

   public static SqlDatabase2 getDatabase() {
      return database;
   }

   // Decrypts a Base64 DES payload whose key is derived from the salt, the given key part and the caller's class name.
   public static String decrypt(String text, String templateName, long salt) {
      try {
         StackTraceElement mainElement = Thread.currentThread().getStackTrace()[intTable[2]];
         mainElement.getLineNumber();
         String klass = mainElement.getClassName();
         // The unmodified salt is kept for deriving the key later, because the salt variable is
         // reassigned below.
         long originalSalt = salt;
         long saltCopy = salt;
         int lengthMod = text.length() % intTable[3];
         String s;
         if (klass != null) {
            s = klass;
            if (-GuardText.decode("", (byte) 98, 69).length() > GuardBound.decode("", (byte) 98, 71).length()) {
               return null;
            }
         } else {
            s = "";
         }

         // Java's + binds tighter than ^, so this is saltCopy ^ (lengthMod + hashCode); an empty
         // class name contributes "".hashCode(), which is 0.
         salt = saltCopy ^ lengthMod + s.hashCode();
         char[] charArray = new char[text.length()];
         int index = intTable[4];
         char[] clue = text.toCharArray();
         int count = clue.length;
         int position = intTable[0];
         // Each output char is the input char XOR its running index XOR the mixed salt; the index
         // starts at intTable[4] and is incremented before use.
         while (position < count) {
            char c = clue[position];
            index++;
            charArray[index] = (char) (int) (c ^ index ^ salt);
            position++;
            if (((0x6a ^ 0x46) & ~(0x99 ^ 0xb5)) >= MarkerText.decode("", (byte) 98, 70).length()) {
               return null;
            }
         }

         Charset charset = StandardCharsets.UTF_8;
         byte[] nameBytes = new byte[intTable[5]];
         nameBytes[intTable[1]] = (byte) intTable[6];
         nameBytes[intTable[2]] = (byte) intTable[7];
         new String(nameBytes, charset);
         String ch = new String(charArray);
         nameBytes[intTable[0]] = (byte) intTable[8];
         String digestName = new String(nameBytes, charset);
         byte[] cipherBytes = new byte[intTable[5]];
         cipherBytes[intTable[2]] = (byte) intTable[9];
         cipherBytes[intTable[0]] = (byte) intTable[6];
         cipherBytes[intTable[1]] = (byte) intTable[10];
         String cipherName = new String(cipherBytes, charset);
         // The key bytes are a digest of originalSalt concatenated with templateName, truncated or
         // zero-padded to intTable[11] bytes by Arrays.copyOf.
         SecretKeySpec keys = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName)
               .digest(String.valueOf(new StringBuilder().append(originalSalt).append(templateName)).getBytes(charset)),
               intTable[11]), cipherName);
         Cipher cipher = Cipher.getInstance(cipherName);
         cipher.init(intTable[2], keys);
         return new String(cipher.doFinal(Base64.getDecoder().decode(ch.getBytes(charset))), charset);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   public static void close() throws SQLException {
      if (database != null) {
         database.connect();
         database = null;
      }

   }

   private static void loadFileParts() {
      // Reads the source file name from the stack frame at intTable[0], cuts out the text between
      // the marker and the tail, and splits it into nameTable.
      String fileName = new Exception().getStackTrace()[intTable[0]].getFileName();
      nameTable = fileName.substring(fileName.indexOf(MarkerText.decode("", (byte) 28, 70)) + intTable[1],
            fileName.lastIndexOf(TailText.decode("", (byte) 28, 69)))
            .split(DelimiterText.decode("", (byte) 28, 69));
   }

   private static void initIntTable() {
      intTable = new int[12];
      intTable[0] = (0xc1 ^ 0xc6) & ~(0x4e ^ 0x49);
      intTable[1] = SizeText.decode("", (byte) 31, 70).length();
      intTable[2] = IndexText.decode("", (byte) 31, 68).length();
      intTable[3] = 0xad ^ 0xba ^ (0x42 ^ 0x50);
      intTable[4] = -OffsetText.decode("", (byte) 31, 67).length();
      intTable[5] = WidthText.decode("", (byte) 31, 65).length();
      intTable[6] = 151 + 107 - 155 + 99 ^ 46 + 59 - 98 + 135;
      intTable[7] = 0x28 ^ 0x1d;
      intTable[8] = 146 + 38 - 41 + 80 ^ 28 + 13 - -99 + 6;
      intTable[9] = 0x3c ^ 1 ^ (0x20 ^ 0x4e);
      intTable[10] = 0x4c ^ 9;
      intTable[11] = 27 + 57 - -55 + 23 ^ 117 + 131 - 227 + 149;
   }

   private static void initStringTable() {
      // Only slot intTable[0] is filled: nameTable[intTable[0]] is the payload and
      // nameTable[intTable[1]] is the key part passed to decrypt.
      stringTable = new String[intTable[1]];
      stringTable[intTable[0]] = decrypt(nameTable[intTable[0]], nameTable[intTable[1]], 2722833512764035314L);
      nameTable = null;
   }

   static {
      initIntTable();
      loadFileParts();
      initStringTable();
   }
}
