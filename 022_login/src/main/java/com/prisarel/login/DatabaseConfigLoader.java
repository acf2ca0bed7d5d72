/*
 * Loads the login database source. In mapRow it checks and opens one stored row, and in dispatch
 * it builds a connection either from JDBC settings on a ConnectionChannel or from a file in the
 * backup folder. Every column name, channel key and message text comes from decryptString0 to
 * decryptString14. Each of these lazily links a CallSite through bootstrap, whose target is the
 * static method a, which DES-decrypts one Base64 entry of encryptedStrings13 and caches the result
 * in decodedStrings. The static block must finish before any of this works: it sets every seed,
 * sizes both arrays and fills encryptedStrings13. CallSiteCache keeps the linked sites, or the
 * linkage error, in sixteen atomic slots, so later calls reuse the first stored outcome.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Only mapRow, dispatch and the constructor touch SqlQuery2. The rest of the class serves the
 * string lookups those three methods use.
 */
public class DatabaseConfigLoader extends SqlQuery2 {

    /**
     * Reads one result row: the label, an integer version, then password and salt. The row reaches
     * open only when the version equals expectedRowCode.
     */
    @Override
    protected void mapRow(ResultSet resultSet) throws SQLException {
        // label is not declared in this class, so this assignment stays on the object even when
        // the version check below throws.
        label = resultSet.getString(decryptString0(columnSeedA, columnSeedB ^ columnKeyMix));
        int version = resultSet.getInt(decryptString1(indexColumnSeed, loginColumnSeed ^ fileNameKeyB));
        // Any other value aborts the row. This includes 0, which JDBC getInt returns for SQL NULL.
        // The exception message joins three decrypted fragments with the label and the version
        // found.
        if (version != expectedRowCode) {
            throw new UnsupportedOperationException(decryptString2(messageCodeSeed, userColumnSeed ^ passwordColumnSeed) + label + decryptString3(driverKeySeed, dbNameSeed ^ driverKeyMask) + version + decryptString4(rowSizeLimit, realNameSeed ^ nameColumnSeed));
        }
        String password = resultSet.getString(decryptString5(groupKeySeed, emailColumnSeed ^ statusSeed));
        // The int argument here is formed with a bitwise AND of two seeds rather than taken from
        // one field, unlike the other calls in this method.
        String salt = resultSet.getString(decryptString6(resultKeyMask & versionMask, hashSeedLow));
        // open receives label, password and salt in that order, and null as the fourth argument.
        open(label, password, salt, null);
    }

    public DatabaseConfigLoader(BackupFolder folder) {
        // The two extra arguments to super are decrypted through slots 8 and 9 before the object
        // exists. This works because the static block has already run.
        super(folder, TaskConfig.DATABASE, decryptString7(sessionCountSeed, tableNameSeed), decryptString8(sessionTypeSeed, saltKeySeed ^ passwordKeySeedHigh));
    }

    /**
     * The channel boolean chooses the source. When it is true, four channel strings describe a
     * JDBC source. When it is false, a file inside getFolder() is loaded. Either branch replaces
     * this.connection.
     */
    @Override
    protected void dispatch(ConnectionChannel channel) {
        if (channel.getBoolean(decryptString9(hostSeed, fileSeed))) {
            String url = channel.getString(decryptString10(uuidSeed, passwordKeySeedLow ^ passwordKeyMask));
            String username = channel.getString(decryptString11(ipColumnMask & maskSeed, ipKeySeed));
            String password = channel.getString(decryptString12(emailSeed & levelSeed, saltSeed));
            String table = channel.getString(decryptString13(portSeed, tableKeySeed ^ bufferSeed));
            // ConnectionConfig.parse takes url, table, username, password, which is a different
            // order from the reads above. It also takes fresh empty Properties and the value
            // currently held by PremiumStatus.current.
            this.connection = JdbcSourceConfig.newInstance2(this.context, ConnectionConfig.parse(url, table, username, password, new Properties(), PremiumStatus.current.get()));
        } else {
            // The file name is relative to getFolder(), so a different backup folder yields a
            // different file.
            File dbFile = new File(this.getFolder(), decryptString14(fileNameSeed, fileNameKeyA ^ timestampSeed));
            this.connection = FileDatabaseConnector.load(this.context, dbFile, new Properties());
        }
    }

    /**
     * These static fields are the int and long arguments for the decryptString calls. Several
     * longs are XORed in pairs at the call sites. All of them stay zero until the static block
     * assigns them.
     */
    private static long tableNameSeed;
    private static int sessionTypeSeed;
    private static long saltKeySeed;
    private static long passwordKeySeedHigh;
    private static int hostSeed;
    private static long fileSeed;
    private static int uuidSeed;
    private static long passwordKeySeedLow;
    private static long passwordKeyMask;
    private static int ipColumnMask;
    private static int maskSeed;
    private static long ipKeySeed;
    private static int emailSeed;
    private static int levelSeed;
    private static long saltSeed;
    private static int portSeed;
    private static long tableKeySeed;
    private static long bufferSeed;
    private static int fileNameSeed;
    private static long fileNameKeyA;
    private static long timestampSeed;
    private static int columnSeedA;
    private static long columnSeedB;
    private static long columnKeyMix;
    private static int indexColumnSeed;
    private static long loginColumnSeed;
    private static long fileNameKeyB;
    private static int expectedRowCode;
    private static int messageCodeSeed;
    private static long userColumnSeed;
    private static long passwordColumnSeed;
    private static int driverKeySeed;
    private static long dbNameSeed;
    private static long driverKeyMask;
    private static int rowSizeLimit;
    private static long realNameSeed;
    private static long nameColumnSeed;
    private static int groupKeySeed;
    private static long emailColumnSeed;
    private static long statusSeed;
    private static int versionMask;
    private static int resultKeyMask;
    private static long hashSeedLow;
    /**
     * Field initializers and static blocks run in textual order, so this value is set before the
     * static block below reads any field.
     */
    private static int sessionCountSeed = Integer.rotateRight(0, 19);
    static {
        // Long.reverse, Integer.reverse and Integer.rotateRight only permute bits, so every seed
        // is fixed when the class loads, and fields given the same literal hold equal values.
        tableNameSeed = Long.reverse(3984411733227256157L);
        sessionTypeSeed = Integer.reverse(Integer.MIN_VALUE);
        saltKeySeed = Long.reverse(-5671305867855087267L);
        passwordKeySeedHigh = Long.reverse(-8791026472627208192L);
        // rotateRight uses only the low five bits of the distance. For example, 106 & 31 is 10, so
        // 2048 (bit 11) rotated right by 10 lands on bit 1 and gives 2.
        hostSeed = Integer.rotateRight(2048, 106);
        fileSeed = Long.reverse(3984411733227256157L);
        uuidSeed = Integer.rotateRight(96, 37);
        passwordKeySeedLow = Long.reverse(-5671305867855087267L);
        passwordKeyMask = Long.reverse(-8791026472627208192L);
        ipColumnMask = Integer.reverse(536870912);
        maskSeed = Integer.rotateRight(-1, 167);
        ipKeySeed = Long.reverse(3984411733227256157L);
        emailSeed = Integer.rotateRight(10240, 235);
        levelSeed = Integer.reverse(-1);
        saltSeed = Long.reverse(3984411733227256157L);
        portSeed = Integer.rotateRight(786432, 113);
        tableKeySeed = Long.reverse(-5671305867855087267L);
        bufferSeed = Long.reverse(-8791026472627208192L);
        fileNameSeed = Integer.rotateRight(448, 70);
        fileNameKeyA = Long.reverse(-5671305867855087267L);
        timestampSeed = Long.reverse(-8791026472627208192L);
        columnSeedA = Integer.rotateRight(8388608, 20);
        columnSeedB = Long.reverse(-5671305867855087267L);
        columnKeyMix = Long.reverse(-8791026472627208192L);
        indexColumnSeed = Integer.rotateRight(301989888, 25);
        loginColumnSeed = Long.reverse(-5671305867855087267L);
        fileNameKeyB = Long.reverse(-8791026472627208192L);
        expectedRowCode = Integer.reverse(-536870912);
        messageCodeSeed = Integer.reverse(1342177280);
        userColumnSeed = Long.reverse(-5671305867855087267L);
        passwordColumnSeed = Long.reverse(-8791026472627208192L);
        driverKeySeed = Integer.reverse(-805306368);
        dbNameSeed = Long.reverse(-5671305867855087267L);
        driverKeyMask = Long.reverse(-8791026472627208192L);
        rowSizeLimit = Integer.rotateRight(Integer.reverse((1 << 31) | 1), 93);
        realNameSeed = Long.reverse(-5671305867855087267L);
        nameColumnSeed = Long.reverse(-8791026472627208192L);
        groupKeySeed = Integer.rotateRight(832, 6);
        emailColumnSeed = Long.reverse(-5671305867855087267L);
        statusSeed = Long.reverse(-8791026472627208192L);
        resultKeyMask = Integer.reverse(1879048192);
        versionMask = Integer.rotateRight(-1, 83);
        hashSeedLow = Long.reverse(3984411733227256157L);
        // 0x80000007 rotated right by 127 & 31 = 31 is the same as a left rotation by 1, giving
        // 0xF, which is 15.
        stringCacheSize = Integer.rotateRight(-2147483641, 127);
        // Integer.reverse(0xF0000000) moves the four high set bits to the bottom, giving 15. That
        // matches the fifteen indexes 0 to 14 written by initEncryptedStrings.
        encryptedCount4 = Integer.reverse(-268435456);
        // a indexes decodedStrings and encryptedStrings13 with the same index, so any index a
        // receives must fit both arrays.
        decodedStrings = new String[DatabaseConfigLoader.stringCacheSize];
        encryptedStrings13 = new String[DatabaseConfigLoader.encryptedCount4];
        // This call must come after both arrays exist, because it writes directly into
        // encryptedStrings13.
        initEncryptedStrings();
    }

    /**
     * Sets up a DES decrypting cipher from desKeySeed3, then fills encryptedStrings13. Any
     * failure, including the cipher lookups, propagates through rethrow and fails class
     * initialization.
     */
    private static void initEncryptedStrings() {
        try {
            desKeySeed3 = -4999813939876408691L;
            // This key omits the 0x61 and per-call seed terms that a mixes in, so it is derived
            // only from desKeySeed3 and the shared constant.
            long key = desKeySeed3 ^ 0x93ad769476e9b4f0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The key is split big-endian into eight bytes. For 0x0102030405060708, byte 0 is
            // 0x01, and byte 1 is (key << 8) >>> 56 = 0x02.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, matching the DES block
            // size.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only the first round runs; the other cases are never reached.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Entries are written in index order 0 to 14. Each index is read later by
                        // a when the matching call site decodes it.
                        encryptedStrings13[0] = StringDecoder7.B("", (byte) 15, 66);
                        encryptedStrings13[1] = StringDecoder7.E("", (byte) 15, 69);
                        encryptedStrings13[2] = StringDecoder7.D("", (byte) 15, 68);
                        encryptedStrings13[3] = StringDecoder7.B("", (byte) 15, 66);
                        encryptedStrings13[4] = StringDecoder7.A("", (byte) 15, 65);
                        encryptedStrings13[5] = StringDecoder7.E("", (byte) 15, 69);
                        encryptedStrings13[6] = StringDecoder7.E("", (byte) 15, 69);
                        encryptedStrings13[7] = StringDecoder7.E("", (byte) 15, 69);
                        encryptedStrings13[8] = StringDecoder7.F("", (byte) 15, 70);
                        encryptedStrings13[9] = StringDecoder7.A("", (byte) 15, 65);
                        encryptedStrings13[10] = StringDecoder7.D("", (byte) 15, 68);
                        encryptedStrings13[11] = StringDecoder7.A("", (byte) 15, 65);
                        encryptedStrings13[12] = StringDecoder7.A("", (byte) 15, 65);
                        encryptedStrings13[13] = StringDecoder7.C("", (byte) 15, 67);
                        encryptedStrings13[14] = StringDecoder7.F("", (byte) 15, 70);
                        break;
                    case 1:
                        encryptedStrings13[0] = StringDecoder7.C("", (byte) 15, 67);
                        encryptedStrings13[1] = StringDecoder7.A("", (byte) 15, 65);
                        encryptedStrings13[2] = StringDecoder7.A("", (byte) 15, 65);
                        encryptedStrings13[3] = StringDecoder7.D("", (byte) 15, 68);
                        encryptedStrings13[4] = StringDecoder7.A("", (byte) 15, 65);
                        encryptedStrings13[5] = StringDecoder7.C("", (byte) 15, 67);
                        encryptedStrings13[6] = StringDecoder7.F("", (byte) 15, 70);
                        encryptedStrings13[7] = StringDecoder7.F("", (byte) 15, 70);
                        encryptedStrings13[8] = StringDecoder7.F("", (byte) 15, 70);
                        encryptedStrings13[9] = StringDecoder7.A("", (byte) 15, 65);
                        encryptedStrings13[10] = StringDecoder7.F("", (byte) 15, 70);
                        encryptedStrings13[11] = StringDecoder7.C("", (byte) 15, 67);
                        encryptedStrings13[12] = StringDecoder7.D("", (byte) 15, 68);
                        encryptedStrings13[13] = StringDecoder7.B("", (byte) 15, 66);
                        encryptedStrings13[14] = StringDecoder7.B("", (byte) 15, 66);
                        break;
                    case 2:
                        encryptedStrings13[0] = StringDecoder7.D("", (byte) 15, 68);
                        break;
                    case 4:
                        encryptedStrings13[0] = StringDecoder7.B("", (byte) 15, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow rethrows the original throwable unwrapped, and the enclosing throw tells the
            // compiler that this path ends.
            throw rethrow(thrown);
        }
    }

    // Resolved by its name "a" in bootstrap, so it keeps that name.
    private static String a(int index, long seed) throws BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException {
        // Each call's key depends on its seed argument, so two sites using the same index but
        // different seeds would derive different keys.
        long key = seed ^ 0x61L ^ 0x93ad769476e9b4f0L;
        // A null slot means the string has not been decoded yet. Once decoded, the string is
        // returned from the cache without touching the cipher again.
        if (DatabaseConfigLoader.decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Only the two lookups are wrapped here. Failures in init or doFinal escape as the
                // checked exceptions that a declares.
                throw new RuntimeException(StringDecoder7.F("", (byte) 66, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The steps are Base64 decode, then DES decrypt, then UTF-8 decode. The result is
            // stored before the return below reads it.
            DatabaseConfigLoader.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings13[index])), StandardCharsets.UTF_8);
        }
        return DatabaseConfigLoader.decodedStrings[index];
    }

    /**
     * Finds the static method a by name and by a decoded descriptor. It adapts that handle to the
     * requested type with asType and wraps it in a MutableCallSite. Any lookup failure becomes a
     * RuntimeException naming the requested name and type.
     */
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DatabaseConfigLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 5, 68), DatabaseConfigLoader.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("", (byte)5, 67) + name + StringDecoder7.A("", (byte)5, 65) + type.toString(), ex);
        }
    }

    /**
     * The cast to T is erased, so the original throwable is thrown unchanged. The RuntimeException
     * return type lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * Supplies the label column name in mapRow through slot 0. The first call links the site with
     * bootstrapHandle, an empty name and decryptType, and stores either the site or the
     * LinkageError. Later calls replay that stored outcome without relinking.
     */
    private static String decryptString0(int a, long k) {
        // lazy callsite 0
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(0, CallSiteCache.link(bootstrapHandle(),MethodHandles.lookup(),"",decryptType()),null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(0,null,error);
            }
        }
        try {
            // invokeExact needs exactly (int, long)String. link has already checked that the
            // target type equals decryptType, so this cast and call match.
            return (String)((CallSite)cache.get()).getTarget().invokeExact(a, k);
        } catch (Throwable t) {
            // pass rethrows whatever the target throws, checked or not, without wrapping it.
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    /**
     * Caches the bootstrap handle in slot 1. Every decryptString site shares it, so the lookup
     * runs at most until one result is stored.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1,MethodHandles.lookup().findStatic(DatabaseConfigLoader.class,"",bootstrapType()),null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into the matching LinkageError, so get() rethrows
                // an Error, just like the other catch branch.
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle)cache.get();
    }

    private static MethodType bootstrapType() {
        // This type (Lookup, String, MethodType)Object is the one link calls bootstrap with.
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        // This is the type of every decryptString target, and link compares it against args[2].
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Supplies the version column name in mapRow, using slot 2. Each decryptString method needs
     * its own slot, and slots stop at 15 because cells has sixteen entries.
     */
    private static String decryptString1(int a, long k) {
        // lazy callsite 2
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.link(bootstrapHandle(),MethodHandles.lookup(),"",decryptType()),null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2,null,error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(a, k);
        } catch (Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    /**
     * Supplies the first fragment of the version-mismatch message, using slot 3.
     */
    private static String decryptString2(int a, long k) {
        // lazy callsite 3
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.link(bootstrapHandle(),MethodHandles.lookup(),"",decryptType()),null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3,null,error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(a, k);
        } catch (Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    /**
     * Supplies the middle fragment placed between the label and the version, using slot 4.
     */
    private static String decryptString3(int a, long k) {
        // lazy callsite 4
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.link(bootstrapHandle(),MethodHandles.lookup(),"",decryptType()),null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4,null,error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(a, k);
        } catch (Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    /**
     * Supplies the closing fragment of the mismatch message, using slot 5.
     */
    private static String decryptString4(int a, long k) {
        // lazy callsite 5
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.link(bootstrapHandle(),MethodHandles.lookup(),"",decryptType()),null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5,null,error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(a, k);
        } catch (Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    /**
     * Supplies the password column name in mapRow, using slot 6.
     */
    private static String decryptString5(int a, long k) {
        // lazy callsite 6
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.link(bootstrapHandle(),MethodHandles.lookup(),"",decryptType()),null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(6,null,error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(a, k);
        } catch (Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    /**
     * Supplies the salt column name in mapRow, using slot 7.
     */
    private static String decryptString6(int a, long k) {
        // lazy callsite 7
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.link(bootstrapHandle(),MethodHandles.lookup(),"",decryptType()),null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(7,null,error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(a, k);
        } catch (Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    /**
     * Supplies the first string passed to the SqlQuery2 constructor, using slot 8.
     */
    private static String decryptString7(int a, long k) {
        // lazy callsite 8
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.link(bootstrapHandle(),MethodHandles.lookup(),"",decryptType()),null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(8,null,error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(a, k);
        } catch (Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    /**
     * Supplies the second string passed to the SqlQuery2 constructor, using slot 9.
     */
    private static String decryptString8(int a, long k) {
        // lazy callsite 9
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.link(bootstrapHandle(),MethodHandles.lookup(),"",decryptType()),null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(9,null,error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(a, k);
        } catch (Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    /**
     * Supplies the channel key whose boolean selects the JDBC branch in dispatch, using slot 10.
     */
    private static String decryptString9(int a, long k) {
        // lazy callsite 10
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, CallSiteCache.link(bootstrapHandle(),MethodHandles.lookup(),"",decryptType()),null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(10,null,error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(a, k);
        } catch (Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    /**
     * Supplies the channel key for the JDBC url, using slot 11.
     */
    private static String decryptString10(int a, long k) {
        // lazy callsite 11
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11, CallSiteCache.link(bootstrapHandle(),MethodHandles.lookup(),"",decryptType()),null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(11,null,error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(a, k);
        } catch (Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    /**
     * Supplies the channel key for the username, using slot 12.
     */
    private static String decryptString11(int a, long k) {
        // lazy callsite 12
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12, CallSiteCache.link(bootstrapHandle(),MethodHandles.lookup(),"",decryptType()),null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(12,null,error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(a, k);
        } catch (Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    /**
     * Supplies the channel key for the password, using slot 13.
     */
    private static String decryptString12(int a, long k) {
        // lazy callsite 13
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13, CallSiteCache.link(bootstrapHandle(),MethodHandles.lookup(),"",decryptType()),null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(13,null,error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(a, k);
        } catch (Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    /**
     * Supplies the channel key for the table, using slot 14.
     */
    private static String decryptString13(int a, long k) {
        // lazy callsite 14
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(14, CallSiteCache.link(bootstrapHandle(),MethodHandles.lookup(),"",decryptType()),null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(14,null,error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(a, k);
        } catch (Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    /**
     * Supplies the database file name used in the file branch of dispatch, using slot 15.
     */
    private static String decryptString14(int a, long k) {
        // lazy callsite 15
        CallSiteCache cache = CallSiteCache.cells.get(15);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(15, CallSiteCache.link(bootstrapHandle(),MethodHandles.lookup(),"",decryptType()),null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(15,null,error);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(a, k);
        } catch (Throwable t) {
            throw CallSiteCache.<RuntimeException>pass(t);
        }
    }

    /**
     * Both array sizes are set in the static block before the arrays are created.
     */
    private static int stringCacheSize;
    private static String[] decodedStrings;

    /**
     * Assigned inside initEncryptedStrings and used only there, to derive the setup key.
     */
    private static long desKeySeed3;

    private static int encryptedCount4;
    private static String[] encryptedStrings13;
    /**
     * Each instance holds either a linked value or the LinkageError raised while linking it, and
     * never changes after construction.
     */
    private static final class CallSiteCache {
        /**
         * Slot 0 and slots 2 to 15 hold call sites, and slot 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;
        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            // compareAndSet fills only an empty slot. When threads race, each gets back the entry
            // that won, even if its own entry was discarded.
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }
        Object get() {
            // A stored error is thrown again on every call, so a failed link stays failed for the
            // life of the class.
            if (error != null) throw error;
            return value;
        }
        static Object link(MethodHandle boot, Object... args) {
            try {
                // args are lookup, name and type, so args[2] is the requested MethodType that the
                // target type must equal.
                Object result = boot.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) { throw error;
            } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static Object constant(MethodHandle boot, Object... args) {
            try {
                // The bootstrap handle must take at least two parameters, the first being a
                // Lookup, or BootstrapMethodError is thrown before the handle is invoked.
                if (boot.type().parameterCount() < 2 || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap result is passed through an identity handle for the Class in
                // args[2], which casts it to that class.
                return MethodHandles.identity((Class<?>)args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error error) { throw error;
            } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        /**
         * Like rethrow, this relies on erasure to throw any throwable without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T)t; }
        static LinkageError failure(ReflectiveOperationException error) {
            // A cause that is already a LinkageError is returned as it is. Otherwise the exception
            // type picks the subclass. For example, a NoSuchMethodException without a cause
            // becomes a NoSuchMethodError with the same message, and the exception itself is set
            // as its cause.
            if (error.getCause() instanceof LinkageError) return (LinkageError)error.getCause();
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) result = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) result = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) result = new NoSuchFieldError(error.getMessage());
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }
    }
}
