package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Connection provider for a file database whose driver is loaded reflectively from a separate class loader.
 */
public class SqlStorageFactory extends ConnectionProviderBase {

    private static int connectFlagArg;

    private static int encodedStringCount;

    private static int legacyParamCount;

    private static long extensionKey;

    private static long extensionLengthKey;

    private static int legacyPropertiesParam;

    private static int legacyConnectUrlArg;

    @Nullable
    private final String extraName;

    private static long extensionMask;

    private static int extensionLengthSite;

    @Nullable
    private final Object flagF;

    private static int legacyConnectArgCount;

    private static int stringCacheSize;

    private final Constructor<?> connectionConstructor;

    private static int urlPrefixMask;

    private static long driverClassKey;

    private static long seed;

    private static int modernUrlParam;

    private static int modernNameParam;

    private static int connectExtraArg;

    private static String[] decodedStrings;

    private static int mkdirsPrefixSite;

    private final DriverVersion driverVersion;

    private static int extensionSite;

    private static int driverClassSite;

    private static int legacyUrlParam;

    private static long mkdirsPrefixMask;

    private final String fileUrl;

    private static int modernFlagParam;

    private static int legacyConnectPropertiesArg;

    private static long mkdirsPrefixKey;

    private static int mkdirsSuffixSite;

    private static int urlPrefixSite;

    private static int connectNameArg;

    private static int modernExtraParam;

    private static int connectFlagValue;

    private static int connectPropertiesArg;

    private static int connectArgCount;

    private static int dependencyIndex;

    private static long mkdirsSuffixKey;

    private static int pathStart;

    private static int modernParamCount;

    private static int mkdirsSuffixMask;

    private static String[] encodedStrings;

    private final Properties properties;

    private static int modernPropertiesParam;

    private static int connectUrlArg;

    private static int dependencyCount = (512 >>> 201 | 512 << -201) & ~0;

    private static long urlPrefixKey;

    static {
        dependencyIndex = Integer.reverse(0);
        driverClassSite = (0 >>> 146 | 0 << -146) & ~0;
        driverClassKey = Long.reverse(2995558423199744136L);
        legacyParamCount = Integer.reverse(1073741824);
        legacyUrlParam = (0 >>> 243 | 0 << ~243 + 1) & ~0;
        legacyPropertiesParam = Integer.reverse(Integer.MIN_VALUE);
        modernParamCount = Integer.reverse(-1610612736);
        modernUrlParam = (0 >>> 107 | 0 << ~107 + 1) & ~0;
        modernPropertiesParam = Integer.reverse(Integer.MIN_VALUE);
        modernNameParam = 1073741824 >>> 157 | 1073741824 << -157;
        modernExtraParam = Integer.reverse(-1073741824);
        modernFlagParam = (8 >>> 1 | 8 << -1) & ~0;
        mkdirsPrefixSite = Integer.reverse(Integer.MIN_VALUE);
        mkdirsPrefixKey = Long.reverse(-2480818723682779000L);
        mkdirsPrefixMask = Long.reverse(-864691128455135232L);
        mkdirsSuffixSite = (524288 >>> 178 | 524288 << ~178 + 1) & ~0;
        mkdirsSuffixMask = -1 >>> 181 | -1 << ~181 + 1;
        mkdirsSuffixKey = Long.reverse(2995558423199744136L);
        extensionSite = (25165824 >>> 23 | 25165824 << ~23 + 1) & ~0;
        extensionKey = Long.reverse(-2480818723682779000L);
        extensionMask = Long.reverse(-864691128455135232L);
        pathStart = Integer.reverse(0);
        extensionLengthSite = 67108864 >>> 120 | 67108864 << -120;
        extensionLengthKey = Long.reverse(2995558423199744136L);
        urlPrefixSite = Integer.reverse(-1610612736);
        urlPrefixMask = (-1 >>> 2 | -1 << ~2 + 1) & ~0;
        urlPrefixKey = Long.reverse(2995558423199744136L);
        connectArgCount = Integer.reverse(-1610612736);
        connectUrlArg = Integer.reverse(0);
        connectPropertiesArg = 1048576 >>> 244 | 1048576 << -244;
        connectNameArg = Integer.reverse(1073741824);
        connectExtraArg = -2147483647 >>> 127 | -2147483647 << ~127 + 1;
        connectFlagArg = 1073741824 >>> 92 | 1073741824 << ~92 + 1;
        connectFlagValue = Integer.reverse(0);
        legacyConnectArgCount = Integer.reverse(1073741824);
        legacyConnectUrlArg = Integer.reverse(0);
        legacyConnectPropertiesArg = (32 >>> 165 | 32 << -165) & ~0;
        stringCacheSize = Integer.reverse(1610612736);
        encodedStringCount = 24 >>> 130 | 24 << -130;
        decodedStrings = new String[stringCacheSize];
        encodedStrings = new String[encodedStringCount];
        loadEncodedStrings();
    }

    public static SqlStorageFactory create(PluginAccessor<?> plugin, DriverVersion ver, File file, Properties props, @Nullable String instId, @Nullable Object flags) {
        return new SqlStorageFactory(plugin, ver, file, props, instId, flags);
    }

    public static SqlStorageFactory create(PluginAccessor<?> plugin, DriverVersion ver, File file, Properties props) {
        return create(plugin, ver, file, props, null, null);
    }

    @Override
    public StorageType getHandle() {
        return StorageType.LOCAL;
    }

    private SqlStorageFactory(PluginAccessor<?> plugin, DriverVersion ver, File file, Properties props, @Nullable String instId, @Nullable Object flags) {
        Checker scheduler = plugin.getScheduler();
        Dependency[] dependencies = new Dependency[dependencyCount];
        dependencies[dependencyIndex] = ver.dependency;
        IsolatedClassLoader classLoader = scheduler.defineClasses(dependencies);
        try {
            Class clazz = classLoader.loadClass(driverClassName(driverClassSite, driverClassKey));
            Constructor constructor;
            if (ver == DriverVersion.LEGACY) {
                Class[] paramTypes = new Class[legacyParamCount];
                paramTypes[legacyUrlParam] = String.class;
                paramTypes[legacyPropertiesParam] = Properties.class;
                constructor = clazz.getConstructor(paramTypes);
            } else {
                Class[] paramTypes = new Class[modernParamCount];
                paramTypes[modernUrlParam] = String.class;
                paramTypes[modernPropertiesParam] = Properties.class;
                paramTypes[modernNameParam] = String.class;
                paramTypes[modernExtraParam] = Object.class;
                paramTypes[modernFlagParam] = boolean.class;
                constructor = clazz.getConstructor(paramTypes);
            }
            this.connectionConstructor = constructor;
        } catch (ReflectiveOperationException ex) {
            throw new RuntimeException(ex);
        }
        File parentFile = file.getParentFile();
        if (!parentFile.exists() && !parentFile.mkdirs()) {
            throw new RuntimeException(
                    mkdirsErrorPrefix(mkdirsPrefixSite, mkdirsPrefixKey ^ mkdirsPrefixMask) + parentFile
                            + mkdirsErrorSuffix(mkdirsSuffixSite & mkdirsSuffixMask, mkdirsSuffixKey));
        }

        String absolutePath = file.getAbsolutePath();

        // strip the file extension, the driver adds it itself
        if (absolutePath.endsWith(fileExtension(extensionSite, extensionKey ^ extensionMask))) {
            absolutePath = absolutePath.substring(pathStart,
                    absolutePath.length() - fileExtensionForLength(extensionLengthSite, extensionLengthKey).length());
        }

        this.driverVersion = ver;
        this.fileUrl = urlPrefix(urlPrefixSite & urlPrefixMask, urlPrefixKey) + absolutePath;
        this.properties = props;
        this.extraName = instId;
        this.flagF = flags;
    }

    private static void loadEncodedStrings() {
        try {
            seed = 1224982825623243195L;
            long key = seed ^ 0x1e613aac8e7d3be5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int tableCount = 1;
            for (int table = 0; table < tableCount; table++) {
                switch (table) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 67, 66);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 67, 67);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 67, 69);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 67, 65);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 67, 69);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 67, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 67, 70);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 67, 65);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 67, 66);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 67, 67);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 67, 69);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 67, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 67, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 67, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // looked up by name from bootstrap()
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = l ^ 0x2fL ^ 0x1e613aac8e7d3be5L;
        if (decodedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 16, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (int) (key << j * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[i];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SqlStorageFactory.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 10, 68),
                            SqlStorageFactory.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 10, 70) + name
                    + StringDecoder7.A("", (byte) 10, 65) + type.toString(), e);
        }
    }

    @Override
    protected Connection getConnection() throws SQLException {
        try {
            Object instance;
            if (driverVersion.compareTo(DriverVersion.MODERN) >= 0) {
                Object[] args = new Object[connectArgCount];
                args[connectUrlArg] = fileUrl;
                args[connectPropertiesArg] = properties;
                args[connectNameArg] = extraName;
                args[connectExtraArg] = flagF;
                args[connectFlagArg] = connectFlagValue != 0;
                instance = this.connectionConstructor.newInstance(args);
            } else {
                Object[] args = new Object[legacyConnectArgCount];
                args[legacyConnectUrlArg] = fileUrl;
                args[legacyConnectPropertiesArg] = properties;
                instance = this.connectionConstructor.newInstance(args);
            }
            return (Connection) instance;
        } catch (ReflectiveOperationException ex) {
            if (ex.getCause() instanceof SQLException) {
                throw (SQLException) ex.getCause();
            }
            throw new RuntimeException(ex);
        }
    }

    private static <X extends Throwable> RuntimeException rethrow(Throwable x) throws X {
        throw (X) x;
    }

    // each of the following resolves one encrypted string through a lazily linked call site
    private static String driverClassName(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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
                                .findStatic(SqlStorageFactory.class, "", bootstrapType()), null);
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

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String mkdirsErrorPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String mkdirsErrorSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String fileExtension(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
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

    private static String fileExtensionForLength(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String urlPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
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
