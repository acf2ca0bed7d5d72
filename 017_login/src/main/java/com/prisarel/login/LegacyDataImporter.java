/*
 * Imports player email records into the plugin, either from a MySQL database described by a
 * settings file or, when a settings flag is off, from a key-value file whose keys are player UUIDs
 * and whose values are emails. Each record's UUID is resolved to a player name through the server,
 * and a record reaches handleEntry only when both values and the name are present. Setting keys,
 * queries, column names and log fragments are read from the static strings table. The static
 * initializer fills it once, in an order where each step reads the previous step's output: the
 * constants table, then the encoded strings, then the decrypted texts.
 */
package com.prisarel.login;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Runs as a plugin task registered under the LEGACY_IMPORTER import source, and is handed the
 * plugin it reads the server and enabled state from.
 */
public class LegacyDataImporter extends AbstractPluginTask {

    public LegacyDataImporter(nLogin plugin) {
        super(plugin, ImportSource.LEGACY_IMPORTER);
    }

    @Override
    protected void execute(Nameable sender) throws SQLException {
        File file = getSourceFolder();
        AuthSession fileConfig = new AuthSession(strings[0], file);
        // The flag chooses between the database branch and the flat-file branch, and exactly one
        // of them runs.
        if (fileConfig.getFlag(strings[1])) {
            String host = fileConfig.getStringOrNull(strings[2]);
            String port = fileConfig.getStringOrNull(strings[3]);
            String user = fileConfig.getStringOrNull(strings[4]);
            String pass = fileConfig.getStringOrNull(strings[5]);
            // The connection is assigned before connect, countRows and prepare are called.
            database = new MysqlDatabase(host, port, user, pass);
            database.connect();
            countRows(strings[6]);
            try (ResultHolder resultSet = database.prepare(strings[7])) {
                // Rows are read until the result set runs out or the plugin is disabled, so a
                // shutdown in mid-import leaves the remaining rows unprocessed.
                while (resultSet.resultSet.next() && plugin.isEnabled()) {
                    // Declared outside the try so the warning can tell a failure before the UUID
                    // column was read (null) from a failure for a known UUID.
                    String uuid = null;
                    try {
                        uuid = resultSet.resultSet.getString(strings[8]);
                        String email = resultSet.resultSet.getString(strings[9]);
                        importPlayer(uuid, email);
                    } catch (Exception ex) {
                        // A failing row only logs a warning and the loop goes on to the next row.
                        LoginLogger.logWarning(strings[10] + source.getName() + strings[11] + (uuid == null ? strings[12] : uuid + strings[13]) + strings[14]);
                    }
                }
            }
        } else {
            AuthSession emailsFile = new AuthSession(strings[15], file);
            // Each top-level key is taken as a player UUID and its value as that player's email.
            Set<String> players = emailsFile.readKeySet("");
            for (String player : players) {
                try {
                    // A null value is passed on as is, and importPlayer then skips the entry.
                    importPlayer(player, emailsFile.getStringOrNull(player));
                } catch (Exception ex) {
                    LoginLogger.logWarning(strings[16] + source.getName() + strings[17] + (player == null ? strings[18] : player + strings[19]) + strings[20]);
                }
            }
        }
        // Runs after either branch completes, but an SQLException from the database branch leaves
        // the method before it is reached.
        dispatchTask(plugin, sender);
    }

    /**
     * Entries with a null UUID or email are skipped without error. A malformed UUID makes
     * UUID.fromString throw IllegalArgumentException, which both callers catch and log. A UUID the
     * server has no name for yields a null name, and that entry is dropped.
     */
    final void importPlayer(String player, String email) {
        if (player != null && email != null) {
            UUID uuid = UUID.fromString(player);
            String name = plugin.getBukkitServer().getOfflinePlayer(uuid).getName();
            if (name != null) {
                handleEntry(name, email, null);
            }
        }
    }

    // Decrypts an encoded string; the key is derived from the seed and the given key text.
    public static String decryptAes(String data, String key, long seed) {
        try {
            // The cipher and digest algorithm names are assembled byte by byte from the constants
            // table, in shuffled index order, and only the finished strings are used.
            byte[] cipherName = new byte[constants[8]];
            Charset charset = StandardCharsets.UTF_8;
            cipherName[constants[5]] = (byte) constants[28];
            cipherName[constants[3]] = (byte) constants[29];
            byte[] digestName = new byte[constants[3]];
            cipherName[constants[4]] = (byte) constants[30];
            digestName[constants[1]] = (byte) constants[31];
            digestName[constants[2]] = (byte) constants[32];
            cipherName[constants[6]] = (byte) constants[33];
            cipherName[constants[7]] = (byte) constants[34];
            digestName[constants[0]] = (byte) constants[35];
            String digestAlgorithm = new String(digestName, charset);
            cipherName[constants[1]] = (byte) constants[36];
            cipherName[constants[0]] = (byte) constants[37];
            cipherName[constants[2]] = (byte) constants[38];
            String cipherAlgorithm = new String(cipherName, charset);
            // The secret key is the digest of the seed's decimal text followed by the key text, so
            // seed -45 with key "ab" hashes the text "-45ab".
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm)
                    .digest((seed + key).getBytes(charset)), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // The cipher mode is also taken from the constants table.
            cipher.init(constants[2], keySpec);
            int length = data.length();
            char[] digits = new char[constants[2]];
            digits[constants[0]] = (char) constants[39];
            digits[constants[1]] = (char) constants[40];
            String divisorText = new String(digits);
            int offset = constants[41];
            // a marker in the first character selects a two-digit start index at the end instead of a one-digit one
            boolean marked = data.charAt(length + length * constants[42])
                    == (char) (constants[43] / (Integer.parseInt(divisorText) + constants[1]) * constants[10] + constants[9]) + offset;
            int suffixLength = marked ? constants[2] : constants[2] - constants[1];
            // The trailing one or two digits give the index where the encoded body starts, so a
            // suffix reading 7 makes the body begin at index 7.
            int start = Integer.parseInt(data.substring(length - suffixLength));
            String body = data.substring(start);
            // The body's leading characters up to the constants offset and its trailing digit
            // suffix are removed, and what remains is Base64 text.
            byte[] encoded = body.substring(constants[1], body.length() - suffixLength).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encoded)), charset);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    // Decrypts an encoded string whose characters are first unmasked with the calling class name.
    public static String decryptClassKeyed(String data, String key, long seed) {
        try {
            // Reads the caller's class name from the current stack, so the unmasking depends on
            // which class invokes this method.
            StackTraceElement caller = Thread.currentThread().getStackTrace()[constants[2]];
            String cls = caller.getClassName();
            // The unmodified seed is kept because the key derivation below uses it, while the mask
            // uses the mixed seed.
            long originalSeed = seed;
            int lengthRemainder = data.length() % constants[5];
            String className = cls != null ? cls : "";
            // The mask seed mixes the seed with the data length remainder and the caller class's
            // name hash.
            seed = originalSeed ^ (lengthRemainder + className.hashCode());
            char[] chars = new char[data.length()];
            // The index is incremented before each use, so the first character is masked with the
            // start value plus one.
            int index = constants[42];
            for (char c : data.toCharArray()) {
                index++;
                // Each character is XORed with its position and the seed, and the cast to char
                // keeps only the low 16 bits.
                chars[index] = (char) (int) (c ^ index ^ seed);
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] digestName = new byte[constants[3]];
            digestName[constants[1]] = (byte) constants[31];
            digestName[constants[2]] = (byte) constants[32];
            String unmasked = new String(chars);
            digestName[constants[0]] = (byte) constants[35];
            String digestAlgorithm = new String(digestName, charset);
            byte[] cipherName = new byte[constants[3]];
            cipherName[constants[2]] = (byte) constants[44];
            cipherName[constants[0]] = (byte) constants[31];
            cipherName[constants[1]] = (byte) constants[45];
            String cipherAlgorithm = new String(cipherName, charset);
            // Arrays.copyOf cuts the digest to the length in the constants table, or pads it with
            // zero bytes if the digest is shorter.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm)
                    .digest((originalSeed + key).getBytes(charset)), constants[8]), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(constants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(unmasked.getBytes(charset))), charset);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Holds the raw encoded texts only during class initialization, and decryptStrings clears it
     * at the end.
     */
    static String[] encodedStrings;
    /**
     * The decrypted texts that execute reads by fixed index.
     */
    static String[] strings;
    /**
     * Index and value table that every other static step and both decrypt methods read, so it must
     * be filled first.
     */
    static int[] constants;

    static {
        // The order is required because loadEncodedStrings and decryptStrings both index through
        // constants, and decryptStrings reads encodedStrings.
        initConstants();
        loadEncodedStrings();
        decryptStrings();
    }

    /**
     * Every value comes from XOR and arithmetic on literals or from lengths of StringDecoder7
     * results. In the mixed forms, + and - bind tighter than ^, so each is the XOR of two sums.
     */
    static void initConstants() {
        constants = new int[46];
        constants[0] = (0xcf ^ 0xc1) & ~(8 ^ 6);
        constants[1] = StringDecoder7.A("", (byte) 13, 65).length();
        constants[2] = StringDecoder7.E("", (byte) 13, 69).length();
        constants[3] = StringDecoder7.C("", (byte) 13, 67).length();
        constants[4] = 0x51 ^ 0x55;
        constants[5] = 0x7a ^ 0x7f;
        constants[6] = 0x67 ^ 0x61;
        constants[7] = 0x43 ^ 0x7a ^ (0x59 ^ 0x67);
        constants[8] = 0x5b ^ 0x53;
        constants[9] = 84 + 25 - 93 + 171 ^ 154 + 167 - 294 + 151;
        constants[10] = 0xb1 ^ 0xbb;
        constants[11] = 0xc1 ^ 0x92 ^ (0x61 ^ 0x39);
        constants[12] = 0xac ^ 0xa0;
        constants[13] = 147 + 127 - 237 + 123 ^ 170 + 128 - 291 + 166;
        constants[14] = 0xb9 ^ 0xb7;
        constants[15] = 24 + 25 - -73 + 16 ^ 28 + 45 - -37 + 23;
        constants[16] = 0xd7 ^ 0xc7;
        constants[17] = 0xf9 ^ 0xaf ^ (0x75 ^ 0x32);
        constants[18] = 0xa4 ^ 0xb6;
        constants[19] = 0x69 ^ 0x7a;
        constants[20] = 74 + 109 - 126 + 125 ^ 151 + 64 - 198 + 145;
        constants[21] = 5 + 33 - 19 + 121 ^ 34 + 126 - 51 + 44;
        constants[22] = 44 + 77 - 61 + 109 ^ 74 + 2 - -84 + 31;
        constants[23] = 0xa0 ^ 0xb7;
        constants[24] = 0xf8 ^ 0xb2 ^ (0xca ^ 0x98);
        constants[25] = 0x40 ^ 0x4a ^ (0x48 ^ 0x5b);
        constants[26] = 0x40 ^ 0x5a;
        constants[27] = 0x72 ^ 0x6f ^ (0x95 ^ 0x93);
        constants[28] = 0x74 ^ 0x1d;
        constants[29] = 0x1e ^ 0x3f ^ (0x26 ^ 0x70);
        constants[30] = 0x24 ^ 0x42;
        constants[31] = 0x5a ^ 0x1e;
        constants[32] = 0x2c ^ 7 ^ (0xbf ^ 0xa1);
        constants[33] = 0x48 ^ 0x3b;
        constants[34] = 0x5e ^ 0xb ^ (0x74 ^ 0x49);
        constants[35] = 173 + 149 - 302 + 175 ^ 23 + 116 - -1 + 2;
        constants[36] = StringDecoder7.D("", (byte) 13, 68).length() ^ (0xf2 ^ 0x9c);
        constants[37] = 0xc7 ^ 0x9a ^ (0x78 ^ 0x67);
        constants[38] = 0x2e ^ 0x41;
        constants[39] = 0x24 ^ 0x51 ^ (0xcd ^ 0x8a);
        constants[40] = 0x5d ^ 0x64;
        constants[41] = 0x26 ^ 0x11;
        constants[42] = -StringDecoder7.F("", (byte) 13, 70).length();
        constants[43] = 0x9a ^ 0xc4 ^ (0x5f ^ 0x3d);
        constants[44] = 138 + 98 - 51 + 13 ^ 122 + 101 - 98 + 24;
        constants[45] = 0x83 ^ 0xc6;
    }

    // The encoded strings are carried in this class's source file name.
    static void loadEncodedStrings() {
        // Takes the source file name of a stack frame of a freshly created exception.
        String fileName = new Exception().getStackTrace()[constants[0]].getFileName();
        // The texts lie between a start marker and the last occurrence of an end marker, and are
        // split on a separator, all three produced by StringDecoder7.
        encodedStrings = fileName.substring(fileName.indexOf(StringDecoder7.G("", (byte) 10, 71)) + constants[1],
                fileName.lastIndexOf(StringDecoder7.A("", (byte) 10, 65)))
                .split(StringDecoder7.F("", (byte) 10, 70));
    }

    static void decryptStrings() {
        // The table size comes from the constants table and must cover every index assigned below.
        strings = new String[constants[21]];
        // Each entry takes a data text and a key text from adjacent encodedStrings slots, plus its
        // own seed, and goes through one of the two decrypt methods.
        strings[constants[0]] = decryptClassKeyed(encodedStrings[constants[0]], encodedStrings[constants[1]], 4389866494245141589L);
        strings[constants[1]] = decryptAes(encodedStrings[constants[2]], encodedStrings[constants[3]], -4536758939563562766L);
        strings[constants[2]] = decryptAes(encodedStrings[constants[4]], encodedStrings[constants[5]], -6461827692452939992L);
        strings[constants[3]] = decryptClassKeyed(encodedStrings[constants[6]], encodedStrings[constants[7]], -6108673822142938604L);
        strings[constants[4]] = decryptAes(encodedStrings[constants[8]], encodedStrings[constants[9]], -1183759343403215284L);
        strings[constants[5]] = decryptAes(encodedStrings[constants[10]], encodedStrings[constants[11]], -3005230662668449402L);
        strings[constants[6]] = decryptClassKeyed(encodedStrings[constants[12]], encodedStrings[constants[13]], 8542831388541251961L);
        strings[constants[7]] = decryptAes(encodedStrings[constants[14]], encodedStrings[constants[15]], 6803471470644605240L);
        strings[constants[8]] = decryptAes(encodedStrings[constants[16]], encodedStrings[constants[17]], -9163910225808292723L);
        strings[constants[9]] = decryptAes(encodedStrings[constants[18]], encodedStrings[constants[19]], 1765564536866044968L);
        strings[constants[10]] = decryptClassKeyed(encodedStrings[constants[20]], encodedStrings[constants[21]], 2060332160966156132L);
        strings[constants[11]] = decryptAes(encodedStrings[constants[22]], encodedStrings[constants[23]], -8036849816333495929L);
        strings[constants[12]] = decryptClassKeyed(encodedStrings[constants[24]], encodedStrings[constants[25]], -4744894780292493787L);
        strings[constants[13]] = decryptClassKeyed(encodedStrings[constants[26]], encodedStrings[constants[27]], -6693090417246561832L);
        // The remaining entries take their data and key texts directly from StringDecoder7 instead
        // of encodedStrings.
        strings[constants[14]] = decryptClassKeyed(StringDecoder7.G("", (byte) 69, 71),
                StringDecoder7.C("", (byte) 69, 67), 389302681517948406L);
        strings[constants[15]] = decryptAes(StringDecoder7.D("", (byte) 69, 68),
                StringDecoder7.G("", (byte) 69, 71), 3988041603378986466L);
        strings[constants[16]] = decryptClassKeyed(StringDecoder7.D("", (byte) 69, 68),
                StringDecoder7.F("", (byte) 69, 70), 7900513561684788004L);
        strings[constants[17]] = decryptClassKeyed(StringDecoder7.E("", (byte) 69, 69),
                StringDecoder7.E("", (byte) 69, 69), -4515349292374924981L);
        strings[constants[18]] = decryptAes(StringDecoder7.F("", (byte) 69, 70),
                StringDecoder7.E("", (byte) 69, 69), 5379901215682444565L);
        strings[constants[19]] = decryptClassKeyed(StringDecoder7.F("", (byte) 69, 70),
                StringDecoder7.D("", (byte) 69, 68), -5028923475165551825L);
        strings[constants[20]] = decryptAes(StringDecoder7.E("", (byte) 69, 69),
                StringDecoder7.D("", (byte) 69, 68), 3249468938804933022L);
        // Releasing the encoded texts means decryptStrings can run only once, since a second call
        // would index a null array.
        encodedStrings = null;
    }
}
