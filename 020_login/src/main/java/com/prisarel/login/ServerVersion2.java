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

public class ServerVersion2 {
    private static int greaterWhenMajorBelow;
    private static int v1_12_0Major;
    private static int partCountIndex;
    private static int v1_20_2Major;
    private static int v1_17_0Minor;
    private static int decryptedCacheSize;
    public static final ServerVersion2 V1_17_0;
    public static final ServerVersion2 V26_0_0;
    private static int v1_19_4Major;
    private static int greaterWhenPatchNotAbove;
    private static int v1_11_0Major;
    private static long missingPrefixKey;
    private static int greaterWhenMinorBelow;
    private static int v1_15_0Patch;
    public static final ServerVersion2 V1_16_0;
    private static int v1_17_0Major;
    private static int equalsAllMatch;
    private static int prefixNotFound;
    private static long versionPrefixKeyA;
    public static final ServerVersion2 V1_19_4;
    private static int v1_20_0Minor;
    private static int v1_11_0Minor;
    private static int v1_20_6Patch;
    private static int missingPrefixIndex;
    private static int v1_19_0Minor;
    private static int equalsMinorDiffers;
    private static int v1_19_4Patch;
    private static int notGreaterWhenNotGreater;
    private static int v1_16_0Major;
    private static int greaterWhenMajorAbove;
    private static int v1_10_0Patch;
    private static int v1_14_0Major;
    private static int v1_15_0Major;
    private static long versionEndKeyA;
    private static int v1_14_0Patch;
    private static int v1_13_0Major;
    private static final ServerVersion2 currentVersion;
    private static int hashPrime;
    private static int v1_20_0Patch;
    private static int versionEndNotFound;
    private static int tooFewPartsIndex;
    public static final ServerVersion2 V1_21_7;
    private static int equalsMajorDiffers;
    private static int buildSeparatorIndex;
    private static int v1_21_7Patch;
    public static final ServerVersion2 V1_19_0;
    private static int firstSeparatorIndex;
    private static int lessWhenMajorBelow;
    private static int v1_18_0Major;
    private static int minimumParts;
    private static int lessWhenMajorAbove;
    private static long partSeparatorKey;
    private static int v1_10_0Minor;
    private static int v1_9_0Minor;
    private static int v1_19_4Minor;
    private static int v1_18_0Patch;
    private static int equalsOtherType;
    private static int v1_8_0Patch;
    public static final ServerVersion2 V1_15_0;
    private static int greaterWhenPatchAbove;
    private static int v1_11_0Patch;
    private static int v1_20_2Patch;
    private static long firstSeparatorKey;
    private static int v1_9_0Patch;
    private static int v1_19_3Patch;
    private static int hashPrimeMinor;
    private static int v1_10_0Major;
    private static int greaterWhenMinorAbove;
    private static int v1_12_0Patch;
    public static final ServerVersion2 V1_20_2;
    private static int parseErrorIndex;
    public static final ServerVersion2 V1_12_0;
    public static final ServerVersion2 V1_8_0;
    private static int v1_20_6Minor;
    private static int v1_20_6Major;
    private static int secondSeparatorMask;
    private static int majorPart;
    private static int minorPart;
    public static final ServerVersion2 V1_14_0;
    private static int v1_15_0Minor;
    private static String[] decryptedCache;
    private static int notLessWhenNotLess = 33554432 >>> 217 | 33554432 << ~217 + 1;
    private static int v1_9_0Major;
    private static int v1_8_0Minor;
    private static long parseErrorKeyB;
    private static int hashPrimePatch;
    public static final ServerVersion2 V1_9_0;
    private static int v1_18_0Minor;
    private static int hashPrimeMajor;
    private static int v1_13_0Patch;
    private static int singleBuildPart;
    public static final ServerVersion2 V1_19_3;
    private static int v1_19_0Patch;
    private final int major;
    private static int v1_21_7Major;
    private static int lessWhenMinorAbove;
    private static int hashSeed;
    private static int secondSeparatorIndex;
    private static int v26_0_0Patch;
    private static int v1_21_7Minor;
    public static final ServerVersion2 V1_10_0;
    private static int notGreaterWhenGreater;
    private static int defaultPatch;
    private static int buildSeparatorMask;
    private static int firstBuildPart;
    private static int equalsPatchDiffers;
    private static int v1_20_2Minor;
    private static int v26_0_0Minor;
    private static long partCountKey;
    private static int v1_8_0Major;
    private static long versionPrefixKeyB;
    private static int v1_17_0Patch;
    private static int encryptedStringCount;
    private static int notLessWhenLess = Integer.reverse(0);
    private final int patch;
    private static int v1_16_0Minor;
    public static final ServerVersion2 V1_13_0;
    private static int lessWhenPatchBelow;
    private final int minor;
    private static long versionEndKeyB;
    private static int lessWhenMinorBelow;
    private static int v1_13_0Minor;
    private static int v1_16_0Patch;
    private static int v1_19_3Major;
    private static long tooFewPartsKeyB;
    public static final ServerVersion2 V1_18_0;
    public static final ServerVersion2 V1_20_6;
    private static int versionEndIndex;
    private static int lessWhenPatchNotBelow;
    private static int v1_14_0Minor;
    private static int partsWithPatch;
    private static int partSeparatorIndex;
    private static int equalsCannotEqual;
    private static long secondSeparatorKey;
    private static long parseErrorKeyA;
    private static int v1_20_0Major;
    private static int patchPart;
    private static int v26_0_0Major;
    public static final ServerVersion2 V1_11_0;
    private static int equalsSame;
    private static int v1_19_0Major;
    private static int v1_12_0Minor;
    private static long tooFewPartsKeyA;
    private static long buildSeparatorKey;
    private static String[] encryptedStrings;
    private static int v1_19_3Minor;
    private static int versionPrefixIndex;
    public static final ServerVersion2 V1_20_0;
    private static long keySeed;

    static {
        greaterWhenMajorAbove = Integer.reverse(Integer.MIN_VALUE);
        greaterWhenMajorBelow = (0 >>> 245 | 0 << ~245 + 1) & ~0;
        greaterWhenMinorAbove = (256 >>> 40 | 256 << ~40 + 1) & ~0;
        greaterWhenMinorBelow = Integer.reverse(0);
        greaterWhenPatchAbove = Integer.reverse(Integer.MIN_VALUE);
        greaterWhenPatchNotAbove = Integer.reverse(0);
        notGreaterWhenNotGreater = 134217728 >>> 91 | 134217728 << ~91 + 1;
        notGreaterWhenGreater = (0 >>> 175 | 0 << -175) & ~0;
        lessWhenMajorBelow = 1024 >>> 138 | 1024 << ~138 + 1;
        lessWhenMajorAbove = Integer.reverse(0);
        lessWhenMinorBelow = 33554432 >>> 25 | 33554432 << -25;
        lessWhenMinorAbove = Integer.reverse(0);
        lessWhenPatchBelow = Integer.reverse(Integer.MIN_VALUE);
        lessWhenPatchNotBelow = Integer.reverse(0);
        firstSeparatorIndex = 0 >>> 1 | 0 << -1;
        firstSeparatorKey = Long.reverse(-6331710101710715899L);
        secondSeparatorIndex = 4 >>> 66 | 4 << -66;
        secondSeparatorMask = Integer.reverse(-1);
        secondSeparatorKey = Long.reverse(-6331710101710715899L);
        equalsSame = Integer.reverse(Integer.MIN_VALUE);
        equalsOtherType = Integer.reverse(0);
        equalsCannotEqual = (0 >>> 104 | 0 << ~104 + 1) & ~0;
        equalsMajorDiffers = Integer.reverse(0);
        equalsMinorDiffers = Integer.reverse(0);
        equalsPatchDiffers = Integer.reverse(0);
        equalsAllMatch = 16777216 >>> 24 | 16777216 << ~24 + 1;
        hashPrime = Integer.reverse(-603979776);
        hashSeed = (2048 >>> 139 | 2048 << ~139 + 1) & ~0;
        hashPrimeMajor = 7733248 >>> 241 | 7733248 << ~241 + 1;
        hashPrimeMinor = Integer.reverse(-603979776);
        hashPrimePatch = Integer.reverse(-603979776);
        decryptedCacheSize = (327680 >>> 111 | 327680 << ~111 + 1) & ~0;
        encryptedStringCount = (10485760 >>> 20 | 10485760 << ~20 + 1) & ~0;
        v26_0_0Major = Integer.reverse(1476395008);
        v26_0_0Minor = Integer.reverse(0);
        v26_0_0Patch = 0 >>> 220 | 0 << -220;
        v1_21_7Major = Integer.reverse(Integer.MIN_VALUE);
        v1_21_7Minor = 336 >>> 100 | 336 << -100;
        v1_21_7Patch = (28672 >>> 204 | 28672 << -204) & ~0;
        v1_20_6Major = Integer.reverse(Integer.MIN_VALUE);
        v1_20_6Minor = -1610612736 >>> 27 | -1610612736 << -27;
        v1_20_6Patch = 12582912 >>> 53 | 12582912 << ~53 + 1;
        v1_20_2Major = Integer.reverse(Integer.MIN_VALUE);
        v1_20_2Minor = Integer.reverse(671088640);
        v1_20_2Patch = 1024 >>> 73 | 1024 << -73;
        v1_20_0Major = Integer.reverse(Integer.MIN_VALUE);
        v1_20_0Minor = (80 >>> 2 | 80 << ~2 + 1) & ~0;
        v1_20_0Patch = (0 >>> 238 | 0 << -238) & ~0;
        v1_19_4Major = (524288 >>> 211 | 524288 << -211) & ~0;
        v1_19_4Minor = (805306369 >>> 124 | 805306369 << ~124 + 1) & ~0;
        v1_19_4Patch = (32 >>> 131 | 32 << ~131 + 1) & ~0;
        v1_19_3Major = (65536 >>> 144 | 65536 << ~144 + 1) & ~0;
        v1_19_3Minor = Integer.reverse(-939524096);
        v1_19_3Patch = 384 >>> 135 | 384 << -135;
        v1_19_0Major = (4096 >>> 108 | 4096 << -108) & ~0;
        v1_19_0Minor = (608 >>> 5 | 608 << ~5 + 1) & ~0;
        v1_19_0Patch = Integer.reverse(0);
        v1_18_0Major = 524288 >>> 115 | 524288 << -115;
        v1_18_0Minor = (72 >>> 130 | 72 << ~130 + 1) & ~0;
        v1_18_0Patch = (0 >>> 32 | 0 << -32) & ~0;
        v1_17_0Major = Integer.reverse(Integer.MIN_VALUE);
        v1_17_0Minor = Integer.reverse(-2013265920);
        v1_17_0Patch = Integer.reverse(0);
        v1_16_0Major = 4096 >>> 44 | 4096 << ~44 + 1;
        v1_16_0Minor = Integer.reverse(134217728);
        v1_16_0Patch = 0 >>> 49 | 0 << -49;
        v1_15_0Major = Integer.reverse(Integer.MIN_VALUE);
        v1_15_0Minor = Integer.reverse(-268435456);
        v1_15_0Patch = Integer.reverse(0);
        v1_14_0Major = Integer.reverse(Integer.MIN_VALUE);
        v1_14_0Minor = (7340032 >>> 83 | 7340032 << ~83 + 1) & ~0;
        v1_14_0Patch = Integer.reverse(0);
        v1_13_0Major = Integer.reverse(Integer.MIN_VALUE);
        v1_13_0Minor = Integer.reverse(-1342177280);
        v1_13_0Patch = 0 >>> 152 | 0 << -152;
        v1_12_0Major = Integer.reverse(Integer.MIN_VALUE);
        v1_12_0Minor = Integer.reverse(805306368);
        v1_12_0Patch = (0 >>> 52 | 0 << ~52 + 1) & ~0;
        v1_11_0Major = 65536 >>> 208 | 65536 << ~208 + 1;
        v1_11_0Minor = (45056 >>> 108 | 45056 << -108) & ~0;
        v1_11_0Patch = Integer.reverse(0);
        v1_10_0Major = Integer.reverse(Integer.MIN_VALUE);
        v1_10_0Minor = Integer.reverse(1342177280);
        v1_10_0Patch = 0 >>> 122 | 0 << ~122 + 1;
        v1_9_0Major = Integer.reverse(Integer.MIN_VALUE);
        v1_9_0Minor = (36 >>> 66 | 36 << ~66 + 1) & ~0;
        v1_9_0Patch = (0 >>> 186 | 0 << ~186 + 1) & ~0;
        v1_8_0Major = 2048 >>> 107 | 2048 << -107;
        v1_8_0Minor = 134217728 >>> 248 | 134217728 << ~248 + 1;
        v1_8_0Patch = (0 >>> 198 | 0 << -198) & ~0;
        versionPrefixIndex = Integer.reverse(1073741824);
        versionPrefixKeyA = Long.reverse(729934114006221829L);
        versionPrefixKeyB = Long.reverse(-6773413839565225984L);
        prefixNotFound = -1 >>> 177 | -1 << -177;
        missingPrefixIndex = Integer.reverse(-1073741824);
        missingPrefixKey = Long.reverse(-6331710101710715899L);
        versionEndIndex = Integer.reverse(536870912);
        versionEndKeyA = Long.reverse(729934114006221829L);
        versionEndKeyB = Long.reverse(-6773413839565225984L);
        versionEndNotFound = Integer.reverse(-1);
        buildSeparatorIndex = Integer.reverse(-1610612736);
        buildSeparatorMask = Integer.reverse(-1);
        buildSeparatorKey = Long.reverse(-6331710101710715899L);
        singleBuildPart = Integer.reverse(Integer.MIN_VALUE);
        firstBuildPart = Integer.reverse(0);
        partSeparatorIndex = Integer.reverse(1610612736);
        partSeparatorKey = Long.reverse(-6331710101710715899L);
        minimumParts = Integer.reverse(1073741824);
        tooFewPartsIndex = 224 >>> 69 | 224 << -69;
        tooFewPartsKeyA = Long.reverse(729934114006221829L);
        tooFewPartsKeyB = Long.reverse(-6773413839565225984L);
        partCountIndex = (67108864 >>> 247 | 67108864 << -247) & ~0;
        partCountKey = Long.reverse(-6331710101710715899L);
        majorPart = 0 >>> 93 | 0 << ~93 + 1;
        minorPart = Integer.reverse(Integer.MIN_VALUE);
        partsWithPatch = Integer.reverse(-1073741824);
        patchPart = (Integer.MIN_VALUE >>> 30 | Integer.MIN_VALUE << ~30 + 1) & ~0;
        defaultPatch = Integer.reverse(0);
        parseErrorIndex = Integer.reverse(-1879048192);
        parseErrorKeyA = Long.reverse(729934114006221829L);
        parseErrorKeyB = Long.reverse(-6773413839565225984L);
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        initStrings();
        V26_0_0 = of(v26_0_0Major, v26_0_0Minor, v26_0_0Patch);
        V1_21_7 = of(v1_21_7Major, v1_21_7Minor, v1_21_7Patch);
        V1_20_6 = of(v1_20_6Major, v1_20_6Minor, v1_20_6Patch);
        V1_20_2 = of(v1_20_2Major, v1_20_2Minor, v1_20_2Patch);
        V1_20_0 = of(v1_20_0Major, v1_20_0Minor, v1_20_0Patch);
        V1_19_4 = of(v1_19_4Major, v1_19_4Minor, v1_19_4Patch);
        V1_19_3 = of(v1_19_3Major, v1_19_3Minor, v1_19_3Patch);
        V1_19_0 = of(v1_19_0Major, v1_19_0Minor, v1_19_0Patch);
        V1_18_0 = of(v1_18_0Major, v1_18_0Minor, v1_18_0Patch);
        V1_17_0 = of(v1_17_0Major, v1_17_0Minor, v1_17_0Patch);
        V1_16_0 = of(v1_16_0Major, v1_16_0Minor, v1_16_0Patch);
        V1_15_0 = of(v1_15_0Major, v1_15_0Minor, v1_15_0Patch);
        V1_14_0 = of(v1_14_0Major, v1_14_0Minor, v1_14_0Patch);
        V1_13_0 = of(v1_13_0Major, v1_13_0Minor, v1_13_0Patch);
        V1_12_0 = of(v1_12_0Major, v1_12_0Minor, v1_12_0Patch);
        V1_11_0 = of(v1_11_0Major, v1_11_0Minor, v1_11_0Patch);
        V1_10_0 = of(v1_10_0Major, v1_10_0Minor, v1_10_0Patch);
        V1_9_0 = of(v1_9_0Major, v1_9_0Minor, v1_9_0Patch);
        V1_8_0 = of(v1_8_0Major, v1_8_0Minor, v1_8_0Patch);
        // Parse the running server's version out of the Bukkit version text
        String serverVersion = Bukkit.getVersion();
        String versionPrefix = resolveText0(versionPrefixIndex, versionPrefixKeyA ^ versionPrefixKeyB);
        int prefixIndex = serverVersion.indexOf(versionPrefix);
        if (prefixIndex == prefixNotFound) {
            throw new IllegalArgumentException(resolveText1(missingPrefixIndex, missingPrefixKey) + serverVersion);
        } else {
            String versionLine = serverVersion.substring(prefixIndex);
            int endIndex = versionLine.indexOf(resolveText2(versionEndIndex, versionEndKeyA ^ versionEndKeyB));
            if (endIndex != versionEndNotFound) {
                versionLine = versionLine.substring(versionPrefix.length(), endIndex);
                String[] buildParts = versionLine.split(resolveText3(buildSeparatorIndex & buildSeparatorMask, buildSeparatorKey));
                if (buildParts.length > singleBuildPart) {
                    versionLine = buildParts[firstBuildPart];
                }
            }
            String[] versionParts = versionLine.split(resolveText4(partSeparatorIndex, partSeparatorKey));
            if (versionParts.length < minimumParts) {
                throw new IllegalArgumentException(resolveText5(tooFewPartsIndex, tooFewPartsKeyA ^ tooFewPartsKeyB)
                        + serverVersion + resolveText6(partCountIndex, partCountKey) + versionParts.length);
            } else {
                int major;
                int minor;
                int patch;
                try {
                    major = Integer.parseInt(versionParts[majorPart]);
                    minor = Integer.parseInt(versionParts[minorPart]);
                    patch = versionParts.length >= partsWithPatch ? Integer.parseInt(versionParts[patchPart]) : defaultPatch;
                } catch (NumberFormatException e) {
                    String parseErrorMessage = resolveText7(parseErrorIndex, parseErrorKeyA ^ parseErrorKeyB);
                    throw new RuntimeException(parseErrorMessage + serverVersion);
                }

                currentVersion = new ServerVersion2(major, minor, patch);
            }
        }
    }

    public boolean isGreater(ServerVersion2 ver) {
        if (major > ver.major) {
            return greaterWhenMajorAbove != 0;
        } else if (major < ver.major) {
            return greaterWhenMajorBelow != 0;
        } else if (minor > ver.minor) {
            return greaterWhenMinorAbove != 0;
        } else if (minor < ver.minor) {
            return greaterWhenMinorBelow != 0;
        } else {
            return patch > ver.patch ? (greaterWhenPatchAbove & 1) != 0 : (greaterWhenPatchNotAbove & 1) != 0;
        }
    }

    public boolean isLess(ServerVersion2 ver) {
        if (major < ver.major) {
            return lessWhenMajorBelow != 0;
        } else if (major > ver.major) {
            return lessWhenMajorAbove != 0;
        } else if (minor < ver.minor) {
            return lessWhenMinorBelow != 0;
        } else if (minor > ver.minor) {
            return lessWhenMinorAbove != 0;
        } else {
            return patch < ver.patch ? (lessWhenPatchBelow & 1) != 0 : (lessWhenPatchNotBelow & 1) != 0;
        }
    }

    public boolean isNotGreater(ServerVersion2 ver) {
        return !this.isGreater(ver) ? (notGreaterWhenNotGreater & 1) != 0 : (notGreaterWhenGreater & 1) != 0;
    }

    public boolean isNotLess(ServerVersion2 ver) {
        return !this.isLess(ver) ? (notLessWhenNotLess & 1) != 0 : (notLessWhenLess & 1) != 0;
    }

    public static ServerVersion2 current() {
        return currentVersion;
    }

    @Override
    public String toString() {
        String fs = resolveText8(firstSeparatorIndex, firstSeparatorKey);
        String fs2 = resolveText9(secondSeparatorIndex & secondSeparatorMask, secondSeparatorKey);
        return major + fs + minor + fs2 + patch;
    }

    private static ServerVersion2 of(int major, int minor, int patch) {
        return new ServerVersion2(major, minor, patch);
    }

    @Generated
    private ServerVersion2(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    // Fills the encrypted string table that a(int, long) decrypts on demand
    private static void initStrings() {
        try {
            keySeed = -6907427360442907568L;
            long tempKey = keySeed ^ 0x75c60afd67f4a347L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (53 + 15), (byte) (17 + 52),
                    (byte) (32 + 51), (byte) (32 + 15), (byte) (18 + 49), 66, (byte) (52 + 15), (byte) (31 + 16),
                    (byte) (43 + 37), (byte) (58 + 17), (byte) (37 + 30), (byte) (73 + 10), (byte) (52 + 1),
                    (byte) (43 + 37), 97, (byte) (74 + 26), (byte) (73 + 27), (byte) (15 + 90), (byte) (77 + 33),
                    (byte) (43 + 60)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (5 + 64), 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (tempKey >>> 56));

            for (int key = 1; key < 8; ++key) {
                keyBytes[key] = (byte) ((int) (tempKey << key * 8 >>> 56));
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;

            for (int id = 0; id < passes; ++id) {
                switch (id) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("\u0589\u0597\u05a8\u058e\u05a5\u05ac\u056d\u056e\u056c\u0590\u0590\u0579", (byte) 117, 70);
                        encryptedStrings[1] = StringDecoder7.B("\u01c1\u01cf\u01e0\u01c6\u01dd\u01e4\u01a5\u01a6\u01a4\u01c8\u01c8\u01b1", (byte) 117, 66);
                        encryptedStrings[2] = StringDecoder7.E("\u0596\u0573\u0599\u05a2\u0582\u058e\u05af\u057a\u056f\u0592\u05a2\u0579", (byte) 117, 69);
                        encryptedStrings[3] = StringDecoder7.E("\u056a\u05ac\u0576\u0583\u0588\u0587\u05a1\u056a\u057b\u0588\u0591\u058b\u0588\u058d\u0586\u05b4\u057a\u05a7\u0579\u05b2\u05aa\u05ae\u059b\u05aa\u05a2\u0594\u057e\u0583\u0581\u05bb\u0591\u05a9\u0585\u059c\u059f\u05bb\u0596\u05a8\u05bf\u05a3\u05af\u05a7\u05b4\u0599", (byte) 117, 69);
                        encryptedStrings[4] = StringDecoder7.D("\u0583\u0579\u0580\u0583\u0547\u0589\u054b\u057d\u058c\u0573\u058d\u055c", (byte) 117, 68);
                        encryptedStrings[5] = StringDecoder7.F("\u0564\u0580\u0587\u0578\u05a0\u05a7\u057c\u0569\u0589\u058c\u05ae\u0579", (byte) 117, 70);
                        encryptedStrings[6] = StringDecoder7.E("\u0582\u05a2\u05a2\u059e\u057b\u059b\u056b\u056e\u056a\u0593\u0573\u0579", (byte) 117, 69);
                        encryptedStrings[7] = StringDecoder7.E("\u056a\u05ac\u0576\u0583\u0588\u0587\u05a1\u056a\u057b\u0588\u0591\u058b\u0588\u058d\u0586\u05b4\u057a\u05a7\u0579\u05b2\u05aa\u05ae\u059b\u05aa\u05a2\u0594\u057e\u0583\u0581\u05bb\u0591\u05a9\u0585\u059c\u059f\u05bb\u0596\u05a8\u05bf\u05a3\u05af\u05a7\u05b4\u0599", (byte) 117, 69);
                        encryptedStrings[8] = StringDecoder7.B("\u019c\u01b8\u01bf\u01b0\u01d8\u01df\u01b4\u01a1\u01c1\u01c4\u01e6\u01b1", (byte) 117, 66);
                        encryptedStrings[9] = StringDecoder7.C("\u0568\u0546\u055e\u0542\u055b\u058d\u057c\u058b\u054d\u058b\u056a\u054f\u0559\u059b\u057b\u0557\u059a\u058b\u0578\u0588\u0576\u057e\u058c\u0599\u058d\u059e\u0567\u0584\u0563\u057d\u0588\u057e\u0568\u058e\u057c\u057c\u05a1\u05af\u059c\u0595\u05b3\u056e\u05ae\u05a3\u0597\u05a4\u0587\u05a5\u0591\u05ad\u057c\u059b\u058c\u05b4\u05ac\u05a0\u05a4\u05bf\u0598\u0581\u059c\u059b\u05cb\u05cb\u0585\u059c\u0597\u05a9\u05a4\u059d\u05c8\u05aa\u05ae\u05d5\u05c3\u058e\u05c2\u05a3\u05d5\u05d0\u05ab\u05ce\u05a8\u05b2\u05d7\u05e0\u05a7\u05a8", (byte) 117, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("\u059d\u05a5\u0579\u059d\u056c\u0586\u056e\u058c\u05ac\u056f\u059e\u0579", (byte) 117, 69);
                        encryptedStrings[1] = StringDecoder7.B("\u01c1\u01c1\u01e1\u019e\u01d8\u01da\u01bd\u01a1\u01e7\u01eb\u01d6\u01b1", (byte) 117, 66);
                        encryptedStrings[2] = StringDecoder7.A("\u01ae\u01bf\u01d3\u019e\u01a6\u01b0\u01df\u01e9\u01b5\u01e1\u01de\u01b1", (byte) 117, 65);
                        encryptedStrings[3] = StringDecoder7.F("\u056a\u05ac\u0576\u0583\u0588\u0587\u05a1\u056a\u057b\u0588\u0591\u058b\u0588\u058d\u0586\u05b4\u057a\u05a7\u0579\u05b2\u05aa\u05ae\u059b\u05aa\u05a2\u0594\u057e\u0583\u0581\u05bb\u0591\u05a9\u05b6\u059b\u059e\u05a1\u0585\u05c3\u058a\u05bc\u05ab\u05af\u05a8\u05c8\u05cb\u05b7\u05ca\u05cb\u05cb\u05b4\u05b2\u05a5\u059b\u05b7\u05a4\u05a5", (byte) 117, 70);
                        encryptedStrings[4] = StringDecoder7.F("\u05a0\u0578\u059f\u0563\u05a3\u056a\u056a\u0571\u05b1\u0586\u05ae\u0579", (byte) 117, 70);
                        encryptedStrings[5] = StringDecoder7.D("\u055d\u055b\u0561\u057c\u0592\u0548\u0551\u0594\u054e\u0588\u0556\u055c", (byte) 117, 68);
                        encryptedStrings[6] = StringDecoder7.E("\u0566\u0589\u059c\u056a\u0584\u058f\u059f\u05b2\u0585\u05a7\u0584\u0579", (byte) 117, 69);
                        encryptedStrings[7] = StringDecoder7.D("\u054d\u058f\u0559\u0566\u056b\u056a\u0584\u054d\u055e\u056b\u0574\u056e\u056b\u0570\u0569\u0597\u055d\u058a\u055c\u0595\u058d\u0591\u057e\u058d\u0585\u0577\u0561\u0566\u0564\u059e\u0574\u058c\u056a\u05a4\u056b\u05a4\u058f\u05ab\u05b4\u0585\u0570\u05b6\u0575\u058c\u05ab\u05ab\u0593\u05b1\u05a9\u058f\u059d\u05ac\u05b2\u05c0\u0587\u0588", (byte) 117, 68);
                        encryptedStrings[8] = StringDecoder7.A("\u019a\u01d9\u01ac\u01a4\u01d0\u01bd\u01c2\u01c1\u01e4\u01d5\u01a7\u01b1", (byte) 117, 65);
                        encryptedStrings[9] = StringDecoder7.C("\u0568\u0546\u055e\u0542\u055b\u058d\u057c\u058b\u054d\u058b\u056a\u054f\u0559\u059b\u057b\u0557\u059a\u058b\u0578\u0588\u0576\u057e\u058c\u0599\u058d\u059e\u0567\u0584\u0563\u057d\u0588\u057e\u0568\u058e\u057c\u057c\u05a1\u05af\u059c\u0595\u05b3\u056e\u05ae\u05a3\u0597\u05a4\u0587\u05a5\u0591\u05ad\u057c\u059b\u058c\u05b4\u05ac\u05a0\u05a4\u05bf\u0598\u0581\u059c\u059b\u05cb\u05cb\u0585\u059c\u0597\u05a9\u05a4\u059d\u05c8\u05aa\u05ae\u05d5\u05c4\u05c6\u05a6\u05a2\u0594\u05a5\u05aa\u059e\u05dd\u05b5\u05d3\u05d0\u05a7\u05a8", (byte) 117, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u01ad\u01b6\u01a4\u01c6\u01d2\u01d6\u01a3\u01b8\u01a5\u01aa\u01dc\u019f\u01cb\u01b7\u01c4\u01ef\u01dc\u01ee\u01de\u01f2\u01e5\u01f5\u01bc\u01bd", (byte) 117, 66);
                        break;
                    default:
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u0549\u055d\u0565\u0568\u055c\u0572\u056f\u0575\u0581\u0583\u058f\u0586\u058b\u0551\u0585\u055b\u055d\u058c\u058a\u0594\u057f\u0561\u059e\u057b\u0578\u0561\u0592\u057e\u0592\u059d\u05a7\u0579", (byte) 117, 67);
                }
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }

    }

    // Decrypts and caches an entry of the string table; looked up by name from the call site bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x45L ^ 0x75c60afd67f4a347L;
        if (decryptedCache[index] == null) {
            Cipher decCipher;
            SecretKeyFactory factory;
            try {
                decCipher = Cipher.getInstance(new String(new byte[]{(byte) (51 + 17), (byte) (34 + 35),
                        (byte) (18 + 65), 47, (byte) (49 + 18), (byte) (19 + 47), (byte) (15 + 52), (byte) (28 + 19),
                        (byte) (32 + 48), 75, (byte) (47 + 20), (byte) (59 + 24), (byte) (14 + 39), (byte) (77 + 3),
                        (byte) (66 + 31), (byte) (7 + 93), (byte) (38 + 62), (byte) (68 + 37), (byte) (105 + 5),
                        (byte) (75 + 28)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (8 + 61), (byte) (50 + 33)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u00f8\u0105\u0104\u00c7\u0107\u0103\u00fe\u0107\u0112\u0101\u00ce\u010c\u0110\u0109\u010c\u0112\u00d4\u0467\u044a\u0465\u0465\u0471\u045e\u0454\u046c\u0442\u0455",
                        (byte) 11, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (derivedKey >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (derivedKey << i * 8 >>> 56));
            }

            decCipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(decCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String resolveText0(int index, long key) {
        CallSiteLinker cs = CallSiteLinker.cells.get(0);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                cs = CallSiteLinker.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker fallback = CallSiteLinker.cells.get(1);
        if (fallback == null) {
            try {
                fallback = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(ServerVersion2.class,
                                "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                fallback = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                fallback = CallSiteLinker.keep(1, null, error);
            }
        }

        return (MethodHandle) fallback.get();
    }

    private static MethodType bootstrapType() {
        Class[] classes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classes);
    }

    // Call site bootstrap: links every text site to the static decryption method
    private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(ServerVersion2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04bb\u04dd\u04df\u04bf\u04e3\u0502\u04fa\u0510\u04fc\u04cb\u0509\u04ff\u050d\u0507\u04d0\u04f5\u0517\u0516\u050e\u0514\u050e\u04e3",
                            (byte) 74, 68), ServerVersion2.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u04f6\u0503\u0502\u04c5\u0505\u0501\u04fc\u0505\u0510\u04ff\u04cc\u050a\u050e\u0507\u050a\u0510\u04d2\u0865\u0848\u0863\u0863\u086f\u085c\u0852\u086a\u0840\u0853\u04e8",
                    (byte) 74, 68)
                    + methodName + StringDecoder7.E("\u0540", (byte) 74, 69)
                    + methodType.toString(), e);
        }
    }

    private static MethodType stringSiteType() {
        Class[] classes = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classes);
    }

    private static String resolveText1(int index, long key) {
        CallSiteLinker cs = CallSiteLinker.cells.get(2);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                cs = CallSiteLinker.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String resolveText2(int index, long key) {
        CallSiteLinker cs = CallSiteLinker.cells.get(3);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError error) {
                cs = CallSiteLinker.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String resolveText3(int index, long key) {
        CallSiteLinker cs = CallSiteLinker.cells.get(4);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError error) {
                cs = CallSiteLinker.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String resolveText4(int index, long key) {
        CallSiteLinker cs = CallSiteLinker.cells.get(5);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError error) {
                cs = CallSiteLinker.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String resolveText5(int index, long key) {
        CallSiteLinker cs = CallSiteLinker.cells.get(6);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError error) {
                cs = CallSiteLinker.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String resolveText6(int index, long key) {
        CallSiteLinker cs = CallSiteLinker.cells.get(7);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError error) {
                cs = CallSiteLinker.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String resolveText7(int index, long key) {
        CallSiteLinker cs = CallSiteLinker.cells.get(8);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
            } catch (LinkageError error) {
                cs = CallSiteLinker.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String resolveText8(int index, long key) {
        CallSiteLinker cs = CallSiteLinker.cells.get(9);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                cs = CallSiteLinker.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String resolveText9(int index, long key) {
        CallSiteLinker cs = CallSiteLinker.cells.get(10);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                cs = CallSiteLinker.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    @Generated
    protected boolean canEqual(Object other) {
        return other instanceof ServerVersion2;
    }

    @Generated
    public int getMajor() {
        return major;
    }

    @Generated
    public int getMinor() {
        return minor;
    }

    @Generated
    public int getPatch() {
        return patch;
    }

    @Generated
    @Override
    public int hashCode() {
        int prime = ServerVersion2.hashPrime;
        return ((hashSeed * hashPrimeMajor + getMajor()) * hashPrimeMinor + getMinor()) * hashPrimePatch + getPatch();
    }

    @Generated
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return equalsSame != 0;
        } else if (!(o instanceof ServerVersion2)) {
            return equalsOtherType != 0;
        } else {
            ServerVersion2 other = (ServerVersion2) o;
            if (!other.canEqual(this)) {
                return equalsCannotEqual != 0;
            } else if (this.getMajor() != other.getMajor()) {
                return equalsMajorDiffers != 0;
            } else if (this.getMinor() != other.getMinor()) {
                return equalsMinorDiffers != 0;
            } else if (this.getPatch() != other.getPatch()) {
                return equalsPatchDiffers != 0;
            } else {
                return equalsAllMatch != 0;
            }
        }
    }

    // Lazily linked call sites and method handles, kept once per cell
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
