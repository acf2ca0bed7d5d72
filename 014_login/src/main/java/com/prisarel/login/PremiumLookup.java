/*
 * Answers whether a player name or UUID counts as premium by asking a remote service through the
 * ProviderRegistry singleton, and keeps each answer in a ten-minute cache. isPremium and
 * isPremiumUuid call lookupByName or lookupByUuid, and both of those hand a URL template to
 * queryProfile. queryProfile applies a per-second request limit, fills the template, retries up to
 * five times and turns the HTTP status and JSON body into a LoginProfile. Every literal string
 * comes from a decodeSiteN method, which links a method-handle call site once and then has it
 * decrypt one of 31 entries that initEncodedStrings filled in. The static block must finish before
 * the first decode, and CallSiteCache holds the linked sites that all threads share.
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
 * Has no instance state: every field and method is static, so the rate-limit counters and the
 * profile cache are shared across all hosts and threads that use this class.
 */
public class PremiumLookup {

    // Keys handed to the string decoding call sites
    private static final long STRING_KEY = Long.reverse(7007584818459834741L);
    /**
     * Each decoding call passes either STRING_KEY or this XOR of two bit-reversed constants. Which
     * of the two a call passes is fixed at that call, so a decode only succeeds with the key that
     * matches its slot.
     */
    private static final long COMBINED_STRING_KEY = Long.reverse(1675322859653167477L)
            ^ Long.reverse(8502796096475496448L);

    /**
     * Holds decrypted text, filled lazily by a() at the slot given by a call's index, from 0 to
     * 30. Once a slot is set, later decodes of it return the stored string without touching the
     * cipher.
     */
    private static final String[] decodedStrings = new String[31];

    /**
     * Time in milliseconds when the limit last tripped. It starts at 0, so the 15-second block
     * cannot apply until the limit has tripped at least once.
     */
    private static volatile long blockedSince;

    /**
     * Counts each uncached, non-skipped lookup in the current one-second window, whatever its
     * outcome, despite the field name.
     */
    private static final AtomicInteger failureCount = new AtomicInteger();
    /**
     * Start of the current one-second counting window, in milliseconds since the epoch. It is
     * volatile and, like blockedSince, is read and written without a lock.
     */
    private static volatile long windowStart;
    /**
     * Time of the last limit trip. It is compared before it is overwritten, so the warning is
     * logged only when the previous trip was more than five minutes earlier.
     */
    private static final AtomicLong lastReportTime = new AtomicLong();

    /**
     * Entries expire ten minutes after they are written. Both real profiles and empty "no profile"
     * results are stored, but null outcomes never are.
     */
    private static final Cache<String, LoginProfile> profileCache = Caffeine.newBuilder()
            .expireAfterWrite(10, TimeUnit.MINUTES)
            .build();

    /**
     * Base64 text for each of the 31 slots that a() decrypts. It must be filled before the first
     * decode runs.
     */
    private static final String[] encodedStrings = new String[31];
    private static long keySeed;
    /**
     * Decoded once during class initialisation from slot 30.
     */
    private static final String tag;
    static {
        // The order matters here: decodeSite0 ends in a(), which reads encodedStrings, so the
        // slots must be filled before tag is set.
        initEncodedStrings();
        tag = decodeSite0(30, STRING_KEY);
    }

    /**
     * Builds one request string from a decoded format and three arguments, then sends it through
     * the registry. Before that it sets two registry properties, one of them to the handler's
     * name. Unlike queryProfile, it has no cache, no rate limit and no retry.
     */
    public static HttpResponse sendRequest(PluginHost<?> host, String first, String second, @Nullable String extra) {
        ProviderRegistry registry = ProviderRegistry.getInstance();
        PlatformHandler handler = host.getHandler();
        registry.setProperty(decodeSite1(7, STRING_KEY), handler.getName());
        registry.setProperty(decodeSite2(8, STRING_KEY), decodeSite3(9, STRING_KEY));
        String format = decodeSite4(10, COMBINED_STRING_KEY);
        Object[] args = new Object[3];
        args[0] = first;
        args[1] = second;
        // The third format argument is a fixed decoded string when extra is null. Otherwise it is
        // a decoded prefix with extra appended, so an extra of "x" gives that prefix followed by
        // "x".
        args[2] = extra == null ? decodeSite5(11, COMBINED_STRING_KEY) : decodeSite6(12, STRING_KEY) + extra;
        return registry.request(String.format(format, args));
    }

    /**
     * Returns false only when a profile came back with no UUID, which is the 204/404 or
     * unrecognised-body case in queryProfile. A null result also yields true, and queryProfile
     * returns null while rate-limited, after five failed attempts or on an empty body.
     */
    public static boolean isPremium(PluginHost<?> host, String username) {
        LoginProfile profile = lookupByName(host, username, false);
        if (profile != null && profile.getUuid() == null) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same rule as isPremium, but first returns false without any request when the UUID
     * is not version 4, so no network call or cache entry happens for those IDs.
     */
    public static boolean isPremiumUuid(PluginHost<?> host, UUID uuid) {
        if (uuid.version() != 4) {
            return false;
        }
        LoginProfile profile = lookupByUuid(host, uuid, false);
        if (profile != null && profile.getUuid() == null) {
            return false;
        }
        return true;
    }

    /**
     * Looks up by name, using the name as the identifier token and as the cache key after
     * lowercasing. With skipRateLimit set to true, the per-second counter and the 15-second block
     * are bypassed.
     */
    @Nullable
    public static LoginProfile lookupByName(PluginHost<?> host, String username, boolean skipRateLimit) {
        String url = decodeSite30(13, COMBINED_STRING_KEY);
        return queryProfile(host, url, username, skipRateLimit);
    }

    /**
     * Looks up by UUID. The identifier sent and cached is UuidHelper's compact form of the UUID,
     * not UUID.toString(), so name and UUID lookups use their own keys.
     */
    @Nullable
    public static LoginProfile lookupByUuid(PluginHost<?> host, UUID uuid, boolean skipRateLimit) {
        String url = decodeSite7(14, STRING_KEY);
        return queryProfile(host, url, UuidHelper.toCompactString(uuid), skipRateLimit);
    }

    /**
     * Returns a cached profile first. Otherwise it applies the rate limit, sends up to five
     * requests and caches a non-null result. A null return means there is no answer yet, and it is
     * never cached, so the next call tries again.
     */
    @Nullable
    private static LoginProfile queryProfile(PluginHost<?> host, String template, String identifier, boolean skipRateLimit) {
        // Lowercasing with Locale.ENGLISH makes "Alice" and "ALICE" share one entry and keeps the
        // key stable under locales such as Turkish, where default-locale lowercasing maps 'I'
        // differently.
        String cacheKey = identifier.toLowerCase(Locale.ENGLISH);
        LoginProfile cached = profileCache.getIfPresent(cacheKey);
        if (cached != null) {
            return cached;
        }

        // The cache check comes before this block, so cached hits neither count toward the limit
        // nor get refused while blocked.
        if (!skipRateLimit) {
            long now = System.currentTimeMillis();
            // Still blocked after too many requests
            if (now - blockedSince <= 15000) {
                return null;
            }
            // The window is fixed rather than sliding. For example, requests at 0 ms and 900 ms
            // share a window, while one at 1200 ms resets the counter to 0 and starts a new window
            // at 1200.
            if (now - windowStart > 1000) {
                failureCount.set(0);
                windowStart = now;
            }
            // The count includes the current request, so calls 1 to 49 in a window go through and
            // the 50th returns null and starts the block.
            if (failureCount.incrementAndGet() >= 50) {
                // getAndSet stores now on every trip, including trips that log nothing. The first
                // trip always logs, because lastReportTime starts at 0.
                if (now - lastReportTime.getAndSet(now) > 300000) {
                    ErrorLogger.warn(decodeSite8(15, COMBINED_STRING_KEY));
                }
                // For the next 15000 ms every non-skipped, uncached lookup returns null at the
                // check above, before it touches the counter.
                blockedSince = now;
                return null;
            }
        }

        // The last response and the validator may each be null. In that case a decoded fallback
        // string replaces their token in the template.
        RemoteConfig authManager = host.getAuthManager();
        PendingTask lastResponse = authManager.getLastResponse();
        ResponseValidator connectionPool = authManager.getValidator();
        int defaultHint = 5;

        String responseBody = null;
        LoginProfile result = null;
        // The loop runs at most five times. A 200 or a 204/404 ends it through the break after the
        // switch, while any other status moves on to the next attempt.
        for (int attempt = 0; attempt < 5; attempt++) {
            // Five tokens are replaced in the template: a salt prefix or its fallback, the last
            // response's id or its fallback, the ordinal of the handler type, the identifier, and
            // the attempt number from 0 to 4. Each attempt rebuilds the string, because the
            // attempt number changes.
            String req = template
                    .replace(decodeSite14(16, STRING_KEY), connectionPool != null ? connectionPool.getSaltPrefix() : decodeSite15(17, STRING_KEY))
                    .replace(decodeSite12(18, COMBINED_STRING_KEY), lastResponse != null ? Long.toString(lastResponse.getId()) : decodeSite13(19, STRING_KEY))
                    .replace(decodeSite11(20, COMBINED_STRING_KEY), Integer.toString(host.getHandler().getType().ordinal()))
                    .replace(decodeSite10(21, STRING_KEY), identifier)
                    .replace(decodeSite9(22, COMBINED_STRING_KEY), Integer.toString(attempt));

            HttpResponse response = ProviderRegistry.getInstance().request(req);
            switch (response.getStatusCode()) {
                case 200:
                    String content = response.getBody();
                    // A 200 whose body equals this decoded string ends the lookup with null
                    // straight away, leaving the cache untouched.
                    if (decodeSite16(23, COMBINED_STRING_KEY).equals(content)) {
                        return null;
                    }
                    responseBody = content;
                    break;
                // Both statuses give a profile with neither UUID nor name. This is the value that
                // makes isPremium return false, and it is cached for ten minutes.
                case 204:
                case 404:
                    result = new LoginProfile(null, null);
                    break;
                // Any other status is retried. On the fifth attempt (attempt == 4) the method
                // returns null instead of falling out of the loop.
                default:
                    if (attempt == 4) {
                        return null;
                    }
                    continue;
            }
            // This break is reached only from the 200 and 204/404 branches. The default branch's
            // continue skips it.
            break;
        }

        if (result == null) {
            // When result is still null here, responseBody holds a 200 body. An empty body returns
            // null uncached, and the isEmpty check also protects isJsonObject from calling charAt
            // on an empty string.
            if (responseBody == null || responseBody.isEmpty()) {
                return null;
            }
            // Only a body that starts with '{' and ends with '}' is parsed. Any other body, such
            // as a JSON array or plain text, goes straight to the empty profile below.
            if (isJsonObject(responseBody)) {
                JSONObject json = new JSONObject(responseBody);
                // There are two accepted shapes. When both checked fields are present, the profile
                // gets a UUID and a name. Otherwise, if only the third checked field is present,
                // it gets a UUID and no name.
                if (json.has(decodeSite17(24, COMBINED_STRING_KEY)) && json.has(decodeSite18(25, COMBINED_STRING_KEY))) {
                    String uuidStr = json.getString(decodeSite19(26, STRING_KEY));
                    String originalUsername = json.getString(decodeSite20(27, COMBINED_STRING_KEY));
                    result = new LoginProfile(UuidHelper.parseUuid(uuidStr), originalUsername);
                } else if (json.has(decodeSite21(28, COMBINED_STRING_KEY))) {
                    String uuidStr = json.getString(decodeSite22(29, COMBINED_STRING_KEY));
                    result = new LoginProfile(UuidHelper.parseUuid(uuidStr), null);
                }
            }
            // A JSON object with none of the expected fields is treated like a 204/404 and cached
            // as a profile with no UUID.
            if (result == null) {
                result = new LoginProfile(null, null);
            }
        }

        // Only non-null results reach this put, so the cache holds either parsed profiles or empty
        // "no profile" entries.
        profileCache.put(cacheKey, result);
        return result;
    }

    /**
     * Expects a non-empty string and only looks at its first and last characters; it does not
     * check that the text in between is valid JSON.
     */
    private static boolean isJsonObject(String body) {
        return body.charAt(0) == '{' && body.charAt(body.length() - 1) == '}';
    }

    /**
     * Builds a full profile from a body supplied by the caller, with no request, cache or rate
     * limit. The three top-level fields are read without has() checks, so they are expected to be
     * present.
     */
    public static LoginProfile parseProfile(String body) {
        JSONObject root = new JSONObject(body);
        UUID uuid = UuidHelper.parseUuid(root.getString(decodeSite23(0, STRING_KEY)));
        String name = root.getString(decodeSite24(1, STRING_KEY));
        JSONArray nameHistory = root.getJSONArray(decodeSite25(2, COMBINED_STRING_KEY));
        List<StringPair> ret = new ArrayList<>();
        // The scan stops at the first history entry that holds both checked fields. ret therefore
        // ends up with either zero entries or one.
        for (int i = 0; i < nameHistory.length(); i++) {
            JSONObject item = nameHistory.getJSONObject(i);
            if (item.has(decodeSite26(3, STRING_KEY)) && item.has(decodeSite27(4, COMBINED_STRING_KEY))) {
                ret.add(new StringPair(item.getString(decodeSite28(5, STRING_KEY)), item.getString(decodeSite29(6, COMBINED_STRING_KEY))));
                break;
            }
        }
        return new LoginProfile(uuid, name, ret.toArray(StringPair.pool));
    }

    private static void initEncodedStrings() {
        // Any failure here, including checked cryptography exceptions, leaves the class
        // uninitialised, because the catch rethrows it from the static block.
        try {
            keySeed = -5863706790544278296L;
            long key = keySeed ^ 0x1696038f1290c07dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int parts = 1;
            for (int part = 0; part < parts; part++) {
                switch (part) {
                    case 0:
                        // The one pass of the loop takes this case, which assigns every slot from
                        // 0 to 30, matching the indices the decode calls use.
                        encodedStrings[0] = StringDecoder7.A("", (byte) 4, 65);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 4, 65);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 4, 67);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 4, 68);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 4, 66);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 4, 68);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 4, 65);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 4, 68);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 4, 69);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 4, 69);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 4, 65);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 4, 70);
                        encodedStrings[12] = StringDecoder7.D("", (byte) 4, 68);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 4, 70);
                        encodedStrings[14] = StringDecoder7.F("", (byte) 4, 70);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 4, 69);
                        encodedStrings[16] = StringDecoder7.E("", (byte) 4, 69);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 4, 66);
                        encodedStrings[18] = StringDecoder7.B("", (byte) 4, 66);
                        encodedStrings[19] = StringDecoder7.F("", (byte) 4, 70);
                        encodedStrings[20] = StringDecoder7.C("", (byte) 4, 67);
                        encodedStrings[21] = StringDecoder7.C("", (byte) 4, 67);
                        encodedStrings[22] = StringDecoder7.C("", (byte) 4, 67);
                        encodedStrings[23] = StringDecoder7.C("", (byte) 4, 67);
                        encodedStrings[24] = StringDecoder7.E("", (byte) 4, 69);
                        encodedStrings[25] = StringDecoder7.F("", (byte) 4, 70);
                        encodedStrings[26] = StringDecoder7.E("", (byte) 4, 69);
                        encodedStrings[27] = StringDecoder7.F("", (byte) 4, 70);
                        encodedStrings[28] = StringDecoder7.F("", (byte) 4, 70);
                        encodedStrings[29] = StringDecoder7.D("", (byte) 4, 68);
                        encodedStrings[30] = StringDecoder7.F("", (byte) 4, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 4, 67);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 4, 69);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 4, 66);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 4, 68);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 4, 70);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 4, 70);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 4, 69);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 4, 69);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 4, 70);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 4, 66);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 4, 65);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 4, 67);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 4, 69);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 4, 70);
                        encodedStrings[14] = StringDecoder7.F("", (byte) 4, 70);
                        encodedStrings[15] = StringDecoder7.F("", (byte) 4, 70);
                        encodedStrings[16] = StringDecoder7.D("", (byte) 4, 68);
                        encodedStrings[17] = StringDecoder7.A("", (byte) 4, 65);
                        encodedStrings[18] = StringDecoder7.F("", (byte) 4, 70);
                        encodedStrings[19] = StringDecoder7.E("", (byte) 4, 69);
                        encodedStrings[20] = StringDecoder7.E("", (byte) 4, 69);
                        encodedStrings[21] = StringDecoder7.D("", (byte) 4, 68);
                        encodedStrings[22] = StringDecoder7.C("", (byte) 4, 67);
                        encodedStrings[23] = StringDecoder7.F("", (byte) 4, 70);
                        encodedStrings[24] = StringDecoder7.C("", (byte) 4, 67);
                        encodedStrings[25] = StringDecoder7.D("", (byte) 4, 68);
                        encodedStrings[26] = StringDecoder7.A("", (byte) 4, 65);
                        encodedStrings[27] = StringDecoder7.E("", (byte) 4, 69);
                        encodedStrings[28] = StringDecoder7.C("", (byte) 4, 67);
                        encodedStrings[29] = StringDecoder7.C("", (byte) 4, 67);
                        encodedStrings[30] = StringDecoder7.C("", (byte) 4, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 4, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 4, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // rethrowUnchecked rethrows the original throwable without wrapping it. The throw
            // keyword is kept because the compiler needs it to see that this path ends.
            throw rethrowUnchecked(undeclared);
        }
    }

    /**
     * Bootstrap for the decode call sites. It finds the static method a() with a descriptor
     * decoded at runtime and wraps it in a MutableCallSite. Any lookup or type failure becomes a
     * RuntimeException whose message contains the requested name and type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle handle = lookup.findStatic(
                    PremiumLookup.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E(
                            "",
                            (byte) 56,
                            69
                    ), PremiumLookup.class.getClassLoader()));
            // asType adapts the handle to the type the caller asked for. CallSiteCache.link later
            // insists that this type equals decodeType(), which is (int, long) returning String.
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E(
                    "",
                    (byte) 56,
                    69
            ) + name + StringDecoder7.F(
                    "",
                    (byte) 56,
                    70
            ) + type.toString(), e);
        }
    }

    // Looked up by its name "a" in bootstrapCallSite
    private static String a(int offset, long keyVal) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with 110 and the same constant initEncodedStrings uses.
        // Passing the wrong one of the two class keys therefore gives wrong DES key bytes, and
        // doFinal then throws BadPaddingException.
        long key = keyVal ^ 110 ^ 0x1696038f1290c07dL;

        // Decryption happens only while the slot is empty. If two threads race, each decrypts the
        // same text and the later write stores an equal string.
        if (decodedStrings[offset] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // A fresh Cipher and key factory are created for each first-time decode, so no
                // cipher object is shared between threads.
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The RuntimeException carries only a decoded message; the original exception is
                // not attached as its cause.
                throw new RuntimeException(StringDecoder7.E(
                        "",
                        (byte) 21,
                        69
                ));
            }

            // The long is split big-endian into eight bytes. For example, 0x0102030405060708 gives
            // bytes 01 through 08; at i = 3, shifting left by 24 and then unsigned right by 56
            // leaves 0x04.
            byte[] decodedKey = new byte[8];
            decodedKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                decodedKey[i] = (byte) ((key << (i * 8)) >>> 56);
            }

            // DESKeySpec takes the eight bytes as the key, and the IV is eight zero bytes.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(decodedKey)), new IvParameterSpec(new byte[8]));
            // Slot text is Base64-decoded, decrypted and read as UTF-8. A Base64 or padding
            // failure propagates and leaves the slot null, so a later call tries again.
            decodedStrings[offset] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[offset])), StandardCharsets.UTF_8);
        }

        return decodedStrings[offset];
    }

    /**
     * Because of erasure, the cast to T is unchecked and has no effect, so a checked exception
     * leaves a method that does not declare it. The RuntimeException return type only lets callers
     * write throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws T {
        throw (T) exception;
    }

    /**
     * Each decodeSiteN owns one cell of CallSiteCache.cells. This one uses cell 0, bootstrapHandle
     * uses cell 1, and decodeSite1 through decodeSite30 use cells 2 through 31.
     */
    private static String decodeSite0(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // The first link result for the cell wins through keep's compare-and-set. A
                // LinkageError is stored in the cell as well, so every later call rethrows the
                // same error instead of linking again.
                linked = CallSiteCache.keep(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's exact type, (int, long) returning String. The String
            // cast and the int and long parameters provide that type, and link has already checked
            // that the target matches it.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Anything a() throws, including its checked cryptography exceptions, is rethrown
            // unchanged.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap handle once into cell 1. It looks for a static method with the
     * signature built by bootstrapType. Reflective failures are turned into the matching
     * LinkageError and cached, just as link errors are.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache where = CallSiteCache.cells.get(1);
        if (where == null) {
            try {
                where = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PremiumLookup.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                where = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            } catch (LinkageError er) {
                where = CallSiteCache.keep(1, null, er);
            }
        }
        return (MethodHandle) where.get();
    }

    /**
     * The signature is (Lookup, String, MethodType) returning Object, the same parameter and
     * return types as bootstrapCallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classes = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classes);
    }

    /**
     * Every decode site must have exactly this type for link's check and for invokeExact to
     * succeed.
     */
    private static MethodType decodeType() {
        Class<?>[] classes = new Class[] {int.class, long.class};
        return MethodType.methodType(String.class, classes);
    }

    /**
     * Supplies the first property name set on the registry in sendRequest; its link result is kept
     * in cell 2.
     */
    private static String decodeSite1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the second property name set in sendRequest (cell 3).
     */
    private static String decodeSite2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the value given to that second property (cell 4).
     */
    private static String decodeSite3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the format string in sendRequest that takes the three arguments (cell 5).
     */
    private static String decodeSite4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies sendRequest's third argument when extra is null (cell 6).
     */
    private static String decodeSite5(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the prefix placed before a non-null extra (cell 7).
     */
    private static String decodeSite6(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the request template for UUID lookups (cell 8).
     */
    private static String decodeSite7(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the text of the rate-limit warning (cell 9).
     */
    private static String decodeSite8(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the template token replaced by the attempt number (cell 10).
     */
    private static String decodeSite9(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the template token replaced by the identifier (cell 11).
     */
    private static String decodeSite10(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the template token replaced by the ordinal of the handler type (cell 12).
     */
    private static String decodeSite11(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the template token replaced by the last response's id (cell 13).
     */
    private static String decodeSite12(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the replacement used when there is no last response (cell 14).
     */
    private static String decodeSite13(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the template token replaced by the salt prefix (cell 15).
     */
    private static String decodeSite14(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the replacement used when there is no validator (cell 16).
     */
    private static String decodeSite15(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the 200 body that makes queryProfile return null (cell 17).
     */
    private static String decodeSite16(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the first of the two fields whose presence selects the UUID-and-name shape (cell
     * 18).
     */
    private static String decodeSite17(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the second of those two fields (cell 19).
     */
    private static String decodeSite18(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the field read as the UUID in the two-field shape (cell 20).
     */
    private static String decodeSite19(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the field read as the name in the two-field shape (cell 21).
     */
    private static String decodeSite20(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the field whose presence selects the UUID-only shape (cell 22).
     */
    private static String decodeSite21(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the field read as the UUID in that shape (cell 23).
     */
    private static String decodeSite22(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies parseProfile's top-level UUID field (cell 24).
     */
    private static String decodeSite23(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies parseProfile's top-level name field (cell 25).
     */
    private static String decodeSite24(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies parseProfile's history array field (cell 26).
     */
    private static String decodeSite25(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the first field a history entry must contain (cell 27).
     */
    private static String decodeSite26(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(27, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the second field a history entry must contain (cell 28).
     */
    private static String decodeSite27(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(28, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the first value read from the matching entry (cell 29).
     */
    private static String decodeSite28(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(29, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the second value read from the matching entry (cell 30).
     */
    private static String decodeSite29(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(30, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the request template for name lookups (cell 31, the last cell in the array).
     */
    private static String decodeSite30(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(31, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * One immutable cell holds either a linked value or the LinkageError met while linking it, and
     * the static array shares these cells across threads.
     */
    private static final class CallSiteCache {
        /**
         * The 32 cells match the 31 decode sites plus the bootstrap handle. Another site would
         * need a larger array, or cells.get would throw IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(32);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The compare-and-set only installs a cell while the slot is empty, and every caller then
         * reads back the installed cell. Threads that race to link the same site therefore all end
         * up with the same result.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * A cached failure is thrown again on every access, so a site that failed to link keeps
         * failing the same way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Calls the bootstrap with lookup, name and type, and accepts the result only if it is a
         * CallSite whose target type equals the requested type, args[2]. Errors pass through
         * unchanged; any other throwable is wrapped in BootstrapMethodError.
         */
        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Turns a reflective exception into the LinkageError the JVM would raise. A cause that is
         * already a LinkageError is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            // Later checks override earlier ones, so NoSuchMethodException becomes
            // NoSuchMethodError, and any unmatched type stays IncompatibleClassChangeError.
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            // The cause is the underlying cause when there is one, and otherwise the reflective
            // exception itself.
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * Rethrows any throwable unchanged, using the same erasure cast as rethrowUnchecked.
         * Decode sites use it so that a()'s checked exceptions reach their callers without being
         * wrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
