/*
 * Loads login accounts from an SQL database and reports whether the SQL backend can be used. save
 * reads port, host, user, password and database name from a config and opens a connection into
 * seedC. loadRow turns one result row into an account through loadAccount. isAvailable checks a
 * config section for required keys. The config keys, column names, algorithm names and messages
 * are fetched at runtime through decode0 to decode32, each backed by a lazily linked call site;
 * method a decrypts entries of encryptedStrings, which the static initializer fills once, and
 * caches them in decryptedCache.
 */
package com.prisarel.login;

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

public class SqlLoginStorage extends AbstractAccountStore {
    /**
     * Most static fields come in groups named after one use: an int index picks a slot, a long
     * seed (XORed with its mask where a mask field exists) is the second argument of a decode
     * call, and an int index mask, where present, is ANDed with the index first. The static
     * initializer sets all but primaryNameIndex, primaryNameSeed and keySeed, so code that reads
     * them must not run before that block has finished.
     */
    private static int noMatchCase;
    private static int passwordKeyIndex;
    private static long portKeyMask;
    private static long labelColumnSeed;
    private static int premiumColumnIndex;
    private static int unsupportedMessageIndex;
    private static int timestampColumnIndex;
    private static long userDefaultMask;
    private static int secondaryNameIndex;
    private static int userKeyIndex;
    private static long passwordKeySeed;
    private static int hostDefaultIndex;
    private static int portKeyIndex;
    private static long firstSetKeySeed;
    private static long unsupportedMessageSeed;
    private static long fourthSetKeySeed;
    private static int fifthSetKeyIndex;
    private static int secondSetKeyIndex;
    private static long hostDefaultMask;
    private static long hostKeySeed;
    private static int hostKeyIndex;
    private static int sixthSetKeyIndex;
    private static int premiumMatchResult;
    private static int secondAlgorithmCase;
    /**
     * Plaintext per slot; a slot stays null until a decrypts it, and a indexes it directly, so its
     * length must exceed every index passed to a.
     */
    private static String[] decryptedCache;
    private static long algorithmPrefixMask;
    private static int userDefaultIndex;
    /**
     * Declaration initializers run in textual order before the static block, so this value and
     * primaryNameSeed are already set when the block starts; the constructor passes both to
     * decode23.
     */
    private static int primaryNameIndex = (0 >>> 144 | 0 << -144) & ~0;
    private static int containedKeyIndex;
    private static int premiumMismatchResult;
    private static int secondAlgorithmIndexMask;
    private static int databaseDefaultIndex;
    private static int thirdAlgorithmIndex;
    private static int expirationColumnIndexMask;
    private static long passwordDefaultSeed;
    private static long primaryNameSeed = Long.reverse(-4248215707015682794L);
    private static int algorithmSeparatorIndex;
    private static int passwordDefaultIndex;
    private static long sixthSetKeySeed;
    /**
     * Base64 ciphertext per slot, written by initEncryptedStrings and read by a at the same index
     * as decryptedCache.
     */
    private static String[] encryptedStrings;
    private static long fourthSetKeyMask;
    private static long hashFunctionColumnMask;
    private static int secondAlgorithmIndex;
    private static int firstAlgorithmCase;
    private static int databaseKeyIndex;
    private static long algorithmPrefixSeed;
    private static long thirdSetKeySeed;
    private static int labelColumnIndex;
    private static int expirationColumnIndex;
    private static long algorithmSeparatorMask;
    private static long databaseDefaultSeed;
    private static long thirdAlgorithmSeed;
    private static int thirdAlgorithmCase;
    private static int sectionNameIndex;
    private static int unsupportedMessageIndexMask;
    private static int uuidColumnIndex;
    private static long secondSetKeySeed;
    private static long nickColumnSeed;
    private static long thirdSetKeyMask;
    private static int premiumColumnIndexMask;
    private static int firstSetKeyIndex;
    private static int thirdSetKeyIndex;
    private static int hashColumnIndexMask;
    private static long secondaryNameSeed;
    private static int databaseKeyIndexMask;
    private static int unavailableFlags;
    private static long hostDefaultSeed;
    private static long hashColumnSeed;
    private static long nickColumnMask;
    /**
     * Assigned only inside initEncryptedStrings, where it is XORed with a fixed constant to form
     * that method's 8-byte key.
     */
    private static long keySeed;
    private static long portKeySeed;
    private static long firstAlgorithmSeed;
    private static long databaseKeySeed;
    private static long userKeySeed;
    private static long containedKeySeed;
    private static long expirationColumnSeed;
    private static int algorithmPrefixIndex;
    private static int decryptedCacheLength;
    private static long userDefaultSeed;
    private static int disabledFlag;
    private static long timestampColumnMask;
    private static int firstAlgorithmIndex;
    private static long sixthSetKeyMask;
    private static int firstAlgorithmIndexMask;
    private static long fifthSetKeySeed;
    private static int premiumValue;
    private static int defaultPort;
    private static long hashFunctionColumnSeed;
    private static int fourthSetKeyIndex;
    private static long secondAlgorithmSeed;
    private static long uuidColumnSeed;
    private static long thirdAlgorithmMask;
    private static int hashFunctionColumnIndex;
    private static int availableFlags;
    private static int nickColumnIndex;
    private static long sectionNameSeed;
    private static long databaseDefaultMask;
    private static long timestampColumnSeed;
    private static long premiumColumnSeed;
    private static int secondSetKeyIndexMask;
    private static int encryptedStringsLength;
    private static long passwordKeyMask;
    private static long algorithmSeparatorSeed;
    private static int secondaryNameIndexMask;
    private static int hashColumnIndex;
    private static long fifthSetKeyMask;

    static {
        // The form x >>> n | x << ~n + 1 is a bit rotation, because ~n + 1 equals -n and an int
        // shift uses only the low five bits of its distance; for n = 125, 125 & 31 = 29, so this
        // line rotates right by 29 bits. A trailing & ~0 ANDs with all ones and changes nothing.
        secondaryNameIndex = 536870912 >>> 125 | 536870912 << ~125 + 1;
        secondaryNameIndexMask = -1 >>> 34 | -1 << ~34 + 1;
        secondaryNameSeed = Long.reverse(-4248215707015682794L);
        // Integer.reverse and Long.reverse mirror the bit order, so the stored value is the
        // literal read from the opposite end.
        sectionNameIndex = Integer.reverse(1073741824);
        sectionNameSeed = Long.reverse(-4248215707015682794L);
        firstSetKeyIndex = Integer.reverse(-1073741824);
        firstSetKeySeed = Long.reverse(-4248215707015682794L);
        containedKeyIndex = Integer.reverse(536870912);
        containedKeySeed = Long.reverse(-4248215707015682794L);
        secondSetKeyIndex = Integer.reverse(-1610612736);
        secondSetKeyIndexMask = Integer.reverse(-1);
        secondSetKeySeed = Long.reverse(-4248215707015682794L);
        thirdSetKeyIndex = (25165824 >>> 246 | 25165824 << -246) & ~0;
        thirdSetKeySeed = Long.reverse(5695732270218372374L);
        thirdSetKeyMask = Long.reverse(-8502796096475496448L);
        fourthSetKeyIndex = (1835008 >>> 178 | 1835008 << ~178 + 1) & ~0;
        fourthSetKeySeed = Long.reverse(5695732270218372374L);
        fourthSetKeyMask = Long.reverse(-8502796096475496448L);
        fifthSetKeyIndex = Integer.reverse(268435456);
        fifthSetKeySeed = Long.reverse(5695732270218372374L);
        fifthSetKeyMask = Long.reverse(-8502796096475496448L);
        sixthSetKeyIndex = Integer.reverse(-1879048192);
        sixthSetKeySeed = Long.reverse(5695732270218372374L);
        sixthSetKeyMask = Long.reverse(-8502796096475496448L);
        // isAvailable tests only the lowest bit of availableFlags and unavailableFlags, and
        // disabledFlag only against zero.
        availableFlags = Integer.reverse(Integer.MIN_VALUE);
        unavailableFlags = (0 >>> 176 | 0 << ~176 + 1) & ~0;
        disabledFlag = Integer.reverse(0);
        portKeyIndex = (2560 >>> 168 | 2560 << ~168 + 1) & ~0;
        portKeySeed = Long.reverse(5695732270218372374L);
        portKeyMask = Long.reverse(-8502796096475496448L);
        defaultPort = Integer.reverse(1462763520);
        hostKeyIndex = 22528 >>> 43 | 22528 << ~43 + 1;
        hostKeySeed = Long.reverse(-4248215707015682794L);
        hostDefaultIndex = 100663296 >>> 119 | 100663296 << -119;
        hostDefaultSeed = Long.reverse(5695732270218372374L);
        hostDefaultMask = Long.reverse(-8502796096475496448L);
        userKeyIndex = Integer.reverse(-1342177280);
        userKeySeed = Long.reverse(-4248215707015682794L);
        userDefaultIndex = (7340032 >>> 147 | 7340032 << -147) & ~0;
        userDefaultSeed = Long.reverse(5695732270218372374L);
        userDefaultMask = Long.reverse(-8502796096475496448L);
        passwordKeyIndex = Integer.reverse(-268435456);
        passwordKeySeed = Long.reverse(5695732270218372374L);
        passwordKeyMask = Long.reverse(-8502796096475496448L);
        passwordDefaultIndex = Integer.reverse(134217728);
        passwordDefaultSeed = Long.reverse(-4248215707015682794L);
        databaseKeyIndex = (136 >>> 3 | 136 << ~3 + 1) & ~0;
        databaseKeyIndexMask = Integer.reverse(-1);
        databaseKeySeed = Long.reverse(-4248215707015682794L);
        databaseDefaultIndex = 9437184 >>> 147 | 9437184 << -147;
        databaseDefaultSeed = Long.reverse(5695732270218372374L);
        databaseDefaultMask = Long.reverse(-8502796096475496448L);
        labelColumnIndex = (1275068416 >>> 218 | 1275068416 << ~218 + 1) & ~0;
        labelColumnSeed = Long.reverse(-4248215707015682794L);
        uuidColumnIndex = 80 >>> 2 | 80 << ~2 + 1;
        uuidColumnSeed = Long.reverse(-4248215707015682794L);
        nickColumnIndex = Integer.reverse(-1476395008);
        nickColumnSeed = Long.reverse(5695732270218372374L);
        nickColumnMask = Long.reverse(-8502796096475496448L);
        premiumColumnIndex = 5767168 >>> 210 | 5767168 << -210;
        premiumColumnIndexMask = Integer.reverse(-1);
        premiumColumnSeed = Long.reverse(-4248215707015682794L);
        premiumValue = Integer.reverse(Integer.MIN_VALUE);
        premiumMatchResult = Integer.reverse(Integer.MIN_VALUE);
        premiumMismatchResult = 0 >>> 47 | 0 << ~47 + 1;
        hashFunctionColumnIndex = Integer.reverse(-402653184);
        hashFunctionColumnSeed = Long.reverse(5695732270218372374L);
        hashFunctionColumnMask = Long.reverse(-8502796096475496448L);
        // noMatchCase is the branch value loadRow keeps when no algorithm name matches; any value
        // other than 0, 1 or 2 ends in the exception.
        noMatchCase = -1 >>> 19 | -1 << ~19 + 1;
        thirdAlgorithmIndex = (50331648 >>> 21 | 50331648 << ~21 + 1) & ~0;
        thirdAlgorithmSeed = Long.reverse(5695732270218372374L);
        thirdAlgorithmMask = Long.reverse(-8502796096475496448L);
        thirdAlgorithmCase = (0 >>> 105 | 0 << -105) & ~0;
        firstAlgorithmIndex = Integer.reverse(-1744830464);
        firstAlgorithmIndexMask = Integer.reverse(-1);
        firstAlgorithmSeed = Long.reverse(-4248215707015682794L);
        firstAlgorithmCase = Integer.reverse(Integer.MIN_VALUE);
        secondAlgorithmIndex = 1073741827 >>> 125 | 1073741827 << ~125 + 1;
        secondAlgorithmIndexMask = Integer.reverse(-1);
        secondAlgorithmSeed = Long.reverse(-4248215707015682794L);
        secondAlgorithmCase = Integer.reverse(1073741824);
        algorithmPrefixIndex = Integer.reverse(-671088640);
        algorithmPrefixSeed = Long.reverse(5695732270218372374L);
        algorithmPrefixMask = Long.reverse(-8502796096475496448L);
        algorithmSeparatorIndex = Integer.reverse(939524096);
        algorithmSeparatorSeed = Long.reverse(5695732270218372374L);
        algorithmSeparatorMask = Long.reverse(-8502796096475496448L);
        unsupportedMessageIndex = (243269632 >>> 87 | 243269632 << -87) & ~0;
        unsupportedMessageIndexMask = -1 >>> 12 | -1 << ~12 + 1;
        unsupportedMessageSeed = Long.reverse(-4248215707015682794L);
        hashColumnIndex = 251658240 >>> 55 | 251658240 << ~55 + 1;
        hashColumnIndexMask = (-1 >>> 17 | -1 << -17) & ~0;
        hashColumnSeed = Long.reverse(-4248215707015682794L);
        timestampColumnIndex = 2031616 >>> 240 | 2031616 << -240;
        timestampColumnSeed = Long.reverse(5695732270218372374L);
        timestampColumnMask = Long.reverse(-8502796096475496448L);
        expirationColumnIndex = (1073741824 >>> 121 | 1073741824 << -121) & ~0;
        expirationColumnIndexMask = Integer.reverse(-1);
        expirationColumnSeed = Long.reverse(-4248215707015682794L);
        // Both lengths must be set before the arrays below are sized from them, and
        // initEncryptedStrings writes slots 0 to 32, so encryptedStrings needs at least 33 entries
        // or the assignment throws during class initialization.
        decryptedCacheLength = Integer.reverse(-2080374784);
        encryptedStringsLength = (270336 >>> 173 | 270336 << -173) & ~0;
        decryptedCache = new String[decryptedCacheLength];
        encryptedStrings = new String[encryptedStringsLength];
        // Must come last: it writes into encryptedStrings, which is allocated on the line above,
        // and any failure it rethrows aborts class initialization.
        initEncryptedStrings();
    }

    /**
     * Reads five connection settings from config, each with a default, and opens the connection
     * into seedC. Every key and default is fetched through its own decode call, so the first call
     * here links five call sites and decrypts their strings.
     */
    @Override
    protected void save(CacheFile config) {
        // The port is read as an int, falling back to defaultPort; the other four settings are
        // strings whose fallbacks are decoded strings.
        int port = config.getInt(decode0(portKeyIndex, portKeySeed ^ portKeyMask), defaultPort);
        String host = config.getString(decode1(hostKeyIndex, hostKeySeed), decode2(hostDefaultIndex, hostDefaultSeed ^ hostDefaultMask));
        String user = config.getString(decode3(userKeyIndex, userKeySeed), decode4(userDefaultIndex, userDefaultSeed ^ userDefaultMask));
        String pass = config.getString(decode5(passwordKeyIndex, passwordKeySeed ^ passwordKeyMask), decode6(passwordDefaultIndex, passwordDefaultSeed));
        // The database key index is ANDed with its mask before the call, unlike the host and user
        // keys, which pass their index directly.
        String db = config.getString(decode7(databaseKeyIndex & databaseKeyIndexMask, databaseKeySeed), decode8(databaseDefaultIndex, databaseDefaultSeed ^ databaseDefaultMask));

        // The connection is opened only after all five values are read; the Endpoint gets an empty
        // Properties, so no extra driver properties reach it.
        seedC = ConnectionFactory.open(saltSize, Endpoint.create(host, port, user, pass, db, new Properties()));
    }

    /**
     * Maps one row to an account: reads the label into the label field, a parsed UUID and a nick,
     * clears the nick when the premium check yields zero, picks the hash algorithm, then reads
     * hash, timestamp and expiration and hands them to loadAccount. An unknown algorithm name ends
     * in UnsupportedOperationException.
     */
    @Override
    protected void loadRow(ResultSet rs) throws SQLException {
        label = rs.getString(decode9(labelColumnIndex, labelColumnSeed));
        // The UUID column is read as text and parsed by UuidParser, not read with a UUID type.
        UUID nOnline = UuidParser.parse(rs.getString(decode10(uuidColumnIndex, uuidColumnSeed)));
        String storedNick = rs.getString(decode11(nickColumnIndex, nickColumnSeed ^ nickColumnMask));

        // The premium column int is compared with premiumValue; a match selects
        // premiumMatchResult, a mismatch premiumMismatchResult, and whichever is chosen being zero
        // is what nulls the nick.
        if ((rs.getInt(decode12(premiumColumnIndex & premiumColumnIndexMask, premiumColumnSeed)) == premiumValue
                ? premiumMatchResult : premiumMismatchResult) == 0) {
            storedNick = null;
        }

        // JDBC getString returns null for SQL NULL, and toUpperCase would then throw
        // NullPointerException. Locale.ENGLISH keeps the upper-casing the same on every default
        // locale, so the equals checks below compare like with like.
        String hashFunction = rs.getString(decode13(hashFunctionColumnIndex, hashFunctionColumnSeed ^ hashFunctionColumnMask)).toUpperCase(Locale.ENGLISH);
        // the algorithm names are decoded at runtime, so the switch matches on hash codes by hand
        int branch = noMatchCase;
        // The case labels are hash codes; the equals test inside each case rejects a different
        // name that shares the hash, so a collision leaves branch at noMatchCase.
        switch (hashFunction.hashCode()) {
            case -1850268089:
                if (hashFunction.equals(decode14(firstAlgorithmIndex & firstAlgorithmIndexMask, firstAlgorithmSeed))) {
                    branch = firstAlgorithmCase;
                }
                break;
            case -1850265334:
                if (hashFunction.equals(decode15(secondAlgorithmIndex & secondAlgorithmIndexMask, secondAlgorithmSeed))) {
                    branch = secondAlgorithmCase;
                }
                break;
            case 76158:
                if (hashFunction.equals(decode16(thirdAlgorithmIndex, thirdAlgorithmSeed ^ thirdAlgorithmMask))) {
                    branch = thirdAlgorithmCase;
                }
                break;
            default:
                break;
        }
        // All three matched cases take the same path; they differ only in the algorithm name
        // already held in hashFunction.
        switch (branch) {
            case 0:
            case 1:
            case 2: {
                // The algorithm string is prefix, upper-cased name, separator and nick joined in
                // that order; when storedNick was nulled above, string concatenation appends the
                // text "null".
                String algorithm = decode17(algorithmPrefixIndex, algorithmPrefixSeed ^ algorithmPrefixMask) + hashFunction
                        + decode18(algorithmSeparatorIndex, algorithmSeparatorSeed ^ algorithmSeparatorMask) + storedNick;
                String hash = rs.getString(decode19(hashColumnIndex & hashColumnIndexMask, hashColumnSeed));
                // JDBC getLong returns 0 for SQL NULL, so a missing timestamp or expiration
                // reaches setTimestamps as 0.
                long timestamp = rs.getLong(decode20(timestampColumnIndex, timestampColumnSeed ^ timestampColumnMask));
                long expirationDate = rs.getLong(decode21(expirationColumnIndex & expirationColumnIndexMask, expirationColumnSeed));

                // timestamp and expirationDate are locals assigned once, so the lambda can capture
                // them; setTimestamps runs whenever loadAccount calls the lambda, with the values
                // read from this row.
                loadAccount(label, algorithm, hash, nOnline, session -> session.setTimestamps(timestamp, expirationDate));
                break;
            }
            default:
                // The message ends with the upper-cased algorithm name, so the text shows the
                // value after upper-casing.
                throw new UnsupportedOperationException(decode22(unsupportedMessageIndex & unsupportedMessageIndexMask, unsupportedMessageSeed) + hashFunction);
        }
    }

    /**
     * Passes the plugin, the SQL flag and two decoded names to the superclass; class
     * initialization finishes before any constructor runs, so both decode calls find their
     * encrypted slots filled.
     */
    public SqlLoginStorage(Player2 plugin) {
        super(plugin, CallSiteFlags.SQL, decode23(primaryNameIndex, primaryNameSeed),
                decode24(secondaryNameIndex & secondaryNameIndexMask, secondaryNameSeed));
    }

    /**
     * Builds a MutableCallSite whose target is the static method a of this class, found by name
     * with a descriptor produced by StringDecoder7 and resolved through this class's loader, then
     * adapted by asType to the requested type. Any failure, including a type that asType cannot
     * adapt, becomes a RuntimeException whose message holds the requested name and type, with the
     * original as its cause.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SqlLoginStorage.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 31, 70), SqlLoginStorage.class.getClassLoader())).asType(type));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 31, 65) + name + StringDecoder7.A("", (byte) 31, 65) + type.toString(), ex);
        }
    }

    // looked up by name from bootstrap, the name must stay "a"
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The XOR with 0x51 makes this key differ from the one initEncryptedStrings derives from
        // keySeed, even though both XOR with the same long constant.
        long key = seed ^ 0x51L ^ 0x93a9c7ae0c47fa83L;
        // Decrypts only on the first request per slot; later calls return the cached plaintext.
        // There is no lock, so concurrent first calls may each decrypt and each write the slot.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // A missing cipher or key factory is turned into an unchecked RuntimeException, so
                // callers need not declare the lookup exceptions.
                throw new RuntimeException(StringDecoder7.C("", (byte) 106, 67));
            }
            // Splits the long into its eight bytes, most significant first: key >>> 56 gives the
            // top byte, and for i = 2 the shift left by 16 drops the top two bytes before >>> 56
            // keeps the third.
            byte[] keyArray = new byte[8];
            keyArray[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyArray[i] = (byte) (key << i * 8 >>> 56);
            }
            // DESKeySpec uses the first 8 bytes of the array, all of which were just filled; the
            // IV is a fresh 8-byte array.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyArray)), new IvParameterSpec(new byte[8]));
            // The slot's Base64 text is decoded, decrypted and read as UTF-8; an index with no
            // entry in encryptedStrings passes null to the Base64 decoder.
            SqlLoginStorage.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return SqlLoginStorage.decryptedCache[index];
    }

    /**
     * Derives a key from keySeed, initializes a decrypting cipher with it, then fills
     * encryptedStrings through StringDecoder7 calls. Any Throwable is rethrown unchanged through
     * rethrow, which during the static initializer aborts class initialization.
     */
    private static void initEncryptedStrings() {
        try {
            keySeed = 7540741500937883890L;
            long key = keySeed ^ 0x93a9c7ae0c47fa83L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyArray = new byte[8];
            keyArray[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyArray[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyArray)), new IvParameterSpec(new byte[8]));
            // With rounds fixed at 1 the loop body runs once with round 0, so only the case 0
            // assignments take effect; later rounds would overwrite slot 0 or whole rows.
            int rounds = 1;
            for (int round = 0; round < rounds; ++round) {
                switch (round) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 16, 70);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 16, 70);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[13] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 16, 70);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 16, 70);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 16, 70);
                        encryptedStrings[24] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[25] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[26] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[27] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[28] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[29] = StringDecoder7.F("", (byte) 16, 70);
                        encryptedStrings[30] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[31] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[32] = StringDecoder7.E("", (byte) 16, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 16, 70);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 16, 68);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 16, 70);
                        encryptedStrings[18] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 16, 70);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[24] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[26] = StringDecoder7.B("", (byte) 16, 66);
                        encryptedStrings[27] = StringDecoder7.C("", (byte) 16, 67);
                        encryptedStrings[28] = StringDecoder7.F("", (byte) 16, 70);
                        encryptedStrings[29] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[30] = StringDecoder7.E("", (byte) 16, 69);
                        encryptedStrings[31] = StringDecoder7.A("", (byte) 16, 65);
                        encryptedStrings[32] = StringDecoder7.A("", (byte) 16, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 16, 70);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 16, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Available only when the superclass says so and the config section has every required key.
     * When the superclass reports unavailable, the answer comes from disabledFlag instead.
     */
    @Override
    public boolean isAvailable() {
        if (super.isAvailable()) {
            CacheFile config = getConfig(decode25(sectionNameIndex, sectionNameSeed));
            // && binds tighter than ?:, so the whole chain of seven checks is the condition. It
            // stops at the first missing key, so later decode calls are skipped; all present
            // yields the low bit of availableFlags, otherwise the low bit of unavailableFlags.
            return config.isSet(decode26(firstSetKeyIndex, firstSetKeySeed))
                    && config.contains(decode27(containedKeyIndex, containedKeySeed))
                    && config.isSet(decode28(secondSetKeyIndex & secondSetKeyIndexMask, secondSetKeySeed))
                    && config.isSet(decode29(thirdSetKeyIndex, thirdSetKeySeed ^ thirdSetKeyMask))
                    && config.isSet(decode30(fourthSetKeyIndex, fourthSetKeySeed ^ fourthSetKeyMask))
                    && config.isSet(decode31(fifthSetKeyIndex, fifthSetKeySeed ^ fifthSetKeyMask))
                    && config.isSet(decode32(sixthSetKeyIndex, sixthSetKeySeed ^ sixthSetKeyMask)) ? (availableFlags & 1) != 0
                    : (unavailableFlags & 1) != 0;
        }
        return disabledFlag != 0;
    }

    /**
     * Throws any Throwable, checked or not, without declaring it: the unchecked cast to T is
     * erased at runtime, and the RuntimeException return type lets a caller write throw rethrow(t)
     * so the compiler sees the path end.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Returns the string for one slot: links the call site on first use, keeps it in cell 0 of
     * CallSiteCache, then invokes its target with key and seed. save uses it for the port key
     * passed to config.getInt. decode1 to decode32 follow the same pattern, each with its own cell
     * from 2 to 33; cell 1 holds the handle from bootstrapHandle.
     */
    private static String decode0(int key, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        // A null cell means not linked yet; racing threads may both link, but keep stores only the
        // first result and every thread then uses that one.
        if (cached == null) {
            try {
                cached = CallSiteCache
                        .keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", decodeType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached, so each later call rethrows the same error from get
                // instead of linking again.
                cached = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact call type (int, long) returning String, which the String
            // cast and the int and long arguments supply; it must match decodeType or the call
            // throws WrongMethodTypeException.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            // Whatever the target throws, including the checked exceptions a declares, leaves
            // unchanged through pass.
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Finds a static method of this class with the bootstrap type and caches the handle, or the
     * converted failure, in cell 1, so the lookup runs at most once per successful store and every
     * decode call shares the result.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(SqlLoginStorage.class, "",
                                bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // ReflectiveOperationException is checked, so failure converts it into a
                // LinkageError that the cell can hold and get can rethrow.
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the shape of bootstrap and of the arguments
     * each decode call passes to site.
     */
    private static MethodType bootstrapType() {
        Class<?>[] args = new Class<?>[]{MethodHandles.Lookup.class, String.class,
                MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    /**
     * (int, long) returning String, the shape of a and of every decode method's invokeExact call.
     */
    private static MethodType decodeType() {
        Class<?>[] args = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, args);
    }

    /**
     * Same pattern as decode0 on cell 2; save uses it for the host key.
     */
    private static String decode1(int key, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache
                        .keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 3; save uses it for the host default.
     */
    private static String decode2(int key, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache
                        .keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 4; save uses it for the user key.
     */
    private static String decode3(int key, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteCache
                        .keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 5; save uses it for the user default.
     */
    private static String decode4(int key, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteCache
                        .keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 6; save uses it for the password key.
     */
    private static String decode5(int key, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteCache
                        .keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 7; save uses it for the password default, called with the seed
     * unmasked.
     */
    private static String decode6(int key, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteCache
                        .keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 8; save uses it for the database key, whose index is masked first.
     */
    private static String decode7(int key, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteCache
                        .keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 9; save uses it for the database default.
     */
    private static String decode8(int key, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(9);
        if (cached == null) {
            try {
                cached = CallSiteCache
                        .keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 10; loadRow uses it for the label column name.
     */
    private static String decode9(int key, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(10);
        if (cached == null) {
            try {
                cached = CallSiteCache
                        .keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 11; loadRow uses it for the UUID column name.
     */
    private static String decode10(int key, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(11);
        if (cached == null) {
            try {
                cached = CallSiteCache
                        .keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 12; loadRow uses it for the nick column name.
     */
    private static String decode11(int key, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(12);
        if (cached == null) {
            try {
                cached = CallSiteCache
                        .keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 13; loadRow uses it for the premium column name.
     */
    private static String decode12(int key, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(13);
        if (cached == null) {
            try {
                cached = CallSiteCache
                        .keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 14; loadRow uses it for the hash function column name.
     */
    private static String decode13(int key, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(14);
        if (cached == null) {
            try {
                cached = CallSiteCache
                        .keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 15; loadRow compares its result with the name whose hash matched the
     * first case.
     */
    private static String decode14(int key, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(15);
        if (cached == null) {
            try {
                cached = CallSiteCache
                        .keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 16; loadRow compares its result with the name under the second hash
     * case.
     */
    private static String decode15(int key, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(16);
        if (cached == null) {
            try {
                cached = CallSiteCache
                        .keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 17; loadRow compares its result with the name under the third hash
     * case.
     */
    private static String decode16(int key, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(17);
        if (cached == null) {
            try {
                cached = CallSiteCache
                        .keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 18; loadRow uses it as the text placed before the algorithm name.
     */
    private static String decode17(int key, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(18);
        if (cached == null) {
            try {
                cached = CallSiteCache
                        .keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 19; loadRow uses it as the text between the algorithm name and the
     * nick.
     */
    private static String decode18(int key, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(19);
        if (cached == null) {
            try {
                cached = CallSiteCache
                        .keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 20; loadRow uses it for the hash column name.
     */
    private static String decode19(int key, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(20);
        if (cached == null) {
            try {
                cached = CallSiteCache
                        .keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 21; loadRow uses it for the timestamp column name.
     */
    private static String decode20(int key, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(21);
        if (cached == null) {
            try {
                cached = CallSiteCache
                        .keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 22; loadRow uses it for the expiration column name.
     */
    private static String decode21(int key, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(22);
        if (cached == null) {
            try {
                cached = CallSiteCache
                        .keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 23; loadRow uses it as the start of the unsupported-algorithm message.
     */
    private static String decode22(int key, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(23);
        if (cached == null) {
            try {
                cached = CallSiteCache
                        .keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 24; the constructor passes its result as the first name to the
     * superclass.
     */
    private static String decode23(int key, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(24);
        if (cached == null) {
            try {
                cached = CallSiteCache
                        .keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 25; the constructor passes its result as the second name.
     */
    private static String decode24(int key, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(25);
        if (cached == null) {
            try {
                cached = CallSiteCache
                        .keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 26; isAvailable uses it for the config section name.
     */
    private static String decode25(int key, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(26);
        if (cached == null) {
            try {
                cached = CallSiteCache
                        .keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 27; isAvailable uses it for the first key tested with isSet.
     */
    private static String decode26(int key, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(27);
        if (cached == null) {
            try {
                cached = CallSiteCache
                        .keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 28; isAvailable uses it for the key tested with contains.
     */
    private static String decode27(int key, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(28);
        if (cached == null) {
            try {
                cached = CallSiteCache
                        .keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 29; isAvailable uses it for the second isSet key.
     */
    private static String decode28(int key, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(29);
        if (cached == null) {
            try {
                cached = CallSiteCache
                        .keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 30; isAvailable uses it for the third isSet key.
     */
    private static String decode29(int key, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(30);
        if (cached == null) {
            try {
                cached = CallSiteCache
                        .keep(30, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 31; isAvailable uses it for the fourth isSet key.
     */
    private static String decode30(int key, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(31);
        if (cached == null) {
            try {
                cached = CallSiteCache
                        .keep(31, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 32; isAvailable uses it for the fifth isSet key.
     */
    private static String decode31(int key, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(32);
        if (cached == null) {
            try {
                cached = CallSiteCache
                        .keep(32, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same pattern on cell 33, the last of the 34 cells; isAvailable uses it for the sixth isSet
     * key.
     */
    private static String decode32(int key, long seed) {
        CallSiteCache cached = CallSiteCache.cells.get(33);
        if (cached == null) {
            try {
                cached = CallSiteCache
                        .keep(33, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(),
                                "", decodeType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * One immutable entry per cell, holding either a linked value or the LinkageError from linking
     * it. Cells are written once through compareAndSet and never cleared, so a value or an error
     * stays for the life of the class.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells =
                new AtomicReferenceArray<>(34);

        private final Object value;
        private final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first store into an empty cell wins; the return reads the cell back, so a
         * caller that lost the race gets the winner's entry, not its own.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown on every call, so a slot that failed to link fails the same way
         * each time it is used.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals args[2]. Errors pass through as they are; any other
         * Throwable is wrapped in BootstrapMethodError, which the decode methods then cache.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is Lookup and that takes at least two
         * parameters, runs it, then passes the result through an identity handle of type args[2]
         * so it is cast or converted to that class. Errors pass through and other Throwables are
         * wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as it is. Otherwise it starts from
         * IncompatibleClassChangeError and replaces it with the matching error for access, method
         * or field failures. The cause is the original's cause, or the original itself when it has
         * none.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError converted = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                converted = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                converted = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                converted = new NoSuchFieldError(error.getMessage());
            }
            converted.initCause(error.getCause() == null ? error : error.getCause());
            return converted;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, kept inside this class for the decode
         * methods' catch blocks.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
