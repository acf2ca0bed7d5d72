/*
 * Resolves player profiles by name or UUID against a remote lookup service and answers premium
 * checks from the results, keeping each outcome for ten minutes in a Caffeine cache keyed by the
 * lowercased lookup string. findProfile and findProfileByUuid both go through fetchProfile, which
 * checks the cache, applies a shared request backoff unless forced, retries the HTTP request up to
 * five times and parses the body into a Profile. Every literal string comes from a linkString
 * method whose call site is linked once, on first use, to the static method a, which decrypts and
 * memoizes one of 40 stored strings. The static initializer has to run in its written order:
 * constants first, then the string arrays and initEncryptedStrings, then the counters and the
 * cache.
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
 * Looks up player profiles from a remote service and caches the results.
 */
public class PremiumLookup {

	/**
	 * Evaluates to 0 in the static initializer, like the other ...ArgCount fields, so each
	 * Logger2.warn call gets an empty argument array.
	 */
	private static int failedArgCount;
	/**
	 * The index, key and mask fields come in sets. A call passes the index, ANDed with an int mask
	 * or used as is, together with the key, XORed with a long mask or used as is, to a linkString
	 * method. The linked target a uses the index to pick one of the 40 string slots and derives
	 * its cipher key from the long.
	 */
	private static long idValueMask;
	private static long nameValueKey;
	private static int profileIdIndexMask;
	private static long propertyValueKey;
	private static long propertyNameFieldKey;
	private static long contentTypePrefixKey;
	private static int extraHeaderIndex;
	private static int rateLimitMessageIndex;
	private static long nameUrlKey;
	private static int unknownPolicyIndex;
	private static long unknownPolicyKey;
	private static int noContentTypeIndexMask;
	private static long propertyNameFieldMask;
	private static int nameLookupForce;
	private static int idFallbackIndex;
	private static int requestArgType;
	private static int idPlaceholderIndex;
	private static int requestArgBase;
	private static long extraHeaderKey;
	private static int failedPrefixIndex;
	private static int nameValueIndex;
	private static int propertyNameIndex;
	private static int missingUuidResult;
	private static long typePlaceholderKey;
	private static long attemptPlaceholderKey;
	private static long propertyValueFieldMask;
	private static int rateLimitArgCount;
	private static int tooManyMiddleIndex;
	private static long idPlaceholderKey;
	private static int jsonCloseChar;
	private static int serverPlaceholderIndex;
	private static long blockedBodyKey;
	/**
	 * Holds positive results and negative Profile(null, null) results alike, so a known miss is
	 * answered from memory until the entry expires ten minutes after it was written.
	 */
	private final static Cache<String, Profile> lookupCache;
	private static int emptyPropertyCount;
	private static int noResponseArgCount;
	private static long noContentTypeKey;
	private static long rateLimitMessageKey;
	/**
	 * Memo slots filled lazily by a. A null slot means that string has not been decrypted yet.
	 */
	private static String[] decryptedStrings;
	private static int attemptLimit;
	private static int otherVersionResult;
	private static int contentTypePrefixIndex;
	private static int tooManyArgCount;
	private static int propertyValueFieldIndex;
	private static long tooManySuffixKey;
	private static int nameFieldIndex;
	private static int premiumUuidResult;
	private static long profileIdKey;
	private static long tooManySuffixMask;
	private static int offlinePolicyResult;
	private static long failedPrefixKey;
	private static int decryptedStringCount;
	private static long tooManyPrefixMask;
	private static int premiumNameResult;
	private static long failedMiddleMask;
	private static int premiumUuidVersion;
	private static long serverFallbackMask;
	private static long nameUrlMask;
	private static long failedMiddleKey;
	private static long altIdValueKey;
	private static int firstAttempt;
	private static int propertiesIndex;
	private static int requestFormatIndexMask;
	private static long keySeed;
	private static long extraHeaderMask;
	private static long propertyNameMask;
	private static int missingNameResult;
	private static int noResponseMiddleIndex;
	private static long altIdValueMask;
	private static long idValueKey;
	private static int idFieldIndex;
	private static int firstCharIndex;
	private static long namePlaceholderKey;
	private static int failedMiddleIndex;
	private static int requestArgUrl;
	private static long failedSuffixKey;
	private static int uuidLookupForce;
	private static int noContentTypeIndex;
	/**
	 * Time of the most recent backoff trigger. Non-forced lookups that arrive within
	 * premiumRecheckMillis (15000 ms) of it return null without any request. Its initial 0 puts
	 * any real clock time far outside that window.
	 */
	private static volatile long backoffUntil;
	private static int noResponsePrefixIndexMask;
	private static long profileNameMask;
	private static long idFieldKey;
	private static int noResponsePrefixIndex;
	/**
	 * Start of the current counting window for failureCount. It only moves when a non-forced
	 * lookup finds the window older than failureWindowMillis.
	 */
	private static volatile long lastFailureTime;
	private static long requestFormatKey;
	private static int encryptedStringCount;
	/**
	 * Evaluates to 10 (Long.reverse of a value with only bits 62 and 60 set gives bits 1 and 3),
	 * so the cache uses a ten-minute expire-after-write.
	 */
	private static long cacheExpiryMinutes;
	private static long tooManyMiddleKey;
	private static long noResponseMiddleKey;
	private static int blockedBodyIndex;
	private static long extraHeaderValueKey;
	/**
	 * Evaluates to 15000 ms. Bits 60, 59, 56, 54, 52, 51 and 50 reverse to bits 3, 4, 7, 9, 11, 12
	 * and 13, which sum to 15000.
	 */
	private static long premiumRecheckMillis;
	private static long uuidUrlKey;
	private static int attemptCount;
	private static long noResponsePrefixKey;
	private static int propertyNameFieldIndex;
	/**
	 * Time of the last rate-limit warning check. getAndSet in fetchProfile means a warning is
	 * logged at most once per rateLimitWindowMillis, no matter how many triggers fall in between.
	 */
	private final static AtomicLong lastRateLimitTrigger;
	private static long extraHeaderValueMask;
	private static int noResponseSuffixIndex;
	private static int serverFallbackIndex;
	private static int uuidUrlIndex;
	private static long propertyNameKey;
	private static int nameUrlIndex;
	private static long tooManyPrefixKey;
	/**
	 * Evaluates to 50, because 104857600 rotated right by 245 mod 32 = 21 gives 50. The 50th
	 * non-forced lookup inside one window starts the backoff.
	 */
	private static int failureLimit;
	private static int premiumPolicyResult;
	private static int lastCharOffset;
	private static long idFieldMask;
	private static long altIdFieldKey;
	private static int failureCountReset;
	private static int requestArgCount;
	private static int propertyValueIndex;
	private static int typePlaceholderIndexMask;
	private static long nameFieldKey;
	private static int failedSuffixIndex;
	private static int requestArgData;
	private static long nameFieldMask;
	/**
	 * Field initializers and the static block run in textual order, so this runs before the static
	 * block. Integer.reverse(0) is 0.
	 */
	private static int profileIdIndex = Integer.reverse(0);
	private static long serverPlaceholderKey;
	private static int noResponseStatus;
	private static long serverFallbackKey;
	private static int typePlaceholderIndex;
	private static long propertyValueFieldKey;
	private static int requestFormatIndex;
	private static long idFallbackMask;
	private static long rateLimitMessageMask;
	private static int tooManyPrefixIndex;
	private static int altIdValueIndex;
	private static long propertiesKey;
	private static long hostHeaderKey;
	private static int idValueIndex;
	private static long blockedBodyMask;
	private static long unknownPolicyMask;
	private static long noResponseSuffixKey;
	private static long profileNameKey;
	private static int jsonOpenChar;
	/**
	 * Base64 ciphertexts, one per slot, filled by initEncryptedStrings before any linkString call
	 * can reach a.
	 */
	private static String[] encryptedStrings;
	private static int altIdFieldIndex;
	/**
	 * Evaluates to 300000 ms, the minimum spacing between two rate-limit warnings.
	 */
	private static long rateLimitWindowMillis;
	/**
	 * Evaluates to 1000 ms, the length of one counting window for failureCount.
	 */
	private static long failureWindowMillis;
	private static int extraHeaderValueIndex;
	private static long altIdFieldMask;
	private static long idFallbackKey;
	private static int tooManySuffixIndex;
	private static int namePlaceholderIndexMask;
	/**
	 * Counts non-forced, uncached lookups in the current window, whether they succeed or not. It
	 * is reset to failureCountReset (0) when a window expires.
	 */
	private final static AtomicInteger failureCount;
	private static int firstProperty;
	private static int profileNameIndex;
	private static long uuidUrlMask;
	private static int attemptPlaceholderIndex;
	private static int namePlaceholderIndex;
	private static int hostHeaderIndexMask;
	private static long failedPrefixMask;
	private static int lastAttempt;
	private static int hostHeaderIndex;

	/**
	 * Looks up the profile registered under the given name.
	 *
	 * @param name The name to look up.
	 * @return profile or null
	 */
	public static @Nullable Profile findProfile(DelegatingPlugin<?> plugin, String name, boolean bool) {
		// The URL template comes from string slot nameUrlIndex. The bool is passed through as
		// fetchProfile's force flag, which skips the backoff and counting but not the cache.
		return fetchProfile(plugin, linkString0(nameUrlIndex, nameUrlKey ^ nameUrlMask), name, bool);
	}

	/**
	 * Sends a formatted request through a new HTTP client.
	 */
	public static HttpResponse postRequest(DelegatingPlugin<?> plugin, String url, String data, @Nullable String contentType) {
		// Each call builds its own client, so headers set here never leak into other requests.
		HttpClient httpClient = HttpClient.create();
		SessionState2 resourceLoader = plugin.getResourceLoader();
		// The header value is the host reported by the plugin's resource loader at call time.
		httpClient.header(linkString1(hostHeaderIndex & hostHeaderIndexMask, hostHeaderKey), resourceLoader.getHost());
		httpClient.header(linkString2(extraHeaderIndex, extraHeaderKey ^ extraHeaderMask), linkString3(extraHeaderValueIndex, extraHeaderValueKey ^ extraHeaderValueMask));
		// The format template is formatted with exactly the four arguments filled below. Changing
		// the slot fields or requestArgCount without the template would misplace or drop
		// arguments.
		String fmt = linkString4(requestFormatIndex & requestFormatIndexMask, requestFormatKey);
		// requestArgCount is 4, and the slots are base 0, url 1, data 2 and content type 3, all
		// computed in the static initializer.
		Object[] args = new Object[requestArgCount];
		args[requestArgBase] = EncryptedStrings.propertyTwo;
		args[requestArgUrl] = url;
		args[requestArgData] = data;
		// A null contentType selects a fixed string from slot noContentTypeIndex. Otherwise the
		// given type is appended to the prefix string from slot contentTypePrefixIndex.
		args[requestArgType] = contentType == null ? linkString5(noContentTypeIndex & noContentTypeIndexMask, noContentTypeKey) : linkString6(contentTypePrefixIndex, contentTypePrefixKey) + contentType;
		// The fully formatted string is handed to HttpClient.request as one argument. How it is
		// split into a request is up to HttpClient.
		return httpClient.request(String.format(fmt, args));
	}

	/**
	 * Looks up the profile registered under the given {@link UUID}.
	 *
	 * @param uuid     The uuid to look up.
	 * @param useCache Skips the request rate limit when set.
	 * @return profile or null
	 */
	public static @Nullable Profile findProfileByUuid(DelegatingPlugin<?> plugin, UUID uuid, boolean useCache) {
		// The UUID is turned into its compact string by UuidUtils and then goes through the same
		// cache and request path as a name lookup. Name and UUID results therefore share one cache
		// keyspace.
		return fetchProfile(plugin, linkString7(uuidUrlIndex, uuidUrlKey ^ uuidUrlMask), UuidUtils.toCompactString(uuid), useCache);
	}

	@Nullable
	private static Profile fetchProfile(DelegatingPlugin<?> plugin, String url, String username, boolean force) {
		// Locale.ENGLISH keeps lowercasing independent of the default locale, for example the
		// Turkish dotted and dotless i, so the same input always maps to the same cache key.
		String key = username.toLowerCase(Locale.ENGLISH);
		// A hit returns immediately, even for a negative Profile(null, null), so no rate
		// accounting or request happens for cached entries.
		Profile cached = lookupCache.getIfPresent(key);
		if (cached != null) {
			return cached; //cached
		}

		// Forced lookups bypass both the cooldown and the counting, and go straight to the
		// request.
		if (!force) {
			long currentTime = System.currentTimeMillis();
			// Example: a trigger at t=100000 makes every non-forced lookup up to t=115000 return
			// null. The call at t=115001 proceeds.
			if (currentTime - backoffUntil <= premiumRecheckMillis) {
				return null; //cooldown
			}

			// A window older than 1000 ms restarts the count at 0 and moves the window start to
			// now. Example: lastFailureTime=5000 and a call at t=6001 resets, while a call at
			// t=5900 keeps counting.
			if (currentTime - lastFailureTime > failureWindowMillis) {
				failureCount.set(failureCountReset); //reset if outside window
				lastFailureTime = currentTime;
			}

			// The increment happens before the limit check, so the call that reaches 50 is itself
			// refused.
			int failures = failureCount.incrementAndGet();
			if (failures >= failureLimit) {
				// getAndSet stores this trigger time unconditionally. The warning fires only if
				// the previous trigger was more than 300000 ms ago, and the initial value 0 lets
				// the first trigger warn.
				long last = lastRateLimitTrigger.getAndSet(currentTime);
				if (currentTime - last > rateLimitWindowMillis) {
					Logger2.warn(linkString8(rateLimitMessageIndex, rateLimitMessageKey ^ rateLimitMessageMask), new Object[rateLimitArgCount]);
				}
				// Starts the 15000 ms cooldown from this moment. After it ends, the window check
				// above resets failureCount, because 15 s exceeds the 1 s window.
				backoffUntil = currentTime;
				return null;
			}
		}

		// Either value may be null. The placeholder substitution below then falls back to fixed
		// strings.
		DataSyncer registry = plugin.getRegistry();
		CodeName crypt = registry.getCallback();
		SignatureVerifier2 madDome = registry.getResult();

		int attemptCount = PremiumLookup.attemptCount;
		HttpResponse response = null;
		String responseBody = null;

		// With firstAttempt 0, attemptLimit 5 and lastAttempt 4, at most five requests are made,
		// numbered 0 to 4.
		int attempt = firstAttempt;
		while (attempt < attemptLimit) {
			// The template is rebuilt from the unmodified url on each attempt, so the attempt
			// placeholder always gets the current number. The name placeholder receives the
			// original username, not the lowercased cache key.
			String formattedUrl = url
					.replace(linkString14(serverPlaceholderIndex, serverPlaceholderKey), madDome != null ? madDome.getPrefix() : linkString15(serverFallbackIndex, serverFallbackKey ^ serverFallbackMask))
					.replace(linkString12(idPlaceholderIndex, idPlaceholderKey), crypt != null ? Long.toString(crypt.getId()) : linkString13(idFallbackIndex, idFallbackKey ^ idFallbackMask))
					.replace(linkString11(typePlaceholderIndex & typePlaceholderIndexMask, typePlaceholderKey), Integer.toString(plugin.getResourceLoader().getType().ordinal()))
					.replace(linkString10(namePlaceholderIndex & namePlaceholderIndexMask, namePlaceholderKey), username)
					.replace(linkString9(attemptPlaceholderIndex, attemptPlaceholderKey), Integer.toString(attempt));

			// Each attempt uses a new client and therefore carries none of the headers set in
			// postRequest.
			response = HttpClient.create().request(formattedUrl);

			switch (response.getStatus()) {
				// A 200 whose body equals the string from slot blockedBodyIndex returns null at
				// once, with no caching and no logging, so the next call asks again.
				case 200: {
					String body = response.getBody();
					if (linkString16(blockedBodyIndex, blockedBodyKey ^ blockedBodyMask).equals(body)) {
						return null;
					}
					responseBody = body;
					break;
				}
				// 204 and 404 both produce a negative Profile(null, null), which is cached below
				// like a real result.
				case 204:
				case 404:
					cached = new Profile(null, null);
					break;
				// Any other status retries with the next attempt number. On attempt 4 the method
				// returns null directly, so that outcome is neither cached nor logged.
				default:
					if (attempt == lastAttempt) {
						return null;
					}
					attempt++;
					continue;
			}
			// Reached after 200, 204 or 404, and leaves the loop after a single switch pass.
			break;
		}

		// Only a 200 with a non-empty body is parsed. A 200 with a null or empty body leaves
		// cached null and falls through to the logging branch.
		if (cached == null && responseBody != null && !responseBody.isEmpty()) {
			// simple json validation
			if (responseBody.charAt(firstCharIndex) == jsonOpenChar && responseBody.charAt(responseBody.length() - lastCharOffset) == jsonCloseChar) {
				JSONObject responseJson = new JSONObject(responseBody);
				// A body with both the id and name fields yields a full profile. A body with only
				// the alternative id field yields a profile with a UUID but no name.
				if (responseJson.has(linkString17(idFieldIndex, idFieldKey ^ idFieldMask)) && responseJson.has(linkString18(nameFieldIndex, nameFieldKey ^ nameFieldMask))) {
					String id = responseJson.getString(linkString19(idValueIndex, idValueKey ^ idValueMask));
					String name = responseJson.getString(linkString20(nameValueIndex, nameValueKey));
					cached = new Profile(UuidUtils.parseUuid(id), name);
				} else if (responseJson.has(linkString21(altIdFieldIndex, altIdFieldKey ^ altIdFieldMask))) {
					String id = responseJson.getString(linkString22(altIdValueIndex, altIdValueKey ^ altIdValueMask));
					cached = new Profile(UuidUtils.parseUuid(id), null);
				}
			}
			// Any body that passed the emptiness check but matched neither shape, including a
			// failed character check, becomes a negative result, so malformed replies are cached
			// too.
			if (cached == null) {
				cached = new Profile(null, null);
			}
		}

		// Every non-null result is stored under the lowercased key, and the expiry counts from
		// this write.
		if (cached != null) {
			lookupCache.put(key, cached);
		} else {
			// In the shown flow this branch is reached after a 200 with an empty or null body.
			// Status 200 matches neither 0 nor 429, so the default message is logged.
			switch (response != null ? response.getStatus() : noResponseStatus) {
				case 0:
					Logger2.warn(linkString23(noResponsePrefixIndex & noResponsePrefixIndexMask, noResponsePrefixKey) + username + linkString24(noResponseMiddleIndex, noResponseMiddleKey) + response.getStatus() + linkString25(noResponseSuffixIndex, noResponseSuffixKey), new Object[noResponseArgCount]);
					break;
				case 429:
					Logger2.warn(linkString26(tooManyPrefixIndex, tooManyPrefixKey ^ tooManyPrefixMask) + username + linkString27(tooManyMiddleIndex, tooManyMiddleKey) + response.getStatus() + linkString28(tooManySuffixIndex, tooManySuffixKey ^ tooManySuffixMask), new Object[tooManyArgCount]);
					break;
				default:
					Logger2.warn(linkString29(failedPrefixIndex, failedPrefixKey ^ failedPrefixMask) + username + linkString30(failedMiddleIndex, failedMiddleKey ^ failedMiddleMask) + response.getStatus() + linkString31(failedSuffixIndex, failedSuffixKey), new Object[failedArgCount]);
					break;
			}
		}
		// Null here means the lookup was refused or failed without a cacheable answer. Callers
		// cannot tell cooldown, blocked body and exhausted retries apart.
		return cached;
	}

	/**
	 * Not forced, because nameLookupForce is 0. The condition parses as (profile != null && uuid
	 * == null) ? missing : premium.
	 */
	public static boolean isPremiumName(DelegatingPlugin<?> plugin, String playerName) {
		Profile profile = findProfile(plugin, playerName, nameLookupForce != 0);
		// With missingNameResult 0 and premiumNameResult 1, a found profile without a UUID gives
		// false. Both a profile with a UUID and a null profile (cooldown, blocked or failed) give
		// true.
		return profile != null
				&& profile.getUuid() == null
				? (missingNameResult & 1) != 0
				: (premiumNameResult & 1) != 0;
	}

	/**
	 * Reads the id, name and properties array from a profile JSON document. Each key string comes
	 * from its own decrypted slot.
	 */
	public static Profile parseProfile(String json) {
		JSONObject arr = new JSONObject(json);
		UUID uuid = UuidUtils.parseUuid(arr.getString(linkString32(profileIdIndex & profileIdIndexMask, profileIdKey)));
		String name = arr.getString(linkString33(profileNameIndex, profileNameKey ^ profileNameMask));
		JSONArray json1 = arr.getJSONArray(linkString34(propertiesIndex, propertiesKey));
		List<EncryptedEntry> list = new ArrayList<>();
		// firstProperty is 0, so the scan starts at the first array element.
		for (int i = firstProperty; i < json1.length(); i++) {
			JSONObject object = json1.getJSONObject(i);
			if (object.has(linkString35(propertyNameFieldIndex, propertyNameFieldKey ^ propertyNameFieldMask)) && object.has(linkString36(propertyValueFieldIndex, propertyValueFieldKey ^ propertyValueFieldMask))) {
				list.add(new EncryptedEntry(object.getString(linkString37(propertyNameIndex, propertyNameKey ^ propertyNameMask)), object.getString(linkString38(propertyValueIndex, propertyValueKey))));
				// The break stops the scan at the first object that has both fields, so the
				// returned profile carries zero or one entry.
				break;
			}
		}
		// emptyPropertyCount is 0, so toArray receives a zero-length array and allocates one of
		// the list's size.
		return new Profile(uuid, name, list.toArray(new EncryptedEntry[emptyPropertyCount]));
	}

	/**
	 * Checks if the specified {@link UUID} is a premium {@link UUID}.
	 *
	 * @param uuid The {@link UUID} to check.
	 * @return <code>true</code> if the {@link UUID} provided corresponds to a
	 * premium {@link UUID}; otherwise, <code>false</code>.
	 */
	public static boolean isPremiumUuid(DelegatingPlugin<?> plugin, UUID uuid) {
		// premiumUuidVersion evaluates to 4, because 64 rotated right by 68 mod 32 = 4 gives 4.
		// Any other version returns otherVersionResult != 0, which is false.
		if (uuid.version() != premiumUuidVersion) {
			// Checks if the stored UUID does not have version 4.
			return otherVersionResult != 0; // 0 = false, 1 = true
		}

		// Switching on an enum throws NullPointerException if getPolicy returns null.
		AuthState authState = AuthFlowController.getPolicy();
		switch (authState) {
			case OFFLINE:
				// offlinePolicyResult is 0 and premiumPolicyResult is 1, so OFFLINE answers false
				// and PREMIUM answers true without any lookup.
				return offlinePolicyResult != 0;
			case PREMIUM:
				return premiumPolicyResult != 0;
			case ENCRYPTED: {
				// Only the ENCRYPTED policy does a remote lookup. It is not forced
				// (uuidLookupForce is 0), so it is subject to the shared backoff.
				Profile profile = findProfileByUuid(plugin, uuid, uuidLookupForce != 0);
				// As in isPremiumName, missingUuidResult is 0 and premiumUuidResult is 1. A
				// profile without a UUID gives false, while a profile with one, or a null result,
				// gives true.
				return profile != null
						&& profile.getUuid() == null
						? (missingUuidResult & 1) != 0
						: (premiumUuidResult & 1) != 0;
			}
			default:
				// Any other AuthState constant is rejected with its name appended to the message
				// from slot unknownPolicyIndex.
				throw new IllegalArgumentException(linkString39(unknownPolicyIndex, unknownPolicyKey ^ unknownPolicyMask) + authState);
		}
	}

	/**
	 * Runs once from the static initializer to fill encryptedStrings. Because it runs in class
	 * initialization, any exception here surfaces as ExceptionInInitializerError, and the class
	 * cannot be used afterwards.
	 */
	private static void initEncryptedStrings() {
		try {
			// The seed is assigned here rather than at its declaration, so it has no value before
			// initEncryptedStrings runs.
			keySeed = -7231905552180142232L;
			long key = keySeed ^ 0x105ecbb2999eab3dL;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			// Splits the 64-bit key big-endian into 8 bytes. (key << 8i) >>> 56 isolates byte i
			// counted from the top. Example: 0x0102030405060708 gives {1, 2, 3, 4, 5, 6, 7, 8}.
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (key << i * 8 >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// With i set to 1, the loop body runs for index 0 only, so the case 0 assignments are
			// the ones that fill slots 0 to 39.
			int i = 1;
			for (int index = 0; index < i; index++) {
				switch (index) {
					case 0:
						encryptedStrings[0] = StringDecoder7.A("", (byte) 40, 65);
						encryptedStrings[1] = StringDecoder7.F("", (byte) 40, 70);
						encryptedStrings[2] = StringDecoder7.D("", (byte) 40, 68);
						encryptedStrings[3] = StringDecoder7.E("", (byte) 40, 69);
						encryptedStrings[4] = StringDecoder7.F("", (byte) 40, 70);
						encryptedStrings[5] = StringDecoder7.D("", (byte) 40, 68);
						encryptedStrings[6] = StringDecoder7.A("", (byte) 40, 65);
						encryptedStrings[7] = StringDecoder7.A("", (byte) 40, 65);
						encryptedStrings[8] = StringDecoder7.A("", (byte) 40, 65);
						encryptedStrings[9] = StringDecoder7.A("", (byte) 40, 65);
						encryptedStrings[10] = StringDecoder7.A("", (byte) 40, 65);
						encryptedStrings[11] = StringDecoder7.E("", (byte) 40, 69);
						encryptedStrings[12] = StringDecoder7.E("", (byte) 40, 69);
						encryptedStrings[13] = StringDecoder7.C("", (byte) 40, 67);
						encryptedStrings[14] = StringDecoder7.B("", (byte) 40, 66);
						encryptedStrings[15] = StringDecoder7.B("", (byte) 40, 66);
						encryptedStrings[16] = StringDecoder7.B("", (byte) 40, 66);
						encryptedStrings[17] = StringDecoder7.A("", (byte) 40, 65);
						encryptedStrings[18] = StringDecoder7.D("", (byte) 40, 68);
						encryptedStrings[19] = StringDecoder7.C("", (byte) 40, 67);
						encryptedStrings[20] = StringDecoder7.F("", (byte) 40, 70);
						encryptedStrings[21] = StringDecoder7.E("", (byte) 40, 69);
						encryptedStrings[22] = StringDecoder7.D("", (byte) 40, 68);
						encryptedStrings[23] = StringDecoder7.A("", (byte) 40, 65);
						encryptedStrings[24] = StringDecoder7.F("", (byte) 40, 70);
						encryptedStrings[25] = StringDecoder7.E("", (byte) 40, 69);
						encryptedStrings[26] = StringDecoder7.E("", (byte) 40, 69);
						encryptedStrings[27] = StringDecoder7.A("", (byte) 40, 65);
						encryptedStrings[28] = StringDecoder7.A("", (byte) 40, 65);
						encryptedStrings[29] = StringDecoder7.E("", (byte) 40, 69);
						encryptedStrings[30] = StringDecoder7.B("", (byte) 40, 66);
						encryptedStrings[31] = StringDecoder7.E("", (byte) 40, 69);
						encryptedStrings[32] = StringDecoder7.B("", (byte) 40, 66);
						encryptedStrings[33] = StringDecoder7.F("", (byte) 40, 70);
						encryptedStrings[34] = StringDecoder7.E("", (byte) 40, 69);
						encryptedStrings[35] = StringDecoder7.F("", (byte) 40, 70);
						encryptedStrings[36] = StringDecoder7.E("", (byte) 40, 69);
						encryptedStrings[37] = StringDecoder7.B("", (byte) 40, 66);
						encryptedStrings[38] = StringDecoder7.C("", (byte) 40, 67);
						encryptedStrings[39] = StringDecoder7.D("", (byte) 40, 68);
						break;
					case 1:
						encryptedStrings[0] = StringDecoder7.F("", (byte) 40, 70);
						encryptedStrings[1] = StringDecoder7.B("", (byte) 40, 66);
						encryptedStrings[2] = StringDecoder7.F("", (byte) 40, 70);
						encryptedStrings[3] = StringDecoder7.F("", (byte) 40, 70);
						encryptedStrings[4] = StringDecoder7.E("", (byte) 40, 69);
						encryptedStrings[5] = StringDecoder7.A("", (byte) 40, 65);
						encryptedStrings[6] = StringDecoder7.B("", (byte) 40, 66);
						encryptedStrings[7] = StringDecoder7.C("", (byte) 40, 67);
						encryptedStrings[8] = StringDecoder7.C("", (byte) 40, 67);
						encryptedStrings[9] = StringDecoder7.B("", (byte) 40, 66);
						encryptedStrings[10] = StringDecoder7.E("", (byte) 40, 69);
						encryptedStrings[11] = StringDecoder7.B("", (byte) 40, 66);
						encryptedStrings[12] = StringDecoder7.F("", (byte) 40, 70);
						encryptedStrings[13] = StringDecoder7.F("", (byte) 40, 70);
						encryptedStrings[14] = StringDecoder7.D("", (byte) 40, 68);
						encryptedStrings[15] = StringDecoder7.B("", (byte) 40, 66);
						encryptedStrings[16] = StringDecoder7.B("", (byte) 40, 66);
						encryptedStrings[17] = StringDecoder7.C("", (byte) 40, 67);
						encryptedStrings[18] = StringDecoder7.C("", (byte) 40, 67);
						encryptedStrings[19] = StringDecoder7.A("", (byte) 40, 65);
						encryptedStrings[20] = StringDecoder7.C("", (byte) 40, 67);
						encryptedStrings[21] = StringDecoder7.D("", (byte) 40, 68);
						encryptedStrings[22] = StringDecoder7.F("", (byte) 40, 70);
						encryptedStrings[23] = StringDecoder7.D("", (byte) 40, 68);
						encryptedStrings[24] = StringDecoder7.A("", (byte) 40, 65);
						encryptedStrings[25] = StringDecoder7.D("", (byte) 40, 68);
						encryptedStrings[26] = StringDecoder7.E("", (byte) 40, 69);
						encryptedStrings[27] = StringDecoder7.D("", (byte) 40, 68);
						encryptedStrings[28] = StringDecoder7.E("", (byte) 40, 69);
						encryptedStrings[29] = StringDecoder7.A("", (byte) 40, 65);
						encryptedStrings[30] = StringDecoder7.A("", (byte) 40, 65);
						encryptedStrings[31] = StringDecoder7.A("", (byte) 40, 65);
						encryptedStrings[32] = StringDecoder7.C("", (byte) 40, 67);
						encryptedStrings[33] = StringDecoder7.F("", (byte) 40, 70);
						encryptedStrings[34] = StringDecoder7.B("", (byte) 40, 66);
						encryptedStrings[35] = StringDecoder7.B("", (byte) 40, 66);
						encryptedStrings[36] = StringDecoder7.A("", (byte) 40, 65);
						encryptedStrings[37] = StringDecoder7.D("", (byte) 40, 68);
						encryptedStrings[38] = StringDecoder7.F("", (byte) 40, 70);
						encryptedStrings[39] = StringDecoder7.D("", (byte) 40, 68);
						break;
					case 2:
						encryptedStrings[0] = StringDecoder7.D("", (byte) 40, 68);
						break;
					case 4:
						encryptedStrings[0] = StringDecoder7.E("", (byte) 40, 69);
						break;
					default:
						break;
				}
			}
		} catch (Throwable throwable) {
			// sneakyThrow rethrows the original throwable unchanged, checked or not, instead of
			// wrapping it.
			throw sneakyThrow(throwable);
		}
	}

	/**
	 * Bootstrap for the string call sites; links them to the decrypting method {@code a}.
	 */
	@SuppressWarnings("unused")
	private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
		// Resolves the decrypting method by name and descriptor, then adapts it with asType to the
		// requested site type. CallSiteLinkage.site later requires that type to equal
		// stringSiteType exactly.
		try {
			return new MutableCallSite(lookup.findStatic(PremiumLookup.class,
					new String(new byte[]{97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 48, 66),
							PremiumLookup.class.getClassLoader())).asType(type));
		} catch (Exception e) {
			// Any lookup failure becomes a RuntimeException whose message includes the site name
			// and type. CallSiteLinkage.site wraps it in BootstrapMethodError.
			throw new RuntimeException(StringDecoder7.A("", (byte) 48, 65) + name
					+ StringDecoder7.E("", (byte) 48, 69) + type.toString(), e);
		}
	}

	// Looked up by name from the call site bootstrap.
	private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		// The cipher key for a slot depends only on the key argument, so the same index must
		// always be called with the same key value.
		long keyValue = key ^ 0x5fL ^ 0x105ecbb2999eab3dL;
		// Memoizes per slot: the first call decrypts and stores, and later calls return the stored
		// string. The index must be 0 to 39, or the array access throws.
		if (decryptedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory keyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			} catch (Exception ex) {
				throw new RuntimeException(StringDecoder7.D("", (byte) 10, 68));
			}

			// Uses the same big-endian byte split as initEncryptedStrings.
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (keyValue >>> 56);
			for (int offset = 1; offset < 8; offset++) {
				keyBytes[offset] = (byte) (keyValue << offset * 8 >>> 56);
			}

			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			// The ciphertext is Base64-decoded, decrypted with a zero IV, and the plaintext bytes
			// are read as UTF-8.
			decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
		}
		return decryptedStrings[index];
	}

	/**
	 * The unchecked cast to T lets a checked exception be thrown without being declared. The
	 * RuntimeException return type lets callers write throw sneakyThrow(e), although the method
	 * never returns.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		throw (T) throwable;
	}

	/**
	 * Links its call site on first use and caches it in cell 0. All later calls invoke the cached
	 * target directly.
	 */
	private static String linkString0(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(0);
		if (site == null)
			try {
				// CallSiteLinkage.site invokes the bootstrap with a lookup, a name and the (int,
				// long) -> String type. It returns only a CallSite whose target has exactly that
				// type.
				site = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				// A LinkageError, including BootstrapMethodError, is cached in the cell. Later
				// calls then rethrow the same error from get() instead of retrying the link.
				site = CallSiteLinkage.keep(0, null, error);
			}
		try {
			// invokeExact needs the call's static type to match (int, long) -> String exactly.
			// Removing the String cast or widening an argument would throw
			// WrongMethodTypeException.
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			// Rethrows whatever the target threw, including a's checked cipher exceptions, without
			// wrapping.
			throw CallSiteLinkage.pass(error);
		}
	}

	/**
	 * The handle is resolved once and kept in cell 1, which every linkString site shares, so a
	 * failed lookup poisons all of them.
	 */
	private static MethodHandle bootstrapHandle() {
		CallSiteLinkage site = CallSiteLinkage.cells.get(1);
		if (site == null)
			try {
				// The handle is looked up with bootstrapType, so the target must be a static
				// method taking (Lookup, String, MethodType) and returning Object.
				site = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PremiumLookup.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				// ReflectiveOperationException is not a LinkageError, so failure() converts it
				// into one that the cell can store and get() can rethrow.
				site = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(1, null, error);
			}
		return (MethodHandle) site.get();
	}

	/**
	 * Matches the bootstrapCallSite signature. The two have to change together.
	 */
	private static MethodType bootstrapType() {
		Class<?>[] parameterTypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, parameterTypes);
	}

	/**
	 * Matches the (int, long) parameters of a and of every linkString method.
	 */
	private static MethodType stringSiteType() {
		Class<?>[] parameterTypes = new Class<?>[]{int.class, long.class};
		return MethodType.methodType(String.class, parameterTypes);
	}

	/**
	 * Same pattern as linkString0. Each linkStringN owns cell N+1, because cell 1 is reserved for
	 * the bootstrap handle.
	 */
	private static String linkString1(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(2);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(2, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String linkString2(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(3);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(3, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String linkString3(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(4);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(4, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String linkString4(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(5);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(5, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String linkString5(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(6);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(6, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String linkString6(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(7);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(7, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String linkString7(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(8);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(8, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String linkString8(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(9);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(9, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String linkString9(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(10);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(10, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String linkString10(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(11);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(11, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String linkString11(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(12);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(12, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String linkString12(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(13);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(13, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String linkString13(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(14);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(14, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String linkString14(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(15);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(15, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String linkString15(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(16);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(16, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	/**
	 * Supplies the body string that fetchProfile compares 200 responses against.
	 */
	private static String linkString16(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(17);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(17, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String linkString17(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(18);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(18, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String linkString18(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(19);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(19, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String linkString19(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(20);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(20, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String linkString20(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(21);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(21, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String linkString21(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(22);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(22, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String linkString22(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(23);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(23, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String linkString23(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(24);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(24, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String linkString24(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(25);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(25, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String linkString25(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(26);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(26, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String linkString26(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(27);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(27, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String linkString27(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(28);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(28, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String linkString28(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(29);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(29, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String linkString29(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(30);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(30, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String linkString30(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(31);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(31, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String linkString31(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(32);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(32, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String linkString32(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(33);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(33, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String linkString33(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(34);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(34, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String linkString34(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(35);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(35, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String linkString35(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(36);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(36, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String linkString36(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(37);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(37, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String linkString37(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(38);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(38, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	private static String linkString38(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(39);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(39, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	/**
	 * Uses cell 40, the last of the 41 cells, which supplies the message prefix for an unknown
	 * AuthState.
	 */
	private static String linkString39(int arg0, long arg1) {
		CallSiteLinkage site = CallSiteLinkage.cells.get(40);
		if (site == null)
			try {
				site = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				site = CallSiteLinkage.keep(40, null, error);
			}
		try {
			return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable error) {
			throw CallSiteLinkage.pass(error);
		}
	}

	/**
	 * Caches the result of one linking attempt, either the linked object or the LinkageError it
	 * raised, so every later use returns or rethrows the same outcome.
	 */
	private static final class CallSiteLinkage {

		/**
		 * 41 cells: 0 and 2 to 40 belong to linkString0 to linkString39, and 1 holds the shared
		 * bootstrap handle.
		 */
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(41);
		final Object value;
		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet from null means the first stored outcome wins. Re-reading the cell gives
		 * threads that lost a race the winner's entry instead of their own.
		 */
		static CallSiteLinkage keep(int id, Object value, LinkageError error) {
			cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
			return cells.get(id);
		}

		/**
		 * A stored error is thrown on every call, so a failed link is never retried.
		 */
		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		/**
		 * args[2] is the site type passed by the linkString methods. A non-CallSite result or a
		 * mismatched target type throws inside the try and is wrapped in BootstrapMethodError.
		 */
		static Object site(MethodHandle bootstrap, Object... args) {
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
				// BootstrapMethodError is a LinkageError, which lets linkString cache it in its
				// cell.
				throw new BootstrapMethodError(t);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				MethodHandle low = MethodHandles.identity((Class<?>) args[2]);

				return low.invoke(bootstrap.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		/**
		 * Maps a reflective failure to the matching LinkageError subtype. An embedded LinkageError
		 * cause is returned as is.
		 */
		static LinkageError failure(ReflectiveOperationException cause) {
			if (cause.getCause() instanceof LinkageError) {
				return (LinkageError) cause.getCause();
			}
			// IncompatibleClassChangeError is the default. The checks below replace it for access,
			// missing-method and missing-field failures.
			LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
			if (cause instanceof IllegalAccessException) {
				error = new IllegalAccessError(cause.getMessage());
			}
			if (cause instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(cause.getMessage());
			}
			if (cause instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(cause.getMessage());
			}

			// The cause chain points at the underlying cause if there is one, otherwise at the
			// reflective exception itself.
			error.initCause(cause.getCause() == null ? cause : cause.getCause());

			return error;
		}

		/**
		 * Same unchecked rethrow as sneakyThrow, used by every linkString catch block.
		 */
		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			throw (T) throwable;
		}
	}

	static {
		// Rotating or reversing -1 leaves all bits set, so each int ...IndexMask field evaluates
		// to -1 and ANDing an index with it changes nothing. The form x >>> n | x << -n is a right
		// rotation by n mod 32, and ~n + 1 equals -n.
		profileIdIndexMask = (-1 >>> 1 | -1 << -1) & ~0;
		profileIdKey = Long.reverse(-1371059599662594599L);
		profileNameIndex = Integer.reverse(Integer.MIN_VALUE);
		profileNameKey = Long.reverse(1655359349930378713L);
		profileNameMask = Long.reverse(-432345564227567616L);
		propertiesIndex = Integer.reverse(1073741824);
		propertiesKey = Long.reverse(-1371059599662594599L);
		firstProperty = Integer.reverse(0);
		propertyNameFieldIndex = Integer.reverse(-1073741824);
		propertyNameFieldKey = Long.reverse(1655359349930378713L);
		propertyNameFieldMask = Long.reverse(-432345564227567616L);
		propertyValueFieldIndex = Integer.reverse(536870912);
		propertyValueFieldKey = Long.reverse(1655359349930378713L);
		propertyValueFieldMask = Long.reverse(-432345564227567616L);
		propertyNameIndex = 335544320 >>> 186 | 335544320 << -186;
		propertyNameKey = Long.reverse(1655359349930378713L);
		propertyNameMask = Long.reverse(-432345564227567616L);
		propertyValueIndex = 192 >>> 229 | 192 << -229;
		propertyValueKey = Long.reverse(-1371059599662594599L);
		emptyPropertyCount = Integer.reverse(0);
		// 3584 rotated right by 9 gives 7, the slot index for the host header name.
		hostHeaderIndex = 3584 >>> 9 | 3584 << ~9 + 1;
		hostHeaderIndexMask = -1 >>> 99 | -1 << ~99 + 1;
		hostHeaderKey = Long.reverse(-1371059599662594599L);
		extraHeaderIndex = Integer.reverse(268435456);
		extraHeaderKey = Long.reverse(1655359349930378713L);
		extraHeaderMask = Long.reverse(-432345564227567616L);
		extraHeaderValueIndex = 9216 >>> 138 | 9216 << -138;
		extraHeaderValueKey = Long.reverse(1655359349930378713L);
		extraHeaderValueMask = Long.reverse(-432345564227567616L);
		requestFormatIndex = (327680 >>> 15 | 327680 << -15) & ~0;
		requestFormatIndexMask = Integer.reverse(-1);
		requestFormatKey = Long.reverse(-1371059599662594599L);
		// Integer.reverse(2^29) is 4, the argument count. The slots below work out to 0, 1, 2 and
		// 3 (1024 rotated right by 73 mod 32 = 9 gives 2).
		requestArgCount = Integer.reverse(536870912);
		requestArgBase = 0 >>> 169 | 0 << -169;
		requestArgUrl = Integer.reverse(Integer.MIN_VALUE);
		requestArgData = 1024 >>> 73 | 1024 << -73;
		requestArgType = (3 >>> 192 | 3 << ~192 + 1) & ~0;
		noContentTypeIndex = 1610612737 >>> 253 | 1610612737 << ~253 + 1;
		noContentTypeIndexMask = -1 >>> 101 | -1 << ~101 + 1;
		noContentTypeKey = Long.reverse(-1371059599662594599L);
		contentTypePrefixIndex = (1572864 >>> 241 | 1572864 << ~241 + 1) & ~0;
		contentTypePrefixKey = Long.reverse(-1371059599662594599L);
		// Evaluates to 0, so isPremiumName never forces its lookup.
		nameLookupForce = 0 >>> 54 | 0 << -54;
		premiumNameResult = Integer.reverse(Integer.MIN_VALUE);
		missingNameResult = 0 >>> 117 | 0 << ~117 + 1;
		// 64 rotated right by 4 is 4, and the left-shifted half overflows to 0.
		premiumUuidVersion = (64 >>> 68 | 64 << -68) & ~0;
		otherVersionResult = Integer.reverse(0);
		offlinePolicyResult = (0 >>> 222 | 0 << -222) & ~0;
		premiumPolicyResult = 4194304 >>> 86 | 4194304 << -86;
		uuidLookupForce = Integer.reverse(0);
		premiumUuidResult = Integer.reverse(Integer.MIN_VALUE);
		missingUuidResult = 0 >>> 126 | 0 << ~126 + 1;
		unknownPolicyIndex = Integer.reverse(-1342177280);
		unknownPolicyKey = Long.reverse(1655359349930378713L);
		unknownPolicyMask = Long.reverse(-432345564227567616L);
		nameUrlIndex = (1835008 >>> 49 | 1835008 << -49) & ~0;
		nameUrlKey = Long.reverse(1655359349930378713L);
		nameUrlMask = Long.reverse(-432345564227567616L);
		uuidUrlIndex = (-2147483641 >>> 223 | -2147483641 << ~223 + 1) & ~0;
		uuidUrlKey = Long.reverse(1655359349930378713L);
		uuidUrlMask = Long.reverse(-432345564227567616L);
		// The three time constants are 15000, 1000 and 300000 ms, each obtained by reversing the
		// bits of its long.
		premiumRecheckMillis = Long.reverse(1827335548805578752L);
		failureWindowMillis = Long.reverse(1711367858400788480L);
		failureCountReset = Integer.reverse(0);
		// 104857600 is 25 * 2^22. Shifting right by 21 gives 50, and the left half shifts every
		// bit out.
		failureLimit = (104857600 >>> 245 | 104857600 << ~245 + 1) & ~0;
		rateLimitWindowMillis = Long.reverse(561014812956426240L);
		rateLimitMessageIndex = 32 >>> 1 | 32 << ~1 + 1;
		rateLimitMessageKey = Long.reverse(1655359349930378713L);
		rateLimitMessageMask = Long.reverse(-432345564227567616L);
		rateLimitArgCount = (0 >>> 145 | 0 << -145) & ~0;
		// Both attemptCount and attemptLimit evaluate to 5, because reversing a value with bits 31
		// and 29 set gives bits 0 and 2. The loop runs while attempt < 5.
		attemptCount = Integer.reverse(-1610612736);
		firstAttempt = 0 >>> 109 | 0 << -109;
		attemptLimit = Integer.reverse(-1610612736);
		serverPlaceholderIndex = 536870914 >>> 253 | 536870914 << -253;
		serverPlaceholderKey = Long.reverse(-1371059599662594599L);
		serverFallbackIndex = (18432 >>> 10 | 18432 << ~10 + 1) & ~0;
		serverFallbackKey = Long.reverse(1655359349930378713L);
		serverFallbackMask = Long.reverse(-432345564227567616L);
		idPlaceholderIndex = (19456 >>> 106 | 19456 << ~106 + 1) & ~0;
		idPlaceholderKey = Long.reverse(-1371059599662594599L);
		idFallbackIndex = (655360 >>> 207 | 655360 << ~207 + 1) & ~0;
		idFallbackKey = Long.reverse(1655359349930378713L);
		idFallbackMask = Long.reverse(-432345564227567616L);
		typePlaceholderIndex = Integer.reverse(-1476395008);
		typePlaceholderIndexMask = -1 >>> 26 | -1 << ~26 + 1;
		typePlaceholderKey = Long.reverse(-1371059599662594599L);
		namePlaceholderIndex = 11 >>> 63 | 11 << ~63 + 1;
		namePlaceholderIndexMask = (-1 >>> 150 | -1 << -150) & ~0;
		namePlaceholderKey = Long.reverse(-1371059599662594599L);
		attemptPlaceholderIndex = 1879048193 >>> 92 | 1879048193 << -92;
		attemptPlaceholderKey = Long.reverse(-1371059599662594599L);
		blockedBodyIndex = Integer.reverse(402653184);
		blockedBodyKey = Long.reverse(1655359349930378713L);
		blockedBodyMask = Long.reverse(-432345564227567616L);
		// 2^24 rotated right by 86 mod 32 = 22 gives 4. This must stay attemptLimit - 1 so that
		// the last allowed attempt returns rather than falling out of the loop.
		lastAttempt = (16777216 >>> 86 | 16777216 << -86) & ~0;
		firstCharIndex = Integer.reverse(0);
		jsonOpenChar = Integer.reverse(-570425344);
		// 2^24 rotated right by 120 mod 32 = 24 gives 1, so the JSON check reads the final
		// character.
		lastCharOffset = 16777216 >>> 120 | 16777216 << -120;
		jsonCloseChar = (8192000 >>> 80 | 8192000 << -80) & ~0;
		idFieldIndex = (-1879048191 >>> 188 | -1879048191 << ~188 + 1) & ~0;
		idFieldKey = Long.reverse(1655359349930378713L);
		idFieldMask = Long.reverse(-432345564227567616L);
		nameFieldIndex = 436207616 >>> 184 | 436207616 << -184;
		nameFieldKey = Long.reverse(1655359349930378713L);
		nameFieldMask = Long.reverse(-432345564227567616L);
		idValueIndex = (14155776 >>> 83 | 14155776 << -83) & ~0;
		idValueKey = Long.reverse(1655359349930378713L);
		idValueMask = Long.reverse(-432345564227567616L);
		nameValueIndex = Integer.reverse(939524096);
		nameValueKey = Long.reverse(-1371059599662594599L);
		altIdFieldIndex = (928 >>> 69 | 928 << -69) & ~0;
		altIdFieldKey = Long.reverse(1655359349930378713L);
		altIdFieldMask = Long.reverse(-432345564227567616L);
		altIdValueIndex = Integer.reverse(2013265920);
		altIdValueKey = Long.reverse(1655359349930378713L);
		altIdValueMask = Long.reverse(-432345564227567616L);
		// Evaluates to 0, the status the logging switch uses when there is no response object.
		noResponseStatus = 0 >>> 211 | 0 << ~211 + 1;
		tooManyPrefixIndex = 7936 >>> 168 | 7936 << -168;
		tooManyPrefixKey = Long.reverse(1655359349930378713L);
		tooManyPrefixMask = Long.reverse(-432345564227567616L);
		tooManyMiddleIndex = Integer.reverse(67108864);
		tooManyMiddleKey = Long.reverse(-1371059599662594599L);
		tooManySuffixIndex = -2080374784 >>> 186 | -2080374784 << ~186 + 1;
		tooManySuffixKey = Long.reverse(1655359349930378713L);
		tooManySuffixMask = Long.reverse(-432345564227567616L);
		tooManyArgCount = (0 >>> 215 | 0 << -215) & ~0;
		noResponsePrefixIndex = Integer.reverse(1140850688);
		noResponsePrefixIndexMask = -1 >>> 82 | -1 << -82;
		noResponsePrefixKey = Long.reverse(-1371059599662594599L);
		noResponseMiddleIndex = Integer.reverse(-1006632960);
		noResponseMiddleKey = Long.reverse(-1371059599662594599L);
		noResponseSuffixIndex = 150994944 >>> 118 | 150994944 << -118;
		noResponseSuffixKey = Long.reverse(-1371059599662594599L);
		noResponseArgCount = 0 >>> 62 | 0 << ~62 + 1;
		failedPrefixIndex = Integer.reverse(-1543503872);
		failedPrefixKey = Long.reverse(1655359349930378713L);
		failedPrefixMask = Long.reverse(-432345564227567616L);
		failedMiddleIndex = (19 >>> 127 | 19 << ~127 + 1) & ~0;
		failedMiddleKey = Long.reverse(1655359349930378713L);
		failedMiddleMask = Long.reverse(-432345564227567616L);
		failedSuffixIndex = Integer.reverse(-469762048);
		failedSuffixKey = Long.reverse(-1371059599662594599L);
		failedArgCount = (0 >>> 35 | 0 << -35) & ~0;
		// Both counts evaluate to 40 (bits 28 and 26 reverse to bits 3 and 5, giving 8 + 32), one
		// slot per linkString string.
		decryptedStringCount = Integer.reverse(335544320);
		encryptedStringCount = Integer.reverse(335544320);
		cacheExpiryMinutes = Long.reverse(5764607523034234880L);
		// Both arrays must exist before initEncryptedStrings writes into encryptedStrings.
		decryptedStrings = new String[decryptedStringCount];
		encryptedStrings = new String[encryptedStringCount];
		// Has to run before any code in the class can call a linkString method.
		initEncryptedStrings();
		failureCount = new AtomicInteger();
		lastRateLimitTrigger = new AtomicLong();
		// Built last, so the cache exists only after every constant it depends on, including
		// cacheExpiryMinutes, has been set.
		lookupCache = Caffeine.newBuilder().expireAfterWrite(cacheExpiryMinutes, TimeUnit.MINUTES).build();
	}
}
