/*
 * Checks a password against a stored hash string. It splits the stored value into fields, decodes
 * a salt-plus-digest field from URL-safe Base64, and recomputes the digest with pbkdf2 once for
 * each character of a decoded alphabet appended to the input. The delimiter, the first pbkdf2
 * argument and the alphabet are held as encrypted text in encodedStrings. They become plain
 * strings only through a(int, long), which is reached via the stringSite methods; each of those
 * links a MutableCallSite on first use and keeps it, or its linkage error, in a CallSiteCache
 * slot. The static initializer must run initStrings before any stringSite call, because a reads
 * encodedStrings and memoizes its result in the shared decodedCache.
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

public class DesPasswordVerifier extends PasswordHasher implements FallbackStringSupport {

    private static int delimiterSeed = 0;
    private static long delimiterKeyHigh;
    private static long delimiterKeyLow;
    private static int partCount;
    private static int rejectFlag;
    private static int shiftBase;
    private static int saltIndex2;
    private static int hashIndex;
    private static int saltOffset;
    private static int hashEnd;
    private static int charStartIndex;
    private static int maskBase;
    private static int maskAll;
    private static long saltSeed;
    private static int iterationCount;
    private static int accumulatorInit;
    private static int compareStart;
    private static int matchFlag;
    private static int failFlag;
    private static int decodedCacheSize;
    private static int encodedCount;
    private static int transformKeyInt;
    private static long decryptionKey;
    private static long saltKey;
    private static int secondaryIndex;
    private static int charKeySeed;
    private static long charKeyLow;
    private static long charKeyHigh;
    private static String[] decodedCache;
    private static String[] encodedStrings;
    private static final char[] alphabet;
    private static final String transformName;
    private static final int padOffset;
    static {
        // Each constant is recovered with Long.reverse, Integer.reverse or Integer.rotateRight.
        // Rotate distances are taken modulo 32, so rotateRight(1024, 136) rotates by 8 and yields
        // 4 for partCount.
        delimiterKeyHigh = Long.reverse(5358389258088938203L);
        delimiterKeyLow = Long.reverse(2305843009213693952L);
        partCount = Integer.rotateRight(1024, 136);
        // Integer.reverse(0) is 0, so rejectFlag, saltOffset, charStartIndex, compareStart and
        // failFlag are all zero; accumulatorInit is zero too because rotating 0 gives 0.
        rejectFlag = Integer.reverse(0);
        shiftBase = Integer.rotateRight(536870912, 221);
        // Integer.reverse moves bit i to bit 31 - i. 1073741824 is bit 30, so saltIndex2 is 2;
        // -1073741824 has bits 31 and 30 set, so hashIndex is 3.
        saltIndex2 = Integer.reverse(1073741824);
        hashIndex = Integer.reverse(-1073741824);
        saltOffset = Integer.reverse(0);
        hashEnd = Integer.reverse(8388608);
        charStartIndex = Integer.reverse(0);
        maskBase = Integer.rotateRight(128, 199);
        // Reversing all one bits gives -1, so maskBase & maskAll in matches equals maskBase, which
        // is 1 (128 rotated right by 199 mod 32 = 7).
        maskAll = Integer.reverse(-1);
        saltSeed = Long.reverse(7664232267302632155L);
        iterationCount = Integer.rotateRight(2097152, 43);
        accumulatorInit = Integer.rotateRight(0, 125);
        compareStart = Integer.reverse(0);
        // 65536 rotated right by 240 mod 32 = 16 gives 1, so matches returns true on a match,
        // while failFlag 0 makes it return false otherwise.
        matchFlag = Integer.rotateRight(65536, 240);
        failFlag = Integer.reverse(0);
        // Both arrays get reverse(536870912) = 4 slots, since bit 29 moves to bit 2; this matches
        // the four entries initStrings writes.
        decodedCacheSize = Integer.reverse(536870912);
        encodedCount = Integer.reverse(536870912);
        transformKeyInt = Integer.rotateRight(2048, 234);
        saltKey = Long.reverse(7664232267302632155L);
        secondaryIndex = Integer.reverse(2097152);
        charKeySeed = Integer.rotateRight(3072, 106);
        charKeyLow = Long.reverse(5358389258088938203L);
        charKeyHigh = Long.reverse(2305843009213693952L);
        // decodedCache must exist before the stringSite calls below, since a reads and writes it.
        decodedCache = new String[decodedCacheSize];
        encodedStrings = new String[encodedCount];
        // Must run before the stringSite calls so encodedStrings is filled when a first decodes.
        // transformName takes index 2 (2048 rotated right by 10) and alphabet index 3 (3072
        // rotated right by 10).
        initStrings();
        transformName = stringSite0(transformKeyInt, saltKey);
        padOffset = secondaryIndex;
        // This mask reuses the same two literals as the delimiter mask in matches, and saltKey
        // equals saltSeed, so each pair passes the same mask to a.
        alphabet = stringSite1(charKeySeed, charKeyLow ^ charKeyHigh).toCharArray();
    }

    // Decrypts the encoded string at the given index with a DES key derived from the mask and caches it.
    private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The extra XOR with 4 sets this key apart from the one initStrings builds from
        // decryptionKey.
        long keyValue = mask ^ 4L ^ 0xc62e862f4c081f44L;
        // A filled slot is returned as it is, so a later call with a different mask for the same
        // index still gets the first decoded text.
        if (decodedCache[index] != null) {
            return decodedCache[index];
        }

        Cipher cipher;
        SecretKeyFactory secretKeyFactory;
        // Failure to obtain the cipher or key factory becomes an unchecked RuntimeException, so
        // the checked exceptions a declares come only from the key setup and decryption below.
        try {
            cipher = Cipher.getInstance(new String(new byte[] { (byte) (47 + 21), (byte) (21 + 48), (byte) (77 + 6),
                    (byte) (33 + 14), (byte) (3 + 64), (byte) (9 + 57), (byte) (40 + 27), (byte) (12 + 35),
                    (byte) (77 + 3), (byte) (29 + 46), (byte) (23 + 44), 83, (byte) (6 + 47), 80, (byte) (61 + 36),
                    (byte) (43 + 57), (byte) (19 + 81), (byte) (89 + 16), (byte) (77 + 33), (byte) (30 + 73) },
                    StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, (byte) (20 + 63) },
                    StandardCharsets.UTF_8));

        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("\u018a\u0197\u0196\u0159\u0199\u0195\u0190\u0199\u01a4\u0193\u0160\u019e\u01a2\u019b\u019e\u01a4\u0166\u04f1\u04f0\u04f9\u0503\u04ff\u04f0\u04fc\u0501\u04e9\u04f4\u04f6",
                            (byte) 84,
                            65));

        }
        // Splits the 64-bit key into eight bytes, most significant first. For keyValue
        // 0x0102030405060708, shifting left by 8*s and then unsigned right by 56 isolates byte s,
        // giving 01 through 08.
        byte[] secretBytes = new byte[8];
        secretBytes[0] = (byte) (keyValue >>> 56);
        for (int s = 1; s < 8; s++) {
            secretBytes[s] = (byte) (keyValue << (8 * s) >>> 56);
        }
        // DESKeySpec takes the first eight bytes as the key. The IV is eight zero bytes, so the
        // same encoded text and mask always give the same output.
        cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(secretBytes)), new IvParameterSpec(new byte[8]));
        // The slot holds standard Base64, which is decoded before decryption; the plaintext bytes
        // are read as UTF-8 and kept for later calls.
        decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        return decodedCache[index];
    }

    /**
     * Fills encodedStrings by passing each encoded literal through StringDecoder7. Any throwable,
     * checked or not, escapes unchanged through rethrow and aborts the static initializer.
     */
    private static void initStrings() {
        try {
            decryptionKey = -2639367664777348526L;
            long keyValue = decryptionKey ^ 0xc62e862f4c081f44L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte) (17 + 51), (byte) (3 + 66),
                    (byte) (14 + 69), (byte) (25 + 22), (byte) (55 + 12), (byte) (11 + 55), (byte) (2 + 65),
                    (byte) (7 + 40), (byte) (54 + 26), 75, (byte) (21 + 46), (byte) (28 + 55), (byte) (40 + 13),
                    (byte) (2 + 78), (byte) (95 + 2), (byte) (55 + 45), (byte) (11 + 89), (byte) (89 + 16),
                    (byte) (95 + 15), 103 }, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, (byte) (25 + 44), 83 },
                    StandardCharsets.UTF_8));
            byte[] secretBytes = new byte[8];
            secretBytes[0] = (byte) (keyValue >>> 56);
            for (int s = 1; s < 8; s++) {
                secretBytes[s] = (byte) (keyValue << (8 * s) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(secretBytes)), new IvParameterSpec(new byte[8]));
            // Only the first variant is ever filled in.
            int variantCount = 1;
            for (int variant = 0; variant < variantCount; variant++) {
                switch (variant) {
                    case 0:
                        // Slot 0 supplies the split delimiter, slot 1 the first pbkdf2 argument,
                        // slot 2 transformName and slot 3 the alphabet; slots 1 and 2 receive
                        // identical arguments to StringDecoder7.F.
                        encodedStrings[0] = StringDecoder7.B("\u0165\u0128\u0167\u0171\u0146\u0152\u013f\u0168\u016f\u0150\u0154\u013d",
                                (byte) 59, 66);
                        encodedStrings[1] = StringDecoder7.F("\u0558\u0570\u0531\u0545\u052d\u0532\u0555\u0534\u0536\u0531\u0547\u0539\u0579\u0538\u056f\u0575\u054d\u054f\u057b\u0563\u057e\u055d\u054a\u054b",
                                (byte) 59, 70);
                        encodedStrings[2] = StringDecoder7.F("\u0558\u0570\u0531\u0545\u052d\u0532\u0555\u0534\u0536\u0531\u0547\u0539\u0579\u0538\u056f\u0575\u054d\u054f\u057b\u0563\u057e\u055d\u054a\u054b",
                                (byte) 59, 70);
                        encodedStrings[3] = StringDecoder7.A("\u014b\u0169\u0144\u014f\u0164\u014e\u014b\u0152\u0151\u0135\u014f\u0155\u0153\u0147\u0133\u0153\u014c\u0168\u0158\u016a\u0150\u0173\u0156\u017c\u0171\u017c\u017a\u0144\u0189\u018b\u0179\u0148\u0156\u016e\u014d\u018e\u014b\u014d\u018c\u0160\u0180\u0156\u0174\u0162\u018c\u018a\u019d\u0196\u0155\u0191\u019e\u0194\u0194\u0175\u01a0\u0180\u01a3\u01a4\u0194\u0166\u01a0\u01a3\u0187\u0184\u018f\u018e\u0169\u019e\u0180\u0188\u0183\u0193\u0191\u01b4\u0176\u0194\u0195\u01b7\u0194\u019b\u01ac\u01b4\u01b7\u01bb\u01ac\u01b1\u0188\u0189",
                                (byte) 59, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("\u0139\u016e\u016f\u0164\u0151\u0170\u0130\u014c\u0145\u0148\u0172\u013d",
                                (byte) 59, 66);
                        encodedStrings[1] = StringDecoder7.D("\u04c7\u04df\u04a0\u04b4\u049c\u04a1\u04c4\u04a3\u04a5\u04a0\u04b6\u04b6\u04ab\u04cd\u04dd\u04c9\u04b8\u04e1\u04ec\u04e4\u04a9\u04e2\u04b9\u04ba",
                                (byte) 59, 68);
                        encodedStrings[2] = StringDecoder7.A("\u0156\u016e\u012f\u0143\u012b\u0130\u0153\u0132\u0134\u012f\u0146\u014f\u0149\u0138\u0154\u0134\u017d\u0170\u0177\u016a\u0170\u0171\u0148\u0149",
                                (byte) 59, 65);
                        encodedStrings[3] = StringDecoder7.A("\u014b\u0169\u0144\u014f\u0164\u014e\u014b\u0152\u0151\u0135\u014f\u0155\u0153\u0147\u0133\u0153\u014c\u0168\u0158\u016a\u0150\u0173\u0156\u017c\u0171\u017c\u017a\u0144\u0189\u018b\u0179\u0148\u0156\u016e\u014d\u018e\u014b\u014d\u018c\u0160\u0180\u0156\u0174\u0162\u018c\u018a\u019d\u0196\u0155\u0191\u019e\u0194\u0194\u0175\u01a0\u0180\u01a3\u01a4\u0194\u0166\u01a0\u01a3\u0187\u0184\u018f\u018e\u0169\u019e\u0180\u0188\u0183\u0193\u0191\u01b4\u0173\u01b7\u0184\u0191\u0194\u019a\u017e\u019f\u0191\u01b8\u018e\u01c1\u0188\u0189",
                                (byte) 59, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("\u012b\u0165\u0165\u016c\u0169\u0141\u0161\u013f\u014d\u0135\u012f\u014d\u016e\u0151\u0171\u014e\u0171\u017d\u0160\u013c\u017e\u014b\u0148\u0149",
                                (byte) 59, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("\u04ce\u04d3\u04de\u04e0\u04e4\u04d6\u04d6\u04d5\u04e1\u04da\u04be\u04b8\u04d6\u04b7\u04bf\u04ca\u04ed\u04a9\u04db\u04bf\u04eb\u04f2\u04b9\u04ba",
                                (byte) 59, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // rethrow never returns normally; writing throw in front lets this path end without a
            // return value.
            throw rethrow(throwable);
        }
    }

    // Appends each pepper character to the input in turn and compares the derived hash with the stored one.
    @Override
    public boolean matches(final String input, final String hash) {
        // String.split treats the decoded delimiter as a regular expression and drops trailing
        // empty fields, so a hash that ends in delimiters can fail the count check.
        String[] parts = hash.split(stringSite2(delimiterSeed, delimiterKeyHigh ^ delimiterKeyLow));
        // Exactly four fields are required; any other count returns false because rejectFlag is 0.
        if (parts.length != partCount) {
            return rejectFlag != 0;
        }
        // Field 2 must parse as a decimal int, or Integer.parseInt throws NumberFormatException.
        // shiftBase is 1 (2^29 rotated right by 221 mod 32 = 29), so a field of 10 gives factor
        // 1024; Java uses only the low five bits of the shift count.
        int factor = shiftBase << Integer.parseInt(parts[saltIndex2]);
        // Field 3 uses the URL-safe Base64 alphabet, and malformed text makes decode throw
        // IllegalArgumentException. Its bytes are the salt followed by the stored digest.
        byte[] all = Base64.getUrlDecoder().decode(parts[hashIndex]);
        // salt.length equals hashEnd - saltOffset even when all is shorter, since copyOfRange pads
        // with zero bytes; that length marks where the digest starts below.
        byte[] salt = Arrays.copyOfRange(all, saltOffset, hashEnd);
        // Characters are tried in alphabet order and the loop stops at the first match, so a wrong
        // password costs alphabet.length derivations.
        for (int index = charStartIndex; index < alphabet.length; index++) {
            char pad = alphabet[index];
            // stringSite3(1, saltSeed) yields decoded slot 1 as the first argument; factor and
            // iterationCount (2^21 rotated right by 11, giving 1024) are passed last.
            byte[] candidate = pbkdf2(stringSite3(maskBase & maskAll, saltSeed), (input + pad).toCharArray(), salt, factor, iterationCount);
            int diff = accumulatorInit;
            for (int i = compareStart; i < candidate.length; i++) {
                // Differences are OR-ed over the whole candidate with no early exit, so timing
                // does not depend on where the first mismatch is. An all shorter than salt.length
                // + candidate.length throws ArrayIndexOutOfBoundsException.
                diff |= all[salt.length + i] ^ candidate[i];
            }
            // diff stays 0 only if every candidate byte equals the stored byte at the same offset.
            if (diff == 0) {
                return matchFlag != 0;
            }
        }
        // No appended character matched, and failFlag is 0, so the result is false.
        return failFlag != 0;
    }

    // Bootstrap for the string call sites; links them to a(int, long).
    private static Object c(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            // The descriptor is decoded at run time and resolved against this class's loader;
            // findStatic throws if no matching static method exists here.
            MethodHandle target = lookup.findStatic(DesPasswordVerifier.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u00bf\u00e1\u00e3\u00c3\u00e7\u0106\u00fe\u0114\u0100\u00cf\u010d\u0103\u0111\u010b\u00d4\u00f9\u011b\u011a\u0112\u0118\u0112\u00e7", (byte) 12, 65), DesPasswordVerifier.class.getClassLoader()));
            // asType adapts the handle to the requested type. CallSiteCache.site then requires the
            // target type to equal it exactly, so callers must request (int, long) returning
            // String.
            return new MutableCallSite(target.asType(type));
        } catch (Exception exception) {
            // Adding the name and type to the message and keeping the original exception as the
            // cause lets a failed link be traced to its call site.
            throw new RuntimeException(StringDecoder7.B("\u00fa\u0107\u0106\u00c9\u0109\u0105\u0100\u0109\u0114\u0103\u00d0\u010e\u0112\u010b\u010e\u0114\u00d6\u0461\u0460\u0469\u0473\u046f\u0460\u046c\u0471\u0459\u0464\u0466\u00ed",
                            (byte) 12,
                            66) + name + StringDecoder7.F("\u0502", (byte) 12, 70) + type.toString(), exception);
        }
    }

    /**
     * Throws any throwable without declaring it. The cast to T is unchecked and erased, so t
     * leaves with its own type; the RuntimeException return type lets callers write throw
     * rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Holds one write-once result per slot: either a linked value or the LinkageError that linking
     * raised. Slot 1 is the bootstrap handle, and slots 0, 2, 3 and 4 are the call sites of
     * stringSite0 through stringSite3.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);

        private final Object value;
        private final LinkageError error;

        private CallSiteCache(Object value, LinkageError error) { this.value = value; this.error = error; }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only into an empty slot. When threads race, the first entry
            // wins and every caller returns that stored entry rather than its own.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is rethrown on every call, so a failed link is never retried.
         */
        Object get() { if (error != null) throw error; return value; }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals args[2]. Errors pass through, and any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap that takes at least two parameters with a Lookup first. Its result
         * then goes through an identity handle of class args[2], which casts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the later checks override the
         * IncompatibleClassChangeError default, so a NoSuchMethodException becomes a
         * NoSuchMethodError.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) error = new NoSuchFieldError(exception.getMessage());
            // The cause is set to the exception's own cause when present, else to the exception
            // itself.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * Used by the stringSite methods so that checked exceptions from a, such as
         * BadPaddingException, reach the caller unwrapped.
         */
        @SuppressWarnings("unchecked") private static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T { throw (T) throwable; }
    }

    /**
     * Finds c once and keeps the handle, or the mapped error, in slot 1; all four stringSite
     * methods share it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(DesPasswordVerifier.class, "c", bootstrapType());
                cached = CallSiteCache.keep(1, handle, null);
            } catch (ReflectiveOperationException exception) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(exception));
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    /**
     * Must match c's parameters (Lookup, String, MethodType) and Object return, or findStatic
     * fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type each stringSite passes to site, which must match the call shape invokeExact uses
     * below.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[] { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Links on the first call and reuses the stored site afterwards; each call then runs a with
     * the given index and mask.
     */
    private static String stringSite0(int index, long mask) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                // c uses the name argument only in its error message.
                cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // The String cast and the (int, long) arguments give exactly the type invokeExact
            // requires; any other shape throws WrongMethodTypeException.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same steps as stringSite0, using slot 2; called once to build the alphabet.
     */
    private static String stringSite1(int index, long mask) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same steps using slot 3; supplies the split delimiter on every matches call.
     */
    private static String stringSite2(int index, long mask) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same steps using slot 4; supplies the first pbkdf2 argument once per alphabet character
     * tried.
     */
    private static String stringSite3(int index, long mask) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }


}
