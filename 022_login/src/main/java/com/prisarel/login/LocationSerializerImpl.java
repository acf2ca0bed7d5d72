/*
 * Converts between the plugin's Location type and a JSONObject holding one string field, whose
 * value is the Base64 form of a Bukkit Location made by LocationSerializer2. The field name is not
 * written out: it is read from a table of encrypted strings through method handle call sites,
 * which are linked lazily and then hold the decrypting method a, which decrypts each entry once
 * and caches it. The static initializer sets the indices and seeds and fills the encrypted table
 * before INSTANCE is created. CallSiteLinkage keeps three slots shared by all callers: slot 1
 * holds the bootstrap handle, and slots 0 and 2 hold the call sites used by serialize and
 * deserialize.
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

public class LocationSerializerImpl implements DataSerializer<Location> {

    private static int stringIndex;
    private static long seedHigh;
    private static long initSeed;
    private static int indexBase;
    private static int encodedCount;
    public static LocationSerializerImpl INSTANCE;
    private static long cipherSeed;
    private static int decodedCount;
    /**
     * decodedCache and encodedData share one index: encodedData holds Base64 ciphertext, and
     * decodedCache holds its plaintext, which stays null until the first decrypt.
     */
    private static String[] decodedCache;
    private static long seedLow;
    private static int indexMask;
    private static String[] encodedData;

    /**
     * Looks up the call site in slot 2 and links it on first use with the slot 1 bootstrap handle.
     * A LinkageError from linking is stored in the slot, so get() rethrows it on this call and on
     * every later call, and linking is never retried.
     */
    private static String decodeForDeserialize(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String, which site() has
            // already checked against decoderType(). Any throwable, checked or not, is rethrown
            // unchanged by pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Works the same way as decodeForDeserialize but uses slot 0, so each of the two callers links
     * and keeps its own call site.
     */
    private static String decodeForSerialize(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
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

    // Decrypts the encoded string at the given index once and caches it; looked up by name from bootstrapDecoder
    private static String a(int idx, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l = seed;
        // The caller's seed is XORed with 29 and a constant before use, so callers pass a masked
        // value rather than the key bytes.
        l ^= 29 ^ 0x408e28f3692bbba2L;

        // Decryption runs only while the slot is null; after that the cached plaintext is returned
        // directly.
        if (decodedCache[idx] == null) {
            Cipher ci = null;
            SecretKeyFactory skf = null;
            try {
                ci = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 25, 70));
            }

            // The key holds the bytes of l from most to least significant. For example, l =
            // 0x0102030405060708 gives the bytes 1, 2, 3, 4, 5, 6, 7, 8.
            byte[] arrKey = new byte[8];
            arrKey[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; ++i) {
                arrKey[i] = (byte) (l << i * 8 >>> 56);
            }

            // The IV is eight zero bytes, and the eight key bytes go through DESKeySpec before the
            // key factory turns them into a secret key.
            ci.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(arrKey)), new IvParameterSpec(new byte[8]));

            // The entry is Base64-decoded, then decrypted, then read as UTF-8. Any failure in
            // these steps is thrown before the cache slot is written.
            decodedCache[idx] = new String(ci.doFinal(Base64.getDecoder().decode(encodedData[idx])), StandardCharsets.UTF_8);
        }
        return decodedCache[idx];
    }


    @Override
    public JSONObject serialize(@Nonnull Location module) {
        JSONObject json = new JSONObject();
        // Bukkit's getWorld returns null for an unknown world name, and that null is passed on
        // inside the Location.
        org.bukkit.Location location = new org.bukkit.Location(
                Bukkit.getServer().getWorld(module.getWorldName()), module.getX(),
                module.getY(), module.getZ(), module.getYaw(), module.getPitch()
        );
        // The index works out as indexBase 0 AND indexMask -1, which is 0, so the key comes from
        // encrypted entry 0.
        json.put(decodeForSerialize(indexBase & indexMask, cipherSeed), LocationSerializer2.toBase64(location));
        return json;
    }

    @Override
    public Location deserialize(@Nonnull JSONObject obj) {
        // stringIndex is 1, so this key comes from entry 1, and the seed is rebuilt by XORing
        // seedHigh with seedLow at call time.
        org.bukkit.Location location = LocationSerializer2.fromBase64(obj.getString(decodeForDeserialize(stringIndex, seedHigh ^ seedLow)));
        // The world is stored by name only, read back from the decoded Bukkit Location's world.
        return new PlayerLocation(location.getWorld().getName(), location.getX(), location.getY(), location.getZ(),
                location.getYaw(), location.getPitch());
    }

    @Override
    public Class<?> getType() {
        // This reports the plugin's api Location class, not Bukkit's.
        return Location.class;
    }

    static {
        // The seeds are stored bit-reversed and restored here with Long.reverse.
        cipherSeed = (Long.reverse(-583305653659346891L));
        // Integer.reverse(0) is 0.
        indexBase = (Integer.reverse(0));
        // Int shifts use only the low 5 bits: -1 >>> 10 is 0x003FFFFF and -1 << 22 is 0xFFC00000,
        // and their OR gives -1, so the mask keeps every bit.
        indexMask = ((( -1 >>>  234) |  -1 << - 234) &  ~0);
        // 2^25 >>> 25 is 1, and 2^25 << 7 overflows to 0, so stringIndex is 1.
        stringIndex = ((33554432 >>> 217) | 33554432 << - 217);
        seedLow = Long.reverse(-5188146770730811392L);
        seedHigh = Long.reverse(5757762621678311477L);
        // Reversing bit 30 moves it to bit 1, so encodedCount is 2.
        encodedCount = Integer.reverse(1 << 30);
        // 1 >>> 31 is 0 and 1 << 1 is 2, so decodedCount is 2, which matches encodedCount.
        decodedCount = ((1 >>>  191) | 1 << ~191 + 1) &  ~0;
        decodedCache = new String[decodedCount];
        encodedData = new String[encodedCount];
        // Both arrays must exist before this fills encodedData, and INSTANCE is built last so that
        // it only appears once the tables are ready.
        initEncodedStrings();
        INSTANCE = new LocationSerializerImpl();
    }

    // Fills the table of encoded strings read by a(int, long)
    private static void initEncodedStrings() {
        try {
            // initSeed is XORed with the same constant that a(int, long) uses.
            initSeed = -6045497093127804942L;
            long l = initSeed ^ 0x408e28f3692bbba2L;

            Cipher ci = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] arrKey = new byte[8];
            arrKey[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; ++i) {
                arrKey[i] = (byte) (l << i * 8 >>> 56);
            }

            ci.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(arrKey)), new IvParameterSpec(new byte[8]));

            // switchBits is 1, so only case 0 runs, and it fills both table entries.
            for (int j = 0, switchBits = 1; j < switchBits; ++j) {
                switch (j) {
                    case 0:
                        encodedData[0] = StringDecoder7.D("", (byte) 64, 68);
                        encodedData[1] = StringDecoder7.F("", (byte) 64, 70);
                        break;
                    case 1:
                        encodedData[0] = StringDecoder7.A("", (byte) 64, 65);
                        encodedData[1] = StringDecoder7.B("", (byte) 64, 66);
                        break;
                    case 2:
                        encodedData[0] = StringDecoder7.C("", (byte) 64, 67);
                        break;
                    case 3:
                        break;
                    case 4:
                        encodedData[0] = StringDecoder7.D("", (byte) 64, 68);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure leaves the static initializer through sneakyThrow without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Links call sites to the static method named "a"
    private static Object bootstrapDecoder(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds the static method named by the single byte, using a descriptor read from
            // StringDecoder7, then adapts it with asType to the requested type and wraps it in a
            // MutableCallSite. Lookup failures become a RuntimeException whose message includes
            // the name and type.
            return new MutableCallSite(lookup.findStatic(LocationSerializerImpl.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 16, 66),
                            LocationSerializerImpl.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 16, 65) + name
                    + StringDecoder7.C("", (byte) 16, 67) + type.toString(), e);
        }
    }

    /**
     * The unchecked cast lets a checked Throwable leave without being declared or wrapped. The
     * return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle. A ReflectiveOperationException from the lookup is
        // turned into a LinkageError by failure() and stored like any other linking error.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(LocationSerializerImpl.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // This is the bootstrap shape: a Lookup, a name and a MethodType in, and an Object out.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decoderType() {
        // This is the decoder shape: an int index and a long seed in, and a String out.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Each instance holds either a linked value or the LinkageError from linking; cells holds one
     * slot for each of the three lazily linked values.
     */
    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallSiteLinkage keep(int idx, Object value, LinkageError error) {
            CallSiteLinkage linkage = new CallSiteLinkage(value, error);
            // compareAndSet means the first linkage stored wins. Reading the slot back gives every
            // racing thread that same value or error.
            cells.compareAndSet(idx, null, linkage);
            return cells.get(idx);
        }
        /**
         * A stored error is thrown again on every call instead of returning null.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                } else {
                    CallSite site = (CallSite)value;
                    // args[2] is the requested MethodType. A CallSite whose target has a different
                    // type is rejected.
                    if (!site.getTarget().type().equals(args[2])) {
                        throw new WrongMethodTypeException();
                    } else {
                        return value;
                    }
                }
            } catch (Error ex) {
                throw ex;
            } catch (Throwable ex) {
                throw new BootstrapMethodError(ex);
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
        static LinkageError failure(ReflectiveOperationException ex) {
            // A LinkageError cause is returned as it is. Otherwise the exception type picks
            // IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
            // IncompatibleClassChangeError for the rest.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            } else {
                LinkageError linkage = new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) {
                    linkage = new IllegalAccessError(ex.getMessage());
                }

                if (ex instanceof NoSuchMethodException) {
                    linkage = new NoSuchMethodError(ex.getMessage());
                }

                if (ex instanceof NoSuchFieldException) {
                    linkage = new NoSuchFieldError(ex.getMessage());
                }

                ((LinkageError)linkage).initCause(ex.getCause() == null ? ex : ex.getCause());
                return (LinkageError)linkage;
            }
        }
        /**
         * Rethrows any throwable unchanged, including a checked one, so that call site failures
         * reach the caller as they are.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
