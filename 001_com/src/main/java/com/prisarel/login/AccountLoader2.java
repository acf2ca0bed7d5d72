/*
 * Loads accounts from an SQL table into the login system: bindParameters picks a connection setup
 * from a configured type and builds the pooled data source, and processRow turns each result row
 * into a registered account, rewriting or skipping the stored password by its shape. The setting
 * keys, column labels, marker texts and messages it uses are held as 32 Base64 DES-encrypted slots
 * in encodedStrings, which a(int, long) decrypts on first use and caches in decodedStrings. Each
 * *Text helper reaches a() through a MutableCallSite made by c() and kept in a LinkageCell slot,
 * so each helper links once and later calls reuse the link or rethrow the stored failure. The
 * static initializer must finish filling the encrypted table before the constructor or any helper
 * runs.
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

/**
 * Uses the inherited dataSource, poolSettings and alias fields; alias is overwritten at the start
 * of each processRow call, so it holds the alias of the row read most recently, and skipAccount
 * and registerAccount receive it from there.
 */
public class AccountLoader2 extends AbstractSqlDataSource {
    /**
     * The static fields come in groups, one group per text: an *Index picks the slot in
     * encodedStrings, and either a single *Key or the XOR of a *KeyPart and a *KeyMask supplies
     * the long handed to a(). Where an *IndexMask exists it is ANDed with its index first; every
     * *IndexMask works out to -1, so the AND leaves the index unchanged.
     */
    private static int portSettingIndexMask;
    private static long otherTypeKey;
    private static int passwordSettingIndex;
    private static int invalidTypeMessageIndex;
    private static int separatorIndex;
    private static int parentNameIndex;
    private static long unsupportedTypeMessageKeyMask;
    private static long databaseSettingKeyMask;
    private static long ipPrefixKeyPart;
    private static long tableNameSettingKeyMask;
    private static int shortHashPrefixIndex;
    private static int parentValueIndex;
    private static long shortHashPrefixKeyPart;
    private static int otherTypeIndexMask;
    private static long ipColumnKeyMask;
    /**
     * Exact part count that sends a split password down the format-check branch of processRow; the
     * static initializer computes it as 4.
     */
    private static int formatPartCount;
    private static int noIpSuffixIndex;
    /**
     * Which of those parts is compared with the supported format text; computed as 1, the second
     * part.
     */
    private static int formatPartPosition;
    private static int invalidTypeMessageIndexMask;
    private static long typeSettingKey;
    private static long aliasColumnKeyMask;
    private static long parentValueKeyPart;
    private static long parentValueKeyMask;
    private static long secondaryNameColumnKeyMask;
    private static int lastSuccessColumnIndex;
    private static long noIpSuffixKeyMask;
    private static int typeSettingIndex;
    private static long premiumValueKey;
    private static long aliasColumnKeyPart;
    /**
     * Value of n in bindParameters that selects the branch building the connection pool.
     */
    private static int supportedTypeChoice;
    private static int userSettingIndex;
    private static int aliasColumnIndex;
    private static int mediumHashPrefixIndex;
    private static int passwordColumnIndex;
    private static long supportedFormatKey;
    private static long ipPrefixKeyMask;
    private static long lastSuccessColumnKey;
    private static int lastNotificationColumnIndex;
    private static int otherTypeIndex;
    private static int realNameColumnIndex;
    private static int unsupportedTypeMessageIndex;
    private static long otherTypeMessageKeyPart;
    private static int ipPrefixIndex;
    private static long unsupportedTypeKeyPart;
    private static long passwordSettingKeyMask;
    /**
     * Per-slot plaintext cache filled by a(); a null entry means the slot has not been decrypted
     * yet, and a() writes an entry only while it is still null, so later calls with another key
     * get the first result.
     */
    private static String[] decodedStrings;
    private static long passwordColumnKeyPart;
    private static int longHashPrefixIndexMask;
    private static int typeDefaultIndex;
    private static long portSettingKey;
    private static int otherTypeChoice;
    /**
     * Length of encodedStrings; computed as 32, matching the slots 0 to 31 that bootstrap fills.
     */
    private static int encodedTableSize;
    private static int supportedFormatIndex;
    private static long tableNameSettingKeyPart;
    private static long realNameColumnKeyMask;
    private static long otherTypeMessageKeyMask;
    private static long supportedTypeKeyMask;
    private static int secondaryNameColumnIndex;
    private static long parentNameKey;
    private static long passwordColumnKeyMask;
    private static int userSettingIndexMask;
    private static long unsupportedTypeKeyMask;
    private static long databaseSettingKeyPart;
    private static int longHashPrefixIndex;
    /**
     * Marker for a type text that matched none of the three cases in bindParameters.
     */
    private static int noTypeMatch;
    private static int supportedFormatIndexMask;
    private static int uuidColumnIndex;
    private static long noIpSuffixKeyPart;
    private static int premiumColumnIndex;
    private static long longHashPrefixKey;
    private static int unsupportedTypeIndex;
    private static long realNameColumnKeyPart;
    private static long invalidTypeMessageKey;
    private static int otherTypeMessageIndex;
    private static long passwordSettingKeyPart;
    /**
     * Base64 ciphertext per slot, written by bootstrap during class initialization and only read
     * afterwards by a().
     */
    private static String[] encodedStrings;
    private static int unsupportedTypeChoice;
    /**
     * Length of decodedStrings; also 32, so both arrays are indexed by the same slot number.
     */
    private static int decodedCacheSize;
    private static long premiumColumnKeyPart;
    private static long unsupportedTypeMessageKeyPart;
    private static long shortHashPrefixKeyMask;
    private static long keySeed;
    private static long ipColumnKeyPart;
    private static long uuidColumnKeyMask;
    private static long userSettingKey;
    private static int ipColumnIndex;
    private static long lastNotificationColumnKey;
    private static long typeDefaultKey;
    private static int premiumValueIndex;
    private static int tableNameSettingIndex;
    private static long mediumHashPrefixKey;
    private static long secondaryNameColumnKeyPart;
    private static int portSettingIndex;
    private static long premiumColumnKeyMask;
    private static long separatorKey;
    private static int databaseSettingIndex;
    private static int separatorIndexMask;
    private static int supportedTypeIndex;
    private static long uuidColumnKeyPart;
    private static int mediumHashPrefixIndexMask;
    private static long supportedTypeKeyPart;
    static {
        // Integer.reverse mirrors the 32 bits of its argument, so reverse(0) is 0 and
        // parentNameIndex selects slot 0.
        parentNameIndex = Integer.reverse(0);
        parentNameKey = Long.reverse(-8050742332150078196L);
        // For an int, Java uses only the low five bits of a shift distance, so x >>> d | x << -d
        // rotates x right by d mod 32. Here 52 is taken as 20: 2^20 >>> 20 = 1 and 2^20 << 12
        // overflows to 0, giving slot 1.
        parentValueIndex = 1048576 >>> 52 | 1048576 << -52;
        parentValueKeyPart = Long.reverse(2613781585463256332L);
        parentValueKeyMask = Long.reverse(-5476377146882523136L);
        // ~231 + 1 equals -231, so this is the same rotation: 231 mod 32 is 7, 256 >>> 7 = 2, and
        // 256 << 25 shifts the bit out, giving 2.
        typeSettingIndex = 256 >>> 231 | 256 << ~231 + 1;
        typeSettingKey = Long.reverse(-8050742332150078196L);
        // -1073741824 is 0xC0000000; reversing moves its two top bits to the bottom, giving 3.
        typeDefaultIndex = Integer.reverse(-1073741824);
        typeDefaultKey = Long.reverse(-8050742332150078196L);
        // Rotating -1 leaves all 32 bits set, so noTypeMatch is -1, a value no case of the second
        // switch in bindParameters handles; an unmatched type therefore reaches the
        // IllegalArgumentException.
        noTypeMatch = -1 >>> 198 | -1 << ~198 + 1;
        // & ~0 ANDs with all ones and changes nothing, so the result is the plain rotation.
        supportedTypeIndex = (262144 >>> 112 | 262144 << -112) & ~0;
        supportedTypeKeyPart = Long.reverse(2613781585463256332L);
        supportedTypeKeyMask = Long.reverse(-5476377146882523136L);
        // 0 selects the connection-building branch of bindParameters.
        supportedTypeChoice = Integer.reverse(0);
        unsupportedTypeIndex = Integer.reverse(-1610612736);
        unsupportedTypeKeyPart = Long.reverse(2613781585463256332L);
        unsupportedTypeKeyMask = Long.reverse(-5476377146882523136L);
        // 163 mod 32 is 3, so 8 >>> 3 = 1 while 8 << 29 overflows to 0: unsupportedTypeChoice is
        // 1, the first UnsupportedOperationException branch.
        unsupportedTypeChoice = (8 >>> 163 | 8 << -163) & ~0;
        otherTypeIndex = (3145728 >>> 115 | 3145728 << -115) & ~0;
        // Integer.reverse(-1) is -1, an all-ones mask.
        otherTypeIndexMask = Integer.reverse(-1);
        otherTypeKey = Long.reverse(-8050742332150078196L);
        // 1073741824 is 2^30, whose reverse is 2^1 = 2, the second UnsupportedOperationException
        // branch.
        otherTypeChoice = Integer.reverse(1073741824);
        portSettingIndex = Integer.reverse(-536870912);
        portSettingIndexMask = Integer.reverse(-1);
        portSettingKey = Long.reverse(-8050742332150078196L);
        tableNameSettingIndex = (1 >>> 61 | 1 << ~61 + 1) & ~0;
        tableNameSettingKeyPart = Long.reverse(2613781585463256332L);
        tableNameSettingKeyMask = Long.reverse(-5476377146882523136L);
        databaseSettingIndex = 36864 >>> 44 | 36864 << ~44 + 1;
        databaseSettingKeyPart = Long.reverse(2613781585463256332L);
        databaseSettingKeyMask = Long.reverse(-5476377146882523136L);
        userSettingIndex = Integer.reverse(1342177280);
        userSettingIndexMask = Integer.reverse(-1);
        userSettingKey = Long.reverse(-8050742332150078196L);
        passwordSettingIndex = 46137344 >>> 22 | 46137344 << -22;
        passwordSettingKeyPart = Long.reverse(2613781585463256332L);
        passwordSettingKeyMask = Long.reverse(-5476377146882523136L);
        unsupportedTypeMessageIndex = 100663296 >>> 151 | 100663296 << -151;
        unsupportedTypeMessageKeyPart = Long.reverse(2613781585463256332L);
        unsupportedTypeMessageKeyMask = Long.reverse(-5476377146882523136L);
        otherTypeMessageIndex = Integer.reverse(-1342177280);
        otherTypeMessageKeyPart = Long.reverse(2613781585463256332L);
        otherTypeMessageKeyMask = Long.reverse(-5476377146882523136L);
        invalidTypeMessageIndex = 14 >>> 64 | 14 << ~64 + 1;
        invalidTypeMessageIndexMask = Integer.reverse(-1);
        invalidTypeMessageKey = Long.reverse(-8050742332150078196L);
        aliasColumnIndex = 61440 >>> 76 | 61440 << ~76 + 1;
        aliasColumnKeyPart = Long.reverse(2613781585463256332L);
        aliasColumnKeyMask = Long.reverse(-5476377146882523136L);
        uuidColumnIndex = 8 >>> 127 | 8 << -127;
        uuidColumnKeyPart = Long.reverse(2613781585463256332L);
        uuidColumnKeyMask = Long.reverse(-5476377146882523136L);
        passwordColumnIndex = Integer.reverse(-2013265920);
        passwordColumnKeyPart = Long.reverse(2613781585463256332L);
        passwordColumnKeyMask = Long.reverse(-5476377146882523136L);
        ipColumnIndex = (147456 >>> 109 | 147456 << ~109 + 1) & ~0;
        ipColumnKeyPart = Long.reverse(2613781585463256332L);
        ipColumnKeyMask = Long.reverse(-5476377146882523136L);
        realNameColumnIndex = 19922944 >>> 148 | 19922944 << -148;
        realNameColumnKeyPart = Long.reverse(2613781585463256332L);
        realNameColumnKeyMask = Long.reverse(-5476377146882523136L);
        premiumValueIndex = (320 >>> 4 | 320 << ~4 + 1) & ~0;
        premiumValueKey = Long.reverse(-8050742332150078196L);
        premiumColumnIndex = Integer.reverse(-1476395008);
        premiumColumnKeyPart = Long.reverse(2613781585463256332L);
        premiumColumnKeyMask = Long.reverse(-5476377146882523136L);
        separatorIndex = 5767168 >>> 242 | 5767168 << -242;
        separatorIndexMask = Integer.reverse(-1);
        separatorKey = Long.reverse(-8050742332150078196L);
        // 223 mod 32 is 31, so 2 >>> 31 = 0, and -223 mod 32 is 1, so 2 << 1 = 4: a password must
        // split into exactly four parts to reach the format check.
        formatPartCount = 2 >>> 223 | 2 << -223;
        // Integer.MIN_VALUE has only the top bit set; reversed, only the bottom bit remains, so
        // the format is read from part index 1.
        formatPartPosition = Integer.reverse(Integer.MIN_VALUE);
        supportedFormatIndex = Integer.reverse(-402653184);
        supportedFormatIndexMask = Integer.reverse(-1);
        supportedFormatKey = Long.reverse(-8050742332150078196L);
        ipPrefixIndex = -2147483647 >>> 124 | -2147483647 << -124;
        ipPrefixKeyPart = Long.reverse(2613781585463256332L);
        ipPrefixKeyMask = Long.reverse(-5476377146882523136L);
        noIpSuffixIndex = Integer.reverse(-1744830464);
        noIpSuffixKeyPart = Long.reverse(2613781585463256332L);
        noIpSuffixKeyMask = Long.reverse(-5476377146882523136L);
        shortHashPrefixIndex = Integer.reverse(1476395008);
        shortHashPrefixKeyPart = Long.reverse(2613781585463256332L);
        shortHashPrefixKeyMask = Long.reverse(-5476377146882523136L);
        mediumHashPrefixIndex = 14155776 >>> 19 | 14155776 << -19;
        // Rotating -1 by any distance keeps every bit set, so this mask is -1 like the
        // Integer.reverse(-1) masks.
        mediumHashPrefixIndexMask = (-1 >>> 233 | -1 << -233) & ~0;
        mediumHashPrefixKey = Long.reverse(-8050742332150078196L);
        longHashPrefixIndex = Integer.reverse(939524096);
        longHashPrefixIndexMask = Integer.reverse(-1);
        longHashPrefixKey = Long.reverse(-8050742332150078196L);
        lastSuccessColumnIndex = Integer.reverse(-1207959552);
        lastSuccessColumnKey = Long.reverse(-8050742332150078196L);
        lastNotificationColumnIndex = Integer.reverse(2013265920);
        lastNotificationColumnKey = Long.reverse(-8050742332150078196L);
        secondaryNameColumnIndex = (124 >>> 162 | 124 << -162) & ~0;
        secondaryNameColumnKeyPart = Long.reverse(2613781585463256332L);
        secondaryNameColumnKeyMask = Long.reverse(-5476377146882523136L);
        // 214 mod 32 is 22 and 134217728 is 2^27, so 2^27 >>> 22 = 32 and 2^27 << 10 overflows to
        // 0: the cache gets 32 entries.
        decodedCacheSize = 134217728 >>> 214 | 134217728 << ~214 + 1;
        // 67108864 is 2^26; reversed, the bit lands at 2^5, so the encrypted table also has 32
        // entries.
        encodedTableSize = Integer.reverse(67108864);
        // Both arrays must exist before bootstrap runs, since it writes into encodedStrings and
        // a() later indexes both.
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[encodedTableSize];
        // Runs after every constant above is set; if it throws, class initialization fails and the
        // class cannot be used, so no helper can see a half-filled table.
        bootstrap();
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void bootstrap() {
        try {
            keySeed = 3505348171513487908L;
            long key = keySeed ^ 0xeb686c04f770cee2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (31 + 37), (byte) (14 + 55),
                    (byte) (39 + 44), (byte) (34 + 13), 67, 66, (byte) (26 + 41), (byte) (15 + 32), (byte) (60 + 20),
                    (byte) (3 + 72), (byte) (14 + 53), (byte) (33 + 50), (byte) (2 + 51), (byte) (20 + 60),
                    (byte) (7 + 90), (byte) (22 + 78), (byte) (22 + 78), (byte) (94 + 11), (byte) (71 + 39),
                    (byte) (77 + 26)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (15 + 53),
                    (byte) (31 + 38), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only the first table variant is loaded.
            int stages = 1;
            for (int stage = 0; stage < stages; stage++) {
                switch (stage) {
                    case 0:
                        // Each slot receives the Base64 text returned by one of the StringDecoder7
                        // methods for its encoded argument; a() decrypts slot n on demand, so
                        // these slot numbers must line up with the *Index constants. Slots 3 and
                        // 25 receive identical input.
                        encodedStrings[0] = StringDecoder7.F("\u054e\u0514\u054b\u051c\u052a\u055b\u0529\u0537\u052e\u0532\u0531\u054f\u0557\u051e\u0531\u0535\u0562\u056b\u056e\u054f\u0539\u054b\u056f\u055c\u056d\u0567\u0569\u056c\u0555\u0555\u0549\u054e", (byte) 38, 70);
                        encodedStrings[1] = StringDecoder7.E("\u0534\u050e\u0548\u053a\u0528\u0557\u051a\u053e\u0536\u053c\u052d\u055a\u052f\u053e\u0529\u0547\u0556\u0549\u054c\u0561\u054e\u056e\u0535\u0536", (byte) 38, 69);
                        encodedStrings[2] = StringDecoder7.D("\u048b\u0499\u048a\u0490\u0484\u0499\u047b\u046f\u049c\u04a0\u0469\u0477\u0480\u048c\u048f\u04a0\u04a9\u04a9\u04af\u04ae\u046b\u046c\u0485\u0476\u0476\u0493\u04a4\u0491\u0478\u04b2\u0489\u049e", (byte) 38, 68);
                        encodedStrings[3] = StringDecoder7.E("\u0514\u0514\u053a\u0527\u0519\u0516\u0541\u055d\u0562\u0523\u0545\u052a", (byte) 38, 69);
                        encodedStrings[4] = StringDecoder7.B("\u00fc\u0111\u0118\u0126\u0130\u0131\u013c\u0136\u0127\u0138\u0116\u0113", (byte) 38, 66);
                        encodedStrings[5] = StringDecoder7.F("\u0533\u052b\u0533\u053a\u0552\u054e\u055f\u055d\u0557\u052c\u0524\u052a", (byte) 38, 70);
                        encodedStrings[6] = StringDecoder7.F("\u055a\u052f\u052c\u055d\u0537\u055b\u053a\u055f\u0520\u053e\u0539\u052a", (byte) 38, 70);
                        encodedStrings[7] = StringDecoder7.C("\u048b\u0499\u048a\u0490\u0484\u0499\u047b\u046f\u049c\u04a0\u046a\u04ac\u0494\u04a6\u049a\u0480\u048a\u047e\u0490\u04a8\u04b5\u04b3\u047a\u047b", (byte) 38, 67);
                        encodedStrings[8] = StringDecoder7.A("\u012f\u013d\u012e\u0134\u0128\u013d\u011f\u0113\u0140\u0144\u010e\u0141\u013d\u011c\u0120\u0150\u012b\u0112\u0122\u0149\u0149\u0113\u0132\u012d\u0134\u011a\u0148\u014d\u012d\u0113\u011e\u011a", (byte) 38, 65);
                        encodedStrings[9] = StringDecoder7.B("\u012f\u013d\u012e\u0134\u0128\u013d\u011f\u0113\u0140\u0144\u0100\u0144\u012c\u010f\u0121\u0144\u0130\u0147\u010f\u0154\u012b\u0127\u015a\u011a\u012a\u0149\u0136\u011b\u012b\u0141\u0150\u0138", (byte) 38, 66);
                        encodedStrings[10] = StringDecoder7.E("\u0546\u0554\u0545\u054b\u053f\u0554\u0536\u052a\u0557\u055b\u051b\u0536\u052f\u0568\u0553\u0557\u053a\u0563\u052c\u0544\u0567\u055e\u055c\u0567\u0564\u052e\u0530\u0576\u0561\u0540\u054f\u0531", (byte) 38, 69);
                        encodedStrings[11] = StringDecoder7.D("\u048b\u0499\u048a\u0490\u0484\u0499\u047b\u046f\u049c\u04a0\u045c\u048a\u049f\u048e\u047b\u048f\u04a2\u0481\u048b\u046e\u04af\u048d\u047a\u047b", (byte) 38, 68);
                        encodedStrings[12] = StringDecoder7.D("\u0476\u0481\u045d\u0472\u048e\u0490\u047e\u0472\u045a\u048a\u0461\u047c\u04a6\u04a9\u04a8\u0487\u04a5\u0491\u04aa\u04a1\u04a7\u04b2\u04af\u04a5\u04a9\u048f\u049a\u0471\u0479\u049b\u049e\u04b3\u04c0\u04a0\u04a3\u049f\u04b5\u0490\u04af\u0497\u04a8\u04a7\u047c\u04c8\u04a3\u048a\u04a6\u04a7\u04a2\u04c3\u0492\u0491\u04a6\u04c5\u04a9\u0490\u0497\u04a7\u04c8\u04d2\u04bb\u04b6\u0494\u04df\u04c1\u04b3\u04de\u04ac\u04a1\u04b6\u04d6\u04e5\u04b7\u04b2\u04c9\u04dc\u04a9\u04be\u04c7\u04c2\u04a8\u04e1\u04c7\u04e6\u04cd\u04c8\u04f6\u04a9\u04e6\u04e1\u04ed\u04e4\u04fa\u04f9\u04d3\u04bb\u04b8\u04cb\u04c2\u04ed\u04cd\u04f2\u04d1\u04fe\u04c1\u04bf\u04e0\u04f4\u0500\u0506\u0503\u04cd\u04e3\u0503\u04de\u04e0\u04cd\u04f5\u04d3\u0502\u04f8\u050a\u04e8\u04e4\u0514\u051e\u04dd\u0511", (byte) 38, 68);
                        encodedStrings[13] = StringDecoder7.A("\u0114\u0104\u0124\u0140\u0122\u013f\u0115\u0143\u0124\u0149\u0148\u012e\u012c\u011b\u011e\u0154\u0132\u012a\u0148\u012c\u010e\u0117\u0152\u0151\u0157\u0128\u0131\u014d\u011e\u0162\u011c\u0162\u013e\u0162\u013b\u0163\u0135\u0154\u0122\u0166\u0137\u0142\u0161\u012f\u0160\u0131\u012b\u014f\u0173\u0171\u0163\u0143\u0178\u0146\u0143\u0151\u015a\u0152\u0149\u0154\u014b\u015f\u0183\u017f\u014f\u0158\u0150\u0172\u0141\u017e\u0168\u017c\u0164\u0169\u014d\u0178\u0188\u016f\u0188\u0150\u014f\u0181\u0150\u0150\u014e\u0184\u0195\u0195\u018e\u0175\u0177\u0194\u0172\u018b\u0171\u0197\u017b\u0178\u01a2\u0197\u0183\u01a1\u0185\u0185\u0168\u01aa\u0197\u016e\u018f\u01a2\u01ac\u01ad\u016e\u0174\u0195\u0183\u0197\u0174\u0182\u0196\u018b\u0199\u01af\u0171\u01a9\u018e\u018c\u01a0\u018f\u017d\u0198\u01c8\u0190\u01a3\u01bf\u01bf\u0184\u01a3\u01b8\u0193", (byte) 38, 65);
                        encodedStrings[14] = StringDecoder7.E("\u0523\u0544\u0535\u054d\u0534\u055f\u051a\u0562\u052d\u0542\u0539\u0531\u0524\u053f\u0557\u0522\u055a\u052c\u0546\u0564\u055f\u056d\u0530\u056c\u0530\u053e\u0551\u0549\u0554\u0568\u0544\u0556\u0553\u0554\u054f\u054d\u0556\u053e\u0576\u0579\u053d\u0572\u0555\u054a", (byte) 38, 69);
                        encodedStrings[15] = StringDecoder7.E("\u0529\u0530\u0529\u0551\u055e\u0516\u054e\u053e\u0559\u051d\u053d\u055b\u0522\u0564\u051b\u0526\u0533\u0528\u0526\u0563\u0561\u0538\u0535\u0536", (byte) 38, 69);
                        encodedStrings[16] = StringDecoder7.A("\u0117\u013f\u0114\u0133\u0144\u0134\u0138\u0129\u00fe\u014a\u013c\u0113", (byte) 38, 65);
                        encodedStrings[17] = StringDecoder7.C("\u0475\u049d\u0471\u047f\u046f\u049e\u04a5\u0475\u0463\u0496\u0489\u0485\u047f\u048e\u04a2\u0490\u049a\u04b1\u04a6\u04b2\u04a5\u04b3\u047a\u047b", (byte) 38, 67);
                        encodedStrings[18] = StringDecoder7.B("\u0125\u0132\u013d\u013d\u0112\u011c\u0139\u0122\u0135\u013c\u012e\u0113", (byte) 38, 66);
                        encodedStrings[19] = StringDecoder7.D("\u0498\u0498\u049d\u0479\u0461\u0491\u047b\u0486\u04a4\u0473\u0463\u04a3\u04a8\u0465\u04a3\u0468\u049a\u0470\u046f\u047d\u047f\u048d\u047a\u047b", (byte) 38, 68);
                        encodedStrings[20] = StringDecoder7.E("\u0512\u054a\u0548\u0535\u051f\u055b\u054f\u0542\u051f\u0545\u0541\u052a", (byte) 38, 69);
                        encodedStrings[21] = StringDecoder7.A("\u0111\u011e\u00f8\u00ff\u0138\u013c\u0135\u0114\u0129\u014e\u011e\u0113", (byte) 38, 65);
                        encodedStrings[22] = StringDecoder7.F("\u0525\u0527\u052f\u054f\u0552\u055b\u055d\u0519\u0563\u0555\u0520\u052a", (byte) 38, 70);
                        encodedStrings[23] = StringDecoder7.B("\u0145\u0135\u0112\u010f\u00ff\u0138\u011d\u011d\u0141\u013b\u0105\u0113", (byte) 38, 66);
                        encodedStrings[24] = StringDecoder7.A("\u0123\u00fd\u010e\u011e\u0126\u0112\u0108\u0116\u012d\u0137\u012a\u0113", (byte) 38, 65);
                        encodedStrings[25] = StringDecoder7.E("\u0514\u0514\u053a\u0527\u0519\u0516\u0541\u055d\u0562\u0523\u0545\u052a", (byte) 38, 69);
                        encodedStrings[26] = StringDecoder7.F("\u052f\u0535\u0527\u0537\u0550\u052c\u0553\u0562\u0536\u0561\u054f\u052a", (byte) 38, 70);
                        encodedStrings[27] = StringDecoder7.F("\u0548\u053d\u054b\u0557\u054e\u052d\u0558\u0552\u051b\u0536\u0565\u0563\u0536\u0568\u0545\u052a\u053c\u055e\u0567\u054e\u0568\u0538\u0535\u0536", (byte) 38, 70);
                        encodedStrings[28] = StringDecoder7.E("\u053c\u052b\u0532\u0536\u052e\u055d\u0530\u054b\u0542\u053f\u055c\u0555\u0561\u051e\u0525\u0525\u0543\u0564\u053a\u052e\u053a\u056e\u0535\u0536", (byte) 38, 69);
                        encodedStrings[29] = StringDecoder7.B("\u0115\u0117\u0126\u0106\u0120\u0109\u0120\u0133\u0142\u010c\u0108\u012f\u0120\u014f\u0112\u012e\u0145\u0147\u0149\u0124\u0147\u0147\u011e\u011f", (byte) 38, 66);
                        encodedStrings[30] = StringDecoder7.E("\u0553\u0553\u0558\u0534\u051c\u054c\u0536\u0541\u055f\u052e\u051e\u053e\u0557\u0535\u0527\u0526\u053b\u055c\u0525\u0537\u0541\u0548\u0535\u0536", (byte) 38, 69);
                        encodedStrings[31] = StringDecoder7.F("\u0537\u0544\u055b\u0528\u054b\u0554\u0538\u0522\u053e\u051a\u053d\u052a", (byte) 38, 70);
                        // Leaves the switch after filling slots 0 to 31; the loop then ends
                        // because stages is 1.
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("\u0493\u0459\u0490\u0461\u046f\u04a0\u046e\u047c\u0473\u0477\u0476\u0494\u049c\u0463\u0476\u047a\u04a7\u04b0\u04b3\u0494\u047e\u049f\u0497\u04b5\u04b3\u0483\u0494\u0479\u04b8\u0478\u04b0\u049a", (byte) 38, 68);
                        encodedStrings[1] = StringDecoder7.F("\u0534\u050e\u0548\u053a\u0528\u0557\u051a\u053e\u0536\u053c\u052d\u0558\u0535\u0531\u053c\u053e\u0547\u054b\u0568\u0537\u056f\u0538\u0535\u0536", (byte) 38, 70);
                        encodedStrings[2] = StringDecoder7.A("\u012f\u013d\u012e\u0134\u0128\u013d\u011f\u0113\u0140\u0144\u010d\u011b\u0124\u0130\u0133\u0144\u014d\u014d\u0153\u0152\u010f\u0115\u0142\u011b\u0113\u0125\u0158\u0131\u014a\u013e\u014a\u014c", (byte) 38, 65);
                        encodedStrings[3] = StringDecoder7.A("\u0116\u011b\u010e\u012f\u0122\u0133\u00fc\u0142\u011d\u0144\u0140\u0113", (byte) 38, 65);
                        encodedStrings[4] = StringDecoder7.E("\u0554\u053a\u051d\u0535\u051c\u054b\u054a\u0522\u051e\u052d\u0555\u0520\u0560\u0568\u055a\u0558\u055c\u055b\u0526\u0540\u055f\u0548\u0535\u0536", (byte) 38, 69);
                        encodedStrings[5] = StringDecoder7.A("\u0100\u0138\u0130\u00fd\u0146\u0140\u012a\u013d\u0126\u014c\u014c\u0113", (byte) 38, 65);
                        encodedStrings[6] = StringDecoder7.E("\u0514\u0536\u054d\u0553\u054d\u0553\u054f\u051d\u055e\u051a\u052d\u0534\u0535\u0559\u0524\u0524\u0536\u055d\u0545\u0545\u053c\u0538\u0535\u0536", (byte) 38, 69);
                        encodedStrings[7] = StringDecoder7.F("\u0546\u0554\u0545\u054b\u053f\u0554\u0536\u052a\u0557\u055b\u0517\u055c\u0544\u0539\u0553\u0568\u054a\u056b\u0542\u056d\u054b\u052c\u056f\u0570\u0525\u054a\u056e\u0551\u0561\u0530\u0566\u0558", (byte) 38, 70);
                        encodedStrings[8] = StringDecoder7.F("\u0546\u0554\u0545\u054b\u053f\u0554\u0536\u052a\u0557\u055b\u0525\u0558\u0554\u0533\u0537\u0567\u0542\u0529\u0539\u0560\u0560\u0526\u0569\u053c\u056b\u053f\u0563\u0531\u0568\u0555\u0537\u0553", (byte) 38, 70);
                        encodedStrings[9] = StringDecoder7.D("\u048b\u0499\u048a\u0490\u0484\u0499\u047b\u046f\u049c\u04a0\u045c\u04a0\u0488\u046b\u047d\u04a0\u048c\u04a3\u046b\u04b0\u0487\u0489\u0495\u04a1\u0484\u0483\u04b0\u049b\u0491\u04bc\u04ba\u04a7", (byte) 38, 68);
                        encodedStrings[10] = StringDecoder7.B("\u012f\u013d\u012e\u0134\u0128\u013d\u011f\u0113\u0140\u0144\u0104\u011f\u0118\u0151\u013c\u0140\u0123\u014c\u0115\u012d\u0150\u0151\u0133\u0145\u0114\u0117\u014d\u014b\u015e\u014c\u0143\u011f", (byte) 38, 66);
                        encodedStrings[11] = StringDecoder7.F("\u0546\u0554\u0545\u054b\u053f\u0554\u0536\u052a\u0557\u055b\u0524\u0554\u0525\u0566\u0524\u0568\u0556\u055f\u0547\u0560\u053f\u052b\u052c\u052c\u055b\u0562\u0534\u054e\u0563\u052f\u0555\u0559", (byte) 38, 70);
                        encodedStrings[12] = StringDecoder7.B("\u011a\u0125\u0101\u0116\u0132\u0134\u0122\u0116\u00fe\u012e\u0105\u0120\u014a\u014d\u014c\u012b\u0149\u0135\u014e\u0145\u014b\u0156\u0153\u0149\u014d\u0133\u013e\u0115\u011d\u013f\u0142\u0157\u0164\u0144\u0147\u0143\u0159\u0134\u0153\u013b\u014c\u014b\u0120\u016c\u0147\u012e\u014a\u014b\u0146\u0167\u0136\u0135\u014a\u0169\u014d\u0134\u013b\u014b\u016c\u0176\u015f\u015a\u0138\u0183\u0165\u0157\u0182\u0150\u0145\u015a\u017a\u0189\u015b\u0156\u016d\u0180\u014d\u0162\u016b\u0166\u014c\u0185\u016b\u018a\u0171\u016c\u019a\u014d\u018a\u0185\u0191\u0188\u019e\u019d\u0177\u015f\u015c\u016f\u0166\u0191\u0171\u0196\u0175\u01a2\u0165\u0163\u0184\u0198\u01a4\u01aa\u01a7\u0171\u0187\u01a7\u0182\u0184\u0171\u0199\u018a\u0186\u0188\u01b3\u018d\u0175\u018a\u017a\u01ab\u01c3", (byte) 38, 66);
                        encodedStrings[13] = StringDecoder7.C("\u0470\u0460\u0480\u049c\u047e\u049b\u0471\u049f\u0480\u04a5\u04a4\u048a\u0488\u0477\u047a\u04b0\u048e\u0486\u04a4\u0488\u046a\u0473\u04ae\u04ad\u04b3\u0484\u048d\u04a9\u047a\u04be\u0478\u04be\u049a\u04be\u0497\u04bf\u0491\u04b0\u047e\u04c2\u0493\u049e\u04bd\u048b\u04bc\u048d\u0487\u04ab\u04cf\u04cd\u04bf\u049f\u04d4\u04a2\u049f\u04ad\u04b6\u04ae\u04a5\u04b0\u04a7\u04bb\u04df\u04db\u04ab\u04b4\u04ac\u04ce\u049d\u04da\u04c4\u04d8\u04c0\u04c5\u04a9\u04d4\u04e4\u04cb\u04e4\u04ac\u04ab\u04dd\u04ac\u04ac\u04aa\u04e0\u04f1\u04f1\u04ea\u04d1\u04d3\u04f0\u04ce\u04e7\u04cd\u04f3\u04d7\u04d4\u04fe\u04f3\u04df\u04fd\u04e1\u04e1\u04c4\u0506\u04f3\u04ca\u04eb\u04fe\u0508\u0509\u04ca\u04d0\u04f1\u04df\u04f3\u04d0\u04de\u04f2\u04e7\u04f5\u050b\u04cd\u0505\u04ea\u04e8\u04fc\u04fa\u0511\u04f3\u051a\u04ff\u0522\u0526\u04e6\u04e4\u0503\u04e9\u04ef", (byte) 38, 67);
                        encodedStrings[14] = StringDecoder7.C("\u0468\u0489\u047a\u0492\u0479\u04a4\u045f\u04a7\u0472\u0487\u047e\u0476\u0469\u0484\u049c\u0467\u049f\u0471\u048b\u04a9\u04a4\u04b2\u0475\u04b1\u0475\u0483\u0496\u048e\u0499\u04ad\u0489\u049b\u04bb\u04bc\u048e\u0495\u047e\u047e\u04b7\u0483\u04bd\u0489\u04c8\u048f", (byte) 38, 67);
                        encodedStrings[15] = StringDecoder7.A("\u0112\u0119\u0112\u013a\u0147\u00ff\u0137\u0127\u0142\u0106\u0127\u0121\u013d\u013a\u0126\u013b\u0142\u013e\u012f\u0156\u0127\u0147\u011e\u011f", (byte) 38, 65);
                        encodedStrings[16] = StringDecoder7.E("\u0544\u055b\u0553\u054e\u0519\u055b\u051e\u054b\u0534\u0521\u051c\u052a", (byte) 38, 69);
                        encodedStrings[17] = StringDecoder7.D("\u0475\u049d\u0471\u047f\u046f\u049e\u04a5\u0475\u0463\u0496\u0488\u0465\u04aa\u048d\u0480\u049c\u049d\u04a4\u0489\u048a\u047e\u04a3\u047a\u047b", (byte) 38, 68);
                        encodedStrings[18] = StringDecoder7.A("\u0125\u0110\u0122\u0114\u0137\u0148\u0116\u0133\u011b\u0124\u011a\u0113", (byte) 38, 65);
                        encodedStrings[19] = StringDecoder7.D("\u0498\u0498\u049d\u0479\u0461\u0491\u047b\u0486\u04a4\u0473\u0462\u047e\u04a3\u0487\u0480\u0479\u048e\u0479\u0492\u046e\u046e\u0495\u047f\u0475\u0496\u04aa\u0489\u04a6\u04a6\u0488\u04ae\u0491", (byte) 38, 68);
                        encodedStrings[20] = StringDecoder7.E("\u0549\u0544\u051b\u051e\u053f\u052b\u054d\u0536\u0552\u052e\u0553\u052a", (byte) 38, 69);
                        encodedStrings[21] = StringDecoder7.B("\u0101\u0139\u0147\u0111\u0123\u0132\u013e\u0147\u0124\u012a\u0109\u0113", (byte) 38, 66);
                        encodedStrings[22] = StringDecoder7.C("\u049e\u048d\u0494\u04a2\u0475\u0473\u0494\u049b\u0471\u047d\u0476\u046f", (byte) 38, 67);
                        encodedStrings[23] = StringDecoder7.C("\u0458\u0480\u045c\u0462\u047e\u047f\u0494\u0461\u0480\u0472\u0472\u046f", (byte) 38, 67);
                        encodedStrings[24] = StringDecoder7.A("\u0132\u0141\u0121\u0120\u0104\u0138\u0134\u0113\u011d\u0138\u0144\u0113", (byte) 38, 65);
                        encodedStrings[25] = StringDecoder7.F("\u0538\u0526\u055a\u0518\u055f\u0536\u0538\u052f\u053f\u0538\u0541\u052a", (byte) 38, 70);
                        encodedStrings[26] = StringDecoder7.B("\u0104\u0117\u0103\u0105\u0121\u011b\u0102\u011a\u0146\u011d\u0140\u0113", (byte) 38, 66);
                        encodedStrings[27] = StringDecoder7.F("\u0548\u053d\u054b\u0557\u054e\u052d\u0558\u0552\u051b\u0536\u0563\u0521\u0551\u055f\u0524\u0545\u055c\u0538\u0558\u052d\u052e\u0538\u0535\u0536", (byte) 38, 70);
                        encodedStrings[28] = StringDecoder7.C("\u0481\u0470\u0477\u047b\u0473\u04a2\u0475\u0490\u0487\u0484\u04a1\u046a\u04ad\u049d\u047b\u0484\u048b\u0492\u0468\u0465\u04ad\u047d\u047a\u047b", (byte) 38, 67);
                        encodedStrings[29] = StringDecoder7.E("\u052c\u052e\u053d\u051d\u0537\u0520\u0537\u054a\u0559\u0523\u051c\u055f\u053c\u0530\u0556\u0548\u0541\u0548\u056b\u0525\u053d\u0560\u054f\u055f\u052b\u052a\u054c\u0534\u0554\u0545\u0550\u0557", (byte) 38, 69);
                        encodedStrings[30] = StringDecoder7.C("\u0498\u0498\u049d\u0479\u0461\u0491\u047b\u0486\u04a4\u0473\u0462\u047b\u047c\u047d\u0465\u04a8\u0469\u046c\u04a5\u04a9\u04a4\u047d\u047a\u047b", (byte) 38, 67);
                        encodedStrings[31] = StringDecoder7.B("\u010f\u0118\u00fc\u0148\u013d\u0133\u0120\u014b\u0140\u013d\u011d\u0147\u0145\u0108\u0127\u011b\u014b\u0140\u0144\u0117\u0114\u0121\u011e\u011f", (byte) 38, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("\u054f\u055a\u0538\u0546\u0556\u0548\u0534\u0557\u0542\u0534\u0565\u0526\u055f\u0537\u0569\u0538\u0533\u0558\u0567\u0520\u0567\u056b\u0563\u0563\u055e\u0553\u054b\u0569\u0569\u0544\u056f\u0544", (byte) 38, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("\u0524\u0556\u054a\u053d\u053d\u0528\u0540\u053a\u0563\u053b\u0539\u0554\u053a\u0552\u0529\u0547\u053f\u0529\u0541\u055a\u052c\u055e\u0535\u0536", (byte) 38, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow throws the caught throwable unchanged, even a checked one; the throw keyword
            // only satisfies the compiler, since the call never returns.
            throw rethrow(thrown);
        }
    }

    // Bootstrap of the string call sites; links each of them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String methodName,  MethodType type) {
        try {
            // Finds a static method of this class by a name and descriptor built at run time,
            // resolving descriptor types with this class's loader; asType then adapts it to the
            // type the caller asked for, and LinkageCell.site later checks that the target has
            // exactly that type.
            MethodHandle mh = lookup.findStatic(AccountLoader2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("\u018f\u01b1\u01b3\u0193\u01b7\u01d6\u01ce\u01e4\u01d0\u019f\u01dd\u01d3\u01e1\u01db\u01a4\u01c9\u01eb\u01ea\u01e2\u01e8\u01e2\u01b7", (byte) 116, 65), AccountLoader2.class.getClassLoader()));
            // Wraps the adapted handle; callers only read it back through getTarget().
            return new MutableCallSite(mh.asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message joins
            // decoded text, methodName and the requested type. methodName has no other use here,
            // which is why several helpers can pass the same name text.
            throw new RuntimeException(StringDecoder7.C("\u0574\u0581\u0580\u0543\u0583\u057f\u057a\u0583\u058e\u057d\u054a\u0588\u058c\u0585\u0588\u058e\u0550\u08e0\u08c3\u08e8\u08c8\u08ea\u08da\u08d9\u08f1\u08e1\u08ec\u08f4\u08c0\u08ce\u08f3\u08ee\u056b", (byte) 116, 67) + methodName + StringDecoder7.A("\u01a1", (byte) 116, 65) + type.toString(), e);
        }
    }

    // Decrypts the table entry at the given index once and caches the result.
    private static String a(int n, long j) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with 0x2d and a fixed 64-bit constant, so the derived key
        // depends only on j; a different j for the same slot gives a different DES key.
        long key = j ^ 0x2dL ^ 0xeb686c04f770cee2L;
        // The cache is keyed by slot number alone: once slot n is filled, j is ignored and the
        // stored text is returned. The check and the later write are not synchronized, so two
        // threads may both decrypt a slot the first time, and each stores the text it produced.
        if (decodedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A fresh Cipher and SecretKeyFactory are obtained on each cache miss and not
                // kept, so each slot pays for this lookup once.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (20 + 48), (byte) (47 + 22),
                        (byte) (60 + 23), (byte) (25 + 22), 67, (byte) (44 + 22), (byte) (8 + 59), (byte) (24 + 23),
                        (byte) (21 + 59), (byte) (63 + 12), (byte) (18 + 49), (byte) (66 + 17), (byte) (2 + 51), 80,
                        (byte) (62 + 35), (byte) (16 + 84), (byte) (62 + 38), (byte) (87 + 18), (byte) (89 + 21),
                        (byte) (19 + 84)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (32 + 36), 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing algorithm is reported as an unchecked RuntimeException with a fixed
                // decoded message, without the caught exception attached as cause.
                throw new RuntimeException(StringDecoder7.A("\u0144\u0151\u0150\u0113\u0153\u014f\u014a\u0153\u015e\u014d\u011a\u0158\u015c\u0155\u0158\u015e\u0120\u04b0\u0493\u04b8\u0498\u04ba\u04aa\u04a9\u04c1\u04b1\u04bc\u04c4\u0490\u049e\u04c3\u04be", (byte) 49, 65));
            }
            // Splits key into eight big-endian bytes: byte 0 is the top eight bits, and for byte
            // i, << i*8 drops the bytes above it while >>> 56 brings it to the bottom. For key
            // 0x0102030405060708 the array becomes 01 02 03 04 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // DESKeySpec takes these eight bytes as the key; the IV is eight zero bytes, so every
            // slot is decrypted with the same IV and a key that varies only with j.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Decodes the Base64, decrypts and checks padding in doFinal, and reads the result as
            // UTF-8; a wrong key usually surfaces as BadPaddingException, which the helpers pass
            // on unchanged.
            decodedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[n])), StandardCharsets.UTF_8);
        }
        return decodedStrings[n];
    }

    /**
     * Passes two decrypted texts, table slots 0 and 1, to the superclass constructor; static
     * initialization has completed before any constructor runs, so the table is already filled.
     */
    public AccountLoader2(AuthContext authContext, PluginRegistry pluginRegistry) {
        super(authContext, pluginRegistry, parentNameText(parentNameIndex, parentNameKey), parentValueText(parentValueIndex, parentValueKeyPart ^ parentValueKeyMask));
    }

    /**
     * Chooses how the data source is built from a type text resolved through loadContext: one type
     * builds a connection pool, two others throw UnsupportedOperationException, and any other
     * value throws IllegalArgumentException that names it.
     */
    @Override
    protected void bindParameters(LoadContext loadContext) {
        int n;
        // Upper-casing with Locale.ENGLISH makes the match case-insensitive and keeps it
        // independent of the default locale, where for example Turkish rules change how i is
        // upper-cased.
        String type = loadContext.resolve(
            typeSettingText(typeSettingIndex, typeSettingKey),
            typeDefaultText(typeDefaultIndex, typeDefaultKey)
        ).toUpperCase(Locale.ENGLISH);
        String string = type;
        // Starts at -1 so a type that matches no case falls through the second switch to the
        // IllegalArgumentException.
        n = noTypeMatch;
        // Switching on hashCode first narrows the candidates cheaply; each case still calls equals
        // because different strings can share a hash code, and a hash hit with a mismatched text
        // leaves n at -1.
        switch (string.hashCode()) {
            case 2282: {
                if (!string.equals(unsupportedTypeText(unsupportedTypeIndex, unsupportedTypeKeyPart ^ unsupportedTypeKeyMask))) break;
                // n becomes 1, sending this type to the first UnsupportedOperationException.
                n = unsupportedTypeChoice;
                break;
            }
            case 73844866: {
                if (!string.equals(supportedTypeText(supportedTypeIndex, supportedTypeKeyPart ^ supportedTypeKeyMask))) break;
                // n becomes 0, the branch that builds the pool.
                n = supportedTypeChoice;
                break;
            }
            // The last case has no break but needs none; control simply leaves the switch with n =
            // 2.
            case 1954237522: {
                if (!string.equals(otherTypeText(otherTypeIndex & otherTypeIndexMask, otherTypeKey))) break;
                n = otherTypeChoice;
            }
        }
        switch (n) {
            case 0: {
                // The int setting is resolved with DatabaseType.DEFAULT.defaultPort() passed
                // alongside its decrypted key.
                int n2 = loadContext.resolveInt(
                    portSettingText(portSettingIndex & portSettingIndexMask, portSettingKey),
                    DatabaseType.DEFAULT.defaultPort());
                // Four more values are resolved as strings and passed on as returned, with no null
                // or empty check in this method.
                String tableName = loadContext.resolveString(tableNameSettingText(tableNameSettingIndex, tableNameSettingKeyPart ^ tableNameSettingKeyMask));
                String database = loadContext.resolveString(databaseSettingText(databaseSettingIndex, databaseSettingKeyPart ^ databaseSettingKeyMask));
                String user = loadContext.resolveString(userSettingText(userSettingIndex & userSettingIndexMask, userSettingKey));
                String password = loadContext.resolveString(passwordSettingText(passwordSettingIndex, passwordSettingKeyPart ^ passwordSettingKeyMask));
                // ServerEndpoint.of receives tableName, the port, password, database and user in
                // that order, plus empty Properties; the pool built with poolSettings is assigned
                // to this.dataSource, and return skips the final throw.
                this.dataSource = ConnectionPoolFactory.create(this.poolSettings, ServerEndpoint.of(tableName, n2, password, database, user, new Properties()));
                return;
            }
            case 1: {
                // This type is recognised but rejected with its own decrypted message.
                throw new UnsupportedOperationException(unsupportedTypeMessageText(unsupportedTypeMessageIndex, unsupportedTypeMessageKeyPart ^ unsupportedTypeMessageKeyMask));
            }
            case 2: {
                // A second recognised type, rejected with a different message.
                throw new UnsupportedOperationException(otherTypeMessageText(otherTypeMessageIndex, otherTypeMessageKeyPart ^ otherTypeMessageKeyMask));
            }
        }
        // Reached only when n stayed -1; the upper-cased type is appended so the message shows the
        // value that failed.
        throw new IllegalArgumentException(invalidTypeMessageText(invalidTypeMessageIndex & invalidTypeMessageIndexMask, invalidTypeMessageKey) + type);
    }

    /**
     * Maps one result row to an account: reads the columns by decrypted labels, normalises the
     * stored password, and hands everything to registerAccount, or calls skipAccount and returns
     * when the password's format tag is not the supported one. Any SQLException from a column read
     * happens before anything is registered or skipped.
     */
    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        // alias is stored on the instance first so skipAccount and registerAccount below both see
        // this row's alias.
        this.alias = resultSet.getString(aliasColumnText(aliasColumnIndex, aliasColumnKeyPart ^ aliasColumnKeyMask));
        // UuidUtils.parseUuid gets the raw column text, which is null when the column is SQL NULL.
        UUID uuid = UuidUtils.parseUuid(resultSet.getString(uuidColumnText(uuidColumnIndex, uuidColumnKeyPart ^ uuidColumnKeyMask)));
        String password = resultSet.getString(passwordColumnText(passwordColumnIndex, passwordColumnKeyPart ^ passwordColumnKeyMask));
        String ip = resultSet.getString(ipColumnText(ipColumnIndex, ipColumnKeyPart ^ ipColumnKeyMask));
        String realName = resultSet.getString(realNameColumnText(realNameColumnIndex, realNameColumnKeyPart ^ realNameColumnKeyMask));
        // The decrypted marker is the receiver of equals, so a NULL column gives false instead of
        // a NullPointerException; premium is true only for an exact, case-sensitive match.
        boolean premium = premiumValueText(premiumValueIndex, premiumValueKey).equals(resultSet.getString(premiumColumnText(premiumColumnIndex, premiumColumnKeyPart ^ premiumColumnKeyMask)));
        // A NULL password skips all rewriting and is registered as null.
        if  (password != null) {
            // String.split treats the separator text as a regular expression and drops trailing
            // empty parts, which affects the part count checked next.
            String[] passwordInfo = password.split(separatorText(separatorIndex & separatorIndexMask, separatorKey));
            // Exactly four parts means the value is treated as tagged, with the tag in part 1; any
            // other count goes to the length-based rewrite below. For parts A, B, C, D the format
            // is B upper-cased.
            if (passwordInfo.length == formatPartCount) {
                String format = passwordInfo[formatPartPosition].toUpperCase(Locale.ENGLISH);
                // The comparison ignores case, so the upper-casing above only shapes the format
                // passed to skipAccount; a matching tag keeps the password unchanged and falls
                // through to registration.
                if (!supportedFormatText(supportedFormatIndex & supportedFormatIndexMask, supportedFormatKey).equalsIgnoreCase(format)) {
                    // An unsupported tag is reported with the alias, the full stored password and
                    // the upper-cased tag, and the row is not registered.
                    skipAccount(this.alias, password, format);
                    return;
                }
            } else {
                // The suffix comes from the ip column when it is not NULL, otherwise from a fixed
                // text, and is used only if the length matches a case below.
                String suffix = ip != null ? ipPrefixText(ipPrefixIndex, ipPrefixKeyPart ^ ipPrefixKeyMask) + ip : noIpSuffixText(noIpSuffixIndex, noIpSuffixKeyPart ^ noIpSuffixKeyMask);
                // Only untagged values of exactly 32, 64 or 128 characters get a prefix and the
                // suffix; for example a 64-character value becomes the medium prefix text + value
                // + suffix. Any other length passes through unchanged.
                switch (password.length()) {
                    case 32: {
                        password = shortHashPrefixText(shortHashPrefixIndex, shortHashPrefixKeyPart ^ shortHashPrefixKeyMask) + password + suffix;
                        break;
                    }
                    case 64: {
                        password = mediumHashPrefixText(mediumHashPrefixIndex & mediumHashPrefixIndexMask, mediumHashPrefixKey) + password + suffix;
                        break;
                    }
                    case 128: {
                        password = longHashPrefixText(longHashPrefixIndex & longHashPrefixIndexMask, longHashPrefixKey) + password + suffix;
                        break;
                    }
                    // No rewrite: the password keeps its stored form.
                    default:
                        break;
                }
            }
        }
        // ResultSet.getLong returns 0 for SQL NULL, so these boxed values are never null even when
        // the column is NULL.
        Long lastSuccess = resultSet.getLong(lastSuccessColumnText(lastSuccessColumnIndex, lastSuccessColumnKey));
        Long lastNotificationTime = resultSet.getLong(lastNotificationColumnText(lastNotificationColumnIndex, lastNotificationColumnKey));
        // All columns are read before registerAccount, so the lambda captures plain
        // effectively-final locals and does not touch the ResultSet.
        String secondaryName = resultSet.getString(secondaryNameColumnText(secondaryNameColumnIndex, secondaryNameColumnKeyPart ^ secondaryNameColumnKeyMask));
        // The callback fills in optional data on the account: secondaryName only when not NULL,
        // premium only when true, timestamps on each call; when it runs is decided by
        // registerAccount.
        this.registerAccount(this.alias, password, realName, uuid, account -> {
            if (secondaryName != null) {
                account.getData().setValue(secondaryName);
            }
            if (premium) {
                account.markPremium();
            }
            account.setTimestamps(lastSuccess, lastNotificationTime);
        });
    }

    /**
     * Throws any Throwable without wrapping: T is inferred as RuntimeException at the call site
     * and the cast is erased, so checked exceptions pass undeclared. It never returns; the
     * RuntimeException return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns the decrypted text for (n, l) through the call site in cells slot 0, creating and
     * caching that site on first use; bindParameters uses it for the type setting key. The cells
     * slot number is unrelated to the table slot n passed in.
     */
    private static String typeSettingText(int n, long l) {
        CallSite cs;
        // A null slot means no link has been stored yet; several threads may pass this check
        // together, but keep stores only the first cell.
        LinkageCell cached = LinkageCell.cells.get(0);
        if (cached == null) {
            try {
                // The site is built by calling c through bootstrapHandle with this class's lookup,
                // a name text and the (int, long)String type; the name only reaches c's error
                // message.
                cached = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                // A failed link is cached too, so each later call rethrows the same LinkageError
                // instead of retrying.
                cached = LinkageCell.keep(0, null, error);
            }
        }
        try {
            // get either returns the stored CallSite or throws the stored error.
            cs = (CallSite)cached.get();
            // invokeExact needs the call's type to be exactly (int, long)String; the String cast
            // and the int and long arguments provide that, and site already checked that the
            // target has this type.
            return (String)((MethodHandle)cs.getTarget()).invokeExact(n, l);
        } catch (Throwable throwable) {
            // pass rethrows anything unchanged, including the checked crypto exceptions a()
            // declares and a stored LinkageError, none of which this method declares.
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Caches in cells slot 1 a MethodHandle to c with the (Lookup, String, MethodType)Object type,
     * shared by all text helpers; this slot holds the handle itself rather than a CallSite.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell cached = LinkageCell.cells.get(1);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(1, MethodHandles.lookup().findStatic(AccountLoader2.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveError) {
                // Lookup failures are turned into the matching LinkageError by failure so they can
                // be cached and rethrown like other link errors.
                cached = LinkageCell.keep(1, null, LinkageCell.failure(reflectiveError));
            } catch (LinkageError linkageError) {
                cached = LinkageCell.keep(1, null, linkageError);
            }
        }
        // A stored error is thrown by get; otherwise the cell holds the handle stored just above
        // or by a racing thread.
        return (MethodHandle)cached.get();
    }

    /**
     * The type of c: Lookup, name and MethodType in, Object out; findStatic needs this exact type
     * to locate c.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes;
        parameterTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * The (int, long)String type that c adapts to and site compares against, so each helper's
     * invokeExact matches the target.
     */
    private static MethodType decryptType() {
        Class<?>[] parameterTypes;
        parameterTypes = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Same scheme as typeSettingText with cells slot 2; gives the second text passed to
     * loadContext.resolve next to the type setting key.
     */
    private static String typeDefaultText(int n, long l) {
        CallSite cs;
        LinkageCell cached = LinkageCell.cells.get(2);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                cached = LinkageCell.keep(2, null, error);
            }
        }
        try {
            cs = (CallSite)cached.get();
            return (String)((MethodHandle)cs.getTarget()).invokeExact(n, l);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cells slot 3; gives the type text that bindParameters maps to n = 1.
     */
    private static String unsupportedTypeText(int n, long l) {
        CallSite cs;
        LinkageCell cached = LinkageCell.cells.get(3);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                cached = LinkageCell.keep(3, null, error);
            }
        }
        try {
            cs = (CallSite)cached.get();
            return (String)((MethodHandle)cs.getTarget()).invokeExact(n, l);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cells slot 4; gives the type text that bindParameters maps to n = 0, the pool branch.
     */
    private static String supportedTypeText(int n, long l) {
        CallSite cs;
        LinkageCell cached = LinkageCell.cells.get(4);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                cached = LinkageCell.keep(4, null, error);
            }
        }
        try {
            cs = (CallSite)cached.get();
            return (String)((MethodHandle)cs.getTarget()).invokeExact(n, l);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cells slot 5; gives the type text that bindParameters maps to n = 2.
     */
    private static String otherTypeText(int n, long l) {
        CallSite cs;
        LinkageCell cached = LinkageCell.cells.get(5);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                cached = LinkageCell.keep(5, null, error);
            }
        }
        try {
            cs = (CallSite)cached.get();
            return (String)((MethodHandle)cs.getTarget()).invokeExact(n, l);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cells slot 7, while the port helper below uses slot 6; gives the key of the first string
     * setting passed to ServerEndpoint.of.
     */
    private static String tableNameSettingText(int n, long l) {
        CallSite cs;
        LinkageCell cached = LinkageCell.cells.get(7);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError error) {
                cached = LinkageCell.keep(7, null, error);
            }
        }
        try {
            cs = (CallSite)cached.get();
            return (String)((MethodHandle)cs.getTarget()).invokeExact(n, l);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cells slot 6; gives the key for the int setting read with resolveInt.
     */
    private static String portSettingText(int n, long l) {
        CallSite cs;
        LinkageCell cached = LinkageCell.cells.get(6);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError error) {
                cached = LinkageCell.keep(6, null, error);
            }
        }
        try {
            cs = (CallSite)cached.get();
            return (String)((MethodHandle)cs.getTarget()).invokeExact(n, l);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cells slot 8; gives the key of the setting stored in database.
     */
    private static String databaseSettingText(int n, long l) {
        CallSite cs;
        LinkageCell cached = LinkageCell.cells.get(8);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError error) {
                cached = LinkageCell.keep(8, null, error);
            }
        }
        try {
            cs = (CallSite)cached.get();
            return (String)((MethodHandle)cs.getTarget()).invokeExact(n, l);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cells slot 9; gives the key of the setting stored in user.
     */
    private static String userSettingText(int n, long l) {
        CallSite cs;
        LinkageCell cached = LinkageCell.cells.get(9);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
            } catch (LinkageError error) {
                cached = LinkageCell.keep(9, null, error);
            }
        }
        try {
            cs = (CallSite)cached.get();
            return (String)((MethodHandle)cs.getTarget()).invokeExact(n, l);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cells slot 10; gives the key of the setting stored in password.
     */
    private static String passwordSettingText(int n, long l) {
        CallSite cs;
        LinkageCell cached = LinkageCell.cells.get(10);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
            } catch (LinkageError error) {
                cached = LinkageCell.keep(10, null, error);
            }
        }
        try {
            cs = (CallSite)cached.get();
            return (String)((MethodHandle)cs.getTarget()).invokeExact(n, l);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cells slot 11; gives the message of the UnsupportedOperationException for n = 1.
     */
    private static String unsupportedTypeMessageText(int n, long l) {
        CallSite cs;
        LinkageCell cached = LinkageCell.cells.get(11);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()), null);
            } catch (LinkageError error) {
                cached = LinkageCell.keep(11, null, error);
            }
        }
        try {
            cs = (CallSite)cached.get();
            return (String)((MethodHandle)cs.getTarget()).invokeExact(n, l);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cells slot 12; gives the message of the UnsupportedOperationException for n = 2.
     */
    private static String otherTypeMessageText(int n, long l) {
        CallSite cs;
        LinkageCell cached = LinkageCell.cells.get(12);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(12, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decryptType()), null);
            } catch (LinkageError error) {
                cached = LinkageCell.keep(12, null, error);
            }
        }
        try {
            cs = (CallSite)cached.get();
            return (String)((MethodHandle)cs.getTarget()).invokeExact(n, l);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cells slot 13; gives the text placed before the rejected type in the
     * IllegalArgumentException.
     */
    private static String invalidTypeMessageText(int n, long l) {
        CallSite cs;
        LinkageCell cached = LinkageCell.cells.get(13);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(13, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decryptType()), null);
            } catch (LinkageError error) {
                cached = LinkageCell.keep(13, null, error);
            }
        }
        try {
            cs = (CallSite)cached.get();
            return (String)((MethodHandle)cs.getTarget()).invokeExact(n, l);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cells slot 14; gives the first superclass constructor argument. It passes the same name text
     * as slot 0, which is harmless because c uses the name only in its error message.
     */
    private static String parentNameText(int n, long l) {
        CallSite cs;
        LinkageCell cached = LinkageCell.cells.get(14);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(14, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                cached = LinkageCell.keep(14, null, error);
            }
        }
        try {
            cs = (CallSite)cached.get();
            return (String)((MethodHandle)cs.getTarget()).invokeExact(n, l);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cells slot 15; gives the second superclass constructor argument.
     */
    private static String parentValueText(int n, long l) {
        CallSite cs;
        LinkageCell cached = LinkageCell.cells.get(15);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(15, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                cached = LinkageCell.keep(15, null, error);
            }
        }
        try {
            cs = (CallSite)cached.get();
            return (String)((MethodHandle)cs.getTarget()).invokeExact(n, l);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cells slot 16; gives the column label read into alias.
     */
    private static String aliasColumnText(int n, long l) {
        CallSite cs;
        LinkageCell cached = LinkageCell.cells.get(16);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(16, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                cached = LinkageCell.keep(16, null, error);
            }
        }
        try {
            cs = (CallSite)cached.get();
            return (String)((MethodHandle)cs.getTarget()).invokeExact(n, l);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cells slot 17; gives the column label whose text is parsed as the UUID.
     */
    private static String uuidColumnText(int n, long l) {
        CallSite cs;
        LinkageCell cached = LinkageCell.cells.get(17);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(17, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                cached = LinkageCell.keep(17, null, error);
            }
        }
        try {
            cs = (CallSite)cached.get();
            return (String)((MethodHandle)cs.getTarget()).invokeExact(n, l);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cells slot 18; gives the column label of the stored password.
     */
    private static String passwordColumnText(int n, long l) {
        CallSite cs;
        LinkageCell cached = LinkageCell.cells.get(18);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(18, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                cached = LinkageCell.keep(18, null, error);
            }
        }
        try {
            cs = (CallSite)cached.get();
            return (String)((MethodHandle)cs.getTarget()).invokeExact(n, l);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cells slot 19; gives the column label whose value feeds the password suffix.
     */
    private static String ipColumnText(int n, long l) {
        CallSite cs;
        LinkageCell cached = LinkageCell.cells.get(19);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(19, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                cached = LinkageCell.keep(19, null, error);
            }
        }
        try {
            cs = (CallSite)cached.get();
            return (String)((MethodHandle)cs.getTarget()).invokeExact(n, l);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cells slot 20; gives the column label read into realName.
     */
    private static String realNameColumnText(int n, long l) {
        CallSite cs;
        LinkageCell cached = LinkageCell.cells.get(20);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(20, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                cached = LinkageCell.keep(20, null, error);
            }
        }
        try {
            cs = (CallSite)cached.get();
            return (String)((MethodHandle)cs.getTarget()).invokeExact(n, l);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cells slot 21; gives the column label compared with the premium marker.
     */
    private static String premiumColumnText(int n, long l) {
        CallSite cs;
        LinkageCell cached = LinkageCell.cells.get(21);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(21, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError error) {
                cached = LinkageCell.keep(21, null, error);
            }
        }
        try {
            cs = (CallSite)cached.get();
            return (String)((MethodHandle)cs.getTarget()).invokeExact(n, l);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cells slot 22; gives the exact text a row must hold for premium to be true.
     */
    private static String premiumValueText(int n, long l) {
        CallSite cs;
        LinkageCell cached = LinkageCell.cells.get(22);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(22, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError error) {
                cached = LinkageCell.keep(22, null, error);
            }
        }
        try {
            cs = (CallSite)cached.get();
            return (String)((MethodHandle)cs.getTarget()).invokeExact(n, l);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cells slot 23; gives the regular expression used to split the stored password.
     */
    private static String separatorText(int n, long l) {
        CallSite cs;
        LinkageCell cached = LinkageCell.cells.get(23);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(23, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError error) {
                cached = LinkageCell.keep(23, null, error);
            }
        }
        try {
            cs = (CallSite)cached.get();
            return (String)((MethodHandle)cs.getTarget()).invokeExact(n, l);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cells slot 24; gives the one format tag accepted for four-part passwords.
     */
    private static String supportedFormatText(int n, long l) {
        CallSite cs;
        LinkageCell cached = LinkageCell.cells.get(24);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(24, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
            } catch (LinkageError error) {
                cached = LinkageCell.keep(24, null, error);
            }
        }
        try {
            cs = (CallSite)cached.get();
            return (String)((MethodHandle)cs.getTarget()).invokeExact(n, l);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cells slot 25; gives the text placed before the ip value in the suffix.
     */
    private static String ipPrefixText(int n, long l) {
        CallSite cs;
        LinkageCell cached = LinkageCell.cells.get(25);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(25, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
            } catch (LinkageError error) {
                cached = LinkageCell.keep(25, null, error);
            }
        }
        try {
            cs = (CallSite)cached.get();
            return (String)((MethodHandle)cs.getTarget()).invokeExact(n, l);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cells slot 26; gives the whole suffix used when the ip column is NULL.
     */
    private static String noIpSuffixText(int n, long l) {
        CallSite cs;
        LinkageCell cached = LinkageCell.cells.get(26);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(26, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()), null);
            } catch (LinkageError error) {
                cached = LinkageCell.keep(26, null, error);
            }
        }
        try {
            cs = (CallSite)cached.get();
            return (String)((MethodHandle)cs.getTarget()).invokeExact(n, l);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cells slot 27; gives the prefix for 32-character passwords.
     */
    private static String shortHashPrefixText(int n, long l) {
        CallSite cs;
        LinkageCell cached = LinkageCell.cells.get(27);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(27, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decryptType()), null);
            } catch (LinkageError error) {
                cached = LinkageCell.keep(27, null, error);
            }
        }
        try {
            cs = (CallSite)cached.get();
            return (String)((MethodHandle)cs.getTarget()).invokeExact(n, l);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cells slot 28; gives the prefix for 64-character passwords.
     */
    private static String mediumHashPrefixText(int n, long l) {
        CallSite cs;
        LinkageCell cached = LinkageCell.cells.get(28);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(28, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decryptType()), null);
            } catch (LinkageError error) {
                cached = LinkageCell.keep(28, null, error);
            }
        }
        try {
            cs = (CallSite)cached.get();
            return (String)((MethodHandle)cs.getTarget()).invokeExact(n, l);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cells slot 29; gives the prefix for 128-character passwords.
     */
    private static String longHashPrefixText(int n, long l) {
        CallSite cs;
        LinkageCell cached = LinkageCell.cells.get(29);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(29, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decryptType()), null);
            } catch (LinkageError error) {
                cached = LinkageCell.keep(29, null, error);
            }
        }
        try {
            cs = (CallSite)cached.get();
            return (String)((MethodHandle)cs.getTarget()).invokeExact(n, l);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cells slot 30; gives the column label of the first timestamp handed to setTimestamps.
     */
    private static String lastSuccessColumnText(int n, long l) {
        CallSite cs;
        LinkageCell cached = LinkageCell.cells.get(30);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(30, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decryptType()), null);
            } catch (LinkageError error) {
                cached = LinkageCell.keep(30, null, error);
            }
        }
        try {
            cs = (CallSite)cached.get();
            return (String)((MethodHandle)cs.getTarget()).invokeExact(n, l);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cells slot 31; gives the column label of the second timestamp handed to setTimestamps.
     */
    private static String lastNotificationColumnText(int n, long l) {
        CallSite cs;
        LinkageCell cached = LinkageCell.cells.get(31);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(31, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", decryptType()), null);
            } catch (LinkageError error) {
                cached = LinkageCell.keep(31, null, error);
            }
        }
        try {
            cs = (CallSite)cached.get();
            return (String)((MethodHandle)cs.getTarget()).invokeExact(n, l);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Cells slot 32, the last of the 33; gives the column label whose value, when not NULL, is set
     * on the account data.
     */
    private static String secondaryNameColumnText(int n, long l) {
        CallSite cs;
        LinkageCell cached = LinkageCell.cells.get(32);
        if (cached == null) {
            try {
                cached = LinkageCell.keep(32, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", decryptType()), null);
            } catch (LinkageError error) {
                cached = LinkageCell.keep(32, null, error);
            }
        }
        try {
            cs = (CallSite)cached.get();
            return (String)((MethodHandle)cs.getTarget()).invokeExact(n, l);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Holds one link result per slot, either a value (a CallSite, or the MethodHandle in slot 1)
     * or the LinkageError raised while making it; a stored cell is never replaced.
     */
    private static final class LinkageCell {
        /**
         * 33 slots, 0 to 32: one per text helper plus slot 1 for the handle to c.
         * AtomicReferenceArray publishes each stored cell safely to other threads.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(33);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a new cell only if the slot is still empty, then returns whatever the slot holds,
         * so racing callers all end up with the same cell even when their own lost.
         */
        static LinkageCell keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new LinkageCell(value, error));
            return cells.get(slot);
        }

        /**
         * A stored error is thrown on each call, so a failed link stays failed for the life of the
         * class.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs a bootstrap handle with (lookup, name, type) and checks the result before it is
         * cached.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                // A result that is not a CallSite is rejected with ClassCastException, which the
                // catch below wraps into BootstrapMethodError.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType; a target of any other type would make the
                // caller's invokeExact fail, so it is rejected here instead.
                if (!((CallSite)made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Converts a reflective lookup failure into a LinkageError: a LinkageError cause is
         * returned as it is, otherwise the error class follows the exception type, with
         * IncompatibleClassChangeError for any other kind.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            LinkageError error;
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            error = new IncompatibleClassChangeError(exception.getMessage());
            // The checks run in sequence, each overriding the default; the three exception types
            // are distinct classes, so at most one applies.
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The cause is the exception's own cause when present, otherwise the exception itself,
            // so the failed lookup's stack stays attached.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as rethrow, kept in this class so the helpers can write throw
         * LinkageCell.pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
