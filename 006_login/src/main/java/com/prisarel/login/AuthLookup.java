/*
 * Resolves account profiles by username or UUID against a remote HTTP endpoint and keeps each
 * outcome, found or not found, in an expiring Caffeine cache keyed by the lowercased lookup value.
 * Unforced lookups first pass a shared, time-windowed request counter that refuses work and starts
 * a cooldown once a threshold is reached. A request fills a URL template with token, timestamp,
 * settings ordinal, value and attempt number, retries on unexpected status codes, and turns the
 * JSON reply into an AccountRecord2. Every key, template and header literal comes through a lazily
 * linked method-handle call site held in a Linkage cell, so the static block must finish first.
 * parseProfile and postProfileRequest are separate helpers that read a full profile JSON and send
 * a formatted request with two headers.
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
 * Looks up account profiles remotely and caches the results.
 */
public class AuthLookup {
    /**
     * isPremiumUuid returns timeKey != 0 directly for any UUID whose version differs from
     * expectedUuidVersion, with no lookup and no cache access.
     */
    private static int timeKey;
    private static long timestampPlaceholderMask;
    private static long formatSeed;
    private static long profileNameKeySeed;
    /**
     * Passed as the index argument of linkedString15 to get the prefix that postProfileRequest
     * puts in front of a non-null query.
     */
    private static int retryBackoffMillis;
    private static int secondFieldMask;
    private static long propertiesKeySeed;
    private static long nameTemplateSeed;
    private static int profileNameKeyIndex;
    private static int missingTimestampIndex;
    private static long nonceSeed;
    private static int profileUuidKeyMask;
    /**
     * Compared with UUID.version(); only UUIDs of this version are looked up remotely by
     * isPremiumUuid.
     */
    private static int expectedUuidVersion;
    /**
     * Length of the positional argument array for the format pattern in postProfileRequest;
     * osIndexName, bodyArgIndex and queryArgIndex must each be below it, or the assignment throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int osArraySize;
    private static long firstHeaderSeed;
    private static int osIndexName;
    private static long missingTimestampSeed;
    private static int noneFlagFalse;
    private static long warningSeed;
    private static long fallbackFieldSeed;
    /**
     * isPremiumName passes forceRefreshFlag != 0 as force, which decides whether its lookups
     * bypass the rate limiter.
     */
    private static int forceRefreshFlag;
    private static int propertiesKeyIndex;
    private static int encodedStringCount;
    /**
     * Starting value of the attempt counter in fetchProfile's request loop; together with
     * maxAttempts and lastAttempt it bounds how many times a status other than 200, 204 or 404 is
     * retried.
     */
    private static int firstAttempt;
    private static int modePlaceholderIndex;
    /**
     * Subtracted from the body length to pick the character compared with closingChar; with an
     * offset of one that would be the last character.
     */
    private static int endOffset;
    private static int fallbackUuidKeyMask;
    private static int uuidTemplateIndex;
    private static long rejectedBodySeed;
    private static long queryPrefixSeed;
    /**
     * Initialized at its declaration, so it already holds its value when the static block runs;
     * parseProfile passes it to linkedString3 together with uuidKeySeed ^ uuidKeyMask.
     */
    private static int uuidKeyIndex = Integer.reverse(0);
    private static long profileUuidKeySeed;
    private static long tokenPlaceholderSeed;
    private static int hostKeyIndex;
    private static long queryPrefixMask;
    private static long firstEntryValueSeed;
    /**
     * Counts unforced remote lookups inside the current window; reset to counterResetValue when
     * the window that began at lastFailureTime expires, and compared with rejectThreshold after
     * every increment.
     */
    private static final AtomicInteger failureCounter;
    private static int missingTokenIndex;
    private static int forceCacheFlag;
    private static long secondHeaderSeed;
    private static int attemptPlaceholderIndex;
    private static int secondFieldIndex;
    private static long firstFieldSeed;
    private static int maxAttempts;
    private static int uncachedResultFlag;
    private static long attemptPlaceholderSeed;
    private static int formatIndex;
    private static long modePlaceholderMask;
    private static int secondHeaderValueIndex;
    private static int fallbackUuidKeyIndex;
    private static int warningIndex;
    private static long hostKeySeed;
    private static int tokenPlaceholderIndex;
    /**
     * Time of the latest refusal by the rate limiter, swapped atomically with getAndSet so
     * concurrent refusals each see one consistent previous value when deciding whether to log a
     * warning.
     */
    private static final AtomicLong lastBlockTime;
    private static long tokenPlaceholderMask;
    private static long uuidKeyMask;
    private static long nameKeySeed;
    /**
     * Window length in milliseconds: once more than this has passed since lastFailureTime, the
     * next unforced lookup resets failureCounter and starts a new window.
     */
    private static long lastSuccessThreshold;
    private static long secondHeaderMask;
    private static int lastAttempt;
    private static int secondEntryValueIndex;
    private static int okFlag;
    private static int profileUuidKeyIndex;
    private static int timestampPlaceholderIndex;
    private static int missingTokenMask;
    private static long secondEntryCheckSeed;
    private static long fallbackFieldMask;
    private static int rejectedBodyIndex;
    private static int attemptPlaceholderMask;
    private static int notFoundFlag;
    private static int fallbackFieldIndex;
    /**
     * Start time of the counting window that failureCounter belongs to; volatile so a reset made
     * by one thread is visible to the others.
     */
    private static volatile long lastFailureTime;
    private static int firstEntryValueIndex;
    private static int valuePlaceholderIndex;
    private static long secondEntryValueMask;
    /**
     * Value failureCounter is set to when a new counting window begins.
     */
    private static int counterResetValue;
    private static long valuePlaceholderSeed;
    private static long secondHeaderValueSeed;
    private static int firstFieldIndex;
    /**
     * fetchProfile parses a 200 body as JSON only when its first character equals openingChar and
     * the character endOffset positions from the end equals closingChar; any other body becomes an
     * empty record.
     */
    private static int openingChar;
    /**
     * Lifetime of profileCache entries, counted in minutes from when each entry is written; reads
     * do not extend it.
     */
    private static long cacheTtlMinutes;
    /**
     * Count at which refusals begin: the lookup whose increment reaches this value is itself
     * refused. With a threshold of 3, for example, the first two unforced calls in a window
     * proceed and the third is turned away.
     */
    private static int rejectThreshold;
    /**
     * Assigned in initEncodedStrings and XORed with a fixed long there to form the DES key for
     * that method's cipher.
     */
    private static long stringKeySeed;
    private static int uuidTemplateMask;
    private static int bodyArgIndex;
    private static int emptyQueryIndex;
    private static long secondEntryValueSeed;
    /**
     * Minimum gap since the previous refusal for a new refusal to log a warning; refusals closer
     * together than this stay silent.
     */
    private static long rejectWindowMillis;
    private static long valuePlaceholderMask;
    private static int emptyQueryMask;
    private static int firstCharIndex;
    private static long firstEntryCheckSeed;
    private static long missingTokenSeed;
    private static long propertiesKeyMask;
    private static int decodedStringCount;
    private static int secondEntryCheckIndex;
    /**
     * Cooldown after a refusal: while the time since lastRateLimitTime is at most this many
     * milliseconds, unforced lookups return null before touching the counter.
     */
    private static long cacheWindowMillis;
    private static int propertyStartIndex;
    private static long firstHeaderMask;
    private static long fallbackUuidKeySeed;
    private static int queryArgIndex;
    private static int firstHeaderIndex;
    private static long formatMask;
    private static long firstEntryValueMask;
    /**
     * Time of the last refusal, read by the cooldown check; volatile so every thread observes the
     * cooldown.
     */
    private static volatile long lastRateLimitTime;
    private static int secondHeaderIndex;
    private static long profileNameKeyMask;
    private static int nameKeyIndex;
    /**
     * Computed once in the static block through the cell 0 call site, after both string tables are
     * allocated and filled.
     */
    private static final String sitePrefix;
    private static long modePlaceholderSeed;
    private static long uuidKeySeed = Long.reverse(4167984683982911174L);
    /**
     * Memo of plaintexts produced by a, one slot per index; a slot stays null until that index is
     * first requested.
     */
    private static String[] decodedStrings;
    private static int firstEntryCheckIndex;
    private static int nameTemplateIndex;
    private static long secondHeaderValueMask;
    private static long timestampPlaceholderSeed;
    /**
     * Base64 ciphertexts filled by initEncodedStrings; a decrypts entry i into decodedStrings[i].
     */
    private static String[] encodedStrings;
    private static int reservedLimit;
    /**
     * Holds every finished lookup result, including empty records for not-found replies, keyed by
     * the lowercase value; null results such as refusals or exhausted retries are never stored, so
     * the next call tries again.
     */
    private static final Cache<String, AccountRecord2> profileCache;
    private static long uuidTemplateSeed;
    private static long secondFieldSeed;
    private static int closingChar;

    static {
        // Long.reverse and Integer.reverse mirror the bit order of their argument, so each field
        // holds the bit-reversed form of the literal; no value in this block reads another field.
        uuidKeyMask = Long.reverse(1441151880758558720L);
        // x >>> n | x << ~n + 1 is a right rotation of x by n, because ~n + 1 equals -n and int
        // shifts use only the low five bits of the count; the trailing & ~0 changes nothing. For
        // example, 8 >>> 1 | 8 << -1 gives 4.
        nameKeyIndex = (524288 >>> 147 | 524288 << ~147 + 1) & ~0;
        nameKeySeed = Long.reverse(3303293555527775942L);
        // The << -n form is the same right rotation written with the negation directly.
        propertiesKeyIndex = 134217728 >>> 58 | 134217728 << -58;
        propertiesKeySeed = Long.reverse(4167984683982911174L);
        propertiesKeyMask = Long.reverse(1441151880758558720L);
        propertyStartIndex = 0 >>> 108 | 0 << -108;
        firstEntryCheckIndex = (24576 >>> 13 | 24576 << ~13 + 1) & ~0;
        firstEntryCheckSeed = Long.reverse(3303293555527775942L);
        secondEntryCheckIndex = Integer.reverse(536870912);
        secondEntryCheckSeed = Long.reverse(3303293555527775942L);
        firstEntryValueIndex = Integer.reverse(-1610612736);
        firstEntryValueSeed = Long.reverse(4167984683982911174L);
        firstEntryValueMask = Long.reverse(1441151880758558720L);
        secondEntryValueIndex = (192 >>> 101 | 192 << ~101 + 1) & ~0;
        secondEntryValueSeed = Long.reverse(4167984683982911174L);
        secondEntryValueMask = Long.reverse(1441151880758558720L);
        firstHeaderIndex = Integer.reverse(-536870912);
        firstHeaderSeed = Long.reverse(4167984683982911174L);
        firstHeaderMask = Long.reverse(1441151880758558720L);
        secondHeaderIndex = Integer.reverse(268435456);
        secondHeaderSeed = Long.reverse(4167984683982911174L);
        secondHeaderMask = Long.reverse(1441151880758558720L);
        secondHeaderValueIndex = (288 >>> 229 | 288 << ~229 + 1) & ~0;
        secondHeaderValueSeed = Long.reverse(4167984683982911174L);
        secondHeaderValueMask = Long.reverse(1441151880758558720L);
        formatIndex = (20480 >>> 43 | 20480 << -43) & ~0;
        formatSeed = Long.reverse(4167984683982911174L);
        formatMask = Long.reverse(1441151880758558720L);
        osArraySize = Integer.reverse(-1073741824);
        osIndexName = 0 >>> 243 | 0 << ~243 + 1;
        bodyArgIndex = 512 >>> 9 | 512 << ~9 + 1;
        queryArgIndex = (32 >>> 132 | 32 << -132) & ~0;
        emptyQueryIndex = Integer.reverse(-805306368);
        emptyQueryMask = -1 >>> 72 | -1 << -72;
        nonceSeed = Long.reverse(3303293555527775942L);
        retryBackoffMillis = Integer.reverse(805306368);
        queryPrefixSeed = Long.reverse(4167984683982911174L);
        queryPrefixMask = Long.reverse(1441151880758558720L);
        forceRefreshFlag = Integer.reverse(0);
        notFoundFlag = Integer.reverse(Integer.MIN_VALUE);
        okFlag = Integer.reverse(0);
        expectedUuidVersion = (256 >>> 70 | 256 << ~70 + 1) & ~0;
        timeKey = 0 >>> 7 | 0 << -7;
        forceCacheFlag = Integer.reverse(0);
        uncachedResultFlag = 16 >>> 196 | 16 << ~196 + 1;
        noneFlagFalse = Integer.reverse(0);
        nameTemplateIndex = Integer.reverse(-1342177280);
        nameTemplateSeed = Long.reverse(3303293555527775942L);
        uuidTemplateIndex = Integer.reverse(1879048192);
        uuidTemplateMask = (-1 >>> 210 | -1 << -210) & ~0;
        uuidTemplateSeed = Long.reverse(3303293555527775942L);
        cacheWindowMillis = Long.reverse(1827335548805578752L);
        lastSuccessThreshold = Long.reverse(1711367858400788480L);
        counterResetValue = 0 >>> 167 | 0 << ~167 + 1;
        rejectThreshold = Integer.reverse(1275068416);
        rejectWindowMillis = Long.reverse(561014812956426240L);
        warningIndex = 3840 >>> 200 | 3840 << -200;
        warningSeed = Long.reverse(3303293555527775942L);
        reservedLimit = (10485760 >>> 117 | 10485760 << -117) & ~0;
        firstAttempt = (0 >>> 81 | 0 << -81) & ~0;
        maxAttempts = (20 >>> 194 | 20 << ~194 + 1) & ~0;
        tokenPlaceholderIndex = (2048 >>> 199 | 2048 << -199) & ~0;
        tokenPlaceholderSeed = Long.reverse(4167984683982911174L);
        tokenPlaceholderMask = Long.reverse(1441151880758558720L);
        missingTokenIndex = Integer.reverse(-2013265920);
        missingTokenMask = (-1 >>> 91 | -1 << ~91 + 1) & ~0;
        missingTokenSeed = Long.reverse(3303293555527775942L);
        timestampPlaceholderIndex = (9 >>> 191 | 9 << ~191 + 1) & ~0;
        timestampPlaceholderSeed = Long.reverse(4167984683982911174L);
        timestampPlaceholderMask = Long.reverse(1441151880758558720L);
        missingTimestampIndex = Integer.reverse(-939524096);
        missingTimestampSeed = Long.reverse(3303293555527775942L);
        modePlaceholderIndex = Integer.reverse(671088640);
        modePlaceholderSeed = Long.reverse(4167984683982911174L);
        modePlaceholderMask = Long.reverse(1441151880758558720L);
        valuePlaceholderIndex = Integer.reverse(-1476395008);
        valuePlaceholderSeed = Long.reverse(4167984683982911174L);
        valuePlaceholderMask = Long.reverse(1441151880758558720L);
        attemptPlaceholderIndex = Integer.reverse(1744830464);
        attemptPlaceholderMask = (-1 >>> 138 | -1 << ~138 + 1) & ~0;
        attemptPlaceholderSeed = Long.reverse(3303293555527775942L);
        rejectedBodyIndex = Integer.reverse(-402653184);
        rejectedBodySeed = Long.reverse(3303293555527775942L);
        lastAttempt = Integer.reverse(536870912);
        firstCharIndex = 0 >>> 190 | 0 << ~190 + 1;
        openingChar = Integer.reverse(-570425344);
        endOffset = Integer.reverse(Integer.MIN_VALUE);
        closingChar = 125 >>> 128 | 125 << -128;
        firstFieldIndex = Integer.reverse(402653184);
        firstFieldSeed = Long.reverse(3303293555527775942L);
        secondFieldIndex = 52428800 >>> 245 | 52428800 << ~245 + 1;
        secondFieldMask = Integer.reverse(-1);
        secondFieldSeed = Long.reverse(3303293555527775942L);
        profileUuidKeyIndex = (-2147483642 >>> 30 | -2147483642 << -30) & ~0;
        profileUuidKeyMask = Integer.reverse(-1);
        profileUuidKeySeed = Long.reverse(3303293555527775942L);
        profileNameKeyIndex = -2147483635 >>> 31 | -2147483635 << ~31 + 1;
        profileNameKeySeed = Long.reverse(4167984683982911174L);
        profileNameKeyMask = Long.reverse(1441151880758558720L);
        fallbackFieldIndex = (28672 >>> 202 | 28672 << -202) & ~0;
        fallbackFieldSeed = Long.reverse(4167984683982911174L);
        fallbackFieldMask = Long.reverse(1441151880758558720L);
        fallbackUuidKeyIndex = Integer.reverse(-1207959552);
        fallbackUuidKeyMask = -1 >>> 245 | -1 << ~245 + 1;
        fallbackUuidKeySeed = Long.reverse(3303293555527775942L);
        decodedStringCount = 126976 >>> 172 | 126976 << ~172 + 1;
        encodedStringCount = 124 >>> 98 | 124 << -98;
        hostKeyIndex = (3932160 >>> 241 | 3932160 << ~241 + 1) & ~0;
        hostKeySeed = Long.reverse(3303293555527775942L);
        cacheTtlMinutes = Long.reverse(5764607523034234880L);
        // Both tables are allocated before initEncodedStrings writes encodedStrings and before
        // anything can reach a, which indexes both; their sizes come from the rotated constants
        // above.
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        initEncodedStrings();
        // Performs the first linked call, so the bootstrap is resolved during class
        // initialization; an exception here stops AuthLookup from initializing at all.
        sitePrefix = linkedString0(hostKeyIndex, hostKeySeed);
        // The counters start at zero and the volatile timestamps default to zero, so the first
        // checks in fetchProfile measure elapsed time from the epoch.
        failureCounter = new AtomicInteger();
        lastBlockTime = new AtomicLong();
        // Built last because cacheTtlMinutes must already be set; each entry expires that many
        // minutes after it is written.
        profileCache = Caffeine.newBuilder().expireAfterWrite(cacheTtlMinutes, TimeUnit.MINUTES).build();
    }

    @Nullable
    public static AccountRecord2 fetchProfile(PlatformPlugin<?> provider, UUID uuid, boolean force) {
        // Formats the UUID with UuidUtils.formatUuid and uses that text both as the template value
        // and, lowercased, as the cache key; the template comes from cell 2 with its index masked
        // by uuidTemplateMask.
        return fetchProfile(provider, linkedString1(uuidTemplateIndex & uuidTemplateMask, uuidTemplateSeed), UuidUtils.formatUuid(uuid), force);
    }

    /**
     * Decides from the resolved record rather than from a network status: a UUID of another
     * version returns timeKey != 0, otherwise the answer depends on whether the lookup produced a
     * record with a null UUID.
     */
    public static boolean isPremiumUuid(PlatformPlugin<?> provider, UUID uuid) {
        boolean premium;
        if (uuid.version() != expectedUuidVersion) {
            premium = timeKey != 0;
        } else {
            // forceCacheFlag != 0 decides whether this lookup skips the rate limiter; a cached
            // answer is returned either way.
            AccountRecord2 resolved = fetchProfile(provider, uuid, forceCacheFlag != 0);
            // The ternary binds looser than &&, so the condition is (resolved != null &&
            // resolved.getUuid() == null); that case yields the low bit of noneFlagFalse, and
            // every other outcome, including a null result from a refusal, yields the low bit of
            // uncachedResultFlag.
            premium = resolved != null && resolved.getUuid() == null ? (noneFlagFalse & 1) != 0 : (uncachedResultFlag & 1) != 0;
        }
        return premium;
    }

    /**
     * Decrypts the encoded string at the given index once and keeps the result.
     */
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's seed with two fixed constants into a 64-bit DES key; the seed only
        // matters on the first call for an index, because later calls return the memoized string
        // regardless of seed.
        long key = seed ^ 0x28L ^ 0xf3a80502342c28a4L;
        // Only a miss builds a cipher; index must be below the lengths of both tables or the array
        // access throws.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Cipher and key factory are created anew on each miss; failure to obtain either
                // is wrapped in a RuntimeException, while later crypto failures propagate as the
                // declared checked exceptions.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (30 + 38), (byte) (10 + 59), (byte) (81 + 2),
                        (byte) (46 + 1), (byte) (53 + 14), (byte) (28 + 38), (byte) (30 + 37), 47, (byte) (44 + 36),
                        (byte) (20 + 55), (byte) (7 + 60), (byte) (55 + 28), (byte) (52 + 1), (byte) (76 + 4), 97,
                        (byte) (22 + 78), (byte) (68 + 32), (byte) (66 + 39), (byte) (45 + 65), (byte) (52 + 51)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (11 + 57), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u04e7\u04f4\u04f3\u04b6\u04f6\u04f2\u04ed\u04f6\u0501\u04f0\u04bd\u04fb\u04ff\u04f8\u04fb\u0501\u04c3\u085e\u084a\u0857\u084f\u0857\u0853\u082e\u083f\u0863\u0846\u0833\u0861\u0834\u0835",
                        (byte) 69, 67));
            }
            // Splits the key into eight bytes, most significant first: byte n is (key << 8n) >>>
            // 56. For a key of 0x0102030405060708 the array is 01 02 03 04 05 06 07 08, which
            // DESKeySpec then reads.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) (int) (key << n * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV array has eight bytes, the DES block size.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8; bad padding or a
            // wrong key throws before the slot is written, so a later call tries the same index
            // again.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    public static boolean isPremiumName(PlatformPlugin<?> provider, String name) {
        // Looks up by name with force taken from forceRefreshFlag; the answer depends only on the
        // returned record, not on why it might be null.
        AccountRecord2 resolved = fetchProfile(provider, name, forceRefreshFlag != 0);
        // As in isPremiumUuid, && groups before ?:, so a record with a null UUID gives the low bit
        // of okFlag and anything else, including null, gives the low bit of notFoundFlag.
        return resolved != null && resolved.getUuid() == null ? (okFlag & 1) != 0 : (notFoundFlag & 1) != 0;
    }

    /**
     * Bootstrap for the linked call sites: resolves a static method of AuthLookup whose name and
     * descriptor it builds at runtime, adapts it to the requested type with asType and wraps it in
     * a MutableCallSite. The name parameter only appears in the error message.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType throws WrongMethodTypeException when the resolved method cannot be adapted to
            // type; Linkage.site additionally checks that the target's type equals the requested
            // one.
            return new MutableCallSite(
                    lookup.findStatic(
                            AuthLookup.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00ff\u0121\u0123\u0103\u0127\u0146\u013e\u0154\u0140\u010f\u014d\u0143\u0151\u014b\u0114\u0139\u015b\u015a\u0152\u0158\u0152\u0127",
                                    (byte) 44, 66), AuthLookup.class.getClassLoader())
                    ).asType(type)
            );
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException carrying the call-site
            // name and type, with the original as cause; since it is not an Error, Linkage.site
            // wraps it in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.D("\u049c\u04a9\u04a8\u046b\u04ab\u04a7\u04a2\u04ab\u04b6\u04a5\u0472\u04b0\u04b4\u04ad\u04b0\u04b6\u0478\u0813\u07ff\u080c\u0804\u080c\u0808\u07e3\u07f4\u0818\u07fb\u07e8\u0816\u07e9\u07ea\u0492",
                    (byte) 44, 68) + name
                    + StringDecoder7.A("\u0111", (byte) 44, 65)
                    + type.toString(), e);
        }
    }

    /**
     * Builds a DES decryptor from stringKeySeed and then fills encodedStrings; any Throwable,
     * checked or not, is rethrown unchanged through rethrow, and during class initialization
     * anything other than an Error surfaces as ExceptionInInitializerError.
     */
    private static void initEncodedStrings() {
        try {
            stringKeySeed = 7165095534974593948L;
            // Unlike a, this key uses no per-call seed, only stringKeySeed XORed with the shared
            // constant.
            long key = stringKeySeed ^ 0xf3a80502342c28a4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (59 + 9), (byte) (29 + 40),
                    (byte) (67 + 16), (byte) (13 + 34), (byte) (36 + 31), (byte) (18 + 48), (byte) (65 + 2),
                    (byte) (7 + 40), (byte) (17 + 63), (byte) (60 + 15), (byte) (34 + 33), (byte) (3 + 80), 53,
                    (byte) (68 + 12), 97, (byte) (37 + 63), (byte) (90 + 10), (byte) (28 + 77), (byte) (81 + 29),
                    (byte) (41 + 62)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (52 + 16),
                    (byte) (53 + 16), 83}, StandardCharsets.UTF_8));
            // Same most-significant-first byte split as in a.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) (int) (key << n * 8 >>> 56);
            }
            // Initializing in decrypt mode throws InvalidKeyException here if the derived key is
            // rejected, before any table entry is written.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Round 0 writes slots 0 through 30 in order, so encodedStringCount must
                        // be at least 31; each value comes from one of the StringDecoder7 methods
                        // with the byte and int arguments shown.
                        encodedStrings[0] = StringDecoder7.F("\u0578\u054f\u0555\u057b\u057b\u0553\u055e\u055c\u057e\u0561\u0544\u054e",
                                (byte) 74, 70);
                        encodedStrings[1] = StringDecoder7.F("\u057e\u057e\u054c\u055f\u057f\u0554\u0584\u0577\u0574\u0559\u0565\u054e",
                                (byte) 74, 70);
                        encodedStrings[2] = StringDecoder7.A("\u016b\u0181\u018d\u0182\u0183\u0185\u0191\u017b\u015c\u0168\u016a\u0172\u016e\u0198\u0172\u0159\u0191\u018e\u018a\u019c\u0171\u019f\u0166\u0167",
                                (byte) 74, 65);
                        encodedStrings[3] = StringDecoder7.C("\u04f8\u0506\u0505\u04c1\u04e3\u050b\u04e6\u04fd\u04ec\u04df\u04de\u04db",
                                (byte) 74, 67);
                        encodedStrings[4] = StringDecoder7.A("\u0156\u0161\u0156\u017c\u014f\u0147\u0183\u0162\u0186\u016d\u018c\u014e\u0195\u014b\u0158\u0159\u017a\u015d\u017e\u017c\u017d\u0169\u0166\u0167",
                                (byte) 74, 65);
                        encodedStrings[5] = StringDecoder7.D("\u04f8\u0506\u0505\u04c1\u04e3\u050b\u04e6\u04fd\u04ec\u04df\u04de\u04db",
                                (byte) 74, 68);
                        encodedStrings[6] = StringDecoder7.E("\u0549\u0554\u0549\u056f\u0542\u053a\u0576\u0555\u0579\u0560\u057f\u0541\u0588\u053e\u054b\u054c\u056d\u0550\u0571\u056f\u0570\u055c\u0559\u055a",
                                (byte) 74, 69);
                        encodedStrings[7] = StringDecoder7.C("\u04de\u04e0\u04e6\u04c1\u04d9\u04ca\u0511\u04cf\u050c\u04d0\u04f5\u050f\u050d\u0511\u0504\u04d7\u0508\u04ee\u04f0\u050a\u0509\u050f\u04e6\u04e7",
                                (byte) 74, 67);
                        encodedStrings[8] = StringDecoder7.E("\u057b\u053b\u054b\u057c\u057e\u0559\u0553\u054e\u0562\u0553\u0542\u0577\u0587\u0576\u0563\u058a\u0565\u057e\u056c\u0586\u055f\u055c\u0559\u055a",
                                (byte) 74, 69);
                        encodedStrings[9] = StringDecoder7.E("\u055f\u055e\u053f\u0560\u054b\u0574\u0561\u057e\u0573\u0576\u0565\u0588\u053d\u0568\u0585\u0565\u0577\u054e\u057a\u057b\u0545\u056a\u0570\u0551\u056b\u0565\u056a\u0565\u0556\u0591\u057c\u059b",
                                (byte) 74, 69);
                        encodedStrings[10] = StringDecoder7.C("\u04e6\u04fb\u04e0\u04cc\u04fb\u04ec\u04d2\u0505\u04fd\u04ff\u0511\u04e7\u04ee\u04ed\u04d4\u0505\u0514\u051e\u04fa\u04db\u04ee\u0520\u0514\u04f0\u04f6\u04ed\u051e\u04e3\u04ff\u04e2\u04dc\u0504\u0521\u0503\u04e9\u04e8\u0507\u050c\u04e4\u050e\u0522\u0524\u0531\u0527\u052c\u04eb\u0507\u0531\u050f\u051e\u052b\u0517\u0530\u052a\u053f\u0541\u053c\u051e\u0525\u0505\u0503\u04ff\u0504\u053a\u0519\u052e\u0507\u0530\u0528\u053a\u0542\u0553\u0543\u0511\u0545\u0551\u050e\u0534\u050c\u0523\u052c\u052d\u055e\u0553\u054e\u0518\u0554\u051d\u052d\u055f\u0534\u0531\u0545\u0542\u0521\u0541\u0558\u0560\u0544\u0525\u0544\u0551\u0543\u0562\u0569\u052d\u0548\u0574\u0572\u054b\u057b\u056f\u0568\u0567\u0557\u0570\u054c\u0559\u0546\u0547",
                                (byte) 74, 67);
                        encodedStrings[11] = StringDecoder7.F("\u057e\u0532\u0540\u055c\u053c\u054c\u054d\u0560\u055a\u057f\u057b\u054e",
                                (byte) 74, 70);
                        encodedStrings[12] = StringDecoder7.A("\u0156\u014d\u0145\u0158\u018e\u0179\u015b\u018e\u018b\u015e\u016e\u015b",
                                (byte) 74, 65);
                        encodedStrings[13] = StringDecoder7.F("\u0559\u056e\u0553\u053f\u056e\u055f\u0545\u0578\u0570\u0572\u0584\u0546\u0548\u0568\u0567\u057f\u058e\u0579\u056e\u0550\u0552\u054c\u0553\u0551\u0584\u0556\u0551\u058f\u0597\u0578\u0592\u055d\u055e\u0590\u0580\u0582\u0559\u0556\u057d\u0591\u05a6\u05a3\u0566\u05aa\u0599\u059f\u0582\u05aa\u0586\u05a5\u05a4\u05ad\u059f\u05af\u0590\u05ac\u05b4\u0576\u058f\u0591\u0597\u0594\u0575\u0577\u05b5\u05ae\u0577\u05a2\u05b2\u0584\u059c\u05c3\u059d\u0584\u05a5\u059a\u059e\u05c8\u058d\u05a1\u05c6\u05ba\u05a5\u05aa\u05c6\u05c7\u05b1\u05d7\u05ab\u05ce\u0599\u0597\u05a3\u05cd\u05d6\u059c",
                                (byte) 74, 70);
                        encodedStrings[14] = StringDecoder7.F("\u0559\u056e\u0553\u053f\u056e\u055f\u0545\u0578\u0570\u0572\u0584\u0546\u0548\u0568\u0567\u057f\u058e\u0579\u056e\u0550\u0552\u054c\u0553\u0551\u0584\u0556\u0551\u058f\u0597\u0578\u0592\u055d\u055e\u0590\u0580\u0582\u0559\u0556\u057d\u0591\u05a6\u05a3\u0566\u0563\u0582\u059e\u059f\u059f\u05aa\u059b\u057f\u05a3\u0592\u058e\u057e\u0595\u0580\u0587\u0579\u0582\u0594\u0589\u05b6\u05b5\u057f\u05ad\u057d\u05a0\u05a0\u0580\u05ba\u05c5\u05b7\u05b8\u05a4\u05a5\u05a8\u0584\u05c5\u059c\u0581\u05be\u05bd\u05bf\u05ae\u05bd\u059e\u05d1\u058f\u05b0\u0593\u05b5\u0599\u05a6\u0594\u05d9",
                                (byte) 74, 70);
                        encodedStrings[15] = StringDecoder7.C("\u04be\u04ca\u050a\u04f9\u0511\u04ca\u04ea\u0507\u0502\u0513\u04e5\u04ea\u0514\u04d1\u04f8\u050c\u04f9\u04f1\u051a\u04da\u04fb\u04d7\u04ed\u04f5\u04ff\u04df\u04fc\u0524\u04f8\u0505\u0529\u04e9\u051e\u0528\u051e\u0521\u04ed\u0527\u052a\u051b\u04e6\u050b\u052f\u0537\u052a\u0518\u052f\u04f7\u050a\u04fd\u050f\u0536\u0541\u04fd\u0530\u0511\u0535\u0500\u04ff\u0500\u0512\u0511\u053e\u0534\u0522\u0529\u054b\u0506\u0542\u053a\u0510\u050b\u052c\u050b\u0550\u051b",
                                (byte) 74, 67);
                        encodedStrings[16] = StringDecoder7.E("\u055e\u0561\u0556\u053e\u053d\u0558\u0575\u057b\u055a\u057c\u0559\u058a\u058c\u058d\u057b\u0584\u0568\u0542\u0551\u0590\u0590\u055c\u0559\u055a",
                                (byte) 74, 69);
                        encodedStrings[17] = StringDecoder7.F("\u057e\u0532\u0540\u055c\u053c\u054c\u054d\u0560\u055a\u057f\u057b\u054e",
                                (byte) 74, 70);
                        encodedStrings[18] = StringDecoder7.B("\u0163\u014c\u0156\u0165\u016e\u0163\u0148\u0189\u0170\u0184\u0197\u0163\u0194\u016f\u0198\u0179\u0165\u0158\u017a\u017b\u0173\u018f\u0166\u0167",
                                (byte) 74, 66);
                        encodedStrings[19] = StringDecoder7.D("\u050b\u04bf\u04cd\u04e9\u04c9\u04d9\u04da\u04ed\u04e7\u050c\u0508\u04db",
                                (byte) 74, 68);
                        encodedStrings[20] = StringDecoder7.A("\u0148\u0187\u016b\u015c\u0190\u0189\u0186\u0152\u016a\u015d\u0183\u016a\u0178\u018d\u0154\u016e\u0174\u0174\u0187\u0193\u0177\u0179\u0166\u0167",
                                (byte) 74, 65);
                        encodedStrings[21] = StringDecoder7.C("\u04dc\u04da\u04d8\u04cc\u04f8\u0502\u04dd\u04ca\u04e8\u04d3\u04e5\u04ea\u04ed\u04ef\u04d2\u0514\u04ef\u04d6\u04d7\u051d\u0511\u050f\u04e6\u04e7",
                                (byte) 74, 67);
                        encodedStrings[22] = StringDecoder7.C("\u04c4\u04ca\u04de\u04e2\u0505\u0500\u0513\u0504\u04c6\u0515\u04f2\u04db",
                                (byte) 74, 67);
                        encodedStrings[23] = StringDecoder7.C("\u04e4\u04d8\u04fc\u04de\u04ee\u04c3\u04cd\u04f1\u0508\u04d2\u04ea\u04db",
                                (byte) 74, 67);
                        encodedStrings[24] = StringDecoder7.A("\u0185\u015c\u0162\u0188\u0188\u0160\u016b\u0169\u018b\u016e\u0151\u015b",
                                (byte) 74, 65);
                        encodedStrings[25] = StringDecoder7.E("\u057e\u057e\u054c\u055f\u057f\u0554\u0584\u0577\u0574\u0559\u0565\u054e",
                                (byte) 74, 69);
                        encodedStrings[26] = StringDecoder7.E("\u0578\u054f\u0555\u057b\u057b\u0553\u055e\u055c\u057e\u0561\u0544\u054e",
                                (byte) 74, 69);
                        encodedStrings[27] = StringDecoder7.E("\u057e\u057e\u054c\u055f\u057f\u0554\u0584\u0577\u0574\u0559\u0565\u054e",
                                (byte) 74, 69);
                        encodedStrings[28] = StringDecoder7.A("\u015f\u018c\u015e\u0160\u0168\u0181\u015f\u0191\u0174\u018a\u014d\u015b",
                                (byte) 74, 65);
                        encodedStrings[29] = StringDecoder7.E("\u0552\u057f\u0551\u0553\u055b\u0574\u0552\u0584\u0567\u057d\u0540\u054e",
                                (byte) 74, 69);
                        encodedStrings[30] = StringDecoder7.A("\u0166\u017b\u0160\u014c\u017b\u016c\u0152\u0185\u017d\u017f\u0191\u0167\u016e\u016d\u0154\u0185\u0194\u019e\u017a\u015b\u016e\u01a0\u0194\u0170\u0176\u016d\u019e\u0163\u017f\u0162\u015c\u0184\u01a1\u0183\u0169\u0168\u0187\u018c\u0164\u018e\u01a2\u01a4\u01b1\u01a7\u01ac\u016b\u0187\u01b1\u018f\u019e\u01ab\u0197\u01b0\u01aa\u01bf\u01c1\u01bc\u019e\u01a5\u0185\u0183\u017f\u0184\u01ba\u0199\u01ae\u0187\u01b0\u01a8\u01ba\u01c2\u01d3\u01c3\u0191\u01c5\u01d1\u018e\u01b4\u018c\u01a3\u01ac\u01ad\u01de\u01d3\u01ce\u0198\u01d4\u019d\u01ad\u01df\u01b4\u01b1\u01c5\u01c2\u01a1\u01c1\u01d8\u01e0\u01c4\u01a5\u01c4\u01d1\u01c3\u01e2\u01e9\u01ad\u01c8\u01f4\u01f2\u01cb\u01fb\u01ef\u01e8\u01e7\u01d7\u01f0\u01cc\u01d9\u01c6\u01c7",
                                (byte) 74, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("\u056c\u0581\u0574\u0582\u055e\u053f\u053e\u0550\u0561\u0589\u0577\u054e",
                                (byte) 74, 69);
                        encodedStrings[1] = StringDecoder7.A("\u014c\u0165\u018b\u0183\u018c\u0179\u014b\u0184\u016d\u018f\u016e\u015b",
                                (byte) 74, 65);
                        encodedStrings[2] = StringDecoder7.E("\u055e\u0574\u0580\u0575\u0576\u0578\u0584\u056e\u054f\u055b\u055d\u0558\u0589\u0589\u0561\u056d\u057d\u0591\u0565\u0588\u0592\u055c\u0559\u055a",
                                (byte) 74, 69);
                        encodedStrings[3] = StringDecoder7.C("\u04d5\u050d\u04e0\u04d8\u04e9\u04ca\u050d\u04d1\u0514\u0500\u04d5\u04db",
                                (byte) 74, 67);
                        encodedStrings[4] = StringDecoder7.F("\u0549\u0554\u0549\u056f\u0542\u053a\u0576\u0555\u0579\u0560\u0582\u0568\u057a\u0581\u056e\u056d\u0589\u058e\u058c\u0585\u0573\u0582\u0559\u055a",
                                (byte) 74, 70);
                        encodedStrings[5] = StringDecoder7.A("\u0159\u014a\u0182\u015a\u0165\u0159\u0169\u0182\u0146\u0188\u018c\u015b",
                                (byte) 74, 65);
                        encodedStrings[6] = StringDecoder7.D("\u04d6\u04e1\u04d6\u04fc\u04cf\u04c7\u0503\u04e2\u0506\u04ed\u050e\u04cf\u04d4\u051a\u0512\u04e5\u050f\u0511\u04fd\u0508\u04fa\u051f\u04e6\u04e7",
                                (byte) 74, 68);
                        encodedStrings[7] = StringDecoder7.A("\u015e\u0160\u0166\u0141\u0159\u014a\u0191\u014f\u018c\u0150\u0172\u0155\u016c\u0179\u016c\u0187\u0185\u0188\u0174\u019a\u015e\u019f\u0166\u0167",
                                (byte) 74, 65);
                        encodedStrings[8] = StringDecoder7.B("\u0188\u0148\u0158\u0189\u018b\u0166\u0160\u015b\u016f\u0160\u014e\u0186\u0198\u018b\u018a\u018e\u0189\u016b\u018a\u0194\u0173\u019f\u0166\u0167",
                                (byte) 74, 66);
                        encodedStrings[9] = StringDecoder7.A("\u016c\u016b\u014c\u016d\u0158\u0181\u016e\u018b\u0180\u0183\u0172\u0195\u014a\u0175\u0192\u0172\u0184\u015b\u0187\u0188\u0152\u016c\u0194\u017b\u015c\u0199\u015f\u0162\u019d\u0183\u0196\u01a8",
                                (byte) 74, 65);
                        encodedStrings[10] = StringDecoder7.F("\u0559\u056e\u0553\u053f\u056e\u055f\u0545\u0578\u0570\u0572\u0584\u055a\u0561\u0560\u0547\u0578\u0587\u0591\u056d\u054e\u0561\u0593\u0587\u0563\u0569\u0560\u0591\u0556\u0572\u0555\u054f\u0577\u0594\u0576\u055c\u055b\u057a\u057f\u0557\u0581\u0595\u0597\u05a4\u059a\u059f\u055e\u057a\u05a4\u0582\u0591\u059e\u058a\u05a3\u059d\u05b2\u05b4\u05af\u0591\u0598\u0578\u0576\u0572\u0577\u05ad\u058c\u05a1\u057a\u05a3\u059b\u05ad\u05b5\u05c6\u05b6\u0584\u05b8\u05c4\u0581\u05a7\u057f\u0596\u059f\u05a0\u05d1\u05c6\u05c1\u058b\u05c7\u0590\u05a0\u05d2\u05a7\u05a4\u05b8\u05b5\u0594\u05b4\u05cb\u05d3\u05b7\u0598\u05b7\u05c4\u05b6\u05d5\u05dc\u05a0\u05ba\u05b8\u05bd\u05aa\u05d6\u05a7\u05b7\u05cc\u05cc\u05cf\u05ec\u05dc\u05c7\u05de\u05b7\u05cc\u05f1\u05d9\u05e7\u05d4\u05e6\u05ca",
                                (byte) 74, 70);
                        encodedStrings[11] = StringDecoder7.D("\u04d5\u04d7\u04c5\u04ca\u04e2\u0506\u04c4\u04df\u04df\u0503\u050c\u04db",
                                (byte) 74, 68);
                        encodedStrings[12] = StringDecoder7.D("\u0506\u0500\u050c\u04f7\u04fa\u04dd\u04e3\u0501\u04e5\u0516\u04f2\u04db",
                                (byte) 74, 68);
                        encodedStrings[13] = StringDecoder7.B("\u0166\u017b\u0160\u014c\u017b\u016c\u0152\u0185\u017d\u017f\u0191\u0153\u0155\u0175\u0174\u018c\u019b\u0186\u017b\u015d\u015f\u0159\u0160\u015e\u0191\u0163\u015e\u019c\u01a4\u0185\u019f\u016a\u016b\u019d\u018d\u018f\u0166\u0163\u018a\u019e\u01b3\u01b0\u0173\u01b7\u01a6\u01ac\u018f\u01b7\u0193\u01b2\u01b1\u01ba\u01ac\u01bc\u019d\u01b9\u01c1\u0183\u019c\u019e\u01a4\u01a1\u0182\u0184\u01c2\u01bb\u0184\u01af\u01bf\u0191\u01a9\u01d0\u01aa\u0191\u01b2\u01a7\u01ab\u01d5\u019a\u01ae\u01d3\u01c7\u01b2\u01b7\u01d3\u01db\u01e3\u019b\u01b0\u01ba\u01a3\u01d5\u01c7\u01a5\u01d5\u01eb\u01a7\u01ac\u01ed\u01ca\u01e2\u01ad\u01cc\u01c0\u01ed\u01e2\u01f4\u01bb",
                                (byte) 74, 66);
                        encodedStrings[14] = StringDecoder7.A("\u0166\u017b\u0160\u014c\u017b\u016c\u0152\u0185\u017d\u017f\u0191\u0153\u0155\u0175\u0174\u018c\u019b\u0186\u017b\u015d\u015f\u0159\u0160\u015e\u0191\u0163\u015e\u019c\u01a4\u0185\u019f\u016a\u016b\u019d\u018d\u018f\u0166\u0163\u018a\u019e\u01b3\u01b0\u0173\u0170\u018f\u01ab\u01ac\u01ac\u01b7\u01a8\u018c\u01b0\u019f\u019b\u018b\u01a2\u018d\u0194\u0186\u018f\u01a1\u0196\u01c3\u01c2\u018c\u01ba\u018a\u01ad\u01ad\u018d\u01c7\u01d2\u01c4\u01c5\u01b1\u01b2\u01b5\u0191\u01d2\u01a9\u018e\u01cb\u01ca\u01cc\u01bb\u01bb\u0199\u01bf\u01da\u01e5\u01c1\u01e5\u01e0\u01b8\u01b7\u01ec\u01a6\u01be\u01c8\u01ef\u01c1\u01ae\u01cc\u01b1\u01ca\u01c9\u01ad\u01bb",
                                (byte) 74, 65);
                        encodedStrings[15] = StringDecoder7.D("\u04be\u04ca\u050a\u04f9\u0511\u04ca\u04ea\u0507\u0502\u0513\u04e5\u04ea\u0514\u04d1\u04f8\u050c\u04f9\u04f1\u051a\u04da\u04fb\u04d7\u04ed\u04f5\u04ff\u04df\u04fc\u0524\u04f8\u0505\u0529\u04e9\u051e\u0528\u051e\u0521\u04ed\u0527\u052a\u051b\u04e6\u050b\u052f\u0537\u052a\u0518\u052f\u04f7\u050a\u04fd\u050f\u0536\u0541\u04fd\u0530\u0511\u0535\u0500\u04ff\u0500\u0512\u0511\u053e\u0534\u0502\u0526\u050c\u0544\u050c\u0522\u0527\u0534\u054c\u0507\u0522\u051b",
                                (byte) 74, 68);
                        encodedStrings[16] = StringDecoder7.E("\u055e\u0561\u0556\u053e\u053d\u0558\u0575\u057b\u055a\u057c\u055c\u0579\u0575\u058c\u0581\u0582\u056f\u056a\u0543\u055b\u055e\u0592\u0559\u055a",
                                (byte) 74, 69);
                        encodedStrings[17] = StringDecoder7.E("\u0535\u0556\u0574\u054d\u0582\u0583\u0570\u0577\u0580\u0568\u055d\u054e",
                                (byte) 74, 69);
                        encodedStrings[18] = StringDecoder7.B("\u0163\u014c\u0156\u0165\u016e\u0163\u0148\u0189\u0170\u0184\u0197\u0176\u0194\u0151\u016b\u0197\u0185\u017d\u0191\u0177\u015b\u019f\u0166\u0167",
                                (byte) 74, 66);
                        encodedStrings[19] = StringDecoder7.B("\u0162\u014a\u016c\u0181\u018c\u0172\u017d\u0151\u0153\u014c\u018c\u015b",
                                (byte) 74, 66);
                        encodedStrings[20] = StringDecoder7.D("\u04c8\u0507\u04eb\u04dc\u0510\u0509\u0506\u04d2\u04ea\u04dd\u0502\u0515\u04e5\u04f4\u04fa\u04f1\u04ef\u0505\u04f8\u050f\u04f3\u04e9\u04e6\u04e7",
                                (byte) 74, 68);
                        encodedStrings[21] = StringDecoder7.B("\u015c\u015a\u0158\u014c\u0178\u0182\u015d\u014a\u0168\u0153\u0163\u018c\u0162\u0152\u0152\u0175\u018a\u0159\u018d\u0170\u019d\u018e\u018f\u018d\u0195\u0196\u0197\u01a5\u0178\u0174\u0198\u0189",
                                (byte) 74, 66);
                        encodedStrings[22] = StringDecoder7.B("\u017c\u017c\u016e\u0149\u016b\u018c\u017f\u0191\u0188\u0193\u017f\u0196\u0174\u018c\u0165\u018f\u0168\u016f\u017b\u0155\u0171\u0179\u0166\u0167",
                                (byte) 74, 66);
                        encodedStrings[23] = StringDecoder7.F("\u0580\u0540\u0560\u0540\u0552\u0561\u055b\u057d\u055b\u055b\u0556\u0547\u0575\u0557\u054d\u054d\u0564\u054b\u0560\u0562\u057e\u056c\u0559\u055a",
                                (byte) 74, 70);
                        encodedStrings[24] = StringDecoder7.E("\u0579\u057d\u056b\u0581\u0584\u0565\u0561\u057e\u0567\u0580\u0587\u054e",
                                (byte) 74, 69);
                        encodedStrings[25] = StringDecoder7.D("\u04e7\u04d7\u04dc\u04e4\u04d8\u04c9\u04fa\u0513\u050d\u04e5\u04e6\u04db",
                                (byte) 74, 68);
                        encodedStrings[26] = StringDecoder7.C("\u04dc\u04c7\u04e2\u04e2\u04e5\u04e1\u04e7\u04f4\u04df\u04f4\u04d1\u04db",
                                (byte) 74, 67);
                        encodedStrings[27] = StringDecoder7.C("\u04e5\u04c8\u04f8\u04f8\u04e0\u04ef\u04ce\u04e4\u04ff\u0503\u04e8\u04df\u04f8\u04e7\u0518\u04f1\u050a\u04d9\u04fa\u04eb\u04e9\u04f9\u04e6\u04e7",
                                (byte) 74, 67);
                        encodedStrings[28] = StringDecoder7.C("\u04be\u04de\u04da\u04fb\u04ce\u0503\u04fc\u04ee\u04f5\u04f4\u050c\u04db",
                                (byte) 74, 67);
                        encodedStrings[29] = StringDecoder7.D("\u04e2\u04e7\u050d\u0509\u0505\u04e0\u050a\u04d3\u0504\u04d2\u050c\u04db",
                                (byte) 74, 68);
                        encodedStrings[30] = StringDecoder7.D("\u04e6\u04fb\u04e0\u04cc\u04fb\u04ec\u04d2\u0505\u04fd\u04ff\u0511\u04e7\u04ee\u04ed\u04d4\u0505\u0514\u051e\u04fa\u04db\u04ee\u0520\u0514\u04f0\u04f6\u04ed\u051e\u04e3\u04ff\u04e2\u04dc\u0504\u0521\u0503\u04e9\u04e8\u0507\u050c\u04e4\u050e\u0522\u0524\u0531\u0527\u052c\u04eb\u0507\u0531\u050f\u051e\u052b\u0517\u0530\u052a\u053f\u0541\u053c\u051e\u0525\u0505\u0503\u04ff\u0504\u053a\u0519\u052e\u0507\u0530\u0528\u053a\u0542\u0553\u0543\u0511\u0545\u0551\u050e\u0534\u050c\u0523\u052c\u052d\u055e\u0553\u054e\u0518\u0554\u051d\u052d\u055f\u0534\u0531\u0545\u0542\u0521\u0541\u0558\u0560\u0544\u0525\u0544\u0551\u0543\u0562\u0569\u052d\u0547\u055f\u0556\u0579\u0569\u0544\u056c\u053a\u0547\u057d\u056a\u0561\u057e\u0535\u0552\u0585\u0580\u0541\u0544\u0589\u058a\u0575",
                                (byte) 74, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("\u0180\u018b\u017d\u017b\u015c\u0161\u018d\u0153\u0174\u0162\u0184\u0156\u018a\u0192\u0197\u0193\u0184\u019d\u0167\u0156\u0193\u018f\u0166\u0167",
                                (byte) 74, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("\u04da\u04fa\u050b\u0502\u04eb\u0510\u04e2\u04e8\u0503\u04ec\u04de\u04ef\u050d\u0515\u0518\u04eb\u050f\u04fc\u050a\u0515\u04da\u04e9\u04e6\u04e7",
                                (byte) 74, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions pass without a throws clause; the leading throw
            // tells the compiler this path never completes normally.
            throw rethrow(thrown);
        }
    }

    @Nullable
    public static AccountRecord2 fetchProfile(PlatformPlugin<?> provider, String username, boolean force) {
        // Name lookups use the template from cell 3; the username is the template value and,
        // lowercased with Locale.ENGLISH, the cache key.
        return fetchProfile(provider, linkedString2(nameTemplateIndex, nameTemplateSeed), username, force);
    }

    /**
     * Builds a record from the UUID, the name and at most one property pair. The loop stops at the
     * first entry that has both keys, and a missing or empty properties array gives
     * StringPair2.EMPTY's array contents.
     */
    public static AccountRecord2 parseProfile(String responseBody) {
        // The reply must be a JSON object; the UUID, name and properties keys all come from linked
        // calls that receive the index and the seed XORed with its mask.
        JSONObject payload = new JSONObject(responseBody);
        UUID uuid = UuidUtils.parseUuid(payload.getString(linkedString3(uuidKeyIndex, uuidKeySeed ^ uuidKeyMask)));
        String name = payload.getString(linkedString4(nameKeyIndex, nameKeySeed));
        JSONArray properties = payload.getJSONArray(linkedString5(propertiesKeyIndex, propertiesKeySeed ^ propertiesKeyMask));
        List<StringPair2> values = new ArrayList<>();

        // Scans properties from propertyStartIndex; an entry qualifies only when it has both check
        // keys, and its two values are then read under two further keys.
        for (int index = propertyStartIndex; index < properties.length(); index++) {
            JSONObject entry = properties.getJSONObject(index);
            if (entry.has(linkedString6(firstEntryCheckIndex, firstEntryCheckSeed)) && entry.has(linkedString7(secondEntryCheckIndex, secondEntryCheckSeed))) {
                values.add(new StringPair2(entry.getString(linkedString8(firstEntryValueIndex, firstEntryValueSeed ^ firstEntryValueMask)),
                        entry.getString(linkedString9(secondEntryValueIndex, secondEntryValueSeed ^ secondEntryValueMask))));
                break;
            }
        }

        // Passing StringPair2.EMPTY as the typed sample makes toArray return a StringPair2 array
        // rather than Object[].
        return new AccountRecord2(uuid, name, values.toArray(StringPair2.EMPTY));
    }

    /**
     * Sends one request built from a format pattern and two headers and returns the response
     * object; unlike fetchProfile it neither caches nor rate-limits.
     */
    public static EncryptedMessage postProfileRequest(PlatformPlugin<?> provider, String username, String body, @Nullable String query) {
        ClassBuilder writer = ClassBuilder.newBuilder();
        // The first header's value is the current session state's name, read once per call.
        SessionState state = provider.getSessionState();
        writer.setHeader(linkedString10(firstHeaderIndex, firstHeaderSeed ^ firstHeaderMask), state.getName());
        writer.setHeader(linkedString11(secondHeaderIndex, secondHeaderSeed ^ secondHeaderMask),
                linkedString12(secondHeaderValueIndex, secondHeaderValueSeed ^ secondHeaderValueMask));
        String host = linkedString13(formatIndex, formatSeed ^ formatMask);
        // Positional arguments for String.format: username, body and query go to their configured
        // slots, and any slot left unset stays null, which %s would print as null.
        Object[] formatIds = new Object[osArraySize];
        formatIds[osIndexName] = username;
        formatIds[bodyArgIndex] = body;
        // A null query is replaced by a fixed linked string and a non-null one is prefixed with
        // another, so the query slot always receives a string.
        formatIds[queryArgIndex] = query == null ? linkedString14(emptyQueryIndex & emptyQueryMask, nonceSeed)
                : linkedString15(retryBackoffMillis, queryPrefixSeed ^ queryPrefixMask) + query;
        // The Object[] is passed as the varargs array itself, so each element becomes one format
        // argument.
        return writer.execute(String.format(host, formatIds));
    }

    /**
     * Shared path for both public lookups: cache first, then the rate limiter for unforced calls,
     * then up to maxAttempts remote requests, then parsing. Null means no answer this time and is
     * not cached; an AccountRecord2 with null fields means not found and is cached like any other
     * result.
     */
    @Nullable
    private static AccountRecord2 fetchProfile(PlatformPlugin<?> provider, String template, String value, boolean force) {
        // Locale.ENGLISH makes lowercasing independent of the default locale, so one name always
        // maps to one key; UUID strings and names share a single key space.
        String cacheKey = value.toLowerCase(Locale.ENGLISH);
        AccountRecord2 entry = profileCache.getIfPresent(cacheKey);
        // A cached result is returned even when force is true, so forcing only skips throttling,
        // never the cache.
        if (entry != null) {
            return entry;
        }

        // Unforced lookups are throttled after too many requests in a short time
        if (!force) {
            long now = System.currentTimeMillis();
            // Cooldown: within cacheWindowMillis of the last refusal, every unforced lookup
            // returns null without being counted.
            if (now - lastRateLimitTime <= cacheWindowMillis) {
                return null;
            }

            // Starts a new counting window once the old one is older than lastSuccessThreshold;
            // with a 1000 ms window, a call at 5200 after a window begun at 4000 resets the count
            // to counterResetValue and moves the start to 5200.
            if (now - lastFailureTime > lastSuccessThreshold) {
                failureCounter.set(counterResetValue);
                lastFailureTime = now;
            }

            // The increment comes before the comparison, so the call that brings the count to
            // rejectThreshold is refused; calls that proceed are counted whether or not their
            // request later succeeds.
            if (failureCounter.incrementAndGet() >= rejectThreshold) {
                // getAndSet records this refusal and returns the previous one; the warning is
                // logged only when that previous refusal lies more than rejectWindowMillis in the
                // past.
                if (now - lastBlockTime.getAndSet(now) > rejectWindowMillis) {
                    ErrorLogger.warn(linkedString16(warningIndex, warningSeed));
                }
                // Setting lastRateLimitTime starts the cooldown checked above.
                lastRateLimitTime = now;
                return null;
            }
        }

        // The session and token pair may each be null; a linked fallback string is then
        // substituted into the template in their place.
        AuthClient authClient = provider.getFileCache();
        Session session = authClient.getSession();
        HashVerifier tokenPair = authClient.getTokenPair();
        int reservedLimit = AuthLookup.reservedLimit;
        String body = null;
        // Only statuses other than 200, 204 and 404 advance attempt; the loop ends when a handled
        // status breaks out, when attempt equals lastAttempt, or when attempt reaches maxAttempts.
        int attempt = firstAttempt;
        while (attempt < maxAttempts) {
            // Each placeholder is swapped with String.replace, which replaces every occurrence:
            // token prefix, session timestamp, settings ordinal, the lookup value, then the
            // current attempt number.
            EncryptedMessage request = ClassBuilder.newBuilder().execute(
                    template.replace(linkedString22(tokenPlaceholderIndex, tokenPlaceholderSeed ^ tokenPlaceholderMask),
                                    tokenPair != null ? tokenPair.getPrefix() : linkedString23(missingTokenIndex & missingTokenMask, missingTokenSeed))
                            .replace(linkedString20(timestampPlaceholderIndex, timestampPlaceholderSeed ^ timestampPlaceholderMask),
                                    session != null ? Long.toString(session.getTimestamp()) : linkedString21(missingTimestampIndex, missingTimestampSeed))
                            .replace(linkedString19(modePlaceholderIndex, modePlaceholderSeed ^ modePlaceholderMask),
                                    Integer.toString(provider.getSessionState().getSettings().ordinal()))
                            .replace(linkedString18(valuePlaceholderIndex, valuePlaceholderSeed ^ valuePlaceholderMask), value)
                            .replace(linkedString17(attemptPlaceholderIndex & attemptPlaceholderMask, attemptPlaceholderSeed), Integer.toString(attempt))
            );

            // The code returned by getMode() selects among a successful body, a not-found reply
            // and a retry.
            switch (request.getMode()) {
                case 200: {
                    String data = request.dataAsString();
                    // A 200 reply whose body equals a fixed linked string is handled as a refusal
                    // and returns null without caching.
                    if (linkedString24(rejectedBodyIndex, rejectedBodySeed).equals(data)) {
                        return null;
                    }
                    body = data;
                    break;
                }
                // 204 and 404 both mean no such profile: an AccountRecord2 with null fields is
                // created here, cached below and returned.
                case 204:
                case 404:
                    entry = new AccountRecord2(null, null);
                    break;
                default:
                    // Any other status retries with attempt + 1 unless this was lastAttempt, in
                    // which case null is returned and nothing is cached.
                    if (attempt == lastAttempt) {
                        return null;
                    }
                    attempt++;
                    continue;
            }
            // Reached after a handled status; leaves the while loop that continue would otherwise
            // repeat.
            break;
        }

        // entry is still null here only after an accepted 200 or after the loop ran out of
        // attempts, in which case body is null.
        if (entry == null) {
            // An empty or missing body skips parsing and returns null below, while a non-empty one
            // ends in some record unless JSON parsing throws.
            if (body != null && !body.isEmpty()) {
                // Framing check before parsing: a body that fails it becomes an empty record
                // without reaching the JSON parser.
                if (body.charAt(firstCharIndex) == openingChar && body.charAt(body.length() - endOffset) == closingChar) {
                    JSONObject payload = new JSONObject(body);
                    // A reply with both primary fields gives UUID and profile name; otherwise the
                    // fallback field, if present, gives a record with only the UUID.
                    if (payload.has(linkedString25(firstFieldIndex, firstFieldSeed))
                            && payload.has(linkedString26(secondFieldIndex & secondFieldMask, secondFieldSeed))) {
                        String uuid = payload.getString(linkedString27(profileUuidKeyIndex & profileUuidKeyMask, profileUuidKeySeed));
                        String profileName = payload.getString(linkedString28(profileNameKeyIndex, profileNameKeySeed ^ profileNameKeyMask));
                        entry = new AccountRecord2(UuidUtils.parseUuid(uuid), profileName);
                    } else if (payload.has(linkedString29(fallbackFieldIndex, fallbackFieldSeed ^ fallbackFieldMask))) {
                        String uuid = payload.getString(linkedString30(fallbackUuidKeyIndex & fallbackUuidKeyMask, fallbackUuidKeySeed));
                        entry = new AccountRecord2(UuidUtils.parseUuid(uuid), null);
                    }
                }
                // Bodies that fail framing or match neither shape are recorded as not found and
                // cached.
                if (entry == null) {
                    entry = new AccountRecord2(null, null);
                }
            }
            // Only possible when body was null or empty.
            if (entry == null) {
                return null;
            }
        }

        // Reached only with a non-null entry; concurrent misses for the same key may both fetch,
        // and the later put replaces the earlier one.
        profileCache.put(cacheKey, entry);
        return entry;
    }

    /**
     * Throws its argument unchanged; T is inferred as RuntimeException at the call site, so
     * checked exceptions escape undeclared. The RuntimeException return type lets callers write
     * throw rethrow(x) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Resolves cell 0 on first use: the bootstrap handle is invoked with this class's lookup, a
     * call-site name and the (int, long) -> String type, and the call site, or the LinkageError
     * from linking, is kept in the cell. Later calls reuse it, and a stored error is thrown again
     * on each call.
     */
    private static String linkedString0(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the exact static shape int, long -> String, which the String
            // cast and argument types provide to match siteType(); any other shape throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Throwables from the target pass through unchanged via Linkage.pass, checked ones
            // included.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves c as a method handle once and keeps it in cell 1; reflective failures are converted
     * to a matching LinkageError by Linkage.failure and cached just like a success.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AuthLookup.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // get() throws the cached error if resolution failed, so every linked call reports that
        // same error.
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the signature of c: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every call site must have, (int, long) -> String; Linkage.site rejects a site whose
     * target type differs.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2, the request template for fetchProfile by UUID; same lazy link and invoke pattern as
     * linkedString0.
     */
    private static String linkedString1(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3, the request template for lookups by name.
     */
    private static String linkedString2(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4; parseProfile reads the UUID key through it.
     */
    private static String linkedString3(int index, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5; parseProfile reads the name key through it.
     */
    private static String linkedString4(int index, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6; parseProfile reads the properties array key through it.
     */
    private static String linkedString5(int index, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7; first key a property entry must have to qualify.
     */
    private static String linkedString6(int index, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8; second key a property entry must have.
     */
    private static String linkedString7(int index, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9; key of the first value copied into a StringPair2.
     */
    private static String linkedString8(int index, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10; key of the second StringPair2 value.
     */
    private static String linkedString9(int index, long seed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11; name of the first header set in postProfileRequest.
     */
    private static String linkedString10(int index, long seed) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12; name of the second header.
     */
    private static String linkedString11(int index, long seed) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13; value of the second header.
     */
    private static String linkedString12(int index, long seed) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14; the pattern postProfileRequest hands to String.format.
     */
    private static String linkedString13(int index, long seed) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15; text placed in the query slot when no query is given.
     */
    private static String linkedString14(int index, long seed) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16; prefix put before a non-null query.
     */
    private static String linkedString15(int index, long seed) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17; message logged by fetchProfile on a refusal that follows a gap longer than
     * rejectWindowMillis.
     */
    private static String linkedString16(int index, long seed) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18; placeholder replaced by the attempt number.
     */
    private static String linkedString17(int index, long seed) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 19; placeholder replaced by the lookup value.
     */
    private static String linkedString18(int index, long seed) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20; placeholder replaced by the settings ordinal.
     */
    private static String linkedString19(int index, long seed) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21; placeholder replaced by the session timestamp.
     */
    private static String linkedString20(int index, long seed) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 22; text used when there is no session.
     */
    private static String linkedString21(int index, long seed) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 23; placeholder replaced by the token prefix.
     */
    private static String linkedString22(int index, long seed) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 24; text used when there is no token pair.
     */
    private static String linkedString23(int index, long seed) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 25; 200 body that is handled as a refusal.
     */
    private static String linkedString24(int index, long seed) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 26; first field a reply needs for a record with UUID and name.
     */
    private static String linkedString25(int index, long seed) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 27; second field needed for that full record.
     */
    private static String linkedString26(int index, long seed) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 28; key holding the UUID in a full record.
     */
    private static String linkedString27(int index, long seed) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 29; key holding the profile name.
     */
    private static String linkedString28(int index, long seed) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 30; field that marks the UUID-only reply shape.
     */
    private static String linkedString29(int index, long seed) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 31; key holding the UUID in that reply shape.
     */
    private static String linkedString30(int index, long seed) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Lazily linked call sites and handles, one cell per site.
     */
    private static final class Linkage {
        /**
         * Thirty-two cells: cell 0 and cells 2 to 31 hold the call sites for linkedString0 to
         * linkedString30, and cell 1 holds the bootstrap handle. Each cell is written at most
         * once.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(32);
        /**
         * The linked object; meaningful only when error is null.
         */
        final Object value;
        /**
         * Failure recorded in place of a value, so a failed link is not attempted again.
         */
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first Linkage stored for a cell; a thread that lost the
            // race gets the winner back from cells.get, so all callers share one call site.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the same stored LinkageError instance on every call after a failed link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals arguments[2], the requested type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // A ClassCastException or WrongMethodTypeException from the checks, like any other
                // non-Error throwable, becomes a BootstrapMethodError, which the linked-call
                // wrappers catch as LinkageError and store.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Variant of site for bootstraps that produce a value: requires at least two parameters
         * with Lookup first, calls the bootstrap and passes its result through an identity handle
         * for the class in arguments[2], which casts or unboxes it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError: a LinkageError cause is returned as is;
         * otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException pick
         * their matching errors, and anything else becomes IncompatibleClassChangeError.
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
            // The cause points at the underlying cause when one exists, otherwise at the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same undeclared rethrow as AuthLookup.rethrow, used by the linked-call wrappers to pass
         * target exceptions through unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
