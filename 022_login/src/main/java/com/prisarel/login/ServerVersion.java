/*
 * Represents a server version as a major, minor and patch triple and offers ordered comparisons
 * between two triples. At class load it builds a set of release constants and parses the running
 * server's version from Bukkit.getVersion() into CURRENT_VERSION. The static block first derives
 * many int and long fields by bit rotations and reversals, then sizes and fills the string tables,
 * and only then builds the constants and parses, so that order must hold. Search markers, the
 * split pattern, messages and toString fragments are not literals; the decryptSite methods link a
 * CallSite to method a on first use, cache it in CallSiteCache, and a deciphers and memoizes one
 * table entry. Every comparison branch returns a static flag field rather than a literal.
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

import lombok.EqualsAndHashCode;
import lombok.Getter;
import org.bukkit.Bukkit;

/**
 * Lombok generates getMajor and getPatch (the hand-written getMinor takes the place of its
 * generated one) and equals/hashCode over major, minor and patch only, since Lombok leaves static
 * fields out; two instances are equal exactly when all three numbers match.
 */
@Getter
@EqualsAndHashCode
public class ServerVersion {
    /**
     * Release constants, each built in the static block by of() from three consecutive tableOffset
     * fields taken as major, minor and patch; they are final and set before the current version is
     * parsed, and none of them depends on that parse.
     */
    public static final ServerVersion V1_20_6;
    public static final ServerVersion V1_20_2;
    public static final ServerVersion V1_20;
    public static final ServerVersion V1_19_4;
    public static final ServerVersion V1_19_3;
    public static final ServerVersion V1_19;
    public static final ServerVersion V1_18;
    public static final ServerVersion V1_17;
    public static final ServerVersion V1_16;
    public static final ServerVersion V1_15;
    public static final ServerVersion V1_14;
    public static final ServerVersion V1_13;
    public static final ServerVersion V1_12;
    public static final ServerVersion V1_11;
    public static final ServerVersion V1_10;
    public static final ServerVersion V1_9;
    public static final ServerVersion V1_8;
    /**
     * Version of the running server, set as the very last step of the static block; if any parsing
     * step throws, class initialization fails and the class cannot be used at all.
     */
    private static final ServerVersion CURRENT_VERSION;

    /**
     * Flags read by isGreaterThan, one per comparison branch; the major and minor branches return
     * whether the flag is nonzero and the patch branches whether its lowest bit is set, so these
     * values, not the branch code, decide each answer.
     */
    private static int greaterMajorResult;
    private static int lesserMajorResult;
    private static int greaterMinorResult;
    private static int lesserMinorResult;
    private static int patchGreaterBit;
    private static int patchEqualBit;
    /**
     * Lowest bits read by isAtMost to turn the outcome of isGreaterThan into the returned boolean.
     */
    private static int notSameTypeResult;
    private static int sameTypeResult;
    /**
     * Flags read by isLessThan, laid out like the isGreaterThan ones: nonzero tests for the major
     * and minor branches, lowest-bit tests for the two patch branches.
     */
    private static int majorLessResult;
    private static int majorGreaterResult;
    private static int minorLessResult;
    private static int minorGreaterResult;
    private static int patchLessBit;
    private static int patchNotLessBit;
    /**
     * Arguments for the four decryptSite calls in toString; some are combined with AND and some
     * key pairs with XOR at the call, giving each site its int index and long key.
     */
    private static int toStringMaskA;
    private static int toStringMaskB;
    private static long toStringSeedA;
    private static int toStringIndexB;
    private static long toStringKeyA;
    private static long toStringKeyB;
    private static int toStringIndexC;
    private static long toStringSeedC;
    private static int toStringIndexD;
    private static long cipherKeyPart;
    private static long toStringKeyD;
    /**
     * Lengths of the decryptedStrings cache and the encryptedStrings table; both arrays are
     * created from these in the static block, and every index handed to a() must stay below them.
     */
    private static int decryptedCacheSize;
    private static int encryptedTableSize;
    /**
     * Component values for the release constants; the static block passes them to of() three at a
     * time, so each consecutive triple (A, B, C), (D, E, F) and onward becomes major, minor and
     * patch of one constant, and reordering them changes those constants.
     */
    private static int tableOffsetA;
    private static int tableOffsetB;
    private static int tableOffsetC;
    private static int tableOffsetD;
    private static int tableOffsetE;
    private static int tableOffsetF;
    private static int tableOffsetG;
    private static int tableOffsetH;
    private static int tableOffsetI;
    private static int tableOffsetJ;
    private static int tableOffsetK;
    private static int tableOffsetL;
    private static int tableOffsetM;
    private static int tableOffsetN;
    private static int tableOffsetO;
    private static int tableOffsetP;
    private static int tableOffsetQ;
    private static int tableOffsetR;
    private static int tableOffsetS;
    private static int tableOffsetT;
    private static int tableOffsetU;
    private static int tableOffsetV;
    private static int tableOffsetW;
    private static int tableOffsetX;
    private static int tableOffsetY;
    private static int tableOffsetZ;
    private static int tableOffsetAa;
    private static int tableOffsetAb;
    private static int tableOffsetAc;
    private static int tableOffsetAd;
    private static int tableOffsetAe;
    private static int tableOffsetAf;
    private static int tableOffsetAg;
    private static int tableOffsetAh;
    private static int tableOffsetAi;
    private static int tableOffsetAj;
    private static int tableOffsetAk;
    private static int tableOffsetAl;
    private static int tableOffsetAm;
    private static int tableOffsetAn;
    private static int tableOffsetAo;
    private static int tableOffsetAp;
    private static int tableOffsetAq;
    private static int tableOffsetAr;
    private static int tableOffsetAs;
    private static int tableOffsetAt;
    private static int tableOffsetAu;
    private static int tableOffsetAv;
    private static int tableOffsetAw;
    private static int tableOffsetAx;
    private static int tableOffsetAy;
    private static int tableOffsetAz;
    /**
     * Arguments for the decryptSite calls made while parsing the server version: int indexes,
     * masks combined with AND, and long key parts combined with XOR at each call.
     */
    private static long keyPartA;
    private static long keyPartB;
    /**
     * Compared with the indexOf result to detect that the prefix text is absent from the version
     * string.
     */
    private static int indexOfMissing;
    private static int versionMaskA;
    private static int versionMaskB;
    private static long keyPartC;
    private static int versionOffset;
    private static long keyPartD;
    private static long keyPartE;
    /**
     * Compared with the marker search result to decide whether the version text is cut.
     */
    private static int noSplitIndex;
    private static int splitMaskA;
    private static int splitMaskB;
    private static long keyPartF;
    /**
     * Fewest split parts accepted; with fewer, the static block throws IllegalArgumentException.
     */
    private static int minimumVersionParts;
    private static int errorMaskA;
    private static int errorMaskB;
    private static long keyPartG;
    private static int errorOffsetA;
    private static long keyPartH;
    /**
     * Positions in the split array for major, minor and patch; patch is read only when the part
     * count reaches patchPresenceLimit, otherwise defaultPatch is used.
     */
    private static int majorPartIndex;
    private static int minorPartIndex;
    private static int patchPresenceLimit;
    private static int patchPartIndex;
    private static int defaultPatch;
    private static int errorOffsetB;
    private static long keyPartI;
    /**
     * Seed assigned in initDecryptTable and mixed there with a fixed constant to form key bytes.
     */
    private static long cipherSeed;
    /**
     * Plaintext cache indexed like encryptedStrings; a null entry means a() has not deciphered
     * that index yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 cipher texts written by initDecryptTable and deciphered one entry at a time by a().
     */
    private static String[] encryptedStrings;
    /**
     * Lowest bits read by isAtLeast; unlike the other flags they are set by their own field
     * initializers rather than in the static block.
     */
    private static int shiftA = (512 >>> 137 | 512 << ~137 + 1) & ~0;
    private static int zeroShiftB = 0 >>> 102 | 0 << ~102 + 1;

    /**
     * Immutable version parts, compared in the order major, minor, patch; any int value is stored
     * as given.
     */
    private final int major;
    private final int minor;
    private final int patch;

    /**
     * Gets the minor part of the current version.
     *
     * @return the minor part of the current version
     */
    public int getMinor() {
        return minor;
    }

    /**
     * Builds the text by alternating four deciphered fragments with major, minor and patch; each
     * decryptSite call links its call site and deciphers its entry on first use, so the first
     * toString call in the process does that work and later calls read cached strings.
     */
    @Override
    public String toString() {
        // Concatenation evaluates left to right, so decryptSite7 through decryptSite10 run in that
        // order on every call; getMajor and getPatch are the Lombok getters.
        return decryptSite7(toStringMaskA & toStringMaskB, toStringSeedA) + getMajor() + decryptSite8(toStringIndexB, toStringKeyA ^ toStringKeyB)
                + getMinor() + decryptSite9(toStringIndexC, toStringSeedC) + getPatch()
                + decryptSite10(toStringIndexD, cipherKeyPart ^ toStringKeyD);
    }

    /**
     * Gets the current server version.
     *
     * @return the current server version
     */
    public static ServerVersion getCurrent() {
        // Returns the same instance on every call, fixed once class initialization has finished.
        return CURRENT_VERSION;
    }

    /**
     * Determines whether the current version is greater than the specified version.
     *
     * @param other the version to compare with
     * @return {@code true} if the current version is greater than the specified version, {@code false} otherwise
     */
    public boolean isGreaterThan(ServerVersion other) {
        // Decides on the first component that differs: major, then minor, then patch; once major
        // differs, minor and patch are never read. Example: comparing 2.3.1 with 2.1.9, major ties
        // at 2 and minor 3 > 1 picks the greaterMinorResult branch without looking at the patches.
        if (major > other.major) {
            return greaterMajorResult != 0;
        } else if (major < other.major) {
            return lesserMajorResult != 0;
        } else if (minor > other.minor) {
            return greaterMinorResult != 0;
        } else if (minor < other.minor) {
            return lesserMinorResult != 0;
        }
        // Reached only when major and minor are equal; equal triples fall to patchEqualBit, so
        // whether a version counts as greater than itself depends on that bit. A null other throws
        // NullPointerException at the first field read above.
        return patch > other.patch ? (patchGreaterBit & 1) != 0 : (patchEqualBit & 1) != 0;
    }

    /**
     * Determines whether the current version is at most the specified version.
     *
     * @param other the version to compare with
     * @return {@code true} if the current version is at most equal to the specified version, {@code false} otherwise
     */
    public boolean isAtMost(ServerVersion other) {
        // Negates isGreaterThan, then maps each outcome to the lowest bit of a static flag; it
        // performs no comparison of its own.
        return !isGreaterThan(other) ? (notSameTypeResult & 1) != 0 : (sameTypeResult & 1) != 0;
    }

    /**
     * Determines whether the current version is less than the specified version.
     *
     * @param other the version to compare with
     * @return {@code true} if the current version is less than the specified version, {@code false} otherwise
     */
    public boolean isLessThan(ServerVersion other) {
        // Mirror of isGreaterThan with the tests swapped: the first differing component chooses
        // the flag. Example: 2.1.9 against 2.3.0 stops at minor (1 < 3) and returns whether
        // minorLessResult is nonzero, never reaching the patch values.
        if (major < other.major) {
            return majorLessResult != 0;
        } else if (major > other.major) {
            return majorGreaterResult != 0;
        } else if (minor < other.minor) {
            return minorLessResult != 0;
        } else if (minor > other.minor) {
            return minorGreaterResult != 0;
        }
        // Equal triples take the patchNotLessBit branch.
        return patch < other.patch ? (patchLessBit & 1) != 0 : (patchNotLessBit & 1) != 0;
    }

    /**
     * Determines whether the current version is at least the specified version.
     *
     * @param other the version to compare with
     * @return {@code true} if the current version is at least equal to the specified version, {@code false} otherwise
     */
    public boolean isAtLeast(ServerVersion other) {
        // Same scheme as isAtMost, built on isLessThan and the lowest bits of shiftA and
        // zeroShiftB.
        return !isLessThan(other) ? (shiftA & 1) != 0 : (zeroShiftB & 1) != 0;
    }

    /**
     * Private, so instances come only from of() and the static block.
     */
    private ServerVersion(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    /**
     * Factory for the release constants; it adds nothing beyond the constructor.
     */
    private static ServerVersion of(int major, int minor, int patch) {
        return new ServerVersion(major, minor, patch);
    }

    // Fills the table of encrypted strings.
    private static void initDecryptTable() {
        // Any failure, checked or not, leaves through rethrow as the original Throwable; because
        // this runs during static initialization, a non-Error thrown here reaches class users as
        // ExceptionInInitializerError.
        try {
            cipherSeed = 2156130985737764841L;
            long keyValue = cipherSeed ^ 0xa446f86b4556c01eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Key bytes are taken most significant first, in the same layout a() uses.
            keyBytes[0] = (byte) (keyValue >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (keyValue << byteIndex * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs group from 0 up to groupCount - 1; with groupCount 1 it makes one
            // pass, which writes entries 0 through 10 of encryptedStrings, so that array needs at
            // least 11 slots.
            int groupCount = 1;
            for (int group = 0; group < groupCount; group++) {
                switch (group) {
                    case 0:
                        // Each slot number here is the index that a() and the decryptSite
                        // arguments later use to reach the same entry.
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 92, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 92, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 92, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 92, 67);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 92, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 92, 68);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 92, 68);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 92, 67);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 92, 66);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 92, 66);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 92, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 92, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 92, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 92, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 92, 66);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 92, 70);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 92, 69);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 92, 70);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 92, 70);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 92, 69);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 92, 68);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 92, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 92, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 92, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow never returns; the throw keyword only tells the compiler the block ends
            // here.
            throw rethrow(thrown);
        }
    }

    /**
     * Decrypts the string at the given index once and caches it.
     * The call site bootstrap looks this method up by its name.
     */
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORs the caller's key with two fixed constants to get the 64-bit key value used for this
        // entry.
        long keyValue = key ^ 0x42L ^ 0xa446f86b4556c01eL;
        // Cache check: once a slot is filled, later calls return it whatever key they pass, so
        // only the first call's key matters for a given index.
        String decodedString = decryptedStrings[index];
        if (decodedString == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            // A provider lookup failure is turned into an unchecked RuntimeException, while
            // failures from the key spec and cipher below leave as the checked exceptions in the
            // throws clause.
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception lastException) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 0x2C, 0x46));
            }
            byte[] keyBytes = new byte[0x08];
            // Big-endian split of keyValue into eight bytes: for keyValue 0x0102030405060708, byte
            // 0 is 0x01 from the >>> 56, byte 1 is (keyValue << 8) >>> 56 = 0x02, and so on up to
            // byte 7 = 0x08.
            keyBytes[0x00] = (byte) (keyValue >>> 56);
            for (int byteIndex = 0x01, shiftOffset = 0x08; byteIndex < shiftOffset; byteIndex++) {
                keyBytes[byteIndex] = (byte) (keyValue << (byteIndex * 0x08) >>> 56);
            }
            // A fresh cipher is built and initialized on each cache miss, so no cipher state is
            // shared between indexes or threads.
            cipher.init(Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, deciphers it in one doFinal and reads the bytes as
            // UTF-8; the write is not synchronized, so two threads missing at once may each
            // decipher and write, and the later write replaces the earlier.
            decryptedStrings[index] =
                    new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    static {
        // Each field is derived with Integer.reverse, Long.reverse or a pair x >>> n | x << -n;
        // Java masks int shift counts to their low five bits, so that pair rotates right by n mod
        // 32, ~n + 1 equals -n, and a trailing & ~0 leaves the value unchanged.
        greaterMajorResult = Integer.reverse(Integer.MIN_VALUE);
        lesserMajorResult = Integer.reverse(0);
        greaterMinorResult = 33554432 >>> 249 | 33554432 << -249;
        lesserMinorResult = Integer.reverse(0);
        patchGreaterBit = 32768 >>> 207 | 32768 << ~207 + 1;
        patchEqualBit = (0 >>> 203 | 0 << -203) & ~0;
        notSameTypeResult = Integer.reverse(Integer.MIN_VALUE);
        sameTypeResult = Integer.reverse(0);
        majorLessResult = Integer.reverse(Integer.MIN_VALUE);
        majorGreaterResult = (0 >>> 224 | 0 << ~224 + 1) & ~0;
        minorLessResult = 8 >>> 35 | 8 << ~35 + 1;
        minorGreaterResult = Integer.reverse(0);
        patchLessBit = (16384 >>> 14 | 16384 << -14) & ~0;
        patchNotLessBit = 0 >>> 254 | 0 << -254;
        toStringMaskA = (0 >>> 158 | 0 << ~158 + 1) & ~0;
        toStringMaskB = -1 >>> 73 | -1 << -73;
        toStringSeedA = Long.reverse(-3027201335100950600L);
        toStringIndexB = Integer.reverse(Integer.MIN_VALUE);
        toStringKeyA = Long.reverse(-7494772165452482632L);
        toStringKeyB = Long.reverse(4755801206503243776L);
        toStringIndexC = Integer.reverse(1073741824);
        toStringSeedC = Long.reverse(-3027201335100950600L);
        toStringIndexD = 100663296 >>> 57 | 100663296 << -57;
        cipherKeyPart = Long.reverse(-7494772165452482632L);
        toStringKeyD = Long.reverse(4755801206503243776L);
        decryptedCacheSize = (88 >>> 163 | 88 << ~163 + 1) & ~0;
        encryptedTableSize = (88 >>> 227 | 88 << -227) & ~0;
        tableOffsetA = 33554432 >>> 25 | 33554432 << -25;
        tableOffsetB = (41943040 >>> 149 | 41943040 << -149) & ~0;
        tableOffsetC = (25165824 >>> 118 | 25165824 << -118) & ~0;
        tableOffsetD = (33554432 >>> 89 | 33554432 << ~89 + 1) & ~0;
        tableOffsetE = (1310720 >>> 16 | 1310720 << -16) & ~0;
        tableOffsetF = (8388608 >>> 54 | 8388608 << ~54 + 1) & ~0;
        tableOffsetG = Integer.reverse(Integer.MIN_VALUE);
        tableOffsetH = 5 >>> 254 | 5 << ~254 + 1;
        tableOffsetI = (0 >>> 160 | 0 << -160) & ~0;
        tableOffsetJ = (16 >>> 164 | 16 << ~164 + 1) & ~0;
        tableOffsetK = Integer.reverse(-939524096);
        tableOffsetL = 128 >>> 133 | 128 << -133;
        tableOffsetM = (8388608 >>> 119 | 8388608 << ~119 + 1) & ~0;
        tableOffsetN = (77824 >>> 108 | 77824 << ~108 + 1) & ~0;
        tableOffsetO = (100663296 >>> 89 | 100663296 << ~89 + 1) & ~0;
        tableOffsetP = (4194304 >>> 246 | 4194304 << -246) & ~0;
        tableOffsetQ = Integer.reverse(-939524096);
        tableOffsetR = 0 >>> 76 | 0 << -76;
        tableOffsetS = 524288 >>> 51 | 524288 << ~51 + 1;
        tableOffsetT = Integer.reverse(1207959552);
        tableOffsetU = Integer.reverse(0);
        tableOffsetV = Integer.reverse(Integer.MIN_VALUE);
        tableOffsetW = Integer.reverse(-2013265920);
        tableOffsetX = 0 >>> 160 | 0 << ~160 + 1;
        tableOffsetY = Integer.reverse(Integer.MIN_VALUE);
        tableOffsetZ = Integer.reverse(134217728);
        tableOffsetAa = 0 >>> 38 | 0 << ~38 + 1;
        tableOffsetAb = (32768 >>> 207 | 32768 << ~207 + 1) & ~0;
        tableOffsetAc = Integer.reverse(-268435456);
        tableOffsetAd = 0 >>> 141 | 0 << ~141 + 1;
        tableOffsetAe = Integer.reverse(Integer.MIN_VALUE);
        tableOffsetAf = Integer.reverse(1879048192);
        tableOffsetAg = 0 >>> 153 | 0 << -153;
        tableOffsetAh = (4096 >>> 236 | 4096 << ~236 + 1) & ~0;
        tableOffsetAi = Integer.reverse(-1342177280);
        tableOffsetAj = Integer.reverse(0);
        tableOffsetAk = Integer.reverse(Integer.MIN_VALUE);
        tableOffsetAl = 1572864 >>> 145 | 1572864 << -145;
        tableOffsetAm = Integer.reverse(0);
        tableOffsetAn = (8388608 >>> 151 | 8388608 << ~151 + 1) & ~0;
        tableOffsetAo = Integer.reverse(-805306368);
        tableOffsetAp = 0 >>> 3 | 0 << ~3 + 1;
        tableOffsetAq = (134217728 >>> 123 | 134217728 << ~123 + 1) & ~0;
        tableOffsetAr = Integer.reverse(1342177280);
        tableOffsetAs = Integer.reverse(0);
        tableOffsetAt = 1048576 >>> 180 | 1048576 << -180;
        tableOffsetAu = Integer.reverse(-1879048192);
        tableOffsetAv = (0 >>> 8 | 0 << -8) & ~0;
        tableOffsetAw = (4096 >>> 108 | 4096 << ~108 + 1) & ~0;
        tableOffsetAx = (67108864 >>> 55 | 67108864 << ~55 + 1) & ~0;
        tableOffsetAy = Integer.reverse(0);
        tableOffsetAz = (268435456 >>> 58 | 268435456 << -58) & ~0;
        keyPartA = Long.reverse(-7494772165452482632L);
        keyPartB = Long.reverse(4755801206503243776L);
        indexOfMissing = Integer.reverse(-1);
        versionMaskA = 640 >>> 135 | 640 << -135;
        versionMaskB = Integer.reverse(-1);
        keyPartC = Long.reverse(-3027201335100950600L);
        versionOffset = Integer.reverse(1610612736);
        keyPartD = Long.reverse(-7494772165452482632L);
        keyPartE = Long.reverse(4755801206503243776L);
        noSplitIndex = -1 >>> 64 | -1 << ~64 + 1;
        splitMaskA = (3670016 >>> 51 | 3670016 << -51) & ~0;
        splitMaskB = (-1 >>> 197 | -1 << -197) & ~0;
        keyPartF = Long.reverse(-3027201335100950600L);
        minimumVersionParts = (128 >>> 38 | 128 << -38) & ~0;
        errorMaskA = Integer.reverse(268435456);
        errorMaskB = Integer.reverse(-1);
        keyPartG = Long.reverse(-3027201335100950600L);
        errorOffsetA = (18432 >>> 107 | 18432 << -107) & ~0;
        keyPartH = Long.reverse(-3027201335100950600L);
        majorPartIndex = 0 >>> 60 | 0 << -60;
        minorPartIndex = Integer.reverse(Integer.MIN_VALUE);
        patchPresenceLimit = 100663296 >>> 89 | 100663296 << ~89 + 1;
        patchPartIndex = Integer.reverse(1073741824);
        defaultPatch = (0 >>> 3 | 0 << ~3 + 1) & ~0;
        errorOffsetB = Integer.reverse(1342177280);
        keyPartI = Long.reverse(-3027201335100950600L);
        // Both arrays must exist before initDecryptTable writes into encryptedStrings and before
        // any decryptSite call reaches a(), so these lines have to stay ahead of the calls below.
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedTableSize];
        // Fills the cipher-text table that every later decryptSite call depends on.
        initDecryptTable();
        V1_20_6 = of(tableOffsetA, tableOffsetB, tableOffsetC);
        V1_20_2 = of(tableOffsetD, tableOffsetE, tableOffsetF);
        V1_20 = of(tableOffsetG, tableOffsetH, tableOffsetI);
        V1_19_4 = of(tableOffsetJ, tableOffsetK, tableOffsetL);
        V1_19_3 = of(tableOffsetM, tableOffsetN, tableOffsetO);
        V1_19 = of(tableOffsetP, tableOffsetQ, tableOffsetR);
        V1_18 = of(tableOffsetS, tableOffsetT, tableOffsetU);
        V1_17 = of(tableOffsetV, tableOffsetW, tableOffsetX);
        V1_16 = of(tableOffsetY, tableOffsetZ, tableOffsetAa);
        V1_15 = of(tableOffsetAb, tableOffsetAc, tableOffsetAd);
        V1_14 = of(tableOffsetAe, tableOffsetAf, tableOffsetAg);
        V1_13 = of(tableOffsetAh, tableOffsetAi, tableOffsetAj);
        V1_12 = of(tableOffsetAk, tableOffsetAl, tableOffsetAm);
        V1_11 = of(tableOffsetAn, tableOffsetAo, tableOffsetAp);
        V1_10 = of(tableOffsetAq, tableOffsetAr, tableOffsetAs);
        V1_9 = of(tableOffsetAt, tableOffsetAu, tableOffsetAv);
        V1_8 = of(tableOffsetAw, tableOffsetAx, tableOffsetAy);
        // Parsing locates a prefix in the Bukkit version text, takes everything from it, cuts at a
        // second marker when present, splits, then reads numeric parts.
        String serverVersion = Bukkit.getVersion();
        String mcPrefix = decryptSite0(tableOffsetAz, keyPartA ^ keyPartB);
        int versionIndex = serverVersion.indexOf(mcPrefix);
        // A missing prefix aborts class initialization with IllegalArgumentException whose message
        // carries the full version text.
        if (versionIndex == indexOfMissing) {
            throw new IllegalArgumentException(decryptSite1(versionMaskA & versionMaskB, keyPartC) + serverVersion);
        }

        // From here the text starts at the prefix, which is still included.
        String versionSubstring = serverVersion.substring(versionIndex);
        int nmsVersionIndex = versionSubstring.indexOf(decryptSite2(versionOffset, keyPartD ^ keyPartE));
        // Only when the marker is found is the text cut: the prefix is dropped by its length and
        // everything from the marker on is removed, e.g. prefix length 4 and marker at 10 keep
        // characters 4 to 9. The marker must lie at or after the prefix end, or substring throws
        // StringIndexOutOfBoundsException; without a marker the prefix stays at the front.
        if (nmsVersionIndex != noSplitIndex) {
            versionSubstring = versionSubstring.substring(mcPrefix.length(), nmsVersionIndex);
        }
        // String.split reads its argument as a regular expression, so the deciphered separator is
        // used as a pattern, and trailing empty parts are dropped from the result.
        String[] versionParts = versionSubstring.split(decryptSite3(splitMaskA & splitMaskB, keyPartF));

        // Too few parts stops initialization with a message built from the version text and the
        // actual part count.
        if (versionParts.length < minimumVersionParts) {
            throw new IllegalArgumentException(
                    decryptSite4(errorMaskA & errorMaskB, keyPartG) + serverVersion + decryptSite5(errorOffsetA, keyPartH) + versionParts.length);
        }

        int major;
        int minor;
        int patch;
        // Integer.parseInt throws NumberFormatException on non-numeric text, which is rethrown as
        // a RuntimeException whose message carries the version text.
        try {
            major = Integer.parseInt(versionParts[majorPartIndex]);
            minor = Integer.parseInt(versionParts[minorPartIndex]);
            // Patch is optional: for parts {x, y} and a patchPresenceLimit above 2, the lookup is
            // skipped and patch takes defaultPatch.
            patch = versionParts.length >= patchPresenceLimit ? Integer.parseInt(versionParts[patchPartIndex]) : defaultPatch;
        } catch (NumberFormatException e) {
            throw new RuntimeException(decryptSite6(errorOffsetB, keyPartI) + serverVersion);
        }
        // Assigned last, so CURRENT_VERSION is set only when every step above succeeded.
        CURRENT_VERSION = new ServerVersion(major, minor, patch);
    }

    /**
     * Throws the given Throwable unchecked: the cast to T is erased, so checked exceptions escape
     * without being declared, and the RuntimeException return type lets callers write throw
     * rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Per-call-site memo: slot 1 holds the bootstrap handle from decryptHandle, and slots 0 and 2
     * through 11 hold the CallSite of each decryptSite method, or the LinkageError its linking
     * raised.
     */
    private static final class CallSiteCache {

        /**
         * Twelve slots, one per cell index used below; an index of 12 or more would throw
         * IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(
                12);

        /**
         * Each store call passes either a value with a null error or a null value with an error;
         * get() checks the error first.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null lets the first writer win; reading the slot back returns that
         * winner, so racing threads all use the same entry even if each linked its own.
         */
        static CallSiteCache store(int index, Object value,
                LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * A cached error is rethrown on every later call, so a failed link fails the same way each
         * time without being retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals args[2]; a mismatch, a non-CallSite result or any other non-Error throwable
         * becomes BootstrapMethodError, while Errors pass unchanged, and callers cache only those
         * that are LinkageErrors.
         */
        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object ret = bootstrap.invokeWithArguments(args);
                if (ret instanceof CallSite) {
                    if (!((CallSite) ret).getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return ret;
                }
                throw new ClassCastException();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup, invokes it,
         * and passes the result through identity of the class in args[2], which casts it to that
         * class; a failed cast is wrapped in BootstrapMethodError like any other non-Error
         * throwable.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                } else if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError: a LinkageError cause is returned as is;
         * otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException become
         * their Error counterparts and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError toError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            } else {
                LinkageError ret = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) {
                    ret = new IllegalAccessError(e.getMessage());
                }
                if (e instanceof NoSuchMethodException) {
                    ret = new NoSuchMethodError(e.getMessage());
                }
                if (e instanceof NoSuchFieldException) {
                    ret = new NoSuchFieldError(e.getMessage());
                }
                // The cause is the original cause when there is one, else the exception itself.
                ret.initCause(e.getCause() == null ? e : e.getCause());
                return ret;
            }
        }

        /**
         * Same unchecked rethrow as rethrow; the decryptSite methods use it so checked exceptions
         * from a() reach their callers unchanged.
         */
        static <T extends Throwable> RuntimeException sneakyThrow(
                Throwable throwable) throws T {
            throw (T) throwable;
        }

    }

    // Bootstrap for the string call sites; resolves the static method named "a".
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        Object value;
        try {
            // Finds the static method a with a type parsed from a descriptor string, wraps it in a
            // MutableCallSite, and adapts it with asType to the type the call site asks for;
            // asType throws if the two types cannot be converted.
            value = new MutableCallSite(caller.findStatic(ServerVersion.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 0x5E, 0x44), ServerVersion.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            // Any lookup, parse or adaptation failure becomes a RuntimeException whose message
            // includes the site name and type, with the cause attached.
            throw new RuntimeException(StringDecoder7.D("", (byte) 0x5E, 0x44) + name +
                    StringDecoder7.C("", (byte) 0x5E, 0x43) + type.toString(), ex);
        }

        return value;
    }

    /**
     * Resolves once a static method of this class with the bootstrap signature and caches its
     * handle in slot 1; lookup failures are cached as LinkageErrors, so every decryptSite that
     * links afterwards gets the same error.
     */
    private static MethodHandle decryptHandle() {
        int cellIndex = 0x01;
        CallSiteCache data = CallSiteCache.cells.get(cellIndex);
        if (data == null) {
            try {
                data = CallSiteCache.store(cellIndex,
                        MethodHandles.lookup().findStatic(ServerVersion.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException ex) {
                data = CallSiteCache.store(cellIndex,
                        null,
                        CallSiteCache.toError(ex));
            } catch (LinkageError er) {
                data = CallSiteCache.store(cellIndex,
                        null,
                        er);
            }
        }
        // Throws the cached error if there is one, else returns the handle.
        return (MethodHandle) data.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the shape of the arguments link() passes to
     * the bootstrap.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class});
    }

    /**
     * (int, long) returning String; link() rejects a call site whose target has any other type,
     * and the invokeExact calls below depend on this exact shape.
     */
    private static MethodType decryptSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]{
                int.class, long.class});
    }

    /**
     * Links slot 7 on first use through decryptHandle and link, caching the CallSite or the
     * LinkageError, then calls its target with invokeExact; the int and long arguments and the
     * String cast must match decryptSiteType exactly or WrongMethodTypeException is raised.
     * Supplies the message for an unparsable version.
     */
    private static String decryptSite6(int p1, long p2) {
        int cellIndex = 0x07;
        CallSiteCache data = CallSiteCache.cells.get(cellIndex);
        if (data == null) {
            try {
                data = CallSiteCache.store(cellIndex,
                        CallSiteCache.link(decryptHandle(),
                                MethodHandles.lookup(),
                                "", decryptSiteType()),
                        null);
            } catch (LinkageError er) {
                data = CallSiteCache.store(cellIndex,
                        null,
                        er);
            }
        }
        MethodHandle target;
        try {
            // data.get() rethrows a cached linking error before the target is read.
            target = ((CallSite) data.get()).getTarget();
            return (String) target.invokeExact(p1, p2);
        } catch (Throwable t) {
            // Whatever the target throws, checked or not, leaves unchanged.
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Same scheme as decryptSite6 with slot 6; supplies the middle part of the too-few-parts
     * message.
     */
    private static String decryptSite5(int p1, long p2) {
        int cellIndex = 0x06;
        CallSiteCache data = CallSiteCache.cells.get(cellIndex);
        if (data == null) {
            try {
                data = CallSiteCache.store(cellIndex,
                        CallSiteCache.link(decryptHandle(),
                                MethodHandles.lookup(),
                                "", decryptSiteType()),
                        null);
            } catch (LinkageError er) {
                data = CallSiteCache.store(cellIndex,
                        null,
                        er);
            }
        }
        MethodHandle target;
        try {
            target = ((CallSite) data.get()).getTarget();
            return (String) target.invokeExact(p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Same scheme with slot 5; supplies the start of the too-few-parts message.
     */
    private static String decryptSite4(int p1, long p2) {
        int cellIndex = 0x05;
        CallSiteCache data = CallSiteCache.cells.get(cellIndex);
        if (data == null) {
            try {
                data = CallSiteCache.store(cellIndex,
                        CallSiteCache.link(decryptHandle(),
                                MethodHandles.lookup(),
                                "", decryptSiteType()),
                        null);
            } catch (LinkageError er) {
                data = CallSiteCache.store(cellIndex,
                        null,
                        er);
            }
        }
        MethodHandle target;
        try {
            target = ((CallSite) data.get()).getTarget();
            return (String) target.invokeExact(p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Same scheme with slot 4; supplies the split pattern for the version text.
     */
    private static String decryptSite3(int p1, long p2) {
        int cellIndex = 0x04;
        CallSiteCache data = CallSiteCache.cells.get(cellIndex);
        if (data == null) {
            try {
                data = CallSiteCache.store(cellIndex,
                        CallSiteCache.link(decryptHandle(),
                                MethodHandles.lookup(),
                                "", decryptSiteType()),
                        null);
            } catch (LinkageError er) {
                data = CallSiteCache.store(cellIndex,
                        null,
                        er);
            }
        }
        MethodHandle target;
        try {
            target = ((CallSite) data.get()).getTarget();
            return (String) target.invokeExact(p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Same scheme with slot 3; supplies the marker that ends the version part.
     */
    private static String decryptSite2(int p1, long p2) {
        int cellIndex = 0x03;
        CallSiteCache data = CallSiteCache.cells.get(cellIndex);
        if (data == null) {
            try {
                data = CallSiteCache.store(cellIndex,
                        CallSiteCache.link(decryptHandle(),
                                MethodHandles.lookup(),
                                "", decryptSiteType()),
                        null);
            } catch (LinkageError er) {
                data = CallSiteCache.store(cellIndex,
                        null,
                        er);
            }
        }
        MethodHandle target;
        try {
            target = ((CallSite) data.get()).getTarget();
            return (String) target.invokeExact(p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Same scheme with slot 2; supplies the message for a missing prefix.
     */
    private static String decryptSite1(int p1, long p2) {
        int cellIndex = 0x02;
        CallSiteCache data = CallSiteCache.cells.get(cellIndex);
        if (data == null) {
            try {
                data = CallSiteCache.store(cellIndex,
                        CallSiteCache.link(decryptHandle(),
                                MethodHandles.lookup(),
                                "", decryptSiteType()),
                        null);
            } catch (LinkageError er) {
                data = CallSiteCache.store(cellIndex,
                        null,
                        er);
            }
        }
        MethodHandle target;
        try {
            target = ((CallSite) data.get()).getTarget();
            return (String) target.invokeExact(p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Same scheme with slot 0; supplies the prefix searched for in Bukkit.getVersion().
     */
    private static String decryptSite0(int p1, long p2) {
        int cellIndex = 0x00;
        CallSiteCache data = CallSiteCache.cells.get(cellIndex);
        if (data == null) {
            try {
                data = CallSiteCache.store(cellIndex,
                        CallSiteCache.link(decryptHandle(),
                                MethodHandles.lookup(),
                                "", decryptSiteType()),
                        null);
            } catch (LinkageError er) {
                data = CallSiteCache.store(cellIndex,
                        null,
                        er);
            }
        }
        MethodHandle target;
        try {
            target = ((CallSite) data.get()).getTarget();
            return (String) target.invokeExact(p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Same scheme with slot 8; supplies the fragment before major in toString.
     */
    private static String decryptSite7(int p1, long p2) {
        int cellIndex = 0x08;
        CallSiteCache data = CallSiteCache.cells.get(cellIndex);
        if (data == null) {
            try {
                data = CallSiteCache.store(cellIndex,
                        CallSiteCache.link(decryptHandle(),
                                MethodHandles.lookup(),
                                "", decryptSiteType()),
                        null);
            } catch (LinkageError er) {
                data = CallSiteCache.store(cellIndex,
                        null,
                        er);
            }
        }
        MethodHandle target;
        try {
            target = ((CallSite) data.get()).getTarget();
            return (String) target.invokeExact(p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Same scheme with slot 9; supplies the fragment between major and minor in toString.
     */
    private static String decryptSite8(int p1, long p2) {
        int cellIndex = 0x09;
        CallSiteCache data = CallSiteCache.cells.get(cellIndex);
        if (data == null) {
            try {
                data = CallSiteCache.store(cellIndex,
                        CallSiteCache.link(decryptHandle(),
                                MethodHandles.lookup(),
                                "", decryptSiteType()),
                        null);
            } catch (LinkageError er) {
                data = CallSiteCache.store(cellIndex,
                        null,
                        er);
            }
        }
        MethodHandle target;
        try {
            target = ((CallSite) data.get()).getTarget();
            return (String) target.invokeExact(p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Same scheme with slot 10; supplies the fragment between minor and patch in toString.
     */
    private static String decryptSite9(int p1, long p2) {
        int cellIndex = 0x0A;
        CallSiteCache data = CallSiteCache.cells.get(cellIndex);
        if (data == null) {
            try {
                data = CallSiteCache.store(cellIndex,
                        CallSiteCache.link(decryptHandle(),
                                MethodHandles.lookup(),
                                "", decryptSiteType()),
                        null);
            } catch (LinkageError er) {
                data = CallSiteCache.store(cellIndex,
                        null,
                        er);
            }
        }
        MethodHandle target;
        try {
            target = ((CallSite) data.get()).getTarget();
            return (String) target.invokeExact(p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Same scheme with slot 11, the last cell; supplies the fragment after patch in toString.
     */
    private static String decryptSite10(int p1, long p2) {
        int cellIndex = 0x0B;
        CallSiteCache data = CallSiteCache.cells.get(cellIndex);
        if (data == null) {
            try {
                data = CallSiteCache.store(cellIndex,
                        CallSiteCache.link(decryptHandle(),
                                MethodHandles.lookup(),
                                "", decryptSiteType()),
                        null);
            } catch (LinkageError er) {
                data = CallSiteCache.store(cellIndex,
                        null,
                        er);
            }
        }
        MethodHandle target;
        try {
            target = ((CallSite) data.get()).getTarget();
            return (String) target.invokeExact(p1, p2);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

}
