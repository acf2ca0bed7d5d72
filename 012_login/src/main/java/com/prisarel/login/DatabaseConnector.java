/*
 * Opens java.sql connections backed by a data file: the constructor loads a class through a loader
 * from the account's factory, picks one of two constructors by driver type and makes sure the
 * file's directory exists, and then each openConnection call invokes that constructor with a
 * location string plus the file's absolute path. The create factories are the only way in and
 * substitute a default extra option when none is given. Every piece of text the class needs comes
 * from a five-slot cache that the static block fills in encoded form and a() decrypts on first
 * read. Each text accessor links a call site to a() through the bootstrap c once, and stores
 * either the result or the linkage failure in CallSiteLinker.cells.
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
 * Subclass of AbstractConnectionProvider that supplies openConnection and getSource; instances
 * come only from the static create methods because the constructor is private.
 */
public class DatabaseConnector extends AbstractConnectionProvider {

    /**
     * Set in the static block. Each accessor call passes one of these ints as the cache slot and
     * one long from which a() derives the decryption key, for example driverClassSlot together
     * with enabled.
     */
    private static int stringCount;
    private static int zeroIndex;
    private static int driverClassSlot;
    private static long enabled;
    private static int legacyParameterCount;
    private static int decryptKeyLong;
    private static int legacyPropertiesSlot;
    private static int fullParameterCount;
    private static int fullStringSlot;
    private static int startIndex;
    private static int hashMask;
    private static int fullObjectSlot;
    private static int fullBooleanSlot;
    private static int saltSize;
    private static long mask;
    private static int shiftCount;
    private static long flagMask;
    private static int keyLow;
    private static long locationKey;
    private static long locationKeyMask;
    private static int legacyArgumentCount;
    private static int sizeCode;
    private static int legacyPropertiesArgument;
    private static int hashKey;
    private static int levelMask;
    private static int label;
    private static int filterName;
    private static int widthCode;
    private static int flagArgumentSlot;
    private static int timeoutLow;
    private static int pageLimit;
    private static long timeoutHigh;
    private static long registerFlag;
    private static int checkFlag;
    private static int verboseFlag;
    private static long stringKeySeed;
    /**
     * decodedStrings holds decrypted text and stays null at a slot until a() first fills it;
     * encodedStrings holds the Base64 input at the same index.
     */
    private static String[] decodedStrings;
    private static String[] encodedStrings;

    /**
     * Absolute path taken in the constructor and appended to the location prefix on every
     * connection.
     */
    private final String filePath;
    private final DriverType driverType;
    /**
     * Resolved once in the constructor. Its parameter list, two or five entries, must match the
     * arguments that openConnection passes for the same driverType.
     */
    private final Constructor<?> connectionConstructor;
    private final Properties connectionProperties;
    /**
     * Not null when built through create, because a null option is replaced by defaultExtraOption;
     * extraArgument, by contrast, is stored exactly as given.
     */
    @Nullable
    private final String extraOption;
    @Nullable
    private final Object extraArgument;

    private DatabaseConnector(Account<?> target, DriverType driverType, File dataFile, Properties connectionProperties, @Nullable String extraOption, @Nullable Object extraArgument) {
        // The class is loaded through a loader made by the account's factory for
        // driverType.Plugin2, so it must be reachable from that loader.
        ClassLoaderFactory classLoaderFactory = target.getConnection();
        LibraryClassLoader libraryClassLoader = classLoaderFactory.createLoader(driverType.Plugin2);
        try {
            // driverClassSlot is Integer.reverse(0) = 0, so the class name is read from cache slot
            // 0.
            Class<?> connectionClass = libraryClassLoader.loadClass(
                    driverClassName(driverClassSlot, enabled)
            );
            // keyHigh drivers take (String, Properties). Every other type takes the five-argument
            // form, whose last parameter is a primitive, so the lookup needs boolean.class and not
            // Boolean.class.
            connectionConstructor = driverType == DriverType.keyHigh
                    ? connectionClass.getConstructor(String.class, Properties.class)
                    : connectionClass.getConstructor(String.class, Properties.class, String.class, Object.class, boolean.class);
        } catch (ReflectiveOperationException e) {
            // A missing class or constructor becomes unchecked, so no connector is built with an
            // unresolved constructor.
            throw new RuntimeException(e);
        }
        // Only the parent directory is handled here; the file itself is not created by this
        // constructor.
        File parent = dataFile.getParentFile();
        // mkdirs runs only when the directory is absent, and a false result aborts construction
        // before any field is assigned.
        if (!parent.exists() && !parent.mkdirs()) {
            // The message wraps the directory path between slot 1 (saltSize =
            // Integer.reverse(0x80000000) = 1) and slot 2.
            throw new RuntimeException(
                    directoryErrorStart(saltSize, mask) +
                    parent +
                    directoryErrorEnd(shiftCount, flagMask)
            );
        }
        this.driverType = driverType;
        // An absolute path keeps the location string independent of later working-directory
        // lookups.
        this.filePath = dataFile.getAbsolutePath();
        this.connectionProperties = connectionProperties;
        this.extraOption = extraOption;
        this.extraArgument = extraArgument;
    }

    @Override
    protected Connection openConnection() throws SQLException {
        try {
            // The argument list must mirror the constructor chosen for the same driverType, or
            // newInstance throws IllegalArgumentException, which this catch does not handle.
            // timeoutLow is 0, so the boolean argument is false.
            return (Connection) (driverType == DriverType.keyHigh
                    ? connectionConstructor.newInstance(
                            locationPrefix(keyLow, locationKey ^ locationKeyMask) +
                            filePath,
                            connectionProperties
                    ) :
                    connectionConstructor.newInstance(
                            locationPrefix(keyLow, locationKey ^ locationKeyMask) +
                            filePath,
                            connectionProperties,
                            extraOption,
                            extraArgument,
                            timeoutLow != 0
                    )
            );
        } catch (ReflectiveOperationException e) {
            // if it is a sql exception, we just throw it
            if (e.getCause() instanceof SQLException) {
                // newInstance reports an exception thrown inside the constructor as
                // InvocationTargetException with that exception as its cause, so casting the cause
                // returns the driver's own SQLException to the caller.
                throw (SQLException) e.getCause();
            }

            // Any other reflective problem, such as access or instantiation errors, becomes
            // unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    public DatabaseConfig getSource() {
        // Returns FILE whatever the driverType is.
        return DatabaseConfig.FILE;
    }

    /**
     * pageLimit is Integer.reverse(0x20000000) = 4, so a null extraOption becomes the slot-4
     * string. A non-null option, even an empty one, is kept as given.
     */
    public static DatabaseConnector create(Account<?> account, DriverType driverType, File dataFile, Properties connectionProperties, @Nullable String extraOption, @Nullable Object extraArgument) {
        return new DatabaseConnector(
                account,
                driverType,
                dataFile,
                connectionProperties,
                extraOption != null ? extraOption : defaultExtraOption(pageLimit, timeoutHigh ^ registerFlag),
                extraArgument
        );
    }

    public static DatabaseConnector create(Account<?> account, DriverType driverType, File dataFile, Properties connectionProperties) {
        // Both optional values are null here, so extraOption gets the slot-4 default and
        // extraArgument stays null.
        return DatabaseConnector.create(account, driverType, dataFile, connectionProperties, null, null);
    }

    // Index and key constants used by the string lookups below.
    static {
        // Each value is a 32-bit rotate or an Integer.reverse of a constant. Java uses only the
        // low five bits of an int shift distance, so for stringCount 0x2000000 >>> 25 gives 1 and
        // 0x2000000 << 7 overflows to 0, which makes the result 1. The & 0xffffffff leaves an int
        // unchanged.
        stringCount = (0x2000000 >>> 185 | 0x2000000 << ~185 + 1) & 0xffffffff;
        zeroIndex = (0 >>> 102 | 0 << ~102 + 1) & 0xffffffff;
        driverClassSlot = Integer.reverse(0);
        enabled = Long.reverse(8850217540267023623L);
        legacyParameterCount = 0x1000 >>> 11 | 0x1000 << -11;
        decryptKeyLong = 0 >>> 202 | 0 << ~202 + 1;
        legacyPropertiesSlot = (128 >>> 135 | 128 << -135) & 0xffffffff;
        fullParameterCount = Integer.reverse(0xa0000000);
        fullStringSlot = Integer.reverse(0);
        startIndex = 0x10000 >>> 176 | 0x10000 << ~176 + 1;
        hashMask = Integer.reverse(0x40000000);
        fullObjectSlot = 0x60000 >>> 49 | 0x60000 << -49;
        fullBooleanSlot = (0x80000000 >>> 125 | 0x80000000 << ~125 + 1) & 0xffffffff;
        saltSize = Integer.reverse(0x80000000);
        mask = Long.reverse(8850217540267023623L);
        shiftCount = 1 >>> 223 | 1 << ~223 + 1;
        flagMask = Long.reverse(8850217540267023623L);
        keyLow = (0x80000001 >>> 159 | 0x80000001 << ~159 + 1) & 0xffffffff;
        locationKey = Long.reverse(-7290683524228834041L);
        locationKeyMask = Long.reverse(-2305843009213693952L);
        legacyArgumentCount = Integer.reverse(0x40000000);
        sizeCode = Integer.reverse(0);
        legacyPropertiesArgument = Integer.reverse(0x80000000);
        hashKey = (0xa0000000 >>> 253 | 0xa0000000 << -253) & 0xffffffff;
        levelMask = Integer.reverse(0);
        label = Integer.reverse(0x80000000);
        filterName = 0x40000 >>> 177 | 0x40000 << ~177 + 1;
        widthCode = (0x30000 >>> 80 | 0x30000 << ~80 + 1) & 0xffffffff;
        flagArgumentSlot = (0x40000000 >>> 220 | 0x40000000 << -220) & 0xffffffff;
        // 0 rotated by any distance is 0, and nothing else assigns timeoutLow, so openConnection
        // always passes false as the boolean constructor argument.
        timeoutLow = (0 >>> 125 | 0 << ~125 + 1) & 0xffffffff;
        pageLimit = Integer.reverse(0x20000000);
        timeoutHigh = Long.reverse(-7290683524228834041L);
        registerFlag = Long.reverse(-2305843009213693952L);
        // 80 >>> 4 is 5 and 80 << 28 overflows to 0, so checkFlag is 5. verboseFlag reverses bits
        // 31 and 29 into bits 0 and 2, which is also 5. Together they size both caches for slots 0
        // to 4.
        checkFlag = (80 >>> 196 | 80 << ~196 + 1) & 0xffffffff;
        verboseFlag = Integer.reverse(0xa0000000);
        decodedStrings = new String[checkFlag];
        encodedStrings = new String[verboseFlag];
        // Must come after the two array allocations, because initStrings writes into
        // encodedStrings.
        initStrings();
    }

    // Bootstrap for the call sites below; links them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        // Looks up a static method on this class, wraps it in a MutableCallSite, and adapts it
        // with asType to the requested type. For every accessor that type is (int, long)String
        // from decodeType.
        try {
            return new MutableCallSite(lookup.findStatic(
                    DatabaseConnector.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.F("\u04e4\u0506\u0508\u04e8\u050c\u052b\u0523\u0539\u0525\u04f4\u0532\u0528\u0536\u0530\u04f9\u051e\u0540\u053f\u0537\u053d\u0537\u050c", (byte) 0, 70),
                            DatabaseConnector.class.getClassLoader()
                    )
            ).asType(methodType));
        } catch (Exception e) {
            // A lookup or adaptation failure is rethrown with the requested name and type appended
            // to the message.
            throw new RuntimeException(
                    StringDecoder7.B("\u00e2\u00ef\u00ee\u00b1\u00f1\u00ed\u00e8\u00f1\u00fc\u00eb\u00b8\u00f6\u00fa\u00f3\u00f6\u00fc\u00be\u0454\u043a\u0459\u044c\u0446\u0454\u0436\u045a\u0441\u045b\u0459\u00d5", (byte) 0, 66) +
                    string +
                    StringDecoder7.E("\u04f6", (byte) 0, 69) +
                    methodType.toString(),
                    e
            );
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int n, long n2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The long argument is folded with two constants to form the 64-bit key, while the int
        // only selects the slot. Each slot therefore depends on being paired with the long its
        // accessor passes.
        long l = n2 ^ 7L ^ 0x1953E6017B118BE1L;
        // Decryption runs only on the first read of a slot; later reads return the cached string.
        if (decodedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // A fresh Cipher and key factory are obtained for each cache miss.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (35 + 33), 69, (byte) (5 + 78),
                        (byte) (18 + 29), (byte) (37 + 30), (byte) (62 + 4), (byte) (8 + 59), (byte) (3 + 44),
                        (byte) (61 + 19), (byte) (17 + 58), 67, (byte) (4 + 79), (byte) (39 + 14), (byte) (40 + 40),
                        (byte) (20 + 77), (byte) (25 + 75), (byte) (64 + 36), (byte) (2 + 103), (byte) (87 + 23),
                        (byte) (3 + 100)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (49 + 19), (byte) (8 + 61), 83}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // A missing algorithm or provider becomes unchecked, so callers never see
                // NoSuchAlgorithmException.
                throw new RuntimeException(StringDecoder7.B("\u01b6\u01c3\u01c2\u0185\u01c5\u01c1\u01bc\u01c5\u01d0\u01bf\u018c\u01ca\u01ce\u01c7\u01ca\u01d0\u0192\u0528\u050e\u052d\u0520\u051a\u0528\u050a\u052e\u0515\u052f\u052d", (byte) 106, 66));
            }
            // Splits the key big-endian into eight bytes: index 0 is the top byte, and index i is
            // the top byte after shifting left by 8*i. For l = 0x0102030405060708 the bytes are 1
            // through 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (l << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded, decrypted and read as UTF-8 before it is cached.
            decodedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[n])), StandardCharsets.UTF_8);
        }
        return decodedStrings[n];
    }

    /**
     * Links call-site cell 0 on the first call and reuses it afterwards. If linking threw a
     * LinkageError, that error is stored and rethrown by get() on every later call.
     */
    private static String driverClassName(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                // site calls the bootstrap c with this lookup, a name and the (int, long)String
                // type. keep stores the result only if the cell is still empty, so threads that
                // race here end up sharing one call site.
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(DatabaseConnector.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", DatabaseConnector.decodeType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int, long)String, which is
            // why the result is cast to String and the arguments are passed as an unwidened int
            // and long.
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            // pass rethrows any Throwable, checked ones included, without wrapping it.
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 1 holds the handle to c that all five accessors share. A failed lookup is converted to
     * a LinkageError so it can be cached like the other cells.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(DatabaseConnector.class, "c", DatabaseConnector.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) callSiteLinker.get();
    }

    private static MethodType bootstrapType() {
        // Matches c's signature (Lookup, String, MethodType) returning Object, which findStatic
        // requires exactly.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        // The type every text accessor's call site is adapted to and invoked with.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as driverClassName on cell 2. It is called with saltSize = 1, so it yields slot
     * 1.
     */
    private static String directoryErrorStart(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(DatabaseConnector.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", DatabaseConnector.decodeType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 3, called with shiftCount = 2, because 1 >>> 31 is 0 and 1 << 1 is 2, which selects
     * slot 2.
     */
    private static String directoryErrorEnd(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(3);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(3, CallSiteLinker.site(DatabaseConnector.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", DatabaseConnector.decodeType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 4, called with keyLow = 3: 0x80000001 >>> 31 is 1, and 0x80000001 << 1 keeps only 2.
     * The long passed in is locationKey ^ locationKeyMask.
     */
    private static String locationPrefix(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(4);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(4, CallSiteLinker.site(DatabaseConnector.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", DatabaseConnector.decodeType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 5, reached from create with pageLimit = 4 and timeoutHigh ^ registerFlag.
     */
    private static String defaultExtraOption(int n, long l) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(5);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(5, CallSiteLinker.site(DatabaseConnector.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", DatabaseConnector.decodeType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Fills encodedStrings. The loop runs once with i = 0, and case 0 writes slots 0 to 4, which
     * a() later decrypts by index.
     */
    private static void initStrings() {
        try {
            // Folded with the same constant that a() uses when it derives a key.
            stringKeySeed = -2253997709787509927L;
            long l = stringKeySeed ^ 0x1953E6017B118BE1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (5 + 63), (byte) (48 + 21),
                    (byte) (41 + 42), (byte) (28 + 19), (byte) (8 + 59), (byte) (4 + 62), 67, (byte) (21 + 26),
                    (byte) (52 + 28), (byte) (63 + 12), 67, (byte) (72 + 11), (byte) (21 + 32), (byte) (73 + 7),
                    (byte) (25 + 72), (byte) (95 + 5), (byte) (90 + 10), (byte) (57 + 48), (byte) (18 + 92),
                    (byte) (84 + 19)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (37 + 31),
                    (byte) (43 + 26), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (l << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int n = 1;
            for (int i = 0; i < n; ++i) {
                switch (i) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.B("\u0104\u00d7\u00d8\u00e5\u0112\u011c\u00ed\u011d\u0102\u010f\u0117\u011d\u00ef\u00f1\u011e\u0118\u00ff\u0119\u011e\u0109\u011e\u012a\u0103\u00ef\u0104\u011c\u0113\u012b\u0103\u0101\u010d\u0139\u0105\u0110\u0108\u013e\u0111\u00f7\u00fa\u00f7\u013f\u012f\u0120\u0109", (byte) 17, 66);
                        encodedStrings[1] = StringDecoder7.B("\u00e4\u0114\u010a\u00d9\u00e8\u00f4\u00d9\u0102\u00ea\u011f\u0104\u00ed\u0110\u00f4\u00e8\u010a\u011b\u0117\u00f4\u0122\u00fb\u0103\u0102\u0124\u010a\u0129\u00ed\u0122\u0124\u0122\u010b\u0107\u0118\u0105\u00f7\u011d\u0133\u010e\u0136\u0122\u011b\u0110\u0103\u0109", (byte) 17, 66);
                        encodedStrings[2] = StringDecoder7.E("\u051f\u0535\u053c\u0509\u0514\u0517\u054d\u0544\u050d\u052d\u053e\u0515", (byte) 17, 69);
                        encodedStrings[3] = StringDecoder7.B("\u010e\u00d3\u00f1\u010e\u0109\u00f3\u00f4\u00ff\u0118\u00f3\u011a\u0122\u0126\u0115\u00f1\u0100\u0115\u00f5\u00e5\u00eb\u00fa\u012d\u00f4\u00f5", (byte) 17, 66);
                        encodedStrings[4] = StringDecoder7.F("\u0535\u0531\u0520\u052a\u0542\u0527\u0549\u0526\u0547\u052d\u050b\u0515", (byte) 17, 70);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.A("\u0104\u00d7\u00d8\u00e5\u0112\u011c\u00ed\u011d\u0102\u010f\u0117\u011d\u00ef\u00f1\u011e\u0118\u00ff\u0119\u011e\u0109\u011e\u012a\u0103\u00ef\u0104\u011c\u0113\u012b\u0103\u0101\u010d\u0139\u0105\u012b\u0128\u010c\u0138\u011e\u0109\u011a\u0100\u0144\u013a\u0109", (byte) 17, 65);
                        encodedStrings[1] = StringDecoder7.C("\u042b\u045b\u0451\u0420\u042f\u043b\u0420\u0449\u0431\u0466\u044b\u0434\u0457\u043b\u042f\u0451\u0462\u045e\u043b\u0469\u0442\u044a\u0449\u046b\u0451\u0470\u0434\u0469\u046b\u0469\u0452\u044e\u045e\u043f\u046e\u0460\u0437\u0453\u0454\u0441\u048a\u0488\u0481\u0450", (byte) 17, 67);
                        encodedStrings[2] = StringDecoder7.C("\u0439\u0430\u0435\u0437\u0423\u045c\u0456\u0448\u0425\u0448\u045d\u0430", (byte) 17, 67);
                        encodedStrings[3] = StringDecoder7.C("\u0455\u041a\u0438\u0455\u0450\u043a\u043b\u0446\u045f\u043a\u0462\u0439\u044a\u0440\u0443\u046a\u044a\u045b\u042f\u0449\u042f\u0474\u043b\u043c", (byte) 17, 67);
                        encodedStrings[4] = StringDecoder7.B("\u0114\u0119\u0110\u011c\u011b\u0112\u00ea\u00df\u00e1\u00e2\u00f8\u00e9", (byte) 17, 66);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.B("\u010f\u0110\u010e\u00ee\u00db\u00ea\u00f7\u00ef\u00f3\u00f4\u0105\u00e1\u00e4\u0125\u00e7\u00fa\u0112\u0119\u011d\u011b\u010a\u011d\u00f4\u00f5", (byte) 17, 66);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.A("\u00d0\u010f\u010d\u00fc\u00ed\u00e8\u010c\u00dd\u011e\u0111\u011f\u00fa\u011a\u011d\u0120\u012a\u00fd\u00e1\u00ff\u0128\u0116\u011d\u00f4\u00f5", (byte) 17, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            // Rethrown unwrapped. In a static initializer an Error escapes as it is, while
            // anything else is turned by the JVM into ExceptionInInitializerError.
            throw DatabaseConnector.rethrow(throwable);
        }
    }

    /**
     * The cast to an erased type parameter lets a checked Throwable escape without a throws
     * clause, and the RuntimeException return type lets callers write throw rethrow(t) so the
     * compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Holds, per cell index, either a lazily linked value or the LinkageError raised while linking
     * it.
     */
    private static final class CallSiteLinker {
        /**
         * Six cells: 0 and 2 to 5 hold call sites, and 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(6);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinker keep(int cellIndex, Object value, LinkageError error) {
            // compareAndSet keeps the first entry ever stored. A caller that loses the race gets
            // the winner's entry back instead of its own.
            cells.compareAndSet(cellIndex, null, new CallSiteLinker(value, error));
            return cells.get(cellIndex);
        }

        Object get() {
            // A stored failure is thrown again on each read, so a cell that failed once stays
            // failed.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                // arguments are (lookup, name, type). The result must be a CallSite whose target
                // type equals arguments[2]. Otherwise WrongMethodTypeException or
                // ClassCastException is thrown and wrapped as BootstrapMethodError, while Errors
                // pass through unwrapped.
                Object object = bootstrap.invokeWithArguments(arguments);
                if (object instanceof CallSite) {
                    if (((CallSite) object).getTarget().type().equals(arguments[2])) {
                        return object;
                    }
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                // Accepts only a bootstrap with at least two parameters and Lookup first. Its
                // result is passed through an identity handle for the class given in arguments[2].
                if (bootstrap.type().parameterCount() >= 2  && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
                throw new BootstrapMethodError();
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            LinkageError linkageError;
            // A cause that is already a LinkageError is returned directly. Otherwise the checks
            // that follow override one another: IllegalAccessException maps to IllegalAccessError,
            // NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
            // NoSuchFieldError, and anything else stays IncompatibleClassChangeError.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The new error's cause is the original exception's cause, or the exception itself
            // when it has none.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by the accessors for failures from
         * invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
