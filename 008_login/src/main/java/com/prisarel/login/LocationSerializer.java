/*
 * Writes a Bukkit location to a data stream as the world name, x, y and z as doubles, then yaw and
 * pitch as floats, and reads that same sequence back, looking the world up by name. The static
 * initialiser sizes two string arrays and fills the ciphertext slot before any message is needed.
 * callDecrypt links a mutable call site on first use, through resolveHandle and bootstrap, to a
 * static decrypt method that caches each plaintext by id. Any exception escapes unchecked through
 * sneakyThrow or pass.
 */
package com.prisarel.login;

import java.io.DataInputStream;
import java.io.DataOutputStream;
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

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

public class LocationSerializer {

    /**
     * A null world throws before anything is written, so the stream gets no partial record.
     */
    public void writeLocation(Location location, DataOutputStream output) {
        try {
            World world = location.getWorld();
            if (world == null)
                throw new IllegalArgumentException(callDecrypt(offsetKey, keyPartB ^ keyPartC));
            // writeUTF fails for names whose modified UTF-8 form exceeds 65535 bytes; that
            // IOException propagates unchecked.
            output.writeUTF(world.getName());
            output.writeDouble(location.getX());
            output.writeDouble(location.getY());
            output.writeDouble(location.getZ());
            output.writeFloat(location.getYaw());
            output.writeFloat(location.getPitch());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @CheckReturnValue
    @Nullable
    public Location readLocation(DataInputStream input) {
        try {
            String worldName = input.readUTF();
            double x = input.readDouble();
            double y = input.readDouble();
            double z = input.readDouble();

            float yaw = input.readFloat();
            float pitch = input.readFloat();

            World world = Bukkit.getServer().getWorld(worldName);
            // Returns null when the server has no world by that name, while the coordinates have
            // still been read.
            return world != null ? new Location(world, x, y, z, yaw, pitch) : null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Ciphertext in Base64 form, indexed by string id.
     */
    private static String[] encryptedStrings;
    /**
     * Plaintext cache, same ids, filled lazily on first request.
     */
    private static String[] decryptedStrings;

    private static long keyPartA;
    private static long keyPartB;
    /**
     * XORed with keyPartB to form the long argument that writeLocation passes to callDecrypt.
     */
    private static long keyPartC = Long.reverse(432345564227567616L);
    private static int stringCount;
    private static int offsetKey;
    private static int decryptCacheSize;

    /**
     * Turns a long into an 8-byte DES key, most significant byte first, then initialises a decrypt
     * cipher with that key.
     */
    private static void initStrings() {
        try {
            keyPartA = 3118716249164478690L;
            long key = keyPartA ^ 0x20e2b56f49f45687L;

            Cipher cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));

            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 and then right by 56 isolates byte i from the top. Example:
                // key 0x0102030405060708 gives bytes 01, 02 and so on up to 08.
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 78, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 78, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 78, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 78, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Looked up by name from the bootstrap method
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming long is XORed with two constants to recover the key, so callers pass a
        // masked value rather than the key itself.
        key = key ^ 96L ^ 0x20e2b56f49f45687L;
        // Decryption runs only on the first request for an id; later calls return the cached
        // string without touching a cipher.
        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 111, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded first, then decrypted, then read as UTF-8.
            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    static {
        // The arrays must exist before initStrings runs, because it writes into encryptedStrings.
        keyPartB = Long.reverse(5125084650282672852L);
        // Reversing the bits of 0x80000000 gives 1, so the cache holds one entry.
        stringCount = Integer.reverse(Integer.MIN_VALUE);
        // Int shifts use only the low five bits of the distance: 106 becomes 10 and -106 becomes
        // 22. 1024 >>> 10 is 1, and 1024 << 22 overflows to 0, so the size is 1.
        decryptCacheSize = (1024 >>> 106 | 1024 << -106) & ~0;
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[decryptCacheSize];
        initStrings();
    }

    /**
     * The cast to T is erased, so the throwable is thrown as is; the RuntimeException return type
     * lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 holds the linked call site. A LinkageError from linking is stored too, so later calls
     * rethrow it instead of retrying.
     */
    private static String callDecrypt(int i, long l) {
        CallSiteLinkage binder = (CallSiteLinkage)CallSiteLinkage.cells.get(0);
        if (binder == null) {
            try {
                Object callSite = CallSiteLinkage.site(resolveHandle(), MethodHandles.lookup(), "", decryptType());
                binder = CallSiteLinkage.keep(0, callSite, null);
            } catch (LinkageError error) {
                binder = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type; site has already checked
            // that the target has that type.
            return (String)((CallSite)binder.get()).getTarget().invokeExact(i, l);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle. Reflective failures are turned into a LinkageError by
     * failure and cached the same way.
     */
    private static MethodHandle resolveHandle() {
        CallSiteLinkage binder = (CallSiteLinkage)CallSiteLinkage.cells.get(1);
        if (binder == null) {
            try {
                Object handle = MethodHandles.lookup().findStatic(LocationSerializer.class, "", bootstrapType());
                binder = CallSiteLinkage.keep(1, handle, null);
            } catch (ReflectiveOperationException exception) {
                binder = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(exception));
            } catch (LinkageError error) {
                binder = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)binder.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Wraps the looked-up target in a MutableCallSite adapted with asType to the requested type.
     * Any failure becomes a RuntimeException carrying the name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            Object callSite = new MutableCallSite(caller.findStatic(LocationSerializer.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 126, 69), LocationSerializer.class.getClassLoader())).asType(type));
            return callSite;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 126, 65) + name + StringDecoder7.A("", (byte) 126, 65) + type.toString(), e);
        }
    }

    /**
     * Holds either a linked value or the error from linking it. Index 0 of cells is the call site
     * and index 1 is the bootstrap handle.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int i, Object value, LinkageError error) {
            // compareAndSet lets only the first writer set a slot; reading the slot back gives
            // every racing thread the same winner.
            cells.compareAndSet(i, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage)cells.get(i);
        }

        /**
         * A stored error is thrown again on every call, so one failed link keeps failing.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Passes (lookup, name, type) to the bootstrap and accepts only a CallSite whose target
         * type equals args[2]. Errors pass through and anything else becomes a
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object v = bootstrap.invokeWithArguments(args);
                if (!(v instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)v).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return v;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned directly; otherwise the exception type picks the error.
         * Example: NoSuchMethodException becomes NoSuchMethodError, with its cause set to the
         * original exception.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            } else {
                LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(e.getMessage());
                }

                if (e instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(e.getMessage());
                }

                if (e instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(e.getMessage());
                }

                linkageError.initCause(e.getCause() == null ? e : e.getCause());
                return linkageError;
            }
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used when invoking the linked call site.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
