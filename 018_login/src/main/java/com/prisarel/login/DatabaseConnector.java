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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DatabaseConnector extends AbstractConnectionManager {
    private static int index0, index1, index2, classIndex, exceptionIndex, entryCount, loaderBits, loaderMask, paramCount, typeIndex0;
    private static long classNameKeyA, classNameKeyB, exceptionKeyA, exceptionKeyB, loaderKey;
    private final Constructor<?> driverConstructor;
    private static int typeIndex1, typeIndex2, parentPathIndex, pathSuffixIndex;
    private static long parentPathKeyA, parentPathKeyB, pathSuffixKey;
    private static String[] decodedStrings, encodedStrings;
    private static long cipherKey;
    private static int argCount, urlArgIndex, urlPrefixIndex;
    private static long urlPrefixKey;
    private static int userArgIndex, propsArgIndex, urlIndex;
    private static long urlKeyA, urlKeyB;
    private static int entryCountPlaceholder, encodedCount;
    private final Properties properties;
    private final String path;

    // Slot indices and keys into the encrypted string table
    static {
        classIndex = 0;
        classNameKeyA = Long.reverse(6716478795741700990L);
        classNameKeyB = 4L;
        exceptionIndex = 1;
        exceptionKeyA = Long.reverse(6716478795741700990L);
        exceptionKeyB = 4L;
        entryCount = 3;
        index0 = 0;
        index1 = 1;
        index2 = 2;
        loaderBits = 2;
        loaderMask = -1;
        loaderKey = Long.reverse(9022321804955394942L);
        paramCount = 3;
        typeIndex0 = 0;
        typeIndex1 = 1;
        typeIndex2 = 2;
        parentPathIndex = 3;
        parentPathKeyA = Long.reverse(6716478795741700990L);
        parentPathKeyB = 4L;
        pathSuffixIndex = 4;
        pathSuffixKey = Long.reverse(9022321804955394942L);
        argCount = 3;
        urlArgIndex = 0;
        urlPrefixIndex = 5;
        urlPrefixKey = Long.reverse(9022321804955394942L);
        userArgIndex = 1;
        propsArgIndex = 2;
        urlIndex = 6;
        urlKeyA = Long.reverse(6716478795741700990L);
        urlKeyB = 4L;
        entryCountPlaceholder = 7;
        encodedCount = 7;
        decodedStrings = new String[entryCountPlaceholder];
        encodedStrings = new String[encodedCount];
        initStrings();
    }

    private static void initStrings() {
        try {
            cipherKey = 9134713571859344570L;
            long keyBits = cipherKey ^ 0x63985A6993DC6E03L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyBits >>> 56);
            for (int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte)((keyBits << (8 * i)) >>> 56);
            }
            final SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; ++pass) {
                switch (pass) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.D(new String(new byte[] { }, StandardCharsets.UTF_8), (byte)44, 68);
                        encodedStrings[1] = StringDecoder7.A(new String(new byte[] { }, StandardCharsets.UTF_8), (byte)44, 65);
                        encodedStrings[2] = StringDecoder7.E(new String(new byte[] { }, StandardCharsets.UTF_8), (byte)44, 69);
                        encodedStrings[3] = StringDecoder7.B(new String(new byte[] { }, StandardCharsets.UTF_8), (byte)44, 66);
                        encodedStrings[4] = StringDecoder7.A(new String(new byte[] { }, StandardCharsets.UTF_8), (byte)44, 65);
                        encodedStrings[5] = StringDecoder7.B(new String(new byte[] { }, StandardCharsets.UTF_8), (byte)44, 66);
                        encodedStrings[6] = StringDecoder7.D(new String(new byte[] { }, StandardCharsets.UTF_8), (byte)44, 68);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.B(new String(new byte[] { }, StandardCharsets.UTF_8), (byte)44, 66);
                        encodedStrings[1] = StringDecoder7.D(new String(new byte[] { }, StandardCharsets.UTF_8), (byte)44, 68);
                        encodedStrings[2] = StringDecoder7.B(new String(new byte[] { }, StandardCharsets.UTF_8), (byte)44, 66);
                        encodedStrings[3] = StringDecoder7.A(new String(new byte[] { }, StandardCharsets.UTF_8), (byte)44, 65);
                        encodedStrings[4] = StringDecoder7.F(new String(new byte[] { }, StandardCharsets.UTF_8), (byte)44, 70);
                        encodedStrings[5] = StringDecoder7.F(new String(new byte[] { }, StandardCharsets.UTF_8), (byte)44, 70);
                        encodedStrings[6] = StringDecoder7.B(new String(new byte[] { }, StandardCharsets.UTF_8), (byte)44, 66);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.D(new String(new byte[] { }, StandardCharsets.UTF_8), (byte)44, 68);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.B(new String(new byte[] { }, StandardCharsets.UTF_8), (byte)44, 66);
                        break;
                    }
                }
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    protected java.sql.Connection openConnection() throws SQLException {
        if (this.driverConstructor != null) {
            try {
                Object[] initargs = new Object[argCount];
                initargs[urlArgIndex] = resolveConnectorUrlPrefix(urlPrefixIndex, urlPrefixKey) + this.path;
                initargs[userArgIndex] = this.path;
                initargs[propsArgIndex] = this.properties;
                return (Connection)this.driverConstructor.newInstance(initargs);
            }
            catch (ReflectiveOperationException e) {
                if (e.getCause() instanceof SQLException) {
                    throw (SQLException)e.getCause();
                }
                throw new RuntimeException(e);
            }
        }
        return DriverManager.getConnection(resolveDriverUrlPrefix(urlIndex, urlKeyA ^ urlKeyB) + this.path, this.properties);
    }

    // Decrypts and caches an entry of the string table; looked up by name from bootstrap
    private static String a(int index, long encKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long xorKey = encKey ^ 4L ^ 0x63985A6993DC6E03L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E(new String(new byte[] { }, StandardCharsets.UTF_8), (byte)74, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(xorKey >>> 56);
            for (int i = 1; i < keyBytes.length; ++i) {
                keyBytes[i] = (byte)((xorKey << (8 * i)) >>> 56);
            }
            final SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private DatabaseConnector(final PluginFacade<?> facade, final File databaseFile, final Properties properties) {
        if (facade.getSettings().getCacheMode() == CacheMode.SYSTEM && facade.getSettings().useSystemDriver()) {
            try {
                Class.forName(resolveDriverClassName(classIndex, classNameKeyA ^ classNameKeyB));
            }
            catch (ClassNotFoundException e) {
                throw new RuntimeException(resolveMissingDriverMessage(exceptionIndex, exceptionKeyA ^ exceptionKeyB), e);
            }
            this.driverConstructor = null;
        } else {
            final ClassLoaderProvider classLoaderProvider = facade.getClassLoaderProvider();
            ProductInfo[] libraries = new ProductInfo[entryCount];
            libraries[index0] = CheckKind.CONNECTOR_LIBRARY;
            libraries[index1] = CheckKind.CONNECTOR_DEPENDENCY;
            libraries[index2] =  CheckKind.CONNECTOR_SUPPORT;
            final IsolatedUrlClassLoader classLoader = classLoaderProvider.createClassLoader(libraries);

            try {
                final Class<?> clazz = classLoader.loadClass(resolveConnectionClassName(loaderBits & loaderMask, loaderKey));
                Class<?>[] argsClasses = new Class<?>[paramCount];
                argsClasses[typeIndex0] = String.class;
                argsClasses[typeIndex1] = String.class;
                argsClasses[typeIndex2] = Properties.class;
                this.driverConstructor = clazz.getConstructor(argsClasses);
            }
            catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }

        final File databaseDirectory = databaseFile.getParentFile();
        if (!databaseDirectory.exists() && !databaseDirectory.mkdirs()) {
            throw new RuntimeException(resolveDirectoryErrorPrefix(parentPathIndex, parentPathKeyA ^ parentPathKeyB) + databaseDirectory + resolveDirectoryErrorSuffix(pathSuffixIndex, pathSuffixKey));
        }
        this.path = databaseFile.getAbsolutePath();
        this.properties = properties;
    }

    @Override
    public AuthState getState() {
        return AuthState.LOCAL_FILE;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DatabaseConnector.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A(new String(new byte[] { }, StandardCharsets.UTF_8), (byte)29, 65), DatabaseConnector.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C(new String(new byte[] { }, StandardCharsets.UTF_8), (byte)29, 67) + name + StringDecoder7.F(new String(new byte[] { }, StandardCharsets.UTF_8), (byte)29, 70) + type.toString(), e);
        }
    }

    public static DatabaseConnector create(final PluginFacade<?> facade, final File databaseFile, final Properties properties) {
        return new DatabaseConnector(facade, databaseFile, properties);
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }

    // Each resolver links lazily to the string table through its own call site cell
    private static String resolveConnectorUrlPrefix(int x, long y) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(0);
        if (cl == null) {
            try {
                cl = CallSiteLinkage.keep(0, CallSiteLinkage.site(resolveHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                cl = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(x, y);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static MethodHandle resolveHandle() {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(1);
        if (cl == null) {
            try {
                cl = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DatabaseConnector.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                cl = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            }
            catch (LinkageError e) {
                cl = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle)cl.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameterArray = new Class[3];
        parameterArray[0] = MethodHandles.Lookup.class;
        parameterArray[1] = String.class;
        parameterArray[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameterArray);
    }

    private static MethodType stringType() {
        Class[] parameterArray = new Class[2];
        parameterArray[0] = Integer.TYPE;
        parameterArray[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameterArray);
    }

    private static String resolveDriverUrlPrefix(int x, long y) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(2);
        if (cl == null) {
            try {
                cl = CallSiteLinkage.keep(2, CallSiteLinkage.site(resolveHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                cl = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(x, y);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveDriverClassName(int x, long y) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(3);
        if (cl == null) {
            try {
                cl = CallSiteLinkage.keep(3, CallSiteLinkage.site(resolveHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                cl = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(x, y);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveMissingDriverMessage(int x, long y) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(4);
        if (cl == null) {
            try {
                cl = CallSiteLinkage.keep(4, CallSiteLinkage.site(resolveHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                cl = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(x, y);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveConnectionClassName(int x, long y) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(5);
        if (cl == null) {
            try {
                cl = CallSiteLinkage.keep(5, CallSiteLinkage.site(resolveHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                cl = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(x, y);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveDirectoryErrorPrefix(int x, long y) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(6);
        if (cl == null) {
            try {
                cl = CallSiteLinkage.keep(6, CallSiteLinkage.site(resolveHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                cl = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(x, y);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String resolveDirectoryErrorSuffix(int x, long y) {
        CallSiteLinkage cl = CallSiteLinkage.cells.get(7);
        if (cl == null) {
            try {
                cl = CallSiteLinkage.keep(7, CallSiteLinkage.site(resolveHandle(), MethodHandles.lookup(), "", stringType()), null);
            }
            catch (LinkageError e) {
                cl = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String)((CallSite)cl.get()).getTarget().invokeExact(x, y);
        }
        catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(8);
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
            }
            return this.value;
        }

        static LinkageError failure(ReflectiveOperationException error) {
            Throwable cause = error.getCause();
            if (cause instanceof LinkageError) {
                return (LinkageError)cause;
            }
            LinkageError failure = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                failure = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(error.getMessage());
            }
            failure.initCause(cause == null ? error : cause);
            return failure;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw rethrow(throwable);
        }

        static Object site(MethodHandle handle, Object ... args) {
            try {
                Object linked = handle.invokeWithArguments(args);
                if (!(linked instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)linked).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return linked;
            }
            catch (Error head) {
                throw head;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle handle, Object ... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(handle.invokeWithArguments(args));
            }
            catch (Error head) {
                throw head;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }
    }
}
