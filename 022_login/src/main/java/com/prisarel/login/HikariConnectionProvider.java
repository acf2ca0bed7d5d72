package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;
import com.prisarel.login.lib.hikari.HikariDataSource;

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
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class HikariConnectionProvider {

    private static int connectionErrorIndex;
    private static long closedErrorMask;
    private final HikariDataSource dataSource;
    private static int closedErrorIndex = 0 >>> 232 | 0 << ~232 + 1;
    private static long connectionErrorMask;
    private static long closedErrorKey = Long.reverse(2445206396746617848L);
    private static int encryptedCount;
    private static long keySeed;
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static long connectionErrorKey;
    private static int decryptedCount;

    static {
        closedErrorMask = Long.reverse(5908722711110090752L);
        connectionErrorIndex = (16 >>> 164 | 16 << ~164 + 1) & ~0;
        connectionErrorKey = Long.reverse(2445206396746617848L);
        connectionErrorMask = Long.reverse(5908722711110090752L);
        decryptedCount = Integer.reverse(1073741824);
        encryptedCount = 2097152 >>> 116 | 2097152 << ~116 + 1;
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    public HikariConnectionProvider(HikariConfig config) {
        dataSource = new HikariDataSource(config);
    }

    public Connection getConnection() {
        try {
            try {
                return dataSource.getConnection();
            } catch (Exception exception) {
                throw new SQLException(connectionErrorMessage(connectionErrorIndex,
                        connectionErrorKey ^ connectionErrorMask), exception);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public HikariDataSource getDataSource() {
        return dataSource;
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand
    private static void initStrings() {
        try {
            keySeed = 2290670971783804804L;
            long key = keySeed ^ 0x8e7b4e6cf7389b97L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (key << index * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 39, 68);
                        encryptedStrings[1] = StringDecoder7.F("",
                                (byte) 39, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 39, 69);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 39, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 39, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 39, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Decrypts and caches the string at the given index; resolved by name from bootstrap
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x4aL ^ 0x8e7b4e6cf7389b97L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 27, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public void close() {
        if (dataSource.isClosed()) {
            throw new IllegalStateException(closedErrorMessage(closedErrorIndex, closedErrorKey ^ closedErrorMask));
        }
        dataSource.close();
    }

    // Bootstrap that binds the string call sites to the static decrypt method
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(HikariConnectionProvider.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 119, 69), HikariConnectionProvider.class.getClassLoader()))
                    .asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 119, 66) + name
                    + StringDecoder7.B("", (byte) 119, 66)
                    + type.toString(), exception);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String connectionErrorMessage(int index, long key) {
        LinkedCallSite0 linked = LinkedCallSite0.linked0.get(0);
        if (linked == null) {
            try {
                linked = LinkedCallSite0.keep(0,
                        LinkedCallSite0.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkedCallSite0.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkedCallSite0.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkedCallSite0 linked = LinkedCallSite0.linked0.get(1);
        if (linked == null) {
            try {
                linked = LinkedCallSite0.keep(1,
                        MethodHandles.lookup()
                        .findStatic(HikariConnectionProvider.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = LinkedCallSite0.keep(1, null, LinkedCallSite0.failure(error));
            } catch (LinkageError error) {
                linked = LinkedCallSite0.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String closedErrorMessage(int index, long key) {
        LinkedCallSite0 linked = LinkedCallSite0.linked0.get(2);
        if (linked == null) {
            try {
                linked = LinkedCallSite0.keep(2,
                        LinkedCallSite0.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = LinkedCallSite0.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkedCallSite0.pass(throwable);
        }
    }

    private static final class LinkedCallSite0 {

        static final AtomicReferenceArray<LinkedCallSite0> linked0 = new AtomicReferenceArray<LinkedCallSite0>(3);
        final Object value;
        final LinkageError error;

        LinkedCallSite0(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkedCallSite0 keep(int id, Object value, LinkageError error) {
            linked0.compareAndSet(id, null, new LinkedCallSite0(value, error));
            return linked0.get(id);
        }

        Object get() {
            if (error == null) {
                return value;
            }
            throw error;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2) {
                    throw new BootstrapMethodError();
                }
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
