/*
 * Checks a plaintext password against a stored hash string. It parses the hash with a regular
 * expression to get an iteration exponent, a salt and an expected key. It then derives a PBE key
 * for the password followed by each character of an alphabet, comparing every byte without
 * stopping at the first difference. Literal text such as algorithm names, the split delimiter and
 * regex fragments comes from string-returning call sites that take an int and a long. The static
 * initializer must fill the int pool, allocate and fill the string table, and resolve the alphabet
 * and suffix length before any method is used. Each callSiteN helper links lazily through a shared
 * bootstrap handle and caches its call site, or the LinkageError that linking raised, in one slot
 * of CallSiteCache.cells.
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
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

/**
 * All members are static and share state in static fields, so everything depends on the static
 * initializer finishing first; if it throws, the class cannot be used for the rest of the run.
 */
public class PasswordVerifier {

    /**
     * Pool of forty ints filled by initConstants; nearly every index, length, shift amount and
     * cipher mode below is read from it, so it must exist before any other static field is
     * computed.
     */
    static int[] constants;
    static int suffixLengthRev;
    static int stringTableSize;
    static int stringTableLength;
    static long keySeedA;
    static long keySeedB;
    static long keySeedC;
    static long keySeedD;
    static long keySeedE;
    static long keySeedF;
    static long keySeedG;
    static final String emptyLabel;
    /**
     * Results of decryptString, indexed like encryptedStrings; a null slot means that entry has
     * not been decoded yet.
     */
    static String[] decryptedStringCache;
    /**
     * Base64 text per slot, written by initDecryptTables and read by decryptString only when the
     * matching cache slot is still null.
     */
    static String[] encryptedStrings;
    static int accumulatorInit;
    static int accumulatorStart;
    static int successResult;
    static int mismatchResult;
    static final int firstConstant;
    static long maskLongA;
    static long maskLongB;
    static int shiftedMask;
    static int saltShiftMask;
    static int keyBitLength;
    static int keyByteLength;
    static int substringStart;
    static int shiftBase;
    static int shiftGuardMask;
    static long shiftSeed;
    static int signBitReversed;
    static int noMatchResult;
    static int minLengthThreshold;
    static int iterationCount;
    static int patternBase;
    static int patternMask;
    static int patternShiftA;
    static int ivIndex;
    static long delimiterSeed;
    static long desKeySeed;
    static long tableKeySeed;
    static long seedH;
    static long seedI;
    static long seedJ;
    static int splitPartIndex;
    static int patternGroupIndex;
    static long desKeySeedB;
    static int patternSeedB;
    static int charIndexMask;
    static int alphabetMask;
    /**
     * Characters that verifyPassword appends one at a time to the password before deriving a key.
     */
    static final char[] alphabet;
    /**
     * Number of characters verifyPassword strips from the end of a stored hash before parsing it.
     */
    static final int suffixLength;
    static int matchGroupIndex;
    static int encryptedGroupIndex;
    static int saltStartIndex;
    static int saltEndIndex;
    static int loopStartIndex;
    static int groupIndexA;
    static int groupIndexB;

    static {
        // Must run first: every following assignment reads the constants array, and reading it
        // earlier would throw NullPointerException.
        initConstants();
        firstConstant = constants[0];
        emptyLabel = StringDecoder7.A("", (byte) 110, 65);
        // Many fields are kept bit-reversed and restored with Integer.reverse or Long.reverse,
        // which mirror the bit order; for example Integer.reverse(Integer.MIN_VALUE), used for
        // several fields below, is 1.
        keyBitLength = Integer.reverse(constants[1]);
        iterationCount = Integer.reverse(constants[2]);
        seedH = Long.reverse(148773774249919273L);
        signBitReversed = Integer.reverse(Integer.MIN_VALUE);
        seedJ = Long.reverse(148773774249919273L);
        shiftedMask = (constants[3] >>> constants[4] | constants[3] << (constants[4] ^ constants[5]) + constants[6]) & constants[5];
        saltShiftMask = Integer.reverse(constants[5]);
        keySeedE = Long.reverse(148773774249919273L);
        // Where the left shift count is the negated right count, the shift pair is a 32-bit rotate
        // right, because Java uses only the low five bits of an int shift count; the result is
        // then masked with constants[5].
        keyByteLength = (constants[1] >>> constants[7] | constants[1] << -constants[7]) & constants[5];
        shiftGuardMask = Integer.reverse(constants[8]);
        groupIndexA = Integer.reverse(constants[9]);
        groupIndexB = Integer.reverse(constants[5]);
        shiftSeed = Long.reverse(148773774249919273L);
        shiftBase = Integer.reverse(Integer.MIN_VALUE);
        substringStart = Integer.reverse(constants[2]);
        ivIndex = Integer.reverse(constants[10]);
        delimiterSeed = Long.reverse(2454616783463613225L);
        seedI = Long.reverse(2305843009213693952L);
        splitPartIndex = constants[11] >>> constants[12] | constants[11] << -constants[12];
        patternGroupIndex = Integer.reverse(constants[13]);
        keySeedG = Long.reverse(2454616783463613225L);
        desKeySeedB = Long.reverse(2305843009213693952L);
        patternSeedB = (constants[14] >>> constants[15] | constants[14] << (constants[15] ^ constants[5]) + constants[6]) & constants[5];
        keySeedF = Long.reverse(2454616783463613225L);
        keySeedB = Long.reverse(2305843009213693952L);
        minLengthThreshold = Integer.reverse(Integer.MIN_VALUE);
        patternBase = constants[16] >>> constants[17] | constants[16] << -constants[17];
        patternMask = (constants[5] >>> constants[18] | constants[5] << -constants[18]) & constants[5];
        keySeedC = Long.reverse(148773774249919273L);
        patternShiftA = constants[6] >>> constants[19] | constants[6] << (constants[19] ^ constants[5]) + constants[6];
        maskLongA = Long.reverse(2454616783463613225L);
        maskLongB = Long.reverse(2305843009213693952L);
        noMatchResult = constants[2] >>> constants[20] | constants[2] << (constants[20] ^ constants[5]) + constants[6];
        matchGroupIndex = constants[11] >>> constants[21] | constants[11] << (constants[21] ^ constants[5]) + constants[6];
        encryptedGroupIndex = (constants[22] >>> constants[23] | constants[22] << -constants[23]) & constants[5];
        saltStartIndex = constants[2] >>> constants[24] | constants[2] << (constants[24] ^ constants[5]) + constants[6];
        saltEndIndex = constants[11] >>> constants[25] | constants[11] << (constants[25] ^ constants[5]) + constants[6];
        loopStartIndex = constants[2] >>> constants[26] | constants[2] << (constants[26] ^ constants[5]) + constants[6];
        accumulatorInit = Integer.reverse(constants[2]);
        accumulatorStart = Integer.reverse(constants[2]);
        successResult = Integer.reverse(Integer.MIN_VALUE);
        mismatchResult = Integer.reverse(constants[2]);
        stringTableSize = Integer.reverse(constants[27]);
        stringTableLength = Integer.reverse(constants[27]);
        suffixLengthRev = Integer.reverse(constants[28]);
        keySeedA = Long.reverse(2454616783463613225L);
        keySeedD = Long.reverse(2305843009213693952L);
        alphabetMask = Integer.reverse(constants[29]);
        charIndexMask = (constants[5] >>> constants[30] | constants[5] << -constants[30]) & constants[5];
        desKeySeed = Long.reverse(148773774249919273L);
        // Both string arrays must exist before initDecryptTables writes into encryptedStrings.
        decryptedStringCache = new String[stringTableSize];
        encryptedStrings = new String[stringTableLength];
        initDecryptTables();
        // These two run last because they resolve text through the call-site helpers, which need
        // the filled table; suffixLength becomes the length of one resolved string and alphabet
        // the characters of another.
        suffixLength = callSite0(suffixLengthRev, keySeedA ^ keySeedD).length();
        alphabet = callSite1(alphabetMask & charIndexMask, desKeySeed).toCharArray();
    }

    /**
     * Returns shiftBase, which is 1, shifted left by n, so n = 10 gives 1024. Any bit of n that is
     * also set in shiftGuardMask is rejected with an IllegalArgumentException whose message ends
     * with n. The shift itself uses only the low five bits of n, so the guard is the only check on
     * its range.
     */
    static int checkedShiftLeft(int n) {
        if ((n & shiftGuardMask) != 0) {
            throw new IllegalArgumentException(String.valueOf(new StringBuilder().append(callSite2(groupIndexB & groupIndexA, shiftSeed)).append(n)));
        }
        return shiftBase << n;
    }

    // Fills the table of encrypted strings that decryptString later decodes with a DES key built from a seed.
    static void initDecryptTables() {
        try {
            // The seed is fixed here and XORed with the same 64-bit mask that decryptString mixes
            // into its own seed.
            tableKeySeed = -7727631080170125244L;
            long seed = tableKeySeed ^ 0xab64e7915789884eL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.A("", (byte) 1, 65));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 1, 68));
            // The key array is constants[31] bytes long. Byte 0 takes the seed shifted right by
            // constants[32]. Each later byte first shifts the seed left by i times the key length,
            // and the (byte) cast keeps only the low eight bits, so each i reads a different
            // window of the seed.
            byte[] myKey = new byte[constants[31]];
            myKey[constants[2]] = (byte) (seed >>> constants[32]);
            int i = constants[6];
            while (i < constants[31]) {
                myKey[i] = (byte) (seed << i * constants[31] >>> constants[32]);
                ++i;
                "".length();
                if (StringDecoder7.F("", (byte) 1, 70).length() < StringDecoder7.A("", (byte) 1, 65).length()) {
                    return;
                }
            }
            // The cipher is initialised in the mode held by constants[33], with a DES key from the
            // factory and a zero-filled IV as long as the key.
            cipher.init(constants[33], secretKeyFactory.generateSecret(new DESKeySpec(myKey)), new IvParameterSpec(new byte[constants[31]]));
            int n = constants[6];
            int i2 = constants[2];
            // The switch runs once for each i2 from 0 up to but not including constants[6]. Later
            // cases rewrite slots that case 0 already filled, so the final table depends on how
            // many passes run, and an i2 of 3 or above 4 writes nothing.
            while (i2 < n) {
                switch (i2) {
                    case 0: {
                        encryptedStrings[constants[2]] = StringDecoder7.C("", (byte) 1, 67);
                        encryptedStrings[constants[6]] = StringDecoder7.A("", (byte) 1, 65);
                        encryptedStrings[constants[33]] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[constants[34]] = StringDecoder7.A("", (byte) 1, 65);
                        encryptedStrings[constants[35]] = StringDecoder7.F("", (byte) 1, 70);
                        encryptedStrings[constants[36]] = StringDecoder7.C("", (byte) 1, 67);
                        encryptedStrings[constants[37]] = StringDecoder7.A("", (byte) 1, 65);
                        encryptedStrings[constants[38]] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[constants[31]] = StringDecoder7.F("", (byte) 1, 70);
                        encryptedStrings[constants[39]] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[constants[18]] = StringDecoder7.B("", (byte) 1, 66);
                        "".length();
                        if (StringDecoder7.B("", (byte) 1, 66).length() < 0) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        encryptedStrings[constants[2]] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[constants[6]] = StringDecoder7.B("", (byte) 1, 66);
                        encryptedStrings[constants[33]] = StringDecoder7.D("", (byte) 1, 68);
                        encryptedStrings[constants[34]] = StringDecoder7.F("", (byte) 1, 70);
                        encryptedStrings[constants[35]] = StringDecoder7.D("", (byte) 1, 68);
                        encryptedStrings[constants[36]] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[constants[37]] = StringDecoder7.A("", (byte) 1, 65);
                        encryptedStrings[constants[38]] = StringDecoder7.A("", (byte) 1, 65);
                        encryptedStrings[constants[31]] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[constants[39]] = StringDecoder7.D("", (byte) 1, 68);
                        encryptedStrings[constants[18]] = StringDecoder7.B("", (byte) 1, 66);
                        "".length();
                        if (4 <= 3) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        encryptedStrings[constants[2]] = StringDecoder7.D("", (byte) 1, 68);
                        "".length();
                        if (-StringDecoder7.C("", (byte) 1, 67).length() >= 0) {
                            return;
                        }
                        break;
                    }
                    case 4: {
                        encryptedStrings[constants[2]] = StringDecoder7.E("", (byte) 1, 69);
                        break;
                    }
                }
                ++i2;
                "".length();
                if (StringDecoder7.E("", (byte) 1, 69).length() == 0) {
                    return;
                }
            }
            "".length();
            if (null != null) {
                return;
            }
        } catch (Throwable t) {
            // Any failure, checked or not, is rethrown unchanged through rethrow, so a cipher
            // problem surfaces while the class initializes.
            throw rethrow(t);
        }
    }

    /**
     * Derives a PBE key from the password characters, the salt, n iterations and keyBitLength
     * bits, using the algorithm name resolved by callSite3, and returns its encoded bytes. Both
     * caught failures are logged through LoginLogger and end in null, which verifyPassword treats
     * as a failed check rather than an exception.
     */
    static byte[] deriveKey(char[] passwordChars, byte[] salt, int n) {
        PBEKeySpec keySpec = new PBEKeySpec(passwordChars, salt, n, keyBitLength);
        try {
            return SecretKeyFactory.getInstance(callSite3(iterationCount, seedH)).generateSecret(keySpec).getEncoded();
        } catch (InvalidKeySpecException e) {
            // Both catch blocks log the exception under a message resolved by a call-site helper
            // and then fall through to the null return.
            LoginLogger.logException(callSite4(signBitReversed, seedJ), e);
            "".length();
            if (StringDecoder7.F("", (byte) 27, 70).length() <= ((0x9a ^ 0xa5) & ~(0x26 ^ 0x19))) {
                return null;
            }
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name is logged the same way and also ends at the null return
            // below.
            LoginLogger.logException(callSite5(shiftedMask & saltShiftMask, keySeedE), e);
        }
        return null;
    }

    /**
     * Fills the forty-entry pool from bit masks, small sums and XORs, and, for entries 2, 5, 6, 33
     * and 34, from lengths of StringDecoder7 results. It allocates a fresh array on every call.
     */
    static void initConstants() {
        constants = new int[40];
        constants[0] = ~0xae3 & 0xee3;
        constants[1] = ~0x18a & 0x20018a;
        constants[2] = StringDecoder7.E("", (byte) 39, 69).length() & ~StringDecoder7.B("", (byte) 39, 66).length();
        constants[3] = ~0x7a0c & 0x4007a0c;
        constants[4] = (0x3a ^ 0x16) + (0x87 ^ 0x94) - -(0x53 ^ 0x5f) + (0xdd ^ 0xb3);
        constants[5] = -StringDecoder7.C("", (byte) 39, 67).length();
        constants[6] = StringDecoder7.D("", (byte) 39, 68).length();
        constants[7] = 172 + 28 - 12 + 57;
        constants[8] = -(~0x5f0 & 0x4005f1);
        constants[9] = -(~0x74ba & 0x400074ba);
        constants[10] = ~0x494 & 0x20000494;
        constants[11] = ~0x5b02 & 0x1005b02;
        constants[12] = (0x64 ^ 0x5f) + (0x4d ^ 0x3f) - (0xd7 ^ 0x88) + (0x28 ^ 0x62);
        constants[13] = -(~0x559d & 0x6000559d);
        constants[14] = -(~0x48a9 & 0x7fef) & (~0x40b8 & 0x300077fd);
        constants[15] = 89 + 111 - 187 + 142;
        constants[16] = ~0x3616 & 0x1c3616;
        constants[17] = 39 + 160 - 90 + 126 + (0x2d ^ 0x20) - (219 + 84 - 233 + 156) + (202 + 158 - 315 + 175);
        constants[18] = 0xb ^ 1;
        constants[19] = (0x65 ^ 0x75) + (0xe6 ^ 0x9e) - (0x1f ^ 0x2f) + (0x74 ^ 0x11);
        constants[20] = 0xf9 ^ 0x83;
        constants[21] = 0x73 ^ 3 ^ (0x9f ^ 0xb7);
        constants[22] = ~0x11d0 & 0x100011d0;
        constants[23] = 184 + 36 - 42 + 36 ^ 119 + 33 - 33 + 22;
        constants[24] = 78 + 229 - 150 + 87;
        constants[25] = (0x6e ^ 0x14) + (171 + 113 - 250 + 163) - (50 + 2 - 16 + 102) + (0xa1 ^ 0xba);
        constants[26] = 156 + 118 - 154 + 130;
        constants[27] = -(~0x4a2b & 0x30004a2b);
        constants[28] = -(-(~0x4008 & 0x7df8) & (~0x4210 & 0x70007fff));
        constants[29] = ~0x5b7 & 0x500005b7;
        constants[30] = (0x45 ^ 0x1c) + (0x3d ^ 0x56) - (115 + 143 - 120 + 51) + (134 + 32 - 120 + 113);
        constants[31] = 101 + 48 - 39 + 61 ^ 115 + 127 - 182 + 103;
        constants[32] = 0x78 ^ 0x40;
        constants[33] = StringDecoder7.C("", (byte) 39, 67).length();
        constants[34] = StringDecoder7.A("", (byte) 39, 65).length();
        constants[35] = 0xae ^ 0xaa;
        constants[36] = 0x19 ^ 0x1c;
        constants[37] = 0xc0 ^ 0xc6;
        constants[38] = 0x2c ^ 0x7d ^ (0x4f ^ 0x19);
        constants[39] = 145 + 124 - 251 + 157 ^ 108 + 80 - 178 + 156;
    }

    // Decrypts and caches the table entry at the given index.
    private static String decryptString(int i, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is mixed with the constant 4 and the shared mask before key bytes are built, in
        // the same way as in initDecryptTables.
        long key = seed ^ 4L ^ 0xab64e7915789884eL;
        // Only the first request for index i does the cipher work; later calls return the cached
        // text, so an index always yields what the seed of its first call produced.
        if (decryptedStringCache[i] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 100, 70));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 100, 70));
            } catch (Exception e) {
                // Failure to obtain either the cipher or the key factory is reported as a
                // RuntimeException that carries only a resolved message.
                throw new RuntimeException(StringDecoder7.A("", (byte) 100, 65));
            }
            "".length();
            if (StringDecoder7.C("", (byte) 100, 67).length() <= 0) {
                return null;
            }
            byte[] myKey = new byte[constants[31]];
            myKey[constants[2]] = (byte) (key >>> constants[32]);
            int i2 = constants[6];
            while (i2 < constants[31]) {
                myKey[i2] = (byte) (key << i2 * constants[31] >>> constants[32]);
                ++i2;
                "".length();
                if (StringDecoder7.F("", (byte) 100, 70).length() <= 0) {
                    return null;
                }
            }
            cipher.init(constants[33], secretKeyFactory.generateSecret(new DESKeySpec(myKey)), new IvParameterSpec(new byte[constants[31]]));
            // The table entry is Base64-decoded, run through the cipher, read as UTF-8 and stored
            // in the cache before being returned.
            decryptedStringCache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedStringCache[i];
    }

    /**
     * Builds a MutableCallSite for a static method of this class whose name and descriptor are
     * resolved strings, and adapts the handle to the requested type with asType. Any lookup or
     * adaptation error becomes a RuntimeException whose message includes the requested name and
     * type, with the original exception as its cause.
     */
    static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PasswordVerifier.class, StringDecoder7.F("", (byte) 6, 70), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 6, 65), PasswordVerifier.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.C("", (byte) 6, 67)).append(name).append(StringDecoder7.E("", (byte) 6, 69)).append(type.toString())), e);
        }
    }

    // Tries the password with each character of the alphabet appended and compares the derived key with the stored one.
    public static boolean verifyPassword(String password, String storedHash) {
        // Drops substringStart characters from the front and suffixLength from the end. A stored
        // hash shorter than that makes substring throw StringIndexOutOfBoundsException, and a null
        // one throws NullPointerException.
        String encodedBody = storedHash.substring(substringStart, storedHash.length() - suffixLength);
        // Splits on a resolved delimiter regex and keeps the part at splitPartIndex as the header;
        // too few parts throw ArrayIndexOutOfBoundsException.
        String header = encodedBody.split(callSite6(ivIndex, delimiterSeed ^ seedI))[splitPartIndex];
        // The header is placed between a resolved prefix and suffix to form the pattern for the
        // whole body. A header of length 0 or 1 switches to a second prefix and suffix, because
        // minLengthThreshold is Integer.reverse(Integer.MIN_VALUE), which is 1.
        Pattern parameterPattern = Pattern.compile(String.valueOf(new StringBuilder().append(callSite8(patternGroupIndex, keySeedG ^ desKeySeedB)).append(header).append(callSite7(patternSeedB, keySeedF ^ keySeedB))));
        if (header.length() <= minLengthThreshold) {
            parameterPattern = Pattern.compile(String.valueOf(new StringBuilder().append(callSite10(patternBase & patternMask, keySeedC)).append(header).append(callSite9(patternShiftA, maskLongA ^ maskLongB))));
        }
        Matcher matcher = parameterPattern.matcher(encodedBody);
        // matches requires the pattern to cover the whole body, not just a part of it; any other
        // shape returns the noMatchResult flag before any key work is done.
        if (!matcher.matches()) {
            return noMatchResult != 0;
        }
        // The matched group is a decimal exponent: a value of 10 gives 1 << 10 = 1024 iterations.
        // Non-digits make parseInt throw NumberFormatException, and an exponent with a bit in
        // shiftGuardMask makes checkedShiftLeft throw.
        int iterations = checkedShiftLeft(Integer.parseInt(matcher.group(matchGroupIndex)));
        // The other group is URL-safe Base64. The salt is copied from saltStartIndex up to
        // saltEndIndex, zero-padded by copyOfRange if that end is past the decoded length. The
        // comparison below reads the expected key starting at offset salt.length.
        byte[] decoded = Base64.getUrlDecoder().decode(matcher.group(encryptedGroupIndex));
        byte[] salt = Arrays.copyOfRange(decoded, saltStartIndex, saltEndIndex);
        // passwordChars is the shared alphabet array, not the password. Each pass appends one of
        // its characters, from loopStartIndex on, so the password followed by any of those
        // characters can match the stored key.
        char[] passwordChars = alphabet;
        int n = passwordChars.length;
        int i = loopStartIndex;
        while (i < n) {
            char suffix = passwordChars[i];
            byte[] derivedKey = PasswordVerifier.deriveKey(String.valueOf(new StringBuilder().append(password).append(suffix)).toCharArray(), salt, iterations);
            // A null key means derivation failed; this ends the whole check with the mismatch flag
            // instead of trying the next character.
            if (derivedKey == null) {
                return mismatchResult != 0;
            }
            // Each differing byte sets bits in diff and no byte ends the loop early, so the time
            // does not depend on where the first difference lies. The loop covers the derived key
            // length; a decoded array shorter than the salt plus the key throws
            // ArrayIndexOutOfBoundsException.
            int diff = accumulatorInit;
            int j = accumulatorStart;
            while (j < derivedKey.length) {
                diff |= decoded[salt.length + j] ^ derivedKey[j];
                ++j;
                "".length();
                if (StringDecoder7.D("", (byte) 86, 68).length() <= 0) {
                    return ((0x2b ^ 0x70 ^ (0x5d ^ 0x11)) & (101 + 38 - -38 + 11 ^ 91 + 2 - -22 + 56
                            ^ -StringDecoder7.C("", (byte) 86, 67).length()) & 1) != 0;
                }
            }
            // Zero means every byte matched; successResult is Integer.reverse(Integer.MIN_VALUE),
            // which is 1, so this returns true.
            if (diff == 0) {
                return successResult != 0;
            }
            ++i;
            "".length();
            if (-StringDecoder7.D("", (byte) 86, 68).length() >= 0) {
                return ((0x55 ^ 0x70) & ~(0x70 ^ 0x55) & 1) != 0;
            }
        }
        // Reached after every alphabet character from loopStartIndex has been tried without a
        // match, or at once if that start is not below the alphabet length.
        return mismatchResult != 0;
    }

    /**
     * Throws t unchanged: the cast to the type parameter is erased at run time, so checked
     * exceptions pass through without being declared or wrapped. The RuntimeException return type
     * is never produced; it lets callers write throw rethrow(t) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Owns slot 0 of CallSiteCache.cells. On first use it asks the bootstrap handle for a call
     * site typed (int, long) to String and stores it, or the LinkageError raised. It then calls
     * the site's current target with both arguments. A stored error is rethrown on every later
     * call instead of linking again, and anything the target throws passes through unchanged.
     */
    private static String callSite0(int n, long l) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0, CallSiteCache.site(PasswordVerifier.bootstrapHandle(), MethodHandles.lookup(), "", PasswordVerifier.decryptType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(n, l);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Resolves and caches in slot 1 a handle to the static method of this class with the shown
     * name and the (Lookup, String, MethodType) to Object signature. A reflective failure is
     * turned into the matching LinkageError by failure and cached, so every later request throws
     * that same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PasswordVerifier.class, "", PasswordVerifier.bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) cached.get();
    }

    /**
     * Signature the bootstrap handle must have, the same as bootstrapCallSite's parameters: a
     * lookup, a name and the requested type, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type every callSiteN target must have; CallSiteCache.site checks the built call site against
     * it, and invokeExact in the helpers needs it to match exactly.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same steps as callSite0 but in slot 2, because slot 1 holds the bootstrap handle; the
     * helpers that follow use slots 3 to 11 in order.
     */
    private static String callSite1(int n, long l) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.site(PasswordVerifier.bootstrapHandle(), MethodHandles.lookup(), "", PasswordVerifier.decryptType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(n, l);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String callSite2(int n, long l) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(3, CallSiteCache.site(PasswordVerifier.bootstrapHandle(), MethodHandles.lookup(), "", PasswordVerifier.decryptType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(n, l);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 4; its result is the key-factory algorithm name that deriveKey passes to
     * SecretKeyFactory.getInstance.
     */
    private static String callSite3(int n, long l) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(4, CallSiteCache.site(PasswordVerifier.bootstrapHandle(), MethodHandles.lookup(), "", PasswordVerifier.decryptType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(n, l);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String callSite4(int n, long l) {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(5, CallSiteCache.site(PasswordVerifier.bootstrapHandle(), MethodHandles.lookup(), "", PasswordVerifier.decryptType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(n, l);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String callSite5(int n, long l) {
        CallSiteCache cached = CallSiteCache.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(6, CallSiteCache.site(PasswordVerifier.bootstrapHandle(), MethodHandles.lookup(), "", PasswordVerifier.decryptType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(n, l);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 7; its result is the delimiter regex that verifyPassword splits the trimmed hash on.
     */
    private static String callSite6(int n, long l) {
        CallSiteCache cached = CallSiteCache.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(7, CallSiteCache.site(PasswordVerifier.bootstrapHandle(), MethodHandles.lookup(), "", PasswordVerifier.decryptType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(n, l);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String callSite7(int n, long l) {
        CallSiteCache cached = CallSiteCache.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(8, CallSiteCache.site(PasswordVerifier.bootstrapHandle(), MethodHandles.lookup(), "", PasswordVerifier.decryptType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(n, l);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 9; supplies the prefix of the main pattern in verifyPassword, and callSite7 supplies
     * its suffix.
     */
    private static String callSite8(int n, long l) {
        CallSiteCache cached = CallSiteCache.cells.get(9);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(9, CallSiteCache.site(PasswordVerifier.bootstrapHandle(), MethodHandles.lookup(), "", PasswordVerifier.decryptType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(n, l);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String callSite9(int n, long l) {
        CallSiteCache cached = CallSiteCache.cells.get(10);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(10, CallSiteCache.site(PasswordVerifier.bootstrapHandle(), MethodHandles.lookup(), "", PasswordVerifier.decryptType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(n, l);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 11, the last of the twelve; supplies the prefix used when the header is at most one
     * character long.
     */
    private static String callSite10(int n, long l) {
        CallSiteCache cached = CallSiteCache.cells.get(11);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(11, CallSiteCache.site(PasswordVerifier.bootstrapHandle(), MethodHandles.lookup(), "", PasswordVerifier.decryptType()), null);
            } catch (LinkageError e) {
                cached = CallSiteCache.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(n, l);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Twelve write-once cells shared by all threads: slot 1 holds the bootstrap handle and each
     * other slot holds one call site. An entry keeps either a value or the LinkageError raised
     * while making it, and is never replaced once set.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError linkageError) {
            this.value = value;
            this.error = linkageError;
        }

        /**
         * compareAndSet stores only into an empty slot, and the method then returns whatever the
         * slot holds. When two threads race, both use the winning entry, and a later success
         * cannot replace a cached failure.
         */
        static CallSiteCache keep(int n, Object value, LinkageError linkageError) {
            CallSiteCache.cells.compareAndSet(n, null, new CallSiteCache(value, linkageError));
            return CallSiteCache.cells.get(n);
        }

        /**
         * Rethrows the cached LinkageError on every access, so a failed link fails the same way
         * each time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with the lookup, name and type, then requires a CallSite whose
         * target type equals arguments[2]. A result of another kind throws ClassCastException and
         * a wrong type throws WrongMethodTypeException; Errors pass unchanged, and other
         * throwables are wrapped in BootstrapMethodError.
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
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Variant for constant values: the bootstrap must take at least two parameters with a
         * Lookup first. Its result goes through an identity handle for the class in arguments[2],
         * which converts it to that class or throws, and errors are wrapped as in site.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError. A LinkageError cause is returned as is;
         * otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException become
         * IllegalAccessError, NoSuchMethodError and NoSuchFieldError, and anything else becomes an
         * IncompatibleClassChangeError, keeping the message. The cause is set to the original
         * cause when there is one, or else to the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        /**
         * Same unchecked rethrow as rethrow; the callSiteN helpers use it so any Throwable from a
         * target leaves the helper unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
