/*
 * Represents a server version as three ints and, once at class load, works out the running
 * server's version by parsing the text that Bukkit.getVersion() returns. The static initializer
 * runs in a fixed order. It assigns the flag, index, key and version-part fields, sizes the two
 * string arrays and fills the encoded one through initStrings. It then builds the public constants
 * with of and finally parses the server version into currentVersion. Each piece of text (prefix,
 * separator, messages, toString parts) comes from a helper that links a call site once into its
 * own Linkage cell and then invokes that site's target with an index and a key. The comparison
 * methods order versions by x, then y, then z, and answer with stored flags.
 */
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

import org.bukkit.Bukkit;

public class ProtocolVersion {

    /**
     * Each constant is built in the static initializer from its matching Major, Minor and Patch
     * fields, so those fields must be assigned before the of calls.
     */
    public static final ProtocolVersion V1_20_6;
    public static final ProtocolVersion V1_20_2;
    public static final ProtocolVersion V1_20;
    public static final ProtocolVersion V1_19_4;
    public static final ProtocolVersion V1_19_3;
    public static final ProtocolVersion V1_19;
    public static final ProtocolVersion V1_18;
    public static final ProtocolVersion V1_17;
    public static final ProtocolVersion V1_16;
    public static final ProtocolVersion V1_15;
    public static final ProtocolVersion V1_14;
    public static final ProtocolVersion V1_13;
    public static final ProtocolVersion V1_12;
    public static final ProtocolVersion V1_11;
    public static final ProtocolVersion V1_10;
    public static final ProtocolVersion V1_9;
    public static final ProtocolVersion V1_8;
    /**
     * Set as the last step of the static initializer; it is never reassigned, so current() always
     * returns the same instance.
     */
    private static final ProtocolVersion currentVersion;

    /**
     * Only initStrings reads this, XORing it with a fixed mask to form the key it passes to the
     * cipher.
     */
    private static long decryptionSeed;
    /**
     * Cache filled lazily by a. An entry stays null until its first request, and afterwards that
     * index is served from here.
     */
    private static String[] decodedStrings;
    /**
     * Base64 text filled by initStrings. a reads the entry at the same index it caches in
     * decodedStrings, so each index it is given must be valid in both arrays.
     */
    private static String[] encodedStrings;

    // Obfuscated results of the comparison methods; each resolves to 0 or 1
    private static int afterMajorGreater;
    private static int afterMajorLess;
    private static int afterMinorGreater;
    private static int afterMinorLess;
    private static int afterPatchGreater;
    private static int afterPatchOther;
    private static int notAfterYes;
    private static int notAfterNo;
    private static int beforeMajorLess;
    private static int beforeMajorGreater;
    private static int beforeMinorLess;
    private static int beforeMinorGreater;
    private static int beforePatchLess;
    private static int beforePatchOther;
    /**
     * Assigned in its declaration, which runs before the static block because field initializers
     * and static blocks execute in textual order.
     */
    private static int notBeforeYes = Integer.reverse(Integer.MIN_VALUE);
    private static int notBeforeNo;

    /**
     * Each text piece used by toString is fetched with an index and a key; the key is either the
     * XOR of an A and B pair or a single value, and some indices are masked before use.
     */
    private static int toStringPrefixIndex;
    private static long toStringPrefixKeyA;
    private static long toStringPrefixKeyB;
    private static int toStringMinorIndex;
    private static long toStringMinorKeyA;
    private static long toStringMinorKeyB;
    private static int toStringPatchIndex;
    private static int toStringPatchMask;
    private static long toStringPatchKey;
    private static int toStringSuffixIndex;
    private static long toStringSuffixKey;

    /**
     * Results returned by equals for each of its exits, read as zero versus non-zero.
     */
    private static int equalsSame;
    private static int equalsOtherType;
    private static int equalsNotComparable;
    private static int equalsMajorDiffers;
    private static int equalsMinorDiffers;
    private static int equalsPatchDiffers;
    private static int equalsMatch;

    /**
     * Seed and multipliers for hashCode.
     */
    private static int hashPrime;
    private static int hashStart;
    private static int hashMajorFactor;
    private static int hashMinorFactor;
    private static int hashPatchFactor;

    /**
     * Lengths of decodedStrings and encodedStrings; both arrays are created from these, so they
     * must be assigned first.
     */
    private static int decodedCount;
    private static int encodedCount;

    /**
     * Components of each public constant, passed in x, y, z order to of.
     */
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

    /**
     * Inputs to the server-version parser: index and key pairs for each text piece, the sentinel
     * values compared against indexOf results, and the positions of the parts within the split
     * text.
     */
    private static int versionPrefixIndex;
    private static long versionPrefixKeyA;
    private static long versionPrefixKeyB;
    private static int prefixNotFound;
    private static int missingPrefixIndex;
    private static int missingPrefixMask;
    private static long missingPrefixKey;
    private static int versionEndIndex;
    private static long versionEndKeyA;
    private static long versionEndKeyB;
    private static int endNotFound;
    private static int separatorIndex;
    private static long separatorKey;
    private static int minimumParts;
    private static int tooFewPartsIndex;
    private static long tooFewPartsKey;
    private static int partsFoundIndex;
    private static long partsFoundKeyA;
    private static long partsFoundKeyB;
    private static int majorPart;
    private static int minorPart;
    private static int partsWithPatch;
    private static int patchPart;
    private static int defaultPatch;
    private static int parseFailureIndex;
    private static long parseFailureKeyA;
    private static long parseFailureKeyB;

    static {
        // Every assignment here must complete before the arrays are sized and initStrings runs,
        // because both the lengths and the later parsing steps read these fields.
        notBeforeNo = (0 >>> 243 | 0 << -243) & ~0;
        afterMajorGreater = 2 >>> 97 | 2 << -97;
        afterMajorLess = Integer.reverse(0);
        afterMinorGreater = Integer.reverse(Integer.MIN_VALUE);
        afterMinorLess = Integer.reverse(0);
        afterPatchGreater = Integer.reverse(Integer.MIN_VALUE);
        afterPatchOther = 0 >>> 132 | 0 << -132;
        notAfterYes = 8 >>> 227 | 8 << ~227 + 1;
        notAfterNo = Integer.reverse(0);
        beforeMajorLess = Integer.reverse(Integer.MIN_VALUE);
        beforeMajorGreater = 0 >>> 74 | 0 << ~74 + 1;
        beforeMinorLess = (8192 >>> 173 | 8192 << -173) & ~0;
        beforeMinorGreater = (0 >>> 59 | 0 << -59) & ~0;
        beforePatchLess = Integer.reverse(Integer.MIN_VALUE);
        beforePatchOther = Integer.reverse(0);
        toStringPrefixIndex = Integer.reverse(0);
        toStringPrefixKeyA = Long.reverse(1480747911806661906L);
        toStringPrefixKeyB = Long.reverse(6196953087261802496L);
        toStringMinorIndex = (256 >>> 136 | 256 << -136) & ~0;
        toStringMinorKeyA = Long.reverse(1480747911806661906L);
        toStringMinorKeyB = Long.reverse(6196953087261802496L);
        toStringPatchIndex = 16384 >>> 109 | 16384 << ~109 + 1;
        toStringPatchMask = -1 >>> 12 | -1 << -12;
        toStringPatchKey = Long.reverse(4795397237551346962L);
        toStringSuffixIndex = 201326592 >>> 26 | 201326592 << ~26 + 1;
        toStringSuffixKey = Long.reverse(4795397237551346962L);
        equalsSame = Integer.reverse(Integer.MIN_VALUE);
        equalsOtherType = (0 >>> 140 | 0 << -140) & ~0;
        equalsNotComparable = Integer.reverse(0);
        equalsMajorDiffers = Integer.reverse(0);
        equalsMinorDiffers = Integer.reverse(0);
        equalsPatchDiffers = 0 >>> 206 | 0 << ~206 + 1;
        equalsMatch = 67108864 >>> 122 | 67108864 << -122;
        hashPrime = (-671088639 >>> 155 | -671088639 << ~155 + 1) & ~0;
        hashStart = Integer.reverse(Integer.MIN_VALUE);
        hashMajorFactor = (61865984 >>> 116 | 61865984 << ~116 + 1) & ~0;
        hashMinorFactor = 494927872 >>> 247 | 494927872 << -247;
        hashPatchFactor = (15104 >>> 40 | 15104 << ~40 + 1) & ~0;
        decodedCount = (90112 >>> 45 | 90112 << -45) & ~0;
        encodedCount = (11 >>> 96 | 11 << -96) & ~0;
        v1_20_6Major = Integer.reverse(Integer.MIN_VALUE);
        v1_20_6Minor = 20480 >>> 74 | 20480 << ~74 + 1;
        v1_20_6Patch = -1073741824 >>> 61 | -1073741824 << -61;
        v1_20_2Major = Integer.reverse(Integer.MIN_VALUE);
        v1_20_2Minor = 1280 >>> 102 | 1280 << -102;
        v1_20_2Patch = Integer.reverse(1073741824);
        v1_20Major = (33554432 >>> 57 | 33554432 << ~57 + 1) & ~0;
        v1_20Minor = (10240 >>> 73 | 10240 << -73) & ~0;
        v1_20Patch = (0 >>> 104 | 0 << ~104 + 1) & ~0;
        v1_19_4Major = Integer.reverse(Integer.MIN_VALUE);
        v1_19_4Minor = Integer.reverse(-939524096);
        v1_19_4Patch = Integer.reverse(536870912);
        v1_19_3Major = Integer.reverse(Integer.MIN_VALUE);
        v1_19_3Minor = Integer.reverse(-939524096);
        v1_19_3Patch = Integer.reverse(-1073741824);
        v1_19Major = Integer.reverse(Integer.MIN_VALUE);
        v1_19Minor = Integer.reverse(-939524096);
        v1_19Patch = Integer.reverse(0);
        v1_18Major = 2 >>> 33 | 2 << -33;
        v1_18Minor = Integer.reverse(1207959552);
        v1_18Patch = (0 >>> 44 | 0 << ~44 + 1) & ~0;
        v1_17Major = (67108864 >>> 250 | 67108864 << -250) & ~0;
        v1_17Minor = (2228224 >>> 113 | 2228224 << ~113 + 1) & ~0;
        v1_17Patch = 0 >>> 198 | 0 << ~198 + 1;
        v1_16Major = Integer.reverse(Integer.MIN_VALUE);
        v1_16Minor = (Integer.MIN_VALUE >>> 251 | Integer.MIN_VALUE << -251) & ~0;
        v1_16Patch = Integer.reverse(0);
        v1_15Major = (256 >>> 232 | 256 << -232) & ~0;
        v1_15Minor = Integer.reverse(-268435456);
        v1_15Patch = Integer.reverse(0);
        v1_14Major = Integer.reverse(Integer.MIN_VALUE);
        v1_14Minor = Integer.reverse(1879048192);
        v1_14Patch = (0 >>> 15 | 0 << ~15 + 1) & ~0;
        v1_13Major = (134217728 >>> 155 | 134217728 << ~155 + 1) & ~0;
        v1_13Minor = 54525952 >>> 86 | 54525952 << -86;
        v1_13Patch = (0 >>> 148 | 0 << -148) & ~0;
        v1_12Major = Integer.reverse(Integer.MIN_VALUE);
        v1_12Minor = Integer.reverse(805306368);
        v1_12Patch = Integer.reverse(0);
        v1_11Major = Integer.reverse(Integer.MIN_VALUE);
        v1_11Minor = 720896 >>> 112 | 720896 << ~112 + 1;
        v1_11Patch = 0 >>> 224 | 0 << -224;
        v1_10Major = 524288 >>> 19 | 524288 << -19;
        v1_10Minor = 335544320 >>> 153 | 335544320 << ~153 + 1;
        v1_10Patch = 0 >>> 202 | 0 << ~202 + 1;
        v1_9Major = (2097152 >>> 85 | 2097152 << -85) & ~0;
        v1_9Minor = Integer.reverse(-1879048192);
        v1_9Patch = 0 >>> 181 | 0 << ~181 + 1;
        v1_8Major = Integer.reverse(Integer.MIN_VALUE);
        v1_8Minor = Integer.reverse(268435456);
        v1_8Patch = (0 >>> 65 | 0 << ~65 + 1) & ~0;
        versionPrefixIndex = Integer.reverse(536870912);
        versionPrefixKeyA = Long.reverse(1480747911806661906L);
        versionPrefixKeyB = Long.reverse(6196953087261802496L);
        prefixNotFound = -1 >>> 249 | -1 << -249;
        missingPrefixIndex = Integer.reverse(-1610612736);
        missingPrefixMask = Integer.reverse(-1);
        missingPrefixKey = Long.reverse(4795397237551346962L);
        versionEndIndex = -1073741824 >>> 157 | -1073741824 << -157;
        versionEndKeyA = Long.reverse(1480747911806661906L);
        versionEndKeyB = Long.reverse(6196953087261802496L);
        endNotFound = Integer.reverse(-1);
        separatorIndex = Integer.reverse(-536870912);
        separatorKey = Long.reverse(4795397237551346962L);
        minimumParts = 4 >>> 33 | 4 << -33;
        tooFewPartsIndex = 131072 >>> 78 | 131072 << ~78 + 1;
        tooFewPartsKey = Long.reverse(4795397237551346962L);
        partsFoundIndex = (37748736 >>> 118 | 37748736 << ~118 + 1) & ~0;
        partsFoundKeyA = Long.reverse(1480747911806661906L);
        partsFoundKeyB = Long.reverse(6196953087261802496L);
        majorPart = 0 >>> 173 | 0 << ~173 + 1;
        minorPart = 4194304 >>> 54 | 4194304 << ~54 + 1;
        partsWithPatch = Integer.reverse(-1073741824);
        patchPart = (256 >>> 103 | 256 << ~103 + 1) & ~0;
        defaultPatch = Integer.reverse(0);
        parseFailureIndex = Integer.reverse(1342177280);
        parseFailureKeyA = Long.reverse(1480747911806661906L);
        parseFailureKeyB = Long.reverse(6196953087261802496L);
        // The arrays are created before initStrings so that it has somewhere to write;
        // decodedStrings starts all null, which a reads as "not yet decoded".
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];

        // Must run before any helper that fetches text, because a reads encodedStrings, and the
        // version parsing below uses those helpers.
        initStrings();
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
        // Any exception thrown from here on makes class initialization fail with
        // ExceptionInInitializerError. Later uses of the class then fail with
        // NoClassDefFoundError, so a bad version string disables the whole class.
        String version = Bukkit.getVersion();
        String prefix = versionPrefix(versionPrefixIndex, versionPrefixKeyA ^ versionPrefixKeyB);
        // Locates the prefix anywhere in the server string; the full original string is appended
        // to the error so the unexpected input is visible.
        int index = version.indexOf(prefix);
        if (index == prefixNotFound) {
            throw new IllegalArgumentException(missingPrefixMessage(missingPrefixIndex & missingPrefixMask, missingPrefixKey) + version);
        }
        // Drops everything before the prefix so the end marker is searched for only after it.
        String clean = version.substring(index);
        int endIndex = clean.indexOf(versionEnd(versionEndIndex, versionEndKeyA ^ versionEndKeyB));
        // When the end marker is present, clean is cut to the text strictly between the prefix and
        // that marker.
        if (endIndex != endNotFound) {
            clean = clean.substring(prefix.length(), endIndex);
        }
        // String.split treats its argument as a regular expression, so the separator text is
        // matched as a pattern, not as a literal; any trailing empty parts are removed by split.
        String[] split = clean.split(versionSeparator(separatorIndex, separatorKey));
        // Rejects input with fewer parts than needed and reports both the original string and the
        // count actually found.
        if (split.length < minimumParts) {
            throw new IllegalArgumentException(tooFewPartsMessage(tooFewPartsIndex, tooFewPartsKey) + version + partsFoundMessage(partsFoundIndex, partsFoundKeyA ^ partsFoundKeyB) + split.length);
        }
        int major;
        int minor;
        int patch;
        try {
            major = Integer.parseInt(split[majorPart]);
            minor = Integer.parseInt(split[minorPart]);
            // The patch part is optional: it is parsed only when the split has at least
            // partsWithPatch entries; otherwise defaultPatch is used.
            patch = (split.length >= partsWithPatch) ? Integer.parseInt(split[patchPart]) : defaultPatch;
        } catch (NumberFormatException ex) {
            // Any non-numeric part becomes a RuntimeException whose message carries the original
            // server string.
            throw new RuntimeException(parseFailureMessage(parseFailureIndex, parseFailureKeyA ^ parseFailureKeyB) + version);
        }
        currentVersion = new ProtocolVersion(major, minor, patch);
    }

    private final int x;
    private final int y;
    private final int z;

    /**
     * Private, so the only instances are those made by of and by the static initializer.
     */
    private ProtocolVersion(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    // Call site bootstrap that links to the string decryption method a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ProtocolVersion.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 49, 68),
                            ProtocolVersion.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 49, 70) + name
                    + StringDecoder7.B("", (byte) 49, 66) + type.toString(), e);
        }
    }

    /**
     * Builds a DES decrypt cipher from the seed-derived key with an all-zero 8-byte IV, then fills
     * encodedStrings through StringDecoder7 calls. Since rounds is 1, only the first switch branch
     * runs; it writes indices 0 to 10, so encodedStrings must hold at least eleven entries. Any
     * Throwable is passed on unchanged through rethrow.
     */
    private static void initStrings() {
        try {
            decryptionSeed = 5236776686220292392L;
            long key = decryptionSeed ^ 0x27ba5688b09863b5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            // Splits the 64-bit key into 8 bytes, most significant first. For key
            // 0x0102030405060708, bytes become 01, 02, ..., 08, because shifting left by 8*i and
            // then unsigned right by 56 isolates byte i counted from the top.
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int i = 0; i < rounds; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 11, 69);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 11, 65);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 11, 67);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 11, 67);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 11, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 11, 70);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 11, 66);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 11, 65);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 11, 65);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 11, 70);
                        encodedStrings[9] = StringDecoder7.D("", (byte) 11, 68);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 11, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 11, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 11, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Decrypts and caches the string table entry; named "a" because bootstrap looks it up by that name
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is XORed with two fixed masks; the result supplies the DES key bytes.
        long keyBits = key ^ 0x6aL ^ 0x27ba5688b09863b5L;
        // Only the first request for an index decrypts. Later calls return the cached string
        // without using the key, so a different key for an already cached index has no effect.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 114, 65));
            }
            byte[] bytes = new byte[8];
            // Same big-endian byte split as in initStrings: with keyBits 0x0102030405060708 the
            // bytes are 01 through 08.
            bytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (keyBits << (i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it with the zero IV and interprets the
            // plaintext as UTF-8. Cipher and padding failures propagate as the checked exceptions
            // this method declares.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    public static ProtocolVersion current() {
        return currentVersion;
    }

    private static ProtocolVersion of(int a, int b, int c) {
        return new ProtocolVersion(a, b, c);
    }

    /**
     * Compares lexicographically: x decides first, then y, and only when both are equal does z
     * decide. Each exit returns its own stored flag instead of a literal, and the z comparison
     * uses only the flag's lowest bit.
     */
    public boolean isAfter(ProtocolVersion other) {
        if (x > other.x) {
            return afterMajorGreater != 0;
        }
        if (x < other.x) {
            return afterMajorLess != 0;
        }
        if (y > other.y) {
            return afterMinorGreater != 0;
        }
        if (y < other.y) {
            return afterMinorLess != 0;
        }
        return (z > other.z) ? (afterPatchGreater & 1) != 0 : (afterPatchOther & 1) != 0;
    }

    /**
     * Chooses between two stored flags depending on isAfter, so its result depends on those flags
     * and not on negating isAfter directly.
     */
    public boolean isNotAfter(ProtocolVersion other) {
        return !isAfter(other) ? (notAfterYes & 1) != 0 : (notAfterNo & 1) != 0;
    }

    /**
     * Mirror of isAfter: x, then y, then z, each exit returning a stored flag. The z branches test
     * only the lowest bit.
     */
    public boolean isBefore(ProtocolVersion other) {
        if (x < other.x) {
            return beforeMajorLess != 0;
        }
        if (x > other.x) {
            return beforeMajorGreater != 0;
        }
        if (y < other.y) {
            return beforeMinorLess != 0;
        }
        if (y > other.y) {
            return beforeMinorGreater != 0;
        }
        if (z < other.z) {
            return (beforePatchLess & 1) != 0;
        }
        return (beforePatchOther & 1) != 0;
    }

    /**
     * Selects notBeforeYes or notBeforeNo by the result of isBefore, reading only their lowest
     * bit.
     */
    public boolean isNotBefore(ProtocolVersion protocolVersion) {
        return !isBefore(protocolVersion) ? (notBeforeYes & 1) != 0 : (notBeforeNo & 1) != 0;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    /**
     * Builds the text as prefix, x, separator, y, separator, z, suffix. Each of the four text
     * pieces comes through its own call-site cell (8 to 11), so the first call links all four.
     */
    @Override
    public String toString() {
        return toStringPrefix(toStringPrefixIndex, toStringPrefixKeyA ^ toStringPrefixKeyB) + getX()
                + toStringMinorSeparator(toStringMinorIndex, toStringMinorKeyA ^ toStringMinorKeyB) + getY()
                + toStringPatchSeparator(toStringPatchIndex & toStringPatchMask, toStringPatchKey) + getZ()
                + toStringSuffix(toStringSuffixIndex, toStringSuffixKey);
    }

    /**
     * Checks identity, type and canEqual before comparing x, y and z in that order; every exit
     * returns its own stored flag.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return equalsSame != 0;
        }
        if (!(o instanceof ProtocolVersion)) {
            return equalsOtherType != 0;
        }
        final ProtocolVersion other = (ProtocolVersion) o;
        // Asking the other object's canEqual lets a subclass refuse equality with this type, which
        // keeps equals symmetric when one side overrides canEqual.
        if (!other.canEqual((Object) this)) {
            return equalsNotComparable != 0;
        }
        if (getX() != other.getX()) {
            return equalsMajorDiffers != 0;
        }
        if (getY() != other.getY()) {
            return equalsMinorDiffers != 0;
        }
        if (getZ() != other.getZ()) {
            return equalsPatchDiffers != 0;
        }
        return equalsMatch != 0;
    }

    protected boolean canEqual(Object other) {
        return other instanceof ProtocolVersion;
    }

    /**
     * Folds x, y and z in order into the seed using three multipliers; overflow wraps silently as
     * int arithmetic. Because only x, y and z are read, equal versions always yield equal hashes.
     */
    @Override
    public int hashCode() {
        int prime = hashPrime;
        return ((hashStart * hashMajorFactor + getX()) * hashMinorFactor + getY()) * hashPatchFactor + getZ();
    }

    /**
     * The unchecked cast to the inferred T, which resolves to RuntimeException at call sites, lets
     * checked exceptions escape without being declared. The return type lets callers write "throw
     * rethrow(t)" so the compiler treats the path as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0. On first use it links a call site through bootstrapHandle with the (int, long)
     * String type; a LinkageError is stored in the cell instead and rethrown on every later call.
     * invokeExact needs the exact int, long arguments and the String cast, or it throws
     * WrongMethodTypeException.
     */
    private static String versionPrefix(int index, long key) {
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

    /**
     * Caches the bootstrap method handle in cell 1. A ReflectiveOperationException is turned into
     * the matching LinkageError by Linkage.failure and stored, so the lookup is attempted once and
     * its failure is replayed on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                                .findStatic(ProtocolVersion.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Lookup, String, MethodType returning Object, the shape of bootstrap, which is the standard
     * call-site bootstrap signature.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * String from (int, long); Linkage.site rejects any call site whose target type differs, and
     * invokeExact in the helpers relies on this exact shape.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same link-once-then-invoke pattern as versionPrefix, using cell 2 for the text of the
     * missing-prefix error.
     */
    private static String missingPrefixMessage(int index, long key) {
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

    /**
     * Cell 3; fetches the marker that ends the version text.
     */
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

    /**
     * Cell 4; fetches the separator, which String.split then uses as a regular expression.
     */
    private static String versionSeparator(int index, long key) {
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

    /**
     * Cell 5; fetches the leading text of the too-few-parts error.
     */
    private static String tooFewPartsMessage(int index, long key) {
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

    /**
     * Cell 6; fetches the text placed before the part count in that error.
     */
    private static String partsFoundMessage(int index, long key) {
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

    /**
     * Cell 7; fetches the text of the number-parse error.
     */
    private static String parseFailureMessage(int index, long key) {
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

    /**
     * Cell 8; fetches the text that opens toString.
     */
    private static String toStringPrefix(int index, long key) {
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

    /**
     * Cell 9; fetches the text placed between x and y in toString.
     */
    private static String toStringMinorSeparator(int index, long key) {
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

    /**
     * Cell 10; fetches the text between y and z. Its index is masked with toStringPatchMask before
     * the call.
     */
    private static String toStringPatchSeparator(int index, long key) {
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

    /**
     * Cell 11; fetches the text that closes toString.
     */
    private static String toStringSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError from trying to link it, one per cell, so
     * each link attempt's outcome is kept and replayed.
     */
    private static final class Linkage {
        /**
         * Twelve slots, one per linking helper (0 and 2 to 11) plus the bootstrap handle in 1; a
         * new helper needs its own index within this size.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first writer for a cell wins; a thread that loses the race discards its own
         * result and gets the one already stored, so all callers share a single outcome per cell.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows a stored linkage failure on every call instead of retrying.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap and verifies it produced a CallSite whose target type equals the
         * requested type in arguments[2]. Errors pass through unchanged and any other Throwable is
         * wrapped in BootstrapMethodError.
         */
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

        /**
         * Requires a bootstrap with at least two parameters, the first a Lookup. It passes the
         * bootstrap's result through an identity handle for the class in arguments[2], which
         * checks the result against that class. Errors propagate as they are; other failures
         * become BootstrapMethodError.
         */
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

        /**
         * Maps a reflective failure to the LinkageError a direct call would raise. A LinkageError
         * cause is returned as is; otherwise IllegalAccess, NoSuchMethod and NoSuchField map to
         * their Error counterparts, and anything else becomes IncompatibleClassChangeError.
         */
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
            // The cause is the underlying cause when there is one, otherwise the reflective
            // exception itself; initCause is safe here because the error was just created.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by the helpers so any Throwable from
         * invokeExact propagates unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
