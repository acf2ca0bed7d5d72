/*
 * Converts a single value to and from a one-entry JSONObject whose key is produced at runtime
 * rather than written as a literal. Four shared instances cover String, int, boolean and long
 * values. The key comes from toJsonKey or fromJsonKey, which link a MutableCallSite through the
 * bootstrap method c to the static method a. Method a Base64-decodes an entry of decodedStrings2,
 * decrypts it with a DESKeySpec-keyed cipher and caches the text in decodedStrings. The static
 * initializer must size both arrays and fill decodedStrings2 before either key method runs.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class JsonField<T>
implements IdentityConverter<T> {
    /**
     * Shared converters; for String both classes are String.class, while the other three report a
     * primitive value type with a wrapper target type.
     */
    public static JsonField<String> stringType;
    public static JsonField<Integer> integerType;
    public static JsonField<Boolean> booleanType;
    public static JsonField<Long> longType;
    /**
     * Returned by getValueType; for integerType this is int.class while targetType is
     * Integer.class.
     */
    private final Class<?> defaultUnique;
    private final Class<T> targetType;
    /**
     * Length of decodedStrings: Integer.reverse moves bit 30 to bit 1, giving 2.
     */
    private static int cacheSize;
    private static long nameKey;
    private static int keyMask;
    /**
     * Integer.reverse(0) is 0, so toJson always asks a for index 0.
     */
    private static int indexSeed = Integer.reverse(0);
    private static long defaultAsync;
    private static int keyPartOne;
    private static int maskB;
    private static long keySeed;
    /**
     * Cache of decrypted keys indexed like decodedStrings2; a null slot means the entry has not
     * been decrypted yet.
     */
    private static String[] decodedStrings;
    /**
     * Base64 ciphertexts that a decrypts on demand, filled by initEncodedStrings.
     */
    private static String[] decodedStrings2;

    static {
        // nameKey and defaultAsync receive the same value, so both key lookups pass a the same
        // long and differ only in index.
        nameKey = Long.reverse(-6854216802188023782L);
        // Shift distances are taken mod 32, so this rotates 8 right by 3 (195 mod 32): 8 >>> 3 is
        // 1 and 8 << 29 overflows to 0, giving 1.
        keyMask = (8 >>> 195 | 8 << ~195 + 1) & ~0;
        keyPartOne = Integer.reverse(-1);
        defaultAsync = Long.reverse(-6854216802188023782L);
        cacheSize = Integer.reverse(1073741824);
        // Same rotation pattern: 2^22 >>> 21 is 2 and 2^22 << 11 overflows to 0, so
        // decodedStrings2 also has length 2.
        maskB = (4194304 >>> 117 | 4194304 << ~117 + 1) & ~0;
        decodedStrings = new String[cacheSize];
        decodedStrings2 = new String[maskB];
        // Must run before the instances below are used, because both key methods read the arrays
        // it fills.
        JsonField.initEncodedStrings();
        stringType = new JsonField<>(String.class, String.class);
        integerType = new JsonField<>(int.class, Integer.class);
        booleanType = new JsonField<>(boolean.class, Boolean.class);
        longType = new JsonField<>(long.class, Long.class);
    }

    @Override
    public JSONObject toJson(@Nonnull Object value) {
        JSONObject object = new JSONObject();
        object.put(JsonField.toJsonKey(indexSeed, nameKey), value);
        return object;
    }

    private static void initEncodedStrings() {
        try {
            keySeed = 6347128973557172032L;
            long key = JsonField.keySeed ^ 0x8e850967f85203b6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (38 + 30), (byte) (5 + 64), 83,
                    (byte) (43 + 4), (byte) (58 + 9), (byte) (21 + 45), (byte) (50 + 17), (byte) (31 + 16),
                    (byte) (23 + 57), (byte) (53 + 22), (byte) (15 + 52), 83, (byte) (14 + 39), (byte) (15 + 65),
                    (byte) (20 + 77), (byte) (25 + 75), (byte) (65 + 35), (byte) (5 + 100), (byte) (71 + 39),
                    (byte) (54 + 49)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (58 + 10), 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int n = 1;
            // With n = 1 the loop runs once with i = 0, so case 0 supplies both entries of
            // decodedStrings2.
            for (int i = 0; i < n; ++i) {
                switch (i) {
                    case 0: {
                        // Entry 0 feeds the key used by toJson and entry 1 the key used by
                        // fromJson.
                        JsonField.decodedStrings2[0] = StringDecoder7.A("\u0178\u017d\u0150\u016b\u0177\u013f\u014d\u016e\u015f\u0160\u0147\u014d", (byte)67, 65);
                        JsonField.decodedStrings2[1] = StringDecoder7.E("\u0572\u0577\u054a\u0565\u0571\u0539\u0547\u0568\u0559\u055a\u0541\u0547", (byte)67, 69);
                        break;
                    }
                    case 1: {
                        JsonField.decodedStrings2[0] = StringDecoder7.E("\u0555\u0534\u056e\u0570\u0546\u054c\u0558\u054e\u0577\u057e\u0541\u0542\u0560\u0579\u0541\u0553\u0569\u055e\u055e\u054b\u0557\u057b\u0552\u0553", (byte)67, 69);
                        JsonField.decodedStrings2[1] = StringDecoder7.F("\u0559\u057a\u0571\u057a\u0548\u0550\u0546\u0548\u057c\u0569\u056f\u057f\u0556\u0544\u0543\u0557\u055e\u0540\u057e\u0580\u0559\u0565\u0552\u0553", (byte)67, 70);
                        break;
                    }
                    case 2: {
                        JsonField.decodedStrings2[0] = StringDecoder7.A("\u0149\u0170\u015f\u0161\u0180\u0173\u016f\u0183\u013d\u0144\u0182\u014d", (byte)67, 65);
                        break;
                    }
                    case 4: {
                        JsonField.decodedStrings2[0] = StringDecoder7.A("\u015b\u016b\u0172\u0177\u013c\u0163\u015d\u014f\u017d\u0146\u015b\u0187\u016b\u0168\u016c\u018a\u0182\u0189\u0148\u0182\u0192\u0181\u0158\u0159", (byte)67, 65);
                    }
                }
            }
        }
        catch (Throwable throwable) {
            // Rethrows the original throwable unchanged, so any failure here aborts static
            // initialization of the class.
            throw JsonField.sneakyThrow(throwable);
        }
    }

    // Looked up by name from the bootstrap method c.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Folds the caller's key with fixed constants before use; the same 0x8e850967f85203b6L
        // constant appears in initEncodedStrings.
        key ^= 0x45L ^ 0x8e850967f85203b6L;
        Cipher cipher = null;
        SecretKeyFactory keyFactory = null;
        // Decryption happens only on the first request for an index; later calls return the cached
        // string.
        if (JsonField.decodedStrings[index] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (35 + 34), (byte) (74 + 9),
                        (byte) (12 + 35), (byte) (54 + 13), (byte) (49 + 17), (byte) (36 + 31), 47, (byte) (18 + 62),
                        (byte) (41 + 34), (byte) (12 + 55), (byte) (82 + 1), (byte) (4 + 49), (byte) (77 + 3),
                        (byte) (86 + 11), (byte) (89 + 11), (byte) (79 + 21), (byte) (35 + 70), (byte) (90 + 20),
                        (byte) (44 + 59)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (40 + 28), 69, (byte) (18 + 65)}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                // Failing to obtain either cipher or key factory surfaces as an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.F("\u056e\u057b\u057a\u053d\u057d\u0579\u0574\u057d\u0588\u0577\u0544\u0582\u0586\u057f\u0582\u0588\u054a\u08c5\u08d4\u08d8\u08d4\u08b3\u08da\u08b6\u08b6\u08e0\u08b8\u08c6", (byte)79, 70));
            }
            // Spreads the long big-endian into eight bytes: byte i is the top byte after shifting
            // left by i*8, so 0x0102030405060708L gives 01, 02 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with eight zero bytes as the IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only indexes 0 and 1 exist, so any other index fails with an array bounds error.
            JsonField.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(JsonField.decodedStrings2[index])), StandardCharsets.UTF_8);
        }
        return JsonField.decodedStrings[index];
    }

    @Override
    public Class<?> getValueType() {
        return this.defaultUnique;
    }

    // Bootstrap method for the key call sites; looked up by name.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(JsonField.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u043a\u045c\u045e\u043e\u0462\u0481\u0479\u048f\u047b\u044a\u0488\u047e\u048c\u0486\u044f\u0474\u0496\u0495\u048d\u0493\u048d\u0462",
                    (byte) 31, 68), JsonField.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0120\u012d\u012c\u00ef\u012f\u012b\u0126\u012f\u013a\u0129\u00f6\u0134\u0138\u0131\u0134\u013a\u00fc\u0477\u0486\u048a\u0486\u0465\u048c\u0468\u0468\u0492\u046a\u0478\u0113",
                    (byte) 31, 65) + name
                    + StringDecoder7.C("\u044c", (byte) 31, 67)
                    + type.toString(), e);
        }
    }

    public JsonField(Class<?> defaultUnique, Class<T> targetType) {
        this.defaultUnique = defaultUnique;
        this.targetType = targetType;
    }

    public Class<T> getTargetType() {
        return this.targetType;
    }

    /**
     * Reads the entry under the index-1 key (keyMask & keyPartOne is 1 & -1 = 1); the cast to T is
     * unchecked, so a mismatched value only fails where the caller uses it.
     */
    @Override
    public T fromJson(@Nonnull JSONObject src) {
        return (T)src.get(JsonField.fromJsonKey(keyMask & keyPartOne, defaultAsync));
    }

    /**
     * The cast to an erased T lets a checked exception escape without being declared; the
     * RuntimeException return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T) e;
    }

    /**
     * Lazily links cell 0 to a call site built by the bootstrap method; a LinkageError is cached,
     * so later calls rethrow it instead of relinking.
     */
    private static String toJsonKey(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(JsonField.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", JsonField.decodeType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // The String cast and the int and long arguments make the invokeExact type
            // (int,long)String, which must match decodeType exactly or the call throws
            // WrongMethodTypeException.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            // Rethrows whatever the target threw, unchanged and unwrapped.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches a handle to c in cell 1; reflective failures are turned into the matching
     * LinkageError by failure and cached as well.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(JsonField.class, "c", JsonField.bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                linked = Linkage.keep(1, null, Linkage.failure(ex));
            }
            catch (LinkageError e) {
                linked = Linkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must equal c's signature exactly, since findStatic matches on type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * The (int,long)String type shared by a and both invokeExact calls.
     */
    private static MethodType decodeType() {
        Class<?>[] params = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Same as toJsonKey but with its own call site, kept in cell 2.
     */
    private static String fromJsonKey(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(JsonField.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", JsonField.decodeType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the error from linking it; cell 0 is toJsonKey's site, cell 1
     * the bootstrap handle and cell 2 fromJsonKey's site.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets the first writer win; returning the stored cell means racing
            // threads all use the same Linkage even if each built its own.
            Linkage.cells.compareAndSet(cell, null, new Linkage(value, error));
            return Linkage.cells.get(cell);
        }

        /**
         * A failed link rethrows the same error on every call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals bsms[2]; Errors pass through, and other throwables are wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle strategy, Object ... bsms) {
            try {
                Object prepared = strategy.invokeWithArguments(bsms);
                if (prepared instanceof CallSite) {
                    if (!((CallSite)prepared).getTarget().type().equals(bsms[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return prepared;
                }
                throw new ClassCastException();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first, then passes the
         * result through an identity handle for the class in bsms[2].
         */
        static Object constant(MethodHandle strategy, Object ... bsms) {
            try {
                if (strategy.type().parameterCount() < 2 || strategy.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object prepared = strategy.invokeWithArguments(bsms);
                return MethodHandles.identity((Class)bsms[2]).invoke(prepared);
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Reuses an underlying LinkageError if there is one, otherwise picks the error subclass
         * matching the reflective exception, defaulting to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
