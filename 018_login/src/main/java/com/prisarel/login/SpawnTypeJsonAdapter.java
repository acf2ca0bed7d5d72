/*
 * Converts a SpawnType value to and from a JSONObject that holds the value under one key, whose
 * text is produced at runtime rather than written in the code. The static initializer sizes two
 * string tables and fills the encrypted one with Base64 text. serialize and deserialize each pass
 * an index and the XOR of two masks to a MutableCallSite that is linked on first use. Linking
 * looks up a static method with a bootstrap shape by reflection, checks the resulting call site's
 * type, and stores either the site or the linkage failure in a three-cell atomic cache. a()
 * decrypts an indexed table entry with a DES key derived from a seed and caches the plain text.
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
import java.security.Key;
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

/**
 * INSTANCE is created last in the static block, after both tables are sized and filled.
 */
public class SpawnTypeJsonAdapter implements JsonConverter<SpawnType> {

    private static long deserializeMaskSecond;
    private static String[] encrypted;
    private static long deserializeMaskFirst;
    /**
     * Shifting zero by any distance yields zero, so serializeIndex starts at 0.
     */
    private static int serializeIndex = 0 >>> 221 | 0 << -221;
    private static int deserializeIndex;
    private static long keySeed;
    private static int decryptedCount;
    private static String[] decrypted;
    private static long serializeMaskFirst = Long.reverse(2879795053145202223L);
    public static final SpawnTypeJsonAdapter INSTANCE;
    private static int encryptedCount;
    private static long serializeMaskSecond = Long.reverse(-3458764513820540928L);

    static {
        // Java masks int shift distances to five bits. 230 becomes 6, so 64 >>> 6 is 1. ~230 + 1
        // is -230, which masks to 26, and 64 << 26 overflows to 0. The OR gives 1 and & ~0 keeps
        // it, so deserializeIndex is 1.
        deserializeIndex = (64 >>> 230 | 64 << ~230 + 1) & ~0;
        deserializeMaskFirst = Long.reverse(2879795053145202223L);
        deserializeMaskSecond = Long.reverse(-3458764513820540928L);
        // Integer.reverse moves bit 30 to bit 1, so both counts are 2 and each table holds two
        // entries.
        decryptedCount = Integer.reverse(1 << 30);
        encryptedCount = Integer.reverse(1 << 30);
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        // This must run before any key lookup, because a() Base64-decodes encrypted[index], and a
        // null entry there would fail the decode.
        initEncryptedStrings();
        INSTANCE = new SpawnTypeJsonAdapter();
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is mixed with two fixed constants before it becomes key material, so the value
        // a caller passes is not itself the key.
        long key = seed ^ 0xbL ^ 0xc9e6796cae91cb2fL;
        if (decrypted[index] == null) {
            Cipher ec;
            SecretKeyFactory skf;
            try {
                ec = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Failure to obtain either engine is turned into an unchecked RuntimeException.
                throw new RuntimeException(StringDecoder7.D("", (byte) 98, 68));
            }

            // The long is split big-endian into eight key bytes. Byte 0 is key >>> 56, and byte i
            // shifts the long left by 8*i bits before taking the top eight; for example, i = 1
            // takes bits 55 to 48.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((int) (key << 8 * i >>> 56));
            }
            Key sk = skf.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);

            ec.init(Cipher.DECRYPT_MODE, sk, iv);

            // The entry is Base64-decoded, decrypted and read as UTF-8, and the result is stored
            // so later calls skip the cipher work.
            decrypted[index] = new String(ec.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = -830451185677176860L;
            long seed = keySeed ^ 0xc9e6796cae91cb2fL;
            Cipher ec = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (seed >>> 56));
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((int) (seed << 8 * i >>> 56));
            }
            Key sk = skf.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);

            ec.init(Cipher.DECRYPT_MODE, sk, iv);

            for (int index = 0, count = 1; index < count; index++) {
                switch (index) {
                case 0:
                    encrypted[0] = StringDecoder7.B("", (byte) 103, 66);
                    encrypted[1] = StringDecoder7.A("", (byte) 103, 65);
                    break;
                case 1:
                    encrypted[0] = StringDecoder7.E("", (byte) 103, 69);
                    encrypted[1] = StringDecoder7.D("", (byte) 103, 68);
                    break;
                case 2:
                    encrypted[0] = StringDecoder7.C("", (byte) 103, 67);
                    break;
                case 4:
                    encrypted[0] = StringDecoder7.F("", (byte) 103, 70);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable cause) {
            // This lets any failure leave the static initializer without being wrapped here, even
            // though the method declares no checked exceptions.
            throw rethrow(cause);
        }
    }

    /**
     * The cast to T is erased at runtime, so the throwable is thrown unchanged, and the compiler
     * accepts a checked one without a throws clause at the caller. The return type only lets
     * callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static Object bootstrap(MethodHandles.Lookup l, String name, MethodType type) {
        try {
            // Wraps a static method handle of this class in a MutableCallSite, adapted with asType
            // to the type the linker requested, so the target can be called with invokeExact at
            // that type.
            return new MutableCallSite(l.findStatic(SpawnTypeJsonAdapter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 22, 70), SpawnTypeJsonAdapter.class.getClassLoader())).asType(type));
        } catch (Exception cause) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 22, 66) + name + StringDecoder7.E("", (byte) 22, 69) + type.toString(), cause);
        }
    }

    @Override
    public Class<?> getValueClass() {
        return SpawnType.class;
    }

    @Override
    public JSONObject serialize(@Nonnull SpawnType value) {
        JSONObject jsonObject = new JSONObject();
        // The SpawnType itself is stored as the value. The key is derived from the index and the
        // XOR of the two masks, so changing either mask or the index changes the key.
        jsonObject.put(serializeKey(serializeIndex, serializeMaskFirst ^ serializeMaskSecond), value);
        return jsonObject;
    }

    @Override
    public SpawnType deserialize(@Nonnull JSONObject jsonObject) {
        // The key is produced the same way, from the deserialize index and masks. It must equal
        // the key serialize wrote for a value to be read back.
        return jsonObject.getEnum(SpawnType.class, deserializeKey(deserializeIndex, deserializeMaskFirst ^ deserializeMaskSecond));
    }

    // Resolves the call site lazily and invokes it to obtain the decrypted key.
    private static String deserializeKey(int index, long seed) {
        // Cell 0 holds the deserialize call site, cell 2 the serialize one, and cell 1 the shared
        // bootstrap handle.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError cause) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // instead of linking again.
                linked = CallSiteCache.keep(0, null, cause);
            }
        }
        try {
            // invokeExact needs the call's signature to match the target exactly. The String cast
            // and the int and long arguments form (int, long)String, which site() has already
            // checked against decryptType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            // pass rethrows whatever the target threw, checked or not, without wrapping it.
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * The handle is found once and shared by both key methods. A reflective failure is converted
     * to the matching LinkageError before it is cached.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache first = CallSiteCache.cells.get(1);
        if (first == null) {
            try {
                first = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(SpawnTypeJsonAdapter.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException cause) {
                first = CallSiteCache.keep(1, null, CallSiteCache.toLinkageError(cause));
            } catch (LinkageError cause) {
                first = CallSiteCache.keep(1, null, cause);
            }
        }
        return (MethodHandle) first.get();
    }

    /**
     * Lookup, name and MethodType in, Object out: the same shape as bootstrap().
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String serializeKey(int index, long seed) {
        // Same lazy pattern as deserializeKey, using cell 2.
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteCache.keep(2, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static final class CallSiteCache {
        /**
         * One slot per cached result; a null slot means not yet linked.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            CallSiteCache next = new CallSiteCache(value, error);
            // compareAndSet fills only an empty slot. When threads race, the first stored result
            // wins and every caller returns that one, even if its own attempt produced something
            // else.
            cells.compareAndSet(cell, null, next);
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // The recorded linkage failure is rethrown on every access.
                throw error;
            } else {
                return value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are lookup, name and type in that order, so arguments[2] is the
                // requested MethodType.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A site whose target type differs from the requested one is rejected, because the
                // later invokeExact would fail on any mismatch.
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

        static LinkageError toLinkageError(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as it is rather than wrapped.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // The checks run in order over a default of IncompatibleClassChangeError. An access,
            // method or field exception gets its own error type, and anything else keeps the
            // default.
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
            // The cause is set to the original's cause when there is one, and otherwise to the
            // original exception, so the trail back to the reflective failure is kept.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as rethrow(), letting checked throwables escape without a
         * throws clause.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
