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
 * Looks up player profiles and caches the results.
 */
public class ProfileLookup {

    private static long resultSecondKeySeedA;
    private static int resultSecondKeyIndex;
    private static long failedTailSeedA;
    private static int onlineUuidVersion;
    private static int failedLogIndex;
    private static int sessionParamIndex;
    private static int resultHasAltIndex;
    private static int verifierPlaceholderIndex;
    private static long resultHasSecondSeed;
    private static int verifierFallbackIndex;
    private static long stringKey;
    private static int rateLimitedTailIndex;
    private static int secondArgSlot;
    private static int failedTailIndex;
    private static int decryptedCount;
    private static int postFormatIndex;
    private static long warnInterval;
    private static int emptyBodyIndex;
    private static long cacheMinutes;
    private static int suffixArgSlot;
    private static int firstArgSlot;
    private static long noResponseStatusTextSeedA;
    private static long verifierFallbackSeedA;
    private static int entryFirstHasIndex;
    private static int counterResetValue;
    private static int fixedParamIndex;
    private static long typePlaceholderSeedB;
    private static long postFormatSeed;
    private static long verifierFallbackSeedB;
    private static long failedLogSeedA;
    private static long nameKeySeedB;
    private static int nameKeyIndex;
    private static int failedArgCount;
    private static long entrySecondKeySeedB;
    private static int keyPlaceholderIndex;
    private static long verifierPlaceholderSeed;
    private static int alwaysResult;
    private static int fixedParamMask;
    private static int rateLimitedStatusTextMask;
    private static int otherVersionResult;
    private static long rateLimitedLogSeedB;
    private static long nameUrlSeedB;
    private static int noResponseLogMask;
    private static long failedLogSeedB;
    private static int rateLimitedStatusTextIndex;
    private static int entryFirstKeyIndex;
    private static long entryFirstKeySeedB;
    private static int entryFirstHasMask;
    private static int timeFallbackIndex;
    private static long rateLimitWarnSeed;
    private static long attemptPlaceholderSeedA;
    private static int entriesKeyIndex;
    private static long entryFirstHasSeed;
    private static long fixedParamSeed;
    private static int nameResolvedResult;
    private static long resultSecondKeySeedB;
    private static long resultHasFirstSeedA;
    private static final AtomicInteger requestCounter;
    private static long resultAltKeySeedA;
    private static int noResponseArgCount;
    private static long idKeySeed;
    private static long unknownModeSeedB;
    private static int firstAttempt;
    private static int entrySecondHasIndex;
    private static int idKeyIndex = Integer.reverse(0);
    private static final AtomicLong lastWarnTime;
    private static int attemptPlaceholderIndex;
    private static long resultHasAltSeed;
    private static long sessionParamSeedB;
    private static int failedStatusTextIndex;
    private static int resultHasFirstIndex;
    private static long entrySecondKeySeedA;
    private static int attemptMarker;
    private static long unknownModeSeedA;
    private static long rateLimitedTailSeedA;
    private static int lastCharOffset;
    private static long uuidUrlSeedA;
    private static String[] encryptedStrings;
    private static int baseArgSlot;
    private static int entrySecondKeyIndex;
    private static int emptyEntriesLength;
    private static int nameUrlIndex;
    private static long entriesKeySeedB;
    private static long resultHasFirstSeedB;
    private static long noResponseTailSeedB;
    private static int fixedValueMask;
    private static long rateLimitedLogSeedA;
    private static long nameKeySeedA;
    private static long failedStatusTextSeedB;
    private static int encryptedCount;
    private static long nameUrlSeedA;
    private static int entriesStartIndex;
    private static int neverResult;
    private static int suffixPrefixMask;
    private static long rateLimitedStatusTextSeed;
    private static int uuidLookupBypass;
    private static long failedTailSeedB;
    private static long entryFirstKeySeedA;
    private static long keyPlaceholderSeedB;
    private static long attemptPlaceholderSeedB;
    private static long noSuffixSeed;
    private static long emptyBodySeedB;
    private static int lastAttempt;
    private static int noResponseStatusTextIndex;
    private static volatile long lastRequestTime;
    private static int rateLimitWarnIndex;
    private static int verifierPlaceholderMask;
    private static long timeFallbackSeed;
    private static int suffixPrefixIndex;
    private static int noResponseTailIndex;
    private static int unknownModeIndex;
    private static int uuidUrlIndex;
    private static int entrySecondHasMask;
    private static long emptyBodySeedA;
    private static long blockDuration;
    private static int rateLimitedArgCount;
    private static int nameLookupBypass;
    private static long noResponseLogSeed;
    private static long timePlaceholderSeedA;
    private static long sessionParamSeedA;
    private static int rateLimitedLogIndex;
    private static int uuidResolvedResult;
    private static int openingChar;
    private static long entriesKeySeedA;
    private static int nameUnresolvedResult;
    private static int firstCharIndex;
    private static long resultAltKeySeedB;
    private static long resultFirstKeySeedA;
    private static int noResponseStatus;
    private static String[] decryptedStrings;
    private static int resultHasAltMask;
    private static long timePlaceholderSeedB;
    private static long uuidUrlSeedB;
    private static int fixedValueIndex;
    private static long keyPlaceholderSeedA;
    private static int rateLimitWarnMask;
    private static int timePlaceholderIndex;
    private static int attemptLimit;
    private static int noResponseLogIndex;
    private static long typePlaceholderSeedA;
    private static int resultAltKeyIndex;
    private static long resultFirstKeySeedB;
    private static long failedStatusTextSeedA;
    private static int uuidUnresolvedResult;
    private static int rateLimitWarnArgCount;
    private static int typePlaceholderIndex;
    private static final Cache<String, Profile> profileCache;
    private static volatile long lastCounterReset;
    private static long counterWindow;
    private static long fixedValueSeed;
    private static int requestLimit;
    private static int formatArgCount;
    private static int resultFirstKeyIndex;
    private static long noResponseStatusTextSeedB;
    private static long noResponseTailSeedA;
    private static int resultHasSecondIndex;
    private static int noSuffixIndex;
    private static int closingChar;
    private static long suffixPrefixSeed;
    private static long entrySecondHasSeed;
    private static long rateLimitedTailSeedB;

    // Encoded constants, decoded once when the class is initialised.
    static {
        idKeySeed = Long.reverse(7732604791176647025L);
        nameKeyIndex = Integer.reverse(Integer.MIN_VALUE);
        nameKeySeedA = Long.reverse(8597295919631782257L);
        nameKeySeedB = Long.reverse(2017612633061982208L);
        entriesKeyIndex = Integer.reverse(1073741824);
        entriesKeySeedA = Long.reverse(8597295919631782257L);
        entriesKeySeedB = Long.reverse(2017612633061982208L);
        entriesStartIndex = Integer.reverse(0);
        entryFirstHasIndex = Integer.reverse(-1073741824);
        entryFirstHasMask = (-1 >>> 226 | -1 << ~226 + 1) & ~0;
        entryFirstHasSeed = Long.reverse(7732604791176647025L);
        entrySecondHasIndex = (32 >>> 227 | 32 << ~227 + 1) & ~0;
        entrySecondHasMask = (-1 >>> 251 | -1 << ~251 + 1) & ~0;
        entrySecondHasSeed = Long.reverse(7732604791176647025L);
        entryFirstKeyIndex = Integer.reverse(-1610612736);
        entryFirstKeySeedA = Long.reverse(8597295919631782257L);
        entryFirstKeySeedB = Long.reverse(2017612633061982208L);
        entrySecondKeyIndex = 6291456 >>> 244 | 6291456 << ~244 + 1;
        entrySecondKeySeedA = Long.reverse(8597295919631782257L);
        entrySecondKeySeedB = Long.reverse(2017612633061982208L);
        emptyEntriesLength = 0 >>> 8 | 0 << ~8 + 1;
        sessionParamIndex = Integer.reverse(-536870912);
        sessionParamSeedA = Long.reverse(8597295919631782257L);
        sessionParamSeedB = Long.reverse(2017612633061982208L);
        fixedParamIndex = Integer.reverse(268435456);
        fixedParamMask = Integer.reverse(-1);
        fixedParamSeed = Long.reverse(7732604791176647025L);
        fixedValueIndex = (36 >>> 162 | 36 << ~162 + 1) & ~0;
        fixedValueMask = (-1 >>> 28 | -1 << -28) & ~0;
        fixedValueSeed = Long.reverse(7732604791176647025L);
        postFormatIndex = 41943040 >>> 86 | 41943040 << -86;
        postFormatSeed = Long.reverse(7732604791176647025L);
        formatArgCount = 1 >>> 94 | 1 << -94;
        baseArgSlot = Integer.reverse(0);
        firstArgSlot = (512 >>> 201 | 512 << -201) & ~0;
        secondArgSlot = Integer.reverse(1073741824);
        suffixArgSlot = Integer.reverse(-1073741824);
        noSuffixIndex = 1441792 >>> 241 | 1441792 << ~241 + 1;
        noSuffixSeed = Long.reverse(7732604791176647025L);
        suffixPrefixIndex = (3072 >>> 168 | 3072 << -168) & ~0;
        suffixPrefixMask = Integer.reverse(-1);
        suffixPrefixSeed = Long.reverse(7732604791176647025L);
        nameLookupBypass = 0 >>> 53 | 0 << ~53 + 1;
        nameUnresolvedResult = Integer.reverse(Integer.MIN_VALUE);
        nameResolvedResult = (0 >>> 191 | 0 << ~191 + 1) & ~0;
        onlineUuidVersion = Integer.reverse(536870912);
        otherVersionResult = 0 >>> 141 | 0 << ~141 + 1;
        neverResult = Integer.reverse(0);
        alwaysResult = Integer.reverse(Integer.MIN_VALUE);
        uuidLookupBypass = Integer.reverse(0);
        uuidUnresolvedResult = Integer.reverse(Integer.MIN_VALUE);
        uuidResolvedResult = Integer.reverse(0);
        unknownModeIndex = Integer.reverse(-1342177280);
        unknownModeSeedA = Long.reverse(8597295919631782257L);
        unknownModeSeedB = Long.reverse(2017612633061982208L);
        nameUrlIndex = Integer.reverse(1879048192);
        nameUrlSeedA = Long.reverse(8597295919631782257L);
        nameUrlSeedB = Long.reverse(2017612633061982208L);
        uuidUrlIndex = Integer.reverse(-268435456);
        uuidUrlSeedA = Long.reverse(8597295919631782257L);
        uuidUrlSeedB = Long.reverse(2017612633061982208L);
        blockDuration = Long.reverse(1827335548805578752L);
        counterWindow = Long.reverse(1711367858400788480L);
        counterResetValue = Integer.reverse(0);
        requestLimit = Integer.reverse(1275068416);
        warnInterval = Long.reverse(561014812956426240L);
        rateLimitWarnIndex = Integer.reverse(134217728);
        rateLimitWarnMask = Integer.reverse(-1);
        rateLimitWarnSeed = Long.reverse(7732604791176647025L);
        rateLimitWarnArgCount = (0 >>> 193 | 0 << ~193 + 1) & ~0;
        attemptMarker = Integer.reverse(-1610612736);
        firstAttempt = Integer.reverse(0);
        attemptLimit = 41943040 >>> 119 | 41943040 << ~119 + 1;
        verifierPlaceholderIndex = Integer.reverse(-2013265920);
        verifierPlaceholderMask = Integer.reverse(-1);
        verifierPlaceholderSeed = Long.reverse(7732604791176647025L);
        verifierFallbackIndex = Integer.reverse(1207959552);
        verifierFallbackSeedA = Long.reverse(8597295919631782257L);
        verifierFallbackSeedB = Long.reverse(2017612633061982208L);
        timePlaceholderIndex = Integer.reverse(-939524096);
        timePlaceholderSeedA = Long.reverse(8597295919631782257L);
        timePlaceholderSeedB = Long.reverse(2017612633061982208L);
        timeFallbackIndex = 167772160 >>> 183 | 167772160 << ~183 + 1;
        timeFallbackSeed = Long.reverse(7732604791176647025L);
        typePlaceholderIndex = 43008 >>> 75 | 43008 << ~75 + 1;
        typePlaceholderSeedA = Long.reverse(8597295919631782257L);
        typePlaceholderSeedB = Long.reverse(2017612633061982208L);
        keyPlaceholderIndex = Integer.reverse(1744830464);
        keyPlaceholderSeedA = Long.reverse(8597295919631782257L);
        keyPlaceholderSeedB = Long.reverse(2017612633061982208L);
        attemptPlaceholderIndex = 23 >>> 32 | 23 << -32;
        attemptPlaceholderSeedA = Long.reverse(8597295919631782257L);
        attemptPlaceholderSeedB = Long.reverse(2017612633061982208L);
        emptyBodyIndex = (6291456 >>> 210 | 6291456 << -210) & ~0;
        emptyBodySeedA = Long.reverse(8597295919631782257L);
        emptyBodySeedB = Long.reverse(2017612633061982208L);
        lastAttempt = 2097152 >>> 19 | 2097152 << -19;
        firstCharIndex = 0 >>> 120 | 0 << ~120 + 1;
        openingChar = Integer.reverse(-570425344);
        lastCharOffset = (268435456 >>> 60 | 268435456 << ~60 + 1) & ~0;
        closingChar = (8000 >>> 70 | 8000 << -70) & ~0;
        resultHasFirstIndex = (838860800 >>> 249 | 838860800 << -249) & ~0;
        resultHasFirstSeedA = Long.reverse(8597295919631782257L);
        resultHasFirstSeedB = Long.reverse(2017612633061982208L);
        resultHasSecondIndex = Integer.reverse(1476395008);
        resultHasSecondSeed = Long.reverse(7732604791176647025L);
        resultFirstKeyIndex = 108 >>> 2 | 108 << ~2 + 1;
        resultFirstKeySeedA = Long.reverse(8597295919631782257L);
        resultFirstKeySeedB = Long.reverse(2017612633061982208L);
        resultSecondKeyIndex = Integer.reverse(939524096);
        resultSecondKeySeedA = Long.reverse(8597295919631782257L);
        resultSecondKeySeedB = Long.reverse(2017612633061982208L);
        resultHasAltIndex = Integer.reverse(-1207959552);
        resultHasAltMask = (-1 >>> 205 | -1 << -205) & ~0;
        resultHasAltSeed = Long.reverse(7732604791176647025L);
        resultAltKeyIndex = (15360 >>> 137 | 15360 << -137) & ~0;
        resultAltKeySeedA = Long.reverse(8597295919631782257L);
        resultAltKeySeedB = Long.reverse(2017612633061982208L);
        noResponseStatus = Integer.reverse(0);
        rateLimitedLogIndex = 1984 >>> 166 | 1984 << ~166 + 1;
        rateLimitedLogSeedA = Long.reverse(8597295919631782257L);
        rateLimitedLogSeedB = Long.reverse(2017612633061982208L);
        rateLimitedStatusTextIndex = Integer.reverse(67108864);
        rateLimitedStatusTextMask = Integer.reverse(-1);
        rateLimitedStatusTextSeed = Long.reverse(7732604791176647025L);
        rateLimitedTailIndex = Integer.reverse(-2080374784);
        rateLimitedTailSeedA = Long.reverse(8597295919631782257L);
        rateLimitedTailSeedB = Long.reverse(2017612633061982208L);
        rateLimitedArgCount = Integer.reverse(0);
        noResponseLogIndex = Integer.reverse(1140850688);
        noResponseLogMask = Integer.reverse(-1);
        noResponseLogSeed = Long.reverse(7732604791176647025L);
        noResponseStatusTextIndex = Integer.reverse(-1006632960);
        noResponseStatusTextSeedA = Long.reverse(8597295919631782257L);
        noResponseStatusTextSeedB = Long.reverse(2017612633061982208L);
        noResponseTailIndex = Integer.reverse(603979776);
        noResponseTailSeedA = Long.reverse(8597295919631782257L);
        noResponseTailSeedB = Long.reverse(2017612633061982208L);
        noResponseArgCount = Integer.reverse(0);
        failedLogIndex = Integer.reverse(-1543503872);
        failedLogSeedA = Long.reverse(8597295919631782257L);
        failedLogSeedB = Long.reverse(2017612633061982208L);
        failedStatusTextIndex = (4864 >>> 167 | 4864 << -167) & ~0;
        failedStatusTextSeedA = Long.reverse(8597295919631782257L);
        failedStatusTextSeedB = Long.reverse(2017612633061982208L);
        failedTailIndex = Integer.reverse(-469762048);
        failedTailSeedA = Long.reverse(8597295919631782257L);
        failedTailSeedB = Long.reverse(2017612633061982208L);
        failedArgCount = Integer.reverse(0);
        decryptedCount = (5120 >>> 135 | 5120 << -135) & ~0;
        encryptedCount = (160 >>> 66 | 160 << ~66 + 1) & ~0;
        cacheMinutes = Long.reverse(5764607523034234880L);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
        requestCounter = new AtomicInteger();
        lastWarnTime = new AtomicLong();
        profileCache = Caffeine.newBuilder().expireAfterWrite(cacheMinutes, TimeUnit.MINUTES).build();
    }

    @Nullable
    public static Profile findByName(final PluginContext<?> plugin, final String s, final boolean force) {
        return ProfileLookup.lookupByName(plugin, linkedString0(nameUrlIndex, nameUrlSeedA ^ nameUrlSeedB), s, force);
    }

    public static Profile parseProfiles(final String input) {
        final JSONObject jsonObject = new JSONObject(input);
        final UUID uuid = UuidParser.parseUuid(jsonObject.getString(linkedString1(idKeyIndex, idKeySeed)));
        final String string = jsonObject.getString(linkedString2(nameKeyIndex, nameKeySeedA ^ nameKeySeedB));
        final JSONArray jsonArray = jsonObject.getJSONArray(linkedString3(entriesKeyIndex, entriesKeySeedA ^ entriesKeySeedB));
        final List<ConnectionInfo> list = new ArrayList<ConnectionInfo>();
        for (int i = entriesStartIndex; i < jsonArray.length(); ++i) {
            final JSONObject jsonObject2 = jsonArray.getJSONObject(i);
            if (jsonObject2.has(linkedString4(entryFirstHasIndex & entryFirstHasMask, entryFirstHasSeed)) && jsonObject2.has(linkedString5(entrySecondHasIndex & entrySecondHasMask, entrySecondHasSeed))) {
                list.add(new ConnectionInfo(jsonObject2.getString(linkedString6(entryFirstKeyIndex, entryFirstKeySeedA ^ entryFirstKeySeedB)), jsonObject2.getString(linkedString7(entrySecondKeyIndex, entrySecondKeySeedA ^ entrySecondKeySeedB))));
                break;
            }
        }
        return new Profile(uuid, string, list.toArray(new ConnectionInfo[emptyEntriesLength]));
    }

    public static EncryptedText postRequest(final PluginContext<?> plugin, final String s, final String s2, @Nullable final String s3) {
        final DigestFactory factory = DigestFactory.getInstance();
        final SessionInfo sessionInfo = plugin.getSessionInfo();
        factory.put(linkedString8(sessionParamIndex, sessionParamSeedA ^ sessionParamSeedB), sessionInfo.getIdentifier());
        factory.put(linkedString9(fixedParamIndex & fixedParamMask, fixedParamSeed), linkedString10(fixedValueIndex & fixedValueMask, fixedValueSeed));
        final String format = linkedString11(postFormatIndex, postFormatSeed);
        final Object[] args = new Object[formatArgCount];
        args[baseArgSlot] = StringDecoder3.baseUrl;
        args[firstArgSlot] = s;
        args[secondArgSlot] = s2;
        args[suffixArgSlot] = (s3 == null) ? linkedString12(noSuffixIndex, noSuffixSeed) : (linkedString13(suffixPrefixIndex & suffixPrefixMask, suffixPrefixSeed) + s3);
        return factory.request(String.format(format, args));
    }

    // Decrypts and caches the string at the given index; linked by name from bootstrap.
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long l = key ^ 0x38L ^ 0xF518F6B8CFAE44ADL;
        if (decryptedStrings[index] == null) {
            final Cipher instance;
            final SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte)56, 70));
            }
            final byte[] array = new byte[8];
            array[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(l << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(instance.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public static boolean isKnownName(final PluginContext<?> plugin, final UUID uuid) {
        if (uuid.version() != onlineUuidVersion) {
            return otherVersionResult != 0;
        }
        final LookupMode mode = LoginSettings.getLookupMode();
        switch (mode) {
            case NEVER: {
                return neverResult != 0;
            }
            case ALWAYS: {
                return alwaysResult != 0;
            }
            case LOOKUP: {
                final Profile lookupByUuid = ProfileLookup.lookupByUuid(plugin, uuid, uuidLookupBypass != 0);
                if (lookupByUuid != null && lookupByUuid.getName() == null) {
                    return (uuidResolvedResult & 0x1) != 0x0;
                }
                return (uuidUnresolvedResult & 0x1) != 0x0;
            }
            default: {
                throw new IllegalArgumentException(linkedString14(unknownModeIndex, unknownModeSeedA ^ unknownModeSeedB) + mode);
            }
        }
    }

    @Nullable
    public static Profile lookupByUuid(final PluginContext<?> plugin, final UUID uuid, final boolean force) {
        return lookupByName(plugin, linkedString15(uuidUrlIndex, uuidUrlSeedA ^ uuidUrlSeedB), UuidParser.toCompactString(uuid), force);
    }

    // Fills the encrypted string table.
    private static void initEncryptedStrings() {
        try {
            stringKey = -8175571104893635858L;
            final long l = stringKey ^ 0xF518F6B8CFAE44ADL;
            final Cipher instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            array[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(l << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            final int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte)18, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte)18, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte)18, 67);
                        encryptedStrings[3] = StringDecoder7.E("", (byte)18, 69);
                        encryptedStrings[4] = StringDecoder7.A("", (byte)18, 65);
                        encryptedStrings[5] = StringDecoder7.E("", (byte)18, 69);
                        encryptedStrings[6] = StringDecoder7.C("", (byte)18, 67);
                        encryptedStrings[7] = StringDecoder7.A("", (byte)18, 65);
                        encryptedStrings[8] = StringDecoder7.D("", (byte)18, 68);
                        encryptedStrings[9] = StringDecoder7.F("", (byte)18, 70);
                        encryptedStrings[10] = StringDecoder7.D("", (byte)18, 68);
                        encryptedStrings[11] = StringDecoder7.B("", (byte)18, 66);
                        encryptedStrings[12] = StringDecoder7.D("", (byte)18, 68);
                        encryptedStrings[13] = StringDecoder7.C("", (byte)18, 67);
                        encryptedStrings[14] = StringDecoder7.E("", (byte)18, 69);
                        encryptedStrings[15] = StringDecoder7.D("", (byte)18, 68);
                        encryptedStrings[16] = StringDecoder7.D("", (byte)18, 68);
                        encryptedStrings[17] = StringDecoder7.A("", (byte)18, 65);
                        encryptedStrings[18] = StringDecoder7.B("", (byte)18, 66);
                        encryptedStrings[19] = StringDecoder7.E("", (byte)18, 69);
                        encryptedStrings[20] = StringDecoder7.F("", (byte)18, 70);
                        encryptedStrings[21] = StringDecoder7.B("", (byte)18, 66);
                        encryptedStrings[22] = StringDecoder7.E("", (byte)18, 69);
                        encryptedStrings[23] = StringDecoder7.D("", (byte)18, 68);
                        encryptedStrings[24] = StringDecoder7.A("", (byte)18, 65);
                        encryptedStrings[25] = StringDecoder7.D("", (byte)18, 68);
                        encryptedStrings[26] = StringDecoder7.C("", (byte)18, 67);
                        encryptedStrings[27] = StringDecoder7.C("", (byte)18, 67);
                        encryptedStrings[28] = StringDecoder7.A("", (byte)18, 65);
                        encryptedStrings[29] = StringDecoder7.E("", (byte)18, 69);
                        encryptedStrings[30] = StringDecoder7.A("", (byte)18, 65);
                        encryptedStrings[31] = StringDecoder7.C("", (byte)18, 67);
                        encryptedStrings[32] = StringDecoder7.A("", (byte)18, 65);
                        encryptedStrings[33] = StringDecoder7.C("", (byte)18, 67);
                        encryptedStrings[34] = StringDecoder7.D("", (byte)18, 68);
                        encryptedStrings[35] = StringDecoder7.B("", (byte)18, 66);
                        encryptedStrings[36] = StringDecoder7.C("", (byte)18, 67);
                        encryptedStrings[37] = StringDecoder7.C("", (byte)18, 67);
                        encryptedStrings[38] = StringDecoder7.A("", (byte)18, 65);
                        encryptedStrings[39] = StringDecoder7.E("", (byte)18, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte)18, 68);
                        encryptedStrings[1] = StringDecoder7.F("", (byte)18, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte)18, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte)18, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte)18, 68);
                        encryptedStrings[5] = StringDecoder7.A("", (byte)18, 65);
                        encryptedStrings[6] = StringDecoder7.D("", (byte)18, 68);
                        encryptedStrings[7] = StringDecoder7.C("", (byte)18, 67);
                        encryptedStrings[8] = StringDecoder7.F("", (byte)18, 70);
                        encryptedStrings[9] = StringDecoder7.E("", (byte)18, 69);
                        encryptedStrings[10] = StringDecoder7.B("", (byte)18, 66);
                        encryptedStrings[11] = StringDecoder7.A("", (byte)18, 65);
                        encryptedStrings[12] = StringDecoder7.D("", (byte)18, 68);
                        encryptedStrings[13] = StringDecoder7.E("", (byte)18, 69);
                        encryptedStrings[14] = StringDecoder7.E("", (byte)18, 69);
                        encryptedStrings[15] = StringDecoder7.F("", (byte)18, 70);
                        encryptedStrings[16] = StringDecoder7.E("", (byte)18, 69);
                        encryptedStrings[17] = StringDecoder7.A("", (byte)18, 65);
                        encryptedStrings[18] = StringDecoder7.B("", (byte)18, 66);
                        encryptedStrings[19] = StringDecoder7.E("", (byte)18, 69);
                        encryptedStrings[20] = StringDecoder7.E("", (byte)18, 69);
                        encryptedStrings[21] = StringDecoder7.D("", (byte)18, 68);
                        encryptedStrings[22] = StringDecoder7.E("", (byte)18, 69);
                        encryptedStrings[23] = StringDecoder7.A("", (byte)18, 65);
                        encryptedStrings[24] = StringDecoder7.A("", (byte)18, 65);
                        encryptedStrings[25] = StringDecoder7.E("", (byte)18, 69);
                        encryptedStrings[26] = StringDecoder7.A("", (byte)18, 65);
                        encryptedStrings[27] = StringDecoder7.A("", (byte)18, 65);
                        encryptedStrings[28] = StringDecoder7.E("", (byte)18, 69);
                        encryptedStrings[29] = StringDecoder7.D("", (byte)18, 68);
                        encryptedStrings[30] = StringDecoder7.E("", (byte)18, 69);
                        encryptedStrings[31] = StringDecoder7.E("", (byte)18, 69);
                        encryptedStrings[32] = StringDecoder7.C("", (byte)18, 67);
                        encryptedStrings[33] = StringDecoder7.F("", (byte)18, 70);
                        encryptedStrings[34] = StringDecoder7.B("", (byte)18, 66);
                        encryptedStrings[35] = StringDecoder7.F("", (byte)18, 70);
                        encryptedStrings[36] = StringDecoder7.C("", (byte)18, 67);
                        encryptedStrings[37] = StringDecoder7.E("", (byte)18, 69);
                        encryptedStrings[38] = StringDecoder7.E("", (byte)18, 69);
                        encryptedStrings[39] = StringDecoder7.D("", (byte)18, 68);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte)18, 66);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte)18, 66);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    public static boolean isKnownName(final PluginContext<?> plugin, final String s) {
        final Profile lookupByName = ProfileLookup.findByName(plugin, s, nameLookupBypass != 0);
        if (lookupByName != null && lookupByName.getName() == null) {
            return (nameResolvedResult & 0x1) != 0x0;
        }
        return (nameUnresolvedResult & 0x1) != 0x0;
    }

    @Nullable
    private static Profile lookupByName(final PluginContext<?> plugin, final String key, final String s, final boolean force) {
        final String lowerCase = s.toLowerCase(Locale.ENGLISH);
        Profile ifPresent = profileCache.getIfPresent(lowerCase);
        if (ifPresent != null) {
            return ifPresent;
        }
        if (!force) {
            final long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - ProfileLookup.lastRequestTime <= blockDuration) {
                return null;
            }
            if (currentTimeMillis - ProfileLookup.lastCounterReset > counterWindow) {
                ProfileLookup.requestCounter.set(counterResetValue);
                ProfileLookup.lastCounterReset = currentTimeMillis;
            }
            if (ProfileLookup.requestCounter.incrementAndGet() >= requestLimit) {
                if (currentTimeMillis - ProfileLookup.lastWarnTime.getAndSet(currentTimeMillis) > warnInterval) {
                    AuditLogger.log(linkedString16(rateLimitWarnIndex & rateLimitWarnMask, rateLimitWarnSeed), new Object[rateLimitWarnArgCount]);
                }
                ProfileLookup.lastRequestTime = currentTimeMillis;
                return null;
            }
        }
        final SessionCache sessionCache = plugin.getSessionCache();
        final SessionToken timedName = sessionCache.getTimedName();
        final SignedResponseVerifier verifier = sessionCache.getVerifier();
        int marker = ProfileLookup.attemptMarker;
        EncryptedText response = null;
        String value = null;
        int attempt = ProfileLookup.firstAttempt;
        while (attempt < attemptLimit) {
            final String url = key.replace(linkedString22(verifierPlaceholderIndex & verifierPlaceholderMask, verifierPlaceholderSeed), (verifier != null) ? verifier.getSignature() : linkedString23(verifierFallbackIndex, verifierFallbackSeedA ^ verifierFallbackSeedB)).replace(linkedString20(timePlaceholderIndex, timePlaceholderSeedA ^ timePlaceholderSeedB), (timedName != null) ? Long.toString(timedName.getTime()) : linkedString21(timeFallbackIndex, timeFallbackSeed)).replace(linkedString19(typePlaceholderIndex, typePlaceholderSeedA ^ typePlaceholderSeedB), Integer.toString(plugin.getSessionInfo().getType().ordinal())).replace(linkedString18(keyPlaceholderIndex, keyPlaceholderSeedA ^ keyPlaceholderSeedB), s).replace(linkedString17(attemptPlaceholderIndex, attemptPlaceholderSeedA ^ attemptPlaceholderSeedB), Integer.toString(attempt));
            response = DigestFactory.getInstance().request(url);
            switch (response.getStatusCode()) {
                case 200: {
                    final String body = response.getBody();
                    if (linkedString24(emptyBodyIndex, emptyBodySeedA ^ emptyBodySeedB).equals(body)) {
                        return null;
                    }
                    value = body;
                    break;
                }
                case 204:
                case 404: {
                    ifPresent = new Profile(null, null);
                    break;
                }
                default: {
                    if (attempt == lastAttempt) {
                        return null;
                    }
                    ++attempt;
                    continue;
                }
            }
            break;
        }
        if (ifPresent == null && value != null && !value.isEmpty()) {
            if (value.charAt(firstCharIndex) == openingChar && value.charAt(value.length() - lastCharOffset) == closingChar) {
                final JSONObject jsonObject = new JSONObject(value);
                if (jsonObject.has(linkedString25(resultHasFirstIndex, resultHasFirstSeedA ^ resultHasFirstSeedB)) && jsonObject.has(linkedString26(resultHasSecondIndex, resultHasSecondSeed))) {
                    final String string = jsonObject.getString(linkedString27(resultFirstKeyIndex, resultFirstKeySeedA ^ resultFirstKeySeedB));
                    final String string1 = jsonObject.getString(linkedString28(resultSecondKeyIndex, resultSecondKeySeedA ^ resultSecondKeySeedB));
                    ifPresent = new Profile(UuidParser.parseUuid(string), string1);
                }
                else if (jsonObject.has(linkedString29(resultHasAltIndex & resultHasAltMask, resultHasAltSeed))) {
                    final String string2 = jsonObject.getString(linkedString30(resultAltKeyIndex, resultAltKeySeedA ^ resultAltKeySeedB));
                    ifPresent = new Profile(UuidParser.parseUuid(string2), null);
                }
            }
            if (ifPresent == null) {
                ifPresent = new Profile(null, null);
            }
        }
        if (ifPresent != null) {
            ProfileLookup.profileCache.put(lowerCase, ifPresent);
        }
        else {
            switch ((response != null) ? response.getStatusCode() : noResponseStatus) {
                case 0: {
                    AuditLogger.log(linkedString31(noResponseLogIndex & noResponseLogMask, noResponseLogSeed) + s + linkedString32(noResponseStatusTextIndex, noResponseStatusTextSeedA ^ noResponseStatusTextSeedB) + response.getStatusCode() + linkedString33(noResponseTailIndex, noResponseTailSeedA ^ noResponseTailSeedB), new Object[noResponseArgCount]);
                    break;
                }
                case 429: {
                    AuditLogger.log(linkedString34(rateLimitedLogIndex, rateLimitedLogSeedA ^ rateLimitedLogSeedB) + s + linkedString35(rateLimitedStatusTextIndex & rateLimitedStatusTextMask, rateLimitedStatusTextSeed) + response.getStatusCode() + linkedString36(rateLimitedTailIndex, rateLimitedTailSeedA ^ rateLimitedTailSeedB), new Object[rateLimitedArgCount]);
                    break;
                }
                default: {
                    AuditLogger.log(linkedString37(failedLogIndex, failedLogSeedA ^ failedLogSeedB) + s + linkedString38(failedStatusTextIndex, failedStatusTextSeedA ^ failedStatusTextSeedB) + response.getStatusCode() + linkedString39(failedTailIndex, failedTailSeedA ^ failedTailSeedB), new Object[failedArgCount]);
                    break;
                }
            }
        }
        return ifPresent;
    }

    // Links string call sites to the decryptor method.
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(ProfileLookup.class, new String(new byte[]{ 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)20, 66), ProfileLookup.class.getClassLoader())).asType(methodType));
        }
        catch (final Exception cause) {
            throw new RuntimeException(StringDecoder7.D("", (byte)20, 68) + s + StringDecoder7.C("", (byte)20, 67) + methodType.toString(), cause);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable t) throws T {
        throw (T)t;
    }

    private static String linkedString0(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(0);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(0, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteCache slot = CallSiteCache.cells.get(1);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ProfileLookup.class, "", linkType0()), null);
            }
            catch (ReflectiveOperationException ex) {
                slot = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle)slot.get();
    }

    private static MethodType linkType0() {
        final Class[] ptypes = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, ptypes);
    }

    private static MethodType linkType1() {
        final Class[] ptypes = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, ptypes);
    }

    private static String linkedString1(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(2);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(2, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString2(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(3);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(3, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString3(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(4);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(4, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString4(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(5);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(5, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString5(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(6);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(6, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString6(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(7);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(7, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString7(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(8);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(8, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString8(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(9);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(9, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString9(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(10);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(10, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString10(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(11);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(11, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString11(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(12);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(12, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString12(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(13);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(13, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString13(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(14);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(14, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString14(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(15);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(15, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString15(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(16);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(16, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString16(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(17);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(17, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString17(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(18);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(18, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString18(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(19);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(19, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString19(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(20);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(20, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString20(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(21);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(21, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString21(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(22);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(22, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString22(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(23);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(23, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString23(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(24);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(24, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString24(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(25);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(25, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString25(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(26);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(26, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString26(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(27);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(27, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString27(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(28);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(28, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString28(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(29);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(29, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString29(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(30);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(30, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString30(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(31);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(31, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString31(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(32);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(32, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString32(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(33);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(33, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(33, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString33(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(34);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(34, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(34, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString34(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(35);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(35, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(35, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString35(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(36);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(36, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(36, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString36(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(37);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(37, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(37, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString37(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(38);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(38, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(38, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString38(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(39);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(39, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(39, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static String linkedString39(final int arg0, final long arg1) {
        Object value;
        CallSiteCache slot = CallSiteCache.cells.get(40);
        if (slot == null) {
            try {
                slot = CallSiteCache.keep(40, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", linkType1()), null);
            }
            catch (LinkageError error) {
                slot = CallSiteCache.keep(40, null, error);
            }
        }
        try {
            value = slot.get();
            return (String)((CallSite)value).getTarget().invokeExact(arg0, arg1);
        }
        catch (final Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    private static final class CallSiteCache
    {
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;
        
        static {
            cells = new AtomicReferenceArray<CallSiteCache>(41);
        }
        
        CallSiteCache(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteCache keep(final int index, final Object value, final LinkageError error) {
            CallSiteCache.cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return CallSiteCache.cells.get(index);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (final Error error) {
                throw error;
            }
            catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (final Error error) {
                throw error;
            }
            catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError cause = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                cause = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                cause = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                cause = new NoSuchFieldError(ex.getMessage());
            }
            cause.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return cause;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
    }
}
