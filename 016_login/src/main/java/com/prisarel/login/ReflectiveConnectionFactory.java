/*
 * Opens connections to a local file database by loading a driver class through a class loader from
 * the host's validator and calling one of two constructor shapes reflectively. The constructor
 * resolves the class and constructor once, makes sure the database file's parent directory exists,
 * and stores the absolute path, properties and driver type. Each openConnection2 call then joins a
 * decoded URL prefix to that path and builds a new connection. String constants come from a table
 * of Base64, DES-encrypted entries: initStrings fills the table during class initialization,
 * method a decrypts and caches entries, and the decode helpers reach a through lazily linked call
 * sites held in CallSiteLinkage.
 */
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

/**
 * The constructor is private, so instances come only from create. All instance fields are final,
 * so an instance does not change after construction.
 */
public class ReflectiveConnectionFactory extends AbstractDatabase {
    // Array sizes and indices used when building the class loader, constructor and arguments
    private static int descriptorCount = 1 >>> 224 | 1 << ~224 + 1;
    private static int descriptorSlot;
    private static int classNameIndex;
    private static long classNameKey;
    private static long classNameMask;
    private static int legacyParamCount;
    private static int legacyUrlParam;
    private static int legacyPropertiesParam;
    private static int modernParamCount;
    private static int modernUrlParam;
    private static int modernPropertiesParam;
    private static int modernUserParam;
    private static int modernPasswordParam;
    private static int modernFlagParam;
    private static int dirErrorPrefixIndex;
    private static long dirErrorPrefixKey;
    private static long dirErrorPrefixMask;
    private static int dirErrorSuffixIndex;
    private static long dirErrorSuffixKey;
    private static long dirErrorSuffixMask;
    private static int urlPrefixIndex;
    private static long urlPrefixKey;
    private static int legacyArgCount;
    private static int legacyUrlArg;
    private static int legacyPropertiesArg;
    private static int modernArgCount;
    private static int modernUrlArg;
    private static int modernPropertiesArg;
    private static int modernUserArg;
    private static int modernPasswordArg;
    private static int modernFlagArg;
    private static int modernFlagValue;
    private static int decodedCount;
    private static int encodedCount;
    /**
     * Holds decrypted strings by index; a null slot means that index has not been decrypted yet.
     * The same index selects the ciphertext in enc.
     */
    private static String[] dec;
    /**
     * Holds Base64 ciphertext; slot i is decrypted into dec[i] by method a.
     */
    private static String[] enc;
    /**
     * Assigned in initStrings and XORed with a fixed constant to form that method's DES key.
     */
    private static long seed;
    private final Properties properties;
    private final String databasePath;
    /**
     * Resolved once in the constructor and reused for every connection, so a class is loaded only
     * once per instance.
     */
    private final Constructor<?> connectionConstructor;
    /**
     * Chooses both the constructor shape picked at construction and the argument array built in
     * openConnection2; the two choices must agree.
     */
    private final DriverType driverType;
    @Override
    public DatabaseSettings getDataSource() {
        // Returns the same setting whatever the driver type or file.
        return DatabaseSettings.LOCAL_FILE;
    }
    /**
     * Builds a DES cipher in decrypt mode and fills the encoded string table. It runs from the
     * static initializer after enc is allocated.
     */
    private static void initStrings() {
        try {
            seed = -133583945498049746L;
            long e = seed ^ 0xdc1e01dada560aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the 64-bit key into eight bytes, most significant first; e << 8 >>> 56
            // isolates the second byte. For example, 0x0102030405060708 yields bytes 01, 02, 03,
            // 04, 05, 06, 07, 08.
            DESKeySpec desKeySpec = new DESKeySpec(new byte[] { (byte)(e >>> 56), (byte)(e << 8 >>> 56), (byte)(e << 16 >>> 56), (byte)(e << 24 >>> 56), (byte)(e << 32 >>> 56), (byte)(e << 40 >>> 56), (byte)(e << 48 >>> 56), (byte)(e << 56 >>> 56) });
            IvParameterSpec iv = new IvParameterSpec(new byte[] { (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0 });
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKeyFactory.generateSecret(desKeySpec), iv);
            // With count at 1, only stage 0 runs, and it writes enc slots 0 to 3, so enc needs at
            // least four slots.
            int count = 1;
            for (int stage = 0; stage < count; stage++) {
                switch (stage) {
                    case 0:
                        enc[0] = StringDecoder7.E("", (byte)116, 69);
                        enc[1] = StringDecoder7.B("", (byte)116, 66);
                        enc[2] = StringDecoder7.F("", (byte)116, 70);
                        enc[3] = StringDecoder7.D("", (byte)116, 68);
                        break;
                    case 1:
                        enc[0] = StringDecoder7.E("", (byte)116, 69);
                        enc[1] = StringDecoder7.A("", (byte)116, 65);
                        enc[2] = StringDecoder7.B("", (byte)116, 66);
                        enc[3] = StringDecoder7.D("", (byte)116, 68);
                        break;
                    case 2:
                        enc[0] = StringDecoder7.D("", (byte)116, 68);
                        break;
                    case 4:
                        enc[0] = StringDecoder7.E("", (byte)116, 69);
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Throwable x) {
            // rethrow throws the original throwable unchanged, so a checked crypto exception
            // leaves this static initializer path without being wrapped.
            throw rethrow(x);
        }
    }
    // Decrypts the encoded string at the given index once and caches the result
    private static String a(final int i, final long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the key with the same constant as initStrings, plus an extra XOR with 0x69 on
        // the low byte.
        long keyBits = l ^ 0x69L ^ 0xdc1e01dada560aL;
        if (dec[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte)3, 68));
            }
            DESKeySpec desKeySpec = new DESKeySpec(new byte[] { (byte)(keyBits >>> 56), (byte)(keyBits << 8 >>> 56), (byte)(keyBits << 16 >>> 56), (byte)(keyBits << 24 >>> 56), (byte)(keyBits << 32 >>> 56), (byte)(keyBits << 40 >>> 56), (byte)(keyBits << 48 >>> 56), (byte)(keyBits << 56 >>> 56) });
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[] { (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0 });
            cipher.init(2, keyFactory.generateSecret(desKeySpec), ivParameterSpec);
            // Base64-decodes, decrypts and reads the plaintext as UTF-8 before caching it.
            dec[i] = new String(cipher.doFinal(Base64.getDecoder().decode(enc[i])), StandardCharsets.UTF_8);
        }
        return dec[i];
    }
    /**
     * Uses the host's validator to get a class loader for the driver's descriptor, then resolves
     * the driver's constructor through it. Arguments arrive as properties then file, the reverse
     * of create.
     */
    private ReflectiveConnectionFactory(final PluginHost<?> database, final DriverType driverType, final Properties properties, final File databaseFile) {
        final DriverValidator driverValidator = database.getDatabase();
        // The validator receives an array with the descriptor in one slot; any other slots stay
        // null.
        final PoolDescriptor[] databaseDescriptors = new PoolDescriptor[descriptorCount];
        databaseDescriptors[descriptorSlot] = driverType.descriptor;
        final ParallelUrlClassLoader urlClassLoader = driverValidator.validate(databaseDescriptors);
        try {
            // The class name is decoded through a call site linked once and cached in slot 0 of
            // CallSiteLinkage.
            final Class<?> clazz = urlClassLoader.loadClass(decodeClassName(ReflectiveConnectionFactory.classNameIndex, ReflectiveConnectionFactory.classNameKey ^ ReflectiveConnectionFactory.classNameMask));
            Constructor<?> constructor;
            // LEGACY drivers take (String url, Properties). Every other type takes the
            // five-argument form with two strings, an Object and a primitive boolean, which
            // openConnection2 must fill in the same order.
            if (driverType == DriverType.LEGACY) {
                constructor = clazz.getConstructor(String.class, Properties.class);
            }
            else {
                constructor = clazz.getConstructor(String.class, Properties.class, String.class, Object.class, Boolean.TYPE);
            }
            this.connectionConstructor = constructor;
        }
        catch (ReflectiveOperationException couldNotLoadClass) {
            // Class-loading and constructor lookup failures become an unchecked RuntimeException
            // that keeps the cause.
            throw new RuntimeException(couldNotLoadClass);
        }
        // databaseFile must have a parent path. A bare relative name gives a null parent and fails
        // on the next line.
        final File parentFile = databaseFile.getParentFile();
        // exists is checked first, so mkdirs runs only for a missing directory. A false result
        // from mkdirs means creation failed and leads to the exception below.
        if (parentFile.exists() || parentFile.mkdirs()) {
            this.driverType = driverType;
            this.databasePath = databaseFile.getAbsolutePath();
            this.properties = properties;
            // Fields are assigned only on this path; otherwise construction throws and no instance
            // escapes.
            return;
        }
        // The message is a decoded prefix, the directory path and a decoded suffix.
        throw new RuntimeException(decodeDirErrorPrefix(ReflectiveConnectionFactory.dirErrorPrefixIndex, ReflectiveConnectionFactory.dirErrorPrefixKey ^ ReflectiveConnectionFactory.dirErrorPrefixMask) + parentFile + decodeDirErrorSuffix(ReflectiveConnectionFactory.dirErrorSuffixIndex, ReflectiveConnectionFactory.dirErrorSuffixKey ^ ReflectiveConnectionFactory.dirErrorSuffixMask));
    }
    // Bootstrap that links the string call sites to the decrypting method
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(ReflectiveConnectionFactory.class, new String(new byte[] { (byte)97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)86, 68), ReflectiveConnectionFactory.class.getClassLoader())).asType(methodType));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)86, 68) + s + StringDecoder7.F("", (byte)86, 70) + methodType.toString(), e);
        }
    }
    @Override
    protected Connection openConnection2() throws SQLException {
        try {
            // The decoded prefix is joined directly to the absolute path stored at construction.
            final String url = decodeUrlPrefix(ReflectiveConnectionFactory.urlPrefixIndex, ReflectiveConnectionFactory.urlPrefixKey) + this.databasePath;
            Object newInstance;
            if (this.driverType == DriverType.LEGACY) {
                final Constructor<?> constructor = this.connectionConstructor;
                final Object[] array = new Object[ReflectiveConnectionFactory.legacyArgCount];
                array[ReflectiveConnectionFactory.legacyUrlArg] = url;
                array[ReflectiveConnectionFactory.legacyPropertiesArg] = this.properties;
                newInstance = constructor.newInstance(array);
            }
            else {
                final Constructor<?> constructor2 = this.connectionConstructor;
                final Object[] array2 = new Object[ReflectiveConnectionFactory.modernArgCount];
                array2[ReflectiveConnectionFactory.modernUrlArg] = url;
                array2[ReflectiveConnectionFactory.modernPropertiesArg] = this.properties;
                // User and password are passed as null, so any credentials must come through the
                // properties.
                array2[ReflectiveConnectionFactory.modernUserArg] = null;
                array2[ReflectiveConnectionFactory.modernPasswordArg] = null;
                // The flag is true only when modernFlagValue is nonzero.
                array2[ReflectiveConnectionFactory.modernFlagArg] = (ReflectiveConnectionFactory.modernFlagValue != 0);
                newInstance = constructor2.newInstance(array2);
            }
            // Throws ClassCastException if the loaded class does not implement Connection.
            return (Connection)newInstance;
        }
        catch (ReflectiveOperationException connectionInitiationCouldNotBeCompleted) {
            // A constructor that throws reaches here wrapped in InvocationTargetException. An
            // SQLException cause is rethrown as is, so callers see the driver's own SQL error. Any
            // other cause is wrapped unchecked.
            if (connectionInitiationCouldNotBeCompleted.getCause() instanceof SQLException) {
                throw (SQLException)connectionInitiationCouldNotBeCompleted.getCause();
            }
            throw new RuntimeException(connectionInitiationCouldNotBeCompleted);
        }
    }
    /**
     * The only way to get an instance; it passes properties and file to the constructor in swapped
     * order.
     */
    public static ReflectiveConnectionFactory create(final PluginHost<?> database, final DriverType driverType, final File databaseFile, final Properties properties) {
        return new ReflectiveConnectionFactory(database, driverType, properties, databaseFile);
    }
    /**
     * Casting to the type variable is unchecked, so any throwable, checked or not, is thrown
     * without wrapping. The declared return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T) t;
    }
    /**
     * Links a call site on first use and caches it, or the LinkageError raised, in slot 0. Later
     * calls reuse it, so a failed link fails the same way every time without retrying.
     */
    private static String decodeClassName(final int index, final long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target's type to be exactly (int, long) to String, which
            // decryptType supplies and site verifies.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable x) {
            // Failures from the call pass through unchanged, checked exceptions included.
            throw CallSiteLinkage.pass(x);
        }
    }
    /**
     * Resolves the bootstrap method once and caches it in slot 1. A ReflectiveOperationException
     * is turned into the matching LinkageError by failure, so every caller sees an Error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ReflectiveConnectionFactory.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            }
            catch (LinkageError error2) {
                linked = CallSiteLinkage.keep(1, null, error2);
            }
        }
        return (MethodHandle)linked.get();
    }
    private static MethodType bootstrapType() {
        // Matches bootstrap's parameters of lookup, name and requested type.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }
    private static MethodType decryptType() {
        // Matches a's (int, long) parameters and String result.
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }
    /**
     * Same linking pattern as decodeClassName, using slot 2.
     */
    private static String decodeDirErrorPrefix(final int index, final long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }
    /**
     * Same linking pattern as decodeClassName, using slot 3.
     */
    private static String decodeDirErrorSuffix(final int index, final long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }
    /**
     * Same linking pattern as decodeClassName, using slot 4. Each connection goes through here,
     * but after the first call it only reads the cached site.
     */
    private static String decodeUrlPrefix(final int index, final long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }
    static {
        // Every index, key and array size is assigned before initStrings, which writes into enc
        // and so needs the arrays allocated first.
        ReflectiveConnectionFactory.descriptorSlot = (0 >>> 166 | 0 << -166) & ~0;
        ReflectiveConnectionFactory.classNameIndex = Integer.reverse(0);
        ReflectiveConnectionFactory.classNameKey = Long.reverse(8413611684024198271L);
        ReflectiveConnectionFactory.classNameMask = Long.reverse(-7638104968020361216L);
        ReflectiveConnectionFactory.legacyParamCount = Integer.reverse(1073741824);
        ReflectiveConnectionFactory.legacyUrlParam = Integer.reverse(0);
        ReflectiveConnectionFactory.legacyPropertiesParam = (32 >>> 197 | 32 << ~197 + 1) & ~0;
        ReflectiveConnectionFactory.modernParamCount = Integer.reverse(-1610612736);
        ReflectiveConnectionFactory.modernUrlParam = Integer.reverse(0);
        ReflectiveConnectionFactory.modernPropertiesParam = Integer.reverse(Integer.MIN_VALUE);
        ReflectiveConnectionFactory.modernUserParam = Integer.reverse(1073741824);
        ReflectiveConnectionFactory.modernPasswordParam = Integer.reverse(-1073741824);
        ReflectiveConnectionFactory.modernFlagParam = 4 >>> 224 | 4 << -224;
        ReflectiveConnectionFactory.dirErrorPrefixIndex = 268435456 >>> 124 | 268435456 << -124;
        ReflectiveConnectionFactory.dirErrorPrefixKey = Long.reverse(8413611684024198271L);
        ReflectiveConnectionFactory.dirErrorPrefixMask = Long.reverse(-7638104968020361216L);
        ReflectiveConnectionFactory.dirErrorSuffixIndex = Integer.reverse(1073741824);
        ReflectiveConnectionFactory.dirErrorSuffixKey = Long.reverse(8413611684024198271L);
        ReflectiveConnectionFactory.dirErrorSuffixMask = Long.reverse(-7638104968020361216L);
        ReflectiveConnectionFactory.urlPrefixIndex = Integer.reverse(-1073741824);
        ReflectiveConnectionFactory.urlPrefixKey = Long.reverse(-2106797045513280385L);
        ReflectiveConnectionFactory.legacyArgCount = (65536 >>> 15 | 65536 << -15) & ~0;
        ReflectiveConnectionFactory.legacyUrlArg = Integer.reverse(0);
        ReflectiveConnectionFactory.legacyPropertiesArg = Integer.MIN_VALUE >>> 63 | Integer.MIN_VALUE << -63;
        ReflectiveConnectionFactory.modernArgCount = Integer.reverse(-1610612736);
        ReflectiveConnectionFactory.modernUrlArg = Integer.reverse(0);
        ReflectiveConnectionFactory.modernPropertiesArg = Integer.reverse(Integer.MIN_VALUE);
        ReflectiveConnectionFactory.modernUserArg = Integer.reverse(1073741824);
        ReflectiveConnectionFactory.modernPasswordArg = Integer.reverse(-1073741824);
        ReflectiveConnectionFactory.modernFlagArg = Integer.reverse(536870912);
        ReflectiveConnectionFactory.modernFlagValue = Integer.reverse(0);
        ReflectiveConnectionFactory.decodedCount = (16777216 >>> 22 | 16777216 << ~22 + 1) & ~0;
        ReflectiveConnectionFactory.encodedCount = Integer.reverse(536870912);
        ReflectiveConnectionFactory.dec = new String[ReflectiveConnectionFactory.decodedCount];
        ReflectiveConnectionFactory.enc = new String[ReflectiveConnectionFactory.encodedCount];
        // Must come last, after enc and dec exist.
        initStrings();
    }
    // Caches the linked call sites and bootstrap handle, or the error raised while linking them
    private static final class CallSiteLinkage
    {
        /**
         * One slot per lazily linked value: 0 class name, 1 bootstrap handle, 2 and 3 the
         * directory error parts, 4 the URL prefix.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;
        static {
            cells = new AtomicReferenceArray<CallSiteLinkage>(5);
        }
        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        /**
         * compareAndSet installs an entry only into an empty slot, and the method then returns
         * whatever the slot holds. Threads racing to link the same slot therefore all use the
         * first stored value or error.
         */
        static CallSiteLinkage keep(final int index, final Object o, final LinkageError linkageError) {
            CallSiteLinkage.cells.compareAndSet(index, null, new CallSiteLinkage(o, linkageError));
            return CallSiteLinkage.cells.get(index);
        }
        /**
         * A cached linkage error is thrown again on every call instead of returning a value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        /**
         * Calls the bootstrap handle with (lookup, name, type). The result must be a CallSite
         * whose target type equals array[2] exactly. Errors propagate unchanged, and any other
         * throwable becomes a BootstrapMethodError.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        /**
         * Needs a handle with at least two parameters and a Lookup first; otherwise it throws
         * BootstrapMethodError. The result passes through an identity handle typed by array[2].
         */
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        /**
         * Maps a reflection exception to the matching LinkageError. A cause that is already a
         * LinkageError is returned as is. Otherwise the later instanceof checks override
         * IncompatibleClassChangeError; for example, a NoSuchMethodException without a cause
         * becomes a NoSuchMethodError with the same message and that exception as its cause.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError initCause = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                initCause = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                initCause = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                initCause = new NoSuchFieldError(ex.getMessage());
            }
            return (LinkageError)initCause.initCause(ex.getCause() == null ? ex : ex.getCause());
        }
        /**
         * Same unchecked rethrow as the outer class's rethrow, used by the decode helpers.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
