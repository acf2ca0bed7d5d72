/*
 * Account storage built on SqlQuery: executeStatement reads settings from a LoginFileStore and
 * picks one of five storage back ends by substrings of a configured engine name, and readRow binds
 * each row's name to a parsed UUID through the server's PasswordPolicy. The configuration keys,
 * column labels and messages used by the instance methods all come from the decodeSiteN helpers,
 * each of which lazily links a CallSite through the bootstrap c, keeps it in a CallSiteLinkage
 * slot and invokes it with an (index, key) pair. The static initializer must finish first: it sets
 * those pairs, sizes the two string arrays and fills encryptedTable through initTable, after which
 * a(int, long) decrypts an entry and memoizes it in decryptedCache. The only instance field
 * declared here, useOfflineUuid, is written by executeStatement and read by bindUuid.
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

public class SqlAccountStorage2 extends SqlQuery {

    /**
     * Each siteN group of fields (Index, Key, and where present Mask or IndexMask) holds the
     * arguments that a caller hands to decodeSiteN; callers XOR Key with Mask and AND Index with
     * IndexMask when those exist, so the fields of one group only make sense together and must be
     * changed together.
     */
    private static int site32Index;
    private static int site16Index;
    /**
     * Port passed to store.getInt as the fallback in executeStatement's network branch.
     */
    private static int defaultPort;
    private static long site25Key;
    private static long site31Key;
    private static int site35Index;
    private static long site22Key;
    private static int site38Index;
    private static int site24Index;
    private static int site30Index;
    private static int site26Index;
    private static int site6Index;
    /**
     * Length of the SessionEntry array handed to policy.register in bindUuid; the array's elements
     * are all null.
     */
    private static int sessionCount;
    private static long site39Key;
    /**
     * Assigned in initTable and XORed there with a fixed constant to form the 64-bit value whose
     * bytes become the key.
     */
    private static long keySeed;
    private static long site37Key;
    private static long site17Mask;
    private static int site40Index;
    private static int site17Index;
    private static long site35Key;
    private static int site10Index;
    private static long site12Mask;
    private static int site10IndexMask;
    private static long site19Key;
    private static int site19Index;
    private static int site18Index;
    private static long site28Key;
    private static long site23Key;
    private static long site17Key;
    private static long site38Key;
    /**
     * bindUuid replaces a record's existing unique id with the row's UUID only when that id has
     * this version and useOfflineUuid is true.
     */
    private static int replaceableUuidVersion;
    /**
     * Length of decryptedCache; a(int, long) indexes decryptedCache and encryptedTable with the
     * same index, so every index passed to it must be below both this and tableSize.
     */
    private static int cacheSize;
    private static long site5Mask;
    private static long site12Key;
    private static long site9Key;
    private static int site7Index;
    /**
     * resolveDataFile rejects names shorter than this after replacement; it must be at least
     * prefixLength, or substring would throw StringIndexOutOfBoundsException.
     */
    private static int minNameLength;
    private static int site23Index;
    private static long site0Key;
    private static long site11Key;
    private static int site28Index;
    private static long site38Mask;
    private static int site20Index;
    /**
     * Compared with 0 to give the default for the flag that decides whether executeStatement fills
     * the Properties.
     */
    private static int propertiesDefault;
    /**
     * Compared with 0 to give the boolean last argument of bindUuid's second policy.lookup.
     */
    private static int secondLookupFlag;
    private static long site32Key;
    private static int site4Index;
    private static long site3Key;
    private static int site39Index;
    private static long site23Mask;
    /**
     * Compared with 0 to give the default for flagA in executeStatement.
     */
    private static int propertyFlagDefault;
    private static int site29IndexMask;
    private static int site22Index;
    private static long site15Key;
    private static int site2Index;
    private static long site26Mask;
    private static int site14Index;
    /**
     * Length of encryptedTable; initTable writes indices from 0 upward, so this must exceed the
     * highest index written or the static initializer throws ArrayIndexOutOfBoundsException.
     */
    private static int tableSize;
    /**
     * bindUuid rejects with IllegalStateException any row UUID whose version() differs from this.
     */
    private static int expectedUuidVersion;
    private static int site11IndexMask;
    private static long site29Key;
    private static long site27Key;
    private static int site9Index;
    private static long site4Mask;
    private static long site1Mask;
    private static int site3Index;
    private static int site33Index;
    private static int site34Index;
    private static int site37Index;
    private static long site33Key;
    private static long site40Key;
    private static long site30Key;
    private static int site36IndexMask;
    private static long site5Key;
    /**
     * Compared with 0 to give the boolean last argument of bindUuid's first policy.lookup.
     */
    private static int firstLookupFlag;
    /**
     * Number of leading characters resolveDataFile drops before resolving a name under the data
     * folder.
     */
    private static int prefixLength;
    private static long site4Key;
    private static long site0Mask;
    private static int site36Index;
    private static long site21Mask;
    private static int site0Index;
    private static int site13Index;
    /**
     * Compared with 0 to give the default that store.writeDefault uses for useOfflineUuid.
     */
    private static int offlineUuidDefault;
    private static long site6Key;
    private static long site34Key;
    private static long site36Key;
    private static long site13Key;
    private static int site32IndexMask;
    private static long site1Key;
    private static long site31Mask;
    private static int site5Index;
    private static long site14Key;
    private static long site6Mask;
    private static int site15Index;
    private static int site25Index;
    private static long site33Mask;
    /**
     * Decrypted strings by table index; a null slot means that index has not been decrypted yet,
     * and a(int, long) fills it on first use.
     */
    private static String[] decryptedCache;
    /**
     * Chooses, in bindUuid, whether the row UUID itself or a name-derived UUID becomes the
     * record's secondary id; it is false until executeStatement assigns it.
     */
    private boolean useOfflineUuid;
    private static int site27Index;
    private static long site25Mask;
    private static int site19IndexMask;
    private static long site26Key;
    private static long site21Key;
    /**
     * The only site field with its own initializer; static initializers run in textual order, so
     * this runs before the static block below.
     */
    private static int site12Index = (0 >>> 151 | 0 << -151) & ~0;
    private static long site30Mask;
    private static long site2Key;
    private static long site8Key;
    private static long site13Mask;
    private static long site22Mask;
    private static int site8Index;
    private static int site11Index;
    private static long site28Mask;
    private static int site9IndexMask;
    private static long site10Key;
    private static int site21Index;
    private static int site29Index;
    private static long site18Key;
    private static int site1Index;
    private static int site31Index;
    private static long site16Key;
    private static long site7Key;
    private static long site39Mask;
    private static long site20Key;
    private static long site24Key;
    /**
     * Base64 strings of ciphertext by index, filled once by initTable and only read afterwards by
     * a(int, long).
     */
    private static String[] encryptedTable;
    private static long site24Mask;

    static {
        // Long.reverse and Integer.reverse reverse the bit order of their argument, so each stored
        // value is the bit mirror of the literal; many sites share the same Key and Mask literals
        // and differ only in their index.
        site12Key = Long.reverse(8415357451571325154L);
        site12Mask = Long.reverse(-7205759403792793600L);
        site13Index = Integer.reverse(Integer.MIN_VALUE);
        site13Key = Long.reverse(8415357451571325154L);
        site13Mask = Long.reverse(-7205759403792793600L);
        site17Index = Integer.reverse(1073741824);
        site17Key = Long.reverse(8415357451571325154L);
        site17Mask = Long.reverse(-7205759403792793600L);
        site18Index = Integer.reverse(-1073741824);
        site18Key = Long.reverse(-1672705713738585886L);
        // x >>> n | x << ~n + 1 rotates x right by n bits: ~n + 1 equals -n, an int shift only
        // uses the low five bits of its distance, and & ~0 leaves the result as it is; for example
        // rotating 0x80000001 right by 1 gives 0xC0000001.
        site19Index = (64 >>> 164 | 64 << ~164 + 1) & ~0;
        site19IndexMask = Integer.reverse(-1);
        site19Key = Long.reverse(-1672705713738585886L);
        // The same rotation without the & ~0 step gives the same int.
        site20Index = 10485760 >>> 117 | 10485760 << ~117 + 1;
        site20Key = Long.reverse(-1672705713738585886L);
        offlineUuidDefault = (131072 >>> 209 | 131072 << ~209 + 1) & ~0;
        // Here the left shift is written with -233 directly; it is still the same rotation,
        // because the distance is taken mod 32.
        site21Index = (3072 >>> 233 | 3072 << -233) & ~0;
        site21Key = Long.reverse(8415357451571325154L);
        site21Mask = Long.reverse(-7205759403792793600L);
        site22Index = Integer.reverse(-536870912);
        site22Key = Long.reverse(8415357451571325154L);
        site22Mask = Long.reverse(-7205759403792793600L);
        site23Index = Integer.reverse(268435456);
        site23Key = Long.reverse(8415357451571325154L);
        site23Mask = Long.reverse(-7205759403792793600L);
        site24Index = 144 >>> 132 | 144 << -132;
        site24Key = Long.reverse(8415357451571325154L);
        site24Mask = Long.reverse(-7205759403792793600L);
        // Computed like the site values but read only in executeStatement's network branch.
        defaultPort = Integer.reverse(1462763520);
        site25Index = Integer.reverse(1342177280);
        site25Key = Long.reverse(8415357451571325154L);
        site25Mask = Long.reverse(-7205759403792793600L);
        site26Index = (352 >>> 133 | 352 << ~133 + 1) & ~0;
        site26Key = Long.reverse(8415357451571325154L);
        site26Mask = Long.reverse(-7205759403792793600L);
        site27Index = Integer.reverse(805306368);
        site27Key = Long.reverse(-1672705713738585886L);
        site28Index = 13631488 >>> 84 | 13631488 << ~84 + 1;
        site28Key = Long.reverse(8415357451571325154L);
        site28Mask = Long.reverse(-7205759403792793600L);
        site29Index = 14 >>> 160 | 14 << ~160 + 1;
        site29IndexMask = (-1 >>> 153 | -1 << -153) & ~0;
        site29Key = Long.reverse(-1672705713738585886L);
        propertiesDefault = Integer.reverse(0);
        site30Index = (7680 >>> 169 | 7680 << -169) & ~0;
        site30Key = Long.reverse(8415357451571325154L);
        site30Mask = Long.reverse(-7205759403792793600L);
        propertyFlagDefault = 0 >>> 215 | 0 << -215;
        site31Index = Integer.reverse(134217728);
        site31Key = Long.reverse(8415357451571325154L);
        site31Mask = Long.reverse(-7205759403792793600L);
        site32Index = Integer.reverse(-2013265920);
        site32IndexMask = -1 >>> 148 | -1 << -148;
        site32Key = Long.reverse(-1672705713738585886L);
        site33Index = (-2147483644 >>> 222 | -2147483644 << ~222 + 1) & ~0;
        site33Key = Long.reverse(8415357451571325154L);
        site33Mask = Long.reverse(-7205759403792793600L);
        site34Index = Integer.reverse(-939524096);
        site34Key = Long.reverse(-1672705713738585886L);
        site35Index = Integer.reverse(671088640);
        site35Key = Long.reverse(-1672705713738585886L);
        site36Index = 176160768 >>> 215 | 176160768 << -215;
        site36IndexMask = (-1 >>> 32 | -1 << -32) & ~0;
        site36Key = Long.reverse(-1672705713738585886L);
        site37Index = Integer.reverse(1744830464);
        site37Key = Long.reverse(-1672705713738585886L);
        site38Index = (385875968 >>> 88 | 385875968 << -88) & ~0;
        site38Key = Long.reverse(8415357451571325154L);
        site38Mask = Long.reverse(-7205759403792793600L);
        site39Index = Integer.reverse(402653184);
        site39Key = Long.reverse(8415357451571325154L);
        site39Mask = Long.reverse(-7205759403792793600L);
        site40Index = Integer.reverse(-1744830464);
        site40Key = Long.reverse(-1672705713738585886L);
        site14Index = 851968 >>> 111 | 851968 << ~111 + 1;
        site14Key = Long.reverse(-1672705713738585886L);
        site15Index = Integer.reverse(-671088640);
        site15Key = Long.reverse(-1672705713738585886L);
        // Both resolveDataFile limits are set here, before initTable, though neither is used until
        // an instance exists.
        minNameLength = Integer.reverse(1073741824);
        prefixLength = Integer.reverse(Integer.MIN_VALUE);
        site16Index = (57344 >>> 139 | 57344 << ~139 + 1) & ~0;
        site16Key = Long.reverse(-1672705713738585886L);
        site0Index = (14848 >>> 233 | 14848 << -233) & ~0;
        site0Key = Long.reverse(8415357451571325154L);
        site0Mask = Long.reverse(-7205759403792793600L);
        site1Index = (3840 >>> 231 | 3840 << ~231 + 1) & ~0;
        site1Key = Long.reverse(8415357451571325154L);
        site1Mask = Long.reverse(-7205759403792793600L);
        site2Index = (63488 >>> 235 | 63488 << ~235 + 1) & ~0;
        site2Key = Long.reverse(-1672705713738585886L);
        site3Index = Integer.reverse(67108864);
        site3Key = Long.reverse(-1672705713738585886L);
        site4Index = Integer.reverse(-2080374784);
        site4Key = Long.reverse(8415357451571325154L);
        site4Mask = Long.reverse(-7205759403792793600L);
        site5Index = Integer.reverse(1140850688);
        site5Key = Long.reverse(8415357451571325154L);
        site5Mask = Long.reverse(-7205759403792793600L);
        // Both UUID version constants used by bindUuid come from rotations and reversals like the
        // site values.
        expectedUuidVersion = (1048576 >>> 18 | 1048576 << ~18 + 1) & ~0;
        site6Index = Integer.reverse(-1006632960);
        site6Key = Long.reverse(8415357451571325154L);
        site6Mask = Long.reverse(-7205759403792793600L);
        site7Index = Integer.reverse(603979776);
        site7Key = Long.reverse(-1672705713738585886L);
        // Both lookup flags are stored as ints and turned into booleans with != 0 at their use in
        // bindUuid.
        firstLookupFlag = Integer.reverse(0);
        site8Index = (37 >>> 96 | 37 << -96) & ~0;
        site8Key = Long.reverse(-1672705713738585886L);
        site9Index = (79691776 >>> 85 | 79691776 << ~85 + 1) & ~0;
        site9IndexMask = (-1 >>> 125 | -1 << -125) & ~0;
        site9Key = Long.reverse(-1672705713738585886L);
        secondLookupFlag = Integer.reverse(0);
        site10Index = (-536870908 >>> 189 | -536870908 << -189) & ~0;
        site10IndexMask = Integer.reverse(-1);
        site10Key = Long.reverse(-1672705713738585886L);
        site11Index = Integer.reverse(335544320);
        site11IndexMask = Integer.reverse(-1);
        site11Key = Long.reverse(-1672705713738585886L);
        replaceableUuidVersion = Integer.reverse(-1073741824);
        // The session array length used by bindUuid is set here, once, for all instances.
        sessionCount = Integer.reverse(0);
        // The two array sizes are set immediately before the arrays are created, since new
        // String[n] reads them at that moment.
        cacheSize = 41984 >>> 170 | 41984 << -170;
        tableSize = 1073741834 >>> 62 | 1073741834 << ~62 + 1;
        // The arrays must exist before initTable runs, because initTable stores into
        // encryptedTable and a(int, long) reads both arrays.
        decryptedCache = new String[cacheSize];
        encryptedTable = new String[tableSize];
        // Runs last, so the table is full before any constructor or decodeSiteN call can reach
        // a(int, long); an exception here fails class initialization, and later uses of the class
        // then throw NoClassDefFoundError.
        initTable();
    }

    // Bootstrap that links every string call site to the static decryptor a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
        // findStatic searches this class for a static method whose name comes from a one-byte
        // array and whose type is parsed from a descriptor string with this class's loader; asType
        // then adapts the handle to the requested type, which CallSiteLinkage.site compares
        // afterwards.
        try {
            return new MutableCallSite(lookup.findStatic(SqlAccountStorage2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u051e\u0540\u0542\u0522\u0546\u0565\u055d\u0573\u055f\u052e\u056c\u0562\u0570\u056a\u0533\u0558\u057a\u0579\u0571\u0577\u0571\u0546",
                    (byte) 58, 69), SqlAccountStorage2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or parse failure becomes a RuntimeException naming the requested site
            // name and type; CallSiteLinkage.site wraps it in a BootstrapMethodError, which the
            // calling decodeSiteN keeps as a permanent failure for its slot.
            throw new RuntimeException(StringDecoder7.A("\u0156\u0163\u0162\u0125\u0165\u0161\u015c\u0165\u0170\u015f\u012c\u016a\u016e\u0167\u016a\u0170\u0132\u04cd\u04cd\u0499\u04be\u04bd\u04b2\u04bc\u04c3\u04c0\u04cd\u0148",
                    (byte) 58, 65) + s
                    + StringDecoder7.E("\u0530", (byte) 58, 69)
                    + type.toString(), e);
        }
    }

    @Override
    protected void readRow(ResultSet resultSet) throws SQLException {
        // Assigned before the boolean test, so localHost keeps the last row's name even when that
        // row is not bound; a SQL NULL gives null here, which bindUuid rejects if the row is
        // bound.
        localHost = resultSet.getString(decodeSite0(site0Index, site0Key ^ site0Mask));
        if (resultSet.getBoolean(decodeSite1(site1Index, site1Key ^ site1Mask))) {
            // The text from the UUID column is parsed by UuidCodec.parseUuid; the null check below
            // lets unparsable values pass through as no-ops.
            UUID uuid = UuidCodec.parseUuid(resultSet.getString(decodeSite2(site2Index, site2Key)));
            if (uuid != null) {
                bindUuid(localHost, uuid);
            }
        }
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initTable() {
        // Builds a cipher and key from keySeed and then stores the table entries; any failure,
        // checked or not, is rethrown out of the static initializer.
        try {
            // keySeed is written here rather than in the static block, so it only holds its value
            // once initTable has run.
            keySeed = 5122311725862523694L;
            long key = keySeed ^ 0xad343a1ccb7ad85fL;
            // The transformation name and the key factory name are assembled from byte arrays at
            // run time and passed to the standard JCA lookups, which throw
            // NoSuchAlgorithmException for an unknown name.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (4 + 64), (byte) (61 + 8),
                    (byte) (63 + 20), (byte) (12 + 35), 67, (byte) (60 + 6), (byte) (22 + 45), (byte) (40 + 7),
                    (byte) (51 + 29), (byte) (39 + 36), (byte) (24 + 43), 83, (byte) (3 + 50), (byte) (72 + 8),
                    (byte) (39 + 58), (byte) (79 + 21), (byte) (92 + 8), (byte) (2 + 103), (byte) (18 + 92),
                    (byte) (64 + 39)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (44 + 24), 69,
                    (byte) (28 + 55)}, StandardCharsets.UTF_8));
            // The 8 key bytes are the 64-bit key split most significant byte first; for a key of
            // 0x1122334455667788, byte 0 is 0x11 from key >>> 56, and byte 3 is 0x44 because key
            // << 24 moves it to the top before >>> 56.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // DESKeySpec reads the first 8 bytes of keyBytes, and init throws InvalidKeyException
            // or InvalidAlgorithmParameterException if the key or the 8-byte IV is rejected.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int steps = 1;
            for (int step = 0; step < steps; step++) {
                switch (step) {
                    case 0:
                        // a(int, long) Base64-decodes whatever string sits at the index it is
                        // given and decrypts it with a key derived from its caller's argument, so
                        // each entry stored here must be valid for the index and key its call
                        // sites use.
                        encryptedTable[0] = StringDecoder7.F("\u0528\u04f9\u050b\u053a\u04f8\u0518\u051a\u0516\u0542\u0522\u0541\u0507\u0537\u051b\u0542\u052a\u0525\u053d\u051d\u053d\u051e\u0551\u0518\u0519",
                                (byte) 9, 70);
                        encryptedTable[1] = StringDecoder7.E("\u051c\u04fc\u0516\u04f3\u0541\u04fc\u04fb\u0539\u051e\u051f\u0542\u050d",
                                (byte) 9, 69);
                        encryptedTable[2] = StringDecoder7.B("\u00d2\u00df\u010a\u00c6\u00ca\u00c5\u00e2\u00dc\u00cc\u0109\u00d0\u00e3\u00cd\u00e1\u010f\u00e5\u011a\u00e9\u0108\u0110\u0108\u010d\u00e4\u00e5",
                                (byte) 9, 66);
                        encryptedTable[3] = StringDecoder7.E("\u0536\u0532\u051b\u052d\u053b\u0541\u0514\u0505\u053f\u0516\u0507\u050d",
                                (byte) 9, 69);
                        encryptedTable[4] = StringDecoder7.D("\u0408\u044a\u0404\u0437\u0403\u041b\u0424\u041d\u040d\u041f\u0434\u0449\u0429\u0436\u0431\u0421\u0447\u044b\u042c\u0457\u044c\u042c\u043f\u045c\u0458\u0455\u0435\u0459\u0440\u0434\u0446\u0448\u0446\u0432\u0460\u0442\u042a\u046d\u0428\u045a\u042a\u0429\u0432\u0438",
                                (byte) 9, 68);
                        encryptedTable[5] = StringDecoder7.F("\u051a\u04f8\u0530\u052c\u04fe\u0514\u0532\u0541\u0519\u0541\u0548\u053c\u0502\u0534\u0503\u053b\u0541\u0540\u053b\u054d\u053f\u051b\u0518\u0519",
                                (byte) 9, 70);
                        encryptedTable[6] = StringDecoder7.E("\u050b\u052c\u0521\u050a\u051e\u0503\u0522\u0505\u051b\u052f\u0528\u050d",
                                (byte) 9, 69);
                        encryptedTable[7] = StringDecoder7.D("\u0432\u043b\u0449\u0435\u040d\u0437\u040f\u0418\u044d\u0450\u0423\u0418",
                                (byte) 9, 68);
                        encryptedTable[8] = StringDecoder7.A("\u00c0\u00eb\u00c8\u00e7\u0108\u00f9\u00d9\u00e5\u00fe\u00ee\u00f4\u00d9",
                                (byte) 9, 65);
                        encryptedTable[9] = StringDecoder7.C("\u041c\u0418\u0428\u0423\u044d\u0416\u040c\u044c\u0427\u0440\u0441\u0418",
                                (byte) 9, 67);
                        encryptedTable[10] = StringDecoder7.D("\u041d\u0448\u040a\u0439\u044b\u0449\u0443\u0451\u0421\u041d\u042b\u0418",
                                (byte) 9, 68);
                        encryptedTable[11] = StringDecoder7.C("\u0425\u0420\u043e\u0402\u0417\u0407\u0420\u042d\u0419\u0449\u044b\u0443\u0433\u042f\u044b\u044f\u040f\u044e\u044c\u044c\u0418\u0436\u0423\u0424",
                                (byte) 9, 67);
                        encryptedTable[12] = StringDecoder7.A("\u0102\u00fe\u00e7\u00f9\u0107\u010d\u00e0\u00d1\u010b\u00e2\u00d3\u00d9",
                                (byte) 9, 65);
                        encryptedTable[13] = StringDecoder7.F("\u050c\u0515\u051e\u0510\u0520\u053b\u0539\u052f\u050f\u0516\u0510\u0535\u0538\u050a\u050c\u054e\u0523\u052b\u054c\u0508\u0533\u0551\u0518\u0519",
                                (byte) 9, 70);
                        encryptedTable[14] = StringDecoder7.F("\u04f8\u050f\u0539\u0521\u0518\u0544\u0545\u04f7\u0538\u0534\u0518\u050d",
                                (byte) 9, 70);
                        encryptedTable[15] = StringDecoder7.C("\u0412\u043d\u044a\u0405\u042e\u0448\u0407\u0450\u043a\u0426\u0410\u0445\u0456\u0415\u0454\u0414\u0419\u0444\u0453\u0446\u0413\u0450\u0449\u0457\u043e\u042c\u043f\u0436\u0431\u042e\u043d\u0421",
                                (byte) 9, 67);
                        encryptedTable[16] = StringDecoder7.D("\u0447\u041e\u044a\u044a\u0441\u042d\u0427\u043a\u0430\u0427\u043d\u0441\u0412\u0441\u0425\u0442\u043a\u0439\u0444\u042f\u041a\u042a\u0418\u0460\u045e\u0437\u0431\u0434\u0442\u0437\u0448\u0427",
                                (byte) 9, 68);
                        encryptedTable[17] = StringDecoder7.D("\u0446\u0432\u0403\u0426\u042d\u0425\u043d\u040d\u0423\u0404\u041b\u0418",
                                (byte) 9, 68);
                        encryptedTable[18] = StringDecoder7.E("\u0514\u0540\u0511\u050a\u0522\u050e\u04fa\u053d\u0542\u0525\u0501\u053a\u0548\u051c\u0514\u0518\u0544\u0522\u0538\u051a\u053f\u0551\u0518\u0519",
                                (byte) 9, 69);
                        encryptedTable[19] = StringDecoder7.C("\u0412\u043d\u044a\u0405\u042e\u0448\u0407\u0450\u043a\u0426\u0410\u0445\u0456\u0415\u0454\u0414\u0419\u0444\u0453\u0446\u0413\u0450\u0449\u0457\u043e\u042c\u043f\u0436\u0431\u042e\u043d\u0421",
                                (byte) 9, 67);
                        encryptedTable[20] = StringDecoder7.C("\u03fb\u0444\u0442\u043a\u0417\u0406\u040f\u0438\u0431\u0453\u0447\u0421\u043e\u0452\u0450\u044f\u044f\u0416\u0430\u045b\u0428\u045c\u045a\u041b\u0418\u045f\u044f\u0445\u043f\u0444\u0444\u0441",
                                (byte) 9, 67);
                        encryptedTable[21] = StringDecoder7.E("\u053b\u0527\u04f8\u051b\u0522\u051a\u0532\u0502\u0518\u04f9\u0510\u050d",
                                (byte) 9, 69);
                        encryptedTable[22] = StringDecoder7.A("\u0100\u00f4\u00e4\u010a\u00f9\u00ca\u00ec\u00dd\u0107\u010a\u00e0\u00d9",
                                (byte) 9, 65);
                        encryptedTable[23] = StringDecoder7.E("\u052c\u053b\u04f2\u0520\u052f\u04fe\u0523\u04fc\u053f\u0534\u0507\u050d",
                                (byte) 9, 69);
                        encryptedTable[24] = StringDecoder7.E("\u0531\u04ff\u053a\u0537\u052c\u053a\u04fd\u050f\u0538\u053e\u04ff\u050d",
                                (byte) 9, 69);
                        encryptedTable[25] = StringDecoder7.F("\u0516\u053f\u0512\u051c\u0518\u053a\u0541\u052d\u0505\u0543\u051a\u0545\u0538\u0519\u053b\u051b\u0549\u052b\u050f\u054d\u0547\u0534\u0547\u0525\u0547\u052d\u0518\u052a\u0543\u055a\u0519\u0537\u053b\u0559\u0552\u0557\u0534\u0523\u0521\u055e\u0518\u0521\u0538\u0551\u0533\u0553\u0548\u0536\u053a\u053a\u0547\u0531\u0548\u054b\u0538\u0539",
                                (byte) 9, 70);
                        encryptedTable[26] = StringDecoder7.B("\u00e6\u00fd\u00f6\u0106\u00db\u010c\u0100\u010e\u00e0\u00d2\u00ec\u00d1\u00cd\u00d3\u00ee\u0117\u00ed\u0106\u00f3\u00f3\u00ef\u00f7\u00e4\u00e5",
                                (byte) 9, 66);
                        encryptedTable[27] = StringDecoder7.E("\u0536\u0532\u051b\u052d\u053b\u0541\u0514\u0505\u053f\u0516\u0507\u050d",
                                (byte) 9, 69);
                        encryptedTable[28] = StringDecoder7.C("\u0407\u041b\u041b\u043a\u040d\u0426\u0438\u044b\u044a\u0431\u0454\u0428\u0421\u0449\u0410\u044f\u0447\u0435\u0429\u0456\u0417\u0415\u0435\u042a\u042f\u0422\u043d\u042d\u0461\u0455\u0458\u0451\u0467\u0445\u0457\u0465\u0457\u045d\u045b\u042a\u045c\u0448\u0461\u0438",
                                (byte) 9, 67);
                        encryptedTable[29] = StringDecoder7.A("\u0108\u00fd\u00fc\u00de\u00df\u00f7\u00e0\u010b\u00fb\u00ec\u00ec\u00d9",
                                (byte) 9, 65);
                        encryptedTable[30] = StringDecoder7.F("\u0510\u0535\u04fd\u051f\u0536\u051a\u0521\u0531\u0541\u0543\u0524\u050d",
                                (byte) 9, 70);
                        encryptedTable[31] = StringDecoder7.A("\u0109\u00d4\u00cb\u00ed\u010d\u00c9\u00d8\u00cf\u00c4\u00eb\u0102\u00d9",
                                (byte) 9, 65);
                        encryptedTable[32] = StringDecoder7.C("\u043c\u0412\u0417\u040c\u040c\u042b\u0446\u0443\u042b\u041c\u044d\u0429\u0410\u042b\u0456\u042b\u040b\u0417\u0445\u0434\u0413\u042e\u0437\u042b\u042f\u0440\u0437\u0424\u0422\u0445\u043a\u045c\u045e\u045f\u046c\u0429\u046b\u0464\u042a\u0450\u0463\u042a\u0471\u0438",
                                (byte) 9, 67);
                        encryptedTable[33] = StringDecoder7.A("\u00fd\u00d3\u00d8\u00cd\u00cd\u00ec\u0107\u0104\u00ec\u00dd\u010e\u00ea\u00d1\u00ec\u0117\u00ec\u00cc\u00d8\u0106\u00f5\u00d4\u00f1\u00db\u00da\u00f2\u010d\u0113\u0106\u0112\u0118\u00f9\u0100\u0124\u0106\u012c\u012d\u012c\u00f7\u0128\u00ee\u0120\u012c\u00eb\u00f9",
                                (byte) 9, 65);
                        encryptedTable[34] = StringDecoder7.B("\u00f7\u0100\u00f8\u00e9\u00c0\u0104\u00ef\u00cd\u0112\u0114\u0110\u00fe\u00d0\u00ce\u010e\u00f9\u00f4\u0105\u010e\u00fc\u00d5\u00ff\u00ec\u0115\u00fa\u00ee\u0123\u0118\u00ff\u00f3\u00e3\u0129\u00f2\u0100\u00f4\u00e8\u00e4\u012a\u0128\u00fe\u00fb\u00e9\u0126\u00f9",
                                (byte) 9, 66);
                        encryptedTable[35] = StringDecoder7.F("\u052b\u0534\u052c\u051d\u04f4\u0538\u0523\u0501\u0546\u0548\u0543\u0548\u0536\u0540\u050c\u0504\u0549\u0508\u052f\u053e\u053b\u054e\u0540\u052a\u054c\u0548\u0525\u0536\u053b\u0538\u0538\u054a\u053e\u0532\u0531\u054c\u0553\u0532\u053a\u0533\u055c\u0563\u0566\u052d",
                                (byte) 9, 70);
                        encryptedTable[36] = StringDecoder7.A("\u00c5\u00c6\u00ed\u00f6\u0103\u00ca\u010e\u010f\u00f1\u010a\u00fe\u00ce\u00d6\u00eb\u00e8\u00e1\u00d5\u00f0\u0105\u00f5\u0115\u00f7\u00e4\u00e5",
                                (byte) 9, 65);
                        encryptedTable[37] = StringDecoder7.F("\u052e\u050b\u050d\u053a\u04fb\u04fc\u0541\u0511\u0503\u0504\u0517\u0501\u0539\u0516\u0507\u053d\u053c\u0517\u052e\u0531\u054d\u0520\u0553\u0550\u054d\u052c\u054f\u0522\u0554\u0530\u053b\u053b",
                                (byte) 9, 70);
                        encryptedTable[38] = StringDecoder7.F("\u051c\u04fb\u04f7\u04f7\u050e\u0511\u0543\u0542\u053e\u0527\u0504\u051e\u0541\u051e\u054b\u0519\u051c\u052c\u051a\u0531\u0546\u051b\u0518\u0519",
                                (byte) 9, 70);
                        encryptedTable[39] = StringDecoder7.F("\u052e\u050b\u050d\u053a\u04fb\u04fc\u0541\u0511\u0503\u0504\u0517\u0501\u0539\u0516\u0507\u053d\u053c\u0517\u052e\u0531\u054d\u0520\u0553\u0550\u054d\u052c\u054f\u0522\u0554\u0530\u053b\u053b",
                                (byte) 9, 70);
                        encryptedTable[40] = StringDecoder7.D("\u0427\u0406\u0402\u0402\u0419\u041c\u044e\u044d\u0449\u0432\u040f\u0429\u044c\u0429\u0456\u0424\u0427\u0437\u0425\u043c\u0451\u0426\u0423\u0424",
                                (byte) 9, 68);
                        break;
                    case 1:
                        encryptedTable[0] = StringDecoder7.E("\u0528\u04f9\u050b\u053a\u04f8\u0518\u051a\u0516\u0542\u0522\u0540\u051d\u0528\u0534\u053f\u053c\u051c\u054c\u053e\u0523\u0522\u0541\u0518\u0519",
                                (byte) 9, 69);
                        encryptedTable[1] = StringDecoder7.B("\u00fb\u00d3\u00dc\u0107\u00ed\u00ff\u00ff\u00d0\u0107\u00e4\u00cd\u00e4\u00cd\u00cd\u00f2\u00ef\u00f3\u00f5\u0112\u00d6\u011e\u011d\u00e4\u00e5",
                                (byte) 9, 66);
                        encryptedTable[2] = StringDecoder7.F("\u0506\u0513\u053e\u04fa\u04fe\u04f9\u0516\u0510\u0500\u053d\u0505\u0535\u053c\u0541\u0515\u0522\u051b\u0548\u0546\u0527\u054f\u052b\u0518\u0519",
                                (byte) 9, 70);
                        encryptedTable[3] = StringDecoder7.F("\u0530\u0537\u04f8\u0533\u051d\u052d\u0511\u0502\u0530\u0542\u0510\u050d",
                                (byte) 9, 70);
                        encryptedTable[4] = StringDecoder7.E("\u04fd\u053f\u04f9\u052c\u04f8\u0510\u0519\u0512\u0502\u0514\u0529\u053e\u051e\u052b\u0526\u0516\u053c\u0540\u0521\u054c\u0541\u0521\u0534\u0551\u054d\u054a\u052a\u054e\u0535\u0529\u053b\u053d\u052f\u054c\u0536\u0540\u055d\u0543\u0523\u0525\u052f\u0537\u0544\u052d",
                                (byte) 9, 69);
                        encryptedTable[5] = StringDecoder7.A("\u00e6\u00c4\u00fc\u00f8\u00ca\u00e0\u00fe\u010d\u00e5\u010d\u0115\u0107\u010b\u00e5\u0103\u00f7\u010c\u00e5\u010b\u00cf\u0119\u010d\u00e4\u00e5",
                                (byte) 9, 65);
                        encryptedTable[6] = StringDecoder7.F("\u053d\u0507\u052c\u052a\u0543\u053a\u0538\u04fc\u0522\u053d\u0544\u0515\u0527\u053f\u04fe\u0535\u052b\u051e\u051a\u0529\u050a\u052b\u0518\u0519",
                                (byte) 9, 70);
                        encryptedTable[7] = StringDecoder7.C("\u0434\u044a\u0421\u041e\u043a\u0425\u042a\u0410\u0408\u0408\u0420\u0435\u0451\u0456\u040d\u0415\u042f\u044d\u041a\u0447\u0456\u0436\u0423\u0424",
                                (byte) 9, 67);
                        encryptedTable[8] = StringDecoder7.B("\u00e2\u00c2\u00c6\u0109\u0107\u00e1\u00ed\u00ee\u00f1\u0106\u00f4\u00d9",
                                (byte) 9, 66);
                        encryptedTable[9] = StringDecoder7.C("\u043e\u041a\u03fd\u0409\u044b\u043a\u040a\u042e\u041e\u0444\u0441\u0418",
                                (byte) 9, 67);
                        encryptedTable[10] = StringDecoder7.E("\u0508\u0533\u050d\u0530\u0523\u0539\u0519\u0523\u0546\u0542\u0541\u0522\u0523\u0523\u053e\u052c\u0542\u054f\u052d\u0510\u0540\u052b\u0518\u0519",
                                (byte) 9, 69);
                        encryptedTable[11] = StringDecoder7.A("\u00e6\u00e1\u00ff\u00c3\u00d8\u00c8\u00e1\u00ee\u00da\u010a\u010d\u00dd\u00d4\u00e0\u0102\u00d0\u0109\u00fa\u0116\u00dd\u00d0\u00e7\u00e4\u00e5",
                                (byte) 9, 65);
                        encryptedTable[12] = StringDecoder7.C("\u0402\u0424\u0406\u0434\u0406\u0416\u044a\u0407\u0424\u0431\u0427\u0418",
                                (byte) 9, 67);
                        encryptedTable[13] = StringDecoder7.F("\u050c\u0515\u051e\u0510\u0520\u053b\u0539\u052f\u050f\u0516\u0513\u052a\u0549\u0529\u054c\u051b\u0538\u0526\u050e\u0550\u0542\u052b\u0518\u0519",
                                (byte) 9, 70);
                        encryptedTable[14] = StringDecoder7.F("\u0538\u04f5\u04f6\u051d\u0541\u04fb\u052d\u0534\u0543\u050f\u0516\u0528\u0505\u0502\u0545\u051c\u0504\u051a\u054e\u054f\u053d\u0541\u0518\u0519",
                                (byte) 9, 70);
                        encryptedTable[15] = StringDecoder7.F("\u0507\u0532\u053f\u04fa\u0523\u053d\u04fc\u0545\u052f\u051b\u0505\u053a\u054b\u050a\u0549\u0509\u050e\u0539\u0548\u053b\u0508\u054f\u0542\u052c\u0521\u0512\u0544\u052d\u0539\u054d\u0556\u052b\u0551\u0535\u051e\u055f\u053e\u052f\u0554\u0560\u053a\u0520\u053c\u052d",
                                (byte) 9, 70);
                        encryptedTable[16] = StringDecoder7.A("\u0108\u00df\u010b\u010b\u0102\u00ee\u00e8\u00fb\u00f1\u00e8\u00fe\u0102\u00d3\u0102\u00e6\u0103\u00fb\u00fa\u0105\u00f0\u00db\u00ec\u00f7\u00dd\u0100\u011a\u00fc\u00f5\u0120\u0119\u0101\u0103\u00e6\u00e5\u00e7\u011a\u012c\u0117\u00ee\u012b\u0123\u0132\u0104\u00f9",
                                (byte) 9, 65);
                        encryptedTable[17] = StringDecoder7.B("\u00f3\u00d4\u0108\u00c5\u00d9\u010b\u00fd\u00ff\u00e2\u00e7\u00e3\u00f2\u00cc\u0117\u00ce\u00e9\u00f8\u00f6\u00dc\u00d3\u011c\u00e7\u00e4\u00e5",
                                (byte) 9, 66);
                        encryptedTable[18] = StringDecoder7.D("\u041f\u044b\u041c\u0415\u042d\u0419\u0405\u0448\u044d\u0430\u040b\u0426\u0452\u0408\u0440\u0455\u0412\u0445\u042e\u0450\u044b\u045c\u0423\u0424",
                                (byte) 9, 68);
                        encryptedTable[19] = StringDecoder7.B("\u00d3\u00fe\u010b\u00c6\u00ef\u0109\u00c8\u0111\u00fb\u00e7\u00d1\u0106\u0117\u00d6\u0115\u00d5\u00da\u0105\u0114\u0107\u00d4\u0115\u00f9\u00f7\u00fd\u00fc\u0102\u0117\u0111\u011f\u0112\u0126\u0116\u0101\u0107\u0108\u00e6\u012d\u012d\u010c\u00f1\u00e9\u00fc\u00f9",
                                (byte) 9, 66);
                        encryptedTable[20] = StringDecoder7.E("\u04f0\u0539\u0537\u052f\u050c\u04fb\u0504\u052d\u0526\u0548\u053c\u0516\u0533\u0547\u0545\u0544\u0544\u050b\u0525\u0550\u051d\u050d\u0511\u0524\u0508\u0512\u054f\u0538\u0558\u0543\u0550\u0536\u053e\u0532\u051a\u0550\u0539\u051a\u0545\u051b\u0544\u0537\u0534\u052d",
                                (byte) 9, 69);
                        encryptedTable[21] = StringDecoder7.F("\u04f9\u0538\u050d\u0541\u0543\u0531\u0511\u0511\u050f\u0521\u0548\u04fb\u051c\u0523\u050a\u051d\u0521\u0521\u053d\u0528\u053e\u052b\u0518\u0519",
                                (byte) 9, 70);
                        encryptedTable[22] = StringDecoder7.A("\u0103\u00bd\u010c\u00dc\u00c5\u00fe\u00ed\u00e9\u00c4\u010e\u00f2\u00d1\u0111\u010e\u0116\u00f4\u0110\u00ee\u00fc\u00ea\u00e8\u010d\u00e4\u00e5",
                                (byte) 9, 65);
                        encryptedTable[23] = StringDecoder7.F("\u04fd\u0509\u053f\u053d\u051f\u050d\u053e\u0522\u0521\u0535\u0514\u050d",
                                (byte) 9, 70);
                        encryptedTable[24] = StringDecoder7.D("\u0417\u0436\u0443\u040c\u0417\u041e\u0407\u0443\u043d\u0409\u041d\u041e\u040c\u040e\u0453\u044d\u0447\u0448\u0413\u045d\u041a\u0426\u0423\u0424",
                                (byte) 9, 68);
                        encryptedTable[25] = StringDecoder7.F("\u0516\u053f\u0512\u051c\u0518\u053a\u0541\u052d\u0505\u0543\u051a\u0545\u0538\u0519\u053b\u051b\u0549\u052b\u050f\u054d\u0547\u0534\u0547\u0525\u0547\u052d\u0518\u052a\u0543\u055a\u0519\u0537\u053b\u0559\u0552\u0557\u0534\u0523\u0521\u055e\u0518\u0521\u0539\u0564\u0538\u0537\u0561\u053e\u0526\u0539\u0567\u055e\u0530\u0545\u0544\u0570\u054c\u0565\u054c\u0537\u054c\u0572\u053a\u0568",
                                (byte) 9, 70);
                        encryptedTable[26] = StringDecoder7.F("\u051a\u0531\u052a\u053a\u050f\u0540\u0534\u0542\u0514\u0506\u0521\u04ff\u053c\u0528\u053c\u054c\u0528\u053b\u054e\u051e\u054c\u0551\u0518\u0519",
                                (byte) 9, 70);
                        encryptedTable[27] = StringDecoder7.E("\u0535\u053d\u0520\u0529\u052b\u0513\u053a\u051f\u0521\u0541\u0518\u050d",
                                (byte) 9, 69);
                        encryptedTable[28] = StringDecoder7.E("\u04fc\u0510\u0510\u052f\u0502\u051b\u052d\u0540\u053f\u0526\u0549\u051d\u0516\u053e\u0505\u0544\u053c\u052a\u051e\u054b\u050c\u050a\u052a\u051f\u0524\u0517\u0532\u0522\u0556\u054a\u054d\u0546\u0535\u0528\u053e\u055a\u053a\u0534\u052f\u0543\u0556\u0539\u0534\u052d",
                                (byte) 9, 69);
                        encryptedTable[29] = StringDecoder7.A("\u00d4\u00e7\u00c4\u00c5\u00cb\u00eb\u00c6\u00e0\u00ec\u00cc\u00e1\u00ef\u00ec\u00ce\u0119\u0106\u011a\u00d4\u010f\u00d3\u0108\u00e7\u00e4\u00e5",
                                (byte) 9, 65);
                        encryptedTable[30] = StringDecoder7.F("\u0513\u0539\u050f\u0517\u0520\u0517\u053d\u0526\u0532\u0518\u053e\u0515\u053a\u053c\u0523\u0506\u052f\u052f\u050c\u054e\u0511\u0541\u0518\u0519",
                                (byte) 9, 70);
                        encryptedTable[31] = StringDecoder7.E("\u0526\u0535\u0515\u053e\u0533\u0521\u052c\u04fe\u0546\u0532\u0514\u050d",
                                (byte) 9, 69);
                        encryptedTable[32] = StringDecoder7.A("\u00fd\u00d3\u00d8\u00cd\u00cd\u00ec\u0107\u0104\u00ec\u00dd\u010e\u00ea\u00d1\u00ec\u0117\u00ec\u00cc\u00d8\u0106\u00f5\u00d4\u00ef\u00f8\u00ec\u00f0\u0101\u00f8\u00e5\u00e3\u0106\u00fb\u011d\u00e3\u0121\u00f7\u0118\u012c\u012b\u0127\u0123\u012e\u0106\u010c\u00f9",
                                (byte) 9, 65);
                        encryptedTable[33] = StringDecoder7.E("\u0531\u0507\u050c\u0501\u0501\u0520\u053b\u0538\u0520\u0511\u0542\u051e\u0505\u0520\u054b\u0520\u0500\u050c\u053a\u0529\u0508\u0525\u050f\u050e\u0526\u0541\u0547\u053a\u0546\u054c\u052d\u0534\u0532\u0519\u0540\u0536\u0554\u0544\u0562\u0561\u0521\u0559\u0524\u0551\u053d\u0538\u054d\u0538\u056f\u0568\u0546\u054c\u055f\u0571\u0538\u0539",
                                (byte) 9, 69);
                        encryptedTable[34] = StringDecoder7.D("\u0436\u043f\u0437\u0428\u03ff\u0443\u042e\u040c\u0451\u0453\u044f\u043d\u040f\u040d\u044d\u0438\u0433\u0444\u044d\u043b\u0414\u043e\u042b\u0454\u0439\u042d\u0462\u0457\u043e\u0432\u0422\u0468\u0456\u043c\u042a\u0464\u046c\u0468\u045e\u042c\u0430\u0467\u043f\u0438",
                                (byte) 9, 68);
                        encryptedTable[35] = StringDecoder7.D("\u0436\u043f\u0437\u0428\u03ff\u0443\u042e\u040c\u0451\u0453\u044e\u0453\u0441\u044b\u0417\u040f\u0454\u0413\u043a\u0449\u0446\u0459\u044b\u0435\u0457\u0453\u0430\u0441\u0446\u0443\u0443\u0455\u0429\u0455\u0447\u045d\u043d\u0463\u0437\u0470\u042a\u0431\u043f\u0438",
                                (byte) 9, 68);
                        encryptedTable[36] = StringDecoder7.C("\u0404\u0405\u042c\u0435\u0442\u0409\u044d\u044e\u0430\u0449\u043d\u041e\u044e\u0411\u0441\u0431\u0444\u043b\u041b\u0457\u0435\u045c\u0423\u0424",
                                (byte) 9, 67);
                        encryptedTable[37] = StringDecoder7.E("\u052e\u050b\u050d\u053a\u04fb\u04fc\u0541\u0511\u0503\u0504\u0517\u0501\u0539\u0516\u0507\u053d\u053c\u0517\u052e\u0531\u054d\u051d\u053d\u0526\u0556\u0540\u0526\u0546\u0547\u051a\u052c\u0515",
                                (byte) 9, 69);
                        encryptedTable[38] = StringDecoder7.D("\u0427\u0406\u0402\u0402\u0419\u041c\u044e\u044d\u0449\u0432\u040e\u0449\u041f\u0437\u0443\u0410\u044f\u0430\u044d\u0453\u0458\u045c\u0423\u0424",
                                (byte) 9, 68);
                        encryptedTable[39] = StringDecoder7.D("\u0439\u0416\u0418\u0445\u0406\u0407\u044c\u041c\u040e\u040f\u0422\u040c\u0444\u0421\u0412\u0448\u0447\u0422\u0439\u043c\u0458\u0432\u0434\u0418\u041a\u043b\u042e\u0435\u0438\u0435\u0443\u041a",
                                (byte) 9, 68);
                        encryptedTable[40] = StringDecoder7.E("\u051c\u04fb\u04f7\u04f7\u050e\u0511\u0543\u0542\u053e\u0527\u0506\u0506\u0528\u0515\u0524\u050d\u0518\u0550\u053d\u0528\u051e\u051b\u0518\u0519",
                                (byte) 9, 69);
                        break;
                    case 2:
                        encryptedTable[0] = StringDecoder7.B("\u00e4\u00d8\u00c6\u0109\u00c0\u00cd\u00e0\u00dc\u0100\u0113\u00fe\u0108\u0106\u00f3\u010b\u00d0\u00f1\u00f6\u00ec\u0115\u00ed\u00f7\u00e4\u00e5",
                                (byte) 9, 66);
                        break;
                    case 4:
                        encryptedTable[0] = StringDecoder7.B("\u0104\u00c9\u00c6\u00d8\u0102\u00e6\u00c6\u00c9\u010a\u00eb\u00e7\u010e\u00e1\u00f4\u0105\u0117\u00d3\u00d8\u0113\u00d7\u0117\u00f7\u00e4\u00e5",
                                (byte) 9, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow passes the original throwable through unchanged, so a checked cipher
            // exception leaves the static block as itself instead of being wrapped here.
            throw rethrow(thrown);
        }
    }

    /**
     * Validates the name and UUID, finds the account record through the server's PasswordPolicy,
     * sets both ids on it and registers it; each failed check throws, so a failure stops the row
     * and, through readRow, the rest of the query.
     */
    private void bindUuid(String localHost, UUID uuid) {
        // The parameter shadows the inherited localHost field; the checks and every later step use
        // the value passed in by readRow.
        if (localHost == null) {
            throw new IllegalArgumentException(decodeSite3(site3Index, site3Key));
        }
        if (localHost.isEmpty()) {
            throw new IllegalArgumentException(decodeSite4(site4Index, site4Key ^ site4Mask));
        }
        if (uuid == null) {
            throw new IllegalArgumentException(decodeSite5(site5Index, site5Key ^ site5Mask));
        }
        // version() reads the UUID's version field; any UUID of another version is refused, and
        // the message holds the name and the UUID as formatted by UuidCodec.format.
        if (uuid.version() != expectedUuidVersion) {
            throw new IllegalStateException(decodeSite6(site6Index, site6Key ^ site6Mask) + localHost + decodeSite7(site7Index, site7Key)
                    + UuidCodec.format(uuid));
        }
        PasswordPolicy policy = server.getPasswordPolicy();
        // The first lookup passes both the name and the UUID with a null third argument; a null
        // result means no record exists and is treated as an error.
        AccountRecord2 record = policy.lookup(localHost, uuid, null, firstLookupFlag != 0);
        if (record == null) {
            throw new RuntimeException(decodeSite8(site8Index, site8Key) + localHost + decodeSite9(site9Index & site9IndexMask, site9Key));
        }
        // When the found record is not logged in, a second lookup by name alone replaces it, and
        // that record, not the first, receives the ids below; a null from this lookup is also an
        // error.
        if (!record.isLoggedIn()) {
            record = policy.lookup(localHost, null, null, secondLookupFlag != 0);
            if (record == null) {
                throw new RuntimeException(decodeSite10(site10Index & site10IndexMask, site10Key) + localHost + decodeSite11(site11Index & site11IndexMask, site11Key));
            }
        }
        // The row UUID is always set as the Mojang id, whichever lookup supplied the record.
        record.setMojangId(uuid);
        UUID uuid1 = record.getUniqueId();
        // Secondary id choice: a record without a unique id gets the row UUID when useOfflineUuid
        // is true, else UuidCodec.uuidFromName of the name; a record with an id of
        // replaceableUuidVersion gets the row UUID only when useOfflineUuid is true; every other
        // existing id is kept as it is.
        if (uuid1 == null) {
            uuid1 = useOfflineUuid ? uuid : UuidCodec.uuidFromName(localHost);
        } else {
            if (uuid1.version() == replaceableUuidVersion && useOfflineUuid) {
                uuid1 = uuid;
            }
        }
        record.setSecondaryId(uuid1);
        // loginCount, inherited from SqlQuery, counts only registrations for which register
        // returned true, so rows that register returns false for leave it unchanged.
        if (policy.register(plugin, record, new SessionEntry[sessionCount])) {
            loginCount++;
        }
    }

    /**
     * Creating an instance initializes the class first, so the table is filled before these two
     * decoded arguments are evaluated; they are built inside the super(...) call, where only
     * static members may be used, which is why every decodeSiteN and its fields are static.
     */
    public SqlAccountStorage2(AuthServer server) {
        super(server, ConstantsHolder.DEFAULT, decodeSite12(site12Index, site12Key ^ site12Mask), decodeSite13(site13Index, site13Key ^ site13Mask));
    }

    /**
     * Turns a configured location into a File under the plugin's data folder, or throws
     * IllegalArgumentException whose message ends with the original, unreplaced name.
     */
    private File resolveDataFile(String name) {
        // String.replace substitutes every literal occurrence of the first decoded string, without
        // regular expressions, before the length check, so the check applies to the replaced text.
        String normalized = name.replace(decodeSite14(site14Index, site14Key), decodeSite15(site15Index, site15Key));
        if (normalized.length() >= minNameLength) {
            // substring drops the first prefixLength characters; with a prefix length of 2, the
            // text "abdata" would become "data" and be resolved under getDataFolder().
            String relative = normalized.substring(prefixLength);
            return new File(getDataFolder(), relative);
        }
        throw new IllegalArgumentException(decodeSite16(site16Index, site16Key) + name);
    }

    // Decrypts the table entry at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is mixed with two constants by XOR, so callers with the same key get the same
        // derived key; the cache below is keyed by index alone, so once an index is filled, later
        // calls with any key get the same string.
        long derived = key ^ 0x39L ^ 0xad343a1ccb7ad85fL;
        // The check and the store below are not synchronized, so two threads reaching a new index
        // together may both decrypt it; both compute from the same inputs and the last store wins.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            // Cipher and key factory are local to this call, so no Cipher object is shared between
            // decryptions; they are only created when an index is first decrypted.
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (57 + 11), 69, (byte) (35 + 48),
                        (byte) (46 + 1), (byte) (36 + 31), (byte) (64 + 2), (byte) (62 + 5), (byte) (40 + 7),
                        (byte) (53 + 27), (byte) (48 + 27), (byte) (8 + 59), (byte) (72 + 11), (byte) (30 + 23),
                        (byte) (43 + 37), (byte) (85 + 12), 100, (byte) (89 + 11), (byte) (66 + 39), (byte) (2 + 108),
                        (byte) (40 + 63)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (7 + 61), (byte) (58 + 11), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u017a\u0187\u0186\u0149\u0189\u0185\u0180\u0189\u0194\u0183\u0150\u018e\u0192\u018b\u018e\u0194\u0156\u04f1\u04f1\u04bd\u04e2\u04e1\u04d6\u04e0\u04e7\u04e4\u04f1",
                        (byte) 76, 66));
            }
            // Same byte split as in initTable: for a derived value of 0x1122334455667788 the key
            // bytes are 0x11, 0x22, through to 0x88.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derived >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (int) (derived << k * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 decoding throws IllegalArgumentException on malformed text, and doFinal
            // throws BadPaddingException or IllegalBlockSizeException for bytes that do not
            // decrypt; in each case the slot stays null and the next call tries again.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTable[index])), StandardCharsets.UTF_8);
        }
        // Returns the cached instance, so repeated calls for an index return the same String
        // object.
        return decryptedCache[index];
    }

    @Override
    protected void executeStatement(LoginFileStore store) {
        String location = store.getString(decodeSite17(site17Index, site17Key ^ site17Mask), decodeSite18(site18Index, site18Key));
        // An empty location is refused before any back end is chosen, so neither resolveDataFile
        // nor ServerEntry.create ever sees it.
        if (location.isEmpty()) {
            throw new IllegalArgumentException(decodeSite19(site19Index & site19IndexMask, site19Key));
        }
        // writeDefault is given offlineUuidDefault != 0 as its default; the result is kept on the
        // instance for bindUuid, so rows read before this call see false.
        useOfflineUuid = store.writeDefault(decodeSite20(site20Index, site20Key), offlineUuidDefault != 0);
        // Lower-casing with Locale.ENGLISH keeps the result independent of the default locale,
        // where rules such as the Turkish dotted and dotless i would change it; trim removes
        // surrounding spaces first.
        String engine = store.getKeys(decodeSite21(site21Index, site21Key ^ site21Mask)).trim().toLowerCase(Locale.ENGLISH);
        // The contains checks are case-sensitive and run in order, so only lower-case tokens can
        // match and an engine name containing two tokens picks the earlier branch.
        if (engine.contains(decodeSite22(site22Index, site22Key ^ site22Mask))) {
            // Both file-based back ends get an empty Properties object, and resolveDataFile may
            // throw IllegalArgumentException for a location that is too short.
            storage = DatabaseConnector.connect(server, resolveDataFile(location), new Properties());
        } else if (engine.contains(decodeSite23(site23Index, site23Key ^ site23Mask))) {
            storage = DriverStorageFactory.create(server, DriverKind.LOCAL, resolveDataFile(location), new Properties());
        } else {
            // getInt falls back to defaultPort when the port entry is not given.
            int port = store.getInt(decodeSite24(site24Index, site24Key ^ site24Mask), defaultPort);
            String host = store.getKeys(decodeSite25(site25Index, site25Key ^ site25Mask));
            String user = store.getString(decodeSite26(site26Index, site26Key ^ site26Mask), decodeSite27(site27Index, site27Key));
            String password = store.getKeys(decodeSite28(site28Index, site28Key ^ site28Mask));
            // The properties flag decides whether the three options below are read at all; when it
            // is false the back end receives an empty Properties.
            boolean flag = store.writeDefault(decodeSite29(site29Index & site29IndexMask, site29Key), propertiesDefault != 0);
            Properties properties = new Properties();
            if (flag) {
                // flagA is read through writeDefault with propertyFlagDefault != 0 as its default,
                // like the other boolean settings.
                boolean flagA = store.writeDefault(decodeSite30(site30Index, site30Key ^ site30Mask), propertyFlagDefault != 0);
                String optionA = store.getKeys(decodeSite31(site31Index, site31Key ^ site31Mask));
                String optionB = store.getString(decodeSite32(site32Index & site32IndexMask, site32Key), decodeSite33(site33Index, site33Key ^ site33Mask));
                // Properties.put stores the Boolean object itself, not its string form as
                // setProperty would.
                properties.put(decodeSite34(site34Index, site34Key), flagA);
                properties.put(decodeSite35(site35Index, site35Key), optionA);
                properties.put(decodeSite36(site36Index & site36IndexMask, site36Key), optionB);
            }
            // The three network branches build identical ServerEntry arguments and differ only in
            // the factory that receives them.
            if (engine.contains(decodeSite37(site37Index, site37Key))) {
                storage = PrimaryDispatcher.create(server, ServerEntry.create(host, port, location, user, password, properties));
            } else if (engine.contains(decodeSite38(site38Index, site38Key ^ site38Mask))) {
                storage = SecondaryStorageFactory.createNoConsumer(server, ServerEntry.create(host, port, location, user, password, properties));
            } else if (engine.contains(decodeSite39(site39Index, site39Key ^ site39Mask))) {
                storage = DataSourceSettings.createWithoutConsumer(server, ServerEntry.create(host, port, location, user, password, properties));
            } else {
                // Reached when no token matched; the message ends with the lower-cased, trimmed
                // engine name.
                throw new UnsupportedOperationException(decodeSite40(site40Index, site40Key) + engine);
            }
        }
    }

    /**
     * Throws its argument unchanged: the cast to T is erased at run time, so checked throwables
     * pass without being declared, and the RuntimeException return type lets initTable write throw
     * rethrow(thrown).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }

    /**
     * Slot 0 of CallSiteLinkage.cells; on first use it links a call site through bootstrapHandle
     * and c and keeps it, then every call invokes it. readRow passes the result to
     * ResultSet.getString as a column label.
     */
    private static String decodeSite0(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        // Two threads can both see null here and both link; keep's compareAndSet lets only one
        // entry into the slot, and both threads continue with that one.
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the exact call type (int, long) returning String, which the int
            // and long arguments and the (String) cast give, and which site has already checked
            // against the target.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            // Whatever the target throws, checked exceptions included, leaves through pass
            // unchanged rather than wrapped.
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 1 holds the handle to c, shared by every decodeSiteN, so the reflective lookup is done
     * once and its outcome, handle or error, is kept.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SqlAccountStorage2.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // findStatic reports a missing or inaccessible c with a
                // ReflectiveOperationException; failure converts it to the matching LinkageError
                // so it can be stored like the other slots' errors.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        // get throws the stored error when the lookup failed, so each decodeSiteN that still needs
        // linking then fails with that same error.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches c's parameters (Lookup, String, MethodType) and Object return; findStatic throws
        // NoSuchMethodException if the two differ.
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        // The type every decodeSiteN passes as the third bootstrap argument and uses for
        // invokeExact; site compares the linked target against it.
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Slot 2; readRow passes the result to ResultSet.getBoolean, and only a true value there leads
     * to UUID parsing for the row.
     */
    private static String decodeSite1(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 3; readRow reads the UUID column with this label and passes its text to
     * UuidCodec.parseUuid.
     */
    private static String decodeSite2(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 4; gives the message of the IllegalArgumentException bindUuid throws for a null name.
     */
    private static String decodeSite3(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 5; gives the message for an empty name in bindUuid, with key site4Key ^ site4Mask.
     */
    private static String decodeSite4(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 6; gives the message for a null UUID in bindUuid, a case readRow never produces because
     * it skips null parse results.
     */
    private static String decodeSite5(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 7; gives the start of the version-mismatch message, which the name then follows.
     */
    private static String decodeSite6(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 8; gives the text placed between the name and the formatted UUID in the
     * version-mismatch message.
     */
    private static String decodeSite7(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 9; gives the start of the message thrown when the first policy lookup returns null.
     */
    private static String decodeSite8(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 10; its caller first ANDs site9Index with site9IndexMask, and the result ends the first
     * lookup's failure message after the name.
     */
    private static String decodeSite9(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 11; starts the message for a null second lookup, with its index masked by
     * site10IndexMask.
     */
    private static String decodeSite10(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 12; ends the second lookup's failure message, index masked by site11IndexMask.
     */
    private static String decodeSite11(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 13; the result is the third argument to the SqlQuery constructor, computed before the
     * instance exists.
     */
    private static String decodeSite12(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 14; the result is the fourth SqlQuery constructor argument.
     */
    private static String decodeSite13(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 15; the text resolveDataFile searches for in the configured name, every occurrence of
     * which is replaced.
     */
    private static String decodeSite14(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 16; the text that replaces each match of site 14's text in resolveDataFile.
     */
    private static String decodeSite15(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 17; starts the IllegalArgumentException message for a name that is too short, followed
     * by the original name.
     */
    private static String decodeSite16(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 18; the key store.getString reads the location from, with site 18's text as the second
     * argument.
     */
    private static String decodeSite17(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 19; the second argument to the location lookup, paired with site 17's key.
     */
    private static String decodeSite18(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 20; the message for an empty location, index masked by site19IndexMask.
     */
    private static String decodeSite19(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 21; the key writeDefault uses for useOfflineUuid.
     */
    private static String decodeSite20(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 22; the key whose value, trimmed and lower-cased, selects the back end.
     */
    private static String decodeSite21(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 23; the first engine token checked, whose match selects DatabaseConnector with a data
     * file.
     */
    private static String decodeSite22(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 24; the second engine token, selecting DriverStorageFactory with DriverKind.LOCAL.
     */
    private static String decodeSite23(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 25; the port key read with defaultPort as fallback.
     */
    private static String decodeSite24(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 26; the host key for the network branches.
     */
    private static String decodeSite25(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 27; the user key, read with site 27's text as the second getString argument.
     */
    private static String decodeSite26(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 28; the second argument of the user lookup, paired with site 26's key.
     */
    private static String decodeSite27(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 29; the password key for the network branches.
     */
    private static String decodeSite28(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 30; the key of the flag that decides whether the Properties are filled, index masked by
     * site29IndexMask.
     */
    private static String decodeSite29(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 31; the key for flagA, read with propertyFlagDefault != 0 as default.
     */
    private static String decodeSite30(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 32; the key for optionA, read through store.getKeys.
     */
    private static String decodeSite31(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 33; the key for optionB, index masked by site32IndexMask.
     */
    private static String decodeSite32(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 34; the second argument of the optionB lookup.
     */
    private static String decodeSite33(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 35; the property name under which the Boolean flagA is stored.
     */
    private static String decodeSite34(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 36; the property name under which optionA is stored.
     */
    private static String decodeSite35(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 37; the property name for optionB, index masked by site36IndexMask.
     */
    private static String decodeSite36(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 38; the first network engine token, selecting PrimaryDispatcher.create.
     */
    private static String decodeSite37(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 39; the second network token, selecting SecondaryStorageFactory.createNoConsumer.
     */
    private static String decodeSite38(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 40; the third network token, selecting DataSourceSettings.createWithoutConsumer.
     */
    private static String decodeSite39(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Slot 41, the last of the 42 slots; starts the UnsupportedOperationException message,
     * followed by the engine name.
     */
    private static String decodeSite40(int callSite, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(41, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(callSite, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Write-once holder for a linked value or the LinkageError linking produced. cells has one
     * slot per use, 42 in all: slot 0 for decodeSite0, slot 1 for the bootstrap handle, and slot N
     * + 1 for decodeSiteN with N from 1 to 40.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(42);
        /**
         * Every keep call in this file passes exactly one of value and error as non-null, so get
         * either returns a value or throws.
         */
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty slot, so the first keep for a cell wins and a racing
         * thread's entry is dropped; returning cells.get rather than the new object gives every
         * caller the winning entry.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on each call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with the lookup, name and type, and checks the result before anyone
         * calls it.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // c returns Object, so a result that is not a CallSite is refused here rather than
                // at the caller's cast.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a target of another type would make
                // the caller's invokeExact fail, so the mismatch is caught during linking.
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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
                // Requires a bootstrap with at least two parameters whose first is
                // MethodHandles.Lookup, and refuses any other with a BootstrapMethodError before
                // invoking it.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle for the class in arguments[2] casts the bootstrap's result
                // through invoke, so a value of the wrong class fails with ClassCastException,
                // which the catch below wraps in BootstrapMethodError.
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure onto the LinkageError the JVM would raise: its LinkageError
         * cause if it has one, otherwise IllegalAccessError, NoSuchMethodError or NoSuchFieldError
         * by exception type, and IncompatibleClassChangeError for any other type.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            // The three exception types are distinct classes, so at most one of these checks
            // matches and replaces the default.
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The new error has no cause yet, so initCause succeeds; it records the underlying
            // cause when there is one, else the reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Throws its argument unchanged under an erased type, so checked exceptions leave the
         * decodeSiteN methods undeclared; the RuntimeException return type lets callers write
         * throw CallSiteLinkage.pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }

}
