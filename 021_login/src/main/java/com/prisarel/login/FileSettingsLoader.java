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
import java.sql.DriverManager;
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

@SuppressWarnings({"unchecked", "rawtypes"})
public class FileSettingsLoader extends AbstractSqlConnection {
    private final String filePath;
    private final Properties connectionProperties;
    private final Constructor<?> driverConstructor;

    private static int driverClassIndex = Integer.reverse(0);
    private static long driverClassKey = Long.reverse(-1806908277104141237L);
    private static int driverMissingIndex;
    private static long driverMissingKey;
    private static long driverMissingMask;
    private static int isolatedDriverIndex;
    private static long isolatedDriverKey;
    private static long isolatedDriverMask;
    private static int directoryErrorIndex;
    private static long directoryErrorKey;
    private static int directorySuffixIndex;
    private static long directorySuffixKey;
    private static long directorySuffixMask;
    private static int isolatedUrlIndex;
    private static long isolatedUrlKey;
    private static long isolatedUrlMask;
    private static int urlIndex;
    private static int urlIndexMask;
    private static long urlKey;
    private static int decodedStringsLength;
    private static int encodedStringsLength;
    private static long cipherSeed;
    private static String[] decodedStrings;
    private static String[] encodedStrings;

    // indexes and keys into the encrypted string table are computed at class load
    static {
        driverMissingIndex = 4194304 >>> 246 | 4194304 << ~246 + 1;
        driverMissingKey = Long.reverse(-8003861364365943733L);
        driverMissingMask = Long.reverse(8502796096475496448L);
        isolatedDriverIndex = Integer.reverse(1073741824);
        isolatedDriverKey = Long.reverse(-8003861364365943733L);
        isolatedDriverMask = Long.reverse(8502796096475496448L);
        directoryErrorIndex = Integer.reverse(-1073741824);
        directoryErrorKey = Long.reverse(-1806908277104141237L);
        directorySuffixIndex = Integer.reverse(536870912);
        directorySuffixKey = Long.reverse(-8003861364365943733L);
        directorySuffixMask = Long.reverse(8502796096475496448L);
        isolatedUrlIndex = 40 >>> 227 | 40 << -227;
        isolatedUrlKey = Long.reverse(-8003861364365943733L);
        isolatedUrlMask = Long.reverse(8502796096475496448L);
        urlIndex = Integer.reverse(1610612736);
        urlIndexMask = Integer.reverse(-1);
        urlKey = Long.reverse(-1806908277104141237L);
        decodedStringsLength = (14680064 >>> 117 | 14680064 << -117) & ~0;
        encodedStringsLength = Integer.reverse(-536870912);
        decodedStrings = new String[decodedStringsLength];
        encodedStrings = new String[encodedStringsLength];
        loadEncodedStrings();
    }

    private FileSettingsLoader(PluginBridge<?> bridge, File settingsFile, Properties connectionProperties) {
        if (bridge.getUserManager().getType() == ActionType.DEFAULT && bridge.getUserManager().isAvailable()) {
            try {
                Class.forName(driverClassName(driverClassIndex, driverClassKey));
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(driverMissingMessage(driverMissingIndex, driverMissingKey ^ driverMissingMask), e);
            }
            driverConstructor = null;
        } else {
            ConnectionChecker fileStateUtil = bridge.getConnectionChecker();
            IsolatedClassLoader loader = fileStateUtil.createClassLoader(
                    new Library[]{HandleTable.keyL, HandleTable.runtimeLibrary, HandleTable.driverLibrary});
            try {
                Class loadedClass = loader.loadClass(isolatedDriverClassName(isolatedDriverIndex, isolatedDriverKey ^ isolatedDriverMask));
                driverConstructor = loadedClass.getConstructor(String.class, String.class, Properties.class);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        File file = settingsFile.getParentFile();
        if (!file.exists() && !file.mkdirs()) {
            throw new RuntimeException(directoryErrorPrefix(directoryErrorIndex, directoryErrorKey) + file
                    + directoryErrorSuffix(directorySuffixIndex, directorySuffixKey ^ directorySuffixMask));
        }
        filePath = settingsFile.getAbsolutePath();
        this.connectionProperties = connectionProperties;
    }

    private static void loadEncodedStrings() {
        try {
            cipherSeed = -3298466114487896311L;
            long key = cipherSeed ^ 0xbc44e78289e6547L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << i * 8) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 91, 66);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 91, 65);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 91, 69);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 91, 67);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 91, 69);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 91, 69);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 91, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 91, 66);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 91, 68);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 91, 67);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 91, 69);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 91, 66);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 91, 68);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 91, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 91, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 91, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // bootstrap for the string call sites, resolved by name
    private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType actual) {
        try {
            return new MutableCallSite(lookup.findStatic(FileSettingsLoader.class, new String(new byte[] {
                97
            }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 29, 69),
                FileSettingsLoader.class.getClassLoader())).asType(actual));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 29, 70) + methodName
                    + StringDecoder7.A("", (byte) 29, 65) + actual.toString(), e);
        }
    }

    @Override
    protected Connection openConnection2() throws SQLException {
        if (driverConstructor != null) {
            try {
                return (Connection) driverConstructor.newInstance(isolatedUrlPrefix(isolatedUrlIndex,
                        isolatedUrlKey ^ isolatedUrlMask) + filePath, filePath, connectionProperties);
            } catch (ReflectiveOperationException e) {
                if (e.getCause() instanceof SQLException) {
                    throw (SQLException) e.getCause();
                }
                throw new RuntimeException(e);
            }
        }
        return DriverManager.getConnection(urlPrefix(urlIndex & urlIndexMask, urlKey) + filePath, connectionProperties);
    }

    @Override
    public AsyncExecutors getDatabase() {
        return AsyncExecutors.FILE;
    }

    public static FileSettingsLoader create(PluginBridge<?> bridge, File settingsFile, Properties connectionProperties) {
        return new FileSettingsLoader(bridge, settingsFile, connectionProperties);
    }

    // decrypts and caches an entry of the string table; resolved by name from the bootstrap method
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long cipherKey = key ^ 0x6eL ^ 0xbc44e78289e6547L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 25, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (cipherKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((cipherKey << i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE,
                factory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[8])
            );

            decodedStrings[index] =
                new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String driverClassName(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        siteType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(FileSettingsLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String driverMissingMessage(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        siteType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String isolatedDriverClassName(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        siteType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String directoryErrorPrefix(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        siteType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String directoryErrorSuffix(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        siteType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String isolatedUrlPrefix(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        siteType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static String urlPrefix(int index, long key) {
        CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        siteType()), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable e) {
            throw CallSiteCache.pass(e);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);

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
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) value).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError replacement = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) replacement = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) replacement = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) replacement = new NoSuchFieldError(e.getMessage());
            replacement.initCause(e.getCause() == null ? e : e.getCause());
            return replacement;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
