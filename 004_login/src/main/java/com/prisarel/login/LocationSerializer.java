/*
 * Converts Location values to and from a JSONObject that holds one string entry produced by
 * LocationCodec. toJson looks up the named world through Bukkit, builds a Bukkit location and
 * stores its encoding, and fromJson decodes that entry and copies world name, coordinates, yaw and
 * pitch into a WorldLocation. The JSON key is not a literal: it comes from a two-slot string table
 * that the static initializer fills and that is decrypted on first use. Lookups reach the
 * decrypting method through lazily linked call sites kept in CallSiteCache, and each result is
 * cached in decryptedStrings.
 */
package com.prisarel.login;

import com.prisarel.login.api.types.Location;
import com.prisarel.login.lib.json.JSONObject;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;

public class LocationSerializer implements JsonAdapter<Location> {

    private static long maskLow;
    /**
     * Decrypted form of each encryptedStrings slot, filled lazily by a; a null slot means not yet
     * decrypted.
     */
    private static String[] decryptedStrings;
    private static int encryptedSize;
    private static long keySeed;
    private static long keyLow;
    private static long keyHigh;
    private static int keyIndex;
    private static long maskHigh;
    /**
     * Evaluates to 0 because shifting zero either way leaves zero, so toJson writes under table
     * entry 0.
     */
    private static int nameIndex = (0 >>> 110) | (0 << -110);
    public static LocationSerializer INSTANCE;
    /**
     * Encoded source strings, one per table index; a Base64-decodes and decrypts the slot it is
     * asked for.
     */
    private static String[] encryptedStrings;
    private static int cacheSize;

    static {
        // keyLow and maskLow reverse the same constant, as do keyHigh and maskHigh, so keyLow ^
        // keyHigh equals maskLow ^ maskHigh and both call sites hand a the same key.
        keyLow = Long.reverse(-4134930071253918786L);
        keyHigh = Long.reverse(-4035225266123964416L);
        // Reversing Integer.MIN_VALUE moves its single set bit from position 31 to position 0,
        // giving 1, so fromJson reads under table entry 1.
        keyIndex = Integer.reverse(Integer.MIN_VALUE);
        maskLow = Long.reverse(-4134930071253918786L);
        maskHigh = Long.reverse(-4035225266123964416L);
        // Int shift distances use only their low five bits: 176 becomes 16 and -176 also becomes
        // 16, so 131072 >>> 16 is 2, 131072 << 16 overflows to 0, and cacheSize is 2.
        cacheSize = 131072 >>> 176 | 131072 << ~176 + 1;
        // Likewise 215 becomes 23 and -215 becomes 9, so 16777216 >>> 23 is 2, the left shift
        // overflows to 0, and encryptedSize is 2.
        encryptedSize = 16777216 >>> 215 | 16777216 << -215;
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];
        // The arrays must be allocated first because initStrings writes into encryptedStrings;
        // INSTANCE is created only after both tables exist.
        initStrings();
        INSTANCE = new LocationSerializer();
    }

    @Override
    public Location fromJson(@Nonnull JSONObject json) {
        // Reads the entry named by table slot 1, and LocationCodec.decode rebuilds a Bukkit
        // location from it.
        org.bukkit.Location bukkitLocation = LocationCodec.decode(json.getString(decryptSiteA(keyIndex, maskLow ^ maskHigh)));
        // getWorld() is dereferenced directly, so the decoded location must carry a world for this
        // to succeed.
        return new WorldLocation(bukkitLocation.getWorld().getName(), bukkitLocation.getX(), bukkitLocation.getY(), bukkitLocation.getZ(), bukkitLocation.getYaw(), bukkitLocation.getPitch());
    }

    private static void initStrings() {
        try {
            keySeed = 9068608973105772899L;
            // The DES key material is the seed XORed with a fixed mask; a derives its key with the
            // same mask.
            long key = keySeed ^ 0x6659a570dc1154b5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the 64-bit key into eight big-endian bytes: byte i takes bits 63-8i down to
            // 56-8i, so 0x0102030405060708 yields 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            // count is 1, so only case 0 runs and fills both slots 0 and 1 of the two-slot table.
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 117, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 117, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 117, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 117, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 117, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 117, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Passes the original throwable on unwrapped, so any failure here aborts class
            // initialization.
            throw rethrow(thrown);
        }
    }

    @Override
    public JSONObject toJson(@Nonnull Location value) {
        JSONObject json = new JSONObject();

        // The world is looked up by its stored name on the running server before the Bukkit
        // location is built.
        org.bukkit.World world = Bukkit.getServer().getWorld(value.getWorldName());
        org.bukkit.Location bukkitLocation = new org.bukkit.Location(world, value.getX(), value.getY(), value.getZ(), value.getYaw(), value.getPitch());

        // nameIndex is 0, so the key comes from table slot 0; the value is LocationCodec's
        // encoding of the location.
        json.put(decryptSiteB(nameIndex, keyLow ^ keyHigh), LocationCodec.encode(bukkitLocation));
        return json;
    }

    @SuppressWarnings("unused")
    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            // Builds a MutableCallSite on a static method of this class, found with the descriptor
            // from StringDecoder7, and adapts it with asType to the type the caller asked for.
            return new MutableCallSite(caller.findStatic(LocationSerializer.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 113, 65), LocationSerializer.class.getClassLoader())).asType(invokedType));
        } catch (Exception e) {
            // Lookup failures are wrapped with the requested name and type in the message.
            throw new RuntimeException(StringDecoder7.D("", (byte) 113, 68) + invokedName + StringDecoder7.B("", (byte) 113, 66) + invokedType.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; found by name from bootstrap
    @SuppressWarnings("unused")
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x13 and the shared mask to rebuild the DES key bytes.
        long desKey = key ^ 0x13L ^ 0x6659a570dc1154b5L;
        // Decryption happens only on the first request for an index; later calls return the cached
        // string, so index must be 0 or 1.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 43, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot is Base64-decoded, decrypted with the zero IV, and read as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public Class<?> getLocationType() {
        return Location.class;
    }

    /**
     * The unchecked cast to T is erased, so a checked throwable escapes without being declared;
     * the RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteCache {
        /**
         * Cell 0 holds the call site for decryptSiteA, cell 1 the bootstrap handle, and cell 2 the
         * call site for decryptSiteB.
         */
        private static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells = new java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache>(3);
        private final Object value;
        private final LinkageError error;

        private CallSiteCache(Object v, LinkageError e) {
            value = v;
            error = e;
        }

        static CallSiteCache keep(int index, Object v, LinkageError e) {
            // compareAndSet from null means the first value stored in a cell wins under races, and
            // every caller gets back that stored cell.
            cells.compareAndSet(index, null, new CallSiteCache(v, e));
            return cells.get(index);
        }

        Object get() {
            // A cached linkage failure is thrown again on every later use, so a failed link stays
            // failed.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                // args are the lookup, the name and the MethodType; args[2] is checked against the
                // returned site's target type.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new java.lang.BootstrapMethodError(e);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                // The handle must take at least two parameters, the first being a Lookup.
                if (bootstrap.type().parameterCount() < 2 ||
                    bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                // identity on the class in args[2] casts the bootstrap result to that type.
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new java.lang.BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is reused as is; otherwise the exception type picks the error,
            // with later checks overriding earlier ones, so NoSuchMethodException gives
            // NoSuchMethodError and unmatched types give IncompatibleClassChangeError.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            } else {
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
                // The cause is the exception's own cause when present, otherwise the exception
                // itself.
                failure.initCause(e.getCause() == null ? e : e.getCause());
                return failure;
            }
        }

        /**
         * Works the same way as rethrow, letting invokeExact's Throwable pass through the
         * String-returning site methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    private static String decryptSiteA(int index, long key) {
        // Links the site once and caches it in cell 0; a LinkageError is cached in its place.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact type (int,long)String, which the String cast and the
            // argument types supply to match decryptType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache bootstrap = CallSiteCache.cells.get(1);
        if (bootstrap == null) {
            try {
                // The lookup uses bootstrapType, which must match bootstrap's signature exactly.
                bootstrap = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LocationSerializer.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                bootstrap = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                bootstrap = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) bootstrap.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class};
        // Matches bootstrap: (Lookup, String, MethodType) returning Object.
        return java.lang.invoke.MethodType.methodType(Object.class, params);
    }

    private static java.lang.invoke.MethodType decryptType() {
        Class<?>[] params = new Class<?>[]{int.class, long.class};
        // Matches a: (int, long) returning String.
        return java.lang.invoke.MethodType.methodType(String.class, params);
    }

    private static String decryptSiteB(int index, long key) {
        // Same as decryptSiteA but uses cell 2, so each site is linked separately.
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

}
