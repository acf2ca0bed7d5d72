/*
 * Reads rows from an SQL source and activates each account whose row carries a true flag. The
 * superclass calls bindQuery to build the storage configuration and then processRow for each
 * result row. A flagged row passes its name to registerUser, which looks the account up, activates
 * it if needed and counts each successful insert. Every literal text (setting keys, defaults,
 * column names, messages) comes from a helper that links a call site once through SiteCell and
 * bootstrap c. That site calls a(int, long), which decrypts and caches entries of the tables that
 * the static initializer fills through initStrings.
 */
package com.prisarel.login;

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
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Supplies the SQL-specific steps to SqlQueryLoader. It writes the inherited storage, lastUsername
 * and insertedRows fields and reads the inherited decryptSeedIndex and sessionTask; none of these
 * is declared here.
 */
public class UserRowReader extends SqlQueryLoader {

    /**
     * The two text helpers run while the super arguments are evaluated; class initialization has
     * already run the static block by then, so the string tables are filled before any lookup.
     */
    public UserRowReader(AuthConfig authConfig) {
        // Each lookup gets an index and a seed; here the seed is XORed with its mask first, and
        // the second call ANDs the index with its mask instead.
        super(authConfig, AuthMode.SQL_SOURCE, firstText(firstTextIndex, firstTextSeed ^ firstTextSeedMask),
                secondText(secondTextIndex & secondTextIndexMask, secondTextSeed));
    }

    @Override
    protected void bindQuery(Client client) {
        // Host falls back to a looked-up default; the empty check below therefore catches an
        // explicitly empty value or an empty default, not a missing key.
        String host = client.readString(hostKey(hostKeyIndex, hostKeySeed ^ hostKeySeedMask),
                hostDefault(hostDefaultIndex, hostDefaultSeed));
        // The host is checked before any other setting is read, so a bad host fails fast without
        // touching the remaining keys.
        if (host.isEmpty()) {
            throw new IllegalArgumentException(emptyHostMessage(emptyHostIndex & emptyHostIndexMask, emptyHostSeed));
        }
        // The driver is trimmed and lowercased with Locale.ENGLISH so that the substring tests
        // below do not depend on the default locale; for example, a Turkish locale would lowercase
        // "I" to a dotless i.
        String driver = client.readString(driverKey(driverKeyIndex & driverKeyIndexMask, driverKeySeed)).trim().toLowerCase(Locale.ENGLISH);
        // defaultPort is the fallback passed to readInt when the client supplies no port.
        int port = client.readInt(portKey(portKeyIndex, portKeySeed ^ portKeySeedMask), defaultPort);
        String database = client.readString(databaseKey(databaseKeyIndex, databaseKeySeed ^ databaseKeySeedMask),
                databaseDefault(databaseDefaultIndex, databaseDefaultSeed));
        String user = client.readString(userKey(userKeyIndex & userKeyIndexMask, userKeySeed),
                userDefault(userDefaultIndex, userDefaultSeed ^ userDefaultSeedMask));
        String pass = client.readString(passKey(passKeyIndex, passKeySeed),
                passDefault(passDefaultIndex & passDefaultIndexMask, passDefaultSeed));
        // sslDefault is stored as an int; any nonzero value makes the fallback true, zero makes it
        // false.
        boolean ssl = client.readBoolean(sslKey(sslKeyIndex, sslKeySeed ^ sslKeySeedMask), sslDefault != 0);
        // The properties travel with the ServerConfig to the chosen factory; both entries below
        // are set before either branch runs.
        Properties properties = new Properties();
        // Boolean.toString gives exactly "true" or "false", so the SSL property always carries one
        // of those two texts whatever the client wrote.
        properties.setProperty(sslProperty(sslPropertyIndex & sslPropertyIndexMask, sslPropertySeed), Boolean.toString(ssl));
        properties.setProperty(extraPropertyName(extraPropertyIndex, extraPropertySeed ^ extraPropertySeedMask),
                extraPropertyValue(extraValueIndex & extraValueIndexMask, extraValueSeed));

        // contains is a substring test, so a driver value with extra words around a known name
        // still matches. The first name is tested first; a value containing both names takes this
        // branch.
        if (driver.contains(firstDriverName(firstDriverIndex, firstDriverSeed ^ firstDriverSeedMask))) {
            // Both branches build the same ServerConfig from database, port, host, user, pass and
            // properties; only the factory (SqlSourceConfig.createDefault or
            // DatabaseSourceConfig.create) differs.
            storage = SqlSourceConfig.createDefault(decryptSeedIndex,
                    ServerConfig.create(database, port, host, user, pass, properties));
        } else if (driver.contains(secondDriverName(secondDriverIndex, secondDriverSeed ^ secondDriverSeedMask))) {
            storage = DatabaseSourceConfig.create(decryptSeedIndex,
                    ServerConfig.create(database, port, host, user, pass, properties));
        } else {
            // The message ends with the normalized driver text, so a user sees the trimmed,
            // lowercased value that failed to match.
            throw new UnsupportedOperationException(unsupportedDriverMessage(unsupportedDriverIndex,
                    unsupportedDriverSeed ^ unsupportedDriverSeedMask) + driver);
        }
    }

    /**
     * Activates one account by name and counts it. The name must be non-null and non-empty, else
     * IllegalArgumentException. A name with no stored account raises RuntimeException with the
     * name between a looked-up prefix and suffix. An account that is already active returns at
     * once without an insert and without touching insertedRows.
     */
    private void registerUser(String username) {
        if (username == null) {
            throw new IllegalArgumentException(nullNameMessage(nullNameIndex, nullNameSeed));
        }
        if (username.isEmpty()) {
            throw new IllegalArgumentException(emptyNameMessage(emptyNameIndex & emptyNameIndexMask, emptyNameSeed));
        }
        // The repository comes from the listener held by decryptSeedIndex; it is fetched on every
        // call rather than cached.
        AccountRepository repository = decryptSeedIndex.getListener();
        // The two middle arguments are passed as null, and lookupFlag is turned into a boolean by
        // comparing with zero.
        StoredAccount userData = repository.find(username, null, null, lookupFlag != 0);
        if (userData == null) {
            throw new RuntimeException(missingUserMessage(missingUserIndex, missingUserSeed ^ missingUserSeedMask) + username
                    + missingUserSuffix(missingSuffixIndex & missingSuffixIndexMask, missingSuffixSeed));
        }
        if (userData.isActive()) {
            return;
        }
        // Activation happens on the in-memory object before the insert, so a failed insert still
        // leaves userData marked active.
        userData.activate();
        // The ColumnName array has updatedColumnCount slots, all null; insertedRows grows only
        // when insert reports true, so it counts stored rows, not activations.
        if (repository.insert(sessionTask, userData, new ColumnName[updatedColumnCount])) {
            insertedRows++;
        }
    }

    @Override
    protected void processRow(ResultSet r) throws SQLException {
        // lastUsername is written before the flag test, so after a run it holds the name from the
        // last row read, flagged or not.
        String username = this.lastUsername = r.getString(nameColumn(nameColumnIndex, nameColumnSeed));
        // Boolean.parseBoolean returns true only for "true" in any letter case; an SQL NULL
        // (getString returns null), "1" or "yes" all give false, and the row is skipped.
        if (Boolean.parseBoolean(r.getString(flagColumn(flagColumnIndex, flagColumnSeed ^ flagColumnSeedMask)))) {
            // A flagged row whose name column is SQL NULL reaches registerUser with null and ends
            // in its IllegalArgumentException.
            registerUser(username);
        }
    }

    // Index and seed parts handed to the string lookups; an index may be masked with "&", a seed with "^".
    private static int firstTextIndex = Integer.reverse(0);
    /**
     * Every seed field named ...Seed is paired at its call site either with a ...SeedMask through
     * XOR or used as it stands; the resulting long reaches a(int, long) unchanged.
     */
    private static long firstTextSeed = Long.reverse(-5022857981491810990L);
    /**
     * Set in the static block; until then it is zero, and XOR with zero would leave the seed
     * unchanged.
     */
    private static long firstTextSeedMask;
    private static int secondTextIndex;
    private static int secondTextIndexMask;
    private static long secondTextSeed;
    private static int hostKeyIndex;
    private static long hostKeySeed;
    private static long hostKeySeedMask;
    private static int hostDefaultIndex;
    private static long hostDefaultSeed;
    private static int emptyHostIndex;
    private static int emptyHostIndexMask;
    private static long emptyHostSeed;
    private static int driverKeyIndex;
    private static int driverKeyIndexMask;
    private static long driverKeySeed;
    private static int portKeyIndex;
    private static long portKeySeed;
    private static long portKeySeedMask;
    /**
     * Assigned in the static block; readInt returns it when no port is configured.
     */
    private static int defaultPort;
    private static int databaseKeyIndex;
    private static long databaseKeySeed;
    private static long databaseKeySeedMask;
    private static int databaseDefaultIndex;
    private static long databaseDefaultSeed;
    private static int userKeyIndex;
    private static int userKeyIndexMask;
    private static long userKeySeed;
    private static int userDefaultIndex;
    private static long userDefaultSeed;
    private static long userDefaultSeedMask;
    private static int passKeyIndex;
    private static long passKeySeed;
    private static int passDefaultIndex;
    private static int passDefaultIndexMask;
    private static long passDefaultSeed;
    private static int sslKeyIndex;
    private static long sslKeySeed;
    private static long sslKeySeedMask;
    /**
     * Read as a boolean through sslDefault != 0 in bindQuery.
     */
    private static int sslDefault;
    private static int sslPropertyIndex;
    private static int sslPropertyIndexMask;
    private static long sslPropertySeed;
    private static int extraPropertyIndex;
    private static long extraPropertySeed;
    private static long extraPropertySeedMask;
    private static int extraValueIndex;
    private static int extraValueIndexMask;
    private static long extraValueSeed;
    private static int firstDriverIndex;
    private static long firstDriverSeed;
    private static long firstDriverSeedMask;
    private static int secondDriverIndex;
    private static long secondDriverSeed;
    private static long secondDriverSeedMask;
    private static int unsupportedDriverIndex;
    private static long unsupportedDriverSeed;
    private static long unsupportedDriverSeedMask;
    private static int nameColumnIndex;
    private static long nameColumnSeed;
    private static int flagColumnIndex;
    private static long flagColumnSeed;
    private static long flagColumnSeedMask;
    private static int nullNameIndex;
    private static long nullNameSeed;
    private static int emptyNameIndex;
    private static int emptyNameIndexMask;
    private static long emptyNameSeed;
    /**
     * Read as a boolean through lookupFlag != 0 and passed as the last argument of find.
     */
    private static int lookupFlag;
    private static int missingUserIndex;
    private static long missingUserSeed;
    private static long missingUserSeedMask;
    private static int missingSuffixIndex;
    private static int missingSuffixIndexMask;
    private static long missingSuffixSeed;
    /**
     * Length of the ColumnName array passed to insert; every slot starts as null.
     */
    private static int updatedColumnCount;
    /**
     * Size of decryptedStrings; a(int, long) indexes this array, so an index at or above it throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int decryptedCount;
    /**
     * Size of encryptedStrings; initStrings writes fixed slots into it, so it must exceed the
     * highest slot written.
     */
    private static int encryptedCount;
    /**
     * Set inside initStrings and then combined by XOR to derive that method's key; nothing else
     * reads it.
     */
    private static long seedLong;
    /**
     * Cache of plaintext by table index; a null slot means that entry has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 ciphertext by table index, filled by initStrings and read by a(int, long) on a cache
     * miss.
     */
    private static String[] encryptedStrings;

    static {
        firstTextSeedMask = Long.reverse(1152921504606846976L);
        secondTextIndex = (131072 >>> 49 | 131072 << ~49 + 1) & ~0;
        secondTextIndexMask = (-1 >>> 32 | -1 << ~32 + 1) & ~0;
        secondTextSeed = Long.reverse(-6175779486098657966L);
        hostKeyIndex = Integer.reverse(1073741824);
        hostKeySeed = Long.reverse(-5022857981491810990L);
        hostKeySeedMask = Long.reverse(1152921504606846976L);
        hostDefaultIndex = (6291456 >>> 245 | 6291456 << ~245 + 1) & ~0;
        hostDefaultSeed = Long.reverse(-6175779486098657966L);
        emptyHostIndex = 4194304 >>> 84 | 4194304 << -84;
        emptyHostIndexMask = Integer.reverse(-1);
        emptyHostSeed = Long.reverse(-6175779486098657966L);
        driverKeyIndex = Integer.reverse(-1610612736);
        driverKeyIndexMask = -1 >>> 133 | -1 << ~133 + 1;
        driverKeySeed = Long.reverse(-6175779486098657966L);
        portKeyIndex = Integer.reverse(1610612736);
        portKeySeed = Long.reverse(-5022857981491810990L);
        portKeySeedMask = Long.reverse(1152921504606846976L);
        defaultPort = Integer.reverse(1462763520);
        databaseKeyIndex = 56 >>> 131 | 56 << -131;
        databaseKeySeed = Long.reverse(-5022857981491810990L);
        databaseKeySeedMask = Long.reverse(1152921504606846976L);
        databaseDefaultIndex = Integer.reverse(268435456);
        databaseDefaultSeed = Long.reverse(-6175779486098657966L);
        userKeyIndex = 9216 >>> 170 | 9216 << ~170 + 1;
        userKeyIndexMask = (-1 >>> 117 | -1 << -117) & ~0;
        userKeySeed = Long.reverse(-6175779486098657966L);
        userDefaultIndex = (5120 >>> 233 | 5120 << -233) & ~0;
        userDefaultSeed = Long.reverse(-5022857981491810990L);
        userDefaultSeedMask = Long.reverse(1152921504606846976L);
        passKeyIndex = Integer.reverse(-805306368);
        passKeySeed = Long.reverse(-6175779486098657966L);
        passDefaultIndex = Integer.reverse(805306368);
        passDefaultIndexMask = -1 >>> 191 | -1 << -191;
        passDefaultSeed = Long.reverse(-6175779486098657966L);
        sslKeyIndex = (872415232 >>> 26 | 872415232 << -26) & ~0;
        sslKeySeed = Long.reverse(-5022857981491810990L);
        sslKeySeedMask = Long.reverse(1152921504606846976L);
        sslDefault = Integer.reverse(0);
        sslPropertyIndex = 3584 >>> 72 | 3584 << ~72 + 1;
        sslPropertyIndexMask = -1 >>> 246 | -1 << -246;
        sslPropertySeed = Long.reverse(-6175779486098657966L);
        extraPropertyIndex = (30720 >>> 11 | 30720 << -11) & ~0;
        extraPropertySeed = Long.reverse(-5022857981491810990L);
        extraPropertySeedMask = Long.reverse(1152921504606846976L);
        extraValueIndex = 67108864 >>> 182 | 67108864 << ~182 + 1;
        extraValueIndexMask = -1 >>> 102 | -1 << ~102 + 1;
        extraValueSeed = Long.reverse(-6175779486098657966L);
        firstDriverIndex = (1114112 >>> 144 | 1114112 << ~144 + 1) & ~0;
        firstDriverSeed = Long.reverse(-5022857981491810990L);
        firstDriverSeedMask = Long.reverse(1152921504606846976L);
        secondDriverIndex = (2304 >>> 71 | 2304 << -71) & ~0;
        secondDriverSeed = Long.reverse(-5022857981491810990L);
        secondDriverSeedMask = Long.reverse(1152921504606846976L);
        unsupportedDriverIndex = Integer.reverse(-939524096);
        unsupportedDriverSeed = Long.reverse(-5022857981491810990L);
        unsupportedDriverSeedMask = Long.reverse(1152921504606846976L);
        nameColumnIndex = 163840 >>> 205 | 163840 << -205;
        nameColumnSeed = Long.reverse(-6175779486098657966L);
        flagColumnIndex = Integer.reverse(-1476395008);
        flagColumnSeed = Long.reverse(-5022857981491810990L);
        flagColumnSeedMask = Long.reverse(1152921504606846976L);
        nullNameIndex = Integer.reverse(1744830464);
        nullNameSeed = Long.reverse(-6175779486098657966L);
        emptyNameIndex = Integer.reverse(-402653184);
        emptyNameIndexMask = Integer.reverse(-1);
        emptyNameSeed = Long.reverse(-6175779486098657966L);
        lookupFlag = Integer.reverse(Integer.MIN_VALUE);
        missingUserIndex = (196608 >>> 45 | 196608 << -45) & ~0;
        missingUserSeed = Long.reverse(-5022857981491810990L);
        missingUserSeedMask = Long.reverse(1152921504606846976L);
        missingSuffixIndex = Integer.reverse(-1744830464);
        missingSuffixIndexMask = -1 >>> 214 | -1 << -214;
        missingSuffixSeed = Long.reverse(-6175779486098657966L);
        updatedColumnCount = (0 >>> 127 | 0 << -127) & ~0;
        decryptedCount = Integer.reverse(1476395008);
        encryptedCount = Integer.reverse(1476395008);
        // Both arrays are allocated here with all slots null, which a(int, long) reads as "not yet
        // decrypted".
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Any throwable from initStrings leaves the static block; a non-Error surfaces as
        // ExceptionInInitializerError, and later uses of the class then fail with
        // NoClassDefFoundError.
        initStrings();
    }

    // Decrypts and caches entry "index" of the string table; looked up by name from c.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seedVal = seed;
        // The key depends only on the seed, so every call that may decrypt a given index has to
        // arrive with the same seed value.
        seedVal ^= 8L ^ 0x97ac662e3f7f8849L;
        // The check and the store are not synchronized; concurrent misses on one index each run
        // the cipher and write the slot.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // A new Cipher and SecretKeyFactory are created on each miss, not shared, so
                // cipher state never crosses calls.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (38 + 30), (byte) (52 + 17),
                        (byte) (19 + 64), (byte) (8 + 39), (byte) (16 + 51), (byte) (46 + 20), (byte) (35 + 32), 47,
                        (byte) (20 + 60), (byte) (22 + 53), (byte) (59 + 8), (byte) (15 + 68), (byte) (28 + 25),
                        (byte) (57 + 23), 97, (byte) (51 + 49), (byte) (37 + 63), (byte) (67 + 38), (byte) (93 + 17),
                        (byte) (21 + 82)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (19 + 64)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A lookup failure for either algorithm name becomes an unchecked
                // RuntimeException, and the cause is dropped.
                throw new RuntimeException(StringDecoder7.A("\u01a2\u01af\u01ae\u0171\u01b1\u01ad\u01a8\u01b1\u01bc\u01ab\u0178\u01b6\u01ba\u01b3\u01b6\u01bc\u017e\u0504\u050b\u0517\u0505\u04fa\u04fe\u0507\u051e\u0501\u050b",
                        (byte) 96, 65));
            }
            // Splits the long into eight bytes, most significant first. Byte l is (k << 8*l) >>>
            // 56; for k = 0x0102030405060708 the bytes are 01, 02, 03, ... 08.
            byte[] keyBytes = new byte[8];
            long k = seedVal;
            keyBytes[0] = (byte) (k >>> 56);
            int l = 1;
            while (l < 8) {
                keyBytes[l] = (byte) (k << (l << 3) >>> 56);
                ++l;
            }
            // DESKeySpec reads the first eight bytes of keyBytes; the IV is a fresh all-zero
            // 8-byte array.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 decoding runs before doFinal. A null entry here throws NullPointerException,
            // and a wrong key usually shows up as BadPaddingException, which propagates out of
            // this method.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Fills encryptedStrings once, during class initialization. Before the table loop it derives a
     * key from seedLong in the same way as a(int, long) and initializes a cipher. The loop then
     * runs over the index range from startIndex to endIndex minus one, and each value picks the
     * switch case that writes its fixed set of entries.
     */
    private static void initStrings() {
        try {
            seedLong = 5383930161481437789L;
            long seed = seedLong;
            // Only one constant is XORed here, while a(int, long) applies two, so the two methods
            // derive keys from different formulas.
            seed ^= 0x97ac662e3f7f8849L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (61 + 7), (byte) (47 + 22), 83,
                    (byte) (6 + 41), (byte) (9 + 58), (byte) (2 + 64), (byte) (65 + 2), (byte) (26 + 21),
                    (byte) (77 + 3), (byte) (8 + 67), (byte) (55 + 12), (byte) (42 + 41), (byte) (6 + 47),
                    (byte) (21 + 59), (byte) (90 + 7), (byte) (64 + 36), (byte) (25 + 75), (byte) (71 + 34),
                    (byte) (13 + 97), 103}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (62 + 7), 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            // The loop form of the byte split in a(int, long): slot i gets bits 63-8i down to
            // 56-8i of seed.
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int startIndex = 0;
            int endIndex = 1;
            for (int index = startIndex; index < endIndex; ++index) {
                // A later case writing the same slot as an earlier one replaces that entry, so
                // which case ran decides the final table contents.
                switch (index) {
                    case 0: {
                        // Each entry is the result of a StringDecoder7 call; the method letter and
                        // the two trailing arguments vary from entry to entry and must stay paired
                        // with their own literal.
                        encryptedStrings[0] = StringDecoder7.A("\u00f3\u00d7\u00f7\u00fc\u00ea\u0119\u00fe\u00fc\u00fe\u010c\u00db\u00e9",
                                (byte) 17, 65);
                        encryptedStrings[1] = StringDecoder7.A("\u00e7\u00d8\u00ea\u00f0\u0110\u010d\u00f4\u00eb\u00ed\u0104\u011d\u00fe\u0122\u00f4\u00f6\u00fe\u00e3\u0106\u0128\u011d\u0105\u012d\u00f4\u00f5",
                                (byte) 17, 65);
                        encryptedStrings[2] = StringDecoder7.F("\u0533\u0544\u0506\u051b\u0546\u0519\u050b\u051f\u0521\u051f\u054f\u0519\u054e\u0531\u0513\u0545\u054f\u0525\u0556\u052d\u0539\u0523\u0520\u0521",
                                (byte) 17, 70);
                        encryptedStrings[3] = StringDecoder7.C("\u043a\u042d\u045a\u043c\u0454\u0430\u043a\u0441\u0428\u0444\u0457\u0429\u0425\u0445\u046f\u045a\u044a\u0429\u046a\u0462\u0434\u044e\u043b\u043c",
                                (byte) 17, 67);
                        encryptedStrings[4] = StringDecoder7.D("\u0455\u045d\u0435\u0450\u0451\u0466\u0454\u0431\u0449\u0435\u0458\u0458\u0465\u0445\u0464\u0438\u043a\u0464\u042b\u046a\u044d\u0470\u0463\u0430\u046f\u0454\u0447\u046e\u0473\u046b\u043d\u045a\u0472\u045c\u043c\u047d\u0440\u0461\u0477\u0442\u0486\u0479\u045f\u0450",
                                (byte) 17, 68);
                        encryptedStrings[5] = StringDecoder7.C("\u0457\u0460\u044d\u044c\u0457\u0434\u0422\u0457\u045d\u0469\u0436\u0437\u042b\u043c\u046b\u0459\u0472\u0447\u0450\u0460\u0450\u0474\u043b\u043c",
                                (byte) 17, 67);
                        encryptedStrings[6] = StringDecoder7.C("\u042b\u0454\u044e\u0433\u0442\u0456\u0458\u045b\u0465\u0422\u044b\u0430",
                                (byte) 17, 67);
                        encryptedStrings[7] = StringDecoder7.A("\u0104\u011b\u00ea\u00fa\u00d7\u00fb\u00df\u00ff\u010d\u011c\u010e\u00f3\u00f5\u011a\u00e6\u00f6\u0112\u011d\u00e3\u00f9\u0122\u0107\u00f4\u00f5",
                                (byte) 17, 65);
                        encryptedStrings[8] = StringDecoder7.D("\u0449\u044b\u0437\u0451\u0458\u041c\u0463\u0425\u0458\u0469\u042a\u043d\u043d\u0457\u0464\u0438\u046b\u0448\u0473\u0451\u0469\u0464\u043b\u043c",
                                (byte) 17, 68);
                        encryptedStrings[9] = StringDecoder7.D("\u043f\u042b\u0452\u043d\u0465\u045d\u043c\u0442\u043a\u0423\u0447\u0466\u0429\u045f\u044b\u043f\u0466\u043d\u0432\u0469\u0475\u0464\u043b\u043c",
                                (byte) 17, 68);
                        encryptedStrings[10] = StringDecoder7.B("\u00fb\u0103\u00d9\u00ea\u011c\u00da\u010b\u00ec\u00ec\u00d5\u00fc\u00e9",
                                (byte) 17, 66);
                        encryptedStrings[11] = StringDecoder7.A("\u0111\u00f6\u00eb\u00e6\u00d7\u010a\u00d7\u00f9\u0100\u00e1\u00da\u00f4\u010e\u0108\u0120\u00f1\u0119\u00e3\u010b\u0100\u0122\u0107\u00f4\u00f5",
                                (byte) 17, 65);
                        encryptedStrings[12] = StringDecoder7.C("\u042d\u0433\u042d\u0420\u0417\u044e\u045c\u0468\u0436\u0420\u045d\u0464\u046b\u0447\u0441\u0469\u043e\u0430\u0453\u046a\u042c\u0464\u043b\u043c",
                                (byte) 17, 67);
                        encryptedStrings[13] = StringDecoder7.A("\u0117\u00ea\u00e6\u0111\u00d4\u011d\u00f3\u00e0\u00ec\u0115\u0117\u00de\u00e4\u00f8\u00f9\u0129\u011c\u011e\u0101\u00e6\u012e\u011d\u00f4\u00f5",
                                (byte) 17, 65);
                        encryptedStrings[14] = StringDecoder7.E("\u0524\u051e\u053f\u051c\u0536\u0529\u051e\u054c\u0525\u0542\u0546\u0515",
                                (byte) 17, 69);
                        encryptedStrings[15] = StringDecoder7.A("\u010c\u010d\u010c\u010a\u00fd\u00e8\u0108\u0113\u0102\u00fc\u00f3\u00fc\u00ee\u00f3\u00fe\u011a\u0129\u0105\u0117\u0102\u00ee\u0126\u0130\u00ef\u00fd\u0128\u00f0\u0134\u0136\u0135\u0102\u012f",
                                (byte) 17, 65);
                        encryptedStrings[16] = StringDecoder7.D("\u0419\u0462\u0458\u0454\u0433\u045c\u044f\u0435\u0436\u045a\u0459\u0430",
                                (byte) 17, 68);
                        encryptedStrings[17] = StringDecoder7.C("\u0421\u0440\u0438\u0423\u045f\u0458\u0454\u0452\u043f\u0429\u043f\u0430",
                                (byte) 17, 67);
                        encryptedStrings[18] = StringDecoder7.F("\u0521\u053c\u0533\u0505\u0533\u054c\u0524\u0548\u053d\u051f\u0520\u0515",
                                (byte) 17, 70);
                        encryptedStrings[19] = StringDecoder7.C("\u0461\u042c\u0440\u0431\u041b\u0467\u0419\u0432\u0441\u0429\u0464\u0469\u0435\u044a\u0427\u0464\u042f\u045c\u0446\u045e\u0447\u043e\u0432\u044d\u0464\u0430\u046f\u0455\u047c\u045c\u045f\u0468\u0456\u044d\u0484\u0471\u044e\u0445\u0487\u0447\u0479\u0467\u0446\u0450",
                                (byte) 17, 67);
                        encryptedStrings[20] = StringDecoder7.C("\u045d\u0420\u045d\u044f\u0436\u0431\u0420\u045e\u0426\u043a\u044a\u045c\u045c\u0456\u0421\u042c\u0431\u0453\u0451\u046b\u043f\u0474\u043b\u043c",
                                (byte) 17, 67);
                        encryptedStrings[21] = StringDecoder7.C("\u0449\u0453\u0451\u045d\u042f\u0423\u0468\u0469\u041f\u0468\u044b\u0430",
                                (byte) 17, 67);
                        encryptedStrings[22] = StringDecoder7.D("\u0431\u0442\u041b\u0431\u0417\u0439\u0431\u045c\u043b\u0452\u0421\u0463\u046a\u043b\u044b\u046e\u044b\u0473\u043c\u045c\u0476\u0453\u0470\u044a\u0431\u046c\u0468\u046e\u0470\u044a\u0436\u043a\u0481\u0438\u046f\u043d\u0482\u045b\u045d\u0481\u0471\u0441\u0481\u0450",
                                (byte) 17, 68);
                        encryptedStrings[23] = StringDecoder7.E("\u0516\u0527\u0500\u0516\u04fc\u051e\u0516\u0541\u0520\u0537\u0506\u0548\u054f\u0520\u0530\u0553\u0530\u0558\u0521\u0541\u055b\u0545\u051a\u0539\u055e\u0516\u0552\u0549\u0530\u055c\u051e\u0532\u0520\u052f\u051f\u053c\u0545\u052a\u054d\u0541\u053f\u0563\u053c\u0535",
                                (byte) 17, 69);
                        encryptedStrings[24] = StringDecoder7.B("\u00d1\u0116\u00e5\u00db\u00ef\u0115\u011a\u00ec\u0123\u0117\u0125\u00f2\u0124\u0111\u00f7\u0100\u00f2\u0116\u0114\u0118\u00f9\u0123\u0118\u00ed\u0112\u0121\u010d\u00ec\u0133\u012b\u00f4\u0126",
                                (byte) 17, 66);
                        encryptedStrings[25] = StringDecoder7.B("\u00e2\u010b\u0118\u00e6\u00eb\u0117\u0115\u00ec\u00e2\u00f7\u00ef\u00f6\u00e1\u0110\u0123\u011a\u0129\u00f4\u00f8\u00fa\u012f\u011d\u00f4\u00f5",
                                (byte) 17, 66);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("\u00da\u011c\u00d8\u00d5\u00f9\u00ff\u011b\u00df\u00ee\u011b\u00fa\u010f\u0122\u011f\u00fd\u00f1\u0101\u00dd\u00e3\u00ff\u0118\u012d\u00f4\u00f5",
                                (byte) 17, 66);
                        encryptedStrings[1] = StringDecoder7.D("\u042e\u041f\u0431\u0437\u0457\u0454\u043b\u0432\u0434\u044b\u0462\u041e\u0429\u0427\u046b\u042a\u0443\u045e\u044a\u0446\u0463\u044e\u043b\u043c",
                                (byte) 17, 68);
                        encryptedStrings[2] = StringDecoder7.D("\u044e\u045f\u0421\u0436\u0461\u0434\u0426\u043a\u043c\u043a\u0469\u0454\u042b\u0460\u0450\u046d\u0461\u045d\u0433\u046b\u0440\u043e\u043b\u043c",
                                (byte) 17, 68);
                        encryptedStrings[3] = StringDecoder7.F("\u051f\u0512\u053f\u0521\u0539\u0515\u051f\u0526\u050d\u0529\u053d\u0528\u051d\u053d\u052c\u053f\u0546\u0521\u0530\u0521\u0529\u0523\u0520\u0521",
                                (byte) 17, 70);
                        encryptedStrings[4] = StringDecoder7.A("\u010e\u0116\u00ee\u0109\u010a\u011f\u010d\u00ea\u0102\u00ee\u0111\u0111\u011e\u00fe\u011d\u00f1\u00f3\u011d\u00e4\u0123\u0106\u0129\u011c\u00e9\u0128\u010d\u0100\u0127\u012c\u0124\u00f6\u0113\u0134\u010e\u012d\u00f7\u012f\u0117\u010a\u011b\u0100\u013a\u0142\u0109",
                                (byte) 17, 65);
                        encryptedStrings[5] = StringDecoder7.E("\u053c\u0545\u0532\u0531\u053c\u0519\u0507\u053c\u0542\u054e\u0518\u051f\u050f\u0505\u0544\u051d\u052e\u0522\u0528\u0512\u0531\u0533\u0520\u0521",
                                (byte) 17, 69);
                        encryptedStrings[6] = StringDecoder7.B("\u00d1\u00ef\u0112\u00f1\u00fa\u0115\u00de\u00f3\u00de\u00eb\u00fb\u0102\u00f9\u0120\u0106\u011f\u011a\u00f4\u0123\u00ec\u00fe\u00f7\u00f4\u00f5",
                                (byte) 17, 66);
                        encryptedStrings[7] = StringDecoder7.C("\u044b\u0462\u0431\u0441\u041e\u0442\u0426\u0446\u0454\u0463\u0457\u046b\u0468\u0428\u042b\u0439\u044b\u0452\u0442\u0452\u0446\u0464\u043b\u043c",
                                (byte) 17, 67);
                        encryptedStrings[8] = StringDecoder7.B("\u0102\u0104\u00f0\u010a\u0111\u00d5\u011c\u00de\u0111\u0122\u00d6\u0121\u0105\u00e0\u00fb\u0127\u011f\u00fa\u012c\u012c\u0109\u00f7\u00f4\u00f5",
                                (byte) 17, 66);
                        encryptedStrings[9] = StringDecoder7.F("\u0524\u0510\u0537\u0522\u054a\u0542\u0521\u0527\u051f\u0508\u052c\u0531\u0529\u052a\u050b\u053e\u0516\u0543\u0521\u0536\u0536\u0559\u0520\u0521",
                                (byte) 17, 70);
                        encryptedStrings[10] = StringDecoder7.E("\u0530\u0514\u0510\u0525\u0537\u0540\u053b\u054e\u0519\u0546\u050b\u0515",
                                (byte) 17, 69);
                        encryptedStrings[11] = StringDecoder7.D("\u0458\u043d\u0432\u042d\u041e\u0451\u041e\u0440\u0447\u0428\u042b\u0466\u0464\u0448\u0462\u043e\u042d\u0462\u0432\u0451\u0455\u044e\u043b\u043c",
                                (byte) 17, 68);
                        encryptedStrings[12] = StringDecoder7.F("\u0512\u0518\u0512\u0505\u04fc\u0533\u0541\u054d\u051b\u0505\u0543\u0544\u0522\u050a\u052d\u0551\u054c\u0520\u0530\u052b\u055b\u0549\u0520\u0521",
                                (byte) 17, 70);
                        encryptedStrings[13] = StringDecoder7.F("\u0543\u0516\u0512\u053d\u0500\u0549\u051f\u050c\u0518\u0541\u0545\u050a\u0553\u0547\u053f\u0513\u0526\u0558\u0549\u054a\u054e\u0549\u0520\u0521",
                                (byte) 17, 70);
                        encryptedStrings[14] = StringDecoder7.A("\u00f5\u010f\u00fb\u00e7\u00fc\u010e\u00ed\u00e9\u010a\u0111\u00e3\u0117\u00f6\u0106\u00e6\u0115\u00ea\u0114\u010c\u0104\u012f\u011d\u00f4\u00f5",
                                (byte) 17, 65);
                        encryptedStrings[15] = StringDecoder7.E("\u0538\u0539\u0538\u0536\u0529\u0514\u0534\u053f\u052e\u0528\u051f\u0528\u051a\u051f\u052a\u0546\u0555\u0531\u0543\u052e\u051a\u0558\u0535\u053b\u0553\u0511\u054c\u0518\u055d\u055c\u0540\u0540\u0564\u052f\u053b\u055f\u052a\u055f\u0525\u055b\u0541\u0542\u053c\u0535",
                                (byte) 17, 69);
                        encryptedStrings[16] = StringDecoder7.A("\u00e6\u00f7\u00f3\u00f9\u00d8\u00eb\u0119\u00dc\u0123\u00fa\u0113\u0110\u0113\u00fb\u00e5\u0105\u0115\u012c\u012a\u011f\u0106\u00f7\u00f4\u00f5",
                                (byte) 17, 65);
                        encryptedStrings[17] = StringDecoder7.C("\u0441\u0443\u0430\u0455\u0434\u0440\u045d\u0450\u0445\u0437\u0435\u0444\u045c\u042e\u046f\u0462\u0463\u0450\u0471\u042f\u0452\u043e\u043b\u043c",
                                (byte) 17, 67);
                        encryptedStrings[18] = StringDecoder7.A("\u00d0\u00f1\u00e5\u00fb\u00d7\u00eb\u0110\u0114\u010f\u0110\u0104\u00e9",
                                (byte) 17, 65);
                        encryptedStrings[19] = StringDecoder7.D("\u0461\u042c\u0440\u0431\u041b\u0467\u0419\u0432\u0441\u0429\u0464\u0469\u0435\u044a\u0427\u0464\u042f\u045c\u0446\u045e\u0447\u043e\u0432\u044d\u0464\u0430\u046f\u0455\u047c\u045c\u045f\u0468\u0479\u0458\u043f\u0472\u0462\u045d\u0445\u0469\u045f\u0476\u0465\u0455\u0449\u0481\u044d\u044d\u045c\u0464\u044d\u0472\u0486\u0494\u045b\u045c",
                                (byte) 17, 68);
                        encryptedStrings[20] = StringDecoder7.F("\u0542\u0505\u0542\u0534\u051b\u0516\u0505\u0543\u050b\u051f\u052f\u051c\u0549\u050d\u0545\u0546\u0544\u0545\u0512\u0522\u0543\u0559\u0520\u0521",
                                (byte) 17, 70);
                        encryptedStrings[21] = StringDecoder7.D("\u045d\u0462\u0457\u0416\u0433\u0447\u0458\u0458\u0444\u043d\u043b\u045b\u0446\u043f\u045b\u045d\u046e\u0467\u046c\u0441\u0464\u043e\u043b\u043c",
                                (byte) 17, 68);
                        encryptedStrings[22] = StringDecoder7.E("\u0516\u0527\u0500\u0516\u04fc\u051e\u0516\u0541\u0520\u0537\u0506\u0548\u054f\u0520\u0530\u0553\u0530\u0558\u0521\u0541\u055b\u0538\u0555\u052f\u0516\u0551\u054d\u0553\u0555\u052f\u051b\u051f\u0542\u0560\u053b\u0540\u0548\u0541\u0527\u053f\u0547\u056a\u056e\u0535",
                                (byte) 17, 69);
                        encryptedStrings[23] = StringDecoder7.C("\u0431\u0442\u041b\u0431\u0417\u0439\u0431\u045c\u043b\u0452\u0421\u0463\u046a\u043b\u044b\u046e\u044b\u0473\u043c\u045c\u0476\u0460\u0435\u0454\u0479\u0431\u046d\u0464\u044b\u0477\u0439\u044d\u044b\u043c\u046b\u043f\u0454\u0467\u043d\u043e\u0469\u044a\u045f\u0450",
                                (byte) 17, 67);
                        encryptedStrings[24] = StringDecoder7.D("\u0418\u045d\u042c\u0422\u0436\u045c\u0461\u0433\u046a\u045e\u046c\u0439\u046b\u0458\u043e\u0447\u0439\u045d\u045b\u045f\u0440\u0470\u0436\u044c\u0437\u0457\u047b\u0474\u0475\u0479\u0458\u046b",
                                (byte) 17, 68);
                        encryptedStrings[25] = StringDecoder7.C("\u0429\u0452\u045f\u042d\u0432\u045e\u045c\u0433\u0429\u043e\u0434\u045a\u0427\u044f\u0441\u043c\u0428\u045b\u042f\u046e\u0450\u0474\u043b\u043c",
                                (byte) 17, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.A("\u00d5\u00f7\u0110\u00d7\u00dc\u010d\u010f\u00de\u0111\u010b\u0102\u00ee\u00f8\u00fb\u00fa\u0113\u00f5\u00fc\u012b\u00ff\u0127\u012d\u00f4\u00f5",
                                (byte) 17, 65);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("\u0546\u053e\u0506\u0544\u053d\u051b\u051d\u0522\u051c\u0517\u054d\u051e\u051d\u052e\u054a\u0528\u0511\u0517\u0517\u0528\u0545\u0512\u0539\u054b\u051b\u0549\u054c\u0529\u0540\u0554\u055b\u0560",
                                (byte) 17, 69);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable ex) {
            // rethrow passes the original throwable on without wrapping; the throw keyword only
            // satisfies the compiler, since rethrow never returns.
            throw rethrow(ex);
        }
    }

    // Bootstrap for the string call sites: every site is bound to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(UserRowReader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0510\u0532\u0534\u0514\u0538\u0557\u054f\u0565\u0551\u0520\u055e\u0554\u0562\u055c\u0525\u054a\u056c\u056b\u0563\u0569\u0563\u0538",
                    (byte) 44, 69), UserRowReader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or type failure becomes RuntimeException carrying the site name and type,
            // with the original exception as cause.
            throw new RuntimeException(StringDecoder7.A("\u013a\u0147\u0146\u0109\u0149\u0145\u0140\u0149\u0154\u0143\u0110\u014e\u0152\u014b\u014e\u0154\u0116\u049c\u04a3\u04af\u049d\u0492\u0496\u049f\u04b6\u0499\u04a3\u012c",
                    (byte) 44, 65) + name
                    + StringDecoder7.C("\u0473", (byte) 44, 67)
                    + type.toString(), e);
        }
    }

    /**
     * Throws any throwable unchecked. T is inferred as RuntimeException at the call site, so
     * checked exceptions leave without a throws clause. The cast is unchecked and erased, so the
     * throwable keeps its own type. The declared return type only lets callers write "throw
     * rethrow(x)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Same pattern as every text helper below, here on cell 0. On first use it builds a call site
     * through the bootstrap and stores it. It stores a LinkageError too, so a failed link is
     * rethrown on every later call rather than retried. It then invokes the site target with
     * (index, key).
     */
    private static String firstText(int index, long key) {
        SiteCell linked = SiteCell.cells.get(0);
        if (linked == null) {
            try {
                // SiteCell.site passes (lookup, name, type) to the bootstrap handle, so c gets
                // this class's lookup and the (int, long)String type.
                linked = SiteCell.keep(0, SiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int, long)String, and the
            // String cast and primitive arguments provide it. Widening the index to long or
            // dropping the cast would throw WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Anything the target throws, including the checked exceptions of a(int, long), leaves
            // unchanged through SiteCell.pass.
            throw SiteCell.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the MethodHandle for c, shared by every text helper. A reflective failure is
     * converted by SiteCell.failure into a LinkageError and stored, so every later caller gets the
     * same error.
     */
    private static MethodHandle bootstrapHandle() {
        SiteCell linked = SiteCell.cells.get(1);
        if (linked == null) {
            try {
                linked = SiteCell.keep(1,
                        MethodHandles.lookup().findStatic(UserRowReader.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = SiteCell.keep(1, null, SiteCell.failure(error));
            } catch (LinkageError error) {
                linked = SiteCell.keep(1, null, error);
            }
        }
        // get throws the stored error, if any; otherwise the cast is to the handle found for c.
        return (MethodHandle) linked.get();
    }

    /**
     * Must match c's parameters exactly, since findStatic matches by exact type: Lookup, String
     * and MethodType, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every text site must have; SiteCell.site compares the linked target's type with it
     * and rejects a mismatch.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; yields the second constructor argument. Each helper needs its own cell, since a
     * shared cell would return whichever site was stored first.
     */
    private static String secondText(int index, long key) {
        SiteCell linked = SiteCell.cells.get(2);
        if (linked == null) {
            try {
                linked = SiteCell.keep(2, SiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteCell.pass(thrown);
        }
    }

    /**
     * Cell 3; yields the settings key for the host. The site name passed here matches firstText's,
     * which changes nothing, because c ignores it apart from error messages.
     */
    private static String hostKey(int index, long key) {
        SiteCell linked = SiteCell.cells.get(3);
        if (linked == null) {
            try {
                linked = SiteCell.keep(3, SiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteCell.pass(thrown);
        }
    }

    /**
     * Cell 4; yields the fallback host value used when the client has none.
     */
    private static String hostDefault(int index, long key) {
        SiteCell linked = SiteCell.cells.get(4);
        if (linked == null) {
            try {
                linked = SiteCell.keep(4, SiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteCell.pass(thrown);
        }
    }

    /**
     * Cell 5; yields the message for the empty-host IllegalArgumentException.
     */
    private static String emptyHostMessage(int index, long key) {
        SiteCell linked = SiteCell.cells.get(5);
        if (linked == null) {
            try {
                linked = SiteCell.keep(5, SiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteCell.pass(thrown);
        }
    }

    /**
     * Cell 6; yields the settings key for the driver name, which is read with no fallback.
     */
    private static String driverKey(int index, long key) {
        SiteCell linked = SiteCell.cells.get(6);
        if (linked == null) {
            try {
                linked = SiteCell.keep(6, SiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteCell.pass(thrown);
        }
    }

    /**
     * Cell 7; yields the settings key for the port, whose fallback is defaultPort.
     */
    private static String portKey(int index, long key) {
        SiteCell linked = SiteCell.cells.get(7);
        if (linked == null) {
            try {
                linked = SiteCell.keep(7, SiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteCell.pass(thrown);
        }
    }

    /**
     * Cell 8; yields the settings key for the database name.
     */
    private static String databaseKey(int index, long key) {
        SiteCell linked = SiteCell.cells.get(8);
        if (linked == null) {
            try {
                linked = SiteCell.keep(8, SiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteCell.pass(thrown);
        }
    }

    /**
     * Cell 9; yields the fallback database name.
     */
    private static String databaseDefault(int index, long key) {
        SiteCell linked = SiteCell.cells.get(9);
        if (linked == null) {
            try {
                linked = SiteCell.keep(9, SiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteCell.pass(thrown);
        }
    }

    /**
     * Cell 10; yields the settings key for the user name.
     */
    private static String userKey(int index, long key) {
        SiteCell linked = SiteCell.cells.get(10);
        if (linked == null) {
            try {
                linked = SiteCell.keep(10, SiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteCell.pass(thrown);
        }
    }

    /**
     * Cell 11; yields the fallback user name.
     */
    private static String userDefault(int index, long key) {
        SiteCell linked = SiteCell.cells.get(11);
        if (linked == null) {
            try {
                linked = SiteCell.keep(11, SiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteCell.pass(thrown);
        }
    }

    /**
     * Cell 12; yields the settings key for the password.
     */
    private static String passKey(int index, long key) {
        SiteCell linked = SiteCell.cells.get(12);
        if (linked == null) {
            try {
                linked = SiteCell.keep(12, SiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteCell.pass(thrown);
        }
    }

    /**
     * Cell 13; yields the fallback password.
     */
    private static String passDefault(int index, long key) {
        SiteCell linked = SiteCell.cells.get(13);
        if (linked == null) {
            try {
                linked = SiteCell.keep(13, SiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteCell.pass(thrown);
        }
    }

    /**
     * Cell 14; yields the settings key for the SSL switch, whose fallback comes from sslDefault.
     */
    private static String sslKey(int index, long key) {
        SiteCell linked = SiteCell.cells.get(14);
        if (linked == null) {
            try {
                linked = SiteCell.keep(14, SiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteCell.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteCell.pass(thrown);
        }
    }

    /**
     * Cell 15; yields the property name under which the SSL flag is stored as "true" or "false".
     */
    private static String sslProperty(int index, long key) {
        SiteCell linked = SiteCell.cells.get(15);
        if (linked == null) {
            try {
                linked = SiteCell.keep(15, SiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteCell.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteCell.pass(thrown);
        }
    }

    /**
     * Cell 16; yields the name of the second driver property.
     */
    private static String extraPropertyName(int index, long key) {
        SiteCell linked = SiteCell.cells.get(16);
        if (linked == null) {
            try {
                linked = SiteCell.keep(16, SiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteCell.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteCell.pass(thrown);
        }
    }

    /**
     * Cell 17; yields the value paired with that second property.
     */
    private static String extraPropertyValue(int index, long key) {
        SiteCell linked = SiteCell.cells.get(17);
        if (linked == null) {
            try {
                linked = SiteCell.keep(17, SiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteCell.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteCell.pass(thrown);
        }
    }

    /**
     * Cell 18; yields the text searched for first in the lowercased driver. It must itself be
     * lowercase to ever match.
     */
    private static String firstDriverName(int index, long key) {
        SiteCell linked = SiteCell.cells.get(18);
        if (linked == null) {
            try {
                linked = SiteCell.keep(18, SiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteCell.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteCell.pass(thrown);
        }
    }

    /**
     * Cell 19; yields the text searched for when the first driver text is not found; the same
     * lowercase rule applies.
     */
    private static String secondDriverName(int index, long key) {
        SiteCell linked = SiteCell.cells.get(19);
        if (linked == null) {
            try {
                linked = SiteCell.keep(19, SiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteCell.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteCell.pass(thrown);
        }
    }

    /**
     * Cell 20; yields the prefix of the message for an unmatched driver.
     */
    private static String unsupportedDriverMessage(int index, long key) {
        SiteCell linked = SiteCell.cells.get(20);
        if (linked == null) {
            try {
                linked = SiteCell.keep(20, SiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteCell.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteCell.pass(thrown);
        }
    }

    /**
     * Cell 21; yields the message for a null user name.
     */
    private static String nullNameMessage(int index, long key) {
        SiteCell linked = SiteCell.cells.get(21);
        if (linked == null) {
            try {
                linked = SiteCell.keep(21, SiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteCell.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteCell.pass(thrown);
        }
    }

    /**
     * Cell 22; yields the message for an empty user name.
     */
    private static String emptyNameMessage(int index, long key) {
        SiteCell linked = SiteCell.cells.get(22);
        if (linked == null) {
            try {
                linked = SiteCell.keep(22, SiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteCell.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteCell.pass(thrown);
        }
    }

    /**
     * Cell 23; yields the text placed before the user name when no account is found.
     */
    private static String missingUserMessage(int index, long key) {
        SiteCell linked = SiteCell.cells.get(23);
        if (linked == null) {
            try {
                linked = SiteCell.keep(23, SiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteCell.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteCell.pass(thrown);
        }
    }

    /**
     * Cell 24; yields the text placed after the user name in that same message.
     */
    private static String missingUserSuffix(int index, long key) {
        SiteCell linked = SiteCell.cells.get(24);
        if (linked == null) {
            try {
                linked = SiteCell.keep(24, SiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteCell.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteCell.pass(thrown);
        }
    }

    /**
     * Cell 25; yields the column name read for the user name in each row.
     */
    private static String nameColumn(int index, long key) {
        SiteCell linked = SiteCell.cells.get(25);
        if (linked == null) {
            try {
                linked = SiteCell.keep(25, SiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteCell.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteCell.pass(thrown);
        }
    }

    /**
     * Cell 26, the last slot of the 27-cell array; yields the column name whose text decides
     * whether a row is registered.
     */
    private static String flagColumn(int index, long key) {
        SiteCell linked = SiteCell.cells.get(26);
        if (linked == null) {
            try {
                linked = SiteCell.keep(26, SiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = SiteCell.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteCell.pass(thrown);
        }
    }

    // Lazily linked call sites and the bootstrap handle, one cell each.
    private static final class SiteCell {
        /**
         * Slot 1 holds the bootstrap handle and slots 0 and 2 through 26 hold call sites; a cell
         * number of 27 or more throws IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<SiteCell> cells = new AtomicReferenceArray<>(27);
        final Object value;
        final LinkageError error;

        SiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a new cell only if the slot is still empty, then returns whatever the slot holds.
         * A thread that loses the race discards its own result, even an error, and uses the
         * winner's.
         */
        static SiteCell keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new SiteCell(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and checks that it returned a CallSite
         * whose target type equals arguments[2], the requested type. Errors pass unchanged; any
         * other throwable, including the two check failures, is wrapped in BootstrapMethodError.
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
         * Converts a reflective failure into the matching LinkageError. A LinkageError cause is
         * returned as it is. Otherwise IllegalAccessException gives IllegalAccessError,
         * NoSuchMethodException gives NoSuchMethodError, NoSuchFieldException gives
         * NoSuchFieldError, and anything else gives IncompatibleClassChangeError. For example, a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError with the same message
         * and that exception as cause.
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
            // initCause can be called here because each error was just built without a cause; the
            // original cause is preferred, else the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer class's rethrow; the text helpers use it so the
         * checked exceptions from invokeExact need no throws clause.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
