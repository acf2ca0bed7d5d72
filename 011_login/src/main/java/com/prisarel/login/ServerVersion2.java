/*
 * Parses the running server's version from Bukkit.getVersion() once, during class initialization,
 * into major, minor and patch integers, exposes it through getCurrentVersion, and offers fixed
 * reference versions plus ordering and equality helpers. Every piece of text the class uses (the
 * search marker, split patterns, error messages and the toString separators) is produced at run
 * time by the decodeStringN methods. Each of those fetches a lazily linked call site from the
 * nested cell class by id and invokes its target with an index and a key. The bootstrap method
 * turns that into a call of the static method a, which decrypts one entry of encodedStrings and
 * caches it in decodedStrings. Comparisons and equals return booleans read from int flag fields
 * that the static initializer assigns, so those fields must be set before any version is built or
 * compared.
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

import lombok.Getter;

import org.bukkit.Bukkit;

/**
 * Server version (major.minor.patch) parsed from {@link Bukkit#getVersion()}, with comparison helpers.
 */
public class ServerVersion2 {

    // Obfuscated constants, computed in the static initializer; result flags are 0 or 1.
    private static long numberSplitKey;
    private static int equalsMatch;
    private static long missingMarkerMask;
    private static int v1_11Minor;
    private static int equalsMinorDiffers;
    private static int v26Major;
    private static int higherMajorLess;
    private static long toStringSecondKey;
    private static int equalsWrongType;
    private static long endKey;
    private static int higherMinorLess;
    /**
     * Assigned at its declaration rather than in the static block; textual order still runs it
     * before that block.
     */
    private static int atLeastWhenNotLower = Integer.reverse(Integer.MIN_VALUE);
    private static int v1_19Major;
    private static int lowerPatchNotLess;
    private static int v1_21_7Minor;
    private static int v1_15Minor;
    /**
     * Reference versions, each built once by of() in the static initializer from its matching
     * major, minor and patch fields; callers compare getCurrentVersion() against these.
     */
    public static final ServerVersion2 V1_18;
    public static final ServerVersion2 V1_13;
    private static int equalsPatchDiffers;
    private static int decodedStringCount;
    private static int v1_9Patch;
    private static int v1_8Major;
    private static long markerKey;
    private static int v1_18Major;
    private static int v1_11Patch;
    private static int patchPartsMin;
    private static int v1_16Patch;
    private static int v1_20_6Minor;
    private static int minorPart;
    private static int v1_19_4Major;
    private static int v1_14Major;
    private static int minNumberParts;
    private static int higherMinorGreater;
    private static long innerSplitKey;
    public static final ServerVersion2 V1_17;
    private static int lowerMajorGreater;
    private static int lowerPatchLess;
    private static int v1_13Minor;
    private static int v1_20_6Major;
    private static int v1_19_3Minor;
    private static int lowerMajorLess;
    private static int v1_10Patch;
    private static int majorPart;
    private static long badNumberKey;
    private static int partCountIndex;
    private static int v1_12Patch;
    private static int v1_17Patch;
    private static int v1_19_3Patch;
    private static int v1_19_4Patch;
    private static int v1_13Major;
    private static int hashPrime;
    private static int v1_8Patch;
    public static final ServerVersion2 V1_19;
    private static long tooFewPartsKey;
    /**
     * Base64 ciphertexts filled by initEncodedStrings; the index passed to a selects which entry
     * is decrypted.
     */
    private static String[] encodedStrings;
    private static int v1_16Major;
    private static int innerSplitIndex;
    private static int v1_12Minor;
    private static int v1_11Major;
    private static int v1_20Minor;
    private static int v1_20_2Major;
    private static int lowerMinorGreater;
    private static int hashMajorFactor;
    private static int badNumberMask;
    private static int v1_17Major;
    private static int v1_20Patch;
    public static final ServerVersion2 V1_21_7;
    private static int markerNotFound;
    private static int v1_8Minor;
    private static int endNotFound;
    private static int v1_19Patch;
    private static int v1_12Major;
    private static int v1_10Minor;
    private static int v1_20_2Patch;
    private static int defaultPatch;
    public static final ServerVersion2 V26;
    private static int missingMarkerIndex;
    private static int v1_21_7Major;
    private static int v1_18Minor;
    private static int v26Minor;
    public static final ServerVersion2 V1_20;
    private static int v1_10Major;
    private static int hashPatchFactor;
    private static int v1_9Minor;
    private static int encodedStringCount;
    private static int atMostWhenHigher;
    private static long tooFewPartsMask;
    private static int v26Patch;
    private static int hashStart;
    private static int equalsMajorDiffers;
    private static int v1_20_2Minor;
    private static int v1_19Minor;
    public static final ServerVersion2 V1_10;
    private static int higherMajorGreater;
    private static int v1_21_7Patch;
    private static int higherPatchGreater;
    private static int atLeastWhenLower = Integer.reverse(0);
    public static final ServerVersion2 V1_12;
    private static long stringKeySeed;
    private static int badNumberIndex;
    private static int numberSplitMask;
    private static int v1_14Minor;
    private static int markerIndex;
    private static int v1_13Patch;
    private static int v1_14Patch;
    public static final ServerVersion2 V1_11;
    private static int toStringSecondIndex;
    private static long missingMarkerKey;
    private static int partCountMask;
    private static int hashMinorFactor;
    private static int endIndex;
    public static final ServerVersion2 V1_20_6;
    private static int v1_16Minor;
    private static int v1_20Major;
    private static int innerPartIndex;
    private static int equalsCannotEqual;
    public static final ServerVersion2 V1_14;
    public static final ServerVersion2 V1_9;
    private static int v1_17Minor;
    private static long toStringFirstKey;
    private static int numberSplitIndex;
    private static int tooFewPartsIndex;
    public static final ServerVersion2 V1_8;
    private static int patchPart;
    public static final ServerVersion2 V1_19_4;
    private static int v1_20_6Patch;
    public static final ServerVersion2 V1_15;
    private static int equalsSame;
    private static int innerPartsMin;
    private static int lowerMinorLess;
    private static int v1_15Major;
    private static int higherPatchNotGreater;
    private static int toStringFirstIndex;
    private static long innerSplitMask;
    /**
     * Assigned last in the static initializer, only after the version string has been split and
     * parsed; if parsing throws, class initialization fails and this is never set.
     */
    private static final ServerVersion2 currentVersion;
    /**
     * Cache of plaintexts, parallel to encodedStrings; a null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decodedStrings;
    public static final ServerVersion2 V1_19_3;
    private static int v1_19_3Major;
    public static final ServerVersion2 V1_20_2;
    private static int v1_18Patch;
    private static int v1_15Patch;
    private static int v1_19_4Minor;
    private static int endIndexMask;
    private static int atMostWhenNotHigher;
    public static final ServerVersion2 V1_16;
    private static int v1_9Major;
    private static long partCountKey;

    static {
        // Each value here is a bit rotation (x >>> n | x << -n, where ~n + 1 equals -n and the
        // shift distance is taken mod 32) or an Integer.reverse/Long.reverse of a literal, and &
        // ~0 leaves the value unchanged. All of these must be assigned before the of() calls and
        // the parsing below, which read them.
        higherMajorGreater = 33554432 >>> 153 | 33554432 << ~153 + 1;
        higherMajorLess = Integer.reverse(0);
        higherMinorGreater = Integer.reverse(Integer.MIN_VALUE);
        higherMinorLess = 0 >>> 138 | 0 << -138;
        higherPatchGreater = Integer.reverse(Integer.MIN_VALUE);
        higherPatchNotGreater = 0 >>> 113 | 0 << ~113 + 1;
        atMostWhenNotHigher = 4194304 >>> 150 | 4194304 << ~150 + 1;
        atMostWhenHigher = Integer.reverse(0);
        lowerMajorLess = (2048 >>> 235 | 2048 << -235) & ~0;
        lowerMajorGreater = 0 >>> 23 | 0 << -23;
        lowerMinorLess = Integer.reverse(Integer.MIN_VALUE);
        lowerMinorGreater = (0 >>> 71 | 0 << ~71 + 1) & ~0;
        lowerPatchLess = Integer.reverse(Integer.MIN_VALUE);
        lowerPatchNotLess = (0 >>> 181 | 0 << -181) & ~0;
        toStringFirstIndex = (0 >>> 246 | 0 << -246) & ~0;
        // Long keys are paired with the int index beside them; each pair is passed together to one
        // decodeStringN call.
        toStringFirstKey = Long.reverse(7429096319470402907L);
        toStringSecondIndex = 1024 >>> 10 | 1024 << -10;
        toStringSecondKey = Long.reverse(7429096319470402907L);
        equalsSame = (131072 >>> 113 | 131072 << -113) & ~0;
        equalsWrongType = (0 >>> 252 | 0 << -252) & ~0;
        equalsCannotEqual = Integer.reverse(0);
        equalsMajorDiffers = Integer.reverse(0);
        equalsMinorDiffers = Integer.reverse(0);
        equalsPatchDiffers = Integer.reverse(0);
        equalsMatch = 33554432 >>> 185 | 33554432 << ~185 + 1;
        hashPrime = Integer.reverse(-603979776);
        hashStart = (536870912 >>> 125 | 536870912 << -125) & ~0;
        hashMajorFactor = Integer.reverse(-603979776);
        hashMinorFactor = Integer.reverse(-603979776);
        hashPatchFactor = (-671088639 >>> 123 | -671088639 << ~123 + 1) & ~0;
        // These two counts size decodedStrings and encodedStrings below, so every index later
        // handed to a must fall inside them.
        decodedStringCount = -2147483646 >>> 94 | -2147483646 << ~94 + 1;
        encodedStringCount = Integer.reverse(1342177280);
        v26Major = 26 >>> 64 | 26 << -64;
        v26Minor = Integer.reverse(0);
        v26Patch = (0 >>> 141 | 0 << -141) & ~0;
        v1_21_7Major = Integer.reverse(Integer.MIN_VALUE);
        v1_21_7Minor = 352321536 >>> 56 | 352321536 << -56;
        v1_21_7Patch = Integer.reverse(-536870912);
        v1_20_6Major = (512 >>> 169 | 512 << -169) & ~0;
        v1_20_6Minor = (163840 >>> 141 | 163840 << ~141 + 1) & ~0;
        v1_20_6Patch = (49152 >>> 141 | 49152 << -141) & ~0;
        v1_20_2Major = (65536 >>> 208 | 65536 << ~208 + 1) & ~0;
        v1_20_2Minor = (1310720 >>> 112 | 1310720 << -112) & ~0;
        v1_20_2Patch = Integer.reverse(1073741824);
        v1_20Major = (1024 >>> 170 | 1024 << ~170 + 1) & ~0;
        v1_20Minor = (20480 >>> 202 | 20480 << ~202 + 1) & ~0;
        v1_20Patch = (0 >>> 28 | 0 << ~28 + 1) & ~0;
        v1_19_4Major = Integer.reverse(Integer.MIN_VALUE);
        v1_19_4Minor = Integer.reverse(-939524096);
        v1_19_4Patch = Integer.reverse(536870912);
        v1_19_3Major = Integer.reverse(Integer.MIN_VALUE);
        v1_19_3Minor = Integer.reverse(-939524096);
        v1_19_3Patch = (196608 >>> 240 | 196608 << ~240 + 1) & ~0;
        v1_19Major = 32768 >>> 239 | 32768 << -239;
        v1_19Minor = Integer.reverse(-939524096);
        v1_19Patch = (0 >>> 99 | 0 << -99) & ~0;
        v1_18Major = 268435456 >>> 252 | 268435456 << ~252 + 1;
        v1_18Minor = -1879048192 >>> 187 | -1879048192 << ~187 + 1;
        v1_18Patch = Integer.reverse(0);
        v1_17Major = Integer.reverse(Integer.MIN_VALUE);
        v1_17Minor = Integer.reverse(-2013265920);
        v1_17Patch = Integer.reverse(0);
        v1_16Major = (8192 >>> 109 | 8192 << -109) & ~0;
        v1_16Minor = 64 >>> 2 | 64 << ~2 + 1;
        v1_16Patch = 0 >>> 18 | 0 << -18;
        v1_15Major = (4 >>> 130 | 4 << -130) & ~0;
        v1_15Minor = 60 >>> 2 | 60 << -2;
        v1_15Patch = Integer.reverse(0);
        v1_14Major = Integer.reverse(Integer.MIN_VALUE);
        v1_14Minor = Integer.reverse(1879048192);
        v1_14Patch = Integer.reverse(0);
        v1_13Major = (16777216 >>> 216 | 16777216 << ~216 + 1) & ~0;
        v1_13Minor = 832 >>> 6 | 832 << ~6 + 1;
        v1_13Patch = Integer.reverse(0);
        v1_12Major = Integer.reverse(Integer.MIN_VALUE);
        v1_12Minor = Integer.reverse(805306368);
        v1_12Patch = (0 >>> 128 | 0 << ~128 + 1) & ~0;
        v1_11Major = 262144 >>> 82 | 262144 << ~82 + 1;
        v1_11Minor = (1441792 >>> 177 | 1441792 << -177) & ~0;
        v1_11Patch = Integer.reverse(0);
        v1_10Major = Integer.reverse(Integer.MIN_VALUE);
        v1_10Minor = 10240 >>> 202 | 10240 << -202;
        v1_10Patch = Integer.reverse(0);
        v1_9Major = (512 >>> 137 | 512 << -137) & ~0;
        v1_9Minor = (37748736 >>> 182 | 37748736 << -182) & ~0;
        v1_9Patch = Integer.reverse(0);
        v1_8Major = (4194304 >>> 86 | 4194304 << ~86 + 1) & ~0;
        v1_8Minor = 268435456 >>> 89 | 268435456 << -89;
        v1_8Patch = Integer.reverse(0);
        // Constants for the parsing steps at the end of this block: marker lookup, end delimiter,
        // inner split, number split, part positions and error messages.
        markerIndex = Integer.reverse(1073741824);
        markerKey = Long.reverse(7429096319470402907L);
        markerNotFound = (-1 >>> 142 | -1 << ~142 + 1) & ~0;
        missingMarkerIndex = 12288 >>> 236 | 12288 << ~236 + 1;
        missingMarkerKey = Long.reverse(8870248200228961627L);
        missingMarkerMask = Long.reverse(2017612633061982208L);
        endIndex = Integer.reverse(536870912);
        endIndexMask = Integer.reverse(-1);
        endKey = Long.reverse(7429096319470402907L);
        endNotFound = (-1 >>> 91 | -1 << ~91 + 1) & ~0;
        innerSplitIndex = 1342177280 >>> 28 | 1342177280 << -28;
        innerSplitKey = Long.reverse(8870248200228961627L);
        innerSplitMask = Long.reverse(2017612633061982208L);
        innerPartsMin = Integer.reverse(Integer.MIN_VALUE);
        innerPartIndex = Integer.reverse(0);
        numberSplitIndex = (3 >>> 159 | 3 << ~159 + 1) & ~0;
        numberSplitMask = Integer.reverse(-1);
        numberSplitKey = Long.reverse(7429096319470402907L);
        minNumberParts = Integer.reverse(1073741824);
        tooFewPartsIndex = (917504 >>> 209 | 917504 << -209) & ~0;
        tooFewPartsKey = Long.reverse(8870248200228961627L);
        tooFewPartsMask = Long.reverse(2017612633061982208L);
        partCountIndex = Integer.reverse(268435456);
        partCountMask = (-1 >>> 52 | -1 << -52) & ~0;
        partCountKey = Long.reverse(7429096319470402907L);
        majorPart = 0 >>> 225 | 0 << -225;
        minorPart = Integer.reverse(Integer.MIN_VALUE);
        patchPartsMin = Integer.reverse(-1073741824);
        patchPart = 2 >>> 192 | 2 << ~192 + 1;
        defaultPatch = (0 >>> 207 | 0 << ~207 + 1) & ~0;
        badNumberIndex = Integer.reverse(-1879048192);
        badNumberMask = -1 >>> 249 | -1 << -249;
        badNumberKey = Long.reverse(7429096319470402907L);
        // Both arrays must exist before initEncodedStrings writes encodedStrings and before any
        // decodeString call, because a reads one array and fills the other.
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        // Must run before the first decodeString0 call below; otherwise a would decrypt from an
        // empty encodedStrings slot.
        initEncodedStrings();
        // The reference versions are built before the current version is parsed, so they are
        // available even though parsing may still throw later in this block.
        V26 = of(v26Major, v26Minor, v26Patch);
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
        // Parsing narrows the Bukkit version text in stages: find a marker, cut at an end
        // delimiter, optionally keep one piece of an inner split, then split into numeric parts.
        String version = Bukkit.getVersion();
        String searching = decodeString0(markerIndex, markerKey);
        // index is the start of the marker inside the full string; everything before it is
        // discarded at the substring step.
        int index = version.indexOf(searching);
        // indexOf returns -1 when the marker is absent; in that case the exception message carries
        // the whole version string for diagnosis.
        if (index == markerNotFound) {
            throw new IllegalArgumentException(decodeString1(missingMarkerIndex, missingMarkerKey ^ missingMarkerMask) + version);
        }
        // trimmed still begins with the marker text itself at this point.
        String trimmed = version.substring(index);
        int endAt = trimmed.indexOf(decodeString2(endIndex & endIndexMask, endKey));
        if (endAt != endNotFound) {
            // endAt was found inside trimmed, so it indexes trimmed directly; starting at
            // searching.length() drops the marker, leaving only the text between marker and
            // delimiter.
            trimmed = trimmed.substring(searching.length(), endAt);
            // When the end delimiter is missing, this whole block is skipped and trimmed keeps the
            // marker prefix into the number split below.
            String[] parts = trimmed.split(decodeString3(innerSplitIndex, innerSplitKey ^ innerSplitMask));
            // Only when the inner split yields more than innerPartsMin pieces is trimmed replaced
            // by the piece at innerPartIndex; otherwise it stays unsplit.
            if (parts.length > innerPartsMin) {
                trimmed = parts[innerPartIndex];
            }
        }
        // String.split treats the decoded separator as a regular expression, so a separator with
        // regex metacharacters would need escaping in its plaintext.
        String[] parts = trimmed.split(decodeString4(numberSplitIndex & numberSplitMask, numberSplitKey));
        // Too few parts aborts class initialization; the message reports the raw version string
        // followed by the actual part count.
        if (parts.length < minNumberParts) {
            throw new IllegalArgumentException(decodeString5(tooFewPartsIndex, tooFewPartsKey ^ tooFewPartsMask) + version
                    + decodeString6(partCountIndex & partCountMask, partCountKey) + parts.length);
        }
        int major;
        int minor;
        int patch;
        try {
            major = Integer.parseInt(parts[majorPart]);
            minor = Integer.parseInt(parts[minorPart]);
            // The patch is parsed only when at least patchPartsMin parts exist; a two-number
            // version takes defaultPatch instead.
            patch = parts.length >= patchPartsMin ? Integer.parseInt(parts[patchPart]) : defaultPatch;
        } catch (NumberFormatException e) {
            throw new RuntimeException(decodeString7(badNumberIndex & badNumberMask, badNumberKey) + version);
        }
        // A throw anywhere above leaves the class unusable: the first use reports
        // ExceptionInInitializerError and later uses NoClassDefFoundError.
        currentVersion = new ServerVersion2(major, minor, patch);
    }

    /**
     * Lombok generates getMajor, getMinor and getPatch from these, and equals and hashCode read
     * through those getters.
     */
    @Getter private final int major;
    @Getter private final int minor;
    @Getter private final int patch;

    /**
     * invokeExact needs the call site's target to have exactly the type (int, long) String, which
     * link checks when call site 0 is created; any Throwable is rethrown unchanged through pass.
     */
    private static String decodeString0(final int index, final long key) {
        try {
            return (String) callSite(0).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ServerVersion2__CallSiteBootstrap.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the resolved bootstrap handle rather than a string call site; once a handle or
     * a failure is stored it is reused on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        final AtomicReferenceArray<ServerVersion2__CallSiteBootstrap> cells = ServerVersion2__CallSiteBootstrap.cells;
        ServerVersion2__CallSiteBootstrap cell = cells.get(1);
        // Two threads may both reach here; createCallSite keeps only the first stored cell, so
        // both return the same handle or the same failure.
        if (cell == null) {
            try {
                cell = ServerVersion2__CallSiteBootstrap.createCallSite(1, MethodHandles.lookup()
                        .findStatic(ServerVersion2.class, "", bootstrapType()), null);
            } catch (final ReflectiveOperationException reflectiveFailure) {
                // Reflective lookup errors are converted to a LinkageError and cached, so every
                // later call rethrows the same error instead of retrying.
                cell = ServerVersion2__CallSiteBootstrap.createCallSite(1, null, ServerVersion2__CallSiteBootstrap.fromReflectiveFailure(reflectiveFailure));
            } catch (final LinkageError linkageFailure) {
                cell = ServerVersion2__CallSiteBootstrap.createCallSite(1, null, linkageFailure);
            }
        }
        return (MethodHandle) cell.bootstrapMethod();
    }

    /**
     * Classic invokedynamic bootstrap shape: a Lookup, a name and a MethodType, returning an
     * Object; it matches the signature of the bootstrap method below.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Target type every string call site must have; link rejects a call site whose target type
     * differs from this.
     */
    private static MethodType stringCallType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Lazily links and caches one call site per id; ids 0 and 2 to 10 serve decodeString0 to
     * decodeString9, while id 1 is kept for the bootstrap handle.
     */
    private static CallSite callSite(final int id) {
        final AtomicReferenceArray<ServerVersion2__CallSiteBootstrap> cells = ServerVersion2__CallSiteBootstrap.cells;
        ServerVersion2__CallSiteBootstrap cell = cells.get(id);
        if (cell == null) {
            try {
                // bootstrapHandle may itself throw a cached LinkageError; that error, like any
                // BootstrapMethodError from link, is caught below and stored for this id as well.
                cell = ServerVersion2__CallSiteBootstrap.createCallSite(id, ServerVersion2__CallSiteBootstrap.link(bootstrapHandle(),
                        MethodHandles.lookup(), "", stringCallType()), null);
            } catch (final LinkageError linkageFailure) {
                cell = ServerVersion2__CallSiteBootstrap.createCallSite(id, null, linkageFailure);
            }
        }
        return (CallSite) cell.bootstrapMethod();
    }

    /**
     * Same pattern as decodeString0, using call site 2; it builds the missing-marker message
     * prefix.
     */
    private static String decodeString1(final int index, final long key) {
        try {
            return (String) callSite(2).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ServerVersion2__CallSiteBootstrap.pass(thrown);
        }
    }

    /**
     * Uses call site 3; the result is the end delimiter searched for after the marker.
     */
    private static String decodeString2(final int index, final long key) {
        try {
            return (String) callSite(3).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ServerVersion2__CallSiteBootstrap.pass(thrown);
        }
    }

    /**
     * Uses call site 4; the result is the regex for the inner split.
     */
    private static String decodeString3(final int index, final long key) {
        try {
            return (String) callSite(4).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ServerVersion2__CallSiteBootstrap.pass(thrown);
        }
    }

    /**
     * Uses call site 5; the result is the regex that separates major, minor and patch.
     */
    private static String decodeString4(final int index, final long key) {
        try {
            return (String) callSite(5).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ServerVersion2__CallSiteBootstrap.pass(thrown);
        }
    }

    /**
     * Uses call site 6; the result is the start of the too-few-parts message.
     */
    private static String decodeString5(final int index, final long key) {
        try {
            return (String) callSite(6).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ServerVersion2__CallSiteBootstrap.pass(thrown);
        }
    }

    /**
     * Uses call site 7; the result is the text placed before the part count in that message.
     */
    private static String decodeString6(final int index, final long key) {
        try {
            return (String) callSite(7).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ServerVersion2__CallSiteBootstrap.pass(thrown);
        }
    }

    /**
     * Uses call site 8; the result is the start of the bad-number message.
     */
    private static String decodeString7(final int index, final long key) {
        try {
            return (String) callSite(8).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ServerVersion2__CallSiteBootstrap.pass(thrown);
        }
    }

    /**
     * Uses call site 9; the result is the separator placed between major and minor in toString.
     */
    private static String decodeString8(final int index, final long key) {
        try {
            return (String) callSite(9).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ServerVersion2__CallSiteBootstrap.pass(thrown);
        }
    }

    /**
     * Uses call site 10; the result is the separator placed between minor and patch in toString.
     */
    private static String decodeString9(final int index, final long key) {
        try {
            return (String) callSite(10).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ServerVersion2__CallSiteBootstrap.pass(thrown);
        }
    }

    /**
     * Write-once holder per id: either a resolved object (a MethodHandle or a CallSite) or the
     * LinkageError that resolving it produced, never consulted until bootstrapMethod is called.
     */
    private static final class ServerVersion2__CallSiteBootstrap {

        /**
         * Eleven slots, matching ids 0 to 10; an id outside that range makes get or compareAndSet
         * throw IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<ServerVersion2__CallSiteBootstrap> cells = new AtomicReferenceArray<>(11);

        final Object bootstrapMethod;

        final LinkageError linkageFailure;

        ServerVersion2__CallSiteBootstrap(final Object bootstrapMethod, final LinkageError linkageFailure) {
            this.bootstrapMethod = bootstrapMethod;
            this.linkageFailure = linkageFailure;
        }

        /**
         * A cause that is already a LinkageError is returned as is; otherwise the exception type
         * picks the matching Error subclass, with IncompatibleClassChangeError for any other
         * reflective exception.
         */
        static LinkageError fromReflectiveFailure(final ReflectiveOperationException reflectiveFailure) {
            if (reflectiveFailure.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveFailure.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(reflectiveFailure.getMessage());
            if (reflectiveFailure instanceof IllegalAccessException) { failure = new IllegalAccessError(reflectiveFailure.getMessage()); }
            if (reflectiveFailure instanceof NoSuchMethodException) { failure = new NoSuchMethodError(reflectiveFailure.getMessage()); }
            if (reflectiveFailure instanceof NoSuchFieldException) { failure = new NoSuchFieldError(reflectiveFailure.getMessage()); }
            // The new error's cause is the original cause when there is one, else the reflective
            // exception itself, so the chain is preserved either way.
            failure.initCause(reflectiveFailure.getCause() == null ? reflectiveFailure : reflectiveFailure.getCause());
            return failure;
        }

        /**
         * compareAndSet stores only into an empty slot; reading the slot back returns the winner,
         * which may be another thread's cell rather than the one built here.
         */
        static ServerVersion2__CallSiteBootstrap createCallSite(final int id, final Object bootstrapMethod, final LinkageError linkageFailure) {
            final ServerVersion2__CallSiteBootstrap cell = new ServerVersion2__CallSiteBootstrap(bootstrapMethod, linkageFailure);
            cells.compareAndSet(id, null, cell);
            return cells.get(id);
        }

        /**
         * Checks that the handle takes at least two parameters with a Lookup first, invokes it,
         * then passes the result through an identity handle of the class in parameters[2], so a
         * result of another type fails there.
         */
        static Object constant(final MethodHandle bootstrap, final Object... parameters) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                final MethodHandle unwrapper = MethodHandles.identity((Class<?>) parameters[2]);
                return unwrapper.invoke(bootstrap.invokeWithArguments(parameters));
            } catch (final Error error) {
                throw error;
            } catch (final Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * parameters[2] is the requested MethodType; the bootstrap result must be a CallSite whose
         * target type equals it exactly, or linking fails.
         */
        static Object link(final MethodHandle bootstrap, final Object... parameters) {
            try {
                final Object callSite = bootstrap.invokeWithArguments(parameters);
                if (!(callSite instanceof CallSite)) { throw new ClassCastException(); }
                if (!((CallSite) callSite).getTarget().type().equals(parameters[2])) { throw new WrongMethodTypeException(); }
                return callSite;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Rethrows the stored failure on every call, so a failed link keeps failing the same way.
         */
        Object bootstrapMethod() {
            if (linkageFailure != null) {
                throw linkageFailure;
            }
            return bootstrapMethod;
        }

        /**
         * Throws any Throwable without a checked declaration, because T is inferred as an
         * unchecked type at the call site; the RuntimeException return type lets callers write
         * throw pass(t), and it never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }

    }

    // Resolved by name ("a") from bootstrap(); decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key only matters on the first call for an index; once decodedStrings holds a value,
        // that value is returned whatever key is passed.
        long mixedKey = key ^ 0x38L ^ 0x8127F32E7A038840L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory is replaced by a
                // RuntimeException, so the original exception is not propagated.
                throw new RuntimeException(StringDecoder7.D("", (byte) 108, 68));
            }
            // Big-endian unpacking: byte i is bits 63-8i down to 56-8i of mixedKey, so mixedKey
            // 0x0102030405060708 yields bytes 01, 02 up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) ((mixedKey >>> 56) & 0xFF);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) ((mixedKey << (8 * i) >>> 56) & 0xFF);
            }
            // The DES key comes from the eight bytes above and the IV is an eight-byte zero array.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The plaintext is read as UTF-8 from the decrypted bytes and cached at the same index
            // it came from.
            decodedStrings[index] =
                    new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Fills encodedStrings during class initialization; any failure is rethrown unchecked, which
     * aborts initialization of the whole class.
     */
    private static void initEncodedStrings() {
        try {
            stringKeySeed = -2684272733393610530L;
            // The key bytes are derived the same big-endian way as in a, from the seed XORed with
            // the shared mask constant.
            long key = stringKeySeed ^ 0x8127F32E7A038840L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) ((key >>> 56) & 0xFF);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) ((key << (8 * i) >>> 56) & 0xFF);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // The switch on i decides which set of values is written into encodedStrings slots 0
            // to 9.
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 68, 65);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 68, 67);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 68, 70);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 68, 66);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 68, 65);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 68, 69);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 68, 68);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 68, 69);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 68, 69);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 68, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 68, 68);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 68, 67);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 68, 70);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 68, 68);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 68, 70);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 68, 68);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 68, 70);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 68, 68);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 68, 65);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 68, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 68, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 68, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns the single instance parsed during class initialization; every call returns that same
     * object.
     */
    public static ServerVersion2 getCurrentVersion() {
        return currentVersion;
    }

    /**
     * Same unchecked rethrow as pass, used by initEncodedStrings so a checked cipher exception can
     * leave the static initializer.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Finds a static method of this class by a name built from a one-byte array and a type from a
     * decoded descriptor, adapts it with asType to the requested type and wraps it in a
     * MutableCallSite.
     */
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ServerVersion2.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 88, 69), ServerVersion2.class.getClassLoader()))
                    .asType(type));
        } catch (Exception bootstrapException) {
            // The failure message includes the requested name and type, with the lookup exception
            // kept as its cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 88, 68) + name
                    + StringDecoder7.B("", (byte) 88, 66) + type.toString(), bootstrapException);
        }
    }

    /**
     * Private, so instances come only from of() and from the static initializer.
     */
    private ServerVersion2(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    /**
     * Defined as the negation of isLowerThan; only bit 0 of the chosen flag decides the result, so
     * equal versions take the not-lower branch.
     */
    public boolean isAtLeast(ServerVersion2 other) {
        return !isLowerThan(other) ? (atLeastWhenNotLower & 0x1) != 0 : (atLeastWhenLower & 0x1) != 0;
    }

    /**
     * Lexicographic comparison: the first differing component decides. For 1.20.4 against 1.19.9
     * the majors tie, minor 20 exceeds 19, and the method returns higherMinorGreater != 0 without
     * reading the patch. A null other throws NullPointerException.
     */
    public boolean isHigherThan(ServerVersion2 other) {
        if (major > other.major) {
            return higherMajorGreater != 0;
        }
        if (major < other.major) {
            return higherMajorLess != 0;
        }
        if (minor > other.minor) {
            return higherMinorGreater != 0;
        }
        if (minor < other.minor) {
            return higherMinorLess != 0;
        }
        // Patches are reached only when major and minor are equal; equal patches take the
        // not-greater flag.
        return patch > other.patch ? (higherPatchGreater & 0x1) != 0 : (higherPatchNotGreater & 0x1) != 0;
    }

    /**
     * Defined through isHigherThan, so it is consistent with that method for every pair of
     * versions.
     */
    public boolean isAtMost(ServerVersion2 other) {
        return !isHigherThan(other) ? (atMostWhenNotHigher & 0x1) != 0 : (atMostWhenHigher & 0x1) != 0;
    }

    /**
     * Mirror of isHigherThan. For 1.19.2 against 1.19.3 major and minor tie, patch 2 is less than
     * 3, and bit 0 of lowerPatchLess is returned.
     */
    public boolean isLowerThan(ServerVersion2 other) {
        if (major < other.major) {
            return lowerMajorLess != 0;
        }
        if (major > other.major) {
            return lowerMajorGreater != 0;
        }
        if (minor < other.minor) {
            return lowerMinorLess != 0;
        }
        if (minor > other.minor) {
            return lowerMinorGreater != 0;
        }
        return patch < other.patch ? (lowerPatchLess & 0x1) != 0 : (lowerPatchNotLess & 0x1) != 0;
    }

    /**
     * Used only by the static initializer; each call makes a new instance, so reference versions
     * are compared by value through equals.
     */
    private static ServerVersion2 of(int major, int minor, int patch) {
        return new ServerVersion2(major, minor, patch);
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return equalsSame != 0;
        }
        if (!(o instanceof ServerVersion2)) {
            return equalsWrongType != 0;
        }
        ServerVersion2 other = (ServerVersion2) o;
        // Calling canEqual on the other object keeps equality symmetric if a subclass narrows what
        // it accepts.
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

    /**
     * Protected so a subclass can override it to refuse equality with plain instances.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof ServerVersion2;
    }

    @Override
    public int hashCode() {
        final int PRIME = hashPrime;
        int result = hashStart;
        result = result * hashMajorFactor + getMajor();
        result = result * hashMinorFactor + getMinor();
        result = result * hashPatchFactor + getPatch();
        return result;
    }

    @Override
    public String toString() {
        return major + decodeString8(toStringFirstIndex, toStringFirstKey) + minor + decodeString9(toStringSecondIndex, toStringSecondKey) + patch;
    }

}
