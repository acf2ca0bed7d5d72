/*
 * Opens embedded database connections through a connection class loaded at runtime from an
 * isolated class loader built for the driver kind's dependency. The constructor resolves that
 * class and one of two constructor shapes by DriverKind, makes sure the database file's parent
 * directory exists, and stores the absolute path and properties. openConnection then joins a
 * decoded URL prefix to that path and instantiates the connection reflectively. The class name,
 * messages and URL prefix come from Base64 text that is DES-decrypted and cached per index in
 * decodedStrings. Each decode helper links a call site through bootstrap once, caches it in a
 * CallSiteLinker cell, and calls its target with an index and key.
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
 * All four instance fields are final and set once in the constructor, so an instance only ever
 * opens connections to one file with one driver shape.
 */
public class ReflectiveDriverDatabase
extends AbstractConnectionHolder {
    /**
     * Selects both the constructor signature resolved in the constructor and the argument list
     * passed in openConnection, so the two branches must stay in step.
     */
    private final DriverKind driverKind;
    private final String absolutePath;
    private final Properties properties;
    private final Constructor<?> driverConstructor;
    /**
     * Seed set in loadEncryptedStrings and XORed with a constant there to form the key.
     */
    private static long codeLines;
    /**
     * Cache filled lazily by a(); a null slot means that index has not been decoded yet, and slots
     * line up one to one with encryptedStrings.
     */
    private static String[] decodedStrings = new String[4];
    /**
     * Base64 ciphertext for indexes 0 to 3, filled by the static initializer before any decode
     * helper reads it.
     */
    private static String[] encryptedStrings = new String[4];

    static {
        // Runs once at class initialization, so any failure here surfaces as a failed class load.
        ReflectiveDriverDatabase.loadEncryptedStrings();
    }

    private static void loadEncryptedStrings() {
        try {
            ReflectiveDriverDatabase.codeLines = 6648366226559080030L;
            long key = ReflectiveDriverDatabase.codeLines ^ 0xd81dd959967eb0acL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            // The key is split into eight bytes, most significant first, to form the DES key.
            byArray[0] = (byte)(int)(key >>> 56);
            for (int n = 1; n < 8; n++) {
                // Shifting left by n*8 and then unsigned right by 56 isolates byte n; for
                // 0x0102030405060708 and n = 1 this yields 0x02.
                byArray[n] = (byte)(int)(key << n * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with an eight-byte zero IV matching the one a() uses.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // With count at 1, only step 0 runs, so case 0 is what fills all four slots.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        ReflectiveDriverDatabase.encryptedStrings[0] = StringDecoder7.C("", (byte)56, 67);
                        ReflectiveDriverDatabase.encryptedStrings[1] = StringDecoder7.D("", (byte)56, 68);
                        ReflectiveDriverDatabase.encryptedStrings[2] = StringDecoder7.B("", (byte)56, 66);
                        ReflectiveDriverDatabase.encryptedStrings[3] = StringDecoder7.C("", (byte)56, 67);
                        break;
                    case 1:
                        ReflectiveDriverDatabase.encryptedStrings[0] = StringDecoder7.C("", (byte)56, 67);
                        ReflectiveDriverDatabase.encryptedStrings[1] = StringDecoder7.D("", (byte)56, 68);
                        ReflectiveDriverDatabase.encryptedStrings[2] = StringDecoder7.D("", (byte)56, 68);
                        ReflectiveDriverDatabase.encryptedStrings[3] = StringDecoder7.B("", (byte)56, 66);
                        break;
                    case 2:
                        ReflectiveDriverDatabase.encryptedStrings[0] = StringDecoder7.F("", (byte)56, 70);
                        break;
                    case 4:
                        ReflectiveDriverDatabase.encryptedStrings[0] = StringDecoder7.E("", (byte)56, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // rethrow throws the original throwable unchecked, so checked crypto exceptions leave
            // the initializer without wrapping.
            throw ReflectiveDriverDatabase.rethrow(throwable);
        }
    }

    /**
     * Private; callers go through create. The driver class is resolved before any directory is
     * created, so a missing driver fails without touching the file system.
     */
    private ReflectiveDriverDatabase(BungeePluginWrapper<?> plugin, DriverKind driverKind, Properties properties, File databaseFile) {
        ClassLoaderHolder classLoaderHolder = plugin.getClassLoaderHolder();
        PluginInfo3[] pluginInfo2Arr = new PluginInfo3[1];
        // "".length() is 0, so the single dependency goes into the only slot.
        pluginInfo2Arr["".length()] = driverKind.dependency;
        IsolatedClassLoader isolatedClassLoader = classLoaderHolder.createClassLoader(pluginInfo2Arr);
        try {
            // Index 0 decodes to the driver class name; the reversed constant is the key argument
            // handed through to a().
            Class<?> driverClass = isolatedClassLoader.loadClass(ReflectiveDriverDatabase.decodeClassName(0, Long.reverse(4208687947945198138L)));
            // LEGACY uses a (String, Properties) constructor; any other kind needs (String,
            // Properties, String, Object, boolean). A missing signature throws
            // NoSuchMethodException here.
            this.driverConstructor = driverKind == DriverKind.LEGACY ? driverClass.getConstructor(String.class, Properties.class) : driverClass.getConstructor(String.class, Properties.class, String.class, Object.class, Boolean.TYPE);
        } catch (ReflectiveOperationException shadowException) {
            // Wrapping keeps create free of checked exceptions.
            throw new RuntimeException(shadowException);
        }
        File parentFile = databaseFile.getParentFile();
        // mkdirs is only tried when the directory is absent, and its false result only counts
        // then; the message is decoded strings 1 and 2 around the path.
        if (!parentFile.exists() && !parentFile.mkdirs()) {
            throw new RuntimeException(ReflectiveDriverDatabase.decodeErrorMessage(1, Long.reverse(4208687947945198138L)) + parentFile + ReflectiveDriverDatabase.decodePathMessage(2, Long.reverse(8820373966372586042L) ^ Long.reverse(4611686018427387904L)));
        }
        this.driverKind = driverKind;
        // The absolute path is fixed now as a string, so later working-directory changes do not
        // change the URL.
        this.absolutePath = databaseFile.getAbsolutePath();
        this.properties = properties;
    }

    @Override
    protected Connection openConnection() throws SQLException {
        try {
            // Index 3 supplies the URL prefix; after the first call it comes from the
            // decodedStrings cache.
            String url = ReflectiveDriverDatabase.decodeUrlPrefix(3, Long.reverse(8820373966372586042L) ^ Long.reverse(4611686018427387904L)) + this.absolutePath;
            // The null, null, false arguments fill the trailing String, Object and boolean
            // parameters of the non-legacy constructor; the cast below assumes the instance
            // implements Connection.
            Object connection = this.driverKind == DriverKind.LEGACY ? this.driverConstructor.newInstance(url, this.properties) : this.driverConstructor.newInstance(url, this.properties, null, null, false);
            return (Connection)connection;
        } catch (ReflectiveOperationException shadowException) {
            // A constructor that throws is reported as InvocationTargetException, a
            // ReflectiveOperationException; unwrapping lets callers see the driver's own
            // SQLException.
            if (shadowException.getCause() instanceof SQLException) {
                throw (SQLException)shadowException.getCause();
            }
            throw new RuntimeException(shadowException);
        }
    }

    // Bootstrap method: binds a call site to the static method named "a" of this class.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the requested type, so the target-type check in
            // CallSiteLinker.site then passes.
            return new MutableCallSite(lookup.findStatic(ReflectiveDriverDatabase.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)96, 65), ReflectiveDriverDatabase.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            // Lookup failures become a RuntimeException naming the requested name and type; since
            // it is not an Error, site wraps it in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.A("", (byte)96, 65) + name + StringDecoder7.D("", (byte)96, 68) + type.toString(), exception);
        }
    }

    /**
     * Reorders its arguments, taking the file before the properties, to match the constructor.
     */
    public static ReflectiveDriverDatabase create(BungeePluginWrapper<?> plugin, DriverKind driverKind, File databaseFile, Properties properties) {
        return new ReflectiveDriverDatabase(plugin, driverKind, properties, databaseFile);
    }

    // Decrypts and caches the string at the given index; looked up by name from bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 2 and the same constant as in loadEncryptedStrings to
        // give the DES key.
        long desKey = key ^ 2L ^ 0xd81dd959967eb0acL;
        // Decryption happens at most once per index as long as the slot stays set; later calls
        // return the cached string.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("", (byte)118, 65));
            }
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(int)(desKey >>> 56);
            for (int n = 1; n < 8; n++) {
                byArray[n] = (byte)(int)(desKey << n * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // Base64 text is decoded to bytes, decrypted, and read as UTF-8 before caching.
            ReflectiveDriverDatabase.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(ReflectiveDriverDatabase.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Override
    public ModeConstants getProvider() {
        // Reported as EMBEDDED for every DriverKind.
        return ModeConstants.EMBEDDED;
    }

    /**
     * The unchecked cast lets a checked throwable escape without a throws clause; the return type
     * only lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    /**
     * Uses cell 0. The call site is linked on first use; a LinkageError is cached too, so every
     * later call rethrows that same error.
     */
    private static String decodeClassName(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(ReflectiveDriverDatabase.bootstrapHandle(), MethodHandles.lookup(), "", ReflectiveDriverDatabase.stringIntLongType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String shape, which stringIntLongType
            // supplies and the String cast completes.
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            // Throwables from the target propagate unchanged and unchecked.
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle shared by all four decode helpers, so the lookup runs
     * once.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ReflectiveDriverDatabase.class, "", ReflectiveDriverDatabase.bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                // Reflective lookup failures are turned into the matching LinkageError and cached
                // like a link failure.
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(exception));
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinker.get();
    }

    /**
     * Matches the (Lookup, String, MethodType) parameters bootstrap declares.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The call-site type every decode helper requests and invokes with.
     */
    private static MethodType stringIntLongType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking as decodeClassName, cached in cell 2, giving the text before the path in the
     * directory error.
     */
    private static String decodeErrorMessage(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(ReflectiveDriverDatabase.bootstrapHandle(), MethodHandles.lookup(), "", ReflectiveDriverDatabase.stringIntLongType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern in cell 3, giving the text after the path in that error.
     */
    private static String decodePathMessage(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(3);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(3, CallSiteLinker.site(ReflectiveDriverDatabase.bootstrapHandle(), MethodHandles.lookup(), "", ReflectiveDriverDatabase.stringIntLongType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Same pattern in cell 4, giving the connection URL prefix.
     */
    private static String decodeUrlPrefix(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(4);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(4, CallSiteLinker.site(ReflectiveDriverDatabase.bootstrapHandle(), MethodHandles.lookup(), "", ReflectiveDriverDatabase.stringIntLongType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    // Lazily linked call-site cells, one per dynamic call.
    private static final class CallSiteLinker {
        /**
         * Five cells: 0, 2, 3 and 4 for the decode helpers and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(5);
        final Object value;
        /**
         * Set instead of value when linking failed; value is then null.
         */
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet against null lets the first writer win; racing threads all read back
            // the winner, so they share one call site.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown on every access rather than retrying the link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Arguments are lookup, name and type; the result must be a CallSite whose target type
         * equals arguments[2]. Errors pass through and other throwables become
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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
         * Requires at least two bootstrap parameters with Lookup first, then passes the bootstrap
         * result through an identity handle of the class in arguments[2], which casts it to that
         * type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is; otherwise
         * NoSuchMethodException maps to NoSuchMethodError, IllegalAccessException to
         * IllegalAccessError, NoSuchFieldException to NoSuchFieldError, and anything else to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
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
            // The original cause is kept, or the exception itself when it has none.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked-throw trick as rethrow, used after a linked call fails.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
