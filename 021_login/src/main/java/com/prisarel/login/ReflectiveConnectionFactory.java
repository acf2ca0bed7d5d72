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

public class ReflectiveConnectionFactory extends AbstractSqlConnection {

    private final DriverType driverType;
    private final String absolutePath;
    private final Properties properties;
    @Nullable
    private final String secondaryString;
    @Nullable
    private final Object auxObject;
    private final Constructor<?> driverConstructor;

    private ReflectiveConnectionFactory(
            PluginBridge<?> pluginManager,
            DriverType driverType,
            File databaseFile,
            Properties properties,
            @Nullable String secondaryString,
            @Nullable Object auxObject
    ) {
        ConnectionChecker pluginManager2 = pluginManager.getPluginManager2();
        HandleType[] handleTypes = new HandleType[paramCount];
        handleTypes[zeroIndexB] = driverType.handleType;
        IsolatedClassLoader classLoader = pluginManager2.createClassLoader(handleTypes);
        try {
            Class<?> clazz = classLoader.loadClass(resolveString1(classNameIndex, classNameKey ^ classNameMask));
            if (driverType == DriverType.LEGACY) {
                Class<?>[] parameterTypes = new Class<?>[classArgCount];
                parameterTypes[zeroIndex] = String.class;
                parameterTypes[objIndex] = Properties.class;
                driverConstructor = clazz.getConstructor(parameterTypes);
            } else {
                Class<?>[] parameterTypes = new Class<?>[ctorArgCountB];
                parameterTypes[stringIndex] = String.class;
                parameterTypes[propertiesIndex] = Properties.class;
                parameterTypes[strArgIndex] = String.class;
                parameterTypes[objArgIndex] = Object.class;
                parameterTypes[boolIndex] = boolean.class;
                driverConstructor = clazz.getConstructor(parameterTypes);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }

        File fileParent = databaseFile.getParentFile();
        if (!fileParent.exists() && !fileParent.mkdirs()) {
            throw new RuntimeException(resolveString2(objIndexB, messageKeyA ^ messageKeyB) + fileParent
                    + resolveString3(suffixIndexMask & stringIndexB, dirErrorSuffixKey));
        }
        this.driverType = driverType;
        this.absolutePath = databaseFile.getAbsolutePath();
        this.properties = properties;
        this.secondaryString = secondaryString;
        this.auxObject = auxObject;
    }

    public static ReflectiveConnectionFactory create(
            PluginBridge<?> pluginManager,
            DriverType driverType,
            File databaseFile,
            Properties properties,
            @Nullable String dbName,
            @Nullable Object auxObject) {
        return new ReflectiveConnectionFactory(
                pluginManager,
                driverType,
                databaseFile,
                properties,
                dbName != null ? dbName : resolveString0(defaultNameIndex & reverseMask, cipherKeyC),
                auxObject);
    }

    public static ReflectiveConnectionFactory create(
            PluginBridge<?> pluginManager,
            DriverType driverType,
            File databaseFile,
            Properties properties
    ) {
        return create(pluginManager, driverType, databaseFile, properties, null, null);
    }

    @Override
    protected Connection openConnection2() throws SQLException {
        try {
            final String url = resolveString4(urlPrefixSeed, messageKeyC) + absolutePath;
            Object object;
            if (driverType == DriverType.LEGACY) {
                Object[] arguments = new Object[ctorArgCountA];
                arguments[urlIndex] = url;
                arguments[propsIndex] = properties;
                object = driverConstructor.newInstance(arguments);
            } else {
                Object[] arguments = new Object[ctorArgCountC];
                arguments[urlArgIndex] = url;
                arguments[propsArgIndex] = properties;
                arguments[secondaryArgIndex] = secondaryString;
                arguments[auxArgIndex] = auxObject;
                arguments[boolArgIndex] = sslFlagIndex != 0;
                object = driverConstructor.newInstance(arguments);
            }
            return (Connection) object;
        } catch (ReflectiveOperationException e) {
            if (e.getCause() instanceof SQLException) {
                throw (SQLException) e.getCause();
            }
            throw new RuntimeException(e);
        }
    }

    private static int classNameIndex = Integer.reverse(0);
    private static final long classNameKey = Long.reverse(-5114800226184443437L);
    private static final long classNameMask = Long.reverse(4323455642275676160L);
    private static int classArgCount = Integer.reverse(1073741824);
    private static int zeroIndex = (0 >>> 87 | 0 << -87) & ~0;
    private static int objIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int ctorArgCountB = Integer.reverse(-1610612736);
    private static int stringIndex = Integer.reverse(0);
    private static int propertiesIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int strArgIndex = 256 >>> 7 | 256 << ~7 + 1;
    private static int objArgIndex = Integer.reverse(-1073741824);
    private static int boolIndex = 1 >>> 94 | 1 << ~94 + 1;
    private static int paramCount = Integer.reverse(Integer.MIN_VALUE);
    private static int zeroIndexB = Integer.reverse(0);
    private static int objIndexB = Integer.reverse(Integer.MIN_VALUE);
    private static final long messageKeyA = Long.reverse(-5114800226184443437L);
    private static final long messageKeyB = Long.reverse(4323455642275676160L);
    private static int suffixIndexMask = (262144 >>> 241 | 262144 << ~241 + 1) & ~0;
    private static int stringIndexB = Integer.reverse(-1);
    private static final long dirErrorSuffixKey = Long.reverse(-8861795116156696109L);
    private static long cipherKeySeed;
    private static int urlPrefixSeed = Integer.reverse(-1073741824);
    private static final long messageKeyC = Long.reverse(-8861795116156696109L);
    private static int ctorArgCountA = Integer.reverse(1073741824);
    private static int urlIndex = (0 >>> 242 | 0 << -242) & ~0;
    private static int propsIndex = 8192 >>> 205 | 8192 << -205;
    private static int ctorArgCountC = -1610612736 >>> 221 | -1610612736 << -221;
    private static int urlArgIndex = Integer.reverse(0);
    private static int propsArgIndex = Integer.MIN_VALUE >>> 31 | Integer.MIN_VALUE << -31;
    private static int secondaryArgIndex = Integer.reverse(1073741824);
    private static int auxArgIndex = -1073741824 >>> 30 | -1073741824 << -30;
    private static int boolArgIndex = (8 >>> 129 | 8 << ~129 + 1) & ~0;
    private static int sslFlagIndex = (0 >>> 177 | 0 << -177) & ~0;
    private static int defaultNameIndex = (65536 >>> 142 | 65536 << -142) & ~0;
    private static int reverseMask = Integer.reverse(-1);
    private static final long cipherKeyC = Long.reverse(-8861795116156696109L);
    private static final int cipherTableSize = (83886080 >>> 120 | 83886080 << -120) & ~0;
    private static final int encryptedTableSize;
    private static final String[] encryptedStrings;
    private static final String[] decryptedStrings;

    static {
        encryptedTableSize = 655360 >>> 49 | 655360 << ~49 + 1;
        decryptedStrings = new String[cipherTableSize];
        encryptedStrings = new String[encryptedTableSize];
        initEncryptedStrings();
    }

    // Fills the table of encrypted string constants that are decoded lazily by a(int, long).
    private static void initEncryptedStrings() {
        try {
            cipherKeySeed = -3777943166650867555L;
            final long key = cipherKeySeed ^ 0x2a7d029bd52ed36dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0 -> {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 75, 65);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 75, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 75, 65);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 75, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 75, 66);
                    }
                    case 1 -> {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 75, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 75, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 75, 68);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 75, 68);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 75, 69);
                    }
                    case 2 -> encryptedStrings[0] = StringDecoder7.F("", (byte) 75, 70);
                    case 4 -> encryptedStrings[0] = StringDecoder7.E("", (byte) 75, 69);
                    default -> {
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decodes the string constant at the given index; looked up by name from the call site bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x3cL ^ 0x2a7d029bd52ed36dL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(
                        new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 68, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each resolveString method lazily links its own call site and invokes it.
    private static String resolveString0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(resolveHandle(), MethodHandles.lookup(),
                        "", ReflectiveConnectionFactory.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveString1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(resolveHandle(), MethodHandles.lookup(),
                        "", ReflectiveConnectionFactory.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveString2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(resolveHandle(), MethodHandles.lookup(),
                        "", ReflectiveConnectionFactory.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveString3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(resolveHandle(), MethodHandles.lookup(),
                        "", ReflectiveConnectionFactory.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String resolveString4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(resolveHandle(), MethodHandles.lookup(),
                        "", ReflectiveConnectionFactory.decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle resolveHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ReflectiveConnectionFactory.class,
                        "", ReflectiveConnectionFactory.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class,
                MethodType.class});
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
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
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    // Binds the call site to the static string decoder "a", adapted to the call site type.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle handle = lookup.findStatic(ReflectiveConnectionFactory.class, new String(new byte[]{97},
                    StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 113, 67), ReflectiveConnectionFactory.class.getClassLoader())).asType(type);
            return new MutableCallSite(handle);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 113, 66) + name
                    + StringDecoder7.F("", (byte) 113, 70) + type.toString(), e);
        }
    }

    @Override
    public SecretProvider getDatabase() {
        return SecretProvider.EMBEDDED;
    }

}
