/*
 * Opens database connections to a file-backed store for a plugin, choosing between two driver
 * paths when an instance is built. The constructor either loads a driver class by name so that
 * connect() goes through DriverManager, or loads a driver class through a loader built from the
 * plugin's task module and keeps its (String, String, Properties) constructor, so connect()
 * creates connections reflectively. Driver names, URL prefixes and error texts come from the
 * stringSite methods, which link lazily to a() via the bootstrap c(); a() decrypts entries that
 * the static initializer put into encryptedStrings and caches the plain text. The static index and
 * key fields read by the constructor and connect() are set during class initialization, which
 * completes before any instance exists.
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

public class DatabaseConnector extends AbstractConnectionSource {

    /**
     * Null when the DriverManager branch was taken; connect() uses this null check to pick its
     * path, so the field must be assigned in both branches.
     */
    private final Constructor<?> driverConstructor;
    private final Properties properties;
    private final String filePath;

    /**
     * Private, so instances come only from create(); file needs a parent path, since its parent
     * directory is dereferenced below without a null check.
     */
    private DatabaseConnector(PluginFacade<?> plugin, File file, Properties properties) {
        // The DriverManager branch needs both conditions: the config's mode equals
        // PlatformType.first and it reports isSecure(); in every other case the isolated-loader
        // branch runs.
        if (plugin.getConfigFile().mode() == PlatformType.first && plugin.getConfigFile().isSecure()) {
            try {
                // Class.forName initializes the named class, so any static registration it does
                // with DriverManager happens before connect() asks DriverManager for a connection.
                Class.forName(stringSite0(decryptIndex, forNameKey));
            } catch (ClassNotFoundException e) {
                // A missing driver class stops construction, with the decrypted message and the
                // ClassNotFoundException as cause; the index passed is the bitwise AND of two
                // static fields.
                throw new RuntimeException(stringSite1(forNameErrorIndex & forNameIndex, forNameErrorKey), e);
            }
            driverConstructor = null;
        } else {
            // the driver is loaded through an isolated class loader and created reflectively
            ModuleConfig evaluator = plugin.getPluginTasks();
            // The three descriptor slots are filled from DescriptorFields and handed to
            // createLoader; the array length and slot positions come from static fields set in the
            // static initializer.
            PluginDescriptor2[] descriptors = new PluginDescriptor2[classArrayLength];
            descriptors[zeroIndex] = DescriptorFields.nameValue;
            descriptors[paramZeroIndexOne] = DescriptorFields.versionValue;
            descriptors[xIndex] = DescriptorFields.authorValue;
            IsolatedLoader isolatedLoader = evaluator.createLoader(descriptors);
            try {
                // The class is resolved through the isolated loader, not this class's loader, so
                // it only needs to be visible to that loader.
                Class<?> driverClass = isolatedLoader.loadClass(stringSite2(driverIndexOne & driverIndexTwo, driverKey));
                // The constructor looked up must take exactly (String, String, Properties) in that
                // order, matching the argument array connect() builds; a driver class without it
                // fails here with NoSuchMethodException, wrapped in RuntimeException.
                Class<?>[] parameterTypes = new Class[paramCount];
                parameterTypes[paramZeroIndex] = String.class;
                parameterTypes[paramOneIndex] = String.class;
                parameterTypes[paramTwoIndex] = Properties.class;
                driverConstructor = driverClass.getConstructor(parameterTypes);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }

        // Creates the parent directory chain when it is absent and leaves an existing one alone;
        // mkdirs() returning false means creation failed, so construction throws with the parent
        // path placed between two decrypted message parts.
        File parent = file.getParentFile();
        if (!parent.exists() && !parent.mkdirs()) {
            throw new RuntimeException(stringSite3(mkdirsIndex, mkdirsMessageKeyLow ^ mkdirsMessageKeyHigh) + parent + stringSite4(mkdirsMessageIndex, mkdirsErrorKeyHigh ^ mkdirsErrorKeyLow));
        }
        // The absolute path is stored so the URL built in connect() does not depend on the working
        // directory at connection time.
        this.filePath = file.getAbsolutePath();
        this.properties = properties;
    }

    @Override
    protected Connection connect() throws SQLException {
        // The path is chosen by whether the constructor found a driver constructor; each call
        // opens a new connection rather than reusing one.
        if (driverConstructor != null) {
            try {
                Object[] args = new Object[connectArgCount];
                // Argument order mirrors the parameter types found in the constructor: a URL made
                // of a decrypted prefix plus the absolute path, the bare path, then the caller's
                // properties.
                args[connectArgIndexZero] = stringSite5(urlPrefixIndex, urlPrefixKey ^ urlKey) + filePath;
                args[connectArgIndexOne] = filePath;
                args[connectArgIndexTwo] = properties;
                return (Connection) driverConstructor.newInstance(args);
            } catch (ReflectiveOperationException e) {
                // A driver constructor that throws is reported through InvocationTargetException,
                // a ReflectiveOperationException whose cause is the original exception; an
                // SQLException cause is rethrown unwrapped so callers see the same exception type
                // as on the DriverManager path, and any other reflective failure becomes a
                // RuntimeException.
                if (e.getCause() instanceof SQLException) {
                    throw (SQLException) e.getCause();
                } else {
                    throw new RuntimeException(e);
                }
            }
        } else {
            // DriverManager picks a registered driver that accepts the URL, formed from a
            // decrypted prefix and the absolute file path, and passes the same properties.
            return DriverManager.getConnection(stringSite6(urlIndex, urlSuffixKey) + filePath, properties);
        }
    }

    @Override
    public DatabaseType3 getDialect() {
        // The dialect is the same for both driver paths.
        return DatabaseType3.DEFAULT;
    }

    /**
     * Each call builds a new connector and repeats the driver lookup and the directory check.
     */
    public static DatabaseConnector create(PluginFacade<?> plugin, File file, Properties properties) {
        return new DatabaseConnector(plugin, file, properties);
    }

    /**
     * Index and key values for the stringSite calls, assigned in the static initializer; each
     * index selects a slot in decryptedStrings and encryptedStrings and each key is mixed in a()
     * to form the decryption key, so an index must stay below both array lengths.
     */
    private static int decryptIndex = Integer.reverse(0);
    private static long forNameKey;
    private static int forNameErrorIndex;
    private static int forNameIndex;
    private static long forNameErrorKey;
    private static int classArrayLength;
    private static int zeroIndex;
    private static int paramZeroIndexOne;
    private static int xIndex;
    private static int driverIndexOne;
    private static int driverIndexTwo;
    private static long driverKey;
    private static int paramCount;
    private static int paramZeroIndex;
    private static int paramOneIndex;
    private static int paramTwoIndex;
    private static int mkdirsIndex;
    private static long mkdirsMessageKeyLow;
    private static long mkdirsMessageKeyHigh;
    private static int mkdirsMessageIndex;
    private static long mkdirsErrorKeyHigh;
    private static long mkdirsErrorKeyLow;
    private static int connectArgCount;
    private static int connectArgIndexZero;
    private static int urlPrefixIndex;
    private static long urlPrefixKey;
    private static long urlKey;
    private static int connectArgIndexOne;
    private static int connectArgIndexTwo;
    private static int urlIndex;
    private static long urlSuffixKey;
    private static int encryptedStringsLength;
    private static int encryptedStringCount;
    private static long stringSeed;
    /**
     * decryptedStrings caches plain text per index, null until a() first decrypts that slot;
     * encryptedStrings holds the Base64 input filled by initEncryptedStrings().
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    /**
     * The exact type every stringSite call site has, (int, long) to String; invokeExact in the
     * stringSite methods requires callers and the linked target to agree on it.
     */
    private static MethodType stringSiteType() {
        Class<?>[] types = {int.class, long.class};
        return MethodType.methodType(String.class, types);
    }

    /**
     * Bootstrap shape (Lookup, String, MethodType) returning Object, used by bootstrap() to find
     * c().
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    // Bootstrap for the string call sites; binds them to a(int, long), which is looked up by name
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the call-site type, so the CallSite's target type
            // equals the requested type, which CallSiteLinkage.site checks. The name argument
            // plays no part in the lookup; it only appears in the failure message.
            return new MutableCallSite(lookup.findStatic(DatabaseConnector.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u040a\u042c\u042e\u040e\u0432\u0451\u0449\u045f\u044b\u041a\u0458\u044e\u045c\u0456\u041f\u0444\u0466\u0465\u045d\u0463\u045d\u0432",
                    (byte) 15, 68), DatabaseConnector.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup failure is wrapped in a RuntimeException naming the requested call-site
            // name and type, with the original exception as cause.
            throw new RuntimeException(StringDecoder7.A("\u0100\u010d\u010c\u00cf\u010f\u010b\u0106\u010f\u011a\u0109\u00d6\u0114\u0118\u0111\u0114\u011a\u00dc\u0451\u0467\u0456\u0444\u046e\u0472\u044f\u0478\u0468\u0469\u046c\u00f3",
                    (byte) 15, 65) + name + StringDecoder7.E("\u0505", (byte) 15, 69)
                    + type.toString(), e);
        }
    }

    /**
     * Cell 1 holds the handle for c(); once stored, later calls reuse it, and a stored error is
     * rethrown by get() on every call instead of retrying the lookup.
     */
    private static MethodHandle bootstrap() {
        CallSiteLinkage link = CallSiteLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DatabaseConnector.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // A ReflectiveOperationException is turned into the matching LinkageError by
                // failure() so it can be stored and rethrown like the LinkageError case.
                link = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) link.get();
    }

    private static String stringSite0(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(0);
        if (link == null) {
            try {
                // Cells 0 and 2 through 7 belong to the seven stringSite methods and cell 1 to the
                // bootstrap handle, which fills the eight cells allocated. The call site is built
                // once and cached; a LinkageError from linking is cached too.
                link = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrap(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the cast to String and the (int, long) arguments to match the site
            // type exactly, otherwise it throws WrongMethodTypeException; checked exceptions from
            // a() pass through pass() unchanged.
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite1(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrap(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite2(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrap(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite3(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrap(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite4(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrap(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite5(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(6);
        if (link == null) {
            try {
                // Passes the same site name string as stringSite0 but has its own cell, so it is
                // linked separately; since c() does not use the name to find its target, both
                // sites end up bound to the same method.
                link = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrap(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String stringSite6(int index, long key) {
        CallSiteLinkage link = CallSiteLinkage.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrap(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError e) {
                link = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    static {
        // x >>> n | x << -n rotates an int right by n modulo 32, because Java uses only the low
        // five bits of an int shift count; Integer.reverse and Long.reverse reverse bit order, and
        // & ~0 leaves a value unchanged. The fields below get their values from these operations.
        forNameKey = Long.reverse(-7542052800149341484L);
        forNameErrorIndex = 64 >>> 166 | 64 << ~166 + 1;
        forNameIndex = -1 >>> 47 | -1 << -47;
        forNameErrorKey = Long.reverse(-7542052800149341484L);
        classArrayLength = 196608 >>> 112 | 196608 << -112;
        zeroIndex = 0 >>> 11 | 0 << -11;
        paramZeroIndexOne = Integer.reverse(Integer.MIN_VALUE);
        xIndex = (64 >>> 5 | 64 << ~5 + 1) & ~0;
        driverIndexOne = Integer.reverse(1073741824);
        driverIndexTwo = Integer.reverse(-1);
        driverKey = Long.reverse(-7542052800149341484L);
        paramCount = Integer.reverse(-1073741824);
        paramZeroIndex = Integer.reverse(0);
        paramOneIndex = Integer.reverse(Integer.MIN_VALUE);
        paramTwoIndex = (512 >>> 40 | 512 << ~40 + 1) & ~0;
        mkdirsIndex = (3072 >>> 234 | 3072 << ~234 + 1) & ~0;
        mkdirsMessageKeyLow = Long.reverse(-1489214900963394860L);
        mkdirsMessageKeyHigh = Long.reverse(8935141660703064064L);
        mkdirsMessageIndex = Integer.reverse(536870912);
        mkdirsErrorKeyHigh = Long.reverse(-1489214900963394860L);
        mkdirsErrorKeyLow = Long.reverse(8935141660703064064L);
        connectArgCount = Integer.reverse(-1073741824);
        connectArgIndexZero = 0 >>> 143 | 0 << -143;
        urlPrefixIndex = Integer.reverse(-1610612736);
        urlPrefixKey = Long.reverse(-1489214900963394860L);
        urlKey = Long.reverse(8935141660703064064L);
        connectArgIndexOne = Integer.reverse(Integer.MIN_VALUE);
        connectArgIndexTwo = 268435456 >>> 27 | 268435456 << ~27 + 1;
        urlIndex = Integer.reverse(1610612736);
        urlSuffixKey = Long.reverse(-7542052800149341484L);
        encryptedStringsLength = 448 >>> 166 | 448 << ~166 + 1;
        encryptedStringCount = Integer.reverse(-536870912);
        // The arrays must exist before initEncryptedStrings() writes into encryptedStrings and
        // before any stringSite call reaches a(); the two lengths come from separate fields.
        decryptedStrings = new String[encryptedStringsLength];
        encryptedStrings = new String[encryptedStringCount];
        // Runs last in the initializer; an exception here aborts class initialization, which the
        // JVM reports as ExceptionInInitializerError when the exception is not an Error, and later
        // uses of the class then fail with NoClassDefFoundError.
        initEncryptedStrings();
    }

    /**
     * Holds one linking result per cell, either a value or the LinkageError that linking produced,
     * so each call site keeps the first result stored for it.
     */
    private static final class CallSiteLinkage {

        /**
         * Eight slots, indexed as described at the stringSite methods; an index outside 0 to 7
         * throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, so when threads race the first stored
         * result wins and every caller returns that same result, even if its own attempt produced
         * a different value or error.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the stored error on every call, so a failed link keeps failing the same way.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * args are passed to the bootstrap as (lookup, name, type); the result must be a CallSite
         * whose target type equals args[2], else a ClassCastException or WrongMethodTypeException
         * is raised and then wrapped.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) value).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters whose first is Lookup; its result is
         * passed through an identity handle of the class in args[2], which converts it to that
         * class or throws.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object target = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(target);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Example: a NoSuchMethodException with no cause becomes a NoSuchMethodError carrying its
         * message, with the exception itself as cause; a cause that is already a LinkageError is
         * returned as is, and unmatched types become IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * The unchecked cast lets any Throwable, checked or not, leave a method that does not
         * declare it; it never returns, and the RuntimeException return type only lets callers
         * write throw pass(t) so the compiler treats the branch as ending.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

    }

    // Decrypts and caches the string at the given index; looked up by name from c()
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two fixed constants; the resulting 64-bit value is split
        // into the key bytes below.
        key = key ^ 0x3eL ^ 0x6219fde1a66ed950L;

        // Decryption normally happens once per index; nothing synchronizes this check, so
        // concurrent first calls can each decrypt and write the slot.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {
                // The cipher and key factory are created on every cache miss; failure to obtain
                // either becomes a RuntimeException with a decrypted message and no cause.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (22 + 46), (byte) (40 + 29),
                        (byte) (42 + 41), (byte) (39 + 8), (byte) (40 + 27), (byte) (9 + 57), (byte) (66 + 1),
                        (byte) (32 + 15), (byte) (2 + 78), (byte) (62 + 13), (byte) (25 + 42), 83, (byte) (36 + 17),
                        (byte) (48 + 32), 97, (byte) (38 + 62), (byte) (13 + 87), (byte) (57 + 48), (byte) (85 + 25),
                        (byte) (27 + 76)}, StandardCharsets.UTF_8));

                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (58 + 11), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("\u00e4\u00f1\u00f0\u00b3\u00f3\u00ef\u00ea\u00f3\u00fe\u00ed\u00ba\u00f8\u00fc\u00f5\u00f8\u00fe\u00c0\u0435\u044b\u043a\u0428\u0452\u0456\u0433\u045c\u044c\u044d\u0450",
                        (byte) 1, 66));
            }

            // Splits key into 8 bytes, most significant first: (key << 8*i) >>> 56 isolates byte
            // i. Example: key 0x0102030405060708 gives bytes 01, 02, 03 and so on up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (key << 8 * i >>> 56);

            // The key bytes are wrapped in a DESKeySpec and turned into a secret key by the
            // factory; the IV is a fresh 8-byte array.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // The stored entry is Base64-decoded, decrypted and read as UTF-8; a wrong key or
            // corrupt entry surfaces as BadPaddingException or a similar exception, which the
            // stringSite methods rethrow unchanged.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    private static void initEncryptedStrings() {
        try {
            // The seed is a fixed constant, so the key derived from it is the same on every run.
            stringSeed = 3124895093886855895L;
            long key = stringSeed ^ 0x6219fde1a66ed950L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (25 + 43), (byte) (2 + 67),
                    (byte) (43 + 40), (byte) (26 + 21), 67, (byte) (20 + 46), (byte) (47 + 20), 47, (byte) (36 + 44),
                    (byte) (43 + 32), (byte) (52 + 15), (byte) (51 + 32), (byte) (11 + 42), (byte) (57 + 23),
                    (byte) (81 + 16), (byte) (44 + 56), (byte) (53 + 47), (byte) (74 + 31), (byte) (55 + 55),
                    (byte) (95 + 8)}, StandardCharsets.UTF_8));

            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (63 + 5),
                    (byte) (35 + 34), 83}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (key << 8 * i >>> 56);

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            // rounds is 1, so the switch runs once, with round 0, writing indexes 0 through 6.
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("\u0561\u058f\u0550\u0589\u0583\u057f\u054d\u058f\u056c\u056d\u058e\u0566\u0597\u056a\u0593\u0599\u057b\u0572\u0582\u0560\u0573\u05a2\u0569\u056a",
                                (byte) 90, 69);
                        encryptedStrings[1] = StringDecoder7.E("\u058e\u0558\u0588\u055a\u0565\u0563\u058a\u0595\u0572\u0576\u0570\u058e\u0553\u059c\u058a\u058d\u0578\u057e\u0569\u057b\u057f\u0584\u055f\u0592\u0578\u0595\u0562\u058b\u0578\u055e\u05a8\u05a3\u059c\u05a6\u05aa\u0571\u0594\u0566\u0585\u0570\u057f\u0572\u0591\u057e",
                                (byte) 90, 69);
                        encryptedStrings[2] = StringDecoder7.D("\u050e\u053c\u04fd\u0536\u0530\u052c\u04fa\u053c\u0519\u051a\u053a\u0501\u0518\u04fb\u050a\u054a\u0545\u054d\u054f\u0507\u0508\u0507\u052c\u053f\u0540\u050d\u050c\u0531\u0551\u0518\u053a\u0538\u054c\u0517\u0550\u055f\u054d\u051a\u0541\u053c\u055e\u052e\u0522\u055c\u0547\u053c\u0565\u0567\u0556\u054e\u055c\u0546\u054b\u056f\u0536\u0537",
                                (byte) 90, 68);
                        encryptedStrings[3] = StringDecoder7.B("\u017c\u01a3\u019e\u019e\u0162\u018c\u01b3\u0170\u0186\u01aa\u01b5\u0172\u01b2\u01b4\u01b3\u01ab\u01b5\u01ae\u0170\u019d\u0188\u0199\u01b8\u01b2\u01c1\u01b2\u017d\u01b0\u01b9\u01c4\u01a0\u01b5\u01a0\u01a2\u01a8\u0187\u01c4\u018d\u01ba\u018a\u01a2\u0191\u01aa\u019b",
                                (byte) 90, 66);
                        encryptedStrings[4] = StringDecoder7.A("\u0189\u0175\u016a\u0180\u01a9\u019f\u01ad\u017b\u0193\u019f\u0196\u017b",
                                (byte) 90, 65);
                        encryptedStrings[5] = StringDecoder7.C("\u052a\u04ef\u0535\u0527\u050a\u04f3\u0532\u050b\u0544\u0540\u0542\u051e\u0531\u0533\u0525\u051f\u0504\u0525\u053c\u054d\u050d\u0519\u0516\u0517",
                                (byte) 90, 67);
                        encryptedStrings[6] = StringDecoder7.B("\u019a\u015f\u01a5\u0197\u017a\u0163\u01a2\u017b\u01b4\u01b0\u01b2\u018e\u01a1\u01a3\u0195\u018f\u0174\u0195\u01ac\u01bd\u017d\u0189\u0186\u0187",
                                (byte) 90, 66);
                        break;

                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u050e\u053c\u04fd\u0536\u0530\u052c\u04fa\u053c\u0519\u051a\u053a\u0507\u0545\u0505\u0533\u0514\u050a\u0524\u054a\u0545\u050d\u0503\u054c\u0531\u054a\u0543\u0532\u0558\u050a\u0510\u0532\u0515",
                                (byte) 90, 67);
                        encryptedStrings[1] = StringDecoder7.B("\u01ab\u0175\u01a5\u0177\u0182\u0180\u01a7\u01b2\u018f\u0193\u018d\u01ab\u0170\u01b9\u01a7\u01aa\u0195\u019b\u0186\u0198\u019c\u01a1\u017c\u01af\u0195\u01b2\u017f\u01a8\u0195\u017b\u01c5\u01c0\u01b8\u01b7\u0199\u01b8\u01d0\u01d2\u01a1\u01c4\u01a0\u019d\u01a2\u019b",
                                (byte) 90, 66);
                        encryptedStrings[2] = StringDecoder7.E("\u0561\u058f\u0550\u0589\u0583\u057f\u054d\u058f\u056c\u056d\u058d\u0554\u056b\u054e\u055d\u059d\u0598\u05a0\u05a2\u055a\u055b\u055a\u057f\u0592\u0593\u0560\u055f\u0584\u05a4\u056b\u058d\u058b\u059f\u056a\u05a3\u05b2\u05a0\u056d\u0594\u058f\u05b1\u0581\u0576\u0597\u056d\u05a6\u05a7\u05a8\u0595\u0592\u058a\u05a2\u0590\u058c\u0589\u058a",
                                (byte) 90, 69);
                        encryptedStrings[3] = StringDecoder7.A("\u017c\u01a3\u019e\u019e\u0162\u018c\u01b3\u0170\u0186\u01aa\u01b5\u0172\u01b2\u01b4\u01b3\u01ab\u01b5\u01ae\u0170\u019d\u0188\u0199\u01b8\u01b2\u01c1\u01b2\u017d\u01b0\u01b9\u01c4\u01a0\u01b5\u019c\u01c3\u01c1\u018b\u01c6\u01a7\u01a1\u01b2\u019f\u0191\u01b2\u019b",
                                (byte) 90, 65);
                        encryptedStrings[4] = StringDecoder7.F("\u0580\u0560\u057a\u0551\u0589\u056c\u054d\u0566\u0593\u0597\u0575\u055e",
                                (byte) 90, 70);
                        encryptedStrings[5] = StringDecoder7.C("\u052a\u04ef\u0535\u0527\u050a\u04f3\u0532\u050b\u0544\u0540\u0543\u0536\u0519\u0529\u0532\u0549\u053a\u051f\u0545\u052c\u054d\u053f\u0516\u0517",
                                (byte) 90, 67);
                        encryptedStrings[6] = StringDecoder7.B("\u019a\u015f\u01a5\u0197\u017a\u0163\u01a2\u017b\u01b4\u01b0\u01b3\u01ad\u016e\u01a6\u0188\u01b8\u0189\u017a\u0193\u01b0\u01a0\u01b8\u018b\u0198\u01b4\u0198\u0199\u019a\u0192\u01b9\u01a9\u017d",
                                (byte) 90, 66);
                        break;

                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u0514\u052e\u0516\u0534\u04fa\u0536\u0512\u04fe\u053f\u0512\u050e\u0539\u0532\u0514\u052b\u0548\u0540\u0525\u0528\u0505\u0524\u053e\u053f\u052e\u0514\u0547\u0545\u0541\u0557\u0513\u0549\u054d",
                                (byte) 90, 68);
                        break;

                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("\u017c\u018b\u01a0\u01b0\u0169\u016d\u017b\u01a9\u01af\u017e\u01b4\u017b",
                                (byte) 90, 65);
                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Rethrown unchanged through rethrow(), so checked cipher exceptions escape without
            // being declared and end class initialization.
            throw rethrow(throwable);
        }
    }

    /**
     * Same unchecked-cast rethrow as CallSiteLinkage.pass, used by the static initialization path.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

}
