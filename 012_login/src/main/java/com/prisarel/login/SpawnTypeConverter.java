/*
 * Converts a SpawnType to and from a JSONObject that holds it under one key, whose text is
 * decrypted at run time rather than written out. The static initializer sets key parts and array
 * sizes, fills the encrypted table, and only then creates INSTANCE. Each JSON method gets its key
 * from decryptSite0 or decryptSite1. These link a MutableCallSite once through bootstrap, keep it
 * in a CallSiteCache slot, and invoke its target, the static method a, which decrypts an entry by
 * index and keeps the result. A linking failure is cached as well, so every later call rethrows
 * that same error.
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

public class SpawnTypeConverter implements JsonCodec<SpawnType> {

    /**
     * Assigned last in the static block, after initStrings, so the string tables are already
     * filled when the instance exists.
     */
    public static final SpawnTypeConverter INSTANCE;
    private static int encryptedCount;
    private static long keyHigh;
    private static int cacheSize;
    private static long seed;
    private static long keyLow;
    /**
     * Plaintext cache, indexed like encryptedStrings; a null entry means that index has not been
     * decrypted yet. It is sized by cacheSize and encryptedStrings by encryptedCount, and a reads
     * both at one index, so an index must be in range for both.
     */
    private static String[] decryptedStrings;
    private static int mask;
    /**
     * Integer.reverse(0) is 0, so toJson always asks for index 0.
     */
    private static int zeroKey = Integer.reverse(0);
    /**
     * XORed with keyHigh in toJson to form the long key argument for index 0.
     */
    private static long keyMix = Long.reverse(-1114304535940567703L);
    private static String[] encryptedStrings;
    private static int maskBits;

    static {
        keyHigh = Long.reverse(-1441151880758558720L);
        // Java uses only the low five bits of an int shift count, and ~218 + 1 equals -218, so x
        // >>> n | x << -n rotates x right by n mod 32; & ~0 leaves the result unchanged.
        maskBits = (67108864 >>> 218 | 67108864 << ~218 + 1) & ~0;
        mask = (-1 >>> 197 | -1 << ~197 + 1) & ~0;
        keyLow = Long.reverse(2056229601728261481L);
        cacheSize = (4194304 >>> 213 | 4194304 << -213) & ~0;
        encryptedCount = 8388608 >>> 150 | 8388608 << ~150 + 1;
        // Both arrays must exist before initStrings, which writes into encryptedStrings.
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        INSTANCE = new SpawnTypeConverter();
    }

    // Links a call site to the string decryptor "a".
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            // The target is a's handle adapted by asType to the requested type; CallSiteCache.site
            // later checks that the target's type equals that requested type exactly.
            return new MutableCallSite(
                    caller.findStatic(
                                    SpawnTypeConverter.class,
                                    new String(
                                            new byte[] {97},
                                            StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(
                                            StringDecoder7.A("", (byte) 7, 65),
                                            SpawnTypeConverter.class
                                                    .getClassLoader()))
                            .asType(invokedType));
        } catch (Exception var4) {
            // Any lookup failure becomes a RuntimeException that carries the requested name and
            // type and keeps the original exception as its cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 7, 69) + invokedName
                    + StringDecoder7.B("", (byte) 7, 66) + invokedType.toString(), var4);
        }
    }

    @Override
    public JSONObject toJson(@Nonnull SpawnType value) {
        JSONObject jobj = new JSONObject();
        // The value is stored under the string decrypted for index 0.
        jobj.put(decryptSite0(zeroKey, keyMix ^ keyHigh), value);
        return jobj;
    }

    @Override
    public SpawnType fromJson(@Nonnull JSONObject jobj) {
        // Reads back under the string for index maskBits & mask, with keyLow as the key argument.
        return jobj.getEnum(
                SpawnType.class, decryptSite1(maskBits & mask, keyLow));
    }

    @Override
    public Class<?> getValueClass() {
        return SpawnType.class;
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int i, long keyArg) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Both XORs transform the caller's key; initStrings derives its key with the same second
        // constant.
        keyArg = keyArg ^ 55L;
        keyArg = keyArg ^ 0x96551b64383be3adL;
        // Only the first request for an index decrypts; later calls return the cached string.
        if (decryptedStrings[i] == null) {
            Cipher c;
            javax.crypto.SecretKeyFactory skf;
            try {
                c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception var8) {
                // A failure to obtain the cipher or key factory surfaces as an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.A("", (byte) 87, 65));
            }

            long exp = keyArg;
            byte[] keyBytes = new byte[8];
            // The long is split big-endian into eight key bytes. For example, exp =
            // 0x0102030405060708 gives bytes 01, 02, ..., 08: shifting left by 8k and then
            // unsigned right by 56 isolates byte k.
            keyBytes[0] = (byte) ((int) (exp >>> 56));

            for (int shift = 1; shift < 8; shift++) {
                int shiftBits = shift * 8;
                int shifted = (int) (exp << shiftBits >>> 56);
                keyBytes[shift] = (byte) shifted;
            }

            // Decrypts with an all-zero eight-byte IV.
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the result as UTF-8 before
            // caching it.
            decryptedStrings[i] = new String(c.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[i];
    }

    private static void initStrings() {
        try {
            seed = -7586342341212073713L;
            long exp = seed ^ 0x96551b64383be3adL;
            Cipher c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            javax.crypto.SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (exp >>> 56));

            for (int shift = 1; shift < 8; shift++) {
                int shiftBits = shift * 8;
                int shifted = (int) (exp << shiftBits >>> 56);
                keyBytes[shift] = (byte) shifted;
            }

            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // ctx is 1, so the loop runs only with i = 0 and takes case 0, which fills entries 0
            // and 1.
            int ctx = 1;

            for (int i = 0; i < ctx; i++) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 33, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 33, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 33, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 33, 68);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 33, 67);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 33, 68);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // Any Throwable, checked ones included, leaves the static initializer unwrapped by
            // this method.
            throw rethrow(e);
        }
    }

    /**
     * Casting to the unchecked type parameter lets a checked exception be thrown without being
     * declared; the RuntimeException return type only lets callers write throw rethrow(e), and the
     * method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    private static String decryptSite0(int bsmId, long key) {
        // Slot 0 holds the call site used by toJson, slot 2 the one used by fromJson, and slot 1
        // the shared bootstrap handle.
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache =
                        CallSiteCache.keep(
                                0,
                                CallSiteCache.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        decryptType()),
                                null);
            } catch (LinkageError var5) {
                // Caching the error makes every later call rethrow it through get instead of
                // retrying the link.
                cache = CallSiteCache.keep(0, null, var5);
            }
        }

        try {
            // invokeExact needs the exact (int, long)String type; decryptType supplies it, and the
            // String cast with int and long arguments matches it.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(bsmId, key);
        } catch (Throwable var6) {
            throw CallSiteCache.pass(var6);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Resolves a static method with the bootstrapType signature once and shares the handle
        // between both call sites.
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache =
                        CallSiteCache.keep(
                                1,
                                MethodHandles.lookup()
                                        .findStatic(
                                                SpawnTypeConverter.class,
                                                "",
                                                bootstrapType()),
                                null);
            } catch (ReflectiveOperationException var2) {
                // failure turns the reflective exception into the matching LinkageError before it
                // is cached.
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(var2));
            } catch (LinkageError var3) {
                cache = CallSiteCache.keep(1, null, var3);
            }
        }

        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class[] parameters = new Class[] {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int bsmId, long key) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache =
                        CallSiteCache.keep(
                                2,
                                CallSiteCache.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        decryptType()),
                                null);
            } catch (LinkageError var5) {
                cache = CallSiteCache.keep(2, null, var5);
            }
        }

        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(bsmId, key);
        } catch (Throwable var6) {
            throw CallSiteCache.pass(var6);
        }
    }

    private static final class CallSiteCache {
        /**
         * Three slots: 0 and 2 for call sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            // compareAndSet keeps whichever entry was stored first; a thread that loses the race
            // discards its own and gets the stored one, so every caller sees a single result per
            // slot.
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return (CallSiteCache) cells.get(slot);
        }

        Object get() {
            // A stored error means linking failed, and it is thrown again on each use.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    // args[2] is the MethodType passed after the lookup and the name.
                    if (!((CallSite) value).getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    }
                    return value;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Rejects a bootstrap that takes fewer than two parameters or whose first
                // parameter is not a Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                Object raw = bootstrap.invokeWithArguments(args);
                // Passes the raw result through an identity handle for the class in args[2], which
                // casts it to that class.
                return MethodHandles.identity((Class) args[2]).invoke(raw);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // An existing LinkageError cause is returned as it is. Otherwise
            // IllegalAccessException maps to IllegalAccessError, NoSuchMethodException to
            // NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
            // IncompatibleClassChangeError.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            } else {
                LinkageError failure = new IncompatibleClassChangeError(cause.getMessage());
                if (cause instanceof IllegalAccessException) {
                    failure = new IllegalAccessError(cause.getMessage());
                }

                if (cause instanceof NoSuchMethodException) {
                    failure = new NoSuchMethodError(cause.getMessage());
                }

                if (cause instanceof NoSuchFieldException) {
                    failure = new NoSuchFieldError(cause.getMessage());
                }

                // Chains the inner cause if there is one, otherwise the reflective exception
                // itself.
                failure.initCause(cause.getCause() == null ? cause : cause.getCause());
                return (LinkageError) failure;
            }
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used when invoking a call site's target.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
