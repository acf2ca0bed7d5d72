/*
 * Creates, formats and parses UUIDs, getting each string literal it needs at run time by
 * decrypting a Base64 entry of encodedTable. Each callSite method links a MutableCallSite once,
 * through bootstrapCallSite, to the static method a. It then calls that site with a slot id and a
 * long key, and a caches each decrypted string in decodedCache. The static initializer must fill
 * encodedTable through initTable before callSite0 compiles formatPattern. CallSiteLinkage keeps
 * each linked site, or its failure, in a shared seven-slot array where the first stored result
 * wins.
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Pattern;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class UuidHelper {

    private static int seedZero = Integer.reverse(0);
    private static final Pattern formatPattern;
    private static int flagE = 2 >>> 1, flagF = 0xffffffff;
    /**
     * Pairs of these fields feed the callSite methods: the int picks a table slot, and the XOR of
     * two longs is the key argument that a transforms further.
     */
    private static long encryptedStrings = Long.reverse(-3430869496415388410L), seedD = Long.reverse(-8791026472627208192L);
    private static long indexG = Long.reverse(6224848104666955014L), limitI = Long.reverse(6224848104666955014L);
    private static int sizeH = Integer.reverse(0x40000000), sizeJ = Integer.reverse(0xC0000000);
    private static long indexK = Long.reverse(-3430869496415388410L), keyL = Long.reverse(-8791026472627208192L);
    private static int keyM = Integer.reverse(0x20000000);
    private static long indexN = Long.reverse(-3430869496415388410L), limitO = Long.reverse(-8791026472627208192L);
    private static int keyP = Integer.reverse(0x60000000);
    private static int keyQ = Integer.reverse(0x60000000), limitR = Integer.reverse(0xA0000000);
    private static long indexS = Long.reverse(-3430869496415388410L), limitT = Long.reverse(-8791026472627208192L);
    /**
     * Decrypted strings by slot id, filled lazily by a; a null entry means that slot has not been
     * decrypted yet.
     */
    private static String[] decodedCache;
    /**
     * Base64 ciphertext by slot id, written by initTable; since initTable writes slots 0 through
     * 5, the length keyQ must be at least 6.
     */
    private static String[] encodedTable;
    private static long limitC;

    static {
        decodedCache = new String[keyP];
        encodedTable = new String[keyQ];
        // This has to come before the next line, because callSite0 ends in a, which Base64-decodes
        // an encodedTable entry; on a null entry, class initialization would fail.
        initTable();
        formatPattern = Pattern.compile(callSite0(limitR, indexS ^ limitT));
    }

    /** Returns a type 3 (name based) {@code UUID} for the prefixed name. */
    public static UUID uuidFromName(String name) {
        // The decrypted prefix is fixed, so a given name always maps to the same UUID; a null name
        // is concatenated as the text null rather than throwing.
        return UUID.nameUUIDFromBytes((callSite1(keyM, indexN ^ limitO) + name).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Finds a static method of this class whose name and descriptor are built from a byte array
     * and a StringDecoder7 call. It adapts that method with asType to the requested type and wraps
     * it in a MutableCallSite. Any failure, including a type asType cannot adapt, becomes a
     * RuntimeException whose message carries the name and type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite((lookup).findStatic(UuidHelper.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(com.prisarel.login.StringDecoder7.C("", (byte) 99, 67), UuidHelper.class.getClassLoader())).asType(type));
        } catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 99, 70) + name + StringDecoder7.D("", (byte) 99, 68) + type.toString(), e);
        }
    }

    // looked up by name from bootstrapCallSite
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is never used directly: it is XOR-ed with 97 and with the same
        // constant initTable uses, and only that result becomes key material.
        long newKey = (key ^ 97L) ^ 0xf31a4df1da328341L;
        if (decodedCache[id] == null) {
            Cipher cipher;
            javax.crypto.SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {
                }, StandardCharsets.UTF_8));
                factory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[] {
                }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure of either getInstance call surfaces as an unchecked RuntimeException.
                throw new RuntimeException(StringDecoder7.F("", (byte) 8, 70));
            }

            // Splits newKey into eight big-endian bytes: shifting left by i*8 and then unsigned
            // right by 56 isolates byte i, so 0x0102030405060708L yields {1,2,3,4,5,6,7,8}.
            int i = 8;
            byte[] bKey = new byte[i];
            bKey[0] = (byte) (newKey >>> 56);
            for (i = 1; i < 8; i++) {
                bKey[i] = (byte) (newKey << i * 8 >>> 56);
            }
            javax.crypto.SecretKey secretKey = factory.generateSecret(new DESKeySpec(bKey));
            // The IV is fixed, so the same key and ciphertext always decrypt to the same string.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, iv);
            // Base64-decodes the slot's entry, decrypts it and reads the plaintext as UTF-8;
            // decryption errors propagate through a's declared checked exceptions.
            decodedCache[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTable[id])), StandardCharsets.UTF_8);
        }
        return decodedCache[id];
    }

    /** Returns the UUID as a formatted string, or null for a null UUID. */
    public static String formatUuid(@Nullable UUID uuid) {
        // String.replace swaps every occurrence of the first decoded string for the second; a null
        // UUID returns null before either call site is touched.
        return uuid != null ? uuid.toString().replace(callSite2(sizeH, limitI), callSite3(sizeJ, indexK ^ keyL)) : null;
    }

    /** Parses a UUID from the string, normalizing it first when needed; null or empty gives null. */
    public static UUID parseUuid(@Nullable String uuid) {
        if (uuid == null || uuid.isEmpty()) {
            return null;
        }

        // Input that already contains the decoded marker goes to UUID.fromString unchanged;
        // otherwise every match of formatPattern is replaced first.
        if (!(uuid.contains(callSite4(seedZero, seedD ^ encryptedStrings)))) {
            uuid = formatPattern.matcher(uuid).replaceAll(callSite5(flagE & flagF, indexG));
        }

        // Throws IllegalArgumentException when the resulting string is not a valid UUID form.
        return UUID.fromString(uuid);
    }

    public static UUID uuidFor(String name, UUID uuid) {
        return CallSiteStrings3.maskA().uuidFor(name, uuid);
    }

    /**
     * Called once from the static initializer; it fills encodedTable through StringDecoder7 calls
     * that all use seed byte 25, and a decrypts those entries on demand.
     */
    private static void initTable() {
        try {
            limitC = 6971562170703726091L;
            long newKey = (limitC ^ 0xf31a4df1da328341L);
            Cipher cipher = Cipher.getInstance(new String(new byte[] {
            }, StandardCharsets.UTF_8));
            javax.crypto.SecretKeyFactory factory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[] {
            }, StandardCharsets.UTF_8));
            byte[] bKey = new byte[8];
            bKey[0] = (byte) (newKey >>> 56);
            for (int i = 1; i < 8; i++) {
                bKey[i] = (byte) (newKey << i * 8 >>> 56);
            }
            javax.crypto.SecretKey secretKey = factory.generateSecret(new DESKeySpec(bKey));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, iv);
            for (int i = 0, l = 1; i < l; i++) {
                switch (i) {
                    case 0:
                        encodedTable[0] = StringDecoder7.F("", (byte) 25, 70);
                        encodedTable[1] = StringDecoder7.B("", (byte) 25, 66);
                        encodedTable[2] = StringDecoder7.C("", (byte) 25, 67);
                        encodedTable[3] = StringDecoder7.C("", (byte) 25, 67);
                        encodedTable[4] = StringDecoder7.D("", (byte) 25, 68);
                        encodedTable[5] = StringDecoder7.E("", (byte) 25, 69);
                        break;
                    case 1:
                        encodedTable[0] = StringDecoder7.D("", (byte) 25, 68);
                        encodedTable[1] = StringDecoder7.D("", (byte) 25, 68);
                        encodedTable[2] = StringDecoder7.E("", (byte) 25, 69);
                        encodedTable[3] = StringDecoder7.B("", (byte) 25, 66);
                        encodedTable[4] = StringDecoder7.D("", (byte) 25, 68);
                        encodedTable[5] = StringDecoder7.F("", (byte) 25, 70);
                        break;
                    case 2:
                        encodedTable[0] = StringDecoder7.B("", (byte) 25, 66);
                        break;
                    case 4:
                        encodedTable[0] = StringDecoder7.C("", (byte) 25, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // A non-Error escaping a static initializer reaches callers as
            // ExceptionInInitializerError, and the class then stays unusable.
            throw rethrow(e);
        }
    }

    /**
     * The cast to the inferred type T lets any Throwable, checked or not, be thrown without a
     * throws clause; the method never returns, and its RuntimeException return type only lets
     * callers write throw rethrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Slot 0 of CallSiteLinkage.cells holds this method's call site, linked on first use. A
     * LinkageError is stored too, so every later call throws it again. invokeExact needs exactly
     * the (int, long) to String shape that decodeType declares.
     */
    private static String callSite0(int param0, long param1) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            // Exceptions from the target, checked ones included, propagate unchanged through pass.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 1 is shared by all callSite methods: it finds, once, a static method with
     * bootstrapType's signature. failure turns a ReflectiveOperationException into a LinkageError,
     * which is cached so later calls fail the same way.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(UuidHelper.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cell = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    /**
     * The (int, long) to String shape shared by a and every callSite method.
     */
    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    /**
     * Same as callSite0 but on slot 2; each callSite method owns a distinct slot, so two methods
     * given the same number would share one linked site.
     */
    private static String callSite1(int param0, long param1) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String callSite2(int param0, long param1) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String callSite3(int param0, long param1) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String callSite4(int param0, long param1) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Uses slot 6, the last of the seven cells; a further callSite method would need a larger
     * array.
     */
    private static String callSite5(int param0, long param1) {
        CallSiteLinkage cell = CallSiteLinkage.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                cell = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(param0, param1);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * An immutable cell holding either a linked value or the LinkageError that linking raised.
     */
    private static final class CallSiteLinkage {

        /**
         * Slot 1 holds the bootstrap handle and each other slot one call site; an index past 6
         * throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty slot, so when threads race the first result wins, and
         * every caller gets back that stored cell, not necessarily its own.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the same stored error on each call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * args[2] must be the requested MethodType; a result that is not a CallSite, or a target
         * of another type, is rejected. Errors pass through unchanged, and any other Throwable is
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) value).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup, then converts
         * its result to the class in args[2] through an identity handle; a mismatch ends as
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A cause that already is a LinkageError is returned as it is. Otherwise, for example,
         * NoSuchMethodException becomes NoSuchMethodError, whose cause is the original's cause, or
         * the exception itself when that cause is null.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) return (LinkageError) failure.getCause();
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) error = new IllegalAccessError(failure.getMessage());
            if (failure instanceof NoSuchMethodException) error = new NoSuchMethodError(failure.getMessage());
            if (failure instanceof NoSuchFieldException) error = new NoSuchFieldError(failure.getMessage());
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as rethrow, so target exceptions in the callSite methods need
         * no throws clause.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
