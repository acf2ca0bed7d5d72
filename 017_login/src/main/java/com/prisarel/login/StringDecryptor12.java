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

import lombok.SneakyThrows;

/**
 * Extends LoginSession5 to import accounts from another plugin's database. Its text constants are
 * stored encrypted and are turned into plain strings once, when the class loads.
 */
public class StringDecryptor12 extends LoginSession5 {

    /**
     * Integer constants used as array indexes, sizes, byte values and cipher mode. Every other
     * static member reads from this table, so it must be filled first.
     */
    static int[] intConstants;

    /**
     * Plain strings produced at class load and read by handleLogin by index. An entry is null if
     * its decryption failed.
     */
    static String[] decryptedStrings;

    /**
     * Ciphertext and salt pieces cut from the source file name. They are only needed while
     * initStrings10 runs.
     */
    static String[] fileNameParts6;

    static {
        // The order matters: initFileParts and initStrings10 index into intConstants, and
        // initStrings10 reads fileNameParts6, which initFileParts fills.
        initConstants19();
        initFileParts();
        initStrings10();
    }

    /**
     * Tags the session as a DATABASE_PLUGIN converter; the data folder and database handling come
     * from LoginSession5.
     */
    public StringDecryptor12(nLoginBukkit bukkit) {
        super(bukkit, ConverterType.DATABASE_PLUGIN);
    }

    static void initStrings10() {
        // The array length, intConstants[28], must be larger than every index written below. The
        // highest index written is intConstants[27].
        decryptedStrings = new String[intConstants[28]];
        // Each entry pairs two consecutive file name parts as ciphertext and salt, together with a
        // fixed seed. The entry at intConstants[2] skips intConstants[5], which is a negative
        // length and never a valid index.
        decryptedStrings[intConstants[0]] = decryptByCaller(fileNameParts6[intConstants[0]], fileNameParts6[intConstants[1]], -8714058883509160781L);
        decryptedStrings[intConstants[1]] = decryptByKey(fileNameParts6[intConstants[2]], fileNameParts6[intConstants[3]], -9148754899823816191L);
        decryptedStrings[intConstants[2]] = decryptByCaller(fileNameParts6[intConstants[4]], fileNameParts6[intConstants[6]], -5937747911551915152L);
        decryptedStrings[intConstants[3]] = decryptByKey(fileNameParts6[intConstants[7]], fileNameParts6[intConstants[8]], -6530974390487486378L);
        decryptedStrings[intConstants[4]] = decryptByCaller(fileNameParts6[intConstants[9]], fileNameParts6[intConstants[10]], -3919580556877535099L);
        decryptedStrings[intConstants[6]] = decryptByCaller(fileNameParts6[intConstants[11]], fileNameParts6[intConstants[12]], 1486545143897172391L);
        decryptedStrings[intConstants[7]] = decryptByCaller(fileNameParts6[intConstants[13]], fileNameParts6[intConstants[14]], 5853134939815350981L);
        decryptedStrings[intConstants[8]] = decryptByKey(fileNameParts6[intConstants[15]], fileNameParts6[intConstants[16]], -56818136666078709L);
        decryptedStrings[intConstants[9]] = decryptByCaller(fileNameParts6[intConstants[17]], fileNameParts6[intConstants[18]], 630185620914044090L);
        decryptedStrings[intConstants[10]] = decryptByKey(fileNameParts6[intConstants[19]], fileNameParts6[intConstants[20]], -2334413455233304156L);
        decryptedStrings[intConstants[11]] = decryptByKey(fileNameParts6[intConstants[21]], fileNameParts6[intConstants[22]], 486366310895078438L);
        decryptedStrings[intConstants[12]] = decryptByCaller(fileNameParts6[intConstants[23]], fileNameParts6[intConstants[24]], -1033358758122022056L);
        decryptedStrings[intConstants[13]] = decryptByKey(fileNameParts6[intConstants[25]], fileNameParts6[intConstants[26]], 1701282271019204811L);
        decryptedStrings[intConstants[14]] = decryptByCaller(fileNameParts6[intConstants[27]], fileNameParts6[intConstants[28]], -4891401539896066931L);
        // From here on, the ciphertext and salt come from static decoder calls instead of file
        // name parts.
        decryptedStrings[intConstants[15]] = decryptByKey(StringDecryptor9.decryptShift127("", (byte) 119, 65), StringDecoderB.decodeLow("", (byte) 119, 68), 2333732015014148216L);
        decryptedStrings[intConstants[16]] = decryptByCaller(StringDecoder8.shiftBack949Alt("", (byte) 119, 68), StringDecoderA.decodeLowAlt("", (byte) 119, 69), 3578826227905057023L);
        decryptedStrings[intConstants[17]] = decryptByKey(StringDecoder19.shiftBack127("", (byte) 119, 67), CharShiftCipher.unshiftBytes949("", (byte) 119, 69), 6153400108895194112L);
        decryptedStrings[intConstants[18]] = decryptByKey(StringDecoder7.decodeShift127("", (byte) 119, 67), StringDecoder18.shiftDecode127("", (byte) 119, 67), 3605581142760381950L);
        decryptedStrings[intConstants[19]] = decryptByKey(StringDecoder5.decodeOffset127("", (byte) 119, 67), StringDecoder7.decodeShift127("", (byte) 119, 67), -3079723952633066099L);
        decryptedStrings[intConstants[20]] = decryptByKey(StringDecoder17.decodeCharsMinus949("", (byte) 119, 69), StringDecoder12.decodeShift127("", (byte) 119, 65), 5234378496613170397L);
        decryptedStrings[intConstants[21]] = decryptByKey(StringDecoder20.decodeOffset1212Alt("", (byte) 119, 70), StringDecoder14.decodeOffset1212("", (byte) 119, 71), -7392364472971930862L);
        decryptedStrings[intConstants[22]] = decryptByKey(StringDecoder.decodeHighB("", (byte) 119, 70), StringDecoder5.decodeOffset949("", (byte) 119, 69), -8680672247343391882L);
        decryptedStrings[intConstants[23]] = decryptByCaller(StringDecoder10.decodeOffset1212("", (byte) 119, 70), StringDecoder11.decodeOffset949Alt("", (byte) 119, 69), -3401749530322538515L);
        decryptedStrings[intConstants[24]] = decryptByKey(ShiftDecoder.decodeSlotA("", (byte) 119, 65), StringDecoder20.decodeOffset1212("", (byte) 119, 71), 8830080659165501171L);
        decryptedStrings[intConstants[25]] = decryptByKey(StringUnshifter.unshiftOffset127Alt("", (byte) 119, 65), StringCipherUtils.unshiftCharsBy1212("", (byte) 119, 70), 8596102074088663010L);
        decryptedStrings[intConstants[26]] = decryptByCaller(StringDecoder15.decodeWithOffset949("", (byte) 119, 69), StringDecoder12.decodeShift949Alt("", (byte) 119, 69), 4141448931887013398L);
        decryptedStrings[intConstants[27]] = decryptByKey(StringDecoder4.decodeOffset127("", (byte) 119, 65), StringDecoder14.decodeOffset127Alt("", (byte) 119, 65), 8734100903335747194L);
        // The parts are dropped after use, so running initStrings10 a second time would throw
        // NullPointerException.
        fileNameParts6 = null;
    }

    static void initConstants19() {
        intConstants = new int[46];
        intConstants[0] = (0x48 ^ 0x79) & ~(0x4e ^ 0x7f);
        // Some entries are lengths of decoder results rather than literal expressions, so their
        // values are only known at run time.
        intConstants[1] = StringDecrypter2.decodeShift949B("", (byte) 91, 68).length();
        intConstants[2] = StringCipherUtils.unshiftCharsBy949("", (byte) 91, 69).length();
        intConstants[3] = StringDecoder7.decodeShift127Alt("", (byte) 91, 65).length();
        intConstants[4] = 0x2d ^ 0x29;
        // Negated length, so it is zero or less. decryptByCaller uses it as the loop start index
        // and decryptByKey uses it as a multiplier.
        intConstants[5] = -ShiftDecoder.decodeSlotE("", (byte) 91, 69).length();
        intConstants[6] = 0x85 ^ 0x80;
        intConstants[7] = (136 + 24 - 71 + 81 ^ 60 + 126 - 100 + 86);
        intConstants[8] = (0x49 ^ 0x56 ^ (0x55 ^ 0x4d));
        intConstants[9] = 0x5d ^ 0x55;
        intConstants[10] = 0x14 ^ 0x7e ^ (3 ^ 0x60);
        intConstants[11] = 0xe4 ^ 0xc0 ^ (0x2c ^ 2);
        intConstants[12] = 0 ^ 0xb;
        intConstants[13] = (127 + 76 - 95 + 33 ^ 83 + 74 - 85 + 57);
        intConstants[14] = (0x55 ^ 7 ^ (0x15 ^ 0x4a));
        intConstants[15] = (0x9b ^ 0x80 ^ (0xa0 ^ 0xb5));
        intConstants[16] = (0xd9 ^ 0xb7 ^ (0xff ^ 0x9e));
        intConstants[17] = 0x20 ^ 0x30;
        intConstants[18] = 0x7b ^ 0x6a;
        intConstants[19] = 3 ^ 0x11;
        intConstants[20] = 0x35 ^ 0x26;
        intConstants[21] = 0x99 ^ 0x8d;
        intConstants[22] = (0xb ^ 0x53 ^ (0x4f ^ 2));
        intConstants[23] = 0x53 ^ 0x45;
        intConstants[24] = 0x91 ^ 0x86;
        intConstants[25] = 0x10 ^ 8;
        intConstants[26] = 0x51 ^ 0x48;
        intConstants[27] = (0xfb ^ 0x9f ^ (0x6c ^ 0x12));
        intConstants[28] = (0x66 ^ 0x6d ^ (0x7a ^ 0x6a));
        intConstants[29] = (0x9d ^ 0x93 ^ (0xe ^ 0x69));
        intConstants[30] = (0x9e ^ 0xc2 ^ (0x90 ^ 0xbb));
        intConstants[31] = (0x79 ^ 0x2f ^ (0xb4 ^ 0x84));
        intConstants[32] = (127 + 130 - 119 + 76 ^ 111 + 18 - 122 + 139);
        intConstants[33] = (60 + 30 - 32 + 80 ^ 159 + 118 - 150 + 64);
        intConstants[34] = (93 + 33 - -54 + 31 ^ 150 + 63 - 102 + 49);
        intConstants[35] = (0xdd ^ 0xa7 ^ (0xb8 ^ 0xaa));
        intConstants[36] = 0x25 ^ 0x68;
        intConstants[37] = (0xd0 ^ 0xaa ^ (0x38 ^ 0x2e));
        intConstants[38] = 0xff ^ 0xbd;
        intConstants[39] = (14 + 169 - 138 + 190 ^ 106 + 123 - 207 + 110);
        intConstants[40] = 0xad ^ 0x9f;
        intConstants[41] = (4 + 120 - 115 + 171 ^ 7 + 102 - 46 + 78);
        intConstants[42] = 0xa9 ^ 0x9e;
        intConstants[43] = 0x2e ^ 0x12;
        intConstants[44] = (0x48 ^ 0x52 ^ (0xd8 ^ 0x91));
        intConstants[45] = (0x56 ^ 0x77 ^ (0xa0 ^ 0xc4));
    }

    // the encrypted parts are carried in this class's source file name
    static void initFileParts() {
        // intConstants[0] is zero because x & ~x is 0 and both XORs give 0x31. Frame zero of a new
        // Exception is initFileParts itself, so this reads this class's source file name.
        // getFileName returns null when no file name is recorded, and the class would then fail to
        // initialise.
        String full = new Exception().getStackTrace()[intConstants[0]].getFileName();
        // Keeps the text after the first marker (skipping intConstants[1] characters) and before
        // the last marker. If the second marker is missing, lastIndexOf gives -1 and substring
        // throws.
        String trimmed = full.substring(full.indexOf(StringDecoder15.decodeWithOffset127("", (byte) 110, 67)) + intConstants[1],
                full.lastIndexOf(StringDecoder20.decodeOffset127Alt("", (byte) 110, 67)));
        // String.split treats its argument as a regular expression, not as literal text.
        fileNameParts6 = trimmed.split(StringDecoder19.shiftBack949Alt("", (byte) 110, 69));
    }

    // DES with a truncated MD5 key; the seed is mixed with the calling class name
    public static String decryptByCaller(String encrypted, String salt, long seed) {
        try {
            // Index intConstants[2] is taken as the frame of whoever called this method. A call
            // from a different class changes the seed, so decryption fails and null is returned.
            StackTraceElement e = Thread.currentThread().getStackTrace()[intConstants[2]];
            int lineNumber = e.getLineNumber();
            String className = e.getClassName();
            // The unmodified seed is kept because the key is built from it, while the modified
            // seed only unmasks characters.
            long originalSeed = seed;
            long modifiedSeed = seed;

            int x = encrypted.length();
            // A null class name hashes as the empty string, so it cannot cause a
            // NullPointerException.
            modifiedSeed ^= (x % intConstants[6] + (className != null ? className : "").hashCode());

            char[] chars = new char[encrypted.length()];
            // idx is incremented before each write, so chars fills from position 0 only when
            // intConstants[5] is -1.
            int idx = intConstants[5];
            for (char c : encrypted.toCharArray()) {
                idx++;
                // XOR with the position and the seed; the cast to char keeps only the low 16 bits
                // of the long result.
                chars[idx] = (char) (c ^ idx ^ modifiedSeed);
            }
            String formatted = new String(chars);

            Charset charset = StandardCharsets.UTF_8;

            byte[] alg = new byte[intConstants[3]];
            alg[intConstants[1]] = (byte) intConstants[32];
            alg[intConstants[2]] = (byte) intConstants[33];
            String transformation = new String(alg, charset);
            alg[intConstants[0]] = (byte) intConstants[36];

            // Algorithm names are assembled from byte constants decoded as UTF-8 rather than
            // written as literals.
            String hash = new String(alg, charset);
            // A fresh array is used so the cipher name does not keep bytes from the digest name.
            alg = new byte[intConstants[3]];
            alg[intConstants[2]] = (byte) intConstants[44];
            alg[intConstants[0]] = (byte) intConstants[32];
            alg[intConstants[1]] = (byte) intConstants[45];

            String str4 = new String(alg, charset);
            // long plus String concatenates, so a seed of 42 and a salt of "ab" hash the text
            // "42ab". Only the first intConstants[9] digest bytes form the key.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(hash).
                    digest(String.valueOf(originalSeed + salt).getBytes(charset)), intConstants[9]), str4);

            Cipher cipher = Cipher.getInstance(str4);
            cipher.init(intConstants[2], secretKeySpec);
            // The unmasked text is Base64, decoded to bytes, decrypted, and read back as UTF-8.
            return new String(cipher.doFinal(Base64.getDecoder().decode(formatted.getBytes(charset))), charset);
        } catch (Exception exception) {
            // Any failure, including a bad key, bad padding or bad Base64, is printed and gives
            // null rather than propagating to the static initialiser.
            exception.printStackTrace();
            return null;
        }
    }

    // Blowfish with an MD5 key; the payload is wrapped in a prefix and a numeric suffix
    public static String decryptByKey(String encryptedString, String salt, long key) {
        try {
            byte[] bytes = new byte[intConstants[9]];
            Charset charset = StandardCharsets.UTF_8;
            bytes[intConstants[6]] = (byte) intConstants[29];
            bytes[intConstants[3]] = (byte) intConstants[30];
            byte[] alg = new byte[intConstants[3]];
            bytes[intConstants[4]] = (byte) intConstants[31];
            alg[intConstants[1]] = (byte) intConstants[32];
            alg[intConstants[2]] = (byte) intConstants[33];
            bytes[intConstants[7]] = (byte) intConstants[34];
            bytes[intConstants[8]] = (byte) intConstants[35];
            String transformation = new String(alg, charset);
            alg[intConstants[0]] = (byte) intConstants[36];
            // Same three-byte digest name as decryptByCaller. Here the whole digest becomes the
            // key, with no truncation.
            String hash = new String(alg, charset);
            bytes[intConstants[1]] = (byte) intConstants[37];
            bytes[intConstants[0]] = (byte) intConstants[38];
            bytes[intConstants[2]] = (byte) intConstants[39];
            String str4 = new String(bytes, charset);
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(hash).
                    digest(String.valueOf(key + salt).getBytes(charset)), str4);

            Cipher cipher = Cipher.getInstance(str4);
            cipher.init(intConstants[2], secretKeySpec);
            int length = encryptedString.length();
            char[] alg1 = new char[intConstants[2]];

            alg1[intConstants[0]] = (char) intConstants[40];
            alg1[intConstants[1]] = (char) intConstants[41];
            String hash2 = new String(alg1);
            // the first character decides whether the suffix has one or two digits
            boolean c = encryptedString.charAt(length + length * intConstants[5]) == (char) (intConstants[43]
                    / (Integer.parseInt(hash2) + intConstants[1]) * intConstants[11] +
                    intConstants[10]) + intConstants[42];
            // off selects between two suffix lengths: intConstants[2] characters when off is
            // non-zero, otherwise intConstants[2] minus intConstants[1].
            int off = c ? intConstants[1] : intConstants[0];
            length = encryptedString.length();
            double x = 25.6737373474;
            // The trailing digits give the index where the payload starts, and everything before
            // it is discarded. Non-digit text throws NumberFormatException, which the catch turns
            // into null.
            encryptedString = encryptedString.substring(Integer.parseInt(encryptedString.substring(length -
                    (off != 0 ? intConstants[2] : intConstants[2] - intConstants[1]))));
            // From the remaining text, drops intConstants[1] leading characters and the same
            // suffix length, then Base64-decodes and decrypts.
            return new String(cipher.doFinal(Base64.getDecoder().decode(encryptedString.substring(intConstants[1],
                    encryptedString.length() - (off != 0 ? intConstants[2] : intConstants[2] - intConstants[1])).getBytes(charset))), charset);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    @Override
    @SneakyThrows
    protected void handleLogin(CommandSender3 sender) {
        // Configuration is read from the plugin's data folder using a file name taken from the
        // decrypted table.
        EncryptedFileConfig config = new EncryptedFileConfig(decryptedStrings[intConstants[0]], getDataFile());

        // The value is upper-cased, so the type in the configuration matches whatever its case.
        String databaseType = config.getString(decryptedStrings[intConstants[1]], decryptedStrings[intConstants[2]]).toUpperCase();
        String tableSql = config.getString(decryptedStrings[intConstants[3]], decryptedStrings[intConstants[4]]);
        if (databaseType.equals(decryptedStrings[intConstants[6]])) {
            // The file-based store takes its file name from the table setting plus a fixed suffix,
            // inside the data folder.
            this.database = new FileDatabase(new File(getDataFile(), tableSql + decryptedStrings[intConstants[8]]));
        } else if (databaseType.equals(decryptedStrings[intConstants[7]])) {
            // The connection URL joins two configuration values around a fixed piece of text. The
            // second value has a default.
            final String url = config.getString(decryptedStrings[intConstants[9]]) + decryptedStrings[intConstants[10]] + config.getString(decryptedStrings[intConstants[11]], decryptedStrings[intConstants[12]]);
            final String username = config.getString(decryptedStrings[intConstants[13]]);
            final String password = config.getString(decryptedStrings[intConstants[14]]);
            this.database = new SqlDatabase(url, tableSql, username, password);
        } else {
            // Any other type stops the import with the type in the message. Because of
            // @SneakyThrows, checked exceptions here also leave without being declared.
            throw new UnsupportedOperationException(decryptedStrings[intConstants[15]] + databaseType);
        }

        // The database must be initialised before prepare is called on it below.
        this.database.initialize();

        String tableId = config.getString(decryptedStrings[intConstants[16]]);
        this.loadUserId(tableId);

        String columnId = config.getString(decryptedStrings[intConstants[17]]);
        String columnUser = config.getString(decryptedStrings[intConstants[18]]);
        String columnPass = config.getString(decryptedStrings[intConstants[19]]);

        // The table name from the configuration is concatenated into the query text.
        // try-with-resources closes the query even when a row or the loop throws.
        try (SqlQuery resultSet = this.database.prepare(decryptedStrings[intConstants[20]] + tableId + decryptedStrings[intConstants[21]])) {
            ResultSet rs = resultSet.resultSet;
            // If the plugin is disabled mid-import, the loop stops and the remaining rows are
            // skipped without a message.
            while (rs.next() && plugin.isEnabled()) {
                // Declared outside the try so the warning can mention the row. It stays null if
                // reading the id column itself fails.
                String id = null;
                try {
                    id = rs.getString(columnId);
                    String username = rs.getString(columnUser);
                    String password = rs.getString(columnPass);
                    // A fixed decrypted suffix is appended to each username before registration.
                    this.registerPlayer(id, username + decryptedStrings[intConstants[22]], password);
                } catch (Exception e) {
                    // A failure on one row is logged and skipped, so one bad record does not stop
                    // the import.
                    MessageLogger2.logPluginWarning(decryptedStrings[intConstants[23]] + type.getName() + decryptedStrings[intConstants[24]] +
                            (id == null ? decryptedStrings[intConstants[25]] : (id + decryptedStrings[intConstants[26]])) + decryptedStrings[intConstants[27]]);
                }
            }
        }
        // Runs after the loop, including when the loop ended because the plugin was disabled.
        this.onPluginStart(plugin, sender);
    }

}
