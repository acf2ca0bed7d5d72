/*
 * Imports UUIDs held in an SQL database into the account store, one result row at a time.
 * bindParameters must run first: it reads the database target, a UUID fallback switch and a
 * dialect from the LoadContext, picks one of five connection factories by substring match on the
 * dialect, and stores the result in cancelNoResultFlag. processRow then handles each row, keeping
 * its name column in cancelNonCommandFlag and passing rows whose flag column is true and whose
 * UUID parses to saveUuid. saveUuid looks the account up, sets its imported and current UUIDs, and
 * counts each successful save in keyLongK. Each key, column name and message in that logic comes
 * from a stringSiteN helper, which lazily links a method-handle call site and decrypts its text
 * from a table that the static initializer fills.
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
 * Subclass of AbstractDatabaseQuery that supplies the connection setup through bindParameters and
 * the per-row handling through processRow; the instance field uuidFallbackEnabled is set in
 * bindParameters and read later in saveUuid, so rows must not be processed before parameters are
 * bound.
 */
public class UuidStorage extends AbstractDatabaseQuery {

    /**
     * Set only in bindParameters. When true, saveUuid lets the imported UUID fill a missing
     * account UUID or replace one whose version equals replaceableUuidVersion; when false, a
     * missing UUID is filled from UuidUtils.offlineUuid instead.
     */
    private boolean uuidFallbackEnabled;

    /**
     * Both strings passed to the superclass are produced on first use by stringSite0 and
     * stringSite1, which link their call sites and decrypt the text before super runs; the class's
     * static initializer has already filled the string table by then, because constructing an
     * instance forces class initialization.
     */
    public UuidStorage(MessengerSettings messengerCfg, ClassLoaderSource classLoader) {
        // The first string is built from site0Index masked with site0IndexMask; the second from
        // site1Key xored with site1KeyMask, the same two forms used at every stringSite call in
        // this class.
        super(messengerCfg, classLoader,
                stringSite0(site0Index & site0IndexMask, site0Key),
                stringSite1(site1Index, site1Key ^ site1KeyMask));
    }

    /**
     * Chooses a database backend from configuration. Two dialects treat the configured value as a
     * file under the data folder; three treat it as a database name on a remote server. The first
     * dialect substring that matches wins, so the order of the checks below decides which backend
     * a dialect string containing several of the substrings gets.
     */
    @Override
    protected void bindParameters(LoadContext config) {
        // Read with a default from stringSite6, so a missing setting falls back to that text; only
        // an empty result is rejected on the next check.
        String databaseFileOrHost = config.getString(
                stringSite5(site5Index & site5IndexMask, site5Key),
                stringSite6(site6Index, site6Key ^ site6KeyMask));

        // An empty value has no file name to resolve and no database to name, so configuration
        // fails here before any dialect is examined.
        if (databaseFileOrHost.isEmpty()) {
            throw new IllegalArgumentException(stringSite7(site7Index, site7Key));
        }

        // The default is true only when defaultUuidFallback is non-zero; the fallback switch is
        // read before the dialect so it is set for every backend, including the file-based ones
        // that return early.
        uuidFallbackEnabled = config.getBoolean(stringSite8(site8Index & site8IndexMask, site8Key), defaultUuidFallback != 0);

        // Trimmed and lower-cased with Locale.ENGLISH so the contains checks below do not depend
        // on surrounding whitespace, the letter case in the configuration, or the platform's
        // default locale (whose casing rules can differ, as with the Turkish dotted and dotless
        // i).
        String dialect = config.get(
                stringSite9(site9Index & site9IndexMask, site9Key)).trim().toLowerCase(Locale.ENGLISH);

        // First file-based dialect: the configured value is turned into a path under the data
        // folder and opened through SqlConnectionFactory with empty Properties; returning here
        // means port, host, credential and transport settings are never read for this case.
        if (dialect.contains(stringSite10(site10Index, site10Key))) {
            File databaseFile = resolveDataFile(databaseFileOrHost);
            cancelNoResultFlag = SqlConnectionFactory.create(keyLongM, databaseFile, new Properties());
            return;
        }

        // Second file-based dialect, checked only when the first substring did not match; it
        // resolves the file the same way but builds the backend through SqlStorageFactory marked
        // DatabaseType2.FILE_BASED.
        if (dialect.contains(stringSite11(site11Index, site11Key ^ site11KeyMask))) {
            File databaseFile = resolveDataFile(databaseFileOrHost);
            cancelNoResultFlag = SqlStorageFactory.create(keyLongM, DatabaseType2.FILE_BASED, databaseFile, new Properties());
            return;
        }

        // From here on the configured value names a remote database. The port falls back to
        // defaultPort when the setting is absent.
        int databasePort = config.getInt(
                stringSite12(site12Index, site12Key ^ site12KeyMask),
                defaultPort);

        // Host and secret are read with get (no default), while the value in credentialValue has a
        // default from stringSite15; all three plus the port go unchanged into ServerEndpoint.of
        // below.
        String authHost = config.get(stringSite13(site13Index, site13Key ^ site13KeyMask));
        String credentialValue = config.getString(
                stringSite14(site14Index, site14Key ^ site14KeyMask),
                stringSite15(site15Index, site15Key ^ site15KeyMask));
        String securitySecret = config.get(stringSite16(site16Index, site16Key ^ site16KeyMask));

        // The default is true only when defaultTransportSecure is non-zero. When this is false the
        // SSL-related settings are never read and sslProperties stays empty.
        boolean transportSecure = config.getBoolean(stringSite17(site17Index, site17Key ^ site17KeyMask), defaultTransportSecure != 0);
        Properties sslProperties = new Properties();
        if (transportSecure) {
            // Three settings are read only under transport security; the timezone setting has a
            // default from stringSite21, the other two do not.
            boolean sslEnabled = config.getBoolean(stringSite18(site18Index, site18Key ^ site18KeyMask), defaultSslEnabled != 0);
            String sslCertificate = config.get(stringSite19(site19Index, site19Key ^ site19KeyMask));
            String serverTimezone = config.getString(stringSite20(site20Index, site20Key), stringSite21(site21Index, site21Key));
            // Property names come from stringSite22 to stringSite24. The boolean is stored as a
            // Boolean object, not as text, so consumers of sslProperties must read it with get
            // rather than getProperty.
            sslProperties.put(stringSite22(site22Index & site22IndexMask, site22Key), sslEnabled);
            sslProperties.put(stringSite23(site23Index & site23IndexMask, site23Key), sslCertificate);
            sslProperties.put(stringSite24(site24Index, site24Key ^ site24KeyMask), serverTimezone);
        }

        // First network dialect; DatabaseConfigurer.createWithoutConsumer receives the same
        // ServerEndpoint that the other two network branches build from identical arguments.
        if (dialect.contains(stringSite25(site25Index & site25IndexMask, site25Key))) {
            cancelNoResultFlag = DatabaseConfigurer.createWithoutConsumer(
                    keyLongM,
                    ServerEndpoint.of(authHost, databasePort, databaseFileOrHost, credentialValue, securitySecret, sslProperties));
            return;
        }

        // Second network dialect, built through HikariConfigFactory.createAlternate.
        if (dialect.contains(stringSite26(site26Index, site26Key))) {
            cancelNoResultFlag = HikariConfigFactory.createAlternate(
                    keyLongM,
                    ServerEndpoint.of(authHost, databasePort, databaseFileOrHost, credentialValue, securitySecret, sslProperties));
            return;
        }

        // Third network dialect, built through HikariPoolSettings.createWithDefaults.
        if (dialect.contains(stringSite27(site27Index, site27Key ^ site27KeyMask))) {
            cancelNoResultFlag = HikariPoolSettings.createWithDefaults(
                    keyLongM,
                    ServerEndpoint.of(authHost, databasePort, databaseFileOrHost, credentialValue, securitySecret, sslProperties));
            return;
        }

        // No substring matched, so setup stops with the normalized dialect appended to the
        // message, e.g. a configured value of "  Foo " is reported as "foo".
        throw new UnsupportedOperationException(stringSite28(site28Index, site28Key ^ site28KeyMask) + dialect);
    }

    /**
     * Called with one result row at a time. The name column is stored in cancelNonCommandFlag
     * before the flag check, so the field always holds the most recent row's name even when that
     * row is skipped.
     */
    @Override
    protected void processRow(ResultSet row) throws SQLException {
        cancelNonCommandFlag = row.getString(stringSite29(site29Index & site29IndexMask, site29Key));
        // Rows whose boolean column is false carry no UUID to import and are skipped without
        // reading the UUID column.
        boolean hasUuid = row.getBoolean(stringSite30(site30Index, site30Key ^ site30KeyMask));
        if (!hasUuid) {
            return;
        }

        // A null from UuidUtils.parseUuid skips the row silently, so an unusable UUID column does
        // not stop the import; it is saveUuid, not this method, that throws on a UUID of the wrong
        // version.
        UUID uuid = UuidUtils.parseUuid(row.getString(stringSite31(site31Index, site31Key ^ site31KeyMask)));
        if (uuid != null) {
            saveUuid(cancelNonCommandFlag, uuid);
        }
    }

    /**
     * Turns the configured value into a file under getDataFolder(). One substring is first
     * replaced by another (both from the string table), the result must be at least
     * minimumPathLength characters long, and then the first fileNameOffset characters are dropped;
     * for example, an offset of 3 turns "abcdata.db" into "data.db".
     */
    private File resolveDataFile(String databaseFileOrHost) {
        String fileName = databaseFileOrHost
                .replace(stringSite2(site2Index, site2Key ^ site2KeyMask), stringSite3(site3Index, site3Key ^ site3KeyMask));
        // The length check uses the text after replacement, but the error message shows the
        // original configured value, so the reported string can differ from the one measured.
        if (fileName.length() < minimumPathLength) {
            throw new IllegalArgumentException(stringSite4(site4Index, site4Key) + databaseFileOrHost);
        }
        fileName = fileName.substring(fileNameOffset);
        return new File(getDataFolder(), fileName);
    }

    /**
     * Applies one imported UUID to one account. Validation runs in a fixed order (null name, empty
     * name, null UUID, wrong UUID version) and each failure throws before the account manager is
     * touched.
     */
    private void saveUuid(String username, UUID uuid) {
        if (username == null) {
            throw new IllegalArgumentException(stringSite32(site32Index, site32Key ^ site32KeyMask));
        }
        if (username.isEmpty()) {
            throw new IllegalArgumentException(stringSite33(site33Index, site33Key));
        }
        if (uuid == null) {
            throw new IllegalArgumentException(stringSite34(site34Index, site34Key ^ site34KeyMask));
        }
        // Only UUIDs whose version equals requiredUuidVersion are accepted; the message includes
        // the name and the UUID as formatted by UuidUtils.toCompactString.
        if (uuid.version() != requiredUuidVersion) {
            throw new IllegalStateException(stringSite35(site35Index, site35Key ^ site35KeyMask) + username +
                    stringSite36(site36Index, site36Key ^ site36KeyMask) + UuidUtils.toCompactString(uuid));
        }
        // The first lookup passes both name and UUID; a null result is treated as a failure, while
        // a non-null record that reports it does not exist triggers a second lookup by name alone.
        AccountManager accountManager = keyLongM.getAccountManager();
        AccountRecord4 accountRecord = accountManager.findAccount(
                username, uuid, null, uuidLookupFlag != 0);

        if (accountRecord == null) {
            throw new RuntimeException(
                    stringSite37(site37Index & site37IndexMask, site37Key) + username + stringSite38(site38Index, site38Key ^ site38KeyMask));
        }

        // The name-only retry passes null for the UUID. If it returns a record that still reports
        // not existing, the code carries on with that record anyway rather than failing.
        if (!accountRecord.exists()) {
            accountRecord = accountManager.findAccount(
                    username, null, null, nameLookupFlag != 0);

            if (accountRecord == null) {
                throw new RuntimeException(
                        stringSite39(site39Index, site39Key ^ site39KeyMask) + username + stringSite40(site40Index, site40Key ^ site40KeyMask));
            }
        }

        // The imported UUID is recorded on the account unconditionally, before the account's own
        // UUID is decided below.
        accountRecord.setImportedUuid(uuid);

        // Three outcomes: no current UUID and fallback on takes the imported UUID; no current UUID
        // and fallback off takes UuidUtils.offlineUuid(username); a current UUID whose version
        // equals replaceableUuidVersion is replaced by the imported one only when fallback is on.
        // Any other current UUID is kept.
        UUID currentUuid = accountRecord.getUuid();
        if (currentUuid == null) {
            currentUuid = uuidFallbackEnabled ? uuid : UuidUtils.offlineUuid(username);
        } else if (currentUuid.version() == replaceableUuidVersion && uuidFallbackEnabled) {
            currentUuid = uuid;
        }
        // Written back even when unchanged, so the record always carries a UUID when it reaches
        // saveAccount.
        accountRecord.setUuid(currentUuid);

        // The UpdateOption array has updateOptionCount elements, all null. keyLongK is incremented
        // only when saveAccount reports true, so it counts saved accounts rather than processed
        // rows.
        if (accountManager.saveAccount(SessionManager, accountRecord, new UpdateOption[updateOptionCount])) {
            keyLongK++;
        }
    }

    /**
     * Each string site N has an index field and a key field, sometimes with a mask. At the call
     * the index is ANDed with its IndexMask and the key is XORed with its KeyMask, and the result
     * goes to stringSiteN and from there to a(), which uses the index to pick the table slot and
     * the key to rebuild the decryption key.
     */
    private static int site39Index;
    private static long site15KeyMask;
    private static int site21Index;
    private static int site10Index;
    private static long site21Key;
    private static long site26Key;
    private static int site5IndexMask;
    private static long site28KeyMask;
    private static int site6Index;
    private static long site13KeyMask;
    private static int site37Index;
    private static long site11KeyMask;
    private static int site22IndexMask;
    private static int site11Index;
    /**
     * Compared with the version of an account's existing UUID in saveUuid; a match lets the
     * imported UUID replace it when fallback is on.
     */
    private static int replaceableUuidVersion;
    private static int site12Index;
    /**
     * Port used in bindParameters when the port setting is absent.
     */
    private static int defaultPort;
    private static int site9IndexMask;
    private static long site31Key;
    private static int site1Index;
    private static long site6Key;
    private static int site14Index;
    /**
     * Evaluated at its declaration, before the static block runs: rotating 0 by any amount gives
     * 0, and ANDing with ~0 (all ones) changes nothing, so this index is 0.
     */
    private static int site0Index = (0 >>> 124 | 0 << -124) & ~0;
    private static int site13Index;
    private static long site15Key;
    private static int site16Index;
    private static int site3Index;
    private static long site40KeyMask;
    /**
     * Compared with 0 to give the default for the SSL enabled setting; set in the static block.
     */
    private static int defaultSslEnabled;
    /**
     * Number of leading characters resolveDataFile drops after the substring replacement.
     */
    private static int fileNameOffset;
    private static long site40Key;
    /**
     * Shortest text, after replacement, that resolveDataFile accepts before cutting fileNameOffset
     * characters off.
     */
    private static int minimumPathLength;
    private static long site19Key;
    /**
     * Compared with 0 to give the default of the UUID fallback setting.
     */
    private static int defaultUuidFallback;
    private static long site34Key;
    private static long site2KeyMask;
    private static long site29Key;
    private static int site4Index;
    private static long site2Key;
    private static long site3KeyMask;
    /**
     * UUID version that saveUuid demands of every imported UUID before any lookup.
     */
    private static int requiredUuidVersion;
    private static int site15Index;
    private static long site7Key;
    private static int site17Index;
    private static int site37IndexMask;
    private static long site12KeyMask;
    private static int site29Index;
    private static int site8IndexMask;
    private static int site23Index;
    private static long site19KeyMask;
    private static int site36Index;
    private static int site2Index;
    private static long site8Key;
    private static long site16Key;
    private static long site3Key;
    private static long site24Key;
    private static int site9Index;
    private static int site8Index;
    private static long site9Key;
    private static long site22Key;
    private static long site14Key;
    private static int site23IndexMask;
    private static long site0Key;
    private static long site5Key;
    private static long site33Key;
    private static long site14KeyMask;
    private static long site35Key;
    private static long site32KeyMask;
    private static int site31Index;
    private static long site36KeyMask;
    private static int site34Index;
    private static long site30Key;
    private static int site38Index;
    private static int site25Index;
    private static int site20Index;
    private static long site39KeyMask;
    private static int site27Index;
    private static long site6KeyMask;
    private static int site18Index;
    private static int site28Index;
    /**
     * Length of the UpdateOption array passed to saveAccount.
     */
    private static int updateOptionCount;
    private static long site17KeyMask;
    private static long site24KeyMask;
    private static long site30KeyMask;
    private static long site18Key;
    private static long site36Key;
    private static long site23Key;
    private static long site38Key;
    private static long site11Key;
    private static int site32Index;
    private static int site35Index;
    private static long site12Key;
    private static int site25IndexMask;
    private static long site17Key;
    /**
     * Compared with 0 to form the boolean argument of the first findAccount call (by name and
     * UUID).
     */
    private static int uuidLookupFlag;
    private static int site29IndexMask;
    private static long site31KeyMask;
    /**
     * Compared with 0 to form the boolean argument of the name-only findAccount retry.
     */
    private static int nameLookupFlag;
    private static long site18KeyMask;
    private static long site16KeyMask;
    private static int site40Index;
    private static int site33Index;
    private static long site35KeyMask;
    private static long site20Key;
    private static long site32Key;
    private static long site27KeyMask;
    private static long site38KeyMask;
    private static int site5Index;
    private static long site1KeyMask;
    private static long site27Key;
    /**
     * Compared with 0 to give the default of the transport security setting, which gates all SSL
     * property reads.
     */
    private static int defaultTransportSecure;
    private static int site19Index;
    private static int site30Index;
    private static long site28Key;
    private static long site34KeyMask;
    private static int site26Index;
    /**
     * Also evaluated at its declaration. Rotating -1 (all bits set) by any amount still gives -1,
     * so site0Index & site0IndexMask equals site0Index.
     */
    private static int site0IndexMask = -1 >>> 186 | -1 << -186;
    private static long site10Key;
    private static long site13Key;
    private static long site25Key;
    private static long site1Key;
    private static long site4Key;
    private static int site24Index;
    private static long site39Key;
    private static int site7Index;
    private static int site22Index;
    private static long site37Key;

    // Resolved by name from bootstrap(); decrypts and caches one entry of the string table.
    private static String a(int index, long mixedKey)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two fixed constants here, so the value each site passes
        // is not itself the cipher key; changing a siteNKey or its mask changes the derived key
        // and breaks decryption of that entry.
        long key = mixedKey ^ 0x4cL ^ 0x406033253985b473L;
        // The cache is keyed by index only: once slot index holds text, later calls return it
        // without using the key they pass.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            // A failure to look up either cipher object is turned into an unchecked
            // RuntimeException, so callers never see the checked lookup exceptions.
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte)27, 69));
            }
            // Splits the 64-bit key into eight big-endian bytes: byte 0 is the top eight bits and
            // byte i is bits shifted left by 8*i then taken from the top, e.g. 0x0102030405060708
            // yields 01, 02, through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key<<i*8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the key comes from a DESKeySpec over the eight bytes,
            // with a fixed eight-byte IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64 text; it is decoded to bytes, decrypted, read as UTF-8 and
            // kept in decodedStrings for later calls.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Assigned in initKeys, where it is XORed with the same constant a() uses to form a key.
     */
    private static long decryptKey;
    /**
     * Length of decodedStrings, the cache that a() fills lazily.
     */
    private static int decodedStringCount;
    /**
     * Length of encodedStrings, the table that initKeys fills.
     */
    private static int encodedStringCount;
    /**
     * Indexed by string site index; a null slot means the entry has not been decrypted yet.
     */
    private static String[] decodedStrings;
    /**
     * Base64 ciphertext per string index, read by a() and written once by initKeys.
     */
    private static String[] encodedStrings;

    static {
        // Every Key and KeyMask value is set through Long.reverse, which mirrors the 64 bit
        // positions, and index values through Integer.reverse or a 32-bit rotation; all of them
        // must be set before the first stringSite call, since the constructor and bindParameters
        // read them as arguments.
        site0Key = Long.reverse(2391358530304884554L);
        site1Index = Integer.reverse(Integer.MIN_VALUE);
        site1Key = Long.reverse(1382552213773893450L);
        site1KeyMask = Long.reverse(3602879701896396800L);
        site5Index = Integer.reverse(1073741824);
        // A right rotation written as x >>> n | x << ~n + 1; since ~n + 1 equals -n in two's
        // complement and int shifts use only the low five bits of the count, this equals x >>> n |
        // x << -n. Rotating -1 still gives -1, so this mask leaves site5Index unchanged.
        site5IndexMask = -1 >>> 244 | -1 << ~244 + 1;
        site5Key = Long.reverse(2391358530304884554L);
        site6Index = 192 >>> 38 | 192 << -38;
        site6Key = Long.reverse(1382552213773893450L);
        site6KeyMask = Long.reverse(3602879701896396800L);
        site7Index = (524288 >>> 145 | 524288 << -145) & ~0;
        site7Key = Long.reverse(2391358530304884554L);
        site8Index = 671088640 >>> 91 | 671088640 << -91;
        site8IndexMask = (-1 >>> 69 | -1 << -69) & ~0;
        site8Key = Long.reverse(2391358530304884554L);
        defaultUuidFallback = (1073741824 >>> 158 | 1073741824 << ~158 + 1) & ~0;
        site9Index = Integer.reverse(1610612736);
        // Integer.reverse of -1 is -1, so this mask keeps every bit of site9Index.
        site9IndexMask = Integer.reverse(-1);
        site9Key = Long.reverse(2391358530304884554L);
        site10Index = 7168 >>> 138 | 7168 << ~138 + 1;
        site10Key = Long.reverse(2391358530304884554L);
        site11Index = Integer.reverse(268435456);
        site11Key = Long.reverse(1382552213773893450L);
        site11KeyMask = Long.reverse(3602879701896396800L);
        site12Index = (9216 >>> 10 | 9216 << -10) & ~0;
        site12Key = Long.reverse(1382552213773893450L);
        site12KeyMask = Long.reverse(3602879701896396800L);
        defaultPort = Integer.reverse(1462763520);
        site13Index = Integer.reverse(1342177280);
        site13Key = Long.reverse(1382552213773893450L);
        site13KeyMask = Long.reverse(3602879701896396800L);
        site14Index = 90112 >>> 205 | 90112 << ~205 + 1;
        site14Key = Long.reverse(1382552213773893450L);
        site14KeyMask = Long.reverse(3602879701896396800L);
        site15Index = Integer.reverse(805306368);
        site15Key = Long.reverse(1382552213773893450L);
        site15KeyMask = Long.reverse(3602879701896396800L);
        site16Index = Integer.reverse(-1342177280);
        site16Key = Long.reverse(1382552213773893450L);
        site16KeyMask = Long.reverse(3602879701896396800L);
        site17Index = (28672 >>> 203 | 28672 << -203) & ~0;
        site17Key = Long.reverse(1382552213773893450L);
        site17KeyMask = Long.reverse(3602879701896396800L);
        // Integer.reverse(0) is 0, so the transport security setting defaults to false in
        // bindParameters.
        defaultTransportSecure = Integer.reverse(0);
        site18Index = 15728640 >>> 180 | 15728640 << -180;
        site18Key = Long.reverse(1382552213773893450L);
        site18KeyMask = Long.reverse(3602879701896396800L);
        // Also 0, so the SSL enabled setting defaults to false.
        defaultSslEnabled = Integer.reverse(0);
        site19Index = Integer.reverse(134217728);
        site19Key = Long.reverse(1382552213773893450L);
        site19KeyMask = Long.reverse(3602879701896396800L);
        site20Index = Integer.reverse(-2013265920);
        site20Key = Long.reverse(2391358530304884554L);
        site21Index = Integer.reverse(1207959552);
        site21Key = Long.reverse(2391358530304884554L);
        site22Index = 1610612738 >>> 61 | 1610612738 << ~61 + 1;
        site22IndexMask = (-1 >>> 240 | -1 << -240) & ~0;
        site22Key = Long.reverse(2391358530304884554L);
        site23Index = Integer.reverse(671088640);
        site23IndexMask = -1 >>> 18 | -1 << ~18 + 1;
        site23Key = Long.reverse(2391358530304884554L);
        // Here ~0 + 1 is 0, so both shifts are by 0 and the value is 21 unchanged.
        site24Index = 21 >>> 0 | 21 << ~0 + 1;
        site24Key = Long.reverse(1382552213773893450L);
        site24KeyMask = Long.reverse(3602879701896396800L);
        site25Index = Integer.reverse(1744830464);
        site25IndexMask = Integer.reverse(-1);
        site25Key = Long.reverse(2391358530304884554L);
        site26Index = (753664 >>> 239 | 753664 << -239) & ~0;
        site26Key = Long.reverse(2391358530304884554L);
        site27Index = Integer.reverse(402653184);
        site27Key = Long.reverse(1382552213773893450L);
        site27KeyMask = Long.reverse(3602879701896396800L);
        site28Index = (536870915 >>> 93 | 536870915 << ~93 + 1) & ~0;
        site28Key = Long.reverse(1382552213773893450L);
        site28KeyMask = Long.reverse(3602879701896396800L);
        site2Index = 1664 >>> 38 | 1664 << ~38 + 1;
        site2Key = Long.reverse(1382552213773893450L);
        site2KeyMask = Long.reverse(3602879701896396800L);
        site3Index = 54 >>> 1 | 54 << -1;
        site3Key = Long.reverse(1382552213773893450L);
        site3KeyMask = Long.reverse(3602879701896396800L);
        minimumPathLength = Integer.reverse(1073741824);
        fileNameOffset = 1048576 >>> 244 | 1048576 << -244;
        site4Index = Integer.reverse(939524096);
        site4Key = Long.reverse(2391358530304884554L);
        site29Index = (116 >>> 162 | 116 << ~162 + 1) & ~0;
        site29IndexMask = Integer.reverse(-1);
        site29Key = Long.reverse(2391358530304884554L);
        site30Index = (983040 >>> 239 | 983040 << ~239 + 1) & ~0;
        site30Key = Long.reverse(1382552213773893450L);
        site30KeyMask = Long.reverse(3602879701896396800L);
        site31Index = Integer.reverse(-134217728);
        site31Key = Long.reverse(1382552213773893450L);
        site31KeyMask = Long.reverse(3602879701896396800L);
        site32Index = (8192 >>> 72 | 8192 << -72) & ~0;
        site32Key = Long.reverse(1382552213773893450L);
        site32KeyMask = Long.reverse(3602879701896396800L);
        site33Index = Integer.reverse(-2080374784);
        site33Key = Long.reverse(2391358530304884554L);
        site34Index = (139264 >>> 12 | 139264 << ~12 + 1) & ~0;
        site34Key = Long.reverse(1382552213773893450L);
        site34KeyMask = Long.reverse(3602879701896396800L);
        requiredUuidVersion = Integer.reverse(536870912);
        site35Index = (140 >>> 98 | 140 << -98) & ~0;
        site35Key = Long.reverse(1382552213773893450L);
        site35KeyMask = Long.reverse(3602879701896396800L);
        site36Index = Integer.reverse(603979776);
        site36Key = Long.reverse(1382552213773893450L);
        site36KeyMask = Long.reverse(3602879701896396800L);
        // Zero, so the first findAccount call receives false as its last argument.
        uuidLookupFlag = Integer.reverse(0);
        site37Index = Integer.reverse(-1543503872);
        site37IndexMask = Integer.reverse(-1);
        site37Key = Long.reverse(2391358530304884554L);
        site38Index = (4980736 >>> 241 | 4980736 << -241) & ~0;
        site38Key = Long.reverse(1382552213773893450L);
        site38KeyMask = Long.reverse(3602879701896396800L);
        // Rotating 0 gives 0, so the name-only findAccount retry also receives false.
        nameLookupFlag = (0 >>> 232 | 0 << ~232 + 1) & ~0;
        site39Index = Integer.reverse(-469762048);
        site39Key = Long.reverse(1382552213773893450L);
        site39KeyMask = Long.reverse(3602879701896396800L);
        site40Index = 5120 >>> 231 | 5120 << -231;
        site40Key = Long.reverse(1382552213773893450L);
        site40KeyMask = Long.reverse(3602879701896396800L);
        replaceableUuidVersion = Integer.reverse(-1073741824);
        // Zero, so saveUuid passes an empty UpdateOption array to saveAccount.
        updateOptionCount = Integer.reverse(0);
        // Shift counts of 192 and -192 both reduce to 0 modulo 32, so the value is 41: one cache
        // slot per string site, stringSite0 through stringSite40.
        decodedStringCount = 41 >>> 192 | 41 << -192;
        // 1375731712 is 41 shifted left by 25; a right rotation by 217 (25 modulo 32) brings it
        // back to 41, so the ciphertext table has the same 41 slots as the cache.
        encodedStringCount = (1375731712 >>> 217 | 1375731712 << ~217 + 1) & ~0;
        // Both arrays are created before initKeys runs, because initKeys writes into
        // encodedStrings and a() reads both.
        decodedStrings = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        // Must be the last step: it needs the arrays above, and any exception it raises aborts
        // class initialization.
        initKeys();
    }

    /**
     * Fills the ciphertext table that a() reads. Any failure, including the checked cipher
     * exceptions, is rethrown unwrapped through sneakyThrow.
     */
    private static void initKeys() {
        try {
            // The key derived on the next line is used only to initialize the local cipher, whose
            // result is not kept.
            decryptKey = 5979714378418877640L;
            long key = decryptKey ^ 0x406033253985b473L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key<<i*8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    // Writes each slot from 0 to 40 that a() decodes; the StringDecoder7 calls
                    // produce the Base64 text.
                    case 0: {
                        encodedStrings[0] = StringDecoder7.A("", (byte)11, 65);
                        encodedStrings[1] = StringDecoder7.C("", (byte)11, 67);
                        encodedStrings[2] = StringDecoder7.B("", (byte)11, 66);
                        encodedStrings[3] = StringDecoder7.A("", (byte)11, 65);
                        encodedStrings[4] = StringDecoder7.F("", (byte)11, 70);
                        encodedStrings[5] = StringDecoder7.C("", (byte)11, 67);
                        encodedStrings[6] = StringDecoder7.A("", (byte)11, 65);
                        encodedStrings[7] = StringDecoder7.A("", (byte)11, 65);
                        encodedStrings[8] = StringDecoder7.A("", (byte)11, 65);
                        encodedStrings[9] = StringDecoder7.E("", (byte)11, 69);
                        encodedStrings[10] = StringDecoder7.F("", (byte)11, 70);
                        encodedStrings[11] = StringDecoder7.A("", (byte)11, 65);
                        encodedStrings[12] = StringDecoder7.E("", (byte)11, 69);
                        encodedStrings[13] = StringDecoder7.B("", (byte)11, 66);
                        encodedStrings[14] = StringDecoder7.F("", (byte)11, 70);
                        encodedStrings[15] = StringDecoder7.A("", (byte)11, 65);
                        encodedStrings[16] = StringDecoder7.C("", (byte)11, 67);
                        encodedStrings[17] = StringDecoder7.A("", (byte)11, 65);
                        encodedStrings[18] = StringDecoder7.B("", (byte)11, 66);
                        encodedStrings[19] = StringDecoder7.C("", (byte)11, 67);
                        encodedStrings[20] = StringDecoder7.D("", (byte)11, 68);
                        encodedStrings[21] = StringDecoder7.F("", (byte)11, 70);
                        encodedStrings[22] = StringDecoder7.F("", (byte)11, 70);
                        encodedStrings[23] = StringDecoder7.A("", (byte)11, 65);
                        encodedStrings[24] = StringDecoder7.A("", (byte)11, 65);
                        encodedStrings[25] = StringDecoder7.F("", (byte)11, 70);
                        encodedStrings[26] = StringDecoder7.A("", (byte)11, 65);
                        encodedStrings[27] = StringDecoder7.B("", (byte)11, 66);
                        encodedStrings[28] = StringDecoder7.B("", (byte)11, 66);
                        encodedStrings[29] = StringDecoder7.D("", (byte)11, 68);
                        encodedStrings[30] = StringDecoder7.F("", (byte)11, 70);
                        encodedStrings[31] = StringDecoder7.E("", (byte)11, 69);
                        encodedStrings[32] = StringDecoder7.A("", (byte)11, 65);
                        encodedStrings[33] = StringDecoder7.A("", (byte)11, 65);
                        encodedStrings[34] = StringDecoder7.B("", (byte)11, 66);
                        encodedStrings[35] = StringDecoder7.D("", (byte)11, 68);
                        encodedStrings[36] = StringDecoder7.C("", (byte)11, 67);
                        encodedStrings[37] = StringDecoder7.E("", (byte)11, 69);
                        encodedStrings[38] = StringDecoder7.A("", (byte)11, 65);
                        encodedStrings[39] = StringDecoder7.E("", (byte)11, 69);
                        encodedStrings[40] = StringDecoder7.F("", (byte)11, 70);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.E("", (byte)11, 69);
                        encodedStrings[1] = StringDecoder7.F("", (byte)11, 70);
                        encodedStrings[2] = StringDecoder7.C("", (byte)11, 67);
                        encodedStrings[3] = StringDecoder7.F("", (byte)11, 70);
                        encodedStrings[4] = StringDecoder7.A("", (byte)11, 65);
                        encodedStrings[5] = StringDecoder7.A("", (byte)11, 65);
                        encodedStrings[6] = StringDecoder7.E("", (byte)11, 69);
                        encodedStrings[7] = StringDecoder7.A("", (byte)11, 65);
                        encodedStrings[8] = StringDecoder7.B("", (byte)11, 66);
                        encodedStrings[9] = StringDecoder7.C("", (byte)11, 67);
                        encodedStrings[10] = StringDecoder7.A("", (byte)11, 65);
                        encodedStrings[11] = StringDecoder7.A("", (byte)11, 65);
                        encodedStrings[12] = StringDecoder7.B("", (byte)11, 66);
                        encodedStrings[13] = StringDecoder7.B("", (byte)11, 66);
                        encodedStrings[14] = StringDecoder7.F("", (byte)11, 70);
                        encodedStrings[15] = StringDecoder7.E("", (byte)11, 69);
                        encodedStrings[16] = StringDecoder7.E("", (byte)11, 69);
                        encodedStrings[17] = StringDecoder7.E("", (byte)11, 69);
                        encodedStrings[18] = StringDecoder7.A("", (byte)11, 65);
                        encodedStrings[19] = StringDecoder7.C("", (byte)11, 67);
                        encodedStrings[20] = StringDecoder7.D("", (byte)11, 68);
                        encodedStrings[21] = StringDecoder7.D("", (byte)11, 68);
                        encodedStrings[22] = StringDecoder7.F("", (byte)11, 70);
                        encodedStrings[23] = StringDecoder7.E("", (byte)11, 69);
                        encodedStrings[24] = StringDecoder7.F("", (byte)11, 70);
                        encodedStrings[25] = StringDecoder7.F("", (byte)11, 70);
                        encodedStrings[26] = StringDecoder7.A("", (byte)11, 65);
                        encodedStrings[27] = StringDecoder7.F("", (byte)11, 70);
                        encodedStrings[28] = StringDecoder7.D("", (byte)11, 68);
                        encodedStrings[29] = StringDecoder7.C("", (byte)11, 67);
                        encodedStrings[30] = StringDecoder7.B("", (byte)11, 66);
                        encodedStrings[31] = StringDecoder7.B("", (byte)11, 66);
                        encodedStrings[32] = StringDecoder7.E("", (byte)11, 69);
                        encodedStrings[33] = StringDecoder7.F("", (byte)11, 70);
                        encodedStrings[34] = StringDecoder7.A("", (byte)11, 65);
                        encodedStrings[35] = StringDecoder7.D("", (byte)11, 68);
                        encodedStrings[36] = StringDecoder7.E("", (byte)11, 69);
                        encodedStrings[37] = StringDecoder7.D("", (byte)11, 68);
                        encodedStrings[38] = StringDecoder7.D("", (byte)11, 68);
                        encodedStrings[39] = StringDecoder7.A("", (byte)11, 65);
                        encodedStrings[40] = StringDecoder7.D("", (byte)11, 68);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.F("", (byte)11, 70);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.A("", (byte)11, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable e) {
            // sneakyThrow lets a checked Throwable leave this method without a throws clause;
            // thrown from the static initializer it surfaces as an ExceptionInInitializerError
            // unless it is already an Error.
            throw sneakyThrow(e);
        }
    }

    /**
     * Casting to the type variable T is unchecked, so the compiler accepts throwing any Throwable
     * without declaring it; the RuntimeException return type exists only so callers can write
     * throw sneakyThrow(e) and satisfy flow analysis.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 0 of CallSiteLinkage.cells. On first use it links a call site through the bootstrap
     * handle and stores it, or stores the LinkageError if linking fails, so later calls either
     * reuse the site or rethrow the same error. Supplies the first string passed to the superclass
     * constructor.
     */
    private static String stringSite0(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // createSite receives the lookup, a name and the (int, long) to String type, the
                // three arguments the bootstrap method expects.
                linkage = UuidStorage.CallSiteLinkage.store(0, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(0, null, error);
            }
        }
        try {
            // invokeExact needs the call type to match the target exactly: an int and a long in,
            // String out, which is why the result is cast to String right on the call.
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            // Anything the target throws, checked or not, propagates unchanged instead of being
            // wrapped.
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }

    /**
     * Slot 1 of the cells holds the bootstrap method handle shared by all 41 string sites, so it
     * is looked up once; a failed lookup is stored as a LinkageError and rethrown by get() on
     * every later call.
     */
    private static MethodHandle bootstrapHandle() {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(1, MethodHandles.lookup().findStatic(UuidStorage.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError so the cell can
                // hold them, since CallSiteLinkage stores only LinkageError.
                linkage = UuidStorage.CallSiteLinkage.store(1, null, UuidStorage.CallSiteLinkage.toLinkageError(error));
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(1, null, error);
            }
        }
        return (MethodHandle)linkage.get();
    }

    /**
     * Signature of bootstrap: a Lookup, a String name and a MethodType, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Signature every string site exposes and every call site target must match: (int, long)
     * returning String.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Builds a MutableCallSite whose target is a static method of this class found by name and
     * descriptor, adapted with asType to the requested type; createSite then checks that the
     * adapted type equals the type it asked for.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(UuidStorage.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)41, 67), UuidStorage.class.getClassLoader())).asType(type));
        }
        catch (Exception exception) {
            // Failures are wrapped in a RuntimeException whose message includes the requested name
            // and type; createSite turns it into a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.D("", (byte)41, 68) + name + StringDecoder7.F("", (byte)41, 70) + type.toString(), exception);
        }
    }

    /**
     * Slot 2. Links and calls the string site for the second string passed to the superclass
     * constructor.
     */
    private static String stringSite1(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(2, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }

    /**
     * Slot 3. Gives the substring that resolveDataFile replaces in the configured value.
     */
    private static String stringSite2(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(3, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }

    /**
     * Slot 4. Gives the replacement text used by resolveDataFile.
     */
    private static String stringSite3(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(4, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }

    /**
     * Slot 5. Gives the message prefix resolveDataFile uses when the text is shorter than
     * minimumPathLength.
     */
    private static String stringSite4(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(5, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }

    /**
     * Slot 6. Gives the configuration key read into databaseFileOrHost.
     */
    private static String stringSite5(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(6, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }

    /**
     * Slot 7. Gives the default used when the databaseFileOrHost setting is absent.
     */
    private static String stringSite6(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(7, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(7, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }

    /**
     * Slot 8. Gives the message thrown when databaseFileOrHost is empty.
     */
    private static String stringSite7(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(8, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(8, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }


    /**
     * Slot 9. Gives the configuration key of the UUID fallback setting.
     */
    private static String stringSite8(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(9, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(9, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }


    /**
     * Slot 10. Gives the configuration key of the dialect.
     */
    private static String stringSite9(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(10, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(10, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }


    /**
     * Slot 11. Gives the dialect substring for the SqlConnectionFactory file backend.
     */
    private static String stringSite10(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(11, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(11, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }


    /**
     * Slot 12. Gives the dialect substring for the SqlStorageFactory file backend.
     */
    private static String stringSite11(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(12, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(12, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }

    /**
     * Slot 13. Gives the configuration key of the port.
     */
    private static String stringSite12(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(13, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(13, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }
    /**
     * Slot 14. Gives the configuration key read into authHost.
     */
    private static String stringSite13(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(14, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(14, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }
    /**
     * Slot 15. Gives the configuration key read into credentialValue.
     */
    private static String stringSite14(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(15, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(15, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }

    /**
     * Slot 16. Gives the default for credentialValue.
     */
    private static String stringSite15(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(16, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(16, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }
    /**
     * Slot 17. Gives the configuration key read into securitySecret.
     */
    private static String stringSite16(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(17, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(17, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }
    /**
     * Slot 18. Gives the configuration key of the transport security setting.
     */
    private static String stringSite17(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(18, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(18, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }
    /**
     * Slot 19. Gives the configuration key of the SSL enabled setting.
     */
    private static String stringSite18(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(19, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(19, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }
    /**
     * Slot 20. Gives the configuration key read into sslCertificate.
     */
    private static String stringSite19(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(20, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(20, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }
    /**
     * Slot 21. Gives the configuration key read into serverTimezone.
     */
    private static String stringSite20(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(21, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(21, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }
    /**
     * Slot 22. Gives the default for serverTimezone.
     */
    private static String stringSite21(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(22, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(22, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }
    /**
     * Slot 23. Gives the property name under which sslEnabled is stored.
     */
    private static String stringSite22(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(23, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(23, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }
    /**
     * Slot 24. Gives the property name under which sslCertificate is stored.
     */
    private static String stringSite23(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(24, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(24, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }
    /**
     * Slot 25. Gives the property name under which serverTimezone is stored.
     */
    private static String stringSite24(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(25, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(25, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }
    /**
     * Slot 26. Gives the dialect substring for the DatabaseConfigurer backend.
     */
    private static String stringSite25(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(26, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(26, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }
    /**
     * Slot 27. Gives the dialect substring for the HikariConfigFactory backend.
     */
    private static String stringSite26(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(27, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(27, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }
    /**
     * Slot 28. Gives the dialect substring for the HikariPoolSettings backend.
     */
    private static String stringSite27(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(28);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(28, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(28, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }
    /**
     * Slot 29. Gives the message prefix for an unsupported dialect.
     */
    private static String stringSite28(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(29);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(29, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(29, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }
    /**
     * Slot 30. Gives the column whose value processRow stores and later passes to saveUuid as the
     * username.
     */
    private static String stringSite29(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(30);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(30, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(30, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }
    /**
     * Slot 31. Gives the boolean column that decides whether processRow reads a UUID.
     */
    private static String stringSite30(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(31);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(31, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(31, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }
    /**
     * Slot 32. Gives the column that holds the UUID text passed to UuidUtils.parseUuid.
     */
    private static String stringSite31(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(32);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(32, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(32, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }
    /**
     * Slot 33. Gives the message for a null username in saveUuid.
     */
    private static String stringSite32(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(33);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(33, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(33, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }
    /**
     * Slot 34. Gives the message for an empty username.
     */
    private static String stringSite33(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(34);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(34, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(34, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }
    /**
     * Slot 35. Gives the message for a null UUID.
     */
    private static String stringSite34(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(35);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(35, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(35, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }
    /**
     * Slot 36. Gives the text placed before the username in the version mismatch message.
     */
    private static String stringSite35(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(36);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(36, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(36, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }
    /**
     * Slot 37. Gives the text placed between the username and the compact UUID in that message.
     */
    private static String stringSite36(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(37);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(37, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(37, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }
    /**
     * Slot 38. Gives the text placed before the username when the first findAccount returns null.
     */
    private static String stringSite37(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(38);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(38, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(38, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }
    /**
     * Slot 39. Gives the text placed after the username in that message.
     */
    private static String stringSite38(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(39);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(39, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(39, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }
    /**
     * Slot 40. Gives the text placed before the username when the name-only lookup returns null.
     */
    private static String stringSite39(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(40);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(40, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(40, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }
    /**
     * Slot 41, the last cell. Gives the text placed after the username in that message.
     */
    private static String stringSite40(int index, long key) {
        UuidStorage.CallSiteLinkage linkage = UuidStorage.CallSiteLinkage.cells.get(41);
        if (linkage == null) {
            try {
                linkage = UuidStorage.CallSiteLinkage.store(41, UuidStorage.CallSiteLinkage.createSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            }
            catch (LinkageError error) {
                linkage = UuidStorage.CallSiteLinkage.store(41, null, error);
            }
        }
        try {
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw UuidStorage.CallSiteLinkage.rethrowLinkage(throwable);
        }
    }
    /**
     * One cached linking result: either a value (a CallSite or the bootstrap MethodHandle) or the
     * LinkageError that linking raised, never replaced once stored.
     */
    private static final class CallSiteLinkage {
        /**
         * 42 cells: slot 0 and slots 2 to 41 for stringSite0 to stringSite40, and slot 1 for the
         * shared bootstrap handle.
         */
        static final AtomicReferenceArray<UuidStorage.CallSiteLinkage> cells = new AtomicReferenceArray<UuidStorage.CallSiteLinkage>(42);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null lets only the first writer fill a slot; reading the slot back
         * means racing threads all use that first result, even if their own attempt produced a
         * different site or error.
         */
        static UuidStorage.CallSiteLinkage store(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new UuidStorage.CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * A stored failure is rethrown on each call, so a site that failed to link fails the same
         * way on every later call instead of retrying.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and applies the checks the JVM makes when
         * it links a dynamic call site: the result must be a CallSite and its target type must
         * equal the requested type in arguments[2].
         */
        static Object createSite(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object createConstant(MethodHandle bootstrap, Object ... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective lookup failure to the LinkageError a direct call would raise: a
         * LinkageError cause is returned as is; otherwise access failures become
         * IllegalAccessError, a missing method NoSuchMethodError, a missing field
         * NoSuchFieldError, and anything else IncompatibleClassChangeError.
         */
        static LinkageError toLinkageError(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            IncompatibleClassChangeError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(error.getMessage());
            }
            // The new error keeps the underlying cause when there is one, or else the reflective
            // exception itself, so the original failure stays in the stack trace.
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }

        /**
         * Same unchecked-cast rethrow as sneakyThrow, used by the string sites so that whatever a
         * call site target throws reaches the caller unwrapped.
         */
        static <T extends Throwable> RuntimeException rethrowLinkage(Throwable error) throws T {
            throw (T) error;
        }
    }
}
