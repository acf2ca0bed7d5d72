/*
 * Converts a Location to and from a JSONObject holding one string entry made by
 * LocationSerializer2. The entry's key is not a literal: fromJson asks readKeySite and toJson asks
 * writeKeySite, and each builds its call site once through the Linkage cache and then invokes it
 * with an index and a key value taken from static fields. The decrypted text for each index is
 * cached in decryptedStrings. The static initializer fills those fields and runs
 * loadEncryptedStrings before it creates the shared instance, so the tables exist before any
 * conversion.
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

public class LocationJsonConverter implements JsonConverter<Location> {
    /**
     * Set by loadEncryptedStrings and then mixed with a fixed constant to derive the table's
     * cipher key.
     */
    private static long stringKeySeed;
    private static long writeKeyMask;
    private static int readKeyIndex;
    /**
     * Shared converter, created last in the static initializer, after both string tables are sized
     * and filled.
     */
    public static LocationJsonConverter instance;
    private static long readKeyPart;
    private static String[] encryptedStrings;
    private static int decryptedCount;
    /**
     * Integer.reverse(0) is 0, so toJson asks for table slot 0.
     */
    private static int writeKeyIndex = Integer.reverse(0);
    private static int encryptedCount;
    private static String[] decryptedStrings;
    private static long writeKeyPart = Long.reverse(383442774933969362L);
    private static long readKeyMask;

    static {
        writeKeyMask = Long.reverse(-6196953087261802496L);
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, giving 1, so fromJson asks for
        // slot 1.
        readKeyIndex = Integer.reverse(Integer.MIN_VALUE);
        // The read part and mask use the same constants as the write part and mask, so both sites
        // get the same key argument and differ only by index.
        readKeyPart = Long.reverse(383442774933969362L);
        readKeyMask = Long.reverse(-6196953087261802496L);
        // 1073741824 is 2^30, and reversing its bits gives 2^1 = 2, so both tables hold two
        // entries.
        decryptedCount = Integer.reverse(1073741824);
        encryptedCount = Integer.reverse(1073741824);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
        instance = new LocationJsonConverter();
    }

    @Override
    public Class<?> getType() {
        return Location.class;
    }

    @Override
    public Location fromJson(@Nonnull JSONObject object) {
        // Reads the string stored under the key from slot 1 and decodes it into a Bukkit Location
        // before copying its fields.
        org.bukkit.Location bukkitLocation = LocationSerializer2.decodeLocation(object.getString(readKeySite(readKeyIndex, readKeyPart ^ readKeyMask)));
        // Keeps only the world name, so the returned LoginLocation does not hold a reference to
        // the world object.
        return new LoginLocation(bukkitLocation.getWorld().getName(), bukkitLocation.getX(), bukkitLocation.getY(), bukkitLocation.getZ(), bukkitLocation.getYaw(), bukkitLocation.getPitch());
    }

    @Override
    public JSONObject toJson(@Nonnull Location location) {
        JSONObject object = new JSONObject();
        // The world is looked up by name on the running server, so this conversion needs a live
        // Bukkit server.
        org.bukkit.Location bukkitLocation = new org.bukkit.Location(Bukkit.getServer().getWorld(location.getWorldName()),
                location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
        // Stores the encoded location under the key from slot 0.
        object.put(writeKeySite(writeKeyIndex, writeKeyPart ^ writeKeyMask), LocationSerializer2.encodeLocation(bukkitLocation));
        return object;
    }

    // Decrypts the string at the given index once and caches the result
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key argument is XORed with two constants to form the 64-bit value that becomes the
        // cipher key.
        long decryptKey = key ^ 0x55L ^ 0xdcbbca2f8a8c5ec1L;
        // Decryption runs only while the slot is empty; later calls for the same index return the
        // cached text.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 124, 69));
            }
            // The 64-bit value is split big-endian into 8 key bytes: byte 0 takes bits 63 to 56,
            // and byte i shifts the top i bytes out before taking the next 8 bits, so i = 1 yields
            // bits 55 to 48.
            byte[] decryptionKey = new byte[8];
            decryptionKey[0] = (byte) (int) (decryptKey >>> 56);
            for (int i1 = 1; i1 < 8; ++i1) {
                decryptionKey[i1] = (byte) (int) (decryptKey << i1 * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is an 8-byte array.
            cipher.init(2, factory.generateSecret(new DESKeySpec(decryptionKey)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64 text, so it is decoded to bytes, decrypted, and read back
            // as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Links call sites to the string decryption method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The found handle is adapted with asType to the requested type, so callers can use
            // invokeExact with exactly that type.
            return new MutableCallSite(lookup.findStatic(LocationJsonConverter.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 87, 67), LocationJsonConverter.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // The error message carries the requested name and type, and the original exception is
            // kept as its cause.
            throw new RuntimeException(StringDecoder7.A("", (byte) 87, 65) + name + StringDecoder7.D("", (byte) 87, 68) + type.toString(), ex);
        }
    }

    // Fills the table of encrypted strings
    private static void loadEncryptedStrings() {
        try {
            stringKeySeed = 5447250981668670112L;
            // Derives the key the same way as the decryption method, but starts from the fixed
            // seed.
            long decryptKey = stringKeySeed ^ 0xdcbbca2f8a8c5ec1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] decryptionKey = new byte[8];
            decryptionKey[0] = (byte) (int) (decryptKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                decryptionKey[i] = (byte) (int) (decryptKey << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(decryptionKey)), new IvParameterSpec(new byte[8]));
            // With count 1 the loop runs once, for index 0, and that case fills both table slots.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 107, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 107, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 107, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 107, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 107, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // The caught throwable is thrown again unchanged, without wrapping, even when it is a
            // checked exception.
            throw rethrow(t);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable leave without a throws clause; the
     * RuntimeException return type lets callers write throw rethrow(t) so the compiler sees the
     * path ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String readKeySite(int index, long key) {
        // Cell 0 holds this site. The first call builds it from the bootstrap handle, an empty
        // name and the (int,long)String type; a LinkageError is stored too, so later calls throw
        // the same error instead of trying again.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int,long)String signature, which decryptType and the
            // asType in bootstrap supply; the String cast is part of that signature.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to the static bootstrap method; a ReflectiveOperationException is
     * first turned into a LinkageError by failure so that it can be cached.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LocationJsonConverter.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String writeKeySite(int index, long key) {
        // Same as readKeySite but with its own cell 2, so the two sites are linked and cached
        // separately.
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

    /**
     * Holds either a linked value or the LinkageError from linking it. The cells are 0 for the
     * read site, 1 for the bootstrap handle and 2 for the write site.
     */
    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // If two threads race, compareAndSet keeps the first entry; reading the cell back
            // makes every caller use that same entry.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                // A cached failure is thrown again on each access, so a broken link keeps failing
                // in the same way.
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args are lookup, name and type; the result must be a CallSite whose target type
                // equals args[2].
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                // Errors pass through as they are; any other throwable is wrapped in
                // BootstrapMethodError.
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters, and its first must be Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                // Passing the value through identity for class args[2] casts it to that class, or
                // unboxes it for a primitive class; a mismatch becomes a BootstrapMethodError.
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A cause that is already a LinkageError is returned as it is.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }

            // Other failures default to IncompatibleClassChangeError, and the checks below narrow
            // that by type; for example, NoSuchMethodException becomes NoSuchMethodError with the
            // same message.
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());

            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }

            // The cause is the original exception's cause when it has one, and otherwise the
            // exception itself.
            error.initCause(e.getCause() != null ? e.getCause() : e);
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow, for use inside this nested class.
         */
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
}
