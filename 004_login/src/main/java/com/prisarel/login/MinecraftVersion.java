package com.prisarel.login;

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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.Bukkit;

public class MinecraftVersion {
    private static int suffixIndex;
    private static int atMostIfAfter;
    private static int beforeOnMinorGreater;
    private final int major;
    public static final MinecraftVersion V1_19_3;
    public static final MinecraftVersion V1_9;
    private static int hashFactorMinor;
    private static int equalsSame;
    private static int v1_20Major;
    private static int equalsCannotEqual;
    private static int atLeastIfBefore;
    private static int v1_13Major;
    private static int minorSeparatorIndex;
    public static final MinecraftVersion V1_21_7;
    private final int patch;
    public static final MinecraftVersion V1_11;
    private static int v1_21_7Patch;
    private static int afterOnMajorGreater;
    private static int v1_14Minor;
    private static int unknownVersionIndexMask;
    private static int equalsOtherType;
    private static int v1_18Patch;
    private static int hashInitial;
    private static int v1_10Patch;
    private static int unknownVersionIndex;
    private static int v1_12Patch;
    private static long partCountKey;
    private static int afterOnPatchOther;
    private static int v1_19_4Major;
    private static int v1_11Patch;
    private static int v1_14Major;
    private static int minorPartIndex;
    private static int v1_20_2Patch;
    private static int v1_21_7Minor;
    private static long parseErrorKeyPart;
    private static int v1_14Patch;
    private static int beforeOnMajorLess;
    private static int prefixIndexMask;
    private static long separatorKeyPart;
    private static int v1_16Patch;
    private static int v1_15Major;
    private static int v1_20Minor;
    private static int v1_17Patch;
    private static int encryptedStringCount;
    private final int minor;
    private static int tooShortIndex;
    private static int patchPartCountThreshold;
    private static int v1_20Patch;
    private static int beforeOnPatchOther;
    private static int atMostIfNotAfter;
    private static int prefixIndex;
    private static String[] decryptedStrings;
    private static int hashFactorPatch;
    private static int v1_8Minor;
    private static int v1_15Patch;
    private static int parseErrorIndex;
    private static int atLeastIfNotBefore = Integer.reverse(Integer.MIN_VALUE);
    private static int beforeOnMinorLess;
    private static int v1_18Minor;
    private static String[] encryptedStrings;
    private static int v1_8Patch;
    private static int v1_19Minor;
    public static final MinecraftVersion V1_14;
    private static long tooShortKeyMask;
    private static int defaultPatch;
    private static int separatorIndex;
    private static int v1_10Minor;
    private static int afterOnMinorLess;
    private static long majorSeparatorKey;
    private static int partCountIndex;
    private static int v1_19_4Minor;
    private static int beforeOnPatchLess;
    private static long suffixKey;
    private static int v1_9Patch;
    public static final MinecraftVersion V1_17;
    private static int v1_20_2Minor;
    private static int v1_19_4Patch;
    private static int v1_21_7Major;
    private static int v1_12Minor;
    private static int hashPrime;
    public static final MinecraftVersion V1_20;
    private static long unknownVersionKey;
    private static int v1_19_3Minor;
    private static int v1_17Minor;
    private static int v1_13Minor;
    private static int v1_9Major;
    private static int v1_19Major;
    public static final MinecraftVersion V1_13;
    private static int afterOnMinorGreater;
    private static int v1_11Major;
    private static int v1_17Major;
    private static int v1_20_6Minor;
    private static long minorSeparatorKeyPart;
    public static final MinecraftVersion V1_16;
    private static int v1_20_6Patch;
    public static final MinecraftVersion V1_8;
    public static final MinecraftVersion V1_20_6;
    private static int majorSeparatorIndex;
    public static final MinecraftVersion V1_10;
    private static int hashFactorMajor;
    private static int notFoundIndex;
    private static int v1_11Minor;
    private static int beforeOnMajorGreater;
    private static int v1_10Major;
    private static int equalsPatchDiffers;
    private static int majorPartIndex;
    private static int equalsMajorDiffers;
    private static final MinecraftVersion CURRENT;
    private static long parseErrorKeyMask;
    private static long tooShortKeyPart;
    private static int v1_8Major;
    private static int v1_9Minor;
    private static int v1_20_6Major;
    private static int v1_19_3Major;
    public static final MinecraftVersion V1_15;
    private static long minorSeparatorKeyMask;
    private static long prefixKey;
    public static final MinecraftVersion V1_18;
    private static long separatorKeyMask;
    private static int v1_12Major;
    private static int v1_16Major;
    private static int equalsMatch;
    private static int v1_15Minor;
    private static int v1_16Minor;
    private static long keySeed;
    private static int equalsMinorDiffers;
    private static int v1_18Major;
    private static int afterOnPatchGreater;
    private static int patchPartIndex;
    public static final MinecraftVersion V1_19;
    private static int v1_20_2Major;
    private static int afterOnMajorLess;
    private static int suffixNotFoundIndex;
    private static int v1_19Patch;
    public static final MinecraftVersion V1_20_2;
    private static int v1_13Patch;
    public static final MinecraftVersion V1_12;
    public static final MinecraftVersion V1_19_4;
    private static int minimumPartCount;
    private static int stringCacheSize;
    private static int v1_19_3Patch;

    static {
        atLeastIfBefore = Integer.reverse(0);
        afterOnMajorGreater = (33554432 >>> 153 | 33554432 << -153) & ~0;
        afterOnMajorLess = 0 >>> 141 | 0 << ~141 + 1;
        afterOnMinorGreater = Integer.reverse(Integer.MIN_VALUE);
        afterOnMinorLess = 0 >>> 84 | 0 << -84;
        afterOnPatchGreater = Integer.reverse(Integer.MIN_VALUE);
        afterOnPatchOther = (0 >>> 134 | 0 << ~134 + 1) & ~0;
        atMostIfNotAfter = (524288 >>> 83 | 524288 << ~83 + 1) & ~0;
        atMostIfAfter = Integer.reverse(0);
        beforeOnMajorLess = 128 >>> 71 | 128 << ~71 + 1;
        beforeOnMajorGreater = Integer.reverse(0);
        beforeOnMinorLess = Integer.reverse(Integer.MIN_VALUE);
        beforeOnMinorGreater = Integer.reverse(0);
        beforeOnPatchLess = Integer.reverse(Integer.MIN_VALUE);
        beforeOnPatchOther = Integer.reverse(0);
        majorSeparatorIndex = Integer.reverse(0);
        majorSeparatorKey = Long.reverse(-3213725317013594396L);
        minorSeparatorIndex = Integer.reverse(Integer.MIN_VALUE);
        minorSeparatorKeyPart = Long.reverse(-907882307799900444L);
        minorSeparatorKeyMask = Long.reverse(2305843009213693952L);
        equalsSame = 1024 >>> 10 | 1024 << -10;
        equalsOtherType = (0 >>> 254 | 0 << -254) & ~0;
        equalsCannotEqual = Integer.reverse(0);
        equalsMajorDiffers = Integer.reverse(0);
        equalsMinorDiffers = Integer.reverse(0);
        equalsPatchDiffers = Integer.reverse(0);
        equalsMatch = Integer.reverse(Integer.MIN_VALUE);
        hashPrime = 7733248 >>> 177 | 7733248 << -177;
        hashInitial = Integer.reverse(Integer.MIN_VALUE);
        hashFactorMajor = 15104 >>> 104 | 15104 << ~104 + 1;
        hashFactorMinor = Integer.reverse(-603979776);
        hashFactorPatch = Integer.reverse(-603979776);
        stringCacheSize = Integer.reverse(-1879048192);
        encryptedStringCount = (288 >>> 37 | 288 << -37) & ~0;
        v1_21_7Major = Integer.reverse(Integer.MIN_VALUE);
        v1_21_7Minor = Integer.reverse(-1476395008);
        v1_21_7Patch = Integer.reverse(-536870912);
        v1_20_6Major = (32 >>> 229 | 32 << ~229 + 1) & ~0;
        v1_20_6Minor = 1310720 >>> 112 | 1310720 << ~112 + 1;
        v1_20_6Patch = Integer.reverse(1610612736);
        v1_20_2Major = 64 >>> 38 | 64 << -38;
        v1_20_2Minor = Integer.reverse(671088640);
        v1_20_2Patch = Integer.reverse(1073741824);
        v1_20Major = Integer.reverse(Integer.MIN_VALUE);
        v1_20Minor = Integer.reverse(671088640);
        v1_20Patch = Integer.reverse(0);
        v1_19_4Major = Integer.reverse(Integer.MIN_VALUE);
        v1_19_4Minor = (608 >>> 229 | 608 << ~229 + 1) & ~0;
        v1_19_4Patch = Integer.reverse(536870912);
        v1_19_3Major = 2097152 >>> 85 | 2097152 << ~85 + 1;
        v1_19_3Minor = Integer.reverse(-939524096);
        v1_19_3Patch = (384 >>> 199 | 384 << ~199 + 1) & ~0;
        v1_19Major = Integer.reverse(Integer.MIN_VALUE);
        v1_19Minor = (1610612738 >>> 61 | 1610612738 << -61) & ~0;
        v1_19Patch = 0 >>> 126 | 0 << ~126 + 1;
        v1_18Major = 67108864 >>> 122 | 67108864 << ~122 + 1;
        v1_18Minor = Integer.reverse(1207959552);
        v1_18Patch = Integer.reverse(0);
        v1_17Major = Integer.reverse(Integer.MIN_VALUE);
        v1_17Minor = 8912896 >>> 179 | 8912896 << -179;
        v1_17Patch = Integer.reverse(0);
        v1_16Major = Integer.reverse(Integer.MIN_VALUE);
        v1_16Minor = Integer.reverse(134217728);
        v1_16Patch = 0 >>> 133 | 0 << -133;
        v1_15Major = Integer.reverse(Integer.MIN_VALUE);
        v1_15Minor = Integer.reverse(-268435456);
        v1_15Patch = Integer.reverse(0);
        v1_14Major = 4194304 >>> 22 | 4194304 << ~22 + 1;
        v1_14Minor = 7 >>> 159 | 7 << ~159 + 1;
        v1_14Patch = Integer.reverse(0);
        v1_13Major = 536870912 >>> 29 | 536870912 << ~29 + 1;
        v1_13Minor = 13631488 >>> 116 | 13631488 << ~116 + 1;
        v1_13Patch = 0 >>> 111 | 0 << ~111 + 1;
        v1_12Major = (1048576 >>> 180 | 1048576 << ~180 + 1) & ~0;
        v1_12Minor = Integer.reverse(805306368);
        v1_12Patch = (0 >>> 249 | 0 << -249) & ~0;
        v1_11Major = (8192 >>> 109 | 8192 << -109) & ~0;
        v1_11Minor = (352 >>> 37 | 352 << ~37 + 1) & ~0;
        v1_11Patch = Integer.reverse(0);
        v1_10Major = (67108864 >>> 186 | 67108864 << ~186 + 1) & ~0;
        v1_10Minor = (5242880 >>> 51 | 5242880 << ~51 + 1) & ~0;
        v1_10Patch = Integer.reverse(0);
        v1_9Major = Integer.reverse(Integer.MIN_VALUE);
        v1_9Minor = Integer.reverse(-1879048192);
        v1_9Patch = (0 >>> 21 | 0 << -21) & ~0;
        v1_8Major = Integer.reverse(Integer.MIN_VALUE);
        v1_8Minor = 4096 >>> 137 | 4096 << -137;
        v1_8Patch = Integer.reverse(0);
        prefixIndex = (536870912 >>> 124 | 536870912 << -124) & ~0;
        prefixIndexMask = Integer.reverse(-1);
        prefixKey = Long.reverse(-3213725317013594396L);
        notFoundIndex = Integer.reverse(-1);
        unknownVersionIndex = 24576 >>> 141 | 24576 << -141;
        unknownVersionIndexMask = (-1 >>> 250 | -1 << -250) & ~0;
        unknownVersionKey = Long.reverse(-3213725317013594396L);
        suffixIndex = Integer.reverse(536870912);
        suffixKey = Long.reverse(-3213725317013594396L);
        suffixNotFoundIndex = -1 >>> 135 | -1 << ~135 + 1;
        separatorIndex = 20971520 >>> 150 | 20971520 << -150;
        separatorKeyPart = Long.reverse(-907882307799900444L);
        separatorKeyMask = Long.reverse(2305843009213693952L);
        minimumPartCount = (33554432 >>> 152 | 33554432 << ~152 + 1) & ~0;
        tooShortIndex = Integer.reverse(1610612736);
        tooShortKeyPart = Long.reverse(-907882307799900444L);
        tooShortKeyMask = Long.reverse(2305843009213693952L);
        partCountIndex = 28672 >>> 108 | 28672 << -108;
        partCountKey = Long.reverse(-3213725317013594396L);
        majorPartIndex = Integer.reverse(0);
        minorPartIndex = 524288 >>> 83 | 524288 << -83;
        patchPartCountThreshold = Integer.reverse(-1073741824);
        patchPartIndex = Integer.reverse(1073741824);
        defaultPatch = Integer.reverse(0);
        parseErrorIndex = 65536 >>> 13 | 65536 << ~13 + 1;
        parseErrorKeyPart = Long.reverse(-907882307799900444L);
        parseErrorKeyMask = Long.reverse(2305843009213693952L);
        decryptedStrings = new String[stringCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        loadEncryptedStrings();
        V1_21_7 = of(v1_21_7Major, v1_21_7Minor, v1_21_7Patch);
        V1_20_6 = of(v1_20_6Major, v1_20_6Minor, v1_20_6Patch);
        V1_20_2 = of(v1_20_2Major, v1_20_2Minor, v1_20_2Patch);
        V1_20 = of(v1_20Major, v1_20Minor, v1_20Patch);
        V1_19_4 = of(v1_19_4Major, v1_19_4Minor, v1_19_4Patch);
        V1_19_3 = of(v1_19_3Major, v1_19_3Minor, v1_19_3Patch);
        V1_19 = of(v1_19Major, v1_19Minor, v1_19Patch);
        V1_18 = of(v1_18Major, v1_18Minor, v1_18Patch);
        V1_17 = of(v1_17Major, v1_17Minor, v1_17Patch);
        V1_16 = of(v1_16Major, v1_16Minor, v1_16Patch);
        V1_15 = of(v1_15Major, v1_15Minor, v1_15Patch);
        V1_14 = of(v1_14Major, v1_14Minor, v1_14Patch);
        V1_13 = of(v1_13Major, v1_13Minor, v1_13Patch);
        V1_12 = of(v1_12Major, v1_12Minor, v1_12Patch);
        V1_11 = of(v1_11Major, v1_11Minor, v1_11Patch);
        V1_10 = of(v1_10Major, v1_10Minor, v1_10Patch);
        V1_9 = of(v1_9Major, v1_9Minor, v1_9Patch);
        V1_8 = of(v1_8Major, v1_8Minor, v1_8Patch);
        String bukkitVersion = Bukkit.getVersion();
        String token = versionPrefix(prefixIndex & prefixIndexMask, prefixKey);
        int start = bukkitVersion.indexOf(token);
        if (start == notFoundIndex) {
            throw new IllegalArgumentException(unknownVersionMessage(unknownVersionIndex & unknownVersionIndexMask, unknownVersionKey) + bukkitVersion);
        }
        String versionInfo = bukkitVersion.substring(start);
        int end = versionInfo.indexOf(suffixMarker(suffixIndex, suffixKey));
        if (end != suffixNotFoundIndex) {
            versionInfo = versionInfo.substring(token.length(), end);
        }
        String[] tokens = versionInfo.split(splitRegex(separatorIndex, separatorKeyPart ^ separatorKeyMask));
        if (tokens.length < minimumPartCount) {
            throw new IllegalArgumentException(shortVersionMessage(tooShortIndex, tooShortKeyPart ^ tooShortKeyMask) + bukkitVersion + lengthSuffixMessage(partCountIndex, partCountKey) + tokens.length);
        }
        int major;
        int minor;
        int patch;
        try {
            major = Integer.parseInt(tokens[majorPartIndex]);
            minor = Integer.parseInt(tokens[minorPartIndex]);
            patch = tokens.length >= patchPartCountThreshold ? Integer.parseInt(tokens[patchPartIndex]) : defaultPatch;
        } catch (NumberFormatException e) {
            throw new RuntimeException(parseErrorMessage(parseErrorIndex, parseErrorKeyPart ^ parseErrorKeyMask) + bukkitVersion);
        }
        CURRENT = new MinecraftVersion(major, minor, patch);
    }

    public boolean isAtLeast(MinecraftVersion version) {
        return !isBefore(version) ? (atLeastIfNotBefore & 1) != 0 : (atLeastIfBefore & 1) != 0;
    }

    @Generated
    protected boolean canEqual(Object o) {
        return o instanceof MinecraftVersion;
    }

    public static MinecraftVersion current() {
        return CURRENT;
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = 2844477914138896079L;
            long key = keySeed ^ 0x4ca2ac3c4baa0ad6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (26 + 42), (byte) (28 + 41), 83, 47,
                    (byte) (20 + 47), (byte) (5 + 61), (byte) (62 + 5), (byte) (37 + 10), (byte) (72 + 8),
                    (byte) (52 + 23), (byte) (51 + 16), (byte) (42 + 41), (byte) (44 + 9), (byte) (23 + 57),
                    (byte) (58 + 39), (byte) (86 + 14), (byte) (79 + 21), (byte) (28 + 77), (byte) (40 + 70),
                    (byte) (9 + 94)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (49 + 19),
                    (byte) (46 + 23), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int variants = 1;
            for (int variant = 0; variant < variants; variant++) {
                switch (variant) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("\u0536\u0511\u0547\u0522\u0548\u0547\u0528\u050b\u0505\u051b\u054e\u0515",
                                (byte) 17, 69);
                        encryptedStrings[1] = StringDecoder7.B("\u010a\u00e5\u011b\u00f6\u011c\u011b\u00fc\u00df\u00d9\u00ef\u0122\u00e9",
                                (byte) 17, 66);
                        encryptedStrings[2] = StringDecoder7.D("\u0442\u0451\u0453\u0444\u044e\u0464\u044f\u0463\u0423\u043e\u0469\u0430",
                                (byte) 17, 68);
                        encryptedStrings[3] = StringDecoder7.D("\u045b\u043c\u045e\u0461\u045c\u043d\u0457\u0443\u0434\u0437\u0449\u0425\u042c\u0446\u043b\u0428\u044d\u0453\u045f\u042a\u0432\u0431\u0471\u046c\u0442\u0456\u0451\u0455\u045d\u046d\u0455\u0438\u0433\u044e\u043a\u0440\u045d\u0461\u0451\u043f\u0467\u0449\u0457\u0450",
                                (byte) 17, 68);
                        encryptedStrings[4] = StringDecoder7.B("\u0109\u00e3\u00e7\u00d3\u0107\u011a\u00eb\u0109\u0122\u0120\u00f0\u00e9",
                                (byte) 17, 66);
                        encryptedStrings[5] = StringDecoder7.E("\u0513\u0533\u0503\u0511\u0535\u0533\u0520\u051d\u052f\u0501\u052c\u0515",
                                (byte) 17, 69);
                        encryptedStrings[6] = StringDecoder7.E("\u0540\u0521\u0543\u0546\u0541\u0522\u053c\u0528\u0519\u051c\u052e\u050a\u0511\u052b\u0520\u050d\u0532\u0538\u0544\u050f\u0517\u0516\u0556\u0551\u0527\u053b\u0536\u053a\u0542\u0552\u053a\u051d\u0518\u0533\u051f\u0525\u0542\u0546\u0536\u0524\u054c\u052e\u053c\u0535",
                                (byte) 17, 69);
                        encryptedStrings[7] = StringDecoder7.F("\u0515\u0530\u0512\u0537\u0524\u0528\u0517\u0548\u0527\u053d\u054e\u0515",
                                (byte) 17, 70);
                        encryptedStrings[8] = StringDecoder7.E("\u0534\u0538\u0508\u0548\u0513\u0520\u0544\u053e\u0545\u051d\u0528\u054f\u0524\u0547\u0547\u054c\u0529\u050d\u0548\u0545\u052d\u0515\u052f\u0534\u055b\u052e\u055e\u0520\u051f\u0556\u0550\u0550\u0521\u0567\u0525\u0524\u055c\u0528\u0523\u0555\u0545\u0528\u0528\u0545\u053e\u0531\u056b\u0554\u056d\u0567\u052f\u0569\u057a\u057b\u052e\u0558\u0572\u0579\u054e\u0582\u055a\u055f\u056d\u055b\u057b\u0562\u055d\u058a\u056b\u0547\u058a\u056c\u0544\u054a\u0546\u056b\u057e\u0572\u056f\u0572\u057f\u0586\u0552\u0550\u0588\u0573\u0560\u0561",
                                (byte) 17, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u041a\u0431\u041b\u0421\u0420\u0445\u0468\u043e\u0444\u045e\u0465\u0430",
                                (byte) 17, 67);
                        encryptedStrings[1] = StringDecoder7.F("\u0527\u04fe\u0512\u0537\u0525\u0526\u0514\u0518\u053b\u0525\u054a\u0515",
                                (byte) 17, 70);
                        encryptedStrings[2] = StringDecoder7.A("\u00ea\u0116\u00d6\u0105\u00d0\u010d\u0118\u00f7\u0118\u00e2\u011a\u00e9",
                                (byte) 17, 65);
                        encryptedStrings[3] = StringDecoder7.F("\u0540\u0521\u0543\u0546\u0541\u0522\u053c\u0528\u0519\u051c\u052e\u050a\u0511\u052b\u0520\u050d\u0532\u0538\u0544\u050f\u0517\u0516\u0556\u0551\u0527\u053b\u0536\u053a\u0542\u0552\u053a\u051d\u0542\u0543\u0547\u0558\u056a\u0561\u054a\u053a\u053a\u0542\u0558\u0529\u054c\u052d\u0541\u0568\u0571\u0547\u056d\u0556\u0574\u0543\u0540\u0541",
                                (byte) 17, 70);
                        encryptedStrings[4] = StringDecoder7.D("\u0455\u0434\u0420\u0455\u044f\u0446\u043b\u0447\u0433\u0461\u043b\u0430",
                                (byte) 17, 68);
                        encryptedStrings[5] = StringDecoder7.C("\u0461\u044b\u0442\u044f\u043d\u0434\u043c\u0442\u0428\u0434\u045d\u0430",
                                (byte) 17, 67);
                        encryptedStrings[6] = StringDecoder7.C("\u045b\u043c\u045e\u0461\u045c\u043d\u0457\u0443\u0434\u0437\u0449\u0425\u042c\u0446\u043b\u0428\u044d\u0453\u045f\u042a\u0432\u0431\u0471\u046c\u0442\u0456\u0451\u0455\u045d\u046d\u0455\u0438\u046e\u045a\u0461\u0485\u0459\u043f\u0443\u0447\u047a\u0466\u043d\u045f\u0481\u0463\u045a\u0480\u0492\u0462\u048a\u0471\u046e\u0494\u045b\u045c",
                                (byte) 17, 67);
                        encryptedStrings[7] = StringDecoder7.A("\u00e4\u0103\u00d2\u00ed\u011a\u011f\u00d7\u010f\u00fd\u0103\u00ec\u00e9",
                                (byte) 17, 65);
                        encryptedStrings[8] = StringDecoder7.D("\u044f\u0453\u0423\u0463\u042e\u043b\u045f\u0459\u0460\u0438\u0443\u046a\u043f\u0462\u0462\u0467\u0444\u0428\u0463\u0460\u0448\u0430\u044a\u044f\u0476\u0449\u0479\u043b\u043a\u0471\u046b\u046b\u043c\u0482\u0440\u043f\u0477\u0443\u043e\u0470\u0460\u0443\u0443\u0460\u0459\u044c\u0486\u046f\u0488\u0482\u044a\u0484\u0495\u0496\u0449\u0473\u048d\u0494\u0469\u049d\u0475\u047a\u0488\u0476\u0496\u047d\u0478\u04a5\u0486\u0462\u04a5\u0487\u045f\u0465\u046b\u049d\u046c\u04aa\u04a6\u04ac\u046f\u04b2\u046b\u0495\u048c\u04a4\u047b\u047c",
                                (byte) 17, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("\u0454\u0443\u0430\u0450\u0437\u043a\u043d\u0438\u0461\u0432\u0447\u0430",
                                (byte) 17, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("\u0460\u0463\u0441\u045b\u0460\u0467\u0437\u043e\u0460\u044a\u0466\u0446\u045d\u0437\u0461\u0438\u042c\u045e\u0462\u0464\u0466\u0464\u043b\u043c",
                                (byte) 17, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrowChecked(t);
        }
    }

    @Generated
    private MinecraftVersion(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    @Override
    public String toString() {
        return major + majorMinorSeparator(majorSeparatorIndex, majorSeparatorKey) + minor + minorPatchSeparator(minorSeparatorIndex, minorSeparatorKeyPart ^ minorSeparatorKeyMask) + patch;
    }

    private static MinecraftVersion of(int major, int minor, int patch) {
        return new MinecraftVersion(major, minor, patch);
    }

    public boolean isAfter(MinecraftVersion version) {
        if (major > version.major) {
            return afterOnMajorGreater != 0;
        }
        if (major < version.major) {
            return afterOnMajorLess != 0;
        }
        if (minor > version.minor) {
            return afterOnMinorGreater != 0;
        }
        if (minor < version.minor) {
            return afterOnMinorLess != 0;
        }
        return patch > version.patch ? (afterOnPatchGreater & 1) != 0 : (afterOnPatchOther & 1) != 0;
    }

    @Generated
    public int getMajor() {
        return major;
    }

    @Generated
    public int getMinor() {
        return minor;
    }

    // Looked up by this name through the call-site bootstrap c(Lookup, String, MethodType).
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 4L ^ 0x4ca2ac3c4baa0ad6L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (60 + 8), 69, (byte) (50 + 33),
                        (byte) (29 + 18), (byte) (19 + 48), (byte) (62 + 4), (byte) (61 + 6), (byte) (33 + 14), 80,
                        (byte) (2 + 73), (byte) (47 + 20), (byte) (79 + 4), (byte) (49 + 4), (byte) (15 + 65),
                        (byte) (77 + 20), (byte) (7 + 93), (byte) (39 + 61), (byte) (87 + 18), (byte) (70 + 40),
                        (byte) (28 + 75)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (31 + 37), (byte) (60 + 9), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("\u0562\u056f\u056e\u0531\u0571\u056d\u0568\u0571\u057c\u056b\u0538\u0576\u057a\u0573\u0576\u057c\u053e\u08d7\u08cb\u08cb\u08ae\u08da\u08a8\u08d0\u08d1\u08d9\u08d4\u08d2\u08d6\u08e4\u08dc",
                        (byte) 67, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (mixedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    @Generated
    public boolean equals(Object o) {
        if (o == this) {
            return equalsSame != 0;
        }
        if (!(o instanceof MinecraftVersion)) {
            return equalsOtherType != 0;
        }
        MinecraftVersion other = (MinecraftVersion) o;
        if (!other.canEqual(this)) {
            return equalsCannotEqual != 0;
        }
        if (getMajor() != other.getMajor()) {
            return equalsMajorDiffers != 0;
        }
        if (getMinor() != other.getMinor()) {
            return equalsMinorDiffers != 0;
        }
        if (getPatch() != other.getPatch()) {
            return equalsPatchDiffers != 0;
        }
        return equalsMatch != 0;
    }

    @Override
    @Generated
    public int hashCode() {
        int prime = MinecraftVersion.hashPrime;
        return ((hashInitial * hashFactorMajor + getMajor()) * hashFactorMinor + getMinor()) * hashFactorPatch + getPatch();
    }

    @Generated
    public int getPatch() {
        return patch;
    }

    public boolean isBefore(MinecraftVersion version) {
        if (major < version.major) {
            return beforeOnMajorLess != 0;
        }
        if (major > version.major) {
            return beforeOnMajorGreater != 0;
        }
        if (minor < version.minor) {
            return beforeOnMinorLess != 0;
        }
        if (minor > version.minor) {
            return beforeOnMinorGreater != 0;
        }
        return patch < version.patch ? (beforeOnPatchLess & 1) != 0 : (beforeOnPatchOther & 1) != 0;
    }

    public boolean isAtMost(MinecraftVersion version) {
        return !isAfter(version) ? (atMostIfNotAfter & 1) != 0 : (atMostIfAfter & 1) != 0;
    }

    // Bootstrap for the string call sites; binds each one to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(MinecraftVersion.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u053f\u0561\u0563\u0543\u0567\u0586\u057e\u0594\u0580\u054f\u058d\u0583\u0591\u058b\u0554\u0579\u059b\u059a\u0592\u0598\u0592\u0567",
                    (byte) 91, 70), MinecraftVersion.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0198\u01a5\u01a4\u0167\u01a7\u01a3\u019e\u01a7\u01b2\u01a1\u016e\u01ac\u01b0\u01a9\u01ac\u01b2\u0174\u050d\u0501\u0501\u04e4\u0510\u04de\u0506\u0507\u050f\u050a\u0508\u050c\u051a\u0512\u018e",
                    (byte) 91, 65) + name + StringDecoder7.E("\u0551", (byte) 91, 69)
                    + type.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowChecked(Throwable t) throws T {
        throw (T) t;
    }

    private static String versionPrefix(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLink.keepCell(0, CallSiteLink.createCallSite(lookupBootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keepCell(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallSiteLink.passThrough(error);
        }
    }

    private static MethodHandle lookupBootstrapHandle() {
        CallSiteLink link = CallSiteLink.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLink.keepCell(1,
                        MethodHandles.lookup()
                        .findStatic(MinecraftVersion.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                link = CallSiteLink.keepCell(1, null, CallSiteLink.toLinkageError(e));
            } catch (LinkageError e) {
                link = CallSiteLink.keepCell(1, null, e);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] bootstrapParams = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, bootstrapParams);
    }

    private static MethodType siteType() {
        Class<?>[] siteParams = {int.class, long.class};
        return MethodType.methodType(String.class, siteParams);
    }

    private static String unknownVersionMessage(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLink.keepCell(2, CallSiteLink.createCallSite(lookupBootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keepCell(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallSiteLink.passThrough(error);
        }
    }

    private static String suffixMarker(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLink.keepCell(3, CallSiteLink.createCallSite(lookupBootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keepCell(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallSiteLink.passThrough(error);
        }
    }

    private static String splitRegex(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLink.keepCell(4, CallSiteLink.createCallSite(lookupBootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keepCell(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallSiteLink.passThrough(error);
        }
    }

    private static String shortVersionMessage(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLink.keepCell(5, CallSiteLink.createCallSite(lookupBootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keepCell(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallSiteLink.passThrough(error);
        }
    }

    private static String lengthSuffixMessage(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLink.keepCell(6, CallSiteLink.createCallSite(lookupBootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keepCell(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallSiteLink.passThrough(error);
        }
    }

    private static String parseErrorMessage(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLink.keepCell(7, CallSiteLink.createCallSite(lookupBootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keepCell(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallSiteLink.passThrough(error);
        }
    }

    private static String majorMinorSeparator(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(8);
        if (link == null) {
            try {
                link = CallSiteLink.keepCell(8, CallSiteLink.createCallSite(lookupBootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keepCell(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallSiteLink.passThrough(error);
        }
    }

    private static String minorPatchSeparator(int index, long key) {
        CallSiteLink link = CallSiteLink.cells.get(9);
        if (link == null) {
            try {
                link = CallSiteLink.keepCell(9, CallSiteLink.createCallSite(lookupBootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLink.keepCell(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable error) {
            throw CallSiteLink.passThrough(error);
        }
    }

    private static final class CallSiteLink {
        static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        CallSiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLink keepCell(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLink(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object createCallSite(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object createConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(e.getMessage());
            }
            linkageError.initCause(e.getCause() == null ? e : e.getCause());
            return linkageError;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException passThrough(Throwable t) throws T {
            throw (T) t;
        }
    }
}
