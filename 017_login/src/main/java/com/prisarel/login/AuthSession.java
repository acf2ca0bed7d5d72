/*
 * Keeps per-player login values in a TimedCache under lower-cased AccessLevel keys, with typed
 * getters that fall back to defaults when a key is absent. getAccount loads AccountData on demand
 * and drops it once the gap between accesses exceeds LIMIT milliseconds, unless lastAccess is -1.
 * The static initializer must run in order: initInts, then loadParts, then initStrings, then
 * LIMIT. loadParts takes encrypted pieces from the source file name, and initStrings turns pairs
 * of them into the strings used for the cache name, the state key and toString.
 */
package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Optional;

import javax.annotation.Nullable;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AuthSession {

    final String playerName;
    final TimedCache cache;
    /**
     * Holds the time of the last getAccount call in milliseconds; -1, set by reset, turns idle
     * expiry off.
     */
    long lastAccess;

    public AuthSession(String playerName) {
        this.playerName = playerName;
        // The static initializer has already filled strings here, so the cache name is a decrypted
        // prefix followed by the player name.
        this.cache = new TimedCache(strings[0] + playerName);
    }

    public boolean has(AccessLevel key) {
        return contains(key.key);
    }

    public void removeSession() {
        remove(AccessLevel.SESSION);
    }

    public <T> T getValue(AccessLevel level, Class<T> classOf) {
        return getValue(level, classOf, null);
    }

    /**
     * The default is used only when the key is absent; a stored value of another type makes the
     * cast throw ClassCastException.
     */
    public <T> T getValue(AccessLevel level, Class<T> classOf, T def) {
        return contains(level.key) ? classOf.cast(get(level.key)) : def;
    }

    public String getString(AccessLevel level) {
        return getValue(level, String.class, null);
    }

    public int getInt(AccessLevel level) {
        return getValue(level, Integer.class, 0);
    }

    public boolean getBoolean(AccessLevel level) {
        return getValue(level, Boolean.class, false);
    }

    /**
     * Every key is lower-cased before it reaches the cache, so lookups ignore case.
     */
    public boolean contains(String key) {
        return cache.contains(key.toLowerCase());
    }

    public Object get(String key) {
        return cache.load(key.toLowerCase());
    }

    public Object putIfMissing(String name, Object object) {
        return cache.putIfMissing(name.toLowerCase(), object);
    }

    public <T> Optional<T> getOptional(AccessLevel level, Class<T> classOf) {
        return Optional.ofNullable(getValue(level, classOf, null));
    }

    public boolean isPresent(AccessLevel level) {
        return putIfMissing(level.key, null) != null;
    }

    public AuthSession set(AccessLevel key, Object value) {
        cache.put(key.key.toLowerCase(), value);
        return this;
    }

    public AuthSession remove(AccessLevel key) {
        cache.remove(key.key.toLowerCase());
        return this;
    }

    public TimedCache getCache() {
        return cache;
    }

    @Nullable
    public AccountData getAccount() {
        AccountData accountData = getValue(AccessLevel.ACCOUNT, AccountData.class);
        // On a cache miss a fresh AccountData is stored first and removed again if its session is
        // not valid, so null means no usable account.
        if (accountData == null) {
            set(AccessLevel.ACCOUNT, accountData = new AccountData(playerName));
            if (lastAccess != -1)  {
                lastAccess = System.currentTimeMillis();
            }
            if (!accountData.isSessionValid()) {
                remove(AccessLevel.ACCOUNT);
                return null;
            }
        } else if (lastAccess != -1) {
            long now = System.currentTimeMillis();
            // With LIMIT at 45000, lastAccess 1000 and now 47000 give a gap of 46000, so the
            // account is dropped; the recursive call then takes the miss branch, so it goes at
            // most one level deep.
            if (now - lastAccess > LIMIT) {
                remove(AccessLevel.ACCOUNT);
                return getAccount();
            }
            lastAccess = now;
        }
        return accountData;
    }

    public void clearAll() {
        // Only removable levels are cleared; the player is then taken off the authenticated
        // registry by lower-cased name.
        for (AccessLevel value : AccessLevel.values()) {
            if (!value.removable) {
                continue;
            }
            remove(value);
        }
        SessionRegistry.authenticated.remove(playerName.toLowerCase());
    }

    public AuthState getState() {
        if (FeatureFlags.SESSION_EXPIRY.isEnabled()) {
            // The current state is computed on every call but offered to putIfMissing under the
            // key in strings[1], so the cache's answer is what gets returned.
            return (AuthState) putIfMissing(strings[1], StateProvider.getCurrentState());
        } else {
            return StateProvider.getCurrentState();
        }
    }

    public int getRemainingAttempts() {
        if (has(AccessLevel.ATTEMPTS)) {
            // The maximum comes from MAX_ATTEMPTS or else the feature limit; a maximum of 5 with 2
            // attempts gives 3, and -1 means no attempts were recorded.
            return getValue(AccessLevel.MAX_ATTEMPTS, Integer.class, FeatureFlags.ATTEMPTS_LIMIT.getLimit())
                    - getValue(AccessLevel.ATTEMPTS, Integer.class);
        }
        return -1;
    }

    public AuthSession incrementAttempts() {
        set(AccessLevel.ATTEMPTS, getValue(AccessLevel.ATTEMPTS, Integer.class, -1) + 1);
        return this;
    }

    @Override
    public String toString() {
        return strings[2] + playerName + '\'' + strings[3] + cache.getStore().getContents() + '}';
    }

    public void reset() {
        lastAccess = -1;
    }


    // --- STRINGS ---

    static String[] strings;

    static void initStrings() {
        // ints[8] is 4, matching the four strings built from consecutive pairs of parts; parts is
        // cleared afterwards, so this can only run once, after loadParts.
        strings = new String[ints[8]];
        strings[0] = decryptPart(parts[0], parts[1], -1899028001257840928L);
        strings[1] = decryptPart(parts[2], parts[3], 2361943605500631361L);
        strings[2] = decryptPart(parts[4], parts[5], -447910862705557761L);
        strings[3] = decryptText(parts[6], parts[7], 1271496831786289407L);
        parts = null;
    }

    public static String decryptText(String encoded, String comp, long key) {
        try {
            // Stack index 2 is the method that called decryptText, so the same input gives a
            // different result from a different calling class.
            StackTraceElement invokerStack = Thread.currentThread().getStackTrace()[2];
            String owner = invokerStack.getClassName();
            long keyLong = key;
            // the XOR seed depends on the calling class
            long seeded = owner != null ? keyLong ^ owner.hashCode() + encoded.length() % 5 : keyLong ^ encoded.length() % 5;
            char[] chars = encoded.toCharArray();

            for(int i = 0, len = chars.length; i < len; i++) {
                // The compound XOR narrows back to char, so only the low 16 bits of the seed and
                // index affect each character.
                chars[i] ^= i ^ seeded;
            }

            Charset UTF8 = StandardCharsets.UTF_8;
            byte[] transformBytes = new byte[]{(byte)77, (byte)68, (byte)53};
            String hash = new String(transformBytes, UTF8);
            String payload = new String(chars);
            String encryption = new String(new byte[]{(byte)68, (byte)69, (byte)83}, UTF8);
            MessageDigest md5 = MessageDigest.getInstance(hash);
            // The cipher key is the first 8 bytes of a digest of the key's decimal text joined
            // with comp.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(md5.digest((key + comp).getBytes(UTF8)), 8), encryption);
            Cipher cipher = Cipher.getInstance(encryption);
            // Mode 2 is Cipher.DECRYPT_MODE; any failure prints the stack trace and yields null.
            cipher.init(2, secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload.getBytes(UTF8))), UTF8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String decryptPart(String encoded, String comp, long key) {
        try {
            byte[] transformBytes = new byte[]{(byte)0x42, (byte)0x6C, (byte)0x6F, (byte)0x77, (byte)0x66, (byte)0x69, (byte)0x73, (byte)0x68};
            String encryption = new String(transformBytes, StandardCharsets.UTF_8);
            String hash = new String(new byte[]{(byte)0x4D, (byte)0x44, (byte)0x35}, StandardCharsets.UTF_8);
            MessageDigest md5 = MessageDigest.getInstance(hash);
            // Unlike decryptText, the whole digest is the key and no caller-based XOR step is
            // applied.
            SecretKeySpec secretKey = new SecretKeySpec(md5.digest((key + comp).getBytes(StandardCharsets.UTF_8)), encryption);
            Cipher cipher = Cipher.getInstance(encryption);
            cipher.init(2, secretKey);

            int len = encoded.length();
            // a leading 'T' means the offset at the end has two digits instead of one
            boolean twoDigits = encoded.charAt(0) == 'T';
            int sht = twoDigits ? 2 : 1;

            // With "xxABCDE3", the suffix "3" cuts the text to "BCDE3", and dropping one leading
            // character and the last digit leaves "CDE" for Base64 decoding.
            String suffix = encoded.substring(len - sht);
            encoded = encoded.substring(Integer.parseInt(suffix));
            encoded = encoded.substring(1, encoded.length() - sht);

            byte[] reqBytes = encoded.getBytes(StandardCharsets.UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(reqBytes)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    // --- INTEGERS ---

    static int[] ints;

    static void initInts() {
        ints = new int[32];
        ints[0] = 0;
        ints[1] = 1;
        ints[2] = -1;
        ints[3] = 2;
        ints[4] = 39;
        ints[5] = 3;
        ints[6] = 125;
        ints[7] = 45000;

        ints[8] = 4;
        ints[9] = 5;
        ints[10] = 6;
        ints[11] = 7;
        ints[12] = 8;
        ints[13] = 105;
        ints[14] = 119;
        ints[15] = 102;
        ints[16] = 68;
        ints[17] = 53;
        ints[18] = 115;
        ints[19] = 104;
        ints[20] = 77;
        ints[21] = 108;
        ints[22] = 66;
        ints[23] = 111;
        ints[24] = 50;
        ints[25] = 57;
        ints[26] = 55;
        ints[27] = 60;
        ints[28] = 10;
        ints[29] = 9;
        ints[30] = 83;
        ints[31] = 69;
    }
    static final int LIMIT;
    static {
        // initStrings reads both ints and parts, and LIMIT reads ints, so these calls cannot be
        // reordered.
        initInts();
        loadParts();
        initStrings();
        LIMIT = ints[7];
    }

    // --- PARTS ---

    static String[] parts;

    // the encrypted parts are embedded in the source file name
    static void loadParts() {
        // Frame 0 is this method, so this reads the name of the source file this class was
        // compiled from; the parts lie between a start marker and the last end marker and are
        // split on a separator.
        String fileName = new Exception().getStackTrace()[0].getFileName();
        parts = fileName.substring(fileName.indexOf(StartMarkerCodec.decodeHighA("", (byte)95, 71)) + 1, fileName.lastIndexOf(EndMarkerCodec.unshiftBy949Alt("", (byte)95, 68))).split(SeparatorCodec.decodeOffset127("", (byte)95, 67));
    }

}
