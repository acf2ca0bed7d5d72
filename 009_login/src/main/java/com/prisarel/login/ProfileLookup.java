/*
 * Resolves player profiles by UUID or by name over HTTP, caches the outcomes, and answers
 * premium-status and session-match questions from them. lookupByUuid and lookupByName both feed
 * fetchProfile. fetchProfile checks a ten-minute Caffeine cache keyed by the lower-cased
 * identifier, applies a shared lookup counter and cooldown, then fills a URL template and sends
 * the request up to five times. A found profile, a 204 or 404 answer, or an unrecognised body each
 * becomes a LookupResult that is cached; throttled, rejected or failed lookups return null and are
 * not cached. Every text constant comes from decryptString, which decrypts one Base64 entry of
 * encryptedStrings on first use and memoises it, so the static initialiser must set the index and
 * key fields and fill both string tables first.
 */
package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;
import com.prisarel.login.lib.json.JSONArray;
import com.prisarel.login.lib.json.JSONObject;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All members are static and there is no instance state. Each index field below selects one entry
 * of the string tables, and each seed (alone or XORed with its mask) is the key used to decrypt
 * that entry.
 */
public class ProfileLookup {

    /**
     * Maps lower-cased identifiers to their last resolved LookupResult, including not-found
     * results built with null UUID and null name. Entries expire cacheExpiryMinutes after being
     * written.
     */
    private static final Cache<String, LookupResult> PROFILE_CACHE;
    /**
     * Counts lookups that missed the cache and passed the cooldown check since lastResetTime. It
     * is shared by all callers and incremented before the request is made, so it counts lookups,
     * not only failed ones.
     */
    private static final AtomicInteger consecutiveFailures;
    /**
     * Time of the last over-limit lookup. getAndSet swaps in the new time, so only the caller that
     * sees a gap longer than throttleWarningInterval logs the warning.
     */
    private static final AtomicLong lastFailureTime;
    /**
     * Start of the cooldown. It is set only when the counter reaches maxFailures; after that, any
     * lookup within minLookupInterval of this time returns null without touching the counter.
     */
    private static volatile long lastLookupTime;
    /**
     * Start of the current counting window. Once failureResetInterval has passed, the next lookup
     * resets the counter to failureResetValue and moves this forward to the current time.
     */
    private static volatile long lastResetTime;
    /**
     * Memo of decrypted text by entry index, where a null slot means the entry has not yet been
     * decrypted. It is allocated with decryptedCount slots in the static block.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertexts by entry index. initEncryptedStrings fills them once, and a reads one the
     * first time its index is requested.
     */
    private static String[] encryptedStrings;
    private static long stringKeySeed;
    /**
     * Index fields like this one are right rotations written as x >>> n | x << -n, with -n
     * sometimes spelled ~n + 1. Java masks int shift counts to five bits, so rotating 0 by 162
     * stays 0 and this field selects entry 0.
     */
    private static int idFieldIndex = 0 >>> 162 | 0 << ~162 + 1;
    /**
     * Seeds and masks are only ever used as decryptString's key argument, either alone or XORed
     * together. Changing one changes the key that a derives and breaks decryption of that entry.
     */
    private static long idFieldSeed = Long.reverse(-7343469666912311729L);
    /**
     * Rotating 256 right by 136 shifts by 136 mod 32 = 8, which gives 1.
     */
    private static int nameFieldIndex = (256 >>> 136 | 256 << -136) & ~0;
    private static long nameFieldSeed = Long.reverse(1159326429563184719L);
    private static long nameFieldMask;
    private static int propertiesFieldIndex;
    private static long propertiesFieldSeed;
    private static long propertiesFieldMask;
    private static int propertyStart;
    private static int propertyNameCheckIndex;
    private static long propertyNameCheckSeed;
    private static int propertyValueCheckIndex;
    private static long propertyValueCheckSeed;
    private static int propertyNameIndex;
    private static long propertyNameSeed;
    private static long propertyNameMask;
    private static int propertyValueIndex;
    private static long propertyValueSeed;
    private static long propertyValueMask;
    private static int emptyPropertyCount;
    private static int firstHeaderIndex;
    private static long firstHeaderSeed;
    private static int secondHeaderIndex;
    private static long secondHeaderSeed;
    private static int secondHeaderValueIndex;
    private static long secondHeaderValueSeed;
    private static long secondHeaderValueMask;
    private static int requestFormatIndex;
    private static long requestFormatSeed;
    private static long requestFormatMask;
    private static int requestArgCount;
    private static int constantArgSlot;
    private static int pathArgSlot;
    private static int nicknameArgSlot;
    private static int addressArgSlot;
    private static int noAddressIndex;
    private static long noAddressSeed;
    private static long noAddressMask;
    private static int addressPrefixIndex;
    private static long addressPrefixSeed;
    private static long addressPrefixMask;
    private static int nameLookupIgnoresBackoff;
    private static int nameMissingResult;
    private static int nameFoundResult;
    private static int sessionUuidVersion;
    private static int sessionOtherVersionResult;
    private static int sessionLoginResult;
    private static int sessionRegisterResult;
    private static int sessionMatchResult;
    private static int sessionMismatchResult;
    private static int sessionStateErrorIndex;
    private static long sessionStateErrorSeed;
    private static long sessionStateErrorMask;
    private static int premiumUuidVersion;
    private static int premiumOtherVersionResult;
    private static int premiumLoginResult;
    private static int premiumRegisterResult;
    private static int uuidLookupIgnoresBackoff;
    private static int premiumMissingResult;
    private static int premiumFoundResult;
    private static int premiumStateErrorIndex;
    private static long premiumStateErrorSeed;
    private static int nameUrlIndex;
    private static long nameUrlSeed;
    private static int uuidUrlIndex;
    private static long uuidUrlSeed;
    private static long uuidUrlMask;
    /**
     * Cooldown length in milliseconds, compared with now - lastLookupTime. The comparison is <=,
     * so a lookup exactly minLookupInterval after the cooldown starts is still refused.
     */
    private static long minLookupInterval;
    /**
     * Window length in milliseconds after which the shared counter starts again from
     * failureResetValue.
     */
    private static long failureResetInterval;
    private static int failureResetValue;
    /**
     * Counter value at which lookups are refused. It is 50 in the static block (104857600 rotated
     * right by 21).
     */
    private static int maxFailures;
    private static long throttleWarningInterval;
    private static int throttleWarningIndex;
    private static long throttleWarningSeed;
    private static long throttleWarningMask;
    private static int throttleWarningArgCount;
    private static int startOffset;
    private static int firstAttempt;
    private static int maxAttempts;
    private static int verifierPlaceholderIndex;
    private static long verifierPlaceholderSeed;
    private static long verifierPlaceholderMask;
    private static int missingVerifierIndex;
    private static long missingVerifierSeed;
    private static long missingVerifierMask;
    private static int tokenPlaceholderIndex;
    private static int tokenPlaceholderIndexMask;
    private static long tokenPlaceholderSeed;
    private static int missingTokenIndex;
    private static long missingTokenSeed;
    private static long missingTokenMask;
    private static int modePlaceholderIndex;
    private static int modePlaceholderIndexMask;
    private static long modePlaceholderSeed;
    private static int identifierPlaceholderIndex;
    private static long identifierPlaceholderSeed;
    private static long identifierPlaceholderMask;
    private static int attemptPlaceholderIndex;
    private static int attemptPlaceholderIndexMask;
    private static long attemptPlaceholderSeed;
    private static int rejectedBodyIndex;
    private static long rejectedBodySeed;
    private static int lastAttempt;
    private static int firstCharPosition;
    private static int openingBrace;
    private static int lastCharOffset;
    private static int closingBrace;
    private static int responseUuidCheckIndex;
    private static long responseUuidCheckSeed;
    private static long responseUuidCheckMask;
    private static int responseNameCheckIndex;
    private static long responseNameCheckSeed;
    private static long responseNameCheckMask;
    private static int responseUuidIndex;
    private static long responseUuidSeed;
    private static int responseNameIndex;
    private static long responseNameSeed;
    private static int fallbackUuidCheckIndex;
    private static long fallbackUuidCheckSeed;
    private static int fallbackUuidIndex;
    private static long fallbackUuidSeed;
    private static long fallbackUuidMask;
    /**
     * Status used by the final logging switch when there is no response object. It is 0, so it
     * shares the case for status 0.
     */
    private static int noResponseStatus;
    private static int rateLimitPrefixIndex;
    private static long rateLimitPrefixSeed;
    private static long rateLimitPrefixMask;
    private static int rateLimitMiddleIndex;
    private static long rateLimitMiddleSeed;
    private static long rateLimitMiddleMask;
    private static int rateLimitSuffixIndex;
    private static int rateLimitSuffixIndexMask;
    private static long rateLimitSuffixSeed;
    private static int rateLimitArgCount;
    private static int connectionErrorPrefixIndex;
    private static long connectionErrorPrefixSeed;
    private static long connectionErrorPrefixMask;
    private static int connectionErrorMiddleIndex;
    private static long connectionErrorMiddleSeed;
    private static long connectionErrorMiddleMask;
    private static int connectionErrorSuffixIndex;
    private static long connectionErrorSuffixSeed;
    private static int connectionErrorArgCount;
    private static int failurePrefixIndex;
    private static long failurePrefixSeed;
    private static int failureMiddleIndex;
    private static long failureMiddleSeed;
    private static long failureMiddleMask;
    private static int failureSuffixIndex;
    private static long failureSuffixSeed;
    private static long failureSuffixMask;
    private static int failureArgCount;
    private static int decryptedCount;
    private static int encryptedCount;
    private static long cacheExpiryMinutes;

    /**
     * Looks up a profile by UUID, using the compact string form from UuidCodec as the identifier
     * and the template key uuidUrlSeed ^ uuidUrlMask. It returns null when the lookup is
     * throttled, rejected or fails, and a result with a null UUID when the service reports no
     * profile.
     */
    @Nullable
    public static LookupResult lookupByUuid(PluginBridge<?> bridge, UUID uuid, boolean ignoreBackoff) {
        return fetchProfile(bridge, decryptString(uuidUrlIndex, uuidUrlSeed ^ uuidUrlMask), UuidCodec.toCompactString(uuid), ignoreBackoff);
    }

    /**
     * Works like lookupByUuid but passes the name unchanged. Because fetchProfile lower-cases the
     * cache key, names that differ only in letter case share one cache entry.
     */
    @Nullable
    public static LookupResult lookupByName(PluginBridge<?> bridge, String name, boolean ignoreBackoff) {
        return fetchProfile(bridge, decryptString(nameUrlIndex, nameUrlSeed), name, ignoreBackoff);
    }

    /**
     * Builds a LookupResult with UUID, name and properties from a full profile JSON object.
     * Property objects missing either the name key or the value key are skipped. It touches
     * neither the cache nor the throttle counters.
     */
    public static LookupResult parseResponse(String jsonString) {
        JSONObject profileObject = new JSONObject(jsonString);
        // The id field's string goes through UuidCodec.parseUuid, the same parser fetchProfile
        // uses for its response bodies.
        UUID uuid = UuidCodec.parseUuid(profileObject.getString(decryptString(idFieldIndex, idFieldSeed)));
        String name = profileObject.getString(decryptString(nameFieldIndex, nameFieldSeed ^ nameFieldMask));
        JSONArray properties = profileObject.getJSONArray(decryptString(propertiesFieldIndex, propertiesFieldSeed ^ propertiesFieldMask));
        List<ProfileProperty2> parsedProperties = new ArrayList<>();

        // propertyStart is Integer.reverse(0), which is 0, so the scan begins at the first array
        // element.
        for (int index = propertyStart; index < properties.length(); index++) {
            JSONObject property = properties.getJSONObject(index);
            if (property.has(decryptString(propertyNameCheckIndex, propertyNameCheckSeed))
                    && property.has(decryptString(propertyValueCheckIndex, propertyValueCheckSeed))) {
                parsedProperties.add(new ProfileProperty2(
                        property.getString(decryptString(propertyNameIndex, propertyNameSeed ^ propertyNameMask)),
                        property.getString(decryptString(propertyValueIndex, propertyValueSeed ^ propertyValueMask))));
                // Stops after the first complete property, so the result holds zero or one
                // property and any later complete entries are ignored.
                break;
            }
        }

        // emptyPropertyCount is 0. toArray with a zero-length array allocates a new array of the
        // list's size, here 0 or 1.
        return new LookupResult(uuid, name, parsedProperties.toArray(new ProfileProperty2[emptyPropertyCount]));
    }

    /**
     * The shared path for both lookups: cache check, throttle, request with retries, body parsing,
     * caching and logging. The placeholders in urlTemplate are replaced again on every attempt
     * because one of them carries the attempt number. A non-null result is always cached before it
     * is returned, and null means nothing was cached.
     */
    @Nullable
    private static LookupResult fetchProfile(PluginBridge<?> bridge, String urlTemplate, String identifier, boolean ignoreBackoff) {
        // Locale.ENGLISH makes lower-casing independent of the default locale, so "Steve" and
        // "STEVE" give the same key on every system.
        String cacheKey = identifier.toLowerCase(Locale.ENGLISH);
        LookupResult cachedResult = PROFILE_CACHE.getIfPresent(cacheKey);
        // A cache hit returns before the throttle, so it neither increments the counter nor is
        // refused during a cooldown.
        if (cachedResult != null) {
            return cachedResult;
        }

        // Throttle lookups when too many are made within the reset interval
        if (!ignoreBackoff) {
            long now = System.currentTimeMillis();
            // During a cooldown the lookup is refused before the counter is incremented, so
            // refusals here do not extend the count.
            if (now - lastLookupTime <= minLookupInterval) {
                return null;
            }
            // The window reset happens before the increment, so the first lookup of a new window
            // brings the counter to 1.
            if (now - lastResetTime > failureResetInterval) {
                consecutiveFailures.set(failureResetValue);
                lastResetTime = now;
            }
            // Starting from 0, lookups 1 through 49 give counts below maxFailures (50) and
            // proceed, while the 50th reaches 50 and is refused. The counter never decreases
            // within a window, so every later lookup in that window is refused as well, each one
            // moving the cooldown start forward.
            if (consecutiveFailures.incrementAndGet() >= maxFailures) {
                // getAndSet records this refusal time even when no warning is logged, so the
                // warning appears only after a quiet gap longer than throttleWarningInterval.
                if (now - lastFailureTime.getAndSet(now) > throttleWarningInterval) {
                    PluginLogger.log(decryptString(throttleWarningIndex, throttleWarningSeed ^ throttleWarningMask),
                            new Object[throttleWarningArgCount]);
                }
                // Starts or renews the cooldown. The counter is not reset here; only the window
                // check above resets it.
                lastLookupTime = now;
                return null;
            }
        }

        // The verifier and the session token may be null, in which case their placeholders receive
        // fixed fallback strings instead.
        ServerInstance serverInstance = bridge.getMessages();
        SessionToken loginSession = serverInstance.getSessionToken();
        SaltedHashVerifier premiumChecker = serverInstance.getHashVerifier();
        int offset = startOffset;
        RequestResult response = null;
        String responseJson = null;
        LookupResult resolvedResult = null;

        // attempt runs from firstAttempt (0) while below maxAttempts (5). Only statuses other than
        // 200, 204 and 404 repeat the loop, and lastAttempt is 4, so a fifth such status returns
        // null from inside the loop.
        int attempt = firstAttempt;
        while (attempt < maxAttempts) {
            // String.replace substitutes literally, without regex, in the order shown. Text
            // inserted by an earlier replacement, such as the identifier, is scanned again by the
            // later replacements. The token placeholder gets Long.toString of the session value,
            // and the mode placeholder gets the ordinal of the event bus mode.
            String builtUrl = urlTemplate
                    .replace(decryptString(verifierPlaceholderIndex, verifierPlaceholderSeed ^ verifierPlaceholderMask),
                            premiumChecker != null
                            ? premiumChecker.getIdentifier() : decryptString(missingVerifierIndex, missingVerifierSeed ^ missingVerifierMask))
                    .replace(decryptString(tokenPlaceholderIndex & tokenPlaceholderIndexMask, tokenPlaceholderSeed),
                            loginSession != null
                            ? Long.toString(loginSession.getValue()) : decryptString(missingTokenIndex, missingTokenSeed ^ missingTokenMask))
                    .replace(decryptString(modePlaceholderIndex & modePlaceholderIndexMask, modePlaceholderSeed),
                            Integer.toString(bridge.getEventBus().getMode().ordinal()))
                    .replace(decryptString(identifierPlaceholderIndex, identifierPlaceholderSeed ^ identifierPlaceholderMask), identifier)
                    .replace(decryptString(attemptPlaceholderIndex & attemptPlaceholderIndexMask, attemptPlaceholderSeed),
                            Integer.toString(attempt));

            // Each attempt uses a new Downloader with no custom headers, unlike sendRequest, which
            // sets two headers.
            response = Downloader.create().request(builtUrl);
            switch (response.getStatusCode()) {
                case 200: {
                    responseJson = response.getBody();
                    // A 200 whose body equals the rejectedBody entry returns null at once. It is
                    // neither retried nor cached, and the counter keeps this lookup's increment.
                    if (decryptString(rejectedBodyIndex, rejectedBodySeed).equals(responseJson)) {
                        return null;
                    }
                    break;
                }
                // 204 and 404 both mean no profile: the result has a null UUID and name, is
                // cached, and counts as not found in isPremiumUuid and isPremiumByName.
                case 204:
                case 404: {
                    resolvedResult = new LookupResult(null, null);
                    break;
                }
                default: {
                    // Retry other statuses until the last attempt
                    if (attempt == lastAttempt) {
                        return null;
                    }
                    // The increment comes before continue so the next URL carries the new attempt
                    // number.
                    attempt++;
                    continue;
                }
            }
            // Reached only after 200, 204 or 404. It is needed because a break inside the switch
            // leaves only the switch, not the while loop.
            break;
        }

        // A 200 body is parsed only when it is non-null and non-empty. Otherwise resolvedResult
        // stays null and control falls through to the logging switch.
        if (resolvedResult == null && responseJson != null && !responseJson.isEmpty()) {
            // firstCharPosition is 0 and lastCharOffset is 1, so for a 10-character body
            // characters 0 and 9 are compared with openingBrace and closingBrace. A body that
            // fails this check is not parsed and becomes a not-found result below.
            if (responseJson.charAt(firstCharPosition) == openingBrace
                    && responseJson.charAt(responseJson.length() - lastCharOffset) == closingBrace) {
                JSONObject profileObject = new JSONObject(responseJson);
                // The full form needs both the UUID key and the name key. If only the fallback
                // UUID key is present, the result carries that UUID with a null name.
                if (profileObject.has(decryptString(responseUuidCheckIndex, responseUuidCheckSeed ^ responseUuidCheckMask))
                        && profileObject.has(decryptString(responseNameCheckIndex, responseNameCheckSeed ^ responseNameCheckMask))) {
                    String uuidString = profileObject.getString(decryptString(responseUuidIndex, responseUuidSeed));
                    String name = profileObject.getString(decryptString(responseNameIndex, responseNameSeed));
                    resolvedResult = new LookupResult(UuidCodec.parseUuid(uuidString), name);
                } else if (profileObject.has(decryptString(fallbackUuidCheckIndex, fallbackUuidCheckSeed))) {
                    String uuidString = profileObject.getString(decryptString(fallbackUuidIndex, fallbackUuidSeed ^ fallbackUuidMask));
                    resolvedResult = new LookupResult(UuidCodec.parseUuid(uuidString), null);
                }
            }

            // A non-empty body that matches neither form is still cached as not found, exactly
            // like a 404.
            if (resolvedResult == null) {
                resolvedResult = new LookupResult(null, null);
            }
        }

        // Found and not-found results are both cached, so a repeat lookup for the same identifier
        // within the expiry time sends no request.
        if (resolvedResult != null) {
            PROFILE_CACHE.put(cacheKey, resolvedResult);
            return resolvedResult;
        }

        // Logs a message built from the identifier and the last response's status code; the three
        // cases differ only in the surrounding message pieces. The *ArgCount fields are 0, so each
        // argument array is empty and the message is passed to the logger fully built.
        switch (response != null ? response.getStatusCode() : noResponseStatus) {
            case 0: {
                PluginLogger.log(decryptString(connectionErrorPrefixIndex, connectionErrorPrefixSeed ^ connectionErrorPrefixMask) + identifier
                        + decryptString(connectionErrorMiddleIndex, connectionErrorMiddleSeed ^ connectionErrorMiddleMask) + response.getStatusCode()
                        + decryptString(connectionErrorSuffixIndex, connectionErrorSuffixSeed), new Object[connectionErrorArgCount]);
                break;
            }
            case 429: {
                PluginLogger.log(decryptString(rateLimitPrefixIndex, rateLimitPrefixSeed ^ rateLimitPrefixMask) + identifier
                        + decryptString(rateLimitMiddleIndex, rateLimitMiddleSeed ^ rateLimitMiddleMask) + response.getStatusCode()
                        + decryptString(rateLimitSuffixIndex & rateLimitSuffixIndexMask, rateLimitSuffixSeed), new Object[rateLimitArgCount]);
                break;
            }
            default: {
                PluginLogger.log(decryptString(failurePrefixIndex, failurePrefixSeed) + identifier
                        + decryptString(failureMiddleIndex, failureMiddleSeed ^ failureMiddleMask) + response.getStatusCode()
                        + decryptString(failureSuffixIndex, failureSuffixSeed ^ failureSuffixMask), new Object[failureArgCount]);
            }
        }

        // Returning null here leaves the cache untouched, so the next call for this identifier
        // tries again, subject to the throttle.
        return null;
    }

    /**
     * premiumUuidVersion is Integer.reverse(2^29) = 4, so any UUID that is not version 4 returns
     * false without a lookup. For version 4 the AuthSettings login cache mode decides: FOR_LOGIN
     * gives false, FOR_REGISTER gives true (16 rotated right by 4 is 1), and DEFAULT looks the
     * UUID up with backoff applied (uuidLookupIgnoresBackoff is 0).
     */
    public static boolean isPremiumUuid(PluginBridge<?> bridge, UUID uuid) {
        if (uuid.version() != premiumUuidVersion) {
            return premiumOtherVersionResult != 0;
        }
        SessionState loginCache = AuthSettings.getLoginCache();
        return switch (loginCache) {
            case FOR_LOGIN -> premiumLoginResult != 0;
            case FOR_REGISTER -> premiumRegisterResult != 0;
            case DEFAULT -> {
                LookupResult profile = lookupByUuid(bridge, uuid, uuidLookupIgnoresBackoff != 0);
                // premiumFoundResult is 0 and premiumMissingResult is 1, and only bit 0 is tested.
                // A non-null result with a null UUID (from 204, 404 or an unrecognised body) gives
                // false; anything else gives true, including null from a throttled or failed
                // lookup.
                yield profile != null && profile.getUuid() == null
                        ? (premiumFoundResult & 1) != 0 : (premiumMissingResult & 1) != 0;
            }
            // Any other SessionState value throws, with the loginCache value appended to the
            // message.
            default -> throw new IllegalArgumentException(decryptString(premiumStateErrorIndex, premiumStateErrorSeed)
                    + loginCache);
        };
    }

    /**
     * Uses the given profile when present; otherwise it looks the name up with backoff applied
     * (nameLookupIgnoresBackoff is 0). nameFoundResult is 0 and nameMissingResult is 1, so it
     * returns false only for a known not-found result. For example, it returns true when the
     * lookup was throttled and returned null.
     */
    public static boolean isPremiumByName(PluginBridge<?> bridge, @Nullable LookupResult profile, String name) {
        if (profile == null) {
            profile = lookupByName(bridge, name, nameLookupIgnoresBackoff != 0);
        }
        return profile != null && profile.getUuid() == null
                ? (nameFoundResult & 1) != 0 : (nameMissingResult & 1) != 0;
    }

    /**
     * Performs no lookup and uses only the profile passed in. sessionUuidVersion is 2^30 rotated
     * right by 28, which is 4, and UUIDs of other versions give false. FOR_LOGIN gives false and
     * FOR_REGISTER gives true.
     */
    public static boolean matchesSessionUuid(@Nullable LookupResult profile, UUID uuid) {
        if (uuid.version() != sessionUuidVersion) {
            return sessionOtherVersionResult != 0;
        }
        SessionState loginCache = AuthSettings.getLoginCache();
        return switch (loginCache) {
            case FOR_LOGIN -> sessionLoginResult != 0;
            case FOR_REGISTER -> sessionRegisterResult != 0;
            // Returns false only when profile is non-null and its UUID differs from uuid; a null
            // profile or an equal UUID gives true. A not-found profile with a null UUID counts as
            // a mismatch, because uuid.equals(null) is false.
            case DEFAULT ->
                    profile != null && !uuid.equals(profile.getUuid())
                            ? (sessionMismatchResult & 1) != 0 : (sessionMatchResult & 1) != 0;
            default -> throw new IllegalArgumentException(decryptString(sessionStateErrorIndex, sessionStateErrorSeed ^ sessionStateErrorMask)
                    + loginCache);
        };
    }

    /**
     * Sends one request with no cache, throttle or retry, and returns the raw RequestResult. Two
     * headers are set first, one of them carrying the ProfileInfo version, and the URL comes from
     * the requestFormat entry formatted with four arguments.
     */
    public static RequestResult sendRequest(PluginBridge<?> bridge, String s, String nickname, @Nullable String ip) {
        Downloader downloader = Downloader.create();
        ProfileInfo profileInfo = bridge.getEventBus();
        downloader.setHeader(decryptString(firstHeaderIndex, firstHeaderSeed), profileInfo.getVersion());
        downloader.setHeader(decryptString(secondHeaderIndex, secondHeaderSeed),
                decryptString(secondHeaderValueIndex, secondHeaderValueSeed ^ secondHeaderValueMask));
        String format = decryptString(requestFormatIndex, requestFormatSeed ^ requestFormatMask);
        Object[] formatArgs = new Object[requestArgCount];
        // The slots are 0, 1, 2 and 3 (pathArgSlot is 65536 rotated right by 16, nicknameArgSlot
        // is 256 rotated right by 7, addressArgSlot is 393216 rotated right by 17), filling the
        // array of requestArgCount 4.
        formatArgs[constantArgSlot] = PluginConstants.REQUEST_BASE;
        formatArgs[pathArgSlot] = s;
        formatArgs[nicknameArgSlot] = nickname;
        // A null ip selects a fixed string; otherwise a fixed prefix is followed by ip, so the
        // format always receives a non-null fourth argument.
        formatArgs[addressArgSlot] = ip == null
                ? decryptString(noAddressIndex, noAddressSeed ^ noAddressMask)
                : decryptString(addressPrefixIndex, addressPrefixSeed ^ addressPrefixMask) + ip;
        // String.format consumes the arguments in the order of the format's specifiers, so the
        // slot numbers above must match that order.
        return downloader.request(String.format(format, formatArgs));
    }

    /**
     * Fills encryptedStrings from the decoder helpers and sets stringKeySeed. It must run after
     * encryptedStrings is allocated in the static block. Any Throwable, including checked crypto
     * exceptions, is rethrown unchanged through sneakyThrow, which fails class initialisation.
     */
    private static void initEncryptedStrings() {
        try {
            stringKeySeed = -979626156309125112L;
            long longKey = stringKeySeed ^ 0x756abd5a288d3b05L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

            // Splits longKey into 8 bytes, most significant first: byte i is (longKey << 8i) >>>
            // 56. For a key 0x0102030405060708 the bytes are 1, 2, up to 8.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (longKey >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) ((longKey << (i * 8)) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is 8 zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));

            // The loop runs once with i = 0, so the case 0 block assigns slots 0 through 40,
            // matching the 41 entries the array was sized for.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoderE2.reveal("", (byte) 49, 69);
                        encryptedStrings[1] = StringCipherI.unscramble("", (byte) 49, 67);
                        encryptedStrings[2] = StringDecoderA2.decrypt("", (byte) 49, 66);
                        encryptedStrings[3] = DescriptorDecoder2.decode("", (byte) 49, 65);
                        encryptedStrings[4] = StringDecoder15.reveal("", (byte) 49, 69);
                        encryptedStrings[5] = StringDecoder10.decrypt("", (byte) 49, 66);
                        encryptedStrings[6] = StringCipherI.unmask("", (byte) 49, 68);
                        encryptedStrings[7] = StringDecoderB2.decrypt("", (byte) 49, 66);
                        encryptedStrings[8] = StringDecoderD2.unmask("", (byte) 49, 68);
                        encryptedStrings[9] = StringDecoder02.decode("", (byte) 49, 65);
                        encryptedStrings[10] = StringDecoder14.decode("", (byte) 49, 65);
                        encryptedStrings[11] = StringDecoder32.decode("", (byte) 49, 65);
                        encryptedStrings[12] = StringCipherB.decode("", (byte) 49, 65);
                        encryptedStrings[13] = ExceptionMessageDecoder.unmask("", (byte) 49, 68);
                        encryptedStrings[14] = ExceptionMessageDecoder.reveal("", (byte) 49, 69);
                        encryptedStrings[15] = StringDecoderH.restore("", (byte) 49, 70);
                        encryptedStrings[16] = StringDecoder112.decrypt("", (byte) 49, 66);
                        encryptedStrings[17] = StringDecoder10.unscramble("", (byte) 49, 67);
                        encryptedStrings[18] = E2Placeholder.unscramble("", (byte) 49, 67);
                        encryptedStrings[19] = StringDecoder02.reveal("", (byte) 49, 69);
                        encryptedStrings[20] = StringDecoderB2.decode("", (byte) 49, 65);
                        encryptedStrings[21] = StringDecoderF.restore("", (byte) 49, 70);
                        encryptedStrings[22] = StringDecoder112.decode("", (byte) 49, 65);
                        encryptedStrings[23] = StringDecoder07.unmask("", (byte) 49, 68);
                        encryptedStrings[24] = StringDecoder112.unscramble("", (byte) 49, 67);
                        encryptedStrings[25] = ErrorTextDecoder.unmask("", (byte) 49, 68);
                        encryptedStrings[26] = StringDecoderA.decode("", (byte) 49, 65);
                        encryptedStrings[27] = StringDecoder112.unmask("", (byte) 49, 68);
                        encryptedStrings[28] = StringCipherI.decode("", (byte) 49, 65);
                        encryptedStrings[29] = StringDecoder10.restore("", (byte) 49, 70);
                        encryptedStrings[30] = StringDecoderE2.restore("", (byte) 49, 70);
                        encryptedStrings[31] = DescriptorDecoder.reveal("", (byte) 49, 69);
                        encryptedStrings[32] = StringDecoderE2.decode("", (byte) 49, 65);
                        encryptedStrings[33] = StringDecoderD2.unscramble("", (byte) 49, 67);
                        encryptedStrings[34] = StringDecoder11.reveal("", (byte) 49, 69);
                        encryptedStrings[35] = StringDecoder10.decode("", (byte) 49, 65);
                        encryptedStrings[36] = StringDecoder15.unmask("", (byte) 49, 68);
                        encryptedStrings[37] = StringDecoder102.decrypt("", (byte) 49, 66);
                        encryptedStrings[38] = StringDecoder10.decode("", (byte) 49, 65);
                        encryptedStrings[39] = StringDecoder102.decrypt("", (byte) 49, 66);
                        encryptedStrings[40] = StringDecoder112.unscramble("", (byte) 49, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoderA2.unscramble("", (byte) 49, 67);
                        encryptedStrings[1] = StringDecoderE.reveal("", (byte) 49, 69);
                        encryptedStrings[2] = DescriptorDecoder.unmask("", (byte) 49, 68);
                        encryptedStrings[3] = StringCipherB.decrypt("", (byte) 49, 66);
                        encryptedStrings[4] = DescriptorDecoder2.restore("", (byte) 49, 70);
                        encryptedStrings[5] = StringDecoderA.unmask("", (byte) 49, 68);
                        encryptedStrings[6] = StringDecoder02.decode("", (byte) 49, 65);
                        encryptedStrings[7] = StringDecoderD2.unscramble("", (byte) 49, 67);
                        encryptedStrings[8] = MethodTypeDescriptorDecoder.decode("", (byte) 49, 65);
                        encryptedStrings[9] = ExceptionMessageDecoder.reveal("", (byte) 49, 69);
                        encryptedStrings[10] = StringDecoderD.decrypt("", (byte) 49, 66);
                        encryptedStrings[11] = DescriptorDecoder.unmask("", (byte) 49, 68);
                        encryptedStrings[12] = StringDecoderB.unmask("", (byte) 49, 68);
                        encryptedStrings[13] = StringDecoder02.unscramble("", (byte) 49, 67);
                        encryptedStrings[14] = StringDecoder02.restore("", (byte) 49, 70);
                        encryptedStrings[15] = StringDecoder07.reveal("", (byte) 49, 69);
                        encryptedStrings[16] = StringDecoderA.decrypt("", (byte) 49, 66);
                        encryptedStrings[17] = StringDecoderA2.unmask("", (byte) 49, 68);
                        encryptedStrings[18] = StringDecoderE.unmask("", (byte) 49, 68);
                        encryptedStrings[19] = StringDecoder10.decrypt("", (byte) 49, 66);
                        encryptedStrings[20] = StringDecoderB2.decrypt("", (byte) 49, 66);
                        encryptedStrings[21] = StringDecoderA.restore("", (byte) 49, 70);
                        encryptedStrings[22] = StringDecoder32.decrypt("", (byte) 49, 66);
                        encryptedStrings[23] = DescriptorDecoder.unscramble("", (byte) 49, 67);
                        encryptedStrings[24] = StringDecoder112.decode("", (byte) 49, 65);
                        encryptedStrings[25] = StringDecoderE.unmask("", (byte) 49, 68);
                        encryptedStrings[26] = StringDecoder14.decrypt("", (byte) 49, 66);
                        encryptedStrings[27] = StringDecoder102.restore("", (byte) 49, 70);
                        encryptedStrings[28] = StringDecoder102.decode("", (byte) 49, 65);
                        encryptedStrings[29] = ExceptionMessageDecoder.unmask("", (byte) 49, 68);
                        encryptedStrings[30] = E2Placeholder.decrypt("", (byte) 49, 66);
                        encryptedStrings[31] = StringDecoderB2.decode("", (byte) 49, 65);
                        encryptedStrings[32] = StringDecoderB2.restore("", (byte) 49, 70);
                        encryptedStrings[33] = StringDecoder112.decode("", (byte) 49, 65);
                        encryptedStrings[34] = StringDecoder14.decrypt("", (byte) 49, 66);
                        encryptedStrings[35] = StringDecoder16.unmask("", (byte) 49, 68);
                        encryptedStrings[36] = StringDecoderD.unscramble("", (byte) 49, 67);
                        encryptedStrings[37] = ErrorTextDecoder.restore("", (byte) 49, 70);
                        encryptedStrings[38] = StringDecoderE2.decode("", (byte) 49, 65);
                        encryptedStrings[39] = StringDecoderF.unscramble("", (byte) 49, 67);
                        encryptedStrings[40] = StringDecoder32.restore("", (byte) 49, 70);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoderB2.unscramble("", (byte) 49, 67);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder32.unscramble("", (byte) 49, 67);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Resolves an encrypted string entry, letting checked failures pass through unchanged
    private static String decryptString(int entryIndex, long encryptionKey) {
        try {
            return a(entryIndex, encryptionKey);
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the same object, so callers can receive a checked exception
            // such as BadPaddingException even though none is declared. The throw keyword only
            // lets the compiler see that the method ends here.
            throw sneakyThrow(thrown);
        }
    }

    // Looked up by name from the bootstrap method
    private static String a(int entryIndex, long encryptionKey) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is encryptionKey XOR 81 XOR the same constant that initEncryptedStrings uses.
        // Callers pass either a seed or seed ^ mask, and a wrong key makes decryption throw or
        // produce different bytes.
        long longKey = encryptionKey ^ 81L ^ 0x756abd5a288d3b05L;

        // Memoised per index: after the first successful call, the stored string is returned and
        // the key argument is ignored, even if a later caller passes a different key.
        if (decryptedStrings[entryIndex] != null) {
            return decryptedStrings[entryIndex];
        } else {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // A new Cipher and key factory are obtained on every memo miss. If either cannot
                // be obtained, a RuntimeException is thrown with a message from StringDecoderH.
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoderH.restore("", (byte) 69, 70));
            }

            byte[] bytes = new byte[8];
            bytes[0] = (byte) (longKey >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) ((longKey << (i * 8)) >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));

            // Base64-decodes the stored entry, decrypts it and reads the bytes as UTF-8, storing
            // the text before returning it. If any step throws, the slot stays null and the next
            // call tries again.
            decryptedStrings[entryIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[entryIndex])),
                    StandardCharsets.UTF_8);
            return decryptedStrings[entryIndex];
        }
    }

    /**
     * Binds a call site to a static method of this class. The method name comes from the one-byte
     * array, and the method type comes from a descriptor returned by StringDecoder11, resolved
     * with this class's loader. asType adapts the handle to the call site's methodType. The string
     * parameter appears only in the error message, and any lookup or adaptation failure becomes a
     * RuntimeException wrapping the cause.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(
                    ProfileLookup.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder11.unscramble("", (byte) 58, 67),
                            ProfileLookup.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoderA.unscramble("", (byte) 58, 67) + string
                    + StringDecoderF.restore("", (byte) 58, 70) + methodType.toString(), e);
        }
    }

    /**
     * The cast to T is unchecked and erased, so any Throwable is thrown as-is with no
     * ClassCastException. The RuntimeException return type is never produced; it lets callers
     * write throw sneakyThrow(e).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Runs after the field initialisers above, in textual order. Each index is Integer.reverse
        // or a right rotation of a literal, and each seed and mask is Long.reverse of a literal.
        // The tables are allocated before initEncryptedStrings, and the cache is built last.
        nameFieldMask = Long.reverse(-8502796096475496448L);
        propertiesFieldIndex = Integer.reverse(1073741824);
        propertiesFieldSeed = Long.reverse(1159326429563184719L);
        propertiesFieldMask = Long.reverse(-8502796096475496448L);
        propertyStart = Integer.reverse(0);
        propertyNameCheckIndex = Integer.reverse(-1073741824);
        propertyNameCheckSeed = Long.reverse(-7343469666912311729L);
        // 4194304 is 2^22, and rotating it right by 116 mod 32 = 20 gives 4.
        propertyValueCheckIndex = 4194304 >>> 116 | 4194304 << ~116 + 1;
        propertyValueCheckSeed = Long.reverse(-7343469666912311729L);
        propertyNameIndex = (163840 >>> 207 | 163840 << -207) & ~0;
        propertyNameSeed = Long.reverse(1159326429563184719L);
        propertyNameMask = Long.reverse(-8502796096475496448L);
        propertyValueIndex = 3145728 >>> 147 | 3145728 << -147;
        propertyValueSeed = Long.reverse(1159326429563184719L);
        propertyValueMask = Long.reverse(-8502796096475496448L);
        emptyPropertyCount = Integer.reverse(0);
        firstHeaderIndex = (7 >>> 192 | 7 << ~192 + 1) & ~0;
        firstHeaderSeed = Long.reverse(-7343469666912311729L);
        secondHeaderIndex = 512 >>> 134 | 512 << -134;
        secondHeaderSeed = Long.reverse(-7343469666912311729L);
        secondHeaderValueIndex = 36 >>> 98 | 36 << -98;
        secondHeaderValueSeed = Long.reverse(1159326429563184719L);
        secondHeaderValueMask = Long.reverse(-8502796096475496448L);
        requestFormatIndex = Integer.reverse(1342177280);
        requestFormatSeed = Long.reverse(1159326429563184719L);
        requestFormatMask = Long.reverse(-8502796096475496448L);
        requestArgCount = Integer.reverse(536870912);
        constantArgSlot = Integer.reverse(0);
        pathArgSlot = 65536 >>> 176 | 65536 << ~176 + 1;
        nicknameArgSlot = (256 >>> 231 | 256 << ~231 + 1) & ~0;
        addressArgSlot = 393216 >>> 81 | 393216 << ~81 + 1;
        noAddressIndex = (45056 >>> 140 | 45056 << -140) & ~0;
        noAddressSeed = Long.reverse(1159326429563184719L);
        noAddressMask = Long.reverse(-8502796096475496448L);
        addressPrefixIndex = Integer.reverse(805306368);
        addressPrefixSeed = Long.reverse(1159326429563184719L);
        addressPrefixMask = Long.reverse(-8502796096475496448L);
        nameLookupIgnoresBackoff = Integer.reverse(0);
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, giving 1, while reversing 0
        // gives 0. These 1 and 0 values make up the true and false answers used by the premium and
        // session checks.
        nameMissingResult = Integer.reverse(Integer.MIN_VALUE);
        nameFoundResult = Integer.reverse(0);
        sessionUuidVersion = 1073741824 >>> 188 | 1073741824 << ~188 + 1;
        sessionOtherVersionResult = Integer.reverse(0);
        sessionLoginResult = Integer.reverse(0);
        sessionRegisterResult = Integer.reverse(Integer.MIN_VALUE);
        // An int shift by 32 or by -32 is a shift by 0, so this is 1 | 1 = 1.
        sessionMatchResult = 1 >>> 32 | 1 << ~32 + 1;
        sessionMismatchResult = 0 >>> 204 | 0 << ~204 + 1;
        sessionStateErrorIndex = Integer.reverse(-1342177280);
        sessionStateErrorSeed = Long.reverse(1159326429563184719L);
        sessionStateErrorMask = Long.reverse(-8502796096475496448L);
        premiumUuidVersion = Integer.reverse(536870912);
        premiumOtherVersionResult = Integer.reverse(0);
        premiumLoginResult = Integer.reverse(0);
        premiumRegisterResult = 16 >>> 164 | 16 << -164;
        uuidLookupIgnoresBackoff = 0 >>> 83 | 0 << ~83 + 1;
        premiumMissingResult = Integer.reverse(Integer.MIN_VALUE);
        premiumFoundResult = (0 >>> 38 | 0 << ~38 + 1) & ~0;
        premiumStateErrorIndex = (234881024 >>> 120 | 234881024 << ~120 + 1) & ~0;
        premiumStateErrorSeed = Long.reverse(-7343469666912311729L);
        nameUrlIndex = Integer.reverse(-268435456);
        nameUrlSeed = Long.reverse(-7343469666912311729L);
        uuidUrlIndex = Integer.reverse(134217728);
        uuidUrlSeed = Long.reverse(1159326429563184719L);
        uuidUrlMask = Long.reverse(-8502796096475496448L);
        // These intervals are in milliseconds, since they are compared with differences of
        // System.currentTimeMillis values.
        minLookupInterval = Long.reverse(1827335548805578752L);
        failureResetInterval = Long.reverse(1711367858400788480L);
        failureResetValue = Integer.reverse(0);
        maxFailures = (104857600 >>> 117 | 104857600 << -117) & ~0;
        throttleWarningInterval = Long.reverse(561014812956426240L);
        throttleWarningIndex = Integer.reverse(-2013265920);
        throttleWarningSeed = Long.reverse(1159326429563184719L);
        throttleWarningMask = Long.reverse(-8502796096475496448L);
        throttleWarningArgCount = Integer.reverse(0);
        startOffset = (2621440 >>> 243 | 2621440 << -243) & ~0;
        firstAttempt = Integer.reverse(0);
        // Integer.reverse(0xA0000000) sets bits 0 and 2, giving 5. lastAttempt below is
        // reverse(2^29) = 4, so attempt numbers 0 to 4 are tried.
        maxAttempts = Integer.reverse(-1610612736);
        verifierPlaceholderIndex = Integer.reverse(1207959552);
        verifierPlaceholderSeed = Long.reverse(1159326429563184719L);
        verifierPlaceholderMask = Long.reverse(-8502796096475496448L);
        missingVerifierIndex = (152 >>> 99 | 152 << ~99 + 1) & ~0;
        missingVerifierSeed = Long.reverse(1159326429563184719L);
        missingVerifierMask = Long.reverse(-8502796096475496448L);
        tokenPlaceholderIndex = Integer.reverse(671088640);
        // Rotating -1 leaves every bit set, so masking tokenPlaceholderIndex with it keeps the
        // index unchanged. The same holds for the Integer.reverse(-1) masks below.
        tokenPlaceholderIndexMask = (-1 >>> 84 | -1 << ~84 + 1) & ~0;
        tokenPlaceholderSeed = Long.reverse(-7343469666912311729L);
        missingTokenIndex = Integer.reverse(-1476395008);
        missingTokenSeed = Long.reverse(1159326429563184719L);
        missingTokenMask = Long.reverse(-8502796096475496448L);
        modePlaceholderIndex = (2883584 >>> 81 | 2883584 << -81) & ~0;
        modePlaceholderIndexMask = Integer.reverse(-1);
        modePlaceholderSeed = Long.reverse(-7343469666912311729L);
        identifierPlaceholderIndex = Integer.reverse(-402653184);
        identifierPlaceholderSeed = Long.reverse(1159326429563184719L);
        identifierPlaceholderMask = Long.reverse(-8502796096475496448L);
        attemptPlaceholderIndex = Integer.reverse(402653184);
        attemptPlaceholderIndexMask = Integer.reverse(-1);
        attemptPlaceholderSeed = Long.reverse(-7343469666912311729L);
        rejectedBodyIndex = (25 >>> 128 | 25 << ~128 + 1) & ~0;
        rejectedBodySeed = Long.reverse(-7343469666912311729L);
        lastAttempt = Integer.reverse(536870912);
        firstCharPosition = Integer.reverse(0);
        // openingBrace and closingBrace are character codes compared with charAt results.
        // Integer.reverse moves each literal's top byte into the low byte.
        openingBrace = Integer.reverse(-570425344);
        lastCharOffset = Integer.reverse(Integer.MIN_VALUE);
        closingBrace = Integer.reverse(-1107296256);
        responseUuidCheckIndex = Integer.reverse(1476395008);
        responseUuidCheckSeed = Long.reverse(1159326429563184719L);
        responseUuidCheckMask = Long.reverse(-8502796096475496448L);
        responseNameCheckIndex = 54 >>> 33 | 54 << ~33 + 1;
        responseNameCheckSeed = Long.reverse(1159326429563184719L);
        responseNameCheckMask = Long.reverse(-8502796096475496448L);
        responseUuidIndex = 112 >>> 194 | 112 << ~194 + 1;
        responseUuidSeed = Long.reverse(-7343469666912311729L);
        responseNameIndex = (-2147483634 >>> 191 | -2147483634 << ~191 + 1) & ~0;
        responseNameSeed = Long.reverse(-7343469666912311729L);
        fallbackUuidCheckIndex = Integer.reverse(2013265920);
        fallbackUuidCheckSeed = Long.reverse(-7343469666912311729L);
        fallbackUuidIndex = Integer.reverse(-134217728);
        fallbackUuidSeed = Long.reverse(1159326429563184719L);
        fallbackUuidMask = Long.reverse(-8502796096475496448L);
        noResponseStatus = (0 >>> 54 | 0 << ~54 + 1) & ~0;
        rateLimitPrefixIndex = (131072 >>> 236 | 131072 << ~236 + 1) & ~0;
        rateLimitPrefixSeed = Long.reverse(1159326429563184719L);
        rateLimitPrefixMask = Long.reverse(-8502796096475496448L);
        rateLimitMiddleIndex = (-2080374784 >>> 122 | -2080374784 << ~122 + 1) & ~0;
        rateLimitMiddleSeed = Long.reverse(1159326429563184719L);
        rateLimitMiddleMask = Long.reverse(-8502796096475496448L);
        rateLimitSuffixIndex = Integer.reverse(1140850688);
        rateLimitSuffixIndexMask = Integer.reverse(-1);
        rateLimitSuffixSeed = Long.reverse(-7343469666912311729L);
        rateLimitArgCount = 0 >>> 207 | 0 << ~207 + 1;
        connectionErrorPrefixIndex = Integer.reverse(-1006632960);
        connectionErrorPrefixSeed = Long.reverse(1159326429563184719L);
        connectionErrorPrefixMask = Long.reverse(-8502796096475496448L);
        connectionErrorMiddleIndex = Integer.reverse(603979776);
        connectionErrorMiddleSeed = Long.reverse(1159326429563184719L);
        connectionErrorMiddleMask = Long.reverse(-8502796096475496448L);
        connectionErrorSuffixIndex = Integer.reverse(-1543503872);
        connectionErrorSuffixSeed = Long.reverse(-7343469666912311729L);
        connectionErrorArgCount = (0 >>> 195 | 0 << -195) & ~0;
        failurePrefixIndex = 318767104 >>> 23 | 318767104 << -23;
        failurePrefixSeed = Long.reverse(-7343469666912311729L);
        failureMiddleIndex = 163577856 >>> 214 | 163577856 << ~214 + 1;
        failureMiddleSeed = Long.reverse(1159326429563184719L);
        failureMiddleMask = Long.reverse(-8502796096475496448L);
        failureSuffixIndex = Integer.reverse(335544320);
        failureSuffixSeed = Long.reverse(1159326429563184719L);
        failureSuffixMask = Long.reverse(-8502796096475496448L);
        failureArgCount = 0 >>> 112 | 0 << -112;
        // Reversing 0x94000000 gives 0x29 = 41, and 21495808 rotated right by 19 is also 41, so
        // both tables hold entries 0 to 40.
        decryptedCount = Integer.reverse(-1811939328);
        encryptedCount = (21495808 >>> 115 | 21495808 << -115) & ~0;
        cacheExpiryMinutes = Long.reverse(5764607523034234880L);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // This call needs encryptedStrings, which is allocated on the line above.
        initEncryptedStrings();
        consecutiveFailures = new AtomicInteger();
        lastFailureTime = new AtomicLong();
        // Long.reverse of 0x5000000000000000 moves bits 62 and 60 to bits 1 and 3, so
        // cacheExpiryMinutes is 10.
        PROFILE_CACHE = Caffeine.newBuilder()
                .expireAfterWrite(cacheExpiryMinutes, TimeUnit.MINUTES)
                .build();
    }
}
