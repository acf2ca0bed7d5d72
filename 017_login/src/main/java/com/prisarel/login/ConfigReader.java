package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;

@SuppressWarnings("unchecked")
public final class ConfigReader extends AbstractConfigReader implements Unwrappable {

    static int[] constants12;
    static String[] decryptedStrings;
    final File file;
    static PlatformAdapter adapter;
    Object data;

    static {
        initConstants14();
        initNameParts();
        initStrings();
    }

    public ConfigReader(String folder, File dataFolder, boolean load) {
        this(new File(dataFolder, folder), load);
    }

    public ConfigReader(String folder, File dataFolder) {
        this(folder, dataFolder, constants12[0] != 0);
    }

    public ConfigReader(File file) {
        this(file, constants12[0] != 0);
    }

    /**
     * Create a config reader for a file in the adapter's data folder
     *
     * @param filename The name of the file
     */
    public ConfigReader(String filename) {
        this(filename, constants12[0] != 0);
    }

    public ConfigReader(String folder, boolean load) {
        this(new File(adapter.getDataFolder(), folder), load);
    }

    public ConfigReader(File file, boolean load) {
        this.file = file;
        if (load) load();
    }

    public File getFile() {
        return file;
    }

    public static void setAdapter(PlatformAdapter adapter) {
        ConfigReader.adapter = adapter;
    }

    /**
     * @return true if the data is loaded, false otherwise
     */
    public boolean isLoaded() {
        return data != null ? (constants12[0] & 0xff) != 0 : (constants12[1] & 0xff) != 0;
    }

    public boolean exists() {
        return this.file.exists();
    }

    public boolean createWith(String resource) {
        if (!exists()) {
            this.writeContent(resource);
            return (constants12[0] & 0xff) != 0;
        }
        this.load();
        return (constants12[1] & 0xff) != 0;
    }

    public void writeContent(String resource) {
        deleteFile();
        file.getParentFile().mkdirs();
        FileUtils.extractResource(resource, file);
        this.load();
    }

    public boolean initDefault() {
        return this.createWith(file.getName());
    }

    public boolean deleteFile() {
        if (file.exists() && file.delete()) {
            this.data = null;
            return (constants12[0] & 0xff) != 0;
        }
        return (constants12[1] & 0xff) != 0;
    }

    /**
     * Load the config file
     */
    public void load() {
        if (!file.exists())
            return;

        try {
            this.data = adapter.loadFile(file);
        } catch (IOException e) {
            ErrorLogger.logError(decryptedStrings[constants12[0]] + file.getName() + decryptedStrings[constants12[2]], e);
        }
    }

    /**
     * Save the config file, creating it when no data is loaded
     *
     * @return true if the file had to be created, false otherwise
     */
    public boolean save() {
        try {
            if (this.data == null) {
                this.file.getParentFile().mkdirs();
                file.createNewFile();
                this.load();
                return (constants12[0] & 0xff) != 0;
            }
            adapter.saveToFile(this.data, file);
        } catch (IOException e2) {
            ErrorLogger.logError(decryptedStrings[constants12[1]] + file.getName(), e2);
            return (constants12[1] & 0xff) != 0;
        }
        return (constants12[1] & 0xff) != 0;
    }

    /**
     * Decrypt an string
     *
     * @param text String to be decrypted
     * @param key The key used to encrypt
     * @param seed The seed used to encrypt
     * @return A decrypted string
     */
    public static String decryptSeeded(String text, String key, long seed) {
        try {
            byte[] rawKey = new byte[constants12[8]];
            Charset charset = StandardCharsets.UTF_8;
            rawKey[constants12[5]] = (byte) constants12[17];
            rawKey[constants12[3]] = (byte) constants12[18];
            byte[] buffer = new byte[constants12[3]];
            rawKey[constants12[4]] = (byte) constants12[19];
            buffer[constants12[0]] = (byte) constants12[20];
            buffer[constants12[2]] = (byte) constants12[21];
            rawKey[constants12[6]] = (byte) constants12[22];
            rawKey[constants12[7]] = (byte) constants12[23];
            new String(buffer, charset);
            buffer[constants12[1]] = (byte) constants12[24];
            String sha256 = new String(buffer, charset);
            rawKey[constants12[0]] = (byte) constants12[25];
            rawKey[constants12[1]] = (byte) constants12[26];
            rawKey[constants12[2]] = (byte) constants12[27];
            String algorithm = new String(rawKey, charset);

            byte[] digestRaw = MessageDigest.getInstance(sha256).digest((seed + key).getBytes(charset));
            SecretKeySpec skeySpec = new SecretKeySpec(digestRaw, algorithm);
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(constants12[2], skeySpec);

            String encryptedHeader = new String(new char[]{(char) constants12[28], (char) constants12[29]});
            // the first character marks the format of the trailing key length
            boolean isNewVersion = text.charAt(text.length() + text.length() * constants12[31]) == ((char) ((constants12[32] / (Integer.parseInt(encryptedHeader) + constants12[0])) * constants12[10] + constants12[9]) + constants12[30]);

            boolean isLargeKey = isNewVersion;
            int two = constants12[2];
            int one = two - constants12[0];
            int keyLenSize = isLargeKey ? two : one;
            String encryptedKeyLen = text.substring(text.length() - keyLenSize);
            int keyLength = Integer.parseInt(encryptedKeyLen);
            text = text.substring(keyLength);
            String encrypted = text.substring(constants12[0], text.length() - keyLenSize);
            byte[] encryptedBytes = encrypted.getBytes(StandardCharsets.UTF_8);
            byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedBytes));
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Decrypt an string, mixing the caller's class name into the seed
     *
     * @param text String to be decrypted
     * @param key The key used to encrypt
     * @param seed The seed used to encrypt
     * @return A decrypted string
     */
    public static String decryptStackSeeded(String text, String key, long seed) {
        try {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[constants12[2]];
            String className = caller.getClassName();
            long originalSeed = seed;

            seed ^= text.length() % constants12[5] + (className != null ? className : "").hashCode();
            char[] decoderChar = new char[text.length()];
            int lastPos = constants12[31];
            for (char byteAt : text.toCharArray()) {
                decoderChar[++lastPos] = (char) (byteAt ^ lastPos ^ seed);
            }

            Charset utf8 = StandardCharsets.UTF_8;
            byte[] rawKey = new byte[constants12[3]];
            rawKey[constants12[0]] = (byte) constants12[20];
            rawKey[constants12[2]] = (byte) constants12[21];
            String content = new String(decoderChar);
            rawKey[constants12[1]] = (byte) constants12[24];
            String digestAlgorithm = new String(rawKey, utf8);
            byte[] cipherName = new byte[constants12[3]];
            cipherName[constants12[2]] = (byte) constants12[33];
            cipherName[constants12[1]] = (byte) constants12[20];
            cipherName[constants12[0]] = (byte) constants12[34];
            String cipherAlgorithm = new String(cipherName, utf8);
            SecretKeySpec skeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm).digest((originalSeed + key).getBytes(utf8)), constants12[8]), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(constants12[2], skeySpec);

            byte[] contentBytes = content.getBytes(utf8);
            byte[] decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(contentBytes));
            return new String(decryptedBytes, utf8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        return decryptedStrings[constants12[10]] + file + decryptedStrings[constants12[11]] + adapter + '}';
    }

    @Override
    public <T> T load(@NonNull final String key) {
        return (T) adapter.getValue(this.data, key);
    }

    @Override
    public <T> T original() {
        return this.isLoaded() ? (T) this.data : null;
    }

    @Override
    @Nonnull
    public List<?> getObjectList(@Nonnull final String key) {
        return this.getList(key, new ArrayList<>());
    }

    @Override
    @Nullable
    public List<?> getList(@Nonnull@NonNull final String key, @Nullable final List<?> def) {
        return this.isLoaded() ? this.adapter.getList2(this.data, key, def) : def;
    }

    @Override
    @Nonnull
    public List<String> getStringList(@Nonnull final String key) {
        return this.getStringList(key, new ArrayList());
    }

    @Override
    @Nullable
    public List<String> getStringList(@Nonnull@NonNull final String key, @Nullable final List<String> def) {
        return this.isLoaded() ? this.adapter.getStringList2(this.data, key, def) : def;
    }

    public void put(@NonNull final String key, final Object value) {
        if (!this.isLoaded()) {
            this.save();
        }
        this.adapter.setValue(this.data, key, value);
    }

    @Override
    protected boolean contains(final String key) {
        return this.contains2(key);
    }

    public boolean contains2(@NonNull final String key) {
        return (this.isLoaded() && this.adapter.hasValue(this.data, key)) & (constants12[0] & 0xff) != 0;
    }

    public Set<String> getKeys(@NonNull final String key) {
        return this.isLoaded() ? this.adapter.getKeys2(this.data, key) : new HashSet<>();
    }

    public void removeValue(@NonNull final String key) {
        if (!this.isLoaded()) {
            this.save();
        }
        this.adapter.removeValue(this.data, key);
    }

    static String[] nameParts;

    static void initStrings() {
        decryptedStrings = new String[constants12[13]];
        decryptedStrings[constants12[1]] = decryptStackSeeded(nameParts[constants12[1]], nameParts[constants12[0]], 799851005652254517L);
        decryptedStrings[constants12[0]] = decryptSeeded(nameParts[constants12[2]], nameParts[constants12[3]], -1076599067047507896L);
        decryptedStrings[constants12[2]] = decryptStackSeeded(nameParts[constants12[4]], nameParts[constants12[5]], 8966533587959363434L);
        decryptedStrings[constants12[3]] = decryptSeeded(nameParts[constants12[6]], nameParts[constants12[7]], 8017892265201550475L);
        decryptedStrings[constants12[4]] = decryptStackSeeded(nameParts[constants12[8]], nameParts[constants12[9]], -5434443161702408674L);
        decryptedStrings[constants12[5]] = decryptStackSeeded(nameParts[constants12[10]], nameParts[constants12[11]], 7740942634334960249L);
        decryptedStrings[constants12[6]] = decryptSeeded(nameParts[constants12[13]], nameParts[constants12[14]], -3396754025459228157L);
        decryptedStrings[constants12[7]] = decryptSeeded(nameParts[constants12[15]], nameParts[constants12[16]], -7630560083117617508L);
        decryptedStrings[constants12[8]] = decryptStackSeeded(StringDecoder7.F("", (byte) 106,70), StringDecoder7.F("", (byte) 106,70), 8422562909507212637L);
        decryptedStrings[constants12[9]] = decryptSeeded(StringDecoder7.A("", (byte) 106,65), StringDecoder7.G("", (byte) 106,71), -2055215874107848820L);
        decryptedStrings[constants12[10]] = decryptStackSeeded(StringDecoder7.D("", (byte) 106,68), StringDecoder7.A("", (byte) 106,65), 4533956368475560577L);
        decryptedStrings[constants12[11]] = decryptSeeded(StringDecoder7.D("", (byte) 106,68), StringDecoder7.C("", (byte) 106,67), -1207938076113665596L);
        nameParts = null;
    }

    static void initNameParts() {
        // the encrypted string parts are carried in this class's source file name
        String str = new Exception().getStackTrace()[constants12[1]].getFileName();
        nameParts = str.substring(str.indexOf(StringDecoder7.D("", (byte) 117,68)) + constants12[0], str.lastIndexOf(StringDecoder7.G("", (byte) 117,71))).split(StringDecoder7.E("", (byte) 117,69));
    }

    static void initConstants14() {
        constants12 = new int[35];

        constants12[0] = StringDecoder7.G("", (byte) 46, 71).length();
        constants12[1] = (0x25 ^ 0x6b) & ~(0x59 ^ 0x17);
        constants12[2] = StringDecoder7.G("", (byte) 46, 71).length();
        constants12[3] = StringDecoder7.F("", (byte) 46, 70).length();
        constants12[4] = 14 + 81 - 34 + 69 ^ 126 + 119 - 221 + 110;
        constants12[5] = 0x27 ^ 0x17 ^ (0x60 ^ 0x55);
        constants12[6] = 0x7f ^ 0x24 ^ (0x65 ^ 0x38);
        constants12[7] = 93 + 60 - 152 + 136 ^ 39 + 113 - 128 + 118;
        constants12[8] = 64 + 77 - 100 + 117 ^ 74 + 120 - 72 + 28;
        constants12[9] = 0x55 ^ 0x4e ^ (0x39 ^ 0x2b);
        constants12[10] = 0x52 ^ 0xd ^ (0x76 ^ 0x23);
        constants12[11] = 55 + 141 - 156 + 135 ^ 121 + 22 - 63 + 84;
        constants12[12] = 0x57 ^ 9 ^ (0x30 ^ 0x13);
        constants12[13] = 0x6c ^ 0x56 ^ (0x8d ^ 0xbb);
        constants12[14] = 31 + 169 - 83 + 87 ^ 54 + 90 - 70 + 119;
        constants12[15] = 2 ^ 0xc;
        constants12[16] = 0x31 ^ 0x3e;
        constants12[17] = 0x64 ^ 0xd;
        constants12[18] = 0x25 ^ 0x52;
        constants12[19] = 0x18 ^ 0x7e;
        constants12[20] = 103 + 38 - 117 + 225 ^ 16 + 172 - 77 + 78;
        constants12[21] = 0x8e ^ 0xb7 ^ (0x69 ^ 0x65);
        constants12[22] = StringDecoder7.F("", (byte) 46,70).length() ^ (0x5f ^ 0x2f);
        constants12[23] = 206 + 33 - 28 + 23 ^ 118 + 27 - 79 + 64;
        constants12[24] = 0x66 ^ 0x2b;
        constants12[25] = 0x20 ^ 0x42 ^ (0xba ^ 0xb4);
        constants12[26] = 0x67 ^ 0x25;
        constants12[27] = 59 + 49 - -64 + 26 ^ 67 + 23 - 15 + 94;
        constants12[28] = 0x59 ^ 0x11 ^ (0xf4 ^ 0x8e);
        constants12[29] = 0x1d ^ 0x24;
        constants12[30] = 0x65 ^ 0x52;
        constants12[31] = -StringDecoder7.F("", (byte) 46,70).length();
        constants12[32] = 0x15 ^ 0x29;
        constants12[33] = 0xc8 ^ 0x9b;
        constants12[34] = 0xbc ^ 0xb9 ^ (0xd4 ^ 0x94);
    }
}
