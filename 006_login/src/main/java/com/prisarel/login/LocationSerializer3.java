/*
 * Converts a Location to and from a JSON object that holds one string property, whose value is
 * LocationSerializer's encoding of the matching Bukkit location. The property name is not a
 * literal. It is read from a two-entry table of Base64 strings that the static initializer fills,
 * and a() decrypts and caches each entry the first time it is needed. Both name lookups go through
 * a MutableCallSite that c() builds on first use. The call site and its bootstrap handle are kept
 * in the shared CallSiteLinkage cells, so each is linked at most once per slot and any link
 * failure is replayed on later calls.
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

public class LocationSerializer3 implements IdentityConverter<Location>
{
    /**
     * The static initializer creates this instance as its last step, after the string table is
     * filled, so it is non-null once the class has loaded.
     */
    public static LocationSerializer3 INSTANCE;
    private static long propertySeed;
    /**
     * toJson uses propertyKeyIndex & propertyKeyMask as the table index, which is 0 & -1 = 0, so
     * writing uses entry 0.
     */
    private static int propertyKeyMask = -1;
    private static int propertyKeyIndex = 0;
    /**
     * Set to 1 in the static initializer, so fromJson reads its property name from table entry 1.
     */
    private static int nameKeyIndex;
    /**
     * fromJson passes keyHighBits ^ keyLowBits to a() as the seed. a() mixes it with further
     * constants to form the key for that entry.
     */
    private static long keyHighBits;
    private static long keyLowBits;
    /**
     * Size of decryptedCache. It is 2, matching encryptedSize, so indices 0 and 1 are the only
     * valid ones.
     */
    private static int decryptedSize;
    private static int encryptedSize;
    private static String[] encryptedStrings;
    /**
     * Holds null for an index until a() decrypts it. After that, the same String is returned for
     * that index without decrypting again.
     */
    private static String[] decryptedCache;
    private static long cipherKeyBase;
    
    @Override
    public Location fromJson(@Nonnull final JSONObject json) {
        // The JSON value is decoded back into a Bukkit location, and its world name, coordinates,
        // yaw and pitch are copied into a SimpleLocation.
        final org.bukkit.Location location = LocationSerializer.decodeLocation(json.getString(invokeDecrypt(LocationSerializer3.nameKeyIndex, LocationSerializer3.keyHighBits ^ LocationSerializer3.keyLowBits)));
        return new SimpleLocation(location.getWorld().getName(), location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
    }
    
    @Override
    public JSONObject toJson(@Nonnull final Location object) {
        final JSONObject json = new JSONObject();
        // The world is resolved by name through the running server. Bukkit returns null for an
        // unloaded world name, and the Location is still built with that null world.
        final org.bukkit.Location location = new org.bukkit.Location(Bukkit.getServer().getWorld(object.getWorldName()), object.getX(), object.getY(), object.getZ(), object.getYaw(), object.getPitch());
        // Writes a single property, so fromJson can rebuild the location from that one value.
        json.put(invokeDecryptAlt(LocationSerializer3.propertyKeyIndex & LocationSerializer3.propertyKeyMask, LocationSerializer3.propertySeed), LocationSerializer.encodeLocation(location));
        return json;
    }
    
    @Override
    public Class<?> getType() {
        return Location.class;
    }
    
    /**
     * Fills encryptedStrings, so it must run after the static initializer has allocated that
     * array. Any checked failure escapes undeclared through rethrow.
     */
    private static void initEncryptedStrings() {
        try {
            LocationSerializer3.cipherKeyBase = -2454672554378954945L;
            final long seed = LocationSerializer3.cipherKeyBase ^ 0xB30B396F376C249CL;
            final Cipher cipher = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            // DES key from the 64-bit seed, most significant byte first
            final byte[] keyBytes = new byte[8];
            // Uses the same byte layout as a(): the most significant byte of the seed goes into
            // keyBytes[0].
            keyBytes[0] = (byte)(seed >>> 56);
            int i = 1;
            while (i < 8) {
                // Shifting left by i*8 drops the i higher bytes, and >>> 56 keeps the next one.
                // For i = 1, this yields bits 55 to 48 of the seed.
                keyBytes[i] = (byte)(seed << i * 8 >>> 56);
                ++i;
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with an 8-byte IV as DES-CBC needs.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final int entryCount = 1;
            // entryCount is 1, so only case 0 runs. It stores both table entries, one for each
            // index used by fromJson and toJson.
            for (int entry = 0; entry < entryCount; entry++) {
                switch (entry) {
                    case 0:
                        LocationSerializer3.encryptedStrings[0] = StringDecoder7.A("\u00e5\u00e8\u00ea\u011d\u00f5\u00eb\u010e\u0112\u00fa\u0118\u0100\u00e9", (byte) 17, 65);
                        LocationSerializer3.encryptedStrings[1] = StringDecoder7.C("\u042c\u042f\u0431\u0464\u043c\u0432\u0455\u0459\u0441\u045f\u0447\u0430", (byte) 17, 67);
                        break;
                    case 1:
                        LocationSerializer3.encryptedStrings[0] = StringDecoder7.E("\u0544\u0501\u0533\u0511\u0519\u0526\u0509\u050c\u0500\u051e\u052c\u051b\u0542\u0549\u0533\u0525\u0521\u0511\u0554\u0545\u0532\u0559\u0520\u0521", (byte) 17, 69);
                        LocationSerializer3.encryptedStrings[1] = StringDecoder7.F("\u0544\u052f\u0536\u0546\u0545\u053c\u0543\u052e\u051d\u0506\u0508\u0532\u0528\u052f\u052f\u0521\u0536\u052c\u0554\u0555\u0526\u0549\u0520\u0521", (byte) 17, 70);
                        break;
                    case 2:
                        LocationSerializer3.encryptedStrings[0] = StringDecoder7.E("\u053c\u051b\u0501\u0545\u0514\u0528\u053e\u053a\u051e\u0545\u0508\u0521\u050e\u054d\u0521\u0541\u0526\u052a\u0530\u054b\u053b\u0549\u0520\u0521", (byte) 17, 69);
                        break;
                    case 4:
                        LocationSerializer3.encryptedStrings[0] = StringDecoder7.C("\u0435\u0434\u0451\u043e\u0452\u0452\u041e\u041e\u0429\u0440\u0426\u045d\u044c\u045b\u043b\u0428\u0442\u0466\u0432\u0451\u0475\u045e\u0463\u044c\u0438\u0475\u0455\u044f\u0447\u0478\u0431\u0458", (byte) 17, 67);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable cause) {
            throw rethrow(cause);
        }
    }
    
    /**
     * Resolves c as a MethodHandle only once and stores it in cell 1. On a later call, a stored
     * LinkageError is thrown again by get() instead of being looked up anew.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
        if (cached == null) {
            try {
                final MethodHandle handle = MethodHandles.lookup().findStatic(LocationSerializer3.class, "c", bootstrapType());
                cached = CallSiteLinkage.keep(1, handle, null);
            }
            catch (ReflectiveOperationException cause) {
                // Turns the reflective exception into the matching LinkageError, so get() has an
                // unchecked error to throw on every later call.
                cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(cause));
            }
            catch (LinkageError cause) {
                cached = CallSiteLinkage.keep(1, null, cause);
            }
        }
        return (MethodHandle)cached.get();
    }
    
    /**
     * Matches c's signature (Lookup, String, MethodType) returning Object, so findStatic in
     * bootstrapHandle finds it.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] p = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, p);
    }
    
    /**
     * Type of each decrypt call site: (int index, long seed) -> String. invokeExact in the two
     * invoke methods relies on this exact type.
     */
    private static MethodType decryptType() {
        final Class<?>[] p = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, p);
    }

    /**
     * Uses cell 0 for its call site, separate from invokeDecryptAlt's cell 2, though both link to
     * the same a() target.
     */
    private static String invokeDecrypt(final int __index, final long __seed) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(0);
        if (cached == null) {
            try {
                final Object c = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType());
                cached = CallSiteLinkage.keep(0, c, null);
            }
            catch (LinkageError cause) {
                cached = CallSiteLinkage.keep(0, null, cause);
            }
        }
        try {
            // invokeExact requires the static call shape to equal the target type exactly. The int
            // and long arguments with a String cast match decryptType, and a mismatch would throw
            // WrongMethodTypeException.
            return (String)((CallSite)cached.get()).getTarget().invokeExact(__index, __seed);
        }
        catch (Throwable __ignored) {
            // Throws the original exception unchanged and unwrapped, including any checked
            // exception from a().
            throw CallSiteLinkage.pass(__ignored);
        }
    }

    /**
     * Same as invokeDecrypt, but keeps its call site in cell 2, so toJson and fromJson each link
     * their own site.
     */
    private static String invokeDecryptAlt(final int __index, final long __seed) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(2);
        if (cached == null) {
            try {
                final Object c = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType());
                cached = CallSiteLinkage.keep(2, c, null);
            }
            catch (LinkageError cause) {
                cached = CallSiteLinkage.keep(2, null, cause);
            }
        }
        try {
            return (String)((CallSite)cached.get()).getTarget().invokeExact(__index, __seed);
        }
        catch (Throwable __ignored) {
            throw CallSiteLinkage.pass(__ignored);
        }
    }
    
    // Decrypts and caches a string table entry; looked up by name from c()
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is mixed with two constants before key derivation. toJson and fromJson
        // therefore each pass a seed that already accounts for this step.
        final long adjustedSeed = seed ^ 0x1AL ^ 0xB30B396F376C249CL;
        if (LocationSerializer3.decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            }
            catch (Exception cause) {
                // Any failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException. The later key and padding failures stay checked, as declared.
                throw new RuntimeException(StringDecoder7.C("\u047e\u048b\u048a\u044d\u048d\u0489\u0484\u048d\u0498\u0487\u0454\u0492\u0496\u048f\u0492\u0498\u045a\u07e0\u07f6\u07f7\u07e6\u07e3\u07ef\u07f5\u07c7\u07f7", (byte) 34, 67));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(adjustedSeed >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)(adjustedSeed << i * 8 >>> 56);
                ++i;
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the table entry, decrypts it and reads the bytes as UTF-8. The result
            // is stored so the cipher work happens once per index.
            LocationSerializer3.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(LocationSerializer3.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return LocationSerializer3.decryptedCache[index];
    }

    // Bootstrap for the decrypt call sites; looked up by name from bootstrapHandle()
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a() by name and descriptor, then adapts it with asType to the requested
            // call-site type. The MutableCallSite then carries that exact type, which
            // CallSiteLinkage.site checks.
            return new MutableCallSite(lookup.findStatic(LocationSerializer3.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0464\u0486\u0488\u0468\u048c\u04ab\u04a3\u04b9\u04a5\u0474\u04b2\u04a8\u04b6\u04b0\u0479\u049e\u04c0\u04bf\u04b7\u04bd\u04b7\u048c", (byte) 45, 68), LocationSerializer3.class.getClassLoader())).asType(type));
        }
        catch (Exception cause) {
            // The error message adds the requested name and type, and the lookup failure is kept
            // as the cause.
            throw new RuntimeException(StringDecoder7.D("\u049f\u04ac\u04ab\u046e\u04ae\u04aa\u04a5\u04ae\u04b9\u04a8\u0475\u04b3\u04b7\u04b0\u04b3\u04b9\u047b\u0801\u0817\u0818\u0807\u0804\u0810\u0816\u07e8\u0818\u0490", (byte) 45, 68) + name + StringDecoder7.E("\u0523", (byte) 45, 69) + type.toString(), cause);
        }
    }
    
    /**
     * Because of the generic throws clause, a checked Throwable is thrown without being declared.
     * The RuntimeException return type lets callers write throw rethrow(...) so the compiler sees
     * the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable throwable) throws T {
        throw (T)throwable;
    }
    
    /**
     * One immutable cell per linked slot, holding either the linked value or the LinkageError from
     * linking. The get() method turns a stored error back into a throw.
     */
    private static final class CallSiteLinkage
    {
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object v, final LinkageError e) {
            this.value = v;
            this.error = e;
        }
        
        static CallSiteLinkage keep(final int i, final Object v, final LinkageError e) {
            // compareAndSet keeps only the first result stored for slot i. Returning cells.get(i)
            // means racing callers all use that same winner.
            cells.compareAndSet(i, null, new CallSiteLinkage(v, e));
            return cells.get(i);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle bootstrap, final Object... args) {
            try {
                // args are (lookup, name, type), passed to the bootstrap in that order, so args[2]
                // below is the requested MethodType.
                final Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                final CallSite callSite = (CallSite)value;
                // Rejects a call site whose target type differs from the requested type, since the
                // invokeExact calls depend on an exact match.
                if (!callSite.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            }
            catch (Error cause) {
                throw cause;
            }
            catch (Throwable cause2) {
                // Error subclasses pass through as they are, and any other failure is wrapped so
                // callers see a single BootstrapMethodError.
                throw new BootstrapMethodError(cause2);
            }
        }
        
        static Object constant(final MethodHandle bootstrap, final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                final Class<?> type = (Class<?>)args[2];
                return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error cause) {
                throw cause;
            }
            catch (Throwable cause2) {
                throw new BootstrapMethodError(cause2);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException cause) {
            // A LinkageError already present as the cause is returned directly, without wrapping
            // it again.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            // Later checks overwrite earlier ones. The most specific matching subclass wins, and
            // IncompatibleClassChangeError remains for other reflective failures.
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // Chains the underlying cause when one exists, otherwise the reflective exception
            // itself.
            error.initCause((cause.getCause() == null) ? cause : cause.getCause());
            return error;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
            throw (T)throwable;
        }
        
        static {
            // Three slots: 0 for invokeDecrypt's site, 1 for the bootstrap handle, and 2 for
            // invokeDecryptAlt's site.
            cells = new AtomicReferenceArray<CallSiteLinkage>(3);
        }
    }
    
    static {
        // The order matters here: seeds and sizes first, then both arrays, then the table fill,
        // and INSTANCE last. initEncryptedStrings writes into encryptedStrings, and a() indexes
        // both arrays.
        LocationSerializer3.propertySeed = Long.reverse(-6562050130017323077L);
        LocationSerializer3.nameKeyIndex = 1;
        LocationSerializer3.keyHighBits = Long.reverse(-220981854679664709L);
        LocationSerializer3.keyLowBits = Long.reverse(6341068275337658368L);
        LocationSerializer3.decryptedSize = 2;
        LocationSerializer3.encryptedSize = 2;
        LocationSerializer3.decryptedCache = new String[LocationSerializer3.decryptedSize];
        LocationSerializer3.encryptedStrings = new String[LocationSerializer3.encryptedSize];
        initEncryptedStrings();
        LocationSerializer3.INSTANCE = new LocationSerializer3();
    }
}
