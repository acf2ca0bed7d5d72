/*
 * Builds the SQL connection provider and the column mapping for account storage, then turns each
 * result row into an account. configure reads its settings from a ConfigReader, picks a file-based
 * or a network connection factory from the upper-cased driver name, and stores six column names
 * that readAccount later uses to pull values from each row. Every literal text the class needs
 * comes from one of 28 stringSite methods, which lazily link a MutableCallSite through the
 * bootstrap c to a; a decrypts a Base64 entry of encodedStrings and caches the result in
 * decodedCache. The static initializer must finish first, since it sets every index, key and slot,
 * allocates both tables and fills encodedStrings.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Account storage that reads its accounts from SQL result sets.
 */
public class SqlAccountStorage extends AbstractSqlStorage {
    private static long site5Key;
    private static int firstColumnSlot;
    private static int sixthReadSlot;
    private static long site17Key;
    private static long site8Key;
    private static long site22KeyMask;
    private static int site13Index;
    private static int site22Index;
    private static int site18Index;
    private static int site10Index;
    private static int site1Index;
    private static long site1Key;
    private static int secondReadSlot;
    private static long site20Key;
    private static int site15Index;
    private static long site21KeyMask;
    private static long site1KeyMask;
    private static int fifthReadSlot;
    private static int site14Index;
    private static int secondTypeCase;
    private static int site16Index;
    private static int site19Mask;
    private static long site26KeyMask;
    private static int site9Index;
    private static long site6Key;
    private static int site8Index;
    /**
     * Selector that configure starts from before matching the driver name; the static block sets
     * it to -1, a value no case label of the second switch in configure handles, so an
     * unrecognized driver always ends in the default branch.
     */
    private static int noTypeMatch;
    private static long site0Key;
    /**
     * Port that configure uses when the port key is missing from the configuration; it is set from
     * a bit-reversed constant in the static block.
     */
    private static int defaultPort;
    private static int site10Mask;
    private static int firstTypeCase;
    private static int site23Index;
    private static int site3Index;
    private static long site6KeyMask;
    private static long site27Key;
    private static long site3KeyMask;
    private static int site7Index;
    private static int site17Flag;
    private static int fifthColumnSlot;
    private static int site26Index;
    private static long site12Key;
    private static int site24Index;
    private static long site13KeyMask;
    private static int thirdColumnSlot;
    private static int site18Flag;
    private static int site16Mask;
    private static int site0Mask;
    /**
     * Text entries filled by initStrings and later Base64-decoded and decrypted by a; an entry's
     * index is the same index that a uses in decodedCache, so both arrays must keep the same
     * length.
     */
    private static String[] encodedStrings;
    private static int site27Index;
    private static int site2Mask;
    private static long site3Key;
    private static int site20Index;
    private static long site26Key;
    private static int site15Mask;
    private static long site10Key;
    private static int site27Mask;
    private static long site7KeyMask;
    private static int sixthColumnSlot;
    private static long site11Key;
    /**
     * One column name per slot 0 to 5, sized from the static columnCount, which the static block
     * sets to 6 before any instance can exist. configure fills every slot and readAccount reads
     * every slot, so configure must run before any row is read, or getString and getLong receive
     * null column names.
     */
    private final String[] columnNames = new String[columnCount];
    private static int site6Index;
    private static int site9Mask;
    private static int site17Index;
    private static int site25Index;
    /**
     * Only site field set at its declaration: 0 rotated by any distance stays 0, and the static
     * block never assigns it, so the constructor asks for entry 0.
     */
    private static int site0Index = (0 >>> 251 | 0 << -251) & ~0;
    private static long site19Key;
    private static int fourthReadSlot;
    private static int fourthColumnSlot;
    private static long site21Key;
    private static int site19Index;
    private static long site13Key;
    private static int site4Index;
    private static long site18Key;
    private static long site2Key;
    private static long site24Key;
    private static int cacheSize;
    private static int firstReadSlot;
    private static int thirdTypeCase;
    private static long site25Key;
    private static int site24Mask;
    private static long site9Key;
    private static long site23Key;
    private static int site5Mask;
    /**
     * Seed from which initStrings derives its eight key bytes; it is assigned inside initStrings
     * rather than in the static block.
     */
    private static long keySeed;
    private static long site15Key;
    private static int site21Index;
    private static int site11Index;
    private static int thirdReadSlot;
    private static int site5Index;
    private static long site4Key;
    private static long site23KeyMask;
    private static int columnCount;
    private static int site2Index;
    private static long site14Key;
    private static long site16Key;
    private static int secondColumnSlot;
    private static int site12Index;
    private static int site17Mask;
    private static int encodedCount;
    /**
     * Per-index cache of decrypted text, allocated with cacheSize entries; a fills an entry on the
     * first request for that index and returns the stored string afterwards, so later requests
     * skip the cipher work.
     */
    private static String[] decodedCache;
    private static long site22Key;
    private static long site7Key;
    private static long site11KeyMask;
    private static int site18Mask;

    static {
        // Rotating -1 by any distance gives -1 again, so site0Mask is all ones and ANDing an index
        // with it leaves the index unchanged; the trailing & ~0 used on other lines is likewise an
        // AND with all ones.
        site0Mask = -1 >>> 170 | -1 << ~170 + 1;
        // Each key field is the bit reversal of a 64-bit constant; some sites combine two such
        // fields with XOR before handing the result to a as its seed.
        site0Key = Long.reverse(8339394346927968981L);
        // Integer.reverse mirrors the bit order: 1610612736 has only bits 29 and 30 set, which
        // become bits 2 and 1, so columnCount is 6, matching the six column slots used by
        // configure and readAccount.
        columnCount = Integer.reverse(1610612736);
        site1Index = Integer.reverse(Integer.MIN_VALUE);
        site1Key = Long.reverse(-2181014382609509675L);
        site1KeyMask = Long.reverse(-7926335344172072960L);
        site2Index = Integer.reverse(1073741824);
        site2Mask = -1 >>> 96 | -1 << ~96 + 1;
        site2Key = Long.reverse(8339394346927968981L);
        // The form x >>> n | x << ~n + 1 rotates x right by n, since ~n + 1 equals -n and Java
        // uses only the low five bits of an int shift distance. Here 402653184 is 3 shifted left
        // by 27 and 123 mod 32 is 27, so the right shift yields 3 and the left shift by 5
        // overflows to 0, making site3Index 3.
        site3Index = (402653184 >>> 123 | 402653184 << ~123 + 1) & ~0;
        site3Key = Long.reverse(-2181014382609509675L);
        site3KeyMask = Long.reverse(-7926335344172072960L);
        site4Index = (2 >>> 191 | 2 << ~191 + 1) & ~0;
        site4Key = Long.reverse(8339394346927968981L);
        // -1 rotated stays -1, so noTypeMatch is -1 and never equals one of the case labels 0, 1
        // or 2.
        noTypeMatch = (-1 >>> 17 | -1 << -17) & ~0;
        site5Index = Integer.reverse(-1610612736);
        site5Mask = -1 >>> 200 | -1 << -200;
        site5Key = Long.reverse(8339394346927968981L);
        // firstTypeCase is 0, secondTypeCase is the reversal of the sign bit, which is 1, and
        // thirdTypeCase is 2^24 rotated right by 247 mod 32 = 23, which is 2; these match the case
        // labels 0, 1 and 2 of the second switch in configure.
        firstTypeCase = (0 >>> 245 | 0 << ~245 + 1) & ~0;
        site6Index = Integer.reverse(1610612736);
        site6Key = Long.reverse(-2181014382609509675L);
        site6KeyMask = Long.reverse(-7926335344172072960L);
        secondTypeCase = Integer.reverse(Integer.MIN_VALUE);
        site7Index = (1879048192 >>> 156 | 1879048192 << ~156 + 1) & ~0;
        site7Key = Long.reverse(-2181014382609509675L);
        site7KeyMask = Long.reverse(-7926335344172072960L);
        thirdTypeCase = (16777216 >>> 247 | 16777216 << -247) & ~0;
        site8Index = Integer.reverse(268435456);
        site8Key = Long.reverse(8339394346927968981L);
        site9Index = 37748736 >>> 86 | 37748736 << -86;
        site9Mask = Integer.reverse(-1);
        site9Key = Long.reverse(8339394346927968981L);
        defaultPort = Integer.reverse(1462763520);
        site10Index = Integer.reverse(1342177280);
        site10Mask = Integer.reverse(-1);
        site10Key = Long.reverse(8339394346927968981L);
        site11Index = Integer.reverse(-805306368);
        site11Key = Long.reverse(-2181014382609509675L);
        site11KeyMask = Long.reverse(-7926335344172072960L);
        site12Index = Integer.reverse(805306368);
        site12Key = Long.reverse(8339394346927968981L);
        site13Index = Integer.reverse(-1342177280);
        site13Key = Long.reverse(-2181014382609509675L);
        site13KeyMask = Long.reverse(-7926335344172072960L);
        site14Index = (57344 >>> 108 | 57344 << ~108 + 1) & ~0;
        site14Key = Long.reverse(8339394346927968981L);
        site15Index = Integer.reverse(-268435456);
        site15Mask = -1 >>> 67 | -1 << ~67 + 1;
        site15Key = Long.reverse(8339394346927968981L);
        site16Index = 16384 >>> 74 | 16384 << ~74 + 1;
        site16Mask = Integer.reverse(-1);
        site16Key = Long.reverse(8339394346927968981L);
        site17Index = Integer.reverse(-2013265920);
        site17Mask = Integer.reverse(-1);
        site17Key = Long.reverse(8339394346927968981L);
        // site17Flag is 0, so configure writes the text false for the site 17 property; site18Flag
        // below is 4096 rotated right by 44 mod 32 = 12, which is 1, so the site 18 property gets
        // the text true.
        site17Flag = 0 >>> 35 | 0 << ~35 + 1;
        site18Index = (9 >>> 159 | 9 << ~159 + 1) & ~0;
        site18Mask = (-1 >>> 48 | -1 << -48) & ~0;
        site18Key = Long.reverse(8339394346927968981L);
        site18Flag = 4096 >>> 44 | 4096 << -44;
        site19Index = (155648 >>> 237 | 155648 << ~237 + 1) & ~0;
        site19Mask = (-1 >>> 60 | -1 << ~60 + 1) & ~0;
        site19Key = Long.reverse(8339394346927968981L);
        site20Index = 671088640 >>> 217 | 671088640 << ~217 + 1;
        site20Key = Long.reverse(8339394346927968981L);
        site21Index = 176160768 >>> 247 | 176160768 << ~247 + 1;
        site21Key = Long.reverse(-2181014382609509675L);
        site21KeyMask = Long.reverse(-7926335344172072960L);
        // The six column slots work out to 0 through 5: 0 stays 0, 2048 rotated right by 11 is 1,
        // 512 right by 8 is 2, 12288 right by 12 is 3, and the reversals of 2^29 and of bits 31
        // and 29 give 4 and 5.
        firstColumnSlot = 0 >>> 211 | 0 << ~211 + 1;
        site22Index = Integer.reverse(1744830464);
        site22Key = Long.reverse(-2181014382609509675L);
        site22KeyMask = Long.reverse(-7926335344172072960L);
        secondColumnSlot = 2048 >>> 11 | 2048 << -11;
        site23Index = (385875968 >>> 24 | 385875968 << -24) & ~0;
        site23Key = Long.reverse(-2181014382609509675L);
        site23KeyMask = Long.reverse(-7926335344172072960L);
        thirdColumnSlot = 512 >>> 200 | 512 << -200;
        site24Index = Integer.reverse(402653184);
        site24Mask = -1 >>> 110 | -1 << ~110 + 1;
        site24Key = Long.reverse(8339394346927968981L);
        fourthColumnSlot = 12288 >>> 44 | 12288 << -44;
        site25Index = -1879048191 >>> 92 | -1879048191 << ~92 + 1;
        site25Key = Long.reverse(8339394346927968981L);
        fifthColumnSlot = Integer.reverse(536870912);
        site26Index = 26 >>> 160 | 26 << -160;
        site26Key = Long.reverse(-2181014382609509675L);
        site26KeyMask = Long.reverse(-7926335344172072960L);
        sixthColumnSlot = Integer.reverse(-1610612736);
        site27Index = Integer.reverse(-671088640);
        site27Mask = (-1 >>> 125 | -1 << -125) & ~0;
        site27Key = Long.reverse(8339394346927968981L);
        // The read slots come to 0 through 5 as well, by the same kinds of rotation and reversal,
        // so readAccount reads columnNames[0] first and columnNames[5] last, in the order
        // configure filled them.
        firstReadSlot = Integer.reverse(0);
        secondReadSlot = 131072 >>> 145 | 131072 << -145;
        thirdReadSlot = Integer.reverse(1073741824);
        fourthReadSlot = Integer.reverse(-1073741824);
        fifthReadSlot = Integer.reverse(536870912);
        sixthReadSlot = 5 >>> 128 | 5 << -128;
        // cacheSize rotates 0x80000003 right by 221 mod 32 = 29, which is a left rotation by 3:
        // the sign bit lands on bit 2 and bits 0 and 1 on bits 3 and 4, giving 28. encodedCount is
        // 7 rotated right by 30, also 28, one entry per string site.
        cacheSize = -2147483645 >>> 221 | -2147483645 << -221;
        encodedCount = (7 >>> 254 | 7 << -254) & ~0;
        // Both tables are allocated before initStrings runs, since it writes into encodedStrings
        // and a later indexes both arrays with the same site index.
        decodedCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        // Runs last so every field above is already set; the constructor's call through site 0
        // relies on encodedStrings having been filled by this call.
        initStrings();
    }

    /**
     * Hands the parent the DATABASE storage type and the text of entry 0, obtained through
     * stringSite0 with site0Index, which is 0, and the all-ones site0Mask; constructing the first
     * instance therefore links the call site for cell 0 and decrypts entry 0.
     */
    public SqlAccountStorage(AuthSession2 plugin) {
        super(plugin, StorageType.DATABASE, stringSite0(site0Index & site0Mask, site0Key));
    }

    /**
     * Decrypts the string at the given index and caches it.
     */
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with 0x49 and then with a fixed 64-bit constant; the result is the
        // value whose eight bytes form the key, so the seed a site passes fully decides the key
        // used for its entry.
        long mixed = seed ^ 0x49L;
        long key = mixed ^ 0xB59A574B0F07F307L;
        // Decryption only happens on the first request for an index; the cipher and key factory
        // are created anew for each such request and not kept between calls.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            byte[] encrypted;
            try {
                // The cipher transformation and the key factory algorithm are named by byte
                // arrays; if either lookup fails, the failure is turned into a RuntimeException
                // whose message comes from StringDecoder7.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (8 + 60), (byte) (30 + 39), 83,
                        (byte) (30 + 17), (byte) (59 + 8), (byte) (34 + 32), (byte) (64 + 3), (byte) (42 + 5), 80,
                        (byte) (19 + 56), (byte) (58 + 9), (byte) (44 + 39), (byte) (52 + 1), (byte) (69 + 11),
                        (byte) (93 + 4), (byte) (60 + 40), (byte) (99 + 1), (byte) (91 + 14), (byte) (60 + 50),
                        (byte) (31 + 72)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (41 + 28), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F(
                        "\u0574\u0581\u0580\u0543\u0583\u057f\u057a\u0583\u058e\u057d\u054a\u0588\u058c\u0585\u0588\u058e\u0550\u08e9\u08eb\u08de\u08e3\u08d9\u08e0\u08dc\u08e1\u08cd\u08f3\u08e3",
                        (byte) 85, 70));
            }
            // Splits key into bytes with the most significant first: byte b is key shifted left by
            // 8b bits and then right by 56, so a key of 0x0102030405060708 gives the bytes 1
            // through 8 in order.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56L);
            for (byte b = 1; b < 8; b++) {
                int i = b * 8;
                keyBytes[b] = (byte) (int) (key << i >>> 56L);
            }
            // DESKeySpec takes the first eight bytes of keyBytes as key material, and the factory
            // turns it into the SecretKey used below.
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = secretKeyFactory.generateSecret(keySpec);
            // An all-zero eight-byte IV is used for every entry.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, ivParameterSpec);
            // Each table entry must be valid Base64 text, or the decoder throws
            // IllegalArgumentException; the decoded bytes must also suit the cipher, or doFinal
            // throws BadPaddingException or IllegalBlockSizeException, both declared by this
            // method.
            encrypted = Base64.getDecoder().decode(encodedStrings[index]);
            // The plaintext bytes are read as UTF-8 and stored, so later calls for this index
            // return the same String instance.
            decodedCache[index] = new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    /**
     * Fills the table of encrypted strings.
     */
    private static void initStrings() {
        try {
            // keySeed is XORed with the same 64-bit constant that a applies after its 0x49 step;
            // the loop below splits the result into eight key bytes, most significant first, as in
            // a.
            keySeed = -6103695403128005241L;
            long key = keySeed ^ 0xb59a574b0f07f307L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (37 + 31), (byte) (35 + 34), 83,
                    (byte) (31 + 16), (byte) (23 + 44), (byte) (20 + 46), (byte) (32 + 35), (byte) (3 + 44),
                    (byte) (40 + 40), (byte) (29 + 46), (byte) (56 + 11), (byte) (35 + 48), (byte) (34 + 19),
                    (byte) (60 + 20), (byte) (50 + 47), (byte) (95 + 5), (byte) (23 + 77), (byte) (103 + 2), 110,
                    (byte) (96 + 7)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (42 + 41)},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // The cipher is set up for decryption with a DESKeySpec key and the same all-zero IV
            // that a uses.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // rounds is 1, so the loop runs for round 0 only and case 0 assigns entries 0 through
            // 27.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each entry is the result of a StringDecoder7 call on a literal with a
                        // byte and an int argument; a later Base64-decodes the entry, so whatever
                        // these calls return must be Base64 text.
                        encodedStrings[0] = StringDecoder7.D("\u0450\u0438\u0437\u046b\u0439\u045e\u045a\u0455\u0472\u0445\u0442\u0462\u045a\u0481\u047f\u044b\u0485\u048d\u048c\u0452\u047b\u046c\u0459\u045a",
                                (byte) 27, 68);
                        encodedStrings[1] = StringDecoder7.B("\u0105\u00eb\u0121\u0125\u0130\u0114\u011c\u011f\u00ec\u0102\u0125\u0132\u0123\u012c\u00f3\u0130\u013d\u013d\u0109\u0135\u0122\u011a\u0133\u012f\u0145\u00fe\u0141\u0103\u0144\u0120\u0122\u0129",
                                (byte) 27, 66);
                        encodedStrings[2] = StringDecoder7.D("\u044d\u0474\u045d\u0440\u0456\u0458\u047c\u0478\u0485\u0489\u047f\u044e",
                                (byte) 27, 68);
                        encodedStrings[3] = StringDecoder7.E("\u0527\u050d\u0543\u0547\u0552\u0536\u053e\u0541\u050e\u0524\u0545\u054e\u0515\u0513\u051d\u0557\u0519\u0542\u0563\u0534\u0563\u0538\u0557\u0536\u0555\u054a\u0541\u0561\u051e\u0537\u0525\u053c\u055d\u052e\u052f\u0565\u0575\u0530\u0556\u0576\u0564\u0534\u055a\u053f",
                                (byte) 27, 69);
                        encodedStrings[4] = StringDecoder7.B("\u0123\u0108\u012f\u0109\u0126\u012f\u0114\u0107\u0135\u010f\u0122\u00fd",
                                (byte) 27, 66);
                        encodedStrings[5] = StringDecoder7.E("\u051e\u0545\u052e\u0511\u0527\u0529\u054d\u0549\u0556\u055a\u0550\u051f",
                                (byte) 27, 69);
                        encodedStrings[6] = StringDecoder7.D("\u0468\u045b\u043c\u043f\u0474\u0455\u0458\u047f\u0463\u0446\u0483\u044e",
                                (byte) 27, 68);
                        encodedStrings[7] = StringDecoder7.B("\u0116\u00e8\u0124\u011f\u00e9\u00fb\u012e\u00ed\u012e\u00f5\u00ef\u00fd",
                                (byte) 27, 66);
                        encodedStrings[8] = StringDecoder7.B("\u00e7\u010e\u011f\u00fd\u00f1\u00f2\u0114\u0112\u012b\u0107\u0126\u00fd",
                                (byte) 27, 66);
                        encodedStrings[9] = StringDecoder7.D("\u0456\u043c\u0472\u0476\u0481\u0465\u046d\u0470\u043d\u0453\u0474\u047d\u0444\u0442\u044c\u0486\u0448\u0471\u0492\u0463\u0492\u0460\u0484\u0476\u0469\u046c\u046c\u0488\u0468\u048f\u0465\u0459",
                                (byte) 27, 68);
                        encodedStrings[10] = StringDecoder7.F("\u0527\u050d\u0543\u0547\u0552\u0536\u053e\u0541\u050e\u0524\u0545\u054e\u0515\u0513\u051d\u0557\u0519\u0542\u0563\u0534\u0563\u0536\u0537\u0535\u0541\u0558\u0535\u0546\u055a\u0528\u056f\u0529",
                                (byte) 27, 70);
                        encodedStrings[11] = StringDecoder7.C("\u0456\u043c\u0472\u0476\u0481\u0465\u046d\u0470\u043d\u0453\u0474\u047d\u0444\u0442\u044c\u0486\u0448\u0471\u0492\u0463\u0492\u0467\u0495\u0489\u0449\u0473\u0477\u048c\u044d\u0474\u0473\u049e\u0458\u0495\u0482\u048c\u0480\u04a5\u047e\u046f\u0464\u0488\u0475\u046e",
                                (byte) 27, 67);
                        encodedStrings[12] = StringDecoder7.C("\u0456\u043c\u0472\u0476\u0481\u0465\u046d\u0470\u043d\u0453\u0474\u047d\u0444\u0442\u044c\u0486\u0448\u0471\u0492\u0463\u0492\u0465\u047d\u0464\u0496\u0496\u044b\u0487\u048e\u0453\u0466\u0466\u0487\u0499\u0471\u045a\u0479\u047f\u04a6\u0484\u0491\u04a3\u0468\u046e",
                                (byte) 27, 67);
                        encodedStrings[13] = StringDecoder7.F("\u0527\u050d\u0543\u0547\u0552\u0536\u053e\u0541\u050e\u0524\u0545\u054e\u0515\u0513\u051d\u0557\u0519\u0542\u0563\u0534\u0563\u0535\u053a\u053a\u053a\u0554\u0554\u0524\u0527\u0536\u0527\u056b",
                                (byte) 27, 70);
                        encodedStrings[14] = StringDecoder7.D("\u0456\u043c\u0472\u0476\u0481\u0465\u046d\u0470\u043d\u0453\u0474\u047d\u0444\u0442\u044c\u0486\u0448\u0471\u0492\u0463\u0492\u045e\u047f\u048c\u0483\u046a\u0469\u0486\u046d\u0455\u048d\u0471\u048c\u046d\u045c\u0491\u0492\u046f\u0498\u04a4\u0470\u0497\u049a\u0487\u047c\u048b\u0488\u0468\u048b\u0487\u0490\u048a\u04a9\u04a2\u0479\u047a",
                                (byte) 27, 68);
                        encodedStrings[15] = StringDecoder7.F("\u0527\u050d\u0543\u0547\u0552\u0536\u053e\u0541\u050e\u0524\u0545\u054e\u0515\u0513\u051d\u0557\u0519\u0542\u0563\u0534\u0563\u053a\u0565\u0530\u0538\u0560\u055a\u0522\u0540\u0557\u052d\u054f\u054e\u0543\u0566\u0563\u052c\u0556\u0560\u0555\u0558\u056a\u0549\u0550\u0556\u0565\u0572\u054d\u0548\u0555\u0534\u0557\u0583\u0583\u054a\u054b",
                                (byte) 27, 70);
                        encodedStrings[16] = StringDecoder7.D("\u043f\u0448\u0462\u044c\u045c\u043b\u0441\u045b\u0464\u0466\u0448\u044e",
                                (byte) 27, 68);
                        encodedStrings[17] = StringDecoder7.E("\u054b\u0550\u0521\u0534\u0549\u0524\u0554\u0535\u0526\u0546\u0547\u0552\u0545\u0549\u0510\u053f\u0556\u051a\u052a\u0534\u0544\u0551\u0537\u0541\u053e\u0555\u0555\u0563\u056b\u0558\u0569\u0540",
                                (byte) 27, 69);
                        encodedStrings[18] = StringDecoder7.D("\u046f\u0481\u0469\u047e\u0478\u046d\u0445\u0478\u0466\u047d\u0472\u048a\u047e\u0446\u0480\u044a\u0461\u0484\u0467\u045c\u046b\u0467\u048c\u0465\u0460\u046f\u0481\u0469\u0484\u0490\u0473\u046b",
                                (byte) 27, 68);
                        encodedStrings[19] = StringDecoder7.E("\u0538\u050a\u0546\u0541\u050b\u051d\u0550\u050f\u0550\u0517\u0511\u051f",
                                (byte) 27, 69);
                        encodedStrings[20] = StringDecoder7.A("\u00e5\u012a\u012d\u011a\u0110\u0100\u0102\u00fd\u0106\u0121\u0107\u010f\u010e\u0114\u011c\u0133\u00f4\u013f\u0121\u0139\u0140\u0139\u013e\u011d\u0111\u0105\u013e\u0134\u013e\u0101\u0126\u0108\u012d\u014b\u011e\u012f\u0130\u0127\u013f\u012c\u0112\u0153\u0146\u011d",
                                (byte) 27, 65);
                        encodedStrings[21] = StringDecoder7.D("\u0456\u043c\u0472\u0476\u0481\u0465\u046d\u0470\u043d\u0453\u0474\u047d\u0444\u0442\u044c\u0486\u0448\u0471\u0492\u0463\u0492\u0465\u0461\u0463\u0449\u046d\u0486\u048e\u0467\u0455\u0469\u047a\u046d\u0472\u045c\u0470\u046e\u048e\u0499\u0483\u049c\u049f\u0471\u046e",
                                (byte) 27, 68);
                        encodedStrings[22] = StringDecoder7.C("\u0456\u043c\u0472\u0476\u0481\u0465\u046d\u0470\u043d\u0453\u0474\u047d\u0444\u0442\u044c\u0486\u0448\u0471\u0492\u0463\u0492\u0462\u045d\u046c\u0457\u048f\u0457\u0499\u045a\u048f\u046d\u0493\u045e\u049d\u047d\u046d\u0482\u0490\u04a6\u048e\u0462\u0484\u04a7\u046e",
                                (byte) 27, 67);
                        encodedStrings[23] = StringDecoder7.E("\u0527\u050d\u0543\u0547\u0552\u0536\u053e\u0541\u050e\u0524\u0545\u054e\u0515\u0513\u051d\u0557\u0519\u0542\u0563\u0534\u0563\u0531\u055a\u053a\u0568\u051f\u0544\u0561\u0562\u053b\u0568\u0543\u0561\u052c\u0524\u056a\u055c\u056d\u054c\u0576\u0557\u0550\u0546\u053f",
                                (byte) 27, 69);
                        encodedStrings[24] = StringDecoder7.A("\u0105\u00eb\u0121\u0125\u0130\u0114\u011c\u011f\u00ec\u0102\u0123\u012c\u00f3\u00f1\u00fb\u0135\u00f7\u0120\u0141\u0112\u0141\u0112\u00fd\u00fd\u0140\u0147\u013a\u0149\u0106\u013c\u0144\u00ff\u010d\u010f\u013a\u0121\u0130\u0147\u010a\u010d\u0125\u0146\u0146\u011d",
                                (byte) 27, 65);
                        encodedStrings[25] = StringDecoder7.B("\u0105\u00eb\u0121\u0125\u0130\u0114\u011c\u011f\u00ec\u0102\u0123\u012c\u00f3\u00f1\u00fb\u0135\u00f7\u0120\u0141\u0112\u0141\u0117\u0130\u0121\u0101\u0100\u0128\u0115\u0127\u011f\u0149\u012a\u0109\u0137\u0123\u012c\u0124\u0143\u0129\u0154\u010f\u0110\u0113\u011d",
                                (byte) 27, 66);
                        encodedStrings[26] = StringDecoder7.B("\u0105\u00eb\u0121\u0125\u0130\u0114\u011c\u011f\u00ec\u0102\u0123\u012c\u00f3\u00f1\u00fb\u0135\u00f7\u0120\u0141\u0112\u0141\u0111\u00ff\u0116\u0100\u0144\u0121\u0123\u011c\u0149\u0124\u013f\u011f\u012f\u0122\u0110\u0124\u0105\u010f\u0131\u0125\u0135\u0141\u0115\u012c\u0131\u0150\u0127\u015c\u012a\u012b\u014a\u0114\u0151\u0128\u0129",
                                (byte) 27, 66);
                        encodedStrings[27] = StringDecoder7.F("\u0527\u050d\u0543\u0547\u0552\u0536\u053e\u0541\u050e\u0524\u0545\u054e\u0515\u0513\u051d\u0557\u0519\u0542\u0563\u0534\u0563\u0532\u053d\u053d\u055e\u055e\u055b\u0564\u0524\u0566\u0557\u052f\u052a\u053e\u055e\u0543\u0549\u0570\u0566\u054d\u0551\u056a\u0552\u053f",
                                (byte) 27, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("\u0521\u0509\u0508\u053c\u050a\u052f\u052b\u0526\u0543\u0516\u0512\u0514\u055a\u052d\u0546\u0529\u053b\u0529\u0560\u0535\u051d\u052d\u052a\u052b",
                                (byte) 27, 69);
                        encodedStrings[1] = StringDecoder7.A("\u0105\u00eb\u0121\u0125\u0130\u0114\u011c\u011f\u00ec\u0102\u0125\u0132\u0123\u012c\u00f3\u0130\u013d\u013d\u0109\u0135\u0122\u0114\u0144\u0100\u011f\u0101\u0100\u0109\u0127\u013f\u0149\u011e",
                                (byte) 27, 65);
                        encodedStrings[2] = StringDecoder7.E("\u051f\u0528\u053b\u0540\u054c\u0546\u0523\u054b\u0531\u0529\u0555\u0513\u0549\u0518\u0536\u054c\u0535\u0521\u053e\u0523\u0551\u0563\u052a\u052b",
                                (byte) 27, 69);
                        encodedStrings[3] = StringDecoder7.A("\u0105\u00eb\u0121\u0125\u0130\u0114\u011c\u011f\u00ec\u0102\u0123\u012c\u00f3\u00f1\u00fb\u0135\u00f7\u0120\u0141\u0112\u0141\u0116\u0135\u0114\u0133\u0128\u011f\u013f\u00fc\u0115\u0103\u011a\u012e\u0144\u0119\u0108\u0109\u011f\u0144\u0121\u014c\u0145\u014e\u011d",
                                (byte) 27, 65);
                        encodedStrings[4] = StringDecoder7.C("\u046d\u044a\u043f\u046d\u044f\u0471\u047c\u0470\u0464\u0471\u0488\u0486\u0460\u047c\u0463\u0462\u046a\u0458\u047f\u0489\u045b\u0492\u0459\u045a",
                                (byte) 27, 67);
                        encodedStrings[5] = StringDecoder7.F("\u051c\u0546\u050f\u052f\u053c\u050b\u052a\u0526\u0545\u054a\u0528\u0529\u052f\u053b\u0518\u0553\u052d\u051f\u052d\u055b\u0534\u0563\u052a\u052b",
                                (byte) 27, 70);
                        encodedStrings[6] = StringDecoder7.C("\u043d\u043d\u0470\u043a\u0484\u0456\u0463\u0482\u047d\u0460\u047f\u044e",
                                (byte) 27, 67);
                        encodedStrings[7] = StringDecoder7.A("\u0105\u00fc\u011b\u0129\u00ec\u00e9\u0125\u00f1\u0134\u00ed\u010e\u0115\u0116\u0104\u0111\u013d\u0132\u0129\u0136\u0121\u0100\u010b\u0108\u0109",
                                (byte) 27, 65);
                        encodedStrings[8] = StringDecoder7.F("\u0524\u0520\u0523\u052e\u054e\u0536\u0529\u0545\u0511\u0525\u052e\u051f",
                                (byte) 27, 70);
                        encodedStrings[9] = StringDecoder7.B("\u0105\u00eb\u0121\u0125\u0130\u0114\u011c\u011f\u00ec\u0102\u0123\u012c\u00f3\u00f1\u00fb\u0135\u00f7\u0120\u0141\u0112\u0141\u010d\u0138\u0121\u0145\u0144\u013d\u0102\u0112\u011f\u0146\u0143",
                                (byte) 27, 66);
                        encodedStrings[10] = StringDecoder7.C("\u0456\u043c\u0472\u0476\u0481\u0465\u046d\u0470\u043d\u0453\u0474\u047d\u0444\u0442\u044c\u0486\u0448\u0471\u0492\u0463\u0492\u0464\u046f\u0462\u0492\u0492\u046c\u0477\u0451\u044e\u045a\u0459\u0451\u0499\u0492\u0461\u045c\u0481\u0481\u0486\u04a4\u047c\u0489\u046e",
                                (byte) 27, 67);
                        encodedStrings[11] = StringDecoder7.F("\u0527\u050d\u0543\u0547\u0552\u0536\u053e\u0541\u050e\u0524\u0545\u054e\u0515\u0513\u051d\u0557\u0519\u0542\u0563\u0534\u0563\u0538\u0566\u055a\u051a\u0544\u0548\u055d\u051e\u0545\u0544\u056f\u0543\u0544\u0563\u054d\u0554\u053e\u0528\u0547\u0551\u0553\u0556\u053f",
                                (byte) 27, 70);
                        encodedStrings[12] = StringDecoder7.D("\u0456\u043c\u0472\u0476\u0481\u0465\u046d\u0470\u043d\u0453\u0474\u047d\u0444\u0442\u044c\u0486\u0448\u0471\u0492\u0463\u0492\u0465\u047d\u0464\u0496\u0496\u044b\u0487\u048e\u0453\u0466\u0466\u046e\u0499\u0457\u045e\u0495\u0482\u04a4\u0480\u0472\u0491\u0485\u046e",
                                (byte) 27, 68);
                        encodedStrings[13] = StringDecoder7.C("\u0456\u043c\u0472\u0476\u0481\u0465\u046d\u0470\u043d\u0453\u0474\u047d\u0444\u0442\u044c\u0486\u0448\u0471\u0492\u0463\u0492\u0469\u0481\u0470\u0497\u046e\u0490\u0456\u0490\u0475\u0498\u048a\u049a\u047b\u0495\u045b\u0477\u048e\u046d\u0458\u0493\u0475\u0464\u046e",
                                (byte) 27, 67);
                        encodedStrings[14] = StringDecoder7.D("\u0456\u043c\u0472\u0476\u0481\u0465\u046d\u0470\u043d\u0453\u0474\u047d\u0444\u0442\u044c\u0486\u0448\u0471\u0492\u0463\u0492\u045e\u047f\u048c\u0483\u046a\u0469\u0486\u046d\u0455\u048d\u0471\u048c\u046d\u045c\u0491\u0492\u046f\u0498\u04a4\u0470\u0497\u0498\u045c\u046a\u0485\u049c\u04a0\u0486\u048e\u0483\u04ab\u04b4\u0483\u04b3\u04b5\u049f\u04a9\u049a\u04af\u04b6\u04b0\u0496\u0477",
                                (byte) 27, 68);
                        encodedStrings[15] = StringDecoder7.E("\u0527\u050d\u0543\u0547\u0552\u0536\u053e\u0541\u050e\u0524\u0545\u054e\u0515\u0513\u051d\u0557\u0519\u0542\u0563\u0534\u0563\u053a\u0565\u0530\u0538\u0560\u055a\u0522\u0540\u0557\u052d\u054f\u054e\u0543\u0566\u0563\u052c\u0556\u0560\u0555\u0558\u056a\u0549\u0546\u0578\u0573\u0550\u053a\u053c\u0550\u0579\u0561\u0543\u0560\u0562\u0545\u055c\u057d\u056b\u0587\u0589\u055d\u0557\u058a",
                                (byte) 27, 69);
                        encodedStrings[16] = StringDecoder7.F("\u0531\u0550\u0524\u054c\u0529\u0546\u0522\u0514\u0552\u0513\u0548\u0534\u0531\u0526\u054a\u0556\u0529\u0539\u0557\u055e\u0522\u0553\u052a\u052b",
                                (byte) 27, 70);
                        encodedStrings[17] = StringDecoder7.A("\u0129\u012e\u00ff\u0112\u0127\u0102\u0132\u0113\u0104\u0124\u0125\u0130\u0123\u0127\u00ee\u011d\u0134\u00f8\u0108\u0112\u0122\u012e\u0131\u0119\u011b\u0143\u013a\u011b\u011c\u0147\u0135\u0118\u0124\u0126\u0124\u0125\u013f\u010e\u011f\u011f\u0126\u0155\u012c\u011d",
                                (byte) 27, 65);
                        encodedStrings[18] = StringDecoder7.B("\u011e\u0130\u0118\u012d\u0127\u011c\u00f4\u0127\u0115\u012c\u0121\u0139\u012d\u00f5\u012f\u00f9\u0110\u0133\u0116\u010b\u011a\u0119\u013e\u00f7\u00ff\u013d\u0103\u011c\u0144\u012a\u0118\u0149\u0124\u0122\u012a\u0151\u012f\u011d\u0151\u0113\u0143\u014e\u010f\u011d",
                                (byte) 27, 66);
                        encodedStrings[19] = StringDecoder7.C("\u044a\u0457\u045c\u0482\u0442\u045c\u046f\u047a\u0468\u0482\u047d\u0463\u0453\u0446\u046d\u0460\u0483\u045d\u0443\u048d\u0445\u046c\u0459\u045a",
                                (byte) 27, 67);
                        encodedStrings[20] = StringDecoder7.D("\u0436\u047b\u047e\u046b\u0461\u0451\u0453\u044e\u0457\u0472\u0458\u0460\u045f\u0465\u046d\u0484\u0445\u0490\u0472\u048a\u0491\u048a\u048f\u046e\u0462\u0456\u048f\u0485\u048f\u0452\u0477\u0459\u049d\u045c\u048a\u0460\u0479\u0485\u0473\u046f\u047a\u0470\u0489\u046e",
                                (byte) 27, 68);
                        encodedStrings[21] = StringDecoder7.E("\u0527\u050d\u0543\u0547\u0552\u0536\u053e\u0541\u050e\u0524\u0545\u054e\u0515\u0513\u051d\u0557\u0519\u0542\u0563\u0534\u0563\u0536\u0532\u0534\u051a\u053e\u0557\u055f\u0538\u0526\u053a\u054b\u0530\u0551\u054c\u0552\u0555\u053d\u0573\u056b\u0534\u0579\u0574\u053f",
                                (byte) 27, 69);
                        encodedStrings[22] = StringDecoder7.E("\u0527\u050d\u0543\u0547\u0552\u0536\u053e\u0541\u050e\u0524\u0545\u054e\u0515\u0513\u051d\u0557\u0519\u0542\u0563\u0534\u0563\u0533\u052e\u053d\u0528\u0560\u0528\u056a\u052b\u0560\u053e\u0564\u0538\u0563\u056b\u056c\u0572\u0533\u0534\u056c\u054b\u0533\u054a\u053f",
                                (byte) 27, 69);
                        encodedStrings[23] = StringDecoder7.B("\u0105\u00eb\u0121\u0125\u0130\u0114\u011c\u011f\u00ec\u0102\u0123\u012c\u00f3\u00f1\u00fb\u0135\u00f7\u0120\u0141\u0112\u0141\u010f\u0138\u0118\u0146\u00fd\u0122\u013f\u0140\u0119\u0146\u0121\u0108\u010f\u011e\u0148\u012b\u0134\u0111\u0136\u012e\u0154\u0112\u0152\u0132\u0130\u0158\u014d\u0139\u014e\u0158\u014e\u0119\u013b\u0128\u0129",
                                (byte) 27, 66);
                        encodedStrings[24] = StringDecoder7.D("\u0456\u043c\u0472\u0476\u0481\u0465\u046d\u0470\u043d\u0453\u0474\u047d\u0444\u0442\u044c\u0486\u0448\u0471\u0492\u0463\u0492\u0463\u044e\u044e\u0491\u0498\u048b\u049a\u0457\u048d\u0495\u0450\u0469\u0494\u0496\u0475\u0472\u0480\u049d\u0492\u0471\u04a3\u0460\u046e",
                                (byte) 27, 68);
                        encodedStrings[25] = StringDecoder7.B("\u0105\u00eb\u0121\u0125\u0130\u0114\u011c\u011f\u00ec\u0102\u0123\u012c\u00f3\u00f1\u00fb\u0135\u00f7\u0120\u0141\u0112\u0141\u0117\u0130\u0121\u0101\u0100\u0128\u0115\u0127\u011f\u0149\u012a\u0149\u012e\u014f\u0149\u0133\u013e\u012a\u013f\u0130\u0127\u0158\u0156\u014c\u012e\u0118\u014a\u011c\u0139\u011f\u013e\u014d\u0161\u0128\u0129",
                                (byte) 27, 66);
                        encodedStrings[26] = StringDecoder7.B("\u0105\u00eb\u0121\u0125\u0130\u0114\u011c\u011f\u00ec\u0102\u0123\u012c\u00f3\u00f1\u00fb\u0135\u00f7\u0120\u0141\u0112\u0141\u0111\u00ff\u0116\u0100\u0144\u0121\u0123\u011c\u0149\u0124\u013f\u011f\u012f\u0122\u0110\u0124\u0105\u010f\u0131\u0125\u0135\u0140\u0137\u0154\u0145\u0124\u0133\u0153\u011e\u0130\u012f\u0140\u0151\u0128\u0129",
                                (byte) 27, 66);
                        encodedStrings[27] = StringDecoder7.F("\u0527\u050d\u0543\u0547\u0552\u0536\u053e\u0541\u050e\u0524\u0545\u054e\u0515\u0513\u051d\u0557\u0519\u0542\u0563\u0534\u0563\u0532\u053d\u053d\u055e\u055e\u055b\u0564\u0524\u0566\u0557\u052f\u053a\u0559\u054f\u053d\u056e\u0562\u054f\u052f\u0574\u0530\u054e\u053f",
                                (byte) 27, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("\u00f9\u011d\u00fc\u0100\u00ec\u011c\u0127\u0132\u0130\u0111\u0136\u00fd",
                                (byte) 27, 65);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("\u046e\u0477\u0477\u046c\u046d\u0455\u047f\u046e\u0486\u045e\u047f\u047a\u048b\u046c\u046d\u047c\u0465\u046f\u0481\u047d\u048d\u0492\u0459\u045a",
                                (byte) 27, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow passes the original throwable on unchanged; because initStrings runs inside
            // the static initializer, the JVM then wraps any non-Error throwable in
            // ExceptionInInitializerError and the class cannot be used.
            throw rethrow(thrown);
        }
    }

    @Override
    protected void configure(ConfigReader config) {
        // The driver name is upper-cased with Locale.ENGLISH so the comparisons below do not
        // depend on the default locale, where Turkish rules, for example, turn i into a dotted
        // capital I; the key text comes from site 1 and the default from site 2.
        String driver = config
                .getOrDefault(stringSite1(site1Index, site1Key ^ site1KeyMask), stringSite2(site2Index & site2Mask, site2Key))
                .toUpperCase(Locale.ENGLISH);
        // The database name, keyed by site 3 with the default from site 4, serves as the file-name
        // stem in case 0 and as the database in cases 1 and 2.
        String databaseName = config.getOrDefault(stringSite3(site3Index, site3Key ^ site3KeyMask),
                stringSite4(site4Index, site4Key));
        // i starts at -1 and changes only when the driver equals one of three names, so an
        // unmatched driver reaches the default branch of the next switch.
        int i = noTypeMatch;
        // The hash code picks a candidate name and equals confirms it, since different strings can
        // share a hash code; each candidate's text is only fetched through its site when the hash
        // matches.
        switch (driver.hashCode()) {
            case -1841605620:
                if (driver.equals(stringSite5(site5Index & site5Mask, site5Key)))
                    i = firstTypeCase;
                break;
            case 73844866:
                if (driver.equals(stringSite6(site6Index, site6Key ^ site6KeyMask)))
                    i = secondTypeCase;
                break;
            case 1557169620:
                if (driver.equals(stringSite7(site7Index, site7Key ^ site7KeyMask)))
                    i = thirdTypeCase;
                break;
            default:
                break;
        }
        switch (i) {
            // Case 0 keeps data in a file inside the data folder, named by the database name
            // followed by the suffix from site 8, and passes an empty Properties object to
            // FileConnectionFactory.
            case 0: {
                File file = new File(getDataFolder(), databaseName + stringSite8(site8Index, site8Key));
                this.provider = FileConnectionFactory.create(plugin, file, new Properties());
                break;
            }
            // Cases 1 and 2 share the network setup and differ only in the factory chosen at the
            // end.
            case 1:
            case 2: {
                // The port falls back to defaultPort when absent; host, user and password are read
                // without defaults, so what they hold for a missing key depends on ConfigReader.
                int port = config.getInt(stringSite9(site9Index & site9Mask, site9Key), defaultPort);
                String host = config.getString(stringSite10(site10Index & site10Mask, site10Key));
                String user = config.getString(stringSite11(site11Index, site11Key ^ site11KeyMask));
                String password = config.getString(stringSite12(site12Index, site12Key));
                boolean propertyFlag = config.getBoolean(stringSite13(site13Index, site13Key ^ site13KeyMask));
                boolean keepDefaultFlag = config.getBoolean(stringSite14(site14Index, site14Key));
                boolean extraFlag = config.getBoolean(stringSite15(site15Index & site15Mask, site15Key));
                Properties properties = new Properties();
                // The site 16 property is always written from propertyFlag; Boolean.toString gives
                // the text true or false.
                properties.setProperty(stringSite16(site16Index & site16Mask, site16Key), Boolean.toString(propertyFlag));
                // When keepDefaultFlag is false the site 17 property is set to false, because
                // site17Flag is 0; when it is true the property is left unset.
                if (!keepDefaultFlag) {
                    properties.setProperty(stringSite17(site17Index & site17Mask, site17Key),
                            Boolean.toString(site17Flag != 0));
                }
                // When extraFlag is true the site 18 property is set to true, because site18Flag
                // is 1; otherwise the property is left unset.
                if (extraFlag) {
                    properties.setProperty(stringSite18(site18Index & site18Mask, site18Key),
                            Boolean.toString(site18Flag != 0));
                }
                // The settings bundle host, port, database name, credentials and the properties
                // built above for whichever factory is picked next.
                ConnectionSettings settings = ConnectionSettings.of(host, port, databaseName, user, password,
                        properties);
                // The driver compared here is the upper-cased one, so only a site 19 text without
                // lower-case letters can match; on a match NamedDriverConnectionFactory is used,
                // and any other driver reaching this branch gets DefaultDriverConnectionFactory.
                this.provider = stringSite19(site19Index & site19Mask, site19Key).equals(driver)
                        ? NamedDriverConnectionFactory.create(plugin, settings)
                        : DefaultDriverConnectionFactory.create(plugin, settings);
                break;
            }
            default:
                // The message is the site 20 text followed by the upper-cased driver name;
                // provider and the column names stay unset in this case.
                throw new IllegalArgumentException(stringSite20(site20Index, site20Key) + driver);
        }
        // These reads run only after a provider has been set, since the default branch throws
        // before reaching them; filterName is keyed by site 21 and the six column names by sites
        // 22 through 27 for slots 0 through 5.
        this.filterName = config.getString(stringSite21(site21Index, site21Key ^ site21KeyMask));
        this.columnNames[firstColumnSlot] = config.getString(stringSite22(site22Index, site22Key ^ site22KeyMask));
        this.columnNames[secondColumnSlot] = config.getString(stringSite23(site23Index, site23Key ^ site23KeyMask));
        this.columnNames[thirdColumnSlot] = config.getString(stringSite24(site24Index & site24Mask, site24Key));
        this.columnNames[fourthColumnSlot] = config.getString(stringSite25(site25Index, site25Key));
        this.columnNames[fifthColumnSlot] = config.getString(stringSite26(site26Index, site26Key ^ site26KeyMask));
        this.columnNames[sixthColumnSlot] = config.getString(stringSite27(site27Index & site27Mask, site27Key));
    }

    /**
     * Bootstrap for the string call sites; binds them to {@code a}.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Called with the lookup, name and type that CallSiteLinker.site passes; it finds a static
        // method of this class whose name comes from a one-byte array and whose type comes from a
        // descriptor built by StringDecoder7 and resolved with this class's loader. asType adapts
        // that handle to the requested type, which site then checks exactly, and the
        // MutableCallSite wraps it.
        try {
            return new MutableCallSite(lookup.findStatic(SqlAccountStorage.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u011b\u013d\u013f\u011f\u0143\u0162\u015a\u0170\u015c\u012b\u0169\u015f\u016d\u0167\u0130\u0155\u0177\u0176\u016e\u0174\u016e\u0143",
                            (byte) 58, 65), SqlAccountStorage.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            // On any failure the name and type of the failing site are appended to the message and
            // the original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.D(
                    "\u04c6\u04d3\u04d2\u0495\u04d5\u04d1\u04cc\u04d5\u04e0\u04cf\u049c\u04da\u04de\u04d7\u04da\u04e0\u04a2\u083b\u083d\u0830\u0835\u082b\u0832\u082e\u0833\u081f\u0845\u0835\u04b9",
                    (byte) 58, 68) + name + StringDecoder7.C(
                    "\u049d", (byte) 58, 67) + type
                    .toString(), exception);
        }
    }

    @Override
    protected void readAccount(ResultSet resultSet) throws SQLException {
        // Columns are read by name through read slots 0 to 5; the first value is stored in the
        // inherited accountName field before loadAccount receives it.
        accountName = resultSet.getString(this.columnNames[firstReadSlot]);
        String secondValue = resultSet.getString(this.columnNames[secondReadSlot]);
        String thirdValue = resultSet.getString(this.columnNames[thirdReadSlot]);
        // getLong returns 0 when the SQL value is NULL, while getString returns null, so the
        // fourth and fifth values cannot tell a missing value from zero.
        long fourthValue = resultSet.getLong(this.columnNames[fourthReadSlot]);
        long fifthValue = resultSet.getLong(this.columnNames[fifthReadSlot]);
        String sixthValue = resultSet.getString(this.columnNames[sixthReadSlot]);
        // loadAccount gets the name, the second and third values and null, plus a callback that
        // applies the remaining values to the account it works on.
        loadAccount(accountName, secondValue, thirdValue, null, account -> {
            // The sixth value only updates the details when present; a NULL column leaves them as
            // they are.
            if (sixthValue != null)
                account.getDetails().update(sixthValue);
            // The order is swapped relative to the reads: the fifth value is passed first and the
            // fourth second.
            account.setValues(Long.valueOf(fifthValue), Long.valueOf(fourthValue));
        });
    }

    /**
     * The unchecked cast to the type variable lets any Throwable, checked ones included, leave
     * without being declared or wrapped; the RuntimeException return type lets callers write throw
     * rethrow(t) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Lazily links cell 0: the first call invokes the bootstrap through CallSiteLinker.site and
     * stores the CallSite, or stores the LinkageError if linking fails, and every call then
     * invokes the site's target with the index and key. A stored error is thrown again by get on
     * each later call, so a failed link is not retried. The name text passed to the bootstrap only
     * shows up in c's failure message.
     */
    private static String stringSite0(int index, long key) {
        byte cell = 0;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(cell);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e80", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(cell, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape, which is why key is cast to
            // long and the result to String; site has already checked that the target has this
            // type.
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index,
                    (long) key);
        } catch (Throwable throwable) {
            // Whatever the target throws, including the checked exceptions declared by a, passes
            // through unchanged.
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cell 1 holds the handle to c, found once and shared by all 28 string sites; a
     * ReflectiveOperationException is turned into a matching LinkageError by failure and stored,
     * so later calls throw that same error again.
     */
    private static MethodHandle bootstrapHandle() {
        byte cell = 1;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(cell);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(cell, MethodHandles.lookup().findStatic(SqlAccountStorage.class,
                        "c", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinker = CallSiteLinker.keep(cell, null,
                        CallSiteLinker.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(cell, null, linkageError);
            }
        }
        return (MethodHandle) callSiteLinker.get();
    }

    /**
     * Describes c: an Object returned from a Lookup, a String and a MethodType, the three
     * arguments that site passes to the bootstrap.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) to String type that every string site's target must have exactly, both for
     * the check in site and for invokeExact.
     */
    private static MethodType stringSiteType() {
        Class[] parameters = new Class[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy linking as stringSite0, in cell 2; configure uses its text as the key of the
     * driver setting.
     */
    private static String stringSite1(int index, long key) {
        byte cell = 2;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(cell);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e80", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(cell, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index,
                    (long) key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Links cell 3; its text is the driver name configure falls back to when the driver key is
     * absent, before upper-casing.
     */
    private static String stringSite2(int index, long key) {
        byte cell = 3;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(cell);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e83", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(cell, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index,
                    (long) key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Links cell 4; its text is the configuration key of the database name.
     */
    private static String stringSite3(int index, long key) {
        byte cell = 4;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(cell);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e86", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(cell, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index,
                    (long) key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Links cell 5; its text is the default database name, used when that key is absent.
     */
    private static String stringSite4(int index, long key) {
        byte cell = 5;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(cell);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e89", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(cell, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index,
                    (long) key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Links cell 6; its text is the driver name that selects type case 0, the file-based provider,
     * when the hash 1 check and equals both match.
     */
    private static String stringSite5(int index, long key) {
        byte cell = 6;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(cell);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e8c", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(cell, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index,
                    (long) key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Links cell 7; its text is the driver name that selects type case 1, one of the two network
     * cases.
     */
    private static String stringSite6(int index, long key) {
        byte cell = 7;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(cell);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e8f", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(cell, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index,
                    (long) key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Links cell 8; its text is the driver name that selects type case 2, the other network case.
     */
    private static String stringSite7(int index, long key) {
        byte cell = 8;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(cell);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e92", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(cell, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index,
                    (long) key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Links cell 9; its text is the suffix appended to the database name to form the file name in
     * case 0.
     */
    private static String stringSite8(int index, long key) {
        byte cell = 9;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(cell);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e95", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(cell, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index,
                    (long) key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Links cell 10; its text is the key of the port setting, read with defaultPort as fallback.
     */
    private static String stringSite9(int index, long key) {
        byte cell = 10;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(cell);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e98", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(cell, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index,
                    (long) key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Links cell 11; its text is the key of the host setting.
     */
    private static String stringSite10(int index, long key) {
        byte cell = 11;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(cell);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e9b", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(cell, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index,
                    (long) key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Links cell 12; its text is the key of the user setting.
     */
    private static String stringSite11(int index, long key) {
        byte cell = 12;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(cell);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3e9e", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(cell, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index,
                    (long) key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Links cell 13; its text is the key of the password setting.
     */
    private static String stringSite12(int index, long key) {
        byte cell = 13;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(cell);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3ea1", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(cell, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index,
                    (long) key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Links cell 14; its text is the key of the boolean that is always written into the connection
     * properties.
     */
    private static String stringSite13(int index, long key) {
        byte cell = 14;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(cell);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3ea4", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(cell, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index,
                    (long) key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Links cell 15; its text is the key of keepDefaultFlag, which decides whether the site 17
     * property is written.
     */
    private static String stringSite14(int index, long key) {
        byte cell = 15;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(cell);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3ea7", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(cell, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index,
                    (long) key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Links cell 16; its text is the key of extraFlag, which decides whether the site 18 property
     * is written.
     */
    private static String stringSite15(int index, long key) {
        byte cell = 16;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(cell);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3eaa", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(cell, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index,
                    (long) key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Links cell 17; its text is the property name configure always sets from propertyFlag.
     */
    private static String stringSite16(int index, long key) {
        byte cell = 17;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(cell);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3ead", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(cell, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index,
                    (long) key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Links cell 18; its text is the property name set to false when keepDefaultFlag is false.
     */
    private static String stringSite17(int index, long key) {
        byte cell = 18;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(cell);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3eb0", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(cell, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index,
                    (long) key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Links cell 19; its text is the property name set to true when extraFlag is true.
     */
    private static String stringSite18(int index, long key) {
        byte cell = 19;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(cell);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3eb3", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(cell, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index,
                    (long) key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Links cell 20; its text is compared with the upper-cased driver to choose
     * NamedDriverConnectionFactory over DefaultDriverConnectionFactory.
     */
    private static String stringSite19(int index, long key) {
        byte cell = 20;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(cell);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3eb6", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(cell, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index,
                    (long) key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Links cell 21; its text starts the IllegalArgumentException message for a driver that
     * matched no case.
     */
    private static String stringSite20(int index, long key) {
        byte cell = 21;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(cell);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3eb9", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(cell, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index,
                    (long) key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Links cell 22; its text is the key of filterName.
     */
    private static String stringSite21(int index, long key) {
        byte cell = 22;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(cell);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3ebc", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(cell, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index,
                    (long) key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Links cell 23; its text is the key of the column name stored in slot 0, which readAccount
     * uses for the account name.
     */
    private static String stringSite22(int index, long key) {
        byte cell = 23;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(cell);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3ebf", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(cell, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index,
                    (long) key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Links cell 24; its text is the key of the column name for slot 1, read as a string.
     */
    private static String stringSite23(int index, long key) {
        byte cell = 24;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(cell);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3ec2", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(cell, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index,
                    (long) key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Links cell 25; its text is the key of the column name for slot 2, read as a string.
     */
    private static String stringSite24(int index, long key) {
        byte cell = 25;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(cell);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3ec5", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(cell, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index,
                    (long) key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Links cell 26; its text is the key of the column name for slot 3, read as a long.
     */
    private static String stringSite25(int index, long key) {
        byte cell = 26;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(cell);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3ec8", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(cell, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index,
                    (long) key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Links cell 27; its text is the key of the column name for slot 4, read as a long.
     */
    private static String stringSite26(int index, long key) {
        byte cell = 27;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(cell);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3ecb", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(cell, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index,
                    (long) key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Links cell 28, the last index of the 29-cell array; its text is the key of the column name
     * for slot 5, whose value updates the account details.
     */
    private static String stringSite27(int index, long key) {
        byte cell = 28;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(cell);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(cell, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(),
                        "\u3ece", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(cell, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index,
                    (long) key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Holds the outcome of one lazy link, either a value or the LinkageError raised while linking,
     * in a shared array indexed by cell number.
     */
    private static final class CallSiteLinker {
        /**
         * 29 cells: 0 for stringSite0, 1 for the bootstrap handle, and 2 through 28 for
         * stringSite1 to stringSite27; a new site needs both an unused cell number and a larger
         * array.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(29);

        /**
         * Callers pass either a value with a null error or null with an error, and get decides
         * between them by the error.
         */
        final Object v;

        final LinkageError err;

        CallSiteLinker(Object value, LinkageError error) {
            this.v = value;
            this.err = error;
        }

        /**
         * compareAndSet only stores into an empty cell, so when threads race the first stored
         * outcome wins and every caller gets that one back from cells.get, even if its own attempt
         * built a different object.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored error on every call, so a failed link keeps failing the same way;
         * otherwise returns the stored value.
         */
        Object get() {
            if (this.err != null)
                throw this.err;
            return this.v;
        }

        /**
         * Calls the bootstrap with the given arguments, here lookup, name and type. The result
         * must be a CallSite whose target type equals arguments[2], or a ClassCastException or
         * WrongMethodTypeException is raised and then wrapped. Errors pass through as they are;
         * any other throwable becomes a BootstrapMethodError, a LinkageError, which the string
         * sites catch and store.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object object = bootstrap.invokeWithArguments(arguments);
                if (!(object instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) object).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first, else throws
         * BootstrapMethodError; the bootstrap's result then goes through an identity handle for
         * the class in arguments[2], whose generic invoke converts the value to that type or
         * fails, and any non-Error failure is wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class) arguments[2]).invoke(
                        bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Keeps a LinkageError cause as it is; otherwise picks IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError by exception type, falling back to
         * IncompatibleClassChangeError, each with the original message.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();
            LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                linkageError = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                linkageError = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                linkageError = new NoSuchFieldError(thrown.getMessage());
            // The new error's cause is the original's cause when there is one, else the original
            // exception itself.
            linkageError.initCause((thrown.getCause() != null) ? thrown
                    .getCause() : thrown);
            return linkageError;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by the string sites to pass on
         * whatever a linked target throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
