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

public class HikariConfigurer extends AbstractDataSourceSettings {

    @Override
    protected void applyConfig(HikariConfig config, ConfigReader reader) {
        config.setDriverClassName(getDriverClassName());
        config.setJdbcUrl(getJdbcUrl(reader));
        config.setUsername(reader.getUsername());
        config.setPassword(reader.getPassword());
    }

    public static HikariConfigurer create(DataFolderProvider<?> dataFolderProvider, ConfigReader config) {
        return createWithConsumer(dataFolderProvider, config, null);
    }

    public static HikariConfigurer createWithConsumer(
            DataFolderProvider<?> dataFolderProvider,
            ConfigReader config,
            Consumer<HikariConfig> extraSettings) {
        return new HikariConfigurer(dataFolderProvider, config, extraSettings, PoolType.CUSTOM);
    }

    public static HikariConfigurer createDefault(DataFolderProvider<?> dataFolderProvider, ConfigReader config) {
        return new HikariConfigurer(dataFolderProvider, config, null, PoolType.DEFAULT);
    }

    private static int prefixIndex;
    private static int driverIndexMask;
    private static long driverKey;
    private static int cacheSize;
    private static int firstSeparatorIndex;
    private static long prefixMask;
    private static int driverIndexBase = Integer.reverse(0);
    private static long secondSeparatorMask;
    private static int secondSeparatorIndex;
    private static long firstSeparatorKey;
    private static long seed;
    private static long prefixKey;
    private static long secondSeparatorKey;
    private static String[] decrypted;
    private static long firstSeparatorMask;
    private static String[] encrypted;
    private static int encryptedSize;

    static {
        driverIndexMask = Integer.reverse(-1);
        driverKey = Long.reverse(252827987861638236L);
        prefixIndex = Integer.reverse(Integer.MIN_VALUE);
        prefixKey = Long.reverse(2702786185151188060L);
        prefixMask = Long.reverse(2738188573441261568L);
        firstSeparatorIndex = (8 >>> 194 | 8 << -194) & ~0;
        firstSeparatorKey = Long.reverse(2702786185151188060L);
        firstSeparatorMask = Long.reverse(2738188573441261568L);
        secondSeparatorIndex = Integer.reverse(-1073741824);
        secondSeparatorKey = Long.reverse(2702786185151188060L);
        secondSeparatorMask = Long.reverse(2738188573441261568L);
        cacheSize = Integer.reverse(536870912);
        encryptedSize = Integer.reverse(536870912);
        decrypted = new String[cacheSize];
        encrypted = new String[encryptedSize];
        initStrings();
    }

    private HikariConfigurer(DataFolderProvider<?> dataFolderProvider, ConfigReader config, Consumer<HikariConfig> extraSettings, PoolType poolType) {
        super(SecretProvider.DEFAULT, dataFolderProvider, config, extraSettings, poolType);
    }

    @Override
    protected String getDriverClassName() {
        return callDriver(driverIndexBase & driverIndexMask, driverKey);
    }

    @Override
    protected String getJdbcUrl(ConfigReader config) {
        return callPrefix(prefixIndex, prefixKey ^ prefixMask) + config.getName()
                + callFirstSeparator(firstSeparatorIndex, firstSeparatorKey ^ firstSeparatorMask)
                + config.getPort() + callSecondSeparator(secondSeparatorIndex, secondSeparatorKey ^ secondSeparatorMask)
                + config.getDomain();
    }

    private static void initStrings() {
        try {
            seed = 4193031181838336420L;
            long key = seed ^ 0x454522847f71bc74L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encrypted[0] = StringDecoder7.C("", (byte) 96, 67);
                        encrypted[1] = StringDecoder7.F("", (byte) 96, 70);
                        encrypted[2] = StringDecoder7.E("", (byte) 96, 69);
                        encrypted[3] = StringDecoder7.E("", (byte) 96, 69);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.B("", (byte) 96, 66);
                        encrypted[1] = StringDecoder7.B("", (byte) 96, 66);
                        encrypted[2] = StringDecoder7.B("", (byte) 96, 66);
                        encrypted[3] = StringDecoder7.B("", (byte) 96, 66);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.F("", (byte) 96, 70);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.C("", (byte) 96, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it; resolved by name from bootstrap.
    private static String a(int index, long seedKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seedKey ^ 0x64L ^ 0x454522847f71bc74L;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 10, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    // Bootstrap that binds each call site to the string decryptor.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(HikariConfigurer.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 13, 65), HikariConfigurer.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 13, 69) + name + StringDecoder7.C("", (byte) 13, 67)
                    + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String callPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(HikariConfigurer.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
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

    private static String callFirstSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callSecondSeparator(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String callDriver(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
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
