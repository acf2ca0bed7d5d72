/*
 * Loads login accounts from a configured store and passes each result row to loadAccount.
 * executeStatement reads a storage type and builds defaultMessages, either as a properties file or
 * as a database entry. It then records a filter and six column names, and processRow later looks
 * up columns by those names, so it depends on executeStatement having run first. Every
 * configuration key, default and message comes from a linkedText method. Each of these links a
 * call site lazily in its own CallSiteLinkage slot, using the bootstrap c obtained through
 * linkHandle, and calls the site with an int index and a long salt. The static initializer must
 * finish first, because it computes every index and salt, sizes the two string arrays and fills
 * encryptedStrings4, which method a decrypts into decryptedCache.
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

public class SqlPlayerLoader extends SqlQueryTask {
    /**
     * Apart from flagIndexB, every static field here gets its value in the static block or later.
     * All the scalar values except keySeedA come from Long.reverse, Integer.reverse or rotate
     * expressions, so a declaration alone does not show the value.
     */
    private static long sessionTimeout;
    /**
     * Slot of columnNames that processRow stores into tableName.
     */
    private static int tableColumnIndex;
    private static long altRemoteTypeMask;
    private static int byteLimit;
    private static long fourthColumnKeySeed;
    private static long storageTypeKeySeed;
    private static long syncMillis;
    private static int fourthColumnSlot;
    private static long sslPropertySeed;
    private static long nameKeySeed;
    private static long emailLimit;
    /**
     * Length of encryptedStrings4. Method a uses one index into both arrays, so this must equal
     * decryptedCount.
     */
    private static int encryptedCount;
    private static int thirdColumnKeyIndex;
    private static int fileTypeChoice;
    private static int serverLimit;
    private static int pongMillis;
    private static long tickMillis;
    private static int modeKey;
    private static long logLimit;
    private static int tlsPropertyIndex;
    private static int fileTypeIndex;
    private static int tlsKeyIndex;
    private static long callCount;
    private static int nameColumnIndex;
    private static int extraColumnIndex;
    private static long serverMillis;
    private static int userKeyIndex;
    private static int sixthColumnSlot;
    private static int altTypeIndex;
    /**
     * Length of every instance's columnNames array, one slot per configured column name.
     */
    private static int columnCount;
    private static int sixthColumnKeyIndex;
    private static long tlsPropertySeed;
    /**
     * Base64 ciphertexts with the same indexes as decryptedCache. initEncryptedStrings fills it
     * once, and a reads it.
     */
    private static String[] encryptedStrings4;
    private static int secureKeyIndex;
    private static int fifthColumnKeyIndex;
    private static int nameKeyMask;
    private static int trimEnd;
    private static int decryptedCount;
    private static int securePropertyIndex;
    private static long hostKeySeed;
    private static long secureKeyMask;
    private static int purgeMillis;
    private static long altTypeSeed;
    private static int filterKeyMask;
    private static long wordCount;
    /**
     * Choice code that stays in place when the storage type matches none of the three candidate
     * names. It leads to the throwing default branch.
     */
    private static int noTypeMatch;
    private static int errorPrefixIndex;
    private static int altRemoteTypeChoice;
    private static int remoteTypeIndex;
    private static int fifthColumnSlot;
    private static long bitCount;
    private static int passwordMaxLength;
    private static int sslPropertyIndex;
    private static int firstColumnKeyIndex;
    private static long sslKeySeed;
    private static long keySeedA;
    private static int warnBudget;
    /**
     * Port used when the configuration has no port entry.
     */
    private static int defaultPort;
    private static int nameKeyIndex;
    /**
     * Plaintexts filled lazily. Method a writes an entry the first time it decrypts that index and
     * returns the stored text on later calls.
     */
    private static String[] decryptedCache;
    private static int saltBytes;
    private static long portKeyMask;
    private static int securePropertyFlag;
    private static long hitMillis;
    private static int fileSuffixIndex;
    private static long sixthColumnKeySeed;
    private static long thirdColumnKeyMask;
    private static int sslKeyIndex;
    private static long portKeySeed;
    private static int hostKeyIndex;
    private static long fetchLimit;
    private static int fourthColumnKeyIndex;
    private static long errorPrefixSeed;
    private static long restoreMillis;
    private static long userKeySeed;
    private static long fileSuffixSeed;
    private static int secondColumnKeyIndex;
    private static int trimStart;
    private static int maskP;
    private static int tokenWindow;
    /**
     * Per-instance column names. executeStatement fills slots 0 to 5 and processRow reads the same
     * slots. The array is sized from columnCount, and class initialization finishes the static
     * block before any constructor runs, so the size is already set.
     */
    private final String[] columnNames = new String[SqlPlayerLoader.columnCount];
    private static long sixthColumnKeyMask;
    private static long fourthColumnKeyMask;
    private static long seedZTwo;
    private static int filterKeyIndex;
    private static long tlsKeyMask;
    private static long fileRetryCount;
    private static long spanLimit;
    private static int altRemoteTypeIndex;
    private static int portKeyIndex;
    /**
     * The only static field with an initializer on its declaration, so it is set before the static
     * block. Rotating 0 by any amount gives 0.
     */
    private static int flagIndexB = (0 >>> 208 | 0 << ~208 + 1) & ~0;
    private static long tlsKeySeed;
    private static int waitWindow;
    private static long secureKeySeed;
    private static int flushMillis;
    private static int tlsPropertyFlag;
    private static int remoteTypeChoice;
    private static long fifthColumnKeySeed;

    static {
        // The pattern x >>> n | x << -n rotates x right by n mod 32. All-ones -1 stays -1 under
        // any rotation, so ANDing an index with maskP leaves the index unchanged.
        maskP = -1 >>> 120 | -1 << -120;
        // Long.reverse mirrors all 64 bits. This value is used only as the salt the constructor
        // passes to linkedText27.
        seedZTwo = Long.reverse(3898557022139527202L);
        // Worked value: 25165824 has bits 23 and 24 set, and 54 mod 32 is 22, so >>> 22 gives bits
        // 1 and 2, which is 6. The << -54 is a left shift by 10 that pushes both bits past bit 31
        // and adds nothing, so columnCount is 6.
        columnCount = 25165824 >>> 54 | 25165824 << ~54 + 1;
        // 33554432 is bit 25 and 217 mod 32 is 25, so flushMillis becomes 1. With modeKey at -1,
        // executeStatement passes index 1 to linkedText0.
        flushMillis = 33554432 >>> 217 | 33554432 << ~217 + 1;
        modeKey = -1 >>> 137 | -1 << ~137 + 1;
        storageTypeKeySeed = Long.reverse(3898557022139527202L);
        warnBudget = Integer.reverse(1073741824);
        pongMillis = Integer.reverse(-1);
        serverMillis = Long.reverse(3898557022139527202L);
        serverLimit = (1572864 >>> 147 | 1572864 << -147) & ~0;
        syncMillis = Long.reverse(3898557022139527202L);
        passwordMaxLength = Integer.reverse(536870912);
        saltBytes = -1 >>> 103 | -1 << ~103 + 1;
        sessionTimeout = Long.reverse(3898557022139527202L);
        // -1 rotated stays -1, so choice stays -1 for an unknown type and reaches the default
        // case.
        noTypeMatch = (-1 >>> 147 | -1 << -147) & ~0;
        fileTypeIndex = Integer.reverse(-1610612736);
        bitCount = Long.reverse(7357321535960068130L);
        tickMillis = Long.reverse(5764607523034234880L);
        // Choice 0 selects the properties-file branch.
        fileTypeChoice = (0 >>> 32 | 0 << ~32 + 1) & ~0;
        remoteTypeIndex = (48 >>> 67 | 48 << -67) & ~0;
        restoreMillis = Long.reverse(3898557022139527202L);
        // 32 is bit 5 and 37 mod 32 is 5, so remoteTypeChoice is 1.
        remoteTypeChoice = (32 >>> 37 | 32 << -37) & ~0;
        altRemoteTypeIndex = (114688 >>> 142 | 114688 << -142) & ~0;
        callCount = Long.reverse(7357321535960068130L);
        altRemoteTypeMask = Long.reverse(5764607523034234880L);
        // Integer.reverse moves bit 30 to bit 1, so altRemoteTypeChoice is 2. Choices 1 and 2
        // share the database branch.
        altRemoteTypeChoice = Integer.reverse(1073741824);
        fileSuffixIndex = 16777216 >>> 181 | 16777216 << ~181 + 1;
        fileSuffixSeed = Long.reverse(3898557022139527202L);
        portKeyIndex = (1152 >>> 199 | 1152 << ~199 + 1) & ~0;
        portKeySeed = Long.reverse(7357321535960068130L);
        portKeyMask = Long.reverse(5764607523034234880L);
        defaultPort = Integer.reverse(1462763520);
        hostKeyIndex = (160 >>> 228 | 160 << -228) & ~0;
        hostKeySeed = Long.reverse(3898557022139527202L);
        nameKeyIndex = Integer.reverse(-805306368);
        nameKeyMask = (-1 >>> 47 | -1 << -47) & ~0;
        nameKeySeed = Long.reverse(3898557022139527202L);
        userKeyIndex = (6144 >>> 233 | 6144 << ~233 + 1) & ~0;
        userKeySeed = Long.reverse(3898557022139527202L);
        sslKeyIndex = Integer.reverse(-1342177280);
        sslKeySeed = Long.reverse(3898557022139527202L);
        tlsKeyIndex = 28 >>> 97 | 28 << ~97 + 1;
        tlsKeySeed = Long.reverse(7357321535960068130L);
        tlsKeyMask = Long.reverse(5764607523034234880L);
        secureKeyIndex = Integer.reverse(-268435456);
        secureKeySeed = Long.reverse(7357321535960068130L);
        secureKeyMask = Long.reverse(5764607523034234880L);
        sslPropertyIndex = Integer.reverse(134217728);
        sslPropertySeed = Long.reverse(3898557022139527202L);
        tlsPropertyIndex = 34816 >>> 75 | 34816 << -75;
        tlsPropertySeed = Long.reverse(3898557022139527202L);
        // Rotating 0 gives 0, so the optional second connection property, when it is added, is
        // written as false.
        tlsPropertyFlag = 0 >>> 150 | 0 << -150;
        securePropertyIndex = (288 >>> 164 | 288 << -164) & ~0;
        hitMillis = Long.reverse(7357321535960068130L);
        emailLimit = Long.reverse(5764607523034234880L);
        // 2048 is bit 11 and 171 mod 32 is 11, so securePropertyFlag is 1 and the optional third
        // property is written as true.
        securePropertyFlag = (2048 >>> 171 | 2048 << -171) & ~0;
        altTypeIndex = Integer.reverse(-939524096);
        altTypeSeed = Long.reverse(7357321535960068130L);
        wordCount = Long.reverse(5764607523034234880L);
        errorPrefixIndex = Integer.reverse(671088640);
        errorPrefixSeed = Long.reverse(3898557022139527202L);
        filterKeyIndex = (352321536 >>> 88 | 352321536 << ~88 + 1) & ~0;
        filterKeyMask = (-1 >>> 156 | -1 << ~156 + 1) & ~0;
        logLimit = Long.reverse(3898557022139527202L);
        // Slot 0 of columnNames, the first column name.
        tokenWindow = 0 >>> 204 | 0 << -204;
        firstColumnKeyIndex = (1408 >>> 6 | 1408 << -6) & ~0;
        fetchLimit = Long.reverse(3898557022139527202L);
        // 8 is bit 3 and 227 mod 32 is 3, giving slot 1. The left shift by 29 moves bit 3 past bit
        // 31.
        waitWindow = 8 >>> 227 | 8 << -227;
        secondColumnKeyIndex = Integer.reverse(-402653184);
        fileRetryCount = Long.reverse(3898557022139527202L);
        // 32 shifted right by 4 gives slot 2, and the left shift by 28 drops bit 5 off the top.
        purgeMillis = (32 >>> 4 | 32 << -4) & ~0;
        thirdColumnKeyIndex = Integer.reverse(402653184);
        spanLimit = Long.reverse(7357321535960068130L);
        thirdColumnKeyMask = Long.reverse(5764607523034234880L);
        // Integer.reverse maps bits 31 and 30 to bits 0 and 1, giving slot 3.
        fourthColumnSlot = Integer.reverse(-1073741824);
        fourthColumnKeyIndex = Integer.reverse(-1744830464);
        fourthColumnKeySeed = Long.reverse(7357321535960068130L);
        fourthColumnKeyMask = Long.reverse(5764607523034234880L);
        // Bit 29 reversed becomes bit 2, giving slot 4.
        fifthColumnSlot = Integer.reverse(536870912);
        fifthColumnKeyIndex = Integer.reverse(1476395008);
        fifthColumnKeySeed = Long.reverse(3898557022139527202L);
        // Bits 31 and 29 reversed become bits 0 and 2, giving slot 5.
        sixthColumnSlot = Integer.reverse(-1610612736);
        sixthColumnKeyIndex = (6912 >>> 136 | 6912 << ~136 + 1) & ~0;
        sixthColumnKeySeed = Long.reverse(7357321535960068130L);
        sixthColumnKeyMask = Long.reverse(5764607523034234880L);
        // The six read indexes for processRow work out, in order, to 0, 1, 2 (bit 20 rotated right
        // by 19), 3 (bits 25 and 26 rotated right by 25), 4 (bit 7 rotated right by 5) and 5.
        // These match the six slots executeStatement fills.
        tableColumnIndex = Integer.reverse(0);
        nameColumnIndex = Integer.reverse(Integer.MIN_VALUE);
        trimStart = 1048576 >>> 83 | 1048576 << -83;
        trimEnd = 100663296 >>> 185 | 100663296 << ~185 + 1;
        byteLimit = (128 >>> 133 | 128 << ~133 + 1) & ~0;
        extraColumnIndex = Integer.reverse(-1610612736);
        // Bits 27 to 29 reversed become bits 2 to 4, so decryptedCount is 28. encryptedCount is
        // bits 26 to 28 rotated right by 24, also 28, so both arrays cover indexes 0 to 27.
        decryptedCount = Integer.reverse(939524096);
        encryptedCount = (469762048 >>> 88 | 469762048 << ~88 + 1) & ~0;
        decryptedCache = new String[decryptedCount];
        encryptedStrings4 = new String[encryptedCount];
        // Runs after both arrays are allocated, because it stores into encryptedStrings4 by index.
        initEncryptedStrings();
    }

    /**
     * Passes the plugin, BootstrapRegistry.DEFAULT and a text from linkedText27 to the parent. The
     * index is flagIndexB & maskP, which is 0 & -1 = 0, and the salt is seedZTwo.
     */
    public SqlPlayerLoader(LoginPlugin2 plugin) {
        super(plugin, BootstrapRegistry.DEFAULT, linkedText27(flagIndexB & maskP, seedZTwo));
    }

    /**
     * Configures the data source from configSource. It resolves the storage type, sets
     * defaultMessages to a file store or a database store, and then reads the filter and six
     * column names. An unknown type throws before the filter or any column name changes.
     */
    @Override
    protected void executeStatement(ConfigSource configSource) {
        // Uppercasing with Locale.ENGLISH keeps the comparison independent of the default locale,
        // so the type matches whatever case it was written in. The default for a missing entry
        // comes from linkedText1.
        String storageTypeName = configSource.getStringOr(linkedText0(flushMillis & modeKey, storageTypeKeySeed), linkedText1(warnBudget & pongMillis, serverMillis)).toUpperCase(Locale.ENGLISH);
        // The user table value is the file-name stem in the file branch and the table in the
        // database entry.
        String userTable = configSource.getStringOr(linkedText2(serverLimit, syncMillis), linkedText3(passwordMaxLength & saltBytes, sessionTimeout));
        // resolve the configured storage type to one of the supported choices
        int choice = SqlPlayerLoader.noTypeMatch;
        // The switch matches on hashCode first and then confirms with equals. The equals check
        // stops another string with a colliding hash from counting as a match.
        switch (storageTypeName.hashCode()) {
            case -1841605620:
                // Each candidate name comes from its own linkedText call and its own call-site
                // slot, so each comparison string is fetched and cached on first use.
                if (storageTypeName.equals(linkedText4(fileTypeIndex, bitCount ^ tickMillis))) {
                    choice = fileTypeChoice;
                }
                break;
            case 73844866:
                if (storageTypeName.equals(linkedText5(remoteTypeIndex, restoreMillis))) {
                    choice = remoteTypeChoice;
                }
                break;
            case 1557169620:
                if (storageTypeName.equals(linkedText6(altRemoteTypeIndex, callCount ^ altRemoteTypeMask))) {
                    choice = altRemoteTypeChoice;
                }
                break;
            default:
                break;
        }
        // Choice 0 builds a file store, choices 1 and 2 build a database store, and any other
        // value, including the -1 left for an unknown type, throws.
        switch (choice) {
            case 0: {
                // The file sits in the data folder, is named userTable plus a suffix from
                // linkedText7, and starts from an empty Properties object.
                defaultMessages = PropertiesFileLoader.create(settings, new File(getDataFolder(), userTable + linkedText7(fileSuffixIndex, fileSuffixSeed)), new Properties());
                break;
            }
            case 1:
            case 2: {
                // The port falls back to defaultPort when absent. Host, name and user are read
                // with no defaults.
                int port = configSource.getIntOr(linkedText8(portKeyIndex, portKeySeed ^ portKeyMask), defaultPort);
                String address = configSource.getString(linkedText9(hostKeyIndex, hostKeySeed));
                String name = configSource.getString(linkedText10(nameKeyIndex & nameKeyMask, nameKeySeed));
                String user = configSource.getString(linkedText11(userKeyIndex, userKeySeed));
                boolean useSSL = configSource.getBoolean(linkedText12(sslKeyIndex, sslKeySeed));
                boolean noTls = configSource.getBoolean(linkedText13(tlsKeyIndex, tlsKeySeed ^ tlsKeyMask));
                boolean useSsl = configSource.getBoolean(linkedText14(secureKeyIndex, secureKeySeed ^ secureKeyMask));
                // The first property is always set from useSSL. The second is set only when noTls
                // is false, with the value false. The third is set only when useSsl is true, with
                // the value true. Example: useSSL true, noTls false and useSsl false give two
                // entries, true and false.
                Properties props = new Properties();
                props.setProperty(linkedText15(sslPropertyIndex, sslPropertySeed), Boolean.toString(useSSL));
                if (!noTls) props.setProperty(linkedText16(tlsPropertyIndex, tlsPropertySeed), Boolean.toString(tlsPropertyFlag != 0));
                if (useSsl) props.setProperty(linkedText17(securePropertyIndex, hitMillis ^ emailLimit), Boolean.toString(securePropertyFlag != 0));
                // The entry combines connection details, the user table and the property set built
                // above.
                LoginEntry entry = LoginEntry.create(address, port, userTable, name, user, props);
                // Choices 1 and 2 reach this line alike. The implementation is chosen here
                // instead: DatabaseConfigurator2 when storageTypeName equals the string from
                // linkedText18, and DatabaseConfigurator otherwise.
                defaultMessages = linkedText18(altTypeIndex, altTypeSeed ^ wordCount).equals(storageTypeName) ? DatabaseConfigurator2.createDefault(settings, entry) : DatabaseConfigurator.createDefault(settings, entry);
                break;
            }
            default:
                // The message is a linkedText prefix followed by the uppercased type name as read.
                throw new IllegalArgumentException(linkedText19(errorPrefixIndex, errorPrefixSeed) + storageTypeName);
        }
        // Reads the filter field from configuration after the store exists, without a default.
        filter = configSource.getString(linkedText20(filterKeyIndex & filterKeyMask, logLimit));
        // Fills slots 0 to 5 in order. processRow reads slot 0 as the table name, 1 as the name, 2
        // as the password hash, 3 and 4 as timestamps and 5 as the address.
        columnNames[tokenWindow] = configSource.getString(linkedText21(firstColumnKeyIndex, fetchLimit));
        columnNames[waitWindow] = configSource.getString(linkedText22(secondColumnKeyIndex, fileRetryCount));
        columnNames[purgeMillis] = configSource.getString(linkedText23(thirdColumnKeyIndex, spanLimit ^ thirdColumnKeyMask));
        columnNames[fourthColumnSlot] = configSource.getString(linkedText24(fourthColumnKeyIndex, fourthColumnKeySeed ^ fourthColumnKeyMask));
        columnNames[fifthColumnSlot] = configSource.getString(linkedText25(fifthColumnKeyIndex, fifthColumnKeySeed));
        columnNames[sixthColumnSlot] = configSource.getString(linkedText26(sixthColumnKeyIndex, sixthColumnKeySeed ^ sixthColumnKeyMask));
    }

    /**
     * Maps one result row to an account. It reads the six columns by the names executeStatement
     * stored, keeps the first in tableName, and calls loadAccount with a callback that fills in
     * the address and timestamps.
     */
    @Override
    protected void processRow(ResultSet result) throws SQLException {
        // tableName is overwritten on every row, so afterwards it holds the last row's value.
        tableName = result.getString(columnNames[tableColumnIndex]);
        String name = result.getString(columnNames[nameColumnIndex]);
        String pwHash = result.getString(columnNames[trimStart]);
        // getLong returns 0 for an SQL NULL, so a missing timestamp arrives as 0 instead of
        // raising an error.
        long lastLogout = result.getLong(columnNames[trimEnd]);
        long lastLogin = result.getLong(columnNames[byteLimit]);
        String ip = result.getString(columnNames[extraColumnIndex]);
        // The fourth argument is always null. setTimestamps receives lastLogin, from slot 4,
        // before lastLogout, from slot 3, which is the reverse of the order the columns were read.
        loadAccount(tableName, name, pwHash, null, accountData -> {
            // A NULL address column gives null from getString and leaves the profile's address
            // untouched.
            if (ip != null) accountData.getProfile().setAddress(ip);
            accountData.setTimestamps(lastLogin, lastLogout);
        });
    }

    /**
     * Returns the plaintext for one index. On first use it derives an eight-byte DES key from
     * salt, decrypts the Base64-decoded entry of encryptedStrings4 and caches the UTF-8 result.
     * Later calls with the same index return the cached text and ignore salt. The index must be
     * between 0 and 27, or the array access throws.
     */
    private static String a(int index, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key bytes come from salt after this XOR, not from the argument as given.
        salt ^= 0xaL ^ 0x12d939a7b9ecd866L;
        // A null entry means this index has not been decrypted yet.
        if (decryptedCache[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory keyFactory;
            // Lookup failures for the cipher or key factory become a RuntimeException. Failures in
            // init or doFinal leave as the declared checked exceptions.
            try {
                cipher = Cipher.getInstance(new String(new byte[]{ (byte) (66 + 2), (byte) (32 + 37), (byte) (42 + 41), (byte) (46 + 1), (byte) (62 + 5), (byte) (28 + 38), (byte) (57 + 10), 47, (byte) (64 + 16), (byte) (10 + 65), (byte) (13 + 54), 83, (byte) (39 + 14), (byte) (14 + 66), (byte) (65 + 32), (byte) (23 + 77), (byte) (66 + 34), (byte) (27 + 78), (byte) (61 + 49), (byte) (54 + 49) }, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{ 68, 69, (byte) (80 + 3) }, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("\u0574\u0581\u0580\u0543\u0583\u057f\u057a\u0583\u058e\u057d\u054a\u0588\u058c\u0585\u0588\u058e\u0550\u08bd\u08e3\u08ed\u08df\u08eb\u08bb\u08cb\u08cc", (byte) 116, 68));
            }
            // keyBits holds salt in big-endian order. Iteration i shifts byte i to the top and
            // keeps it, so salt 0x0102030405060708 gives bytes 1 through 8.
            byte[] keyBits = new byte[8];
            keyBits[0] = (byte) (salt >>> 56);
            for (int i = 1; i < 8; i++) keyBits[i] = (byte) ((salt << i * 8) >>> 56);
            // The IV is eight zero bytes, the same for every entry.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBits)), new IvParameterSpec(new byte[8]));
            // Steps: Base64 text to bytes, decrypt, then read the result as UTF-8 and cache it.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings4[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // bootstrap for the linked string call sites, found by name
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Wraps a static method of this class in a MutableCallSite. The method's name and
        // descriptor are built at run time, and asType adapts its handle to the requested type,
        // which is always textType from linkedText callers. The name argument appears only in the
        // failure message.
        try {
            return new MutableCallSite(lookup.findStatic(SqlPlayerLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0139\u015b\u015d\u013d\u0161\u0180\u0178\u018e\u017a\u0149\u0187\u017d\u018b\u0185\u014e\u0173\u0195\u0194\u018c\u0192\u018c\u0161", (byte) 73, 65), SqlPlayerLoader.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type.
            throw new RuntimeException(StringDecoder7.D("\u04f3\u0500\u04ff\u04c2\u0502\u04fe\u04f9\u0502\u050d\u04fc\u04c9\u0507\u050b\u0504\u0507\u050d\u04cf\u083c\u0862\u086c\u085e\u086a\u083a\u084a\u084b\u04e3", (byte) 73, 68) + name + StringDecoder7.B("\u014b", (byte) 73, 66) + type.toString(), ex);
        }
    }

    /**
     * Fills encryptedStrings4 with 28 Base64 ciphertexts, each produced by a StringDecoder7
     * variant from an escaped literal. With passes at 1, the loop runs once, for pass 0.
     */
    private static void initEncryptedStrings() {
        try {
            keySeedA = 4903536619009497190L;
            long key = keySeedA ^ 0x12d939a7b9ecd866L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{ (byte) (7 + 61), (byte) (13 + 56), (byte) (35 + 48), (byte) (22 + 25), (byte) (25 + 42), (byte) (5 + 61), (byte) (66 + 1), (byte) (23 + 24), 80, (byte) (52 + 23), (byte) (2 + 65), 83, (byte) (18 + 35), (byte) (72 + 8), (byte) (65 + 32), (byte) (87 + 13), (byte) (6 + 94), (byte) (82 + 23), (byte) (88 + 22), (byte) (99 + 4) }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{ 68, (byte) (2 + 67), (byte) (63 + 20) }, StandardCharsets.UTF_8));
            byte[] keyBits = new byte[8];
            keyBits[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) keyBits[i] = (byte) ((key << i * 8) >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBits)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings4[0] = StringDecoder7.F("\u0546\u0584\u0565\u055a\u0587\u057d\u0567\u055a\u054e\u057b\u0561\u058c\u0595\u0574\u0554\u0573\u056e\u057c\u056e\u0599\u055b\u059d\u0564\u0565", (byte) 85, 70);
                        encryptedStrings4[1] = StringDecoder7.E("\u056a\u0559\u055f\u0560\u0589\u057d\u057e\u0561\u057a\u0550\u058f\u0576\u055f\u0598\u0596\u056e\u0590\u0586\u0585\u0569\u0567\u0576\u056a\u056c\u0558\u059d\u0590\u0596\u0563\u0579\u057c\u0587", (byte) 85, 69);
                        encryptedStrings4[2] = StringDecoder7.D("\u0506\u04f7\u0524\u04ea\u050e\u04fe\u0520\u04ee\u050d\u04f1\u0535\u04fc", (byte) 85, 68);
                        encryptedStrings4[3] = StringDecoder7.D("\u050d\u04fc\u0502\u0503\u052c\u0520\u0521\u0504\u051d\u04f3\u0531\u0531\u0516\u0507\u0503\u050c\u04ef\u04f6\u04fc\u0511\u0511\u051b\u0514\u0539\u0518\u051e\u0534\u0505\u0513\u053f\u052c\u0518\u052d\u050e\u0540\u051b\u053e\u052c\u0509\u054d\u0546\u0533\u0516\u051c", (byte) 85, 68);
                        encryptedStrings4[4] = StringDecoder7.C("\u0503\u0529\u0501\u052f\u0519\u04fb\u052a\u050b\u0513\u0529\u04ff\u04fc", (byte) 85, 67);
                        encryptedStrings4[5] = StringDecoder7.B("\u017b\u016c\u0199\u015f\u0183\u0173\u0195\u0163\u0182\u0166\u01aa\u0171", (byte) 85, 66);
                        encryptedStrings4[6] = StringDecoder7.A("\u015a\u0155\u015c\u0175\u017a\u0167\u01a3\u0173\u01a1\u019e\u0196\u0171", (byte) 85, 65);
                        encryptedStrings4[7] = StringDecoder7.D("\u0527\u04e5\u051d\u050f\u0520\u04e4\u0511\u051c\u052d\u051e\u0517\u04fc", (byte) 85, 68);
                        encryptedStrings4[8] = StringDecoder7.E("\u057a\u055c\u056d\u054d\u0564\u057d\u0559\u0592\u054a\u055d\u0592\u0559", (byte) 85, 69);
                        encryptedStrings4[9] = StringDecoder7.B("\u0182\u0171\u0177\u0178\u01a1\u0195\u0196\u0179\u0192\u0168\u01a6\u01a6\u018b\u017c\u0178\u0181\u0164\u016b\u0171\u0186\u0186\u0194\u0190\u0181\u018a\u018c\u01ba\u01b8\u01b0\u01b1\u01c0\u01b4", (byte) 85, 66);
                        encryptedStrings4[10] = StringDecoder7.F("\u056a\u0559\u055f\u0560\u0589\u057d\u057e\u0561\u057a\u0550\u058e\u058e\u0573\u0564\u0560\u0569\u054c\u0553\u0559\u056e\u056e\u057b\u0581\u0594\u057b\u0561\u0590\u0577\u0578\u0562\u05a2\u0578", (byte) 85, 70);
                        encryptedStrings4[11] = StringDecoder7.D("\u050d\u04fc\u0502\u0503\u052c\u0520\u0521\u0504\u051d\u04f3\u0531\u0531\u0516\u0507\u0503\u050c\u04ef\u04f6\u04fc\u0511\u0511\u052d\u0541\u0541\u053b\u0539\u053b\u0524\u0501\u0523\u0507\u0538\u0538\u052e\u052a\u0506\u0548\u0529\u0525\u054c\u054d\u050d\u052b\u051c", (byte) 85, 68);
                        encryptedStrings4[12] = StringDecoder7.E("\u056a\u0559\u055f\u0560\u0589\u057d\u057e\u0561\u057a\u0550\u058e\u058e\u0573\u0564\u0560\u0569\u054c\u0553\u0559\u056e\u056e\u0587\u056d\u057e\u05a3\u0572\u057f\u056e\u0586\u059c\u0566\u0587\u05a4\u0589\u0565\u05a3\u0598\u059b\u0583\u057c\u058c\u05a8\u0580\u0579", (byte) 85, 69);
                        encryptedStrings4[13] = StringDecoder7.C("\u050d\u04fc\u0502\u0503\u052c\u0520\u0521\u0504\u051d\u04f3\u0531\u0531\u0516\u0507\u0503\u050c\u04ef\u04f6\u04fc\u0511\u0511\u051c\u0535\u053a\u0521\u0522\u051f\u053f\u0512\u0515\u0514\u054a", (byte) 85, 67);
                        encryptedStrings4[14] = StringDecoder7.F("\u056a\u0559\u055f\u0560\u0589\u057d\u057e\u0561\u057a\u0550\u058e\u058e\u0573\u0564\u0560\u0569\u054c\u0553\u0559\u056e\u056e\u0580\u058b\u058b\u0571\u059b\u059d\u0557\u059f\u057c\u0578\u05a7\u0592\u0599\u0598\u0577\u05ad\u059b\u0585\u058c\u05a4\u059d\u0591\u056c\u05b2\u0580\u0587\u0584\u0571\u05a5\u0579\u059d\u058a\u0597\u0584\u0585", (byte) 85, 70);
                        encryptedStrings4[15] = StringDecoder7.C("\u050d\u04fc\u0502\u0503\u052c\u0520\u0521\u0504\u051d\u04f3\u0531\u0531\u0516\u0507\u0503\u050c\u04ef\u04f6\u04fc\u0511\u0511\u0522\u0515\u0538\u0538\u0538\u0543\u0508\u0538\u0500\u051f\u0520\u054e\u0517\u054d\u0543\u0528\u051c\u053f\u0530\u0530\u0530\u0553\u050f\u0512\u0528\u050d\u0531\u053b\u052e\u055c\u054d\u0540\u052a\u0527\u0528", (byte) 85, 67);
                        encryptedStrings4[16] = StringDecoder7.F("\u0576\u0581\u0548\u054c\u058f\u054f\u0581\u0566\u0560\u0545\u0582\u0559", (byte) 85, 70);
                        encryptedStrings4[17] = StringDecoder7.C("\u0518\u0528\u04e5\u050c\u04ff\u0507\u050a\u051e\u0531\u0504\u0532\u0513\u052f\u04fa\u0531\u051b\u0518\u050a\u051c\u0533\u04f7\u04fe\u0502\u051b\u0503\u053e\u053a\u0504\u0549\u051a\u053e\u0528", (byte) 85, 67);
                        encryptedStrings4[18] = StringDecoder7.D("\u04df\u04fb\u050c\u04ee\u04e7\u04ee\u0500\u0510\u0520\u0515\u0500\u0508\u04eb\u050a\u050f\u0539\u050e\u0506\u051b\u052a\u0520\u050a\u051c\u052c\u0535\u051a\u0545\u051f\u0528\u053b\u0516\u051d", (byte) 85, 68);
                        encryptedStrings4[19] = StringDecoder7.A("\u019c\u015a\u0192\u0184\u0195\u0159\u0186\u0191\u01a2\u0193\u018c\u0171", (byte) 85, 65);
                        encryptedStrings4[20] = StringDecoder7.F("\u0554\u0560\u057f\u058a\u058d\u0558\u0585\u055a\u0585\u057f\u0564\u0596\u0570\u056c\u0582\u0586\u0578\u0571\u0589\u0574\u0587\u0580\u0598\u0590\u05a0\u057c\u055e\u0576\u0560\u0573\u0594\u0583\u0592\u057f\u0585\u0596\u05a6\u059e\u059b\u056c\u05ad\u0586\u058c\u0579", (byte) 85, 70);
                        encryptedStrings4[21] = StringDecoder7.D("\u050d\u04fc\u0502\u0503\u052c\u0520\u0521\u0504\u051d\u04f3\u0531\u0531\u0516\u0507\u0503\u050c\u04ef\u04f6\u04fc\u0511\u0511\u0520\u051d\u0543\u053c\u0521\u0540\u053b\u053f\u0505\u0539\u0537\u0524\u0549\u052e\u0523\u0522\u0529\u0526\u0529\u0528\u052b\u0523\u051c", (byte) 85, 68);
                        encryptedStrings4[22] = StringDecoder7.F("\u056a\u0559\u055f\u0560\u0589\u057d\u057e\u0561\u057a\u0550\u058e\u058e\u0573\u0564\u0560\u0569\u054c\u0553\u0559\u056e\u056e\u0589\u057a\u055c\u0596\u0583\u059c\u05a0\u05a5\u05a1\u0575\u057b\u056a\u05ac\u0562\u0565\u0589\u0589\u0599\u0571\u05a1\u0569\u05ae\u0579", (byte) 85, 70);
                        encryptedStrings4[23] = StringDecoder7.A("\u0182\u0171\u0177\u0178\u01a1\u0195\u0196\u0179\u0192\u0168\u01a6\u01a6\u018b\u017c\u0178\u0181\u0164\u016b\u0171\u0186\u0186\u0198\u0190\u018b\u01ad\u018b\u0175\u01be\u01b8\u017b\u01a8\u01b0\u0193\u0199\u01ad\u01c0\u0184\u01b5\u01c3\u01b4\u01c6\u01ab\u0183\u0191", (byte) 85, 65);
                        encryptedStrings4[24] = StringDecoder7.C("\u050d\u04fc\u0502\u0503\u052c\u0520\u0521\u0504\u051d\u04f3\u0531\u0531\u0516\u0507\u0503\u050c\u04ef\u04f6\u04fc\u0511\u0511\u052b\u0521\u04fe\u0524\u053f\u051f\u0512\u0501\u0502\u0515\u0547\u052a\u051d\u0520\u052c\u0532\u053e\u050d\u050e\u052e\u050e\u0523\u051c", (byte) 85, 67);
                        encryptedStrings4[25] = StringDecoder7.A("\u0182\u0171\u0177\u0178\u01a1\u0195\u0196\u0179\u0192\u0168\u01a6\u01a6\u018b\u017c\u0178\u0181\u0164\u016b\u0171\u0186\u0186\u01a3\u0183\u01a5\u01af\u018f\u01b8\u01b8\u0186\u0179\u01a0\u0197\u0182\u01ad\u019a\u017f\u017f\u019c\u01b6\u0192\u019a\u0189\u01b6\u0191", (byte) 85, 65);
                        encryptedStrings4[26] = StringDecoder7.B("\u0182\u0171\u0177\u0178\u01a1\u0195\u0196\u0179\u0192\u0168\u01a6\u01a6\u018b\u017c\u0178\u0181\u0164\u016b\u0171\u0186\u0186\u0194\u0190\u0174\u01aa\u01b8\u01bd\u018c\u019d\u01b7\u018c\u019e\u0192\u0197\u018f\u01ad\u01a2\u019c\u01b4\u0197\u0180\u01b4\u0198\u019a\u01a3\u0187\u01bc\u0183\u01d1\u019d\u01a3\u019d\u01a8\u01af\u019c\u019d", (byte) 85, 66);
                        encryptedStrings4[27] = StringDecoder7.B("\u0182\u0171\u0177\u0178\u01a1\u0195\u0196\u0179\u0192\u0168\u01a6\u01a6\u018b\u017c\u0178\u0181\u0164\u016b\u0171\u0186\u0186\u0196\u01ad\u0189\u018e\u019b\u01b0\u01a7\u019f\u0197\u0193\u017d\u018f\u01a3\u01bf\u018d\u0192\u01b8\u019c\u01a0\u01a7\u0194\u01a0\u0191", (byte) 85, 66);
                        break;
                    case 1:
                        encryptedStrings4[0] = StringDecoder7.E("\u0546\u0584\u0565\u055a\u0587\u057d\u0567\u055a\u054e\u057b\u0561\u054e\u0561\u0570\u0563\u057a\u0595\u0567\u0554\u057b\u0557\u0577\u0564\u0565", (byte) 85, 69);
                        encryptedStrings4[1] = StringDecoder7.B("\u0182\u0171\u0177\u0178\u01a1\u0195\u0196\u0179\u0192\u0168\u01a7\u018e\u0177\u01b0\u01ae\u0186\u01a8\u019e\u019d\u0181\u017f\u018c\u01ab\u0194\u01a5\u01a9\u0173\u01b7\u019c\u01b9\u01b1\u0196", (byte) 85, 66);
                        encryptedStrings4[2] = StringDecoder7.B("\u0198\u015a\u016e\u017d\u0193\u0166\u01a2\u0184\u017d\u0169\u0187\u01ab\u0188\u019f\u0180\u0185\u01ac\u018e\u0194\u0188\u016f\u017f\u017c\u017d", (byte) 85, 66);
                        encryptedStrings4[3] = StringDecoder7.B("\u0182\u0171\u0177\u0178\u01a1\u0195\u0196\u0179\u0192\u0168\u01a6\u01a6\u018b\u017c\u0178\u0181\u0164\u016b\u0171\u0186\u0186\u0190\u0189\u01ae\u018d\u0193\u01a9\u017a\u0188\u01b4\u01a1\u018d\u0193\u01bc\u0180\u01bd\u01a5\u01a6\u0197\u019e\u01a6\u01a5\u01be\u0191", (byte) 85, 66);
                        encryptedStrings4[4] = StringDecoder7.C("\u0528\u0526\u0507\u051a\u0508\u0501\u0500\u0532\u0533\u0530\u0538\u0531\u0515\u0525\u053b\u0536\u04fd\u0517\u04f1\u0531\u0530\u0540\u0507\u0508", (byte) 85, 67);
                        encryptedStrings4[5] = StringDecoder7.E("\u055b\u0545\u0574\u0561\u057d\u054a\u0582\u0560\u055c\u0560\u0585\u0588\u0561\u054f\u0590\u058a\u0554\u058a\u058c\u0596\u057f\u0567\u0564\u0565", (byte) 85, 69);
                        encryptedStrings4[6] = StringDecoder7.A("\u018c\u015b\u0180\u0195\u0173\u0195\u0175\u0172\u0161\u0193\u0174\u0171", (byte) 85, 65);
                        encryptedStrings4[7] = StringDecoder7.D("\u051b\u052d\u0520\u051e\u050d\u04fa\u051e\u04fe\u0528\u0506\u04ef\u050b\u050a\u0532\u050b\u052d\u051d\u0506\u052d\u050f\u052d\u0540\u0507\u0508", (byte) 85, 68);
                        encryptedStrings4[8] = StringDecoder7.C("\u0526\u04fd\u052c\u050d\u0531\u0512\u051b\u0525\u050f\u0532\u0507\u04fc", (byte) 85, 67);
                        encryptedStrings4[9] = StringDecoder7.D("\u050d\u04fc\u0502\u0503\u052c\u0520\u0521\u0504\u051d\u04f3\u0531\u0531\u0516\u0507\u0503\u050c\u04ef\u04f6\u04fc\u0511\u0511\u052f\u0516\u050f\u0545\u0532\u051c\u0547\u0518\u053c\u050a\u051c", (byte) 85, 68);
                        encryptedStrings4[10] = StringDecoder7.D("\u050d\u04fc\u0502\u0503\u052c\u0520\u0521\u0504\u051d\u04f3\u0531\u0531\u0516\u0507\u0503\u050c\u04ef\u04f6\u04fc\u0511\u0511\u0522\u04f5\u0516\u0522\u051d\u0540\u0528\u0549\u052a\u051a\u051a", (byte) 85, 68);
                        encryptedStrings4[11] = StringDecoder7.F("\u056a\u0559\u055f\u0560\u0589\u057d\u057e\u0561\u057a\u0550\u058e\u058e\u0573\u0564\u0560\u0569\u054c\u0553\u0559\u056e\u056e\u058a\u059e\u059e\u0598\u0596\u0598\u0581\u055e\u0580\u0564\u0595\u059f\u0581\u058d\u0566\u056a\u058c\u057d\u0570\u05a4\u058b\u05ae\u0579", (byte) 85, 70);
                        encryptedStrings4[12] = StringDecoder7.C("\u050d\u04fc\u0502\u0503\u052c\u0520\u0521\u0504\u051d\u04f3\u0531\u0531\u0516\u0507\u0503\u050c\u04ef\u04f6\u04fc\u0511\u0511\u052a\u0510\u0521\u0546\u0515\u0522\u0511\u0529\u053f\u0509\u052a\u054b\u054d\u0546\u0526\u050a\u0549\u054b\u0543\u0541\u052a\u0545\u051c", (byte) 85, 67);
                        encryptedStrings4[13] = StringDecoder7.C("\u050d\u04fc\u0502\u0503\u052c\u0520\u0521\u0504\u051d\u04f3\u0531\u0531\u0516\u0507\u0503\u050c\u04ef\u04f6\u04fc\u0511\u0511\u051c\u0501\u0511\u051b\u0514\u0516\u0530\u0542\u053e\u0506\u0536\u054d\u051c\u052b\u0522\u054b\u0545\u0553\u054d\u0550\u0537\u050e\u051c", (byte) 85, 67);
                        encryptedStrings4[14] = StringDecoder7.A("\u0182\u0171\u0177\u0178\u01a1\u0195\u0196\u0179\u0192\u0168\u01a6\u01a6\u018b\u017c\u0178\u0181\u0164\u016b\u0171\u0186\u0186\u0198\u01a3\u01a3\u0189\u01b3\u01b5\u016f\u01b7\u0194\u0190\u01bf\u01aa\u01b1\u01b0\u018f\u01c5\u01b3\u019d\u01a4\u01bc\u01b5\u01a8\u019a\u01c1\u0187\u0189\u01c9\u01a9\u018c\u019c\u01cf\u01b2\u01aa\u01c7\u01a1\u01b6\u01d1\u01dc\u01dc\u01b5\u01df\u01c1\u019c", (byte) 85, 65);
                        encryptedStrings4[15] = StringDecoder7.D("\u050d\u04fc\u0502\u0503\u052c\u0520\u0521\u0504\u051d\u04f3\u0531\u0531\u0516\u0507\u0503\u050c\u04ef\u04f6\u04fc\u0511\u0511\u0522\u0515\u0538\u0538\u0538\u0543\u0508\u0538\u0500\u051f\u0520\u054e\u0517\u054d\u0543\u0528\u051c\u053f\u0530\u0530\u0530\u0552\u0510\u0537\u052b\u0535\u0532\u053a\u051b\u052f\u0556\u0557\u0522\u0551\u055b\u0539\u0558\u0523\u0561\u0527\u0538\u0549\u055b", (byte) 85, 68);
                        encryptedStrings4[16] = StringDecoder7.B("\u018c\u017d\u019e\u0157\u0176\u01a5\u01a7\u0189\u0182\u0165\u0195\u0176\u0164\u019e\u0188\u019c\u01a5\u018a\u0173\u0171\u01b7\u018f\u017c\u017d", (byte) 85, 66);
                        encryptedStrings4[17] = StringDecoder7.E("\u0575\u0585\u0542\u0569\u055c\u0564\u0567\u057b\u058e\u0561\u058f\u0570\u058c\u0557\u058e\u0578\u0575\u0567\u0579\u0590\u0554\u055b\u0596\u0597\u057b\u0591\u059e\u055c\u0575\u0562\u059d\u05a0\u0578\u057b\u055e\u058e\u0585\u05ad\u0599\u0570\u0570\u057b\u056f\u0579", (byte) 85, 69);
                        encryptedStrings4[18] = StringDecoder7.A("\u0154\u0170\u0181\u0163\u015c\u0163\u0175\u0185\u0195\u018a\u0175\u017d\u0160\u017f\u0184\u01ae\u0183\u017b\u0190\u019f\u0195\u018e\u01af\u018e\u017a\u01b9\u01b5\u0189\u0179\u01b3\u01bc\u01a1\u0191\u0175\u017a\u01a3\u01a7\u01bb\u0199\u0186\u01ca\u0187\u01be\u0191", (byte) 85, 65);
                        encryptedStrings4[19] = StringDecoder7.B("\u0190\u01a2\u0195\u0193\u0182\u016f\u0193\u0173\u019d\u017b\u0163\u016d\u0160\u016d\u0162\u016a\u01af\u0182\u0195\u016f\u016d\u01a5\u017c\u017d", (byte) 85, 66);
                        encryptedStrings4[20] = StringDecoder7.F("\u0554\u0560\u057f\u058a\u058d\u0558\u0585\u055a\u0585\u057f\u0564\u0596\u0570\u056c\u0582\u0586\u0578\u0571\u0589\u0574\u0587\u0580\u0598\u0590\u05a0\u057c\u055e\u0576\u0560\u0573\u0594\u0583\u0582\u05a0\u056c\u0567\u057b\u0577\u05a6\u0567\u056f\u059b\u056f\u0579", (byte) 85, 70);
                        encryptedStrings4[21] = StringDecoder7.B("\u0182\u0171\u0177\u0178\u01a1\u0195\u0196\u0179\u0192\u0168\u01a6\u01a6\u018b\u017c\u0178\u0181\u0164\u016b\u0171\u0186\u0186\u0195\u0192\u01b8\u01b1\u0196\u01b5\u01b0\u01b4\u017a\u01ae\u01ac\u0174\u018d\u019d\u0198\u018e\u01c7\u0182\u0180\u0193\u01a9\u0187\u0191", (byte) 85, 66);
                        encryptedStrings4[22] = StringDecoder7.B("\u0182\u0171\u0177\u0178\u01a1\u0195\u0196\u0179\u0192\u0168\u01a6\u01a6\u018b\u017c\u0178\u0181\u0164\u016b\u0171\u0186\u0186\u01a1\u0192\u0174\u01ae\u019b\u01b4\u01b8\u01bd\u01b9\u018d\u0193\u01ab\u01ba\u01a2\u0180\u01b2\u01be\u01b6\u0196\u01c2\u018b\u01b6\u0191", (byte) 85, 66);
                        encryptedStrings4[23] = StringDecoder7.B("\u0182\u0171\u0177\u0178\u01a1\u0195\u0196\u0179\u0192\u0168\u01a6\u01a6\u018b\u017c\u0178\u0181\u0164\u016b\u0171\u0186\u0186\u0198\u0190\u018b\u01ad\u018b\u0175\u01be\u01b8\u017b\u01a8\u01b0\u01b2\u0196\u0194\u01b8\u01b1\u0198\u01b2\u0199\u019d\u0194\u019a\u01bd\u01bb\u01cf\u018f\u01cd\u01c0\u01bd\u01cc\u01d5\u01b2\u01d5\u019c\u019d", (byte) 85, 66);
                        encryptedStrings4[24] = StringDecoder7.F("\u056a\u0559\u055f\u0560\u0589\u057d\u057e\u0561\u057a\u0550\u058e\u058e\u0573\u0564\u0560\u0569\u054c\u0553\u0559\u056e\u056e\u0588\u057e\u055b\u0581\u059c\u057c\u056f\u055e\u055f\u0572\u05a4\u05a5\u057f\u059f\u058d\u058c\u058e\u0590\u05b2\u058e\u05ac\u057c\u0579", (byte) 85, 70);
                        encryptedStrings4[25] = StringDecoder7.F("\u056a\u0559\u055f\u0560\u0589\u057d\u057e\u0561\u057a\u0550\u058e\u058e\u0573\u0564\u0560\u0569\u054c\u0553\u0559\u056e\u056e\u058b\u056b\u058d\u0597\u0577\u05a0\u05a0\u056e\u0561\u0588\u057f\u05a0\u0595\u05a8\u059e\u057a\u0599\u05a6\u05a6\u0587\u05a8\u059c\u059f\u057e\u0596\u05a1\u05b1\u0593\u05bc\u0591\u058e\u05b8\u0587\u0584\u0585", (byte) 85, 70);
                        encryptedStrings4[26] = StringDecoder7.F("\u056a\u0559\u055f\u0560\u0589\u057d\u057e\u0561\u057a\u0550\u058e\u058e\u0573\u0564\u0560\u0569\u054c\u0553\u0559\u056e\u056e\u057c\u0578\u055c\u0592\u05a0\u05a5\u0574\u0585\u059f\u0574\u0586\u057a\u057f\u0577\u0595\u058a\u0584\u059c\u057f\u0568\u059c\u0582\u0596\u05a4\u05a3\u05b8\u0588\u0586\u05b8\u056e\u05b8\u0595\u05bd\u0584\u0585", (byte) 85, 70);
                        encryptedStrings4[27] = StringDecoder7.A("\u0182\u0171\u0177\u0178\u01a1\u0195\u0196\u0179\u0192\u0168\u01a6\u01a6\u018b\u017c\u0178\u0181\u0164\u016b\u0171\u0186\u0186\u0196\u01ad\u0189\u018e\u019b\u01b0\u01a7\u019f\u0197\u0193\u017d\u0191\u01c0\u01b3\u01b4\u01a1\u01c5\u01be\u01c4\u0186\u018b\u01c6\u0191", (byte) 85, 65);
                        break;
                    case 2:
                        encryptedStrings4[0] = StringDecoder7.C("\u050b\u04e8\u0507\u0524\u051f\u04eb\u050a\u0511\u04fe\u0537\u0514\u052e\u0523\u04f0\u0534\u052c\u0532\u053d\u0532\u0535\u053f\u051a\u0507\u0508", (byte) 85, 67);
                        break;
                    case 4:
                        encryptedStrings4[0] = StringDecoder7.F("\u057c\u053d\u0586\u0569\u0564\u0569\u0580\u0583\u056d\u0588\u0550\u0575\u0564\u0575\u0575\u0564\u0558\u056f\u0593\u0554\u0568\u058d\u0564\u0565", (byte) 85, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow throws the original throwable itself, unwrapped. In the static initializer,
            // the JVM reports anything that is not an Error as ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * Throws any Throwable without declaring it, because the cast to T is erased and checked
     * exceptions get past the compiler. The RuntimeException return type lets a caller write throw
     * rethrow(x) to end a path.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Holds the outcome of linking one slot: either a value or the LinkageError that linking
     * raised. Each slot keeps only its first stored outcome, and a stored failure is replayed on
     * every later use. Slot 1 holds the bootstrap handle, and slots 0 and 2 to 28 each hold one
     * linkedText call site.
     */
    private static final class CallSiteLinkage {
        /**
         * Twenty-nine slots, indexes 0 to 28, one per linked item.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(29);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot. Returning cells.get instead of the new
         * object means racing threads all use whichever outcome was stored first.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the recorded LinkageError, the same instance every time, instead of returning a
         * value.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Runs a bootstrap with lookup, name and type, then checks that the result is a CallSite
         * whose target type equals arguments[2], the requested type. Errors pass through
         * unchanged. Any other throwable, including the cast and type checks here, becomes
         * BootstrapMethodError, so linkedText callers only need to catch LinkageError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object created = bootstrap.invokeWithArguments(arguments);
                if (!(created instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) created).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return created;
            } catch (Error ex) {
                throw ex;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error ex) {
                throw ex;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        /**
         * Turns a reflective failure into a matching LinkageError. A LinkageError cause is
         * returned as it is. IllegalAccessException, NoSuchMethodException and
         * NoSuchFieldException map to their Error counterparts, anything else maps to
         * IncompatibleClassChangeError, and the underlying cause is attached.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();
            LinkageError result = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) result = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) result = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) result = new NoSuchFieldError(cause.getMessage());
            result.initCause(cause.getCause() == null ? cause : cause.getCause());
            return result;
        }

        /**
         * Uses the same unchecked-throw method as rethrow, so a call-site target's own exceptions
         * reach the linkedText caller without being wrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Returns the bootstrap handle for c, looked up once and kept in slot 1. A lookup failure is
     * stored as a LinkageError and thrown on this call and every later one.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                // bootstrapType must match c's parameter and return types exactly, or findStatic
                // throws NoSuchMethodException, which failure turns into NoSuchMethodError.
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SqlPlayerLoader.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * The bootstrap shape: lookup, name and requested type in, call site out as Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, params);
    }

    /**
     * The shape every linkedText call site must have: an int index and a long salt in, a String
     * out.
     */
    private static MethodType textType() {
        Class<?>[] params = { int.class, long.class };
        return MethodType.methodType(String.class, params);
    }

    /**
     * Returns the text for index p0 and salt p1 through the call site in slot 0. It supplies the
     * storage-type key. The first call links the site and stores either the site or the failure,
     * and later calls reuse what was stored.
     */
    private static String linkedText0(int p0, long p1) {
        // A null slot means no thread has linked this site yet.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);

        if (linkage == null) {

            try {

                // site checks the new target's type against textType before it is stored.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e80", textType()), null);

            } catch (LinkageError linkageFailure) {

                // Storing the failure means the next call throws the same LinkageError without
                // trying again.
                linkage = CallSiteLinkage.keep(0, null, linkageFailure);

            }

        }

        try {

            // invokeExact needs the exact int, long to String shape at this line. Changing an
            // argument type or dropping the String cast would throw WrongMethodTypeException.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);

        } catch (Throwable callFailure) {

            // Any exception from the target, checked or not, is rethrown as it is.
            throw CallSiteLinkage.pass(callFailure);

        }

    }

    /**
     * Same lazy link-and-call as linkedText0, using slot 2. It supplies the default storage type.
     */
    private static String linkedText1(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);

        if (linkage == null) {

            try {

                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e83", textType()), null);

            } catch (LinkageError linkageFailure) {

                linkage = CallSiteLinkage.keep(2, null, linkageFailure);

            }

        }

        try {

            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);

        } catch (Throwable callFailure) {

            throw CallSiteLinkage.pass(callFailure);

        }

    }

    /**
     * Slot 3. Supplies the key for the user table setting.
     */
    private static String linkedText2(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);

        if (linkage == null) {

            try {

                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e86", textType()), null);

            } catch (LinkageError linkageFailure) {

                linkage = CallSiteLinkage.keep(3, null, linkageFailure);

            }

        }

        try {

            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);

        } catch (Throwable callFailure) {

            throw CallSiteLinkage.pass(callFailure);

        }

    }

    /**
     * Slot 4. Supplies the default user table.
     */
    private static String linkedText3(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);

        if (linkage == null) {

            try {

                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e89", textType()), null);

            } catch (LinkageError linkageFailure) {

                linkage = CallSiteLinkage.keep(4, null, linkageFailure);

            }

        }

        try {

            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);

        } catch (Throwable callFailure) {

            throw CallSiteLinkage.pass(callFailure);

        }

    }

    /**
     * Slot 5. Supplies the storage name matched for choice 0.
     */
    private static String linkedText4(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);

        if (linkage == null) {

            try {

                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e8c", textType()), null);

            } catch (LinkageError linkageFailure) {

                linkage = CallSiteLinkage.keep(5, null, linkageFailure);

            }

        }

        try {

            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);

        } catch (Throwable callFailure) {

            throw CallSiteLinkage.pass(callFailure);

        }

    }

    /**
     * Slot 6. Supplies the storage name matched for choice 1.
     */
    private static String linkedText5(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);

        if (linkage == null) {

            try {

                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e8f", textType()), null);

            } catch (LinkageError linkageFailure) {

                linkage = CallSiteLinkage.keep(6, null, linkageFailure);

            }

        }

        try {

            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);

        } catch (Throwable callFailure) {

            throw CallSiteLinkage.pass(callFailure);

        }

    }

    /**
     * Slot 7. Supplies the storage name matched for choice 2.
     */
    private static String linkedText6(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);

        if (linkage == null) {

            try {

                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e92", textType()), null);

            } catch (LinkageError linkageFailure) {

                linkage = CallSiteLinkage.keep(7, null, linkageFailure);

            }

        }

        try {

            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);

        } catch (Throwable callFailure) {

            throw CallSiteLinkage.pass(callFailure);

        }

    }

    /**
     * Slot 8. Supplies the suffix appended to the user table to form the file name.
     */
    private static String linkedText7(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);

        if (linkage == null) {

            try {

                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e95", textType()), null);

            } catch (LinkageError linkageFailure) {

                linkage = CallSiteLinkage.keep(8, null, linkageFailure);

            }

        }

        try {

            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);

        } catch (Throwable callFailure) {

            throw CallSiteLinkage.pass(callFailure);

        }

    }

    /**
     * Slot 9. Supplies the port key.
     */
    private static String linkedText8(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);

        if (linkage == null) {

            try {

                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e98", textType()), null);

            } catch (LinkageError linkageFailure) {

                linkage = CallSiteLinkage.keep(9, null, linkageFailure);

            }

        }

        try {

            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);

        } catch (Throwable callFailure) {

            throw CallSiteLinkage.pass(callFailure);

        }

    }

    /**
     * Slot 10. Supplies the key for the address passed to LoginEntry.create.
     */
    private static String linkedText9(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);

        if (linkage == null) {

            try {

                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e9b", textType()), null);

            } catch (LinkageError linkageFailure) {

                linkage = CallSiteLinkage.keep(10, null, linkageFailure);

            }

        }

        try {

            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);

        } catch (Throwable callFailure) {

            throw CallSiteLinkage.pass(callFailure);

        }

    }

    /**
     * Slot 11. Supplies the key for the value passed to LoginEntry.create as name.
     */
    private static String linkedText10(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);

        if (linkage == null) {

            try {

                linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e9e", textType()), null);

            } catch (LinkageError linkageFailure) {

                linkage = CallSiteLinkage.keep(11, null, linkageFailure);

            }

        }

        try {

            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);

        } catch (Throwable callFailure) {

            throw CallSiteLinkage.pass(callFailure);

        }

    }

    /**
     * Slot 12. Supplies the user key.
     */
    private static String linkedText11(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);

        if (linkage == null) {

            try {

                linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3ea1", textType()), null);

            } catch (LinkageError linkageFailure) {

                linkage = CallSiteLinkage.keep(12, null, linkageFailure);

            }

        }

        try {

            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);

        } catch (Throwable callFailure) {

            throw CallSiteLinkage.pass(callFailure);

        }

    }

    /**
     * Slot 13. Supplies the key read into useSSL.
     */
    private static String linkedText12(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);

        if (linkage == null) {

            try {

                linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3ea4", textType()), null);

            } catch (LinkageError linkageFailure) {

                linkage = CallSiteLinkage.keep(13, null, linkageFailure);

            }

        }

        try {

            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);

        } catch (Throwable callFailure) {

            throw CallSiteLinkage.pass(callFailure);

        }

    }

    /**
     * Slot 14. Supplies the key read into noTls.
     */
    private static String linkedText13(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);

        if (linkage == null) {

            try {

                linkage = CallSiteLinkage.keep(14, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3ea7", textType()), null);

            } catch (LinkageError linkageFailure) {

                linkage = CallSiteLinkage.keep(14, null, linkageFailure);

            }

        }

        try {

            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);

        } catch (Throwable callFailure) {

            throw CallSiteLinkage.pass(callFailure);

        }

    }

    /**
     * Slot 15. Supplies the key read into useSsl.
     */
    private static String linkedText14(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);

        if (linkage == null) {

            try {

                linkage = CallSiteLinkage.keep(15, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3eaa", textType()), null);

            } catch (LinkageError linkageFailure) {

                linkage = CallSiteLinkage.keep(15, null, linkageFailure);

            }

        }

        try {

            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);

        } catch (Throwable callFailure) {

            throw CallSiteLinkage.pass(callFailure);

        }

    }

    /**
     * Slot 16. Names the connection property that is always set.
     */
    private static String linkedText15(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);

        if (linkage == null) {

            try {

                linkage = CallSiteLinkage.keep(16, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3ead", textType()), null);

            } catch (LinkageError linkageFailure) {

                linkage = CallSiteLinkage.keep(16, null, linkageFailure);

            }

        }

        try {

            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);

        } catch (Throwable callFailure) {

            throw CallSiteLinkage.pass(callFailure);

        }

    }

    /**
     * Slot 17. Names the property added only when noTls is false.
     */
    private static String linkedText16(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);

        if (linkage == null) {

            try {

                linkage = CallSiteLinkage.keep(17, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3eb0", textType()), null);

            } catch (LinkageError linkageFailure) {

                linkage = CallSiteLinkage.keep(17, null, linkageFailure);

            }

        }

        try {

            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);

        } catch (Throwable callFailure) {

            throw CallSiteLinkage.pass(callFailure);

        }

    }

    /**
     * Slot 18. Names the property added only when useSsl is true.
     */
    private static String linkedText17(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);

        if (linkage == null) {

            try {

                linkage = CallSiteLinkage.keep(18, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3eb3", textType()), null);

            } catch (LinkageError linkageFailure) {

                linkage = CallSiteLinkage.keep(18, null, linkageFailure);

            }

        }

        try {

            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);

        } catch (Throwable callFailure) {

            throw CallSiteLinkage.pass(callFailure);

        }

    }

    /**
     * Slot 19. Supplies the storage name that selects DatabaseConfigurator2.
     */
    private static String linkedText18(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);

        if (linkage == null) {

            try {

                linkage = CallSiteLinkage.keep(19, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3eb6", textType()), null);

            } catch (LinkageError linkageFailure) {

                linkage = CallSiteLinkage.keep(19, null, linkageFailure);

            }

        }

        try {

            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);

        } catch (Throwable callFailure) {

            throw CallSiteLinkage.pass(callFailure);

        }

    }

    /**
     * Slot 20. Supplies the prefix of the unknown-type error message.
     */
    private static String linkedText19(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);

        if (linkage == null) {

            try {

                linkage = CallSiteLinkage.keep(20, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3eb9", textType()), null);

            } catch (LinkageError linkageFailure) {

                linkage = CallSiteLinkage.keep(20, null, linkageFailure);

            }

        }

        try {

            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);

        } catch (Throwable callFailure) {

            throw CallSiteLinkage.pass(callFailure);

        }

    }

    /**
     * Slot 21. Supplies the filter key.
     */
    private static String linkedText20(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);

        if (linkage == null) {

            try {

                linkage = CallSiteLinkage.keep(21, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3ebc", textType()), null);

            } catch (LinkageError linkageFailure) {

                linkage = CallSiteLinkage.keep(21, null, linkageFailure);

            }

        }

        try {

            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);

        } catch (Throwable callFailure) {

            throw CallSiteLinkage.pass(callFailure);

        }

    }

    /**
     * Slot 22. Supplies the key for column name slot 0.
     */
    private static String linkedText21(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);

        if (linkage == null) {

            try {

                linkage = CallSiteLinkage.keep(22, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3ebf", textType()), null);

            } catch (LinkageError linkageFailure) {

                linkage = CallSiteLinkage.keep(22, null, linkageFailure);

            }

        }

        try {

            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);

        } catch (Throwable callFailure) {

            throw CallSiteLinkage.pass(callFailure);

        }

    }

    /**
     * Slot 23. Supplies the key for column name slot 1.
     */
    private static String linkedText22(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(23);

        if (linkage == null) {

            try {

                linkage = CallSiteLinkage.keep(23, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3ec2", textType()), null);

            } catch (LinkageError linkageFailure) {

                linkage = CallSiteLinkage.keep(23, null, linkageFailure);

            }

        }

        try {

            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);

        } catch (Throwable callFailure) {

            throw CallSiteLinkage.pass(callFailure);

        }

    }

    /**
     * Slot 24. Supplies the key for column name slot 2.
     */
    private static String linkedText23(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(24);

        if (linkage == null) {

            try {

                linkage = CallSiteLinkage.keep(24, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3ec5", textType()), null);

            } catch (LinkageError linkageFailure) {

                linkage = CallSiteLinkage.keep(24, null, linkageFailure);

            }

        }

        try {

            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);

        } catch (Throwable callFailure) {

            throw CallSiteLinkage.pass(callFailure);

        }

    }

    /**
     * Slot 25. Supplies the key for column name slot 3.
     */
    private static String linkedText24(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(25);

        if (linkage == null) {

            try {

                linkage = CallSiteLinkage.keep(25, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3ec8", textType()), null);

            } catch (LinkageError linkageFailure) {

                linkage = CallSiteLinkage.keep(25, null, linkageFailure);

            }

        }

        try {

            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);

        } catch (Throwable callFailure) {

            throw CallSiteLinkage.pass(callFailure);

        }

    }

    /**
     * Slot 26. Supplies the key for column name slot 4.
     */
    private static String linkedText25(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(26);

        if (linkage == null) {

            try {

                linkage = CallSiteLinkage.keep(26, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3ecb", textType()), null);

            } catch (LinkageError linkageFailure) {

                linkage = CallSiteLinkage.keep(26, null, linkageFailure);

            }

        }

        try {

            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);

        } catch (Throwable callFailure) {

            throw CallSiteLinkage.pass(callFailure);

        }

    }

    /**
     * Slot 27. Supplies the key for column name slot 5.
     */
    private static String linkedText26(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(27);

        if (linkage == null) {

            try {

                linkage = CallSiteLinkage.keep(27, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3ece", textType()), null);

            } catch (LinkageError linkageFailure) {

                linkage = CallSiteLinkage.keep(27, null, linkageFailure);

            }

        }

        try {

            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);

        } catch (Throwable callFailure) {

            throw CallSiteLinkage.pass(callFailure);

        }

    }

    /**
     * Slot 28. Supplies the constructor's text. It passes the same name as linkedText0, but the
     * two keep separate slots, and the name only affects c's error message.
     */
    private static String linkedText27(int p0, long p1) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(28);

        if (linkage == null) {

            try {

                linkage = CallSiteLinkage.keep(28, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "\u3e80", textType()), null);

            } catch (LinkageError linkageFailure) {

                linkage = CallSiteLinkage.keep(28, null, linkageFailure);

            }

        }

        try {

            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(p0, p1);

        } catch (Throwable callFailure) {

            throw CallSiteLinkage.pass(callFailure);

        }

    }

}
