/*
 * Loads account records from a database into the login system, with execute and readRow overriding
 * AbstractAccountLoader. execute reads the storage method and its settings through
 * ConfigFileReader and stores a table name and a databaseConnector; readRow turns each result row
 * into an account through createAccount. Every column label, config key, default value and message
 * comes at run time from a lookup method that invokes a call site, linked once and cached in
 * CallSiteLinker.cells. bootstrap builds such sites around a(), which Base64-decodes, decrypts
 * with DES and caches entries of encryptedStrings26. The static initializer must size both arrays
 * and run initStrings before any lookup, and the constructor already performs two lookups in its
 * super call.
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
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Supplies the three hooks of AbstractAccountLoader: getDataFile locates the data file, readRow
 * parses one row, and execute chooses the connector and table.
 */
public class AccountRecordLoader extends AbstractAccountLoader {

    /**
     * Runs after class initialization has finished, so the static seeds and the array filled by
     * initStrings are ready when displayName and displayDetail are looked up for the superclass.
     */
    public AccountRecordLoader(PluginContext context) {

        // Both looked-up strings and CallSiteFactory.DEFAULT go to the superclass constructor; a
        // lookup failure here aborts construction with the rethrown error.
        super(context, CallSiteFactory.DEFAULT, displayName(mask, displayNameSeed), displayDetail(displayDetailIndex, displayDetailSeed));
    }

    /**
     * Resolves the data file as a sibling of connectionSource's source file, so it moves together
     * with that file's directory.
     */
    @Override
    protected File getDataFile() {
        return new File(connectionSource.getSource().getParentFile(), rawPayload.getName().toLowerCase(Locale.ENGLISH));
    }

    /**
     * Reads one row into local values and hands them to createAccount; any column that the
     * looked-up labels do not name makes the ResultSet getter throw SQLException, which this
     * method passes on.
     */
    @Override
    protected void readRow(ResultSet set) throws SQLException {
        // tableName is an instance field, not a local, so it is overwritten for each row and
        // afterwards holds the value of the last row read.
        this.tableName = set.getString(tableNameColumn(tableNameColumnIndex, tableNameColumnSeed ^ tableNameColumnSeedMask));
        // The name and hash columns may be SQL NULL, in which case getString returns null; the
        // name is only cleaned further when it is non-null.
        String name = set.getString(nameColumn(nameColumnIndex, nameColumnSeed));
        String hash = set.getString(hashColumn(hashColumnIndex, hashColumnSeed));
        // getLong returns 0 for a SQL NULL, so a missing id reaches the account's dates as 0
        // rather than failing.
        long id = set.getLong(idColumn(idColumnIndex, idColumnSeed));
        // Both UUID columns go through UuidUtils.parseUuid; the premium result alone decides which
        // createAccount overload runs below.
        UUID cracked = UuidUtils.parseUuid(set.getString(crackedIdColumn(crackedIdColumnIndex, crackedIdColumnSeed ^ crackedIdColumnSeedMask)));
        UUID premium = UuidUtils.parseUuid(set.getString(premiumIdColumn(premiumIdColumnIndex & premiumIdColumnIndexMask, premiumIdColumnSeed)));

        if (name != null) {
            // String.replace swaps every literal occurrence of the target, with no regular
            // expression involved, so special characters in the looked-up target need no escaping.
            name = name.replace(nameReplaceTarget(nameReplaceTargetIndex, nameReplaceTargetSeed ^ nameReplaceTargetSeedMask), nameReplacement(nameReplacementIndex, nameReplacementSeed));
        }

        // The lambda captures id and passes it as both arguments of setDates for whatever account
        // createAccount hands to it.
        Consumer<Account> consumer = (Consumer<Account>) account -> account.setDates(id, id);
        // A null premium UUID selects the overload without a premium id; otherwise both UUIDs are
        // passed.
        if (premium != null) {
            this.createAccount(tableName, name, hash, cracked, premium, consumer);
        } else {
            this.createAccount(tableName, name, hash, cracked, consumer);
        }
    }

    /**
     * Picks the connection method from the configuration, sets table for the file-based methods
     * and databaseConnector for every method it recognizes, and throws for an unknown method.
     */
    @Override
    protected void execute(ConfigFileReader reader) {
        // The method key is read with a looked-up default and lowercased with Locale.ROOT, so the
        // equals tests below see a case-folded value regardless of the system locale.
        String databaseMethod = reader.read(methodKey(methodKeyIndex, methodKeySeed), methodDefault(methodDefaultIndex & methodDefaultIndexMask, methodDefaultSeed)).toLowerCase(Locale.ROOT);
        // Maps the configured method to a branch: 0 and 1 are file based, 2 to 4 use a server
        int branch = noBranch;
        // hashCode narrows the candidates and equals then confirms, so a different string that
        // merely shares a hash code does not pick a branch.
        switch (databaseMethod.hashCode()) {
            case -2105481388:
                if (databaseMethod.equals(pooledType(pooledTypeIndex, pooledTypeSeed))) {
                    branch = pooledBranch;
                }
                break;
            case -894935028:
                if (databaseMethod.equals(connectionFileType(connectionFileTypeIndex & connectionFileTypeIndexMask, connectionFileTypeSeed))) {
                    branch = connectionFileBranch;
                }
                break;
            case 3274:
                if (databaseMethod.equals(driverFileType(driverFileTypeIndex, driverFileTypeSeed ^ driverFileTypeSeedMask))) {
                    branch = driverFileBranch;
                }
                break;
            case 104382626:
                if (databaseMethod.equals(sourceType(sourceTypeIndex, sourceTypeSeed ^ sourceTypeSeedMask))) {
                    branch = sourceBranch;
                }
                break;
            case 839186932:
                if (databaseMethod.equals(configurerType(configurerTypeIndex, configurerTypeSeed ^ configurerTypeSeedMask))) {
                    branch = configurerBranch;
                }
                break;
            default:
                break;
        }
        // The order of the case labels does not affect matching; default runs only when branch
        // equals none of 0 to 4.
        switch (branch) {
            case 0: {
                // The file-based methods set table from a lookup, which server methods leave
                // untouched.
                this.table = driverTable(driverTableIndex, driverTableSeed ^ driverTableSeedMask);
                // The driver file is resolved in the directory of the configuration file that
                // reader was opened on, and the connector starts with an empty Properties object.
                this.databaseConnector = ReflectiveDriverConnector.open(connectionSource, DriverFlavor.STANDARD, new File(reader.getFile().getParentFile(), driverFileName(driverFileNameIndex, driverFileNameSeed ^ driverFileNameSeedMask)), new Properties());
                break;
            }

            default:
                // The message ends with the lowercased method value, so the reported text shows
                // the configured method after case folding.
                throw new UnsupportedOperationException(unsupportedMessage(unsupportedMessageIndex, unsupportedMessageSeed) + databaseMethod);

            case 1:
                this.table = connectionTable(connectionTableIndex, connectionTableSeed);
                // Same layout as the driver branch, with its own table name and file name, but
                // opened through SqlConnectionProvider.
                this.databaseConnector = SqlConnectionProvider.open(connectionSource, new File(reader.getFile().getParentFile(), connectionFileName(connectionFileNameIndex, connectionFileNameSeed)), new Properties());
                break;

            case 2:
            case 3:
            case 4:
                // Host, database, user and password are each read with their own looked-up
                // default, so a missing key still yields a value.
                String host = reader.read(hostKey(hostKeyIndex, hostKeySeed ^ hostKeySeedMask), hostDefault(hostDefaultIndex, hostDefaultSeed ^ hostDefaultSeedMask));
                String database = reader.read(databaseKey(databaseKeyIndex, databaseKeySeed ^ databaseKeySeedMask), databaseDefault(databaseDefaultIndex, databaseDefaultSeed ^ databaseDefaultSeedMask));
                String user = reader.read(userKey(userKeyIndex, userKeySeed ^ userKeySeedMask), userDefault(userDefaultIndex & userDefaultIndexMask, userDefaultSeed));
                String password = reader.read(passwordKey(passwordKeyIndex & passwordKeyIndexMask, passwordKeySeed), passwordDefault(passwordDefaultIndex, passwordDefaultSeed ^ passwordDefaultSeedMask));

                // The properties start empty and stay empty when the configured string fails the
                // prefix test below.
                Properties properties = new Properties();
                String propertiesString = reader.read(propertiesKey(propertiesKeyIndex, propertiesKeySeed ^ propertiesKeySeedMask), propertiesDefault(propertiesDefaultIndex, propertiesDefaultSeed ^ propertiesDefaultSeedMask));
                // The length test runs first and && skips charAt when it fails; the char is
                // compared with the int field by its numeric value.
                if (propertiesString.length() >= propertiesMinLength && propertiesString.charAt(propertiesPrefixPosition) == propertiesPrefixChar) {
                    // The text after propertiesStart is split with String.split, which treats the
                    // looked-up separator as a regular expression and drops trailing empty pieces.
                    String[] properties1 = propertiesString.substring(propertiesStart).split(propertySeparator(propertySeparatorIndex, propertySeparatorSeed ^ propertySeparatorSeedMask));
                    for (String s : properties1) {
                        String[] kv = s.split(keyValueSeparator(keyValueSeparatorIndex & keyValueSeparatorIndexMask, keyValueSeparatorSeed));
                        // A piece whose split does not give exactly keyValueLength parts is
                        // skipped without any error, so one malformed entry does not stop the rest
                        // from loading.
                        if (kv.length != keyValueLength) {
                            continue;
                        }

                        // Properties.put replaces any earlier value for the same key, so when a
                        // key repeats, its last occurrence wins.
                        properties.put(kv[keyPosition], kv[valuePosition]);
                    }
                }

                int serverBranch = noServerBranch;
                // A second dispatch on the same lowercased method, now telling apart only the
                // three server kinds that reached this case.
                switch (databaseMethod.hashCode()) {
                    case -2105481388:
                        if (databaseMethod.equals(pooledTypeMatch(pooledTypeMatchIndex, pooledTypeMatchSeed ^ pooledTypeMatchSeedMask))) {
                            serverBranch = pooledServerBranch;
                        }
                        break;
                    case 104382626:
                        if (databaseMethod.equals(sourceTypeMatch(sourceTypeMatchIndex & sourceTypeMatchIndexMask, sourceTypeMatchSeed))) {
                            serverBranch = sourceServerBranch;
                        }
                        break;
                    case 839186932:
                        if (databaseMethod.equals(configurerTypeMatch(configurerTypeMatchIndex, configurerTypeMatchSeed ^ configurerTypeMatchSeedMask))) {
                            serverBranch = configurerServerBranch;
                        }
                        break;
                    default:
                        break;
                }

                // Each recognized server kind builds a ServerEndpoint from the same settings and
                // properties, differing only in the AccountType2 value passed.
                switch (serverBranch) {
                    case 0:
                        // Configured through HikariDatabaseConfigurer, with the STANDARD account
                        // type value.
                        this.databaseConnector = HikariDatabaseConfigurer.create(connectionSource, ServerEndpoint.parse(host, password, database, user, properties, AccountType2.STANDARD.value()));
                        break;

                    case 1:
                        // Created through HikariDatabaseSource, with the EXTENDED account type
                        // value.
                        this.databaseConnector = HikariDatabaseSource.create(connectionSource, ServerEndpoint.parse(host, password, database, user, properties, AccountType2.EXTENDED.value()));
                        break;

                    case 2:
                        // Created through PooledDatabaseFactory, with the ALTERNATE account type
                        // value.
                        this.databaseConnector = PooledDatabaseFactory.create(connectionSource, ServerEndpoint.parse(host, password, database, user, properties, AccountType2.ALTERNATE.value()));
                        break;

                    // With no match, databaseConnector keeps whatever value it had before execute
                    // ran.
                    default:
                        break;
                }
                break;
        }
    }

    // Arguments handed to the string lookup call sites below
    private static int mask = (0 >>> 232 | 0 << -232) & ~0;
    /**
     * Each lookup receives an index and a seed, sometimes combined first with a mask field by XOR
     * on the seed or AND on the index; the call site gets the combined pair unchanged.
     */
    private static long displayNameSeed = Long.reverse(-384934596674785044L);

    /**
     * Index and seed for the displayDetail lookup in the constructor.
     */
    private static int displayDetailIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long displayDetailSeed = Long.reverse(-384934596674785044L);

    /**
     * Index and seed for the key that names the connection method in the configuration.
     */
    private static int methodKeyIndex = (131072 >>> 176 | 131072 << ~176 + 1) & ~0;
    private static long methodKeySeed = Long.reverse(-384934596674785044L);

    private static int methodDefaultIndex = Integer.reverse(-1073741824);
    /**
     * ANDed with methodDefaultIndex at the call, so the lookup sees the combined index.
     */
    private static int methodDefaultIndexMask = Integer.reverse(-1);
    private static long methodDefaultSeed = Long.reverse(-384934596674785044L);

    /**
     * The value branch holds when no configured name matches in the first switch.
     */
    private static int noBranch = Integer.reverse(-1);

    /**
     * Lookup index for the driver file method name; its seed is XORed with driverFileTypeSeedMask
     * at the call.
     */
    private static int driverFileTypeIndex = (1024 >>> 40 | 1024 << -40) & ~0;
    private static long driverFileTypeSeed = Long.reverse(912102096007917804L);
    private static long driverFileTypeSeedMask = Long.reverse(-720575940379279360L);
    /**
     * Value given to branch when the driver file method matches; the case of the second switch
     * with that label then runs.
     */
    private static int driverFileBranch = Integer.reverse(0);

    /**
     * Lookup index for the connection file method name, ANDed with connectionFileTypeIndexMask at
     * the call.
     */
    private static int connectionFileTypeIndex = Integer.reverse(-1610612736);
    private static int connectionFileTypeIndexMask = -1 >>> 100 | -1 << -100;
    private static long connectionFileTypeSeed = Long.reverse(-384934596674785044L);
    private static int connectionFileBranch = Integer.reverse(Integer.MIN_VALUE);

    /**
     * Lookup fields for the first source method name; sourceBranch is the value branch takes on a
     * match.
     */
    private static int sourceTypeIndex = 96 >>> 196 | 96 << ~196 + 1;
    private static long sourceTypeSeed = Long.reverse(912102096007917804L);
    private static long sourceTypeSeedMask = Long.reverse(-720575940379279360L);
    private static int sourceBranch = 65536 >>> 143 | 65536 << ~143 + 1;

    /**
     * Lookup fields for the first configurer method name; configurerBranch is the value branch
     * takes on a match.
     */
    private static int configurerTypeIndex = Integer.reverse(-536870912);
    private static long configurerTypeSeed = Long.reverse(912102096007917804L);
    private static long configurerTypeSeedMask = Long.reverse(-720575940379279360L);
    private static int configurerBranch = Integer.reverse(-1073741824);

    /**
     * Lookup fields for the first pooled method name; pooledBranch is the value branch takes on a
     * match.
     */
    private static int pooledTypeIndex = 2048 >>> 40 | 2048 << -40;
    private static long pooledTypeSeed = Long.reverse(-384934596674785044L);
    private static int pooledBranch = Integer.reverse(536870912);

    /**
     * Index and seeds for the table name used by the driver file method.
     */
    private static int driverTableIndex = (589824 >>> 144 | 589824 << ~144 + 1) & ~0;
    private static long driverTableSeed = Long.reverse(912102096007917804L);
    private static long driverTableSeedMask = Long.reverse(-720575940379279360L);

    /**
     * Index and seeds for the driver file name, resolved next to the configuration file.
     */
    private static int driverFileNameIndex = (160 >>> 68 | 160 << -68) & ~0;
    private static long driverFileNameSeed = Long.reverse(912102096007917804L);
    private static long driverFileNameSeedMask = Long.reverse(-720575940379279360L);

    /**
     * Index and seed for the table name used by the connection file method.
     */
    private static int connectionTableIndex = Integer.reverse(-805306368);
    private static long connectionTableSeed = Long.reverse(-384934596674785044L);

    /**
     * Index and seed for the connection file name, resolved next to the configuration file.
     */
    private static int connectionFileNameIndex = (-1073741824 >>> 156 | -1073741824 << ~156 + 1) & ~0;
    private static long connectionFileNameSeed = Long.reverse(-384934596674785044L);

    /**
     * Host setting key; the seed mask is XORed in at the call.
     */
    private static int hostKeyIndex = (-805306368 >>> 188 | -805306368 << ~188 + 1) & ~0;
    private static long hostKeySeed = Long.reverse(912102096007917804L);
    private static long hostKeySeedMask = Long.reverse(-720575940379279360L);

    /**
     * Default host used when the configuration lacks the host key.
     */
    private static int hostDefaultIndex = Integer.reverse(1879048192);
    private static long hostDefaultSeed = Long.reverse(912102096007917804L);
    private static long hostDefaultSeedMask = Long.reverse(-720575940379279360L);

    /**
     * Database setting key.
     */
    private static int databaseKeyIndex = Integer.reverse(-268435456);
    private static long databaseKeySeed = Long.reverse(912102096007917804L);
    private static long databaseKeySeedMask = Long.reverse(-720575940379279360L);

    /**
     * Default database name.
     */
    private static int databaseDefaultIndex = (16 >>> 96 | 16 << -96) & ~0;
    private static long databaseDefaultSeed = Long.reverse(912102096007917804L);
    private static long databaseDefaultSeedMask = Long.reverse(-720575940379279360L);

    /**
     * User setting key.
     */
    private static int userKeyIndex = Integer.reverse(-2013265920);
    private static long userKeySeed = Long.reverse(912102096007917804L);
    private static long userKeySeedMask = Long.reverse(-720575940379279360L);

    /**
     * Default user; the index mask is ANDed in at the call.
     */
    private static int userDefaultIndex = Integer.reverse(1207959552);
    private static int userDefaultIndexMask = (-1 >>> 230 | -1 << ~230 + 1) & ~0;
    private static long userDefaultSeed = Long.reverse(-384934596674785044L);

    /**
     * Password setting key; the index mask is ANDed in at the call.
     */
    private static int passwordKeyIndex = 2490368 >>> 113 | 2490368 << -113;
    private static int passwordKeyIndexMask = Integer.reverse(-1);
    private static long passwordKeySeed = Long.reverse(-384934596674785044L);

    /**
     * Default password used when the key is absent.
     */
    private static int passwordDefaultIndex = Integer.reverse(671088640);
    private static long passwordDefaultSeed = Long.reverse(912102096007917804L);
    private static long passwordDefaultSeedMask = Long.reverse(-720575940379279360L);

    /**
     * Key of the extra connection properties string.
     */
    private static int propertiesKeyIndex = 84 >>> 194 | 84 << ~194 + 1;
    private static long propertiesKeySeed = Long.reverse(912102096007917804L);
    private static long propertiesKeySeedMask = Long.reverse(-720575940379279360L);

    /**
     * Default properties string used when that key is absent.
     */
    private static int propertiesDefaultIndex = (2816 >>> 39 | 2816 << ~39 + 1) & ~0;
    private static long propertiesDefaultSeed = Long.reverse(912102096007917804L);
    private static long propertiesDefaultSeedMask = Long.reverse(-720575940379279360L);

    /**
     * A properties string shorter than this is ignored whole.
     */
    private static int propertiesMinLength = Integer.reverse(1073741824);
    private static int propertiesPrefixPosition = Integer.reverse(0);
    /**
     * Compared by numeric value with the char found at propertiesPrefixPosition.
     */
    private static int propertiesPrefixChar = Integer.reverse(-67108864);
    /**
     * Start index for substring; with a value above the string length, substring throws
     * StringIndexOutOfBoundsException.
     */
    private static int propertiesStart = 1024 >>> 42 | 1024 << ~42 + 1;

    /**
     * Lookup fields for the separator between properties, used as a regular expression by split.
     */
    private static int propertySeparatorIndex = 3014656 >>> 81 | 3014656 << ~81 + 1;
    private static long propertySeparatorSeed = Long.reverse(912102096007917804L);
    private static long propertySeparatorSeedMask = Long.reverse(-720575940379279360L);

    private static int firstProperty = 0 >>> 160 | 0 << ~160 + 1;

    /**
     * Lookup fields for the separator between a key and its value, also used as a regular
     * expression.
     */
    private static int keyValueSeparatorIndex = Integer.reverse(402653184);
    private static int keyValueSeparatorIndexMask = Integer.reverse(-1);
    private static long keyValueSeparatorSeed = Long.reverse(-384934596674785044L);

    /**
     * Exact part count a key and value piece must split into to be kept.
     */
    private static int keyValueLength = Integer.reverse(1073741824);
    /**
     * keyPosition and valuePosition index into kv only after its length equals keyValueLength, so
     * both stay in range only while they are below that count.
     */
    private static int keyPosition = 0 >>> 250 | 0 << ~250 + 1;
    private static int valuePosition = (16777216 >>> 88 | 16777216 << ~88 + 1) & ~0;

    /**
     * The value serverBranch holds when no server name matches in the second dispatch.
     */
    private static int noServerBranch = (-1 >>> 58 | -1 << ~58 + 1) & ~0;

    /**
     * Lookup fields for the configurer name in the second dispatch; configurerServerBranch is the
     * value serverBranch takes on a match.
     */
    private static int configurerTypeMatchIndex = (1600 >>> 102 | 1600 << ~102 + 1) & ~0;
    private static long configurerTypeMatchSeed = Long.reverse(912102096007917804L);
    private static long configurerTypeMatchSeedMask = Long.reverse(-720575940379279360L);
    private static int configurerServerBranch = 0 >>> 64 | 0 << -64;

    /**
     * Lookup fields for the source name in the second dispatch, with the index mask ANDed in at
     * the call.
     */
    private static int sourceTypeMatchIndex = Integer.reverse(1476395008);
    private static int sourceTypeMatchIndexMask = Integer.reverse(-1);
    private static long sourceTypeMatchSeed = Long.reverse(-384934596674785044L);
    private static int sourceServerBranch = 4194304 >>> 22 | 4194304 << ~22 + 1;

    /**
     * Lookup fields for the pooled name in the second dispatch; pooledServerBranch is the value
     * serverBranch takes on a match.
     */
    private static int pooledTypeMatchIndex = (110592 >>> 172 | 110592 << -172) & ~0;
    private static long pooledTypeMatchSeed = Long.reverse(912102096007917804L);
    private static long pooledTypeMatchSeedMask = Long.reverse(-720575940379279360L);
    private static int pooledServerBranch = 65536 >>> 15 | 65536 << ~15 + 1;

    /**
     * Lookup fields for the message prefix of the unsupported method exception.
     */
    private static int unsupportedMessageIndex = Integer.reverse(939524096);
    private static long unsupportedMessageSeed = Long.reverse(-384934596674785044L);

    /**
     * Lookup fields for the table name column read in readRow.
     */
    private static int tableNameColumnIndex = Integer.reverse(-1207959552);
    private static long tableNameColumnSeed = Long.reverse(912102096007917804L);
    private static long tableNameColumnSeedMask = Long.reverse(-720575940379279360L);

    /**
     * Lookup fields for the name, hash and id columns read in readRow.
     */
    private static int nameColumnIndex = Integer.reverse(2013265920);
    private static long nameColumnSeed = Long.reverse(-384934596674785044L);

    private static int hashColumnIndex = -134217728 >>> 59 | -134217728 << ~59 + 1;
    private static long hashColumnSeed = Long.reverse(-384934596674785044L);

    private static int idColumnIndex = Integer.reverse(67108864);
    private static long idColumnSeed = Long.reverse(-384934596674785044L);

    /**
     * Lookup fields for the two UUID columns read in readRow.
     */
    private static int crackedIdColumnIndex = (4224 >>> 71 | 4224 << ~71 + 1) & ~0;
    private static long crackedIdColumnSeed = Long.reverse(912102096007917804L);
    private static long crackedIdColumnSeedMask = Long.reverse(-720575940379279360L);

    private static int premiumIdColumnIndex = Integer.reverse(1140850688);
    private static int premiumIdColumnIndexMask = -1 >>> 145 | -1 << -145;
    private static long premiumIdColumnSeed = Long.reverse(-384934596674785044L);

    /**
     * Lookup fields for the text replaced in each name and for its replacement.
     */
    private static int nameReplaceTargetIndex = (70 >>> 193 | 70 << -193) & ~0;
    private static long nameReplaceTargetSeed = Long.reverse(912102096007917804L);
    private static long nameReplaceTargetSeedMask = Long.reverse(-720575940379279360L);

    private static int nameReplacementIndex = 9437184 >>> 50 | 9437184 << -50;
    private static long nameReplacementSeed = Long.reverse(-384934596674785044L);

    /**
     * Length of decryptedStrings; any index passed to a() must be below it.
     */
    private static int decryptedCount = (-2147483630 >>> 63 | -2147483630 << ~63 + 1) & ~0;
    /**
     * Length of encryptedStrings26; initStrings writes indices 0 through 36, so this must be at
     * least 37 or class initialization fails.
     */
    private static int encryptedCount = (148 >>> 98 | 148 << ~98 + 1) & ~0;

    /**
     * Cache of decoded strings by index; a null entry has not been decoded yet.
     */
    private static String[] decryptedStrings;
    /**
     * Base64 text per index that a() decodes and decrypts on first use.
     */
    private static String[] encryptedStrings26;

    /**
     * Assigned in initStrings and used there only after an XOR with a fixed constant.
     */
    private static long cipherKey;

    /**
     * Bootstrap for call sites of type stringType: it finds the static method a with the
     * descriptor that StringDecoder7 yields, adapts it with asType to the requested type, and
     * wraps it in a MutableCallSite.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        // Any reflective failure, such as a missing method or a descriptor mismatch, is caught
        // below and reported as one RuntimeException.
        try {
            // Binds the call site to the static method named "a"
            return new MutableCallSite(lookup.findStatic(AccountRecordLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 3, 65), AccountRecordLoader.class.getClassLoader())).asType(methodType));
        } catch (Exception ex) {
            // The message includes the requested method name and type, and the original exception
            // stays attached as the cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 3, 66) + methodName + StringDecoder7.E("", (byte) 3, 69) + methodType.toString(), ex);
        }
    }

    /**
     * Prepares a DES cipher in decrypt mode and fills encryptedStrings26; it is called from the
     * static initializer after both arrays exist and rethrows any failure unchecked, which aborts
     * class initialization.
     */
    private static void initStrings() {
        cipherKey = 3967406187943433520L;
        // The same XOR constant appears in a(), so a() arrives at this key when its key argument
        // equals cipherKey XORed with 0x6f.
        long derivedKey = cipherKey ^ 0x7e9377e8a816c54bL;

        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            // Splits the long into eight bytes, most significant first: for 0x0102030405060708L,
            // keyBytes becomes 01 02 03 04 05 06 07 08, since shifting left by i*8 and then right
            // by 56 isolates byte i.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec uses the first eight bytes of keyBytes,
            // and the IV is a fresh eight-byte array.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int step = 0, steps = 1; step < steps; ++step) {
                switch (step) {
                    case 0: {
                        // Fills indices 0 through 36 of encryptedStrings26 with values that
                        // StringDecoder7 supplies; a() later decodes the entry at whatever index a
                        // lookup passes.
                        encryptedStrings26[0] = StringDecoder7.A("", (byte) 117, 'A');
encryptedStrings26[1] = StringDecoder7.F("", (byte) 117, 'F');
encryptedStrings26[2] = StringDecoder7.F("", (byte) 117, 'F');
encryptedStrings26[3] = StringDecoder7.A("", (byte) 117, 'A');
encryptedStrings26[4] = StringDecoder7.A("", (byte) 117, 'A');
encryptedStrings26[5] = StringDecoder7.F("", (byte) 117, 'F');
encryptedStrings26[6] = StringDecoder7.D("", (byte) 117, 'D');
encryptedStrings26[7] = StringDecoder7.F("", (byte) 117, 'F');
encryptedStrings26[8] = StringDecoder7.B("", (byte) 117, 'B');
encryptedStrings26[9] = StringDecoder7.F("", (byte) 117, 'F');
encryptedStrings26[10] = StringDecoder7.B("", (byte) 117, 'B');
encryptedStrings26[11] = StringDecoder7.B("", (byte) 117, 'B');
encryptedStrings26[12] = StringDecoder7.E("", (byte) 117, 'E');
encryptedStrings26[13] = StringDecoder7.A("", (byte) 117, 'A');
encryptedStrings26[14] = StringDecoder7.D("", (byte) 117, 'D');
encryptedStrings26[15] = StringDecoder7.A("", (byte) 117, 'A');
encryptedStrings26[16] = StringDecoder7.B("", (byte) 117, 'B');
encryptedStrings26[17] = StringDecoder7.E("", (byte) 117, 'E');
encryptedStrings26[18] = StringDecoder7.D("", (byte) 117, 'D');
encryptedStrings26[19] = StringDecoder7.F("", (byte) 117, 'F');
encryptedStrings26[20] = StringDecoder7.A("", (byte) 117, 'A');
encryptedStrings26[21] = StringDecoder7.A("", (byte) 117, 'A');
encryptedStrings26[22] = StringDecoder7.D("", (byte) 117, 'D');
encryptedStrings26[23] = StringDecoder7.C("", (byte) 117, 'C');
encryptedStrings26[24] = StringDecoder7.E("", (byte) 117, 'E');
encryptedStrings26[25] = StringDecoder7.B("", (byte) 117, 'B');
encryptedStrings26[26] = StringDecoder7.C("", (byte) 117, 'C');
encryptedStrings26[27] = StringDecoder7.F("", (byte) 117, 'F');
encryptedStrings26[28] = StringDecoder7.A("", (byte) 117, 'A');
encryptedStrings26[29] = StringDecoder7.A("", (byte) 117, 'A');
encryptedStrings26[30] = StringDecoder7.C("", (byte) 117, 'C');
encryptedStrings26[31] = StringDecoder7.A("", (byte) 117, 'A');
encryptedStrings26[32] = StringDecoder7.A("", (byte) 117, 'A');
encryptedStrings26[33] = StringDecoder7.C("", (byte) 117, 'C');
encryptedStrings26[34] = StringDecoder7.B("", (byte) 117, 'B');
encryptedStrings26[35] = StringDecoder7.D("", (byte) 117, 'D');
encryptedStrings26[36] = StringDecoder7.E("", (byte) 117, 'E');
                        break;
                    }
                    case 1: {
                        encryptedStrings26[0] = StringDecoder7.C("", (byte) 117, 'C');
encryptedStrings26[1] = StringDecoder7.F("", (byte) 117, 'F');
encryptedStrings26[2] = StringDecoder7.B("", (byte) 117, 'B');
encryptedStrings26[3] = StringDecoder7.B("", (byte) 117, 'B');
encryptedStrings26[4] = StringDecoder7.A("", (byte) 117, 'A');
encryptedStrings26[5] = StringDecoder7.D("", (byte) 117, 'D');
encryptedStrings26[6] = StringDecoder7.A("", (byte) 117, 'A');
encryptedStrings26[7] = StringDecoder7.B("", (byte) 117, 'B');
encryptedStrings26[8] = StringDecoder7.F("", (byte) 117, 'F');
encryptedStrings26[9] = StringDecoder7.B("", (byte) 117, 'B');
encryptedStrings26[10] = StringDecoder7.E("", (byte) 117, 'E');
encryptedStrings26[11] = StringDecoder7.A("", (byte) 117, 'A');
encryptedStrings26[12] = StringDecoder7.A("", (byte) 117, 'A');
encryptedStrings26[13] = StringDecoder7.C("", (byte) 117, 'C');
encryptedStrings26[14] = StringDecoder7.A("", (byte) 117, 'A');
encryptedStrings26[15] = StringDecoder7.D("", (byte) 117, 'D');
encryptedStrings26[16] = StringDecoder7.E("", (byte) 117, 'E');
encryptedStrings26[17] = StringDecoder7.A("", (byte) 117, 'A');
encryptedStrings26[18] = StringDecoder7.A("", (byte) 117, 'A');
encryptedStrings26[19] = StringDecoder7.B("", (byte) 117, 'B');
encryptedStrings26[20] = StringDecoder7.C("", (byte) 117, 'C');
encryptedStrings26[21] = StringDecoder7.D("", (byte) 117, 'D');
encryptedStrings26[22] = StringDecoder7.C("", (byte) 117, 'C');
encryptedStrings26[23] = StringDecoder7.E("", (byte) 117, 'E');
encryptedStrings26[24] = StringDecoder7.A("", (byte) 117, 'A');
encryptedStrings26[25] = StringDecoder7.F("", (byte) 117, 'F');
encryptedStrings26[26] = StringDecoder7.D("", (byte) 117, 'D');
encryptedStrings26[27] = StringDecoder7.B("", (byte) 117, 'B');
encryptedStrings26[28] = StringDecoder7.F("", (byte) 117, 'F');
encryptedStrings26[29] = StringDecoder7.A("", (byte) 117, 'A');
encryptedStrings26[30] = StringDecoder7.E("", (byte) 117, 'E');
encryptedStrings26[31] = StringDecoder7.B("", (byte) 117, 'B');
encryptedStrings26[32] = StringDecoder7.B("", (byte) 117, 'B');
encryptedStrings26[33] = StringDecoder7.A("", (byte) 117, 'A');
encryptedStrings26[34] = StringDecoder7.B("", (byte) 117, 'B');
encryptedStrings26[35] = StringDecoder7.B("", (byte) 117, 'B');
encryptedStrings26[36] = StringDecoder7.B("", (byte) 117, 'B');
                        break;
                    }
                    case 2: {
                        encryptedStrings26[0] = StringDecoder7.C("", (byte) 117, 'C');
                        break;
                    }
                    case 4: {
                        encryptedStrings26[0] = StringDecoder7.F("", (byte) 117, 'F');
                    }
                }
            }
        } catch (Throwable throwable) {
            // Rethrows every failure without wrapping, checked exceptions included, so a cipher
            // error surfaces as itself during class initialization.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * Lets a checked Throwable escape without a throws clause: T is inferred as RuntimeException
     * at the call site, and the unchecked cast is erased at run time.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Looked up by its name "a" in bootstrap; decrypts and caches the string at the given index
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Combines the caller's key with 0x6f and the same constant used by initStrings, then
        // builds the DES key from the result exactly as initStrings does.
        long derivedKey = key ^ 0x6fL ^ 0x7e9377e8a816c54bL;
        // Once an entry is set, later calls with that index return it without touching the cipher.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A failure to obtain either the cipher or the key factory becomes a
                // RuntimeException whose message comes from StringDecoder7, without the original
                // cause attached.
                throw new RuntimeException(StringDecoder7.D("", (byte) 2, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE with a zero-filled eight-byte IV; an invalid key
            // derived from the seed throws InvalidKeyException, which this method declares.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 decoding throws IllegalArgumentException on malformed text, and doFinal
            // throws BadPaddingException when the key does not match the ciphertext.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings26[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    static {
        // Both arrays must exist before initStrings writes to encryptedStrings26; these statements
        // run after all the static field initializers above, so the counts are already set.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings26 = new String[encryptedCount];

        initStrings();
    }

    /**
     * Returns the bootstrap handle cached in cell 1, looking up on first use a static method of
     * this class whose type matches bootstrapType.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                // keep installs the handle only if the cell is still empty, so concurrent first
                // calls all end up with one stored linker.
                linker = CallSiteLinker.keep(1, MethodHandles.lookup()
                        .findStatic(AccountRecordLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                // Reflective failures are turned into the matching LinkageError and stored, so
                // every later call rethrows it.
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex));
            } catch (LinkageError error) {
                linker = CallSiteLinker.keep(1, null, error);
            }
        }
        // get throws the stored error when linking failed; otherwise it returns the handle.
        return (MethodHandle) linker.get();
    }

    /**
     * The signature of bootstrap: it takes a Lookup, a name and a MethodType and returns Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The signature of a() and of every lookup call site: it takes an int index and a long key and
     * returns a String.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Lazily links each call site once and remembers either the result or the linkage error
    private static final class CallSiteLinker {
        /**
         * 38 slots: slot 1 holds the bootstrap handle, and slots 0 and 2 to 37 each belong to one
         * lookup method.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(38);
        /**
         * Every shown call to keep leaves one of value and error null.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores the new linker only into an empty cell, and the return value is
         * read back from the cell, so a thread that loses a race gets the winner's linker and its
         * own is dropped.
         */
        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown on every call, so a cell that failed once never retries
         * linking.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with Lookup, name and type, and accepts only a CallSite whose target
         * type equals the requested type in arguments[2].
         */
        static Object linkSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // An exact type check: invokeExact in the lookup methods needs the target to have
                // precisely that type.
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters and that the first is a Lookup,
         * then runs it and converts the result through an identity handle of the Class in
         * arguments[2], which fails when the result does not fit that type.
         */
        static Object linkConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> expectedType = (Class<?>) arguments[2];
                return MethodHandles.identity(expectedType).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the closest LinkageError; a cause that is already a
         * LinkageError is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            // Starts with IncompatibleClassChangeError, and each later check replaces it for a
            // more specific exception type.
            LinkageError converted = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                converted = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                converted = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                converted = new NoSuchFieldError(ex.getMessage());
            }
            // Keeps the original cause when there is one, otherwise the reflective exception
            // itself.
            converted.initCause(ex.getCause() == null ? ex : ex.getCause());
            return converted;
        }

        /**
         * Same unchecked rethrow idiom as rethrowUnchecked, used by the lookup methods to pass any
         * Throwable from invokeExact through unwrapped.
         */
        static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Gives readRow the label of the table name column; it uses cell 0 and passes its two
     * arguments to the linked call site.
     */
    private static String tableNameColumn(int param1, long param2) {
        CallSiteLinker local = CallSiteLinker.cells.get(0);
        // An empty cell means the site is not linked yet; linking runs once and its outcome is
        // kept.
        if (local == null) {
            try {
                // Links through the bootstrap handle with this class's Lookup, a name and
                // stringType, and linkSite checks that the site has exactly that type.
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                // If another thread stored a linker first, keep returns that one and this site is
                // discarded.
                local = CallSiteLinker.keep(0, site, null);
            } catch (LinkageError err) {
                // A linking failure is stored, so later calls rethrow the same error without
                // linking again.
                local = CallSiteLinker.keep(0, null, err);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) local.get();
            // invokeExact needs the exact type, int and long in and String out, which the cast and
            // the parameter types here supply.
            return (String) site.getTarget().invokeExact(param1, param2);
        } catch (Throwable outerThrow) {
            // Any Throwable from the target, including a's checked cipher exceptions, leaves
            // unwrapped.
            throw CallSiteLinker.rethrow(outerThrow);
        }
    }

    /**
     * Gives readRow the label of the name column; cell 2.
     */
    private static String nameColumn(int param1, long param2) {
        CallSiteLinker local = CallSiteLinker.cells.get(2);
        if (local == null) {
            try {
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                local = CallSiteLinker.keep(2, site, null);
            } catch (LinkageError err) {
                local = CallSiteLinker.keep(2, null, err);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) local.get();
            return (String) site.getTarget().invokeExact(param1, param2);
        } catch (Throwable outerThrow) {
            throw CallSiteLinker.rethrow(outerThrow);
        }
    }

    /**
     * Gives readRow the label of the hash column; cell 3.
     */
    private static String hashColumn(int param1, long param2) {
        CallSiteLinker local = CallSiteLinker.cells.get(3);
        if (local == null) {
            try {
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                local = CallSiteLinker.keep(3, site, null);
            } catch (LinkageError err) {
                local = CallSiteLinker.keep(3, null, err);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) local.get();
            return (String) site.getTarget().invokeExact(param1, param2);
        } catch (Throwable outerThrow) {
            throw CallSiteLinker.rethrow(outerThrow);
        }
    }

    /**
     * Gives readRow the label of the id column that getLong reads; cell 4.
     */
    private static String idColumn(int param1, long param2) {
        CallSiteLinker local = CallSiteLinker.cells.get(4);
        if (local == null) {
            try {
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                local = CallSiteLinker.keep(4, site, null);
            } catch (LinkageError err) {
                local = CallSiteLinker.keep(4, null, err);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) local.get();
            return (String) site.getTarget().invokeExact(param1, param2);
        } catch (Throwable outerThrow) {
            throw CallSiteLinker.rethrow(outerThrow);
        }
    }

    /**
     * Gives readRow the label of the first UUID column; cell 5.
     */
    private static String crackedIdColumn(int param1, long param2) {
        CallSiteLinker local = CallSiteLinker.cells.get(5);
        if (local == null) {
            try {
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                local = CallSiteLinker.keep(5, site, null);
            } catch (LinkageError err) {
                local = CallSiteLinker.keep(5, null, err);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) local.get();
            return (String) site.getTarget().invokeExact(param1, param2);
        } catch (Throwable outerThrow) {
            throw CallSiteLinker.rethrow(outerThrow);
        }
    }

    /**
     * Gives readRow the label of the premium UUID column, whose null or non-null value chooses the
     * createAccount overload; cell 6.
     */
    private static String premiumIdColumn(int param1, long param2) {
        CallSiteLinker local = CallSiteLinker.cells.get(6);
        if (local == null) {
            try {
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                local = CallSiteLinker.keep(6, site, null);
            } catch (LinkageError err) {
                local = CallSiteLinker.keep(6, null, err);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) local.get();
            return (String) site.getTarget().invokeExact(param1, param2);
        } catch (Throwable outerThrow) {
            throw CallSiteLinker.rethrow(outerThrow);
        }
    }

    /**
     * Gives readRow the literal text replaced in each non-null name; cell 7.
     */
    private static String nameReplaceTarget(int param1, long param2) {
        CallSiteLinker local = CallSiteLinker.cells.get(7);
        if (local == null) {
            try {
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                local = CallSiteLinker.keep(7, site, null);
            } catch (LinkageError err) {
                local = CallSiteLinker.keep(7, null, err);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) local.get();
            return (String) site.getTarget().invokeExact(param1, param2);
        } catch (Throwable outerThrow) {
            throw CallSiteLinker.rethrow(outerThrow);
        }
    }

    /**
     * Gives readRow the replacement text for each name; cell 8.
     */
    private static String nameReplacement(int param1, long param2) {
        CallSiteLinker local = CallSiteLinker.cells.get(8);
        if (local == null) {
            try {
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                local = CallSiteLinker.keep(8, site, null);
            } catch (LinkageError err) {
                local = CallSiteLinker.keep(8, null, err);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) local.get();
            return (String) site.getTarget().invokeExact(param1, param2);
        } catch (Throwable outerThrow) {
            throw CallSiteLinker.rethrow(outerThrow);
        }
    }

    /**
     * Gives the constructor the first string passed to the superclass; cell 9.
     */
    private static String displayName(int param1, long param2) {
        CallSiteLinker local = CallSiteLinker.cells.get(9);
        if (local == null) {
            try {
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                local = CallSiteLinker.keep(9, site, null);
            } catch (LinkageError err) {
                local = CallSiteLinker.keep(9, null, err);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) local.get();
            return (String) site.getTarget().invokeExact(param1, param2);
        } catch (Throwable outerThrow) {
            throw CallSiteLinker.rethrow(outerThrow);
        }
    }

    /**
     * Gives the constructor the second string passed to the superclass; cell 10.
     */
    private static String displayDetail(int param1, long param2) {
        CallSiteLinker local = CallSiteLinker.cells.get(10);
        if (local == null) {
            try {
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                local = CallSiteLinker.keep(10, site, null);
            } catch (LinkageError err) {
                local = CallSiteLinker.keep(10, null, err);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) local.get();
            return (String) site.getTarget().invokeExact(param1, param2);
        } catch (Throwable outerThrow) {
            throw CallSiteLinker.rethrow(outerThrow);
        }
    }

    /**
     * Gives execute the configuration key of the connection method; cell 11.
     */
    private static String methodKey(int param1, long param2) {
        CallSiteLinker local = CallSiteLinker.cells.get(11);
        if (local == null) {
            try {
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                local = CallSiteLinker.keep(11, site, null);
            } catch (LinkageError err) {
                local = CallSiteLinker.keep(11, null, err);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) local.get();
            return (String) site.getTarget().invokeExact(param1, param2);
        } catch (Throwable outerThrow) {
            throw CallSiteLinker.rethrow(outerThrow);
        }
    }

    /**
     * Gives execute the default connection method used when the key is absent; cell 12.
     */
    private static String methodDefault(int param1, long param2) {
        CallSiteLinker local = CallSiteLinker.cells.get(12);
        if (local == null) {
            try {
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                local = CallSiteLinker.keep(12, site, null);
            } catch (LinkageError err) {
                local = CallSiteLinker.keep(12, null, err);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) local.get();
            return (String) site.getTarget().invokeExact(param1, param2);
        } catch (Throwable outerThrow) {
            throw CallSiteLinker.rethrow(outerThrow);
        }
    }

    /**
     * Name compared with the method in the first switch of execute for the pooled kind; cell 13.
     */
    private static String pooledType(int param1, long param2) {
        CallSiteLinker local = CallSiteLinker.cells.get(13);
        if (local == null) {
            try {
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                local = CallSiteLinker.keep(13, site, null);
            } catch (LinkageError err) {
                local = CallSiteLinker.keep(13, null, err);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) local.get();
            return (String) site.getTarget().invokeExact(param1, param2);
        } catch (Throwable outerThrow) {
            throw CallSiteLinker.rethrow(outerThrow);
        }
    }

    /**
     * Name compared in the first switch for the connection file kind; cell 14.
     */
    private static String connectionFileType(int param1, long param2) {
        CallSiteLinker local = CallSiteLinker.cells.get(14);
        if (local == null) {
            try {
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                local = CallSiteLinker.keep(14, site, null);
            } catch (LinkageError err) {
                local = CallSiteLinker.keep(14, null, err);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) local.get();
            return (String) site.getTarget().invokeExact(param1, param2);
        } catch (Throwable outerThrow) {
            throw CallSiteLinker.rethrow(outerThrow);
        }
    }

    /**
     * Name compared in the first switch for the driver file kind; cell 15.
     */
    private static String driverFileType(int param1, long param2) {
        CallSiteLinker local = CallSiteLinker.cells.get(15);
        if (local == null) {
            try {
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                local = CallSiteLinker.keep(15, site, null);
            } catch (LinkageError err) {
                local = CallSiteLinker.keep(15, null, err);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) local.get();
            return (String) site.getTarget().invokeExact(param1, param2);
        } catch (Throwable outerThrow) {
            throw CallSiteLinker.rethrow(outerThrow);
        }
    }

    /**
     * Name compared in the first switch for the source kind; cell 16.
     */
    private static String sourceType(int param1, long param2) {
        CallSiteLinker local = CallSiteLinker.cells.get(16);
        if (local == null) {
            try {
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                local = CallSiteLinker.keep(16, site, null);
            } catch (LinkageError err) {
                local = CallSiteLinker.keep(16, null, err);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) local.get();
            return (String) site.getTarget().invokeExact(param1, param2);
        } catch (Throwable outerThrow) {
            throw CallSiteLinker.rethrow(outerThrow);
        }
    }

    /**
     * Name compared in the first switch for the configurer kind; cell 17.
     */
    private static String configurerType(int param1, long param2) {
        CallSiteLinker local = CallSiteLinker.cells.get(17);
        if (local == null) {
            try {
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                local = CallSiteLinker.keep(17, site, null);
            } catch (LinkageError err) {
                local = CallSiteLinker.keep(17, null, err);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) local.get();
            return (String) site.getTarget().invokeExact(param1, param2);
        } catch (Throwable outerThrow) {
            throw CallSiteLinker.rethrow(outerThrow);
        }
    }

    /**
     * Gives the table name that execute stores for the driver file method; cell 18.
     */
    private static String driverTable(int param1, long param2) {
        CallSiteLinker local = CallSiteLinker.cells.get(18);
        if (local == null) {
            try {
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                local = CallSiteLinker.keep(18, site, null);
            } catch (LinkageError err) {
                local = CallSiteLinker.keep(18, null, err);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) local.get();
            return (String) site.getTarget().invokeExact(param1, param2);
        } catch (Throwable outerThrow) {
            throw CallSiteLinker.rethrow(outerThrow);
        }
    }

    /**
     * Gives the driver file name resolved in the configuration file's directory; cell 19.
     */
    private static String driverFileName(int param1, long param2) {
        CallSiteLinker local = CallSiteLinker.cells.get(19);
        if (local == null) {
            try {
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                local = CallSiteLinker.keep(19, site, null);
            } catch (LinkageError err) {
                local = CallSiteLinker.keep(19, null, err);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) local.get();
            return (String) site.getTarget().invokeExact(param1, param2);
        } catch (Throwable outerThrow) {
            throw CallSiteLinker.rethrow(outerThrow);
        }
    }

    /**
     * Gives the table name that execute stores for the connection file method; cell 20.
     */
    private static String connectionTable(int param1, long param2) {
        CallSiteLinker local = CallSiteLinker.cells.get(20);
        if (local == null) {
            try {
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                local = CallSiteLinker.keep(20, site, null);
            } catch (LinkageError err) {
                local = CallSiteLinker.keep(20, null, err);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) local.get();
            return (String) site.getTarget().invokeExact(param1, param2);
        } catch (Throwable outerThrow) {
            throw CallSiteLinker.rethrow(outerThrow);
        }
    }

    /**
     * Gives the connection file name resolved in the configuration file's directory; cell 21.
     */
    private static String connectionFileName(int param1, long param2) {
        CallSiteLinker local = CallSiteLinker.cells.get(21);
        if (local == null) {
            try {
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                local = CallSiteLinker.keep(21, site, null);
            } catch (LinkageError err) {
                local = CallSiteLinker.keep(21, null, err);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) local.get();
            return (String) site.getTarget().invokeExact(param1, param2);
        } catch (Throwable outerThrow) {
            throw CallSiteLinker.rethrow(outerThrow);
        }
    }

    /**
     * Gives the configuration key of the server host; cell 22.
     */
    private static String hostKey(int param1, long param2) {
        CallSiteLinker local = CallSiteLinker.cells.get(22);
        if (local == null) {
            try {
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                local = CallSiteLinker.keep(22, site, null);
            } catch (LinkageError err) {
                local = CallSiteLinker.keep(22, null, err);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) local.get();
            return (String) site.getTarget().invokeExact(param1, param2);
        } catch (Throwable outerThrow) {
            throw CallSiteLinker.rethrow(outerThrow);
        }
    }

    /**
     * Gives the host used when that key is absent; cell 23.
     */
    private static String hostDefault(int param1, long param2) {
        CallSiteLinker local = CallSiteLinker.cells.get(23);
        if (local == null) {
            try {
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                local = CallSiteLinker.keep(23, site, null);
            } catch (LinkageError err) {
                local = CallSiteLinker.keep(23, null, err);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) local.get();
            return (String) site.getTarget().invokeExact(param1, param2);
        } catch (Throwable outerThrow) {
            throw CallSiteLinker.rethrow(outerThrow);
        }
    }

    /**
     * Gives the configuration key of the database name; cell 24.
     */
    private static String databaseKey(int param1, long param2) {
        CallSiteLinker local = CallSiteLinker.cells.get(24);
        if (local == null) {
            try {
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                local = CallSiteLinker.keep(24, site, null);
            } catch (LinkageError err) {
                local = CallSiteLinker.keep(24, null, err);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) local.get();
            return (String) site.getTarget().invokeExact(param1, param2);
        } catch (Throwable outerThrow) {
            throw CallSiteLinker.rethrow(outerThrow);
        }
    }

    /**
     * Gives the database name used when that key is absent; cell 25.
     */
    private static String databaseDefault(int param1, long param2) {
        CallSiteLinker local = CallSiteLinker.cells.get(25);
        if (local == null) {
            try {
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                local = CallSiteLinker.keep(25, site, null);
            } catch (LinkageError err) {
                local = CallSiteLinker.keep(25, null, err);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) local.get();
            return (String) site.getTarget().invokeExact(param1, param2);
        } catch (Throwable outerThrow) {
            throw CallSiteLinker.rethrow(outerThrow);
        }
    }

    /**
     * Gives the configuration key of the user; cell 26.
     */
    private static String userKey(int param1, long param2) {
        CallSiteLinker local = CallSiteLinker.cells.get(26);
        if (local == null) {
            try {
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                local = CallSiteLinker.keep(26, site, null);
            } catch (LinkageError err) {
                local = CallSiteLinker.keep(26, null, err);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) local.get();
            return (String) site.getTarget().invokeExact(param1, param2);
        } catch (Throwable outerThrow) {
            throw CallSiteLinker.rethrow(outerThrow);
        }
    }

    /**
     * Gives the user used when that key is absent; cell 27.
     */
    private static String userDefault(int param1, long param2) {
        CallSiteLinker local = CallSiteLinker.cells.get(27);
        if (local == null) {
            try {
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                local = CallSiteLinker.keep(27, site, null);
            } catch (LinkageError err) {
                local = CallSiteLinker.keep(27, null, err);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) local.get();
            return (String) site.getTarget().invokeExact(param1, param2);
        } catch (Throwable outerThrow) {
            throw CallSiteLinker.rethrow(outerThrow);
        }
    }

    /**
     * Gives the configuration key of the password; cell 28.
     */
    private static String passwordKey(int param1, long param2) {
        CallSiteLinker local = CallSiteLinker.cells.get(28);
        if (local == null) {
            try {
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                local = CallSiteLinker.keep(28, site, null);
            } catch (LinkageError err) {
                local = CallSiteLinker.keep(28, null, err);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) local.get();
            return (String) site.getTarget().invokeExact(param1, param2);
        } catch (Throwable outerThrow) {
            throw CallSiteLinker.rethrow(outerThrow);
        }
    }

    /**
     * Gives the password used when that key is absent; cell 29.
     */
    private static String passwordDefault(int param1, long param2) {
        CallSiteLinker local = CallSiteLinker.cells.get(29);
        if (local == null) {
            try {
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                local = CallSiteLinker.keep(29, site, null);
            } catch (LinkageError err) {
                local = CallSiteLinker.keep(29, null, err);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) local.get();
            return (String) site.getTarget().invokeExact(param1, param2);
        } catch (Throwable outerThrow) {
            throw CallSiteLinker.rethrow(outerThrow);
        }
    }

    /**
     * Gives the configuration key of the extra properties string; cell 30.
     */
    private static String propertiesKey(int param1, long param2) {
        CallSiteLinker local = CallSiteLinker.cells.get(30);
        if (local == null) {
            try {
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                local = CallSiteLinker.keep(30, site, null);
            } catch (LinkageError err) {
                local = CallSiteLinker.keep(30, null, err);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) local.get();
            return (String) site.getTarget().invokeExact(param1, param2);
        } catch (Throwable outerThrow) {
            throw CallSiteLinker.rethrow(outerThrow);
        }
    }

    /**
     * Gives the properties string used when that key is absent; cell 31.
     */
    private static String propertiesDefault(int param1, long param2) {
        CallSiteLinker local = CallSiteLinker.cells.get(31);
        if (local == null) {
            try {
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                local = CallSiteLinker.keep(31, site, null);
            } catch (LinkageError err) {
                local = CallSiteLinker.keep(31, null, err);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) local.get();
            return (String) site.getTarget().invokeExact(param1, param2);
        } catch (Throwable outerThrow) {
            throw CallSiteLinker.rethrow(outerThrow);
        }
    }

    /**
     * Gives the regular expression that separates properties from one another; cell 32.
     */
    private static String propertySeparator(int param1, long param2) {
        CallSiteLinker local = CallSiteLinker.cells.get(32);
        if (local == null) {
            try {
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                local = CallSiteLinker.keep(32, site, null);
            } catch (LinkageError err) {
                local = CallSiteLinker.keep(32, null, err);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) local.get();
            return (String) site.getTarget().invokeExact(param1, param2);
        } catch (Throwable outerThrow) {
            throw CallSiteLinker.rethrow(outerThrow);
        }
    }

    /**
     * Gives the regular expression that separates a key from its value; cell 33.
     */
    private static String keyValueSeparator(int param1, long param2) {
        CallSiteLinker local = CallSiteLinker.cells.get(33);
        if (local == null) {
            try {
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                local = CallSiteLinker.keep(33, site, null);
            } catch (LinkageError err) {
                local = CallSiteLinker.keep(33, null, err);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) local.get();
            return (String) site.getTarget().invokeExact(param1, param2);
        } catch (Throwable outerThrow) {
            throw CallSiteLinker.rethrow(outerThrow);
        }
    }

    /**
     * Name compared in the second switch for the pooled server kind; cell 34.
     */
    private static String pooledTypeMatch(int param1, long param2) {
        CallSiteLinker local = CallSiteLinker.cells.get(34);
        if (local == null) {
            try {
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                local = CallSiteLinker.keep(34, site, null);
            } catch (LinkageError err) {
                local = CallSiteLinker.keep(34, null, err);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) local.get();
            return (String) site.getTarget().invokeExact(param1, param2);
        } catch (Throwable outerThrow) {
            throw CallSiteLinker.rethrow(outerThrow);
        }
    }

    /**
     * Name compared in the second switch for the source server kind; cell 35.
     */
    private static String sourceTypeMatch(int param1, long param2) {
        CallSiteLinker local = CallSiteLinker.cells.get(35);
        if (local == null) {
            try {
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                local = CallSiteLinker.keep(35, site, null);
            } catch (LinkageError err) {
                local = CallSiteLinker.keep(35, null, err);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) local.get();
            return (String) site.getTarget().invokeExact(param1, param2);
        } catch (Throwable outerThrow) {
            throw CallSiteLinker.rethrow(outerThrow);
        }
    }

    /**
     * Name compared in the second switch for the configurer server kind; cell 36.
     */
    private static String configurerTypeMatch(int param1, long param2) {
        CallSiteLinker local = CallSiteLinker.cells.get(36);
        if (local == null) {
            try {
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                local = CallSiteLinker.keep(36, site, null);
            } catch (LinkageError err) {
                local = CallSiteLinker.keep(36, null, err);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) local.get();
            return (String) site.getTarget().invokeExact(param1, param2);
        } catch (Throwable outerThrow) {
            throw CallSiteLinker.rethrow(outerThrow);
        }
    }

    /**
     * Gives the prefix of the message for an unknown connection method, the last slot, cell 37, of
     * the 38 in CallSiteLinker.cells.
     */
    private static String unsupportedMessage(int param1, long param2) {
        CallSiteLinker local = CallSiteLinker.cells.get(37);
        if (local == null) {
            try {
                java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) CallSiteLinker.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType());
                local = CallSiteLinker.keep(37, site, null);
            } catch (LinkageError err) {
                local = CallSiteLinker.keep(37, null, err);
            }
        }
        try {
            java.lang.invoke.CallSite site = (java.lang.invoke.CallSite) local.get();
            return (String) site.getTarget().invokeExact(param1, param2);
        } catch (Throwable outerThrow) {
            throw CallSiteLinker.rethrow(outerThrow);
        }
    }

}
