/*
 * Turns a DatabaseType into a one-entry JSONObject and reads it back, with the JSON key produced
 * at runtime by decrypting a Base64 table entry instead of appearing as a literal. The static
 * block derives the table indices and keys, allocates the two string arrays, fills the encrypted
 * table and only then creates INSTANCE. serialize and deserialize each fetch their key through a
 * call site that is linked lazily and stored in CallSiteLinkage.cells. Its target is the static
 * decrypt method, which decrypts one entry on first use and caches the text in decryptedCache. A
 * linkage failure is stored in its cell and rethrown on every later call.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.DatabaseType;
import com.prisarel.login.lib.json.JSONObject;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;

public class DatabaseTypeAdapter implements DataSerializer<DatabaseType> {
    /**
     * Assigned as the last step of the static block, so the shared instance only exists once
     * encryptedStrings has been filled.
     */
    public static final DatabaseTypeAdapter INSTANCE;
    /**
     * Rotating 64 right by 165 (165 mod 32 is 5) gives 2, and the left-shift half overflows to 0,
     * so the cache has slots 0 and 1.
     */
    private static final int decryptedCacheSize;
    /**
     * Rotating 1 right by 95 (95 mod 32 is 31) gives 0 and the left shift by 1 gives 2, so the
     * encrypted table also has two slots, matching the cache index for index.
     */
    private static final int encryptedCount;
    /**
     * A null slot means that entry has not been decrypted yet.
     */
    private static final String[] decryptedCache;
    private static final String[] encryptedStrings;
    /**
     * Not final: initEncryptedStrings assigns it and XORs it with the same 64-bit constant that a
     * applies to its key argument.
     */
    private static long cipherKey;
    /**
     * Built from the same Long.reverse call as keyHigh, so the two keys are equal; serialize
     * passes this one to the decrypt path.
     */
    private static final long keyLow;
    /**
     * Integer.reverse(0) is 0, so serialize reads table slot 0.
     */
    private static final int typeKeyIndex;
    /**
     * Rotating -1 by any distance leaves -1, so masking typeKeyIndex with it keeps the index at 0.
     */
    private static final int typeKeyMask;
    /**
     * Reversing Integer.MIN_VALUE moves its single high bit to bit 0, giving 1, the slot
     * deserialize reads.
     */
    private static final int keyIndex;
    private static final long keyHigh;

    static {
        keyLow = Long.reverse(1840235771750096272L);
        typeKeyIndex = Integer.reverse(0);
        typeKeyMask = (-1 >>> 93 | -1 << -93) & ~0;
        keyIndex = Integer.reverse(Integer.MIN_VALUE);
        decryptedCacheSize = (64 >>> 165 | 64 << -165) & ~0;
        encryptedCount = (1 >>> 95 | 1 << -95) & ~0;
        // The arrays must exist before initEncryptedStrings writes into encryptedStrings; moving
        // these lines below that call would make class initialization fail.
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCount];
        keyHigh = Long.reverse(1840235771750096272L);
        initEncryptedStrings();
        INSTANCE = new DatabaseTypeAdapter();
    }

    // Decrypts the string at the given index once and caches the result
    private static String a(int index, long key) throws java.security.InvalidAlgorithmParameterException, java.security.InvalidKeyException, java.security.spec.InvalidKeySpecException, javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException {
        // XOR is order-free, so this equals key ^ (0x2C ^ constant).
        long effectiveKey = (key ^ 0x2C) ^ 0xD80784F14DB42926L;
        // Key setup and decryption happen only on a cache miss; later calls for the same index
        // return the stored string.
        if (decryptedCache[index] == null) {
            javax.crypto.Cipher cipher;
            javax.crypto.SecretKeyFactory skf;
            try {
                cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 85, 70));
            }
            // The 64-bit key is split big-endian into eight bytes, byte i being the top 8 bits
            // after shifting left by i*8: 0x0102030405060708 gives 01, 02, ... 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (effectiveKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((effectiveKey << (i * 8)) >>> 56);
            }
            javax.crypto.spec.DESKeySpec keySpec = new javax.crypto.spec.DESKeySpec(keyBytes);
            javax.crypto.SecretKey secretKey = skf.generateSecret(keySpec);
            // A fixed IV of eight zero bytes means a given table entry always decrypts to the same
            // text.
            javax.crypto.spec.IvParameterSpec iv = new javax.crypto.spec.IvParameterSpec(new byte[8]);
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secretKey, iv);
            // Table entries are Base64 text; a malformed entry makes decode throw
            // IllegalArgumentException before the cipher is reached.
            byte[] encrypted = java.util.Base64.getDecoder().decode(encryptedStrings[index]);
            byte[] decrypted = cipher.doFinal(encrypted);
            // The result is stored before returning, so a slot is decrypted at most once after a
            // successful call.
            decryptedCache[index] = new String(decrypted, java.nio.charset.StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void initEncryptedStrings() {
        try {
            cipherKey = 700736820537430452L;
            long effectiveKey = cipherKey ^ 0xD80784F14DB42926L;
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            javax.crypto.SecretKeyFactory skf = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (effectiveKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((effectiveKey << (i * 8)) >>> 56);
            }
            javax.crypto.spec.DESKeySpec keySpec = new javax.crypto.spec.DESKeySpec(keyBytes);
            javax.crypto.SecretKey secretKey = skf.generateSecret(keySpec);
            javax.crypto.spec.IvParameterSpec iv = new javax.crypto.spec.IvParameterSpec(new byte[8]);
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secretKey, iv);
            // count is 1, so the loop body runs once with sw = 0, and case 0 fills both table
            // slots.
            int count = 1;
            for (int sw = 0; sw < count; sw++) {
                switch (sw) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 10, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 10, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 10, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 10, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 10, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 10, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable $ex) {
            // Any failure leaves the static initializer through rethrow unwrapped, so the class
            // fails to initialize.
            throw rethrow($ex);
        }
    }

    /**
     * T is inferred as an unchecked type at the call site, so checked throwables propagate
     * unchanged; callers write throw rethrow(...) only to satisfy the compiler, as the method
     * never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Bootstrap that binds the key lookups to the static decrypt method
    private static Object bootstrapDecrypt(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DatabaseTypeAdapter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 22, 67),
                            DatabaseTypeAdapter.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 22, 69) + name
                    + StringDecoder7.F("", (byte) 22, 70) + type.toString(), e);
        }
    }

    private static String decryptKeyName(int index, long key) {
        // Cell 0 is linked on first call; if linking throws a LinkageError, the error itself is
        // stored so each later call rethrows it instead of retrying.
        CallSiteLinkage bootstrap = CallSiteLinkage.cells.get(0);
        if (bootstrap == null) {
            try {
                bootstrap = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                bootstrap = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target to be exactly (int, long)String; site has already
            // checked the target type against decryptType, and pass rethrows decryption exceptions
            // as they are.
            return (String) ((CallSite) bootstrap.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle shared by both key lookups; failure turns reflective
     * exceptions into a LinkageError so they can be stored like any other error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage bootstrap = CallSiteLinkage.cells.get(1);
        if (bootstrap == null) {
            try {
                bootstrap = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DatabaseTypeAdapter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                bootstrap = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                bootstrap = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) bootstrap.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Same steps as decryptKeyName but with its own cell 2, so serialize and deserialize each hold
     * a separate call site.
     */
    private static String decryptEnumKey(int index, long key) {
        CallSiteLinkage bootstrap = CallSiteLinkage.cells.get(2);
        if (bootstrap == null) {
            try {
                bootstrap = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                bootstrap = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) bootstrap.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    @Override
    public Class<?> getValueClass() {
        return DatabaseType.class;
    }

    @Override
    public JSONObject serialize(@Nonnull DatabaseType value) {
        JSONObject object = new JSONObject();
        // 0 & -1 is 0, so the key is the decrypted text of table slot 0, and the enum value is
        // stored under it.
        object.put(decryptKeyName(typeKeyIndex & typeKeyMask, keyLow), value);
        return object;
    }

    @Override
    public DatabaseType deserialize(@Nonnull JSONObject object) {
        // Reads table slot 1 with keyHigh to get the key name, then asks the JSONObject for the
        // DatabaseType under it.
        return object.getEnum(DatabaseType.class, decryptEnumKey(keyIndex, keyHigh));
    }

    private static final class CallSiteLinkage {
        /**
         * Three cells: 0 and 2 hold the call sites for the two key lookups, 1 holds the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer store a cell; a thread that loses the race gets
         * the winner's entry back, so all callers share one value or one error.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is rethrown on every call, so a failed link stays failed.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * args[2] is the requested MethodType; a result that is not a CallSite, or whose target
         * type differs, is rejected. Errors pass through and any other throwable is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first, invokes it,
         * then passes the result through an identity handle for the class in args[2], which casts
         * it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Reuses a LinkageError cause directly; otherwise picks the error matching the exception
         * type, defaulting to IncompatibleClassChangeError, and chains the original cause or the
         * exception itself.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow, letting linkage and decryption exceptions escape
         * without being declared.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
