/*
 * Writes a Bukkit Location to a data stream as world name, x, y, z, yaw and pitch, and reads the
 * same six fields back in that order to rebuild it. Reading gives null when no loaded world has
 * the stored name, and writing a location with no world throws an IllegalArgumentException whose
 * message comes from decryptSite. decryptSite links a call site once, through the handle from
 * bootstrapHandle, and invokes it with an (int, long) pair. bootstrap aims such a site at the
 * static method a, which DES-decrypts a Base64 entry of encryptedStrings and caches the text in
 * decryptedStrings. Checked exceptions leave both stream methods unwrapped through rethrow.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

public class LocationSerializer2 {

    /**
     * Parallel arrays sharing one index: a slot of encryptedStrings holds Base64 ciphertext, and
     * the same slot of decryptedStrings caches its plain text.
     */
    private static final String[] decryptedStrings;
    private static final String[] encryptedStrings;
    private static final int decryptedCount;
    private static long cipherKey;
    private static final int encryptedCount;
    private static final long siteKey;
    private static final int argMask;
    private static final int argOffset;

    static {
        // writeLocation ANDs argOffset with argMask to form the index it passes to decryptSite,
        // with siteKey as the key.
        argOffset = (0 >>> 2 | 0 << -2) & ~0;
        siteKey = Long.reverse(-253083913830315791L);
        argMask = Integer.reverse(-1);
        decryptedCount = Integer.reverse(Integer.MIN_VALUE);
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    // Resolved by name from bootstrap, so this method keeps the name "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The incoming key is XORed with two constants, and the result supplies the eight DES key
        // bytes built below.
        long mixedKey = key ^ 0x2eL ^ 0xe75c22df45c8cbecL;
        // Decryption runs only while the slot is empty; once filled, later calls skip straight to
        // the return.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 43, 66));
            }
            // Bytes are taken most significant first: for 0x0102030405060708 the loop yields 01,
            // 02 and so on up to 08, since shifting left by i*8 and then right by 56 isolates the
            // i-th byte from the top.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
            }
            SecretKey key_ = skf.generateSecret(new DESKeySpec(keyBytes));
            // The IV is eight zero bytes, one DES block.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key_, iv);
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Builds a DES cipher from cipherKey with the same byte order as a, then fills
     * encryptedStrings; any failure escapes the static initializer unwrapped.
     */
    private static void initStrings() {
        try {
            Cipher cipher;
            SecretKeyFactory skf;
            cipherKey = -8137191374966800879L;
            long key = cipherKey ^ 0xe75c22df45c8cbecL;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            SecretKey key_ = skf.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key_, iv);
            int count = 1;
            for (int index = 0; index < count; ++index) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 12, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 12, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 12, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 12, 66);
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Takes the (Lookup, name, type) arguments of a bootstrap method, finds the static decrypt
     * method, adapts it with asType to the requested type and wraps it in a MutableCallSite; a
     * failure becomes a RuntimeException that includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(LocationSerializer2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 101, 65), LocationSerializer2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 101, 70) + name + StringDecoder7.C("", (byte) 101, 67) + type.toString(), e);
        }
    }

    /**
     * @exception IOException something somewhere went wrong reading bytes
     */
    @CheckReturnValue
    @Nullable
    public Location readLocation(DataInputStream inputStream) {
        try {
            // Fields are read in exactly the order writeLocation writes them, so changing either
            // side alone breaks the format.
            String worldName = inputStream.readUTF();
            double x = inputStream.readDouble();
            double y = inputStream.readDouble();
            double z = inputStream.readDouble();
            float yaw = inputStream.readFloat();
            float pitch = inputStream.readFloat();
            // The world is resolved by name on the current server, so data saved for a world that
            // is not loaded now reads as null instead of failing.
            World world = Bukkit.getServer().getWorld(worldName);
            if (world != null) {
                return new Location(world, x, y, z, yaw, pitch);
            } else {
                return null;
            }
        } catch (Throwable t) {
            // Any exception, such as an EOFException from a truncated stream, escapes unwrapped.
            throw rethrow(t);
        }
    }

    /**
     * @exception IOException something somewhere went wrong writing bytes
     */
    public void writeLocation(Location location, DataOutputStream outputStream) {
        try {
            World world = location.getWorld();
            // The world name is the first field written, so a location without a world cannot be
            // written.
            if (world != null) {
                outputStream.writeUTF(world.getName());
                outputStream.writeDouble(location.getX());
                outputStream.writeDouble(location.getY());
                outputStream.writeDouble(location.getZ());
                outputStream.writeFloat(location.getYaw());
                outputStream.writeFloat(location.getPitch());
            } else {
                throw new IllegalArgumentException((decryptSite(argOffset & argMask, siteKey)));
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, is thrown as it is; callers write
     * throw rethrow(t) so the compiler sees that path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T  {
        throw (T) t;
    }

    private static String decryptSite(int index, long key) {
        // Slot 0 holds the linked call site, or the LinkageError from the first attempt; linking
        // is tried only while the slot is empty.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0,
                        CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                // A LinkageError is cached too, so every later call rethrows that same error
                // instead of linking again.
                linked = CallSiteCache.keep(0, null, e);
            }
        }

        try {
            // invokeExact needs the shape (int, long) returning String exactly; site() has already
            // checked that the target type equals decryptType, and the String cast belongs to that
            // shape.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            // Throwables from the target pass through without wrapping.
            throw CallSiteCache.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle, or its failure, in the same way as slot 0.
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup()
                        .findStatic(LocationSerializer2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective exceptions are turned into the matching LinkageError before caching.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(1, null, e);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[] { int.class, long.class });
    }

    private static final class CallSiteCache {

        /**
         * Index 0 holds the call site used by decryptSite, and index 1 holds the handle from
         * bootstrapHandle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // Only the first entry stored in a slot wins; a thread that loses the race gets the
            // winner's entry, so every caller sees one outcome.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored error is thrown on every get, so a failed link fails the same way each
            // time.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... parameters) {
            try {
                Object callSite = bootstrap.invokeWithArguments(parameters);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // parameters[2] is the requested MethodType, and a site whose target has any other
                // type is rejected.
                if (!((CallSite) callSite).getTarget().type().equals(parameters[2])) {
                    throw new WrongMethodTypeException();
                }

                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first, invokes it, and
         * passes the result through an identity handle of the class in parameters[2], which
         * converts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... parameters) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                return MethodHandles.identity((Class<?>) parameters[2]).invoke(bootstrap.invokeWithArguments(parameters));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as it is; otherwise the default
         * IncompatibleClassChangeError is replaced by IllegalAccessError, NoSuchMethodError or
         * NoSuchFieldError according to the exception's type.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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

            // The new error's cause is the original cause when there is one, and otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Unchecked rethrow, working the same way as the outer class's rethrow.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
