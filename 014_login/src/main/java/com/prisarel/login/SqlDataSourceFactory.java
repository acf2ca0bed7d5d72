/*
 * Builds a remote-database connector on top of AbstractSqlConnector. Static factories choose a
 * ConnectionMode and an optional HikariConfig consumer, and configure copies the driver class, a
 * JDBC URL built from host, port and database, and the credentials into a HikariConfig. The driver
 * class name, the URL pieces and the default connection properties are read from a static table of
 * encrypted strings, which the static initializer sizes and fills. Each read goes through a
 * siteStringN helper that links a MutableCallSite once, keeps it in a shared AtomicReferenceArray
 * cell and invokes it with an index and a key. Method a, whose (int, long) to String shape matches
 * that site type, Base64-decodes, decrypts and caches one table entry.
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

/**
 * Instances come only from the static factories, because the constructor is private; every
 * instance passes DatabaseType.REMOTE to the superclass.
 */
public class SqlDataSourceFactory extends AbstractSqlConnector {
    /**
     * Index argument that getDriverClassName passes to siteString0; shifting zero either way gives
     * zero whatever the shift counts are, so this field is zero.
     */
    private static int index0 = 0 >>> 57 | 0 << ~57 + 1;
    /**
     * Fields named indexN, indexMaskN, keyN and keyMaskN feed siteStringN: the caller passes
     * indexN, ANDed with indexMaskN where that field exists, and keyN, XORed with keyMaskN where
     * that field exists.
     */
    private static int index26;
    private static long key11;
    private static long key12;
    private static long key10;
    private static long keyMask0;
    private static int index13;
    private static long key14;
    private static long key26;
    private static long key24;
    /**
     * Computed in the static block as a rotation of -1, which is all ones, so index27 &
     * indexMask27 is just index27.
     */
    private static int indexMask27;
    private static int index11;
    private static long key5;
    private static int index22;
    private static long key19;
    private static int indexMask23;
    private static int index3;
    /**
     * Cache of plaintexts, one slot per table entry; a null slot means the entry has not been
     * decrypted yet, and a fills it on first request so later calls return the cached String.
     */
    private static String[] decryptedStrings;
    private static long key20;
    private static long keyMask13;
    private static long key9;
    private static int index21;
    private static long key27;
    private static int index5;
    private static int index23;
    private static int index14;
    private static int index12;
    /**
     * Length of decryptedStrings; the static block computes it with the same Integer.reverse
     * expression as encryptedStringCount, so both tables have equal length and one index addresses
     * both.
     */
    private static int stringTableSize;
    private static int index24;
    /**
     * Assigned inside loadStrings just before it is XORed with a fixed constant to form the key
     * that method builds.
     */
    private static long seedKey;
    private static long key2;
    private static long key25;
    private static long keyMask16;
    private static long key23;
    private static long key21;
    private static int index6;
    private static long keyMask9;
    /**
     * Key for the driver-class-name lookup; getDriverClassName passes key0 XORed with keyMask0
     * rather than key0 alone.
     */
    private static long key0 = Long.reverse(-8196956041029596834L);
    private static long keyMask5;
    private static int indexMask20;
    private static int index2;
    private static int index1;
    private static long key17;
    private static int indexMask19;
    private static long keyMask21;
    private static long key16;
    private static int index17;
    private static long keyMask4;
    private static int index8;
    private static int indexMask25;
    private static long keyMask7;
    private static long key1;
    private static int index9;
    private static long key6;
    private static int indexMask6;
    private static int index25;
    private static long key15;
    private static int indexMask12;
    private static long key13;
    private static long key3;
    private static long key18;
    private static long keyMask2;
    private static long key7;
    private static int indexMask1;
    private static long key22;
    private static int index19;
    private static int index18;
    private static long keyMask3;
    private static long keyMask22;
    private static int indexMask18;
    private static long key8;
    private static int index20;
    private static int index4;
    private static int index27;
    private static int index16;
    private static int indexMask24;
    private static int index7;
    private static int index10;
    /**
     * Base64 text of each encrypted entry, filled by loadStrings during class initialization; a
     * decodes the slot at the same index it later caches in decryptedStrings.
     */
    private static String[] encryptedStrings;
    /**
     * Length of encryptedStrings, equal to stringTableSize because both come from the same
     * expression.
     */
    private static int encryptedStringCount;
    private static int index15;
    private static long key4;

    static {
        // The block runs top to bottom: index, key and mask fields first, then the two table
        // sizes, then the arrays, then loadStrings, which writes into encryptedStrings and so has
        // to come after its allocation.
        keyMask0 = Long.reverse(-8646911284551352320L);
        // An expression of the form x >>> n | x << -n, or with ~n + 1, which equals -n, rotates x
        // right by n mod 32 bits, the same as Integer.rotateRight(x, n); the trailing & ~0 ANDs
        // with all ones and changes nothing.
        index1 = (2048 >>> 235 | 2048 << -235) & ~0;
        // Integer.reverse of -1 is still -1, so indexMask1 keeps every bit of index1.
        indexMask1 = Integer.reverse(-1);
        // Sites without a keyMaskN field get their key as is: key1 goes to siteString1 unchanged.
        key1 = Long.reverse(449955243521755486L);
        // Integer.reverse mirrors the 32 bits, bit 0 trading places with bit 31, so the literal is
        // the bit mirror of the index the site receives.
        index2 = Integer.reverse(1073741824);
        // Every keyN paired with a keyMaskN is the Long.reverse of one literal, and every keyMaskN
        // is the Long.reverse of another. So all masked sites pass the same XOR, and all unmasked
        // sites pass the same single reversed value.
        key2 = Long.reverse(-8196956041029596834L);
        keyMask2 = Long.reverse(-8646911284551352320L);
        index3 = Integer.reverse(-1073741824);
        key3 = Long.reverse(-8196956041029596834L);
        keyMask3 = Long.reverse(-8646911284551352320L);
        index4 = (1024 >>> 168 | 1024 << -168) & ~0;
        key4 = Long.reverse(-8196956041029596834L);
        keyMask4 = Long.reverse(-8646911284551352320L);
        index5 = Integer.reverse(-1610612736);
        key5 = Long.reverse(-8196956041029596834L);
        keyMask5 = Long.reverse(-8646911284551352320L);
        index6 = Integer.reverse(1610612736);
        indexMask6 = Integer.reverse(-1);
        key6 = Long.reverse(449955243521755486L);
        index7 = (14 >>> 97 | 14 << ~97 + 1) & ~0;
        key7 = Long.reverse(-8196956041029596834L);
        keyMask7 = Long.reverse(-8646911284551352320L);
        index8 = Integer.reverse(268435456);
        key8 = Long.reverse(449955243521755486L);
        index9 = (1073741826 >>> 158 | 1073741826 << ~158 + 1) & ~0;
        key9 = Long.reverse(-8196956041029596834L);
        keyMask9 = Long.reverse(-8646911284551352320L);
        index10 = Integer.reverse(1342177280);
        key10 = Long.reverse(449955243521755486L);
        index11 = Integer.reverse(-805306368);
        key11 = Long.reverse(449955243521755486L);
        index12 = Integer.reverse(805306368);
        // Rotating -1 by any count leaves all ones, so indexMask12, like the other indexMaskN
        // fields, leaves its index unchanged.
        indexMask12 = -1 >>> 196 | -1 << ~196 + 1;
        key12 = Long.reverse(449955243521755486L);
        index13 = Integer.reverse(-1342177280);
        key13 = Long.reverse(-8196956041029596834L);
        keyMask13 = Long.reverse(-8646911284551352320L);
        index14 = (-2147483645 >>> 94 | -2147483645 << -94) & ~0;
        key14 = Long.reverse(449955243521755486L);
        index15 = Integer.reverse(-268435456);
        key15 = Long.reverse(449955243521755486L);
        index16 = Integer.reverse(134217728);
        key16 = Long.reverse(-8196956041029596834L);
        keyMask16 = Long.reverse(-8646911284551352320L);
        index17 = (544 >>> 69 | 544 << -69) & ~0;
        key17 = Long.reverse(449955243521755486L);
        index18 = (4718592 >>> 50 | 4718592 << -50) & ~0;
        indexMask18 = (-1 >>> 232 | -1 << -232) & ~0;
        key18 = Long.reverse(449955243521755486L);
        // This rotation has no trailing & ~0; because that AND never changes a value, the result
        // has the same form as the others.
        index19 = 155648 >>> 109 | 155648 << -109;
        indexMask19 = (-1 >>> 244 | -1 << -244) & ~0;
        key19 = Long.reverse(449955243521755486L);
        index20 = Integer.reverse(671088640);
        indexMask20 = Integer.reverse(-1);
        key20 = Long.reverse(449955243521755486L);
        index21 = Integer.reverse(-1476395008);
        key21 = Long.reverse(-8196956041029596834L);
        keyMask21 = Long.reverse(-8646911284551352320L);
        index22 = (2816 >>> 7 | 2816 << -7) & ~0;
        key22 = Long.reverse(-8196956041029596834L);
        keyMask22 = Long.reverse(-8646911284551352320L);
        index23 = Integer.reverse(-402653184);
        indexMask23 = Integer.reverse(-1);
        key23 = Long.reverse(449955243521755486L);
        index24 = (50331648 >>> 53 | 50331648 << ~53 + 1) & ~0;
        indexMask24 = Integer.reverse(-1);
        key24 = Long.reverse(449955243521755486L);
        index25 = (1600 >>> 230 | 1600 << ~230 + 1) & ~0;
        indexMask25 = -1 >>> 233 | -1 << -233;
        key25 = Long.reverse(449955243521755486L);
        index26 = (416 >>> 100 | 416 << ~100 + 1) & ~0;
        key26 = Long.reverse(449955243521755486L);
        index27 = Integer.reverse(-671088640);
        indexMask27 = -1 >>> 106 | -1 << -106;
        key27 = Long.reverse(449955243521755486L);
        // Both table lengths come from the same Integer.reverse expression, so decryptedStrings
        // and encryptedStrings always match in size.
        stringTableSize = Integer.reverse(939524096);
        encryptedStringCount = Integer.reverse(939524096);
        // Both arrays are allocated before loadStrings runs. If the order were swapped, its first
        // store would hit a null array, and the resulting NullPointerException would fail class
        // initialization.
        decryptedStrings = new String[stringTableSize];
        encryptedStrings = new String[encryptedStringCount];
        // Any throwable from loadStrings escapes the static block, so the class fails to
        // initialize, and later attempts to use it throw NoClassDefFoundError.
        loadStrings();
    }

    /**
     * Reads the driver class name through siteString0; configure hands the result to
     * HikariConfig.setDriverClassName, so each configuration triggers this lookup.
     */
    @Override
    protected String getDriverClassName() {
        return siteString0(index0, key0 ^ keyMask0);
    }

    /**
     * Shorthand for the three-argument create with a null HikariConfig consumer, which also means
     * ConnectionMode.DEFAULT.
     */
    public static SqlDataSourceFactory create(Platform<?> platform, DatabaseSettings settings) {
        return create(platform, settings, null);
    }

    // Decrypts the string table entry at the given index once and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is derived on every call, before the cache check, by XORing the argument with
        // two fixed constants, but it is only used when the slot is still empty.
        long derivedKey = key ^ 0x11L ^ 0x6b79400abe6ddf16L;
        // Once a slot is filled, later calls skip the cipher entirely and ignore the key argument,
        // so a different key for an already cached index has no effect.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            // A failure to obtain either the cipher or the key factory becomes an unchecked
            // RuntimeException, so this step never surfaces a provider exception as checked.
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 58, 70));
            }
            // Splits the 64-bit key into 8 bytes, most significant first: byte 0 is the top byte,
            // and byte i is what is left after shifting left by 8 times i bits and then unsigned
            // right by 56. For a key 0x0102030405060708 this yields 01, 02 up to 08; for i = 3 the
            // left shift by 24 brings 0x04 to the top.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The key bytes go through DESKeySpec and the key
            // factory, and the IV is eight zero bytes, so a given key always decrypts a given
            // entry to the same result.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is decoded from Base64, decrypted, and read as UTF-8 before it is cached.
            // A malformed entry makes the decoder throw IllegalArgumentException, or doFinal throw
            // BadPaddingException or IllegalBlockSizeException; the slot then stays null and the
            // next call tries again.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Links a string call site to the decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Looks up a static method of this class whose name and descriptor are built at run time,
        // adapts it to the requested call-site type with asType, and wraps it in a
        // MutableCallSite; SiteKeySeed.site then checks that the target type equals the requested
        // one.
        try {
            return new MutableCallSite(lookup.findStatic(SqlDataSourceFactory.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 46, 70), SqlDataSourceFactory.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // A failed lookup or adaptation is rethrown unchecked, with the requested name and
            // type appended to the message and the original kept as the cause.
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 46, 65) + name
                    + StringDecoder7.B("", (byte) 46, 66)
                    + type.toString(), e);
        }
    }

    /**
     * Main factory; the consumer may be null, as both two-argument factories pass, and the mode
     * here is always DEFAULT.
     */
    public static SqlDataSourceFactory create(Platform<?> platform,
            DatabaseSettings settings,
            Consumer<HikariConfig> consumer) {
        return new SqlDataSourceFactory(platform,
                settings, consumer,
                ConnectionMode.DEFAULT);
    }

    @Override
    protected String buildJdbcUrl(DatabaseSettings settings) {
        // Concatenates three table strings with the settings in the order string 1, host, string
        // 2, port, string 3, database. With host db1, port 3306 and database auth the result is s1
        // + "db1" + s2 + "3306" + s3 + "auth"; the values are inserted verbatim, with no escaping.
        return siteString1(index1 & indexMask1, key1) + settings.getHost() + siteString2(index2, key2 ^ keyMask2)
                + settings.getPort() + siteString3(index3, key3 ^ keyMask3)
                + settings.getDatabase();
    }

    /**
     * Same as create with no consumer, except that it selects ConnectionMode.ALTERNATE.
     */
    public static SqlDataSourceFactory createAlternate(Platform<?> platform,
            DatabaseSettings settings) {
        return new SqlDataSourceFactory(platform,
                settings, null, ConnectionMode.ALTERNATE);
    }

    @Override
    protected void configureProperties(Properties properties, boolean applyDefaults) {
        // The superclass sets its properties first; the putIfAbsent calls below add a default only
        // for keys not already present, so a value set earlier always wins.
        super.configureProperties(properties, applyDefaults);
        // When applyDefaults is false, nothing beyond the superclass's properties is added.
        if (applyDefaults) {
            // Each call pairs one key string with one value string from the table, twelve pairs in
            // all, drawing on siteString4 through siteString27 in order: even-numbered helpers
            // give keys, odd-numbered ones give values.
            properties.putIfAbsent(siteString4(index4, key4 ^ keyMask4),
                    siteString5(index5, key5 ^ keyMask5));
            properties.putIfAbsent(siteString6(index6 & indexMask6, key6), siteString7(index7, key7 ^ keyMask7));
            properties.putIfAbsent(siteString8(index8, key8), siteString9(index9, key9 ^ keyMask9));
            properties.putIfAbsent(siteString10(index10, key10), siteString11(index11, key11));
            properties.putIfAbsent(siteString12(index12 & indexMask12, key12), siteString13(index13, key13 ^ keyMask13));
            properties.putIfAbsent(siteString14(index14, key14), siteString15(index15, key15));
            properties.putIfAbsent(siteString16(index16, key16 ^ keyMask16), siteString17(index17, key17));
            properties.putIfAbsent(siteString18(index18 & indexMask18, key18), siteString19(index19 & indexMask19, key19));
            properties.putIfAbsent(siteString20(index20 & indexMask20, key20), siteString21(index21, key21 ^ keyMask21));
            properties.putIfAbsent(siteString22(index22, key22 ^ keyMask22), siteString23(index23 & indexMask23, key23));
            properties.putIfAbsent(siteString24(index24 & indexMask24, key24), siteString25(index25 & indexMask25, key25));
            properties.putIfAbsent(siteString26(index26, key26), siteString27(index27 & indexMask27, key27));
        }
    }

    /**
     * The database type is fixed to REMOTE; only the mode and the optional consumer vary between
     * the factories.
     */
    private SqlDataSourceFactory(Platform<?> platform,
            DatabaseSettings settings,
            Consumer<HikariConfig> consumer,
            ConnectionMode mode) {
        super(DatabaseType.REMOTE, platform,
                settings, consumer,
                mode);
    }

    @Override
    protected void configure(HikariConfig config,
            DatabaseSettings settings) {
        // The driver class and URL come from this class's overrides, and the username and password
        // come straight from settings.
        config.setDriverClassName(getDriverClassName());
        config.setJdbcUrl(buildJdbcUrl(settings));
        config.setUsername(settings.getUsername());
        config.setPassword(settings.getPassword());
    }

    // Fills the encrypted string table.
    private static void loadStrings() {
        try {
            // The seed is stored in the static field and then XORed with a fixed constant to form
            // this method's key.
            seedKey = 8832138789044452465L;
            long key = seedKey ^ 0x6b79400abe6ddf16L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Same most-significant-first byte split as in a.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs rounds times, and the switch picks the assignments for each round
            // number; with rounds at 1, the round-0 case fills entries 0 through 27, one per call
            // site that reads the table.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each slot receives the String returned by a StringDecoder7 call; a later
                        // reads these slots as Base64.
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 86, 69);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte) 86, 65);
                        encryptedStrings[2] = StringDecoder7.F("",
                                (byte) 86, 70);
                        encryptedStrings[3] = StringDecoder7.D("",
                                (byte) 86, 68);
                        encryptedStrings[4] = StringDecoder7.E("",
                                (byte) 86, 69);
                        encryptedStrings[5] = StringDecoder7.A("",
                                (byte) 86, 65);
                        encryptedStrings[6] = StringDecoder7.F("",
                                (byte) 86, 70);
                        encryptedStrings[7] = StringDecoder7.F("",
                                (byte) 86, 70);
                        encryptedStrings[8] = StringDecoder7.C("",
                                (byte) 86, 67);
                        encryptedStrings[9] = StringDecoder7.C("",
                                (byte) 86, 67);
                        encryptedStrings[10] = StringDecoder7.F("",
                                (byte) 86, 70);
                        encryptedStrings[11] = StringDecoder7.B("",
                                (byte) 86, 66);
                        encryptedStrings[12] = StringDecoder7.B("",
                                (byte) 86, 66);
                        encryptedStrings[13] = StringDecoder7.B("",
                                (byte) 86, 66);
                        encryptedStrings[14] = StringDecoder7.B("",
                                (byte) 86, 66);
                        encryptedStrings[15] = StringDecoder7.E("",
                                (byte) 86, 69);
                        encryptedStrings[16] = StringDecoder7.F("",
                                (byte) 86, 70);
                        encryptedStrings[17] = StringDecoder7.A("",
                                (byte) 86, 65);
                        encryptedStrings[18] = StringDecoder7.A("",
                                (byte) 86, 65);
                        encryptedStrings[19] = StringDecoder7.F("",
                                (byte) 86, 70);
                        encryptedStrings[20] = StringDecoder7.A("",
                                (byte) 86, 65);
                        encryptedStrings[21] = StringDecoder7.D("",
                                (byte) 86, 68);
                        encryptedStrings[22] = StringDecoder7.F("",
                                (byte) 86, 70);
                        encryptedStrings[23] = StringDecoder7.C("",
                                (byte) 86, 67);
                        encryptedStrings[24] = StringDecoder7.F("",
                                (byte) 86, 70);
                        encryptedStrings[25] = StringDecoder7.C("",
                                (byte) 86, 67);
                        encryptedStrings[26] = StringDecoder7.A("",
                                (byte) 86, 65);
                        encryptedStrings[27] = StringDecoder7.A("",
                                (byte) 86, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 86, 70);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte) 86, 65);
                        encryptedStrings[2] = StringDecoder7.A("",
                                (byte) 86, 65);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) 86, 69);
                        encryptedStrings[4] = StringDecoder7.E("",
                                (byte) 86, 69);
                        encryptedStrings[5] = StringDecoder7.A("",
                                (byte) 86, 65);
                        encryptedStrings[6] = StringDecoder7.E("",
                                (byte) 86, 69);
                        encryptedStrings[7] = StringDecoder7.F("",
                                (byte) 86, 70);
                        encryptedStrings[8] = StringDecoder7.E("",
                                (byte) 86, 69);
                        encryptedStrings[9] = StringDecoder7.A("",
                                (byte) 86, 65);
                        encryptedStrings[10] = StringDecoder7.E("",
                                (byte) 86, 69);
                        encryptedStrings[11] = StringDecoder7.E("",
                                (byte) 86, 69);
                        encryptedStrings[12] = StringDecoder7.F("",
                                (byte) 86, 70);
                        encryptedStrings[13] = StringDecoder7.C("",
                                (byte) 86, 67);
                        encryptedStrings[14] = StringDecoder7.A("",
                                (byte) 86, 65);
                        encryptedStrings[15] = StringDecoder7.A("",
                                (byte) 86, 65);
                        encryptedStrings[16] = StringDecoder7.A("",
                                (byte) 86, 65);
                        encryptedStrings[17] = StringDecoder7.B("",
                                (byte) 86, 66);
                        encryptedStrings[18] = StringDecoder7.A("",
                                (byte) 86, 65);
                        encryptedStrings[19] = StringDecoder7.B("",
                                (byte) 86, 66);
                        encryptedStrings[20] = StringDecoder7.D("",
                                (byte) 86, 68);
                        encryptedStrings[21] = StringDecoder7.D("",
                                (byte) 86, 68);
                        encryptedStrings[22] = StringDecoder7.A("",
                                (byte) 86, 65);
                        encryptedStrings[23] = StringDecoder7.F("",
                                (byte) 86, 70);
                        encryptedStrings[24] = StringDecoder7.B("",
                                (byte) 86, 66);
                        encryptedStrings[25] = StringDecoder7.E("",
                                (byte) 86, 69);
                        encryptedStrings[26] = StringDecoder7.A("",
                                (byte) 86, 65);
                        encryptedStrings[27] = StringDecoder7.D("",
                                (byte) 86, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte) 86, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 86, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow lets checked exceptions from the cipher setup leave without a throws
            // clause, so the static initializer fails with the original throwable.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is erased at run time, so the original Throwable is thrown unchanged, checked
     * or not; the RuntimeException return type only lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 holds the linked call site for the driver class name. The first caller links it
     * through bootstrapHandle and keep, and if two threads race, keep's compareAndSet keeps one
     * result for both. A LinkageError, which includes BootstrapMethodError from SiteKeySeed.site,
     * is stored as well, so every later call rethrows it instead of retrying.
     */
    private static String siteString0(int index, long key) {
        SiteKeySeed linked = SiteKeySeed.CELLS.get(0);
        if (linked == null) {
            try {
                linked = SiteKeySeed.keep(0, SiteKeySeed.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteKeySeed.keep(0, null, error);
            }
        }
        try {
            // invokeExact demands the exact (int, long) to String type, which is why the result is
            // cast to String in this expression and why the target type was checked while linking;
            // anything the target throws leaves unchanged through pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteKeySeed.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap method handle that all siteStringN helpers share; it is a static
     * method of this class with bootstrapType's signature. A reflective failure is converted by
     * failure into the matching LinkageError and cached, so every later get throws it again.
     */
    private static MethodHandle bootstrapHandle() {
        SiteKeySeed linked = SiteKeySeed.CELLS.get(1);
        if (linked == null) {
            try {
                linked = SiteKeySeed.keep(1,
                        MethodHandles.lookup()
                        .findStatic(SqlDataSourceFactory.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = SiteKeySeed.keep(1, null, SiteKeySeed.failure(error));
            } catch (LinkageError error) {
                linked = SiteKeySeed.keep(1, null, error);
            }
        }
        // A cached failure throws here, inside the calling helper's try block, so that helper
        // stores the same error in its own cell.
        return (MethodHandle) linked.get();
    }

    /**
     * The bootstrap shape is (Lookup, String, MethodType) returning Object, the same parameter and
     * return types that bootstrap declares.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every call site must have, (int, long) to String, which matches the index and key
     * arguments, the String the helpers cast to, and the parameters of a.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; supplies the text placed before the host in buildJdbcUrl. Linking, racing and error
     * caching work as in siteString0.
     */
    private static String siteString1(int index, long key) {
        SiteKeySeed linked = SiteKeySeed.CELLS.get(2);
        if (linked == null) {
            try {
                linked = SiteKeySeed.keep(2, SiteKeySeed.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteKeySeed.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteKeySeed.pass(thrown);
        }
    }

    /**
     * Cell 3; supplies the text placed between host and port in buildJdbcUrl.
     */
    private static String siteString2(int index, long key) {
        SiteKeySeed linked = SiteKeySeed.CELLS.get(3);
        if (linked == null) {
            try {
                linked = SiteKeySeed.keep(3, SiteKeySeed.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteKeySeed.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteKeySeed.pass(thrown);
        }
    }

    /**
     * Cell 4; supplies the text placed between port and database in buildJdbcUrl.
     */
    private static String siteString3(int index, long key) {
        SiteKeySeed linked = SiteKeySeed.CELLS.get(4);
        if (linked == null) {
            try {
                linked = SiteKeySeed.keep(4, SiteKeySeed.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteKeySeed.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteKeySeed.pass(thrown);
        }
    }

    /**
     * Cell 5; supplies the key of the first default property pair.
     */
    private static String siteString4(int index, long key) {
        SiteKeySeed linked = SiteKeySeed.CELLS.get(5);
        if (linked == null) {
            try {
                linked = SiteKeySeed.keep(5, SiteKeySeed.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteKeySeed.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteKeySeed.pass(thrown);
        }
    }

    /**
     * Cell 6; supplies the value of the first default property pair.
     */
    private static String siteString5(int index, long key) {
        SiteKeySeed linked = SiteKeySeed.CELLS.get(6);
        if (linked == null) {
            try {
                linked = SiteKeySeed.keep(6, SiteKeySeed.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteKeySeed.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteKeySeed.pass(thrown);
        }
    }

    /**
     * Cell 7; supplies the key of the second pair, called with index6 masked by indexMask6.
     */
    private static String siteString6(int index, long key) {
        SiteKeySeed linked = SiteKeySeed.CELLS.get(7);
        if (linked == null) {
            try {
                linked = SiteKeySeed.keep(7, SiteKeySeed.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteKeySeed.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteKeySeed.pass(thrown);
        }
    }

    /**
     * Cell 8; supplies the value of the second pair.
     */
    private static String siteString7(int index, long key) {
        SiteKeySeed linked = SiteKeySeed.CELLS.get(8);
        if (linked == null) {
            try {
                linked = SiteKeySeed.keep(8, SiteKeySeed.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteKeySeed.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteKeySeed.pass(thrown);
        }
    }

    /**
     * Cell 9; supplies the key of the third pair.
     */
    private static String siteString8(int index, long key) {
        SiteKeySeed linked = SiteKeySeed.CELLS.get(9);
        if (linked == null) {
            try {
                linked = SiteKeySeed.keep(9, SiteKeySeed.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteKeySeed.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteKeySeed.pass(thrown);
        }
    }

    /**
     * Cell 10; supplies the value of the third pair.
     */
    private static String siteString9(int index, long key) {
        SiteKeySeed linked = SiteKeySeed.CELLS.get(10);
        if (linked == null) {
            try {
                linked = SiteKeySeed.keep(10, SiteKeySeed.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteKeySeed.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteKeySeed.pass(thrown);
        }
    }

    /**
     * Cell 11; supplies the key of the fourth pair.
     */
    private static String siteString10(int index, long key) {
        SiteKeySeed linked = SiteKeySeed.CELLS.get(11);
        if (linked == null) {
            try {
                linked = SiteKeySeed.keep(11, SiteKeySeed.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteKeySeed.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteKeySeed.pass(thrown);
        }
    }

    /**
     * Cell 12; supplies the value of the fourth pair.
     */
    private static String siteString11(int index, long key) {
        SiteKeySeed linked = SiteKeySeed.CELLS.get(12);
        if (linked == null) {
            try {
                linked = SiteKeySeed.keep(12, SiteKeySeed.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteKeySeed.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteKeySeed.pass(thrown);
        }
    }

    /**
     * Cell 13; supplies the key of the fifth pair.
     */
    private static String siteString12(int index, long key) {
        SiteKeySeed linked = SiteKeySeed.CELLS.get(13);
        if (linked == null) {
            try {
                linked = SiteKeySeed.keep(13, SiteKeySeed.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteKeySeed.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteKeySeed.pass(thrown);
        }
    }

    /**
     * Cell 14; supplies the value of the fifth pair.
     */
    private static String siteString13(int index, long key) {
        SiteKeySeed linked = SiteKeySeed.CELLS.get(14);
        if (linked == null) {
            try {
                linked = SiteKeySeed.keep(14, SiteKeySeed.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteKeySeed.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteKeySeed.pass(thrown);
        }
    }

    /**
     * Cell 15; supplies the key of the sixth pair.
     */
    private static String siteString14(int index, long key) {
        SiteKeySeed linked = SiteKeySeed.CELLS.get(15);
        if (linked == null) {
            try {
                linked = SiteKeySeed.keep(15, SiteKeySeed.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteKeySeed.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteKeySeed.pass(thrown);
        }
    }

    /**
     * Cell 16; supplies the value of the sixth pair.
     */
    private static String siteString15(int index, long key) {
        SiteKeySeed linked = SiteKeySeed.CELLS.get(16);
        if (linked == null) {
            try {
                linked = SiteKeySeed.keep(16, SiteKeySeed.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteKeySeed.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteKeySeed.pass(thrown);
        }
    }

    /**
     * Cell 17; supplies the key of the seventh pair.
     */
    private static String siteString16(int index, long key) {
        SiteKeySeed linked = SiteKeySeed.CELLS.get(17);
        if (linked == null) {
            try {
                linked = SiteKeySeed.keep(17, SiteKeySeed.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteKeySeed.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteKeySeed.pass(thrown);
        }
    }

    /**
     * Cell 18; supplies the value of the seventh pair.
     */
    private static String siteString17(int index, long key) {
        SiteKeySeed linked = SiteKeySeed.CELLS.get(18);
        if (linked == null) {
            try {
                linked = SiteKeySeed.keep(18, SiteKeySeed.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteKeySeed.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteKeySeed.pass(thrown);
        }
    }

    /**
     * Cell 19; supplies the key of the eighth pair.
     */
    private static String siteString18(int index, long key) {
        SiteKeySeed linked = SiteKeySeed.CELLS.get(19);
        if (linked == null) {
            try {
                linked = SiteKeySeed.keep(19, SiteKeySeed.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteKeySeed.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteKeySeed.pass(thrown);
        }
    }

    /**
     * Cell 20; supplies the value of the eighth pair.
     */
    private static String siteString19(int index, long key) {
        SiteKeySeed linked = SiteKeySeed.CELLS.get(20);
        if (linked == null) {
            try {
                linked = SiteKeySeed.keep(20, SiteKeySeed.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteKeySeed.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteKeySeed.pass(thrown);
        }
    }

    /**
     * Cell 21; supplies the key of the ninth pair.
     */
    private static String siteString20(int index, long key) {
        SiteKeySeed linked = SiteKeySeed.CELLS.get(21);
        if (linked == null) {
            try {
                linked = SiteKeySeed.keep(21, SiteKeySeed.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteKeySeed.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteKeySeed.pass(thrown);
        }
    }

    /**
     * Cell 22; supplies the value of the ninth pair.
     */
    private static String siteString21(int index, long key) {
        SiteKeySeed linked = SiteKeySeed.CELLS.get(22);
        if (linked == null) {
            try {
                linked = SiteKeySeed.keep(22, SiteKeySeed.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteKeySeed.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteKeySeed.pass(thrown);
        }
    }

    /**
     * Cell 23; supplies the key of the tenth pair.
     */
    private static String siteString22(int index, long key) {
        SiteKeySeed linked = SiteKeySeed.CELLS.get(23);
        if (linked == null) {
            try {
                linked = SiteKeySeed.keep(23, SiteKeySeed.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteKeySeed.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteKeySeed.pass(thrown);
        }
    }

    /**
     * Cell 24; supplies the value of the tenth pair.
     */
    private static String siteString23(int index, long key) {
        SiteKeySeed linked = SiteKeySeed.CELLS.get(24);
        if (linked == null) {
            try {
                linked = SiteKeySeed.keep(24, SiteKeySeed.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteKeySeed.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteKeySeed.pass(thrown);
        }
    }

    /**
     * Cell 25; supplies the key of the eleventh pair.
     */
    private static String siteString24(int index, long key) {
        SiteKeySeed linked = SiteKeySeed.CELLS.get(25);
        if (linked == null) {
            try {
                linked = SiteKeySeed.keep(25, SiteKeySeed.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteKeySeed.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteKeySeed.pass(thrown);
        }
    }

    /**
     * Cell 26; supplies the value of the eleventh pair.
     */
    private static String siteString25(int index, long key) {
        SiteKeySeed linked = SiteKeySeed.CELLS.get(26);
        if (linked == null) {
            try {
                linked = SiteKeySeed.keep(26, SiteKeySeed.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteKeySeed.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteKeySeed.pass(thrown);
        }
    }

    /**
     * Cell 27; supplies the key of the twelfth pair.
     */
    private static String siteString26(int index, long key) {
        SiteKeySeed linked = SiteKeySeed.CELLS.get(27);
        if (linked == null) {
            try {
                linked = SiteKeySeed.keep(27, SiteKeySeed.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteKeySeed.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteKeySeed.pass(thrown);
        }
    }

    /**
     * Cell 28, the last of the 29 cells; supplies the value of the twelfth and final default
     * property pair.
     */
    private static String siteString27(int index, long key) {
        SiteKeySeed linked = SiteKeySeed.CELLS.get(28);
        if (linked == null) {
            try {
                linked = SiteKeySeed.keep(28, SiteKeySeed.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteKeySeed.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteKeySeed.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site; a failed link is remembered and rethrown.
    private static final class SiteKeySeed {
        /**
         * 29 cells: cell 0 for siteString0, cell 1 for the bootstrap handle, and cells 2 to 28 for
         * siteString1 to siteString27; a cell stays null until its first use.
         */
        static final AtomicReferenceArray<SiteKeySeed> CELLS = new AtomicReferenceArray<>(29);
        /**
         * Each cell is built either with a value and a null error, or with a null value and an
         * error; get decides which one applies.
         */
        final Object value;
        final LinkageError error;

        SiteKeySeed(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first store into an empty cell succeeds; a losing thread's new object is
         * dropped and it returns what is stored, so all threads see one outcome per cell.
         */
        static SiteKeySeed keep(int cell, Object value, LinkageError error) {
            CELLS.compareAndSet(cell, null, new SiteKeySeed(value, error));
            return CELLS.get(cell);
        }

        /**
         * Rethrows the stored LinkageError, the same instance, on every call, so a failed link
         * never retries.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type), then requires a CallSite whose target type
         * equals arguments[2], the requested type. Errors pass through as they are; any other
         * throwable, including the ClassCastException and WrongMethodTypeException raised here, is
         * wrapped in BootstrapMethodError, which the helpers catch as a LinkageError and cache.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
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

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first, invokes it, and
         * passes the result through an identity handle for the class in arguments[2], which
         * converts it to that type; failures are wrapped as in site.
         */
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
         * Returns a LinkageError cause as it is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to IllegalAccessError,
         * NoSuchMethodError and NoSuchFieldError, and any other reflective exception maps to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The new error's cause is the original exception's cause when it has one, else the
            // exception itself, so the reflective detail stays in the chain.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as sneakyThrow, used by the helpers so the Throwable from
         * invokeExact or get leaves without wrapping.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
