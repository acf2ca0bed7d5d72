/*
 * Checks and builds login tokens tied to a username. verifyToken splits a token, checks its
 * algorithm field and compares hash fields against digests from the inherited digest method, while
 * buildToken, hashValue and tokenFor produce values in the matching layout. Every separator,
 * algorithm tag, join text and digest argument comes at run time from a string table that the
 * static block fills and that the private method a decrypts with DES on first use, caching each
 * slot. Calls reach a through per-purpose site methods, each of which lazily links a
 * MutableCallSite via the bootstrap c and keeps it in a Linkage cell. The static block must assign
 * every field and fill the table before the preloaded field triggers the first lookup.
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

/**
 * Verifies tokens against a value and builds new tokens in the same format.
 */
public final class TokenValidator extends DigestUtil {

    /**
     * Returns whether token matches the digest chain built from username. The field at
     * algorithmPart must match the expected algorithm tag, and then the hash field is compared
     * against one of three layouts, chosen by the part count and by a second split. A null token
     * throws NullPointerException from split, and a part count outside the two accepted fields
     * returns the bad-format result instead of throwing.
     */
    public static boolean verifyToken(String username, String token) {
        // String.split treats its argument as a regular expression and drops trailing empty
        // strings, so a token ending in separators yields fewer parts. The separator text is
        // decrypted through cell 2.
        String[] parts = token.split(separatorSite(separatorIndex, separatorKey ^ separatorMask));
        // Only the two configured part counts pass. Any other count returns a boolean derived from
        // an int field, so the static block alone decides what a malformed token yields.
        if (parts.length != partCountShort && parts.length != partCountLong) {
            return badFormatResult != 0;
        }
        // Both algorithmPart here and hashPart below must be smaller than each accepted part
        // count, or the indexing throws ArrayIndexOutOfBoundsException. This value is also spliced
        // into the prefixed key further down.
        String salt = parts[algorithmPart];
        // The comparison ignores case, so a tag that differs from the table text only in case
        // still passes. A mismatch returns the bad-algorithm flag before any digest is computed.
        if (!salt.equalsIgnoreCase(algorithmSite(algorithmIndex, algorithmKey ^ algorithmMask))) {
            return badAlgorithmResult != 0;
        }
        // expected is the digest of the username alone. Every layout below compares against it or
        // digests it again, so changing this digest argument changes all of them at once.
        String expected = digest(digestSite(digestIndex & digestIndexMask, digestKey), username);
        String actual = parts[hashPart];
        // The case labels are the literals 3 and 4, not the count fields, so a length that passed
        // the earlier check but matches neither label falls to the default and throws.
        switch (parts.length) {
            case 3: {
                // The whole token, not one part, is split again on a second separator from cell 5,
                // and the size of that result picks the salted or prefixed form.
                String[] altParts = token.split(saltSeparatorSite(saltSeparatorIndex, saltSeparatorKey ^ saltSeparatorMask));
                // Salted form: the salt from the second split is appended to expected and digested
                // again. The hash field must then equal that digest, the join text and the salt
                // concatenated; with new digest D, join J and salt S, the field must read exactly
                // D + J + S.
                if (altParts.length == saltedPartCount) {
                    String altSalt = altParts[saltPart];
                    String altExpected = digest(saltedDigestSite(saltedDigestIndex, saltedDigestKey), expected + altSalt);
                    String formatted = altExpected + saltJoinSite(saltJoinIndex, saltJoinKey ^ saltJoinMask) + altSalt;
                    return actual.equals(formatted);
                }
                // split returns an empty array when every character of the token lies in matches
                // of the second separator, because all the trailing empty strings are dropped; any
                // other token reaches this branch.
                if (altParts.length > 0) {
                    // Prefixed form: the chosen piece of the second split must equal a table
                    // string, then the algorithm tag, then a join string, then expected, in that
                    // order. The hash field is not consulted on this path.
                    String hint = altParts[prefixedPart];
                    String key = prefixedSite(prefixedIndex & prefixedIndexMask, prefixedKey) + salt + prefixedJoinSite(prefixedJoinIndex, prefixedJoinKey) + expected;
                    return hint.equals(key);
                }
                // Reached only when the second split returns an empty array, and then the hash
                // field must equal the plain username digest.
                return actual.equals(expected);
            }
            case 4: {
                // Four-part form: the extra field is appended to expected and digested with the
                // argument from cell 10. The hash field must match that digest exactly, with case
                // significant because equals is used.
                String extra = parts[extraPart];
                String combined = digest(extraDigestSite(extraDigestIndex, extraDigestKey ^ extraDigestMask), expected + extra);
                return actual.equals(combined);
            }
            default:
                // The message appends the part count to a table string, so the failure shows how
                // many parts the token split into.
                throw new IllegalArgumentException(errorSite(errorIndex & errorIndexMask, errorKey) + parts.length);
        }
    }

    public static String buildToken(String username, String password) {
        return tokenPrefixSite(tokenPrefixIndex, tokenPrefixKey ^ tokenPrefixMask) +
                digest(tokenDigestSite(tokenDigestIndex, tokenDigestKey ^ tokenDigestMask), digest(innerDigestSite(innerDigestIndex, innerDigestKey), username) + password) +
                tokenSaltJoinSite(tokenSaltJoinIndex, tokenSaltJoinKey ^ tokenSaltJoinMask) + password;
    }

    /**
     * Digests s alone with the argument from cell 16, independently of the token layouts.
     */
    public static String hashValue(String s) {
        return digest(valueDigestSite(valueDigestIndex & valueDigestIndexMask, valueDigestKey), s);
    }

    /**
     * A random string from RandomSource, drawn from CharsetSpec.defaultUnique with length
     * randomLength, takes the password's place in both the digest input and the token's tail.
     */
    public static String tokenFor(String username) {
        return buildToken(username, RandomSource.randomSpecString(CharsetSpec.defaultUnique, randomLength));
    }

    /**
     * Except separatorIndex and separatorKey, these fields are assigned in the static block, not
     * at declaration. Index fields pick a table slot and key fields, sometimes xored with a mask
     * at the call, supply the long from which a derives its DES key.
     */
    private static long extraDigestKey;
    /**
     * Assigned inside initStrings rather than in the static block, and xored there with a constant
     * to form the key bytes of that method's cipher.
     */
    private static long masterKey;
    private static int digestIndex;
    private static int digestIndexMask;
    private static int hashPart;
    private static int encryptedCount;
    private static int partCountLong;
    private static int saltSeparatorIndex;
    private static long saltSeparatorKey;
    private static long preloadKey;
    private static int valueDigestIndex;
    private static int tokenDigestIndex;
    private static long tokenSaltJoinKey;
    private static int saltJoinIndex;
    private static long extraDigestMask;
    private static int tokenPrefixIndex;
    private static int badFormatResult;
    private static int prefixedJoinIndex;
    private static int algorithmPart;
    /**
     * Length of decrypted. It and encryptedCount come from the same expression, so the cache and
     * the table have equal length, and every index passed to a must be below it.
     */
    private static int cacheSize;
    private static long saltedDigestKey;
    private static int extraPart;
    private static int tokenSaltJoinIndex;
    private static long prefixedKey;
    /**
     * Length of the random text that tokenFor passes to buildToken.
     */
    private static int randomLength;
    private static int errorIndexMask;
    /**
     * Assigned last in the static block, so the first table lookup, and with it the linking of
     * cells 0 and 1, happens during class initialization; any failure there becomes
     * ExceptionInInitializerError.
     */
    private static final String preloaded;
    private static long separatorMask;
    private static long digestKey;
    private static long innerDigestKey;
    private static int prefixedIndex;
    private static int valueDigestIndexMask;
    private static long tokenDigestMask;
    private static long valueDigestKey;
    /**
     * A declaration initializer runs in textual order before the static block, so this field is
     * ready before any code in the block runs.
     */
    private static int separatorIndex = (0 >>> 239 | 0 << -239) & ~0;
    private static int algorithmIndex;
    private static int saltedPartCount;
    private static int preloadIndex;
    private static long preloadMask;
    private static long tokenDigestKey;
    /**
     * Base64 text per slot that a decodes and decrypts. It must be allocated and filled by
     * initStrings before any site method runs.
     */
    private static String[] encrypted;
    /**
     * Long.reverse mirrors all 64 bits, so the literal is stored bit-reversed. The same literal
     * recurs for many key fields, which therefore receive equal values.
     */
    private static long separatorKey = Long.reverse(7890807052420803993L);
    private static int partCountShort;
    private static long saltJoinMask;
    private static int innerDigestIndex;
    private static int errorIndex;
    private static long prefixedJoinKey;
    private static int prefixedPart;
    private static long tokenPrefixKey;
    private static long saltSeparatorMask;
    private static int prefixedIndexMask;
    private static long tokenPrefixMask;
    private static long algorithmMask;
    private static long saltJoinKey;
    private static int saltPart;
    private static int badAlgorithmResult;
    /**
     * Per-slot cache of plaintext; a null slot means the slot has not been decrypted yet.
     */
    private static String[] decrypted;
    private static int extraDigestIndex;
    private static int saltedDigestIndex;
    private static long tokenSaltJoinMask;
    private static long algorithmKey;
    private static long errorKey;

    static {
        // Shift distances on int use only the low five bits and on long the low six, so x >>> 176
        // | x << -176 rotates x right by 176 mod 32 = 16. In x << ~193 + 1 the shift distance is
        // ~193 + 1 = -193 because + binds tighter than <<, and & ~0 keeps every bit.
        separatorMask = Long.reverse(-8358680908399640576L);
        partCountShort = 196608 >>> 176 | 196608 << -176;
        partCountLong = Integer.reverse(536870912);
        badFormatResult = Integer.reverse(0);
        algorithmPart = (64 >>> 38 | 64 << -38) & ~0;
        algorithmIndex = 131072 >>> 49 | 131072 << -49;
        algorithmKey = Long.reverse(7890807052420803993L);
        algorithmMask = Long.reverse(-8358680908399640576L);
        badAlgorithmResult = (0 >>> 93 | 0 << ~93 + 1) & ~0;
        digestIndex = (8192 >>> 108 | 8192 << -108) & ~0;
        digestIndexMask = Integer.reverse(-1);
        digestKey = Long.reverse(-2197256112889107047L);
        hashPart = 4 >>> 193 | 4 << ~193 + 1;
        saltSeparatorIndex = 6291456 >>> 117 | 6291456 << ~117 + 1;
        saltSeparatorKey = Long.reverse(7890807052420803993L);
        saltSeparatorMask = Long.reverse(-8358680908399640576L);
        saltedPartCount = Integer.reverse(1073741824);
        saltPart = (32 >>> 37 | 32 << -37) & ~0;
        saltedDigestIndex = (8388608 >>> 149 | 8388608 << ~149 + 1) & ~0;
        saltedDigestKey = Long.reverse(-2197256112889107047L);
        saltJoinIndex = Integer.reverse(-1610612736);
        saltJoinKey = Long.reverse(7890807052420803993L);
        saltJoinMask = Long.reverse(-8358680908399640576L);
        prefixedPart = Integer.reverse(0);
        prefixedIndex = Integer.reverse(1610612736);
        prefixedIndexMask = -1 >>> 177 | -1 << -177;
        prefixedKey = Long.reverse(-2197256112889107047L);
        prefixedJoinIndex = Integer.reverse(-536870912);
        prefixedJoinKey = Long.reverse(-2197256112889107047L);
        extraPart = Integer.reverse(-1073741824);
        extraDigestIndex = Integer.reverse(268435456);
        extraDigestKey = Long.reverse(7890807052420803993L);
        extraDigestMask = Long.reverse(-8358680908399640576L);
        errorIndex = Integer.reverse(-1879048192);
        errorIndexMask = Integer.reverse(-1);
        errorKey = Long.reverse(-2197256112889107047L);
        randomLength = (-2147483647 >>> 124 | -2147483647 << -124) & ~0;
        tokenPrefixIndex = 20480 >>> 139 | 20480 << ~139 + 1;
        tokenPrefixKey = Long.reverse(7890807052420803993L);
        tokenPrefixMask = Long.reverse(-8358680908399640576L);
        tokenDigestIndex = (720896 >>> 80 | 720896 << -80) & ~0;
        tokenDigestKey = Long.reverse(7890807052420803993L);
        tokenDigestMask = Long.reverse(-8358680908399640576L);
        innerDigestIndex = 24 >>> 161 | 24 << ~161 + 1;
        innerDigestKey = Long.reverse(-2197256112889107047L);
        tokenSaltJoinIndex = Integer.reverse(-1342177280);
        tokenSaltJoinKey = Long.reverse(7890807052420803993L);
        tokenSaltJoinMask = Long.reverse(-8358680908399640576L);
        valueDigestIndex = (58720256 >>> 214 | 58720256 << -214) & ~0;
        valueDigestIndexMask = Integer.reverse(-1);
        valueDigestKey = Long.reverse(-2197256112889107047L);
        cacheSize = Integer.reverse(134217728);
        encryptedCount = Integer.reverse(134217728);
        preloadIndex = Integer.reverse(-268435456);
        preloadKey = Long.reverse(7890807052420803993L);
        preloadMask = Long.reverse(-8358680908399640576L);
        // Both arrays must exist before initStrings writes into encrypted and before a reads
        // either of them.
        decrypted = new String[cacheSize];
        encrypted = new String[encryptedCount];
        // Runs after every key and index field is assigned and before the preload, so the table is
        // full when the first lookup happens.
        initStrings();
        // First table access: it resolves the bootstrap handle in cell 1, links cell 0 and runs a.
        preloaded = preloadSite(preloadIndex, preloadKey ^ preloadMask);
    }

    // Decrypts entry "index" of the string table once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is xored with two constants to give the 64-bit DES key material. Sites
        // pass either a key or key ^ mask, so sites whose fields are equal derive the same key.
        long derived = key ^ 0x31L ^ 0x35f488aa0163c17fL;
        // The cache check comes before any cipher work, so a repeat lookup costs one array read.
        // There is no lock, so concurrent first lookups of one slot each decrypt and store the
        // same text.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A fresh Cipher and SecretKeyFactory are obtained on each cache miss, so no
                // cipher state is shared between lookups. Their names are built from byte arrays
                // at run time.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (32 + 36), (byte) (10 + 59),
                        (byte) (19 + 64), (byte) (36 + 11), (byte) (52 + 15), (byte) (41 + 25), (byte) (56 + 11),
                        (byte) (40 + 7), 80, (byte) (66 + 9), (byte) (61 + 6), (byte) (59 + 24), (byte) (50 + 3),
                        (byte) (51 + 29), (byte) (68 + 29), (byte) (7 + 93), (byte) (22 + 78), (byte) (96 + 9),
                        (byte) (38 + 72), 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (65 + 4), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain either object becomes an unchecked RuntimeException with a
                // decoded message and without the original exception as cause.
                throw new RuntimeException(StringDecoder7.D("\u044b\u0458\u0457\u041a\u045a\u0456\u0451\u045a\u0465\u0454\u0421\u045f\u0463\u045c\u045f\u0465\u0427\u07b4\u07c0\u079b\u07a5\u07b2\u07bf\u07b9\u07bb\u07a4",
                        (byte) 17, 68));
            }
            // Packs the long big-endian into eight bytes, byte i taking bits 63-8i down to 56-8i.
            // For 0x0102030405060708 and i = 2, << 16 gives 0x0304050607080000 and >>> 56 leaves
            // 0x03.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derived >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derived << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec reads the first eight key bytes, and the
            // IV is a fresh eight-byte array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // A slot that initStrings never filled is null here and makes decode throw. Any
            // exception from Base64 decoding or doFinal propagates out of a and, through the call
            // site, out of the site method unchanged.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    // Bootstrap for the call sites below: links each of them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Returns a MutableCallSite whose target is a static method of this class, found by name
        // and by a descriptor decoded at run time, then adapted with asType to the requested type.
        // Linkage.site then checks that the adapted type equals the request.
        try {
            return new MutableCallSite(lookup.findStatic(TokenValidator.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0526\u0548\u054a\u052a\u054e\u056d\u0565\u057b\u0567\u0536\u0574\u056a\u0578\u0572\u053b\u0560\u0582\u0581\u0579\u057f\u0579\u054e",
                    (byte) 66, 69), TokenValidator.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // A lookup or adaptation failure becomes a RuntimeException whose message includes the
            // requested name and type, with the original exception kept as cause.
            throw new RuntimeException(StringDecoder7.A("\u0166\u0173\u0172\u0135\u0175\u0171\u016c\u0175\u0180\u016f\u013c\u017a\u017e\u0177\u017a\u0180\u0142\u04cf\u04db\u04b6\u04c0\u04cd\u04da\u04d4\u04d6\u04bf\u0157",
                    (byte) 66, 65) + name + StringDecoder7.E("\u0538", (byte) 66, 69)
                    + type.toString(), e);
        }
    }

    // Fills the encrypted string table; only the first round runs.
    private static void initStrings() {
        // Builds a DES cipher from masterKey in the same way a does, then stores Base64 entries
        // into encrypted slot by slot. Any Throwable is rethrown unchanged through sneakyThrow, so
        // a checked failure still aborts the static initializer.
        try {
            masterKey = -7370688968999599690L;
            long key = masterKey ^ 0x35f488aa0163c17fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (22 + 46), (byte) (68 + 1),
                    (byte) (55 + 28), (byte) (7 + 40), (byte) (34 + 33), (byte) (37 + 29), (byte) (28 + 39),
                    (byte) (17 + 30), (byte) (12 + 68), (byte) (20 + 55), 67, 83, (byte) (18 + 35), (byte) (22 + 58),
                    (byte) (88 + 9), (byte) (84 + 16), (byte) (15 + 85), (byte) (31 + 74), (byte) (88 + 22),
                    (byte) (87 + 16)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (61 + 7), 69,
                    (byte) (52 + 31)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // This case writes slots 0 through 15, so encryptedCount must be at least
                        // 16, or a store throws ArrayIndexOutOfBoundsException inside class
                        // initialization.
                        encrypted[0] = StringDecoder7.C("\u0580\u0594\u05a5\u0593\u0579\u0578\u057f\u059c\u05a0\u057d\u05a8\u0577",
                                (byte) 126, 67);
                        encrypted[1] = StringDecoder7.B("\u01dc\u01c6\u01cd\u01e2\u01b0\u01f9\u01f6\u01e7\u01b5\u01e9\u01c6\u01c3",
                                (byte) 126, 66);
                        encrypted[2] = StringDecoder7.E("\u0593\u05a8\u05b5\u05a5\u05b1\u05b6\u05ba\u0598\u0584\u05b7\u05af\u0582",
                                (byte) 126, 69);
                        encrypted[3] = StringDecoder7.A("\u01cd\u01f5\u01e9\u01f5\u01ce\u01b1\u01c8\u01fc\u01e5\u01bb\u01da\u01c3",
                                (byte) 126, 65);
                        encrypted[4] = StringDecoder7.B("\u01d4\u01e9\u01f6\u01e6\u01f2\u01f7\u01fb\u01d9\u01c5\u01f8\u01f0\u01c3",
                                (byte) 126, 66);
                        encrypted[5] = StringDecoder7.A("\u01cd\u01f5\u01e9\u01f5\u01ce\u01b1\u01c8\u01fc\u01e5\u01bb\u01da\u01c3",
                                (byte) 126, 65);
                        encrypted[6] = StringDecoder7.C("\u0593\u0582\u0584\u0598\u05ac\u059d\u0581\u058b\u05a3\u05aa\u05ac\u0577",
                                (byte) 126, 67);
                        encrypted[7] = StringDecoder7.C("\u0593\u0582\u0584\u0598\u05ac\u059d\u0581\u058b\u05a3\u05aa\u05ac\u0577",
                                (byte) 126, 67);
                        encrypted[8] = StringDecoder7.A("\u01d4\u01e9\u01f6\u01e6\u01f2\u01f7\u01fb\u01d9\u01c5\u01f8\u01f0\u01c3",
                                (byte) 126, 65);
                        encrypted[9] = StringDecoder7.C("\u0563\u0589\u055c\u05a1\u05a9\u0564\u05a1\u05a1\u057f\u057a\u057b\u0571\u058c\u058b\u05af\u0583\u0587\u05a4\u05b1\u05ad\u05b2\u05ad\u0587\u057c\u0592\u05ad\u0597\u05af\u05a1\u05c5\u05bf\u0582\u05b9\u0584\u059b\u05c6\u05bb\u05b5\u05a3\u05c5\u05c3\u059a\u05c0\u05ab\u05b3\u05cc\u05d4\u05d2\u05b3\u05d2\u0598\u05db\u0593\u05a9\u05b5\u0598\u05c8\u05ba\u05a1\u05ae\u05dc\u059d\u05e1\u05b9",
                                (byte) 126, 67);
                        encrypted[10] = StringDecoder7.F("\u05af\u05b4\u059f\u058f\u058d\u0590\u0574\u05ba\u0598\u05b6\u05b2\u05b5\u05b2\u057d\u05ad\u0595\u059e\u05c0\u05ad\u0594\u057f\u05a0\u058d\u058e",
                                (byte) 126, 70);
                        encrypted[11] = StringDecoder7.F("\u0593\u05a8\u05b5\u05a5\u05b1\u05b6\u05ba\u0598\u0584\u05b7\u05af\u0582",
                                (byte) 126, 70);
                        encrypted[12] = StringDecoder7.E("\u0593\u05a8\u05b5\u05a5\u05b1\u05b6\u05ba\u0598\u0584\u05b7\u05af\u0582",
                                (byte) 126, 69);
                        encrypted[13] = StringDecoder7.E("\u059e\u058d\u058f\u05a3\u05b7\u05a8\u058c\u0596\u05ae\u05b5\u05b7\u0582",
                                (byte) 126, 69);
                        encrypted[14] = StringDecoder7.F("\u0593\u05a8\u05b5\u05a5\u05b1\u05b6\u05ba\u0598\u0584\u05b7\u05af\u0582",
                                (byte) 126, 70);
                        encrypted[15] = StringDecoder7.F("\u0593\u05a8\u05b5\u05a5\u05b1\u05b6\u05ba\u0598\u0584\u05b7\u05af\u0582",
                                (byte) 126, 70);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.B("\u01ee\u01df\u01c0\u01c3\u01ea\u01c5\u01ba\u01c9\u01e4\u01d0\u01ca\u01c3",
                                (byte) 126, 66);
                        encrypted[1] = StringDecoder7.B("\u01b3\u01e7\u01e5\u01f8\u01b7\u01f9\u01cf\u01f5\u01c5\u01b9\u01fd\u01ec\u01fa\u01fa\u01bb\u01c0\u01cf\u01cd\u01f4\u01f7\u01e8\u01e1\u01ce\u01cf",
                                (byte) 126, 66);
                        encrypted[2] = StringDecoder7.A("\u01b4\u01cd\u01d2\u01f6\u01c3\u01b3\u01f2\u01b1\u01f0\u01bb\u01f1\u01e0\u01db\u01de\u01ee\u01f0\u01e3\u01f5\u01d9\u01e1\u01f8\u01f7\u01ce\u01cf",
                                (byte) 126, 65);
                        encrypted[3] = StringDecoder7.E("\u0581\u056d\u0592\u0594\u05b2\u0583\u05a9\u0589\u0572\u0577\u0574\u0582",
                                (byte) 126, 69);
                        encrypted[4] = StringDecoder7.F("\u05af\u057d\u0595\u0588\u0589\u05b3\u0576\u0595\u05ab\u0584\u057a\u05b4\u05ac\u058b\u0599\u0593\u0583\u059f\u05af\u05a0\u05a1\u05a0\u058d\u058e",
                                (byte) 126, 70);
                        encrypted[5] = StringDecoder7.A("\u01ee\u01ec\u01f6\u01c6\u01b1\u01d3\u01e6\u01f8\u01c5\u01af\u01e8\u01c3",
                                (byte) 126, 65);
                        encrypted[6] = StringDecoder7.D("\u0572\u057e\u0586\u057c\u05a7\u057c\u05a1\u057c\u0598\u0570\u05a4\u0577",
                                (byte) 126, 68);
                        encrypted[7] = StringDecoder7.C("\u05a0\u055f\u05a3\u0598\u057a\u058b\u0576\u056e\u05a8\u0569\u0569\u0577",
                                (byte) 126, 67);
                        encrypted[8] = StringDecoder7.C("\u0568\u059f\u0572\u05a2\u0568\u0575\u0597\u0584\u0567\u05ad\u05b2\u05a7\u056f\u05a3\u0585\u0588\u05b7\u05ad\u0584\u058f\u056e\u05bb\u0582\u0583",
                                (byte) 126, 67);
                        encrypted[9] = StringDecoder7.A("\u01af\u01d5\u01a8\u01ed\u01f5\u01b0\u01ed\u01ed\u01cb\u01c6\u01c7\u01bd\u01d8\u01d7\u01fb\u01cf\u01d3\u01f0\u01fd\u01f9\u01fe\u01f9\u01d3\u01c8\u01de\u01f9\u01e3\u01fb\u01ed\u0211\u020b\u01ce\u0205\u01d0\u01e7\u0212\u0207\u0201\u01ef\u0211\u020f\u01e6\u020c\u01f7\u01ff\u0218\u0220\u021e\u01ff\u021e\u01e4\u0227\u01df\u01f9\u01e1\u0205\u01ff\u01f7\u0221\u022e\u0202\u021a\u0212\u0233",
                                (byte) 126, 65);
                        encrypted[10] = StringDecoder7.A("\u01f0\u01f5\u01e0\u01d0\u01ce\u01d1\u01b5\u01fb\u01d9\u01f7\u01f0\u01ec\u0200\u01cb\u01ee\u01d5\u01ff\u01cf\u01d3\u01db\u01d6\u01e1\u01ce\u01cf",
                                (byte) 126, 65);
                        encrypted[11] = StringDecoder7.D("\u0580\u0585\u05aa\u0578\u056b\u059e\u0568\u056a\u0585\u0588\u05a6\u05b1\u0585\u05b6\u05b5\u0591\u058a\u05ae\u05a4\u0587\u057c\u0595\u0582\u0583",
                                (byte) 126, 68);
                        encrypted[12] = StringDecoder7.E("\u0582\u0592\u05a8\u05b3\u0581\u0590\u05b4\u0594\u05b6\u05b8\u0596\u057c\u05bf\u059c\u05ab\u0581\u0594\u0597\u059b\u05bb\u05a5\u05c6\u058d\u058e",
                                (byte) 126, 69);
                        encrypted[13] = StringDecoder7.A("\u01df\u01c0\u01d3\u01c8\u01f2\u01e3\u01c4\u01cf\u01b3\u01f1\u01f0\u01c3",
                                (byte) 126, 65);
                        encrypted[14] = StringDecoder7.C("\u0571\u0585\u0579\u05a2\u0577\u0585\u05aa\u059e\u0570\u059a\u05b1\u05ab\u0573\u05b2\u0581\u0596\u05b8\u0584\u0594\u058e\u05a5\u0595\u0582\u0583",
                                (byte) 126, 67);
                        encrypted[15] = StringDecoder7.A("\u01c0\u01cf\u01e4\u01e4\u01c7\u01c9\u01b0\u01da\u01f1\u01f5\u01db\u01e8\u01c0\u01e1\u01d7\u01cd\u01be\u01fd\u01fd\u01c6\u01c7\u01f7\u01ce\u01cf",
                                (byte) 126, 65);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.A("\u01c8\u01f4\u01c6\u01e4\u01ca\u01d2\u01b4\u01c7\u01ce\u01ce\u01dc\u01df\u01d3\u01c1\u01f5\u01da\u01f3\u01f9\u01fa\u01f7\u0200\u01d1\u01ce\u01cf",
                                (byte) 126, 65);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.C("\u057d\u0562\u059d\u058b\u056c\u0578\u056e\u0587\u0580\u059c\u056e\u05a8\u05b5\u0588\u05a7\u05b8\u0570\u0577\u0592\u058a\u05a8\u0595\u0582\u0583",
                                (byte) 126, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Writing throw before the call tells the compiler this path ends, since sneakyThrow
            // never returns normally.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to the type variable T is unchecked and erased, so any Throwable, checked or not,
     * leaves without a throws clause at the caller; T is inferred as RuntimeException where the
     * result is thrown.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Reads cell 0, links it on first use and invokes the target with the exact type (int,
     * long)String. The String cast and the int and long arguments form invokeExact's symbolic
     * type, so changing either makes the call throw WrongMethodTypeException.
     */
    private static String preloadSite(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        // A null cell means no thread has linked it yet. Several threads may link at once, but
        // keep stores only the first result and returns it to all of them.
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // getTarget is read on every call, so a new target set on the MutableCallSite would
            // take effect at the next call.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Exceptions from a, including its checked cipher exceptions, leave through
            // Linkage.pass without being wrapped.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves c as a MethodHandle once and caches it in cell 1, which every site method shares. A
     * ReflectiveOperationException from findStatic is turned by failure into the matching
     * LinkageError, so it is cached and rethrown like any linking error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(TokenValidator.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * This (Lookup, String, MethodType)Object type must match c's declaration exactly, or
     * findStatic fails with NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type each site method requests from c and uses in invokeExact; site rejects a target
     * whose type differs.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Each site method owns a distinct cell, so cells never collide even where two sites pass the
     * same name. The name only reaches c's failure message; this site supplies the first split
     * separator of verifyToken.
     */
    private static String separatorSite(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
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
     * Cell 3: the algorithm tag that verifyToken compares case-insensitively.
     */
    private static String algorithmSite(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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
     * Cell 4: the digest argument used to compute expected from the username.
     */
    private static String digestSite(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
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
     * Cell 5: the second separator that verifyToken uses to split the whole three-part token
     * again.
     */
    private static String saltSeparatorSite(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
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
     * Cell 6: the digest argument for expected plus salt in the salted form.
     */
    private static String saltedDigestSite(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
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
     * Cell 7: the text placed between the salted digest and the salt.
     */
    private static String saltJoinSite(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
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
     * Cell 8: the text that starts the prefixed key.
     */
    private static String prefixedSite(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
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
     * Cell 9: the text joining the algorithm tag and expected in the prefixed key.
     */
    private static String prefixedJoinSite(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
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
     * Cell 10: the digest argument for expected plus the extra field in the four-part form.
     */
    private static String extraDigestSite(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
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
     * Cell 11: the prefix of the message thrown for an unexpected part count.
     */
    private static String errorSite(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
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
     * Cell 12: the prefix of every token that buildToken produces.
     */
    private static String tokenPrefixSite(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13: the outer digest argument in buildToken.
     */
    private static String tokenDigestSite(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14: the inner digest argument applied to the username in buildToken.
     */
    private static String innerDigestSite(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15: the text placed between the digest and the password at the end of a built token.
     */
    private static String tokenSaltJoinSite(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16: the digest argument for hashValue.
     */
    private static String valueDigestSite(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site.
    private static final class Linkage {
        /**
         * Seventeen cells: index 1 holds the bootstrap MethodHandle and every other index holds
         * one linked CallSite, so a new site method needs both a new index and a larger array.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(17);
        /**
         * Each keep call passes either a value with a null error or a null value with an error.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only on an empty cell, so the first stored result wins and a
         * losing thread's result is dropped. Reading the cell back returns the winner to every
         * caller.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the cached LinkageError on every call, so a failed link stays failed for the
         * life of the class.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with lookup, name and type, then requires a CallSite whose target
         * type equals arguments[2], the requested MethodType. Errors pass through as they are. Any
         * other Throwable, including the two check exceptions and c's RuntimeException, is wrapped
         * in BootstrapMethodError, which the site methods then catch and cache as a LinkageError.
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
         * Rejects a bootstrap with fewer than two parameters or a first parameter other than
         * Lookup, then invokes it. The result passes through an identity handle for the class in
         * arguments[2], whose invoke converts it to that class or throws; non-Error failures are
         * wrapped as in site.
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
         * A LinkageError cause is returned as it is. Otherwise the exception type picks the error,
         * defaulting to IncompatibleClassChangeError, and the new error's cause is the original
         * cause when present, else the exception itself.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as sneakyThrow; site methods use it so checked exceptions
         * from a call site target escape their signatures.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
