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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DriverStorageFactory extends AbstractConnectionProvider {

    // Bootstrap for the lazily linked string call sites; binds them to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DriverStorageFactory.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 117, 70),
                            DriverStorageFactory.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 117, 70) + name
                    + StringDecoder7.F("", (byte) 117, 70) + type.toString(), e);
        }
    }

    public static DriverStorageFactory create(ConnectionSettings<?> settings, final DriverKind dialect, final File file, final Properties properties) {
        return new DriverStorageFactory(settings, dialect, properties, file);
    }

    private static String[] decryptedCache;

    private static long parentErrKeyB;

    private static int boolIndex;

    private static int urlIndex;

    private static int errIndexA;

    private static int altParamCount;

    private static long parentErrKeyA;

    private final DriverKind dialect;

    private static int argIndexY;

    private static long classKeyB;

    private static int paramCountA;

    private static int argCountA;

    private static int paramIndexM;

    private static int paramIndexL;

    private static int argFlagIndex;

    private static long classKeyA;

    private static long errKey;

    private static int argStringIndex;

    private static long urlKey;

    private static int argIndexX;

    private static int argPropertiesIndex;

    private static int paramIndexK;

    private final Constructor<?> constructor;

    private final Properties properties;

    private static int argCountB;

    private static int paramIndexJ;

    private final String filePath;

    private static int argUrlIndex;

    private static long cipherSeed;

    private static int dependencyCount = 32768 >>> 239 | 32768 << -239;

    private static int cacheSize;

    private static int errIndexB;

    private static int argObjectIndex;

    private static int flagValue;

    private static int paramIndexG;

    private static int paramIndexH;

    private static int parentErrIndex;

    private static int dependencyIndex = (0 >>> 44 | 0 << ~44 + 1) & ~0;

    private static String[] encoded;

    private static int classIndex = Integer.reverse(0);

    private static int encodedSize;

    static {
        classKeyA = Long.reverse(-1499685393943773220L);
        classKeyB = Long.reverse(-1585267068834414592L);
        paramCountA = Integer.reverse(1073741824);
        paramIndexG = Integer.reverse(0);
        paramIndexH = (8192 >>> 13 | 8192 << -13) & ~0;
        altParamCount = Integer.reverse(-1610612736);
        paramIndexJ = (0 >>> 114 | 0 << ~114 + 1) & ~0;
        paramIndexK = 1024 >>> 138 | 1024 << ~138 + 1;
        paramIndexL = Integer.reverse(1073741824);
        paramIndexM = Integer.reverse(-1073741824);
        boolIndex = (262144 >>> 176 | 262144 << ~176 + 1) & ~0;
        parentErrIndex = 131072 >>> 113 | 131072 << -113;
        parentErrKeyA = Long.reverse(-1499685393943773220L);
        parentErrKeyB = Long.reverse(-1585267068834414592L);
        errIndexA = 16 >>> 67 | 16 << ~67 + 1;
        errIndexB = -1 >>> 211 | -1 << -211;
        errKey = Long.reverse(85581674890641372L);
        urlIndex = Integer.reverse(-1073741824);
        urlKey = Long.reverse(85581674890641372L);
        argCountA = 16384 >>> 13 | 16384 << ~13 + 1;
        argIndexX = 0 >>> 76 | 0 << ~76 + 1;
        argIndexY = Integer.reverse(Integer.MIN_VALUE);
        argCountB = Integer.reverse(-1610612736);
        argUrlIndex = (0 >>> 125 | 0 << ~125 + 1) & ~0;
        argPropertiesIndex = (4096 >>> 172 | 4096 << -172) & ~0;
        argStringIndex = Integer.reverse(1073741824);
        argObjectIndex = Integer.reverse(-1073741824);
        argFlagIndex = 16 >>> 194 | 16 << ~194 + 1;
        flagValue = (0 >>> 176 | 0 << ~176 + 1) & ~0;
        cacheSize = Integer.reverse(536870912);
        encodedSize = Integer.reverse(536870912);
        decryptedCache = new String[cacheSize];
        encoded = new String[encodedSize];
        initCiphers();
    }

    private static void initCiphers() {
        try {
            cipherSeed = 4322827607062088919L;
            long key = cipherSeed ^ 0xacb017efa806bb34L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int pos = 0; pos < count; pos++) {
                switch (pos) {
                    case 0:
                        encoded[0] = StringDecoder7.A("", (byte) 2, 65);
                        encoded[1] = StringDecoder7.B("", (byte) 2, 66);
                        encoded[2] = StringDecoder7.C("", (byte) 2, 67);
                        encoded[3] = StringDecoder7.B("", (byte) 2, 66);
                        break;

                    case 1:
                        encoded[0] = StringDecoder7.F("", (byte) 2, 70);
                        encoded[1] = StringDecoder7.C("", (byte) 2, 67);
                        encoded[2] = StringDecoder7.F("", (byte) 2, 70);
                        encoded[3] = StringDecoder7.C("", (byte) 2, 67);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.F("", (byte) 2, 70);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.A("", (byte) 2, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private DriverStorageFactory(ConnectionSettings<?> settings, DriverKind dialect, Properties properties, File file) {
        // The driver class comes from a class loader built over the dialect's dependency
        DependencyManager dependencyManager = settings.getDependencyManager();
        Dependency[] dependencies = new Dependency[dependencyCount];
        dependencies[dependencyIndex] = dialect.dependency;
        DependencyClassLoader classLoader = dependencyManager.createClassLoader(dependencies);

        try {
            Class<?> clazz = classLoader.loadClass(decodeClassName(classIndex, classKeyA ^ classKeyB));
            Constructor<?> constructor;
            Class<?>[] constructorArgs;
            if (dialect == DriverKind.LEGACY) {
                constructorArgs = new Class[paramCountA];
                constructorArgs[paramIndexG] = String.class;
                constructorArgs[paramIndexH] = Properties.class;
                constructor = clazz.getConstructor(constructorArgs);
            } else {
                constructorArgs = new Class[altParamCount];
                constructorArgs[paramIndexJ] = String.class;
                constructorArgs[paramIndexK] = Properties.class;
                constructorArgs[paramIndexL] = String.class;
                constructorArgs[paramIndexM] = Object.class;
                constructorArgs[boolIndex] = boolean.class;
                constructor = clazz.getConstructor(constructorArgs);
            }
            this.constructor = constructor;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }

        File parentFile = file.getParentFile();
        if (!parentFile.exists() && !parentFile.mkdirs()) {
            throw new RuntimeException(decodeParentError(parentErrIndex, parentErrKeyA ^ parentErrKeyB) + parentFile
                    + decodeError(errIndexA & errIndexB, errKey));
        }

        this.dialect = dialect;
        this.filePath = file.getAbsolutePath();
        this.properties = properties;
    }

    @Override
    public Channel2 getSession() {
        return Channel2.LOCAL_FILE;
    }

    @Override
    protected Connection openConnection() throws SQLException {
        try {

            String url;
            Object object;

            url = decodeUrl(urlIndex, urlKey) + filePath;

            if (dialect == DriverKind.LEGACY) {
                Object[] args = new Object[argCountA];
                args[argIndexX] = url;
                args[argIndexY] = properties;
                object = constructor.newInstance(args);
            } else {
                Object[] args = new Object[argCountB];
                args[argUrlIndex] = url;
                args[argPropertiesIndex] = properties;
                args[argStringIndex] = null;
                args[argObjectIndex] = null;
                args[argFlagIndex] = flagValue != 0;
                object = constructor.newInstance(args);
            }

            return (Connection) object;
        } catch (ReflectiveOperationException e) {
            if (e.getCause() instanceof SQLException) {
                throw (SQLException) e.getCause();
            } else {
                throw new RuntimeException(e);
            }
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x57L ^ 0xacb017efa806bb34L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 6, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells
                = new AtomicReferenceArray<>(5);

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
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                 {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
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

        static <T extends Throwable> RuntimeException pass(Throwable thrown)
                throws T {
            throw (T) thrown;
        }
    }

    private static String decodeUrl(int p0, long p1) {
        
        Linkage linked = Linkage.cells.get(0);
        
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringIntLongType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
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
                                .findStatic(DriverStorageFactory.class,
                                        "",
                                        bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        
        Class<?>[] parameters = 
            {MethodHandles.Lookup.class, String.class, MethodType.class};
        
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringIntLongType() {
        
        Class<?>[] parameters = {int.class, long.class};

        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeClassName(int p0, long p1) {
        
        Linkage linked = Linkage.cells.get(2);
        
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringIntLongType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeParentError(int p0, long p1) {
        
        Linkage linked = Linkage.cells.get(3);
        
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringIntLongType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeError(int p0, long p1) {
        
        Linkage linked = Linkage.cells.get(4);
        
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(),
                                MethodHandles.lookup(),
                                "",
                                stringIntLongType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }
}
