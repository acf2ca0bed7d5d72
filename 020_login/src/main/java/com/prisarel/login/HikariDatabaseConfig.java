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

public class HikariDatabaseConfig extends AbstractDatabaseSettings {

    private static long driverKey;
    private static int driverIndex;
    private static long driverKeyMask;
    private static long urlKeyMask;
    private static long urlKeyA;
    private static long urlKeyC;
    private static long urlKeyB;
    private static int portKey;
    private static long passwordKey;
    private static int userKey;
    private static int urlIndex;
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    private static int encodedCount;
    private static int decodedCount;
    private static long desKey;

    static {
        driverKey = Long.reverse(7378248575025138913L);
        driverIndex = 0 >>> 174 | 0 << -174 + 1;
        driverKeyMask = Long.reverse(1441151880758558720L);
        urlIndex = 16 >>> 164 | 16 << -164;
        urlKeyC = Long.reverse(7378248575025138913L);
        urlKeyMask = Long.reverse(1441151880758558720L);
        portKey = (Integer.MIN_VALUE >>> 222 | Integer.MIN_VALUE << -222) & ~0;
        urlKeyA = Long.reverse(7378248575025138913L);
        urlKeyB = Long.reverse(1441151880758558720L);
        userKey = Integer.reverse(-1073741824);
        passwordKey = Long.reverse(8242939703480274145L);
        decodedCount = Integer.reverse(536870912);
        encodedCount = 512 >>> 103 | 512 << -103 + 1;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    private HikariDatabaseConfig(
            PluginContext2<?> context,
            Configuration config,
            Consumer<HikariConfig> transformer,
            BootstrapKind bootstrap
    ) {
        super(ConfigDefaults.DATABASE, context, config, transformer, bootstrap);
    }

    public static HikariDatabaseConfig create(
            PluginContext2<?> context,
            Configuration config,
            Consumer<HikariConfig> transformer
    ) {
        return new HikariDatabaseConfig(context, config, transformer, BootstrapKind.STANDARD);
    }

    public static HikariDatabaseConfig createDefault(PluginContext2<?> context, Configuration config) {
        return create(context, config, null);
    }

    public static HikariDatabaseConfig createPlain(PluginContext2<?> context, Configuration config) {
        return new HikariDatabaseConfig(context, config, null, BootstrapKind.PLAIN);
    }

    @Override
    protected void configure(HikariConfig hikari, Configuration config) {
        hikari.setDriverClassName(getDriverClassName());
        hikari.setJdbcUrl(buildJdbcUrl(config));
        hikari.setUsername(config.getUsername());
        hikari.setPassword(config.getPassword());
    }

    @Override
    protected String getDriverClassName() {
        return driverNameSite(driverIndex, driverKey ^ driverKeyMask);
    }

    @Override
    protected String buildJdbcUrl(Configuration config) {
        return urlStartSite(urlIndex, urlKeyA ^ urlKeyMask) +
                config.getHost() +
                urlMiddleSite(portKey, urlKeyB ^ urlKeyC) +
                config.getPort() +
                urlEndSite(userKey, passwordKey) +
                config.getDatabase();
    }

    private static void initEncodedStrings() {
        try {
            long keyValue = (desKey = -8704359378759506330L) ^ 0x44E6E6C3CA17C11EL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyValue >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (keyValue << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final int passes = 1;
            for (int index = 0; index < passes; ++index) {

                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 82, 67);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 82, 66);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 82, 69);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 82, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 82, 69);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 82, 66);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 82, 65);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 82, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 82, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 82, 70);
                        break;
                    default:
                        continue;
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Looked up by name from the bootstrap method; decrypts a table entry once and caches it.
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
                   BadPaddingException, IllegalBlockSizeException {
        long partialKey = key ^ 0x28L;
        final long keyValue = partialKey ^ 0x44E6E6C3CA17C11EL;
        if (decodedStrings[index] == null) {

            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 28, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyValue >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (keyValue << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                                               StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String tag, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(HikariDatabaseConfig.class,
                                                         new String(new byte[]{97}, StandardCharsets.UTF_8),
                                                         MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                                                                                                                  (byte) 87,
                                                                                                                  68),
                                                                                               HikariDatabaseConfig.class.getClassLoader()))
                                               .asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 87, 68) +
                                               tag +
                                               StringDecoder7.D("", (byte) 87, 68) +
                                               type.toString(), exception);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable exception) throws T {
        throw (T) exception;
    }

    private static String driverNameSite(int index, long key) {
        CallSiteCache metadata = CallSiteCache.cells.get(0);
        if (metadata == null) {
            try {
                metadata =
                        CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(),
                                                                 MethodHandles.lookup(),
                                                                 "",
                                                                 decodeMethodType()), null);
            } catch (LinkageError cause) {
                metadata = CallSiteCache.keep(0, null, cause);
            }
        }
        try {
            return (String) ((CallSite) metadata.get()).getTarget().invokeExact(index, key);
        } catch (Throwable resolved) {
            throw CallSiteCache.pass(resolved);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache metadata = CallSiteCache.cells.get(1);
        if (metadata == null) {
            try {
                metadata = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(HikariDatabaseConfig.class,
                                                                                  "",
                                                                                  bootstrapMethodType()), null);
            } catch (ReflectiveOperationException lookupFailure) {
                metadata = CallSiteCache.keep(1, null, CallSiteCache.failure(lookupFailure));
            } catch (LinkageError cause) {
                metadata = CallSiteCache.keep(1, null, cause);
            }
        }
        return (MethodHandle) metadata.get();
    }

    private static MethodType bootstrapMethodType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeMethodType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String urlStartSite(int index, long key) {
        CallSiteCache metadata = CallSiteCache.cells.get(2);
        if (metadata == null) {
            try {
                metadata =
                        CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(),
                                                                 MethodHandles.lookup(),
                                                                 "",
                                                                 decodeMethodType()), null);
            } catch (LinkageError cause) {
                metadata = CallSiteCache.keep(2, null, cause);
            }
        }
        try {
            return (String) ((CallSite) metadata.get()).getTarget().invokeExact(index, key);
        } catch (Throwable resolved) {
            throw CallSiteCache.pass(resolved);
        }
    }

    private static String urlMiddleSite(int index, long key) {
        CallSiteCache metadata = CallSiteCache.cells.get(3);
        if (metadata == null) {
            try {
                metadata =
                        CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(),
                                                                 MethodHandles.lookup(),
                                                                 "",
                                                                 decodeMethodType()), null);
            } catch (LinkageError cause) {
                metadata = CallSiteCache.keep(3, null, cause);
            }
        }
        try {
            return (String) ((CallSite) metadata.get()).getTarget().invokeExact(index, key);
        } catch (Throwable resolved) {
            throw CallSiteCache.pass(resolved);
        }
    }

    private static String urlEndSite(int index, long key) {
        CallSiteCache metadata = CallSiteCache.cells.get(4);
        if (metadata == null) {
            try {
                metadata =
                        CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(),
                                                                 MethodHandles.lookup(),
                                                                 "",
                                                                 decodeMethodType()), null);
            } catch (LinkageError cause) {
                metadata = CallSiteCache.keep(4, null, cause);
            }
        }
        try {
            return (String) ((CallSite) metadata.get()).getTarget().invokeExact(index, key);
        } catch (Throwable resolved) {
            throw CallSiteCache.pass(resolved);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                    bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError converted = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                converted = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                converted = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                converted = new NoSuchFieldError(cause.getMessage());
            }
            converted.initCause(cause.getCause() == null ? cause : cause.getCause());
            return converted;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
