/*
 * Configures the HikariConfig connection pool for the DATA_SOURCE database type. It supplies a
 * data source class name, five connection properties, a JDBC URL and a driver class name, and
 * removes two properties after the superclass sets its default timeouts. Each constant string it
 * needs comes from a twelve-slot table that is filled during class initialization. Each lookup
 * goes through its own accessor, which links a MutableCallSite once, keeps it in a CallSiteCache
 * cell and calls its target with a slot index and a salt. The static block must finish before any
 * accessor runs, because it sets every index, both arrays and the table.
 */
package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DataSourceConfigurator extends AbstractJdbcConfigurator {

    /**
     * These masks and offsets are used directly as table indices or ANDed into one; the fields
     * that hold -1 leave the other operand unchanged under &.
     */
    private static int keyMaskA;
    private static int keyMaskB;
    private static int keyMaskC;

    /**
     * These are the salts passed with each index. Several call sites XOR two of them, so both
     * fields of a pair must keep their values for the derived key to stay the same.
     */
    private static long valueSeedA;
    private static long valueSeedB;
    private static long valueSeedC;
    private static long valueSeedD;

    /**
     * This is the driver class name slot; Integer.reverse(0) is 0.
     */
    private static int driverKeyIndex = Integer.reverse(0);

    private static long valueSeedE;
    private static long valueSeedF;

    private static int indexOffsetA;
    private static int indexOffsetB;
    private static int keyMaskD;

    /**
     * This is the salt paired with driverKeyIndex in getDriverClassName.
     */
    private static long driverKeySeed = Long.reverse(4943546129988464718L);

    private static long valueSeedG;
    /**
     * Holds Base64 cipher text per slot, sized by stringTableSize and filled by initStrings. a
     * reads a slot here only while the matching decryptedCache slot is null.
     */
    private static String[] encryptedStrings;

    private static int keyMaskE;

    private static long valueSeedH;
    private static long valueSeedI;
    private static long valueSeedJ;

    private static int indexOffsetC;

    private static int keyMaskF;

    private static int keyMaskG;

    private static int indexOffsetD;

    /**
     * Integer.reverse(0x80000000) moves the top bit to bit 0, giving 1, the slot read by
     * urlPrefix.
     */
    private static int indexOffsetE = Integer.reverse(0x80000000);

    private static long valueSeedK;

    private static int indexOffsetF;

    private static long valueSeedL;

    private static int indexOffsetG;

    /**
     * Holds plain text per slot and stays null until a first decrypts that index. It has the same
     * length as encryptedStrings, so any index valid in one array is valid in the other.
     */
    private static String[] decryptedCache;

    private static int indexOffsetH;
    private static int cacheSize;

    private static int keyMaskH;

    private static long valueSeedM;
    private static long keyMaskSeedN = Long.reverse(-4568056283018022834L);

    private static long valueSeedO;
    /**
     * This is assigned at the start of initStrings rather than here.
     */
    private static long cipherKeySeed;

    private static long valueSeedP;
    private static int keyMaskI;

    private static int stringTableSize;

    static {
        valueSeedG = Long.reverse(-8935141660703064064L);
        // Each rotate reduces its shift count mod 32, and the left-shifted part overflows to zero,
        // so only the right shift counts. So 0x80000 >>> 18 gives 2, 0x1800 >>> 11 gives 3, 0xE000
        // >>> 13 gives 7, 0xA000 >>> 12 gives 10, 0x2C00 >>> 10 gives 11 and 0xC0000 >>> 16 gives
        // 12; all-ones values stay -1, and & ~0 changes nothing.
        keyMaskE = (0x80000 >>> 18 | 0x80000 << ~18 + 1) & ~0;
        keyMaskG = (0xFFFFFFFF >>> 150 | 0xFFFFFFFF << -150) & ~0;
        valueSeedJ = Long.reverse(4943546129988464718L);
        indexOffsetA = (0x1800 >>> 171 | 0x1800 << -171) & ~0;
        valueSeedL = Long.reverse(-4568056283018022834L);
        valueSeedO = Long.reverse(-8935141660703064064L);
        // Integer.reverse moves bit 31-n to bit n. So 0x20000000 gives 4, 0xA0000000 gives 5,
        // 0x60000000 gives 6, 0x10000000 gives 8, 0x90000000 gives 9 and 0x30000000 gives 12.
        indexOffsetH = Integer.reverse(0x20000000);
        valueSeedD = Long.reverse(-4568056283018022834L);
        valueSeedA = Long.reverse(-8935141660703064064L);
        indexOffsetD = Integer.reverse(0xA0000000);
        valueSeedC = Long.reverse(-4568056283018022834L);
        valueSeedM = Long.reverse(-8935141660703064064L);
        indexOffsetB = Integer.reverse(0x60000000);
        keyMaskD = (0xFFFFFFFF >>> 59 | 0xFFFFFFFF << ~59 + 1) & ~0;
        valueSeedP = Long.reverse(4943546129988464718L);
        indexOffsetG = 0xE000 >>> 45 | 0xE000 << -45;
        keyMaskH = Integer.reverse(0xFFFFFFFF);
        valueSeedK = Long.reverse(4943546129988464718L);
        keyMaskF = Integer.reverse(0x10000000);
        keyMaskI = Integer.reverse(0xFFFFFFFF);
        valueSeedH = Long.reverse(4943546129988464718L);
        indexOffsetF = Integer.reverse(0x90000000);
        keyMaskB = Integer.reverse(0xFFFFFFFF);
        valueSeedE = Long.reverse(4943546129988464718L);
        keyMaskC = 0xA000 >>> 108 | 0xA000 << -108;
        keyMaskA = Integer.reverse(0xFFFFFFFF);
        valueSeedF = Long.reverse(4943546129988464718L);
        indexOffsetC = 0x2C00 >>> 138 | 0x2C00 << ~138 + 1;
        valueSeedI = Long.reverse(-4568056283018022834L);
        valueSeedB = Long.reverse(-8935141660703064064L);
        cacheSize = Integer.reverse(0x30000000);
        stringTableSize = 0xC0000 >>> 208 | 0xC0000 << ~208 + 1;

        // Both arrays are allocated after their sizes (12 each) are set and before initStrings
        // writes slots 0 to 11 of encryptedStrings.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[stringTableSize];

        // Runs last so that every index and salt field above is already set.
        initStrings();
    }

    private static void initStrings() {
        try {
            cipherKeySeed = 8217975334880991491L;
            // XOR with the fixed constant gives the key long; a uses the same constant together
            // with 0x21 and the caller's salt.
            long cipherKey = cipherKeySeed ^ 0x7AB8077753E427AFL;
            String desAlgorithm = new String(new byte[]{}, StandardCharsets.UTF_8);
            String keyAlgorithm = new String(new byte[]{}, StandardCharsets.UTF_8);
            Cipher cipherInstance = Cipher.getInstance(desAlgorithm);
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(keyAlgorithm);
            byte[] keyBytes = new byte[8];
            // The key long is split big-endian into eight bytes: byte 0 is bits 63..56, and for i
            // = 2 the left shift by 16 followed by >>> 56 keeps bits 47..40.
            keyBytes[0] = (byte)(int)(cipherKey >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)(int)(cipherKey << i * 8 >>> 56);
                ++i;
            }
            byte[] saltBytes = new byte[8];
            // The IV is eight zero bytes, the same as in a.
            cipherInstance.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(saltBytes));
            int decryptionCount = 1;
            int k = 0;
            // With decryptionCount at 1 the loop runs once, for k = 0, and case 0 assigns every
            // slot from 0 to 11.
            while (k < decryptionCount) {
                switch (k) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 9, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 9, 68);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 9, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 9, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 9, 69);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 9, 67);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 9, 67);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 9, 67);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 9, 68);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 9, 70);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 9, 66);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 9, 66);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 9, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 9, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 9, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 9, 67);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 9, 67);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 9, 66);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 9, 70);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 9, 69);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 9, 67);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 9, 67);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 9, 70);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 9, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 9, 66);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 9, 69);
                        break;
                    }
                    default:
                        break;
                }
                ++k;
            }
        } catch (Throwable thrown) {
            // rethrow lets the original throwable leave unchanged, checked or not, so any failure
            // here aborts class initialization.
            throw rethrow(thrown);
        }
    }

    /**
     * Receives a Lookup, a name and the (int, long) to String site type. It finds a static method
     * of this class named by the byte array, adapts it to t with asType and wraps it in a
     * MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup l, String n, MethodType t) {
        try {
            MethodHandle handle = l.findStatic(
                    DataSourceConfigurator.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 100, 70), DataSourceConfigurator.class.getClassLoader())
            );
            // asType makes the target's type equal t, which CallSiteCache.site checks against
            // info[2].
            return new MutableCallSite(handle.asType(t));
        } catch (Exception ex) {
            // The message includes the requested name and type, and ex is kept as the cause.
            throw new RuntimeException(StringDecoder7.C("", (byte) 100, 67) + n
                    + StringDecoder7.B("", (byte) 100, 66) + t.toString(), ex);
        }
    }

    @Override
    protected void putDefaultTimeout(Properties properties, boolean databasePool) {
        // Superclass defaults are applied first and the removals follow, so the removals act on
        // whatever that call put into properties. The first key is slot 10 (10 & -1).
        super.putDefaultTimeout(properties, databasePool);
        properties.remove(firstRemovedProperty(keyMaskC & keyMaskA, valueSeedF));
        // This key is slot 11, with a salt formed by XORing two seed fields. Removing a key that
        // is absent leaves properties unchanged.
        properties.remove(secondRemovedProperty(indexOffsetC, valueSeedI ^ valueSeedB));
    }

    private DataSourceConfigurator(PluginFacade<?> plugin,
                                   ConnectionSettings settings,
                                   Consumer<HikariConfig> configCustomizer,
                                   ConfigMode mode) {
        // Fixes the database type at DATA_SOURCE; the factories below choose only the customizer
        // and the mode.
        super(DatabaseType.DATA_SOURCE, plugin, settings, configCustomizer, mode);
    }

    public static DataSourceConfigurator create(PluginFacade<?> plugin, ConnectionSettings settings) {
        // Uses SECONDARY mode with no customizer; the other two factories use PRIMARY.
        return new DataSourceConfigurator(plugin, settings, null, ConfigMode.SECONDARY);
    }

    public static DataSourceConfigurator createWithDefaults(PluginFacade<?> plugin, ConnectionSettings settings) {
        // Equals createWithCustomizer with a null customizer, so it differs from create only in
        // using PRIMARY mode.
        return createWithCustomizer(plugin, settings, null);
    }

    public static DataSourceConfigurator createWithCustomizer(PluginFacade<?> plugin,
                                                              ConnectionSettings settings,
                                                              Consumer<HikariConfig> configCustomizer) {
        // configCustomizer may be null, which is what createWithDefaults passes.
        return new DataSourceConfigurator(plugin, settings, configCustomizer, ConfigMode.PRIMARY);
    }

    @Override
    protected void configurePool(HikariConfig config, ConnectionSettings settings) {
        // The class name comes from slot 4. Each property key below uses its own slot: host 5,
        // port 6, database 7, username 8 and password 9, with every index ANDed with -1 and
        // therefore unchanged.
        config.setDataSourceClassName(dataSourceClassName(indexOffsetH, valueSeedD ^ valueSeedA));
        config.addDataSourceProperty(hostPropertyKey(indexOffsetD, valueSeedC ^ valueSeedM), settings.getHost());
        // The port is stored as a decimal string, so 5432 becomes "5432".
        config.addDataSourceProperty(portPropertyKey(indexOffsetB & keyMaskD, valueSeedP), Integer.toString(settings.getPort()));
        config.addDataSourceProperty(databasePropertyKey(indexOffsetG & keyMaskH, valueSeedK), settings.getDatabase());
        config.addDataSourceProperty(usernamePropertyKey(keyMaskF & keyMaskI, valueSeedH), settings.getUsername());
        config.addDataSourceProperty(passwordPropertyKey(indexOffsetF & keyMaskB, valueSeedE), settings.getPassword());
    }

    @Override
    protected String buildJdbcUrl(ConnectionSettings settings) {
        // Joins slot 1, host, slot 2, port, slot 3 and database. For host db, port 3306 and
        // database auth, the result is slot1 + "db" + slot2 + "3306" + slot3 + "auth"; a null host
        // or database is appended as the text null.
        return urlPrefix(indexOffsetE, keyMaskSeedN ^ valueSeedG) +
                settings.getHost() +
                urlPortSeparator(keyMaskE & keyMaskG, valueSeedJ) +
                settings.getPort() +
                urlDatabaseSeparator(indexOffsetA, valueSeedL ^ valueSeedO) +
                settings.getDatabase();
    }

    // Resolved by name from the call site bootstrap; decrypts and caches one string table entry.
    private static String a(int index, long salt) throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        // The key long is salt ^ 0x21 ^ the constant used by initStrings, so a given salt always
        // yields the same key; a cipher is built from it only on a cache miss.
        long cipherKey = salt ^ 0x21L ^ 0x7AB8077753E427AFL;
        // A null slot means the entry is not yet decrypted; once it is set, the stored string is
        // returned on every later call with that index. There is no lock, so two first calls at
        // the same moment may both decrypt and write.
        if (decryptedCache[index] == null) {
            Cipher cipherInstance = null;
            SecretKeyFactory secretKeyFactory = null;
            try {
                String desAlgorithm = new String(new byte[]{}, StandardCharsets.UTF_8);
                String keyAlgorithm = new String(new byte[]{}, StandardCharsets.UTF_8);
                cipherInstance = Cipher.getInstance(desAlgorithm);
                secretKeyFactory = SecretKeyFactory.getInstance(keyAlgorithm);
            } catch (Exception ex) {
                // A failure to obtain the cipher or the key factory becomes an unchecked exception
                // without the original cause.
                throw new RuntimeException(StringDecoder7.A("", (byte) 5, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(int)(cipherKey >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)(int)(cipherKey << i * 8 >>> 56);
                ++i;
            }
            byte[] saltBytes = new byte[8];
            cipherInstance.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(saltBytes));
            // The slot is Base64-decoded, decrypted in one doFinal call and read as UTF-8. A wrong
            // key or bad padding throws out of a and leaves the cache slot null.
            decryptedCache[index] = new String(cipherInstance.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @Override
    protected String getDriverClassName() {
        // The driver class name is slot 0, salted with driverKeySeed.
        return driverClassName(driverKeyIndex, driverKeySeed);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so any Throwable, checked or not, leaves unchanged; the
        // RuntimeException return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }

    /**
     * Keeps one link result per cell, either the linked object or the LinkageError raised while
     * linking. So each cell is linked at most once, and a failure is thrown again on every later
     * use.
     */
    private static final class CallSiteCache {
        /**
         * There are thirteen cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 12
         * each hold one accessor's call site.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;
        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallSiteCache keep(int i, Object value, LinkageError error) {
            // compareAndSet from null lets the first stored result win; a thread that loses the
            // race gets the winner's entry back from cells.get, so all threads share one link.
            cells.compareAndSet(i, null, new CallSiteCache(value, error));
            return cells.get(i);
        }
        Object get() {
            // A stored error is thrown again instead of retrying the link.
            if (error != null) {
                throw error;
            }
            return value;
        }
        /**
         * info is Lookup, name and type, matching bootstrapType. The result must be a CallSite
         * whose target type equals info[2], or a ClassCastException or WrongMethodTypeException is
         * raised. Errors pass through, and any other throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... info) {
            try {
                Object out = bootstrap.invokeWithArguments(info);
                if (!(out instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) out).getTarget().type().equals(info[2])) {
                    throw new WrongMethodTypeException();
                }
                return out;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... info) {
            try {
                // Rejects a bootstrap with fewer than two parameters or whose first parameter is
                // not Lookup. Otherwise the result goes through an identity handle for the class
                // in info[2], which converts it to that type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) info[2]).invoke(bootstrap.invokeWithArguments(info));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is. Otherwise the default
            // IncompatibleClassChangeError is replaced by the more specific error for a failure to
            // access, or to find a method or a field.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            } else {
                LinkageError out = new IncompatibleClassChangeError(e.getMessage());
                if (e instanceof IllegalAccessException) {
                    out = new IllegalAccessError(e.getMessage());
                }
                if (e instanceof NoSuchMethodException) {
                    out = new NoSuchMethodError(e.getMessage());
                }
                if (e instanceof NoSuchFieldException) {
                    out = new NoSuchFieldError(e.getMessage());
                }
                // The cause is set to e's own cause when there is one, otherwise to e, so the
                // reflective detail stays in the stack trace.
                out.initCause(e.getCause() == null ? e : e.getCause());
                return out;
            }
        }
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // Uses the same erased cast as rethrow, so accessors can throw whatever invokeExact
            // raised without wrapping it.
            throw (T) t;
        }
    }

    /**
     * (int, long) to String is the shape of every accessor and of the target each one calls;
     * invokeExact needs this type to match exactly.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = new Class<?>[]{
                Integer.TYPE,
                Long.TYPE
        };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * (Lookup, String, MethodType) to Object, the signature of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle shared by every accessor. A lookup failure is turned
        // into a LinkageError by failure and cached, so every later accessor fails the same way.
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(
                        DataSourceConfigurator.class,
                        "",
                        bootstrapType()
                ), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String firstRemovedProperty(int index, long salt) {
        // On first use, cell 0 is linked by running the bootstrap with this class's lookup and
        // siteType; a LinkageError raised while linking is cached in the cell instead.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        new String(new byte[]{}, StandardCharsets.UTF_8),
                        siteType()
                ), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // The (String) cast and the int and long arguments make the call type exactly (int,
            // long) to String, as invokeExact requires; pass rethrows whatever the target raises
            // without wrapping it.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String secondRemovedProperty(int index, long salt) {
        // Links the same way as firstRemovedProperty, but in cell 2, because cell 1 belongs to the
        // bootstrap handle; the caller reads slot 11.
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        new String(new byte[]{}, StandardCharsets.UTF_8),
                        siteType()
                ), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String dataSourceClassName(int index, long salt) {
        // Uses cell 3; configurePool calls it with slot 4.
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        new String(new byte[]{}, StandardCharsets.UTF_8),
                        siteType()
                ), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String hostPropertyKey(int index, long salt) {
        // Uses cell 4; configurePool passes slot 5, the key for the host.
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        new String(new byte[]{}, StandardCharsets.UTF_8),
                        siteType()
                ), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String portPropertyKey(int index, long salt) {
        // Uses cell 5; configurePool passes slot 6, the key for the port string.
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        new String(new byte[]{}, StandardCharsets.UTF_8),
                        siteType()
                ), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String databasePropertyKey(int index, long salt) {
        // Uses cell 6, for slot 7, the database key.
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        new String(new byte[]{}, StandardCharsets.UTF_8),
                        siteType()
                ), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String usernamePropertyKey(int index, long salt) {
        // Uses cell 7, for slot 8, the username key.
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        new String(new byte[]{}, StandardCharsets.UTF_8),
                        siteType()
                ), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String passwordPropertyKey(int index, long salt) {
        // Uses cell 8, for slot 9, the password key.
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        new String(new byte[]{}, StandardCharsets.UTF_8),
                        siteType()
                ), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String urlPrefix(int index, long salt) {
        // Uses cell 9; buildJdbcUrl passes slot 1, the text placed before the host.
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        new String(new byte[]{}, StandardCharsets.UTF_8),
                        siteType()
                ), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String urlPortSeparator(int index, long salt) {
        // Uses cell 10, for slot 2, placed between the host and the port.
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        new String(new byte[]{}, StandardCharsets.UTF_8),
                        siteType()
                ), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String urlDatabaseSeparator(int index, long salt) {
        // Uses cell 11, for slot 3, placed between the port and the database.
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        new String(new byte[]{}, StandardCharsets.UTF_8),
                        siteType()
                ), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static String driverClassName(int index, long salt) {
        // Uses cell 12, the last of the thirteen, so another accessor would need a larger cells
        // array.
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        new String(new byte[]{}, StandardCharsets.UTF_8),
                        siteType()
                ), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

}
