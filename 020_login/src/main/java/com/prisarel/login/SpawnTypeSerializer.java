/*
 * Reads and writes a SpawnType as one entry of a JSON object, where the entry's key comes from a
 * small table of strings kept encrypted and decrypted on first use. toJson and deserialize call
 * decryptCallSiteA and decryptCallSiteB, which bind a call site, on first use, through the
 * bootstrap method c to a(int, long). a then decrypts the Base64 text with a DES key built from
 * the seed and caches the plain string. The static initializer must size both string tables before
 * initStringTable fills them, and CallSiteCache keeps each linked site or linkage error so that it
 * is linked only once.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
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

public class SpawnTypeSerializer implements JsonAdapter<SpawnType> {

    private static long taskKeyMask;
    private static long desSeed;
    private static int cacheSize;
    private static String[] encryptedStrings;
    private static long keyMaskB;
    private static String[] decodedStrings;
    private static long spawnKeyMask;
    /**
     * Reversing the bits of 0 gives 0 and of -1 gives -1, so flagA & flagB in toJson is 0, which
     * selects string index 0.
     */
    private static int flagA = Integer.reverse(0);
    public static final SpawnTypeSerializer INSTANCE;
    private static int spawnKeyIndex;
    private static int stringCount;
    private static int flagB = Integer.reverse(-1);

    static {
        spawnKeyMask = Long.reverse(12707161335556659L);
        // Reversing Integer.MIN_VALUE moves its single top bit to bit 0, giving 1, so deserialize
        // reads string index 1.
        spawnKeyIndex = Integer.reverse(Integer.MIN_VALUE);
        taskKeyMask = Long.reverse(1886204606321682995L);
        keyMaskB = Long.reverse(1873497444986126336L);
        // 1073741824 is 1 << 30, and reversing it gives 1 << 1 = 2, so both tables hold indices 0
        // and 1, and any other index fails in a with ArrayIndexOutOfBoundsException.
        cacheSize = Integer.reverse(1073741824);
        stringCount = Integer.reverse(1073741824);
        // Both arrays must exist before initStringTable writes into encryptedStrings. Otherwise
        // that call would fail with a NullPointerException.
        decodedStrings = new String[cacheSize];
        encryptedStrings = new String[stringCount];
        SpawnTypeSerializer.initStringTable();
        // Created last, after the string table is filled, so the instance's first toJson or
        // deserialize call can already decrypt its key.
        INSTANCE = new SpawnTypeSerializer();
    }

    @Override
    public JSONObject toJson(@Nonnull SpawnType type) {
        JSONObject object = new JSONObject();
        // The key is decrypted string 0 and the value is the enum constant itself, so deserialize
        // can read back only what was stored under the same decrypted key.
        object.put(SpawnTypeSerializer.decryptCallSiteA(flagA & flagB, spawnKeyMask), type);
        return object;
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initStringTable() {
        try {
            SpawnTypeSerializer.desSeed = -3722715813096672168L;
            // The eight-byte DES key is this 64-bit value, split into bytes below.
            long key = desSeed ^ 0xc1c3f45c345ccc00L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (30 + 38), (byte) (40 + 29),
                    (byte) (69 + 14), (byte) (32 + 15), (byte) (53 + 14), (byte) (19 + 47), (byte) (23 + 44),
                    (byte) (29 + 18), (byte) (59 + 21), (byte) (59 + 16), (byte) (57 + 10), 83, (byte) (32 + 21), 80,
                    (byte) (68 + 29), (byte) (15 + 85), (byte) (75 + 25), (byte) (79 + 26), (byte) (74 + 36),
                    (byte) (13 + 90)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) 68, (byte) 69, (byte) 83}, StandardCharsets.UTF_8));
            byte[] desKey = new byte[8];
            desKey[0] = (byte)(key >>> 56);

            // The bytes are taken most significant first. For i = 1, shifting left by 8 drops the
            // top byte, and >>> 56 leaves what was the second-highest byte.
            for (int i = 1; i < 8; ++i) {
                desKey[i] = (byte)(key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));

            int c = 1;
            // Because c is 1, the loop body runs once with i = 0. That fills both slots of the
            // two-entry table.
            for (int i = 0; i < c; ++i) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.F("\u0531\u0518\u0530\u0538\u0506\u053c\u0529\u0509\u0500\u04f9\u0510\u0509", (byte) 5, 70);
                        encryptedStrings[1] = StringDecoder7.E("\u0531\u0518\u0530\u0538\u0506\u053c\u0529\u0509\u0500\u04f9\u0510\u0509", (byte) 5, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("\u0513\u04f2\u0505\u04fb\u050e\u04fb\u0539\u052f\u0502\u0531\u0513\u0519\u0510\u051a\u051b\u0534\u0524\u0501\u0548\u0546\u0527\u054d\u0514\u0515", (byte) 5, 70);
                        encryptedStrings[1] = StringDecoder7.A("\u00fa\u00fc\u00f9\u00dc\u00e6\u00e2\u00f5\u00d9\u00e7\u0102\u00f6\u00d1", (byte) 5, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.C("\u0411\u040d\u043c\u043f\u0439\u03f4\u0418\u0422\u043d\u0405\u0443\u041c\u041f\u0403\u0426\u0417\u043b\u041a\u0443\u042f\u0452\u0450\u0417\u0418", (byte) 5, 67);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("\u0506\u051b\u050c\u050d\u0529\u0529\u04ff\u04fd\u050f\u051c\u0532\u0509", (byte) 5, 69);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any failure, checked or not, leaves the static initializer unchanged, so class
            // loading fails with it.
            throw SpawnTypeSerializer.rethrow(throwable);
        }
    }

    @Override
    public SpawnType deserialize(@Nonnull JSONObject object) {
        // Reads the enum stored under decrypted string 1. The seed passed to a is the XOR of two
        // of the static masks.
        return object.getEnum(SpawnType.class, SpawnTypeSerializer.decryptCallSiteB(spawnKeyIndex, keyMaskB ^ taskKeyMask));
    }

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int index, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with two constants before use, so each caller passes a seed already
        // matched to its index.
        long key = keySeed ^ 0x58L ^ 0xc1c3f45c345ccc00L;
        // Decrypts only on the first request for an index. Later calls return the cached plain
        // string without touching the cipher.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (6 + 62), 69, (byte) (50 + 33),
                        (byte) (9 + 38), (byte) (64 + 3), (byte) (29 + 37), (byte) (23 + 44), (byte) (14 + 33),
                        (byte) (14 + 66), (byte) (46 + 29), (byte) (55 + 12), (byte) (29 + 54), (byte) (14 + 39),
                        (byte) (22 + 58), (byte) (56 + 41), (byte) (51 + 49), (byte) (19 + 81), 105, (byte) (77 + 33),
                        (byte) (62 + 41)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) 68, (byte) 69, (byte) 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing cipher or key factory becomes an unchecked RuntimeException, and the
                // original cause is dropped.
                throw new RuntimeException(StringDecoder7.A("\u012c\u0139\u0138\u00fb\u013b\u0137\u0132\u013b\u0146\u0135\u0102\u0140\u0144\u013d\u0140\u0146\u0108\u049b\u0499\u04a1\u049d\u0490\u0492\u0473\u04a1\u0495\u0489\u04a3\u0478\u0497", (byte) 37, 65));
            }
            byte[] desKey = new byte[8];
            desKey[0] = (byte)(key >>> 56);

            for (int i = 1; i < 8; ++i) {
                desKey[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(desKey)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it, and reads the bytes as UTF-8. The
            // result replaces the null slot so that the next call hits the cache.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Bootstrap method, looked up by name; binds a call site to a(int, long).
    private static Object c(MethodHandles.Lookup callerClass, String methodName, MethodType methodType) {
        try {
            // findStatic resolves the target, and asType adapts it to the type requested by the
            // caller, which here is (int, long)String. The result is wrapped in a MutableCallSite
            // whose target is that handle.
            return new MutableCallSite(callerClass.findStatic(SpawnTypeSerializer.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0517\u0539\u053b\u051b\u053f\u055e\u0556\u056c\u0558\u0527\u0565\u055b\u0569\u0563\u052c\u0551\u0573\u0572\u056a\u0570\u056a\u053f", (byte) 51, 69), SpawnTypeSerializer.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // The message gets the requested name and type appended, and the lookup failure is
            // kept as the cause.
            throw new RuntimeException(StringDecoder7.A("\u0148\u0155\u0154\u0117\u0157\u0153\u014e\u0157\u0162\u0151\u011e\u015c\u0160\u0159\u015c\u0162\u0124\u04b7\u04b5\u04bd\u04b9\u04ac\u04ae\u048f\u04bd\u04b1\u04a5\u04bf\u0494\u04b3\u013d", (byte) 51, 65) + methodName + StringDecoder7.C("\u0488", (byte) 51, 67) + methodType.toString(), e);
        }
    }

    @Override
    public Class<?> getTargetClass() {
        return SpawnType.class;
    }

    /**
     * Because the cast to T is erased, any Throwable, including a checked one, leaves without
     * being declared. The RuntimeException return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptCallSiteA(int index, long keySeed) {
        // Cell 0 holds this method's call site, or the linkage error from linking it.
        SpawnTypeSerializer.CallSiteCache callSiteCache = (SpawnTypeSerializer.CallSiteCache) CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                // Links the call site by passing the lookup, a name, and decryptType to the
                // bootstrap method, as an invokedynamic instruction would.
                callSiteCache = SpawnTypeSerializer.CallSiteCache.keep(0, CallSiteCache.site(SpawnTypeSerializer.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", SpawnTypeSerializer.decryptType()), null);
            } catch (LinkageError e) {
                // The error is stored, so each later call rethrows the same error instead of
                // trying to link again.
                callSiteCache = SpawnTypeSerializer.CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call type to match (int, long)String exactly. The int and long
            // arguments and the String cast provide that match.
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable e) {
            // Exceptions thrown by a, including its checked cipher exceptions, pass out unchanged
            // and unchecked.
            throw CallSiteCache.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        SpawnTypeSerializer.CallSiteCache callSiteCache = (SpawnTypeSerializer.CallSiteCache) CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                // Cell 1 caches a handle to c. bootstrapType must keep matching c's parameters
                // (Lookup, String, MethodType) and its Object result.
                callSiteCache = SpawnTypeSerializer.CallSiteCache.keep(1, MethodHandles.lookup().findStatic(SpawnTypeSerializer.class, "c", SpawnTypeSerializer.bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // A reflective lookup failure is turned into the matching LinkageError so that it
                // can be stored and rethrown like a linkage failure.
                callSiteCache = SpawnTypeSerializer.CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                callSiteCache = SpawnTypeSerializer.CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] clazzs = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, clazzs);
    }

    private static MethodType decryptType() {
        Class<?>[] clazzs = {Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, clazzs);
    }

    /**
     * Works the same way as decryptCallSiteA, but keeps its call site in cell 2.
     */
    private static String decryptCallSiteB(int index, long keySeed) {
        SpawnTypeSerializer.CallSiteCache callSiteCache = (SpawnTypeSerializer.CallSiteCache) CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = SpawnTypeSerializer.CallSiteCache.keep(2, CallSiteCache.site(SpawnTypeSerializer.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", SpawnTypeSerializer.decryptType()), null);
            } catch (LinkageError e) {
                callSiteCache = SpawnTypeSerializer.CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    // Lazily linked call sites and handles, one cell per use; a linkage failure is kept and rethrown.
    private static final class CallSiteCache {
        /**
         * Has one slot for each lazy link: 0 for decryptCallSiteA's call site, 1 for the handle to
         * c, and 2 for decryptCallSiteB's call site.
         */
        static final AtomicReferenceArray<SpawnTypeSerializer.CallSiteCache> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static SpawnTypeSerializer.CallSiteCache keep(int index, Object value, LinkageError error) {
            // Only the first store into an empty cell succeeds. Racing threads then read back and
            // share that one entry, whether it holds a value or an error.
            CallSiteCache.cells.compareAndSet(index, null, new SpawnTypeSerializer.CallSiteCache(value, error));
            return (SpawnTypeSerializer.CallSiteCache) CallSiteCache.cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                // Rethrowing the stored LinkageError means the failure repeats each time the cell
                // is read.
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle methodHandle, Object... objects) {
            try {
                Object object = methodHandle.invokeWithArguments(objects);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) object).getTarget().type().equals(objects[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return object;
                }
            } catch (Error e) {
                // Errors such as the ClassCastException-free LinkageErrors pass through unchanged,
                // and any other Throwable is wrapped in BootstrapMethodError.
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle methodHandle, Object... objects) {
            try {
                // Refuses a handle that does not take a Lookup first and at least two parameters
                // in all.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    // The identity handle for the class in objects[2] casts the bootstrap result
                    // to that class, or fails.
                    return MethodHandles.identity((Class<?>) objects[2]).invoke(methodHandle.invokeWithArguments(objects));
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as it is. Otherwise the exception type picks
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, falling back to
            // IncompatibleClassChangeError, and the cause is kept.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            } else {
                Object object = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) {
                    object = new IllegalAccessError(e.getMessage());
                }
                if (e instanceof NoSuchMethodException) {
                    object = new NoSuchMethodError(e.getMessage());
                }
                if (e instanceof NoSuchFieldException) {
                    object = new NoSuchFieldError(e.getMessage());
                }
                ((LinkageError) object).initCause(e.getCause() == null ? e : e.getCause());
                return (LinkageError) object;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
