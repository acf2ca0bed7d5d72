/*
 * Converts one value to and from a JSONObject that holds it under a single string key, with the
 * key for writing and the key for reading each produced at runtime by decrypting a Base64 entry of
 * a static table and caching the text. putKey and getKey each link a MutableCallSite on first use,
 * through a bootstrap handle, and call its target with an index and a seed. Linkage results and
 * failures are kept in a shared atomic array, so each link is made once. The static initializer
 * must fill the encrypted table before any key is asked for, and it builds four shared adapters
 * for String, int, boolean and long.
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

public class JsonTypeAdapter<T> implements JsonConverter<T> {

    private static long keySeed;
    private static long putKeySeed = Long.reverse(-9102248886990866384L);
    /**
     * Integer.reverse(0) is 0, so toJson reads table slot 0.
     */
    private static int putKeyIndex = Integer.reverse(0);
    private static long keySeedGet;
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, giving 1, so fromJson reads table
     * slot 1 with the same seed value that put uses.
     */
    private static int getKeyIndex = Integer.reverse(Integer.MIN_VALUE);

    private final Class<?> rawType;
    private final Class<T> valueType;
    private static int cacheSize;
    private static String[] decryptedCache;

    private static int tableSize;
    private static String[] encryptedStrings;

    public static JsonTypeAdapter<String> stringAdapter;
    public static JsonTypeAdapter<Integer> integerAdapter;
    public static JsonTypeAdapter<Boolean> booleanAdapter;
    public static JsonTypeAdapter<Long> longAdapter;

    static {
        keySeedGet = Long.reverse(-9102248886990866384L);
        // Integer.reverse(1073741824) moves bit 30 to bit 1, giving 2, so both arrays have exactly
        // the slots 0 and 1 that the two key indexes use.
        cacheSize = Integer.reverse(1073741824);
        tableSize = Integer.reverse(1073741824);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[tableSize];
        // Must run before any adapter is used, because a(...) decodes encryptedStrings and would
        // fail on a null slot.
        initStrings();
        stringAdapter = new JsonTypeAdapter<>(String.class, String.class);
        // rawType is the primitive class while valueType is the boxed class, so getRawType reports
        // int, boolean or long for these built-ins.
        integerAdapter = new JsonTypeAdapter<>(int.class, Integer.class);
        booleanAdapter = new JsonTypeAdapter<>(boolean.class, Boolean.class);
        longAdapter = new JsonTypeAdapter<>(long.class, Long.class);
    }

    public Class<T> getValueType() {
        return valueType;
    }

    public JsonTypeAdapter(Class<?> rawType, Class<T> valueType) {
        this.rawType = rawType;
        this.valueType = valueType;
    }

    // Bootstrap for the key call sites: binds them to the static decrypt method below.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {

        try {
            // asType adapts the found static method to the call site's type (int, long)String, and
            // any lookup failure is wrapped in a RuntimeException whose message adds the name and
            // type.
            return new MutableCallSite(lookup.findStatic(JsonTypeAdapter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 61, 69), JsonTypeAdapter.class.getClassLoader())).asType(type));

        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 61, 69) + name
                    + StringDecoder7.B("", (byte) 61, 66)
                    + type.toString(), ex);
        }

    }

    @Override
    public JSONObject toJson(@Nonnull Object object) {
        JSONObject result = new JSONObject();
        // The whole object is stored under the slot-0 key, so a matching read must use a
        // JSONObject written by this method.
        result.put(putKey(putKeyIndex, putKeySeed), object);
        return result;
    }

    @Override
    public T fromJson(@Nonnull JSONObject json) {
        //noinspection unchecked
        return (T) json.get(getKey(getKeyIndex, keySeedGet));
    }

    @Override
    public Class<?> getRawType() {
        return rawType;
    }

    // Decrypts the table entry at the given index once and caches it; found by name from the bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long _kx = seed;
        // Both key indexes share one seed, so slots 0 and 1 are decrypted with the same 64-bit
        // key.
        long _key = _kx ^ 0x68L ^ 0x630d7b3816cbd49fL;
        // Decryption runs only on the first call for an index, and later calls return the cached
        // string.
        if (decryptedCache[index] == null) {
            Cipher ci = null;
            SecretKeyFactory skf = null;
            try {
                ci = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch(Exception ex) {
                // Any failure to get the cipher or key factory is turned into an unchecked
                // exception with no cause attached.
                throw new RuntimeException(StringDecoder7.E("", (byte) 41, 69));
            }
            byte[] bKey = new byte[8];
            // Packs the 64-bit key big-endian into eight bytes: 0x0102030405060708 gives bKey
            // {1,2,3,4,5,6,7,8}.
            bKey[0] = (byte) (_key >>> 56);
            for (int i = 1; i < 8; ++i) {
                long l = (_key << (i*8));
                bKey[i] = (byte) (l >>> 56);
            }
            // The IV is eight zero bytes, matching the eight-byte block size that DESKeySpec keys
            // use.
            ci.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(bKey)), new IvParameterSpec(new byte[8]));
            // Base64 text is decoded to bytes, decrypted, and read back as UTF-8 before caching.
            decryptedCache[index] = new String(ci.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Fills the encrypted key table; the cipher set up here is not used further.
    private static void initStrings() {
        try {
            keySeed = 873537314671457769L;
            long _kx = keySeed ^ 0x630d7b3816cbd49fL;
            Cipher ci = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] bKey = new byte[8];
            bKey[0] = (byte) (_kx >>> 56);
            for (int i = 1; i < 8; ++i) {
                long l = (_kx << (i*8));
                bKey[i] = (byte) (l >>> 56);
            }
            ci.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(bKey)), new IvParameterSpec(new byte[8]));
            int length = 1;
            // length is 1, so only case 0 runs, and it fills both table slots.
            for (int i = 0; i < length; i++) {
                switch(i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 83, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 83, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 83, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 83, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Rethrows the original throwable unchanged, checked ones included, without wrapping
            // it.
            throw rethrow(undeclared);
        }
    }

    /**
     * The generic cast lets a checked throwable escape without a throws clause, and the
     * RuntimeException return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(java.lang.Throwable t) throws T {
        throw (T)t;
    }
    /**
     * Holds either a linked value or the LinkageError from linking it, in three shared cells: 0
     * for the put call site, 1 for the bootstrap handle and 2 for the get call site.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(3);
        final Object value;
        final LinkageError error;
        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static Linkage keep(int i, Object value, LinkageError error) {
            // compareAndSet keeps only the first stored result, so callers racing to link all get
            // the same winning cell.
            cells.compareAndSet(i, null, new Linkage(value, error));
            return cells.get(i);
        }
        Object get() {
            // A recorded failure is rethrown on every later use rather than linking again.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle m, Object... args) {
            try {
                // args are the lookup, name and method type, and the result must be a CallSite
                // whose target type equals that method type.
                Object r = m.invokeWithArguments(args);
                if (!(r instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)r).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return r;
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static Object constant(MethodHandle m, Object... args) {
            try {
                // The handle must take at least a Lookup and one more parameter, or linking fails
                // before it is invoked.
                if (m.type().parameterCount() < 2)
                    throw new BootstrapMethodError();
                if (m.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Object r = m.invokeWithArguments(args);
                // The identity handle for the class in args[2] casts the result to that type and
                // fails if it does not match.
                return MethodHandles.identity((Class<?>)args[2]).invoke(r);
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            // A LinkageError cause is returned unchanged, and otherwise the reflective exception
            // becomes the matching error subtype, with IncompatibleClassChangeError as the
            // default.
            if (ex.getCause() instanceof LinkageError)
                return (LinkageError) ex.getCause();
            LinkageError res = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException)
                res = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException)
                res = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException)
                res = new NoSuchFieldError(ex.getMessage());
            res.initCause(ex.getCause() == null ? ex : ex.getCause());
            return res;
        }
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T)t; }
    }

    private static String putKey(int i, long key) {
        // Cell 0 caches the put call site, and a failed link is stored so it is thrown again on
        // each call.
        Linkage q = Linkage.cells.get(0);
        if (q == null) try {
            q = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyMethodType()), null);
        } catch (LinkageError err) { q = Linkage.keep(0, null, err); }
        try {
            // invokeExact needs the exact (int, long)String type, so changing the argument types
            // or dropping the String cast raises WrongMethodTypeException.
            return (String) ((CallSite)q.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) { throw Linkage.pass(t); }
    }
    private static MethodHandle bootstrapHandle() {
        Linkage q = Linkage.cells.get(1);
        if (q == null) try {
            // Looks up a static method of this class with the bootstrap signature, and any
            // reflective failure is stored as the matching LinkageError.
            q = Linkage.keep(1, MethodHandles.lookup().findStatic(JsonTypeAdapter.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException e) { q = Linkage.keep(1, null, Linkage.failure(e)); }
        catch (LinkageError e) { q = Linkage.keep(1, null, e); }
        return (MethodHandle)q.get();
    }
    private static MethodType bootstrapType() { return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class}); }
    private static MethodType keyMethodType() { return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class }); }
    private static String getKey(int i, long key) {
        // Uses its own cell 2, so the get call site is linked apart from the put call site even
        // though both share one bootstrap handle.
        Linkage q = Linkage.cells.get(2);
        if (q == null) try {
            q = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", keyMethodType()), null);
        } catch (LinkageError err) { q = Linkage.keep(2, null, err); }
        try {
            return (String) ((CallSite)q.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) { throw Linkage.pass(t); }
    }
}
