/*
 * Opens JDBC connections to a database file by one of two paths chosen once in the constructor.
 * Either a named driver class is loaded so DriverManager can serve a URL, or a driver class is
 * loaded from three bundled libraries and its (String, String, Properties) constructor is kept and
 * invoked per connection. Every string literal the class needs comes from a decode* helper. Each
 * helper links a call site once through bootstrapCallSite and caches it in CallSiteLinkage.cells.
 * The call site ends in method a, which decrypts a Base64 entry of encryptedLiterals that the
 * static initializer fills in advance.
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

/**
 * Opens JDBC connections to a file-based database, either through {@link DriverManager}
 * or through a driver constructor loaded from bundled libraries.
 */
public class JdbcConnectionProvider extends AbstractDatabaseConnection {

    /**
     * The two values are ANDed at the call site to form the literal index and decode key passed to
     * decodeClassName; the other index/mask/keyPart groups below feed their decode* helpers the
     * same way.
     */
    private static int classNameIndex = (0 >>> 176 | 0 << -176) & ~0;
    private static int classNameMask = -1 >>> 127 | -1 << -127;
    private static long keyPartA = Long.reverse(-8333344282945937469L);

    private static int forNameErrorIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long keyPartB = Long.reverse(-8333344282945937469L);

    /**
     * metaCount sizes the library array in the constructor, so metaIndex0, metaIndex1 and
     * metaIndex2 must be distinct and below it, or a slot stays null or the store throws.
     */
    private static int metaCount = (98304 >>> 15 | 98304 << -15) & ~0;
    private static int metaIndex0 = Integer.reverse(0);
    private static int metaIndex1 = Integer.MIN_VALUE >>> 63 | Integer.MIN_VALUE << ~63 + 1;
    private static int metaIndex2 = (262144 >>> 113 | 262144 << -113) & ~0;

    private static int loadClassIndex = (128 >>> 38 | 128 << -38) & ~0;
    private static int loadClassMask = -1 >>> 203 | -1 << ~203 + 1;
    private static long keyPartC = Long.reverse(-8333344282945937469L);

    /**
     * Together these build the constructor signature looked up on the bundled driver; the indices
     * decide the order of String, String and Properties, which getConstructor must match exactly.
     */
    private static int constructorParamCount = (25165824 >>> 119 | 25165824 << -119) & ~0;
    private static int stringParamIndex0 = (0 >>> 99 | 0 << -99) & ~0;
    private static int stringParamIndex1 = Integer.reverse(Integer.MIN_VALUE);
    private static int propertiesParamIndex = Integer.reverse(1073741824);

    private static int missingDirMessageIndex = Integer.reverse(-1073741824);
    private static long keyPartD = Long.reverse(-4298119016821973053L);
    private static long keyPartE = Long.reverse(5188146770730811392L);
    private static int fileMessageIndex = (33554432 >>> 55 | 33554432 << ~55 + 1) & ~0;
    private static long keyPartF = Long.reverse(-4298119016821973053L);
    private static long keyPartG = Long.reverse(5188146770730811392L);

    /**
     * These slots must line up with the parameter order chosen above: the prefixed path goes where
     * a String is expected, the raw path in the other String slot, and the Properties in its own
     * slot.
     */
    private static int ctorArgCount = Integer.reverse(-1073741824);
    private static int urlPrefixArgIndex = 0 >>> 229 | 0 << ~229 + 1;
    private static int urlPrefixIndex = (20480 >>> 108 | 20480 << -108) & ~0;
    private static long keyPartH = Long.reverse(-4298119016821973053L);
    private static long keyPartI = Long.reverse(5188146770730811392L);
    private static int urlArgIndex = 2097152 >>> 149 | 2097152 << -149;
    private static int propertiesArgIndex = 128 >>> 166 | 128 << -166;

    private static int driverUrlIndex = Integer.reverse(1610612736);
    private static int driverUrlMask = (-1 >>> 242 | -1 << -242) & ~0;
    private static long keyPartJ = Long.reverse(-8333344282945937469L);

    /**
     * Method a indexes decryptedLiterals and encryptedLiterals with the same index, so any index
     * reaching it must be below both counts.
     */
    private static final int literalCount = 7168 >>> 138 | 7168 << -138;
    private static final int encryptedLiteralCount = 3670016 >>> 147 | 3670016 << -147;
    /**
     * The seed is XORed with a constant to form the 8-byte DES key material in initLiterals and in
     * a.
     */
    private static final long desKeySeed = -4325250099446785501L;
    private static final String[] decryptedLiterals = new String[literalCount];
    private static final String[] encryptedLiterals = new String[encryptedLiteralCount];

    static {
        // Must run before any decode* call, because a Base64-decodes encryptedLiterals[i] and
        // would fail on an unfilled slot.
        initLiterals();
    }

    /**
     * A null here selects the DriverManager path in openConnection; a non-null value selects
     * direct construction of the bundled driver.
     */
    private final Constructor<?> driverConstructor;
    private final String databasePath;
    private final Properties properties;

    private JdbcConnectionProvider(PluginServices<?> plugin, File databaseFile, Properties properties) {
        // The system driver is used only when both the command type is SYSTEM and the setting
        // allows it; any other combination loads the bundled driver.
        if (plugin.getSettings().getCommandType() == CommandType.SYSTEM && plugin.getSettings().useSystemDriver()) {
            try {
                // Class.forName initializes the driver class, which is how JDBC drivers commonly
                // register with DriverManager; the returned Class is not kept.
                Class.forName(decodeClassName(classNameIndex & classNameMask, keyPartA));
            } catch (ClassNotFoundException e) {
                // Missing classes become an unchecked exception carrying a decoded message, with
                // the original exception kept as the cause.
                throw new RuntimeException(decodeForNameError(forNameErrorIndex, keyPartB), e);
            }
            driverConstructor = null;
        } else {
            Verifier verifier = plugin.getVerifier();
            Library[] libraries = new Library[metaCount];
            libraries[metaIndex0] = DriverClassNames.DRIVER_LIBRARY;
            libraries[metaIndex1] = DriverClassNames.DRIVER_DEPENDENCY;
            libraries[metaIndex2] = DriverClassNames.DRIVER_RUNTIME;
            // The driver class is resolved through this loader rather than the caller's, so the
            // three libraries must together contain the driver and whatever it links against.
            PluginClassLoader classLoader = verifier.createClassLoader(libraries);
            try {
                Class<?> driver = classLoader.loadClass(decodeLoadClassName(loadClassIndex & loadClassMask, keyPartC));
                Class<?>[] parameterTypes = new Class<?>[constructorParamCount];
                parameterTypes[stringParamIndex0] = String.class;
                parameterTypes[stringParamIndex1] = String.class;
                parameterTypes[propertiesParamIndex] = Properties.class;
                // getConstructor finds only public constructors with exactly this parameter list;
                // a mismatch raises NoSuchMethodException, which the catch below turns into a
                // RuntimeException.
                driverConstructor = driver.getConstructor(parameterTypes);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }

        File parent = databaseFile.getParentFile();
        // exists() is tested first because mkdirs returns false for a directory that is already
        // there, which would otherwise be treated as a failure.
        if (!parent.exists() && !parent.mkdirs()) {
            throw new RuntimeException(decodeMissingDirMessage(missingDirMessageIndex, keyPartD ^ keyPartE) + parent + decodeFileMessage(fileMessageIndex, keyPartF ^ keyPartG));
        }

        // Storing the absolute path keeps later connection URLs independent of the working
        // directory when openConnection runs.
        this.databasePath = databaseFile.getAbsolutePath();
        this.properties = properties;
    }

    /**
     * Looks up a static method by name and descriptor, adapts it with asType to the type requested
     * at the call site, and wraps it in a MutableCallSite; lookup failures become a
     * RuntimeException naming the requested name and type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(JdbcConnectionProvider.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 40, 66), JdbcConnectionProvider.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 40, 68) + name + StringDecoder7.F("", (byte) 40, 70) + type.toString(), e);
        }
    }

    /**
     * The only way to build an instance; it passes its arguments straight to the private
     * constructor.
     */
    public static JdbcConnectionProvider create(PluginServices<?> plugin, File databaseFile, Properties properties) {
        return new JdbcConnectionProvider(plugin, databaseFile, properties);
    }

    private static void initLiterals() {
        try {
            // The key is this XOR rather than the raw seed, so the seed alone does not give the
            // key bytes.
            long keyValue = desKeySeed ^ 0x838397e905ec5e38L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            // Bytes are taken most significant first: for a value 0x0102030405060708, key[0] is
            // 0x01 and key[1] is (v << 8) >>> 56 = 0x02.
            key[0] = (byte) (int) (keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (int) (keyValue << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int i = 1;
            // The loop bound fixes which case fills the table; with i set to 1, the assignments of
            // case 0 are the ones kept.
            for (int round = 0; round < i; round++) {
                switch (round) {
                    case 0:
                        encryptedLiterals[0] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedLiterals[1] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedLiterals[2] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedLiterals[3] = StringDecoder7.C("", (byte) 107, 67);
                        encryptedLiterals[4] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedLiterals[5] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedLiterals[6] = StringDecoder7.A("", (byte) 107, 65);
                        break;
                    case 1:
                        encryptedLiterals[0] = StringDecoder7.B("", (byte) 107, 66);
                        encryptedLiterals[1] = StringDecoder7.B("", (byte) 107, 66);
                        encryptedLiterals[2] = StringDecoder7.F("", (byte) 107, 70);
                        encryptedLiterals[3] = StringDecoder7.A("", (byte) 107, 65);
                        encryptedLiterals[4] = StringDecoder7.E("", (byte) 107, 69);
                        encryptedLiterals[5] = StringDecoder7.B("", (byte) 107, 66);
                        encryptedLiterals[6] = StringDecoder7.A("", (byte) 107, 65);
                        break;
                    case 2:
                        encryptedLiterals[0] = StringDecoder7.A("", (byte) 107, 65);
                        break;
                    case 4:
                        encryptedLiterals[0] = StringDecoder7.B("", (byte) 107, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // rethrow lets a checked exception leave unchanged; escaping the static initializer, a
            // non-Error throwable surfaces as ExceptionInInitializerError.
            throw rethrow(e);
        }
    }

    // Looked up by name from bootstrapCallSite; decrypts and caches a literal.
    private static String a(int i, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's seed is XORed with 18 and the same constant used in initLiterals, so each
        // call site's seed must be chosen to yield the matching key.
        long key = seed ^ 18L ^ 0x838397e905ec5e38L;
        // A null slot means not yet decrypted; there is no lock, so two threads may both decrypt a
        // slot, but decryption is deterministic and both store the same text.
        if (decryptedLiterals[i] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 47, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Order matters: Base64 text becomes cipher bytes, decryption yields UTF-8 bytes, and
            // the result is cached for every later call with this index.
            decryptedLiterals[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedLiterals[i])), StandardCharsets.UTF_8);
        }
        return decryptedLiterals[i];
    }

    @Override
    protected Connection openConnection() throws SQLException {
        // The path fixed in the constructor is followed on every call; no instance state changes
        // here.
        if (driverConstructor != null) {
            try {
                Object[] args = new Object[ctorArgCount];
                args[urlPrefixArgIndex] = decodeUrlPrefix(urlPrefixIndex, keyPartH ^ keyPartI) + databasePath;
                args[urlArgIndex] = databasePath;
                args[propertiesArgIndex] = properties;
                // newInstance is given exactly ctorArgCount arguments, matching the constructor
                // found earlier.
                return (Connection) driverConstructor.newInstance(args);
            } catch (ReflectiveOperationException e) {
                // Constructor exceptions arrive wrapped in InvocationTargetException; unwrapping
                // lets a driver's SQLException reach the caller as declared, while other failures
                // become unchecked.
                if (e.getCause() instanceof SQLException) {
                    throw (SQLException) e.getCause();
                }
                throw new RuntimeException(e);
            }
        } else {
            // This path depends on the class loaded by Class.forName in the constructor having
            // registered itself with DriverManager.
            return DriverManager.getConnection(decodeDriverUrl(driverUrlIndex & driverUrlMask, keyPartJ) + databasePath, properties);
        }
    }

    @Override
    public ConfigDefaults getDialect() {
        // Both connection paths report the same dialect.
        return ConfigDefaults.LOCAL;
    }

    /**
     * T is inferred as an unchecked type at the call site and the cast is erased, so any
     * throwable, checked or not, is thrown unchanged; the RuntimeException return type lets
     * callers write throw rethrow(e) to end control flow.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each decode* method lazily links its own call site through the bootstrap method and invokes it.
    private static String decodeClassName(int i, long key) {
        // Each decode* helper owns one cell: 0 here, 2 to 7 for the others, and cell 1 holds the
        // bootstrap handle, so the eight cells of CallSiteLinkage.cells are all in use.
        JdbcConnectionProvider.CallSiteLinkage linkage = JdbcConnectionProvider.CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // site passes the lookup, name and (int, long)String type to the bootstrap, then
                // checks the returned target has exactly that type.
                linkage = JdbcConnectionProvider.CallSiteLinkage.keep(0, JdbcConnectionProvider.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", JdbcConnectionProvider.stringDecodeType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored rather than retried, so every later call rethrows
                // the same error from get.
                linkage = JdbcConnectionProvider.CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact demands the exact (int, long)String signature, which site has already
            // checked for this call site's target.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable thrown) {
            throw JdbcConnectionProvider.CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // The bootstrap handle is resolved once and shared by all seven decode helpers through
        // cell 1.
        JdbcConnectionProvider.CallSiteLinkage linkage = JdbcConnectionProvider.CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = JdbcConnectionProvider.CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(JdbcConnectionProvider.class, "", JdbcConnectionProvider.bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective lookup failure is converted to the matching LinkageError so it can
                // be stored like any other linkage error.
                linkage = JdbcConnectionProvider.CallSiteLinkage.keep(1, null, JdbcConnectionProvider.CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = JdbcConnectionProvider.CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        // This matches the (Lookup, String, MethodType)Object signature of bootstrapCallSite.
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringDecodeType() {
        // Every decode* helper and method a share this (int, long) to String shape.
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeForNameError(int i, long key) {
        JdbcConnectionProvider.CallSiteLinkage linkage = JdbcConnectionProvider.CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = JdbcConnectionProvider.CallSiteLinkage.keep(2, JdbcConnectionProvider.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", JdbcConnectionProvider.stringDecodeType()), null);
            } catch (LinkageError error) {
                linkage = JdbcConnectionProvider.CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable thrown) {
            throw JdbcConnectionProvider.CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeLoadClassName(int i, long key) {
        JdbcConnectionProvider.CallSiteLinkage linkage = JdbcConnectionProvider.CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = JdbcConnectionProvider.CallSiteLinkage.keep(3, JdbcConnectionProvider.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", JdbcConnectionProvider.stringDecodeType()), null);
            } catch (LinkageError error) {
                linkage = JdbcConnectionProvider.CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable thrown) {
            throw JdbcConnectionProvider.CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeMissingDirMessage(int i, long key) {
        JdbcConnectionProvider.CallSiteLinkage linkage = JdbcConnectionProvider.CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = JdbcConnectionProvider.CallSiteLinkage.keep(4, JdbcConnectionProvider.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", JdbcConnectionProvider.stringDecodeType()), null);
            } catch (LinkageError error) {
                linkage = JdbcConnectionProvider.CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable thrown) {
            throw JdbcConnectionProvider.CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeFileMessage(int i, long key) {
        JdbcConnectionProvider.CallSiteLinkage linkage = JdbcConnectionProvider.CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = JdbcConnectionProvider.CallSiteLinkage.keep(5, JdbcConnectionProvider.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", JdbcConnectionProvider.stringDecodeType()), null);
            } catch (LinkageError error) {
                linkage = JdbcConnectionProvider.CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable thrown) {
            throw JdbcConnectionProvider.CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeUrlPrefix(int i, long key) {
        JdbcConnectionProvider.CallSiteLinkage linkage = JdbcConnectionProvider.CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = JdbcConnectionProvider.CallSiteLinkage.keep(6, JdbcConnectionProvider.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", JdbcConnectionProvider.stringDecodeType()), null);
            } catch (LinkageError error) {
                linkage = JdbcConnectionProvider.CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable thrown) {
            throw JdbcConnectionProvider.CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeDriverUrl(int i, long key) {
        JdbcConnectionProvider.CallSiteLinkage linkage = JdbcConnectionProvider.CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = JdbcConnectionProvider.CallSiteLinkage.keep(7, JdbcConnectionProvider.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", JdbcConnectionProvider.stringDecodeType()), null);
            } catch (LinkageError error) {
                linkage = JdbcConnectionProvider.CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, key);
        } catch (Throwable thrown) {
            throw JdbcConnectionProvider.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Each cell holds either a linked value or the LinkageError met while linking, never replaced
     * once set.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<JdbcConnectionProvider.CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static JdbcConnectionProvider.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps whichever thread stored first; re-reading the cell makes every
            // racing thread return that same object.
            cells.compareAndSet(cell, null, new JdbcConnectionProvider.CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A stored failure is thrown on every access, giving the same outcome each time.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // invokeWithArguments spreads the array, so arguments[2] is the requested
                // MethodType that the target type is then compared against.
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
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
            // A LinkageError cause is returned as is; otherwise the most specific type among the
            // checks below is chosen, defaulting to IncompatibleClassChangeError.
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
            // The cause is the original exception's cause when it has one, otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same erased-cast trick as rethrow, so errors from invokeExact escape the decode
         * helpers without a throws clause.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
