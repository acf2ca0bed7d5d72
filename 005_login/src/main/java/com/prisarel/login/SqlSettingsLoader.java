/*
 * Loads login settings for a SQL-backed task. executeStatement builds defaultMessages either from
 * database connection values in the config or from a properties file in the data folder.
 * processRow checks each result row's version before passing its table, key and uuid column values
 * to configure. Every column name, config key and message text comes from a decodeTextN helper,
 * which links a MutableCallSite through bootstrap c to method a once and then invokes it with an
 * index and a key. Method a decrypts entry index of encryptedStrings11 and caches the plain text
 * in decryptedCache. The static initializer must run first: it sets the indices 0 to 14 and their
 * keys, sizes both 15-entry tables and fills encryptedStrings11.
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
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Fills in SqlQueryTask's two hooks; the static members below produce the strings that these hooks
 * pass to rs, config and the superclass constructor.
 */
public class SqlSettingsLoader extends SqlQueryTask {

    /**
     * Handles one result row, reading column names from indices 8, 9, 13 and 14 (xorKeyCm is 8,
     * xorKeyCp is 9, xorKeyDe & xorKeyDh is 13, xorKeyDj is 14). A row whose version differs from
     * expectedVersion throws before configure is reached, so nothing is configured for it.
     */
    @Override
    protected void processRow(ResultSet rs) throws SQLException {
        // tableName is assigned before the version check so the exception message can name the
        // table; it stays set on the object even when the row is rejected.
        tableName = rs.getString(decodeText0(xorKeyCm, xorKeyCn ^ xorKeyCo));
        int version = rs.getInt(decodeText1(xorKeyCp, xorKeyCq));
        // expectedVersion is 7 after class init, so only version 7 gets through; a row with
        // version 6, for example, throws with a message built from strings 10, 11 and 12 around
        // the table name and the number 6.
        if (version != expectedVersion) {
            throw new UnsupportedOperationException(decodeText2(xorKeyCu, xorKeyCw) + tableName + decodeText3(xorKeyCx, xorKeyCy) + version + decodeText4(xorKeyCz, xorKeyDa ^ xorKeyDd));
        }

        String keyName = rs.getString(decodeText5(xorKeyDe & xorKeyDh, xorKeyDi));
        String uuidName = rs.getString(decodeText6(xorKeyDj, xorKeyDl));
        // The fourth argument of configure is always null here; keyName and uuidName are passed as
        // read, so a SQL NULL column arrives as a null String.
        configure(tableName, keyName, uuidName, null);
    }

    /**
     * Passes the session, QueryMode.DEFAULT and strings 0 and 1 (xorKeyN & xorKeyP is 0 & -1 = 0,
     * xorKeyAg is 1) to SqlQueryTask; class initialization has finished before this runs, so both
     * indices are already set.
     */
    public SqlSettingsLoader(Session session) {
        super(session, QueryMode.DEFAULT, decodeText7(xorKeyN & xorKeyP, xorKeyZ2), decodeText8(xorKeyAg, xorKeyAj ^ xorKeyAs));
    }

    /**
     * Chooses the settings source from a boolean config entry (string 2, as xorKeyBh is 2) and
     * stores the result in defaultMessages; both branches assign it, so after a normal return it
     * refers to whichever source was built.
     */
    @Override
    protected void executeStatement(ConfigSource config) {
        if (config.getBoolean(decodeText9(xorKeyBh, xorKeyBi ^ xorKeyBl))) {
            // Connection values come from strings 3 to 6: host (xorKeyBm = 3), user (xorKeyBq =
            // 4), password (xorKeyBv = 5) and database (xorKeyCd & xorKeyCf = 6 & -1 = 6).
            String host = config.getString(decodeText10(xorKeyBm, xorKeyBo));
            String user = config.getString(decodeText11(xorKeyBq, xorKeyBr ^ xorKeyBu));
            String password = config.getString(decodeText12(xorKeyBv, xorKeyBx ^ xorKeyCa));
            String database = config.getString(decodeText13(xorKeyCd & xorKeyCf, xorKeyCh));
            // An empty Properties instance is handed to LoginEntry.create, so no extra properties
            // are supplied from this method.
            Properties properties = new Properties();
            defaultMessages = ConnectionFactory.createDefault(owner, LoginEntry.create(host, database, user, password, properties, ClientContext.DEFAULT.value()));
        } else {
            // The file name is string 7 (xorKeyCj = 7), resolved relative to getDataFolder(); the
            // loader also receives a fresh empty Properties.
            File settingFile = new File(getDataFolder(), decodeText14(xorKeyCj, fileNameKey));
            defaultMessages = PropertiesFileLoader.create(owner, settingFile, new Properties());
        }
    }

    /**
     * Set inside initEncryptedStrings and mixed there with a fixed constant to form the key bytes
     * for the cipher that method initializes.
     */
    private static long desKeyBits;
    private static int encryptedCount;
    /**
     * Key argument that executeStatement passes with index 7; it holds the same reversed constant
     * as several other key fields.
     */
    private static long fileNameKey;
    private static int xorKeyCu;
    private static int xorKeyDh;
    private static int xorKeyCf;
    private static long xorKeyCq;
    /**
     * Plain-text cache indexed like encryptedStrings11; a null slot means method a has not yet
     * produced that entry.
     */
    private static String[] decryptedCache;
    private static long xorKeyBo;
    private static int xorKeyDe;
    private static long xorKeyCa;
    private static long xorKeyBu;
    private static int xorKeyCp;
    private static long xorKeyAj;
    private static long xorKeyDa;
    private static int xorKeyAg;
    private static int xorKeyBh;
    private static int xorKeyBq;
    private static int xorKeyCm;
    private static long xorKeyDi;
    private static int xorKeyCz;
    private static long xorKeyDd;
    private static int xorKeyP;
    private static long xorKeyCh;
    private static int xorKeyBv;
    private static int xorKeyCj;
    private static long xorKeyBi;
    private static long xorKeyBl;
    private static int xorKeyN;
    private static long xorKeyBr;
    private static long xorKeyCn;
    private static int xorKeyBm;
    private static long xorKeyBx;
    private static long xorKeyAs;
    private static long xorKeyCo;
    private static long xorKeyZ2;
    /**
     * Length of decryptedCache, which is 15 after class init; every index handed to method a must
     * lie in 0 to 14.
     */
    private static int decryptedCount;
    private static int xorKeyDj;
    private static int xorKeyCx;
    private static long xorKeyCy;
    private static int xorKeyCd;
    private static long xorKeyDl;
    private static long xorKeyCw;
    /**
     * Base64 cipher text for indices 0 to 14, filled by initEncryptedStrings and read by method a;
     * it must be as long as decryptedCache.
     */
    private static String[] encryptedStrings11;
    /**
     * The only row version processRow accepts; it is 7 after class init.
     */
    private static int expectedVersion;

    // Index and key values handed to the string lookup sites
    static {
        // Java uses only the low five bits of an int shift distance, so 116 acts as 20: -1 >>> 20
        // is 0xFFF and -1 << 20 is 0xFFF00000, which makes xorKeyP -1; xorKeyN is 0, so xorKeyN &
        // xorKeyP is 0.
        xorKeyN = ((0 >>> 4) | (0 << -4)) & 0xFFFFFFFF;
        xorKeyP = ((-1 >>> 116) | (-1 << 116)) & 0xFFFFFFFF;
        xorKeyZ2 = Long.reverse(-4010409204585499133L);
        // Integer.reverse moves bit 31 to bit 0, so 0x80000000 becomes 1; in the same way
        // 0x40000000 gives 2 and 0xC0000000 gives 3 below.
        xorKeyAg = Integer.reverse(0x80000000);
        xorKeyAj = Long.reverse(889507189993600515L);
        xorKeyAs = Long.reverse(-4323455642275676160L);
        xorKeyBh = Integer.reverse(0x40000000);
        xorKeyBi = Long.reverse(889507189993600515L);
        xorKeyBl = Long.reverse(-4323455642275676160L);
        xorKeyBm = Integer.reverse(0xC0000000);
        xorKeyBo = Long.reverse(-4010409204585499133L);
        // 0x10000000 >>> 26 is 4, and 0x10000000 << 26 shifts every set bit out, so xorKeyBq is 4.
        xorKeyBq = ((0x10000000 >>> 26) | (0x10000000 << 26)) & 0xFFFFFFFF;
        xorKeyBr = Long.reverse(889507189993600515L);
        xorKeyBu = Long.reverse(-4323455642275676160L);
        // 191 acts as 31 and -191 as 1: 0x80000002 >>> 31 is 1 and 0x80000002 << 1 is 4, so
        // xorKeyBv is 1 | 4 = 5.
        xorKeyBv = ((0x80000002 >>> 191) | (0x80000002 << -191)) & 0xFFFFFFFF;
        xorKeyBx = Long.reverse(889507189993600515L);
        xorKeyCa = Long.reverse(-4323455642275676160L);
        xorKeyCd = Integer.reverse(0x60000000);
        // Reversing 0xFFFFFFFF gives -1, so ANDing with xorKeyCf leaves xorKeyCd's 6 unchanged.
        xorKeyCf = Integer.reverse(0xFFFFFFFF);
        xorKeyCh = Long.reverse(-4010409204585499133L);
        // 55 acts as 23: 0x03800000 >>> 23 is 7 and the left shift clears every bit, so xorKeyCj
        // is 7.
        xorKeyCj = ((0x03800000 >>> 55) | (0x03800000 << 55)) & 0xFFFFFFFF;
        fileNameKey = Long.reverse(-4010409204585499133L);
        // 195 acts as 3 and -195 as 29: 0x40 >>> 3 is 8 and 0x40 << 29 overflows to 0, so xorKeyCm
        // is 8.
        xorKeyCm = ((0x00000040 >>> 195) | (0x00000040 << -195)) & 0xFFFFFFFF;
        xorKeyCn = Long.reverse(889507189993600515L);
        xorKeyCo = Long.reverse(-4323455642275676160L);
        // 92 acts as 28: 0x90000000 >>> 28 is 9 and the left shift clears every bit, so xorKeyCp
        // is 9.
        xorKeyCp = ((0x90000000 >>> 92) | (0x90000000 << 92)) & 0xFFFFFFFF;
        xorKeyCq = Long.reverse(-4010409204585499133L);
        // Reversing 0xE0000000 sets bits 0 to 2, so expectedVersion is 7.
        expectedVersion = Integer.reverse(0xE0000000);
        // 0x02800000 >>> 22 is 10 and the left part is 0, so xorKeyCu is 10; the lines that follow
        // give 11, 12 and 13 in the same way.
        xorKeyCu = ((0x02800000 >>> 22) | (0x02800000 << 22)) & 0xFFFFFFFF;
        xorKeyCw = Long.reverse(-4010409204585499133L);
        xorKeyCx = ((0x0B000000 >>> 24) | (0x0B000000 << -24)) & 0xFFFFFFFF;
        xorKeyCy = Long.reverse(-4010409204585499133L);
        xorKeyCz = Integer.reverse(0x30000000);
        xorKeyDa = Long.reverse(889507189993600515L);
        xorKeyDd = Long.reverse(-4323455642275676160L);
        xorKeyDe = Integer.reverse(0xB0000000);
        xorKeyDh = Integer.reverse(0xFFFFFFFF);
        xorKeyDi = Long.reverse(-4010409204585499133L);
        // Unlike its neighbours this line has no & 0xFFFFFFFF, which changes nothing for an int:
        // 79 acts as 15, 0x00070000 >>> 15 is 14, and the shift left by 17 drops every bit, so
        // xorKeyDj is 14.
        xorKeyDj = (0x00070000 >>> 79) | (0x00070000 << -79);
        xorKeyDl = Long.reverse(-4010409204585499133L);
        // 61 acts as 29 and -61 as 3: 0xE0000001 >>> 29 is 7 and 0xE0000001 << 3 is 8, so
        // decryptedCount is 15; encryptedCount on the next line is also 15.
        decryptedCount = ((0xE0000001 >>> 61) | (0xE0000001 << -61)) & 0xFFFFFFFF;
        encryptedCount = Integer.reverse(0xF0000000);
        // Both tables must exist before initEncryptedStrings runs, because that method writes into
        // encryptedStrings11 and would fail on a null array.
        decryptedCache = new String[decryptedCount];
        encryptedStrings11 = new String[encryptedCount];
        initEncryptedStrings();
    }

    // Fills the encrypted string table; entries are decrypted on demand by a(int, long)
    private static void initEncryptedStrings() {
        // Any failure, checked or not, is sent through rethrow without wrapping, and class
        // initialization then fails.
        try {
            desKeyBits = -4580550968209040848L;
            long _k = desKeyBits ^ 0x9544134CE7DA1CB8L;
            Cipher _d = Cipher.getInstance(new String(new byte[] {
                68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53,
                80, 97, 100, 100, 105, 110, 103
            }, StandardCharsets.UTF_8));
            SecretKeyFactory _kf = SecretKeyFactory.getInstance(new String(new byte[] {
                68, 69, 83
            }, StandardCharsets.UTF_8));
            // Key bytes are taken from _k in big-endian order: _kb[0] is the top byte, and _kb[i]
            // is (_k << 8i) >>> 56, the i-th byte from the top; for _k = 0x0102030405060708 the
            // array holds 1, 2, ... 8.
            byte[] _kb = new byte[8];
            _kb[0] = (byte)(_k >>> 56);
            for (int _i = 1; _i < 8; _i++) {
                _kb[_i] = (byte)(_k << (_i * 8) >>> 56);
            }
            _d.init(Cipher.DECRYPT_MODE, _kf.generateSecret(new DESKeySpec(_kb)), new IvParameterSpec(new byte[8]));
            for (int _i = 0; _i < 1; _i++) {
            switch (_i) {
            // With _i at 0 this case fills slots 0 to 14, one for each index the decodeText
            // helpers pass; each entry comes from a StringDecoder7 method given the encoded text
            // and two further arguments.
            case 0:
        encryptedStrings11[0] = StringDecoder7.E("\u0549\u0564\u0547\u0581\u0569\u056e\u055b\u0581\u0562\u056c\u0565\u0564\u0578\u054b\u0564\u0590\u059d\u0595\u056b\u059b\u0574\u0579\u0566\u0567", (byte) 87, 69);
        encryptedStrings11[1] = StringDecoder7.B("\u0186\u0161\u0187\u0179\u019d\u019b\u017a\u017b\u0197\u016e\u01ab\u018f\u018c\u018a\u0186\u01b0\u01a6\u0187\u0184\u01aa\u0195\u0183\u0180\u0181", (byte) 87, 66);
        encryptedStrings11[2] = StringDecoder7.F("\u0585\u0548\u058a\u0579\u0578\u0572\u0544\u0552\u057d\u0547\u0556\u054f\u058a\u0594\u0582\u057a\u0577\u056d\u0573\u056c\u0575\u0569\u0566\u0567", (byte) 87, 70);
        encryptedStrings11[3] = StringDecoder7.F("\u0586\u0583\u057f\u0585\u0560\u054e\u057b\u0572\u0586\u0552\u056a\u058a\u058e\u057a\u0589\u0584\u056f\u059a\u056b\u055d\u0594\u0579\u0566\u0567", (byte) 87, 70);
        encryptedStrings11[4] = StringDecoder7.B("\u0193\u0198\u0198\u0162\u0188\u0189\u01a2\u0195\u01a2\u0188\u0188\u019f\u0186\u017b\u0184\u0196\u01a8\u0176\u0187\u01b8\u01b5\u01b9\u0180\u0181", (byte) 87, 66);
        encryptedStrings11[5] = StringDecoder7.A("\u01a4\u0160\u0187\u0166\u019b\u01a2\u0186\u0177\u01ae\u0190\u0187\u01a7\u0168\u01ac\u01a5\u019e\u01b4\u01a2\u01a5\u0198\u01b6\u0183\u0180\u0181", (byte) 87, 65);
        encryptedStrings11[6] = StringDecoder7.B("\u0187\u0177\u0184\u017d\u0166\u0176\u01ad\u019f\u0166\u01a7\u017d\u01a3\u019b\u01b4\u016c\u019d\u01a5\u01af\u0175\u018c\u01a5\u0193\u0180\u0181", (byte) 87, 66);
        encryptedStrings11[7] = StringDecoder7.D("\u0530\u050d\u0523\u0528\u0525\u0539\u0527\u0509\u050f\u052d\u0507\u04fc\u0507\u0521\u052c\u0531\u0538\u052f\u053d\u051a\u0536\u04fe\u0507\u0539\u0517\u0543\u053f\u052d\u0546\u0546\u0544\u0533", (byte) 87, 68);
        encryptedStrings11[8] = StringDecoder7.D("\u04fd\u052d\u0533\u0535\u0505\u04f5\u0503\u052d\u04fb\u0524\u0515\u052e\u0528\u052a\u053b\u0538\u050b\u0501\u04fb\u0545\u0542\u0546\u050d\u050e", (byte) 87, 68);
        encryptedStrings11[9] = StringDecoder7.F("\u054a\u054c\u0569\u055c\u0563\u057b\u057d\u058c\u0565\u054e\u0588\u0589\u0592\u058f\u056a\u0591\u0597\u0571\u055a\u05a0\u0589\u057e\u057c\u05a2\u0599\u0563\u0582\u0570\u059c\u0579\u0577\u0597", (byte) 87, 70);
        encryptedStrings11[10] = StringDecoder7.A("\u0174\u0171\u0171\u01aa\u019c\u019e\u0197\u0181\u0184\u0167\u01a6\u0175", (byte) 87, 65);
        encryptedStrings11[11] = StringDecoder7.E("\u0561\u0589\u0556\u056e\u057f\u0572\u057b\u0581\u0554\u0561\u0585\u058c\u0552\u058f\u059b\u056d\u0573\u057e\u0570\u057c\u058a\u0592\u0578\u057f\u0576\u0590\u055e\u05a0\u0568\u05a0\u0568\u05a7\u0581\u0589\u05a3\u0586\u058c\u057c\u05ab\u0569\u0590\u0574\u058f\u05b0\u05a5\u0591\u058a\u057b\u058a\u057d\u0577\u05a0\u0590\u05ab\u0595\u05bc\u0583\u05a4\u058f\u0593\u05c7\u05a2\u05b9\u05c8", (byte) 87, 69);
        encryptedStrings11[12] = StringDecoder7.E("\u0546\u0548\u0544\u058e\u056b\u0583\u0560\u058d\u0594\u056f\u0562\u055b", (byte) 87, 69);
        encryptedStrings11[13] = StringDecoder7.B("\u018e\u0180\u0184\u0196\u0197\u019f\u017e\u019b\u0189\u01a8\u019b\u01aa\u0190\u01a9\u016a\u018a\u01b5\u0174\u018f\u0190\u01aa\u0193\u0180\u0181", (byte) 87, 66);
        encryptedStrings11[14] = StringDecoder7.E("\u0557\u055f\u0586\u0559\u0588\u057f\u054b\u058a\u056f\u0581\u056f\u0571\u0583\u0578\u0589\u056f\u0577\u058a\u0587\u0589\u0599\u059f\u0566\u0567", (byte) 87, 69);
                break;
            case 1:
        encryptedStrings11[0] = StringDecoder7.E("\u0549\u0564\u0547\u0581\u0569\u056e\u055b\u0581\u0562\u056c\u0563\u0592\u0592\u058b\u0553\u0567\u055b\u058b\u0598\u0569\u058a\u0569\u0566\u0567", (byte) 87, 69);
        encryptedStrings11[1] = StringDecoder7.A("\u0186\u0161\u0187\u0179\u019d\u019b\u017a\u017b\u0197\u016e\u01ab\u018b\u01a0\u018c\u017e\u016c\u016d\u0190\u018d\u0192\u01ae\u0193\u0180\u0181", (byte) 87, 65);
        encryptedStrings11[2] = StringDecoder7.B("\u019f\u0162\u01a4\u0193\u0192\u018c\u015e\u016c\u0197\u0161\u0170\u0187\u016c\u0183\u016b\u01b4\u0174\u01b0\u0191\u018f\u01a2\u01a5\u019d\u0192\u018b\u0190\u019a\u0192\u01c3\u01ac\u01a1\u01ad", (byte) 87, 66);
        encryptedStrings11[3] = StringDecoder7.D("\u052d\u052a\u0526\u052c\u0507\u04f5\u0522\u0519\u052d\u04f9\u0513\u0531\u050c\u04f2\u053f\u0501\u0535\u0524\u053f\u050e\u053a\u0520\u050d\u050e", (byte) 87, 68);
        encryptedStrings11[4] = StringDecoder7.F("\u0579\u057e\u057e\u0548\u056e\u056f\u0588\u057b\u0588\u056e\u056e\u056b\u0554\u0564\u058f\u0589\u057b\u0556\u058c\u057e\u0557\u059c\u0582\u057e\u0575\u0578\u0560\u0591\u0595\u0584\u0582\u059d", (byte) 87, 70);
        encryptedStrings11[5] = StringDecoder7.D("\u0531\u04ed\u0514\u04f3\u0528\u052f\u0513\u0504\u053b\u051d\u0511\u053f\u051f\u0517\u0521\u052e\u050f\u0544\u0524\u0514\u0516\u053c\u0519\u0500\u0508\u053f\u052a\u0505\u053d\u0526\u0548\u0543", (byte) 87, 68);
        encryptedStrings11[6] = StringDecoder7.C("\u0514\u0504\u0511\u050a\u04f3\u0503\u053a\u052c\u04f3\u0534\u0509\u052c\u04f9\u053d\u0531\u0537\u0531\u0544\u050d\u0521\u053f\u0502\u051e\u052b\u0533\u0534\u0524\u054d\u0524\u0526\u051a\u0545", (byte) 87, 67);
        encryptedStrings11[7] = StringDecoder7.C("\u0530\u050d\u0523\u0528\u0525\u0539\u0527\u0509\u050f\u052d\u0507\u04fc\u0507\u0521\u052c\u0531\u0538\u052f\u053d\u051a\u0536\u0507\u0542\u051e\u051b\u0541\u0549\u0539\u0506\u0521\u0542\u0529", (byte) 87, 67);
        encryptedStrings11[8] = StringDecoder7.C("\u04fd\u052d\u0533\u0535\u0505\u04f5\u0503\u052d\u04fb\u0524\u0518\u0534\u0513\u053a\u051a\u0510\u0521\u053d\u0513\u050f\u04fe\u0546\u050d\u050e", (byte) 87, 67);
        encryptedStrings11[9] = StringDecoder7.F("\u054a\u054c\u0569\u055c\u0563\u057b\u057d\u058c\u0565\u054e\u0588\u0589\u0592\u058f\u056a\u0591\u0597\u0571\u055a\u05a0\u0589\u057e\u0559\u0555\u055f\u057a\u0581\u0562\u055f\u057d\u0574\u0584", (byte) 87, 70);
        encryptedStrings11[10] = StringDecoder7.C("\u052b\u0510\u04f1\u0502\u0508\u0528\u0503\u0510\u04f6\u0510\u04f4\u0502", (byte) 87, 67);
        encryptedStrings11[11] = StringDecoder7.E("\u0561\u0589\u0556\u056e\u057f\u0572\u057b\u0581\u0554\u0561\u0585\u058c\u0552\u058f\u059b\u056d\u0573\u057e\u0570\u057c\u058a\u0592\u0578\u057f\u0576\u0590\u055e\u05a0\u0568\u05a0\u0568\u05a7\u0581\u0589\u05a3\u0586\u058c\u057c\u05ab\u0569\u0590\u0574\u058f\u05b0\u05a5\u0591\u058a\u057b\u058a\u057d\u0577\u05a0\u0590\u059b\u05b1\u05c2\u05c4\u0598\u05be\u05b6\u05c4\u05a6\u05c5\u05bc", (byte) 87, 69);
        encryptedStrings11[12] = StringDecoder7.E("\u0555\u0556\u054d\u056b\u054e\u0563\u057f\u0593\u0566\u058d\u0566\u055b", (byte) 87, 69);
        encryptedStrings11[13] = StringDecoder7.D("\u051b\u050d\u0511\u0523\u0524\u052c\u050b\u0528\u0516\u0535\u0529\u04f7\u0531\u050b\u04fc\u053b\u0520\u053b\u0516\u0513\u051d\u0546\u050d\u050e", (byte) 87, 68);
        encryptedStrings11[14] = StringDecoder7.E("\u0557\u055f\u0586\u0559\u0588\u057f\u054b\u058a\u056f\u0581\u0571\u0589\u0574\u0571\u0554\u059a\u058e\u056f\u0598\u057c\u0572\u059f\u0566\u0567", (byte) 87, 69);
                break;
            case 2:
        encryptedStrings11[0] = StringDecoder7.E("\u0563\u0555\u057c\u054d\u0542\u055a\u0563\u058e\u054c\u054e\u057f\u056e\u0558\u0557\u0566\u0583\u0596\u058d\u0572\u055c\u0572\u058f\u0566\u0567", (byte) 87, 69);
                break;
            case 4:
        encryptedStrings11[0] = StringDecoder7.E("\u0586\u0562\u056f\u0568\u0590\u0563\u055a\u0572\u058d\u0547\u0562\u055b", (byte) 87, 69);
                break;
            default:
                break;
            }
            }
        } catch (Throwable _t) {
            // rethrow never returns normally; its RuntimeException return type only lets this line
            // be written as a throw.
            throw rethrow(_t);
        }
    }

    // Bootstrap that binds each lookup site to a(int, long)
    private static Object c(MethodHandles.Lookup lookup,
        final String name, final MethodType type) {
        try {
            // Each site is bound to the same static method whatever its name. The handle is found
            // by a one-byte name and a descriptor decoded at run time, then asType adapts it to
            // the site's type, which for every caller here is (int, long) String.
            MutableCallSite callSite = new MutableCallSite(lookup.findStatic(
                SqlSettingsLoader.class, new String(new byte[] {
                    97
                }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
                StringDecoder7.E("\u0542\u0564\u0566\u0546\u056a\u0589\u0581\u0597\u0583\u0552\u0590\u0586\u0594\u058e\u0557\u057c\u059e\u059d\u0595\u059b\u0595\u056a", (byte) 94, 69), SqlSettingsLoader.class.getClassLoader())).asType(type));
            // The returned MutableCallSite is then checked by CallSiteCache.site for a matching
            // target type before it is cached.
            return callSite;
        } catch (Exception exception) {
            // Lookup or type failures become a RuntimeException naming the requested site and
            // type, with the original exception as cause; CallSiteCache.site passes it on wrapped
            // in BootstrapMethodError.
            throw new RuntimeException(
                StringDecoder7.A("\u019e\u01ab\u01aa\u016d\u01ad\u01a9\u01a4\u01ad\u01b8\u01a7\u0174\u01b2\u01b6\u01af\u01b2\u01b8\u017a\u050b\u04f5\u0505\u050b\u0506\u050f\u0510\u0510\u0516\u018f", (byte) 94, 65)
                    + name + StringDecoder7.D("\u0509", (byte) 94, 68) + type.toString(),
                exception);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(final int index, final long key)
        throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
        BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two constants to form the 64-bit key material; it is
        // computed before the cache check but used only on a miss.
        long _k = key ^ 0x23L ^ 0x9544134CE7DA1CB8L;
        // A non-null slot is returned at once, so repeat calls for the same index skip the cipher.
        if (decryptedCache[index] != null) return decryptedCache[index];
        Cipher _d;
        SecretKeyFactory _kf;
        // Failure to get the cipher or the key factory becomes an unchecked RuntimeException with
        // a fixed message and no cause attached.
        try {
            _d = Cipher.getInstance(new String(new byte[] {
                68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53,
                80, 97, 100, 100, 105, 110, 103
            }, StandardCharsets.UTF_8));
            _kf = SecretKeyFactory.getInstance(new String(new byte[] {
                68, 69, 83
            }, StandardCharsets.UTF_8));
        } catch (Exception _e) {
            throw new RuntimeException(StringDecoder7.A("\u010e\u011b\u011a\u00dd\u011d\u0119\u0114\u011d\u0128\u0117\u00e4\u0122\u0126\u011f\u0122\u0128\u00ea\u047b\u0465\u0475\u047b\u0476\u047f\u0480\u0480\u0486", (byte) 22, 65));
        }
        // Same big-endian split as in initEncryptedStrings; DESKeySpec reads the first eight bytes
        // of _kb.
        byte[] _kb = new byte[8];
        _kb[0] = (byte) (_k >>> 56);
        for (int _i = 1; _i < 8; _i++) {
            _kb[_i] = (byte) (_k << (_i * 8) >>> 56);
        }
        // Errors from init or from doFinal below, such as InvalidKeyException or
        // BadPaddingException, leave this method as the checked exceptions it declares.
        _d.init(Cipher.DECRYPT_MODE, _kf.generateSecret(new DESKeySpec(_kb)), new IvParameterSpec(new byte[8]));
        // The stored text is Base64-decoded first, then decrypted and read as UTF-8; an index
        // outside 0 to 14 throws ArrayIndexOutOfBoundsException before any of that.
        decryptedCache[index] = new String(_d.doFinal(Base64.getDecoder().decode(encryptedStrings11[index])), StandardCharsets.UTF_8);
        return decryptedCache[index];
    }

    /**
     * Throws its argument unchanged: the cast to T is erased, so a checked Throwable leaves
     * without being declared or wrapped.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
        throws T {
        throw (T) thrown;
    }

    /**
     * Links on first use and keeps the site in cell 0; every call then invokes the site's target
     * with (key, seed), which ends in a(key, seed). processRow passes index 8 here.
     */
    private static String decodeText0(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                // The site name is used only in c's error message, since the bootstrap binds every
                // name to the same method.
                cache = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType1()), null);
            } catch (LinkageError failure) {
                // A LinkageError from linking is stored in place of a site, so later calls rethrow
                // the same error from cache.get() without trying to link again.
                cache = CallSiteCache.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the call to match siteType1 exactly, (int, long) String, which is
            // why the result is cast to String and the arguments keep their int and long types.
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable failure) {
            // Any failure, including a stored LinkageError or a checked exception from a, is
            // rethrown unchanged through pass.
            throw CallSiteCache.pass(failure);
        }
    }

    /**
     * Resolves static method c with bootstrapType once and keeps it in cell 1, which no decodeText
     * helper uses. A reflective failure is turned into the matching LinkageError by
     * CallSiteCache.failure and cached like a linkage failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(SqlSettingsLoader.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(failure));
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(1, null, failure);
            }
        }
        // get() rethrows a cached error, so a failed lookup makes every later link attempt fail
        // the same way.
        return (MethodHandle) cache.get();
    }

    /**
     * Matches c's signature, (Lookup, String, MethodType) Object, as findStatic needs the exact
     * type.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) String type shared by every decodeText site; CallSiteCache.site compares the
     * linked target's type against it.
     */
    private static MethodType siteType1() {
        Class[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme as decodeText0, on cell 2; processRow passes index 9 (xorKeyCp) here.
     */
    private static String decodeText1(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType1()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    /**
     * Same scheme on cell 3; processRow passes index 10 (xorKeyCu) for the message text before the
     * table name.
     */
    private static String decodeText2(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType1()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    /**
     * Same scheme on cell 4; processRow passes index 11 (xorKeyCx).
     */
    private static String decodeText3(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType1()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    /**
     * Same scheme on cell 5; processRow passes index 12 (xorKeyCz) for the text after the version.
     */
    private static String decodeText4(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType1()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    /**
     * Same scheme on cell 6; processRow passes index 13 (xorKeyDe & xorKeyDh).
     */
    private static String decodeText5(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType1()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    /**
     * Same scheme on cell 7; processRow passes index 14 (xorKeyDj), the last table entry.
     */
    private static String decodeText6(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType1()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    /**
     * Same scheme on cell 8; the constructor passes index 0 here.
     */
    private static String decodeText7(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType1()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    /**
     * Same scheme on cell 9; the constructor passes index 1 (xorKeyAg).
     */
    private static String decodeText8(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType1()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    /**
     * Same scheme on cell 10; executeStatement passes index 2 for the boolean switch.
     */
    private static String decodeText9(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType1()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(10, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    /**
     * Same scheme on cell 11; executeStatement passes index 3 (xorKeyBm).
     */
    private static String decodeText10(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType1()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(11, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    /**
     * Same scheme on cell 12; executeStatement passes index 4 (xorKeyBq).
     */
    private static String decodeText11(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType1()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(12, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    /**
     * Same scheme on cell 13; executeStatement passes index 5 (xorKeyBv).
     */
    private static String decodeText12(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType1()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(13, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    /**
     * Same scheme on cell 14; executeStatement passes index 6 (xorKeyCd & xorKeyCf).
     */
    private static String decodeText13(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType1()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(14, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    /**
     * Same scheme on cell 15, the last of the sixteen cells; executeStatement passes index 7 for
     * the file name.
     */
    private static String decodeText14(int key, long seed) {
        CallSiteCache cache = CallSiteCache.cells.get(15);
        if (cache == null) {
            try {
                cache = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType1()), null);
            } catch (LinkageError failure) {
                cache = CallSiteCache.keep(15, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable failure) {
            throw CallSiteCache.pass(failure);
        }
    }

    /**
     * Holds one linked value or one linkage error per cell; cells is shared by all helpers and
     * nothing in this class clears it, so a result, good or bad, lasts for the life of the class.
     */
    private static final class CallSiteCache {
        /**
         * Sixteen cells: cells 0 and 2 to 15 serve the decodeText helpers and cell 1 the bootstrap
         * handle, so a new helper would need a free index below 16.
         */
        static final AtomicReferenceArray<CallSiteCache> cells =
            new AtomicReferenceArray<>(16);
        final java.lang.Object value;
        final LinkageError error;

        CallSiteCache(java.lang.Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs only while the cell is still null, and the cell is then read
         * again; if two threads race, the loser drops its own entry and both return the winner's.
         */
        static CallSiteCache keep(int index, java.lang.Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * A stored error is thrown again on every call; otherwise the stored value is returned.
         */
        java.lang.Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals arguments[2]. Errors pass through and anything else is wrapped in
         * BootstrapMethodError, a LinkageError that the decodeText helpers catch and cache.
         */
        static java.lang.Object site(MethodHandle bootstrap, java.lang.Object... arguments) {
            try {
                java.lang.Object callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Checks that the bootstrap has at least two parameters with a Lookup first, then runs it
         * and passes the result through an identity handle for class arguments[2], which checks
         * the result against that class; failures are wrapped as in site.
         */
        static java.lang.Object constant(MethodHandle bootstrap, java.lang.Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as it
         * is; otherwise IncompatibleClassChangeError is the default, replaced by
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError for those types. The new
         * error's cause is the original cause, or the exception itself when there is none.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError replacement = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                replacement = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                replacement = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                replacement = new NoSuchFieldError(failure.getMessage());
            }
            replacement.initCause(failure.getCause() == null ? failure : failure.getCause());
            return replacement;
        }

        /**
         * Same erased-cast rethrow as the outer rethrow, so helpers can write throw
         * CallSiteCache.pass(failure) and still pass checked exceptions through unchanged.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
