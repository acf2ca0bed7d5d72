/*
 * Supplies JDBC connections to a file-backed database by reflectively instantiating a connector
 * class loaded through a class loader built from the chosen DatabaseType2's library. Construction
 * resolves the connector constructor, whose parameter list depends on the mode, and makes sure the
 * file's parent directory exists; openConnection then calls that constructor with a prefixed
 * absolute path and the stored properties. The class name, path prefix and error texts are held
 * encrypted and decoded at run time. Each string site links once to the decoder through a call
 * site cached in a Linkage cell, and the decoder decrypts entries of encodedStrings into
 * decodedStrings on first use.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Instances are built only through the static a factories, because the constructor is private.
 */
public class FileConnectionProvider extends AbstractConnectionProvider {

    /**
     * Each id below indexes both encodedStrings and decodedStrings, so it must stay below 4. Each
     * key is passed to the decoder, which mixes it further before using it.
     */
    private static int connectorClassId;
    private static long connectorClassKey;
    private static long connectorClassMask;
    private static int dirErrorPrefixId;
    private static long dirErrorPrefixKey;
    private static int dirErrorSuffixId;
    private static int dirErrorSuffixMask;
    private static long dirErrorSuffixKey;
    private static int connectionPrefixId;
    private static long connectionPrefixKey;
    private static long connectionPrefixMask;
    private static int decodedCacheSize;
    private static int encodedCount;
    private static long seedKey;
    private static String[] decodedStrings;
    private static String[] encodedStrings;

    static {
        connectorClassId = 0;
        connectorClassKey = Long.reverse(7215175018087625266L);
        connectorClassMask = Long.reverse(2017612633061982208L);
        dirErrorPrefixId = 1;
        dirErrorPrefixKey = Long.reverse(8656326898846183986L);
        dirErrorSuffixId = 2;
        // A mask of -1 leaves the id unchanged when ANDed, so dirErrorSuffix is still asked for id
        // 2.
        dirErrorSuffixMask = -1;
        dirErrorSuffixKey = Long.reverse(8656326898846183986L);
        connectionPrefixId = 3;
        connectionPrefixKey = Long.reverse(7215175018087625266L);
        connectionPrefixMask = Long.reverse(2017612633061982208L);
        // Both arrays need one slot per id; ids 0 to 3 give four slots each.
        decodedCacheSize = 4;
        encodedCount = 4;
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[encodedCount];
        // This must run after the arrays are allocated, because it writes into encodedStrings; any
        // failure propagates out of class initialization.
        loadEncodedStrings();
    }

    /**
     * Absolute form of the database file, fixed at construction so a later change of working
     * directory does not move it.
     */
    private final String filePath;
    private final DatabaseType2 getMode;
    private final Properties defaultMessages;
    @Nullable private final String schema;
    @Nullable private final Object context;
    /**
     * Resolved once per instance; its parameter list must agree with the argument count
     * openConnection passes.
     */
    private final Constructor<?> connectorConstructor;

    private FileConnectionProvider(
            PluginHost<?> pluginPlatform, DatabaseType2 mode, File filePath, Properties defaultMessages, @Nullable String schema, @Nullable Object context) {
        ClassLoaderHost driverManager = pluginPlatform.getMessages();
        // The connector class is loaded only through this loader, so it comes from the mode's
        // library and not from this class's own loader.
        DriverClassLoader loader = driverManager.createClassLoader(new Library[]{mode.library});
        try {
            // Worked case: id 0 with key connectorClassKey XOR connectorClassMask selects the
            // decoded name of the class to load.
            Class<?> connectorClass = loader.loadClass(connectorClassName(connectorClassId, connectorClassKey ^ connectorClassMask));

            // LEGACY connectors take (path, properties); every other mode uses the five-argument
            // form with schema, context and a boolean flag.
            if (mode == DatabaseType2.LEGACY) {
                connectorConstructor = connectorClass.getConstructor(String.class, Properties.class);
            } else {
                connectorConstructor = connectorClass.getConstructor(String.class, Properties.class, String.class, Object.class, boolean.class);
            }
        } catch (ReflectiveOperationException e) {
            // Missing classes or constructors surface as an unchecked exception, so construction
            // fails outright rather than leaving a half-built provider.
            throw new RuntimeException(e);
        }

        File parent = filePath.getParentFile();
        // mkdirs is attempted only when the directory is absent; if it returns false the message
        // is built as decoded prefix, the directory, then decoded suffix.
        if (!parent.exists() && !parent.mkdirs()) {
            throw new RuntimeException(dirErrorPrefix(dirErrorPrefixId, dirErrorPrefixKey) + parent
                    + dirErrorSuffix(dirErrorSuffixId & dirErrorSuffixMask, dirErrorSuffixKey));
        }

        this.getMode = mode;
        this.filePath = filePath.getAbsolutePath();
        this.defaultMessages = defaultMessages;
        this.schema = schema;
        this.context = context;
    }

    @Override
    public SyncMode getProviderType() {
        return SyncMode.FILE;
    }

    /**
     * Bootstrap for the string call sites: binds them to {@link #a(int, long)}.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(FileConnectionProvider.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 6, 69),
                            FileConnectionProvider.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 6, 65) + name
                    + StringDecoder7.E("", (byte) 6, 69) + type.toString(), e);
        }
    }

    @Override
    protected Connection openConnection() throws SQLException {
        try {
            // The decoded prefix is joined directly to the absolute path, with no separator added.
            String filePath = connectionPrefix(connectionPrefixId, connectionPrefixKey ^ connectionPrefixMask) + this.filePath;
            Object obj;
            // Uses enum order: modes at or after CURRENT get the five-argument call with false as
            // the last argument, and earlier ones get the two-argument call.
            if (this.getMode.compareTo(DatabaseType2.CURRENT) >= 0) {
                obj = this.connectorConstructor.newInstance(filePath, this.defaultMessages, this.schema, this.context, false);
            } else {
                obj = this.connectorConstructor.newInstance(filePath, this.defaultMessages);
            }

            return (Connection) obj;
        } catch (ReflectiveOperationException e) {
            // A driver error arrives wrapped in InvocationTargetException; unwrapping it lets
            // callers handle the SQLException the connector actually threw.
            if (e.getCause() instanceof SQLException) {
                throw (SQLException) e.getCause();
            }
            throw new RuntimeException(e);
        }
    }

    /**
     * Full factory; schema and context may be null and are only passed on by the five-argument
     * constructor form.
     */
    public static FileConnectionProvider a(
            PluginHost<?> pluginPlatform, DatabaseType2 mode, File filePath, Properties defaultMessages, @Nullable String schema, @Nullable Object context) {
        return new FileConnectionProvider(pluginPlatform, mode, filePath, defaultMessages, schema, context);
    }

    /**
     * Shorter factory that passes null for both schema and context.
     */
    public static FileConnectionProvider a(PluginHost<?> pluginPlatform, DatabaseType2 mode, File filePath, Properties defaultMessages) {
        return a(pluginPlatform, mode, filePath, defaultMessages, null, null);
    }

    /**
     * Decrypts the string with the given id once and caches it.
     */
    private static String a(int id, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 0x38L ^ 0xe481916e45221ed1L;
        if (decodedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Provider lookup failures are turned into an unchecked exception carrying a
                // decoded message, not the original exception.
                throw new RuntimeException(StringDecoder7.E("", (byte) 50, 69));
            }

            // The key is split big-endian: byte 0 is the top 8 bits, and shifting left by i*8 then
            // right by 56 isolates byte i. For example 0x0102030405060708 gives bytes 01 02 03 04
            // 05 06 07 08.
            byte[] keyB = new byte[8];
            keyB[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyB[i] = (byte) (mixedKey << (i * 8) >>> 56);
            }

            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            DESKeySpec keySpec = new DESKeySpec(keyB);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);

            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // The stored text is Base64 first, then DES ciphertext, and the plaintext is read as
            // UTF-8.
            decodedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[id])), StandardCharsets.UTF_8);
        }

        return decodedStrings[id];
    }

    /**
     * Fills encodedStrings with the Base64 ciphertexts that the decoder later decrypts by id; the
     * seed key is split into bytes the same way as in the decoder.
     */
    private static void loadEncodedStrings() {
        try {
            seedKey = 5498128312143086630L;
            long key = seedKey ^ 0xe481916e45221ed1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] bytes = new byte[8];
            bytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                bytes[i] = (byte) (key << (i * 8) >>> 56);
            }

            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            DESKeySpec keySpec = new DESKeySpec(bytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);

            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        // Step 0 writes all four slots, ids 0 to 3.
                        encodedStrings[0] = StringDecoder7.F("", (byte) 126, 70);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 126, 67);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 126, 70);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 126, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 126, 70);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 126, 70);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 126, 65);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 126, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 126, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 126, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions from the crypto calls leave unchanged through sneakyThrow, with
            // no wrapping and no throws clause.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The unchecked cast to T is erased, so any Throwable, checked or not, is thrown as is; the
     * declared RuntimeException return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each of the following string sites links once through the bootstrap and keeps its call site in a cell.
    private static String connectorClassName(int id, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match exactly: (int, long) in and String out,
            // the same as decoderType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            // Rethrows whatever the decoder threw without wrapping it.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle for the bootstrap method, looked up once and shared by all four
     * string sites.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(FileConnectionProvider.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into the matching LinkageError, so it is cached
                // and rethrown like any other linkage failure.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the bootstrap signature (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as connectorClassName, on cell 2.
     */
    private static String dirErrorPrefix(int id, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern, on cell 3.
     */
    private static String dirErrorSuffix(int id, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern, on cell 4; the result is the text placed before the file path in
     * openConnection.
     */
    private static String connectionPrefix(int id, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches one linkage outcome per cell: either a value or the LinkageError raised while
     * producing it.
     */
    private static final class Linkage {
        /**
         * Five cells: 0, 2, 3 and 4 for the string sites and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps only the first stored outcome, so threads that race to link all get
         * back the same winning Linkage.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every access, so a failed link never yields a null value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Arguments are (lookup, name, type); the result must be a CallSite whose target type
         * equals that type, or linking fails.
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
                // Errors pass through unchanged, while any other throwable is wrapped in
                // BootstrapMethodError, which is a LinkageError and so can be cached.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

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
         * A LinkageError cause is returned as is; otherwise the exception type picks
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, falling back to
         * IncompatibleClassChangeError.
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
            // The cause is the original cause when there is one, and otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as sneakyThrow, used so call-site failures leave with their own
         * type.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
