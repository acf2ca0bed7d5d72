/*
 * Opens JDBC connections to a database file whose parent folder is created at construction, using
 * one of two paths chosen once: a driver class loaded with Class.forName and used through
 * DriverManager, or a connection class loaded through the handle's class loader and built
 * reflectively. Class names, URL prefixes and error texts come from seven helper methods, each
 * taking a table index and a long key. Each helper links a call site on first use through the
 * bootstrap method, caches the link in a shared atomic array, and calls a decrypting method that
 * base64-decodes and DES-decrypts a table entry. The static initializer must fill that table
 * before any helper runs.
 */
package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Supplies openConnection and getDataSource to AbstractDatabaseConnection; instances are built
 * only through create, because the constructor is private.
 */
public class SqlConnectionFactory extends AbstractDatabaseConnection {

    /**
     * Absolute path of dataFolder, fixed at construction; openConnection appends it to a URL
     * prefix and also passes it alone to the reflective constructor.
     */
    private final String filePath;
    private final Properties connectionProperties;
    /**
     * Null selects the DriverManager path in openConnection; non-null holds a (String, String,
     * Properties) constructor of the class-loader-loaded connection class.
     */
    private final Constructor<?> driverConstructor;

    private SqlConnectionFactory(PluginHandle<?> handle, File dataFolder, Properties connectionProperties) {
        // Both conditions must hold for the DriverManager path; any other state, or DIRECT but
        // inactive, takes the class-loader path below.
        if (handle.titleConstructor().state() == ConnectionState.DIRECT && handle.titleConstructor().isActive()) {
            try {
                // Class.forName initializes the named class, which is how JDBC drivers usually
                // register with DriverManager; the result is discarded. The table index is
                // keyIndex, 0, and the key is cipherMaskLow ^ stringSeedC, which equals the key
                // used at the other three class-name and URL sites because those field pairs hold
                // the same values.
                Class.forName(driverClassName(keyIndex, cipherMaskLow ^ stringSeedC));
            } catch (ClassNotFoundException e) {
                // stringIndexA is 1 and stringMask rotates -1 to -1, so the message comes from
                // table slot 1.
                throw new RuntimeException(driverErrorMessage(stringIndexA & stringMask, stringSeedB), e);
            }
            // Marks the DriverManager path for openConnection.
            driverConstructor = null;
        } else {
            AuthGate authGate = handle.getAuthGate();
            // The three ProductInfo modes go to the gate as one array; what the loader resolves
            // depends on AuthGate.
            ClassLoaderHandle classLoaderHandle = authGate.getClassLoader(new ProductInfo[]{Mode.FIRST, Mode.SECOND, Mode.THIRD});
            try {
                // slotIndexL works out to 2, since 1<<30 rotated right by 29 gives 2, so the class
                // name comes from slot 2.
                Class<?> connectionClass = classLoaderHandle.loadClass(connectionClassName(slotIndexL, cipherMaskC ^ connectionClassKeyMask));
                // The constructor must accept (String, String, Properties) in that order, matching
                // the arguments openConnection passes; a missing class or constructor becomes a
                // RuntimeException with the reflective cause.
                driverConstructor = connectionClass.getConstructor(String.class, String.class, Properties.class);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }

        // Only the parent of dataFolder is created, not dataFolder itself; for a dataFolder of
        // /srv/login/data the directory /srv/login is made.
        File parentFile = dataFolder.getParentFile();
        // mkdirs runs only when the parent is missing, and the constructor fails if creation
        // returns false. The message is slot 3, then the folder, then slot 4.
        if (!parentFile.exists() && !parentFile.mkdirs())
            throw new RuntimeException(folderErrorPrefix(stringIndexS, cipherMaskHigh) + parentFile + folderErrorSuffix(stringKeyIndexU, folderSuffixKey));
        // Stored as absolute so the URL does not depend on the working directory at connect time.
        this.filePath = dataFolder.getAbsolutePath();
        this.connectionProperties = connectionProperties;
    }

    /**
     * The only way to build an instance; it adds nothing beyond the private constructor.
     */
    public static SqlConnectionFactory create(PluginHandle<?> handle, File dataFolder, Properties connectionProperties) {
        return new SqlConnectionFactory(handle, dataFolder, connectionProperties);
    }

    @Override
    public CipherMode getDataSource() {
        // Both connection paths report the same data source.
        return CipherMode.SQL;
    }

    @Override
    protected Connection openConnection() throws SQLException {
        // The branch follows the choice made once in the constructor; it is not re-checked here.
        if (driverConstructor != null) {
            try {
                // The first argument is the slot 5 prefix plus the file path, since
                // stringKeyIndexY rotates to 5; the second is the bare path and the third the
                // caller's properties.
                return (Connection) driverConstructor.newInstance(connectionUrlPrefix(stringKeyIndexY, cipherMaskD ^ connectionUrlKeyMask) + filePath, filePath, connectionProperties);
            } catch (ReflectiveOperationException e) {
                // newInstance wraps anything the constructor throws in InvocationTargetException,
                // a ReflectiveOperationException; unwrapping keeps a SQLException visible to
                // callers as declared, and every other failure becomes unchecked.
                if (e.getCause() instanceof SQLException)
                    throw (SQLException) e.getCause();
                throw new RuntimeException(e);
            }
        } else {
            // stringIndexAd reverses to 6, so the URL is the slot 6 prefix plus the file path,
            // with properties passed as the credentials and options.
            return DriverManager.getConnection(driverManagerUrlPrefix(stringIndexAd, driverUrlKeyBase ^ driverUrlKeyMask) + filePath, connectionProperties);
        }
    }

    /**
     * Resolves a static method of this class from a name and a descriptor, adapts it to the
     * requested type with asType, and wraps it in a MutableCallSite. Any failure becomes a
     * RuntimeException naming the requested name and type.
     */
    private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType type) {
        try {
            return new java.lang.invoke.MutableCallSite(
                        lookup.findStatic(
                            SqlConnectionFactory.class, 
                            new String(new byte[]{(byte)97}, java.nio.charset.StandardCharsets.UTF_8), 
                            java.lang.invoke.MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)13, 65), SqlConnectionFactory.class.getClassLoader())
                        ).asType(type)
                    );
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)13, 67) + name + StringDecoder7.A("", (byte)13, 65) + type.toString(), e);
        }
    }

    // Looked up by name from the bootstrap method.
    private static String a(int id, long key) throws java.security.InvalidAlgorithmParameterException, java.security.InvalidKeyException, java.security.spec.InvalidKeySpecException, javax.crypto.BadPaddingException, javax.crypto.IllegalBlockSizeException {
        // The caller's long is XORed with two fixed constants, so the key passed in is not the DES
        // key itself.
        key ^= (long)(73L) ^ (long)(0x79b0496ec193e599L);
        
        // Each slot is decrypted once and then served from decryptedCache; the check is
        // unsynchronized, so concurrent first calls may each decrypt and store the same result.
        if (decryptedCache[id] == null) {
            final Cipher cipher;
            final SecretKeyFactory secretKeyFactory;
            
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets.UTF_8));
            } catch(Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte)113, 66));
            }
            
            // Splits the key big-endian into eight bytes: byte i is the key shifted left by 8*i
            // and then right by 56 unsigned. For 0x0102030405060708 this gives 01, 02, …, 08.
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for(int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            
            // An all-zero 8-byte IV matches the DES block size; the same key bytes and IV are
            // rebuilt on every cache miss.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            
            // The table entry must be valid base64 whose decrypted bytes form UTF-8 text; a wrong
            // key or corrupt entry throws BadPaddingException or IllegalBlockSizeException out of
            // this method.
            decryptedCache[id] = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(encryptedStrings[id])), java.nio.charset.StandardCharsets.UTF_8);
        }
        
        return decryptedCache[id];
    }

    @java.lang.SuppressWarnings({"unused", "UnusedAssignment"})
    private static long connectionClassKeyMask = (long) (Long.reverse(-7926335344172072960L));

    @java.lang.SuppressWarnings({"unused", "UnusedAssignment"})
    private static int stringIndexAd = (int) (Integer.reverse(1610612736));

    /**
     * Both shift counts are masked to five bits: 81 becomes 17 and -81 becomes 15. 393216 is
     * 3<<17, so the right shift gives 3 and the left shift overflows to 0, leaving 3.
     */
    @java.lang.SuppressWarnings({"unused", "UnusedAssignment"})
    private static int arrayLengthH = (int) (393216 >>> 81 | 393216 << -81);

    /**
     * Integer.reverse moves the sign bit to bit 0, so this is 1; slotIndexAb and slotIndexJ get 1
     * the same way.
     */
    @java.lang.SuppressWarnings({"unused", "UnusedAssignment"})
    private static int slotIndexQ = (int) (Integer.reverse(-2147483648));

    @java.lang.SuppressWarnings({"unused", "UnusedAssignment"})
    private static int stringIndexS = (int) (Integer.reverse(-1073741824));

    @java.lang.SuppressWarnings({"unused", "UnusedAssignment"})
    private static int slotIndexAb = (int) (Integer.reverse(-2147483648));

    @java.lang.SuppressWarnings({"unused", "UnusedAssignment"})
    private static int slotIndexR = (int) (Integer.reverse(1073741824));

    @java.lang.SuppressWarnings({"unused", "UnusedAssignment"})
    private static long cipherMaskC = (long) (Long.reverse(-3987236275895645056L));

    /**
     * 229376 is 7<<15; with counts masked to 15 and 17 the rotation yields 7, the length of
     * decryptedCache.
     */
    @java.lang.SuppressWarnings({"unused", "UnusedAssignment"})
    private static int decryptedCacheSize = (int) (229376 >>> 143 | 229376 << -143);

    @java.lang.SuppressWarnings({"unused", "UnusedAssignment"})
    private static long stringSeedB = (long) (Long.reverse(6533172453641833600L));

    @java.lang.SuppressWarnings({"unused", "UnusedAssignment"})
    private static int stringKeyIndexX = (int) (0 >>> 66 | 0 << -66);

    @java.lang.SuppressWarnings({"unused", "UnusedAssignment"})
    private static int argCountW = (int) (Integer.reverse(-1073741824));

    @java.lang.SuppressWarnings({"unused", "UnusedAssignment"})
    private static long folderSuffixKey = (long) (Long.reverse(6533172453641833600L));

    @java.lang.SuppressWarnings({"unused", "UnusedAssignment"})
    private static int slotIndexJ = (int) (Integer.reverse(-2147483648));

    @java.lang.SuppressWarnings({"unused", "UnusedAssignment"})
    private static int slotIndexK = (int) (8388608 >>> 182 | 8388608 << -182);

    @java.lang.SuppressWarnings({"unused", "UnusedAssignment"})
    private static long stringSeedC = (long) (Long.reverse(-7926335344172072960L));

    @java.lang.SuppressWarnings({"unused", "UnusedAssignment"})
    private static int keyIndex = (int) (0 >>> 145 | 0 << -145);

    @java.lang.SuppressWarnings({"unused", "UnusedAssignment"})
    private static int slotIndexI = (int) (0 >>> 86 | 0 << -86);

    @java.lang.SuppressWarnings({"unused", "UnusedAssignment"})
    private static int stringKeyIndexY = (int) (-1610612736 >>> 253 | -1610612736 << -253);

    @java.lang.SuppressWarnings({"unused", "UnusedAssignment"})
    private static long cipherMaskD = (long) (Long.reverse(-3987236275895645056L));

    @java.lang.SuppressWarnings({"unused", "UnusedAssignment"})
    private static int slotIndexAc = (int) (33554432 >>> 152 | 33554432 << -152);

    @java.lang.SuppressWarnings({"unused", "UnusedAssignment"})
    private static long connectionUrlKeyMask = (long) (Long.reverse(-7926335344172072960L));

    @java.lang.SuppressWarnings({"unused", "UnusedAssignment"})
    private static long driverUrlKeyBase = (long) (Long.reverse(-3987236275895645056L));

    @java.lang.SuppressWarnings({"unused", "UnusedAssignment"})
    private static int slotIndexL = (int) (1073741824 >>> 125 | 1073741824 << -125);

    @java.lang.SuppressWarnings({"unused", "UnusedAssignment"})
    private static int argCountO = (int) (12 >>> 194 | 12 << -194);

    /**
     * 0xE0000000 reversed sets bits 0 to 2, giving 7; both string tables therefore hold slots 0 to
     * 6, the range the helpers index.
     */
    @java.lang.SuppressWarnings({"unused", "UnusedAssignment"})
    private static int encryptedArraySize = (int) (Integer.reverse(-536870912));

    /**
     * Assigned only in the static block, after the sizes above are known.
     */
    @java.lang.SuppressWarnings({"unused", "UnusedAssignment"})
    private static String[] encryptedStrings;

    @java.lang.SuppressWarnings({"unused", "UnusedAssignment"})
    private static long cipherMaskHigh = (long) (Long.reverse(6533172453641833600L));

    @java.lang.SuppressWarnings({"unused", "UnusedAssignment"})
    private static long driverUrlKeyMask = (long) (Long.reverse(-7926335344172072960L));

    @java.lang.SuppressWarnings({"unused", "UnusedAssignment"})
    private static int stringMask = (int) (-1 >>> 187 | -1 << -187);

    @java.lang.SuppressWarnings({"unused", "UnusedAssignment"})
    private static int slotIndexP = (int) (Integer.reverse(0));

    @java.lang.SuppressWarnings({"unused", "UnusedAssignment"})
    private static long cipherMaskLow = (long) (Long.reverse(-3987236275895645056L));

    /**
     * Set inside initEncryptedStrings rather than by an initializer, so its value exists only
     * after the static block has run.
     */
    @java.lang.SuppressWarnings({"unused", "UnusedAssignment"})
    private static long cipherKeyBits;

    @java.lang.SuppressWarnings({"unused", "UnusedAssignment"})
    private static String[] decryptedCache;

    /**
     * 512 is 1<<9; rotating right by 7 gives 4, the slot holding the folder error suffix.
     */
    @java.lang.SuppressWarnings({"unused", "UnusedAssignment"})
    private static int stringKeyIndexU = (int) (512 >>> 199 | 512 << -199);

    @java.lang.SuppressWarnings({"unused", "UnusedAssignment"})
    private static int stringIndexA = (int) (Integer.reverse(-2147483648));

    // Runs after the field initializers above, which size the string tables.
    static {
        // decryptedCache starts all null, so the first call for each slot goes through the cipher.
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedArraySize];
        initEncryptedStrings();
    }

    /**
     * Holds the result of linking one slot, either a value or the LinkageError from trying. Cell 1
     * holds the bootstrap handle, and cells 0 and 2 to 7 hold one call site per string helper.
     */
    private static final class CallSiteLinkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet from null lets only the first writer win, and every caller then reads
            // the stored cell. Threads racing on one slot end up with the same linkage, and a
            // stored error is rethrown on every later use.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the same error object on every call, so a failed link never retries.
         */
        Object get() {
            if (error != null)
                throw error;
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals arguments[2]. Errors propagate unchanged and any other throwable becomes a
         * BootstrapMethodError.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof java.lang.invoke.CallSite))
                    throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(arguments[2]))
                    throw new java.lang.invoke.WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap whose first of at least two parameters is Lookup. The result is
         * passed through an identity handle typed by the Class in arguments[2], so a value of the
         * wrong type fails the cast.
         */
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return java.lang.invoke.MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps reflective exceptions to the matching LinkageError subclass, such as
         * IllegalAccessError or NoSuchMethodError, with IncompatibleClassChangeError as the
         * default. A LinkageError cause is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                error = new NoSuchFieldError(thrown.getMessage());
            // Keeps the most specific cause: the inner cause if there is one, otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The unchecked cast lets a checked throwable pass without a throws clause; the
         * RuntimeException return type lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Fills the encrypted-string table. With totalEntries at 1 only case 0 runs, so the loop fills
     * exactly slots 0 to 6 once.
     */
    private static void initEncryptedStrings() {
        try {
            cipherKeyBits =  (long) (86146593727599891L);
            final long keyHash = (long) (0x79b0496ec193e599L);
            // The XOR of the two constants forms the key split into bytes below, in the same
            // big-endian order as in the decrypting method.
            long effectiveKey = cipherKeyBits ^ keyHash;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (effectiveKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (effectiveKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int totalEntries = 1;

            for (int currentEntry = 0; currentEntry < totalEntries; currentEntry++) {
                switch(currentEntry) {
                case 0: 
                    encryptedStrings[0] = StringDecoder7.E("", (byte)43, 69);
                    encryptedStrings[1] = StringDecoder7.B("", (byte)43, 66);
                    encryptedStrings[2] = StringDecoder7.E("", (byte)43, 69);
                    encryptedStrings[3] = StringDecoder7.D("", (byte)43, 68);
                    encryptedStrings[4] = StringDecoder7.C("", (byte)43, 67);
                    encryptedStrings[5] = StringDecoder7.A("", (byte)43, 65);
                    encryptedStrings[6] = StringDecoder7.E("", (byte)43, 69);
                    break;
                case 1: 
                    encryptedStrings[0] = StringDecoder7.D("", (byte)43, 68);
                    encryptedStrings[1] = StringDecoder7.A("", (byte)43, 65);
                    encryptedStrings[2] = StringDecoder7.E("", (byte)43, 69);
                    encryptedStrings[3] = StringDecoder7.B("", (byte)43, 66);
                    encryptedStrings[4] = StringDecoder7.F("", (byte)43, 70);
                    encryptedStrings[5] = StringDecoder7.A("", (byte)43, 65);
                    encryptedStrings[6] = StringDecoder7.F("", (byte)43, 70);
                    break;
                case 2: 
                    encryptedStrings[0] = StringDecoder7.F("", (byte)43, 70);
                    break;
                case 4: 
                    encryptedStrings[0] = StringDecoder7.E("", (byte)43, 69);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows any failure, checked or not; since this runs in the static initializer, a
            // non-Error surfaces as ExceptionInInitializerError and the class becomes unusable.
            throw rethrow(thrown);
        }
    }

    /**
     * Same unchecked rethrow as CallSiteLinkage.pass, for use outside that nested class.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * The (int, long) to String type every helper call site must have; site rejects a call site
     * whose target differs.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Resolves the bootstrap method once and caches it in cell 1. A lookup failure is stored as a
     * LinkageError, so every later helper call gets the same error instead of retrying.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SqlConnectionFactory.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Lookup, name and MethodType in, Object out, the parameter list the bootstrap method
     * declares.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * The pattern shared by all seven helpers: link a call site into its own cell on first use,
     * then call its current target. This one uses cell 0 and, from the constructor, table slot 0.
     */
    private static String driverClassName(int stringIndex, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to be exactly (int, long) returning String,
            // matching decryptType; the String cast is part of that signature, and without it the
            // call throws WrongMethodTypeException.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(stringIndex, key);
        } catch (Throwable thrown) {
            // Exceptions from the target, including the decrypting method's checked crypto
            // exceptions, propagate unchanged without being declared here.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 2, called with slot 1 when the driver class cannot be found.
     */
    private static String driverErrorMessage(int stringIndex, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(stringIndex, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 3, called with slot 2 for the class-loader path's connection class name.
     */
    private static String connectionClassName(int stringIndex, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(stringIndex, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 4, called with slot 3 for the text before the folder path in the folder error.
     */
    private static String folderErrorPrefix(int stringIndex, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(stringIndex, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 5, called with slot 4 for the text after the folder path; its key is folderSuffixKey,
     * which equals cipherMaskHigh used for the prefix.
     */
    private static String folderErrorSuffix(int stringIndex, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(stringIndex, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 6, called with slot 5 on every reflective connect; after the first call only the cached
     * call site is reused.
     */
    private static String connectionUrlPrefix(int stringIndex, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(stringIndex, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 7, called with slot 6 on every DriverManager connect; the last of the per-helper cells
     * in the 8-cell array.
     */
    private static String driverManagerUrlPrefix(int stringIndex, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(stringIndex, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

}
