/*
 * Wraps a nullable UUID and renders it in toString between two strings produced at run time from
 * an encrypted table. The static block sizes two-entry arrays and calls initTables to fill
 * encodedTable. decryptSiteA and decryptSiteB link a call site on first use and invoke its target
 * with a table index and a key. Method a decrypts a Base64 table entry with DES in decryption mode
 * and caches the text in decodedCache. CallSiteLinker keeps the linked handle and call sites in a
 * shared three-cell array, storing the first result or linkage error for each cell.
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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Holds an optional UUID and renders it between two encrypted text parts.
 */
public class UuidStrings {

    /**
     * Holds Base64 ciphertext filled by initTables and read by a.
     */
    private static String[] encodedTable;
    private static int keyMask;
    /**
     * Integer.reverse(0) is 0; masked with keyMask it is still 0, so toString asks for entry 0.
     */
    private static int flagBits = Integer.reverse(0);
    private static long keyBase;
    private static int seedA;

    private static int decodedSize;
    private static int encodedSize;
    /**
     * Parallel to encodedTable; a null slot means that entry has not been decrypted yet.
     */
    private static String[] decodedCache;
    static {
        // -1 >>> 1 is 0x7FFFFFFF and -1 << 31 is 0x80000000, so their OR is -1 and masking with
        // keyMask keeps every bit.
        keyMask = (-1 >>> 129 | -1 << -129) & ~0;
        // keyA and keyB are declared further down. Assigning them here by simple name is legal
        // because the block only writes them. Both get the same value.
        keyA = Long.reverse(825959941042532901L);
        // Integer.reverse(Integer.MIN_VALUE) is 1, the entry index that toString passes to
        // decryptSiteB.
        seedA = Integer.reverse(Integer.MIN_VALUE);
        keyB = Long.reverse(825959941042532901L);
        // Integer.reverse(1 << 30) is 2, so both arrays have slots 0 and 1 only; any other index
        // throws ArrayIndexOutOfBoundsException.
        decodedSize = Integer.reverse(1073741824);
        encodedSize = Integer.reverse(1073741824);
        decodedCache = new String[decodedSize];
        encodedTable = new String[encodedSize];
        // Must come after the arrays are allocated, since initTables writes into encodedTable.
        initTables();
    }

    /**
     * The UUID.
     */
    @Nullable
    private final UUID uuid;

    public UuidStrings(@Nullable UUID uuid) {
        this.uuid = uuid;
    }

    /**
     * Gets the UUID.
     *
     * @return the UUID
     */
    @Nullable
    public UUID getUuid() {
        return this.uuid;
    }

    @Override
    public String toString() {
        // String concatenation prints "null" for an absent UUID. Entry 0 with keyA comes before it
        // and entry 1 with keyB after it; each is decrypted only on its first use.
        return decryptSiteA(flagBits & keyMask, keyA) + getUuid() + decryptSiteB(seedA, keyB);
    }

    private static long keyA;
    private static long keyB;

    /**
     * Initializes the static decoder tables.
     */
    private static void initTables() {
        try {
            keyBase = -6606972874405810497L;
            long key = keyBase ^ 0xF75CD3ABB55365E3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] bs = new byte[8];
            // Splits the long into eight bytes, most significant first: (key << 8i) >>> 56
            // isolates byte i from the top. For example, key 0x0102030405060708 gives bytes 01
            // through 08.
            bs[0] = (byte) (key >>> 56);
            for (int i2 = 1; i2 < 8; ++i2) {
                bs[i2] = (byte) (key << i2 * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the all-zero IV has eight bytes, matching the DES
            // block size.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            // only the first table slot is filled
            int count = 1;
            // With count at 1, the loop runs only for i = 0. Case 0 fills both slots 0 and 1, and
            // the later cases are not reached.
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0:
                        encodedTable[0] = StringDecoder7.A("", (byte) 89, 65);
                        encodedTable[1] = StringDecoder7.D("", (byte) 89, 68);
                        break;
                    case 1:
                        encodedTable[0] = StringDecoder7.F("", (byte) 89, 70);
                        encodedTable[1] = StringDecoder7.A("", (byte) 89, 65);
                        break;
                    case 2:
                        encodedTable[0] = StringDecoder7.C("", (byte) 89, 67);
                        break;
                    case 4:
                        encodedTable[0] = StringDecoder7.C("", (byte) 89, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable th) {
            // rethrow lets checked throwables escape unwrapped. In a static initializer, anything
            // other than an Error then surfaces as ExceptionInInitializerError and the class fails
            // to initialize.
            throw rethrow(th);
        }
    }

    /**
     * Decrypts and caches a table entry; looked up by name from the bootstrap method.
     */
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-entry key is the caller's key XORed with two constants and then split into DES
        // key bytes, as in initTables.
        long key2 = key ^ 0x6FL ^ 0XF75CD3ABB55365E3L;
        // Two threads can both see null and both decrypt; the same input gives the same text, so
        // the later write stores equal text.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 0, 65));
            }
            byte[] bs = new byte[8];
            bs[0] = (byte) (key2 >>> 56);
            for (int i2 = 1; i2 < 8; ++i2) {
                bs[i2] = (byte) (key2 << i2 * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, then decrypted, then read as UTF-8. Bad padding or
            // block-size errors propagate as the declared checked exceptions.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTable[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    /**
     * Sneaky throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The cast to T is erased, so the original throwable is thrown without wrapping. Callers
        // write "throw rethrow(...)" so the compiler sees a throw.
        throw (T) t;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class by a name built from bytes and a descriptor
            // from StringDecoder7. It adapts the handle with asType to the requested type and
            // wraps it in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(UuidStrings.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 50, 69), UuidStrings.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException whose message includes the requested
            // name and type.
            throw new RuntimeException(StringDecoder7.E("", (byte) 50, 69) + name + StringDecoder7.C("", (byte) 50, 67) + type.toString(), e);
        }
    }

    private static String decryptSiteA(int index, long key) {
        // Cell 0 holds this site. It is linked on first use, and a linkage error is cached so that
        // later calls rethrow it instead of relinking.
        CallSiteLinker cached = CallSiteLinker.cells.get(0);
        if (cached == null) {
            try {
                // site checks that the bootstrap result is a CallSite whose target type equals
                // decryptType, the third argument.
                cached = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                cached = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact static types int, long and a String result. Changing the
            // argument types or dropping the cast throws WrongMethodTypeException.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Lazily linked call-site cells.
     */
    private static final class CallSiteLinker {

        /**
         * Cached linkage cells.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);

        /**
         * Linked value.
         */
        final Object value;

        /**
         * Linkage error.
         */
        final LinkageError error;

        /**
         * Creates a linker cell.
         *
         * @param value linked value
         * @param error linkage error
         */
        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a linked value or an error.
         *
         * @param index cell index
         * @param value resolved value
         * @param error linkage error
         * @return stored cell
         */
        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            // compareAndSet writes only into an empty cell. Reading the cell back gives racing
            // callers the winning cell rather than their own new one.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        /**
         * Reads the linked value.
         *
         * @return linked value
         */
        Object get() {
            // A stored error is thrown on every read, so a failed link is never retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Links a call-site cell.
         *
         * @param handle bootstrap handle
         * @param args  bootstrap args
         * @return call site object
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType. A site whose target has a different type is
                // rejected before it is cached.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Links a constant cell.
         *
         * @param handle bootstrap handle
         * @param args  bootstrap args
         * @return constant value
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2
                        || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Converts reflection failures into linkage errors.
         *
         * @param error reflection failure
         * @return linkage error
         */
        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause is reused as is. Otherwise the later instanceof checks override
            // the default IncompatibleClassChangeError: NoSuchMethodException, for example,
            // becomes NoSuchMethodError, with the exception itself as cause when it has none.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(error.getMessage());
            }
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }

        /**
         * Rethrows errors used by synthetic bridges.
         *
         * @param error thrown error
         * @return never returns
         * @throws T suppressed throwable type
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            // Rethrows the throwable unchanged; the erased cast lets checked exceptions through
            // without a throws clause.
            throw (T) error;
        }
    }

    private static String decryptSiteB(int index, long key) {
        // Cell 2 holds this site, linked and cached in the same way as cell 0.
        CallSiteLinker cached = CallSiteLinker.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                cached = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle shared by both sites, so its lookup runs at most once
        // successfully.
        CallSiteLinker cached = CallSiteLinker.cells.get(1);
        if (cached == null) {
            try {
                // findStatic needs a static method with the (Lookup, String, MethodType) Object
                // signature. A reflective failure is turned into a LinkageError by failure.
                cached = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(UuidStrings.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                cached = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            }
            catch (LinkageError error) {
                cached = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        // Gives the (Lookup, String, MethodType) Object shape, the same as the bootstrap method's
        // parameters.
        Class<?>[] ptypes = new Class<?>[3];
        ptypes[0] = MethodHandles.Lookup.class;
        ptypes[1] = String.class;
        ptypes[2] = MethodType.class;
        return MethodType.methodType(Object.class, ptypes);
    }

    private static MethodType decryptType() {
        // Gives (int, long) String, the signature of a and of the invokeExact calls.
        Class<?>[] ptypes = new Class<?>[2];
        ptypes[0] = int.class;
        ptypes[1] = long.class;
        return MethodType.methodType(String.class, ptypes);
    }
}
