/*
 * Converts a single value to and from a one-entry JSONObject, with one shared handler per basic
 * type built at class load. Both directions get their JSON key by index from a small table of
 * strings. That table is filled during static initialisation, decrypted on first use with a DES
 * key derived from a seed, and cached. Each key lookup goes through a method-handle call site that
 * is linked once and stored in an atomic array, together with any linkage error.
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

import lombok.Getter;

public class JsonTypeHandler<T> implements JsonAdapter<T> {

    private static long key = Long.reverse(6775858907314239800L);
    private static long keyB = Long.reverse(-6196953087261802496L);
    /**
     * Reversing zero gives zero, so serialize always uses table index 0.
     */
    private static int keyIndex = Integer.reverse(0);
    /**
     * Java masks int shift counts to five bits, so both shifts are by zero and siteFlag is 1 | 1 =
     * 1; deserialize therefore uses index 1.
     */
    private static int siteFlag = 1 >>> 32 | 1 << -32;
    private static long siteSeed = Long.reverse(-862246060706121416L);
    /**
     * 1073741824 is bit 30 alone; reversing moves it to bit 1, so this is 2, and both string
     * tables hold two entries.
     */
    private static int decryptedCacheSize = Integer.reverse(1073741824);
    private static int encodedStringsSize = Integer.reverse(1073741824);
    /**
     * These arrays must be allocated before the static block calls initStrings; that holds because
     * static initialisers run in textual order.
     */
    private static String[] decryptedStrings = new String[decryptedCacheSize];
    private static String[] encodedStrings = new String[encodedStringsSize];
    public static JsonTypeHandler<String> stringType;
    public static JsonTypeHandler<Integer> intType;
    public static JsonTypeHandler<Boolean> booleanType;
    public static JsonTypeHandler<Long> longType;
    private static long cipherKey;

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Decrypts a table entry only when its cache slot is still null, so each index normally
        // costs one decryption.
        long l = seed;
        // derive the key with 0x55L and 0xd9debc508f8ee477L
        l = l ^ 0x55L ^ 0xd9debc508f8ee477L;
        String encryptedString = encodedStrings[index];
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 29, 68));
            }
            byte[] keySpecKey = new byte[8];
            // Splits the 64-bit key into eight bytes, most significant first: shifting left by i*8
            // and then right by 56 isolates byte i counted from the top.
            keySpecKey[0] = (byte) ((int) (l >>> 56));
            for (int i = 1; i < 8; i++) {
                keySpecKey[i] = (byte) ((int) ((l << (i * 8)) >>> 56));
            }
            DESKeySpec keySpec = new DESKeySpec(keySpecKey);
            // Uses an all-zero 8-byte IV, so decryption depends only on the key and the Base64
            // input.
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(keySpec), new IvParameterSpec(new byte[8]));

            // Base64 decoding
            byte[] encrypted = Base64.getDecoder().decode(encryptedString);
            byte[] decryptedBytes = cipher.doFinal(encrypted);
            decryptedStrings[index] = new String(decryptedBytes, StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public JSONObject serialize(@Nonnull Object value) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(serializeKey(keyIndex, key ^ keyB), value);
        return jsonObject;
    }

    @Override
    public T deserialize(@Nonnull JSONObject object) {
        return (T) object.get(deserializeKey(siteFlag, siteSeed));
    }

    /**
     * Each caught Throwable, checked ones included, is rethrown unchanged through rethrow, so the
     * static initialiser fails with the original exception.
     */
    private static void initStrings() {
        try {
            cipherKey = 2061950771841536122L;
            // derive the key with 0xd9debc508f8ee477L
            long l = cipherKey;
            l = l ^ 0xd9debc508f8ee477L;

            // Create cipher
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // generate cipherKey
            byte[] cipherKey = new byte[8];
            cipherKey[0] = (byte) ((int) (l >>> 56));
            for (int i = 1; i < 8; i++) {
                cipherKey[i] = (byte) ((int) ((l << (i * 8)) >>> 56));
            }
            // DESKeySpec via cipherKey
            DESKeySpec keySpec = new DESKeySpec(cipherKey);
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(keySpec), new IvParameterSpec(new byte[8]));

            // Fill strings array
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 42, 67);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 42, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 42, 70);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 42, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 42, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 42, 66);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Getter
    private final Class<?> valueClass;
    @Getter
    private final Class<T> targetClass;

    static {
        // The table must be filled before any handler can resolve a key, so this call comes ahead
        // of the four constructions.
        initStrings();
        // For the numeric and boolean handlers, valueClass is the primitive class and targetClass
        // is its wrapper.
        stringType = new JsonTypeHandler<>(String.class, String.class);
        intType = new JsonTypeHandler<>(int.class, Integer.class);
        booleanType = new JsonTypeHandler<>(boolean.class, Boolean.class);
        longType = new JsonTypeHandler<>(long.class, Long.class);
    }

    public JsonTypeHandler(Class<?> valueClass, Class<T> targetClass) {
        this.valueClass = valueClass;
        this.targetClass = targetClass;
    }

    private static Object bootstrap(
            MethodHandles.Lookup l,
            String name,
            MethodType type
    ) {
        try {
            // Finds the static method named "a", adapts it with asType to the type the call site
            // asked for, and wraps it in a MutableCallSite; the lookup's name and type go into the
            // failure message.
            return new MutableCallSite(l.findStatic(JsonTypeHandler.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 101, 67), JsonTypeHandler.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 101, 68) + name + StringDecoder7.A("", (byte) 101, 65) + type.toString(), e);
        }
    }

    /**
     * Generic sneaky throw: T is inferred as an unchecked type, so checked exceptions escape
     * without a throws clause. The return type only lets callers write "throw rethrow(...)"; the
     * method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(
            Throwable cause
    ) throws T {
        throw (T) cause;
    }

    private static String serializeKey(
            int num,
            long cipherKey
    ) {
        Object cachedInstance;
        CallSiteCache cache;
        // Cell 0 belongs to this method alone. A LinkageError from linking is stored as well, so
        // every later call rethrows the same error instead of retrying.
        cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cachedInstance = CallSiteCache.link(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()
                );
                cache = CallSiteCache.store(0, cachedInstance, null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type; stringSiteType supplies it, and
            // link has already checked the target against it.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(num, cipherKey);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle that serializeKey and deserializeKey share, so the
        // reflective lookup runs at most once per successful store.
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache != null) {
            return (MethodHandle) cache.get();
        }
        try {
            Object h = MethodHandles
                    .lookup()
                    .findStatic(
                            JsonTypeHandler.class,
                            "",
                            bootstrapType()
                    );
            cache = CallSiteCache.store(1, h, null);
        } catch (ReflectiveOperationException e) {
            // Reflective exceptions are converted to LinkageErrors so that the cache stores only
            // one kind of error.
            cache = CallSiteCache.store(1, null, CallSiteCache.failure(e));
        } catch (LinkageError e) {
            cache = CallSiteCache.store(1, null, e);
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String deserializeKey(
            int num,
            long cipherKey
    ) {
        Object cachedInstance;
        CallSiteCache cache;
        // Same scheme as serializeKey, but with its own cell 2, so the two call sites link
        // independently.
        cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cachedInstance = CallSiteCache.link(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()
                );
                cache = CallSiteCache.store(2, cachedInstance, null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(num, cipherKey);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    /**
     * Holds one linked value or one linkage error per slot. The array has three cells: two call
     * sites and the bootstrap handle.
     */
    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells =
                new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;
        CallSiteCache (Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache store(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first entry written; a thread that loses the race gets back
            // the winner's entry from the second read, so all callers share one result.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown on every access, so a failed link keeps failing the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object link(MethodHandle b, Object... args) {
            try {
                // The bootstrap result must be a CallSite whose target type equals args[2], the
                // requested MethodType; otherwise a ClassCastException or WrongMethodTypeException
                // is raised and wrapped.
                Object r = b.invokeWithArguments(args);
                if (!(r instanceof CallSite)) {
                    throw new ClassCastException();
                }

                CallSite cs = (CallSite) r;
                if (!cs.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constantValue(MethodHandle b, Object... args) {
            try {
                MethodType t = b.type();
                if (t.parameterCount() < 2 || t.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                MethodHandle m = MethodHandles.identity((Class<?>) args[2]);

                Object value = b.invokeWithArguments(args);

                return m.invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError that is already the cause is returned as it is. Otherwise the later
            // checks override the default, so a NoSuchMethodException becomes a NoSuchMethodError.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError t = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                t = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                t = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                t = new NoSuchFieldError(e.getMessage());
            }
            // The original cause is kept when there is one; otherwise the reflective exception
            // itself is attached.
            t.initCause(e.getCause() != null ? e.getCause() : e);
            return t;
        }


        /**
         * Same sneaky-throw pattern as rethrow, used to re-raise failures from call-site
         * invocation unchanged.
         */
        static <T extends Throwable> RuntimeException pass(
                Throwable cause
        ) throws T {
            throw (T) cause;
        }
    }
}
