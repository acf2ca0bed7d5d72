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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.EqualsAndHashCode;
import lombok.Getter;

import org.bukkit.Bukkit;

@EqualsAndHashCode
public class MinecraftVersion {

    public static final MinecraftVersion V1_21_7;
    public static final MinecraftVersion V1_20_6;
    public static final MinecraftVersion V1_20_2;
    public static final MinecraftVersion V1_20;
    public static final MinecraftVersion V1_19_4;
    public static final MinecraftVersion V1_19_3;
    public static final MinecraftVersion V1_19;
    public static final MinecraftVersion V1_18;
    public static final MinecraftVersion V1_17;
    public static final MinecraftVersion V1_16;
    public static final MinecraftVersion V1_15;
    public static final MinecraftVersion V1_14;
    public static final MinecraftVersion V1_13;
    public static final MinecraftVersion V1_12;
    public static final MinecraftVersion V1_11;
    public static final MinecraftVersion V1_10;
    public static final MinecraftVersion V1_9;
    public static final MinecraftVersion V1_8;

    private static final MinecraftVersion running;

    // Results, indices and version parts are kept as rotated or bit-reversed constants
    private static int atLeastResult = (2 >>> 97 | 2 << -97) & ~0;
    private static int notAtLeastResult = Integer.reverse(0);
    private static int atMostResult;
    private static int notAtMostResult;

    private static int afterOnMajor;
    private static int notAfterOnMajor;
    private static int afterOnMinor;
    private static int notAfterOnMinor;
    private static int afterOnPatch;
    private static int notAfterOnPatch;

    private static int beforeOnMajor;
    private static int notBeforeOnMajor;
    private static int beforeOnMinor;
    private static int notBeforeOnMinor;
    private static int beforeOnPatch;
    private static int notBeforeOnPatch;

    private static int minorSeparatorIndex;
    private static long minorSeparatorKey;
    private static int patchSeparatorIndex;
    private static int patchSeparatorMask;
    private static long patchSeparatorKey;

    private static int decodedCount;
    private static int encodedCount;

    private static int v1_21_7Major;
    private static int v1_21_7Minor;
    private static int v1_21_7Patch;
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

    private static int gamePrefixIndex;
    private static int gamePrefixMask;
    private static long gamePrefixKey;
    private static int prefixNotFound;
    private static int missingPrefixIndex;
    private static long missingPrefixKey;
    private static long missingPrefixMask;
    private static int suffixIndex;
    private static long suffixKey;
    private static int suffixNotFound;
    private static int separatorIndex;
    private static long separatorKey;
    private static long separatorMask;
    private static int minParts;
    private static int tooShortIndex;
    private static long tooShortKey;
    private static long tooShortMask;
    private static int partCountIndex;
    private static long partCountKey;
    private static long partCountMask;
    private static int majorPart;
    private static int minorPart;
    private static int partsWithPatch;
    private static int patchPart;
    private static int defaultPatch;
    private static int invalidNumberIndex;
    private static long invalidNumberKey;
    private static long invalidNumberMask;

    private static String[] decodedStrings;
    private static String[] encodedStrings;

    private static long stringKey;

    static {
        afterOnMajor = 8388608 >>> 215 | 8388608 << -215;
        notAfterOnMajor = Integer.reverse(0);
        afterOnMinor = Integer.reverse(Integer.MIN_VALUE);
        notAfterOnMinor = Integer.reverse(0);
        afterOnPatch = (2097152 >>> 149 | 2097152 << ~149 + 1) & ~0;
        notAfterOnPatch = (0 >>> 229 | 0 << ~229 + 1) & ~0;
        atMostResult = Integer.reverse(Integer.MIN_VALUE);
        notAtMostResult = (0 >>> 6 | 0 << -6) & ~0;
        beforeOnMajor = 4 >>> 194 | 4 << ~194 + 1;
        notBeforeOnMajor = 0 >>> 12 | 0 << ~12 + 1;
        beforeOnMinor = (4194304 >>> 86 | 4194304 << ~86 + 1) & ~0;
        notBeforeOnMinor = Integer.reverse(0);
        beforeOnPatch = (16 >>> 100 | 16 << -100) & ~0;
        notBeforeOnPatch = Integer.reverse(0);
        minorSeparatorIndex = Integer.reverse(0);
        minorSeparatorKey = Long.reverse(1207080467611172204L);
        patchSeparatorIndex = Integer.MIN_VALUE >>> 191 | Integer.MIN_VALUE << -191;
        patchSeparatorMask = (-1 >>> 96 | -1 << -96) & ~0;
        patchSeparatorKey = Long.reverse(1207080467611172204L);
        decodedCount = Integer.reverse(-1879048192);
        encodedCount = 603979776 >>> 58 | 603979776 << -58;
        v1_21_7Major = Integer.reverse(Integer.MIN_VALUE);
        v1_21_7Minor = 42 >>> 193 | 42 << ~193 + 1;
        v1_21_7Patch = Integer.reverse(-536870912);
        v1_20_6Major = Integer.reverse(Integer.MIN_VALUE);
        v1_20_6Minor = Integer.reverse(671088640);
        v1_20_6Patch = (100663296 >>> 88 | 100663296 << -88) & ~0;
        v1_20_2Major = Integer.reverse(Integer.MIN_VALUE);
        v1_20_2Minor = (655360 >>> 79 | 655360 << -79) & ~0;
        v1_20_2Patch = (128 >>> 166 | 128 << ~166 + 1) & ~0;
        v1_20Major = Integer.reverse(Integer.MIN_VALUE);
        v1_20Minor = Integer.reverse(671088640);
        v1_20Patch = Integer.reverse(0);
        v1_19_4Major = (67108864 >>> 90 | 67108864 << ~90 + 1) & ~0;
        v1_19_4Minor = 1245184 >>> 112 | 1245184 << ~112 + 1;
        v1_19_4Patch = (32 >>> 99 | 32 << ~99 + 1) & ~0;
        v1_19_3Major = 134217728 >>> 219 | 134217728 << ~219 + 1;
        v1_19_3Minor = Integer.reverse(-939524096);
        v1_19_3Patch = (3145728 >>> 52 | 3145728 << ~52 + 1) & ~0;
        v1_19Major = Integer.reverse(Integer.MIN_VALUE);
        v1_19Minor = Integer.reverse(-939524096);
        v1_19Patch = 0 >>> 53 | 0 << -53;
        v1_18Major = 8388608 >>> 87 | 8388608 << -87;
        v1_18Minor = 1179648 >>> 112 | 1179648 << ~112 + 1;
        v1_18Patch = Integer.reverse(0);
        v1_17Major = Integer.reverse(Integer.MIN_VALUE);
        v1_17Minor = Integer.reverse(-2013265920);
        v1_17Patch = Integer.reverse(0);
        v1_16Major = 2 >>> 161 | 2 << -161;
        v1_16Minor = Integer.reverse(134217728);
        v1_16Patch = (0 >>> 121 | 0 << -121) & ~0;
        v1_15Major = (32768 >>> 15 | 32768 << -15) & ~0;
        v1_15Minor = (1966080 >>> 241 | 1966080 << -241) & ~0;
        v1_15Patch = 0 >>> 27 | 0 << -27;
        v1_14Major = (262144 >>> 50 | 262144 << ~50 + 1) & ~0;
        v1_14Minor = Integer.reverse(1879048192);
        v1_14Patch = Integer.reverse(0);
        v1_13Major = Integer.reverse(Integer.MIN_VALUE);
        v1_13Minor = Integer.reverse(-1342177280);
        v1_13Patch = Integer.reverse(0);
        v1_12Major = Integer.reverse(Integer.MIN_VALUE);
        v1_12Minor = Integer.reverse(805306368);
        v1_12Patch = Integer.reverse(0);
        v1_11Major = 524288 >>> 51 | 524288 << -51;
        v1_11Minor = 176 >>> 36 | 176 << ~36 + 1;
        v1_11Patch = Integer.reverse(0);
        v1_10Major = (524288 >>> 147 | 524288 << ~147 + 1) & ~0;
        v1_10Minor = (320 >>> 229 | 320 << -229) & ~0;
        v1_10Patch = Integer.reverse(0);
        v1_9Major = (32 >>> 69 | 32 << ~69 + 1) & ~0;
        v1_9Minor = Integer.reverse(-1879048192);
        v1_9Patch = Integer.reverse(0);
        v1_8Major = Integer.reverse(Integer.MIN_VALUE);
        v1_8Minor = (134217728 >>> 120 | 134217728 << ~120 + 1) & ~0;
        v1_8Patch = Integer.reverse(0);
        gamePrefixIndex = (1073741824 >>> 29 | 1073741824 << -29) & ~0;
        gamePrefixMask = Integer.reverse(-1);
        gamePrefixKey = Long.reverse(1207080467611172204L);
        prefixNotFound = (-1 >>> 37 | -1 << ~37 + 1) & ~0;
        missingPrefixIndex = 24 >>> 67 | 24 << -67;
        missingPrefixKey = Long.reverse(5818766486038560108L);
        missingPrefixMask = Long.reverse(4611686018427387904L);
        suffixIndex = Integer.reverse(536870912);
        suffixKey = Long.reverse(1207080467611172204L);
        suffixNotFound = (-1 >>> 221 | -1 << -221) & ~0;
        separatorIndex = 320 >>> 198 | 320 << -198;
        separatorKey = Long.reverse(5818766486038560108L);
        separatorMask = Long.reverse(4611686018427387904L);
        minParts = Integer.reverse(1073741824);
        tooShortIndex = 1572864 >>> 210 | 1572864 << ~210 + 1;
        tooShortKey = Long.reverse(5818766486038560108L);
        tooShortMask = Long.reverse(4611686018427387904L);
        partCountIndex = 3584 >>> 73 | 3584 << ~73 + 1;
        partCountKey = Long.reverse(5818766486038560108L);
        partCountMask = Long.reverse(4611686018427387904L);
        majorPart = 0 >>> 239 | 0 << ~239 + 1;
        minorPart = 2048 >>> 107 | 2048 << ~107 + 1;
        partsWithPatch = (1572864 >>> 179 | 1572864 << ~179 + 1) & ~0;
        patchPart = Integer.reverse(1073741824);
        defaultPatch = Integer.reverse(0);
        invalidNumberIndex = (1048576 >>> 49 | 1048576 << ~49 + 1) & ~0;
        invalidNumberKey = Long.reverse(5818766486038560108L);
        invalidNumberMask = Long.reverse(4611686018427387904L);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();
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

        // get version string
        String version = Bukkit.getVersion();

        String cString = linkedString0(gamePrefixIndex & gamePrefixMask, gamePrefixKey);
        int strGameIndex = version.indexOf(cString);
        if (strGameIndex == prefixNotFound) {
            throw new IllegalArgumentException(linkedString1(missingPrefixIndex, missingPrefixKey ^ missingPrefixMask) + version);
        }
        String mcVersion = version.substring(strGameIndex);
        String isV = linkedString2(suffixIndex, suffixKey);
        int strMcVersionIndex = mcVersion.indexOf(isV);
        if (strMcVersionIndex != suffixNotFound) {
            mcVersion = mcVersion.substring(cString.length(), strMcVersionIndex); // get only the version
        }
        String[] split = mcVersion.split(linkedString3(separatorIndex, separatorKey ^ separatorMask));
        if (split.length < minParts) {
            throw new IllegalArgumentException(linkedString4(tooShortIndex, tooShortKey ^ tooShortMask) + version + linkedString5(partCountIndex, partCountKey ^ partCountMask) + split.length);
        }

        try {
            int major = Integer.parseInt(split[majorPart]);
            int minor = Integer.parseInt(split[minorPart]);
            int patch = split.length >= partsWithPatch ? Integer.parseInt(split[patchPart]) : defaultPatch;
            running = new MinecraftVersion(major, minor, patch);
        } catch (NumberFormatException e) {
            throw new RuntimeException(linkedString6(invalidNumberIndex, invalidNumberKey ^ invalidNumberMask) + version);
        }
    }

    @Getter
    private final int major;
    @Getter
    private final int minor;
    @Getter
    private final int patch;

    private MinecraftVersion(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    public boolean isAtLeast(MinecraftVersion other) {
        return !isBefore(other) ? (atLeastResult & 1) != 0 : (notAtLeastResult & 1) != 0;
    }

    public boolean isAtMost(MinecraftVersion other) {
        return !isAfter(other) ? (atMostResult & 1) != 0 : (notAtMostResult & 1) != 0;
    }

    public boolean isBefore(MinecraftVersion other) {
        if (this.major < other.major) return beforeOnMajor != 0;
        if (this.major > other.major) return notBeforeOnMajor != 0;

        if (this.minor < other.minor) return beforeOnMinor != 0;
        if (this.minor > other.minor) return notBeforeOnMinor != 0;

        return this.patch < other.patch ? (beforeOnPatch & 1) != 0 : (notBeforeOnPatch & 1) != 0;
    }

    public boolean isAfter(MinecraftVersion other) {
        if (this.major > other.major) return afterOnMajor != 0;
        if (this.major < other.major) return notAfterOnMajor != 0;

        if (this.minor > other.minor) return afterOnMinor != 0;
        if (this.minor < other.minor) return notAfterOnMinor != 0;

        return this.patch > other.patch ? (afterOnPatch & 1) != 0 : (notAfterOnPatch & 1) != 0;
    }

    private static MinecraftVersion of(int major, int minor, int patch) {
        return new MinecraftVersion(major, minor, patch);
    }

    @Override
    public String toString() {
        return major + linkedString7(minorSeparatorIndex, minorSeparatorKey) + minor + linkedString8(patchSeparatorIndex & patchSeparatorMask, patchSeparatorKey) + patch;
    }

    public static MinecraftVersion current() {
        return running;
    }

    private static void initStrings() {
        try {
            stringKey = 3944417615783789322L;
            long value = stringKey ^ 0xDFB4B60AD1BD8C6BL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (value >>> 56);
            for (int idx = 1; idx < 8; idx++) {
                keyBytes[idx] = (byte) (value << (8 * idx) >>> 56);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));

            int tableCount = 1;
            for (int table = 0; table < tableCount; table++) {
                switch (table) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 69, 66);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 69, 66);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 69, 70);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 69, 69);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 69, 66);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 69, 67);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 69, 67);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 69, 68);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 69, 69);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 69, 65);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 69, 68);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 69, 69);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 69, 69);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 69, 65);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 69, 69);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 69, 69);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 69, 66);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 69, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 69, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 69, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Looked up by name from bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 2L;
        key ^= 0xDFB4B60AD1BD8C6BL;

        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 19, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int idx = 1; idx < 8; idx++) keyBytes[idx] = (byte) (key << (8 * idx) >>> 56);

            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodType linkedStringType() {
        Class<?>[] parameters = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodType linkedBootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodHandle linkedHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(MinecraftVersion.class, "", linkedBootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    private static String linkedString0(int key, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString1(int key, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString2(int key, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString3(int key, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString4(int key, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString5(int key, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString6(int key, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString7(int key, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkedString8(int key, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(linkedHandle(), MethodHandles.lookup(), "", linkedStringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String type, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(MinecraftVersion.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 103, 70), MinecraftVersion.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 103, 69) + type + StringDecoder7.C("", (byte) 103, 67) + methodType.toString(), e);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return (Linkage)cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
