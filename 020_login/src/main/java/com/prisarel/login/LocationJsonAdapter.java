/*
 * Converts a Location to a JSON object with one string field and back, leaving the string format
 * to LocationSerializer. The field name is looked up at run time from a table of encrypted
 * strings. The static initializer sizes and fills that table. Each key lookup then calls an (int,
 * long) -> String target through a call site that is linked on first use and cached. That target
 * decrypts the string with DES and caches it per index. Link failures are cached as well, so later
 * lookups fail the same way.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;

public class LocationJsonAdapter implements JsonAdapter<Location> {

    /**
     * Shared adapter, assigned last in the static initializer once both string tables exist.
     */
    public static LocationJsonAdapter INSTANCE;
    /**
     * Integer.reverse(0) is 0, so serialize looks up table slot 0.
     */
    private static int locationKeyIndex = Integer.reverse(0);
    /**
     * Integer.MIN_VALUE has only bit 31 set; reversing moves it to bit 0, giving 1, the slot
     * deserialize looks up.
     */
    private static int stringKeyIndex = Integer.reverse(-2147483648);
    private static long locationKeyHash = Long.reverse(2872411603861562288L);
    /**
     * deserialize passes the XOR of this and keySeedLow as its seed, never either value alone.
     */
    private static long keySeedHigh = Long.reverse(-3612771859551951952L);
    private static long keySeedLow = Long.reverse(-1585267068834414592L);
    private static long cipherSeed;
    private static int decodedCacheSize;
    private static int encodedCacheSize;
    /**
     * Decrypted results, filled lazily per index by a; a null slot means not yet decrypted.
     */
    private static String[] decodedStrings;
    private static String[] encodedStrings;

    // Decrypts the encoded string at the given index once and caches the result; looked up by name
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Per-call key: the caller's seed mixed by XOR with two fixed constants, so each seed
        // yields its own DES key.
        long key = seed ^ 87L ^ 0xc8a2392892693160L;
        // Decrypts at most once per slot; later calls return the cached string.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte)7, (char)'C'));
            }
            // Splits the 64-bit key into 8 bytes, most significant first: shifting left by 8*i
            // then unsigned right by 56 isolates byte i, so 0x0102030405060708 gives 01 02 03 04
            // 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
                ++i;
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, iv);
            // The table entry is Base64 text: it is decoded to bytes, decrypted, and read as
            // UTF-8.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    // Bootstrap: binds a call site to the string decryption method
    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves a static method of this class by name and by a descriptor from
            // StringDecoder7, using this class's loader to resolve the descriptor's types.
            MethodHandle decryptHandle = lookup.findStatic(LocationJsonAdapter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)107, (char)'D'), LocationJsonAdapter.class.getClassLoader()));
            // asType adapts the handle to the caller's requested type; createSite later rejects
            // the site unless the target type equals that type exactly.
            MethodHandle adaptedHandle = decryptHandle.asType(type);
            MutableCallSite callSite = new MutableCallSite(adaptedHandle);
            return callSite;
        } catch (Exception e) {
            // The message carries the requested name and type, so a failed link can be traced to
            // its call.
            throw new RuntimeException(StringDecoder7.F("", (byte)107, (char)'F') + name + StringDecoder7.E("", (byte)107, (char)'E') + type.toString(), e);
        }
    }

    // Fills the table of encoded strings
    private static void initEncodedStrings() {
        try {
            cipherSeed = 992769979249802163L;
            // This key uses cipherSeed XOR one constant, while a also XORs in 87 for its per-index
            // keys.
            long key = cipherSeed ^ 0xc8a2392892693160L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
                ++i;
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, iv);
            int count = 1;
            int index = 0;
            while (index < count) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte)7, (char)'E');
                        encodedStrings[1] = StringDecoder7.A("", (byte)7, (char)'A');
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte)7, (char)'A');
                        encodedStrings[1] = StringDecoder7.A("", (byte)7, (char)'A');
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("", (byte)7, (char)'D');
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte)7, (char)'C');
                        break;
                    default: {
                        break;
                    }
                }
                ++index;
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves the static initializer unwrapped; the JVM turns
            // non-Error throwables there into ExceptionInInitializerError.
            throw LocationJsonAdapter.rethrowUnchecked(thrown);
        }
    }

    @Override
    public JSONObject serialize(@Nonnull Location location) {
        JSONObject json = new JSONObject();
        // Resolves the world by name on the running server so LocationSerializer receives a Bukkit
        // Location.
        org.bukkit.Location bukkitLocation = new org.bukkit.Location(Bukkit.getServer().getWorld(location.getWorldName()), location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
        // The object holds a single entry: the key decrypted from slot 0, with the string from
        // LocationSerializer.encode2 as its value.
        json.put(LocationJsonAdapter.linkSerializeKey(locationKeyIndex, locationKeyHash), (Object)LocationSerializer.encode2(bukkitLocation));
        return json;
    }

    @Override
    public Location deserialize(@Nonnull JSONObject json) {
        // A round trip works only if slot 1, decrypted with the combined seed, gives the same
        // field name that slot 0 gives for serialize.
        String serialized = json.getString(LocationJsonAdapter.linkDeserializeKey(stringKeyIndex, keySeedHigh ^ keySeedLow));
        org.bukkit.Location bukkitLocation = LocationSerializer.decode3(serialized);
        // Rebuilds a PlayerLocation from the decoded Bukkit location, keeping only the world's
        // name.
        return new PlayerLocation(bukkitLocation.getWorld().getName(), bukkitLocation.getX(), bukkitLocation.getY(), bukkitLocation.getZ(), bukkitLocation.getYaw(), bukkitLocation.getPitch());
    }

    @Override
    public Class<?> getTargetClass() {
        return Location.class;
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, propagates undeclared; the
     * RuntimeException return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String linkDeserializeKey(int index, long seed) {
        // Slot 0 of the shared cache holds this method's linked call site or its linkage error.
        CallSiteCache<Object> wrapper = (CallSiteCache)CallSiteCache.cells.get(0);
        if (wrapper == null) {
            CallSiteCache<Object> initial;
            try {
                // On first use the site is linked by invoking the bootstrap handle with a lookup,
                // an empty name and the (int, long) -> String type.
                initial = CallSiteCache.store(0, CallSiteCache.createSite(LocationJsonAdapter.bootstrapHandle(), MethodHandles.lookup(), "", LocationJsonAdapter.decryptType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached too, so every later call rethrows that error instead
                // of retrying.
                initial = CallSiteCache.store(0, null, error);
            }
            wrapper = initial;
        }
        try {
            // invokeExact needs the call shape (int, long) -> String to match the target type
            // exactly, which createSite has already checked.
            return (String)((CallSite)wrapper.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle shared by both key methods.
        CallSiteCache<MethodHandle> wrapper = (CallSiteCache)CallSiteCache.cells.get(1);
        if (wrapper == null) {
            CallSiteCache<MethodHandle> initial;
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(LocationJsonAdapter.class, "", LocationJsonAdapter.bootstrapType());
                initial = CallSiteCache.store(1, handle, null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to the matching LinkageError before caching.
                initial = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                initial = CallSiteCache.store(1, null, error);
            }
            wrapper = initial;
        }
        return wrapper.get();
    }

    private static MethodType bootstrapType() {
        // Bootstrap shape (Lookup, String, MethodType) -> Object, matching the arguments
        // createSite passes.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }

    /**
     * Same steps as linkDeserializeKey, but caches its own call site in slot 2 for serialize.
     */
    private static String linkSerializeKey(int index, long seed) {
        CallSiteCache<Object> wrapper = (CallSiteCache)CallSiteCache.cells.get(2);
        if (wrapper == null) {
            CallSiteCache<Object> initial;
            try {
                initial = CallSiteCache.store(2, CallSiteCache.createSite(LocationJsonAdapter.bootstrapHandle(), MethodHandles.lookup(), "", LocationJsonAdapter.decryptType()), null);
            } catch (LinkageError error) {
                initial = CallSiteCache.store(2, null, error);
            }
            wrapper = initial;
        }
        try {
            return (String)((CallSite)wrapper.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.rethrowUnchecked(throwable);
        }
    }

    static {
        // Shift distances are taken mod 32, so 110 and -110 become 14 and 18: 32768 (2^15) >>> 14
        // is 2, 32768 << 18 overflows to 0, and the size is 2.
        encodedCacheSize = 32768 >>> 110 | 32768 << -110;
        // Same arithmetic with 46 and -46 (again 14 and 18); & -1 changes nothing, so the size is
        // 2.
        decodedCacheSize = 32768 >>> 46 | 32768 << -46 & -1;
        // Both arrays must exist before initEncodedStrings writes into them and before any key is
        // decrypted.
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[encodedCacheSize];
        LocationJsonAdapter.initEncodedStrings();
        // Created last, so the instance is published only after the string tables are ready.
        INSTANCE = new LocationJsonAdapter();
    }

    // Caches linked call sites and bootstrap handles, or the linkage error that occurred
    private static final class CallSiteCache<T> {
        /**
         * Three slots: 0 and 2 for the two key call sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache<?>> cells = new AtomicReferenceArray(3);
        final T value;
        final LinkageError error;

        CallSiteCache(T value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static <T> CallSiteCache<T> store(int index, T value, LinkageError error) {
            CallSiteCache<T> reference = new CallSiteCache<T>(value, error);
            // compareAndSet keeps the first entry stored if threads race, and the entry read back
            // is the winner, so all callers share one result.
            cells.compareAndSet(index, null, reference);
            return (CallSiteCache)cells.get(index);
        }

        T get() {
            // A cached linkage error is rethrown on every access.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object createSite(MethodHandle handle, Object ... parameters) {
            try {
                Object object = handle.invokeWithArguments(parameters);
                // The result must be a CallSite whose target type equals parameters[2], the
                // requested MethodType, or linking fails.
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(parameters[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object createConstant(MethodHandle handle, Object ... parameters) {
            try {
                // The handle must take at least two arguments, with a Lookup first.
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap result is passed through an identity handle for the class in
                // parameters[2], converting it to that type.
                return MethodHandles.identity((Class)parameters[2]).invoke(handle.invokeWithArguments(parameters));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException exception) {
            LinkageError error;
            // A wrapped LinkageError is returned as is; otherwise a subclass is picked by
            // exception type, each later match replacing IncompatibleClassChangeError.
            if (!(exception.getCause() instanceof LinkageError)) {
                error = new IncompatibleClassChangeError(exception.getMessage());
                if (exception instanceof IllegalAccessException) {
                    error = new IllegalAccessError(exception.getMessage());
                }
                if (exception instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(exception.getMessage());
                }
                if (exception instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(exception.getMessage());
                }
                // The cause is the exception's own cause when present, else the exception itself.
                error.initCause(exception.getCause() == null ? exception : exception.getCause());
            } else {
                error = (LinkageError)exception.getCause();
            }
            return error;
        }

        /**
         * Same erased-cast rethrow as the outer helper, used because invokeExact declares
         * Throwable.
         */
        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
