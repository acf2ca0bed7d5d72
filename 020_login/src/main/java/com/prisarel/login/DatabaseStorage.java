/*
 * Loads player accounts from a configured SQL database and stores the verified UUID for each
 * premium row. runQuery reads the storage settings and builds a connection source. Two modes build
 * it from a data file. Three others build it from host, port and credentials, optionally with TLS,
 * encoding and collation properties. Any other mode is rejected. processRow then reads each result
 * row and passes premium rows with a parseable UUID to bindUuid, which loads the account, settles
 * its UUID and writes it back. Every literal string comes from a siteN helper that links a call
 * site once and then calls a, which decrypts and caches one entry of a 41-slot table that
 * initStrings fills during static initialization.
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
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Relies on members inherited from AbstractAccountLoader. runQuery assigns source, connection is
 * passed to every factory and supplies the provider, processRow writes tableName, and bindUuid
 * uses query and increments processedCount.
 */
public class DatabaseStorage extends AbstractAccountLoader {

    /**
     * Set by each runQuery from configuration and read by bindUuid when choosing the account UUID.
     * It stays false until runQuery has run at least once.
     */
    private boolean preferGivenUuid;

    private static long site24Key;
    /**
     * Computed as zero in the static block, so the first provider.load call in bindUuid passes
     * false.
     */
    private static int initialLoadFlag;
    /**
     * Cache of plain strings indexed like encodedStrings. A null slot means that entry has not
     * been decrypted yet, and a fills it on first use.
     */
    private static String[] decodedStrings;
    private static long site36Key;
    private static int site13IndexMask;
    private static int site2IndexMask;
    private static long site3KeyMask;
    private static long site11Key;
    private static long site6KeyMask;
    private static long site31Key;
    /**
     * Works out to 1, so resolveDataFile drops exactly the first character of the rewritten path.
     */
    private static int dataPathPrefixLength;
    /**
     * Works out to 3306 and is used as the port when the configuration does not give one.
     */
    private static int defaultPort;
    private static int site26Index;
    private static long site8Key;
    private static int site28Index;
    private static long site28Key;
    private static long site21Key;
    private static long site0Key;
    private static int site2Index;
    private static long site22Key;
    /**
     * Works out to 2, so a rewritten path must have at least two characters before resolveDataFile
     * accepts it.
     */
    private static int dataPathMinLength;
    /**
     * Base value that initStrings XORs with a fixed constant to build the DES key it prepares.
     */
    private static long stringKeySeed;
    private static long site21KeyMask;
    /**
     * Zero, so detailed connection settings are off unless the configuration turns them on.
     */
    private static int detailedConfigurationDefault;
    private static int site25IndexMask;
    /**
     * Size of encodedStrings. It works out to 41, matching the highest index written, 40.
     */
    private static int encodedStringCount;
    private static long site17KeyMask;
    private static int site10Index;
    private static int site20Index;
    private static int site23Index;
    /**
     * Zero, so the TLS property defaults to false when detailed settings are enabled but TLS is
     * not given.
     */
    private static int useTlsDefault;
    private static int site38Index;
    private static int site25Index;
    private static long site18Key;
    private static int site35Index;
    private static long site15Key;
    private static int site5Index;
    private static int site17Index;
    private static long site12Key;
    private static int site26IndexMask;
    private static int site15Index;
    private static int site0Index;
    private static long site34Key;
    private static int site16Index;
    /**
     * Base64 ciphertexts written by initStrings. Entry i is decrypted by a(i, seed), so the two
     * arrays must keep the same length.
     */
    private static String[] encodedStrings;
    private static long site32Key;
    private static long site30Key;
    private static int site16IndexMask;
    private static long site9Key;
    private static long site29Key;
    private static long site2Key;
    private static long site3Key;
    private static long site14KeyMask;
    private static int site4Index;
    private static int site10IndexMask;
    /**
     * Zero, so the name-only retry in bindUuid also passes false.
     */
    private static int fallbackLoadFlag;
    private static long site26Key;
    private static int site21Index;
    private static long site29KeyMask;
    private static int site40Index;
    private static int site6Index;
    private static int site31Index;
    private static int site9Index;
    private static long site20Key;
    private static int site34Index;
    private static int site19Index;
    private static long site4Key;
    /**
     * Works out to 3. bindUuid replaces an existing UUID of this version with the given one when
     * preferGivenUuid is set.
     */
    private static int nameBasedUuidVersion;
    private static long site22KeyMask;
    private static int site22Index;
    private static int site33Index;
    private static int site3Index;
    private static long site1Key;
    private static long site23Key;
    private static int site19IndexMask;
    private static int site29Index;
    private static long site6Key;
    /**
     * Integer.reverse(0) is 0, so the first constructor argument decrypts table entry 0.
     */
    private static int site36Index = Integer.reverse(0);
    private static int site18Index;
    private static int site30Index;
    /**
     * Zero, so bindUuid always passes an empty SqlParameter array to provider.update.
     */
    private static int updateParameterCount;
    private static long site40Key;
    private static long site37Key;
    private static long site7Key;
    private static int site38IndexMask;
    private static long site4KeyMask;
    private static long site18KeyMask;
    private static long site33KeyMask;
    private static int site8Index;
    private static int site24IndexMask;
    private static long site35Key;
    private static int site37Index;
    private static long site27Key;
    private static long site19Key;
    private static int site27IndexMask;
    private static long site11KeyMask;
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, giving 1, so preferGivenUuid
     * defaults to true.
     */
    private static int preferGivenUuidDefault;
    private static long site38Key;
    /**
     * Size of decodedStrings. It equals encodedStringCount (41), so every encoded index has a
     * cache slot.
     */
    private static int decodedStringCount;
    private static long site5Key;
    private static int site24Index;
    private static long site17Key;
    private static long site14Key;
    private static long site28KeyMask;
    private static int site27Index;
    private static int site11Index;
    private static long site8KeyMask;
    private static long site37KeyMask;
    private static int site12Index;
    private static int site14Index;
    private static long site25Key;
    private static long site32KeyMask;
    private static long site13Key;
    private static int site32Index;
    private static int site7Index;
    private static long site10Key;
    private static long site39Key;
    private static int site20IndexMask;
    private static int site1Index;
    private static long site33Key;
    private static long site34KeyMask;
    private static int site39Index;
    private static long site16Key;
    /**
     * Works out to 4, the only UUID version bindUuid accepts for a premium UUID.
     */
    private static int randomUuidVersion;
    private static long site31KeyMask;
    private static long site1KeyMask;
    private static int site13Index;

    static {
        // The int expressions in this block of the form x >>> n | x << -n rotate x right by n &
        // 31, because Java uses only the low five bits of an int shift distance. ~n + 1 equals -n,
        // and & ~0 changes nothing. For example, defaultPort rotates 423168 right by 71 & 31 = 7,
        // which gives 3306. Every IndexMask here works out to -1, so index & mask leaves the index
        // unchanged.
        site36Key = Long.reverse(6806502818712697008L);
        site37Index = Integer.reverse(Integer.MIN_VALUE);
        site37Key = Long.reverse(1762471236057741488L);
        site37KeyMask = Long.reverse(5044031582654955520L);
        // Integer.MIN_VALUE >>> 30 is 2 and Integer.MIN_VALUE << 2 overflows to 0, so site3Index
        // is 2. The configuration key lookups in runQuery start at table entry 2.
        site3Index = Integer.MIN_VALUE >>> 254 | Integer.MIN_VALUE << -254;
        site3Key = Long.reverse(1762471236057741488L);
        site3KeyMask = Long.reverse(5044031582654955520L);
        // 12288 is 3 << 12. Rotating it right by 76 & 31 = 12 gives 3, so the default database
        // name comes from entry 3.
        site4Index = 12288 >>> 76 | 12288 << -76;
        site4Key = Long.reverse(1762471236057741488L);
        site4KeyMask = Long.reverse(5044031582654955520L);
        site5Index = Integer.reverse(536870912);
        site5Key = Long.reverse(6806502818712697008L);
        site6Index = Integer.reverse(-1610612736);
        site6Key = Long.reverse(1762471236057741488L);
        site6KeyMask = Long.reverse(5044031582654955520L);
        preferGivenUuidDefault = Integer.reverse(Integer.MIN_VALUE);
        site7Index = 768 >>> 199 | 768 << -199;
        site7Key = Long.reverse(6806502818712697008L);
        site8Index = Integer.reverse(-536870912);
        site8Key = Long.reverse(1762471236057741488L);
        site8KeyMask = Long.reverse(5044031582654955520L);
        site9Index = (131072 >>> 238 | 131072 << ~238 + 1) & ~0;
        site9Key = Long.reverse(6806502818712697008L);
        site10Index = Integer.reverse(-1879048192);
        site10IndexMask = -1 >>> 194 | -1 << ~194 + 1;
        site10Key = Long.reverse(6806502818712697008L);
        defaultPort = 423168 >>> 71 | 423168 << -71;
        site11Index = 2621440 >>> 114 | 2621440 << -114;
        site11Key = Long.reverse(1762471236057741488L);
        site11KeyMask = Long.reverse(5044031582654955520L);
        site12Index = Integer.reverse(-805306368);
        site12Key = Long.reverse(6806502818712697008L);
        site13Index = (786432 >>> 48 | 786432 << -48) & ~0;
        site13IndexMask = Integer.reverse(-1);
        site13Key = Long.reverse(6806502818712697008L);
        site14Index = Integer.reverse(-1342177280);
        site14Key = Long.reverse(1762471236057741488L);
        site14KeyMask = Long.reverse(5044031582654955520L);
        site15Index = Integer.reverse(1879048192);
        site15Key = Long.reverse(6806502818712697008L);
        detailedConfigurationDefault = 0 >>> 180 | 0 << -180;
        site16Index = 1966080 >>> 113 | 1966080 << -113;
        site16IndexMask = Integer.reverse(-1);
        site16Key = Long.reverse(6806502818712697008L);
        useTlsDefault = Integer.reverse(0);
        site17Index = (2048 >>> 231 | 2048 << -231) & ~0;
        site17Key = Long.reverse(1762471236057741488L);
        site17KeyMask = Long.reverse(5044031582654955520L);
        site18Index = (8912896 >>> 179 | 8912896 << ~179 + 1) & ~0;
        site18Key = Long.reverse(1762471236057741488L);
        site18KeyMask = Long.reverse(5044031582654955520L);
        site19Index = Integer.reverse(1207959552);
        site19IndexMask = (-1 >>> 249 | -1 << ~249 + 1) & ~0;
        site19Key = Long.reverse(6806502818712697008L);
        site20Index = 79691776 >>> 246 | 79691776 << ~246 + 1;
        site20IndexMask = Integer.reverse(-1);
        site20Key = Long.reverse(6806502818712697008L);
        site21Index = 5242880 >>> 210 | 5242880 << ~210 + 1;
        site21Key = Long.reverse(1762471236057741488L);
        site21KeyMask = Long.reverse(5044031582654955520L);
        site22Index = Integer.reverse(-1476395008);
        site22Key = Long.reverse(1762471236057741488L);
        site22KeyMask = Long.reverse(5044031582654955520L);
        site23Index = (45056 >>> 43 | 45056 << ~43 + 1) & ~0;
        site23Key = Long.reverse(6806502818712697008L);
        site24Index = (92 >>> 2 | 92 << ~2 + 1) & ~0;
        site24IndexMask = Integer.reverse(-1);
        site24Key = Long.reverse(6806502818712697008L);
        site25Index = 3 >>> 189 | 3 << ~189 + 1;
        site25IndexMask = (-1 >>> 152 | -1 << ~152 + 1) & ~0;
        site25Key = Long.reverse(6806502818712697008L);
        site26Index = (12800 >>> 105 | 12800 << ~105 + 1) & ~0;
        site26IndexMask = -1 >>> 217 | -1 << ~217 + 1;
        site26Key = Long.reverse(6806502818712697008L);
        // 109051904 is 26 << 22. Rotating it right by 54 & 31 = 22 gives 26, so resolveDataFile's
        // search text is entry 26.
        site0Index = (109051904 >>> 54 | 109051904 << ~54 + 1) & ~0;
        site0Key = Long.reverse(6806502818712697008L);
        // -671088640 has bits 31, 30, 28 and 27 set. Reversed, they become bits 0, 1, 3 and 4,
        // which is 27, so the replacement text is entry 27.
        site1Index = Integer.reverse(-671088640);
        site1Key = Long.reverse(1762471236057741488L);
        site1KeyMask = Long.reverse(5044031582654955520L);
        dataPathMinLength = Integer.reverse(1073741824);
        // 524288 is 1 << 19 and 147 & 31 is 19, so the rotation gives 1.
        dataPathPrefixLength = (524288 >>> 147 | 524288 << ~147 + 1) & ~0;
        site2Index = Integer.reverse(939524096);
        site2IndexMask = (-1 >>> 143 | -1 << -143) & ~0;
        site2Key = Long.reverse(6806502818712697008L);
        site38Index = (-805306367 >>> 252 | -805306367 << -252) & ~0;
        site38IndexMask = -1 >>> 104 | -1 << ~104 + 1;
        site38Key = Long.reverse(6806502818712697008L);
        site39Index = (983040 >>> 79 | 983040 << ~79 + 1) & ~0;
        site39Key = Long.reverse(6806502818712697008L);
        site40Index = 3968 >>> 39 | 3968 << ~39 + 1;
        site40Key = Long.reverse(6806502818712697008L);
        site27Index = (256 >>> 227 | 256 << ~227 + 1) & ~0;
        site27IndexMask = Integer.reverse(-1);
        site27Key = Long.reverse(6806502818712697008L);
        site28Index = 67584 >>> 203 | 67584 << -203;
        site28Key = Long.reverse(1762471236057741488L);
        site28KeyMask = Long.reverse(5044031582654955520L);
        site29Index = Integer.reverse(1140850688);
        site29Key = Long.reverse(1762471236057741488L);
        site29KeyMask = Long.reverse(5044031582654955520L);
        randomUuidVersion = Integer.reverse(536870912);
        site30Index = Integer.reverse(-1006632960);
        site30Key = Long.reverse(6806502818712697008L);
        site31Index = Integer.reverse(603979776);
        site31Key = Long.reverse(1762471236057741488L);
        site31KeyMask = Long.reverse(5044031582654955520L);
        initialLoadFlag = 0 >>> 115 | 0 << ~115 + 1;
        site32Index = (38797312 >>> 84 | 38797312 << ~84 + 1) & ~0;
        site32Key = Long.reverse(1762471236057741488L);
        site32KeyMask = Long.reverse(5044031582654955520L);
        site33Index = Integer.reverse(1677721600);
        site33Key = Long.reverse(1762471236057741488L);
        site33KeyMask = Long.reverse(5044031582654955520L);
        fallbackLoadFlag = 0 >>> 15 | 0 << -15;
        site34Index = Integer.reverse(-469762048);
        site34Key = Long.reverse(1762471236057741488L);
        site34KeyMask = Long.reverse(5044031582654955520L);
        site35Index = 1342177280 >>> 153 | 1342177280 << -153;
        site35Key = Long.reverse(6806502818712697008L);
        nameBasedUuidVersion = Integer.reverse(-1073741824);
        updateParameterCount = (0 >>> 164 | 0 << -164) & ~0;
        // -1811939328 has bits 31, 28 and 26 set. Reversed, they become bits 0, 3 and 5, which is
        // 41.
        decodedStringCount = Integer.reverse(-1811939328);
        encodedStringCount = Integer.reverse(-1811939328);
        // Both arrays must exist before initStrings runs, because it writes straight into
        // encodedStrings. Any siteN call reaches a, which reads both arrays.
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        // Runs last, after every index and key field is set. If it throws, class initialization
        // fails and no DatabaseStorage can be built.
        initStrings();
    }

    /**
     * Passes the loader type and two decrypted strings, table entries 0 and 1, to the base
     * constructor. The first construction therefore links call-site slots 37 and 38.
     */
    public DatabaseStorage(LoginPlugin plugin) {
        super(plugin, LoaderType.DATABASE, site36(site36Index, site36Key), site37(site37Index, site37Key ^ site37KeyMask));
    }

    @Override
    protected void runQuery(ConfigFile config) {
        // Reads the database name, or the file reference for file-based modes, with a decrypted
        // default. An empty value is rejected at once, before any mode is examined.
        String db = config.getString(site3(site3Index, site3Key ^ site3KeyMask), site4(site4Index, site4Key ^ site4KeyMask));
        if (db.isEmpty()) {
            throw new IllegalArgumentException(site5(site5Index, site5Key));
        }
        // Stored on the instance so that later bindUuid calls use the value read here. With the
        // default of 1 it is true unless configured otherwise.
        preferGivenUuid = config.getBoolean(site6(site6Index, site6Key ^ site6KeyMask), preferGivenUuidDefault != 0);
        // The mode is trimmed and lowercased with Locale.ENGLISH so the contains checks below do
        // not depend on the host locale or on surrounding spaces.
        String dbMode = config.getString(site7(site7Index, site7Key)).trim().toLowerCase(Locale.ENGLISH);
        // The branches test substrings in a fixed order, so a mode containing several keywords
        // takes the first branch that matches. The two file-based branches resolve db through
        // resolveDataFile and pass empty Properties.
        if (dbMode.contains(site8(site8Index, site8Key ^ site8KeyMask))) {
            source = SqlConnectionFactory.create(connection, resolveDataFile(db), new Properties());
        } else if (dbMode.contains(site9(site9Index, site9Key))) {
            source = MysqlConnector.create(connection, ConfigSource.defaultSource, resolveDataFile(db), new Properties());
        } else {
            // Network branch. Host, user and password are read whether or not detailed settings
            // are on. The port falls back to defaultPort (3306), and the user falls back to a
            // decrypted default.
            int port = config.getInt(site10(site10Index & site10IndexMask, site10Key), defaultPort);
            String host = config.getString(site11(site11Index, site11Key ^ site11KeyMask));
            String user = config.getString(site12(site12Index, site12Key), site13(site13Index & site13IndexMask, site13Key));
            String password = config.getString(site14(site14Index, site14Key ^ site14KeyMask));
            boolean detailedConfiguration = config.getBoolean(site15(site15Index, site15Key), detailedConfigurationDefault != 0);
            // Stays empty unless detailedConfiguration is true. All three connection factories
            // below receive this same object.
            Properties extraProps = new Properties();
            if (detailedConfiguration) {
                boolean useTls = config.getBoolean(site16(site16Index & site16IndexMask, site16Key), useTlsDefault != 0);
                String encoding = config.getString(site17(site17Index, site17Key ^ site17KeyMask));
                String collation = config.getString(site18(site18Index, site18Key ^ site18KeyMask), site19(site19Index & site19IndexMask, site19Key));
                // The TLS flag is stored as a Boolean object, not a string, while encoding and
                // collation are stored as the strings read from configuration.
                extraProps.put(site20(site20Index & site20IndexMask, site20Key), useTls);
                extraProps.put(site21(site21Index, site21Key ^ site21KeyMask), encoding);
                extraProps.put(site22(site22Index, site22Key ^ site22KeyMask), collation);
            }
            // Each remaining keyword builds an EndpointConfig from the same six values. Only the
            // factory differs, and again the first matching substring wins.
            if (dbMode.contains(site23(site23Index, site23Key))) {
                source = MysqlProviderFactory.createPlain(connection, EndpointConfig.create(host, port, db, user, password, extraProps));
            } else if (dbMode.contains(site24(site24Index & site24IndexMask, site24Key))) {
                source = DatabaseSource.createDefault(connection, EndpointConfig.create(host, port, db, user, password, extraProps));
            } else if (dbMode.contains(site25(site25Index & site25IndexMask, site25Key))) {
                source = PoolConfig.createWithoutCustomizer(connection, EndpointConfig.create(host, port, db, user, password, extraProps));
            } else {
                // A mode that matches none of the five keywords fails here, and the exception
                // message ends with the normalised mode text.
                throw new UnsupportedOperationException(site26(site26Index & site26IndexMask, site26Key) + dbMode);
            }
        }
    }

    /**
     * Turns the configured reference into a file under the plugin data folder. It first replaces
     * every occurrence of table entry 26 with entry 27, then requires at least dataPathMinLength
     * (2) characters and strips dataPathPrefixLength (1) leading character. For example, a
     * rewritten "ab" becomes data folder plus "b", while a one-character result is rejected with
     * the original db text in the message.
     */
    private File resolveDataFile(String db) {
        String path = db.replace(site0(site0Index, site0Key), site1(site1Index, site1Key ^ site1KeyMask));
        if (!(path.length() < dataPathMinLength)) {
            return new File(getDataFolder(), path.substring(dataPathPrefixLength));
        }
        throw new IllegalArgumentException(site2(site2Index & site2IndexMask, site2Key) + db);
    }

    @Override
    protected void processRow(ResultSet rs) throws SQLException {
        // Stores the name column into the inherited tableName field before anything else, so the
        // field is updated even for rows that are not premium.
        tableName = rs.getString(site38(site38Index & site38IndexMask, site38Key));

        // Only rows whose premium flag is true are bound. A UUID text that UuidUtils.parseUuid
        // returns as null is skipped without an error.
        boolean isPremium = rs.getBoolean(site39(site39Index, site39Key));
        if (isPremium) {
            String premiumUuidStr = rs.getString(site40(site40Index, site40Key));
            UUID premiumUuid = UuidUtils.parseUuid(premiumUuidStr);
            if (premiumUuid != null) {
                bindUuid(tableName, premiumUuid);
            }
        }
    }

    /**
     * Validates the name and UUID, loads the account by name and UUID, and retries by name alone
     * if the first result is not loaded. It then links the premium UUID, settles the stored UUID
     * and saves through provider.update. processedCount grows only when update reports success.
     */
    private void bindUuid(final String playerName, final UUID premiumUuid) {
        // The null and empty checks are separate so that each failure carries its own decrypted
        // message.
        if (playerName == null) {
            throw new IllegalArgumentException(site27(site27Index & site27IndexMask, site27Key));
        }
        if (playerName.isEmpty()) {
            throw new IllegalArgumentException(site28(site28Index, site28Key ^ site28KeyMask));
        }
        if (premiumUuid == null) {
            throw new IllegalArgumentException(site29(site29Index, site29Key ^ site29KeyMask));
        }
        // Only version 4 UUIDs pass. Any other version throws IllegalStateException, naming the
        // player and the UUID in compact form.
        if (premiumUuid.version() != randomUuidVersion) {
            throw new IllegalStateException(site30(site30Index, site30Key) + playerName + site31(site31Index, site31Key ^ site31KeyMask) + UuidUtils.toCompactString(premiumUuid));
        }
        SqlConnectionProvider provider = connection.getProvider();
        // First attempt: look up by name plus the premium UUID, with the flag computed from
        // initialLoadFlag (false). A null result is treated as a failure, not as a missing
        // account.
        Account account = provider.load(playerName, premiumUuid, null, initialLoadFlag != 0);
        if (account == null) {
            throw new RuntimeException(site32(site32Index, site32Key ^ site32KeyMask) + playerName + site33(site33Index, site33Key ^ site33KeyMask));
        }
        // A non-null account that is not yet loaded gets one more attempt with the UUID argument
        // set to null. This retry also throws if it returns null.
        if (!account.isLoaded()) { // retry the lookup by name only
            account = provider.load(playerName, null, null, fallbackLoadFlag != 0);
            if (account == null) {
                throw new RuntimeException(site34(site34Index, site34Key ^ site34KeyMask) + playerName + site35(site35Index, site35Key));
            }
        }
        // The premium UUID is always linked. The separate stored UUID chosen below may still
        // differ from it.
        account.linkUuid(premiumUuid);
        UUID uuid = account.getUuid();
        // UUID choice: with no stored UUID, use the premium UUID if preferGivenUuid is set,
        // otherwise the offline UUID derived from the name. A stored version 3 UUID is replaced by
        // the premium one only when preferGivenUuid is set, and any other stored UUID is kept. For
        // example, with the default preference true and no stored UUID, the account takes the
        // premium UUID.
        if (uuid == null) {
            uuid = preferGivenUuid ? premiumUuid : UuidUtils.offlineUuid(playerName);
        } else if (uuid.version() == nameBasedUuidVersion && preferGivenUuid) {
            uuid = premiumUuid;
        }
        account.setUuid(uuid);
        // The parameter array has updateParameterCount (0) elements, so only query and the account
        // are passed to the update.
        if (provider.update(query, account, new SqlParameter[updateParameterCount])) {
            processedCount++;
        }
    }

    /**
     * Bootstrap that links each string call site to {@link #a(int, long)}.
     */
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        // Resolves a static method of this class, named by the one-byte string, with the type
        // given by the decoded descriptor. It adapts that method with asType to the type the
        // caller asked for, so invokeExact in the siteN methods sees exactly (int, long)String. A
        // MutableCallSite wraps the handle.
        try {
            return new MutableCallSite(caller.findStatic(DatabaseStorage.class,
                    new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00fd\u011f\u0121\u0101\u0125\u0144\u013c\u0152\u013e\u010d\u014b\u0141\u014f\u0149\u0112\u0137\u0159\u0158\u0150\u0156\u0150\u0125",
                    (byte) 43, 66), DatabaseStorage.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message ends with
            // the requested name and type. CallSiteLinkage.site wraps it again as a
            // BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.A("\u0138\u0145\u0144\u0107\u0147\u0143\u013e\u0147\u0152\u0141\u010e\u014c\u0150\u0149\u014c\u0152\u0114\u049c\u0487\u0490\u04a1\u04a6\u049f\u04a8\u04a5\u04a1\u04a9\u0493\u04a8\u04bb\u012d", (byte) 43, 65) + name + StringDecoder7.D("\u0470", (byte) 43, 68) + type.toString(), ex);
        }
    }

    /**
     * Decrypts the string table entry at the given index and caches it.
     */
    private static String a(int index, long seed) throws InvalidKeySpecException, InvalidKeyException, IllegalBlockSizeException, BadPaddingException, InvalidAlgorithmParameterException {
        // The caller's seed is XORed with two fixed constants before key derivation, so the same
        // seed value always gives the same key.
        seed = seed ^ 0x62L ^ 0xB56F92C5C9AB2B9BL;
        // The cache check means each index is decrypted at most once per slot write. Later calls
        // return the stored string without touching the cipher.
        if (DatabaseStorage.decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (40 + 28), 69, 83, (byte) (29 + 18),
                        (byte) (26 + 41), (byte) (25 + 41), (byte) (58 + 9), (byte) (45 + 2), (byte) (79 + 1),
                        (byte) (70 + 5), (byte) (55 + 12), (byte) (46 + 37), (byte) (22 + 31), (byte) (47 + 33),
                        (byte) (4 + 93), (byte) (26 + 74), (byte) (57 + 43), (byte) (14 + 91), (byte) (82 + 28),
                        (byte) (73 + 30)}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (33 + 35), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException with a decrypted message, and the cache slot stays null.
                throw new RuntimeException(StringDecoder7.D("\u044b\u0458\u0457\u041a\u045a\u0456\u0451\u045a\u0465\u0454\u0421\u045f\u0463\u045c\u045f\u0465\u0427\u07af\u079a\u07a3\u07b4\u07b9\u07b2\u07bb\u07b8\u07b4\u07bc\u07a6\u07bb\u07ce", (byte) 17, 68));
            }
            // Splits the 64-bit seed into eight bytes, most significant first. Shifting left by
            // i*8 and then taking the top byte gives byte i. For example, 0x0102030405060708 gives
            // the bytes 01 02 03 04 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(seed >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(seed << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The key comes from those eight bytes through
            // DESKeySpec, and the IV is a fresh 8-byte array.
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the result as UTF-8. An index
            // outside 0 to 40 fails with an array index exception, and a wrong key surfaces as a
            // padding or block size exception.
            DatabaseStorage.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return DatabaseStorage.decodedStrings[index];
    }

    /**
     * Fills the table of encrypted strings.
     */
    private static void initStrings() {
        try {
            // The key prepared here uses the same byte order and cipher setup as a, but starts
            // from stringKeySeed and a single XOR constant.
            stringKeySeed = 944920335901371928L;
            long key = stringKeySeed ^ 0xB56F92C5C9AB2B9BL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (54 + 14), (byte) (47 + 22),
                    (byte) (27 + 56), (byte) (33 + 14), (byte) (39 + 28), 66, (byte) (19 + 48), (byte) (15 + 32),
                    (byte) (58 + 22), (byte) (39 + 36), (byte) (39 + 28), (byte) (63 + 20), (byte) (38 + 15),
                    (byte) (39 + 41), (byte) (77 + 20), (byte) (66 + 34), (byte) (43 + 57), (byte) (67 + 38), 110,
                    (byte) (17 + 86)}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (24 + 44), 69,
                    (byte) (42 + 41)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // passes is 1, so the loop body runs only with pass 0, and that case writes all 41
            // entries from 0 to 40.
            int passes = 1;
            for (int pass = 0; pass < passes; ++pass) {
                switch (pass) {
                    case 0: {
                        // Each entry is the Base64 ciphertext that a decrypts for the index of the
                        // same number. Entries 27 and 12 in this case come from identical
                        // arguments.
                        DatabaseStorage.encodedStrings[0] = StringDecoder7.B("\u0127\u012e\u0123\u0124\u0139\u011b\u0131\u0118\u0134\u0130\u011b\u0121\u0141\u014e\u0138\u015b\u0163\u013e\u0166\u014b\u016b\u0145\u0132\u0133", (byte) 48, 66);
                        DatabaseStorage.encodedStrings[1] = StringDecoder7.A("\u0136\u0139\u0148\u0133\u0129\u012b\u011b\u013d\u014c\u0133\u015c\u0127", (byte) 48, 65);
                        DatabaseStorage.encodedStrings[2] = StringDecoder7.A("\u0118\u0139\u013b\u0130\u0129\u0157\u011e\u0133\u0118\u014a\u015a\u013f\u011d\u0136\u015d\u0139\u0161\u015e\u0159\u014c\u0166\u015b\u0132\u0133", (byte) 48, 65);
                        DatabaseStorage.encodedStrings[3] = StringDecoder7.C("\u0470\u04a9\u04bb\u04a9\u04be\u0483\u047d\u04a5\u049b\u04b2\u04b6\u048d", (byte) 48, 67);
                        DatabaseStorage.encodedStrings[4] = StringDecoder7.B("\u0129\u0138\u0128\u0123\u013c\u0137\u013f\u0117\u013a\u014e\u012c\u012b\u0161\u0146\u0152\u012f\u0153\u0160\u0141\u0129\u012b\u0128\u0129\u0138\u0161\u0145\u014e\u016c\u0155\u0151\u0163\u0147\u0157\u0170\u017a\u0172\u015c\u013b\u013d\u017b\u017d\u017d\u0180\u0147", (byte) 48, 66);
                        DatabaseStorage.encodedStrings[5] = StringDecoder7.E("\u0539\u0540\u052f\u0567\u053c\u053b\u0529\u0563\u054a\u0538\u0546\u0567\u0563\u0531\u0533\u0564\u0527\u0549\u0537\u0554\u0534\u0552\u053f\u0540", (byte) 48, 69);
                        DatabaseStorage.encodedStrings[6] = StringDecoder7.B("\u0117\u013a\u0151\u0155\u015a\u015e\u011a\u0127\u0139\u015d\u0119\u0127", (byte) 48, 66);
                        DatabaseStorage.encodedStrings[7] = StringDecoder7.F("\u0540\u0535\u0534\u051a\u0563\u0521\u052a\u0558\u0538\u055a\u053f\u0534", (byte) 48, 70);
                        DatabaseStorage.encodedStrings[8] = StringDecoder7.B("\u0122\u0114\u0149\u011b\u012f\u0126\u015a\u0153\u0129\u012a\u012e\u0127", (byte) 48, 66);
                        DatabaseStorage.encodedStrings[9] = StringDecoder7.A("\u012c\u0145\u012b\u012f\u0124\u0153\u0138\u012b\u014d\u0130\u0150\u0127", (byte) 48, 65);
                        DatabaseStorage.encodedStrings[10] = StringDecoder7.B("\u0126\u014e\u013a\u0111\u012a\u0156\u015c\u012b\u013c\u011d\u014c\u0127", (byte) 48, 66);
                        DatabaseStorage.encodedStrings[11] = StringDecoder7.A("\u0114\u015a\u0113\u0118\u014d\u0157\u015a\u013d\u0140\u0161\u011b\u014d\u0138\u0151\u0132\u011f\u0145\u0136\u0126\u0157\u0147\u0145\u0132\u0133", (byte) 48, 65);
                        DatabaseStorage.encodedStrings[12] = StringDecoder7.B("\u010a\u0143\u0155\u0143\u0158\u011d\u0117\u013f\u0135\u014c\u0150\u0127", (byte) 48, 66);
                        DatabaseStorage.encodedStrings[13] = StringDecoder7.C("\u0496\u049e\u0498\u048d\u0479\u0480\u049d\u0480\u04b4\u049f\u0485\u04a2\u04ab\u0497\u0499\u049b\u0486\u04c0\u04c6\u04d1\u04a6\u04c1\u0498\u0499", (byte) 48, 67);
                        DatabaseStorage.encodedStrings[14] = StringDecoder7.D("\u04be\u049f\u048e\u048d\u049c\u0495\u04ac\u04ae\u0482\u0497\u047f\u048d", (byte) 48, 68);
                        DatabaseStorage.encodedStrings[15] = StringDecoder7.A("\u0131\u0139\u0149\u0157\u0152\u013e\u0153\u0160\u0153\u013a\u012a\u011d\u015a\u0133\u0141\u015f\u013e\u016a\u0124\u0154\u0125\u012c\u0156\u015f\u013c\u0168\u0142\u0162\u0141\u0176\u0153\u013f", (byte) 48, 65);
                        DatabaseStorage.encodedStrings[16] = StringDecoder7.C("\u04b8\u049e\u0489\u0496\u047f\u0491\u04b5\u04bf\u04c3\u04b4\u04bf\u04a6\u0488\u048a\u0488\u049f\u04a0\u04c7\u0482\u049c\u04a9\u049d\u048a\u04a5\u04b4\u04ce\u04ac\u04cd\u04ce\u04d3\u04ab\u04ad", (byte) 48, 67);
                        DatabaseStorage.encodedStrings[17] = StringDecoder7.F("\u051c\u0525\u0563\u0565\u055a\u0561\u053e\u0545\u052a\u055d\u0569\u0534", (byte) 48, 70);
                        DatabaseStorage.encodedStrings[18] = StringDecoder7.A("\u0156\u0124\u0124\u0126\u0148\u012b\u011c\u015c\u0156\u0157\u0154\u012d\u0159\u013a\u015c\u0145\u0123\u011f\u013d\u0135\u0135\u0145\u0132\u0133", (byte) 48, 65);
                        DatabaseStorage.encodedStrings[19] = StringDecoder7.F("\u053e\u0546\u0556\u0564\u055f\u054b\u0560\u056d\u0560\u0547\u0537\u052a\u0567\u0540\u054e\u056c\u054b\u0577\u0531\u0561\u0532\u0539\u0563\u056c\u0549\u0575\u054f\u056f\u054e\u0583\u0560\u054c", (byte) 48, 70);
                        DatabaseStorage.encodedStrings[20] = StringDecoder7.C("\u047b\u047a\u049e\u049e\u04c3\u04ac\u049e\u04b3\u04a3\u0491\u04c4\u04a6\u0482\u04b8\u04ac\u04be\u04bd\u04cb\u0490\u04af\u0489\u04a5\u049d\u04a0\u0493\u04d0\u04ae\u04b6\u04b5\u04b0\u04c6\u04a8", (byte) 48, 67);
                        DatabaseStorage.encodedStrings[21] = StringDecoder7.B("\u010f\u0118\u0156\u0158\u014d\u0154\u0131\u0138\u011d\u0150\u015c\u0127", (byte) 48, 66);
                        DatabaseStorage.encodedStrings[22] = StringDecoder7.B("\u014a\u0156\u0148\u0136\u0127\u0139\u0129\u0140\u0149\u011c\u0121\u0127", (byte) 48, 66);
                        DatabaseStorage.encodedStrings[23] = StringDecoder7.C("\u049e\u04c0\u04ad\u048d\u04a3\u04be\u048d\u04ba\u04b6\u04bd\u0498\u048d", (byte) 48, 67);
                        DatabaseStorage.encodedStrings[24] = StringDecoder7.A("\u0154\u0133\u0154\u0150\u0128\u012b\u013b\u015c\u0132\u0150\u0160\u0127", (byte) 48, 65);
                        DatabaseStorage.encodedStrings[25] = StringDecoder7.D("\u04ba\u04c0\u0488\u048c\u04ba\u047f\u0491\u04a4\u04c6\u04c4\u0487\u04c7\u04b2\u049f\u04a4\u048b\u04a3\u04bf\u04cb\u04a9\u049a\u04c7\u0490\u04ac\u04d5\u04bf\u04ce\u04a1\u04d4\u04a5\u04b1\u04a8\u04dc\u04b5\u04db\u049f\u04b1\u04e0\u04e4\u04d6\u04de\u04e4\u04b2\u04c1\u04a5\u04dc\u04a6\u04a6\u04a0\u04df\u04dc\u04c7\u04f3\u04cb\u04b8\u04b9", (byte) 48, 68);
                        DatabaseStorage.encodedStrings[26] = StringDecoder7.B("\u0144\u0130\u0137\u0124\u0116\u014f\u0115\u0130\u013a\u0129\u015c\u012d\u0136\u0162\u0162\u0160\u015b\u015f\u0125\u0160\u014c\u015b\u0132\u0133", (byte) 48, 66);
                        DatabaseStorage.encodedStrings[27] = StringDecoder7.B("\u010a\u0143\u0155\u0143\u0158\u011d\u0117\u013f\u0135\u014c\u0150\u0127", (byte) 48, 66);
                        DatabaseStorage.encodedStrings[28] = StringDecoder7.D("\u0474\u0496\u04bc\u049c\u04ac\u04ab\u04b3\u049c\u04ae\u04c0\u04b3\u049c\u04b7\u049a\u0498\u04a0\u04c0\u0485\u0490\u04a0\u04b0\u049b\u04a7\u04b1\u04b0\u049f\u04c1\u0493\u04a8\u0495\u04cd\u04d3\u04bd\u04c9\u04aa\u04bf\u04aa\u04bc\u04c3\u0497\u0498\u04b2\u04de\u04ad", (byte) 48, 68);
                        DatabaseStorage.encodedStrings[29] = StringDecoder7.B("\u0154\u0146\u0116\u012f\u0158\u014c\u0119\u0116\u0130\u0160\u012a\u0127", (byte) 48, 66);
                        DatabaseStorage.encodedStrings[30] = StringDecoder7.C("\u04b3\u04b1\u048b\u04b5\u04c3\u04a0\u047f\u0492\u04b6\u04bc\u0498\u048d", (byte) 48, 67);
                        DatabaseStorage.encodedStrings[31] = StringDecoder7.D("\u04a6\u0496\u04b9\u049b\u04b8\u04a4\u0498\u04be\u047c\u04a1\u0494\u048d", (byte) 48, 68);
                        DatabaseStorage.encodedStrings[32] = StringDecoder7.E("\u053a\u0522\u0544\u0521\u0562\u0548\u0537\u056a\u0525\u0565\u0546\u0563\u0541\u055b\u0573\u0561\u0576\u0570\u054d\u056b\u0543\u0554\u0575\u0573\u0570\u056a\u053e\u057a\u055b\u056b\u0540\u0582\u0541\u0580\u0576\u053a\u0555\u053c\u0547\u0558\u055a\u0559\u0581\u0554", (byte) 48, 69);
                        DatabaseStorage.encodedStrings[33] = StringDecoder7.D("\u0493\u047b\u049d\u047a\u04bb\u04a1\u0490\u04c3\u047e\u04be\u049f\u04bc\u049a\u04b4\u04cc\u04ba\u04cf\u04c9\u04a6\u04c4\u049c\u04b2\u04c6\u04d1\u0491\u04d4\u04b5\u04aa\u04d8\u04ac\u04ae\u04d6\u0498\u04d9\u04d9\u04bf\u04c3\u04c4\u04a4\u04e3\u04d1\u04ba\u04b0\u04ad", (byte) 48, 68);
                        DatabaseStorage.encodedStrings[34] = StringDecoder7.B("\u0133\u0141\u0154\u0155\u0132\u0114\u011b\u011a\u011f\u0134\u0150\u012d\u0151\u015e\u013c\u013e\u015f\u0164\u014a\u0158\u015f\u013d\u015f\u015f\u016c\u0145\u0147\u014b\u0171\u0131\u0157\u014f\u0136\u0155\u0162\u0151\u015c\u0150\u013e\u017d\u0139\u017a\u0162\u0147", (byte) 48, 66);
                        DatabaseStorage.encodedStrings[35] = StringDecoder7.D("\u0499\u04a7\u04ba\u04bb\u0498\u047a\u0481\u0480\u0485\u049a\u04b7\u0497\u04bd\u04c1\u0485\u04bd\u04ba\u04a6\u04c6\u04c3\u04c2\u04cf\u048d\u04d1\u04c9\u04d2\u0497\u04c2\u04c6\u049b\u048e\u04aa\u04dc\u04a9\u04a8\u04ae\u04dc\u04bb\u04b1\u04be\u04b8\u04af\u04c0\u04ad", (byte) 48, 68);
                        DatabaseStorage.encodedStrings[36] = StringDecoder7.C("\u049a\u048f\u047d\u04af\u0482\u04b8\u04c2\u04b3\u04b4\u04b0\u049d\u049d\u04a1\u04c0\u0489\u04bd\u04a1\u04bb\u0486\u04a2\u04a0\u049b\u0498\u0499", (byte) 48, 67);
                        DatabaseStorage.encodedStrings[37] = StringDecoder7.A("\u014d\u0111\u012e\u0159\u0113\u0127\u0129\u011b\u0135\u013c\u011d\u0162\u0121\u0130\u0126\u015b\u0122\u0153\u015e\u012b\u0123\u0169\u0164\u0166\u0151\u012f\u0150\u0150\u012f\u0151\u0141\u014f", (byte) 48, 65);
                        DatabaseStorage.encodedStrings[38] = StringDecoder7.F("\u051b\u0534\u0568\u0537\u0537\u054a\u055a\u0556\u054e\u052c\u056e\u0549\u0529\u055e\u056d\u0575\u053e\u0560\u0545\u0572\u0555\u0578\u053f\u0540", (byte) 48, 70);
                        DatabaseStorage.encodedStrings[39] = StringDecoder7.C("\u04b3\u0477\u0494\u04bf\u0479\u048d\u048f\u0481\u049b\u04a2\u0483\u04c8\u0487\u0496\u048c\u04c1\u0488\u04b9\u04c4\u0491\u0489\u04cf\u04ca\u04cc\u04b7\u0495\u04b6\u04b6\u0495\u04b7\u04a7\u04b5", (byte) 48, 67);
                        DatabaseStorage.encodedStrings[40] = StringDecoder7.E("\u051b\u0534\u0568\u0537\u0537\u054a\u055a\u0556\u054e\u052c\u056e\u0549\u0529\u055e\u056d\u0575\u053e\u0560\u0545\u0572\u0555\u0578\u053f\u0540", (byte) 48, 69);
                        break;
                    }
                    case 1: {
                        DatabaseStorage.encodedStrings[0] = StringDecoder7.D("\u048d\u0494\u0489\u048a\u049f\u0481\u0497\u047e\u049a\u0496\u0481\u04c3\u04c3\u0497\u04c9\u04bb\u04ca\u04c6\u0489\u04be\u04bd\u04d1\u0498\u0499", (byte) 48, 68);
                        DatabaseStorage.encodedStrings[1] = StringDecoder7.C("\u047d\u04a0\u0492\u04b8\u049b\u04a1\u048d\u04a6\u0481\u04bd\u04a0\u0492\u04c3\u04c5\u04bb\u04bc\u048a\u04c7\u04cb\u048f\u04ad\u04d1\u0498\u0499", (byte) 48, 67);
                        DatabaseStorage.encodedStrings[2] = StringDecoder7.E("\u0525\u0546\u0548\u053d\u0536\u0564\u052b\u0540\u0525\u0557\u0568\u056a\u055a\u056c\u0562\u0568\u054c\u0576\u053f\u056e\u0537\u0578\u053f\u0540", (byte) 48, 69);
                        DatabaseStorage.encodedStrings[3] = StringDecoder7.C("\u049b\u04b7\u048a\u049c\u0481\u04be\u04b4\u04bb\u04b2\u0483\u0494\u048d", (byte) 48, 67);
                        DatabaseStorage.encodedStrings[4] = StringDecoder7.A("\u0129\u0138\u0128\u0123\u013c\u0137\u013f\u0117\u013a\u014e\u012c\u012b\u0161\u0146\u0152\u012f\u0153\u0160\u0141\u0129\u012b\u0128\u0129\u0138\u0161\u0145\u014e\u016c\u0155\u0151\u0163\u0147\u0170\u012f\u0155\u0136\u016f\u0146\u014c\u016e\u0174\u0160\u0156\u0147", (byte) 48, 65);
                        DatabaseStorage.encodedStrings[5] = StringDecoder7.F("\u0539\u0540\u052f\u0567\u053c\u053b\u0529\u0563\u054a\u0538\u0543\u0568\u0527\u056b\u0525\u054b\u0571\u0577\u0560\u0576\u0563\u0578\u053f\u0540", (byte) 48, 70);
                        DatabaseStorage.encodedStrings[6] = StringDecoder7.E("\u0532\u0557\u051d\u0559\u0548\u054a\u053a\u0546\u0526\u055d\u0565\u0528\u0529\u052d\u0545\u056c\u0531\u0560\u0548\u0569\u0534\u0542\u053f\u0540", (byte) 48, 69);
                        DatabaseStorage.encodedStrings[7] = StringDecoder7.F("\u0540\u0551\u055f\u0533\u0523\u0554\u0543\u0538\u0526\u0527\u0561\u0545\u055a\u0571\u054a\u056c\u056a\u055e\u0554\u0538\u0530\u0552\u053f\u0540", (byte) 48, 70);
                        DatabaseStorage.encodedStrings[8] = StringDecoder7.D("\u04a6\u04c0\u04a9\u04ae\u04bc\u04ac\u04b1\u047f\u049e\u049f\u04b2\u048d", (byte) 48, 68);
                        DatabaseStorage.encodedStrings[9] = StringDecoder7.C("\u04ae\u04aa\u049a\u0493\u0481\u04af\u04c5\u04c1\u0493\u048f\u04b6\u048d", (byte) 48, 67);
                        DatabaseStorage.encodedStrings[10] = StringDecoder7.B("\u0153\u0149\u012f\u014a\u013b\u015d\u014a\u0150\u013e\u0120\u011b\u0122\u013d\u0125\u0120\u0167\u0127\u0168\u0144\u0167\u0157\u0135\u0132\u0133", (byte) 48, 66);
                        DatabaseStorage.encodedStrings[11] = StringDecoder7.E("\u0521\u0567\u0520\u0525\u055a\u0564\u0567\u054a\u054d\u056e\u0526\u056c\u0527\u0560\u0525\u0573\u052e\u054b\u0532\u0541\u0548\u0568\u053f\u0540", (byte) 48, 69);
                        DatabaseStorage.encodedStrings[12] = StringDecoder7.E("\u053e\u055a\u0544\u0555\u056a\u0552\u055b\u053a\u056d\u0547\u0537\u0534", (byte) 48, 69);
                        DatabaseStorage.encodedStrings[13] = StringDecoder7.F("\u053d\u0545\u053f\u0534\u0520\u0527\u0544\u0527\u055b\u0546\u052a\u0560\u052e\u0549\u055c\u0540\u0542\u052f\u0548\u056a\u0552\u0552\u053f\u0540", (byte) 48, 70);
                        DatabaseStorage.encodedStrings[14] = StringDecoder7.E("\u055b\u0538\u0546\u0561\u053d\u0520\u0526\u0566\u0566\u054d\u053b\u0550\u052e\u052c\u053d\u056a\u0533\u056b\u0555\u0562\u054d\u0568\u053f\u0540", (byte) 48, 69);
                        DatabaseStorage.encodedStrings[15] = StringDecoder7.E("\u053e\u0546\u0556\u0564\u055f\u054b\u0560\u056d\u0560\u0547\u0537\u052a\u0567\u0540\u054e\u056c\u054b\u0577\u0531\u0561\u0532\u0578\u0538\u0546\u0552\u056e\u0553\u054e\u053b\u0552\u0571\u0572\u054f\u0583\u055f\u0566\u0556\u0581\u0582\u0576\u0543\u055e\u0563\u0554", (byte) 48, 69);
                        DatabaseStorage.encodedStrings[16] = StringDecoder7.E("\u055f\u0545\u0530\u053d\u0526\u0538\u055c\u0566\u056a\u055b\u0566\u054d\u052f\u0531\u052f\u0546\u0547\u056e\u0529\u0543\u0550\u0546\u056d\u0553\u0573\u053d\u0567\u054e\u053e\u0578\u0556\u0572\u0582\u057e\u0568\u0569\u0554\u0586\u0548\u0547\u054b\u0558\u056f\u0554", (byte) 48, 69);
                        DatabaseStorage.encodedStrings[17] = StringDecoder7.F("\u0555\u0539\u0527\u0568\u0554\u0533\u0558\u0557\u055a\u055e\u053d\u055e\u0547\u0573\u0542\u0551\u0560\u0573\u056b\u0538\u0571\u0552\u053f\u0540", (byte) 48, 70);
                        DatabaseStorage.encodedStrings[18] = StringDecoder7.B("\u0156\u0124\u0124\u0126\u0148\u012b\u011c\u015c\u0156\u0157\u0157\u0134\u0134\u013c\u0143\u0140\u0160\u0137\u0137\u0153\u012c\u0145\u0132\u0133", (byte) 48, 66);
                        DatabaseStorage.encodedStrings[19] = StringDecoder7.A("\u0131\u0139\u0149\u0157\u0152\u013e\u0153\u0160\u0153\u013a\u012a\u011d\u015a\u0133\u0141\u015f\u013e\u016a\u0124\u0154\u0125\u012b\u0136\u0169\u015d\u0146\u0166\u016f\u016d\u013f\u0136\u0164\u0140\u016c\u0154\u0170\u0139\u0152\u016e\u016e\u0139\u015e\u0156\u0147", (byte) 48, 65);
                        DatabaseStorage.encodedStrings[20] = StringDecoder7.C("\u047b\u047a\u049e\u049e\u04c3\u04ac\u049e\u04b3\u04a3\u0491\u04c4\u04a6\u0482\u04b8\u04ac\u04be\u04bd\u04cb\u0490\u04af\u0489\u04a9\u04a7\u0493\u04a1\u0497\u04aa\u04d1\u04d0\u048d\u04ba\u0495\u0497\u04b9\u04de\u04d9\u04df\u04ad\u04c0\u04b7\u049f\u04ba\u04bc\u04ad", (byte) 48, 67);
                        DatabaseStorage.encodedStrings[21] = StringDecoder7.D("\u0490\u0475\u04c0\u04bb\u048d\u049b\u049d\u04c5\u04b8\u04b2\u0492\u04a6\u0494\u0482\u0498\u04be\u04cd\u04bf\u04a3\u048a\u04be\u04c1\u0498\u0499", (byte) 48, 68);
                        DatabaseStorage.encodedStrings[22] = StringDecoder7.D("\u048d\u04b6\u0495\u048b\u04bf\u049f\u0484\u0496\u04b0\u0486\u04b3\u04c1\u04a1\u04cb\u048c\u0483\u048a\u0481\u0482\u048d\u04b2\u049b\u0498\u0499", (byte) 48, 68);
                        DatabaseStorage.encodedStrings[23] = StringDecoder7.F("\u053b\u051d\u055e\u0553\u0562\u055f\u053e\u0536\u055a\u053b\u056b\u056b\u052a\u0540\u0560\u0540\u0567\u052c\u055f\u0531\u0534\u0542\u053f\u0540", (byte) 48, 70);
                        DatabaseStorage.encodedStrings[24] = StringDecoder7.E("\u055a\u0556\u0539\u0540\u0554\u056b\u0526\u0569\u056c\u0548\u055c\u056c\u052d\u053b\u0549\u0549\u0530\u0535\u054e\u054c\u0571\u0552\u053f\u0540", (byte) 48, 69);
                        DatabaseStorage.encodedStrings[25] = StringDecoder7.D("\u04ba\u04c0\u0488\u048c\u04ba\u047f\u0491\u04a4\u04c6\u04c4\u0487\u04c7\u04b2\u049f\u04a4\u048b\u04a3\u04bf\u04cb\u04a9\u049a\u04c7\u0490\u04ac\u04d5\u04bf\u04ce\u04a1\u04d4\u04a5\u04b1\u04a8\u04dc\u04b5\u04db\u049f\u04b1\u04e0\u04e4\u04d6\u04de\u04e4\u04b3\u04bf\u04c1\u04a1\u04b5\u04cb\u04e5\u04cb\u04a7\u04df\u04bf\u04ee\u04c7\u04f4\u04c6\u04c7\u04e9\u04e6\u04e4\u04e9\u04c8\u04fd", (byte) 48, 68);
                        DatabaseStorage.encodedStrings[26] = StringDecoder7.D("\u04aa\u0496\u049d\u048a\u047c\u04b5\u047b\u0496\u04a0\u048f\u04c2\u04b2\u0485\u048a\u04b6\u04a8\u04c3\u04b0\u0487\u04a1\u048b\u049b\u0498\u0499", (byte) 48, 68);
                        DatabaseStorage.encodedStrings[27] = StringDecoder7.F("\u0521\u0550\u051d\u0525\u0547\u0563\u055c\u0544\u056a\u0527\u0543\u0534", (byte) 48, 70);
                        DatabaseStorage.encodedStrings[28] = StringDecoder7.E("\u051b\u053d\u0563\u0543\u0553\u0552\u055a\u0543\u0555\u0567\u055a\u0543\u055e\u0541\u053f\u0547\u0567\u052c\u0537\u0547\u0557\u0542\u054e\u0558\u0557\u0546\u0568\u053a\u054f\u053c\u0574\u057a\u0540\u0564\u0568\u0565\u0558\u0553\u054b\u057d\u0556\u054c\u054a\u0554", (byte) 48, 69);
                        DatabaseStorage.encodedStrings[29] = StringDecoder7.D("\u048d\u0489\u047f\u047f\u048b\u04b4\u04a1\u0483\u04bb\u04c1\u04bf\u04b5\u0493\u049d\u04b9\u049e\u049f\u04a2\u049d\u0487\u048b\u04ab\u0498\u0499", (byte) 48, 68);
                        DatabaseStorage.encodedStrings[30] = StringDecoder7.A("\u0136\u0130\u014d\u0111\u010e\u012c\u0148\u015e\u0152\u012a\u0138\u011d\u0140\u0121\u0144\u0143\u0168\u0168\u0139\u0137\u013e\u016b\u0132\u0133", (byte) 48, 65);
                        DatabaseStorage.encodedStrings[31] = StringDecoder7.E("\u051e\u0547\u0534\u0549\u0553\u055a\u053f\u0560\u055e\u055d\u0550\u052c\u0543\u0566\u0531\u0575\u0527\u0569\u0553\u052a\u0562\u0542\u053f\u0540", (byte) 48, 69);
                        DatabaseStorage.encodedStrings[32] = StringDecoder7.E("\u053a\u0522\u0544\u0521\u0562\u0548\u0537\u056a\u0525\u0565\u0546\u0563\u0541\u055b\u0573\u0561\u0576\u0570\u054d\u056b\u0543\u0554\u0575\u0573\u0570\u056a\u053e\u057a\u055b\u056b\u0540\u0582\u0579\u0554\u0552\u0557\u056a\u054a\u0553\u054b\u058b\u057b\u0546\u0554", (byte) 48, 69);
                        DatabaseStorage.encodedStrings[33] = StringDecoder7.B("\u012d\u0115\u0137\u0114\u0155\u013b\u012a\u015d\u0118\u0158\u0139\u0156\u0134\u014e\u0166\u0154\u0169\u0163\u0140\u015e\u0136\u014c\u0160\u016b\u012b\u016e\u014f\u0144\u0172\u0146\u0148\u0170\u0166\u0131\u0144\u0157\u0155\u014b\u0157\u014d\u0158\u0151\u016c\u0147", (byte) 48, 66);
                        DatabaseStorage.encodedStrings[34] = StringDecoder7.B("\u0133\u0141\u0154\u0155\u0132\u0114\u011b\u011a\u011f\u0134\u0150\u012d\u0151\u015e\u013c\u013e\u015f\u0164\u014a\u0158\u015f\u013d\u015f\u015f\u016c\u0145\u0147\u014b\u0171\u0131\u0157\u014f\u0172\u0151\u017b\u014e\u016c\u016c\u0154\u013a\u0154\u014b\u0152\u0147", (byte) 48, 66);
                        DatabaseStorage.encodedStrings[35] = StringDecoder7.C("\u0499\u04a7\u04ba\u04bb\u0498\u047a\u0481\u0480\u0485\u049a\u04b7\u0497\u04bd\u04c1\u0485\u04bd\u04ba\u04a6\u04c6\u04c3\u04c2\u04cf\u048d\u04d1\u04c9\u04d2\u0497\u04c2\u04c6\u049b\u048e\u04aa\u0494\u049e\u04a8\u04b9\u04c1\u04db\u04ba\u04b5\u04ce\u0499\u04b5\u04a5\u04bd\u04e9\u04a4\u04c7\u04c2\u04ec\u04e4\u04ae\u04c7\u04e1\u04b8\u04b9", (byte) 48, 67);
                        DatabaseStorage.encodedStrings[36] = StringDecoder7.D("\u049a\u048f\u047d\u04af\u0482\u04b8\u04c2\u04b3\u04b4\u04b0\u049c\u049e\u0482\u04a1\u04a4\u04ce\u0488\u048a\u04bd\u04b9\u04a8\u049b\u0498\u0499", (byte) 48, 68);
                        DatabaseStorage.encodedStrings[37] = StringDecoder7.E("\u055a\u051e\u053b\u0566\u0520\u0534\u0536\u0528\u0542\u0549\u052a\u056f\u052e\u053d\u0533\u0568\u052f\u0560\u056b\u0538\u0530\u056e\u0545\u055a\u053b\u053a\u056a\u055d\u0579\u057e\u0551\u053b", (byte) 48, 69);
                        DatabaseStorage.encodedStrings[38] = StringDecoder7.E("\u051b\u0534\u0568\u0537\u0537\u054a\u055a\u0556\u054e\u052c\u056e\u0570\u0527\u0563\u0561\u0552\u0540\u0544\u052d\u0571\u054c\u0568\u053f\u0540", (byte) 48, 69);
                        DatabaseStorage.encodedStrings[39] = StringDecoder7.D("\u04b3\u0477\u0494\u04bf\u0479\u048d\u048f\u0481\u049b\u04a2\u0483\u04c8\u0487\u0496\u048c\u04c1\u0488\u04b9\u04c4\u0491\u0489\u04d0\u04b2\u049f\u04d1\u04aa\u04cd\u04c6\u04a2\u04d2\u0498\u049a", (byte) 48, 68);
                        DatabaseStorage.encodedStrings[40] = StringDecoder7.D("\u0474\u048d\u04c1\u0490\u0490\u04a3\u04b3\u04af\u04a7\u0485\u04c8\u04b5\u04a4\u04cb\u04a2\u04ab\u0485\u04a3\u04a8\u04a9\u049d\u04d1\u0498\u0499", (byte) 48, 68);
                        break;
                    }
                    case 2: {
                        DatabaseStorage.encodedStrings[0] = StringDecoder7.F("\u055f\u0541\u0546\u0540\u054a\u0538\u053a\u0542\u0565\u053f\u0562\u056f\u0523\u056f\u0546\u054e\u0556\u0543\u0537\u054a\u056a\u0542\u053f\u0540", (byte) 48, 70);
                        break;
                    }
                    case 4: {
                        DatabaseStorage.encodedStrings[0] = StringDecoder7.D("\u04b7\u048d\u049d\u047a\u049e\u048f\u047e\u04b8\u04c7\u04a3\u0488\u0484\u0499\u04c8\u0486\u048a\u04cc\u048f\u049f\u04d0\u04bd\u04bf\u0486\u04a3\u04aa\u04a0\u048a\u04ca\u04cc\u04bc\u04da\u04d3", (byte) 48, 68);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable thrown) {
            // Any failure, including checked crypto exceptions, is rethrown unchanged through
            // rethrow. During static initialization it therefore aborts loading of the class.
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns the decrypted string for the given index and seed through call-site slot 0, linking
     * it on first use. Slot 1 belongs to bootstrapHandle, so siteN for N of 1 or more uses slot N
     * + 1.
     */
    private static String site0(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        // Linking happens only while the slot is empty. keep stores either the call site or the
        // LinkageError, so a failed link is not retried and every later call rethrows the same
        // error from get.
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the (int, long)String shape exactly, which is why the cast and the
            // argument types match siteType. Errors from a, checked or not, leave through pass
            // unwrapped.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Finds the bootstrap method c once and caches it in slot 1. Every site shares this handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(DatabaseStorage.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective lookup failure is turned into the matching LinkageError by failure,
                // so it can be cached and rethrown like any other linkage error.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        // Throws the cached error if the lookup failed. Inside a siteN link attempt, that
        // LinkageError is caught and cached again in the site's own slot.
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        // Matches c's parameters (Lookup, String, MethodType) and Object result. findStatic fails
        // if the two ever differ.
        Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType siteType() {
        // The (int, long)String type every siteN passes to the bootstrap. CallSiteLinkage.site
        // checks the linked target against it.
        Class<?>[] params = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Same pattern as site0 but with cell 2. Its result feeds the constructor's second argument
     * only through site37, so it is reached from the replacement text in resolveDataFile.
     */
    private static String site1(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 3 and supplies the prefix of the invalid-path message in resolveDataFile.
     */
    private static String site2(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 4. It passes the same name string as site0, but linking happens separately per
     * cell, so each helper gets its own call site.
     */
    private static String site3(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 5 and supplies the default database name read in runQuery.
     */
    private static String site4(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 6 and supplies the message for an empty database setting.
     */
    private static String site5(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 7 and supplies the configuration key for preferGivenUuid.
     */
    private static String site6(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 8 and supplies the key of the mode setting that selects the connection branch.
     */
    private static String site7(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 9 and supplies the first mode keyword tested, which selects SqlConnectionFactory
     * with a data file.
     */
    private static String site8(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 10 and supplies the second file-based mode keyword, which selects MysqlConnector.
     */
    private static String site9(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 11 and supplies the port key. The int read with it falls back to defaultPort.
     */
    private static String site10(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(11,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 12 and supplies the host key.
     */
    private static String site11(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(12,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 13 and supplies the user key. site13 provides that setting's default.
     */
    private static String site12(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(13,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 14 and supplies the default user name passed to config.getString.
     */
    private static String site13(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(14,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 15 and supplies the password key.
     */
    private static String site14(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(15,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 16 and supplies the key that turns on the three extra connection properties.
     */
    private static String site15(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(16,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 17 and supplies the TLS key read only inside the detailed branch.
     */
    private static String site16(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(17,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 18 and supplies the encoding key.
     */
    private static String site17(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(18,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 19 and supplies the collation key. site19 gives its default.
     */
    private static String site18(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(19,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 20 and supplies the default collation value.
     */
    private static String site19(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(20,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 21 and supplies the property name under which the Boolean TLS flag is stored.
     */
    private static String site20(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(21,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 22 and supplies the property name for the encoding value.
     */
    private static String site21(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(22,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 23 and supplies the property name for the collation value.
     */
    private static String site22(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(23,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 24 and supplies the first network mode keyword, which selects
     * MysqlProviderFactory.createPlain.
     */
    private static String site23(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(24,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 25 and supplies the keyword that selects DatabaseSource.createDefault.
     */
    private static String site24(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(25,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 26 and supplies the keyword that selects PoolConfig.createWithoutCustomizer.
     */
    private static String site25(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(26,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 27 and supplies the prefix of the unsupported-mode message, which is followed by
     * the normalised mode.
     */
    private static String site26(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(27,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 28 and supplies the message for a null player name in bindUuid.
     */
    private static String site27(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(28);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(28,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 29 and supplies the message for an empty player name.
     */
    private static String site28(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(29);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(29,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 30 and supplies the message for a null premium UUID.
     */
    private static String site29(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(30);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(30,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 31 and supplies the text placed before the player name in the wrong-version
     * message.
     */
    private static String site30(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(31);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(31,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 32 and supplies the text placed between the player name and the compact UUID in
     * that message.
     */
    private static String site31(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(32);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(32,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 33 and supplies the prefix of the message thrown when the first account load
     * returns null.
     */
    private static String site32(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(33);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(33,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 34 and supplies the suffix that follows the player name in that message.
     */
    private static String site33(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(34);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(34,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 35 and supplies the prefix of the message for a null result from the name-only
     * retry.
     */
    private static String site34(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(35);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(35,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 36 and supplies that retry message's suffix.
     */
    private static String site35(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(36);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(36,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 37 and supplies the constructor's first string, decrypted from entry 0.
     */
    private static String site36(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(37);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(37,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 38 and supplies the constructor's second string, from entry 1.
     */
    private static String site37(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(38);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(38,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 39 and supplies the column label whose value processRow stores into tableName.
     */
    private static String site38(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(39);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(39,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 40 and supplies the column label of the premium flag.
     */
    private static String site39(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(40);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(40,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Uses cell 41, the last of the 42 slots, and supplies the column label of the premium UUID
     * text.
     */
    private static String site40(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(41);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(41,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable error) {
            throw CallSiteLinkage.pass(error);
        }
    }

    /**
     * Holds the outcome of one lazy link: either a value (a CallSite or a MethodHandle) or the
     * LinkageError that linking raised. Cells are shared by all threads and are never cleared.
     */
    private static final class CallSiteLinkage {
        /**
         * Forty-two slots: slot 0 and slots 2 to 41 for the 41 siteN helpers, and slot 1 for the
         * bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(42);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first result stored. If two threads link the same slot at
            // once, the loser discards its own result and both return the winner's cell, so
            // everyone uses one call site.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A cached failure is thrown again on every use, so a slot that failed to link fails
            // the same way each time.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // Calls the bootstrap with the lookup, name and expected type. It then insists on
                // a CallSite whose target type equals args[2], the expected type, so a mismatch
                // fails here rather than at invokeExact.
                Object out = bootstrap.invokeWithArguments(args);
                if (!(out instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) out).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return out;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Accepts only a bootstrap taking a Lookup first and at least two parameters. It
                // then converts the bootstrap's result through an identity handle for the class in
                // args[2], so a value of the wrong type fails with a ClassCastException.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError cause is returned as it is. Otherwise the exception type picks the
            // error: IllegalAccessException gives IllegalAccessError, NoSuchMethodException gives
            // NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and any other type
            // stays IncompatibleClassChangeError.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                out = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(error.getMessage());
            }
            // The new error's cause is the original's cause when there is one, otherwise the
            // original exception itself.
            out.initCause(error.getCause() == null ? error : error.getCause());
            return out;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

}
