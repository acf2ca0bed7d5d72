/*
 * Imports accounts from a configured storage backend into the login system. execute reads the
 * storage type and connection settings from a ConfigFileReader and assigns the inherited
 * connector, choosing an embedded driver file, a local SQL file or one of three pooled connection
 * kinds. readRow turns each ResultSet row into a name, a normalised password hash, a bcrypt value
 * and two timestamps, then hands them to the inherited store. Every column name, config path,
 * default, separator and message is fetched through a decryptTextN method, which links its own
 * call site once and then calls method a to decrypt and cache one entry of a shared 40-slot table.
 * The static initializer must finish first, because it sets every index, key and branch number and
 * fills the encrypted table.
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
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Every field declared here is static, so all instances share one string cache and one set of
 * index, key and branch constants, fixed once by the static initializer and never changed
 * afterwards.
 */
public class AccountStorageLoader extends AbstractAccountLoader {
    /**
     * Each ...Key field is the long passed as the key of one decryptText call; where a matching
     * ...KeyMask exists, the two are XORed at the call site and only the result reaches the
     * decryptor.
     */
    private static long unsupportedTypeKey;

    private static long plainHashPrefixKey;

    /**
     * The ...Case fields are the branch numbers the switches in readRow and execute jump to; this
     * one becomes 1, because Integer.reverse moves the single top bit of Integer.MIN_VALUE down to
     * bit 0.
     */
    private static int keptAlgorithmOneCase;

    private static long descriptionKey;

    /**
     * Every ...IndexMask field is ANDed with its index before the call; each one is set to -1
     * (Integer.reverse(-1) or a rotation of -1), so the index passes through unchanged.
     */
    private static int keptAlgorithmFourIndexMask;

    /**
     * Exclusive upper limit for a configured port. The static block rotates -8388481 (0xFF80007F)
     * left by 9 bits, which gives 0xFFFF, so only ports 1 to 65534 are appended to the URL.
     */
    private static int portUpperBound;

    private static long portPathKey;

    /**
     * Becomes 1, so for a hash split into parts p0, p1, p2 and so on, p1 is the part uppercased
     * and matched against the algorithm names.
     */
    private static int algorithmPartIndex;

    private static int passwordDefaultIndex;

    private static int driverFileTypeIndexMask;

    private static long unsupportedTypeKeyMask;

    /**
     * Plaintext cache with one slot per encrypted entry; a null slot means the entry has not been
     * decrypted yet, and method a fills it on first use.
     */
    private static String[] decryptedStrings;

    private static int poolConfigurerTypeIndex;

    private static long bcryptColumnKeyMask;

    private static long partCountErrorKey;

    /**
     * Becomes -1 (rotating a value with all bits set changes nothing), which lands in the default
     * branch of execute's source switch and throws.
     */
    private static int unmatchedSourceCase;

    private static int urlPathIndex;

    private static long bcryptColumnKey;

    private static int driverFileCase;

    private static long usernamePathKey;

    private static int databaseConfigurerCase;

    private static int passwordPathIndex;

    private static int databaseConfigurerTypeIndex;

    /**
     * Slot 0 of the two format arguments; together with the other slot and part fields below, slot
     * 0 receives part 3 and slot 1 receives part 2 of a four-part hash.
     */
    private static int firstFormatArgSlot;

    private static int keptAlgorithmFourCase;

    private static int usernamePathIndex;

    private static long lastSeenColumnKeyMask;

    private static int poolConfigurerCase;

    private static long passwordPathKey;

    private static long lastSeenColumnKey;

    private static long driverFileNameKeyMask;

    private static long urlDefaultKeyMask;

    private static int dataSourceCase;

    private static int poolConfigurerConnectorCase;

    private static long descriptionKeyMask;

    private static int sourceTypePathIndexMask;

    /**
     * Base64 text of each encrypted entry, filled by initStrings; its indices line up with
     * decryptedStrings and with the ...Index fields passed to decryptText.
     */
    private static String[] encryptedStrings;

    private static int portPathIndex;

    private static int bcryptColumnIndex;

    private static long driverFileTypeKey;

    private static int keptAlgorithmThreeCase;

    private static int secondFormatArgSlot;

    private static long hashFormatKey;

    private static int unmatchedConnectorCase;

    private static int unmatchedAlgorithmCase;

    private static long sqlFileNameKey;

    private static int unsupportedTypeIndex;

    private static int reformatAlgorithmIndex;

    /**
     * Both table sizes come out as 40: this one rotates 640 right by 4 (640 / 16 = 40), and
     * encryptedCount reverses 0x14000000, moving bits 28 and 26 to bits 3 and 5 (8 + 32 = 40).
     */
    private static int decryptedCount;

    private static long databaseConfigurerRepeatKey;

    private static long databaseConfigurerTypeKey;

    private static long premiumColumnKeyMask;

    /**
     * Becomes 1, so a hash that splits into two or more parts is treated as tagged with an
     * algorithm, while a single part goes to the fixed-length check.
     */
    private static int singlePartCount;

    private static int usernameDefaultIndex;

    private static int keptAlgorithmOneIndex;

    private static long hashColumnKeyMask;

    /**
     * Both rotations of 0 give 0, so the display name is entry 0; unlike most indices it is set by
     * its field initializer, which still runs during class initialization before any constructor
     * can use it.
     */
    private static int displayNameIndex = 0 >>> 13 | 0 << -13;

    private static long portPathKeyMask;

    private static int sourceTypePathIndex;

    private static int keptAlgorithmFourIndex;

    private static long partCountErrorKeyMask;

    private static int sqlFileTypeIndexMask;

    private static long premiumColumnKey;

    private static long dataSourceTypeKey;

    private static long plainHashPrefixKeyMask;

    private static int nameColumnIndex;

    private static int descriptionIndex;

    /**
     * Every decryptText call without a mask passes this same reversed constant, while every masked
     * call passes one shared key XORed with one shared mask, so at most two distinct key values
     * ever reach the decryptor.
     */
    private static long displayNameKey = Long.reverse(2886340838664930203L);

    private static int databaseConfigurerRepeatIndex;

    private static long poolConfigurerRepeatKey;

    private static int sqlFileCase;

    private static int formatArgCount;

    private static int keptAlgorithmTwoIndex;

    private static long portSeparatorKeyMask;

    private static int sourceTypeDefaultIndex;

    private static int driverNamePathIndex;

    private static long hashColumnKey;

    private static long sourceTypeDefaultKeyMask;

    /**
     * Written and read only inside initStrings, where it is XORed with a constant and split into
     * eight key bytes in the same way as in method a.
     */
    private static long stringKeySeed;

    private static long driverFileNameKey;

    private static int dataSourceConnectorCase;

    private static long dataSourceRepeatKey;

    private static int secondFormatPartIndex;

    private static long dataSourceTypeKeyMask;

    private static long keptAlgorithmFourKey;

    private static long passwordDefaultKey;

    private static int driverFileTypeIndex;

    private static long nameColumnKeyMask;

    private static long poolConfigurerTypeKey;

    private static long hashFormatKeyMask;

    private static int partCountErrorIndex;

    private static long keptAlgorithmThreeKey;

    private static long usernameDefaultKeyMask;

    private static long driverNamePathKey;

    private static long firstSeenColumnKeyMask;

    private static int separatorIndexMask;

    private static int sqlFileNameIndex;

    private static int separatorIndex;

    private static long keptAlgorithmTwoKey;

    private static int dataSourceRepeatIndexMask;

    private static int driverFileOptionIndex;

    private static int sqlFileNameIndexMask;

    private static int dataSourceTypeIndex;

    private static int plainHashPrefixIndex;

    private static int urlDefaultIndex;

    private static long reformatAlgorithmKey;

    private static int keptAlgorithmTwoIndexMask;

    private static int driverFileNameIndex;

    private static long keptAlgorithmOneKey;

    private static long nameColumnKey;

    /**
     * Becomes 64: Integer.reverse moves bit 25 of 33554432 (2^25) to bit 6. An untagged hash of
     * any other length is reported and skipped.
     */
    private static int plainHashLength;

    private static int firstFormatPartIndex;

    private static long urlDefaultKey;

    private static int lastSeenColumnIndex;

    private static long driverFileOptionKey;

    private static int sqlFileTypeIndex;

    private static int premiumColumnIndex;

    private static int keptAlgorithmTwoCase;

    private static int passwordDefaultIndexMask;

    private static int dataSourceRepeatIndex;

    private static long sqlFileTypeKey;

    private static long reformatAlgorithmKeyMask;

    private static long urlPathKeyMask;

    private static long portSeparatorKey;

    private static int hashColumnIndex;

    private static int firstSeenColumnIndex;

    private static long urlPathKey;

    /**
     * Becomes 4, from rotating 2^24 right by 22 bits; the reformat branch rejects any other part
     * count with an exception.
     */
    private static int reformatPartCount;

    private static long usernameDefaultKey;

    private static long sourceTypeDefaultKey;

    private static long separatorKey;

    private static int keptAlgorithmThreeIndex;

    private static int portSeparatorIndex;

    private static int databaseConfigurerRepeatIndexMask;

    private static int reformatAlgorithmCase;

    private static int encryptedCount;

    private static int databaseConfigurerConnectorCase;

    private static int keptAlgorithmThreeIndexMask;

    private static long sourceTypePathKey;

    private static int poolConfigurerRepeatIndex;

    private static long firstSeenColumnKey;

    private static int hashFormatIndex;

    /**
     * Building a loader decrypts entries 0 and 1, which links call-site cells 0 and 2 and, through
     * bootstrapHandle, the shared cell 1 on the first construction.
     */
    public AccountStorageLoader(PluginContext pluginContext) {
        super(pluginContext, LoaderType.ACCOUNT_STORAGE, decryptText0(displayNameIndex, displayNameKey),
                decryptText1(descriptionIndex, descriptionKey ^ descriptionKeyMask));
    }

    // Decrypts the encrypted string at the given index once and caches it; linked by name from the call sites
    private static String a(int index, long prefixKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Folds the caller's key with two constants; the result, not prefixKey itself, is split
        // into the eight key bytes below.
        long keyLong = prefixKey ^ 0x15L ^ 0x20120055217243bdL;
        // Only the first call for an index decrypts; later calls return the cached text even when
        // they pass a different key, so whichever key is used first for an index decides its
        // plaintext.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                // A cipher and key factory are created for each uncached entry; any failure while
                // creating them becomes a RuntimeException whose message comes from
                // StringDecoder7.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 108, 65));
            }

            // Splits keyLong into big-endian bytes: shifting left by 8 times i and then right by
            // 56 keeps byte i. For keyLong 0x0102030405060708 the array is 01, 02, 03 and so on up
            // to 08.
            byte[] key = new byte[]{(byte) (keyLong >>> 56), (byte) (keyLong << 8 >>> 56), (byte) (keyLong << 16 >>> 56), (byte) (keyLong << 24 >>> 56), (byte) (keyLong << 32 >>> 56), (byte) (keyLong << 40 >>> 56), (byte) (keyLong << 48 >>> 56), (byte) (keyLong << 56 >>> 56)};
            // The same fixed IV is used for every entry, so a given base64 entry with a given key
            // always decrypts to the same text.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec reads the first eight bytes of key, which
            // is exactly the array built above.
            cipher.init(2, skf.generateSecret(new DESKeySpec(key)), iv);
            // The stored entry is Base64-decoded before decryption and the plaintext is read as
            // UTF-8. A malformed entry throws out of a and leaves the slot null, so a later call
            // tries again.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Links a call site to the string decryptor
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class by name and by a descriptor string resolved
            // with this class's loader, and asType adapts it to the type the call site asks for
            // before it becomes the site's target.
            return new MutableCallSite(lookup.findStatic(AccountStorageLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 40, 69), AccountStorageLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The error message carries the requested name and type, and the original exception is
            // kept as the cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 40, 68)
                + name + StringDecoder7.A("", (byte) 40, 65) + type.toString(), e);
        }
    }

    /**
     * Maps one result row to an account: reads six columns, normalises the hash according to its
     * algorithm tag, and either stores the account or reports the row and returns without storing.
     */
    @Override
    protected void readRow(ResultSet rs) throws SQLException {
        // Writes the inherited tableName field, which both store and reportError receive below.
        tableName = rs.getString(decryptText2(nameColumnIndex, nameColumnKey ^ nameColumnKeyMask));
        // Per JDBC, a NULL in the timestamp columns reads as 0 and a NULL in the flag column reads
        // as false, so those rows still load.
        String hash = rs.getString(decryptText3(hashColumnIndex, hashColumnKey ^ hashColumnKeyMask));
        String bcrypt = rs.getString(decryptText4(bcryptColumnIndex, bcryptColumnKey ^ bcryptColumnKeyMask));
        long firstSeen = rs.getLong(decryptText5(firstSeenColumnIndex, firstSeenColumnKey ^ firstSeenColumnKeyMask));
        long lastSeen = rs.getLong(decryptText6(lastSeenColumnIndex, lastSeenColumnKey ^ lastSeenColumnKeyMask));
        boolean usePremiumLasts = rs.getBoolean(decryptText7(premiumColumnIndex, premiumColumnKey ^ premiumColumnKeyMask));
        // The timestamps are applied once store creates the Account; note that lastSeen is passed
        // before firstSeen.
        Consumer<Account> consumer = (account) -> {
            account.setTimestamps(lastSeen, firstSeen);
        };
        // The separator entry is used as a regular expression by String.split. A NULL hash column
        // makes this call throw NullPointerException out of readRow.
        String[] args = hash.split(decryptText8(separatorIndex & separatorIndexMask, separatorKey));
        // String.split drops trailing empty strings, so a hash that only ends with the separator
        // still yields one part and takes the untagged path.
        if (args.length > singlePartCount) {
            // Locale.ENGLISH keeps uppercasing independent of the default locale, so for example a
            // Turkish default locale cannot change how an i is uppercased.
            String hashWith = args[algorithmPartIndex].toUpperCase(Locale.ENGLISH);
            String cmd = hashWith;
            int algorithmCase = unmatchedAlgorithmCase;
            // The hashCode picks a candidate and equals confirms it; each case label must equal
            // the hashCode of its decrypted entry or that branch is never reached, and a name
            // matching none keeps -1.
            switch (cmd.hashCode()) {
                case -812585448:
                    if (cmd.equals(decryptText9(keptAlgorithmThreeIndex & keptAlgorithmThreeIndexMask, keptAlgorithmThreeKey))) {
                        algorithmCase = keptAlgorithmThreeCase;
                    }
                    break;
                case -26212441:
                    if (cmd.equals(decryptText10(keptAlgorithmTwoIndex & keptAlgorithmTwoIndexMask, keptAlgorithmTwoKey))) {
                        algorithmCase = keptAlgorithmTwoCase;
                    }
                    break;
                case -26212436:
                    if (cmd.equals(decryptText11(keptAlgorithmOneIndex, keptAlgorithmOneKey))) {
                        algorithmCase = keptAlgorithmOneCase;
                    }
                    break;
                case 1615:
                    if (cmd.equals(decryptText12(keptAlgorithmFourIndex & keptAlgorithmFourIndexMask, keptAlgorithmFourKey))) {
                        algorithmCase = keptAlgorithmFourCase;
                    }
                    break;
                case 82060:
                    if (cmd.equals(decryptText13(reformatAlgorithmIndex, reformatAlgorithmKey ^ reformatAlgorithmKeyMask))) {
                        algorithmCase = reformatAlgorithmCase;
                    }
            }

            // Branch 0 is the reformat algorithm, branches 1 to 4 are the four kept algorithms,
            // and -1 falls to default.
            switch (algorithmCase) {
                case 0: {
                    // Rebuilds the stored hash from two of its parts
                    if (args.length != reformatPartCount) {
                        // The message is a decrypted prefix followed by the actual count, so a
                        // three-part hash produces that prefix followed by 3.
                        throw new IllegalArgumentException(decryptText14(partCountErrorIndex, partCountErrorKey ^ partCountErrorKeyMask) + args.length);
                    }

                    // The format receives part 3 and then part 2: for parts p0, ALG, p2, p3 the
                    // call is String.format(format, p3, p2).
                    String format = decryptText15(hashFormatIndex, hashFormatKey ^ hashFormatKeyMask);
                    Object[] formatArgs = new Object[formatArgCount];
                    formatArgs[firstFormatArgSlot] = args[firstFormatPartIndex];
                    formatArgs[secondFormatArgSlot] = args[secondFormatPartIndex];
                    hash = String.format(format, formatArgs);
                    break;
                }
                // These algorithms keep the stored hash exactly as read, separators included.
                case 1:
                case 2:
                case 3:
                case 4:
                    break;
                // An unknown algorithm is reported with the raw hash and the uppercased name, and
                // the row is not stored.
                default:
                    reportError(tableName, hash, hashWith);
                    return;
            }
        } else {
            // An untagged hash must be exactly 64 characters; reportError then gets null in place
            // of an algorithm name.
            if (hash.length() != plainHashLength) {
                reportError(tableName, hash, null);
                return;
            }

            // A decrypted prefix is prepended, so a 64-character hash h is stored as that prefix
            // followed by h.
            hash = decryptText16(plainHashPrefixIndex, plainHashPrefixKey ^ plainHashPrefixKeyMask) + hash;
        }

        // The premium flag chooses between two store overloads; the six-argument call passes two
        // nulls where the five-argument call passes one.
        if (usePremiumLasts) {
            store(tableName, hash, bcrypt, null, null, consumer);
        } else {
            store(tableName, hash, bcrypt, null, consumer);
        }

    }

    /**
     * Chooses and opens the account source named in the config, storing it in the inherited
     * connector field; an unknown source type throws instead of returning.
     */
    @Override
    protected void execute(ConfigFileReader config) {
        // The second argument is the fallback handed to readValue; uppercasing lets the config
        // value match in any letter case.
        String sourceType = config.readValue(decryptText17(sourceTypePathIndex & sourceTypePathIndexMask, sourceTypePathKey),
            decryptText18(sourceTypeDefaultIndex, sourceTypeDefaultKey ^ sourceTypeDefaultKeyMask)).toUpperCase(Locale.ENGLISH);
        int sourceCase = unmatchedSourceCase;
        // Same hashCode-then-equals matching as in readRow. The static block gives driver file 0,
        // SQL file 1, data source 2, database configurer 3 and pool configurer 4.
        switch (sourceType.hashCode()) {
            case -1841605620:
                if (sourceType.equals(decryptText19(sqlFileTypeIndex & sqlFileTypeIndexMask, sqlFileTypeKey))) {
                    sourceCase = sqlFileCase;
                }
                break;
            case -1620389036:
                if (sourceType.equals(decryptText20(poolConfigurerTypeIndex, poolConfigurerTypeKey))) {
                    sourceCase = poolConfigurerCase;
                }
                break;
            case 2282:
                if (sourceType.equals(decryptText21(driverFileTypeIndex & driverFileTypeIndexMask, driverFileTypeKey))) {
                    sourceCase = driverFileCase;
                }
                break;
            case 73844866:
                if (sourceType.equals(decryptText22(dataSourceTypeIndex, dataSourceTypeKey ^ dataSourceTypeKeyMask))) {
                    sourceCase = dataSourceCase;
                }
                break;
            case 1557169620:
                if (sourceType.equals(decryptText23(databaseConfigurerTypeIndex, databaseConfigurerTypeKey))) {
                    sourceCase = databaseConfigurerCase;
                }
        }

        switch (sourceCase) {
            case 0:
                // The file name is a decrypted entry resolved against the directory that holds the
                // config file; no extra properties are passed, and returning here means no network
                // settings are read.
                connector = ReflectiveDriverConnector.open(settings, DriverFlavor.EMBEDDED, new File(config.getFile().getParentFile(), decryptText24(driverFileNameIndex, driverFileNameKey ^ driverFileNameKeyMask)), new Properties(), decryptText25(driverFileOptionIndex, driverFileOptionKey), null);
                return;
            case 1:
                // Like the driver-file case, the SQL file sits in the config file's directory and
                // is opened with empty properties.
                connector = SqlConnectionProvider.open(settings, new File(config.getFile().getParentFile(), decryptText26(sqlFileNameIndex & sqlFileNameIndexMask, sqlFileNameKey)), new Properties());
                return;
            case 2:
            case 3:
            case 4:
                // The three pooled kinds share these settings; each path has its own decrypted
                // fallback except the driver and port below.
                String url = config.readValue(decryptText27(urlPathIndex, urlPathKey ^ urlPathKeyMask),
                    decryptText28(urlDefaultIndex, urlDefaultKey ^ urlDefaultKeyMask));
                String username = config.readValue(decryptText29(usernamePathIndex, usernamePathKey),
                    decryptText30(usernameDefaultIndex, usernameDefaultKey ^ usernameDefaultKeyMask));
                String password = config.readValue(decryptText31(passwordPathIndex, passwordPathKey),
                    decryptText32(passwordDefaultIndex & passwordDefaultIndexMask, passwordDefaultKey));
                // The driver name goes through readText, which takes no fallback argument here.
                String driver = config.readText(decryptText33(driverNamePathIndex, driverNamePathKey));
                int port = config.readInt(decryptText34(portPathIndex, portPathKey ^ portPathKeyMask));
                // For a URL U and port 3306 the result is U, then the separator entry, then 3306;
                // a port of 0 or less, or of 65535 or more, leaves the URL unchanged.
                if (port > 0 && port < portUpperBound) {
                    url = url + decryptText35(portSeparatorIndex, portSeparatorKey ^ portSeparatorKeyMask) + port;
                }

                // The pool gets no extra properties beyond those PoolSettings.parse builds from
                // its arguments.
                Properties unspecifiedProperties = new Properties();
                String connectorType = sourceType;
                int connectorCase = unmatchedConnectorCase;
                // Matches the same source type a second time against separate entries, choosing
                // the pool class: data source 0, database configurer 1, pool configurer 2.
                switch (connectorType.hashCode()) {
                    case -1620389036:
                        if (connectorType.equals(decryptText36(poolConfigurerRepeatIndex, poolConfigurerRepeatKey))) {
                            connectorCase = poolConfigurerConnectorCase;
                        }
                        break;
                    case 73844866:
                        if (connectorType.equals(decryptText37(dataSourceRepeatIndex & dataSourceRepeatIndexMask, dataSourceRepeatKey))) {
                            connectorCase = dataSourceConnectorCase;
                        }
                        break;
                    case 1557169620:
                        if (connectorType.equals(decryptText38(databaseConfigurerRepeatIndex & databaseConfigurerRepeatIndexMask, databaseConfigurerRepeatKey))) {
                            connectorCase = databaseConfigurerConnectorCase;
                        }
                }

                switch (connectorCase) {
                    case 0:
                        connector = HikariDatabaseSource.createBare(settings, PoolSettings.parse(url, driver, username, password, unspecifiedProperties, AccountType2.DATA_SOURCE.value()));
                        return;
                    case 1:
                        connector = HikariDatabaseConfigurer.createWithoutConsumer(settings, PoolSettings.parse(url, driver, username, password, unspecifiedProperties, AccountType2.DATABASE_CONFIGURER.value()));
                        return;
                    case 2:
                        connector = HikariPoolConfigurer.createWithoutConsumer(settings, PoolSettings.parse(url, driver, username, password, unspecifiedProperties, AccountType2.POOL_CONFIGURER.value()));
                        return;
                    // If none of these entries matches, connector keeps its previous value and
                    // execute returns normally.
                    default:
                        return;
                }
            default:
                // The message is a decrypted prefix followed by the type as read, already
                // uppercased.
                throw new IllegalArgumentException(decryptText39(unsupportedTypeIndex, unsupportedTypeKey ^ unsupportedTypeKeyMask) + sourceType);
        }
    }

    static {
        // Becomes 1, since Integer.reverse moves the top bit of Integer.MIN_VALUE to bit 0.
        descriptionIndex = Integer.reverse(Integer.MIN_VALUE);
        descriptionKey = Long.reverse(-9219334959706963045L);
        descriptionKeyMask = Long.reverse(-6341068275337658368L);
        // Becomes 2, as bit 30 of 1073741824 moves to bit 1. Values in this block come from
        // Integer.reverse, Long.reverse, or rotations of the form x >>> n | x << -n, whose int
        // shift counts use only their low five bits.
        sourceTypePathIndex = Integer.reverse(1073741824);
        sourceTypePathIndexMask = Integer.reverse(-1);
        sourceTypePathKey = Long.reverse(2886340838664930203L);
        sourceTypeDefaultIndex = Integer.reverse(-1073741824);
        sourceTypeDefaultKey = Long.reverse(-9219334959706963045L);
        sourceTypeDefaultKeyMask = Long.reverse(-6341068275337658368L);
        // Rotating -1 leaves every bit set, so this stays -1, and the trailing & ~0 changes
        // nothing.
        unmatchedSourceCase = (-1 >>> 202 | -1 << -202) & ~0;
        // Becomes 4: 186 mod 32 is 26, 2^28 >>> 26 is 4, and the left shift by 6 pushes the bit
        // out.
        driverFileTypeIndex = (268435456 >>> 186 | 268435456 << -186) & ~0;
        driverFileTypeIndexMask = Integer.reverse(-1);
        driverFileTypeKey = Long.reverse(2886340838664930203L);
        driverFileCase = Integer.reverse(0);
        // Becomes 5: 0x80000002 rotated left by one bit (223 mod 32 is 31) gives 0x00000005.
        sqlFileTypeIndex = (-2147483646 >>> 223 | -2147483646 << -223) & ~0;
        sqlFileTypeIndexMask = (-1 >>> 114 | -1 << -114) & ~0;
        sqlFileTypeKey = Long.reverse(2886340838664930203L);
        sqlFileCase = Integer.reverse(Integer.MIN_VALUE);
        dataSourceTypeIndex = Integer.reverse(1610612736);
        dataSourceTypeKey = Long.reverse(-9219334959706963045L);
        dataSourceTypeKeyMask = Long.reverse(-6341068275337658368L);
        // Becomes 2, putting the data source type on the pooled branch of execute.
        dataSourceCase = Integer.reverse(1073741824);
        databaseConfigurerTypeIndex = Integer.reverse(-536870912);
        databaseConfigurerTypeKey = Long.reverse(2886340838664930203L);
        // Becomes 3, since Integer.reverse(0xC0000000) sets bits 0 and 1.
        databaseConfigurerCase = Integer.reverse(-1073741824);
        poolConfigurerTypeIndex = Integer.reverse(268435456);
        poolConfigurerTypeKey = Long.reverse(2886340838664930203L);
        // Becomes 4, since bit 29 moves to bit 2.
        poolConfigurerCase = Integer.reverse(536870912);
        driverFileNameIndex = Integer.reverse(-1879048192);
        driverFileNameKey = Long.reverse(-9219334959706963045L);
        driverFileNameKeyMask = Long.reverse(-6341068275337658368L);
        driverFileOptionIndex = (160 >>> 4 | 160 << -4) & ~0;
        driverFileOptionKey = Long.reverse(2886340838664930203L);
        // Becomes 11: 22528 is 0x5800, 75 mod 32 is 11, and 0x5800 >>> 11 is 0xB, while the left
        // shift by 21 pushes every bit out.
        sqlFileNameIndex = (22528 >>> 75 | 22528 << ~75 + 1) & ~0;
        sqlFileNameIndexMask = Integer.reverse(-1);
        sqlFileNameKey = Long.reverse(2886340838664930203L);
        urlPathIndex = 48 >>> 98 | 48 << ~98 + 1;
        urlPathKey = Long.reverse(-9219334959706963045L);
        urlPathKeyMask = Long.reverse(-6341068275337658368L);
        urlDefaultIndex = 109051904 >>> 87 | 109051904 << ~87 + 1;
        urlDefaultKey = Long.reverse(-9219334959706963045L);
        urlDefaultKeyMask = Long.reverse(-6341068275337658368L);
        usernamePathIndex = (58720256 >>> 182 | 58720256 << -182) & ~0;
        usernamePathKey = Long.reverse(2886340838664930203L);
        usernameDefaultIndex = 251658240 >>> 184 | 251658240 << -184;
        usernameDefaultKey = Long.reverse(-9219334959706963045L);
        usernameDefaultKeyMask = Long.reverse(-6341068275337658368L);
        passwordPathIndex = Integer.reverse(134217728);
        passwordPathKey = Long.reverse(2886340838664930203L);
        passwordDefaultIndex = (285212672 >>> 216 | 285212672 << -216) & ~0;
        passwordDefaultIndexMask = Integer.reverse(-1);
        passwordDefaultKey = Long.reverse(2886340838664930203L);
        driverNamePathIndex = (18 >>> 224 | 18 << -224) & ~0;
        driverNamePathKey = Long.reverse(2886340838664930203L);
        portPathIndex = 76 >>> 2 | 76 << ~2 + 1;
        portPathKey = Long.reverse(-9219334959706963045L);
        portPathKeyMask = Long.reverse(-6341068275337658368L);
        // Rotation by 23 to the right equals rotation by 9 to the left, turning 0xFF80007F into
        // 0xFFFF.
        portUpperBound = (-8388481 >>> 215 | -8388481 << -215) & ~0;
        portSeparatorIndex = Integer.reverse(671088640);
        portSeparatorKey = Long.reverse(-9219334959706963045L);
        portSeparatorKeyMask = Long.reverse(-6341068275337658368L);
        // Becomes -1, so an unmatched pooled type falls to the default branch that returns without
        // setting connector.
        unmatchedConnectorCase = (-1 >>> 21 | -1 << -21) & ~0;
        dataSourceRepeatIndex = (5505024 >>> 50 | 5505024 << ~50 + 1) & ~0;
        dataSourceRepeatIndexMask = (-1 >>> 184 | -1 << ~184 + 1) & ~0;
        dataSourceRepeatKey = Long.reverse(2886340838664930203L);
        // Zero rotated by any amount is still zero, which is the data source branch.
        dataSourceConnectorCase = 0 >>> 177 | 0 << ~177 + 1;
        databaseConfigurerRepeatIndex = Integer.reverse(1744830464);
        databaseConfigurerRepeatIndexMask = (-1 >>> 240 | -1 << ~240 + 1) & ~0;
        databaseConfigurerRepeatKey = Long.reverse(2886340838664930203L);
        databaseConfigurerConnectorCase = Integer.reverse(Integer.MIN_VALUE);
        poolConfigurerRepeatIndex = 92 >>> 66 | 92 << -66;
        poolConfigurerRepeatKey = Long.reverse(2886340838664930203L);
        poolConfigurerConnectorCase = Integer.reverse(1073741824);
        unsupportedTypeIndex = (-2147483647 >>> 220 | -2147483647 << ~220 + 1) & ~0;
        unsupportedTypeKey = Long.reverse(-9219334959706963045L);
        unsupportedTypeKeyMask = Long.reverse(-6341068275337658368L);
        nameColumnIndex = Integer.reverse(-1744830464);
        nameColumnKey = Long.reverse(-9219334959706963045L);
        nameColumnKeyMask = Long.reverse(-6341068275337658368L);
        hashColumnIndex = Integer.reverse(1476395008);
        hashColumnKey = Long.reverse(-9219334959706963045L);
        hashColumnKeyMask = Long.reverse(-6341068275337658368L);
        bcryptColumnIndex = 13824 >>> 169 | 13824 << ~169 + 1;
        bcryptColumnKey = Long.reverse(-9219334959706963045L);
        bcryptColumnKeyMask = Long.reverse(-6341068275337658368L);
        firstSeenColumnIndex = Integer.reverse(939524096);
        firstSeenColumnKey = Long.reverse(-9219334959706963045L);
        firstSeenColumnKeyMask = Long.reverse(-6341068275337658368L);
        lastSeenColumnIndex = Integer.reverse(-1207959552);
        lastSeenColumnKey = Long.reverse(-9219334959706963045L);
        lastSeenColumnKeyMask = Long.reverse(-6341068275337658368L);
        premiumColumnIndex = (960 >>> 5 | 960 << ~5 + 1) & ~0;
        premiumColumnKey = Long.reverse(-9219334959706963045L);
        premiumColumnKeyMask = Long.reverse(-6341068275337658368L);
        separatorIndex = Integer.reverse(-134217728);
        separatorIndexMask = (-1 >>> 194 | -1 << -194) & ~0;
        separatorKey = Long.reverse(2886340838664930203L);
        // Becomes 1: 229 mod 32 is 5, 32 >>> 5 is 1, and 32 << 27 overflows to 0.
        singlePartCount = (32 >>> 229 | 32 << ~229 + 1) & ~0;
        algorithmPartIndex = Integer.reverse(Integer.MIN_VALUE);
        // Integer.reverse(-1) is -1, the value readRow keeps when no algorithm name matches.
        unmatchedAlgorithmCase = Integer.reverse(-1);
        reformatAlgorithmIndex = (2097152 >>> 112 | 2097152 << ~112 + 1) & ~0;
        reformatAlgorithmKey = Long.reverse(-9219334959706963045L);
        reformatAlgorithmKeyMask = Long.reverse(-6341068275337658368L);
        // Becomes 0, the reformat branch of readRow.
        reformatAlgorithmCase = (0 >>> 9 | 0 << ~9 + 1) & ~0;
        keptAlgorithmOneIndex = Integer.reverse(-2080374784);
        keptAlgorithmOneKey = Long.reverse(2886340838664930203L);
        keptAlgorithmOneCase = Integer.reverse(Integer.MIN_VALUE);
        keptAlgorithmTwoIndex = Integer.reverse(1140850688);
        keptAlgorithmTwoIndexMask = (-1 >>> 3 | -1 << ~3 + 1) & ~0;
        keptAlgorithmTwoKey = Long.reverse(2886340838664930203L);
        // Becomes 2: 52 mod 32 is 20, and 2^21 >>> 20 is 2.
        keptAlgorithmTwoCase = 2097152 >>> 52 | 2097152 << -52;
        keptAlgorithmThreeIndex = Integer.reverse(-1006632960);
        keptAlgorithmThreeIndexMask = Integer.reverse(-1);
        keptAlgorithmThreeKey = Long.reverse(2886340838664930203L);
        // Becomes 3: 0x0C000000 >>> 26 is 3, and the left shift by 6 drops both bits.
        keptAlgorithmThreeCase = 201326592 >>> 218 | 201326592 << ~218 + 1;
        keptAlgorithmFourIndex = Integer.reverse(603979776);
        keptAlgorithmFourIndexMask = Integer.reverse(-1);
        keptAlgorithmFourKey = Long.reverse(2886340838664930203L);
        // Becomes 4: 59 mod 32 is 27, and 2^29 >>> 27 is 4.
        keptAlgorithmFourCase = 536870912 >>> 59 | 536870912 << -59;
        // Becomes 4: 118 mod 32 is 22, and 2^24 >>> 22 is 4.
        reformatPartCount = (16777216 >>> 118 | 16777216 << ~118 + 1) & ~0;
        partCountErrorIndex = Integer.reverse(-1543503872);
        partCountErrorKey = Long.reverse(-9219334959706963045L);
        partCountErrorKeyMask = Long.reverse(-6341068275337658368L);
        hashFormatIndex = Integer.reverse(1677721600);
        hashFormatKey = Long.reverse(-9219334959706963045L);
        hashFormatKeyMask = Long.reverse(-6341068275337658368L);
        // Becomes 2, the length of the format argument array.
        formatArgCount = Integer.reverse(1073741824);
        firstFormatArgSlot = (0 >>> 200 | 0 << -200) & ~0;
        // Becomes 3: 6144 is 0x1800, and 0x1800 >>> 11 is 3.
        firstFormatPartIndex = (6144 >>> 235 | 6144 << ~235 + 1) & ~0;
        // Both shift counts are multiples of 32 and so shift by 0, giving 1 | 1, which is 1.
        secondFormatArgSlot = 1 >>> 128 | 1 << -128;
        // Becomes 2: 237 mod 32 is 13, and 2^14 >>> 13 is 2.
        secondFormatPartIndex = (16384 >>> 237 | 16384 << -237) & ~0;
        // Becomes 64, the required length of an untagged hash.
        plainHashLength = Integer.reverse(33554432);
        plainHashPrefixIndex = Integer.reverse(-469762048);
        plainHashPrefixKey = Long.reverse(-9219334959706963045L);
        plainHashPrefixKeyMask = Long.reverse(-6341068275337658368L);
        // 40 slots, matching encryptedCount on the next line and the indices 0 to 39 that
        // initStrings fills.
        decryptedCount = 640 >>> 100 | 640 << -100;
        encryptedCount = Integer.reverse(335544320);
        // Both arrays must exist before initStrings runs, since it writes into encryptedStrings
        // and method a reads both.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Must stay last in the block: the tables it fills are read by every decryptText call, and
        // it relies on the arrays created just above.
        initStrings();
    }

    /**
     * Fills encryptedStrings from StringDecoder7, and also derives an eight-byte key from
     * stringKeySeed and initializes a cipher with it.
     */
    private static void initStrings() {
        try {
            stringKeySeed = -2755698696385826815L;
            // The seed is XORed with the same constant method a uses, then split into big-endian
            // bytes exactly as there.
            long paddedKey = stringKeySeed ^ 0x20120055217243bdL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[]{(byte) (paddedKey >>> 56), (byte) (paddedKey << 8 >>> 56), (byte) (paddedKey << 16 >>> 56), (byte) (paddedKey << 24 >>> 56), (byte) (paddedKey << 32 >>> 56), (byte) (paddedKey << 40 >>> 56), (byte) (paddedKey << 48 >>> 56), (byte) (paddedKey << 56 >>> 56)};
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, skf.generateSecret(new DESKeySpec(key)), iv);

            // With rounds at 1 the loop body runs once, for round 0, and case 0 assigns all 40
            // slots from 0 to 39.
            int rounds = 1;
            for (int round = 0; round < rounds; ++round) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[23] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[24] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[28] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[29] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[30] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[31] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[32] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[33] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[34] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[35] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[36] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[37] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[38] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[39] = StringDecoder7.C("", (byte) 106, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[23] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[24] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[25] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[26] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[27] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[28] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[29] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[30] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[31] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[32] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[33] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[34] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[35] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[36] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[37] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[38] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[39] = StringDecoder7.C("", (byte) 106, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 106, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 106, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any throwable, checked or not, leaves unchanged through rethrow; thrown from the
            // static initializer, a non-Error surfaces as ExceptionInInitializerError and the
            // class cannot be used.
            throw rethrow(thrown);
        }
    }

    /**
     * T is inferred as RuntimeException at the call, so no checked exception has to be declared;
     * the method never returns normally, and its return type lets callers write throw rethrow(x)
     * so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each decryptText method resolves its own call site once and then invokes the decryptor through it
    private static String decryptText0(int index, long key) {
        // A null cell means this call site has not been linked yet; the result of linking, or the
        // LinkageError it raised, is kept so linking is attempted at most once per successful
        // store.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap handle is called with this class's lookup, a name and the (int,
                // long) String type; keep uses compareAndSet, so if two threads link at once both
                // end up using the entry stored first.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }

        }

        try {
            // invokeExact needs the target type to be exactly (int, long) String, which site
            // checked before the entry was stored; checked exceptions from the decryptor leave
            // unwrapped through pass.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the one bootstrap handle shared by all decryptText methods; a failed lookup is
     * turned into a LinkageError by failure and cached, so every link attempt afterwards rethrows
     * that same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(AccountStorageLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }

        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // The parameters match the bootstrap method's own signature of a Lookup, a String and a
        // MethodType.
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        // This (int, long) String type is both what the call sites request and what each
        // invokeExact call uses.
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }
    private static String decryptText1(int index, long key) {
        // Cell 2, for the description passed to the superclass constructor.
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptText2(int index, long key) {
        // Cell 3, for the name column read in readRow.
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptText3(int index, long key) {
        // Cell 4, for the hash column.
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptText4(int index, long key) {
        // Cell 5, for the bcrypt column.
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String decryptText5(int index, long key) {
        // Cell 6, for the first-seen timestamp column.
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptText6(int index, long key) {
        // Cell 7, for the last-seen timestamp column.
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptText7(int index, long key) {
        // Cell 8, for the premium flag column.
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptText8(int index, long key) {
        // Cell 9, for the hash separator.
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptText9(int index, long key) {
        // Cell 10, for the third kept algorithm name.
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptText10(int index, long key) {
        // Cell 11, for the second kept algorithm name.
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptText11(int index, long key) {
        // Cell 12, for the first kept algorithm name.
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptText12(int index, long key) {
        // Cell 13, for the fourth kept algorithm name.
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptText13(int index, long key) {
        // Cell 14, for the algorithm name that triggers reformatting.
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptText14(int index, long key) {
        // Cell 15, for the part-count error prefix.
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptText15(int index, long key) {
        // Cell 16, for the format used to rebuild a four-part hash.
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptText16(int index, long key) {
        // Cell 17, for the prefix added to untagged hashes.
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptText17(int index, long key) {
        // Cell 18, for the config path of the source type.
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptText18(int index, long key) {
        // Cell 19, for the fallback source type.
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptText19(int index, long key) {
        // Cell 20, for the SQL file source type name.
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptText20(int index, long key) {
        // Cell 21, for the pool configurer source type name.
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptText21(int index, long key) {
        // Cell 22, for the driver file source type name.
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(22, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptText22(int index, long key) {
        // Cell 23, for the data source type name.
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(23, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptText23(int index, long key) {
        // Cell 24, for the database configurer source type name.
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(24, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptText24(int index, long key) {
        // Cell 25, for the embedded driver file name.
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(25, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptText25(int index, long key) {
        // Cell 26, for the option string passed to ReflectiveDriverConnector.open.
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(26, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptText26(int index, long key) {
        // Cell 27, for the SQL file name.
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(27, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptText27(int index, long key) {
        // Cell 28, for the config path of the URL.
        CallSiteLinker linked = CallSiteLinker.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(28, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptText28(int index, long key) {
        // Cell 29, for the fallback URL.
        CallSiteLinker linked = CallSiteLinker.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(29, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptText29(int index, long key) {
        // Cell 30, for the config path of the username.
        CallSiteLinker linked = CallSiteLinker.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(30, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptText30(int index, long key) {
        // Cell 31, for the fallback username.
        CallSiteLinker linked = CallSiteLinker.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(31, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptText31(int index, long key) {
        // Cell 32, for the config path of the password.
        CallSiteLinker linked = CallSiteLinker.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(32, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(32, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptText32(int index, long key) {
        // Cell 33, for the fallback password.
        CallSiteLinker linked = CallSiteLinker.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(33, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(33, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptText33(int index, long key) {
        // Cell 34, for the config path of the driver name.
        CallSiteLinker linked = CallSiteLinker.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(34, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(34, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptText34(int index, long key) {
        // Cell 35, for the config path of the port.
        CallSiteLinker linked = CallSiteLinker.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(35, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(35, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptText35(int index, long key) {
        // Cell 36, for the text placed between URL and port.
        CallSiteLinker linked = CallSiteLinker.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(36, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(36, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptText36(int index, long key) {
        // Cell 37, for the second pool configurer name used to choose the pool class.
        CallSiteLinker linked = CallSiteLinker.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(37, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(37, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptText37(int index, long key) {
        // Cell 38, for the second data source name used to choose the pool class.
        CallSiteLinker linked = CallSiteLinker.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(38, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(38, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptText38(int index, long key) {
        // Cell 39, for the second database configurer name used to choose the pool class.
        CallSiteLinker linked = CallSiteLinker.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(39, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(39, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }
    private static String decryptText39(int index, long key) {
        // Cell 40, the last one, for the unsupported source type message.
        CallSiteLinker linked = CallSiteLinker.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(40, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(40, null, error);
            }

        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * One immutable entry per cell, holding either the linked value or the LinkageError that
     * linking raised; get decides which of the two a caller receives.
     */
    private static final class CallSiteLinker {
        final Object value;
        final LinkageError error;
        /**
         * 41 cells: 0 and 2 to 40 belong to the 40 decryptText methods, and 1 holds the shared
         * bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(41);

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet installs the new entry only while the cell is still empty; reading the
            // cell back returns whichever entry won.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error takes precedence, so a cell whose linking failed rethrows the same
            // error object on every use.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bm, Object... args) {
            try {
                // invokeWithArguments spreads args into the bootstrap parameters: lookup, name and
                // requested type.
                Object result = bm.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Calls bm only if it has at least two parameters and takes a Lookup first, then passes
         * the result through an identity handle for the class in args[2], which casts it to that
         * type.
         */
        static Object constant(MethodHandle bm, Object... args) {
            try {
                if (bm.type().parameterCount() >= 2 && bm.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bm.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            LinkageError error;
            // A LinkageError already present as the cause is reused as is; otherwise a matching
            // error type is chosen below.
            if (!(thrown.getCause() instanceof LinkageError)) {
                // IncompatibleClassChangeError is the fallback; the checks below replace it for
                // access, method and field lookup failures, keeping the original message.
                error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                // The new error's cause is the exception's own cause when there is one, otherwise
                // the exception itself, so the lookup failure is never lost.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            } else {
                error = (LinkageError) thrown.getCause();
            }

            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow: T is inferred as RuntimeException, and the
         * declared return type only lets callers write throw pass(x).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
