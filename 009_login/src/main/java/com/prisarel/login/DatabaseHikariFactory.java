package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;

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
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DatabaseHikariFactory extends AbstractSqlDatabase {

    private static long driverKeyHigh = Long.reverse(4836000872403126692L);
    private static long driverKeyLow = Long.reverse(-6341068275337658368L);
    private static int urlPrefixIndex = 32 << -229 | 32 >>> 229 & ~0;
    private static long urlKeyHigh = Long.reverse(4836000872403126692L);
    private static long urlKeyLow = Long.reverse(-6341068275337658368L);
    private static int urlSuffixIndex = 262144 << -49 | 262144 >>> 49 & ~0;
    private static long urlSuffixKeyHigh = Long.reverse(4836000872403126692L);
    private static long urlSuffixKeyLow = Long.reverse(-6341068275337658368L);
    private static int usernameIndex = 3 << -224 | 3 >>> 224;
    private static long usernameKey = Long.reverse(-1505067402934531676L);
    private static int driverIndex = Integer.reverse(0) << 5 | Integer.reverse(0) >>> 27;

    private static int decryptedCacheSize = Integer.reverse(536870912);
    private static String[] decryptedStrings2;
    private static int encryptedTableSize = Integer.reverse(536870912);
    private static String[] encryptedStrings;
    private static long desKeySeed;

    private DatabaseHikariFactory(PluginHost<?> host,
            DatabaseConfig factory,
            Consumer<HikariConfig> consumer,
            ConfiguratorFactories source) {
        super(ConfigKey.REMOTE, host, factory, consumer, source);
    }

    static {
        decryptedStrings2 = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedTableSize];
        initStringTable();
    }

    // Fills the table of encrypted strings; any failure is rethrown unchanged.
    private static void initStringTable() {
        try {
            desKeySeed = 2707376597592651970L;
            long key = desKeySeed;
            key ^= 0xd66f6ea0afd01508L;

            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int caseCount;

            caseCount = 1;

            for (int i = 0; i < caseCount; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) (1 * 46), 68);
                        encryptedStrings[1] = StringDecoder7.D("",
                                (byte) (1 * 46), 68);
                        encryptedStrings[2] = StringDecoder7.D("",
                                (byte) (1 * 46), 68);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) (1 * 46), 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) (1 * 46), 68);
                        encryptedStrings[1] = StringDecoder7.F("",
                                (byte) (1 * 46), 70);
                        encryptedStrings[2] = StringDecoder7.E("",
                                (byte) (1 * 46), 69);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) (1 * 46), 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) (1 * 46), 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) (1 * 46), 65);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Looked up by the name "a" from the bootstrap method; decrypts and caches one table entry.
    private static String a(int index, long key) throws InvalidKeyException, InvalidAlgorithmParameterException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 21L;
        key ^= 0xd66f6ea0afd01508L;

        if (decryptedStrings2[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) (1 * 116), 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings2[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings2[index];
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(DatabaseHikariFactory.class, new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                            (byte) (1 * 80), 69),
                            DatabaseHikariFactory.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) (1 * 80), 68) + name
                    + StringDecoder7.D("",
                            (byte) (1 * 80), 68)
                    + type.toString(), ex);
        }
    }

    public static DatabaseHikariFactory createUnconfigured(PluginHost<?> host,
            DatabaseConfig factory) {
        return new DatabaseHikariFactory(host, factory, null,
                ConfiguratorFactories.UNCONFIGURED);
    }

    public static DatabaseHikariFactory create(PluginHost<?> host,
            DatabaseConfig factory) {
        return createConfigured(host, factory, null);
    }

    public static DatabaseHikariFactory createConfigured(PluginHost<?> host,
            DatabaseConfig factory,
            Consumer<HikariConfig> consumer) {
        return new DatabaseHikariFactory(host, factory, consumer,
                ConfiguratorFactories.CONFIGURED);
    }

    @Override
    protected String getDriverName(DatabaseConfig factory) {
        return decryptUrlPrefix(urlPrefixIndex, urlKeyHigh ^ urlKeyLow)
                + factory.getHost()
                + decryptUrlSuffix(urlSuffixIndex, urlSuffixKeyHigh ^ urlSuffixKeyLow)
                + factory.getPort()
                + decryptUsername(usernameIndex, usernameKey)
                + factory.getDatabase();
    }

    @Override
    protected void configurePool(HikariConfig pool, DatabaseConfig factory) {
        pool.setDriverClassName(getDriverClassName());
        pool.setJdbcUrl(getDriverName(factory));
        pool.setUsername(factory.getUsername());
        pool.setPassword(factory.getPassword());
    }

    @Override
    protected String getDriverClassName() {
        return decryptDriverClass(driverIndex, driverKeyHigh ^ driverKeyLow);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Caches lazily linked call sites and method handles, including linkage failures.
    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(5);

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

        static Object link(MethodHandle bootstrap, Object... args) {
            Object call = null;

            try {
                call = bootstrap.invokeWithArguments(args);
                if (!(call instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) call).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }

            return call;
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException bootstrapMethodError) {
            if (bootstrapMethodError.getCause() instanceof LinkageError) {
                return (LinkageError) bootstrapMethodError.getCause();
            }
            LinkageError e = new IncompatibleClassChangeError(bootstrapMethodError.getMessage());
            if (bootstrapMethodError instanceof IllegalAccessException) {
                e = new IllegalAccessError(bootstrapMethodError.getMessage());
            }
            if (bootstrapMethodError instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(bootstrapMethodError.getMessage());
            }
            if (bootstrapMethodError instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(bootstrapMethodError.getMessage());
            }
            e.initCause(bootstrapMethodError.getCause() == null ? bootstrapMethodError : bootstrapMethodError.getCause());
            return e;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    private static String decryptDriverClass(int i, long j) {

        Linkage check = Linkage.cells.get(0);

        if (check == null) {
            LinkageError error = null;
            Object call = null;

            try {
                call = Linkage.link(bootstrapHandle(),
                        MethodHandles.lookup(),
                        new String(new byte[]{}, StandardCharsets.UTF_8),
                        decryptType());
            } catch (LinkageError e) {
                error = e;
            }
            check = Linkage.keep(0, call, error);
        }

        try {
            return (String) ((CallSite) check.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage check = Linkage.cells.get(1);
        if (check == null) {
            LinkageError error = null;
            Object call = null;

            try {
                call = MethodHandles.lookup().findStatic(DatabaseHikariFactory.class, new String(), bootstrapType());;
            } catch (ReflectiveOperationException e) {
                error = Linkage.failure(e);
            } catch (LinkageError e) {
                error = e;
            }
            check = Linkage.keep(1, call, error);
        }

        return (MethodHandle) check.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class,
                new Class[] {
                    MethodHandles.Lookup.class,
                    String.class,
                    MethodType.class
                });
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class,
                new Class[] {
                    int.class,
                    long.class
                });
    }

    private static String decryptUrlPrefix(int i, long j) {

        Linkage check = Linkage.cells.get(2);

        if (check == null) {
            LinkageError error = null;
            Object call = null;

            try {
                call = Linkage.link(bootstrapHandle(),
                        MethodHandles.lookup(),
                        new String(new byte[]{}, StandardCharsets.UTF_8),
                        decryptType());
            } catch (LinkageError e) {
                error = e;
            }
            check = Linkage.keep(2, call, error);
        }

        try {
            return (String) ((CallSite) check.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static String decryptUrlSuffix(int i, long j) {

        Linkage check = Linkage.cells.get(3);

        if (check == null) {
            LinkageError error = null;
            Object call = null;

            try {
                call = Linkage.link(bootstrapHandle(),
                        MethodHandles.lookup(),
                        new String(new byte[]{}, StandardCharsets.UTF_8),
                        decryptType());
            } catch (LinkageError e) {
                error = e;
            }
            check = Linkage.keep(3, call, error);
        }

        try {
            return (String) ((CallSite) check.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    private static String decryptUsername(int i, long j) {

        Linkage check = Linkage.cells.get(4);

        if (check == null) {
            LinkageError error = null;
            Object call = null;

            try {
                call = Linkage.link(bootstrapHandle(),
                        MethodHandles.lookup(),
                        new String(new byte[]{}, StandardCharsets.UTF_8),
                        decryptType());
            } catch (LinkageError e) {
                error = e;
            }
            check = Linkage.keep(4, call, error);
        }

        try {
            return (String) ((CallSite) check.get()).getTarget().invokeExact(i, j);
        } catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }
}
