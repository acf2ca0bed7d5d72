/*
 * Reads values out of a SecureFileStore's loaded data through several getValue overloads, each of
 * which first null-checks its input with a message taken from a static table of decrypted strings.
 * That table is filled once, in the static initializer, by splitting part of this class's source
 * file name into eighteen encoded strings and passing them in triples to decrypt or
 * decryptIfFileExists. Both derive a key by digesting the key prefix and suffix together and
 * decode Base64 text found after a colon, trimming it differently depending on whether a marker
 * file exists. A decryption that throws leaves a null entry.
 */
package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SecureValueProvider {

    /**
     * Its isLoaded flag gates every read, and its data is what gets handed to the shared
     * SecureFileStore.storage accessor.
     */
    final SecureFileStore holder;

    public SecureValueProvider(SecureFileStore holder) {
        this.holder = holder;
    }

    /**
     * Passes null as the lookup default and also returns null when the store is not loaded.
     */
    public Object getValue(String key) {
        ArgumentChecker.nullCheck(decodedStrings[2], key);
        if (holder.isLoaded()) {
            return SecureFileStore.storage.get(holder.data, key, null);
        }
        return null;
    }

    /**
     * The lookup result is cast to clazz, so a stored value of another type throws
     * ClassCastException, while a null result passes the cast as null.
     */
    public Object getValue(String key, Class clazz) {
        ArgumentChecker.nullCheck(decodedStrings[4], key);
        if (holder.isLoaded()) {
            return clazz.cast(SecureFileStore.storage.get(holder.data, key, null));
        }
        return null;
    }

    public Object getValue(String key, Object defaultValue) {
        ArgumentChecker.nullCheck(decodedStrings[3], key);
        if (holder.isLoaded()) {
            return SecureFileStore.storage.get(holder.data, key, defaultValue);
        }
        return defaultValue;
    }

    public Object getValue(String key, Class clazz, Object defaultValue) {
        ArgumentChecker.nullCheck(decodedStrings[5], key);
        if (holder.isLoaded()) {
            return clazz.cast(SecureFileStore.storage.get(holder.data, key, defaultValue));
        }
        return defaultValue;
    }

    /**
     * Here the null check is applied to holder.data itself, not to an argument, and it runs before
     * isLoaded is consulted.
     */
    public Object getValue(Class clazz) {
        ArgumentChecker.nullCheck(decodedStrings[0], holder.data);
        if (holder.isLoaded()) {
            return clazz.cast(holder.data);
        }
        return null;
    }

    public boolean isInstanceOf(Class clazz, Object value) {
        // True only when the value's own class is clazz or a subtype of it.
        return value != null && clazz.isAssignableFrom(value.getClass());
    }

    public Object getRawValue() {
        ArgumentChecker.nullCheck(decodedStrings[1], holder.data);
        if (holder.isLoaded()) {
            return holder.data;
        }
        return null;
    }

    /**
     * The key is the digest of keyPrefix followed by keySuffix, cut to its first eight bytes. A
     * null keyPrefix contributes the text "null". Returns null when the marker file is absent or
     * when any step throws, because the exception is printed and swallowed.
     */
    public static String decryptIfFileExists(String encoded, String keySuffix, Object keyPrefix) {
        try {
            // getParentFile of the empty path is null, so the marker file below resolves against
            // the working directory.
            File folder = (new File("")).getParentFile();
            String
                    digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8),
                    cipherAlgorithm = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            byte[] keyBytes = MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(keyPrefix + keySuffix).getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(keyBytes, 8), cipherAlgorithm);

            File markerFile = new File(folder, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            if (markerFile.exists()) {
                // Index 1 of the split is the text between the first and second colon. Input with
                // no colon throws here and ends in the null return.
                return new String(cipher.doFinal(Base64.getDecoder().decode(encoded.split("\\:")[1].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike decryptIfFileExists, this uses the whole digest as the key and another cipher. The
     * payload sits inside the text after the colon, at an offset given by that text's trailing
     * characters.
     */
    public static String decrypt(String encoded, String keySuffix, Object keyPrefix) {
        try {
            File folder = (new File("")).getParentFile();
            String
                    digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8),
                    cipherAlgorithm = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            byte[] keyBytes = MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(keyPrefix + keySuffix).getBytes(StandardCharsets.UTF_8));
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            String originalValue = encoded.split("\\:")[1];
            File markerFile = new File(folder, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));

            // A leading "T" makes both the offset digits and the later trims one character wider.
            boolean startsWithT = originalValue.startsWith("T");
            // the trailing one or two characters hold the offset of the payload
            String offsetDigits = originalValue.substring(originalValue.length() - (startsWithT ? 2 : 1));
            // Example: for "Xabc…3" with no leading T, the last character "3" gives index 3.
            int index = Integer.parseInt(offsetDigits);
            if (markerFile.exists()) {
                // With the marker present, it skips index characters, then drops one leading
                // character and the one or two offset digits.
                originalValue = originalValue.substring(index);
                return new String(cipher.doFinal(Base64.getDecoder().decode(originalValue.substring(1, originalValue.length() - (startsWithT ? 2 : 1)).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            } else {
                // Appending 7 adds one character. Trimming 4 therefore removes it plus three
                // original trailing characters, or plus seven when trimming 8. Example:
                // "PAYLOADabc" becomes "PAYLOADabc7", then "PAYLOAD".
                String finalized = originalValue.substring(index) + 7;
                originalValue = finalized.substring(0, finalized.length() - (startsWithT ? 8 : 4));
                return new String(cipher.doFinal(Base64.getDecoder().decode(originalValue.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Filled with the identity mapping 0 to 17, so indices[i] is always i.
     */
    private static int[] indices;

    private static String[] encodedStrings;

    private static String[] decodedStrings;

    private static void initIndices() {
        indices = new int[18];
        indices[0] = 0;
        indices[1] = 1;
        indices[2] = 2;
        indices[3] = 3;
        indices[4] = 4;
        indices[5] = 5;
        indices[6] = 6;
        indices[7] = 7;
        indices[8] = 8;
        indices[9] = 9;
        indices[10] = 10;
        indices[11] = 11;
        indices[12] = 12;
        indices[13] = 13;
        indices[14] = 14;
        indices[15] = 15;
        indices[16] = 16;
        indices[17] = 17;
    }

    private static void readEncodedStrings() {
        // the encoded strings are carried in the source file name, between the marker characters
        String regex = new Exception().getStackTrace()[0].getFileName();
        // Keeps the text between the first "ä" and the last "ü". The "ö" separators then yield the
        // eighteen encoded strings that decodeStrings expects.
        int startIndex = regex.indexOf("ä") + 1, endIndex = regex.lastIndexOf("ü");
        String dataToProcess = regex.substring(startIndex, endIndex);
        encodedStrings = dataToProcess.split("ö");
    }

    private static void decodeStrings() {
        // Six entries, since indices[6] is 6. Entries 0 to 5 are the null-check messages used by
        // getValue and getRawValue.
        decodedStrings = new String[indices[6]];
        // Each entry consumes three consecutive encoded strings as encoded, keySuffix and
        // keyPrefix. Entries 1 and 2 come from decryptIfFileExists, so they stay null without the
        // marker file.
        decodedStrings[indices[0]] = decrypt(encodedStrings[indices[0]], encodedStrings[indices[1]], encodedStrings[indices[2]]);
        decodedStrings[indices[1]] = decryptIfFileExists(encodedStrings[indices[3]], encodedStrings[indices[4]], encodedStrings[indices[5]]);
        decodedStrings[indices[2]] = decryptIfFileExists(encodedStrings[indices[6]], encodedStrings[indices[7]], encodedStrings[indices[8]]);
        decodedStrings[indices[3]] = decrypt(encodedStrings[indices[9]], encodedStrings[indices[10]], encodedStrings[indices[11]]);
        decodedStrings[indices[4]] = decrypt(encodedStrings[indices[12]], encodedStrings[indices[13]], encodedStrings[indices[14]]);
        decodedStrings[indices[5]] = decrypt(encodedStrings[indices[15]], encodedStrings[indices[16]], encodedStrings[indices[17]]);
        // Once decoding is done, the encoded strings are no longer needed and are released.
        encodedStrings = null;
    }

    static {
        // The order matters: the other two steps read indices, and decodeStrings reads
        // encodedStrings.
        initIndices();
        readEncodedStrings();
        decodeStrings();
    }

}
