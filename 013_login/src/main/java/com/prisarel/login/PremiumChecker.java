/*
 * Answers premium checks for a player name or UUID by querying a remote profile service, caching
 * each answer and throttling lookups. checkPremiumUuid and isPremiumName go through lookupProfile
 * or checkPremiumName into fetchProfile. fetchProfile consults a Caffeine cache keyed by the
 * lowercased lookup text, applies a shared rate limit, fills a URL template, retries on unexpected
 * HTTP status and turns the JSON reply into a PlayerProfile3. The texts it needs, such as JSON
 * field names, URL templates, placeholders and headers, come from decryptSiteN helpers, each of
 * which links a call site once through bootstrap and CallSiteCache and then reads a memoized table
 * entry. The static initializer must run in its declared order: counts and keys first, then table
 * allocation, then initDecryptTables, and only then any string lookup.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All members are static and the class holds no instance state. Its mutable static fields, namely
 * the rate-limit counters, the string tables and the profile cache, are shared by every caller on
 * every thread.
 */
public class PremiumChecker {

    /**
     * Decrypted once during static initialization from table entry initialTextIndex, through
     * call-site cell 0.
     */
    private static final String initialText;
    /**
     * Counts non-forced, uncached lookups in the current counting window. It is reset to
     * failureReset when the window expires and compared against failureThreshold after each
     * increment.
     */
    private static final AtomicInteger failureCount;
    /**
     * Time of the last threshold hit. It is swapped atomically, so the rate-limit warning is
     * logged at most once per warningIntervalMs even when several threads hit the limit together.
     */
    private static final AtomicLong lastFailureTime;
    /**
     * Keyed by the lowercased name or UUID text. Entries expire cacheExpiryMinutes after being
     * written, so a cached empty profile (null UUID and name) also ages out and is asked for
     * again.
     */
    private static final Cache<String, PlayerProfile3> profileCache;

    /**
     * Memo of decrypted texts, indexed like encryptedStrings. A null slot means not yet decrypted,
     * and the decrypting method fills it on first use.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertexts filled by initDecryptTables. An index is usable only below both
     * encryptedCount and decryptedCount, since the two arrays are sized by those counts.
     */
    private static String[] encryptedStrings;
    /**
     * Start of the current counting window in epoch milliseconds. It is volatile so that a reset
     * made by one thread is seen by the others.
     */
    private static volatile long lastResetTime;
    /**
     * Epoch milliseconds at which the lookup limit was last reached. While now minus this is at
     * most blockDurationMs, non-forced lookups return null at once.
     */
    private static volatile long blockedSince;
    /**
     * Set inside initDecryptTables and XORed there with a fixed mask to form the table key.
     */
    private static long tableSeed;

    /**
     * Each ...Index field selects a table entry and each ...Key field feeds the decryption key.
     * Where a ...Mask partner exists, the caller combines the pair (index AND mask, key XOR mask)
     * right before the lookup, so both halves of a pair must change together.
     */
    private static int uuidFieldIndex = (0 >>> 98 | 0 << ~98 + 1) & ~0;
    private static long uuidFieldKey = Long.reverse(9149639615074659029L);
    private static long uuidFieldKeyMask;
    private static int nameFieldIndex;
    private static long nameFieldKey;
    private static long nameFieldKeyMask;
    private static int propertiesFieldIndex;
    private static int propertiesFieldIndexMask;
    private static long propertiesFieldKey;
    private static int propertyStart;
    private static int firstPropertyCheckIndex;
    private static long firstPropertyCheckKey;
    private static int secondPropertyCheckIndex;
    private static long secondPropertyCheckKey;
    private static long secondPropertyCheckKeyMask;
    private static int firstPropertyReadIndex;
    private static long firstPropertyReadKey;
    private static long firstPropertyReadKeyMask;
    private static int secondPropertyReadIndex;
    private static long secondPropertyReadKey;
    private static int firstHeaderIndex;
    private static long firstHeaderKey;
    private static long firstHeaderKeyMask;
    private static int secondHeaderIndex;
    private static int secondHeaderIndexMask;
    private static long secondHeaderKey;
    private static int secondHeaderValueIndex;
    private static long secondHeaderValueKey;
    private static int requestFormatIndex;
    private static int requestFormatIndexMask;
    private static long requestFormatKey;
    private static int formatArgCount;
    private static int urlArgIndex;
    private static int playerArgIndex;
    private static int labelArgIndex;
    private static int missingLabelIndex;
    private static long missingLabelKey;
    private static long missingLabelKeyMask;
    private static int labelPrefixIndex;
    private static int labelPrefixIndexMask;
    private static long labelPrefixKey;
    /**
     * Flags read by isPremiumName. nameForceLookup is tested against zero, while the two result
     * fields are tested only by their lowest bit.
     */
    private static int nameForceLookup;
    private static int nameDefaultResult;
    private static int nameMissingResult;
    /**
     * A UUID whose version() differs from this makes checkPremiumUuid answer wrongVersionResult
     * without any lookup or rate-limit accounting.
     */
    private static int expectedUuidVersion;
    private static int wrongVersionResult;
    private static int uuidForceLookup;
    private static int uuidDefaultResult;
    private static int uuidMissingResult;
    private static int nameUrlIndex;
    private static int nameUrlIndexMask;
    private static long nameUrlKey;
    private static int uuidUrlIndex;
    private static long uuidUrlKey;
    /**
     * Rate-limit settings read only by fetchProfile. The durations are in milliseconds;
     * failureReset and failureThreshold are counts.
     */
    private static long blockDurationMs;
    private static long resetIntervalMs;
    private static int failureReset;
    private static int failureThreshold;
    private static long warningIntervalMs;
    private static int warningIndex;
    private static int warningIndexMask;
    private static long warningKey;
    /**
     * Retry bounds for fetchProfile's loop. Attempts run from firstAttempt while they stay below
     * attemptLimit, and an unexpected status on attempt lastAttempt ends the lookup with null.
     */
    private static int spareAttempt;
    private static int firstAttempt;
    private static int attemptLimit;
    private static int prefixPlaceholderIndex;
    private static int prefixPlaceholderIndexMask;
    private static long prefixPlaceholderKey;
    private static int prefixFallbackIndex;
    private static long prefixFallbackKey;
    private static int timestampPlaceholderIndex;
    private static long timestampPlaceholderKey;
    private static int timestampFallbackIndex;
    private static int timestampFallbackIndexMask;
    private static long timestampFallbackKey;
    private static int typePlaceholderIndex;
    private static long typePlaceholderKey;
    private static int playerPlaceholderIndex;
    private static long playerPlaceholderKey;
    private static long playerPlaceholderKeyMask;
    private static int attemptPlaceholderIndex;
    private static int attemptPlaceholderIndexMask;
    private static long attemptPlaceholderKey;
    private static int rejectedBodyIndex;
    private static int rejectedBodyIndexMask;
    private static long rejectedBodyKey;
    private static int lastAttempt;
    /**
     * Bracket test for reply bodies. The char at firstCharIndex must equal openingChar, and the
     * char lastCharOffset places before the end must equal closingChar, before JSON parsing is
     * tried.
     */
    private static int firstCharIndex;
    private static int openingChar;
    private static int lastCharOffset;
    private static int closingChar;
    private static int uuidResultIndex;
    private static long uuidResultKey;
    private static long uuidResultKeyMask;
    private static int nameResultIndex;
    private static long nameResultKey;
    private static long nameResultKeyMask;
    private static int uuidReadIndex;
    private static long uuidReadKey;
    private static long uuidReadKeyMask;
    private static int nameReadIndex;
    private static long nameReadKey;
    private static int altUuidResultIndex;
    private static long altUuidResultKey;
    private static long altUuidResultKeyMask;
    private static int altUuidReadIndex;
    private static long altUuidReadKey;
    /**
     * Sizes of the two string tables, assigned before the arrays are allocated in the static
     * initializer.
     */
    private static int decryptedCount;
    private static int encryptedCount;
    private static int initialTextIndex;
    private static long initialTextKey;
    /**
     * Write-expiry for profileCache, in minutes.
     */
    private static long cacheExpiryMinutes;

    // Constant values are stored in scrambled form and computed here.
    static {
        uuidFieldKeyMask = Long.reverse(4323455642275676160L);
        nameFieldIndex = Integer.reverse(Integer.MIN_VALUE);
        nameFieldKey = Long.reverse(9149639615074659029L);
        nameFieldKeyMask = Long.reverse(4323455642275676160L);
        propertiesFieldIndex = 8388608 >>> 54 | 8388608 << -54;
        propertiesFieldIndexMask = -1 >>> 142 | -1 << -142;
        propertiesFieldKey = Long.reverse(4826183972798982869L);
        propertyStart = Integer.reverse(0);
        firstPropertyCheckIndex = Integer.reverse(-1073741824);
        firstPropertyCheckKey = Long.reverse(4826183972798982869L);
        secondPropertyCheckIndex = 4 >>> 128 | 4 << ~128 + 1;
        secondPropertyCheckKey = Long.reverse(9149639615074659029L);
        secondPropertyCheckKeyMask = Long.reverse(4323455642275676160L);
        firstPropertyReadIndex = Integer.reverse(-1610612736);
        firstPropertyReadKey = Long.reverse(9149639615074659029L);
        firstPropertyReadKeyMask = Long.reverse(4323455642275676160L);
        secondPropertyReadIndex = 49152 >>> 173 | 49152 << ~173 + 1;
        secondPropertyReadKey = Long.reverse(4826183972798982869L);
        firstHeaderIndex = 917504 >>> 49 | 917504 << ~49 + 1;
        firstHeaderKey = Long.reverse(9149639615074659029L);
        firstHeaderKeyMask = Long.reverse(4323455642275676160L);
        secondHeaderIndex = Integer.reverse(268435456);
        secondHeaderIndexMask = (-1 >>> 254 | -1 << ~254 + 1) & ~0;
        secondHeaderKey = Long.reverse(4826183972798982869L);
        secondHeaderValueIndex = Integer.reverse(-1879048192);
        secondHeaderValueKey = Long.reverse(4826183972798982869L);
        requestFormatIndex = 10485760 >>> 244 | 10485760 << ~244 + 1;
        requestFormatIndexMask = Integer.reverse(-1);
        requestFormatKey = Long.reverse(4826183972798982869L);
        formatArgCount = Integer.reverse(-1073741824);
        urlArgIndex = Integer.reverse(0);
        playerArgIndex = Integer.reverse(Integer.MIN_VALUE);
        labelArgIndex = Integer.reverse(1073741824);
        missingLabelIndex = Integer.reverse(-805306368);
        missingLabelKey = Long.reverse(9149639615074659029L);
        missingLabelKeyMask = Long.reverse(4323455642275676160L);
        labelPrefixIndex = 3145728 >>> 210 | 3145728 << -210;
        labelPrefixIndexMask = (-1 >>> 185 | -1 << ~185 + 1) & ~0;
        labelPrefixKey = Long.reverse(4826183972798982869L);
        nameForceLookup = (0 >>> 171 | 0 << -171) & ~0;
        nameDefaultResult = Integer.reverse(Integer.MIN_VALUE);
        nameMissingResult = (0 >>> 83 | 0 << -83) & ~0;
        expectedUuidVersion = Integer.reverse(536870912);
        wrongVersionResult = (0 >>> 35 | 0 << ~35 + 1) & ~0;
        uuidForceLookup = Integer.reverse(0);
        uuidDefaultResult = Integer.reverse(Integer.MIN_VALUE);
        uuidMissingResult = (0 >>> 233 | 0 << -233) & ~0;
        nameUrlIndex = 208 >>> 4 | 208 << -4;
        nameUrlIndexMask = Integer.reverse(-1);
        nameUrlKey = Long.reverse(4826183972798982869L);
        uuidUrlIndex = (7340032 >>> 115 | 7340032 << ~115 + 1) & ~0;
        uuidUrlKey = Long.reverse(4826183972798982869L);
        blockDurationMs = Long.reverse(1827335548805578752L);
        resetIntervalMs = Long.reverse(1711367858400788480L);
        failureReset = Integer.reverse(0);
        failureThreshold = (25 >>> 31 | 25 << -31) & ~0;
        warningIntervalMs = Long.reverse(561014812956426240L);
        warningIndex = 30 >>> 225 | 30 << -225;
        warningIndexMask = Integer.reverse(-1);
        warningKey = Long.reverse(4826183972798982869L);
        spareAttempt = Integer.reverse(-1610612736);
        firstAttempt = 0 >>> 87 | 0 << ~87 + 1;
        attemptLimit = Integer.reverse(-1610612736);
        prefixPlaceholderIndex = Integer.reverse(134217728);
        prefixPlaceholderIndexMask = Integer.reverse(-1);
        prefixPlaceholderKey = Long.reverse(4826183972798982869L);
        prefixFallbackIndex = 8704 >>> 137 | 8704 << ~137 + 1;
        prefixFallbackKey = Long.reverse(4826183972798982869L);
        timestampPlaceholderIndex = Integer.reverse(1207959552);
        timestampPlaceholderKey = Long.reverse(4826183972798982869L);
        timestampFallbackIndex = (-1073741820 >>> 62 | -1073741820 << ~62 + 1) & ~0;
        timestampFallbackIndexMask = -1 >>> 96 | -1 << -96;
        timestampFallbackKey = Long.reverse(4826183972798982869L);
        typePlaceholderIndex = -1610612736 >>> 123 | -1610612736 << ~123 + 1;
        typePlaceholderKey = Long.reverse(4826183972798982869L);
        playerPlaceholderIndex = Integer.reverse(-1476395008);
        playerPlaceholderKey = Long.reverse(9149639615074659029L);
        playerPlaceholderKeyMask = Long.reverse(4323455642275676160L);
        attemptPlaceholderIndex = Integer.reverse(1744830464);
        attemptPlaceholderIndexMask = -1 >>> 145 | -1 << ~145 + 1;
        attemptPlaceholderKey = Long.reverse(4826183972798982869L);
        rejectedBodyIndex = Integer.reverse(-402653184);
        rejectedBodyIndexMask = (-1 >>> 70 | -1 << ~70 + 1) & ~0;
        rejectedBodyKey = Long.reverse(4826183972798982869L);
        lastAttempt = Integer.reverse(536870912);
        firstCharIndex = Integer.reverse(0);
        openingChar = Integer.reverse(-570425344);
        lastCharOffset = Integer.reverse(Integer.MIN_VALUE);
        closingChar = Integer.reverse(-1107296256);
        uuidResultIndex = Integer.reverse(402653184);
        uuidResultKey = Long.reverse(9149639615074659029L);
        uuidResultKeyMask = Long.reverse(4323455642275676160L);
        nameResultIndex = Integer.reverse(-1744830464);
        nameResultKey = Long.reverse(9149639615074659029L);
        nameResultKeyMask = Long.reverse(4323455642275676160L);
        uuidReadIndex = 53248 >>> 11 | 53248 << ~11 + 1;
        uuidReadKey = Long.reverse(9149639615074659029L);
        uuidReadKeyMask = Long.reverse(4323455642275676160L);
        nameReadIndex = (-2147483635 >>> 63 | -2147483635 << ~63 + 1) & ~0;
        nameReadKey = Long.reverse(4826183972798982869L);
        altUuidResultIndex = 14680064 >>> 243 | 14680064 << ~243 + 1;
        altUuidResultKey = Long.reverse(9149639615074659029L);
        altUuidResultKeyMask = Long.reverse(4323455642275676160L);
        altUuidReadIndex = Integer.reverse(-1207959552);
        altUuidReadKey = Long.reverse(4826183972798982869L);
        decryptedCount = (260046848 >>> 87 | 260046848 << -87) & ~0;
        encryptedCount = Integer.reverse(-134217728);
        initialTextIndex = -1073741821 >>> 61 | -1073741821 << -61;
        initialTextKey = Long.reverse(4826183972798982869L);
        cacheExpiryMinutes = Long.reverse(5764607523034234880L);
        // The arrays must exist before initDecryptTables writes into them and before any
        // decryptSite call reads them.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Fills the ciphertext table. It has to come before the first string lookup below, because
        // a null ciphertext slot would throw when decoded.
        initDecryptTables();
        // First string lookup. It links call-site cell 0, so the table and the call-site machinery
        // must already work at this point in class initialization.
        initialText = decryptSite0(initialTextIndex, initialTextKey);
        failureCount = new AtomicInteger();
        lastFailureTime = new AtomicLong();
        // Built last. Because expiry is after write only, an entry's lifetime restarts only when
        // fetchProfile puts a new value for that key.
        profileCache = Caffeine.newBuilder().expireAfterWrite(cacheExpiryMinutes, TimeUnit.MINUTES).build();
    }

    /**
     * For a UUID of another version, returns the wrong-version answer. Otherwise it looks the UUID
     * up and picks uuidMissingResult only when a profile came back without a UUID, which happens
     * after status 204 or 404 or a body that yields no UUID. A found UUID gets uuidDefaultResult,
     * and so does a null lookup caused by the rate limit, a rejected body or exhausted retries.
     */
    public static boolean checkPremiumUuid(PluginHolder<?> plugin, UUID uuid) {
        if (uuid.version() != expectedUuidVersion) return wrongVersionResult != 0;
        PlayerProfile3 profile = lookupProfile(plugin, uuid, uuidForceLookup != 0);
        // The conditional operator binds more loosely than &&, so the test is (profile is non-null
        // and its UUID is null). A null profile therefore falls to the default branch.
        return profile != null && profile.getUniqueId() == null ? (uuidMissingResult & 1) != 0 : (uuidDefaultResult & 1) != 0;
    }

    /**
     * Builds a profile from a JSON object text. It reads the UUID and name fields, then scans the
     * properties array and keeps only the first element that has both required keys. Any later
     * qualifying elements are ignored.
     */
    public static PlayerProfile3 parseProfile(String json) {
        JSONObject root = new JSONObject(json);
        UUID uuid = UuidUtil.parseUuid(root.getString(decryptSite1(uuidFieldIndex, uuidFieldKey ^ uuidFieldKeyMask)));
        String name = root.getString(decryptSite2(nameFieldIndex, nameFieldKey ^ nameFieldKeyMask));
        JSONArray props = root.getJSONArray(decryptSite3(propertiesFieldIndex & propertiesFieldIndexMask, propertiesFieldKey));
        List<ProfileProperty2> valid = new ArrayList<>();
        // propertyStart is the first array index examined. An empty array, or one with no
        // qualifying element, yields a profile with no properties.
        for (int index = propertyStart; index < props.length(); index++) {
            JSONObject prop = props.getJSONObject(index);
            if (prop.has(decryptSite4(firstPropertyCheckIndex, firstPropertyCheckKey)) && prop.has(decryptSite5(secondPropertyCheckIndex, secondPropertyCheckKey ^ secondPropertyCheckKeyMask))) {
                valid.add(new ProfileProperty2(prop.getString(decryptSite6(firstPropertyReadIndex, firstPropertyReadKey ^ firstPropertyReadKeyMask)), prop.getString(decryptSite7(secondPropertyReadIndex, secondPropertyReadKey))));
                // Stops after the first match, so the result holds at most one property.
                break;
            }
        }
        // toArray returns an array typed like ProfileProperty2.EMPTY_ARRAY that holds the kept
        // property, if there is one.
        return new PlayerProfile3(uuid, name, valid.toArray(ProfileProperty2.EMPTY_ARRAY));
    }

    // Binds string call sites to a static method of this class.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The target is adapted with asType so that its type equals the requested one.
        // CallSiteCache.site compares it against the (int, long) -> String site type and raises
        // WrongMethodTypeException on a mismatch.
        try {
            return new MutableCallSite(lookup.findStatic(PremiumChecker.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 26, 67), PremiumChecker.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            // The message carries the requested name and type so a linking failure can be traced.
            // CallSiteCache.site wraps this non-Error exception in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.D("", (byte) 26, 68) + name + StringDecoder7.D("", (byte) 26, 68) + type.toString(), exception);
        }
    }

    /**
     * Looks a UUID up against the UUID URL template. UuidUtil turns the UUID into text, and that
     * text is both the player placeholder value and, lowercased, the cache key. Returns null when
     * rate-limited, rejected or out of retries.
     */
    @Nullable
    public static PlayerProfile3 lookupProfile(PluginHolder<?> plugin, UUID uuid, boolean forceLookup) {
        return fetchProfile(plugin, decryptSite8(uuidUrlIndex, uuidUrlKey), UuidUtil.uuidToString(uuid), forceLookup);
    }

    /**
     * Shared by name and UUID lookups. It checks the cache, then the rate limiter unless
     * forceLookup is set, then requests the filled template until a usable status arrives, and
     * finally turns the body into a profile. Null returns are never cached. Status 204 or 404 and
     * non-empty bodies without usable fields cache an empty profile.
     */
    @Nullable
    private static PlayerProfile3 fetchProfile(PluginHolder<?> plugin, String urlTemplate, String playerOrUuid, boolean forceLookup) {
        String cacheKey = playerOrUuid.toLowerCase(Locale.ENGLISH);
        PlayerProfile3 cached = profileCache.getIfPresent(cacheKey);
        // Cache hits skip the rate limiter entirely, so repeated checks of one player do not count
        // toward the limit.
        if (cached != null) return cached;
        // Rate limit: too many lookups in one interval blocks further lookups for a while.
        if (!forceLookup) {
            long now = System.currentTimeMillis();
            // While still within blockDurationMs of the last block, the lookup is refused at once
            // and the counter is not touched. Example: with a 10 000 ms block set at t=50 000, a
            // call at t=58 000 returns null and one at t=61 000 goes on.
            if (now - blockedSince <= blockDurationMs) return null;
            // Starts a fresh counting window once more than resetIntervalMs has passed since the
            // last reset.
            if (now - lastResetTime > resetIntervalMs) {
                failureCount.set(failureReset);
                lastResetTime = now;
            }
            // Every uncached, non-forced lookup counts here, whatever its outcome. Example: with a
            // threshold of 3 and the counter starting at 0, the first two calls go through, and
            // the third reaches 3, blocks and returns null.
            if (failureCount.incrementAndGet() >= failureThreshold) {
                // getAndSet returns the previous warning time and records now in one step. The
                // warning is logged only when more than warningIntervalMs separates them, but the
                // new time is stored either way. Example: with a 60 000 ms interval, hits at 100
                // 000 and 130 000 log once, and the second hit moves the mark to 130 000.
                long previous = lastFailureTime.getAndSet(now);
                if (now - previous > warningIntervalMs) Logger2.warn(decryptSite9(warningIndex & warningIndexMask, warningKey));
                // Opening a block window sends the following calls to the block check above until
                // blockDurationMs has passed.
                blockedSince = now;
                return null;
            }
        }
        // Per-plugin data that fills the URL: the server host supplies the timestamp placeholder
        // and the response verifier supplies the prefix placeholder. Either may be null, in which
        // case a fallback text is put in its place.
        DesStringTable stringTable = plugin.getStringTable();
        ServerHost timestamp = stringTable.getServerHost();
        ResponseVerifier verifier = stringTable.getResponseVerifier();
        int unusedAttempt = spareAttempt;
        // response and responseBody stay null if no attempt reaches the break after the switch.
        HttpResponse response = null;
        String responseBody = null;
        // The URL is rebuilt on each attempt because the attempt number is one of the
        // placeholders.
        for (int attempt = firstAttempt; attempt < attemptLimit; attempt++) {
            // Placeholders are replaced in this order with String.replace, which substitutes every
            // occurrence. Text put in by an earlier replacement is therefore also searched by the
            // later ones.
            String url = urlTemplate
                    .replace(decryptSite15(prefixPlaceholderIndex & prefixPlaceholderIndexMask, prefixPlaceholderKey), verifier != null ? verifier.getPrefixText() : decryptSite16(prefixFallbackIndex, prefixFallbackKey))
                    .replace(decryptSite13(timestampPlaceholderIndex, timestampPlaceholderKey), timestamp != null ? Long.toString(timestamp.getTimestamp()) : decryptSite14(timestampFallbackIndex & timestampFallbackIndexMask, timestampFallbackKey))
                    .replace(decryptSite12(typePlaceholderIndex, typePlaceholderKey), Integer.toString(plugin.getLocalizedMessage().getType().ordinal()))
                    .replace(decryptSite11(playerPlaceholderIndex, playerPlaceholderKey ^ playerPlaceholderKeyMask), playerOrUuid)
                    .replace(decryptSite10(attemptPlaceholderIndex & attemptPlaceholderIndexMask, attemptPlaceholderKey), Integer.toString(attempt));
            // Each attempt waits for its response before the status is examined.
            response = CipherSession.getInstance().get(url);
            switch (response.getStatusCode()) {
                case 200:
                    responseBody = response.getBody();
                    // A 200 whose body equals the rejected-body text ends the lookup with null and
                    // caches nothing. Any other 200 body is kept for parsing after the loop.
                    if (decryptSite17(rejectedBodyIndex & rejectedBodyIndexMask, rejectedBodyKey).equals(responseBody)) return null;
                    break;
                case 204:
                case 404:
                    // 204 and 404 produce an empty profile. It is cached, so the same key is not
                    // requested again until the entry expires.
                    cached = new PlayerProfile3(null, null);
                    break;
                default:
                    // Other statuses move on to the next attempt, and on attempt lastAttempt the
                    // lookup gives up with null. If the loop runs out of attempts instead, cached
                    // and responseBody are both still null afterwards.
                    if (attempt == lastAttempt) return null;
                    continue;
            }
            // Reached only after case 200 or case 204/404, and it ends the retry loop.
            break;
        }
        // cached is still null here only after a 200 or when the loop ran out, because a cache hit
        // returned earlier.
        if (cached == null) {
            if (responseBody != null && !responseBody.isEmpty()) {
                // A cheap bracket test before parsing. A body that fails it is not parsed and is
                // recorded as an empty profile below. For example, an offset of 1 would check the
                // final character.
                if (responseBody.charAt(firstCharIndex) == openingChar && responseBody.charAt(responseBody.length() - lastCharOffset) == closingChar) {
                    JSONObject result = new JSONObject(responseBody);
                    // Full replies carry both a UUID field and a name field. The keys that are
                    // checked and the keys that are read come from separate table entries.
                    if (result.has(decryptSite18(uuidResultIndex, uuidResultKey ^ uuidResultKeyMask)) && result.has(decryptSite19(nameResultIndex, nameResultKey ^ nameResultKeyMask))) {
                        String rawUuid = result.getString(decryptSite20(uuidReadIndex, uuidReadKey ^ uuidReadKeyMask));
                        String playerName = result.getString(decryptSite21(nameReadIndex, nameReadKey));
                        cached = new PlayerProfile3(UuidUtil.parseUuid(rawUuid), playerName);
                    } else if (result.has(decryptSite22(altUuidResultIndex, altUuidResultKey ^ altUuidResultKeyMask))) {
                        String rawUuid = result.getString(decryptSite23(altUuidReadIndex, altUuidReadKey));
                        cached = new PlayerProfile3(UuidUtil.parseUuid(rawUuid), null);
                    }
                }
                // A non-empty body that matched no case still yields an empty profile, which is
                // cached like a 204 or 404.
                if (cached == null) cached = new PlayerProfile3(null, null);
            }
            // An empty or missing body returns null without caching, so the next call asks again.
            if (cached == null) return null;
        }
        // Positive and empty results are stored alike. Concurrent lookups for the same key may
        // each send a request, and the later put replaces the earlier one.
        profileCache.put(cacheKey, cached);
        return cached;
    }

    /**
     * Fills encryptedStrings with Base64 ciphertexts from StringDecoder7 before any string lookup
     * runs. It also derives an 8-byte key from tableSeed and initializes a cipher for decryption
     * in the same way as the per-entry decrypting method. Any throwable, checked or not, leaves
     * through rethrow unchanged, so a failure here aborts class initialization.
     */
    private static void initDecryptTables() {
        try {
            tableSeed = -6100201686076203138L;
            long key = tableSeed ^ 0xd290a6d2989f6dedL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            // Splits the long into 8 bytes, most significant first: shifting left by 8k and then
            // right by 56 isolates byte k. Example: 0x0102030405060708L gives the bytes 01, 02 and
            // so on up to 08.
            for (int k = 1; k < 8; k++) keyBytes[k] = (byte) (key << k * 8 >>> 56);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passCount at 1 only pass 0 runs, so case 0 decides the table contents.
            int passCount = 1;
            for (int pass = 0; pass < passCount; pass++) {
                switch (pass) {
                    case 0:
                        // Slots 0 through 30 are filled here, and a lookup of any other slot would
                        // find null.
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 112, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 112, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 112, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 112, 66);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 112, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 112, 69);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 112, 68);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 112, 65);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 112, 67);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 112, 65);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 112, 68);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 112, 70);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 112, 67);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 112, 70);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 112, 70);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 112, 67);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 112, 66);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 112, 67);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 112, 66);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 112, 68);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 112, 67);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 112, 68);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 112, 69);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 112, 67);
                        encryptedStrings[24] = StringDecoder7.E("", (byte) 112, 69);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 112, 67);
                        encryptedStrings[26] = StringDecoder7.B("", (byte) 112, 66);
                        encryptedStrings[27] = StringDecoder7.C("", (byte) 112, 67);
                        encryptedStrings[28] = StringDecoder7.F("", (byte) 112, 70);
                        encryptedStrings[29] = StringDecoder7.A("", (byte) 112, 65);
                        encryptedStrings[30] = StringDecoder7.E("", (byte) 112, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 112, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 112, 66);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 112, 67);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 112, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 112, 65);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 112, 67);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 112, 66);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 112, 67);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 112, 67);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 112, 67);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 112, 68);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 112, 70);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 112, 66);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 112, 65);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 112, 70);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 112, 66);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 112, 66);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 112, 65);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 112, 66);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 112, 65);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 112, 66);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 112, 66);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 112, 68);
                        encryptedStrings[23] = StringDecoder7.D("", (byte) 112, 68);
                        encryptedStrings[24] = StringDecoder7.C("", (byte) 112, 67);
                        encryptedStrings[25] = StringDecoder7.B("", (byte) 112, 66);
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 112, 69);
                        encryptedStrings[27] = StringDecoder7.E("", (byte) 112, 69);
                        encryptedStrings[28] = StringDecoder7.D("", (byte) 112, 68);
                        encryptedStrings[29] = StringDecoder7.B("", (byte) 112, 66);
                        encryptedStrings[30] = StringDecoder7.B("", (byte) 112, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 112, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 112, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Name counterpart of checkPremiumUuid. It looks the name up through checkPremiumName, forcing
     * the lookup when nameForceLookup is non-zero. It returns nameMissingResult only for a profile
     * without a UUID, and nameDefaultResult otherwise, including when the lookup returned null.
     */
    public static boolean isPremiumName(PluginHolder<?> plugin, String playerName) {
        PlayerProfile3 profile = checkPremiumName(plugin, playerName, nameForceLookup != 0);
        return profile != null && profile.getUniqueId() == null ? (nameMissingResult & 1) != 0 : (nameDefaultResult & 1) != 0;
    }

    /**
     * Sends one request without the cache or the rate limiter that fetchProfile uses. It sets two
     * headers on the session, the first carrying the plugin's localized message text, then fills a
     * format string whose arguments are placed by index: the URL, the player name and a label. The
     * HTTP response is returned as it is, whatever its status.
     */
    public static HttpResponse sendPremiumRequest(PluginHolder<?> plugin, String requestUrl, String playerName, @Nullable String overrideLabel) {
        CipherSession session = CipherSession.getInstance();
        LocalizedMessage msg = plugin.getLocalizedMessage();
        session.setHeader(decryptSite24(firstHeaderIndex, firstHeaderKey ^ firstHeaderKeyMask), msg.getText());
        session.setHeader(decryptSite25(secondHeaderIndex & secondHeaderIndexMask, secondHeaderKey), decryptSite26(secondHeaderValueIndex, secondHeaderValueKey));
        String format = decryptSite27(requestFormatIndex & requestFormatIndexMask, requestFormatKey);
        // formatArgCount must be larger than all three argument indexes, or the assignments below
        // throw ArrayIndexOutOfBoundsException. Slots that are never set stay null and print as
        // null if the format uses them.
        Object[] args = new Object[formatArgCount];
        args[urlArgIndex] = requestUrl;
        args[playerArgIndex] = playerName;
        // A null overrideLabel uses a fixed label text. Otherwise the label is a fixed prefix
        // followed by overrideLabel.
        args[labelArgIndex] = overrideLabel == null ? decryptSite28(missingLabelIndex, missingLabelKey ^ missingLabelKeyMask) : decryptSite29(labelPrefixIndex & labelPrefixIndexMask, labelPrefixKey) + overrideLabel;
        return session.get(String.format(format, args));
    }

    /**
     * Looks a player name up against the name URL template. The name is the placeholder value and,
     * lowercased, the cache key, so lookups that differ only in case share one cache entry.
     */
    @Nullable
    public static PlayerProfile3 checkPremiumName(PluginHolder<?> plugin, String playerName, boolean forceLookup) {
        return fetchProfile(plugin, decryptSite30(nameUrlIndex & nameUrlIndexMask, nameUrlKey), playerName, forceLookup);
    }

    // Decrypts the string at the given index once and caches it; looked up by name from bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with two fixed masks before splitting it into DES key bytes. The
        // index picks the ciphertext and the key decides the bytes used to decrypt it.
        long keyLong = key ^ 0x3cL ^ 0xd290a6d2989f6dedL;
        // Memoized: each slot is decrypted only on its first request. No lock is held, so
        // concurrent first calls may each decrypt the slot.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.D("", (byte) 52, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyLong >>> 56);
            // Same most-significant-first byte split as in initDecryptTables.
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (keyLong << k * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the plaintext as UTF-8. A null
            // ciphertext slot would throw here.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Throws its argument unchanged: the cast to T is erased at run time, so checked exceptions
     * pass through without wrapping. The RuntimeException return type only lets callers write
     * throw rethrow(...), and the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Cell 0, used for initialText. It links the call site on first use and then calls its target
     * with (index, key). Every decryptSiteN follows this pattern with its own cell: decryptSite1
     * to decryptSite30 use cells 2 through 31, and cell 1 holds the bootstrap handle. A
     * LinkageError during linking is stored, so every later call rethrows it instead of retrying.
     */
    private static String decryptSite0(int index, long key) {
        CallSiteCache holder = CallSiteCache.cells.get(0);
        if (holder == null) {
            try {
                // keep retains whichever holder is stored first, so racing threads end up using
                // the same call site.
                holder = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) -> String type. The String cast and the int
            // and long argument types make the call match stringSiteType.
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            // pass rethrows whatever the target threw, checked or not, without wrapping.
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Resolves, once, a static method of this class with the (Lookup, String, MethodType) ->
     * Object shape from bootstrapType, and keeps the handle in cell 1. failure turns reflective
     * exceptions into the matching LinkageError, so later calls rethrow that same error from
     * holder.get().
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache holder = CallSiteCache.cells.get(1);
        if (holder == null) {
            try {
                holder = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PremiumChecker.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                holder = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                holder = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) holder.get();
    }

    /**
     * Parameter list every bootstrap handle must have: a Lookup, a name and the requested
     * MethodType, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type every string call site must have. CallSiteCache.site checks the linked target against
     * it.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; used by parseProfile for the UUID field name.
     */
    private static String decryptSite1(int index, long key) {
        CallSiteCache holder = CallSiteCache.cells.get(2);
        if (holder == null) {
            try {
                holder = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 3; used by parseProfile for the name field.
     */
    private static String decryptSite2(int index, long key) {
        CallSiteCache holder = CallSiteCache.cells.get(3);
        if (holder == null) {
            try {
                holder = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 4; used by parseProfile for the properties array field.
     */
    private static String decryptSite3(int index, long key) {
        CallSiteCache holder = CallSiteCache.cells.get(4);
        if (holder == null) {
            try {
                holder = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 5; used by parseProfile for the first key a property must have.
     */
    private static String decryptSite4(int index, long key) {
        CallSiteCache holder = CallSiteCache.cells.get(5);
        if (holder == null) {
            try {
                holder = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 6; used by parseProfile for the second key a property must have.
     */
    private static String decryptSite5(int index, long key) {
        CallSiteCache holder = CallSiteCache.cells.get(6);
        if (holder == null) {
            try {
                holder = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 7; used by parseProfile for the first property value it reads.
     */
    private static String decryptSite6(int index, long key) {
        CallSiteCache holder = CallSiteCache.cells.get(7);
        if (holder == null) {
            try {
                holder = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 8; used by parseProfile for the second property value it reads.
     */
    private static String decryptSite7(int index, long key) {
        CallSiteCache holder = CallSiteCache.cells.get(8);
        if (holder == null) {
            try {
                holder = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 9; used by lookupProfile for the UUID URL template.
     */
    private static String decryptSite8(int index, long key) {
        CallSiteCache holder = CallSiteCache.cells.get(9);
        if (holder == null) {
            try {
                holder = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 10; used by fetchProfile for the warning logged when the limit is hit.
     */
    private static String decryptSite9(int index, long key) {
        CallSiteCache holder = CallSiteCache.cells.get(10);
        if (holder == null) {
            try {
                holder = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 11; used by fetchProfile for the attempt-number placeholder.
     */
    private static String decryptSite10(int index, long key) {
        CallSiteCache holder = CallSiteCache.cells.get(11);
        if (holder == null) {
            try {
                holder = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 12; used by fetchProfile for the player placeholder.
     */
    private static String decryptSite11(int index, long key) {
        CallSiteCache holder = CallSiteCache.cells.get(12);
        if (holder == null) {
            try {
                holder = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 13; used by fetchProfile for the message-type ordinal placeholder.
     */
    private static String decryptSite12(int index, long key) {
        CallSiteCache holder = CallSiteCache.cells.get(13);
        if (holder == null) {
            try {
                holder = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 14; used by fetchProfile for the timestamp placeholder.
     */
    private static String decryptSite13(int index, long key) {
        CallSiteCache holder = CallSiteCache.cells.get(14);
        if (holder == null) {
            try {
                holder = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 15; used by fetchProfile for the text that replaces the timestamp placeholder when
     * there is no server host.
     */
    private static String decryptSite14(int index, long key) {
        CallSiteCache holder = CallSiteCache.cells.get(15);
        if (holder == null) {
            try {
                holder = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 16; used by fetchProfile for the prefix placeholder.
     */
    private static String decryptSite15(int index, long key) {
        CallSiteCache holder = CallSiteCache.cells.get(16);
        if (holder == null) {
            try {
                holder = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 17; used by fetchProfile for the text that replaces the prefix placeholder when there
     * is no verifier.
     */
    private static String decryptSite16(int index, long key) {
        CallSiteCache holder = CallSiteCache.cells.get(17);
        if (holder == null) {
            try {
                holder = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 18; used by fetchProfile for the body text that rejects a 200 reply.
     */
    private static String decryptSite17(int index, long key) {
        CallSiteCache holder = CallSiteCache.cells.get(18);
        if (holder == null) {
            try {
                holder = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 19; used by fetchProfile for the UUID key checked in a reply.
     */
    private static String decryptSite18(int index, long key) {
        CallSiteCache holder = CallSiteCache.cells.get(19);
        if (holder == null) {
            try {
                holder = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 20; used by fetchProfile for the name key checked in a reply.
     */
    private static String decryptSite19(int index, long key) {
        CallSiteCache holder = CallSiteCache.cells.get(20);
        if (holder == null) {
            try {
                holder = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 21; used by fetchProfile for the UUID key read from a reply.
     */
    private static String decryptSite20(int index, long key) {
        CallSiteCache holder = CallSiteCache.cells.get(21);
        if (holder == null) {
            try {
                holder = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 22; used by fetchProfile for the name key read from a reply.
     */
    private static String decryptSite21(int index, long key) {
        CallSiteCache holder = CallSiteCache.cells.get(22);
        if (holder == null) {
            try {
                holder = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 23; used by fetchProfile for the alternative UUID key checked in a reply.
     */
    private static String decryptSite22(int index, long key) {
        CallSiteCache holder = CallSiteCache.cells.get(23);
        if (holder == null) {
            try {
                holder = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 24; used by fetchProfile for the alternative UUID key read from a reply.
     */
    private static String decryptSite23(int index, long key) {
        CallSiteCache holder = CallSiteCache.cells.get(24);
        if (holder == null) {
            try {
                holder = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 25; used by sendPremiumRequest for the first header name.
     */
    private static String decryptSite24(int index, long key) {
        CallSiteCache holder = CallSiteCache.cells.get(25);
        if (holder == null) {
            try {
                holder = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 26; used by sendPremiumRequest for the second header name.
     */
    private static String decryptSite25(int index, long key) {
        CallSiteCache holder = CallSiteCache.cells.get(26);
        if (holder == null) {
            try {
                holder = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 27; used by sendPremiumRequest for the second header value.
     */
    private static String decryptSite26(int index, long key) {
        CallSiteCache holder = CallSiteCache.cells.get(27);
        if (holder == null) {
            try {
                holder = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 28; used by sendPremiumRequest for the request format string.
     */
    private static String decryptSite27(int index, long key) {
        CallSiteCache holder = CallSiteCache.cells.get(28);
        if (holder == null) {
            try {
                holder = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 29; used by sendPremiumRequest for the label used when overrideLabel is null.
     */
    private static String decryptSite28(int index, long key) {
        CallSiteCache holder = CallSiteCache.cells.get(29);
        if (holder == null) {
            try {
                holder = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 30; used by sendPremiumRequest for the prefix put before overrideLabel.
     */
    private static String decryptSite29(int index, long key) {
        CallSiteCache holder = CallSiteCache.cells.get(30);
        if (holder == null) {
            try {
                holder = CallSiteCache.keep(30, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 31; used by checkPremiumName for the name URL template.
     */
    private static String decryptSite30(int index, long key) {
        CallSiteCache holder = CallSiteCache.cells.get(31);
        if (holder == null) {
            try {
                holder = CallSiteCache.keep(31, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                holder = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) holder.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Holds one linked value or one stored LinkageError per cell, in a 32-slot atomic array shared
     * by all threads. A cell is written only while it is empty and is never changed afterwards.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(32);
        /**
         * Exactly one of the two fields is set: holders are built either with a linked value and a
         * null error, or with a null value and an error.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Publishes a holder only if the cell is still empty, then returns whatever the cell
         * holds, so the first writer wins and the others drop their own result. Example: two
         * threads linking cell 5 at once both call keep; one compareAndSet succeeds, and both
         * return that thread's holder.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows a stored linking error on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Invokes the bootstrap handle with (lookup, name, type) and checks that the result is a
         * CallSite whose target has exactly the requested type. Errors pass through unchanged. Any
         * other throwable, including the ClassCastException and WrongMethodTypeException thrown by
         * these checks, is wrapped in a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                // arguments[2] is the MethodType the caller passed in.
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Counterpart of site for constant values. It requires a bootstrap whose first parameter
         * is a Lookup and which takes at least two parameters, invokes it, and passes the result
         * through an identity handle of the class in arguments[2], which converts it to that type.
         * Errors pass through, and other throwables become a BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError subclass, and returns a
         * LinkageError cause as it is. The later tests override the earlier default: for example,
         * a NoSuchMethodException becomes a NoSuchMethodError, and anything unmatched stays an
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException throwable) {
            if (throwable.getCause() instanceof LinkageError) return (LinkageError) throwable.getCause();
            LinkageError error = new IncompatibleClassChangeError(throwable.getMessage());
            if (throwable instanceof IllegalAccessException) error = new IllegalAccessError(throwable.getMessage());
            if (throwable instanceof NoSuchMethodException) error = new NoSuchMethodError(throwable.getMessage());
            if (throwable instanceof NoSuchFieldException) error = new NoSuchFieldError(throwable.getMessage());
            // Keeps the underlying cause when there is one, and otherwise the reflective exception
            // itself.
            error.initCause(throwable.getCause() == null ? throwable : throwable.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as the outer rethrow, used by the decryptSite methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
