/*
 * Sets up the login plugin's storage from a config file and imports every account record from it
 * at startup, then hands control to the normal start routine. Before any instance exists, a static
 * block fills an integer table, cuts encrypted text pieces out of a stack frame's file name, and
 * decrypts them into a string table. Every literal the class uses (config keys, defaults, the
 * query, JSON field names, log text) is read from that table by an index taken from the integer
 * table. So initConstants must run first, and initStrings must run after initFileParts.
 */
package com.prisarel.login;

import com.prisarel.libs.json.JSONObject;
import com.prisarel.login.bukkit.nLoginBukkit;
import lombok.SneakyThrows;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Subclass of LoginSession5 whose only override, handleLogin, creates the database and imports
 * each row of one query before delegating to onPluginStart.
 */
public class AccountMigrator extends LoginSession5 {

    /**
     * Decrypted texts, indexed through constants; entries stay null where decryption failed.
     */
    static String[] strings;
    /**
     * Encrypted pieces split from a file name; read only by initStrings.
     */
    static String[] rawStrings;
    /**
     * Index and parameter table shared by every static method here, so it has to be filled before
     * anything else runs.
     */
    static int[] constants;

    static {
        // The order is required: the next two calls index into constants, and initStrings reads
        // rawStrings.
        initConstants();
        initFileParts();
        initStrings();
    }

    public AccountMigrator(nLoginBukkit bukkit) {
        super(bukkit, PluginConstants.PLUGIN_KEY);
    }

    // the encrypted string parts are carried in this class's source file name
    static void initFileParts() {
        // A new exception's stack trace gives the file name of the frame at index constants[0]; if
        // that frame has no file name, the substring call below throws and class initialization
        // fails.
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        // Keeps the text after the first marker, skipping constants[1] characters past it, up to
        // the last marker, and splits it into pieces on a separator; all three markers come from
        // decoder calls.
        rawStrings = fileName.substring(fileName.indexOf(CharShiftCipher.unshiftChars127("", (byte) 102, 65)) + constants[1], fileName.lastIndexOf(LookupStringDecoder.shiftBack949("", (byte) 102, 69))).split(StringDecryptorAlt.decryptShift127Copy("", (byte) 102, 67));
    }

    static void initConstants() {
        // Each slot is a fixed bitwise or arithmetic expression or the length of a decoder's
        // result, so the values are only known at run time.
        constants = new int[46];
        constants[0] = (0x3b ^ 0x64) & ~(0xc6 ^ 0x99);
        constants[1] = StringDecoder7.decodeShift127Alt("", (byte) 65, 65).length();
        constants[2] = ShiftDecoder.decodeShift127("", (byte) 65, 67).length();
        constants[3] = StringDecoder11.decodeOffset1212("", (byte) 65, 70).length();
        constants[4] = 0x3a ^ 0x27 ^ (0x37 ^ 0x2e);
        constants[5] = 0xa8 ^ 0xad;
        constants[6] = 0x11 ^ 0x7c ^ (0xd5 ^ 0xbe);
        constants[7] = 0x3a ^ 0x3d;
        // Here + and - bind tighter than ^, so both sums are computed first and then XORed.
        constants[8] = 28 + 66 - 16 + 76 ^ 118 + 21 - 7 + 14;
        constants[9] = 0x2b ^ 0x5b ^ (0xd8 ^ 0xa1);
        constants[10] = 0x7a ^ 0x39 ^ (0x54 ^ 0x1d);
        constants[11] = 0x6b ^ 0x60;
        constants[12] = 81 + 142 - 198 + 145 ^ 25 + 16 - -72 + 53;
        constants[13] = 0x53 ^ 0x3b ^ (0xe2 ^ 0x87);
        constants[14] = 0xcd ^ 0xc3;
        constants[15] = 0x28 ^ 0x27;
        constants[16] = 0xf1 ^ 0x97 ^ (0xcb ^ 0xbd);
        constants[17] = 0x17 ^ 6;
        constants[18] = 169 + 0 - 2 + 11 ^ 96 + 41 - 66 + 89;
        constants[19] = 0xf8 ^ 0x86 ^ (0x77 ^ 0x1a);
        constants[20] = 64 + 33 - 29 + 98 ^ 141 + 57 - 68 + 48;
        constants[21] = 0x19 ^ 0xc;
        constants[22] = 0x60 ^ 0x76;
        constants[23] = 0x3b ^ 0x2c;
        constants[24] = 6 ^ 0x1e;
        constants[25] = 7 ^ 0x68 ^ (0x2a ^ 0x5c);
        constants[26] = 0x6a ^ 0x70;
        constants[27] = 0x2a ^ 0x70 ^ (0x1d ^ 0x5c);
        constants[28] = 0x18 ^ 0x3c ^ (0x59 ^ 0x14);
        constants[29] = 0xd1 ^ 0xa6;
        constants[30] = 0x54 ^ 0x32;
        constants[31] = 154 + 190 - 206 + 116 ^ 2 + 55 - -111 + 18;
        constants[32] = 0x47 ^ 0x72;
        constants[33] = 0x46 ^ 0x35;
        constants[34] = 0x7f ^ 0x17;
        constants[35] = 0x65 ^ 0x7f ^ (0x73 ^ 0x24);
        constants[36] = 0x41 ^ 0x2d;
        constants[37] = 151 + 26 - 0 + 71 ^ 141 + 140 - 160 + 65;
        constants[38] = 52 + 131 - 108 + 174 ^ 120 + 17 - 24 + 37;
        constants[39] = 0x82 ^ 0xb0;
        constants[40] = 0x70 ^ 0x49;
        constants[41] = 34 + 43 - -82 + 21 ^ 57 + 51 - 43 + 66;
        // Negated length; decryptString starts its write index here and pre-increments it, so the
        // first character is written at constants[42] + 1.
        constants[42] = -StringDecoder19.shiftBack1212Alt("", (byte) 65, 71).length();
        constants[43] = 0xf6 ^ 0x94 ^ (0xcd ^ 0x93);
        constants[44] = 0x45 ^ 0x16;
        constants[45] = 13 + 202 - 170 + 166 ^ 102 + 109 - 88 + 27;
    }


    static void initStrings() {
        // Sized by constants[27]; slots constants[0] through constants[26] are filled below.
        strings = new String[constants[27]];
        // Each slot decrypts a (value, secret) pair with its own long key, using one of two
        // decryptors; the first twelve pairs come from rawStrings.
        strings[constants[0]] = decryptString(rawStrings[constants[0]], rawStrings[constants[1]], -8709557502436959859L);
        strings[constants[1]] = decryptLengthPrefixed(rawStrings[constants[2]], rawStrings[constants[3]], -8077459979199397202L);
        strings[constants[2]] = decryptString(rawStrings[constants[4]], rawStrings[constants[5]], -1569476330960250816L);
        strings[constants[3]] = decryptLengthPrefixed(rawStrings[constants[6]], rawStrings[constants[7]], -2359728096508454094L);
        strings[constants[4]] = decryptString(rawStrings[constants[8]], rawStrings[constants[9]], 1827465183145569798L);
        strings[constants[5]] = decryptString(rawStrings[constants[10]], rawStrings[constants[11]], 1691655519209826369L);
        strings[constants[6]] = decryptLengthPrefixed(rawStrings[constants[12]], rawStrings[constants[13]], 4611961583875111295L);
        strings[constants[7]] = decryptLengthPrefixed(rawStrings[constants[14]], rawStrings[constants[15]], 3146926643942406482L);
        strings[constants[8]] = decryptString(rawStrings[constants[16]], rawStrings[constants[17]], -2919259334560326630L);
        strings[constants[9]] = decryptLengthPrefixed(rawStrings[constants[18]], rawStrings[constants[19]], -8053628149950431804L);
        strings[constants[10]] = decryptLengthPrefixed(rawStrings[constants[20]], rawStrings[constants[21]], -6376101628758145534L);
        strings[constants[11]] = decryptString(rawStrings[constants[22]], rawStrings[constants[23]], 1188327936066889037L);
        // From here on, each value and secret comes from a decoder call instead of rawStrings.
        strings[constants[12]] = decryptString(StringDecoder10.decodeOffset949("", (byte) 6, 68), StringDecoder17.decodeCharsMinus949("", (byte) 6, 69), 6838572246747835692L);
        strings[constants[13]] = decryptLengthPrefixed(StringUnshifter.unshiftOffset1212Alt("", (byte) 6, 70), ShiftDecoder.decodeShift949("", (byte) 6, 68), -5739351197320999685L);
        strings[constants[14]] = decryptString(StringDecoder10.decodeOffset949("", (byte) 6, 68), StringCipherUtils.unshiftCharsByOffset949("", (byte) 6, 68), -4550769175055329022L);
        strings[constants[15]] = decryptLengthPrefixed(StringDecoder13.decodeIndexed127Alt("", (byte) 6, 65), FallbackStringDecoder.decodeOffsetSmallAlt("", (byte) 6, 67), 4362519070914552577L);
        strings[constants[16]] = decryptString(StringDecoder15.decodeWithOffset1212("", (byte) 6, 70), StringDecoder19.shiftBack1212("", (byte) 6, 70), -7695094326817982392L);
        strings[constants[17]] = decryptLengthPrefixed(StringDecoder7.decodeShift127Alt("", (byte) 6, 65), StringDecoder19.shiftBack127("", (byte) 6, 67), -3621686840659153966L);
        strings[constants[18]] = decryptLengthPrefixed(ShiftDecoder.decodeShift949Alt("", (byte) 6, 69), StringDecoder21.decodeShiftedMid("", (byte) 6, 68), 6329472614025873013L);
        strings[constants[19]] = decryptLengthPrefixed(StringDecoder12.decodeShift1212Alt("", (byte) 6, 71), CharShiftCipher.unshiftBytes949("", (byte) 6, 69), -2590963447263716572L);
        strings[constants[20]] = decryptString(StringDecoder17.decodeCharsMinus127("", (byte) 6, 67), StringDecoder19.shiftBack1212Alt("", (byte) 6, 71), -9108329852521531013L);
        strings[constants[21]] = decryptLengthPrefixed(StringDecoder12.decodeShift127Alt("", (byte) 6, 67), StringDecoder.decodeAsciiA("", (byte) 6, 67), -1445959724340687678L);
        strings[constants[22]] = decryptLengthPrefixed(StringDecoder18.shiftDecode1212("", (byte) 6, 70), StringDecoder7.decodeShift949Alt("", (byte) 6, 69), -3034818720804458521L);
        strings[constants[23]] = decryptString(ShiftDecoder.decodeShift1212("", (byte) 6, 71), StringCipherUtils.unshiftCharsByOffset127("", (byte) 6, 67), -1854021552855022500L);
        strings[constants[24]] = decryptString(StringDecoder9.decodeOffsetLarge("", (byte) 6, 68), StringDecoder17.decodeLegacyCharsMinus127("", (byte) 6, 65), 6713422327999349727L);
        strings[constants[25]] = decryptLengthPrefixed(StringDecoder12.decodeShift127Alt("", (byte) 6, 67), StringDecoder6.unshiftBy949Alt("", (byte) 6, 68), 6338318310284451106L);
        strings[constants[26]] = decryptLengthPrefixed(StringDecoder14.decodeOffset949Alt("", (byte) 6, 68), StringDecryptorAlt.decryptShift127Copy("", (byte) 6, 67), 8666684708980671012L);
        // Drops the pieces once every slot is filled.
        rawStrings = null;
    }

    @Override
    @SneakyThrows
    protected void handleLogin(LoginSender sender) {
        // The config file and the file-based store both sit in this data folder.
        File dataFolder = getDataFile();
        ConfigFile config = new ConfigFile(strings[constants[0]], dataFolder);
        // The storage type, with a fallback default when the key is absent.
        String type = config.getString(strings[constants[1]], strings[constants[2]]);
        // One storage type is refused outright, before any connection is opened.
        if (strings[constants[3]].equals(type)) {
            throw new UnsupportedOperationException(strings[constants[4]]);
        }

        // Any other type value that does not match takes the SQL branch.
        boolean file = strings[constants[5]].equals(type);
        if (file) {
            File directory = new File(dataFolder, strings[constants[6]]);
            database = new FileDatabase(directory);
        } else {
            String host = config.getString(strings[constants[7]], strings[constants[8]]);
            // This local shadows the database field, which is why the next assignment uses
            // this.database.
            String database = config.getString(strings[constants[9]]);
            String username = config.getString(strings[constants[10]]);
            String password = config.getString(strings[constants[11]]);
            this.database = new SqlDatabase(host, database, username, password);
        }

        // Has to run before prepare is called on the database below.
        database.initialize();
        loadUserId(strings[constants[12]]);
        // Try-with-resources closes the query when the loop ends or throws.
        try (SqlQuery rs = database.prepare(strings[constants[13]])) {
            // The loop stops early if the plugin is disabled, leaving the remaining rows unread.
            while (rs.resultSet.next() && plugin.isEnabled()) {
                // Stays null until the name is parsed, so the warning below can tell whether the
                // row failed before or after that point.
                String username = null;
                try {
                    // One column of each row holds a JSON object with the name, a premium flag, a
                    // hash and, for non-premium rows, an id.
                    JSONObject element = new JSONObject(rs.resultSet.getString(strings[constants[14]]));
                    username = element.getString(strings[constants[15]]);
                    boolean premiumVerified = element.getBoolean(strings[constants[16]]);
                    String hash = element.getString(strings[constants[17]]);
                    if (premiumVerified) {
                        AccountData accountData = AccountData.of(username);
                        // Only an existing account that is not yet enabled gets logged in;
                        // attempts grows by constants[1] per such account.
                        if (accountData != null) {
                            if (!accountData.isEnabled()) {
                                accountData.login(username, hash);
                                attempts += constants[1];
                            }
                        } else {
                            // No account for a premium name is treated as a row failure and ends
                            // up in the catch below.
                            throw new RuntimeException(String.valueOf(strings[constants[18]] + username + strings[constants[19]]));
                        }
                    } else {
                        String id = element.getString(strings[constants[20]]);
                        // Non-premium rows are registered under a prefixed form of their stored
                        // id.
                        String internalId = strings[constants[21]] + id;
                        registerPlayer(username, internalId, hash);
                    }
                } catch (Exception e) {
                    // Each failed row is logged as a warning and skipped, so one bad row does not
                    // stop the import.
                    ConsoleLogger.logPluginWarning(strings[constants[22]] + source.getName() + strings[constants[23]] + (username == null ? strings[constants[24]] : username + strings[constants[25]]) + strings[constants[26]]);
                }
            }
        }

        // Runs only after the loop ends or the plugin is disabled.
        onPluginStart(plugin, sender);
    }

    // xor-unmasks the value with a seed from the key and the caller's class name, then decrypts it
    public static String decryptString(final String encoded, final String secret, final long initialKey) {
        try {
            // The class name of the frame at index constants[2] goes into the seed, so the same
            // arguments yield different text depending on which class is on the stack.
            StackTraceElement element = Thread.currentThread().getStackTrace()[constants[2]];
            element.getLineNumber();
            String name = element.getClassName();
            long key = initialKey;
            long seed = key;
            // stage is the encoded length reduced modulo constants[5], and it is added to the
            // name's hash before being XORed into the seed.
            int stage = encoded.length();
            stage %= constants[5];
            seed ^= stage + (name != null ? name : "").hashCode();
            char[] chars = new char[encoded.length()];
            int next = constants[42];

            for (char c : encoded.toCharArray()) {
                // Each character is XORed with its index XORed with the long seed; the cast back
                // to char keeps only the low 16 bits.
                chars[++next] = (char) (c ^ (next ^ seed));
            }

            Charset utf8 = StandardCharsets.UTF_8;
            // The digest and cipher names are assembled from byte values in the table; slots left
            // unset stay zero.
            byte[] digestNameBytes = new byte[constants[3]];
            digestNameBytes[constants[1]] = (byte) constants[31];
            digestNameBytes[constants[2]] = (byte) constants[32];
            new String(digestNameBytes, utf8);
            String text = new String(chars);
            digestNameBytes[constants[0]] = (byte) constants[35];
            String hashAlgorithm = new String(digestNameBytes, utf8);
            byte[] cipherNameBytes = new byte[constants[3]];
            cipherNameBytes[constants[2]] = (byte) constants[44];
            cipherNameBytes[constants[0]] = (byte) constants[31];
            cipherNameBytes[constants[1]] = (byte) constants[45];
            String transformation = new String(cipherNameBytes, utf8);
            // key + secret concatenates the long's decimal form with the secret; Arrays.copyOf
            // cuts the digest, or pads it with zero bytes, to constants[8] bytes.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest
                    .getInstance(hashAlgorithm)
                    .digest(String.valueOf(key + secret).getBytes(utf8)), constants[8]), transformation);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(constants[2], keySpec);
            byte[] decoded = text.getBytes(utf8);
            // The unmasked text must be valid Base64, otherwise decode throws.
            byte[] decrypted = Base64.getDecoder().decode(decoded);
            byte[] finalBytes = cipher.doFinal(decrypted);
            return new String(finalBytes, utf8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    // the value ends with the length of its prefix; the payload between prefix and suffix is decrypted
    public static String decryptLengthPrefixed(final String value, final String secret, final long key) {
        try {
            // Same scheme as decryptString, but with no XOR unmasking and no dependence on the
            // caller.
            byte[] cipherNameBytes = new byte[constants[8]];
            Charset utf8 = StandardCharsets.UTF_8;
            cipherNameBytes[constants[5]] = (byte) constants[28];
            cipherNameBytes[constants[3]] = (byte) constants[29];
            byte[] digestNameBytes = new byte[constants[3]];
            cipherNameBytes[constants[4]] = (byte) constants[30];
            digestNameBytes[constants[1]] = (byte) constants[31];
            digestNameBytes[constants[2]] = (byte) constants[32];
            cipherNameBytes[constants[6]] = (byte) constants[33];
            cipherNameBytes[constants[7]] = (byte) constants[34];
            new String(digestNameBytes, utf8);
            digestNameBytes[constants[0]] = (byte) constants[35];
            String hashAlgorithm = new String(digestNameBytes, utf8);
            cipherNameBytes[constants[1]] = (byte) constants[36];
            cipherNameBytes[constants[0]] = (byte) constants[37];
            cipherNameBytes[constants[2]] = (byte) constants[38];
            String transformation = new String(cipherNameBytes, utf8);
            // Unlike decryptString, the whole digest is used as the key, with no truncation.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(hashAlgorithm).digest(String.valueOf(key + secret).getBytes(utf8)), transformation);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(constants[2], keySpec);
            // The result sets how many trailing characters hold the prefix length: constants[2]
            // when true, or one fewer when false.
            boolean check = value.charAt(value.length() + value.length() * constants[42]) == ((char) ((constants[43] / (Integer.parseInt(String.valueOf((char) constants[39]) + (char) constants[40]) + constants[1]) * constants[10] + constants[9]) + (constants[41])));
            // The trailing digits are parsed as a count of leading characters to drop; for
            // example, if the width is 2 and the value ends in 05, substring(5) drops the first
            // five characters.
            String strippedValue = value.substring(Integer.parseInt(value.substring(value.length() - (check ? constants[2] : (constants[2] - constants[1])))));
            // Then constants[1] more characters are dropped from the front, and the digit suffix
            // is cut from the end, leaving the Base64 payload.
            String text = strippedValue.substring(constants[1], strippedValue.length() - (check ? constants[2] : (constants[2] - constants[1])));
            byte[] decoded = text.getBytes(utf8);
            byte[] decrypted = Base64.getDecoder().decode(decoded);
            byte[] finalBytes = cipher.doFinal(decrypted);
            return new String(finalBytes, utf8);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a non-numeric suffix, prints the trace and yields null.
            return null;
        }
    }
}
