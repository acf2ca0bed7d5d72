/*
 * Starts the login plugin on Bukkit. A static initialiser builds an integer table, cuts a list of
 * encoded parts out of a stack frame's source file name, and decodes a string table from those
 * parts, in that order because each step reads what the one before it built. bootstrap then runs
 * the plugin's setup steps in a fixed sequence and ends in finishStartup, which logs a message
 * and, when the registry is enabled, may warn depending on whether AuthManager reports itself
 * available. decryptString turns an encoded text and a key into plain text using a
 * caller-dependent character mask, Base64, and a JCA digest and cipher whose names are assembled
 * from table values.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.core.nLogin;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BukkitBootstrap {
    /**
     * Filled once by initStrings and read by createDataFile and finishStartup, always through an
     * index taken from intConstants rather than a literal.
     */
    private static String[] decryptedStrings;
    /**
     * Must be filled before anything else in the class runs, since every array index, array
     * length, offset and modulus in the other methods is read from here.
     */
    private static int[] intConstants;
    /**
     * Holds data only briefly: it is filled by initFileParts, read by initStrings, and then set
     * back to null.
     */
    private static String[] fileParts;

    static {
        // The order is required. Both later steps index through intConstants, and initStrings
        // reads the fileParts array that initFileParts builds, so swapping any two calls ends in a
        // NullPointerException during class initialisation.
        initConstants();
        initFileParts();
        initStrings();
    }

    // Fills the table of numbers used as indexes and lengths throughout this class
    private static void initConstants() {
        intConstants = new int[42];
        intConstants[0] = (0x2a ^ 0x4f ^ (0x2b ^ 0x14)) & (0xbe ^ 0xb5 ^ (0x64 ^ 0x35)
                ^ -StringPool.load("", (byte) 7, 70).length());
        intConstants[1] = StringTable.get("", (byte) 7, 71).length();
        intConstants[2] = StringBank.resolve("", (byte) 7, 68).length();
        intConstants[3] = StringVault.lookup("", (byte) 7, 67).length();
        intConstants[4] = 31 + 157 - 159 + 146 ^ 89 + 110 - 189 + 161;
        intConstants[5] = 0xa6 ^ 0xa3;
        intConstants[6] = 0xa4 ^ 0x99 ^ (0x65 ^ 0x5e);
        intConstants[7] = 0xbf ^ 0xb8;
        intConstants[8] = 0x41 ^ 0x49;
        intConstants[9] = 0x59 ^ 0x50;
        intConstants[10] = 0xb ^ 1;
        intConstants[11] = 0x98 ^ 0x93;
        intConstants[12] = 114 + 62 - 158 + 140 ^ 66 + 19 - 60 + 121;
        intConstants[13] = 0xd ^ 0x14 ^ (0x9b ^ 0x8f);
        intConstants[14] = 0x1b ^ 0x73 ^ (0x1f ^ 0x79);
        intConstants[15] = 0xe ^ 0x6e ^ (0x67 ^ 8);
        intConstants[16] = 9 + 141 - 107 + 117 ^ 14 + 63 - 48 + 147;
        intConstants[17] = 8 ^ 0x19;
        intConstants[18] = 0x94 ^ 0xb3 ^ (0x58 ^ 0x6d);
        intConstants[19] = 0x46 ^ 0x55;
        intConstants[20] = 0x48 ^ 0x6e ^ (0x7b ^ 0x49);
        intConstants[21] = 30 + 138 - 53 + 76 ^ 12 + 32 - -118 + 8;
        intConstants[22] = 0 ^ 0x33 ^ (0x9c ^ 0xb9);
        intConstants[23] = 46 + 31 - -20 + 76 ^ 27 + 25 - -81 + 53;
        intConstants[24] = 0x59 ^ 0x5f ^ (0xfd ^ 0x92);
        intConstants[25] = 0x64 ^ 0x13;
        intConstants[26] = 215 + 41 - 95 + 76 ^ 30 + 105 - 88 + 92;
        intConstants[27] = 0x54 ^ 0x6b ^ (0xdd ^ 0xa6);
        intConstants[28] = 163 + 0 - 132 + 157 ^ 36 + 18 - -74 + 9;
        intConstants[29] = 0xfc ^ 0x8f;
        intConstants[30] = 0xb7 ^ 0xb8 ^ (0xc8 ^ 0xaf);
        intConstants[31] = 134 + 127 - 241 + 180 ^ 4 + 58 - -46 + 25;
        intConstants[32] = 0x4e ^ 0x26 ^ (0x66 ^ 0x62);
        intConstants[33] = 0x48 ^ 0xa;
        intConstants[34] = 0x7f ^ 0x49 ^ (0x71 ^ 0x28);
        intConstants[35] = 0xb6 ^ 0x84;
        intConstants[36] = 0xc ^ 0x35;
        intConstants[37] = 0x32 ^ 5;
        intConstants[38] = -StringCache.resolve("", (byte) 7, 68).length();
        intConstants[39] = 0x5a ^ 0x7b ^ (0x1b ^ 6);
        intConstants[40] = 0x2c ^ 0x40 ^ (0x1c ^ 0x23);
        intConstants[41] = 0x71 ^ 0x34;
    }

    // Splits the encrypted string data that is carried in the source file name
    private static void initFileParts() {
        // getFileName gives the source file name recorded in the chosen stack frame. If that name
        // is absent, the null return makes the following substring call throw during class
        // loading.
        String fileName = new Exception().getStackTrace()[intConstants[0]].getFileName();
        // Keeps only the text between the first start marker, moved on by a table offset, and the
        // last end marker, then splits that text on a separator. The pieces are later consumed two
        // at a time as text and key.
        fileParts = fileName.substring(fileName.indexOf(StringCatalog.fetch("", (byte) 91, 65)) + intConstants[1],
                fileName.lastIndexOf(StringBank.read("", (byte) 91, 69)))
                .split(StringUnshifter.fetch("", (byte) 91, 65));
    }

    /**
     * AuthManager.initialize runs before finishStartup, so the isAvailable check there sees the
     * state that initialisation left behind.
     */
    public static void bootstrap(nLoginBukkit plugin) {
        prepareFiles(plugin);
        loadSettings(plugin);
        migrateDataFiles(plugin);
        BukkitInitializer.initialize(plugin);
        AuthManager.initialize(plugin);
        finishStartup(plugin);
    }

    // Creates a data file if it does not exist yet
    private static void createDataFile(String fileName, File dataDir) {
        // mkdirs is called on every invocation. Its result is ignored, so a directory that already
        // exists, or one that cannot be created, does not stop the method.
        File tmpDir = new File(dataDir, decryptedStrings[intConstants[7]]);
        tmpDir.mkdirs();
        // The path is built by joining dataDir and a decoded suffix as plain strings, so the
        // suffix itself has to supply any separator needed between the two.
        EncryptedFileConfig config = new EncryptedFileConfig(
                new File(dataDir + decryptedStrings[intConstants[8]], fileName)
        );
        // Writes and logs only when the file is absent, so calling this again for the same name
        // leaves existing content untouched.
        if (!config.exists()) {
            config.writeContent(decryptedStrings[intConstants[9]] + fileName);
            ErrorLogger.logIfEnabled(decryptedStrings[intConstants[10]] + fileName + decryptedStrings[intConstants[11]]);
        }
    }

    // Decrypts all strings used by this class
    private static void initStrings() {
        // Sized from the table rather than from the number of assignments below, so adding an
        // entry means growing both the table value and this list.
        decryptedStrings = new String[intConstants[23]];

        // Entries 0 to 9 each take two consecutive fileParts, text then key, alternating between
        // the two decode routines, and each uses its own long seed. A wrong seed makes
        // decryptString print a stack trace and store null.
        decryptedStrings[intConstants[0]] = decryptStringAlternate(fileParts[intConstants[0]], fileParts[intConstants[1]], -7756715200870942565L);
        decryptedStrings[intConstants[1]] = decryptString(fileParts[intConstants[2]], fileParts[intConstants[3]], 1631229288945400556L);
        decryptedStrings[intConstants[2]] = decryptStringAlternate(fileParts[intConstants[4]], fileParts[intConstants[5]], -4048567915989431500L);
        decryptedStrings[intConstants[3]] = decryptStringAlternate(fileParts[intConstants[6]], fileParts[intConstants[7]], -4209906946579109726L);
        decryptedStrings[intConstants[4]] = decryptString(fileParts[intConstants[8]], fileParts[intConstants[9]], 7397844371940462497L);
        decryptedStrings[intConstants[5]] = decryptString(fileParts[intConstants[10]], fileParts[intConstants[11]], 5850497055551295156L);
        decryptedStrings[intConstants[6]] = decryptStringAlternate(fileParts[intConstants[12]], fileParts[intConstants[13]], -6417730186944714670L);
        decryptedStrings[intConstants[7]] = decryptString(fileParts[intConstants[14]], fileParts[intConstants[15]], 5375264379238569581L);
        decryptedStrings[intConstants[8]] = decryptStringAlternate(fileParts[intConstants[16]], fileParts[intConstants[17]], -1368720788294555843L);
        decryptedStrings[intConstants[9]] = decryptStringAlternate(fileParts[intConstants[18]], fileParts[intConstants[19]], 1014306418506343117L);
        // From this entry on, text and key come from lookup helper classes instead of fileParts,
        // so these entries do not depend on the file name.
        decryptedStrings[intConstants[10]] = decryptString(StringArchive.read("", (byte) 79, 69),
                StringVault.resolve("", (byte) 79, 68), -2927264263198396607L);
        decryptedStrings[intConstants[11]] = decryptString(StringRegistry.load("", (byte) 79, 70),
                StringLedger.get("", (byte) 79, 71), 8922471364935644190L);
        decryptedStrings[intConstants[12]] = decryptStringAlternate(StringHolder.get("", (byte) 79, 71),
                StringIndex.read("", (byte) 79, 69), -2473406320111161112L);
        decryptedStrings[intConstants[13]] = decryptString(StringReservoir.fetch("", (byte) 79, 65),
                StringCache.fetch("", (byte) 79, 65), -428472786317123928L);
        decryptedStrings[intConstants[14]] = decryptStringAlternate(StringTable.fetch("", (byte) 79, 65),
                StringCache.read("", (byte) 79, 69), -3147775569785418081L);
        decryptedStrings[intConstants[15]] = decryptStringAlternate(StringStash.lookup("", (byte) 79, 67),
                StringIndex.load("", (byte) 79, 70), 5018648383852181027L);
        decryptedStrings[intConstants[16]] = decryptStringAlternate(StringTrove.resolve("", (byte) 79, 68),
                StringIndex.get("", (byte) 79, 71), -7958467890812997851L);
        decryptedStrings[intConstants[17]] = decryptStringAlternate(StringStash.fetch("", (byte) 79, 65),
                StringIndex.fetch("", (byte) 79, 65), -2150745917626652557L);
        decryptedStrings[intConstants[18]] = decryptStringAlternate(StringPool.load("", (byte) 79, 70),
                StringArchive.fetch("", (byte) 79, 65), -7471714521053135575L);
        decryptedStrings[intConstants[19]] = decryptString(StringStock.lookup("", (byte) 79, 67),
                StringSupply.get("", (byte) 79, 71), 955647786008075154L);
        decryptedStrings[intConstants[20]] = decryptString(StringTrove.read("", (byte) 79, 69),
                StringIndex.lookup("", (byte) 79, 67), 8352067960015097796L);
        decryptedStrings[intConstants[21]] = decryptString(StringChest.resolve("", (byte) 79, 68),
                StringRepository.lookup("", (byte) 79, 67), -6387283344866632964L);
        decryptedStrings[intConstants[22]] = decryptStringAlternate(StringTable.lookup("", (byte) 79, 67),
                StringTrove.load("", (byte) 79, 70), -648859190441588246L);
        // Dropping the parts after use means a second pass over this method would fail on its
        // first fileParts read.
        fileParts = null;
    }

    private static void finishStartup(nLoginBukkit plugin) {
        ErrorLogger.logIfEnabled(decryptedStrings[intConstants[20]]);
        // The option array is created at a table-given length, and every slot is null because
        // nothing is assigned to it.
        ErrorLogger.addHandler(new StartupHandler(), new HandlerOption[intConstants[0]]);
        if (nLogin.registry.isEnabled()) {
            String message;
            // In the available branch, the method can return before logging when one looked-up
            // string is at least as long as another, so the warning is not guaranteed.
            if (AuthManager.isAvailable()) {
                message = decryptedStrings[intConstants[21]];
                if (StringBundle.get("", (byte) 59, 71).length()
                        >= StringSupply.read("", (byte) 59, 69).length()) {
                    return;
                }
            } else {
                message = decryptedStrings[intConstants[22]];
            }
            ErrorLogger.logWarning(message);
        }
    }

    // Decrypts a string: XOR with a key derived from the caller, then Base64 and the block cipher
    public static String decryptString(String encrypted, String key, long fileKeyPart) {
        try {
            // Takes the class name from a frame a fixed depth up the stack, so the derived key
            // depends on which class calls this method. Calling it through an extra helper shifts
            // the frame, which breaks decoding of existing data.
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[intConstants[2]];
            stackTraceElement.getLineNumber();
            String className = stackTraceElement.getClassName();

            long originalKey = fileKeyPart;
            long fileKey = fileKeyPart;
            // The mask mixes the seed with the text length, reduced by a table modulus, plus the
            // caller's class-name hash. Only the low 16 bits matter later, because each result is
            // cast to char.
            fileKey ^= (encrypted.length() % intConstants[5]) + (className != null ? className.hashCode() : "".hashCode());

            char[] encryptedChars = encrypted.toCharArray();
            char[] decodedChars = new char[encrypted.length()];
            // The counter is pre-incremented before each write, so the first character lands one
            // slot past this start value, and that same counter value also goes into the XOR.
            int index = intConstants[38];

            for (char ch : encryptedChars) {
                decodedChars[++index] = (char) (ch ^ index ^ fileKey);
                if (StringCollection.read("", (byte) 58, 69).length() < 0) {
                    return null;
                }
            }

            Charset utf8 = StandardCharsets.UTF_8;

            // The digest name is built in this buffer in two stages. Two bytes are set first, and
            // a third is added before the name is read.
            byte[] decodedBytes = new byte[intConstants[3]];
            decodedBytes[intConstants[1]] = (byte) intConstants[27];
            decodedBytes[intConstants[2]] = (byte) intConstants[28];
            new String(decodedBytes, utf8);

            String adjustedEncryptedBase64 = new String(decodedChars);

            decodedBytes[intConstants[0]] = (byte) intConstants[31];
            String digestName = new String(decodedBytes, utf8);

            byte[] cipherNameBytes = new byte[intConstants[3]];
            cipherNameBytes[intConstants[2]] = (byte) intConstants[40];
            cipherNameBytes[intConstants[0]] = (byte) intConstants[27];
            cipherNameBytes[intConstants[1]] = (byte) intConstants[41];
            String cipherName = new String(cipherNameBytes, utf8);

            MessageDigest digest = MessageDigest.getInstance(digestName);
            // The seed enters as its decimal text followed directly by the key, so both the sign
            // and the digits of the seed change the resulting hash.
            String hashInput = originalKey + key;
            byte[] hashBytes = digest.digest(hashInput.getBytes(utf8));

            // Arrays.copyOf keeps only the first table-given number of digest bytes as key
            // material, and it pads with zeros if the digest is shorter than that.
            byte[] keyBytes = Arrays.copyOf(hashBytes, intConstants[8]);
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, cipherName);

            Cipher cipher = Cipher.getInstance(cipherName);
            // The cipher mode is taken from the table rather than from a Cipher constant, so the
            // value stored at that index determines which operation is performed.
            cipher.init(intConstants[2], secretKeySpec);
            // The unmasked characters must form valid Base64, otherwise the decoder throws and the
            // catch below handles it.
            byte[] base64DecodedBytes = Base64.getDecoder().decode(adjustedEncryptedBase64.getBytes(utf8));
            byte[] decryptedBytes = cipher.doFinal(base64DecodedBytes);

            return new String(decryptedBytes, utf8);
        } catch (Exception e) {
            // Every failure, whether an unknown algorithm, bad Base64 or a padding error, is
            // printed here and ends in a null return rather than a thrown exception.
            e.printStackTrace();
        }

        return null;
    }
}
