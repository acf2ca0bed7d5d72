/*
 * Runs one SQL query on a given connection and keeps the statement and result set open until close
 * releases them. The ownsConnection flag decides whether close also closes the connection through
 * SqlUtils, so a query can either borrow a shared connection or take over one made for it. Class
 * loading fills the int table, splits the source file name into pieces and decrypts the
 * error-message prefix from them, in that order. The pieces are dropped afterwards.
 */
package com.prisarel.login;

import java.io.Closeable;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

public class SqlQuery implements Closeable {
   static String[] strings;
   static int[] ints;
   static String[] pieces;
   public final Statement statement;
   public final ResultSet resultSet;
   final Connection connection;
   final boolean ownsConnection;

   /**
    * SneakyThrows lets the wrapped SQLException leave this constructor even though it is checked
    * and undeclared.
    */
   @SneakyThrows
   SqlQuery(Connection connection, String query, boolean ownsConnection) {
      this.ownsConnection = ownsConnection;
      this.connection = connection;

      try {
         this.statement = connection.createStatement();
         // The query runs at construction, so a created object holds the result set from
         // executeQuery, with its cursor before the first row as JDBC defines.
         this.resultSet = this.statement.executeQuery(query);
      } catch (SQLException e) {
         // At this point any field not yet assigned reads as null, which close skips. A statement
         // that was created is closed, and an owned connection is closed too, before the error is
         // rethrown.
         this.close();
         // The new exception prefixes the driver message with the decrypted text in
         // strings[ints[0]] and keeps the original exception as its cause.
         throw new SQLException(strings[ints[0]] + e.getLocalizedMessage(), e);
      }
   }

   @Override
   public void close() {
      // Each resource is closed in its own try, so a failure closing the result set still lets the
      // statement and connection be closed; close errors are ignored.
      try {
         if (this.resultSet != null) {
            this.resultSet.close();
         }
      } catch (SQLException e) {
      }

      try {
         if (this.statement != null) {
            this.statement.close();
         }
      } catch (SQLException e) {
      }

      // A borrowed connection stays open for its owner to reuse.
      if (this.ownsConnection) {
         SqlUtils.closeConnection(this.connection);
      }

   }

   static {
      // initConstants must run first because both later steps index the int table, and initPieces
      // must precede initMessages, which reads pieces.
      initConstants();
      initPieces();
      initMessages();
   }

   static void initMessages() {
      strings = new String[ints[1]];
      // The message is decrypted from piece ints[0] with piece ints[1] as its key. A failed
      // decrypt leaves null here, and string concatenation then renders the error prefix as the
      // text null.
      strings[ints[0]] = decrypt(pieces[ints[0]], pieces[ints[1]], -3168770768742007500L);
      // Pieces are cleared once used, so they live only during class initialization.
      pieces = null;
   }

   // Decrypts an encoded string constant; the trailing digits of str give the offset where the payload starts.
   public static String decrypt(String str, String key, long seed) {
      // Every failing step ends in a printed stack trace and a null result.
      try {
         // keyBytes is read as the cipher name and algorithmBytes as the digest name once both are
         // filled from the int table.
         byte[] keyBytes = new byte[ints[2]];
         Charset charset = StandardCharsets.UTF_8;
         keyBytes[ints[3]] = (byte)ints[4];
         keyBytes[ints[5]] = (byte)ints[6];
         byte[] algorithmBytes = new byte[ints[5]];
         keyBytes[ints[7]] = (byte)ints[8];
         algorithmBytes[ints[1]] = (byte)ints[9];
         algorithmBytes[ints[10]] = (byte)ints[11];
         keyBytes[ints[12]] = (byte)ints[13];
         keyBytes[ints[14]] = (byte)ints[15];
         algorithmBytes[ints[0]] = (byte)ints[16];
         String algorithm = new String(algorithmBytes, charset);
         keyBytes[ints[1]] = (byte)ints[17];
         keyBytes[ints[0]] = (byte)ints[18];
         keyBytes[ints[10]] = (byte)ints[19];
         String secAlgorithm = new String(keyBytes, charset);
         // The key material is the digest of the seed's decimal digits followed by key, so seed
         // and key together fix the cipher key.
         SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(algorithm).digest((seed + key).getBytes(charset)), secAlgorithm);
         Cipher cipher = Cipher.getInstance(secAlgorithm);
         cipher.init(ints[10], secretKeySpec);
         int len = str.length();
         char[] cs = new char[ints[10]];
         cs[ints[0]] = (char)ints[20];
         cs[ints[1]] = (char)ints[21];
         // A length-derived character of str is compared with one computed from the table and the
         // digits in cs; a match selects the longer numeric suffix.
         boolean maxlen = str.charAt(len + len * ints[23]) == (char)(ints[24] / (Integer.parseInt(new String(cs)) + ints[1]) * ints[25] + ints[26]) + ints[22];
         int suffixLength = maxlen ? ints[10] : ints[10] - ints[1];
         // The suffix digits give the index where the encoded part starts; a non-numeric suffix
         // throws and yields null.
         String body = str.substring(Integer.parseInt(str.substring(str.length() - suffixLength)));
         // ints[1] leading characters and the suffix are trimmed before Base64 decoding, and the
         // decrypted bytes are read as UTF-8.
         return new String(cipher.doFinal(Base64.getDecoder().decode(body.substring(ints[1], body.length() - suffixLength).getBytes(charset))), charset);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   // Splits the source file name into the encrypted text and its key.
   static void initPieces() {
      // Takes the source file name recorded for a stack frame; getFileName can return null if the
      // class has no source file attribute.
      String name = new Exception().getStackTrace()[ints[0]].getFileName();
      // The text between the first occurrence of one decoded marker, starting ints[1] characters
      // past it, and the last occurrence of another is split on a third decoded separator into the
      // encrypted text and its key.
      pieces = name.substring(name.indexOf(StringDecoder20.decodeOffset1212("\u05a0", (byte) 84, 71)) + ints[1], name.lastIndexOf(CharShiftCipher.unshiftChars127("\u017b", (byte) 84, 65))).split(StringDecoder6.unshiftBy1212Alt("\u05b2", (byte) 84, 70));
   }

   static void initConstants() {
      // Some entries are lengths of decoded strings rather than literals, so this table depends on
      // those decoder classes.
      ints = new int[27];
      ints[0] = (0x56 ^ 6) & ~(0x74 ^ 0x24);
      ints[1] = StringDecoder11.decodeOffset127("\u009f", (byte) 102, 67).length();
      ints[2] = 18 + 145 - 53 + 36 ^ 106 + 105 - 130 + 73;
      ints[3] = 96 + 80 - 136 + 121 ^ 140 + 70 - 193 + 147;
      ints[4] = 0 + 10 - -12 + 147 ^ 110 + 76 - 4 + 10;
      ints[5] = StringDecoder5.decodeOffset1212Alt("\u04dc\u04dd\u04de", (byte) 102, 71).length();
      ints[6] = 0x74 ^ 3;
      ints[7] = 0xd ^ 0x7b ^ (0xf8 ^ 0x8a);
      ints[8] = 53 + 71 - -41 + 33 ^ 113 + 102 - 166 + 111;
      ints[9] = 136 + 53 - 88 + 100 ^ 96 + 87 - 164 + 122;
      ints[10] = StringDecryptorAlt.decryptShift127("\u009f\u00a0", (byte) 102, 65).length();
      ints[11] = 0x50 ^ 0x65;
      ints[12] = 154 + 31 - 37 + 35 ^ 154 + 23 - 107 + 107;
      ints[13] = 0x72 ^ 0x5d ^ (0xf9 ^ 0xa5);
      ints[14] = 0xeb ^ 0x90 ^ (0x10 ^ 0x6c);
      ints[15] = 0x1b ^ 0x73;
      ints[16] = 0xf9 ^ 0xb4;
      ints[17] = 0x18 ^ 0x74;
      ints[18] = 0x65 ^ 0x27;
      ints[19] = 0x76 ^ 0x59 ^ (0x19 ^ 0x59);
      ints[20] = 0x78 ^ 0x4a;
      ints[21] = 0x79 ^ 0x40;
      ints[22] = 101 + 127 - 195 + 95 ^ 74 + 171 - 107 + 45;
      ints[23] = -StringDecoder13.decodeIndexed949Alt("\u03d5", (byte) 102, 69).length();
      ints[24] = 105 + 247 - 326 + 225 ^ 77 + 146 - 187 + 163;
      ints[25] = 0xa8 ^ 0xa2;
      ints[26] = 62 + 37 - -23 + 27 ^ 87 + 24 - 5 + 50;
   }
}
