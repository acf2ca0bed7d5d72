/*
 * Checks a password against a stored hash string by trimming a trailing suffix, splitting out a
 * delimiter that selects a regular expression, and reading a cost exponent and a URL-safe Base64
 * payload (salt bytes followed by digest bytes) from the match. The digest is recomputed through
 * SecretKeyFactory with a PBEKeySpec once per character in PEPPER_CHARS, appended to the password.
 * Every literal text the checks need comes from an encrypted table that the static initializer
 * fills, and method a decrypts and caches an entry on first request. Each text is reached through
 * a per-text method that links a CallSite once, caches it in CallSiteLinkage.cells, and then
 * invokes a with an index and a key. loadEncodedStrings must run before any of those methods,
 * because a reads encodedStrings.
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
 * Only static members; verifyPassword is the single public entry point, and SHARED_TEXT is the
 * only public field.
 */
public class PasswordVerifier {

    /**
     * Each index field and its key field (plus any matching mask) form the argument pair passed to
     * one of the *Site methods. The index selects a table slot in a, and the key, after XOR with
     * its mask where one exists, becomes the DES key material.
     */
    private static long internalTextKey;
    private static long algorithmErrorKeyMask;
    private static long suffixKey;
    private static final String INTERNAL_TEXT;
    /**
     * Base64 ciphertexts written by loadEncodedStrings and read by a; its length is
     * encodedTableSize, so every index handed to a must be below it.
     */
    private static String[] encodedStrings;
    private static int internalTextMask;
    private static long suffixKeyMask;
    private static int pepperIndex;
    private static long keySpecErrorKey;
    private static int patternStartMask;
    private static int internalTextIndex;
    private static int noMatchResult;
    private static int shortPatternEndIndex;
    private static int encodedTableSize;
    /**
     * Derived key length in bits given to PBEKeySpec; the digest byte count is this divided by 8,
     * and that count sets how many stored bytes verifyPassword compares.
     */
    private static int keyLength = (32 >>> 91 | 32 << ~91 + 1) & ~0;
    private static long shortPatternStartKeyMask;
    private static int emptyHashLength;
    /**
     * Capture-group number whose text is parsed as the decimal cost exponent.
     */
    private static int exponentGroup;
    private static int sharedTextIndex;
    /**
     * Capture-group number whose text holds the Base64 salt-plus-digest payload.
     */
    private static int hashGroup;
    private static int saltEnd;
    private static long exponentErrorKey;
    private static long sharedTextKey;
    /**
     * Lazily filled plaintext cache parallel to encodedStrings, sized by decodedCacheSize; a null
     * slot means the entry has not been decrypted yet.
     */
    private static String[] decodedStrings;
    private static int compareStart;
    private static int algorithmMask;
    private static long separatorKey;
    private static int suffixIndex;
    /**
     * Bits that must all be zero in the cost exponent before powerOfTwo shifts by it.
     */
    private static int exponentMask;
    private static int hashStart;
    private static long shortPatternEndKey;
    private static int pepperMask;
    private static int diffInitial;
    private static long pepperKey;
    private static long shortPatternStartKey;
    /**
     * Characters tried in order as a one-character suffix of the password; an empty array means
     * the loop never runs and verification reports a mismatch.
     */
    private static final char[] PEPPER_CHARS;
    private static long exponentErrorKeyMask;
    private static int algorithmIndex = (0 >>> 167 | 0 << -167) & ~0;
    private static int pepperStart;
    private static long algorithmErrorKey;
    private static int separatorIndex;
    private static int keySpecErrorIndex;
    private static int decodedCacheSize;
    private static int saltStart;
    /**
     * The three result fields are ints turned into booleans by comparing with zero at each return
     * in verifyPassword.
     */
    private static int mismatchResult;
    private static int shortPatternStartIndex;
    private static int algorithmErrorIndex;
    private static final int RESERVED_VALUE;
    private static int exponentErrorIndex;
    private static int matchResult;
    private static int reservedValueSource;
    /**
     * A delimiter whose length is at or below this value switches verifyPassword to the short
     * pattern pair.
     */
    private static int shortDelimiterLength;
    private static long sharedTextKeyMask;
    /**
     * Base value shifted left by the exponent to give the iteration count.
     */
    private static int iterationBase;
    private static long stringSeed;
    private static int patternStartIndex;
    /**
     * Public text decrypted once during class initialization and fixed afterwards.
     */
    public static final String SHARED_TEXT;
    private static long patternEndKey;
    private static long patternStartKey;
    private static int shortPatternEndMask;
    private static long algorithmKey;
    private static int splitIndex;
    private static int patternEndIndex;

    static {
        // Each x >>> n | x << -n (with ~n + 1 equal to -n) is a rotate right, because Java masks
        // int shift counts to five bits and long counts to six; the trailing & ~0 leaves the value
        // unchanged, and Integer.reverse/Long.reverse mirror the bit order.
        algorithmMask = (-1 >>> 194 | -1 << -194) & ~0;
        algorithmKey = Long.reverse(-1556289068677796522L);
        keySpecErrorIndex = Integer.reverse(Integer.MIN_VALUE);
        keySpecErrorKey = Long.reverse(-1556289068677796522L);
        algorithmErrorIndex = 268435456 >>> 91 | 268435456 << ~91 + 1;
        algorithmErrorKey = Long.reverse(-115137187919237802L);
        algorithmErrorKeyMask = Long.reverse(1441151880758558720L);
        emptyHashLength = 1073741824 >>> 62 | 1073741824 << -62;
        exponentMask = Integer.reverse(-4194305);
        exponentErrorIndex = Integer.reverse(-1073741824);
        exponentErrorKey = Long.reverse(-115137187919237802L);
        exponentErrorKeyMask = Long.reverse(1441151880758558720L);
        iterationBase = 1024 >>> 138 | 1024 << -138;
        hashStart = Integer.reverse(0);
        suffixIndex = (131072 >>> 143 | 131072 << -143) & ~0;
        suffixKey = Long.reverse(-115137187919237802L);
        suffixKeyMask = Long.reverse(1441151880758558720L);
        separatorIndex = (81920 >>> 110 | 81920 << ~110 + 1) & ~0;
        separatorKey = Long.reverse(-1556289068677796522L);
        splitIndex = Integer.reverse(Integer.MIN_VALUE);
        patternStartIndex = (6144 >>> 42 | 6144 << -42) & ~0;
        patternStartMask = -1 >>> 121 | -1 << -121;
        patternStartKey = Long.reverse(-1556289068677796522L);
        patternEndIndex = (3584 >>> 169 | 3584 << -169) & ~0;
        patternEndKey = Long.reverse(-1556289068677796522L);
        shortDelimiterLength = Integer.reverse(Integer.MIN_VALUE);
        shortPatternStartIndex = Integer.reverse(268435456);
        shortPatternStartKey = Long.reverse(-115137187919237802L);
        shortPatternStartKeyMask = Long.reverse(1441151880758558720L);
        shortPatternEndIndex = Integer.reverse(-1879048192);
        shortPatternEndMask = (-1 >>> 162 | -1 << ~162 + 1) & ~0;
        shortPatternEndKey = Long.reverse(-1556289068677796522L);
        noMatchResult = 0 >>> 63 | 0 << -63;
        exponentGroup = 67108864 >>> 154 | 67108864 << -154;
        hashGroup = Integer.reverse(1073741824);
        saltStart = (0 >>> 139 | 0 << -139) & ~0;
        saltEnd = (33554432 >>> 17 | 33554432 << ~17 + 1) & ~0;
        pepperStart = (0 >>> 22 | 0 << ~22 + 1) & ~0;
        diffInitial = 0 >>> 189 | 0 << -189;
        compareStart = Integer.reverse(0);
        matchResult = Integer.reverse(Integer.MIN_VALUE);
        mismatchResult = Integer.reverse(0);
        decodedCacheSize = (1664 >>> 103 | 1664 << ~103 + 1) & ~0;
        encodedTableSize = (1744830464 >>> 155 | 1744830464 << ~155 + 1) & ~0;
        internalTextIndex = Integer.reverse(1342177280);
        internalTextMask = Integer.reverse(-1);
        internalTextKey = Long.reverse(-1556289068677796522L);
        sharedTextIndex = (-2147483643 >>> 31 | -2147483643 << ~31 + 1) & ~0;
        sharedTextKey = Long.reverse(-115137187919237802L);
        sharedTextKeyMask = Long.reverse(1441151880758558720L);
        reservedValueSource = Integer.MIN_VALUE >>> 149 | Integer.MIN_VALUE << ~149 + 1;
        pepperIndex = Integer.reverse(805306368);
        pepperMask = Integer.reverse(-1);
        pepperKey = Long.reverse(-1556289068677796522L);
        // Both tables have to exist before loadEncodedStrings writes into encodedStrings and
        // before the site calls below reach a.
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[encodedTableSize];
        // Must come before the four site calls below, since a reads the ciphertext this step
        // stores.
        loadEncodedStrings();
        // Decryption of the final texts happens here, so any exception thrown while resolving them
        // fails class initialization and surfaces as ExceptionInInitializerError on first use of
        // the class.
        INTERNAL_TEXT = internalTextSite(internalTextIndex & internalTextMask, internalTextKey);
        SHARED_TEXT = sharedTextSite(sharedTextIndex, sharedTextKey ^ sharedTextKeyMask);
        RESERVED_VALUE = reservedValueSource;
        PEPPER_CHARS = pepperSite(pepperIndex & pepperMask, pepperKey).toCharArray();
    }

    /**
     * Returns table entry i as UTF-8 text, decrypting it only on the first request and serving the
     * cached string afterwards. Two threads asking for the same entry at once may both decrypt it;
     * each stores the same text, so callers see the same value.
     */
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants to form the 64 bits that become the 8-byte
        // DES key.
        long nF = (l ^ 0x28L) ^ 0x214eee4399518cebL;
        if (decodedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory is rethrown as an unchecked
                // RuntimeException, so callers never see the checked lookup exceptions.
                throw new RuntimeException(StringDecoder7.C("", (byte)12, 67));
            }
            byte[] keyBytes = new byte[8];
            // Bytes are taken big-endian: for n = 1, shifting left 8 drops the top byte and >>> 56
            // keeps the next one, so keyBytes[1] is bits 55–48 of nF.
            keyBytes[0] = (byte) (nF >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) ((nF << (n * 8)) >>> 56);
            }
            // The IV is eight zero bytes, so decryption depends only on the derived key and the
            // stored ciphertext.
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded before decryption; a malformed entry raises
            // IllegalArgumentException from the decoder, and a wrong key or padding raises
            // BadPaddingException, which a declares.
            decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return decodedStrings[i];
    }

    /**
     * Verifies a password against an encoded hash, trying each pepper character in turn.
     *
     * @param password password to verify
     * @param hash encoded hash
     * @return true if the password is valid, false otherwise
     */
    public static boolean verifyPassword(String password, String hash) {
        // cut off the trailing part that is as long as the suffix string
        hash = hash.substring(hashStart, hash.length() - suffixSite(suffixIndex, suffixKey ^ suffixKeyMask).length());
        // String.split treats the separator as a regular expression, and the element at splitIndex
        // becomes the delimiter; a hash with too few parts throws ArrayIndexOutOfBoundsException
        // here.
        String delimiter = hash.split(separatorSite(separatorIndex, separatorKey))[splitIndex];

        // The delimiter is inserted unescaped between two pattern fragments, so any regex
        // metacharacters it contains become part of the pattern.
        Pattern base64Pattern = Pattern.compile(patternStartSite(patternStartIndex & patternStartMask, patternStartKey) + delimiter + patternEndSite(patternEndIndex, patternEndKey));
        // For short delimiters the pattern compiled just above is replaced by one built from the
        // short fragment pair.
        if (delimiter.length() <= shortDelimiterLength) {
            base64Pattern = Pattern.compile(shortPatternStartSite(shortPatternStartIndex, shortPatternStartKey ^ shortPatternStartKeyMask) + delimiter + shortPatternEndSite(shortPatternEndIndex & shortPatternEndMask, shortPatternEndKey));
        }

        Matcher matcher = base64Pattern.matcher(hash);
        // matches() requires the whole trimmed hash to fit the pattern; anything else returns the
        // no-match result without deriving a key.
        if (!matcher.matches()) {
            return noMatchResult != 0;
        }

        // Integer.parseInt throws NumberFormatException if the captured group is not a decimal
        // int, and powerOfTwo throws IllegalArgumentException for an exponent with masked bits
        // set.
        int iterations = powerOfTwo(Integer.parseInt(matcher.group(exponentGroup)));
        // URL-safe Base64
        byte[] decodedHash = Base64.getUrlDecoder().decode(matcher.group(hashGroup));
        // Salt is bytes saltStart up to saltEnd of the payload; Arrays.copyOfRange pads with zero
        // bytes if the payload is shorter than saltEnd.
        byte[] salt = Arrays.copyOfRange(decodedHash, saltStart, saltEnd);

        char[] pepperChars = PEPPER_CHARS;
        int length = pepperChars.length;
        // Each pepper character produces one full key derivation, so the work per call grows
        // linearly with PEPPER_CHARS.length.
        for (int index = pepperStart; index < length; index++) {
            char c = pepperChars[index];
            byte[] passwordHash = deriveHash((password + c).toCharArray(), salt, iterations);
            // A null digest means deriveHash caught and logged a failure; verification stops at
            // once with the mismatch result.
            if (passwordHash == null) {
                return mismatchResult != 0;
            }

            // compare every byte so the time taken does not depend on where they differ
            int diff = diffInitial;
            // Stored digest bytes start right after the salt; a payload shorter than salt.length +
            // passwordHash.length throws ArrayIndexOutOfBoundsException, and extra trailing bytes
            // are ignored.
            for (int i = compareStart; i < passwordHash.length; i++) {
                // XOR is zero only for equal bytes and OR keeps any set bit; for example 0x3A ^
                // 0x3A = 0 leaves diff at 0, while 0x3A ^ 0x3B = 0x01 makes diff nonzero for the
                // rest of the loop.
                diff |= decodedHash[salt.length + i] ^ passwordHash[i];
            }
            // A match with any pepper character ends the search with the match result; otherwise
            // the next character is tried.
            if (diff == 0) {
                return matchResult != 0;
            }
        }
        return mismatchResult != 0;
    }

    /**
     * Derives keyLength bits from the candidate password, salt and iteration count with the
     * factory algorithm named by the decrypted text. Returns null only after logging one of the
     * two caught exceptions; runtime exceptions such as an invalid iteration count from PBEKeySpec
     * propagate to verifyPassword.
     */
    private static byte[] deriveHash(char[] password, byte[] salt, int iterations) {
        PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, keyLength);
        try {
            // The factory is looked up on every call, once per pepper character.
            SecretKeyFactory skf = SecretKeyFactory.getInstance(algorithmSite(algorithmIndex & algorithmMask, algorithmKey));
            return skf.generateSecret(spec).getEncoded();
        } catch (InvalidKeySpecException e) {
            // The decrypted message and exception go to ErrorLogger.log, then control falls
            // through to return null.
            ErrorLogger.log(keySpecErrorSite(keySpecErrorIndex, keySpecErrorKey), e);
        } catch (NoSuchAlgorithmException e) {
            ErrorLogger.log(algorithmErrorSite(algorithmErrorIndex, algorithmErrorKey ^ algorithmErrorKeyMask), e);
        }
        return null;
    }

    // bootstrap method for the string call sites, linking them to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The found static method is adapted with asType to the requested call-site type and
            // wrapped in a MutableCallSite, whose target the *Site methods invoke.
            return new MutableCallSite(lookup.findStatic(PasswordVerifier.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 45, 70),
                            PasswordVerifier.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message carries
            // the requested name and type, with the original exception as cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 45, 67) + name
                    + StringDecoder7.B("", (byte) 45, 66) + type.toString(), e);
        }
    }

    /**
     * Returns iterationBase multiplied by 2^i, e.g. i = 3 multiplies it by 8; i is rejected first
     * if it has any exponentMask bit set, because Java shifts use only the low five bits of the
     * count.
     */
    private static int powerOfTwo(int i) {
        if ((i & exponentMask) != 0) {
            throw new IllegalArgumentException(exponentErrorSite(exponentErrorIndex, exponentErrorKey ^ exponentErrorKeyMask) + i);
        }
        return iterationBase << i;
    }

    // fills the encrypted string table; only the first pass of the loop runs
    private static void loadEncodedStrings() {
        try {
            // The seed is stored in a static field and then XORed with the same constant a uses,
            // giving the 64 bits from which the DES key is built.
            stringSeed = 7689691538536752767L;
            long seedKey = stringSeed ^ 0x214eee4399518cebL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Same big-endian byte extraction as in a: byte 0 is the top eight bits of the key,
            // byte 7 the lowest eight.
            keyBytes[0] = (byte) (seedKey >>> 56);
            for (int n = 1; n < 8; n++) {
                keyBytes[n] = (byte) ((seedKey << (n * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 28, 66);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 28, 66);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 28, 69);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 28, 68);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 28, 65);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 28, 67);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 28, 67);
                        encodedStrings[7] = StringDecoder7.B("", (byte) 28, 66);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 28, 68);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 28, 70);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 28, 65);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 28, 68);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 28, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 28, 69);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 28, 70);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 28, 69);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 28, 70);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 28, 65);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 28, 70);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 28, 70);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 28, 69);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 28, 67);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 28, 66);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 28, 67);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 28, 65);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 28, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 28, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 28, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any Throwable is rethrown unchanged, including checked ones, so the static
            // initializer receives the original exception instead of a wrapper.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Type erasure makes the cast to T unchecked, so the throwable is thrown as is while the
     * compiler sees no checked exception; the return type lets callers write throw sneakyThrow(x)
     * to end control flow.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String internalTextSite(int i, long l) {
        // Cell 0 holds this text's linked CallSite or the LinkageError from linking it; once a
        // cell is set, later calls skip linking and either reuse the site or rethrow the stored
        // error.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(0);
        if (cached == null) {
            try {
                Object linkedSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType());
                cached = CallSiteLinkage.keep(0, linkedSite, null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call type to be exactly (int, long) returning String, which
            // stringSiteType supplies when the site is linked.
            return (String)((CallSite) cached.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            // Exceptions from the decryption in a are rethrown unchanged through pass.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 1 caches the handle to the bootstrap method, so the reflective lookup runs at most once
     * per successful link; a failed lookup is stored and rethrown by every later call through get.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
        if (cached == null) {
            try {
                MethodHandle linkedHandle = MethodHandles.lookup().findStatic(PasswordVerifier.class, new String(new byte[]{}, StandardCharsets.UTF_8), bootstrapType());
                cached = CallSiteLinkage.keep(1, linkedHandle, null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError so that the cell
                // can store them.
                cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    /**
     * Signature (Lookup, String, MethodType) returning Object, matching the bootstrap method and
     * the three arguments that CallSiteLinkage.site passes.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Signature (int, long) returning String, matching a and the invokeExact calls in every *Site
     * method.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String sharedTextSite(int i, long l) {
        // Same linking scheme as internalTextSite, using cell 2.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(2);
        if (cached == null) {
            try {
                Object linkedSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType());
                cached = CallSiteLinkage.keep(2, linkedSite, null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite) cached.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String pepperSite(int i, long l) {
        // Same scheme using cell 3; its result is split into PEPPER_CHARS during class
        // initialization.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(3);
        if (cached == null) {
            try {
                Object linkedSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType());
                cached = CallSiteLinkage.keep(3, linkedSite, null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite) cached.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String suffixSite(int i, long l) {
        // Cell 4; the length of the returned text sets how many trailing characters verifyPassword
        // strips from the hash.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(4);
        if (cached == null) {
            try {
                Object linkedSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType());
                cached = CallSiteLinkage.keep(4, linkedSite, null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite) cached.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String separatorSite(int i, long l) {
        // Cell 5; the returned text is the regex that verifyPassword splits the hash on.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(5);
        if (cached == null) {
            try {
                Object linkedSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType());
                cached = CallSiteLinkage.keep(5, linkedSite, null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite) cached.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String patternStartSite(int i, long l) {
        // Cell 6; gives the text placed before the delimiter in the long-delimiter pattern.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(6);
        if (cached == null) {
            try {
                Object linkedSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType());
                cached = CallSiteLinkage.keep(6, linkedSite, null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite) cached.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String patternEndSite(int i, long l) {
        // Cell 7; gives the text placed after the delimiter in the long-delimiter pattern.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(7);
        if (cached == null) {
            try {
                Object linkedSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType());
                cached = CallSiteLinkage.keep(7, linkedSite, null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite) cached.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String shortPatternStartSite(int i, long l) {
        // Cell 8; opening fragment of the short-delimiter pattern.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(8);
        if (cached == null) {
            try {
                Object linkedSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType());
                cached = CallSiteLinkage.keep(8, linkedSite, null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String)((CallSite) cached.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String shortPatternEndSite(int i, long l) {
        // Cell 9; closing fragment of the short-delimiter pattern.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(9);
        if (cached == null) {
            try {
                Object linkedSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType());
                cached = CallSiteLinkage.keep(9, linkedSite, null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String)((CallSite) cached.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String algorithmSite(int i, long l) {
        // Cell 10; gives the SecretKeyFactory algorithm name used on every deriveHash call.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(10);
        if (cached == null) {
            try {
                Object linkedSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType());
                cached = CallSiteLinkage.keep(10, linkedSite, null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String)((CallSite) cached.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String keySpecErrorSite(int i, long l) {
        // Cell 11; log message for InvalidKeySpecException in deriveHash.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(11);
        if (cached == null) {
            try {
                Object linkedSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType());
                cached = CallSiteLinkage.keep(11, linkedSite, null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String)((CallSite) cached.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String algorithmErrorSite(int i, long l) {
        // Cell 12; log message for NoSuchAlgorithmException in deriveHash.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(12);
        if (cached == null) {
            try {
                Object linkedSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType());
                cached = CallSiteLinkage.keep(12, linkedSite, null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String)((CallSite) cached.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String exponentErrorSite(int i, long l) {
        // Cell 13; message prefix for the exception powerOfTwo throws on a rejected exponent.
        CallSiteLinkage cached = CallSiteLinkage.cells.get(13);
        if (cached == null) {
            try {
                Object linkedSite = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType());
                cached = CallSiteLinkage.keep(13, linkedSite, null);
            } catch (LinkageError error) {
                cached = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String)((CallSite) cached.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * One immutable link outcome: either a linked object or the LinkageError raised while linking,
     * never replaced once stored.
     */
    private static final class CallSiteLinkage {
        /**
         * 14 slots: 0 and 2 through 13 for the text sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(14);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet lets only the first writer fill a slot; re-reading returns that
            // winner, so racing threads all use the same site or the same error.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                // Rethrowing the stored error makes a failed link fail the same way on every later
                // call.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                // Arguments are (lookup, name, type); the result must be a CallSite whose target
                // type equals the requested type in args[2].
                Object spinner = bootstrap.invokeWithArguments(args);
                if (!(spinner instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)spinner).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return spinner;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            LinkageError link;
            // A cause that is already a LinkageError is returned as is.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            // Later checks override earlier ones, so the result is the most specific match: e.g. a
            // NoSuchMethodException without a cause becomes a NoSuchMethodError whose cause is
            // that exception; unmatched types stay IncompatibleClassChangeError.
            link = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                link = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                link = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                link = new NoSuchFieldError(e.getMessage());
            }
            link.initCause(e.getCause() != null ? e.getCause() : e);
            return link;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used by the *Site methods to let exceptions from
         * a pass through unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
