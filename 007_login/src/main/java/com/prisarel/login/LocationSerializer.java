package com.prisarel.login;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.crypto.Cipher;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

public class LocationSerializer {

    private static int siteKeyA = Integer.reverse(0);
    private static long siteSeed = Long.reverse(4145009882369725197L);
    private static int siteKeyB = Integer.reverse(-1);
    private static int cacheSize = Integer.reverse(-2147483648);
    private static long desKeyBits;
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static int encodedSize = (128 >>> 7 | 128 << -7) & ~0;

    static {
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[encodedSize];
        initStrings();
    }

    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new java.lang.invoke.MutableCallSite(
                    lookup.findStatic(LocationSerializer.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 8, (int) 'F'), LocationSerializer.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 8, (int) 'C') + name + StringDecoder7.C("", (byte) 8, (int) 'C') + methodType.toString(), exception);
        }
    }

    private static void initStrings() {
        desKeyBits = -5707885112393178723L;
        long desKeyBits = LocationSerializer.desKeyBits ^ 0x2715bf9ff77b725fL;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            javax.crypto.SecretKeyFactory secretKeyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] desKeyBytes = new byte[8];
            desKeyBytes[0] = (byte) (desKeyBits >>> 56);
            for (int i = 1; i < 8; i++)
                desKeyBytes[i] = (byte) (desKeyBits << i * 8 >>> 56);
            javax.crypto.spec.DESKeySpec desKeySpec = new javax.crypto.spec.DESKeySpec(desKeyBytes);
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(desKeySpec), new javax.crypto.spec.IvParameterSpec(new byte[8]));
            int size = 1;
            for (int i = 0; i < size; i++) {
                switch (i) {
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 57, (int) 'A');
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 57, (int) 'A');
                        break;
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 57, (int) 'D');
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 57, (int) 'D');
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Resolved by name through the call site bootstrap
    private static String a(int index, long desKeyBits) throws java.security.InvalidAlgorithmParameterException, java.security.InvalidKeyException, java.security.spec.InvalidKeySpecException, javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException {
        desKeyBits ^= 0x2715bf9ff77b725fL;
        desKeyBits ^= 0x0000000000000001L;
        String decoded = decodedStrings[index];
        if (decoded != null) {
            return decoded;
        }
        Cipher cipher;
        javax.crypto.SecretKeyFactory secretKeyFactory;
        try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            secretKeyFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 33, (int) 'B'));
        }
        byte[] desKeyBytes = new byte[8];
        desKeyBytes[0] = (byte) (desKeyBits >>> 56);
        for (int i = 1; i < 8; i++)
            desKeyBytes[i] = (byte) (desKeyBits << i * 8 >>> 56);
        javax.crypto.spec.DESKeySpec desKeySpec = new javax.crypto.spec.DESKeySpec(desKeyBytes);
        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(desKeySpec), new javax.crypto.spec.IvParameterSpec(new byte[8]));
        decodedStrings[index] = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        return decodedStrings[index];
    }

    public void writeLocation(Location location, DataOutputStream dataOutputStream) {
        try {
            World world = location.getWorld();
            if (world == null) {
                throw new IllegalArgumentException(invokeDecrypt(siteKeyA & siteKeyB, siteSeed));
            }
            dataOutputStream.writeUTF(world.getName());
            dataOutputStream.writeDouble(location.getX());
            dataOutputStream.writeDouble(location.getY());
            dataOutputStream.writeDouble(location.getZ());
            dataOutputStream.writeFloat(location.getYaw());
            dataOutputStream.writeFloat(location.getPitch());
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @CheckReturnValue
    @Nullable
    public Location readLocation(DataInputStream dataInputStream) {
        try {
            String worldName = dataInputStream.readUTF();
            double x = dataInputStream.readDouble();
            double y = dataInputStream.readDouble();
            double z = dataInputStream.readDouble();
            float yaw = dataInputStream.readFloat();
            float pitch = dataInputStream.readFloat();
            World world = Bukkit.getServer().getWorld(worldName);
            return world != null ? new Location(world, x, y, z, yaw, pitch) : null;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String invokeDecrypt(int index, long desKeyBits) {
        LinkageCell linked = LinkageCell.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(),
                            "",
                            decryptType()
                    ), null);
            } catch (LinkageError error) {
                linked = LinkageCell.keep(0, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, desKeyBits);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        LinkageCell handle = LinkageCell.cells.get(1);
        if (handle == null) {
            try {
                handle = LinkageCell.keep(1,
                                MethodHandles.lookup().findStatic(LocationSerializer.class,
                                        "",
                                        bootstrapType()
                                ), null);
            } catch (ReflectiveOperationException exception) {
                handle = LinkageCell.keep(1, null, LinkageCell.failure(exception));
            } catch (LinkageError error) {
                handle = LinkageCell.keep(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) handle.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class LinkageCell {
        static final java.util.concurrent.atomic.AtomicReferenceArray<LinkageCell> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                Object callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof java.lang.invoke.CallSite))
                    throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) callSite).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError)
                return (LinkageError) exception.getCause();
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException)
                error = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException)
                error = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException)
                error = new NoSuchFieldError(exception.getMessage());
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
