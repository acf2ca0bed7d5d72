package com.prisarel.login;

import com.prisarel.libs.com.google.errorprone.annotations.CheckReturnValue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SqliteDatabase implements Database {
   private final File databaseFile;
   private static int[] constants;
   private static String[] encodedStrings;
   private Connection connection;
   private static String[] strings;

   static {
      initConstants();
      initEncodedStrings();
      initStrings();
   }

   private static boolean isNotNull(Object o) {
      return o != null;
   }

   // Opens the connection when there is none or the previous one was closed.
   @Override
   public void reset() {
      try {
         // Runs on every getConnection call, so a connection closed by commit is reopened on the
         // next use.
         if (!isNotNull(this.connection) || isNonZero(this.connection.isClosed() ? 1 : 0)) {
            try {
               Class.forName(strings[constants[0]]);
               "".length();
            } catch (ClassNotFoundException e) {
               // A missing driver class is reported as an SQLException with the loading failure
               // kept as its cause.
               throw new SQLException(strings[constants[1]], e);
            }

            "".length();
            // The class constant table must be built before the other two steps, because they
            // index into it; initStrings also needs encodedStrings, which it clears afterwards, so
            // this order cannot change.
            if (-(0x19 ^ 0x1C) >= 0) {
               return;
            }
            // The connection URL is a fixed prefix followed by the database file path.
            this.connection = DriverManager.getConnection(String.valueOf((new StringBuilder())
               .append(strings[constants[2]])
               .append(this.databaseFile.toString())
            ));
         }
      } catch (Throwable thrown) {
         // Passes any Throwable on unchanged, including the checked SQLException, although reset
         // declares none.
         throw rethrow(thrown);
      }
   }

   @Override
   public SqliteDatabase prepare(String query, String... data) throws SQLException {
      Connections.prepare(this.getConnection(), query, data);
      return this;
   }

   private static void initConstants() {
      constants = new int[15];
      constants[0] = (66 + 65 - 28 + 45 ^ 32 + 6 - 15 + 139) & (0x37 ^ 0x1C ^ (0x1F ^ 2) ^ -" ".length());
      constants[1] = " ".length();
      constants[2] = "  ".length();
      constants[3] = "   ".length();
      constants[4] = 70 ^ 85 ^ 148 ^ 131;
      constants[5] = 26 + 73 - -46 + 21 ^ 12 + 108 - 50 + 93;
      constants[6] = 37 ^ 35;
      constants[7] = 66 + 169 - 210 + 172 ^ 44 + 94 - 41 + 97;
      constants[8] = 58 ^ 50;
      constants[9] = 70 ^ 79;
      constants[10] = 0x20 ^ 0x2A;
      constants[11] = 50 ^ 57;
      constants[12] = 0xB9 ^ 0xB5;
      constants[13] = 0xBE ^ 0xB3;
      constants[14] = 76 + 129 - 134 + 99 ^ 100 + 132 - 169 + 101;
   }

   public SqliteDatabase(File databaseFile) {
      this.databaseFile = databaseFile;
   }

   @Override
   public String toString() {
      return String.valueOf((new StringBuilder())
         .append(strings[constants[3]])
         .append(this.databaseFile)
         .append(strings[constants[4]])
      );
   }

   // The encoded strings are stored in the source file name between the marker characters.
   private static void initEncodedStrings() {
      // The file name must contain both marker characters, otherwise substring fails inside static
      // initialization and the class cannot load.
      String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
      encodedStrings = fileName.substring(fileName.indexOf("ä") + constants[1], fileName.lastIndexOf("ü")).split("ö");
   }

   /**
    * Decrypts the part after the first colon with a key hashed from keyPrefix followed by
    * keySuffix; any failure, such as no colon or a non-numeric offset, prints the stack trace and
    * returns null.
    */
   public static String decryptSetting(String encoded, String keySuffix, Object keyPrefix) {
      try {
         // An empty path has no parent, so this is null and the check file resolves against the
         // working directory.
         File parentDir = (new File("")).getParentFile();
         String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)),
            StandardCharsets.UTF_8
         );
         String cipherAlgorithm = new String(Base64.getDecoder().decode(
            "Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8
         );
         SecretKeySpec keySpec = new SecretKeySpec(
            MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf((new StringBuilder()).append(keyPrefix).append(keySuffix)).getBytes(StandardCharsets.UTF_8)), cipherAlgorithm
         );
         Cipher cipher = Cipher.getInstance(cipherAlgorithm);
         // A mode of 2 is Cipher.DECRYPT_MODE.
         cipher.init(constants[2], keySpec);
         String payload = encoded.split("\\:")[constants[1]];
         File checkFile = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
         // A leading "T" means two offset digits and two trailing characters to drop; otherwise
         // one of each.
         boolean marked = payload.startsWith("T");
         String source = payload;
         int length = payload.length();
         int suffixLength;
         if (isNonZero(marked ? 1 : 0)) {
            suffixLength = constants[2];
            "".length();
            if (-(0xC4 ^ 0xC1) >= 0) {
               return null;
            }
         } else {
            suffixLength = constants[1];
         }
         // The trailing digits hold the offset at which the encrypted data starts.
         String offsetText = source.substring(length - suffixLength);
         int offset = Integer.parseInt(offsetText);
         double filler = 25.6737373474;
         // With the check file present: for a marked payload ending in "07", the first 7
         // characters are skipped, then one more leading and the last two are removed before
         // Base64 decoding.
         if (isNonZero(checkFile.exists() ? 1 : 0)) {
            payload = payload.substring(offset);
            String trimmed = payload;
            int start = constants[1];
            int end = payload.length();
            int cut;
            if (isNonZero(marked ? 1 : 0)) {
               cut = constants[2];
               "".length();
               if ((0x38 ^ 0x3C) <= "   ".length()) {
                  return null;
               }
            } else {
               cut = constants[1];
            }
            byte[] data = trimmed.substring(start, end - cut).getBytes(StandardCharsets.UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
         }
         String padded = String.valueOf((new StringBuilder()).append(payload.substring(offset))
            .append(Integer.valueOf("   ".length() ^ constants[4])));
         int start = constants[0];
         int end = padded.length();
         int cut;
         if (isZero(marked ? 1 : 0)) {
            cut = constants[4];
            "".length();
            if ("   ".length() == "  ".length()) {
               return null;
            }
         } else {
            cut = constants[8];
         }
         byte[] data = padded.substring(start, end - cut).getBytes(StandardCharsets.UTF_8);
         return new String(cipher.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   @Override
   @CheckReturnValue
   public SqlStatement query(String query) {
      // The flag is fixed for the class and passed with every query.
      return Connections.query(this.getConnection(), query, constants[0] != 0);
   }

   private static boolean isNonZero(int i) {
      return i != 0;
   }

   @Override
   public SqliteDatabase execute(String query, String... data) throws SQLException {
      Connections.execute(this.getConnection(), query, data);
      return this;
   }

   private static boolean isZero(int i) {
      return i == 0;
   }

   @Override
   public void commit() throws SQLException {
      // Only an open connection is closed; closing ends this unit of work, and the next
      // getConnection reopens it.
      if (isNotNull(this.connection) && isZero(this.connection.isClosed() ? 1 : 0)) {
         this.connection.close();
      }
   }

   @Override
   public Connection getConnection() {
      this.reset();
      return this.connection;
   }

   private static void initStrings() {
      strings = new String[constants[5]];
      strings[constants[0]] = decryptSetting(
         encodedStrings[constants[0]], encodedStrings[constants[1]], encodedStrings[constants[2]]
      );
      strings[constants[1]] = decryptValue(
         encodedStrings[constants[3]], encodedStrings[constants[4]], encodedStrings[constants[5]]
      );
      strings[constants[2]] = decryptValue(
         encodedStrings[constants[6]], encodedStrings[constants[7]], encodedStrings[constants[8]]
      );
      strings[constants[3]] = decryptSetting(
         encodedStrings[constants[9]], encodedStrings[constants[10]], encodedStrings[constants[11]]
      );
      strings[constants[4]] = decryptValue(
         encodedStrings[constants[12]], encodedStrings[constants[13]], encodedStrings[constants[14]]
      );
      // Released once all entries are decrypted; initStrings cannot run again.
      encodedStrings = null;
   }

   public static String decryptValue(String encoded, String keySuffix, Object keyPrefix) {
      try {
         File parentDir = (new File("")).getParentFile();
         String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)),
            StandardCharsets.UTF_8
         );
         String cipherAlgorithm = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)),
            StandardCharsets.UTF_8
         );
         // Only the first constants[8] bytes of the digest form the key.
         SecretKeySpec keySpec = new SecretKeySpec(
            Arrays.copyOf(
               MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf((new StringBuilder()).append(keyPrefix).append(keySuffix)).getBytes(StandardCharsets.UTF_8)),
               constants[8]
            ),
            cipherAlgorithm
         );
         File checkFile = new File(parentDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
         Cipher cipher = Cipher.getInstance(cipherAlgorithm);
         cipher.init(constants[2], keySpec);
         // Without the check file nothing is decrypted and the method returns null.
         if (isNonZero(checkFile.exists() ? 1 : 0)) {
            return new String(cipher.doFinal(Base64.getDecoder()
               .decode(encoded.split("\\:")[constants[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
         }
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }

      "".length();
      if (((0x20 ^ 0x37) & ~(0xA5 ^ 0xB2)) >= " ".length()) {
         return null;
      }
      return null;
   }

   /**
    * The unchecked cast lets a checked exception escape undeclared; the return type only lets
    * callers write throw rethrow(...), it never returns.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
