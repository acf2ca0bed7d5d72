package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Migrator that reads accounts from an EncryptedFileStore opened with the given username; every
 * key and field name it looks up comes from decodedStrings.
 */
public class StringDecryptor2 extends DataMigrator {
    private static int[] constants4;
    private static String[] strings;
    private final String username;
    private static String[] decodedStrings;

    static {
        // The order of these three calls matters: initStrings indexes through constants4, and
        // initKeys reads strings and then drops it.
        StringDecryptor2.initConstants13();
        StringDecryptor2.initStrings();
        StringDecryptor2.initKeys();
    }

    private static boolean isSameRef(Object first, Object second) {
        return first == second;
    }

    @Override
    protected void loadAccounts(MessageSenderCommand messageSenderCommand) {
        EncryptedFileStore encryptedFileStore = new EncryptedFileStore(this.username, this.getSourceFile());
        Set<String> set = encryptedFileStore.getKeys(decodedStrings[constants4[0]]);
        // version records the account count; an empty set skips the loop but still reaches finish.
        this.version = set.size();
        // constants4[1] when the source is AuthAction.FILE (compared by reference), constants4[0],
        // which is zero, otherwise.
        int flag = StringDecryptor2.isSameRef(this.source, AuthAction.FILE) ? constants4[1] : constants4[0];
        int sourceFlag = flag;
        Iterator<String> iterator = set.iterator();
        while (StringDecryptor2.isNonZero(iterator.hasNext() ? 1 : 0)) {
            String accountName = iterator.next();
            String secondaryValue = null;
            // Each field name is a prefix, the account name and a suffix; FILE sources use
            // decodedStrings entries 5 and 6, other sources entries 1 and 2.
            String primaryValue = StringDecryptor2.isZero6(sourceFlag) ? encryptedFileStore.derive(String.valueOf(new StringBuilder().append(decodedStrings[constants4[1]]).append(accountName).append(decodedStrings[constants4[2]]))) : encryptedFileStore.derive(String.valueOf(new StringBuilder().append(decodedStrings[constants4[5]]).append(accountName).append(decodedStrings[constants4[6]])));
            // the secondary value is only read when the source is not a file
            if (StringDecryptor2.isZero6(sourceFlag)) {
                secondaryValue = encryptedFileStore.derive(String.valueOf(new StringBuilder().append(decodedStrings[constants4[3]]).append(accountName).append(decodedStrings[constants4[4]])));
            }
            this.loadAccount(accountName, primaryValue, secondaryValue);
        }
        set.clear();
        this.finish(this.plugin, messageSenderCommand);
    }

    // the encrypted strings are embedded in this class's source file name
    private static void initStrings() {
        // Frame zero of a fresh stack trace is this method, so the name is this class's source
        // file.
        String fileName = new Exception().getStackTrace()[constants4[0]].getFileName();
        // The text between the first ä and the last ü is split on ö; the +1 skips the ä itself.
        // initKeys consumes 21 values, three per entry.
        strings = fileName.substring(fileName.indexOf("\u00e4") + constants4[1], fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }

    private static void initKeys() {
        // Seven entries, indexes 0 to 6; strings is cleared afterwards, so this can only run once,
        // from the static block.
        decodedStrings = new String[constants4[7]];
        decodedStrings[constants4[0]] = StringDecryptor2.decryptToken(strings[constants4[0]], strings[constants4[1]], strings[constants4[2]]);
        decodedStrings[constants4[1]] = StringDecryptor2.decryptToken(strings[constants4[3]], strings[constants4[4]], strings[constants4[5]]);
        decodedStrings[constants4[2]] = StringDecryptor2.decryptWithTruncatedKey(strings[constants4[6]], strings[constants4[7]], strings[constants4[8]]);
        decodedStrings[constants4[3]] = StringDecryptor2.decryptWithTruncatedKey(strings[constants4[9]], strings[constants4[10]], strings[constants4[11]]);
        decodedStrings[constants4[4]] = StringDecryptor2.decryptToken(strings[constants4[12]], strings[constants4[13]], strings[constants4[14]]);
        decodedStrings[constants4[5]] = StringDecryptor2.decryptToken(strings[constants4[15]], strings[constants4[16]], strings[constants4[17]]);
        decodedStrings[constants4[6]] = StringDecryptor2.decryptToken(strings[constants4[18]], strings[constants4[19]], strings[constants4[20]]);
        strings = null;
    }

    public static String decryptWithTruncatedKey(String encrypted, String salt, Object keySeed) {
        try {
            // new File("").getParentFile() is null, so checkFile resolves against the working
            // directory.
            File baseDir = new File("").getParentFile();
            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            MessageDigest messageDigest = MessageDigest.getInstance(digestName);
            // The key is the digest of keySeed followed by salt, cut to its first constants4[8]
            // bytes.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(messageDigest.digest(String.valueOf(new StringBuilder().append(keySeed).append(salt)).getBytes(StandardCharsets.UTF_8)), constants4[8]), cipherName);
            File checkFile = new File(baseDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherName);
            // constants4[2] is 2, the value of Cipher.DECRYPT_MODE.
            cipher.init(constants4[2], secretKeySpec);
            // When the checked directory is missing nothing is decrypted and null is returned; any
            // exception also prints its trace and yields null.
            if (StringDecryptor2.isNonZero(checkFile.exists() ? 1 : 0)) {
                // Only the field after the first colon is decrypted; a value without a colon
                // throws and ends as null.
                return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.split("\\:")[constants4[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
        return null;
    }

    private static void initConstants13() {
        constants4 = new int[21];
        StringDecryptor2.constants4[0] = (0xBD ^ 0x95 ^ (0x1A ^ 0x6D)) & (0x20 ^ 0x77 ^ (0xF ^ 7) ^ -" ".length());
        StringDecryptor2.constants4[1] = " ".length();
        StringDecryptor2.constants4[2] = "  ".length();
        StringDecryptor2.constants4[3] = "   ".length();
        StringDecryptor2.constants4[4] = 2 + 57 - -49 + 84 ^ 42 + 15 - -47 + 92;
        StringDecryptor2.constants4[5] = 0x81 ^ 0x84;
        StringDecryptor2.constants4[6] = 0xB6 ^ 0xB0;
        StringDecryptor2.constants4[7] = 92 + 96 - 163 + 115 ^ 33 + 55 - -34 + 17;
        StringDecryptor2.constants4[8] = 0x5B ^ 0x61 ^ (0x44 ^ 0x76);
        StringDecryptor2.constants4[9] = 65 + 106 - 88 + 61 ^ 73 + 61 - 20 + 39;
        StringDecryptor2.constants4[10] = 0x41 ^ 0x1A ^ (0xDB ^ 0x8A);
        StringDecryptor2.constants4[11] = 0x5C ^ 0x57;
        StringDecryptor2.constants4[12] = 179 + 150 - 194 + 45 ^ 96 + 86 - 4 + 6;
        StringDecryptor2.constants4[13] = 140 + 103 - 189 + 103 ^ 130 + 51 - 153 + 116;
        StringDecryptor2.constants4[14] = 0x67 ^ 0x3C ^ (0xDB ^ 0x8E);
        StringDecryptor2.constants4[15] = 0x53 ^ 0x7F ^ (0x3B ^ 0x18);
        StringDecryptor2.constants4[16] = 70 + 49 - 109 + 157 ^ 53 + 171 - 129 + 88;
        StringDecryptor2.constants4[17] = 9 + 132 - 108 + 109 ^ 85 + 20 - -39 + 15;
        StringDecryptor2.constants4[18] = 7 ^ 0x15;
        StringDecryptor2.constants4[19] = 0xAD ^ 0xBE;
        StringDecryptor2.constants4[20] = 0x4F ^ 0x64 ^ (0xE ^ 0x31);
    }

    private static boolean isZero6(int value) {
        return value == 0;
    }

    public StringDecryptor2(nLoginBukkit bukkit, AuthAction action, String username) {
        super(bukkit, action);
        this.username = username;
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    public static String decryptToken(String encrypted, String salt, Object keySeed) {
        try {
            byte[] payloadBytes;
            int payloadLength;
            File baseDir = new File("").getParentFile();
            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherName = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            MessageDigest messageDigest = MessageDigest.getInstance(digestName);
            // Unlike decryptWithTruncatedKey, the full digest becomes the key.
            SecretKeySpec secretKeySpec = new SecretKeySpec(messageDigest.digest(String.valueOf(new StringBuilder().append(keySeed).append(salt)).getBytes(StandardCharsets.UTF_8)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(constants4[2], secretKeySpec);
            String payload = encrypted.split("\\:")[constants4[1]];
            File checkFile = new File(baseDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            boolean prefixed = payload.startsWith("T");
            // the trailing digits of the payload hold the offset of the encoded data
            int offsetDigits = StringDecryptor2.isNonZero(prefixed ? 1 : 0) ? constants4[2] : constants4[1];
            // For example, a payload starting with T and ending in 12 gives offset 12; an
            // unprefixed one ending in 5 gives offset 5.
            int offset = Integer.parseInt(payload.substring(payload.length() - offsetDigits));
            double unusedValue = 25.6737373474;
            if (isNonZero(checkFile.exists() ? 1 : 0)) {
                // Drops the offset characters, then the first remaining character and the trailing
                // offset digits, leaving the Base64 text.
                payload = payload.substring(offset);
                int start = constants4[1];
                payloadLength = payload.length();
                int trailing = StringDecryptor2.isNonZero(prefixed ? 1 : 0) ? constants4[2] : constants4[1];
                payloadBytes = payload.substring(start, payloadLength - trailing).getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(payloadBytes)), StandardCharsets.UTF_8);
            }
            String padded = String.valueOf(new StringBuilder().append(payload.substring(offset)).append(Integer.valueOf(constants4[3] ^ constants4[4])));
            int start = constants4[0];
            payloadLength = padded.length();
            int trailing = StringDecryptor2.isZero6(prefixed ? 1 : 0) ? constants4[4] : constants4[8];
            payloadBytes = padded.substring(start, payloadLength - trailing).getBytes(StandardCharsets.UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(payloadBytes)), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
}
