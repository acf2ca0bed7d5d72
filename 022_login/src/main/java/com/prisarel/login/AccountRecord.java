/*
 * Builds account imports from an SQL database. dispatch reads connection settings from a
 * LoginFileStore into a JDBC data source, and mapRow turns each result row into an importAccount
 * or importMarkedAccount call; both override hooks of SqlQuery2. Most literal text it needs, such
 * as store keys, column names, SQL and log messages, is held as Base64 entries in the encrypted
 * table. loadStrings fills that table during static initialization, and a(int, long) decrypts an
 * entry on first use and caches it in decrypted. Each named helper such as portKey reaches a
 * through a MutableCallSite made by the bootstrap c and kept once per slot in CallSiteCache.cells,
 * so the static block must finish sizing both tables and setting every index, seed and constant
 * before any helper runs.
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
 * Declares only static state of its own. The fields it writes or reads per instance (sql, label,
 * dataSource, plugin, storageType) are not declared here, so they belong to a superclass.
 */
public class AccountRecord extends SqlQuery2 {
    /**
     * The static fields come in families named after one string. An *Index selects a slot in the
     * decrypted and encrypted tables, a *Seed is the long that a turns into its DES key, and an
     * optional *IndexMask or *SeedMask is combined in at the call site. Every *IndexMask works out
     * to all ones, because reversing or rotating -1 leaves -1, so index & mask equals index. Every
     * *SeedMask is Long.reverse of 2^61, which moves bit 61 to bit 2 and gives 4, so seed ^ mask
     * flips bit 2 of the seed.
     */
    private static int labelColumnIndex;
    private static int defaultSqlIndex;
    private static long hashSeparatorSeed;
    private static long badLengthMessageSeedMask;
    private static long longHashPrefixSeed;
    private static int encryptedCount;
    private static long singlePairSeparatorSeed;
    private static int databaseKeyIndex;
    /**
     * Holds Base64 ciphertexts, one per slot, written only by loadStrings; its length is
     * encryptedCount, which the static block sets to 36.
     */
    private static String[] encrypted;
    private static int secondAlgorithmId;
    private static long stringSeed;
    private static long propertiesKeySeed;
    private static long userKeySeed;
    private static int firstAlgorithmId;
    private static long badLengthPartSeedMask;
    private static long passwordColumnSeed;
    private static int hashSeparatorIndex;
    private static long passwordKeySeed;
    private static long saltColumnSeed;
    private static long longHashSaltSeparatorSeed;
    private static int unsupportedAlgorithmPartIndex;
    private static int longHashPrefixIndex;
    private static long defaultSqlSeed;
    private static long unsupportedAlgorithmMessageSeedMask;
    private static long unsupportedAlgorithmPartSeed;
    private static int badLengthPartIndex;
    private static int shortHashPrefixIndexMask;
    private static int cacheSize;
    private static int thirdAlgorithmId;
    private static int firstAlgorithmIndex;
    private static long alternateSqlSeed;
    private static int secondAlgorithmIndex;
    private static long unsupportedAlgorithmMessageSeed;
    private static int uuidVersion;
    private static int shortHashPrefixIndex;
    private static int userKeyIndex;
    private static long badLengthMessageSeed;
    private static int propertiesKeyIndexMask;
    private static int emptyHashMarkerIndexMask;
    private static long badLengthSuffixSeed;
    private static int longHashPrefixIndexMask;
    private static int entrySeparatorIndex;
    private static long userKeySeedMask;
    private static int pairLength;
    private static int singlePairSeparatorIndexMask;
    /**
     * Initialized at its declaration, which comes before the static block, so it already holds 0
     * (the reverse of 0) when the block runs; the constructor passes it to displayName.
     */
    private static int displayNameIndex = Integer.reverse(0);
    private static int flagKeyIndex;
    private static long flagColumnSeed;
    private static int unsupportedAlgorithmPartIndexMask;
    private static long shortHashSaltSeparatorSeed;
    private static int longHashSaltSeparatorIndex;
    private static int flagSet;
    private static long thirdAlgorithmSeed;
    private static long infoColumnSeed;
    private static long hostKeySeedMask;
    private static int infoColumnIndex;
    private static int uuidColumnIndex;
    private static long longHashSaltSeparatorSeedMask;
    private static long pairSeparatorSeedMask;
    private static long shortHashPrefixSeed;
    private static long markerFileNameSeed;
    private static int propertiesKeyIndex;
    private static int singlePairKeyIndex;
    private static int saltColumnIndexMask;
    private static int minHashParts;
    private static int pairKeyIndex;
    private static long entrySeparatorSeed;
    private static long portKeySeed;
    private static long hashSeparatorSeedMask;
    private static long alternateSqlSeedMask;
    private static int shortHashSaltSeparatorIndexMask;
    private static int emptyHashMarkerIndex;
    private static long badLengthSuffixSeedMask;
    private static int firstEntry;
    private static int algorithmPartIndex;
    private static int singlePairSeparatorIndex;
    private static int portKeyIndex;
    private static int pairSeparatorIndex;
    /**
     * Parallel cache for encrypted. A slot stays null until a decrypts it, after which a returns
     * the stored string without touching the cipher again.
     */
    private static String[] decrypted;
    private static int flagPropertyIndex;
    /**
     * Also set by its own initializer rather than in the static block, to the same value the block
     * gives defaultSqlSeed, markerFileNameSeed and the other unmasked seeds.
     */
    private static long displayNameSeed = Long.reverse(-2553960462647658081L);
    private static long uuidColumnSeed;
    private static int singlePairLength;
    private static long flagKeySeedMask;
    private static long badLengthPartSeed;
    private static long unsupportedAlgorithmSuffixSeedMask;
    private static int unsupportedAlgorithmMessageIndex;
    private static long emptyHashMarkerSeed;
    private static int saltColumnIndex;
    private static int thirdAlgorithmIndex;
    private static int unsupportedAlgorithmSuffixIndex;
    private static long flagKeySeed;
    private static int shortHashSaltSeparatorIndex;
    private static long labelColumnSeed;
    private static long unsupportedAlgorithmSuffixSeed;
    private static int secondAlgorithmIndexMask;
    private static long flagPropertySeed;
    private static int passwordColumnIndex;
    private static int hostKeyIndex;
    private static int passwordKeyIndex;
    private static long labelColumnSeedMask;
    private static long firstAlgorithmSeed;
    private static int badLengthSuffixIndex;
    private static int markerFileNameIndex;
    private static int badLengthMessageIndex;
    private static long secondAlgorithmSeed;
    private static int singlePairValueIndex;
    private static int pairValueIndex;
    private static int noAlgorithm;
    private static long portKeySeedMask;
    private static int flagClear;
    private static long flagColumnSeedMask;
    private static int defaultPort;
    private static long flagPropertySeedMask;
    private static long hostKeySeed;
    private static long entrySeparatorSeedMask;
    private static int alternateSqlIndex;
    private static int flagEnabledValue;
    private static int flagColumnIndex;
    private static int minEntryCount;
    private static long databaseKeySeed;
    private static long pairSeparatorSeed;

    static {
        // Most int constants here use the form x >>> n | x << -n, or << ~n + 1, which equals -n in
        // two's complement. Java keeps only the low five bits of an int shift count, so the pair
        // rotates x right by n mod 32, and a trailing & ~0 changes nothing.
        defaultSqlIndex = 67108864 >>> 122 | 67108864 << -122;
        defaultSqlSeed = Long.reverse(-2553960462647658081L);
        markerFileNameIndex = Integer.reverse(1073741824);
        markerFileNameSeed = Long.reverse(-2553960462647658081L);
        alternateSqlIndex = 96 >>> 37 | 96 << ~37 + 1;
        alternateSqlSeed = Long.reverse(-248117453433964129L);
        alternateSqlSeedMask = Long.reverse(2305843009213693952L);
        portKeyIndex = (16777216 >>> 54 | 16777216 << ~54 + 1) & ~0;
        portKeySeed = Long.reverse(-248117453433964129L);
        portKeySeedMask = Long.reverse(2305843009213693952L);
        defaultPort = 13224 >>> 66 | 13224 << ~66 + 1;
        hostKeyIndex = 83886080 >>> 248 | 83886080 << -248;
        hostKeySeed = Long.reverse(-248117453433964129L);
        hostKeySeedMask = Long.reverse(2305843009213693952L);
        databaseKeyIndex = (-1073741824 >>> 61 | -1073741824 << -61) & ~0;
        databaseKeySeed = Long.reverse(-2553960462647658081L);
        userKeyIndex = (3584 >>> 137 | 3584 << -137) & ~0;
        userKeySeed = Long.reverse(-248117453433964129L);
        userKeySeedMask = Long.reverse(2305843009213693952L);
        passwordKeyIndex = 268435456 >>> 57 | 268435456 << ~57 + 1;
        passwordKeySeed = Long.reverse(-2553960462647658081L);
        propertiesKeyIndex = Integer.reverse(-1879048192);
        propertiesKeyIndexMask = -1 >>> 155 | -1 << -155;
        propertiesKeySeed = Long.reverse(-2553960462647658081L);
        entrySeparatorIndex = Integer.reverse(1342177280);
        entrySeparatorSeed = Long.reverse(-248117453433964129L);
        entrySeparatorSeedMask = Long.reverse(2305843009213693952L);
        // Integer.MIN_VALUE is 2^31, and 62 mod 32 is 30, so the rotation yields 2^1 = 2. This is
        // the entry count from which dispatch treats the property list as several entries.
        minEntryCount = (Integer.MIN_VALUE >>> 62 | Integer.MIN_VALUE << -62) & ~0;
        firstEntry = 0 >>> 206 | 0 << ~206 + 1;
        pairSeparatorIndex = (352 >>> 165 | 352 << ~165 + 1) & ~0;
        pairSeparatorSeed = Long.reverse(-248117453433964129L);
        pairSeparatorSeedMask = Long.reverse(2305843009213693952L);
        // 262144 is 2^18; rotating it right by 241 mod 32 = 17 gives 2, so only entries that split
        // into exactly a key and a value are stored. pairKeyIndex and pairValueIndex, the reverses
        // of 0 and of 2^31, are 0 and 1.
        pairLength = 262144 >>> 241 | 262144 << ~241 + 1;
        pairKeyIndex = Integer.reverse(0);
        pairValueIndex = Integer.reverse(Integer.MIN_VALUE);
        singlePairSeparatorIndex = (196608 >>> 142 | 196608 << ~142 + 1) & ~0;
        singlePairSeparatorIndexMask = Integer.reverse(-1);
        singlePairSeparatorSeed = Long.reverse(-2553960462647658081L);
        // Reversing 2^30 moves bit 30 to bit 1, giving 2. singlePairKeyIndex is 0, and
        // singlePairValueIndex is 2^10 rotated right by 106 mod 32 = 10, which is 1; the left
        // shift by 22 pushes that bit past bit 31.
        singlePairLength = Integer.reverse(1073741824);
        singlePairKeyIndex = Integer.reverse(0);
        singlePairValueIndex = (1024 >>> 106 | 1024 << -106) & ~0;
        flagKeyIndex = Integer.reverse(-1342177280);
        flagKeySeed = Long.reverse(-248117453433964129L);
        flagKeySeedMask = Long.reverse(2305843009213693952L);
        flagPropertyIndex = (14680064 >>> 244 | 14680064 << -244) & ~0;
        flagPropertySeed = Long.reverse(-248117453433964129L);
        flagPropertySeedMask = Long.reverse(2305843009213693952L);
        labelColumnIndex = 1966080 >>> 49 | 1966080 << -49;
        labelColumnSeed = Long.reverse(-248117453433964129L);
        labelColumnSeedMask = Long.reverse(2305843009213693952L);
        uuidColumnIndex = 4096 >>> 40 | 4096 << ~40 + 1;
        uuidColumnSeed = Long.reverse(-2553960462647658081L);
        passwordColumnIndex = Integer.reverse(-2013265920);
        passwordColumnSeed = Long.reverse(-2553960462647658081L);
        infoColumnIndex = Integer.reverse(1207959552);
        infoColumnSeed = Long.reverse(-2553960462647658081L);
        flagColumnIndex = Integer.reverse(-939524096);
        flagColumnSeed = Long.reverse(-248117453433964129L);
        flagColumnSeedMask = Long.reverse(2305843009213693952L);
        // 2^10 rotated right by 10 gives 1, the column value mapRow treats as flagged. flagSet,
        // the reverse of 2^31, is 1, and flagClear is 0.
        flagEnabledValue = 1024 >>> 106 | 1024 << ~106 + 1;
        flagSet = Integer.reverse(Integer.MIN_VALUE);
        flagClear = Integer.reverse(0);
        emptyHashMarkerIndex = 40 >>> 193 | 40 << ~193 + 1;
        emptyHashMarkerIndexMask = Integer.reverse(-1);
        emptyHashMarkerSeed = Long.reverse(-2553960462647658081L);
        hashSeparatorIndex = (11010048 >>> 179 | 11010048 << -179) & ~0;
        hashSeparatorSeed = Long.reverse(-248117453433964129L);
        hashSeparatorSeedMask = Long.reverse(2305843009213693952L);
        // -1073741824 is 0xC0000000, with bits 31 and 30 set. Reversed, they land on bits 0 and 1,
        // giving 3. algorithmPartIndex, the reverse of 2^31, is 1, so mapRow reads the second of
        // at least three parts.
        minHashParts = Integer.reverse(-1073741824);
        algorithmPartIndex = Integer.reverse(Integer.MIN_VALUE);
        // Rotating -1 leaves every bit set, so noAlgorithm stays -1, outside the 0 to 2 range that
        // the second switch in mapRow accepts.
        noAlgorithm = (-1 >>> 39 | -1 << ~39 + 1) & ~0;
        firstAlgorithmIndex = Integer.reverse(1744830464);
        firstAlgorithmSeed = Long.reverse(-2553960462647658081L);
        // firstAlgorithmId is 0 and secondAlgorithmId, the reverse of 2^31, is 1. Together with
        // thirdAlgorithmId of 2, the three ids match cases 0, 1 and 2 of the second switch in
        // mapRow.
        firstAlgorithmId = Integer.reverse(0);
        secondAlgorithmIndex = (2944 >>> 103 | 2944 << ~103 + 1) & ~0;
        secondAlgorithmIndexMask = (-1 >>> 11 | -1 << -11) & ~0;
        secondAlgorithmSeed = Long.reverse(-2553960462647658081L);
        secondAlgorithmId = Integer.reverse(Integer.MIN_VALUE);
        thirdAlgorithmIndex = Integer.reverse(402653184);
        thirdAlgorithmSeed = Long.reverse(-2553960462647658081L);
        // 67108864 is 2^26, and 153 mod 32 is 25, so the rotation right by 25 yields 2^1, that is
        // 2.
        thirdAlgorithmId = 67108864 >>> 153 | 67108864 << ~153 + 1;
        unsupportedAlgorithmMessageIndex = Integer.reverse(-1744830464);
        unsupportedAlgorithmMessageSeed = Long.reverse(-248117453433964129L);
        unsupportedAlgorithmMessageSeedMask = Long.reverse(2305843009213693952L);
        unsupportedAlgorithmPartIndex = (6815744 >>> 178 | 6815744 << -178) & ~0;
        unsupportedAlgorithmPartIndexMask = Integer.reverse(-1);
        unsupportedAlgorithmPartSeed = Long.reverse(-2553960462647658081L);
        unsupportedAlgorithmSuffixIndex = (28311552 >>> 180 | 28311552 << -180) & ~0;
        unsupportedAlgorithmSuffixSeed = Long.reverse(-248117453433964129L);
        unsupportedAlgorithmSuffixSeedMask = Long.reverse(2305843009213693952L);
        saltColumnIndex = (29360128 >>> 52 | 29360128 << -52) & ~0;
        saltColumnIndexMask = -1 >>> 22 | -1 << ~22 + 1;
        saltColumnSeed = Long.reverse(-2553960462647658081L);
        shortHashPrefixIndex = Integer.reverse(-1207959552);
        shortHashPrefixIndexMask = -1 >>> 10 | -1 << -10;
        shortHashPrefixSeed = Long.reverse(-2553960462647658081L);
        shortHashSaltSeparatorIndex = Integer.reverse(2013265920);
        shortHashSaltSeparatorIndexMask = Integer.reverse(-1);
        shortHashSaltSeparatorSeed = Long.reverse(-2553960462647658081L);
        longHashPrefixIndex = Integer.reverse(-134217728);
        longHashPrefixIndexMask = Integer.reverse(-1);
        longHashPrefixSeed = Long.reverse(-2553960462647658081L);
        longHashSaltSeparatorIndex = (1 >>> 155 | 1 << -155) & ~0;
        longHashSaltSeparatorSeed = Long.reverse(-248117453433964129L);
        longHashSaltSeparatorSeedMask = Long.reverse(2305843009213693952L);
        badLengthMessageIndex = (-2147483632 >>> 223 | -2147483632 << ~223 + 1) & ~0;
        badLengthMessageSeed = Long.reverse(-248117453433964129L);
        badLengthMessageSeedMask = Long.reverse(2305843009213693952L);
        badLengthPartIndex = (34816 >>> 10 | 34816 << ~10 + 1) & ~0;
        badLengthPartSeed = Long.reverse(-248117453433964129L);
        badLengthPartSeedMask = Long.reverse(2305843009213693952L);
        badLengthSuffixIndex = 140 >>> 162 | 140 << ~162 + 1;
        badLengthSuffixSeed = Long.reverse(-248117453433964129L);
        badLengthSuffixSeedMask = Long.reverse(2305843009213693952L);
        // 512 is 2^9; rotating it right by 39 mod 32 = 7 gives 4. mapRow passes the UUID a second
        // time only when UUID.version() reports this value.
        uuidVersion = (512 >>> 39 | 512 << -39) & ~0;
        // 603979776 is 0x24000000, with bits 29 and 26 set. Reversed, they become bits 2 and 5,
        // giving 36: one slot for each of the entries 0 to 35 that loadStrings writes.
        // encryptedCount gets the same value.
        cacheSize = Integer.reverse(603979776);
        encryptedCount = Integer.reverse(603979776);
        // Both tables must exist before loadStrings fills encrypted and before any accessor makes
        // a read decrypted. They are therefore allocated after their sizes are set and just before
        // the call.
        decrypted = new String[cacheSize];
        encrypted = new String[encryptedCount];
        loadStrings();
    }

    /**
     * Builds the connection for this import from values held in the LoginFileStore; the lookup
     * keys are themselves decrypted through the accessors. The assembled config replaces the
     * inherited dataSource.
     */
    @Override
    protected void dispatch(LoginFileStore loginFileStore) {
        // decryptString is handed the decrypted port key together with defaultPort, and yields the
        // int port. The other four settings come from getDecoded and are passed on exactly as
        // returned.
        int port = loginFileStore.decryptString(portKey(portKeyIndex, portKeySeed ^ portKeySeedMask), defaultPort);
        String host = loginFileStore.getDecoded(hostKey(hostKeyIndex, hostKeySeed ^ hostKeySeedMask));
        String database = loginFileStore.getDecoded(databaseKey(databaseKeyIndex, databaseKeySeed));
        String user = loginFileStore.getDecoded(userKey(userKeyIndex, userKeySeed ^ userKeySeedMask));
        String password = loginFileStore.getDecoded(passwordKey(passwordKeyIndex, passwordKeySeed));
        // Filled from the optional list below and then always given the flag entry, so it never
        // reaches ConnectionConfig.create empty.
        Properties properties = new Properties();
        // The property list uses its own slot; when the store yields null for this key, parsing is
        // skipped but the flag property is still added.
        String propertyList = loginFileStore.getDecoded(propertiesKey(propertiesKeyIndex & propertiesKeyIndexMask,
                propertiesKeySeed));
        if (propertyList != null) {
            // String.split treats the separator as a regular expression and drops trailing empty
            // strings. A list ending in the separator therefore gets no empty last entry, and a
            // list without the separator yields one element and takes the else branch.
            String[] split = propertyList.split(entrySeparator(entrySeparatorIndex,
                    entrySeparatorSeed ^ entrySeparatorSeedMask));
            // With two or more entries, each is parsed on its own. For example, three entries of
            // which one lacks the pair separator give two properties, because the short entry
            // splits into a single part.
            if (split.length >= minEntryCount) {
                String[] entries = split;
                int length = entries.length;
                for (int entry = firstEntry; entry < length; entry++) {
                    String[] pair = entries[entry].split(pairSeparator(pairSeparatorIndex,
                            pairSeparatorSeed ^ pairSeparatorSeedMask));
                    // Only an exact two-way split is kept. An entry with an empty value loses its
                    // trailing empty part and has length 1, and an entry containing the pair
                    // separator twice has length 3, so both are skipped without notice. A later
                    // entry with the same key overwrites the earlier one through setProperty.
                    if (pair.length == pairLength) {
                        properties.setProperty(pair[pairKeyIndex], pair[pairValueIndex]);
                    }
                }
            } else {
                // A lone entry is split with a separator drawn from a different slot than the one
                // the loop uses, and is stored under the same exactly-two-parts rule.
                String[] pair = propertyList.split(singlePairSeparator(
                        singlePairSeparatorIndex & singlePairSeparatorIndexMask, singlePairSeparatorSeed));
                if (pair.length == singlePairLength) {
                    properties.setProperty(pair[singlePairKeyIndex], pair[singlePairValueIndex]);
                }
            }
        }
        // The flag is written after any parsed properties, so it replaces a parsed entry with the
        // same key. Boolean.toString stores it as true or false.
        boolean flag = loginFileStore.getFlag(flagKey(flagKeyIndex, flagKeySeed ^ flagKeySeedMask));
        properties.setProperty(flagProperty(flagPropertyIndex, flagPropertySeed ^ flagPropertySeedMask),
                Boolean.toString(flag));
        // newInstance2 receives the inherited plugin and the assembled config; its result replaces
        // dataSource on every dispatch.
        dataSource = JdbcSourceConfig.newInstance2(plugin,
                ConnectionConfig.create(host, port, database, user, password, properties));
    }

    // Decrypts the string at the given index once and caches it; the long carries the DES key.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the seed XORed with 4 and a fixed constant. Accessors pass seeds that are
        // either raw or already XORed with a *SeedMask of 4, so this XOR sets or cancels that bit
        // depending on the call site.
        long key = seed ^ 4L ^ 0x7c491ccdcc9835e7L;
        // Decryption happens once per slot. Later calls for the same index return the cached
        // string whatever seed they pass, so the first seed used for a slot decides its text.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The cipher and key-factory names are built from byte arrays at run time. If
                // either cannot be obtained, the failure surfaces as an unchecked RuntimeException
                // rather than one of the declared checked exceptions.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (18 + 50), (byte) (38 + 31),
                        (byte) (16 + 67), (byte) (28 + 19), (byte) (60 + 7), (byte) (10 + 56), (byte) (54 + 13),
                        (byte) (9 + 38), (byte) (15 + 65), (byte) (51 + 24), (byte) (39 + 28), (byte) (57 + 26),
                        (byte) (47 + 6), 80, 97, (byte) (35 + 65), (byte) (23 + 77), (byte) (104 + 1), (byte) (21 + 89),
                        (byte) (101 + 2)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (47 + 22), (byte) (74 + 9)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("\u0561\u056e\u056d\u0530\u0570\u056c\u0567\u0570\u057b\u056a\u0537\u0575\u0579\u0572\u0575\u057b\u053d\u08b8\u08c3\u08cf\u08cd\u08ca\u08c5\u08c6\u08d8\u08dc\u08d7\u08db\u08ba\u08e0\u08b7\u08d8",
                        (byte) 66, 70));
            }
            // The 64-bit key is laid out big-endian into the 8 bytes that DESKeySpec reads. Byte 0
            // is bits 63 to 56; for position p, shifting left by 8p moves byte p to the top and
            // >>> 56 brings it down, so p = 1 takes bits 55 to 48.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes for every slot. The
            // cipher is re-created and re-initialized on each cache miss, so no state carries over
            // from an earlier decryption.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64 text: it is decoded to ciphertext and decrypted, and the
            // plaintext bytes are read as UTF-8. Padding and block-size failures escape as the
            // declared checked exceptions, which the accessors rethrow unwrapped.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),
                    StandardCharsets.UTF_8);
        }
        // Both paths return through the cache, so a freshly decrypted string and a cached one are
        // the same object.
        return decrypted[index];
    }

    // Fills the table of encrypted strings read by a(int, long).
    private static void loadStrings() {
        // Everything is inside one try so that any failure, checked or not, leaves the static
        // initializer through rethrow, and class initialization then fails.
        try {
            stringSeed = -459790775719202497L;
            // Key derivation and cipher setup follow the same steps as in a, using stringSeed and
            // the fixed constant but without the extra XOR by 4.
            long key = stringSeed ^ 0x7c491ccdcc9835e7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (38 + 30), (byte) (25 + 44),
                    (byte) (52 + 31), (byte) (41 + 6), (byte) (12 + 55), (byte) (39 + 27), (byte) (48 + 19),
                    (byte) (40 + 7), 80, (byte) (40 + 35), (byte) (6 + 61), (byte) (37 + 46), (byte) (44 + 9),
                    (byte) (35 + 45), (byte) (42 + 55), (byte) (22 + 78), (byte) (15 + 85), 105, (byte) (60 + 50),
                    (byte) (81 + 22)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (5 + 64),
                    (byte) (79 + 4)}, StandardCharsets.UTF_8));
            // Same big-endian spread as in a: byte p of the key is (key << 8p) >>> 56.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Round 0 fills every slot from 0 to 35. Each value is produced by a
                        // StringDecoder7 variant from an encoded literal and two further
                        // arguments, and it must be Base64 text that a can decode later.
                        encrypted[0] = StringDecoder7.B("\u0105\u00fc\u00ec\u00d9\u00e0\u00fd\u0101\u0109\u00fd\u0112\u0108\u00d0\u00d2\u00e5\u00d7\u00db\u00fb\u00ec\u00da\u00fe\u00e8\u00f9\u00e6\u00e7",
                                (byte) 10, 66);
                        encrypted[1] = StringDecoder7.E("\u053a\u052d\u052b\u050a\u0541\u0540\u0538\u0525\u0524\u0538\u053f\u0509\u0518\u054a\u0504\u0509\u050a\u050c\u0529\u051b\u052f\u0542\u0519\u051a",
                                (byte) 10, 69);
                        encrypted[2] = StringDecoder7.E("\u0530\u0520\u04fc\u051a\u0533\u0521\u0523\u053e\u050f\u0526\u0537\u0500\u050b\u053b\u052a\u052b\u0528\u0540\u0545\u051d\u052b\u052c\u0519\u051a",
                                (byte) 10, 69);
                        encrypted[3] = StringDecoder7.B("\u00fd\u00ed\u00c9\u00e7\u0100\u00ee\u00f0\u010b\u00dc\u00f3\u0104\u00cd\u00d8\u0108\u00f7\u00f8\u00f5\u010d\u0112\u00ea\u00f8\u00f9\u00e6\u00e7",
                                (byte) 10, 66);
                        encrypted[4] = StringDecoder7.F("\u053f\u050d\u0512\u053b\u0501\u0531\u0516\u0504\u0522\u051a\u051c\u0537\u0518\u0541\u0536\u0543\u050c\u0538\u0509\u0544\u0550\u0552\u0519\u051a",
                                (byte) 10, 70);
                        encrypted[5] = StringDecoder7.C("\u041d\u043a\u0439\u0408\u0439\u044a\u0429\u0413\u040f\u044a\u040f\u044b\u0441\u0423\u045b\u0438\u042a\u0419\u0452\u042d\u041a\u0429\u0426\u0427",
                                (byte) 10, 67);
                        encrypted[6] = StringDecoder7.A("\u0103\u00fe\u00c6\u00ea\u0104\u00f0\u00ce\u00ea\u00c6\u0105\u00ed\u00cd\u00d3\u0101\u00ed\u0105\u0118\u00ee\u0119\u00fc\u00de\u00f9\u00e6\u00e7",
                                (byte) 10, 65);
                        encrypted[7] = StringDecoder7.E("\u04f9\u0516\u0518\u050f\u0500\u04fb\u04fe\u0503\u0544\u0503\u052a\u0523\u0522\u0535\u0549\u0504\u0508\u053b\u0511\u0531\u050a\u0542\u0519\u051a",
                                (byte) 10, 69);
                        encrypted[8] = StringDecoder7.E("\u0528\u0512\u0522\u052a\u053f\u04fd\u052f\u053f\u0544\u0516\u0503\u051a\u0543\u04fe\u052e\u054c\u0542\u0538\u054f\u0533\u050e\u0552\u0519\u051a",
                                (byte) 10, 69);
                        encrypted[9] = StringDecoder7.E("\u0527\u0530\u0522\u0512\u050b\u053f\u053e\u04fd\u0526\u0504\u0549\u053e\u053c\u0529\u0536\u051e\u053c\u052b\u053a\u0541\u0523\u0552\u0519\u051a",
                                (byte) 10, 69);
                        encrypted[10] = StringDecoder7.D("\u040a\u0438\u044c\u044a\u0410\u043d\u0450\u0454\u0446\u040d\u0440\u041b",
                                (byte) 10, 68);
                        encrypted[11] = StringDecoder7.A("\u0108\u00e7\u00fd\u00c1\u0102\u010b\u010a\u00ed\u0107\u00ff\u00f6\u00db",
                                (byte) 10, 65);
                        encrypted[12] = StringDecoder7.B("\u0108\u00e7\u00fd\u00c1\u0102\u010b\u010a\u00ed\u0107\u00ff\u00f6\u00db",
                                (byte) 10, 66);
                        encrypted[13] = StringDecoder7.E("\u0509\u050e\u0510\u04fb\u04fc\u0522\u051f\u0542\u0510\u0507\u0529\u051e\u0519\u0519\u0521\u053f\u0524\u0545\u052a\u052e\u052d\u051c\u0519\u051a",
                                (byte) 10, 69);
                        encrypted[14] = StringDecoder7.F("\u051c\u0509\u0512\u052c\u052b\u04ff\u051b\u0500\u0537\u0506\u0521\u050e",
                                (byte) 10, 70);
                        encrypted[15] = StringDecoder7.D("\u0402\u0448\u0439\u0428\u0426\u0439\u0440\u043c\u0441\u044a\u0432\u041b",
                                (byte) 10, 68);
                        encrypted[16] = StringDecoder7.E("\u0520\u0516\u04f3\u051e\u052d\u0517\u0500\u04fc\u0524\u053d\u053f\u050e",
                                (byte) 10, 69);
                        encrypted[17] = StringDecoder7.B("\u0106\u00e7\u00e0\u010c\u00cf\u0100\u00cc\u00fc\u0111\u00d5\u00ef\u00d5\u0108\u011a\u00ea\u010b\u00f8\u00d8\u0114\u011f\u00ff\u011f\u00e6\u00e7",
                                (byte) 10, 66);
                        encrypted[18] = StringDecoder7.D("\u03fe\u0405\u0427\u0428\u044c\u0432\u0453\u042d\u040a\u0453\u042e\u041b",
                                (byte) 10, 68);
                        encrypted[19] = StringDecoder7.F("\u0507\u0532\u0510\u052f\u052c\u0513\u0537\u0514\u053e\u0507\u0543\u050e",
                                (byte) 10, 70);
                        encrypted[20] = StringDecoder7.E("\u050d\u0521\u04fa\u04fa\u0544\u0538\u053c\u051a\u0519\u053c\u0511\u050e",
                                (byte) 10, 69);
                        encrypted[21] = StringDecoder7.E("\u04f8\u04f9\u053a\u0517\u052e\u04fa\u0525\u0515\u0514\u0514\u053f\u050e",
                                (byte) 10, 69);
                        encrypted[22] = StringDecoder7.B("\u00e5\u00cb\u0108\u00e8\u00e5\u00de\u00ea\u010d\u0109\u00d4\u010c\u00db",
                                (byte) 10, 66);
                        encrypted[23] = StringDecoder7.C("\u0409\u0416\u0418\u0419\u0447\u0444\u044a\u0409\u0440\u042e\u0450\u041b",
                                (byte) 10, 67);
                        encrypted[24] = StringDecoder7.C("\u0424\u042d\u0439\u042a\u043a\u043f\u043f\u044c\u0429\u0410\u0436\u041b",
                                (byte) 10, 67);
                        encrypted[25] = StringDecoder7.B("\u00f6\u00e3\u00fb\u00e8\u0102\u00fe\u0112\u00cc\u00ff\u010b\u0100\u00db",
                                (byte) 10, 66);
                        encrypted[26] = StringDecoder7.F("\u051b\u0538\u053f\u0514\u053b\u0537\u051f\u0547\u0520\u0528\u0541\u0525\u0544\u0519\u052e\u051e\u0521\u0507\u050f\u0508\u052c\u050f\u053d\u0542\u0542\u0515\u0519\u0556\u0519\u0516\u0533\u055e\u0550\u0537\u055a\u054d\u0533\u0532\u0565\u0522\u0533\u0569\u053e\u0545\u0563\u0537\u0538\u0536\u055d\u053e\u0549\u0540\u0546\u0572\u0539\u053a",
                                (byte) 10, 70);
                        encrypted[27] = StringDecoder7.E("\u051e\u0514\u04fc\u051b\u0534\u052e\u0535\u0511\u0528\u051c\u0543\u050e",
                                (byte) 10, 69);
                        encrypted[28] = StringDecoder7.F("\u0512\u052f\u0538\u0536\u04ff\u053c\u0546\u051a\u053f\u0526\u0543\u050e",
                                (byte) 10, 70);
                        encrypted[29] = StringDecoder7.E("\u0533\u04fb\u04f9\u051e\u0521\u053b\u053f\u0516\u051a\u0505\u0506\u0542\u0533\u054b\u050c\u0518\u054f\u0521\u051c\u0551\u0546\u051c\u0519\u051a",
                                (byte) 10, 69);
                        encrypted[30] = StringDecoder7.F("\u053e\u052c\u0532\u0537\u050f\u0533\u0500\u052e\u0546\u0510\u0547\u050e",
                                (byte) 10, 70);
                        encrypted[31] = StringDecoder7.B("\u00be\u00c6\u00e4\u00db\u00e8\u00dd\u00d2\u00ce\u0115\u00f4\u00d3\u00d2\u0114\u00f9\u00e5\u00f6\u00ea\u0119\u0117\u0118\u0121\u011f\u00e6\u00e7",
                                (byte) 10, 66);
                        encrypted[32] = StringDecoder7.A("\u010b\u00f9\u00ff\u0104\u00dc\u0100\u00cd\u00fb\u0113\u00dd\u0114\u00db",
                                (byte) 10, 65);
                        encrypted[33] = StringDecoder7.B("\u00f6\u00e3\u00fb\u00e8\u0102\u00fe\u0112\u00cc\u00ff\u010b\u0100\u00db",
                                (byte) 10, 66);
                        encrypted[34] = StringDecoder7.E("\u051b\u0538\u053f\u0514\u053b\u0537\u051f\u0547\u0520\u0528\u0541\u0525\u0544\u0519\u052e\u051e\u0521\u0507\u050f\u0508\u052c\u050f\u053d\u0542\u0542\u0515\u0519\u0556\u0519\u0516\u0533\u055e\u0550\u0537\u055a\u054d\u0533\u0532\u0565\u0522\u0533\u0569\u053e\u0545\u0563\u0537\u0538\u0536\u055d\u053e\u0549\u0540\u0546\u0572\u0539\u053a",
                                (byte) 10, 69);
                        encrypted[35] = StringDecoder7.C("\u042b\u0421\u0409\u0428\u0441\u043b\u0442\u041e\u0435\u0429\u0450\u041b",
                                (byte) 10, 67);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.C("\u0445\u043c\u042c\u0419\u0420\u043d\u0441\u0449\u043d\u0452\u0448\u0448\u042e\u0439\u0414\u042b\u041b\u044e\u0416\u0454\u045d\u045f\u0426\u0427",
                                (byte) 10, 67);
                        encrypted[1] = StringDecoder7.D("\u0447\u043a\u0438\u0417\u044e\u044d\u0445\u0432\u0431\u0445\u044e\u0420\u0424\u043a\u0451\u044a\u0419\u0436\u0458\u0449\u045a\u0429\u0426\u0427",
                                (byte) 10, 68);
                        encrypted[2] = StringDecoder7.A("\u00fd\u00ed\u00c9\u00e7\u0100\u00ee\u00f0\u010b\u00dc\u00f3\u0104\u00ea\u00e2\u00d9\u00e4\u00e3\u0109\u011b\u0111\u0114\u011c\u010f\u00e6\u00e7",
                                (byte) 10, 65);
                        encrypted[3] = StringDecoder7.D("\u043d\u042d\u0409\u0427\u0440\u042e\u0430\u044b\u041c\u0433\u0444\u0416\u040e\u0413\u0451\u045a\u0454\u043c\u0419\u043f\u042e\u044f\u0426\u0427",
                                (byte) 10, 68);
                        encrypted[4] = StringDecoder7.A("\u010c\u00da\u00df\u0108\u00ce\u00fe\u00e3\u00d1\u00ef\u00e7\u00e7\u00f4\u0119\u0110\u010d\u0115\u011b\u0105\u00d5\u011e\u00e8\u00e9\u00e6\u00e7",
                                (byte) 10, 65);
                        encrypted[5] = StringDecoder7.E("\u0510\u052d\u052c\u04fb\u052c\u053d\u051c\u0506\u0502\u053d\u0503\u0549\u0517\u0505\u0549\u0524\u0529\u051a\u050f\u0541\u051b\u0552\u0519\u051a",
                                (byte) 10, 69);
                        encrypted[6] = StringDecoder7.A("\u0103\u00fe\u00c6\u00ea\u0104\u00f0\u00ce\u00ea\u00c6\u0105\u00ed\u00e8\u00ea\u00e7\u00f8\u0113\u010b\u00ee\u00ec\u00d7\u0121\u00ea\u00f8\u00f8\u00ef\u00f7\u00f1\u00e4\u0125\u00fa\u0115\u0116",
                                (byte) 10, 65);
                        encrypted[7] = StringDecoder7.D("\u0406\u0423\u0425\u041c\u040d\u0408\u040b\u0410\u0451\u0410\u0436\u0423\u0456\u0439\u042e\u041b\u042e\u0435\u041b\u0455\u0432\u0429\u0426\u0427",
                                (byte) 10, 68);
                        encrypted[8] = StringDecoder7.C("\u0435\u041f\u042f\u0437\u044c\u040a\u043c\u044c\u0451\u0423\u040f\u044a\u0430\u0443\u0424\u0435\u045d\u0447\u042e\u045f\u043a\u042d\u041d\u0464\u042c\u0459\u0455\u0460\u0421\u0453\u0445\u044b",
                                (byte) 10, 67);
                        encrypted[9] = StringDecoder7.A("\u00f4\u00fd\u00ef\u00df\u00d8\u010c\u010b\u00ca\u00f3\u00d1\u0117\u00ed\u00e5\u00ee\u00ef\u00eb\u011d\u00d6\u00ff\u00fb\u00ec\u010f\u00e6\u00e7",
                                (byte) 10, 65);
                        encrypted[10] = StringDecoder7.D("\u0404\u043d\u040e\u044f\u0440\u0422\u0421\u040a\u040f\u0455\u040d\u041b",
                                (byte) 10, 68);
                        encrypted[11] = StringDecoder7.C("\u042a\u043d\u0444\u0445\u0426\u040b\u042b\u042a\u0442\u0426\u0440\u041b",
                                (byte) 10, 67);
                        encrypted[12] = StringDecoder7.A("\u0104\u010b\u00e5\u00ce\u0109\u00d1\u010b\u00cb\u00fe\u010b\u00e2\u00db",
                                (byte) 10, 65);
                        encrypted[13] = StringDecoder7.F("\u0509\u050e\u0510\u04fb\u04fc\u0522\u051f\u0542\u0510\u0507\u052a\u051e\u0524\u051d\u0544\u054a\u0530\u050e\u0507\u0540\u052a\u0542\u0519\u051a",
                                (byte) 10, 70);
                        encrypted[14] = StringDecoder7.D("\u041f\u0447\u042d\u0446\u041a\u040a\u0412\u042f\u0453\u0415\u0426\u0409\u0431\u0433\u0431\u044c\u042b\u0448\u0414\u0431\u042e\u0429\u0426\u0427",
                                (byte) 10, 68);
                        encrypted[15] = StringDecoder7.D("\u0439\u043f\u040e\u0438\u0445\u041d\u042f\u043b\u0446\u0423\u042b\u0416\u0422\u0446\u0447\u0432\u041b\u0447\u0450\u0434\u0439\u044f\u0426\u0427",
                                (byte) 10, 68);
                        encrypted[16] = StringDecoder7.C("\u043b\u0429\u0441\u041f\u043a\u0443\u0411\u0447\u0455\u0447\u042f\u0431\u0457\u0459\u0429\u0418\u045a\u045c\u0452\u043f\u0435\u0439\u0426\u0427",
                                (byte) 10, 67);
                        encrypted[17] = StringDecoder7.D("\u0446\u0427\u0420\u044c\u040f\u0440\u040c\u043c\u0451\u0415\u0430\u0429\u044f\u044f\u042e\u044a\u044c\u042e\u0434\u0436\u0438\u045f\u0426\u0427",
                                (byte) 10, 68);
                        encrypted[18] = StringDecoder7.E("\u04fb\u04fa\u0536\u0502\u051e\u0511\u0536\u0527\u0510\u0501\u054a\u0544\u0526\u0543\u052e\u050b\u051f\u052a\u0526\u0527\u0526\u052c\u0519\u051a",
                                (byte) 10, 69);
                        encrypted[19] = StringDecoder7.A("\u00e7\u00c9\u00e6\u0107\u00e9\u00cd\u00f1\u00db\u00de\u00f6\u00de\u00ea\u0114\u0107\u010e\u0104\u0118\u00ee\u00ee\u00fc\u00d8\u00f9\u00e6\u00e7",
                                (byte) 10, 65);
                        encrypted[20] = StringDecoder7.B("\u00e1\u0104\u0104\u00f7\u010f\u00de\u00e8\u00eb\u0100\u00d2\u00ee\u00e3\u0109\u00ee\u00f9\u0115\u00d6\u00f8\u0119\u00d1\u011c\u010f\u00e6\u00e7",
                                (byte) 10, 66);
                        encrypted[21] = StringDecoder7.D("\u0416\u0435\u0400\u040b\u0440\u043f\u044f\u0425\u043c\u0443\u044c\u041b",
                                (byte) 10, 68);
                        encrypted[22] = StringDecoder7.C("\u0414\u0440\u044b\u0406\u0438\u040a\u0411\u043e\u0430\u0446\u0415\u041b",
                                (byte) 10, 67);
                        encrypted[23] = StringDecoder7.E("\u051f\u051b\u053f\u0536\u0523\u0502\u050e\u04fc\u051f\u053d\u0508\u050e",
                                (byte) 10, 69);
                        encrypted[24] = StringDecoder7.E("\u04fb\u052a\u052b\u04fb\u053c\u0516\u0526\u0512\u0544\u0510\u0515\u050e",
                                (byte) 10, 69);
                        encrypted[25] = StringDecoder7.F("\u0520\u0511\u0542\u0521\u0501\u0500\u04fe\u050e\u051a\u0549\u0508\u050e",
                                (byte) 10, 70);
                        encrypted[26] = StringDecoder7.C("\u0428\u0445\u044c\u0421\u0448\u0444\u042c\u0454\u042d\u0435\u044e\u0432\u0451\u0426\u043b\u042b\u042e\u0414\u041c\u0415\u0439\u041c\u044a\u044f\u044f\u0422\u0426\u0463\u0426\u0423\u0440\u046b\u045d\u0444\u0467\u045a\u0440\u043f\u0472\u042f\u0440\u0476\u044a\u0458\u0430\u0456\u042c\u044a\u0449\u0475\u043b\u0460\u0456\u0449\u0446\u0447",
                                (byte) 10, 67);
                        encrypted[27] = StringDecoder7.E("\u04f9\u04f9\u051e\u051b\u052f\u052d\u0523\u051b\u0500\u0541\u0537\u050e",
                                (byte) 10, 69);
                        encrypted[28] = StringDecoder7.B("\u00f8\u00e1\u00e2\u00c5\u00f8\u00f0\u00ce\u010c\u00f5\u0108\u0104\u00db",
                                (byte) 10, 66);
                        encrypted[29] = StringDecoder7.F("\u0533\u04fb\u04f9\u051e\u0521\u053b\u053f\u0516\u051a\u0505\u0504\u0544\u051c\u0538\u04ff\u0536\u0538\u0542\u052d\u051b\u0548\u0542\u0519\u051a",
                                (byte) 10, 70);
                        encrypted[30] = StringDecoder7.A("\u00f4\u00e2\u00e7\u00ca\u00e7\u00cf\u00de\u00e0\u00eb\u00f5\u0104\u00db",
                                (byte) 10, 65);
                        encrypted[31] = StringDecoder7.A("\u00be\u00c6\u00e4\u00db\u00e8\u00dd\u00d2\u00ce\u0115\u00f4\u00d3\u00e0\u00f6\u0110\u00da\u0113\u0109\u00eb\u00f9\u00ed\u00f2\u011f\u00e6\u00e7",
                                (byte) 10, 65);
                        encrypted[32] = StringDecoder7.D("\u044a\u042b\u0404\u0442\u0440\u040a\u042f\u042d\u042d\u043e\u0450\u041b",
                                (byte) 10, 68);
                        encrypted[33] = StringDecoder7.E("\u051c\u0519\u050c\u0530\u0500\u0518\u04ff\u0524\u0545\u0520\u0511\u050e",
                                (byte) 10, 69);
                        encrypted[34] = StringDecoder7.F("\u051b\u0538\u053f\u0514\u053b\u0537\u051f\u0547\u0520\u0528\u0541\u0525\u0544\u0519\u052e\u051e\u0521\u0507\u050f\u0508\u052c\u050f\u053d\u0542\u0542\u0515\u0519\u0556\u0519\u0516\u0533\u055e\u0550\u0537\u055a\u054d\u0533\u0532\u0565\u0522\u0533\u0569\u053d\u055d\u0564\u0568\u0548\u0526\u052c\u053a\u0543\u052d\u053b\u0562\u0539\u053a",
                                (byte) 10, 70);
                        encrypted[35] = StringDecoder7.D("\u0427\u044b\u0409\u040e\u0426\u041a\u0412\u042d\u042e\u0440\u044c\u041b",
                                (byte) 10, 68);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.F("\u052d\u0513\u053a\u053d\u04fd\u051c\u053b\u050e\u0530\u0514\u0519\u051e\u0538\u0549\u0518\u0545\u0548\u051a\u053f\u0530\u0547\u0542\u0519\u051a",
                                (byte) 10, 70);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.E("\u0520\u0515\u0516\u052e\u0544\u0534\u0501\u0504\u0516\u04fa\u0537\u0548\u054b\u051b\u053f\u0525\u0543\u0539\u0551\u053f\u050c\u0552\u0519\u051a",
                                (byte) 10, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // The caught Throwable is thrown as it is, so a checked exception escapes without
            // being declared or wrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * Java requires the super call first. The static accessors can supply its display-name and
     * default-SQL arguments because they need no instance.
     */
    public AccountRecord(BackupFolder backupFolder) {
        super(backupFolder, ConfigKeys2.DATABASE, displayName(displayNameIndex, displayNameSeed),
                defaultSql(defaultSqlIndex, defaultSqlSeed));
        // If the marker file exists in the data folder, the inherited sql is replaced by the
        // alternate query; otherwise the default handed to the superclass stays in place.
        if (new File(getDataFolder(), markerFileName(markerFileNameIndex, markerFileNameSeed)).exists()) {
            sql = alternateSql(alternateSqlIndex, alternateSqlSeed ^ alternateSqlSeedMask);
        }
    }

    // Bootstrap that links every string call site to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Besides its error message, the bootstrap never uses name. It looks up the static
            // target by a byte-array name and a descriptor that StringDecoder7 decodes against
            // this class loader. asType then adapts the handle to the requested type, which for
            // every accessor is siteType, (int, long) returning String, and the MutableCallSite
            // wrapper gives CallSiteCache.site the CallSite it checks for.
            return new MutableCallSite(lookup.findStatic(AccountRecord.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0497\u04b9\u04bb\u049b\u04bf\u04de\u04d6\u04ec\u04d8\u04a7\u04e5\u04db\u04e9\u04e3\u04ac\u04d1\u04f3\u04f2\u04ea\u04f0\u04ea\u04bf",
                    (byte) 62, 68), AccountRecord.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // A lookup or type failure becomes a RuntimeException whose message carries the
            // requested name and type, chained to the original cause.
            throw new RuntimeException(StringDecoder7.C("\u04d2\u04df\u04de\u04a1\u04e1\u04dd\u04d8\u04e1\u04ec\u04db\u04a8\u04e6\u04ea\u04e3\u04e6\u04ec\u04ae\u0829\u0834\u0840\u083e\u083b\u0836\u0837\u0849\u084d\u0848\u084c\u082b\u0851\u0828\u0849\u04c9",
                    (byte) 62, 67) + name + StringDecoder7.E("\u0534", (byte) 62, 69)
                    + type.toString(), e);
        }
    }

    /**
     * Reads one row and decides whether and how to import it. The stored hash is either a
     * self-describing string with at least three separated parts, or a bare hash that gets a
     * prefix and the salt column attached according to its length.
     */
    @Override
    protected void mapRow(ResultSet set) throws SQLException {
        // label is an inherited field, set afresh for each row before the import calls read it.
        label = set.getString(labelColumn(labelColumnIndex, labelColumnSeed ^ labelColumnSeedMask));
        // The raw column text goes to UuidConverter.parse; the version check at the end tolerates
        // a null result.
        UUID cleanUUID = UuidConverter.parse(set.getString(uuidColumn(uuidColumnIndex, uuidColumnSeed)));
        String storedHash = set.getString(passwordColumn(passwordColumnIndex, passwordColumnSeed));
        String info = set.getString(infoColumn(infoColumnIndex, infoColumnSeed));
        // Any value other than flagEnabledValue (1) makes flagged 0, and so does SQL NULL, which
        // ResultSet.getInt reads as 0.
        int flagged = set.getInt(flagColumn(flagColumnIndex, flagColumnSeed ^ flagColumnSeedMask)) == flagEnabledValue
                ? flagSet : flagClear;
        // onlineMode stays null unless the hash is recognised, so a row without a usable hash is
        // imported only if it is flagged.
        String onlineMode = null;
        // A null hash, or one equal to the empty-hash marker, skips all parsing and leaves
        // onlineMode null.
        if (storedHash != null && !emptyHashMarker(emptyHashMarkerIndex & emptyHashMarkerIndexMask,
                emptyHashMarkerSeed).equals(storedHash)) {
            // split treats hashSeparator as a regular expression and drops trailing empty parts,
            // so a trailing separator does not add a part.
            String[] split = storedHash.split(hashSeparator(hashSeparatorIndex,
                    hashSeparatorSeed ^ hashSeparatorSeedMask));
            // For example, a hash made of three parts A, B and C joined by the separator has
            // length 3, so algorithmPartIndex 1 selects B as the algorithm name. A hash with fewer
            // parts is treated as bare and goes to the salt branch.
            if (split.length >= minHashParts) {
                // Upper-casing with Locale.ENGLISH keeps the comparison independent of the default
                // locale, in which letters such as i can map differently.
                String upperCase = split[algorithmPartIndex].toUpperCase(Locale.ENGLISH);
                String s = upperCase;
                int algorithm = noAlgorithm;
                // hashCode narrows the choice and equals confirms it, so an unrelated name whose
                // hash collides with one of the three still ends at noAlgorithm.
                switch (s.hashCode()) {
                    case 1615:
                        if (s.equals(firstAlgorithm(firstAlgorithmIndex, firstAlgorithmSeed))) {
                            algorithm = firstAlgorithmId;
                        }
                        break;
                    case 1639:
                        if (s.equals(secondAlgorithm(secondAlgorithmIndex & secondAlgorithmIndexMask,
                                secondAlgorithmSeed))) {
                            algorithm = secondAlgorithmId;
                        }
                        break;
                    case 82060:
                        if (s.equals(thirdAlgorithm(thirdAlgorithmIndex, thirdAlgorithmSeed))) {
                            algorithm = thirdAlgorithmId;
                        }
                        break;
                    default:
                        break;
                }
                // All three recognised ids keep the stored string unchanged as onlineMode; only
                // noAlgorithm, -1, falls to the warning.
                switch (algorithm) {
                    case 0:
                    case 1:
                    case 2:
                        onlineMode = storedHash;
                        break;
                    default:
                        // The warning names the storage type, the upper-cased algorithm part and
                        // the full stored hash. A flagged row is still imported, with onlineMode
                        // null.
                        ErrorLogger.warn(unsupportedAlgorithmMessage(unsupportedAlgorithmMessageIndex,
                                unsupportedAlgorithmMessageSeed ^ unsupportedAlgorithmMessageSeedMask)
                                + storageType.getName()
                                + unsupportedAlgorithmPart(unsupportedAlgorithmPartIndex
                                        & unsupportedAlgorithmPartIndexMask, unsupportedAlgorithmPartSeed)
                                + upperCase
                                + unsupportedAlgorithmSuffix(unsupportedAlgorithmSuffixIndex,
                                        unsupportedAlgorithmSuffixSeed ^ unsupportedAlgorithmSuffixSeedMask)
                                + storedHash);
                        break;
                }
            } else {
                // The salt column is read only for bare hashes. A null salt is appended as the
                // text null by string concatenation.
                String salt = set.getString(saltColumn(saltColumnIndex & saltColumnIndexMask, saltColumnSeed));
                int length = storedHash.length();
                // The branch depends only on character count. 64 and 128 each get their own prefix
                // and salt separator; any other length, for example 40, is logged and left without
                // onlineMode.
                switch (length) {
                    case 64:
                        // The 64-character form becomes prefix, hash, separator and salt in that
                        // order, so a later reader can split the salt off again.
                        onlineMode = shortHashPrefix(shortHashPrefixIndex & shortHashPrefixIndexMask,
                                shortHashPrefixSeed) + storedHash
                                + shortHashSaltSeparator(shortHashSaltSeparatorIndex & shortHashSaltSeparatorIndexMask,
                                        shortHashSaltSeparatorSeed) + salt;
                        break;
                    case 128:
                        onlineMode = longHashPrefix(longHashPrefixIndex & longHashPrefixIndexMask,
                                longHashPrefixSeed) + storedHash
                                + longHashSaltSeparator(longHashSaltSeparatorIndex,
                                        longHashSaltSeparatorSeed ^ longHashSaltSeparatorSeedMask) + salt;
                        break;
                    default:
                        // The message carries the storage type, the actual length and the full
                        // stored hash.
                        ErrorLogger.warn(badLengthMessage(badLengthMessageIndex,
                                badLengthMessageSeed ^ badLengthMessageSeedMask) + storageType.getName()
                                + badLengthPart(badLengthPartIndex, badLengthPartSeed ^ badLengthPartSeedMask)
                                + length
                                + badLengthSuffix(badLengthSuffixIndex, badLengthSuffixSeed ^ badLengthSuffixSeedMask)
                                + storedHash);
                        break;
                }
            }
        }
        // Flagged rows go to importMarkedAccount even when onlineMode is null. The fifth argument
        // repeats the UUID only when it is version 4, and is null otherwise.
        if (flagged != 0) {
            importMarkedAccount(label, onlineMode, info, cleanUUID,
                    cleanUUID != null && cleanUUID.version() == uuidVersion ? cleanUUID : null);
        } else if (onlineMode != null) {
            // Unflagged rows need a recognised hash; otherwise the row produces no import call at
            // all.
            importAccount(label, onlineMode, info, cleanUUID);
        }
    }

    /**
     * The cast to the type variable T is unchecked and erased, so the throw compiles without a
     * throws clause for checked types. The RuntimeException return type lets callers write throw
     * rethrow(thrown) so the compiler sees the path end, although the method never returns
     * normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Every accessor follows this pattern with its own cell. The first call builds a call site
     * through the bootstrap and stores it, later calls reuse it, and each call forwards the index
     * and seed unchanged to the linked target.
     */
    private static String portKey(int index, long seed) {
        // Cell 0 belongs to this accessor. Cell 1 holds the bootstrap handle, and the other
        // accessors use cells 2 to 36.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // The name string is only echoed in the bootstrap's error message, so accessors
                // sharing the same name string do not clash. siteType, (int, long) returning
                // String, is both the type requested and the type site verifies.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // from get instead of retrying the bootstrap.
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static types to match the target exactly. The int and
            // long arguments and the String cast on the result line up with siteType; any widening
            // or boxing here would raise WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Exceptions from the target, including the checked cryptographic ones from a, are
            // rethrown unwrapped through pass.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Resolves the handle to the bootstrap once and caches it in cell 1. Every accessor calls this
     * before building its own site, so a failure here is remembered and rethrown by get on all
     * later attempts.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                // findStatic needs the name and the exact bootstrapType. On success, the cached
                // value is the MethodHandle that site later invokes with lookup, name and type.
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup()
                        .findStatic(AccountRecord.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure, such as a missing method, is turned into the matching
                // LinkageError so it fits the record's error slot.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        // The cast holds because cell 1 only ever stores a MethodHandle, or an error that get
        // throws first.
        return (MethodHandle) linked.get();
    }

    /**
     * The type is (Lookup, String, MethodType) returning Object, and must match the bootstrap's
     * declaration exactly for findStatic to succeed.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Used both when an accessor requests a site and when site checks the linked target's type
     * against that request.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as portKey, in cell 2; dispatch hands the result to getDecoded as the host key.
     */
    private static String hostKey(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String databaseKey(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String userKey(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String passwordKey(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String propertiesKey(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String entrySeparator(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String pairSeparator(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String singlePairSeparator(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String flagKey(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String flagProperty(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Reached from the constructor's super arguments before any instance exists, which works
     * because the accessor and its cell 12 are static.
     */
    private static String displayName(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String defaultSql(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String markerFileName(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String alternateSql(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String labelColumn(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String uuidColumn(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String passwordColumn(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String infoColumn(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String flagColumn(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String emptyHashMarker(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String hashSeparator(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * mapRow compares this with equals against the upper-cased algorithm part, so the decrypted
     * text is selected only if it matches that upper-case form.
     */
    private static String firstAlgorithm(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String secondAlgorithm(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String thirdAlgorithm(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String unsupportedAlgorithmMessage(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String unsupportedAlgorithmPart(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String unsupportedAlgorithmSuffix(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 29; mapRow reaches it only when the stored hash has fewer than minHashParts parts.
     */
    private static String saltColumn(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String shortHashPrefix(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(30, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String shortHashSaltSeparator(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(31, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String longHashPrefix(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(32, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String longHashSaltSeparator(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(33, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String badLengthMessage(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(34, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String badLengthPart(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(35, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Uses cell 36, the last of the 37 slots in CallSiteCache.cells.
     */
    private static String badLengthSuffix(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(36, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * One immutable record per cell, holding either a linked object or the LinkageError that
     * stopped linking. The shared AtomicReferenceArray lets concurrent first calls race, with
     * compareAndSet keeping whichever record lands first.
     */
    private static final class CallSiteCache {
        /**
         * 37 cells: 0 and 2 to 36 for the accessors, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(37);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new record only if the cell is still null, and the following
         * get returns whichever record won. Two threads linking the same cell therefore end up
         * with the same call site, even if both ran the bootstrap.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on every read; otherwise the value is returned, and
         * callers cast it to CallSite or MethodHandle depending on the cell.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with lookup, name and type, and applies the checks the JVM makes
         * on an invokedynamic bootstrap result.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The result must be a CallSite; anything else, including null, fails here.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType passed by the accessor. A target of any other
                // type would fail invokeExact later, so the mismatch is reported here instead.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Everything else, including the ClassCastException and WrongMethodTypeException
                // thrown above, becomes a BootstrapMethodError. That is itself a LinkageError, so
                // the accessors can cache it.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters starting with a Lookup, invokes
         * it, and passes the result through an identity handle for the class in argument 2.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // invoke on the identity handle casts the bootstrap's result to that class, so a
                // value of the wrong type raises ClassCastException, which is then wrapped below.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Converts a reflective exception into the LinkageError the JVM would raise for the same
         * problem.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned directly, without wrapping.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the fallback. The three instanceof checks replace it
            // for access, method and field failures, and at most one of them can match because
            // those exception classes are distinct.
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
            // The cause chain keeps the original reason: the inner cause if there is one,
            // otherwise the reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked-cast throw as rethrow, used by the accessors so that exceptions from
         * a linked target leave without being wrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
