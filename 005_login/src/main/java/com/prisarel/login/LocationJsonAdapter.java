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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;

public class LocationJsonAdapter implements JsonConverter<Location> {

    public static LocationJsonAdapter INSTANCE;


    @Override
    public Class<?> getType() {
        return Location.class;
    }

    @Override
    public JSONObject serialize(@Nonnull Location object) {
        JSONObject jsonObject = new JSONObject();
        org.bukkit.Location location = new org.bukkit.Location(
                Bukkit.getServer().getWorld(object.getWorldName()),
                object.getX(), object.getY(), object.getZ(),
                object.getYaw(), object.getPitch()
        );

        jsonObject.put(resolveFirst(zeroOffset, keyA ^ keyB), LocationCodec.encode2(location));
        return jsonObject;
    }

    @Override
    public Location deserialize(@Nonnull JSONObject object) {
        org.bukkit.Location location = LocationCodec.decode2(object.getString(resolveSecond(indexSeed, keyC ^ keyD)));
        return new WorldLocation(location.getWorld().getName(),
                location.getX(), location.getY(), location.getZ(),
                location.getYaw(), location.getPitch()
        );
    }

    // The bootstrap resolves this method reflectively by the name "a", so the name must stay.
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyModifier = key ^ 0x2fL ^ 0x21f95dba0c4dc49fL;
        if (decryptedCache[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 39, 67));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (keyModifier >>> 56);
            long shift;
            for (int i = 1; i < 8; ++i) {
                shift = i * 8;
                bytes[i] = (byte) (keyModifier << (int) shift >>> 56);
            }
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(bytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            decryptedCache[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedCache[id];
    }

    private static long seed;
    private static long keyA;
    private static long keyD;
    private static String[] decryptedCache;
    private static int encryptedSize;
    private static int cacheSize;
    private static long keyC;
    private static int indexSeed;
    private static int zeroOffset;
    private static long keyB;
    private static String[] encryptedStrings;

    static {
        zeroOffset = Integer.reverse(0);
        indexSeed = Integer.reverse(Integer.MIN_VALUE);
        keyB = Long.reverse(-864691128455135232L);
        keyA = Long.reverse(-3929954266579784790L);
        keyD = Long.reverse(-864691128455135232L);
        keyC = Long.reverse(-3929954266579784790L);
        cacheSize = Integer.reverse(1073741824);
        encryptedSize = 512 >>> 200 | 512 << -200;
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];
        initStrings();
        INSTANCE = new LocationJsonAdapter();
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(LocationJsonAdapter.class,
                        new String(new byte[] {0x61}, StandardCharsets.UTF_8),
                        MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 11, 67), LocationJsonAdapter.class.getClassLoader()))
                    .asType(type));

        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 11, 70) + name + StringDecoder7.D("", (byte) 11, 68) + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            seed = 6184813556932783763L;
            long key = seed ^ 0x21f95dba0c4dc49fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                long shift = i * 8;
                bytes[i] = (byte) (key << (int) shift >>> 56);
            }
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(bytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

            int k = 1;
            for (int i = 0; i<k; i = i<Integer.MAX_VALUE?++i:i) {
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 9, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 9, 70);
                    } break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 9, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 9, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 9, 67);
                        break;
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 9, 66);
                    } break;
                    default:
                        break;
                }
            }
        } catch (Throwable __) {
            throw lift(__);
        }
    }

    private static <T extends Throwable> RuntimeException lift(Throwable ex) throws T {
        throw (T) ex;
    }

    // Lazily links a call site that decrypts string 0 and caches the result or the linkage failure.
    private static String resolveFirst(int id, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(resolveHandle(), MethodHandles.lookup(), "", resolveSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle resolveHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LocationJsonAdapter.class, "", resolveBootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType resolveBootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType resolveSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String resolveSecond(int id, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(resolveHandle(), MethodHandles.lookup(), "", resolveSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds a linked value or the error raised while linking it.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
