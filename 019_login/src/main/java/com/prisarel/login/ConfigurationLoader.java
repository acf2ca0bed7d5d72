/*
 * Connects a BaseRepository subclass to its database and turns result-set rows into stored values
 * and registrations. Each setting key, column label and constructor string it uses is built at
 * runtime: a stringSiteN call runs through a lazily linked MutableCallSite whose target decrypts
 * one slot of encryptedStrings and caches the text in decryptedStrings. The static initializer
 * must size both arrays and fill encryptedStrings before any of these calls can succeed. Linked
 * call sites, the bootstrap handle and any linkage failure are kept in CallSiteLinker's shared
 * 13-cell array, so each site is linked at most once.
 */
package com.prisarel.login;

import java.io.File;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Overrides two BaseRepository hooks and writes the inherited connection and currentKey fields, so
 * a subclass or the base class sees whatever the last call left there.
 */
public class ConfigurationLoader extends BaseRepository {

    @Override
    protected void applySettings(SettingsSource settings) {
        // The boolean setting picks between a connection built from four string settings and one
        // backed by a file in getDataFolder(). Every key comes from a stringSite call whose int
        // argument selects the string slot and whose long argument seeds the key.
        if (settings.getBoolean(stringSite4(settingsIndex, keySeedB ^ settingKeyHigh))) {
            // numberFlag is -1, so maskConst & numberFlag is just maskConst.
            String host = settings.getString(stringSite5(maskConst & numberFlag, passSeed));
            String port = settings.getString(stringSite6(userIndex, hostSeed ^ dbSeed));
            String database = settings.getString(stringSite7(fileModeFlag & maskIndex, maskSeed));
            String user = settings.getString(stringSite8(portIndex, timeSeedHigh ^ userSeed));
            // The arguments go to MessageFactory.create in the order host, user, port, database,
            // not the order they were read, and port stays a String; swapping these would pass the
            // wrong setting to each parameter.
            connection = HikariSettingsConfigurer.create(context, MessageFactory.create(host, user, port, database, new Properties(), AuthMode.DEFAULT.getValue()));
        } else {
            // The file name is resolved relative to getDataFolder(), not to the working directory.
            File databaseFile = new File(getDataFolder(), stringSite9(fileIndex, columnSeedLow ^ fileSeed));
            connection = PropertiesLoader.load(context, databaseFile, new Properties());
        }
    }

    public ConfigurationLoader(ConnectionSettings connectionSettings) {
        // Class initialization finishes before any constructor runs, so both arrays are filled by
        // the time these two strings are decrypted for the super call.
        super(connectionSettings, Mode.DEFAULT, stringSite10(defaultFlag, reversedKeySeed), stringSite11(nameIndexConst, stampSeedLow ^ stampSeedHigh));
    }

    @Override
    protected void loadRow(ResultSet rs) throws SQLException {
        // currentKey is written to the inherited field before anything else is read, so after a
        // batch of rows it holds the key of the last row loaded.
        currentKey = rs.getString(stringSite0(nameColumnIndex, emailSeed ^ emailSeedMask));
        String configurationName = rs.getString(stringSite1(emailColumnIndex, countSeed ^ schemaSeed));
        // By JDBC rules getInt returns 0 for SQL NULL, so a NULL column is stored as "0" rather
        // than skipped.
        int configurationValue = rs.getInt(stringSite2(intColumnIndex, intColumnSeed ^ portSeed));
        // notFoundValue evaluates to 7, so only rows whose int column is exactly 7 skip putValue.
        if (configurationValue != notFoundValue) {
            putValue(currentKey, configurationName, Integer.toString(configurationValue));
        }
        String configurationExpr = rs.getString(stringSite3(countColumnIndex, exprSeed ^ timeSeedLow));
        // register runs for every row, including those whose value was skipped above, and always
        // after putValue, with null as its last argument.
        register(currentKey, configurationName, configurationExpr, null);
    }

    /**
     * Long.reverse mirrors all 64 bits. Only three distinct reversed constants appear among these
     * long fields, so every seed passed to a stringSite call is either the constant held here or
     * the XOR of the other two.
     */
    private static long reversedKeySeed = Long.reverse(-2774236832534663566L);
    /**
     * Both shifts of zero give zero, so defaultFlag is 0.
     */
    private static int defaultFlag = 0 >>> 58 | 0 << -58;
    /**
     * For an int, x >>> n | x << -n (~n + 1 is -n) rotates x right by n mod 32 bits, because Java
     * keeps only the low five bits of an int shift count; 131 mod 32 is 3. The & ~0 keeps every
     * bit.
     */
    private static int nameIndexConst = (8 >>> 131 | 8 << ~131 + 1) & ~0;
    private static long stampSeedLow = Long.reverse(6593250392395968114L);
    private static long stampSeedHigh = Long.reverse(-9079256848778919936L);
    /**
     * 14336 is 7 shifted left by 11, and 43 mod 32 is 11, so rotating right by 11 leaves 7.
     */
    private static int notFoundValue = 14336 >>> 43 | 14336 << ~43 + 1;
    private static int settingsIndex = 64 >>> 229 | 64 << ~229 + 1;
    private static long settingKeyHigh = Long.reverse(6593250392395968114L);
    private static long keySeedB = Long.reverse(-9079256848778919936L);
    private static int maskConst = 50331648 >>> 216 | 50331648 << ~216 + 1;
    /**
     * Reversing all 32 set bits leaves them set, so numberFlag is -1.
     */
    private static int numberFlag = Integer.reverse(-1);
    private static long passSeed = Long.reverse(-2774236832534663566L);
    private static int userIndex = Integer.reverse(536870912);
    private static long dbSeed = Long.reverse(6593250392395968114L);
    private static long hostSeed = Long.reverse(-9079256848778919936L);
    private static int fileModeFlag = (20971520 >>> 150 | 20971520 << ~150 + 1) & ~0;
    /**
     * Rotating a value whose bits are all set changes nothing, so maskIndex is -1 and fileModeFlag
     * & maskIndex equals fileModeFlag.
     */
    private static int maskIndex = -1 >>> 159 | -1 << ~159 + 1;
    private static long maskSeed = Long.reverse(-2774236832534663566L);
    private static int portIndex = (25165824 >>> 246 | 25165824 << ~246 + 1) & ~0;
    private static long userSeed = Long.reverse(6593250392395968114L);
    private static long timeSeedHigh = Long.reverse(-9079256848778919936L);
    private static int fileIndex = (117440512 >>> 216 | 117440512 << ~216 + 1) & ~0;
    private static long fileSeed = Long.reverse(6593250392395968114L);
    private static long columnSeedLow = Long.reverse(-9079256848778919936L);
    private static int intColumnIndex = Integer.reverse(1342177280);
    private static int nameColumnIndex = (524288 >>> 176 | 524288 << ~176 + 1) & ~0;
    private static long emailSeed = Long.reverse(6593250392395968114L);
    private static long emailSeedMask = Long.reverse(-9079256848778919936L);
    private static int emailColumnIndex = Integer.reverse(-1879048192);
    private static long countSeed = Long.reverse(6593250392395968114L);
    private static long schemaSeed = Long.reverse(-9079256848778919936L);
    private static long intColumnSeed = Long.reverse(6593250392395968114L);
    private static long portSeed = Long.reverse(-9079256848778919936L);
    private static int countColumnIndex = 352 >>> 197 | 352 << ~197 + 1;
    private static long exprSeed = Long.reverse(6593250392395968114L);
    private static long timeSeedLow = Long.reverse(-9079256848778919936L);
    /**
     * Both sizes are set in the static block, not here, because the block must also allocate the
     * arrays and call initEncryptedStrings.
     */
    private static int encryptedCount;
    private static int encryptedTableSize;

    static {
        // 805306368 is 0x30000000, with bits 28 and 29 set; reversing moves them to bits 3 and 2,
        // giving 12, so both arrays hold 12 slots, indexed 0 to 11.
        encryptedCount = Integer.reverse(805306368);
        encryptedTableSize = Integer.reverse(805306368);
        decryptedStrings = new String[encryptedCount];
        encryptedStrings = new String[encryptedTableSize];

        // Must run after both arrays exist, since it writes into encryptedStrings.
        initEncryptedStrings();
    }

    /**
     * A null slot means that string has not been decrypted yet; a filled slot is returned as is.
     */
    private static String[] decryptedStrings;

    private static long cipherKeySeed;
    private static String[] encryptedStrings;

    private static void initEncryptedStrings() {
        try {
            cipherKeySeed = 5653969737566650074L;
            // Mixes the seed with the same 64-bit constant that a also uses when it derives its
            // key.
            long keyMask = cipherKeySeed ^ 0x2bd7844869b484a8L;

            {
                Cipher cachedCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                // Splits keyMask into eight bytes, most significant first: byte i is (keyMask <<
                // 8i) >>> 56. For keyMask 0x0102030405060708 this yields 01, 02 and so on to 08.
                byte[] keyBytes = new byte[8];
                keyBytes[0] = (byte) (keyMask >>> 56);
                for (int i = 1; i < 8; i++) {
                    keyBytes[i] = (byte) (keyMask << i * 8 >>> 56);
                }
                SecretKey key = keyFactory.generateSecret(new DESKeySpec(keyBytes));
                cachedCipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
                for (int i = 0; i < 1; i++) {
                    switch (i) {
                        case 2:
                            encryptedStrings[0] = StringDecoder7.F("", (byte) 101, 70);
                            break;
                        case 4:
                            encryptedStrings[0] = StringDecoder7.A("", (byte) 101, 65);
                            break;
                        // Fills all 12 slots, matching the array size; each slot's text is later
                        // Base64-decoded and decrypted by a on first use.
                        case 0:
                            encryptedStrings[0] = StringDecoder7.E("", (byte) 101, 69);
                            encryptedStrings[1] = StringDecoder7.B("", (byte) 101, 66);
                            encryptedStrings[2] = StringDecoder7.B("", (byte) 101, 66);
                            encryptedStrings[3] = StringDecoder7.A("", (byte) 101, 65);
                            encryptedStrings[4] = StringDecoder7.A("", (byte) 101, 65);
                            encryptedStrings[5] = StringDecoder7.C("", (byte) 101, 67);
                            encryptedStrings[6] = StringDecoder7.B("", (byte) 101, 66);
                            encryptedStrings[7] = StringDecoder7.B("", (byte) 101, 66);
                            encryptedStrings[8] = StringDecoder7.B("", (byte) 101, 66);
                            encryptedStrings[9] = StringDecoder7.E("", (byte) 101, 69);
                            encryptedStrings[10] = StringDecoder7.E("", (byte) 101, 69);
                            encryptedStrings[11] = StringDecoder7.E("", (byte) 101, 69);
                            break;
                        case 1:
                            encryptedStrings[0] = StringDecoder7.F("", (byte) 101, 70);
                            encryptedStrings[1] = StringDecoder7.F("", (byte) 101, 70);
                            encryptedStrings[2] = StringDecoder7.D("", (byte) 101, 68);
                            encryptedStrings[3] = StringDecoder7.C("", (byte) 101, 67);
                            encryptedStrings[4] = StringDecoder7.D("", (byte) 101, 68);
                            encryptedStrings[5] = StringDecoder7.A("", (byte) 101, 65);
                            encryptedStrings[6] = StringDecoder7.A("", (byte) 101, 65);
                            encryptedStrings[7] = StringDecoder7.C("", (byte) 101, 67);
                            encryptedStrings[8] = StringDecoder7.F("", (byte) 101, 70);
                            encryptedStrings[9] = StringDecoder7.F("", (byte) 101, 70);
                            encryptedStrings[10] = StringDecoder7.D("", (byte) 101, 68);
                            encryptedStrings[11] = StringDecoder7.D("", (byte) 101, 68);
                            break;
                    }
                }
            }
        } catch (Throwable cachedInteger) {
            // rethrow lets a checked exception such as NoSuchAlgorithmException leave the static
            // initializer unwrapped, while the throw keyword tells the compiler the path ends.
            throw rethrow(cachedInteger);
        }
    }

    // Decrypts and caches a string; the bootstrap method binds to it by the name "a".
    private static String a(int i, long seedParam) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {

        // The key mask depends only on the caller's seed, so the same index decrypted with a
        // different seed would use a different key.
        long keyMask = seedParam ^ 0x41L ^ 0x2bd7844869b484a8L;

        // The cache is keyed by index alone, so once a slot is filled, later calls return it
        // whatever seed they pass. Two threads may both decrypt the same empty slot; each writes
        // its own result.
        if (decryptedStrings[i] == null) {
            Cipher cachedCipher;
            SecretKeyFactory keyFactory;
            try {
                cachedCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain either engine becomes an unchecked RuntimeException, so
                // callers through the call site need not declare it.
                throw new RuntimeException(StringDecoder7.B("", (byte) 67, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyMask >>> 56);
            for (int keyIndex = 1; keyIndex < 8; keyIndex++) {
                keyBytes[keyIndex] = (byte) (keyMask << keyIndex * 8 >>> 56);
            }
            SecretKey key = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cachedCipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            // The stored text is Base64, so it is decoded to bytes first; the decrypted bytes are
            // read as UTF-8. The IV is eight zero bytes, the same as in initEncryptedStrings.
            decryptedStrings[i] = new String(cachedCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[i];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves a static method of this class from a method descriptor decoded at runtime,
            // then asType adapts its handle to the type the call site asked for, which
            // createCallSite checks afterwards.
            return new MutableCallSite(lookup.findStatic(ConfigurationLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 104, 66), ConfigurationLoader.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            // The message joins two decoded fragments with the requested name and type, and the
            // original exception stays attached as the cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 104, 69) + name + StringDecoder7.B("", (byte) 104, 66) + type.toString(), exception);
        }
    }

    /**
     * T is inferred as an unchecked type at the call, so any Throwable escapes without wrapping;
     * the RuntimeException return type exists only so callers can write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodType bootstrapType() {
        // Matches the parameters that createCallSite passes: a Lookup, a name and the requested
        // MethodType.
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        // The exact (int, long) to String type each stringSite invokes; invokeExact fails unless
        // the linked target has this type.
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle shared by all string sites; cells 0 and 2 to 12 hold
        // their call sites.
        CallSiteLinker cachedCallSiteLinker = CallSiteLinker.callSiteCells.get(1);
        if (cachedCallSiteLinker == null) {
            try {
                cachedCallSiteLinker = CallSiteLinker.store(1, MethodHandles.lookup().findStatic(ConfigurationLoader.class, "", bootstrapType()), null);
            } catch (LinkageError linkageError) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // instead of retrying the lookup.
                cachedCallSiteLinker = CallSiteLinker.store(1, null, linkageError);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures are converted so that the cell only ever caches a
                // LinkageError.
                cachedCallSiteLinker = CallSiteLinker.store(1, null, CallSiteLinker.toLinkageError(reflectiveOperationException));
            }
        }
        return (MethodHandle) cachedCallSiteLinker.get();
    }

    /**
     * Links on first use and caches the call site in cell 0; later calls only read the cell.
     * loadRow uses it for the row key column.
     */
    private static String stringSite0(int n, long l) {
        CallSiteLinker cachedCallSiteLinker = CallSiteLinker.callSiteCells.get(0);
        if (cachedCallSiteLinker == null) {
            try {
                cachedCallSiteLinker = CallSiteLinker.store(0, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cachedCallSiteLinker = CallSiteLinker.store(0, null, linkageError);
            }
        }
        try {
            // The String cast and the int and long arguments give invokeExact exactly the (int,
            // long) to String type it checks for.
            return (String) ((CallSite) cachedCallSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            // passThrough rethrows checked and unchecked throwables unchanged, so failures from
            // decryption reach the caller as they are.
            throw CallSiteLinker.passThrough(throwable);
        }
    }

    /**
     * Same steps as stringSite0, but in cell 2; since cell 1 is the bootstrap handle's,
     * stringSiteN for N from 1 to 11 uses cell N+1. loadRow uses it for the name column.
     */
    private static String stringSite1(int n, long l) {
        CallSiteLinker cachedCallSiteLinker = CallSiteLinker.callSiteCells.get(2);
        if (cachedCallSiteLinker == null) {
            try {
                cachedCallSiteLinker = CallSiteLinker.store(2, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cachedCallSiteLinker = CallSiteLinker.store(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cachedCallSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.passThrough(throwable);
        }
    }

    /**
     * Cell 3; loadRow uses it to label the int value column.
     */
    private static String stringSite2(int n, long l) {
        CallSiteLinker cachedCallSiteLinker = CallSiteLinker.callSiteCells.get(3);
        if (cachedCallSiteLinker == null) {
            try {
                cachedCallSiteLinker = CallSiteLinker.store(3, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cachedCallSiteLinker = CallSiteLinker.store(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cachedCallSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.passThrough(throwable);
        }
    }

    /**
     * Cell 4; loadRow uses it for the expression column passed to register.
     */
    private static String stringSite3(int n, long l) {
        CallSiteLinker cachedCallSiteLinker = CallSiteLinker.callSiteCells.get(4);
        if (cachedCallSiteLinker == null) {
            try {
                cachedCallSiteLinker = CallSiteLinker.store(4, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cachedCallSiteLinker = CallSiteLinker.store(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cachedCallSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.passThrough(throwable);
        }
    }

    /**
     * Cell 5; applySettings uses it for the key of the boolean that picks the connection kind.
     */
    private static String stringSite4(int n, long l) {
        CallSiteLinker cachedCallSiteLinker = CallSiteLinker.callSiteCells.get(5);
        if (cachedCallSiteLinker == null) {
            try {
                cachedCallSiteLinker = CallSiteLinker.store(5, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cachedCallSiteLinker = CallSiteLinker.store(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cachedCallSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.passThrough(throwable);
        }
    }

    /**
     * Cell 6; supplies the host setting key.
     */
    private static String stringSite5(int n, long l) {
        CallSiteLinker cachedCallSiteLinker = CallSiteLinker.callSiteCells.get(6);
        if (cachedCallSiteLinker == null) {
            try {
                cachedCallSiteLinker = CallSiteLinker.store(6, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cachedCallSiteLinker = CallSiteLinker.store(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cachedCallSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.passThrough(throwable);
        }
    }

    /**
     * Cell 7; supplies the port setting key.
     */
    private static String stringSite6(int n, long l) {
        CallSiteLinker cachedCallSiteLinker = CallSiteLinker.callSiteCells.get(7);
        if (cachedCallSiteLinker == null) {
            try {
                cachedCallSiteLinker = CallSiteLinker.store(7, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cachedCallSiteLinker = CallSiteLinker.store(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cachedCallSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.passThrough(throwable);
        }
    }

    /**
     * Cell 8; supplies the database setting key.
     */
    private static String stringSite7(int n, long l) {
        CallSiteLinker cachedCallSiteLinker = CallSiteLinker.callSiteCells.get(8);
        if (cachedCallSiteLinker == null) {
            try {
                cachedCallSiteLinker = CallSiteLinker.store(8, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cachedCallSiteLinker = CallSiteLinker.store(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cachedCallSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.passThrough(throwable);
        }
    }

    /**
     * Cell 9; supplies the user setting key.
     */
    private static String stringSite8(int n, long l) {
        CallSiteLinker cachedCallSiteLinker = CallSiteLinker.callSiteCells.get(9);
        if (cachedCallSiteLinker == null) {
            try {
                cachedCallSiteLinker = CallSiteLinker.store(9, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cachedCallSiteLinker = CallSiteLinker.store(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cachedCallSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.passThrough(throwable);
        }
    }

    /**
     * Cell 10; supplies the file name used when the boolean setting is false.
     */
    private static String stringSite9(int n, long l) {
        CallSiteLinker cachedCallSiteLinker = CallSiteLinker.callSiteCells.get(10);
        if (cachedCallSiteLinker == null) {
            try {
                cachedCallSiteLinker = CallSiteLinker.store(10, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cachedCallSiteLinker = CallSiteLinker.store(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cachedCallSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.passThrough(throwable);
        }
    }

    /**
     * Cell 11; supplies the first string passed to the BaseRepository constructor.
     */
    private static String stringSite10(int n, long l) {
        CallSiteLinker cachedCallSiteLinker = CallSiteLinker.callSiteCells.get(11);
        if (cachedCallSiteLinker == null) {
            try {
                cachedCallSiteLinker = CallSiteLinker.store(11, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cachedCallSiteLinker = CallSiteLinker.store(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cachedCallSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.passThrough(throwable);
        }
    }

    /**
     * Cell 12, the last of the 13 cells; supplies the second constructor string.
     */
    private static String stringSite11(int n, long l) {
        CallSiteLinker cachedCallSiteLinker = CallSiteLinker.callSiteCells.get(12);
        if (cachedCallSiteLinker == null) {
            try {
                cachedCallSiteLinker = CallSiteLinker.store(12, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cachedCallSiteLinker = CallSiteLinker.store(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cachedCallSiteLinker.get()).getTarget().invokeExact(n, l);
        } catch (Throwable throwable) {
            throw CallSiteLinker.passThrough(throwable);
        }
    }

    // Lazily linked call sites, cached per cell index together with any linkage failure.
    private static final class CallSiteLinker {
        /**
         * Exactly one of value and error is expected to be set; get decides by error alone.
         */
        final Object value;
        final LinkageError error;
        /**
         * Thirteen cells, indexes 0 to 12, shared by every stringSite method and bootstrapHandle;
         * an entry, once set, is never replaced.
         */
        static final AtomicReferenceArray<CallSiteLinker> callSiteCells = new AtomicReferenceArray<>(13);

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker store(int cellIndex, Object value, LinkageError error) {
            // compareAndSet only succeeds on an empty cell, so when threads race the first entry
            // wins and the rest are dropped. Returning the cell's contents rather than the new
            // entry makes every caller use the winner.
            callSiteCells.compareAndSet(cellIndex, null, new CallSiteLinker(value, error));
            return callSiteCells.get(cellIndex);
        }

        Object get() {
            if (error != null) {
                // A cached failure is rethrown on every call, so a site that failed to link stays
                // failed for the life of the class.
                throw error;
            } else {
                return value;
            }
        }

        static Object createCallSite(MethodHandle bootstrapHandle, Object... bootstrapArguments) {
            try {
                // The arguments are (lookup, name, type), so bootstrapArguments[2] below is the
                // requested MethodType.
                Object result = bootstrapHandle.invokeWithArguments(bootstrapArguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!(((CallSite) result).getTarget().type().equals(bootstrapArguments[2]))) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (Error e) {
                // Errors pass through unchanged. ClassCastException, WrongMethodTypeException and
                // any other throwable are wrapped in BootstrapMethodError, a LinkageError, so the
                // caller's catch caches it in the cell.
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object createConstant(MethodHandle bootstrapHandle, Object... bootstrapArguments) {
            try {
                // Requires a bootstrap taking at least two parameters with a Lookup first;
                // otherwise it fails with BootstrapMethodError.
                if (bootstrapHandle.type().parameterCount() < 2 || bootstrapHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    // Passing the bootstrap result through identity typed to bootstrapArguments[2]
                    // applies that class's type check to the result.
                    return MethodHandles.identity((Class<?>) bootstrapArguments[2]).invoke(bootstrapHandle.invokeWithArguments(bootstrapArguments));
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError cause is returned as is, so the original error is not wrapped twice.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }

            // IncompatibleClassChangeError is the default; the checks below replace it with the
            // more specific error for access, method or field lookup failures.
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is the original exception's own cause when present, otherwise the
            // exception itself. A NoSuchMethodException with no cause becomes a NoSuchMethodError
            // whose cause is that exception.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());

            return linkageError;
        }

        static <T extends Throwable> RuntimeException passThrough(Throwable throwable) throws T {
            // Same unchecked rethrow as the outer rethrow helper, but reachable from inside this
            // nested class.
            throw (T) throwable;
        }
    }
}
