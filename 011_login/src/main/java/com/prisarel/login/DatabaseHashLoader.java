/*
 * Loads user accounts from a SQL database. It looks up its column labels, configuration keys,
 * separators and hash prefixes at run time from an encrypted string table. setupDataSource reads
 * the connection settings and an optional list of driver properties, then builds a pooled data
 * source. readRow turns each result row into a password hash and session data and passes them to
 * addAccount. Each looked-up string goes through a decryptSiteN method: it links a call site to a
 * through the bootstrap c, caches it in one CallSiteLinker cell, and invokes it. The static
 * initializer must size both tables and run initStrings before any lookup.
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

public class DatabaseHashLoader extends AbstractAccountLoader {
    /**
     * Fields come in groups, one group per looked-up string. Each group has an index into
     * encodedTable and decodedCache, sometimes ANDed with an IndexMask, and a key, sometimes XORed
     * with a Mask. Together they form the two arguments of one decryptSite call. firstNameIndex is
     * set here, seed is set by initStrings, and every other field is set by the static block.
     */
    private static int firstNameIndex = Integer.reverse(0);
    private static long firstNameKey;
    private static long firstNameMask;
    private static int secondNameIndex;
    private static long secondNameKey;
    private static long secondNameMask;
    private static int markerFileIndex;
    private static long markerFileKey;
    private static long markerFileMask;
    private static int queryIndex;
    /**
     * An index mask is ANDed with its index at the call, so the table slot used is only the bits
     * both values share.
     */
    private static int queryIndexMask;
    private static long queryKey;
    private static int portIndex;
    private static long portKey;
    private static long portMask;
    private static int defaultPort;
    private static int addressIndex;
    private static int addressIndexMask;
    private static long addressKey;
    private static int usernameIndex;
    private static long usernameKey;
    private static long usernameMask;
    private static int passwordIndex;
    private static long passwordKey;
    private static int databaseIndex;
    private static int databaseIndexMask;
    private static long databaseKey;
    private static int propertiesIndex;
    private static int propertiesIndexMask;
    private static long propertiesKey;
    private static int listSeparatorIndex;
    private static long listSeparatorKey;
    private static long listSeparatorMask;
    /**
     * The list parser needs at least minListEntries pieces before it loops over them, and it
     * starts from firstEntry.
     */
    private static int minListEntries;
    private static int firstEntry;
    private static int pairSeparatorIndex;
    private static long pairSeparatorKey;
    /**
     * An entry counts as a property only when its split gives exactly pairLength parts; the key
     * and value are then read from pairKeySlot and pairValueSlot.
     */
    private static int pairLength;
    private static int pairKeySlot;
    private static int pairValueSlot;
    private static int singleSeparatorIndex;
    private static long singleSeparatorKey;
    private static long singleSeparatorMask;
    private static int singlePairLength;
    private static int singleKeySlot;
    private static int singleValueSlot;
    private static int optionIndex;
    private static int optionIndexMask;
    private static long optionKey;
    private static int optionPropertyIndex;
    private static long optionPropertyKey;
    private static int nameColumnIndex;
    private static long nameColumnKey;
    private static long nameColumnMask;
    private static int uuidColumnIndex;
    private static long uuidColumnKey;
    private static long uuidColumnMask;
    private static int credentialsColumnIndex;
    private static int credentialsColumnIndexMask;
    private static long credentialsColumnKey;
    private static int saltColumnIndex;
    private static long saltColumnKey;
    private static long saltColumnMask;
    private static int sessionColumnIndex;
    private static int sessionColumnIndexMask;
    private static long sessionColumnKey;
    /**
     * readRow compares the session column with sessionActiveValue and stores sessionOn or
     * sessionOff. Later it only tests that result against 0, so only whether each of the two is
     * zero affects behaviour.
     */
    private static int sessionActiveValue;
    private static int sessionOn;
    private static int sessionOff;
    private static int emptyHashIndex;
    private static long emptyHashKey;
    private static int hashSeparatorIndex;
    private static long hashSeparatorKey;
    private static long hashSeparatorMask;
    /**
     * minHashParts decides between the tagged and the legacy credential formats. algorithmSlot
     * picks the tag part, and noAlgorithm is the case value left when no algorithm name matches.
     */
    private static int minHashParts;
    private static int algorithmSlot;
    private static int noAlgorithm;
    private static int firstAlgorithmIndex;
    private static long firstAlgorithmKey;
    private static long firstAlgorithmMask;
    private static int firstAlgorithmCase;
    private static int secondAlgorithmIndex;
    private static long secondAlgorithmKey;
    private static long secondAlgorithmMask;
    private static int secondAlgorithmCase;
    private static int thirdAlgorithmIndex;
    private static long thirdAlgorithmKey;
    private static int thirdAlgorithmCase;
    private static int legacySaltIndex;
    private static long legacySaltKey;
    private static long legacySaltMask;
    private static int shortHashPrefixIndex;
    private static long shortHashPrefixKey;
    private static int shortHashSeparatorIndex;
    private static long shortHashSeparatorKey;
    private static int longHashPrefixIndex;
    private static long longHashPrefixKey;
    private static int longHashSeparatorIndex;
    private static long longHashSeparatorKey;
    private static long longHashSeparatorMask;
    private static int lengthErrorIndex;
    private static long lengthErrorKey;
    private static long lengthErrorMask;
    /**
     * Compared with UUID.version() in readRow; a UUID is passed on as the session value only when
     * its version equals this.
     */
    private static int sessionUuidVersion;
    /**
     * Sizes of decodedCache and encodedTable. Both use the same expression, so each encoded entry
     * has a cache slot at the same index. They must be at least 31, because initStrings writes
     * indices 0 to 30.
     */
    private static int decodedCount;
    private static int encodedCount;
    /**
     * Set inside initStrings and mixed there with the fixed constant that a also uses; a mixes
     * that constant with the per-call key instead.
     */
    private static long seed;
    /**
     * Plaintexts filled lazily by a; a null slot means the entry has not been decrypted yet.
     * Writes are not synchronised, so two threads may decrypt the same slot and each store its own
     * result.
     */
    private static String[] decodedCache;
    /**
     * Base64 ciphertexts, written once by initStrings and afterwards only read by a.
     */
    private static String[] encodedTable;

    static {
        // Every field is derived through Integer.reverse, Long.reverse or shift pairs. For int, x
        // >>> n | x << -n rotates right by n mod 32, ~n + 1 equals -n, and & ~0 changes nothing.
        // For example, 8 >>> 34 | 8 << -34 shifts right by 2 and left by 30, giving 2 | 0 = 2.
        firstNameKey = Long.reverse(-1753314958237755084L);
        firstNameMask = Long.reverse(-7349874591868649472L);
        secondNameIndex = 4 >>> 130 | 4 << -130;
        secondNameKey = Long.reverse(-1753314958237755084L);
        secondNameMask = Long.reverse(-7349874591868649472L);
        markerFileIndex = Integer.reverse(1073741824);
        markerFileKey = Long.reverse(-1753314958237755084L);
        markerFileMask = Long.reverse(-7349874591868649472L);
        queryIndex = Integer.reverse(-1073741824);
        queryIndexMask = Integer.reverse(-1);
        queryKey = Long.reverse(9055324147451435316L);
        portIndex = Integer.reverse(536870912);
        portKey = Long.reverse(-1753314958237755084L);
        portMask = Long.reverse(-7349874591868649472L);
        defaultPort = Integer.reverse(1462763520);
        addressIndex = Integer.reverse(-1610612736);
        addressIndexMask = (-1 >>> 47 | -1 << -47) & ~0;
        addressKey = Long.reverse(9055324147451435316L);
        usernameIndex = Integer.reverse(1610612736);
        usernameKey = Long.reverse(-1753314958237755084L);
        usernameMask = Long.reverse(-7349874591868649472L);
        passwordIndex = 939524096 >>> 155 | 939524096 << ~155 + 1;
        passwordKey = Long.reverse(9055324147451435316L);
        databaseIndex = (32768 >>> 172 | 32768 << ~172 + 1) & ~0;
        databaseIndexMask = Integer.reverse(-1);
        databaseKey = Long.reverse(9055324147451435316L);
        propertiesIndex = Integer.reverse(-1879048192);
        propertiesIndexMask = Integer.reverse(-1);
        propertiesKey = Long.reverse(9055324147451435316L);
        listSeparatorIndex = Integer.reverse(1342177280);
        listSeparatorKey = Long.reverse(-1753314958237755084L);
        listSeparatorMask = Long.reverse(-7349874591868649472L);
        minListEntries = 67108864 >>> 121 | 67108864 << ~121 + 1;
        firstEntry = 0 >>> 61 | 0 << -61;
        pairSeparatorIndex = Integer.reverse(-805306368);
        pairSeparatorKey = Long.reverse(9055324147451435316L);
        pairLength = 32 >>> 196 | 32 << ~196 + 1;
        pairKeySlot = (0 >>> 151 | 0 << -151) & ~0;
        pairValueSlot = Integer.reverse(Integer.MIN_VALUE);
        singleSeparatorIndex = Integer.reverse(805306368);
        singleSeparatorKey = Long.reverse(-1753314958237755084L);
        singleSeparatorMask = Long.reverse(-7349874591868649472L);
        singlePairLength = (8192 >>> 204 | 8192 << ~204 + 1) & ~0;
        singleKeySlot = (0 >>> 130 | 0 << -130) & ~0;
        singleValueSlot = Integer.reverse(Integer.MIN_VALUE);
        optionIndex = (6656 >>> 73 | 6656 << -73) & ~0;
        optionIndexMask = (-1 >>> 63 | -1 << -63) & ~0;
        optionKey = Long.reverse(9055324147451435316L);
        optionPropertyIndex = (57344 >>> 140 | 57344 << -140) & ~0;
        optionPropertyKey = Long.reverse(9055324147451435316L);
        nameColumnIndex = 3932160 >>> 50 | 3932160 << -50;
        nameColumnKey = Long.reverse(-1753314958237755084L);
        nameColumnMask = Long.reverse(-7349874591868649472L);
        uuidColumnIndex = (1 >>> 92 | 1 << -92) & ~0;
        uuidColumnKey = Long.reverse(-1753314958237755084L);
        uuidColumnMask = Long.reverse(-7349874591868649472L);
        credentialsColumnIndex = 570425344 >>> 153 | 570425344 << -153;
        credentialsColumnIndexMask = Integer.reverse(-1);
        credentialsColumnKey = Long.reverse(9055324147451435316L);
        saltColumnIndex = Integer.reverse(1207959552);
        saltColumnKey = Long.reverse(-1753314958237755084L);
        saltColumnMask = Long.reverse(-7349874591868649472L);
        sessionColumnIndex = -1744830464 >>> 187 | -1744830464 << -187;
        sessionColumnIndexMask = Integer.reverse(-1);
        sessionColumnKey = Long.reverse(9055324147451435316L);
        sessionActiveValue = Integer.reverse(Integer.MIN_VALUE);
        sessionOn = Integer.reverse(Integer.MIN_VALUE);
        sessionOff = 0 >>> 159 | 0 << ~159 + 1;
        emptyHashIndex = Integer.reverse(671088640);
        emptyHashKey = Long.reverse(9055324147451435316L);
        hashSeparatorIndex = 344064 >>> 14 | 344064 << -14;
        hashSeparatorKey = Long.reverse(-1753314958237755084L);
        hashSeparatorMask = Long.reverse(-7349874591868649472L);
        minHashParts = Integer.reverse(-1073741824);
        algorithmSlot = Integer.reverse(Integer.MIN_VALUE);
        noAlgorithm = Integer.reverse(-1);
        firstAlgorithmIndex = (720896 >>> 111 | 720896 << ~111 + 1) & ~0;
        firstAlgorithmKey = Long.reverse(-1753314958237755084L);
        firstAlgorithmMask = Long.reverse(-7349874591868649472L);
        firstAlgorithmCase = Integer.reverse(0);
        secondAlgorithmIndex = Integer.reverse(-402653184);
        secondAlgorithmKey = Long.reverse(-1753314958237755084L);
        secondAlgorithmMask = Long.reverse(-7349874591868649472L);
        secondAlgorithmCase = 262144 >>> 178 | 262144 << -178;
        thirdAlgorithmIndex = Integer.reverse(402653184);
        thirdAlgorithmKey = Long.reverse(9055324147451435316L);
        thirdAlgorithmCase = Integer.reverse(1073741824);
        legacySaltIndex = (50 >>> 129 | 50 << ~129 + 1) & ~0;
        legacySaltKey = Long.reverse(-1753314958237755084L);
        legacySaltMask = Long.reverse(-7349874591868649472L);
        shortHashPrefixIndex = 3407872 >>> 113 | 3407872 << ~113 + 1;
        shortHashPrefixKey = Long.reverse(9055324147451435316L);
        shortHashSeparatorIndex = Integer.reverse(-671088640);
        shortHashSeparatorKey = Long.reverse(9055324147451435316L);
        longHashPrefixIndex = -2147483645 >>> 125 | -2147483645 << ~125 + 1;
        longHashPrefixKey = Long.reverse(9055324147451435316L);
        longHashSeparatorIndex = Integer.reverse(-1207959552);
        longHashSeparatorKey = Long.reverse(-1753314958237755084L);
        longHashSeparatorMask = Long.reverse(-7349874591868649472L);
        lengthErrorIndex = Integer.reverse(2013265920);
        lengthErrorKey = Long.reverse(-1753314958237755084L);
        lengthErrorMask = Long.reverse(-7349874591868649472L);
        sessionUuidVersion = Integer.reverse(536870912);
        decodedCount = Integer.reverse(-134217728);
        encodedCount = Integer.reverse(-134217728);
        // Both arrays must exist before initStrings runs, since it stores into encodedTable and a
        // later reads decodedCache at the same index.
        decodedCache = new String[decodedCount];
        encodedTable = new String[encodedCount];
        // Runs last, so the tables are filled before any constructor or decryptSite call. A
        // non-Error Throwable here surfaces as ExceptionInInitializerError, and the class cannot
        // be used afterwards.
        initStrings();
    }

    /**
     * Java requires the superclass call to come first. The two decrypted names from decryptSite16
     * and decryptSite17, together with CallSiteFactory.idx, go to the superclass before
     * getDataFolder is called on the built object.
     */
    public DatabaseHashLoader(AuthPlugin clientContext) {
        super(clientContext,
                CallSiteFactory.idx,
                decryptSite16(firstNameIndex, firstNameKey ^ firstNameMask),
                decryptSite17(secondNameIndex, secondNameKey ^ secondNameMask));

        // The marker name is resolved against the folder from getDataFolder. Creating the File
        // does not touch the disk; only exists does.
        File markerFile = new File(getDataFolder(), decryptSite18(markerFileIndex, markerFileKey ^ markerFileMask));
        // When the marker file is present, the inherited query is replaced with another decrypted
        // string. When it is absent, query keeps whatever the superclass set.
        if (markerFile.exists()) {
            query = decryptSite19(queryIndex & queryIndexMask, queryKey);
        }
    }

    @Override
    protected void setupDataSource(PoolConfigurator configurator) {
        // getInt falls back to defaultPort when the port key has no value. The string settings
        // below are read without any default.
        int port = configurator.getInt(decryptSite20(portIndex, portKey ^ portMask), defaultPort);
        String address = configurator.getString(decryptSite21(addressIndex & addressIndexMask, addressKey));
        String username = configurator.getString(decryptSite22(usernameIndex, usernameKey ^ usernameMask));
        String password = configurator.getString(decryptSite23(passwordIndex, passwordKey));
        String database = configurator.getString(decryptSite24(databaseIndex & databaseIndexMask, databaseKey));
        // Collects driver properties from the raw setting plus one boolean option, and is handed
        // to ServerEndpoint.of at the end.
        Properties dataSourceProperties = new Properties();
        String rawDataSourceProperties = configurator.getString(decryptSite25(propertiesIndex & propertiesIndexMask, propertiesKey));

        // A null raw setting skips all parsing, leaving only the boolean option in the Properties.
        if (rawDataSourceProperties != null) {
            // String.split treats the decrypted separator as a regular expression and drops
            // trailing empty pieces. A list ending with its separator therefore gives no empty
            // last entry.
            String[] separated = rawDataSourceProperties.split(decryptSite26(listSeparatorIndex, listSeparatorKey ^ listSeparatorMask));
            // With enough pieces, each piece is parsed as its own pair. Otherwise the whole raw
            // string goes to the single-pair branch; a value containing no list separator, for
            // example, splits into just one piece.
            if (separated.length >= minListEntries) {
                int length = separated.length;
                for (int index = firstEntry; index < length; index++) {
                    String[] internalSeparated = separated[index].split(decryptSite27(pairSeparatorIndex, pairSeparatorKey));
                    // Pieces whose part count differs from pairLength, such as a bare key or a
                    // value holding another pair separator, are skipped without an error. Only
                    // that entry is lost.
                    if (internalSeparated.length == pairLength) {
                        // setProperty replaces any earlier value for the same key, so with
                        // duplicate keys the later entry wins.
                        dataSourceProperties.setProperty(internalSeparated[pairKeySlot], internalSeparated[pairValueSlot]);
                    }
                }
            } else {
                // The single-pair branch uses its own separator and slot fields. A part count
                // other than singlePairLength leaves the properties untouched.
                String[] internalSeparated = rawDataSourceProperties.split(decryptSite28(singleSeparatorIndex, singleSeparatorKey ^ singleSeparatorMask));
                if (internalSeparated.length == singlePairLength) {
                    dataSourceProperties.setProperty(internalSeparated[singleKeySlot], internalSeparated[singleValueSlot]);
                }
            }
        }

        // The boolean is always written, as the text true or false, so this property exists even
        // when the raw setting was null.
        boolean enabledOption = configurator.getBoolean(decryptSite29(optionIndex & optionIndexMask, optionKey));
        dataSourceProperties.setProperty(decryptSite30(optionPropertyIndex, optionPropertyKey), Boolean.toString(enabledOption));
        // source is built from the inherited config plus an endpoint holding every value read
        // above. A null address, username, password or database is passed to ServerEndpoint.of as
        // it is.
        source = HikariDatabaseSource.createBare(config, ServerEndpoint.of(address, port, username, password, database, dataSourceProperties));
    }

    @Override
    protected void readRow(ResultSet rs) throws SQLException {
        // Each column label is decrypted per call. The first value is kept in the inherited
        // tableName field, which is then the first argument to reportError and addAccount.
        tableName = rs.getString(decryptSite0(nameColumnIndex, nameColumnKey ^ nameColumnMask));
        // parseUuid receives the raw column text. Its result may be null, which the session branch
        // checks before calling version().
        UUID uuid = UuidUtils.parseUuid(rs.getString(decryptSite1(uuidColumnIndex, uuidColumnKey ^ uuidColumnMask)));
        String credentials = rs.getString(decryptSite2(credentialsColumnIndex & credentialsColumnIndexMask, credentialsColumnKey));
        String salt = rs.getString(decryptSite3(saltColumnIndex, saltColumnKey ^ saltColumnMask));
        // Reduces the session column to sessionOn or sessionOff; only a value equal to
        // sessionActiveValue counts as active. rs.getInt returns 0 for SQL NULL, so a null column
        // is compared as 0.
        int hasAuthSession = rs.getInt(decryptSite4(sessionColumnIndex & sessionColumnIndexMask, sessionColumnKey)) == sessionActiveValue ? sessionOn : sessionOff;
        // Stays null unless a recognised format produces a hash. That decides whether an inactive
        // row is added at all.
        String passwordHash = null;
        // A null credentials value and one equal to the decrypted empty marker both skip hash
        // parsing, leaving passwordHash null.
        if (credentials != null && !decryptSite5(emptyHashIndex, emptyHashKey).equals(credentials)) {
            // The number of parts chooses between the tagged format here and the bare-digest
            // format in the else branch. A string with no separator splits into one part.
            String[] parts = credentials.split(decryptSite6(hashSeparatorIndex, hashSeparatorKey ^ hashSeparatorMask));
            if (parts.length >= minHashParts) {
                // Upper-casing with Locale.ENGLISH keeps the comparison stable under locales with
                // other case rules, such as a Turkish dotted or dotless i. A lower-case tag still
                // matches.
                String hashAlgorithm = parts[algorithmSlot].toUpperCase(Locale.ENGLISH);
                // known algorithms keep the stored value unchanged
                int algorithmCase = noAlgorithm;
                // Matching on hashCode and then confirming with equals leaves at most one
                // candidate per case. A different name sharing a hash code fails equals and keeps
                // algorithmCase at noAlgorithm.
                switch (hashAlgorithm.hashCode()) {
                    case 1615:
                        if (hashAlgorithm.equals(decryptSite7(firstAlgorithmIndex, firstAlgorithmKey ^ firstAlgorithmMask))) {
                            algorithmCase = firstAlgorithmCase;
                        }
                        break;
                    case 1639:
                        if (hashAlgorithm.equals(decryptSite8(secondAlgorithmIndex, secondAlgorithmKey ^ secondAlgorithmMask))) {
                            algorithmCase = secondAlgorithmCase;
                        }
                        break;
                    case 82060:
                        if (hashAlgorithm.equals(decryptSite9(thirdAlgorithmIndex, thirdAlgorithmKey))) {
                            algorithmCase = thirdAlgorithmCase;
                        }
                        break;
                    default:
                        break;
                }
                // Cases 0 to 2 store the whole credentials string, tag included, as the hash. Any
                // other value goes to reportError and leaves passwordHash null; an unmatched name
                // ends here when noAlgorithm lies outside 0 to 2.
                switch (algorithmCase) {
                    case 0:
                    case 1:
                    case 2:
                        passwordHash = credentials;
                        break;
                    default:
                        // passwordHash is still null at this call, and an active-session row can
                        // still be added below.
                        reportError(tableName, passwordHash, hashAlgorithm);
                        break;
                }
            } else {
                // Bare digests read their salt from another column than salt, and it is used only
                // to build the hash.
                String salt2 = rs.getString(decryptSite10(legacySaltIndex, legacySaltKey ^ legacySaltMask));
                // The digest length picks the layout. 64 and 128 characters each wrap the digest
                // with their own decrypted prefix and separator, followed by salt2.
                switch (credentials.length()) {
                    case 64:
                        // The result is prefix + credentials + separator + salt2. A 64-character
                        // digest with a 16-character salt2 gives those 80 characters plus the two
                        // decrypted pieces. A null salt2 is appended as the text null by string
                        // concatenation.
                        passwordHash = decryptSite11(shortHashPrefixIndex, shortHashPrefixKey) + credentials + decryptSite12(shortHashSeparatorIndex, shortHashSeparatorKey) + salt2;
                        break;
                    case 128:
                        // Same layout as the 64-character case, but built from the 128-character
                        // prefix and separator fields.
                        passwordHash = decryptSite13(longHashPrefixIndex, longHashPrefixKey) + credentials + decryptSite14(longHashSeparatorIndex, longHashSeparatorKey ^ longHashSeparatorMask) + salt2;
                        break;
                    default:
                        // Any other length, such as a 40-character digest, reports the decrypted
                        // message followed by the actual length (here 40) and sets no hash.
                        reportError(tableName, passwordHash, decryptSite15(lengthErrorIndex, lengthErrorKey ^ lengthErrorMask) + credentials.length());
                        break;
                }
            }
        }
        // Active rows are added even with a null passwordHash, through the five-argument
        // addAccount. Inactive rows are added only when a hash was parsed.
        if (hasAuthSession != 0) {
            // The last argument is the uuid only when it is non-null and its version equals
            // sessionUuidVersion. The null check comes first, so version() is never called on
            // null.
            addAccount(tableName, passwordHash, salt, uuid, uuid == null || uuid.version() != sessionUuidVersion ? null : uuid);
        } else if (passwordHash != null) {
            // The four-argument overload passes the same name, hash, salt and uuid without a
            // session value.
            addAccount(tableName, passwordHash, salt, uuid);
        }
    }

    // bootstrap for every string site; links it to a(int, long)
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // Finds a static method of this class by a one-byte name and by a descriptor string
            // built by StringDecoder7.F. The handle is then adapted with asType to the type the
            // site requested; asType throws if the types cannot be converted.
            MethodHandle methodHandle = caller.findStatic(DatabaseHashLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0505\u0527\u0529\u0509\u052d\u054c\u0544\u055a\u0546\u0515\u0553\u0549\u0557\u0551\u051a\u053f\u0561\u0560\u0558\u055e\u0558\u052d",
                            (byte) 33, 70), DatabaseHashLoader.class.getClassLoader()))
                    .asType(type);
            // Returns a MutableCallSite holding that handle as Object, matching bootstrapType.
            // CallSiteLinker.site then checks its target type against the requested one.
            return new MutableCallSite(methodHandle);
        } catch (Exception e) {
            // Any failure becomes a RuntimeException whose message ends with the site name and
            // type. CallSiteLinker.site then wraps it in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.B("\u0124\u0131\u0130\u00f3\u0133\u012f\u012a\u0133\u013e\u012d\u00fa\u0138\u013c\u0135\u0138\u013e\u0100\u048b\u0489\u0497\u0486\u048b\u0496\u049b\u0479\u0475\u047b\u0490\u0480\u048f\u0482\u0492\u011b",
                    (byte) 33, 66) + name
                    + StringDecoder7.F("\u0517", (byte) 33, 70)
                    + type.toString(), e);
        }
    }

    /**
     * Returns the plaintext of encodedTable[index], decrypting it on first use and reading
     * decodedCache afterwards. The key only matters on that first call: once a slot is filled, a
     * call with another key gets the cached string. An index outside the tables throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-site key is XORed with two fixed constants. Callers pass either one key field or
        // a key XORed with its mask, so a sees only the combined value.
        long desKey = key ^ 0x59L ^ 0xb01b5923eb98b68aL;
        if (decodedCache[index] == null) {
            Cipher c;
            SecretKeyFactory factory;
            try {
                // A new cipher and key factory are created for each decryption, from names built
                // out of byte arrays. If either is unavailable, the caught exception becomes a
                // RuntimeException carrying only a message.
                c = Cipher.getInstance(new String(new byte[]{(byte) (27 + 41), (byte) (56 + 13),
                        (byte) (71 + 12), (byte) (37 + 10), (byte) (24 + 43), (byte) (28 + 38), (byte) (38 + 29),
                        (byte) (44 + 3), 80, (byte) (46 + 29), (byte) (53 + 14), (byte) (50 + 33), (byte) (14 + 39),
                        (byte) (33 + 47), (byte) (52 + 45), (byte) (59 + 41), (byte) (40 + 60), (byte) (64 + 41), 110,
                        (byte) (57 + 46)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (26 + 43), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("\u0566\u0573\u0572\u0535\u0575\u0571\u056c\u0575\u0580\u056f\u053c\u057a\u057e\u0577\u057a\u0580\u0542\u08cd\u08cb\u08d9\u08c8\u08cd\u08d8\u08dd\u08bb\u08b7\u08bd\u08d2\u08c2\u08d1\u08c4\u08d4",
                        (byte) 71, 69));
            }
            // Packs the 64-bit key into eight bytes, big-endian. keyBytes[0] is the top byte, and
            // keyBytes[i] shifts byte i to the top and then down by 56. A desKey of
            // 0x0102030405060708 gives the bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, and DESKeySpec takes the
            // first eight bytes of keyBytes as the key.
            c.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the entry, decrypts it and reads the result as UTF-8. Malformed
            // Base64 throws IllegalArgumentException and a failed decryption throws from doFinal;
            // neither case fills the cache slot, so the next call tries again.
            decodedCache[index] = new String(c.doFinal(Base64.getDecoder().decode(encodedTable[index])), StandardCharsets.UTF_8);
        }
        // Reached with a filled slot whether it was just decrypted or cached earlier.
        return decodedCache[index];
    }

    // fills the encrypted string table; only the first round is run
    private static void initStrings() {
        try {
            // The fixed seed is XORed with the same constant a uses to form this method's key.
            seed = 3213383745048368615L;
            long key = seed ^ 0xb01b5923eb98b68aL;
            // The cipher and key factory names are built from byte arrays by additions, as in a.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (49 + 19), (byte) (21 + 48),
                    (byte) (10 + 73), (byte) (28 + 19), (byte) (37 + 30), (byte) (53 + 13), (byte) (40 + 27),
                    (byte) (33 + 14), (byte) (60 + 20), (byte) (21 + 54), (byte) (42 + 25), (byte) (51 + 32),
                    (byte) (16 + 37), (byte) (59 + 21), (byte) (55 + 42), 100, (byte) (15 + 85), 105, (byte) (80 + 30),
                    (byte) (93 + 10)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (40 + 28), 69,
                    (byte) (33 + 50)}, StandardCharsets.UTF_8));
            // Same big-endian packing of the 64-bit key into eight bytes as in a.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Decrypt mode with an all-zero eight-byte IV, as in a.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Case 0 writes entries 0 through 30 in order. Each is produced by a
                        // StringDecoder7 method from a scrambled literal and must be Base64 text,
                        // since a decodes it that way before decrypting.
                        encodedTable[0] = StringDecoder7.A("\u0109\u00f3\u00e1\u00c7\u0112\u00d5\u00d5\u010b\u0112\u00d3\u00dc\u010d\u00f2\u011a\u010f\u00ed\u00f6\u0111\u0121\u00f4\u011d\u0125\u00ec\u00ed",
                                (byte) 13, 65);
                        encodedTable[1] = StringDecoder7.C("\u0446\u042f\u0436\u0417\u0446\u044f\u045a\u042b\u0437\u0446\u042f\u0431\u041a\u0433\u0451\u0453\u0452\u0446\u045c\u0452\u0443\u0432\u042f\u0430",
                                (byte) 13, 67);
                        encodedTable[2] = StringDecoder7.A("\u00e0\u00cd\u0108\u0100\u00ff\u0103\u0105\u00fa\u00d8\u0119\u00ea\u0106\u010b\u00f8\u00ea\u00ee\u0100\u0113\u00e0\u0125\u0101\u00ff\u00ec\u00ed",
                                (byte) 13, 65);
                        encodedTable[3] = StringDecoder7.D("\u0423\u0410\u044b\u0443\u0442\u0446\u0448\u043d\u041b\u045c\u042d\u0449\u044e\u043b\u042d\u0431\u0443\u0456\u0423\u0468\u0444\u0442\u042f\u0430",
                                (byte) 13, 68);
                        encodedTable[4] = StringDecoder7.A("\u010e\u0114\u00ff\u00ed\u00cf\u00e6\u0104\u010a\u010f\u00fa\u010e\u0113\u00d9\u00de\u00fe\u00e9\u00ef\u00fb\u00e1\u00f3\u011c\u0125\u00ec\u00ed",
                                (byte) 13, 65);
                        encodedTable[5] = StringDecoder7.A("\u0107\u0110\u00e1\u0116\u00d1\u0111\u0115\u0112\u0108\u00e8\u0113\u00fe\u00fc\u0111\u0108\u0116\u00ec\u011e\u0115\u00fc\u00ff\u00ef\u00ec\u00ed",
                                (byte) 13, 65);
                        encodedTable[6] = StringDecoder7.B("\u00ea\u00d1\u0108\u00e0\u00e1\u00ec\u00f9\u010c\u00d9\u00ef\u010d\u00d6\u0107\u00dd\u00d7\u011f\u0118\u0123\u00f4\u00db\u0105\u0125\u00ec\u00ed",
                                (byte) 13, 66);
                        encodedTable[7] = StringDecoder7.C("\u0432\u0451\u0442\u0421\u0444\u0415\u0449\u0457\u043e\u042f\u045d\u0417\u0413\u0432\u0461\u0463\u0454\u0465\u0435\u0430\u0459\u0458\u042f\u0430",
                                (byte) 13, 67);
                        encodedTable[8] = StringDecoder7.D("\u044a\u0428\u0456\u0428\u0416\u0458\u045b\u0434\u045e\u042d\u0458\u045e\u0456\u0443\u041c\u0442\u0451\u045f\u0464\u0441\u0440\u0442\u042f\u0430",
                                (byte) 13, 68);
                        encodedTable[9] = StringDecoder7.A("\u00df\u00e6\u0111\u00ea\u00f1\u0110\u00e5\u00cb\u0117\u0116\u0105\u00d5\u00d0\u011e\u00db\u011e\u00f3\u010f\u0103\u011c\u0119\u0115\u00ec\u00ed",
                                (byte) 13, 65);
                        encodedTable[10] = StringDecoder7.A("\u00dd\u00d0\u00e1\u010e\u0116\u0110\u00e1\u00d1\u00e7\u00e6\u00d3\u00e1",
                                (byte) 13, 65);
                        encodedTable[11] = StringDecoder7.E("\u0530\u0518\u0530\u053b\u0513\u0514\u0519\u0532\u054b\u0503\u0542\u0511",
                                (byte) 13, 69);
                        encodedTable[12] = StringDecoder7.D("\u0443\u042b\u0443\u044e\u0426\u0427\u042c\u0445\u045e\u0416\u0455\u0424",
                                (byte) 13, 68);
                        encodedTable[13] = StringDecoder7.D("\u0455\u0427\u0446\u044e\u0429\u040c\u042c\u0430\u041a\u043a\u0451\u0435\u0437\u044d\u0456\u041e\u0464\u0440\u041d\u0431\u0420\u0468\u042f\u0430",
                                (byte) 13, 68);
                        encodedTable[14] = StringDecoder7.A("\u0107\u00db\u010f\u00f2\u0102\u010c\u00d3\u0115\u00d5\u00ee\u00d7\u00e1",
                                (byte) 13, 65);
                        encodedTable[15] = StringDecoder7.A("\u0107\u0112\u00e0\u0111\u00e4\u00e2\u0105\u0112\u010a\u00db\u00db\u00e1",
                                (byte) 13, 65);
                        encodedTable[16] = StringDecoder7.D("\u0423\u042c\u0446\u0411\u040b\u042f\u043b\u0429\u044e\u0416\u042f\u0424",
                                (byte) 13, 68);
                        encodedTable[17] = StringDecoder7.C("\u0452\u0415\u0440\u0453\u0410\u0452\u0459\u0412\u0454\u0428\u0456\u0429\u0417\u0450\u0464\u041f\u0460\u043e\u0433\u0461\u0435\u0432\u042f\u0430",
                                (byte) 13, 67);
                        encodedTable[18] = StringDecoder7.D("\u0421\u0437\u042b\u0442\u0441\u0425\u0458\u043c\u045a\u0435\u0433\u0424",
                                (byte) 13, 68);
                        encodedTable[19] = StringDecoder7.D("\u044e\u044f\u0432\u0425\u0442\u0450\u0455\u0426\u0445\u041b\u043b\u0424",
                                (byte) 13, 68);
                        encodedTable[20] = StringDecoder7.B("\u00ed\u00d3\u0106\u0116\u00f0\u0118\u010c\u00d2\u00fb\u00cd\u00f0\u00e1",
                                (byte) 13, 66);
                        encodedTable[21] = StringDecoder7.D("\u0452\u0424\u0447\u0459\u044d\u0445\u0426\u0428\u044d\u0428\u045d\u0424",
                                (byte) 13, 68);
                        encodedTable[22] = StringDecoder7.E("\u0522\u04fe\u04fd\u0504\u04fe\u0512\u0542\u0517\u053f\u0516\u0542\u0511",
                                (byte) 13, 69);
                        encodedTable[23] = StringDecoder7.E("\u0535\u0512\u0523\u04fe\u051a\u0538\u0522\u0533\u0504\u0504\u0528\u0511",
                                (byte) 13, 69);
                        encodedTable[24] = StringDecoder7.B("\u00fe\u00d3\u00de\u00eb\u00c8\u00e6\u00f4\u00d7\u00f8\u00f5\u010e\u00e1",
                                (byte) 13, 66);
                        encodedTable[25] = StringDecoder7.C("\u0432\u0441\u0436\u0431\u040b\u0411\u0417\u0439\u0438\u0459\u0433\u0424",
                                (byte) 13, 67);
                        encodedTable[26] = StringDecoder7.D("\u044f\u041f\u042a\u0414\u044d\u0436\u0450\u041b\u0452\u0447\u0435\u0420\u0453\u044b\u045d\u0440\u0443\u045d\u0444\u0466\u041f\u0442\u042f\u0430",
                                (byte) 13, 68);
                        encodedTable[27] = StringDecoder7.C("\u0423\u0411\u0423\u040e\u0411\u0455\u045a\u043c\u0450\u042e\u0437\u0424",
                                (byte) 13, 67);
                        encodedTable[28] = StringDecoder7.B("\u0113\u00d3\u00e1\u00ed\u010c\u00f4\u00e6\u00ed\u00f0\u011a\u010c\u00f2\u011c\u00f4\u00d6\u0113\u0118\u0119\u00ef\u00f4\u00e0\u00ef\u00ec\u00ed",
                                (byte) 13, 66);
                        encodedTable[29] = StringDecoder7.F("\u0510\u04fe\u0510\u04fb\u04fe\u0542\u0547\u0529\u053d\u051b\u0524\u0511",
                                (byte) 13, 70);
                        encodedTable[30] = StringDecoder7.F("\u0533\u0544\u0537\u053c\u0547\u051c\u04fe\u054a\u0503\u0534\u0547\u053f\u0540\u0549\u0527\u0529\u0549\u0534\u0544\u050e\u052d\u0555\u051c\u051d",
                                (byte) 13, 70);
                        break;
                    case 1:
                        encodedTable[0] = StringDecoder7.F("\u0539\u0523\u0511\u04f7\u0542\u0505\u0505\u053b\u0542\u0503\u0502\u053c\u0522\u0508\u0506\u0545\u050f\u0524\u050a\u054e\u0555\u052f\u051c\u051d",
                                (byte) 13, 70);
                        encodedTable[1] = StringDecoder7.A("\u0103\u00ec\u00f3\u00d4\u0103\u010c\u0117\u00e8\u00f4\u0103\u00ed\u00ee\u0111\u011d\u00d2\u00fc\u010b\u00fb\u00f9\u00ef\u00f1\u0115\u00ec\u00ed",
                                (byte) 13, 65);
                        encodedTable[2] = StringDecoder7.E("\u0510\u04fd\u0538\u0530\u052f\u0533\u0535\u052a\u0508\u0549\u0518\u0547\u053f\u053d\u0551\u054b\u053d\u0505\u0530\u0522\u0551\u051f\u051c\u051d",
                                (byte) 13, 69);
                        encodedTable[3] = StringDecoder7.B("\u00e0\u00cd\u0108\u0100\u00ff\u0103\u0105\u00fa\u00d8\u0119\u00e9\u00dd\u00f4\u011d\u0109\u00e1\u00f6\u010e\u00e4\u0105\u010f\u0115\u00ec\u00ed",
                                (byte) 13, 66);
                        encodedTable[4] = StringDecoder7.C("\u0451\u0457\u0442\u0430\u0412\u0429\u0447\u044d\u0452\u043d\u0452\u041c\u0454\u0456\u0434\u0433\u0434\u043a\u0450\u041f\u043f\u0432\u042f\u0430",
                                (byte) 13, 67);
                        encodedTable[5] = StringDecoder7.B("\u0107\u0110\u00e1\u0116\u00d1\u0111\u0115\u0112\u0108\u00e8\u0114\u00f7\u00f7\u0119\u00ef\u00ec\u0116\u00e1\u0120\u010d\u00de\u0115\u00ec\u00ed",
                                (byte) 13, 66);
                        encodedTable[6] = StringDecoder7.A("\u00ea\u00d1\u0108\u00e0\u00e1\u00ec\u00f9\u010c\u00d9\u00ef\u010c\u0114\u0119\u010c\u00fd\u00f8\u00f4\u011c\u00ee\u0111\u00e6\u0111\u0108\u0129\u0116\u0124\u00de\u0127\u00e9\u0118\u010b\u010c",
                                (byte) 13, 65);
                        encodedTable[7] = StringDecoder7.A("\u00ef\u010e\u00ff\u00de\u0101\u00d2\u0106\u0114\u00fb\u00ec\u011b\u0106\u00de\u00f3\u00fa\u00ec\u00eb\u00f2\u00dc\u010d\u00e4\u0115\u00ec\u00ed",
                                (byte) 13, 65);
                        encodedTable[8] = StringDecoder7.F("\u0537\u0515\u0543\u0515\u0503\u0545\u0548\u0521\u054b\u051a\u0543\u053e\u053b\u051b\u053e\u050c\u052e\u054d\u0525\u0534\u0541\u0551\u0558\u0532\u051a\u0557\u055c\u053b\u0530\u0519\u052e\u0538",
                                (byte) 13, 70);
                        encodedTable[9] = StringDecoder7.E("\u050f\u0516\u0541\u051a\u0521\u0540\u0515\u04fb\u0547\u0546\u052d\u052e\u0520\u0521\u051f\u0531\u0542\u050a\u054f\u053f\u0555\u051f\u051c\u051d",
                                (byte) 13, 69);
                        encodedTable[10] = StringDecoder7.A("\u00ee\u0106\u00ce\u00d0\u00e9\u00e4\u00d7\u00d3\u00e4\u0119\u0116\u00e1",
                                (byte) 13, 65);
                        encodedTable[11] = StringDecoder7.F("\u0538\u053b\u053c\u0510\u0520\u0501\u051e\u0502\u0519\u0546\u0514\u0511",
                                (byte) 13, 70);
                        encodedTable[12] = StringDecoder7.D("\u0429\u0445\u0451\u0428\u044f\u042f\u044a\u0445\u043d\u0431\u045d\u0424",
                                (byte) 13, 68);
                        encodedTable[13] = StringDecoder7.F("\u0542\u0514\u0533\u053b\u0516\u04f9\u0519\u051d\u0507\u0527\u0540\u051c\u0527\u053e\u053b\u0544\u0547\u0540\u051c\u0520\u052d\u051f\u051c\u051d",
                                (byte) 13, 70);
                        encodedTable[14] = StringDecoder7.A("\u0100\u00fb\u00de\u00f2\u010c\u00f7\u0101\u0111\u0115\u0118\u00fd\u0110\u0109\u00db\u00fb\u011e\u010d\u011e\u0111\u00e0\u00f3\u0125\u00ec\u00ed",
                                (byte) 13, 65);
                        encodedTable[15] = StringDecoder7.D("\u0423\u0408\u0435\u042e\u043a\u044f\u0455\u0426\u041a\u045f\u0432\u0441\u0454\u044d\u0435\u045a\u0452\u0442\u0439\u0446\u0469\u0468\u042f\u0430",
                                (byte) 13, 68);
                        encodedTable[16] = StringDecoder7.F("\u0516\u0535\u0531\u0502\u0535\u0504\u0535\u0541\u0547\u0516\u054a\u0511",
                                (byte) 13, 70);
                        encodedTable[17] = StringDecoder7.C("\u0452\u0415\u0440\u0453\u0410\u0452\u0459\u0412\u0454\u0428\u0457\u0420\u0451\u041b\u0435\u0440\u044e\u041d\u0443\u041e\u0445\u0468\u042f\u0430",
                                (byte) 13, 67);
                        encodedTable[18] = StringDecoder7.F("\u053f\u052b\u0539\u0505\u0544\u0505\u0538\u0546\u051b\u0504\u0544\u0521\u0524\u054f\u052f\u0508\u051b\u0529\u052c\u051e\u0545\u0555\u051c\u051d",
                                (byte) 13, 70);
                        encodedTable[19] = StringDecoder7.C("\u0443\u042f\u0457\u0421\u0450\u042d\u0428\u041b\u0459\u045d\u0429\u044b\u045e\u045f\u045a\u0465\u0455\u045d\u0438\u0448\u045f\u0468\u042f\u0430",
                                (byte) 13, 67);
                        encodedTable[20] = StringDecoder7.D("\u0450\u0452\u0447\u0429\u0414\u0453\u0445\u042f\u045e\u0448\u0437\u0424",
                                (byte) 13, 68);
                        encodedTable[21] = StringDecoder7.F("\u04f4\u0541\u053e\u0523\u0534\u0543\u0534\u0515\u0545\u0541\u0514\u0511",
                                (byte) 13, 70);
                        encodedTable[22] = StringDecoder7.C("\u044a\u0435\u0409\u0438\u042c\u0458\u0457\u0436\u043d\u041d\u0437\u0424",
                                (byte) 13, 67);
                        encodedTable[23] = StringDecoder7.B("\u00fb\u00f3\u0105\u0114\u0107\u00d3\u00ce\u0119\u0106\u010b\u0112\u00e1",
                                (byte) 13, 66);
                        encodedTable[24] = StringDecoder7.E("\u051e\u052f\u0534\u0514\u0546\u0503\u0503\u0528\u051a\u0537\u0528\u0511",
                                (byte) 13, 69);
                        encodedTable[25] = StringDecoder7.D("\u0415\u0433\u0410\u0451\u0427\u0446\u0433\u0436\u044d\u043c\u041a\u0431\u043b\u042b\u0441\u0416\u0444\u0423\u0465\u0455\u0451\u0458\u042f\u0430",
                                (byte) 13, 68);
                        encodedTable[26] = StringDecoder7.D("\u044f\u041f\u042a\u0414\u044d\u0436\u0450\u041b\u0452\u0447\u0433\u0429\u042e\u0431\u0423\u0441\u041d\u0447\u0427\u0439\u045c\u0458\u042f\u0430",
                                (byte) 13, 68);
                        encodedTable[27] = StringDecoder7.F("\u0541\u051e\u052d\u0502\u04fe\u0546\u0544\u0531\u0502\u0515\u0524\u0511",
                                (byte) 13, 70);
                        encodedTable[28] = StringDecoder7.E("\u0543\u0503\u0511\u051d\u053c\u0524\u0516\u051d\u0520\u054a\u053b\u0516\u0505\u0508\u050c\u053f\u0542\u054f\u0526\u0553\u0511\u051f\u051c\u051d",
                                (byte) 13, 69);
                        encodedTable[29] = StringDecoder7.F("\u04fe\u0536\u051a\u052f\u0535\u0505\u053c\u0522\u051e\u0539\u0536\u0511",
                                (byte) 13, 70);
                        encodedTable[30] = StringDecoder7.A("\u0103\u0114\u0107\u010c\u0117\u00ec\u00ce\u011a\u00d3\u0104\u0118\u0107\u00ef\u010e\u00f0\u00f1\u00fc\u011b\u0115\u00e4\u0101\u0115\u00ec\u00ed",
                                (byte) 13, 65);
                        break;
                    case 2:
                        encodedTable[0] = StringDecoder7.D("\u0407\u0436\u042e\u044a\u044b\u044e\u044c\u0436\u0449\u0456\u043f\u0424",
                                (byte) 13, 68);
                        break;
                    case 4:
                        encodedTable[0] = StringDecoder7.C("\u0424\u044f\u0445\u044b\u0423\u0438\u0428\u0449\u044f\u0429\u0428\u042e\u042e\u044e\u0437\u045b\u0446\u0425\u043a\u0439\u0448\u0432\u042f\u0430",
                                (byte) 13, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Every Throwable, checked ones included, is rethrown unchanged through rethrow.
            throw rethrow(thrown);
        }
    }

    /**
     * Throws its argument as an unchecked T; erasure makes this a plain cast to Throwable, so
     * checked exceptions escape without being declared. The RuntimeException return type lets
     * callers write throw rethrow(x) to satisfy the compiler. The method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // caches each linked call site, or the linkage error, per slot
    private static final class CallSiteLinker {
        /**
         * Thirty-two slots: slot 0 for decryptSite0, slot 1 for the bootstrap handle, and slots 2
         * to 31 for decryptSite1 to decryptSite30. A slot is written once and then read without
         * locking.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(32);

        /**
         * keep stores either a linked object with a null error, or a null value with the
         * LinkageError that stopped linking.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet against null lets the first stored cell win. A thread that loses the race
         * drops its own cell and returns the winner from cells.get, so every thread sees the same
         * CallSite, or the same error, for a slot.
         */
        static CallSiteLinker keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteLinker(value, error));
            return cells.get(i);
        }

        /**
         * A cached error is rethrown on each call, so a site that failed to link keeps failing the
         * same way without retrying.
         */
        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        /**
         * Calls the bootstrap handle with the lookup, name and type, in that order; x[2] must be
         * the requested MethodType.
         */
        static Object site(MethodHandle m, Object ...x) {
            try {
                Object y = m.invokeWithArguments(x);
                // The bootstrap must return a CallSite whose target has exactly the requested
                // type; anything else is rejected here.
                if (!(y instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) y).getTarget().type().equals(x[2])) {
                    throw new WrongMethodTypeException();
                }
                return y;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Handles bootstrap methods that return a constant. It requires at least two parameters
         * with a Lookup first, calls the handle, and passes the result through identity for the
         * class in x[2]; a result of another class fails that conversion.
         */
        static Object constant(MethodHandle m, Object ...x) {
            try {
                if (m.type().parameterCount() < 2 || m.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) x[2]).invoke(m.invokeWithArguments(x));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective lookup failure into a LinkageError. A cause that is already a
         * LinkageError is returned as it is. Otherwise the later checks override the generic
         * IncompatibleClassChangeError, so NoSuchMethodException becomes NoSuchMethodError and
         * IllegalAccessException becomes IllegalAccessError.
         */
        static LinkageError failure(ReflectiveOperationException reflection) {
            if (reflection.getCause() instanceof LinkageError) {
                return (LinkageError) reflection.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(reflection.getMessage());
            if (reflection instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(reflection.getMessage());
            }
            if (reflection instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(reflection.getMessage());
            }
            if (reflection instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(reflection.getMessage());
            }
            // Attaches the original cause, or the exception itself when it has none, so the stack
            // trace keeps the lookup details.
            linkage.initCause(reflection.getCause() == null ? reflection : reflection.getCause());
            return linkage;
        }

        /**
         * Same unchecked rethrow as the outer rethrow. The decryptSite methods use it so
         * exceptions from a, such as BadPaddingException, leave invokeExact unchanged.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Resolves the first column label in readRow. On its first call it links a site and caches it,
     * or the LinkageError, in cell 0; later calls reuse that cell. invokeExact needs the String
     * cast and the int and long arguments to match stringSiteType exactly, or it throws
     * WrongMethodTypeException.
     */
    private static String decryptSite0(int x, long y) {
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                // The name literal reaches the bootstrap only, and c uses it just in its error
                // message, so several methods can share one literal.
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError le) {
                linker = CallSiteLinker.keep(0, null, le);
            }
        }
        // Exceptions from a, checked or not, are rethrown unchanged through pass rather than
        // wrapped.
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Returns a handle to c, found by name and bootstrapType, cached in cell 1 and shared by every
     * decryptSite method. A lookup failure is converted by failure and cached, so every later link
     * attempt rethrows it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                // findStatic needs c's exact signature, Lookup, String and MethodType returning
                // Object; changing c without changing bootstrapType breaks this lookup.
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(DatabaseHashLoader.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException re) {
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(re));
            } catch (LinkageError le) {
                linker = CallSiteLinker.keep(1, null, le);
            }
        }
        return (MethodHandle) linker.get();
    }

    /**
     * Describes c's signature for findStatic and must stay in step with it.
     */
    private static MethodType bootstrapType() {
        Class<?> a0 = MethodHandles.Lookup.class;
        Class<?> a1 = String.class;
        Class<?> a2 = MethodType.class;
        return MethodType.methodType(Object.class, a0, a1, a2);
    }

    /**
     * The int, long to String shape of a and of each decryptSite target; CallSiteLinker.site
     * checks the linked target against it.
     */
    private static MethodType stringSiteType() {
        Class<?> s0 = int.class;
        Class<?> s1 = long.class;
        return MethodType.methodType(String.class, s0, s1);
    }

    /**
     * Supplies the UUID column label in readRow, linked in cell 2. Its name literal matches
     * decryptSite17 and decryptSite21, which changes nothing because names only feed error
     * messages.
     */
    private static String decryptSite1(int x, long y) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError le) {
                linker = CallSiteLinker.keep(2, null, le);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Supplies the credentials column label, linked in cell 3; its name literal is shared with
     * decryptSite18 and decryptSite22.
     */
    private static String decryptSite2(int x, long y) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError le) {
                linker = CallSiteLinker.keep(3, null, le);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Supplies the salt column label that readRow passes on to addAccount, linked in cell 4; its
     * name literal is shared with decryptSite19 and decryptSite23.
     */
    private static String decryptSite3(int x, long y) {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError le) {
                linker = CallSiteLinker.keep(4, null, le);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Supplies the session column label, linked in cell 5. After the first row, each call costs a
     * cell read plus the cached array lookup in a.
     */
    private static String decryptSite4(int x, long y) {
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError le) {
                linker = CallSiteLinker.keep(5, null, le);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Supplies the marker that readRow treats as empty credentials, linked in cell 6.
     */
    private static String decryptSite5(int x, long y) {
        CallSiteLinker linker = CallSiteLinker.cells.get(6);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError le) {
                linker = CallSiteLinker.keep(6, null, le);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Supplies the regular expression that splits credentials into parts, linked in cell 7; its
     * name literal is shared with decryptSite26.
     */
    private static String decryptSite6(int x, long y) {
        CallSiteLinker linker = CallSiteLinker.cells.get(7);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError le) {
                linker = CallSiteLinker.keep(7, null, le);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Supplies the algorithm name confirmed under hash case 1615, linked in cell 8. It is only
     * called when a tag has that hash code.
     */
    private static String decryptSite7(int x, long y) {
        CallSiteLinker linker = CallSiteLinker.cells.get(8);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
            } catch (LinkageError le) {
                linker = CallSiteLinker.keep(8, null, le);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Supplies the algorithm name confirmed under hash case 1639, linked in cell 9.
     */
    private static String decryptSite8(int x, long y) {
        CallSiteLinker linker = CallSiteLinker.cells.get(9);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType()), null);
            } catch (LinkageError le) {
                linker = CallSiteLinker.keep(9, null, le);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Supplies the algorithm name confirmed under hash case 82060, linked in cell 10.
     */
    private static String decryptSite9(int x, long y) {
        CallSiteLinker linker = CallSiteLinker.cells.get(10);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringSiteType()), null);
            } catch (LinkageError le) {
                linker = CallSiteLinker.keep(10, null, le);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Supplies the second salt column label for bare digests, linked in cell 11. It is first
     * linked when a row with too few parts arrives.
     */
    private static String decryptSite10(int x, long y) {
        CallSiteLinker linker = CallSiteLinker.cells.get(11);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringSiteType()), null);
            } catch (LinkageError le) {
                linker = CallSiteLinker.keep(11, null, le);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Supplies the prefix put in front of 64-character digests, linked in cell 12; its name
     * literal is used by no other method.
     */
    private static String decryptSite11(int x, long y) {
        CallSiteLinker linker = CallSiteLinker.cells.get(12);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", stringSiteType()), null);
            } catch (LinkageError le) {
                linker = CallSiteLinker.keep(12, null, le);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Supplies the separator between a 64-character digest and salt2, linked in cell 13.
     */
    private static String decryptSite12(int x, long y) {
        CallSiteLinker linker = CallSiteLinker.cells.get(13);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", stringSiteType()), null);
            } catch (LinkageError le) {
                linker = CallSiteLinker.keep(13, null, le);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Supplies the prefix put in front of 128-character digests, linked in cell 14.
     */
    private static String decryptSite13(int x, long y) {
        CallSiteLinker linker = CallSiteLinker.cells.get(14);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", stringSiteType()), null);
            } catch (LinkageError le) {
                linker = CallSiteLinker.keep(14, null, le);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Supplies the separator between a 128-character digest and salt2, linked in cell 15.
     */
    private static String decryptSite14(int x, long y) {
        CallSiteLinker linker = CallSiteLinker.cells.get(15);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", stringSiteType()), null);
            } catch (LinkageError le) {
                linker = CallSiteLinker.keep(15, null, le);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Supplies the message reported for digest lengths other than 64 and 128, linked in cell 16.
     * It is linked only once such a row appears.
     */
    private static String decryptSite15(int x, long y) {
        CallSiteLinker linker = CallSiteLinker.cells.get(16);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", stringSiteType()), null);
            } catch (LinkageError le) {
                linker = CallSiteLinker.keep(16, null, le);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Supplies the first name passed to the superclass constructor, linked in cell 17 on the first
     * construction. Its name literal matches decryptSite0 and decryptSite20.
     */
    private static String decryptSite16(int x, long y) {
        CallSiteLinker linker = CallSiteLinker.cells.get(17);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError le) {
                linker = CallSiteLinker.keep(17, null, le);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Supplies the second name passed to the superclass constructor, linked in cell 18.
     */
    private static String decryptSite17(int x, long y) {
        CallSiteLinker linker = CallSiteLinker.cells.get(18);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError le) {
                linker = CallSiteLinker.keep(18, null, le);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Supplies the marker file name checked in the data folder, linked in cell 19.
     */
    private static String decryptSite18(int x, long y) {
        CallSiteLinker linker = CallSiteLinker.cells.get(19);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError le) {
                linker = CallSiteLinker.keep(19, null, le);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Supplies the replacement query, linked in cell 20. It is only called when the marker file
     * exists.
     */
    private static String decryptSite19(int x, long y) {
        CallSiteLinker linker = CallSiteLinker.cells.get(20);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError le) {
                linker = CallSiteLinker.keep(20, null, le);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Supplies the configuration key for the port, linked in cell 21.
     */
    private static String decryptSite20(int x, long y) {
        CallSiteLinker linker = CallSiteLinker.cells.get(21);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError le) {
                linker = CallSiteLinker.keep(21, null, le);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Supplies the configuration key for the server address, linked in cell 22.
     */
    private static String decryptSite21(int x, long y) {
        CallSiteLinker linker = CallSiteLinker.cells.get(22);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError le) {
                linker = CallSiteLinker.keep(22, null, le);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Supplies the configuration key for the username, linked in cell 23.
     */
    private static String decryptSite22(int x, long y) {
        CallSiteLinker linker = CallSiteLinker.cells.get(23);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError le) {
                linker = CallSiteLinker.keep(23, null, le);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Supplies the configuration key for the password, linked in cell 24.
     */
    private static String decryptSite23(int x, long y) {
        CallSiteLinker linker = CallSiteLinker.cells.get(24);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError le) {
                linker = CallSiteLinker.keep(24, null, le);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Supplies the configuration key for the database name, linked in cell 25.
     */
    private static String decryptSite24(int x, long y) {
        CallSiteLinker linker = CallSiteLinker.cells.get(25);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError le) {
                linker = CallSiteLinker.keep(25, null, le);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Supplies the configuration key for the raw driver property list, linked in cell 26.
     */
    private static String decryptSite25(int x, long y) {
        CallSiteLinker linker = CallSiteLinker.cells.get(26);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError le) {
                linker = CallSiteLinker.keep(26, null, le);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Supplies the list separator regular expression, linked in cell 27. It is reached only when
     * the raw property setting is non-null.
     */
    private static String decryptSite26(int x, long y) {
        CallSiteLinker linker = CallSiteLinker.cells.get(27);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError le) {
                linker = CallSiteLinker.keep(27, null, le);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Supplies the pair separator, linked in cell 28. It is called once per list entry, but after
     * the first call it returns the cached text.
     */
    private static String decryptSite27(int x, long y) {
        CallSiteLinker linker = CallSiteLinker.cells.get(28);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
            } catch (LinkageError le) {
                linker = CallSiteLinker.keep(28, null, le);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Supplies the separator for the single-pair branch, linked in cell 29.
     */
    private static String decryptSite28(int x, long y) {
        CallSiteLinker linker = CallSiteLinker.cells.get(29);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType()), null);
            } catch (LinkageError le) {
                linker = CallSiteLinker.keep(29, null, le);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Supplies the configuration key for the boolean option, linked in cell 30.
     */
    private static String decryptSite29(int x, long y) {
        CallSiteLinker linker = CallSiteLinker.cells.get(30);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringSiteType()), null);
            } catch (LinkageError le) {
                linker = CallSiteLinker.keep(30, null, le);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Supplies the property name under which the boolean option is stored, linked in cell 31, the
     * last slot of the 32-slot cells array. Another site would need a larger array, since get(32)
     * throws IndexOutOfBoundsException.
     */
    private static String decryptSite30(int x, long y) {
        CallSiteLinker linker = CallSiteLinker.cells.get(31);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringSiteType()), null);
            } catch (LinkageError le) {
                linker = CallSiteLinker.keep(31, null, le);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(x, y);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
}
