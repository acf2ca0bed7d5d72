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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * SQL-backed account storage. Its string constants are kept encrypted and are
 * resolved at run time through the linked call sites at the bottom of this class.
 */
public class EncryptedAuthStorage extends AbstractAccountStore {
    /**
     * x >>> n | x << -n rotates x right by n mod 32 bits, and & ~0 changes nothing. Every field
     * built this way or with Integer.reverse is a constant fixed at class load; this one is 0.
     */
    private static int firstSuperIndex = (0 >>> 101 | 0 << ~101 + 1) & ~0;
    private static int firstSuperIndexMask;
    private static long firstSuperKey;
    private static int secondSuperIndex;
    private static long secondSuperKeyA;
    private static long secondSuperKeyB;
    private static int markerFileIndex;
    private static long markerFileKeyA;
    private static long markerFileKeyB;
    private static int markerTableIndex;
    private static long markerTableKey;

    private static int portPathIndex;
    private static long portPathKeyA;
    private static long portPathKeyB;
    private static int defaultPort;
    private static int hostPathIndex;
    private static long hostPathKey;
    private static int userPathIndex;
    private static long userPathKeyA;
    private static long userPathKeyB;
    private static int passwordPathIndex;
    private static long passwordPathKeyA;
    private static long passwordPathKeyB;
    private static int databasePathIndex;
    private static long databasePathKeyA;
    private static long databasePathKeyB;
    private static int propertiesPathIndex;
    private static long propertiesPathKeyA;
    private static long propertiesPathKeyB;
    private static int pairSeparatorIndex;
    private static long pairSeparatorKeyA;
    private static long pairSeparatorKeyB;
    private static int minPairCount;
    private static int entrySeparatorIndex;
    private static long entrySeparatorKey;
    private static int entryLength;
    private static int entryKeyPosition;
    private static int entryValuePosition;
    private static int singleSeparatorIndex;
    private static int singleSeparatorIndexMask;
    private static long singleSeparatorKey;
    private static int singleEntryLength;
    private static int singleKeyPosition;
    private static int singleValuePosition;
    private static int sslPathIndex;
    private static int sslPathIndexMask;
    private static long sslPathKey;
    private static int sslPropertyIndex;
    private static int sslPropertyIndexMask;
    private static long sslPropertyKey;

    private static int nameColumnIndex;
    private static long nameColumnKeyA;
    private static long nameColumnKeyB;
    private static int uuidColumnIndex;
    private static long uuidColumnKey;
    private static int passwordColumnIndex;
    private static long passwordColumnKeyA;
    private static long passwordColumnKeyB;
    private static int ipColumnIndex;
    private static long ipColumnKeyA;
    private static long ipColumnKeyB;
    private static int premiumColumnIndex;
    private static long premiumColumnKeyA;
    private static long premiumColumnKeyB;
    private static int premiumValue;
    private static int emptyPasswordIndex;
    private static long emptyPasswordKey;
    private static int hashSeparatorIndex;
    private static int hashSeparatorIndexMask;
    private static long hashSeparatorKey;
    private static int minHashParts;
    private static int algorithmPart;
    private static int noAlgorithm;
    private static int firstAlgorithmIndex;
    private static int firstAlgorithmIndexMask;
    private static long firstAlgorithmKey;
    private static int firstAlgorithm;
    private static int secondAlgorithmIndex;
    private static long secondAlgorithmKeyA;
    private static long secondAlgorithmKeyB;
    private static int secondAlgorithm;
    private static int thirdAlgorithmIndex;
    private static int thirdAlgorithmIndexMask;
    private static long thirdAlgorithmKey;
    private static int thirdAlgorithm;
    private static int algorithmWarningStartIndex;
    private static long algorithmWarningStartKey;
    private static int algorithmWarningMiddleIndex;
    private static long algorithmWarningMiddleKey;
    private static int algorithmWarningEndIndex;
    private static long algorithmWarningEndKeyA;
    private static long algorithmWarningEndKeyB;
    private static int algorithmWarningArgumentCount;
    private static int saltColumnIndex;
    private static long saltColumnKey;
    private static int shortHashPrefixIndex;
    private static long shortHashPrefixKeyA;
    private static long shortHashPrefixKeyB;
    private static int shortHashSaltIndex;
    private static long shortHashSaltKey;
    private static int longHashPrefixIndex;
    private static long longHashPrefixKeyA;
    private static long longHashPrefixKeyB;
    private static int longHashSaltIndex;
    private static long longHashSaltKeyA;
    private static long longHashSaltKeyB;
    private static int lengthWarningStartIndex;
    private static long lengthWarningStartKeyA;
    private static long lengthWarningStartKeyB;
    private static int lengthWarningMiddleIndex;
    private static int lengthWarningMiddleIndexMask;
    private static long lengthWarningMiddleKey;
    private static int lengthWarningEndIndex;
    private static long lengthWarningEndKeyA;
    private static long lengthWarningEndKeyB;
    private static int lengthWarningArgumentCount;
    private static int expectedUuidVersion;

    private static int cacheSize;
    private static int encryptedCount;
    private static long stringTableSeed;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;

    static {
        // Integer.reverse(-1) is -1, so every "& ...Mask" applied to an index below leaves the
        // index unchanged.
        firstSuperIndexMask = Integer.reverse(-1);
        firstSuperKey = Long.reverse(3193292244313534632L);
        // Integer.reverse(Integer.MIN_VALUE) is 1. Across this block the string indices come out
        // as 0 through 35 in declaration order, each read by exactly one lookup. Because a()
        // caches by index alone, a new lookup needs a new index, not a shared one.
        secondSuperIndex = Integer.reverse(Integer.MIN_VALUE);
        secondSuperKeyA = Long.reverse(7660863074665066664L);
        secondSuperKeyB = Long.reverse(5044031582654955520L);
        markerFileIndex = 128 >>> 134 | 128 << ~134 + 1;
        markerFileKeyA = Long.reverse(7660863074665066664L);
        markerFileKeyB = Long.reverse(5044031582654955520L);
        markerTableIndex = 786432 >>> 18 | 786432 << -18;
        markerTableKey = Long.reverse(3193292244313534632L);
        portPathIndex = 2097152 >>> 115 | 2097152 << -115;
        portPathKeyA = Long.reverse(7660863074665066664L);
        portPathKeyB = Long.reverse(5044031582654955520L);
        // Rotating 423168 right by 103 mod 32 = 7 bits gives 3306, the standard MySQL port, passed
        // as the fallback for the port setting.
        defaultPort = 423168 >>> 103 | 423168 << -103;
        hostPathIndex = 80 >>> 4 | 80 << ~4 + 1;
        hostPathKey = Long.reverse(3193292244313534632L);
        userPathIndex = 24 >>> 98 | 24 << ~98 + 1;
        userPathKeyA = Long.reverse(7660863074665066664L);
        userPathKeyB = Long.reverse(5044031582654955520L);
        passwordPathIndex = Integer.reverse(-536870912);
        passwordPathKeyA = Long.reverse(7660863074665066664L);
        passwordPathKeyB = Long.reverse(5044031582654955520L);
        databasePathIndex = 65536 >>> 77 | 65536 << -77;
        databasePathKeyA = Long.reverse(7660863074665066664L);
        databasePathKeyB = Long.reverse(5044031582654955520L);
        propertiesPathIndex = (1073741826 >>> 126 | 1073741826 << ~126 + 1) & ~0;
        propertiesPathKeyA = Long.reverse(7660863074665066664L);
        propertiesPathKeyB = Long.reverse(5044031582654955520L);
        pairSeparatorIndex = Integer.reverse(1342177280);
        pairSeparatorKeyA = Long.reverse(7660863074665066664L);
        pairSeparatorKeyB = Long.reverse(5044031582654955520L);
        // Evaluates to 2, so a properties string that splits into two or more pieces is read pair
        // by pair.
        minPairCount = Integer.reverse(1073741824);
        entrySeparatorIndex = 720896 >>> 208 | 720896 << ~208 + 1;
        entrySeparatorKey = Long.reverse(3193292244313534632L);
        // entryLength is 2, with the key at position 0 and the value at position 1; the
        // single-pair fields below use the same 2, 0 and 1.
        entryLength = (262144 >>> 145 | 262144 << ~145 + 1) & ~0;
        entryKeyPosition = (0 >>> 69 | 0 << ~69 + 1) & ~0;
        entryValuePosition = (536870912 >>> 253 | 536870912 << ~253 + 1) & ~0;
        singleSeparatorIndex = Integer.reverse(805306368);
        singleSeparatorIndexMask = (-1 >>> 37 | -1 << ~37 + 1) & ~0;
        singleSeparatorKey = Long.reverse(3193292244313534632L);
        singleEntryLength = Integer.reverse(1073741824);
        singleKeyPosition = 0 >>> 212 | 0 << ~212 + 1;
        singleValuePosition = 16 >>> 196 | 16 << ~196 + 1;
        sslPathIndex = 104 >>> 35 | 104 << -35;
        sslPathIndexMask = -1 >>> 242 | -1 << -242;
        sslPathKey = Long.reverse(3193292244313534632L);
        sslPropertyIndex = Integer.reverse(1879048192);
        sslPropertyIndexMask = Integer.reverse(-1);
        sslPropertyKey = Long.reverse(3193292244313534632L);
        nameColumnIndex = Integer.reverse(-268435456);
        nameColumnKeyA = Long.reverse(7660863074665066664L);
        nameColumnKeyB = Long.reverse(5044031582654955520L);
        uuidColumnIndex = Integer.reverse(134217728);
        uuidColumnKey = Long.reverse(3193292244313534632L);
        passwordColumnIndex = Integer.reverse(-2013265920);
        passwordColumnKeyA = Long.reverse(7660863074665066664L);
        passwordColumnKeyB = Long.reverse(5044031582654955520L);
        ipColumnIndex = Integer.reverse(1207959552);
        ipColumnKeyA = Long.reverse(7660863074665066664L);
        ipColumnKeyB = Long.reverse(5044031582654955520L);
        premiumColumnIndex = (19 >>> 32 | 19 << -32) & ~0;
        premiumColumnKeyA = Long.reverse(7660863074665066664L);
        premiumColumnKeyB = Long.reverse(5044031582654955520L);
        // Evaluates to 1, so only a premium column equal to 1 marks the account premium.
        premiumValue = (268435456 >>> 28 | 268435456 << ~28 + 1) & ~0;
        emptyPasswordIndex = Integer.reverse(671088640);
        emptyPasswordKey = Long.reverse(3193292244313534632L);
        hashSeparatorIndex = 10752 >>> 201 | 10752 << ~201 + 1;
        hashSeparatorIndexMask = Integer.reverse(-1);
        hashSeparatorKey = Long.reverse(3193292244313534632L);
        // minHashParts is 3 and algorithmPart is 1, so the second piece of a stored password names
        // its algorithm.
        minHashParts = Integer.reverse(-1073741824);
        algorithmPart = Integer.reverse(Integer.MIN_VALUE);
        // Evaluates to -1, outside the 0..2 handled by the algorithm switch, so an unmatched name
        // always reaches its default branch.
        noAlgorithm = (-1 >>> 16 | -1 << ~16 + 1) & ~0;
        firstAlgorithmIndex = Integer.reverse(1744830464);
        firstAlgorithmIndexMask = -1 >>> 134 | -1 << ~134 + 1;
        firstAlgorithmKey = Long.reverse(3193292244313534632L);
        // firstAlgorithm, secondAlgorithm and thirdAlgorithm evaluate to 0, 1 and 2. They must
        // stay equal to the case labels of the algorithm switch in mapRow.
        firstAlgorithm = 0 >>> 49 | 0 << ~49 + 1;
        secondAlgorithmIndex = 385875968 >>> 184 | 385875968 << -184;
        secondAlgorithmKeyA = Long.reverse(7660863074665066664L);
        secondAlgorithmKeyB = Long.reverse(5044031582654955520L);
        secondAlgorithm = (524288 >>> 179 | 524288 << ~179 + 1) & ~0;
        thirdAlgorithmIndex = Integer.reverse(402653184);
        thirdAlgorithmIndexMask = -1 >>> 227 | -1 << -227;
        thirdAlgorithmKey = Long.reverse(3193292244313534632L);
        thirdAlgorithm = Integer.reverse(1073741824);
        algorithmWarningStartIndex = (50 >>> 1 | 50 << ~1 + 1) & ~0;
        algorithmWarningStartKey = Long.reverse(3193292244313534632L);
        algorithmWarningMiddleIndex = (54525952 >>> 149 | 54525952 << ~149 + 1) & ~0;
        algorithmWarningMiddleKey = Long.reverse(3193292244313534632L);
        algorithmWarningEndIndex = (3456 >>> 167 | 3456 << ~167 + 1) & ~0;
        algorithmWarningEndKeyA = Long.reverse(7660863074665066664L);
        algorithmWarningEndKeyB = Long.reverse(5044031582654955520L);
        // Zero, so the warning is logged with an empty argument array; the same holds for
        // lengthWarningArgumentCount.
        algorithmWarningArgumentCount = Integer.reverse(0);
        saltColumnIndex = Integer.reverse(939524096);
        saltColumnKey = Long.reverse(3193292244313534632L);
        shortHashPrefixIndex = 475136 >>> 14 | 475136 << -14;
        shortHashPrefixKeyA = Long.reverse(7660863074665066664L);
        shortHashPrefixKeyB = Long.reverse(5044031582654955520L);
        shortHashSaltIndex = Integer.reverse(2013265920);
        shortHashSaltKey = Long.reverse(3193292244313534632L);
        longHashPrefixIndex = (3968 >>> 71 | 3968 << ~71 + 1) & ~0;
        longHashPrefixKeyA = Long.reverse(7660863074665066664L);
        longHashPrefixKeyB = Long.reverse(5044031582654955520L);
        longHashSaltIndex = 4096 >>> 167 | 4096 << -167;
        longHashSaltKeyA = Long.reverse(7660863074665066664L);
        longHashSaltKeyB = Long.reverse(5044031582654955520L);
        lengthWarningStartIndex = Integer.reverse(-2080374784);
        lengthWarningStartKeyA = Long.reverse(7660863074665066664L);
        lengthWarningStartKeyB = Long.reverse(5044031582654955520L);
        lengthWarningMiddleIndex = Integer.reverse(1140850688);
        lengthWarningMiddleIndexMask = (-1 >>> 10 | -1 << ~10 + 1) & ~0;
        lengthWarningMiddleKey = Long.reverse(3193292244313534632L);
        lengthWarningEndIndex = Integer.reverse(-1006632960);
        lengthWarningEndKeyA = Long.reverse(7660863074665066664L);
        lengthWarningEndKeyB = Long.reverse(5044031582654955520L);
        lengthWarningArgumentCount = Integer.reverse(0);
        // Evaluates to 4: 536870912 rotated right by 187 mod 32 = 27 bits.
        expectedUuidVersion = 536870912 >>> 187 | 536870912 << ~187 + 1;
        // Evaluates to 36: 301989888 rotated right by 55 mod 32 = 23 bits. encryptedCount below is
        // also 36, since 9 rotated right by 30 is 9 << 2. Every string index must stay below both.
        cacheSize = 301989888 >>> 55 | 301989888 << ~55 + 1;
        encryptedCount = 9 >>> 30 | 9 << -30;
        // Both arrays must exist before readStrings fills encryptedStrings. Moving readStrings
        // above these lines would throw NullPointerException during class initialization.
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        readStrings();
    }

    public EncryptedAuthStorage(Player2 player2) {
        super(player2, DatabaseType.MYSQL, linkString11(firstSuperIndex & firstSuperIndexMask, firstSuperKey),
                linkString12(secondSuperIndex, secondSuperKeyA ^ secondSuperKeyB));
        // table keeps the value the superclass gave it unless this marker file exists in the data
        // folder.
        if (new File(dataFolder(), linkString13(markerFileIndex, markerFileKeyA ^ markerFileKeyB)).exists()) {
            table = linkString14(markerTableIndex, markerTableKey);
        }
    }

    @Override
    protected void setupStorage(CacheFile file) {
        int port = file.getInt(linkString0(portPathIndex, portPathKeyA ^ portPathKeyB), defaultPort);
        String host = file.getString(linkString1(hostPathIndex, hostPathKey));
        String user = file.getString(linkString2(userPathIndex, userPathKeyA ^ userPathKeyB));
        String password = file.getString(linkString3(passwordPathIndex, passwordPathKeyA ^ passwordPathKeyB));
        String database = file.getString(linkString4(databasePathIndex, databasePathKeyA ^ databasePathKeyB));
        Properties properties = new Properties();
        String props = file.getString(linkString5(propertiesPathIndex, propertiesPathKeyA ^ propertiesPathKeyB));
        // With no properties string, only the SSL property ends up set.
        if (props != null) {
            // String.split treats the separator as a regular expression and drops trailing empty
            // strings, so a trailing separator adds no empty piece.
            String[] pairs = props.split(linkString6(pairSeparatorIndex, pairSeparatorKeyA ^ pairSeparatorKeyB));
            // A single piece means no pair separator was found, and the whole string is read as
            // one key/value pair using its own separator.
            if (pairs.length >= minPairCount) {
                for (String pair : pairs) {
                    String[] kv = pair.split(linkString7(entrySeparatorIndex, entrySeparatorKey));
                    // Only pieces that split into exactly two parts are kept. A piece with no
                    // separator, or with an empty value (split drops the empty trailing part), is
                    // skipped without notice.
                    if (kv.length == entryLength) {
                        properties.setProperty(kv[entryKeyPosition], kv[entryValuePosition]);
                    }
                }
            } else {
                String[] kv = props.split(linkString8(singleSeparatorIndex & singleSeparatorIndexMask, singleSeparatorKey));
                if (kv.length == singleEntryLength) {
                    properties.setProperty(kv[singleKeyPosition], kv[singleValuePosition]);
                }
            }
        }

        boolean useSSL = file.getBoolean(linkString9(sslPathIndex & sslPathIndexMask, sslPathKey));
        // Set after the user properties, so it overrides a same-named key from the properties
        // string.
        properties.setProperty(linkString10(sslPropertyIndex & sslPropertyIndexMask, sslPropertyKey), Boolean.toString(useSSL));

        Endpoint endpoint = Endpoint.create(host, port, user, password, database, properties);
        seedC = DriverPoolConfig.configure(saltSize, endpoint);
    }

    /**
     * Reads one account row. Non-premium rows are saved only when a usable hash was found. Premium
     * rows are always saved, possibly with a null hash.
     */
    @Override
    protected void mapRow(ResultSet resultSet) throws SQLException {
        // The name goes into the inherited condition field, which both save calls below pass on.
        super.condition = resultSet.getString(linkString15(nameColumnIndex, nameColumnKeyA ^ nameColumnKeyB));
        UUID uniqueId = UuidParser.parse(resultSet.getString(linkString16(uuidColumnIndex, uuidColumnKey)));
        String password = resultSet.getString(linkString17(passwordColumnIndex, passwordColumnKeyA ^ passwordColumnKeyB));
        String ip = resultSet.getString(linkString18(ipColumnIndex, ipColumnKeyA ^ ipColumnKeyB));
        // ResultSet.getInt returns 0 for SQL NULL, so a missing premium value counts as
        // non-premium.
        boolean premium = resultSet.getInt(linkString19(premiumColumnIndex, premiumColumnKeyA ^ premiumColumnKeyB)) == premiumValue;

        String hash = null;

        // A null password, or one equal to this stored constant, leaves hash null; such a row is
        // kept only if premium.
        if (password != null && !linkString20(emptyPasswordIndex, emptyPasswordKey).equals(password)) {
            String[] pwd = password.split(linkString21(hashSeparatorIndex & hashSeparatorIndexMask, hashSeparatorKey));
            // With three or more parts, the stored value names its own algorithm and is kept
            // whole. With fewer, it is a bare digest combined below with the salt column.
            if (pwd.length >= minHashParts) {
                // Locale.ENGLISH keeps the upper-casing independent of the default locale, for
                // example the Turkish dotless i.
                String saltMode = pwd[algorithmPart].toUpperCase(Locale.ENGLISH);
                int algorithm = noAlgorithm;
                // hashCode only narrows the candidate and equals confirms it, since different
                // strings can share a hash code. Only three exact names are accepted; anything
                // else leaves algorithm at -1.
                switch (saltMode.hashCode()) {
                    case 1615:
                        if (saltMode.equals(linkString22(firstAlgorithmIndex & firstAlgorithmIndexMask, firstAlgorithmKey))) {
                            algorithm = firstAlgorithm;
                        }
                        break;
                    case 1639:
                        if (saltMode.equals(linkString23(secondAlgorithmIndex, secondAlgorithmKeyA ^ secondAlgorithmKeyB))) {
                            algorithm = secondAlgorithm;
                        }
                        break;
                    case 82060:
                        if (saltMode.equals(linkString24(thirdAlgorithmIndex & thirdAlgorithmIndexMask, thirdAlgorithmKey))) {
                            algorithm = thirdAlgorithm;
                        }
                        break;
                    default:
                        break;
                }
                // For cases 0 to 2 the whole stored value, separators included, becomes the hash.
                switch (algorithm) {
                    case 0:
                    case 1:
                    case 2:
                        hash = password;
                        break;
                    // For an unknown algorithm name the row is logged with that name, and hash
                    // stays null.
                    default:
                        Logger2.log(linkString25(algorithmWarningStartIndex, algorithmWarningStartKey) + botAccess.getName()
                                + linkString26(algorithmWarningMiddleIndex, algorithmWarningMiddleKey) + saltMode
                                + linkString27(algorithmWarningEndIndex, algorithmWarningEndKeyA ^ algorithmWarningEndKeyB),
                                new Object[algorithmWarningArgumentCount]);
                        break;
                }
            } else {
                // The salt column is read only on this path, so it matters only for rows stored as
                // a bare digest.
                String salt = resultSet.getString(linkString28(saltColumnIndex, saltColumnKey));
                // Only lengths 64 and 128 are recognised, each wrapped in its own prefix and salt
                // marker. Any other length is logged with the length, and hash stays null.
                switch (password.length()) {
                    case 64:
                        hash = linkString29(shortHashPrefixIndex, shortHashPrefixKeyA ^ shortHashPrefixKeyB) + password
                                + linkString30(shortHashSaltIndex, shortHashSaltKey) + salt;
                        break;
                    case 128:
                        hash = linkString31(longHashPrefixIndex, longHashPrefixKeyA ^ longHashPrefixKeyB) + password
                                + linkString32(longHashSaltIndex, longHashSaltKeyA ^ longHashSaltKeyB) + salt;
                        break;
                    default:
                        Logger2.log(linkString33(lengthWarningStartIndex, lengthWarningStartKeyA ^ lengthWarningStartKeyB)
                                + botAccess.getName()
                                + linkString34(lengthWarningMiddleIndex & lengthWarningMiddleIndexMask, lengthWarningMiddleKey)
                                + password.length()
                                + linkString35(lengthWarningEndIndex, lengthWarningEndKeyA ^ lengthWarningEndKeyB),
                                new Object[lengthWarningArgumentCount]);
                        break;
                }
            }
        }

        if (premium) {
            // The unique id is passed a second time only when it is a version-4 UUID. A null id or
            // any other version passes null in that position.
            save(super.condition, hash, ip, uniqueId, uniqueId != null && uniqueId.version() == expectedUuidVersion ? uniqueId : null);
        } else if (hash != null) {
            save(super.condition, hash, ip, uniqueId);
        }
    }

    // Decrypts and caches one entry of the string table; linked by name from the bootstrap method below.
    private static String a(int stringIndex, long keyIndex) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Builds the 8-byte DES key from keyIndex after two XORs and decrypts one slot. The cache
        // is keyed by stringIndex alone, so once a slot is decrypted every later call returns it
        // whatever key is passed. Each index must therefore always arrive with the same key.
        // stringIndex must lie in 0..35, the length of both arrays.
        long xorKey = keyIndex ^ 0x62L ^ 0x3422d7147e25b7bfL;
        // If two threads miss at once, both decrypt and both store. With the same index and key
        // they store equal strings, so the race costs only repeated work.
        if (decryptedCache[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (10 + 58), 69, 83, (byte) (3 + 44),
                        (byte) (64 + 3), (byte) (34 + 32), (byte) (54 + 13), (byte) (42 + 5), (byte) (9 + 71),
                        (byte) (62 + 13), (byte) (2 + 65), (byte) (81 + 2), (byte) (20 + 33), (byte) (7 + 73),
                        (byte) (47 + 50), (byte) (75 + 25), (byte) (96 + 4), (byte) (100 + 5), (byte) (10 + 100),
                        (byte) (6 + 97)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (34 + 35), (byte) (78 + 5)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Only the cipher and key factory lookups are wrapped here. Key and decryption
                // failures leave as the checked exceptions declared above and reach the caller
                // unchanged through Linkage.pass.
                throw new RuntimeException(StringDecoder7.B("\u0138\u0145\u0144\u0107\u0147\u0143\u013e\u0147\u0152\u0141\u010e\u014c\u0150\u0149\u014c\u0152\u0114\u04a8\u04a3\u04a2\u047d\u048d\u04a4\u04a2\u04ae\u0489\u04ad\u0498\u04aa\u04aa\u04b9\u0494",
                        (byte) 43, 66));
            }

            // The long is laid out big-endian: byte w holds bits 63-8w down to 56-8w. For example,
            // xorKey 0x0102030405060708 gives {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] key = new byte[8];
            key[0] = (byte) (xorKey >>> 56);
            for (int w = 1; w < 8; ++w) {
                // The left shift drops the higher bytes, and >>> 56 then brings the wanted byte
                // into the low 8 bits before the narrowing cast.
                key[w] = (byte) (xorKey << w * 8 >>> 56);
            }

            DESKeySpec desKeySpec = new DESKeySpec(key);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);

            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // encryptedStrings[stringIndex] must already have been filled by readStrings. It holds
            // Base64 text whose decryption is read as UTF-8.
            decryptedCache[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex])), StandardCharsets.UTF_8);
        }
        return decryptedCache[stringIndex];
    }

    // Bootstrap for the string call sites: links each one to the static method "a" above.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Each call returns a new MutableCallSite bound to a(int, long) and adapted by asType to
        // the requested type, so its target type equals the type Linkage.site checks. The name
        // appears only in the failure message, which is why several sites can share one name.
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedAuthStorage.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0139\u015b\u015d\u013d\u0161\u0180\u0178\u018e\u017a\u0149\u0187\u017d\u018b\u0185\u014e\u0173\u0195\u0194\u018c\u0192\u018c\u0161",
                    (byte) 73, 66), EncryptedAuthStorage.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException naming the site and its
            // type. Linkage.site then wraps it in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.B("\u0174\u0181\u0180\u0143\u0183\u017f\u017a\u0183\u018e\u017d\u014a\u0188\u018c\u0185\u0188\u018e\u0150\u04e4\u04df\u04de\u04b9\u04c9\u04e0\u04de\u04ea\u04c5\u04e9\u04d4\u04e6\u04e6\u04f5\u04d0\u016b",
                    (byte) 73, 66) + name + StringDecoder7.C("\u04ca", (byte) 73, 67)
                    + type.toString(), e);
        }
    }

    /**
     * Runs once, from the static initializer. Any failure is rethrown unchanged. During class
     * initialization an exception other than an Error arrives wrapped in
     * ExceptionInInitializerError, and later uses of the class fail with NoClassDefFoundError.
     */
    private static void readStrings() {
        try {
            stringTableSeed = 1517302376872741462L;
            long xorKey = stringTableSeed ^ 0x3422d7147e25b7bfL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (58 + 10), 69, (byte) (29 + 54),
                    (byte) (40 + 7), (byte) (63 + 4), (byte) (38 + 28), (byte) (6 + 61), (byte) (32 + 15),
                    (byte) (70 + 10), (byte) (70 + 5), (byte) (24 + 43), (byte) (4 + 79), (byte) (42 + 11),
                    (byte) (22 + 58), (byte) (59 + 38), 100, (byte) (20 + 80), (byte) (38 + 67), (byte) (93 + 17),
                    (byte) (45 + 58)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (22 + 46),
                    (byte) (48 + 21), 83}, StandardCharsets.UTF_8));

            byte[] key = new byte[8];
            key[0] = (byte) (xorKey >>> 56);
            for (int w = 1; w < 8; ++w) {
                key[w] = (byte) (xorKey << w * 8 >>> 56);
            }

            DESKeySpec desKeySpec = new DESKeySpec(key);
            SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);

            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            int rounds = 1;
            // Only the first round runs, so only table 0 is filled.
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Every index 0..35 is filled in this branch, and a() reads these slots.
                        // An index added to a lookup needs an entry here.
                        encryptedStrings[0] = StringDecoder7.D("\u0538\u0518\u050e\u054f\u051b\u0522\u0545\u050e\u0534\u0547\u0557\u0548\u0556\u0523\u0546\u0547\u051b\u0530\u0551\u052c\u054a\u053b\u0528\u0529",
                                (byte) 96, 68);
                        encryptedStrings[1] = StringDecoder7.D("\u053c\u0545\u0544\u0509\u053a\u0525\u051c\u052d\u0549\u0553\u054b\u0538\u0527\u0515\u0533\u0554\u051b\u0540\u055a\u054f\u0536\u053b\u0528\u0529",
                                (byte) 96, 68);
                        encryptedStrings[2] = StringDecoder7.E("\u058a\u0573\u0582\u0552\u057a\u0595\u056a\u0564\u0595\u0559\u056e\u055a\u059d\u0560\u0576\u0573\u0571\u056f\u0581\u0571\u05a0\u0598\u056f\u0570",
                                (byte) 96, 69);
                        encryptedStrings[3] = StringDecoder7.D("\u0543\u052c\u053b\u050b\u0533\u054e\u0523\u051d\u054e\u0512\u0527\u0513\u0556\u0519\u052f\u052c\u052a\u0528\u053a\u052a\u0559\u0551\u0528\u0529",
                                (byte) 96, 68);
                        encryptedStrings[4] = StringDecoder7.C("\u0540\u052d\u0549\u052b\u0521\u0554\u0529\u054e\u0545\u0551\u052d\u0553\u054f\u054f\u0547\u0518\u055d\u055b\u051e\u0562\u0562\u053b\u0528\u0529",
                                (byte) 96, 67);
                        encryptedStrings[5] = StringDecoder7.B("\u0190\u0192\u01a4\u0172\u018c\u0189\u018b\u01ad\u0177\u0193\u01ba\u01ac\u0190\u01a0\u0184\u01bb\u0198\u0182\u0180\u01ab\u0182\u01bb\u0192\u0193",
                                (byte) 96, 66);
                        encryptedStrings[6] = StringDecoder7.A("\u01ac\u0192\u0176\u0198\u0184\u0190\u0196\u01c0\u01a9\u0189\u01ad\u01b5\u01a0\u0190\u01a1\u01b3\u01b8\u01c2\u0180\u01bd\u018c\u01cb\u0192\u0193",
                                (byte) 96, 65);
                        encryptedStrings[7] = StringDecoder7.C("\u0547\u053c\u052e\u0547\u0524\u051d\u0540\u0530\u0529\u0553\u054d\u052b\u051a\u0543\u0528\u0513\u055e\u0530\u0539\u052b\u0554\u0561\u0528\u0529",
                                (byte) 96, 67);
                        encryptedStrings[8] = StringDecoder7.F("\u058b\u0595\u0598\u0584\u0573\u0597\u058a\u057a\u059b\u056d\u0567\u059a\u058f\u0597\u058f\u0576\u057a\u0599\u059a\u05a9\u0566\u05a8\u056f\u0570",
                                (byte) 96, 70);
                        encryptedStrings[9] = StringDecoder7.B("\u0171\u018d\u01a8\u0171\u018c\u01a5\u0194\u01ab\u01b0\u019f\u0181\u01c4\u0183\u017b\u019c\u019c\u01c0\u01bd\u01bc\u01bc\u01b4\u01a5\u0192\u0193",
                                (byte) 96, 66);
                        encryptedStrings[10] = StringDecoder7.E("\u0572\u0581\u0562\u0553\u0588\u0587\u0556\u0597\u0573\u0575\u0599\u0564",
                                (byte) 96, 69);
                        encryptedStrings[11] = StringDecoder7.D("\u0508\u0528\u0507\u0523\u052f\u054c\u0530\u0555\u054f\u0523\u0513\u051d",
                                (byte) 96, 68);
                        encryptedStrings[12] = StringDecoder7.E("\u054f\u056f\u054e\u056a\u0576\u0593\u0577\u059c\u0596\u056a\u055a\u0564",
                                (byte) 96, 69);
                        encryptedStrings[13] = StringDecoder7.A("\u01ae\u0179\u01a7\u0188\u0195\u01b4\u0189\u017f\u0189\u017c\u01a3\u01b9\u019c\u017e\u01b2\u01af\u01b9\u0197\u0185\u01cc\u017e\u01bb\u0192\u0193",
                                (byte) 96, 65);
                        encryptedStrings[14] = StringDecoder7.B("\u01ac\u01ac\u0172\u01a4\u01b4\u0199\u019d\u01aa\u019f\u0195\u019e\u0187",
                                (byte) 96, 66);
                        encryptedStrings[15] = StringDecoder7.F("\u0564\u058f\u0565\u0588\u0594\u0557\u058f\u054e\u0588\u0595\u0573\u0564",
                                (byte) 96, 70);
                        encryptedStrings[16] = StringDecoder7.E("\u055e\u0550\u0561\u056a\u0588\u0592\u059b\u055c\u057c\u058f\u055e\u0564",
                                (byte) 96, 69);
                        encryptedStrings[17] = StringDecoder7.C("\u0523\u0505\u0551\u052a\u051c\u054b\u0552\u050d\u0557\u0554\u0511\u0517\u0549\u0551\u053d\u0530\u054d\u0547\u054a\u055c\u0519\u052b\u0528\u0529",
                                (byte) 96, 67);
                        encryptedStrings[18] = StringDecoder7.D("\u0520\u050e\u051c\u0549\u0549\u0509\u0554\u0555\u050f\u052d\u0534\u051d",
                                (byte) 96, 68);
                        encryptedStrings[19] = StringDecoder7.E("\u0575\u0564\u056d\u0550\u0583\u0553\u056e\u059a\u0585\u056c\u056b\u0564",
                                (byte) 96, 69);
                        encryptedStrings[20] = StringDecoder7.D("\u0546\u050e\u0518\u0528\u0523\u0547\u052f\u0542\u0557\u0528\u0556\u051d",
                                (byte) 96, 68);
                        encryptedStrings[21] = StringDecoder7.F("\u0575\u0563\u056a\u0581\u058d\u0566\u057c\u0599\u055c\u056d\u0595\u0564",
                                (byte) 96, 70);
                        encryptedStrings[22] = StringDecoder7.D("\u052c\u0537\u0543\u053c\u050d\u0527\u050c\u0536\u0544\u054f\u0520\u051d",
                                (byte) 96, 68);
                        encryptedStrings[23] = StringDecoder7.D("\u0500\u052a\u052e\u0524\u054b\u050d\u0506\u0527\u0547\u0528\u0542\u051d",
                                (byte) 96, 68);
                        encryptedStrings[24] = StringDecoder7.B("\u0174\u01a7\u0195\u01bc\u0178\u01bc\u0197\u018a\u01b4\u0194\u017d\u0187",
                                (byte) 96, 66);
                        encryptedStrings[25] = StringDecoder7.C("\u0506\u051d\u051f\u0528\u0509\u053d\u0535\u052a\u0511\u0522\u054e\u051d",
                                (byte) 96, 67);
                        encryptedStrings[26] = StringDecoder7.D("\u0500\u0549\u0538\u0522\u052f\u0512\u052b\u0550\u0527\u0517\u0553\u052e\u0534\u0531\u051a\u0545\u0532\u0516\u0531\u052d\u0534\u0552\u0536\u055a\u0551\u0542\u0565\u051b\u056b\u0534\u053d\u0524\u054f\u055c\u054c\u0568\u0566\u0540\u0553\u0549\u0574\u0571\u054a\u0567\u0567\u0571\u054d\u056d\u056d\u057f\u056e\u0575\u0557\u0571\u0548\u0549",
                                (byte) 96, 68);
                        encryptedStrings[27] = StringDecoder7.E("\u0553\u0565\u0595\u056a\u0567\u0574\u058e\u0579\u0570\u0556\u0556\u0564",
                                (byte) 96, 69);
                        encryptedStrings[28] = StringDecoder7.A("\u01a7\u01b1\u0178\u01b4\u0198\u0187\u019a\u01b6\u01af\u0189\u01c0\u0187",
                                (byte) 96, 65);
                        encryptedStrings[29] = StringDecoder7.A("\u0188\u0172\u0190\u0175\u0199\u018f\u01b0\u01ba\u017a\u01c2\u01bb\u01a1\u01c5\u0191\u01c4\u01b4\u01bd\u017b\u01c9\u01bd\u01cb\u01a5\u0192\u0193",
                                (byte) 96, 65);
                        encryptedStrings[30] = StringDecoder7.D("\u0547\u054f\u051c\u054f\u0512\u0505\u053f\u0530\u0557\u0509\u0524\u051d",
                                (byte) 96, 68);
                        encryptedStrings[31] = StringDecoder7.F("\u0550\u057f\u056e\u0552\u056d\u0563\u0571\u0556\u0579\u0574\u059c\u058e\u0572\u0590\u0598\u05a0\u05a2\u0590\u056f\u05a5\u05a7\u0582\u056f\u0570",
                                (byte) 96, 70);
                        encryptedStrings[32] = StringDecoder7.B("\u01b1\u01b9\u0186\u01b9\u017c\u016f\u01a9\u019a\u01c1\u0173\u018e\u0187",
                                (byte) 96, 66);
                        encryptedStrings[33] = StringDecoder7.B("\u0170\u0187\u0189\u0192\u0173\u01a7\u019f\u0194\u017b\u018c\u01b8\u0187",
                                (byte) 96, 66);
                        encryptedStrings[34] = StringDecoder7.A("\u016a\u01b3\u01a2\u018c\u0199\u017c\u0195\u01ba\u0191\u0181\u01bd\u0198\u019e\u019b\u0184\u01af\u019c\u0180\u019b\u0197\u019e\u01bc\u01a0\u01c4\u01bb\u01ac\u01cf\u0185\u01d5\u019e\u01a7\u018e\u01b9\u01c6\u01b6\u01d2\u01d0\u01aa\u01bd\u01b3\u01de\u01db\u01b4\u01d1\u01d1\u01db\u01b7\u01d7\u01d7\u01e9\u01d8\u01df\u01c1\u01db\u01b2\u01b3",
                                (byte) 96, 65);
                        encryptedStrings[35] = StringDecoder7.A("\u0176\u0188\u01b8\u018d\u018a\u0197\u01b1\u019c\u0193\u0179\u0179\u0187",
                                (byte) 96, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u0538\u0518\u050e\u054f\u051b\u0522\u0545\u050e\u0534\u0547\u0558\u0534\u0545\u0558\u052c\u055a\u0546\u051e\u052a\u0552\u055a\u053b\u0528\u0529",
                                (byte) 96, 68);
                        encryptedStrings[1] = StringDecoder7.B("\u01a6\u01af\u01ae\u0173\u01a4\u018f\u0186\u0197\u01b3\u01bd\u01b7\u01a0\u0196\u0192\u018e\u01b8\u017e\u01c7\u01c0\u01c4\u019d\u01bb\u0192\u0193",
                                (byte) 96, 66);
                        encryptedStrings[2] = StringDecoder7.E("\u058a\u0573\u0582\u0552\u057a\u0595\u056a\u0564\u0595\u0559\u056b\u0589\u05a2\u0583\u057b\u0598\u056f\u0575\u0579\u0561\u0578\u0572\u056f\u0570",
                                (byte) 96, 69);
                        encryptedStrings[3] = StringDecoder7.F("\u058a\u0573\u0582\u0552\u057a\u0595\u056a\u0564\u0595\u0559\u056b\u0589\u055f\u0583\u058b\u0593\u0599\u059d\u0592\u0567\u0592\u05a8\u056f\u0570",
                                (byte) 96, 70);
                        encryptedStrings[4] = StringDecoder7.F("\u0587\u0574\u0590\u0572\u0568\u059b\u0570\u0595\u058c\u0598\u0575\u0559\u059b\u0594\u05a2\u057c\u059d\u05a1\u055d\u0594\u057d\u0598\u056f\u0570",
                                (byte) 96, 70);
                        encryptedStrings[5] = StringDecoder7.E("\u056d\u056f\u0581\u054f\u0569\u0566\u0568\u058a\u0554\u0570\u0598\u0569\u055b\u055d\u057a\u059a\u057e\u0580\u0564\u05a1\u0598\u0598\u056f\u0570",
                                (byte) 96, 69);
                        encryptedStrings[6] = StringDecoder7.D("\u0542\u0528\u050c\u052e\u051a\u0526\u052c\u0556\u053f\u051f\u0545\u0549\u054a\u0515\u054b\u0532\u0536\u055f\u052a\u0553\u054f\u0554\u053c\u055d\u0534\u0534\u0525\u0545\u0520\u053e\u0557\u054d",
                                (byte) 96, 68);
                        encryptedStrings[7] = StringDecoder7.B("\u01b1\u01a6\u0198\u01b1\u018e\u0187\u01aa\u019a\u0193\u01bd\u01b5\u0197\u01c2\u01c5\u0196\u01c6\u0182\u01a6\u0184\u01b4\u01b7\u01cb\u0192\u0193",
                                (byte) 96, 66);
                        encryptedStrings[8] = StringDecoder7.D("\u0544\u054e\u0551\u053d\u052c\u0550\u0543\u0533\u0554\u0526\u0522\u052d\u0525\u0553\u0524\u0554\u051d\u0559\u055e\u055f\u051c\u054b\u054f\u0534\u055c\u0535\u0520\u0548\u0535\u0533\u0537\u0559",
                                (byte) 96, 68);
                        encryptedStrings[9] = StringDecoder7.D("\u0507\u0523\u053e\u0507\u0522\u053b\u052a\u0541\u0546\u0535\u0517\u0555\u052e\u051b\u0537\u053c\u0559\u0556\u054c\u0530\u0541\u0551\u0528\u0529",
                                (byte) 96, 68);
                        encryptedStrings[10] = StringDecoder7.B("\u01a8\u01a8\u01b6\u0174\u017c\u018d\u017b\u01a0\u017e\u01b4\u01b4\u0187",
                                (byte) 96, 66);
                        encryptedStrings[11] = StringDecoder7.C("\u0517\u050e\u053d\u051b\u052d\u0532\u0542\u0541\u053f\u0552\u0552\u051d",
                                (byte) 96, 67);
                        encryptedStrings[12] = StringDecoder7.F("\u058c\u0560\u056f\u0555\u0556\u056a\u0594\u0552\u0585\u0568\u055e\u0564",
                                (byte) 96, 70);
                        encryptedStrings[13] = StringDecoder7.B("\u01ae\u0179\u01a7\u0188\u0195\u01b4\u0189\u017f\u0189\u017c\u01a2\u019e\u01a2\u0197\u0197\u0183\u01be\u01b1\u01a9\u01ca\u01c7\u01bb\u0192\u0193",
                                (byte) 96, 66);
                        encryptedStrings[14] = StringDecoder7.E("\u0564\u0594\u0549\u0565\u0591\u057b\u0584\u0578\u055a\u0587\u055c\u056f\u0575\u0558\u05a3\u059b\u0586\u0593\u0566\u0578\u0581\u0582\u056f\u0570",
                                (byte) 96, 69);
                        encryptedStrings[15] = StringDecoder7.C("\u0505\u0518\u053a\u054b\u0525\u0509\u0533\u051d\u054e\u050e\u0534\u0519\u0555\u0513\u051b\u0557\u054b\u053f\u055c\u0556\u052b\u0551\u0528\u0529",
                                (byte) 96, 67);
                        encryptedStrings[16] = StringDecoder7.C("\u051c\u051a\u0548\u050c\u0547\u0511\u054a\u054c\u0557\u0538\u0517\u051d",
                                (byte) 96, 67);
                        encryptedStrings[17] = StringDecoder7.A("\u018d\u016f\u01bb\u0194\u0186\u01b5\u01bc\u0177\u01c1\u01be\u017b\u01b6\u0180\u01b8\u01b3\u0193\u01c5\u01a1\u0199\u019f\u019b\u01bb\u0192\u0193",
                                (byte) 96, 65);
                        encryptedStrings[18] = StringDecoder7.D("\u051a\u051e\u054d\u0531\u0542\u0512\u0523\u0514\u0522\u0548\u0557\u0543\u0514\u0552\u0546\u053d\u051b\u0534\u0552\u0550\u0553\u0561\u0528\u0529",
                                (byte) 96, 68);
                        encryptedStrings[19] = StringDecoder7.B("\u01b0\u0197\u0197\u01ab\u019d\u018c\u018b\u01b6\u01af\u019c\u019f\u01b3\u01b4\u017c\u01b4\u017f\u0180\u0184\u01c0\u01b7\u01c5\u01bb\u0192\u0193",
                                (byte) 96, 66);
                        encryptedStrings[20] = StringDecoder7.B("\u0175\u01ab\u0195\u018d\u01a4\u01bc\u0196\u0176\u0192\u018c\u01bd\u019b\u01c2\u01c5\u019d\u0180\u01c8\u017b\u0189\u0183\u019d\u0195\u0192\u0193",
                                (byte) 96, 66);
                        encryptedStrings[21] = StringDecoder7.D("\u054e\u053d\u0519\u0511\u0511\u0530\u0520\u0534\u054d\u052a\u0517\u051d",
                                (byte) 96, 68);
                        encryptedStrings[22] = StringDecoder7.F("\u0574\u054c\u0562\u0553\u058c\u058f\u0597\u0573\u057e\u055b\u0567\u0564",
                                (byte) 96, 70);
                        encryptedStrings[23] = StringDecoder7.D("\u054b\u052b\u052e\u0503\u0524\u053f\u052e\u0548\u0513\u0538\u052c\u051d",
                                (byte) 96, 68);
                        encryptedStrings[24] = StringDecoder7.E("\u0555\u054f\u0586\u0553\u056f\u0570\u0574\u057c\u056e\u059f\u058d\u0564",
                                (byte) 96, 69);
                        encryptedStrings[25] = StringDecoder7.E("\u056d\u0574\u0572\u058b\u0587\u0575\u0589\u0566\u0571\u0596\u055e\u0564",
                                (byte) 96, 69);
                        encryptedStrings[26] = StringDecoder7.E("\u0547\u0590\u057f\u0569\u0576\u0559\u0572\u0597\u056e\u055e\u059a\u0575\u057b\u0578\u0561\u058c\u0579\u055d\u0578\u0574\u057b\u0599\u057d\u05a1\u0598\u0589\u05ac\u0562\u05b2\u057b\u0584\u056b\u0596\u05a3\u0593\u05af\u05ad\u0587\u059a\u0590\u05bb\u05b8\u0592\u059f\u05bc\u05a0\u058c\u0599\u059c\u058e\u0590\u057a\u059a\u0592\u058f\u0590",
                                (byte) 96, 69);
                        encryptedStrings[27] = StringDecoder7.C("\u054e\u053f\u0509\u0548\u054f\u0526\u0524\u0507\u0510\u051f\u0556\u051d",
                                (byte) 96, 67);
                        encryptedStrings[28] = StringDecoder7.D("\u053d\u051e\u054e\u0546\u0553\u0551\u053c\u054d\u050f\u052a\u0516\u0524\u054a\u053a\u0530\u0557\u053c\u053f\u0560\u0553\u0514\u0561\u0528\u0529",
                                (byte) 96, 68);
                        encryptedStrings[29] = StringDecoder7.D("\u051e\u0508\u0526\u050b\u052f\u0525\u0546\u0550\u0510\u0558\u0550\u0515\u0510\u054a\u0539\u055b\u0549\u055a\u0517\u0517\u0532\u0551\u0528\u0529",
                                (byte) 96, 68);
                        encryptedStrings[30] = StringDecoder7.C("\u0520\u053d\u053f\u050a\u0509\u0525\u0552\u0549\u0556\u0520\u0556\u051d",
                                (byte) 96, 67);
                        encryptedStrings[31] = StringDecoder7.B("\u0173\u01a2\u0191\u0175\u0190\u0186\u0194\u0179\u019c\u0197\u01bc\u01af\u01bd\u01a2\u0199\u01b8\u019a\u01b6\u0197\u01c1\u01bd\u01a5\u0192\u0193",
                                (byte) 96, 66);
                        encryptedStrings[32] = StringDecoder7.C("\u0519\u050a\u051d\u0548\u0532\u0527\u0522\u0513\u0544\u0547\u0517\u051d",
                                (byte) 96, 67);
                        encryptedStrings[33] = StringDecoder7.A("\u0182\u01b8\u018f\u0187\u01a4\u01a9\u01b2\u0177\u017d\u0193\u0196\u0187",
                                (byte) 96, 65);
                        encryptedStrings[34] = StringDecoder7.D("\u0500\u0549\u0538\u0522\u052f\u0512\u052b\u0550\u0527\u0517\u0553\u052e\u0534\u0531\u051a\u0545\u0532\u0516\u0531\u052d\u0534\u0552\u0536\u055a\u0551\u0542\u0565\u051b\u056b\u0534\u053d\u0524\u054f\u055c\u054c\u0568\u0566\u0540\u0553\u0549\u0574\u0571\u054b\u056c\u0535\u0552\u0550\u053a\u054a\u0559\u055e\u056c\u056e\u0581\u0548\u0549",
                                (byte) 96, 68);
                        encryptedStrings[35] = StringDecoder7.C("\u053b\u050b\u0545\u0544\u054c\u0532\u051c\u0522\u0528\u0544\u050f\u051d",
                                (byte) 96, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u054f\u056a\u058b\u056e\u0597\u0599\u0569\u0565\u058b\u0586\u0596\u058c\u0591\u056b\u0584\u056e\u0576\u0572\u0561\u059f\u059c\u0598\u056f\u0570",
                                (byte) 96, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("\u01b6\u01ab\u0188\u01b2\u016e\u0177\u017b\u0176\u01b1\u018a\u01ba\u01bb\u01bc\u01a5\u01bb\u018f\u01a5\u01b9\u0180\u01aa\u019b\u01bb\u0192\u0193",
                                (byte) 96, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw threadShield(throwable);
        }
    }

    /**
     * Same rethrow as Linkage.pass: the throwable leaves unwrapped and nothing is ever returned.
     */
    private static <T extends Throwable> RuntimeException threadShield(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Links its call site on first use and reuses it afterwards. The String cast and the (int,
     * long) arguments must match stringSiteType exactly, or invokeExact throws
     * WrongMethodTypeException. Any throwable from the target, checked or not, is rethrown
     * unchanged.
     */
    private static String linkString0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Only LinkageError is caught here. Linkage.site turns every other bootstrap
                // failure into a BootstrapMethodError, so all link failures end up stored.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Looks up c once and caches the handle in cell 1. A reflective failure is stored as the
     * matching LinkageError, so every later call throws that same error.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(EncryptedAuthStorage.class, "c", bootstrapType()),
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
     * Must match c's parameters (Lookup, String, MethodType) and its declared return type Object,
     * or findStatic fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type of every string site, (int stringIndex, long key) to String, which is the shape of
     * a.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkString1(int index, long key) {
        // Same pattern as linkString0. linkStringN uses cell N + 1, since cell 1 belongs to
        // bootstrapHandle.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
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

    private static String linkString2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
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

    private static String linkString3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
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

    private static String linkString4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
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

    private static String linkString5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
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

    private static String linkString6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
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

    private static String linkString7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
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

    private static String linkString8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType()), null);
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

    private static String linkString9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringSiteType()), null);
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

    private static String linkString10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringSiteType()), null);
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

    private static String linkString11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                // Reuses the name passed by linkString0 but has its own cell, so it gets its own
                // call site.
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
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

    private static String linkString12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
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

    private static String linkString13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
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

    private static String linkString14(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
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

    private static String linkString15(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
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

    private static String linkString16(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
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

    private static String linkString17(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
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

    private static String linkString18(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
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

    private static String linkString19(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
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

    private static String linkString20(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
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

    private static String linkString21(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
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

    private static String linkString22(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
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

    private static String linkString23(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType()), null);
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

    private static String linkString24(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringSiteType()), null);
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

    private static String linkString25(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringSiteType()), null);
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

    private static String linkString26(int index, long key) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", stringSiteType()), null);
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

    private static String linkString27(int index, long key) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", stringSiteType()), null);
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

    private static String linkString28(int index, long key) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString29(int index, long key) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString30(int index, long key) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString31(int index, long key) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString32(int index, long key) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString33(int index, long key) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString34(int index, long key) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String linkString35(int index, long key) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Holds the lazily linked call sites (or the error raised while linking them), one cell per site.
     */
    private static final class Linkage {
        /**
         * There are 37 cells. Cell 1 holds the bootstrap handle, and cell 0 plus cells 2 to 36
         * hold the 36 string sites. A new site needs a new cell and a larger array.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(37);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Through compareAndSet only the first keep for a cell wins. A thread that loses the race
         * discards its own result and returns the stored one, so all callers of a cell share one
         * call site or one error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is rethrown on every use, so a site that failed to link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments is (lookup, name, type), so arguments[2] is the exact type the target must
         * have. Errors pass through as they are. Any other throwable becomes a
         * BootstrapMethodError, which the linkString methods catch as a LinkageError and store.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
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
         * Takes the same (lookup, name, type) arguments, with the type given as a Class. The
         * bootstrap result goes through an identity handle of that class, so a value of another
         * type fails and is wrapped in a BootstrapMethodError. The bootstrap must take at least
         * two parameters with Lookup first.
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
         * Maps a reflective failure to the matching LinkageError. Access failures become
         * IllegalAccessError, a missing method or field becomes NoSuchMethodError or
         * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError. A cause that
         * is already a LinkageError is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            // The cause is the underlying cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * T is inferred as RuntimeException at each call, so checked exceptions leave without
         * being declared. The RuntimeException return type only lets callers write throw; this
         * method never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
