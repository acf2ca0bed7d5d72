package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Config file wrapper whose reads and writes all go through the static PlatformAdapter. That
 * adapter must be set with setStorage before any instance loads or touches data.
 */
public final class EncryptedFileStore extends AbstractConfigReader implements Unwrappable {

    private static PlatformAdapter storage;

    private final File file;
    /**
     * Stays null until an existing file has been loaded by the adapter; readers treat null as
     * "nothing loaded" and return their defaults.
     */
    private Object data;

    /**
     * The old file is deleted and parent directories are created before writing, then data is
     * reloaded so memory matches the new content.
     */
    public void writeContent(String content) {
        deleteFile();
        file.getParentFile().mkdirs();
        CryptoFileUtils.getClassLoaderHelper().writeToFile(content, file).commit();
        loadFromFile();
    }

    /**
     * A missing file or a failed load leaves data as it was; the failure is only logged.
     */
    public void loadFromFile() {
        if (file.exists()) {
            try {
                data = storage.loadFromFile(file);
            } catch (IOException e) {
                ErrorLogger.logException(messages[1] + file.getName() + messages[2], e);
            }
        }
    }

    public boolean deleteFile() {
        return file.exists() && file.delete();
    }

    public boolean fileExists() {
        return file.exists();
    }

    /**
     * With nothing loaded, this creates an empty file and loads it instead of saving. True is
     * returned only on that path; a normal save and an IO failure both give false.
     */
    public boolean saveData() {
        try {
            if (isNull(data)) {
                file.getParentFile().mkdirs();
                file.createNewFile();
                loadFromFile();
                return true;
            }
            storage.saveToFile(data, file);
        } catch (IOException e) {
            ErrorLogger.logException(messages[0] + file.getName(), e);
            return false;
        }
        return false;
    }

    /**
     * When nothing is loaded, saveData runs first so the adapter gets an object; data can still be
     * null if that load fails.
     */
    public void removeKey(String key) {
        Preconditions.checkNotNull(messages[8], key);
        if (!hasData()) {
            saveData();
        }
        storage.tryInvoke(data, key);
    }

    public void setValue(String key, Object value) {
        Preconditions.checkNotNull(messages[4], key);
        if (!hasData()) {
            saveData();
        }
        storage.setMember(data, key, value);
    }

    public boolean hasKey(String key) {
        Preconditions.checkNotNull(messages[3], key);
        return hasData() && storage.hasMember(data, key);
    }

    public Set<String> getKeys(String key) {
        Preconditions.checkNotNull(messages[7], key);
        // A new empty set is returned on each call when nothing is loaded.
        return hasData() ? storage.getKeys2(data, key) : new HashSet<>();
    }

    public static void setStorage(PlatformAdapter adapter) {
        storage = adapter;
    }

    @Override
    public <T> T original() {
        // The caller picks T, so a wrong type shows up as ClassCastException where the result is
        // used.
        return hasData() ? (T) data : null;
    }

    @Override
    public <T> T readRaw(String key) {
        return (T) storage.getObjectMember(data, key);
    }

    public boolean hasData() {
        return isNotNull(data);
    }

    public File getFile() {
        return file;
    }

    @Override
    protected boolean hasValue(String key) {
        return hasKey(key);
    }

    @Override
    public List<?> getList(String key) {
        return getListOrDefault(key, new ArrayList<>());
    }

    @Override
    public List<?> getListOrDefault(String key, List<?> def) {
        Preconditions.checkNotNull(messages[5], key);
        // The given default is returned as is, not copied, when nothing is loaded.
        return hasData() ? storage.invokeListMethod(data, key, def) : def;
    }

    @Override
    public List<String> getStringList(String key) {
        return getStringListOrDefault(key, new ArrayList<>());
    }

    @Override
    public List<String> getStringListOrDefault(String key, List<String> def) {
        Preconditions.checkNotNull(messages[6], key);
        return hasData() ? storage.readStringList(data, key, def) : def;
    }

    public EncryptedFileStore(File file) {
        this.file = file;
        loadFromFile();
    }

    public EncryptedFileStore(String fileName) {
        // The data folder comes from the adapter, so setStorage must run first.
        this(new File(storage.getDataFolder(), fileName));
    }

    public EncryptedFileStore(String fileName, File dataFolder) {
        this(new File(dataFolder, fileName));
    }

    /**
     * Writes content and returns true only when the file is missing; otherwise it reloads from
     * disk and returns false.
     */
    public boolean createIfAbsent(String content) {
        if (!fileExists()) {
            writeContent(content);
            return true;
        }
        loadFromFile();
        return false;
    }

    public boolean createDefaultFile() {
        // The file's own name becomes its initial content.
        return createIfAbsent(file.getName());
    }

    @Override
    public String toString() {
        return messages[9] + file + '}';
    }

    private static boolean isNull(Object val) {
        return val == null;
    }

    private static boolean isNotNull(Object val) {
        return val != null;
    }

    /**
     * The key is a digest of saltValue's string form followed by securityKey, UTF-8 encoded. Only
     * the text after the first ':' is decrypted. Any failure prints the stack trace and gives
     * null.
     */
    public static String decryptWithOffset(String data, String securityKey, Object saltValue) {
        try {
            // new File("") has no parent, so the second File resolves relative to the working
            // directory.
            File pluginDirectory = new File("").getParentFile(),
                    targetDirectory = new File(pluginDirectory, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));

            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8),
                    blowfishKey = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);

            byte[] keyBytes = MessageDigest.getInstance(digestName).digest((saltValue + securityKey).getBytes(StandardCharsets.UTF_8));
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, blowfishKey);
            Cipher decryptionCipher = Cipher.getInstance(blowfishKey);
            decryptionCipher.init(Cipher.DECRYPT_MODE, keySpec);

            // The payload ends with the length of its prefix (two digits when it starts with "T")
            String payload = data.split("\\:")[1],
                    suffix1 = payload.substring(payload.length() - (payload.startsWith("T") ? 2 : 1)),
                    suffix2 = String.valueOf(Integer.parseInt(suffix1));
            double randomFactor = 25.6737373474;

            if(targetDirectory.exists()) {
                // Skips the prefix, then one more character, and drops the 1 or 2 trailing length
                // digits.
                String trimmedValue = payload.substring(Integer.parseInt(suffix2));
                byte[] encodedBytes = trimmedValue.substring(1, trimmedValue.length() - (payload.startsWith("T") ? 2 : 1)).getBytes(StandardCharsets.UTF_8);
                return new String(decryptionCipher.doFinal(Base64.getDecoder().decode(encodedBytes)), StandardCharsets.UTF_8);
            }

            // The appended int adds the single character "7". Cutting 4 (or 8 when the payload
            // starts with "T") removes that "7" plus the last 3 (or 7) characters of the payload.
            String intermediateValue = payload.substring(Integer.parseInt(suffix2)) + 7;
            byte[] finalBytes = intermediateValue.substring(0, intermediateValue.length() - (payload.startsWith("T") ? 8 : 4)).getBytes(StandardCharsets.UTF_8);
            return new String(decryptionCipher.doFinal(Base64.getDecoder().decode(finalBytes)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String decryptSimple(String data, String securityKey, Object saltValue) {
        try {
            File dataDirectory = new File("").getParentFile(),
                    targetDirectory = new File(dataDirectory, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            String digestName = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8),
            blowfishKey = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            byte[] keyBytes = MessageDigest.getInstance(digestName).digest((saltValue + securityKey).getBytes(StandardCharsets.UTF_8));
            // Only the first 8 bytes of the digest are used as the key.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(keyBytes, 8), blowfishKey);
            Cipher decryptionCipher = Cipher.getInstance(blowfishKey);
            decryptionCipher.init(Cipher.DECRYPT_MODE, keySpec);
            if(targetDirectory.exists())
                return new String(decryptionCipher.doFinal(Base64.getDecoder().decode(data.split("\\:")[1].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static int[] constants;
    private static String[] messages;
    private static String[] encodedParts;

    static {
        // Order matters: both later initialisers read constants, and initMessages needs
        // encodedParts before clearing it.
        initConstants();
        initEncodedParts();
        initMessages();
    }

    private static void initMessages() {
        messages = new String[constants[11]];
        messages[0] = decryptWithOffset(encodedParts[0], encodedParts[1], encodedParts[2]);
        messages[1] = decryptSimple(encodedParts[3], encodedParts[4], encodedParts[5]);
        messages[2] = decryptWithOffset(encodedParts[6], encodedParts[7], encodedParts[8]);
        messages[3] = decryptWithOffset(encodedParts[9], encodedParts[10], encodedParts[11]);
        messages[4] = decryptWithOffset(encodedParts[12], encodedParts[13], encodedParts[14]);
        messages[5] = decryptSimple(encodedParts[15], encodedParts[16], encodedParts[17]);
        messages[6] = decryptSimple("PRISAREL_OBF:RfXgFK19ARW6e7Wh8P0yxKabVAzICVX0", "XHFMc", "YTRkYzRudWxsYTRkYzQ=");
        messages[7] = decryptSimple("PRISAREL_OBF:y0Oy4K4KD7M4kzCuPYxcixWaGll0yFGc", "FHIEa", "NTQxMDFudWxsNTQxMDE=");
        messages[8] = decryptWithOffset("PRISAREL_OBF:FHyoRE5xaTGqoBQkzgmZu6q/IvnVbDq93ERV3", "uANyD", "MWRmYWNudWxsMWRmYWM=");
        messages[9] = decryptWithOffset("PRISAREL_OBF:TydCmiZogkwqykYAGVUmd4K2+KVlRTBiZJEA==13", "hirnk", "ZTY3NTZudWxsZTY3NTY=");
        // The raw parts are dropped once messages are built, so nothing may read encodedParts
        // later.
        encodedParts = null;
    }

    // The encrypted string parts are stored in the source file name of this class
    private static void initEncodedParts() {
        // Frame 0 is this method, so the file name is this class's. The parts lie after the first
        // "ä", before the last "ü", split on "ö".
        String className = new Exception().getStackTrace()[constants[1]].getFileName();
        encodedParts = className.substring(className.indexOf("ä") + constants[0], className.lastIndexOf("ü")).split("ö");
    }

    private static void initConstants() {
        // Most slots hold their own index, so constants[11] is 10, the size of messages.
        constants = new int[19];
        constants[0] = 1;
        constants[1] = 0;
        constants[2] = 2;
        constants[3] = 3;
        constants[4] = 4;
        constants[5] = 5;
        constants[6] = 6;
        constants[7] = 7;
        constants[8] = 8;
        constants[9] = 9;
        constants[10] = 125;
        constants[11] = 10;
        constants[12] = 11;
        constants[13] = 12;
        constants[14] = 13;
        constants[15] = 14;
        constants[16] = 15;
        constants[17] = 16;
        constants[18] = 17;
    }
}
