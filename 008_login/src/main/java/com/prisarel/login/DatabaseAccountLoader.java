/*
 * Loads accounts from a configured SQL source into the login system. configure reads settings and
 * opens either a file-backed database or a server connection, pooled or lazy, then records the
 * table name and six column names; handleRow turns each result row into an account through
 * insertAccount. The configuration keys, defaults and error message are strings fetched by index
 * from a table of Base64 ciphertexts. The static block fills that table and the index constants,
 * each accessor links a cached call site to the decrypting method a on first use, and a caches
 * each plaintext. configure must run before handleRow, because handleRow reads the column names
 * that configure stores.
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

public class DatabaseAccountLoader extends AbstractDatabaseHandler {

    // Encoded operands for the string constants resolved through the call sites below.
    private static long portKeySeed;
    private static long useSslKeySeed;
    private static long emailColumnKeySeed;
    /**
     * Set inside initDecodeTables and XORed there with the same constant a uses, so both derive
     * their key the same way.
     */
    private static long keySeed;
    private static int storedPasswordColumn;
    private static long verifyCertificateKeyMask;
    private static long pooledTypeNameMask;
    private static long fileSuffixSeed;
    private static int lastLoginColumnKeyIndex;
    private static long lastLoginColumnKeySeed;
    private static long sslPropertySeed;
    private static int tableKeyIndex;
    private static int unknownTypeMessageIndex;
    private static int typeKeyIndex;
    private static int sslPropertyIndexMask;
    private static long defaultDatabaseNameSeed;
    private static int storedIpAddressColumn;
    private static long registerTimeColumnKeySeed;
    private static int userColumnKeyIndex;
    private static long ipColumnKeySeed;
    private static int storedEmailColumn;
    private static long autoReconnectKeySeed;
    private static int userKeyIndex;
    private static long registerTimeColumnKeyMask;
    private static long pooledTypeNameSeed;
    private static long handlerNameMask;
    private static long serverTypeNameSeed;
    private static long handlerNameSeed;
    private static int sslPropertyIndex;
    private static int storedLastLoginColumn;
    private static long ipColumnKeyMask;
    private static long defaultDatabaseNameMask;
    private static int alternateServerTypeNameIndex;
    /**
     * Size of encryptedValues; the static block computes 28, one slot for each string index 0 to
     * 27 that the accessors pass.
     */
    private static int encryptedValueCount;
    /**
     * Evaluates to 0, so when configure adds the reconnect property, the value it writes is the
     * text false.
     */
    private static int reconnectPropertyValue;
    private static int emailColumn;
    /**
     * Evaluates to 1. Together with fileMode (0) and alternateServerMode (2), these are the case
     * labels of configure's second switch.
     */
    private static int serverMode;
    private static long portKeyMask;
    /**
     * One column name per slot 0 to 5. columnCount is already 6 here, because the static block
     * runs before any instance is created. configure fills the slots and handleRow reads them.
     */
    private final String[] columnNames = new String[columnCount];
    private static int emailColumnKeyIndex;
    private static int fileTypeNameIndex;
    private static long defaultTypeMask;
    private static long userColumnKeyMask;
    /**
     * Port used by configure when the port key is absent from the data store.
     */
    private static int defaultPort;
    private static int storedRegisterTimeColumn;
    private static long defaultTypeSeed;
    /**
     * Lazily filled cache of plaintexts, parallel to encryptedValues. A null slot means that index
     * has not been decrypted yet.
     */
    private static String[] decryptedValues;
    private static int hostKeyIndex;
    private static long passwordKeySeed;
    /**
     * Evaluates to 2. configure's second switch sends it down the same server path as serverMode.
     */
    private static int alternateServerMode;
    private static long typeKeySeed;
    /**
     * Evaluates to 1, so the verify property, when added, is written as the text true.
     */
    private static int verifyPropertyValue;
    private static int pooledTypeNameIndex;
    /**
     * Evaluates to 6 and sizes columnNames, one slot for each column handleRow reads.
     */
    private static int columnCount;
    private static long verifyPropertySeed;
    private static int passwordColumn;
    private static long verifyPropertyMask;
    private static long hostKeySeed;
    private static int databaseNameKeyIndex;
    private static long hostKeyMask;
    private static long verifyCertificateKeySeed;
    private static int userNameColumn;
    /**
     * Evaluates to -1. configure keeps this mode when no type name matches, which leads to the
     * default branch that throws.
     */
    private static int unmatchedMode;
    private static int reconnectPropertyIndex;
    private static long userColumnKeySeed;
    private static int reconnectPropertyIndexMask;
    private static int registerTimeColumn;
    private static long databaseNameKeySeed;
    private static long alternateServerTypeNameSeed;
    private static int lastLoginColumnKeyIndexMask;
    private static int decryptedValueCount;
    private static int passwordKeyIndex;
    private static long unknownTypeMessageSeed;
    private static int defaultTypeIndex;
    private static long tableKeyMask;
    private static int verifyCertificateKeyIndex;
    private static long passwordColumnKeySeed;
    private static long fileTypeNameSeed;
    private static int ipColumnKeyIndex;
    private static long typeKeyMask;
    private static int portKeyIndex;
    private static long useSslKeyMask;
    private static int ipAddressColumn;
    private static long passwordKeyMask;
    private static int fileSuffixIndex;
    private static int passwordColumnKeyIndex;
    private static long tableKeySeed;
    private static int verifyPropertyIndex;
    private static int registerTimeColumnKeyIndex;
    private static int defaultDatabaseNameIndex;
    private static int lastLoginColumn;
    private static int alternateServerTypeNameIndexMask;
    /**
     * Base64 ciphertexts indexed 0 to 27, written once by initDecodeTables and read by a.
     */
    private static String[] encryptedValues;
    private static long userKeySeed;
    private static int storedUserNameColumn;
    private static int useSslKeyIndex;
    private static long serverTypeNameMask;
    /**
     * Rotating 0 by any distance gives 0, so the handler name passed to the superclass is string
     * index 0.
     */
    private static int handlerNameIndex = 0 >>> 127 | 0 << ~127 + 1;
    private static long reconnectPropertySeed;
    private static int unknownTypeMessageIndexMask;
    private static int autoReconnectKeyIndex;
    private static int serverTypeNameIndex;
    /**
     * Evaluates to 0, the case in configure that opens a file in the data folder.
     */
    private static int fileMode;
    private static long autoReconnectKeyMask;
    private static long fileTypeNameMask;

    static {
        // Each string constant is addressed by an int index plus a long seed. Seeds are stored as
        // bit-reversed literals, and many call sites XOR them with a matching mask. Long.reverse
        // mirrors all 64 bits, so bit 0 of the literal becomes bit 63.
        handlerNameSeed = Long.reverse(1965150955058465986L);
        handlerNameMask = Long.reverse(-3891110078048108544L);
        // Integer.reverse mirrors the 32 bits. 1610612736 is 0x60000000 (bits 30 and 29), which
        // lands on bits 1 and 2, giving 6.
        columnCount = Integer.reverse(1610612736);
        typeKeyIndex = Integer.reverse(Integer.MIN_VALUE);
        typeKeySeed = Long.reverse(1965150955058465986L);
        typeKeyMask = Long.reverse(-3891110078048108544L);
        defaultTypeIndex = Integer.reverse(1073741824);
        defaultTypeSeed = Long.reverse(1965150955058465986L);
        defaultTypeMask = Long.reverse(-3891110078048108544L);
        // x >>> n | x << ~n + 1 is a right rotation by n, because ~n + 1 equals -n and int shifts
        // use only the low five bits. 225 & 31 is 1, so 6 rotated right by 1 gives index 3.
        databaseNameKeyIndex = 6 >>> 225 | 6 << ~225 + 1;
        databaseNameKeySeed = Long.reverse(-3367111003748201278L);
        defaultDatabaseNameIndex = Integer.reverse(536870912);
        defaultDatabaseNameSeed = Long.reverse(1965150955058465986L);
        defaultDatabaseNameMask = Long.reverse(-3891110078048108544L);
        unmatchedMode = Integer.reverse(-1);
        fileTypeNameIndex = Integer.reverse(-1610612736);
        fileTypeNameSeed = Long.reverse(1965150955058465986L);
        fileTypeNameMask = Long.reverse(-3891110078048108544L);
        // Integer.reverse(0) is 0. A right rotation by 62 & 31 = 30 later turns 0x40000000 into 1
        // for serverMode.
        fileMode = Integer.reverse(0);
        serverTypeNameIndex = Integer.reverse(1610612736);
        serverTypeNameSeed = Long.reverse(1965150955058465986L);
        serverTypeNameMask = Long.reverse(-3891110078048108544L);
        serverMode = 1073741824 >>> 62 | 1073741824 << ~62 + 1;
        alternateServerTypeNameIndex = Integer.reverse(-536870912);
        // All ones rotated is still all ones, so ANDing alternateServerTypeNameIndex (7) with this
        // mask leaves 7.
        alternateServerTypeNameIndexMask = -1 >>> 45 | -1 << ~45 + 1;
        alternateServerTypeNameSeed = Long.reverse(-3367111003748201278L);
        alternateServerMode = Integer.reverse(1073741824);
        fileSuffixIndex = Integer.reverse(268435456);
        fileSuffixSeed = Long.reverse(-3367111003748201278L);
        portKeyIndex = Integer.reverse(-1879048192);
        portKeySeed = Long.reverse(1965150955058465986L);
        portKeyMask = Long.reverse(-3891110078048108544L);
        // Rotates right by 217 & 31 = 25 to get the default port value.
        defaultPort = -738197479 >>> 217 | -738197479 << -217;
        hostKeyIndex = Integer.reverse(1342177280);
        hostKeySeed = Long.reverse(1965150955058465986L);
        hostKeyMask = Long.reverse(-3891110078048108544L);
        userKeyIndex = Integer.reverse(-805306368);
        userKeySeed = Long.reverse(-3367111003748201278L);
        // & ~0 ANDs with all ones and changes nothing. 50331648 is 0x03000000, and rotating it
        // right by 22 gives 12.
        passwordKeyIndex = (50331648 >>> 118 | 50331648 << -118) & ~0;
        passwordKeySeed = Long.reverse(1965150955058465986L);
        passwordKeyMask = Long.reverse(-3891110078048108544L);
        // 0x40000003 rotated right by 30 is a left rotation by 2, giving 0xC plus the wrapped top
        // bit, so 13.
        useSslKeyIndex = (1073741827 >>> 190 | 1073741827 << ~190 + 1) & ~0;
        useSslKeySeed = Long.reverse(1965150955058465986L);
        useSslKeyMask = Long.reverse(-3891110078048108544L);
        autoReconnectKeyIndex = 7340032 >>> 147 | 7340032 << -147;
        autoReconnectKeySeed = Long.reverse(1965150955058465986L);
        autoReconnectKeyMask = Long.reverse(-3891110078048108544L);
        verifyCertificateKeyIndex = Integer.reverse(-268435456);
        verifyCertificateKeySeed = Long.reverse(1965150955058465986L);
        verifyCertificateKeyMask = Long.reverse(-3891110078048108544L);
        sslPropertyIndex = 32 >>> 161 | 32 << ~161 + 1;
        sslPropertyIndexMask = Integer.reverse(-1);
        sslPropertySeed = Long.reverse(-3367111003748201278L);
        reconnectPropertyIndex = 71303168 >>> 214 | 71303168 << ~214 + 1;
        reconnectPropertyIndexMask = Integer.reverse(-1);
        reconnectPropertySeed = Long.reverse(-3367111003748201278L);
        // Rotating 0 gives 0, the value behind the false that configure writes for the reconnect
        // property.
        reconnectPropertyValue = (0 >>> 185 | 0 << -185) & ~0;
        verifyPropertyIndex = 150994944 >>> 119 | 150994944 << -119;
        verifyPropertySeed = Long.reverse(1965150955058465986L);
        verifyPropertyMask = Long.reverse(-3891110078048108544L);
        verifyPropertyValue = Integer.reverse(Integer.MIN_VALUE);
        pooledTypeNameIndex = 2432 >>> 39 | 2432 << -39;
        pooledTypeNameSeed = Long.reverse(1965150955058465986L);
        pooledTypeNameMask = Long.reverse(-3891110078048108544L);
        unknownTypeMessageIndex = 5 >>> 254 | 5 << -254;
        unknownTypeMessageIndexMask = Integer.reverse(-1);
        unknownTypeMessageSeed = Long.reverse(-3367111003748201278L);
        tableKeyIndex = (1073741829 >>> 190 | 1073741829 << -190) & ~0;
        tableKeySeed = Long.reverse(1965150955058465986L);
        tableKeyMask = Long.reverse(-3891110078048108544L);
        // The stored...Column fields here and the ...Column fields below evaluate to the same
        // slots: user 0, password 1, email 2, last login 3, register time 4, IP 5. So configure
        // writes each name exactly where handleRow reads it.
        storedUserNameColumn = Integer.reverse(0);
        userColumnKeyIndex = Integer.reverse(1744830464);
        userColumnKeySeed = Long.reverse(1965150955058465986L);
        userColumnKeyMask = Long.reverse(-3891110078048108544L);
        storedPasswordColumn = (33554432 >>> 57 | 33554432 << -57) & ~0;
        passwordColumnKeyIndex = 94208 >>> 44 | 94208 << -44;
        passwordColumnKeySeed = Long.reverse(-3367111003748201278L);
        storedEmailColumn = Integer.reverse(1073741824);
        emailColumnKeyIndex = 201326592 >>> 119 | 201326592 << -119;
        emailColumnKeySeed = Long.reverse(-3367111003748201278L);
        storedLastLoginColumn = Integer.reverse(-1073741824);
        lastLoginColumnKeyIndex = Integer.reverse(-1744830464);
        lastLoginColumnKeyIndexMask = -1 >>> 196 | -1 << ~196 + 1;
        lastLoginColumnKeySeed = Long.reverse(-3367111003748201278L);
        storedRegisterTimeColumn = (1 >>> 30 | 1 << -30) & ~0;
        registerTimeColumnKeyIndex = Integer.reverse(1476395008);
        registerTimeColumnKeySeed = Long.reverse(1965150955058465986L);
        registerTimeColumnKeyMask = Long.reverse(-3891110078048108544L);
        storedIpAddressColumn = 5120 >>> 42 | 5120 << ~42 + 1;
        ipColumnKeyIndex = Integer.reverse(-671088640);
        ipColumnKeySeed = Long.reverse(1965150955058465986L);
        ipColumnKeyMask = Long.reverse(-3891110078048108544L);
        userNameColumn = Integer.reverse(0);
        passwordColumn = (16777216 >>> 248 | 16777216 << ~248 + 1) & ~0;
        emailColumn = Integer.reverse(1073741824);
        lastLoginColumn = Integer.reverse(-1073741824);
        registerTimeColumn = 8192 >>> 11 | 8192 << ~11 + 1;
        ipAddressColumn = (40 >>> 163 | 40 << ~163 + 1) & ~0;
        // Both counts come to 28: 0x700000 rotated right by 18, and 3584 rotated right by 7.
        decryptedValueCount = (7340032 >>> 146 | 7340032 << -146) & ~0;
        encryptedValueCount = (3584 >>> 231 | 3584 << ~231 + 1) & ~0;
        decryptedValues = new String[decryptedValueCount];
        encryptedValues = new String[encryptedValueCount];
        // Must come after both arrays are allocated, because it writes into encryptedValues.
        initDecodeTables();
    }

    /**
     * Passes the handler name for string index 0, decrypted through a call site, to the superclass
     * along with the DATABASE kind. The string table is already filled by the static block when
     * this runs.
     */
    public DatabaseAccountLoader(BitMaskConstants2 syncAccountLoader) {
        super(syncAccountLoader, BootstrapKind.DATABASE, handlerName(handlerNameIndex, handlerNameSeed ^ handlerNameMask));
    }

    /**
     * Runs once per result row and reads the six columns by the names configure stored, so
     * configure must have run first. JDBC getLong returns 0 for SQL NULL, so a missing timestamp
     * arrives as 0, while getString returns null.
     */
    @Override
    protected void handleRow(ResultSet result) throws SQLException {
        // Stored in the inherited field before insertAccount is called, so it holds this row's
        // name at that point.
        currentName = result.getString(columnNames[userNameColumn]);
        String password = result.getString(columnNames[passwordColumn]);
        String email = result.getString(columnNames[emailColumn]);
        long lastLoginTime = result.getLong(columnNames[lastLoginColumn]);
        long registerTimestamp = result.getLong(columnNames[registerTimeColumn]);
        String ip = result.getString(columnNames[ipAddressColumn]);
        // The fourth argument is passed as null. The callback sets the IP only when the column was
        // non-null, then passes the register time first and the last-login time second.
        insertAccount(currentName, password, email, null, accountCallback -> {
            if (ip != null) {
                accountCallback.getIpBuilder().setIp(ip);
            }
            accountCallback.setTimestamps(registerTimestamp, lastLoginTime);
        });
    }

    // Bootstrap that binds a call site to the string decoder "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Looks up the static method named a with a descriptor built at run time, then adapts it
        // with asType to the requested call type: (int, long) returning String for the accessors
        // here. Any lookup or adaptation failure becomes a RuntimeException whose message includes
        // the requested name and type.
        try {
            return new MutableCallSite(lookup.findStatic(DatabaseAccountLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 107, 66), DatabaseAccountLoader.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 107, 69) + name + StringDecoder7.E("", (byte) 107, 69) + type.toString(), exception);
        }
    }

    /**
     * Must run before rows are handled. The type setting is upper-cased with Locale.ENGLISH so the
     * result does not depend on the default locale (the Turkish dotless i, for example). The value
     * read under databaseNameKey is both the file name stem in file mode and the database passed
     * to the server endpoint.
     */
    @Override
    protected void configure(FileDataStore dataSource) {
        String database = dataSource.getStringOrDefault(typeKey(typeKeyIndex, typeKeySeed ^ typeKeyMask), defaultType(defaultTypeIndex, defaultTypeSeed ^ defaultTypeMask)).toUpperCase(Locale.ENGLISH);
        String tblPrefix = dataSource.getStringOrDefault(databaseNameKey(databaseNameKeyIndex, databaseNameKeySeed), defaultDatabaseName(defaultDatabaseNameIndex, defaultDatabaseNameSeed ^ defaultDatabaseNameMask));

        int mode = unmatchedMode;
        // Matches on hashCode first and confirms with equals, as a string switch does. A hash
        // match with different text leaves mode at unmatchedMode. Since database is upper-cased, a
        // branch matches only when the decoded name equals that upper-cased text.
        switch (database.hashCode()) {
            case -1841605620: {
                if (database.equals(fileTypeName(fileTypeNameIndex, fileTypeNameSeed ^ fileTypeNameMask))) {
                    mode = fileMode;
                }
                break;
            }
            case 73844866: {
                if (database.equals(serverTypeName(serverTypeNameIndex, serverTypeNameSeed ^ serverTypeNameMask))) {
                    mode = serverMode;
                }
                break;
            }
            case 1557169620: {
                if (database.equals(alternateServerTypeName(alternateServerTypeNameIndex & alternateServerTypeNameIndexMask, alternateServerTypeNameSeed))) {
                    mode = alternateServerMode;
                }
                break;
            }
            default: {
                break;
            }
        }

        // Mode 0 opens a file, modes 1 and 2 share the server path, and -1 falls to default and
        // throws.
        switch (mode) {
            case 0: {
                // The file sits in the plugin's data folder and is named by the database setting
                // followed by a decoded suffix. An empty Properties is passed.
                File sqlFile = new File(getDataFolder(), tblPrefix + fileSuffix(fileSuffixIndex, fileSuffixSeed));
                db = FileSqlConnector.create(plugin, sqlFile, new Properties());
                break;
            }
            case 2:
            case 1: {
                // Only the port has a fallback (defaultPort). Host, user and password come from
                // getText, which takes no default here.
                int port = dataSource.getIntOrDefault(portKey(portKeyIndex, portKeySeed ^ portKeyMask), defaultPort);
                String host = dataSource.getText(hostKey(hostKeyIndex, hostKeySeed ^ hostKeyMask));
                String userName = dataSource.getText(userKey(userKeyIndex, userKeySeed));
                String password = dataSource.getText(passwordKey(passwordKeyIndex, passwordKeySeed ^ passwordKeyMask));
                boolean useSSL = dataSource.getFlag(useSslKey(useSslKeyIndex, useSslKeySeed ^ useSslKeyMask));
                boolean autoReconnect = dataSource.getFlag(autoReconnectKey(autoReconnectKeyIndex, autoReconnectKeySeed ^ autoReconnectKeyMask));
                boolean verifyServerCertificate = dataSource.getFlag(verifyCertificateKey(verifyCertificateKeyIndex, verifyCertificateKeySeed ^ verifyCertificateKeyMask));
                Properties additionalProperties = new Properties();
                // The SSL property is always added, as the text form of useSSL.
                additionalProperties.setProperty(sslProperty(sslPropertyIndex & sslPropertyIndexMask, sslPropertySeed), Boolean.toString(useSSL));
                // Added only when auto-reconnect is off, and then as false because
                // reconnectPropertyValue is 0. When auto-reconnect is on, the property is left
                // unset.
                if (!autoReconnect) {
                    additionalProperties.setProperty(reconnectProperty(reconnectPropertyIndex & reconnectPropertyIndexMask, reconnectPropertySeed), Boolean.toString(reconnectPropertyValue != 0));
                }
                // Added only when verification is requested, as true because verifyPropertyValue
                // is 1.
                if (verifyServerCertificate) {
                    additionalProperties.setProperty(verifyProperty(verifyPropertyIndex, verifyPropertySeed ^ verifyPropertyMask), Boolean.toString(verifyPropertyValue != 0));
                }
                ServerEndpoint serverEndpoint = ServerEndpoint.create(host, port, tblPrefix, userName, password, additionalProperties);
                // Compares the decoded pooled type name with the upper-cased type. If they are
                // equal, a pool is created; any other server type text gets a lazily created
                // connection.
                db = pooledTypeName(pooledTypeNameIndex, pooledTypeNameSeed ^ pooledTypeNameMask).equals(database) ? ConfigWriter2.createPool(plugin, serverEndpoint) : DatabaseSettings.createLazy(plugin, serverEndpoint);
                break;
            }
            default: {
                // Reached for mode -1, which means the type text matched none of the three decoded
                // names. The text is appended to the decoded message prefix.
                throw new IllegalArgumentException(unknownTypeMessage(unknownTypeMessageIndex & unknownTypeMessageIndexMask, unknownTypeMessageSeed) + database);
            }
        }

        // Read only after a connection was created. If the switch throws, the table and column
        // names stay unset.
        tableName = dataSource.getText(tableKey(tableKeyIndex, tableKeySeed ^ tableKeyMask));

        // For example, the password column name lands at storedPasswordColumn, which is 1, and
        // handleRow reads it back through passwordColumn, also 1.
        columnNames[storedUserNameColumn] = dataSource.getText(userColumnKey(userColumnKeyIndex, userColumnKeySeed ^ userColumnKeyMask));
        columnNames[storedPasswordColumn] = dataSource.getText(passwordColumnKey(passwordColumnKeyIndex, passwordColumnKeySeed));
        columnNames[storedEmailColumn] = dataSource.getText(emailColumnKey(emailColumnKeyIndex, emailColumnKeySeed));
        columnNames[storedLastLoginColumn] = dataSource.getText(lastLoginColumnKey(lastLoginColumnKeyIndex & lastLoginColumnKeyIndexMask, lastLoginColumnKeySeed));
        columnNames[storedRegisterTimeColumn] = dataSource.getText(registerTimeColumnKey(registerTimeColumnKeyIndex, registerTimeColumnKeySeed ^ registerTimeColumnKeyMask));
        columnNames[storedIpAddressColumn] = dataSource.getText(ipColumnKey(ipColumnKeyIndex, ipColumnKeySeed ^ ipColumnKeyMask));
    }

    // Decrypts and caches the string constant at the given index; resolved by its name "a".
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the key from the final seed the caller passes, XORed with two fixed constants.
        // The plaintext therefore depends only on the index and that seed, whether the caller
        // XORed in a mask or not.
        long decodeKey = seed ^ 0x53L ^ 0x70c535d17ac0a9d0L;
        // Decrypts only while the slot is still null; afterwards the cached plaintext is returned.
        // An index outside 0 to 27 throws ArrayIndexOutOfBoundsException.
        if (decryptedValues[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            // Any failure to obtain the cipher or key factory is replaced by a RuntimeException
            // with a decoded message; the original exception is not attached.
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 23, 69));
            }
            // Splits the 64-bit key into 8 big-endian bytes. Byte n is (key << 8n) >>> 56, so for
            // 0x0102030405060708 the bytes are 01, 02, up to 08.
            byte[] decodedKey = new byte[8];
            decodedKey[0] = (byte) (decodeKey >>> 56);
            for (int n = 1; n < 8; n++) {
                decodedKey[n] = (byte) (decodeKey << n * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The key comes from a DESKeySpec over the 8 bytes, and
            // the IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(decodedKey)), new IvParameterSpec(new byte[8]));
            // The entry is Base64 text. Its decoded bytes are decrypted, and the result is read as
            // UTF-8.
            decryptedValues[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedValues[index])), StandardCharsets.UTF_8);
        }
        return decryptedValues[index];
    }

    // Fills the table of encrypted string constants.
    private static void initDecodeTables() {
        // Sets keySeed and builds a cipher the same way a does, then fills encryptedValues. Any
        // throwable, checked or not, is rethrown unchanged via sneakyThrow. A non-Error escaping
        // the static initializer then surfaces as ExceptionInInitializerError.
        try {
            keySeed = 4841900103154901720L;
            long decodeKey = keySeed ^ 0x70c535d17ac0a9d0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] decodedKey = new byte[8];
            decodedKey[0] = (byte) (decodeKey >>> 56);
            for (int n = 1; n < 8; n++) {
                decodedKey[n] = (byte) (decodeKey << n * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(decodedKey)), new IvParameterSpec(new byte[8]));
            // With c fixed at 1, the body runs once, for i = 0, so case 0 fills all 28 slots.
            for (int i = 0, c = 1; i < c; i++) {
                switch (i) {
                    case 0: {
                        encryptedValues[0] = StringDecoder7.E("", (byte) 89, 69);
                        encryptedValues[1] = StringDecoder7.D("", (byte) 89, 68);
                        encryptedValues[2] = StringDecoder7.A("", (byte) 89, 65);
                        encryptedValues[3] = StringDecoder7.D("", (byte) 89, 68);
                        encryptedValues[4] = StringDecoder7.B("", (byte) 89, 66);
                        encryptedValues[5] = StringDecoder7.E("", (byte) 89, 69);
                        encryptedValues[6] = StringDecoder7.F("", (byte) 89, 70);
                        encryptedValues[7] = StringDecoder7.D("", (byte) 89, 68);
                        encryptedValues[8] = StringDecoder7.A("", (byte) 89, 65);
                        encryptedValues[9] = StringDecoder7.D("", (byte) 89, 68);
                        encryptedValues[10] = StringDecoder7.B("", (byte) 89, 66);
                        encryptedValues[11] = StringDecoder7.E("", (byte) 89, 69);
                        encryptedValues[12] = StringDecoder7.E("", (byte) 89, 69);
                        encryptedValues[13] = StringDecoder7.E("", (byte) 89, 69);
                        encryptedValues[14] = StringDecoder7.C("", (byte) 89, 67);
                        encryptedValues[15] = StringDecoder7.F("", (byte) 89, 70);
                        encryptedValues[16] = StringDecoder7.D("", (byte) 89, 68);
                        encryptedValues[17] = StringDecoder7.B("", (byte) 89, 66);
                        encryptedValues[18] = StringDecoder7.F("", (byte) 89, 70);
                        encryptedValues[19] = StringDecoder7.C("", (byte) 89, 67);
                        encryptedValues[20] = StringDecoder7.B("", (byte) 89, 66);
                        encryptedValues[21] = StringDecoder7.B("", (byte) 89, 66);
                        encryptedValues[22] = StringDecoder7.C("", (byte) 89, 67);
                        encryptedValues[23] = StringDecoder7.F("", (byte) 89, 70);
                        encryptedValues[24] = StringDecoder7.A("", (byte) 89, 65);
                        encryptedValues[25] = StringDecoder7.D("", (byte) 89, 68);
                        encryptedValues[26] = StringDecoder7.B("", (byte) 89, 66);
                        encryptedValues[27] = StringDecoder7.A("", (byte) 89, 65);
                        break;
                    }
                    case 4: {
                        encryptedValues[0] = StringDecoder7.E("", (byte) 89, 69);
                        break;
                    }
                    case 2: {
                        encryptedValues[0] = StringDecoder7.D("", (byte) 89, 68);
                        break;
                    }
                    case 1: {
                        encryptedValues[0] = StringDecoder7.A("", (byte) 89, 65);
                        encryptedValues[1] = StringDecoder7.C("", (byte) 89, 67);
                        encryptedValues[2] = StringDecoder7.D("", (byte) 89, 68);
                        encryptedValues[3] = StringDecoder7.C("", (byte) 89, 67);
                        encryptedValues[4] = StringDecoder7.D("", (byte) 89, 68);
                        encryptedValues[5] = StringDecoder7.C("", (byte) 89, 67);
                        encryptedValues[6] = StringDecoder7.C("", (byte) 89, 67);
                        encryptedValues[7] = StringDecoder7.D("", (byte) 89, 68);
                        encryptedValues[8] = StringDecoder7.F("", (byte) 89, 70);
                        encryptedValues[9] = StringDecoder7.F("", (byte) 89, 70);
                        encryptedValues[10] = StringDecoder7.E("", (byte) 89, 69);
                        encryptedValues[11] = StringDecoder7.D("", (byte) 89, 68);
                        encryptedValues[12] = StringDecoder7.B("", (byte) 89, 66);
                        encryptedValues[13] = StringDecoder7.B("", (byte) 89, 66);
                        encryptedValues[14] = StringDecoder7.A("", (byte) 89, 65);
                        encryptedValues[15] = StringDecoder7.E("", (byte) 89, 69);
                        encryptedValues[16] = StringDecoder7.B("", (byte) 89, 66);
                        encryptedValues[17] = StringDecoder7.A("", (byte) 89, 65);
                        encryptedValues[18] = StringDecoder7.B("", (byte) 89, 66);
                        encryptedValues[19] = StringDecoder7.A("", (byte) 89, 65);
                        encryptedValues[20] = StringDecoder7.D("", (byte) 89, 68);
                        encryptedValues[21] = StringDecoder7.A("", (byte) 89, 65);
                        encryptedValues[22] = StringDecoder7.B("", (byte) 89, 66);
                        encryptedValues[23] = StringDecoder7.C("", (byte) 89, 67);
                        encryptedValues[24] = StringDecoder7.D("", (byte) 89, 68);
                        encryptedValues[25] = StringDecoder7.E("", (byte) 89, 69);
                        encryptedValues[26] = StringDecoder7.B("", (byte) 89, 66);
                        encryptedValues[27] = StringDecoder7.A("", (byte) 89, 65);
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Throws any Throwable without declaring it. The cast to T is erased, so the compiler treats T
     * as unchecked at the call site. The RuntimeException return type is never produced; it only
     * lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Accessor for string index 0. On first use it links a call site through bootstrapHandle and
     * caches it in cell 0, or caches the LinkageError so later calls rethrow that same error. The
     * target is then called with invokeExact, which needs exactly (int, long) returning String,
     * the type that site checks for.
     */
    private static String handlerName(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        // A null cell means the site is not linked yet. If two threads link at once, keep retains
        // the first stored entry and both threads use it.
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Propagates whatever the decoder throws, including its checked crypto exceptions,
            // without wrapping.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap method handle with the (Lookup, String, MethodType) signature and
     * caches it in cell 1; every accessor passes it to site. Reflective failures become the
     * matching LinkageError through failure and are cached, so get rethrows them on each later
     * call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(DatabaseAccountLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the shape of bootstrap above.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The call type every accessor invokes with, and the type site compares the linked target
     * against.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking scheme as handlerName, cached in cell 2. configure passes index 1. For every
     * accessor from here on, the cell number is one more than the index it is called with.
     */
    private static String typeKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 3, called with index 2. Supplies the fallback for the type setting.
     */
    private static String defaultType(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 4, called with index 3. It is one of the sites that passes the seed without a mask.
     */
    private static String databaseNameKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 5, called with index 4. Supplies the fallback for the database name setting.
     */
    private static String defaultDatabaseName(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 6, index 5. configure compares the upper-cased type with this result to choose
     * fileMode.
     */
    private static String fileTypeName(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 7, index 6. A match selects serverMode.
     */
    private static String serverTypeName(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 8, index 7, which results from ANDing with an all-ones mask. A match selects
     * alternateServerMode.
     */
    private static String alternateServerTypeName(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 9, index 8. The result is appended to the database name to form the file name.
     */
    private static String fileSuffix(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 10, index 9. Names the key read with getIntOrDefault.
     */
    private static String portKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 11, index 10.
     */
    private static String hostKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 12, index 11, called with an unmasked seed.
     */
    private static String userKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 13, index 12.
     */
    private static String passwordKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 14, index 13. Names the flag copied into the SSL property.
     */
    private static String useSslKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 15, index 14. Names the flag that decides whether the reconnect property is added.
     */
    private static String autoReconnectKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 16, index 15. Names the flag that decides whether the verify property is added.
     */
    private static String verifyCertificateKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 17, index 16. Names the property key that is always set.
     */
    private static String sslProperty(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 18, index 17. Its property is written only when auto-reconnect is off.
     */
    private static String reconnectProperty(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 19, index 18. Its property is written only when verification is on.
     */
    private static String verifyProperty(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 20, index 19. Equality with the type text chooses the pooled connection.
     */
    private static String pooledTypeName(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 21, index 20. Prefix of the IllegalArgumentException message for an unknown type.
     */
    private static String unknownTypeMessage(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 22, index 21. Names the key the table name is read from.
     */
    private static String tableKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 23, index 22. Names the key for the column stored in slot 0.
     */
    private static String userColumnKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 24, index 23. Names the key for the column stored in slot 1.
     */
    private static String passwordColumnKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 25, index 24. Names the key for the column stored in slot 2.
     */
    private static String emailColumnKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 26, index 25. Names the key for the column stored in slot 3.
     */
    private static String lastLoginColumnKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 27, index 26. Names the key for the column stored in slot 4.
     */
    private static String registerTimeColumnKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 28, index 27, the last string slot. Names the key for the column stored in slot 5.
     */
    private static String ipColumnKey(int index, long seed) {
        CallSiteLinker linked = CallSiteLinker.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    // Caches one linked call site, or the error from linking it, per cell.
    private static final class CallSiteLinker {

        /**
         * 29 cells: cells 0 and 2 to 28 each hold one accessor's call site, and cell 1 holds the
         * bootstrap handle. Entries are only stored into null cells, so a stored entry stays for
         * the life of the class.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(29);

        /**
         * In the entries built here, exactly one of value and error is non-null.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into a null slot, and the slot is read back afterwards. A
         * thread that loses the race therefore gets the winner's entry and drops its own.
         */
        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the cached error on every call, so a failed link stays failed instead of being
         * retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with lookup, name and type, then requires a CallSite whose target
         * type equals the requested type in args[2]. Errors pass through unchanged; anything else
         * is wrapped in BootstrapMethodError, as the JVM does for invokedynamic linkage.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error err) {
                throw err;
            } catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }

        /**
         * Runs a bootstrap that must have at least two parameters with Lookup first. Its result
         * goes through an identity handle for the class in args[2], so it is cast or unboxed to
         * that class. A mismatch ends up wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable thr) {
                throw new BootstrapMethodError(thr);
            }
        }

        /**
         * Maps a reflective lookup exception to the LinkageError the JVM would raise. A
         * LinkageError cause is returned as it is. Otherwise IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) out = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) out = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) out = new NoSuchFieldError(cause.getMessage());
            // The new error's cause is the inner cause when one exists, otherwise the reflective
            // exception itself.
            out.initCause(cause.getCause() == null ? cause : cause.getCause());
            return out;
        }

        /**
         * Same unchecked rethrow as sneakyThrow. It lets accessors that declare no exceptions
         * propagate the decoder's checked ones unchanged.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
