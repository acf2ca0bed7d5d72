/*
 * Loads account rows from a configured SQL source and binds each row's name and UUID to an account
 * in the login system. The constructor and process read configuration and choose a connection
 * factory from substrings of the engine option, then store it in the inherited database field.
 * handleRow then turns each result row into a bindUuid call, which looks up, adjusts and saves one
 * account. Every configuration key, column name and message comes from a decodeText method, which
 * links a call site once through the bootstrap c and caches that link, or its error, in
 * CallSiteLinkage. The static initializer must fill the index, key and mask fields and the string
 * table before any decodeText call.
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
 * Uses names this class does not declare, which therefore come from DatabaseQuery or its
 * supertypes: loginContext, database, userName, reloadResult, loadedCount and dataFolder(). Each
 * instance method below reads or writes some of them.
 */
public class SqlAccountLoader extends DatabaseQuery {

    /**
     * Set by each process call that gets past the table check; it stays false if process never
     * reached that point. bindUuid reads it to choose between the row's UUID and the value
     * UuidUtils.offlineUuid returns for the name.
     */
    private boolean onlineMode;

    /**
     * Passes DatabaseType.SQLITE and two run-time decoded strings to DatabaseQuery. The first is
     * decoded with firstSuperArgKey XOR firstSuperArgKeyMask as its key, the second with
     * secondSuperArgKey unchanged. Both decodes run only after class initialization has finished,
     * so the string table and all index fields are already set.
     */
    public SqlAccountLoader(LoginContext loginContext) {
        // firstSuperArgIndex is (0 >>> 17 | 0 << -17) & ~0, and every shift of zero is zero, so
        // this passes index 0 through decodeText9's own call site.
        super(loginContext, DatabaseType.SQLITE, decodeText9(firstSuperArgIndex, firstSuperArgKey ^ firstSuperArgKeyMask),
                decodeText10(secondSuperArgIndex, secondSuperArgKey));
    }

    /**
     * Reads the section in a fixed order and either assigns database or throws. The table option
     * comes first and has a decoded default. Nothing else is read until it is known to be
     * non-empty, so a bad table value leaves onlineMode and database as they were.
     */
    @Override
    protected void process(ConfigSection section) {
        String table = section.getString(decodeText14(tableOptionIndex & tableOptionMask, tableOptionKey),
                decodeText15(tableDefaultIndex, tableDefaultKey ^ tableDefaultKeyMask));
        // An empty table value fails here, whether it was configured or came from the default, and
        // no connection is created.
        if (table.isEmpty()) {
            throw new IllegalArgumentException(decodeText16(emptyTableIndex, emptyTableKey ^ emptyTableKeyMask));
        }

        // onlineModeDefault is Integer.reverse(Integer.MIN_VALUE), which moves the single top bit
        // to bit 0 and gives 1, so the option defaults to true.
        onlineMode = section.getBoolean(decodeText17(onlineModeOptionIndex, onlineModeOptionKey ^ onlineModeOptionKeyMask),
                onlineModeDefault != 0);
        String engine = section.getOptionalString(decodeText18(engineOptionIndex & engineOptionMask, engineOptionKey)).trim()
                .toLowerCase(Locale.ENGLISH);
        // Both file branches treat the table option as a path and resolve it under the data folder
        // through resolveFile. They pass an empty Properties object and read no port, address,
        // user or SSL options.
        if (engine.contains(decodeText19(fileEngineIndex, fileEngineKey))) {
            database = SqliteConnectionFactory.create(loginContext, resolveFile(table), new Properties());
        } else if (engine.contains(decodeText20(driverFileEngineIndex, driverFileEngineKey ^ driverFileEngineKeyMask))) {
            // Differs from the branch above only in the factory: a reflective factory told to use
            // DriverType.SQLITE.
            database = ReflectiveConnectionFactory.create(loginContext, DriverType.SQLITE, resolveFile(table), new Properties());
        } else {
            // Network engines start here. The port falls back to defaultPort when the option is
            // unset.
            int port = section.getInt(decodeText21(portOptionIndex, portOptionKey ^ portOptionKeyMask), defaultPort);
            // Despite its name, tableName joins the address option, a decoded separator and the
            // port into one string; an address host with port 5000 gives host, then the separator,
            // then 5000. The configured table name stays in table, and both are passed to the
            // factory.
            String tableName = section.getOptionalString(decodeText22(addressOptionIndex, addressOptionKey ^ addressOptionKeyMask))
                    + decodeText23(portSeparatorIndex & portSeparatorMask, portSeparatorKey) + port;
            // user has a decoded default; password has none and is passed on exactly as
            // getOptionalString returns it.
            String user = section.getString(decodeText24(userOptionIndex, userOptionKey), decodeText25(userDefaultIndex, userDefaultKey));
            String password = section.getOptionalString(decodeText26(passwordOptionIndex, passwordOptionKey));
            // sslDefault is 0 >>> 42 | 0 << -43, which is 0, so SSL is off unless the option turns
            // it on. With SSL off, properties stays empty for every network factory.
            boolean useSSL = section.getBoolean(decodeText27(sslOptionIndex & sslOptionMask, sslOptionKey), sslDefault != 0);
            Properties properties = new Properties();
            if (useSSL) {
                // verifyDefault is Integer.reverse(0), which is 0, so server certificate
                // verification defaults to false when SSL is on.
                boolean verifyServerCertificate = section.getBoolean(decodeText28(verifyOptionIndex, verifyOptionKey), verifyDefault != 0);
                String clientKeyStore = section.getOptionalString(decodeText29(keyStoreOptionIndex, keyStoreOptionKey ^ keyStoreOptionKeyMask));
                String clientKeyStorePassword = section.getString(
                        decodeText30(keyStorePasswordOptionIndex, keyStorePasswordOptionKey ^ keyStorePasswordOptionKeyMask),
                        decodeText31(keyStorePasswordDefaultIndex, keyStorePasswordDefaultKey ^ keyStorePasswordDefaultKeyMask));
                // The verification flag is stored as a Boolean object, not as text.
                // Properties.getProperty returns null for values that are not Strings, so a
                // consumer has to read it with get.
                properties.put(decodeText32(verifyPropertyIndex, verifyPropertyKey), verifyServerCertificate);
                // Properties extends Hashtable, which rejects null values, so this put throws
                // NullPointerException if the keystore option yields null.
                properties.put(decodeText33(keyStorePropertyIndex, keyStorePropertyKey), clientKeyStore);
                properties.put(decodeText34(keyStorePasswordPropertyIndex & keyStorePasswordPropertyMask, keyStorePasswordPropertyKey),
                        clientKeyStorePassword);
            }
            // The same first-match contains rule picks among the three network factories, and all
            // three receive the same six arguments. The Hikari branch goes through
            // createFromProperties while the other two use create.
            if (engine.contains(decodeText35(connectorEngineIndex, connectorEngineKey))) {
                database = DatabaseConnector.create(loginContext, tableName, table, user, password, properties);
            } else if (engine.contains(decodeText36(mySqlEngineIndex, mySqlEngineKey ^ mySqlEngineKeyMask))) {
                database = MySqlDataSourceConfig.create(loginContext, tableName, table, user, password, properties);
            } else if (engine.contains(decodeText37(hikariEngineIndex, hikariEngineKey ^ hikariEngineKeyMask))) {
                database = HikariDataSourceConfig.createFromProperties(loginContext, tableName, table, user, password, properties);
            } else {
                // An engine that matches none of the tokens fails with a decoded prefix followed
                // by the already trimmed and lowercased engine text.
                throw new UnsupportedOperationException(decodeText38(unsupportedEngineIndex & unsupportedEngineMask, unsupportedEngineKey) + engine);
            }
        }
    }

    /**
     * Reads columns by decoded name, not by position. userName is assigned for every row,
     * including rows that are skipped later, so after a loop it holds the last name read.
     */
    @Override
    protected void handleRow(ResultSet rs) throws SQLException {
        userName = rs.getString(decodeText11(nameColumnIndex & nameColumnMask, nameColumnKey));
        // JDBC getBoolean returns false for SQL NULL, so a row with a null flag counts as disabled
        // and its uuid column is never read.
        boolean uuidEnabled = rs.getBoolean(decodeText12(flagColumnIndex & flagColumnMask, flagColumnKey));
        if (uuidEnabled) {
            String uuid = rs.getString(decodeText13(uuidColumnIndex, uuidColumnKey ^ uuidColumnKeyMask));
            // When parseUuid returns null, the row is neither bound nor counted, and nothing is
            // thrown.
            UUID id = UuidUtils.parseUuid(uuid);
            if (id != null) bindUuid(userName, id);
        }
    }

    /**
     * Validates its inputs and finds the account, reloading it by name if needed. It then picks
     * the UUID to store and hands the result to bindProfile, adding 1 to loadedCount only when
     * that call returns true. Every failure throws, so one bad row ends the caller's loop unless
     * the caller catches it. The checks run in this order: null name, empty name, null UUID,
     * version. An empty name with a null UUID therefore reports the empty name.
     */
    private void bindUuid(String name, UUID uuid) {
        if (name == null) throw new IllegalArgumentException(decodeText0(nullNameIndex & nullNameMask, nullNameKey));
        if (name.isEmpty()) throw new IllegalArgumentException(decodeText1(emptyNameIndex, emptyNameKey ^ emptyNameKeyMask));
        if (uuid == null) throw new IllegalArgumentException(decodeText2(nullUuidIndex, nullUuidKey));
        // Only a UUID whose version() equals expectedUuidVersion is accepted. The message joins
        // two decoded parts with the name and the UUID written without hyphens.
        if (uuid.version() != expectedUuidVersion) {
            throw new IllegalStateException(decodeText3(wrongVersionPrefixIndex, wrongVersionPrefixKey ^ wrongVersionPrefixKeyMask) + name
                    + decodeText4(wrongVersionSuffixIndex, wrongVersionSuffixKey ^ wrongVersionSuffixKeyMask) + UuidUtils.stripHyphens(uuid));
        }
        // The same AccountLookup instance serves the first lookup, the retry and bindProfile.
        AccountLookup lookup = loginContext.auth();
        // lookupFlag is Integer.reverse(0), which is 0, so the last argument is false. This first
        // lookup passes both the name and the row's UUID.
        AccessResult accessResult = lookup.findAccount(name, uuid, null, lookupFlag != 0);
        // A null result fails at once; no retry by name is tried in this case.
        if (accessResult == null) {
            throw new RuntimeException(decodeText5(lookupFailurePrefixIndex, lookupFailurePrefixKey ^ lookupFailurePrefixKeyMask) + name
                    + decodeText6(lookupFailureSuffixIndex, lookupFailureSuffixKey));
        }
        // A result that exists but is not loaded triggers a second lookup by name alone, with the
        // UUID argument null. retryFlag is also 0, so its flag is false as well. The retry result
        // replaces the first even if it is still not loaded; only a null result throws.
        if (!accessResult.isLoaded()) {
            accessResult = lookup.findAccount(name, null, null, retryFlag != 0);
            if (accessResult == null) {
                throw new RuntimeException(decodeText7(retryFailurePrefixIndex & retryFailurePrefixMask, retryFailurePrefixKey) + name
                        + decodeText8(retryFailureSuffixIndex, retryFailureSuffixKey ^ retryFailureSuffixKeyMask));
            }
        }
        // The row's UUID is set first and then read back through getUuid, so storedUuid is
        // whatever the account reports after the set, not necessarily the row value.
        accessResult.setUuid(uuid);
        UUID storedUuid = accessResult.getUuid();
        // The four cases are: no stored UUID in online mode stores the row UUID; no stored UUID
        // offline stores UuidUtils.offlineUuid(name); a stored UUID whose version equals
        // legacyUuidVersion in online mode is replaced by the row UUID; any other stored UUID,
        // including a legacy one offline, is kept as read.
        if (storedUuid == null) {
            storedUuid = onlineMode ? uuid : UuidUtils.offlineUuid(name);
        } else if (storedUuid.version() == legacyUuidVersion && onlineMode) {
            storedUuid = uuid;
        }
        accessResult.setStoredUuid(storedUuid);
        // profileFieldCount is 0 shifted both ways and masked with ~0, which is 0, so the array
        // passed here always has length 0. reloadResult is not declared in this class.
        if (lookup.bindProfile(reloadResult, accessResult, new ProfileField[profileFieldCount])) {
            loadedCount += 1L;
        }
    }

    /**
     * Maps the table option to a file under dataFolder(). A decoded token is replaced everywhere
     * in the path, and then pathPrefixLength leading characters are dropped. pathPrefixLength is
     * Integer.reverse(Integer.MIN_VALUE), which is 1. minPathLength is
     * Integer.reverse(1073741824), which moves bit 30 to bit 1 and gives 2. After replacement, a
     * two-character result such as xy therefore resolves to the file y, and anything shorter
     * throws.
     */
    private File resolveFile(String path) {
        String pair = path.replace(decodeText39(pathTokenIndex & pathTokenMask, pathTokenKey),
                decodeText40(pathReplacementIndex, pathReplacementKey ^ pathReplacementKeyMask));
        if (pair.length() >= minPathLength) {
            String name = pair.substring(pathPrefixLength);
            return new File(dataFolder(), name);
        } else {
            // The message carries the path as passed in, before the replacement.
            throw new IllegalArgumentException(decodeText41(missingFileIndex, missingFileKey ^ missingFileKeyMask) + path);
        }
    }

    // Indices into the encrypted string table and the keys used to decrypt them.
    private static int verifyPropertyIndex;
    /**
     * Holds the Base64 texts that a() decodes and deciphers by index. It is allocated in the
     * static block just before initDecryptTables writes into it, and that order must stay.
     */
    private static String[] encryptedStrings;
    private static int hikariEngineIndex;
    private static int userDefaultIndex;
    private static int pathPrefixLength;
    private static long driverFileEngineKeyMask;
    private static long hikariEngineKeyMask;
    private static int mySqlEngineIndex;
    /**
     * Compared with 0 to give the flag of bindUuid's retry lookup; the static block sets it to 0.
     */
    private static int retryFlag;
    private static long keyStorePasswordDefaultKey;
    private static long uuidColumnKeyMask;
    private static int secondSuperArgIndex;
    private static long wrongVersionSuffixKeyMask;
    private static long hikariEngineKey;
    /**
     * Compared with 0 to give the default of the certificate verification option.
     */
    private static int verifyDefault;
    private static int flagColumnIndex;
    /**
     * Every int mask in this class is -1, because reversing or rotating all ones gives all ones.
     * Index & mask therefore always equals the index alone.
     */
    private static int retryFailurePrefixMask;
    private static long verifyOptionKey;
    private static long keyStorePasswordDefaultKeyMask;
    private static long portOptionKey;
    private static long lookupFailurePrefixKey;
    private static long addressOptionKey;
    private static long retryFailurePrefixKey;
    private static long emptyNameKey;
    /**
     * Compared with 0 to give the default of the SSL option.
     */
    private static int sslDefault;
    private static int unsupportedEngineMask;
    private static int pathTokenMask;
    private static long mySqlEngineKeyMask;
    private static int fileEngineIndex;
    /**
     * Static field initializers and the static block run in source order, so this field and the
     * other two declared with a value are set before the static block starts.
     */
    private static int firstSuperArgIndex = (0 >>> 17 | 0 << -17) & ~0;
    /**
     * Per-index cache for a(); null means the entry has not been deciphered yet. Its length,
     * cacheSize, must exceed every index passed to a, or a throws ArrayIndexOutOfBoundsException.
     */
    private static String[] decryptedCache;
    /**
     * Compared with 0 to give the default of the online mode option.
     */
    private static int onlineModeDefault;
    private static long missingFileKey;
    private static int onlineModeOptionIndex;
    /**
     * When a stored UUID has this version and onlineMode is true, bindUuid replaces it with the
     * row's UUID.
     */
    private static int legacyUuidVersion;
    private static long uuidColumnKey;
    private static long unsupportedEngineKey;
    private static long wrongVersionPrefixKey;
    private static long keyStorePasswordPropertyKey;
    private static int driverFileEngineIndex;
    private static long engineOptionKey;
    /**
     * Length of the ProfileField array that bindUuid passes to bindProfile.
     */
    private static int profileFieldCount;
    /**
     * Like every key field, this one is a bit-reversed literal. The constructor passes it XOR
     * firstSuperArgKeyMask rather than on its own.
     */
    private static long firstSuperArgKey = Long.reverse(-3190223377105366980L);
    private static long keyStorePropertyKey;
    private static int addressOptionIndex;
    private static int wrongVersionSuffixIndex;
    private static long mySqlEngineKey;
    /**
     * Length of decryptedCache. It is set in the static block before the array is created.
     */
    private static int cacheSize;
    private static int keyStorePasswordPropertyMask;
    private static long sslOptionKey;
    private static int retryFailureSuffixIndex;
    private static int connectorEngineIndex;
    private static long keyStoreOptionKeyMask;
    private static long userDefaultKey;
    private static long keyStorePasswordOptionKey;
    private static long tableOptionKey;
    private static int engineOptionMask;
    /**
     * Length of encryptedStrings. initDecryptTables writes indices 0 through 41, so the value must
     * be at least 42.
     */
    private static int encryptedCount;
    private static int keyStorePasswordOptionIndex;
    private static long emptyTableKeyMask;
    private static long addressOptionKeyMask;
    private static long pathReplacementKey;
    private static long retryFailureSuffixKey;
    private static long firstSuperArgKeyMask = Long.reverse(-3891110078048108544L);
    private static int pathTokenIndex;
    private static long retryFailureSuffixKeyMask;
    private static long flagColumnKey;
    private static int tableDefaultIndex;
    private static int engineOptionIndex;
    private static int unsupportedEngineIndex;
    private static long pathTokenKey;
    private static long wrongVersionPrefixKeyMask;
    private static int lookupFailurePrefixIndex;
    private static int nameColumnIndex;
    private static long portSeparatorKey;
    private static int retryFailurePrefixIndex;
    private static int portSeparatorMask;
    private static long keyStoreOptionKey;
    private static int portSeparatorIndex;
    /**
     * bindUuid rejects any UUID whose version() differs from this value.
     */
    private static int expectedUuidVersion;
    private static long lookupFailurePrefixKeyMask;
    private static long emptyNameKeyMask;
    private static long keyStorePasswordOptionKeyMask;
    private static int wrongVersionPrefixIndex;
    private static long nullNameKey;
    private static long connectorEngineKey;
    private static int nullNameMask;
    /**
     * Port used when the port option is unset.
     */
    private static int defaultPort;
    private static long wrongVersionSuffixKey;
    private static long onlineModeOptionKeyMask;
    private static int verifyOptionIndex;
    private static int userOptionIndex;
    private static int pathReplacementIndex;
    private static long driverFileEngineKey;
    private static int tableOptionIndex;
    private static int emptyTableIndex;
    private static int portOptionIndex;
    private static long secondSuperArgKey;
    private static long verifyPropertyKey;
    private static long portOptionKeyMask;
    private static long userOptionKey;
    private static long emptyTableKey;
    private static int keyStorePropertyIndex;
    private static long fileEngineKey;
    private static int nullNameIndex;
    private static long passwordOptionKey;
    private static int keyStorePasswordDefaultIndex;
    private static long lookupFailureSuffixKey;
    private static int tableOptionMask;
    private static long onlineModeOptionKey;
    private static long nullUuidKey;
    private static int nullUuidIndex;
    private static long tableDefaultKeyMask;
    private static int flagColumnMask;
    private static int lookupFailureSuffixIndex;
    private static long nameColumnKey;
    private static long tableDefaultKey;
    private static int nameColumnMask;
    private static int uuidColumnIndex;
    private static int missingFileIndex;
    private static int minPathLength;
    /**
     * Compared with 0 to give the flag of bindUuid's first lookup.
     */
    private static int lookupFlag;
    private static int passwordOptionIndex;
    private static int sslOptionIndex;
    /**
     * Set at the start of initDecryptTables. XORing it with the constant that a() also uses gives
     * the key material there.
     */
    private static long keyCodeC;
    private static int keyStoreOptionIndex;
    private static int keyStorePasswordPropertyIndex;
    private static long pathReplacementKeyMask;
    private static long missingFileKeyMask;
    private static int sslOptionMask;
    private static int emptyNameIndex;

    // Fills the encrypted string table; only the first pass of the loop runs.
    private static void initDecryptTables() {
        // Runs once, from the static block, after encryptedStrings exists. Any Throwable, checked
        // or not, is rethrown unchanged. Because this runs during class initialization, anything
        // that is not an Error surfaces as ExceptionInInitializerError, and later uses of the
        // class fail with NoClassDefFoundError.
        try {
            keyCodeC = 4326620782943821259L;
            // Builds the eight key bytes from keyCodeC XOR the same constant that a() applies to
            // its own seed.
            long secureA = keyCodeC ^ 0x6007627271453ff1L;
            // The transformation name is assembled from byte sums at run time and read as UTF-8;
            // the key factory name below is built the same way.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (57 + 12), (byte) (39 + 44),
                    (byte) (31 + 16), (byte) (30 + 37), (byte) (33 + 33), (byte) (63 + 4), (byte) (26 + 21),
                    (byte) (9 + 71), (byte) (24 + 51), (byte) (66 + 1), (byte) (77 + 6), 53, (byte) (41 + 39),
                    (byte) (42 + 55), (byte) (5 + 95), (byte) (70 + 30), (byte) (45 + 60), (byte) (24 + 86),
                    (byte) (45 + 58)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (28 + 41),
                    (byte) (2 + 81)}, StandardCharsets.UTF_8));
            // Packs secureA big-endian. Because multiplication binds tighter than the shifts, byte
            // i is (secureA << 8*i) >>> 56. A value of 0x0102030405060708, for example, gives the
            // bytes 1, 2, 3, 4, 5, 6, 7, 8.
            byte[] secureKeyBytes8 = new byte[8];
            secureKeyBytes8[0] = (byte) (int) (secureA >>> 56);
            for (int i = 1; i < 8; i++) {
                secureKeyBytes8[i] = (byte) (int) (secureA << i * 8 >>> 56);
            }
            // DESKeySpec takes the first eight bytes of the array as the key, and the IV is a
            // fresh eight-byte array.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(secureKeyBytes8)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Writes entries 0 through 41 in order. Each entry must be Base64 text,
                        // because a() Base64-decodes it before deciphering. Its position must also
                        // match the index that the code passes for that string.
                        encryptedStrings[0] = StringDecoder7.A("\u0175\u014e\u0173\u0166\u0162\u0172\u0187\u0187\u0189\u0186\u0177\u016d\u0158\u016c\u015b\u015e\u0196\u015e\u0177\u01a3\u0178\u01a7\u016e\u016f",
                                (byte) 78, 65);
                        encryptedStrings[1] = StringDecoder7.A("\u0166\u0151\u014c\u0178\u0183\u0169\u018f\u018b\u0176\u018a\u0166\u0163",
                                (byte) 78, 65);
                        encryptedStrings[2] = StringDecoder7.A("\u0194\u0193\u016e\u0191\u0189\u0155\u0189\u0185\u019d\u0170\u0154\u015c\u0158\u0159\u0177\u0183\u0178\u0182\u0175\u0171\u0194\u01a7\u016e\u016f",
                                (byte) 78, 65);
                        encryptedStrings[3] = StringDecoder7.E("\u0578\u055f\u053c\u0585\u0550\u0541\u0555\u0576\u057d\u0559\u058b\u0552",
                                (byte) 78, 69);
                        encryptedStrings[4] = StringDecoder7.E("\u0539\u056c\u0573\u0585\u0554\u0577\u055b\u0569\u0543\u0542\u0564\u054c\u0564\u0549\u0563\u0584\u0587\u056f\u0569\u0565\u0591\u0573\u0571\u055a\u0554\u0554\u056d\u0567\u0574\u055b\u059f\u0561\u057a\u055c\u0576\u0574\u0578\u057c\u05a2\u059a\u05ac\u057a\u0568\u0572",
                                (byte) 78, 69);
                        encryptedStrings[5] = StringDecoder7.D("\u04f7\u0519\u050e\u04f9\u04f8\u0510\u04fc\u050a\u051d\u04f9\u050c\u04db\u04f0\u0514\u051a\u04f0\u0504\u0500\u0527\u051b\u0515\u051b\u04f2\u04f3",
                                (byte) 78, 68);
                        encryptedStrings[6] = StringDecoder7.D("\u04d2\u050d\u0505\u04f5\u051b\u0518\u04fd\u04d5\u050e\u04ee\u04e1\u04e7",
                                (byte) 78, 68);
                        encryptedStrings[7] = StringDecoder7.A("\u0191\u017e\u0177\u0181\u0160\u0170\u0194\u0156\u0185\u0155\u0166\u0163",
                                (byte) 78, 65);
                        encryptedStrings[8] = StringDecoder7.F("\u0571\u0581\u0574\u0574\u0578\u0572\u0568\u0548\u0582\u0567\u0561\u0552",
                                (byte) 78, 70);
                        encryptedStrings[9] = StringDecoder7.B("\u0164\u0169\u0150\u0175\u0171\u0152\u019b\u0151\u017c\u015b\u0194\u0163",
                                (byte) 78, 66);
                        encryptedStrings[10] = StringDecoder7.D("\u04e4\u0511\u0518\u04f2\u0505\u04d8\u0514\u0513\u0521\u0501\u04ee\u04e7",
                                (byte) 78, 68);
                        encryptedStrings[11] = StringDecoder7.D("\u04d6\u04d6\u04e2\u04e4\u04dc\u0516\u04f2\u0500\u051e\u04f5\u04e1\u04e7",
                                (byte) 78, 68);
                        encryptedStrings[12] = StringDecoder7.F("\u0540\u0581\u0537\u0550\u0550\u0563\u0548\u0560\u054b\u0577\u0545\u0565\u056b\u0568\u0586\u0549\u0565\u0592\u058f\u0595\u058f\u0586\u055d\u055e",
                                (byte) 78, 70);
                        encryptedStrings[13] = StringDecoder7.D("\u050d\u04f4\u04d1\u051a\u04e5\u04d6\u04ea\u050b\u0512\u04ee\u0520\u04e7",
                                (byte) 78, 68);
                        encryptedStrings[14] = StringDecoder7.A("\u0188\u0163\u018d\u015f\u018c\u0174\u0167\u0164\u016b\u0191\u0197\u019a\u01a0\u016f\u0194\u0159\u016e\u0183\u016e\u0161\u0189\u0171\u016e\u016f",
                                (byte) 78, 65);
                        encryptedStrings[15] = StringDecoder7.C("\u04ea\u0503\u04f2\u0505\u04fc\u050e\u051b\u04f1\u04d6\u04eb\u0502\u04e7",
                                (byte) 78, 67);
                        encryptedStrings[16] = StringDecoder7.D("\u04ee\u04ea\u0510\u0512\u04eb\u04ec\u0506\u04d7\u04f3\u04fb\u0514\u04f6\u050f\u051a\u04e4\u04fb\u04fa\u0507\u0519\u04e6\u04fe\u0528\u04ed\u052f\u0503\u04fd\u0521\u04f1\u04ec\u0529\u04ff\u0536",
                                (byte) 78, 68);
                        encryptedStrings[17] = StringDecoder7.D("\u04f9\u051a\u051a\u050c\u04ee\u0517\u04d7\u050d\u04f7\u04ef\u0518\u0523\u04dd\u04e1\u051e\u0514\u04f5\u0506\u0501\u051d\u051b\u0509\u051b\u04e9\u04e6\u04e3\u050b\u0505\u0533\u0515\u0510\u052a",
                                (byte) 78, 68);
                        encryptedStrings[18] = StringDecoder7.C("\u04d5\u0501\u0508\u050b\u050c\u04e7\u04dd\u050a\u04ea\u0512\u04f2\u04e7",
                                (byte) 78, 67);
                        encryptedStrings[19] = StringDecoder7.E("\u057b\u056e\u0544\u057a\u0575\u0546\u0546\u0582\u0563\u0579\u0585\u0549\u0564\u056f\u0570\u054e\u055b\u057c\u058d\u056a\u0550\u0570\u055d\u055e",
                                (byte) 78, 69);
                        encryptedStrings[20] = StringDecoder7.D("\u04ee\u04ea\u0510\u0512\u04eb\u04ec\u0506\u04d7\u04f3\u04fb\u0514\u04f6\u050f\u051a\u04e4\u04fb\u04fa\u0507\u0519\u04e6\u04fe\u0528\u04ed\u052f\u0503\u04fd\u0521\u04f1\u04ec\u0529\u04ff\u0536",
                                (byte) 78, 68);
                        encryptedStrings[21] = StringDecoder7.A("\u0154\u015d\u015e\u0169\u0177\u0162\u0169\u0168\u015a\u014f\u015d\u0169\u017f\u0194\u0159\u0160\u016e\u0178\u0194\u017f\u0188\u01aa\u017b\u0189\u017e\u017e\u01a7\u0177\u019b\u01b1\u016d\u017e",
                                (byte) 78, 65);
                        encryptedStrings[22] = StringDecoder7.F("\u0540\u056c\u0573\u0576\u0577\u0552\u0548\u0575\u0555\u057d\u055d\u0552",
                                (byte) 78, 70);
                        encryptedStrings[23] = StringDecoder7.F("\u054c\u0540\u0575\u0566\u055c\u0563\u055e\u0569\u0560\u058b\u0565\u0552",
                                (byte) 78, 70);
                        encryptedStrings[24] = StringDecoder7.D("\u0516\u04cb\u0506\u04d5\u04ef\u0509\u04d9\u050d\u050b\u04ec\u04e1\u04e7",
                                (byte) 78, 68);
                        encryptedStrings[25] = StringDecoder7.E("\u0570\u0557\u053e\u0560\u0567\u0544\u0549\u0559\u0580\u0564\u0587\u0552",
                                (byte) 78, 69);
                        encryptedStrings[26] = StringDecoder7.A("\u0181\u0151\u0170\u0196\u018b\u016f\u0188\u0176\u015b\u0197\u0154\u019a\u015c\u015c\u0174\u017c\u018f\u0170\u0175\u01a7\u0190\u0168\u01a2\u0178\u0164\u0180\u0169\u018a\u01b1\u0186\u016b\u0169\u0193\u019f\u01b6\u0180\u0176\u01b2\u01ab\u0198\u018d\u0178\u01b1\u0191\u017b\u017e\u01b0\u019d\u0199\u01bd\u01a3\u019a\u0183\u01a1\u018e\u018f",
                                (byte) 78, 65);
                        encryptedStrings[27] = StringDecoder7.E("\u0579\u0584\u0559\u0541\u0564\u0573\u055c\u053c\u0559\u0569\u056b\u055a\u0567\u056c\u0560\u0590\u058e\u0575\u0588\u0552\u056e\u0570\u055d\u055e",
                                (byte) 78, 69);
                        encryptedStrings[28] = StringDecoder7.F("\u0578\u055f\u053c\u0585\u0550\u0541\u0555\u0576\u057d\u0559\u058b\u0552",
                                (byte) 78, 70);
                        encryptedStrings[29] = StringDecoder7.C("\u04d5\u04e5\u04f8\u04ef\u050d\u04f7\u04ff\u04d6\u0510\u04f0\u051b\u04f1\u04f6\u04e3\u04de\u04e0\u0524\u04e1\u051c\u04fe\u0514\u0508\u04e9\u04fb\u052d\u04ec\u0530\u051e\u0534\u0526\u0512\u0507\u0527\u0502\u0523\u053b\u0533\u0526\u04fd\u053a\u04f8\u0500\u0540\u0507",
                                (byte) 78, 67);
                        encryptedStrings[30] = StringDecoder7.D("\u04d5\u04ee\u0505\u0505\u04e5\u04d4\u050a\u04de\u04f1\u0509\u04e1\u04e7",
                                (byte) 78, 68);
                        encryptedStrings[31] = StringDecoder7.F("\u056c\u0579\u0581\u0564\u055b\u0586\u0565\u0546\u0562\u057c\u0555\u0552",
                                (byte) 78, 70);
                        encryptedStrings[32] = StringDecoder7.B("\u015e\u0154\u0182\u0149\u0174\u0193\u0164\u0152\u0186\u0188\u0166\u0163",
                                (byte) 78, 66);
                        encryptedStrings[33] = StringDecoder7.A("\u015c\u018c\u0155\u0176\u0161\u0157\u017b\u015a\u0177\u0179\u0199\u0194\u016b\u0192\u0197\u0155\u0171\u018d\u018e\u0162\u0176\u0173\u019c\u0183\u0165\u0175\u0189\u019d\u018a\u0192\u016f\u016b\u0194\u018d\u0188\u01a8\u016e\u019a\u017a\u018a\u01ba\u01b8\u018e\u0183",
                                (byte) 78, 65);
                        encryptedStrings[34] = StringDecoder7.E("\u054b\u057b\u0544\u0565\u0550\u0546\u056a\u0549\u0566\u0568\u0588\u0583\u055a\u0581\u0586\u0544\u0560\u057c\u057d\u0551\u0565\u0568\u0559\u0552\u056d\u057d\u058b\u057d\u0580\u056d\u0576\u058f\u0584\u0573\u0577\u05a1\u0588\u0565\u05a0\u05a6\u0583\u059e\u0581\u0572",
                                (byte) 78, 69);
                        encryptedStrings[35] = StringDecoder7.E("\u0571\u056c\u0545\u057e\u057b\u0547\u055a\u0579\u0568\u0577\u0585\u0558\u0567\u056d\u0566\u0567\u0581\u058b\u0573\u057f\u0595\u058d\u0554\u0575\u057c\u0587\u0597\u0594\u0557\u058c\u0578\u056b\u059d\u0563\u057c\u057e\u0560\u0564\u057f\u0587\u05a9\u058b\u0581\u0572",
                                (byte) 78, 69);
                        encryptedStrings[36] = StringDecoder7.E("\u0571\u056c\u0545\u057e\u057b\u0547\u055a\u0579\u0568\u0577\u0584\u0556\u0565\u054e\u056e\u055f\u0585\u054c\u058f\u0595\u0583\u0560\u0554\u0557\u0556\u0596\u058a\u0591\u0567\u0573\u0581\u05a2\u05a1\u056c\u0564\u055d\u0588\u0573\u05a5\u0583\u0563\u059c\u0581\u0572",
                                (byte) 78, 69);
                        encryptedStrings[37] = StringDecoder7.D("\u050a\u0516\u04fb\u0505\u04d2\u04fc\u04d5\u0520\u04d8\u0502\u04f6\u0522\u050c\u04e2\u04d8\u0525\u0503\u0525\u04f8\u04f4\u04e9\u0505\u04f2\u04f3",
                                (byte) 78, 68);
                        encryptedStrings[38] = StringDecoder7.E("\u053b\u0560\u0559\u0574\u0545\u057c\u0540\u0588\u0569\u0565\u0555\u0578\u0558\u055a\u0565\u0569\u055e\u0581\u058f\u0574\u056e\u0596\u0565\u0576\u0552\u0558\u055c\u058c\u057d\u0595\u055a\u0581",
                                (byte) 78, 69);
                        encryptedStrings[39] = StringDecoder7.C("\u0518\u04f8\u04eb\u04d9\u0511\u04eb\u04ef\u050a\u04f2\u051a\u04e2\u051c\u04fb\u04e5\u0500\u04f8\u04f7\u0504\u0505\u04f9\u0526\u052b\u04f2\u04f3",
                                (byte) 78, 67);
                        encryptedStrings[40] = StringDecoder7.F("\u053b\u0560\u0559\u0574\u0545\u057c\u0540\u0588\u0569\u0565\u0555\u0578\u0558\u055a\u0565\u0569\u055e\u0581\u058f\u0574\u056e\u0596\u0565\u0576\u0552\u0558\u055c\u058c\u057d\u0595\u055a\u0581",
                                (byte) 78, 70);
                        encryptedStrings[41] = StringDecoder7.F("\u0583\u0563\u0556\u0544\u057c\u0556\u055a\u0575\u055d\u0585\u054d\u0587\u0566\u0550\u056b\u0563\u0562\u056f\u0570\u0564\u0591\u0596\u055d\u055e",
                                (byte) 78, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("\u0564\u053d\u0562\u0555\u0551\u0561\u0576\u0576\u0578\u0575\u0566\u055f\u058f\u0591\u0585\u057e\u0571\u056a\u056d\u0581\u0560\u0586\u055d\u055e",
                                (byte) 78, 70);
                        encryptedStrings[1] = StringDecoder7.D("\u04ed\u0501\u04d1\u050c\u04d8\u0505\u04f9\u050d\u04eb\u0515\u0523\u04da\u04f4\u04ed\u04f2\u04f9\u0512\u051e\u04fd\u0500\u04e8\u04f5\u04f2\u04f3",
                                (byte) 78, 68);
                        encryptedStrings[2] = StringDecoder7.B("\u0194\u0193\u016e\u0191\u0189\u0155\u0189\u0185\u019d\u0170\u0150\u017d\u018e\u016c\u015a\u0172\u0183\u0180\u015e\u019b\u0180\u0171\u016e\u016f",
                                (byte) 78, 66);
                        encryptedStrings[3] = StringDecoder7.D("\u0516\u0505\u04f7\u04fc\u04ef\u04d3\u04ee\u04f1\u0518\u04f0\u04f6\u04e7",
                                (byte) 78, 68);
                        encryptedStrings[4] = StringDecoder7.C("\u04ce\u0501\u0508\u051a\u04e9\u050c\u04f0\u04fe\u04d8\u04d7\u04f9\u04e1\u04f9\u04de\u04f8\u0519\u051c\u0504\u04fe\u04fa\u0526\u0508\u0506\u04ef\u04e9\u04e9\u0502\u04fc\u0509\u04f0\u0534\u04f6\u050d\u04ef\u051b\u0506\u0533\u0527\u0532\u04fd\u04fa\u0538\u0501\u0507",
                                (byte) 78, 67);
                        encryptedStrings[5] = StringDecoder7.C("\u04f7\u0519\u050e\u04f9\u04f8\u0510\u04fc\u050a\u051d\u04f9\u050d\u04ec\u051a\u04e2\u051b\u04e1\u0503\u0506\u04dc\u050a\u0517\u04f5\u04f2\u04f3",
                                (byte) 78, 67);
                        encryptedStrings[6] = StringDecoder7.F("\u057c\u055f\u0571\u0545\u055a\u0587\u0549\u057a\u0542\u056d\u0580\u058a\u0564\u0571\u054d\u0552\u058d\u0552\u058d\u0563\u0571\u0570\u055d\u055e",
                                (byte) 78, 70);
                        encryptedStrings[7] = StringDecoder7.F("\u057e\u0581\u0577\u0546\u0556\u0556\u0543\u0566\u0584\u0587\u0562\u055f\u0558\u055f\u0567\u0590\u054b\u058d\u057f\u0575\u0588\u0560\u055d\u055e",
                                (byte) 78, 70);
                        encryptedStrings[8] = StringDecoder7.E("\u0541\u0573\u057b\u0584\u0586\u0567\u0574\u058a\u057e\u057d\u0577\u0552",
                                (byte) 78, 69);
                        encryptedStrings[9] = StringDecoder7.D("\u04e3\u04d1\u04d2\u04d6\u04f4\u050e\u050c\u050e\u04f2\u04f8\u04ea\u04e7",
                                (byte) 78, 68);
                        encryptedStrings[10] = StringDecoder7.D("\u04d5\u0519\u04f5\u04f7\u0512\u04f2\u04d0\u0516\u050c\u0514\u04f3\u050e\u0513\u0503\u0515\u04ff\u04f8\u04e2\u04fe\u0519\u050d\u051b\u04f2\u04f3",
                                (byte) 78, 68);
                        encryptedStrings[11] = StringDecoder7.E("\u0582\u054e\u055b\u0583\u0579\u0582\u0583\u0557\u0584\u0569\u057b\u0552",
                                (byte) 78, 69);
                        encryptedStrings[12] = StringDecoder7.F("\u0540\u0581\u0537\u0550\u0550\u0563\u0548\u0560\u054b\u0577\u0545\u054e\u0541\u058c\u054d\u057b\u054d\u057e\u0583\u055f\u0591\u0560\u055d\u055e",
                                (byte) 78, 70);
                        encryptedStrings[13] = StringDecoder7.D("\u0510\u0517\u04d2\u0514\u050f\u04d7\u04f1\u050d\u04fb\u0519\u04fe\u04e7",
                                (byte) 78, 68);
                        encryptedStrings[14] = StringDecoder7.F("\u0577\u0552\u057c\u054e\u057b\u0563\u0556\u0553\u055a\u0580\u0584\u0548\u057e\u0582\u057e\u054b\u0574\u0571\u0596\u056e\u0569\u0596\u055d\u055e",
                                (byte) 78, 70);
                        encryptedStrings[15] = StringDecoder7.D("\u04f9\u04f8\u04eb\u04da\u04db\u04d5\u0512\u050c\u050f\u0515\u0520\u04da\u0514\u0524\u0512\u0523\u051c\u04fc\u04f8\u04ea\u04f5\u052b\u04f2\u04f3",
                                (byte) 78, 68);
                        encryptedStrings[16] = StringDecoder7.A("\u016a\u0166\u018c\u018e\u0167\u0168\u0182\u0153\u016f\u0177\u0190\u0172\u018b\u0196\u0160\u0177\u0176\u0183\u0195\u0162\u017a\u0199\u0198\u01aa\u016a\u0168\u01ac\u01ae\u01a6\u01af\u018a\u018e\u019f\u01a4\u01b4\u0187\u01a9\u01b4\u0191\u0174\u0192\u016f\u01bc\u0183",
                                (byte) 78, 65);
                        encryptedStrings[17] = StringDecoder7.F("\u0564\u0585\u0585\u0577\u0559\u0582\u0542\u0578\u0562\u055a\u0583\u058e\u0548\u054c\u0589\u057f\u0560\u0571\u056c\u0588\u0586\u0579\u0584\u057a\u059b\u0566\u0570\u058c\u0570\u0571\u057b\u058f\u057a\u0594\u0570\u057f\u0596\u0576\u057d\u0581\u05a4\u0582\u0585\u0572",
                                (byte) 78, 70);
                        encryptedStrings[18] = StringDecoder7.A("\u018e\u015e\u0181\u0188\u0174\u0189\u017a\u0168\u0158\u0157\u019b\u0167\u015d\u0178\u017e\u017b\u019b\u0160\u019a\u0194\u0178\u01a7\u016e\u016f",
                                (byte) 78, 65);
                        encryptedStrings[19] = StringDecoder7.F("\u057b\u056e\u0544\u057a\u0575\u0546\u0546\u0582\u0563\u0579\u0585\u057f\u0588\u0584\u0572\u0591\u0574\u0573\u0552\u0556\u0573\u0570\u055d\u055e",
                                (byte) 78, 70);
                        encryptedStrings[20] = StringDecoder7.B("\u016a\u0166\u018c\u018e\u0167\u0168\u0182\u0153\u016f\u0177\u0190\u0172\u018b\u0196\u0160\u0177\u0176\u0183\u0195\u0162\u017a\u01a6\u0164\u015d\u019c\u017c\u0189\u018e\u01ad\u01af\u018a\u019e\u01aa\u01aa\u018c\u01a2\u0199\u01a2\u01ae\u0195\u0186\u01b0\u018e\u0183",
                                (byte) 78, 66);
                        encryptedStrings[21] = StringDecoder7.F("\u0543\u054c\u054d\u0558\u0566\u0551\u0558\u0557\u0549\u053e\u054c\u0558\u056e\u0583\u0548\u054f\u055d\u0567\u0583\u056e\u0577\u0596\u0593\u0570\u0590\u0553\u0556\u0592\u0557\u0557\u0560\u058f\u0561\u0578\u05a6\u0564\u0599\u057b\u0578\u057d\u0565\u0564\u056c\u0572",
                                (byte) 78, 70);
                        encryptedStrings[22] = StringDecoder7.A("\u017e\u0147\u0181\u016d\u0154\u0159\u0156\u0152\u019b\u016b\u017a\u0169\u0174\u0158\u016d\u01a2\u016f\u0177\u0193\u015d\u0185\u0197\u016e\u016f",
                                (byte) 78, 65);
                        encryptedStrings[23] = StringDecoder7.E("\u054c\u0584\u0571\u0581\u057b\u0585\u0548\u0568\u0586\u0566\u0587\u055e\u054a\u056e\u0568\u055d\u0571\u0546\u0567\u0575\u058f\u0586\u055d\u055e",
                                (byte) 78, 69);
                        encryptedStrings[24] = StringDecoder7.B("\u014d\u016e\u0148\u0176\u0182\u0177\u0154\u016d\u0165\u0193\u0188\u0163",
                                (byte) 78, 66);
                        encryptedStrings[25] = StringDecoder7.C("\u04e5\u0501\u04ea\u0506\u04e5\u04cf\u050c\u04db\u04f4\u04f9\u04f8\u0500\u0516\u04fc\u04dc\u051f\u0523\u0511\u0522\u050a\u04ff\u051b\u04f2\u04f3",
                                (byte) 78, 67);
                        encryptedStrings[26] = StringDecoder7.F("\u0570\u0540\u055f\u0585\u057a\u055e\u0577\u0565\u054a\u0586\u0543\u0589\u054b\u054b\u0563\u056b\u057e\u055f\u0564\u0596\u057f\u0557\u0591\u0567\u0553\u056f\u0558\u0579\u05a0\u0575\u055a\u0558\u0582\u058e\u05a5\u056f\u0565\u05a1\u059a\u0587\u057c\u0567\u05a1\u0565\u056f\u059c\u0568\u059a\u056e\u059e\u0584\u0593\u05ab\u0586\u05b7\u0597\u05ad\u0596\u05aa\u059a\u058e\u0576\u05bd\u05b2",
                                (byte) 78, 70);
                        encryptedStrings[27] = StringDecoder7.F("\u0579\u0584\u0559\u0541\u0564\u0573\u055c\u053c\u0559\u0569\u056a\u0583\u0587\u055e\u057e\u056b\u058f\u058a\u0596\u0554\u0587\u0560\u055d\u055e",
                                (byte) 78, 70);
                        encryptedStrings[28] = StringDecoder7.C("\u04d1\u04f3\u0516\u051a\u04f3\u051c\u051b\u04da\u050b\u04f3\u0518\u04e7",
                                (byte) 78, 67);
                        encryptedStrings[29] = StringDecoder7.D("\u04d5\u04e5\u04f8\u04ef\u050d\u04f7\u04ff\u04d6\u0510\u04f0\u051b\u04f1\u04f6\u04e3\u04de\u04e0\u0524\u04e1\u051c\u04fe\u0514\u0508\u04e9\u04fb\u052d\u04ec\u0530\u051e\u0534\u0526\u0512\u0507\u04f8\u0535\u0532\u04ed\u04f2\u050a\u04f5\u051d\u04fd\u052f\u0501\u0507",
                                (byte) 78, 68);
                        encryptedStrings[30] = StringDecoder7.B("\u018e\u018c\u0182\u016e\u0173\u0159\u0177\u0163\u0166\u016c\u0198\u0163",
                                (byte) 78, 66);
                        encryptedStrings[31] = StringDecoder7.E("\u057d\u0564\u0583\u0553\u057a\u0556\u0566\u0573\u0576\u0587\u0567\u056b\u0558\u0585\u0586\u058f\u054b\u0587\u0555\u054c\u0589\u0586\u055d\u055e",
                                (byte) 78, 69);
                        encryptedStrings[32] = StringDecoder7.A("\u014d\u018b\u0187\u0174\u016d\u018e\u0189\u0195\u0159\u015d\u019e\u0169\u0176\u018b\u0194\u016b\u01a3\u019d\u0173\u019a\u0187\u0171\u016e\u016f",
                                (byte) 78, 65);
                        encryptedStrings[33] = StringDecoder7.A("\u015c\u018c\u0155\u0176\u0161\u0157\u017b\u015a\u0177\u0179\u0199\u0194\u016b\u0192\u0197\u0155\u0171\u018d\u018e\u0162\u0176\u0173\u019c\u0183\u0165\u0175\u0189\u019d\u018a\u0192\u016f\u016b\u01b3\u018b\u01ae\u018e\u01b0\u01b9\u01a8\u018a\u01ba\u019a\u018a\u0183",
                                (byte) 78, 65);
                        encryptedStrings[34] = StringDecoder7.D("\u04e0\u0510\u04d9\u04fa\u04e5\u04db\u04ff\u04de\u04fb\u04fd\u051d\u0518\u04ef\u0516\u051b\u04d9\u04f5\u0511\u0512\u04e6\u04fa\u04fd\u04ee\u04e7\u0502\u0512\u0520\u0512\u0515\u0502\u050b\u0524\u050c\u0509\u04f2\u04f2\u053a\u0505\u0511\u04fe\u04fe\u050e\u0515\u0536\u0504\u0545\u051d\u0502\u053a\u0521\u0537\u0501\u04fe\u0525\u0512\u0513",
                                (byte) 78, 68);
                        encryptedStrings[35] = StringDecoder7.E("\u0571\u056c\u0545\u057e\u057b\u0547\u055a\u0579\u0568\u0577\u0585\u0558\u0567\u056d\u0566\u0567\u0581\u058b\u0573\u057f\u0595\u058d\u0554\u0575\u057c\u0587\u0597\u0594\u0557\u058c\u0578\u056b\u0593\u059b\u0560\u0596\u0595\u055f\u0566\u0562\u05ab\u057b\u0564\u0572",
                                (byte) 78, 69);
                        encryptedStrings[36] = StringDecoder7.D("\u0506\u0501\u04da\u0513\u0510\u04dc\u04ef\u050e\u04fd\u050c\u0519\u04eb\u04fa\u04e3\u0503\u04f4\u051a\u04e1\u0524\u052a\u0518\u04f5\u04e9\u04ec\u04eb\u052b\u051f\u0526\u04fc\u0508\u0516\u0537\u0502\u04f1\u0509\u052d\u0519\u053e\u0526\u052a\u04fe\u04fc\u0501\u0507",
                                (byte) 78, 68);
                        encryptedStrings[37] = StringDecoder7.D("\u050a\u0516\u04fb\u0505\u04d2\u04fc\u04d5\u0520\u04d8\u0502\u04f9\u04dd\u04f4\u04fb\u04df\u04f4\u04f6\u0527\u04f3\u04e4\u04e6\u051b\u04f2\u04f3",
                                (byte) 78, 68);
                        encryptedStrings[38] = StringDecoder7.C("\u04d0\u04f5\u04ee\u0509\u04da\u0511\u04d5\u051d\u04fe\u04fa\u04ea\u050d\u04ed\u04ef\u04fa\u04fe\u04f3\u0516\u0524\u0509\u0503\u04e5\u0519\u052c\u050d\u04fd\u0530\u0513\u0534\u050a\u0521\u0527",
                                (byte) 78, 67);
                        encryptedStrings[39] = StringDecoder7.D("\u0518\u04f8\u04eb\u04d9\u0511\u04eb\u04ef\u050a\u04f2\u051a\u04e1\u04e0\u04ff\u04f5\u04e0\u04fd\u04e4\u04fd\u0506\u0515\u0517\u04f5\u04f2\u04f3",
                                (byte) 78, 68);
                        encryptedStrings[40] = StringDecoder7.D("\u04d0\u04f5\u04ee\u0509\u04da\u0511\u04d5\u051d\u04fe\u04fa\u04ea\u050d\u04ed\u04ef\u04fa\u04fe\u04f3\u0516\u0524\u0509\u0503\u04ed\u052d\u04fe\u051a\u0510\u051f\u0532\u0520\u0501\u0515\u0527",
                                (byte) 78, 68);
                        encryptedStrings[41] = StringDecoder7.F("\u0583\u0563\u0556\u0544\u057c\u0556\u055a\u0575\u055d\u0585\u0543\u058f\u056e\u0586\u055f\u054e\u0545\u0586\u056a\u056f\u0582\u0586\u055d\u055e",
                                (byte) 78, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u056b\u0573\u0577\u0540\u057b\u0582\u0577\u0555\u0582\u0562\u0582\u0589\u0559\u0589\u0549\u0590\u0580\u058b\u0570\u0588\u0596\u0560\u055d\u055e",
                                (byte) 78, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("\u04f3\u04d4\u04ef\u051b\u04f9\u04f2\u050d\u050b\u051e\u0522\u0501\u0519\u04ed\u0510\u04f4\u0528\u04f2\u0519\u0517\u0529\u051f\u052b\u04f2\u04f3",
                                (byte) 78, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // rethrow's unchecked generic cast lets any Throwable leave without a throws clause;
            // the throw keyword only ends the block for the compiler.
            throw rethrow(undeclared);
        }
    }

    static {
        // Many int fields use x >>> n | x << -n, or the same with ~n + 1, which equals -n. This is
        // a right rotation of x by n mod 32, and & ~0 changes nothing. For example,
        // lookupFailureSuffixIndex is 39 >>> 0 | 39 << 0, which is 39.
        secondSuperArgIndex = (4194304 >>> 86 | 4194304 << ~86 + 1) & ~0;
        // Every key field is Long.reverse of one of two literals, and every key mask is
        // Long.reverse of a single third literal. A decodeText call receives either the key alone
        // or the key XOR its mask.
        secondSuperArgKey = Long.reverse(1853808205549588540L);
        tableOptionIndex = (16777216 >>> 151 | 16777216 << -151) & ~0;
        // Rotating -1 by any distance still gives -1, so tableOptionMask is -1 and the masked
        // index equals tableOptionIndex.
        tableOptionMask = (-1 >>> 246 | -1 << ~246 + 1) & ~0;
        tableOptionKey = Long.reverse(1853808205549588540L);
        tableDefaultIndex = (24 >>> 227 | 24 << -227) & ~0;
        tableDefaultKey = Long.reverse(-3190223377105366980L);
        tableDefaultKeyMask = Long.reverse(-3891110078048108544L);
        // Integer.reverse mirrors all 32 bits. It is the other way the index fields here are
        // written.
        emptyTableIndex = Integer.reverse(536870912);
        emptyTableKey = Long.reverse(-3190223377105366980L);
        emptyTableKeyMask = Long.reverse(-3891110078048108544L);
        onlineModeOptionIndex = Integer.reverse(-1610612736);
        onlineModeOptionKey = Long.reverse(-3190223377105366980L);
        onlineModeOptionKeyMask = Long.reverse(-3891110078048108544L);
        onlineModeDefault = Integer.reverse(Integer.MIN_VALUE);
        engineOptionIndex = (393216 >>> 16 | 393216 << ~16 + 1) & ~0;
        engineOptionMask = -1 >>> 132 | -1 << ~132 + 1;
        engineOptionKey = Long.reverse(1853808205549588540L);
        fileEngineIndex = Integer.reverse(-536870912);
        fileEngineKey = Long.reverse(1853808205549588540L);
        driverFileEngineIndex = (67108864 >>> 247 | 67108864 << -247) & ~0;
        driverFileEngineKey = Long.reverse(-3190223377105366980L);
        driverFileEngineKeyMask = Long.reverse(-3891110078048108544L);
        portOptionIndex = (576 >>> 70 | 576 << ~70 + 1) & ~0;
        portOptionKey = Long.reverse(-3190223377105366980L);
        portOptionKeyMask = Long.reverse(-3891110078048108544L);
        defaultPort = Integer.reverse(1462763520);
        addressOptionIndex = 163840 >>> 142 | 163840 << -142;
        addressOptionKey = Long.reverse(-3190223377105366980L);
        addressOptionKeyMask = Long.reverse(-3891110078048108544L);
        portSeparatorIndex = 22 >>> 65 | 22 << ~65 + 1;
        portSeparatorMask = (-1 >>> 2 | -1 << ~2 + 1) & ~0;
        portSeparatorKey = Long.reverse(1853808205549588540L);
        userOptionIndex = Integer.reverse(805306368);
        userOptionKey = Long.reverse(1853808205549588540L);
        userDefaultIndex = 26 >>> 161 | 26 << -161;
        userDefaultKey = Long.reverse(1853808205549588540L);
        passwordOptionIndex = Integer.reverse(1879048192);
        passwordOptionKey = Long.reverse(1853808205549588540L);
        sslOptionIndex = 1006632960 >>> 58 | 1006632960 << -58;
        sslOptionMask = Integer.reverse(-1);
        sslOptionKey = Long.reverse(1853808205549588540L);
        sslDefault = 0 >>> 42 | 0 << ~42 + 1;
        verifyOptionIndex = 65536 >>> 236 | 65536 << ~236 + 1;
        verifyOptionKey = Long.reverse(1853808205549588540L);
        verifyDefault = Integer.reverse(0);
        keyStoreOptionIndex = (-2013265920 >>> 155 | -2013265920 << ~155 + 1) & ~0;
        keyStoreOptionKey = Long.reverse(-3190223377105366980L);
        keyStoreOptionKeyMask = Long.reverse(-3891110078048108544L);
        keyStorePasswordOptionIndex = (536870913 >>> 220 | 536870913 << -220) & ~0;
        keyStorePasswordOptionKey = Long.reverse(-3190223377105366980L);
        keyStorePasswordOptionKeyMask = Long.reverse(-3891110078048108544L);
        keyStorePasswordDefaultIndex = (805306369 >>> 252 | 805306369 << ~252 + 1) & ~0;
        keyStorePasswordDefaultKey = Long.reverse(-3190223377105366980L);
        keyStorePasswordDefaultKeyMask = Long.reverse(-3891110078048108544L);
        verifyPropertyIndex = 335544320 >>> 152 | 335544320 << ~152 + 1;
        verifyPropertyKey = Long.reverse(1853808205549588540L);
        keyStorePropertyIndex = (-2147483638 >>> 127 | -2147483638 << ~127 + 1) & ~0;
        keyStorePropertyKey = Long.reverse(1853808205549588540L);
        keyStorePasswordPropertyIndex = (45056 >>> 75 | 45056 << -75) & ~0;
        keyStorePasswordPropertyMask = Integer.reverse(-1);
        keyStorePasswordPropertyKey = Long.reverse(1853808205549588540L);
        connectorEngineIndex = (11776 >>> 105 | 11776 << -105) & ~0;
        connectorEngineKey = Long.reverse(1853808205549588540L);
        mySqlEngineIndex = (3072 >>> 103 | 3072 << -103) & ~0;
        mySqlEngineKey = Long.reverse(-3190223377105366980L);
        mySqlEngineKeyMask = Long.reverse(-3891110078048108544L);
        hikariEngineIndex = Integer.reverse(-1744830464);
        hikariEngineKey = Long.reverse(-3190223377105366980L);
        hikariEngineKeyMask = Long.reverse(-3891110078048108544L);
        unsupportedEngineIndex = 425984 >>> 46 | 425984 << -46;
        unsupportedEngineMask = Integer.reverse(-1);
        unsupportedEngineKey = Long.reverse(1853808205549588540L);
        pathTokenIndex = Integer.reverse(-671088640);
        pathTokenMask = Integer.reverse(-1);
        pathTokenKey = Long.reverse(1853808205549588540L);
        pathReplacementIndex = 896 >>> 101 | 896 << ~101 + 1;
        pathReplacementKey = Long.reverse(-3190223377105366980L);
        pathReplacementKeyMask = Long.reverse(-3891110078048108544L);
        minPathLength = Integer.reverse(1073741824);
        pathPrefixLength = Integer.reverse(Integer.MIN_VALUE);
        missingFileIndex = Integer.reverse(-1207959552);
        missingFileKey = Long.reverse(-3190223377105366980L);
        missingFileKeyMask = Long.reverse(-3891110078048108544L);
        nameColumnIndex = (7864320 >>> 50 | 7864320 << ~50 + 1) & ~0;
        nameColumnMask = -1 >>> 24 | -1 << ~24 + 1;
        nameColumnKey = Long.reverse(1853808205549588540L);
        flagColumnIndex = (62 >>> 129 | 62 << -129) & ~0;
        flagColumnMask = Integer.reverse(-1);
        flagColumnKey = Long.reverse(1853808205549588540L);
        uuidColumnIndex = Integer.reverse(67108864);
        uuidColumnKey = Long.reverse(-3190223377105366980L);
        uuidColumnKeyMask = Long.reverse(-3891110078048108544L);
        nullNameIndex = (135168 >>> 204 | 135168 << ~204 + 1) & ~0;
        nullNameMask = Integer.reverse(-1);
        nullNameKey = Long.reverse(1853808205549588540L);
        emptyNameIndex = Integer.reverse(1140850688);
        emptyNameKey = Long.reverse(-3190223377105366980L);
        emptyNameKeyMask = Long.reverse(-3891110078048108544L);
        nullUuidIndex = Integer.reverse(-1006632960);
        nullUuidKey = Long.reverse(1853808205549588540L);
        expectedUuidVersion = Integer.reverse(536870912);
        wrongVersionPrefixIndex = Integer.reverse(603979776);
        wrongVersionPrefixKey = Long.reverse(-3190223377105366980L);
        wrongVersionPrefixKeyMask = Long.reverse(-3891110078048108544L);
        wrongVersionSuffixIndex = (4849664 >>> 113 | 4849664 << ~113 + 1) & ~0;
        wrongVersionSuffixKey = Long.reverse(-3190223377105366980L);
        wrongVersionSuffixKeyMask = Long.reverse(-3891110078048108544L);
        // Integer.reverse(0) is 0, so bindUuid's first lookup passes false.
        lookupFlag = Integer.reverse(0);
        lookupFailurePrefixIndex = 4864 >>> 7 | 4864 << ~7 + 1;
        lookupFailurePrefixKey = Long.reverse(-3190223377105366980L);
        lookupFailurePrefixKeyMask = Long.reverse(-3891110078048108544L);
        lookupFailureSuffixIndex = (39 >>> 0 | 39 << -0) & ~0;
        lookupFailureSuffixKey = Long.reverse(1853808205549588540L);
        // Every shift of 0 is 0, so the retry lookup also passes false.
        retryFlag = (0 >>> 62 | 0 << ~62 + 1) & ~0;
        retryFailurePrefixIndex = Integer.reverse(335544320);
        retryFailurePrefixMask = Integer.reverse(-1);
        retryFailurePrefixKey = Long.reverse(1853808205549588540L);
        retryFailureSuffixIndex = Integer.reverse(-1811939328);
        retryFailureSuffixKey = Long.reverse(-3190223377105366980L);
        retryFailureSuffixKeyMask = Long.reverse(-3891110078048108544L);
        legacyUuidVersion = 1572864 >>> 19 | 1572864 << -19;
        profileFieldCount = (0 >>> 126 | 0 << ~126 + 1) & ~0;
        // Shift distances reduce mod 32 to 23 and 9. 352321536 >>> 23 is 42, and 352321536 << 9
        // overflows to 0, so the cache gets 42 slots.
        cacheSize = (352321536 >>> 55 | 352321536 << -55) & ~0;
        // Both shift distances, 224 and -224, reduce to 0 mod 32. The value is therefore 42 | 42 =
        // 42, one slot per entry that initDecryptTables writes.
        encryptedCount = 42 >>> 224 | 42 << -224;
        // Both arrays must exist before initDecryptTables runs. Writing into a null
        // encryptedStrings would throw NullPointerException and fail class initialization, so
        // these three lines must keep their order at the end of the block.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initDecryptTables();
    }

    // Decrypts and caches the string at the given index of the table.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Builds a DES key from the seed, deciphers encryptedStrings[index] once and serves later
        // calls from decryptedCache. The cache is keyed by index alone, so after the first call a
        // different seed for the same index still returns the first result. keyC is seed ^ 0x53 ^
        // 0x6007627271453ff1; a seed of 0x53, for example, gives keyC equal to that second
        // constant.
        long keyA = seed ^ 0x53L;
        long keyC = keyA ^ 0x6007627271453ff1L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The cipher and key factory names are built from byte sums at run time, the same
                // way as in initDecryptTables.
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (68 + 1), (byte) (58 + 25),
                        (byte) (3 + 44), 67, (byte) (48 + 18), (byte) (54 + 13), (byte) (40 + 7), (byte) (20 + 60),
                        (byte) (37 + 38), (byte) (53 + 14), (byte) (16 + 67), (byte) (19 + 34), (byte) (66 + 14),
                        (byte) (61 + 36), (byte) (89 + 11), (byte) (66 + 34), (byte) (25 + 80), (byte) (30 + 80),
                        (byte) (94 + 9)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (28 + 41), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Failing to get the cipher or the key factory becomes a RuntimeException with a
                // decoded message. The original exception is not passed as its cause.
                throw new RuntimeException(StringDecoder7.B("\u01a0\u01ad\u01ac\u016f\u01af\u01ab\u01a6\u01af\u01ba\u01a9\u0176\u01b4\u01b8\u01b1\u01b4\u01ba\u017c\u050a\u0517\u0504\u0516\u0512\u050d\u0515\u0516\u04e9\u0511\u0512\u04ec\u04ed\u0503",
                        (byte) 95, 66));
            }
            byte[] secretKeyBytes = new byte[8];
            // Same big-endian packing as in initDecryptTables: byte i is (keyC << 8*i) >>> 56.
            secretKeyBytes[0] = (byte) (int) (keyC >>> 56);
            for (int i = 1; i < 8; i++) {
                secretKeyBytes[i] = (byte) (int) (keyC << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(secretKeyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes, deciphers and reads the result as UTF-8. Bad padding, block size or
            // key errors propagate as the checked exceptions this method declares, and nothing is
            // cached for that index.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Bootstrap for the string call sites; binds each of them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Has the (Lookup, String, MethodType) shape that bootstrapType describes. It looks up a
        // static method of this class whose name and descriptor are built at run time, adapts it
        // with asType to the requested type and wraps it in a MutableCallSite. The name argument
        // appears only in the error message.
        MutableCallSite callSite;
        try {
            MethodHandle handle = lookup.findStatic(SqlAccountLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0446\u0468\u046a\u044a\u046e\u048d\u0485\u049b\u0487\u0456\u0494\u048a\u0498\u0492\u045b\u0480\u04a2\u04a1\u0499\u049f\u0499\u046e",
                            (byte) 35, 67), SqlAccountLoader.class.getClassLoader()));
            // asType makes the handle's type equal the requested type. invokeExact in the
            // decodeText methods needs exactly that match, and CallSiteLinkage.site checks it.
            callSite = new MutableCallSite(handle.asType(type));
        } catch (Exception ex) {
            // Any lookup, descriptor or adaptation failure becomes a RuntimeException that names
            // the call site and its type and keeps the original exception as its cause.
            throw new RuntimeException(StringDecoder7.B("\u0128\u0135\u0134\u00f7\u0137\u0133\u012e\u0137\u0142\u0131\u00fe\u013c\u0140\u0139\u013c\u0142\u0104\u0492\u049f\u048c\u049e\u049a\u0495\u049d\u049e\u0471\u0499\u049a\u0474\u0475\u048b\u011e",
                    (byte) 35, 66) + name + StringDecoder7.E("\u0519", (byte) 35, 69) + type.toString(), ex);
        }
        return callSite;
    }

    /**
     * Throws its argument through an unchecked cast to T, so checked exceptions leave without a
     * throws clause. It never returns normally; the RuntimeException return type only lets callers
     * write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Links and invokes the call site kept in slot 0, which serves bindUuid's null-name message.
     * Each later decodeText method repeats this pattern with its own slot.
     */
    private static String decodeText0(int h, long l) {
        // A null cell means no link has been attempted yet; a non-null cell holds either a call
        // site or a stored error.
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(0);
        if (c0 == null) {
            try {
                // Builds the site through bootstrapHandle, which uses slot 1, and then c, with the
                // type checked against decodeType. keep stores the site only if no other thread
                // stored one first, and returns whichever value won.
                c0 = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError x) {
                // A LinkageError is cached as well, so every later call rethrows that same error
                // instead of linking again.
                c0 = CallSiteLinkage.keep(0, null, x);
            }
        }
        try {
            // invokeExact needs the static types (int, long) returning String, and the cast and
            // the two arguments supply exactly that shape.
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            // Whatever the target throws, checked or not, passes through unchanged.
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Resolves c as a MethodHandle once and caches it in slot 1, shared by every decodeText
     * method. Reflective failures become the matching LinkageError through failure. Either kind of
     * error is stored, and get rethrows it on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(1);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SqlAccountLoader.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException x) {
                c0 = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(x));
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(1, null, x);
            }
        }
        return (MethodHandle) c0.get();
    }

    /**
     * Must match c's parameters exactly, or findStatic fails with NoSuchMethodException, which
     * failure turns into NoSuchMethodError.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * The (int, long) to String shape shared by every decodeText method. site requires the linked
     * target to have exactly this type.
     */
    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Uses slot 2; serves bindUuid's empty-name message.
     */
    private static String decodeText1(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(2);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(2, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 3; serves bindUuid's null-UUID message.
     */
    private static String decodeText2(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(3);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(3, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 4; serves the first part of the wrong-version message.
     */
    private static String decodeText3(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(4);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(4, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 5; serves the part of the wrong-version message placed between the name and the
     * UUID.
     */
    private static String decodeText4(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(5);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(5, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 6; serves the text before the name when the first lookup returns null.
     */
    private static String decodeText5(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(6);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(6, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 7; serves the text after the name when the first lookup returns null.
     */
    private static String decodeText6(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(7);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(7, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 8; serves the text before the name when the retry lookup returns null.
     */
    private static String decodeText7(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(8);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(8, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 9; serves the text after the name when the retry lookup returns null.
     */
    private static String decodeText8(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(9);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(9, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 10; serves the constructor's first DatabaseQuery argument. It shares its call-site
     * name with decodeText0 but keeps a separate cell.
     */
    private static String decodeText9(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(10);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(10, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 11; serves the constructor's second DatabaseQuery argument.
     */
    private static String decodeText10(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(11);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(11, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 12; serves the column that handleRow reads into userName.
     */
    private static String decodeText11(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(12);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(12, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 13; serves the boolean column that decides whether handleRow reads a UUID.
     */
    private static String decodeText12(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(13);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(13, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 14; serves the column that holds the UUID text.
     */
    private static String decodeText13(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(14);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(14, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 15; serves the key of the required table option.
     */
    private static String decodeText14(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(15);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(15, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 16; serves the table option's default value.
     */
    private static String decodeText15(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(16);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(16, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 17; serves the message thrown when the table value is empty.
     */
    private static String decodeText16(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(17);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(17, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 18; serves the key of the online mode option.
     */
    private static String decodeText17(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(18);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(18, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 19; serves the key of the engine option.
     */
    private static String decodeText18(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(19);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(19, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 20; serves the token for the first file-backed engine branch, which is tested
     * before every other token.
     */
    private static String decodeText19(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(20);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(20, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 21; serves the token for the reflective file-backed engine branch.
     */
    private static String decodeText20(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(21);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(21, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 22; serves the key of the port option.
     */
    private static String decodeText21(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(22);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(22, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 23; serves the key of the address option that begins tableName.
     */
    private static String decodeText22(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(23);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(23, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 24; serves the separator placed between the address and the port.
     */
    private static String decodeText23(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(24);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(24, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 25; serves the key of the user option.
     */
    private static String decodeText24(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(25);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(25, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 26; serves the user option's default value.
     */
    private static String decodeText25(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(26);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(26, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 27; serves the key of the password option.
     */
    private static String decodeText26(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(27);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(27, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 28; serves the key of the SSL option.
     */
    private static String decodeText27(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(28);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(28, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 29; serves the key of the certificate verification option, which is read only when
     * SSL is on.
     */
    private static String decodeText28(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(29);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(29, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 30; serves the key of the client keystore option.
     */
    private static String decodeText29(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(30);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(30, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 31; serves the key of the keystore password option.
     */
    private static String decodeText30(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(31);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(31, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 32; serves the keystore password option's default value.
     */
    private static String decodeText31(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(32);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(32, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 33; serves the property name that stores the verification flag.
     */
    private static String decodeText32(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(33);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(33, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 34; serves the property name that stores the keystore value.
     */
    private static String decodeText33(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(34);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(34, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 35; serves the property name that stores the keystore password.
     */
    private static String decodeText34(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(35);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(35, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 36; serves the first network engine token, which selects DatabaseConnector.
     */
    private static String decodeText35(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(36);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(36, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 37; serves the second network engine token, which selects MySqlDataSourceConfig.
     */
    private static String decodeText36(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(37);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(37, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 38; serves the third network engine token, which selects HikariDataSourceConfig.
     */
    private static String decodeText37(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(38);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(38, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 39; serves the prefix of the unsupported-engine message.
     */
    private static String decodeText38(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(39);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(39, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 40; serves the token that resolveFile replaces in the path.
     */
    private static String decodeText39(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(40);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(40, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 41; serves the replacement text that resolveFile inserts.
     */
    private static String decodeText40(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(41);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(41, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(41, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Uses slot 42, the last of the 43 cells; serves the prefix of resolveFile's short-path
     * message.
     */
    private static String decodeText41(int h, long l) {
        CallSiteLinkage c0 = CallSiteLinkage.cells.get(42);
        if (c0 == null) {
            try {
                c0 = CallSiteLinkage.keep(42, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError x) {
                c0 = CallSiteLinkage.keep(42, null, x);
            }
        }
        try {
            return (String) ((CallSite) c0.get()).getTarget().invokeExact(h, l);
        } catch (Throwable x) {
            throw CallSiteLinkage.pass(x);
        }
    }

    /**
     * Per-slot memo of one linking outcome: either a call site or bootstrap handle, or the
     * LinkageError that linking raised. The 43 cells cover slot 0 for decodeText0, slot 1 for the
     * bootstrap handle, and slots 2 to 42 for decodeText1 to decodeText41.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(43);
        /**
         * Holds the linked CallSite or MethodHandle, or null when broken is set.
         */
        final Object target;
        final LinkageError broken;

        CallSiteLinkage(Object target, LinkageError broken) {
            this.target = target;
            this.broken = broken;
        }

        /**
         * compareAndSet only replaces null, so the first stored outcome wins. A thread that loses
         * the race drops its own result and returns the stored one, so all threads see a single
         * target or a single error per slot.
         */
        static CallSiteLinkage keep(int slot, Object target, LinkageError broken) {
            cells.compareAndSet(slot, null, new CallSiteLinkage(target, broken));
            return cells.get(slot);
        }

        /**
         * Rethrows the same stored error on every call, so a slot that failed to link never
         * retries.
         */
        Object get() {
            if (broken != null) {
                throw broken;
            }
            return target;
        }

        /**
         * Calls the bootstrap with a, which holds the lookup, name and type. A result that is not
         * a CallSite raises ClassCastException, and a target whose type differs from a[2] raises
         * WrongMethodTypeException. Errors pass through unchanged; every other Throwable,
         * including those two exceptions, is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... a) {
            try {
                Object result = bootstrap.invokeWithArguments(a);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(a[2])) {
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
         * Requires a bootstrap with at least two parameters whose first is a Lookup. It passes the
         * bootstrap's result through an identity handle for the class in a[2], which casts the
         * value to that class. Failures are wrapped the same way as in site.
         */
        static Object constant(MethodHandle bootstrap, Object... a) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) a[2]).invoke(bootstrap.invokeWithArguments(a));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * An existing LinkageError cause is returned as it is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their Error counterparts, and any
         * other exception becomes IncompatibleClassChangeError. The cause is set to the
         * exception's own cause, or to the exception itself when it has none.
         */
        static LinkageError failure(ReflectiveOperationException x) {
            if (x.getCause() instanceof LinkageError) {
                return (LinkageError) x.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(x.getMessage());
            if (x instanceof IllegalAccessException) {
                error = new IllegalAccessError(x.getMessage());
            }
            if (x instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(x.getMessage());
            }
            if (x instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(x.getMessage());
            }
            error.initCause(x.getCause() == null ? x : x.getCause());
            return error;
        }

        /**
         * Same unchecked-cast throw as rethrow, used by the decodeText methods to pass on whatever
         * their call-site target throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T) x;
        }
    }
}
