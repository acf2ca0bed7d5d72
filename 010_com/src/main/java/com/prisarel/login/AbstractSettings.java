/*
 * Keeps settings as key/value pairs in a store that each subclass supplies through getStore(), and
 * gives each instance an id that is either passed in or generated. Typed getters return a caller
 * default when the key is absent. On class load, a static initializer fills an index table, reads
 * a packed string table out of this class's own source file name, and decrypts four strings from
 * it. Those strings are used when building the generated id and in toString.
 */
package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public abstract class AbstractSettings {
    /**
     * Segments cut from the source file name, used in groups of three (data, key, label) by
     * initDecodedStrings and then dropped; at least twelve segments are needed.
     */
    private static String[] fileNameParts;
    /**
     * Four entries: 0 and 1 are the search and replacement strings applied to a generated UUID,
     * and 2 and 3 wrap the id in toString; entries 2 and 3 come from decryptFile and are null when
     * the data folder does not exist.
     */
    private static String[] decodedStrings;
    /**
     * Entry i evaluates to i for every index 0 to 11; the values serve as array indices, as cipher
     * mode 2 and as key length 8.
     */
    private static int[] intConstants;

    static {
        // The order matters: both later initializers index intConstants, and initDecodedStrings
        // reads the segments that initFileNameParts stores.
        initIntConstants();
        initFileNameParts();
        initDecodedStrings();
    }

    protected final String uniqueId;

    public AbstractSettings() {
        this(null);
    }

    public AbstractSettings(String uniqueId) {
        if (isNull(uniqueId)) {
            // String.replace throws NullPointerException if either decoded entry is null, so a
            // failed decryption breaks the no-id constructors.
            uniqueId = UUID.randomUUID().toString().replace(decodedStrings[0], decodedStrings[1]);
        }
        this.uniqueId = uniqueId;
    }

    /**
     * Every read and write calls this again rather than caching the store, so a subclass may
     * return a different store over time.
     */
    public abstract AbstractCacheStore getStore();

    public void remove(String key) {
        getStore().remove(key);
    }

    public String getUniqueId() {
        return uniqueId;
    }

    // Writes only when the key is absent or an overwrite is forced.
    public void setValue(String key, Object val, boolean forceUpdate) {
        // A write happens when the key is missing or when forceUpdate is true; an existing key
        // with forceUpdate false is left unchanged.
        if (isZero(hasValue(key) ? 1 : 0) || isNonZero(forceUpdate ? 1 : 0)) {
            getStore().set(key, val);
        }
    }

    /**
     * Each getList overload ends in getValue(key, List.class, def), with def null when no default
     * is passed.
     */
    public List getList3(String key) {
        return getList2(key);
    }

    public List getList2(String key) {
        return (List) getValue(key, List.class, (Object) null);
    }

    public List getList3(String key, List def) {
        return (List) getValue(key, List.class, def);
    }

    public List getList2(String key, List def) {
        return getList3(key, def);
    }

    public List getList(String key) {
        return getList2(key);
    }

    public List getList(String key, List def) {
        return getList3(key, def);
    }

    public void clearValue(String key) {
        // Forces a null into the store instead of calling remove, so whether hasValue stays true
        // afterwards depends on the store's contains.
        setValue(key, null, intConstants[1] != 0);
    }

    public Object getValue(String key, Class dataType) {
        return getValue(key, dataType, null);
    }

    public Object getValue(String key, Class dataType, Object def) {
        // dataType is not consulted; the result is whatever the store holds, and only the caller's
        // cast enforces the type.
        return getValue(key, def);
    }

    public boolean hasValue(String key) {
        return getStore().contains(key);
    }

    public Object getObject(String key) {
        return getValue(key, (Class) null);
    }

    public Object getValue(String key, Object def) {
        // Makes two store calls, contains and then get; a key that is present but holds null
        // returns null, not def.
        return isNonZero(hasValue(key) ? 1 : 0) ? getStore().get(key) : def;
    }

    public String getString(String key) {
        return (String) getValue(key, String.class, (Object) null);
    }

    public String getString(String key, String def) {
        return (String) getValue(key, String.class, def);
    }

    public boolean getBoolean(String key) {
        // intConstants[0] is 0, so the default is false. A stored value of another type throws
        // ClassCastException, and a stored null throws NullPointerException when unboxed; the
        // other primitive getters below behave the same way.
        return (Boolean) getValue(key, Boolean.class, intConstants[0] != 0);
    }

    public boolean getBoolean(String key, boolean def) {
        return (Boolean) getValue(key, Boolean.class, def);
    }

    public int getInt(String key) {
        return (Integer) getValue(key, Integer.class, intConstants[0]);
    }

    public int getInt(String key, int def) {
        return (Integer) getValue(key, Integer.class, def);
    }

    public short getShort(String key) {
        return (Short) getValue(key, Short.class, (short) intConstants[0]);
    }

    public short getShort(String key, short def) {
        return (Short) getValue(key, Short.class, def);
    }

    public long getLong(String key) {
        return (Long) getValue(key, Long.class, 0L);
    }

    public long getLong(String key, long def) {
        return (Long) getValue(key, Long.class, def);
    }

    public double getDouble(String key) {
        return (Double) getValue(key, Double.class, 0.0);
    }

    public double getDouble(String key, double def) {
        return (Double) getValue(key, Double.class, def);
    }

    public void setValue(String key, Object val) {
        // intConstants[1] is 1, so this overload always overwrites.
        setValue(key, val, intConstants[1] != 0);
    }

    @Override
    public String toString() {
        // If entry 2 or 3 is null, string concatenation inserts the text null around the id.
        return decodedStrings[2] + getUniqueId() + decodedStrings[3];
    }

    private static void initIntConstants() {
        intConstants = new int[12];
        // Worked through: 129 ^ 153 gives 24, 116 ^ 232 ^ -1 gives -157, and 24 & -157 gives 0.
        intConstants[0] = (2 + 0 - 0 + 127 ^ 85 + 65 - 24 + 27) & (0 + 26 - 20 + 110 ^ 143 + 235 - 305 + 159 ^ -(1 & 1));
        intConstants[1] = 0 + 1 - 0 + 0;
        intConstants[2] = 1 + 0 - 0 + 1;
        intConstants[3] = 2 + 1 - 2 + 2;
        intConstants[4] = 1 + 0 - 1 + 4;
        intConstants[5] = 6 + 5 - 10 + 4;
        intConstants[6] = 4 + 4 - 7 + 5;
        intConstants[7] = 5 + 1 - 1 + 2;
        intConstants[8] = 4 + 4 - 5 + 5;
        intConstants[9] = 0 + 6 - 3 + 6;
        intConstants[10] = 10 + 0 - 7 + 7;
        intConstants[11] = 0 + 8 - 0 + 3;
    }

    // The encoded string table is embedded in this class's source file name.
    private static void initFileNameParts() {
        StackTraceElement[] stackTrace = new Exception().getStackTrace();
        // Frame 0 is this method itself, so getFileName returns the file name recorded for this
        // class.
        String fileName = stackTrace[intConstants[0]].getFileName();
        int startIndex = fileName.indexOf("ä") + intConstants[1];
        // If the markers are missing, lastIndexOf returns -1, substring throws, and the class
        // fails to initialize.
        int endIndex = fileName.lastIndexOf("ü");
        String labelPart = fileName.substring(startIndex, endIndex);
        fileNameParts = labelPart.split("ö");
    }

    // Decrypts the segment after ':' using a key hashed from label and key; the segment's
    // trailing digits give the offset of the payload.
    public static String decryptSegment(String encryptedData, String key, Object label) {
        try {
            File currentDir = new File("");
            // A File built from an empty path has no parent, so parentDir is null and dataFolder
            // resolves against the working directory.
            File parentDir = currentDir.getParentFile();
            String base64Label = "TUQ1";
            String algorithm = new String(
                    Base64.getDecoder().decode(base64Label.getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8
            );
            base64Label = "Qmxvd2Zpc2g=";
            String cipherAlgorithm = new String(
                    Base64.getDecoder().decode(base64Label.getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8
            );
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            // The cipher key is the digest of the label's string form followed by key; the digest
            // and cipher names come from the Base64 constants above.
            byte[] keyHash = messageDigest.digest(
                    String.valueOf(new StringBuilder().append(label).append(key))
                            .getBytes(StandardCharsets.UTF_8)
            );
            SecretKeySpec secretKey = new SecretKeySpec(keyHash, cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(intConstants[2], secretKey);
            String encodedPrefix = "T";
            // Keeps the text after the first colon; input without a colon throws, and the catch
            // returns null.
            String[] parts = encryptedData.split("\\:");
            encryptedData = parts[intConstants[1]];
            String patchDir = "cGx1Z2lucw==";
            File dataFolder = new File(parentDir, new String(Base64.getDecoder().decode(patchDir.getBytes())));
            boolean hasPrefix = encryptedData.startsWith(encodedPrefix);
            int length = encryptedData.length();
            // A segment starting with T ends in a two-digit offset, otherwise in one digit; for
            // example, a segment ending in 07 with the prefix gives startIndex 7.
            String lengthSegment = encryptedData.substring(length - (isNonZero(hasPrefix ? 1 : 0)
                    ? intConstants[2] : intConstants[1]));
            int startIndex = Integer.parseInt(lengthSegment);
            double randomPerturbation = 25.6737373474;
            if (isNonZero(dataFolder.exists() ? 1 : 0)) {
                encryptedData = encryptedData.substring(startIndex);
                // After skipping to the offset, one leading character and the trailing offset
                // digits are removed, and the rest is Base64-decoded and decrypted.
                byte[] decodedData = encryptedData.substring(intConstants[1],
                        encryptedData.length() - (isNonZero(hasPrefix ? 1 : 0)
                                ? intConstants[2] : intConstants[1]))
                        .getBytes(StandardCharsets.UTF_8);
                byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(decodedData));
                return new String(decryptedBytes, StandardCharsets.UTF_8);
            }
            encryptedData = encryptedData.substring(startIndex);
            // This branch appends the digit 7 (4 ^ 3), keeps the text from index 0, and cuts the
            // last 4 characters without the prefix or 8 with it.
            encryptedData += intConstants[4] ^ 3;
            byte[] decodedData = encryptedData.substring(intConstants[0], encryptedData.length() - (isZero(hasPrefix ? 1 : 0)
                    ? intConstants[4] : intConstants[8])).getBytes(StandardCharsets.UTF_8);
            byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(decodedData));
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Every failure, including a bad offset, bad Base64 or a wrong key, is printed and
            // turns into a null result.
            e.printStackTrace();
            return null;
        }
    }

    // Decrypts the segment after ':' with a truncated hash of label and key; yields null
    // when the data folder is missing.
    public static String decryptFile(String encryptedData, String key, Object label) {
        try {
            File currentDir = new File("");
            File parentDir = currentDir.getParentFile();
            String base64Label = "TUQ1";
            String algorithm = new String(
                    Base64.getDecoder().decode(base64Label.getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8
            );
            base64Label = "REVT";
            String cipherAlgorithm = new String(
                    Base64.getDecoder().decode(base64Label.getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8
            );
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            byte[] keyHash = messageDigest.digest(
                    String.valueOf(new StringBuilder().append(label).append(key))
                            .getBytes(StandardCharsets.UTF_8)
            );
            // Only the first eight bytes of the digest are used as the key.
            byte[] truncatedKeyHash = Arrays.copyOf(keyHash, intConstants[8]);
            SecretKeySpec secretKey = new SecretKeySpec(truncatedKeyHash, cipherAlgorithm);
            String patchDir = "cGx1Z2lucw==";
            File dataFolder = new File(parentDir, new String(Base64.getDecoder().decode(patchDir.getBytes())));
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(intConstants[2], secretKey);
            // The segment is decrypted only when the data folder exists; otherwise control falls
            // through to the final null.
            if (isNonZero(dataFolder.exists() ? 1 : 0)) {
                String[] parts = encryptedData.split("\\:");
                encryptedData = parts[intConstants[1]];
                // Unlike decryptSegment, the whole text after the colon is Base64-decoded, with no
                // offset or trimming.
                byte[] decodedData = encryptedData.getBytes(StandardCharsets.UTF_8);
                byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(decodedData));
                return new String(decryptedBytes, StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    private static void initDecodedStrings() {
        decodedStrings = new String[intConstants[4]];
        // Segments 0–2 and 3–5 go through decryptSegment, and 6–8 and 9–11 go through decryptFile.
        decodedStrings[intConstants[0]] = decryptSegment(
                fileNameParts[intConstants[0]],
                fileNameParts[intConstants[1]],
                fileNameParts[intConstants[2]]
        );
        decodedStrings[intConstants[1]] = decryptSegment(
                fileNameParts[intConstants[3]],
                fileNameParts[intConstants[4]],
                fileNameParts[intConstants[5]]
        );
        decodedStrings[intConstants[2]] = decryptFile(
                fileNameParts[intConstants[6]],
                fileNameParts[intConstants[7]],
                fileNameParts[intConstants[8]]
        );
        decodedStrings[intConstants[3]] = decryptFile(
                fileNameParts[intConstants[9]],
                fileNameParts[intConstants[10]],
                fileNameParts[intConstants[11]]
        );
        // Drops the segment table once all four strings are decoded; nothing reads it afterwards.
        fileNameParts = null;
    }

    private static boolean isNull(Object obj) {
        return obj == null;
    }

    /**
     * Callers turn booleans into 1 or 0 before testing them here.
     */
    private static boolean isZero(int val) {
        return val == 0;
    }

    private static boolean isNonZero(int val) {
        return val != 0;
    }
}
