/*
 * Hashes a secret into a text token and later checks a secret against such a token. encodeToken
 * draws a random salt and one random pepper character from ALPHABET, then runs deriveKey over the
 * secret plus that pepper. It emits prefixString's text, the option value, separatorString's text,
 * and the unpadded URL-safe Base64 of the salt followed by the derived bytes. matchesToken parses
 * a token with HASH_PATTERN, splits the salt from the stored bytes and re-derives with each
 * ALPHABET character until one matches. The static initializer must finish first: it fills
 * CONSTANTS and the other fields, then builds ALPHABET and HASH_PATTERN through call sites cached
 * in CallSiteLinker.cells.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;

/**
 * Declares only static fields and methods, so every public call relies on the static initializer
 * having completed without throwing.
 */
public class TokenCipher {

    private static long SUFFIX_SEED_A;
    private static int VERSION_SIZE;
    private static long SALT_SEED_B;
    private static long SALT_SEED_A;
    private static long CIPHER_KEY_B;
    private static long ALGORITHM_SEED_A;
    private static int GROUP_HASH;
    private static int SHIFT_LIMIT;
    private static int ERROR_CODE;
    private static long CIPHER_KEY_C;
    /**
     * Compiled once in the static initializer; matchesToken reads its groups by the GROUP_VERSION
     * and GROUP_HASH indices, so the group numbering in this pattern and those two fields must
     * stay in step.
     */
    private static final Pattern HASH_PATTERN;
    private static int ROTATE_BASE;
    private static long SHIFT_SEED;
    private static int GROUP_SALT;
    private static long LOG_SEED;
    private static int SALT_LENGTH;
    private static long ALGORITHM_SEED_B;
    private static int ERROR_MASK;
    private static long PREFIX_SEED_A;
    private static int DIFF_ACCUMULATOR;
    private static int MATCH_RESULT;
    private static int CACHE_SIZE;
    private static long ERROR_SEED;
    /**
     * Parallel to decryptedStrings: decryptString Base64-decodes and decrypts the entry at an
     * index and caches the plain text in the other array at that same index.
     */
    private static String[] encryptedStrings;
    private static int ENCODE_PREFIX_B;
    private static int GROUP_END;
    private static int ALGORITHM_ID;
    private static final int ITERATION_COUNT;
    public static final String HASH_PREFIX;
    private static int ENCODE_PREFIX_A;
    private static int LOG_PREFIX_KEY;
    private static String[] decryptedStrings;
    private static int SEED_LENGTH;
    private static int STRING_COUNT;
    private static int START_INDEX;
    private static int CIPHER_KEY_A;
    private static long SUFFIX_SEED_B;
    private static long RESERVED_SEED;
    private static int HASH_OFFSET;
    /**
     * Filled by initConstants before any other static field is set; most of the fields below and
     * several loop bounds in decryptString read from it by position, so reordering entries changes
     * all of them.
     */
    private static int[] CONSTANTS;
    private static int PEPPER_BASE;
    private static int PATTERN_KEY;
    private static int MISMATCH_RESULT;
    private static final String EMPTY_TEXT;
    /**
     * Candidate pepper characters; encodeToken picks one at random, and matchesToken tries each
     * from START_INDEX, so the array's contents must be identical when a token is made and when it
     * is checked.
     */
    private static final char[] ALPHABET;
    private static long PREFIX_SEED_B;
    private static int KEY_BITS;
    private static int SHIFT_MASK;
    private static int KEY_LENGTH_BYTES;
    private static int HASH_LENGTH;
    private static int OFFSET_ZERO;
    private static int OFFSET_ONE;
    private static int GROUP_VERSION;
    private static int COMPARE_START;

    static {
        // Must run first, since nearly every assignment below indexes CONSTANTS.
        TokenCipher.initConstants();
        ITERATION_COUNT = TokenCipher.CONSTANTS[0];
        EMPTY_TEXT = StringDecoder7.F("", (byte) 5, 70);
        TokenCipher.KEY_BITS = TokenCipher.CONSTANTS[1];
        HASH_PREFIX = StringDecoder7.F("", (byte) 5, 70);
        TokenCipher.SHIFT_MASK = Integer.reverse(TokenCipher.CONSTANTS[2]);
        TokenCipher.SHIFT_LIMIT = Integer.reverse(TokenCipher.CONSTANTS[3]);
        // SHIFT_SEED, LOG_SEED and ERROR_SEED are reversed from one literal, so all three hold the
        // same long.
        TokenCipher.SHIFT_SEED = Long.reverse(-3774408980146321110L);
        // The form x >>> n | x << -n rotates x right by n bits, because Java uses only the low
        // five bits of an int shift distance, making -n act as 32 - n.
        TokenCipher.ROTATE_BASE = TokenCipher.CONSTANTS[4] >>> TokenCipher.CONSTANTS[5] | TokenCipher.CONSTANTS[4] << -TokenCipher.CONSTANTS[5];
        TokenCipher.KEY_LENGTH_BYTES = (TokenCipher.CONSTANTS[6] >>> TokenCipher.CONSTANTS[7] | TokenCipher.CONSTANTS[6] << (TokenCipher.CONSTANTS[7] ^ TokenCipher.CONSTANTS[8]) + TokenCipher.CONSTANTS[9]) & TokenCipher.CONSTANTS[8];
        // Integer.MIN_VALUE has only the top bit set, so reversing it gives 1; PEPPER_BASE below
        // is set the same way.
        TokenCipher.ALGORITHM_ID = Integer.reverse(Integer.MIN_VALUE);
        // ALGORITHM_SEED_A, PREFIX_SEED_A, SUFFIX_SEED_A, CIPHER_KEY_B and SALT_SEED_A share one
        // literal, and each matching B or C field shares another, so every string helper that XORs
        // such a pair receives the same long key.
        TokenCipher.ALGORITHM_SEED_A = Long.reverse(-5503791237056591574L);
        TokenCipher.ALGORITHM_SEED_B = Long.reverse(8646911284551352320L);
        TokenCipher.LOG_PREFIX_KEY = Integer.reverse(TokenCipher.CONSTANTS[10]);
        TokenCipher.LOG_SEED = Long.reverse(-3774408980146321110L);
        TokenCipher.ERROR_CODE = Integer.reverse(TokenCipher.CONSTANTS[11]);
        TokenCipher.ERROR_MASK = TokenCipher.CONSTANTS[8] >>> TokenCipher.CONSTANTS[12] | TokenCipher.CONSTANTS[8] << -TokenCipher.CONSTANTS[12];
        TokenCipher.ERROR_SEED = Long.reverse(-3774408980146321110L);
        TokenCipher.HASH_LENGTH = (TokenCipher.CONSTANTS[13] >>> TokenCipher.CONSTANTS[14] | TokenCipher.CONSTANTS[13] << -TokenCipher.CONSTANTS[14]) & TokenCipher.CONSTANTS[8];
        TokenCipher.VERSION_SIZE = Integer.reverse(TokenCipher.CONSTANTS[15]);
        TokenCipher.SEED_LENGTH = Integer.reverse(TokenCipher.CONSTANTS[15]);
        TokenCipher.SALT_LENGTH = Integer.reverse(TokenCipher.CONSTANTS[16]);
        TokenCipher.PEPPER_BASE = Integer.reverse(Integer.MIN_VALUE);
        TokenCipher.OFFSET_ZERO = TokenCipher.CONSTANTS[3] >>> TokenCipher.CONSTANTS[17] | TokenCipher.CONSTANTS[3] << -TokenCipher.CONSTANTS[17];
        TokenCipher.OFFSET_ONE = TokenCipher.CONSTANTS[3] >>> TokenCipher.CONSTANTS[18] | TokenCipher.CONSTANTS[3] << -TokenCipher.CONSTANTS[18];
        TokenCipher.HASH_OFFSET = (TokenCipher.CONSTANTS[3] >>> TokenCipher.CONSTANTS[9] | TokenCipher.CONSTANTS[3] << (TokenCipher.CONSTANTS[9] ^ TokenCipher.CONSTANTS[8]) + TokenCipher.CONSTANTS[9]) & TokenCipher.CONSTANTS[8];
        TokenCipher.ENCODE_PREFIX_A = TokenCipher.CONSTANTS[19] >>> TokenCipher.CONSTANTS[20] | TokenCipher.CONSTANTS[19] << (TokenCipher.CONSTANTS[20] ^ TokenCipher.CONSTANTS[8]) + TokenCipher.CONSTANTS[9];
        TokenCipher.PREFIX_SEED_A = Long.reverse(-5503791237056591574L);
        TokenCipher.PREFIX_SEED_B = Long.reverse(8646911284551352320L);
        TokenCipher.ENCODE_PREFIX_B = TokenCipher.CONSTANTS[21] >>> TokenCipher.CONSTANTS[7] | TokenCipher.CONSTANTS[21] << (TokenCipher.CONSTANTS[7] ^ TokenCipher.CONSTANTS[8]) + TokenCipher.CONSTANTS[9];
        TokenCipher.SUFFIX_SEED_A = Long.reverse(-5503791237056591574L);
        TokenCipher.SUFFIX_SEED_B = Long.reverse(8646911284551352320L);
        TokenCipher.GROUP_VERSION = TokenCipher.CONSTANTS[22] >>> TokenCipher.CONSTANTS[23] | TokenCipher.CONSTANTS[22] << -TokenCipher.CONSTANTS[23];
        TokenCipher.GROUP_HASH = Integer.reverse(TokenCipher.CONSTANTS[10]);
        TokenCipher.GROUP_SALT = Integer.reverse(TokenCipher.CONSTANTS[3]);
        TokenCipher.GROUP_END = Integer.reverse(TokenCipher.CONSTANTS[16]);
        TokenCipher.START_INDEX = Integer.reverse(TokenCipher.CONSTANTS[3]);
        TokenCipher.DIFF_ACCUMULATOR = Integer.reverse(TokenCipher.CONSTANTS[3]);
        TokenCipher.COMPARE_START = (TokenCipher.CONSTANTS[3] >>> TokenCipher.CONSTANTS[24] | TokenCipher.CONSTANTS[3] << -TokenCipher.CONSTANTS[24]) & TokenCipher.CONSTANTS[8];
        TokenCipher.MATCH_RESULT = (TokenCipher.CONSTANTS[25] >>> TokenCipher.CONSTANTS[26] | TokenCipher.CONSTANTS[25] << -TokenCipher.CONSTANTS[26]) & TokenCipher.CONSTANTS[8];
        TokenCipher.MISMATCH_RESULT = TokenCipher.CONSTANTS[3] >>> TokenCipher.CONSTANTS[27] | TokenCipher.CONSTANTS[3] << (TokenCipher.CONSTANTS[27] ^ TokenCipher.CONSTANTS[8]) + TokenCipher.CONSTANTS[9];
        TokenCipher.CACHE_SIZE = Integer.reverse(TokenCipher.CONSTANTS[28]);
        TokenCipher.STRING_COUNT = Integer.reverse(TokenCipher.CONSTANTS[28]);
        TokenCipher.CIPHER_KEY_A = TokenCipher.CONSTANTS[29] >>> TokenCipher.CONSTANTS[30] | TokenCipher.CONSTANTS[29] << -TokenCipher.CONSTANTS[30];
        TokenCipher.CIPHER_KEY_B = Long.reverse(-5503791237056591574L);
        TokenCipher.CIPHER_KEY_C = Long.reverse(8646911284551352320L);
        TokenCipher.PATTERN_KEY = (TokenCipher.CONSTANTS[31] >>> TokenCipher.CONSTANTS[32] | TokenCipher.CONSTANTS[31] << (TokenCipher.CONSTANTS[32] ^ TokenCipher.CONSTANTS[8]) + TokenCipher.CONSTANTS[9]) & TokenCipher.CONSTANTS[8];
        TokenCipher.SALT_SEED_A = Long.reverse(-5503791237056591574L);
        TokenCipher.SALT_SEED_B = Long.reverse(8646911284551352320L);
        // Both arrays are sized before initEncryptedStrings fills them and before any helper call
        // that might look an index up.
        TokenCipher.decryptedStrings = new String[TokenCipher.CACHE_SIZE];
        TokenCipher.encryptedStrings = new String[TokenCipher.STRING_COUNT];
        TokenCipher.initEncryptedStrings();
        // ALPHABET and HASH_PATTERN come last because their text is produced through the call
        // sites, which need the fields above already set.
        ALPHABET = alphabetString(TokenCipher.CIPHER_KEY_A, TokenCipher.CIPHER_KEY_B ^ TokenCipher.CIPHER_KEY_C).toCharArray();
        HASH_PATTERN = Pattern.compile(patternString(TokenCipher.PATTERN_KEY, TokenCipher.SALT_SEED_A ^ TokenCipher.SALT_SEED_B));
    }

    /**
     * Returns the cached plain text for an index, decrypting it on first use. Without locking, two
     * threads may both see null and both decrypt; each stores an equal string. Its (int, long) to
     * String shape matches siteType.
     */
    private static String decryptString(int index, long polymorphicKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two fixed longs before its bytes are taken, so the same
        // polymorphicKey always yields the same cipher key.
        long adjustedKey = polymorphicKey ^ 0x1El ^ 0xD35DA224DC133626L;
        // Only the first request for an index pays for cipher setup and decryption; later calls
        // return the stored string.
        if (TokenCipher.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 6, 66));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 6, 65));
            } catch (Exception exception) {
                // Any failure to obtain the cipher or key factory becomes an unchecked exception,
                // so callers never get a partly set up cipher.
                throw new RuntimeException(StringDecoder7.B("", (byte) 6, 66));
            }
            "".length();
            if (-(0x3f ^ 0x38 ^ StringDecoder7.F("", (byte) 6, 70).length()) > 0) {
                return null;
            }

            // DESKeySpec reads the first eight bytes of this array, so its length must be at least
            // eight or generateSecret throws.
            byte[] keyBytes = new byte[TokenCipher.CONSTANTS[33]];
            // Each key byte is cut from adjustedKey by shifting the wanted bits to the top and
            // then down again, taking the long's bytes from the most significant end.
            keyBytes[TokenCipher.CONSTANTS[3]] = (byte) (adjustedKey >>> TokenCipher.CONSTANTS[34]);
            for (int i = TokenCipher.CONSTANTS[9]; i < TokenCipher.CONSTANTS[33]; i = i + 1) {
                keyBytes[i] = (byte) ((adjustedKey << (i * TokenCipher.CONSTANTS[33])) >>> TokenCipher.CONSTANTS[34]);
                "".length();
                if ((0xaa ^ 0xae) <= 0) {
                    return null;
                }
            }

            // The key factory turns the raw bytes into a SecretKey usable by the cipher obtained
            // above.
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            // The IV is a fresh array of the same length as the key bytes.
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[TokenCipher.CONSTANTS[33]]);
            cipher.init(TokenCipher.CONSTANTS[35], secretKey, ivSpec);
            // The stored entry must be valid Base64, or the decoder throws
            // IllegalArgumentException before anything is cached; the decrypted bytes are read as
            // UTF-8.
            TokenCipher.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(TokenCipher.encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return TokenCipher.decryptedStrings[index];
    }

    /**
     * Produces a new token for secret; two calls with the same secret give different tokens
     * because the salt and pepper are random each time.
     */
    public static String encodeToken(String secret) {
        int options = TokenCipher.VERSION_SIZE;
        // Rejects an option value with any SHIFT_MASK bit set before any random bytes are drawn;
        // its returned count is not used here.
        TokenCipher.checkShift(options);
        "".length();
        byte[] keySeed = new byte[TokenCipher.SEED_LENGTH];
        new SecureRandom().nextBytes(keySeed);
        // The second generator is seeded from bytes drawn from the first, and both the salt and
        // the pepper choice come from it.
        SecureRandom rng = new SecureRandom(keySeed);
        byte[] salt = new byte[TokenCipher.SALT_LENGTH];
        rng.nextBytes(salt);

        // The pepper is appended to the secret but never written into the token, which is why
        // matchesToken must search the whole ALPHABET.
        char pepper = TokenCipher.ALPHABET[rng.nextInt(TokenCipher.ALPHABET.length)];
        // The iteration count is PEPPER_BASE shifted left by options; since PEPPER_BASE is 1, an
        // option value of 10 would give 1024 iterations.
        byte[] hash = TokenCipher.deriveKey((secret + pepper).toCharArray(), salt, TokenCipher.PEPPER_BASE << options);
        // deriveKey returns null when the algorithm or key spec fails, which is turned into an
        // exception instead of a token without a hash.
        if (hash == null) {
            throw new IllegalStateException();
        }

        // Layout is salt bytes first, then derived bytes at offset salt.length; matchesToken
        // depends on exactly this order when it slices the decoded token.
        byte[] output = new byte[salt.length + hash.length];
        System.arraycopy(salt, TokenCipher.OFFSET_ZERO, output, TokenCipher.OFFSET_ONE, salt.length);
        System.arraycopy(hash, TokenCipher.HASH_OFFSET, output, salt.length, hash.length);

        // URL-safe Base64 without padding keeps the token free of '+', '/' and '=' characters.
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        // The option value is written in decimal between the two fixed strings, and matchesToken
        // later parses it back from the GROUP_VERSION group.
        return prefixString(TokenCipher.ENCODE_PREFIX_A, TokenCipher.PREFIX_SEED_A ^ TokenCipher.PREFIX_SEED_B) + options + separatorString(TokenCipher.ENCODE_PREFIX_B, TokenCipher.SUFFIX_SEED_A ^ TokenCipher.SUFFIX_SEED_B) + encoder.encodeToString(output);
    }

    /**
     * Validates a shift amount and returns ROTATE_BASE shifted left by it; matchesToken uses that
     * return value as the iteration count.
     */
    private static int checkShift(int bits) {
        // Any bit shared with SHIFT_MASK rejects the value, and the message carries the offending
        // number.
        if ((bits & TokenCipher.SHIFT_MASK) != 0) {
            throw new IllegalArgumentException(shiftErrorString(TokenCipher.SHIFT_LIMIT, TokenCipher.SHIFT_SEED) + bits);
        }

        return TokenCipher.ROTATE_BASE << bits;
    }

    /**
     * Fills all forty CONSTANTS slots; the static initializer and decryptString read them by
     * index, so an entry's position is part of its meaning.
     */
    private static void initConstants() {
        TokenCipher.CONSTANTS = new int[40];
        TokenCipher.CONSTANTS[0] = -(~8 & 10271) & (~17288 & 28574);
        TokenCipher.CONSTANTS[1] = ~3124 & 3636;
        TokenCipher.CONSTANTS[2] = -(-(~0x6000 & 0x70f3) & (~0x6504 & 0x4075f7));
        TokenCipher.CONSTANTS[3] = (145 + 5 - -51 + 17 ^ 29 + 90 - 13 + 28) & (13 + 222 - 64 + 59 ^ 150 + 157 - 291 + 170 ^ -StringDecoder7.D("", (byte) 81, 68).length());
        TokenCipher.CONSTANTS[4] = -(~6158 & 32766) & (~6144 & 294895);
        TokenCipher.CONSTANTS[5] = 25 + 44 - 50 + 127;
        TokenCipher.CONSTANTS[6] = -(~0x1c41 & 0x7f65) & (~0x18d0 & 0x20007bf3);
        TokenCipher.CONSTANTS[7] = 0x19 ^ 0x5c ^ (0x2e ^ 0x18);
        TokenCipher.CONSTANTS[8] = -StringDecoder7.B("", (byte) 81, 66).length();
        TokenCipher.CONSTANTS[9] = StringDecoder7.E("", (byte) 81, 69).length();
        TokenCipher.CONSTANTS[10] = -(~0x4005 & 0x6eed) & (~0x5000 & 0x40007ee7);
        TokenCipher.CONSTANTS[11] = -(~0x7d1c & 0x40007d1c);
        TokenCipher.CONSTANTS[12] = 0x3c ^ 0x70 ^ (0x26 ^ 0x48);
        TokenCipher.CONSTANTS[13] = -(~0x520 & 0x1fed) & (~0x4013 & 0x7adf);
        TokenCipher.CONSTANTS[14] = 0x24 ^ 0x29;
        TokenCipher.CONSTANTS[15] = ~0x241b & 0x40241b;
        TokenCipher.CONSTANTS[16] = -(~0x1012 & 0x73d7) & (~0xc1a & 0x806fde);
        TokenCipher.CONSTANTS[17] = 0x78 ^ 0x62 ^ (0x67 ^ 0x78);
        TokenCipher.CONSTANTS[18] = 0x1f ^ 0xf;
        TokenCipher.CONSTANTS[19] = ~0x19eb & 0x20019eb;
        TokenCipher.CONSTANTS[20] = 78 + 192 - 50 + 27;
        TokenCipher.CONSTANTS[21] = -(~0x2a4 & 0x63f5) & (~0x4ae & 0x2865fe);
        TokenCipher.CONSTANTS[22] = -(~136 & 15002) & (~1194 & 32443);
        TokenCipher.CONSTANTS[23] = 48 + 11 - -34 + 59 ^ 118 + 71 - 145 + 106;
        TokenCipher.CONSTANTS[24] = 0x83 ^ 0xa6;
        TokenCipher.CONSTANTS[25] = -(~0x401 & 0x3f79) & (~0x80 & 0x1003bf7);
        TokenCipher.CONSTANTS[26] = (0x8f ^ 0xb9) + (0x37 ^ 0x39) - (0x19 ^ 0x1f) + (0x3f ^ 0x65);
        TokenCipher.CONSTANTS[27] = 91 + 9 - -97 + 28 ^ 41 + 73 - 5 + 23;
        TokenCipher.CONSTANTS[28] = -(~0x188 & 0x6bcf) & (~0x29 & 0x10006a6f);
        TokenCipher.CONSTANTS[29] = ~3266 & 15554;
        TokenCipher.CONSTANTS[30] = (0x41 ^ 0x54) + (125 + 30 - 122 + 135) - (90 + 96 - 76 + 60) + (101 + 27 - 50 + 74);
        TokenCipher.CONSTANTS[31] = 45 + 73 - 42 + 60 ^ 135 + 55 - 91 + 49;
        TokenCipher.CONSTANTS[32] = (0xaf ^ 0xb6) + (0x73 ^ 0x57) - -(0x17 ^ 0x1c) + (0xb9 ^ 0xc3);
        TokenCipher.CONSTANTS[33] = 0x6c ^ 0x62 ^ (0x1c ^ 0x1a);
        TokenCipher.CONSTANTS[34] = 0x2b ^ 0x13;
        TokenCipher.CONSTANTS[35] = StringDecoder7.C("", (byte) 81, 67).length();
        TokenCipher.CONSTANTS[36] = StringDecoder7.E("", (byte) 81, 69).length();
        TokenCipher.CONSTANTS[37] = 0xa9 ^ 0xad;
        TokenCipher.CONSTANTS[38] = 0x51 ^ 0x25 ^ (0x52 ^ 0x20);
        TokenCipher.CONSTANTS[39] = 0xb5 ^ 0xb2;
    }

    /**
     * Runs the key factory over password and salt and returns the derived bytes, or null when the
     * factory cannot be created or rejects the spec.
     */
    private static byte[] deriveKey(char[] password, byte[] salt, int iterations) {
        // PBEKeySpec reads its fourth argument as a length in bits. It rejects an empty salt or a
        // non-positive iteration count or length with IllegalArgumentException, which is not
        // caught here and reaches the caller.
        PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, TokenCipher.KEY_LENGTH_BYTES);
        try {
            // The algorithm name comes from algorithmString, so both encodeToken and matchesToken
            // derive with whatever that string names.
            SecretKeyFactory skf = SecretKeyFactory.getInstance(algorithmString(TokenCipher.ALGORITHM_ID, TokenCipher.ALGORITHM_SEED_A ^ TokenCipher.ALGORITHM_SEED_B));

            return skf.generateSecret(spec).getEncoded();
        } catch (InvalidKeySpecException e) {
            // Both failure paths print the stack trace and also send a message through ErrorLogger
            // before null is returned at the end.
            e.printStackTrace();
            ErrorLogger.decodeBeta(keySpecErrorString(TokenCipher.LOG_PREFIX_KEY, TokenCipher.LOG_SEED) + e.getMessage());
            "".length();
            if (((0x41 ^ 0x5f) & ~(0x3e ^ 0x20)) != 0) {
                return null;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // ERROR_CODE is masked with ERROR_MASK before being passed as the string index.
            ErrorLogger.decodeBeta(algorithmErrorString(TokenCipher.ERROR_CODE & TokenCipher.ERROR_MASK, TokenCipher.ERROR_SEED) + e.getMessage());
        }

        // Reached after either caught exception; callers treat null as failure.
        return null;
    }

    /**
     * Returns true only when some ALPHABET character, appended to secret, reproduces the stored
     * bytes with the token's salt and iteration count. A token that HASH_PATTERN does not match
     * gives the mismatch result without deriving anything.
     */
    public static boolean matchesToken(String secret, String hashToken) {
        // Pattern.matcher throws NullPointerException for a null hashToken.
        Matcher matcher = TokenCipher.HASH_PATTERN.matcher(hashToken);
        if (matcher.matches()) {
            // parseInt throws NumberFormatException if the captured group is not a decimal int.
            // For tokens from encodeToken to match, ROTATE_BASE shifted by the parsed value must
            // equal the PEPPER_BASE-based count used when encoding.
            int options = TokenCipher.checkShift(Integer.parseInt(matcher.group(TokenCipher.GROUP_VERSION)));
            // An invalid URL-safe Base64 group makes the decoder throw IllegalArgumentException,
            // which is not caught.
            byte[] decoded = Base64.getUrlDecoder().decode(matcher.group(TokenCipher.GROUP_HASH));
            // The salt length is GROUP_END minus GROUP_SALT; if decoded is shorter than GROUP_END,
            // copyOfRange pads the copy with zero bytes.
            byte[] salt = Arrays.copyOfRange(decoded, TokenCipher.GROUP_SALT, TokenCipher.GROUP_END);

            // The pepper character is not stored, so every candidate is tried.
            for (int i = TokenCipher.START_INDEX; i < TokenCipher.ALPHABET.length; ++i) {
                char pepper = TokenCipher.ALPHABET[i];
                // Each candidate costs a full key derivation, so one check may run up to
                // ALPHABET.length derivations.
                byte[] hash = TokenCipher.deriveKey((secret + pepper).toCharArray(), salt, options);
                // A derivation failure ends the search at once with the same result as the final
                // no-match return.
                if (hash == null) {
                    return TokenCipher.MISMATCH_RESULT != 0;
                }

                // Differences are ORed together rather than returned on the first unequal byte, so
                // the loop reads every byte whatever the position of a difference.
                int diff = TokenCipher.DIFF_ACCUMULATOR;
                for (int j = TokenCipher.COMPARE_START; j < hash.length; j++) {
                    // Stored bytes start right after the salt, matching encodeToken's layout; a
                    // decoded array shorter than salt.length plus hash.length throws
                    // ArrayIndexOutOfBoundsException.
                    diff |= decoded[j + salt.length] ^ hash[j];
                    "".length();
                    if (-StringDecoder7.A("", (byte) 36, 65).length() > (88 + 75 - 71 + 91 ^ 18 + 33 - 19 + 147)) {
                        return (StringDecoder7.A("", (byte) 36, 65).length() & (StringDecoder7.E("", (byte) 36, 69).length() ^ -StringDecoder7.D("", (byte) 36, 68).length()) & 1) != 0;
                    }
                }

                // Zero means every byte matched for this pepper, so the search stops here.
                if (diff == 0) {
                    return TokenCipher.MATCH_RESULT != 0;
                }
                "".length();
                if (((0xec ^ 0xc6) & ~(0x4e ^ 0x64)) > 0) {
                    return ((0x78 ^ 0x53) & ~(0x34 ^ 0x1f) & 1) != 0;
                }
            }
        }

        // Reached when the pattern does not match or no pepper candidate reproduces the stored
        // bytes.
        return TokenCipher.MISMATCH_RESULT != 0;
    }

    /**
     * Resolves a static method of this class by a name and descriptor from StringDecoder7, adapts
     * it to the requested type with asType, and wraps it in a MutableCallSite. Any lookup or
     * adaptation failure is rethrown unchecked, with the site name and type in the message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(TokenCipher.class, StringDecoder7.D("", (byte) 1, 68), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 1, 69), TokenCipher.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 1, 66) + name + StringDecoder7.B("", (byte) 1, 66) + type.toString(), e);
        }
    }

    /**
     * Returns the text for an (index, key) pair through a call site built once and cached in slot
     * 0; each string helper below follows the same steps with its own slot.
     */
    private static String alphabetString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // site builds the call site from the bootstrap handle, this class's lookup, a name
                // and siteType; site checks that the target's type equals siteType, which
                // invokeExact below requires.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached as well, so every later call rethrows that error
                // instead of trying to link again.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String signature, which the String cast
            // supplies at this call.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, checked exceptions included, without
            // wrapping.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Resolves and caches in slot 1 a static method of this class with bootstrapType's shape, the
     * same parameter and return types as bootstrap.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(TokenCipher.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is first turned into the matching LinkageError, since only
                // that type can be cached and rethrown by get.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Lookup, String and MethodType in, Object out: the shape a bootstrap method is called with.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) to String type every string helper's call site must have.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String patternString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String separatorString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String prefixString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String shiftErrorString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String algorithmString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String keySpecErrorString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String algorithmErrorString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * One cached result per slot: either a linked value or the LinkageError hit while linking,
     * never replaced once stored.
     */
    private static final class CallSiteLinker {

        /**
         * Slot 0 serves alphabetString, slot 1 bootstrapHandle, and slots 2 to 8 the remaining
         * string helpers, one slot each.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only the first result for a slot; if another thread won, its value
         * is returned instead of this one, so all callers share one outcome.
         */
        static CallSiteLinker keep(int slot, Object value, LinkageError failed) {
            CallSiteLinker link = new CallSiteLinker(value, failed);
            cells.compareAndSet(slot, null, link);
            return cells.get(slot);
        }

        /**
         * Rethrows the cached error on every call, so a failed link fails the same way each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }

            return value;
        }

        /**
         * Calls the bootstrap handle with args and checks the result; args[2] must be the expected
         * MethodType. Errors pass through unchanged, and any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }

                // The target must have exactly the requested type, or invokeExact at the call
                // would fail later with a less direct error.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }

                return result;
            } catch (Error exception) {
                throw exception;
            } catch (Throwable exception) {
                throw new BootstrapMethodError(exception);
            }
        }

        /**
         * Runs a bootstrap whose first parameter is Lookup and passes its result through an
         * identity handle of type args[2], which casts the result to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error exception) {
                throw exception;
            } catch (Throwable exception) {
                throw new BootstrapMethodError(exception);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A cause that is already a LinkageError is
         * returned as it is; otherwise the subtype follows the exception kind, defaulting to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }

            LinkageError result = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                result = new IllegalAccessError(failure.getMessage());
            }

            if (failure instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(failure.getMessage());
            }

            if (failure instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(failure.getMessage());
            }

            // The cause chain keeps the underlying cause when there is one, else the reflective
            // exception itself.
            result.initCause(failure.getCause() == null ? failure : failure.getCause());
            return result;
        }

        /**
         * The unchecked cast lets a checked Throwable escape a method that does not declare it;
         * the declared RuntimeException return only lets callers write throw pass(...).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
            throw (T) exception;
        }
    }

}
