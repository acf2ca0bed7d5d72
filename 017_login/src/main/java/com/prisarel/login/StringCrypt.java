/*
 * Supplies the lookup tables and the storage backend that DatabaseProvider uses. The init methods
 * fill shared static state on DatabaseProvider in a fixed order: initConstants fills the integer
 * table that every other method indexes into, initFileParts splits the current source file name
 * into fileParts, and initStrings decrypts each ciphertext into the string table and then clears
 * fileParts. Two decryptors turn Base64 ciphertext into text with a key made by hashing the seed's
 * decimal text joined to a key string. lookupIntIn reads one integer from a SQL query built around
 * a key. createStorage builds either a SQL-backed or a file-backed database from the plugin's
 * configuration for a given login mode.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StringCrypt {
   private static int[] intBuffer;
   private static String[] stringBuffer;
   private static String[] keyBuffer;

   /**
    * Returns the decrypted text, or null after printing the stack trace if any step throws.
    * Possible causes are an unknown digest or cipher name, a suffix that is not a number, an index
    * outside the string, invalid Base64 or a failed decryption. The ciphertext is not used whole:
    * a numeric suffix gives a start offset, and both ends are trimmed before Base64 decoding. The
    * key bytes are the full digest of String.valueOf(seed) + key in UTF-8, passed to SecretKeySpec
    * at whatever length the digest produces.
    */
   public static String decryptAes(String base64, String key, long seed) {
      try {
         // The algorithm name is assembled byte by byte from the constants table, so its length
         // and content depend on initConstants having run first.
         byte[] algorithmBytes = new byte[DatabaseProvider.constants[8]];
         Charset charset = StandardCharsets.UTF_8;
         algorithmBytes[DatabaseProvider.constants[5]] = (byte) DatabaseProvider.constants[63];
         algorithmBytes[DatabaseProvider.constants[3]] = (byte) DatabaseProvider.constants[64];
         // The digest name is assembled in the same way, and the constructor after the last byte
         // is set is the one that takes effect.
         byte[] digestBytes = new byte[DatabaseProvider.constants[3]];
         algorithmBytes[DatabaseProvider.constants[4]] = (byte) DatabaseProvider.constants[65];
         digestBytes[DatabaseProvider.constants[1]] = (byte) DatabaseProvider.constants[66];
         digestBytes[DatabaseProvider.constants[2]] = (byte) DatabaseProvider.constants[53];
         algorithmBytes[DatabaseProvider.constants[6]] = (byte) DatabaseProvider.constants[67];
         algorithmBytes[DatabaseProvider.constants[7]] = (byte) DatabaseProvider.constants[68];
         new String(digestBytes, charset);
         digestBytes[DatabaseProvider.constants[0]] = (byte) DatabaseProvider.constants[69];
         String digestName = new String(digestBytes, charset);
         algorithmBytes[DatabaseProvider.constants[1]] = (byte) DatabaseProvider.constants[70];
         algorithmBytes[DatabaseProvider.constants[0]] = (byte) DatabaseProvider.constants[71];
         algorithmBytes[DatabaseProvider.constants[2]] = (byte) DatabaseProvider.constants[72];
         String algorithm = new String(algorithmBytes, charset);
         // The seed's decimal text comes first and the key second, so the same key with another
         // seed yields a different secret key.
         SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestName).digest(new StringBuilder().append(seed).append(key).toString().getBytes(charset)), algorithm);
         Cipher cipher = Cipher.getInstance(algorithm);
         // The cipher mode is whatever value constants[2] holds, so that entry must match the mode
         // the cipher expects.
         cipher.init(DatabaseProvider.constants[2], keySpec);
         String data = base64;
         int length = base64.length();
         // Builds a two-character decimal string from two constants and parses it below to get a
         // divisor for the marker test.
         char[] digits = new char[DatabaseProvider.constants[2]];
         digits[DatabaseProvider.constants[0]] = (char) DatabaseProvider.constants[50];
         digits[DatabaseProvider.constants[1]] = (char) DatabaseProvider.constants[57];
         String number = new String(digits);
         int offset = DatabaseProvider.constants[55];
         int flag;
         // Checks one character of the input, at index length + length * constants[73], against a
         // computed character plus offset. A match selects the wider suffix and end trim, and no
         // match selects the narrower ones. An index outside the string throws and ends in the
         // null return.
         if (data.charAt(length + length * DatabaseProvider.constants[73])
               == (char) (DatabaseProvider.constants[60] / (Integer.parseInt(number) + DatabaseProvider.constants[1]) * DatabaseProvider.constants[10] + DatabaseProvider.constants[9]) + offset) {
            flag = DatabaseProvider.constants[1];
            "".length();
            if (StringDecoder.decodeWideA("", (byte) 122, 69).length() < ((8 ^ 0xc ^ (0xb3 ^ 0x87)) & (0x53 ^ 0x2d ^ (0x7c ^ 0x32)
                  ^ -FallbackStringDecoder.decodeOffsetXL("", (byte) 122, 70).length()))) {
               return null;
            }
         } else {
            flag = DatabaseProvider.constants[0];
         }

         int matched = flag;
         // The suffix and the end trim are either width or width minus constants[1] characters,
         // depending on the marker test.
         int width = DatabaseProvider.constants[2];
         int shorterWidth = width - DatabaseProvider.constants[1];
         String source = data;
         int sourceLength = data.length();
         int suffixWidth;
         if (matched != 0) {
            suffixWidth = width;
            "".length();
            if (null != null) {
               return null;
            }
         } else {
            suffixWidth = shorterWidth;
         }

         // Reads the decimal offset stored in the last suffixWidth characters. For a 30-character
         // input ending in "05" with a width of 2, start is 5.
         String suffix = source.substring(sourceLength - suffixWidth);
         int start = Integer.parseInt(suffix);
         double ratio = 25.6737373474;
         // Drops the first start characters. In that example the remaining 25 characters still end
         // with the "05" suffix, which the end trim below removes.
         data = data.substring(start);
         base64.length();
         String trimmed = data;
         int begin = DatabaseProvider.constants[1];
         int trimmedLength = data.length();
         int endWidth;
         if (matched != 0) {
            endWidth = width;
            "".length();
            if (-StringDecoder6.unshiftBy127("", (byte) 122, 67).length() > (0x85 ^ 0x81)) {
               return null;
            }
         } else {
            endWidth = shorterWidth;
         }

         // Skips constants[1] leading characters and drops endWidth trailing ones. What remains is
         // treated as Base64 in UTF-8 and decoded before decryption.
         byte[] encoded = trimmed.substring(begin, trimmedLength - endWidth).getBytes(charset);
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded)), charset);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Runs the query built from strings[58], the key and strings[59], and returns the integer
    * column named by strings[60] from the first row. If the database is null, the query fails or
    * there are no rows, it returns constants[0]. The key goes into the statement text exactly as
    * given. Errors are logged with the key and are not rethrown.
    */
   public static int lookupIntIn(SqlDatabase2 database, String key) {
      int value = DatabaseProvider.constants[0];
      if (database != null) {
         lookup: {
            try {
               // The query text is only as valid as the decrypted fragments around the key, so
               // initStrings must have filled indices 58 to 60 first.
               SqlQuery query = database.prepare(new StringBuilder().append(DatabaseProvider.strings[DatabaseProvider.constants[58]]).append(key).append(DatabaseProvider.strings[DatabaseProvider.constants[59]]).toString());
               Throwable primary = null;
               try {
                  try {
                     ResultSet result = query.resultSet;
                     // Only the first row is read, and any further rows are ignored.
                     if (result.next()) {
                        value = result.getInt(DatabaseProvider.strings[DatabaseProvider.constants[60]]);
                     }
                  } catch (Throwable inner) {
                     // Records the first failure so that a failure in close is attached to it as a
                     // suppressed exception rather than replacing it. This mirrors
                     // try-with-resources.
                     primary = inner;
                     throw inner;
                  }
               } catch (Throwable thrown) {
                  if (query != null) {
                     if (primary != null) {
                        try {
                           query.close();
                        } catch (Throwable closeError) {
                           primary.addSuppressed(closeError);
                           "".length();
                           if (-FallbackStringDecoder.decodeOffsetXL("", (byte) 0, 70).length() >= StringDecoder4.decodeOffset949Block("", (byte) 0, 68).length()) {
                              return (0xb7 ^ 0xbe) & ~(0xb3 ^ 0xba);
                           }

                           throw thrown;
                        }

                        "".length();
                        if (StringDecoder6.unshiftBy1212("", (byte) 0, 71).length() >= StringDecoder19.shiftBack1212Alt("", (byte) 0, 71).length()) {
                           return (0xcd ^ 0xc7 ^ (0x71 ^ 0x3d)) & (0x7b ^ 0x44 ^ (0x27 ^ 0x5e)
                                 ^ -StringDecoder6.unshiftBy1212("", (byte) 0, 71).length());
                        }
                     } else {
                        query.close();
                     }
                  }

                  throw thrown;
               }

               // On normal completion primary is still null, so the query is closed directly.
               if (query != null) {
                  if (primary != null) {
                     try {
                        query.close();
                     } catch (Throwable closeError) {
                        primary.addSuppressed(closeError);
                        "".length();
                        if (-LookupStringDecoder.shiftBack949("", (byte) 0, 69).length() != -StringDecoder6.unshiftBy127("", (byte) 0, 67).length()) {
                           return (0x4a ^ 0x4e ^ (0xa9 ^ 0x8a)) & (7 ^ 0x45 ^ (0x7f ^ 0x1a)
                                 ^ -StringDecoder13.decodeIndexedAlt("", (byte) 0, 70).length());
                        }

                        break lookup;
                     }

                     "".length();
                     if (null != null) {
                        return (0x50 ^ 0x1a) & ~(0xa ^ 0x40);
                     }
                  } else {
                     query.close();
                     "".length();
                     if ((124 + 171 - 213 + 103 ^ 143 + 126 - 124 + 44) < CharShiftCipher.unshiftTokens1212("", (byte) 0, 71).length()) {
                        return (113 + 77 - 171 + 204 ^ 52 + 67 - 2 + 34) & (0x4b ^ 0x6e ^ (0x51 ^ 0x3c)
                              ^ -StringDecoder6.unshiftBy127("", (byte) 0, 67).length());
                     }
                  }
               }
            } catch (Exception e) {
               // The log message is strings[61] followed by the key. Any value already read before
               // the failure is returned, and otherwise the default is returned.
               MessageLogger2.logError(new StringBuilder().append(DatabaseProvider.strings[DatabaseProvider.constants[61]]).append(key).toString(), e);
               return value;
            }
         }

         "".length();
         if (null != null) {
            return (0x8b ^ 0x90 ^ (0x35 ^ 6)) & (0xde ^ 0xbf ^ (0x6d ^ 0x24)
                  ^ -StringUnshifter.unshiftOffset127Alt("", (byte) 0, 65).length());
         }
      }

      return value;
   }

   /**
    * Takes the source file name recorded in the stack frame at index constants[0] and keeps the
    * text after the first occurrence of one decoded marker (moved forward by constants[1]) and
    * before the last occurrence of another. It splits that text on a third decoded value into
    * DatabaseProvider.fileParts. String.split treats the separator as a regular expression. A
    * missing marker can make substring throw, and nothing here catches it. The file name must be
    * present in the stack trace, because a null name throws at indexOf.
    */
   private static void initFileParts() {
      String filename = (new Exception()).getStackTrace()[DatabaseProvider.constants[0]].getFileName();
      int startIdx = filename.indexOf(StringDecoder14.decodeOffset949("", (byte) 102, 69)) + DatabaseProvider.constants[1];
      int endIdx = filename.lastIndexOf(StringDecoder21.decodeShiftedHigh("", (byte) 102, 70));
      DatabaseProvider.fileParts = filename.substring(startIdx, endIdx).split(StringDecryptorAlt.decryptShift1212Copy("", (byte) 102, 71));
   }

   /**
    * Decrypts like decryptAes but first reverses a character-level XOR over the whole input. The
    * XOR seed depends on the calling class's name, on the input length and on the given seed. So
    * the result changes if the call moves to a different class or an extra stack frame is added
    * between the caller and this method. Returns null after printing the stack trace on any
    * failure.
    */
   public static String decryptWithCallerKey(String base64, String key, long seed) {
      try {
         // Index constants[2] of the current thread's stack trace is taken as the caller. The
         // frames before it belong to getStackTrace and this method.
         StackTraceElement caller = Thread.currentThread().getStackTrace()[DatabaseProvider.constants[2]];
         caller.getLineNumber();
         String className = caller.getClassName();
         // The unmixed seed is kept for key derivation, and only the XOR step uses the mixed seed.
         long originalSeed = seed;
         long baseSeed = seed;
         // The remainder is in the range 0 to constants[5] minus 1 for a non-empty input. An empty
         // input still runs through the loop with no characters.
         int lengthMod = base64.length() % DatabaseProvider.constants[5];
         String owner;
         if (className != null) {
            owner = className;
            "".length();
            if ((0x9a ^ 0x9e) <= LookupStringDecoder.shiftBack127Alt("", (byte) 63, 67).length()) {
               return null;
            }
         } else {
            owner = "";
         }

         // Addition binds tighter than XOR, so this is baseSeed ^ (lengthMod + hashCode). For
         // example, baseSeed 100, lengthMod 3 and hashCode 7 give 100 ^ 10 = 110.
         seed = baseSeed ^ lengthMod + owner.hashCode();
         char[] decoded = new char[base64.length()];
         // count is incremented before each use, so the first output index is constants[73] + 1.
         // That start value must keep every index within decoded, whose length equals the input's
         // length.
         int count = DatabaseProvider.constants[73];
         char[] chars = base64.toCharArray();
         int charCount = chars.length;
         int index = DatabaseProvider.constants[0];
         while (index < charCount) {
            char current = chars[index];
            count++;
            // Each character is XORed with its running index and the mixed seed, and the cast to
            // char keeps the low 16 bits. For example, 'A' (65) with count 1 and seed 110 gives 65
            // ^ 1 ^ 110 = 46.
            decoded[count] = (char) (int) (current ^ count ^ seed);
            index++;
            "".length();
            if ((0x51 ^ 0x55) < ShiftDecoder.decode1212("", (byte) 63, 70).length()) {
               return null;
            }
         }

         Charset charset = StandardCharsets.UTF_8;
         byte[] digestBytes = new byte[DatabaseProvider.constants[3]];
         digestBytes[DatabaseProvider.constants[1]] = (byte) DatabaseProvider.constants[66];
         digestBytes[DatabaseProvider.constants[2]] = (byte) DatabaseProvider.constants[53];
         new String(digestBytes, charset);
         String encoded = new String(decoded);
         digestBytes[DatabaseProvider.constants[0]] = (byte) DatabaseProvider.constants[69];
         String digestName = new String(digestBytes, charset);
         byte[] algorithmBytes = new byte[DatabaseProvider.constants[3]];
         algorithmBytes[DatabaseProvider.constants[2]] = (byte) DatabaseProvider.constants[74];
         algorithmBytes[DatabaseProvider.constants[0]] = (byte) DatabaseProvider.constants[66];
         algorithmBytes[DatabaseProvider.constants[1]] = (byte) DatabaseProvider.constants[75];
         String algorithm = new String(algorithmBytes, charset);
         // Unlike decryptAes, the digest output is cut to (or zero-padded up to) constants[8]
         // bytes by Arrays.copyOf, which fixes the key length for this algorithm.
         SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName).digest(new StringBuilder().append(originalSeed).append(key).toString().getBytes(charset)), DatabaseProvider.constants[8]), algorithm);
         Cipher cipher = Cipher.getInstance(algorithm);
         cipher.init(DatabaseProvider.constants[2], keySpec);
         // The XOR-decoded characters are re-encoded as UTF-8 before Base64 decoding, so they must
         // form valid Base64 text or decoding throws and null is returned.
         return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.getBytes(charset))), charset);
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * Reads the integer stored under the key held by FeatureFlags.VERSION, through the shared
    * lookup that falls back to constants[0] on failure.
    */
   public static int getVersion() {
      return DatabaseProvider.lookupInt(FeatureFlags.VERSION.getValue());
   }

   /**
    * Uses the database returned by DatabaseProvider.getDatabase(). A null database yields the
    * default without running any query.
    */
   public static int lookupInt(String key) {
      return DatabaseProvider.lookupIntIn(DatabaseProvider.getDatabase(), key);
   }

   /**
    * Fills all 76 entries from fixed arithmetic or from the lengths of decoder results on empty
    * input, and entry 73 is negated. Every other method indexes this table, and some of these
    * entries are themselves used as indices into it. So this must run before anything else, and
    * entries must not be renumbered.
    */
   private static void initConstants() {
      DatabaseProvider.constants = new int[76];
      DatabaseProvider.constants[0] = (0x1b ^ 0x52) & ~(0x32 ^ 0x7b);
      DatabaseProvider.constants[1] = StringDecoderA.decodeHigh("", (byte) 70, 70).length();
      DatabaseProvider.constants[2] = StringDecrypter2.decodeShift127B("", (byte) 70, 67).length();
      DatabaseProvider.constants[3] = StringDecoder22.decodeShort("", (byte) 70, 67).length();
      DatabaseProvider.constants[4] = 9 ^ 0x71 ^ (0xbf ^ 0xc3);
      DatabaseProvider.constants[5] = 0x9a ^ 0x9f;
      DatabaseProvider.constants[6] = 0x2c ^ 0x2a;
      DatabaseProvider.constants[7] = 0xad ^ 0xaa;
      DatabaseProvider.constants[8] = 0xaf ^ 0xa7;
      DatabaseProvider.constants[9] = 0x3b ^ 0x32;
      DatabaseProvider.constants[10] = 7 + 6 - -20 + 107 ^ 38 + 104 - 108 + 100;
      DatabaseProvider.constants[11] = 0x77 ^ 0x6e ^ (0x21 ^ 0x33);
      DatabaseProvider.constants[12] = 0x42 ^ 0x3a ^ (0x5a ^ 0x2e);
      DatabaseProvider.constants[13] = 0x54 ^ 0x41 ^ (0x74 ^ 0x6c);
      DatabaseProvider.constants[14] = 0x54 ^ 0x5a;
      DatabaseProvider.constants[15] = 0x4f ^ 0x40;
      DatabaseProvider.constants[16] = 0xc0 ^ 0x94 ^ (0x35 ^ 0x71);
      DatabaseProvider.constants[17] = 0x8a ^ 0x9b;
      DatabaseProvider.constants[18] = 0x4e ^ 0x5c;
      DatabaseProvider.constants[19] = 0x29 ^ 0xf ^ (0x7b ^ 0x4e);
      DatabaseProvider.constants[20] = 0x53 ^ 0x29 ^ (0x40 ^ 0x2e);
      DatabaseProvider.constants[21] = 0x24 ^ 0x31;
      DatabaseProvider.constants[22] = 0x2f ^ 0x39;
      DatabaseProvider.constants[23] = 0xa4 ^ 0xb3;
      DatabaseProvider.constants[24] = 0x67 ^ 0x7f;
      DatabaseProvider.constants[25] = 0x95 ^ 0x8c;
      DatabaseProvider.constants[26] = 0x51 ^ 0x4b;
      DatabaseProvider.constants[27] = 0xa4 ^ 0xbf;
      DatabaseProvider.constants[28] = 103 + 110 - 182 + 118 ^ 15 + 111 - 112 + 123;
      DatabaseProvider.constants[29] = StringDecoder5.decodeOffset1212("", (byte) 70, 70).length() ^ (0x92 ^ 0x8c);
      DatabaseProvider.constants[30] = 0x8e ^ 0x90;
      DatabaseProvider.constants[31] = 0xb ^ 0x67 ^ (0xe5 ^ 0x96);
      DatabaseProvider.constants[32] = 0x83 ^ 0xa3;
      DatabaseProvider.constants[33] = 0xf9 ^ 0xa9 ^ (0x72 ^ 3);
      DatabaseProvider.constants[34] = 0x91 ^ 0x83 ^ (0x57 ^ 0x67);
      DatabaseProvider.constants[35] = 122 + 26 - 95 + 86 ^ 123 + 76 - 119 + 88;
      DatabaseProvider.constants[36] = 0x43 ^ 0x67;
      DatabaseProvider.constants[37] = 0xb5 ^ 0x90;
      DatabaseProvider.constants[38] = 0xe ^ 0x28;
      DatabaseProvider.constants[39] = 0x23 ^ 0x28 ^ (0x6f ^ 0x43);
      DatabaseProvider.constants[40] = 0x33 ^ 0xd ^ (0x3e ^ 0x28);
      DatabaseProvider.constants[41] = 0x48 ^ 0x10 ^ (0x23 ^ 0x52);
      DatabaseProvider.constants[42] = 103 + 44 - 41 + 73 ^ 109 + 145 - 199 + 98;
      DatabaseProvider.constants[43] = 0x57 ^ 0x53 ^ (0x95 ^ 0xba);
      DatabaseProvider.constants[44] = 0x1b ^ 0x37;
      DatabaseProvider.constants[45] = 141 + 177 - 147 + 11 ^ 17 + 126 - 104 + 116;
      DatabaseProvider.constants[46] = 0x4d ^ 0x63;
      DatabaseProvider.constants[47] = 0x77 ^ 0x72 ^ (0x40 ^ 0x6a);
      DatabaseProvider.constants[48] = 92 + 112 - 187 + 117 ^ 117 + 20 - -6 + 39;
      DatabaseProvider.constants[49] = 0xbd ^ 0xa7 ^ (0x66 ^ 0x4d);
      DatabaseProvider.constants[50] = 0x5f ^ 0x41 ^ (0x28 ^ 4);
      DatabaseProvider.constants[51] = 0xf ^ 0x55 ^ (0xea ^ 0x83);
      DatabaseProvider.constants[52] = 0xba ^ 0x8e;
      DatabaseProvider.constants[53] = 0xa8 ^ 0x9d;
      DatabaseProvider.constants[54] = 0x15 ^ 0x23;
      DatabaseProvider.constants[55] = 146 + 27 - 42 + 31 ^ 61 + 50 - 99 + 137;
      DatabaseProvider.constants[56] = 0x71 ^ 0x49;
      DatabaseProvider.constants[57] = 5 + 98 - 30 + 68 ^ 110 + 16 - -2 + 52;
      DatabaseProvider.constants[58] = 0x43 ^ 0x79;
      DatabaseProvider.constants[59] = 0x29 ^ 0x59 ^ (0x42 ^ 9);
      DatabaseProvider.constants[60] = 0x41 ^ 0x7d;
      DatabaseProvider.constants[61] = 0x2f ^ 0x12;
      DatabaseProvider.constants[62] = 4 ^ 0x3a;
      DatabaseProvider.constants[63] = 31 + 52 - 10 + 162 ^ 35 + 39 - -38 + 18;
      DatabaseProvider.constants[64] = 0x7c ^ 0xb;
      DatabaseProvider.constants[65] = 0x68 ^ 0xe;
      DatabaseProvider.constants[66] = 0x1e ^ 0x5a;
      DatabaseProvider.constants[67] = 0x29 ^ 0x5a;
      DatabaseProvider.constants[68] = 166 + 154 - 155 + 57 ^ 34 + 152 - 5 + 1;
      DatabaseProvider.constants[69] = 0xee ^ 0xa3;
      DatabaseProvider.constants[70] = 133 + 14 - 53 + 113 ^ 5 + 155 - 151 + 154;
      DatabaseProvider.constants[71] = 0x24 ^ 0x66;
      DatabaseProvider.constants[72] = 191 + 10 - 116 + 166 ^ 78 + 1 - -19 + 50;
      DatabaseProvider.constants[73] = -StringDecoder14.decodeOffset1212("", (byte) 70, 71).length();
      DatabaseProvider.constants[74] = 0x7a ^ 0x1d ^ (0xb2 ^ 0x86);
      DatabaseProvider.constants[75] = 0xf0 ^ 0xb5;
   }

   /**
    * Sizes the string table by constants[62] and fills each entry by one of the two decryptors
    * with a fixed seed. The first seven ciphertext and key pairs come from fileParts, and the rest
    * come from decoder calls. A failed decryption leaves null in its slot, and later readers such
    * as lookupIntIn and createStorage use the slots as they are.
    */
   private static void initStrings() {
      DatabaseProvider.strings = new String[DatabaseProvider.constants[62]];
      DatabaseProvider.strings[DatabaseProvider.constants[0]] = DatabaseProvider.decryptAes(DatabaseProvider.fileParts[DatabaseProvider.constants[0]], DatabaseProvider.fileParts[DatabaseProvider.constants[1]], 822877895927310190L);
      DatabaseProvider.strings[DatabaseProvider.constants[1]] = DatabaseProvider.decryptAes(DatabaseProvider.fileParts[DatabaseProvider.constants[2]], DatabaseProvider.fileParts[DatabaseProvider.constants[3]], -3319260737690245102L);
      // The result of decryptWithCallerKey depends on the class that calls it, so these entries
      // decrypt correctly only while the call stays at its current position in the stack.
      DatabaseProvider.strings[DatabaseProvider.constants[2]] = DatabaseProvider.decryptWithCallerKey(DatabaseProvider.fileParts[DatabaseProvider.constants[4]], DatabaseProvider.fileParts[DatabaseProvider.constants[5]], -4777448242002776184L);
      DatabaseProvider.strings[DatabaseProvider.constants[3]] = DatabaseProvider.decryptAes(DatabaseProvider.fileParts[DatabaseProvider.constants[6]], DatabaseProvider.fileParts[DatabaseProvider.constants[7]], -859131298607983083L);
      DatabaseProvider.strings[DatabaseProvider.constants[4]] = DatabaseProvider.decryptAes(DatabaseProvider.fileParts[DatabaseProvider.constants[8]], DatabaseProvider.fileParts[DatabaseProvider.constants[9]], -5905147823151602146L);
      DatabaseProvider.strings[DatabaseProvider.constants[5]] = DatabaseProvider.decryptWithCallerKey(DatabaseProvider.fileParts[DatabaseProvider.constants[10]], DatabaseProvider.fileParts[DatabaseProvider.constants[11]], -7996821085354667683L);
      DatabaseProvider.strings[DatabaseProvider.constants[6]] = DatabaseProvider.decryptWithCallerKey(DatabaseProvider.fileParts[DatabaseProvider.constants[12]], DatabaseProvider.fileParts[DatabaseProvider.constants[13]], -2823023662953693155L);
      DatabaseProvider.strings[DatabaseProvider.constants[7]] = DatabaseProvider.decryptAes(DatabaseProvider.fileParts[DatabaseProvider.constants[14]], StringDecoder21.decodeShiftedLowAlt("", (byte) 50, 65), 9142504390653760660L);
      DatabaseProvider.strings[DatabaseProvider.constants[8]] = DatabaseProvider.decryptWithCallerKey(StringDecoder21.decodeShiftedMidAlt("", (byte) 50, 69), StringCipherUtils.unshiftCharsByOffset1212("", (byte) 50, 71), 636480436262833112L);
      DatabaseProvider.strings[DatabaseProvider.constants[9]] = DatabaseProvider.decryptAes(StringDecoder4.decodeOffset1212Block("", (byte) 50, 71), StringDecoder8.shiftBack1212Alt("", (byte) 50, 71), 7614858479410495108L);
      DatabaseProvider.strings[DatabaseProvider.constants[10]] = DatabaseProvider.decryptWithCallerKey(StringDecryptorAlt.decryptShift949Copy("", (byte) 50, 69), ShiftDecoder.decode127("", (byte) 50, 67), -1104310547228703802L);
      DatabaseProvider.strings[DatabaseProvider.constants[11]] = DatabaseProvider.decryptAes(StringDecoderB.decodeBaseAlt("", (byte) 50, 67), ShiftDecoder.decode949("", (byte) 50, 69), 6977336620604498334L);
      DatabaseProvider.strings[DatabaseProvider.constants[12]] = DatabaseProvider.decryptWithCallerKey(StringDecoder6.unshiftBy949("", (byte) 50, 69), StringDecoder11.decodeOffset127Alt("", (byte) 50, 65), -7667193517483780343L);
      DatabaseProvider.strings[DatabaseProvider.constants[13]] = DatabaseProvider.decryptWithCallerKey(StringUnshifter.unshiftOffset949Alt("", (byte) 50, 68), StringDecoder22.decodeMid("", (byte) 50, 69), 3973452615949865179L);
      DatabaseProvider.strings[DatabaseProvider.constants[14]] = DatabaseProvider.decryptWithCallerKey(StringUnshifter.unshiftOffset127("", (byte) 50, 67), FallbackStringDecoder.decodeOffsetXLAlt("", (byte) 50, 71), 7864338558579581311L);
      DatabaseProvider.strings[DatabaseProvider.constants[15]] = DatabaseProvider.decryptAes(StringDecoder5.decodeOffset1212Alt("", (byte) 50, 71), StringDecoder6.unshiftBy1212("", (byte) 50, 71), -64961165707421163L);
      DatabaseProvider.strings[DatabaseProvider.constants[16]] = DatabaseProvider.decryptWithCallerKey(StringDecoder10.decodeOffset949Other("", (byte) 50, 69), LookupStringDecoder.shiftBack949Alt("", (byte) 50, 68), -2087969620604853438L);
      DatabaseProvider.strings[DatabaseProvider.constants[17]] = DatabaseProvider.decryptAes(StringUnshifter.unshiftOffset1212("", (byte) 50, 71), StringDecoder8.shiftBack949Alt("", (byte) 50, 68), 6078953914541599170L);
      DatabaseProvider.strings[DatabaseProvider.constants[18]] = DatabaseProvider.decryptWithCallerKey(StringDecryptor9.decryptShift949("", (byte) 50, 68), StringDecoder17.decodeLegacyCharsMinus127("", (byte) 50, 65), 3737587816738456703L);
      DatabaseProvider.strings[DatabaseProvider.constants[19]] = DatabaseProvider.decryptWithCallerKey(StringDecoder22.decodeShort("", (byte) 50, 67), StringDecoder11.decodeOffset949Alt("", (byte) 50, 69), 5591238353916365377L);
      DatabaseProvider.strings[DatabaseProvider.constants[20]] = DatabaseProvider.decryptWithCallerKey(FallbackStringDecoder.decodeOffsetXL("", (byte) 50, 70), StringDecoder20.decodeOffset1212("", (byte) 50, 71), -7941922967871731182L);
      DatabaseProvider.strings[DatabaseProvider.constants[21]] = DatabaseProvider.decryptAes(StringDecoder8.shiftBack127Alt("", (byte) 50, 65), StringDecoder18.shiftDecode1212("", (byte) 50, 70), -739157703745810989L);
      DatabaseProvider.strings[DatabaseProvider.constants[22]] = DatabaseProvider.decryptAes(StringDecoder10.decodeOffset1212("", (byte) 50, 70), StringDecoder17.decodeCharsMinus1212("", (byte) 50, 70), 5361563060073351701L);
      DatabaseProvider.strings[DatabaseProvider.constants[23]] = DatabaseProvider.decryptAes(StringDecoderA.decodeLow("", (byte) 50, 68), StringDecoder5.decodeOffset127Alt("", (byte) 50, 65), 512987360794938390L);
      DatabaseProvider.strings[DatabaseProvider.constants[24]] = DatabaseProvider.decryptWithCallerKey(StringDecoder21.decodeShiftedLowAlt("", (byte) 50, 65), StringDecoder10.decodeOffset1212Other("", (byte) 50, 71), -1307861232182029038L);
      DatabaseProvider.strings[DatabaseProvider.constants[25]] = DatabaseProvider.decryptWithCallerKey(StringDecoder11.decodeOffset1212("", (byte) 50, 70), StringDecoder11.decodeOffset1212("", (byte) 50, 70), -7514112334507908672L);
      DatabaseProvider.strings[DatabaseProvider.constants[26]] = DatabaseProvider.decryptWithCallerKey(StringDecrypter2.decodeShift127B("", (byte) 50, 67), StringDecoder11.decodeOffset949Alt("", (byte) 50, 69), 1555417799285089652L);
      DatabaseProvider.strings[DatabaseProvider.constants[27]] = DatabaseProvider.decryptWithCallerKey(StringDecrypter2.decodeShift127B("", (byte) 50, 67), LookupStringDecoder.shiftBack949Alt("", (byte) 50, 68), 4669533932875015158L);
      DatabaseProvider.strings[DatabaseProvider.constants[28]] = DatabaseProvider.decryptAes(StringDecoder20.decodeOffset949("", (byte) 50, 68), StringCipherUtils.unshiftCharsByOffset1212("", (byte) 50, 71), 8164949054041421605L);
      DatabaseProvider.strings[DatabaseProvider.constants[29]] = DatabaseProvider.decryptAes(StringDecoder13.decodeIndexed1212("", (byte) 50, 71), StringDecoder20.decodeOffset949Alt("", (byte) 50, 69), -490970035200007744L);
      DatabaseProvider.strings[DatabaseProvider.constants[30]] = DatabaseProvider.decryptAes(FallbackStringDecoder.decodeOffsetLarge("", (byte) 50, 68), LookupStringDecoder.shiftBack1212Alt("", (byte) 50, 71), 7377379249744455884L);
      DatabaseProvider.strings[DatabaseProvider.constants[31]] = DatabaseProvider.decryptWithCallerKey(ShiftDecoder.decode949Alt("", (byte) 50, 68), StringDecoder19.shiftBack127("", (byte) 50, 67), 130173404849957366L);
      DatabaseProvider.strings[DatabaseProvider.constants[32]] = DatabaseProvider.decryptWithCallerKey(CharShiftCipher.unshiftTokens1212("", (byte) 50, 71), StringDecoder12.decodeShift127Alt("", (byte) 50, 67), -8612561354314070198L);
      DatabaseProvider.strings[DatabaseProvider.constants[33]] = DatabaseProvider.decryptWithCallerKey(StringDecoder19.shiftBack127Alt("", (byte) 50, 65), StringDecoder20.decodeOffset949("", (byte) 50, 68), -3382129193687229410L);
      DatabaseProvider.strings[DatabaseProvider.constants[34]] = DatabaseProvider.decryptAes(StringDecoder5.decodeOffset949Alt("", (byte) 50, 68), StringUnshifter.unshiftOffset127Alt("", (byte) 50, 65), -663788584602108296L);
      DatabaseProvider.strings[DatabaseProvider.constants[35]] = DatabaseProvider.decryptAes(StringDecoder8.shiftBack127("", (byte) 50, 67), StringDecoder11.decodeOffset949Alt("", (byte) 50, 69), -557202442392715689L);
      DatabaseProvider.strings[DatabaseProvider.constants[36]] = DatabaseProvider.decryptAes(StringDecryptorAlt.decryptShift1212("", (byte) 50, 70), StringDecoder9.decodeOffsetXLAlt("", (byte) 50, 71), 775568260273531129L);
      DatabaseProvider.strings[DatabaseProvider.constants[37]] = DatabaseProvider.decryptAes(StringDecoder10.decodeOffset1212("", (byte) 50, 70), StringDecoder4.decodeOffset1212("", (byte) 50, 70), -7719322934812047235L);
      DatabaseProvider.strings[DatabaseProvider.constants[38]] = DatabaseProvider.decryptWithCallerKey(StringDecrypter2.decodeShift127B("", (byte) 50, 67), StringDecryptor9.decryptShift1212("", (byte) 50, 70), -2777271851417373653L);
      DatabaseProvider.strings[DatabaseProvider.constants[39]] = DatabaseProvider.decryptAes(StringDecoder6.unshiftBy1212("", (byte) 50, 71), StringDecoder13.decodeIndexedAlt("", (byte) 50, 70), -7273605291363332323L);
      DatabaseProvider.strings[DatabaseProvider.constants[40]] = DatabaseProvider.decryptAes(StringDecoder13.decodeIndexed949("", (byte) 50, 69), StringDecoder21.decodeShiftedMidAlt("", (byte) 50, 69), 676136256524003705L);
      DatabaseProvider.strings[DatabaseProvider.constants[41]] = DatabaseProvider.decryptAes(StringDecoder21.decodeShiftedHighAlt("", (byte) 50, 71), StringDecoderB.decodeBaseAlt("", (byte) 50, 67), 2019922497367790919L);
      DatabaseProvider.strings[DatabaseProvider.constants[42]] = DatabaseProvider.decryptAes(StringDecoder13.decodeIndexed949("", (byte) 50, 69), StringDecoder13.decodeIndexed127Alt("", (byte) 50, 65), -984555390641519078L);
      DatabaseProvider.strings[DatabaseProvider.constants[43]] = DatabaseProvider.decryptWithCallerKey(StringDecoder20.decodeOffset949Alt("", (byte) 50, 69), StringDecoder18.shiftDecode1212("", (byte) 50, 70), -3358704833331961526L);
      DatabaseProvider.strings[DatabaseProvider.constants[44]] = DatabaseProvider.decryptWithCallerKey(StringDecoder22.decodeMidAlt("", (byte) 50, 68), ShiftDecoder.decode1212("", (byte) 50, 70), 8363969713004718211L);
      DatabaseProvider.strings[DatabaseProvider.constants[45]] = DatabaseProvider.decryptWithCallerKey(CharShiftCipher.unshiftBytes949("", (byte) 50, 69), CharShiftCipher.unshiftBytes949("", (byte) 50, 69), -1040909146668461618L);
      DatabaseProvider.strings[DatabaseProvider.constants[46]] = DatabaseProvider.decryptWithCallerKey(StringDecoder10.decodeOffset1212("", (byte) 50, 70), FallbackStringDecoder.decodeOffsetXLAlt("", (byte) 50, 71), -7571563432898993618L);
      DatabaseProvider.strings[DatabaseProvider.constants[47]] = DatabaseProvider.decryptWithCallerKey(StringDecoder9.decodeOffsetSmall("", (byte) 50, 65), StringUnshifter.unshiftOffset1212Alt("", (byte) 50, 70), -558848075860629046L);
      DatabaseProvider.strings[DatabaseProvider.constants[48]] = DatabaseProvider.decryptAes(StringDecryptor9.decryptShift127Copy("", (byte) 50, 67), StringDecoder.decodeAsciiA("", (byte) 50, 67), 8496083242836289294L);
      DatabaseProvider.strings[DatabaseProvider.constants[49]] = DatabaseProvider.decryptAes(StringDecoder20.decodeOffset127("", (byte) 50, 65), StringDecoder20.decodeOffset949Alt("", (byte) 50, 69), 184379984689916777L);
      DatabaseProvider.strings[DatabaseProvider.constants[50]] = DatabaseProvider.decryptWithCallerKey(StringDecoder18.shiftDecode1212("", (byte) 50, 70), StringUnshifter.unshiftOffset127("", (byte) 50, 67), -1486532802664830283L);
      DatabaseProvider.strings[DatabaseProvider.constants[51]] = DatabaseProvider.decryptWithCallerKey(StringDecoderB.decodeLow("", (byte) 50, 68), StringDecoder4.decodeOffset127("", (byte) 50, 65), -757257019583701754L);
      DatabaseProvider.strings[DatabaseProvider.constants[52]] = DatabaseProvider.decryptWithCallerKey(StringCipherUtils.unshiftCharsByOffset949("", (byte) 50, 68), StringDecoder7.decodeShift127("", (byte) 50, 67), -5048730110195954157L);
      DatabaseProvider.strings[DatabaseProvider.constants[53]] = DatabaseProvider.decryptWithCallerKey(StringDecoder10.decodeOffset949("", (byte) 50, 68), StringDecoder13.decodeIndexed127("", (byte) 50, 67), -978977456686318938L);
      DatabaseProvider.strings[DatabaseProvider.constants[54]] = DatabaseProvider.decryptAes(StringDecrypter2.decodeShift949B("", (byte) 50, 68), StringDecoder6.unshiftBy949Alt("", (byte) 50, 68), 3725844785753720203L);
      DatabaseProvider.strings[DatabaseProvider.constants[55]] = DatabaseProvider.decryptAes(StringDecoder.decodeWideB("", (byte) 50, 68), StringDecoder15.decodeWithOffset1212Alt("", (byte) 50, 71), -6581636839489936299L);
      DatabaseProvider.strings[DatabaseProvider.constants[56]] = DatabaseProvider.decryptAes(StringDecoder21.decodeShiftedLow("", (byte) 50, 67), StringDecoder12.decodeShift949Alt("", (byte) 50, 69), -6251533306137770619L);
      DatabaseProvider.strings[DatabaseProvider.constants[57]] = DatabaseProvider.decryptWithCallerKey(StringDecoder21.decodeShiftedLow("", (byte) 50, 67), StringDecoder7.decodeShift1212Alt("", (byte) 50, 70), 6532722573430422670L);
      DatabaseProvider.strings[DatabaseProvider.constants[58]] = DatabaseProvider.decryptAes(LookupStringDecoder.shiftBack127("", (byte) 50, 65), StringDecoder8.shiftBack127("", (byte) 50, 67), 1815301105323215202L);
      DatabaseProvider.strings[DatabaseProvider.constants[59]] = DatabaseProvider.decryptAes(StringDecoderA.decodeLow("", (byte) 50, 68), LookupStringDecoder.shiftBack1212Alt("", (byte) 50, 71), 3131429711213043299L);
      DatabaseProvider.strings[DatabaseProvider.constants[60]] = DatabaseProvider.decryptWithCallerKey(CharShiftCipher.unshiftBytes127("", (byte) 50, 67), StringDecoder8.shiftBack127Alt("", (byte) 50, 65), -4130518829870175777L);
      DatabaseProvider.strings[DatabaseProvider.constants[61]] = DatabaseProvider.decryptAes(StringUnshifter.unshiftOffset1212("", (byte) 50, 71), StringDecrypter2.decodeShift127B("", (byte) 50, 67), 4750868935349146975L);
      // fileParts is cleared once every entry is read, so initFileParts must run before this
      // method and fileParts is null afterwards.
      DatabaseProvider.fileParts = null;
   }

   /**
    * Maps the login mode through ActionSwitchMap2.modeMap and returns a SQL database for case 1 or
    * a file database for case 2. Any other mapped value throws IllegalArgumentException naming the
    * mode. The configuration keys, URL pieces and default comparisons all come from the decrypted
    * string table.
    */
   public static SqlDatabase2 createStorage(nLoginBukkit plugin, LoginMode loginMode, boolean async) {
      switch(ActionSwitchMap2.modeMap[loginMode.ordinal()]) {
      case 1:
         EncryptedFileConfig conf = plugin.getNConfig();
         String url;
         String username;
         String password;
         // Three configuration layouts are tried in turn. The first is a key that holds the URL
         // directly, the second an optional driver setting read with a null default, and the third
         // an optional file name. Each layout reads its own username and password keys.
         if(conf.contains2(DatabaseProvider.strings[DatabaseProvider.constants[31]])) {
            url = conf.getString(DatabaseProvider.strings[DatabaseProvider.constants[32]]);
            // The configured value is kept as the URL only when it equals strings[33] ignoring
            // case. Any other value is replaced by a URL built from strings[34], the value under
            // strings[35], strings[36] and the value under strings[37].
            if(!url.equalsIgnoreCase(DatabaseProvider.strings[DatabaseProvider.constants[33]])) {
               url = new StringBuilder().append(DatabaseProvider.strings[DatabaseProvider.constants[34]]).append(conf.getString(DatabaseProvider.strings[DatabaseProvider.constants[35]])).append(DatabaseProvider.strings[DatabaseProvider.constants[36]]).append(conf.getString(DatabaseProvider.strings[DatabaseProvider.constants[37]])).toString();
            }

            username = conf.getString(DatabaseProvider.strings[DatabaseProvider.constants[38]]);
            password = conf.getString(DatabaseProvider.strings[DatabaseProvider.constants[39]]);
            "".length();
            if ((0x19 ^ 0x1d) <= StringDecoder20.decodeOffset127("", (byte) 98, 65).length()) {
               return null;
            }
         } else {
            String driver = conf.getString(DatabaseProvider.strings[DatabaseProvider.constants[40]], null);
            if (driver != null) {
               // A driver value other than strings[41] is used directly as the URL. One equal to
               // strings[41], ignoring case, makes the URL from two other settings.
               if(!driver.equalsIgnoreCase(DatabaseProvider.strings[DatabaseProvider.constants[41]])) {
                  url = driver;
                  "".length();
                  if (StringDecoder5.decodeOffset1212("", (byte) 98, 70).length() != FallbackStringDecoder.decodeOffsetSmall("", (byte) 98, 65).length()) {
                     return null;
                  }
               } else {
                  url = new StringBuilder().append(DatabaseProvider.strings[DatabaseProvider.constants[42]]).append(conf.getString(DatabaseProvider.strings[DatabaseProvider.constants[43]])).append(DatabaseProvider.strings[DatabaseProvider.constants[44]]).append(conf.getString(DatabaseProvider.strings[DatabaseProvider.constants[45]])).toString();
               }

               username = conf.getString(DatabaseProvider.strings[DatabaseProvider.constants[46]]);
               password = conf.getString(DatabaseProvider.strings[DatabaseProvider.constants[47]]);
               "".length();
               if (-(0xdf ^ 0x84 ^ (0x3a ^ 0x65)) >= 0) {
                  return null;
               }
            } else {
               String filename = conf.getString(DatabaseProvider.strings[DatabaseProvider.constants[48]], null);
               // A missing file name, or one equal to strings[49] ignoring case, makes the URL
               // from a prefix, two settings and a separator. Any other value is used as the URL
               // as given.
               if (filename != null && !filename.equalsIgnoreCase(DatabaseProvider.strings[DatabaseProvider.constants[49]])) {
                  url = filename;
                  "".length();
                  if ((0xc0 ^ 0x9e ^ (0xfb ^ 0xa1)) < ((0x24 ^ 0x31 ^ (0x5e ^ 0x57)) & (133 + 52 - 125 + 88 ^ 4 + 18 - -64 + 50
                        ^ -StringDecoder14.decodeOffset1212("", (byte) 98, 71).length()))) {
                     return null;
                  }
               } else {
                  url = new StringBuilder().append(DatabaseProvider.strings[DatabaseProvider.constants[50]]).append(conf.getString(DatabaseProvider.strings[DatabaseProvider.constants[51]])).append(DatabaseProvider.strings[DatabaseProvider.constants[52]]).append(conf.getString(DatabaseProvider.strings[DatabaseProvider.constants[53]])).toString();
               }

               username = conf.getString(DatabaseProvider.strings[DatabaseProvider.constants[54]]);
               password = conf.getString(DatabaseProvider.strings[DatabaseProvider.constants[55]]);
            }
         }

         // The async flag is passed to setPooled, and its return value is what the caller gets
         // back.
         return (new SqlDatabase(url, username, password)).setPooled(async);
      case 2:
         // The subdirectory named by strings[56] is created under the plugin's data folder if
         // needed. mkdirs returns false when it already exists, and that result is ignored.
         File dirs = new File(plugin.getDataFolder(), DatabaseProvider.strings[DatabaseProvider.constants[56]]);
         dirs.mkdirs();
         "".length();
         // The data file's name comes from FeatureFlags.FILE_NAME. FileDatabase receives that path
         // whether or not the file exists yet.
         File file = new File(dirs, FeatureFlags.FILE_NAME.getValue());
         return new FileDatabase(file);
      default:
         throw new IllegalArgumentException(new StringBuilder().append(DatabaseProvider.strings[DatabaseProvider.constants[57]]).append(loginMode).toString());
      }
   }
}
