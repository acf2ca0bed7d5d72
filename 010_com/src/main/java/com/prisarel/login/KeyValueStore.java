/*
 * Keeps a named map of string pairs in memory and persists it as one value inside an
 * EncryptedFileStore. The constructor calls load, which clears the map and rebuilds it from the
 * value stored under a key made of a fixed prefix plus the name. put and remove change only memory
 * until save writes toString's encoding back and asks the store to write its data. The prefixes
 * and separators are not literals; the static initializer decrypts them once from parts carried in
 * the class's recorded source file name.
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

public final class KeyValueStore {

    /**
     * Suffix of the store key, so several instances sharing one EncryptedFileStore keep separate
     * values.
     */
    private final String name;
    private final EncryptedFileStore store;
    /**
     * The in-memory copy, and the only one the getters read; it is out of sync with the store
     * between put or remove and save.
     */
    private final Map<String, String> entries = new HashMap<>();

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Each pair becomes the Base64 of key, separator and value, followed by a terminator. For
        // example, key "a" with value "b" gives one encoded chunk plus the terminator. HashMap
        // order is unspecified, so the text can vary between calls, but load does not depend on
        // order.
        for (Map.Entry<String, String> entry : this.entries.entrySet())
            builder.append(StringCrypto2.encodeBase64(String.valueOf(new StringBuilder().append(entry.getKey()).append(KeyValueStore.strings[6]).append(entry.getValue())))).append(KeyValueStore.strings[7]);
        return String.valueOf(builder);
    }

    public KeyValueStore save() {
        // setValue must come before saveData, or the data written out would not include this map.
        this.store.setValue(String.valueOf(new StringBuilder().append(KeyValueStore.strings[5]).append(this.name)), this.toString());
        this.store.saveData();
        return this;
    }

    /**
     * Loading here means a new instance already reflects what is persisted, so store must be
     * non-null and usable at construction.
     */
    public KeyValueStore(String name, EncryptedFileStore store) {
        this.name = name;
        this.store = store;
        this.load();
    }

    public String get(String key) {
        return this.entries.get(key);
    }

    public boolean contains(String key) {
        return this.entries.containsKey(key);
    }

    public KeyValueStore load() {
        // Clearing first makes load replace the map rather than merge, so unsaved puts are lost.
        this.entries.clear();
        if (this.store.hasKey(String.valueOf(new StringBuilder().append(KeyValueStore.strings[0]).append(this.name)))) {
            String[] lines = this.store.getString(String.valueOf(new StringBuilder().append(KeyValueStore.strings[1]).append(this.name))).split(KeyValueStore.strings[2]);
            int length = lines.length;
            int index = 0;
            while (KeyValueStore.lessThan(index, length)) {
                String line = lines[index];
                // Empty pieces between consecutive delimiters are skipped instead of being
                // decoded.
                if (KeyValueStore.isNotNull(line) && !line.isEmpty()) {
                    String decodedLine = StringCrypto2.decodeBase64(line);
                    // The text is split with a limit of 2 at the first separator, so a value may
                    // itself contain the separator. A decoded line without a separator has no
                    // element at index 1 and throws.
                    if (KeyValueStore.isNotNull(decodedLine))
                        this.entries.put(decodedLine.split(KeyValueStore.strings[3], 2)[0], decodedLine.split(KeyValueStore.strings[4], 2)[1]);
                }
                ++index;
            }
        }
        return this;
    }

    public KeyValueStore put(String key, String value) {
        this.entries.put(key, value);
        return this;
    }

    public String getOrDefault(String key, String defaultValue) {
        return this.entries.getOrDefault(key, defaultValue);
    }

    public KeyValueStore remove(String key) {
        this.entries.remove(key);
        return this;
    }
    
    private static String[] strings;
    private static String[] encodedParts;
    
    /**
     * The parts are read as eight triples of encrypted text, secret and prefix, so encodedParts
     * must hold at least 24 entries. The strings are used by index elsewhere, for example index 6
     * as the pair separator.
     */
    private static void initStrings() {
        KeyValueStore.strings = new String[8];
        KeyValueStore.strings[0] = decryptWithLength(KeyValueStore.encodedParts[0], KeyValueStore.encodedParts[1], KeyValueStore.encodedParts[2]);
        KeyValueStore.strings[1] = decryptWithFileCheck(KeyValueStore.encodedParts[3], KeyValueStore.encodedParts[4], KeyValueStore.encodedParts[5]);
        KeyValueStore.strings[2] = decryptWithLength(KeyValueStore.encodedParts[6], KeyValueStore.encodedParts[7], KeyValueStore.encodedParts[8]);
        KeyValueStore.strings[3] = decryptWithFileCheck(KeyValueStore.encodedParts[9], KeyValueStore.encodedParts[10], KeyValueStore.encodedParts[11]);
        KeyValueStore.strings[4] = decryptWithFileCheck(KeyValueStore.encodedParts[12], KeyValueStore.encodedParts[13], KeyValueStore.encodedParts[14]);
        KeyValueStore.strings[5] = decryptWithFileCheck(KeyValueStore.encodedParts[15], KeyValueStore.encodedParts[16], KeyValueStore.encodedParts[17]);
        KeyValueStore.strings[6] = decryptWithFileCheck(KeyValueStore.encodedParts[18], KeyValueStore.encodedParts[19], KeyValueStore.encodedParts[20]);
        KeyValueStore.strings[7] = decryptWithFileCheck(KeyValueStore.encodedParts[21], KeyValueStore.encodedParts[22], KeyValueStore.encodedParts[23]);
        // The parts are dropped after use, so initStrings can run only once.
        KeyValueStore.encodedParts = null;
    }
    
    private static boolean lessThan(final int n, final int n2) {
        return n < n2;
    }
    
    private static boolean isTrue(final int n) {
        return n != 0;
    }
    
    private static boolean isNotNull(final Object o) {
        return o != null;
    }
    
    // The encrypted string table is carried in the source file name recorded for this class.
    private static void initEncoded() {
        // Element 0 is this method's own frame, whose file name comes from the class's debug
        // information.
        final String fileName = new Exception().getStackTrace()[KeyValueStore.ints[0]].getFileName();
        // The payload lies between the first "ä" (exclusive) and the last "ü", with parts
        // separated by "ö".
        KeyValueStore.encodedParts = fileName.substring(fileName.indexOf("ä") + KeyValueStore.ints[1], fileName.lastIndexOf("ü")).split("ö");
    }
    
    static {
        // The order matters: initEncoded reads ints, and initStrings reads encodedParts.
        initInts();
        initEncoded();
        initStrings();
    }
    
    private static void initInts() {
        // Each slot holds its own index, so ints[n] equals n throughout this class.
        KeyValueStore.ints = new int[24];
        KeyValueStore.ints[0] = 0;
        KeyValueStore.ints[1] = 1;
        KeyValueStore.ints[2] = 2;
        KeyValueStore.ints[3] = 3;
        KeyValueStore.ints[4] = 4;
        KeyValueStore.ints[5] = 5;
        KeyValueStore.ints[6] = 6;
        KeyValueStore.ints[7] = 7;
        KeyValueStore.ints[8] = 8;
        KeyValueStore.ints[9] = 9;
        KeyValueStore.ints[10] = 10;
        KeyValueStore.ints[11] = 11;
        KeyValueStore.ints[12] = 12;
        KeyValueStore.ints[13] = 13;
        KeyValueStore.ints[14] = 14;
        KeyValueStore.ints[15] = 15;
        KeyValueStore.ints[16] = 16;
        KeyValueStore.ints[17] = 17;
        KeyValueStore.ints[18] = 18;
        KeyValueStore.ints[19] = 19;
        KeyValueStore.ints[20] = 20;
        KeyValueStore.ints[21] = 21;
        KeyValueStore.ints[22] = 22;
        KeyValueStore.ints[23] = 23;
    }
    
    // The trailing one or two digits of the payload give the offset at which the cipher text starts.
    public static String decryptWithLength(final String encrypted, final String secret, final Object prefix) {
        try {
            final File parent = new File("").getParentFile();
            final String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final String cipherAlgorithm = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // The key is the digest of prefix followed by secret, and the algorithm names are
            // Base64-decoded at run time.
            final SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(new StringBuilder().append(prefix).append(secret)).getBytes(StandardCharsets.UTF_8)), cipherAlgorithm);
            final Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // 2 is Cipher.DECRYPT_MODE.
            cipher.init(KeyValueStore.ints[2], keySpec);
            String payload = encrypted.split(":")[KeyValueStore.ints[1]];
            final File checkFile = new File(parent, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            final boolean longSuffix = payload.startsWith("T");
            // For example, a payload starting with "T" and ending "12" gives an offset of 12; any
            // other payload uses only its last digit.
            final String offsetSuffix = payload.substring(payload.length() - (isTrue(longSuffix ? 1 : 0) ? KeyValueStore.ints[2] : KeyValueStore.ints[1]));
            final int offset = Integer.parseInt(offsetSuffix);
            final double filler = 25.6737373474;
            // The check file name is resolved against the working directory, because the parent
            // here is null.
            if (isTrue(checkFile.exists() ? 1 : 0)) {
                payload = payload.substring(offset);
                // After skipping offset characters, this branch also drops the first character and
                // the trailing digits before Base64-decoding and decrypting.
                return new String(cipher.doFinal(Base64.getDecoder().decode(payload.substring(KeyValueStore.ints[1], payload.length() - (isTrue(longSuffix ? 1 : 0) ? KeyValueStore.ints[2] : KeyValueStore.ints[1])).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            // 3 ^ 4 is 7, so "7" is appended, and then 4 characters (or 8 for a "T" payload) are
            // cut from the end.
            final String padded = String.valueOf(new StringBuilder().append(payload.substring(offset)).append(3 ^ KeyValueStore.ints[4]));
            return new String(cipher.doFinal(Base64.getDecoder().decode(padded.substring(KeyValueStore.ints[0], padded.length() - (isZero(longSuffix ? 1 : 0) ? KeyValueStore.ints[4] : KeyValueStore.ints[8])).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception e) {
            // Any failure, including a bad offset or a padding error, is printed and yields null,
            // so callers receive null strings.
            e.printStackTrace();
            return null;
        }
    }
    
    private static boolean isZero(final int n) {
        return n == 0;
    }
    
    /**
     * Unlike decryptWithLength, this decrypts the whole second colon-separated field and returns
     * null unless the check file exists.
     */
    public static String decryptWithFileCheck(final String encrypted, final String secret, final Object prefix) {
        try {
            final File parent = new File("").getParentFile();
            final String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            final String cipherAlgorithm = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            // The digest is cut to its first 8 bytes to form the key.
            final SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm).digest(String.valueOf(new StringBuilder().append(prefix).append(secret)).getBytes(StandardCharsets.UTF_8)), KeyValueStore.ints[8]), cipherAlgorithm);
            final File checkFile = new File(parent, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            final Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(KeyValueStore.ints[2], keySpec);
            if (isTrue(checkFile.exists() ? 1 : 0)) {
                return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.split("\\:")[KeyValueStore.ints[1]].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }
    
    /**
     * This field has no initializer. Adding one would run after the static block above and
     * overwrite the table that initInts fills.
     */
    private static int[] ints;
}
