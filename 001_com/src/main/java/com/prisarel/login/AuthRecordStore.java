/*
 * Imports account records from an SQL source, either a local file database or a network database
 * server, into the host's own storage. The superclass is handed a source name at construction,
 * loadSettings then opens the database and records the table and seven column names, and
 * processRow turns each result row into an imported entry. Nearly every string the class uses is
 * held Base64-encoded in the encoded table and decrypted on first use by method a. Calls reach a
 * through the site$N methods, which link one MutableCallSite per call on first use and cache it,
 * or its linkage error, in Linkage$.cells.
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
 * Overrides loadSettings and processRow and assigns the database, tableName and rowKey fields,
 * which are not declared here and so come from AbstractSqlDataSource or above.
 */
public class AuthRecordStore extends AbstractSqlDataSource {
    /**
     * The int fields named Index are slots in the encoded and decoded tables and are passed as the
     * first argument of a site$N call. A Seed and Mask pair is XORed into the long argument, and a
     * Key field is passed as it is. All of them are set in the static block.
     */
    private static int uuidColumnKeyIndex;
    private static int sixthColumnSlot;
    private static long fourthColumnNameMask;
    private static long alternateTypeMask;
    private static int fourthColumnIndex;
    private static int sourceNameIndexMask;
    private static long storageDefaultMask;
    private static long databaseDefaultSeed;
    private static long hostKeySeed;
    private static int secondaryPropertyValue;
    private static long userKeySeed;
    private static int firstColumnNameIndex;
    private static long hostKeyMask;
    private static long fileSuffixSeed;
    private static int portKeyIndexMask;
    private static int thirdColumnNameIndexMask;
    private static long unsupportedTypeSeed;
    private static int secondColumnSlot;
    private static long passwordKeyMask;
    private static long databaseKeyMask;
    private static int secondTypeCase;
    private static int tertiaryPropertyValue;
    private static int thirdColumnSlot;
    /**
     * Holds the configured column names by slot, sized from columnCount. Instance initializers run
     * after the static block, so the array always has the seven cells that loadSettings fills and
     * processRow reads.
     */
    private final String[] columns = new String[AuthRecordStore.columnCount];
    private static long firstColumnNameSeed;
    private static long keySeed;
    private static long fourthColumnNameSeed;
    private static long storageKeySeed;
    private static int databaseKeyIndex;
    private static int portKeyIndex;
    private static long thirdTypeMask;
    private static int thirdColumnNameIndex;
    private static int unsupportedTypeIndex;
    private static long tableKeySeed;
    private static int encodedCount;
    private static int firstColumnIndex;
    private static long alternateTypeSeed;
    private static int secondaryOptionKeyIndex;
    private static int thirdTypeIndex;
    private static int passwordKeyIndex;
    private static int primaryOptionKeyIndex;
    private static int fifthColumnNameIndexMask;
    /**
     * Holds the plaintext cache filled by a, one cell per encoded entry. A null cell means that
     * string has not been decrypted yet.
     */
    private static String[] decoded;
    private static int sixthColumnIndex;
    private static long userKeyMask;
    private static long secondaryPropertyKey;
    private static int tertiaryOptionKeyIndexMask;
    private static int secondaryPropertyIndex;
    private static int defaultPort;
    private static long storageDefaultSeed;
    private static int primaryPropertyIndexMask;
    private static long passwordKeySeed;
    private static long fileSuffixMask;
    private static int tertiaryOptionKeyIndex;
    private static int databaseDefaultIndex;
    private static int thirdColumnIndex;
    private static int uuidColumnKeyIndexMask;
    private static int fifthColumnIndex;
    /**
     * Holds the Base64 ciphertexts that loadEncodedStrings fills in. a decodes and decrypts entry
     * i on its first request.
     */
    private static String[] encoded;
    private static long thirdTypeSeed;
    private static long tableKeyMask;
    private static int tableKeyIndex;
    private static long firstTypeSeed;
    private static int tertiaryPropertyIndex;
    private static long uuidColumnKey;
    /**
     * Shifting zero in either direction leaves zero, so this is 0, and the constructor's source
     * name comes from encoded slot 0.
     */
    private static int sourceNameIndex = 0 >>> 100 | 0 << ~100 + 1;
    private static long tertiaryOptionKey;
    private static long secondTypeKey;
    private static long storageKeyMask;
    /**
     * Shared by the columns array size and the column slot and index fields below, which must stay
     * below this count.
     */
    private static int columnCount;
    private static int userKeyIndex;
    private static long firstColumnNameMask;
    private static int thirdTypeCase;
    private static int secondTypeIndex;
    private static int fourthColumnNameIndex;
    private static int storageDefaultIndex;
    private static long secondaryOptionKey;
    private static long sourceNameKey;
    private static long databaseKeySeed;
    private static int uuidColumnIndex;
    private static int fifthColumnSlot;
    private static int uuidColumnSlot;
    private static int firstTypeCase;
    private static long portKey;
    private static int storageKeyIndex;
    private static long unsupportedTypeMask;
    private static int primaryPropertyIndex;
    private static int uuidColumnDefaultIndex;
    private static int decodedCount;
    private static int fifthColumnNameIndex;
    private static long databaseDefaultMask;
    private static int alternateTypeIndex;
    private static long sixthColumnNameSeed;
    private static long primaryOptionKey;
    private static long secondColumnNameKey;
    private static int noTypeCase;
    private static int firstColumnSlot;
    private static long primaryPropertyKey;
    private static int firstTypeIndex;
    private static int fileSuffixIndex;
    private static int tertiaryPropertyIndexMask;
    private static long fifthColumnNameKey;
    private static int sixthColumnNameIndex;
    private static long thirdColumnNameKey;
    private static int hostKeyIndex;
    private static long firstTypeMask;
    private static int fourthColumnSlot;
    private static long uuidColumnDefaultKey;
    private static int secondaryPropertyIndexMask;
    private static long tertiaryPropertyKey;
    private static int secondColumnNameIndex;
    private static long sixthColumnNameMask;
    private static int secondColumnIndex;

    static {
        // The pattern x >>> n | x << -n, with ~n + 1 equal to -n, is Integer.rotateRight(x, n),
        // because int shifts use only the low five bits. The trailing & ~0 changes nothing.
        // Rotating -1 gives -1, so this mask keeps any index it is ANDed with.
        sourceNameIndexMask = (-1 >>> 169 | -1 << -169) & ~0;
        // Long.reverse flips the bit order of the constant. Every Key field, and every Seed and
        // Mask pair, is built this way.
        sourceNameKey = Long.reverse(5013604835401572524L);
        // 7: loadSettings and processRow use the seven column slots 0 to 6, the last for the uuid
        columnCount = (28672 >>> 236 | 28672 << ~236 + 1) & ~0;
        // For example, 218 mod 32 is 26 and 67108864 is 1 << 26, so the rotation yields 1, and the
        // storage key is read from encoded slot 1.
        storageKeyIndex = 67108864 >>> 218 | 67108864 << -218;
        storageKeySeed = Long.reverse(1698955509656887468L);
        storageKeyMask = Long.reverse(5908722711110090752L);
        // Integer.reverse moves bit 30 to bit 1, so 1073741824 becomes 2, the slot of the default
        // storage type.
        storageDefaultIndex = Integer.reverse(1073741824);
        storageDefaultSeed = Long.reverse(1698955509656887468L);
        storageDefaultMask = Long.reverse(5908722711110090752L);
        databaseKeyIndex = (201326592 >>> 58 | 201326592 << ~58 + 1) & ~0;
        databaseKeySeed = Long.reverse(1698955509656887468L);
        databaseKeyMask = Long.reverse(5908722711110090752L);
        databaseDefaultIndex = (67108864 >>> 248 | 67108864 << -248) & ~0;
        databaseDefaultSeed = Long.reverse(1698955509656887468L);
        databaseDefaultMask = Long.reverse(5908722711110090752L);
        // Rotating -1 leaves -1, which matches none of the cases 0, 1 or 2 in loadSettings, so an
        // unrecognised storage type falls to the default branch and throws.
        noTypeCase = (-1 >>> 135 | -1 << ~135 + 1) & ~0;
        firstTypeIndex = Integer.reverse(-1610612736);
        firstTypeSeed = Long.reverse(1698955509656887468L);
        firstTypeMask = Long.reverse(5908722711110090752L);
        // Yields 0, the typeCase that selects the file database branch.
        firstTypeCase = (0 >>> 254 | 0 << ~254 + 1) & ~0;
        secondTypeIndex = 6291456 >>> 52 | 6291456 << -52;
        secondTypeKey = Long.reverse(5013604835401572524L);
        // Reversing Integer.MIN_VALUE moves the top bit to bit 0, giving 1, the first of the two
        // server cases.
        secondTypeCase = Integer.reverse(Integer.MIN_VALUE);
        thirdTypeIndex = Integer.reverse(-536870912);
        thirdTypeSeed = Long.reverse(1698955509656887468L);
        thirdTypeMask = Long.reverse(5908722711110090752L);
        // Reversing bit 30 gives 2, the second server case, which shares its branch with case 1.
        thirdTypeCase = Integer.reverse(1073741824);
        fileSuffixIndex = Integer.reverse(268435456);
        fileSuffixSeed = Long.reverse(1698955509656887468L);
        fileSuffixMask = Long.reverse(5908722711110090752L);
        portKeyIndex = Integer.reverse(-1879048192);
        portKeyIndexMask = -1 >>> 151 | -1 << ~151 + 1;
        portKey = Long.reverse(5013604835401572524L);
        // Becomes the fallback passed to config.getInt when the port setting is absent.
        defaultPort = Integer.reverse(1462763520);
        hostKeyIndex = 81920 >>> 237 | 81920 << ~237 + 1;
        hostKeySeed = Long.reverse(1698955509656887468L);
        hostKeyMask = Long.reverse(5908722711110090752L);
        userKeyIndex = Integer.reverse(-805306368);
        userKeySeed = Long.reverse(1698955509656887468L);
        userKeyMask = Long.reverse(5908722711110090752L);
        passwordKeyIndex = (402653184 >>> 25 | 402653184 << ~25 + 1) & ~0;
        passwordKeySeed = Long.reverse(1698955509656887468L);
        passwordKeyMask = Long.reverse(5908722711110090752L);
        primaryOptionKeyIndex = Integer.reverse(-1342177280);
        primaryOptionKey = Long.reverse(5013604835401572524L);
        secondaryOptionKeyIndex = Integer.reverse(1879048192);
        secondaryOptionKey = Long.reverse(5013604835401572524L);
        tertiaryOptionKeyIndex = 30720 >>> 171 | 30720 << -171;
        // Rotating -1 gives -1, so the & in site$14's argument leaves tertiaryOptionKeyIndex
        // unchanged, as do the other masks built from -1.
        tertiaryOptionKeyIndexMask = -1 >>> 8 | -1 << ~8 + 1;
        tertiaryOptionKey = Long.reverse(5013604835401572524L);
        primaryPropertyIndex = 33554432 >>> 21 | 33554432 << ~21 + 1;
        primaryPropertyIndexMask = (-1 >>> 99 | -1 << -99) & ~0;
        primaryPropertyKey = Long.reverse(5013604835401572524L);
        secondaryPropertyIndex = (2228224 >>> 113 | 2228224 << -113) & ~0;
        secondaryPropertyIndexMask = -1 >>> 77 | -1 << ~77 + 1;
        secondaryPropertyKey = Long.reverse(5013604835401572524L);
        // This evaluates to 0, so the property written when the secondary option is off is always
        // the string false.
        secondaryPropertyValue = (0 >>> 249 | 0 << -249) & ~0;
        tertiaryPropertyIndex = (589824 >>> 111 | 589824 << ~111 + 1) & ~0;
        tertiaryPropertyIndexMask = Integer.reverse(-1);
        tertiaryPropertyKey = Long.reverse(5013604835401572524L);
        // 16384 is 1 << 14 and 238 mod 32 is 14, so this yields 1, and the property written when
        // the tertiary option is on is always true.
        tertiaryPropertyValue = (16384 >>> 238 | 16384 << ~238 + 1) & ~0;
        alternateTypeIndex = (-1073741820 >>> 254 | -1073741820 << ~254 + 1) & ~0;
        alternateTypeSeed = Long.reverse(1698955509656887468L);
        alternateTypeMask = Long.reverse(5908722711110090752L);
        unsupportedTypeIndex = Integer.reverse(671088640);
        unsupportedTypeSeed = Long.reverse(1698955509656887468L);
        unsupportedTypeMask = Long.reverse(5908722711110090752L);
        tableKeyIndex = 1376256 >>> 16 | 1376256 << ~16 + 1;
        tableKeySeed = Long.reverse(1698955509656887468L);
        tableKeyMask = Long.reverse(5908722711110090752L);
        // The slots evaluate to 0 through 6 in order. For example, rotating 16777216 (1 << 24)
        // right by 88 mod 32 = 24 gives 1, and reversing -1610612736 gives 5.
        firstColumnSlot = (0 >>> 22 | 0 << -22) & ~0;
        firstColumnNameIndex = Integer.reverse(1744830464);
        firstColumnNameSeed = Long.reverse(1698955509656887468L);
        firstColumnNameMask = Long.reverse(5908722711110090752L);
        secondColumnSlot = 16777216 >>> 88 | 16777216 << -88;
        secondColumnNameIndex = -2147483637 >>> 223 | -2147483637 << ~223 + 1;
        secondColumnNameKey = Long.reverse(5013604835401572524L);
        thirdColumnSlot = 16 >>> 163 | 16 << ~163 + 1;
        thirdColumnNameIndex = (393216 >>> 78 | 393216 << -78) & ~0;
        thirdColumnNameIndexMask = Integer.reverse(-1);
        thirdColumnNameKey = Long.reverse(5013604835401572524L);
        fourthColumnSlot = Integer.reverse(-1073741824);
        fourthColumnNameIndex = Integer.reverse(-1744830464);
        fourthColumnNameSeed = Long.reverse(1698955509656887468L);
        fourthColumnNameMask = Long.reverse(5908722711110090752L);
        fifthColumnSlot = 4194304 >>> 148 | 4194304 << ~148 + 1;
        fifthColumnNameIndex = (104 >>> 194 | 104 << ~194 + 1) & ~0;
        fifthColumnNameIndexMask = Integer.reverse(-1);
        fifthColumnNameKey = Long.reverse(5013604835401572524L);
        sixthColumnSlot = Integer.reverse(-1610612736);
        sixthColumnNameIndex = Integer.reverse(-671088640);
        sixthColumnNameSeed = Long.reverse(1698955509656887468L);
        sixthColumnNameMask = Long.reverse(5908722711110090752L);
        uuidColumnSlot = Integer.reverse(1610612736);
        uuidColumnKeyIndex = 28672 >>> 138 | 28672 << -138;
        uuidColumnKeyIndexMask = Integer.reverse(-1);
        uuidColumnKey = Long.reverse(5013604835401572524L);
        uuidColumnDefaultIndex = 950272 >>> 175 | 950272 << -175;
        uuidColumnDefaultKey = Long.reverse(5013604835401572524L);
        // The read indices evaluate to the same numbers as the matching slots (0 to 6), so
        // processRow reads exactly the names loadSettings stored. Keep the two sets equal when
        // changing either.
        firstColumnIndex = 0 >>> 73 | 0 << -73;
        secondColumnIndex = (134217728 >>> 155 | 134217728 << ~155 + 1) & ~0;
        thirdColumnIndex = (4194304 >>> 21 | 4194304 << -21) & ~0;
        fourthColumnIndex = Integer.reverse(-1073741824);
        fifthColumnIndex = Integer.reverse(536870912);
        sixthColumnIndex = (-2147483646 >>> 159 | -2147483646 << ~159 + 1) & ~0;
        uuidColumnIndex = Integer.reverse(1610612736);
        // 3932160 is 15 << 18 and 145 mod 32 is 17, so the rotation gives 30. encodedCount also
        // works out to 30, matching encoded[0] to encoded[29] and the thirty site$N methods.
        decodedCount = (3932160 >>> 145 | 3932160 << ~145 + 1) & ~0;
        encodedCount = (-536870911 >>> 156 | -536870911 << ~156 + 1) & ~0;
        // Both arrays must exist before loadEncodedStrings writes into encoded and before any a
        // call reads decoded.
        decoded = new String[decodedCount];
        encoded = new String[encodedCount];
        // Runs last in the static block, so every count and index above is already set when the
        // table is filled.
        loadEncodedStrings();
    }

    @Override
    protected void loadSettings(ConfigSection config) {
        // The type is upper-cased with Locale.ENGLISH, so mixed-case settings match and the
        // default locale's case rules play no part. A value that still matches no case makes the
        // method throw.
        String storageType = config.getOrDefault(site$0(storageKeyIndex, storageKeySeed ^ storageKeyMask),
                site$1(storageDefaultIndex, storageDefaultSeed ^ storageDefaultMask))
                .toUpperCase(Locale.ENGLISH);
        // The database name is used by both branches below: as the file name stem for the local
        // file and as the schema name for server connections.
        String databaseName = config.getOrDefault(site$2(databaseKeyIndex, databaseKeySeed ^ databaseKeyMask),
                site$3(databaseDefaultIndex, databaseDefaultSeed ^ databaseDefaultMask));
        String switchKey = storageType;
        // Starts from the no-match value -1, so a type whose hash matches but whose equals check
        // fails still reaches the default branch.
        int typeCase = AuthRecordStore.noTypeCase;
        // Switches on hashCode first and then confirms with equals, so two different strings that
        // share a hash cannot select the wrong case.
        switch (switchKey.hashCode()) {
            case -1841605620:
                if (switchKey.equals(site$4(firstTypeIndex, firstTypeSeed ^ firstTypeMask))) {
                    typeCase = firstTypeCase;
                }
                break;
            case 73844866:
                if (switchKey.equals(site$5(secondTypeIndex, secondTypeKey))) {
                    typeCase = secondTypeCase;
                }
                break;
            case 1557169620:
                if (switchKey.equals(site$6(thirdTypeIndex, thirdTypeSeed ^ thirdTypeMask))) {
                    typeCase = thirdTypeCase;
                }
                break;
            default:
                break;
        }
        // Maps the resolved case number to a backend. 0 opens a file, 1 and 2 open a server
        // connection, and any other value throws before tableName or the columns are touched.
        switch (typeCase) {
            case 0:
                {
                    // Local database stored as a file in the data folder
                    File file = new File(getDataFolder(), databaseName + site$7(fileSuffixIndex, fileSuffixSeed ^ fileSuffixMask));
                    // The file database is opened with an empty Properties object, so none of the
                    // server options below apply to it.
                    database = FileDatabase.open(plugin, file, new Properties());
                    break;
                }
            case 1:
            case 2:
                {
                    // The port is the only numeric setting and falls back to defaultPort. Host,
                    // user and password are read without defaults, so what they hold when unset
                    // depends on ConfigSection.getString.
                    int port = config.getInt(site$8(portKeyIndex & portKeyIndexMask, portKey), defaultPort);
                    String host = config.getString(site$9(hostKeyIndex, hostKeySeed ^ hostKeyMask));
                    String user = config.getString(site$10(userKeyIndex, userKeySeed ^ userKeyMask));
                    String password = config.getString(site$11(passwordKeyIndex, passwordKeySeed ^ passwordKeyMask));
                    // Reads three boolean switches that only shape the JDBC-style Properties below
                    // and are not kept after this method.
                    boolean primaryOption = config.getBoolean(site$12(primaryOptionKeyIndex, primaryOptionKey));
                    boolean secondaryOption = config.getBoolean(site$13(secondaryOptionKeyIndex, secondaryOptionKey));
                    boolean tertiaryOption = config.getBoolean(site$14(tertiaryOptionKeyIndex & tertiaryOptionKeyIndexMask, tertiaryOptionKey));
                    Properties properties = new Properties();
                    // The primary property always mirrors the primary option as true or false.
                    properties.setProperty(site$15(primaryPropertyIndex & primaryPropertyIndexMask, primaryPropertyKey), Boolean.toString(primaryOption));
                    // Inverted on purpose: the secondary property is added, always as false, only
                    // when the secondary option is off, and omitted otherwise.
                    if (!secondaryOption) {
                        properties.setProperty(site$16(secondaryPropertyIndex & secondaryPropertyIndexMask, secondaryPropertyKey), Boolean.toString(secondaryPropertyValue != 0));
                    }
                    // The tertiary property is added, always as true, only when the option is on.
                    if (tertiaryOption) {
                        properties.setProperty(site$17(tertiaryPropertyIndex & tertiaryPropertyIndexMask, tertiaryPropertyKey), Boolean.toString(tertiaryPropertyValue != 0));
                    }
                    // Bundles host, port, database name, credentials and properties into one
                    // settings object shared by both server backends.
                    ConnectionSettings settings = ConnectionSettings.of(host,
                            port, databaseName, user, password, properties);
                    // Both server cases pass through here, and a second string comparison, not the
                    // case number, picks AlternateServerDatabase over ServerDatabase. Calling
                    // equals on the decoded constant keeps a null-safe order.
                    database = site$18(alternateTypeIndex, alternateTypeSeed ^ alternateTypeMask).equals(storageType)
                            ? AlternateServerDatabase.connect(plugin, settings)
                            : ServerDatabase.connect(plugin, settings);
                    break;
                }
            default:
                // The message is a decoded prefix followed by the upper-cased type, so the logged
                // value shows exactly what was compared.
                throw new IllegalArgumentException(site$19(unsupportedTypeIndex, unsupportedTypeSeed ^ unsupportedTypeMask) + storageType);
        }
        // Runs only after a backend was opened, so a failed or unsupported type leaves tableName
        // and the column names unset.
        tableName = config.getString(site$20(tableKeyIndex, tableKeySeed ^ tableKeyMask));
        // Each column name is stored under its slot from the static block. A missing setting
        // stores whatever getString returns, and processRow later passes it to ResultSet.
        columns[firstColumnSlot] = config.getString(site$21(firstColumnNameIndex, firstColumnNameSeed ^ firstColumnNameMask));
        columns[secondColumnSlot] = config.getString(site$22(secondColumnNameIndex, secondColumnNameKey));
        columns[thirdColumnSlot] = config.getString(site$23(thirdColumnNameIndex & thirdColumnNameIndexMask, thirdColumnNameKey));
        columns[fourthColumnSlot] = config.getString(site$24(fourthColumnNameIndex, fourthColumnNameSeed ^ fourthColumnNameMask));
        columns[fifthColumnSlot] = config.getString(site$25(fifthColumnNameIndex & fifthColumnNameIndexMask, fifthColumnNameKey));
        columns[sixthColumnSlot] = config.getString(site$26(sixthColumnNameIndex, sixthColumnNameSeed ^ sixthColumnNameMask));
        // Only the uuid column has a default, so configurations without it still yield a column
        // name in slot 6.
        columns[uuidColumnSlot] = config.getOrDefault(site$27(uuidColumnKeyIndex & uuidColumnKeyIndexMask, uuidColumnKey), site$28(uuidColumnDefaultIndex, uuidColumnDefaultKey));
    }

    // Bootstrap for the string call sites: links them to the decrypting method "a"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds the static method by name and descriptor and then adapts it with asType to the
        // call site type, so the target's type equals the requested type and passes the check in
        // Linkage$.site.
        try {
            return new MutableCallSite(lookup.findStatic(AuthRecordStore.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 25, 66), AuthRecordStore.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is wrapped with the requested name and type in the
            // message, keeping the original exception as the cause.
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 25, 66) + name + StringDecoder7.B("", (byte) 25, 66)
                    + type.toString(), e);
        }
    }

    /**
     * Fills the encoded table once during class initialization. Any failure, checked or not, is
     * rethrown unchanged through rethrow$, which in a static block makes class initialization
     * fail.
     */
    private static void loadEncodedStrings() {
        try {
            // The seed is stored in keySeed and then XORed with a fixed constant to form the
            // 64-bit value the key bytes come from.
            keySeed = 3820550409972861416L;
            long key = keySeed ^ 0x9d027cfdf959eb34L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // Splits the long into eight bytes, most significant first. For example,
            // 0x0102030405060708 becomes the bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The key goes through DESKeySpec and the key factory,
            // and an eight-byte IV is supplied.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With rounds at 1, the loop body runs once with round 0.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Case 0 writes all thirty slots, one Base64 ciphertext each, and a reads
                        // them later by index.
                        encoded[0] = StringDecoder7.F("",
                                (byte) 96, 70);
                        encoded[1] = StringDecoder7.D("",
                                (byte) 96, 68);
                        encoded[2] = StringDecoder7.E("",
                                (byte) 96, 69);
                        encoded[3] = StringDecoder7.E("",
                                (byte) 96, 69);
                        encoded[4] = StringDecoder7.D("",
                                (byte) 96, 68);
                        encoded[5] = StringDecoder7.E("",
                                (byte) 96, 69);
                        encoded[6] = StringDecoder7.A("",
                                (byte) 96, 65);
                        encoded[7] = StringDecoder7.B("",
                                (byte) 96, 66);
                        encoded[8] = StringDecoder7.A("",
                                (byte) 96, 65);
                        encoded[9] = StringDecoder7.E("",
                                (byte) 96, 69);
                        encoded[10] = StringDecoder7.B("",
                                (byte) 96, 66);
                        encoded[11] = StringDecoder7.C("",
                                (byte) 96, 67);
                        encoded[12] = StringDecoder7.B("",
                                (byte) 96, 66);
                        encoded[13] = StringDecoder7.E("",
                                (byte) 96, 69);
                        encoded[14] = StringDecoder7.F("",
                                (byte) 96, 70);
                        encoded[15] = StringDecoder7.D("",
                                (byte) 96, 68);
                        encoded[16] = StringDecoder7.F("",
                                (byte) 96, 70);
                        encoded[17] = StringDecoder7.E("",
                                (byte) 96, 69);
                        encoded[18] = StringDecoder7.C("",
                                (byte) 96, 67);
                        encoded[19] = StringDecoder7.D("",
                                (byte) 96, 68);
                        encoded[20] = StringDecoder7.D("",
                                (byte) 96, 68);
                        encoded[21] = StringDecoder7.C("",
                                (byte) 96, 67);
                        encoded[22] = StringDecoder7.B("",
                                (byte) 96, 66);
                        encoded[23] = StringDecoder7.F("",
                                (byte) 96, 70);
                        encoded[24] = StringDecoder7.E("",
                                (byte) 96, 69);
                        encoded[25] = StringDecoder7.D("",
                                (byte) 96, 68);
                        encoded[26] = StringDecoder7.E("",
                                (byte) 96, 69);
                        encoded[27] = StringDecoder7.A("",
                                (byte) 96, 65);
                        encoded[28] = StringDecoder7.A("",
                                (byte) 96, 65);
                        encoded[29] = StringDecoder7.A("",
                                (byte) 96, 65);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.F("",
                                (byte) 96, 70);
                        encoded[1] = StringDecoder7.B("",
                                (byte) 96, 66);
                        encoded[2] = StringDecoder7.C("",
                                (byte) 96, 67);
                        encoded[3] = StringDecoder7.E("",
                                (byte) 96, 69);
                        encoded[4] = StringDecoder7.A("",
                                (byte) 96, 65);
                        encoded[5] = StringDecoder7.A("",
                                (byte) 96, 65);
                        encoded[6] = StringDecoder7.D("",
                                (byte) 96, 68);
                        encoded[7] = StringDecoder7.A("",
                                (byte) 96, 65);
                        encoded[8] = StringDecoder7.A("",
                                (byte) 96, 65);
                        encoded[9] = StringDecoder7.D("",
                                (byte) 96, 68);
                        encoded[10] = StringDecoder7.F("",
                                (byte) 96, 70);
                        encoded[11] = StringDecoder7.B("",
                                (byte) 96, 66);
                        encoded[12] = StringDecoder7.D("",
                                (byte) 96, 68);
                        encoded[13] = StringDecoder7.D("",
                                (byte) 96, 68);
                        encoded[14] = StringDecoder7.B("",
                                (byte) 96, 66);
                        encoded[15] = StringDecoder7.A("",
                                (byte) 96, 65);
                        encoded[16] = StringDecoder7.F("",
                                (byte) 96, 70);
                        encoded[17] = StringDecoder7.D("",
                                (byte) 96, 68);
                        encoded[18] = StringDecoder7.B("",
                                (byte) 96, 66);
                        encoded[19] = StringDecoder7.A("",
                                (byte) 96, 65);
                        encoded[20] = StringDecoder7.D("",
                                (byte) 96, 68);
                        encoded[21] = StringDecoder7.D("",
                                (byte) 96, 68);
                        encoded[22] = StringDecoder7.E("",
                                (byte) 96, 69);
                        encoded[23] = StringDecoder7.B("",
                                (byte) 96, 66);
                        encoded[24] = StringDecoder7.B("",
                                (byte) 96, 66);
                        encoded[25] = StringDecoder7.C("",
                                (byte) 96, 67);
                        encoded[26] = StringDecoder7.D("",
                                (byte) 96, 68);
                        encoded[27] = StringDecoder7.C("",
                                (byte) 96, 67);
                        encoded[28] = StringDecoder7.C("",
                                (byte) 96, 67);
                        encoded[29] = StringDecoder7.C("",
                                (byte) 96, 67);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.B("",
                                (byte) 96, 66);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.E("",
                                (byte) 96, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared$) {
            // Passes the Throwable on as it is, with no wrapping, because rethrow$ hides the
            // checked type from the compiler.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The superclass receives the host, the configuration source and a decoded source name from
     * encoded slot 0.
     */
    public AuthRecordStore(PluginHost pluginHost,
            ConfigSource configSource) {
        // Reading site$29 here runs the static block first if needed, so the string table and
        // links are ready before the superclass constructor uses the name.
        super(pluginHost,
                configSource, site$29(sourceNameIndex & sourceNameIndexMask, sourceNameKey));
    }

    // Decrypts the encoded string at the given index once and caches it
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the key from the caller's long, a fixed 0x4a and the same constant that
        // loadEncodedStrings uses, so each call site's long argument chooses the key for its
        // entry.
        long key = l ^ 0x4aL ^ 0x9d027cfdf959eb34L;
        // Decrypts only on a cache miss, so later calls with the same index return the stored
        // String without touching the cipher.
        if (AuthRecordStore.decoded[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The cipher and factory are fetched anew on every miss. Lookup failures are
                // replaced by a RuntimeException with a decoded message and no cause attached.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 1, 68));
            }
            // Uses the same most-significant-first byte split as loadEncodedStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (int) (key << j * 8 >>> 56);
            }
            // Uses the same decrypt mode and IV size as loadEncodedStrings, but with the per-call
            // key.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the entry, decrypts it and reads the plaintext as UTF-8. A wrong key
            // surfaces as BadPaddingException or IllegalBlockSizeException, and the cell stays
            // null.
            AuthRecordStore.decoded[i] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encoded[i])), StandardCharsets.UTF_8);
        }
        // The index must lie from 0 to 29. Anything else throws ArrayIndexOutOfBoundsException at
        // the null check above.
        return AuthRecordStore.decoded[i];
    }

    /**
     * Called once per result row, and each call reads all seven configured columns by name.
     */
    @Override
    protected void processRow(ResultSet set) throws SQLException {
        // The first column becomes rowKey, an inherited field, and is passed with the second and
        // third columns to the import calls.
        rowKey = set.getString(columns[firstColumnIndex]);
        String secondColumn = set.getString(columns[secondColumnIndex]);
        String thirdColumn = set.getString(columns[thirdColumnIndex]);
        // getLong returns 0 for SQL NULL, so an empty time column imports as 0 rather than
        // failing.
        long fourthColumn = set.getLong(columns[fourthColumnIndex]);
        long fifthColumn = set.getLong(columns[fifthColumnIndex]);
        String sixthColumn = set.getString(columns[sixthColumnIndex]);
        // The uuid text goes through UuidParser.parse, and a null result sends the row down the
        // plain importEntry path.
        UUID uuid = UuidParser.parse(set.getString(columns[uuidColumnIndex]));
        if (uuid != null) {
            // Both branches pass null as the fourth argument and the same callback, so they differ
            // only in whether a uuid is attached.
            importEntryWithUuid(rowKey, secondColumn, thirdColumn, null, uuid, account -> {
                // A null sixth column leaves the account's details untouched instead of
                // overwriting them.
                if (sixthColumn != null) {
                    account.details().update(sixthColumn);
                }
                // The fifth column's value is passed first and the fourth's second. Keep that
                // order if the column slots change.
                account.setTimes(Long.valueOf(fifthColumn), Long.valueOf(fourthColumn));
            });
        } else {
            // Same callback as the uuid branch, with the account keyed only by the row values.
            importEntry(rowKey, secondColumn, thirdColumn, null, account -> {
                if (sixthColumn != null) {
                    account.details().update(sixthColumn);
                }
                account.setTimes(Long.valueOf(fifthColumn), Long.valueOf(fourthColumn));
            });
        }
    }

    /**
     * Erasure makes the cast to T unchecked, so any Throwable, checked or not, leaves through a
     * method that declares only T. The RuntimeException return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0. Each later site$N uses cell N + 1, because handle$0 holds cell 1. On first use
     * it links a call site through c, and it then calls the site's target with the slot index and
     * key.
     */
    private static String site$0(int p0, long p1) {
        // A non-null cell means linking was already attempted, whether it succeeded or not, so the
        // bootstrap runs at most once per cell unless threads race.
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                // The requested type is type$1, (int, long) to String, which invokeExact below
                // requires exactly.
                linked = Linkage$.keep(0, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                // A LinkageError is stored in the cell, so every later call rethrows the same
                // error instead of trying to link again.
                linked = Linkage$.keep(0, null, error);
            }
        }
        try {
            // linked.get() throws the cached error if linking failed. Otherwise the cast
            // CallSite's current target is invoked with the primitive arguments unboxed.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw unchanged, including a's checked crypto
            // exceptions, through the generic trick in Linkage$.pass.
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap handle once and caches it in cell 1, which every site$N shares.
     */
    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                // Looks up a static method of this class whose type is type$0, the shape of c.
                linked = Linkage$.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AuthRecordStore.class, "", type$0()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError subclass so they
                // can be cached and rethrown like linkage errors.
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        // Throws the cached error if the lookup failed, so every site fails the same way.
        return (MethodHandle) linked.get();
    }

    /**
     * Gives (Lookup, String, MethodType) to Object, the shape of the bootstrap method c.
     */
    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Gives (int, long) to String, the shape of every site$N and of the call site targets it
     * expects.
     */
    private static MethodType type$1() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking as site$0, through cell 2. loadSettings uses it for the storage type default.
     */
    private static String site$1(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 3. Supplies the configuration key for the database name.
     */
    private static String site$2(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$3(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$4(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$5(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$6(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 8. Supplies the suffix appended to the database name to form the local file name.
     */
    private static String site$7(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 9. Its index is masked with portKeyIndexMask, which is -1, so the slot passes through
     * unchanged.
     */
    private static String site$8(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage$.keep(9, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$9(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage$.keep(10, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$10(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage$.keep(11, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$11(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage$.keep(12, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$12(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage$.keep(13, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$13(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage$.keep(14, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$14(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage$.keep(15, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$15(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage$.keep(16, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$16(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage$.keep(17, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$17(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage$.keep(18, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 19. Its decoded string is compared with the storage type to choose the alternate server
     * backend.
     */
    private static String site$18(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage$.keep(19, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 20. Supplies the message prefix for an unsupported storage type.
     */
    private static String site$19(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage$.keep(20, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$20(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage$.keep(21, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$21(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage$.keep(22, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$22(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage$.keep(23, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$23(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage$.keep(24, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$24(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage$.keep(25, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$25(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage$.keep(26, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$26(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage$.keep(27, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$27(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage$.keep(28, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 29. Supplies the default uuid column name used when that setting is missing.
     */
    private static String site$28(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage$.keep(29, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 30, the last of the 31 cells. Only the constructor calls it, for the source name.
     */
    private static String site$29(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage$.keep(30, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    // Caches linked call sites (or the linkage error) per call site index
    private static final class Linkage$ {
        /**
         * Holds 31 cells: cell 0 and cells 2 to 30 belong to the site methods and cell 1 to the
         * bootstrap handle. An AtomicReferenceArray lets threads publish a link without locks.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(31);
        /**
         * A cell holds either a linked value or an error. Exactly one is non-null in every keep
         * call here.
         */
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, so when threads race, the first result
         * wins and every caller gets that same stored entry back.
         */
        static Linkage$ keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored LinkageError on every access, so failures stay sticky instead of
         * retrying.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are the lookup, the name and the requested type, in the order the
         * bootstrap expects them.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A bootstrap result that is not a CallSite is rejected with ClassCastException,
                // which the catch below wraps in BootstrapMethodError.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType. A site whose target type differs
                // exactly is rejected, because invokeExact in the caller would fail anyway.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Any other failure becomes a BootstrapMethodError, which is a LinkageError and is
                // therefore cached as well.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap of at least two parameters whose first is a Lookup, calls it, and
         * passes the result through identity of the class in arguments[2], which converts it to
         * that class.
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
         * Converts a reflective failure into the LinkageError that a direct link would throw. An
         * existing LinkageError cause is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the fallback. The checks below override it for
            // access, missing method and missing field failures.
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
            // The cause is the original cause if there is one and otherwise the reflective
            // exception itself, so the stack trace keeps the real source.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Works like rethrow$: it sneaks any Throwable out under an unchecked signature so site$N
         * need not declare what a throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
