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
    private static long stringSeed;
    private static int v1_15Minor;
    private static int defaultPatch;
    private static int v26Major;
    private static int equalsPatchDiffers;
    private static int v1_20_6Patch;
    private static long minorSeparatorMask;
    private static int equalsSame;
    private static long partSeparatorMask;
    private static int partCountIndex;
    private static int equalsOtherType;
    private static int equalsCannotEqual;
    private static long partSeparatorKey;
    private static int majorPart;
    private static int v1_20_6Major;
    private static int notAboveByPatch;
    private static int v1_19_4Major;
    private static long tooFewPartsMask;
    private static int v1_10Patch;
    private static int v1_9Major;
    private static String[] decodedStrings;
    private static int v1_8Major;
    public static final MinecraftVersion V26;
    private static int v1_20_6Minor;
    private static int v1_9Minor;
    private static int minorPart;
    private static int partSeparatorIndex;
    public static final MinecraftVersion V1_20_2;
    private static int v1_13Minor;
    private static int suffixSeparatorIndex;
    private static int parseFailedMask;
    private static int markerIndex;
    private static long endKey;
    public static final MinecraftVersion V1_8;
    private static int v1_21_7Major;
    private static int atLeastNo;
    private static long tooFewPartsKey;
    private static int markerNotFound;
    private static long suffixSeparatorKey;
    private static int belowByMajor;
    private static int patchPart;
    private static int v1_14Patch;
    private static int v1_19_3Patch;
    private static int notAboveByMajor;
    private static int v1_19_3Major;
    private static int suffixPartsThreshold;
    private static int notBelowByMinor;
    private static int v1_16Patch;
    private static int v1_16Minor;
    private static int v1_8Minor;
    private static int equalsMajorDiffers;
    public static final MinecraftVersion V1_9;
    private static int v1_19_4Patch;
    private static int v1_17Minor;
    private static int encryptedCount;
    private static long markerKey;
    private static int endNotFound;
    private static int hashPrime;
    public static final MinecraftVersion V1_19;
    public static final MinecraftVersion V1_17;
    private static int hashMinorPrime;
    private static int notBelowByPatch;
    private static int v1_8Patch;
    public static final MinecraftVersion V1_15;
    private static int v1_18Patch;
    private static long majorSeparatorKey;
    private static int hashMajorPrime;
    private static int v1_14Major;
    private static int v1_13Major;
    private static int v1_11Patch;
    private static int equalsMinorDiffers;
    private static int v1_19Patch;
    private static int aboveByMinor;
    private static int v1_19_4Minor;
    public static final MinecraftVersion V1_20_6;
    private static int v1_9Patch;
    private static int belowByPatch;
    private static int equalsAllMatch;
    public static final MinecraftVersion V1_10;
    private static int notBelowByMajor;
    private static long partCountKey;
    public static final MinecraftVersion V1_19_4;
    private static long markerMissingKey;
    private static int v1_13Patch;
    private static int v1_17Patch;
    public static final MinecraftVersion V1_18;
    private static int markerMissingIndex;
    private static int v1_18Minor;
    private static int v1_16Major;
    private static int atLeastYes = Integer.reverse(Integer.MIN_VALUE);
    private final int major;
    private static long parseFailedKey;
    private static int v1_20_2Patch;
    public static final MinecraftVersion V1_20;
    private static int v1_20Major;
    private static int majorSeparatorIndex;
    private static int v1_19Minor;
    private static long minorSeparatorKey;
    private static int firstSuffixPart;
    private static int v1_21_7Patch;
    private static long markerMissingMask;
    public static final MinecraftVersion V1_19_3;
    private static int hashStart;
    private static int v1_18Major;
    private static int decodedCount;
    public static final MinecraftVersion V1_11;
    private static int v1_10Minor;
    private static final MinecraftVersion current;
    private static String[] encryptedStrings;
    private static int minorSeparatorIndex;
    private static int v1_19_3Minor;
    private static int parseFailedIndex;
    private static int v1_21_7Minor;
    private static int aboveByPatch;
    private static int atMostNo;
    private static int aboveByMajor;
    private static int v1_20_2Minor;
    private static int partsWithPatch;
    private static int v1_11Minor;
    private static int v26Patch;
    private static int v1_11Major;
    private static int v1_15Patch;
    public static final MinecraftVersion V1_21_7;
    private static int endIndex;
    private static int v1_17Major;
    private static int v1_12Patch;
    private static int belowByMinor;
    private static int tooFewPartsIndex;
    private static int v1_20Minor;
    private static int v1_20_2Major;
    private static int v1_10Major;
    private static int notAboveByMinor;
    private static int minParts;
    private static int v1_19Major;
    private static long majorSeparatorMask;
    private static int v1_14Minor;
    private static long suffixSeparatorMask;
    public static final MinecraftVersion V1_16;
    private static int hashPatchPrime;
    public static final MinecraftVersion V1_14;
    private final int minor;
    private static int v1_12Major;
    private final int patch;
    public static final MinecraftVersion V1_13;
    private static int v1_15Major;
    private static int v1_20Patch;
    private static int v1_12Minor;
    public static final MinecraftVersion V1_12;
    private static int atMostYes;
    private static int v26Minor;

    static {
        atLeastNo = Integer.reverse(0);
        aboveByMajor = Integer.reverse(Integer.MIN_VALUE);
        notAboveByMajor = Integer.reverse(0);
        MinecraftVersion.aboveByMinor = Integer.reverse(Integer.MIN_VALUE);
        notAboveByMinor = Integer.reverse(0);
        aboveByPatch = Integer.reverse(Integer.MIN_VALUE);
        notAboveByPatch = (0 >>> 249 | 0 << -249) & ~0;
        atMostYes = Integer.reverse(Integer.MIN_VALUE);
        atMostNo = 0 >>> 246 | 0 << ~246 + 1;
        belowByMajor = 2 >>> 225 | 2 << ~225 + 1;
        notBelowByMajor = Integer.reverse(0);
        belowByMinor = Integer.reverse(Integer.MIN_VALUE);
        notBelowByMinor = Integer.reverse(0);
        belowByPatch = (16 >>> 196 | 16 << -196) & ~0;
        notBelowByPatch = Integer.reverse(0);
        majorSeparatorIndex = (0 >>> 47 | 0 << -47) & ~0;
        majorSeparatorKey = Long.reverse(793483692573975254L);
        majorSeparatorMask = Long.reverse(-2305843009213693952L);
        minorSeparatorIndex = Integer.reverse(Integer.MIN_VALUE);
        minorSeparatorKey = Long.reverse(793483692573975254L);
        minorSeparatorMask = Long.reverse(-2305843009213693952L);
        equalsSame = Integer.reverse(Integer.MIN_VALUE);
        equalsOtherType = (0 >>> 173 | 0 << -173) & ~0;
        equalsCannotEqual = Integer.reverse(0);
        equalsMajorDiffers = Integer.reverse(0);
        equalsMinorDiffers = (0 >>> 173 | 0 << ~173 + 1) & ~0;
        equalsPatchDiffers = (0 >>> 246 | 0 << ~246 + 1) & ~0;
        equalsAllMatch = Integer.reverse(Integer.MIN_VALUE);
        hashPrime = Integer.reverse(-603979776);
        hashStart = (8192 >>> 173 | 8192 << ~173 + 1) & ~0;
        hashMajorPrime = 123731968 >>> 85 | 123731968 << ~85 + 1;
        hashMinorPrime = Integer.reverse(-603979776);
        hashPatchPrime = Integer.reverse(-603979776);
        decodedCount = (83886080 >>> 87 | 83886080 << ~87 + 1) & ~0;
        encryptedCount = Integer.reverse(1342177280);
        v26Major = -805306368 >>> 27 | -805306368 << -27;
        v26Minor = Integer.reverse(0);
        v26Patch = Integer.reverse(0);
        v1_21_7Major = (512 >>> 169 | 512 << -169) & ~0;
        v1_21_7Minor = 1342177281 >>> 92 | 1342177281 << -92;
        v1_21_7Patch = Integer.reverse(-536870912);
        v1_20_6Major = (1073741824 >>> 190 | 1073741824 << -190) & ~0;
        v1_20_6Minor = (83886080 >>> 214 | 83886080 << ~214 + 1) & ~0;
        v1_20_6Patch = Integer.reverse(1610612736);
        v1_20_2Major = Integer.reverse(Integer.MIN_VALUE);
        v1_20_2Minor = Integer.reverse(671088640);
        v1_20_2Patch = Integer.reverse(1073741824);
        v1_20Major = 67108864 >>> 154 | 67108864 << ~154 + 1;
        v1_20Minor = Integer.reverse(671088640);
        v1_20Patch = Integer.reverse(0);
        v1_19_4Major = (4 >>> 162 | 4 << ~162 + 1) & ~0;
        v1_19_4Minor = Integer.reverse(-939524096);
        v1_19_4Patch = 2 >>> 223 | 2 << ~223 + 1;
        v1_19_3Major = Integer.reverse(Integer.MIN_VALUE);
        v1_19_3Minor = 76 >>> 2 | 76 << -2;
        v1_19_3Patch = 3 >>> 160 | 3 << -160;
        v1_19Major = Integer.reverse(Integer.MIN_VALUE);
        v1_19Minor = 19922944 >>> 180 | 19922944 << -180;
        v1_19Patch = 0 >>> 51 | 0 << ~51 + 1;
        v1_18Major = (268435456 >>> 252 | 268435456 << -252) & ~0;
        v1_18Minor = 294912 >>> 238 | 294912 << -238;
        v1_18Patch = Integer.reverse(0);
        v1_17Major = Integer.reverse(Integer.MIN_VALUE);
        v1_17Minor = Integer.reverse(-2013265920);
        v1_17Patch = 0 >>> 233 | 0 << -233;
        v1_16Major = Integer.reverse(Integer.MIN_VALUE);
        v1_16Minor = Integer.reverse(134217728);
        v1_16Patch = 0 >>> 241 | 0 << -241;
        v1_15Major = Integer.reverse(Integer.MIN_VALUE);
        v1_15Minor = Integer.reverse(-268435456);
        v1_15Patch = Integer.reverse(0);
        v1_14Major = 4096 >>> 12 | 4096 << ~12 + 1;
        v1_14Minor = 114688 >>> 205 | 114688 << ~205 + 1;
        v1_14Patch = Integer.reverse(0);
        v1_13Major = Integer.reverse(Integer.MIN_VALUE);
        v1_13Minor = Integer.reverse(-1342177280);
        v1_13Patch = Integer.reverse(0);
        v1_12Major = 1048576 >>> 52 | 1048576 << ~52 + 1;
        v1_12Minor = (384 >>> 133 | 384 << -133) & ~0;
        v1_12Patch = (0 >>> 79 | 0 << -79) & ~0;
        v1_11Major = Integer.reverse(Integer.MIN_VALUE);
        v1_11Minor = 23068672 >>> 181 | 23068672 << ~181 + 1;
        v1_11Patch = 0 >>> 210 | 0 << ~210 + 1;
        v1_10Major = Integer.reverse(Integer.MIN_VALUE);
        v1_10Minor = (5120 >>> 137 | 5120 << -137) & ~0;
        v1_10Patch = (0 >>> 155 | 0 << ~155 + 1) & ~0;
        v1_9Major = 8 >>> 67 | 8 << -67;
        v1_9Minor = Integer.reverse(-1879048192);
        v1_9Patch = Integer.reverse(0);
        v1_8Major = Integer.reverse(Integer.MIN_VALUE);
        v1_8Minor = 1 >>> 189 | 1 << -189;
        v1_8Patch = Integer.reverse(0);
        markerIndex = Integer.reverse(1073741824);
        markerKey = Long.reverse(-1512359316639718698L);
        markerNotFound = (-1 >>> 153 | -1 << ~153 + 1) & ~0;
        markerMissingIndex = 98304 >>> 239 | 98304 << ~239 + 1;
        markerMissingKey = Long.reverse(793483692573975254L);
        markerMissingMask = Long.reverse(-2305843009213693952L);
        endIndex = 524288 >>> 49 | 524288 << ~49 + 1;
        endKey = Long.reverse(-1512359316639718698L);
        endNotFound = (-1 >>> 165 | -1 << -165) & ~0;
        suffixSeparatorIndex = Integer.reverse(-1610612736);
        suffixSeparatorKey = Long.reverse(793483692573975254L);
        suffixSeparatorMask = Long.reverse(-2305843009213693952L);
        suffixPartsThreshold = 32 >>> 165 | 32 << -165;
        firstSuffixPart = Integer.reverse(0);
        partSeparatorIndex = (49152 >>> 237 | 49152 << ~237 + 1) & ~0;
        partSeparatorKey = Long.reverse(793483692573975254L);
        partSeparatorMask = Long.reverse(-2305843009213693952L);
        minParts = 524288 >>> 50 | 524288 << -50;
        tooFewPartsIndex = Integer.reverse(-536870912);
        tooFewPartsKey = Long.reverse(793483692573975254L);
        tooFewPartsMask = Long.reverse(-2305843009213693952L);
        partCountIndex = (128 >>> 228 | 128 << -228) & ~0;
        partCountKey = Long.reverse(-1512359316639718698L);
        majorPart = Integer.reverse(0);
        minorPart = (67108864 >>> 154 | 67108864 << ~154 + 1) & ~0;
        partsWithPatch = 100663296 >>> 89 | 100663296 << -89;
        patchPart = Integer.reverse(1073741824);
        defaultPatch = Integer.reverse(0);
        parseFailedIndex = (576 >>> 230 | 576 << ~230 + 1) & ~0;
        parseFailedMask = Integer.reverse(-1);
        parseFailedKey = Long.reverse(-1512359316639718698L);
        decodedStrings = new String[decodedCount];
        encryptedStrings = new String[encryptedCount];
        initStringTable();
        V26 = create(v26Major, v26Minor, v26Patch);
        V1_21_7 = create(v1_21_7Major, v1_21_7Minor, v1_21_7Patch);
        V1_20_6 = create(v1_20_6Major, v1_20_6Minor, v1_20_6Patch);
        V1_20_2 = create(v1_20_2Major, v1_20_2Minor, v1_20_2Patch);
        V1_20 = create(v1_20Major, v1_20Minor, v1_20Patch);
        V1_19_4 = create(v1_19_4Major, v1_19_4Minor, v1_19_4Patch);
        V1_19_3 = create(v1_19_3Major, v1_19_3Minor, v1_19_3Patch);
        V1_19 = create(v1_19Major, v1_19Minor, v1_19Patch);
        V1_18 = create(v1_18Major, v1_18Minor, v1_18Patch);
        V1_17 = create(v1_17Major, v1_17Minor, v1_17Patch);
        V1_16 = create(v1_16Major, v1_16Minor, v1_16Patch);
        V1_15 = create(v1_15Major, v1_15Minor, v1_15Patch);
        V1_14 = create(v1_14Major, v1_14Minor, v1_14Patch);
        V1_13 = create(v1_13Major, v1_13Minor, v1_13Patch);
        V1_12 = create(v1_12Major, v1_12Minor, v1_12Patch);
        V1_11 = create(v1_11Major, v1_11Minor, v1_11Patch);
        V1_10 = create(v1_10Major, v1_10Minor, v1_10Patch);
        V1_9 = create(v1_9Major, v1_9Minor, v1_9Patch);
        V1_8 = create(v1_8Major, v1_8Minor, v1_8Patch);
        // Parse the running server version out of Bukkit's version string
        String version = Bukkit.getVersion();
        String marker = versionMarker(markerIndex, markerKey);
        int markerStart = version.indexOf(marker);
        if (markerStart == markerNotFound) {
            throw new IllegalArgumentException(markerMissingMessage(markerMissingIndex, markerMissingKey ^ markerMissingMask) + version);
        }
        String versionPart = version.substring(markerStart + marker.length());
        int markerEnd = versionPart.indexOf(versionEnd(endIndex, endKey));
        if (markerEnd != endNotFound) {
            versionPart = versionPart.substring(0, markerEnd);
            String[] suffixParts = versionPart.split(suffixSeparator(suffixSeparatorIndex, suffixSeparatorKey ^ suffixSeparatorMask));
            if (suffixParts.length > suffixPartsThreshold) {
                versionPart = suffixParts[firstSuffixPart];
            }
        }
        String[] parts = versionPart.split(partSeparator(partSeparatorIndex, partSeparatorKey ^ partSeparatorMask));
        if (parts.length < minParts) {
            throw new IllegalArgumentException(tooFewPartsMessage(tooFewPartsIndex, tooFewPartsKey ^ tooFewPartsMask) + version + partCountMessage(partCountIndex, partCountKey) + parts.length);
        }
        int parsedMajor;
        int parsedMinor;
        int parsedPatch;
        try {
            parsedMajor = Integer.parseInt(parts[majorPart]);
            parsedMinor = Integer.parseInt(parts[minorPart]);
            parsedPatch = parts.length >= partsWithPatch ? Integer.parseInt(parts[patchPart]) : defaultPatch;
        } catch (NumberFormatException e) {
            throw new RuntimeException(parseFailedMessage(parseFailedIndex & parseFailedMask, parseFailedKey) + version);
        }
        current = new MinecraftVersion(parsedMajor, parsedMinor, parsedPatch);
    }

    @Generated
    private MinecraftVersion(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    @Generated
    public int getMinor() {
        return minor;
    }

    public boolean isAtLeast(MinecraftVersion version) {
        return !isBelow(version) ? (atLeastYes & 1) != 0 : (atLeastNo & 1) != 0;
    }

    public boolean isBelow(MinecraftVersion version) {
        if (major < version.major) {
            return belowByMajor != 0;
        }
        if (major > version.major) {
            return notBelowByMajor != 0;
        }
        if (minor < version.minor) {
            return belowByMinor != 0;
        }
        if (minor > version.minor) {
            return notBelowByMinor != 0;
        }
        return patch < version.patch ? (belowByPatch & 1) != 0 : (notBelowByPatch & 1) != 0;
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
        if (!other.canEqual((Object) this)) {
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
        return equalsAllMatch != 0;
    }

    @Generated
    public int getMajor() {
        return major;
    }

    @Generated
    protected boolean canEqual(Object o) {
        return o instanceof MinecraftVersion;
    }

    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 7L ^ 0xc569e9c8389d7e37L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 38, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    public boolean isAbove(MinecraftVersion version) {
        if (major > version.major) {
            return aboveByMajor != 0;
        }
        if (major < version.major) {
            return notAboveByMajor != 0;
        }
        if (minor > version.minor) {
            return aboveByMinor != 0;
        }
        if (minor < version.minor) {
            return notAboveByMinor != 0;
        }
        return patch > version.patch ? (aboveByPatch & 1) != 0 : (notAboveByPatch & 1) != 0;
    }

    public boolean isAtMost(MinecraftVersion version) {
        return !isAbove(version) ? (atMostYes & 1) != 0 : (atMostNo & 1) != 0;
    }

    @Generated
    public int getPatch() {
        return patch;
    }

    private static MinecraftVersion create(int major, int minor, int patch) {
        return new MinecraftVersion(major, minor, patch);
    }

    @Override
    @Generated
    public int hashCode() {
        int prime = MinecraftVersion.hashPrime;
        return ((hashStart * hashMajorPrime + getMajor()) * hashMinorPrime + getMinor()) * hashPatchPrime + getPatch();
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(MinecraftVersion.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 106, 70), MinecraftVersion.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 106, 65) + name + StringDecoder7.B("", (byte) 106, 66)
                    + type.toString(), e);
        }
    }

    @Override
    public String toString() {
        return major + majorMinorSeparator(majorSeparatorIndex, majorSeparatorKey ^ majorSeparatorMask) + minor + minorPatchSeparator(minorSeparatorIndex, minorSeparatorKey ^ minorSeparatorMask) + patch;
    }

    public static MinecraftVersion getCurrent() {
        return current;
    }

    private static void initStringTable() {
        try {
            stringSeed = 7730419394880258256L;
            long key = stringSeed ^ 0xc569e9c8389d7e37L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 76, 70);
                        encryptedStrings[1] = StringDecoder7.D("",
                                (byte) 76, 68);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) 76, 69);
                        encryptedStrings[3] = StringDecoder7.A("",
                                (byte) 76, 65);
                        encryptedStrings[4] = StringDecoder7.C("",
                                (byte) 76, 67);
                        encryptedStrings[5] = StringDecoder7.F("",
                                (byte) 76, 70);
                        encryptedStrings[6] = StringDecoder7.B("",
                                (byte) 76, 66);
                        encryptedStrings[7] = StringDecoder7.F("",
                                (byte) 76, 70);
                        encryptedStrings[8] = StringDecoder7.F("",
                                (byte) 76, 70);
                        encryptedStrings[9] = StringDecoder7.C("",
                                (byte) 76, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 76, 65);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 76, 67);
                        encryptedStrings[2] = StringDecoder7.A("",
                                (byte) 76, 65);
                        encryptedStrings[3] = StringDecoder7.F("",
                                (byte) 76, 70);
                        encryptedStrings[4] = StringDecoder7.D("",
                                (byte) 76, 68);
                        encryptedStrings[5] = StringDecoder7.D("",
                                (byte) 76, 68);
                        encryptedStrings[6] = StringDecoder7.B("",
                                (byte) 76, 66);
                        encryptedStrings[7] = StringDecoder7.E("",
                                (byte) 76, 69);
                        encryptedStrings[8] = StringDecoder7.A("",
                                (byte) 76, 65);
                        encryptedStrings[9] = StringDecoder7.F("",
                                (byte) 76, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 76, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 76, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String versionMarker(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(MinecraftVersion.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String markerMissingMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String versionEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String suffixSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String partSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String tooFewPartsMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String partCountMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String parseFailedMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String majorMinorSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    private static String minorPatchSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    // Lazily linked call sites and handles, cached per slot
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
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
