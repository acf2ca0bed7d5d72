/*
 * Bridges the login plugin to the Floodgate API. It looks up Floodgate players by UUID or by
 * username, checks a player's connecting address against the address stored on the Floodgate
 * player object, and reports whether Floodgate handling is enabled and allowed for a UUID. The
 * static initializer fills the string tables first, then resolves the player implementation class
 * and its address field by reflection, and stops class loading if either is missing. Log texts,
 * the attribute key name and the class and field names are built at run time by the decodeSite
 * methods. Each of these links one call site once, caches it in a CallSiteLinkage cell, and
 * invokes it with an int and a long.
 */
package com.prisarel.login;

import io.netty.util.AttributeKey;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.geysermc.floodgate.api.FloodgateApi;
import org.geysermc.floodgate.api.player.FloodgatePlayer;

@SuppressWarnings("ConstantConditions")
public class FloodgateBridge implements SessionChecker {

    /**
     * Set by the constructor only when Floodgate use stays enabled, and null otherwise, so callers
     * of getBridge must handle null.
     */
    private final PluginHolder bridge;
    /**
     * Netty channel attribute key for a FloodgatePlayer, named by decodeSite4 with the seed
     * playerKeyHi ^ playerKeyLo. As an instance field it is set after the static initializer has
     * finished, so the string tables and linkage cells exist by then. AttributeKey.valueOf returns
     * the existing key for a name it has seen, so every instance shares one key.
     */
    private final AttributeKey<FloodgatePlayer> playerKey = AttributeKey.valueOf(decodeSite4(prefixMode,
            playerKeyHi ^ playerKeyLo));

    private static long pathWarnKeyLo;
    private static int nonFloodgateFlag;
    private static int mismatchArgCount;
    /**
     * Player implementation class found in the static initializer; it is never null once class
     * initialization has succeeded.
     */
    private static final Class<?> playerClass;
    private static int playerClassIndex;
    private static long playerKeyLo;
    private static long prefixErrKeyLo;
    private static int allowedIndexA;
    private static int mismatchArgIdx2;
    private static int unknownArgIdx2;
    private static int playerByUuidIndex;
    private static int floodgateAllowedFlag;
    private static int fieldNameSlot;
    private static long prefixErrKeyHi;
    private static int unknownArgIdx0;
    private static int bridgeEnabledFlag;
    private static long defaultPrefixKeyLo;
    private static long fieldMissingKey;
    private static int unknownArgIdx3;
    private static long classMissingKeyHi;
    private static long unknownHostKeyBLo;
    private static int fieldNameIndex;
    private static int prefixFlagUnset;
    private static long enabledWarnKey;
    /**
     * Cache of decrypted texts, indexed like encodedStrings; a slot stays null until a() first
     * decrypts that index.
     */
    private static String[] decodedStrings;
    private static int encodedCount;
    private static long playerKeyHi;
    private static int ifNotEnabledIndex2;
    private static int mismatchArgIdx3;
    private static long ifNotEnabledKeyHi1;
    private static long playerClassKey;
    private static int localAddressFlag;
    private static int warnIndexA;
    private static int prefixErrIndex;
    private static int unknownArgCount;
    private static int bridgeFlagOverride;
    private static int fieldNameCount;
    private static long verifyErrKey;
    private static int unknownArgIdx1;
    private static int verifyErrIndexB;
    private static int playerClassArgCount;
    private static int mismatchArgIdx1;
    private static long unknownHostKeyAHi;
    private static int mismatchArgIdx0;
    private static long pathWarnKeyHi;
    private static int pathWarnIndex;
    private static long mismatchWarnKey;
    private static int replaceTo;
    private static int allowedIndexB;
    private static int ifNotEnabledIndex1;
    private static long unknownHostKeyBHi;
    private static long fieldNameKeyLo;
    private static long ifNotEnabledKeyHi2;
    private static long allowedKey;
    private static long fieldNameKeyHi;
    private static long unknownHostKeyALo;
    private static int unknownHostIndexA;
    private static int decodedCount;
    private static long playerByUuidKey;
    private static int enabledWarnIndex;
    private static long ifNotEnabledKeyLo2;
    private static int verifyErrIndexA;
    /**
     * Field of playerClass that getVerifiedPlayer reads reflectively and casts to String to get
     * the player's verified address.
     */
    private static final Field addressField;
    private static int replaceFrom;
    private static int classMissingIndex;
    private static int prefixFlagSet;
    private static int warnIndexB;
    private static int uuidErrorFlag;
    private static long defaultPrefixKeyHi;
    private static long classMissingKeyLo;
    private static int unknownHostIndexB;
    /**
     * Shifting zero by any distance gives zero, so prefixMode is 0.
     */
    private static int prefixMode = 0 >>> 70 | 0 << -70;
    private static int defaultPrefixIndex;
    private static int fieldMissingIndex;
    private static int publicAddressFlag;
    private static long ifNotEnabledKeyLo1;
    /**
     * Base64 texts written by initStrings and decrypted lazily, one index at a time, by a().
     */
    private static String[] encodedStrings;

    static {
        // Every value in this block comes from literals passed through reverse or shift
        // expressions. Fields named Hi and Lo are XORed in pairs at their use sites to form one
        // seed. The int fields serve as table indexes, array sizes, characters or flags.
        playerKeyHi = Long.reverse(5610504965842523461L);
        playerKeyLo = Long.reverse(-5044031582654955520L);
        // x >>> n | x << ~n + 1 is a rotate right by n, because ~n + 1 equals -n in two's
        // complement and int shifts use only the low five bits of the distance. & ~0 leaves the
        // result unchanged.
        bridgeEnabledFlag = (32 >>> 69 | 32 << ~69 + 1) & ~0;
        enabledWarnIndex = (128 >>> 199 | 128 << ~199 + 1) & ~0;
        enabledWarnKey = Long.reverse(-586448121419279035L);
        pathWarnIndex = 32768 >>> 142 | 32768 << -142;
        pathWarnKeyHi = Long.reverse(5610504965842523461L);
        pathWarnKeyLo = Long.reverse(-5044031582654955520L);
        bridgeFlagOverride = (0 >>> 198 | 0 << -198) & ~0;
        ifNotEnabledIndex1 = 196608 >>> 176 | 196608 << -176;
        ifNotEnabledKeyHi1 = Long.reverse(5610504965842523461L);
        ifNotEnabledKeyLo1 = Long.reverse(-5044031582654955520L);
        ifNotEnabledIndex2 = Integer.reverse(536870912);
        ifNotEnabledKeyHi2 = Long.reverse(5610504965842523461L);
        ifNotEnabledKeyLo2 = Long.reverse(-5044031582654955520L);
        floodgateAllowedFlag = Integer.reverse(Integer.MIN_VALUE);
        nonFloodgateFlag = (0 >>> 208 | 0 << -208) & ~0;
        allowedIndexA = Integer.reverse(-1610612736);
        allowedIndexB = -1 >>> 199 | -1 << -199;
        allowedKey = Long.reverse(-586448121419279035L);
        uuidErrorFlag = Integer.reverse(0);
        prefixFlagSet = Integer.reverse(Integer.MIN_VALUE);
        prefixFlagUnset = Integer.reverse(0);
        prefixErrIndex = Integer.reverse(1610612736);
        prefixErrKeyHi = Long.reverse(5610504965842523461L);
        prefixErrKeyLo = Long.reverse(-5044031582654955520L);
        defaultPrefixIndex = Integer.reverse(-536870912);
        defaultPrefixKeyHi = Long.reverse(5610504965842523461L);
        defaultPrefixKeyLo = Long.reverse(-5044031582654955520L);
        replaceFrom = (Integer.MIN_VALUE >>> 218 | Integer.MIN_VALUE << ~218 + 1) & ~0;
        replaceTo = Integer.reverse(-100663296);
        unknownHostIndexA = Integer.MIN_VALUE >>> 156 | Integer.MIN_VALUE << ~156 + 1;
        unknownHostKeyAHi = Long.reverse(5610504965842523461L);
        unknownHostKeyALo = Long.reverse(-5044031582654955520L);
        unknownHostIndexB = (18432 >>> 171 | 18432 << -171) & ~0;
        unknownHostKeyBHi = Long.reverse(5610504965842523461L);
        unknownHostKeyBLo = Long.reverse(-5044031582654955520L);
        unknownArgCount = (131072 >>> 207 | 131072 << ~207 + 1) & ~0;
        unknownArgIdx0 = (0 >>> 94 | 0 << ~94 + 1) & ~0;
        unknownArgIdx1 = Integer.reverse(Integer.MIN_VALUE);
        unknownArgIdx2 = Integer.reverse(1073741824);
        unknownArgIdx3 = (49152 >>> 206 | 49152 << ~206 + 1) & ~0;
        warnIndexA = Integer.reverse(1342177280);
        warnIndexB = Integer.reverse(-1);
        mismatchWarnKey = Long.reverse(-586448121419279035L);
        mismatchArgCount = Integer.reverse(536870912);
        mismatchArgIdx0 = 0 >>> 106 | 0 << -106;
        mismatchArgIdx1 = Integer.reverse(Integer.MIN_VALUE);
        mismatchArgIdx2 = Integer.reverse(1073741824);
        mismatchArgIdx3 = (50331648 >>> 184 | 50331648 << -184) & ~0;
        verifyErrIndexA = (1610612737 >>> 157 | 1610612737 << -157) & ~0;
        verifyErrIndexB = Integer.reverse(-1);
        verifyErrKey = Long.reverse(-586448121419279035L);
        localAddressFlag = Integer.reverse(Integer.MIN_VALUE);
        publicAddressFlag = Integer.reverse(0);
        playerByUuidIndex = (786432 >>> 80 | 786432 << ~80 + 1) & ~0;
        playerByUuidKey = Long.reverse(-586448121419279035L);
        decodedCount = 557056 >>> 207 | 557056 << -207;
        encodedCount = Integer.reverse(-2013265920);
        playerClassIndex = (13312 >>> 106 | 13312 << ~106 + 1) & ~0;
        playerClassKey = Long.reverse(-586448121419279035L);
        playerClassArgCount = Integer.reverse(0);
        classMissingIndex = 224 >>> 164 | 224 << -164;
        classMissingKeyHi = Long.reverse(5610504965842523461L);
        classMissingKeyLo = Long.reverse(-5044031582654955520L);
        fieldNameCount = 2048 >>> 43 | 2048 << -43;
        fieldNameSlot = Integer.reverse(0);
        fieldNameIndex = 491520 >>> 239 | 491520 << -239;
        fieldNameKeyHi = Long.reverse(5610504965842523461L);
        fieldNameKeyLo = Long.reverse(-5044031582654955520L);
        fieldMissingIndex = (Integer.MIN_VALUE >>> 59 | Integer.MIN_VALUE << -59) & ~0;
        fieldMissingKey = Long.reverse(-586448121419279035L);
        // Both arrays must exist before initStrings writes encodedStrings and before anything
        // reaches a(), which reads both of them.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // This must run before the class lookup below, because the class and field names come from
        // the decode methods.
        initStrings();
        // Resolve the player implementation class and the field holding its verified address
        playerClass = ClassResolver.resolve(decodeSite0(playerClassIndex, playerClassKey),
                new String[playerClassArgCount]);
        // Throwing here aborts class initialization, so the first use fails with
        // ExceptionInInitializerError and any later use fails with NoClassDefFoundError.
        if (playerClass == null) {
            throw new IllegalArgumentException(decodeSite1(classMissingIndex, classMissingKeyHi ^ classMissingKeyLo));
        }
        Class<?> owner = playerClass;
        // The array has fieldNameCount slots; only fieldNameSlot is filled and the other slots
        // stay null.
        String[] fieldNames = new String[fieldNameCount];
        fieldNames[fieldNameSlot] = decodeSite2(fieldNameIndex, fieldNameKeyHi ^ fieldNameKeyLo);
        addressField = FieldResolver.resolve(owner, fieldNames);
        // A missing field aborts class initialization in the same way as a missing class.
        if (addressField == null) {
            throw new IllegalArgumentException(decodeSite3(fieldMissingIndex, fieldMissingKey));
        }
    }

    /**
     * Any failure here, including a missing API instance, is logged and replaced by a decoded
     * default prefix, so API errors do not escape to callers.
     */
    public String getPlayerPrefix2() {
        try {
            return FloodgateApi.getInstance().getPlayerPrefix();
        } catch (Throwable t) {
            Logger2.error(decodeSite5(prefixErrIndex, prefixErrKeyHi ^ prefixErrKeyLo), t);
            return decodeSite6(defaultPrefixIndex, defaultPrefixKeyHi ^ defaultPrefixKeyLo);
        }
    }

    /**
     * Returns null when the constructor left the bridge disabled.
     */
    public PluginHolder getBridge() {
        return bridge;
    }

    public AttributeKey<FloodgatePlayer> getPlayerKey() {
        return playerKey;
    }

    /**
     * Assigned in initStrings and XORed there with a constant to form a DES key.
     */
    private static long cipherSeed;

    // Decrypts the encoded string at the given index once and caches it
    private static String a(int idx, long seed) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the seed XORed with two constants. It only matters the first time an index is
        // requested, because later calls return the cached text whatever seed they pass.
        long key = seed ^ 0x5dL ^ 0x5eb44226781559L;
        if (decodedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The cipher and key factory are created from names built at run time; if the
                // lookup fails, the error is rethrown as a RuntimeException with a decoded
                // message.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 89, 67));
            }
            // Splits the 64-bit key into eight bytes, most significant first: byte i comes from
            // shifting left by 8*i and then right by 56. For example, key 0x0102030405060708 gives
            // the bytes 1, 2, …, 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << 8 * i >>> 56);
            }
            // The IV is a fresh 8-byte array, so every index is decrypted with the same IV and
            // only the key differs between seeds.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and caches the UTF-8 result, so the
            // cipher runs once per index. A wrong key or bad padding surfaces as the declared
            // checked exceptions.
            decodedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
        }

        return decodedStrings[idx];
    }

    /**
     * Bootstrap that finds a static method of this class by a name built from bytes and a
     * descriptor from StringDecoder7. It wraps the method, adapted with asType to the requested
     * type, in a MutableCallSite. Any lookup or adaptation failure becomes a RuntimeException
     * whose message includes the requested name and type.
     */
    private static Object bootstrapFind(MethodHandles.Lookup lookup, String name, MethodType type) {
        MethodHandle handle;
        CallSite callSite;
        try {
            handle = lookup.findStatic(FloodgateBridge.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 12, 70), FloodgateBridge.class.getClassLoader()));
            callSite = new MutableCallSite(handle.asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 12, 66) + name + StringDecoder7.B("", (byte) 12, 66) + type.toString(), ex);
        }
        return callSite;
    }

    /**
     * Uses getPlayerPrefix2, so when the API call fails this is the length of the decoded default.
     */
    public int getPrefixLength() {
        return getPlayerPrefix2().length();
    }

    private static void initStrings() {
        try {
            // The key is derived from this seed and split into bytes the same way as in a().
            cipherSeed = -6725042104040342606L;
            long key = cipherSeed ^ 0x5eb44226781559L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << 8 * i >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // The loop runs once with index 0, so only case 0 executes. It writes slots 0 to 16,
            // so encodedStrings needs at least 17 entries or class initialization fails.
            for (int index = 0; index < 1; index++) {
                switch (index) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 122, 66);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 122, 66);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 122, 68);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 122, 67);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 122, 65);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 122, 68);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 122, 70);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 122, 68);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 122, 68);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 122, 67);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 122, 65);
                        encodedStrings[14] = StringDecoder7.A("", (byte) 122, 65);
                        encodedStrings[15] = StringDecoder7.F("", (byte) 122, 70);
                        encodedStrings[16] = StringDecoder7.A("", (byte) 122, 65);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.B("", (byte) 122, 66);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 122, 65);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 122, 66);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 122, 70);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 122, 65);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 122, 68);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 122, 69);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 122, 68);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 122, 66);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 122, 68);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 122, 67);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 122, 70);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 122, 65);
                        encodedStrings[14] = StringDecoder7.D("", (byte) 122, 68);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 122, 67);
                        encodedStrings[16] = StringDecoder7.D("", (byte) 122, 68);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 122, 70);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.F("", (byte) 122, 70);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            // Every failure, checked or not, is rethrown unchanged, so class initialization fails
            // with the original exception as its cause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Loopback addresses, the wildcard address and addresses inside the three default
     * IpNetworkMatcher ranges give the low bit of localAddressFlag. Every other address gives the
     * low bit of publicAddressFlag. getVerifiedPlayer rejects a mismatched address when this
     * returns false.
     */
    private boolean isExternalAddress(InetAddress address) {
        if (address.isLoopbackAddress() || address.isAnyLocalAddress() || IpNetworkMatcher.DEFAULT_RANGE_A.contains(address) || IpNetworkMatcher.DEFAULT_RANGE_B.contains(address) || IpNetworkMatcher.DEFAULT_RANGE_C.contains(address))
            return (localAddressFlag & 1) != 0;

        return (publicAddressFlag & 1) != 0;
    }

    /**
     * Returns the first online Floodgate player whose username (after replaceFrom characters
     * become replaceTo) or correct username equals the given name. The player is accepted if its
     * stored address equals ipAddress, or if isExternalAddress approves the given address. Returns
     * null when no name matches, when the address cannot be resolved, when the address check
     * fails, or on any logged error; players after the first name match are never examined.
     */
    @Nullable
    public FloodgatePlayer getVerifiedPlayer(String username, String ipAddress) {
        try {
            Collection<FloodgatePlayer> players = FloodgateApi.getInstance().getPlayers();
            for (FloodgatePlayer player : players) {
                // The character replacement applies only to getUsername; getCorrectUsername is
                // compared unchanged.
                String playerUsername = player.getUsername().replace((char) replaceFrom, (char) replaceTo);
                String correctUsername = player.getCorrectUsername();
                if (playerUsername.equals(username) || correctUsername.equals(username)) {
                    String verifiedAddress;
                    try {
                        // A null stored address makes the equals call below throw
                        // NullPointerException, which the outer catch logs before returning null.
                        verifiedAddress = (String) addressField.get(player);
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                    // This is an exact string comparison, so the same address written in another
                    // notation, such as a differently abbreviated IPv6 form, goes through the
                    // slower check below.
                    if (!verifiedAddress.equals(ipAddress)) {
                        InetAddress inetAddress;
                        try {
                            // A literal IP address is only parsed here; a host name may trigger a
                            // DNS lookup.
                            inetAddress = InetAddress.getByName(ipAddress);
                        } catch (UnknownHostException e) {
                            // The exception message sits inside the format string. If it contains
                            // a % sequence, String.format can throw, and the outer catch then logs
                            // an error instead of this warning. The four arguments are both
                            // usernames, the given address and the verified address.
                            String warn = decodeSite7(unknownHostIndexA, unknownHostKeyAHi ^ unknownHostKeyALo)
                                    + e.getMessage() +
                                    decodeSite8(unknownHostIndexB, unknownHostKeyBHi ^ unknownHostKeyBLo);
                            Object[] warnArgs = new Object[unknownArgCount];
                            warnArgs[unknownArgIdx0] = player.getUsername();
                            warnArgs[unknownArgIdx1] = player.getCorrectUsername();
                            warnArgs[unknownArgIdx2] = ipAddress;
                            warnArgs[unknownArgIdx3] = verifiedAddress;
                            Logger2.warn(String.format(warn, warnArgs));
                            return null;
                        }
                        if (!isExternalAddress(inetAddress)) {
                            // The table index is warnIndexA & warnIndexB. These arguments put the
                            // verified address before the given one, the reverse of the order in
                            // the unknown-host warning.
                            String warn = decodeSite9(warnIndexA & warnIndexB, mismatchWarnKey);
                            Object[] warnArgs = new Object[mismatchArgCount];
                            warnArgs[mismatchArgIdx0] = player.getUsername();
                            warnArgs[mismatchArgIdx1] = player.getCorrectUsername();
                            warnArgs[mismatchArgIdx2] = verifiedAddress;
                            warnArgs[mismatchArgIdx3] = ipAddress;
                            Logger2.warn(String.format(warn, warnArgs));
                            return null;
                        }
                    }
                    // The username matches and the address check passed
                    return player;
                }
            }
            // Reached only when no Floodgate player matched either username.
            return null;
        } catch (Throwable t) {
            // Catches every Throwable, Errors included, logs it and returns null.
            Logger2.error(decodeSite10(verifyErrIndexA
                    & verifyErrIndexB, verifyErrKey), t);
            return null;
        }
    }

    /**
     * A null UUID, or a UUID that Floodgate does not know, yields the low bit of nonFloodgateFlag;
     * a Floodgate UUID yields the low bit of floodgateAllowedFlag. On failure the error is logged
     * and the result is uuidErrorFlag != 0, which tests the whole value rather than its low bit.
     */
    @Override
    public boolean isAllowed(UUID uuid) {
        try {
            if (uuid == null || !FloodgateApi.getInstance().isFloodgatePlayer(uuid)) {
                return (nonFloodgateFlag & 1) != 0;
            }
            return (floodgateAllowedFlag & 1) != 0;
        } catch (Throwable t) {
            Logger2.error(decodeSite11(allowedIndexA & allowedIndexB, allowedKey), t);
            return uuidErrorFlag != 0;
        }
    }

    /**
     * A null UUID returns null without calling the API. API failures are logged and also return
     * null, so callers cannot tell an absent player from an error.
     */
    @Nullable
    public FloodgatePlayer getPlayerByUuid(UUID uuid) {
        try {
            return uuid != null ? FloodgateApi.getInstance().getPlayer(uuid) : null;
        } catch (Throwable t) {
            Logger2.error(decodeSite12(playerByUuidIndex, playerByUuidKey), t);
            return null;
        }
    }

    /**
     * A non-empty prefix selects the low bit of prefixFlagSet and an empty one the low bit of
     * prefixFlagUnset. Because getPrefixLength falls back to the decoded default, an API failure
     * makes the answer depend on that default's length.
     */
    @Override
    public boolean isEnabled() {
        return getPrefixLength() != 0 ? (prefixFlagSet & 1) != 0 : (prefixFlagUnset & 1) != 0;
    }

    /**
     * Use starts as bridgeEnabledFlag != 0. When the database type is DatabaseType2.TARGET and
     * LoginEnvironmentProbe.propertyFlagC is false, two warnings are logged and bridgeFlagOverride
     * decides instead. Two further warnings follow whenever isEnabled is false.
     */
    public FloodgateBridge(AuthPlugin plugin) {
        boolean canUseFloodgate = bridgeEnabledFlag != 0;

        if (plugin.getDatabase().getType() == DatabaseType2.TARGET
                && !LoginEnvironmentProbe.propertyFlagC) {
            Logger2.warn(decodeSite13(enabledWarnIndex, enabledWarnKey));
            Logger2.warn(decodeSite14(pathWarnIndex, pathWarnKeyHi ^ pathWarnKeyLo));
            canUseFloodgate = bridgeFlagOverride != 0;
        }

        // Field initializers run before the constructor body, so playerKey is already set when
        // PluginHolder receives this.
        bridge = canUseFloodgate ? new PluginHolder(plugin, this) : null;

        // This runs whether or not the holder was created, and it calls the Floodgate API through
        // the prefix lookup.
        if (!isEnabled()) {
            Logger2.warn(decodeSite15(ifNotEnabledIndex1, ifNotEnabledKeyHi1 ^ ifNotEnabledKeyLo1));
            Logger2.warn(decodeSite16(ifNotEnabledIndex2, ifNotEnabledKeyHi2 ^ ifNotEnabledKeyLo2));
        }
    }

    /**
     * The cast to T is erased, so the Throwable is rethrown unwrapped without a throws clause;
     * callers write throw sneakyThrow(x) so the compiler sees the path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The (int, long) to String type that each decodeSite call site is linked with, matching the
     * invokeExact(s0, s1) calls.
     */
    private static MethodType stringType() {
        Class<?>[] p = new Class<?>[2];
        p[0] = int.class;
        p[1] = long.class;
        return MethodType.methodType(String.class, p);
    }

    /**
     * Bootstrap signature (Lookup, String, MethodType) returning Object, which linkHandle uses to
     * find the bootstrap method.
     */
    private static MethodType bootstrapType() {
        Class<?>[] p = new Class<?>[3];
        p[0] = MethodHandles.Lookup.class;
        p[1] = String.class;
        p[2] = MethodType.class;
        return MethodType.methodType(Object.class, p);
    }

    /**
     * Holds the outcome of one linkage step, either a value or the LinkageError it failed with.
     * Cell 1 holds the bootstrap handle; cell 0 and cells 2 to 17 hold the call sites for
     * decodeSite0 to decodeSite16.
     */
    private static final class CallSiteLinkage {

        /**
         * Eighteen cells, matching indexes 0 to 17 used below; another decode method would need a
         * larger array.
         */
        private static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(18);

        private final Object value;
        private final LinkageError error;

        private CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, and the method then returns whatever the
         * cell holds. Under a race the first stored outcome wins, and every caller uses it even if
         * its own attempt ended differently.
         */
        private static CallSiteLinkage keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
            return cells.get(i);
        }

        /**
         * A stored error is rethrown on every call, so a failed link is never retried.
         */
        private Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap handle, checks that it returned a call site of the
         * requested type and wraps non-Error failures in a BootstrapMethodError.
         */
        private static Object site(MethodHandle host, Object... args) {
            try {
                Object result = host.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType. The site's target must have exactly that
                // type, because the decode methods call it with invokeExact.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /** Invokes a constant bootstrap handle and casts its result to the requested type. */
        private static Object constant(MethodHandle host, Object... args) {
            try {
                // Only handles shaped like a bootstrap are accepted: at least two parameters with
                // Lookup first.
                if (host.type().parameterCount() < 2
                        || host.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through an identity handle for the requested class converts
                // it to that class; a mismatch throws ClassCastException, which the catch below
                // wraps.
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(host.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /** Maps a reflective exception to the matching linkage error. */
        private static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is. Otherwise IncompatibleClassChangeError is
            // the default, and the three checks below replace it for their specific exception
            // types.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The new error's cause is the original cause if there is one, otherwise the exception
            // itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * On first use, links cell 0 by passing the shared bootstrap handle, a lookup, a name and
     * stringType to site, then stores the call site or the LinkageError. Each call then invokes
     * the site's current target exactly with s0 and s1, and anything it throws is rethrown
     * unchanged. Used for the player class name.
     */
    private static String decodeSite0(int s0, long s1) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(0);
        if (l == null) {
            try {
                // Only LinkageError is cached. site turns every non-Error failure into
                // BootstrapMethodError, which is a LinkageError; other Errors escape uncached and
                // are retried on the next call.
                l = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(linkHandle(),
                                MethodHandles.lookup(), "", stringType()),
                        null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Finds the bootstrap method once and caches the handle, or the mapped error, in cell 1 for
     * every decode method to share.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinkage l = CallSiteLinkage.cells.get(1);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(
                                FloodgateBridge.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                // A reflective failure from findStatic is mapped to the matching LinkageError
                // before it is cached.
                l = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) l.get();
    }

    /**
     * Same linking as decodeSite0, cached in cell 2; gives the missing-class message.
     */
    private static String decodeSite1(int s0, long s1) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(2);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(linkHandle(),
                                MethodHandles.lookup(), "", stringType()),
                        null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking, cached in cell 3; gives the name of the address field.
     */
    private static String decodeSite2(int s0, long s1) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(3);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(linkHandle(),
                                MethodHandles.lookup(), "", stringType()),
                        null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking, cached in cell 4; gives the missing-field message.
     */
    private static String decodeSite3(int s0, long s1) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(4);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(linkHandle(),
                                MethodHandles.lookup(), "", stringType()),
                        null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking, cached in cell 5; gives the name of the channel attribute key.
     */
    private static String decodeSite4(int s0, long s1) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(5);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(linkHandle(),
                                MethodHandles.lookup(), "", stringType()),
                        null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking, cached in cell 6; gives the prefix lookup error message.
     */
    private static String decodeSite5(int s0, long s1) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(6);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(linkHandle(),
                                MethodHandles.lookup(), "", stringType()),
                        null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking, cached in cell 7; gives the fallback prefix that getPlayerPrefix2 returns.
     */
    private static String decodeSite6(int s0, long s1) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(7);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(linkHandle(),
                                MethodHandles.lookup(), "", stringType()),
                        null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking, cached in cell 8; gives the text before the exception message in the
     * unknown-host warning.
     */
    private static String decodeSite7(int s0, long s1) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(8);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(8,
                        CallSiteLinkage.site(linkHandle(),
                                MethodHandles.lookup(), "", stringType()),
                        null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking, cached in cell 9; gives the text after the exception message in the
     * unknown-host warning.
     */
    private static String decodeSite8(int s0, long s1) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(9);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(9,
                        CallSiteLinkage.site(linkHandle(),
                                MethodHandles.lookup(), "", stringType()),
                        null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking, cached in cell 10; gives the format string for the address-mismatch warning.
     */
    private static String decodeSite9(int s0, long s1) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(10);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(10,
                        CallSiteLinkage.site(linkHandle(),
                                MethodHandles.lookup(), "", stringType()),
                        null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking, cached in cell 11; gives the message logged when verification throws.
     */
    private static String decodeSite10(int s0, long s1) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(11);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(11,
                        CallSiteLinkage.site(linkHandle(),
                                MethodHandles.lookup(), "", stringType()),
                        null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking, cached in cell 12; gives the message logged when isAllowed fails.
     */
    private static String decodeSite11(int s0, long s1) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(12);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(12,
                        CallSiteLinkage.site(linkHandle(),
                                MethodHandles.lookup(), "", stringType()),
                        null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking, cached in cell 13; gives the message logged when getPlayerByUuid fails.
     */
    private static String decodeSite12(int s0, long s1) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(13);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(13,
                        CallSiteLinkage.site(linkHandle(),
                                MethodHandles.lookup(), "", stringType()),
                        null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking, cached in cell 14; gives the constructor's first database-type warning.
     */
    private static String decodeSite13(int s0, long s1) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(14);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(14,
                        CallSiteLinkage.site(linkHandle(),
                                MethodHandles.lookup(), "", stringType()),
                        null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking, cached in cell 15; gives the constructor's second database-type warning.
     */
    private static String decodeSite14(int s0, long s1) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(15);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(15,
                        CallSiteLinkage.site(linkHandle(),
                                MethodHandles.lookup(), "", stringType()),
                        null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking, cached in cell 16; gives the first warning logged when isEnabled is false.
     */
    private static String decodeSite15(int s0, long s1) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(16);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(16,
                        CallSiteLinkage.site(linkHandle(),
                                MethodHandles.lookup(), "", stringType()),
                        null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Same linking, cached in cell 17, the last cell; gives the second warning logged when
     * isEnabled is false.
     */
    private static String decodeSite16(int s0, long s1) {
        CallSiteLinkage l = CallSiteLinkage.cells.get(17);
        if (l == null) {
            try {
                l = CallSiteLinkage.keep(17,
                        CallSiteLinkage.site(linkHandle(),
                                MethodHandles.lookup(), "", stringType()),
                        null);
            } catch (LinkageError e) {
                l = CallSiteLinkage.keep(17, null, e);
            }
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

}
