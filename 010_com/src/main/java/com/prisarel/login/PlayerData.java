package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.Getter;

public class PlayerData {

    @Getter
    private final String player;
    private final Map values = new HashMap();
    private static String[] labels;

    static {
        // initFileNameParts must run first, because initLabels reads nameParts and then sets it to
        // null.
        initFileNameParts();
        initLabels();
    }

    public PlayerData set(DataKey dataKey, Object object) {
        this.values.put(dataKey.getKey().toLowerCase(), object);
        return this;
    }

    public Object getValue(DataKey dataKey, Class cls, Object object) {
        // A key stored with a null value counts as present here, so null is returned instead of
        // the default. A stored value of another type makes cls.cast throw ClassCastException.
        if (this.hasKey(dataKey.key)) {
            return cls.cast(this.get(dataKey.key));
        }
        return cls.cast(object);
    }

    public Object getOrDefault(String string, Object object) {
        return this.values.getOrDefault(string.toLowerCase(), object);
    }

    public boolean hasKey(String string) {
        return this.values.containsKey(string.toLowerCase());
    }

    public PlayerData remove(DataKey dataKey) {
        this.values.remove(dataKey.getKey().toLowerCase());
        return this;
    }

    public Profile getProfile() {
        // The profile is loaded on the first call and cached under PROFILE. Later calls reuse it
        // until it is removed, as clearAllData does.
        boolean condition = this.containsKey(DataKey.PROFILE);
        if (!condition) {
            this.set(DataKey.PROFILE, new Profile(this.player).load());
        }
        return (Profile) this.getValue(DataKey.PROFILE, Profile.class);
    }

    public Optional getOptional(DataKey dataKey, Class cls) {
        return Optional.ofNullable(this.getValue(dataKey, cls, null));
    }

    public boolean hasValue(DataKey dataKey) {
        // Unlike containsKey, a key mapped to null counts as absent here.
        return null != this.getOrDefault(dataKey.getKey(), null);
    }

    public boolean containsKey(DataKey dataKey) {
        return this.values.containsKey(dataKey.getKey().toLowerCase());
    }

    public void clearAllData() {
        // Only the listed keys are removed, so other entries such as DEFAULT stay in this map
        // after the player is dropped from AccountManager.players.
        this.removeAll(DataKey.SESSION, DataKey.PROFILE, DataKey.STATE, DataKey.STATUS, DataKey.CACHE, DataKey.COUNTER, DataKey.TASK);
        AccountManager.players.remove(this.player);
    }

    public Object get(String string) {
        return this.values.get(string.toLowerCase());
    }

    public Object getValue(DataKey dataKey, Class cls) {
        return this.getValue(dataKey, cls, null);
    }

    public String getString(DataKey dataKey) {
        return (String) this.getValue(dataKey, String.class, null);
    }

    public void removeDefault() {
        this.remove(DataKey.DEFAULT);
    }


    public synchronized PlayerData removeAll(DataKey ... dataKeyArray) {
        for (DataKey dataKey : dataKeyArray) {
            this.remove(dataKey);
        }
        return this;
    }

    public Optional getOptional(DataKey dataKey) {
        return Optional.ofNullable(this.getValue(dataKey, Object.class));
    }

    @Override
    public String toString() {
        // If a label failed to load, it is null and is concatenated as the text "null".
        return labels[1] + this.getPlayer() + labels[2] + this.values + labels[3];
    }

    public Account getSettings() {
        if (Settings.getBoolean(Setting.PER_PLAYER_MODE)) {
            // In per-player mode, a value stored under labels[0] overrides the global mode. When
            // no value is stored, the global mode is used.
            return (Account) this.getOrDefault(labels[0], LoginSupport.getMode());
        }
        return LoginSupport.getMode();
    }

    public PlayerData increment() {
        // COUNTER defaults to -1, so the first increment stores 0. Each later call adds 1, for
        // example 0 becomes 1.
        this.set(DataKey.COUNTER, (int) this.getValue(DataKey.COUNTER, Integer.class, -1) + 1);
        return this;
    }

    public int getInt(DataKey dataKey) {
        // An absent key yields 0 rather than throwing.
        return ((Integer)this.getValue(dataKey, Integer.class, Integer.valueOf(0))).intValue();
    }

    public boolean getBoolean(DataKey dataKey) {
        // An absent key yields false.
        return ((Boolean)this.getValue(dataKey, Boolean.class, Boolean.valueOf(false))).booleanValue();
    }

    public PlayerData(String string) {
        this.player = string;
    }

    /**
     * Any failure, including input with no ':' or a bad offset, prints the stack trace and returns
     * null.
     */
    public static String decryptSettingFile(String encrypted, String salt, Object object) {
        try {
            File pluginsFolder = new File("").getParentFile();
            MessageDigest md = MessageDigest.getInstance(new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
            SecretKeySpec secretKeySpec = new SecretKeySpec(md.digest(String.valueOf(object + salt).getBytes(StandardCharsets.UTF_8)), new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance(new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
            cipher.init(2, secretKeySpec);
            encrypted = encrypted.split(":")[1];
            File pluginFolder = new File(pluginsFolder, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            boolean advanced = encrypted.startsWith("T");
            // The trailing digits give the offset at which the encoded payload starts
            int i = Integer.parseInt(encrypted.substring(encrypted.length() - (advanced ? 2 : 1)));
            double n = 25.6737373474;
            if (pluginFolder.exists()) {
                String payload = encrypted.substring(i);
                return new String(cipher.doFinal(Base64.getDecoder().decode(payload.substring(1, payload.length() - (advanced ? 2 : 1)).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            String padded = encrypted.substring(i) + 7;
            return new String(cipher.doFinal(Base64.getDecoder().decode(padded.substring(0, padded.length() - (!advanced ? 4 : 8)).getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    public static String loadEncryptedValue(String string, String string2, Object object) {
        try {
            File pluginsFolder = new File("").getParentFile();
            MessageDigest md = MessageDigest.getInstance(new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(md.digest(String.valueOf(object + string2).getBytes(StandardCharsets.UTF_8)), 8), new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
            File pluginFolder = new File(pluginsFolder, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
            cipher.init(2, secretKeySpec);
            if (pluginFolder.exists()) {
                string = string.split(":")[1];
                return new String(cipher.doFinal(Base64.getDecoder().decode(string.getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
            // Returns null whenever that folder is absent, without attempting decryption.
            return null;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    // The encrypted string table is stored in this class's source file name
    private static void initFileNameParts() {
        String string = new Exception().getStackTrace()[0].getFileName();
        // The file name must contain 'ä' before 'ü' and at least twelve 'ö'-separated parts.
        // Otherwise class initialization fails.
        nameParts = string.substring(string.indexOf("ä") + 1, string.lastIndexOf("ü")).split("ö");
    }

    private static void initLabels() {
        labels = new String[4];
        // Parts are consumed in groups of three per label: value, salt, then the key source.
        labels[0] = decryptSettingFile(nameParts[0], nameParts[1], nameParts[2]);
        labels[1] = decryptSettingFile(nameParts[3], nameParts[4], nameParts[5]);
        labels[2] = loadEncryptedValue(nameParts[6], nameParts[7], nameParts[8]);
        labels[3] = loadEncryptedValue(nameParts[9], nameParts[10], nameParts[11]);
        // Clearing the parts keeps them from being held for the life of the class.
        nameParts = null;
    }

    private static String[] nameParts;
}
