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

public class ProfileFetcher {

    private static int site1Key;
    private static long site1Seed;
    private static int site2Key;
    private static long site2Seed;
    private static long site2SeedMask;
    private static int site3Key;
    private static long site3Seed;
    private static long site3SeedMask;
    private static int firstChannelIndex;
    private static int site4Key;
    private static long site4Seed;
    private static int site5Key;
    private static int site5KeyMask;
    private static long site5Seed;
    private static int site6Key;
    private static long site6Seed;
    private static int site7Key;
    private static long site7Seed;
    private static int site23Key;
    private static long site23Seed;
    private static long site23SeedMask;
    private static int site24Key;
    private static long site24Seed;
    private static int site25Key;
    private static long site25Seed;
    private static long site25SeedMask;
    private static int site26Key;
    private static int site26KeyMask;
    private static long site26Seed;
    private static int formatArgumentCount;
    private static int labelArgIndex;
    private static int methodArgIndex;
    private static int nickArgIndex;
    private static int pathArgIndex;
    private static int site27Key;
    private static long site27Seed;
    private static int site28Key;
    private static long site28Seed;
    private static long site28SeedMask;
    private static int nameCheckIgnoreRateLimit;
    private static int nameCheckOtherResult;
    private static int nameCheckNoUuidResult;
    private static int expectedUuidVersion;
    private static int wrongVersionResult;
    private static int otherModeResult;
    private static int uuidCheckIgnoreRateLimit;
    private static int uuidCheckOtherResult;
    private static int uuidCheckNoUuidResult;
    private static int site29Key;
    private static long site29Seed;
    private static long site29SeedMask;
    private static int site0Key;
    private static long site0Seed;
    private static long blockDuration;
    private static long windowDuration;
    private static int counterReset;
    private static int maxRequestsPerWindow;
    private static long warningInterval;
    private static int site8Key;
    private static long site8Seed;
    private static long site8SeedMask;
    private static int logArgumentCount;
    private static int attemptLimit;
    private static int firstAttempt;
    private static int attemptCount;
    private static int site14Key;
    private static long site14Seed;
    private static int site15Key;
    private static long site15Seed;
    private static int site12Key;
    private static long site12Seed;
    private static int site13Key;
    private static int site13KeyMask;
    private static long site13Seed;
    private static int site11Key;
    private static long site11Seed;
    private static int site10Key;
    private static long site10Seed;
    private static long site10SeedMask;
    private static int site9Key;
    private static long site9Seed;
    private static int site16Key;
    private static long site16Seed;
    private static long site16SeedMask;
    private static int lastAttempt;
    private static int firstCharIndex;
    private static int jsonOpenChar;
    private static int lastCharOffset;
    private static int jsonCloseChar;
    private static int site17Key;
    private static long site17Seed;
    private static long site17SeedMask;
    private static int site18Key;
    private static long site18Seed;
    private static int site19Key;
    private static long site19Seed;
    private static long site19SeedMask;
    private static int site20Key;
    private static long site20Seed;
    private static long site20SeedMask;
    private static int site21Key;
    private static long site21Seed;
    private static long site21SeedMask;
    private static int site22Key;
    private static long site22Seed;
    private static long site22SeedMask;
    private static int decryptedStringCount;
    private static int encryptedStringCount;
    private static long cacheExpiryMinutes;
    private static long stringKeySeed;
    private static int zeroMask = Integer.reverse(0);
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static final Cache<String, PlayerProfile2> profileCache;

    static {
        site1Key = (-1 >>> 102 | -1 << ~102 + 1) & ~0;
        site1Seed = Long.reverse(8084034668043637157L);
        site2Key = 131072 >>> 177 | 131072 << ~177 + 1;
        site2Seed = Long.reverse(4481154966147240357L);
        site2SeedMask = Long.reverse(5620492334958379008L);
        site3Key = (1073741824 >>> 157 | 1073741824 << ~157 + 1) & ~0;
        site3Seed = Long.reverse(4481154966147240357L);
        site3SeedMask = Long.reverse(5620492334958379008L);
        firstChannelIndex = (0 >>> 155 | 0 << ~155 + 1) & ~0;
        site4Key = (402653184 >>> 219 | 402653184 << -219) & ~0;
        site4Seed = Long.reverse(8084034668043637157L);
        site5Key = 2048 >>> 105 | 2048 << ~105 + 1;
        site5KeyMask = (-1 >>> 230 | -1 << -230) & ~0;
        site5Seed = Long.reverse(8084034668043637157L);
        site6Key = 5242880 >>> 52 | 5242880 << -52;
        site6Seed = Long.reverse(8084034668043637157L);
        site7Key = Integer.reverse(1610612736);
        site7Seed = Long.reverse(8084034668043637157L);
        site23Key = (14336 >>> 11 | 14336 << -11) & ~0;
        site23Seed = Long.reverse(4481154966147240357L);
        site23SeedMask = Long.reverse(5620492334958379008L);
        site24Key = 131072 >>> 174 | 131072 << ~174 + 1;
        site24Seed = Long.reverse(8084034668043637157L);
        site25Key = Integer.reverse(-1879048192);
        site25Seed = Long.reverse(4481154966147240357L);
        site25SeedMask = Long.reverse(5620492334958379008L);
        site26Key = (640 >>> 70 | 640 << ~70 + 1) & ~0;
        site26KeyMask = -1 >>> 216 | -1 << -216;
        site26Seed = Long.reverse(8084034668043637157L);
        formatArgumentCount = (16777216 >>> 214 | 16777216 << ~214 + 1) & ~0;
        labelArgIndex = 0 >>> 48 | 0 << -48;
        methodArgIndex = Integer.reverse(Integer.MIN_VALUE);
        nickArgIndex = (16 >>> 163 | 16 << -163) & ~0;
        pathArgIndex = (6291456 >>> 117 | 6291456 << -117) & ~0;
        site27Key = (-1073741822 >>> 126 | -1073741822 << -126) & ~0;
        site27Seed = Long.reverse(8084034668043637157L);
        site28Key = (1610612736 >>> 155 | 1610612736 << -155) & ~0;
        site28Seed = Long.reverse(4481154966147240357L);
        site28SeedMask = Long.reverse(5620492334958379008L);
        nameCheckIgnoreRateLimit = 0 >>> 81 | 0 << ~81 + 1;
        nameCheckOtherResult = 1073741824 >>> 158 | 1073741824 << -158;
        nameCheckNoUuidResult = 0 >>> 168 | 0 << -168;
        expectedUuidVersion = (8388608 >>> 213 | 8388608 << ~213 + 1) & ~0;
        wrongVersionResult = 0 >>> 236 | 0 << ~236 + 1;
        otherModeResult = 128 >>> 135 | 128 << -135;
        uuidCheckIgnoreRateLimit = 0 >>> 229 | 0 << -229;
        uuidCheckOtherResult = Integer.reverse(Integer.MIN_VALUE);
        uuidCheckNoUuidResult = (0 >>> 153 | 0 << ~153 + 1) & ~0;
        site29Key = 106496 >>> 141 | 106496 << -141;
        site29Seed = Long.reverse(4481154966147240357L);
        site29SeedMask = Long.reverse(5620492334958379008L);
        site0Key = (448 >>> 133 | 448 << -133) & ~0;
        site0Seed = Long.reverse(8084034668043637157L);
        blockDuration = Long.reverse(1827335548805578752L);
        windowDuration = Long.reverse(1711367858400788480L);
        counterReset = Integer.reverse(0);
        maxRequestsPerWindow = Integer.reverse(1275068416);
        warningInterval = Long.reverse(561014812956426240L);
        site8Key = (491520 >>> 175 | 491520 << ~175 + 1) & ~0;
        site8Seed = Long.reverse(4481154966147240357L);
        site8SeedMask = Long.reverse(5620492334958379008L);
        logArgumentCount = Integer.reverse(0);
        attemptLimit = Integer.reverse(-1610612736);
        firstAttempt = 0 >>> 188 | 0 << -188;
        attemptCount = Integer.reverse(-1610612736);
        site14Key = Integer.reverse(134217728);
        site14Seed = Long.reverse(8084034668043637157L);
        site15Key = 139264 >>> 109 | 139264 << -109;
        site15Seed = Long.reverse(8084034668043637157L);
        site12Key = Integer.reverse(1207959552);
        site12Seed = Long.reverse(8084034668043637157L);
        site13Key = Integer.reverse(-939524096);
        site13KeyMask = (-1 >>> 0 | -1 << ~0 + 1) & ~0;
        site13Seed = Long.reverse(8084034668043637157L);
        site11Key = Integer.reverse(671088640);
        site11Seed = Long.reverse(8084034668043637157L);
        site10Key = Integer.reverse(-1476395008);
        site10Seed = Long.reverse(4481154966147240357L);
        site10SeedMask = Long.reverse(5620492334958379008L);
        site9Key = Integer.reverse(1744830464);
        site9Seed = Long.reverse(8084034668043637157L);
        site16Key = Integer.reverse(-402653184);
        site16Seed = Long.reverse(4481154966147240357L);
        site16SeedMask = Long.reverse(5620492334958379008L);
        lastAttempt = Integer.reverse(536870912);
        firstCharIndex = Integer.reverse(0);
        jsonOpenChar = -167772160 >>> 217 | -167772160 << ~217 + 1;
        lastCharOffset = Integer.reverse(Integer.MIN_VALUE);
        jsonCloseChar = -2147483586 >>> 255 | -2147483586 << -255;
        site17Key = Integer.reverse(402653184);
        site17Seed = Long.reverse(4481154966147240357L);
        site17SeedMask = Long.reverse(5620492334958379008L);
        site18Key = Integer.reverse(-1744830464);
        site18Seed = Long.reverse(8084034668043637157L);
        site19Key = (54525952 >>> 21 | 54525952 << ~21 + 1) & ~0;
        site19Seed = Long.reverse(4481154966147240357L);
        site19SeedMask = Long.reverse(5620492334958379008L);
        site20Key = 3538944 >>> 113 | 3538944 << -113;
        site20Seed = Long.reverse(4481154966147240357L);
        site20SeedMask = Long.reverse(5620492334958379008L);
        site21Key = 28672 >>> 202 | 28672 << -202;
        site21Seed = Long.reverse(4481154966147240357L);
        site21SeedMask = Long.reverse(5620492334958379008L);
        site22Key = 121634816 >>> 86 | 121634816 << -86;
        site22Seed = Long.reverse(4481154966147240357L);
        site22SeedMask = Long.reverse(5620492334958379008L);
        decryptedStringCount = Integer.reverse(2013265920);
        encryptedStringCount = Integer.reverse(2013265920);
        cacheExpiryMinutes = Long.reverse(5764607523034234880L);
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initStringTable();
        failureCount = new AtomicInteger();
        lastRequest = new AtomicLong();
        profileCache = Caffeine.newBuilder()
                .expireAfterWrite(cacheExpiryMinutes, TimeUnit.MINUTES)
                .build();
    }

    private static final AtomicInteger failureCount;
    private static final AtomicLong lastRequest;
    private static volatile long windowStart;
    private static volatile long blockedUntil;

    @Nullable
    public static PlayerProfile2 lookupByUuid(
            PluginBridge<?> plugin, UUID uuid, boolean ignoreRateLimiter) {
        return fetchProfile(plugin, stringSite0(site0Key, site0Seed), UuidHelper.toUndashedString(uuid), ignoreRateLimiter);
    }

    public static PlayerProfile2 fromJson(String json) {
        JSONObject data = new JSONObject(json);
        UUID uuid = UuidHelper.parseUuid(data.getString(stringSite1(zeroMask & site1Key, site1Seed)));
        String name = data.getString(stringSite2(site2Key, site2Seed ^ site2SeedMask));
        JSONArray channelsArray = data.getJSONArray(stringSite3(site3Key, site3Seed ^ site3SeedMask));
        List<ChannelPair> channels = new ArrayList<>();
        for (int i = firstChannelIndex; i < channelsArray.length(); i++) {
            JSONObject object = channelsArray.getJSONObject(i);
            if (object.has(stringSite4(site4Key, site4Seed)) && object.has(stringSite5(site5Key & site5KeyMask, site5Seed))) {
                channels.add(
                        new ChannelPair(
                                object.getString(stringSite6(site6Key, site6Seed)),
                                object.getString(stringSite7(site7Key, site7Seed))));
                break;
            }
        }
        return new PlayerProfile2(uuid, name, channels.toArray(ChannelPair.pool));
    }

    // Looked up by name from createCallSite, so the name must stay "a".
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x72L ^ 0xfcae5e38e6999d60L;
        if (decryptedStrings[index] != null) return decryptedStrings[index];

        Cipher cipher;
        SecretKeyFactory skf;
        try {
            cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 31, 68));
        }

        byte[] raw = new byte[8];
        raw[0] = (byte) (key >>> 56);
        for (int i = 1; i < 8; ++i) raw[i] = (byte) (key << i * 8 >>> 56);

        cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));
        decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);

        return decryptedStrings[index];
    }

    @Nullable
    private static PlayerProfile2 fetchProfile(PluginBridge<?> plugin, String format, String name, boolean ignoreRateLimiter) {
        String nameInLow = name.toLowerCase(Locale.ENGLISH);
        PlayerProfile2 cachedProfile = profileCache.getIfPresent(nameInLow);
        if (cachedProfile != null) return cachedProfile;
        // Rate limiting: too many lookups within one window block further lookups for a while
        if (!ignoreRateLimiter) {
            long now = System.currentTimeMillis();
            if (now - blockedUntil <= blockDuration) {
                return null;
            }
            if (now - windowStart > windowDuration) {
                failureCount.set(counterReset);
                windowStart = now;
            }
            if (failureCount.incrementAndGet() >= maxRequestsPerWindow) {
                if (now - lastRequest.getAndSet(now) > warningInterval) {
                    Logger2.log(stringSite8(site8Key, site8Seed ^ site8SeedMask), new Object[logArgumentCount]);
                }
                blockedUntil = now;
                return null;
            }
        }
        CallSiteStrings2 config = plugin.getConfig();
        SessionInfo session = config.getSessionToken();
        SignedPayloadVerifier verifier = config.getVerifier();
        int maxAttempts = attemptLimit;
        String response = null;
        PlayerProfile2 fetchedProfile = null;
        int attempt = firstAttempt;
        while (attempt < attemptCount) {
            String url = format
                    .replace(stringSite14(site14Key, site14Seed), verifier != null ? verifier.getPrefix() : stringSite15(site15Key, site15Seed))
                    .replace(stringSite12(site12Key, site12Seed), (session != null ? Long.toString(session.getExpiresAt()) : stringSite13(site13Key & site13KeyMask, site13Seed)))
                    .replace(stringSite11(site11Key, site11Seed), Integer.toString(plugin.getUserManager().getSettings().ordinal()))
                    .replace(stringSite10(site10Key, site10Seed ^ site10SeedMask), name)
                    .replace(stringSite9(site9Key, site9Seed), Integer.toString(attempt));
            EncryptedStrings5 req = CipherHolder.newRequest().execute(url);
            switch (req.getMode()) {
                case 200: {
                    String responseBody  = req.toText();
                    if (stringSite16(site16Key, site16Seed ^ site16SeedMask).equals(responseBody)) {
                        // This body ends the lookup without caching anything
                        return null;
                    }
                    response = responseBody;
                    break;
                }
                case 204:
                case 404:
                    fetchedProfile = new PlayerProfile2(null, null);
                    break;
                default:
                    if (attempt == lastAttempt) return null;
                    attempt++;
                    continue;
            }
            break;
        }
        if (fetchedProfile == null) {
            if (response != null && !response.isEmpty()) {
                if (response.charAt(firstCharIndex) == jsonOpenChar && response.charAt(response.length() - lastCharOffset) == jsonCloseChar) {
                    JSONObject root = new JSONObject(response);
                    if (root.has(stringSite17(site17Key, site17Seed ^ site17SeedMask))
                            && root.has(stringSite18(site18Key, site18Seed))) {
                        String uuid = root.getString(stringSite19(site19Key, site19Seed ^ site19SeedMask)),
                                realName = root.getString(stringSite20(site20Key, site20Seed ^ site20SeedMask));
                        fetchedProfile = new PlayerProfile2(UuidHelper.parseUuid(uuid), realName);
                    } else if (root.has(stringSite21(site21Key, site21Seed ^ site21SeedMask))) {
                        String uuid = root.getString(stringSite22(site22Key, site22Seed ^ site22SeedMask));
                        fetchedProfile = new PlayerProfile2(UuidHelper.parseUuid(uuid), null);
                    }
                }
                if (fetchedProfile == null) fetchedProfile = new PlayerProfile2(null, null);
            }
            if (fetchedProfile == null) return null;
        }
        profileCache.put(nameInLow, fetchedProfile);
        return fetchedProfile;
    }

    public static EncryptedStrings5 sendRequest(PluginBridge<?> plugin, String method, String nick, @Nullable String path) {
        CipherHolder request = CipherHolder.newRequest();

        EncryptedConfig userManager = plugin.getUserManager();
        request.put(stringSite23(site23Key, site23Seed ^ site23SeedMask), userManager.getUsername());
        request.put(stringSite24(site24Key, site24Seed), stringSite25(site25Key, site25Seed ^ site25SeedMask));

        String format = stringSite26(site26Key & site26KeyMask, site26Seed);

        Object[] args = new Object[formatArgumentCount];
        args[labelArgIndex] = CipherStrings.formatLabel;
        args[methodArgIndex] = method;
        args[nickArgIndex] = nick;
        args[pathArgIndex] = path == null ? stringSite27(site27Key, site27Seed) : stringSite28(site28Key, site28Seed ^ site28SeedMask) + path;
        return request.execute(String.format(format, args));
    }

    @Nullable
    public static PlayerProfile2 lookupByName(PluginBridge<?> plugin, String nick, boolean ignoreRateLimiter) {
        return fetchProfile(plugin, stringSite29(site29Key, site29Seed ^ site29SeedMask), nick, ignoreRateLimiter);
    }

    private static Object createCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MutableCallSite cs = new MutableCallSite(caller.findStatic(ProfileFetcher.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 75, 66), ProfileFetcher.class.getClassLoader())).asType(type));
            return cs;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 75, 68) + name + StringDecoder7.E("", (byte) 75, 69) + type.toString(), e);
        }
    }

    public static boolean checkByName(PluginBridge<?> plugin, String username) {
        PlayerProfile2 profile = lookupByName(plugin, username, nameCheckIgnoreRateLimit != 0);
        return profile != null && profile.getUuid() == null ?
                (nameCheckNoUuidResult & 1) != 0 :
                (nameCheckOtherResult & 1) != 0;
    }

    public static boolean checkByUuid(PluginBridge<?> plugin, UUID uuid) {
        if (uuid.version() != expectedUuidVersion) return wrongVersionResult != 0;

        if (CallSiteStrings3.currentMode() != OperationMode.CONFIGURED) {
            return otherModeResult != 0;
        }
        PlayerProfile2 profile = lookupByUuid(plugin, uuid, uuidCheckIgnoreRateLimit != 0);
        return profile != null && profile.getUuid() == null ?
                (uuidCheckNoUuidResult & 1) != 0 :
                (uuidCheckOtherResult & 1) != 0;
    }

    private static void initStringTable() {
        try {
            stringKeySeed = -6518690905027638148L;
            long key = stringKeySeed ^ 0xfcae5e38e6999d60L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] raw = new byte[8];
            raw[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) raw[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(raw)), new IvParameterSpec(new byte[8]));

            int page = 0;
            for (int pages = 1; page < pages; ++page) {
                switch (page) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings[22] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[25] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings[26] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[27] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[28] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings[29] = StringDecoder7.D("", (byte) 29, 68);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 29, 68);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[24] = StringDecoder7.C("", (byte) 29, 67);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 29, 65);
                        encryptedStrings[26] = StringDecoder7.F("", (byte) 29, 70);
                        encryptedStrings[27] = StringDecoder7.E("", (byte) 29, 69);
                        encryptedStrings[28] = StringDecoder7.B("", (byte) 29, 66);
                        encryptedStrings[29] = StringDecoder7.C("", (byte) 29, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 29, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 29, 68);
                        break;
                    }
                    default: {
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(31);

        final Object value;       // результат бутстрапа, если всё хорошо
        final LinkageError error; // ошибка линковки, бросается из get()

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) value).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) error = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) error = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) error = new NoSuchFieldError(cause.getMessage());
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static String stringSite0(int key, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup()
                                , "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
                return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(ProfileFetcher.class,
                                "",
                                bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringSite1(int key, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup()
                                , "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
                return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite2(int key, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup()
                                , "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
                return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite3(int key, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup()
                                , "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
                return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite4(int key, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(5,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup()
                                , "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(5, null, e);
            }
        }
        try {
                return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite5(int key, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(6);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(6,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup()
                                , "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(6, null, e);
            }
        }
        try {
                return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite6(int key, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(7);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(7,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup()
                                , "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(7, null, e);
            }
        }
        try {
                return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite7(int key, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(8);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(8,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup()
                                , "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(8, null, e);
            }
        }
        try {
                return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite8(int key, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(9);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(9,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup()
                                , "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(9, null, e);
            }
        }
        try {
                return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite9(int key, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(10);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(10,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup()
                                , "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(10, null, e);
            }
        }
        try {
                return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite10(int key, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(11);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(11,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup()
                                , "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(11, null, e);
            }
        }
        try {
                return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite11(int key, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(12);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(12,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup()
                                , "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(12, null, e);
            }
        }
        try {
                return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite12(int key, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(13);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(13,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup()
                                , "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(13, null, e);
            }
        }
        try {
                return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite13(int key, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(14);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(14,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup()
                                , "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(14, null, e);
            }
        }
        try {
                return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite14(int key, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(15);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(15,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup()
                                , "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(15, null, e);
            }
        }
        try {
                return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite15(int key, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(16);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(16,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup()
                                , "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(16, null, e);
            }
        }
        try {
                return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite16(int key, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(17);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(17,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup()
                                , "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(17, null, e);
            }
        }
        try {
                return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite17(int key, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(18);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(18,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup()
                                , "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(18, null, e);
            }
        }
        try {
                return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite18(int key, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(19);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(19,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup()
                                , "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(19, null, e);
            }
        }
        try {
                return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite19(int key, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(20);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(20,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup()
                                , "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(20, null, e);
            }
        }
        try {
                return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite20(int key, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(21);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(21,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup()
                                , "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(21, null, e);
            }
        }
        try {
                return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite21(int key, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(22);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(22,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup()
                                , "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(22, null, e);
            }
        }
        try {
                return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite22(int key, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(23);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(23,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup()
                                , "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(23, null, e);
            }
        }
        try {
                return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite23(int key, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(24);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(24,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup()
                                , "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(24, null, e);
            }
        }
        try {
                return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite24(int key, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(25);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(25,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup()
                                , "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(25, null, e);
            }
        }
        try {
                return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite25(int key, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(26);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(26,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup()
                                , "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(26, null, e);
            }
        }
        try {
                return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite26(int key, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(27);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(27,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup()
                                , "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(27, null, e);
            }
        }
        try {
                return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite27(int key, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(28);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(28,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup()
                                , "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(28, null, e);
            }
        }
        try {
                return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite28(int key, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(29);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(29,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup()
                                , "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(29, null, e);
            }
        }
        try {
                return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringSite29(int key, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(30);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(30,
                        CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup()
                                , "", stringSiteType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(30, null, e);
            }
        }
        try {
                return (String) ((CallSite) linker.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

}
