/*
 * Checks a plain password against a stored record by splitting it on a delimiter, checking the
 * field count and a name field, and reading a numeric field. It then passes the password, one
 * field's bytes and that number to the inherited deriveKey and compares the result with another
 * field hex-decoded by hexToBytes. The delimiter, the expected name and other texts are not stored
 * as literals: each comes from a linkedStringN method that links a MutableCallSite once and
 * invokes its target with an (index, key) pair. The cipher-decoding method a then Base64-decodes
 * and decrypts a table entry and caches the result. The static block must fill the numeric fields
 * and the encoded table before anything is decoded, so initStringTable runs before hiddenTag is
 * computed.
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
 * All members are static, so the tables and caches below are shared by every caller in the class
 * loader.
 */
public class LoginHashVerifier extends PasswordHasher {
    /**
     * Index into the string tables for the split delimiter; it is set here in the field
     * initializer and not in the static block.
     */
    private static int separatorIndex = 0 >>> 10 | 0 << -10;
    private static int fieldCount;
    private static int falseFlag;
    private static int nameIndex;
    private static int expectedNameIndex;
    private static int nameMismatchResult;
    private static int numberIndex;
    private static int prefixIndex;
    private static int saltIndex;
    private static int fieldIndex;
    private static int allOnes;
    private static int missingHashResult;
    private static int hashIndex;
    private static int cipherIndex;
    private static int keyIndex;
    private static int lengthIndex;
    private static int bytesPerChar;
    private static int startIndex;
    private static int pairStride;
    private static int hexRadix;
    private static int hexShift;
    private static int oddOffset;
    private static int hexRadixLow;
    private static int decodedCacheSize;
    private static int encodedTableSize;
    private static int hiddenTagKey;
    private static int allMask;
    /**
     * Delimiter key halves, XOR-ed together at the call in verify; this field initializer runs
     * before the static block, so the values are ready by the time verify runs.
     */
    private static long delimiterKeyA = Long.reverse(391953658812816262L);
    private static long delimiterKeyB = Long.reverse(-4035225266123964416L);
    /**
     * Each ...KeyA/...KeyB pair is XOR-ed at the point of use to form the single long key passed
     * to a linkedStringN method.
     */
    private static long expectedNameKeyA;
    private static long expectedNameKeyB;
    private static long prefixKeyA;
    private static long prefixKeyB;
    private static long suffixKey;
    private static long algorithmKey;
    private static long lengthKeyA;
    private static long lengthKeyB;
    private static long hiddenTagSeed;
    private static long desSeed;
    /**
     * Lazily filled cache of decrypted strings, indexed like encodedStrings; its size comes from
     * decodedCacheSize, set in the static block.
     */
    private static String[] decodedCache;
    /**
     * Base64 ciphertexts written by initStringTable; every index a may be asked for must hold an
     * entry or the decode fails.
     */
    private static String[] encodedStrings;
    /**
     * Final, so it must be assigned exactly once in the static block, after the tables exist.
     */
    private static final String hiddenTag;

    // Builds the DES key from the seed and fills the table of encoded strings
    private static void initStringTable() {
        try {
            desSeed = 7051457882113314464L;
            // The key is the seed XOR-ed with the same mask that a uses, so both methods derive
            // key bytes the same way.
            long seedLo = desSeed ^ 0xfa19273163e02f65L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seedLo >>> 56);
            // Spreads seedLo big-endian into eight key bytes: shifting left by i*8 and then
            // unsigned right by 56 isolates byte i. For example, 0x0102030405060708 gives
            // {1,2,3,4,5,6,7,8}.
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seedLo << (i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            // With rounds fixed at 1, only case 0 runs, which fills slots 0 to 6, so
            // encodedTableSize must be at least 7.
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 1, 67);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 1, 70);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 1, 70);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 1, 65);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 1, 68);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 1, 68);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 1, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 1, 70);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 1, 67);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 1, 65);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 1, 68);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 1, 66);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 1, 69);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 1, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 1, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 1, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable ex) {
            throw rethrow(ex);
        }
    }

    /**
     * Returns the decrypted text for table slot idx, decoding it on first use and serving it from
     * decodedCache afterwards. Its (int, long) parameters and String result match the site type
     * that stringSiteType describes.
     */
    private static String a(int idx, long keyLo) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Besides the mask shared with initStringTable, the caller's key is also XOR-ed with 0x13,
        // so callers pass keys that already account for it.
        long seedLo = keyLo ^ 0x13L ^ 0xfa19273163e02f65L;
        // Unsynchronised cache check: if two threads miss together, both decrypt and the last
        // write stays.
        if (decodedCache[idx] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Failure to obtain the cipher or key factory is turned into an unchecked
                // exception, so the checked crypto exceptions declared here come only from init
                // and doFinal.
                throw new RuntimeException(StringDecoder7.A("", (byte) 115, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seedLo >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seedLo << (i * 8) >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Reverses the stored encoding: Base64 text to ciphertext, decryption, then the
            // plaintext bytes read as UTF-8.
            decodedCache[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decodedCache[idx];
    }

    /**
     * Bootstrap for the string call sites: it resolves a static method of this class and wraps it
     * in a MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // asType adapts the found handle to the requested site type. If the shapes cannot be
            // adapted, the exception is caught below and reported with the site name and type.
            return new MutableCallSite(caller.findStatic(LoginHashVerifier.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 124, 69), LoginHashVerifier.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 124, 70) + name + StringDecoder7.B("", (byte) 124, 66) + type.toString(), ex);
        }
    }

    /**
     * Turns hex text into bytes, two characters per byte, with the first character of each pair as
     * the high nibble.
     */
    private static byte[] hexToBytes(String hex) {
        int length = hex.length();
        byte[] bytes = new byte[length / bytesPerChar];
        for (int i = startIndex; i < length; i += 2) {
            // Each pair combines the first digit shifted by hexShift with the following digit.
            // Character.digit returns -1 for a non-hex character, which corrupts that byte rather
            // than throwing.
            bytes[i / pairStride] = (byte) ((Character.digit(hex.charAt(i), hexRadix) << hexShift) + Character.digit(hex.charAt(i + oddOffset), hexRadixLow));
        }
        return bytes;
    }

    /**
     * Every early exit returns one of the static int flags read as nonzero-is-true. Only the last
     * branch actually compares hashes, and it never throws on a wrong password.
     */
    public static boolean verify(String realPassword, String beSeparated) {
        // The delimiter is passed to String.split, so it is treated as a regular expression;
        // trailing empty fields are dropped, which can change the field count.
        String[] parts = beSeparated.split(linkedString1(separatorIndex, delimiterKeyA ^ delimiterKeyB));
        // A record with any other number of fields is rejected before any field is indexed, so the
        // fixed indexes below stay in range.
        if (parts.length != fieldCount) {
            return falseFlag != 0;
        } else if (!parts[nameIndex].equalsIgnoreCase(linkedString2(expectedNameIndex, expectedNameKeyA ^ expectedNameKeyB))) {
            return nameMismatchResult != 0;
        } else {
            // DigitChecker.parseInteger signals an unparsable field with null; a non-null value
            // becomes the count passed to deriveKey.
            Integer isEncoded = DigitChecker.parseInteger(parts[numberIndex]);
            if (isEncoded == null) {
                // On a bad number, the log message wraps one record field between a decoded prefix
                // and suffix. The masking with allOnes is applied to the index before lookup.
                Logger2.log(linkedString3(prefixIndex, prefixKeyA ^ prefixKeyB) + parts[saltIndex] + linkedString4(fieldIndex & allOnes, suffixKey));
                return missingHashResult != 0;
            } else {
                String hashedPass = parts[hashIndex];
                // The stored reference hash is kept as hex in the record and turned into raw bytes
                // here for the comparison.
                byte[] referenceHash = hexToBytes(parts[cipherIndex]);
                // The salt field is encoded with getBytes() and the platform default charset, so
                // the same record can verify differently under another default charset. The output
                // length comes from macLength applied to a decoded algorithm name.
                byte[] calculatedHash = deriveKey(linkedString5(keyIndex, algorithmKey), realPassword.toCharArray(), hashedPass.getBytes(), isEncoded.intValue(), macLength(linkedString6(lengthIndex, lengthKeyA ^ lengthKeyB)));
                // Compares through the superclass's constant-time helper rather than
                // Arrays.equals.
                return PasswordHasher.constantTimeEquals(referenceHash, calculatedHash);
            }
        }
    }

    /**
     * Each linkedStringN owns one slot of CallSiteLinker.cells: this method uses slot 0,
     * linkedString1 to linkedString6 use slots 2 to 7, and slot 1 holds the bootstrap handle.
     */
    private static String linkedString0(int num1, long num2) {
        CallSiteLinker obs = CallSiteLinker.cells.get(0);
        if (obs == null) {
            try {
                // The first caller builds the call site; linked keeps whichever value reached the
                // slot first, so racing threads end up sharing a single site.
                obs = CallSiteLinker.linked(0, CallSiteLinker.site(bootstrapMh(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // instead of retrying.
                obs = CallSiteLinker.linked(0, null, error);
            }
        }
        try {
            // invokeExact needs the target's type to be exactly (int, long) String, which
            // CallSiteLinker.site has already checked against stringSiteType.
            return (String) ((CallSite) obs.get()).getTarget().invokeExact(num1, num2);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Looks up and caches, in slot 1, the handle of the bootstrap method that every string call
     * site is built from.
     */
    private static MethodHandle bootstrapMh() {
        CallSiteLinker obs = CallSiteLinker.cells.get(1);
        if (obs == null) {
            try {
                obs = CallSiteLinker.linked(1, MethodHandles.lookup().findStatic(LoginHashVerifier.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError, so they
                // are cached and rethrown like any other link error.
                obs = CallSiteLinker.linked(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                obs = CallSiteLinker.linked(1, null, error);
            }
        }
        return (MethodHandle) obs.get();
    }

    /**
     * The (Lookup, String, MethodType) -> Object signature is the one bootstrap declares.
     */
    private static MethodType bootstrapType() {
        Class[] params = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, params);
    }

    /**
     * Site type shared by all string call sites: (int, long) returning String.
     */
    private static MethodType stringSiteType() {
        Class[] params = new Class[] { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, params);
    }

    /**
     * Same pattern as linkedString0, using slot 2; it supplies the split delimiter in verify.
     */
    private static String linkedString1(int num1, long num2) {
        CallSiteLinker obs = CallSiteLinker.cells.get(2);
        if (obs == null) {
            try {
                obs = CallSiteLinker.linked(2, CallSiteLinker.site(bootstrapMh(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                obs = CallSiteLinker.linked(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) obs.get()).getTarget().invokeExact(num1, num2);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString2(int num1, long num2) {
        CallSiteLinker obs = CallSiteLinker.cells.get(3);
        if (obs == null) {
            try {
                obs = CallSiteLinker.linked(3, CallSiteLinker.site(bootstrapMh(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                obs = CallSiteLinker.linked(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) obs.get()).getTarget().invokeExact(num1, num2);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString3(int num1, long num2) {
        CallSiteLinker obs = CallSiteLinker.cells.get(4);
        if (obs == null) {
            try {
                obs = CallSiteLinker.linked(4, CallSiteLinker.site(bootstrapMh(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                obs = CallSiteLinker.linked(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) obs.get()).getTarget().invokeExact(num1, num2);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString4(int num1, long num2) {
        CallSiteLinker obs = CallSiteLinker.cells.get(5);
        if (obs == null) {
            try {
                obs = CallSiteLinker.linked(5, CallSiteLinker.site(bootstrapMh(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                obs = CallSiteLinker.linked(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) obs.get()).getTarget().invokeExact(num1, num2);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString5(int num1, long num2) {
        CallSiteLinker obs = CallSiteLinker.cells.get(6);
        if (obs == null) {
            try {
                obs = CallSiteLinker.linked(6, CallSiteLinker.site(bootstrapMh(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                obs = CallSiteLinker.linked(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) obs.get()).getTarget().invokeExact(num1, num2);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString6(int num1, long num2) {
        CallSiteLinker obs = CallSiteLinker.cells.get(7);
        if (obs == null) {
            try {
                obs = CallSiteLinker.linked(7, CallSiteLinker.site(bootstrapMh(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                obs = CallSiteLinker.linked(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) obs.get()).getTarget().invokeExact(num1, num2);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Holds a cached link result, either a value or the error raised while producing it, plus
     * helpers that invoke bootstrap handles.
     */
    private static final class CallSiteLinker {
        /**
         * Eight slots, one per linkedStringN site plus slot 1 for the bootstrap handle; a slot is
         * null until its first use.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only writes into an empty slot, and the slot is then read back, so a
         * losing thread returns the winner's result rather than its own.
         */
        static CallSiteLinker linked(int n, Object value, LinkageError error) {
            cells.compareAndSet(n, null, new CallSiteLinker(value, error));
            return cells.get(n);
        }

        /**
         * Rethrows the cached error on every call, so a failed link never yields a value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls a bootstrap handle that needs a Lookup as its first of at least two parameters,
         * and returns its result passed through an identity handle of the class in args[2].
         */
        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle of type args[2] checks the bootstrap result against that
                // class at invoke time.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Invokes a bootstrap handle with (lookup, name, type) and accepts the result only if it
         * is a CallSite whose target type equals the requested type.
         */
        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object r = bsm.invokeWithArguments(args);
                if (!(r instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) r).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return r;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the linkage error class that matches it, falling back to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // An existing LinkageError cause is returned as it is, without being wrapped.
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
            // The original cause is kept when there is one; otherwise the reflective exception
            // itself becomes the cause.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Throws any Throwable without declaring it: the cast to T is erased, so checked
         * exceptions pass through. The RuntimeException return type lets callers write throw
         * pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

        static {
            // The size must cover the highest slot in use, which is 7.
            cells = new AtomicReferenceArray<>(8);
        }
    }

    /**
     * Same unchecked rethrow as CallSiteLinker.pass, used by initStringTable so crypto exceptions
     * leave the static block without being wrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // The numeric fields are computed here, before any string is decoded, because verify and
        // hexToBytes read them as indexes, radixes and results.
        fieldCount = Integer.reverse(536870912);
        falseFlag = (0 >>> 64 | 0 << -64) & ~0;
        nameIndex = Integer.reverse(0);
        expectedNameIndex = 32 >>> 69 | 32 << ~69 + 1;
        expectedNameKeyA = Long.reverse(391953658812816262L);
        expectedNameKeyB = Long.reverse(-4035225266123964416L);
        nameMismatchResult = Integer.reverse(0);
        numberIndex = Integer.reverse(Integer.MIN_VALUE);
        prefixIndex = (2097152 >>> 180 | 2097152 << -180) & ~0;
        prefixKeyA = Long.reverse(391953658812816262L);
        prefixKeyB = Long.reverse(-4035225266123964416L);
        saltIndex = 134217728 >>> 123 | 134217728 << ~123 + 1;
        fieldIndex = (98304 >>> 143 | 98304 << -143) & ~0;
        allOnes = Integer.reverse(-1);
        suffixKey = Long.reverse(-3643271607311148154L);
        missingHashResult = Integer.reverse(0);
        hashIndex = (64 >>> 69 | 64 << ~69 + 1) & ~0;
        cipherIndex = 12 >>> 66 | 12 << ~66 + 1;
        keyIndex = 131072 >>> 111 | 131072 << ~111 + 1;
        algorithmKey = Long.reverse(-3643271607311148154L);
        lengthIndex = (81920 >>> 238 | 81920 << ~238 + 1) & ~0;
        lengthKeyA = Long.reverse(391953658812816262L);
        lengthKeyB = Long.reverse(-4035225266123964416L);
        bytesPerChar = (65536 >>> 79 | 65536 << ~79 + 1) & ~0;
        startIndex = (0 >>> 76 | 0 << ~76 + 1) & ~0;
        pairStride = Integer.reverse(1073741824);
        hexRadix = Integer.reverse(134217728);
        hexShift = (33554432 >>> 23 | 33554432 << -23) & ~0;
        oddOffset = 1 >>> 160 | 1 << -160;
        hexRadixLow = (268435456 >>> 120 | 268435456 << -120) & ~0;
        decodedCacheSize = (234881024 >>> 89 | 234881024 << -89) & ~0;
        encodedTableSize = (469762048 >>> 58 | 469762048 << -58) & ~0;
        hiddenTagKey = Integer.reverse(1610612736);
        allMask = Integer.reverse(-1);
        hiddenTagSeed = Long.reverse(-3643271607311148154L);
        // Both arrays must exist before initStringTable writes into encodedStrings and before a
        // reads decodedCache.
        decodedCache = new String[decodedCacheSize];
        encodedStrings = new String[encodedTableSize];
        // Must run before hiddenTag below, because the decoding behind linkedString0 reads
        // encodedStrings.
        initStringTable();
        // Assigned last in the static block: this goes through the full call-site link and decode
        // path, so any failure there fails class initialization.
        hiddenTag = linkedString0(hiddenTagKey & allMask, hiddenTagSeed);
    }
}
