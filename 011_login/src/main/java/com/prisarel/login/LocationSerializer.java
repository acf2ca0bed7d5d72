/*
 * Writes a Bukkit Location to a DataOutputStream as world name, x, y, z, yaw and pitch, and reads
 * the same sequence back, resolving the world through the running server. Messages are kept as
 * Base64 ciphertext: the static initializer sizes the caches and fills the ciphertext table, and
 * a() decrypts an entry on first request and caches the text. decodeStringSite reaches a() through
 * a MutableCallSite built by bootstrap, with the call site and the bootstrap handle each resolved
 * once and held in Linkage cells.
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
    private static long keyValue;
    private static String[] decodedStrings;
    private static long encryptedKey;
    private static int encodedLength;
    private static int errorIndex;
    private static int decodedLength;
    private static String[] encodedStrings;
    
    // Bootstrap that links the string call site to the static decoder method.
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            // Looks up a static method of this class by the name from the byte array and the
            // descriptor from StringDecoder7.D, then adapts it with asType to the requested type
            // so the invokeExact in decodeStringSite matches exactly.
            return new MutableCallSite(lookup.findStatic(LocationSerializer.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)59, 68), LocationSerializer.class.getClassLoader())).asType(type));
        }
        catch (Exception ex) {
            // The requested name and type go into the message so a failed link can be traced, with
            // the lookup failure kept as the cause.
            throw new RuntimeException(StringDecoder7.D("", (byte)59, 68) + name + StringDecoder7.F("", (byte)59, 70) + type.toString(), ex);
        }
    }
    
    /**
     * Field order must match read exactly: one UTF string, three doubles, then two floats.
     */
    public void write(final Location location, final DataOutputStream out) {
        try {
            final World world = location.getWorld();
            // A location without a world is rejected before anything is written, so the stream
            // never receives a partial record.
            if (world == null) {
                throw new IllegalArgumentException(decodeStringSite(LocationSerializer.errorIndex, LocationSerializer.keyValue));
            }
            out.writeUTF(world.getName());
            out.writeDouble(location.getX());
            out.writeDouble(location.getY());
            out.writeDouble(location.getZ());
            out.writeFloat(location.getYaw());
            out.writeFloat(location.getPitch());
        }
        catch (Throwable t) {
            // rethrow lets a checked IOException from the stream escape unchanged although write
            // declares no checked exceptions.
            throw rethrow(t);
        }
    }
    
    @CheckReturnValue
    @Nullable
    public Location read(final DataInputStream in) {
        try {
            final String worldName = in.readUTF();
            final double x = in.readDouble();
            final double y = in.readDouble();
            final double z = in.readDouble();
            final float yaw = in.readFloat();
            final float pitch = in.readFloat();
            final World world = Bukkit.getServer().getWorld(worldName);
            // All six fields have been consumed before the world lookup, so the stream stays
            // aligned for the next record even when null is returned because no loaded world has
            // that name.
            return (world != null) ? new Location(world, x, y, z, yaw, pitch) : null;
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    // Decrypts the encoded string at the given index and caches the result.
    private static String a(final int n, long n2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with two constants to form the key, so the key depends on the
        // value each call site passes.
        n2 ^= 68L;
        n2 ^= 0x30EA3C37674B8826L;
        // A non-null cache entry is returned directly without decrypting again.
        if (LocationSerializer.decodedStrings[n] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte)106, 69));
            }
            // Splits the long into 8 key bytes, most significant first: byte i is the long shifted
            // left by 8*i with its top 8 bits taken, so 0x0102030405060708 gives bytes 01 through
            // 08.
            final byte[] array = new byte[8];
            array[0] = (byte)(n2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(n2 << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with the key produced from a DESKeySpec over those 8
            // bytes and an IV of 8 zero bytes.
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted, and read as UTF-8 before being cached
            // at the same index.
            LocationSerializer.decodedStrings[n] = new String(instance.doFinal(Base64.getDecoder().decode(LocationSerializer.encodedStrings[n])), StandardCharsets.UTF_8);
        }
        return LocationSerializer.decodedStrings[n];
    }
    
    private static void loadEncodedStrings() {
        try {
            LocationSerializer.encryptedKey = 2816817996147419780L;
            // The local key is the field XORed with the same constant a() applies, and is split
            // into bytes the same way.
            long encryptedKey = 0x30EA3C37674B8826L ^ LocationSerializer.encryptedKey;
            final Cipher instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            array[0] = (byte)(encryptedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(encryptedKey << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // j only takes the value 0, so slot 0 of encodedStrings receives StringDecoder7.E's
            // result.
            for (int j = 0; j < 1; ++j) {
                switch (j) {
                    case 0: {
                        LocationSerializer.encodedStrings[0] = StringDecoder7.E("", (byte)77, 69);
                        break;
                    }
                    case 1: {
                        LocationSerializer.encodedStrings[0] = StringDecoder7.C("", (byte)77, 67);
                        break;
                    }
                    case 2: {
                        LocationSerializer.encodedStrings[0] = StringDecoder7.A("", (byte)77, 65);
                        break;
                    }
                    case 4: {
                        LocationSerializer.encodedStrings[0] = StringDecoder7.C("", (byte)77, 67);
                        break;
                    }
                }
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * The cast to T is unchecked and erased, so the original throwable, checked or not, propagates
     * as is; the RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }
    
    static {
        // Order matters: both arrays must exist before loadEncodedStrings writes encodedStrings,
        // and decodedLength sets how many indices a() can cache.
        LocationSerializer.keyValue = Long.reverse(240611183887575268L);
        LocationSerializer.errorIndex = Integer.reverse(0);
        LocationSerializer.decodedLength = Integer.reverse(Integer.MIN_VALUE);
        LocationSerializer.encodedLength = 256 >>> 232 | 256 << -232;
        LocationSerializer.decodedStrings = new String[LocationSerializer.decodedLength];
        LocationSerializer.encodedStrings = new String[LocationSerializer.encodedLength];
        loadEncodedStrings();
    }
    
    /**
     * Cell 0 holds the call site; the first call builds it from the bootstrap handle, and because
     * keep uses compareAndSet, threads that race all end up with the first stored Linkage.
     */
    private static String decodeStringSite(final int n, final long n2) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeStringType()), null);
            }
            catch (LinkageError linkageError) {
                // A LinkageError is stored rather than retried, so every later call rethrows the
                // same error from get().
                linked = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) to String, which
            // bootstrap's asType and the type check in Linkage.site ensure.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            // pass rethrows the throwable unchanged, the same way rethrow does.
            throw Linkage.pass(t);
        }
    }
    
    /**
     * Cell 1 caches the bootstrap handle; a reflective failure is converted to a LinkageError by
     * failure and cached like any other linkage error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(LocationSerializer.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                linked = Linkage.keep(1, null, Linkage.failure(ex));
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linked.get();
    }
    
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }
    
    private static MethodType decodeStringType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }
    
    // Lazily resolved call site and bootstrap handle, keeping any linkage failure.
    private static final class Linkage
    {
        /**
         * Two slots: index 0 for the call site and index 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;
        
        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * Returns the cell's current content rather than the new object, so a caller that lost the
         * race uses the winner's value or error.
         */
        static Linkage keep(final int n, final Object o, final LinkageError linkageError) {
            cells.compareAndSet(n, null, new Linkage(o, linkageError));
            return cells.get(n);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Invokes the bootstrap with lookup, name and type, rejects a non-CallSite result and a
         * target whose type differs from the requested type in array[2]; Errors pass through and
         * other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                // Requires at least two parameters with a Lookup first; the result is then passed
                // through identity for the class in array[2], which checks it against that class.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * A cause that is already a LinkageError is returned as is; otherwise
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to their
         * matching errors, anything else to IncompatibleClassChangeError, with the original cause
         * chained.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return error;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
        
        static {
            cells = new AtomicReferenceArray<Linkage>(2);
        }
    }
}
