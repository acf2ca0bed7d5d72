/*
 * Sets up a MySQL connection pool on top of AbstractDatabasePool. It supplies the driver class
 * name, a URL built from host, port and database, a default database name, and twelve default
 * connection properties. None of this fixed text is stored as a literal; it comes from an
 * encrypted string table. The static initializer sets the index, key and salt fields and loads the
 * Base64 table. Each text is then read through a private accessor that links a call site once in a
 * shared Linkage cell and invokes it with an (int index, long key) pair, and the linked target
 * decrypts and caches the string per index.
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

public class MySqlDataSourceConfig
        extends AbstractDatabasePool {

    // Indices and keys handed to the encrypted string call sites.
    private static long secondPropertyValueKey;
    private static int twelfthPropertyNameIndex;
    private static long secondPropertyValueSalt;
    private static int fourthPropertyValueIndex;
    /**
     * Cache of decrypted strings, one slot per table index. A slot stays null until a(...) first
     * decrypts it, and once it is filled its key is no longer used.
     */
    private static String[] decodedStrings;
    private static long eleventhPropertyValueKey;
    private static int eleventhPropertyNameIndex;
    private static int ninthPropertyValueIndex;
    private static long sixthPropertyValueKey;
    private static long firstPropertyNameKey;
    private static int fifthPropertyNameMask;
    private static long tenthPropertyValueSalt;
    /**
     * Byte passed as the last constructor argument by create, and so also by
     * createWithoutCustomizer; createDefault passes createDefaultMarker instead.
     */
    private static int createMarker = (0 >>> 170 | 0 << -170) & ~0;
    private static int urlHeadIndex;
    private static int eighthPropertyNameIndex;
    private static int fifthPropertyNameIndex;
    /**
     * Set only inside loadEncodedStrings, which XORs it with the same 64-bit constant that a(...)
     * also XORs into its seed.
     */
    private static long stringSeed;
    private static long fifthPropertyValueKey;
    private static long seventhPropertyValueKey;
    private static int thirdPropertyNameIndex;
    private static long twelfthPropertyValueSalt;
    private static long fourthPropertyValueKey;
    private static int sixthPropertyNameIndex;
    private static int firstPropertyNameMask;
    private static long eighthPropertyValueSalt;
    private static long tenthPropertyNameKey;
    private static long thirdPropertyValueKey;
    private static long urlHeadSalt;
    private static long ninthPropertyValueSalt;
    private static long portSuffixKey;
    private static int defaultDatabaseIndex;
    private static int driverMask;
    private static long urlHeadKey;
    private static int secondPropertyValueIndex;
    private static int sixthPropertyValueIndex;
    private static int seventhPropertyNameIndex;
    private static int seventhPropertyValueIndex;
    private static int tenthPropertyNameIndex;
    private static long eighthPropertyValueKey;
    private static int createDefaultMarker = (65536 >>> 144 | 65536 << -144) & ~0;
    private static int eighthPropertyValueIndex;
    private static long eighthPropertyNameSalt;
    private static int thirdPropertyValueIndex;
    private static long eighthPropertyNameKey;
    private static int firstPropertyValueMask;
    private static long driverKey;
    private static int eleventhPropertyValueIndex;
    private static long firstPropertyValueKey;
    private static int fifthPropertyValueIndex;
    private static long ninthPropertyValueKey;
    private static int defaultDatabaseMask;
    private static int firstPropertyNameIndex;
    private static int ninthPropertyNameIndex;
    private static long fifthPropertyValueSalt;
    private static long seventhPropertyNameKey;
    /**
     * Sizes decodedStrings; any index reaching a(...) must be below it or the cache lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int decodedCount;
    private static long secondPropertyNameKey;
    private static long hostSuffixKey;
    private static long sixthPropertyNameKey;
    private static long eleventhPropertyNameKey;
    private static long tenthPropertyNameSalt;
    private static int hostSuffixMask;
    private static int portSuffixIndex;
    private static long defaultDatabaseKey;
    private static int thirdPropertyNameMask;
    private static long twelfthPropertyNameKey;
    private static int driverIndex;
    private static long ninthPropertyNameKey;
    /**
     * Sizes encodedStrings, which loadEncodedStrings fills from slot 0 through slot 28, so this
     * count must be at least 29.
     */
    private static int encodedCount;
    private static int ninthPropertyNameMask;
    private static long twelfthPropertyValueKey;
    private static long seventhPropertyNameSalt;
    private static long fourthPropertyValueSalt;
    private static long fourthPropertyNameKey;
    private static int twelfthPropertyValueIndex;
    private static int tenthPropertyValueIndex;
    private static int firstPropertyValueIndex;
    private static int hostSuffixIndex;
    private static long portSuffixSalt;
    private static long tenthPropertyValueKey;
    private static long fifthPropertyNameKey;
    private static long thirdPropertyValueSalt;
    private static long sixthPropertyNameSalt;
    private static int secondPropertyNameIndex;
    private static int fourthPropertyNameIndex;
    /**
     * Base64 ciphertexts with the same indexing as decodedStrings; after class initialization only
     * a(...) reads them and nothing writes them again.
     */
    private static String[] encodedStrings;
    private static long thirdPropertyNameKey;

    static {
        // In these initializers, (x >>> n | x << -n) rotates right by n mod 32, ~n + 1 is -n in
        // two's complement, and & ~0 ANDs with all ones and changes nothing. Integer.reverse and
        // Long.reverse flip the bit order. Each index must address a slot of the table and each
        // key, after any salt XOR at its call, must be the seed for that slot, so they change only
        // together with the table entry.
        defaultDatabaseIndex = 0 >>> 148 | 0 << ~148 + 1;
        // Every mask field ends up all ones, because rotating or bit-reversing -1 gives -1, so
        // index & mask at the accessors equals the index itself.
        defaultDatabaseMask = (-1 >>> 140 | -1 << ~140 + 1) & ~0;
        defaultDatabaseKey = Long.reverse(-3473367624050669961L);
        driverIndex = Integer.reverse(Integer.MIN_VALUE);
        driverMask = (-1 >>> 223 | -1 << ~223 + 1) & ~0;
        driverKey = Long.reverse(-3473367624050669961L);
        urlHeadIndex = (1024 >>> 233 | 1024 << -233) & ~0;
        urlHeadKey = Long.reverse(-446948674457696649L);
        // A salt is only ever XORed with its paired key at the call, so the seed that reaches the
        // target is key ^ salt and not either field alone.
        urlHeadSalt = Long.reverse(3891110078048108544L);
        hostSuffixIndex = Integer.reverse(-1073741824);
        hostSuffixMask = Integer.reverse(-1);
        hostSuffixKey = Long.reverse(-3473367624050669961L);
        portSuffixIndex = 2097152 >>> 19 | 2097152 << -19;
        portSuffixKey = Long.reverse(-446948674457696649L);
        portSuffixSalt = Long.reverse(3891110078048108544L);
        firstPropertyNameIndex = 5242880 >>> 84 | 5242880 << -84;
        firstPropertyNameMask = Integer.reverse(-1);
        firstPropertyNameKey = Long.reverse(-3473367624050669961L);
        firstPropertyValueIndex = 3072 >>> 233 | 3072 << ~233 + 1;
        firstPropertyValueMask = (-1 >>> 195 | -1 << -195) & ~0;
        firstPropertyValueKey = Long.reverse(-3473367624050669961L);
        secondPropertyNameIndex = Integer.reverse(-536870912);
        secondPropertyNameKey = Long.reverse(-3473367624050669961L);
        secondPropertyValueIndex = (134217728 >>> 184 | 134217728 << -184) & ~0;
        secondPropertyValueKey = Long.reverse(-446948674457696649L);
        secondPropertyValueSalt = Long.reverse(3891110078048108544L);
        thirdPropertyNameIndex = Integer.reverse(-1879048192);
        thirdPropertyNameMask = -1 >>> 173 | -1 << -173;
        thirdPropertyNameKey = Long.reverse(-3473367624050669961L);
        thirdPropertyValueIndex = 40960 >>> 140 | 40960 << ~140 + 1;
        thirdPropertyValueKey = Long.reverse(-446948674457696649L);
        thirdPropertyValueSalt = Long.reverse(3891110078048108544L);
        fourthPropertyNameIndex = Integer.reverse(-805306368);
        fourthPropertyNameKey = Long.reverse(-3473367624050669961L);
        fourthPropertyValueIndex = Integer.reverse(805306368);
        fourthPropertyValueKey = Long.reverse(-446948674457696649L);
        fourthPropertyValueSalt = Long.reverse(3891110078048108544L);
        fifthPropertyNameIndex = (109051904 >>> 215 | 109051904 << -215) & ~0;
        fifthPropertyNameMask = -1 >>> 100 | -1 << ~100 + 1;
        fifthPropertyNameKey = Long.reverse(-3473367624050669961L);
        fifthPropertyValueIndex = Integer.reverse(1879048192);
        fifthPropertyValueKey = Long.reverse(-446948674457696649L);
        fifthPropertyValueSalt = Long.reverse(3891110078048108544L);
        sixthPropertyNameIndex = (3840 >>> 232 | 3840 << ~232 + 1) & ~0;
        sixthPropertyNameKey = Long.reverse(-446948674457696649L);
        sixthPropertyNameSalt = Long.reverse(3891110078048108544L);
        sixthPropertyValueIndex = Integer.reverse(134217728);
        sixthPropertyValueKey = Long.reverse(-3473367624050669961L);
        seventhPropertyNameIndex = Integer.reverse(-2013265920);
        seventhPropertyNameKey = Long.reverse(-446948674457696649L);
        seventhPropertyNameSalt = Long.reverse(3891110078048108544L);
        seventhPropertyValueIndex = Integer.reverse(1207959552);
        seventhPropertyValueKey = Long.reverse(-3473367624050669961L);
        eighthPropertyNameIndex = Integer.reverse(-939524096);
        eighthPropertyNameKey = Long.reverse(-446948674457696649L);
        eighthPropertyNameSalt = Long.reverse(3891110078048108544L);
        eighthPropertyValueIndex = (655360 >>> 15 | 655360 << -15) & ~0;
        eighthPropertyValueKey = Long.reverse(-446948674457696649L);
        eighthPropertyValueSalt = Long.reverse(3891110078048108544L);
        ninthPropertyNameIndex = 21504 >>> 42 | 21504 << -42;
        ninthPropertyNameMask = -1 >>> 105 | -1 << ~105 + 1;
        ninthPropertyNameKey = Long.reverse(-3473367624050669961L);
        ninthPropertyValueIndex = Integer.reverse(1744830464);
        ninthPropertyValueKey = Long.reverse(-446948674457696649L);
        ninthPropertyValueSalt = Long.reverse(3891110078048108544L);
        tenthPropertyNameIndex = Integer.reverse(-402653184);
        tenthPropertyNameKey = Long.reverse(-446948674457696649L);
        tenthPropertyNameSalt = Long.reverse(3891110078048108544L);
        tenthPropertyValueIndex = Integer.reverse(402653184);
        tenthPropertyValueKey = Long.reverse(-446948674457696649L);
        tenthPropertyValueSalt = Long.reverse(3891110078048108544L);
        eleventhPropertyNameIndex = (26214400 >>> 52 | 26214400 << -52) & ~0;
        eleventhPropertyNameKey = Long.reverse(-3473367624050669961L);
        eleventhPropertyValueIndex = Integer.reverse(1476395008);
        eleventhPropertyValueKey = Long.reverse(-3473367624050669961L);
        twelfthPropertyNameIndex = Integer.reverse(-671088640);
        twelfthPropertyNameKey = Long.reverse(-3473367624050669961L);
        twelfthPropertyValueIndex = (14680064 >>> 147 | 14680064 << -147) & ~0;
        twelfthPropertyValueKey = Long.reverse(-446948674457696649L);
        twelfthPropertyValueSalt = Long.reverse(3891110078048108544L);
        // Counts are set before the arrays are allocated, and both arrays must exist before
        // loadEncodedStrings writes into encodedStrings. Swapping these steps gives a
        // NullPointerException there, and class initialization fails.
        decodedCount = Integer.reverse(-1207959552);
        encodedCount = 928 >>> 133 | 928 << ~133 + 1;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // Runs last so that every field above is set before any accessor can run; a failure here
        // fails class initialization instead of surfacing later as a null lookup.
        loadEncodedStrings();
    }

    /**
     * Reads the driver class name through cell 0. The first call links and decrypts, and later
     * calls reuse both the cached call site and the cached string.
     */
    @Override
    protected String getDriverClassName() {
        return driverNameSite(driverIndex & driverMask, driverKey);
    }

    /**
     * Joins the parts in order: decrypted head, host, decrypted host suffix, port, decrypted port
     * suffix, database. For host db1, port 3306 and database app this gives head + db1 +
     * hostSuffix + 3306 + portSuffix + app. No argument is checked, so a null becomes the text
     * null.
     */
    @Override
    protected String buildUrl(String host, String port, String database) {
        // The head and port suffix take key ^ salt as their seed, while the host suffix takes
        // index & mask with its key unchanged.
        return urlHeadSite(urlHeadIndex, urlHeadKey ^ urlHeadSalt) + host
               + hostSuffixSite(hostSuffixIndex & hostSuffixMask, hostSuffixKey)
               + port
               + portSuffixSite(portSuffixIndex, portSuffixKey ^ portSuffixSalt) + database;
    }

    // Decrypts and caches one entry of the string table; resolved by name from the bootstrap below.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the seed with two constants by XOR on every call, but the result is only used on a
        // cache miss.
        long key = seed ^ 0x6cL ^ 0x1a75429b4184221cL;
        // The check has no lock, so two threads can both see null and both decrypt. Given the same
        // index and seed, each writes an equal string.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher and SecretKeyFactory are made on each miss, so no cipher object is
                // shared between threads; a failure to obtain either becomes an unchecked
                // RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 106, 68));
            }
            // Splits the key into 8 big-endian bytes: byte 0 is the top 8 bits, and each later
            // position shifts its byte to the top and then down to the low 8 bits. For key
            // 0x1122334455667788, position 3 computes (key << 24) >>> 56 = 0x44, giving bytes 11
            // 22 33 44 55 66 77 88.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec takes the 8 derived bytes as the key, and
            // the IV is a new 8-byte array, the DES block size.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8 before it is cached. A
            // malformed entry makes the decoder throw IllegalArgumentException before any
            // decryption.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        // A hit returns the stored string directly, so a different seed for an already filled slot
        // has no effect.
        return decodedStrings[index];
    }

    // Bootstrap for the string call sites; links them to the decryption method.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Looks up a static method of this class whose descriptor comes from StringDecoder7,
        // adapts it with asType to the requested type, and wraps it in a MutableCallSite. The name
        // argument plays no part in the lookup and is used only in the error message.
        try {
            return new MutableCallSite(lookup.findStatic(MySqlDataSourceConfig.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 121, 66), MySqlDataSourceConfig.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message holds the
            // requested name and type, with the original exception kept as its cause.
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 121, 67) + name + StringDecoder7.C("", (byte) 121, 67)
                    + type.toString(), e);
        }
    }

    /**
     * Private, so instances come only from the static factories; the database kind is fixed to
     * MYSQL here and the other arguments go straight to AbstractDatabasePool.
     */
    private MySqlDataSourceConfig(PluginHost<?> location, String host, String port, String username, String password,
            Properties props,
            Consumer<HikariConfig> logicalAccess, byte fileSaveable) {
        super(DatabaseKind.MYSQL, location, host, port, username, password, props, logicalAccess, fileSaveable);
    }

    /**
     * Factory taking a HikariConfig customizer, which may be null as createWithoutCustomizer
     * shows; the instance is tagged with createMarker.
     */
    public static MySqlDataSourceConfig create(PluginHost<?> location, String host, String port, String database,
                                              String username,
                                              Properties props, Consumer<HikariConfig> logicalAccess) {
        return new MySqlDataSourceConfig(location, host, port, database, username, props, logicalAccess,
                (byte) createMarker);
    }

    /**
     * Reads the default database name through cell 5; the mask is all ones, so the index reaches
     * the target unchanged.
     */
    @Override
    protected String getDefaultDatabase() {
        return defaultDatabaseSite(defaultDatabaseIndex & defaultDatabaseMask, defaultDatabaseKey);
    }

    // Fills the encrypted string table; only the first pass runs.
    private static void loadEncodedStrings() {
        // Fills encodedStrings with Base64 text produced by StringDecoder7; each slot is decrypted
        // later, on demand, by a(...).
        try {
            stringSeed = -1269882817685736545L;
            // Uses the same 64-bit XOR constant as a(...), but without a(...)'s extra 0x6c term.
            long key = stringSeed ^ 0x1a75429b4184221cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Slots are written in index order during class loading, before any
                        // accessor can read them.
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 70, 68);
                        encodedStrings[1] = StringDecoder7.E("",
                                (byte) 70, 69);
                        encodedStrings[2] = StringDecoder7.F("",
                                (byte) 70, 70);
                        encodedStrings[3] = StringDecoder7.B("",
                                (byte) 70, 66);
                        encodedStrings[4] = StringDecoder7.C("",
                                (byte) 70, 67);
                        encodedStrings[5] = StringDecoder7.A("",
                                (byte) 70, 65);
                        encodedStrings[6] = StringDecoder7.C("",
                                (byte) 70, 67);
                        encodedStrings[7] = StringDecoder7.C("",
                                (byte) 70, 67);
                        encodedStrings[8] = StringDecoder7.D("",
                                (byte) 70, 68);
                        encodedStrings[9] = StringDecoder7.B("",
                                (byte) 70, 66);
                        encodedStrings[10] = StringDecoder7.C("",
                                (byte) 70, 67);
                        encodedStrings[11] = StringDecoder7.D("",
                                (byte) 70, 68);
                        encodedStrings[12] = StringDecoder7.D("",
                                (byte) 70, 68);
                        encodedStrings[13] = StringDecoder7.A("",
                                (byte) 70, 65);
                        encodedStrings[14] = StringDecoder7.E("",
                                (byte) 70, 69);
                        encodedStrings[15] = StringDecoder7.C("",
                                (byte) 70, 67);
                        encodedStrings[16] = StringDecoder7.C("",
                                (byte) 70, 67);
                        encodedStrings[17] = StringDecoder7.F("",
                                (byte) 70, 70);
                        encodedStrings[18] = StringDecoder7.E("",
                                (byte) 70, 69);
                        encodedStrings[19] = StringDecoder7.D("",
                                (byte) 70, 68);
                        encodedStrings[20] = StringDecoder7.A("",
                                (byte) 70, 65);
                        encodedStrings[21] = StringDecoder7.B("",
                                (byte) 70, 66);
                        encodedStrings[22] = StringDecoder7.C("",
                                (byte) 70, 67);
                        encodedStrings[23] = StringDecoder7.A("",
                                (byte) 70, 65);
                        encodedStrings[24] = StringDecoder7.C("",
                                (byte) 70, 67);
                        encodedStrings[25] = StringDecoder7.B("",
                                (byte) 70, 66);
                        encodedStrings[26] = StringDecoder7.C("",
                                (byte) 70, 67);
                        encodedStrings[27] = StringDecoder7.C("",
                                (byte) 70, 67);
                        encodedStrings[28] = StringDecoder7.B("",
                                (byte) 70, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 70, 67);
                        encodedStrings[1] = StringDecoder7.A("",
                                (byte) 70, 65);
                        encodedStrings[2] = StringDecoder7.B("",
                                (byte) 70, 66);
                        encodedStrings[3] = StringDecoder7.D("",
                                (byte) 70, 68);
                        encodedStrings[4] = StringDecoder7.C("",
                                (byte) 70, 67);
                        encodedStrings[5] = StringDecoder7.F("",
                                (byte) 70, 70);
                        encodedStrings[6] = StringDecoder7.F("",
                                (byte) 70, 70);
                        encodedStrings[7] = StringDecoder7.B("",
                                (byte) 70, 66);
                        encodedStrings[8] = StringDecoder7.C("",
                                (byte) 70, 67);
                        encodedStrings[9] = StringDecoder7.F("",
                                (byte) 70, 70);
                        encodedStrings[10] = StringDecoder7.F("",
                                (byte) 70, 70);
                        encodedStrings[11] = StringDecoder7.B("",
                                (byte) 70, 66);
                        encodedStrings[12] = StringDecoder7.E("",
                                (byte) 70, 69);
                        encodedStrings[13] = StringDecoder7.F("",
                                (byte) 70, 70);
                        encodedStrings[14] = StringDecoder7.A("",
                                (byte) 70, 65);
                        encodedStrings[15] = StringDecoder7.F("",
                                (byte) 70, 70);
                        encodedStrings[16] = StringDecoder7.D("",
                                (byte) 70, 68);
                        encodedStrings[17] = StringDecoder7.A("",
                                (byte) 70, 65);
                        encodedStrings[18] = StringDecoder7.D("",
                                (byte) 70, 68);
                        encodedStrings[19] = StringDecoder7.D("",
                                (byte) 70, 68);
                        encodedStrings[20] = StringDecoder7.D("",
                                (byte) 70, 68);
                        encodedStrings[21] = StringDecoder7.A("",
                                (byte) 70, 65);
                        encodedStrings[22] = StringDecoder7.E("",
                                (byte) 70, 69);
                        encodedStrings[23] = StringDecoder7.E("",
                                (byte) 70, 69);
                        encodedStrings[24] = StringDecoder7.E("",
                                (byte) 70, 69);
                        encodedStrings[25] = StringDecoder7.C("",
                                (byte) 70, 67);
                        encodedStrings[26] = StringDecoder7.C("",
                                (byte) 70, 67);
                        encodedStrings[27] = StringDecoder7.C("",
                                (byte) 70, 67);
                        encodedStrings[28] = StringDecoder7.F("",
                                (byte) 70, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 70, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 70, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow passes any failure up unchanged, checked ones included, so class
            // initialization fails with the real cause.
            throw rethrow(thrown);
        }
    }

    /**
     * Host, port and database are used only to build the URL; username and password are set on the
     * config as given.
     */
    @Override
    protected void configurePool(HikariConfig config, String host, String port, String database, String username, String password) {
        // Each getter decrypts on first use, so a link or decryption failure surfaces while the
        // config is being filled, and settings already applied stay set.
        config.setDriverClassName(getDriverClassName());
        config.setJdbcUrl(buildUrl(host, port, database));
        config.setUsername(username);
        config.setPassword(password);
    }

    /**
     * Factory without a customizer that tags the instance with createDefaultMarker.
     * createWithoutCustomizer also passes no customizer, but it goes through create and so uses
     * createMarker.
     */
    public static MySqlDataSourceConfig createDefault(PluginHost<?> location, String host, String port,
            String database,
            String username,
            Properties props) {
        return new MySqlDataSourceConfig(location, host, port, database, username, props, null,
                (byte) createDefaultMarker);
    }

    /**
     * Same as create with a null customizer.
     */
    public static MySqlDataSourceConfig createWithoutCustomizer(PluginHost<?> location, String host, String port,
            String database,
            String username,
            Properties props) {
        return create(location, host, port, database, username, props, null);
    }

    /**
     * Adds the superclass defaults, then twelve fixed name/value pairs read from the table, but
     * only when the flag is set. With the flag clear, cells 6 to 29 are never linked.
     */
    @Override
    protected void addDefaultProperties(Properties props, boolean prepStmtFlags) {
        // Superclass defaults go in first, so on a shared name they win over the pairs below.
        super.addDefaultProperties(props, prepStmtFlags);
        if (prepStmtFlags) {
            // Java evaluates both arguments before putIfAbsent runs, so each name and value is
            // fetched even when the name is already present; after the first call these are cache
            // hits.
            props.putIfAbsent(
                    firstPropertyNameSite(firstPropertyNameIndex & firstPropertyNameMask, firstPropertyNameKey),
                    firstPropertyValueSite(firstPropertyValueIndex & firstPropertyValueMask, firstPropertyValueKey));
            // Because putIfAbsent keeps an existing entry, a value the caller already put under
            // one of these names is never replaced.
            props.putIfAbsent(secondPropertyNameSite(secondPropertyNameIndex, secondPropertyNameKey),
                    secondPropertyValueSite(secondPropertyValueIndex, secondPropertyValueKey ^ secondPropertyValueSalt));
            props.putIfAbsent(
                    thirdPropertyNameSite(thirdPropertyNameIndex & thirdPropertyNameMask, thirdPropertyNameKey),
                    thirdPropertyValueSite(thirdPropertyValueIndex, thirdPropertyValueKey ^ thirdPropertyValueSalt));
            props.putIfAbsent(
                    fourthPropertyNameSite(fourthPropertyNameIndex, fourthPropertyNameKey),
                    fourthPropertyValueSite(fourthPropertyValueIndex, fourthPropertyValueKey ^ fourthPropertyValueSalt));
            props.putIfAbsent(
                    fifthPropertyNameSite(fifthPropertyNameIndex & fifthPropertyNameMask, fifthPropertyNameKey),
                    fifthPropertyValueSite(fifthPropertyValueIndex, fifthPropertyValueKey ^ fifthPropertyValueSalt));
            // Pairs six and seven salt the name seed and pass the value key unchanged, the reverse
            // of the earlier pairs.
            props.putIfAbsent(
                    sixthPropertyNameSite(sixthPropertyNameIndex, sixthPropertyNameKey ^ sixthPropertyNameSalt),
                    sixthPropertyValueSite(sixthPropertyValueIndex, sixthPropertyValueKey));
            props.putIfAbsent(
                    seventhPropertyNameSite(seventhPropertyNameIndex, seventhPropertyNameKey ^ seventhPropertyNameSalt),
                    seventhPropertyValueSite(seventhPropertyValueIndex, seventhPropertyValueKey));
            props.putIfAbsent(
                    eighthPropertyNameSite(eighthPropertyNameIndex, eighthPropertyNameKey ^ eighthPropertyNameSalt),
                    eighthPropertyValueSite(eighthPropertyValueIndex, eighthPropertyValueKey ^ eighthPropertyValueSalt));
            props.putIfAbsent(
                    ninthPropertyNameSite(ninthPropertyNameIndex & ninthPropertyNameMask, ninthPropertyNameKey),
                    ninthPropertyValueSite(ninthPropertyValueIndex, ninthPropertyValueKey ^ ninthPropertyValueSalt));
            props.putIfAbsent(
                    tenthPropertyNameSite(tenthPropertyNameIndex, tenthPropertyNameKey ^ tenthPropertyNameSalt),
                    tenthPropertyValueSite(tenthPropertyValueIndex, tenthPropertyValueKey ^ tenthPropertyValueSalt));
            // Pair eleven passes both keys unchanged, with no mask and no salt.
            props.putIfAbsent(
                    eleventhPropertyNameSite(eleventhPropertyNameIndex, eleventhPropertyNameKey),
                    eleventhPropertyValueSite(eleventhPropertyValueIndex, eleventhPropertyValueKey));
            props.putIfAbsent(
                    twelfthPropertyNameSite(twelfthPropertyNameIndex, twelfthPropertyNameKey),
                    twelfthPropertyValueSite(twelfthPropertyValueIndex, twelfthPropertyValueKey ^ twelfthPropertyValueSalt));
        }
    }

    /**
     * Throws its argument unchanged while the compiler sees T as unchecked; the cast is erased at
     * runtime, so checked exceptions pass through without wrapping. The RuntimeException return
     * type lets callers write throw rethrow(x), so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Accessor for cell 0. It reads the cell, links it on first use by running the bootstrap
     * through Linkage.site with this class's lookup and decryptType, and then invokes the target
     * with (index, key). Every later accessor follows this same pattern with its own cell.
     */
    private static String driverNameSite(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        // A null cell means not yet linked. Two threads may both link, but Linkage.keep stores
        // only the first result and both go on with it, so one call site serves every caller of
        // this cell.
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the target type to be exactly (int, long) -> String. The int
            // and long arguments and the cast to String supply that, which is why Linkage.site
            // checks the target against decryptType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Linkage.pass rethrows unchanged, so checked exceptions from the target reach the
            // caller without a wrapper.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Holds the bootstrap handle in cell 1, which all accessors share, so a failed lookup here
     * blocks the first link of every accessor.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(MySqlDataSourceConfig.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Linkage.failure turns a reflective failure into the matching LinkageError, so it
                // can be cached like any other link error.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // If the lookup failed, get() throws the cached error. Each accessor catches it as a
        // LinkageError and caches it in its own cell too.
        return (MethodHandle) linked.get();
    }

    /**
     * The (Lookup, String, MethodType) -> Object shape of a bootstrap method, matching the
     * argument order the accessors pass to Linkage.site.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) -> String, the type every accessor requests and the exact type its invokeExact
     * call uses.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2, the first piece of every URL from buildUrl, so a link failure here makes every URL
     * build throw; the seed comes in as key ^ salt.
     */
    private static String urlHeadSite(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                // Each accessor builds its own call site, so the bootstrap runs once per cell
                // rather than once per class.
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 3, the text buildUrl puts between host and port; the index arrives already masked,
     * which leaves it unchanged.
     */
    private static String hostSuffixSite(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 4, the text buildUrl puts between port and database; its seed is a key XORed with its
     * salt.
     */
    private static String portSuffixSite(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 5, read only by getDefaultDatabase; the link and the decrypted string are both cached
     * after the first call.
     */
    private static String defaultDatabaseSite(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 6, the name of the first default property, reached only when addDefaultProperties runs
     * with the flag set.
     */
    private static String firstPropertyNameSite(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 7, the value of the first default property; like its name, it takes a masked index and
     * an unsalted key.
     */
    private static String firstPropertyValueSite(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 8, the second property name, with a plain index and key.
     */
    private static String secondPropertyNameSite(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 9, the second property value, whose seed is key ^ salt.
     */
    private static String secondPropertyValueSite(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 10, the third property name; its index is masked.
     */
    private static String thirdPropertyNameSite(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 11, the third property value, with a salted seed.
     */
    private static String thirdPropertyValueSite(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 12, the fourth property name, with neither mask nor salt.
     */
    private static String fourthPropertyNameSite(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 13, the fourth property value, with a salted seed.
     */
    private static String fourthPropertyValueSite(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 14, the fifth property name; its index is masked.
     */
    private static String fifthPropertyNameSite(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 15, the fifth property value, with a salted seed.
     */
    private static String fifthPropertyValueSite(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 16, the sixth property name, where the salt goes on the name rather than the value.
     */
    private static String sixthPropertyNameSite(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 17, the sixth property value, whose key is passed unchanged.
     */
    private static String sixthPropertyValueSite(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 18, the seventh property name, with a salted seed.
     */
    private static String seventhPropertyNameSite(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 19, the seventh property value, with an unsalted key.
     */
    private static String seventhPropertyValueSite(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 20, the eighth property name; both halves of this pair are salted.
     */
    private static String eighthPropertyNameSite(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 21, the eighth property value, with a salted seed.
     */
    private static String eighthPropertyValueSite(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 22, the ninth property name; its index is masked.
     */
    private static String ninthPropertyNameSite(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 23, the ninth property value, with a salted seed.
     */
    private static String ninthPropertyValueSite(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 24, the tenth property name, with a salted seed.
     */
    private static String tenthPropertyNameSite(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 25, the tenth property value, also salted.
     */
    private static String tenthPropertyValueSite(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 26, the eleventh property name, with plain index and key.
     */
    private static String eleventhPropertyNameSite(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 27, the eleventh property value, also with plain index and key.
     */
    private static String eleventhPropertyValueSite(int index, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 28, the twelfth property name, with plain index and key.
     */
    private static String twelfthPropertyNameSite(int index, long key) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 29, the last cell and the twelfth property value, with a salted seed.
     */
    private static String twelfthPropertyValueSite(int index, long key) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Keeps, per cell, the linked call site or handle, or the error raised while linking it.
    private static final class Linkage {
        /**
         * Thirty cells: 0 and 2 to 29 hold one call site per accessor, and 1 holds the bootstrap
         * handle. Each cell number belongs to one accessor, so reusing a number would make two
         * accessors share a target.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(30);
        /**
         * The linked CallSite or MethodHandle, or null when error is set.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a new entry only if the cell is still empty, then returns whatever the cell
         * holds, so a thread that loses the race gets the winner's value or error, not its own.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored error rather than returning null, so a failed link fails the same way
         * on every access.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and checks that it returned a CallSite
         * whose target type equals the requested type in arguments[2]. Without this check a
         * mismatch would only show up later, inside invokeExact.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // ClassCastException and WrongMethodTypeException are not Errors, so the catch
                // below wraps them in BootstrapMethodError like any other bootstrap failure.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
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
         * Maps a reflective exception to a LinkageError: a LinkageError cause is returned as is.
         * Otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to
         * their Error counterparts, and anything else maps to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            // These three exception types are unrelated, so at most one of the tests matches.
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the original cause when there is one, otherwise the exception itself. A
            // NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
            // exception.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same erased-cast throw as the outer rethrow, used by the accessors to rethrow a
         * target's exception unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
