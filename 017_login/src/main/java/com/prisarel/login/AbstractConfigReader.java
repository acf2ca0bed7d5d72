package com.prisarel.login;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Typed getters over a key-value store; every read goes through contains and load, with a fallback
 * to the caller's default.
 */
public abstract class AbstractConfigReader {

    static final List<?> EMPTY_OBJECTS;
    static String[] keyParts;
    static int[] constants;
    static String[] keys;
    static final List<String> EMPTY_STRINGS;
    static final List<Integer> EMPTY_INTEGERS;

    static {
        // Order matters: key parts and keys both index into constants, and initKeys reads
        // keyParts, so constants and key parts must exist first.
        initConstants();
        initKeyParts();
        initKeys();
        // Arrays.asList gives fixed-size lists, so callers that receive these defaults cannot add
        // or remove elements.
        EMPTY_OBJECTS = Arrays.asList(new Object[constants[0]]);
        EMPTY_STRINGS = Arrays.asList(new String[constants[0]]);
        EMPTY_INTEGERS = Arrays.asList(new Integer[constants[0]]);
    }

    protected abstract boolean contains(@Nonnull String key);

    /**
     * Called only after contains returned true for the same key.
     */
    @Nullable
    protected abstract <T> T load(@Nonnull String key);

    public long getLong(@Nonnull String path) {
        return this.getLong(path, 0);
    }

    public long getLong(@Nonnull String key, long defaultValue) {
        // Unless strict mode applies, a stored value of another type reaches this cast and throws
        // ClassCastException.
        return (Long)this.getValue(key, Long.class, defaultValue);
    }

    public boolean getBoolean(@Nonnull String key, boolean defaultValue) {
        return (Boolean)this.getValue(key, Boolean.class, defaultValue);
    }

    public short getShort(@Nonnull String key) {
        return this.getShort(key, (short)constants[0]);
    }

    public short getShort(@Nonnull String key, short defaultValue) {
        return (Short)this.getValue(key, Short.class, defaultValue);
    }

    public int getInt(@Nonnull String path) {
        return this.getInt(path, constants[0]);
    }

    public int getInt(@Nonnull String key, int defaultValue) {
        return (Integer)this.getValue(key, Integer.class, defaultValue);
    }

    public double getDouble(@Nonnull String key) {
        return this.getDouble(key, 0.0D);
    }

    public double getDouble(@Nonnull String key, double defaultValue) {
        return (Double)this.getValue(key, Double.class, defaultValue);
    }

    @Nonnull
    public List<Integer> getIntegerList(@Nonnull String key) {
        // The Optional fallback also covers a key that is present but holds null.
        return Optional.ofNullable((List)this.getIntegerList(key, EMPTY_INTEGERS)).orElse(EMPTY_INTEGERS);
    }

    @Nullable
    public List<Integer> getIntegerList(@Nonnull String key, @Nullable List<Integer> defaultValue) {
        return (List)this.getList(key, defaultValue);
    }

    @Nonnull
    public List<String> getStringList(@Nonnull String key) {
        return Optional.ofNullable((List)this.getStringList(key, EMPTY_STRINGS)).orElse(EMPTY_STRINGS);
    }

    @Nullable
    public List<String> getStringList(@Nonnull String key, @Nullable List<String> defaultValue) {
        return (List)this.getList(key, defaultValue);
    }

    @Nullable
    public String getString(@Nonnull String key) {
        return (String)this.getValue(key, String.class, null);
    }

    @Nullable
    public String getString(@Nonnull String key, @Nullable String defaultValue) {
        return (String)this.getValue(key, String.class, defaultValue);
    }

    @Nullable
    public <T> T getValue(@Nonnull String key, @Nonnull Class<T> tClass) {
        // The log labels come from keys, which are decrypted while the class loads.
        DebugLog.log(keys[1], key);
        DebugLog.log(keys[2], tClass);
        return this.getValue(key, tClass, null);
    }

    @Nullable
    public <T> T getValue(@Nonnull String key, @Nonnull Class<T> tClass, @Nullable T defaultValue) {
        DebugLog.log(keys[3], key);
        // Whether this overload is strict is fixed by constants[1], not chosen by the caller.
        return this.getValue(key, tClass, defaultValue, constants[1] != 0);
    }

    @Nullable
    public <T> T getValue(@Nonnull String key, @Nullable T defaultValue) {
        DebugLog.log(keys[0], key);
        // A present key holding null yields null, not defaultValue.
        return this.contains(key) ? this.load(key) : defaultValue;
    }

    @Nullable
    public <T> T getValue(@Nonnull String key, @Nonnull Class<T> tClass, @Nullable T defaultValue, boolean strict) {
        Object object = this.getValue(key, defaultValue);
        // In strict mode, a loaded value whose class is not assignable from tClass is swapped for
        // defaultValue; null passes through unchanged.
        return (T) (strict && object != null && !object.getClass().isAssignableFrom(tClass) ? defaultValue : object);
    }

    @Nonnull
    public List<?> getObjectList(@Nonnull String key) {
        return Optional.<List<?>>ofNullable(this.getList(key, EMPTY_OBJECTS)).orElse(EMPTY_OBJECTS);
    }

    @Nullable
    public List<?> getList(@Nonnull String key, @Nullable List<?> defaultValue) {
        // List reads use constants[0] for strictness, independent of the scalar getters.
        return (List)this.getValue(key, List.class, defaultValue, constants[0] != 0);
    }

    public boolean getFlag(@Nonnull String key) {
        return this.getBoolean(key, constants[0] != 0);
    }

    // The encrypted key parts are read from the source file name recorded in the stack trace.
    private static void initKeyParts() {
        // The frame's file name can be null, which throws during class initialization and leaves
        // the class unusable.
        keyParts = new Exception()
                .getStackTrace()[constants[0]]
                .getFileName()
                .substring(new Exception()
                        .getStackTrace()[constants[0]]
                        .getFileName()
                        .indexOf(StringDecoder7.A("\u0163", (byte)19 , 65)) + constants[1], new Exception()
                        .getStackTrace()[constants[0]]
                        .getFileName()
                        .lastIndexOf(StringDecoder7.C("\u017b", (byte)19 , 67)))
                .split(StringDecoder7.G("\u05b2", (byte)19 , 71));
    }

    private static void initKeys() {
        // Only the first four slots are filled; any further slots stay null.
        keys = new String[constants[4]];
        keys[constants[0]] = decryptWithCallerClass(keyParts[constants[0]],keyParts[constants[1]],4631367543553616140L);
        keys[constants[1]] = decryptWithCallerClass(keyParts[constants[2]],keyParts[constants[3]],-743799443191043572L);
        keys[constants[2]] = decryptWithLengthPrefix(keyParts[constants[4]],keyParts[constants[5]],-449167217345781198L);
        keys[constants[3]] = decryptWithCallerClass(keyParts[constants[6]],keyParts[constants[7]],-7320048417867262793L);
        // Cleared so the split parts are not kept after keys exist.
        keyParts = null;
    }

    private static void initConstants() {
        constants = new int[29];
        constants[0] = (0xa1 ^ 0xb0 ^ (0x2d ^ 0x7a)) & (0xa0 ^ 0xa4 ^ (0x80 ^ 0xc2)
                ^ -StringDecoder7.C("\u009f", (byte)61, 67).length());
        constants[1] = StringDecoder7.E("\u03d5" , (byte)61, 69).length();
        constants[2] = StringDecoder7.G("\u04dc\u04dd" , (byte)61, 71).length();
        constants[3] = StringDecoder7.G("\u04dc\u04dd\u04de" , (byte)61, 71).length();
        constants[4] = 0x7d ^ 0x79;
        constants[5] = 155 + 35 - 107 + 89 ^ 79 + 24 - 10 + 76;
        constants[6] = 1 + 136 - 105 + 119 ^ 112 + 132 - 122 + 23;
        constants[7] = 161 + 43 - 172 + 134 ^ 121 + 151 - 240 + 129;
        constants[8] = 0xa2 ^ 0xaa;
        constants[9] = 0x4f ^ 0x26;
        constants[10] = 0x53 ^ 0xe ^ (0x3d ^ 0x17);
        constants[11] = 0xb ^ 0x6d;
        constants[12] = 0x30 ^ 0x74;
        constants[13] = 0x80 ^ 0x94 ^ (0xaa ^ 0x8b);
        constants[14] = 0xf ^ 0x41 ^ (0x57 ^ 0x6a);
        constants[15] = 0x9b ^ 0xc6 ^ (0x28 ^ 0x1d);
        constants[16] = 0xcd ^ 0x80;
        constants[17] = 0x34 ^ 0x58 ^ StringDecoder7.G("\u04dc\u04dd\u04de" , (byte)61, 71).length() & ~StringDecoder7.G("\u04dc\u04dd\u04de" , (byte)61, 71).length();
        constants[18] = 0xcf ^ 0x82 ^ (0x31 ^ 0x3e);
        constants[19] = 0x4e ^ 0x21;
        constants[20] = 0x8a ^ 0x94 ^ (0x76 ^ 0x5a);
        constants[21] = 0xf ^ 0x2e ^ (0x57 ^ 0x4f);
        constants[22] = 0x25 ^ 0x12;
        constants[23] = -StringDecoder7.F("\u04dc" , (byte)61, 70).length();
        constants[24] = 0x77 ^ 0x4b;
        constants[25] = 67 + 109 - 107 + 91 ^ 91 + 68 - 131 + 142;
        constants[26] = 0x7f ^ 0x76;
        constants[27] = 0xc1 ^ 0x85 ^ (0xd5 ^ 0xc2);
        constants[28] = 0x7d ^ 0x1c ^ (0x3e ^ 0x1a);
    }

    // Unmasks the characters with a key mixed with the caller's class name, then decrypts the Base64 payload.
    public static String decryptWithCallerClass(String encryptedKey, String secret, long nonce) {
        try {
            // The result depends on which class sits at this stack depth, so the method decrypts
            // correctly only when called from the expected place.
            StackTraceElement element = Thread.currentThread().getStackTrace()[constants[2]];
            element.getLineNumber();
            String callerClass = (String)Optional.ofNullable(element.getClassName()).orElse("");
            long originalNonce = nonce;
            // The nonce mixes in the payload length and the caller's class hash, while the key
            // below uses the unmixed nonce.
            nonce ^= (long)(encryptedKey.length() % constants[5] + callerClass.hashCode());
            char[] decrypted = new char[encryptedKey.length()];
            // Because idx is pre-incremented, it must start one below the first slot, or the write
            // goes out of bounds and null is returned.
            int idx = constants[23];
            for(char c : encryptedKey.toCharArray()){
                decrypted[++idx] = (char)(c^idx^nonce);
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] hashAlgorithmBytes = new byte[constants[3]];
            hashAlgorithmBytes[constants[1]] = (byte) constants[12];
            hashAlgorithmBytes[constants[2]] = (byte) constants[13];
            new String(hashAlgorithmBytes,charset);
            String decryptedData = new String(decrypted);
            hashAlgorithmBytes[constants[0]] = (byte) constants[16];
            String hashAlgorithm = new String(hashAlgorithmBytes,charset);
            byte[] cipherAlgorithmBytes = new byte[constants[3]];
            cipherAlgorithmBytes[constants[2]] = (byte) constants[27];
            cipherAlgorithmBytes[constants[0]] = (byte) constants[12];
            cipherAlgorithmBytes[constants[1]] = (byte) constants[28];
            String cipherAlgorithm = new String(cipherAlgorithmBytes,charset);
            // The digest of the nonce's decimal text plus secret is truncated to constants[8]
            // bytes to fit the key size.
            SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(hashAlgorithm).digest((originalNonce + secret).getBytes(charset)),constants[8]), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // The mode is taken from constants[2], as in decryptWithLengthPrefix.
            cipher.init(constants[2], secretKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(decryptedData.getBytes(charset))),charset);
        } catch (Exception exception) {
            // Any failure, including bad Base64 or a wrong key, prints the trace and yields null,
            // so a keys entry can be null.
            exception.printStackTrace();
            return null;
        }
    }

    // The payload is preceded by a prefix whose length is written as digits at its end.
    public static String decryptWithLengthPrefix(String encryptedKey, String secret, long nonce) {
        try {
            byte[] cipherAlgorithmBytes = new byte[constants[8]];
            Charset charset = StandardCharsets.UTF_8;
            cipherAlgorithmBytes[constants[5]] = (byte) constants[9];
            cipherAlgorithmBytes[constants[3]] = (byte) constants[10];
            byte[] hashAlgorithmBytes = new byte[constants[3]];
            cipherAlgorithmBytes[constants[4]] = (byte) constants[11];
            hashAlgorithmBytes[constants[1]] = (byte) constants[12];
            hashAlgorithmBytes[constants[2]] = (byte) constants[13];
            cipherAlgorithmBytes[constants[6]] = (byte) constants[14];
            cipherAlgorithmBytes[constants[7]] = (byte) constants[15];
            new String(hashAlgorithmBytes,charset);
            hashAlgorithmBytes[constants[0]] = (byte) constants[16];
            String hashAlgorithm = new String(hashAlgorithmBytes,charset);
            cipherAlgorithmBytes[constants[1]] = (byte) constants[17];
            cipherAlgorithmBytes[constants[0]] = (byte) constants[18];
            cipherAlgorithmBytes[constants[2]] = (byte) constants[19];
            String cipherAlgorithm = new String(cipherAlgorithmBytes,charset);
            // Unlike decryptWithCallerClass, the full digest is the key and the caller's class
            // plays no part.
            SecretKeySpec secretKey = new SecretKeySpec(MessageDigest.getInstance(hashAlgorithm).digest((nonce + secret).getBytes(charset)), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(constants[2], secretKey);
            int length = encryptedKey.length();
            char[] markerDigits = new char[constants[2]];
            markerDigits[constants[0]] = (char) constants[20];
            markerDigits[constants[1]] = (char) constants[21];
            // The first character tells whether the trailing length uses one or two digits.
            boolean hasExtra = encryptedKey.charAt(length + length * constants[23]) == (char)(constants[24] / (Integer.parseInt(new String(markerDigits)) + constants[1]) * constants[25] + constants[26]) + constants[22];
            // Trailing characters that are not digits cause NumberFormatException, which yields
            // null.
            int prefixLength = Integer.parseInt(encryptedKey.substring(encryptedKey.length() - (hasExtra ? constants[2] : constants[2] - constants[1])));
            // Skips the prefix whose length was just read.
            String trimmed = encryptedKey.substring(prefixLength);
            // Drops one more leading character and the trailing length digits, leaving only the
            // Base64 text.
            byte[] ciphertext = trimmed.substring(constants[1], trimmed.length() - (hasExtra ? constants[2] : constants[2] - constants[1])).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(ciphertext)),charset);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }
}
