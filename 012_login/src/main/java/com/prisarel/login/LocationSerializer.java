/*
 * Converts a location to and from a JSON object that holds one formatted string, going through a
 * Bukkit Location and LocationFormat in both directions. The JSON key is not written literally.
 * serialize and deserialize fetch it through site$1 and site$0, which lazily link a
 * MutableCallSite via bootstrap to a(int, long). a decrypts the indexed entry of encryptedStrings
 * with DES and caches the result in decryptedStrings. The static initializer fills both arrays
 * through loadStrings before instance is created, and every linkage result, failures included, is
 * stored once per cell in Linkage$.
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

import lombok.Lombok;

import org.bukkit.Bukkit;

public class LocationSerializer implements JsonCodec<Location> {

    /**
     * Plaintext cache indexed like encryptedStrings; a null slot means that entry has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings;
    private static long readKeyLong;
    private static int writeKeyInt = Integer.reverse(0);
    private static long writeKeyLong = Long.reverse(-7717332966077253285L);
    private static int readKeyInt;
    private static int encryptedCacheSize;
    private static long cipherKey;
    public static LocationSerializer instance;
    private static String[] encryptedStrings;
    private static int decryptedCacheSize;
    private static int readSiteMask = Integer.reverse(Integer.MIN_VALUE);

    static {
        // The two shifts rotate -1, with distances 171 and -171 reducing to 11 and 21 mod 32, so
        // readKeyInt is -1. ANDed with readSiteMask, which is Integer.reverse(MIN_VALUE) = 1, this
        // makes deserialize pass index 1.
        readKeyInt = -1 >>> 171 | -1 << ~171 + 1;
        readKeyLong = Long.reverse(-7717332966077253285L);
        // The shift distances reduce mod 32 to 2 and 30, giving 2 | 0 = 2.
        // Integer.reverse(1073741824) on the next line is also 2, so both arrays hold two entries
        // and only indices 0 and 1 are valid.
        decryptedCacheSize = 8 >>> 34 | 8 << ~34 + 1;
        encryptedCacheSize = Integer.reverse(1073741824);
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCacheSize];
        // This must run before any lookup, because a hands its encryptedStrings entry straight to
        // the Base64 decoder.
        loadStrings();
        instance = new LocationSerializer();
    }

    @Override
    public Class<?> getType() {
        return Location.class;
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void loadStrings() {
        try {
            cipherKey = -2693801373025081487L;
            // Derives the key the same way a does: the stored constant is XORed with a fixed mask,
            // then split into eight DES key bytes.
            long key = cipherKey ^ 0x4996cf5de0ef0c51L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            // Each pass moves byte i to the top and takes it with >>> 56, which gives big-endian
            // order with byte 0 as the most significant.
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count at 1, only case 0 runs, and it fills both slots.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 119, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 119, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 119, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 119, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 119, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 119, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw Lombok.sneakyThrow(t);
        }
    }

    @Override
    public Location deserialize(@Nonnull JSONObject object) {
        // For index 1, site$0 returns the decrypted JSON key; the string stored under that key is
        // parsed back into a Bukkit Location.
        org.bukkit.Location location = LocationFormat.parse(object.getString(site$0(readSiteMask
                & readKeyInt, readKeyLong)));
        // Only the world's name is kept; if the parsed location has no world, getWorld() returns
        // null and this line throws.
        return new SimpleLocation(location.getWorld().getName(), location.getX(),
                location.getY(), location.getZ(), location.getYaw(), location.getPitch());
    }

    // Bootstrap for the call sites that resolve to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found method to the requested call-site type, and Linkage$.site
            // then checks the target against that type.
            return new MutableCallSite(lookup.findStatic(LocationSerializer.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 92, 70), LocationSerializer.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // A lookup or descriptor failure becomes a RuntimeException that carries the requested
            // name and type.
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 92, 69) + name + StringDecoder7.A("", (byte) 92, 65)
                    + type.toString(), e);
        }
    }

    @Override
    public JSONObject serialize(@Nonnull Location location) {
        JSONObject object = new JSONObject();
        // Bukkit returns null for an unknown world name, and that null world goes into the
        // Location unchecked.
        org.bukkit.Location bukkitLocation = new org.bukkit.Location(Bukkit.getServer().getWorld(location.getWorldName()),
                location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
        // Index 0, with writeKeyLong equal to readKeyLong, selects the key string under which the
        // formatted location is stored.
        object.put(site$1(writeKeyInt, writeKeyLong), LocationFormat.format(bukkitLocation));
        return object;
    }

    // Decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Both call sites pass the same long, so entries 0 and 1 are decrypted with one derived
        // key.
        long derivedKey = key ^ 0x58L ^ 0x4996cf5de0ef0c51L;
        // The check and the fill are not synchronized, so concurrent first calls may each decrypt
        // the entry and write the same result.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 72, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64 text; its decoded bytes are DES-decrypted and read as UTF-8, and
            // padding or block-size errors propagate as the declared exceptions.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * On the first call, links cell 0 by running the shared bootstrap handle with this class's
     * lookup and the type (int, long) -> String, then invokes the call site's target.
     */
    private static String site$0(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                // keep stores only into an empty cell, so threads that race here all end up using
                // the first call site stored.
                linked = Linkage$.keep(0, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached as well, so later calls rethrow it instead of
                // retrying.
                linked = Linkage$.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // pass rethrows the throwable unchanged, checked ones included.
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle that both call sites share; a reflective exception is
     * first converted to the matching LinkageError.
     */
    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1,
                        MethodHandles.lookup().findStatic(LocationSerializer.class, "", type$0()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType type$1() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Works like site$0 but is stored in cell 2, so the two call sites link independently while
     * sharing the handle in cell 1.
     */
    private static String site$1(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Holds one resolved value or one LinkageError per slot: slots 0 and 2 hold call sites, and
     * slot 1 holds the bootstrap handle.
     */
    private static final class Linkage$ {
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage$ keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null lets the first writer win; a thread that loses drops its own
            // result and reads the stored one.
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A stored error is thrown again on every get, so a failed link stays failed for
                // the life of the class.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The result must be a CallSite whose target type equals arguments[2], the
                // requested MethodType.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is; otherwise the exception maps to
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError as the fallback.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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

        /**
         * The unchecked cast to T lets a checked throwable escape undeclared; the return type only
         * lets callers write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
