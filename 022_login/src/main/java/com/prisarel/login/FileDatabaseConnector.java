/*
 * Opens connections to a database stored in a local file, choosing at construction time between
 * two routes. One route goes through JDBC DriverManager with a URL prefix plus the file path. The
 * other creates the Connection reflectively from a class loaded by an isolated class loader. Every
 * class name, URL prefix and error message comes from the static method a(int, long), reached
 * through lazily linked call sites held in CallSiteLinkage. a decrypts Base64 entries of
 * encodedStrings and caches the results in PluginProvider. The static initializer sets all int and
 * long constants and sizes both arrays before initStrings fills encodedStrings, so string lookups
 * work only after class initialization completes.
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
 * Concrete connector for the file-backed store; the parent class calls connect() for each
 * connection, and getStatus() always reports PremiumStatus.FILE.
 */
public class FileDatabaseConnector extends AbstractDatabaseConnector {

    /**
     * Used only as the index argument of missingClassMessage, not as a cipher key.
     */
    private static final int decryptKey;
    /**
     * Assigned inside initStrings, so it keeps its default of zero until the static initializer
     * reaches that call.
     */
    private static long cipherSeed;
    /**
     * Null exactly when the DriverManager route was chosen in the constructor; connect() branches
     * on this.
     */
    private final Constructor<?> constructor;
    /**
     * Absolute path of the database file, appended to whichever URL prefix connect() uses.
     */
    private final String path;
    /**
     * Connection properties handed unchanged to either the reflective constructor or
     * DriverManager.
     */
    private final Properties LoginPlugin;
    private static final int probeClassIndex;
    private static final int firstSourceSlot;
    private static final int loaderSourceCount;
    private static final int enabledMask;
    private static final int disabledMask;
    private static final int loadedClassIndex;
    private static final int suffixIndex;
    private static final int suffixMask;
    private static final int driverUrlIndex;
    private static final int loadedUrlIndex;
    private static final int prefixMask;
    private static final int prefixIndex;
    private static final int decryptedCount;
    private static final int encodedCount;
    private static final long probeClassKey;
    private static final long probeClassKeyMask;
    private static final long missingClassKey;
    private static final long missingClassKeyMask;
    private static final long suffixKey;
    private static final long prefixKey;
    private static final long driverUrlKey;
    private static final long driverUrlKeyMask;
    private static final long loadedClassKey;
    private static final long bungeeMode;
    private static final long loadedUrlKey;
    /**
     * Cache of decrypted strings, indexed like encodedStrings; a null slot means that entry has
     * not been decrypted yet.
     */
    private static String[] PluginProvider;
    /**
     * Base64 ciphertexts filled by initStrings and decoded on demand by a(int, long).
     */
    private static String[] encodedStrings;

    private static void initStrings() {
        try {
            cipherSeed = 1475854371910273683L;
            // The key is derived the same way as in a(int, long), by XOR against the same 64-bit
            // constant.
            long key = cipherSeed ^ 0x8F47999EECD1A73EL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long into eight big-endian bytes; for key 0x0102030405060708, i = 3
            // shifts left 24 bits and then right 56, giving 0x04 for keyBytes[3].
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(keyBytes);
            // An all-zero 8-byte IV is used here and in a(int, long), so both decryptions share
            // identical cipher settings.
            cipher.init(Cipher.DECRYPT_MODE, skFactory.generateSecret(spec), new IvParameterSpec(new byte[8]));
            // With decryptCount at 1, the loop body runs only for round 0.
            int decryptCount = 1;
            for (int round = 0; round < decryptCount; ++round) {
                switch (round) {
                    case 0: {
                        // Round 0 writes slots 0 through 6, so encodedStrings must have at least
                        // seven entries before this method runs.
                        FileDatabaseConnector.encodedStrings[0] = StringDecoder7.D("", (byte) 78, 68);
                        FileDatabaseConnector.encodedStrings[1] = StringDecoder7.E("", (byte) 78, 69);
                        FileDatabaseConnector.encodedStrings[2] = StringDecoder7.A("", (byte) 78, 65);
                        FileDatabaseConnector.encodedStrings[3] = StringDecoder7.D("", (byte) 78, 68);
                        FileDatabaseConnector.encodedStrings[4] = StringDecoder7.D("", (byte) 78, 68);
                        FileDatabaseConnector.encodedStrings[5] = StringDecoder7.F("", (byte) 78, 70);
                        FileDatabaseConnector.encodedStrings[6] = StringDecoder7.D("", (byte) 78, 68);
                        break;
                    }
                    case 1: {
                        FileDatabaseConnector.encodedStrings[0] = StringDecoder7.A("", (byte) 78, 65);
                        FileDatabaseConnector.encodedStrings[1] = StringDecoder7.F("", (byte) 78, 70);
                        FileDatabaseConnector.encodedStrings[2] = StringDecoder7.F("", (byte) 78, 70);
                        FileDatabaseConnector.encodedStrings[3] = StringDecoder7.A("", (byte) 78, 65);
                        FileDatabaseConnector.encodedStrings[4] = StringDecoder7.B("", (byte) 78, 66);
                        FileDatabaseConnector.encodedStrings[5] = StringDecoder7.E("", (byte) 78, 69);
                        FileDatabaseConnector.encodedStrings[6] = StringDecoder7.B("", (byte) 78, 66);
                        break;
                    }
                    case 2: {
                        FileDatabaseConnector.encodedStrings[0] = StringDecoder7.F("", (byte) 78, 70);
                        break;
                    }
                    case 4: {
                        FileDatabaseConnector.encodedStrings[0] = StringDecoder7.E("", (byte) 78, 69);
                        break;
                    }
                }
            }
        } catch (final Throwable ex) {
            // initStrings is called from the static initializer, which cannot throw checked
            // exceptions; sneakyThrow lets any failure escape unwrapped and fail class
            // initialization.
            throw sneakyThrow(ex);
        }
    }

    /**
     * Static factory that only forwards to the private constructor.
     */
    public static FileDatabaseConnector create(VelocityAccess<?> velocityAccess, File file, Properties loginSection) {
        return new FileDatabaseConnector(velocityAccess, file, loginSection);
    }

    @Override
    public PremiumStatus getStatus() {
        return PremiumStatus.FILE;
    }

    private FileDatabaseConnector(VelocityAccess<?> velocityAccess, File db, Properties LoginPlugin) {
        // The DriverManager route is taken only when the strategy level is STANDARD and the
        // strategy is enabled; every other combination uses the isolated class loader.
        if (velocityAccess.getStrategy().getLevel() == LogLevel.STANDARD && velocityAccess.getStrategy().isEnabled()) {
            try {
                // Class.forName loads the driver class so that DriverManager can find it later; a
                // missing class aborts construction with a decrypted message.
                Class.forName(probeClassName(FileDatabaseConnector.probeClassIndex, FileDatabaseConnector.probeClassKey ^ FileDatabaseConnector.probeClassKeyMask));
            } catch (ClassNotFoundException ex) {
                throw new RuntimeException(missingClassMessage(FileDatabaseConnector.decryptKey, FileDatabaseConnector.missingClassKey ^ FileDatabaseConnector.missingClassKeyMask), ex);
            }
            // A null constructor makes connect() use DriverManager.
            constructor = null;
        } else {
            // The connection class comes from an isolated class loader instead of the classpath
            CoreBukkitPlugin plugin = velocityAccess.getDelay();
            // The array length and the three slot positions come from static constants, so they
            // must stay within loaderSourceCount or the stores throw
            // ArrayIndexOutOfBoundsException.
            CommandInfo2[] classLoaderGroup = new CommandInfo2[FileDatabaseConnector.loaderSourceCount];
            classLoaderGroup[FileDatabaseConnector.firstSourceSlot] = StateType.CORE;
            classLoaderGroup[FileDatabaseConnector.enabledMask] = StateType.SUPPORT;
            classLoaderGroup[FileDatabaseConnector.disabledMask] = StateType.EXTENSION;
            IsolatedClassLoader childClassLoader = plugin.createClassLoader(classLoaderGroup);
            try {
                Class<?> bukkitClass = childClassLoader.loadClass(loadedClassName(FileDatabaseConnector.loadedClassIndex, FileDatabaseConnector.loadedClassKey ^ FileDatabaseConnector.bungeeMode));
                // The loaded class must expose a public constructor taking (String, String,
                // Properties); connect() calls it with the URL, the bare path and the properties.
                constructor = bukkitClass.getConstructor(String.class, String.class, Properties.class);
            } catch (ReflectiveOperationException ex) {
                throw new RuntimeException(ex);
            }
        }
        File folder = db.getParentFile();
        // The parent folder is created before any connection is attempted; an existing folder, or
        // a successful mkdirs, lets construction continue.
        if (!folder.exists() && !folder.mkdirs()) {
            // The message is built as decrypted prefix, then the folder, then decrypted suffix.
            throw new RuntimeException(folderErrorPrefix(FileDatabaseConnector.prefixIndex & FileDatabaseConnector.prefixMask, FileDatabaseConnector.prefixKey) + folder + folderErrorSuffix(
                    FileDatabaseConnector.suffixIndex & FileDatabaseConnector.suffixMask, FileDatabaseConnector.suffixKey));
        }
        // Stored as an absolute path so the URL does not depend on the working directory.
        path = db.getAbsolutePath();
        this.LoginPlugin = LoginPlugin;
    }

    // Links a call site to the decrypting method a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method in this class by name and descriptor, then adapts it with
            // asType to the call-site type requested; a MutableCallSite keeps that target for all
            // later calls.
            return new MutableCallSite(lookup.findStatic(FileDatabaseConnector.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 90, 69), FileDatabaseConnector.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // The error message includes the requested name and type, to show which link failed.
            throw new RuntimeException(StringDecoder7.F("", (byte) 90, 70) + name + StringDecoder7.B("", (byte) 90, 66) + type.toString(), ex);
        }
    }

    /**
     * Returns the decrypted string at encryptedIndex, decrypting it once and serving later calls
     * from the PluginProvider cache.
     */
    private static String a(int encryptedIndex, long decryptCount) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The second argument is mixed with 0x56 and the shared constant, so callers pass a
        // pre-XORed key rather than the raw one.
        long key = decryptCount ^ 0x56L ^ 0x8F47999EECD1A73EL;
        // Only a null cache slot triggers decryption; after the first success, later calls return
        // the stored String without touching the cipher.
        if (FileDatabaseConnector.PluginProvider[encryptedIndex] == null) {
            Cipher cipher;
            SecretKeyFactory skFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 56, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            DESKeySpec spec = new DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, skFactory.generateSecret(spec), new IvParameterSpec(new byte[8]));
            // Base64 decoding comes first, then decryption, then UTF-8 decoding; the result fills
            // the cache slot for this index.
            FileDatabaseConnector.PluginProvider[encryptedIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(FileDatabaseConnector.encodedStrings[encryptedIndex])), StandardCharsets.UTF_8);
        }
        return FileDatabaseConnector.PluginProvider[encryptedIndex];
    }

    @Override
    protected Connection connect() throws SQLException {
        // A non-null constructor means the isolated class loader route was set up in the
        // constructor.
        if (this.constructor != null) {
            try {
                // Reflective construction wraps exceptions thrown by the target constructor in
                // InvocationTargetException, so the cause is inspected below.
                return (Connection) constructor.newInstance(loadedUrlPrefix(FileDatabaseConnector.loadedUrlIndex, FileDatabaseConnector.loadedUrlKey) + this.path, this.path, this.LoginPlugin);
            } catch (ReflectiveOperationException ex) {
                if (ex.getCause() instanceof SQLException) {
                    // An SQLException from the loaded class is unwrapped so callers see the same
                    // exception type as on the DriverManager route.
                    throw (SQLException) ex.getCause();
                } else {
                    throw new RuntimeException(ex);
                }
            }
        } else {
            // DriverManager matches the URL prefix against drivers registered after the
            // Class.forName probe in the constructor.
            return DriverManager.getConnection(
                    driverUrlPrefix(FileDatabaseConnector.driverUrlIndex, FileDatabaseConnector.driverUrlKey ^ FileDatabaseConnector.driverUrlKeyMask) + this.path, this.LoginPlugin);
        }
    }

    /**
     * T is inferred as an unchecked type at each call site, so a checked Throwable can be rethrown
     * without being declared; the return type lets callers write throw sneakyThrow(x).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each of the following resolves one decrypted string through its own lazily linked call site
    private static String probeClassName(int index, long key) {
        // Slot 0 of the linkage cells belongs to this method; slot 1 holds the bootstrap handle
        // and slots 2 to 7 belong to the other string methods.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The first call links a call site by invoking the bootstrap handle with a lookup,
                // an empty name and the (int, long)String type.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is stored as well, so every later call rethrows the same error
                // instead of retrying.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match the site type exactly; the String cast
            // and the int and long arguments provide that.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Exceptions from the target, including the checked ones a declares, pass through
            // unchanged.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Caches the handle to the bootstrap method in slot 1, shared by all six string methods.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(FileDatabaseConnector.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted into the matching LinkageError so they
                // can be stored like other linkage errors.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // get() rethrows any stored error, so a failed lookup fails every caller the same way.
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the bootstrap signature (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches the parameters of a(int, long); CallSiteLinkage.site checks the linked target
     * against this type.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as probeClassName, using slot 2.
     */
    private static String missingClassMessage(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern as probeClassName, using slot 3.
     */
    private static String loadedClassName(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern as probeClassName, using slot 4.
     */
    private static String folderErrorPrefix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern as probeClassName, using slot 5.
     */
    private static String folderErrorSuffix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern as probeClassName, using slot 6.
     */
    private static String loadedUrlPrefix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same linking pattern as probeClassName, using slot 7.
     */
    private static String driverUrlPrefix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds a linked result or its LinkageError, one per slot, mimicking one-time invokedynamic
     * linking with results that never change once stored.
     */
    private static final class CallSiteLinkage {

        /**
         * Eight slots, numbered 0 to 7, matching the slots used by the methods above.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;

            this.error = error;

        }

        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet stores only into an empty slot, so when threads race the first stored
            // result wins.
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));

            // Returns whatever the slot now holds, which may come from another thread, so all
            // callers share one linked result.
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;

            }

            return value;
        }

        /**
         * Calls the bootstrap method with (lookup, name, type) and checks its result before
         * returning it.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);

                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();

                }

                // args[2] is the requested MethodType, and the site's target must match it exactly
                // or invokeExact would later fail.
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();

                }

                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);

            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap that takes at least two parameters, with Lookup as the
                // first.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();

                }

                // identity on the class in args[2] passes the bootstrap result through a handle of
                // that type, which casts it to that class.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);

            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned directly, with no extra wrapping.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();

            }

            // IncompatibleClassChangeError is the default; the checks below replace it for access,
            // method and field failures.
            LinkageError failure = new IncompatibleClassChangeError(thrown.getMessage());

            if (thrown instanceof IllegalAccessException) {
                failure = new IllegalAccessError(thrown.getMessage());

            }

            if (thrown instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(thrown.getMessage());

            }

            if (thrown instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(thrown.getMessage());

            }

            // The cause is the underlying exception when there is one, otherwise the reflective
            // exception itself.
            failure.initCause(thrown.getCause() == null ? thrown : thrown.getCause());

            return failure;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, used for failures that come out of call sites.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    static {
        // The form x >>> n | x << ~n + 1 rotates x right by n, because ~n + 1 equals -n and shift
        // counts are masked; & ~0 leaves the value unchanged.
        probeClassIndex = (0 >>> 135 | 0 << ~135 + 1) & ~0;
        // Long.reverse and Integer.reverse flip the bit order, so these constants take effect only
        // after reversal.
        probeClassKey = Long.reverse(-3939849663853437400L);
        probeClassKeyMask = Long.reverse(7638104968020361216L);
        decryptKey = Integer.reverse(Integer.MIN_VALUE);
        missingClassKey = Long.reverse(-3939849663853437400L);
        missingClassKeyMask = Long.reverse(7638104968020361216L);
        loaderSourceCount = Integer.reverse(-1073741824);
        firstSourceSlot = Integer.reverse(0);
        enabledMask = Integer.reverse(Integer.MIN_VALUE);
        disabledMask = 536870912 >>> 124 | 536870912 << ~124 + 1;
        loadedClassIndex = Integer.reverse(1073741824);
        loadedClassKey = Long.reverse(-3939849663853437400L);
        bungeeMode = Long.reverse(7638104968020361216L);
        prefixIndex = (196608 >>> 144 | 196608 << ~144 + 1) & ~0;
        prefixMask = Integer.reverse(-1);
        prefixKey = Long.reverse(-6678038237294698968L);
        suffixIndex = (128 >>> 133 | 128 << ~133 + 1) & ~0;
        suffixMask = -1 >>> 161 | -1 << ~161 + 1;
        suffixKey = Long.reverse(-6678038237294698968L);
        loadedUrlIndex = (167772160 >>> 89 | 167772160 << -89) & ~0;
        loadedUrlKey = Long.reverse(-6678038237294698968L);
        driverUrlIndex = (393216 >>> 112 | 393216 << ~112 + 1) & ~0;
        driverUrlKey = Long.reverse(-3939849663853437400L);
        driverUrlKeyMask = Long.reverse(7638104968020361216L);
        decryptedCount = (448 >>> 134 | 448 << -134) & ~0;
        encodedCount = Integer.reverse(-536870912);
        // Both arrays are sized after their length constants are assigned, and before initStrings
        // writes into encodedStrings.
        FileDatabaseConnector.PluginProvider = new String[decryptedCount];
        FileDatabaseConnector.encodedStrings = new String[encodedCount];
        // Must come last, because decrypting needs the filled arrays and the keys assigned above.
        initStrings();
    }
}
