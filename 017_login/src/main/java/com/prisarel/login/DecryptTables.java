/*
 * Imports player accounts from a SQL table whose rows each carry a JSON document, registering
 * every readable row as a local account with its stored hash. All string literals the import
 * needs, such as config keys, the query, column and field names and warning text, are held encoded
 * and decoded once when the class loads. The static initializer fills the integer table, then
 * splits the encoded pairs out of this class's source file name, then decodes them into the
 * messages table through two decoders that each derive a key with a digest and decrypt Base64 text
 * with a Cipher. handleLogin only reads the finished messages table.
 */
package com.prisarel.login;

import com.prisarel.libs.json.JSONObject;
import com.prisarel.login.bukkit.nLoginBukkit;
import lombok.SneakyThrows;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DecryptTables extends LoginSession5 {
    /**
     * Lookup table of integers used in place of literals; entries 0 to 27 hold their own index and
     * -1 sits at 42, so intConstants[n] reads as n for small n. The static block must fill it
     * before either loader runs, since both index it.
     */
    static int[] intConstants;
    /**
     * Alternating encoded-text and key strings split from the file name; only valid between
     * loadFileNameParts and the end of initMessages, which clears it.
     */
    static String[] fileNameParts8;
    /**
     * Decoded strings indexed 0 to 16, consumed by handleLogin in fixed positions.
     */
    static String[] messages;

    // Decodes a string whose key depends on the calling class name and the input length.
    public static String decryptWithCallerKey(String encrypted, String key, long hashBase) {
        try {
            // Frame 0 is getStackTrace, 1 this method, 2 its caller, so the first-pass key depends
            // on which class calls it.
            StackTraceElement current = Thread.currentThread().getStackTrace()[intConstants[2]];
            current.getLineNumber();
            String className = current.getClassName();
            // The unmodified argument is kept because the digest key below uses it, not the mixed
            // value.
            long originalKey = hashBase;
            int lengthMod = encrypted.length() % intConstants[5];
            String callerName = className != null ? className : "";
            // Example: a 12-character input gives lengthMod 2, so hashBase becomes hashBase XOR (2
            // + callerName.hashCode()).
            hashBase = hashBase ^ (lengthMod + callerName.hashCode());
            char[] buffer = new char[encrypted.length()];
            // Starts at -1 so the pre-increment in the loop writes slot 0 first and the counter
            // equals the current index.
            int counter = intConstants[42];
            char[] charData = encrypted.toCharArray();
            int length = charData.length;
            int index = intConstants[0];
            while (index < length) {
                char value = charData[index];
                counter++;
                // Each char is XORed with its position and the low 16 bits of hashBase; the result
                // must be Base64 text for the decode below to succeed.
                buffer[counter] = (char) (int) (value ^ counter ^ hashBase);
                index++;
            }
            Charset charset = StandardCharsets.UTF_8;
            // digest and cipher names are assembled from the constant table
            byte[] algoBytes = new byte[intConstants[3]];
            algoBytes[intConstants[1]] = (byte) intConstants[31];
            algoBytes[intConstants[2]] = (byte) intConstants[32];
            new String(algoBytes, charset);
            String encryptedStr = new String(buffer);
            algoBytes[intConstants[0]] = (byte) intConstants[35];
            String defaultAlgo = new String(algoBytes, charset);
            byte[] keyPrefix = new byte[intConstants[3]];
            keyPrefix[intConstants[2]] = (byte) intConstants[44];
            keyPrefix[intConstants[0]] = (byte) intConstants[31];
            keyPrefix[intConstants[1]] = (byte) intConstants[45];
            String keyPrefixStr = new String(keyPrefix, charset);
            // The key is the digest of the decimal seed followed by the key string, cut to its
            // first 8 bytes, with the algorithm named by the bytes built above.
            SecretKeySpec secretKey = new SecretKeySpec(
                Arrays.copyOf(
                    MessageDigest.getInstance(defaultAlgo).digest(String.valueOf(new StringBuilder().append(originalKey).append(key)).getBytes(charset)),
                    intConstants[8]
                ),
                keyPrefixStr
            );
            Cipher cipher = Cipher.getInstance(keyPrefixStr);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(intConstants[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStr.getBytes(charset))), charset);
        } catch (Exception e) {
            // Any failure, including a wrong caller class or bad padding, yields null, which
            // initMessages stores unchecked.
            e.printStackTrace();
            return null;
        }
    }

    // Decodes a string framed by a leading offset marker and trailing offset digits.
    public static String decryptWithSeed(String encrypted, String key, long seed) {
        try {
            byte[] algoBytes = new byte[intConstants[8]];
            Charset charset = StandardCharsets.UTF_8;
            algoBytes[intConstants[5]] = (byte) intConstants[28];
            algoBytes[intConstants[3]] = (byte) intConstants[29];
            byte[] defaultAlgoBytes = new byte[intConstants[3]];
            algoBytes[intConstants[4]] = (byte) intConstants[30];
            defaultAlgoBytes[intConstants[1]] = (byte) intConstants[31];
            defaultAlgoBytes[intConstants[2]] = (byte) intConstants[32];
            algoBytes[intConstants[6]] = (byte) intConstants[33];
            algoBytes[intConstants[7]] = (byte) intConstants[34];
            new String(defaultAlgoBytes, charset);
            defaultAlgoBytes[intConstants[0]] = (byte) intConstants[35];
            String defaultAlgo = new String(defaultAlgoBytes, charset);
            algoBytes[intConstants[1]] = (byte) intConstants[36];
            algoBytes[intConstants[0]] = (byte) intConstants[37];
            algoBytes[intConstants[2]] = (byte) intConstants[38];
            String algoStr = new String(algoBytes, charset);
            // Unlike decryptWithCallerKey, the full digest is used as key material, so its length
            // must fit the named algorithm.
            SecretKeySpec secretKey = new SecretKeySpec(
                MessageDigest.getInstance(defaultAlgo).digest(String.valueOf(new StringBuilder().append(seed).append(key)).getBytes(charset)),
                algoStr
            );
            Cipher cipher = Cipher.getInstance(algoStr);
            cipher.init(intConstants[2], secretKey);
            String clearText = encrypted;
            int textLength = encrypted.length();
            char[] digits = new char[intConstants[2]];
            digits[intConstants[0]] = (char) intConstants[39];
            digits[intConstants[1]] = (char) intConstants[40];
            String ratio = new String(digits);
            int hash = intConstants[41];
            int matchCount;
            // the first character tells whether the trailing offset has one or two digits
            if (clearText.charAt(textLength + textLength * intConstants[42])
                    == (char) (intConstants[43] / (Integer.parseInt(ratio) + intConstants[1]) * intConstants[10] + intConstants[9]) + hash) {
                // 1 means the trailing offset has two digits, 0 means one.
                matchCount = intConstants[1];
            } else {
                matchCount = intConstants[0];
            }
            int matchResult = matchCount;
            int digitCount = intConstants[2];
            int terminatorLength = digitCount - intConstants[1];
            // Example: a match with text ending in "12" parses offset 12; otherwise only the final
            // digit is taken.
            String cipherTextStr = clearText.substring(clearText.length() - (matchResult != 0 ? digitCount : terminatorLength));
            int numbers = Integer.parseInt(cipherTextStr);
            // Skips the leading padding of that offset length; the trailing digits are still
            // present in clearText.
            clearText = clearText.substring(numbers);
            // Drops one marker character at the front and the offset digits at the back, leaving
            // the Base64 payload.
            byte[] cipherBytes = clearText.substring(intConstants[1], clearText.length() - (matchResult != 0 ? digitCount : terminatorLength)).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherBytes)), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

   /**
    * SneakyThrows lets checked exceptions from the config, database setup and query escape without
    * a throws clause.
    */
   @Override
   @SneakyThrows
    protected void handleLogin(CommandSender3 sender) {
       // Config values are read from a file named by messages[0] beside the plugin data.
       EncryptedFileConfig config = new EncryptedFileConfig(messages[intConstants[0]], getDataFile());
       // The two-argument getString supplies messages[2] as a default when the host key is absent.
       String host = config.getString(messages[intConstants[1]], messages[intConstants[2]]);
       String user = config.getString(messages[intConstants[3]]);
       String pass = config.getString(messages[intConstants[4]]);
       String db = config.getString(messages[intConstants[5]]);
       // The connection is kept in the inherited database field, so it must be initialized before
       // the query.
       database = new SqlDatabase(host, user, pass, db);
       database.initialize();
       loadUserId(messages[intConstants[6]]);
       // Try-with-resources closes the prepared query even if the loop throws.
       try (SqlQuery query = database.prepare(messages[intConstants[7]])) {
          ResultSet results = query.resultSet;
          // Stops early once the plugin is disabled, leaving remaining rows unconverted.
          while (results.next() && plugin.isEnabled()) {
             // Declared outside the inner try so the warning can report the name when only the
             // hash lookup fails.
             String username = null;

             try {
                JSONObject json = new JSONObject(results.getString(messages[intConstants[8]]));
                username = json.getString(messages[intConstants[9]]);
                String hash = json.getString(messages[intConstants[10]]);
                // The stored hash is prefixed with a fixed string so the registration records
                // which hash format it uses; the third argument is passed as null.
                registerPlayer(username, String.valueOf(new StringBuilder().append(messages[intConstants[11]]).append(hash)), null);
             } catch (Exception e) {
                // A bad row is logged and skipped, not fatal; when parsing failed before the name
                // was read, a placeholder from messages[14] stands in.
                MessageLogger2.logPluginWarning(
                   String.valueOf(
                      new StringBuilder()
                         .append(messages[intConstants[12]])
                         .append(type.getName())
                         .append(messages[intConstants[13]])
                         .append(username == null ? messages[intConstants[14]] : String.valueOf(new StringBuilder().append(username).append(messages[intConstants[15]])))
                         .append(messages[intConstants[16]])
                   )
                );
             }
          }
       }

       // Runs after every row or after an early stop from disabling.
       finishConversion(plugin, sender);
    }

    static {
        // The remaining entries are not indices but byte and char values read by the decoders.
        int[] array = intConstants = new int[46];
        intConstants[0] = 0;
        array[1] = 1;
        array[2] = 2;
        array[3] = 3;
        array[4] = 4;
        array[5] = 5;
        array[6] = 6;
        array[7] = 7;
        array[8] = 8;
        array[9] = 9;
        array[10] = 10;
        array[11] = 11;
        array[12] = 12;
        array[13] = 13;
        array[14] = 14;
        array[15] = 15;
        array[16] = 16;
        array[17] = 17;
        array[18] = 18;
        array[19] = 19;
        array[20] = 20;
        array[21] = 21;
        array[22] = 22;
        array[23] = 23;
        array[24] = 24;
        array[25] = 25;
        array[26] = 26;
        array[27] = 27;
        array[28] = 105;
        array[29] = 119;
        array[30] = 102;
        array[31] = 68;
        array[32] = 53;
        array[33] = 115;
        array[34] = 104;
        array[35] = 77;
        array[36] = 108;
        array[37] = 66;
        array[38] = 111;
        array[39] = 50;
        array[40] = 57;
        array[41] = 55;
        array[42] = -1;
        array[43] = 60;
        array[44] = 83;
        array[45] = 69;
        // Order matters: initMessages reads fileNameParts8, which must be filled first.
        loadFileNameParts();
        initMessages();
    }

    public DecryptTables(nLoginBukkit plugin) {
        super(plugin, PluginConstants.JSON_SQL);
    }

    /**
     * Each message is decoded from a text and key pair plus a fixed seed; entries 0 to 13 use
     * fileNameParts8 pairs 0 to 27, so the file name must split into at least 28 parts.
     */
    static void initMessages() {
        messages = new String[intConstants[17]];
        // decryptWithCallerKey keys on its caller, so these calls must stay in this class for the
        // keys to match.
        messages[intConstants[0]] = decryptWithCallerKey(fileNameParts8[intConstants[0]], fileNameParts8[intConstants[1]], 3853489070888984330L);
        messages[intConstants[1]] = decryptWithSeed(fileNameParts8[intConstants[2]], fileNameParts8[intConstants[3]], 6922624792875625484L);
        messages[intConstants[2]] = decryptWithSeed(fileNameParts8[intConstants[4]], fileNameParts8[intConstants[5]], 9141926633916018387L);
        messages[intConstants[3]] = decryptWithCallerKey(fileNameParts8[intConstants[6]], fileNameParts8[intConstants[7]], -180312613516800494L);
        messages[intConstants[4]] = decryptWithSeed(fileNameParts8[intConstants[8]], fileNameParts8[intConstants[9]], 3531324359201699855L);
        messages[intConstants[5]] = decryptWithCallerKey(fileNameParts8[intConstants[10]], fileNameParts8[intConstants[11]], -536371509430051664L);
        messages[intConstants[6]] = decryptWithCallerKey(fileNameParts8[intConstants[12]], fileNameParts8[intConstants[13]], -2630024875758312945L);
        messages[intConstants[7]] = decryptWithSeed(fileNameParts8[intConstants[14]], fileNameParts8[intConstants[15]], -4176690524547416234L);
        messages[intConstants[8]] = decryptWithSeed(fileNameParts8[intConstants[16]], fileNameParts8[intConstants[17]], -6212964315659869603L);
        messages[intConstants[9]] = decryptWithSeed(fileNameParts8[intConstants[18]], fileNameParts8[intConstants[19]], -6937533153142045248L);
        messages[intConstants[10]] = decryptWithCallerKey(fileNameParts8[intConstants[20]], fileNameParts8[intConstants[21]], 8457063482674829178L);
        messages[intConstants[11]] = decryptWithCallerKey(fileNameParts8[intConstants[22]], fileNameParts8[intConstants[23]], -7650084498752563821L);
        messages[intConstants[12]] = decryptWithCallerKey(fileNameParts8[intConstants[24]], fileNameParts8[intConstants[25]], 5400443898322244351L);
        messages[intConstants[13]] = decryptWithCallerKey(fileNameParts8[intConstants[26]], fileNameParts8[intConstants[27]], -5208832866931798860L);
        // The last three entries take their text and key from decoder methods instead of the file
        // name.
        messages[intConstants[14]] = decryptWithSeed(StringDecoder22.decodeMidAlt("", (byte)41, 68), StringDecoder10.decodeOffset1212("", (byte)41, 70), 9041642681446824215L);
        messages[intConstants[15]] = decryptWithSeed(StringDecoder20.decodeOffset127Alt("", (byte)41, 67), StringDecoder20.decodeOffset949Alt("", (byte)41, 69), -4644073013458115058L);
        messages[intConstants[16]] = decryptWithCallerKey(StringDecoder19.shiftBack127("", (byte)41, 67), StringDecoder20.decodeOffset127("", (byte)41, 65), -6151364957140706550L);
        // Released once decoding is done; later calls to initMessages would fail on the null
        // array.
        fileNameParts8 = null;
    }

    // The encoded strings and their keys are stored in this class's source file name.
    static void loadFileNameParts() {
        // Frame 0 of a fresh exception is this method, so this yields the source file name
        // recorded for this class.
        String fileName = new Exception().getStackTrace()[intConstants[0]].getFileName();
        String startMarker = StringDecoder19.shiftBack1212Alt("", (byte)88, 71);
        String endMarker = StringDecoder8.shiftBack949Alt("", (byte)88, 68);
        // If the start marker is missing, indexOf returns -1 and parsing starts at 0.
        int startIndex = fileName.indexOf(startMarker) + intConstants[1];
        int endIndex = fileName.lastIndexOf(endMarker);
        // The span between the markers is split on a separator produced by another decoder.
        fileNameParts8 = fileName.substring(startIndex, endIndex).split(StringDecoderA.decodeBaseAlt("", (byte)88, 67));
    }
}
