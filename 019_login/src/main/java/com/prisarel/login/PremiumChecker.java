/*
 * Decides whether a player or UUID counts as premium from a fallback setting and, in AUTO mode, a
 * remote profile lookup. isPremiumUuid and isPremiumProfile reach lookupProfile through the
 * by-UUID and by-name wrappers, and lookupProfile serves from a shared expiring cache, throttles,
 * fills a URL template, retries and parses the JSON reply into a PlayerProfile2. fetchResponse
 * sends a formatted request with headers, and parseProfile reads a full profile. Every literal
 * text comes from an accessor that links a call site once and then decrypts and memoizes a slot of
 * encryptedStrings, so the static block must fill that table before any accessor runs.
 */
package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;
import com.prisarel.login.lib.json.JSONArray;
import com.prisarel.login.lib.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.URLEncoder;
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All state is static and shared by every caller and thread: the profile cache, the throttle
 * clocks and counter, and the two string tables. Behaviour values such as result flags, windows
 * and limits are plain static fields assigned once in the static block and only read afterwards,
 * so changing one means changing its initializer there.
 */
public class PremiumChecker {
    /**
     * Most fields come in groups named *Index, *Seed and sometimes *IndexMask or *SeedMask. At
     * each use the index, ANDed with its index mask where one exists, and the seed, XORed with its
     * seed mask where one exists, become the int and long arguments of one text accessor, so a
     * value and its mask must stay paired at the call.
     */
    private static long propertyFirstReadSeed;
    private static long errorStatusMiddleSeedMask;
    private static int decryptedCount;
    private static long throttleWarningSeed;
    private static int profileNeverResult;
    /**
     * Millis of the last time the lookup limit tripped; lookupProfile refuses non-bypass lookups
     * while no more than throttleWindow millis have passed since it. Volatile so a trip on one
     * thread is seen by the others without locking.
     */
    private static volatile long lastThrottleTime;
    private static long noStatusPrefixSeed;
    private static long serverTypePlaceholderSeed;
    private static int profileStateErrorIndex;
    private static int nameFieldCheckIndexMask;
    private static long profileStateErrorSeedMask;
    private static int serverInfoHeaderIndex;
    private static int nameFieldReadIndex;
    private static int fixedHeaderNameIndex;
    private static long profileNameKeySeedMask;
    private static int propertyStartIndex;
    private static long extraParameterPrefixSeedMask;
    private static int propertySecondCheckIndex;
    private static int idFieldCheckIndex;
    private static long tooManyRequestsSuffixSeedMask;
    private static int profileAlwaysResult;
    private static long fallbackIdFieldCheckSeedMask;
    private static long missingTimestampSeedMask;
    /**
     * Returned, tested as non-zero, by isPremiumProfileUuid when the UUID version differs from
     * profileCheckVersion.
     */
    private static int profileVersionMismatchResult;
    private static int errorStatusPrefixIndex;
    private static int encryptedCount;
    private static int noStatusArgCount;
    private static long serverInfoHeaderSeed;
    private static int tooManyRequestsSuffixIndex;
    private static long fixedHeaderNameSeedMask;
    /**
     * AUTO result of isPremiumProfileUuid when the profile is null or its UUID equals the given
     * one; only its lowest bit is tested.
     */
    private static int profileDefaultResult;
    private static long lookupValuePlaceholderSeed;
    private static int requestFormatIndexMask;
    /**
     * Value lookupCounter is set back to whenever more than counterResetWindow millis have passed
     * since lastCounterResetTime.
     */
    private static int counterResetValue;
    private static long noStatusPrefixSeedMask;
    private static int nameFieldCheckIndex;
    private static int profilePropertiesKeyIndexMask;
    private static long propertyFirstCheckSeed;
    private static long errorStatusMiddleSeed;
    /**
     * Length in millis of the counting window; lookupProfile compares now minus
     * lastCounterResetTime with it using a strict greater-than.
     */
    private static long counterResetWindow;
    private static int serverInfoHeaderIndexMask;
    private static int serverTypePlaceholderIndex;
    private static int attemptPlaceholderIndex;
    private static long propertyFirstCheckSeedMask;
    private static long requestFormatSeed;
    private static int uuidLookupTemplateIndexMask;
    /**
     * Minutes after a write at which a cached profile expires; read once when profileCache is
     * built, so changing it afterwards does not affect the existing cache.
     */
    private static long cacheExpiryMinutes;
    private static long nameFieldReadSeed;
    private static int fallbackIdFieldReadIndex;
    private static long fixedHeaderNameSeed;
    private static long fallbackIdFieldReadSeed;
    private static int noExtraParameterIndexMask;
    private static int missingTimestampIndex;
    private static long noExtraParameterSeed;
    private static long extraParameterPrefixSeed;
    private static long noStatusMiddleSeedMask;
    private static int propertyFirstReadIndex;
    private static long profileStateErrorSeed;
    /**
     * Base64 ciphertexts indexed by string slot, sized by encryptedCount and filled by
     * loadEncryptedStrings; a reads the slot that matches its index argument.
     */
    private static String[] encryptedStrings;
    private static int firstArgSlot;
    private static long errorStatusPrefixSeedMask;
    private static int propertyFirstCheckIndex;
    private static int baseArgSlot;
    private static long propertySecondCheckSeedMask;
    private static int idFieldReadIndex;
    private static int tooManyRequestsPrefixIndexMask;
    private static int timestampPlaceholderIndex;
    private static long holderStateErrorSeedMask;
    private static int throttleWarningIndex;
    /**
     * Millis at which lookupCounter was last reset; volatile for the same cross-thread visibility
     * as lastThrottleTime.
     */
    private static volatile long lastCounterResetTime;
    private static int rejectedBodyIndex;
    /**
     * Switch value of the logging step in lookupProfile when response is null.
     */
    private static int missingStatus;
    private static int noStatusMiddleIndex;
    private static long profileIdKeySeed;
    private static long tooManyRequestsSuffixSeed;
    private static int signaturePlaceholderIndex;
    private static int noExtraParameterIndex;
    private static int rejectedBodyIndexMask;
    private static long profilePropertiesKeySeed;
    private static long propertySecondCheckSeed;
    private static long noStatusMiddleSeed;
    private static long timestampPlaceholderSeed;
    /**
     * Assigned in loadEncryptedStrings and XORed there with a fixed constant to form the 64-bit
     * value whose bytes become key material.
     */
    private static long stringKeySeed;
    private static int uuidNeverResult;
    private static long missingSignatureSeed;
    private static long propertySecondReadSeed;
    /**
     * Compared with UUID.version() in isPremiumUuid; a UUID of any other version skips both the
     * setting and the lookup.
     */
    private static int uuidCheckVersion;
    private static int secondArgSlot;
    private static long tooManyRequestsMiddleSeed;
    private static int nameNoUuidResult;
    private static int noStatusPrefixIndex;
    private static long profileNameKeySeed;
    private static int missingSignatureIndex;
    private static int profileUuidMismatchResult;
    private static int nameLookupTemplateIndexMask;
    /**
     * Non-zero makes isPremiumUuid pass ignoreLimit true, which skips the throttle block in
     * lookupProfile.
     */
    private static int uuidLookupBypassFlag;
    private static int uuidDefaultResult;
    private static int uuidAlwaysResult;
    private static long holderStateErrorSeed;
    private static long errorStatusSuffixSeed;
    private static long fixedHeaderValueSeed;
    private static int lookupReserved;
    /**
     * Starting value of pass; it is written into the URL as the attempt value, so the first
     * request carries it.
     */
    private static int firstAttempt;
    private static int propertySecondReadIndex;
    private static int extraParameterPrefixIndex;
    /**
     * Length of the argument array passed with the 429 log message; the array holds only nulls.
     */
    private static int tooManyRequestsArgCount;
    private static long fallbackIdFieldReadSeedMask;
    private static int serverTypePlaceholderIndexMask;
    private static int nameLookupTemplateIndex;
    private static int profilePropertiesKeyIndex;
    private static long nameFieldCheckSeed;
    private static long idFieldCheckSeed;
    private static long propertyFirstReadSeedMask;
    private static int tooManyRequestsMiddleIndex;
    private static int errorStatusSuffixIndex;
    private static int profileIdKeyIndex = (0 >>> 62 | 0 << -62) & ~0;
    /**
     * Attempt number on which a reply other than 200, 204 or 404 ends lookupProfile with null
     * instead of retrying.
     */
    private static int lastAttempt;
    private static int requestFormatIndex;
    /**
     * Counts non-bypass lookups that reach the counting step in the current window; cache hits and
     * calls refused by the throttle clock are not counted.
     */
    private static final AtomicInteger lookupCounter;
    private static int requestArgCount;
    private static int throttleWarningArgCount;
    private static long nameLookupTemplateSeed;
    /**
     * Profiles keyed by the lowercased lookup value, shared by the name and UUID paths; empty
     * profiles from 204, 404 or unparseable bodies are stored too, so a negative answer is not
     * requested again until it expires.
     */
    private static final Cache<String, PlayerProfile2> profileCache;
    /**
     * UUID version isPremiumProfileUuid requires before it consults the fallback setting.
     */
    private static int profileCheckVersion;
    private static long idFieldReadSeed;
    private static long idFieldCheckSeedMask;
    private static long fallbackIdFieldCheckSeed;
    private static int signaturePlaceholderIndexMask;
    private static int nameDefaultResult;
    private static long lookupValuePlaceholderSeedMask;
    /**
     * Compared as a char code with the first character of a 200 body; with closingChar it decides
     * whether the body is handed to JSONObject at all.
     */
    private static int openingChar;
    private static int nameLookupBypassFlag;
    private static long throttleWarningSeedMask;
    private static int uuidNoUuidResult;
    private static int missingSignatureIndexMask;
    /**
     * Subtracted from the body length to index the character compared with closingChar.
     */
    private static int lastCharOffset;
    /**
     * Millis of the previous limit trip, swapped by getAndSet on every trip, so the throttle
     * warning is logged only when the gap since the previous trip exceeds warningInterval.
     */
    private static final AtomicLong lastLookupTime;
    private static int fixedHeaderValueIndex;
    /**
     * Counter value at which a lookup trips the throttle; incrementAndGet is compared with >=, so
     * the lookupLimit-th counted lookup in a window is the first one refused.
     */
    private static int lookupLimit;
    private static int extraArgSlot;
    private static int holderStateErrorIndex;
    /**
     * Exclusive upper bound of pass in the request loop of lookupProfile.
     */
    private static int attemptLimit;
    private static int profileNameKeyIndex;
    /**
     * Millis after a trip during which non-bypass lookups return null at once.
     */
    private static long throttleWindow;
    private static long missingTimestampSeed;
    private static long noStatusSuffixSeedMask;
    private static long attemptPlaceholderSeed;
    private static int errorStatusArgCount;
    /**
     * Position in the body compared with openingChar.
     */
    private static int firstCharIndex;
    /**
     * Length of the array handed to toArray in parseProfile; List.toArray allocates a new array of
     * the list's size when the given one is too small.
     */
    private static int propertyArraySize;
    /**
     * Plaintexts filled lazily by a, one entry per slot; a null entry means that slot has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Minimum gap in millis between two limit trips for the second one to log a warning.
     */
    private static long warningInterval;
    private static long errorStatusPrefixSeed;
    private static int tooManyRequestsPrefixIndex;
    private static long tooManyRequestsPrefixSeed;
    private static long noStatusSuffixSeed;
    private static long fixedHeaderValueSeedMask;
    /**
     * Returned, tested as non-zero, by isPremiumUuid when the UUID version differs from
     * uuidCheckVersion.
     */
    private static int uuidVersionMismatchResult;
    private static int noStatusSuffixIndex;
    private static int uuidLookupTemplateIndex;
    private static long rejectedBodySeed;
    private static int lookupValuePlaceholderIndex;
    private static int fallbackIdFieldCheckIndex;
    private static long uuidLookupTemplateSeed;
    private static int closingChar;
    private static int errorStatusMiddleIndex;
    private static long signaturePlaceholderSeed;

    static {
        // Every value here is computed from literals with bit operations: Long.reverse and
        // Integer.reverse flip the bit order end to end, and x >>> n | x << -n is a right rotation
        // by n, since Java uses only the low five bits of an int shift distance and the low six of
        // a long one.
        profileIdKeySeed = Long.reverse(395937361662626799L);
        profileNameKeyIndex = Integer.reverse(Integer.MIN_VALUE);
        profileNameKeySeed = Long.reverse(-756984142944220177L);
        profileNameKeySeedMask = Long.reverse(-1152921504606846976L);
        profilePropertiesKeyIndex = Integer.reverse(1073741824);
        // ~n + 1 equals -n in two's complement, so this form is the same rotation as the -n form,
        // and a trailing & ~0 leaves a value unchanged.
        profilePropertiesKeyIndexMask = -1 >>> 213 | -1 << ~213 + 1;
        profilePropertiesKeySeed = Long.reverse(395937361662626799L);
        propertyStartIndex = (0 >>> 129 | 0 << -129) & ~0;
        propertyFirstCheckIndex = 6144 >>> 11 | 6144 << -11;
        propertyFirstCheckSeed = Long.reverse(-756984142944220177L);
        propertyFirstCheckSeedMask = Long.reverse(-1152921504606846976L);
        propertySecondCheckIndex = (262144 >>> 208 | 262144 << -208) & ~0;
        propertySecondCheckSeed = Long.reverse(-756984142944220177L);
        propertySecondCheckSeedMask = Long.reverse(-1152921504606846976L);
        propertyFirstReadIndex = 10240 >>> 171 | 10240 << ~171 + 1;
        propertyFirstReadSeed = Long.reverse(-756984142944220177L);
        propertyFirstReadSeedMask = Long.reverse(-1152921504606846976L);
        propertySecondReadIndex = (3145728 >>> 147 | 3145728 << -147) & ~0;
        propertySecondReadSeed = Long.reverse(395937361662626799L);
        propertyArraySize = 0 >>> 67 | 0 << -67;
        serverInfoHeaderIndex = Integer.reverse(-536870912);
        serverInfoHeaderIndexMask = Integer.reverse(-1);
        serverInfoHeaderSeed = Long.reverse(395937361662626799L);
        fixedHeaderNameIndex = (128 >>> 4 | 128 << ~4 + 1) & ~0;
        fixedHeaderNameSeed = Long.reverse(-756984142944220177L);
        fixedHeaderNameSeedMask = Long.reverse(-1152921504606846976L);
        fixedHeaderValueIndex = 2304 >>> 40 | 2304 << ~40 + 1;
        fixedHeaderValueSeed = Long.reverse(-756984142944220177L);
        fixedHeaderValueSeedMask = Long.reverse(-1152921504606846976L);
        requestFormatIndex = Integer.reverse(1342177280);
        requestFormatIndexMask = -1 >>> 219 | -1 << -219;
        requestFormatSeed = Long.reverse(395937361662626799L);
        requestArgCount = 1048576 >>> 18 | 1048576 << -18;
        baseArgSlot = Integer.reverse(0);
        firstArgSlot = (33554432 >>> 25 | 33554432 << ~25 + 1) & ~0;
        secondArgSlot = Integer.reverse(1073741824);
        extraArgSlot = Integer.reverse(-1073741824);
        noExtraParameterIndex = Integer.reverse(-805306368);
        noExtraParameterIndexMask = Integer.reverse(-1);
        noExtraParameterSeed = Long.reverse(395937361662626799L);
        extraParameterPrefixIndex = Integer.reverse(805306368);
        extraParameterPrefixSeed = Long.reverse(-756984142944220177L);
        extraParameterPrefixSeedMask = Long.reverse(-1152921504606846976L);
        nameLookupBypassFlag = Integer.reverse(0);
        nameDefaultResult = Integer.reverse(Integer.MIN_VALUE);
        nameNoUuidResult = Integer.reverse(0);
        profileCheckVersion = Integer.MIN_VALUE >>> 189 | Integer.MIN_VALUE << ~189 + 1;
        profileVersionMismatchResult = Integer.reverse(0);
        profileAlwaysResult = Integer.reverse(0);
        profileNeverResult = Integer.reverse(Integer.MIN_VALUE);
        profileDefaultResult = (32768 >>> 143 | 32768 << ~143 + 1) & ~0;
        profileUuidMismatchResult = (0 >>> 115 | 0 << ~115 + 1) & ~0;
        profileStateErrorIndex = Integer.reverse(-1342177280);
        profileStateErrorSeed = Long.reverse(-756984142944220177L);
        profileStateErrorSeedMask = Long.reverse(-1152921504606846976L);
        uuidCheckVersion = Integer.reverse(536870912);
        uuidVersionMismatchResult = (0 >>> 223 | 0 << -223) & ~0;
        uuidAlwaysResult = Integer.reverse(0);
        uuidNeverResult = Integer.reverse(Integer.MIN_VALUE);
        uuidLookupBypassFlag = Integer.reverse(0);
        uuidDefaultResult = Integer.reverse(Integer.MIN_VALUE);
        uuidNoUuidResult = 0 >>> 55 | 0 << ~55 + 1;
        holderStateErrorIndex = Integer.reverse(1879048192);
        holderStateErrorSeed = Long.reverse(-756984142944220177L);
        holderStateErrorSeedMask = Long.reverse(-1152921504606846976L);
        nameLookupTemplateIndex = 3932160 >>> 82 | 3932160 << ~82 + 1;
        nameLookupTemplateIndexMask = Integer.reverse(-1);
        nameLookupTemplateSeed = Long.reverse(395937361662626799L);
        uuidLookupTemplateIndex = 1048576 >>> 112 | 1048576 << ~112 + 1;
        uuidLookupTemplateIndexMask = Integer.reverse(-1);
        uuidLookupTemplateSeed = Long.reverse(395937361662626799L);
        throttleWindow = Long.reverse(1827335548805578752L);
        counterResetWindow = Long.reverse(1711367858400788480L);
        counterResetValue = (0 >>> 222 | 0 << -222) & ~0;
        lookupLimit = (1638400 >>> 111 | 1638400 << -111) & ~0;
        warningInterval = Long.reverse(561014812956426240L);
        throttleWarningIndex = Integer.reverse(-2013265920);
        throttleWarningSeed = Long.reverse(-756984142944220177L);
        throttleWarningSeedMask = Long.reverse(-1152921504606846976L);
        throttleWarningArgCount = Integer.reverse(0);
        lookupReserved = Integer.reverse(-1610612736);
        firstAttempt = Integer.reverse(0);
        attemptLimit = Integer.reverse(-1610612736);
        signaturePlaceholderIndex = (288 >>> 228 | 288 << -228) & ~0;
        signaturePlaceholderIndexMask = Integer.reverse(-1);
        signaturePlaceholderSeed = Long.reverse(395937361662626799L);
        missingSignatureIndex = 19 >>> 160 | 19 << ~160 + 1;
        missingSignatureIndexMask = -1 >>> 254 | -1 << -254;
        missingSignatureSeed = Long.reverse(395937361662626799L);
        timestampPlaceholderIndex = -2147483646 >>> 157 | -2147483646 << ~157 + 1;
        timestampPlaceholderSeed = Long.reverse(395937361662626799L);
        missingTimestampIndex = Integer.reverse(-1476395008);
        missingTimestampSeed = Long.reverse(-756984142944220177L);
        missingTimestampSeedMask = Long.reverse(-1152921504606846976L);
        serverTypePlaceholderIndex = (2883584 >>> 145 | 2883584 << ~145 + 1) & ~0;
        serverTypePlaceholderIndexMask = (-1 >>> 41 | -1 << ~41 + 1) & ~0;
        serverTypePlaceholderSeed = Long.reverse(395937361662626799L);
        lookupValuePlaceholderIndex = (23552 >>> 74 | 23552 << ~74 + 1) & ~0;
        lookupValuePlaceholderSeed = Long.reverse(-756984142944220177L);
        lookupValuePlaceholderSeedMask = Long.reverse(-1152921504606846976L);
        attemptPlaceholderIndex = Integer.reverse(402653184);
        attemptPlaceholderSeed = Long.reverse(395937361662626799L);
        rejectedBodyIndex = Integer.reverse(-1744830464);
        rejectedBodyIndexMask = (-1 >>> 33 | -1 << -33) & ~0;
        rejectedBodySeed = Long.reverse(395937361662626799L);
        lastAttempt = 128 >>> 69 | 128 << -69;
        firstCharIndex = (0 >>> 198 | 0 << -198) & ~0;
        openingChar = (251904 >>> 171 | 251904 << -171) & ~0;
        lastCharOffset = Integer.reverse(Integer.MIN_VALUE);
        closingChar = (4096000 >>> 111 | 4096000 << ~111 + 1) & ~0;
        idFieldCheckIndex = Integer.reverse(1476395008);
        idFieldCheckSeed = Long.reverse(-756984142944220177L);
        idFieldCheckSeedMask = Long.reverse(-1152921504606846976L);
        nameFieldCheckIndex = (452984832 >>> 24 | 452984832 << ~24 + 1) & ~0;
        nameFieldCheckIndexMask = Integer.reverse(-1);
        nameFieldCheckSeed = Long.reverse(395937361662626799L);
        idFieldReadIndex = (448 >>> 228 | 448 << ~228 + 1) & ~0;
        idFieldReadSeed = Long.reverse(395937361662626799L);
        nameFieldReadIndex = (58 >>> 225 | 58 << -225) & ~0;
        nameFieldReadSeed = Long.reverse(395937361662626799L);
        fallbackIdFieldCheckIndex = Integer.reverse(2013265920);
        fallbackIdFieldCheckSeed = Long.reverse(-756984142944220177L);
        fallbackIdFieldCheckSeedMask = Long.reverse(-1152921504606846976L);
        fallbackIdFieldReadIndex = Integer.reverse(-134217728);
        fallbackIdFieldReadSeed = Long.reverse(-756984142944220177L);
        fallbackIdFieldReadSeedMask = Long.reverse(-1152921504606846976L);
        missingStatus = Integer.reverse(0);
        tooManyRequestsPrefixIndex = Integer.reverse(67108864);
        tooManyRequestsPrefixIndexMask = Integer.reverse(-1);
        tooManyRequestsPrefixSeed = Long.reverse(395937361662626799L);
        tooManyRequestsMiddleIndex = Integer.reverse(-2080374784);
        tooManyRequestsMiddleSeed = Long.reverse(395937361662626799L);
        tooManyRequestsSuffixIndex = (4352 >>> 231 | 4352 << -231) & ~0;
        tooManyRequestsSuffixSeed = Long.reverse(-756984142944220177L);
        tooManyRequestsSuffixSeedMask = Long.reverse(-1152921504606846976L);
        tooManyRequestsArgCount = 0 >>> 145 | 0 << -145;
        noStatusPrefixIndex = Integer.reverse(-1006632960);
        noStatusPrefixSeed = Long.reverse(-756984142944220177L);
        noStatusPrefixSeedMask = Long.reverse(-1152921504606846976L);
        noStatusMiddleIndex = (1207959552 >>> 121 | 1207959552 << -121) & ~0;
        noStatusMiddleSeed = Long.reverse(-756984142944220177L);
        noStatusMiddleSeedMask = Long.reverse(-1152921504606846976L);
        noStatusSuffixIndex = 1212416 >>> 239 | 1212416 << ~239 + 1;
        noStatusSuffixSeed = Long.reverse(-756984142944220177L);
        noStatusSuffixSeedMask = Long.reverse(-1152921504606846976L);
        noStatusArgCount = Integer.reverse(0);
        errorStatusPrefixIndex = 805306369 >>> 155 | 805306369 << -155;
        errorStatusPrefixSeed = Long.reverse(-756984142944220177L);
        errorStatusPrefixSeedMask = Long.reverse(-1152921504606846976L);
        errorStatusMiddleIndex = Integer.reverse(-469762048);
        errorStatusMiddleSeed = Long.reverse(-756984142944220177L);
        errorStatusMiddleSeedMask = Long.reverse(-1152921504606846976L);
        errorStatusSuffixIndex = 5120 >>> 103 | 5120 << -103;
        errorStatusSuffixSeed = Long.reverse(395937361662626799L);
        errorStatusArgCount = 0 >>> 221 | 0 << -221;
        decryptedCount = Integer.reverse(-1811939328);
        encryptedCount = (671744 >>> 174 | 671744 << ~174 + 1) & ~0;
        cacheExpiryMinutes = Long.reverse(5764607523034234880L);
        // Both tables must exist before loadEncryptedStrings writes into encryptedStrings and
        // before any accessor memoizes into decryptedStrings, which is why they are created at
        // this point.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
        // Created after the string tables; nothing in this block reads them, so their position
        // matters only relative to the first lookupProfile call.
        lookupCounter = new AtomicInteger();
        lastLookupTime = new AtomicLong();
        // Entries expire the configured number of minutes after they are put, whether or not they
        // are read in between.
        profileCache = Caffeine.newBuilder().expireAfterWrite(cacheExpiryMinutes, TimeUnit.MINUTES).build();
    }

    /**
     * Answers in three stages: a UUID whose version differs from uuidCheckVersion returns
     * uuidVersionMismatchResult without a lookup; otherwise the fallback setting picks a fixed
     * result for ALWAYS or NEVER; AUTO runs lookupProfileByUuid. A non-null profile with a null
     * UUID gives uuidNoUuidResult, while a null profile (throttled, rejected or failed lookup) or
     * a profile with a UUID gives uuidDefaultResult. AUTO results test only the lowest bit, while
     * the other results test non-zero.
     */
    public static boolean isPremiumUuid(PluginServices<?> pluginHolder, UUID uuid) {
        // Checked before the setting, so not even ALWAYS applies to a UUID of another version.
        if (uuid.version() != uuidCheckVersion) {
            return uuidVersionMismatchResult != 0;
        }

        // The setting is fetched on every call, so whatever KeyCache returns at that moment
        // decides the branch.
        StateKind fallbackSettings = KeyCache.getFallbackSettings();
        switch (fallbackSettings) {
            case ALWAYS:
                return uuidAlwaysResult != 0;
            case NEVER:
                return uuidNeverResult != 0;
            case AUTO:
                // ignoreLimit comes from uuidLookupBypassFlag, so whether throttling applies here
                // is fixed when the class loads.
                PlayerProfile2 playerProfile2 = lookupProfileByUuid(pluginHolder, uuid, uuidLookupBypassFlag != 0);
                // For example a 404 reply yields PlayerProfile2(null, null), so the first branch
                // applies; a lookup refused by the throttle returns null and falls to the default
                // result.
                return playerProfile2 != null && playerProfile2.getUuid() == null ? (uuidNoUuidResult & 1) != 0 : (uuidDefaultResult & 1) != 0;
        }
        // Reached for a StateKind value outside the three cases; the message is the accessor text
        // followed by that value.
        throw new IllegalArgumentException(holderStateErrorText(holderStateErrorIndex, holderStateErrorSeed ^ holderStateErrorSeedMask) + fallbackSettings);
    }

    /**
     * Uses the given profile when present, and only a null argument triggers lookupProfileByName
     * with the configured bypass flag. No version check or fallback setting is consulted here. The
     * decision matches AUTO in isPremiumUuid: a profile that exists but has no UUID gives
     * nameNoUuidResult, and anything else, including a null lookup result, gives
     * nameDefaultResult, each tested on its lowest bit.
     */
    public static boolean isPremiumProfile(PluginServices<?> pluginHolder, @Nullable PlayerProfile2 playerProfile2, String playerName) {
        if (playerProfile2 == null) {
            playerProfile2 = lookupProfileByName(pluginHolder, playerName, nameLookupBypassFlag != 0);
        }

        return playerProfile2 != null && playerProfile2.getUuid() == null ? (nameNoUuidResult & 1) != 0 : (nameDefaultResult & 1) != 0;
    }

    /**
     * Returns the profile for one lookup value, or null when throttled, when a 200 body equals the
     * rejected text, or when attempts fail. It checks the cache first, then the throttle, then
     * loops requests, and stores only non-null results, so a null outcome is attempted again on
     * the next call. url is a template whose placeholders are replaced per attempt; player is both
     * the source of the cache key and the encoded lookup value.
     */
    @Nullable
    private static PlayerProfile2 lookupProfile(PluginServices<?> pluginHolder, String url, String player, boolean ignoreLimit) {
        // Locale.ENGLISH keeps lowercasing independent of the JVM default locale, so a name typed
        // in any mix of cases maps to the same cache key on every server.
        String key = player.toLowerCase(Locale.ENGLISH);
        // A hit returns before the throttle, so cached answers, empty ones included, cost neither
        // a request nor a count.
        PlayerProfile2 cachedProfile = profileCache.getIfPresent(key);
        if (cachedProfile != null) {
            return cachedProfile;
        }

        // Back off when too many lookups were made within the reset window.
        if (!ignoreLimit) {
            long now = System.currentTimeMillis();
            // Inside the window after a trip the call returns before touching the counter, so
            // refused calls do not add to the count.
            if (now - PremiumChecker.lastThrottleTime <= throttleWindow) {
                return null;
            }
            // Starts a new counting window once more than counterResetWindow millis have passed;
            // the first call after a long pause resets the counter before incrementing it.
            if (now - lastCounterResetTime > counterResetWindow) {
                lookupCounter.set(counterResetValue);
                lastCounterResetTime = now;
            }
            // With a limit of 3 in a fresh window, the first two calls see 1 and 2 and proceed;
            // the third sees 3 and trips, and further calls within throttleWindow return at the
            // earlier check.
            if (lookupCounter.incrementAndGet() >= lookupLimit) {
                // getAndSet records this trip in every case, so the comparison is with the
                // previous trip, not with the last warning.
                if (now - lastLookupTime.getAndSet(now) > warningInterval) {
                    ErrorLogger.log(throttleWarningText(throttleWarningIndex, throttleWarningSeed ^ throttleWarningSeedMask), new Object[throttleWarningArgCount]);
                }
                // Arms the early return above for the next throttleWindow millis.
                PremiumChecker.lastThrottleTime = now;
                return null;
            }
        }

        // Token and verifier may be null; each then has a fallback text written in its place when
        // the URL is built.
        ConfigHolder configHolder = pluginHolder.getConfigHolder();
        TimestampedText timestampedToken = configHolder.getTimestampedText();
        SignatureVerifier signVerifier = configHolder.getSignatureVerifier();
        int reserved = lookupReserved;
        ApiResponse response = null;
        // After the loop profile is set by a 204 or 404 and body by a 200; both stay null when the
        // loop ran out of attempts.
        PlayerProfile2 profile = null;
        String body = null;
        // pass serves both as the retry counter and as the attempt value written into the URL.
        int pass = firstAttempt;
        // The body always ends in a return, a continue or the trailing break, so the loop repeats
        // only on a retry.
        while (pass < attemptLimit) {
            // Five placeholders are replaced in turn with String.replace, which replaces every
            // occurrence: signature, timestamp, server type ordinal, the URL-encoded lookup value
            // and the attempt number. The URL is rebuilt from the untouched template on every
            // pass, so each attempt gets fresh substitutions including its own attempt number; a
            // placeholder absent from the template is left alone.
            String requestUrl = url
                    .replace(signaturePlaceholder(signaturePlaceholderIndex & signaturePlaceholderIndexMask, signaturePlaceholderSeed),
                            signVerifier != null ? signVerifier.getSignature() : missingSignatureText(missingSignatureIndex & missingSignatureIndexMask, missingSignatureSeed))
                    .replace(timestampPlaceholder(timestampPlaceholderIndex, timestampPlaceholderSeed),
                            timestampedToken != null ? Long.toString(timestampedToken.getTimestamp()) : missingTimestampText(missingTimestampIndex, missingTimestampSeed ^ missingTimestampSeedMask))
                    .replace(serverTypePlaceholder(serverTypePlaceholderIndex & serverTypePlaceholderIndexMask, serverTypePlaceholderSeed),
                            Integer.toString(pluginHolder.getServerInfo().getType().ordinal()))
                    .replace(lookupValuePlaceholder(lookupValuePlaceholderIndex, lookupValuePlaceholderSeed ^ lookupValuePlaceholderSeedMask), encodeUrlComponent(player))
                    .replace(attemptPlaceholder(attemptPlaceholderIndex, attemptPlaceholderSeed), Integer.toString(pass));

            // Every attempt goes through the shared ApiClient instance, and the status code of its
            // reply picks the next step.
            response = ApiClient.getInstance().request(requestUrl);
            switch (response.getStatusCode()) {
                case 200: {
                    String responseBody = response.getBody();
                    // A 200 whose body equals this text ends the call with null at once, so
                    // nothing is cached and nothing is logged.
                    if (rejectedBodyText(rejectedBodyIndex & rejectedBodyIndexMask, rejectedBodySeed).equals(responseBody)) {
                        return null;
                    }
                    // Other 200 bodies are kept for parsing after the loop; the break after the
                    // switch leaves the loop.
                    body = responseBody;
                    break;
                }
                case 204:
                case 404:
                    // 204 and 404 both produce an empty profile, so the negative answer is cached
                    // like a found one.
                    profile = new PlayerProfile2(null, null);
                    break;
                default:
                    // Any other status retries with the next attempt number, except on
                    // lastAttempt, where the call returns null without logging.
                    if (pass == lastAttempt) {
                        return null;
                    }
                    pass++;
                    // continue skips the trailing break and re-tests the loop condition; if pass
                    // reaches attemptLimit without matching lastAttempt, the loop ends with
                    // profile and body still null and the failure is logged below.
                    continue;
            }
            // Reached after a 200 or a 204/404 and ends the loop.
            break;
        }

        // Only a non-empty 200 body is parsed; a 200 with an empty body leaves profile null and
        // reaches the logging branch with status 200.
        if (profile == null && body != null && !body.isEmpty()) {
            // The first and last characters must match the expected pair before JSONObject is
            // built; a body failing this check gets the empty profile below.
            if (body.charAt(firstCharIndex) == openingChar && body.charAt(body.length() - lastCharOffset) == closingChar) {
                JSONObject json = new JSONObject(body);
                // Preferred form: an id key and a name key both present, giving a profile with
                // UUID and name. Check keys and read keys come from separate slots, so each pair
                // must name the same field for the reads to match the checks.
                if (json.has(idFieldCheckKey(idFieldCheckIndex, idFieldCheckSeed ^ idFieldCheckSeedMask))
                        && json.has(nameFieldCheckKey(nameFieldCheckIndex & nameFieldCheckIndexMask, nameFieldCheckSeed))) {
                    String rawUuid = json.getString(idFieldReadKey(idFieldReadIndex, idFieldReadSeed));
                    String name = json.getString(nameFieldReadKey(nameFieldReadIndex, nameFieldReadSeed));
                    profile = new PlayerProfile2(UuidParser.parse(rawUuid), name);
                } else if (json.has(fallbackIdFieldCheckKey(fallbackIdFieldCheckIndex, fallbackIdFieldCheckSeed ^ fallbackIdFieldCheckSeedMask))) {
                    // Fallback form: only an id key, giving a profile with a UUID and no name.
                    String rawUuid = json.getString(fallbackIdFieldReadKey(fallbackIdFieldReadIndex, fallbackIdFieldReadSeed ^ fallbackIdFieldReadSeedMask));
                    profile = new PlayerProfile2(UuidParser.parse(rawUuid), null);
                }
            }

            // A body that passes the emptiness check but matches neither form is cached as an
            // empty profile, the same as a 404.
            if (profile == null) {
                profile = new PlayerProfile2(null, null);
            }
        }

        // This is the one place lookupProfile writes the cache, so throttled, rejected and failed
        // calls leave it untouched.
        if (profile != null) {
            profileCache.put(key, profile);
        } else {
            // Picks the log wording by status; each message is prefix text, the raw player value,
            // middle text, the status code and suffix text, logged with an argument array of nulls
            // whose length comes from a field.
            switch (response != null ? response.getStatusCode() : missingStatus) {
                case 0:
                    ErrorLogger.log(noStatusPrefixText(noStatusPrefixIndex, noStatusPrefixSeed ^ noStatusPrefixSeedMask) + player
                            + noStatusMiddleText(noStatusMiddleIndex, noStatusMiddleSeed ^ noStatusMiddleSeedMask) + response.getStatusCode()
                            + noStatusSuffixText(noStatusSuffixIndex, noStatusSuffixSeed ^ noStatusSuffixSeedMask), new Object[noStatusArgCount]);
                    break;
                // 429 gets its own wording, apart from other failures.
                case 429:
                    ErrorLogger.log(tooManyRequestsPrefixText(tooManyRequestsPrefixIndex & tooManyRequestsPrefixIndexMask, tooManyRequestsPrefixSeed) + player
                            + tooManyRequestsMiddleText(tooManyRequestsMiddleIndex, tooManyRequestsMiddleSeed) + response.getStatusCode()
                            + tooManyRequestsSuffixText(tooManyRequestsSuffixIndex, tooManyRequestsSuffixSeed ^ tooManyRequestsSuffixSeedMask), new Object[tooManyRequestsArgCount]);
                    break;
                // Covers every other status that left profile null, such as a 200 with an empty
                // body or a status that used up the attempts.
                default:
                    ErrorLogger.log(errorStatusPrefixText(errorStatusPrefixIndex, errorStatusPrefixSeed ^ errorStatusPrefixSeedMask) + player
                            + errorStatusMiddleText(errorStatusMiddleIndex, errorStatusMiddleSeed ^ errorStatusMiddleSeedMask) + response.getStatusCode()
                            + errorStatusSuffixText(errorStatusSuffixIndex, errorStatusSuffixSeed), new Object[errorStatusArgCount]);
                    break;
            }
        }

        return profile;
    }

    /**
     * Checks whether a known profile agrees with a UUID, without any lookup. The version gate and
     * the ALWAYS and NEVER cases mirror isPremiumUuid with their own result fields. In AUTO a
     * non-null profile whose UUID differs gives profileUuidMismatchResult, and a null profile or
     * an equal UUID gives profileDefaultResult. UUID.equals returns false for null, so a profile
     * with no UUID, such as the empty one cached for a 404, counts as a mismatch.
     */
    public static boolean isPremiumProfileUuid(@Nullable PlayerProfile2 playerProfile2, UUID uuid) {
        if (uuid.version() != profileCheckVersion) {
            return profileVersionMismatchResult != 0;
        }

        StateKind fallbackSettings = KeyCache.getFallbackSettings();
        switch (fallbackSettings) {
            case ALWAYS:
                return profileAlwaysResult != 0;
            case NEVER:
                return profileNeverResult != 0;
            case AUTO:
                return playerProfile2 != null && !uuid.equals(playerProfile2.getUuid()) ? (profileUuidMismatchResult & 1) != 0 : (profileDefaultResult & 1) != 0;
        }
        // Reached for a StateKind outside ALWAYS, NEVER and AUTO; the message appends the
        // unexpected value.
        throw new IllegalArgumentException(profileStateErrorText(profileStateErrorIndex, profileStateErrorSeed ^ profileStateErrorSeedMask) + fallbackSettings);
    }

    /**
     * Runs once from the static block. It derives a 64-bit value from stringKeySeed, splits it
     * into eight bytes, initializes a cipher in decrypt mode with a DESKeySpec from those bytes
     * and a zero IV, then fills encryptedStrings slot by slot from StringDecoder7 calls. Any
     * throwable is rethrown unchanged through rethrowUnchecked; from a static initializer a
     * non-Error surfaces as ExceptionInInitializerError and class initialization fails.
     */
    private static void loadEncryptedStrings() {
        try {
            stringKeySeed = -589077908222017873L;
            long key = stringKeySeed ^ 0x493bc26b261a1d89L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Bytes are taken most significant first: byte 0 is the top eight bits and byte i is
            // the value shifted left by 8*i and then right by 56, so 0x1122334455667788 gives
            // 0x11, 0x22 and so on up to 0x88.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // DESKeySpec reads the first eight bytes of keyBytes; the IV is eight zero bytes.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            // Round 0 writes slots 0 to 40 of encryptedStrings, each from a StringDecoder7 method
            // and arguments chosen per slot.
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 61, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 61, 66);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 61, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 61, 66);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 61, 66);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 61, 65);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 61, 65);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 61, 65);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 61, 70);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 61, 65);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 61, 66);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 61, 69);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 61, 68);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 61, 69);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 61, 67);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 61, 67);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 61, 69);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 61, 65);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 61, 65);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 61, 65);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 61, 69);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 61, 66);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 61, 68);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 61, 70);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 61, 70);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 61, 65);
                        encryptedStrings[26] = StringDecoder7.B("", (byte) 61, 66);
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 61, 70);
                        encryptedStrings[28] = StringDecoder7.B("", (byte) 61, 66);
                        encryptedStrings[29] = StringDecoder7.E("", (byte) 61, 69);
                        encryptedStrings[30] = StringDecoder7.C("", (byte) 61, 67);
                        encryptedStrings[31] = StringDecoder7.B("", (byte) 61, 66);
                        encryptedStrings[32] = StringDecoder7.D("", (byte) 61, 68);
                        encryptedStrings[33] = StringDecoder7.A("", (byte) 61, 65);
                        encryptedStrings[34] = StringDecoder7.E("", (byte) 61, 69);
                        encryptedStrings[35] = StringDecoder7.B("", (byte) 61, 66);
                        encryptedStrings[36] = StringDecoder7.D("", (byte) 61, 68);
                        encryptedStrings[37] = StringDecoder7.F("", (byte) 61, 70);
                        encryptedStrings[38] = StringDecoder7.F("", (byte) 61, 70);
                        encryptedStrings[39] = StringDecoder7.D("", (byte) 61, 68);
                        encryptedStrings[40] = StringDecoder7.D("", (byte) 61, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 61, 67);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 61, 65);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 61, 69);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 61, 69);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 61, 65);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 61, 65);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 61, 69);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 61, 65);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 61, 67);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 61, 66);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 61, 69);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 61, 67);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 61, 66);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 61, 69);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 61, 65);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 61, 68);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 61, 67);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 61, 68);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 61, 65);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 61, 65);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 61, 68);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 61, 67);
                        encryptedStrings[22] = StringDecoder7.A("", (byte) 61, 65);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 61, 67);
                        encryptedStrings[24] = StringDecoder7.E("", (byte) 61, 69);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 61, 65);
                        encryptedStrings[26] = StringDecoder7.B("", (byte) 61, 66);
                        encryptedStrings[27] = StringDecoder7.C("", (byte) 61, 67);
                        encryptedStrings[28] = StringDecoder7.C("", (byte) 61, 67);
                        encryptedStrings[29] = StringDecoder7.D("", (byte) 61, 68);
                        encryptedStrings[30] = StringDecoder7.C("", (byte) 61, 67);
                        encryptedStrings[31] = StringDecoder7.B("", (byte) 61, 66);
                        encryptedStrings[32] = StringDecoder7.A("", (byte) 61, 65);
                        encryptedStrings[33] = StringDecoder7.F("", (byte) 61, 70);
                        encryptedStrings[34] = StringDecoder7.A("", (byte) 61, 65);
                        encryptedStrings[35] = StringDecoder7.E("", (byte) 61, 69);
                        encryptedStrings[36] = StringDecoder7.B("", (byte) 61, 66);
                        encryptedStrings[37] = StringDecoder7.B("", (byte) 61, 66);
                        encryptedStrings[38] = StringDecoder7.B("", (byte) 61, 66);
                        encryptedStrings[39] = StringDecoder7.C("", (byte) 61, 67);
                        encryptedStrings[40] = StringDecoder7.D("", (byte) 61, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 61, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 61, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrowUnchecked itself throws its argument; the surrounding throw only lets the
            // compiler see that the path ends here.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Sends one formatted request through the shared ApiClient and returns the response unparsed.
     * It first sets two headers, one carrying the server info header value and one fixed name and
     * value, then fills a String.format argument array with the SettingKey request base, url, the
     * encoded player and an extra parameter. A null password selects the no-extra text; otherwise
     * the prefix text is followed by the encoded password.
     */
    public static ApiResponse fetchResponse(PluginServices<?> pluginHolder, String url, String player, @Nullable String password) {
        ApiClient apiClient = ApiClient.getInstance();
        ServerInfoData serverInfoData = pluginHolder.getServerInfo();
        apiClient.setHeader(serverInfoHeaderName(serverInfoHeaderIndex & serverInfoHeaderIndexMask, serverInfoHeaderSeed), serverInfoData.getHeaderValue());
        apiClient.setHeader(fixedHeaderName(fixedHeaderNameIndex, fixedHeaderNameSeed ^ fixedHeaderNameSeedMask),
                fixedHeaderValue(fixedHeaderValueIndex, fixedHeaderValueSeed ^ fixedHeaderValueSeedMask));
        String format = requestFormat(requestFormatIndex & requestFormatIndexMask, requestFormatSeed);
        // The array length and the four slot positions come from separate fields; each slot must
        // be a valid index below requestArgCount, and the format must reference them for the
        // values to appear.
        Object[] args = new Object[requestArgCount];
        args[baseArgSlot] = SettingKey.requestBase;
        args[firstArgSlot] = url;
        args[secondArgSlot] = encodeUrlComponent(player);
        args[extraArgSlot] = password == null
                ? noExtraParameterText(noExtraParameterIndex & noExtraParameterIndexMask, noExtraParameterSeed)
                : extraParameterPrefix(extraParameterPrefixIndex, extraParameterPrefixSeed ^ extraParameterPrefixSeedMask) + encodeUrlComponent(password);
        return apiClient.request(String.format(format, args));
    }

    /**
     * Form-encodes a value as UTF-8 with URLEncoder, so a space becomes '+' and reserved
     * characters become %XX escapes; for example "a b&c" becomes "a+b%26c". Every JVM must support
     * UTF-8, so the catch only turns the checked exception into an unchecked one.
     */
    private static String encodeUrlComponent(String value) {
        try {
            return URLEncoder.encode(value, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // Bootstrap that binds each string call site to the decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds a static method of this class by a name and a descriptor built at run time, adapts
        // it with asType to the requested call type and wraps it in a MutableCallSite. Its
        // parameters match bootstrapType, the shape linkedHandle resolves and CallSiteLinkage.site
        // invokes with (lookup, name, type). A failure to find or adapt the target becomes a
        // RuntimeException carrying the requested name and type.
        try {
            return new MutableCallSite(lookup.findStatic(PremiumChecker.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 29, 69),
                            PremiumChecker.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 29, 68) + name
                    + StringDecoder7.C("", (byte) 29, 67) + type.toString(), e);
        }
    }

    /**
     * Formats the UUID with UuidParser and looks it up with the UUID template; the formatted text,
     * lowercased, becomes the cache key in the cache the name path also uses.
     */
    @Nullable
    public static PlayerProfile2 lookupProfileByUuid(PluginServices<?> pluginHolder, UUID uuid, boolean ignoreLimit) {
        return lookupProfile(pluginHolder, uuidLookupTemplate(uuidLookupTemplateIndex & uuidLookupTemplateIndexMask, uuidLookupTemplateSeed),
                UuidParser.format(uuid), ignoreLimit);
    }

    // Decrypts the string table entry at the given index once and keeps the result.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends only on seed, not on index: seed XOR 0x0f XOR the same constant
        // loadEncryptedStrings uses.
        long key = seed ^ 0x0fL ^ 0x493bc26b261a1d89L;
        // A slot is decrypted only on first use; later calls with the same index return the
        // memoized text whatever seed they pass.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                byte[] cipherNameBytes = new byte[]{};
                String cipherName = new String(cipherNameBytes, StandardCharsets.UTF_8);
                cipher = Cipher.getInstance(cipherName);
                byte[] factoryNameBytes = new byte[]{};
                String factoryName = new String(factoryNameBytes, StandardCharsets.UTF_8);
                skf = SecretKeyFactory.getInstance(factoryName);
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes an unchecked exception with
                // an accessor-built message.
                throw new RuntimeException(StringDecoder7.E("", (byte) 13, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            // Same most-significant-first split as in loadEncryptedStrings; the extra & 0xFF
            // leaves the low byte kept by the cast unchanged.
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56 & 0xFF);
            }

            // Eight zero bytes form the IV, matching loadEncryptedStrings.
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The slot's Base64 text is decoded to bytes, decrypted in one doFinal call and read
            // as UTF-8; padding and block-size errors propagate as the declared checked
            // exceptions.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Looks up by player name with the name template; lookupProfile lowercases the raw name for
     * the cache key and URL-encodes it for the request.
     */
    @Nullable
    public static PlayerProfile2 lookupProfileByName(PluginServices<?> pluginHolder, String player, boolean ignoreLimit) {
        return lookupProfile(pluginHolder, nameLookupTemplate(nameLookupTemplateIndex & nameLookupTemplateIndexMask, nameLookupTemplateSeed), player, ignoreLimit);
    }

    /**
     * Builds a full PlayerProfile2 from a JSON object text: a UUID parsed from the id field, the
     * name and properties from an array. Unlike lookupProfile it checks no shape first and passes
     * every read straight to the JSON library and UuidParser.
     */
    public static PlayerProfile2 parseProfile(String json) {
        JSONObject obj = new JSONObject(json);
        UUID uuid = UuidParser.parse(obj.getString(profileIdKey(profileIdKeyIndex, profileIdKeySeed)));
        String name = obj.getString(profileNameKey(profileNameKeyIndex, profileNameKeySeed ^ profileNameKeySeedMask));
        JSONArray props = obj.getJSONArray(profilePropertiesKey(profilePropertiesKeyIndex & profilePropertiesKeyIndexMask, profilePropertiesKeySeed));
        List<TextPair> propList = new ArrayList<>();

        // Scans from propertyStartIndex and stops at the first element holding both check keys, so
        // at most one TextPair is kept; for elements [{first key only}, {both}, {both}] only the
        // second is used, and elements missing a key are skipped.
        for (int i = PremiumChecker.propertyStartIndex; i < props.length(); ++i) {
            JSONObject prop = props.getJSONObject(i);
            if (prop.has(propertyFirstCheckKey(propertyFirstCheckIndex, propertyFirstCheckSeed ^ propertyFirstCheckSeedMask))
                    && prop.has(propertySecondCheckKey(propertySecondCheckIndex, propertySecondCheckSeed ^ propertySecondCheckSeedMask))) {
                propList.add(new TextPair(prop.getString(propertyFirstReadKey(propertyFirstReadIndex, propertyFirstReadSeed ^ propertyFirstReadSeedMask)),
                        prop.getString(propertySecondReadKey(propertySecondReadIndex, propertySecondReadSeed))));
                break;
            }
        }

        return new PlayerProfile2(uuid, name, propList.toArray(new TextPair[propertyArraySize]));
    }

    /**
     * Throws t as it is while callers need not declare checked exceptions: T is inferred as an
     * unchecked type at the call and the erased cast performs no check. The RuntimeException
     * return type lets callers write throw rethrowUnchecked(t) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Text accessor for cell 0, used for the IllegalArgumentException message in isPremiumUuid.
     * The first call links a call site through linkedHandle with the name "" and the (int, long)
     * to String type from decryptType and keeps it in CallSiteLinkage.cells; a LinkageError while
     * linking is kept instead, so later calls rethrow that error without relinking. The arguments
     * then go to the site's current target with invokeExact, which needs exactly int, long and a
     * String result.
     */
    private static String holderStateErrorText(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            // CallSiteLinkage.pass rethrows whatever the target threw, checked or not, without
            // wrapping it.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Resolves a static method handle of bootstrap's shape, (Lookup, String, MethodType) to
     * Object, once, and keeps it in cell 1, which no text accessor uses. A reflective failure is
     * turned into a matching LinkageError by failure and stored, so later callers get that same
     * error from get.
     */
    private static MethodHandle linkedHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PremiumChecker.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException x) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(x));
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, le);
            }
        }
        return (MethodHandle) callSiteLinkage.get();
    }

    /**
     * Shape of the bootstrap handle: Lookup, String and MethodType in, Object out, matching the
     * parameters of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] paramTypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, paramTypes);
    }

    /**
     * Call type of the text accessors, int and long in, String out; the same signature as a, and
     * site rejects any linked target of another type.
     */
    private static MethodType decryptType() {
        Class<?>[] paramTypes = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, paramTypes);
    }

    /**
     * Cell 2; supplies the warning logged when the lookup limit trips. Linking and invocation
     * follow holderStateErrorText.
     */
    private static String throttleWarningText(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 3; supplies the placeholder replaced with the attempt number pass in each request URL.
     */
    private static String attemptPlaceholder(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 4; supplies the placeholder replaced with the URL-encoded lookup value, a name or a
     * formatted UUID.
     */
    private static String lookupValuePlaceholder(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 5; supplies the placeholder replaced with the ordinal of the server info type, so
     * reordering that enum changes the value sent.
     */
    private static String serverTypePlaceholder(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(5);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(5, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 6; supplies the placeholder replaced with the token timestamp in decimal.
     */
    private static String timestampPlaceholder(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(6);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(6, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 7; text written in place of the timestamp when the config holder returns no timestamped
     * token.
     */
    private static String missingTimestampText(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(7);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(7, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 8; supplies the placeholder replaced with the verifier's signature.
     */
    private static String signaturePlaceholder(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(8);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(8, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 9; text written in place of the signature when no verifier is configured.
     */
    private static String missingSignatureText(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(9);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(9, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 10; a 200 body equal to this text makes lookupProfile return null without caching or
     * logging.
     */
    private static String rejectedBodyText(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(10);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(10, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 11; key whose presence, together with the cell 12 key, selects the full id-and-name
     * parse.
     */
    private static String idFieldCheckKey(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(11);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(11, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 12; second key required for the full parse, paired with the name read key from cell 14.
     */
    private static String nameFieldCheckKey(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(12);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(12, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 13; key read for the raw UUID text in the full form, expected to name the field checked
     * through cell 11.
     */
    private static String idFieldReadKey(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(13);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(13, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 14; key read for the player name in the full form.
     */
    private static String nameFieldReadKey(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(14);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(14, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 15; key whose presence selects the UUID-only form when the full form does not apply.
     */
    private static String fallbackIdFieldCheckKey(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(15);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(15, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 16; key read for the raw UUID text in the UUID-only form.
     */
    private static String fallbackIdFieldReadKey(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(16);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(16, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 17; first part of the log message for a switch value of 0, placed before the player
     * value.
     */
    private static String noStatusPrefixText(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(17);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(17, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 18; middle part of that message, between the player value and the status code.
     */
    private static String noStatusMiddleText(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(18);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(18, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 19; last part of that message, after the status code.
     */
    private static String noStatusSuffixText(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(19);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(19, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 20; first part of the 429 log message, before the player value.
     */
    private static String tooManyRequestsPrefixText(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(20);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(20, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 21; middle part of the 429 message, between the player value and the status code.
     */
    private static String tooManyRequestsMiddleText(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(21);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(21, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 22; last part of the 429 message.
     */
    private static String tooManyRequestsSuffixText(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(22);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(22, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 23; first part of the log message for any other status that left profile null.
     */
    private static String errorStatusPrefixText(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(23);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(23, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(23, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 24; middle part of that message, before the status code.
     */
    private static String errorStatusMiddleText(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(24);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(24, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(24, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 25; last part of that message.
     */
    private static String errorStatusSuffixText(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(25);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(25, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(25, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 26; message text for the IllegalArgumentException in isPremiumProfileUuid.
     */
    private static String profileStateErrorText(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(26);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(26, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(26, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 27; header name paired with the server info header value in fetchResponse.
     */
    private static String serverInfoHeaderName(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(27);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(27, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(27, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 28; name of the fixed header set in fetchResponse.
     */
    private static String fixedHeaderName(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(28);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(28, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(28, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 29; value of the fixed header set in fetchResponse.
     */
    private static String fixedHeaderValue(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(29);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(29, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(29, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 30; format passed to String.format with the argument array in fetchResponse; a
     * specifier referring past the array's length throws MissingFormatArgumentException.
     */
    private static String requestFormat(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(30);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(30, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(30, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 31; extra-parameter text used when fetchResponse receives a null password.
     */
    private static String noExtraParameterText(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(31);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(31, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(31, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 32; text placed before the encoded password in the extra-parameter slot.
     */
    private static String extraParameterPrefix(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(32);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(32, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(32, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 33; URL template for UUID lookups, whose placeholders lookupProfile replaces on each
     * attempt.
     */
    private static String uuidLookupTemplate(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(33);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(33, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(33, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 34; URL template for name lookups, filled the same way as the UUID template.
     */
    private static String nameLookupTemplate(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(34);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(34, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(34, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 35; key of the UUID text read by parseProfile.
     */
    private static String profileIdKey(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(35);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(35, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(35, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 36; key of the name read by parseProfile.
     */
    private static String profileNameKey(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(36);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(36, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(36, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 37; key of the properties array read by parseProfile.
     */
    private static String profilePropertiesKey(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(37);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(37, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(37, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 38; first key a property element must hold to be kept by parseProfile.
     */
    private static String propertyFirstCheckKey(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(38);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(38, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(38, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 39; second key a property element must hold to be kept.
     */
    private static String propertySecondCheckKey(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(39);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(39, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(39, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 40; key read for the first string of the kept TextPair.
     */
    private static String propertyFirstReadKey(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(40);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(40, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(40, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 41; key read for the second string of the kept TextPair.
     */
    private static String propertySecondReadKey(int intArg0, long longArg1) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(41);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(41, CallSiteLinkage.site(linkedHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError le) {
                callSiteLinkage = CallSiteLinkage.keep(41, null, le);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(intArg0, longArg1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Holds one lazily resolved linkage result per cell: either the linked value, a CallSite or,
     * in cell 1, the bootstrap MethodHandle, or the LinkageError from resolving it. Cells are
     * written only by keep and only from null, so a failure stays for the life of the class.
     */
    private static final class CallSiteLinkage {
        /**
         * 42 cells: cell 0 and cells 2 to 41 belong to the text accessors and cell 1 to
         * linkedHandle; a new accessor needs its own cell and a larger size.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(42);

        /**
         * value and error are exclusive in use: get throws error whenever it is set and returns
         * value otherwise.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object v, LinkageError e) { value = v; error = e; }

        /**
         * compareAndSet from null lets only the first writer store; every racer then reads back
         * that entry, so all callers share one result per cell even if several linked
         * concurrently.
         */
        static CallSiteLinkage keep(int n, Object v, LinkageError e) {
            cells.compareAndSet(n, null, new CallSiteLinkage(v, e));
            return cells.get(n);
        }

        /**
         * Rethrows the stored error on each call, so a failed link fails every later use in the
         * same way.
         */
        Object get() { if (error != null) throw error; return value; }

        /**
         * Invokes the bootstrap handle with (lookup, name, type) and accepts the result only if it
         * is a CallSite whose target type equals args[2], the requested MethodType. Errors pass
         * through unchanged; other throwables, including the ClassCastException and
         * WrongMethodTypeException raised here, are wrapped in BootstrapMethodError, a
         * LinkageError the accessors store.
         */
        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object site = bsm.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error x) { throw x; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error x) { throw x; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        /**
         * Maps a reflective lookup exception to a LinkageError: a LinkageError cause is returned
         * as is; otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException
         * map to their Error counterparts and anything else to IncompatibleClassChangeError, with
         * the cause, or the exception itself, attached. For example NoSuchMethodException("x")
         * becomes NoSuchMethodError("x") caused by that exception.
         */
        static LinkageError failure(ReflectiveOperationException x) {
            if (x.getCause() instanceof LinkageError) return (LinkageError) x.getCause();
            LinkageError le = new IncompatibleClassChangeError(x.getMessage());
            if (x instanceof IllegalAccessException) le = new IllegalAccessError(x.getMessage());
            if (x instanceof NoSuchMethodException) le = new NoSuchMethodError(x.getMessage());
            if (x instanceof NoSuchFieldException) le = new NoSuchFieldError(x.getMessage());
            le.initCause(x.getCause() == null ? x : x.getCause());
            return le;
        }

        /**
         * Same unchecked rethrow as rethrowUnchecked, so exceptions from a linked target reach
         * callers with their original type.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }
}
