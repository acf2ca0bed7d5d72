/*
 * Writes and reads a Bukkit Location as a record made of the world name (writeUTF), the x, y and z
 * doubles, then the yaw and pitch floats, so readLocation has to consume the fields in the order
 * writeLocation produced them. A location with no world is rejected with an
 * IllegalArgumentException whose message comes from callDecrypt. callDecrypt reaches the private
 * method a through a MutableCallSite that is built lazily and cached in CallSiteCache. Method a
 * decodes a Base64 entry of encryptedStrings with a cipher keyed from a long and caches the text
 * in decryptedStrings. Both public methods rethrow checked exceptions unchanged without declaring
 * them.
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
     * keyHigh ^ keyLow is the long that writeLocation passes through callDecrypt into a, which
     * mixes it further before turning it into key bytes.
     */
    private static long keyHigh = Long.reverse(961447873505261085L), keyLow = Long.reverse(6629298651489370112L);
    /**
     * lookupIndex is 0, and decryptedCount is Integer.reverse of the sign bit, which is 1. Java
     * masks int shift distances to five bits, so 1024 >>> 106 shifts by 10 to give 1, and 1024 <<
     * -106 shifts by 22 to give 2^32, which overflows to 0. Because & binds tighter than |, the
     * result is 1 | 0, so encryptedCount is 1 and both arrays have the single slot, index 0.
     */
    private static int lookupIndex = Integer.reverse(0), decryptedCount = Integer.reverse(0x80000000), encryptedCount = 1024 >>> 106 | 1024 << -106 & ~0;
    /**
     * A null slot in decryptedStrings means index n has not been decoded yet. Each non-null slot
     * holds the cached result of a.
     */
    private static String[] decryptedStrings, encryptedStrings;
    /**
     * Assigned in initEncryptedStrings and XORed there with the same constant that a uses.
     */
    private static long desKeySeed;

    static {
        // The arrays must exist before initEncryptedStrings stores into encryptedStrings[0]. An
        // exception thrown during this static block surfaces as ExceptionInInitializerError on
        // first use of the class.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    /**
     * A world named "world" takes 2 + 5 = 7 bytes for the name, plus 3 × 8 + 2 × 4 = 32 bytes for
     * the numbers, so the record is 39 bytes.
     */
    public void writeLocation(Location location, DataOutputStream dataOutputStream) {
        try {
            World world = location.getWorld();
            // The world is checked before any byte is written, so a rejected location leaves the
            // stream unchanged.
            if (world == null) {
                throw new IllegalArgumentException(callDecrypt(lookupIndex, keyHigh ^ keyLow));
            }
            dataOutputStream.writeUTF(world.getName());
            dataOutputStream.writeDouble(location.getX());
            dataOutputStream.writeDouble(location.getY());
            dataOutputStream.writeDouble(location.getZ());
            dataOutputStream.writeFloat(location.getYaw());
            dataOutputStream.writeFloat(location.getPitch());
        } catch (Throwable undeclared) {
            // IOException escapes with its own type rather than wrapped, even though the method
            // declares no throws clause.
            throw rethrow(undeclared);
        }
    }

    @Nullable
    @CheckReturnValue
    public Location readLocation(DataInputStream dataInputStream) {
        try {
            String worldName = dataInputStream.readUTF();
            double x = dataInputStream.readDouble();
            double y = dataInputStream.readDouble();
            double z = dataInputStream.readDouble();
            float yaw = dataInputStream.readFloat();
            float pitch = dataInputStream.readFloat();
            World world = Bukkit.getServer().getWorld(worldName);
            if (world == null) {
                return null;
            }
            return new Location(world, x, y, z, yaw, pitch);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Has the (Lookup, String, MethodType) shape that bootstrapType describes. It returns a
     * MutableCallSite targeting a static method of this class, found by a name and descriptor
     * built at run time and adapted with asType to the requested type. The name argument appears
     * only in the failure message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LocationSerializer2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 44, 0x45), LocationSerializer2.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 44, 70) + name + StringDecoder7.F("", (byte) 44, 70) + type.toString(), exception);
        }
    }

    /**
     * Called once from the static initializer. The loop bound n is 1, so only case 0 runs, and
     * encryptedStrings[0] receives the value returned by StringDecoder7.A.
     */
    private static void initEncryptedStrings() {
        try {
            desKeySeed = -5156715731940939088L;
            long keyValue = desKeySeed ^ 0x90ACE40B71D87A38L;
            Cipher instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the long into eight bytes, most significant first, because shifting left by i
            // * 8 and then unsigned right by 56 isolates byte i. For example, 0x0102030405060708
            // yields 01 02 03 04 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyValue >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (keyValue << i * 8 >>> 56);
            }
            // DESKeySpec takes the first eight bytes as the key material, and the factory turns it
            // into a SecretKey for the cipher.
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = instance2.generateSecret(desKeySpec);
            instance.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            final int n = 1;
            for (int j = 0; j < n; ++j) {
                switch (j) {
                    case 0: {
                        LocationSerializer2.encryptedStrings[0] = StringDecoder7.A("", (byte) 7, 65);
                        break;
                    }
                    case 1: {
                        LocationSerializer2.encryptedStrings[0] = StringDecoder7.F("", (byte) 7, 70);
                        break;
                    }
                    case 2: {
                        LocationSerializer2.encryptedStrings[0] = StringDecoder7.B("", (byte) 7, 66);
                        break;
                    }
                    case 4: {
                        LocationSerializer2.encryptedStrings[0] = StringDecoder7.F("", (byte) 7, 70);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Decrypts and caches an entry of encryptedStrings; the call site bootstrap finds this method by its name.
    private static String a(int n, long n3) throws IllegalBlockSizeException, BadPaddingException, InvalidKeySpecException, InvalidKeyException, InvalidAlgorithmParameterException {
        // The key is derived from n3, 0x3A and the constant that initEncryptedStrings also uses.
        // The Base64 text therefore decodes correctly only when the caller passes the matching
        // long, which writeLocation supplies as keyHigh ^ keyLow.
        long l = n3 ^ 0x3AL ^ 0x90ACE40B71D87A38L;
        // Only the first request for an index runs the cipher, and later requests return the
        // cached string.
        if (LocationSerializer2.decryptedStrings[n] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A failure to obtain the cipher or factory becomes a RuntimeException with a
                // StringDecoder7 message and no cause attached.
                throw new RuntimeException(StringDecoder7.F("", (byte) 2, 70));
            }
            // Splits the key the same way as initEncryptedStrings, most significant byte first.
            byte[] byteKey = new byte[8];
            byteKey[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; ++i) {
                byteKey[i] = (byte) (l << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(byteKey);
            SecretKey secretKey = instance2.generateSecret(keySpec);
            instance.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // If the key or data do not match, doFinal throws BadPaddingException or
            // IllegalBlockSizeException. These pass through the throws clause to callDecrypt,
            // which rethrows them unchanged.
            byte[] decode = Base64.getDecoder().decode(LocationSerializer2.encryptedStrings[n]);
            byte[] array = instance.doFinal(decode);
            LocationSerializer2.decryptedStrings[n] = new String(array, StandardCharsets.UTF_8);
        }
        return LocationSerializer2.decryptedStrings[n];
    }

    /**
     * The cast to the type variable T is unchecked and performs no conversion, so the original
     * throwable is thrown as it is. The RuntimeException return type lets callers write throw
     * rethrow(e) so that control flow ends there.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }

    /**
     * Uses cell 0 of CallSiteCache. On first use, site invokes the bootstrap handle with a fresh
     * lookup, an empty name and the (int, long)String type, and the result is cached. A
     * LinkageError is cached as well, so every later call rethrows that same error instead of
     * retrying.
     */
    private static String callDecrypt(int n, long n2) {
        CallSiteCache valueCache = CallSiteCache.cells.get(0);
        if (valueCache == null) {
            try {
                valueCache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                valueCache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call shape to be exactly (int, long)String, which is why the
            // arguments are primitives and the result is cast to String. site has already checked
            // that the target has this type.
            return (String) ((CallSite) valueCache.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Cell 1 caches the handle for the static method of this class that has bootstrapType's shape.
     * Lookup failures are converted by failure into the matching LinkageError and cached, so get
     * rethrows them on every call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache valueCache = CallSiteCache.cells.get(1);
        if (valueCache == null) {
            try {
                valueCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LocationSerializer2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                valueCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                valueCache = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) valueCache.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameterTypes = new Class[3];
        parameterTypes[0] = MethodHandles.Lookup.class;
        parameterTypes[1] = String.class;
        parameterTypes[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType decryptType() {
        Class[] parameterTypes = new Class[2];
        parameterTypes[0] = Integer.TYPE;
        parameterTypes[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Holds a value that is computed once, or the LinkageError from computing it. Slot 0 of cells
     * holds the call site and slot 1 holds the bootstrap handle.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(2);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError linkageError) {
            this.value = value;
            this.error = linkageError;
        }

        static CallSiteCache keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet stores only into an empty slot. When two threads race, the first entry
            // wins and both callers receive it.
            cells.compareAndSet(n, null, new CallSiteCache(object, linkageError));
            return cells.get(n);
        }

        /**
         * A cached failure is thrown again here each time, and the value is returned only when no
         * error was stored.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Rejects a bootstrap result that is not a CallSite, or whose target type differs from the
         * type passed as objectArray[2]. Errors propagate as they are, and any other throwable is
         * wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... objectArray) {
            try {
                Object result = bootstrap.invokeWithArguments(objectArray);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        @SuppressWarnings({"unused"})
        static Object constant(MethodHandle bootstrap, Object... objectArray) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) objectArray[2]).invoke(bootstrap.invokeWithArguments(objectArray));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise the exception type selects the
         * error: IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
         * NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else gives
         * IncompatibleClassChangeError. The cause, or the exception itself when there is none, is
         * attached to the new error.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            LinkageError linkageError;
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
