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

public class ConfigOptions {
    private static final ConfigOptions CURRENT;
    public static final ConfigOptions V1_20_6;
    public static final ConfigOptions V1_20_2;
    public static final ConfigOptions V1_20;
    public static final ConfigOptions V1_19_4;
    public static final ConfigOptions V1_19_3;
    public static final ConfigOptions V1_19;
    public static final ConfigOptions V1_18;
    public static final ConfigOptions V1_17;
    public static final ConfigOptions V1_16;
    public static final ConfigOptions V1_15;
    public static final ConfigOptions V1_14;
    public static final ConfigOptions V1_13;
    public static final ConfigOptions V1_12;
    public static final ConfigOptions V1_11;
    public static final ConfigOptions V1_10;
    public static final ConfigOptions V1_9;
    public static final ConfigOptions V1_8;

    private final int major;
    private final int minor;
    private final int patch;

    private static int atLeastIfNotOlder = (1048576 >>> 244 | 1048576 << -244) & ~0;
    private static int atLeastIfOlder;
    private static int newerIfMajorGreater;
    private static int newerIfMajorLess;
    private static int newerIfMinorGreater;
    private static int newerIfMinorLess;
    private static int newerIfPatchGreater;
    private static int newerIfPatchNotGreater;
    private static int atMostIfNotNewer;
    private static int atMostIfNewer;
    private static int olderIfMajorLess;
    private static int olderIfMajorGreater;
    private static int olderIfMinorLess;
    private static int olderIfMinorGreater;
    private static int olderIfPatchLess;
    private static int olderIfPatchNotLess;
    private static int toStringPrefixId;
    private static long toStringPrefixKey;
    private static long toStringPrefixKeyMask;
    private static int minorLabelId;
    private static long minorLabelKey;
    private static int patchLabelId;
    private static long patchLabelKey;
    private static int toStringSuffixId;
    private static long toStringSuffixKey;
    private static int equalsIfSame;
    private static int equalsIfOtherType;
    private static int equalsIfCannotEqual;
    private static int equalsIfMajorDiffers;
    private static int equalsIfMinorDiffers;
    private static int equalsIfPatchDiffers;
    private static int equalsIfAllMatch;
    private static int hashPrime;
    private static int hashSeed;
    private static int hashMajorFactor;
    private static int hashMinorFactor;
    private static int hashPatchFactor;
    private static int decryptedStringCount;
    private static int encryptedStringCount;
    private static int v1_20_6Major;
    private static int v1_20_6Minor;
    private static int v1_20_6Patch;
    private static int v1_20_2Major;
    private static int v1_20_2Minor;
    private static int v1_20_2Patch;
    private static int v1_20Major;
    private static int v1_20Minor;
    private static int v1_20Patch;
    private static int v1_19_4Major;
    private static int v1_19_4Minor;
    private static int v1_19_4Patch;
    private static int v1_19_3Major;
    private static int v1_19_3Minor;
    private static int v1_19_3Patch;
    private static int v1_19Major;
    private static int v1_19Minor;
    private static int v1_19Patch;
    private static int v1_18Major;
    private static int v1_18Minor;
    private static int v1_18Patch;
    private static int v1_17Major;
    private static int v1_17Minor;
    private static int v1_17Patch;
    private static int v1_16Major;
    private static int v1_16Minor;
    private static int v1_16Patch;
    private static int v1_15Major;
    private static int v1_15Minor;
    private static int v1_15Patch;
    private static int v1_14Major;
    private static int v1_14Minor;
    private static int v1_14Patch;
    private static int v1_13Major;
    private static int v1_13Minor;
    private static int v1_13Patch;
    private static int v1_12Major;
    private static int v1_12Minor;
    private static int v1_12Patch;
    private static int v1_11Major;
    private static int v1_11Minor;
    private static int v1_11Patch;
    private static int v1_10Major;
    private static int v1_10Minor;
    private static int v1_10Patch;
    private static int v1_9Major;
    private static int v1_9Minor;
    private static int v1_9Patch;
    private static int v1_8Major;
    private static int v1_8Minor;
    private static int v1_8Patch;
    private static int markerStringId;
    private static int markerStringIdMask;
    private static long markerStringKey;
    private static int markerNotFound;
    private static int markerMissingId;
    private static long markerMissingKey;
    private static long markerMissingKeyMask;
    private static int versionEndId;
    private static long versionEndKey;
    private static long versionEndKeyMask;
    private static int versionEndNotFound;
    private static int separatorId;
    private static int separatorIdMask;
    private static long separatorKey;
    private static int minParts;
    private static int tooFewPartsId;
    private static int tooFewPartsIdMask;
    private static long tooFewPartsKey;
    private static int partCountId;
    private static long partCountKey;
    private static long partCountKeyMask;
    private static int majorPart;
    private static int minorPart;
    private static int partsWithPatch;
    private static int patchPart;
    private static int defaultPatch;
    private static int invalidNumberId;
    private static long invalidNumberKey;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long stringKeySeed;

    static {
        atLeastIfOlder = Integer.reverse(0);
        newerIfMajorGreater = Integer.reverse(Integer.MIN_VALUE);
        newerIfMajorLess = 0 >>> 7 | 0 << -7;
        newerIfMinorGreater = Integer.reverse(Integer.MIN_VALUE);
        newerIfMinorLess = Integer.reverse(0);
        newerIfPatchGreater = (33554432 >>> 25 | 33554432 << ~25 + 1) & ~0;
        newerIfPatchNotGreater = Integer.reverse(0);
        atMostIfNotNewer = Integer.reverse(Integer.MIN_VALUE);
        atMostIfNewer = (0 >>> 90 | 0 << ~90 + 1) & ~0;
        olderIfMajorLess = Integer.reverse(Integer.MIN_VALUE);
        olderIfMajorGreater = Integer.reverse(0);
        olderIfMinorLess = Integer.reverse(Integer.MIN_VALUE);
        olderIfMinorGreater = (0 >>> 53 | 0 << -53) & ~0;
        olderIfPatchLess = (1 >>> 32 | 1 << ~32 + 1) & ~0;
        olderIfPatchNotLess = (0 >>> 69 | 0 << -69) & ~0;
        toStringPrefixId = Integer.reverse(0);
        toStringPrefixKey = Long.reverse(-838385497721961106L);
        toStringPrefixKeyMask = Long.reverse(-576460752303423488L);
        minorLabelId = Integer.reverse(Integer.MIN_VALUE);
        minorLabelKey = Long.reverse(890996759188309358L);
        patchLabelId = Integer.reverse(1073741824);
        patchLabelKey = Long.reverse(890996759188309358L);
        toStringSuffixId = Integer.reverse(-1073741824);
        toStringSuffixKey = Long.reverse(890996759188309358L);
        equalsIfSame = Integer.reverse(Integer.MIN_VALUE);
        equalsIfOtherType = Integer.reverse(0);
        equalsIfCannotEqual = Integer.reverse(0);
        equalsIfMajorDiffers = 0 >>> 145 | 0 << ~145 + 1;
        equalsIfMinorDiffers = (0 >>> 175 | 0 << ~175 + 1) & ~0;
        equalsIfPatchDiffers = 0 >>> 43 | 0 << ~43 + 1;
        equalsIfAllMatch = Integer.reverse(Integer.MIN_VALUE);
        hashPrime = 966656 >>> 78 | 966656 << ~78 + 1;
        hashSeed = 67108864 >>> 186 | 67108864 << ~186 + 1;
        hashMajorFactor = Integer.reverse(-603979776);
        hashMinorFactor = (483328 >>> 237 | 483328 << ~237 + 1) & ~0;
        hashPatchFactor = Integer.reverse(-603979776);
        decryptedStringCount = Integer.reverse(-805306368);
        encryptedStringCount = 1476395008 >>> 155 | 1476395008 << -155;
        v1_20_6Major = Integer.reverse(Integer.MIN_VALUE);
        v1_20_6Minor = (167772160 >>> 119 | 167772160 << ~119 + 1) & ~0;
        v1_20_6Patch = 402653184 >>> 122 | 402653184 << -122;
        v1_20_2Major = Integer.reverse(Integer.MIN_VALUE);
        v1_20_2Minor = Integer.reverse(671088640);
        v1_20_2Patch = 16777216 >>> 183 | 16777216 << -183;
        v1_20Major = (32 >>> 37 | 32 << -37) & ~0;
        v1_20Minor = (40 >>> 225 | 40 << ~225 + 1) & ~0;
        v1_20Patch = Integer.reverse(0);
        v1_19_4Major = 2097152 >>> 21 | 2097152 << -21;
        v1_19_4Minor = 304 >>> 196 | 304 << ~196 + 1;
        v1_19_4Patch = Integer.reverse(536870912);
        v1_19_3Major = (2048 >>> 139 | 2048 << -139) & ~0;
        v1_19_3Minor = Integer.reverse(-939524096);
        v1_19_3Patch = Integer.reverse(-1073741824);
        v1_19Major = Integer.reverse(Integer.MIN_VALUE);
        v1_19Minor = Integer.reverse(-939524096);
        v1_19Patch = (0 >>> 229 | 0 << -229) & ~0;
        v1_18Major = Integer.reverse(Integer.MIN_VALUE);
        v1_18Minor = Integer.reverse(1207959552);
        v1_18Patch = (0 >>> 149 | 0 << -149) & ~0;
        v1_17Major = Integer.reverse(Integer.MIN_VALUE);
        v1_17Minor = Integer.reverse(-2013265920);
        v1_17Patch = (0 >>> 136 | 0 << -136) & ~0;
        v1_16Major = 536870912 >>> 189 | 536870912 << ~189 + 1;
        v1_16Minor = Integer.reverse(134217728);
        v1_16Patch = Integer.reverse(0);
        v1_15Major = 67108864 >>> 218 | 67108864 << ~218 + 1;
        v1_15Minor = (125829120 >>> 215 | 125829120 << ~215 + 1) & ~0;
        v1_15Patch = 0 >>> 236 | 0 << ~236 + 1;
        v1_14Major = (8388608 >>> 55 | 8388608 << -55) & ~0;
        v1_14Minor = 3584 >>> 40 | 3584 << ~40 + 1;
        v1_14Patch = (0 >>> 84 | 0 << -84) & ~0;
        v1_13Major = (65536 >>> 144 | 65536 << ~144 + 1) & ~0;
        v1_13Minor = Integer.reverse(-1342177280);
        v1_13Patch = 0 >>> 47 | 0 << -47;
        v1_12Major = Integer.reverse(Integer.MIN_VALUE);
        v1_12Minor = Integer.reverse(805306368);
        v1_12Patch = 0 >>> 82 | 0 << -82;
        v1_11Major = (536870912 >>> 253 | 536870912 << ~253 + 1) & ~0;
        v1_11Minor = (704 >>> 166 | 704 << -166) & ~0;
        v1_11Patch = 0 >>> 21 | 0 << ~21 + 1;
        v1_10Major = Integer.reverse(Integer.MIN_VALUE);
        v1_10Minor = Integer.reverse(1342177280);
        v1_10Patch = Integer.reverse(0);
        v1_9Major = (8192 >>> 141 | 8192 << ~141 + 1) & ~0;
        v1_9Minor = (144 >>> 4 | 144 << ~4 + 1) & ~0;
        v1_9Patch = (0 >>> 95 | 0 << ~95 + 1) & ~0;
        v1_8Major = (65536 >>> 208 | 65536 << -208) & ~0;
        v1_8Minor = 4194304 >>> 179 | 4194304 << ~179 + 1;
        v1_8Patch = Integer.reverse(0);
        markerStringId = Integer.reverse(536870912);
        markerStringIdMask = Integer.reverse(-1);
        markerStringKey = Long.reverse(890996759188309358L);
        markerNotFound = Integer.reverse(-1);
        markerMissingId = (83886080 >>> 88 | 83886080 << ~88 + 1) & ~0;
        markerMissingKey = Long.reverse(-838385497721961106L);
        markerMissingKeyMask = Long.reverse(-576460752303423488L);
        versionEndId = Integer.reverse(1610612736);
        versionEndKey = Long.reverse(-838385497721961106L);
        versionEndKeyMask = Long.reverse(-576460752303423488L);
        versionEndNotFound = Integer.reverse(-1);
        separatorId = Integer.reverse(-536870912);
        separatorIdMask = -1 >>> 56 | -1 << ~56 + 1;
        separatorKey = Long.reverse(890996759188309358L);
        minParts = (8388608 >>> 150 | 8388608 << ~150 + 1) & ~0;
        tooFewPartsId = Integer.reverse(268435456);
        tooFewPartsIdMask = Integer.reverse(-1);
        tooFewPartsKey = Long.reverse(890996759188309358L);
        partCountId = (9437184 >>> 180 | 9437184 << -180) & ~0;
        partCountKey = Long.reverse(-838385497721961106L);
        partCountKeyMask = Long.reverse(-576460752303423488L);
        majorPart = 0 >>> 96 | 0 << ~96 + 1;
        minorPart = Integer.reverse(Integer.MIN_VALUE);
        partsWithPatch = Integer.reverse(-1073741824);
        patchPart = (134217728 >>> 218 | 134217728 << -218) & ~0;
        defaultPatch = 0 >>> 72 | 0 << ~72 + 1;
        invalidNumberId = (20480 >>> 203 | 20480 << ~203 + 1) & ~0;
        invalidNumberKey = Long.reverse(890996759188309358L);
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initStrings();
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
        // check bukkit version number
        String bukkitVer = Bukkit.getVersion();
        String marker = markerString(markerStringId & markerStringIdMask, markerStringKey);
        int versionIndex = bukkitVer.indexOf(marker);
        if (versionIndex == markerNotFound) {
            throw new IllegalArgumentException(markerMissingMessage(markerMissingId, markerMissingKey ^ markerMissingKeyMask) + bukkitVer);
        }

        String versionPart = bukkitVer.substring(versionIndex + marker.length());
        int endIndex = versionPart.indexOf(versionEndString(versionEndId, versionEndKey ^ versionEndKeyMask));
        if (endIndex != versionEndNotFound) {
            versionPart = versionPart.substring(0, endIndex);
        }

        String[] numbers = versionPart.split(separatorString(separatorId & separatorIdMask, separatorKey));
        if (numbers.length < minParts) {
            throw new IllegalArgumentException(tooFewPartsMessage(tooFewPartsId & tooFewPartsIdMask, tooFewPartsKey) + bukkitVer + partCountMessage(partCountId, partCountKey ^ partCountKeyMask) + numbers.length);
        }

        int mainVersion;
        int subVersion;
        int patchVersion;
        try {
            mainVersion = Integer.parseInt(numbers[majorPart]);
            subVersion = Integer.parseInt(numbers[minorPart]);
            patchVersion = numbers.length >= partsWithPatch ? Integer.parseInt(numbers[patchPart]) : defaultPatch;
        } catch (NumberFormatException e) {
            throw new RuntimeException(invalidNumberMessage(invalidNumberId, invalidNumberKey) + bukkitVer);
        }

        CURRENT = new ConfigOptions(mainVersion, subVersion, patchVersion);
    }

    @Generated
    private ConfigOptions(int X, int Y, int Z) {
        this.major = X;
        this.minor = Y;
        this.patch = Z;
    }

    public boolean isOlderThan(ConfigOptions optionsX) {
        if (major < optionsX.major)
            return olderIfMajorLess != 0;
        if (major > optionsX.major)
            return olderIfMajorGreater != 0;

        if (minor < optionsX.minor)
            return olderIfMinorLess != 0;
        if (minor > optionsX.minor)
            return olderIfMinorGreater != 0;

        return patch < optionsX.patch ? (olderIfPatchLess & 1) != 0 : (olderIfPatchNotLess & 1) != 0;
    }

    public boolean isNewerThan(ConfigOptions optionsX) {
        if (major > optionsX.major)
            return newerIfMajorGreater != 0;
        if (major < optionsX.major)
            return newerIfMajorLess != 0;

        if (minor > optionsX.minor)
            return newerIfMinorGreater != 0;
        if (minor < optionsX.minor)
            return newerIfMinorLess != 0;

        return patch > optionsX.patch ? (newerIfPatchGreater & 1) != 0 : (newerIfPatchNotGreater & 1) != 0;
    }

    public boolean isAtLeast(ConfigOptions optionsX) {
        return !isOlderThan(optionsX) ? (atLeastIfNotOlder & 1) != 0 : (atLeastIfOlder & 1) != 0;
    }

    public boolean isAtMost(ConfigOptions optionsX) {
        return !isNewerThan(optionsX) ? (atMostIfNotNewer & 1) != 0 : (atMostIfNewer & 1) != 0;
    }

    public static ConfigOptions current() {
        return CURRENT;
    }

    private static ConfigOptions create(int major, int minor, int patch) {
        return new ConfigOptions(major, minor, patch);
    }

    @Generated
    protected boolean canEqual(Object paramObject) {
        return (paramObject instanceof ConfigOptions);
    }

    @Override
    @Generated
    public boolean equals(Object paramObject) {
        if (paramObject == this)
            return (equalsIfSame != 0);
        if (!(paramObject instanceof ConfigOptions))
            return (equalsIfOtherType != 0);
        ConfigOptions other = (ConfigOptions) paramObject;
        if (!other.canEqual((Object) this))
            return (equalsIfCannotEqual != 0);
        if (getMajor() != other.getMajor())
            return (equalsIfMajorDiffers != 0);
        if (getMinor() != other.getMinor())
            return (equalsIfMinorDiffers != 0);
        if (getPatch() != other.getPatch())
            return (equalsIfPatchDiffers != 0);
        return (equalsIfAllMatch != 0);
    }

    @Override
    @Generated
    public int hashCode() {
        int prime = hashPrime;
        return ((hashSeed * hashMajorFactor + getMajor()) * hashMinorFactor + getMinor()) * hashPatchFactor + getPatch();
    }

    @Override
    @Generated
    public String toString() {
        return toStringPrefix(toStringPrefixId, toStringPrefixKey ^ toStringPrefixKeyMask) + getMajor() + minorLabel(minorLabelId, minorLabelKey) + getMinor() + patchLabel(patchLabelId, patchLabelKey) + getPatch() + toStringSuffix(toStringSuffixId, toStringSuffixKey);
    }

    @Generated
    public int getMajor() {
        return this.major;
    }

    @Generated
    public int getMinor() {
        return this.minor;
    }

    @Generated
    public int getPatch() {
        return this.patch;
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initStrings() {
        try {
            stringKeySeed = 8548270759958460975L;
            long keyBits = stringKeySeed ^ 0x45b44cbf7c5cfedL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte)(46 + 22), 69, (byte)(10 + 73), (byte)(25 + 22), (byte)(41 + 26), (byte)(5 + 61), (byte)(42 + 25), (byte)(39 + 8), (byte)(44 + 36), (byte)(10 + 65), 67, (byte)(37 + 46), (byte)(43 + 10), (byte)(28 + 52), (byte)(38 + 59), (byte)(93 + 7), (byte)(30 + 70), (byte)(44 + 61), (byte)(4 + 106), (byte)(38 + 65) }, StandardCharsets.UTF_8));
            SecretKeyFactory instance = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, (byte)(48 + 35) }, StandardCharsets.UTF_8));
            byte[] array = new byte[8];
            array[0] = (byte)(keyBits >>> 56);
            for (int i = 1; i < 8; i++)
                array[i] = (byte)(keyBits << i * 8 >>> 56);
            cipher.init(2, instance.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("\u01b5\u01b6\u01bd\u01b1\u01b1\u01d8\u01b3\u01e2\u01b8\u01e0\u01cd\u01d0\u01e1\u01b1\u01ae\u01b1\u01cf\u01ab\u01e3\u01cd\u01f5\u01f9\u01d4\u01ca\u01b6\u01d2\u01d8\u01bc\u01fb\u01d3\u01b4\u01de\u01fa\u01f7\u01da\u01ef\u01c7\u01df\u01c8\u01c1\u01c7\u01e1\u01c5\u01d3", (byte)118, 65);
                        encryptedStrings[1] = StringDecoder7.B("\u01de\u019f\u01c4\u01a0\u01d7\u01d7\u01d2\u01e7\u01c8\u01df\u01c7\u01ab\u01ec\u01ae\u01b2\u01c2\u01d2\u01df\u01ca\u01b7\u01f1\u01f7\u01be\u01bf", (byte)118, 66);
                        encryptedStrings[2] = StringDecoder7.B("\u01ad\u01cf\u01d5\u01d5\u01b6\u01de\u01e4\u01b4\u01a5\u01e1\u01eb\u01cd\u01ad\u01ad\u01f0\u01be\u01d5\u01e2\u01f4\u01b0\u01f2\u01e7\u01be\u01bf", (byte)118, 66);
                        encryptedStrings[3] = StringDecoder7.F("\u05a8\u0563\u059a\u056b\u0597\u058a\u05a1\u057c\u056a\u0594\u05a7\u057a", (byte)118, 70);
                        encryptedStrings[4] = StringDecoder7.B("\u01d9\u01c5\u01ae\u01a2\u01a5\u01a5\u01d8\u01c1\u01c6\u01db\u01ec\u01b3", (byte)118, 66);
                        encryptedStrings[5] = StringDecoder7.A("\u01b9\u01bb\u01d4\u01b6\u01b8\u01a6\u01b2\u01c7\u01c7\u01ee\u01dc\u01ad\u01ef\u01a8\u01af\u01eb\u01c3\u01de\u01de\u01c3\u01f4\u01eb\u01ca\u01b9\u01d3\u01c6\u01f6\u01c7\u01d4\u0202\u0202\u01ba\u01ba\u01d1\u01f8\u01fc\u01fd\u01e2\u01d7\u0202\u0202\u01f7\u020c\u01d3", (byte)118, 65);
                        encryptedStrings[6] = StringDecoder7.A("\u01e1\u019c\u01d3\u01a4\u01d0\u01c3\u01da\u01b5\u01a3\u01cd\u01e0\u01b3", (byte)118, 65);
                        encryptedStrings[7] = StringDecoder7.F("\u059d\u0565\u056d\u0569\u0597\u05a4\u0583\u056b\u05b3\u0584\u05af\u057a", (byte)118, 70);
                        encryptedStrings[8] = StringDecoder7.C("\u0565\u0567\u0580\u0562\u0564\u0552\u055e\u0573\u0573\u059a\u0588\u0559\u059b\u0554\u055b\u0597\u056f\u058a\u058a\u056f\u05a0\u0597\u0576\u0565\u057f\u0572\u05a2\u0573\u0580\u05ae\u05ae\u0566\u0566\u057d\u05a4\u05a8\u05a9\u058e\u0583\u05ae\u05ae\u05a3\u05b8\u057f", (byte)118, 67);
                        encryptedStrings[9] = StringDecoder7.B("\u01e0\u01e1\u01b9\u01d5\u01c6\u01de\u01bd\u01c8\u01c0\u01c4\u01dc\u01b3", (byte)118, 66);
                        encryptedStrings[10] = StringDecoder7.C("\u0588\u054b\u0566\u057c\u056b\u0574\u0596\u0550\u0563\u0557\u0576\u058d\u0553\u055b\u057a\u055a\u0597\u056e\u055c\u0560\u058d\u0565\u0576\u0595\u059f\u05aa\u05a2\u0573\u0579\u05ab\u057f\u05af\u057d\u05a0\u0569\u056a\u057d\u056f\u05b2\u0576\u05ab\u0584\u05aa\u05a6\u0592\u0573\u0590\u0590\u0598\u0579\u057c\u05af\u05b0\u05be\u05a1\u05c6\u0583\u0594\u057c\u05c9\u05a5\u059e\u058d\u05ba\u0588\u05c4\u05bb\u05bc\u05be\u05a4\u05ac\u05ae\u05b3\u058b\u05a3\u058d\u05b1\u05b4\u05ba\u0595\u05d4\u059a\u05db\u05b4\u05d7\u05e3\u05aa\u05ab", (byte)118, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u0561\u0562\u0569\u055d\u055d\u0584\u055f\u058e\u0564\u058c\u0579\u057c\u058d\u055d\u055a\u055d\u057b\u0557\u058f\u0579\u05a1\u05a5\u0580\u0576\u0562\u057e\u0584\u0568\u05a7\u057f\u0560\u058a\u0580\u0588\u059c\u0584\u0594\u0594\u05a2\u0569\u05b2\u05a9\u05a4\u057f", (byte)118, 67);
                        encryptedStrings[1] = StringDecoder7.B("\u01de\u019f\u01c4\u01a0\u01d7\u01d7\u01d2\u01e7\u01c8\u01df\u01c9\u01ce\u01e1\u01bd\u01ac\u01dc\u01f0\u01c2\u01c5\u01ee\u01b4\u01af\u01ed\u01ba\u01f4\u01f4\u01f4\u01ef\u01d6\u01ec\u01ba\u01fe", (byte)118, 66);
                        encryptedStrings[2] = StringDecoder7.C("\u0559\u057b\u0581\u0581\u0562\u058a\u0590\u0560\u0551\u058d\u0596\u0599\u0586\u0589\u057d\u055f\u0573\u0569\u057c\u055e\u057e\u057d\u056a\u056b", (byte)118, 67);
                        encryptedStrings[3] = StringDecoder7.B("\u01da\u01a4\u01e1\u019d\u01b4\u01e6\u01c2\u01c0\u01bc\u01c0\u01ad\u01b3", (byte)118, 66);
                        encryptedStrings[4] = StringDecoder7.B("\u01cd\u01db\u01cf\u01b3\u01d8\u01b6\u01d8\u01de\u01a2\u01b6\u01c0\u01f0\u01ab\u01c4\u01c7\u01c2\u01c8\u01e6\u01d4\u01ca\u01e5\u01d1\u01be\u01bf", (byte)118, 66);
                        encryptedStrings[5] = StringDecoder7.F("\u0580\u0582\u059b\u057d\u057f\u056d\u0579\u058e\u058e\u05b5\u05a3\u0574\u05b6\u056f\u0576\u05b2\u058a\u05a5\u05a5\u058a\u05bb\u05b2\u0591\u0580\u059a\u058d\u05bd\u058e\u059b\u05c9\u05c9\u0581\u05ac\u0588\u05c0\u059f\u0597\u058e\u058a\u05ce\u05ca\u0593\u05c6\u05b7\u05d6\u05c6\u05d8\u05a7\u05b1\u05c4\u05a8\u05ce\u05dd\u05a8\u05a5\u05a6", (byte)118, 70);
                        encryptedStrings[6] = StringDecoder7.D("\u055f\u057d\u0562\u0568\u0583\u054d\u0551\u0591\u0555\u0567\u0594\u055f", (byte)118, 68);
                        encryptedStrings[7] = StringDecoder7.B("\u01d7\u01a0\u01d5\u01c8\u01c0\u01d4\u01a3\u01a3\u01a3\u01d5\u01be\u01b3", (byte)118, 66);
                        encryptedStrings[8] = StringDecoder7.F("\u0580\u0582\u059b\u057d\u057f\u056d\u0579\u058e\u058e\u05b5\u05a3\u0574\u05b6\u056f\u0576\u05b2\u058a\u05a5\u05a5\u058a\u05bb\u05b2\u0591\u0580\u059a\u058d\u05bd\u058e\u059b\u05c9\u05c9\u0581\u0599\u05bd\u05b8\u0586\u05ae\u0589\u05ab\u05bc\u05c8\u05a3\u05a7\u059e\u05b5\u05d5\u05a1\u05d1\u05d3\u05b2\u05b6\u05b7\u059e\u05ce\u05a5\u05a6", (byte)118, 70);
                        encryptedStrings[9] = StringDecoder7.A("\u01d5\u01e1\u01dc\u01a1\u01d0\u01b8\u01b8\u01e5\u01e0\u01a5\u01d8\u01b3", (byte)118, 65);
                        encryptedStrings[10] = StringDecoder7.F("\u05a3\u0566\u0581\u0597\u0586\u058f\u05b1\u056b\u057e\u0572\u0591\u05a8\u056e\u0576\u0595\u0575\u05b2\u0589\u0577\u057b\u05a8\u0580\u0591\u05b0\u05ba\u05c5\u05bd\u058e\u0594\u05c6\u059a\u05ca\u0598\u05bb\u0584\u0585\u0598\u058a\u05cd\u0591\u05c6\u059f\u05c5\u05c1\u05ad\u058e\u05ab\u05ab\u05b3\u0594\u0597\u05ca\u05cb\u05d9\u05bc\u05e1\u059e\u05af\u0597\u05e4\u05c0\u05b9\u05a8\u05d5\u05a3\u05df\u05d6\u05d7\u05d9\u05bf\u05c7\u05c9\u05ce\u05a6\u05c0\u05ac\u05f7\u05f3\u05f4\u05cd\u05b4\u05ef\u05b4\u05e6\u05d1\u05c8\u05c5\u05c6", (byte)118, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("\u05a4\u0574\u05ad\u05a5\u05ad\u057a\u05b1\u058f\u056f\u05ad\u05ab\u057a", (byte)118, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("\u01da\u01e0\u01a5\u01b2\u01bf\u01a3\u01e3\u01a4\u01c6\u01b9\u01c4\u01e2\u01ea\u01ae\u01c8\u01c7\u01ac\u01ea\u01cb\u01e2\u01c8\u01eb\u01f1\u01c6\u01d3\u01bc\u01b5\u01d2\u01b9\u01bb\u01f4\u01cf", (byte)118, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the string stored at the given table index; looked up by name from c(...).
    private static String a(int paramInt, long paramLong) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBits = paramLong ^ 0x1fL ^ 0x45b44cbf7c5cfedL;
        if (decryptedStrings[paramInt] == null) {
            Cipher cipher;
            SecretKeyFactory instance;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { (byte)(34 + 34), (byte)(17 + 52), (byte)(51 + 32), (byte)(15 + 32), (byte)(8 + 59), (byte)(58 + 8), (byte)(24 + 43), (byte)(45 + 2), (byte)(7 + 73), (byte)(4 + 71), (byte)(24 + 43), (byte)(8 + 75), (byte)(2 + 51), (byte)(66 + 14), (byte)(16 + 81), (byte)(74 + 26), 100, 105, (byte)(26 + 84), (byte)(2 + 101) }, StandardCharsets.UTF_8));
                instance = SecretKeyFactory.getInstance(new String(new byte[] { (byte)(54 + 14), 69, 83 }, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("\u04c6\u04d3\u04d2\u0495\u04d5\u04d1\u04cc\u04d5\u04e0\u04cf\u049c\u04da\u04de\u04d7\u04da\u04e0\u04a2\u082c\u0827\u083b\u083a\u0841\u083f\u0833\u0836\u0840\u083d\u0845\u0812\u083c", (byte)58, 67));
            }
            byte[] array = new byte[8];
            array[0] = (byte)(int)(keyBits >>> 56L);
            for (int i = 1; i < 8; i++)
                array[i] = (byte)(int)(keyBits << i * 8 >>> 56L);
            cipher.init(2, instance.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            decryptedStrings[paramInt] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[paramInt])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[paramInt];
    }

    // Bootstrap that links a string call site to the static method a(int, long); looked up by name.
    private static Object c(MethodHandles.Lookup paramLookup, String paramString, MethodType paramMethodType) {
        try {
            return (new MutableCallSite(paramLookup
                    .findStatic(ConfigOptions.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04e4\u0506\u0508\u04e8\u050c\u052b\u0523\u0539\u0525\u04f4\u0532\u0528\u0536\u0530\u04f9\u051e\u0540\u053f\u0537\u053d\u0537\u050c", (byte)0, 70), ConfigOptions.class
                                    .getClassLoader()))
                    .asType(paramMethodType)));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("\u00e2\u00ef\u00ee\u00b1\u00f1\u00ed\u00e8\u00f1\u00fc\u00eb\u00b8\u00f6\u00fa\u00f3\u00f6\u00fc\u00be\u0448\u0443\u0457\u0456\u045d\u045b\u044f\u0452\u045c\u0459\u0461\u042e\u0458\u00d7", (byte)0, 66) + paramString + StringDecoder7.E("\u04f6", (byte)0, 69) + paramMethodType
                    .toString(), exception);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String markerString(int id, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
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
                        .findStatic(ConfigOptions.class, "c", bootstrapType()), null);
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

    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String markerMissingMessage(int id, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String versionEndString(int id, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String separatorString(int id, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String tooFewPartsMessage(int id, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String partCountMessage(int id, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String invalidNumberMessage(int id, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String toStringPrefix(int id, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String minorLabel(int id, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String patchLabel(int id, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String toStringSuffix(int id, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site; a failed link is remembered and rethrown.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);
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
