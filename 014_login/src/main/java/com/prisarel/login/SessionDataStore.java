/*
 * Keeps per-session data for one PlayerSession in a concurrent map keyed by each DataKey's string
 * key, with typed accessors for component type, auth state, profile name, account profile and an
 * elapsed-time base. Its error texts and toString labels come from twelve encrypted slots. The
 * static block works out every slot index and key, sizes both tables at 12 and fills the encoded
 * table before any instance exists. decryptString then decodes a slot on first use and caches it.
 * bindComponent is the only method here that synchronizes on lock, and the Object-keyed
 * ValueReader methods cast to DataKey and delegate.
 */
package com.prisarel.login;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import javax.annotation.Nullable;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SessionDataStore implements ValueReader {

    // Decrypted message fragments, filled lazily by decryptString
    private static String[] decodedStrings;
    // Base64 encoded, DES encrypted message fragments
    private static String[] encodedStrings;
    /**
     * Both counts resolve to 12 in the static block, one slot for each index 0 to 11.
     */
    private static int decodedCount;
    private static int encodedCount;
    /**
     * Set inside initEncodedStrings; that method XORs it with a fixed constant to build its DES
     * key.
     */
    private static long cipherKey;

    // Index and key pairs for the message fragments
    private static int missingProfileIndex = Integer.reverse(0);
    /**
     * Each fragment key reaches decryptString either as Key ^ KeyMask or, when there is no mask
     * field, as the Key field alone.
     */
    private static long missingProfileKey;
    private static long missingProfileKeyMask;
    private static int missingProfileSuffixIndex;
    private static long missingProfileSuffixKey;
    private static long missingProfileSuffixKeyMask;
    private static int missingNameIndex;
    private static long missingNameKey;
    private static long missingNameKeyMask;
    private static int missingNameSuffixIndex;
    private static long missingNameSuffixKey;
    private static long missingNameSuffixKeyMask;
    private static int componentErrorIndex;
    private static long componentErrorKey;
    private static int currentComponentIndex;
    private static long currentComponentKey;
    private static long currentComponentKeyMask;
    private static int requiredComponentIndex;
    private static long requiredComponentKey;
    private static long requiredComponentKeyMask;
    private static int valuesLabelIndex;
    private static int valuesLabelMask;
    private static long valuesLabelKey;
    private static int hostLabelIndex;
    private static long hostLabelKey;
    private static long hostLabelKeyMask;
    private static int lockLabelIndex;
    private static long lockLabelKey;
    private static int counterLabelIndex;
    private static int counterLabelMask;
    private static long counterLabelKey;
    private static int toStringSuffixIndex;
    private static long toStringSuffixKey;

    /**
     * enabledBits resolves to 1 and stateBits to 0; isReady tests only their low bits.
     */
    private static int enabledBits;
    private static int stateBits;
    /**
     * baseOffset resolves to -1, since rotating all ones gives all ones, and refreshDelta resolves
     * to 1 (4194304 is 2^22, moved right by 182 mod 32 = 22).
     */
    private static int baseOffset;
    private static int refreshDelta;

    private static int normalFlagsSeed;
    private static int fallbackFlagsSeed;
    private static int maxRetriesSeed;

    /**
     * These become 1, 0 and -1, and are copied from the seeds only after initEncodedStrings
     * returns, so a failure there leaves the class uninitialized.
     */
    static final int normalFlags;
    static final int fallbackFlags;
    static final int maxRetries;

    static {
        missingProfileKey = Long.reverse(-4087916055362511305L);
        missingProfileKeyMask = Long.reverse(4755801206503243776L);
        missingProfileSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
        missingProfileSuffixKey = Long.reverse(-4087916055362511305L);
        missingProfileSuffixKeyMask = Long.reverse(4755801206503243776L);
        // The indices rotate constants. For example, 512 >>> 8 is 2 and 512 << 24 overflows to 0,
        // giving 2. The slots work out as profile 0 and 1, name 2 and 3, component 4 to 6, and
        // toString labels 7 to 11.
        missingNameIndex = 512 >>> 8 | 512 << -8;
        missingNameKey = Long.reverse(-4087916055362511305L);
        missingNameKeyMask = Long.reverse(4755801206503243776L);
        missingNameSuffixIndex = (96 >>> 165 | 96 << -165) & ~0;
        missingNameSuffixKey = Long.reverse(-4087916055362511305L);
        missingNameSuffixKeyMask = Long.reverse(4755801206503243776L);
        enabledBits = Integer.reverse(Integer.MIN_VALUE);
        stateBits = Integer.reverse(0);
        baseOffset = -1 >>> 205 | -1 << ~205 + 1;
        refreshDelta = (4194304 >>> 182 | 4194304 << ~182 + 1) & ~0;
        componentErrorIndex = (2097152 >>> 51 | 2097152 << -51) & ~0;
        componentErrorKey = Long.reverse(-8843717261865755081L);
        currentComponentIndex = 10240 >>> 139 | 10240 << ~139 + 1;
        currentComponentKey = Long.reverse(-4087916055362511305L);
        currentComponentKeyMask = Long.reverse(4755801206503243776L);
        requiredComponentIndex = Integer.reverse(1610612736);
        requiredComponentKey = Long.reverse(-4087916055362511305L);
        requiredComponentKeyMask = Long.reverse(4755801206503243776L);
        valuesLabelIndex = 7168 >>> 42 | 7168 << -42;
        valuesLabelMask = (-1 >>> 8 | -1 << -8) & ~0;
        valuesLabelKey = Long.reverse(-8843717261865755081L);
        hostLabelIndex = Integer.reverse(268435456);
        hostLabelKey = Long.reverse(-4087916055362511305L);
        hostLabelKeyMask = Long.reverse(4755801206503243776L);
        lockLabelIndex = Integer.reverse(-1879048192);
        lockLabelKey = Long.reverse(-8843717261865755081L);
        counterLabelIndex = (83886080 >>> 23 | 83886080 << ~23 + 1) & ~0;
        counterLabelMask = Integer.reverse(-1);
        counterLabelKey = Long.reverse(-8843717261865755081L);
        toStringSuffixIndex = 360448 >>> 207 | 360448 << ~207 + 1;
        toStringSuffixKey = Long.reverse(-8843717261865755081L);
        // 1536 (3 * 2^9) moved right by 231 mod 32 = 7 gives 12, and the left shift by 25 drops
        // every bit, so the table holds 12 slots.
        decodedCount = (1536 >>> 231 | 1536 << ~231 + 1) & ~0;
        encodedCount = 768 >>> 198 | 768 << -198;
        normalFlagsSeed = 2048 >>> 107 | 2048 << ~107 + 1;
        fallbackFlagsSeed = (0 >>> 200 | 0 << ~200 + 1) & ~0;
        maxRetriesSeed = -1 >>> 205 | -1 << ~205 + 1;
        // The tables must exist before initEncodedStrings writes into encodedStrings.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
        normalFlags = normalFlagsSeed;
        fallbackFlags = fallbackFlagsSeed;
        maxRetries = maxRetriesSeed;
    }

    /**
     * ConcurrentHashMap rejects null keys and values with NullPointerException, so putValue with a
     * null value throws instead of storing it.
     */
    private final Map<String, Object> values = new ConcurrentHashMap<>();
    public final Object lock = new Object();
    /**
     * Starts at 0; within this class only toString reads it.
     */
    final AtomicInteger counter = new AtomicInteger(0);
    private final PlayerSession host;

    public PlayerSession getHost() {
        return host;
    }

    SessionDataStore(PlayerSession host) {
        this.host = host;
    }

    /**
     * passes is 1, so only case 0 runs, and it fills all twelve slots. The cipher set up here does
     * no decrypting; decryptString builds its own. Any throwable, checked or not, propagates out
     * of the static initializer.
     */
    private static void initEncodedStrings() {
        try {
            cipherKey = -1406810810458365213L;
            long decodedKey = cipherKey ^ 0xd87cccf914bb2e7bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));

            // DES key bytes, most significant byte of the long first
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decodedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                // Byte i is byte i of the key counted from the top, so 0x1122334455667788 yields
                // 11 22 33 44 55 66 77 88.
                keyBytes[i] = (byte) (decodedKey << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0x0] = StringDecoder7.D("",
                                (byte) 0x15, 0x44);
                        encodedStrings[0x1] = StringDecoder7.F("",
                                (byte) 0x15, 0x46);
                        encodedStrings[0x2] = StringDecoder7.A("",
                                (byte) 0x15, 0x41);
                        encodedStrings[0x3] = StringDecoder7.C("",
                                (byte) 0x15, 0x43);
                        encodedStrings[0x4] = StringDecoder7.A("",
                                (byte) 0x15, 0x41);
                        encodedStrings[0x5] = StringDecoder7.A("",
                                (byte) 0x15, 0x41);
                        encodedStrings[0x6] = StringDecoder7.B("",
                                (byte) 0x15, 0x42);
                        encodedStrings[0x7] = StringDecoder7.E("",
                                (byte) 0x15, 0x45);
                        encodedStrings[0x8] = StringDecoder7.A("",
                                (byte) 0x15, 0x41);
                        encodedStrings[0x9] = StringDecoder7.B("",
                                (byte) 0x15, 0x42);
                        encodedStrings[0xa] = StringDecoder7.E("",
                                (byte) 0x15, 0x45);
                        encodedStrings[0xb] = StringDecoder7.D("",
                                (byte) 0x15, 0x44);
                        break;
                    case 0x1:
                        encodedStrings[0x0] = StringDecoder7.A("",
                                (byte) 0x15, 0x41);
                        encodedStrings[0x1] = StringDecoder7.B("",
                                (byte) 0x15, 0x42);
                        encodedStrings[0x2] = StringDecoder7.D("",
                                (byte) 0x15, 0x44);
                        encodedStrings[0x3] = StringDecoder7.B("",
                                (byte) 0x15, 0x42);
                        encodedStrings[0x4] = StringDecoder7.A("",
                                (byte) 0x15, 0x41);
                        encodedStrings[0x5] = StringDecoder7.A("",
                                (byte) 0x15, 0x41);
                        encodedStrings[0x6] = StringDecoder7.F("",
                                (byte) 0x15, 0x46);
                        encodedStrings[0x7] = StringDecoder7.D("",
                                (byte) 0x15, 0x44);
                        encodedStrings[0x8] = StringDecoder7.F("",
                                (byte) 0x15, 0x46);
                        encodedStrings[0x9] = StringDecoder7.A("",
                                (byte) 0x15, 0x41);
                        encodedStrings[0xa] = StringDecoder7.C("",
                                (byte) 0x15, 0x43);
                        encodedStrings[0xb] = StringDecoder7.B("",
                                (byte) 0x15, 0x42);
                        break;
                    case 0x2:
                        encodedStrings[0x0] = StringDecoder7.E("",
                                (byte) 0x15, 0x45);
                        break;
                    case 0x4:
                        encodedStrings[0x0] = StringDecoder7.A("",
                                (byte) 0x15, 0x41);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Derives the DES key as intrinsicValue ^ 0x42 ^ 0xd87cccf914bb2e7bL, decrypts slot index the
     * first time it is asked for, and caches the text. index must lie in 0 to 11 or the array
     * access throws.
     */
    private static String decryptString(int index, long intrinsicValue) {
        try {
            long cipherKeyIntrinsic = intrinsicValue ^ 0x42L;
            long decodedKey = cipherKeyIntrinsic ^ 0xd87cccf914bb2e7bL;
            // A null slot means not yet decrypted; a filled slot is returned without touching the
            // cipher.
            if (decodedStrings[index] == null) {
                Cipher cipher;
                SecretKeyFactory keyFactory;
                try {
                    cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                    keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                            StandardCharsets.UTF_8));
                } catch (Exception e) {
                    throw new RuntimeException(StringDecoder7.F("",
                            (byte) 102, 70));
                }

                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (decodedKey >>> 56);

                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte) (decodedKey << (i * 8) >>> 56);
                }

                cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                        new IvParameterSpec(new byte[8]));

                // If Base64 decoding or doFinal throws, the slot stays null and the next call
                // tries again.
                decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                        StandardCharsets.UTF_8);
            }

            return decodedStrings[index];
        } catch (Throwable thrown) {
            // Every failure, including the checked cipher exceptions, leaves unchanged through
            // sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The RuntimeException return type lets callers write "throw sneakyThrow(x)", so the
        // compiler treats that path as ending.
        throw (T) thrown;
    }

    @Nullable
    public Object getValue(DataKey key) {
        // Returns null when nothing is stored under the key's string.
        return values.get(key.getKey());
    }

    @Nullable
    public <T> T removeValue(DataKey key) {
        // The cast to T is unchecked, so a wrong type only fails where the caller uses the result.
        return (T) values.remove(key.getKey());
    }

    @Override
    public String toString() {
        // Both masks are -1, so the AND leaves the index unchanged; the labels come from slots 7
        // to 11 in that order.
        String decoded = decryptString(valuesLabelIndex & valuesLabelMask, valuesLabelKey);
        return decoded + this.values + decryptString(hostLabelIndex, hostLabelKey ^ hostLabelKeyMask) + this.getHost()
                + decryptString(lockLabelIndex, lockLabelKey) + this.lock
                + decryptString(counterLabelIndex & counterLabelMask, counterLabelKey) + this.counter
                + decryptString(toStringSuffixIndex, toStringSuffixKey);
    }

    /**
     * Passes ComponentType.DEFAULT as the default for when no COMPONENT_TYPE is stored.
     */
    public ComponentType getComponentType() {
        return (ComponentType) this.getOrDefault(DataKey.COMPONENT_TYPE, ComponentType.DEFAULT);
    }

    /**
     * With auth disabled, the stored AUTH_STATE is ignored and the language value is returned;
     * with it enabled, the language value is the default.
     */
    public AccountHolder getAuthState() {
        AccountHolder lang = MessageHelper.getLanguage();
        if (LoginSettings.authEnabled.isEnabled()) {
            return (AccountHolder) this.getOrDefault(DataKey.AUTH_STATE, lang);
        } else {

            return lang;
        }
    }

    /**
     * stateBits & 1 is 0 and enabledBits & 1 is 1, so this returns true only when the state is
     * NONE or PENDING and false for every other state.
     */
    public boolean isReady() {
        AccountHolder state = getAuthState();
        return state != AccountHolder.NONE && state != AccountHolder.PENDING
                ? (stateBits & 1) != 0 : (enabledBits & 1) != 0;
    }

    public boolean hasKey(DataKey key) {
        return values.containsKey(key.getKey());
    }

    public void putValue(DataKey key, Object value) {
        values.put(key.getKey(), value);
    }
    
    /**
     * The check and the write both run under lock, so two bindComponent calls cannot interleave
     * between them. A null required skips the check. Otherwise the current component type, DEFAULT
     * when unset, must be the same instance as required, or the call throws with a message built
     * from slots 4, 5 and 6 around the host name.
     */
    public void bindComponent(ComponentType component, @Nullable ComponentType required) {
        synchronized (this.lock) {
            if (required != null) {
                ComponentType current = getComponentType();
                if (required != current) {
                    throw new IllegalStateException(decryptString(componentErrorIndex, componentErrorKey)
                            + this.host.getName()
                            + decryptString(currentComponentIndex, currentComponentKey ^ currentComponentKeyMask)
                            + current
                            + decryptString(requiredComponentIndex, requiredComponentKey ^ requiredComponentKeyMask)
                            + required);
                }
            }

            this.putValue(DataKey.COMPONENT_TYPE, component);
        }
    }
    @Nullable
    public AccountHolder findAuthState() {
        // Unlike getAuthState, this applies no fallback and ignores the auth setting.
        return (AccountHolder) this.getObject(DataKey.AUTH_STATE);
    }

    public String getProfileName() {
        String profileName = (String) this.getObject(DataKey.PROFILE_NAME);
        if (profileName != null) {
            return profileName;
        }

        // The message places the host name between slots 2 and 3.
        throw new IllegalStateException(decryptString(missingNameIndex, missingNameKey ^ missingNameKeyMask)
                + this.host.getName()
                + decryptString(missingNameSuffixIndex, missingNameSuffixKey ^ missingNameSuffixKeyMask));
    }

    @Nullable
    public Integer getElapsedSeconds() {
        // Returns timeout minus stored base: for a timeout of 300 and a base of 120, it returns
        // 180. It returns null when no ELAPSED_BASE is stored.
        Integer baseSeconds = (Integer) this.getObject(DataKey.ELAPSED_BASE);
        if (baseSeconds != null) {
            int timeout = getInt(DataKey.TIME_KEY, LoginSettings.sessionTimeout.getValue());
            return timeout - baseSeconds.intValue();
        }

        return null;
    }

    /**
     * Does nothing unless ELAPSED_BASE is present; a stored 5 becomes 6. baseOffset (-1) is the
     * default passed to getInt.
     */
    public void incrementCounter() {
        if (hasKey(DataKey.ELAPSED_BASE)) {
            int elapsedBase = getInt(DataKey.ELAPSED_BASE, baseOffset);
            int newBase = elapsedBase + refreshDelta;
            putValue(DataKey.ELAPSED_BASE, Integer.valueOf(newBase));
        }
    }

    public <T> T computeValue(DataKey key, Function<String, T> mapFunction) {
        // The mapping function gets the key's string and runs only when no value is present; if it
        // returns null, nothing is stored and null is returned.
        return (T) values.computeIfAbsent(key.getKey(), mapFunction);
    }

    public AccountProfile getAccountProfile() {
        AccountProfile profile = (AccountProfile) this.getObject(DataKey.ACCOUNT_PROFILE);
        if (profile == null) {

            // The message places the host name between slots 0 and 1.
            throw new IllegalStateException(decryptString(missingProfileIndex, missingProfileKey ^ missingProfileKeyMask)
                    + this.host.getName()
                    + decryptString(missingProfileSuffixIndex, missingProfileSuffixKey ^ missingProfileSuffixKeyMask));
        }

        return profile;
    }

    @Override
    @Nullable
    public Object getValue(Object key) {
        // A key that is not a DataKey throws ClassCastException here and in hasValue.
        return getValue((DataKey) key);
    }

    @Override
    public boolean hasValue(Object key) {
        return hasKey((DataKey) key);
    }
}
