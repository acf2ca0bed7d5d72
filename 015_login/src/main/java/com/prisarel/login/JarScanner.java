/*
 * Scans the entries of a directory for archive files and stops the JVM when one of them matches.
 * scanDirectory lists the directory and hands each file to checkFile. checkFile filters by name
 * suffix and minimum length, opens the file as a ZipFile and passes it to isTargetJar; the first
 * true result ends the scan. isTargetJar probes entry names, logs a block of warning lines chosen
 * by the default locale's display language, sleeps and then calls System.exit. Every string it
 * compares or logs comes from a linkCall method, which links a MutableCallSite through bootstrap
 * on first use and caches the site, or the linkage error, in CallLinkage.cells; the static
 * initializer must fill the constants table before any of this runs.
 */
package com.prisarel.login;

import java.io.File;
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
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.zip.ZipFile;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Holds no instance state: every field and method is static, so all behaviour depends on what the
 * static initializer sets up once when the class is initialized.
 */
public class JarScanner {
    /**
     * Length of decodedCache; set from constants[52] by the static initializer and read once, when
     * the cache array is allocated.
     */
    private static int decodedSize;
    /**
     * Long fields ending in KeyA and KeyB are only used in pairs, XORed together where they are
     * passed (for example markerEntryKeyA ^ markerEntryKeyB), so neither half alone is the value a
     * linkCall receives; fields ending in plain Key are passed unchanged.
     */
    static long localizedLine4KeyA;
    static long markerEntryKeyB;
    static long localizedLine2Key;
    /**
     * defaultLine2Index, like the other defaultLine and localizedLine Index fields, is the first
     * argument of its matching linkCall; where a Mask field of the same line exists, it is ANDed
     * onto the index at the call site first.
     */
    static int defaultLine2Index;
    static long secondRequiredEntryKey;
    static int localizedLine4Index;
    static long localizedLine1KeyA;
    static long defaultLine2Key;
    /**
     * Result fields such as this one become booleans by comparison with zero, and
     * targetFoundResult by a test of its lowest bit, so only that test matters and not the exact
     * int.
     */
    static int notFoundResult;
    static long scanErrorKeyB;
    static int localizedLine9Index;
    static long localizedLine7Key;
    static long localizedLine6KeyA;
    static long localizedLine3KeyA;
    static int markerEntryIndex;
    static int notTargetResult;
    static long localizedLine3KeyB;
    static long localizedLine6KeyB;
    /**
     * First position scanDirectory reads in the listFiles array; entries before it are never
     * checked.
     */
    static int scanStartIndex;
    /**
     * Per-index cache of decrypted text; a null slot means nothing has been stored yet, and
     * decryptString fills a slot on its first successful call for that index.
     */
    static String[] decodedCache;
    /**
     * Base64 text that decryptString decodes and decrypts; initStrings fills it, and decryptString
     * reads the slot with the same index as the decodedCache slot it fills.
     */
    static String[] encodedStrings;
    /**
     * Assigned in initStrings and XORed there with a fixed 64-bit mask to form the value the key
     * bytes are cut from.
     */
    static long stringKeySeed;
    static int defaultLine10Index;
    static int localizedLine5Index;
    static int localizedLine9Mask;
    static long localizedLine11Key;
    static long localizedLine1KeyB;
    static int localizedLine6Index;
    static int targetFoundResult;
    static int localizedLine2Index;
    static int wrongExtensionResult;
    static long markerEntryKeyA;
    static long secondMarkerEntryKey;
    static long localizedLine9Key;
    static int defaultLine11Mask;
    static long localizedLine8KeyB;
    static int secondRequiredEntryIndex;
    static long languagePrefixKey;
    static long localizedLine4KeyB;
    static int localizedLine10Index;
    static long extensionKeyB;
    static int tooSmallResult;
    static long defaultLine4Key;
    /**
     * Table from which almost every other static value is derived; it is null until initConstants
     * runs, so the static initializer calls that method before reading anything.
     */
    static int[] constants;
    static int defaultLine9Index;
    static int noMarkerResult;
    static int secondRequiredEntryMask;
    static long defaultLine5KeyA;
    static long defaultLine9KeyB;
    static int defaultLine4Mask;
    static int extensionIndex;
    static int defaultLine11Index;
    static int notFoundCloseIndex;
    static int exitResult;
    static long defaultLine7Key;
    /**
     * Status code passed to System.exit by isTargetJar, computed from a rotation of
     * Integer.MIN_VALUE.
     */
    static int exitStatus;
    static int errorCloseIndex;
    static long extensionKeyA;
    static long defaultLine6Key;
    static long localizedLine10Key;
    static int defaultLine7Index;
    static int localizedLine8Index;
    static long defaultLine10Key;
    static int defaultLine1Index;
    static int defaultLine3Index;
    static int localizedLine3Index;
    static long defaultLine8KeyB;
    static int defaultLine5Index;
    static long defaultLine8KeyA;
    static int defaultLine7Mask;
    static int defaultLine4Index;
    static int foundCloseIndex;
    static long defaultLine9KeyA;
    static long defaultLine11Key;
    static long requiredEntryKeyA;
    static int defaultLine10Mask;
    static long scanErrorKeyA;
    static int defaultLine8Index;
    static int scanErrorIndex;
    static int localizedLine11Index;
    /**
     * Lower bound on file length in bytes; checkFile skips any shorter file before opening it,
     * comparing through compareLongs.
     */
    static long minimumJarSize;
    static long defaultLine5KeyB;
    /**
     * Milliseconds isTargetJar sleeps between logging its warnings and calling System.exit.
     */
    static long exitDelay;
    static long localizedLine5Key;
    static long defaultLine3Key;
    static long requiredEntryKeyB;
    static int secondMarkerEntryIndex;
    static long localizedLine8KeyA;
    static int localizedLine11Mask;
    /**
     * Length of encodedStrings; each index initStrings writes must stay below it, or the array
     * store throws ArrayIndexOutOfBoundsException inside the static initializer.
     */
    private static int encodedSize;
    static long defaultLine1Key;
    static int localizedLine7Mask;
    static int localizedLine1Index;
    static int languagePrefixIndex;
    static int requiredEntryIndex;
    static int defaultLine6Index;
    static int localizedLine7Index;

    static {
        // initConstants must run first: every later assignment in this block reads the constants
        // array, which would throw NullPointerException while it is still null.
        initConstants();
        // Integer.reverse mirrors the order of the 32 bits, so the field holds the bit-reversed
        // table entry; one entry can feed several fields, as here and on the next line.
        scanStartIndex = Integer.reverse(constants[0]);
        scanErrorIndex = Integer.reverse(constants[0]);
        // Long.reverse does the same for 64-bit values; this key and scanErrorKeyB are only ever
        // used XORed together.
        scanErrorKeyA = Long.reverse(-5356089987389117824L);
        scanErrorKeyB = Long.reverse(-864691128455135232L);
        // The left-shift distance is built from constants[3] and constants[4] instead of being
        // written out; Java uses only the low five bits of an int shift distance, so any larger
        // value wraps.
        extensionIndex = constants[1] >>> constants[2] | constants[1] << (constants[2] ^ constants[3]) + constants[4];
        extensionKeyA = Long.reverse(-5356089987389117824L);
        extensionKeyB = Long.reverse(-864691128455135232L);
        wrongExtensionResult = Integer.reverse(constants[0]);
        minimumJarSize = Long.reverse(9007199254740992L);
        tooSmallResult = Integer.reverse(constants[0]);
        // An expression of the form c >>> n | c << -n equals Integer.rotateRight(c, n), because
        // the shift distance -n is reduced to five bits; for example c = 1 and n = 1 gives
        // 0x80000000.
        targetFoundResult = constants[5] >>> constants[6] | constants[5] << -constants[6];
        // The masked value is the index checkFile passes to Collections.singletonList(zf).get on
        // the found path before closing the archive.
        foundCloseIndex = (constants[0] >>> constants[7] | constants[0] << (constants[7] ^ constants[3]) + constants[4]) & constants[3];
        // Index used on the not-found path of checkFile; errorCloseIndex on the next line serves
        // the path that ends in an exception.
        notFoundCloseIndex = Integer.reverse(constants[0]);
        errorCloseIndex = Integer.reverse(constants[0]);
        notFoundResult = constants[0] >>> constants[8] | constants[0] << (constants[8] ^ constants[3]) + constants[4];
        requiredEntryIndex = Integer.reverse(constants[9]);
        requiredEntryKeyA = Long.reverse(-5356089987389117824L);
        requiredEntryKeyB = Long.reverse(-864691128455135232L);
        secondRequiredEntryIndex = constants[10] >>> constants[11] | constants[10] << (constants[11] ^ constants[3]) + constants[4];
        // Mask fields are ANDed onto their Index field at the call site, so a change to either one
        // changes the index the linkCall receives.
        secondRequiredEntryMask = Integer.reverse(constants[3]);
        secondRequiredEntryKey = Long.reverse(4731973177920793216L);
        notTargetResult = constants[0] >>> constants[12] | constants[0] << (constants[12] ^ constants[3]) + constants[4];
        markerEntryIndex = Integer.reverse(constants[1]);
        markerEntryKeyA = Long.reverse(-5356089987389117824L);
        markerEntryKeyB = Long.reverse(-864691128455135232L);
        secondMarkerEntryIndex = Integer.reverse(constants[13]);
        secondMarkerEntryKey = Long.reverse(4731973177920793216L);
        // Returned by isTargetJar, compared with zero, when neither marker entry is present.
        noMarkerResult = (constants[0] >>> constants[14] | constants[0] << (constants[14] ^ constants[3]) + constants[4]) & constants[3];
        // Same rotate-right form as targetFoundResult, then masked with constants[3].
        languagePrefixIndex = (constants[15] >>> constants[16] | constants[15] << -constants[16]) & constants[3];
        languagePrefixKey = Long.reverse(4731973177920793216L);
        localizedLine1Index = (constants[17] >>> constants[18] | constants[17] << (constants[18] ^ constants[3]) + constants[4]) & constants[3];
        localizedLine1KeyA = Long.reverse(-5356089987389117824L);
        localizedLine1KeyB = Long.reverse(-864691128455135232L);
        localizedLine2Index = (constants[19] >>> constants[20] | constants[19] << -constants[20]) & constants[3];
        localizedLine2Key = Long.reverse(4731973177920793216L);
        localizedLine3Index = Integer.reverse(constants[21]);
        localizedLine3KeyA = Long.reverse(-5356089987389117824L);
        localizedLine3KeyB = Long.reverse(-864691128455135232L);
        localizedLine4Index = Integer.reverse(constants[22]);
        localizedLine4KeyA = Long.reverse(-5356089987389117824L);
        localizedLine4KeyB = Long.reverse(-864691128455135232L);
        localizedLine5Index = Integer.reverse(constants[23]);
        localizedLine5Key = Long.reverse(4731973177920793216L);
        localizedLine6Index = constants[24] >>> constants[25] | constants[24] << -constants[25];
        localizedLine6KeyA = Long.reverse(-5356089987389117824L);
        localizedLine6KeyB = Long.reverse(-864691128455135232L);
        localizedLine7Index = constants[26] >>> constants[27] | constants[26] << (constants[27] ^ constants[3]) + constants[4];
        localizedLine7Mask = Integer.reverse(constants[3]);
        localizedLine7Key = Long.reverse(4731973177920793216L);
        localizedLine8Index = constants[28] >>> constants[29] | constants[28] << (constants[29] ^ constants[3]) + constants[4];
        localizedLine8KeyA = Long.reverse(-5356089987389117824L);
        localizedLine8KeyB = Long.reverse(-864691128455135232L);
        localizedLine9Index = Integer.reverse(constants[30]);
        localizedLine9Mask = Integer.reverse(constants[3]);
        localizedLine9Key = Long.reverse(4731973177920793216L);
        localizedLine10Index = Integer.reverse(constants[31]);
        localizedLine10Key = Long.reverse(4731973177920793216L);
        localizedLine11Index = Integer.reverse(constants[32]);
        localizedLine11Mask = Integer.reverse(constants[3]);
        localizedLine11Key = Long.reverse(4731973177920793216L);
        defaultLine1Index = Integer.reverse(constants[33]);
        defaultLine1Key = Long.reverse(4731973177920793216L);
        defaultLine2Index = Integer.reverse(constants[34]);
        defaultLine2Key = Long.reverse(4731973177920793216L);
        defaultLine3Index = (constants[35] >>> constants[36] | constants[35] << (constants[36] ^ constants[3]) + constants[4]) & constants[3];
        defaultLine3Key = Long.reverse(4731973177920793216L);
        defaultLine4Index = Integer.reverse(constants[37]);
        defaultLine4Mask = Integer.reverse(constants[3]);
        defaultLine4Key = Long.reverse(4731973177920793216L);
        defaultLine5Index = (constants[38] >>> constants[39] | constants[38] << (constants[39] ^ constants[3]) + constants[4]) & constants[3];
        defaultLine5KeyA = Long.reverse(-5356089987389117824L);
        defaultLine5KeyB = Long.reverse(-864691128455135232L);
        defaultLine6Index = Integer.reverse(constants[40]);
        defaultLine6Key = Long.reverse(4731973177920793216L);
        defaultLine7Index = (constants[41] >>> constants[42] | constants[41] << (constants[42] ^ constants[3]) + constants[4]) & constants[3];
        defaultLine7Mask = constants[3] >>> constants[12] | constants[3] << -constants[12];
        defaultLine7Key = Long.reverse(4731973177920793216L);
        defaultLine8Index = (constants[43] >>> constants[44] | constants[43] << (constants[44] ^ constants[3]) + constants[4]) & constants[3];
        defaultLine8KeyA = Long.reverse(-5356089987389117824L);
        defaultLine8KeyB = Long.reverse(-864691128455135232L);
        defaultLine9Index = constants[45] >>> constants[46] | constants[45] << -constants[46];
        defaultLine9KeyA = Long.reverse(-5356089987389117824L);
        defaultLine9KeyB = Long.reverse(-864691128455135232L);
        defaultLine10Index = Integer.reverse(constants[47]);
        defaultLine10Mask = (constants[3] >>> constants[48] | constants[3] << (constants[48] ^ constants[3]) + constants[4]) & constants[3];
        defaultLine10Key = Long.reverse(4731973177920793216L);
        defaultLine11Index = Integer.reverse(constants[49]);
        defaultLine11Mask = Integer.reverse(constants[3]);
        defaultLine11Key = Long.reverse(4731973177920793216L);
        exitDelay = Long.reverse(913667774402789376L);
        // Integer.MIN_VALUE has only its top bit set, so rotating it right by constants[50] moves
        // that single bit, and the AND with constants[3] then fixes the final status.
        exitStatus = (Integer.MIN_VALUE >>> constants[50] | Integer.MIN_VALUE << -constants[50]) & constants[3];
        exitResult = (constants[9] >>> constants[51] | constants[9] << (constants[51] ^ constants[3]) + constants[4]) & constants[3];
        // decodedSize and encodedSize are computed separately, so the two arrays need not have the
        // same length.
        decodedSize = Integer.reverse(constants[52]);
        encodedSize = constants[53] >>> constants[54] | constants[53] << (constants[54] ^ constants[3]) + constants[4];
        // The arrays are allocated only after their sizes are known and before initStrings, which
        // stores into encodedStrings and would fail on a null array.
        decodedCache = new String[decodedSize];
        encodedStrings = new String[encodedSize];
        // initStrings runs last because it reads the constants table and writes into
        // encodedStrings.
        initStrings();
    }

    /**
     * Has the bootstrap signature (Lookup, String, MethodType)Object: it finds a static method of
     * JarScanner whose name and descriptor come from StringDecoder7, adapts it to the requested
     * type with asType, and wraps it in a MutableCallSite, whose target can be replaced later.
     */
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // fromMethodDescriptorString resolves the descriptor's class names with this class's
            // loader; asType throws WrongMethodTypeException when the found method cannot be
            // converted to the requested type.
            return new MutableCallSite(lookup.findStatic(JarScanner.class, StringDecoder7.A("", (byte) 76, 65), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 76, 66), JarScanner.class.getClassLoader())).asType(type));
        } catch (final Exception e) {
            // Any failure, including a missing method, is rethrown as a RuntimeException whose
            // message joins the requested name and type, with the original kept as its cause.
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.C("", (byte) 76, 67)).append(name).append(StringDecoder7.F("", (byte) 76, 70)).append(type.toString())), e);
        }
    }

    // Prepares a DES cipher and fills the table of encoded strings.
    private static void initStrings() {
        // Every exception from the cryptography calls escapes through rethrow with its own type;
        // thrown from the static initializer, it surfaces as ExceptionInInitializerError and the
        // class cannot be used afterwards.
        try {
            // The seed is assigned right before it is read, so its declaration carries no initial
            // value of its own.
            stringKeySeed = 95883062111032749L;
            // The same 64-bit mask appears again in decryptString, combined there with 0x2F.
            final long stringsId = stringKeySeed ^ 0xE3E79C1F421D5B5AL;
            // Transformation and key algorithm names come from StringDecoder7; getInstance throws
            // a checked exception when no installed provider supports the name, and rethrow passes
            // it on.
            final Cipher cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 4, 70));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 4, 65));
            // The key array length comes from constants[55], which also serves as the bit step
            // between key bytes and as the IV length.
            final byte[] key = new byte[constants[55]];
            // Byte 0 keeps what remains after an unsigned right shift by constants[56], and the
            // (byte) cast keeps only its low eight bits.
            key[constants[0]] = (byte) (stringsId >>> constants[56]);
            int keyIndex = constants[4];
            while (keyIndex < constants[55]) {
                // Each later byte first shifts the value left by keyIndex * constants[55] bits,
                // dropping the top bits that earlier bytes used, then shifts right by
                // constants[56] as byte 0 does; keyIndex 2, for instance, drops twice as many top
                // bits as keyIndex 1.
                key[keyIndex] = (byte) (stringsId << keyIndex * constants[55] >>> constants[56]);
                keyIndex++;
                "".length();
                if (StringDecoder7.A("", (byte) 4, 65).length() <= 0) {
                    return;
                }
            }
            // DESKeySpec reads the first eight bytes of the array and throws InvalidKeyException
            // if it has fewer; generateSecret turns the spec into the key for cipher.init, whose
            // mode value comes from constants[11].
            cipher.init(constants[11], keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[constants[55]]));
            // The loop runs step from constants[0] while it stays below constants[4], taking one
            // switch case for each value of step.
            final int stepCount = constants[4];
            int step = constants[0];
            while (step < stepCount) {
                // Cases fill encodedStrings at indices taken from the constants table; when
                // several steps run, a later case overwrites slots that an earlier case wrote, and
                // values with no case leave the table unchanged.
                switch (step) {
                    case 0:
                        // Each stored value is whatever StringDecoder7 returns for these
                        // arguments; a slot that no case writes stays null.
                        encodedStrings[constants[0]] = StringDecoder7.A("", (byte) 4, 65);
                        encodedStrings[constants[4]] = StringDecoder7.B("", (byte) 4, 66);
                        encodedStrings[constants[11]] = StringDecoder7.F("", (byte) 4, 70);
                        encodedStrings[constants[57]] = StringDecoder7.A("", (byte) 4, 65);
                        encodedStrings[constants[58]] = StringDecoder7.E("", (byte) 4, 69);
                        encodedStrings[constants[59]] = StringDecoder7.F("", (byte) 4, 70);
                        encodedStrings[constants[24]] = StringDecoder7.B("", (byte) 4, 66);
                        encodedStrings[constants[60]] = StringDecoder7.B("", (byte) 4, 66);
                        encodedStrings[constants[55]] = StringDecoder7.A("", (byte) 4, 65);
                        encodedStrings[constants[61]] = StringDecoder7.C("", (byte) 4, 67);
                        encodedStrings[constants[62]] = StringDecoder7.F("", (byte) 4, 70);
                        encodedStrings[constants[63]] = StringDecoder7.C("", (byte) 4, 67);
                        encodedStrings[constants[10]] = StringDecoder7.A("", (byte) 4, 65);
                        encodedStrings[constants[64]] = StringDecoder7.E("", (byte) 4, 69);
                        encodedStrings[constants[65]] = StringDecoder7.E("", (byte) 4, 69);
                        encodedStrings[constants[66]] = StringDecoder7.A("", (byte) 4, 65);
                        encodedStrings[constants[67]] = StringDecoder7.E("", (byte) 4, 69);
                        encodedStrings[constants[68]] = StringDecoder7.A("", (byte) 4, 65);
                        encodedStrings[constants[69]] = StringDecoder7.E("", (byte) 4, 69);
                        encodedStrings[constants[70]] = StringDecoder7.D("", (byte) 4, 68);
                        encodedStrings[constants[44]] = StringDecoder7.F("", (byte) 4, 70);
                        encodedStrings[constants[71]] = StringDecoder7.A("", (byte) 4, 65);
                        encodedStrings[constants[72]] = StringDecoder7.B("", (byte) 4, 66);
                        encodedStrings[constants[73]] = StringDecoder7.B("", (byte) 4, 66);
                        encodedStrings[constants[74]] = StringDecoder7.C("", (byte) 4, 67);
                        encodedStrings[constants[75]] = StringDecoder7.F("", (byte) 4, 70);
                        encodedStrings[constants[76]] = StringDecoder7.F("", (byte) 4, 70);
                        encodedStrings[constants[77]] = StringDecoder7.D("", (byte) 4, 68);
                        encodedStrings[constants[78]] = StringDecoder7.A("", (byte) 4, 65);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    case 1:
                        // Step 1 writes exactly the same set of indices as step 0, so when both
                        // run, only the values written here remain.
                        encodedStrings[constants[0]] = StringDecoder7.B("", (byte) 4, 66);
                        encodedStrings[constants[4]] = StringDecoder7.E("", (byte) 4, 69);
                        encodedStrings[constants[11]] = StringDecoder7.D("", (byte) 4, 68);
                        encodedStrings[constants[57]] = StringDecoder7.C("", (byte) 4, 67);
                        encodedStrings[constants[58]] = StringDecoder7.C("", (byte) 4, 67);
                        encodedStrings[constants[59]] = StringDecoder7.D("", (byte) 4, 68);
                        encodedStrings[constants[24]] = StringDecoder7.A("", (byte) 4, 65);
                        encodedStrings[constants[60]] = StringDecoder7.E("", (byte) 4, 69);
                        encodedStrings[constants[55]] = StringDecoder7.E("", (byte) 4, 69);
                        encodedStrings[constants[61]] = StringDecoder7.C("", (byte) 4, 67);
                        encodedStrings[constants[62]] = StringDecoder7.C("", (byte) 4, 67);
                        encodedStrings[constants[63]] = StringDecoder7.F("", (byte) 4, 70);
                        encodedStrings[constants[10]] = StringDecoder7.E("", (byte) 4, 69);
                        encodedStrings[constants[64]] = StringDecoder7.E("", (byte) 4, 69);
                        encodedStrings[constants[65]] = StringDecoder7.C("", (byte) 4, 67);
                        encodedStrings[constants[66]] = StringDecoder7.A("", (byte) 4, 65);
                        encodedStrings[constants[67]] = StringDecoder7.B("", (byte) 4, 66);
                        encodedStrings[constants[68]] = StringDecoder7.E("", (byte) 4, 69);
                        encodedStrings[constants[69]] = StringDecoder7.A("", (byte) 4, 65);
                        encodedStrings[constants[70]] = StringDecoder7.B("", (byte) 4, 66);
                        encodedStrings[constants[44]] = StringDecoder7.E("", (byte) 4, 69);
                        encodedStrings[constants[71]] = StringDecoder7.A("", (byte) 4, 65);
                        encodedStrings[constants[72]] = StringDecoder7.B("", (byte) 4, 66);
                        encodedStrings[constants[73]] = StringDecoder7.F("", (byte) 4, 70);
                        encodedStrings[constants[74]] = StringDecoder7.A("", (byte) 4, 65);
                        encodedStrings[constants[75]] = StringDecoder7.D("", (byte) 4, 68);
                        encodedStrings[constants[76]] = StringDecoder7.B("", (byte) 4, 66);
                        encodedStrings[constants[77]] = StringDecoder7.A("", (byte) 4, 65);
                        encodedStrings[constants[78]] = StringDecoder7.C("", (byte) 4, 67);
                        "".length();
                        if ((0x44 ^ 0x40) == StringDecoder7.E("", (byte) 4, 69).length()) {
                            return;
                        }
                        break;
                    case 2:
                        // Steps 2 and 4 each rewrite only the slot at constants[0].
                        encodedStrings[constants[0]] = StringDecoder7.A("", (byte) 4, 65);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    case 4:
                        encodedStrings[constants[0]] = StringDecoder7.B("", (byte) 4, 66);
                        break;
                    // The default branch covers step 3 and any other value and writes nothing.
                    default:
                        break;
                }

                ++step;
                "".length();
                if (StringDecoder7.F("", (byte) 4, 70).length() < ((0xF5 ^ 0xB0) & ~(0x59 ^ 0x1C))) {
                    return;
                }
            }

            "".length();
            if (-StringDecoder7.B("", (byte) 4, 66).length() != -StringDecoder7.B("", (byte) 4, 66).length()) {
                return;
            }
        } catch (Throwable thrown) {
            // rethrow throws the caught Throwable itself, so the caller sees its original type and
            // not a wrapper.
            throw rethrow(thrown);
        }
    }

    /**
     * Fills all 79 slots of constants; slots 0, 3, 4, 11 and 57 take the lengths of StringDecoder7
     * results and every other slot uses int literals only, so no slot reads another and nothing
     * else in the class writes to the array.
     */
    private static void initConstants() {
        // A new array is allocated on each call; the static initializer calls this once, before
        // any field reads the table.
        constants = new int[79];
        // This slot depends on the length of a StringDecoder7 result, so its value follows that
        // class and is not fixed in this file.
        constants[0] = (0xFF ^ 0x97 ^ (0x3D ^ 0x76)) & (0xF2 ^ 0xA9 ^ (0x25 ^ 0x5D) ^ -StringDecoder7.B("", (byte) 41, 66).length());
        constants[1] = -(~0xB94 & 0x7FD7) & (~0x88D & 0x20007CCF);
        constants[2] = 0x6A ^ 0xD ^ (0xA2 ^ 0x98);
        constants[3] = -StringDecoder7.A("", (byte) 41, 65).length();
        constants[4] = StringDecoder7.B("", (byte) 41, 66).length();
        constants[5] = ~0x5A5E & 0x805A5E;
        constants[6] = 21 + 87 - 9 + 84;
        constants[7] = 150 + 111 - 161 + 138 + (0x68 ^ 0x6D) - (112 + 19 - 57 + 76) + (24 + 49 - 23 + 111);
        constants[8] = 0xC5 ^ 0xB6;
        constants[9] = -(~0x89C & 0x69BC) & (~0x1A80 & 0x40007B9F);
        constants[10] = 0x37 ^ 0x4F ^ (0xC2 ^ 0xB6);
        constants[11] = StringDecoder7.D("", (byte) 41, 68).length();
        constants[12] = 0xC ^ 0x39;
        constants[13] = -(~0x39DC & 0x600039DC);
        // Java precedence binds + and - tighter than ^, so this is (70 + 18 - 56 + 129) ^ (16 + 56
        // - 43 + 110).
        constants[14] = 70 + 18 - 56 + 129 ^ 16 + 56 - 43 + 110;
        constants[15] = -(~0x6002 & 0x7183) & (~0x41E & 0xD59E);
        constants[16] = (1 ^ 0x6F) + (0x1F ^ 0x6B) - (21 + 25 - -99 + 18) + (30 + 53 - 58 + 117);
        constants[17] = -(~0x4401 & 0x4F25) & (~0x3090 & 0xE03BB3);
        constants[18] = 24 + 147 - 60 + 70;
        constants[19] = ~0x40E1 & 0x10040E1;
        constants[20] = 143 + 76 - 119 + 49;
        constants[21] = -(~0x1BA8 & 0x70001BA8);
        constants[22] = ~0x2719 & 0x50002719;
        constants[23] = -(-(~0x140 & 0x7FDE) & (~0x140 & 0x30007FDD));
        constants[24] = 49 + 33 - 35 + 125 ^ 111 + 153 - 198 + 104;
        constants[25] = (0x27 ^ 0x48) + (0x22 ^ 0x1F) - (0x43 ^ 0x76) + (0x1D ^ 0x35);
        constants[26] = -(~0x803 & 0x493F) & (~0x2E00 & 0x68006F3B);
        constants[27] = 101 + 30 - 102 + 103 + (95 + 43 - 103 + 97) - (52 + 49 - 41 + 160) + (109 + 7 - 11 + 38);
        constants[28] = ~0xD5C & 0x3800D5C;
        constants[29] = 76 + 16 - -19 + 27 + (0x33 ^ 0xA) - (0x2C ^ 0x5C) + (0x43 ^ 0);
        constants[30] = -(~0x17B1 & 0x100017B1);
        constants[31] = -(~0x206A & 0x7F6F) & (~1 & 0x8005F05);
        constants[32] = -(~0x30B2 & 0x780030B2);
        constants[33] = ~0xA4D & 0x48000A4D;
        constants[34] = -(-(~0x808 & 0x6D5F) & (~0x1209 & 0x3800775F));
        constants[35] = -(~0x1061 & 0x1EF9) & (~0x1068 & 0x281EFF);
        constants[36] = 0x65 ^ 0x3F ^ (0x18 ^ 0x73);
        constants[37] = -(~0x334 & 0x58000334);
        constants[38] = ~0x3A6 & 0x5BA6;
        constants[39] = 52 + 19 - 47 + 146;
        constants[40] = -(~0x592A & 0x1800592A);
        constants[41] = -(~0x64C8 & 0x7FDB) & (~0x44A1 & 0x18005FB3);
        constants[42] = 39 + 42 - -23 + 80;
        constants[43] = -(~0x2990 & 0x7FBE) & (~0x1C0 & 0x19057ED);
        constants[44] = 0x75 ^ 0x44 ^ (0x7C ^ 0x59);
        constants[45] = -(~0x308 & 0x677F) & (~0x81 & 0x3464F7);
        constants[46] = 0x2C ^ 0x3B ^ (0xA4 ^ 0xC2);
        constants[47] = -(-(~0x4340 & 0x7FFD) & (~0x4000 & 0x28007CBC));
        constants[48] = (0x5A ^ 0x6B) + (0x43 ^ 0x15) - (0x73 ^ 0x4F) + (0xB3 ^ 0x85);
        constants[49] = -(~0 & 0x2EDA) & (~0x4002 & 0x38006EDB);
        constants[50] = 134 + 14 - 120 + 195;
        constants[51] = 212 + 182 - 339 + 161 ^ 120 + 96 - 150 + 68;
        constants[52] = -(-(~0x2022 & 0x2DAA) & (~0x6060 & 0x48006DE7));
        constants[53] = ~0x35E & 0xE835E;
        constants[54] = 0x29 ^ 0x46;
        constants[55] = 0xB0 ^ 0x8D ^ (0x46 ^ 0x73);
        // "- -220" subtracts a negative number, which adds 220, before the XOR combines the two
        // sums.
        constants[56] = 20 + 8 - -220 + 4 ^ 73 + 142 - 132 + 113;
        constants[57] = StringDecoder7.F("", (byte) 41, 70).length();
        constants[58] = 0x54 ^ 0x65 ^ (0x87 ^ 0xB2);
        constants[59] = 0xB2 ^ 0xB7;
        constants[60] = 98 + 147 - 202 + 152 ^ 12 + 154 - 52 + 82;
        constants[61] = 0xD ^ 0x33 ^ (4 ^ 0x33);
        constants[62] = 0x64 ^ 0x50 ^ (0x41 ^ 0x7F);
        constants[63] = 0 ^ 0xB;
        constants[64] = 0xAA ^ 0xA7;
        constants[65] = 0x96 ^ 0x98;
        constants[66] = 0x34 ^ 0x58 ^ (0xF8 ^ 0x9B);
        constants[67] = 0x57 ^ 0x74 ^ (0xBD ^ 0x8E);
        constants[68] = 0xC ^ 0x7C ^ (0x2B ^ 0x4A);
        constants[69] = 1 ^ 0x13;
        constants[70] = 0xD7 ^ 0xC4;
        constants[71] = 0x59 ^ 0x4C;
        constants[72] = 0x6E ^ 0x78;
        constants[73] = 0xA5 ^ 0x88 ^ (0xB8 ^ 0x82);
        constants[74] = 0xA2 ^ 0xBA;
        constants[75] = (123 + 131 - 108 + 24) ^ 169 + 4 - 10 + 16;
        constants[76] = 0x45 ^ 0x5F;
        // & binds tighter than ^, so the first pair is masked before the XOR with (0x8D ^ 0x96).
        constants[77] = (0xB1 ^ 0xA3) & ~(0x44 ^ 0x56) ^ (0x8D ^ 0x96);
        constants[78] = 0x72 ^ 0x6E;
    }

    /**
     * Does nothing for a null directory; otherwise it checks the entries in listFiles order,
     * starting at scanStartIndex, and stops at the first one checkFile accepts.
     */
    public static void scanDirectory(final File dir) {
        if (dir != null) {
            try {
                // listFiles returns null when dir is not a directory or cannot be read, which the
                // next check turns into an empty scan.
                final File[] content = dir.listFiles();
                if (content != null) {
                    final File[] files = content;
                    final int count = files.length;
                    int index = scanStartIndex;

                    while (index < count) {
                        // A true result breaks out of the loop, so later entries are never opened.
                        if (checkFile(files[index])) {
                            "".length();
                            if (null != null) {
                                return;
                            }
                            break;
                        }

                        ++index;
                        "".length();
                        if (((0xA2 ^ 0x81) & ~(0xB7 ^ 0x94)) != 0) {
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                // checkFile catches every Exception itself, so what arrives here comes from
                // listFiles, such as a SecurityException; it is logged with a message from
                // linkCall0 and the scan ends.
                LoginLogger.logException(linkCall0(scanErrorIndex, scanErrorKeyA ^ scanErrorKeyB), e);
                return;
            }

            "".length();
            if (-StringDecoder7.C("", (byte) 85, 67).length() == (0x6E ^ 0x1C ^ (0x2C ^ 0x5A))) {
                return;
            }
        }
    }

    // Warns and stops the process when the archive has the required entries and one of the marker entries.
    static boolean isTargetJar(final String jarName, final ZipFile zf) throws InterruptedException {
        // Both required entries must exist: ZipFile.getEntry returns null for an absent name, and
        // a miss on either one goes straight to notTargetResult.
        if (zf.getEntry(linkCall1(requiredEntryIndex, requiredEntryKeyA ^ requiredEntryKeyB)) != null && zf.getEntry(linkCall2(secondRequiredEntryIndex & secondRequiredEntryMask, secondRequiredEntryKey)) != null) {
            // If neither marker entry is present, the archive is left alone and noMarkerResult
            // decides the return value; a single marker is enough to continue.
            if (zf.getEntry(linkCall3(markerEntryIndex, markerEntryKeyA ^ markerEntryKeyB)) == null && zf.getEntry(linkCall4(secondMarkerEntryIndex, secondMarkerEntryKey)) == null) {
                return noMarkerResult != 0;
            }

            // getDisplayLanguage names the default locale's language in that same locale, and
            // toLowerCase also uses the default locale; the lowercased name is tested against a
            // prefix from linkCall5 to pick which of the two message blocks is logged.
            if (Locale.getDefault().getDisplayLanguage().toLowerCase().startsWith(linkCall5(languagePrefixIndex, languagePrefixKey))) {
                // Eleven lines are logged one after another; each comes from its own linkCall with
                // its own cache cell, so each message is linked on first use.
                LoginLogger.logWarning(linkCall6(localizedLine1Index, localizedLine1KeyA ^ localizedLine1KeyB));
                LoginLogger.logWarning(linkCall7(localizedLine2Index, localizedLine2Key));
                LoginLogger.logWarning(linkCall8(localizedLine3Index, localizedLine3KeyA ^ localizedLine3KeyB));
                LoginLogger.logWarning(linkCall9(localizedLine4Index, localizedLine4KeyA ^ localizedLine4KeyB));
                // The fifth line appends the archive's file name to the linked text, in this block
                // and in the default block alike.
                LoginLogger.logWarning(String.valueOf(new StringBuilder().append(linkCall10(localizedLine5Index, localizedLine5Key)).append(jarName)));
                LoginLogger.logWarning(linkCall11(localizedLine6Index, localizedLine6KeyA ^ localizedLine6KeyB));
                LoginLogger.logWarning(linkCall12(localizedLine7Index & localizedLine7Mask, localizedLine7Key));
                LoginLogger.logWarning(linkCall13(localizedLine8Index, localizedLine8KeyA ^ localizedLine8KeyB));
                LoginLogger.logWarning(linkCall14(localizedLine9Index & localizedLine9Mask, localizedLine9Key));
                LoginLogger.logWarning(linkCall15(localizedLine10Index, localizedLine10Key));
                LoginLogger.logWarning(linkCall16(localizedLine11Index & localizedLine11Mask, localizedLine11Key));
                "".length();
                if (-StringDecoder7.C("", (byte) 123, 67).length() > 0) {
                    return ((126 + 143 - 242 + 151 ^ 51 + 67 - 29 + 67) & (0x7A ^ 0x39 ^ (0xC1 ^ 0xAC) ^ -StringDecoder7.E("", (byte) 123, 69).length()) & 1) != 0;
                }
            } else {
                // Fallback block for any other display language; it mirrors the localized block
                // line for line, including where jarName is appended.
                LoginLogger.logWarning(linkCall17(defaultLine1Index, defaultLine1Key));
                LoginLogger.logWarning(linkCall18(defaultLine2Index, defaultLine2Key));
                LoginLogger.logWarning(linkCall19(defaultLine3Index, defaultLine3Key));
                LoginLogger.logWarning(linkCall20(defaultLine4Index & defaultLine4Mask, defaultLine4Key));
                LoginLogger.logWarning(String.valueOf(new StringBuilder().append(linkCall21(defaultLine5Index, defaultLine5KeyA ^ defaultLine5KeyB)).append(jarName)));
                LoginLogger.logWarning(linkCall22(defaultLine6Index, defaultLine6Key));
                LoginLogger.logWarning(linkCall23(defaultLine7Index & defaultLine7Mask, defaultLine7Key));
                LoginLogger.logWarning(linkCall24(defaultLine8Index, defaultLine8KeyA ^ defaultLine8KeyB));
                LoginLogger.logWarning(linkCall25(defaultLine9Index, defaultLine9KeyA ^ defaultLine9KeyB));
                LoginLogger.logWarning(linkCall26(defaultLine10Index & defaultLine10Mask, defaultLine10Key));
                LoginLogger.logWarning(linkCall27(defaultLine11Index & defaultLine11Mask, defaultLine11Key));
            }

            // Blocks for exitDelay milliseconds after the warnings; if the thread is interrupted,
            // InterruptedException is thrown here, System.exit is skipped, and checkFile closes
            // the archive and rethrows.
            Thread.sleep(exitDelay);
            // System.exit does not return normally: it either starts JVM shutdown with exitStatus
            // or throws, for instance a SecurityException under a security manager that forbids
            // exiting, which checkFile then catches.
            System.exit(exitStatus);
            return exitResult != 0;
        }

        // Reached when either of the required entries is missing.
        return notTargetResult != 0;
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String decryptString(final int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Folds a fixed mask into the caller's key, so the key bytes come from a value that
        // differs from the one the linkCall passes.
        key ^= 0x2FL ^ 0xE3E79C1F421D5B5AL;
        // Decryption runs only on a cache miss; later calls with the same index return the stored
        // String whatever key they pass, and an out-of-range index throws
        // ArrayIndexOutOfBoundsException here.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher and SecretKeyFactory are created on each cache miss, so no cipher
                // state is shared between calls.
                cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 70, 70));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 70, 68));
            } catch (Exception e) {
                // A lookup failure becomes a RuntimeException that carries only a decoded message.
                throw new RuntimeException(StringDecoder7.A("", (byte) 70, 65));
            }

            "".length();
            if ((8 ^ 0xD) <= 0) {
                return null;
            }

            // The key bytes are cut from key exactly as initStrings cuts them, using the same
            // constants for the length and the shifts.
            final byte[] keyBytes = new byte[constants[55]];
            keyBytes[constants[0]] = (byte) (key >>> constants[56]);

            int keyIndex = constants[4];
            while (keyIndex < constants[55]) {
                keyBytes[keyIndex] = (byte) (key << keyIndex * constants[55] >>> constants[56]);
                keyIndex++;
                "".length();
                if (-StringDecoder7.E("", (byte) 70, 69).length() >= 0) {
                    return null;
                }
            }

            // The cipher mode value comes from constants[11], as in initStrings; init can throw
            // InvalidKeyException or InvalidAlgorithmParameterException, both declared by this
            // method.
            cipher.init(constants[11], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constants[55]]));
            // The stored text is Base64-decoded, run through doFinal and read as UTF-8; if doFinal
            // throws BadPaddingException or IllegalBlockSizeException, the slot stays null and a
            // later call tries again.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedCache[index];
    }

    /**
     * Three-way comparison with the same contract as Long.compare: compareLongs(3, 5) is -1,
     * compareLongs(5, 5) is 0 and compareLongs(7, 5) is 1.
     */
    static int compareLongs(final long first, final long second) {
        return (first < second) ? -1 : ((first == second) ? 0 : 1);
    }

    // Opens a candidate archive with the expected extension and minimum size and checks it.
    static boolean checkFile(final File file) {
        try {
            // endsWith compares case-sensitively, so a name that differs from the expected suffix
            // only in letter case is rejected.
            if (!file.getName().endsWith(linkCall28(extensionIndex, extensionKeyA ^ extensionKeyB))) {
                return wrongExtensionResult != 0;
            }

            // Files shorter than minimumJarSize are skipped without being opened; File.length
            // gives 0 for a file that does not exist, which is compared like any other length.
            if (compareLongs(file.length(), minimumJarSize) < 0) {
                return tooSmallResult != 0;
            }

            // Opening throws ZipException or IOException for a file that is not a readable
            // archive, and the outer catch turns that into notFoundResult.
            final ZipFile zf = new ZipFile(file);
            // The labeled block separates the two normal outcomes: break notFound jumps past the
            // found path's close and return to the close below the block.
            notFound: {
                int result;
                try {
                    if (!isTargetJar(file.getName(), zf)) {
                        break notFound;
                    }
                    // targetFoundResult is tested only by its lowest bit at the return below.
                    result = targetFoundResult;
                } catch (Throwable thrown) {
                    // Collections.singletonList(zf).get(i) returns zf when i selects the list's
                    // single element and throws IndexOutOfBoundsException otherwise; the null test
                    // only guards the close.
                    if (Collections.singletonList(zf).get(errorCloseIndex) != null) {
                        zf.close();
                    }
                    // The archive is closed before the throwable leaves. Errors such as a
                    // LinkageError from a linkCall then also escape the outer catch, while
                    // exceptions reach it.
                    throw thrown;
                }
                // Found path: close the archive, then return the lowest bit of result.
                if (Collections.singletonList(zf).get(foundCloseIndex) != null) {
                    zf.close();
                }
                return (result & 1) != 0;
            }

            // Not-found path: the archive is closed and control falls through to the final return
            // of notFoundResult.
            if (Collections.singletonList(zf).get(notFoundCloseIndex) != null) {
                zf.close();
                "".length();
                if (null != null) {
                    return ((114 + 178 - 241 + 152 ^ 84 + 106 - 172 + 134) & (26 + 157 - 79 + 117 ^ 123 + 71 - 172 + 120 ^ -StringDecoder7.B("", (byte) 126, 66).length()) & 1) != 0;
                }
            }
        } catch (Exception e) {
            // Any Exception, from opening, reading entries, closing, an interrupt in isTargetJar
            // or a SecurityException from System.exit, makes the file count as not found.
            return notFoundResult != 0;
        }

        "".length();
        if ((108 + 119 - 147 + 58 ^ 109 + 104 - 180 + 110) <= 0) {
            return (StringDecoder7.D("", (byte) 126, 68).length() & (StringDecoder7.D("", (byte) 126, 68).length() ^ -StringDecoder7.A("", (byte) 126, 65).length()) & 1) != 0;
        }

        return notFoundResult != 0;
    }

    /**
     * Throws its argument unchanged while letting callers treat it as unchecked: T is erased, so
     * the cast checks nothing at run time, and the RuntimeException return type lets callers write
     * throw rethrow(x) to end a path. It never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns the string for (index, key) by invoking the target of a call site that is linked
     * once and cached in cell 0; linkCall1 to linkCall28 repeat this pattern with cells 2 to 29,
     * while cell 1 holds the bootstrap handle.
     */
    private static String linkCall0(final int index, final long key) {
        // A cached holder, whether it holds a value or an error, is reused on every later call.
        CallLinkage linkage = CallLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // site calls the bootstrap handle with the lookup, a name and callSiteType, and
                // returns the CallSite only if its target has exactly that type.
                linkage = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError failure) {
                // A LinkageError from linking is cached in the cell, so each later call rethrows
                // the same error object instead of linking again.
                linkage = CallLinkage.keep(0, null, failure);
            }
        }
        try {
            // invokeExact requires the call's static type to be exactly (int, long)String, which
            // the argument types and the (String) cast supply; any other cast would throw
            // WrongMethodTypeException.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, checked exceptions included, without
            // wrapping it.
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap method once and keeps the MethodHandle, or the failure, in cell 1,
     * which every linkCall shares.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null) {
            try {
                // findStatic looks up a static method of JarScanner by the name it is given, with
                // bootstrapType's signature (Lookup, String, MethodType)Object, which is the
                // signature bootstrap has.
                linkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(JarScanner.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                // Checked reflective failures are first mapped to their matching LinkageError by
                // failure, so the error stored in cell 1 is always a LinkageError.
                linkage = CallLinkage.keep(1, null, CallLinkage.failure(failure));
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(1, null, failure);
            }
        }
        // get throws the cached error when one is stored, so every caller of bootstrapHandle sees
        // the same error.
        return (MethodHandle) linkage.get();
    }

    /**
     * Signature a bootstrap method must have here; site passes exactly three linkage arguments, in
     * this order.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type every linked call site must expose, an int index and a long key in and a String out;
     * site rejects targets of any other type.
     */
    private static MethodType callSiteType() {
        final Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as linkCall0 with cell 2; isTargetJar uses it for the first required entry
     * name.
     */
    private static String linkCall1(final int index, final long key) {
        CallLinkage linkage = CallLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 3; supplies the second required entry name.
     */
    private static String linkCall2(final int index, final long key) {
        CallLinkage linkage = CallLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 4; supplies the first marker entry name.
     */
    private static String linkCall3(final int index, final long key) {
        CallLinkage linkage = CallLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 5; supplies the second marker entry name.
     */
    private static String linkCall4(final int index, final long key) {
        CallLinkage linkage = CallLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 6; supplies the prefix the lowercased display language is tested against.
     */
    private static String linkCall5(final int index, final long key) {
        CallLinkage linkage = CallLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 7; first line of the localized warning block.
     */
    private static String linkCall6(final int index, final long key) {
        CallLinkage linkage = CallLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 8; second localized line.
     */
    private static String linkCall7(final int index, final long key) {
        CallLinkage linkage = CallLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(8, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 9; third localized line.
     */
    private static String linkCall8(final int index, final long key) {
        CallLinkage linkage = CallLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(9, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 10; fourth localized line.
     */
    private static String linkCall9(final int index, final long key) {
        CallLinkage linkage = CallLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(10, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(10, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 11; the localized text that jarName is appended to.
     */
    private static String linkCall10(final int index, final long key) {
        CallLinkage linkage = CallLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(11, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(11, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 12; sixth localized line.
     */
    private static String linkCall11(final int index, final long key) {
        CallLinkage linkage = CallLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(12, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(12, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 13; seventh localized line, called with a masked index.
     */
    private static String linkCall12(final int index, final long key) {
        CallLinkage linkage = CallLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(13, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(13, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 14; eighth localized line.
     */
    private static String linkCall13(final int index, final long key) {
        CallLinkage linkage = CallLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(14, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(14, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 15; ninth localized line, called with a masked index.
     */
    private static String linkCall14(final int index, final long key) {
        CallLinkage linkage = CallLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(15, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(15, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 16; tenth localized line.
     */
    private static String linkCall15(final int index, final long key) {
        CallLinkage linkage = CallLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(16, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(16, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 17; last localized line, called with a masked index.
     */
    private static String linkCall16(final int index, final long key) {
        CallLinkage linkage = CallLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(17, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(17, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 18; first line of the default warning block.
     */
    private static String linkCall17(final int index, final long key) {
        CallLinkage linkage = CallLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(18, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(18, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 19; second default line.
     */
    private static String linkCall18(final int index, final long key) {
        CallLinkage linkage = CallLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(19, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(19, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 20; third default line.
     */
    private static String linkCall19(final int index, final long key) {
        CallLinkage linkage = CallLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(20, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(20, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 21; fourth default line, called with a masked index.
     */
    private static String linkCall20(final int index, final long key) {
        CallLinkage linkage = CallLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(21, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(21, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 22; the default text that jarName is appended to.
     */
    private static String linkCall21(final int index, final long key) {
        CallLinkage linkage = CallLinkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(22, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(22, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 23; sixth default line.
     */
    private static String linkCall22(final int index, final long key) {
        CallLinkage linkage = CallLinkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(23, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(23, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 24; seventh default line, called with a masked index.
     */
    private static String linkCall23(final int index, final long key) {
        CallLinkage linkage = CallLinkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(24, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(24, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 25; eighth default line.
     */
    private static String linkCall24(final int index, final long key) {
        CallLinkage linkage = CallLinkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(25, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(25, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 26; ninth default line.
     */
    private static String linkCall25(final int index, final long key) {
        CallLinkage linkage = CallLinkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(26, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(26, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 27; tenth default line, called with a masked index.
     */
    private static String linkCall26(final int index, final long key) {
        CallLinkage linkage = CallLinkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(27, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(27, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 28; last default line, called with a masked index.
     */
    private static String linkCall27(final int index, final long key) {
        CallLinkage linkage = CallLinkage.cells.get(28);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(28, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(28, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Cell 29, the last cell; checkFile uses it for the file name suffix.
     */
    private static String linkCall28(final int index, final long key) {
        CallLinkage linkage = CallLinkage.cells.get(29);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(29, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), null);
            } catch (LinkageError failure) {
                linkage = CallLinkage.keep(29, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Immutable holder for one linking outcome, a value or a LinkageError, kept in a shared array
     * of cells so each cell's outcome is computed once and then reused.
     */
    private static final class CallLinkage {
        /**
         * Thirty cells, indices 0 to 29, match the cell numbers used by linkCall0 to linkCall28
         * and bootstrapHandle; AtomicReferenceArray makes the publish-once step atomic across
         * threads.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(30);
        final Object value;
        final LinkageError error;

        CallLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores the new holder only while the cell is still empty, and the method
         * returns whatever the cell holds afterwards; when thread A stores a site first, thread
         * B's later keep returns A's holder and B's own value is dropped.
         */
        static CallLinkage keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows a stored error on every call; a holder with a null error returns its value,
         * even when that value is null.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap handle with the arguments spread as its parameters and accepts the
         * result only if it is a CallSite whose target type equals linkageArguments[2], so that
         * third argument must be the expected MethodType.
         */
        static Object site(final MethodHandle bsm, final Object... linkageArguments) {
            try {
                final Object result = bsm.invokeWithArguments(linkageArguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(linkageArguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error thrown) {
                // Errors pass through unchanged; anything else, including the ClassCastException
                // and WrongMethodTypeException thrown above, is wrapped in BootstrapMethodError, a
                // LinkageError that the linkCall catch then caches.
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Runs a bootstrap handle whose type must take a Lookup first and at least two parameters,
         * then passes its result through an identity handle for the class in linkageArguments[2],
         * so the value is converted to that class or the call fails.
         */
        static Object constant(final MethodHandle bsm, final Object... linkageArguments) {
            try {
                // Checks the handle's declared type, not the arguments, before invoking anything.
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) linkageArguments[2]).invoke(bsm.invokeWithArguments(linkageArguments));
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError a JVM link would raise: a LinkageError
         * cause is returned as it is; otherwise IllegalAccessException gives IllegalAccessError,
         * NoSuchMethodException gives NoSuchMethodError, NoSuchFieldException gives
         * NoSuchFieldError, and any other kind gives IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException signal) {
            if (signal.getCause() instanceof LinkageError) {
                return (LinkageError) signal.getCause();
            }
            // The checks assign one variable in turn; the three exception classes are unrelated,
            // so at most one of them replaces this default.
            LinkageError result = new IncompatibleClassChangeError(signal.getMessage());
            if (signal instanceof IllegalAccessException) {
                result = new IllegalAccessError(signal.getMessage());
            }
            if (signal instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(signal.getMessage());
            }
            if (signal instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(signal.getMessage());
            }
            // The cause is set to the signal's own cause when it has one and to the signal
            // otherwise, so a stack trace leads back to the reflective failure.
            result.initCause(signal.getCause() == null ? signal : signal.getCause());
            return result;
        }

        /**
         * The same unchecked rethrow as JarScanner.rethrow, used by the linkCall catch blocks to
         * pass on what a call site target threw; it never returns.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable signal) throws T {
            throw (T) signal;
        }
    }
}
