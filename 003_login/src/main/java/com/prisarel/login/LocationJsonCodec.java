/*
 * Converts between the plugin's Location type and a JSONObject holding one Base64-encoded Bukkit
 * location under a single key. The key text is not a literal: serialize and deserialize fetch it
 * through decryptSite and decryptLocationKey, which on first use link a MutableCallSite through
 * bootstrap to the static method a. Method a decrypts the Base64 entry of encryptedStrings at the
 * requested index and caches the plain text in decryptedStrings. The static initializer sizes both
 * tables and fills encryptedStrings before creating instance. Linked call sites, the bootstrap
 * handle and any linkage error are kept per cell in Linkage, shared by all threads.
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

public class LocationJsonCodec implements JsonConverter<Location> {

    /**
     * Seed for the table-loading key; only loadEncryptedStrings sets it, then XORs it with the
     * same 64-bit constant that a mixes into every per-call key.
     */
    private static long cipherKey;
    /**
     * Length of decryptedStrings; the static block sets it to 2, matching encryptedCount so both
     * tables share indexes.
     */
    private static int decryptedCount;
    private static int encryptedCount;
    /**
     * Slot index serialize asks for; Integer.reverse(0) stays 0.
     */
    private static int keyIndex = Integer.reverse(0);
    /**
     * Shared converter, assigned last in the static block, after both string tables exist.
     */
    public static LocationJsonCodec instance;
    private static long keyHigh;
    /**
     * Plain-text cache filled lazily by a; a null entry means that slot has not been decrypted
     * yet.
     */
    private static String[] decryptedStrings;
    /**
     * Slot index deserialize asks for; the static block sets it to 1.
     */
    private static int locationKeyIndex;
    /**
     * keyLow XOR keyHigh is the seed serialize passes to a; each half is produced by Long.reverse
     * of a literal.
     */
    private static long keyLow = Long.reverse(7364649925774408811L);
    /**
     * locationKeyLow and locationKeyHigh come from the same literals as keyLow and keyHigh, so
     * deserialize passes the same seed as serialize.
     */
    private static long locationKeyHigh;
    /**
     * Base64 cipher texts, indexed like decryptedStrings and filled by loadEncryptedStrings.
     */
    private static String[] encryptedStrings;
    private static long locationKeyLow;

    static {
        keyHigh = Long.reverse(-6196953087261802496L);
        // Integer.reverse moves the lone bit 31 of MIN_VALUE to bit 0, giving 1.
        locationKeyIndex = Integer.reverse(Integer.MIN_VALUE);
        locationKeyLow = Long.reverse(7364649925774408811L);
        locationKeyHigh = Long.reverse(-6196953087261802496L);
        // Int shift distances use only their low 5 bits: 219 becomes 27 and -219 becomes 5, so
        // 2^28 >>> 27 is 2 and 2^28 << 5 overflows to 0, leaving 2.
        decryptedCount = 268435456 >>> 219 | 268435456 << -219;
        // Reversing 2^30 moves bit 30 to bit 1, so this table also holds 2 entries.
        encryptedCount = Integer.reverse(1073741824);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must run before instance is built, because a reads encryptedStrings and any later
        // serialize or deserialize depends on it.
        loadEncryptedStrings();
        instance = new LocationJsonCodec();
    }

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Per-call key is seed XOR 0x55 XOR the shared constant; a seed that does not yield the
        // key its slot was encrypted with makes doFinal fail or return other bytes.
        long key = seed ^ 0x55L ^ 0xed5dfeeb5758f992L;
        // Decrypts only on the first request for an index; later calls return the cached text
        // without touching the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Checked lookup failures, such as an unknown algorithm name, are rethrown below
                // as an unchecked RuntimeException with a StringDecoder7 message.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 123, 68));
            }
            // Splits the key big-endian: byte 0 is the top 8 bits and byte i is key << 8i >>> 56,
            // so 0x0102030405060708 gives bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the key comes from DESKeySpec over the 8 bytes, with
            // an 8-byte IvParameterSpec.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the result as UTF-8; padding
            // or block-size errors propagate as the declared checked exceptions.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public Class<?> getTargetClass() {
        return Location.class;
    }

    // Bootstrap for the call sites that resolve the encrypted strings.
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            // Resolves a static method of this class by the name in the byte array and the
            // descriptor parsed with this class's loader, then adapts it with asType to the
            // requested type so invokeExact at the call site matches.
            return new MutableCallSite(lookup.findStatic(LocationJsonCodec.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                            (byte) 11, 70), LocationJsonCodec.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type, with the original as cause.
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 11, 67) + methodName + StringDecoder7.E("", (byte) 11, 69)
                    + methodType.toString(), exception);
        }
    }

    @Override
    public JSONObject serialize(@Nonnull Location location) {
        JSONObject jSONObject = new JSONObject();
        // Bukkit returns null from getWorld when no loaded world has that name; the resulting
        // Bukkit location is passed to LocationCodec2 as it is.
        org.bukkit.Location location2 = new org.bukkit.Location(Bukkit.getServer().getWorld(location.getWorldName()),
                location.getX(), location.getY(), location.getZ(),
                location.getYaw(), location.getPitch()
        );
        // Stores the encoded location under the text from slot 0, decrypted with seed keyLow ^
        // keyHigh.
        jSONObject.put(decryptSite(keyIndex, keyLow ^ keyHigh), LocationCodec2.toBase64(location2));
        return jSONObject;
    }

    private static void loadEncryptedStrings() {
        try {
            // Fixed seed; XORed with the shared constant it gives the 64-bit value whose bytes
            // form the key below.
            cipherKey = -3008467217198207898L;
            long key = cipherKey ^ 0xed5dfeeb5758f992L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count fixed at 1 the loop makes a single pass, step 0.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        // Step 0 fills both slots with StringDecoder7 results, the Base64 texts a
                        // later decrypts.
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 1, 65);
                        encryptedStrings[1] = StringDecoder7.F("",
                                (byte) 1, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 1, 70);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 1, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 1, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 1, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows without wrapping; a non-Error failure leaves the static initializer as
            // ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    @Override
    public Location deserialize(@Nonnull JSONObject jSONObject) {
        org.bukkit.Location location =
                LocationCodec2.fromBase64(jSONObject.getString(decryptLocationKey(locationKeyIndex, locationKeyLow ^ locationKeyHigh)));
        // The decoded location must carry a world, since getWorld().getName() dereferences it.
        return new WorldLocation(
                location.getWorld().getName(), location.getX(), location.getY(),
                location.getZ(), location.getYaw(), location.getPitch()
        );
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptSite(int index, long key) {
        // Cell 0 holds this method's call site; the first caller links it and every later call
        // reuses the cached result.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Asks the bootstrap handle for a call site typed (int, long) String, the exact
                // shape invokeExact uses below.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // instead of retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the (String) cast and the int and long argument types to match the
            // target type exactly; otherwise it throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Passes the target's failures, checked ones included, through unchanged.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle that both string methods share.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LocationJsonCodec.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted to the matching LinkageError before
                // caching.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the cached error when the lookup failed.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Lookup, name and MethodType returning Object: the signature bootstrap declares.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        // (int, long) String: the signature of a and of the invokeExact calls.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptLocationKey(int index, long key) {
        // Cell 2 holds the call site for deserialize's key, linked separately from cell 0.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and method handles, shared between threads.
    private static final class Linkage {
        /**
         * One cell per lazily linked item: 0 and 2 for the two call sites, 1 for the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first value stored; a racing thread's result is dropped
            // and it returns the winner from the re-read.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is rethrown on every access, repeating the first linkage failure.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // Calls the bootstrap with the lookup, name and type; arguments[2] is the expected
                // MethodType.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Rejects a call site whose target type differs from the requested one, as JVM
                // call-site linkage requires.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Errors pass through untouched; any other failure is wrapped in
                // BootstrapMethodError.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two parameters with Lookup first, else BootstrapMethodError.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passes the bootstrap result through an identity handle of the type in
                // arguments[2], which converts or rejects it.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Maps the reflective exception to the matching LinkageError: IllegalAccessError,
            // NoSuchMethodError or NoSuchFieldError, with IncompatibleClassChangeError otherwise.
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
            // Keeps the underlying cause, falling back to the reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
