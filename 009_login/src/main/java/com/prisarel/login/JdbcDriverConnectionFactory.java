/*
 * Opens JDBC connections to a file-backed database by instantiating a connector class that is
 * loaded through a class loader built from the config format's plugin info. The factory methods
 * delegate to the private constructor, which loads that class, picks its two- or five-argument
 * constructor, ensures the parent folder exists and stores the URL; openConnection then calls the
 * stored constructor for each connection. Text such as the class name and the URL pieces is kept
 * as Base64 ciphertext, decrypted with a DES key on first request and cached per slot. Each
 * decodeSite method reaches the decoder through a call site linked once and stored in a shared
 * atomic array, together with any linkage error.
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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Opens connections to a file database through a driver class loaded in its own class loader.
 */
public class JdbcDriverConnectionFactory extends AbstractSqlExecutor {

    /**
     * Built once in the constructor as a decoded prefix followed by the database file's absolute
     * path, with one decoded suffix removed if present.
     */
    private final String jdbcUrl;
    private final Properties connectionProperties;
    @Nullable
    private final String driverOption;
    /**
     * Decides which connector constructor is looked up and how many arguments openConnection
     * passes to it.
     */
    private final ConfigFormat format;
    @Nullable
    private final Object extraArgument;
    /**
     * Resolved once in the constructor; it takes either (String, Properties) or (String,
     * Properties, String, Object, boolean), and openConnection must pass a matching argument list.
     */
    private final Constructor<?> connectorConstructor;

    /**
     * Creates a new connection factory.
     *
     * @param pluginHost the plugin host
     * @param configFormat the config format
     * @param databaseFile the database file
     * @param connectionProperties the connection properties
     * @return the connection factory
     */
    public static JdbcDriverConnectionFactory create(PluginHost<?> pluginHost, ConfigFormat configFormat,
                                                     File databaseFile, Properties connectionProperties) {
        // Passes null for both the driver option and the extra argument, so the five-argument
        // connector constructor receives nulls in those positions.
        return create(pluginHost, configFormat, databaseFile, connectionProperties, null, null);
    }

    public static JdbcDriverConnectionFactory create(PluginHost<?> pluginHost, ConfigFormat configFormat,
                                                     File databaseFile, Properties connectionProperties,
                                                     @Nullable String driverOption, @Nullable Object extraArgument) {
        return new JdbcDriverConnectionFactory(pluginHost, configFormat, databaseFile, connectionProperties, driverOption, extraArgument);
    }

    @Override
    public AuthState getAuthState() {
        return AuthState.EMBEDDED;
    }

    @Override
    protected Connection openConnection() throws SQLException {
        try {
            // Formats ordered at or after CURRENT get the five-argument call; any earlier format
            // gets the two-argument call.
            if (format.compareTo(ConfigFormat.CURRENT) >= 0) {
                return (Connection) connectorConstructor.newInstance(
                        jdbcUrl,
                        connectionProperties,
                        driverOption,
                        extraArgument,
                        flagValue!=0);
            } else {
                return (Connection) connectorConstructor.newInstance(
                        jdbcUrl,
                        connectionProperties);
            }
        } catch (ReflectiveOperationException e) {
            // Constructor.newInstance wraps anything the connector throws in an
            // InvocationTargetException, so an SQLException cause is unwrapped to keep the
            // declared SQLException contract for callers.
            if (e.getCause() instanceof SQLException) {
                throw (SQLException) e.getCause();
            }
            // Other reflective failures, such as an inaccessible or abstract class, become
            // unchecked.
            throw new RuntimeException(e);
        }
    }

    private JdbcDriverConnectionFactory(PluginHost<?> pluginHost, ConfigFormat configFormat, File databaseFile, Properties connectionProperties,
                                        @Nullable String driverOption, @Nullable Object extraArgument) {
        // load library
        ClassLoaderHolder classLoaderHolder = pluginHost.getLogger();
        PluginInfo authorInfo = configFormat.pluginInfo;
        // The loader is built from this format's plugin info alone, so the connector class
        // resolves against that library.
        DriverClassLoader classLoader = classLoaderHolder.createClassLoader(new PluginInfo[]{authorInfo});

        // get constructor
        try {
            // The class name comes from the first decoder slot; a missing class surfaces as a
            // RuntimeException wrapping ClassNotFoundException.
            Class<?> connectorClass = classLoader.loadClass(decodeSite0(classNameIndex, classNameKey));
            if (configFormat == ConfigFormat.LEGACY) {
                // LEGACY selects the two-argument constructor; every other format selects the
                // five-argument one, and getConstructor only finds public constructors.
                connectorConstructor = connectorClass.getConstructor(String.class, Properties.class);
            } else {
                connectorConstructor = connectorClass.getConstructor(String.class, Properties.class, String.class, Object.class, boolean.class);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }

        // validate database folders
        File dbParent = databaseFile.getParentFile();
        // mkdirs is tried only when the folder is missing; a false result with the folder still
        // absent aborts construction with a message that embeds the folder path between two
        // decoded pieces.
        if (!dbParent.exists() && !dbParent.mkdirs()) {
            throw new RuntimeException(decodeSite1(bitMaskA & cipherOffsetA, keyMaskD)
                    + dbParent + decodeSite2(bitMaskB, keyMaskE ^ keyMaskF));
        }

        // build jdbc url
        String filePath = databaseFile.getAbsolutePath();
        if (filePath.endsWith(decodeSite3(bitMaskC & cipherMaskA, keyMaskG))) {
            // Strips one decoded suffix from the end of the path; for a path of 20 characters and
            // a 3-character suffix, substring(0, 17) keeps the first 17 characters.
            filePath = filePath.substring(zeroOffset, filePath.length() - decodeSite4(bitMaskD, keyMaskH ^ keyMaskI).length());
        }

        this.format = configFormat;
        // The key argument here is the XOR of two fields, combined before the decoder adds its own
        // XOR constants.
        this.jdbcUrl = decodeSite5(offsetB, keyMaskB ^ keyMaskC) + filePath;
        this.connectionProperties = connectionProperties;
        this.driverOption = driverOption;
        this.extraArgument = extraArgument;
    }

    /**
     * Key arguments for the decodeSite calls; the constructor passes some of them alone and XORs
     * others in pairs before the call.
     */
    private static long keyMaskG = Long.reverse(446870397266757407L);
    private static long keyMaskH = Long.reverse(-129590355036666081L);
    private static long keyMaskI = Long.reverse(-576460752303423488L);

    /**
     * Set inside initStrings before the startup key is derived from it.
     */
    private static long keyBits;

    private static long classNameKey = Long.reverse(446870397266757407L);

    private static long keyMaskE = Long.reverse(-129590355036666081L);

    private static long keyMaskF = Long.reverse(-576460752303423488L);

    private static long keyMaskD = Long.reverse(446870397266757407L);

    private static long keyMaskB = Long.reverse(-129590355036666081L);

    private static long keyMaskC = Long.reverse(-576460752303423488L);

    private static int bitMaskC = 3;

    private static int zeroOffset = 0;

    private static int bitMaskD = 4;

    private static int bitMaskA = 1;

    private static int bitMaskB = 2;

    private static int classNameIndex = 0;

    private static int cipherOffsetA = -1;

    private static int cipherMaskA = -1;

    private static int offsetB = 5;

    private static int flagValue = 0;

    /**
     * Base64 ciphertexts indexed by string id and filled once by initStrings during class
     * initialization.
     */
    private static final String[] encodedStrings;

    /**
     * Lazily filled plaintext cache; a null entry means that id has not been decoded yet.
     */
    private static String[] decodedStrings;

    static {
        // Both arrays must exist before initStrings writes into encodedStrings, so the allocation
        // precedes the call.
        decodedStrings = new String[6];
        encodedStrings = new String[6];
        initStrings();
    }

    /**
     * Fills the encoded string table.
     */
    private static void initStrings() {
        try {
            keyBits = -513237063066596225L;
            // The startup key is the stored key bits XORed with the same constant that method a
            // also applies to its keys.
            long encKey = keyBits ^ 0x2b9b6b1532e083a6L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bytes = new byte[8];
            // Packs the long big-endian into eight key bytes: bytes[0] holds bits 63 to 56 and
            // bytes[i] holds bits (63 - 8i) to (56 - 8i), so 0x0102030405060708 yields bytes 01
            // through 08.
            bytes[0] = (byte) (encKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                bytes[i] = (byte) (encKey << i * 8 >>> 56);
            }
            // A zero IV of eight bytes matches the DES block size, so decryption depends only on
            // the key.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));

            int i = 0;

            int pc = 1;

            // With pc equal to 1 the loop runs once, with i equal to 0, so the case 0 assignments
            // fill all six table entries.
            while (i < pc) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 68, 68);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 68, 68);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 68, 68);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 68, 68);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 68, 65);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 68, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 68, 67);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 68, 68);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 68, 65);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 68, 67);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 68, 65);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 68, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 68, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 68, 69);
                        break;
                    default:
                        break;
                }
                ++i;
            }
        } catch (Throwable thrown) {
            // Rethrows any failure, checked or not, unchanged from the static initializer, so
            // class initialization fails with the original exception.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Decode strings. Looked up by the name "a" from {@link #bootstrap}.
     *
     * @param stringId to decode
     * @param encKey the key of the string
     * @return a decoded string
     */
    private static String a(int stringId, long encKey) throws
            InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants before use, so the same id decoded with
        // different keys gives different output.
        encKey = encKey ^ 0x1fL ^ 0x2b9b6b1532e083a6L;
        // The null check is not synchronized, so concurrent first calls may each decrypt the same
        // id; every thread still stores and returns a string for that id.
        if (decodedStrings[stringId] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The cipher or key factory could not be created, and the checked exception is
                // replaced by an unchecked one carrying a decoded message.
                throw new RuntimeException(StringDecoder7.A("", (byte) 96, 65));
            }
            byte[] bytes = new byte[8];
            bytes[0] = (byte) (encKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                bytes[i] = (byte) (encKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // Reads the ciphertext by Base64, decrypts it with the derived key and a zero IV, and
            // reads the plaintext as UTF-8 before caching it; a bad key typically fails here with
            // BadPaddingException.
            decodedStrings[stringId] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringId])), StandardCharsets.UTF_8);
        }
        return decodedStrings[stringId];
    }

    /**
     * Returns a MutableCallSite whose target is the static decoder of this class, found by name
     * and descriptor and adapted with asType to the type requested by the caller.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String invokedName, MethodType invokedType) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(JdbcDriverConnectionFactory.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.E("", (byte) 15, 69),
                                    JdbcDriverConnectionFactory.class.getClassLoader()))
                            .asType(invokedType));
        } catch (Exception e) {
            // Lookup or adaptation failures are rethrown with the requested name and type in the
            // message and the original exception as cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 15, 69) + invokedName + StringDecoder7.F("", (byte) 15, 70) + invokedType.toString(), e);
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable leave a method that does not declare it;
     * the return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
        throw (T) ex;
    }

    /**
     * Holds the outcome of linking one slot, either a value or a LinkageError, so that a failure
     * is replayed to every later caller instead of linking again.
     */
    private static final class CallSiteLinkage {

        /**
         * Seven slots: slot 1 holds the bootstrap handle, and slots 0 and 2 through 6 hold the
         * call sites for decodeSite0 to decodeSite5.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first stored linkage, so a thread that loses a race returns
         * the winner's value read back from the slot.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap handle and accepts its result only if it is a CallSite whose target
         * type equals the requested type in args[2]; Errors pass through and other throwables
         * become BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters, then passes its result through an identity handle of the class in args[2],
         * which checks the result against that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError subtype, with
         * IncompatibleClassChangeError as the default, and reuses a LinkageError cause directly
         * when one is present.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // The cause chain points at the underlying exception if there is one, otherwise at the
            // reflective exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
            throw (T) cause;
        }
    }

    // Links the call site in the given cell on first use and invokes its decoder target.
    private static String linkStringCall(int cell, int index, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(cell);
        if (linkage == null) {
            try {
                // The bootstrap runs with this class's own lookup and the (int, long) to String
                // type, so the resulting target matches the invokeExact call below.
                linkage = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError cause) {
                // A linkage failure is cached for this slot, so every later call throws the same
                // error without linking again.
                linkage = CallSiteLinkage.keep(cell, null, cause);
            }
        }
        try {
            // invokeExact needs the call to match the target type (int, long) returning String
            // exactly, which the String cast supplies.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable cause) {
            throw CallSiteLinkage.pass(cause);
        }
    }

    private static String decodeSite0(int index, long key) {
        return linkStringCall(0, index, key);
    }

    private static final MethodHandle bootstrapHandle() {
        // The handle is resolved once; failures are turned into LinkageErrors and cached in slot 1
        // like successes.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            CallSiteLinkage replacement;
            try {
                MethodHandle value = MethodHandles.lookup().findStatic(JdbcDriverConnectionFactory.class, "", bootstrapType());
                replacement = CallSiteLinkage.keep(1, value, null);
            } catch (ReflectiveOperationException cause) {
                replacement = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(cause));
            } catch (LinkageError cause) {
                replacement = CallSiteLinkage.keep(1, null, cause);
            }
            linkage = replacement;
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Matches the parameter list of bootstrap: lookup, invoked name and invoked type, returning
     * Object.
     */
    private static final MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static final MethodType decodeType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String decodeSite1(int index, long key) {
        return linkStringCall(2, index, key);
    }

    private static String decodeSite2(int index, long key) {
        return linkStringCall(3, index, key);
    }

    private static String decodeSite3(int index, long key) {
        return linkStringCall(4, index, key);
    }

    private static String decodeSite4(int index, long key) {
        return linkStringCall(5, index, key);
    }

    private static String decodeSite5(int index, long key) {
        return linkStringCall(6, index, key);
    }
}
