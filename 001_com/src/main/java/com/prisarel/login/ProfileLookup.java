/*
 * Looks up player profiles over HTTP by name or by UUID, keeps the results for a fixed time under
 * the lowercased identifier, and answers licence and UUID-match questions from those profiles and
 * the configured lookup mode. The public lookups all go through queryProfile. It checks the cache,
 * applies a shared request limiter unless the caller forces the lookup, fills a URL template's
 * placeholders, retries unexpected status codes and turns the JSON body into a PlayerProfile2.
 * Most literal text the code needs comes from an index-and-key pair handed to a stringSite method.
 * That method links one slot through CallSiteLinker to the decrypting method a and its per-index
 * cache. The static initializer has to run its steps in order: the numeric fields, then the string
 * arrays and loadEncryptedStrings, then the limiter state and the cache.
 */
package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;
import com.prisarel.login.lib.json.JSONArray;
import com.prisarel.login.lib.json.JSONObject;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Every field and method is static, so the cache, the limiter counters and the decoded-string
 * slots are shared by all threads that call in.
 */
public class ProfileLookup {

    private static int keyFallbackIndex;
    private static long keyPlaceholderKey;
    private static long propertyNameKeyA;
    /**
     * Evaluates to 0, because shifting 0 either way leaves 0. With profileIdFieldIndexMask the
     * masked index passed to stringSite32 stays 0.
     */
    private static int profileIdFieldIndex = 0 >>> 52 | 0 << ~52 + 1;
    private static long failedStatusSuffixKeyB;
    private static int uuidFieldIndex;
    private static int secondHeaderNameIndex;
    private static long timestampFallbackKeyB;
    private static long settingsPlaceholderKeyB;
    private static int propertyValueIndex;
    private static int nameFieldIndexMask;
    private static int rateLimitWarningIndex;
    private static long propertyValueCheckKeyB;
    /**
     * Assigned 50 in the static initializer. queryProfile refuses the request whose count within
     * the current window reaches this value.
     */
    private static int maxRequestsPerWindow;
    private static int zeroStatusMiddleIndexMask;
    private static long propertiesFieldKeyB;
    private static int failedStatusPrefixIndex;
    private static long zeroStatusPrefixKey;
    private static int licenseModeErrorIndex;
    private static int accountResult;
    private static long suffixPrefixKey;
    private static int decodedStringCount;
    private static int failedStatusMiddleIndex;
    private static int propertyNameCheckIndex;
    private static long settingsPlaceholderKeyA;
    private static int failedStatusSuffixIndex;
    private static int identifierSlot;
    private static long profileNameFieldKey;
    private static int uuidMatchResult;
    private static int tooManyRequestsSuffixIndexMask;
    /**
     * Assigned 4, the attempt index at which queryProfile stops retrying an unexpected status and
     * returns null.
     */
    private static int lastAttempt;
    private static int missingStatus;
    private static int encryptedStringCount;
    private static int propertyValueCheckIndex;
    private static long nameCheckFieldKey;
    private static long rateLimitWarningKeyB;
    private static int failedStatusArgCount;
    private static long propertyValueKeyA;
    private static long requestFormatKey;
    private static long licenseModeErrorKey;
    private static long zeroStatusMiddleKey;
    private static int uuidOnlyCheckFieldIndexMask;
    private static int propertiesFieldIndex;
    private static int tooManyRequestsSuffixIndex;
    private static long profileIdFieldKey;
    private static int attemptPlaceholderIndexMask;
    private static int uuidOnlyFieldIndex;
    private static int firstHeaderNameIndex;
    private static int missingSuffixIndexMask;
    private static int nameLookupForced;
    private static long firstHeaderNameKeyB;
    private static int requestCountReset;
    private static long failedStatusPrefixKey;
    private static long failedStatusMiddleKeyB;
    private static int timestampFallbackIndex;
    private static int tooManyRequestsPrefixIndex;
    private static int missingSuffixIndex;
    private static int maxAttemptsHint;
    private static long nameFieldKey;
    private static int formatArgCount;
    private static long tooManyRequestsPrefixKey;
    private static int matchModeErrorIndex;
    private static long missingSuffixKey;
    /**
     * Integer.reverse(-1) is -1, with all bits set, so ANDing an index with this mask returns the
     * index unchanged. Every other *IndexMask is assigned -1 or a rotation of -1, which is also
     * -1.
     */
    private static int profileIdFieldIndexMask = Integer.reverse(-1);
    private static int zeroStatusPrefixIndex;
    private static int zeroStatusPrefixIndexMask;
    private static long rateLimitWarningKeyA;
    private static long matchModeErrorKeyA;
    private static long identifierPlaceholderKey;
    private static int suffixPrefixIndex;
    private static long propertyValueKeyB;
    private static long attemptPlaceholderKey;
    private static long uuidCheckFieldKeyA;
    private static int zeroStatusArgCount;
    private static long secondHeaderNameKeyB;
    private static long firstHeaderNameKeyA;
    private static int rejectedBodyIndexMask;
    private static int profileNameFieldIndex;
    private static int nameRequestIndex;
    private static int timestampPlaceholderIndex;
    private static long uuidFieldKey;
    private static int jsonOpenChar;
    private static long timestampPlaceholderKeyB;
    private static long tooManyRequestsMiddleKey;
    private static int tooManyRequestsPrefixIndexMask;
    private static int failedStatusPrefixIndexMask;
    private static int uuidLookupForced;
    private static int nameFieldIndex;
    private static long uuidRequestKeyA;
    private static long secondHeaderValueKeyB;
    private static int lastCharOffset;
    private static long nameRequestKeyA;
    private static int keyPlaceholderIndex;
    /**
     * Built at the end of the static initializer with write-based expiry. It is keyed by the
     * lowercased name or compact UUID string, so name and UUID lookups share one map.
     */
    private static final Cache<String, PlayerProfile2> profileCache;
    private static int otherVersionMatch;
    private static long failedStatusMiddleKeyA;
    private static long keyFallbackKeyB;
    /**
     * Per-index cache of plaintext filled by a. A null slot means that index has not been
     * decrypted yet. Its length, decodedStringCount, is 41.
     */
    private static String[] decodedStrings;
    /**
     * Assigned 5, so the retry loop tries attempt numbers 0 through 4 at most.
     */
    private static int maxAttempts;
    private static long propertiesFieldKeyA;
    private static long uuidCheckFieldKeyB;
    private static int uuidCheckFieldIndex;
    private static long timestampFallbackKeyA;
    private static int uuidRequestIndex;
    private static int jsonCloseChar;
    private static int zeroStatusMiddleIndex;
    private static int propertyNameCheckIndexMask;
    /**
     * Holds the time of the most recent limiter trip. It is replaced on every trip, not only when
     * a warning is logged.
     */
    private static final AtomicLong lastWarningTime;
    private static int nameCheckFieldIndex;
    private static long uuidOnlyCheckFieldKey;
    /**
     * Counts the limited, uncached requests made in the current window. Despite its name it is
     * incremented for every such request, whether or not it succeeds.
     */
    private static final AtomicInteger failureCount;
    private static int identifierPlaceholderIndex;
    private static int offlineModeLicensed;
    private static long propertyNameCheckKey;
    private static int suffixSlot;
    private static long timestampPlaceholderKeyA;
    private static int suffixPrefixIndexMask;
    private static int uuidMismatchResult;
    private static int premiumModeLicensed;
    private static long warningIntervalMillis;
    private static int emptyPropertyArrayLength;
    private static long uuidOnlyFieldKey;
    private static int noAccountLicensed;
    private static long rejectedBodyKey;
    private static long keyFallbackKeyA;
    private static int licensedUuidVersion;
    private static long tooManyRequestsSuffixKey;
    private static long secondHeaderNameKeyA;
    private static int firstAttempt;
    private static long cacheExpiryMinutes;
    private static int argumentSlot;
    private static int tooManyRequestsMiddleIndex;
    /**
     * Base64 ciphertext per index, filled by loadEncryptedStrings. a decodes and decrypts the
     * entry with the same index as the decodedStrings slot it fills.
     */
    private static String[] encryptedStrings;
    private static int settingsPlaceholderIndex;
    private static int premiumModeMatch;
    private static long propertyNameKeyB;
    private static int firstCharIndex;
    /**
     * Start time of the current counting window. queryProfile resets failureCount and moves this
     * forward once the window has run out.
     */
    private static volatile long failureWindowStart;
    private static long propertyValueCheckKeyA;
    private static int expectedUuidVersion;
    private static int rejectedBodyIndex;
    private static int rateLimitWarningArgCount;
    /**
     * Set inside loadEncryptedStrings and XORed with a fixed constant there to derive the eight
     * key bytes.
     */
    private static long desKeySeed;
    private static long secondHeaderValueKeyA;
    private static int noAccountResult;
    private static long blockDurationMillis;
    private static long failedStatusSuffixKeyA;
    private static long requestWindowMillis;
    private static int attemptPlaceholderIndex;
    private static int firstPropertyIndex;
    private static int zeroStatusSuffixIndex;
    private static int propertyNameIndex;
    private static long zeroStatusSuffixKeyB;
    private static int secondHeaderValueIndex;
    private static int identifierPlaceholderIndexMask;
    private static int requestFormatIndex;
    private static long matchModeErrorKeyB;
    private static int otherVersionLicensed;
    private static int offlineModeMatch;
    private static int uuidOnlyCheckFieldIndex;
    private static long zeroStatusSuffixKeyA;
    private static int accountLicensed;
    private static int detailSlot;
    /**
     * Set only when the limiter trips. Every limited request until blockDurationMillis has passed
     * since then returns null before counting.
     */
    private static volatile long lastRequestTime;
    private static int tooManyRequestsArgCount;
    private static long nameRequestKeyB;
    private static long uuidRequestKeyB;

    static {
        // The long key fields go through Long.reverse, which mirrors all 64 bits. Some call sites
        // XOR an A and a B field to form the key passed to a, and others pass a single field.
        profileIdFieldKey = Long.reverse(-5489155838833633518L);
        // x >>> n | x << -n rotates x right by n mod 32, because Java keeps only the low five bits
        // of an int shift count. ~n + 1 equals -n, and & ~0 changes nothing. For example, 16384
        // (2^14) rotated right by 78 mod 32 = 14 gives 1.
        profileNameFieldIndex = (16384 >>> 78 | 16384 << -78) & ~0;
        profileNameFieldKey = Long.reverse(-5489155838833633518L);
        // 2^27 rotated right by 26 gives 2, and the left-shift half overflows to 0, so the
        // properties field index is 2.
        propertiesFieldIndex = (134217728 >>> 26 | 134217728 << ~26 + 1) & ~0;
        propertiesFieldKeyA = Long.reverse(7192980711841683218L);
        propertiesFieldKeyB = Long.reverse(-3458764513820540928L);
        firstPropertyIndex = Integer.reverse(0);
        // Integer.reverse mirrors the 32 bits. -1073741824 is 0xC0000000, with only the top two
        // bits set, so it becomes 3.
        propertyNameCheckIndex = Integer.reverse(-1073741824);
        propertyNameCheckIndexMask = Integer.reverse(-1);
        propertyNameCheckKey = Long.reverse(-5489155838833633518L);
        // 97 mod 32 is 1, so 8 >>> 1 gives 4, and 8 << 31 overflows to 0. The result is 4.
        propertyValueCheckIndex = 8 >>> 97 | 8 << ~97 + 1;
        propertyValueCheckKeyA = Long.reverse(7192980711841683218L);
        propertyValueCheckKeyB = Long.reverse(-3458764513820540928L);
        propertyNameIndex = 5120 >>> 10 | 5120 << ~10 + 1;
        propertyNameKeyA = Long.reverse(7192980711841683218L);
        propertyNameKeyB = Long.reverse(-3458764513820540928L);
        propertyValueIndex = Integer.reverse(1610612736);
        propertyValueKeyA = Long.reverse(7192980711841683218L);
        propertyValueKeyB = Long.reverse(-3458764513820540928L);
        emptyPropertyArrayLength = Integer.reverse(0);
        firstHeaderNameIndex = (58720256 >>> 87 | 58720256 << -87) & ~0;
        firstHeaderNameKeyA = Long.reverse(7192980711841683218L);
        firstHeaderNameKeyB = Long.reverse(-3458764513820540928L);
        secondHeaderNameIndex = Integer.reverse(268435456);
        secondHeaderNameKeyA = Long.reverse(7192980711841683218L);
        secondHeaderNameKeyB = Long.reverse(-3458764513820540928L);
        secondHeaderValueIndex = (1152 >>> 167 | 1152 << -167) & ~0;
        secondHeaderValueKeyA = Long.reverse(7192980711841683218L);
        secondHeaderValueKeyB = Long.reverse(-3458764513820540928L);
        requestFormatIndex = Integer.reverse(1342177280);
        requestFormatKey = Long.reverse(-5489155838833633518L);
        // 536870912 is bit 29 alone, which reverses to bit 2, so formatArgCount is 4. The slots
        // assigned next come out as identifierSlot 0, argumentSlot 1, detailSlot 2 and suffixSlot
        // 3, filling all four.
        formatArgCount = Integer.reverse(536870912);
        identifierSlot = Integer.reverse(0);
        argumentSlot = Integer.reverse(Integer.MIN_VALUE);
        // 1024 rotated right by 169 mod 32 = 9 gives 2.
        detailSlot = (1024 >>> 169 | 1024 << -169) & ~0;
        suffixSlot = Integer.reverse(-1073741824);
        missingSuffixIndex = Integer.reverse(-805306368);
        missingSuffixIndexMask = Integer.reverse(-1);
        missingSuffixKey = Long.reverse(-5489155838833633518L);
        suffixPrefixIndex = Integer.reverse(805306368);
        suffixPrefixIndexMask = -1 >>> 90 | -1 << ~90 + 1;
        suffixPrefixKey = Long.reverse(-5489155838833633518L);
        // 0, so isLicensed calls findProfileByName with fromCommand false, and that lookup goes
        // through the limiter.
        nameLookupForced = 0 >>> 1 | 0 << ~1 + 1;
        // 65536 rotated right by 112 mod 32 = 16 gives 1, while noAccountResult below is 0.
        // isLicensed returns (x & 1) != 0 of one of these.
        accountResult = 65536 >>> 112 | 65536 << ~112 + 1;
        noAccountResult = 0 >>> 180 | 0 << -180;
        // 2^23 rotated right by 181 mod 32 = 21 gives 4, the RFC 4122 version number of
        // random-based UUIDs.
        expectedUuidVersion = (8388608 >>> 181 | 8388608 << -181) & ~0;
        otherVersionMatch = Integer.reverse(0);
        offlineModeMatch = Integer.reverse(0);
        // Integer.reverse(Integer.MIN_VALUE) is 1 and Integer.reverse(0) is 0. The match and
        // licensed flags set in this group are therefore 1 for the premium mode and the account or
        // match result, and 0 for every other case.
        premiumModeMatch = Integer.reverse(Integer.MIN_VALUE);
        uuidMatchResult = Integer.reverse(Integer.MIN_VALUE);
        uuidMismatchResult = (0 >>> 94 | 0 << -94) & ~0;
        matchModeErrorIndex = Integer.reverse(-1342177280);
        matchModeErrorKeyA = Long.reverse(7192980711841683218L);
        matchModeErrorKeyB = Long.reverse(-3458764513820540928L);
        // 2^14 rotated right by 44 mod 32 = 12 gives 4, the same version that matchesUuid expects.
        licensedUuidVersion = 16384 >>> 44 | 16384 << ~44 + 1;
        otherVersionLicensed = 0 >>> 176 | 0 << ~176 + 1;
        offlineModeLicensed = Integer.reverse(0);
        premiumModeLicensed = Integer.reverse(Integer.MIN_VALUE);
        uuidLookupForced = 0 >>> 235 | 0 << -235;
        accountLicensed = Integer.reverse(Integer.MIN_VALUE);
        noAccountLicensed = Integer.reverse(0);
        licenseModeErrorIndex = Integer.reverse(1879048192);
        licenseModeErrorKey = Long.reverse(-5489155838833633518L);
        nameRequestIndex = (-2147483641 >>> 127 | -2147483641 << -127) & ~0;
        nameRequestKeyA = Long.reverse(7192980711841683218L);
        nameRequestKeyB = Long.reverse(-3458764513820540928L);
        uuidRequestIndex = Integer.reverse(134217728);
        uuidRequestKeyA = Long.reverse(7192980711841683218L);
        uuidRequestKeyB = Long.reverse(-3458764513820540928L);
        // The three durations are mirrored 64-bit values. queryProfile compares them with
        // differences of System.currentTimeMillis readings, so they are in milliseconds.
        blockDurationMillis = Long.reverse(1827335548805578752L);
        requestWindowMillis = Long.reverse(1711367858400788480L);
        requestCountReset = Integer.reverse(0);
        // 536870915 is 0x20000003. Rotating it right by 220 mod 32 = 28, which is a left rotation
        // by 4, gives 0x32, that is 50.
        maxRequestsPerWindow = (536870915 >>> 220 | 536870915 << ~220 + 1) & ~0;
        warningIntervalMillis = Long.reverse(561014812956426240L);
        rateLimitWarningIndex = Integer.reverse(-2013265920);
        rateLimitWarningKeyA = Long.reverse(7192980711841683218L);
        rateLimitWarningKeyB = Long.reverse(-3458764513820540928L);
        rateLimitWarningArgCount = 0 >>> 43 | 0 << -43;
        // -1610612736 is 0xA0000000, bits 31 and 29, which reverse to bits 0 and 2, giving 5.
        // maxAttempts is set the same way, and firstAttempt is 0.
        maxAttemptsHint = Integer.reverse(-1610612736);
        firstAttempt = (0 >>> 106 | 0 << -106) & ~0;
        maxAttempts = Integer.reverse(-1610612736);
        keyPlaceholderIndex = (294912 >>> 14 | 294912 << -14) & ~0;
        keyPlaceholderKey = Long.reverse(-5489155838833633518L);
        keyFallbackIndex = Integer.reverse(-939524096);
        keyFallbackKeyA = Long.reverse(7192980711841683218L);
        keyFallbackKeyB = Long.reverse(-3458764513820540928L);
        timestampPlaceholderIndex = 10240 >>> 73 | 10240 << -73;
        timestampPlaceholderKeyA = Long.reverse(7192980711841683218L);
        timestampPlaceholderKeyB = Long.reverse(-3458764513820540928L);
        timestampFallbackIndex = 672 >>> 165 | 672 << -165;
        timestampFallbackKeyA = Long.reverse(7192980711841683218L);
        timestampFallbackKeyB = Long.reverse(-3458764513820540928L);
        settingsPlaceholderIndex = 360448 >>> 46 | 360448 << -46;
        settingsPlaceholderKeyA = Long.reverse(7192980711841683218L);
        settingsPlaceholderKeyB = Long.reverse(-3458764513820540928L);
        identifierPlaceholderIndex = 96468992 >>> 118 | 96468992 << -118;
        identifierPlaceholderIndexMask = -1 >>> 180 | -1 << ~180 + 1;
        identifierPlaceholderKey = Long.reverse(-5489155838833633518L);
        attemptPlaceholderIndex = (6144 >>> 104 | 6144 << -104) & ~0;
        attemptPlaceholderIndexMask = (-1 >>> 148 | -1 << ~148 + 1) & ~0;
        attemptPlaceholderKey = Long.reverse(-5489155838833633518L);
        rejectedBodyIndex = Integer.reverse(-1744830464);
        rejectedBodyIndexMask = Integer.reverse(-1);
        rejectedBodyKey = Long.reverse(-5489155838833633518L);
        // Bit 29 reverses to bit 2, so lastAttempt is 4, the final index below maxAttempts.
        lastAttempt = Integer.reverse(536870912);
        firstCharIndex = 0 >>> 27 | 0 << ~27 + 1;
        // 1007616 is 123 × 2^13, so rotating right by 77 mod 32 = 13 gives 123, the character code
        // of '{'. queryProfile compares the first body character against it.
        jsonOpenChar = 1007616 >>> 77 | 1007616 << ~77 + 1;
        // 2^19 rotated right by 179 mod 32 = 19 gives 1, so queryProfile checks the character at
        // length - 1.
        lastCharOffset = (524288 >>> 179 | 524288 << ~179 + 1) & ~0;
        // 2048000 is 125 × 2^14, so rotating right by 78 mod 32 = 14 gives 125, the character code
        // of '}'.
        jsonCloseChar = 2048000 >>> 78 | 2048000 << -78;
        uuidCheckFieldIndex = (53248 >>> 43 | 53248 << ~43 + 1) & ~0;
        uuidCheckFieldKeyA = Long.reverse(7192980711841683218L);
        uuidCheckFieldKeyB = Long.reverse(-3458764513820540928L);
        nameCheckFieldIndex = Integer.reverse(-671088640);
        nameCheckFieldKey = Long.reverse(-5489155838833633518L);
        uuidFieldIndex = (14 >>> 191 | 14 << -191) & ~0;
        uuidFieldKey = Long.reverse(-5489155838833633518L);
        nameFieldIndex = Integer.reverse(-1207959552);
        nameFieldIndexMask = -1 >>> 22 | -1 << ~22 + 1;
        nameFieldKey = Long.reverse(-5489155838833633518L);
        uuidOnlyCheckFieldIndex = (-2147483641 >>> 158 | -2147483641 << -158) & ~0;
        uuidOnlyCheckFieldIndexMask = Integer.reverse(-1);
        uuidOnlyCheckFieldKey = Long.reverse(-5489155838833633518L);
        uuidOnlyFieldIndex = Integer.reverse(-134217728);
        uuidOnlyFieldKey = Long.reverse(-5489155838833633518L);
        // 0, used by queryProfile as the status code when no response object exists.
        missingStatus = 0 >>> 149 | 0 << -149;
        tooManyRequestsPrefixIndex = 536870912 >>> 24 | 536870912 << -24;
        tooManyRequestsPrefixIndexMask = -1 >>> 109 | -1 << -109;
        tooManyRequestsPrefixKey = Long.reverse(-5489155838833633518L);
        tooManyRequestsMiddleIndex = Integer.reverse(-2080374784);
        tooManyRequestsMiddleKey = Long.reverse(-5489155838833633518L);
        tooManyRequestsSuffixIndex = (4456448 >>> 113 | 4456448 << -113) & ~0;
        tooManyRequestsSuffixIndexMask = Integer.reverse(-1);
        tooManyRequestsSuffixKey = Long.reverse(-5489155838833633518L);
        tooManyRequestsArgCount = Integer.reverse(0);
        zeroStatusPrefixIndex = (587202560 >>> 184 | 587202560 << ~184 + 1) & ~0;
        zeroStatusPrefixIndexMask = -1 >>> 249 | -1 << ~249 + 1;
        zeroStatusPrefixKey = Long.reverse(-5489155838833633518L);
        zeroStatusMiddleIndex = 18 >>> 255 | 18 << -255;
        zeroStatusMiddleIndexMask = -1 >>> 172 | -1 << ~172 + 1;
        zeroStatusMiddleKey = Long.reverse(-5489155838833633518L);
        zeroStatusSuffixIndex = Integer.reverse(-1543503872);
        zeroStatusSuffixKeyA = Long.reverse(7192980711841683218L);
        zeroStatusSuffixKeyB = Long.reverse(-3458764513820540928L);
        zeroStatusArgCount = 0 >>> 138 | 0 << -138;
        failedStatusPrefixIndex = (1216 >>> 197 | 1216 << -197) & ~0;
        failedStatusPrefixIndexMask = Integer.reverse(-1);
        failedStatusPrefixKey = Long.reverse(-5489155838833633518L);
        failedStatusMiddleIndex = Integer.reverse(-469762048);
        failedStatusMiddleKeyA = Long.reverse(7192980711841683218L);
        failedStatusMiddleKeyB = Long.reverse(-3458764513820540928L);
        failedStatusSuffixIndex = Integer.reverse(335544320);
        failedStatusSuffixKeyA = Long.reverse(7192980711841683218L);
        failedStatusSuffixKeyB = Long.reverse(-3458764513820540928L);
        failedStatusArgCount = Integer.reverse(0);
        // 85983232 is 41 × 2^21, so rotating right by 213 mod 32 = 21 gives 41. That is the number
        // of string indexes used by stringSite0 through stringSite40.
        decodedStringCount = 85983232 >>> 213 | 85983232 << ~213 + 1;
        // 20992 is 41 × 2^9, so this is also 41. Both arrays cover indexes 0 to 40.
        encryptedStringCount = 20992 >>> 41 | 20992 << -41;
        // 5764607523034234880 is 0x5000000000000000, bits 62 and 60, which reverse to bits 1 and
        // 3, giving 10. Cache entries therefore expire 10 minutes after being written.
        cacheExpiryMinutes = Long.reverse(5764607523034234880L);
        // The arrays must exist before loadEncryptedStrings fills encryptedStrings and before any
        // stringSite call reaches a, which writes decodedStrings.
        decodedStrings = new String[decodedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        // If this throws, class initialization fails, and later uses of the class fail with
        // NoClassDefFoundError.
        loadEncryptedStrings();
        failureCount = new AtomicInteger();
        lastWarningTime = new AtomicLong();
        // Created last because it reads cacheExpiryMinutes, which is assigned above in the same
        // block.
        profileCache = Caffeine.newBuilder().expireAfterWrite(cacheExpiryMinutes, TimeUnit.MINUTES).build();
    }

    /**
     * Fetches the name-lookup URL template through stringSite7 and hands it to queryProfile. The
     * raw name serves as both the placeholder value and, lowercased, the cache key. Returns null
     * when the lookup is limited, rejected or fails.
     */
    @Nullable
    public static PlayerProfile2 findProfileByName(PluginAccessor<?> accessor, String name, boolean fromCommand) {
        return queryProfile(accessor, stringSite7(nameRequestIndex, nameRequestKeyA ^ nameRequestKeyB), name, fromCommand);
    }

    /**
     * Does the same as findProfileByName but uses a different template and the compact UUID text.
     * That text is lowercased into the same shared cache, so a UUID lookup can be answered by an
     * entry written by an earlier UUID lookup.
     */
    @Nullable
    public static PlayerProfile2 lookupProfile(PluginAccessor<?> accessor, UUID uuid, boolean fromCommand) {
        return queryProfile(accessor, stringSite0(uuidRequestIndex, uuidRequestKeyA ^ uuidRequestKeyB), UuidUtils.toCompactString(uuid), fromCommand);
    }

    /**
     * Sends one GET-style request through a new FileOperationFactory with two headers and a URL
     * built by String.format. It bypasses the profile cache and the request limiter.
     */
    public static HttpResponse sendRequest(PluginAccessor<?> accessor, String argument, String detail, @Nullable String suffix) {
        FileOperationFactory factory = FileOperationFactory.create();
        EncodedSettings settings = accessor.getEncodedSettings();
        // The first header's value comes from the accessor's encoded settings. The second header
        // has a fixed name and value from string slots.
        factory.addHeader(stringSite1(firstHeaderNameIndex, firstHeaderNameKeyA ^ firstHeaderNameKeyB), settings.getHeaderValue());
        factory.addHeader(stringSite2(secondHeaderNameIndex, secondHeaderNameKeyA ^ secondHeaderNameKeyB), stringSite3(secondHeaderValueIndex, secondHeaderValueKeyA ^ secondHeaderValueKeyB));
        String format = stringSite4(requestFormatIndex, requestFormatKey);
        // An array of formatArgCount (4) entries, filled at slots 0 to 3 in the order the format
        // string consumes them.
        Object[] args = new Object[formatArgCount];
        args[identifierSlot] = PluginInfo.IDENTIFIER;
        args[argumentSlot] = argument;
        args[detailSlot] = detail;
        // With no suffix, a fixed replacement text fills slot 3. Otherwise a fixed prefix is
        // joined directly in front of the supplied suffix.
        args[suffixSlot] = suffix == null ? stringSite5(missingSuffixIndex & missingSuffixIndexMask, missingSuffixKey) : stringSite6(suffixPrefixIndex & suffixPrefixIndexMask, suffixPrefixKey) + suffix;
        return factory.execute(String.format(format, args));
    }

    /**
     * Reports whether a player counts as licensed. A profile is fetched by name only when none is
     * passed in.
     */
    public static boolean isLicensed(PluginAccessor<?> accessor, @Nullable PlayerProfile2 profile, String name) {
        if (profile == null) {
            profile = findProfileByName(accessor, name, nameLookupForced != 0);
        }
        // The ternary binds weakest, so the test is (profile != null && uuid == null). Only an
        // existing profile with no UUID, which queryProfile builds for 204, 404 or an unrecognised
        // body, gives false (noAccountResult is 0). A null profile from a limited or failed lookup
        // takes the other branch and gives true.
        return profile != null && profile.getUuid() == null ? (noAccountResult & 1) != 0 : (accountResult & 1) != 0;
    }

    /**
     * Decides whether a UUID belongs to a licensed account, first by UUID version and then by the
     * configured lookup mode.
     */
    public static boolean isLicensedByUuid(PluginAccessor<?> accessor, UUID uuid) {
        // Any UUID whose version is not 4 returns false at once, since otherVersionLicensed is 0,
        // and no lookup or mode check happens.
        if (uuid.version() != licensedUuidVersion) {
            return otherVersionLicensed != 0;
        }

        // The mode comes from AuthConfig.getCacheDir. A value matched by no case falls past the
        // switch into the exception below.
        LookupMode mode = AuthConfig.getCacheDir();
        switch (mode) {
            case ALWAYS_OFFLINE:
                return offlineModeLicensed != 0;
            case ALWAYS_PREMIUM:
                return premiumModeLicensed != 0;
            case USE_MOJANG_API:
                // A non-forced lookup, so it may return null when the limiter is active. As in
                // isLicensed, only a returned profile without a UUID yields false.
                PlayerProfile2 profile = lookupProfile(accessor, uuid, uuidLookupForced != 0);
                return profile != null && profile.getUuid() == null ? (noAccountLicensed & 1) != 0 : (accountLicensed & 1) != 0;
        }
        // Reached only when the switch matched none of the three modes. The exception message is a
        // fixed prefix followed by the mode's string form.
        throw new IllegalArgumentException(stringSite40(licenseModeErrorIndex, licenseModeErrorKey) + mode);
    }

    /**
     * Checks whether a looked-up profile agrees with a UUID, using the same version test and mode
     * switch as isLicensedByUuid but without any network call.
     */
    public static boolean matchesUuid(@Nullable PlayerProfile2 profile, UUID uuid) {
        // A UUID whose version is not 4 never matches, since otherVersionMatch is 0.
        if (uuid.version() != expectedUuidVersion) {
            return otherVersionMatch != 0;
        } else {
            LookupMode mode = AuthConfig.getCacheDir();
            switch (mode) {
                case ALWAYS_OFFLINE:
                    return offlineModeMatch != 0;
                case ALWAYS_PREMIUM:
                    return premiumModeMatch != 0;
                case USE_MOJANG_API:
                    // Gives false only when a profile exists and its UUID differs from the given
                    // one. A no-account profile with a null UUID counts as different, because
                    // uuid.equals(null) is false. A null profile gives true.
                    return profile != null && !uuid.equals(profile.getUuid()) ? (uuidMismatchResult & 1) != 0 : (uuidMatchResult & 1) != 0;
            }
            // Reached only for a mode that none of the three cases handles.
            throw new IllegalArgumentException(stringSite39(matchModeErrorIndex, matchModeErrorKeyA ^ matchModeErrorKeyB) + mode);
        }
    }

    /**
     * Resolves an identifier to a profile. It reads the cache first, then applies the limiter,
     * then fetches with retries, then parses and caches. str is a URL template whose placeholders
     * are filled per attempt. A null result means limited, rejected, retries exhausted or an empty
     * 200 body. None of these is cached, so a later call tries again.
     */
    @Nullable
    private static PlayerProfile2 queryProfile(PluginAccessor<?> accessor, String str, String profileString, boolean fromCommand) {
        // Locale.ENGLISH keeps lowercasing independent of the server's default locale, for example
        // the Turkish dotless i. Names that differ only in case therefore share one cache entry.
        String username = profileString.toLowerCase(Locale.ENGLISH);
        // A cache hit returns before the limiter, so repeated lookups of a cached identifier never
        // count toward the window.
        PlayerProfile2 cached = profileCache.getIfPresent(username);
        if (cached != null) {
            return cached;
        }

        long now;
        // Rate limiting, skipped for forced lookups
        if (!fromCommand) {
            // Only non-forced lookups read the clock and touch the shared counters. fromCommand
            // true skips the whole block and does not count.
            now = System.currentTimeMillis();
            // While a block is active, measured from lastRequestTime, the request returns null
            // without incrementing the counter.
            if (now - lastRequestTime <= blockDurationMillis) {
                return null;
            }
            // Once more than requestWindowMillis has passed since the window began, the count
            // restarts at requestCountReset (0) and a new window begins now.
            if (now - failureWindowStart > requestWindowMillis) {
                failureCount.set(requestCountReset);
                failureWindowStart = now;
            }
            // The counter is incremented before the comparison. With maxRequestsPerWindow at 50,
            // requests 1 to 49 in a window proceed and the 50th trips the limiter. Later requests
            // in the same window also trip it once the block ends, because the count is not reset
            // until the window rolls over.
            if (failureCount.incrementAndGet() >= maxRequestsPerWindow) {
                // getAndSet records this trip whether or not a warning is logged. The warning
                // below therefore appears only when the previous trip lies more than
                // warningIntervalMillis in the past.
                long lastWarn = lastWarningTime.getAndSet(now);
                if (now - lastWarn > warningIntervalMillis) {
                    PluginLogger.log(stringSite8(rateLimitWarningIndex, rateLimitWarningKeyA ^ rateLimitWarningKeyB), new Object[rateLimitWarningArgCount]);
                }
                // Starts the block that makes the check above refuse requests for
                // blockDurationMillis.
                lastRequestTime = now;
                return null;
            }
        }

        // Session and key are read once, before the loop. Each may be null, and each then has its
        // own fallback text in the URL.
        AuthSession3 config = accessor.getConfig();
        SessionToken session = config.getSession();
        SignatureVerifier key = config.authenticate();

        int maxAttemptsHint = ProfileLookup.maxAttemptsHint;
        PlayerProfile2 result = null;
        String json = null;
        HttpResponse response = null;
        // Starts at 0. The attempt number is written into the URL, so every retry sends a
        // different URL.
        int attempt = firstAttempt;
        // Retries only on unexpected status codes
        while (attempt < maxAttempts) {
            // Five placeholder texts are replaced in turn: the key prefix, the session timestamp,
            // the ordinal of the settings value, the identifier and the attempt number. Each
            // placeholder's text and fallback come from its own string slot.
            String uri = str.replace(stringSite14(keyPlaceholderIndex, keyPlaceholderKey), key != null ? key.getPrefix() : stringSite15(keyFallbackIndex, keyFallbackKeyA ^ keyFallbackKeyB))
                    .replace(stringSite12(timestampPlaceholderIndex, timestampPlaceholderKeyA ^ timestampPlaceholderKeyB), session != null ? Long.toString(session.getTimestamp()) : stringSite13(timestampFallbackIndex, timestampFallbackKeyA ^ timestampFallbackKeyB))
                    .replace(stringSite11(settingsPlaceholderIndex, settingsPlaceholderKeyA ^ settingsPlaceholderKeyB), Integer.toString(accessor.getEncodedSettings().getSettings().ordinal()))
                    .replace(stringSite10(identifierPlaceholderIndex & identifierPlaceholderIndexMask, identifierPlaceholderKey), profileString)
                    .replace(stringSite9(attemptPlaceholderIndex & attemptPlaceholderIndexMask, attemptPlaceholderKey), Integer.toString(attempt));

            // A fresh factory is created for every attempt, without the headers that sendRequest
            // adds.
            response = FileOperationFactory.create().execute(uri);

            switch (response.statusCode()) {
                case 200 /* OK */: {
                    String body = response.body();
                    // A 200 whose body equals one fixed text returns null at once. It is neither
                    // cached nor logged and not retried.
                    if (stringSite16(rejectedBodyIndex & rejectedBodyIndexMask, rejectedBodyKey).equals(body)) {
                        return null;
                    }
                    // The break ends the switch, and the break after it ends the loop. Parsing
                    // happens after the loop.
                    json = body;
                    break;
                }
                case 204 /* NO_CONTENT */:
                case 404 /* NOT_FOUND */:
                    // 204 and 404 both give a profile with null UUID and name. isLicensed and
                    // matchesUuid read that as "no account", and it is cached like a found
                    // profile.
                    result = new PlayerProfile2(null, null);
                    break;
                default:
                    // At lastAttempt (4) the method gives up and returns null without logging.
                    // Before that, the attempt number is raised and the URL rebuilt.
                    if (attempt == lastAttempt) {
                        return null;
                    }
                    attempt++;
                    continue;
            }
            break;
        }

        // A null or empty body from a 200 skips parsing and leaves result null.
        if (result == null && json != null && !json.isEmpty()) {
            // A quick shape check: the body must start with '{' (123) and end with '}' (125).
            // Anything else, such as an array, becomes the no-account profile below.
            if (json.charAt(firstCharIndex) == jsonOpenChar && json.charAt(json.length() - lastCharOffset) == jsonCloseChar) {
                JSONObject payload = new JSONObject(json);
                // Both a UUID field and a name field give a full profile. Only the UUID field
                // gives a profile with a null name. The keys tested and the keys read come from
                // separate string slots.
                if (payload.has(stringSite17(uuidCheckFieldIndex, uuidCheckFieldKeyA ^ uuidCheckFieldKeyB)) && payload.has(stringSite18(nameCheckFieldIndex, nameCheckFieldKey))) {
                    String id = payload.getString(stringSite19(uuidFieldIndex, uuidFieldKey));
                    String name = payload.getString(stringSite20(nameFieldIndex & nameFieldIndexMask, nameFieldKey));
                    result = new PlayerProfile2(UuidUtils.parseUuid(id), name);
                } else if (payload.has(stringSite21(uuidOnlyCheckFieldIndex & uuidOnlyCheckFieldIndexMask, uuidOnlyCheckFieldKey))) {
                    String id = payload.getString(stringSite22(uuidOnlyFieldIndex, uuidOnlyFieldKey));
                    result = new PlayerProfile2(UuidUtils.parseUuid(id), null);
                }
            }
            // Any non-empty body that produced no profile is treated as no account and cached as
            // such.
            if (result == null) {
                result = new PlayerProfile2(null, null);
            }
        }

        // Only a non-null result is cached, for 10 minutes after this write.
        if (result != null) {
            profileCache.put(username, result);
        } else {
            // Picks the log wording by status code, with missingStatus (0) standing in when there
            // is no response. Each message wraps the raw identifier and the status code in fixed
            // texts.
            switch (response != null ? response.statusCode() : missingStatus) {
                case 0:
                    PluginLogger.log(stringSite23(zeroStatusPrefixIndex & zeroStatusPrefixIndexMask, zeroStatusPrefixKey) + profileString + stringSite24(zeroStatusMiddleIndex & zeroStatusMiddleIndexMask, zeroStatusMiddleKey) + response.statusCode() + stringSite25(zeroStatusSuffixIndex, zeroStatusSuffixKeyA ^ zeroStatusSuffixKeyB), new Object[zeroStatusArgCount]);
                    break;
                case 429 /* TOO_MANY_REQUESTS */:
                    PluginLogger.log(stringSite26(tooManyRequestsPrefixIndex & tooManyRequestsPrefixIndexMask, tooManyRequestsPrefixKey) + profileString + stringSite27(tooManyRequestsMiddleIndex, tooManyRequestsMiddleKey) + response.statusCode() + stringSite28(tooManyRequestsSuffixIndex & tooManyRequestsSuffixIndexMask, tooManyRequestsSuffixKey), new Object[tooManyRequestsArgCount]);
                    break;
                default:
                    PluginLogger.log(stringSite29(failedStatusPrefixIndex & failedStatusPrefixIndexMask, failedStatusPrefixKey) + profileString + stringSite30(failedStatusMiddleIndex, failedStatusMiddleKeyA ^ failedStatusMiddleKeyB) + response.statusCode() + stringSite31(failedStatusSuffixIndex, failedStatusSuffixKeyA ^ failedStatusSuffixKeyB), new Object[failedStatusArgCount]);
                    break;
            }
        }
        // Returns either a cached, found or no-account profile, or null. Callers treat null
        // differently from a profile with a null UUID.
        return result;
    }

    /**
     * Builds a full profile from a JSON object text. It reads the id and name fields and at most
     * one property from the properties array. It does not use the cache or the network.
     */
    public static PlayerProfile2 parseProfile(String json) {
        JSONObject payload = new JSONObject(json);
        // The id text goes through UuidUtils.parseUuid. The masked index is unchanged because the
        // mask is -1.
        UUID uuid = UuidUtils.parseUuid(payload.getString(stringSite32(profileIdFieldIndex & profileIdFieldIndexMask, profileIdFieldKey)));
        String username = payload.getString(stringSite33(profileNameFieldIndex, profileNameFieldKey));
        JSONArray entries = payload.getJSONArray(stringSite34(propertiesFieldIndex, propertiesFieldKeyA ^ propertiesFieldKeyB));
        List<ConnectionListener> properties = new ArrayList<>();
        // The loop starts at firstPropertyIndex (0). An empty properties array gives a profile
        // with an empty property array.
        for (int i = firstPropertyIndex; i < entries.length(); ++i) {
            JSONObject entry = entries.getJSONObject(i);
            // Entries without both the name and value keys are skipped. The first entry that has
            // both is added, and the break ends the scan, so at most one property is kept.
            if (entry.has(stringSite35(propertyNameCheckIndex & propertyNameCheckIndexMask, propertyNameCheckKey)) && entry.has(stringSite36(propertyValueCheckIndex, propertyValueCheckKeyA ^ propertyValueCheckKeyB))) {
                properties.add(new ConnectionListener(entry.getString(stringSite37(propertyNameIndex, propertyNameKeyA ^ propertyNameKeyB)), entry.getString(stringSite38(propertyValueIndex, propertyValueKeyA ^ propertyValueKeyB))));
                break;
            }
        }
        // toArray with a zero-length array (emptyPropertyArrayLength is 0) lets toArray allocate
        // an array of the right size.
        return new PlayerProfile2(uuid, username, properties.toArray(new ConnectionListener[emptyPropertyArrayLength]));
    }

    /**
     * Runs once from the static initializer. It prepares a DES decrypt cipher and fills
     * encryptedStrings with the ciphertext that a decodes on demand.
     */
    private static void loadEncryptedStrings() {
        try {
            desKeySeed = 5254277684025445318L;
            // The same fixed constant is XORed into the seed in a, so the two methods derive their
            // keys in the same way.
            long id = desKeySeed ^ 0x3018fe1362d9863aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] materials = new byte[8];
            // The eight key bytes are id in big-endian order. Byte i is (id << 8i) >>> 56. For
            // example, an id of 0x0102030405060708L would give the bytes 1 through 8.
            materials[0] = (byte) (id >>> (8 * 7));
            for (int idx = 1; idx < 8; idx++) {
                materials[idx] = (byte) (id << (idx << 3) >>> (8 * 7));
            }
            SecretKey key = keyFactory.generateSecret(new DESKeySpec(materials));
            IvParameterSpec params = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, params);
            // With passes set to 1 the loop runs only with pass 0, whose block assigns all 41
            // slots, indexes 0 to 40.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 58, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 58, 68);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 58, 70);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 58, 68);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 58, 70);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[24] = StringDecoder7.D("", (byte) 58, 68);
                        encryptedStrings[25] = StringDecoder7.F("", (byte) 58, 70);
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[27] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[28] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[29] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[30] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[31] = StringDecoder7.F("", (byte) 58, 70);
                        encryptedStrings[32] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[33] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[34] = StringDecoder7.F("", (byte) 58, 70);
                        encryptedStrings[35] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[36] = StringDecoder7.D("", (byte) 58, 68);
                        encryptedStrings[37] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[38] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[39] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[40] = StringDecoder7.A("", (byte) 58, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 58, 68);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 58, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 58, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 58, 70);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 58, 68);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 58, 68);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 58, 68);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 58, 68);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[26] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[27] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[28] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[29] = StringDecoder7.D("", (byte) 58, 68);
                        encryptedStrings[30] = StringDecoder7.F("", (byte) 58, 70);
                        encryptedStrings[31] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[32] = StringDecoder7.F("", (byte) 58, 70);
                        encryptedStrings[33] = StringDecoder7.E("", (byte) 58, 69);
                        encryptedStrings[34] = StringDecoder7.C("", (byte) 58, 67);
                        encryptedStrings[35] = StringDecoder7.A("", (byte) 58, 65);
                        encryptedStrings[36] = StringDecoder7.F("", (byte) 58, 70);
                        encryptedStrings[37] = StringDecoder7.F("", (byte) 58, 70);
                        encryptedStrings[38] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[39] = StringDecoder7.B("", (byte) 58, 66);
                        encryptedStrings[40] = StringDecoder7.B("", (byte) 58, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 58, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 58, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown unchanged. Here it aborts class
            // initialization.
            throw rethrow(thrown);
        }
    }

    /**
     * Throws any Throwable without declaring it. T is inferred as RuntimeException at the call
     * site, and the cast to T is erased, so checked exceptions pass through unwrapped. The
     * RuntimeException return type only lets callers write throw rethrow(t); the method never
     * returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Decrypts and caches the string at the given index; found by name from bootstrap
    private static String a(int idx, long seedKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key passed in by the call site is XORed with two constants before the key bytes are
        // derived. Different indexes can therefore use different keys.
        long id = seedKey ^ 0xbL ^ 0x3018fe1362d9863aL;
        // The cache is checked first, so each index is decrypted at most once per successful
        // store. Later calls return the same String.
        if (decodedStrings[idx] != null) {
            return decodedStrings[idx];
        } else {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new cipher and key factory are created on every cache miss, so no Cipher
                // instance is shared between threads.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 125, 70));
            }
            // Same big-endian byte split as in loadEncryptedStrings: the top byte of id goes
            // first.
            byte[] materials = new byte[8];
            materials[0] = (byte) (id >>> (8 * 7));
            for (int i = 1; i < 8; i++) {
                materials[i] = (byte) (id << (i << 3) >>> (8 * 7));
            }
            // DESKeySpec takes the first eight bytes of the array as the DES key.
            SecretKey key = keyFactory.generateSecret(new DESKeySpec(materials));
            IvParameterSpec params = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, params);
            // The stored text is Base64. It is decoded, decrypted in one doFinal and read as
            // UTF-8. A wrong key or corrupt data surfaces as BadPaddingException to the caller.
            byte[] decoded = Base64.getDecoder().decode(encryptedStrings[idx]);
            String decodedString = new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
            // Stored before returning so the next call with this index takes the fast path.
            decodedStrings[idx] = decodedString;
            return decodedString;
        }
    }

    /**
     * Returns the handle to the bootstrap method, resolved once and kept in cell 1. A failed
     * lookup is kept too, and every later call rethrows it as a LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(1);
        if (link == null) {
            try {
                // The handle is searched for with the signature from bootstrapType: Lookup, String
                // and MethodType in, Object out.
                link = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ProfileLookup.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures become the matching LinkageError subclass through failure,
                // so callers see linkage errors, not checked exceptions.
                link = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                link = CallSiteLinker.keep(1, null, e);
            }
        }
        // get throws the stored error, if any, instead of returning a value.
        return (MethodHandle) link.get();
    }

    /**
     * Slot 0, which supplies the UUID request template for lookupProfile. Each stringSite method
     * follows the same steps: link its cell once, then call the call site's target with (index,
     * key) to get the decoded text.
     */
    private static String stringSite0(int param0, long param1) {
        // Cells are per slot. stringSite0 uses cell 0, and stringSiteN for N of 1 or more uses
        // cell N + 1, because cell 1 holds the bootstrap handle.
        CallSiteLinker link = CallSiteLinker.cells.get(0);
        if (link == null) {
            try {
                // site runs the bootstrap with this class's lookup, a name and the (int, long) to
                // String type, and checks the resulting call site's type. Only LinkageError is
                // caught and stored, so that failure repeats on later calls.
                link = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(0, null, t);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int, long) to String. The
            // (String) cast supplies the return type, and without it the call would fail with
            // WrongMethodTypeException.
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            // Throwables from the target, including the checked exceptions a declares, are
            // rethrown unchanged through pass.
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 1, cell 2. Supplies the name of the first header, whose value sendRequest takes from
     * the encoded settings.
     */
    private static String stringSite1(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(2, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 2, cell 3. Supplies the name of the second header added by sendRequest.
     */
    private static String stringSite2(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(3, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 3, cell 4. Supplies the fixed value of the second header.
     */
    private static String stringSite3(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(4, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 4, cell 5. Supplies the format string that sendRequest fills with its four arguments.
     */
    private static String stringSite4(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(5, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 5, cell 6. Supplies the text placed in the suffix slot when sendRequest gets a null
     * suffix.
     */
    private static String stringSite5(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(6, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 6, cell 7. Supplies the prefix joined in front of a non-null suffix.
     */
    private static String stringSite6(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(7, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 7, cell 8. Supplies the name-lookup URL template used by findProfileByName.
     */
    private static String stringSite7(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(8, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 8, cell 9. Supplies the warning logged when the request limiter trips, at most once per
     * warning interval.
     */
    private static String stringSite8(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(9);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(9, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 9, cell 10. Supplies the placeholder that queryProfile replaces with the attempt
     * number.
     */
    private static String stringSite9(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(10);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(10, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 10, cell 11. Supplies the placeholder that is replaced with the identifier, either a
     * name or a compact UUID.
     */
    private static String stringSite10(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(11);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(11, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 11, cell 12. Supplies the placeholder that is replaced with the ordinal of the settings
     * value.
     */
    private static String stringSite11(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(12);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(12, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 12, cell 13. Supplies the placeholder that is replaced with the session timestamp.
     */
    private static String stringSite12(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(13);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(13, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 13, cell 14. Supplies the timestamp text used when the config has no session.
     */
    private static String stringSite13(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(14);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(14, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 14, cell 15. Supplies the placeholder that is replaced with the verifier's prefix.
     */
    private static String stringSite14(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(15);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(15, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 15, cell 16. Supplies the prefix text used when authenticate returned null.
     */
    private static String stringSite15(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(16);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(16, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 16, cell 17. Supplies the exact 200 body that makes queryProfile return null without
     * caching.
     */
    private static String stringSite16(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(17);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(17, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 17, cell 18. Supplies the UUID key tested before queryProfile builds a full profile.
     */
    private static String stringSite17(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(18);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(18, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 18, cell 19. Supplies the name key tested together with the UUID key.
     */
    private static String stringSite18(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(19);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(19, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 19, cell 20. Supplies the key whose value is parsed as the UUID of a full profile.
     */
    private static String stringSite19(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(20);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(20, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 20, cell 21. Supplies the key whose value becomes the profile's name.
     */
    private static String stringSite20(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(21);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(21, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 21, cell 22. Supplies the key tested when the body lacks either of the full-profile
     * keys.
     */
    private static String stringSite21(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(22);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(22, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 22, cell 23. Supplies the key read for a profile that has a UUID but no name.
     */
    private static String stringSite22(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(23);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(23, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 23, cell 24. Supplies the text placed before the identifier in the status-0 log line.
     */
    private static String stringSite23(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(24);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(24, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 24, cell 25. Supplies the text between the identifier and the status code in the
     * status-0 log line.
     */
    private static String stringSite24(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(25);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(25, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 25, cell 26. Supplies the text placed after the status code in the status-0 log line.
     */
    private static String stringSite25(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(26);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(26, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 26, cell 27. Supplies the text placed before the identifier in the 429 log line.
     */
    private static String stringSite26(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(27);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(27, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 27, cell 28. Supplies the text between the identifier and the status code in the 429
     * log line.
     */
    private static String stringSite27(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(28);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(28, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 28, cell 29. Supplies the text that ends the 429 log line.
     */
    private static String stringSite28(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(29);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(29, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 29, cell 30. Supplies the opening text of the log line used for any other status.
     */
    private static String stringSite29(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(30);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(30, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 30, cell 31. Supplies the middle text of that general log line.
     */
    private static String stringSite30(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(31);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(31, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 31, cell 32. Supplies the closing text of that general log line.
     */
    private static String stringSite31(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(32);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(32, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(32, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 32, cell 33. Supplies the key parseProfile reads as the profile's UUID.
     */
    private static String stringSite32(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(33);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(33, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(33, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 33, cell 34. Supplies the key parseProfile reads as the profile's name.
     */
    private static String stringSite33(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(34);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(34, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(34, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 34, cell 35. Supplies the key of the array parseProfile scans for a property.
     */
    private static String stringSite34(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(35);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(35, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(35, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 35, cell 36. Supplies the first key an array entry must have to be kept.
     */
    private static String stringSite35(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(36);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(36, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(36, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 36, cell 37. Supplies the second key an array entry must have.
     */
    private static String stringSite36(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(37);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(37, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(37, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 37, cell 38. Supplies the key whose value becomes the property's name.
     */
    private static String stringSite37(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(38);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(38, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(38, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 38, cell 39. Supplies the key whose value becomes the property's value.
     */
    private static String stringSite38(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(39);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(39, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(39, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 39, cell 40. Supplies the message prefix for an unhandled mode in matchesUuid.
     */
    private static String stringSite39(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(40);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(40, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(40, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 40, cell 41, the last of the 42 cells. Supplies the message prefix for an unhandled
     * mode in isLicensedByUuid.
     */
    private static String stringSite40(int param0, long param1) {
        CallSiteLinker link = CallSiteLinker.cells.get(41);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(41, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError t) {
                link = CallSiteLinker.keep(41, null, t);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * The type used to find the bootstrap method: Lookup, name and MethodType in, Object out. It
     * matches the declared signature of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * The (int, long) to String type. It is the type site checks the call site against and the
     * type invokeExact is called with. It matches the parameters of a.
     */
    private static MethodType stringCallType() {
        Class<?>[] parameterTypes = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Builds the call site for one slot. It finds a static method of this class by a name and a
     * descriptor made at runtime, and adapts it with asType to the requested type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // A MutableCallSite is returned, and site in CallSiteLinker then checks that its
            // target's type equals the requested type.
            return new MutableCallSite(caller.findStatic(ProfileLookup.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 20, 70), ProfileLookup.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Lookup failures are wrapped with a message that includes the requested name and
            // type, and the original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 20, 70) + name + StringDecoder7.B("", (byte) 20, 66) + type.toString(), e);
        }
    }

    /**
     * Holds the once-only result of linking a slot: either a value (a call site or a handle) or
     * the LinkageError that linking produced.
     */
    private static final class CallSiteLinker {

        /**
         * 42 cells: cell 1 for the bootstrap handle and cells 0 and 2 to 41 for the 41 string
         * slots. A null cell means not yet linked.
         */
        private static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(42);

        private final Object value;

        private final LinkageError error;

        private CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, so when threads race the first stored
         * result wins. Every caller then reads back that same result, not its own.
         */
        private static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every call, so a slot that failed to link keeps failing
         * the same way.
         */
        private Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes a bootstrap handle with (lookup, name, type). The result must be a CallSite
         * whose target type equals args[2], the requested type.
         */
        private static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Variant for constant values. The bootstrap must take a Lookup first and at least two
         * parameters. Its result is passed through an identity handle for the class given as
         * args[2], which converts it as invoke does.
         */
        private static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Converts a reflective failure into a LinkageError. A cause that is already a
         * LinkageError is returned as is.
         */
        private static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            } else {
                // IncompatibleClassChangeError is the default. The checks below replace it for
                // access, missing-method and missing-field failures, and those exception types do
                // not overlap.
                LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
                if (exception instanceof IllegalAccessException) {
                    error = new IllegalAccessError(exception.getMessage());
                }
                if (exception instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(exception.getMessage());
                }
                if (exception instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(exception.getMessage());
                }
                // The cause is the wrapped exception's own cause when it has one, otherwise the
                // exception itself.
                error.initCause(exception.getCause() == null ? exception : exception.getCause());
                return error;
            }
        }

        /**
         * Same unchecked rethrow as rethrow in the outer class. It lets the stringSite methods
         * rethrow what invokeExact throws without declaring it.
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
