/*
 * Decides whether a player name or UUID belongs to a premium account by sending HTTP requests to a
 * remote endpoint. Results are cached for ten minutes, and bursts of uncached lookups are
 * throttled. hasNameProfile and hasUuidProfile reduce a lookup to yes or no and read a null result
 * (failure or throttling) as yes. Both go through the private lookupProfile, which checks the
 * cache, applies the throttle, retries requests and decodes the JSON body. The texts for URLs,
 * replacements, headers and JSON keys come from the siteN methods, which lazily link a call site
 * per cell and invoke its target with an index and STRING_KEY.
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

public class ProfileLookup {

    // Key passed to every string call site
    private static final long STRING_KEY = Long.reverse(-1903365220613549669L);
    /**
     * Once a block starts, every throttled lookup returns null until this many milliseconds have
     * passed since lastRateLimitCheck. For example, a block set at t=400 lasts until t=15400.
     */
    private static final long RATE_LIMIT_BLOCK_MILLIS = 15000L;
    /**
     * Length of the counting window. The counter is reset when more than this many milliseconds
     * separate a call from lastRateWindow.
     */
    private static final long RATE_WINDOW_MILLIS = 1000L;
    /**
     * The call whose increment reaches this value starts a block, so at most 49 throttled lookups
     * reach the network per window.
     */
    private static final int MAX_LOOKUPS_PER_WINDOW = 50;
    /**
     * Minimum gap between two blocks for a warning to be logged. The gap is measured from the
     * previous block, not from the previous warning.
     */
    private static final long WARN_INTERVAL_MILLIS = 300000L;
    /**
     * Entries expire this many minutes after they were written, whether or not they were read in
     * between.
     */
    private static final long CACHE_EXPIRY_MINUTES = 10L;
    /**
     * Number of HTTP requests tried per lookup while the status is anything other than 200, 204 or
     * 404.
     */
    private static final int MAX_ATTEMPTS = 5;

    /**
     * Plain texts by index, filled lazily by a. A null slot means that index has not been decoded
     * yet. The 30 slots match the indices 0 to 29 that the siteN callers pass.
     */
    private static String[] decryptedStrings = new String[30];
    /**
     * Base64 input for a, one slot per index, written by loadEncryptedStrings during class
     * initialisation.
     */
    private static String[] encryptedStrings = new String[30];
    /**
     * Written by loadEncryptedStrings and XORed there with a constant.
     */
    private static long keySeed;
    /**
     * Start time of the current block. It is 0 at class load, so the first lookup is never
     * blocked. It is volatile so that every thread reads the latest block start.
     */
    private static volatile long lastRateLimitCheck;
    /**
     * Start of the current counting window. It moves forward whenever a call arrives more than
     * RATE_WINDOW_MILLIS after it.
     */
    private static volatile long lastRateWindow;

    static {
        // Runs after the two string arrays above are created, because it writes into
        // encryptedStrings. Moving this block above them would make it write into a null array.
        loadEncryptedStrings();
    }

    /**
     * Counts every lookup that passes through the throttle in the current window, whatever its
     * outcome. It is reset to 0 when a new window starts.
     */
    private static final AtomicInteger failedLookups = new AtomicInteger();
    /**
     * Time of the most recent block, read only to space out warnings.
     */
    private static final AtomicLong lastFailureMillis = new AtomicLong();
    /**
     * Keyed by the lowercased name or UUID text. It holds found profiles and also empty ones with
     * a null UUID, so negative answers are reused as well.
     */
    private static final Cache<String, PremiumProfile> profileCache = Caffeine.newBuilder()
            .expireAfterWrite(CACHE_EXPIRY_MINUTES, TimeUnit.MINUTES)
            .build();

    /**
     * Fills encryptedStrings while the class initialises. Any failure is rethrown unchecked
     * through sneakyThrow, so it escapes the static initializer and the class fails to initialise.
     */
    private static void loadEncryptedStrings() {
        try {
            keySeed = -2771685429948733013L;
            long key = keySeed ^ 0xce00f5bc9271dd36L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int b = 1; b < 8; b++) {
                keyBytes[b] = (byte) (key << b * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // only the first pass runs, the later cases are never reached
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Slot i receives the Base64 text that a later call a(i, ...) decrypts.
                        // Only this first case's values are kept.
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 31, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 31, 66);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 31, 67);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 31, 70);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 31, 70);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 31, 65);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 31, 70);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 31, 65);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 31, 68);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 31, 70);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 31, 68);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 31, 69);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 31, 70);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 31, 67);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 31, 68);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 31, 68);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 31, 68);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 31, 70);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 31, 69);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 31, 67);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 31, 65);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 31, 67);
                        encryptedStrings[22] = StringDecoder7.A("", (byte) 31, 65);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 31, 67);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 31, 66);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 31, 69);
                        encryptedStrings[26] = StringDecoder7.C("", (byte) 31, 67);
                        encryptedStrings[27] = StringDecoder7.E("", (byte) 31, 69);
                        encryptedStrings[28] = StringDecoder7.B("", (byte) 31, 66);
                        encryptedStrings[29] = StringDecoder7.D("", (byte) 31, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 31, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 31, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 31, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 31, 67);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 31, 70);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 31, 66);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 31, 66);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 31, 69);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 31, 69);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 31, 68);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 31, 68);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 31, 69);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 31, 65);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 31, 68);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 31, 65);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 31, 67);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 31, 68);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 31, 67);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 31, 66);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 31, 67);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 31, 65);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 31, 70);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 31, 68);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 31, 67);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 31, 70);
                        encryptedStrings[25] = StringDecoder7.B("", (byte) 31, 66);
                        encryptedStrings[26] = StringDecoder7.D("", (byte) 31, 68);
                        encryptedStrings[27] = StringDecoder7.A("", (byte) 31, 65);
                        encryptedStrings[28] = StringDecoder7.C("", (byte) 31, 67);
                        encryptedStrings[29] = StringDecoder7.D("", (byte) 31, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 31, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 31, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow returns RuntimeException only so this can be written as a throw
            // statement. The original throwable itself is what propagates.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Passes skipPlayerLookup as false, so this call counts against the throttle unless the name
     * is already cached. A cached empty profile from a 204 or 404 keeps this answer false for up
     * to ten minutes.
     */
    public static boolean hasNameProfile(BungeePluginWrapper<?> plugin, String nickname) {
        PremiumProfile premiumProfile = lookupProfile(plugin, nickname, false);
        return premiumProfile == null
                ? true // lookup failed or rate-limited
                : premiumProfile.getUniqueId() == null
                ? false // no premium account
                : true;
    }

    public static boolean hasUuidProfile(BungeePluginWrapper<?> plugin, UUID uuid) {
        // Only version 4 UUIDs are looked up. Any other version is answered false before the cache
        // or the network is touched.
        if (uuid.version() != 4) {
            return false; // not uuid v4, we can't handle this
        } else if (CryptoProvider.getSessionMode() != SessionMode.SECURE) {
            return true;
        }
        PremiumProfile premiumProfile = lookupByUuid(plugin, uuid, false);
        return premiumProfile == null
                ? true // impossible to resolve uuid
                : premiumProfile.getUniqueId() == null
                ? false // no premium account
                : true;
    }

    @Nullable
    public static PremiumProfile lookupProfile(BungeePluginWrapper<?> plugin, String nickname, boolean skipPlayerLookup) {
        // Uses the request template for names. The nickname is substituted unchanged; only the
        // cache key is lowercased.
        return lookupProfile(plugin, site6(13, STRING_KEY), nickname, skipPlayerLookup);
    }

    @Nullable
    public static PremiumProfile lookupByUuid(BungeePluginWrapper<?> plugin, UUID uuid, boolean skipPlayerLookup) {
        // The UUID becomes text through UuidParser.formatUuid. That text is both the substituted
        // value and, once lowercased, the cache key.
        return lookupProfile(plugin, site29(14, STRING_KEY), UuidParser.formatUuid(uuid), skipPlayerLookup);
    }

    @Nullable
    private static PremiumProfile lookupProfile(BungeePluginWrapper<?> plugin, String requestUrl, String lookup, boolean skipPlayerLookup) {
        // The cache key is lowercased with the English locale, so 'Steve' and 'STEVE' share one
        // entry and the key does not depend on the default locale.
        String provider = lookup.toLowerCase(Locale.ENGLISH);
        PremiumProfile cachedResponse = profileCache.getIfPresent(provider);
        // A cache hit returns before the throttle, so it is never counted and never blocked.
        if (cachedResponse != null) {
            return cachedResponse; // response cached
        } else if (!skipPlayerLookup) {
            long now = System.currentTimeMillis();
            // Inside an active block, the call returns without touching the counter. For example,
            // a block started at t=400 makes every call up to t=15400 return null here.
            if (now - lastRateLimitCheck <= RATE_LIMIT_BLOCK_MILLIS) {
                return null; // rate-limited
            } else if (now - lastRateWindow > RATE_WINDOW_MILLIS) {
                failedLookups.set(0);
                lastRateWindow = now;
            }
            // Example: with the window reset at t=0, the 50th call (say at t=400) sees 50 and
            // starts a block, while the first 49 calls go on to the network.
            if (failedLookups.incrementAndGet() >= MAX_LOOKUPS_PER_WINDOW) {
                // getAndSet always records this block's time. A warning is therefore logged only
                // when more than five minutes have passed since the previous block, and blocks
                // that repeat every few minutes stay silent after the first warning.
                if (now - lastFailureMillis.getAndSet(now) > WARN_INTERVAL_MILLIS) {
                    Logger2.warn(site14(15, STRING_KEY), new Object[0]);
                }
                // Starts the block checked above. The counter keeps its value and is reset by the
                // first call that arrives after the block ends, since by then more than a second
                // has passed since the window start.
                lastRateLimitCheck = now;
                return null; // rate-limited
            }
        }

        // request profile
        String backendToken = null;
        // Stays null after the loop for a 200 response and becomes an empty profile for 204 or
        // 404. backendToken carries the 200 body.
        PremiumProfile premiumProfile = null;
        String newRequest;
        int statusCode;
        // Read once per lookup, before the retries, so every attempt substitutes the same prefix
        // and expiry values.
        RequestSettings requestSettings = plugin.getRequestSettings();
        LookupKey lookupKey = requestSettings.getLookupKey();
        LookupName lookupName = requestSettings.getLookupName();
        // Each pass builds a fresh URL from the template. Only a 200, 204 or 404 ends the loop
        // before the last attempt.
        for (int i = 0; i < MAX_ATTEMPTS; i++) {
            // Five texts are replaced in sequence: the name prefix (or a fallback text when
            // lookupName is null), the key expiry (or a fallback when lookupKey is null), the
            // credentials ordinal, the lookup value and the attempt number. For example, attempt
            // i=2 substitutes 2. Because the replacements run one after another, a substituted
            // value containing a later target text would be replaced again.
            newRequest = requestUrl
                    .replace(site20(16, STRING_KEY), lookupName != null ? lookupName.getPrefix() : site21(17, STRING_KEY))
                    .replace(site18(18, STRING_KEY), lookupKey != null ? Long.toString(lookupKey.getExpiresAt()) : site19(19, STRING_KEY))
                    .replace(site17(20, STRING_KEY), Integer.toString(plugin.getSessionInfo().getCredentials().ordinal()))
                    .replace(site16(21, STRING_KEY), lookup)
                    .replace(site15(22, STRING_KEY), Integer.toString(i));
            // A new HttpClient is created for each attempt and no headers are set on it, unlike in
            // fetchProfile.
            HttpResponse response = HttpClient.create().send(newRequest);
            statusCode = response.getCode();
            switch (statusCode) {
                case 200: {
                    String body = response.getText();
                    // A 200 body equal to this marker text ends the lookup with null at once.
                    // There is no retry and nothing is cached, so the next call asks again.
                    if (site22(23, STRING_KEY).equals(body)) {
                        return null;
                    }
                    backendToken = body;
                    break;
                }
                // Both statuses lead to an empty profile, which is cached below exactly like a
                // found one.
                case 204:
                case 404:
                    premiumProfile = new PremiumProfile(null, null); // no premium profile
                    break;
                default:
                    // Any other status is retried. On the fifth failing attempt (i == 4) the
                    // lookup returns null, and nothing is cached.
                    if (i == MAX_ATTEMPTS - 1) {
                        return null; // I give up!
                    }
                    continue;
            }
            // Reached only from the 200 and 204/404 branches, because the default branch either
            // returns or continues.
            break;
        }

        // decode profile
        if (premiumProfile == null) {
            // An empty 200 body leaves premiumProfile null and leads to the null return below.
            if (backendToken != null && !backendToken.isEmpty()) {
                // Only a body that begins with '{' and ends with '}' is parsed as JSON. A plain
                // text body, for example, goes straight to the empty-profile fallback.
                if (backendToken.charAt(0) == '{' && backendToken.charAt(backendToken.length() - 1) == '}') {
                    JSONObject obj = new JSONObject(backendToken);
                    // When both tested keys are present, the profile gets a UUID and a name.
                    // Otherwise the single key checked next yields a profile with a UUID only.
                    if (obj.has(site23(24, STRING_KEY)) && obj.has(site24(25, STRING_KEY))) {
                        String uuid = obj.getString(site25(26, STRING_KEY));
                        String usernameText = obj.getString(site26(27, STRING_KEY));
                        premiumProfile = new PremiumProfile(UuidParser.parseUuid(uuid), usernameText);
                    } else if (obj.has(site27(28, STRING_KEY))) {
                        String uuid = obj.getString(site28(29, STRING_KEY));
                        premiumProfile = new PremiumProfile(UuidParser.parseUuid(uuid), null);
                    }
                }

                if (premiumProfile == null) {
                    // body is not a recognised profile
                    premiumProfile = new PremiumProfile(null, null);
                }
            }
            // A null profile reaches this point only when the 200 body was empty or null.
            if (premiumProfile == null) {
                return null; // I give up!
            }
        }

        // Stores the result under the lowercased key. A null result never reaches this line, so
        // failed and throttled calls are not cached.
        profileCache.put(provider, premiumProfile);
        return premiumProfile;
    }

    /**
     * Unlike lookupProfile, this has no cache, no throttle and makes a single attempt. It returns
     * the raw HttpResponse for the caller to inspect.
     */
    public static HttpResponse fetchProfile(BungeePluginWrapper<?> plugin, String lookupFormat, String lookup, @Nullable String name) {
        HttpClient request = HttpClient.create();
        SessionInfo sessionInfo = plugin.getSessionInfo();
        // Two headers are set on this client: one carries the session username and the other a
        // fixed text.
        request.header(site0(7, STRING_KEY), sessionInfo.getUsername());
        request.header(site1(8, STRING_KEY), site2(9, STRING_KEY));

        // String.format fills the template with, in order, PluginInfo.ID, lookupFormat, lookup and
        // a suffix. With a name, the suffix is a fixed prefix followed by the name; without one,
        // it is a different fixed text.
        String codeUrl = site3(10, STRING_KEY);
        return request.send(String.format(codeUrl, PluginInfo.ID, lookupFormat, lookup, name == null ? site4(11, STRING_KEY) : site5(12, STRING_KEY) + name));
    }

    /**
     * Parses the given text as a JSON object and reads a UUID, a name and a properties array from
     * it. Array elements that lack either of the two inner keys are skipped.
     */
    public static PremiumProfile parseProfile(String newRequest) {
        JSONObject obj = new JSONObject(newRequest);
        UUID uuid = UuidParser.parseUuid(obj.getString(site7(0, STRING_KEY)));
        String name = obj.getString(site8(1, STRING_KEY));
        JSONArray array = obj.getJSONArray(site9(2, STRING_KEY));
        List<ProfileProperty2> properties = new ArrayList<>();
        // Scans the array in order. For example, if element 0 lacks a key and element 1 has both,
        // element 1 becomes the only property.
        for (int i = 0; i < array.length(); i++) {
            JSONObject propertyObj = array.getJSONObject(i);
            if (!propertyObj.has(site10(3, STRING_KEY)) || !propertyObj.has(site11(4, STRING_KEY))) {
                continue;
            }
            properties.add(new ProfileProperty2(
                    propertyObj.getString(site12(5, STRING_KEY)),
                    propertyObj.getString(site13(6, STRING_KEY))
            ));
            break; // only the first complete property is taken
        }
        // The array handed to the profile holds zero or one property.
        return new PremiumProfile(uuid, name, properties.toArray(ProfileProperty2.EMPTY_ARRAY));
    }

    /**
     * Returns the plain text for index. It decrypts encryptedStrings[index] on first use and
     * caches the result in decryptedStrings. Its shape, (int, long) returning String, matches
     * siteType.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORs the key argument with 0xc and with the same constant that loadEncryptedStrings
        // applies to keySeed. The eight key bytes below come from this result.
        long desKey = key ^ 0xcL ^ 0xce00f5bc9271dd36L;
        // A slot that is still null gets decoded. If decryption throws, the slot stays null and
        // the next call tries again.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 122, 69));
            }
            // Splits the long into eight bytes, most significant first. Byte b is (desKey << 8b)
            // >>> 56, so 0x0102030405060708 becomes 01 02 03 04 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int b = 1; b < 8; b++) {
                keyBytes[b] = (byte) (desKey << b * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes. A new cipher object
            // is built for every index decoded.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the resulting bytes as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        // Later calls for the same index return the cached text without touching the cipher.
        return decryptedStrings[index];
    }

    /**
     * Has the (Lookup, String, MethodType) returning Object shape that bootstrapType describes. It
     * finds a static method of this class by name and descriptor, adapts it with asType to the
     * requested type and wraps it in a MutableCallSite, whose target could be swapped later.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ProfileLookup.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 18, 67), ProfileLookup.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // A failed lookup or adaptation becomes a RuntimeException whose message includes the
            // requested name and type, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 18, 67) + name
                    + StringDecoder7.C("", (byte) 18, 67)
                    + type.toString(), e);
        }
    }

    /**
     * The cast to T is erased, so the original throwable is thrown unchanged, checked or not,
     * without a throws clause. The RuntimeException return type only lets callers write throw
     * sneakyThrow(x).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * On the first call, links a call site through bootstrapHandle and stores it, or the
     * LinkageError, in cell 0. Every call then invokes the site's target with index and key. A
     * stored LinkageError is rethrown on every later call, with no retry.
     */
    private static String site0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // If two threads link at once, keep retains only the first stored Linkage and both
                // threads use it.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long) returning String. The cast to String
            // and the int and long arguments must stay as written, or a WrongMethodTypeException
            // is thrown.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, without wrapping it.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves the handle that Linkage.site invokes, once, and stores it in cell 1. A
     * ReflectiveOperationException is turned into the matching LinkageError by Linkage.failure.
     * Either kind of failure is stored and then rethrown by get on every call.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(ProfileLookup.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The signature that bootstrapHandle searches for: a Lookup, a String and a MethodType,
     * returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every linked site must have: (int, long) returning String, the same shape as a and
     * as the siteN methods themselves.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Works like site0 but uses cell 2. From site1 on, siteN uses cell N + 1, because cell 1 holds
     * the bootstrap handle.
     */
    private static String site1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 4. Its text is the format template that fetchProfile fills.
     */
    private static String site3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 7. Its text is the request template that lookupProfile fills for nicknames.
     */
    private static String site6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 15. Its text is the warning logged when a block starts.
     */
    private static String site14(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site15(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site16(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site17(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site18(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site19(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site20(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site21(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 23. Its text is the marker that makes a 200 response end a lookup with null.
     */
    private static String site22(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site23(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site24(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site25(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site26(int index, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site27(int index, long key) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String site28(int index, long key) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Last site, using cell 30, the highest index the 31-cell array holds. An added site would
     * need cell 31 and a larger array.
     */
    private static String site29(int index, long key) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * One immutable result of a linking attempt, holding either a value or the LinkageError the
     * attempt failed with. It is stored at most once per cell.
     */
    private static final class Linkage {
        /**
         * Cell 0 and cells 2 to 30 belong to site0 through site29, and cell 1 belongs to
         * bootstrapHandle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(31);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet only fills an empty cell, so the first Linkage stored wins and any
            // later one is dropped. Reading the cell back hands that winner to every caller.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A failed link fails every later use with the same stored error.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap handle with the arguments (lookup, name, type). It accepts the result
         * only if it is a CallSite whose target type equals arguments[2].
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    // This ClassCastException, like the WrongMethodTypeException below, is not an
                    // Error, so the second catch turns it into a BootstrapMethodError.
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors, LinkageErrors included, pass through unwrapped.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap that takes at least two parameters with a Lookup first. It invokes
         * the bootstrap and passes the result through an identity handle for the class in
         * arguments[2], which converts the result to that type or fails. Any non-Error failure
         * becomes a BootstrapMethodError.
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
         * Maps a reflective failure to a LinkageError. A cause that is already a LinkageError is
         * returned as is. Otherwise IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException map to the matching Error, anything else to
         * IncompatibleClassChangeError, and the message is kept.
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
            // The new error's cause is the original exception's cause when there is one, otherwise
            // the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Uses the same erased-cast rethrow as sneakyThrow. The siteN methods use it to let the
         * target's throwable escape unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
