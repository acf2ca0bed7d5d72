/*
 * Opens JDBC connections to a database kept in one local file, and chooses at construction time
 * between two ways to reach the driver. In the first, a driver class is loaded by name and
 * DriverManager is asked for the connection. In the second, a driver class is loaded from a
 * library class loader and its (String, String, Properties) constructor is called directly. Class
 * names, URL prefixes and error messages are held as Base64 ciphertexts that the static
 * initializer fills in; each one is decrypted with a DES key spec on first use and then cached.
 * Each string is reached through a small accessor that links a MutableCallSite once, stores it in
 * a shared AtomicReferenceArray and invokes its target with an index and a key.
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
 * Instances come only from create, because the constructor is private. Whether the constructor
 * leaves driverConstructor null decides which connection path openConnection takes for the whole
 * life of the object.
 */
public class DatabaseConnectionProvider extends AbstractConnectionProvider {

    /**
     * Absolute path of the database file. It is appended to the URL prefix and is also passed on
     * its own to the loaded driver's constructor.
     */
    private final String filePath;
    /**
     * Passed unchanged to every connection that is opened.
     */
    private final Properties properties;
    /**
     * Null on the DriverManager path. Otherwise it holds the public constructor of the loaded
     * driver class, which takes a URL, a path and the properties.
     */
    private final Constructor<?> driverConstructor;

    // Index and key material used to look up the encrypted strings of this class.
    private static int driverClassIndex = Integer.reverse(0);
    private static long driverClassKey = Long.reverse(-7546623616540429228L);
    /**
     * At each use, a key is XORed with its mask before it reaches the decryptor, so changing
     * either value changes the derived key.
     */
    private static long driverClassMask;
    private static int missingDriverIndex;
    private static long missingDriverKey;
    private static long missingDriverMask;
    private static int loadedDriverIndex;
    private static long loadedDriverKey;
    private static long loadedDriverMask;
    private static int folderErrorIndex;
    private static long folderErrorKey;
    private static long folderErrorMask;
    private static int folderSuffixIndex;
    private static int folderSuffixIndexMask;
    private static long folderSuffixKey;
    private static int connectionUrlIndex;
    private static long connectionUrlKey;
    private static long connectionUrlMask;
    private static int driverManagerUrlIndex;
    private static long driverManagerUrlKey;
    private static long driverManagerUrlMask;
    /**
     * Sizes of the two string arrays. They are set in the static block before the arrays are
     * allocated.
     */
    private static int decryptedCount;
    private static int encryptedCount;
    /**
     * Cache of plain strings by index; a null slot means that string has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertexts written by initEncryptedStrings, indexed in step with decryptedStrings.
     */
    private static String[] encryptedStrings;
    private static long keySeed;

    private DatabaseConnectionProvider(Account<?> account, File databaseFile, Properties properties) {
        // In PROVIDED mode with tasks enabled, the driver is expected on the ordinary class path.
        // Class.forName loads that class so its static initializer runs before DriverManager is
        // used.
        if (account.getTasks().getMode() == DataFolderMode.PROVIDED && account.getTasks().isEnabled()) {
            try {
                Class.forName(driverClassNameSite(driverClassIndex, driverClassKey ^ driverClassMask));
            } catch (ClassNotFoundException e) {
                // A missing driver class makes construction fail at once with an unchecked
                // exception and a decrypted message, instead of failing at the first connection.
                throw new RuntimeException(
                    missingDriverMessageSite(missingDriverIndex, missingDriverKey ^ missingDriverMask),
                    e
                );
            }
            // A null here sends openConnection down the DriverManager branch.
            driverConstructor = null;
        } else {
            ClassLoaderFactory factory = account.getConnection();
            // Every other mode builds a class loader from the three listed dependencies and
            // resolves the driver class through that loader.
            LibraryClassLoader loader = factory.createLoader(
                new LibraryDependency[] {
                    CallSiteCache.DATABASE_DRIVER,
                    CallSiteCache.DRIVER_SUPPORT,
                    CallSiteCache.DRIVER_RUNTIME
                }
            );
            try {
                // getConstructor finds only a public constructor with exactly these parameter
                // types. Any reflective failure, including a class without that constructor, is
                // wrapped in an unchecked exception below.
                driverConstructor = loader.loadClass(
                    loadedDriverClassNameSite(loadedDriverIndex, loadedDriverKey ^ loadedDriverMask)
                ).getConstructor(
                    String.class,
                    String.class,
                    Properties.class
                );
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        // The parent folder must exist before the driver can create the file. mkdirs is tried only
        // when the folder is absent, and a false result aborts construction.
        File parent = databaseFile.getParentFile();
        if (!parent.exists() && !parent.mkdirs()) {
            // The message is a decrypted prefix, then the parent path, then a decrypted suffix.
            throw new RuntimeException(
                folderErrorPrefixSite(folderErrorIndex, folderErrorKey ^ folderErrorMask) + parent
                    + folderErrorSuffixSite(folderSuffixIndex & folderSuffixIndexMask, folderSuffixKey)
            );
        }
        // The path is resolved against the current directory once, here, and reused for every
        // connection.
        filePath = databaseFile.getAbsolutePath();
        this.properties = properties;
    }

    @Override
    protected Connection openConnection() throws SQLException {
        // The branch follows the choice made in the constructor.
        if (driverConstructor != null) {
            try {
                // Each call builds a new connection object from the decrypted prefix plus the
                // absolute path, the bare path and the stored properties.
                return (Connection) driverConstructor.newInstance(
                    connectionUrlPrefixSite(connectionUrlIndex, connectionUrlKey ^ connectionUrlMask) + filePath,
                    filePath,
                    properties
                );
            } catch (ReflectiveOperationException e) {
                // newInstance wraps a constructor failure in InvocationTargetException. An
                // SQLException cause is rethrown as it is, so callers still see the driver's own
                // SQL error; any other failure becomes unchecked.
                if (e.getCause() instanceof SQLException) {
                    throw (SQLException) e.getCause();
                }
                throw new RuntimeException(e);
            }
        } else {
            // DriverManager looks for a registered driver that accepts the decrypted prefix
            // followed by the path.
            return DriverManager.getConnection(
                driverManagerUrlPrefixSite(driverManagerUrlIndex, driverManagerUrlKey ^ driverManagerUrlMask)
                    + filePath, properties
            );
        }
    }

    @Override
    public AuthAction getSource() {
        return AuthAction.LOCAL_FILE;
    }

    static {
        // Runs after the field initializers of driverClassIndex and driverClassKey. The arrays
        // have to be allocated before initEncryptedStrings writes into them, so that call comes
        // last.
        driverClassMask = Long.reverse(8070450532247928832L);
        missingDriverIndex = Integer.reverse(Integer.MIN_VALUE);
        missingDriverKey = Long.reverse(-7546623616540429228L);
        missingDriverMask = Long.reverse(8070450532247928832L);
        loadedDriverIndex = 64 >>> 197 | 64 << ~197 + 1;
        loadedDriverKey = Long.reverse(-7546623616540429228L);
        loadedDriverMask = Long.reverse(8070450532247928832L);
        folderErrorIndex = Integer.reverse(-1073741824);
        folderErrorKey = Long.reverse(-7546623616540429228L);
        folderErrorMask = Long.reverse(8070450532247928832L);
        folderSuffixIndex = Integer.reverse(536870912);
        folderSuffixIndexMask = Integer.reverse(-1);
        folderSuffixKey = Long.reverse(-1782016093506194348L);
        connectionUrlIndex = Integer.reverse(-1610612736);
        connectionUrlKey = Long.reverse(-7546623616540429228L);
        connectionUrlMask = Long.reverse(8070450532247928832L);
        driverManagerUrlIndex = (3145728 >>> 179 | 3145728 << -179) & ~0;
        driverManagerUrlKey = Long.reverse(-7546623616540429228L);
        driverManagerUrlMask = Long.reverse(8070450532247928832L);
        decryptedCount = (939524096 >>> 187 | 939524096 << -187) & ~0;
        encryptedCount = Integer.reverse(-536870912);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            // keySeed is stored in its field and then XORed with a constant to form the key for
            // this cipher.
            keySeed = 3039104357556593385L;
            long seedKey = keySeed ^ 0x709f316a55588ed7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(
                new String(new byte[] {}, StandardCharsets.UTF_8)
            );
            // Splits the 64-bit value into eight bytes, most significant first: byte n is the
            // value shifted left by 8n bits and then right by 56. For 0x0102030405060708 the bytes
            // are 01, 02, and so on up to 08.
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (seedKey >>> 56);
            for (int n = 1; n < 8; n++) {
                bytes[n] = (byte) (seedKey << n * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(
                2,
                secretKeyFactory.generateSecret(new DESKeySpec(bytes)),
                new IvParameterSpec(new byte[8])
            );
            // rounds is 1, so the loop body runs once, with round 0, and only case 0 assigns
            // anything; it fills slots 0 to 6.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 40, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 40, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 40, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 40, 65);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 40, 65);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 40, 70);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 40, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 40, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 40, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 40, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 40, 67);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 40, 66);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 40, 69);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 40, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 40, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 40, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure without wrapping it. Because this runs during static
            // initialization, anything that is not an Error reaches callers as
            // ExceptionInInitializerError, and the class then fails to initialize.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The only public way to build an instance. All checks and driver loading happen inside the
     * constructor.
     */
    public static DatabaseConnectionProvider create(
        Account<?> account, File databaseFile, Properties properties
    ) {
        return new DatabaseConnectionProvider(account, databaseFile, properties);
    }

    // Links a call site to the string decryptor, which is looked up by its name.
    private static Object bootstrap(MethodHandles.Lookup caller, String obfuscatedName, MethodType type) {
        // The target is looked up as a static method of this class and adapted with asType to the
        // type requested. The accessors ask for (int, long)String, so their invokeExact calls
        // match it exactly.
        try {
            return new MutableCallSite(
                caller.findStatic(
                    DatabaseConnectionProvider.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                        StringDecoder7.D("", (byte) 12, 68),
                        DatabaseConnectionProvider.class.getClassLoader()
                    )
                )
                .asType(type)
            );
        } catch (Exception e) {
            // The error message includes the requested name and type, so a failure to link can be
            // traced to its call.
            throw new RuntimeException(
                StringDecoder7.F("", (byte) 12, 70) + obfuscatedName + StringDecoder7.E("", (byte) 12, 69)
                    + type.toString(),
                e
            );
        }
    }

    // Decrypts and caches the string at the given index; found by name from bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The given key is XORed with two constants to derive the DES key bytes.
        long derivedKey = key ^ 0xeL ^ 0x709f316a55588ed7L;
        // Decryption happens only when the slot is null. After that the cached string is returned
        // and the key argument is no longer used for that index.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or the key factory is replaced by an unchecked
                // exception that carries a decrypted message.
                throw new RuntimeException(StringDecoder7.D("", (byte) 13, 68));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (derivedKey >>> 56);
            for (int n = 1; n < 8; n++) {
                bytes[n] = (byte) (derivedKey << n * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // The ciphertext is Base64-decoded, decrypted with doFinal, and read as UTF-8.
            decryptedStrings[index] = new String(
                cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                StandardCharsets.UTF_8
            );
        }
        return decryptedStrings[index];
    }

    /**
     * At each call site T is inferred as RuntimeException, so a checked Throwable is rethrown
     * unchanged without being declared. The return type lets callers write throw sneakyThrow(...)
     * so that the compiler sees the method end there.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 caches this accessor's call site. On first use it is linked through bootstrapHandle;
     * if linking fails with a LinkageError, that error is stored instead and every later call
     * rethrows it.
     */
    private static String connectionUrlPrefixSite(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call's static type to be exactly (int, long)String, which
            // the String cast and the int and long arguments provide.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Exceptions from the target, checked or not, pass out unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle to the bootstrap method that all the accessors share. A reflective
     * failure is converted into the matching LinkageError and stored, so it is rethrown on every
     * later call.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(DatabaseConnectionProvider.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Type (Lookup, String, MethodType)Object, which matches the signature of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type (int, long)String, which the accessors' call sites must have.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as connectionUrlPrefixSite, but cached in cell 2.
     */
    private static String driverManagerUrlPrefixSite(int index, long key) {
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

    /**
     * Same pattern, cached in cell 3; used for the driver class name on the DriverManager path.
     */
    private static String driverClassNameSite(int index, long key) {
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

    /**
     * Same pattern, cached in cell 4; used for the message when the driver class is missing.
     */
    private static String missingDriverMessageSite(int index, long key) {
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

    /**
     * Same pattern, cached in cell 5; used for the class name loaded through the library class
     * loader.
     */
    private static String loadedDriverClassNameSite(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    /**
     * Same pattern, cached in cell 6; used for the text placed before the folder path.
     */
    private static String folderErrorPrefixSite(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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

    /**
     * Same pattern, cached in cell 7; used for the text placed after the folder path.
     */
    private static String folderErrorSuffixSite(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds each linked call site, or the error that linking it raised.
    private static final class Linkage {
        /**
         * Eight slots cover cells 0 to 7: one for each accessor, plus cell 1 for the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer for a cell succeed. A thread that loses a race
         * gets back the stored Linkage rather than its own, so all threads share one call site or
         * one error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown on every call, so a cell that failed to link never retries.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The bootstrap result must be a CallSite whose target type equals arguments[2], the
         * requested MethodType. Errors pass through unchanged, and any other throwable is wrapped
         * in BootstrapMethodError.
         */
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

        /**
         * Requires a bootstrap with at least two parameters and a Lookup as the first one. The
         * result goes through an identity handle for the class in arguments[2], which casts it to
         * that class.
         */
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

        /**
         * A LinkageError cause is returned as it is. Otherwise the exception type chooses the
         * matching error: IllegalAccessError, NoSuchMethodError or NoSuchFieldError, with
         * IncompatibleClassChangeError as the fallback. The new error's cause is the original
         * cause, or the exception itself when it has no cause.
         */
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

        /**
         * Same unchecked rethrow as sneakyThrow. It serves the accessors so that the checked
         * Throwables declared by invokeExact escape unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
