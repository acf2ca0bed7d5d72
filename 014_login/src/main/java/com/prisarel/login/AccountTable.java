/*
 * Loads account rows from an SQL result set into the inherited row store and picks the database
 * backend from configuration. Every table name, column name, config key and message fragment is
 * produced at run time: the static initializer fills a table of 15 Base64 ciphertexts, and each
 * decodeSiteN method links a MutableCallSite once, through bootstrap, to method a, which decrypts
 * the string at the given index with DES and caches it. CallSiteCache keeps one slot per call site
 * in a shared atomic array, so the first stored link, or the first linkage error, is reused by
 * every later call. readRow and loadConfig override hooks of AbstractRowLoader.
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
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.sql.ResultSet;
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

public class AccountTable extends AbstractRowLoader {

    /**
     * The static fields below are index and key parts for the decodeSiteN calls; most long keys
     * are passed as the XOR of two fields, so neither field alone is the key handed to a.
     */
    private static long keyOffsetA;

    private static long keyOffsetB;

    private static long keyOffsetC;

    private static int saltValue;

    private static String[] encryptedStrings;

    private static String[] decodedStrings;

    private static int hasColumnKey;

    private static long nameColumnKeyA;

    private static int nameColumnIndex;

    private static int passwordColumnIndex;

    private static long passwordColumnKey;

    private static int emailColumnIndex;

    private static int emailColumnMask;

    private static int emailColumnOffset;

    private static long ipColumnKey;

    private static int ipColumnOffset;

    private static long emailColumnKey;

    private static int expectedRowFlag;

    private static int pinColumnIndex;

    private static long pinColumnKeyB;

    private static int lastLoginIndex;

    private static int emailColumnKeyB;

    private static long hasColumnKeyB;

    private static long uuidColumnKeyA;

    private static long lastLoginKeyB;

    private static long tableNameKey;

    /**
     * Base value for the seed in initStrings; it is XORed with a fixed constant before the eight
     * key bytes are taken from it.
     */
    private static long keyLong;

    private static long tableKeyA;

    private static int ipColumnIndex;

    /**
     * Index for the table-related string passed to the constructor; Integer.reverse(0) is 0, so
     * this reads slot 0.
     */
    private static int tableIndex = Integer.reverse(0);

    private static long lastLoginKeyA;

    private static int tableNameIndex;

    private static long passwordColumnKeyB;

    private static long lastLoginKeyC;

    private static long ipColumnKeyB;

    private static int passwordColumnSalt;

    private static long passwordColumnKeyC;

    private static long uuidColumnKeyB;

    private static long tableKeyB;

    private static long uuidColumnKeyC;

    private static long pinColumnKeyC;

    private static int ipColumnMask;

    private static long pinColumnKey;

    /**
     * Length of decodedStrings, the per-index cache filled lazily by a.
     */
    private static int stringTableSize;

    /**
     * Length of encryptedStrings; it must cover every index written by initStrings and every index
     * passed to a.
     */
    private static int stringCount;

    /**
     * Runs once from the static initializer, after both arrays exist, and stores the ciphertexts
     * that a later decrypts by index.
     */
    private static void initStrings() {
        try {
            keyLong = -2905323438423350008l;
            long seed = keyLong ^ 0x9ea8a40c0f029addL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte key[] = new byte[8];
            // The key bytes are taken big-endian: byte 0 is bits 63..56 of the seed, and byte i is
            // seed shifted left by 8*i and then right by 56, so byte 1 is bits 55..48.
            key[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++)
                key[i] = (byte) (seed << i * 8 >>> 56);

            AlgorithmParameterSpec paramSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), paramSpec);
            // Only the first pass of this loop ever runs.
            for (int i = 0, count = 1; i < count; i++) {
                switch (i) {
                    case 0: {
                        // Fills slots 0 to 14, which matches stringCount of 15, so every index
                        // passed through a decodeSiteN call lands inside the array.
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 64, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 64, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 64, 67);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 64, 67);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 64, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 64, 66);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 64, 65);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 64, 65);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 64, 66);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 64, 68);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 64, 68);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 64, 68);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 64, 70);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 64, 68);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 64, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 64, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 64, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 64, 70);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 64, 67);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 64, 70);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 64, 67);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 64, 69);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 64, 68);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 64, 66);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 64, 66);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 64, 66);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 64, 65);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 64, 68);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 64, 67);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 64, 69);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 64, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 64, 67);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            // Any failure is rethrown unchanged, so class initialization aborts and no decodeSiteN
            // call can run on a half-filled table.
            throw rethrow(t);
        }
    }

    static {
        // Each Long.reverse and Integer.reverse here mirrors the bit order of a constant; for
        // example Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, giving tableNameIndex
        // 1.
        tableKeyA = Long.reverse(1199950862276654571L);
        tableKeyB = Long.reverse(1441151880758558720L);
        tableNameIndex = Integer.reverse(Integer.MIN_VALUE);
        tableNameKey = Long.reverse(335259733821519339L);
        // The form x >>> n | x << -n is a right rotation by n mod 32, because Java masks int shift
        // distances to five bits; 106 mod 32 is 10, so 2048 (bit 11) rotates to bit 1 and gives 2.
        hasColumnKey = 2048 >>> 106 | 2048 << -106;
        hasColumnKeyB = Long.reverse(335259733821519339L);
        emailColumnIndex = Integer.reverse(-1073741824);
        passwordColumnKeyC = Long.reverse(1199950862276654571L);
        passwordColumnKeyB = Long.reverse(1441151880758558720L);
        emailColumnOffset = (32768 >>> 237 | 32768 << ~237 + 1) & ~0;
        keyOffsetA = Long.reverse(1199950862276654571L);
        keyOffsetC = Long.reverse(1441151880758558720L);
        emailColumnKeyB = (-2147483646 >>> 63 | -2147483646 << ~63 + 1) & ~0;
        emailColumnMask = Integer.reverse(-1);
        emailColumnKey = Long.reverse(335259733821519339L);
        passwordColumnIndex = Integer.reverse(1610612736);
        passwordColumnKey = Long.reverse(335259733821519339L);
        ipColumnMask = 1835008 >>> 210 | 1835008 << -210;
        pinColumnKeyB = Long.reverse(1199950862276654571L);
        pinColumnKeyC = Long.reverse(1441151880758558720L);
        nameColumnIndex = Integer.reverse(268435456);
        nameColumnKeyA = Long.reverse(1199950862276654571L);
        uuidColumnKeyC = Long.reverse(1441151880758558720L);
        passwordColumnSalt = Integer.reverse(-1879048192);
        ipColumnKeyB = Long.reverse(335259733821519339L);
        // 129 mod 32 is 1, so 14 rotates right by one: 14 >>> 1 is 7 and 14 << 31 is 0 since bit 0
        // of 14 is clear, giving 7; the trailing & ~0 changes nothing.
        expectedRowFlag = (14 >>> 129 | 14 << ~129 + 1) & ~0;
        ipColumnIndex = 2560 >>> 104 | 2560 << -104;
        ipColumnKey = Long.reverse(335259733821519339L);
        ipColumnOffset = 11534336 >>> 148 | 11534336 << -148;
        lastLoginKeyA = Long.reverse(1199950862276654571L);
        lastLoginKeyC = Long.reverse(1441151880758558720L);
        lastLoginIndex = Integer.reverse(805306368);
        lastLoginKeyB = Long.reverse(1199950862276654571L);
        keyOffsetB = Long.reverse(1441151880758558720L);
        pinColumnIndex = Integer.reverse(-1342177280);
        pinColumnKey = Long.reverse(335259733821519339L);
        saltValue = Integer.reverse(1879048192);
        uuidColumnKeyA = Long.reverse(1199950862276654571L);
        uuidColumnKeyB = Long.reverse(1441151880758558720L);
        // 247 mod 32 is 23, and 125829120 has bits 23 to 26 set, so the rotation gives 15;
        // stringCount is Integer.reverse of bits 28 to 31, also 15.
        stringTableSize = (125829120 >>> 247 | 125829120 << -247) & ~0;
        stringCount = Integer.reverse(-268435456);
        // Both arrays must be allocated before initStrings writes into encryptedStrings and before
        // any call into a reads decodedStrings.
        decodedStrings = new String[stringTableSize];
        encryptedStrings = new String[stringCount];
        initStrings();
    }

    /**
     * Both string arguments to the superclass come from decodeSite7 and decodeSite8, so
     * constructing the first instance links call-site slots 8 and 9 and the bootstrap handle in
     * slot 1.
     */
    public AccountTable(CallSiteTable runtimeGuard) {
        super(runtimeGuard, AccountTableSpec.DEFAULT, decodeSite7(tableIndex, tableKeyA ^ tableKeyB), decodeSite8(tableNameIndex, tableNameKey));
    }

    /**
     * The unchecked cast is erased, so any Throwable, checked or not, leaves the method unchanged;
     * the RuntimeException return type lets callers write throw rethrow(t) so the compiler treats
     * the path as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    @Override
    protected void readRow(ResultSet set) throws SQLException {
        // accountName is assigned before the flag check so the exception message can name the row
        // that failed.
        accountName = set.getString(decodeSite0(nameColumnIndex, nameColumnKeyA ^ uuidColumnKeyC));
        // Every row must carry this int column equal to expectedRowFlag (7); any other value stops
        // loading with an exception.
        int rowFlag = set.getInt(decodeSite1(passwordColumnSalt, ipColumnKeyB));
        if (rowFlag != expectedRowFlag) {
            // The message joins three decoded fragments around the account name and the flag value
            // actually read.
            throw new UnsupportedOperationException(decodeSite2(ipColumnIndex, ipColumnKey) + accountName + decodeSite3(ipColumnOffset, lastLoginKeyA ^ lastLoginKeyC) + rowFlag + decodeSite4(lastLoginIndex, lastLoginKeyB ^ keyOffsetB));
        }
        String pin = set.getString(decodeSite5(pinColumnIndex, pinColumnKey));
        String uuid = set.getString(decodeSite6(saltValue, uuidColumnKeyA ^ uuidColumnKeyB));
        // Each accepted row is passed on with the name and the two further string columns; the
        // fourth argument is always null here.
        addRow(accountName, pin, uuid, null);
    }

    /**
     * Builds the call site used by every decodeSiteN: it finds the static decode method on this
     * class by name and descriptor, adapts it with asType to the requested type, and wraps it in a
     * MutableCallSite; lookup failures become a RuntimeException carrying the requested name and
     * type.
     */
    private static Object bootstrap(MethodHandles.Lookup lk, String name, MethodType type) {
        try {
            return new MutableCallSite(lk.findStatic(AccountTable.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 65, 67), AccountTable.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 65, 67) + name + StringDecoder7.F("", (byte) 65, 70) + type.toString(), ex);
        }
    }

    /**
     * Resolves, once, a static method of type (Lookup, String, MethodType)Object and stores it in
     * slot 1; a lookup failure is stored as a LinkageError, so every later call rethrows that same
     * error from cell.get.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cell = CallSiteCache.cells.get(1);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(1, (MethodHandles.lookup()).findStatic(AccountTable.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle)cell.get();
    }

    /**
     * Matches the parameter list that CallSiteCache.site passes: a Lookup, a name and the site's
     * MethodType.
     */
    private static MethodType bootstrapType() {
        Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    /**
     * Type every call site must have; site compares the linked target against it, and invokeExact
     * in each decodeSiteN relies on this exact (int, long)String shape.
     */
    private static MethodType siteType() {
        Class<?>[] args = {int.class, long.class};
        return MethodType.methodType(String.class, args);
    }

    // Looked up by name from the call site bootstrap.
    private static String a(int i, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x28 and a fixed constant to form the DES seed, so the
        // same index decrypts correctly only with the matching key.
        long seed = key ^ 0x28L ^ 0x9ea8a40c0f029addL;
        // A null slot means the string has not been decrypted yet; once filled, later calls with
        // the same index return the cached string without building a cipher.
        if (decodedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A failure to obtain the cipher or key factory is reported without the original
                // exception as cause.
                throw new RuntimeException(StringDecoder7.F("", (byte) 46, 70));
            }
            byte[] key0 = new byte[8];
            // Same big-endian split as initStrings: the seed's top byte becomes key byte 0 and the
            // lowest byte key byte 7.
            key0[0] = (byte) (seed >>> 56);
            for (int key1 = 1; key1 < 8; key1++) {
                key0[key1] = (byte) (seed << key1 * 8 >>> 56);
            }
            // An all-zero eight-byte IV is used for every string.
            AlgorithmParameterSpec paramSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key0)), paramSpec);
            // The stored text is Base64-decoded, decrypted in one doFinal call and read as UTF-8;
            // an index outside 0..14 fails with ArrayIndexOutOfBoundsException.
            decodedStrings[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decodedStrings[i];
    }

    @Override
    protected void loadConfig(FileBackedStore config) {
        // Chooses the backend: when the config contains the decoded key, a pooled remote
        // connection is built; otherwise a database file inside the data folder is used.
        if (config.has(decodeSite9(hasColumnKey, hasColumnKeyB))) {
            String host = config.getKeys(decodeSite10(emailColumnIndex, passwordColumnKeyC ^ passwordColumnKeyB));
            String user = config.getKeys(decodeSite11(emailColumnOffset, keyOffsetA ^ keyOffsetC));
            String password = config.getKeys(decodeSite12(emailColumnKeyB & emailColumnMask, emailColumnKey));
            String database = config.getKeys(decodeSite13(passwordColumnIndex, passwordColumnKey));
            // The four values are passed to ConnectionInfo.parse in the order host, database,
            // user, password, which differs from the order they are read in, along with empty
            // Properties and the default type id.
            DatabaseConnection = HikariDataSourceProvider.createWithoutConsumer(RuntimeGuard, ConnectionInfo.parse(host, database, user, password, new Properties(), DatabaseType2.defaultType.getTypeId()));
        } else {
            // The file name is decoded, and the file is resolved relative to getDataFolder().
            File dbFile = new File(getDataFolder(), decodeSite14(ipColumnMask, pinColumnKeyB ^ pinColumnKeyC));
            DatabaseConnection = FileSqlDatabase.create(RuntimeGuard, dbFile, new Properties());
        }
    }

    /**
     * On first use, links a call site through bootstrapHandle and stores it in slot 0; later calls
     * reuse the stored site and call its target with the index and key, and any Throwable it
     * raises is rethrown unchanged by pass.
     */
    private static String decodeSite0(int index, long key) {
        // A LinkageError while linking is stored in the slot, so this site then fails the same way
        // on every call.
        CallSiteCache cell = CallSiteCache.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Same pattern as decodeSite0 with slot 2; slot 1 is left to bootstrapHandle. Used for the
     * flag column in readRow.
     */
    private static String decodeSite1(int index, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 3; supplies the first message fragment in readRow.
     */
    private static String decodeSite2(int index, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 4; supplies the fragment placed between the account name and the flag value.
     */
    private static String decodeSite3(int index, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 5; supplies the closing message fragment.
     */
    private static String decodeSite4(int index, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 6; column read for the first extra string in readRow.
     */
    private static String decodeSite5(int index, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 7; column read for the second extra string in readRow.
     */
    private static String decodeSite6(int index, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 8; first decoded argument of the constructor.
     */
    private static String decodeSite7(int index, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 9; second decoded argument of the constructor.
     */
    private static String decodeSite8(int index, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 10; config key that selects the pooled backend in loadConfig.
     */
    private static String decodeSite9(int index, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 11; first config value read for the pooled connection.
     */
    private static String decodeSite10(int index, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 12; second config value read.
     */
    private static String decodeSite11(int index, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 13; the index is emailColumnKeyB masked with emailColumnMask, and Integer.reverse(-1)
     * is -1, so the mask keeps every bit.
     */
    private static String decodeSite12(int index, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 14; fourth config value read.
     */
    private static String decodeSite13(int index, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Slot 15, the last of the 16 cells; file name for the file-backed database.
     */
    private static String decodeSite14(int index, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite)cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    // Links call sites lazily and keeps either the result or the linkage error per slot.
    private static final class CallSiteCache {
        /**
         * Slot 1 holds the bootstrap handle and slots 0 and 2 to 15 hold one call site each; a
         * null entry means that slot has not been linked yet.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(16);

        final Object value;

        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new cell only if the slot is still empty, and the read that
         * follows returns whichever cell won, so threads racing on one slot all end up using the
         * first stored value or error.
         */
        static CallSiteCache keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteCache(value, error));
            return cells.get(i);
        }

        /**
         * A cell holds either a value or an error; a stored error is thrown again on every access.
         */
        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        /**
         * args are the lookup, the name and the requested MethodType; the bootstrap result must be
         * a CallSite whose target type equals args[2], Errors pass through unchanged and any other
         * Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bp, Object... args) {
            try {
                Object values = bp.invokeWithArguments(args);
                if (!(values instanceof CallSite))
                    throw new ClassCastException();
                CallSite site = (CallSite)values;
                if (!site.getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return values;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bp, Object... args) {
            try {
                if (bp.type().parameterCount() < 2 || bp.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Object value = bp.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>)args[2]).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Converts a reflective lookup failure into the matching LinkageError; an existing
         * LinkageError cause is returned as is, later checks override the
         * IncompatibleClassChangeError default, and the cause is set to the underlying cause or
         * the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError)e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                error = new NoSuchFieldError(e.getMessage());
            error.initCause((e.getCause() == null) ? e : e.getCause());
            return error;
        }

        /**
         * Rethrows without wrapping, the same way as rethrow in the outer class, so each
         * decodeSiteN can declare no checked exceptions.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T)t;
        }
    }
}
