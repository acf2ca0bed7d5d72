/*
 * Produces login hash strings by passing input through the inherited hash method, whose first
 * argument comes from one of four call-site helpers that each take an (int, long) pair. The static
 * initializer fills intPool, derives the index and key fields from it, sizes two string arrays and
 * loads a table of Base64 text. decryptConstant turns one table entry into UTF-8 text using a DES
 * key spec built from a long, then caches it. Each site helper links a MutableCallSite once
 * through bootstrap, keeps it in Linkage.cells and invokes its target; a linking error is stored
 * and thrown again on every later call. saltedHash and simpleHash depend on fields the static
 * initializer sets, so class initialization must complete first.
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
 * Holds no instance state; every field is static, set once during class initialization, except the
 * decryptedConstants entries, which are filled on demand.
 */
public final class TokenEncoder extends CipherBase {
    static long innerKey;
    static long outerKey;
    static long joinKeyMask;
    /**
     * Base64 text read by decryptConstant at the same index it caches under; sized by tableSize.
     */
    static String[] encryptedConstants;
    static int cacheSize;
    static long joinKeyBase;
    static int outerIndexBits;
    static int joinIndex;
    static int innerIndex;
    static int tableSize;
    static long singleKey;
    /**
     * Cache indexed like encryptedConstants, where null means not yet decoded, so an index must be
     * below both cacheSize and tableSize.
     */
    static String[] decryptedConstants;
    static int singleIndexMask;
    static int singleIndexBits;
    static long tableSeed;
    /**
     * Read by nearly every computation in the class, so it must be filled before anything else
     * runs.
     */
    static int[] intPool;
    static final String marker;
    static int outerIndexMask;

    static {
        // Runs first because each following line indexes intPool; running it later would throw
        // NullPointerException.
        initIntPool();
        marker = StringDecoder7.C("", (byte) 33, 67);
        joinIndex = Integer.reverse(intPool[0]);
        // Long.reverse mirrors the bit order of the constant, and joinSite receives joinKeyBase
        // XOR joinKeyMask.
        joinKeyBase = Long.reverse(4964245552547428638L);
        joinKeyMask = Long.reverse(-1008806316530991104L);
        // (a >>> b | a << -b) is a rotate right by b, since Java uses only the low five bits of an
        // int shift count, making a << -b equal to a << (32 - b); the rotated value is then masked
        // with intPool[3].
        outerIndexBits = (intPool[1] >>> intPool[2] | intPool[1] << -intPool[2]) & intPool[3];
        outerIndexMask = Integer.reverse(intPool[3]);
        // outerKey, innerKey and singleKey all reverse the same constant, so the three keys are
        // equal.
        outerKey = Long.reverse(-5267932800838338274L);
        innerIndex = (intPool[4] >>> intPool[5] | intPool[4] << -intPool[5]) & intPool[3];
        innerKey = Long.reverse(-5267932800838338274L);
        singleIndexBits = Integer.reverse(intPool[6]);
        singleIndexMask = Integer.reverse(intPool[3]);
        singleKey = Long.reverse(-5267932800838338274L);
        cacheSize = (intPool[7] >>> intPool[8] | intPool[7] << -intPool[8]) & intPool[3];
        tableSize = (intPool[9] >>> intPool[10] | intPool[9] << -intPool[10]) & intPool[3];
        // Both arrays must exist before loadEncryptedConstants writes into encryptedConstants.
        decryptedConstants = new String[cacheSize];
        encryptedConstants = new String[tableSize];
        loadEncryptedConstants();
    }

    /**
     * Sets up a cipher and key the same way decryptConstant does, then fills encryptedConstants by
     * running a switch for each step from intPool[0] up to, but not including, intPool[13].
     */
    static void loadEncryptedConstants() {
        try {
            tableSeed = 8691778518151931682L;
            // decryptConstant derives its key as l ^ 0x4f ^ the same mask, so both keys are equal
            // when l ^ 0x4f equals tableSeed.
            long key = tableSeed ^ 0xd13c9d69579c1c1dL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 63, 70));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("",
                    (byte) 63, 65));
            // DES key bytes taken from the seed, most significant byte first
            byte[] keyBytes = new byte[intPool[11]];
            // The shift right takes the top byte of key; each loop pass first shifts left to drop
            // the bytes already taken, then shifts right to bring the next byte to the bottom, and
            // the cast keeps its low eight bits.
            keyBytes[intPool[0]] = (byte) (key >>> intPool[12]);
            int i = intPool[13];
            while (i < intPool[11]) {
                keyBytes[i] = (byte) (key << i * intPool[11] >>> intPool[12]);
                i++;
                "".length();
                if ((0x2e ^ 0x2a) <= StringDecoder7.F("", (byte) 63, 70).length()) {
                    return;
                }
            }
            cipher.init(intPool[14], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[intPool[11]]));
            int count = intPool[13];
            int step = intPool[0];
            // Cases write into slots that earlier cases also wrote, so each slot keeps the value
            // from the last case that ran and wrote it; for example, case 2 replaces only slot
            // intPool[0] and leaves the other slots as case 1 set them.
            while (step < count) {
                switch (step) {
                    case 0:
                        {
                            encryptedConstants[intPool[0]] = StringDecoder7.C("", (byte) 63, 67);
                            encryptedConstants[intPool[13]] = StringDecoder7.A("", (byte) 63, 65);
                            encryptedConstants[intPool[14]] = StringDecoder7.F("", (byte) 63, 70);
                            encryptedConstants[intPool[15]] = StringDecoder7.A("", (byte) 63, 65);
                            "".length();
                            if (StringDecoder7.F("", (byte) 63, 70).length() == 0) {
                                return;
                            }
                            break;
                        }
                    case 1:
                        {
                            encryptedConstants[intPool[0]] = StringDecoder7.E("", (byte) 63, 69);
                            encryptedConstants[intPool[13]] = StringDecoder7.B("", (byte) 63, 66);
                            encryptedConstants[intPool[14]] = StringDecoder7.A("", (byte) 63, 65);
                            encryptedConstants[intPool[15]] = StringDecoder7.D("", (byte) 63, 68);
                            "".length();
                            if (((0x23 ^ 0x7a ^ (0x48 ^ 0x2d)) & (0x60 ^ 0x5b ^ (0x4f ^ 0x48)
                                    ^ -StringDecoder7.F("", (byte) 63, 70).length())) != 0) {
                                return;
                            }
                            break;
                        }
                    case 2:
                        {
                            encryptedConstants[intPool[0]] = StringDecoder7.E("", (byte) 63, 69);
                            "".length();
                            if (((0x40 ^ 0x16) & ~(0xdb ^ 0x8d))
                                    > StringDecoder7.F("", (byte) 63, 70).length()) {
                                return;
                            }
                            break;
                        }
                    case 4:
                        encryptedConstants[intPool[0]] = StringDecoder7.E("", (byte) 63, 69);
                        break;
                    default:
                        break;
                }
                step++;
                "".length();
                if (null != null) {
                    return;
                }
            }
            "".length();
            if (null != null) {
                return;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Has the (Lookup, String, MethodType) to Object signature described by bootstrapType; it
     * finds a static method of this class from a decoded name and descriptor, adapts it to the
     * requested type, and wraps it in a MutableCallSite.
     */
    static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(TokenEncoder.class,
                    StringDecoder7.B("", (byte) 108, 66),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 108, 68),
                    TokenEncoder.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message joins decoded text with the requested name and type, and keeps the
            // original exception as the cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 108, 66) + s
                    + StringDecoder7.E("", (byte) 108, 69) + type.toString(), e);
        }
    }

    /**
     * The result is salt + joinText + hash(outerArg, hash(innerArg, input) + salt); for input "pw"
     * and salt "s1", the inner hash of "pw" has "s1" appended, is hashed again, and "s1" plus the
     * join text is placed in front.
     */
    public static String saltedHash(String input, String salt) {
        return salt + joinSite(joinIndex, joinKeyBase ^ joinKeyMask)
                + hash(outerSite(outerIndexBits & outerIndexMask, outerKey),
                hash(innerSite(innerIndex, innerKey), input) + salt);
    }

    /**
     * Applies a single hash with no salt, so equal inputs give equal results whenever the
     * inherited hash is deterministic.
     */
    public static String simpleHash(String input) {
        return hash(singleSite(singleIndexBits & singleIndexMask, singleKey), input);
    }

    /**
     * Fills sixteen slots from constant expressions, except slots 3, 13, 14 and 15, which come
     * from the lengths of decoded strings; slot 3 is a negated length and is used as a mask.
     */
    static void initIntPool() {
        intPool = new int[16];
        intPool[0] = (0x1d ^ 0x23) & ~(0x14 ^ 0x2a);
        intPool[1] = ~0x1f48 & 0x101f48;
        intPool[2] = 0xa5 ^ 0x8a ^ (0xb8 ^ 0x83);
        intPool[3] = -StringDecoder7.F("", (byte) 116, 70).length();
        intPool[4] = ~0x2d66 & 0x402d66;
        intPool[5] = 7 + 139 - 35 + 72 ^ 81 + 139 - 146 + 120;
        intPool[6] = -(-(~0x823 & 0x7ae7) & (~0x20 & 0x400072e3));
        intPool[7] = 0x1c ^ 0x32 ^ (0x99 ^ 0x97);
        intPool[8] = 0xb2 ^ 0xac ^ (0x33 ^ 0x6e);
        intPool[9] = (0x28 ^ 4) + (0x7f ^ 0x33) - (0xc6 ^ 0xa2) + (0xe7 ^ 0x8b);
        intPool[10] = (0x87 ^ 0x94) + (103 + 199 - 250 + 164) - (0x68 ^ 0x39) + (0xff ^ 0xb4);
        intPool[11] = 0xa3 ^ 0x81 ^ (0x32 ^ 0x18);
        intPool[12] = 0x28 ^ 0x7d ^ (0xdf ^ 0xb2);
        intPool[13] = StringDecoder7.B("", (byte) 116, 66).length();
        intPool[14] = StringDecoder7.A("", (byte) 116, 65).length();
        intPool[15] = StringDecoder7.B("", (byte) 116, 66).length();
    }

    // Decrypts one table entry on first use and caches the result
    private static String decryptConstant(int i, long l) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cache check comes after the key is built, so each call derives the key even when the
        // entry is already cached.
        long key = l ^ 0x4fL ^ 0xd13c9d69579c1c1dL;
        if (decryptedConstants[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 12, 67));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 12, 66));
            } catch (Exception e) {
                // Any failure to get the cipher or key factory becomes a RuntimeException that
                // carries only a decoded message, without the original exception as cause.
                throw new RuntimeException(StringDecoder7.B("", (byte) 12, 66));
            }
            "".length();
            if (StringDecoder7.E("", (byte) 12, 69).length() <= 0) {
                return null;
            }
            // Builds the key bytes the same way as loadEncryptedConstants, with the top byte
            // first.
            byte[] keyBytes = new byte[intPool[11]];
            keyBytes[intPool[0]] = (byte) (key >>> intPool[12]);
            int index = intPool[13];
            while (index < intPool[11]) {
                keyBytes[index] = (byte) (key << index * intPool[11] >>> intPool[12]);
                index++;
                "".length();
                if (null != null) {
                    return null;
                }
            }
            // The IV is a new array the same length as the key array.
            cipher.init(intPool[14], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[intPool[11]]));
            // The text is Base64-decoded, run through doFinal and read as UTF-8; bad Base64 throws
            // IllegalArgumentException, and a null table entry throws NullPointerException.
            decryptedConstants[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedConstants[i])),
                    StandardCharsets.UTF_8);
        }
        return decryptedConstants[i];
    }

    /**
     * The cast to T is erased, so a checked Throwable is thrown without being declared; callers
     * write "throw rethrow(x)" so the compiler sees the path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0 and links it on first use; invokeExact needs the exact (int, long) to String
     * type, which Linkage.site verifies against siteType before the site is stored.
     */
    private static String outerSite(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.keep uses compare-and-set, so if two threads link at the same time, the
                // first stored result wins and both use it.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (LinkageError error) {
                // The error is stored so later calls throw it again without trying to link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Passes any Throwable from the target through unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches the handle in cell 1; a reflective failure is turned into a matching LinkageError
     * before it is stored.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(TokenEncoder.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same as outerSite but uses cell 2; each helper has its own cell, and together with cell 1
     * this fills all five slots.
     */
    private static String innerSite(int p0, long p1) {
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
     * Same scheme using cell 3; its result sits between the salt and the outer hash in saltedHash.
     */
    private static String joinSite(int p0, long p1) {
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
     * Same scheme using cell 4; only simpleHash calls it.
     */
    private static String singleSite(int p0, long p1) {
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

    // Lazily linked call sites; a linkage failure is stored and rethrown on every use
    private static final class Linkage {
        /**
         * One slot per lazily linked value: cells 0, 2, 3 and 4 hold call sites, and cell 1 holds
         * the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores only if the cell is still empty, then returns what the cell holds, which may have
         * been stored by another thread.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored error on every call, so a failed link never yields a value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals arguments[2]; Errors pass through as they are, and any
         * other Throwable is wrapped in BootstrapMethodError.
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
         * Requires at least two bootstrap parameters with Lookup first, then passes the bootstrap
         * result through an identity handle for the class in arguments[2], which converts it to
         * that type.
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
         * Returns the cause if it is already a LinkageError; otherwise it maps the exception type,
         * for example a NoSuchMethodException without a cause becomes a NoSuchMethodError whose
         * cause is that exception, and any unlisted type becomes IncompatibleClassChangeError.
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

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
