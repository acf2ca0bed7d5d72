/*
 * Derives salted, peppered password hashes and checks passwords against them. hash draws a salt
 * and one character from PEPPER_CHARS, runs deriveKey, and returns a prefix, the decimal cost, a
 * separator and the URL-safe Base64 of the salt followed by the derived bytes. verify splits such
 * text with STORED_PATTERN and re-derives with each pepper character in turn. The algorithm name,
 * pattern, alphabet, prefix, separator and error texts come from accessors that link a call site
 * once per slot in Linkage.cells and then call it with an index and key. The static initializer
 * must finish first: it fills constants, derives every numeric field, loads the string table, then
 * builds PEPPER_CHARS and STORED_PATTERN.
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
import java.security.SecureRandom;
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

public class PasswordHasher22 {

    /**
     * Alphabet for the one pepper character appended to the password; the chosen character is not
     * written to the output, so verify must try entries in turn, and its length bounds the
     * derivations done for a failed check.
     */
    static final char[] PEPPER_CHARS;
    /**
     * Iteration base for verify: iterationsFor returns it shifted left by the cost, so stored
     * hashes only verify when it yields the same count that hashCostBase yields in hash.
     */
    static int costBase;
    static long patternKey;
    /**
     * Base64 cipher texts filled by loadEncryptedStrings and decrypted on demand into
     * decryptedStrings at the same index.
     */
    static String[] encryptedStrings;
    static int saltStart;
    static long algorithmKey;
    /**
     * Set to Integer.reverse(Integer.MIN_VALUE), which is 1, so hash derives with 1 << cost
     * iterations; cost 10 gives 1024.
     */
    static int hashCostBase;
    static int pepperStart;
    /**
     * A cost with any bit set here is rejected by iterationsFor before it is used as a shift
     * count.
     */
    static int costMask;
    /**
     * verify returns mismatchResult != 0 when the text does not fit STORED_PATTERN or no pepper
     * candidate matches; matchResult plays the same role for a match.
     */
    static int mismatchResult;
    static long tableSeed;
    static long prefixKey;
    static int fallbackKeyLength;
    static int diffStart;
    static int illegalArgumentMessageIndex;
    static long algorithmKeyMask;
    static int decryptedStringCount;
    static int noSuchAlgorithmIndex;
    /**
     * Table filled by initConstants; the static initializer, loadEncryptedStrings and the
     * decrypting method index it directly, so it must be filled before any of them runs.
     */
    static int[] constants;
    static long patternKeyMask;
    static long alphabetKey;
    static int hashGroup;
    static int alphabetIndex;
    static long separatorKeyMask;
    static long separatorKey;
    static int encryptedStringCount;
    static int defaultCost;
    static int matchResult;
    /**
     * Number of bytes from a fresh SecureRandom used to seed the second generator in hash.
     */
    static int seedLength;
    /**
     * Cache of decrypted table entries, null until first requested; same length as
     * encryptedStrings so one index addresses both.
     */
    static String[] decryptedStrings;
    static long noSuchAlgorithmMessageKey;
    static int noSuchAlgorithmIndexMask;
    static final int SIZE_LARGE;
    static long prefixKeyMask;
    static final String HEADER;
    static int invalidKeySpecMessageIndex;
    /**
     * Byte length of the random salt; verify's saltStart to saltEnd slice must cover the same
     * bytes, because its comparison of derived bytes starts right after salt.length.
     */
    static int saltLength;
    static long invalidKeySpecMessageKey;
    static long illegalArgumentMessageKey;
    static int hashCopyStart;
    static int saltCopyDest;
    static int saltCopyStart;
    public static final String LABEL;
    /**
     * Parses stored text; matches() requires the whole string to fit, and costGroup and hashGroup
     * must capture the cost digits and the Base64 payload that hash writes.
     */
    static final Pattern STORED_PATTERN;
    static int saltEnd;
    static int diffIndexStart;
    /**
     * Requested derived key length passed to PBEKeySpec, which counts it in bits.
     */
    static int keyLength;
    static int patternIndex;
    static long alphabetKeyMask;
    static int algorithmIndex;
    public static final int SIZE_SMALL;
    static int prefixIndex;
    static int costGroup;
    static int separatorIndex;

    static {
        // Must run first: every assignment below reads constants, and reading it earlier would
        // fail on a null array.
        initConstants();
        SIZE_LARGE = constants[0];
        HEADER = StringDecoder7.E("", (byte) 37, 69);
        SIZE_SMALL = constants[1];
        LABEL = StringDecoder7.E("", (byte) 37, 69);
        // The numeric fields are recovered from constants by bit reversal and rotations (x >>> n |
        // x << -n rotates right by n), so editing one table entry changes every field derived from
        // it.
        costMask = Integer.reverse(constants[2]);
        illegalArgumentMessageIndex = Integer.reverse(constants[3]);
        illegalArgumentMessageKey = Long.reverse(-3774408980146321110L);
        costBase = constants[4] >>> constants[5] | constants[4] << -constants[5];
        keyLength = (constants[6] >>> constants[7] | constants[6] << (constants[7] ^ constants[8]) + constants[9]) & constants[8];
        // Integer.reverse(Integer.MIN_VALUE) is 1, so algorithmString is always passed 1 as its
        // index argument.
        algorithmIndex = Integer.reverse(Integer.MIN_VALUE);
        algorithmKey = Long.reverse(-5503791237056591574L);
        algorithmKeyMask = Long.reverse(8646911284551352320L);
        invalidKeySpecMessageIndex = Integer.reverse(constants[10]);
        invalidKeySpecMessageKey = Long.reverse(-3774408980146321110L);
        noSuchAlgorithmIndex = Integer.reverse(constants[11]);
        noSuchAlgorithmIndexMask = constants[8] >>> constants[12] | constants[8] << -constants[12];
        noSuchAlgorithmMessageKey = Long.reverse(-3774408980146321110L);
        fallbackKeyLength = (constants[13] >>> constants[14] | constants[13] << -constants[14]) & constants[8];
        defaultCost = Integer.reverse(constants[15]);
        seedLength = Integer.reverse(constants[15]);
        saltLength = Integer.reverse(constants[16]);
        hashCostBase = Integer.reverse(Integer.MIN_VALUE);
        saltCopyStart = constants[3] >>> constants[17] | constants[3] << -constants[17];
        saltCopyDest = constants[3] >>> constants[18] | constants[3] << -constants[18];
        hashCopyStart = (constants[3] >>> constants[9] | constants[3] << (constants[9] ^ constants[8]) + constants[9]) & constants[8];
        prefixIndex = constants[19] >>> constants[20] | constants[19] << (constants[20] ^ constants[8]) + constants[9];
        prefixKey = Long.reverse(-5503791237056591574L);
        prefixKeyMask = Long.reverse(8646911284551352320L);
        separatorIndex = constants[21] >>> constants[7] | constants[21] << (constants[7] ^ constants[8]) + constants[9];
        separatorKey = Long.reverse(-5503791237056591574L);
        separatorKeyMask = Long.reverse(8646911284551352320L);
        costGroup = constants[22] >>> constants[23] | constants[22] << -constants[23];
        hashGroup = Integer.reverse(constants[10]);
        saltStart = Integer.reverse(constants[3]);
        saltEnd = Integer.reverse(constants[16]);
        pepperStart = Integer.reverse(constants[3]);
        diffStart = Integer.reverse(constants[3]);
        diffIndexStart = (constants[3] >>> constants[24] | constants[3] << -constants[24]) & constants[8];
        matchResult = (constants[25] >>> constants[26] | constants[25] << -constants[26]) & constants[8];
        mismatchResult = constants[3] >>> constants[27] | constants[3] << (constants[27] ^ constants[8]) + constants[9];
        decryptedStringCount = Integer.reverse(constants[28]);
        encryptedStringCount = Integer.reverse(constants[28]);
        alphabetIndex = constants[29] >>> constants[30] | constants[29] << -constants[30];
        alphabetKey = Long.reverse(-5503791237056591574L);
        alphabetKeyMask = Long.reverse(8646911284551352320L);
        patternIndex = (constants[31] >>> constants[32] | constants[31] << (constants[32] ^ constants[8]) + constants[9]) & constants[8];
        patternKey = Long.reverse(-5503791237056591574L);
        patternKeyMask = Long.reverse(8646911284551352320L);
        // Both arrays must exist before loadEncryptedStrings writes into encryptedStrings and
        // before any accessor caches into decryptedStrings.
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        loadEncryptedStrings();
        // Built last because it needs the string table loaded above; an exception here fails class
        // initialization, after which further uses of the class raise NoClassDefFoundError.
        PEPPER_CHARS = alphabetString(alphabetIndex, alphabetKey ^ alphabetKeyMask).toCharArray();
        STORED_PATTERN = Pattern.compile(patternString(patternIndex, patternKey ^ patternKeyMask));
    }

    /**
     * Fills the 40-entry table from constant arithmetic and from lengths of values returned by
     * StringDecoder7; entries mean nothing alone and matter only as inputs to the fields and key
     * bytes built from them.
     */
    static void initConstants() {
        constants = new int[40];
        constants[0] = -(~8 & 0x281f) & (~0x4388 & 0x6f9e);
        constants[1] = ~0xc34 & 0xe34;
        constants[2] = -(-(~0x6000 & 0x70f3) & (~0x6504 & 0x4075f7));
        constants[3] = (145 + 5 - -51 + 17 ^ 29 + 90 - 13 + 28) & (13 + 222 - 64 + 59 ^ 150 + 157 - 291 + 170
                ^ -StringDecoder7.C("", (byte) 27, 67).length());
        constants[4] = -(~0x180e & 0x7ffe) & (~0x1800 & 0x47fef);
        constants[5] = 25 + 44 - 50 + 127;
        constants[6] = -(~0x1c41 & 0x7f65) & (~0x18d0 & 0x20007bf3);
        constants[7] = 0x19 ^ 0x5c ^ (0x2e ^ 0x18);
        constants[8] = -StringDecoder7.E("", (byte) 27, 69).length();
        constants[9] = StringDecoder7.F("", (byte) 27, 70).length();
        constants[10] = -(~0x4005 & 0x6eed) & (~0x5000 & 0x40007ee7);
        constants[11] = -(~0x7d1c & 0x40007d1c);
        constants[12] = 0x3c ^ 0x70 ^ (0x26 ^ 0x48);
        constants[13] = -(~0x520 & 0x1fed) & (~0x4013 & 0x7adf);
        constants[14] = 0x24 ^ 0x29;
        constants[15] = ~0x241b & 0x40241b;
        constants[16] = -(~0x1012 & 0x73d7) & (~0xc1a & 0x806fde);
        constants[17] = 0x78 ^ 0x62 ^ (0x67 ^ 0x78);
        constants[18] = 0x1f ^ 0xf;
        constants[19] = ~0x19eb & 0x20019eb;
        constants[20] = 78 + 192 - 50 + 27;
        constants[21] = -(~0x2a4 & 0x63f5) & (~0x4ae & 0x2865fe);
        constants[22] = -(~0x88 & 0x3a9a) & (~0x4aa & 0x7ebb);
        constants[23] = 48 + 11 - -34 + 59 ^ 118 + 71 - 145 + 106;
        constants[24] = 0x83 ^ 0xa6;
        constants[25] = -(~0x401 & 0x3f79) & (~0x80 & 0x1003bf7);
        constants[26] = (0x8f ^ 0xb9) + (0x37 ^ 0x39) - (0x19 ^ 0x1f) + (0x3f ^ 0x65);
        constants[27] = 91 + 9 - -97 + 28 ^ 41 + 73 - 5 + 23;
        constants[28] = -(~0x188 & 0x6bcf) & (~0x29 & 0x10006a6f);
        constants[29] = ~0xcc2 & 0x3cc2;
        constants[30] = (0x41 ^ 0x54) + (125 + 30 - 122 + 135) - (90 + 96 - 76 + 60) + (101 + 27 - 50 + 74);
        constants[31] = 45 + 73 - 42 + 60 ^ 135 + 55 - 91 + 49;
        constants[32] = (0xaf ^ 0xb6) + (0x73 ^ 0x57) - -(0x17 ^ 0x1c) + (0xb9 ^ 0xc3);
        constants[33] = 0x6c ^ 0x62 ^ (0x1c ^ 0x1a);
        constants[34] = 0x2b ^ 0x13;
        constants[35] = StringDecoder7.E("", (byte) 27, 69).length();
        constants[36] = StringDecoder7.E("", (byte) 27, 69).length();
        constants[37] = 0xa9 ^ 0xad;
        constants[38] = 0x51 ^ 0x25 ^ (0x52 ^ 0x20);
        constants[39] = 0xb5 ^ 0xb2;
    }

    /**
     * Takes the default cost, validates it and builds a self-describing hash string; every call
     * draws a new salt and pepper character, so two hashes of the same password differ.
     */
    public static String hash(String password) {
        int parameter = defaultCost;
        // Called only to reject a cost with bits in costMask; its result is discarded and the
        // iteration count actually used comes from hashCostBase below.
        iterationsFor(parameter);
        "".length();

        // A fresh SecureRandom supplies seedLength bytes that seed a second SecureRandom, which
        // then draws both the salt and the pepper index.
        byte[] randomData = new byte[seedLength];
        new SecureRandom().nextBytes(randomData);
        SecureRandom secureRandom = new SecureRandom(randomData);

        byte[] salt = new byte[saltLength];
        secureRandom.nextBytes(salt);
        // nextInt(bound) picks from 0 to length - 1; an empty alphabet would make it throw
        // IllegalArgumentException.
        char aChar = PEPPER_CHARS[secureRandom.nextInt(PEPPER_CHARS.length)];

        // The pepper character goes after the password; verify appends its candidates in the same
        // position, so changing the order here breaks every stored hash.
        char[] passwordChars = (password + aChar).toCharArray();
        // Iterations are 1 << parameter, for example 4096 for cost 12; Java masks shift counts to
        // five bits, so costs of 31 or more wrap or turn negative unless costMask excludes them.
        byte[] hash = deriveKey(passwordChars, salt, hashCostBase << parameter);

        // Layout is salt then derived bytes, for example 16 + 32 = 48 bytes, which unpadded
        // URL-safe Base64 turns into 64 characters.
        byte[] hashWithSalt = new byte[salt.length + hash.length];

        System.arraycopy(salt, saltCopyStart, hashWithSalt, saltCopyDest, salt.length);
        System.arraycopy(hash, hashCopyStart, hashWithSalt, salt.length, hash.length);

        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();

        // Output is prefix, decimal cost, separator, payload; STORED_PATTERN must accept exactly
        // this shape for verify to read it back.
        return prefixString(prefixIndex, prefixKey ^ prefixKeyMask) + parameter
                + separatorString(separatorIndex, separatorKey ^ separatorKeyMask) + encoder.encodeToString(hashWithSalt);
    }

    /**
     * Returns the mismatch result for text STORED_PATTERN rejects, otherwise re-derives with each
     * pepper candidate until one matches; Integer.parseInt, iterationsFor and the Base64 decoder
     * can throw on malformed captured groups instead of returning.
     */
    public static boolean verify(String password, String storedPassword) {
        Matcher matcher = STORED_PATTERN.matcher(storedPassword);

        if (matcher.matches()) {
            String parameter = matcher.group(costGroup);
            // The cost read from the stored text sets the iteration count, so hashes made with
            // different costs can be verified side by side.
            int rotation = iterationsFor(Integer.parseInt(parameter));
            Base64.Decoder decoder = Base64.getUrlDecoder();
            byte[] hashWithSalt = decoder.decode(matcher.group(hashGroup));

            // The slice must be exactly the bytes hash wrote first; a payload shorter than salt
            // plus derived bytes makes the comparison loop throw ArrayIndexOutOfBoundsException.
            byte[] salt = Arrays.copyOfRange(hashWithSalt, saltStart, saltEnd);

            // The pepper character is unknown, so every candidate is tried
            for (int sphere = pepperStart; sphere < PEPPER_CHARS.length; sphere++) {
                char spherePrefix = PEPPER_CHARS[sphere];
                char[] passwordChars = (password + spherePrefix).toCharArray();

                byte[] hash = deriveKey(passwordChars, salt, rotation);

                // Differences are ORed together over the whole derived array instead of returning
                // at the first unequal byte, so the work does not depend on where a mismatch lies;
                // starting from diffStart, the value ends at zero only if diffStart is zero and
                // every byte pair is equal.
                int difference = diffStart;
                for (int i = diffIndexStart; i < hash.length; i++) {
                    difference |= hashWithSalt[salt.length + i] ^ hash[i];
                    "".length();
                    if (-StringDecoder7.C("", (byte) 119, 67).length()
                            > (88 + 75 - 71 + 91 ^ 18 + 33 - 19 + 147)) {
                        return (StringDecoder7.C("", (byte) 119, 67).length()
                                & (StringDecoder7.D("", (byte) 119, 68).length()
                                ^ -StringDecoder7.F("", (byte) 119, 70).length()) & 1) != 0;
                    }
                }
                if (difference == 0) {
                    return matchResult != 0;
                }
                "".length();
                if (((0xec ^ 0xc6) & ~(0x4e ^ 0x64)) > 0) {
                    return ((0x78 ^ 0x53) & ~(0x34 ^ 0x1f) & 1) != 0;
                }
            }
        }

        // Reached when the text does not fit the pattern or no candidate reproduces the stored
        // bytes.
        return mismatchResult != 0;
    }

    /**
     * Fills encryptedStrings from StringDecoder7 values during class initialization; any
     * exception, checked or not, leaves through rethrow unchanged and so fails class
     * initialization.
     */
    static void loadEncryptedStrings() {
        try {
            tableSeed = 6093839503306881485L;
            // XOR with the same constant the decrypting method uses forms the long from which the
            // DES key bytes are cut.
            long aLong = tableSeed ^ 0xd35da224dc133626L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 90, 68));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 90, 70));

            byte[] keyBytes = new byte[constants[33]];
            // Byte 0 is the long shifted right by constants[34]; each later byte i first shifts
            // the long left by i * constants[33], then applies the same right shift, so every byte
            // is cut from a different bit range.
            keyBytes[constants[3]] = (byte) (aLong >>> constants[34]);
            for (int i = constants[9]; i < constants[33]; i++) {
                keyBytes[i] = (byte) (aLong << i * constants[33] >>> constants[34]);
                "".length();
                if (StringDecoder7.A("", (byte) 90, 65).length() <= 0) {
                    return;
                }
            }

            cipher.init(constants[35], factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[constants[33]]));

            // Each pass of the switch writes encryptedStrings slots whose indices come from
            // constants; a later pass overwrites any slot an earlier one wrote.
            int count = constants[9];
            for (int i = constants[3]; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[constants[3]] = StringDecoder7.B("", (byte) 90, 66);
                        encryptedStrings[constants[9]] = StringDecoder7.C("", (byte) 90, 67);
                        encryptedStrings[constants[35]] = StringDecoder7.A("", (byte) 90, 65);
                        encryptedStrings[constants[36]] = StringDecoder7.E("", (byte) 90, 69);
                        encryptedStrings[constants[37]] = StringDecoder7.A("", (byte) 90, 65);
                        encryptedStrings[constants[17]] = StringDecoder7.D("", (byte) 90, 68);
                        encryptedStrings[constants[38]] = StringDecoder7.B("", (byte) 90, 66);
                        encryptedStrings[constants[39]] = StringDecoder7.E("", (byte) 90, 69);
                        "".length();
                        if (StringDecoder7.F("", (byte) 90, 70).length() > (0xdc ^ 0x90 ^ (0xfa ^ 0xb2))) {
                            return;
                        }
                        break;
                    case 1:
                        encryptedStrings[constants[3]] = StringDecoder7.A("", (byte) 90, 65);
                        encryptedStrings[constants[9]] = StringDecoder7.B("", (byte) 90, 66);
                        encryptedStrings[constants[35]] = StringDecoder7.C("", (byte) 90, 67);
                        encryptedStrings[constants[36]] = StringDecoder7.F("", (byte) 90, 70);
                        encryptedStrings[constants[37]] = StringDecoder7.C("", (byte) 90, 67);
                        encryptedStrings[constants[17]] = StringDecoder7.F("", (byte) 90, 70);
                        encryptedStrings[constants[38]] = StringDecoder7.C("", (byte) 90, 67);
                        encryptedStrings[constants[39]] = StringDecoder7.C("", (byte) 90, 67);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    case 2:
                        encryptedStrings[constants[3]] = StringDecoder7.D("", (byte) 90, 68);
                        "".length();
                        if (-(0x40 ^ 0x63 ^ (0x97 ^ 0xb0)) >= 0) {
                            return;
                        }
                        break;
                    case 4:
                        encryptedStrings[constants[3]] = StringDecoder7.C("", (byte) 90, 67);
                        break;
                    default:
                        break;
                }
                "".length();
                if (StringDecoder7.E("", (byte) 90, 69).length() >= (0x2b ^ 0x2f)) {
                    return;
                }
            }
            "".length();
            if (((0x8a ^ 0x9b ^ (0xef ^ 0xba)) & (29 + 168 - 23 + 22 ^ 86 + 41 - 74 + 75
                    ^ -StringDecoder7.E("", (byte) 90, 69).length())) != ((112 + 130
                    - 212 + 126 ^ 24 + 106 - -18 + 20) & (0xd5 ^ 0x86 ^ (0xfb ^ 0x9c)
                    ^ -StringDecoder7.B("", (byte) 90, 66).length()))) {
                return;
            }
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions from Cipher and SecretKeyFactory leave a method that
            // declares none.
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the string call sites
    static Object _1606832598(MethodHandles.Lookup caller, String methodName, MethodType methodType) {
        try {
            // Finds a static method of this class whose name and descriptor come from
            // StringDecoder7, then asType adapts it to the call site's type and throws
            // WrongMethodTypeException if they cannot be converted.
            MethodHandle target = caller.findStatic(PasswordHasher22.class, StringDecoder7.B("", (byte) 57, 66),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 57, 69),
                            PasswordHasher22.class.getClassLoader())).asType(methodType);
            // Linkage.site still checks that this target's type equals the type it asked for.
            return new MutableCallSite(target);
        } catch (Exception e) {
            // Any lookup or conversion failure is wrapped with the requested name and type in the
            // message.
            throw new RuntimeException(StringDecoder7.A("", (byte) 57, 65) + methodName
                    + StringDecoder7.D("", (byte) 57, 68) + methodType.toString(), e);
        }
    }

    /**
     * Runs the SecretKeyFactory named by algorithmString over password, salt and iteration count
     * and returns the encoded key bytes, whose length follows keyLength; the factory is looked up
     * again on every call.
     */
    static byte[] deriveKey(char[] passwordChars, byte[] salt, int iterations) {
        PBEKeySpec keySpec = new PBEKeySpec(passwordChars, salt, iterations, keyLength);
        try {
            return SecretKeyFactory.getInstance(algorithmString(algorithmIndex, algorithmKey ^ algorithmKeyMask))
                    .generateSecret(keySpec).getEncoded();
        } catch (InvalidKeySpecException e) {
            // Both failure paths print the trace, log a message to ErrorLogger and then throw
            // IllegalStateException wrapping the original.
            e.printStackTrace();
            ErrorLogger.log(invalidKeySpecMessage(invalidKeySpecMessageIndex, invalidKeySpecMessageKey) + e.getMessage());
            "".length();
            if (((0x41 ^ 0x5f) & ~(0x3e ^ 0x20)) != 0) {
                return null;
            }
            throw new IllegalStateException(e);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            ErrorLogger.log(noSuchAlgorithmMessage(noSuchAlgorithmIndex & noSuchAlgorithmIndexMask, noSuchAlgorithmMessageKey)
                    + e.getMessage());
            throw new IllegalStateException(e);
        }
    }

    // Decrypts the table entry at the given index once and caches it
    private static String _1024369036(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x1e and the same constant loadEncryptedStrings uses,
        // giving the long the DES key bytes are cut from.
        long desKey = key ^ 0x1eL ^ 0xd35da224dc133626L;
        // Decrypts each index once and returns the cached string afterwards; concurrent first
        // calls may each decrypt and store, computing from the same inputs.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 102, 69));
                factory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 102, 65));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 102, 68));
            }
            "".length();
            if (-(0x3f ^ 0x38 ^ StringDecoder7.D("", (byte) 102, 68).length()) > 0) {
                return null;
            }
            // Key bytes are cut from desKey exactly as loadEncryptedStrings cuts them from its
            // long.
            byte[] keyBytes = new byte[constants[33]];
            keyBytes[constants[3]] = (byte) (desKey >>> constants[34]);
            for (int i = constants[9]; i < constants[33]; i++) {
                keyBytes[i] = (byte) (desKey << i * constants[33] >>> constants[34]);
                "".length();
                if ((0xaa ^ 0xae) <= 0) {
                    return null;
                }
            }
            cipher.init(constants[35], factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[constants[33]]));
            // Base64-decodes the table entry, decrypts it and reads the bytes as UTF-8; an entry
            // loadEncryptedStrings left unset makes this fail, and an index beyond the table
            // throws ArrayIndexOutOfBoundsException.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Guards the cost before it is used as a shift: any bit in costMask raises
     * IllegalArgumentException naming the value; otherwise the count is costBase << value, with
     * Java's five-bit shift masking applied.
     */
    static int iterationsFor(int value) {
        if ((value & costMask) != 0) {
            throw new IllegalArgumentException(illegalArgumentMessage(illegalArgumentMessageIndex, illegalArgumentMessageKey)
                    + value);
        }
        return costBase << value;
    }

    /**
     * The unchecked cast to a type variable is erased, so the original Throwable, checked or not,
     * is thrown unchanged; the RuntimeException return type lets callers write throw rethrow(x) so
     * the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * On first use links slot 0: gets the bootstrap method from bootstrapHandle, calls it with
     * this class's lookup, an empty name and siteType, and stores the CallSite or LinkageError
     * through Linkage.keep; later calls reuse that outcome, so a failed link is rethrown each time
     * rather than retried.
     */
    private static String alphabetString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type, which Linkage.site checked
            // when linking; any Throwable from the target leaves through Linkage.pass unchanged.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 1 caches the bootstrap handle itself, found by name and bootstrapType; a reflective
     * failure becomes the matching LinkageError through Linkage.failure and is cached like any
     * other link error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(PasswordHasher22.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Lookup, String and MethodType returning Object, the same shape as _1606832598.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Every accessor's call site must have this (int, long) to String type.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy link and invoke as alphabetString, on slot 2; its result is compiled into
     * STORED_PATTERN.
     */
    private static String patternString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same steps on slot 3; supplies the text hash places between the cost and the payload.
     */
    private static String separatorString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same steps on slot 4; supplies the text hash places before the cost.
     */
    private static String prefixString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same steps on slot 5; supplies the SecretKeyFactory algorithm name used by deriveKey.
     */
    private static String algorithmString(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same steps on slot 6; supplies the text logged before an InvalidKeySpecException message.
     */
    private static String invalidKeySpecMessage(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same steps on slot 7; supplies the text logged before a NoSuchAlgorithmException message.
     */
    private static String noSuchAlgorithmMessage(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same steps on slot 8; supplies the message iterationsFor puts before a rejected cost.
     */
    private static String illegalArgumentMessage(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Links each string call site once through the bootstrap method and caches the outcome per slot
    private static final class Linkage {
        /**
         * Nine slots, one per accessor plus slot 1 for the bootstrap handle; once a slot holds a
         * Linkage, keep never replaces it.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
        /**
         * Only one of value and error is set per instance in the calls shown: keep receives either
         * a result with null or null with an error.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs only while the slot is empty, so when threads race the first
            // writer wins and every caller returns that stored entry, even if its own outcome
            // differed.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached LinkageError on every call, so a failed link fails the same way each
         * time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with lookup, name and type and accepts only a CallSite whose
         * target type equals the requested type in arguments[2]; Errors propagate as they are,
         * anything else is wrapped in BootstrapMethodError, matching how the JVM treats
         * invokedynamic bootstrap failures.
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
         * Maps a reflective exception to the LinkageError the JVM would raise: a cause that is
         * already a LinkageError is returned as is, IllegalAccess, NoSuchMethod and NoSuchField
         * get their matching errors, and anything else becomes IncompatibleClassChangeError.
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
            // The new error's cause is the exception's own cause when there is one, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by the accessors to pass target
         * failures through unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
