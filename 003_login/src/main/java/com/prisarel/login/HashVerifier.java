/*
 * Checks a password against a stored hash string that carries a cost field and a Base64 block
 * whose leading bytes give a salt and whose following bytes are compared with a derived key.
 * verifyHash2 splits the stored value, turns the cost into an iteration count, and for each
 * character of a static alphabet appends that character to the password, derives a key through the
 * inherited deriveKey and compares it with the stored bytes. The separator, the alphabet and the
 * first argument to deriveKey come from decode helpers. On first use each helper links a
 * MutableCallSite through the bootstrap method c and caches it in CallSiteLinker.cells. The static
 * initializer fills the string tables before those helpers run, and all of the class's own state
 * is static and shared by every caller.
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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * verifyHash2 is the only public method; the rest supports it, and deriveKey comes from
 * PasswordHasher2.
 */
public class HashVerifier extends PasswordHasher2 {

    /**
     * iterIndex and saltIndex choose which segments of the split hash hold the cost exponent and
     * the Base64 salt-and-key block.
     */
    private static int iterIndex;
    private static int saltIndex;
    private static long splitKey;
    private static final String separator;
    /**
     * saltOffset and saltLength bound the copyOfRange call below: a saltLength past the decoded
     * length pads the salt with zero bytes, and an offset greater than saltLength throws
     * IllegalArgumentException.
     */
    private static int saltOffset;
    private static long keySeed;
    /**
     * mismatchResult, matchResult and failResult are ints that verifyHash2 turns into its boolean
     * answers with != 0.
     */
    private static int mismatchResult;
    private static int compareStart;
    private static int decodedCount;
    private static int encodedCount;
    /**
     * Characters tried one by one as the appended pepper; its length is how many key derivations a
     * non-matching password costs.
     */
    private static final char[] alphabet;
    private static long alphabetKey;
    private static int matchResult;
    private static long cipherSeed;
    private static int startIndex;
    private static int separatorIndex;
    private static int cipherSeedIndex;
    private static int keyLength;
    private static int failResult;
    private static int partCount;
    private static int baseFlagValue;
    private static long separatorKey;
    private static long keyMask;
    private static final int baseFlag;
    private static int costBase;
    /**
     * Cache for a(): a null entry means that index has not been decrypted yet.
     */
    private static String[] decodedStrings;
    private static int splitIndex = Integer.reverse(0);
    private static int saltLength;
    private static int alphabetIndex;
    private static int zeroAccumulator;
    /**
     * Base64 ciphertext filled by initStringTable and read by index in a().
     */
    private static String[] encodedStrings;

    static {
        // Order matters: both string tables are allocated and filled before decodeSeparator and
        // decodeAlphabet run, and the static finals separator, baseFlag and alphabet are each
        // assigned exactly once here.
        splitKey = Long.reverse(4370157774616106882L);
        keyMask = Long.reverse(-2449958197289549824L);
        partCount = Integer.reverse(536870912);
        failResult = 0 >>> 213 | 0 << -213;
        costBase = Integer.reverse(Integer.MIN_VALUE);
        iterIndex = 4 >>> 97 | 4 << ~97 + 1;
        saltIndex = (6 >>> 225 | 6 << ~225 + 1) & ~0;
        saltOffset = 0 >>> 158 | 0 << ~158 + 1;
        saltLength = Integer.MIN_VALUE >>> 215 | Integer.MIN_VALUE << -215;
        startIndex = Integer.reverse(0);
        cipherSeedIndex = (1024 >>> 234 | 1024 << ~234 + 1) & ~0;
        cipherSeed = Long.reverse(-2115025688797407358L);
        keyLength = (16384 >>> 132 | 16384 << -132) & ~0;
        zeroAccumulator = (0 >>> 65 | 0 << ~65 + 1) & ~0;
        compareStart = (0 >>> 183 | 0 << ~183 + 1) & ~0;
        matchResult = Integer.reverse(Integer.MIN_VALUE);
        mismatchResult = 0 >>> 68 | 0 << ~68 + 1;
        decodedCount = 134217728 >>> 25 | 134217728 << ~25 + 1;
        encodedCount = Integer.reverse(536870912);
        separatorIndex = (2048 >>> 138 | 2048 << ~138 + 1) & ~0;
        separatorKey = Long.reverse(-2115025688797407358L);
        baseFlagValue = 65536 >>> 6 | 65536 << -6;
        alphabetIndex = Integer.reverse(-1073741824);
        alphabetKey = Long.reverse(-2115025688797407358L);
        // Allocated before initStringTable writes into encodedStrings; a write past encodedCount
        // entries would throw ArrayIndexOutOfBoundsException during class initialization.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStringTable();
        // A LinkageError raised while linking is cached and rethrown, so a failure here makes
        // class initialization fail.
        separator = decodeSeparator(separatorIndex, separatorKey);
        baseFlag = baseFlagValue;
        alphabet = decodeAlphabet(alphabetIndex, alphabetKey).toCharArray();
    }

    /**
     * Builds an 8-byte DES key from a fixed seed, initializes a cipher for decryption with an
     * 8-byte IvParameterSpec, then stores the strings returned by StringDecoder7 into
     * encodedStrings.
     */
    private static void initStringTable() {
        try {
            keySeed = 4749580246667732284L;
            long key = keySeed ^ 0x7979b267a89eacbbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {(byte) (51 + 17), (byte) (66 + 3),
                    (byte) (61 + 22), (byte) (46 + 1), (byte) (48 + 19), (byte) (45 + 21), (byte) (25 + 42),
                    (byte) (41 + 6), (byte) (23 + 57), (byte) (67 + 8), (byte) (64 + 3), 83, (byte) (4 + 49),
                    (byte) (44 + 36), (byte) (6 + 91), (byte) (34 + 66), (byte) (62 + 38), (byte) (23 + 82), 110,
                    (byte) (42 + 61)}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(
                    new String(new byte[] {(byte) (5 + 63), 69, 83}, StandardCharsets.UTF_8));
            // Big-endian split of the long: for key 0x0102030405060708, byte 0 is key >>> 56 =
            // 0x01, and for i = 1 key << 8 >>> 56 = 0x02, so each byte i takes the i-th byte from
            // the top.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i ++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // With e set to 1 the body runs once with i equal to 0, so case 0 supplies the four
            // encodedStrings entries.
            for (int i = 0, e = 1; i < e; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("\u059f\u058a\u0586\u0579\u057f\u058e\u0573\u05a8\u05a7\u05ab\u0584\u057d",
                                (byte) 121, 70);
                        encodedStrings[1] = StringDecoder7.F("\u058b\u05a0\u05ab\u056a\u05af\u0569\u05a4\u0596\u056d\u0587\u0576\u0595\u0593\u056d\u059a\u059c\u0595\u05b7\u0599\u0599\u05b7\u05c1\u0588\u0589",
                                (byte) 121, 70);
                        encodedStrings[2] = StringDecoder7.D("\u0576\u058b\u0596\u0555\u059a\u0554\u058f\u0581\u0558\u0572\u0561\u0580\u057e\u0558\u0585\u0587\u0580\u05a2\u0584\u0584\u05a2\u05ac\u0573\u0574",
                                (byte) 121, 68);
                        encodedStrings[3] = StringDecoder7.D("\u0558\u056b\u0583\u0570\u058f\u058e\u0597\u0572\u057b\u059d\u0560\u0563\u059b\u055d\u05a8\u0579\u0561\u05a8\u056a\u059b\u0577\u0584\u057a\u05a3\u0568\u05ae\u057d\u05a0\u058f\u05b6\u0594\u0572\u0570\u05bb\u0583\u05b5\u05be\u0579\u05b8\u059e\u059f\u057c\u0590\u057a\u0593\u05c5\u0581\u05ba\u05b1\u05bb\u059b\u05b9\u05aa\u05ad\u0586\u0586\u05a6\u05cc\u05a4\u0590\u05a2\u0588\u05ab\u05cb\u0599\u05cd\u05ce\u05ba\u05ad\u05bd\u0599\u05bf\u05c0\u059a\u05d9\u05ad\u05ba\u05e0\u0599\u05e6\u05bb\u05dc\u05b3\u05c7\u05c3\u05b6\u05b3\u05b4",
                                (byte) 121, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("\u01d9\u01db\u01c4\u01a4\u01c7\u01c1\u01ac\u01c5\u01ae\u01ee\u01b3\u01b9",
                                (byte) 121, 66);
                        encodedStrings[1] = StringDecoder7.B("\u01c7\u01dc\u01e7\u01a6\u01eb\u01a5\u01e0\u01d2\u01a9\u01c3\u01b0\u01d3\u01f7\u01c5\u01d2\u01b0\u01cc\u01f7\u01e9\u01fd\u01eb\u01ed\u01c4\u01c5",
                                (byte) 121, 66);
                        encodedStrings[2] = StringDecoder7.A("\u01c7\u01dc\u01e7\u01a6\u01eb\u01a5\u01e0\u01d2\u01a9\u01c3\u01b2\u01cc\u01b5\u01ee\u01ce\u01ea\u01cd\u01d7\u01d7\u01ce\u01da\u01ed\u01c4\u01c5",
                                (byte) 121, 65);
                        encodedStrings[3] = StringDecoder7.D("\u0558\u056b\u0583\u0570\u058f\u058e\u0597\u0572\u057b\u059d\u0560\u0563\u059b\u055d\u05a8\u0579\u0561\u05a8\u056a\u059b\u0577\u0584\u057a\u05a3\u0568\u05ae\u057d\u05a0\u058f\u05b6\u0594\u0572\u0570\u05bb\u0583\u05b5\u05be\u0579\u05b8\u059e\u059f\u057c\u0590\u057a\u0593\u05c5\u0581\u05ba\u05b1\u05bb\u059b\u05b9\u05aa\u05ad\u0586\u0586\u05a6\u05cc\u05a4\u0590\u05a2\u0588\u05ab\u05cb\u0599\u05cd\u05ce\u05ba\u05ad\u05bd\u0599\u05bf\u05c0\u059a\u05dc\u05a0\u05cf\u059e\u05ba\u05d0\u05d9\u05c3\u059d\u05c2\u05eb\u05ec\u05b3\u05b4",
                                (byte) 121, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("\u01b5\u01be\u01d4\u01a4\u01eb\u01b9\u01ad\u01a7\u01b0\u01ee\u01c4\u01b0\u01c3\u01b5\u01b6\u01c5\u01f0\u01da\u01d4\u01f9\u01de\u01d6\u01ed\u01f9\u01f0\u01bf\u01fb\u01fb\u01d7\u01c7\u01f3\u01db",
                                (byte) 121, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("\u058d\u058e\u0591\u0586\u059f\u0569\u0566\u0587\u0595\u0580\u056f\u05ad\u05a7\u058b\u057c\u0573\u058e\u059a\u059d\u059e\u0595\u059b\u0588\u0589",
                                (byte) 121, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // Checked and unchecked failures leave unchanged and unwrapped; the throw keyword only
            // tells the compiler this path ends.
            throw rethrowUnchecked(e);
        }
    }

    /**
     * Bootstrap method for the decode helpers: finds a static method of HashVerifier from a name
     * and descriptor built at run time and returns a MutableCallSite whose target is adapted to
     * the requested type.
     */
    private static Object c(MethodHandles.Lookup caller,
                            String name,
                            MethodType type) {
        try {
            MethodHandle handle = caller.findStatic(HashVerifier.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.A("\u0123\u0145\u0147\u0127\u014b\u016a\u0162\u0178\u0164\u0133\u0171\u0167\u0175\u016f\u0138\u015d\u017f\u017e\u0176\u017c\u0176\u014b",
                                    (byte) 62, 65),
                            HashVerifier.class.getClassLoader()));
            // asType throws WrongMethodTypeException when the found method cannot be adapted to
            // type; the catch below turns that into a RuntimeException.
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            // The message carries the requested name and type, so a failed link shows which call
            // site was being bound.
            throw new RuntimeException(StringDecoder7.A("\u015e\u016b\u016a\u012d\u016d\u0169\u0164\u016d\u0178\u0167\u0134\u0172\u0176\u016f\u0172\u0178\u013a\u04ca\u04c2\u04d2\u04d5\u04a4\u04d0\u04bb\u04db\u04d1\u04ca\u0150",
                    (byte) 62, 65)
                            + name
                            + StringDecoder7.B("\u0135", (byte) 62, 66)
                            + type.toString()
                    , e);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index,
            long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with two constants; the same index and key always yield the same
        // DES key, so the cached text stays valid for later calls.
        long keySeed = key ^ 123L ^ 0x7979b267a89eacbbL;
        // No lock: two threads that reach a null entry together both decrypt, and each stores the
        // same text.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {(byte) (20 + 48), (byte) (14 + 55),
                        (byte) (61 + 22), (byte) (43 + 4), (byte) (2 + 65), (byte) (16 + 50), (byte) (20 + 47),
                        (byte) (32 + 15), (byte) (49 + 31), (byte) (28 + 47), 67, (byte) (44 + 39), (byte) (38 + 15),
                        (byte) (25 + 55), (byte) (56 + 41), (byte) (57 + 43), (byte) (49 + 51), (byte) (20 + 85), 110,
                        (byte) (26 + 77)}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(
                        new String(new byte[] {68, (byte) (21 + 48), 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failed cipher or key-factory lookup becomes a RuntimeException without the
                // original cause.
                throw new RuntimeException(StringDecoder7.A("\u0186\u0193\u0192\u0155\u0195\u0191\u018c\u0195\u01a0\u018f\u015c\u019a\u019e\u0197\u019a\u01a0\u0162\u04f2\u04ea\u04fa\u04fd\u04cc\u04f8\u04e3\u0503\u04f9\u04f2",
                        (byte) 82, 65));
            }
            // Same big-endian layout as in initStringTable: byte i is the i-th byte from the top
            // of keySeed.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keySeed >>> 56);
            for (int i = 1; i < 8; i ++) {
                keyBytes[i] = (byte) (keySeed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // Base64 text is decoded, decrypted and read as UTF-8; bad padding or block size
            // escapes as the declared checked exceptions, and a null encodedStrings entry fails
            // inside the Base64 decoder.
            decodedStrings[index] =
                    new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                            StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Tries the password with each pepper character appended against the stored hash
    public static boolean verifyHash2(String password, String hash) {
        // String.split treats the separator as a regular expression and drops trailing empty
        // segments, so a hash ending in separators yields fewer parts.
        String[] segments = hash.split(decodeSplit(splitIndex, splitKey ^ keyMask));
        // Any hash whose part count differs from partCount is rejected before any parsing or key
        // derivation.
        if (segments.length != partCount) return failResult != 0;

        // The cost segment is a shift count: a cost of 10 multiplies costBase by 1024. Java uses
        // only the low five bits of an int shift, so a cost of 32 acts as 0, and a non-numeric
        // cost throws NumberFormatException.
        int iterations = costBase << Integer.parseInt(segments[iterIndex]);
        // Uses the URL-safe Base64 alphabet; characters outside it make decode throw
        // IllegalArgumentException.
        byte[] decoded = Base64.getUrlDecoder().decode(segments[saltIndex]);
        byte[] salt = Arrays.copyOfRange(decoded, saltOffset, saltLength);
        char[] alphabet = HashVerifier.alphabet;
        int length = alphabet.length;
        // Each alphabet character is tried as the pepper in turn, so a match on the last character
        // costs one full derivation per entry.
        for (int i = startIndex; i < length; i++) {
            char pepper = alphabet[i];
            // The password and the pepper character are joined as a String before the char array
            // is made; keyLength is passed through as the requested length.
            byte[] derivedKey = deriveKey(decodeKey(cipherSeedIndex, cipherSeed),
                    (password + pepper).toCharArray(), salt, iterations, keyLength);
            int result = zeroAccumulator;
            // The XOR differences are ORed together for every byte rather than stopping at the
            // first difference: 0x3A against 0x3A adds 0, 0x3A against 0x3B sets bit 0 and keeps
            // result nonzero. A decoded block shorter than the salt plus the derived key throws
            // ArrayIndexOutOfBoundsException.
            for (int j = compareStart; j < derivedKey.length; j++) {
                result |= decoded[salt.length + j] ^ derivedKey[j];
            }
            // The first pepper that matches ends the search.
            if (result == 0) return matchResult != 0;
        }
        return mismatchResult != 0;
    }

    /**
     * Generic rethrow: at the call site T is inferred as an unchecked type, so checked exceptions
     * pass without a throws clause. It never returns; the return type only lets callers write
     * throw rethrowUnchecked(e).
     */
    private static <T extends java.lang.Throwable> RuntimeException rethrowUnchecked(
            Throwable e)
            throws T {
        throw (T) e;
    }

    /**
     * Uses slot 0 of CallSiteLinker.cells: the first call links the call site, and later calls
     * reuse it or rethrow the cached LinkageError.
     */
    private static String decodeSeparator(int site, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e80", stringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs exactly (int, long)String; that matches stringType(), which site()
            // checks against the target's type.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Slot 1 caches the handle to c, shared by all four decode helpers.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(HashVerifier.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                // Reflective lookup failures are turned into the matching LinkageError so that
                // get() can rethrow them every time.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match c's parameters (Lookup, String, MethodType) and Object return, or findStatic
     * fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameter =
                { MethodHandles.Lookup.class, String.class, MethodType.class, };
        return MethodType.methodType(Object.class, parameter);
    }

    private static MethodType stringType() {
        Class<?>[] parameter = { int.class, long.class };
        return MethodType.methodType(String.class, parameter);
    }

    /**
     * Same pattern as decodeSeparator, using slot 2.
     */
    private static String decodeAlphabet(int site, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e83", stringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Same pattern, slot 3; its result is the split pattern used by verifyHash2.
     */
    private static String decodeSplit(int site, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e80", stringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Same pattern, slot 4; its result is the first argument to deriveKey.
     */
    private static String decodeKey(int site, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e83", stringType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, seed);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking, never both, in a
     * fixed-size shared array.
     */
    private static final class CallSiteLinker {

        final Object value;
        final LinkageError error;
        /**
         * One slot per lazily linked value, indexes 0 to 4 as used by the helpers above.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(5);

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first stored entry; a thread that loses the race gets the
            // winner's entry, so every caller sees the same call site or error.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached error is thrown again on each access instead of retrying the link.
            if (error != null) throw error;
            return value;
        }

        /**
         * args must be (Lookup, name, MethodType); the bootstrap result has to be a CallSite whose
         * target type equals args[2], otherwise it fails.
         */
        static Object site(MethodHandle bootstrap,
                Object... args) {
            try {
                Object callsite = bootstrap.invokeWithArguments(args);
                if (!(callsite instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) callsite).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return callsite;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Rejects a bootstrap with fewer than two parameters or whose first parameter is not
         * Lookup, then runs it with args.
         */
        static Object constant(MethodHandle bootstrap,
                Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Object value = bootstrap.invokeWithArguments(args);
                // args[2] must be a Class; the identity handle casts or converts the bootstrap
                // result to it.
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Unwraps a LinkageError cause if there is one. Otherwise it defaults to
         * IncompatibleClassChangeError, and the instanceof checks that follow replace that with a
         * more specific error.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            // The new error's cause is the original cause when present, else the reflective
            // exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrowUnchecked, used for failures of invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(
                Throwable e) throws T {
            throw (T) e;
        }
    }
}
