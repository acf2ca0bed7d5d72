/*
 * Loads login accounts from SQL rows whose data column holds a JSON document, gives each stored
 * password a prefix chosen by its length when it lacks one, and builds either a settings-driven
 * SQL connection or a file-based one. The text it needs, such as JSON keys, setting names and
 * warning pieces, comes from decryptSiteN helpers that take an id and a key, link a call site once
 * and invoke its target. Method a turns the Base64 entry encryptedStrings[id] into plain text with
 * DES and caches it in decryptedStrings. The static initializer must finish before any helper
 * runs, because it sets every id, key and mask field, sizes both tables and fills
 * encryptedStrings. CallSiteCache keeps one linked result or linkage error per helper in a
 * lock-free array that all threads share.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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
 * Supplies two overrides to AbstractDatabaseLoader. loadAccount turns one result row into an
 * account, and loadSettings chooses the connection source. The superclass decides when each one
 * runs.
 */
public class SqlAccountLoader extends AbstractDatabaseLoader {
    // Index and key parts passed to the encrypted string lookups
    private static long databaseDefaultKey;
    private static int passwordSettingId;
    private static int databaseDefaultId;
    private static int databaseSettingId;
    private static int dateCheckId;
    private static long ipCheckKeyMask;
    private static long warningMiddleKey;
    private static long portSettingKeyMask;
    private static int decryptedCount;
    private static long hashPrefixKeyMask;
    private static long altHashPrefixKeyMask;
    private static int usernameDefaultId;
    private static long hostDefaultKey;
    private static int portSettingId;
    private static long dateReadKey;
    private static int warningEndId;
    private static long passwordDefaultKey;
    private static long ipCheckKey;
    /**
     * Assigned only inside initEncryptedStrings, where it is XORed with a fixed constant to form
     * that method's eight-byte DES key.
     */
    private static long cipherSeed;
    private static long saltFieldKey;
    private static int prefix128Id;
    private static int hostSettingId;
    private static int ipCheckId;
    /**
     * Base64 ciphertext indexed by the id values. Method a reads entry id only while
     * decryptedStrings[id] is still null. The array has encryptedCount slots, which works out to
     * 29, and case 0 of initEncryptedStrings fills indexes 0 through 28.
     */
    private static String[] encryptedStrings;
    private static int dateReadId;
    private static int dataColumnId;
    private static int altHashPrefixId;
    private static int fileNameId;
    private static int nameFieldId;
    private static int passwordSettingIdMask;
    private static long altHashPrefixKey;
    private static long prefix128Key;
    private static long fileNameKey;
    private static long nameFieldKeyMask;
    private static long prefix128KeyMask;
    private static long passwordFieldKeyMask;
    private static int prefix32Id;
    private static int remoteToggleIdMask;
    private static long warningMiddleKeyMask;
    private static long passwordFieldKey;
    private static long databaseSettingKey;
    private static int prefix64Id;
    private static int dateCheckIdMask;
    private static long ipReadKeyMask;
    private static int encryptedCount;
    private static long hostSettingKeyMask;
    private static long hostSettingKey;
    private static int saltFieldId;
    private static long usernameDefaultKey;
    private static int prefix64IdMask;
    private static long dateCheckKey;
    /**
     * Fallback handed to checker.getInt as its second argument when loadSettings reads the port
     * setting. Its value is fixed by an Integer.reverse call in the static block.
     */
    private static int defaultPort;
    private static long firstSuperTextKey;
    private static long hashPrefixKey;
    private static int passwordFieldId;
    private static int ipReadId;
    private static long prefix64Key;
    private static long prefix32Key;
    private static long portSettingKey;
    /**
     * Works out to 0: zero shifted any distance stays 0, and & ~0 keeps every bit. The
     * constructor's decryptSite16 call therefore asks for table entry 0.
     */
    private static int firstSuperTextId = (0 >>> 113 | 0 << ~113 + 1) & ~0;
    private static long hostDefaultKeyMask;
    private static long usernameSettingKey;
    /**
     * Plain-text cache filled lazily by a, one slot per id, where null means not yet decrypted.
     * Its length is decryptedCount, which is also 29, so valid ids are 0 to 28 and any other id
     * throws ArrayIndexOutOfBoundsException inside a.
     */
    private static String[] decryptedStrings;
    private static long dataColumnKey;
    private static int usernameSettingId;
    private static int hostDefaultId;
    private static long passwordDefaultKeyMask;
    private static long remoteToggleKey;
    private static int secondSuperTextId;
    private static long dateReadKeyMask;
    private static int passwordDefaultId;
    private static int remoteToggleId;
    private static long nameFieldKey;
    private static long warningEndKeyMask;
    private static long ipReadKey;
    private static int warningMiddleId;
    private static int fileNameIdMask;
    private static long databaseDefaultKeyMask;
    private static long prefix32KeyMask;
    private static long passwordSettingKey;
    private static int warningStartIdMask;
    private static int warningStartId;
    private static int hashPrefixId;
    private static int saltFieldIdMask;
    private static long usernameSettingKeyMask;
    private static long secondSuperTextKey;
    private static int dataColumnIdMask;
    private static long warningStartKey;
    private static int secondSuperTextIdMask;
    private static long warningEndKey;

    static {
        // Java runs this block before the constructor or any static helper, so every field that
        // the decryptSiteN call sites read is ready by then. Each key goes through Long.reverse,
        // which mirrors the bit order, so the literal written here is not the key value that is
        // used.
        firstSuperTextKey = Long.reverse(-4000828387928900850L);
        // The pattern x >>> n | x << ~n + 1 rotates an int right by n. ~n + 1 equals -n, and Java
        // uses only the low five bits of an int shift distance, so 146 acts as 18 and -146 as 14,
        // which together cover all 32 bits.
        secondSuperTextId = 262144 >>> 146 | 262144 << ~146 + 1;
        // Integer.reverse(-1) is -1, so this mask is all ones, and secondSuperTextId &
        // secondSuperTextIdMask leaves the id unchanged.
        secondSuperTextIdMask = Integer.reverse(-1);
        secondSuperTextKey = Long.reverse(-4000828387928900850L);
        // Worked example: 4 >>> 1 is 2, and 4 << -1 shifts by 31, which pushes bit 2 past the top
        // and gives 0. remoteToggleId is therefore 2.
        remoteToggleId = 4 >>> 1 | 4 << -1;
        remoteToggleIdMask = Integer.reverse(-1);
        remoteToggleKey = Long.reverse(-4000828387928900850L);
        portSettingId = 768 >>> 200 | 768 << ~200 + 1;
        portSettingKey = Long.reverse(4069622144319027982L);
        // Each KeyMask field is XORed into its matching Key field where the helper is called. The
        // key that reaches a is therefore key ^ mask, not either field alone. Changing one of the
        // pair without the other changes the derived DES key.
        portSettingKeyMask = Long.reverse(-1152921504606846976L);
        defaultPort = Integer.reverse(1462763520);
        hostSettingId = 32768 >>> 237 | 32768 << ~237 + 1;
        hostSettingKey = Long.reverse(4069622144319027982L);
        hostSettingKeyMask = Long.reverse(-1152921504606846976L);
        hostDefaultId = Integer.reverse(-1610612736);
        hostDefaultKey = Long.reverse(4069622144319027982L);
        hostDefaultKeyMask = Long.reverse(-1152921504606846976L);
        usernameSettingId = Integer.reverse(1610612736);
        usernameSettingKey = Long.reverse(4069622144319027982L);
        usernameSettingKeyMask = Long.reverse(-1152921504606846976L);
        usernameDefaultId = Integer.reverse(-536870912);
        usernameDefaultKey = Long.reverse(-4000828387928900850L);
        passwordSettingId = (32 >>> 162 | 32 << -162) & ~0;
        // Rotating -1 by any distance still gives -1, so this id mask is all ones as well.
        passwordSettingIdMask = -1 >>> 3 | -1 << -3;
        passwordSettingKey = Long.reverse(-4000828387928900850L);
        passwordDefaultId = Integer.reverse(-1879048192);
        passwordDefaultKey = Long.reverse(4069622144319027982L);
        passwordDefaultKeyMask = Long.reverse(-1152921504606846976L);
        databaseSettingId = (160 >>> 100 | 160 << -100) & ~0;
        databaseSettingKey = Long.reverse(-4000828387928900850L);
        databaseDefaultId = Integer.reverse(-805306368);
        databaseDefaultKey = Long.reverse(4069622144319027982L);
        databaseDefaultKeyMask = Long.reverse(-1152921504606846976L);
        fileNameId = (98304 >>> 45 | 98304 << ~45 + 1) & ~0;
        // Another all-ones mask. The trailing & ~0 keeps every bit, as it does on every line that
        // uses it.
        fileNameIdMask = (-1 >>> 46 | -1 << ~46 + 1) & ~0;
        fileNameKey = Long.reverse(-4000828387928900850L);
        dataColumnId = Integer.reverse(-1342177280);
        dataColumnIdMask = (-1 >>> 117 | -1 << ~117 + 1) & ~0;
        dataColumnKey = Long.reverse(-4000828387928900850L);
        nameFieldId = 14 >>> 224 | 14 << ~224 + 1;
        nameFieldKey = Long.reverse(4069622144319027982L);
        nameFieldKeyMask = Long.reverse(-1152921504606846976L);
        passwordFieldId = Integer.reverse(-268435456);
        passwordFieldKey = Long.reverse(4069622144319027982L);
        passwordFieldKeyMask = Long.reverse(-1152921504606846976L);
        hashPrefixId = 67108864 >>> 150 | 67108864 << -150;
        hashPrefixKey = Long.reverse(4069622144319027982L);
        hashPrefixKeyMask = Long.reverse(-1152921504606846976L);
        altHashPrefixId = Integer.reverse(-2013265920);
        altHashPrefixKey = Long.reverse(4069622144319027982L);
        altHashPrefixKeyMask = Long.reverse(-1152921504606846976L);
        prefix32Id = (36864 >>> 75 | 36864 << ~75 + 1) & ~0;
        prefix32Key = Long.reverse(4069622144319027982L);
        prefix32KeyMask = Long.reverse(-1152921504606846976L);
        prefix64Id = (2490368 >>> 209 | 2490368 << ~209 + 1) & ~0;
        prefix64IdMask = Integer.reverse(-1);
        prefix64Key = Long.reverse(-4000828387928900850L);
        prefix128Id = Integer.reverse(671088640);
        prefix128Key = Long.reverse(4069622144319027982L);
        prefix128KeyMask = Long.reverse(-1152921504606846976L);
        warningStartId = (2752512 >>> 209 | 2752512 << -209) & ~0;
        warningStartIdMask = -1 >>> 135 | -1 << -135;
        warningStartKey = Long.reverse(-4000828387928900850L);
        warningMiddleId = -1073741822 >>> 29 | -1073741822 << -29;
        warningMiddleKey = Long.reverse(4069622144319027982L);
        warningMiddleKeyMask = Long.reverse(-1152921504606846976L);
        warningEndId = Integer.reverse(-402653184);
        warningEndKey = Long.reverse(4069622144319027982L);
        warningEndKeyMask = Long.reverse(-1152921504606846976L);
        saltFieldId = Integer.reverse(402653184);
        saltFieldIdMask = -1 >>> 127 | -1 << -127;
        saltFieldKey = Long.reverse(-4000828387928900850L);
        dateCheckId = (1638400 >>> 208 | 1638400 << -208) & ~0;
        dateCheckIdMask = -1 >>> 69 | -1 << -69;
        dateCheckKey = Long.reverse(-4000828387928900850L);
        dateReadId = (13631488 >>> 83 | 13631488 << -83) & ~0;
        dateReadKey = Long.reverse(4069622144319027982L);
        dateReadKeyMask = Long.reverse(-1152921504606846976L);
        ipCheckId = (226492416 >>> 87 | 226492416 << ~87 + 1) & ~0;
        ipCheckKey = Long.reverse(4069622144319027982L);
        ipCheckKeyMask = Long.reverse(-1152921504606846976L);
        ipReadId = Integer.reverse(939524096);
        ipReadKey = Long.reverse(4069622144319027982L);
        ipReadKeyMask = Long.reverse(-1152921504606846976L);
        // 243269632 is 29 times 2 to the 23rd. 215 reduced mod 32 is 23, so the rotate right
        // brings it back to 29 with no bits wrapping around.
        decryptedCount = (243269632 >>> 215 | 243269632 << -215) & ~0;
        // 3801088 is 58 times 2 to the 16th. 209 mod 32 is 17, so rotating right gives 58 >> 1,
        // which is 29, and the cleared low bit of 58 means nothing wraps.
        encryptedCount = (3801088 >>> 209 | 3801088 << ~209 + 1) & ~0;
        // Both arrays must exist before initEncryptedStrings writes into encryptedStrings. Moving
        // this allocation below that call would raise a NullPointerException during class
        // initialization.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // Runs last so that the arrays and cipherSeed's consumer are in place. Anything thrown
        // here leaves through rethrow and fails class initialization, and later uses of the class
        // then fail too.
        initEncryptedStrings();
    }

    /**
     * The arguments are built before super runs, which is legal because they are static calls. The
     * static block has already set the id and key fields they read.
     */
    public SqlAccountLoader(PluginContext sender) {
        // The superclass receives RequestOptions.accountTable plus two decrypted strings.
        // decryptSite16 gets its id as stored, while decryptSite17 gets its id ANDed with an
        // all-ones mask, so neither id changes.
        super(sender, RequestOptions.accountTable, decryptSite16(firstSuperTextId, firstSuperTextKey),
                decryptSite17(secondSuperTextId & secondSuperTextIdMask, secondSuperTextKey));
    }

    @Override
    protected void loadAccount(ResultSet resultSet) {
        try {
            // The column name comes from table entry dataColumnId. The column text is parsed as
            // one JSON object, and a parse failure leaves through the catch below.
            JSONObject object = new JSONObject(resultSet.getString(decryptSite0(dataColumnId & dataColumnIdMask, dataColumnKey)));
            // Assigns the inherited name field, not a local. It is set even when the length check
            // below later skips the row.
            name = object.getString(decryptSite1(nameFieldId, nameFieldKey ^ nameFieldKeyMask));
            String password = object.getString(decryptSite2(passwordFieldId, passwordFieldKey ^ passwordFieldKeyMask));
            // A password that already starts with either of two decrypted prefixes is kept as it
            // is. Otherwise its length alone picks the prefix to prepend.
            boolean hasPrefix = password.startsWith(decryptSite3(hashPrefixId, hashPrefixKey ^ hashPrefixKeyMask))
                    || password.startsWith(decryptSite4(altHashPrefixId, altHashPrefixKey ^ altHashPrefixKeyMask));
            if (!hasPrefix) {
                int length = password.length();
                // Worked example: a 64-character value with neither prefix becomes the string from
                // decryptSite6 followed by those same 64 characters. Lengths 32 and 128 follow the
                // same rule with their own entries.
                switch (length) {
                    case 32:
                        password = decryptSite5(prefix32Id, prefix32Key ^ prefix32KeyMask) + password;
                        break;
                    case 64:
                        password = decryptSite6(prefix64Id & prefix64IdMask, prefix64Key) + password;
                        break;
                    case 128:
                        password = decryptSite7(prefix128Id, prefix128Key ^ prefix128KeyMask) + password;
                        break;
                    // Any other length, such as 40 or an empty value of 0, logs one warning and
                    // returns, so no account is added for this row. The warning joins three
                    // decrypted pieces, the plugin name and the length.
                    default:
                        ErrorLogger.warn(decryptSite8(warningStartId & warningStartIdMask, warningStartKey) + loginPlugin.getName()
                                + decryptSite9(warningMiddleId, warningMiddleKey ^ warningMiddleKeyMask) + length
                                + decryptSite10(warningEndId, warningEndKey ^ warningEndKeyMask));
                        return;
                }
            }
            // The salt is read only after the password passes the length check. A key that is
            // missing at this point fails the whole row through the catch block.
            String salt = object.getString(decryptSite11(saltFieldId & saltFieldIdMask, saltFieldKey));
            // Boxed Long values let "absent" be null, which stays distinct from a stored 0.
            Long registrationDate = null, ip = null;
            // The key tested by has and the key read by getLong come from separate table entries,
            // dateCheckId and dateReadId. getLong runs only when has returns true.
            if (object.has(decryptSite12(dateCheckId & dateCheckIdMask, dateCheckKey))) {
                registrationDate = object.getLong(decryptSite13(dateReadId, dateReadKey ^ dateReadKeyMask));
            }
            // Same check-then-read pair for the second optional long, using entries ipCheckId and
            // ipReadId.
            if (object.has(decryptSite14(ipCheckId, ipCheckKey ^ ipCheckKeyMask))) {
                ip = object.getLong(decryptSite15(ipReadId, ipReadKey ^ ipReadKeyMask));
            }
            // Fresh locals are needed because a lambda may capture only effectively final
            // variables, and registrationDate and ip are reassigned above.
            Long finalRegistrationDate = registrationDate;
            Long finalIp = ip;
            // The fourth argument is null. Inside the callback, setDates runs only when a
            // registration date was found, so an ip without a date is dropped, and a date without
            // an ip passes null as its second argument.
            addAccount(name, password, salt, null, account -> {
                if (finalRegistrationDate != null) {
                    account.setDates(finalRegistrationDate, finalIp);
                }
            });
        } catch (Throwable thrown) {
            // rethrow hands back the original throwable unchanged, whether checked or not, so the
            // method needs no throws clause. The throw in front tells the compiler that this path
            // ends here.
            throw rethrow(thrown);
        }
    }

    /**
     * Chooses the inherited databaseConnection. When the boolean setting is true it is built from
     * five settings, and otherwise from a file in the data folder.
     */
    @Override
    protected void loadSettings(CheckerFactory checker) {
        // The setting name comes from table entry remoteToggleId. Its id and mask are both fixed
        // in the static block.
        if (checker.getBoolean(decryptSite18(remoteToggleId & remoteToggleIdMask, remoteToggleKey))) {
            // If the port setting is absent, defaultPort is offered as the fallback through
            // getInt's second argument.
            int port = checker.getInt(decryptSite19(portSettingId, portSettingKey ^ portSettingKeyMask), defaultPort);
            // Each getString call here pairs a setting name with a fallback string. The pair comes
            // from two separate table entries, one for the name and one for the fallback.
            String host = checker.getString(decryptSite20(hostSettingId, hostSettingKey ^ hostSettingKeyMask),
                    decryptSite21(hostDefaultId, hostDefaultKey ^ hostDefaultKeyMask));
            String username = checker.getString(decryptSite22(usernameSettingId, usernameSettingKey ^ usernameSettingKeyMask),
                    decryptSite23(usernameDefaultId, usernameDefaultKey));
            String password = checker.getString(decryptSite24(passwordSettingId & passwordSettingIdMask, passwordSettingKey),
                    decryptSite25(passwordDefaultId, passwordDefaultKey ^ passwordDefaultKeyMask));
            String database = checker.getString(decryptSite26(databaseSettingId, databaseSettingKey),
                    decryptSite27(databaseDefaultId, databaseDefaultKey ^ databaseDefaultKeyMask));
            // An empty Properties object is passed alongside the five values. The return that
            // follows keeps the file-based assignment below from replacing this connection.
            databaseConnection = SqlDataSourceFactory.createWithoutConsumer(runtimeGuard,
                    ConnectionConfig.create(host, port, username, password, database, new Properties()));
            return;
        }
        // Reached only when the boolean setting is false. The file name comes from table entry
        // fileNameId and is resolved under getDataFolder().
        File yamlFile = new File(getDataFolder(), decryptSite28(fileNameId & fileNameIdMask, fileNameKey));
        databaseConnection = YamlDataSourceFactory.create(runtimeGuard, yamlFile, new Properties());
    }

    /**
     * Sets cipherSeed, prepares a DES decrypting cipher from a key derived from it, then fills
     * encryptedStrings. It runs once, from the static block.
     */
    private static void initEncryptedStrings() {
        try {
            cipherSeed = 8133303370947255836L;
            // Key derivation: the seed XOR a fixed constant. Method a uses the same constant in
            // its own derivation.
            long key = cipherSeed ^ 0xf2b9fbe5afbc8083L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // The long is unpacked big-endian into eight bytes, the length that DESKeySpec reads.
            // Worked example: 0x0102030405060708L gives {1, 2, 3, 4, 5, 6, 7, 8}, because key << i
            // * 8 >>> 56 isolates byte i counted from the top.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is a new eight-byte array, which matches the
            // DES block size.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes set to 1, the loop body runs once, for pass 0.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Each entry comes from a StringDecoder7 method named by a letter from A
                        // to F. In every call here the byte argument is 93, and the int argument
                        // is 65 with A, 66 with B, and so on up to 70 with F.
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 93, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 93, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 93, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 93, 66);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 93, 68);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 93, 69);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 93, 66);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 93, 70);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 93, 65);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 93, 70);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 93, 70);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 93, 69);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 93, 70);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 93, 66);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 93, 66);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 93, 65);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 93, 70);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 93, 68);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 93, 65);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 93, 68);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 93, 70);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 93, 68);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 93, 70);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 93, 69);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 93, 66);
                        encryptedStrings[25] = StringDecoder7.D("", (byte) 93, 68);
                        encryptedStrings[26] = StringDecoder7.F("", (byte) 93, 70);
                        encryptedStrings[27] = StringDecoder7.E("", (byte) 93, 69);
                        encryptedStrings[28] = StringDecoder7.E("", (byte) 93, 69);
                        // Indexes 0 through 28 are written, 29 entries, which fills an array of
                        // encryptedCount = 29 exactly.
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 93, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 93, 69);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 93, 70);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 93, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 93, 69);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 93, 67);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 93, 68);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 93, 65);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 93, 68);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 93, 69);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 93, 67);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 93, 69);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 93, 67);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 93, 70);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 93, 68);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 93, 69);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 93, 65);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 93, 68);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 93, 67);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 93, 65);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 93, 67);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 93, 67);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 93, 68);
                        encryptedStrings[23] = StringDecoder7.A("", (byte) 93, 65);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 93, 65);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 93, 65);
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 93, 69);
                        encryptedStrings[27] = StringDecoder7.A("", (byte) 93, 65);
                        encryptedStrings[28] = StringDecoder7.E("", (byte) 93, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 93, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 93, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Passes any failure out unchanged, which fails initialization of the whole class.
            throw rethrow(thrown);
        }
    }

    /**
     * Has the shape of an invokedynamic bootstrap: lookup, name, type. It returns a
     * MutableCallSite whose target is a static method of this class, found by name with a type
     * parsed from a descriptor string and then adapted by asType to the requested type. asType
     * throws WrongMethodTypeException if the types cannot be converted.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(SqlAccountLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 116, 68),
                            SqlAccountLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any failure to find or adapt the method becomes a RuntimeException. Its message
            // includes the requested name and type, and the original exception is kept as the
            // cause.
            throw new RuntimeException(StringDecoder7.B("", (byte) 116, 66) + name
                    + StringDecoder7.E("", (byte) 116, 69) + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from bootstrapCallSite
    private static String a(int id, long key2) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // A third XOR layer: the call sites have already XORed key and mask, and here the result
        // is XORed with 0xf and the same constant that initEncryptedStrings uses. The same id
        // given a different key yields a different DES key.
        long masterKey = key2 ^ 0xfL ^ 0xf2b9fbe5afbc8083L;
        // Decrypts only on the first request for an id, and later calls return the stored string.
        // There is no lock, so concurrent first calls may each decrypt and write the same result.
        if (decryptedStrings[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher is created on each cache miss, so no Cipher object is shared
                // between threads.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A lookup failure is replaced by a RuntimeException with a decoded message, and
                // the original exception is not attached as its cause.
                throw new RuntimeException(StringDecoder7.E("", (byte) 4, 69));
            }
            byte[] k = new byte[8];
            // Same big-endian unpacking of the long into the eight DES key bytes as in
            // initEncryptedStrings.
            k[0] = (byte) (masterKey >>> 56);
            for (int i = 1; i < 8; i++) {
                k[i] = (byte) (masterKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the bytes as UTF-8. A wrong
            // key usually fails at doFinal with BadPaddingException, which reaches the caller
            // through the helper's sneakyThrow.
            decryptedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[id];
    }

    // Throws a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so no cast check happens and the
        // throwable leaves exactly as it came in.
        throw (T) thrown;
    }

    /**
     * Slot 0 of CallSiteCache. On the first call it links through linkSite, using the
     * createHandle() bootstrap, a fresh lookup, an empty name and decryptType(). If linking fails
     * with a LinkageError, that error is stored in the slot instead, so later calls rethrow it
     * without trying again.
     */
    private static String decryptSite0(int id, long key) {
        CallSiteCache linked = CallSiteCache.cache.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.create(0, CallSiteCache.linkSite(createHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.create(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to match the target exactly: int and long
            // in, String out. linkSite has already checked that the target's type equals
            // decryptType().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            // Failures pass out unchanged, including the checked exceptions that a declares.
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Cached in slot 1. It holds a handle to a static method of this class whose signature is
     * createType(), the same shape bootstrapCallSite has. Every decryptSiteN helper links through
     * this one handle.
     */
    private static MethodHandle createHandle() {
        CallSiteCache linked = CallSiteCache.cache.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.create(1,
                        MethodHandles.lookup().findStatic(SqlAccountLoader.class, "", createType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures such as a missing or inaccessible method are turned into the
                // matching LinkageError before being cached, so the helpers' LinkageError handlers
                // see them.
                linked = CallSiteCache.create(1, null, CallSiteCache.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.create(1, null, error);
            }
        }
        // get() throws the stored error if there is one, so every later caller sees the same
        // failure and the lookup is not repeated.
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the parameter list that linkSite's three
     * arguments are passed to.
     */
    private static MethodType createType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) returning String. This matches both the helpers' own signatures and the exact
     * type that their invokeExact calls require.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 2. From here on, decryptSiteN uses slot N + 1, because slot 1 belongs to createHandle.
     * Its result is the key for loadAccount's name field.
     */
    private static String decryptSite1(int id, long key) {
        CallSiteCache linked = CallSiteCache.cache.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.create(2, CallSiteCache.linkSite(createHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.create(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 3. It gives loadAccount the key that getString uses to read the password.
     */
    private static String decryptSite2(int id, long key) {
        CallSiteCache linked = CallSiteCache.cache.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.create(3, CallSiteCache.linkSite(createHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.create(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 4. It gives the first prefix that a stored password is tested against.
     */
    private static String decryptSite3(int id, long key) {
        CallSiteCache linked = CallSiteCache.cache.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.create(4, CallSiteCache.linkSite(createHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.create(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 5. It gives the second prefix, tested only when the first one does not match.
     */
    private static String decryptSite4(int id, long key) {
        CallSiteCache linked = CallSiteCache.cache.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.create(5, CallSiteCache.linkSite(createHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.create(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 6. It gives the prefix added to 32-character passwords.
     */
    private static String decryptSite5(int id, long key) {
        CallSiteCache linked = CallSiteCache.cache.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.create(6, CallSiteCache.linkSite(createHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.create(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 7. It gives the prefix for 64-character passwords, and its caller masks the id with an
     * all-ones mask.
     */
    private static String decryptSite6(int id, long key) {
        CallSiteCache linked = CallSiteCache.cache.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.create(7, CallSiteCache.linkSite(createHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.create(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 8. It gives the prefix for 128-character passwords.
     */
    private static String decryptSite7(int id, long key) {
        CallSiteCache linked = CallSiteCache.cache.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.create(8, CallSiteCache.linkSite(createHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.create(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 9. It gives the first piece of the warning for any other password length.
     */
    private static String decryptSite8(int id, long key) {
        CallSiteCache linked = CallSiteCache.cache.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.create(9, CallSiteCache.linkSite(createHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.create(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 10. It gives the piece that sits between the plugin name and the length in that
     * warning.
     */
    private static String decryptSite9(int id, long key) {
        CallSiteCache linked = CallSiteCache.cache.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.create(10, CallSiteCache.linkSite(createHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.create(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 11. It gives the piece that closes the warning after the length.
     */
    private static String decryptSite10(int id, long key) {
        CallSiteCache linked = CallSiteCache.cache.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.create(11, CallSiteCache.linkSite(createHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.create(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 12. It gives the key used to read the salt.
     */
    private static String decryptSite11(int id, long key) {
        CallSiteCache linked = CallSiteCache.cache.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.create(12, CallSiteCache.linkSite(createHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.create(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 13. It gives the key whose presence decides whether the registration date is read.
     */
    private static String decryptSite12(int id, long key) {
        CallSiteCache linked = CallSiteCache.cache.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.create(13, CallSiteCache.linkSite(createHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.create(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 14. It gives the key passed to getLong for the registration date.
     */
    private static String decryptSite13(int id, long key) {
        CallSiteCache linked = CallSiteCache.cache.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.create(14, CallSiteCache.linkSite(createHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.create(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 15. It gives the key whose presence decides whether the second long is read.
     */
    private static String decryptSite14(int id, long key) {
        CallSiteCache linked = CallSiteCache.cache.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.create(15, CallSiteCache.linkSite(createHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.create(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 16. It gives the key passed to getLong for the value stored in ip.
     */
    private static String decryptSite15(int id, long key) {
        CallSiteCache linked = CallSiteCache.cache.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.create(16, CallSiteCache.linkSite(createHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.create(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 17. It gives the first string the constructor passes to the superclass, table entry 0.
     */
    private static String decryptSite16(int id, long key) {
        CallSiteCache linked = CallSiteCache.cache.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.create(17, CallSiteCache.linkSite(createHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.create(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 18. It gives the second string the constructor passes to the superclass.
     */
    private static String decryptSite17(int id, long key) {
        CallSiteCache linked = CallSiteCache.cache.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.create(18, CallSiteCache.linkSite(createHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.create(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 19. It gives the name of the boolean setting that picks the branch in loadSettings.
     */
    private static String decryptSite18(int id, long key) {
        CallSiteCache linked = CallSiteCache.cache.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.create(19, CallSiteCache.linkSite(createHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.create(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 20. It gives the name of the port setting.
     */
    private static String decryptSite19(int id, long key) {
        CallSiteCache linked = CallSiteCache.cache.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.create(20, CallSiteCache.linkSite(createHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.create(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 21. It gives the name of the host setting.
     */
    private static String decryptSite20(int id, long key) {
        CallSiteCache linked = CallSiteCache.cache.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.create(21, CallSiteCache.linkSite(createHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.create(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 22. It gives the host fallback value.
     */
    private static String decryptSite21(int id, long key) {
        CallSiteCache linked = CallSiteCache.cache.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.create(22, CallSiteCache.linkSite(createHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.create(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 23. It gives the name of the username setting.
     */
    private static String decryptSite22(int id, long key) {
        CallSiteCache linked = CallSiteCache.cache.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.create(23, CallSiteCache.linkSite(createHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.create(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 24. It gives the username fallback, with the key passed without a mask.
     */
    private static String decryptSite23(int id, long key) {
        CallSiteCache linked = CallSiteCache.cache.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.create(24, CallSiteCache.linkSite(createHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.create(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 25. It gives the name of the password setting, with the id ANDed with an all-ones mask.
     */
    private static String decryptSite24(int id, long key) {
        CallSiteCache linked = CallSiteCache.cache.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.create(25, CallSiteCache.linkSite(createHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.create(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 26. It gives the password fallback value.
     */
    private static String decryptSite25(int id, long key) {
        CallSiteCache linked = CallSiteCache.cache.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.create(26, CallSiteCache.linkSite(createHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.create(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 27. It gives the name of the database setting.
     */
    private static String decryptSite26(int id, long key) {
        CallSiteCache linked = CallSiteCache.cache.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.create(27, CallSiteCache.linkSite(createHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.create(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 28. It gives the database fallback value.
     */
    private static String decryptSite27(int id, long key) {
        CallSiteCache linked = CallSiteCache.cache.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.create(28, CallSiteCache.linkSite(createHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.create(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Slot 29, the last of the 30 slots. It gives the file name used when the boolean setting is
     * false.
     */
    private static String decryptSite28(int id, long key) {
        CallSiteCache linked = CallSiteCache.cache.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCache.create(29, CallSiteCache.linkSite(createHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.create(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.sneakyThrow(thrown);
        }
    }

    /**
     * Holds either a linked value or a LinkageError, never changed after construction. Slot 0
     * belongs to decryptSite0, slot 1 to createHandle, and slots 2 to 29 to decryptSite1 through
     * decryptSite28.
     */
    private static final class CallSiteCache {
        /**
         * AtomicReferenceArray gives each slot volatile reads and compare-and-set, so threads need
         * no lock to share linked entries.
         */
        static final AtomicReferenceArray<CallSiteCache> cache = new AtomicReferenceArray<>(30);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new entry only into an empty slot. A thread that loses
         * discards its own object and returns the winner's, so all threads agree on one entry per
         * slot, even if one of them linked successfully while another got an error.
         */
        static CallSiteCache create(int id, Object value, LinkageError error) {
            cache.compareAndSet(id, null, new CallSiteCache(value, error));
            return cache.get(id);
        }

        /**
         * A stored error wins over the value and is thrown on every call, so a slot that failed
         * once keeps failing.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are (lookup, name, type), and the bootstrap is invoked with them, as the
         * JVM does for invokedynamic. The result must be a CallSite whose target type equals
         * arguments[2].
         */
        static Object linkSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Worked case: if asType had produced a different type, WrongMethodTypeException
                // is thrown. Because it is not an Error, the catch below wraps it in a
                // BootstrapMethodError.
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
         * Requires at least two bootstrap parameters, the first being Lookup. It runs the
         * bootstrap and passes the result through an identity handle for the class in
         * arguments[2], which converts the result to that type.
         */
        static Object linkConstant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    // A bootstrap of the wrong shape is rejected before it is invoked.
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
         * Maps reflective exceptions to the errors that linking would raise. A cause that is
         * already a LinkageError is returned as it is.
         */
        static LinkageError toLinkageError(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // The default is IncompatibleClassChangeError. The checks below replace it for the
            // three specific types, which are disjoint, so at most one of them applies.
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
            // The cause is the original cause when there is one, and otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked-cast trick as rethrow, so the helpers can pass on checked exceptions from
         * invokeExact without declaring them.
         */
        static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
