/*
 * Moves accounts from a legacy login store into this plugin's own storage. Static setup fills
 * intTable, then splits nameParts out of this class's source file name, then decrypts those parts
 * into strings. handleLogin uses those strings as config keys, SQL text, column names and log text
 * to read every legacy row and register it. The setup order is fixed because each step reads what
 * the one before produced, and initStrings discards nameParts when it finishes.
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

public class LegacyDataMigrator extends LoginSession5 {
    /**
     * Integer constants used as array indices, array lengths, byte values and the cipher mode
     * everywhere else in the class, so they must be filled first.
     */
    static int[] intTable;
    /**
     * Decrypted text that handleLogin reads by index; an entry is null if its decryption failed.
     */
    static String[] strings;
    /**
     * Pieces cut from the source file name, read in pairs (payload, salt) by initStrings and then
     * released.
     */
    static String[] nameParts;

    static {
        // Both later initializers index into intTable, and initStrings reads nameParts, so this
        // order cannot change.
        initIntTable();
        initNameParts();
        initStrings();
    }

    /**
     * Assembles a digest name and a cipher name from table bytes, then hashes the seed's decimal
     * text followed by the salt into the key. It locates the Base64 payload inside cipherText and
     * decrypts it. On any exception it prints the stack trace and returns null rather than
     * throwing.
     */
    public static String decryptWithKey(String cipherText, String salt, long seed) {
        String res = null;
        try {
            byte key[] = new byte[intTable[8]];
            key[intTable[5]] = (byte) intTable[32];
            key[intTable[3]] = (byte) intTable[33];
            Charset charset = StandardCharsets.UTF_8;
            byte temp_algorithm[] = new byte[intTable[3]];
            key[intTable[4]] = (byte) intTable[34];
            temp_algorithm[intTable[1]] = (byte) intTable[27];
            temp_algorithm[intTable[2]] = (byte) intTable[28];
            key[intTable[6]] = (byte) intTable[35];
            key[intTable[7]] = (byte) intTable[36];
            // This first value is overwritten on the next lines once byte 0 is set; only the
            // rebuilt name reaches MessageDigest.
            String algorithm = new String(temp_algorithm, charset);
            temp_algorithm[intTable[0]] = (byte) intTable[29];
            algorithm = new String(temp_algorithm, charset);
            key[intTable[1]] = (byte) intTable[37];
            key[intTable[0]] = (byte) intTable[38];
            key[intTable[2]] = (byte) intTable[39];
            String cipher = new String(key, charset);
            MessageDigest md = MessageDigest.getInstance(algorithm);
            // Unlike decryptWithCallerKey, the whole digest output is used as key material here,
            // without truncation.
            SecretKeySpec secret = new SecretKeySpec(md.digest((String.valueOf(seed) + salt).getBytes(charset)), cipher);
            Cipher c = Cipher.getInstance(cipher);
            c.init(intTable[2], secret);
            boolean legacy_cipher = false;
            char igs[] = new char[intTable[2]];
            igs[intTable[0]] = (char) intTable[40];
            igs[intTable[1]] = (char) intTable[41];
            String ils = new String(igs);
            // A character at a position derived from the text's length is compared with a computed
            // character; a match marks the legacy layout, whose trailing offset digits are one
            // character wider.
            if (cipherText.charAt(cipherText.length() + cipherText.length() * intTable[26])
                    == (char) (intTable[43] / (Integer.parseInt(ils) + intTable[1]) * intTable[10] + intTable[9]) + intTable[42]) {
                legacy_cipher = true;
            }
            // the trailing digits hold the offset at which the payload starts
            int offset = Integer.parseInt(cipherText.substring(cipherText.length() - (legacy_cipher ? intTable[2] : intTable[2] - intTable[1])));
            // Drops everything before the stated offset; a bad offset throws, which ends in a null
            // result.
            cipherText = cipherText.substring(offset, cipherText.length());
            // Removes one leading character and the trailing offset digits, leaving only the
            // Base64 body.
            cipherText = cipherText.substring(intTable[1], cipherText.length() - (legacy_cipher ? intTable[2] : intTable[2] - intTable[1]));
            res = new String(c.doFinal(Base64.getDecoder().decode(cipherText.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Unscrambles the text with a per-character XOR before Base64 decoding and decryption. The XOR
     * seed mixes the given seed, the text length and the class name of a stack frame, so the
     * output depends on the calling context. The key itself comes only from the unmodified seed
     * plus the salt, truncated to intTable[8] bytes.
     */
    public static String decryptWithCallerKey(String cypherText, String salt, long seed) {
        String result = null;
        try {
            StackTraceElement e = Thread.currentThread().getStackTrace()[intTable[2]];
            String bn = e.getClassName();
            // Kept because seed is reassigned below, and key derivation must use the value the
            // caller passed.
            final long originalSeed = seed;
            seed = originalSeed ^ (cypherText.length() % intTable[5] + (bn != null ? bn : "").hashCode());
            char d[] = new char[cypherText.length()];
            // The pre-increment in the loop makes the first slot written one above this start
            // value, and the same counter is both the XOR term and the output position.
            int charIdx = intTable[26];
            for (char ch : cypherText.toCharArray()) {
                // each char is xored with its index and the seed
                char x = (char) (ch ^ ++charIdx ^ seed);
                d[charIdx] = x;
            }

            Charset charset = StandardCharsets.UTF_8;

            byte ccnIN[] = new byte[intTable[3]];
            ccnIN[intTable[1]] = (byte) intTable[27];
            ccnIN[intTable[2]] = (byte) intTable[28];
            String re = new String(ccnIN, charset);
            String ds = new String(d);
            ccnIN[intTable[0]] = (byte) intTable[29];
            String ccnInString = new String(ccnIN, charset);
            byte ncnIN[] = new byte[intTable[3]];
            ncnIN[intTable[2]] = (byte) intTable[30];
            ncnIN[intTable[0]] = (byte) intTable[27];
            ncnIN[intTable[1]] = (byte) intTable[31];
            String ncnInString = new String(ncnIN, charset);

            // The digest name here is the rebuilt ccnIN bytes, not the earlier two-byte value.
            MessageDigest md = MessageDigest.getInstance(ccnInString);

            // The digest is cut to the key length the cipher expects.
            SecretKeySpec secret = new SecretKeySpec(Arrays.copyOf(
                md.digest((String.valueOf(originalSeed) + salt).getBytes(charset)),
                intTable[8]
            ), ncnInString);

            Cipher c = Cipher.getInstance(ncnInString);
            c.init(intTable[2], secret);

            result = new String(c.doFinal(Base64.getDecoder().decode(ds.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Each entry is decrypted from a payload and a salt with a fixed seed. The first thirteen
     * pairs come from nameParts; the last five come from decoder helpers. A failed decryption
     * leaves a null entry without stopping initialization.
     */
    static void initStrings() {
        strings = new String[intTable[18]];
        // decryptWithCallerKey folds a stack frame's class name into its result, so moving these
        // calls elsewhere can change what they return.
        strings[intTable[0]] = decryptWithCallerKey(nameParts[intTable[0]], nameParts[intTable[1]], 3315111290401788043L);
        strings[intTable[1]] = decryptWithKey(nameParts[intTable[2]], nameParts[intTable[3]], -7616739239993968059L);
        strings[intTable[2]] = decryptWithKey(nameParts[intTable[4]], nameParts[intTable[5]], -3262607282000921925L);
        strings[intTable[3]] = decryptWithKey(nameParts[intTable[6]], nameParts[intTable[7]], -5596791617855064184L);
        strings[intTable[4]] = decryptWithKey(nameParts[intTable[8]], nameParts[intTable[9]], -8353201159141027338L);
        strings[intTable[5]] = decryptWithCallerKey(nameParts[intTable[10]], nameParts[intTable[11]], -3085728644306991028L);
        strings[intTable[6]] = decryptWithCallerKey(nameParts[intTable[12]], nameParts[intTable[13]], -1148904998446833356L);
        strings[intTable[7]] = decryptWithCallerKey(nameParts[intTable[14]], nameParts[intTable[15]], 1071133973033093094L);
        strings[intTable[8]] = decryptWithKey(nameParts[intTable[16]], nameParts[intTable[17]], -1254589418831210323L);
        strings[intTable[9]] = decryptWithKey(nameParts[intTable[18]], nameParts[intTable[19]], -7566855625695536910L);
        strings[intTable[10]] = decryptWithKey(nameParts[intTable[20]], nameParts[intTable[21]], 4738085678285885822L);
        strings[intTable[11]] = decryptWithCallerKey(nameParts[intTable[22]], nameParts[intTable[23]], 1715022851107883361L);
        strings[intTable[12]] = decryptWithKey(nameParts[intTable[24]], nameParts[intTable[25]], 3350964222356003562L);
        strings[intTable[13]] = decryptWithCallerKey(StringDecoder17.decodeCharsMinus127("", (byte) 92, 67), StringDecoder8.shiftBack127("", (byte) 92, 67), -5941452480914395282L);
        strings[intTable[14]] = decryptWithKey(StringDecoder7.decodeShift1212("", (byte) 92, 71), StringDecoder7.decodeShift127Alt("", (byte) 92, 65), -5793285572445203869L);
        strings[intTable[15]] = decryptWithCallerKey(StringDecoder21.decodeShiftedMid("", (byte) 92, 68), StringDecoder14.decodeOffset949Alt("", (byte) 92, 68), 3883792776292947189L);
        strings[intTable[16]] = decryptWithKey(StringDecoder19.shiftBack949Alt("", (byte) 92, 69), StringDecrypter2.decodeShift949A("", (byte) 92, 69), 989666383274615174L);
        strings[intTable[17]] = decryptWithKey(FallbackStringDecoder.decodeOffsetXL("", (byte) 92, 70), StringDecoder7.decodeShift1212("", (byte) 92, 71), -3326714355348700538L);
        // After this, calling initStrings again would fail on the null nameParts, so it runs once.
        nameParts = null;
    }

    static void initNameParts() {
        // Takes the file name recorded in the top frame of a fresh exception. Without that debug
        // information getFileName can return null, and class initialization then fails.
        String str = new Exception().getStackTrace()[intTable[0]].getFileName();
        // Keeps the text between a start marker and the last end marker and splits it with a
        // separator, giving the ordered pieces initStrings expects.
        nameParts = str.substring(str.indexOf(StringDecoder13.decodeIndexed949("", (byte) 114, 69)) + intTable[1],
                str.lastIndexOf(StringDecoder9.decodeOffsetXL("", (byte) 114, 70))).split(StringDecoder8.shiftBack1212("", (byte) 114, 70));
    }

    /**
     * Reads the legacy settings, opens the matching store and registers each stored account before
     * finishing the migration. Any throwable, checked or not, leaves this method unchanged through
     * sneakyThrow.
     */
    @Override
    protected void handleLogin(CommandSender4 sender) {
        try {
            File legacySettings = getDataFile();
            EncryptedFileConfig config = new EncryptedFileConfig(strings[intTable[0]], legacySettings);
            // A single config integer picks the backend: the table value selects SQL, and any
            // other value, including a missing one, selects the file store.
            boolean useSql = config.getInt(strings[intTable[1]]) == intTable[2];

            if (useSql) {
                String hostname = config.getString(strings[intTable[2]]);
                String databaseName = config.getString(strings[intTable[3]]);
                String username = config.getString(strings[intTable[4]]);
                String password = config.getString(strings[intTable[5]]);
                // The database field is replaced before initialize, so a failed connection leaves
                // this instance holding the new, unusable object.
                database = new SqlDatabase(hostname, databaseName, username, password);
                database.initialize();
            } else {
                File fileData = new File(getDataFile(), strings[intTable[6]]);
                database = new FileDatabase(fileData);
                database.initialize();
            }

            loadUserId(strings[intTable[7]]);

            // Try-with-resources closes the query even when the loop or a registration throws.
            try (SqlQuery sqlQuery = database.prepare(strings[intTable[8]])) {
                ResultSet resultSet = sqlQuery.resultSet;
                // Disabling the plugin stops the loop early, yet completeMigration still runs
                // afterwards.
                while (resultSet.next() && plugin.isEnabled()) {
                    String playerName = null;
                    try {
                        playerName = resultSet.getString(strings[intTable[9]]);
                        String password = resultSet.getString(strings[intTable[10]]);
                        String registrationDate = resultSet.getString(strings[intTable[11]]);
                        // The stored hash is a fixed prefix joined to the raw legacy password
                        // column.
                        String hash = strings[intTable[12]] + password;

                        registerPlayer(playerName, hash, registrationDate);
                    } catch (Exception ex) {
                        String detailError;

                        // A null name means the failure came while reading the name column, so the
                        // message cannot name a player.
                        if (playerName == null) {
                            detailError = strings[intTable[15]];
                        } else {
                            detailError = playerName + strings[intTable[16]];
                        }

                        PluginLogger.logPluginWarning(strings[intTable[13]] + type.getName() + strings[intTable[14]] + detailError + strings[intTable[17]]);
                    }
                }
            }

            completeMigration(plugin, sender);
        } catch (Throwable e) {
            // sneakyThrow never returns; the throw only satisfies the compiler.
            throw sneakyThrow(e);
        }
    }

    public LegacyDataMigrator(nLoginBukkit bukkit) {
        // Tags this migrator with the legacy source type, which the warning text later reports
        // through type.getName().
        super(bukkit, PluginConstants.LEGACY);
    }

    /**
     * Java binds + and - tighter than ^, so an entry such as a+b-c^d+e means (a+b-c)^(d+e); for
     * example 1+2^3+0 is 3^3, which is 0. Some entries are the lengths of helper-decoded strings,
     * so they depend on those helpers.
     */
    static void initIntTable() {
        intTable = new int[44];
        intTable[0] =  (0xa7 ^0xbc) & ~ (0x1e ^0x5);
        intTable[1] = (StringDecoder11.decodeOffset127Alt("", (byte) 33, 65).length());
        intTable[2] = (StringDecryptor9.decryptShift949Copy("", (byte) 33, 69).length());
        intTable[3] = (StringDecoderB.decodeLowAlt("", (byte) 33, 69).length());
        intTable[4] = 135+138-122+41^15+83-96+194;
        intTable[5] = 91+115-88+56^147+134-258+148;
        intTable[6] = 73+117-148+99^3+14-(-122)+0;
        intTable[7] = 0xc7 ^ 0xc0;
        intTable[8] = (0x77 ^0x1f^ (0xff ^0x9f));
        intTable[9] = 143+77-205+156^13+151-19+17;
        intTable[10] = 9 ^3;
        intTable[11] = 0x16 ^0x1d;
        intTable[12] = 29+39-(-5)+65^31+128-25+0;
        intTable[13] = 0x90 ^0x9d;
        intTable[14] = (0xdd ^0xbd^ (0x5f ^0x31));
        intTable[15] = 175+109-231+137^30+64-11+94;
        intTable[16] = 0x84 ^0x94;
        intTable[17] = (0x7c ^0x4c^ (0x72 ^0x53));
        intTable[18] = 0x1f ^0xd;
        intTable[19] = 0x5c ^0x4f;
        intTable[20] = (0x16 ^0x32^ (0x62 ^0x52));
        intTable[21] = 0x59 ^0x4c;
        intTable[22] = (0xd1 ^0xc4)^StringDecryptorAlt.decryptShift127("", (byte) 33, 65).length();
        intTable[23] = 0xbd ^0xaa;
        intTable[24] = 0x2d ^0x35;
        intTable[25] = (0x24 ^0x35^ (2 ^0xa));
        intTable[26] = (-StringDecoderA.decodeBaseAlt("", (byte) 33, 67).length());
        intTable[27] = 179+183-211+88^165+34-144+116;
        intTable[28] = 6+186-28+25^117+103-121+37;
        intTable[29] = 0x79 ^0x34;
        intTable[30] = 0x70 ^0x23;
        intTable[31] = 0x30 ^0x75;
        intTable[32] = 0xd2 ^0xbb;
        intTable[33] = 231+210-409+213^87+94-67+16;
        intTable[34] = (0x5b ^0x4a^ (0x6d ^0x1a));
        intTable[35] = (0xbb ^0x89^ (0x53 ^0x12));
        intTable[36] = 73+84-82+135^113+141-118+50;
        intTable[37] = 0x67 ^0xb;
        intTable[38] = 0xf2 ^0xb0;
        intTable[39] = 0x27 ^0x48;
        intTable[40] = (0x1f ^0x38^ (0x22 ^0x37));
        intTable[41] = 0x25 ^0x1c;
        intTable[42] = 70+50-34+158^65+150-185+165;
        intTable[43] = 131+53-135+117^15+58-(-74)+7;
    }

    /**
     * Because of type erasure the cast to T is unchecked, so the original throwable is rethrown as
     * is. This bypasses checked-exception declarations.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
