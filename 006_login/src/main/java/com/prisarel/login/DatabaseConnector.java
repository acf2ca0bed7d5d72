/*
 * Opens JDBC connections to a database kept in a local file, using either a driver registered by
 * class name or a driver constructor loaded through the plugin's own class loader. The constructor
 * picks one of these from the loader's settings, makes sure the file's parent directory exists,
 * and keeps the absolute path and properties that openConnection() later joins with a URL prefix.
 * The text passed to Class.forName, loadClass, the connection URLs and the error messages comes
 * from seven Base64 strings that are DES-decrypted on demand and cached. Each dynamicStringN
 * method reaches that decryption through a call site that is linked once and cached in a Linkage
 * slot. The static initializer must fill the encoded table before any of these lookups run.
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

public class DatabaseConnector extends AbstractSqlConnectionHolder {

    /**
     * The long keys and int masks below are only combined in pairs, by & or ^, into the index and
     * key arguments of the dynamicString calls. Changing one changes which string is decrypted, or
     * with which key.
     */
    private static long decryptKey;
    private static long siteKeyOne;
    private static long parentDirKey;
    private static int parameterTypesLength;
    private static int forNameOffset;
    private static long absolutePathKey;
    private static int parentDirMessageMask;
    private static long classKeyLong;
    private static long errorKey;
    private static int siteArgIndex;
    private static int errorClassMask;
    private static long siteKeyB;
    private static long loadClassKey;
    private static long siteKeyA;
    private static int absolutePathMessageMask;
    private static long parentDirKeyB;
    /**
     * Encoded strings hold the Base64 ciphertexts for indexes 0 to 6, and decryptedStrings caches
     * their plaintexts in the same slots.
     */
    private static String[] encodedStrings;
    private static int classMaskHigh;
    private static int paramIndexTwo;
    private static int loadClassMaskB;
    private static int classMaskA;
    private static int paramIndexOne;
    private static int paramIndexThree;
    private static int loadClassMaskA;
    private static int siteMask;
    private static String[] decryptedStrings;
    private static int encodedStringCount;
    private static int stringCacheSize;

    // Each string index is paired with the key that decrypts it.
    static {
        forNameOffset = 0;
        classMaskA = -1;
        classKeyLong = 0x037CD1A9CDD9D84CL;
        errorClassMask = 1;
        classMaskHigh = -1;
        errorKey = 0x037CD1A9CDD9D84CL;
        parameterTypesLength = 3;
        paramIndexOne = 0;
        paramIndexTwo = 1;
        paramIndexThree = 2;
        loadClassMaskA = 2;
        loadClassMaskB = -1;
        loadClassKey = 0x037CD1A9CDD9D84CL;
        parentDirMessageMask = 3;
        parentDirKey = 0x037CD1A9CDD9D870L;
        parentDirKeyB = 0x3CL;
        absolutePathMessageMask = 4;
        absolutePathKey = 0x037CD1A9CDD9D84CL;
        siteArgIndex = 5;
        siteKeyOne = 0x037CD1A9CDD9D84CL;
        siteMask = 6;
        siteKeyA = 0x037CD1A9CDD9D870L;
        siteKeyB = 0x3CL;
        stringCacheSize = 7;
        encodedStringCount = 7;
        // The arrays are created before initEncodedStrings() runs so that it has slots to write
        // into; both hold seven entries, matching the indexes 0 to 6 that callers pass.
        decryptedStrings = new String[stringCacheSize];
        encodedStrings = new String[encodedStringCount];
        initEncodedStrings();
    }

    // Looked up by the name "a" from bootstrap(); decrypts and caches one of the encoded strings.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two constants before use, so call sites pass the unmixed
        // value.
        key ^= 0x3cL ^ 0x64cb6432bd89e2a7L;
        // A null slot means the entry is not decrypted yet. Two threads can both decrypt the same
        // entry, and the later write replaces the earlier one with the same text.
        if (DatabaseConnector.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 83,69));
            }
            // The 64-bit key is split into eight bytes, most significant first, to form the DES
            // key material.
            byte[] keyBytes = new byte[8];
            // 7 added eight times is 56, so this shift keeps only the top byte of the key.
            keyBytes[0] = (byte) (key >>> 7 + 7 + 7 + 7 + 7 + 7 + 7 + 7);
            for (int i = 1; i < 8; ++i) {
                // Shifting left by i*8 and then right by 56 isolates byte i; for key
                // 0x0102030405060708, i = 3 gives 0x04.
                keyBytes[i] = (byte) (key << i * 8 >>> 7 + 7 + 7 + 7 + 7 + 7 + 7 + 7);
            }
            // DES here is given an all-zero 8-byte IV, so the same key and ciphertext always yield
            // the same text.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            DatabaseConnector.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(DatabaseConnector.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return DatabaseConnector.decryptedStrings[index];
    }

    /**
     * Resolves a static method of this class through the caller's lookup and adapts it with asType
     * to the requested type. This way the invokeExact calls in the dynamicString methods see
     * exactly (int, long)String.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // A MutableCallSite wraps the handle so that Linkage.site can check the target's type.
            return new MutableCallSite(caller.findStatic(DatabaseConnector.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 51,65), DatabaseConnector.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is rethrown with the requested name and type in the
            // message.
            throw new RuntimeException(StringDecoder7.F("", (byte) 51,70) + name + StringDecoder7.A("", (byte) 51,65) + type.toString(), e);
        }
    }

    private static void initEncodedStrings() {
        try {
            decryptKey = 251306206459189360L;
            long key2 = decryptKey ^ 0x64cb6432bd89e2a7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key2 >>> 7 + 7 + 7 + 7 + 7 + 7 + 7 + 7);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key2 << i * 8 >>> 7 + 7 + 7 + 7 + 7 + 7 + 7 + 7);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count set to 1 the loop runs only step 0, which fills every slot.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        // Slots 0 to 6 receive their ciphertexts here, one per index used by the
                        // callers.
                        DatabaseConnector.encodedStrings[0] = StringDecoder7.A("", (byte) 121,65);
                        DatabaseConnector.encodedStrings[1] = StringDecoder7.E("", (byte) 121,69);
                        DatabaseConnector.encodedStrings[2] = StringDecoder7.C("", (byte) 121,67);
                        DatabaseConnector.encodedStrings[3] = StringDecoder7.D("", (byte) 121,68);
                        DatabaseConnector.encodedStrings[4] = StringDecoder7.B("", (byte) 121,66);
                        DatabaseConnector.encodedStrings[5] = StringDecoder7.F("", (byte) 121,70);
                        DatabaseConnector.encodedStrings[6] = StringDecoder7.E("", (byte) 121,69);
                        break;
                    case 4:
                        DatabaseConnector.encodedStrings[0] = StringDecoder7.A("", (byte) 121,65);
                        break;
                    case 2:
                        DatabaseConnector.encodedStrings[0] = StringDecoder7.C("", (byte) 121,67);
                        break;
                    case 1:
                        DatabaseConnector.encodedStrings[0] = StringDecoder7.C("", (byte) 121,67);
                        DatabaseConnector.encodedStrings[1] = StringDecoder7.C("", (byte) 121,67);
                        DatabaseConnector.encodedStrings[2] = StringDecoder7.C("", (byte) 121,67);
                        DatabaseConnector.encodedStrings[3] = StringDecoder7.B("", (byte) 121,66);
                        DatabaseConnector.encodedStrings[4] = StringDecoder7.D("", (byte) 121,68);
                        DatabaseConnector.encodedStrings[5] = StringDecoder7.D("", (byte) 121,68);
                        DatabaseConnector.encodedStrings[6] = StringDecoder7.A("", (byte) 121,65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // The original throwable escapes unchanged. Thrown from the static initializer,
            // anything that is not an Error reaches the caller as ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    protected Connection openConnection() throws SQLException {
        // A non-null constructor means the driver came from the plugin's own class loader;
        // otherwise the driver registered in the constructor is reached through DriverManager.
        if (this.driverConstructor != null) {
            try {
                // The arguments follow the (String, String, Properties) constructor looked up in
                // the constructor: first a decrypted prefix joined with the path, then the bare
                // path, then the properties.
                return (Connection)this.driverConstructor.newInstance(new Object[] { dynamicString0(siteArgIndex, siteKeyOne) + this.filePath, this.filePath, this.connectionProperties });
            } catch (ReflectiveOperationException e) {
                // The constructor's own exceptions arrive wrapped as the cause, so a driver
                // SQLException is unwrapped here and callers see it as declared.
                if (e.getCause() instanceof SQLException) {
                    throw (SQLException)e.getCause();
                } else {
                    throw new RuntimeException(e);
                }
            }
        }
        // This path works only because Class.forName in the constructor loaded the driver class.
        return DriverManager.getConnection(dynamicString1(siteMask, siteKeyA ^ siteKeyB) + this.filePath, this.connectionProperties);
    }

    @Override
    public SqlDialect getDialect() {
        return SqlDialect.LOCAL_FILE;
    }

    /**
     * Callers go through this factory because the constructor is private.
     */
    public static DatabaseConnector create(PlatformPlugin<?> loader, File dbFile, Properties connectionProperties) {
        return new DatabaseConnector(loader, dbFile, connectionProperties);
    }

    private final Properties connectionProperties;
    private final Constructor<?> driverConstructor;
    /**
     * Set from dbFile.getAbsolutePath(), so connections do not depend on the working directory.
     */
    private final String filePath;

    private DatabaseConnector(PlatformPlugin<?> loader, File dbFile, Properties connectionProperties) {
        // Both conditions must hold for the registered-driver path; in any other case the driver
        // is loaded through the plugin's class loader.
        if (loader.getSettings().getState() == AuthState3.BUNDLED && loader.getSettings().useBundledDriver()) {
            try {
                // 0 & -1 leaves index 0, so string 0 names the class to load.
                Class.forName(dynamicString2(forNameOffset & classMaskA, classKeyLong));
            } catch (ClassNotFoundException e) {
                // 1 & -1 leaves index 1, so string 1 is the failure message.
                throw new RuntimeException(dynamicString3(errorClassMask & classMaskHigh, errorKey), e);
            }
            // Null is the signal openConnection() uses to pick DriverManager.
            this.driverConstructor = null;
        } else {
            DriverLoader verifier = loader.getDriverLoader();
            // The array holds three resource kinds, at indexes 0, 1 and 2, handed to
            // createClassLoader together.
            ChannelType[] permission = new ChannelType[parameterTypesLength];
            permission[paramIndexOne] = ResourceKind.DRIVER_CORE;
            permission[paramIndexTwo] = ResourceKind.DRIVER_SUPPORT;
            permission[paramIndexThree] = ResourceKind.DRIVER_EXTENSION;
            DriverClassLoader driverVerifier = verifier.createClassLoader(permission);
            try {
                // 2 & -1 leaves index 2, the class loaded from the plugin's class loader.
                Class<?> clazz = driverVerifier.loadClass(dynamicString4(loadClassMaskA & loadClassMaskB, loadClassKey));
                // The class must expose a public (String, String, Properties) constructor; if it
                // does not, the reflective failure becomes a RuntimeException.
                this.driverConstructor = clazz.getConstructor(String.class, String.class, Properties.class);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
        File parent = dbFile.getParentFile();
        // mkdirs() is tried only when the directory is missing, and its false result aborts
        // construction before any field is set.
        if (!parent.exists() && !parent.mkdirs()) {
            // The message puts the parent directory between decrypted strings 3 and 4.
            throw new RuntimeException(dynamicString5(parentDirMessageMask, parentDirKey ^ parentDirKeyB) + parent + dynamicString6(absolutePathMessageMask, absolutePathKey));
        }
        this.filePath = dbFile.getAbsolutePath();
        this.connectionProperties = connectionProperties;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each dynamicString method links its call site once through bootstrap() and then calls it.
    private static String dynamicString0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linkage.site checks that the bootstrap result is a CallSite whose target type
                // equals siteType().
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached, so every later call rethrows it without trying to
                // link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape that siteType() and
            // bootstrap()'s asType provide.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Whatever the target throws, checked or not, propagates unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Slot 1 holds this handle, shared by all seven dynamicString methods, so it is resolved at
     * most once.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(DatabaseConnector.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is converted to the matching LinkageError before it is
                // cached.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // These parameters match bootstrap(MethodHandles.Lookup, String, MethodType), which
        // returns Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // (int, long)String matches a(int, long) and the invokeExact calls.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * This method links through Linkage slot 2.
     */
    private static String dynamicString1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * This method links through Linkage slot 3.
     */
    private static String dynamicString2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * This method links through Linkage slot 4.
     */
    private static String dynamicString3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * This method links through Linkage slot 5.
     */
    private static String dynamicString4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * This method links through Linkage slot 6.
     */
    private static String dynamicString5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * This method links through Linkage slot 7.
     */
    private static String dynamicString6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    // Caches one linked value or linkage failure per call-site slot.
    private static final class Linkage {
        /**
         * There are eight slots: 0 and 2 to 7 hold call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet makes the first stored result win when threads race, and every caller
            // returns that stored entry rather than its own.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is thrown again on every access instead of returning a value.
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
                // arguments[2] is the MethodType passed by the dynamicString methods, so a target
                // of any other type is rejected.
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
                // A bootstrap handle with fewer than two parameters, or whose first parameter is
                // not Lookup, is rejected before it is invoked.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // arguments[2] is treated as a Class here, and identity() casts the bootstrap
                // result to that type.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // An existing LinkageError cause is returned as-is; otherwise the exception type
            // chooses the error class, defaulting to IncompatibleClassChangeError.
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
            // The new error's cause is the original cause when there is one, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
