/*
 * Converts a Location to and from a JSONObject that holds a single string field, with the string
 * format left to LocationCodec working on a Bukkit Location. The field name is not written out: it
 * comes from a static string table, and a() decrypts and caches each entry the first time it is
 * asked for. fromJson and serialize reach a() through lookupString and lookupKey. Those two
 * methods link a MutableCallSite via bootstrap once and keep the result, or the linkage error, in
 * CallSiteLinker.cells. The static block must size both string arrays before initEncryptedStrings
 * fills them.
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

public class LocationJsonAdapter
implements JsonAdapter<Location> {
    /**
     * The mask is a rotate of zero, which stays zero, so serialize passes index 0 to lookupKey.
     */
    private static int saltA = (0 >>> 105 | 0 << ~105 + 1) & ~0;
    /**
     * Rotate of -1 by 21 bits, which is still all ones, so masking keyIndex with it leaves
     * keyIndex unchanged.
     */
    private static int maskB;
    /**
     * Base64 text for each table entry, filled by initEncryptedStrings and read by a() at the same
     * index.
     */
    private static String[] encryptedStrings;
    private static int encryptedCount;
    /**
     * Per-index cache of decrypted text; a null slot means a() has not decrypted that entry yet.
     */
    private static String[] decryptedStrings;
    public static LocationJsonAdapter INSTANCE;
    /**
     * Set to Integer.reverse(Integer.MIN_VALUE), which is 1, so fromJson reads table entry 1.
     */
    private static int keyIndex;
    /**
     * Rotating 4 right by one bit gives 2, so the cache has one slot per table entry.
     */
    private static int cacheSize;
    private static long keySeed;
    /**
     * Holds the same value as keySeed once the static block runs, so both lookups pass a() the
     * same long.
     */
    private static long propertyKey = Long.reverse(2201641077405038472L);
    private static long cipherSeed;

    @Override
    public Class<?> getType() {
        return Location.class;
    }

    @Override
    public Location fromJson(@Nonnull JSONObject object) {
        // The index is keyIndex & maskB, which is 1. The string stored under that key is turned
        // back into a Bukkit Location, and its world name and coordinates are copied into a
        // WorldPosition.
        org.bukkit.Location location = LocationCodec.decodeLocation(object.getString(LocationJsonAdapter.lookupString(keyIndex & maskB, keySeed)));
        return new WorldPosition(location.getWorld().getName(), location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
    }

    @Override
    public JSONObject serialize(@Nonnull Location location) {
        JSONObject object = new JSONObject();
        // The world is looked up on the running server by name, so this needs Bukkit's server to
        // be up.
        org.bukkit.Location location1 = new org.bukkit.Location(Bukkit.getServer().getWorld(location.getWorldName()), location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
        // saltA is 0 here, so the field name is table entry 0 decrypted with propertyKey.
        object.put(LocationJsonAdapter.lookupKey(saltA, propertyKey), LocationCodec.encodeLocation(location1));
        return object;
    }

    static {
        // The order below matters: both arrays must exist before initEncryptedStrings writes into
        // them, and INSTANCE is built last.
        keyIndex = Integer.reverse(Integer.MIN_VALUE);
        maskB = (-1 >>> 181 | -1 << ~181 + 1) & ~0;
        keySeed = Long.reverse(2201641077405038472L);
        cacheSize = (4 >>> 129 | 4 << ~129 + 1) & ~0;
        // Integer.reverse of 1 << 30 is 1 << 1, so the table holds two entries.
        encryptedCount = Integer.reverse(1073741824);
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        LocationJsonAdapter.initEncryptedStrings();
        INSTANCE = new LocationJsonAdapter();
    }

    private static void initEncryptedStrings() {
        try {
            cipherSeed = 1291765241607336247L;
            // Key bits are the seed XORed with the same constant that a() uses.
            long key = cipherSeed ^ 0x64D3C68DBAB6DE63L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            // Packs the long big-endian into eight bytes: byte k is bits 63-8k down to 56-8k. For
            // example, a key of 0x0102030405060708 gives bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int k = 1; k < 8; ++k) {
                keyBytes[k] = (byte)(key << k * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, used with an all-zero eight-byte IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count set to 1 the loop runs only for j = 0.
            int count = 1;
            int j = 0;
            while (j < count) {
                switch (j) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte)47, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte)47, 70);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte)47, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)47, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte)47, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte)47, 66);
                        break;
                    }
                }
                ++j;
            }
        }
        catch (Throwable thrown) {
            // Passes any failure up unchanged, so a checked exception here surfaces from the
            // static initializer as-is.
            throw LocationJsonAdapter.rethrow(thrown);
        }
    }

    /**
     * Throws t without wrapping by casting to an unchecked type parameter, so callers need no
     * throws clause. The return type only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Looked up by the name "a" in bootstrap; decrypts and caches one entry of encryptedStrings.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The call-site long is XORed with 0x4F and then with the initializer's constant to form
        // the key bytes.
        long key = l ^ 0x4FL ^ 0x64D3C68DBAB6DE63L;
        // Decrypts on first use only; later calls with the same n return the cached string. n must
        // be within both arrays, which means 0 or 1.
        if (decryptedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte)99, 69));
            }
            // Same big-endian packing as in initEncryptedStrings.
            byte[] seedQ = new byte[8];
            seedQ[0] = (byte)(key >>> 56);
            for (int j = 1; j < 8; ++j) {
                seedQ[j] = (byte)(key << j * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(seedQ)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted, read as UTF-8 and stored in the cache
            // slot.
            LocationJsonAdapter.decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(LocationJsonAdapter.encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[n];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds the static method by name, with its type parsed from a descriptor. asType
            // adapts it to the requested call-site type, here (int, long) returning String.
            return new MutableCallSite(lookup.findStatic(LocationJsonAdapter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)62, 65), LocationJsonAdapter.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            // Puts the requested name and type into the message and keeps the cause.
            throw new RuntimeException(StringDecoder7.F("", (byte)62, 70) + name + StringDecoder7.B("", (byte)62, 66) + type.toString(), e);
        }
    }

    // Links the call site made by bootstrap once, then invokes it.
    private static String lookupString(int index, long key) {
        // Cell 0 belongs to this method. When it is empty, the call site is built, and either it
        // or the LinkageError is stored so later calls reuse it.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target to be exactly (int, long) returning String, which
            // CallSiteLinker.site checks when linking.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle shared by both lookup methods. Reflective failures are
     * converted to a LinkageError and cached as well.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LocationJsonAdapter.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Same as lookupString, linked in its own cell.
    private static String lookupKey(int index, long key) {
        // Cell 2 is separate from cell 0, so each lookup method keeps its own call site.
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {
        /**
         * Slots 0 and 2 hold the two call sites, and slot 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores a value only into an empty cell. If two threads race, both get
         * whichever value landed first.
         */
        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        /**
         * A cached error is thrown again on every call, so a failed link keeps failing the same
         * way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * The arguments are lookup, name and type. The result must be a CallSite whose target type
         * equals the requested type at arguments[2].
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                // The bootstrap handle must take at least two parameters, the first being a
                // Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through an identity handle for the class in arguments[2]
                // casts it to that type.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Reuses a LinkageError cause when there is one. Otherwise it maps IllegalAccess,
         * NoSuchMethod and NoSuchField exceptions to the matching Error, and anything else to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            // The new error's cause is the original cause if it exists, else the exception itself.
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used after invoking a call site.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
