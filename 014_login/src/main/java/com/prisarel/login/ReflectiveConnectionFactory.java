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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ReflectiveConnectionFactory extends AbstractConnectionProvider {
    private final String filePath;
    private final DatabaseDialect dialect;
    private final Constructor<?> driverConstructor;
    private final Properties connectionProperties;

    @Override
    protected Connection openConnection() throws SQLException {
        try {
            String jdbcUrl = decodeString0(siteMaskA & siteMaskB, siteSeedB) + filePath;

            Object connection;
            if (dialect == DatabaseDialect.BASIC) {
                Object[] args = new Object[basicArgCount];
                args[basicUrlIndex] = jdbcUrl;
                args[basicPropertiesIndex] = connectionProperties;
                connection = driverConstructor.newInstance(args);
            } else {
                Object[] args = new Object[extendedArgCount];
                args[extendedUrlIndex] = jdbcUrl;
                args[extendedPropertiesIndex] = connectionProperties;
                args[extendedNullIndexA] = null;
                args[extendedNullIndexB] = null;
                args[extendedFlagIndex] = flagValue != 0;
                connection = driverConstructor.newInstance(args);
            }
            return (Connection) connection;
        } catch (ReflectiveOperationException e) {
            if (e.getCause() instanceof SQLException) {
                throw (SQLException) e.getCause();
            }
            throw new RuntimeException(e);
        }
    }

    @Override
    public ConnectionSource getHandler() {
        return ConnectionSource.EMBEDDED;
    }

    public static
    ReflectiveConnectionFactory create(
            PluginHost<?> host,
            DatabaseDialect dialect,
            File dbDirectoryFile,
            Properties connectionProperties
    ) {
        return new ReflectiveConnectionFactory(host, dialect, connectionProperties, dbDirectoryFile);
    }

    private
    ReflectiveConnectionFactory(
            PluginHost<?> authmeHost,
            DatabaseDialect dialect,
            Properties connectionProperties,
            File dbDirectoryFile
    ) {
        HostContext hostContext = authmeHost.getListener();

        PluginMeta[] libraries = new PluginMeta[bootstrapArgCount];
        libraries[bootstrapArgIndex] = dialect.library;
        DriverClassLoader classLoader = hostContext.createClassLoader(libraries);

        try {
            final Class<?> driverClass = classLoader.loadClass(decodeString1(classNameIndex, classNameKey ^ classNameMask));
            if (dialect == DatabaseDialect.BASIC) {
                Class<?>[] parameterTypes = new Class<?>[basicParamTypeCount];
                parameterTypes[basicStringIndex] = String.class;
                parameterTypes[basicPropertiesTypeIndex] = Properties.class;
                driverConstructor = driverClass.getConstructor(parameterTypes);
            } else {
                Class<?>[] parameterTypes = new Class<?>[extendedParamTypeCount];
                parameterTypes[extendedStringIndex] = String.class;
                parameterTypes[extendedPropertiesTypeIndex] = Properties.class;
                parameterTypes[extendedSecondStringIndex] = String.class;
                parameterTypes[extendedObjectTypeIndex] = Object.class;
                parameterTypes[extendedBooleanTypeIndex] = boolean.class;
                driverConstructor = driverClass.getConstructor(parameterTypes);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }

        File parent = dbDirectoryFile.getParentFile();
        if (!parent.exists() && !parent.mkdirs()) {
            throw new RuntimeException(decodeString2(errorMaskA & errorMaskB, errorSeedA) + parent + decodeString3(errorOffset & errorShift, siteSeedA));
        }

        this.dialect = dialect;
        this.filePath = dbDirectoryFile.getAbsolutePath();
        this.connectionProperties = connectionProperties;
    }

    private static long classNameKey = Long.reverse(-4709679785491445360L);
    private static long classNameMask = Long.reverse(-6485183463413514240L);
    private static int classNameIndex = 0 >>> 142 | 0 << -142;

    private static int basicParamTypeCount = (Integer.MIN_VALUE >>> 94 | Integer.MIN_VALUE << ~94 + 1) & ~0;
    private static int basicStringIndex = 0 >>> 37 | 0 << -37;
    private static int basicPropertiesTypeIndex = Integer.reverse(Integer.MIN_VALUE);

    private static int extendedParamTypeCount = Integer.reverse(-1610612736);
    private static int extendedStringIndex = 0 >>> 56 | 0 << -56;
    private static int extendedPropertiesTypeIndex = Integer.reverse(0x80000000);
    private static int extendedSecondStringIndex = Integer.reverse(0x40000000);
    private static int extendedObjectTypeIndex = Integer.reverse(-1073741824);
    private static int extendedBooleanTypeIndex = Integer.reverse(0x20000000);

    private static int errorMaskA = Integer.reverse(0x80000000);
    private static int errorMaskB = Integer.reverse(-1);
    private static long errorSeedA = Long.reverse(1775503677922068880L);
    private static int errorOffset = 8388608 >>> 22 | 8388608 << ~22 + 1;
    private static int errorShift = Integer.reverse(-1);

    private static long siteSeedA = Long.reverse(1775503677922068880L);
    private static int siteMaskA = Integer.reverse(-1073741824);
    private static int siteMaskB = Integer.reverse(-1);
    private static long siteSeedB = Long.reverse(1775503677922068880L);

    private static int basicArgCount = Integer.reverse(0x40000000);
    private static int basicUrlIndex = Integer.reverse(0x00000000);
    private static int basicPropertiesIndex = (268435456 >>> 60 | 268435456 << -60) & ~0;

    private static int extendedArgCount = Integer.reverse(-1610612736);
    private static int extendedUrlIndex = 0 >>> 158 | 0 << -158;
    private static int extendedPropertiesIndex = Integer.reverse(0x80000000);
    private static int extendedNullIndexA = 8388608 >>> 22 | 8388608 << ~22 + 1;
    private static int extendedNullIndexB = Integer.reverse(-1073741824);

    private static int extendedFlagIndex = Integer.reverse(0x20000000);

    private static int bootstrapArgCount = (0x40000 >>> 210 | 0x40000 << -210) & ~0;
    private static int bootstrapArgIndex = Integer.reverse(0x00000000);
    private static int flagValue = Integer.reverse(0x0) ;

    private static int stringCacheLength;
    private static int encryptedLength;

    private static long decryptionKey;

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;


    // Decrypts and caches one string; reached by name through the call site bootstrap.
    private static String a(int i, long generator) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long key = generator ^ 0x65 ^ 0xEC53D6D8F414A126L;
        if (decryptedStrings[i] != null)
            return decryptedStrings[i];

        Cipher cipher;
        SecretKeyFactory secretKeyFactory;
        try {
            cipher = Cipher.getInstance("");
            secretKeyFactory = SecretKeyFactory.getInstance("");
        } catch (Exception e) {
            throw new RuntimeException(com.prisarel.login.StringDecoder7.C("", (byte) 2, 67));
        }
        byte[] keyB = new byte[8];
        keyB[0] = (byte) (key >>> 56);
        keyB[1] = (byte) (key << 8 >>> 56);
        keyB[2] = (byte) ((key << 16) >>> 56);
        keyB[3] = (byte) ((key << 24) >>> 56);
        keyB[4] = (byte) ((key << 32) >>> 56);
        keyB[5] = (byte) ((key << 40) >>> 56);
        keyB[6] = (byte) ((key << 48) >>> 56);
        keyB[7] = (byte) ((key << 56) >>> 56);
        DESKeySpec desKeySpec = new DESKeySpec(keyB);
        SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
        cipher.init(2, secretKey, ivParameterSpec);
        decryptedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        return decryptedStrings[i];
    }

    static {
        stringCacheLength = Integer.reverse(0x20000000);
        encryptedLength = Integer.reverse(0x20000000);
        decryptedStrings = new String[stringCacheLength];
        encryptedStrings = new String[encryptedLength];
        initStrings();
    }

    private static void initStrings() {
        try {
            decryptionKey = 690053240109909373L;
            long key = decryptionKey ^ 0xEC53D6D8F414A126L;
            Cipher cipher = Cipher.getInstance("");
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("");
            byte[] keyB = new byte[8];
            keyB[0] = (byte) (key >>> 56);
            keyB[1] = (byte) (key << 8 >>> 56);
            keyB[2] = (byte) ((key << 16) >>> 56);
            keyB[3] = (byte) ((key << 24) >>> 56);
            keyB[4] = (byte) ((key << 32) >>> 56);
            keyB[5] = (byte) ((key << 40) >>> 56);
            keyB[6] = (byte) ((key << 48) >>> 56);
            keyB[7] = (byte) ((key << 56) >>> 56);
            DESKeySpec desKeySpec = new DESKeySpec(keyB);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivParameterSpec);
            int count = 1;

            for (int i1 = 0; i1 < count; ++i1) {
                switch (i1) {
                    case 0: {
                        encryptedStrings[0] = com.prisarel.login.StringDecoder7.C("", (byte) 30, 67);
                        encryptedStrings[1] = com.prisarel.login.StringDecoder7.B("", (byte) 30, 66);
                        encryptedStrings[2] = com.prisarel.login.StringDecoder7.A("", (byte) 30, 65);
                        encryptedStrings[3] = com.prisarel.login.StringDecoder7.D("", (byte) 30, 68);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = com.prisarel.login.StringDecoder7.F("", (byte) 30, 70);
                        encryptedStrings[1] = com.prisarel.login.StringDecoder7.E("", (byte) 30, 69);
                        encryptedStrings[2] = com.prisarel.login.StringDecoder7.D("", (byte) 30, 68);
                        encryptedStrings[3] = com.prisarel.login.StringDecoder7.C("", (byte) 30, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = com.prisarel.login.StringDecoder7.B("", (byte) 30, 66);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = com.prisarel.login.StringDecoder7.B("", (byte) 30, 66);
                        break;
                    }
                    default:
                        break;
                }
            }

        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Bootstrap for the string call sites: binds them to the decrypting method.
    private static Object linkDecoder(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ReflectiveConnectionFactory.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(com.prisarel.login.StringDecoder7.B("", (byte) 60, 66),
                            ReflectiveConnectionFactory.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(com.prisarel.login.StringDecoder7.C("", (byte) 60, 67) + name
                    + com.prisarel.login.StringDecoder7.A("", (byte) 60, 65) + type.toString(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }


    private static MethodHandle bootstrap() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            Object handle = null;

            try {
                MethodHandle found = MethodHandles.lookup().findStatic(ReflectiveConnectionFactory.class, "", bootstrapType());
                handle = found;
            } catch (ReflectiveOperationException error) {
                return (MethodHandle) CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error)).get();
            } catch (LinkageError error) {
                return (MethodHandle) CallSiteLinkage.keep(1, null, error).get();
            }

            linked = CallSiteLinkage.keep(1, handle, null);
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeString0(int mask, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrap(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.<RuntimeException>pass(thrown);
        }
    }

    private static String decodeString1(int mask, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrap(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.<RuntimeException>pass(thrown);
        }
    }

    private static String decodeString2(int mask, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrap(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.<RuntimeException>pass(thrown);
        }
    }

    private static String decodeString3(int mask, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrap(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(mask, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.<RuntimeException>pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            CallSiteLinkage created = new CallSiteLinkage(value, error);
            cells.compareAndSet(cell, null, created);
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
                } else {
                    CallSite callSite = (CallSite) made;
                    if (!callSite.getTarget().type().equals(arguments[2])) {
                        throw new WrongMethodTypeException();
                    } else {
                        return made;
                    }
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
                    Object result = bootstrap.invokeWithArguments(arguments);
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(result);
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
            LinkageError error;
            if (thrown.getCause() instanceof LinkageError) {
                error = (LinkageError) thrown.getCause();
            } else {
                error = new IncompatibleClassChangeError(thrown.getMessage());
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
            }

            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
