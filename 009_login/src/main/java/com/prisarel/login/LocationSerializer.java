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

    private static int messageIndex;
    private static int cacheSize;
    private static String[] decryptedStrings;
    private static long decryptionSeed;
    private static long keyMask;
    private static long keyPart;
    private static int encodedSize;
    private static String[] encryptedStrings;

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LocationSerializer.class, new String(new byte[]{ 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(NameStrings.decode("", (byte)55, 66), LocationSerializer.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(DescriptorDecryptor.decode("", (byte)55, 70) + name + StringCipherB.decode("", (byte)55, 66) + type.toString(), e);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name from bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x45L;
        key ^= 0xb5f504fe2e3e2dbdL;
        String result;
        if ((result = decryptedStrings[index]) == null) {
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{  }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{  }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(CipherException.decode("", (byte)44, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            result = decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return result;
    }

    public void writeLocation(Location location, DataOutputStream stream) {
        try {
            World world = location.getWorld();
            if (world == null) {
                throw new IllegalArgumentException(invokeSite(messageIndex, keyPart ^ keyMask));
            } else {
                stream.writeUTF(world.getName());
                stream.writeDouble(location.getX());
                stream.writeDouble(location.getY());
                stream.writeDouble(location.getZ());
                stream.writeFloat(location.getYaw());
                stream.writeFloat(location.getPitch());
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static void loadStrings() {
        try {
            decryptionSeed = 8384002511054135692L;
            long key = decryptionSeed;
            key ^= 0xb5f504fe2e3e2dbdL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{  }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{  }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            for(int slot = 0; slot < 1; ++slot) {
                switch(slot) {
                case 0:
                    encryptedStrings[0] = EncodedStringTable.decode("", (byte)51, 70);
                    break;
                case 1:
                    encryptedStrings[0] = EncodedStringPool.decode("", (byte)51, 66);
                    break;
                case 2:
                    encryptedStrings[0] = EncodedStringStore.decode("", (byte)51, 70);
                    break;
                case 4:
                    encryptedStrings[0] = EncodedStringSource.decode("", (byte)51, 67);
            }
            }

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Nullable
    @CheckReturnValue
    public Location readLocation(DataInputStream stream) {
        try {
            String worldName = stream.readUTF();
            double x = stream.readDouble();
            double y = stream.readDouble();
            double z = stream.readDouble();
            float yaw = stream.readFloat();
            float pitch = stream.readFloat();
            World world = Bukkit.getServer().getWorld(worldName);
            return world != null ? new Location(world, x, y, z, yaw, pitch) : null;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }

    private static String invokeSite(int index, long key) {
        CallSiteLinker linked;
        if ((linked = CallSiteLinker.cells.get(0)) == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked;
        if ((linked = CallSiteLinker.cells.get(1)) == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(LocationSerializer.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    static {
        keyPart = 3568745160402508334L;
        keyPart = Long.reverse(keyPart);
        messageIndex = Integer.reverse(0);
        keyMask = Long.reverse(-6773413839565225984L);
        cacheSize = Integer.reverse(Integer.MIN_VALUE);
        encodedSize = Integer.reverse(Integer.MIN_VALUE);
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[encodedSize];
        loadStrings();
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object site, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(site, error));
            return (CallSiteLinker)cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return site;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            } else {
                LinkageError linkage = new IncompatibleClassChangeError(exception.getMessage());
                if (exception instanceof IllegalAccessException) {
                    linkage = new IllegalAccessError(exception.getMessage());
                }

                if (exception instanceof NoSuchMethodException) {
                    linkage = new NoSuchMethodError(exception.getMessage());
                }

                if (exception instanceof NoSuchFieldException) {
                    linkage = new NoSuchFieldError(exception.getMessage());
                }

                linkage.initCause(exception.getCause() == null ? exception : exception.getCause());
                return linkage;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T)error;
        }
    }
}
