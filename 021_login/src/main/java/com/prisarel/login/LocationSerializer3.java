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
import java.security.spec.AlgorithmParameterSpec;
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
import org.bukkit.Server;
import org.bukkit.World;

public class LocationSerializer3 {

    private static int indexOffset = (0x0 >>> 100 | 0 << -100) & 0xFFFFFFFF;
    private static int indexMask = Integer.reverse(-1);
    private static long keyMaterial;

    // indy-decrypted strings
    private static int encryptedCount;
    private static String[] encrypted;

    private static int decryptedCount;
    private static String[] decrypted;
    private static long keySeed;

    static {
        keyMaterial = Long.reverse(1514904161885478877l);
        decryptedCount = (0x20000 >>> 209 | 0x20000 << -209) & 0xFFFFFFFF;
        encryptedCount = 1 >>> 96 | 1 << -96;
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        initStrings();
    }

    public void writeLocation(Location loc, DataOutputStream stream) {
        try {
            World w = loc.getWorld();
            if (w == null) {
                throw new IllegalArgumentException(invokeSite(indexOffset & indexMask, keyMaterial));
            }
            stream.writeUTF(w.getName());
            stream.writeDouble(loc.getX());
            stream.writeDouble(loc.getY());
            stream.writeDouble(loc.getZ());
            stream.writeFloat(loc.getYaw());
            stream.writeFloat(loc.getPitch());
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    private static void initStrings() {
        try {
            keySeed = -4901165813674778468l;
            long pass = keySeed ^ 0x8e4ccce6573ab8el;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (pass >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (pass << (i << 3) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey key = factory.generateSecret(keySpec);
            AlgorithmParameterSpec params = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, params);
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encrypted[0] = StringDecoder7.A("", (byte) 56, 65);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.A("", (byte) 56, 65);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.A("", (byte) 56, 65);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.A("", (byte) 56, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup handles, String arg, MethodType type) {
        MethodHandle methodHandle;
        try {
            // links to the static method "a" below
            methodHandle = handles.findStatic(LocationSerializer3.class, new String(new byte[]{(byte) 'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 86, 66), LocationSerializer3.class.getClassLoader()));
            return new MutableCallSite(methodHandle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 86, 65) + arg + StringDecoder7.A("", (byte) 86, 65) + type.toString(), e);
        }
    }

    @CheckReturnValue
    @Nullable
    public Location readLocation(DataInputStream stream) {
        try {
            String worldId = stream.readUTF();
            double x = stream.readDouble();
            double y = stream.readDouble();
            double z = stream.readDouble();
            float yaw = stream.readFloat();
            float pitch = stream.readFloat();
            Server srv = Bukkit.getServer();
            World world = srv.getWorld(worldId);
            if (world != null) {
                return new Location(world, x, y, z, yaw, pitch);
            }
            return null;
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    private static String a(int idx, long pass) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        pass ^= 0x34l;
        pass ^= 0x8e4ccce6573ab8el;
        if (decrypted[idx] == null) {
            Cipher cipher = null;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 61, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (pass >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (pass << (i << 3) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey key = factory.generateSecret(keySpec);
            AlgorithmParameterSpec params = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, params);
            decrypted[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[idx])), StandardCharsets.UTF_8);
        }
        return decrypted[idx];
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable e) throws T {
        throw (T) e;
    }

    // resolves the decrypting call site once, then invokes it
    private static String invokeSite(int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.callSite(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.rethrow(thrown);
        }
    }

    private static MethodHandle bootstrapHandle()
    {
        CallSiteLinkage linkage = (CallSiteLinkage)CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try
            {
                MethodHandle handle = MethodHandles.lookup().findStatic(LocationSerializer3.class, "", bootstrapType());
                linkage = CallSiteLinkage.keep(1, handle, null);
            }
            catch (ReflectiveOperationException failure)
            {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            }
            catch (LinkageError error)
            {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static final class CallSiteLinkage
    {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error)
        {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error)
        {
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage)cells.get(slot);
        }

        Object get()
        {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object callSite(MethodHandle bootstrap, Object... args)
        {
            try
            {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            }
            catch (Error error)
            {
                throw error;
            }
            catch (Throwable throwable)
            {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args)
        {
            try
            {
                if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error error)
            {
                throw error;
            }
            catch (Throwable throwable)
            {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure)
        {
            if ((failure.getCause() instanceof LinkageError)) {
                return (LinkageError)failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if ((failure instanceof IllegalAccessException)) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if ((failure instanceof NoSuchMethodException)) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if ((failure instanceof NoSuchFieldException)) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T
        {
            throw (T) throwable;
        }
    }

    private static MethodType bootstrapType()
    {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decryptType()
    {
        return MethodType.methodType(String.class, new Class[] { int.class, long.class });
    }
}
