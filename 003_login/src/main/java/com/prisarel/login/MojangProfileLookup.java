/*
 * Resolves player profiles by name or UUID over HTTP and answers whether a player has one, using
 * an expiring cache shared by both kinds of lookup, a fixed-window request throttle, retries and
 * JSON parsing of the reply. Every URL template, JSON key, header and log text is a Base64
 * DES-encrypted entry that a() decrypts lazily. linkedString reaches a() through a call site it
 * links once per cell and keeps in CallSiteLinkage. The static initializer must finish first: it
 * sets the numeric fields, allocates both string tables, fills encrypted through loadEncrypted,
 * and then creates the counters and the cache. request is a separate helper that sets two headers
 * on the shared HttpClient and sends a formatted GET.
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

public class MojangProfileLookup {
    /**
     * Most fields below come in groups of an Index, a Key and sometimes a Mask. They are passed to
     * linkedString, where the index picks an encrypted entry and the key, often XORed with its
     * mask first, gives the DES key that a() derives. Changing one member of a group breaks
     * decryption of that string.
     */
    private static int nameDefaultResult;
    private static long namePlaceholderKeyMask;
    private static int nameLookupBypass;
    private static int rateLimitWarningIndex;
    private static long pairSecondKeyMask;
    private static long pairSecondCheckKeyMask;
    private static int secondArgSlot;
    private static int statePlaceholderIndex;
    private static int namePlaceholderIndex;
    private static int formatArgCount;
    private static long idCheckKey;
    private static long nameCheckKeyMask;
    private static long failurePrefixKey;
    private static int uuidUrlIndex;
    private static int secondHeaderValueIndex;
    private static int ordinalPlaceholderIndex;
    private static int pairSecondCheckIndex;
    private static int rateLimitedPrefixIndex;
    private static int rateLimitedArgCount;
    private static long emptySuffixKeyMask;
    private static int pairFirstCheckIndex;
    private static long keySeed;
    private static int rateLimitedSuffixIndex;
    private static int requestFormatIndexMask;
    private static long noResponseMiddleKeyMask;
    private static int pairFirstIndex;
    private static int firstHeaderIndex;
    private static long idFieldKey;
    private static int noResponseSuffixIndexMask;
    private static int openingChar;
    private static int nameFieldIndexMask;
    private static long timestampPlaceholderKey;
    private static int uuidEmptyResult;
    private static long stateFallbackKey;
    private static int timestampFallbackIndex;
    private static long noResponseSuffixKey;
    private static int failureSuffixIndex;
    private static int rateLimitedPrefixIndexMask;
    private static long uuidUrlKey;
    private static int wrongVersionResult;
    private static long nameValueKey;
    private static long altIdCheckKey;
    private static long firstHeaderKey;
    private static int altIdValueIndex;
    private static int decryptedCount;
    private static long noResponseMiddleKey;
    private static int entriesStart;
    private static long failureMiddleKeyMask;
    private static long idValueKey;
    private static int uuidLookupBypass;
    private static long pairSecondKey;
    private static int failureArgCount;
    private static int nameUrlIndex;
    private static long rateLimitedMiddleKey;
    private static long idFieldKeyMask;
    private static int idFieldIndex = (0 >>> 22 | 0 << ~22 + 1) & ~0;
    private static long entriesFieldKeyMask;
    private static int idValueIndex;
    private static long pairFirstCheckKeyMask;
    private static int uuidDefaultResult;
    private static long statePlaceholderKey;
    private static int emptyPairCount;
    private static int attemptPlaceholderIndex;
    private static long namePlaceholderKey;
    /**
     * Start time in milliseconds of the current throttle window; lookup resets it together with
     * requestCounter once the window has passed.
     */
    private static volatile long windowStart;
    private static long rateLimitedSuffixKeyMask;
    private static int otherSourceResult;
    /**
     * Decrypted strings by table index, filled lazily by a(); a null slot means not yet decrypted.
     */
    private static String[] decrypted;
    /**
     * Time of the most recent throttled refusal; lookup swaps it on every refusal to decide
     * whether to log a warning.
     */
    private static final AtomicLong lastWarning;
    private static int counterReset;
    private static int maxRequestsPerWindow;
    private static int pairSecondIndex;
    private static int noResponseStatus;
    private static long nullBodyKeyMask;
    private static int entriesFieldIndex;
    private static long requestFormatKey;
    private static int nameCheckIndex;
    private static int nameValueIndex;
    private static long rateLimitedPrefixKey;
    private static int suffixPrefixIndex;
    private static long rateLimitWarningKey;
    private static long suffixPrefixKeyMask;
    private static int requestFormatIndex;
    private static int noResponseArgCount;
    private static long uuidUrlKeyMask;
    private static long nullBodyKey;
    private static int secondHeaderValueIndexMask;
    private static long firstHeaderKeyMask;
    private static int emptySuffixIndex;
    private static int timestampPlaceholderIndex;
    private static long secondHeaderValueKey;
    private static int rateLimitedMiddleIndex;
    private static int noResponsePrefixIndex;
    private static long secondHeaderKey;
    private static long nameFieldKey;
    private static int secondHeaderIndex;
    private static int firstAttempt;
    private static int encryptedCount;
    private static int nullBodyIndex;
    private static long altIdValueKey;
    private static long cooldownMillis;
    private static long pairFirstCheckKey;
    private static int lastCharOffset;
    private static int expectedUuidVersion;
    private static long pairFirstKeyMask;
    private static int idValueIndexMask;
    private static int constantSlot;
    private static int firstCharIndex;
    private static long emptySuffixKey;
    /**
     * Time of the last refusal; unbypassed lookups within cooldownMillis of it return null at
     * once.
     */
    private static volatile long throttledAt;
    private static long failureSuffixKeyMask;
    private static int noResponseMiddleIndex;
    private static int failurePrefixIndex;
    private static long attemptPlaceholderKey;
    private static int ordinalPlaceholderIndexMask;
    /**
     * Base64 ciphertexts by table index, written once by loadEncrypted during class
     * initialization.
     */
    private static String[] encrypted;
    private static long rateLimitedSuffixKey;
    private static int rateLimitWarningArgCount;
    private static long failureMiddleKey;
    private static int nameUrlIndexMask;
    private static int attemptBase;
    private static long pairFirstKey;
    private static int nameEmptyResult;
    private static int noResponseSuffixIndex;
    private static long windowMillis;
    private static long noResponsePrefixKey;
    private static int suffixSlot;
    private static long entriesFieldKey;
    private static int statePlaceholderIndexMask;
    private static long pairSecondCheckKey;
    private static int nameFieldIndex;
    private static int firstArgSlot;
    private static long nameValueKeyMask;
    private static long noResponsePrefixKeyMask;
    private static long failurePrefixKeyMask;
    /**
     * Requests counted in the current throttle window; it is incremented before the limit is
     * compared.
     */
    private static final AtomicInteger requestCounter;
    private static long nameUrlKey;
    private static long suffixPrefixKey;
    private static long nameCheckKey;
    private static int altIdCheckIndexMask;
    private static int idCheckIndexMask;
    /**
     * Maps the lowercased lookup value, a name or compact UUID text, to its Profile, including
     * "not found" profiles. Entries expire a fixed time after being written.
     */
    private static final Cache<String, Profile> profileCache;
    private static int stateFallbackIndex;
    private static long ordinalPlaceholderKey;
    private static long timestampFallbackKeyMask;
    private static long warningIntervalMillis;
    private static long cacheExpiryMinutes;
    private static int closingChar;
    private static int attemptLimit;
    private static long timestampFallbackKey;
    private static int idCheckIndex;
    private static int lastAttempt;
    private static long failureSuffixKey;
    private static int altIdCheckIndex;
    private static int failureMiddleIndex;
    private static long stateFallbackKeyMask;
    private static long timestampPlaceholderKeyMask;

    // Decrypts the stored string at the given index once and caches it.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two fixed values to give the 64-bit value that becomes
        // the DES key, so a call decrypts correctly only when the index and key passed in belong
        // together.
        long l2 = l ^ 0x5bL ^ 0xfb413cbc582bdbe1L;
        if (decrypted[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // Failing to obtain the cipher or key factory becomes an unchecked
                // RuntimeException. The checked exceptions this method declares come only from key
                // setup, init and doFinal below.
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 41, 66));
            }
            // The 64-bit value is split into 8 big-endian bytes: byte i is the value shifted left
            // by i bytes and then right by 56. For 0x0102030405060708 the array is 01 02 03 04 05
            // 06 07 08.
            byte[] byArray = new byte[8];
            byArray[0x0] = (byte) (l2 >>> 56);
            for (int i = 0x1; i < 8; ++i) {
                byArray[i] = (byte) (l2 << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, one DES block.
            cipher.init(0x2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // The entry at index n must already have been written by loadEncrypted. It is
            // Base64-decoded, decrypted and read as UTF-8, and the result is kept so later calls
            // skip the cipher work.
            decrypted[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[n])), StandardCharsets.UTF_8);
        }
        return decrypted[n];
    }

    /**
     * Returns the nameEmptyResult flag only when lookup built a profile with a null UUID, which
     * happens for 404 or 204 replies and for 200 bodies it could not read. A null result
     * (throttled, retries spent, marker body) and a profile with a UUID both give
     * nameDefaultResult. Only bit 0 of each flag counts, so a stored 3 reads as true and 2 as
     * false.
     */
    public static boolean hasProfile(PluginFacade<?> pluginContext, String playerName) {
        Profile loginProfile = MojangProfileLookup.findByName(pluginContext, playerName, nameLookupBypass != 0);
        if (loginProfile == null || loginProfile.getUuid() != null) {
            return (nameDefaultResult & 0x1) != 0;
        }
        return (nameEmptyResult & 0x1) != 0;
    }

    // Bootstrap that links each call site to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        // The resolved handle is adapted with asType to the requested type and wrapped in a
        // MutableCallSite, whose target linkedString later invokes with (int, long). A failure
        // becomes a RuntimeException that includes the site name and type and keeps the cause.
        try {
            return new MutableCallSite(lookup.findStatic(MojangProfileLookup.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 26, 68), MojangProfileLookup.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 26, 66) + string + StringDecoder7.E("", (byte) 26, 69) + methodType.toString(), exception);
        }
    }

    /**
     * Fills the URL template from cell 0 with the player name. The boolean only decides whether
     * lookup applies the throttle, because lookup checks the cache before it reads the flag.
     */
    @Nullable
    public static Profile findByName(PluginFacade<?> pluginContext, String playerName, boolean skipCache) {
        return lookup(pluginContext, linkedString(0, nameUrlIndex & nameUrlIndexMask, nameUrlKey), playerName, skipCache);
    }

    /**
     * Reads a UUID and a name from two top-level keys and an array from a third. getString and
     * getJSONArray throw when a key is missing or has the wrong type, so the input must be a
     * complete object.
     */
    public static Profile fromJson(String json) {
        JSONObject jsonObject = new JSONObject(json);
        UUID uUID = UuidUtil.parseUuid(jsonObject.getString(linkedString(2, idFieldIndex, idFieldKey ^ idFieldKeyMask)));
        String string = jsonObject.getString(linkedString(3, nameFieldIndex & nameFieldIndexMask, nameFieldKey));
        JSONArray jSONArray = jsonObject.getJSONArray(linkedString(4, entriesFieldIndex, entriesFieldKey ^ entriesFieldKeyMask));
        ArrayList<StringPair2> arrayList = new ArrayList<StringPair2>();
        // The scan starts at entriesStart and skips elements that lack either of the two keys. The
        // first element that has both becomes a pair, and break ends the loop, so at most one pair
        // is kept. For example, if the second and third entries both qualify, only the second is
        // kept.
        for (int i = entriesStart; i < jSONArray.length(); ++i) {
            JSONObject jSONObject = jSONArray.getJSONObject(i);
            if (!jSONObject.has(linkedString(5, pairFirstCheckIndex, pairFirstCheckKey ^ pairFirstCheckKeyMask)) || !jSONObject.has(linkedString(6, pairSecondCheckIndex, pairSecondCheckKey ^ pairSecondCheckKeyMask))) continue;
            arrayList.add(new StringPair2(jSONObject.getString(linkedString(7, pairFirstIndex, pairFirstKey ^ pairFirstKeyMask)), jSONObject.getString(linkedString(8, pairSecondIndex, pairSecondKey ^ pairSecondKeyMask))));
            break;
        }
        // When the array passed in is shorter than the list, toArray allocates one exactly the
        // list's size.
        return new Profile(uUID, string, arrayList.toArray(new StringPair2[emptyPairCount]));
    }

    /**
     * Uses the URL template from cell 9. UuidUtil turns the UUID into compact text, which fills
     * the template and also keys the cache.
     */
    @Nullable
    public static Profile findByUuid(PluginFacade<?> pluginContext, UUID playerUuid, boolean skipCache) {
        return lookup(pluginContext, linkedString(9, uuidUrlIndex, uuidUrlKey ^ uuidUrlKeyMask), UuidUtil.toCompactString(playerUuid), skipCache);
    }

    /**
     * Returns a cached or freshly fetched Profile. It returns null when throttled, when a 200 body
     * equals a fixed marker, or when the attempts fail. Non-null results, including the (null,
     * null) "not found" profile, are cached; null is never cached, so a later call asks again.
     */
    @Nullable
    private static Profile lookup(PluginFacade<?> pluginContext, String string, String string2, boolean bl) {
        // Lowercasing with Locale.ENGLISH keeps keys independent of the default locale, so "AbC"
        // and "abc" share one entry. Names and compact UUID text live in the same cache.
        String cacheKey = string2.toLowerCase(Locale.ENGLISH);
        Profile loginProfile2 = (Profile) profileCache.getIfPresent(cacheKey);
        // A cache hit returns before the throttle check, so players already cached stay resolvable
        // while new requests are refused.
        if (loginProfile2 != null) {
            return loginProfile2;
        }
        if (!bl) {
            long l = System.currentTimeMillis();
            // During the cooldown after a refusal, calls return null without touching the counter,
            // so they do not extend the window count.
            if (l - throttledAt <= cooldownMillis) {
                return null;
            }
            // This is a fixed window. Once more than windowMillis has passed since windowStart,
            // the counter goes back to counterReset and the window restarts at the current time.
            if (l - windowStart > windowMillis) {
                requestCounter.set(counterReset);
                windowStart = l;
            }
            // The counter is incremented before the comparison, so with a limit of N the Nth call
            // in a window is already refused.
            if (requestCounter.incrementAndGet() >= maxRequestsPerWindow) {
                // getAndSet records every refusal, so the gap is measured from the previous
                // refusal, not the previous warning. A warning is logged only after a quiet spell
                // longer than warningIntervalMillis.
                if (l - lastWarning.getAndSet(l) > warningIntervalMillis) {
                    ErrorLogger.warn(linkedString(10, rateLimitWarningIndex, rateLimitWarningKey), new Object[rateLimitWarningArgCount]);
                }
                // Stamping the refusal starts the cooldown checked above.
                throttledAt = l;
                return null;
            }
        }
        // Both values may be null. When one is missing, its placeholder gets a fixed fallback
        // string instead.
        CallSiteCache callSiteCache = pluginContext.getCallSiteCache();
        TimestampedName timestampedName = callSiteCache.getTimestampedName();
        ProfileRequestState playerRequestState = callSiteCache.getRequestState();
        int n = attemptBase;
        HttpResponse httpResponse = null;
        String string3 = null;
        // Attempts run from firstAttempt while below attemptLimit. The attempt number is also put
        // into the URL, so each retry sends a different request.
        int i = firstAttempt;
        while (i < attemptLimit) {
            // Five placeholders are replaced one after another, each on the previous result:
            // request state text, timestamp, the ordinal of the messages' kind, the looked-up
            // value and the attempt number.
            String url = string.replace(linkedString(16, statePlaceholderIndex & statePlaceholderIndexMask, statePlaceholderKey),
                            playerRequestState != null ? playerRequestState.getText()
                                    : linkedString(17, stateFallbackIndex, stateFallbackKey ^ stateFallbackKeyMask))
                    .replace(linkedString(14, timestampPlaceholderIndex, timestampPlaceholderKey ^ timestampPlaceholderKeyMask),
                            timestampedName != null ? Long.toString(timestampedName.getTimestamp())
                                    : linkedString(15, timestampFallbackIndex, timestampFallbackKey ^ timestampFallbackKeyMask))
                    .replace(linkedString(13, ordinalPlaceholderIndex & ordinalPlaceholderIndexMask, ordinalPlaceholderKey),
                            Integer.toString(pluginContext.getMessages().getKind().ordinal()))
                    .replace(linkedString(12, namePlaceholderIndex, namePlaceholderKey ^ namePlaceholderKeyMask), string2)
                    .replace(linkedString(11, attemptPlaceholderIndex, attemptPlaceholderKey), Integer.toString(i));
            httpResponse = HttpClient.getInstance().get(url);
            switch (httpResponse.getStatus()) {
                case 200: {
                    String string4 = httpResponse.getBody();
                    // A 200 reply whose body equals a fixed marker ends the lookup with null.
                    // Nothing is cached and nothing is logged.
                    if (linkedString(18, nullBodyIndex, nullBodyKey ^ nullBodyKeyMask).equals(string4)) {
                        return null;
                    }
                    string3 = string4;
                    break;
                }
                // 404 and 204 both produce a profile with null UUID and name. It is cached, and
                // the hasProfile methods treat it as the "no profile" answer.
                case 404:
                case 204: {
                    loginProfile2 = new Profile(null, null);
                    break;
                }
                default: {
                    // Any other status moves on to the next attempt number. On the attempt equal
                    // to lastAttempt the method returns null at once, which also skips the failure
                    // logging below.
                    if (i == lastAttempt) {
                        return null;
                    }
                    i++;
                    continue;
                }
            }
            // Reached only after the 200 or 404/204 cases, and leaves the retry loop.
            break;
        }
        // Parsing runs only when no profile exists yet and a non-empty body was kept. The isEmpty
        // check keeps both charAt calls in range.
        if (loginProfile2 == null && string3 != null && !string3.isEmpty()) {
            // The body must have the expected first and last characters, checked at firstCharIndex
            // and at length minus lastCharOffset, before it is handed to JSONObject.
            if (string3.charAt(firstCharIndex) == openingChar && string3.charAt(string3.length() - lastCharOffset) == closingChar) {
                JSONObject jsonObject = new JSONObject(string3);
                // A body with both the id and name keys yields a full profile. Otherwise a body
                // with only the alternate id key yields a profile with a UUID and a null name.
                if (jsonObject.has(linkedString(19, idCheckIndex & idCheckIndexMask, idCheckKey)) && jsonObject.has(linkedString(20, nameCheckIndex, nameCheckKey ^ nameCheckKeyMask))) {
                    String string5 = jsonObject.getString(linkedString(21, idValueIndex & idValueIndexMask, idValueKey));
                    String string6 = jsonObject.getString(linkedString(22, nameValueIndex, nameValueKey ^ nameValueKeyMask));
                    loginProfile2 = new Profile(UuidUtil.parseUuid(string5), string6);
                } else if (jsonObject.has(linkedString(23, altIdCheckIndex & altIdCheckIndexMask, altIdCheckKey))) {
                    String string7 = jsonObject.getString(linkedString(24, altIdValueIndex, altIdValueKey));
                    loginProfile2 = new Profile(UuidUtil.parseUuid(string7), null);
                }
            }
            // A 200 body that fails the delimiter test or has none of the keys is treated like a
            // 404 and cached as "not found".
            if (loginProfile2 == null) {
                loginProfile2 = new Profile(null, null);
            }
        }
        // A fresh put replaces any older entry under the same key and restarts its expiry.
        if (loginProfile2 != null) {
            profileCache.put(cacheKey, loginProfile2);
        } else {
            // When no response object exists, the status falls back to noResponseStatus before the
            // log text is chosen.
            int status = httpResponse != null ? httpResponse.getStatus() : noResponseStatus;
            switch (status) {
                case 429: {
                    // Each warning joins a prefix, the looked-up value, a middle part, the
                    // response status and a suffix. The Object array only sets how many null
                    // arguments are passed along.
                    ErrorLogger.warn(linkedString(28, rateLimitedPrefixIndex & rateLimitedPrefixIndexMask, rateLimitedPrefixKey) + string2 + linkedString(29, rateLimitedMiddleIndex, rateLimitedMiddleKey) + httpResponse.getStatus() + linkedString(30, rateLimitedSuffixIndex, rateLimitedSuffixKey ^ rateLimitedSuffixKeyMask), new Object[rateLimitedArgCount]);
                    break;
                }
                case 0: {
                    ErrorLogger.warn(linkedString(25, noResponsePrefixIndex, noResponsePrefixKey ^ noResponsePrefixKeyMask) + string2 + linkedString(26, noResponseMiddleIndex, noResponseMiddleKey ^ noResponseMiddleKeyMask) + httpResponse.getStatus() + linkedString(27, noResponseSuffixIndex & noResponseSuffixIndexMask, noResponseSuffixKey), new Object[noResponseArgCount]);
                    break;
                }
                default: {
                    ErrorLogger.warn(linkedString(31, failurePrefixIndex, failurePrefixKey ^ failurePrefixKeyMask) + string2 + linkedString(32, failureMiddleIndex, failureMiddleKey ^ failureMiddleKeyMask) + httpResponse.getStatus() + linkedString(33, failureSuffixIndex, failureSuffixKey ^ failureSuffixKeyMask), new Object[failureArgCount]);
                }
            }
        }
        return loginProfile2;
    }

    /**
     * UUIDs whose version differs from expectedUuidVersion, and any call while AuthManager reports
     * a source other than REMOTE, return fixed answers without a lookup. These two flags are
     * tested as a whole (non-zero), while the lookup outcome below uses only bit 0, exactly as the
     * name variant does.
     */
    public static boolean hasProfile(PluginFacade<?> pluginContext, UUID playerUuid) {
        if (playerUuid.version() != expectedUuidVersion) {
            return wrongVersionResult != 0;
        }
        if (AuthManager.getSource() != ProfileSource.REMOTE) {
            return otherSourceResult != 0;
        }
        Profile loginProfile = MojangProfileLookup.findByUuid(pluginContext, playerUuid, uuidLookupBypass != 0);
        if (loginProfile == null || loginProfile.getUuid() != null) {
            return (uuidDefaultResult & 0x1) != 0;
        }
        return (uuidEmptyResult & 0x1) != 0;
    }

    /**
     * Fills encrypted with Base64 entries; the table index of each entry is the n that a() later
     * receives. Any Throwable goes out through rethrow unchanged. Raised during class
     * initialization, anything other than an Error reaches the first user of the class as an
     * ExceptionInInitializerError.
     */
    private static void loadEncrypted() {
        try {
            // keySeed is stored here, and the value derived from it is expanded into a DES key the
            // same way a() does it.
            keySeed = 667776903081768594L;
            long l = keySeed ^ 0xfb413cbc582bdbe1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0x0] = (byte) (l >>> 56);
            for (int i = 0x1; i < 8; ++i) {
                byArray[i] = (byte) (l << i * 8 >>> 56);
            }
            cipher.init(0x2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            int n = 0x1;
            for (int i = 0; i < n; ++i) {
                switch (i) {
                    case 0: {
                        // Indices 0 through 38 are written, so a() can use any of these 39
                        // entries.
                        encrypted[0] = StringDecoder7.F("", (byte) 122, 70);
                        encrypted[1] = StringDecoder7.A("", (byte) 122, 65);
                        encrypted[2] = StringDecoder7.F("", (byte) 122, 70);
                        encrypted[3] = StringDecoder7.D("", (byte) 122, 68);
                        encrypted[4] = StringDecoder7.B("", (byte) 122, 66);
                        encrypted[5] = StringDecoder7.B("", (byte) 122, 66);
                        encrypted[6] = StringDecoder7.B("", (byte) 122, 66);
                        encrypted[7] = StringDecoder7.D("", (byte) 122, 68);
                        encrypted[8] = StringDecoder7.B("", (byte) 122, 66);
                        encrypted[9] = StringDecoder7.A("", (byte) 122, 65);
                        encrypted[10] = StringDecoder7.A("", (byte) 122, 65);
                        encrypted[11] = StringDecoder7.F("", (byte) 122, 70);
                        encrypted[12] = StringDecoder7.B("", (byte) 122, 66);
                        encrypted[13] = StringDecoder7.D("", (byte) 122, 68);
                        encrypted[14] = StringDecoder7.C("", (byte) 122, 67);
                        encrypted[15] = StringDecoder7.D("", (byte) 122, 68);
                        encrypted[16] = StringDecoder7.C("", (byte) 122, 67);
                        encrypted[17] = StringDecoder7.A("", (byte) 122, 65);
                        encrypted[18] = StringDecoder7.E("", (byte) 122, 69);
                        encrypted[19] = StringDecoder7.E("", (byte) 122, 69);
                        encrypted[20] = StringDecoder7.B("", (byte) 122, 66);
                        encrypted[21] = StringDecoder7.E("", (byte) 122, 69);
                        encrypted[22] = StringDecoder7.F("", (byte) 122, 70);
                        encrypted[23] = StringDecoder7.E("", (byte) 122, 69);
                        encrypted[24] = StringDecoder7.E("", (byte) 122, 69);
                        encrypted[25] = StringDecoder7.A("", (byte) 122, 65);
                        encrypted[26] = StringDecoder7.C("", (byte) 122, 67);
                        encrypted[27] = StringDecoder7.C("", (byte) 122, 67);
                        encrypted[28] = StringDecoder7.A("", (byte) 122, 65);
                        encrypted[29] = StringDecoder7.E("", (byte) 122, 69);
                        encrypted[30] = StringDecoder7.B("", (byte) 122, 66);
                        encrypted[31] = StringDecoder7.F("", (byte) 122, 70);
                        encrypted[32] = StringDecoder7.C("", (byte) 122, 67);
                        encrypted[33] = StringDecoder7.E("", (byte) 122, 69);
                        encrypted[34] = StringDecoder7.E("", (byte) 122, 69);
                        encrypted[35] = StringDecoder7.E("", (byte) 122, 69);
                        encrypted[36] = StringDecoder7.E("", (byte) 122, 69);
                        encrypted[37] = StringDecoder7.F("", (byte) 122, 70);
                        encrypted[38] = StringDecoder7.D("", (byte) 122, 68);
                        break;
                    }
                    case 1: {
                        encrypted[0] = StringDecoder7.F("", (byte) 122, 70);
                        encrypted[1] = StringDecoder7.B("", (byte) 122, 66);
                        encrypted[2] = StringDecoder7.D("", (byte) 122, 68);
                        encrypted[3] = StringDecoder7.F("", (byte) 122, 70);
                        encrypted[4] = StringDecoder7.D("", (byte) 122, 68);
                        encrypted[5] = StringDecoder7.F("", (byte) 122, 70);
                        encrypted[6] = StringDecoder7.C("", (byte) 122, 67);
                        encrypted[7] = StringDecoder7.F("", (byte) 122, 70);
                        encrypted[8] = StringDecoder7.A("", (byte) 122, 65);
                        encrypted[9] = StringDecoder7.D("", (byte) 122, 68);
                        encrypted[10] = StringDecoder7.C("", (byte) 122, 67);
                        encrypted[11] = StringDecoder7.F("", (byte) 122, 70);
                        encrypted[12] = StringDecoder7.F("", (byte) 122, 70);
                        encrypted[13] = StringDecoder7.B("", (byte) 122, 66);
                        encrypted[14] = StringDecoder7.A("", (byte) 122, 65);
                        encrypted[15] = StringDecoder7.E("", (byte) 122, 69);
                        encrypted[16] = StringDecoder7.C("", (byte) 122, 67);
                        encrypted[17] = StringDecoder7.B("", (byte) 122, 66);
                        encrypted[18] = StringDecoder7.E("", (byte) 122, 69);
                        encrypted[19] = StringDecoder7.E("", (byte) 122, 69);
                        encrypted[20] = StringDecoder7.F("", (byte) 122, 70);
                        encrypted[21] = StringDecoder7.F("", (byte) 122, 70);
                        encrypted[22] = StringDecoder7.E("", (byte) 122, 69);
                        encrypted[23] = StringDecoder7.D("", (byte) 122, 68);
                        encrypted[24] = StringDecoder7.C("", (byte) 122, 67);
                        encrypted[25] = StringDecoder7.A("", (byte) 122, 65);
                        encrypted[26] = StringDecoder7.D("", (byte) 122, 68);
                        encrypted[27] = StringDecoder7.A("", (byte) 122, 65);
                        encrypted[28] = StringDecoder7.B("", (byte) 122, 66);
                        encrypted[29] = StringDecoder7.B("", (byte) 122, 66);
                        encrypted[30] = StringDecoder7.E("", (byte) 122, 69);
                        encrypted[31] = StringDecoder7.F("", (byte) 122, 70);
                        encrypted[32] = StringDecoder7.F("", (byte) 122, 70);
                        encrypted[33] = StringDecoder7.A("", (byte) 122, 65);
                        encrypted[34] = StringDecoder7.F("", (byte) 122, 70);
                        encrypted[35] = StringDecoder7.F("", (byte) 122, 70);
                        encrypted[36] = StringDecoder7.A("", (byte) 122, 65);
                        encrypted[37] = StringDecoder7.C("", (byte) 122, 67);
                        encrypted[38] = StringDecoder7.D("", (byte) 122, 68);
                        break;
                    }
                    case 2: {
                        encrypted[0] = StringDecoder7.B("", (byte) 122, 66);
                        break;
                    }
                    case 4: {
                        encrypted[0] = StringDecoder7.D("", (byte) 122, 68);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            throw MojangProfileLookup.rethrow(throwable);
        }
    }

    /**
     * Sends a GET to a URL built with String.format from a decrypted pattern. The format arguments
     * are Constants.API_BASE, the player name, profileBase and a suffix that depends on whether a
     * UUID was given. Both headers are set on the shared HttpClient instance before the call.
     */
    public static HttpResponse request(PluginFacade<?> plugin, String playerName, String profileBase, @Nullable String playerUuid) {
        HttpClient client = HttpClient.getInstance();
        AuthMessages messages = plugin.getMessages();
        client.setHeader(linkedString(34, firstHeaderIndex, firstHeaderKey ^ firstHeaderKeyMask), messages.getHeaderValue());
        client.setHeader(linkedString(35, secondHeaderIndex, secondHeaderKey), linkedString(36, secondHeaderValueIndex & secondHeaderValueIndexMask, secondHeaderValueKey));
        String format = linkedString(37, requestFormatIndex & requestFormatIndexMask, requestFormatKey);
        // The array has formatArgCount slots. The four slot indices below must be distinct and
        // below that count, or the stores throw ArrayIndexOutOfBoundsException.
        Object[] args = new Object[formatArgCount];
        args[constantSlot] = Constants.API_BASE;
        args[firstArgSlot] = playerName;
        args[secondArgSlot] = profileBase;
        // Without a UUID a fixed suffix is used; otherwise a fixed prefix is joined to the UUID
        // text.
        args[suffixSlot] = playerUuid == null ? linkedString(38, emptySuffixIndex, emptySuffixKey ^ emptySuffixKeyMask) : linkedString(39, suffixPrefixIndex, suffixPrefixKey ^ suffixPrefixKeyMask) + playerUuid;
        return client.get(String.format(format, args));
    }

    /**
     * T is inferred as RuntimeException at the call site, so checked throwables leave without a
     * throws clause. Erasure makes the cast a no-op, so the original object is what is thrown. The
     * return type lets callers write throw rethrow(t) and keeps flow analysis happy.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Resolves a string through the call site kept in the given cell, linking it on first use.
    private static String linkedString(int cell, int index, long key) {
        // Cell 1 is taken by bootstrapHandle, so the callers of this method use cells 0 and 2 to
        // 39. Each cell keeps its own call site. A linkage failure is stored in the cell too, so
        // later calls rethrow the same error without linking again.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(cell);
        if (callSiteLinkage == null) {
            try {
                // The bootstrap receives a fresh lookup, an empty name and siteType(). site() then
                // checks that the returned call site's target has exactly that type.
                callSiteLinkage = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(cell, null, linkageError);
            }
        }
        try {
            // invokeExact requires the call to match (int, long)String exactly. The String cast is
            // part of that signature, and without it the call throws WrongMethodTypeException.
            return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            // pass rethrows whatever the target threw unchanged, checked or not.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Finds the bootstrap method once and keeps it in cell 1, shared by every linkedString cell. A
     * reflective failure is stored as the matching LinkageError, which get() rethrows on each use.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0x1);
        if (callSiteLinkage == null) {
            try {
                // The static method is looked up with the signature from bootstrapType, (Lookup,
                // String, MethodType)Object.
                callSiteLinkage = CallSiteLinkage.keep(0x1, MethodHandles.lookup().findStatic(MojangProfileLookup.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinkage = CallSiteLinkage.keep(0x1, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(0x1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteLinkage.get();
    }

    /**
     * Describes the bootstrap signature: it takes a lookup, a name and a call-site type and
     * returns Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * Describes the call-site type (int, long)String, which matches the index and key that
     * linkedString passes.
     */
    private static MethodType siteType() {
        Class<?>[] classArray = new Class[] { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, classArray);
    }

    static {
        // Order matters here. The numeric fields come first, then both tables are allocated before
        // loadEncrypted writes into encrypted, and the counters and cache are created last. A
        // linkedString use before this block finishes would find empty tables.
        idFieldKey = Long.reverse(5290716450004542096L);
        idFieldKeyMask = Long.reverse(-2738188573441261568L);
        nameFieldIndex = Integer.reverse(Integer.MIN_VALUE);
        nameFieldIndexMask = -1 >>> 195 | -1 << -195;
        nameFieldKey = Long.reverse(-7823765664898342256L);
        entriesFieldIndex = Integer.reverse(1073741824);
        entriesFieldKey = Long.reverse(5290716450004542096L);
        entriesFieldKeyMask = Long.reverse(-2738188573441261568L);
        entriesStart = Integer.reverse(0);
        pairFirstCheckIndex = 1536 >>> 169 | 1536 << ~169 + 1;
        pairFirstCheckKey = Long.reverse(5290716450004542096L);
        pairFirstCheckKeyMask = Long.reverse(-2738188573441261568L);
        pairSecondCheckIndex = (1048576 >>> 114 | 1048576 << ~114 + 1) & ~0;
        pairSecondCheckKey = Long.reverse(5290716450004542096L);
        pairSecondCheckKeyMask = Long.reverse(-2738188573441261568L);
        pairFirstIndex = 20480 >>> 108 | 20480 << ~108 + 1;
        pairFirstKey = Long.reverse(5290716450004542096L);
        pairFirstKeyMask = Long.reverse(-2738188573441261568L);
        pairSecondIndex = (402653184 >>> 58 | 402653184 << ~58 + 1) & ~0;
        pairSecondKey = Long.reverse(5290716450004542096L);
        pairSecondKeyMask = Long.reverse(-2738188573441261568L);
        emptyPairCount = (0 >>> 177 | 0 << -177) & ~0;
        firstHeaderIndex = Integer.reverse(-536870912);
        firstHeaderKey = Long.reverse(5290716450004542096L);
        firstHeaderKeyMask = Long.reverse(-2738188573441261568L);
        secondHeaderIndex = Integer.reverse(268435456);
        secondHeaderKey = Long.reverse(-7823765664898342256L);
        secondHeaderValueIndex = (150994944 >>> 152 | 150994944 << -152) & ~0;
        secondHeaderValueIndexMask = -1 >>> 242 | -1 << ~242 + 1;
        secondHeaderValueKey = Long.reverse(-7823765664898342256L);
        requestFormatIndex = Integer.reverse(1342177280);
        requestFormatIndexMask = -1 >>> 230 | -1 << ~230 + 1;
        requestFormatKey = Long.reverse(-7823765664898342256L);
        formatArgCount = Integer.reverse(536870912);
        constantSlot = (0 >>> 167 | 0 << -167) & ~0;
        firstArgSlot = Integer.reverse(Integer.MIN_VALUE);
        secondArgSlot = 16777216 >>> 183 | 16777216 << ~183 + 1;
        suffixSlot = Integer.reverse(-1073741824);
        emptySuffixIndex = Integer.reverse(-805306368);
        emptySuffixKey = Long.reverse(5290716450004542096L);
        emptySuffixKeyMask = Long.reverse(-2738188573441261568L);
        suffixPrefixIndex = Integer.reverse(805306368);
        suffixPrefixKey = Long.reverse(5290716450004542096L);
        suffixPrefixKeyMask = Long.reverse(-2738188573441261568L);
        nameLookupBypass = Integer.reverse(0);
        nameDefaultResult = (4194304 >>> 246 | 4194304 << -246) & ~0;
        nameEmptyResult = Integer.reverse(0);
        expectedUuidVersion = 268435456 >>> 90 | 268435456 << -90;
        wrongVersionResult = 0 >>> 138 | 0 << -138;
        otherSourceResult = Integer.reverse(Integer.MIN_VALUE);
        uuidLookupBypass = Integer.reverse(0);
        uuidDefaultResult = (8192 >>> 173 | 8192 << -173) & ~0;
        uuidEmptyResult = 0 >>> 191 | 0 << -191;
        nameUrlIndex = 13631488 >>> 244 | 13631488 << -244;
        nameUrlIndexMask = Integer.reverse(-1);
        nameUrlKey = Long.reverse(-7823765664898342256L);
        uuidUrlIndex = (458752 >>> 207 | 458752 << ~207 + 1) & ~0;
        uuidUrlKey = Long.reverse(5290716450004542096L);
        uuidUrlKeyMask = Long.reverse(-2738188573441261568L);
        cooldownMillis = Long.reverse(1827335548805578752L);
        windowMillis = Long.reverse(1711367858400788480L);
        counterReset = 0 >>> 31 | 0 << -31;
        maxRequestsPerWindow = Integer.reverse(1275068416);
        warningIntervalMillis = Long.reverse(561014812956426240L);
        rateLimitWarningIndex = 240 >>> 4 | 240 << -4;
        rateLimitWarningKey = Long.reverse(-7823765664898342256L);
        rateLimitWarningArgCount = Integer.reverse(0);
        attemptBase = Integer.reverse(-1610612736);
        firstAttempt = (0 >>> 157 | 0 << ~157 + 1) & ~0;
        attemptLimit = Integer.reverse(-1610612736);
        statePlaceholderIndex = 524288 >>> 47 | 524288 << -47;
        statePlaceholderIndexMask = -1 >>> 183 | -1 << -183;
        statePlaceholderKey = Long.reverse(-7823765664898342256L);
        stateFallbackIndex = Integer.reverse(-2013265920);
        stateFallbackKey = Long.reverse(5290716450004542096L);
        stateFallbackKeyMask = Long.reverse(-2738188573441261568L);
        timestampPlaceholderIndex = 1207959552 >>> 218 | 1207959552 << ~218 + 1;
        timestampPlaceholderKey = Long.reverse(5290716450004542096L);
        timestampPlaceholderKeyMask = Long.reverse(-2738188573441261568L);
        timestampFallbackIndex = Integer.reverse(-939524096);
        timestampFallbackKey = Long.reverse(5290716450004542096L);
        timestampFallbackKeyMask = Long.reverse(-2738188573441261568L);
        ordinalPlaceholderIndex = Integer.reverse(671088640);
        ordinalPlaceholderIndexMask = Integer.reverse(-1);
        ordinalPlaceholderKey = Long.reverse(-7823765664898342256L);
        namePlaceholderIndex = Integer.reverse(-1476395008);
        namePlaceholderKey = Long.reverse(5290716450004542096L);
        namePlaceholderKeyMask = Long.reverse(-2738188573441261568L);
        attemptPlaceholderIndex = 46137344 >>> 85 | 46137344 << ~85 + 1;
        attemptPlaceholderKey = Long.reverse(-7823765664898342256L);
        nullBodyIndex = Integer.reverse(-402653184);
        nullBodyKey = Long.reverse(5290716450004542096L);
        nullBodyKeyMask = Long.reverse(-2738188573441261568L);
        lastAttempt = 2048 >>> 73 | 2048 << ~73 + 1;
        firstCharIndex = Integer.reverse(0);
        openingChar = (1610612751 >>> 189 | 1610612751 << ~189 + 1) & ~0;
        lastCharOffset = Integer.reverse(Integer.MIN_VALUE);
        closingChar = 2000 >>> 4 | 2000 << -4;
        idCheckIndex = (1610612736 >>> 154 | 1610612736 << ~154 + 1) & ~0;
        idCheckIndexMask = (-1 >>> 110 | -1 << ~110 + 1) & ~0;
        idCheckKey = Long.reverse(-7823765664898342256L);
        nameCheckIndex = (204800 >>> 13 | 204800 << ~13 + 1) & ~0;
        nameCheckKey = Long.reverse(5290716450004542096L);
        nameCheckKeyMask = Long.reverse(-2738188573441261568L);
        idValueIndex = Integer.reverse(1476395008);
        idValueIndexMask = Integer.reverse(-1);
        idValueKey = Long.reverse(-7823765664898342256L);
        nameValueIndex = (6912 >>> 72 | 6912 << ~72 + 1) & ~0;
        nameValueKey = Long.reverse(5290716450004542096L);
        nameValueKeyMask = Long.reverse(-2738188573441261568L);
        altIdCheckIndex = (224 >>> 163 | 224 << ~163 + 1) & ~0;
        altIdCheckIndexMask = -1 >>> 201 | -1 << -201;
        altIdCheckKey = Long.reverse(-7823765664898342256L);
        altIdValueIndex = 486539264 >>> 56 | 486539264 << ~56 + 1;
        altIdValueKey = Long.reverse(-7823765664898342256L);
        noResponseStatus = Integer.reverse(0);
        rateLimitedPrefixIndex = (30 >>> 0 | 30 << -0) & ~0;
        rateLimitedPrefixIndexMask = (-1 >>> 76 | -1 << -76) & ~0;
        rateLimitedPrefixKey = Long.reverse(-7823765664898342256L);
        rateLimitedMiddleIndex = (-536870909 >>> 157 | -536870909 << ~157 + 1) & ~0;
        rateLimitedMiddleKey = Long.reverse(-7823765664898342256L);
        rateLimitedSuffixIndex = 512 >>> 196 | 512 << ~196 + 1;
        rateLimitedSuffixKey = Long.reverse(5290716450004542096L);
        rateLimitedSuffixKeyMask = Long.reverse(-2738188573441261568L);
        rateLimitedArgCount = (0 >>> 9 | 0 << -9) & ~0;
        noResponsePrefixIndex = Integer.reverse(-2080374784);
        noResponsePrefixKey = Long.reverse(5290716450004542096L);
        noResponsePrefixKeyMask = Long.reverse(-2738188573441261568L);
        noResponseMiddleIndex = 272 >>> 99 | 272 << ~99 + 1;
        noResponseMiddleKey = Long.reverse(5290716450004542096L);
        noResponseMiddleKeyMask = Long.reverse(-2738188573441261568L);
        noResponseSuffixIndex = Integer.reverse(-1006632960);
        noResponseSuffixIndexMask = Integer.reverse(-1);
        noResponseSuffixKey = Long.reverse(-7823765664898342256L);
        noResponseArgCount = (0 >>> 230 | 0 << -230) & ~0;
        failurePrefixIndex = Integer.reverse(603979776);
        failurePrefixKey = Long.reverse(5290716450004542096L);
        failurePrefixKeyMask = Long.reverse(-2738188573441261568L);
        failureMiddleIndex = Integer.reverse(-1543503872);
        failureMiddleKey = Long.reverse(5290716450004542096L);
        failureMiddleKeyMask = Long.reverse(-2738188573441261568L);
        failureSuffixIndex = Integer.reverse(1677721600);
        failureSuffixKey = Long.reverse(5290716450004542096L);
        failureSuffixKeyMask = Long.reverse(-2738188573441261568L);
        failureArgCount = 0 >>> 128 | 0 << ~128 + 1;
        decryptedCount = 2496 >>> 70 | 2496 << -70;
        encryptedCount = 1248 >>> 165 | 1248 << ~165 + 1;
        // Read as minutes by expireAfterWrite below.
        cacheExpiryMinutes = Long.reverse(5764607523034234880L);
        // a() indexes both arrays with the same n, so an index is usable only if it fits both
        // tables.
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        MojangProfileLookup.loadEncrypted();
        requestCounter = new AtomicInteger();
        lastWarning = new AtomicLong();
        // expireAfterWrite removes an entry a fixed time after its last put, whether or not it was
        // read in between.
        profileCache = Caffeine.newBuilder().expireAfterWrite(cacheExpiryMinutes, TimeUnit.MINUTES).build();
    }

    /**
     * Holds, for one cell, either a linked value (a call site or method handle) or the
     * LinkageError from linking it. The 40 shared cells cover indices 0 to 39.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(40);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first value stored in a cell win. A thread that loses the
         * race gets the winner back from cells.get, so every caller of a cell uses one linkage.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown on every call, so a cell that failed once keeps failing the
         * same way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and requires a CallSite whose target
         * type equals args[2]. Errors pass through unchanged, and any other throwable is wrapped
         * in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return callSite;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters, the first a Lookup. The bootstrap's
         * result is passed through an identity handle for the class in args[2], which casts it to
         * that type. Errors pass through, and anything else becomes BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise the default
         * IncompatibleClassChangeError is replaced by the subtype matching the exception kind. The
         * new error's cause is the exception's own cause, or the exception itself when it has
         * none.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(exception.getMessage());
            }
            linkage.initCause(exception.getCause() == null ? exception : exception.getCause());
            return linkage;
        }

        /**
         * Rethrows the throwable unchanged by the same generic cast as rethrow, so linkedString
         * can surface checked throwables from the call-site target.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
