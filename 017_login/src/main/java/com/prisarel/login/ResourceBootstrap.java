/*
 * Sets up the login plugin's data files and legacy-mode flag using text that is decrypted once,
 * when the class loads. The static block fills an integer table first, then the ciphertext inputs,
 * then the table of decrypted strings; every later step looks up its text and array indexes
 * through those tables. Two decryptors turn ciphertext into plain strings using a hashed key and a
 * cipher. checkServerVersion picks legacy mode from the running server version. migrateDataFiles
 * renames each auth state's legacy file or creates a fresh one.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.core.nLogin;
import com.prisarel.ncore.plugin.bukkit.enums.ServerVersion;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Every member is static, so the shared tables belong to the class and are filled in its static
 * initializer.
 */
public class ResourceBootstrap {
    /**
     * Ciphertext and key inputs that initDecryptedStrings reads; it is set to null once decryption
     * finishes.
     */
    private static String[] encryptedStrings;
    /**
     * Integer table used as array sizes, indexes, byte values and cipher modes across the class.
     */
    private static int[] intConstants;
    /**
     * Decrypted text, indexed through intConstants; a slot holds null if its decryption threw.
     */
    private static String[] decryptedStrings;

    static {
        // The order matters: the later initializers index arrays through intConstants, and
        // initDecryptedStrings reads encryptedStrings.
        initIntConstants();
        initKeyParts();
        initDecryptedStrings();
    }

    /**
     * The bukkit parameter is not read here; only the server version and a class-availability
     * check affect the result.
     */
    private static void checkServerVersion(nLoginBukkit bukkit) {
        MessageLogger2.logIfEnabled(decryptedStrings[intConstants[18]]);
        ServerVersion ver = ServerVersion.getServerVersion();
        // Versions 1.7 to 1.9 set the flag and return at once, so the class check below runs only
        // for other versions.
        switch (ver) {
            case v1_7:
            case v1_8:
            case v1_9:
                nLogin.compatibility.setLegacyMode(intConstants[1] != 0);
                return;
        }
        // Both branches pass the same value derived from intConstants[1]; for newer versions the
        // flag is set only when this check reports the named class missing.
        if (!StringDecryptor20.isClassAvailable(decryptedStrings[intConstants[19]], new String[intConstants[0]])) {
            nLogin.compatibility.setLegacyMode(intConstants[1] != 0);
        }
    }

    /**
     * Each slot is fixed by an XOR or add-and-subtract expression, and a few depend on the length
     * of a decoder result. Changing any value shifts which string, byte or array size the rest of
     * the class uses.
     */
    private static void initIntConstants() {
        intConstants = new int[42];
        intConstants[0] = (0x2a ^ 0x4f ^ (0x2b ^ 0x14)) & (0xbe ^ 0xb5 ^ (0x64 ^ 0x35) ^ -StringDecoder.resolve("", (byte) 26, 71).length());
        intConstants[1] = StringDecryptorAlt.decode("", (byte) 26, 65).length();
        intConstants[2] = LookupStringDecoder.decode("", (byte) 26, 65).length();
        intConstants[3] = StringDecoder12.translate("", (byte) 26, 68).length();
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
        intConstants[38] = -ShiftDecoder.decode("", (byte) 26, 65).length();
        intConstants[39] = 0x5a ^ 0x7b ^ (0x1b ^ 6);
        intConstants[40] = 0x2c ^ 0x40 ^ (0x1c ^ 0x23);
        intConstants[41] = 0x71 ^ 0x34;
    }

    /**
     * A shared file is created first; each auth state except NONE is then migrated from its legacy
     * name or created under its current name.
     */
    private static void migrateDataFiles(nLoginBukkit bukkit) {
        File dataFolder = bukkit.getDataFolder();
        ensureFileWritten(decryptedStrings[intConstants[12]], dataFolder);
        for (AuthState authState : AuthState.values()) {
            if (authState == AuthState.NONE) {
                continue;
            }
            String oldFileName = authState.legacyFileName;
            File oldFile = new File(dataFolder + decryptedStrings[intConstants[13]], oldFileName);
            if (oldFile.exists()) {
                String newFileName = authState.fileName;
                // A legacy name that is empty is never renamed; a failed rename leaves the old
                // file where it is and only logs a warning with both names.
                if (!oldFileName.isEmpty() && !oldFile.renameTo(new File(dataFolder + decryptedStrings[intConstants[14]], newFileName))) {
                    MessageLogger2.logPluginWarning(decryptedStrings[intConstants[15]] + oldFileName + decryptedStrings[intConstants[16]] + newFileName + decryptedStrings[intConstants[17]]);
                }
            } else {
                // With no legacy file, the file is created under its current name, and nothing is
                // overwritten if it already exists.
                ensureFileInDirectory(authState.fileName, dataFolder);
            }
        }
    }

    /**
     * Undoes two XOR layers on the ciphertext, then Base64-decodes it and decrypts it with a key
     * hashed from keyNumber followed by keyMaterial. Any exception prints its stack trace and
     * yields null.
     */
    public static String decryptStackBound(String encrypted, String keyMaterial, long keyNumber) {
        try {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            // This frame's class name enters the seed, so the result depends on which class the
            // call comes from.
            StackTraceElement callerFrame = stackTrace[intConstants[2]];
            // The line number is read but not used.
            callerFrame.getLineNumber();
            String callerClass = callerFrame.getClassName();
            // the caller's class name is part of the xor seed
            long seed = keyNumber ^ (encrypted.length() % intConstants[5] + (callerClass != null ? callerClass.hashCode() : 0));
            char[] xorChars = new char[encrypted.length()];
            // The loop increments position before writing, so this start value must sit one below
            // zero for the writes to cover indexes zero to length minus one.
            int position = intConstants[38];
            for (char c : encrypted.toCharArray()) {
                char xorResult = (char) ((int) (c ^ (position + 1)));
                position++;
                xorChars[position] = (char) ((int) (((long) xorResult) ^ seed));
            }
            Charset utf8 = StandardCharsets.UTF_8;
            byte[] temp = new byte[intConstants[3]];
            temp[intConstants[1]] = (byte) intConstants[27];
            temp[intConstants[2]] = (byte) intConstants[28];
            // This string is built and thrown away; only the later byte changes give the hash
            // algorithm name.
            new String(temp, utf8);
            String base64Ciphertext = new String(xorChars);
            temp[intConstants[0]] = (byte) intConstants[31];
            String hashAlg = new String(temp, utf8);
            temp = new byte[intConstants[3]];
            temp[intConstants[2]] = (byte) intConstants[40];
            temp[intConstants[0]] = (byte) intConstants[27];
            temp[intConstants[1]] = (byte) intConstants[41];
            String cipherAlg = new String(temp, utf8);

            // The digest is cut to intConstants[8] bytes to give a key of the length this cipher
            // expects.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(hashAlg).digest((keyNumber + keyMaterial).getBytes(utf8)), intConstants[8]), cipherAlg);
            Cipher cipher = Cipher.getInstance(cipherAlg);
            // The mode constant comes from the integer table rather than a named Cipher field.
            cipher.init(intConstants[2], keySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64Ciphertext.getBytes(utf8))), utf8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds cipher and hash names from byte tables and uses the full digest of keyNumber plus
     * keyMaterial as the key. It then strips a leading character and a trailing numeric offset
     * from the input before Base64-decoding and decrypting the body. Any exception prints its
     * stack trace and yields null.
     */
    public static String decryptIndexed(String encrypted, String keyMaterial, long keyNumber) {
        try {
            byte[] temp = new byte[intConstants[8]];
            Charset utf8 = StandardCharsets.UTF_8;
            temp[intConstants[5]] = (byte) intConstants[24];
            temp[intConstants[3]] = (byte) intConstants[25];
            byte[] temp2 = new byte[intConstants[3]];
            temp[intConstants[4]] = (byte) intConstants[26];
            temp2[intConstants[1]] = (byte) intConstants[27];
            temp2[intConstants[2]] = (byte) intConstants[28];
            temp[intConstants[6]] = (byte) intConstants[29];
            temp[intConstants[7]] = (byte) intConstants[30];
            new String(temp2, utf8);
            temp2[intConstants[0]] = (byte) intConstants[31];
            String hashAlg = new String(temp2, utf8);
            temp[intConstants[1]] = (byte) intConstants[32];
            temp[intConstants[0]] = (byte) intConstants[33];
            temp[intConstants[2]] = (byte) intConstants[34];
            String cipherAlg = new String(temp, utf8);
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(hashAlg).digest((keyNumber + keyMaterial).getBytes(utf8)), cipherAlg);
            Cipher cipher = Cipher.getInstance(cipherAlg);
            cipher.init(intConstants[2], keySpec);
            String data = encrypted;
            int bodyStart = encrypted.length();
            char[] temp3 = new char[intConstants[2]];
            temp3[intConstants[0]] = (char) intConstants[35];
            temp3[intConstants[1]] = (char) intConstants[36];
            String bodyLenStr = new String(temp3);
            int digitsCount = intConstants[37];
            // The comparison checks one character of the input against a derived character to
            // decide whether the offset suffix has two digits or one.
            int digitsPresent = data.charAt(bodyStart + (bodyStart * intConstants[38])) == (char) (intConstants[39] / (Integer.parseInt(bodyLenStr) + intConstants[1]) * intConstants[10] + intConstants[9]) + digitsCount
                    ? intConstants[1] : intConstants[0];
            // scanBack is the number of trailing characters that hold the offset, one fewer when
            // the check above fails.
            int scanBack = digitsPresent != 0 ? intConstants[2] : intConstants[2] - intConstants[1];
            // the trailing digits give the offset at which the payload starts
            String suffix = data.substring(data.length() - scanBack);
            // Parsing fails with NumberFormatException if the suffix is not numeric, and that
            // exception is caught below as null.
            data = data.substring(Integer.parseInt(suffix));
            // The body drops its first character and the trailing offset digits.
            String body = data.substring(intConstants[1], data.length() - scanBack);
            return new String(cipher.doFinal(Base64.getDecoder().decode(body.getBytes(utf8))), utf8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes default content to the named file only if it does not exist yet, then logs, so
     * repeated startups leave existing files untouched.
     */
    private static void ensureFileWritten(String fileName, File folder) {
        EncryptedFileConfig backupFile = new EncryptedFileConfig(fileName, folder);
        if (!backupFile.exists()) {
            backupFile.writeContent(decryptedStrings[intConstants[4]]);
            MessageLogger2.logIfEnabled(decryptedStrings[intConstants[5]] + fileName + decryptedStrings[intConstants[6]]);
        }
    }

    /**
     * The subfolder is created with mkdirs first so the later write has a parent directory.
     */
    private static void ensureFileInDirectory(String s, File file) {
        File subFolder = new File(file, decryptedStrings[intConstants[7]]);
        subFolder.mkdirs();
        // The path is built by joining folder and fragment as strings, so the fragment must supply
        // its own separator.
        File configFile = new File(file + decryptedStrings[intConstants[8]], s);
        EncryptedFileConfig store = new EncryptedFileConfig(configFile);
        if (!store.exists()) {
            // New files get a fixed prefix followed by the file name as their content.
            store.writeContent(decryptedStrings[intConstants[9]] + s);
            MessageLogger2.logIfEnabled(decryptedStrings[intConstants[10]] + s + decryptedStrings[intConstants[11]]);
        }
    }

    /**
     * Slots come from two ciphertext sources, the loaded encryptedStrings array and decoder calls,
     * and each slot is paired with its own key number and decryptor. The array size comes from
     * intConstants[23].
     */
    private static void initDecryptedStrings() {
        decryptedStrings = new String[intConstants[23]];
        decryptedStrings[intConstants[0]] = decryptIndexed(encryptedStrings[intConstants[0]], encryptedStrings[intConstants[1]], -7756715200870942565L);
        decryptedStrings[intConstants[1]] = decryptStackBound(encryptedStrings[intConstants[2]], encryptedStrings[intConstants[3]], 1631229288945400556L);
        decryptedStrings[intConstants[2]] = decryptIndexed(encryptedStrings[intConstants[4]], encryptedStrings[intConstants[5]], -4048567915989431500L);
        decryptedStrings[intConstants[3]] = decryptIndexed(encryptedStrings[intConstants[6]], encryptedStrings[intConstants[7]], -4209906946579109726L);
        decryptedStrings[intConstants[4]] = decryptStackBound(encryptedStrings[intConstants[8]], encryptedStrings[intConstants[9]], 7397844371940462497L);
        decryptedStrings[intConstants[5]] = decryptStackBound(encryptedStrings[intConstants[10]], encryptedStrings[intConstants[11]], 5850497055551295156L);
        decryptedStrings[intConstants[6]] = decryptIndexed(encryptedStrings[intConstants[12]], encryptedStrings[intConstants[13]], -6417730186944714670L);
        decryptedStrings[intConstants[7]] = decryptStackBound(encryptedStrings[intConstants[14]], encryptedStrings[intConstants[15]], 5375264379238569581L);
        decryptedStrings[intConstants[8]] = decryptIndexed(encryptedStrings[intConstants[16]], encryptedStrings[intConstants[17]], -1368720788294555843L);
        decryptedStrings[intConstants[9]] = decryptIndexed(encryptedStrings[intConstants[18]], encryptedStrings[intConstants[19]], 1014306418506343117L);
        decryptedStrings[intConstants[10]] = decryptStackBound(StringDecoder4.transform("", (byte) 62, 69), StringDecrypter2.decode("", (byte) 62, 65), -2927264263198396607L);
        decryptedStrings[intConstants[11]] = decryptStackBound(StringDecoderB.decode("", (byte) 62, 65), StringDecryptorAlt.convert("", (byte) 62, 67), 8922471364935644190L);
        decryptedStrings[intConstants[12]] = decryptIndexed(StringDecoder6.translate("", (byte) 62, 68), StringDecoder18.transform("", (byte) 62, 69), -2473406320111161112L);
        decryptedStrings[intConstants[13]] = decryptStackBound(StringDecoder12.translate("", (byte) 62, 68), StringUnshifter.decode("", (byte) 62, 65), -428472786317123928L);
        decryptedStrings[intConstants[14]] = decryptIndexed(StringDecoder13.decode("", (byte) 62, 65), StringDecoder21.transform("", (byte) 62, 69), -3147775569785418081L);
        decryptedStrings[intConstants[15]] = decryptIndexed(StringDecoderB.resolve("", (byte) 62, 71), ShiftDecoder.translate("", (byte) 62, 68), 5018648383852181027L);
        decryptedStrings[intConstants[16]] = decryptIndexed(StringDecrypter2.resolve("", (byte) 62, 71), StringDecoder5.translate("", (byte) 62, 68), -7958467890812997851L);
        decryptedStrings[intConstants[17]] = decryptIndexed(StringDecoder13.translate("", (byte) 62, 68), StringDecryptorAlt.convert("", (byte) 62, 67), -2150745917626652557L);
        decryptedStrings[intConstants[18]] = decryptIndexed(StringDecoder4.restore("", (byte) 62, 70), StringDecryptorAlt.transform("", (byte) 62, 69), -7471714521053135575L);
        decryptedStrings[intConstants[19]] = decryptStackBound(StringDecoder19.convert("", (byte) 62, 67), StringDecoder19.resolve("", (byte) 62, 71), 955647786008075154L);
        decryptedStrings[intConstants[20]] = decryptStackBound(StringDecoder8.resolve("", (byte) 62, 71), StringDecoder20.translate("", (byte) 62, 68), 8352067960015097796L);
        decryptedStrings[intConstants[21]] = decryptStackBound(StringDecoder9.transform("", (byte) 62, 69), StringDecoder20.convert("", (byte) 62, 67), -6387283344866632964L);
        decryptedStrings[intConstants[22]] = decryptIndexed(StringDecoder13.decode("", (byte) 62, 65), StringDecrypter2.convert("", (byte) 62, 67), -648859190441588246L);
        // Dropping the ciphertext after one pass means this method cannot run a second time
        // without failing.
        encryptedStrings = null;
    }
}
