/*
 * Checks a password against a stored record of four separator-delimited fields (algorithm name,
 * iteration count, salt and hex digest) by rederiving the digest with the inherited pbkdf2 routine
 * and comparing bytes. The separator, the algorithm name, the log text and the names passed to
 * pbkdf2 and getMacOutputBits are read from seven numbered string slots held in encrypted and
 * decrypted. Each slot is read through an accessor that links a call site once, caches it in a
 * Linkage cell, and invokes its target with the slot index and a key. The static initializer must
 * run first: it computes every index, key and count, allocates both arrays, fills encrypted, and
 * only then resolves preloadedString.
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
 * Extends PasswordHasher for pbkdf2, getMacOutputBits and constantTimeEquals, which verifyLogin
 * calls once the stored record has passed its format checks.
 */
public class Pbkdf2PasswordVerifier extends PasswordHasher {
    // Slots, keys and indexes are computed at class load from masked expressions
    private static int badAlgorithmResult;
    /**
     * Holds the Base64 text for each slot; initStrings fills it, and it must be allocated before
     * that happens.
     */
    private static String[] encrypted;
    /**
     * Final, so it is assigned exactly once, as the last step of the static initializer.
     */
    private static final String preloadedString;
    private static long preloadKey;
    private static int hexDigitsPerByte;
    private static int nibbleShift;
    private static int lowNibbleOffset;
    private static int badLengthResult;
    private static long separatorMask;
    private static long derivationKey;
    private static int hexIndexDivisor;
    private static int invalidPrefixSlot;
    private static int expectedParts;
    private static int iterationsLogPart;
    private static int invalidSuffixSlot;
    private static long invalidPrefixKey;
    private static int preloadSlot;
    private static long hmacKey;
    /**
     * Per-slot cache of decoded text; a null entry means the slot has not been decoded yet.
     */
    private static String[] decrypted;
    private static int hashPart;
    private static long algorithmMask;
    private static long invalidSuffixKey;
    private static int logArgumentCount;
    private static int decryptedCount;
    private static long separatorKey;
    private static int badIterationsResult;
    private static long derivationMask;
    private static int lowDigitRadix;
    private static long algorithmKey;
    private static int algorithmSlot;
    private static int derivationSlot;
    /**
     * Evaluates to 0, since shifting 0 either way stays 0; it is set at declaration, before the
     * static block runs.
     */
    private static int separatorSlot = 0 >>> 54 | 0 << ~54 + 1;
    private static int saltPart;
    /**
     * Assigned inside initStrings rather than here, and used there only to form the cipher key.
     */
    private static long keySeed;
    private static int encryptedCount;
    private static int hexStart;
    private static int hmacSlot;
    private static long invalidSuffixMask;
    private static int highDigitRadix;
    private static int algorithmPart;
    private static int iterationsPart;

    static {
        // Each int below is either Integer.reverse or a rotate written as x >>> n | x << -n; Java
        // keeps only the low five bits of an int shift distance, so for expectedParts the
        // distances are 190 & 31 = 30 and -190 & 31 = 2, giving 0 | 4 = 4 fields.
        separatorKey = Long.reverse(8498551402376690568L);
        separatorMask = Long.reverse(-3746994889972252672L);
        expectedParts = 1 >>> 190 | 1 << ~190 + 1;
        badLengthResult = 0 >>> 164 | 0 << ~164 + 1;
        // Integer.reverse mirrors the bits, so reverse(0) is 0, reverse(Integer.MIN_VALUE) is 1
        // and reverse(1073741824) is 2, which gives the field positions: algorithm 0, iterations
        // 1, salt 2.
        algorithmPart = Integer.reverse(0);
        algorithmSlot = 2097152 >>> 21 | 2097152 << ~21 + 1;
        algorithmKey = Long.reverse(8498551402376690568L);
        algorithmMask = Long.reverse(-3746994889972252672L);
        badAlgorithmResult = 0 >>> 235 | 0 << -235;
        iterationsPart = Integer.reverse(Integer.MIN_VALUE);
        invalidPrefixSlot = Integer.reverse(1073741824);
        invalidPrefixKey = Long.reverse(-5048276276753761400L);
        iterationsLogPart = Integer.reverse(Integer.MIN_VALUE);
        invalidSuffixSlot = Integer.reverse(-1073741824);
        invalidSuffixKey = Long.reverse(8498551402376690568L);
        invalidSuffixMask = Long.reverse(-3746994889972252672L);
        logArgumentCount = Integer.reverse(0);
        badIterationsResult = Integer.reverse(0);
        saltPart = Integer.reverse(1073741824);
        // 402653184 is 3 shifted left by 27; the rotate by 251 & 31 = 27 brings it back to 3, the
        // last of the four fields, while the left part overflows to 0.
        hashPart = (402653184 >>> 251 | 402653184 << -251) & ~0;
        derivationSlot = (32 >>> 227 | 32 << -227) & ~0;
        derivationKey = Long.reverse(8498551402376690568L);
        derivationMask = Long.reverse(-3746994889972252672L);
        hmacSlot = Integer.reverse(-1610612736);
        hmacKey = Long.reverse(-5048276276753761400L);
        // The hex settings work out to 2 digits per byte, a start of 0, a divisor of 2, radix 16
        // for both digits, a nibble shift of 4 and a low-digit offset of 1, the values hexToBytes
        // relies on.
        hexDigitsPerByte = (32768 >>> 14 | 32768 << -14) & ~0;
        hexStart = Integer.reverse(0);
        hexIndexDivisor = Integer.reverse(1073741824);
        highDigitRadix = Integer.reverse(134217728);
        nibbleShift = (16384 >>> 12 | 16384 << ~12 + 1) & ~0;
        lowNibbleOffset = Integer.reverse(Integer.MIN_VALUE);
        lowDigitRadix = Integer.reverse(134217728);
        // decryptedCount and encryptedCount both come to 7; the accessor slots evaluate to
        // separator 0, algorithm 1, log text 2 and 3, derivation 4, hmac 5 and preload 6, so every
        // slot lies within the arrays.
        decryptedCount = 14680064 >>> 117 | 14680064 << ~117 + 1;
        encryptedCount = (56 >>> 163 | 56 << ~163 + 1) & ~0;
        preloadSlot = (3145728 >>> 211 | 3145728 << -211) & ~0;
        preloadKey = Long.reverse(-5048276276753761400L);
        // Both arrays must exist before initStrings writes encrypted; moving these lines below
        // initStrings would make its first assignment throw a NullPointerException.
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        initStrings();
        // Runs last, so every index, key and array it may touch through its call site is already
        // set.
        preloadedString = preloadString(preloadSlot, preloadKey);
    }

    /**
     * Prepares a DES cipher in decrypt mode and fills the encrypted slots; any failure, checked or
     * not, propagates out of the static initializer through rethrow.
     */
    private static void initStrings() {
        try {
            keySeed = 1287730583548923822L;
            long key = keySeed ^ 0x652f4f0ce96939feL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key bytes are big-endian: byte 0 is the top 8 bits, and for i = 1 the key is
            // shifted left 8 and its new top 8 bits taken, giving the second-highest byte.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, matching the DES block
            // size.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes at 1 the loop runs once, so the case 0 branch is the one that fills
            // slots 0 to 6.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encrypted[0] = StringDecoder7.D("",
                                (byte) 64, 68);
                        encrypted[1] = StringDecoder7.D("",
                                (byte) 64, 68);
                        encrypted[2] = StringDecoder7.C("",
                                (byte) 64, 67);
                        encrypted[3] = StringDecoder7.F("",
                                (byte) 64, 70);
                        encrypted[4] = StringDecoder7.A("",
                                (byte) 64, 65);
                        encrypted[5] = StringDecoder7.D("",
                                (byte) 64, 68);
                        encrypted[6] = StringDecoder7.C("",
                                (byte) 64, 67);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.D("",
                                (byte) 64, 68);
                        encrypted[1] = StringDecoder7.D("",
                                (byte) 64, 68);
                        encrypted[2] = StringDecoder7.C("",
                                (byte) 64, 67);
                        encrypted[3] = StringDecoder7.E("",
                                (byte) 64, 69);
                        encrypted[4] = StringDecoder7.D("",
                                (byte) 64, 68);
                        encrypted[5] = StringDecoder7.C("",
                                (byte) 64, 67);
                        encrypted[6] = StringDecoder7.B("",
                                (byte) 64, 66);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.C("",
                                (byte) 64, 67);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.B("",
                                (byte) 64, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Declared to return RuntimeException so that the throw statement ends the path for
            // the compiler; the original throwable reaches the caller unchanged.
            throw rethrow(thrown);
        }
    }

    /**
     * Builds the call site for each string accessor: it finds a static method of this class by
     * name and descriptor, adapts it with asType to the requested type, and wraps it in a
     * MutableCallSite, so Linkage.site sees a target whose type equals type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(Pbkdf2PasswordVerifier.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 118, 65), Pbkdf2PasswordVerifier.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Puts name and type in the message so a failed lookup shows which site could not
            // link, and keeps the lookup exception as the cause.
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 118, 67) + name + StringDecoder7.E("", (byte) 118, 69)
                    + type.toString(), e);
        }
    }

    // The stored value is split into algorithm, iteration count, salt and hex digest
    public static boolean verifyLogin(String password, String storedHash) {
        // String.split treats the separator text as a regular expression and drops trailing empty
        // fields, so a record that ends in the separator also fails the count check; a null
        // storedHash throws NullPointerException here.
        String[] parts = storedHash.split(separatorString(separatorSlot, separatorKey ^ separatorMask));
        if (parts.length != expectedParts) {
            // badLengthResult, badAlgorithmResult and badIterationsResult all evaluate to 0, so
            // each early rejection returns false.
            return badLengthResult != 0;
        }
        // The algorithm field is compared without regard to case, so upper- and lower-case
        // spellings are both accepted.
        if (!parts[algorithmPart].equalsIgnoreCase(algorithmString(algorithmSlot, algorithmKey ^ algorithmMask))) {
            return badAlgorithmResult != 0;
        }
        // IntParser reports an unparsable count as null, which is the case the next check handles.
        Integer iterations = IntParser.parseInteger(parts[iterationsPart]);
        if (iterations == null) {
            // The raw iteration field sits between two slot strings in the log message;
            // logArgumentCount is 0, so the argument array is empty.
            FormattingLogger.log(invalidPrefixString(invalidPrefixSlot, invalidPrefixKey) + parts[iterationsLogPart]
                    + invalidSuffixString(invalidSuffixSlot, invalidSuffixKey ^ invalidSuffixMask), new Object[logArgumentCount]);
            return badIterationsResult != 0;
        }
        // The salt is used as text, and getBytes() below encodes it with the platform default
        // charset, so salts outside ASCII depend on the JVM setting.
        String salt = parts[saltPart];
        // An odd-length hex digest is malformed; hexToBytes would read past its end.
        if (parts[hashPart].length() % hexDigitsPerByte != 0) {
            return badLengthResult != 0;
        }
        // The stored digest is decoded from hex and compared with a fresh derivation over the
        // password characters, salt bytes and parsed iteration count, with the output size taken
        // from getMacOutputBits; the method returns exactly what constantTimeEquals reports.
        return PasswordHasher.constantTimeEquals(hexToBytes(parts[hashPart]),
                pbkdf2(derivationString(derivationSlot, derivationKey ^ derivationMask), password.toCharArray(),
                        salt.getBytes(), iterations.intValue(), getMacOutputBits(hmacString(hmacSlot, hmacKey))));
    }

    // Decrypts and caches the string in the given slot
    private static String a(int slot, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is computed on every call, but it is only used when the slot is still empty.
        long key = mask ^ 0x33L ^ 0x652f4f0ce96939feL;
        // A filled entry is returned as it is, so later reads of a slot skip the cipher work.
        if (decrypted[slot] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to get the cipher or key factory becomes an unchecked exception, since
                // the throws clause lists only key and cipher errors.
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 57, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded, decrypted and read as UTF-8; a wrong key or damaged text
            // reaches the caller as BadPaddingException or IllegalBlockSizeException.
            decrypted[slot] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[slot])), StandardCharsets.UTF_8);
        }
        return decrypted[slot];
    }

    /**
     * Turns each pair of hex digits into one byte: for "a3" the high digit 10 is shifted left 4 to
     * 160 and the low digit 3 is added, giving 163, which is stored as byte -93.
     */
    private static byte[] hexToBytes(String hex) {
        int length = hex.length();
        byte[] bytes = new byte[length / hexDigitsPerByte];
        // Steps two characters at a time, so the even-length check in verifyLogin keeps index + 1
        // inside the string.
        for (int index = hexStart; index < length; index += 2) {
            // Character.digit returns -1 for a non-hex character, and that value enters the sum
            // without any exception.
            bytes[index / hexIndexDivisor] = (byte) ((Character.digit(hex.charAt(index), highDigitRadix) << nibbleShift)
                    + Character.digit(hex.charAt(index + lowNibbleOffset), lowDigitRadix));
        }
        return bytes;
    }

    /**
     * Lets a checked Throwable leave a method that does not declare it: T is inferred as
     * RuntimeException at the call, and the erased cast does not change the object thrown.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Keeps its call site in Linkage cell 0, so bootstrap runs once for this accessor and later
     * calls go straight to invokeExact.
     */
    private static String preloadString(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                // Stores the LinkageError in place of a site, so every later call rethrows that
                // same error instead of trying to link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call shape, (int, long) returning String, to match the target
            // type exactly; the (String) cast and the argument types provide it.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Passes any throwable, checked or not, to the caller without wrapping it.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle to bootstrap, shared by preloadString and all six other string
     * accessors.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(Pbkdf2PasswordVerifier.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Linkage.failure turns reflective failures into the matching LinkageError so they
                // can be cached and rethrown like other link errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match bootstrap's parameters and return type exactly, since findStatic resolves the
     * method by its type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Serves both as the call-site type passed to site, which checks the target against it, and as
     * the shape invokeExact uses.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as preloadString but in cell 2, so its call site is linked and cached
     * on its own.
     */
    private static String separatorString(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
     * Uses cell 3, independent of the other accessors.
     */
    private static String algorithmString(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
     * Uses cell 4; the caller passes its key without a mask.
     */
    private static String invalidPrefixString(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
     * Uses cell 5.
     */
    private static String invalidSuffixString(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
     * Uses cell 6.
     */
    private static String derivationString(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
     * Uses cell 7, the last of the eight cells.
     */
    private static String hmacString(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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

    // Lazily linked call sites, one cell per site
    private static final class Linkage {
        /**
         * Eight cells: 0 for preloadString, 1 for the bootstrap handle, and 2 to 7 for the six
         * string accessors.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet writes only into an empty cell, so when two threads link at once the first
         * Linkage wins, both callers get it back, and the other result is dropped.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with lookup, name and type, and accepts the result only if it is a
         * CallSite whose target type equals the requested type in arguments[2]; Errors pass
         * through and other failures become BootstrapMethodError.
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
         * Requires a bootstrap with at least two parameters and Lookup first, then passes its
         * result through an identity handle for the class in arguments[2], whose invoke casts the
         * value to that class.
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
         * Maps a reflective exception to the LinkageError a linked call would raise: a
         * LinkageError cause is returned as it is; otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException get their matching errors, and anything
         * else becomes IncompatibleClassChangeError.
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
            // The cause points past the reflective wrapper when there is one, and otherwise to the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as the outer rethrow, used when a call-site target throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
