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

public class PremiumAccountLookup {

    private static int attemptPlaceholderIndexMask;

    private static int passwordArgument;

    private static long sessionPlaceholderSeed;

    private static int profileNameIndex;
    private static String[] decryptedStrings;
    private static int firstHeaderNameIndex;
    private static int objectEndChar;
    private static int firstCharIndex;
    private static int crackedNameResult;

    private static long blockDuration;
    private static long responseIdSeed;
    private static long profilePlaceholderSeedMask;
    private static int propertiesIndex;
    private static long warningInterval;
    private static int premiumNameResult;
    private static int nameUrlIndex;
    private static long responseIdCheckSeed;
    private static long responseNameSeed;
    private static long responseNameCheckSeed;
    private static int responseNameCheckIndex;
    private static long cacheMinutes;
    private static long responseNameSeedMask;
    private static int lastCharOffset;
    private static long authUrlFormatSeedMask;
    private static int attemptLimit;
    private static int fallbackIdIndex;
    private static int tokenArgument;
    private static long textureExtraSeed;
    private static int uuidLookupForced;
    private static long sessionPlaceholderSeedMask;
    private static long infoPlaceholderSeed;

    private static int noTokenIndex;
    private static int lastAttempt;
    private static volatile long blockedSince;
    private static long profileIdSeed;
    private static int formatArgumentCount;
    private static int profileNameIndexMask;
    private static int rateLimitWarningIndex;
    private static int objectStartChar;

    private static long textureCheckSeed;
    private static long uuidUrlSeed;
    private static final AtomicLong lastWarning;
    private static int secondHeaderValueIndexMask;
    private static long fallbackIdCheckSeedMask;
    private static String[] encryptedStrings;
    private static int attemptOffset;
    private static int infoPlaceholderIndex;

    private static volatile long windowStart;
    private static int textureCheckIndex;
    private static long responseNameCheckSeedMask;
    private static int profileIdIndexMask;
    private static long missingProfileSeed;
    private static long stringKeySeed;
    private static long rateLimitWarningSeed;
    private static int textureExtraIndex;
    private static int responseIdCheckIndex;
    private static int decryptedCount;
    private static long propertiesSeedMask;

    /**
     * Lookup results, kept for a fixed time after being written.
     */
    private static final Cache<String, PlayerProfile3> accountCache;
    private static long attemptPlaceholderSeed;
    private static int tokenPrefixIndex;
    private static int premiumUuidResult;
    private static long secondHeaderNameSeed;
    private static long noTokenSeed;
    private static long authUrlFormatSeed;
    private static int attemptPlaceholderIndex;
    private static long firstHeaderNameSeed;
    private static int sessionPlaceholderIndex;
    private static int maxRequestsPerWindow;
    private static long firstHeaderNameSeedMask;
    private static long rateWindowLength;
    private static long tokenPrefixSeed;
    private static long missingSessionSeed;
    private static int profilePlaceholderIndex;
    private static int crackedUuidResult;
    private static int onlineUuidVersion;
    private static long secondHeaderValueSeed;
    private static long nameUrlSeed;
    private static long textureExtraCheckSeed;
    private static int textureExtraCheckIndex;
    private static long preloadedSeed;
    private static int responseIdIndex;
    private static long propertiesSeed;
    private static int queryPlaceholderIndex;
    private static int textureIndex;
    private static int secondHeaderValueIndex;
    private static int rejectedResponseIndex;
    private static int missingSessionIndex;
    private static long tokenPrefixSeedMask;
    private static long textureCheckSeedMask;
    private static final AtomicInteger requestCount;
    private static long textureSeed;
    private static int usernameArgument;
    private static int firstAttempt;
    private static int firstPropertyIndex;
    private static int uuidUrlIndex;
    private static long profilePlaceholderSeed;
    private static final String preloadedText;
    private static long rejectedResponseSeed;
    private static long queryPlaceholderSeed;
    private static int profileIdIndex = Integer.reverse(0);
    private static int encryptedCount;
    private static int rejectedResponseIndexMask;
    private static int missingProfileIndex;
    private static long fallbackIdCheckSeed;
    private static int authUrlFormatIndex;
    private static long profileNameSeed;
    private static int nameLookupForced;
    private static long textureSeedMask;
    private static int responseNameIndex;
    private static int offlineUuidResult;
    private static int secondHeaderNameIndex;
    private static int preloadedIndex;
    private static int fallbackIdCheckIndex;
    private static long nameUrlSeedMask;
    private static long fallbackIdSeed;
    private static int initialRequestCount;

    static {
        profileIdIndexMask = -1 >>> 112 | -1 << -112;
        profileIdSeed = Long.reverse(3302392825862702863L);
        profileNameIndex = Integer.reverse(Integer.MIN_VALUE);
        profileNameIndexMask = (-1 >>> 210 | -1 << ~210 + 1) & ~0;
        profileNameSeed = Long.reverse(3302392825862702863L);
        propertiesIndex = (524288 >>> 210 | 524288 << ~210 + 1) & ~0;
        propertiesSeed = Long.reverse(5464120647000540943L);
        propertiesSeedMask = Long.reverse(7349874591868649472L);
        firstPropertyIndex = (0 >>> 59 | 0 << ~59 + 1) & ~0;
        textureCheckIndex = Integer.reverse(-1073741824);
        textureCheckSeed = Long.reverse(5464120647000540943L);
        textureCheckSeedMask = Long.reverse(7349874591868649472L);
        textureExtraCheckIndex = Integer.reverse(536870912);
        textureExtraCheckSeed = Long.reverse(3302392825862702863L);
        textureIndex = 160 >>> 37 | 160 << -37;
        textureSeed = Long.reverse(5464120647000540943L);
        textureSeedMask = Long.reverse(7349874591868649472L);

        textureExtraIndex = Integer.reverse(1610612736);
        textureExtraSeed = Long.reverse(3302392825862702863L);
        firstHeaderNameIndex = Integer.reverse(-536870912);
        firstHeaderNameSeed = Long.reverse(5464120647000540943L);
        firstHeaderNameSeedMask = Long.reverse(7349874591868649472L);
        secondHeaderNameIndex = (4 >>> 223 | 4 << ~223 + 1) & ~0;
        secondHeaderNameSeed = Long.reverse(3302392825862702863L);
        secondHeaderValueIndex = Integer.reverse(-1879048192);
        secondHeaderValueIndexMask = Integer.reverse(-1);
        secondHeaderValueSeed = Long.reverse(3302392825862702863L);
        authUrlFormatIndex = Integer.reverse(1342177280);
        authUrlFormatSeed = Long.reverse(5464120647000540943L);
        authUrlFormatSeedMask = Long.reverse(7349874591868649472L);
        formatArgumentCount = 24 >>> 35 | 24 << ~35 + 1;
        usernameArgument = 0 >>> 231 | 0 << ~231 + 1;
        passwordArgument = 131072 >>> 113 | 131072 << -113;
        tokenArgument = Integer.reverse(1073741824);
        noTokenIndex = (-1342177280 >>> 60 | -1342177280 << -60) & ~0;
        noTokenSeed = Long.reverse(3302392825862702863L);
        tokenPrefixIndex = (49152 >>> 76 | 49152 << ~76 + 1) & ~0;
        tokenPrefixSeed = Long.reverse(5464120647000540943L);
        tokenPrefixSeedMask = Long.reverse(7349874591868649472L);
        nameLookupForced = Integer.reverse(0);
        premiumNameResult = 64 >>> 102 | 64 << -102;
        crackedNameResult = Integer.reverse(0);
        onlineUuidVersion = 8388608 >>> 181 | 8388608 << ~181 + 1;
        offlineUuidResult = Integer.reverse(0);
        uuidLookupForced = 0 >>> 179 | 0 << -179;
        premiumUuidResult = Integer.reverse(Integer.MIN_VALUE);
        crackedUuidResult = 0 >>> 161 | 0 << ~161 + 1;
        nameUrlIndex = Integer.reverse(-1342177280);
        nameUrlSeed = Long.reverse(5464120647000540943L);
        nameUrlSeedMask = Long.reverse(7349874591868649472L);
        uuidUrlIndex = Integer.reverse(1879048192);
        uuidUrlSeed = Long.reverse(3302392825862702863L);
        blockDuration = Long.reverse(1827335548805578752L);
        rateWindowLength = Long.reverse(1711367858400788480L);
        initialRequestCount = Integer.reverse(0);
        maxRequestsPerWindow = 13107200 >>> 146 | 13107200 << ~146 + 1;
        warningInterval = Long.reverse(561014812956426240L);
        rateLimitWarningIndex = Integer.reverse(-268435456);
        rateLimitWarningSeed = Long.reverse(3302392825862702863L);
        attemptOffset = Integer.reverse(-1610612736);
        firstAttempt = (0 >>> 191 | 0 << ~191 + 1) & ~0;
        attemptLimit = (160 >>> 197 | 160 << -197) & ~0;
        profilePlaceholderIndex = (128 >>> 227 | 128 << -227) & ~0;
        profilePlaceholderSeed = Long.reverse(5464120647000540943L);
        profilePlaceholderSeedMask = Long.reverse(7349874591868649472L);
        missingProfileIndex = Integer.reverse(-2013265920);
        missingProfileSeed = Long.reverse(3302392825862702863L);
        sessionPlaceholderIndex = 294912 >>> 78 | 294912 << ~78 + 1;
        sessionPlaceholderSeed = Long.reverse(5464120647000540943L);
        sessionPlaceholderSeedMask = Long.reverse(7349874591868649472L);
        missingSessionIndex = (608 >>> 5 | 608 << -5) & ~0;
        missingSessionSeed = Long.reverse(3302392825862702863L);
        infoPlaceholderIndex = (1280 >>> 134 | 1280 << -134) & ~0;
        infoPlaceholderSeed = Long.reverse(3302392825862702863L);
        queryPlaceholderIndex = Integer.reverse(-1476395008);
        queryPlaceholderSeed = Long.reverse(3302392825862702863L);
        attemptPlaceholderIndex = Integer.reverse(1744830464);
        attemptPlaceholderIndexMask = Integer.reverse(-1);
        attemptPlaceholderSeed = Long.reverse(3302392825862702863L);
        rejectedResponseIndex = (2944 >>> 71 | 2944 << ~71 + 1) & ~0;
        rejectedResponseIndexMask = Integer.reverse(-1);
        rejectedResponseSeed = Long.reverse(3302392825862702863L);
        lastAttempt = Integer.reverse(536870912);
        firstCharIndex = Integer.reverse(0);
        objectStartChar = (-1342177273 >>> 92 | -1342177273 << ~92 + 1) & ~0;
        lastCharOffset = (2048 >>> 203 | 2048 << ~203 + 1) & ~0;
        objectEndChar = 64000 >>> 137 | 64000 << ~137 + 1;
        responseIdCheckIndex = 3145728 >>> 113 | 3145728 << -113;
        responseIdCheckSeed = Long.reverse(3302392825862702863L);
        responseNameCheckIndex = (1073741830 >>> 222 | 1073741830 << -222) & ~0;
        responseNameCheckSeed = Long.reverse(5464120647000540943L);
        responseNameCheckSeedMask = Long.reverse(7349874591868649472L);
        responseIdIndex = 52 >>> 65 | 52 << -65;
        responseIdSeed = Long.reverse(3302392825862702863L);
        responseNameIndex = (-1073741818 >>> 222 | -1073741818 << ~222 + 1) & ~0;
        responseNameSeed = Long.reverse(5464120647000540943L);
        responseNameSeedMask = Long.reverse(7349874591868649472L);
        fallbackIdCheckIndex = 7 >>> 126 | 7 << ~126 + 1;
        fallbackIdCheckSeed = Long.reverse(5464120647000540943L);
        fallbackIdCheckSeedMask = Long.reverse(7349874591868649472L);
        fallbackIdIndex = (-402653184 >>> 59 | -402653184 << ~59 + 1) & ~0;
        fallbackIdSeed = Long.reverse(3302392825862702863L);
        decryptedCount = Integer.reverse(-134217728);
        encryptedCount = (31 >>> 224 | 31 << ~224 + 1) & ~0;
        preloadedIndex = 125829120 >>> 246 | 125829120 << ~246 + 1;
        preloadedSeed = Long.reverse(3302392825862702863L);
        cacheMinutes = Long.reverse(5764607523034234880L);

        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];

        initEncryptedStrings();
        preloadedText = decryptPreloaded(preloadedIndex, preloadedSeed);

        requestCount = new AtomicInteger();
        lastWarning = new AtomicLong();

        accountCache = Caffeine.newBuilder()
                .expireAfterWrite(cacheMinutes, TimeUnit.MINUTES)
                .build();
    }

    /**
     * Checks whether the UUID belongs to a premium account.
     *
     * @param connectionSettings settings used to perform the lookup
     * @param uuid the UUID to be verified
     */
    public static boolean isPremiumUuid(ConnectionSettings<?> connectionSettings, UUID uuid) {
        if (uuid.version() != onlineUuidVersion) {
            return offlineUuidResult != 0;
        }

        PlayerProfile3 playerProfile = fetchByUuid(connectionSettings, uuid, uuidLookupForced != 0);
        return playerProfile != null && playerProfile.getUuid() == null
                ? (crackedUuidResult & 1) != 0 : (premiumUuidResult & 1) != 0;
    }

    public static PlayerProfile3 parseAccount(String json) {
        JSONObject responseMain = new JSONObject(json);

        UUID uuid = UuidParser.parseUuid(responseMain.getString(decryptProfileIdKey(profileIdIndex & profileIdIndexMask, profileIdSeed)));
        String username = responseMain.getString(decryptProfileNameKey(profileNameIndex & profileNameIndexMask, profileNameSeed));

        JSONArray responseProperties = responseMain.getJSONArray(decryptPropertiesKey(propertiesIndex, propertiesSeed ^ propertiesSeedMask));

        List<StringPair2> skinTextures = new ArrayList<>();
        for (int i = firstPropertyIndex; i < responseProperties.length(); i++) {
            JSONObject encodedTextures = responseProperties.getJSONObject(i);
            if (!encodedTextures.has(decryptTextureCheckKey(textureCheckIndex, textureCheckSeed ^ textureCheckSeedMask))
                    || !encodedTextures.has(decryptTextureExtraCheckKey(textureExtraCheckIndex, textureExtraCheckSeed))) continue;

            skinTextures.add(new StringPair2(
                    encodedTextures.getString(decryptTextureKey(textureIndex, textureSeed ^ textureSeedMask)),
                    encodedTextures.getString(decryptTextureExtraKey(textureExtraIndex, textureExtraSeed))
            ));
            break;
        }

        return new PlayerProfile3(uuid, username, skinTextures.toArray(StringPair2.pairPool));
    }

    /**
     * Requests information for the provided UUID.
     *
     * @param connectionSettings settings used to perform the request
     * @param uuid UUID to make the request
     * @param forceRequest Whether the rate limit check should be ignored or not
     * @return the looked up profile, or null if none could be obtained
     */
    @Nullable
    public static PlayerProfile3 fetchByUuid(ConnectionSettings<?> connectionSettings, UUID uuid, boolean forceRequest) {
        return lookupAccount(connectionSettings, decryptUuidUrl(uuidUrlIndex, uuidUrlSeed),
                UuidParser.toCompactString(uuid), forceRequest);
    }

    // Looked up by name from createCallSite; decrypts string table entries lazily.
    private static String a(int piece, long version) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher;
        SecretKeyFactory secretKeyFactory;

        long uniquePieceIdentifier = version ^ 102L ^ 0xd74677362d146e5cL;

        if (decryptedStrings[piece] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 36, 66));
            }

            byte[] secretKey = new byte[8];
            secretKey[0] = (byte) (uniquePieceIdentifier >>> 56);
            for (int i = 1; i < 8; ++i)
                secretKey[i] = (byte) (uniquePieceIdentifier << (8 * i) >>> 56);

            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(secretKey)), new IvParameterSpec(new byte[8]));

            decryptedStrings[piece] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[piece])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[piece];
    }

    private static void initEncryptedStrings() {
        Cipher cipher;
        SecretKeyFactory secretKeyFactory;

        stringKeySeed = -1089279036180517934L;
        long keyMaterial = stringKeySeed ^ 0xd74677362d146e5cL;

        try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] secretKey = new byte[8];
            secretKey[0] = (byte) (keyMaterial >>> 56);

            for (int i = 1; i < 8; ++i)
                secretKey[i] = (byte) (keyMaterial << (8 * i) >>> 56);

            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(secretKey)), new IvParameterSpec(new byte[8]));

            for (int i = 0, end = 1; i < end; ++i) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings[22] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings[25] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings[26] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[28] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[29] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[30] = StringDecoder7.C("", (byte) 19, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 19, 69);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 19, 65);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[22] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 19, 67);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[25] = StringDecoder7.B("", (byte) 19, 66);
                        encryptedStrings[26] = StringDecoder7.D("", (byte) 19, 68);
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[28] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[29] = StringDecoder7.F("", (byte) 19, 70);
                        encryptedStrings[30] = StringDecoder7.F("", (byte) 19, 70);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 19, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 19, 65);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }

    }

    /**
     * Requests information for the provided username.
     *
     * @param connectionSettings settings used to perform the request
     * @param username Username to make the request
     * @param forceRequest Whether the rate limit check should be ignored or not
     * @return the looked up profile, or null if none could be obtained
     */
    @Nullable
    public static PlayerProfile3 fetchByName(ConnectionSettings<?> connectionSettings, String username, boolean forceRequest) {
        return lookupAccount(connectionSettings, decryptNameUrl(nameUrlIndex, nameUrlSeed ^ nameUrlSeedMask), username, forceRequest);
    }

    @Nullable
    private static PlayerProfile3 lookupAccount(ConnectionSettings<?> connectionSettings, String url,
                                                String api, boolean forceRequest) {
        String name = api.toLowerCase(Locale.ENGLISH);

        PlayerProfile3 playerProfile = accountCache.getIfPresent(name);
        if (playerProfile != null) return playerProfile;

        if (!forceRequest) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - blockedSince <= blockDuration) {
                return null;
            }

            // reset the window if it has expired
            if (currentTime - windowStart > rateWindowLength) {
                requestCount.set(initialRequestCount);
                windowStart = currentTime;
            }

            if (requestCount.incrementAndGet() >= maxRequestsPerWindow) {
                if (currentTime - lastWarning.getAndSet(currentTime) > warningInterval) {
                    Logger2.warn(decryptRateLimitWarning(rateLimitWarningIndex, rateLimitWarningSeed));
                }
                blockedSince = currentTime;
                // too many requests in the current window
                return null;
            }
        }

        DynamicCallSites callSites = connectionSettings.getCallSites();
        SessionToken session = callSites.getSession();
        ResponseVerifierImpl profile = callSites.getProfile();

        int attemptOffset = PremiumAccountLookup.attemptOffset;
        String bodyJson = null;

        for (int attempt = firstAttempt; attempt < attemptLimit; attempt++) {
            String formatted = url
                    .replace(decryptProfilePlaceholder(profilePlaceholderIndex, profilePlaceholderSeed ^ profilePlaceholderSeedMask), profile != null ? profile.getPrefix() : decryptMissingProfileValue(missingProfileIndex, missingProfileSeed))
                    .replace(decryptSessionPlaceholder(sessionPlaceholderIndex, sessionPlaceholderSeed ^ sessionPlaceholderSeedMask), session != null ? Long.toString(session.getTimestamp()) : decryptMissingSessionValue(missingSessionIndex, missingSessionSeed))
                    .replace(decryptInfoPlaceholder(infoPlaceholderIndex, infoPlaceholderSeed), Integer.toString(connectionSettings.getMessageCatalog().getInfo().ordinal()))
                    .replace(decryptQueryPlaceholder(queryPlaceholderIndex, queryPlaceholderSeed), api).replace(decryptAttemptPlaceholder(attemptPlaceholderIndex & attemptPlaceholderIndexMask, attemptPlaceholderSeed), Integer.toString(attempt));
            EncodedMessage result = ChainBuilder.create().execute(formatted);
            switch (result.getMode()) {
                case 204:
                case 404: {
                    playerProfile = new PlayerProfile3(null, null);
                    break;
                }
                case 200: {
                    String response = result.getText();
                    if (decryptRejectedResponse(rejectedResponseIndex & rejectedResponseIndexMask, rejectedResponseSeed).equals(response)) {
                        return null;
                    }
                    bodyJson = response;
                    break;
                }
                default: {
                    if (attempt == lastAttempt) {
                        return null;
                    }

                    continue;
                }
            }
            break;
        }

        if (playerProfile == null) {
            if (bodyJson != null && bodyJson.length() != 0) {
                if (bodyJson.charAt(firstCharIndex) == objectStartChar && bodyJson.charAt((bodyJson.length() - lastCharOffset)) == objectEndChar) {
                    UUID uuid;
                    String username;

                    JSONObject response = new JSONObject(bodyJson);
                    if (response.has(decryptResponseIdCheckKey(responseIdCheckIndex, responseIdCheckSeed)) && response.has(decryptResponseNameCheckKey(responseNameCheckIndex, responseNameCheckSeed ^ responseNameCheckSeedMask))) {
                        String id = response.getString(decryptResponseIdKey(responseIdIndex, responseIdSeed));
                        username = response.getString(decryptResponseNameKey(responseNameIndex, responseNameSeed ^ responseNameSeedMask));
                        uuid = UuidParser.parseUuid(id);
                        playerProfile = new PlayerProfile3(uuid, username);
                    } else if (response.has(decryptFallbackIdCheckKey(fallbackIdCheckIndex, fallbackIdCheckSeed ^ fallbackIdCheckSeedMask))) {
                        String id = response.getString(decryptFallbackIdKey(fallbackIdIndex, fallbackIdSeed));
                        uuid = UuidParser.parseUuid(id);
                        playerProfile = new PlayerProfile3(uuid, null);
                    }
                }
                if (playerProfile == null) {
                    // unrecognised response, cached as an empty profile
                    playerProfile = new PlayerProfile3(null, null);
                }
            }
            if (playerProfile == null) return null;
        }

        accountCache.put(name, playerProfile);
        return playerProfile;
    }

    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PremiumAccountLookup.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 40, 67), PremiumAccountLookup.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 40, 67) + name + StringDecoder7.A("", (byte) 40, 65) + type.toString(), e);
        }
    }

    /**
     * Checks whether the username belongs to a premium account.
     *
     * @param connectionSettings settings used to perform the lookup
     * @param name the Username to be verified
     */
    public static boolean isPremiumName(ConnectionSettings<?> connectionSettings, String name) {
        PlayerProfile3 playerProfile = fetchByName(connectionSettings, name, nameLookupForced != 0);
        return playerProfile != null && playerProfile.getUuid() == null
                ? (crackedNameResult & 1) != 0 : (premiumNameResult & 1) != 0;
    }

    /**
     * Sends an authentication request for the given credentials.
     *
     * @param connectionSettings settings used to perform the request
     * @param username Username to make the request
     * @param password User password used to authenticate the user
     * @param token optional extra token appended to the request
     * @return the response of the request
     */
    public static EncodedMessage postRequest(ConnectionSettings<?> connectionSettings, String username, String password, @Nullable String token) {
        ChainBuilder chainBuilder = ChainBuilder.create();
        MessageCatalog messages = connectionSettings.getMessageCatalog();

        chainBuilder.header(decryptFirstHeaderName(firstHeaderNameIndex, firstHeaderNameSeed ^ firstHeaderNameSeedMask), messages.getTitle());
        chainBuilder.header(decryptSecondHeaderName(secondHeaderNameIndex, secondHeaderNameSeed), decryptSecondHeaderValue(secondHeaderValueIndex & secondHeaderValueIndexMask, secondHeaderValueSeed));

        String format = decryptAuthUrlFormat(authUrlFormatIndex, authUrlFormatSeed ^ authUrlFormatSeedMask);
        Object[] arguments = new Object[formatArgumentCount];
        arguments[usernameArgument] = username;
        arguments[passwordArgument] = password;
        arguments[tokenArgument] = token == null ? decryptNoTokenSuffix(noTokenIndex, noTokenSeed) : decryptTokenPrefix(tokenPrefixIndex, tokenPrefixSeed ^ tokenPrefixSeedMask) + token;

        return chainBuilder.execute(String.format(format, arguments));
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptPreloaded(int id, long scopeId) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            Object target;
            try {
                target = CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                linked = CallSiteLinker.store(0, target, (LinkageError) null);
            } catch (LinkageError error) {
                target = null;
                linked = CallSiteLinker.store(0, target, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, scopeId);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowLinked(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            Object target;
            try {
                target = MethodHandles.lookup().findStatic(PremiumAccountLookup.class, "", bootstrapType());
                linked = CallSiteLinker.store(1, target, (LinkageError) null);
            } catch (ReflectiveOperationException error) {
                target = null;
                linked = CallSiteLinker.store(1, target, CallSiteLinker.toLinkageError(error));
            } catch (LinkageError error) {
                target = null;
                linked = CallSiteLinker.store(1, target, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType callSiteType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptProfileIdKey(int id, long scopeId) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            Object target;
            try {
                target = CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                linked = CallSiteLinker.store(2, target, (LinkageError) null);
            } catch (LinkageError error) {
                target = null;
                linked = CallSiteLinker.store(2, target, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, scopeId);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowLinked(thrown);
        }
    }

    private static String decryptProfileNameKey(int id, long scopeId) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            Object target;
            try {
                target = CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                linked = CallSiteLinker.store(3, target, (LinkageError) null);
            } catch (LinkageError error) {
                target = null;
                linked = CallSiteLinker.store(3, target, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, scopeId);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowLinked(thrown);
        }
    }

    private static String decryptPropertiesKey(int id, long scopeId) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            Object target;
            try {
                target = CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                linked = CallSiteLinker.store(4, target, (LinkageError) null);
            } catch (LinkageError error) {
                target = null;
                linked = CallSiteLinker.store(4, target, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, scopeId);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowLinked(thrown);
        }
    }

    private static String decryptTextureCheckKey(int id, long scopeId) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            Object target;
            try {
                target = CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                linked = CallSiteLinker.store(5, target, (LinkageError) null);
            } catch (LinkageError error) {
                target = null;
                linked = CallSiteLinker.store(5, target, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, scopeId);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowLinked(thrown);
        }
    }

    private static String decryptTextureExtraCheckKey(int id, long scopeId) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            Object target;
            try {
                target = CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                linked = CallSiteLinker.store(6, target, (LinkageError) null);
            } catch (LinkageError error) {
                target = null;
                linked = CallSiteLinker.store(6, target, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, scopeId);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowLinked(thrown);
        }
    }

    private static String decryptTextureKey(int id, long scopeId) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            Object target;
            try {
                target = CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                linked = CallSiteLinker.store(7, target, (LinkageError) null);
            } catch (LinkageError error) {
                target = null;
                linked = CallSiteLinker.store(7, target, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, scopeId);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowLinked(thrown);
        }
    }

    private static String decryptTextureExtraKey(int id, long scopeId) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            Object target;
            try {
                target = CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                linked = CallSiteLinker.store(8, target, (LinkageError) null);
            } catch (LinkageError error) {
                target = null;
                linked = CallSiteLinker.store(8, target, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, scopeId);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowLinked(thrown);
        }
    }

    private static String decryptUuidUrl(int id, long scopeId) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            Object target;
            try {
                target = CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                linked = CallSiteLinker.store(9, target, (LinkageError) null);
            } catch (LinkageError error) {
                target = null;
                linked = CallSiteLinker.store(9, target, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, scopeId);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowLinked(thrown);
        }
    }

    private static String decryptNameUrl(int id, long scopeId) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            Object target;
            try {
                target = CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                linked = CallSiteLinker.store(10, target, (LinkageError) null);
            } catch (LinkageError error) {
                target = null;
                linked = CallSiteLinker.store(10, target, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, scopeId);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowLinked(thrown);
        }
    }

    private static String decryptRateLimitWarning(int id, long scopeId) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            Object target;
            try {
                target = CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                linked = CallSiteLinker.store(11, target, (LinkageError) null);
            } catch (LinkageError error) {
                target = null;
                linked = CallSiteLinker.store(11, target, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, scopeId);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowLinked(thrown);
        }
    }

    private static String decryptAttemptPlaceholder(int id, long scopeId) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            Object target;
            try {
                target = CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                linked = CallSiteLinker.store(12, target, (LinkageError) null);
            } catch (LinkageError error) {
                target = null;
                linked = CallSiteLinker.store(12, target, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, scopeId);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowLinked(thrown);
        }
    }

    private static String decryptQueryPlaceholder(int id, long scopeId) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            Object target;
            try {
                target = CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                linked = CallSiteLinker.store(13, target, (LinkageError) null);
            } catch (LinkageError error) {
                target = null;
                linked = CallSiteLinker.store(13, target, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, scopeId);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowLinked(thrown);
        }
    }

    private static String decryptInfoPlaceholder(int id, long scopeId) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            Object target;
            try {
                target = CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                linked = CallSiteLinker.store(14, target, (LinkageError) null);
            } catch (LinkageError error) {
                target = null;
                linked = CallSiteLinker.store(14, target, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, scopeId);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowLinked(thrown);
        }
    }

    private static String decryptSessionPlaceholder(int id, long scopeId) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            Object target;
            try {
                target = CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                linked = CallSiteLinker.store(15, target, (LinkageError) null);
            } catch (LinkageError error) {
                target = null;
                linked = CallSiteLinker.store(15, target, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, scopeId);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowLinked(thrown);
        }
    }

    private static String decryptMissingSessionValue(int id, long scopeId) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            Object target;
            try {
                target = CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                linked = CallSiteLinker.store(16, target, (LinkageError) null);
            } catch (LinkageError error) {
                target = null;
                linked = CallSiteLinker.store(16, target, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, scopeId);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowLinked(thrown);
        }
    }

    private static String decryptProfilePlaceholder(int id, long scopeId) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            Object target;
            try {
                target = CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                linked = CallSiteLinker.store(17, target, (LinkageError) null);
            } catch (LinkageError error) {
                target = null;
                linked = CallSiteLinker.store(17, target, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, scopeId);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowLinked(thrown);
        }
    }

    private static String decryptMissingProfileValue(int id, long scopeId) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            Object target;
            try {
                target = CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                linked = CallSiteLinker.store(18, target, (LinkageError) null);
            } catch (LinkageError error) {
                target = null;
                linked = CallSiteLinker.store(18, target, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, scopeId);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowLinked(thrown);
        }
    }

    private static String decryptRejectedResponse(int id, long scopeId) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            Object target;
            try {
                target = CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                linked = CallSiteLinker.store(19, target, (LinkageError) null);
            } catch (LinkageError error) {
                target = null;
                linked = CallSiteLinker.store(19, target, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, scopeId);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowLinked(thrown);
        }
    }

    private static String decryptResponseIdCheckKey(int id, long scopeId) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            Object target;
            try {
                target = CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                linked = CallSiteLinker.store(20, target, (LinkageError) null);
            } catch (LinkageError error) {
                target = null;
                linked = CallSiteLinker.store(20, target, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, scopeId);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowLinked(thrown);
        }
    }

    private static String decryptResponseNameCheckKey(int id, long scopeId) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            Object target;
            try {
                target = CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                linked = CallSiteLinker.store(21, target, (LinkageError) null);
            } catch (LinkageError error) {
                target = null;
                linked = CallSiteLinker.store(21, target, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, scopeId);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowLinked(thrown);
        }
    }

    private static String decryptResponseIdKey(int id, long scopeId) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            Object target;
            try {
                target = CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                linked = CallSiteLinker.store(22, target, (LinkageError) null);
            } catch (LinkageError error) {
                target = null;
                linked = CallSiteLinker.store(22, target, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, scopeId);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowLinked(thrown);
        }
    }

    private static String decryptResponseNameKey(int id, long scopeId) {
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            Object target;
            try {
                target = CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                linked = CallSiteLinker.store(23, target, (LinkageError) null);
            } catch (LinkageError error) {
                target = null;
                linked = CallSiteLinker.store(23, target, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, scopeId);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowLinked(thrown);
        }
    }

    private static String decryptFallbackIdCheckKey(int id, long scopeId) {
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            Object target;
            try {
                target = CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                linked = CallSiteLinker.store(24, target, (LinkageError) null);
            } catch (LinkageError error) {
                target = null;
                linked = CallSiteLinker.store(24, target, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, scopeId);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowLinked(thrown);
        }
    }

    private static String decryptFallbackIdKey(int id, long scopeId) {
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            Object target;
            try {
                target = CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                linked = CallSiteLinker.store(25, target, (LinkageError) null);
            } catch (LinkageError error) {
                target = null;
                linked = CallSiteLinker.store(25, target, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, scopeId);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowLinked(thrown);
        }
    }

    private static String decryptFirstHeaderName(int id, long scopeId) {
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            Object target;
            try {
                target = CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                linked = CallSiteLinker.store(26, target, (LinkageError) null);
            } catch (LinkageError error) {
                target = null;
                linked = CallSiteLinker.store(26, target, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, scopeId);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowLinked(thrown);
        }
    }

    private static String decryptSecondHeaderName(int id, long scopeId) {
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) {
            Object target;
            try {
                target = CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                linked = CallSiteLinker.store(27, target, (LinkageError) null);
            } catch (LinkageError error) {
                target = null;
                linked = CallSiteLinker.store(27, target, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, scopeId);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowLinked(thrown);
        }
    }

    private static String decryptSecondHeaderValue(int id, long scopeId) {
        CallSiteLinker linked = CallSiteLinker.cells.get(28);
        if (linked == null) {
            Object target;
            try {
                target = CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                linked = CallSiteLinker.store(28, target, (LinkageError) null);
            } catch (LinkageError error) {
                target = null;
                linked = CallSiteLinker.store(28, target, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, scopeId);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowLinked(thrown);
        }
    }

    private static String decryptAuthUrlFormat(int id, long scopeId) {
        CallSiteLinker linked = CallSiteLinker.cells.get(29);
        if (linked == null) {
            Object target;
            try {
                target = CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                linked = CallSiteLinker.store(29, target, (LinkageError) null);
            } catch (LinkageError error) {
                target = null;
                linked = CallSiteLinker.store(29, target, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, scopeId);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowLinked(thrown);
        }
    }

    private static String decryptNoTokenSuffix(int id, long scopeId) {
        CallSiteLinker linked = CallSiteLinker.cells.get(30);
        if (linked == null) {
            Object target;
            try {
                target = CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                linked = CallSiteLinker.store(30, target, (LinkageError) null);
            } catch (LinkageError error) {
                target = null;
                linked = CallSiteLinker.store(30, target, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, scopeId);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowLinked(thrown);
        }
    }

    private static String decryptTokenPrefix(int id, long scopeId) {
        CallSiteLinker linked = CallSiteLinker.cells.get(31);
        if (linked == null) {
            Object target;
            try {
                target = CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType());
                linked = CallSiteLinker.store(31, target, (LinkageError) null);
            } catch (LinkageError error) {
                target = null;
                linked = CallSiteLinker.store(31, target, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, scopeId);
        } catch (Throwable thrown) {
            throw CallSiteLinker.rethrowLinked(thrown);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(32);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker store(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constantOf(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    Object made = bootstrap.invokeWithArguments(arguments);
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(made);
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException rethrowLinked(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
