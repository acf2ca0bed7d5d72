/*
 * Converts between the plugin's Location type and a JSONObject holding one string field, produced
 * by LocationSerializer.encode2 and read back through decode5. The JSON key for each direction is
 * not a literal: readKey and writeKey go through lazily linked call sites whose target is the
 * static method a, which Base64-decodes and decrypts an entry of encodedStrings and caches it in
 * decodedStrings. The static initializer must run first. It sizes both tables, fills
 * encodedStrings through initStrings, and only then creates the shared instance. CallSiteCache
 * holds each linked handle, or its linkage error, so each is resolved once.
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

public class LocationSerializer2 implements JsonConverter<Location> {

    /**
     * This is zero after reversal, and toJson passes it as the table index, so writing uses slot
     * 0.
     */
    private static int keyIndex = Integer.reverse(0);

    private static long seedLow = Long.reverse(5212939409470880601L);

    private static long seedHigh = Long.reverse(-5188146770730811392L);

    /**
     * This works out to 1: 64 >>> 70 shifts by 70 & 31 = 6, giving 1, while 64 << -70 shifts by 26
     * and overflows to 0, and masking with ~0 keeps the 1.
     */
    private static int indexBase = (64 >>> 70 | 64 << ~70 + 1) & ~0;

    /**
     * Reversing -1 keeps all bits set, so indexBase & indexMask in fromJson stays 1, the slot read
     * when parsing.
     */
    private static int indexMask = Integer.reverse(-1);

    private static long indexSeed = Long.reverse(-1128128865866777767L);

    public static LocationSerializer2 instance;

    private static String[] decodedStrings;

    private static String[] encodedStrings;

    private static int encodedCount;

    /**
     * Reversing 1 << 30 gives 2, so both string tables hold two slots; this field is set before
     * the static block runs because it is declared above it.
     */
    private static int cacheSize = Integer.reverse(1073741824);

    private static long cipherKey;

    /**
     * Three write-once cells: 0 for the read-key call site, 1 for the bootstrap handle and 2 for
     * the write-key call site.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only stores into an empty cell, so when threads race the first result wins
         * and every caller gets back that same stored entry.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every access, so a failed link keeps failing instead of
         * being retried.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Rejects anything but a CallSite whose target type equals the requested MethodType in
         * arguments[2], so the later invokeExact cannot fail on type; Errors pass through, and
         * other throwables become BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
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

        /**
         * Requires a bootstrap that takes at least two parameters, the first a Lookup, then passes
         * its result through an identity handle for the class in arguments[2].
         */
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

        /**
         * Maps a reflective failure to the matching LinkageError subtype, with later checks
         * overriding earlier ones; a LinkageError cause is returned as is, and otherwise the cause
         * or the exception itself is attached.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The unchecked cast lets a checked exception leave without being declared, and the
         * RuntimeException return type lets callers write throw pass(t) so the compiler sees the
         * branch end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        // Tables are allocated before initStrings runs because it writes into encodedStrings, and
        // instance is created last so it exists only after the strings are in place.
        decodedStrings = new String[cacheSize];
        encodedCount = Integer.reverse(1073741824);
        encodedStrings = new String[encodedCount];
        initStrings();
        instance = new LocationSerializer2();
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Looks up, once, a static method of this class that takes a Lookup, a String and a MethodType
     * and returns Object, and keeps it in cell 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(LocationSerializer2.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String readKey(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // Linking happens on first use, and a LinkageError is stored in the cell so later
                // calls rethrow it.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String type that site checked, and checked
            // exceptions from decryption are rethrown unchanged through pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Works like readKey but uses its own cell 2, so the write key links separately.
     */
    private static String writeKey(int p0, long p1) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    @Override
    public Class<?> getType() {
        return Location.class;
    }

    @Override
    public Location fromJson(@Nonnull JSONObject json) {
        // Reads the field named by slot 1 of the string table, then copies the decoded Bukkit
        // location into a PlayerLocation by world name, coordinates and rotation.
        org.bukkit.Location location = LocationSerializer.decode5(json.getString(readKey(indexBase & indexMask, indexSeed)));
        return new PlayerLocation(location.getWorld().getName(), location.getX(), location.getY(), location.getZ(),
                location.getYaw(), location.getPitch());
    }

    @Override
    public JSONObject toJson(@Nonnull Location location) {
        JSONObject json = new JSONObject();
        // The world is found by name on the running server before the location is encoded.
        org.bukkit.Location finalLocation =
                new org.bukkit.Location(Bukkit.getServer().getWorld(location.getWorldName()), location.getX(), location.getY(),
                        location.getZ(), location.getYaw(), location.getPitch());
        // The key comes from slot 0, with the seed formed by XOR of the two seed fields.
        json.put(writeKey(keyIndex, seedLow ^ seedHigh), LocationSerializer.encode2(finalLocation));
        return json;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }

    // Links call sites to the static string decoder "a" of this class
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            // asType adapts the decoder's own signature to the type the call site asks for, which
            // site then checks.
            return new MutableCallSite(lookup.findStatic(LocationSerializer2.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 112, 68), LocationSerializer2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Failures are wrapped with the requested name and type in the message.
            throw new RuntimeException(StringDecoder7.B("", (byte) 112, 66) + methodName + StringDecoder7.C("", (byte) 112, 67) + type.toString(), e);
        }
    }

    // Decrypts the encoded string at the given index once and caches the result
    private static String a(int idx, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming seed is mixed with two constants before it becomes the key.
        seed = seed ^ 0x1DL ^ 0xfa38ef82f237a35aL;
        // Decryption runs only for an empty slot, and idx must be 0 or 1 given the table size of
        // 2.
        if (decodedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 42, 67));
            }
            // The key is the eight bytes of seed, most significant first: byte i comes from
            // shifting left by i*8 bits and keeping the top eight.
            byte[] key = new byte[8];
            key[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (seed << i * 8 >>> 56);
            }
            // A DESKeySpec built from those bytes and an IV of eight zero bytes set up decryption.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(
                            new DESKeySpec(key)),
                    new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8 before it is cached, so
            // later calls for the same idx skip the cipher.
            decodedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decodedStrings[idx];
    }

    // Fills the table of encoded strings
    private static void initStrings() {
        try {
            // cipherKey is kept in a static field and is also used for the local seed.
            cipherKey = -7287206206993065454L;
            long seed = cipherKey ^ 0xfa38ef82f237a35aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (seed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            for (int index = 0, limit = 1; index < limit; index++) {
                switch (index) {
                    case 0:
                        // Case 0 fills both table slots, 0 for the write key and 1 for the read
                        // key.
                        encodedStrings[0] = StringDecoder7.F("", (byte) 99, 70);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 99, 65);
                        continue;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 99, 69);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 99, 65);
                        continue;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 99, 67);
                        continue;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 99, 70);
                        continue;
                    default:
                        continue;
                }
            }
        } catch (Throwable t) {
            // Any throwable leaves unchanged; thrown from the static initializer, a non-Error
            // surfaces as ExceptionInInitializerError and the class cannot be used.
            throw rethrow(t);
        }
    }

}
