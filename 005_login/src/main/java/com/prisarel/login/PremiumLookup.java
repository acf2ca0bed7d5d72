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
import java.security.spec.AlgorithmParameterSpec;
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PremiumLookup {

    private static int pingAttempts = (327680 >>> 175 | 327680 << ~175 + 1) & ~0;
    private static final Cache<String, PremiumRecord> profileCache;
    private static long syncStamp = Long.reverse(-6388994787013459597L);
    private static long sessionWindow = Long.reverse(7590178456344559987L);
    private static long loginTimeout = Long.reverse(-6388994787013459597L);
    private static int strictMode = Integer.reverse(0);
    private static int versionCode = 65536 >>> 206 | 65536 << -206;
    private static long graceMillis = Long.reverse(-3602879701896396800L);
    private static long idleLimit = Long.reverse(1711367858400788480L);
    private static volatile long lastFailureMillis;
    private static long pollInterval = Long.reverse(-6388994787013459597L);
    private static int offsetA = Integer.reverse(0);
    private static int offsetB = (0 >>> 150 | 0 << -150) & ~0;
    private static int limitA = Integer.reverse(603979776);
    private static long limitB = Long.reverse(-3602879701896396800L);
    private static int probeFlag = (67108864 >>> 154 | 67108864 << ~154 + 1) & ~0;
    private static long windowMillis = Long.reverse(-6388994787013459597L);
    private static int emptyIndex = Integer.reverse(0);
    private static long rateWindow = Long.reverse(561014812956426240L);
    private static long pauseMillis = Long.reverse(-3602879701896396800L);
    private static int maskA = (1610612740 >>> 61 | 1610612740 << -61) & ~0;
    private static int maskB = Integer.reverse(134217728);
    private static int codeBase = Integer.reverse(-805306368);
    private static String[] encodedStrings;
    private static long delayMillis = Long.reverse(-6388994787013459597L);
    private static int scaleA = (-1 >>> 132 | -1 << ~132 + 1) & ~0;
    private static int startIndex = Integer.reverse(0);
    private static int endIndex = Integer.reverse(-1610612736);
    private static int levelA = Integer.reverse(-402653184);
    private static int shiftA = Integer.reverse(-268435456);
    private static int shiftB = Integer.reverse(1073741824);
    private static int bitsA = (65536 >>> 75 | 65536 << -75) & ~0;
    private static long expiryMillis = Long.reverse(-3602879701896396800L);
    private static long lifetimeMillis = Long.reverse(-6388994787013459597L);
    private static long quotaMillis = Long.reverse(-3602879701896396800L);
    private static long spanMillis = Long.reverse(-6388994787013459597L);
    private static long holdMillis = Long.reverse(7590178456344559987L);
    private static int modeA = Integer.reverse(1140850688);
    private static int modeB = 8 >>> 3 | 8 << -3;
    private static int countLimit = Integer.reverse(0);
    private static int flagB = (0 >>> 230 | 0 << -230) & ~0;
    private static int flagC = Integer.reverse(-134217728);
    private static int shiftC = 13631488 >>> 83 | 13631488 << ~83 + 1;
    private static int radixA = 81788928 >>> 181 | 81788928 << ~181 + 1;
    private static int radixB = Integer.reverse(1207959552);
    private static long tickMillis = Long.reverse(7590178456344559987L);
    private static long tockMillis = Long.reverse(-3602879701896396800L);
    private static long windowA = Long.reverse(-6388994787013459597L);
    private static int bitmaskA = -1 >>> 210 | -1 << ~210 + 1;
    private static long windowB = Long.reverse(-3602879701896396800L);
    private static int bitmaskB = Integer.reverse(-1);
    private static long baseF = Long.reverse(-6388994787013459597L);
    private static long baseG = Long.reverse(-3602879701896396800L);
    private static int slotA = Integer.reverse(939524096);
    private static int slotB = (64 >>> 38 | 64 << ~38 + 1) & ~0;
    private static int slotC = Integer.reverse(-1207959552);
    private static final AtomicLong lastCheckMillis;
    private static long jitterA = Long.reverse(-6388994787013459597L);
    private static long seedD = Long.reverse(7590178456344559987L);
    private static int seedE = (100663296 >>> 217 | 100663296 << ~217 + 1) & ~0;
    private static long keyLong;
    private static int seedF = (8192 >>> 171 | 8192 << ~171 + 1) & ~0;
    private static long seedG = Long.reverse(-6388994787013459597L);
    private static long seedH = Long.reverse(-3602879701896396800L);
    private static int sizeA = 2560 >>> 6 | 2560 << -6;
    private static int seedI = (8388608 >>> 87 | 8388608 << -87) & ~0;
    private static int seedJ = Integer.reverse(-1);
    private static long seedK = Long.reverse(-3602879701896396800L);
    private static int seedL = Integer.reverse(-2147483648);
    private static int seedM = 204800 >>> 108 | 204800 << -108;
    private static int seedN = -1 >>> 49 | -1 << -49;
    private static int seedO = Integer.reverse(1073741824);
    private static long seedP = Long.reverse(7590178456344559987L);
    private static long seedQ = Long.reverse(-3602879701896396800L);
    private static int seedR = Integer.reverse(-671088640);
    private static long seedS = Long.reverse(-3602879701896396800L);
    private static long seedT = Long.reverse(7590178456344559987L);
    private static int seedU = (128000 >>> 42 | 128000 << -42) & ~0;
    private static int seedV = Integer.reverse(-1073741824);
    private static int seedW = (67108864 >>> 186 | 67108864 << -186) & ~0;
    private static long seedX = Long.reverse(7590178456344559987L);
    private static int seedY = 0 >>> 127 | 0 << -127;
    private static long seedZ = Long.reverse(-3602879701896396800L);
    private static volatile long lastPollMillis;
    private static int seedAa = Integer.reverse(671088640);
    private static long seedAb = Long.reverse(-6388994787013459597L);
    private static int seedAc = Integer.reverse(1677721600);
    private static int seedAd = Integer.reverse(-536870912);
    private static int seedAe = Integer.reverse(0);
    private static int seedAf = (13631488 >>> 180 | 13631488 << -180) & ~0;
    private static int seedAg = (-1 >>> 232 | -1 << ~232 + 1) & ~0;
    private static int seedAh = Integer.reverse(-2080374784);
    private static int seedAi = 0 >>> 64 | 0 << ~64 + 1;
    private static long seedAj = Long.reverse(7590178456344559987L);
    private static int seedAk = Integer.reverse(0);
    private static int seedAl = Integer.reverse(-1);
    private static int seedAm = Integer.reverse(0);
    private static int seedAn = Integer.reverse(-1744830464);
    private static int seedAo = (-1 >>> 6 | -1 << -6) & ~0;
    private static long seedAp = Long.reverse(7590178456344559987L);
    private static long seedAq = Long.reverse(7590178456344559987L);
    private static long seedAr = Long.reverse(7590178456344559987L);
    private static long seedAs = Long.reverse(-6388994787013459597L);
    private static int seedAt = 0 >>> 67 | 0 << -67;
    private static long seedAu = Long.reverse(-3602879701896396800L);
    private static String[] decodedStrings;
    private static long seedAv = Long.reverse(-6388994787013459597L);
    private static int seedAw = 92274688 >>> 246 | 92274688 << ~246 + 1;
    private static int seedAx = 28 >>> 129 | 28 << ~129 + 1;
    private static int seedAy = 0 >>> 127 | 0 << -127;
    private static long seedAz = Long.reverse(7590178456344559987L);
    private static long seedBa = Long.reverse(-3602879701896396800L);
    private static int seedBb = Integer.reverse(0);
    private static long seedBc = Long.reverse(-6388994787013459597L);
    private static int seedBd = Integer.reverse(0);
    private static int seedBe = Integer.reverse(-1543503872);
    private static long seedBf = Long.reverse(1827335548805578752L);
    private static int seedBg = Integer.reverse(-1879048192);
    private static int seedBh = Integer.reverse(-939524096);
    private static int seedBi = Integer.reverse(805306368);
    private static long seedBj = Long.reverse(-3602879701896396800L);
    private static long seedBk = Long.reverse(7590178456344559987L);
    private static int seedBl = Integer.reverse(0);
    private static long seedBm = Long.reverse(-6388994787013459597L);
    private static int seedBn = Integer.reverse(-570425344);
    private static long seedBo = Long.reverse(-6388994787013459597L);
    private static long seedBp = Long.reverse(7590178456344559987L);
    private static long seedBq = Long.reverse(-6388994787013459597L);
    private static final AtomicInteger failureCount;
    private static int seedBr = 524288 >>> 81 | 524288 << ~81 + 1;
    private static long seedBs = Long.reverse(7590178456344559987L);
    private static int seedBt = Integer.reverse(-2013265920);
    private static long seedBu = Long.reverse(-3602879701896396800L);
    private static long seedBv = Long.reverse(7590178456344559987L);
    private static int seedBw = Integer.reverse(268435456);
    private static long seedBx = Long.reverse(7590178456344559987L);
    private static long cacheMinutes = Long.reverse(5764607523034234880L);
    private static long seedBy = Long.reverse(7590178456344559987L);
    private static int seedBz = Integer.reverse(402653184);
    private static int seedCa = Integer.reverse(-1610612736);
    private static long seedCb = Long.reverse(-3602879701896396800L);
    private static long seedCc = Long.reverse(-3602879701896396800L);
    private static int seedCd = Integer.reverse(-1476395008);
    private static long seedCe = Long.reverse(-6388994787013459597L);
    private static int seedCf = 503316480 >>> 56 | 503316480 << ~56 + 1;
    private static long seedCg = Long.reverse(-3602879701896396800L);
    private static int seedCh = 192 >>> 197 | 192 << -197;
    private static int seedCi = -1 >>> 203 | -1 << -203;
    private static int seedCj = Integer.reverse(-1);
    private static long seedCk = Long.reverse(-6388994787013459597L);
    private static int seedCl = Integer.reverse(-1610612736);
    private static int seedCm = 262144 >>> 176 | 262144 << -176;
    private static int seedCn = Integer.reverse(335544320);
    private static long seedCo = Long.reverse(7590178456344559987L);
    private static int seedCp = Integer.reverse(0);
    private static long seedCq = Long.reverse(-6388994787013459597L);
    private static long seedCr = Long.reverse(-3602879701896396800L);

    public static HttpResponse sendRequest(PluginHost<?> plugin, String url, String byId, @Nullable String byName) {
        FileTransferFactory transferFactory = FileTransferFactory.getInstance();
        transferFactory.setHeader(decodeSite0(seedAd, seedAz), plugin.getPlatform().getFirstPart());
        transferFactory.setHeader(decodeSite1(seedBw & bitmaskA, seedAr), decodeSite2(seedBg, seedAj));
        String fmt = decodeSite3(pingAttempts, loginTimeout ^ seedCg);
        fmt = String.format(fmt, Config.resolvedSecondary, url, byId, byName == null ? decodeSite4(codeBase, syncStamp ^ seedBj) : (decodeSite5(seedBi & scaleA, seedBk) + byName));
        HttpResponse response = transferFactory.request(fmt);
        return response;
    }

    private static void initStringTable() {
        try {
            keyLong = -3566362657678316827L;
            long key = keyLong;
            key ^= 0x4228543b57a64ebL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for(int i = 1; i < 8; i++) {
                bytes[i] = (byte) (key << i * 8 >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(bytes);
            SecretKey k = skf.generateSecret(spec);
            AlgorithmParameterSpec aps = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, k, aps);
            int size = 1;
            for (int i = 0; i < size; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 85, 68);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 85, 65);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 85, 67);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 85, 67);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 85, 66);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 85, 68);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 85, 67);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 85, 66);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 85, 69);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 85, 69);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 85, 69);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 85, 69);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[13] = StringDecoder7.D("", (byte) 85, 68);
                        encodedStrings[14] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[15] = StringDecoder7.B("", (byte) 85, 66);
                        encodedStrings[16] = StringDecoder7.B("", (byte) 85, 66);
                        encodedStrings[17] = StringDecoder7.B("", (byte) 85, 66);
                        encodedStrings[18] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[19] = StringDecoder7.A("", (byte) 85, 65);
                        encodedStrings[20] = StringDecoder7.D("", (byte) 85, 68);
                        encodedStrings[21] = StringDecoder7.B("", (byte) 85, 66);
                        encodedStrings[22] = StringDecoder7.A("", (byte) 85, 65);
                        encodedStrings[23] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[24] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[25] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[26] = StringDecoder7.D("", (byte) 85, 68);
                        encodedStrings[27] = StringDecoder7.D("", (byte) 85, 68);
                        encodedStrings[28] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[29] = StringDecoder7.E("", (byte) 85, 69);
                        encodedStrings[30] = StringDecoder7.B("", (byte) 85, 66);
                        encodedStrings[31] = StringDecoder7.C("", (byte) 85, 67);
                        encodedStrings[32] = StringDecoder7.C("", (byte) 85, 67);
                        encodedStrings[33] = StringDecoder7.A("", (byte) 85, 65);
                        encodedStrings[34] = StringDecoder7.C("", (byte) 85, 67);
                        encodedStrings[35] = StringDecoder7.A("", (byte) 85, 65);
                        encodedStrings[36] = StringDecoder7.C("", (byte) 85, 67);
                        encodedStrings[37] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[38] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[39] = StringDecoder7.A("", (byte) 85, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 85, 65);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 85, 66);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 85, 68);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 85, 65);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 85, 69);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 85, 69);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 85, 65);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 85, 68);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 85, 68);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[11] = StringDecoder7.B("", (byte) 85, 66);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 85, 69);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 85, 65);
                        encodedStrings[14] = StringDecoder7.B("", (byte) 85, 66);
                        encodedStrings[15] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[16] = StringDecoder7.E("", (byte) 85, 69);
                        encodedStrings[17] = StringDecoder7.A("", (byte) 85, 65);
                        encodedStrings[18] = StringDecoder7.B("", (byte) 85, 66);
                        encodedStrings[19] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[20] = StringDecoder7.D("", (byte) 85, 68);
                        encodedStrings[21] = StringDecoder7.A("", (byte) 85, 65);
                        encodedStrings[22] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[23] = StringDecoder7.E("", (byte) 85, 69);
                        encodedStrings[24] = StringDecoder7.A("", (byte) 85, 65);
                        encodedStrings[25] = StringDecoder7.B("", (byte) 85, 66);
                        encodedStrings[26] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[27] = StringDecoder7.C("", (byte) 85, 67);
                        encodedStrings[28] = StringDecoder7.B("", (byte) 85, 66);
                        encodedStrings[29] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[30] = StringDecoder7.D("", (byte) 85, 68);
                        encodedStrings[31] = StringDecoder7.D("", (byte) 85, 68);
                        encodedStrings[32] = StringDecoder7.D("", (byte) 85, 68);
                        encodedStrings[33] = StringDecoder7.C("", (byte) 85, 67);
                        encodedStrings[34] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[35] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[36] = StringDecoder7.D("", (byte) 85, 68);
                        encodedStrings[37] = StringDecoder7.F("", (byte) 85, 70);
                        encodedStrings[38] = StringDecoder7.E("", (byte) 85, 69);
                        encodedStrings[39] = StringDecoder7.A("", (byte) 85, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 85, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 85, 65);
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static boolean isEnabled(PluginHost<?> plugin, UUID uuid) {
        if (uuid.version() != versionCode) {
            return (seedAm & 1) != 0;
        }

        Status status = AuthSettings.getStatus();
        switch (status) {
            case FIRST:
                return (flagB & 1) != 0;
            case SECOND:
                return (seedW & 1) != 0;
            case THIRD:
                PremiumRecord record = fetchEntryByUuid(plugin, uuid, (strictMode & 1) != 0);
                if (record != null && record.getUuid() == null) {
                    return (seedAk & 1) != 0;
                }
                return (seedI & 1) != 0;
            default:
                throw new IllegalArgumentException(decodeSite6(seedAf, seedCq ^ seedCr) + status);
        }
    }

    // decrypts the string at the given index once and caches it; looked up by name from bootstrap
    private static String a(int stringIndex, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x73L;
        key ^= 0x4228543b57a64ebL;
        if (decodedStrings[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 9, 68));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (key << i * 8 >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(bytes);
            SecretKey k = skf.generateSecret(spec);
            AlgorithmParameterSpec aps = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, k, aps);
            decodedStrings[stringIndex] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringIndex])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[stringIndex];
    }

    @Nullable
    public static PremiumRecord lookupEntry(PluginHost<?> plugin, String name, boolean tolerateError) {
        return fetchEntry(
                plugin,
                decodeSite7(seedAx & seedAo, seedAq),
                name,
                tolerateError);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
            try {
                return new MutableCallSite(
                    lookup.findStatic(
                        PremiumLookup.class,
                        new String(new byte[]{97}, StandardCharsets.UTF_8),
                        MethodType.fromMethodDescriptorString(
                            StringDecoder7.E("", (byte) 43, 69),
                            PremiumLookup.class.getClassLoader()))
                    .asType(type));
            } catch (Exception e) {
                throw new RuntimeException(
                    StringDecoder7.E("", (byte) 43, 69)
                        + name
                        + StringDecoder7.D("", (byte) 43, 68)
                        + type.toString(),
                    e);
            }
    }

    @Nullable
    private static PremiumRecord fetchEntry(PluginHost<?> plugin, String uri, String key, boolean skipErrorCheck) {
        // get from cache
        String cacheKey = key.toLowerCase(Locale.ENGLISH);
        PremiumRecord entry = profileCache.getIfPresent(cacheKey);
        if (entry != null) {
            return entry;
        }

        // check error
        if (skipErrorCheck) {
            // ignore rate-limit
        } else {
            // now
            long ms = System.currentTimeMillis();

            // still within the cooldown after the last failure
            if (ms - lastFailureMillis <= seedBf) {
                return null;
            }

            // reset fail attempts.
            if (ms - PremiumLookup.lastPollMillis > idleLimit) {
                failureCount.set(seedBd);
                PremiumLookup.lastPollMillis = ms;
            }

            // abort after reach the limit
            if (failureCount.incrementAndGet() >= seedM) {
                // dispatch warning
                if (ms - lastCheckMillis.getAndSet(ms) > rateWindow) {
                    Logger2.warn(
                            decodeSite8(maskB, tickMillis),
                            new Object[countLimit]);
                }

                // re-set the timeout
                lastFailureMillis = ms;
                return null;
            }
        }

        AccountSyncClient executor = plugin.getExecutor();
        SessionToken row = executor.getResult();
        SignedPayloadVerifier keys = executor.getCredentials();
        int attemptNum = seedCl;
        HttpResponse res = null;
        String content = null;
        for (int i = startIndex; i < endIndex; ++i) {
            String body = uri
                    .replace(
                            decodeSite14(seedBt, seedAb ^ seedAu),
                            keys != null
                                    ? keys.getToken()
                                    : decodeSite15(radixB, spanMillis ^ seedZ))
                    .replace(
                            decodeSite12(seedBh, seedAs ^ seedS),
                            row != null
                                    ? Long.toString(row.getTimestamp())
                                    : decodeSite13(seedAa, seedCk ^ seedBa))
                    .replace(
                            decodeSite11(seedCd, seedBc ^ limitB),
                            Integer.toString(plugin.getPlatform().getType().ordinal()))
                    .replace(decodeSite10(seedAw, seedBx), key)
                    .replace(decodeSite9(levelA, seedBm ^ tockMillis), Integer.toString(i));
            res = FileTransferFactory.getInstance().request(body);

            switch (res.getStatusCode()) {
                case 200:
                    String response = res.getBody();
                    if (!(decodeSite16(seedBz, windowMillis ^ graceMillis).equals(response))) {
                        content = response;
                        break;
                    }
                    return null;
                case 404:
                case 204:
                    entry = new PremiumRecord(null, null);
                    break;
                default:
                    if (i == seedF) {
                        return null;
                    }
                    continue;
            }
            break;
        }

        if (entry == null) {
            if (content != null && !content.isEmpty()) {
                if (content.charAt(seedAi) == seedBn
                        && content.charAt(content.length() - slotB) == seedU) {
                    // body
                    JSONObject jsonBody = new JSONObject(content);

                    if (jsonBody.has(decodeSite17(seedAn, seedBq ^ pauseMillis))
                            && jsonBody.has(decodeSite18(shiftC & seedAl, seedX))) {
                        String id = jsonBody.getString(decodeSite19(seedR, seedG ^ seedH));
                        String username = jsonBody.getString(decodeSite20(slotA & seedN, seedBy));
                        entry = new PremiumRecord(UuidUtil.parseUuid(id), username);
                    } else if (jsonBody.has(decodeSite21(slotC, seedAp))) {
                        String id = jsonBody.getString(decodeSite22(seedCf & seedCi, seedBp));
                        entry = new PremiumRecord(UuidUtil.parseUuid(id), null);
                    }
                }

                if (entry == null) {
                    entry = new PremiumRecord(null, null);
                }
            }
        }

        if (entry != null) {
            profileCache.put(cacheKey, entry);
        } else {
            switch (res != null ? res.getStatusCode() : seedAt) {
                case 0:
                    Logger2.warn(
                            decodeSite23(modeA, lifetimeMillis ^ expiryMillis) + key + decodeSite24(maskA, windowA ^ windowB) + res.getStatusCode() + decodeSite25(limitA & seedAg, seedBs),
                            new Object[offsetA]);
                    break;
                case 429:
                    Logger2.warn(
                            decodeSite26(flagC, sessionWindow) + key + decodeSite27(bitsA, seedCe ^ seedK) + res.getStatusCode() + decodeSite28(seedAh & seedJ, holdMillis),
                            new Object[offsetB]);
                    break;
                default:
                    Logger2.warn(
                            decodeSite29(seedBe, jitterA ^ quotaMillis) + key + decodeSite30(seedAc, seedBo ^ seedCc) + res.getStatusCode() + decodeSite31(radixA & seedCj, seedBv),
                            new Object[seedBb]);
                    break;
            }
        }
        return entry;
    }

    @Nullable
    public static PremiumRecord fetchEntryByUuid(PluginHost<?> plugin, UUID uuid, boolean warn) {
        String uri = decodeSite32(shiftA, delayMillis ^ seedQ);
        String uuidAsString = UuidUtil.toUndashedString(uuid);

        return fetchEntry(plugin, uri, uuidAsString, warn);
    }

    public static boolean isRegistered(PluginHost<?> plugin, String name) {
        PremiumRecord record = lookupEntry(plugin, name, (seedBl & 1) != 0);

        if (record != null && record.getUuid() == null) {
            return (seedAe & 1) != 0;
        }
        return (probeFlag & 1) != 0;
    }

    public static PremiumRecord parseEntry(String body) {
        JSONObject jsonBody = new JSONObject(body);

        UUID uuid = UuidUtil.parseUuid(jsonBody.getString(decodeSite33(seedAy & bitmaskB, seedD)));
        String username = jsonBody.getString(decodeSite34(seedL, baseF ^ baseG));

        JSONArray props = jsonBody.getJSONArray(decodeSite35(seedO, seedAv ^ seedBu));
        List<ProfileEntry> profileList = new ArrayList<>();
        for (int i = seedCp; i < props.length(); ++i) {
            JSONObject propItem = props.getJSONObject(i);
            if (propItem.has(decodeSite36(seedV, seedCo)) && propItem.has(decodeSite37(seedBr, seedP))) {
                profileList.add(
                        new ProfileEntry(
                                propItem.getString(decodeSite38(seedCa, seedT)),
                                propItem.getString(decodeSite39(seedCh, pollInterval ^ seedCb))));
                break;
            }
        }

        return new PremiumRecord(uuid, username, profileList.toArray(new ProfileEntry[emptyIndex]));
    }

    static {
        decodedStrings = new String[sizeA];
        encodedStrings = new String[seedCn];
        initStringTable();
        failureCount = new AtomicInteger();
        lastCheckMillis = new AtomicLong();
        profileCache = Caffeine.newBuilder()
                .expireAfterWrite(cacheMinutes, TimeUnit.MINUTES)
                .build();
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(41);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)value).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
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

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    private static String decodeSite0(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(0, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1,
                    MethodHandles.lookup().findStatic(PremiumLookup.class,
                        "", PremiumLookup.bootstrapType()), null);
            } catch (ReflectiveOperationException fault) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(fault));
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(1, null, fault);
            }
        }
        return (MethodHandle)cache.get();
    }

    private static MethodType bootstrapType() {
        Class[] clsArray = new Class[3];
        clsArray[0] = MethodHandles.Lookup.class;
        clsArray[1] = String.class;
        clsArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, clsArray);
    }

    private static MethodType decodeType() {
        Class[] clsArray = new Class[2];
        clsArray[0] = Integer.TYPE;
        clsArray[1] = Long.TYPE;
        return MethodType.methodType(String.class, clsArray);
    }

    private static String decodeSite1(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(2, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite2(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(3, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite3(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(4, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite4(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(5, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite5(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(6, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite6(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(7, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite7(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(8, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite8(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(9, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite9(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(10, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite10(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(11, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite11(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(12, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite12(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(13, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite13(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(14,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(14, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite14(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(15);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(15,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(15, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite15(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(16);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(16,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(16, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite16(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(17);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(17,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(17, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite17(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(18);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(18,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(18, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite18(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(19);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(19,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(19, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite19(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(20);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(20,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(20, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite20(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(21);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(21,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(21, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite21(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(22);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(22,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(22, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite22(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(23);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(23,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(23, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite23(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(24);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(24,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(24, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite24(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(25);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(25,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(25, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite25(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(26);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(26,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(26, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite26(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(27);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(27,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(27, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite27(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(28);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(28,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(28, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite28(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(29);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(29,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(29, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite29(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(30);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(30,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(30, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite30(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(31);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(31,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(31, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite31(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(32);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(32,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(32, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite32(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(33);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(33,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(33, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite33(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(34);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(34,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(34, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite34(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(35);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(35,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(35, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite35(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(36);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(36,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(36, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite36(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(37);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(37,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(37, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite37(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(38);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(38,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(38, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite38(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(39);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(39,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(39, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static String decodeSite39(int site, long arg) {
        MethodHandle target;
        CallSiteCache cache = CallSiteCache.cells.get(40);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(40,
                    CallSiteCache.site(PremiumLookup.bootstrapHandle(), MethodHandles.lookup(),
                        "", PremiumLookup.decodeType()), null);
            } catch (LinkageError fault) {
                cache = CallSiteCache.keep(40, null, fault);
            }
        }
        try {
            target = ((CallSite)cache.get()).getTarget();
            return (String) target.invokeExact(site, arg);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }
}
