/*
 * Wraps a single file as a key-value store whose parsed contents live in data, reading and writing
 * it through the shared static ConfigBackend and reading typed values through a
 * SecureValueProvider built around this instance. Every constructor resolves the file and loads it
 * at once, so setStorage must run before any store is built by name or for an existing file. put
 * changes data in memory, flush writes it back, and writeContent and writeEncrypted create the
 * file on disk and reload it. A static initializer fills constants, then splits encoded text out
 * of the source file name, then decrypts it into strings, whose entries label argument checks and
 * log messages.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class SecureFileStore {
    /**
     * Receives this instance at construction; the scalar getters delegate to it.
     */
    private final SecureValueProvider cache;
    private final File file;
    /**
     * Shared by every instance and null until setStorage runs.
     */
    static ConfigBackend storage;
    /**
     * Null until load succeeds; isLoaded and every storage call depend on it.
     */
    Object data;

    public boolean isLoaded() {
        // constants[0] is 1 and constants[1] is 0, so this is true exactly when data is non-null.
        return constants[isNotNull(this.data) ? 0 : 1] != 0;
    }

    public String getString(String key) {
        return (String)this.cache.getValue(key, String.class);
    }

    // Decodes a Blowfish-encrypted string whose key is the MD5 of secret + rounds
    public static String decrypt(String in, String rounds, Object secret) {
        try {
            // new File("") has no parent, so this is null and the folder built below resolves
            // against the working directory.
            File configFile = new File("").getParentFile();
            String hash = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String encryption = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(hash).digest(String.valueOf(new StringBuilder().append(secret).append(rounds)).getBytes(StandardCharsets.UTF_8)), encryption);
            Cipher cipher = Cipher.getInstance(encryption);
            // constants[2] is 2, the mode value Cipher uses for decryption.
            cipher.init(constants[2], secretKeySpec);
            // Takes the text after the first colon, since constants[0] is 1; input without a colon
            // throws and ends in null.
            String key = in.split("\\:")[constants[0]];
            File pluginsFolder = new File(configFile, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            boolean isEncrypted = key.startsWith("T");
            // A key starting with T keeps its length field in the last two characters, any other
            // key in the last one.
            int rectify = key.length() - (isNonZero(isEncrypted ? 1 : 0) ? constants[2] : constants[0]);
            int codeLen = Integer.parseInt(key.substring(rectify));
            if (isZero(pluginsFolder.exists() ? 1 : 0)) {
                // constants[4] ^ (1 ^ 2) is 4 ^ 3 = 7, so a 7 is appended before trimming 4
                // characters from the end, or 8 for a T key.
                String rectifiedKey = new StringBuilder().append(key.substring(codeLen)).append(constants[4] ^ (1 ^ 2)).toString();
                int fromIndex = constants[1];
                int toIndex = rectifiedKey.length() - (isZero(isEncrypted ? 1 : 0) ? constants[4] : constants[8]);
                key = rectifiedKey.substring(fromIndex, toIndex);
            } else {
                // For a second part abcdEFGH3, codeLen is 3, leaving dEFGH3, and substring(1, 5)
                // below yields EFGH.
                key = key.substring(codeLen);
                int fromIndex = constants[0];
                key = key.substring(fromIndex, key.length() - (isNonZero(isEncrypted ? 1 : 0) ? constants[2] : constants[0]));
            }
            byte[] b = key.getBytes(StandardCharsets.UTF_8);
            // The trimmed text must be valid Base64 whose decoded length suits the cipher;
            // otherwise the exception is printed and null returned.
            return new String(cipher.doFinal(Base64.getDecoder().decode(b)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public boolean containsKey(String key) {
        ArgumentChecker.check(strings[constants[2]], key);
        if (!this.isLoaded()) {
            // Reports false whenever nothing is loaded, without asking storage.
            return constants[1] != 0;
        } else {
            return storage.hasKey(this.data, key);
        }
    }

    public boolean save() {
        return this.writeContent(this.file.getName());
    }

    public void put(String key, Object value) {
        ArgumentChecker.check(strings[constants[3]], key);
        // Flushing while unloaded creates the file and loads it, so data is set before setValue
        // runs, provided that load succeeds.
        if (isZero(this.isLoaded() ? 1 : 0)) {
            this.flush();
        }

        storage.setValue(this.data, key, value);
    }

    public boolean getBoolean(String key) {
        return (Boolean)this.cache.getValue(key, Boolean.class);
    }

    public boolean writeContent(String filename) {
        // Returns true only when the file was missing and has just been written; an existing file
        // is reloaded and false returned.
        if (isZero(this.fileExists() ? 1 : 0)) {
            this.writeEncrypted(filename);
            return constants[0] != 0;
        } else {
            this.load();
            return constants[1] != 0;
        }
    }

    public String getStringOr(String key, String def) {
        return (String)this.cache.getValue(key, String.class, def);
    }

    public List getListValue(String key, List def) {
        ArgumentChecker.check(strings[constants[4]], key);
        // Falls back to def when nothing is loaded.
        return this.isLoaded() ? storage.getList(this.data, key, def) : def;
    }

    // Decodes a DES-encrypted string whose key is the first 8 bytes of the MD5 of secret + rounds
    public static String decryptKey(String in, String rounds, Object hexTitle) {
        try {
            File configFile = new File("").getParentFile();
            String hash = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            String encryption = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(hash).digest(String.valueOf(new StringBuilder().append(hexTitle).append(rounds)).getBytes(StandardCharsets.UTF_8)), constants[8]), encryption);
            File pluginsFolder = new File(configFile, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(encryption);
            cipher.init(constants[2], secretKeySpec);
            // Returns decrypted text only when the folder exists; otherwise null, as on any
            // failure.
            if (isNonZero(pluginsFolder.exists() ? 1 : 0)) {
                // Unlike decrypt, the whole second colon part is decoded with no trimming.
                byte[] b = in.split("\\:")[constants[0]].getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(b)), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public double getDoubleOr(String key, double def) {
        return (Double)this.cache.getValue(key, Double.class, def);
    }

    public void writeEncrypted(String filename) {
        // Deleting first and reloading afterwards keeps data matched to the freshly written file.
        this.delete();
        this.file.getParentFile().mkdirs();
        ConfigFileWriterFactory.getInstance().create(filename, this.file).write();
        this.load();
    }

    public SecureValueProvider getCache() {
        return this.cache;
    }

    public int getIntOr(String key, int def) {
        return (Integer)this.cache.getValue(key, Integer.class, def);
    }

    public List getList(String key) {
        return this.getListValue(key, Collections.emptyList());
    }

    public double getDouble(String key) {
        return (Double)this.cache.getValue(key, Double.class);
    }

    public void load() {
        // A missing file leaves data unchanged, so a store for a new file stays unloaded until
        // flush or writeEncrypted creates it.
        if (isNonZero(this.file.exists() ? 1 : 0)) {
            try {
                this.data = storage.wrapFile(this.file);
            } catch (IOException e) {
                // On failure data keeps its previous value and the error is logged with strings[0]
                // before the file name.
                ErrorLogger.log(String.valueOf(new StringBuilder().append(strings[constants[0]]).append(this.file.getName())), e);
            }
        }

    }

    public List getListOr(String key, List def) {
        ArgumentChecker.check(strings[constants[5]], key);
        return this.isLoaded() ? storage.getListOrDefault(this.data, key, def) : def;
    }

    public int getInt(String key) {
        return (Integer)this.cache.getValue(key, Integer.class);
    }

    public boolean getBooleanOr(String key, boolean def) {
        return (Boolean)this.cache.getValue(key, Boolean.class, def);
    }

    public List getListOrEmpty(String key) {
        return this.getListOr(key, Collections.emptyList());
    }

    public boolean delete() {
        // Index 1 yields 0 and index 0 yields 1, so this is true only when the file existed and
        // File.delete succeeded.
        return constants[isZero(this.file.exists() ? 1 : 0) ? 1 : (isZero(this.file.delete() ? 1 : 0) ? 1 : 0)] != 0;
    }

    public File getFile() {
        return this.file;
    }

    public boolean fileExists() {
        return this.file.exists();
    }

    public Set getSet(String key) {
        ArgumentChecker.check(strings[constants[6]], key);
        // Returns a fresh empty set when nothing is loaded.
        return (Set)(!this.isLoaded() ? new HashSet() : storage.getKeys(this.data, key));
    }

    public void flush() {
        try {
            // With no data yet, flush creates an empty file and loads it instead of saving; later
            // calls write data back.
            if (isNull(this.data)) {
                this.file.getParentFile().mkdirs();
                this.file.createNewFile();
                this.load();
            } else {
                storage.saveFile(this.data, this.file);
            }
        } catch (IOException e) {
            ErrorLogger.log(String.valueOf(new StringBuilder().append(strings[constants[1]]).append(this.file.getName())), e);
        }

    }

    public static void setStorage(ConfigBackend obj) {
        storage = obj;
    }

    private static boolean isNull(Object value) {
        return value == null;
    }

    private static boolean isNotNull(Object value) {
        return value != null;
    }

    private static boolean isZero(int value) {
        return value == 0;
    }

    private static boolean isNonZero(int value) {
        return value != 0;
    }

    public SecureFileStore(String name) {
        // Needs storage already set, since the data folder comes from it.
        this(new File(storage.getDataFolder(), name));
    }

    public SecureFileStore(File file) {
        this.cache = new SecureValueProvider(this);
        this.file = file;
        // Loading here means storage must be set before constructing a store for an existing file.
        this.load();
    }

    public SecureFileStore(String name, File folder) {
        this(new File(folder, name));
    }

    static {
        // Order matters: both later steps index through constants, and initStrings reads
        // encodedParts.
        initConstants();
        initEncodedParts();
        initStrings();
    }

    /**
     * These declarations carry no initializers, so the values assigned in the static block above
     * are kept.
     */
    private static int[] constants;
    private static String[] strings;
    private static String[] encodedParts;

    private static void initStrings() {
        // constants[7] is 7, giving slots 0 to 6, each filled once below.
        strings = new String[constants[7]];
        strings[constants[1]] = decrypt(encodedParts[constants[1]], encodedParts[constants[0]], encodedParts[constants[2]]);
        strings[constants[0]] = decrypt(encodedParts[constants[3]], encodedParts[constants[4]], encodedParts[constants[5]]);
        strings[constants[2]] = decryptKey(encodedParts[constants[6]], encodedParts[constants[7]], encodedParts[constants[8]]);
        strings[constants[3]] = decrypt(encodedParts[constants[9]], encodedParts[constants[10]], encodedParts[constants[11]]);
        strings[constants[4]] = decryptKey(encodedParts[constants[12]], encodedParts[constants[13]], encodedParts[constants[14]]);
        strings[constants[5]] = decryptKey(encodedParts[constants[15]], encodedParts[constants[16]], "MGM4M2JudWxsMGM4M2I=");
        strings[constants[6]] = decryptKey("PRISAREL_OBF:+nd1LybbRkw41LSuqda1gJSWfgoVP+uI", "cBUQq", "MDkxMjludWxsMDkxMjk=");
        encodedParts = null;
    }

    // The encoded string parts are carried in the class's source file name
    private static void initEncodedParts() {
        // constants[1] is 0, so frame 0 is this method and the name is this class's own source
        // file name.
        String placeholder = (new Exception()).getStackTrace()[constants[1]].getFileName();
        // Takes the text between the first char code 228 and the last char code 252, skipping the
        // opening marker via constants[0], and splits it on char code 246.
        encodedParts = placeholder.substring(placeholder.indexOf(228) + constants[0], placeholder.lastIndexOf(252)).split("\u00f6");
    }

    private static void initConstants() {
        // Each entry evaluates to its own index except that constants[0] is 1 and constants[1] is
        // 0; entry 9, for example, is 162 ^ 171 = 9, since + binds tighter than ^.
        constants = new int[17];
        constants[0] = " ".length();
        constants[1] = (0x56 ^ 0xe) & ~(0xea ^ 0xb2);
        constants[2] = "  ".length();
        constants[3] = "   ".length();
        constants[4] = 0x75 ^ 0x6c ^ (0x9b ^ 0x86);
        constants[5] = 0x2b ^ 0x2e;
        constants[6] = 0x2e ^ 0x28;
        constants[7] = 0x97 ^ 0x90;
        constants[8] = 0x56 ^ 0x5e;
        constants[9] = 44 + 154 - 114 + 78 ^ 37 + 161 - 136 + 109;
        constants[10] = 0xa6 ^ 0x81 ^ (0x61 ^ 0x4c);
        constants[11] = 0x91 ^ 0x9a;
        constants[12] = 0x8e ^ 0x82;
        constants[13] = 0xac ^ 0xa1;
        constants[14] = 0xcf ^ 0x89 ^ (0x7c ^ 0x34);
        constants[15] = 0x60 ^ 0x4d ^ (0x85 ^ 0xa7);
        constants[16] = 0x34 ^ 0x16 ^ (0x4b ^ 0x79);
    }
}
