/*
 * Turns a Location into a JSONObject with one string field and back, using LocationCodec for the
 * string itself and the server's worlds to resolve the world. The JSON field names are not
 * literals: each is fetched through a hand-built MutableCallSite whose target is the static method
 * a, which decrypts an entry of encryptedStrings once and caches it in decryptedStrings.
 * CallSiteLinkage keeps each linked call site, the bootstrap handle, or the LinkageError from
 * building them in an atomic cell, so linking happens at most once per cell. The static
 * initializer must fill the keys and both tables before any adapter method runs.
 */
package com.prisarel.login;

import com.prisarel.login.api.types.Location;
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

import org.bukkit.Bukkit;

public class LocationJsonAdapter implements JsonAdapter<Location> {

    /**
     * Cache of decrypted strings; a null entry means that index has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static long nameKeyLow;
    private static long locationKey;
    private static int locationKeyIndex = (0 >>> 47 | 0 << -47) & ~0;
    /**
     * Shared adapter, created last in the static initializer so it only exists once the string
     * tables are loaded.
     */
    public static LocationJsonAdapter instance;
    private static long keySeed;
    private static long nameKeyHigh;
    private static int nameKeyIndex;
    /**
     * Base64 ciphertexts, indexed the same way as decryptedStrings and filled by
     * loadEncryptedStrings.
     */
    private static String[] encryptedStrings;
    private static int encryptedStringCount;
    private static int decryptedStringCount;

    /**
     * Unchecked cast lets any checked Throwable escape undeclared; the RuntimeException return
     * type lets callers write throw rethrow(x) so the compiler sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    /**
     * The first call builds the call site in cell 0. A LinkageError is stored in the cell, so
     * later calls rethrow that same error instead of linking again. invokeExact needs the target
     * type to be exactly (int, long)String, which site checks.
     */
    private static String linkedString0(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same as linkedString0 but uses cell 2, so the toJson key has its own call site; cell 1 holds
     * the bootstrap handle shared by both.
     */
    private static String linkedString1(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    @Override
    public Class<?> getType() {
        return Location.class;
    }

    @Override
    public Location fromJson(@Nonnull JSONObject jsonObject) {
        // The field name is decrypted with the XOR of the two name key halves as seed, and the
        // stored string is decoded back into a Bukkit location.
        org.bukkit.Location location = LocationCodec.decodeLocation(jsonObject.getString(linkedString0(nameKeyIndex, nameKeyHigh ^ nameKeyLow)));
        // Only the world's name is copied into the WorldLocation, so the result holds no reference
        // to the live world object.
        return new WorldLocation(location.getWorld().getName(), location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
    }

    // Bootstrap for the string call sites: binds them to the static method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // asType adapts the found handle to the type the call site asks for; any lookup or
        // adaptation failure becomes a RuntimeException whose message includes the requested name
        // and type.
        try {
            return new MutableCallSite(
                lookup.findStatic(
                        LocationJsonAdapter.class,
                        new String(new byte[]{(byte)97}, StandardCharsets.UTF_8),
                        MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)105, 70), LocationJsonAdapter.class.getClassLoader())
                )
                    .asType(type)
            );
        } catch (Exception exception) {
            throw new RuntimeException(
                StringDecoder7.A(
                        "",
                        (byte)105,
                        65
                    )
                    + name
                    + StringDecoder7.F("", (byte)105, 70)
                    + type.toString(),
                    exception
            );
        }
    }

    /**
     * Builds a DES cipher from keySeed mixed with a constant, then fills the ciphertext table from
     * StringDecoder7. Any failure propagates through rethrow, so class initialization fails.
     */
    private static void loadEncryptedStrings() {
        try {
            keySeed = -8702369637281859750L;
            long key = keySeed ^ 0x4365d4cbbea3da82L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key is split big-endian: for a key of 0x0102030405060708 the bytes come out as
            // 01, 02, up to 08.
            keyBytes[0] = (byte)((int)(key >>> 56));

            for (int index = 1; index < 8; index++) {
                // Shifting left by index*8 drops the higher bytes and the unsigned shift right by
                // 56 keeps the next one, e.g. index 1 gives 0x02 in the example above.
                keyBytes[index] = (byte)((int)(key << index * 8 >>> 56));
            }

            // DES in decrypt mode with an all-zero eight-byte IV.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte)114, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte)114, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte)114, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte)114, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte)114, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte)114, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is mixed with 106 and the same constant used in loadEncryptedStrings,
        // so only the matching seed yields a working key. Decryption runs only on the first call
        // for an index; later calls return the cached string.
        long key = seed ^ 106L ^ 0x4365d4cbbea3da82L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte)91, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));

            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte)((int)(key << byteIndex * 8 >>> 56));
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it, and reads the plaintext as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    @Override
    public JSONObject toJson(@Nonnull Location location) {
        JSONObject jsonObject = new JSONObject();
        // Resolves the world by name on the running server, so toJson needs a live Bukkit server.
        org.bukkit.Location bukkitLocation = new org.bukkit.Location(
            Bukkit.getServer().getWorld(location.getWorldName()), location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch()
        );
        // Writes a single field whose name comes from the second call site and whose value is the
        // LocationCodec encoding.
        jsonObject.put(linkedString1(locationKeyIndex, locationKey), LocationCodec.encodeLocation(bukkitLocation));
        return jsonObject;
    }

    static {
        // Order matters: the keys are set first, both arrays are allocated before
        // loadEncryptedStrings writes into encryptedStrings, and instance is created last.
        locationKey = Long.reverse(931916988289080545L);
        nameKeyIndex = Integer.reverse(Integer.MIN_VALUE);
        nameKeyHigh = Long.reverse(6552409323247459553L);
        nameKeyLow = Long.reverse(6196953087261802496L);
        decryptedStringCount = 8388608 >>> 150 | 8388608 << ~150 + 1;
        encryptedStringCount = Integer.reverse(1073741824);
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        loadEncryptedStrings();
        instance = new LocationJsonAdapter();
    }

    /**
     * Caches the bootstrap handle in cell 1. Reflective failures are turned into LinkageErrors by
     * failure, so every cached error is the same kind and get can rethrow it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LocationJsonAdapter.class, "", constantType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * The (Lookup, String, MethodType)Object shape of a bootstrap method, matching bootstrap.
     */
    private static MethodType constantType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long)String shape of a, which the invokeExact calls in the linkedString methods
     * require.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * One cell entry holds either a linked value or the LinkageError raised while producing it,
     * never both.
     */
    private static final class CallSiteLinkage {

        /**
         * Three cells: 0 and 2 hold call sites, 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets the first writer win; reading the cell back means threads that race
         * on the same cell all use that one result.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on every access, so a failed link keeps failing the same
         * way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals the requested type in arguments[2]. Errors pass through unchanged, and any
         * other throwable is wrapped in a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                        throw new WrongMethodTypeException();
                    }

                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first. The result goes
         * through an identity handle of the class in arguments[2], which converts it to that type
         * or fails.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError subtype, or
         * IncompatibleClassChangeError by default, and keeps the underlying cause. A cause that is
         * already a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Same undeclared rethrow as the outer rethrow, used to pass call site target failures
         * through unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
