/*
 * Loads login accounts from SQL storage, connecting either to a database server or to a local
 * database file depending on one config flag, then turning each result row into an account through
 * addAccount. Every constant text it needs, such as config keys, column names, message parts and
 * constructor arguments, comes from a decodeString method. Each of those methods links a CallSite
 * once through bootstrap, whose target is the static method a. a DES-decrypts a Base64 entry of
 * encryptedStrings and caches the plain text in decryptedCache. The static initializer must fill
 * the index and key fields and both arrays before any decodeString call, and class initialization
 * guarantees this because the constructor already calls decodeString13 and decodeString14.
 * CallSiteLinkage keeps one linked result or linkage error per cell in an AtomicReferenceArray, so
 * concurrent first calls agree on a single outcome.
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
 * Reuses the connection and account handling of SqlStorage, overriding executeStatement to create
 * the storage backend and readRow to turn one result row into an account.
 */
public class SqlStorageLoader extends SqlStorage {

    public SqlStorageLoader(AuthPlugin plugin) {
        // index13b is Integer.reverse(-1), which is -1, so index13a & index13b is just index13a;
        // the same x & -1 == x pattern appears for index2 and index4 below.
        super(plugin, MessageFormat.DEFAULT, decodeString13(index13a & index13b, key13), decodeString14(index14, key14a ^ key14b));
    }

    @Override
    protected void executeStatement(ConfigSection config) {
        ServerEndpoint settings;
        // The flag chooses the backend: when true, four config values describe a remote server;
        // otherwise a file inside the data folder is used.
        if (config.missingFileOffset(decodeString0(index0, key0a ^ key0b))) {
            String host = config.getKeys(decodeString1(index1, key1a ^ key1b));
            String port = config.getKeys(decodeString2(index2a & index2b, key2));
            String user = config.getKeys(decodeString3(index3, key3a ^ key3b));
            String password = config.getKeys(decodeString4(index4a & index4b, key4));
            // parse receives the values as host, password, port, user, which differs from the
            // order they are read in; any edit must keep this order matched to parse's parameters.
            settings = ServerEndpoint.parse(host, password, port, user, new Properties(), ConnectionDefaults.instance.value());
            // The result replaces the inherited storage field, so a second call discards the
            // previous backend reference.
            storage = HikariDatabaseSettings.createNoConsumer(plugin, settings);
        } else {
            // The file name is decoded at call time; the file is resolved against getDataFolder(),
            // not the working directory.
            File file = new File(getDataFolder(), decodeString5(index5, key5a ^ key5b));
            storage = DatabaseConnector.fromFile(plugin, file, new Properties());
        }
    }

    /**
     * The inline initializer runs before the static block because static initializers run in text
     * order; rotating 0 gives 0, so this index is 0.
     */
    private static int index13a = 0 >>> 80 | 0 << ~80 + 1;
    private static int index13b;
    private static int index14;
    private static int index0;
    private static int index1;
    private static int index2a;
    private static int index2b;
    private static int index3;
    private static int index4a;
    private static int index4b;
    private static int index5;
    private static int index6;
    private static int index7;
    /**
     * readRow rejects any row whose encoding column differs from this value.
     */
    private static int expectedValue;
    private static int index8;
    private static int index9;
    private static int index10;
    private static int index11;
    private static int index12;
    private static long key0a;
    private static long key0b;
    private static long key1a;
    private static long key1b;
    private static long key2;
    private static long key3a;
    private static long key3b;
    private static long key4;
    private static long key5a;
    private static long key5b;
    private static long key6a;
    private static long key6b;
    private static long key7a;
    private static long key7b;
    private static long key8;
    private static long key9a;
    private static long key9b;
    private static long key10a;
    private static long key10b;
    private static long key11a;
    private static long key11b;
    private static long key12a;
    private static long key12b;
    private static long key13;
    private static long key14a;
    private static long key14b;
    /**
     * Written only by initEncodedStrings, which keeps the seed it used to build its cipher.
     */
    private static long desKeySeed;
    /**
     * Set to 15 in the static block, which fixes the highest index that a can accept at 14.
     */
    private static int decryptedCacheSize;
    private static int encryptedStringsSize;
    /**
     * Slot i stays null until a first decrypts encryptedStrings[i]; after that the cached text is
     * returned without any cipher work.
     */
    private static String[] decryptedCache;
    private static String[] encryptedStrings;

    static {
        // Reversing all 32 one bits gives -1 again, the value that makes the AND in the
        // constructor a no-op.
        index13b = Integer.reverse(-1);
        key13 = Long.reverse(-5476249092625172668L);
        // Java masks int shift counts to five bits, so x >>> n | x << -n rotates x right by n mod
        // 32; here 114 mod 32 is 18, and rotating 262144 (2^18) right by 18 gives 1.
        index14 = 262144 >>> 114 | 262144 << -114;
        key14a = Long.reverse(-864563074197784764L);
        key14b = Long.reverse(4611686018427387904L);
        index0 = (512 >>> 200 | 512 << -200) & ~0;
        key0a = Long.reverse(-864563074197784764L);
        key0b = Long.reverse(4611686018427387904L);
        index1 = (6144 >>> 107 | 6144 << ~107 + 1) & ~0;
        key1a = Long.reverse(-864563074197784764L);
        key1b = Long.reverse(4611686018427387904L);
        index2a = Integer.reverse(536870912);
        // Rotating -1 leaves every bit set, and & ~0 changes nothing, so index2b is -1 and index2a
        // & index2b equals index2a.
        index2b = (-1 >>> 205 | -1 << -205) & ~0;
        key2 = Long.reverse(-5476249092625172668L);
        index3 = 20480 >>> 172 | 20480 << -172;
        key3a = Long.reverse(-864563074197784764L);
        key3b = Long.reverse(4611686018427387904L);
        index4a = Integer.reverse(1610612736);
        index4b = Integer.reverse(-1);
        key4 = Long.reverse(-5476249092625172668L);
        index5 = Integer.reverse(-536870912);
        key5a = Long.reverse(-864563074197784764L);
        key5b = Long.reverse(4611686018427387904L);
        index6 = (1 >>> 221 | 1 << -221) & ~0;
        key6a = Long.reverse(-864563074197784764L);
        key6b = Long.reverse(4611686018427387904L);
        index7 = (-2147483644 >>> 223 | -2147483644 << -223) & ~0;
        key7a = Long.reverse(-864563074197784764L);
        key7b = Long.reverse(4611686018427387904L);
        expectedValue = 114688 >>> 142 | 114688 << ~142 + 1;
        index8 = Integer.reverse(1342177280);
        key8 = Long.reverse(-5476249092625172668L);
        index9 = Integer.reverse(-805306368);
        key9a = Long.reverse(-864563074197784764L);
        key9b = Long.reverse(4611686018427387904L);
        index10 = Integer.reverse(805306368);
        key10a = Long.reverse(-864563074197784764L);
        key10b = Long.reverse(4611686018427387904L);
        index11 = (212992 >>> 14 | 212992 << ~14 + 1) & ~0;
        key11a = Long.reverse(-864563074197784764L);
        key11b = Long.reverse(4611686018427387904L);
        index12 = 7340032 >>> 51 | 7340032 << ~51 + 1;
        key12a = Long.reverse(-864563074197784764L);
        key12b = Long.reverse(4611686018427387904L);
        // -268435456 is 0xF0000000, and reversing its bits gives 0x0000000F, which is 15, the
        // number of slots that initEncodedStrings fills.
        decryptedCacheSize = Integer.reverse(-268435456);
        encryptedStringsSize = Integer.reverse(-268435456);
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedStringsSize];
        // Must run after both arrays are allocated, or the writes into encryptedStrings would
        // throw NullPointerException.
        initEncodedStrings();
    }

    // Decrypts the string at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The mask is the same one initEncodedStrings uses, but here the key is also XORed with 2
        // before it is split into bytes.
        long mask = 0x8f1a6c2dd6032c4L;
        long k = key ^ 2L ^ mask;

        // The index must lie in 0 to 14; anything else throws ArrayIndexOutOfBoundsException
        // before any decryption happens.
        if (SqlStorageLoader.decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory becomes an unchecked exception
                // whose message comes from StringDecoder7.
                throw new RuntimeException(StringDecoder7.C("", (byte) 113, 67));
            }

            // Splits k into eight bytes, most significant first: keyBytes[i] is (k << 8*i) >>> 56,
            // so k = 0x0102030405060708 yields 01 through 08 in order, which is the 8-byte layout
            // DESKeySpec reads.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (k << (8 * i) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; with an all-zero IV the same key and input always
            // give the same plain text, which keeps caching the result consistent.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8, then stored so later calls
            // with the same index skip this block.
            SqlStorageLoader.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(SqlStorageLoader.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return SqlStorageLoader.decryptedCache[index];
    }

    /**
     * Fills encryptedStrings from StringDecoder7 and records desKeySeed; it runs from the static
     * initializer, so a failure here stops the class from initializing.
     */
    private static void initEncodedStrings() {
        try {
            long seed = SqlStorageLoader.desKeySeed = 2517126466830729263L;
            long mask = 0x8f1a6c2dd6032c4L;
            // Derives the key the same way a does, except without the extra XOR with 2.
            long key = seed ^ mask;

            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (8 * i) >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int n = 1;
            for (int i = 0; i < n; i++) {
                switch (i) {
                    case 0:
                        // Slots 0 to 14 are filled here, matching the 15 entries allocated for
                        // both arrays.
                        SqlStorageLoader.encryptedStrings[0] = StringDecoder7.B("", (byte) 41, 66);
                        SqlStorageLoader.encryptedStrings[1] = StringDecoder7.B("", (byte) 41, 66);
                        SqlStorageLoader.encryptedStrings[2] = StringDecoder7.F("", (byte) 41, 70);
                        SqlStorageLoader.encryptedStrings[3] = StringDecoder7.F("", (byte) 41, 70);
                        SqlStorageLoader.encryptedStrings[4] = StringDecoder7.D("", (byte) 41, 68);
                        SqlStorageLoader.encryptedStrings[5] = StringDecoder7.D("", (byte) 41, 68);
                        SqlStorageLoader.encryptedStrings[6] = StringDecoder7.F("", (byte) 41, 70);
                        SqlStorageLoader.encryptedStrings[7] = StringDecoder7.E("", (byte) 41, 69);
                        SqlStorageLoader.encryptedStrings[8] = StringDecoder7.E("", (byte) 41, 69);
                        SqlStorageLoader.encryptedStrings[9] = StringDecoder7.A("", (byte) 41, 65);
                        SqlStorageLoader.encryptedStrings[10] = StringDecoder7.C("", (byte) 41, 67);
                        SqlStorageLoader.encryptedStrings[11] = StringDecoder7.F("", (byte) 41, 70);
                        SqlStorageLoader.encryptedStrings[12] = StringDecoder7.D("", (byte) 41, 68);
                        SqlStorageLoader.encryptedStrings[13] = StringDecoder7.A("", (byte) 41, 65);
                        SqlStorageLoader.encryptedStrings[14] = StringDecoder7.D("", (byte) 41, 68);
                        break;
                    case 1:
                        SqlStorageLoader.encryptedStrings[0] = StringDecoder7.C("", (byte) 41, 67);
                        SqlStorageLoader.encryptedStrings[1] = StringDecoder7.A("", (byte) 41, 65);
                        SqlStorageLoader.encryptedStrings[2] = StringDecoder7.D("", (byte) 41, 68);
                        SqlStorageLoader.encryptedStrings[3] = StringDecoder7.D("", (byte) 41, 68);
                        SqlStorageLoader.encryptedStrings[4] = StringDecoder7.F("", (byte) 41, 70);
                        SqlStorageLoader.encryptedStrings[5] = StringDecoder7.A("", (byte) 41, 65);
                        SqlStorageLoader.encryptedStrings[6] = StringDecoder7.C("", (byte) 41, 67);
                        SqlStorageLoader.encryptedStrings[7] = StringDecoder7.A("", (byte) 41, 65);
                        SqlStorageLoader.encryptedStrings[8] = StringDecoder7.C("", (byte) 41, 67);
                        SqlStorageLoader.encryptedStrings[9] = StringDecoder7.D("", (byte) 41, 68);
                        SqlStorageLoader.encryptedStrings[10] = StringDecoder7.C("", (byte) 41, 67);
                        SqlStorageLoader.encryptedStrings[11] = StringDecoder7.C("", (byte) 41, 67);
                        SqlStorageLoader.encryptedStrings[12] = StringDecoder7.E("", (byte) 41, 69);
                        SqlStorageLoader.encryptedStrings[13] = StringDecoder7.F("", (byte) 41, 70);
                        SqlStorageLoader.encryptedStrings[14] = StringDecoder7.A("", (byte) 41, 65);
                        break;
                    case 2:
                        SqlStorageLoader.encryptedStrings[0] = StringDecoder7.B("", (byte) 41, 66);
                        break;
                    case 4:
                        SqlStorageLoader.encryptedStrings[0] = StringDecoder7.E("", (byte) 41, 69);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original Throwable unchanged; because this runs during class
            // initialization, the JVM wraps any non-Error in ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    protected void readRow(ResultSet set) throws SQLException {
        alias = set.getString(decodeString6(index6, key6a ^ key6b));
        int encoding = set.getInt(decodeString7(index7, key7a ^ key7b));

        if (encoding != expectedValue) {
            throw new UnsupportedOperationException(decodeString8(index8, key8) + alias + decodeString9(index9, key9a ^ key9b) + encoding + decodeString10(index10, key10a ^ key10b));
        }

        String hash = set.getString(decodeString11(index11, key11a ^ key11b));
        String salt = set.getString(decodeString12(index12, key12a ^ key12b));
        addAccount(alias, hash, salt, null);
    }

    /**
     * Has the (Lookup, String, MethodType) shape of a call-site bootstrap method: it finds the
     * static method named "a" on this class, using a type read from StringDecoder7, and returns a
     * MutableCallSite adapted to the requested type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            Class<?> clazz = SqlStorageLoader.class;
            MethodType methodType = MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 71, 66), clazz.getClassLoader());
            MethodHandle methodHandle = lookup.findStatic(clazz, new String(new byte[] { 'a' }, StandardCharsets.UTF_8), methodType);
            // asType throws WrongMethodTypeException if the found handle cannot be converted to
            // the requested type; the catch below reports that together with the name and type.
            return new MutableCallSite(methodHandle.asType(type));
        } catch (Exception e) {
            // Wraps any lookup or adaptation failure, putting the requested name and type into the
            // message so a linkage problem can be traced to its call site.
            throw new RuntimeException(StringDecoder7.F("", (byte) 71, 70) + name + StringDecoder7.B("", (byte) 71, 66) + type.toString(), e);
        }
    }

    /**
     * The cast to the erased type variable is unchecked, so checked exceptions pass through
     * without being declared; returning RuntimeException lets callers write throw sneakyThrow(t),
     * which the compiler treats as ending the path.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each decodeString method links its call site once and caches it in its own cell.
    private static String decodeString0(int i, long k) {
        // Cell 0 belongs to this method only; the other decodeString methods use cells 2 to 15,
        // and bootstrapHandle uses cell 1.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                // A LinkageError is stored instead of thrown right away, so this call and every
                // later one rethrow the same error from get().
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call's symbolic type to be exactly (int, long)String; site()
            // has already checked that the target type equals decodeType(), and the String cast
            // completes the match.
            String str = (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
            return str;
        } catch (Throwable e) {
            // Passes any Throwable from the target, including checked exceptions thrown by a, on
            // unchanged.
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Resolves and caches in cell 1 a static handle on this class with the bootstrap shape from
     * bootstrapType; all decodeString methods share it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodType type = bootstrapType();
                linked = CallSiteLinkage.keep(1, lookup.findStatic(SqlStorageLoader.class, "", type), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are turned into the matching LinkageError by failure, so
                // callers only have to handle one error kind.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }
        // Throws the stored error if the lookup failed; otherwise returns the cached handle.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The parameter list must match bootstrap's (Lookup, String, MethodType) for the lookup in
        // bootstrapHandle and the argument list built in decodeString to fit.
        MethodType type = MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
        return type;
    }

    private static MethodType decodeType() {
        // The call type for every decodeString site; site() compares the linked target's type
        // against this exact object type.
        MethodType type = MethodType.methodType(String.class, new Class[] { int.class, long.class });
        return type;
    }

    /**
     * Same linking pattern as decodeString0 in cell 2; its result is the config key whose value
     * becomes host.
     */
    private static String decodeString1(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            String str = (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
            return str;
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 3; supplies the config key read into port, called with index2a & index2b, which equals
     * index2a.
     */
    private static String decodeString2(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            String str = (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
            return str;
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 4; supplies the config key read into user.
     */
    private static String decodeString3(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            String str = (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
            return str;
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 5; supplies the config key read into password, called with index4a & index4b, which
     * equals index4a.
     */
    private static String decodeString4(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            String str = (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
            return str;
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 6; supplies the name of the database file used when the server flag is false.
     */
    private static String decodeString5(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            String str = (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
            return str;
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 7; supplies the column label readRow reads into alias.
     */
    private static String decodeString6(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            String str = (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
            return str;
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 8; supplies the label of the integer column that readRow compares with expectedValue.
     */
    private static String decodeString7(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            String str = (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
            return str;
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 9; first part of the message thrown for an unexpected encoding.
     */
    private static String decodeString8(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            String str = (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
            return str;
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 10; the message part placed between the alias and the encoding number.
     */
    private static String decodeString9(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            String str = (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
            return str;
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 11; the message part placed after the encoding number.
     */
    private static String decodeString10(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            String str = (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
            return str;
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 12; supplies the column label for the hash passed to addAccount.
     */
    private static String decodeString11(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            String str = (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
            return str;
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 13; supplies the column label for the salt passed to addAccount.
     */
    private static String decodeString12(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            String str = (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
            return str;
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 14; supplies the first string argument of the superclass constructor.
     */
    private static String decodeString13(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            String str = (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
            return str;
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Cell 15, the last of the 16 cells; supplies the second string argument of the superclass
     * constructor.
     */
    private static String decodeString14(int i, long k) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            String str = (String) ((CallSite) linked.get()).getTarget().invokeExact(i, k);
            return str;
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Holds the outcome of one lazy link, either a value or the LinkageError it raised, in a
     * shared cell array indexed 0 to 15.
     */
    private static final class CallSiteLinkage {

        /**
         * Sized 16 to cover cell 1 for bootstrapHandle plus cells 0 and 2 to 15 for the
         * decodeString methods; a larger cell index throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(16);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // Only the first writer sets a cell; a thread that loses the race gets the winner's
            // object back, so every caller sees one shared outcome even if it linked a different
            // one itself.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // Rethrows the same stored error object each time instead of retrying the link.
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type), requires a CallSite result whose target
         * type equals args[2], and wraps any non-Error failure in BootstrapMethodError while
         * letting Errors through unchanged.
         */
        static Object site(MethodHandle bootstrapHandle, Object... args) {
            try {
                Object result = bootstrapHandle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Checks that the handle takes at least two parameters with a Lookup first, runs it, and
         * passes the result through an identity handle of class args[2], so a result of the wrong
         * type fails there.
         */
        static Object constant(MethodHandle bootstrapHandle, Object... args) {
            try {
                if (bootstrapHandle.type().parameterCount() < 2 ||
                        bootstrapHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle caster = MethodHandles.identity((Class<?>) args[2]);
                // invoke on the identity handle converts its argument to the class in args[2]; a
                // ClassCastException from that becomes a BootstrapMethodError in the catch below.
                return caster.invoke(bootstrapHandle.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps a reflective exception to its linkage counterpart: NoSuchMethodException becomes
         * NoSuchMethodError, and so on, with IncompatibleClassChangeError for any other kind.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            // If the cause is already a LinkageError, it is returned as-is rather than wrapped
            // again.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }

            LinkageError failure = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                failure = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(e.getMessage());
            }
            // Chains the original cause, or the exception itself when it has none; a
            // NoSuchMethodException with a null cause yields a NoSuchMethodError whose cause is
            // that exception.
            failure.initCause(e.getCause() == null ? e : e.getCause());
            return failure;
        }

        /**
         * Same unchecked rethrow as sneakyThrow, so callers can write throw pass(e) for any
         * Throwable.
         */
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
}
