/*
 * Loads stored login accounts from a configured database. configure reads the settings, opens
 * either a file database or a networked one, and records six column names; readRow then reads one
 * result row by those names and passes the fields to load. Setting keys, defaults and messages are
 * held as encrypted text: the static initializer fills encryptedStrings, and each decodeStringN
 * call goes through a lazily linked call site into a, which decrypts one entry and caches it in
 * decodedStrings. Linkage keeps each call site, or the error from linking it, in one of 29 atomic
 * cells. The class must be initialized before any string is decoded, and configure must run before
 * readRow.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Members used here but not declared here come from AbstractDatabaseLoader: runtimeGuard,
 * databaseConnection, lookupKey, accountName, getDataFolder and load. configure and readRow are
 * overrides of its hooks.
 */
public class AccountDatabaseLoader extends AbstractDatabaseLoader {
    /**
     * Sets the length of each instance's decryptedStrings array. The static block assigns it
     * before any instance exists, so the field initializer below sees the final value.
     */
    private static int columnCount;
    private static int saltColumnSettingIndex;
    private static int firstLoginReadSlot;
    private static long optionSettingKey;
    private static long saltColumnSettingKeyB;
    private static int passwordSettingIndex;
    private static long thirdTypeKeyB;
    private static long accountColumnSettingKeyA;
    private static int encryptedCount;
    private static int fileSuffixIndex;
    private static int usernameSettingIndex;
    /**
     * Base64 text of each encrypted string, filled by initStrings and read by a at the same index
     * as its decodedStrings entry.
     */
    private static String[] encryptedStrings;
    private static int firstLoginColumnSlot;
    private static long fileSuffixKeyB;
    private static long fileSuffixKeyA;
    private static long firstLoginColumnSettingKeyA;
    private static long firstLoginColumnSettingKeyB;
    private static int hostSettingIndex;
    /**
     * Marker that configure starts from before matching the type name. This value is all ones
     * rotated, which stays all ones, so it is -1. That matches no case label and drops into the
     * default branch.
     */
    private static int noTypeMatch;
    private static int firstTypeIndex;
    private static int saltColumnSlot;
    private static long hostSettingKeyA;
    private static int optionSettingIndex;
    private static int passwordReadSlot;
    private static int addressColumnSlot;
    private static int reconnectSettingIndex;
    private static int addressColumnSettingIndex;
    private static long firstTypeKeyB;
    private static int altTypeMask;
    private static int typeSettingIndex;
    private static int secondTypeMask;
    private static int portSettingIndex;
    private static int secondTypeIndex;
    private static int sslSettingIndex;
    private static int lastLoginReadSlot;
    private static int addressReadSlot;
    private static int saltReadSlot;
    private static long typeSettingKeyA;
    private static long sslPropertyKeyA;
    private static long labelKeyA;
    private static long sslPropertyKeyB;
    private static long altTypeKey;
    /**
     * Per-instance column names from the settings. configure writes them through the ColumnSlot
     * indexes and readRow reads them through the ReadSlot indexes, so each pair must name the same
     * position. Entries stay null until configure has run.
     */
    private final String[] decryptedStrings = new String[AccountDatabaseLoader.columnCount];
    private static int passwordColumnSettingIndex;
    private static int sslPropertyIndex;
    private static long portSettingKeyB;
    private static int lastLoginColumnSettingIndex;
    private static int firstLoginColumnSettingIndex;
    private static long labelKeyB;
    private static long nameSettingKeyA;
    private static long passwordColumnSettingKeyB;
    private static int typeDefaultIndex;
    private static int accountColumnSlot;
    /**
     * Rotating zero by any count gives zero, and & ~0 keeps every bit, so this is 0. It is set at
     * declaration, before the static block runs.
     */
    private static int labelIndex = (0 >>> 211 | 0 << -211) & ~0;
    private static long optionPropertyKeyA;
    private static int nameDefaultIndex;
    private static long secondTypeKey;
    private static long reconnectPropertyKeyA;
    private static long passwordSettingKeyA;
    private static long lastLoginColumnSettingKey;
    private static int optionPropertyIndex;
    private static int decodedCacheSize;
    private static long errorPrefixKey;
    private static long typeDefaultKey;
    private static long addressColumnSettingKeyA;
    private static long addressColumnSettingKeyB;
    private static long sslSettingKeyA;
    private static int lastLoginColumnSlot;
    private static int errorPrefixIndex;
    private static long nameDefaultKey;
    private static long nameSettingKeyB;
    private static long reconnectPropertyKeyB;
    private static long hostSettingKeyB;
    private static int reconnectPropertyValue;
    private static long reconnectSettingKeyB;
    private static long thirdTypeKeyA;
    private static long reconnectSettingKeyA;
    /**
     * Cache of decrypted strings, sized by decodedCacheSize. An entry is filled the first time a
     * asks for its index and is reused after that.
     */
    private static String[] decodedStrings;
    private static long passwordSettingKeyB;
    private static long lookupKeySettingKeyA;
    private static int thirdTypeCase;
    private static long firstTypeKeyA;
    private static int defaultPort;
    private static int thirdTypeIndex;
    private static long lookupKeySettingKeyB;
    private static int accountReadSlot;
    private static int reconnectPropertyIndex;
    /**
     * Assigned in initStrings and combined there with a fixed mask to form the key bytes.
     */
    private static long keyIndex;
    private static long typeSettingKeyB;
    private static long usernameSettingKeyA;
    private static long accountColumnSettingKeyB;
    private static int lookupKeySettingIndex;
    private static long passwordColumnSettingKeyA;
    private static int altTypeIndex;
    private static int secondTypeCase;
    private static long portSettingKeyA;
    private static long usernameSettingKeyB;
    private static int nameSettingIndex;
    private static int accountColumnSettingIndex;
    private static long optionPropertyKeyB;
    private static int optionPropertyValue;
    private static long sslSettingKeyB;
    private static int firstTypeCase;
    private static int passwordColumnSlot;
    private static long saltColumnSettingKeyA;

    static {
        // Long.reverse and Integer.reverse mirror the bit order, so each stored literal is the
        // reversed form of the value used. For example, Integer.reverse(1) is Integer.MIN_VALUE.
        // Each decodeStringN call receives the XOR of a KeyA and KeyB pair, or a single Key, as
        // its key.
        labelKeyA = Long.reverse(6887318002434479171L);
        labelKeyB = Long.reverse(-4035225266123964416L);
        columnCount = Integer.reverse(1610612736);
        // The forms x >>> n | x << ~n + 1 and x >>> n | x << -n both rotate right by n, because ~n
        // + 1 equals -n and int shifts use only the low five bits of the count. For example, 8
        // rotated right by 33 acts as a rotation by 1 and gives 4. The trailing & ~0 leaves the
        // result unchanged.
        typeSettingIndex = (131072 >>> 241 | 131072 << ~241 + 1) & ~0;
        typeSettingKeyA = Long.reverse(6887318002434479171L);
        typeSettingKeyB = Long.reverse(-4035225266123964416L);
        typeDefaultIndex = Integer.reverse(1073741824);
        typeDefaultKey = Long.reverse(-7524200805151108029L);
        // The same right rotation without the no-op mask. The shift count is again reduced modulo
        // 32.
        nameSettingIndex = 393216 >>> 209 | 393216 << -209;
        nameSettingKeyA = Long.reverse(6887318002434479171L);
        nameSettingKeyB = Long.reverse(-4035225266123964416L);
        nameDefaultIndex = Integer.reverse(536870912);
        nameDefaultKey = Long.reverse(-7524200805151108029L);
        // All bits set stays all bits set under rotation, so the result is -1 whatever the count.
        noTypeMatch = (-1 >>> 53 | -1 << ~53 + 1) & ~0;
        firstTypeIndex = Integer.reverse(-1610612736);
        firstTypeKeyA = Long.reverse(6887318002434479171L);
        firstTypeKeyB = Long.reverse(-4035225266123964416L);
        firstTypeCase = Integer.reverse(0);
        secondTypeIndex = Integer.reverse(1610612736);
        secondTypeMask = Integer.reverse(-1);
        secondTypeKey = Long.reverse(-7524200805151108029L);
        secondTypeCase = (1073741824 >>> 30 | 1073741824 << ~30 + 1) & ~0;
        thirdTypeIndex = (469762048 >>> 154 | 469762048 << -154) & ~0;
        thirdTypeKeyA = Long.reverse(6887318002434479171L);
        thirdTypeKeyB = Long.reverse(-4035225266123964416L);
        thirdTypeCase = Integer.reverse(1073741824);
        fileSuffixIndex = 262144 >>> 175 | 262144 << -175;
        fileSuffixKeyA = Long.reverse(6887318002434479171L);
        fileSuffixKeyB = Long.reverse(-4035225266123964416L);
        portSettingIndex = (2359296 >>> 82 | 2359296 << ~82 + 1) & ~0;
        portSettingKeyA = Long.reverse(6887318002434479171L);
        portSettingKeyB = Long.reverse(-4035225266123964416L);
        // Used by configure as the fallback when the port setting is absent.
        defaultPort = Integer.reverse(1462763520);
        hostSettingIndex = Integer.reverse(1342177280);
        hostSettingKeyA = Long.reverse(6887318002434479171L);
        hostSettingKeyB = Long.reverse(-4035225266123964416L);
        usernameSettingIndex = 2883584 >>> 82 | 2883584 << -82;
        usernameSettingKeyA = Long.reverse(6887318002434479171L);
        usernameSettingKeyB = Long.reverse(-4035225266123964416L);
        passwordSettingIndex = (768 >>> 38 | 768 << ~38 + 1) & ~0;
        passwordSettingKeyA = Long.reverse(6887318002434479171L);
        passwordSettingKeyB = Long.reverse(-4035225266123964416L);
        sslSettingIndex = -805306368 >>> 124 | -805306368 << ~124 + 1;
        sslSettingKeyA = Long.reverse(6887318002434479171L);
        sslSettingKeyB = Long.reverse(-4035225266123964416L);
        reconnectSettingIndex = Integer.reverse(1879048192);
        reconnectSettingKeyA = Long.reverse(6887318002434479171L);
        reconnectSettingKeyB = Long.reverse(-4035225266123964416L);
        optionSettingIndex = 240 >>> 164 | 240 << ~164 + 1;
        optionSettingKey = Long.reverse(-7524200805151108029L);
        sslPropertyIndex = 512 >>> 101 | 512 << -101;
        sslPropertyKeyA = Long.reverse(6887318002434479171L);
        sslPropertyKeyB = Long.reverse(-4035225266123964416L);
        reconnectPropertyIndex = Integer.reverse(-2013265920);
        reconnectPropertyKeyA = Long.reverse(6887318002434479171L);
        reconnectPropertyKeyB = Long.reverse(-4035225266123964416L);
        reconnectPropertyValue = Integer.reverse(0);
        optionPropertyIndex = 301989888 >>> 88 | 301989888 << -88;
        optionPropertyKeyA = Long.reverse(6887318002434479171L);
        optionPropertyKeyB = Long.reverse(-4035225266123964416L);
        optionPropertyValue = Integer.reverse(Integer.MIN_VALUE);
        altTypeIndex = Integer.reverse(-939524096);
        altTypeMask = (-1 >>> 233 | -1 << -233) & ~0;
        altTypeKey = Long.reverse(-7524200805151108029L);
        errorPrefixIndex = 10485760 >>> 19 | 10485760 << ~19 + 1;
        errorPrefixKey = Long.reverse(-7524200805151108029L);
        lookupKeySettingIndex = Integer.reverse(-1476395008);
        lookupKeySettingKeyA = Long.reverse(6887318002434479171L);
        lookupKeySettingKeyB = Long.reverse(-4035225266123964416L);
        // Column slots and read slots are defined as separate values. configure stores through the
        // former and readRow reads through the latter, so changing one without the other misroutes
        // a column name.
        accountColumnSlot = (0 >>> 60 | 0 << -60) & ~0;
        accountColumnSettingIndex = (184549376 >>> 215 | 184549376 << ~215 + 1) & ~0;
        accountColumnSettingKeyA = Long.reverse(6887318002434479171L);
        accountColumnSettingKeyB = Long.reverse(-4035225266123964416L);
        passwordColumnSlot = (262144 >>> 178 | 262144 << -178) & ~0;
        passwordColumnSettingIndex = (188416 >>> 109 | 188416 << -109) & ~0;
        passwordColumnSettingKeyA = Long.reverse(6887318002434479171L);
        passwordColumnSettingKeyB = Long.reverse(-4035225266123964416L);
        saltColumnSlot = (4096 >>> 203 | 4096 << ~203 + 1) & ~0;
        saltColumnSettingIndex = Integer.reverse(402653184);
        saltColumnSettingKeyA = Long.reverse(6887318002434479171L);
        saltColumnSettingKeyB = Long.reverse(-4035225266123964416L);
        lastLoginColumnSlot = Integer.reverse(-1073741824);
        lastLoginColumnSettingIndex = Integer.reverse(-1744830464);
        lastLoginColumnSettingKey = Long.reverse(-7524200805151108029L);
        firstLoginColumnSlot = Integer.MIN_VALUE >>> 253 | Integer.MIN_VALUE << -253;
        firstLoginColumnSettingIndex = Integer.reverse(1476395008);
        firstLoginColumnSettingKeyA = Long.reverse(6887318002434479171L);
        firstLoginColumnSettingKeyB = Long.reverse(-4035225266123964416L);
        addressColumnSlot = 40960 >>> 13 | 40960 << ~13 + 1;
        addressColumnSettingIndex = Integer.reverse(-671088640);
        addressColumnSettingKeyA = Long.reverse(6887318002434479171L);
        addressColumnSettingKeyB = Long.reverse(-4035225266123964416L);
        accountReadSlot = Integer.reverse(0);
        passwordReadSlot = Integer.reverse(Integer.MIN_VALUE);
        saltReadSlot = 2 >>> 128 | 2 << ~128 + 1;
        lastLoginReadSlot = (1536 >>> 105 | 1536 << ~105 + 1) & ~0;
        firstLoginReadSlot = (64 >>> 164 | 64 << -164) & ~0;
        addressReadSlot = (20 >>> 130 | 20 << -130) & ~0;
        // Both array sizes must be assigned before the arrays on the next lines are created. Every
        // index later passed to a must fall inside both arrays.
        decodedCacheSize = 917504 >>> 47 | 917504 << -47;
        encryptedCount = Integer.reverse(939524096);
        decodedStrings = new String[decodedCacheSize];
        encryptedStrings = new String[encryptedCount];
        // Runs last because it writes into encryptedStrings, which the previous line has just
        // created. If it throws, class initialization fails and the class cannot be used.
        initStrings();
    }

    /**
     * The first construction also triggers linking of call-site cell 0 through decodeString0,
     * which produces the label handed to the superclass.
     */
    public AccountDatabaseLoader(PluginRuntime runtimeGuard) {
        // RequestOptions.DEFAULT and the decoded label go to the superclass unchanged.
        super(runtimeGuard, RequestOptions.DEFAULT, decodeString0(labelIndex, labelKeyA ^ labelKeyB));
    }

    /**
     * Reads everything the loader needs from the settings. It picks a storage backend from the
     * type setting, then records the lookup key and column names. If the type is unrecognized it
     * throws before touching lookupKey or the column names.
     */
    @Override
    protected void configure(FileBackedStore settingsReader) {
        // settings
        String databaseType = settingsReader.getStringOrDefault(decodeString1(typeSettingIndex, typeSettingKeyA ^ typeSettingKeyB), decodeString2(typeDefaultIndex, typeDefaultKey))
                .toUpperCase(Locale.ENGLISH);
        String databaseName = settingsReader.getStringOrDefault(decodeString3(nameSettingIndex, nameSettingKeyA ^ nameSettingKeyB), decodeString4(nameDefaultIndex, nameDefaultKey));

        // data source
        int typeCase = AccountDatabaseLoader.noTypeMatch;
        // Switching on hashCode first and then confirming with equals mirrors how Java compiles a
        // string switch. Two different names with the same hash still reach the right case only if
        // equals matches, and anything else keeps noTypeMatch.
        switch (databaseType.hashCode()) {
            case -1841605620:
                if (databaseType.equals(decodeString5(firstTypeIndex, firstTypeKeyA ^ firstTypeKeyB))) {
                    typeCase = firstTypeCase;
                }
                break;
            case 73844866:
                // The index is masked before the call. The mask value comes from the static block.
                if (databaseType.equals(decodeString6(secondTypeIndex & secondTypeMask, secondTypeKey))) {
                    typeCase = secondTypeCase;
                }
                break;
            case 1557169620:
                if (databaseType.equals(decodeString7(thirdTypeIndex, thirdTypeKeyA ^ thirdTypeKeyB))) {
                    typeCase = thirdTypeCase;
                }
                break;
            default:
                break;
        }
        // The typeCase values chosen above must equal these labels 0, 1 or 2 to reach a backend.
        // Any other value, including noTypeMatch, throws.
        switch (typeCase) {
            case 0: {
                // The file sits in the data folder, named by the database name plus a fixed
                // decoded suffix. It is opened with an empty Properties object, so no driver
                // options are passed.
                File databaseFile = new File(getDataFolder(), databaseName + decodeString8(fileSuffixIndex, fileSuffixKeyA ^ fileSuffixKeyB));
                this.databaseConnection = FileSqlDatabase.create(runtimeGuard, databaseFile, new Properties());
                break;
            }
            // Labels 1 and 2 share one networked path. The only difference is the factory chosen
            // at the end, picked by comparing the type name again.
            case 1:
            case 2: {
                // The port falls back to defaultPort when the setting is absent. Host, username
                // and password use getString, which has no default here.
                int port = settingsReader.getIntOrDefault(decodeString9(portSettingIndex, portSettingKeyA ^ portSettingKeyB), defaultPort);
                String host = settingsReader.getString(decodeString10(hostSettingIndex, hostSettingKeyA ^ hostSettingKeyB));
                String username = settingsReader.getString(decodeString11(usernameSettingIndex, usernameSettingKeyA ^ usernameSettingKeyB));
                String password = settingsReader.getString(decodeString12(passwordSettingIndex, passwordSettingKeyA ^ passwordSettingKeyB));
                boolean useSSL = settingsReader.getBoolean(decodeString13(sslSettingIndex, sslSettingKeyA ^ sslSettingKeyB));
                boolean reconnect = settingsReader.getBoolean(decodeString14(reconnectSettingIndex, reconnectSettingKeyA ^ reconnectSettingKeyB));
                boolean optionEnabled = settingsReader.getBoolean(decodeString15(optionSettingIndex, optionSettingKey));

                Properties connectionProperties = new Properties();
                // The SSL property is always set, with the setting's value written as true or
                // false text.
                connectionProperties.setProperty(decodeString16(sslPropertyIndex, sslPropertyKeyA ^ sslPropertyKeyB), Boolean.toString(useSSL));
                // The reconnect property is written only when the reconnect setting is false. Its
                // value is reconnectPropertyValue tested against zero, so no entry appears when
                // reconnect is on.
                if (!reconnect) connectionProperties.setProperty(decodeString17(reconnectPropertyIndex, reconnectPropertyKeyA ^ reconnectPropertyKeyB), Boolean.toString(reconnectPropertyValue != 0));
                // This property is added only when the matching setting is on. Its value is
                // optionPropertyValue tested against zero.
                if (optionEnabled) {
                    connectionProperties.setProperty(decodeString18(optionPropertyIndex, optionPropertyKeyA ^ optionPropertyKeyB), Boolean.toString(optionPropertyValue != 0));
                }

                // Built after all properties are set, so the connection info sees the final
                // property set.
                ConnectionInfo connectionInfo = ConnectionInfo.create(host, port, databaseName, username, password, connectionProperties);
                // The decoded string is compared with equals on its own side, so a null
                // databaseType would not throw here. In practice databaseType has already been
                // upper-cased above.
                this.databaseConnection = decodeString19(altTypeIndex & altTypeMask, altTypeKey).equals(databaseType)
                        ? SqlStorageFactory.create(runtimeGuard, connectionInfo)
                        : DefaultStorageFactory.create(runtimeGuard, connectionInfo);
                break;
            }
            default:
                // The message is a decoded prefix followed by the upper-cased type name that
                // failed to match.
                throw new IllegalArgumentException(decodeString20(errorPrefixIndex, errorPrefixKey) + databaseType);
        }

        // Read after the backend is created, so a failing backend setup leaves lookupKey
        // unchanged.
        this.lookupKey = settingsReader.getString(decodeString21(lookupKeySettingIndex, lookupKeySettingKeyA ^ lookupKeySettingKeyB));

        // Each column name goes into the slot that readRow later uses to read that column.
        // getString has no default here, so a missing setting leaves whatever getString returns
        // for it.
        this.decryptedStrings[accountColumnSlot] = settingsReader.getString(decodeString22(accountColumnSettingIndex, accountColumnSettingKeyA ^ accountColumnSettingKeyB));
        this.decryptedStrings[passwordColumnSlot] = settingsReader.getString(decodeString23(passwordColumnSettingIndex, passwordColumnSettingKeyA ^ passwordColumnSettingKeyB));
        this.decryptedStrings[saltColumnSlot] = settingsReader.getString(decodeString24(saltColumnSettingIndex, saltColumnSettingKeyA ^ saltColumnSettingKeyB));
        this.decryptedStrings[lastLoginColumnSlot] = settingsReader.getString(decodeString25(lastLoginColumnSettingIndex, lastLoginColumnSettingKey));
        this.decryptedStrings[firstLoginColumnSlot] = settingsReader.getString(decodeString26(firstLoginColumnSettingIndex, firstLoginColumnSettingKeyA ^ firstLoginColumnSettingKeyB));
        this.decryptedStrings[addressColumnSlot] = settingsReader.getString(decodeString27(addressColumnSettingIndex, addressColumnSettingKeyA ^ addressColumnSettingKeyB));
    }

    // bootstrap for the call sites below; links them to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Looks up a static method of this class by a name built from a single byte and a
        // descriptor from StringDecoder7. It adapts that method to the requested type and wraps it
        // in a MutableCallSite.
        try {
            return new MutableCallSite(lookup.findStatic(AccountDatabaseLoader.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 89, 70), AccountDatabaseLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException whose message includes the call-site
            // name and type. Linkage.site then wraps it in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.E("", (byte) 89, 69) + name + StringDecoder7.F("", (byte) 89, 70) + type.toString(), e);
        }
    }

    /**
     * Reads one account row by the column names stored in decryptedStrings. It forwards the
     * password fields, the address and the two timestamps to load.
     */
    @Override
    protected void readRow(ResultSet resultSet) throws SQLException {
        // The account name is stored on the instance before load is called, so load and the
        // callback can rely on it.
        this.accountName = resultSet.getString(this.decryptedStrings[accountReadSlot]);

        String hashedPassword = resultSet.getString(this.decryptedStrings[passwordReadSlot]);
        String salt = resultSet.getString(this.decryptedStrings[saltReadSlot]);

        // JDBC getLong returns 0 when the column is SQL NULL, so a missing timestamp arrives as 0
        // rather than an error.
        long lastLogin = resultSet.getLong(this.decryptedStrings[lastLoginReadSlot]);
        long firstLogin = resultSet.getLong(this.decryptedStrings[firstLoginReadSlot]);

        // getString returns null for SQL NULL. The callback therefore sets the address only when
        // one is present.
        String ipAddress = resultSet.getString(this.decryptedStrings[addressReadSlot]);
        // The fourth argument is passed as null. The lambda captures the values read above and
        // runs against the login data that load supplies.
        load(this.accountName, hashedPassword, salt, null, loginData -> {
            if (ipAddress != null) loginData.getAddressInfo().setAddress(ipAddress);
            // The argument order is first login, then last login, which is the reverse of the
            // order they were read in.
            loginData.setTimestamps(firstLogin, lastLogin);
        });
    }

    /**
     * Derives a DES key from keyIndex and a fixed mask and initializes a cipher with it. It then
     * stores the encrypted Base64 strings into encryptedStrings by index. Any Throwable is
     * rethrown unchanged through rethrow, so checked exceptions leave the static block undeclared.
     */
    private static void initStrings() {
        try {
            keyIndex = -4455957299502700038L;

            long secretKey = AccountDatabaseLoader.keyIndex ^ 0x6fd2ec1ccd916ce3L;

            Cipher ciph = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] secretKeyBytes = new byte[8];

            // The key bytes are taken big-endian: byte 0 is the top eight bits of secretKey.
            secretKeyBytes[0] = (byte) (secretKey >>> 56);

            // Shifting left by 8 * i and then unsigned right by 56 isolates byte i from the top.
            // For 0x0102030405060708L and i = 1, the left shift gives 0x0203040506070800L and the
            // right shift gives 0x02.
            for (int i = 1; i < 8; i++)
                secretKeyBytes[i] = (byte) (secretKey << 8 * i >>> 56);

            // The IV is eight zero bytes, as new byte[8] is zero-filled. DESKeySpec reads the
            // first eight bytes of secretKeyBytes as the key.
            ciph.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(secretKeyBytes)), new IvParameterSpec(new byte[8]));

            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Each index here must match the index that the corresponding
                        // decodeStringN caller passes to a. Otherwise that caller decrypts a
                        // different entry.
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 7, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 7, 70);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 7, 68);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 7, 69);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 7, 66);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 7, 68);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 7, 67);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 7, 70);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 7, 70);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 7, 65);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 7, 65);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 7, 68);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 7, 68);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 7, 66);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 7, 66);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 7, 68);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 7, 68);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 7, 67);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 7, 70);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 7, 65);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 7, 69);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 7, 69);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 7, 69);
                        encryptedStrings[23] = StringDecoder7.A("", (byte) 7, 65);
                        encryptedStrings[24] = StringDecoder7.E("", (byte) 7, 69);
                        encryptedStrings[25] = StringDecoder7.F("", (byte) 7, 70);
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 7, 69);
                        encryptedStrings[27] = StringDecoder7.B("", (byte) 7, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 7, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 7, 65);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 7, 65);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 7, 69);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 7, 67);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 7, 65);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 7, 65);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 7, 69);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 7, 66);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 7, 69);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 7, 67);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 7, 68);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 7, 68);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 7, 69);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 7, 67);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 7, 68);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 7, 70);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 7, 65);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 7, 67);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 7, 68);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 7, 69);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 7, 70);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 7, 69);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 7, 70);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 7, 66);
                        encryptedStrings[25] = StringDecoder7.E("", (byte) 7, 69);
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 7, 69);
                        encryptedStrings[27] = StringDecoder7.B("", (byte) 7, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 7, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 7, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Declared to return RuntimeException so the compiler treats this line as ending the
            // block. The call itself never returns because rethrow always throws.
            throw rethrow(thrown);
        }
    }

    /**
     * Decrypts entry index of encryptedStrings on first use and caches the UTF-8 text in
     * decodedStrings. Later calls return the cached string without any cipher work. The key mixes
     * the caller's key with 0x13 and the same fixed mask used in initStrings.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long secretKey = key ^ 0x13L ^ 0x6fd2ec1ccd916ce3L;

        // The null check is not synchronized. Two threads asking for the same index at once may
        // both decrypt, and both write the same text.
        if (AccountDatabaseLoader.decodedStrings[index] == null) {
            // A new Cipher is created for each decode and not shared, so concurrent decodes of
            // different entries do not share cipher state.
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("",
                        (byte) 102, 66));
            }
            // Same big-endian byte extraction as in initStrings, applied to this call's derived
            // key.
            byte[] secretKeyInBytes = new byte[8];
            secretKeyInBytes[0] = (byte) (secretKey
                    >>> 56);
            for (int i = 1; i < 8; i++) {
                secretKeyInBytes[i] = (byte) (secretKey
                        << 8 * i >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(secretKeyInBytes)), new IvParameterSpec(new byte[8]));

            // Base64 decoding happens before decryption. An invalid encrypted entry throws here,
            // and nothing is cached for that index, so a later call tries again.
            AccountDatabaseLoader.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return AccountDatabaseLoader.decodedStrings[index];
    }

    /**
     * Because of erasure, the unchecked cast to T is not checked at run time. Any Throwable,
     * checked or not, leaves without being wrapped or declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // each call site is linked once through bootstrap and then resolves the string by index and key
    private static String decodeString0(int index, long key) {
        // Cell 0 belongs to this method. Once it holds a Linkage, later calls skip straight to
        // invoking the stored call site, or to rethrowing the stored error.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap arguments are the lookup, a name and decodeType. Linkage.site
                // checks the produced target against the third argument, so it must stay
                // decodeType.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                // A linking failure is stored too. Every later call rethrows the same error
                // instead of trying to link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long) String. The cast to String and the int
            // and long arguments must therefore match decodeType precisely.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Errors thrown by a, including checked cipher exceptions, pass through unwrapped.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Finds the static method matching bootstrapType and keeps its handle in cell 1, shared by
     * every decodeStringN. A lookup failure is turned into a LinkageError and stored, so later
     * calls rethrow it.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AccountDatabaseLoader.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * This type, (Lookup, String, MethodType) Object, must match the signature of bootstrap.
     * Otherwise the findStatic lookup in bootstrapHandle fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The call-site type each decodeStringN invokes with, (int, long) String. It matches the
     * parameters of a.
     */
    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Uses cell 2. Cell 1 holds the bootstrap handle, so from here on each method uses the cell
     * one above its suffix.
     */
    private static String decodeString1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern as decodeString0, using cell 3.
     */
    private static String decodeString2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 7. Its caller in configure masks the index before passing it in.
     */
    private static String decodeString6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString14(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString15(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString16(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString17(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString18(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 20. configure compares its result with the type name to choose between the two
     * networked factories.
     */
    private static String decodeString19(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 21, which builds the error message prefix for an unknown database type.
     */
    private static String decodeString20(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString21(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString22(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString23(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString24(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString25(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decodeString26(int index, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 28, the last of the 29 cells that Linkage allocates.
     */
    private static String decodeString27(int index, long key) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * A fixed outcome for one cell: either a linked object or the LinkageError raised while
     * linking it. The static cells array holds one slot per call site plus one for the bootstrap
     * handle.
     */
    private static final class Linkage {
        /**
         * The size, 29, must cover every cell index used above: 0 through 28.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(29);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first Linkage stored in a cell win. A thread that loses the
         * race returns the winner's entry, so every caller of a cell sees the same result.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every call, so a failed link stays failed for the lifetime
         * of the class.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with the given arguments and accepts only a CallSite whose target
         * type equals arguments[2]. The callers above pass decodeType there.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Checking the type here surfaces a mismatch as a linking error once, rather than
                // as a failure of invokeExact on every call.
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
                // Requires at least two bootstrap parameters with Lookup first. Otherwise it
                // throws BootstrapMethodError before invoking anything.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passes the bootstrap result through an identity handle for the class in
                // arguments[2]. This casts it to that type.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective lookup failure to the matching LinkageError subclass, so
         * bootstrapHandle can store it like any other linking error. If the cause is already a
         * LinkageError, that cause is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the fallback. The checks below replace it for the
            // three specific exception types.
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
            // The cause is the original exception's own cause when there is one, otherwise the
            // exception itself, so the reflective detail is kept.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked-throw device as rethrow. Callers write throw Linkage.pass(thrown), so the
         * compiler knows the catch block does not fall through.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
