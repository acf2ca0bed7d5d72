/*
 * Imports accounts from an external database into the account store that AbstractAccountStore
 * provides, through two overridden hooks: runQuery opens the connection picked by a configured
 * type, and processRow turns one result row into an importAccount call. Every text constant
 * (config paths, their defaults, column names, the row prefix, labels and the error prefix) is
 * stored encrypted in encodedValues. Each one is reached through a decodeSiteN helper, which links
 * a MutableCallSite once via the bootstrap c; that site's target decrypts slot N and caches the
 * result in decodedValues. Linkage cells keep each linked site, or its linking error, so later
 * calls reuse the first stored result. The static initializer has to set the index and key fields,
 * allocate both arrays and fill encodedValues before any decodeSite call runs, and that includes
 * the two calls in the constructor.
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
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountLoader extends AbstractAccountStore {
    /**
     * Each int index field names a slot shared by encodedValues and decodedValues. Each long key
     * field, XORed with its mask field where the call uses one, becomes the second argument of a
     * decodeSite call. All of them are set in the static block, so none may be read before class
     * initialization finishes.
     */
    private static long secondLabelMask;
    private static int secondLabelIndex;
    private static long errorPrefixKey;
    private static long emailColumnKey;
    private static long passwordPathKey;
    private static int emailColumnIndexMask;
    private static int clColumnIndex;
    private static int ipPrefixIndex;
    private static long typePathMask;
    private static long ipColumnMask;
    private static long firstTypeKey;
    private static int userPathIndex;
    private static int driverDefaultIndex;
    private static int fileNameIndex;
    private static int firstTypeIndexMask;
    private static long clColumnKey;
    private static long secondTypeMask;
    private static int clColumnIndexMask;
    /**
     * Base64 ciphertexts indexed by slot, filled by initStrings. Slot N is the one read through
     * decodeSiteN.
     */
    private static String[] encodedValues;
    /**
     * Per-slot plaintext cache. A null entry means the slot has not been decrypted yet, and a(int,
     * long) fills it on first use.
     */
    private static String[] decodedValues;
    private static int encodedCount;
    private static long urlDefaultMask;
    private static long ipColumnKey;
    private static int urlDefaultIndex;
    private static int uuidColumnIndex;
    /**
     * Becomes -1 in the static block. runQuery starts with this value, and a switch on -1 falls to
     * its default branch, which throws for an unknown type.
     */
    private static int noMatchChoice;
    private static long keySeed;
    private static long driverPathKey;
    private static int driverPathIndex;
    private static long urlDefaultKey;
    private static long secondTypeKey;
    private static int userDefaultIndexMask;
    private static long typeDefaultKey;
    private static int uuidColumnIndexMask;
    private static long ipPrefixKey;
    private static long typePathKey;
    private static int decodedCount;
    private static long uuidColumnKey;
    private static long urlPathMask;
    private static long firstLabelMask;
    private static int typeDefaultIndexMask;
    private static int passwordDefaultIndex;
    private static int secondTypeChoice;
    private static int passwordPathIndex;
    private static int ipColumnIndex;
    private static int firstTypeChoice;
    private static int secondTypeIndex;
    private static long ipPrefixMask;
    private static long driverDefaultKey;
    private static int urlPathIndex;
    private static int typeDefaultIndex;
    private static long secondLabelKey;
    private static int errorPrefixIndex;
    private static int firstTypeIndex;
    private static long fileNameKey;
    private static long passwordDefaultKey;
    private static long userPathMask;
    private static long userPathKey;
    /**
     * Rotating 0 by any distance gives 0, so this is slot 0. It is set by its own initializer,
     * which runs before the static block because it comes first in the text.
     */
    private static int firstLabelIndex = 0 >>> 174 | 0 << ~174 + 1;
    private static int userDefaultIndex;
    private static int typePathIndex;
    private static long userDefaultKey;
    private static long firstLabelKey = Long.reverse(7881545048397485375L);
    private static int emailColumnIndex;
    private static long urlPathKey;

    static {
        // The label pair for the constructor's first string uses index 0 and the key firstLabelKey
        // ^ firstLabelMask.
        firstLabelMask = Long.reverse(-8502796096475496448L);
        // Integer.reverse moves bit 31 to bit 0, so reversing Integer.MIN_VALUE gives 1, the
        // second label's slot.
        secondLabelIndex = Integer.reverse(Integer.MIN_VALUE);
        secondLabelKey = Long.reverse(7881545048397485375L);
        secondLabelMask = Long.reverse(-8502796096475496448L);
        // The shift pair in "x >>> n | x << -n" rotates x right by n. Int shifts use only the low
        // five bits of the count: 224 & 31 = 0 and (~224 + 1) & 31 = 0, so the value stays 2.
        typePathIndex = 2 >>> 224 | 2 << ~224 + 1;
        typePathKey = Long.reverse(7881545048397485375L);
        typePathMask = Long.reverse(-8502796096475496448L);
        // -1073741824 is 0xC0000000, with bits 31 and 30 set. Reversing puts them at bits 0 and 1,
        // which gives slot 3.
        typeDefaultIndex = Integer.reverse(-1073741824);
        // Rotating -1 (all bits set) by any amount gives -1 again, so ANDing typeDefaultIndex with
        // this mask leaves it unchanged.
        typeDefaultIndexMask = -1 >>> 245 | -1 << ~245 + 1;
        typeDefaultKey = Long.reverse(-1774172552684858049L);
        // Rotating -1 gives -1, the value no case label in runQuery's second switch matches.
        noMatchChoice = -1 >>> 89 | -1 << -89;
        // The rotate right distance is 39 & 31 = 7. 512 >>> 7 = 4, and the left part shifts 512
        // past bit 31 to 0, so this is slot 4.
        firstTypeIndex = (512 >>> 39 | 512 << ~39 + 1) & ~0;
        firstTypeIndexMask = (-1 >>> 202 | -1 << ~202 + 1) & ~0;
        firstTypeKey = Long.reverse(-1774172552684858049L);
        // Integer.reverse(0) is 0, so a match on the first type selects case 0 in runQuery.
        firstTypeChoice = Integer.reverse(0);
        secondTypeIndex = Integer.reverse(-1610612736);
        secondTypeKey = Long.reverse(7881545048397485375L);
        secondTypeMask = Long.reverse(-8502796096475496448L);
        // Reversing Integer.MIN_VALUE gives 1, so a match on the second type selects case 1.
        secondTypeChoice = Integer.reverse(Integer.MIN_VALUE);
        fileNameIndex = Integer.reverse(1610612736);
        fileNameKey = Long.reverse(-1774172552684858049L);
        driverPathIndex = Integer.reverse(-536870912);
        driverPathKey = Long.reverse(-1774172552684858049L);
        driverDefaultIndex = Integer.reverse(268435456);
        driverDefaultKey = Long.reverse(-1774172552684858049L);
        urlPathIndex = Integer.reverse(-1879048192);
        urlPathKey = Long.reverse(7881545048397485375L);
        urlPathMask = Long.reverse(-8502796096475496448L);
        urlDefaultIndex = (671088640 >>> 58 | 671088640 << -58) & ~0;
        urlDefaultKey = Long.reverse(7881545048397485375L);
        urlDefaultMask = Long.reverse(-8502796096475496448L);
        userPathIndex = Integer.reverse(-805306368);
        userPathKey = Long.reverse(7881545048397485375L);
        userPathMask = Long.reverse(-8502796096475496448L);
        userDefaultIndex = Integer.reverse(805306368);
        userDefaultIndexMask = (-1 >>> 199 | -1 << ~199 + 1) & ~0;
        userDefaultKey = Long.reverse(-1774172552684858049L);
        // 872415232 is 0x34000000, with bits 29, 28 and 26 set. The rotate distance is 122 & 31 =
        // 26, which leaves bits 3, 2 and 0, so this is slot 13.
        passwordPathIndex = 872415232 >>> 122 | 872415232 << -122;
        passwordPathKey = Long.reverse(-1774172552684858049L);
        passwordDefaultIndex = (229376 >>> 142 | 229376 << -142) & ~0;
        passwordDefaultKey = Long.reverse(-1774172552684858049L);
        errorPrefixIndex = 30720 >>> 203 | 30720 << ~203 + 1;
        errorPrefixKey = Long.reverse(-1774172552684858049L);
        emailColumnIndex = (128 >>> 131 | 128 << ~131 + 1) & ~0;
        emailColumnIndexMask = -1 >>> 191 | -1 << ~191 + 1;
        emailColumnKey = Long.reverse(-1774172552684858049L);
        ipColumnIndex = 8704 >>> 201 | 8704 << ~201 + 1;
        ipColumnKey = Long.reverse(7881545048397485375L);
        ipColumnMask = Long.reverse(-8502796096475496448L);
        clColumnIndex = (9437184 >>> 243 | 9437184 << ~243 + 1) & ~0;
        // Integer.reverse(-1) is -1, so this mask keeps every bit of clColumnIndex, which rotates
        // out to 18.
        clColumnIndexMask = Integer.reverse(-1);
        clColumnKey = Long.reverse(-1774172552684858049L);
        uuidColumnIndex = (4980736 >>> 178 | 4980736 << -178) & ~0;
        uuidColumnIndexMask = -1 >>> 2 | -1 << ~2 + 1;
        uuidColumnKey = Long.reverse(-1774172552684858049L);
        // 40960 is 0xA000, with bits 15 and 13 set. Rotating right by 11 leaves bits 4 and 2, so
        // this is slot 20, the last one.
        ipPrefixIndex = 40960 >>> 11 | 40960 << -11;
        ipPrefixKey = Long.reverse(7881545048397485375L);
        ipPrefixMask = Long.reverse(-8502796096475496448L);
        // -1476395008 is 0xA8000000, with bits 31, 29 and 27 set. Reversed they are bits 0, 2 and
        // 4, so the count is 1 + 4 + 16 = 21.
        decodedCount = Integer.reverse(-1476395008);
        // Both shift counts mask to 0 (64 & 31 and -64 & 31), so this is 21. The two arrays
        // therefore match the slots 0 to 20 used by the index fields.
        encodedCount = (21 >>> 64 | 21 << -64) & ~0;
        // Both arrays must exist before initStrings writes into encodedValues, so allocating them
        // after that call would throw a NullPointerException during class initialization.
        decodedValues = new String[decodedCount];
        encodedValues = new String[encodedCount];
        // Runs last, after every index and key field is set. Any failure here aborts class
        // initialization, and every later use of AccountLoader then fails.
        initStrings();
    }

    public AccountLoader(PluginHost host) {
        // The two decodeSite calls decrypt slots 0 and 1 while the super constructor call is being
        // evaluated. They depend on class initialization, which the JVM completes before any
        // constructor runs.
        super(host, ConfigKeys.IMPORT_SOURCE, decodeSite0(firstLabelIndex, firstLabelKey ^ firstLabelMask),
                decodeSite1(secondLabelIndex, secondLabelKey ^ secondLabelMask));
    }

    // Bootstrap that links every call site to the static string decryptor a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            // Looks up a static method of this class by a name built from bytes and a descriptor
            // decrypted by StringDecoder7. asType adapts it to the requested type, and it is
            // wrapped in a MutableCallSite. The name s is not used for the lookup, so several
            // sites can share one name.
            return new MutableCallSite(lookup.findStatic(AccountLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0518\u053a\u053c\u051c\u0540\u055f\u0557\u056d\u0559\u0528\u0566\u055c\u056a\u0564\u052d\u0552\u0574\u0573\u056b\u0571\u056b\u0540",
                    (byte) 105, 67), AccountLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes an unchecked exception whose message
            // includes the site name and the requested type, which makes a mismatched descriptor
            // visible.
            throw new RuntimeException(StringDecoder7.B("\u01b4\u01c1\u01c0\u0183\u01c3\u01bf\u01ba\u01c3\u01ce\u01bd\u018a\u01c8\u01cc\u01c5\u01c8\u01ce\u0190\u050b\u0521\u0516\u050b\u052b\u0524\u0503\u051a\u04fe\u01a5",
                    (byte) 105, 66) + s + StringDecoder7.D("\u052a", (byte) 105, 68)
                    + type.toString(), e);
        }
    }

    @Override
    protected void runQuery(ConfigSection config) {
        // The type comes from the config path in slot 2, falling back to the default in slot 3.
        // toLowerCase with Locale.ENGLISH keeps matching independent of the default locale, which
        // can change how letters such as 'I' are lowercased.
        String type = config.getString(decodeSite2(typePathIndex, typePathKey ^ typePathMask),
                decodeSite3(typeDefaultIndex & typeDefaultIndexMask, typeDefaultKey)).toLowerCase(Locale.ENGLISH);
        String selectedType = type;
        // The two-step match runs like a switch on strings: first a hashCode switch, then equals
        // to rule out hash collisions, then a switch on the chosen number.
        int choice = AccountLoader.noMatchChoice;
        // The case constants must stay the hashCodes of the strings in slots 4 and 5. If one of
        // them differs, that type always falls through to the error branch.
        switch (selectedType.hashCode()) {
            case -894935028:
                // Only an exact equals match sets choice. A different string with the same hash
                // keeps noMatchChoice.
                if (selectedType.equals(decodeSite4(firstTypeIndex & firstTypeIndexMask, firstTypeKey))) {
                    choice = firstTypeChoice;
                }
                break;
            case 104382626:
                if (selectedType.equals(decodeSite5(secondTypeIndex, secondTypeKey ^ secondTypeMask))) {
                    choice = secondTypeChoice;
                }
                break;
            default:
                break;
        }
        // Case 0 builds a file-based connection, and case 1 builds a connection from driver, URL
        // and credentials. Both assign the inherited database field.
        switch (choice) {
            case 0:
                {
                    // The file name comes from slot 6 and is resolved under the plugin data
                    // folder.
                    File sqliteFile = new File(getDataFolder(), decodeSite6(fileNameIndex, fileNameKey));
                    // An empty Properties object is passed, so only the factory's own defaults
                    // apply.
                    database = SqlConnectionFactory.create(host, sqliteFile, new Properties());
                    break;
                }
            case 1:
                {
                    // Each setting reads an even-numbered path slot with the following slot as its
                    // default: driver 7/8, URL 9/10, user 11/12, password 13/14.
                    String driver = config.getString(decodeSite7(driverPathIndex, driverPathKey),
                            decodeSite8(driverDefaultIndex, driverDefaultKey));
                    String url = config.getString(decodeSite9(urlPathIndex, urlPathKey ^ urlPathMask),
                            decodeSite10(urlDefaultIndex, urlDefaultKey ^ urlDefaultMask));
                    String user = config.getString(decodeSite11(userPathIndex, userPathKey ^ userPathMask),
                            decodeSite12(userDefaultIndex & userDefaultIndexMask, userDefaultKey));
                    String password = config.getString(decodeSite13(passwordPathIndex, passwordPathKey),
                            decodeSite14(passwordDefaultIndex, passwordDefaultKey));
                    // parse takes driver, password, url and user in that order, which differs from
                    // the order they are read above. Swapping them would pass a credential where
                    // the URL is expected.
                    database = DatabaseSource.createDefault(host,
                            EndpointConfig.parse(driver, password, url, user, new Properties(),
                            ConfigDefaults.INSTANCE.options()));
                    break;
                }
            default:
                // The message is the prefix from slot 15 followed by the type as lowercased above,
                // not as it was written in the config.
                throw new IllegalArgumentException(decodeSite15(errorPrefixIndex, errorPrefixKey) + type);
        }
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initStrings() {
        // Any throwable from here escapes through rethrow. During the static initializer the JVM
        // wraps non-Error throwables in ExceptionInInitializerError.
        try {
            keySeed = -240626636113115466L;
            long key = keySeed ^ 0xd691bf378809d0dcL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (3 + 65), (byte) (13 + 56),
                    (byte) (66 + 17), (byte) (22 + 25), (byte) (10 + 57), (byte) (5 + 61), (byte) (7 + 60),
                    (byte) (40 + 7), (byte) (42 + 38), (byte) (23 + 52), (byte) (52 + 15), (byte) (8 + 75),
                    (byte) (50 + 3), 80, (byte) (86 + 11), (byte) (72 + 28), (byte) (16 + 84), (byte) (67 + 38),
                    (byte) (33 + 77), 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (62 + 6), 69, 83},
                    StandardCharsets.UTF_8));
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            // With rounds at 1, the loop body runs once, with round 0.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Round 0 writes all 21 slots, 0 through 20, so every decodeSite index has
                        // ciphertext by the time a(int, long) needs it.
                        encodedValues[0] = StringDecoder7.C("\u0480\u047e\u048e\u04a1\u048b\u048c\u0492\u0471\u0475\u04a2\u0478\u048b\u0485\u0486\u0494\u0497\u048a\u04bb\u0478\u0478\u04b9\u048c\u0489\u048a",
                                (byte) 43, 67);
                        encodedValues[1] = StringDecoder7.D("\u04a3\u0478\u046c\u04a1\u0486\u046e\u0491\u0489\u0488\u0497\u04b7\u047e",
                                (byte) 43, 68);
                        encodedValues[2] = StringDecoder7.E("\u0552\u0532\u052b\u053b\u0544\u0562\u053f\u053e\u053c\u0569\u0534\u055c\u052a\u0561\u0537\u0549\u0562\u0552\u0571\u054a\u056b\u0563\u053a\u053b",
                                (byte) 43, 69);
                        encodedValues[3] = StringDecoder7.E("\u055d\u052c\u0560\u053c\u0550\u0537\u0520\u0537\u0540\u0529\u0546\u052f",
                                (byte) 43, 69);
                        encodedValues[4] = StringDecoder7.A("\u014b\u011a\u014e\u012a\u013e\u0125\u010e\u0125\u012e\u0117\u0134\u011d",
                                (byte) 43, 65);
                        encodedValues[5] = StringDecoder7.C("\u04a7\u04b1\u04b0\u04ab\u04b0\u04b1\u0474\u048a\u047f\u0481\u0491\u047e",
                                (byte) 43, 67);
                        encodedValues[6] = StringDecoder7.B("\u011f\u0118\u0148\u0128\u014b\u012f\u0146\u014b\u0131\u012a\u0134\u011d",
                                (byte) 43, 66);
                        encodedValues[7] = StringDecoder7.D("\u04a1\u0481\u047a\u048a\u0493\u04b1\u048e\u048d\u048b\u04b8\u0481\u04ad\u0487\u048f\u04a7\u04af\u048e\u049d\u04b7\u048a\u049f\u0499\u04a5\u04c0\u04b8\u04bf\u04b1\u04a2\u049c\u04c2\u04bc\u04a5\u04c1\u04d1\u04b2\u04b1\u04af\u04c7\u04b5\u04c4\u04c9\u04b6\u04b1\u049e",
                                (byte) 43, 68);
                        encodedValues[8] = StringDecoder7.E("\u052e\u0532\u0537\u055d\u055f\u0551\u0530\u0534\u0554\u0543\u0560\u0558\u0522\u0539\u055a\u0538\u055d\u0523\u0544\u0545\u0541\u0573\u053a\u053b",
                                (byte) 43, 69);
                        encodedValues[9] = StringDecoder7.D("\u04a1\u0481\u047a\u048a\u0493\u04b1\u048e\u048d\u048b\u04b8\u0481\u04ad\u0487\u048f\u04a7\u04af\u048e\u049d\u04b7\u048a\u049f\u049b\u0495\u04c4\u047f\u04c9\u0492\u0480\u04c4\u0499\u04ca\u049b\u049f\u048c\u0499\u04cf\u04d2\u04c7\u04c5\u04b1\u04b6\u04a2\u04cf\u049e",
                                (byte) 43, 68);
                        encodedValues[10] = StringDecoder7.B("\u014a\u0140\u0131\u012a\u012a\u012e\u010d\u0120\u014e\u010d\u0152\u011d",
                                (byte) 43, 66);
                        encodedValues[11] = StringDecoder7.B("\u0140\u0120\u0119\u0129\u0132\u0150\u012d\u012c\u012a\u0157\u0120\u014c\u0126\u012e\u0146\u014e\u012d\u013c\u0156\u0129\u013e\u013a\u0124\u013e\u0162\u0121\u0168\u0164\u0164\u016c\u0154\u0128\u0161\u0150\u0151\u013c\u0152\u0167\u0131\u012f\u0167\u014f\u0162\u013d",
                                (byte) 43, 66);
                        encodedValues[12] = StringDecoder7.B("\u014a\u0140\u0131\u012a\u012a\u012e\u010d\u0120\u014e\u010d\u0152\u011d",
                                (byte) 43, 66);
                        encodedValues[13] = StringDecoder7.D("\u04a1\u0481\u047a\u048a\u0493\u04b1\u048e\u048d\u048b\u04b8\u0481\u04ad\u0487\u048f\u04a7\u04af\u048e\u049d\u04b7\u048a\u049f\u0495\u049f\u04b1\u04a5\u04bb\u04c6\u0488\u0485\u0485\u04ad\u04aa\u04ce\u04c9\u04bd\u04c7\u04bc\u048d\u048d\u04c9\u04ac\u04b0\u04a9\u049e",
                                (byte) 43, 68);
                        encodedValues[14] = StringDecoder7.D("\u046c\u0490\u04ab\u0471\u048f\u04b0\u04a3\u04b2\u04b6\u0498\u0485\u047e",
                                (byte) 43, 68);
                        encodedValues[15] = StringDecoder7.D("\u0469\u0484\u046b\u0488\u049e\u047d\u0470\u0487\u04b1\u04a4\u0475\u04ad\u0478\u0478\u0497\u0489\u04ab\u0479\u04a0\u047d\u047d\u04af\u04bd\u0497\u049d\u0490\u04c5\u04c7\u049a\u04a7\u04a7\u04c2\u04c6\u04d0\u04c6\u048e\u048e\u04d3\u04cc\u04c4\u04a8\u04ae\u04c3\u049e",
                                (byte) 43, 68);
                        encodedValues[16] = StringDecoder7.A("\u010e\u013d\u011b\u0143\u0140\u0132\u0140\u014a\u0108\u0137\u014d\u0117\u014b\u0145\u0116\u0145\u014c\u013d\u0118\u0162\u015d\u0151\u0128\u0129",
                                (byte) 43, 65);
                        encodedValues[17] = StringDecoder7.A("\u0144\u014c\u0142\u010a\u013a\u011c\u012f\u014c\u011e\u0129\u0134\u0121\u0115\u0124\u0149\u0151\u014a\u0151\u0118\u0138\u0122\u013b\u0128\u0129",
                                (byte) 43, 65);
                        encodedValues[18] = StringDecoder7.A("\u013d\u0129\u0144\u014e\u0111\u0130\u013f\u0132\u010d\u0117\u0156\u011d",
                                (byte) 43, 65);
                        encodedValues[19] = StringDecoder7.E("\u052b\u0551\u053f\u052f\u0545\u0559\u0542\u055d\u0546\u0551\u0525\u052f",
                                (byte) 43, 69);
                        encodedValues[20] = StringDecoder7.B("\u0106\u0149\u0151\u0126\u010c\u010d\u013e\u0112\u0116\u0149\u0127\u0145\u0119\u0129\u013d\u0130\u015f\u011f\u013c\u013a\u0137\u0151\u0128\u0129",
                                (byte) 43, 66);
                        break;
                    case 1:
                        encodedValues[0] = StringDecoder7.D("\u0480\u047e\u048e\u04a1\u048b\u048c\u0492\u0471\u0475\u04a2\u0478\u0471\u04a5\u04bc\u0474\u047a\u0476\u0494\u0494\u04b2\u047a\u04c2\u0489\u048a",
                                (byte) 43, 68);
                        encodedValues[1] = StringDecoder7.D("\u04a6\u0491\u0485\u0471\u04ab\u0473\u0495\u04ac\u0495\u0476\u04a6\u04a8\u0477\u0489\u0499\u0498\u0489\u049a\u04ae\u04ab\u04b0\u049c\u0489\u048a",
                                (byte) 43, 68);
                        encodedValues[2] = StringDecoder7.E("\u0552\u0532\u052b\u053b\u0544\u0562\u053f\u053e\u053c\u0569\u0532\u0568\u0547\u0565\u052a\u055b\u053d\u056c\u056b\u0542\u0567\u0533\u056d\u0548\u054c\u0558\u0573\u0559\u0578\u0553\u0570\u054f",
                                (byte) 43, 69);
                        encodedValues[3] = StringDecoder7.D("\u0479\u0491\u049b\u0493\u046e\u04b2\u048b\u04a5\u04b8\u048e\u0478\u048d\u04ba\u0491\u048e\u04ab\u0490\u04af\u0491\u0498\u04a2\u04c2\u0489\u048a",
                                (byte) 43, 68);
                        encodedValues[4] = StringDecoder7.C("\u04a0\u0462\u0485\u04a0\u048c\u0473\u0480\u04aa\u0471\u0498\u048a\u04bb\u0495\u0498\u04b8\u049a\u04a9\u0477\u0491\u049f\u04b8\u048c\u0489\u048a",
                                (byte) 43, 67);
                        encodedValues[5] = StringDecoder7.F("\u0534\u051a\u0552\u0556\u054e\u0550\u053e\u0524\u055b\u055f\u0529\u052f",
                                (byte) 43, 70);
                        encodedValues[6] = StringDecoder7.D("\u046f\u04b1\u0468\u04a3\u046b\u0486\u0496\u049f\u0484\u048e\u0475\u04bb\u0479\u0496\u0487\u049b\u04a9\u049d\u0489\u047b\u049e\u04c2\u0489\u048a",
                                (byte) 43, 68);
                        encodedValues[7] = StringDecoder7.D("\u04a1\u0481\u047a\u048a\u0493\u04b1\u048e\u048d\u048b\u04b8\u0481\u04ad\u0487\u048f\u04a7\u04af\u048e\u049d\u04b7\u048a\u049f\u0499\u04a5\u04c0\u04b8\u04bf\u04b1\u04a2\u049c\u04c2\u04bc\u04a5\u049b\u049e\u04be\u04ac\u049d\u04c8\u04d1\u0496\u04c0\u04c5\u0494\u049e",
                                (byte) 43, 68);
                        encodedValues[8] = StringDecoder7.F("\u052e\u0532\u0537\u055d\u055f\u0551\u0530\u0534\u0554\u0543\u0561\u0539\u0560\u054e\u055e\u052e\u052a\u0528\u054f\u0552\u0554\u055f\u0556\u0565\u0545\u0534\u055b\u0543\u057c\u0548\u055b\u055e",
                                (byte) 43, 70);
                        encodedValues[9] = StringDecoder7.B("\u0140\u0120\u0119\u0129\u0132\u0150\u012d\u012c\u012a\u0157\u0120\u014c\u0126\u012e\u0146\u014e\u012d\u013c\u0156\u0129\u013e\u013a\u0134\u0163\u011e\u0168\u0131\u011f\u0163\u0138\u0169\u013a\u014d\u0167\u0129\u015a\u012b\u013e\u0132\u0132\u0167\u0157\u0140\u013d",
                                (byte) 43, 66);
                        encodedValues[10] = StringDecoder7.B("\u011d\u013b\u0107\u012b\u0126\u0150\u0114\u014a\u0115\u0114\u0146\u011d",
                                (byte) 43, 66);
                        encodedValues[11] = StringDecoder7.C("\u04a1\u0481\u047a\u048a\u0493\u04b1\u048e\u048d\u048b\u04b8\u0481\u04ad\u0487\u048f\u04a7\u04af\u048e\u049d\u04b7\u048a\u049f\u049b\u0485\u049f\u04c3\u0482\u04c9\u04c5\u04c5\u04cd\u04b5\u0489\u04a5\u04c1\u049b\u04ca\u049f\u04a1\u04ab\u0488\u0494\u04a8\u04b6\u04da\u04c3\u04cd\u04cb\u04b7\u04a7\u049a\u04db\u04d4\u04bb\u04bc\u04a9\u04aa",
                                (byte) 43, 67);
                        encodedValues[12] = StringDecoder7.B("\u012f\u012e\u013d\u0119\u010f\u0123\u0127\u0156\u0148\u014e\u014b\u0147\u0144\u0117\u0118\u014f\u0133\u011c\u011b\u0120\u014d\u0161\u0128\u0129",
                                (byte) 43, 66);
                        encodedValues[13] = StringDecoder7.E("\u0552\u0532\u052b\u053b\u0544\u0562\u053f\u053e\u053c\u0569\u0532\u055e\u0538\u0540\u0558\u0560\u053f\u054e\u0568\u053b\u0550\u0546\u0550\u0562\u0556\u056c\u0577\u0539\u0536\u0536\u055e\u055b\u054a\u0554\u0561\u0556\u055e\u0541\u053e\u0580\u055a\u0586\u057c\u054f",
                                (byte) 43, 69);
                        encodedValues[14] = StringDecoder7.D("\u0485\u04a6\u047c\u048b\u049c\u04a0\u0494\u04ac\u048e\u0477\u048d\u04b3\u04a6\u04a7\u0490\u047e\u04ab\u04b1\u048f\u04a2\u04a3\u04c2\u0489\u048a",
                                (byte) 43, 68);
                        encodedValues[15] = StringDecoder7.B("\u0108\u0123\u010a\u0127\u013d\u011c\u010f\u0126\u0150\u0143\u0114\u014c\u0117\u0117\u0136\u0128\u014a\u0118\u013f\u011c\u011c\u014e\u015c\u0136\u013c\u012f\u0164\u0166\u0139\u0146\u0146\u0161\u0164\u014a\u014b\u0162\u0150\u0163\u0143\u013e\u016f\u014f\u0172\u013d",
                                (byte) 43, 66);
                        encodedValues[16] = StringDecoder7.E("\u0520\u054f\u052d\u0555\u0552\u0544\u0552\u055c\u051a\u0549\u055e\u051d\u0522\u0566\u0537\u054b\u054b\u0540\u0545\u0560\u055e\u053d\u053a\u053b",
                                (byte) 43, 69);
                        encodedValues[17] = StringDecoder7.A("\u0144\u014c\u0142\u010a\u013a\u011c\u012f\u014c\u011e\u0129\u0136\u015a\u012d\u013a\u011b\u0130\u0151\u012a\u015d\u015b\u0130\u0161\u0128\u0129",
                                (byte) 43, 65);
                        encodedValues[18] = StringDecoder7.F("\u0551\u0541\u0558\u055d\u0553\u0522\u0520\u053d\u0523\u0522\u055c\u052f",
                                (byte) 43, 70);
                        encodedValues[19] = StringDecoder7.B("\u012e\u013d\u011f\u0148\u0124\u011d\u014f\u011e\u0151\u0149\u0146\u011d",
                                (byte) 43, 66);
                        encodedValues[20] = StringDecoder7.D("\u0467\u04aa\u04b2\u0487\u046d\u046e\u049f\u0473\u0477\u04aa\u0487\u048f\u04ad\u046e\u048d\u048b\u047a\u04b5\u04a2\u0479\u0492\u049c\u0489\u048a",
                                (byte) 43, 68);
                        break;
                    case 2:
                        encodedValues[0] = StringDecoder7.C("\u04a2\u04ac\u049e\u047b\u04a1\u04aa\u0486\u04b7\u04b6\u04b8\u04a7\u047e",
                                (byte) 43, 67);
                        break;
                    case 4:
                        encodedValues[0] = StringDecoder7.B("\u014a\u014a\u011e\u0127\u0131\u0110\u012e\u014c\u0132\u0138\u0153\u0125\u012e\u012a\u0149\u0147\u0128\u0111\u013b\u0159\u0158\u012b\u0128\u0129",
                                (byte) 43, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions from Cipher and SecretKeyFactory pass out of a
            // method that declares none.
            throw rethrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long cipherKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The per-call key is the site's long XORed with two fixed constants. The same slot must
        // always arrive with the same key, or its ciphertext will not decrypt.
        long key = cipherKey ^ 0x51L ^ 0xd691bf378809d0dcL;
        // Decryption happens only while the slot is empty, so later calls for the same index
        // return the cached String at once.
        if (AccountLoader.decodedValues[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The cipher and key factory are created anew on each cache miss. Failure to
                // create either is reported as an unchecked exception rather than one of the
                // checked types this method declares.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (33 + 35), (byte) (42 + 27),
                        (byte) (40 + 43), (byte) (30 + 17), 67, (byte) (31 + 35), (byte) (63 + 4), (byte) (3 + 44),
                        (byte) (51 + 29), (byte) (51 + 24), (byte) (28 + 39), (byte) (70 + 13), 53, (byte) (37 + 43),
                        (byte) (50 + 47), (byte) (42 + 58), (byte) (21 + 79), (byte) (67 + 38), (byte) (84 + 26),
                        (byte) (63 + 40)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (16 + 52), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("\u0166\u0173\u0172\u0135\u0175\u0171\u016c\u0175\u0180\u016f\u013c\u017a\u017e\u0177\u017a\u0180\u0142\u04bd\u04d3\u04c8\u04bd\u04dd\u04d6\u04b5\u04cc\u04b0",
                        (byte) 66, 66));
            }
            // The key is split into eight bytes, most significant first. Byte i is (key << 8i) >>>
            // 56, so a key of 0x0102030405060708 gives 01, 02 up to 08.
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The DESKeySpec uses the first eight bytes of keyData.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            // The slot's Base64 text is decoded to bytes, decrypted, and read as UTF-8. A wrong
            // key usually shows up here as a BadPaddingException.
            AccountLoader.decodedValues[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedValues[index])),
                    StandardCharsets.UTF_8);
        }
        // Returns the cached plaintext for the slot. An index outside 0 to 20 fails earlier, at
        // the array access, with ArrayIndexOutOfBoundsException.
        return AccountLoader.decodedValues[index];
    }

    @Override
    protected void processRow(ResultSet result) throws SQLException {
        // Columns are fetched by name, using slots 16 to 19 for the four fields of one row.
        String email = result.getString(decodeSite16(emailColumnIndex & emailColumnIndexMask, emailColumnKey));
        String ip = result.getString(decodeSite17(ipColumnIndex, ipColumnKey ^ ipColumnMask));
        String cl = result.getString(decodeSite18(clColumnIndex & clColumnIndexMask, clColumnKey));
        // The stored text is turned into a UUID by UuidUtils.parseUuid before it is handed on.
        UUID uuid = UuidUtils.parseUuid(result.getString(decodeSite19(uuidColumnIndex & uuidColumnIndexMask, uuidColumnKey)));
        // The IP value gets the prefix from slot 20 by string concatenation. If the column is SQL
        // NULL, Java concatenation appends the text "null". The last argument is a null Consumer
        // passed through a raw cast.
        importAccount(email, decodeSite20(ipPrefixIndex, ipPrefixKey ^ ipPrefixMask) + ip, cl, uuid, (Consumer) null);
    }

    /**
     * The unchecked cast to T erases at runtime, so any throwable, checked or not, leaves as is.
     * The RuntimeException return type lets callers write "throw rethrow(x)" so the compiler sees
     * that control ends there.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeSite0(int index, long key) {
        // Cell 0 belongs to this site. Cell 1 is reserved for the bootstrap handle, so decodeSiteN
        // for N of 1 or more uses cell N + 1.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Calls the bootstrap with the lookup, a site name and the type (int, long) ->
                // String. Linkage.site checks that the result is a CallSite of exactly that type
                // before it is stored.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // A linking failure is stored in the cell too, so every later call rethrows the
                // same error instead of trying to link again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int, long)String. Changing
            // the cast or passing boxed arguments would throw WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Passes the target's exceptions, including the checked cipher exceptions of a(int,
            // long), to the caller unchanged.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // The handle to c is looked up once and shared by all 21 sites through cell 1.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // The lookup type must be exactly (Lookup, String, MethodType)Object, the
                // signature of c. Any other type makes findStatic fail.
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AccountLoader.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted to the matching LinkageError so they can be
                // cached and rethrown like direct linkage errors.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // A bootstrap takes the caller's lookup, the site name and the requested MethodType.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // Every site has this one type: an int slot and a long key in, a String out.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSite1(int index, long key) {
        // Cell 2, as decodeSite1 is the first site after the cell reserved for the bootstrap
        // handle.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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

    private static String decodeSite2(int index, long key) {
        // Cell 3, for the type path in slot 2 that runQuery reads.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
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

    private static String decodeSite3(int index, long key) {
        // Cell 4, for the default in slot 3 that is used when the type path is absent.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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

    private static String decodeSite4(int index, long key) {
        // Cell 5. The string decrypted here is the one compared with the first hashCode case in
        // runQuery.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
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

    private static String decodeSite5(int index, long key) {
        // Cell 6. Its string is compared with the second hashCode case.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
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

    private static String decodeSite6(int index, long key) {
        // Cell 7, used when building the file name for the file-based branch.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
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

    private static String decodeSite7(int index, long key) {
        // Cell 8. decodeSite7 and decodeSite8 supply the driver path and its default.
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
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

    private static String decodeSite8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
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

    private static String decodeSite9(int index, long key) {
        // Cell 10, for the URL path in slot 9.
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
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

    private static String decodeSite10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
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

    private static String decodeSite11(int index, long key) {
        // Cell 12, for the user path in slot 11.
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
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

    private static String decodeSite12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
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

    private static String decodeSite13(int index, long key) {
        // Cell 14, for the password path in slot 13. The default follows through cell 15.
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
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

    private static String decodeSite14(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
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

    private static String decodeSite15(int index, long key) {
        // Cell 16, for the error prefix that runQuery puts in front of an unknown type.
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", siteType()), null);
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

    private static String decodeSite16(int index, long key) {
        // Cell 17. Sites 16 to 19 give the column names that processRow reads in every row, so
        // after the first row each call is only a cell read plus a cache hit.
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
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

    private static String decodeSite17(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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

    private static String decodeSite18(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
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

    private static String decodeSite19(int index, long key) {
        // Cell 20, for the fourth column, which holds the UUID text.
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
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

    private static String decodeSite20(int index, long key) {
        // Cell 21 is the last of the 22 cells, for the prefix that processRow puts before the IP
        // value.
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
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

    // Lazily linked call sites and handles, one cell each.
    private static final class Linkage {
        /**
         * 22 cells: 21 call sites (cell 0 and cells 2 to 21) plus the bootstrap handle in cell 1.
         * A cell index of 22 or more would throw IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(22);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet stores only into an empty cell. If two threads link the same site at
            // once, both receive whichever Linkage was stored first, so callers agree on one site.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on every access. A cell holds either a value or an error,
         * never both set by the callers in this class.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are the lookup, name and type in that order, and arguments[2] must
                // be the MethodType the site is checked against.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Checks the exact type rather than convertibility, so a bootstrap that returns a
                // site of any other type is rejected at link time instead of at the first
                // invokeExact.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                // Errors pass through unchanged, while every other throwable, including the
                // RuntimeException from c, is wrapped in BootstrapMethodError, which is a
                // LinkageError and so can be cached.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Checks that the bootstrap takes a Lookup first and at least two parameters,
                // calls it, and passes the result through an identity handle for the class in
                // arguments[2], which casts it to that class.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError already present as the cause is returned unchanged.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Later checks replace earlier ones. IllegalAccessException maps to
            // IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException
            // to NoSuchFieldError, and anything else stays IncompatibleClassChangeError.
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
            // The original cause is kept if there is one. Otherwise the reflective exception
            // itself becomes the cause, so the stack trace still shows where lookup failed.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erasure rethrow as the outer rethrow, kept in the nested class so every site can
         * write "throw Linkage.pass(t)".
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
