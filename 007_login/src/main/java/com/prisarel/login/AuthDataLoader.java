package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AuthDataLoader extends AbstractAccountLoader {

    // Lazily decrypted entries of the string table
    private static String[] decodedStrings;
    // Encrypted entries of the string table
    private static String[] encodedStrings;
    private static long tableKeySeed;

    static {
        // Integer.reverse(-1207959552) is 29, since bit pattern 0xB8000000 reversed is 0x1D. That
        // gives one slot for each entry 0 to 28 that loadStringTable fills. Both arrays must exist
        // before loadStringTable runs, because it writes into encodedStrings.
        decodedStrings = new String[Integer.reverse(-1207959552)];
        encodedStrings = new String[Integer.reverse(-1207959552)];
        loadStringTable();
    }

    @Override
    protected void apply(ConfigReader profileSinkBase) {
        // Index arguments are 32-bit rotations, where shift distances count mod 32. For example,
        // 1024 >>> 105 shifts by 9 to give 2, and 1024 << -105 shifts by 23, overflows and gives
        // 0, so the index is 2. The presence of this one key chooses between the connection
        // settings read below and a file inside dataFolder().
        if (profileSinkBase.has(decodeSite0((1024 >>> 105 | 1024 << ~105 + 1) & ~0,
                Long.reverse(3431287864515192007L) ^ Long.reverse(8791026472627208192L)))) {
            // The port falls back to 3306 when its key is absent. The string reads below also fall
            // back to decoded defaults.
            final int port = profileSinkBase.getInt(decodeSite1((6144 >>> 203 | 6144 << -203) & ~0,
                    Long.reverse(3431287864515192007L) ^ Long.reverse(8791026472627208192L)), 3306);
            final String host = profileSinkBase.getString(decodeSite2(Integer.reverse(536870912),
                    Long.reverse(3431287864515192007L) ^ Long.reverse(8791026472627208192L)),
                    decodeSite3((20480 >>> 76 | 20480 << ~76 + 1) & ~0,
                            Long.reverse(3431287864515192007L) ^ Long.reverse(8791026472627208192L)));
            final String database = profileSinkBase.getString(decodeSite4(12582912 >>> 21 | 12582912 << ~21 + 1,
                    Long.reverse(3431287864515192007L) ^ Long.reverse(8791026472627208192L)),
                    decodeSite5(458752 >>> 80 | 458752 << ~80 + 1,
                            Long.reverse(3431287864515192007L) ^ Long.reverse(8791026472627208192L)));
            final String user = profileSinkBase.getString(decodeSite6((2048 >>> 40 | 2048 << ~40 + 1) & ~0,
                    Long.reverse(6169476437956453575L)),
                    decodeSite7(Integer.reverse(-1879048192),
                            Long.reverse(3431287864515192007L) ^ Long.reverse(8791026472627208192L)));
            final String password = profileSinkBase.getString(decodeSite8(10240 >>> 74 | 10240 << ~74 + 1,
                    Long.reverse(3431287864515192007L) ^ Long.reverse(8791026472627208192L)),
                    decodeSite9(Integer.reverse(-805306368),
                            Long.reverse(3431287864515192007L) ^ Long.reverse(8791026472627208192L)));

            // Both branches assign flagZero, and each passes a new, empty Properties.
            flagZero = SqlDatabaseSettings.save(source,
                    AccountRecordBuilder.create(host, port, database, user, password, new Properties()));
        } else {
            final File file = new File(dataFolder(), decodeSite10(Integer.reverse(805306368) & (-1 >>> 13 | -1 << ~13 + 1),
                    Long.reverse(6169476437956453575L)));
            flagZero = DriverConnectionFactory.create(source, file, new Properties());
        }
    }

    @Override
    protected void processRow(ResultSet set) {
        try {
            // The column value must parse as a JSON object. Parse failures and missing required
            // keys leave this method through rethrow.
            JSONObject json = new JSONObject(set.getString(decodeSite13(Integer.reverse(-1342177280),
                    Long.reverse(6169476437956453575L))));
            // alias is written before the hash check, so a row skipped below still replaces
            // this.alias.
            this.alias = json.getString(decodeSite14(Integer.reverse(1879048192), Long.reverse(6169476437956453575L)));
            String h = json.getString(decodeSite15(Integer.reverse(-268435456),
                    Long.reverse(3431287864515192007L) ^ Long.reverse(8791026472627208192L)));
            // A value that already starts with either prefix is used unchanged. Otherwise the
            // prefix is chosen from the length alone, and 32, 64 and 128 characters each map to
            // their own prefix.
            if (!h.startsWith(decodeSite16((16384 >>> 234 | 16384 << ~234 + 1) & ~0,
                    Long.reverse(3431287864515192007L) ^ Long.reverse(8791026472627208192L)))
                    && !h.startsWith(decodeSite17(Integer.reverse(-2013265920), Long.reverse(6169476437956453575L)))) {
                int i = h.length();
                switch (i) {
                    case 32:
                        h = decodeSite18(Integer.reverse(1207959552),
                                Long.reverse(3431287864515192007L) ^ Long.reverse(8791026472627208192L)) + h;
                        break;
                    case 64:
                        h = decodeSite19(Integer.reverse(-939524096) & Integer.reverse(-1),
                                Long.reverse(6169476437956453575L)) + h;
                        break;
                    case 128:
                        h = decodeSite20(41943040 >>> 181 | 41943040 << ~181 + 1,
                                Long.reverse(3431287864515192007L) ^ Long.reverse(8791026472627208192L)) + h;
                        break;
                    default:
                        // Any other length is logged with the source name, the length and the
                        // value. The method then returns without calling register, so that row is
                        // not imported.
                        Logger2.log(decodeSite21(Integer.reverse(-1476395008),
                                Long.reverse(3431287864515192007L) ^ Long.reverse(8791026472627208192L))
                                + decryptCache.getName()
                                + decodeSite22(184549376 >>> 23 | 184549376 << ~23 + 1,
                                Long.reverse(3431287864515192007L) ^ Long.reverse(8791026472627208192L))
                                + i
                                + decodeSite23((92 >>> 34 | 92 << -34) & ~0,
                                Long.reverse(3431287864515192007L) ^ Long.reverse(8791026472627208192L))
                                + h, new Object[Integer.reverse(0)]);
                        return;
                }
            }

            // salt is required, and a missing key ends the row through the catch below, before
            // register.
            final String salt = json.getString(decodeSite24(24576 >>> 138 | 24576 << -138,
                    Long.reverse(3431287864515192007L) ^ Long.reverse(8791026472627208192L)));
            // consoleX and consoleZ are read independently, so either may be null on its own.
            final Long consoleX;
            final Long consoleZ;
            if (json.has(decodeSite25((13107200 >>> 147 | 13107200 << ~147 + 1) & ~0,
                    Long.reverse(3431287864515192007L) ^ Long.reverse(8791026472627208192L))))
                consoleX = json.getLong(decodeSite26((436207616 >>> 24 | 436207616 << -24) & ~0,
                        Long.reverse(6169476437956453575L)));
            else consoleX = null;
            if (json.has(decodeSite27(905969664 >>> 121 | 905969664 << -121,
                    Long.reverse(3431287864515192007L) ^ Long.reverse(8791026472627208192L))))
                consoleZ = json.getLong(decodeSite28(458752 >>> 110 | 458752 << ~110 + 1,
                        Long.reverse(3431287864515192007L) ^ Long.reverse(8791026472627208192L)));
            else consoleZ = null;
            // register receives null as its fourth argument for every row.
            register(alias, h, salt, null, session -> {
                // update runs only when consoleX is present, and then it receives consoleZ, which
                // can still be null.
                if (consoleX != null) session.update(consoleX, consoleZ);
            });
        } catch (Throwable thrown) {
            // Checked exceptions such as SQLException leave unwrapped. The RuntimeException return
            // type of rethrow only allows the call to be written as a throw.
            throw rethrow(thrown);
        }
    }

    public AuthDataLoader(PluginContext2 context) {
        super(context, ConfigHolder.value,
                decodeSite11(Integer.reverse(0), Long.reverse(3431287864515192007L) ^ Long.reverse(8791026472627208192L)),
                decodeSite12(4096 >>> 172 | 4096 << ~172 + 1, Long.reverse(6169476437956453575L)));
    }

    // Decrypts the string table entry at the given index once and caches it; looked up by name
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key comes from the caller's key with two fixed constants XORed in. An index
        // paired with a key other than the one its entry was encrypted under fails in doFinal or
        // yields a wrong string.
        long seed = key ^ 0x5eL ^ 0x7c1c49993e028b40L;
        // Each index is decrypted once and then served from the cache. There is no lock, so two
        // threads may both decrypt the same entry, and each stores an equal string.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (28 + 40), (byte) (16 + 53),
                        (byte) (49 + 34), (byte) (14 + 33), (byte) (57 + 10), (byte) (26 + 40), (byte) (42 + 25),
                        (byte) (34 + 13), (byte) (40 + 40), (byte) (13 + 62), (byte) (21 + 46), (byte) (11 + 72),
                        (byte) (48 + 5), (byte) (40 + 40), (byte) (86 + 11), 100, 100, (byte) (34 + 71),
                        (byte) (97 + 13), (byte) (83 + 20)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (32 + 36), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Failure to obtain the cipher or key factory becomes an unchecked exception, and
                // the original exception is not attached as its cause.
                throw new RuntimeException(StringDecoder7.B("\u019e\u01ab\u01aa\u016d\u01ad\u01a9\u01a4\u01ad\u01b8\u01a7\u0174\u01b2\u01b6\u01af\u01b2\u01b8\u017a\u0507\u0515\u04f7\u0502\u050b\u04ec\u04fb\u051a",
                        (byte) 94, 66));
            }
            // Expand the 64-bit seed into an 8-byte DES key, most significant byte first
            byte[] keyBytes = new byte[8];
            // The key bytes are big-endian. For example, seed 0x0102030405060708 gives bytes 01 02
            // 03 04 05 06 07 08.
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 and then unsigned right by 56 leaves byte i in the low
                // eight bits.
                keyBytes[i] = (byte) (int) (seed << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes and must match the IV the
            // entries were encrypted with.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // An index that loadStringTable did not fill throws NullPointerException in Base64
            // decoding. An index of 29 or more throws ArrayIndexOutOfBoundsException on the cache
            // check above.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void loadStringTable() {
        try {
            tableKeySeed = -2078814266617071116L;
            // The table key keeps only one of the two constants that a XORs in. tableKeySeed is
            // stored so its value stays available after this method.
            long key = tableKeySeed ^ 0x7c1c49993e028b40L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (12 + 56), (byte) (39 + 30),
                    (byte) (12 + 71), (byte) (17 + 30), (byte) (38 + 29), (byte) (5 + 61), (byte) (50 + 17),
                    (byte) (29 + 18), (byte) (38 + 42), (byte) (67 + 8), (byte) (17 + 50), (byte) (81 + 2),
                    (byte) (33 + 20), 80, (byte) (94 + 3), (byte) (30 + 70), (byte) (76 + 24), (byte) (51 + 54), 110,
                    (byte) (48 + 55)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (48 + 20), 69, 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only the first table is filled; the loop runs a single pass
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Entries are stored as Base64 text, and a decodes and decrypts each one
                        // on first use. This pass only fills the table and decrypts nothing.
                        encodedStrings[0] = StringDecoder7.A("\u015b\u013f\u018a\u0141\u017a\u0188\u0161\u016d\u0167\u0194\u0160\u0164\u0183\u0191\u0191\u019b\u0169\u0157\u0178\u018d\u0172\u0169\u0166\u0167",
                                (byte) 74, 65);
                        encodedStrings[1] = StringDecoder7.D("\u04f6\u04d8\u0509\u04c9\u04ed\u04e3\u04df\u04e4\u0503\u04d2\u04e6\u04e5\u04f3\u0508\u04ed\u04e6\u051b\u04d6\u0519\u04fe\u04ea\u04f9\u04e6\u04e7",
                                (byte) 74, 68);
                        encodedStrings[2] = StringDecoder7.E("\u0568\u0539\u0540\u054d\u0564\u056d\u0555\u0583\u0556\u0580\u0554\u057e\u0587\u0586\u0576\u0576\u0581\u0547\u0543\u0562\u056e\u056c\u0559\u055a",
                                (byte) 74, 69);
                        encodedStrings[3] = StringDecoder7.D("\u050d\u04ed\u04df\u04c1\u050c\u04e0\u050e\u04dc\u050f\u04e2\u04e1\u0503\u04e0\u04f8\u0518\u051a\u04f2\u050f\u04f1\u051c\u04f2\u050f\u04e6\u04e7",
                                (byte) 74, 68);
                        encodedStrings[4] = StringDecoder7.F("\u0535\u054e\u057f\u055e\u0539\u0563\u0552\u0565\u0553\u0585\u0557\u058a\u0553\u0558\u055e\u0559\u0578\u0580\u0563\u055f\u057d\u0582\u0559\u055a",
                                (byte) 74, 70);
                        encodedStrings[5] = StringDecoder7.A("\u0178\u014d\u0189\u016d\u017a\u014d\u0148\u018f\u0175\u0150\u015f\u018c\u0181\u0152\u0153\u0170\u0169\u019a\u016c\u0193\u018b\u0169\u0166\u0167",
                                (byte) 74, 65);
                        encodedStrings[6] = StringDecoder7.E("\u0574\u056d\u057f\u0558\u0550\u0579\u056d\u0558\u057f\u053a\u0585\u0553\u0555\u0567\u0576\u0589\u0584\u056a\u0551\u0582\u058a\u055c\u0559\u055a",
                                (byte) 74, 69);
                        encodedStrings[7] = StringDecoder7.D("\u04c9\u04c6\u04e6\u04e6\u04e1\u050b\u04fb\u04dc\u04ca\u04f5\u04ee\u04db",
                                (byte) 74, 68);
                        encodedStrings[8] = StringDecoder7.F("\u0578\u056a\u055c\u0583\u055c\u0577\u056e\u055d\u057f\u057f\u0583\u0556\u0582\u058b\u057d\u0579\u058f\u0546\u057f\u056d\u057d\u0592\u0559\u055a",
                                (byte) 74, 70);
                        encodedStrings[9] = StringDecoder7.F("\u0549\u056c\u056c\u0580\u054b\u0582\u0540\u0563\u0566\u0589\u0548\u054e",
                                (byte) 74, 70);
                        encodedStrings[10] = StringDecoder7.E("\u057f\u055c\u055c\u056d\u055f\u0573\u0584\u0555\u0550\u0541\u0549\u0574\u0565\u0574\u0582\u0556\u0567\u058a\u054b\u0591\u054c\u0582\u0559\u055a",
                                (byte) 74, 69);
                        encodedStrings[11] = StringDecoder7.E("\u0570\u0560\u053c\u0552\u0561\u056e\u053d\u056e\u0558\u0572\u057b\u054e",
                                (byte) 74, 69);
                        encodedStrings[12] = StringDecoder7.C("\u04c3\u04dd\u050d\u04f8\u04f9\u04f0\u050c\u0509\u04e5\u0516\u04c8\u050d\u04ed\u0512\u04f7\u04fb\u04e4\u050e\u0516\u04df\u0518\u04e9\u04e6\u04e7",
                                (byte) 74, 67);
                        encodedStrings[13] = StringDecoder7.E("\u054e\u057b\u0551\u056c\u0557\u0554\u0537\u057d\u057d\u0553\u0573\u054e",
                                (byte) 74, 69);
                        encodedStrings[14] = StringDecoder7.E("\u0577\u0538\u0541\u0552\u056e\u0565\u054e\u0544\u0560\u055c\u0540\u054e",
                                (byte) 74, 69);
                        encodedStrings[15] = StringDecoder7.C("\u04f8\u04e5\u04f7\u04cd\u04e7\u04c7\u0511\u04e8\u050d\u050d\u04f6\u04db",
                                (byte) 74, 67);
                        encodedStrings[16] = StringDecoder7.E("\u0568\u054f\u055d\u055d\u057d\u056f\u053d\u0540\u057b\u0556\u0583\u054e",
                                (byte) 74, 69);
                        encodedStrings[17] = StringDecoder7.A("\u0144\u0183\u0149\u0161\u0148\u0188\u016a\u0149\u0168\u0188\u016a\u015b",
                                (byte) 74, 65);
                        encodedStrings[18] = StringDecoder7.D("\u0500\u04f9\u04d9\u04cb\u050e\u04fa\u04de\u04e4\u0510\u04ff\u050c\u04db",
                                (byte) 74, 68);
                        encodedStrings[19] = StringDecoder7.F("\u057d\u053f\u0554\u056f\u0556\u0574\u056f\u0566\u0575\u0540\u055d\u0569\u0586\u0583\u0562\u0566\u0568\u055b\u0569\u0550\u054c\u056c\u0559\u055a",
                                (byte) 74, 70);
                        encodedStrings[20] = StringDecoder7.A("\u017d\u0176\u0189\u016d\u0167\u0171\u015d\u0164\u0195\u0154\u0195\u0190\u016f\u0156\u0152\u0183\u0190\u0179\u018b\u015b\u0168\u0169\u0166\u0167",
                                (byte) 74, 65);
                        encodedStrings[21] = StringDecoder7.B("\u017c\u0165\u016f\u014a\u018c\u0143\u0182\u0188\u016d\u0193\u0190\u015b",
                                (byte) 74, 66);
                        encodedStrings[22] = StringDecoder7.D("\u04fb\u0501\u04e0\u04e9\u04cb\u04e4\u04d2\u04e2\u04ee\u04e6\u0512\u050a\u04d5\u050a\u0504\u0515\u04d2\u0510\u0511\u04fc\u04eb\u04ef\u04fe\u0515\u0514\u04e1\u051f\u04f9\u04e2\u0506\u0506\u052a\u050a\u050c\u051d\u04fd\u0524\u052f\u051d\u0528\u0530\u0522\u0522\u04f7\u0513\u0509\u0527\u0516\u04fc\u053e\u04f7\u04f7\u051b\u0509\u0506\u0507",
                                (byte) 74, 68);
                        encodedStrings[23] = StringDecoder7.E("\u057d\u054f\u0580\u0574\u056e\u0542\u0552\u0543\u0573\u057e\u0565\u054e",
                                (byte) 74, 69);
                        encodedStrings[24] = StringDecoder7.C("\u04be\u04dd\u0508\u04fe\u0500\u04ed\u0512\u04f4\u04de\u0508\u04ea\u04db",
                                (byte) 74, 67);
                        encodedStrings[25] = StringDecoder7.F("\u0571\u0538\u0574\u0570\u053f\u0536\u0559\u0577\u0582\u0542\u0587\u054e",
                                (byte) 74, 70);
                        encodedStrings[26] = StringDecoder7.A("\u017e\u0145\u0181\u017d\u014c\u0143\u0166\u0184\u018f\u014f\u0194\u015b",
                                (byte) 74, 65);
                        encodedStrings[27] = StringDecoder7.A("\u017c\u0157\u017e\u017f\u0185\u0163\u0180\u017e\u014a\u018b\u0162\u018e\u0185\u0155\u0184\u0196\u016c\u017d\u018b\u015e\u015d\u0179\u0166\u0167",
                                (byte) 74, 65);
                        encodedStrings[28] = StringDecoder7.D("\u04fc\u04d7\u04fe\u04ff\u0505\u04e3\u0500\u04fe\u04ca\u050b\u04e2\u050e\u0505\u04d5\u0504\u0516\u04ec\u04fd\u050b\u04de\u04dd\u04f9\u04e6\u04e7",
                                (byte) 74, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("\u04db\u04bf\u050a\u04c1\u04fa\u0508\u04e1\u04ed\u04e7\u0514\u04de\u04eb\u0514\u0518\u0511\u04f8\u050a\u0507\u04d6\u04eb\u0515\u04e9\u04e6\u04e7",
                                (byte) 74, 68);
                        encodedStrings[1] = StringDecoder7.A("\u0176\u0158\u0189\u0149\u016d\u0163\u015f\u0164\u0183\u0152\u0166\u0183\u0191\u016f\u015a\u015a\u017c\u0169\u018e\u015f\u0175\u018f\u0166\u0167",
                                (byte) 74, 65);
                        encodedStrings[2] = StringDecoder7.E("\u0568\u0539\u0540\u054d\u0564\u056d\u0555\u0583\u0556\u0580\u0552\u0548\u0544\u057b\u0557\u0559\u055f\u0550\u055a\u056d\u0570\u0567\u0553\u056a\u0575\u0551\u058b\u0598\u0579\u0566\u0596\u059d",
                                (byte) 74, 69);
                        encodedStrings[3] = StringDecoder7.E("\u0580\u0560\u0552\u0534\u057f\u0553\u0581\u054f\u0582\u0555\u0551\u055b\u0558\u0565\u0559\u0579\u054b\u056f\u055a\u054f\u0565\u0592\u0559\u055a",
                                (byte) 74, 69);
                        encodedStrings[4] = StringDecoder7.D("\u04c2\u04db\u050c\u04eb\u04c6\u04f0\u04df\u04f2\u04e0\u0512\u04e5\u04f0\u0518\u04e2\u04f6\u04d8\u0511\u04e6\u04fb\u0516\u0513\u04f9\u04e6\u04e7",
                                (byte) 74, 68);
                        encodedStrings[5] = StringDecoder7.B("\u0178\u014d\u0189\u016d\u017a\u014d\u0148\u018f\u0175\u0150\u0160\u0174\u0169\u0165\u0174\u018f\u0196\u019a\u015c\u016c\u019c\u018f\u0166\u0167",
                                (byte) 74, 66);
                        encodedStrings[6] = StringDecoder7.D("\u0501\u04fa\u050c\u04e5\u04dd\u0506\u04fa\u04e5\u050c\u04c7\u0510\u0508\u04d8\u050f\u04f2\u050b\u04ef\u04db\u0514\u04f2\u04fd\u04e9\u04e6\u04e7",
                                (byte) 74, 68);
                        encodedStrings[7] = StringDecoder7.A("\u0184\u015d\u015d\u0188\u017b\u0165\u0188\u0166\u0146\u014d\u0166\u015b",
                                (byte) 74, 65);
                        encodedStrings[8] = StringDecoder7.E("\u0578\u056a\u055c\u0583\u055c\u0577\u056e\u055d\u057f\u057f\u0584\u0581\u053d\u058b\u054c\u057a\u0549\u056b\u0568\u056b\u0588\u0592\u0559\u055a",
                                (byte) 74, 69);
                        encodedStrings[9] = StringDecoder7.A("\u014a\u015f\u017c\u0190\u0187\u0181\u0189\u0162\u014b\u016f\u015e\u015b",
                                (byte) 74, 65);
                        encodedStrings[10] = StringDecoder7.F("\u057f\u055c\u055c\u056d\u055f\u0573\u0584\u0555\u0550\u0541\u053f\u0568\u056c\u056b\u056c\u056d\u056b\u0589\u057a\u057c\u0582\u055c\u0559\u055a",
                                (byte) 74, 70);
                        encodedStrings[11] = StringDecoder7.C("\u04fa\u0504\u04ca\u04ef\u04ed\u04ff\u04e0\u04fb\u04e8\u04ff\u04f6\u04db",
                                (byte) 74, 67);
                        encodedStrings[12] = StringDecoder7.C("\u04c3\u04dd\u050d\u04f8\u04f9\u04f0\u050c\u0509\u04e5\u0516\u04d5\u04e0\u0509\u04ec\u04ec\u04d9\u0512\u051e\u0512\u04eb\u04f0\u050f\u04e6\u04e7",
                                (byte) 74, 67);
                        encodedStrings[13] = StringDecoder7.B("\u0178\u0164\u0156\u018f\u017a\u015d\u0169\u0166\u0183\u016a\u0166\u015b",
                                (byte) 74, 66);
                        encodedStrings[14] = StringDecoder7.F("\u053f\u0558\u0582\u0555\u053a\u0573\u053f\u0550\u0579\u0558\u057d\u0586\u0584\u0589\u0584\u055d\u0587\u057c\u0568\u0581\u054d\u056c\u0559\u055a",
                                (byte) 74, 70);
                        encodedStrings[15] = StringDecoder7.B("\u014c\u0159\u016a\u0166\u0150\u014a\u0170\u0167\u0189\u0170\u016b\u0163\u0195\u0192\u0152\u0151\u0192\u017a\u019f\u0178\u0198\u0169\u0166\u0167",
                                (byte) 74, 66);
                        encodedStrings[16] = StringDecoder7.E("\u0536\u0538\u053d\u056c\u056f\u055f\u0564\u053e\u055f\u0579\u0577\u054e",
                                (byte) 74, 69);
                        encodedStrings[17] = StringDecoder7.F("\u056d\u0552\u0573\u0542\u0550\u055d\u0564\u0553\u0580\u0540\u0583\u054e",
                                (byte) 74, 70);
                        encodedStrings[18] = StringDecoder7.E("\u054a\u0560\u057e\u057d\u0576\u0564\u0552\u0543\u0545\u0544\u0559\u055a\u057c\u056c\u0587\u055a\u058c\u057f\u054b\u057a\u055b\u0582\u0559\u055a",
                                (byte) 74, 69);
                        encodedStrings[19] = StringDecoder7.C("\u050a\u04cc\u04e1\u04fc\u04e3\u0501\u04fc\u04f3\u0502\u04cd\u04ed\u0517\u0519\u04eb\u04f8\u0507\u04e5\u04f2\u0507\u050d\u050a\u051f\u04e6\u04e7",
                                (byte) 74, 67);
                        encodedStrings[20] = StringDecoder7.E("\u0570\u0569\u057c\u0560\u055a\u0564\u0550\u0557\u0588\u0547\u0588\u058b\u0565\u0588\u056b\u0586\u0582\u057b\u0564\u0593\u056d\u0592\u0559\u055a",
                                (byte) 74, 69);
                        encodedStrings[21] = StringDecoder7.E("\u0551\u0552\u0573\u057e\u0576\u055c\u055c\u057e\u0580\u055a\u0583\u054e",
                                (byte) 74, 69);
                        encodedStrings[22] = StringDecoder7.C("\u04fb\u0501\u04e0\u04e9\u04cb\u04e4\u04d2\u04e2\u04ee\u04e6\u0512\u050a\u04d5\u050a\u0504\u0515\u04d2\u0510\u0511\u04fc\u04eb\u04ef\u04fe\u0515\u0514\u04e1\u051f\u04f9\u04e2\u0506\u0506\u052a\u050a\u050c\u051d\u04fd\u0524\u052f\u051d\u0528\u0530\u0522\u0523\u04ed\u0515\u0533\u052f\u04fa\u0525\u0517\u050a\u0527\u0533\u0519\u0506\u0507",
                                (byte) 74, 67);
                        encodedStrings[23] = StringDecoder7.F("\u0555\u0532\u053e\u056f\u0552\u057d\u0543\u055b\u0576\u0578\u0587\u054e",
                                (byte) 74, 70);
                        encodedStrings[24] = StringDecoder7.A("\u017e\u0178\u017d\u0184\u017c\u014b\u018d\u018f\u016a\u0155\u0176\u015b",
                                (byte) 74, 65);
                        encodedStrings[25] = StringDecoder7.F("\u0568\u0577\u056a\u0583\u0541\u053a\u0576\u0582\u0583\u0575\u055c\u0549\u057b\u0576\u055b\u0582\u056a\u058b\u057e\u0592\u0566\u0592\u0559\u055a",
                                (byte) 74, 70);
                        encodedStrings[26] = StringDecoder7.B("\u0184\u0176\u0168\u0190\u015b\u0180\u015c\u015c\u015d\u0152\u0192\u018d\u016a\u0167\u018e\u0170\u0187\u019c\u0150\u017b\u017a\u0179\u0166\u0167",
                                (byte) 74, 66);
                        encodedStrings[27] = StringDecoder7.A("\u017c\u0157\u017e\u017f\u0185\u0163\u0180\u017e\u014a\u018b\u0164\u014d\u0160\u018a\u018e\u0189\u0186\u017e\u015d\u019b\u019a\u0179\u0166\u0167",
                                (byte) 74, 65);
                        encodedStrings[28] = StringDecoder7.C("\u04fc\u04d7\u04fe\u04ff\u0505\u04e3\u0500\u04fe\u04ca\u050b\u04e5\u0502\u04d8\u0505\u0516\u051c\u04d2\u04f1\u050a\u04e7\u04fc\u050f\u04e6\u04e7",
                                (byte) 74, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("\u0573\u0574\u0577\u0563\u053a\u056d\u057b\u0587\u057f\u0556\u0557\u057e\u0563\u0544\u0581\u0587\u0580\u0569\u057e\u0563\u0560\u0592\u0559\u055a",
                                (byte) 74, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("\u0536\u055a\u056e\u056a\u053f\u0564\u0575\u057a\u0544\u0550\u0548\u0565\u0546\u0566\u0577\u0588\u055f\u0587\u0566\u056f\u0590\u0592\u0559\u055a",
                                (byte) 74, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Bootstrap that binds each call site to the string table lookup; looked up by name
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target is resolved by name in this class and adapted to the requested type with
            // asType. It becomes the initial target of a new call site, so a descriptor that
            // cannot convert to type fails here rather than at the call.
            return new MutableCallSite(lookup.findStatic(AuthDataLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04a3\u04c5\u04c7\u04a7\u04cb\u04ea\u04e2\u04f8\u04e4\u04b3\u04f1\u04e7\u04f5\u04ef\u04b8\u04dd\u04ff\u04fe\u04f6\u04fc\u04f6\u04cb",
                    (byte) 66, 68), AuthDataLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // This RuntimeException reaches LinkCell.site, which wraps it in BootstrapMethodError.
            // The failure is then cached for the calling slot, and the message carries the site
            // name and type.
            throw new RuntimeException(StringDecoder7.D("\u04de\u04eb\u04ea\u04ad\u04ed\u04e9\u04e4\u04ed\u04f8\u04e7\u04b4\u04f2\u04f6\u04ef\u04f2\u04f8\u04ba\u0847\u0855\u0837\u0842\u084b\u082c\u083b\u085a\u04ce",
                    (byte) 66, 68) + name
                    + StringDecoder7.B("\u013d", (byte) 66, 66)
                    + type.toString(), e);
        }
    }

    private static String decodeSite0(int index, long key) {
        // Linking runs only while the slot is empty. Concurrent first calls may each link, and
        // keep decides which result stays.
        LinkCell linked = LinkCell.cells.get(0);
        if (linked == null) {
            try {
                // The name string only reaches c, which uses it just in its failure message. Sites
                // that share a name, such as decodeSite0, decodeSite11 and decodeSite13, still get
                // separate slots and separate call sites.
                linked = LinkCell.keep(0, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // Only LinkageError is cached here. BootstrapMethodError from LinkCell.site is
                // one, so a failed bootstrap is remembered for this slot.
                linked = LinkCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact matches the symbolic type (int, long)String, which comes from the int
            // and long arguments and the String cast. Dropping the cast or changing an argument
            // type changes that type, and the call throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw without wrapping it, including checked
            // exceptions from a such as BadPaddingException.
            throw LinkCell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkCell linked = LinkCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkCell.keep(1,
                        MethodHandles.lookup().findStatic(AuthDataLoader.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A ReflectiveOperationException is converted to a LinkageError before it is
                // cached, so get() can rethrow it as an unchecked Error.
                linked = LinkCell.keep(1, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                linked = LinkCell.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // This must match c's parameter and return types exactly. Otherwise findStatic throws
        // NoSuchMethodException, which is cached as NoSuchMethodError.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType siteType() {
        // This must stay convertible from a's type (int, long)String. Otherwise asType in c fails
        // and the slot is cached as failed.
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }

    private static String decodeSite1(int index, long key) {
        LinkCell linked = LinkCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkCell.keep(2, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String decodeSite2(int index, long key) {
        LinkCell linked = LinkCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkCell.keep(3, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String decodeSite3(int index, long key) {
        LinkCell linked = LinkCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkCell.keep(4, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String decodeSite4(int index, long key) {
        LinkCell linked = LinkCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkCell.keep(5, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String decodeSite5(int index, long key) {
        LinkCell linked = LinkCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkCell.keep(6, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String decodeSite6(int index, long key) {
        LinkCell linked = LinkCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkCell.keep(7, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String decodeSite7(int index, long key) {
        LinkCell linked = LinkCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkCell.keep(8, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String decodeSite8(int index, long key) {
        LinkCell linked = LinkCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkCell.keep(9, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String decodeSite9(int index, long key) {
        LinkCell linked = LinkCell.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkCell.keep(10, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String decodeSite10(int index, long key) {
        LinkCell linked = LinkCell.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkCell.keep(11, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String decodeSite11(int index, long key) {
        LinkCell linked = LinkCell.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkCell.keep(12, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String decodeSite12(int index, long key) {
        LinkCell linked = LinkCell.cells.get(13);
        if (linked == null) {
            try {
                linked = LinkCell.keep(13, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String decodeSite13(int index, long key) {
        LinkCell linked = LinkCell.cells.get(14);
        if (linked == null) {
            try {
                linked = LinkCell.keep(14, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String decodeSite14(int index, long key) {
        LinkCell linked = LinkCell.cells.get(15);
        if (linked == null) {
            try {
                linked = LinkCell.keep(15, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String decodeSite15(int index, long key) {
        LinkCell linked = LinkCell.cells.get(16);
        if (linked == null) {
            try {
                linked = LinkCell.keep(16, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String decodeSite16(int index, long key) {
        LinkCell linked = LinkCell.cells.get(17);
        if (linked == null) {
            try {
                linked = LinkCell.keep(17, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String decodeSite17(int index, long key) {
        LinkCell linked = LinkCell.cells.get(18);
        if (linked == null) {
            try {
                linked = LinkCell.keep(18, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String decodeSite18(int index, long key) {
        LinkCell linked = LinkCell.cells.get(19);
        if (linked == null) {
            try {
                linked = LinkCell.keep(19, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String decodeSite19(int index, long key) {
        LinkCell linked = LinkCell.cells.get(20);
        if (linked == null) {
            try {
                linked = LinkCell.keep(20, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String decodeSite20(int index, long key) {
        LinkCell linked = LinkCell.cells.get(21);
        if (linked == null) {
            try {
                linked = LinkCell.keep(21, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String decodeSite21(int index, long key) {
        LinkCell linked = LinkCell.cells.get(22);
        if (linked == null) {
            try {
                linked = LinkCell.keep(22, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String decodeSite22(int index, long key) {
        LinkCell linked = LinkCell.cells.get(23);
        if (linked == null) {
            try {
                linked = LinkCell.keep(23, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String decodeSite23(int index, long key) {
        LinkCell linked = LinkCell.cells.get(24);
        if (linked == null) {
            try {
                linked = LinkCell.keep(24, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String decodeSite24(int index, long key) {
        LinkCell linked = LinkCell.cells.get(25);
        if (linked == null) {
            try {
                linked = LinkCell.keep(25, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String decodeSite25(int index, long key) {
        LinkCell linked = LinkCell.cells.get(26);
        if (linked == null) {
            try {
                linked = LinkCell.keep(26, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String decodeSite26(int index, long key) {
        LinkCell linked = LinkCell.cells.get(27);
        if (linked == null) {
            try {
                linked = LinkCell.keep(27, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String decodeSite27(int index, long key) {
        LinkCell linked = LinkCell.cells.get(28);
        if (linked == null) {
            try {
                linked = LinkCell.keep(28, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String decodeSite28(int index, long key) {
        LinkCell linked = LinkCell.cells.get(29);
        if (linked == null) {
            try {
                linked = LinkCell.keep(29, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    /**
     * T is inferred as RuntimeException at the call sites, so checked exceptions leave without a
     * throws clause. The cast has no runtime effect, so x is thrown unchanged and the method never
     * returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T { throw (T) x; }

    private static final class LinkCell {
        /**
         * There are thirty slots. Slot 1 holds the bootstrap handle, and slot 0 and slots 2 to 29
         * each hold the call site of one decodeSite method. A new site needs a free slot here and
         * a larger array.
         */
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(30);
        final Object value;
        final LinkageError error;
        LinkCell(Object value, LinkageError error) { this.value = value; this.error = error; }
        /**
         * Only the first cell stored for a slot is kept, because compareAndSet fails for every
         * later caller, who then gets the winner's cell back. A thread that loses a race uses the
         * other thread's result, whether that result is a call site or an error.
         */
        static LinkCell keep(int site, Object value, LinkageError error) { cells.compareAndSet(site, null, new LinkCell(value, error)); return cells.get(site); }
        /**
         * A stored error is rethrown on every later call. Once a slot fails to link, it fails for
         * the life of the class and is never retried.
         */
        Object get() { if (error != null) throw error; return value; }
        /**
         * Errors pass through unchanged, and any other throwable from the bootstrap becomes a
         * BootstrapMethodError. Both are LinkageErrors, so the decodeSite catch blocks cache them.
         * An Error that is not a LinkageError, such as OutOfMemoryError, escapes those catch
         * blocks, so nothing is cached and the next call links again.
         */
        static Object site(MethodHandle h, Object... args) {
            try {
                Object cs = h.invokeWithArguments(args);
                if (!(cs instanceof CallSite)) throw new ClassCastException();
                // args[2] is the requested MethodType. The target must equal it exactly because
                // every caller uses invokeExact.
                if (!((CallSite) cs).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return cs;
            } catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static Object constant(MethodHandle h, Object... args) {
            try {
                if (h.type().parameterCount() < 2 || h.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                Class<?> t = (Class<?>) args[2];
                return MethodHandles.identity(t).invoke(h.invokeWithArguments(args));
            } catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        /**
         * The checks below run in sequence, and a later match replaces an earlier one.
         * IllegalAccessException becomes IllegalAccessError, NoSuchMethodException becomes
         * NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything else
         * becomes IncompatibleClassChangeError. A cause that is already a LinkageError is returned
         * as is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError out = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) out = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) out = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) out = new NoSuchFieldError(e.getMessage());
            // The inner cause is attached when there is one; otherwise the reflective exception
            // itself is attached.
            out.initCause(e.getCause() == null ? e : e.getCause());
            return out;
        }
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }
}
