/*
 * Connects a login plugin to the Floodgate API. It answers whether a UUID belongs to a Floodgate
 * player, fetches players and the configured username prefix, and finds a connected Floodgate
 * player by name, checking the stored address against the one given. Each log text, the Netty
 * attribute name and the reflective class and field names are kept as Base64 ciphertext in a
 * static table. Each is decrypted on first use through a per-message call site that CallSiteLinker
 * links and caches. The static block must run in order: constants, then the two string arrays,
 * then the table fill, then the reflective lookups that findPlayer later reads. Public lookup
 * methods catch Floodgate failures, log them and return fallback results.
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

import org.geysermc.floodgate.api.FloodgateApi;
import org.geysermc.floodgate.api.player.FloodgatePlayer;

@Getter
public class OnlineSession implements SessionChecker {

    private static long inactiveHintKey;

    /**
     * Only the low bit is read: hasAccount returns it when the UUID is non-null and the Floodgate
     * API reports it as its player.
     */
    private static int floodgateResult;

    /**
     * Fields ending in Id are slots in encryptedStrings and decodedCache, passed as the int
     * argument of a decode method; some are first ANDed with a matching Mask field, and the slot
     * must be inside both arrays.
     */
    private static int fieldMissingId;

    /**
     * Fields ending in KeyMask are XORed with their Key field where the decode call is made, and
     * the result is the long passed on; call sites without a KeyMask pass the Key unchanged.
     */
    private static long lookupErrorKeyMask;

    private static int playerMissingArgIndex;

    /**
     * Low bit returned by hasAccount for a null UUID or for one the Floodgate API does not report
     * as its player.
     */
    private static int nonFloodgateResult;

    /**
     * Low bit returned by matchesAddress when the address is neither loopback, wildcard nor caught
     * by any of the three matchers.
     */
    private static int publicAddressResult;

    private static int prefixErrorArgCount;

    /**
     * Fields ending in ArgCount set the length of the Object arrays handed to Logger3; those
     * arrays are freshly allocated and so hold only nulls.
     */
    private static int hookDisabledArgCount;

    private static int errorArgCount;

    /**
     * Null when the runtime is RESTRICTED and hookOverride is off; otherwise the SessionHook built
     * in the constructor. Callers of the generated getter must handle null.
     */
    @Nullable
    private final SessionHook rawPayload;

    /**
     * Low bit returned by matchesAddress when any of its local or matcher checks catches the
     * address.
     */
    private static int internalAddressResult;

    private static int encodedStrings;

    private static long unresolvedPrefixKey;

    private static long floodgateErrorKeyMask;

    private static int fieldNameCount;

    private static int prefixArgCount;

    private static int floodgateMissingArgCount;

    /**
     * Low bit returned by isActive when the Floodgate prefix is non-empty.
     */
    private static int activeResult;

    private static int mismatchLogArgCount;

    private static int classMissingId;

    private static int floodgateErrorId;

    private static long unresolvedSuffixKey;

    /**
     * Used as the length of the argument array for the alternate-locale inactivity notice in the
     * constructor.
     */
    private static int pendingPackets;

    private static int expectedByte;

    private static int floodgateMissingId;

    private static int inactiveNoticeArgCount;

    private static int prefixIdMask;

    private static int fallbackPrefixId;

    /**
     * Integer.reverse(0) is 0, and static initializers run in textual order before the static
     * block, so the attributeKey initializer ANDs with 0 and decodes slot 0 whatever
     * encodedStrings holds.
     */
    private static int decodedStrings = Integer.reverse(0);

    private static int mismatchArgCount;

    private static int unresolvedLogArgCount;

    private static int mismatchNameIndex;

    private static int mismatchCorrectNameIndex;

    private static long unresolvedPrefixKeyMask;

    private static int fallbackPrefixMask;

    private static long fieldMissingKeyMask;

    /**
     * Set once in the static block to the Field found on the player implementation class;
     * findPlayer reads it from each matching player and casts the value to String as the stored
     * address.
     */
    private static final Field decryptedStrings;

    private static int decodedCacheSize;

    private static long playerMissingKey;

    private static long fieldNameKeyMask;

    private static long mismatchMessageKey;

    private static int mismatchAddressIndex;

    private static int extraClassNameCount;

    private static int prefixArgIndex;

    private static long prefixMissingKey;

    private static long hookDisabledHintKey;

    /**
     * Unlike the other results, hasAccount tests this whole value against zero rather than its low
     * bit, and returns the outcome on any caught failure.
     */
    private static int errorResult;

    private static long classMissingKey;

    private static long fieldNameKey;

    private static int hookDisabledHintId;

    private static long playerErrorKeyMask;

    /**
     * Cast to char in findPlayer; every occurrence of this char in a Floodgate username is
     * replaced by underscoreChar before comparing names.
     */
    private static int spaceChar;

    private static long inactiveAltNoticeKey;

    private static long floodgateMissingKey;

    private static long playerErrorKey;

    private static int inactiveAltNoticeId;

    private static int playerErrorArgCount;

    private static long prefixErrorKey;

    private static int playerMissingArgCount;

    private static int unresolvedAddressIndex;

    private static long mismatchMessageKeyMask;

    private static long floodgateErrorKey;

    /**
     * Class located by ReflectionChecks in the static block; its Field becomes the static field
     * read in findPlayer.
     */
    private static final Class<?> playerImplClass;

    private static long fallbackPrefixKey;

    private static long inactiveNoticeKey;

    private static int unresolvedNameIndex;

    private static int inactiveNoticeId;

    /**
     * Base64 ciphertexts by slot, sized by encryptedStringCount and filled by initStrings before
     * any decode call.
     */
    private static String encryptedStrings[];

    private static long classNameKey;

    /**
     * Used as the mask for the hook-disabled warning in the constructor.
     */
    private static long expectedChar;

    private static long hookDisabledHintKeyMask;

    private static int inactiveHintArgCount;

    private static int unresolvedStoredIndex;

    private static int fieldNameIndex;

    private static int unresolvedArgCount;

    private static int hookDisabledHintArgCount;

    private static int inactiveAltHintId;

    private static int inactiveAltHintArgCount;

    private static long lookupErrorKey;

    private static long floodgateMissingKeyMask;

    private static int hookDisabledMask;

    private static int prefixMissingId;

    private static int mismatchMessageId;

    private static int playerErrorId;

    private static int mismatchStoredIndex;

    private static int unresolvedSuffixId;

    private static int playerMissingId;

    private static int lookupErrorId;

    private static int unresolvedPrefixId;

    private static int prefixErrorId;

    /**
     * Replacement char for spaceChar in findPlayer's username comparison.
     */
    private static int underscoreChar;

    private static int classNameId;

    private static int fieldNameId;

    private static long inactiveNoticeKeyMask;

    private static long attributeNameKey;

    private static long packetConfig;

    private static long prefixErrorKeyMask;

    private static int lookupErrorArgCount;

    private static long fieldMissingKey;

    private static int classNameMask;

    private static int encryptedStringCount;

    private static int unresolvedCorrectNameIndex;

    private static long inactiveAltHintKey;

    private static int hookDisabledId;

    private static int inactiveHintId;

    private static int floodgateErrorArgCount;

    /**
     * Plain text by slot; a slot stays null until a() first decrypts it, and later calls return
     * the cached string.
     */
    private static String decodedCache[];

    /**
     * Instance field initializers run before the constructor body, so this key exists before
     * SessionHook receives this. Netty's AttributeKey.valueOf returns the same key for the same
     * name, so every instance shares one key.
     */
    private final AttributeKey<FloodgatePlayer> attributeKey = AttributeKey.valueOf(decodeString4(decodedStrings & encodedStrings, attributeNameKey));

    static {
        // The int constants below use x >>> n | x << -n (or ~n + 1, which equals -n), a right
        // rotation by n mod 32, because Java masks int shift counts to five bits; rotating 0x100
        // right by 33 shifts by 1 and gives 0x80. A trailing & ~0 leaves the value unchanged.
        encodedStrings = (-1 >>> 87 | -1 << ~87 + 1) & ~0;
        // Long.reverse and Integer.reverse reverse bit order, so Integer.reverse(1) is
        // Integer.MIN_VALUE and Integer.reverse(Integer.MIN_VALUE) is 1. Many constants here are
        // written that way.
        attributeNameKey = Long.reverse(7971811237360361957L);
        hookDisabledId = Integer.reverse(Integer.MIN_VALUE);
        hookDisabledMask = -1 >>> 141 | -1 << -141;
        expectedChar = Long.reverse(7971811237360361957L);
        hookDisabledArgCount = (0 >>> 100 | 0 << ~100 + 1) & ~0;
        hookDisabledHintId = (1024 >>> 233 | 1024 << -233) & ~0;
        hookDisabledHintKey = Long.reverse(7683580861208650213L);
        hookDisabledHintKeyMask = Long.reverse(288230376151711744L);
        hookDisabledHintArgCount = 0 >>> 60 | 0 << -60;
        inactiveNoticeId = Integer.reverse(-1073741824);
        inactiveNoticeKey = Long.reverse(7683580861208650213L);
        inactiveNoticeKeyMask = Long.reverse(288230376151711744L);
        inactiveNoticeArgCount = Integer.reverse(0);
        inactiveHintId = Integer.reverse(536870912);
        inactiveHintKey = Long.reverse(7971811237360361957L);
        inactiveHintArgCount = Integer.reverse(0);
        inactiveAltNoticeId = 640 >>> 39 | 640 << ~39 + 1;
        inactiveAltNoticeKey = Long.reverse(7971811237360361957L);
        pendingPackets = (0 >>> 133 | 0 << ~133 + 1) & ~0;
        inactiveAltHintId = 50331648 >>> 247 | 50331648 << -247;
        inactiveAltHintKey = Long.reverse(7971811237360361957L);
        inactiveAltHintArgCount = (0 >>> 229 | 0 << -229) & ~0;
        floodgateResult = Integer.reverse(Integer.MIN_VALUE);
        nonFloodgateResult = Integer.reverse(0);
        floodgateMissingId = (-2147483645 >>> 191 | -2147483645 << -191) & ~0;
        floodgateMissingKey = Long.reverse(7683580861208650213L);
        floodgateMissingKeyMask = Long.reverse(288230376151711744L);
        floodgateMissingArgCount = Integer.reverse(Integer.MIN_VALUE);
        expectedByte = Integer.reverse(0);
        floodgateErrorId = Integer.reverse(268435456);
        floodgateErrorKey = Long.reverse(7683580861208650213L);
        floodgateErrorKeyMask = Long.reverse(288230376151711744L);
        floodgateErrorArgCount = 0 >>> 242 | 0 << ~242 + 1;
        errorResult = 0 >>> 10 | 0 << -10;
        activeResult = Integer.reverse(Integer.MIN_VALUE);
        errorArgCount = Integer.reverse(0);
        prefixMissingId = Integer.reverse(-1879048192);
        prefixIdMask = Integer.reverse(-1);
        prefixMissingKey = Long.reverse(7971811237360361957L);
        prefixArgCount = Integer.reverse(Integer.MIN_VALUE);
        prefixArgIndex = Integer.reverse(0);
        prefixErrorId = (41943040 >>> 150 | 41943040 << ~150 + 1) & ~0;
        prefixErrorKey = Long.reverse(7683580861208650213L);
        prefixErrorKeyMask = Long.reverse(288230376151711744L);
        prefixErrorArgCount = 0 >>> 157 | 0 << -157;
        fallbackPrefixId = Integer.reverse(-805306368);
        fallbackPrefixMask = (-1 >>> 93 | -1 << ~93 + 1) & ~0;
        fallbackPrefixKey = Long.reverse(7971811237360361957L);
        spaceChar = (268435456 >>> 87 | 268435456 << -87) & ~0;
        underscoreChar = (-268435451 >>> 60 | -268435451 << ~60 + 1) & ~0;
        unresolvedPrefixId = Integer.reverse(805306368);
        unresolvedPrefixKey = Long.reverse(7683580861208650213L);
        unresolvedPrefixKeyMask = Long.reverse(288230376151711744L);
        unresolvedSuffixId = (1664 >>> 71 | 1664 << ~71 + 1) & ~0;
        unresolvedSuffixKey = Long.reverse(7971811237360361957L);
        unresolvedArgCount = Integer.reverse(536870912);
        unresolvedNameIndex = 0 >>> 11 | 0 << -11;
        unresolvedCorrectNameIndex = Integer.reverse(Integer.MIN_VALUE);
        unresolvedAddressIndex = 2097152 >>> 52 | 2097152 << -52;
        unresolvedStoredIndex = Integer.reverse(-1073741824);
        unresolvedLogArgCount = 0 >>> 211 | 0 << ~211 + 1;
        mismatchMessageId = (229376 >>> 174 | 229376 << -174) & ~0;
        mismatchMessageKey = Long.reverse(7683580861208650213L);
        mismatchMessageKeyMask = Long.reverse(288230376151711744L);
        mismatchArgCount = 262144 >>> 176 | 262144 << -176;
        mismatchNameIndex = Integer.reverse(0);
        mismatchCorrectNameIndex = Integer.reverse(Integer.MIN_VALUE);
        mismatchStoredIndex = 16 >>> 99 | 16 << -99;
        mismatchAddressIndex = Integer.reverse(-1073741824);
        mismatchLogArgCount = 0 >>> 219 | 0 << -219;
        lookupErrorId = Integer.reverse(-268435456);
        lookupErrorKey = Long.reverse(7683580861208650213L);
        lookupErrorKeyMask = Long.reverse(288230376151711744L);
        lookupErrorArgCount = Integer.reverse(0);
        internalAddressResult = (2048 >>> 203 | 2048 << -203) & ~0;
        publicAddressResult = Integer.reverse(0);
        playerMissingId = 1073741824 >>> 58 | 1073741824 << ~58 + 1;
        playerMissingKey = Long.reverse(7971811237360361957L);
        playerMissingArgCount = Integer.reverse(Integer.MIN_VALUE);
        playerMissingArgIndex = 0 >>> 103 | 0 << -103;
        playerErrorId = Integer.reverse(-2013265920);
        playerErrorKey = Long.reverse(7683580861208650213L);
        playerErrorKeyMask = Long.reverse(288230376151711744L);
        playerErrorArgCount = (0 >>> 149 | 0 << ~149 + 1) & ~0;
        decodedCacheSize = Integer.reverse(1744830464);
        encryptedStringCount = 738197504 >>> 57 | 738197504 << ~57 + 1;
        classNameId = Integer.reverse(1207959552);
        classNameMask = Integer.reverse(-1);
        classNameKey = Long.reverse(7971811237360361957L);
        extraClassNameCount = Integer.reverse(0);
        classMissingId = 1216 >>> 102 | 1216 << -102;
        classMissingKey = Long.reverse(7971811237360361957L);
        fieldNameCount = 32768 >>> 79 | 32768 << ~79 + 1;
        fieldNameIndex = Integer.reverse(0);
        fieldNameId = 20480 >>> 202 | 20480 << -202;
        fieldNameKey = Long.reverse(7683580861208650213L);
        fieldNameKeyMask = Long.reverse(288230376151711744L);
        fieldMissingId = Integer.reverse(-1476395008);
        fieldMissingKey = Long.reverse(7683580861208650213L);
        fieldMissingKeyMask = Long.reverse(288230376151711744L);

        // Both arrays must exist before initStrings fills one and before the first decode call
        // below reads both; a slot past either length makes a() throw
        // ArrayIndexOutOfBoundsException.
        decodedCache = new String[decodedCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        // Must run before decodeString0 on the next statement, which reads the filled table.
        initStrings();

        // The class name is decoded from slot classNameId & classNameMask; the second argument is
        // a fresh array of extraClassNameCount null entries.
        playerImplClass = ReflectionChecks.findClass(decodeString0(classNameId & classNameMask, classNameKey), new String[extraClassNameCount]);
        // An exception thrown from a static initializer makes the JVM report
        // ExceptionInInitializerError on first use of the class and NoClassDefFoundError on later
        // uses, so no instance can be built without this class.
        if (playerImplClass == null) {
            throw new IllegalArgumentException(decodeString1(classMissingId, classMissingKey));
        }

        Class<?> playerClass = playerImplClass;
        // Only the entry at fieldNameIndex is set; any other entries of the fieldNameCount-long
        // array stay null.
        String[] fields = new String[fieldNameCount];
        fields[fieldNameIndex] = decodeString2(fieldNameId, fieldNameKey ^ fieldNameKeyMask);
        decryptedStrings = ReflectionHelper.findFirstField(playerClass, fields);
        // Same rule as the class check: a missing field stops class initialization.
        if (decryptedStrings == null) {
            throw new IllegalArgumentException(decodeString3(fieldMissingId, fieldMissingKey ^ fieldMissingKeyMask));
        }
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initStrings() {
        try {
            packetConfig = -6375079611729345194L;
            long keyValue = packetConfig ^ 0xae902899f06f62aaL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyValue << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // With partCount 1 the loop runs once, with partId 0, so the switch writes slots 0 to
            // 21 and encryptedStrings must hold at least 22 entries.
            int partCount = 1;
            for (int partId = 0; partId < partCount; partId++) {
                switch (partId) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.E("", (byte) 104, 69);
                    encryptedStrings[1] = StringDecoder7.A("", (byte) 104, 65);
                    encryptedStrings[2] = StringDecoder7.C("", (byte) 104, 67);
                    encryptedStrings[3] = StringDecoder7.C("", (byte) 104, 67);
                    encryptedStrings[4] = StringDecoder7.C("", (byte) 104, 67);
                    encryptedStrings[5] = StringDecoder7.A("", (byte) 104, 65);
                    encryptedStrings[6] = StringDecoder7.A("", (byte) 104, 65);
                    encryptedStrings[7] = StringDecoder7.C("", (byte) 104, 67);
                    encryptedStrings[8] = StringDecoder7.F("", (byte) 104, 70);
                    encryptedStrings[9] = StringDecoder7.F("", (byte) 104, 70);
                    encryptedStrings[10] = StringDecoder7.B("", (byte) 104, 66);
                    encryptedStrings[11] = StringDecoder7.F("", (byte) 104, 70);
                    encryptedStrings[12] = StringDecoder7.F("", (byte) 104, 70);
                    encryptedStrings[13] = StringDecoder7.A("", (byte) 104, 65);
                    encryptedStrings[14] = StringDecoder7.B("", (byte) 104, 66);
                    encryptedStrings[15] = StringDecoder7.B("", (byte) 104, 66);
                    encryptedStrings[16] = StringDecoder7.E("", (byte) 104, 69);
                    encryptedStrings[17] = StringDecoder7.B("", (byte) 104, 66);
                    encryptedStrings[18] = StringDecoder7.E("", (byte) 104, 69);
                    encryptedStrings[19] = StringDecoder7.D("", (byte) 104, 68);
                    encryptedStrings[20] = StringDecoder7.F("", (byte) 104, 70);
                    encryptedStrings[21] = StringDecoder7.D("", (byte) 104, 68);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 104, 65);
                    encryptedStrings[1] = StringDecoder7.C("", (byte) 104, 67);
                    encryptedStrings[2] = StringDecoder7.C("", (byte) 104, 67);
                    encryptedStrings[3] = StringDecoder7.D("", (byte) 104, 68);
                    encryptedStrings[4] = StringDecoder7.C("", (byte) 104, 67);
                    encryptedStrings[5] = StringDecoder7.A("", (byte) 104, 65);
                    encryptedStrings[6] = StringDecoder7.E("", (byte) 104, 69);
                    encryptedStrings[7] = StringDecoder7.D("", (byte) 104, 68);
                    encryptedStrings[8] = StringDecoder7.B("", (byte) 104, 66);
                    encryptedStrings[9] = StringDecoder7.D("", (byte) 104, 68);
                    encryptedStrings[10] = StringDecoder7.B("", (byte) 104, 66);
                    encryptedStrings[11] = StringDecoder7.F("", (byte) 104, 70);
                    encryptedStrings[12] = StringDecoder7.D("", (byte) 104, 68);
                    encryptedStrings[13] = StringDecoder7.D("", (byte) 104, 68);
                    encryptedStrings[14] = StringDecoder7.F("", (byte) 104, 70);
                    encryptedStrings[15] = StringDecoder7.B("", (byte) 104, 66);
                    encryptedStrings[16] = StringDecoder7.A("", (byte) 104, 65);
                    encryptedStrings[17] = StringDecoder7.A("", (byte) 104, 65);
                    encryptedStrings[18] = StringDecoder7.F("", (byte) 104, 70);
                    encryptedStrings[19] = StringDecoder7.F("", (byte) 104, 70);
                    encryptedStrings[20] = StringDecoder7.F("", (byte) 104, 70);
                    encryptedStrings[21] = StringDecoder7.B("", (byte) 104, 66);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 104, 68);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.F("", (byte) 104, 70);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable decryptionError) {
            throw rethrow(decryptionError);
        }
    }

    /**
     * Relies on playerPrefix returning a non-null string; on a caught Floodgate failure that
     * method returns the decoded fallback instead.
     */
    public int prefixLength() {
        return playerPrefix().length();
    }

    @Override
    public boolean hasAccount(UUID uuid) {
        try {
            // && binds tighter than ?:, so the condition is uuid != null &&
            // isFloodgatePlayer(uuid). A null UUID skips the API call and returns
            // nonFloodgateResult's low bit.
            return uuid != null && FloodgateApi.getInstance().isFloodgatePlayer(uuid) ? (floodgateResult & 1) != 0 : (nonFloodgateResult & 1) != 0;
        } catch (Throwable t) {
            // A failure caused by ClassNotFoundException, such as the Floodgate API classes
            // failing to load, logs a warning with only the message; anything else logs an error
            // with the full throwable.
            if (t.getCause() instanceof ClassNotFoundException) {
                Logger3.warn(decodeString5(floodgateMissingId, floodgateMissingKey ^ floodgateMissingKeyMask), new Object[]{t.getMessage()});
            } else {
                Logger3.error(decodeString6(floodgateErrorId, floodgateErrorKey ^ floodgateErrorKeyMask), t, new Object[0]);
            }

            // The same fallback applies to both logged cases.
            return errorResult != 0;
        }
    }

    @Nullable
    public FloodgatePlayer getFloodgatePlayer(UUID uuid) {
        try {
            // A null UUID returns null without touching the Floodgate API.
            return uuid != null ? FloodgateApi.getInstance().getPlayer(uuid) : null;
        } catch (Throwable t) {
            if (t.getCause() instanceof ClassNotFoundException) {
                Logger3.warn(decodeString7(playerMissingId, playerMissingKey), new Object[]{t.getMessage()});
            } else {
                Logger3.error(decodeString8(playerErrorId, playerErrorKey ^ playerErrorKeyMask), t, new Object[0]);
            }

            // Callers cannot tell a failed lookup from an unknown UUID, since both give null.
            return null;
        }
    }

    // True for loopback, wildcard and addresses caught by the address matchers.
    private boolean matchesAddress(InetAddress address) {
        // Any of the five checks catching the address selects internalAddressResult; an address
        // passing all five selects publicAddressResult. In each case only the chosen field's low
        // bit is returned.
        return !address.isLoopbackAddress()
            && !address.isAnyLocalAddress()
            && !AddressMatcher.DEFAULT_IPV4_MATCHER.matches(address)
            && !AddressMatcher.ANY_ADDRESS_MATCHER.matches(address)
            && !AddressMatcher.DEFAULT_IPV6_MATCHER.matches(address)
            ? (publicAddressResult & 1) != 0 : (internalAddressResult & 1) != 0;
    }

    public String playerPrefix() {
        try {
            // Asked of the API on every call with no caching, so prefixLength and isActive query
            // Floodgate each time.
            return FloodgateApi.getInstance().getPlayerPrefix();
        } catch (Throwable t) {
            if (t.getCause() instanceof ClassNotFoundException) {
                Logger3.warn(decodeString9(prefixMissingId & prefixIdMask, prefixMissingKey), new Object[]{t.getMessage()});
            } else {
                Logger3.error(decodeString10(prefixErrorId, prefixErrorKey ^ prefixErrorKeyMask), t, new Object[0]);
            }

            // Decoded from slot fallbackPrefixId & fallbackPrefixMask, and cached by a() like
            // every other string.
            return decodeString11(fallbackPrefixId & fallbackPrefixMask, fallbackPrefixKey);
        }
    }

    @Override
    public boolean isActive() {
        // A zero-length prefix selects errorArgCount's low bit, and a non-empty one selects
        // activeResult's low bit.
        return prefixLength() != 0
            ? (activeResult & 1) != 0 : (errorArgCount & 1) != 0;
    }

    // Links the string call sites to a(int, long), which is looked up by name.
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            // asType adapts the found handle to the requested type, so the target type equals
            // invokedType, and CallSiteLinker.site accepts the call site.
            return new MutableCallSite(caller.findStatic(OnlineSession.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 29, 65),
                            OnlineSession.class.getClassLoader()))
                .asType(invokedType));
        } catch (Exception e) {
            // Lookup and asType failures are Exceptions here and become a RuntimeException naming
            // the site and its type; CallSiteLinker.site then wraps it in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.C("", (byte) 29, 67) + invokedName
                    + StringDecoder7.E("", (byte) 29, 69) + invokedType.toString(), e);
        }
    }

    /**
     * Two independent steps: choose whether to build the SessionHook, then warn if isActive
     * reports inactive. isActive queries Floodgate during construction.
     */
    public OnlineSession(PluginContext context) {
        // Only the RESTRICTED state with hookOverride off disables the hook; each other state, or
        // the override flag, builds it.
        if (context.getRuntime().getState() == AuthState2.RESTRICTED && !PluginFlags.hookOverride) {
            Logger3.warn(decodeString12(hookDisabledId & hookDisabledMask, expectedChar), new Object[hookDisabledArgCount]);
            Logger3.warn(decodeString13(hookDisabledHintId, hookDisabledHintKey ^ hookDisabledHintKeyMask), new Object[hookDisabledHintArgCount]);
            this.rawPayload = null;
        } else {
            // SessionHook receives this before the constructor finishes; by then attributeKey is
            // set, but rawPayload is assigned only after SessionHook's constructor returns.
            this.rawPayload = new SessionHook(context, this);
        }

        if (!isActive()) {
            // Picks between two pairs of decoded warnings by locale; each pair logs a notice and
            // then a hint.
            if (MessageBundle.usesPrimaryLocale()) {
                Logger3.warn(decodeString14(inactiveNoticeId, inactiveNoticeKey ^ inactiveNoticeKeyMask), new Object[inactiveNoticeArgCount]);
                Logger3.warn(decodeString15(inactiveHintId, inactiveHintKey), new Object[inactiveHintArgCount]);
            } else {
                Logger3.warn(decodeString16(inactiveAltNoticeId, inactiveAltNoticeKey), new Object[pendingPackets]);
                Logger3.warn(decodeString17(inactiveAltHintId, inactiveAltHintKey), new Object[inactiveAltHintArgCount]);
            }
        }

    }

    /**
     * Returns the first player whose adjusted username or correct username equals name, provided
     * its stored address equals address or the given address passes matchesAddress. Otherwise, or
     * on any failure, it returns null.
     */
    @Nullable
    public FloodgatePlayer findPlayer(String name, String address) {
        try {
            // Returns at the first name match, so a later player with the same name is never
            // checked, even if the first is rejected on its address.
            for (FloodgatePlayer player : FloodgateApi.getInstance().getPlayers()) {
                // For example, with spaceChar and underscoreChar standing for two chars c and d, a
                // username containing c is compared with each c turned into d, while
                // getCorrectUsername is compared unchanged.
                String username = player.getUsername().replace((char) spaceChar, (char) underscoreChar);
                String correctUsername = player.getCorrectUsername();
                if (!username.equals(name) && !correctUsername.equals(name)) {
                    continue;
                }

                String storedAddress;
                try {
                    // A value that is not a String fails the cast and a null value makes the
                    // equals call below throw; the outer catch turns either into a logged warning
                    // and null.
                    storedAddress = (String) decryptedStrings.get(player);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }

                // An exact string match accepts the player without resolving the address.
                if (!storedAddress.equals(address)) {
                    InetAddress playerAddress;
                    try {
                        // For a literal IP address InetAddress.getByName only parses it; for a
                        // host name it may do a DNS lookup and block.
                        playerAddress = InetAddress.getByName(address);
                    } catch (UnknownHostException e) {
                        // The decoded prefix, the exception message and the decoded suffix form
                        // one format string, filled in order with username, correct username,
                        // requested address and stored address.
                        Logger3.warn(String.format(decodeString18(unresolvedPrefixId, unresolvedPrefixKey ^ unresolvedPrefixKeyMask) + e.getMessage() + decodeString19(unresolvedSuffixId, unresolvedSuffixKey), player.getUsername(), player.getCorrectUsername(), address, storedAddress), new Object[unresolvedLogArgCount]);
                        return null;
                    }

                    // Only the requested address is checked; the stored address is not consulted
                    // again.
                    if (!this.matchesAddress(playerAddress)) {
                        // Here the format arguments put the stored address before the requested
                        // one, the reverse of the unresolved-host message.
                        Logger3.warn(String.format(decodeString20(mismatchMessageId, mismatchMessageKey ^ mismatchMessageKeyMask), player.getUsername(), player.getCorrectUsername(), storedAddress, address), new Object[mismatchLogArgCount]);
                        return null;
                    }
                }

                return player;
            }

            // Reached when no player's username or correct username equals name.
            return null;
        } catch (Throwable thrown) {
            // Catches everything, including the RuntimeException wrapping IllegalAccessException
            // from the field read, and logs it with the throwable.
            Logger3.warn(decodeString21(lookupErrorId, lookupErrorKey ^ lookupErrorKeyMask), thrown, new Object[lookupErrorArgCount]);
            return null;
        }
    }

    /**
     * Type erasure turns the cast to T into no cast, so any Throwable, checked or not, is thrown
     * without a throws clause. The RuntimeException return type only lets callers write throw
     * rethrow(e); the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    // Decrypts and caches the string at the given index of the string table.
    private static String a(int partId, long instanceId) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's mask is XORed with 0x20 and a fixed constant to form the 64-bit DES key
        // material.
        long keyValue = instanceId ^ 0x20L ^ 0xae902899f06f62aaL;
        // The cache is keyed by slot alone and has no lock, so the key from the first caller of a
        // slot decides its text; concurrent first calls with the same key each decrypt and store
        // equal strings.
        if (decodedCache[partId] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Cipher and factory lookup failures become a RuntimeException built without the
                // original exception as cause.
                throw new RuntimeException(StringDecoder7.C("", (byte) 31, 67));
            }

            // Key bytes are taken most significant first: keyValue 0x0102030405060708 gives {1, 2,
            // 3, 4, 5, 6, 7, 8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyValue >>> 56);

            for (int index = 1; index < 8; index++) {
                // The left shift moves byte index to the top and >>> 56 brings it down alone; for
                // index 1 and the value above, << 8 leaves 0x0203040506070800 and >>> 56 yields 2.
                keyBytes[index] = (byte) (keyValue << index * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE, with an all-zero 8-byte IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 is decoded before decryption and the plain bytes are read as UTF-8; padding
            // or block-size failures escape as the declared checked exceptions.
            decodedCache[partId] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[partId])), StandardCharsets.UTF_8);
        }

        // Returns the cached text, which equals the freshly decrypted one on a first call.
        return decodedCache[partId];
    }

    /**
     * Decodes through the call site kept in cell 0; called once in the static block for the player
     * class name. The later decodeString methods repeat this pattern with their own cells.
     */
    private static String decodeString0(int id, long mask) {
        CallSiteLinker site = OnlineSession.CallSiteLinker.cells.get(0);
        // First call links the site; a LinkageError, including BootstrapMethodError from
        // CallSiteLinker.site, is stored in the cell so every later call rethrows that same error.
        if (site == null) {
            try {
                site = OnlineSession.CallSiteLinker.keep(0,
                    OnlineSession.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
                );
            } catch (LinkageError failure) {
                // Errors other than LinkageError are not caught, so they are not cached and
                // linking is retried on the next call.
                site = OnlineSession.CallSiteLinker.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the call type to match the target exactly, (int, long) returning
            // String; the String cast and the int and long arguments produce that type, and any
            // other combination throws WrongMethodTypeException.
            return (String) ((CallSite) site.get()).getTarget().invokeExact(id, mask);
        } catch (Throwable thrown) {
            // Whatever the target throws, including a()'s checked crypto exceptions, is rethrown
            // unchanged through pass.
            throw OnlineSession.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 is shared by every decodeString method, so the bootstrap handle is looked up at most
     * once unless a racing thread stores first.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker site = OnlineSession.CallSiteLinker.cells.get(1);
        if (site == null) {
            try {
                Class<?> owner = OnlineSession.class;
                // Looks up a static method of this class with the signature from bootstrapType,
                // which matches bootstrap's own parameters and return type.
                MethodHandle handle = MethodHandles.lookup().findStatic(
                    owner, "", bootstrapType()
                );
                site = OnlineSession.CallSiteLinker.keep(1, handle, null);
            } catch (ReflectiveOperationException failure) {
                site = OnlineSession.CallSiteLinker.keep(1, null,
                    OnlineSession.CallSiteLinker.failure(failure)
                );
            } catch (LinkageError failure) {
                site = OnlineSession.CallSiteLinker.keep(1, null, failure);
            }
        }
        // Throws the cached error if the lookup failed, so a failing handle also fails each
        // decodeString link that asks for it.
        return (MethodHandle) site.get();
    }

    /**
     * Type (Lookup, String, MethodType) returning Object, matching bootstrap's declaration.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class
        };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type (int, long) returning String: the requested site type, and the exact type each
     * decodeString invokes with.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class[]{
            int.class,
            long.class
        };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2, used for the missing-class message; from here on decodeStringN uses cell N + 1
     * because cell 1 holds the bootstrap handle.
     */
    private static String decodeString1(int id, long mask) {
        CallSiteLinker site = OnlineSession.CallSiteLinker.cells.get(2);
        if (site == null) {
            try {
                site = OnlineSession.CallSiteLinker.keep(2,
                    OnlineSession.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
                );
            } catch (LinkageError failure) {
                site = OnlineSession.CallSiteLinker.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(id, mask);
        } catch (Throwable thrown) {
            throw OnlineSession.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 3, used once for the name of the field searched on the player class.
     */
    private static String decodeString2(int id, long mask) {
        CallSiteLinker site = OnlineSession.CallSiteLinker.cells.get(3);
        if (site == null) {
            try {
                site = OnlineSession.CallSiteLinker.keep(3,
                    OnlineSession.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
                );
            } catch (LinkageError failure) {
                site = OnlineSession.CallSiteLinker.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(id, mask);
        } catch (Throwable thrown) {
            throw OnlineSession.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 4, used for the missing-field message thrown from the static block.
     */
    private static String decodeString3(int id, long mask) {
        CallSiteLinker site = OnlineSession.CallSiteLinker.cells.get(4);
        if (site == null) {
            try {
                site = OnlineSession.CallSiteLinker.keep(4,
                    OnlineSession.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
                );
            } catch (LinkageError failure) {
                site = OnlineSession.CallSiteLinker.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(id, mask);
        } catch (Throwable thrown) {
            throw OnlineSession.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 5, used by the attributeKey initializer for the attribute name.
     */
    private static String decodeString4(int id, long mask) {
        CallSiteLinker site = OnlineSession.CallSiteLinker.cells.get(5);
        if (site == null) {
            try {
                site = OnlineSession.CallSiteLinker.keep(5,
                    OnlineSession.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
                );
            } catch (LinkageError failure) {
                site = OnlineSession.CallSiteLinker.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(id, mask);
        } catch (Throwable thrown) {
            throw OnlineSession.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 6: hasAccount's warning when Floodgate classes cannot load.
     */
    private static String decodeString5(int id, long mask) {
        CallSiteLinker site = OnlineSession.CallSiteLinker.cells.get(6);
        if (site == null) {
            try {
                site = OnlineSession.CallSiteLinker.keep(6,
                    OnlineSession.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
                );
            } catch (LinkageError failure) {
                site = OnlineSession.CallSiteLinker.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(id, mask);
        } catch (Throwable thrown) {
            throw OnlineSession.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 7: hasAccount's error message for other failures.
     */
    private static String decodeString6(int id, long mask) {
        CallSiteLinker site = OnlineSession.CallSiteLinker.cells.get(7);
        if (site == null) {
            try {
                site = OnlineSession.CallSiteLinker.keep(7,
                    OnlineSession.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
                );
            } catch (LinkageError failure) {
                site = OnlineSession.CallSiteLinker.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(id, mask);
        } catch (Throwable thrown) {
            throw OnlineSession.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 8: getFloodgatePlayer's warning when Floodgate classes cannot load.
     */
    private static String decodeString7(int id, long mask) {
        CallSiteLinker site = OnlineSession.CallSiteLinker.cells.get(8);
        if (site == null) {
            try {
                site = OnlineSession.CallSiteLinker.keep(8,
                    OnlineSession.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
                );
            } catch (LinkageError failure) {
                site = OnlineSession.CallSiteLinker.keep(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(id, mask);
        } catch (Throwable thrown) {
            throw OnlineSession.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 9: getFloodgatePlayer's error message for other failures.
     */
    private static String decodeString8(int id, long mask) {
        CallSiteLinker site = OnlineSession.CallSiteLinker.cells.get(9);
        if (site == null) {
            try {
                site = OnlineSession.CallSiteLinker.keep(9,
                    OnlineSession.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
                );
            } catch (LinkageError failure) {
                site = OnlineSession.CallSiteLinker.keep(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(id, mask);
        } catch (Throwable thrown) {
            throw OnlineSession.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 10: playerPrefix's warning when Floodgate classes cannot load.
     */
    private static String decodeString9(int id, long mask) {
        CallSiteLinker site = OnlineSession.CallSiteLinker.cells.get(10);
        if (site == null) {
            try {
                site = OnlineSession.CallSiteLinker.keep(10,
                    OnlineSession.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
                );
            } catch (LinkageError failure) {
                site = OnlineSession.CallSiteLinker.keep(10, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(id, mask);
        } catch (Throwable thrown) {
            throw OnlineSession.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 11: playerPrefix's error message for other failures.
     */
    private static String decodeString10(int id, long mask) {
        CallSiteLinker site = OnlineSession.CallSiteLinker.cells.get(11);
        if (site == null) {
            try {
                site = OnlineSession.CallSiteLinker.keep(11,
                    OnlineSession.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
                );
            } catch (LinkageError failure) {
                site = OnlineSession.CallSiteLinker.keep(11, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(id, mask);
        } catch (Throwable thrown) {
            throw OnlineSession.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 12: the fallback prefix playerPrefix returns after a failure.
     */
    private static String decodeString11(int id, long mask) {
        CallSiteLinker site = OnlineSession.CallSiteLinker.cells.get(12);
        if (site == null) {
            try {
                site = OnlineSession.CallSiteLinker.keep(12,
                    OnlineSession.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
                );
            } catch (LinkageError failure) {
                site = OnlineSession.CallSiteLinker.keep(12, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(id, mask);
        } catch (Throwable thrown) {
            throw OnlineSession.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 13: first warning when the hook is disabled.
     */
    private static String decodeString12(int id, long mask) {
        CallSiteLinker site = OnlineSession.CallSiteLinker.cells.get(13);
        if (site == null) {
            try {
                site = OnlineSession.CallSiteLinker.keep(13,
                    OnlineSession.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
                );
            } catch (LinkageError failure) {
                site = OnlineSession.CallSiteLinker.keep(13, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(id, mask);
        } catch (Throwable thrown) {
            throw OnlineSession.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 14: second warning when the hook is disabled.
     */
    private static String decodeString13(int id, long mask) {
        CallSiteLinker site = OnlineSession.CallSiteLinker.cells.get(14);
        if (site == null) {
            try {
                site = OnlineSession.CallSiteLinker.keep(14,
                    OnlineSession.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
                );
            } catch (LinkageError failure) {
                site = OnlineSession.CallSiteLinker.keep(14, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(id, mask);
        } catch (Throwable thrown) {
            throw OnlineSession.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 15: inactivity notice for the primary locale.
     */
    private static String decodeString14(int id, long mask) {
        CallSiteLinker site = OnlineSession.CallSiteLinker.cells.get(15);
        if (site == null) {
            try {
                site = OnlineSession.CallSiteLinker.keep(15,
                    OnlineSession.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
                );
            } catch (LinkageError failure) {
                site = OnlineSession.CallSiteLinker.keep(15, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(id, mask);
        } catch (Throwable thrown) {
            throw OnlineSession.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 16: inactivity hint for the primary locale.
     */
    private static String decodeString15(int id, long mask) {
        CallSiteLinker site = OnlineSession.CallSiteLinker.cells.get(16);
        if (site == null) {
            try {
                site = OnlineSession.CallSiteLinker.keep(16,
                    OnlineSession.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
                );
            } catch (LinkageError failure) {
                site = OnlineSession.CallSiteLinker.keep(16, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(id, mask);
        } catch (Throwable thrown) {
            throw OnlineSession.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 17: inactivity notice for the other locale.
     */
    private static String decodeString16(int id, long mask) {
        CallSiteLinker site = OnlineSession.CallSiteLinker.cells.get(17);
        if (site == null) {
            try {
                site = OnlineSession.CallSiteLinker.keep(17,
                    OnlineSession.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
                );
            } catch (LinkageError failure) {
                site = OnlineSession.CallSiteLinker.keep(17, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(id, mask);
        } catch (Throwable thrown) {
            throw OnlineSession.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 18: inactivity hint for the other locale.
     */
    private static String decodeString17(int id, long mask) {
        CallSiteLinker site = OnlineSession.CallSiteLinker.cells.get(18);
        if (site == null) {
            try {
                site = OnlineSession.CallSiteLinker.keep(18,
                    OnlineSession.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
                );
            } catch (LinkageError failure) {
                site = OnlineSession.CallSiteLinker.keep(18, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(id, mask);
        } catch (Throwable thrown) {
            throw OnlineSession.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 19: first part of the format string for an unresolvable address.
     */
    private static String decodeString18(int id, long mask) {
        CallSiteLinker site = OnlineSession.CallSiteLinker.cells.get(19);
        if (site == null) {
            try {
                site = OnlineSession.CallSiteLinker.keep(19,
                    OnlineSession.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
                );
            } catch (LinkageError failure) {
                site = OnlineSession.CallSiteLinker.keep(19, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(id, mask);
        } catch (Throwable thrown) {
            throw OnlineSession.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 20: last part of that format string, after the exception message.
     */
    private static String decodeString19(int id, long mask) {
        CallSiteLinker site = OnlineSession.CallSiteLinker.cells.get(20);
        if (site == null) {
            try {
                site = OnlineSession.CallSiteLinker.keep(20,
                    OnlineSession.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
                );
            } catch (LinkageError failure) {
                site = OnlineSession.CallSiteLinker.keep(20, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(id, mask);
        } catch (Throwable thrown) {
            throw OnlineSession.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 21: format string for an address that fails matchesAddress.
     */
    private static String decodeString20(int id, long mask) {
        CallSiteLinker site = OnlineSession.CallSiteLinker.cells.get(21);
        if (site == null) {
            try {
                site = OnlineSession.CallSiteLinker.keep(21,
                    OnlineSession.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
                );
            } catch (LinkageError failure) {
                site = OnlineSession.CallSiteLinker.keep(21, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(id, mask);
        } catch (Throwable thrown) {
            throw OnlineSession.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 22: warning logged when findPlayer catches any failure.
     */
    private static String decodeString21(int id, long mask) {
        CallSiteLinker site = OnlineSession.CallSiteLinker.cells.get(22);
        if (site == null) {
            try {
                site = OnlineSession.CallSiteLinker.keep(22,
                    OnlineSession.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()),
                    null
                );
            } catch (LinkageError failure) {
                site = OnlineSession.CallSiteLinker.keep(22, null, failure);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(id, mask);
        } catch (Throwable thrown) {
            throw OnlineSession.CallSiteLinker.pass(thrown);
        }
    }

    /**
     * One per cell: holds either the linked value or the LinkageError that linking produced, and
     * once stored it is never replaced.
     */
    private static final class CallSiteLinker {
        /**
         * 23 cells: cell 1 for the bootstrap handle, cell 0 and cells 2 to 22 for the 22
         * decodeString methods.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(23);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, and the method returns whatever the cell
         * holds. Racing threads end up with the first entry stored, even if theirs was a success
         * and the stored one a failure.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error each time it is asked, so a failed link keeps failing the same
         * way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals arguments[2], the requested MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object bootstrapResult = bootstrap.invokeWithArguments(arguments);
                if (!(bootstrapResult instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) bootstrapResult).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return bootstrapResult;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable rethrown) {
                throw new BootstrapMethodError(rethrown);
            }
        }

        /**
         * Links a constant rather than a call site: the bootstrap must take at least two
         * parameters with Lookup first, and its result is passed through an identity handle of the
         * class in arguments[2].
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    // MethodHandle.invoke converts the bootstrap result to the identity handle's
                    // parameter type, so a value of the wrong class fails here and is wrapped in
                    // BootstrapMethodError.
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable rethrown) {
                throw new BootstrapMethodError(rethrown);
            }
        }

        /**
         * Maps a reflective failure to the LinkageError the JVM would use: a LinkageError cause is
         * returned as is; otherwise NoSuchMethodException gives NoSuchMethodError,
         * NoSuchFieldException gives NoSuchFieldError, IllegalAccessException gives
         * IllegalAccessError, and any other gives IncompatibleClassChangeError, each carrying the
         * same message.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The new error was built with only a message, so initCause can still be called; the
            // cause is the exception's own cause, or the exception itself when it has none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erasure trick as rethrow: throws any throwable unchecked, and the return type only
         * lets call sites write throw pass(e).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
