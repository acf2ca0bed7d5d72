/*
 * Converts SpawnType values to and from a JSONObject that holds the value under one key, and
 * builds the key text at run time instead of writing it as a literal. linkDecodeString and
 * linkDecodeStringEnum each build and cache a MutableCallSite. Its target is the static decoding
 * method, found through bootstrapHandle and bootstrap. That method decrypts one entry of
 * encodedStrings with a DES key made from a long, then caches the text in decodedCache. The static
 * initializer must size both arrays and fill encodedStrings before toJson or fromJson runs.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SpawnTypeSerializer implements JsonConverter<SpawnType> {
    /**
     * Both shifted operands are 0, so this evaluates to 0, and toJson reads decoded slot 0.
     */
    private static int hashSeed = 0 >>> 203 | 0 << ~203 + 1;
    private static long keyBits;
    private static String[] decodedCache;
    private static long nameMask;
    /**
     * Assigned last in the static block, after both string tables are ready.
     */
    public static final SpawnTypeSerializer INSTANCE;
    private static long enumMask;
    /**
     * Base64 text per index, filled by initStrings and decrypted lazily by a().
     */
    private static String[] encodedStrings;
    private static int decodedCount;
    private static int encodedCount;
    private static long nameKeyBase = Long.reverse(4918593871654572446L);

    private static void initStrings() {
        try {
            keyBits = 8757889668363207202L;
            // a() XORs its key with the same constant, so both paths derive keys the same way.
            long sessionKey = keyBits ^ 0x4643f79c36f9b3e5L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] key = new byte[8];
            for (int i = 0; i < 8; i++) {
                // Bytes are taken big-endian: i=0 takes bits 63..56 and i=7 takes bits 7..0, so
                // 0x0102030405060708L gives bytes 1, 2, ... 8.
                key[i] = (byte) (sessionKey >>> (56 - 8 * i));
            }

            DESKeySpec keySpec = new DESKeySpec(key);
            SecretKey secretKey = skf.generateSecret(keySpec);
            // An IV of eight zero bytes, the same one a() uses.
            IvParameterSpec zeroIv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, zeroIv);

            // stringCount is 1, so the loop runs only for idx 0 and only case 0 executes.
            int stringCount = 1;
            for (int idx = 0; idx < stringCount; idx++) {
                switch (idx) {
                    case 0:
                        // Writes slots 0 and 1, so encodedStrings needs a length of at least 2,
                        // which encodedCount provides.
                        encodedStrings[0] =
                                StringDecoder7.D("", (byte) 114, 68);
                        encodedStrings[1] =
                                StringDecoder7.A("", (byte) 114, 65);
                        break;
                    case 1:
                        encodedStrings[0] =
                                StringDecoder7.E("", (byte) 114, 69);
                        encodedStrings[1] =
                                StringDecoder7.E("", (byte) 114, 69);
                        break;
                    case 2:
                        encodedStrings[0] =
                                StringDecoder7.C("", (byte) 114, 67);
                        break;
                    case 4:
                        encodedStrings[0] =
                                StringDecoder7.C("", (byte) 114, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves unchanged in type, so a failure here aborts
            // class initialization.
            throw rethrow(thrown);
        }
    }

    static {
        nameMask = Long.reverse(288230376151711744L);
        // Reversing an int with only the top bit set leaves only bit 0, so enumSeed is 1 and
        // fromJson reads decoded slot 1.
        enumSeed = Integer.reverse(Integer.MIN_VALUE);
        enumMask = Long.reverse(4630363495502860702L);
        // Shift counts use only the low five bits, so 240 acts as 16. 131072 >>> 16 is 2, 131072
        // << 16 overflows to 0, and the result is 2. Reversing 2^30 below gives 2^1, which is also
        // 2.
        decodedCount = (131072 >>> 240 | 131072 << ~240 + 1) & ~0;
        encodedCount = Integer.reverse(1073741824);
        decodedCache = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Must follow the array allocation, because it writes into encodedStrings.
        initStrings();
        INSTANCE = new SpawnTypeSerializer();
    }

    // Looked up by name from the call-site bootstrap below; decrypts and caches the key at the given index.
    private static String a(int index, long sessionKey)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        // The final key is sessionKey ^ 0x20 ^ the constant from initStrings.
        long stringKey = sessionKey ^ 0x20L;
        long adjustedKey = stringKey ^ 0x4643f79c36f9b3e5L;

        // A null slot means the string is not yet decoded, so each index is decrypted at most once
        // when calls are sequential.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Setup failures become unchecked, whereas decryption failures below propagate as
                // the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.E("", (byte) 34, 69));
            }

            byte[] keyBytes = new byte[8];
            for (int i = 0; i < 8; i++) {
                keyBytes[i] = (byte) (adjustedKey >>> (56 - 8 * i));
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = skf.generateSecret(keySpec);
            IvParameterSpec zeroIv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, zeroIv);

            // Base64-decodes, then decrypts, and the UTF-8 text becomes the cached result.
            byte[] data = Base64.getDecoder().decode(encodedStrings[index]);
            byte[] decrypted = cipher.doFinal(data);
            decodedCache[index] = new String(decrypted, StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    @Override
    public Class<?> getType() {
        return SpawnType.class;
    }

    @Override
    public JSONObject toJson(@Nonnull SpawnType value) {
        JSONObject json = new JSONObject();

        // The key comes from cache slot 0 with session key nameKeyBase ^ nameMask, and the enum
        // object itself is stored as the value.
        json.put(linkDecodeString(hashSeed, nameKeyBase ^ nameMask), value);
        return json;
    }

    @Override
    public SpawnType fromJson(@Nonnull JSONObject json) {
        // Reads the enum through JSONObject.getEnum under the key decoded from slot 1.
        return (SpawnType) json.getEnum(SpawnType.class, linkDecodeStringEnum(enumSeed, enumMask));
    }

    /**
     * This field has no initializer, so the value assigned in the static block stays. An
     * initializer here would run after that block and replace it.
     */
    private static int enumSeed;

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site and the cast is erased, so the
        // original throwable is thrown as is. The return type lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }

    // Lazily resolved, cached linkage result (value or error) for one call site slot.
    private static final class Linkage {
        /**
         * Three slots: 0 for linkDecodeString's call site, 1 for the bootstrap handle, 2 for
         * linkDecodeStringEnum's call site.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // compareAndSet from null makes the first stored result win. Racing callers drop their
            // own result and read back the stored one, so all callers share one outcome.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached error is rethrown on every call, with no retry of the linkage.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... publicArgs) {
            try {
                Object result = bootstrap.invokeWithArguments(publicArgs);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // publicArgs[2] is the requested MethodType. The target must match it exactly, or
                // the later invokeExact would fail.
                if (!((CallSite) result).getTarget().type().equals(publicArgs[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... publicArgs) {
            try {
                // Requires at least two parameters with a Lookup first, the shape of a bootstrap
                // method.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through an identity handle of the requested class casts it to
                // that type.
                return MethodHandles.identity((Class<?>) publicArgs[2]).invoke(bootstrap.invokeWithArguments(publicArgs));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A cause that is already a LinkageError is returned directly.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // This is the default type, and the checks below replace it with a more specific
            // error. The cause is set to the underlying cause, or to e when there is none.
            LinkageError failure = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                failure = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(e.getMessage());
            }
            failure.initCause(e.getCause() == null ? e : e.getCause());
            return failure;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    private static String linkDecodeString(int index, long sessionKey) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int,long)String type, which bootstrap's asType produced
            // and site verified.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, sessionKey);
        } catch (Throwable throwable) {
            // Whatever the target throws, including decryption exceptions, is rethrown unchanged.
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Same as linkDecodeString but with its own slot 2, so the two keys use separate call sites.
     */
    private static String linkDecodeStringEnum(int index, long sessionKey) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
            } catch (LinkageError error) {
                linkage = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, sessionKey);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                // Reflective lookup failures are turned into matching LinkageErrors and cached
                // like any other outcome.
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(SpawnTypeSerializer.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linkage = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        // (Lookup, String, MethodType) returning Object is the shape of bootstrap.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeStringType() {
        Class<?>[] parameters = {int.class, long.class};
        // (int, long) returning String is the shape of a().
        return MethodType.methodType(String.class, parameters);
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // Finds a static method of this class by name and descriptor, adapts it to the
            // requested type with asType, and wraps it in a MutableCallSite.
            return new MutableCallSite(caller.findStatic(SpawnTypeSerializer.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 50, 70), SpawnTypeSerializer.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message includes the requested name and type, with the original exception as the
            // cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 50, 65) + name + StringDecoder7.B("", (byte) 50, 66) + type.toString(), e);
        }
    }

}
