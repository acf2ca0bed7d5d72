/*
 * Imports user accounts from a file-backed database into the login system through AuthGate's login
 * hook. A static initializer fills the int table, splits encrypted parts out of a stack frame's
 * file name, then decrypts them into the strings table; these supply the database file name, the
 * query, the column labels and the warning text that handleLogin uses. The order matters because
 * both later steps index constants and initStrings consumes keyParts. handleLogin imports each
 * row, logs a warning for each row that fails, then passes control to onPluginStart.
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

public class DatabaseImporter2 extends AuthGate {
  /**
   * Keys the cipher with the digest of the seed followed by the salt, and builds both algorithm
   * names byte by byte from constants. It then cuts a prefix and a numeric suffix off the input,
   * Base64-decodes the rest and runs doFinal. Any exception, including a bad digit or an
   * out-of-range cut, prints a stack trace and returns null.
   */
  public static String decryptWithKey(String encrypted, String salt, long seed) {
    try {
      byte[] cipherName = new byte[constants[8]];
      Charset charset = StandardCharsets.UTF_8;
      cipherName[constants[5]] = (byte) constants[28];
      cipherName[constants[3]] = (byte) constants[29];
      byte[] digestName = new byte[constants[3]];
      cipherName[constants[4]] = (byte) constants[30];
      digestName[constants[1]] = (byte) constants[23];
      digestName[constants[2]] = (byte) constants[24];
      cipherName[constants[6]] = (byte) constants[31];
      cipherName[constants[7]] = (byte) constants[32];
      digestName[constants[0]] = (byte) constants[25];
      String digestAlgorithm = new String(digestName, charset);
      cipherName[constants[1]] = (byte) constants[33];
      cipherName[constants[0]] = (byte) constants[34];
      cipherName[constants[2]] = (byte) constants[35];
      String cipherAlgorithm = new String(cipherName, charset);
      SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm)
          .digest(String.valueOf(new StringBuilder().append(seed).append(salt)).getBytes(charset)), cipherAlgorithm);
      Cipher cipher = Cipher.getInstance(cipherAlgorithm);
      cipher.init(constants[2], secretKeySpec);
      String text = encrypted;
      int length = encrypted.length();
      char[] numberChars = new char[constants[2]];
      numberChars[constants[0]] = (char) constants[36];
      numberChars[constants[1]] = (char) constants[37];
      String numberText = new String(numberChars);
      int shift = constants[38];
      // a marker character decides how many trailing digits hold the offset
      int marker;
      // The character at an index computed from the length and constants[22] is compared with a
      // value built from numberText; a match selects the longer suffix.
      if (text.charAt(length + length * constants[22])
          == (char) (constants[39] / (Integer.parseInt(numberText) + constants[1]) * constants[10] + constants[9]) + shift) {
        marker = constants[1];
      } else {
        marker = constants[0];
      }
      int longSuffix = constants[2];
      int shortSuffix = longSuffix - constants[1];
      // The trailing characters, one or two fewer depending on marker, are parsed as the count of
      // leading characters to discard.
      String offsetText = text.substring(text.length() - (marker != 0 ? longSuffix : shortSuffix));
      int offset = Integer.parseInt(offsetText);
      text = text.substring(offset);
      // After the offset cut, one more leading character and the same suffix are dropped, leaving
      // only the Base64 payload.
      byte[] payload = text.substring(constants[1], text.length() - (marker != 0 ? longSuffix : shortSuffix)).getBytes(charset);
      return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), charset);
    } catch (Exception exception) {
      exception.printStackTrace();
      return null;
    }
  }
  
  /**
   * Decrypts like decryptWithKey, but first XOR-unmasks each character with its index and a seed
   * mixed from the calling class name. The key is still built from the unmixed seed, and the
   * digest is cut to constants[8] bytes. Any exception returns null.
   */
  public static String decryptWithCaller(String encrypted, String salt, long seed) {
    try {
      // the calling class name is part of the key
      StackTraceElement caller = Thread.currentThread().getStackTrace()[constants[2]];
      String callerName = caller.getClassName();
      long originalSeed = seed;
      int lengthMod = encrypted.length() % constants[5];
      String callerPart;
      if (callerName != null) {
        callerPart = callerName;
      } else {
        callerPart = "";
      }
      // Because + binds tighter than ^, this is originalSeed ^ (lengthMod + hashCode). For
      // example, with lengthMod 3 and hashCode 10, the seed is XORed with 13.
      seed = originalSeed ^ lengthMod + callerPart.hashCode();
      char[] unmasked = new char[encrypted.length()];
      int index = constants[22];
      for (char c : encrypted.toCharArray()) {
        // index is incremented before use, so the first character is masked with constants[22] +
        // 1. The char cast keeps only the low 16 bits of the long result.
        index++;
        unmasked[index] = (char) (int) (c ^ index ^ seed);
      }
      Charset charset = StandardCharsets.UTF_8;
      byte[] digestName = new byte[constants[3]];
      digestName[constants[1]] = (byte) constants[23];
      digestName[constants[2]] = (byte) constants[24];
      String payload = new String(unmasked);
      digestName[constants[0]] = (byte) constants[25];
      String digestAlgorithm = new String(digestName, charset);
      byte[] cipherName = new byte[constants[3]];
      cipherName[constants[2]] = (byte) constants[26];
      cipherName[constants[0]] = (byte) constants[23];
      cipherName[constants[1]] = (byte) constants[27];
      String cipherAlgorithm = new String(cipherName, charset);
      SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm)
          .digest(String.valueOf(new StringBuilder().append(originalSeed).append(salt)).getBytes(charset)), constants[8]),
          cipherAlgorithm);
      Cipher cipher = Cipher.getInstance(cipherAlgorithm);
      cipher.init(constants[2], secretKeySpec);
      return new String(cipher.doFinal(Base64.getDecoder().decode(payload.getBytes(charset))), charset);
    } catch (Exception exception) {
      exception.printStackTrace();
      return null;
    }
  }
  
  public DatabaseImporter2(nLoginBukkit bukkit) {
    // The config key tells AuthGate which importer this is.
    super(bukkit, ConfigKeys.FILE_IMPORTER);
  }
  
  @Override
  protected void handleLogin(ImportRequest request) {
    try {
      File file = new File(getDataFile(), strings[constants[0]]);
      // The database is kept in the inherited field for later use and initialized before any query
      // is prepared.
      this.database = new FileDatabase(file);
      this.database.initialize();
      loadUserId(strings[constants[1]]);
      // try-with-resources closes the query even when a row fails or the loop stops early.
      try (SqlQuery sqlQuery = this.database.prepare(strings[constants[2]])) {
        ResultSet resultSet = sqlQuery.resultSet;
        // The loop also stops once the plugin is disabled, so a shutdown can leave the import
        // partly done.
        while (resultSet.next() && this.plugin.isEnabled()) {
          // name is reset for each row, so the warning can tell a failure while reading the name
          // from a later failure.
          String name = null;
          try {
            name = resultSet.getString(strings[constants[3]]);
            // A failure in one row is caught here, so the rest of the rows are still imported.
            importAccount(name, resultSet.getString(strings[constants[4]]), resultSet.getString(strings[constants[5]]));
          } catch (Exception exception) {
            StringBuilder builder = new StringBuilder().append(strings[constants[6]]).append(source.getName())
                .append(strings[constants[7]]);
            String account;
            if (name == null) {
              account = strings[constants[8]];
            } else {
              account = String.valueOf(new StringBuilder().append(name).append(strings[constants[9]]));
            }
            ConsoleLogger.warn(String.valueOf(builder.append(account).append(strings[constants[10]])));
          }
        }
      }
      // This runs after the loop whether every row was read or the plugin was disabled partway
      // through.
      onPluginStart(this.plugin, request);
    } catch (Throwable throwable) {
      // Rethrows any throwable unchanged, checked ones included, without wrapping it.
      throw sneakyThrow(throwable);
    }
  }
  
  static {
    // initConstants must come first, because the other two methods index the constants table.
    initConstants();
    initFileParts();
    initStrings();
  }
  
  static void initConstants() {
    // Each entry is either constant arithmetic or the length of a decoder's output, so the table
    // must be filled before any other static code reads it.
    constants = new int[40];
    constants[0] = (0xf0 ^ 0xa2) & ~(0x47 ^ 0x15);
    constants[1] = StringDecoder6.unshiftBy127("", (byte) 70, 67).length();
    constants[2] = CharShiftCipher.unshiftBytes949("", (byte) 70, 69).length();
    constants[3] = StringDecoder21.decodeShiftedLow("", (byte) 70, 67).length();
    constants[4] = 0x74 ^ 0x70;
    constants[5] = 0xa9 ^ 0x80 ^ (0xea ^ 0xc6);
    constants[6] = 0x71 ^ 0x59 ^ (0x46 ^ 0x68);
    constants[7] = 0xa ^ 0x3f ^ (0xad ^ 0x9f);
    constants[8] = 0x73 ^ 0x7b;
    constants[9] = 0x11 ^ 0xe ^ (0x84 ^ 0x92);
    constants[10] = 0x66 ^ 0x6c;
    constants[11] = 70 + 11 - 39 + 88 ^ 125 + 54 - 108 + 66;
    constants[12] = 14 + 97 - 57 + 116 ^ 33 + 81 - -14 + 38;
    constants[13] = 0x91 ^ 0x9c;
    constants[14] = 0xa6 ^ 0xa8;
    constants[15] = 0x3e ^ 0x31;
    constants[16] = 0x67 ^ 0x37 ^ (0x4f ^ 0xf);
    constants[17] = 0xb6 ^ 0xa7;
    constants[18] = 0x69 ^ 0x39 ^ (0x2c ^ 0x6e);
    constants[19] = 0x18 ^ 0x2f ^ (0x3b ^ 0x1f);
    constants[20] = 0x12 ^ 0x5e ^ (0x5a ^ 2);
    constants[21] = 0x98 ^ 0x96 ^ (0xa8 ^ 0xb3);
    constants[22] = -StringUnshifter.unshiftOffset949Alt("", (byte) 70, 68).length();
    constants[23] = 0x36 ^ 0x72;
    constants[24] = 0x58 ^ 0x66 ^ (0x93 ^ 0x98);
    constants[25] = 0x31 ^ 0x43 ^ (0x83 ^ 0xbc);
    constants[26] = 47 + 83 - 25 + 125 ^ 80 + 12 - -69 + 20;
    constants[27] = 0xf7 ^ 0xad ^ (0xbf ^ 0xa0);
    constants[28] = 0xfb ^ 0x85 ^ (0xe ^ 0x19);
    constants[29] = 117 + 87 - 40 + 38 ^ 119 + 178 - 137 + 29;
    constants[30] = 0x75 ^ 0x36 ^ (0x1f ^ 0x3a);
    constants[31] = 141 + 236 - 335 + 209 ^ 134 + 135 - 225 + 92;
    constants[32] = 0xec ^ 0x84;
    constants[33] = 155 + 3 - 53 + 63 ^ 145 + 89 - 122 + 84;
    constants[34] = 0x31 ^ 0x73;
    constants[35] = 132 + 28 - 130 + 169 ^ 101 + 160 - 257 + 164;
    constants[36] = 0x1b ^ 0x29;
    constants[37] = 0x74 ^ 0x35 ^ (0xd ^ 0x75);
    constants[38] = 0x22 ^ 0x15;
    constants[39] = 3 ^ 0x3f;
  }
  
  static void initStrings() {
    // The array size comes from constants[11]; eleven slots are filled below.
    strings = new String[constants[11]];
    strings[constants[0]] = decryptWithKey(keyParts[constants[0]], keyParts[constants[1]], -2858345216438479827L);
    strings[constants[1]] = decryptWithCaller(keyParts[constants[2]], keyParts[constants[3]], -2414939003181942038L);
    strings[constants[2]] = decryptWithCaller(keyParts[constants[4]], keyParts[constants[5]], -3091386678258018312L);
    strings[constants[3]] = decryptWithKey(keyParts[constants[6]], keyParts[constants[7]], -7768080865931937327L);
    strings[constants[4]] = decryptWithCaller(keyParts[constants[8]], keyParts[constants[9]], -6484898557568153039L);
    strings[constants[5]] = decryptWithCaller(keyParts[constants[10]], keyParts[constants[11]], 1311304739911948090L);
    strings[constants[6]] = decryptWithCaller(keyParts[constants[12]], keyParts[constants[13]], -2596061855304125156L);
    strings[constants[7]] = decryptWithCaller(keyParts[constants[14]], keyParts[constants[15]], 8306056035012042506L);
    strings[constants[8]] = decryptWithKey(keyParts[constants[16]], keyParts[constants[17]], 7827059235195714446L);
    strings[constants[9]] = decryptWithKey(keyParts[constants[18]], keyParts[constants[19]], -7281266781447582358L);
    strings[constants[10]] = decryptWithCaller(keyParts[constants[20]], keyParts[constants[21]], 1082677771852281855L);
    // keyParts is released after use, so a second call would fail on the null array.
    keyParts = null;
  }
  
  // the encrypted string parts are stored in the class's source file name
  static void initFileParts() {
    // The stack frame at index constants[0] supplies the file name that the parts are cut from.
    String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
    // The text between one decoded marker and the last occurrence of another is split on a third,
    // giving the parts in the order that initStrings reads them.
    keyParts = fileName.substring(fileName.indexOf(StringDecoder20.decodeOffset127("", (byte) 1, 65)) + constants[1],
        fileName.lastIndexOf(StringDecoder10.decodeOffset949("", (byte) 1, 68)))
        .split(StringDecoder.decodeWideB("", (byte) 1, 68));
  }
  
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
  
  /**
   * Decrypted values, indexed through constants.
   */
  static String[] strings;
  
  /**
   * Encrypted parts taken from the file name; null once initStrings has finished.
   */
  static String[] keyParts;
  
  /**
   * Index and byte table shared by every method in the class.
   */
  static int[] constants;
}
