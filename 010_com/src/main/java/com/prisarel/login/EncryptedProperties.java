/*
 * Keeps string key-value pairs in memory and persists them through a SecureFileStore entry whose
 * key joins a constant prefix with fileName. reload reads that entry, splits it into lines,
 * decrypts each line with Crypto and splits it at a separator into key and value; save does the
 * reverse through toString, then flushes the store. The prefix, line delimiter and separator
 * strings come from the static constants table, which is built once from pieces taken from the
 * source file name and decrypted by decryptFallback or decryptLine. Mutators return this for
 * chaining and change nothing on disk until save.
 */
package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class EncryptedProperties {

    /**
     * A HashMap, so a repeated key keeps only its last value and the order of lines written by
     * toString is unspecified.
     */
    private final Map<String, String> values = new HashMap<>();
    private final String fileName;
    private final SecureFileStore storage;

    public EncryptedProperties(String fileName, SecureFileStore storage) {
        this.fileName = fileName;
        this.storage = storage;
        // Loading here means a new instance already reflects whatever the store holds under its
        // key.
        reload();
    }

    private static String[] encodedStrings;
    private static int[] intConstants;
    private static String[] constants;
    static {
        // The order matters: the other two initializers index into intConstants, and initConstants
        // reads encodedStrings, which initEncodedStrings fills.
        initIntConstants();
        initEncodedStrings();
        initConstants();
    }

    private static void initIntConstants() {
        // Entries 1, 2 and 3 are the lengths of one, two and three spaces, so they hold 1, 2 and
        // 3.
        intConstants = new int[24];
        intConstants[0] = (108 + 65 - 164 + 147 ^ 32 + 131 - 86 + 101) & (0x22 ^ 0x72 ^ (0x1e ^ 0x60) ^ -" ".length());
        intConstants[1] = " ".length();
        intConstants[2] = "  ".length();
        intConstants[3] = "   ".length();
        intConstants[4] = 38 + 116 - 79 + 68 ^ 19 + 42 - -20 + 58;
        intConstants[5] = 0x72 ^ 0x6c ^ (9 ^ 0x12);
        intConstants[6] = 0x31 ^ 0x71 ^ (0x62 ^ 0x24);
        intConstants[7] = 0x9d ^ 0x9a;
        intConstants[8] = 0x31 ^ 4 ^ (0x92 ^ 0xaf);
        intConstants[9] = 0xf4 ^ 0xb0 ^ (0xec ^ 0xa1);
        intConstants[10] = 0x1d ^ 0x5f ^ (0xe0 ^ 0xa8);
        intConstants[11] = 0x5c ^ 0x57;
        intConstants[12] = 0x14 ^ 0x18;
        intConstants[13] = 0xe9 ^ 0x9e ^ (0xff ^ 0x85);
        intConstants[14] = 0x21 ^ 0x2f;
        intConstants[15] = 0x42 ^ 0x69 ^ (6 ^ 0x22);
        intConstants[16] = 0x88 ^ 0x98;
        intConstants[17] = 0x88 ^ 0x99;
        intConstants[18] = 0x2a ^ 0x38;
        intConstants[19] = 110 + 122 - 123 + 43 ^ 54 + 89 - 31 + 27;
        intConstants[20] = 0xb ^ 0x1f;
        intConstants[21] = 94 + 69 - 54 + 31 ^ 12 + 18 - -60 + 63;
        intConstants[22] = 0x37 ^ 0x21;
        intConstants[23] = 0xa5 ^ 0xb2;
    }

    // The encoded strings are carried in the name of the source file
    private static void initEncodedStrings() {
        // The file name comes from the stack trace element at index intConstants[0] of a freshly
        // created exception.
        String strs = new Exception().getStackTrace()[intConstants[0]].getFileName();
        // Adding intConstants[1] (1) skips the opening marker itself; the text up to the last
        // closing marker is split into pieces, and each constant below takes three consecutive
        // pieces as input, key and dkey.
        encodedStrings = strs.substring(strs.indexOf("\u00e4") + intConstants[1], strs.lastIndexOf("\u00fc")).split("\u00f6");
    }

    private static void initConstants() {
        constants = new String[intConstants[8]];
        constants[intConstants[0]] = decryptFallback(encodedStrings[intConstants[0]], encodedStrings[intConstants[1]], encodedStrings[intConstants[2]]);
        constants[intConstants[1]] = decryptFallback(encodedStrings[intConstants[3]], encodedStrings[intConstants[4]], encodedStrings[intConstants[5]]);
        constants[intConstants[2]] = decryptFallback(encodedStrings[intConstants[6]], encodedStrings[intConstants[7]], encodedStrings[intConstants[8]]);
        constants[intConstants[3]] = decryptFallback(encodedStrings[intConstants[9]], encodedStrings[intConstants[10]], encodedStrings[intConstants[11]]);
        constants[intConstants[4]] = decryptLine(encodedStrings[intConstants[12]], encodedStrings[intConstants[13]], encodedStrings[intConstants[14]]);
        constants[intConstants[5]] = decryptFallback(encodedStrings[intConstants[15]], encodedStrings[intConstants[16]], encodedStrings[intConstants[17]]);
        constants[intConstants[6]] = decryptFallback(encodedStrings[intConstants[18]], encodedStrings[intConstants[19]], encodedStrings[intConstants[20]]);
        constants[intConstants[7]] = decryptLine(encodedStrings[intConstants[21]], encodedStrings[intConstants[22]], encodedStrings[intConstants[23]]);
        // The pieces are dropped once decrypted, so constants is the only thing kept from them.
        encodedStrings = null;
    }

    private static boolean isTrue(int n) {
        return n != 0;
    }

    public EncryptedProperties put(String key, String value) {
        values.put(key, value);
        return this;
    }

    public EncryptedProperties remove(String key) {
        values.remove(key);
        return this;
    }

    public EncryptedProperties save() {
        // The entry is put before flush so that the flushed store contains the text just built.
        storage.put(constants[intConstants[5]] + fileName, toString());
        storage.flush();
        return this;
    }

    public EncryptedProperties reload() {
        // Clearing first means keys that are no longer stored do not survive a reload, and a
        // missing entry leaves the map empty.
        values.clear();
        if (!isTrue(storage.containsKey(constants[intConstants[0]] + fileName) ? 1 : 0)) {
            return this;
        }
        // Skipping empty pieces matters because the stored text ends with the line delimiter that
        // toString appends after every entry.
        for (String line : storage.getString(constants[intConstants[1]] + fileName).split(constants[intConstants[2]])) {
            if (line == null || line.isEmpty()) {
                continue;
            }
            // A line for which Crypto.decrypt returns null is dropped without notice.
            String result = Crypto.decrypt(line);
            if (result != null) {
                // Each decrypted line must contain the separator, or the index lookup throws. The
                // value is everything after the first separator.
                values.put(result.split(constants[intConstants[3]])[intConstants[0]], result.split(constants[intConstants[4]], intConstants[2])[intConstants[1]]);
            }
        }
        return this;
    }

    public String getOrDefault(String key, String defaultValue) {
        // Returns defaultValue only when the key is absent; a key stored with a null value yields
        // null.
        return values.getOrDefault(key, defaultValue);
    }

    public String getValue(String key) {
        return getOrDefault(key, null);
    }

    private static boolean isNotNull(Object obj) {
        return obj != null;
    }

    private static boolean isLess(int n, int n2) {
        return n < n2;
    }

    private static boolean isZero(int n) {
        return n == 0;
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // Each entry is encrypted on its own as key, separator and value, so reload can
            // decrypt every line independently; an empty map gives an empty string.
            sb.append(Crypto.encrypt(entry.getKey() + constants[intConstants[6]] + entry.getValue())).append(constants[intConstants[7]]);
        }
        return sb.toString();
    }

    /**
     * dkey is concatenated as a string, so a null dkey contributes the text "null" to the hashed
     * key material.
     */
    public static String decryptFallback(String input, String key, Object dkey) {
        try {
            // new File("") has no parent, so this is null and the folder below is resolved against
            // the working directory.
            File fplugins = new File("").getParentFile();
            String keyHashAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherString = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // The digest is cut to intConstants[8] bytes to form the key.
            SecretKeySpec keyData = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(keyHashAlgorithm).digest((dkey + key).getBytes(StandardCharsets.UTF_8)), intConstants[8]), cipherString);
            File pluginsFolder = new File(fplugins, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher decoder = Cipher.getInstance(cipherString);
            // Mode 2 is Cipher.DECRYPT_MODE.
            decoder.init(intConstants[2], keyData);
            if (isTrue(pluginsFolder.exists() ? 1 : 0)) {
                // Only the text after the first colon is Base64-decoded; without a colon the index
                // lookup throws and the method returns null.
                return new String(decoder.doFinal(Base64.getDecoder().decode(input.split("\\:")[intConstants[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            // Without the folder no decryption is attempted and null is returned.
            return null;
        }
        catch (Exception e) {
            // Any failure, such as bad padding or bad Base64, is printed and turned into null.
            e.printStackTrace();
            return null;
        }
    }

    public static String decryptLine(String input, String key, Object dkey) {
        try {
            File fplugins = new File("").getParentFile();
            String keyHashAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String cipherString = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // Unlike decryptFallback, the whole digest is used as the key.
            SecretKeySpec keyData = new SecretKeySpec(MessageDigest.getInstance(keyHashAlgorithm).digest((dkey + key).getBytes(StandardCharsets.UTF_8)), cipherString);
            Cipher decoder = Cipher.getInstance(cipherString);
            decoder.init(intConstants[2], keyData);
            String payload = input.split("\\:")[intConstants[1]];
            File pluginsFolder = new File(fplugins, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            boolean startsWithT = payload.startsWith("T");
            // The trailing one or two characters give the offset of the encoded data
            int decodePos = Integer.parseInt(payload.substring(payload.length() - (isTrue(startsWithT ? 1 : 0) ? intConstants[2] : intConstants[1])));
            double someVar2 = 25.6737373474;
            if (isTrue(pluginsFolder.exists() ? 1 : 0)) {
                // After skipping to the offset, the first character and the same one or two
                // trailing digits are cut off before decoding.
                payload = payload.substring(decodePos);
                return new String(decoder
                        .doFinal(Base64.getDecoder().decode(payload.substring(intConstants[1], payload.length() - (isTrue(startsWithT ? 1 : 0) ? intConstants[2] : intConstants[1])).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);

            }
            // Without the folder, a number computed from intConstants[3] and intConstants[4] is
            // appended, and the amount trimmed from the end depends on whether the payload starts
            // with "T".
            String padded = payload.substring(decodePos) + Integer.valueOf(intConstants[3] ^ intConstants[4]);
            return new String(decoder
                    .doFinal(Base64.getDecoder().decode(padded.substring(intConstants[0], padded.length() - (isZero(startsWithT ? 1 : 0) ? intConstants[4] : intConstants[8])).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
