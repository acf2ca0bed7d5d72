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
 * Account storage backed by an SQL database. Every literal text this class uses (setting keys,
 * column names, separators, log text) is kept encrypted and is only turned into a String on first
 * use through a per-site call, so a text's meaning has to be read from where it is used.
 */
public class AccountRecord2 extends AbstractSqlStorage {
    private static int index13Mask;
    private static long key32;
    private static long key27Mask;
    private static long key12Mask;
    private static int index20Mask;
    private static int singleKeyPosition;
    private static int index11 = Integer.reverse(0);
    private static int flagUnset;
    private static long key12;
    private static long key1;
    private static long key21;
    private static long key3Mask;
    private static int index30Mask;
    private static long key8Mask;
    private static int firstOption;
    private static int randomUuidVersion;
    private static int index35;
    private static long key24;
    private static long key23;
    private static int minOptionCount;
    private static long key20;
    private static long key19;
    private static int index24;
    private static int index34;
    private static int index29;
    private static int index3;
    private static long key14Mask;
    private static int index4;
    private static long key14;
    private static int index5Mask;
    private static long key31;
    private static String[] encryptedStrings;
    private static int index8;
    private static long key17Mask;
    private static int index29Mask;
    private static long key18;
    private static long key17;
    /**
     * key11 and key11Mask are set here, before the static block runs. The other key pairs are set
     * in the static block; the order makes no difference because none is read before the
     * constructor runs.
     */
    private static long key11 = Long.reverse(-8631551149621159420L);
    private static long key29;
    private static int noHashType;
    private static int noArguments;
    private static int index28;
    private static long key28Mask;
    private static long key21Mask;
    private static int defaultPort;
    private static long key25Mask;
    private static long key22Mask;
    private static int index13;
    private static long key11Mask = Long.reverse(2594073385365405696L);
    private static int index30;
    private static int hashType0;
    private static int hashType2;
    private static long stringKeySeed;
    private static long key24Mask;
    private static int algorithmPosition;
    private static int index14;
    private static long key23Mask;
    private static int index22;
    private static long key35;
    private static int index15;
    private static long key6;
    private static long key3;
    private static long key5;
    private static long key4;
    private static long key15;
    private static int index0;
    private static int index16;
    private static int index26;
    private static int index17;
    private static int noLogArguments;
    private static int index16Mask;
    private static long key0Mask;
    private static int pairLength;
    private static long key13;
    private static long key35Mask;
    private static int index21;
    private static long key22;
    private static long key0;
    private static int index9;
    private static int index5;
    private static int index6;
    private static long key32Mask;
    private static long key16;
    private static long key10Mask;
    private static int index31;
    private static long key28;
    private static int singlePairLength;
    private static int minAlgorithmParts;
    private static int index32;
    private static int index33;
    private static int keyPosition;
    private static int index18;
    private static int valuePosition;
    private static int index1;
    private static int encryptedCount;
    private static int premiumValue;
    private static long key25;
    private static int index25;
    private static int decryptedCount;
    private static long key30;
    private static long key9;
    private static long key15Mask;
    private static int index9Mask;
    private static int index2;
    private static long key8;
    private static long key27;
    private static int index10;
    private static long key2;
    private static int index27;
    private static int flagSet;
    private static String[] decryptedStrings;
    private static int index7;
    private static int hashType1;
    private static long key6Mask;
    private static long key7;
    /**
     * The form (x >>> n | x << -n) rotates x right by n mod 32. Here 68 mod 32 = 4, so 16 >>> 4 =
     * 1, and 16 << 28 overflows to 0, giving index12 = 1.
     */
    private static int index12 = 16 >>> 68 | 16 << -68;
    private static int index2Mask;
    private static long key34;
    private static int index23;
    private static int singleValuePosition;
    private static long key10;
    private static int index34Mask;
    private static long key33;
    private static long key19Mask;
    private static long key26;
    private static int index20;
    private static int index19;

    @Override
    protected void loadSettings(ConfigSource source) {
        // defaultPort is used only when the port setting is absent; it evaluates to 3306 in the
        // static block.
        int port = source.getInt(siteString0(index0, key0 ^ key0Mask), defaultPort);
        String host = source.getString(siteString1(index1, key1));
        String user = source.getString(siteString2(index2 & index2Mask, key2));
        String password = source.getString(siteString3(index3, key3 ^ key3Mask));
        String database = source.getString(siteString4(index4, key4));

        Properties options = new Properties();
        // Extra driver options come from a single text setting. When it is absent, only the SSL
        // option set further down goes into the Properties.
        String raw = source.getString(siteString5(index5 & index5Mask, key5));
        if (raw != null) {
            String[] parts = raw.split(siteString6(index6, key6 ^ key6Mask));
            // minOptionCount evaluates to 2. A value holding one entry gives fewer than two parts
            // here, so it falls to the else branch and the whole text is parsed as a single pair.
            if (parts.length >= minOptionCount) {
                for (String part : parts) {
                    String[] kv = part.split(siteString7(index7, key7));
                    // pairLength is 2, keyPosition 0 and valuePosition 1. An entry with no
                    // separator, or with more than one, is dropped without a warning. A repeated
                    // key keeps the last value.
                    if (kv.length == pairLength) {
                        options.setProperty(kv[keyPosition], kv[valuePosition]);
                    }
                }
            } else {
                // An empty or single-entry value is split with the pair separator instead. An
                // empty string splits to one element, so nothing is added.
                parts = raw.split(siteString8(index8, key8 ^ key8Mask));
                if (parts.length == singlePairLength) {
                    options.setProperty(parts[singleKeyPosition], parts[singleValuePosition]);
                }
            }
        }

        boolean useSSL = source.getBoolean(siteString9(index9 & index9Mask, key9));
        // This runs after the raw options are parsed, so the SSL setting overrides any entry with
        // the same key from the options text.
        options.setProperty(siteString10(index10, key10 ^ key10Mask), Boolean.toString(useSSL));
        limitC = PropertiesWriter.createWithoutConsumer(indexN, ConfigReader.create(host, port, user, password, database, options));
    }

    public AccountRecord2(LoaderContext context) {
        // The two decrypted texts are fixed constructor arguments passed to the base storage;
        // index12 is 1 and index11 is 0.
        super(context, AccountInfo.indexN, siteString11(index11, key11 ^ key11Mask), siteString12(index12, key12 ^ key12Mask));
        // When a particular file exists in the plugin data folder, the key column is switched to a
        // different column name. Otherwise the base class default stays in place.
        if (new File(getDataFolder(), siteString13(index13 & index13Mask, key13)).exists()) {
            keyColumn = siteString14(index14, key14 ^ key14Mask);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Call sites pass keys that are already combined with their masks. These two fixed XORs
        // finish deriving the 64-bit key that becomes the cipher key below.
        key ^= 0x24L;
        key ^= 0xa387a7bbee02e147L;
        // Each index is decrypted only once and then served from decryptedStrings. A later call
        // for the same index with a different key gets the cached text, not a new decryption. Two
        // threads that arrive at the same time can both decrypt; with the same key they write the
        // same text.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The cipher and key factory are looked up each time an index is decrypted for the
                // first time, not once per class. A lookup failure is turned into an unchecked
                // exception here.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (18 + 50), (byte) (16 + 53), (byte) (60 + 23), (byte) (12 + 35), (byte) (58 + 9), (byte) (12 + 54), (byte) (11 + 56), (byte) (10 + 37), (byte) (79 + 1), (byte) (62 + 13), (byte) (37 + 30), (byte) (74 + 9), (byte) (9 + 44), 80, (byte) (66 + 31), (byte) (57 + 43), (byte) (47 + 53), (byte) (65 + 40), (byte) (70 + 40), 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (51 + 17), (byte) (46 + 23), 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u0475\u0482\u0481\u0444\u0484\u0480\u047b\u0484\u048f\u047e\u044b\u0489\u048d\u0486\u0489\u048f\u0451\u07e3\u07ea\u07ea\u07ce\u07dc\u07e6\u07db\u07e7\u07c6\u07cc\u07f5", (byte) 31, 67));
            }

            // The key bytes are taken big-endian. For key 0x0102030405060708 the array is {01, 02,
            // 03, 04, 05, 06, 07, 08}. Each step shifts byte j to the top, then >>> 56 moves it
            // down to the low byte.
            byte[] keyArray = new byte[8];
            keyArray[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++)
                keyArray[j] = (byte) (key << j * 8 >>> 56);
            // The IV is eight zero bytes. Decryption only gives the right text if the stored
            // strings were encrypted with the same key and the same zero IV.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyArray)), new IvParameterSpec(
                    new byte[8]));
            // The stored text is Base64 and is decoded before decryption. The result is read as
            // UTF-8. A wrong key fails in doFinal with one of the declared padding or block-size
            // exceptions, and no cache entry is written.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Fills encryptedStrings, indexed 0..35. It must run before any siteString call, and the
     * static block calls it last, after both arrays are allocated.
     */
    private static void initEncryptedStrings() {
        try {

            // The seed and the XOR below derive a key in the same way as a(), with the same
            // key-byte layout.
            stringKeySeed = 2331435621690207249L;
            long key = stringKeySeed;
            key ^= 0xa387a7bbee02e147L;

            Cipher cipher = Cipher.getInstance(
                    new String(new byte[]{(byte) (12 + 56), (byte) (24 + 45), (byte) (13 + 70), (byte) (9 + 38), (byte) (57 + 10), (byte) (10 + 56), (byte) (47 + 20), (byte) (11 + 36), (byte) (7 + 73), (byte) (54 + 21), (byte) (57 + 10), 83, (byte) (44 + 9), 80, (byte) (10 + 87), (byte) (43 + 57), (byte) (75 + 25), (byte) (30 + 75), (byte) (51 + 59), (byte) (4 + 99)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
                    new String(new byte[]{68, (byte) (5 + 64), 83}, StandardCharsets.UTF_8));
            byte[] keyArray = new byte[8];
            keyArray[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++)
                keyArray[j] = (byte) (key << j * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyArray)), new IvParameterSpec(new byte[8]));
            // The loop runs with k = 0 only, so the case 0 block is what fills the array.
            for (int k = 0; k < 1; k++) {
                switch (k) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("\u0520\u0525\u051f\u0547\u053a\u0543\u0544\u051f\u0507\u050e\u054b\u0553\u053a\u053a\u0514\u0552\u0513\u0547\u0559\u054b\u0562\u052a\u0527\u0528", (byte) 24, 70);
                        encryptedStrings[1] = StringDecoder7.F("\u052e\u054c\u0527\u0520\u050d\u053e\u053d\u050e\u0507\u052a\u051f\u0545\u0546\u052a\u0535\u052d\u0537\u052b\u0530\u054f\u0530\u0550\u0527\u0528", (byte) 24, 70);
                        encryptedStrings[2] = StringDecoder7.F("\u0545\u0516\u0522\u054d\u0509\u051a\u052a\u0549\u0540\u052e\u0527\u0510\u0552\u052c\u0535\u0513\u0517\u055a\u052f\u051d\u053d\u053a\u0527\u0528", (byte) 24, 70);
                        encryptedStrings[3] = StringDecoder7.D("\u046e\u043f\u044b\u0476\u0432\u0443\u0453\u0472\u0469\u0457\u0450\u0439\u047b\u0455\u045e\u043c\u0440\u0483\u0458\u0446\u0466\u0463\u0450\u0451", (byte) 24, 68);
                        encryptedStrings[4] = StringDecoder7.C("\u042d\u0450\u044e\u0466\u0444\u0458\u045c\u042f\u0475\u043c\u044e\u046c\u0462\u0457\u045e\u0440\u0451\u0466\u0481\u0467\u0476\u0463\u0450\u0451", (byte) 24, 67);
                        encryptedStrings[5] = StringDecoder7.F("\u0526\u052a\u0517\u050b\u0520\u0521\u0512\u053c\u0553\u0556\u0557\u0520\u0552\u0548\u054f\u0547\u0514\u052c\u0552\u051b\u052e\u0560\u0527\u0528", (byte) 24, 70);
                        encryptedStrings[6] = StringDecoder7.B("\u0114\u00df\u00f8\u00fe\u012d\u00f8\u0123\u00ea\u012c\u0120\u00f0\u0132\u010c\u0134\u012d\u010b\u0130\u00f2\u010d\u0138\u013d\u013b\u0102\u0103", (byte) 24, 66);
                        encryptedStrings[7] = StringDecoder7.B("\u00fb\u011a\u011d\u0117\u011a\u00fa\u0116\u00e7\u0122\u011b\u00ec\u0123\u0120\u0102\u0102\u012b\u0118\u00f1\u0130\u013a\u0107\u0115\u0102\u0103", (byte) 24, 66);
                        encryptedStrings[8] = StringDecoder7.E("\u0516\u0547\u051d\u0518\u054c\u052b\u052c\u0526\u0540\u052b\u0557\u0547\u0549\u0530\u0551\u0554\u054f\u0529\u051b\u051e\u055c\u052a\u0527\u0528", (byte) 24, 69);
                        encryptedStrings[9] = StringDecoder7.D("\u0462\u0443\u0457\u0439\u0477\u0445\u047c\u0477\u045e\u0471\u044c\u0449\u0461\u045d\u0444\u0445\u0441\u043f\u0441\u0475\u0475\u0453\u0450\u0451", (byte) 24, 68);
                        encryptedStrings[10] = StringDecoder7.A("\u00e6\u0111\u0101\u00e3\u00e4\u0101\u0123\u00fb\u0128\u010b\u00ed\u00f7", (byte) 24, 65);
                        encryptedStrings[11] = StringDecoder7.F("\u0538\u0549\u054e\u0540\u052a\u052f\u052e\u052f\u053d\u054f\u051f\u051c", (byte) 24, 70);
                        encryptedStrings[12] = StringDecoder7.B("\u0113\u0124\u0129\u011b\u0105\u010a\u0109\u010a\u0118\u012a\u00fa\u00f7", (byte) 24, 66);
                        encryptedStrings[13] = StringDecoder7.E("\u050a\u054c\u054a\u0507\u051a\u0511\u0543\u0549\u0525\u054f\u052e\u0530\u0550\u054b\u0525\u0512\u054d\u0550\u053e\u055b\u0553\u0560\u0527\u0528", (byte) 24, 69);
                        encryptedStrings[14] = StringDecoder7.E("\u050a\u050c\u0508\u051e\u0542\u0529\u0511\u0521\u0515\u0541\u0527\u051c", (byte) 24, 69);
                        encryptedStrings[15] = StringDecoder7.B("\u011d\u00e1\u0129\u00fa\u00e9\u00f8\u0107\u0123\u0125\u0102\u00fa\u00f7", (byte) 24, 66);
                        encryptedStrings[16] = StringDecoder7.A("\u0102\u00fa\u00ff\u0115\u00e3\u0104\u010e\u0117\u00f0\u0104\u00ed\u00f7", (byte) 24, 65);
                        encryptedStrings[17] = StringDecoder7.A("\u00f9\u0129\u00ff\u00e7\u0118\u011c\u0101\u0129\u0110\u0119\u010d\u0122\u0131\u011d\u0135\u0106\u0126\u00ef\u0131\u00f1\u0112\u013b\u0102\u0103", (byte) 24, 65);
                        encryptedStrings[18] = StringDecoder7.F("\u0508\u0547\u053a\u052f\u0526\u052f\u0509\u053d\u0543\u0515\u0516\u051c", (byte) 24, 70);
                        encryptedStrings[19] = StringDecoder7.A("\u00f2\u011f\u00f6\u00fd\u00e3\u010d\u0118\u00f7\u00f9\u00e7\u0106\u00f7", (byte) 24, 65);
                        encryptedStrings[20] = StringDecoder7.E("\u0545\u051c\u0526\u052c\u0523\u0525\u0532\u052b\u0522\u050c\u051f\u051c", (byte) 24, 69);
                        encryptedStrings[21] = StringDecoder7.E("\u0537\u052b\u052a\u0506\u0544\u0521\u0543\u052f\u0530\u050d\u0533\u051c", (byte) 24, 69);
                        encryptedStrings[22] = StringDecoder7.C("\u0463\u0478\u0450\u0463\u0435\u0438\u0445\u045b\u0457\u0467\u0476\u0445", (byte) 24, 67);
                        encryptedStrings[23] = StringDecoder7.C("\u0473\u044c\u0468\u0478\u0479\u0464\u043c\u0468\u047a\u043c\u0450\u0445", (byte) 24, 67);
                        encryptedStrings[24] = StringDecoder7.D("\u0474\u0457\u0464\u0479\u0467\u0464\u0453\u0478\u0476\u0453\u045c\u0445", (byte) 24, 68);
                        encryptedStrings[25] = StringDecoder7.E("\u053e\u052a\u052b\u0531\u051c\u0553\u054e\u050a\u0512\u0540\u054d\u051c", (byte) 24, 69);
                        encryptedStrings[26] = StringDecoder7.A("\u00f3\u00e7\u010b\u00f8\u0119\u011a\u00f7\u00e9\u0128\u012c\u0108\u00f1\u00ea\u010b\u00ff\u0112\u010a\u0127\u0124\u010e\u0132\u00f7\u010c\u0110\u012e\u0115\u0135\u0116\u00f6\u011f\u0117\u013e\u013b\u0117\u0108\u0138\u0146\u0141\u0137\u0123\u0126\u014c\u0129\u0145\u014b\u0125\u0144\u0120\u014e\u014e\u014c\u0127\u012f\u0125\u0122\u0123", (byte) 24, 65);
                        encryptedStrings[27] = StringDecoder7.F("\u0535\u053f\u0509\u050a\u052d\u052c\u0541\u0550\u050d\u0533\u0549\u051c", (byte) 24, 70);
                        encryptedStrings[28] = StringDecoder7.B("\u011c\u00e7\u012b\u0128\u00f9\u011d\u00e5\u010d\u0123\u00ef\u0124\u00f7", (byte) 24, 66);
                        encryptedStrings[29] = StringDecoder7.A("\u0101\u00e8\u00f4\u0113\u012a\u010e\u0116\u010a\u0124\u00eb\u011b\u00f2\u0130\u00eb\u00f1\u0121\u0105\u0127\u0112\u010a\u0118\u012b\u0102\u0103", (byte) 24, 65);
                        encryptedStrings[30] = StringDecoder7.D("\u043e\u0477\u0461\u0452\u0455\u0457\u0468\u0458\u0478\u045a\u045c\u0445", (byte) 24, 68);
                        encryptedStrings[31] = StringDecoder7.E("\u053e\u0524\u052c\u054a\u0508\u052e\u0548\u053c\u0550\u054f\u0510\u0529\u0554\u0537\u0553\u055d\u0558\u0553\u0556\u0534\u0550\u052a\u0527\u0528", (byte) 24, 69);
                        encryptedStrings[32] = StringDecoder7.E("\u0515\u054e\u0538\u0529\u052c\u052e\u053f\u052f\u054f\u0531\u0533\u051c", (byte) 24, 69);
                        encryptedStrings[33] = StringDecoder7.E("\u053e\u052a\u052b\u0531\u051c\u0553\u054e\u050a\u0512\u0540\u054d\u051c", (byte) 24, 69);
                        encryptedStrings[34] = StringDecoder7.D("\u0441\u0435\u0459\u0446\u0467\u0468\u0445\u0437\u0476\u047a\u0456\u043f\u0438\u0459\u044d\u0460\u0458\u0475\u0472\u045c\u0480\u0445\u045a\u045e\u047c\u0463\u0483\u0464\u0444\u046d\u0465\u048c\u0489\u0465\u0456\u0486\u0494\u048f\u0485\u0471\u0474\u049a\u0477\u0493\u0499\u0473\u0492\u046e\u049c\u049c\u049a\u0475\u047d\u0473\u0470\u0471", (byte) 24, 68);
                        encryptedStrings[35] = StringDecoder7.C("\u045e\u0468\u0432\u0433\u0456\u0455\u046a\u0479\u0436\u045c\u0472\u0445", (byte) 24, 67);
                        break;

                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("\u00fb\u0100\u00fa\u0122\u0115\u011e\u011f\u00fa\u00e2\u00e9\u0126\u0114\u00ff\u0115\u0130\u0126\u010e\u0107\u0133\u00f6\u00ee\u013b\u0102\u0103", (byte) 24, 65);
                        encryptedStrings[1] = StringDecoder7.D("\u0457\u0475\u0450\u0449\u0436\u0467\u0466\u0437\u0430\u0453\u044b\u0474\u045a\u046d\u0476\u0461\u0487\u047a\u047c\u0471\u044a\u0463\u0450\u0451", (byte) 24, 68);
                        encryptedStrings[2] = StringDecoder7.C("\u046e\u043f\u044b\u0476\u0432\u0443\u0453\u0472\u0469\u0457\u0452\u0482\u0471\u0450\u0479\u0485\u045b\u0462\u0452\u0454\u0443\u0479\u0450\u0451", (byte) 24, 67);
                        encryptedStrings[3] = StringDecoder7.E("\u0545\u0516\u0522\u054d\u0509\u051a\u052a\u0549\u0540\u052e\u0527\u0510\u0551\u0544\u0535\u0535\u0559\u0518\u0518\u0555\u0538\u0560\u0527\u0528", (byte) 24, 69);
                        encryptedStrings[4] = StringDecoder7.A("\u00df\u0102\u0100\u0118\u00f6\u010a\u010e\u00e1\u0127\u00ee\u0100\u00ea\u0101\u010d\u011e\u0101\u0116\u0137\u011a\u0135\u00f2\u0105\u0102\u0103", (byte) 24, 65);
                        encryptedStrings[5] = StringDecoder7.E("\u0526\u052a\u0517\u050b\u0520\u0521\u0512\u053c\u0553\u0556\u0555\u0551\u054e\u054c\u054f\u054d\u0539\u0535\u0551\u0536\u052f\u052a\u0527\u0528", (byte) 24, 69);
                        encryptedStrings[6] = StringDecoder7.C("\u0462\u042d\u0446\u044c\u047b\u0446\u0471\u0438\u047a\u046e\u043d\u044b\u046e\u0474\u045a\u0482\u0450\u0441\u043a\u047b\u0469\u0444\u044c\u0467\u047e\u0470\u044d\u0489\u045f\u0494\u046b\u0496", (byte) 24, 67);
                        encryptedStrings[7] = StringDecoder7.B("\u00fb\u011a\u011d\u0117\u011a\u00fa\u0116\u00e7\u0122\u011b\u00eb\u011b\u0134\u0125\u0120\u0135\u012d\u0119\u0122\u0130\u0130\u013b\u0102\u0103", (byte) 24, 66);
                        encryptedStrings[8] = StringDecoder7.F("\u0516\u0547\u051d\u0518\u054c\u052b\u052c\u0526\u0540\u052b\u0555\u0551\u0523\u052b\u0529\u0516\u0535\u0550\u053a\u0520\u0529\u053c\u0561\u0550\u0520\u0531\u0545\u055e\u0537\u053e\u056c\u0545", (byte) 24, 70);
                        encryptedStrings[9] = StringDecoder7.E("\u0539\u051a\u052e\u0510\u054e\u051c\u0553\u054e\u0535\u0548\u0525\u054c\u054f\u0531\u055c\u053d\u054c\u0518\u0557\u051c\u0560\u0560\u0527\u0528", (byte) 24, 69);
                        encryptedStrings[10] = StringDecoder7.B("\u0113\u00e3\u011e\u00f4\u0116\u00e4\u010e\u00ea\u0109\u0131\u012c\u00f7", (byte) 24, 66);
                        encryptedStrings[11] = StringDecoder7.F("\u0527\u054e\u0522\u0538\u0549\u0508\u052e\u051d\u0524\u0511\u0549\u051c", (byte) 24, 70);
                        encryptedStrings[12] = StringDecoder7.C("\u0431\u0471\u042f\u0452\u0450\u044c\u042e\u0476\u045e\u0480\u043b\u0445", (byte) 24, 67);
                        encryptedStrings[13] = StringDecoder7.E("\u050a\u054c\u054a\u0507\u051a\u0511\u0543\u0549\u0525\u054f\u052d\u0525\u0525\u054f\u053c\u0556\u0559\u0518\u053a\u0561\u055a\u0560\u0527\u0528", (byte) 24, 69);
                        encryptedStrings[14] = StringDecoder7.E("\u0526\u052f\u054c\u053d\u050a\u0541\u054c\u054a\u052c\u0514\u054e\u0556\u0518\u0513\u0511\u0512\u0525\u052a\u051c\u0537\u0541\u0560\u0527\u0528", (byte) 24, 69);
                        encryptedStrings[15] = StringDecoder7.F("\u0509\u0547\u053e\u051b\u050d\u050a\u050c\u0533\u0520\u0546\u0523\u051c", (byte) 24, 70);
                        encryptedStrings[16] = StringDecoder7.F("\u053c\u052c\u0508\u0541\u050c\u0524\u050f\u053c\u0551\u0549\u0551\u051c", (byte) 24, 70);
                        encryptedStrings[17] = StringDecoder7.F("\u051e\u054e\u0524\u050c\u053d\u0541\u0526\u054e\u0535\u053e\u0531\u0514\u053a\u0524\u0531\u0519\u053a\u0529\u052a\u052c\u0541\u053a\u0527\u0528", (byte) 24, 70);
                        encryptedStrings[18] = StringDecoder7.B("\u0110\u0127\u00fa\u0114\u0100\u011a\u012b\u012a\u012d\u0130\u0126\u00ee\u0111\u00eb\u0101\u0101\u00f1\u010c\u0110\u0123\u0127\u0115\u0102\u0103", (byte) 24, 66);
                        encryptedStrings[19] = StringDecoder7.D("\u0471\u0444\u046b\u0437\u0444\u0443\u0464\u0479\u047e\u043a\u043b\u0457\u0441\u0461\u0484\u0482\u0478\u0482\u0458\u0449\u0441\u0489\u0450\u0451", (byte) 24, 68);
                        encryptedStrings[20] = StringDecoder7.E("\u053b\u0536\u052d\u0538\u0522\u054b\u053d\u0523\u054d\u0532\u054d\u051c", (byte) 24, 69);
                        encryptedStrings[21] = StringDecoder7.A("\u00e4\u00e2\u0112\u00e6\u0101\u011b\u011e\u00ec\u010c\u0126\u0102\u00f7", (byte) 24, 65);
                        encryptedStrings[22] = StringDecoder7.E("\u051d\u0528\u053f\u0526\u052f\u0540\u050c\u0510\u0542\u052f\u050e\u051c", (byte) 24, 69);
                        encryptedStrings[23] = StringDecoder7.D("\u0464\u0437\u046c\u044b\u046c\u0448\u044b\u0448\u0449\u0475\u0454\u0445", (byte) 24, 68);
                        encryptedStrings[24] = StringDecoder7.A("\u00f3\u0109\u00f4\u00f8\u0123\u010e\u00ff\u00e6\u00ed\u011c\u00e9\u00f7", (byte) 24, 65);
                        encryptedStrings[25] = StringDecoder7.E("\u052b\u0525\u054d\u0521\u0551\u0528\u052a\u0533\u052f\u0536\u052f\u051c", (byte) 24, 69);
                        encryptedStrings[26] = StringDecoder7.F("\u0518\u050c\u0530\u051d\u053e\u053f\u051c\u050e\u054d\u0551\u052d\u0516\u050f\u0530\u0524\u0537\u052f\u054c\u0549\u0533\u0557\u051c\u0531\u0535\u0553\u053a\u055a\u053b\u051b\u0544\u053c\u0563\u0560\u053c\u052d\u055d\u056b\u0566\u055c\u0548\u054b\u0571\u054e\u0557\u054f\u056f\u0534\u055c\u0565\u0555\u055a\u054e\u0572\u054a\u0547\u0548", (byte) 24, 70);
                        encryptedStrings[27] = StringDecoder7.A("\u011e\u011a\u0106\u00fe\u00e7\u0109\u0117\u010c\u012c\u0111\u00fa\u00f7", (byte) 24, 65);
                        encryptedStrings[28] = StringDecoder7.E("\u0508\u0526\u0505\u0524\u054e\u0510\u054f\u0522\u0520\u0525\u0538\u0537\u0518\u0510\u0556\u0546\u0530\u0510\u0533\u0535\u053d\u0550\u0527\u0528", (byte) 24, 69);
                        encryptedStrings[29] = StringDecoder7.F("\u0526\u050d\u0519\u0538\u054f\u0533\u053b\u052f\u0549\u0510\u053f\u052a\u052f\u0546\u055a\u0534\u055c\u0517\u0532\u0558\u0536\u052a\u0527\u0528", (byte) 24, 70);
                        encryptedStrings[30] = StringDecoder7.F("\u0544\u0547\u053e\u053b\u050e\u054a\u0524\u0544\u051d\u0520\u054d\u051c", (byte) 24, 70);
                        encryptedStrings[31] = StringDecoder7.B("\u0119\u00ff\u0107\u0125\u00e3\u0109\u0123\u0117\u012b\u012a\u00ea\u011c\u0104\u010c\u0101\u00ef\u012d\u0110\u0118\u0105\u010a\u013b\u0102\u0103", (byte) 24, 66);
                        encryptedStrings[32] = StringDecoder7.A("\u00fc\u011e\u0117\u0116\u00ea\u00fd\u0105\u00fc\u012b\u010f\u012c\u00f7", (byte) 24, 65);
                        encryptedStrings[33] = StringDecoder7.C("\u0431\u0435\u0479\u0456\u0458\u0452\u0452\u0456\u046e\u045e\u043b\u0445", (byte) 24, 67);
                        encryptedStrings[34] = StringDecoder7.A("\u00f3\u00e7\u010b\u00f8\u0119\u011a\u00f7\u00e9\u0128\u012c\u0108\u00f1\u00ea\u010b\u00ff\u0112\u010a\u0127\u0124\u010e\u0132\u00f7\u010c\u0110\u012e\u0115\u0135\u0116\u00f6\u011f\u0117\u013e\u013b\u0117\u0108\u0138\u0146\u0141\u0137\u0123\u0126\u014c\u0128\u0124\u0134\u0130\u014d\u012f\u0116\u0130\u0137\u0117\u0112\u0125\u0122\u0123", (byte) 24, 65);
                        encryptedStrings[35] = StringDecoder7.D("\u0460\u0458\u0447\u0448\u044c\u0439\u042e\u044b\u047d\u0448\u047e\u0445", (byte) 24, 68);
                        break;

                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u0526\u0521\u051f\u0544\u0549\u0549\u0552\u0510\u0541\u0557\u0532\u054c\u0544\u052e\u0519\u0546\u0558\u052d\u055f\u051e\u053b\u054d\u0538\u055c\u0536\u0539\u053a\u0535\u055b\u0534\u0545\u054d", (byte) 24, 70);
                        break;

                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u0519\u052c\u053c\u0506\u0508\u051c\u053b\u0535\u0549\u0544\u0516\u0535\u0535\u0547\u0556\u0528\u052b\u052a\u0535\u0517\u052a\u052a\u0527\u0528", (byte) 24, 69);
                        break;

                }

            }
        } catch (Throwable throwable) {

            // rethrow throws the original Throwable unchanged, checked or not. Inside class
            // initialisation a non-Error becomes ExceptionInInitializerError, and later uses of
            // the class then fail with NoClassDefFoundError.
            throw rethrow(throwable);
        }
    }

    @Override
    protected void readAccount(ResultSet set) throws SQLException {
        // accountName is a field, so it holds the name of the row currently being read and is
        // overwritten for each row.
        this.accountName = set.getString(siteString15(index15, key15 ^ key15Mask));
        UUID uuid = UuidUtils.parse(set.getString(siteString16(index16 & index16Mask, key16)));
        String hash = set.getString(siteString17(index17, key17 ^ key17Mask));
        String accountData = set.getString(siteString18(index18, key18));
        // premiumValue, flagSet and flagUnset evaluate to 1, 1 and 0. A column value of exactly 1
        // marks the row premium; any other value, including SQL NULL read as 0 by getInt, does
        // not.
        int premium = set.getInt(siteString19(index19, key19 ^ key19Mask)) == premiumValue ? flagSet : flagUnset;
        String formattedHash = null;
        // A null hash, or a hash equal to one fixed marker text, leaves formattedHash null. Such a
        // row is then kept only if it is premium.
        if (hash != null && !siteString20(index20 & index20Mask, key20).equals(hash)) {
            String[] parts = hash.split(siteString21(index21, key21 ^ key21Mask));
            // minAlgorithmParts evaluates to 3 and algorithmPosition to 1. A hash with at least
            // three separated parts is treated as self-describing, and its second part names the
            // algorithm.
            if (parts.length >= minAlgorithmParts) {
                // The fixed English locale keeps case conversion the same on every system locale.
                // For example, under a Turkish locale "i" would not map to "I".
                String algorithm = parts[algorithmPosition].toUpperCase(Locale.ENGLISH);
                int hashType = noHashType;
                // This is a two-step string match: the hashCode picks a case, and equals confirms
                // it, because different strings can share a hash code. Any new algorithm name
                // needs its own hash code case and its own equals check.
                switch (algorithm.hashCode()) {
                    case 1615:
                        if (algorithm.equals(siteString22(index22, key22 ^ key22Mask))) {
                            hashType = hashType0;
                        }
                        break;
                    case 1639:
                        if (algorithm.equals(siteString23(index23, key23 ^ key23Mask))) {
                            hashType = hashType1;
                        }
                        break;
                    case 82060:
                        if (algorithm.equals(siteString24(index24, key24 ^ key24Mask))) {
                            hashType = hashType2;
                        }
                        break;
                    default:
                        break;
                }
                // hashType0, hashType1 and hashType2 evaluate to 0, 1 and 2, matching these cases.
                // noHashType is -1, so an unmatched name falls through to the warning. Accepted
                // hashes are kept exactly as stored.
                switch (hashType) {
                    case 0:
                    case 1:
                    case 2:
                        formattedHash = hash;
                        break;
                    default:
                        // Unknown algorithms are logged with the storage type, algorithm and full
                        // hash, and the row is not given a hash. The empty Object array means no
                        // format arguments.
                        ConsoleLogger.warn(siteString25(index25, key25 ^ key25Mask) + storageType.getName()
                                + siteString26(index26, key26) + algorithm + siteString27(index27, key27 ^ key27Mask) + hash, new Object[noArguments]);
                        break;
                }
            } else {
                // With fewer than three parts, the hash is a bare digest and its salt is read from
                // a separate column. The result is rebuilt into the prefixed, separated form that
                // the three-part branch accepts as it is.
                String salt = set.getString(siteString28(index28, key28 ^ key28Mask));
                int length = hash.length();
                // Only bare digests of exactly 64 or 128 characters are accepted, and each length
                // gets its own prefix. Any other length is logged and the row gets no hash.
                switch (length) {
                    case 64:
                        formattedHash = siteString29(index29 & index29Mask, key29) + hash + siteString30(index30 & index30Mask, key30) + salt;
                        break;
                    case 128:
                        formattedHash = siteString31(index31, key31) + hash + siteString32(index32, key32 ^ key32Mask) + salt;
                        break;
                    default:
                        ConsoleLogger.warn(siteString33(index33, key33) + storageType.getName()
                                + siteString34(index34 & index34Mask, key34) + length + siteString35(index35, key35 ^ key35Mask) + hash, new Object[noLogArguments]);
                        break;
                }
            }
        }
        // Premium rows are added even without a usable hash. Non-premium rows are added only when
        // a hash was accepted or rebuilt above.
        if (premium != 0) {
            // randomUuidVersion evaluates to 4. The UUID is passed a second time only when it is a
            // version 4 UUID; any other version, or a missing UUID, passes null there.
            addPremiumAccount(this.accountName, formattedHash, accountData, uuid, uuid != null && uuid.version() == randomUuidVersion ? uuid : null);
        } else if (formattedHash != null) {
            addAccount(this.accountName, formattedHash, accountData, uuid);
        }
    }

    // Bootstrap for the string call sites; binds each site to the decryption method "a".
    private static Object c(MethodHandles.Lookup caller, String dynMethodName, MethodType dynMethodType) {
        try {
            // asType adapts the found handle to the site's type, (int, long) returning String. A
            // descriptor that cannot be adapted fails here and is wrapped with the site's name and
            // type.
            return new MutableCallSite(caller.findStatic(AccountRecord2.class, new String(new byte[]{(byte) (65 + 32)}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0422\u0444\u0446\u0426\u044a\u0469\u0461\u0477\u0463\u0432\u0470\u0466\u0474\u046e\u0437\u045c\u047e\u047d\u0475\u047b\u0475\u044a", (byte) 23, 67), AccountRecord2.class.getClassLoader())).asType(dynMethodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0110\u011d\u011c\u00df\u011f\u011b\u0116\u011f\u012a\u0119\u00e6\u0124\u0128\u0121\u0124\u012a\u00ec\u047e\u0485\u0485\u0469\u0477\u0481\u0476\u0482\u0461\u0467\u0490\u0103", (byte) 23, 65) + dynMethodName + StringDecoder7.B("\u00e7", (byte) 23, 66) + dynMethodType.toString(), e);
        }
    }

    /**
     * Generic throw: T is erased, so the compiler does not require callers to declare checked
     * exceptions. It always throws; the RuntimeException return type lets callers write "throw
     * rethrow(x)" so the compiler sees that branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        throw (T) ex;
    }

    private static String siteString0(int x, long y) {
        // Slot 0 belongs to this site. Slot 1 holds the bootstrap handle, so siteString1 to
        // siteString35 use slots 2 to 36.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // Linking happens on first use. The result, or the LinkageError if linking fails,
                // is cached in the slot and reused by every later call.
                linked = CallSiteCache.store(0, CallSiteCache.call(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                // A link failure is cached as well. Every later call to this site rethrows the
                // same error instead of trying to link again.
                linked = CallSiteCache.store(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to match (int, long) returning String exactly. The String
            // cast and the int and long parameters keep it that way; changing either gives
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            // Checked exceptions from decryption reach the caller undeclared, so loadSettings or
            // readAccount can fail with a cipher exception they do not declare.
            throw CallSiteCache.rethrow(thrown);
        }
    }

    /**
     * Resolves the bootstrap method once and caches it in slot 1. A lookup failure is stored as a
     * LinkageError so that every site sees the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(1,
                        MethodHandles.lookup()
                        .findStatic(AccountRecord2.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // ReflectiveOperationException is checked and cannot be cached as it is. fail maps
                // it to the matching LinkageError subtype.
                linked = CallSiteCache.store(1, null, CallSiteCache.fail(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.store(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * This must match c's signature, (Lookup, String, MethodType) returning Object, or findStatic
     * fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The shared type of every string site. CallSiteCache.call compares the linked target against
     * it.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String siteString1(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(2, CallSiteCache.call(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteString2(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(3, CallSiteCache.call(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteString3(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(4, CallSiteCache.call(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteString4(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(5, CallSiteCache.call(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteString5(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(6, CallSiteCache.call(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteString6(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(7, CallSiteCache.call(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteString7(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(8, CallSiteCache.call(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteString8(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(9, CallSiteCache.call(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteString9(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(10, CallSiteCache.call(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteString10(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(11, CallSiteCache.call(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteString11(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(12, CallSiteCache.call(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteString12(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(13, CallSiteCache.call(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteString13(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(14, CallSiteCache.call(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteString14(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(15, CallSiteCache.call(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteString15(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(16, CallSiteCache.call(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteString16(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(17, CallSiteCache.call(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteString17(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(18, CallSiteCache.call(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteString18(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(19, CallSiteCache.call(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteString19(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(20, CallSiteCache.call(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteString20(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(21, CallSiteCache.call(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteString21(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(22, CallSiteCache.call(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteString22(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(23, CallSiteCache.call(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteString23(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(24, CallSiteCache.call(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteString24(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(25, CallSiteCache.call(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteString25(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(26, CallSiteCache.call(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteString26(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                // From this site on the name argument keeps rising in steps of 3. Names are not
                // unique across sites, since c ignores them for binding.
                linked = CallSiteCache.store(27, CallSiteCache.call(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteString27(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(28, CallSiteCache.call(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteString28(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(29, CallSiteCache.call(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteString29(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(30, CallSiteCache.call(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteString30(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(31, CallSiteCache.call(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteString31(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(32, CallSiteCache.call(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteString32(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(33, CallSiteCache.call(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteString33(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(34, CallSiteCache.call(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteString34(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(35, CallSiteCache.call(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    private static String siteString35(int x, long y) {
        CallSiteCache linked = CallSiteCache.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteCache.store(36, CallSiteCache.call(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.store(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(x, y);
        } catch (Throwable thrown) {
            throw CallSiteCache.rethrow(thrown);
        }
    }

    /**
     * One immutable, write-once cell per call site, holding either a linked value or the
     * LinkageError from linking it.
     */
    private static final class CallSiteCache {
        /**
         * 37 slots: 36 string sites plus slot 1 for the bootstrap handle. A new site needs a new
         * slot and a larger array.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(37);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache store(int index, Object value, LinkageError error) {
            // The first writer wins. When threads race to link, the losers' results are dropped
            // and everyone returns the winning cell, so all callers share one call site.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // A cached failure is rethrown on every access. Linking is never retried.
                throw error;
            }
            return value;
        }

        static Object call(MethodHandle bootstrap, Object... bootstrapArgs) {
            try {
                // bootstrapArgs are (lookup, name, type), so bootstrapArgs[2] below is the site's
                // MethodType.
                Object result = bootstrap.invokeWithArguments(bootstrapArgs);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // A call site whose target type differs from the requested site type is rejected.
                // Otherwise the later invokeExact would fail at each call instead of once, at link
                // time.
                if (!((CallSite) result).getTarget().type().equals(bootstrapArgs[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                // Errors pass through unchanged. Anything else, including the ClassCastException
                // and WrongMethodTypeException thrown above, is wrapped in BootstrapMethodError,
                // which is a LinkageError and is therefore cached by the site.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object condy(MethodHandle bootstrap, Object... bootstrapArgs) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) bootstrapArgs[2]).invoke(bootstrap.invokeWithArguments(bootstrapArgs));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError fail(ReflectiveOperationException e) {
            // A LinkageError already carried as the cause is returned as it is. Otherwise the most
            // specific mapping wins because later checks overwrite earlier ones, and
            // IncompatibleClassChangeError is the fallback.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            // The new error's cause is the underlying cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    static {
        // Constants are computed here during class initialisation. (x >>> n | x << ~n + 1) rotates
        // x right by n mod 32, since ~n + 1 equals -n, and "& ~0" leaves the value unchanged.
        key12 = Long.reverse(-8631551149621159420L);
        key12Mask = Long.reverse(2594073385365405696L);
        // The same rotation works on Integer.MIN_VALUE: 222 mod 32 = 30 moves the top bit down to
        // bit 1, giving 2.
        index13 = Integer.MIN_VALUE >>> 222 | Integer.MIN_VALUE << -222;
        // -1 rotated by any amount is still -1. Masks built this way, and Integer.reverse(-1),
        // make the index AND at the call sites leave the index unchanged.
        index13Mask = -1 >>> 99 | -1 << ~99 + 1;
        key13 = Long.reverse(-6037477764255753724L);
        index14 = 384 >>> 199 | 384 << -199;
        key14 = Long.reverse(-8631551149621159420L);
        key14Mask = Long.reverse(2594073385365405696L);
        // Integer.reverse moves bit i to bit 31 - i. Here 536870912 is bit 29, so index0 is 4.
        index0 = Integer.reverse(536870912);
        key0 = Long.reverse(-8631551149621159420L);
        key0Mask = Long.reverse(2594073385365405696L);
        // -1476394957 is 0xA8000033. Rotating right by 26 is the same as rotating left by 6, which
        // gives 0xCEA, or 3306.
        defaultPort = (-1476394957 >>> 186 | -1476394957 << ~186 + 1) & ~0;
        index1 = (-1610612736 >>> 29 | -1610612736 << -29) & ~0;
        key1 = Long.reverse(-6037477764255753724L);
        index2 = Integer.reverse(1610612736);
        index2Mask = Integer.reverse(-1);
        key2 = Long.reverse(-6037477764255753724L);
        index3 = 7 >>> 96 | 7 << -96;
        key3 = Long.reverse(-8631551149621159420L);
        key3Mask = Long.reverse(2594073385365405696L);
        index4 = Integer.reverse(268435456);
        key4 = Long.reverse(-6037477764255753724L);
        index5 = (288 >>> 37 | 288 << -37) & ~0;
        index5Mask = (-1 >>> 182 | -1 << ~182 + 1) & ~0;
        key5 = Long.reverse(-6037477764255753724L);
        index6 = (1342177280 >>> 123 | 1342177280 << ~123 + 1) & ~0;
        key6 = Long.reverse(-8631551149621159420L);
        key6Mask = Long.reverse(2594073385365405696L);
        // Integer.reverse(1073741824) moves bit 30 to bit 1, so minOptionCount, pairLength and
        // singlePairLength are all 2.
        minOptionCount = Integer.reverse(1073741824);
        firstOption = Integer.reverse(0);
        index7 = 1610612737 >>> 93 | 1610612737 << ~93 + 1;
        key7 = Long.reverse(-6037477764255753724L);
        pairLength = Integer.reverse(1073741824);
        keyPosition = Integer.reverse(0);
        // Shifting an int by 32 shifts by 0, so both halves are 1 and valuePosition is 1.
        valuePosition = 1 >>> 32 | 1 << ~32 + 1;
        index8 = 384 >>> 37 | 384 << ~37 + 1;
        key8 = Long.reverse(-8631551149621159420L);
        key8Mask = Long.reverse(2594073385365405696L);
        singlePairLength = Integer.reverse(1073741824);
        singleKeyPosition = Integer.reverse(0);
        singleValuePosition = 65536 >>> 240 | 65536 << ~240 + 1;
        index9 = 104 >>> 195 | 104 << -195;
        index9Mask = (-1 >>> 198 | -1 << ~198 + 1) & ~0;
        key9 = Long.reverse(-6037477764255753724L);
        index10 = (939524096 >>> 58 | 939524096 << ~58 + 1) & ~0;
        key10 = Long.reverse(-8631551149621159420L);
        key10Mask = Long.reverse(2594073385365405696L);
        index15 = (1920 >>> 199 | 1920 << -199) & ~0;
        key15 = Long.reverse(-8631551149621159420L);
        key15Mask = Long.reverse(2594073385365405696L);
        index16 = 32 >>> 97 | 32 << -97;
        index16Mask = Integer.reverse(-1);
        key16 = Long.reverse(-6037477764255753724L);
        index17 = Integer.reverse(-2013265920);
        key17 = Long.reverse(-8631551149621159420L);
        key17Mask = Long.reverse(2594073385365405696L);
        index18 = Integer.reverse(1207959552);
        key18 = Long.reverse(-6037477764255753724L);
        index19 = (318767104 >>> 216 | 318767104 << ~216 + 1) & ~0;
        key19 = Long.reverse(-8631551149621159420L);
        key19Mask = Long.reverse(2594073385365405696L);
        premiumValue = (64 >>> 38 | 64 << -38) & ~0;
        flagSet = (2097152 >>> 53 | 2097152 << -53) & ~0;
        flagUnset = Integer.reverse(0);
        index20 = 671088640 >>> 25 | 671088640 << ~25 + 1;
        index20Mask = (-1 >>> 100 | -1 << -100) & ~0;
        key20 = Long.reverse(-6037477764255753724L);
        index21 = Integer.reverse(-1476395008);
        key21 = Long.reverse(-8631551149621159420L);
        key21Mask = Long.reverse(2594073385365405696L);
        // 0x60000000 >>> 29 is 3, and the left shift by 3 drops every set bit, so
        // minAlgorithmParts is 3.
        minAlgorithmParts = 1610612736 >>> 125 | 1610612736 << -125;
        algorithmPosition = (8192 >>> 13 | 8192 << -13) & ~0;
        // -1 must stay outside the accepted hash types 0 to 2 in readAccount.
        noHashType = Integer.reverse(-1);
        index22 = Integer.reverse(1744830464);
        key22 = Long.reverse(-8631551149621159420L);
        key22Mask = Long.reverse(2594073385365405696L);
        hashType0 = Integer.reverse(0);
        index23 = Integer.reverse(-402653184);
        key23 = Long.reverse(-8631551149621159420L);
        key23Mask = Long.reverse(2594073385365405696L);
        hashType1 = Integer.reverse(Integer.MIN_VALUE);
        index24 = (1536 >>> 102 | 1536 << -102) & ~0;
        key24 = Long.reverse(-8631551149621159420L);
        key24Mask = Long.reverse(2594073385365405696L);
        hashType2 = Integer.reverse(1073741824);
        index25 = -1879048191 >>> 28 | -1879048191 << ~28 + 1;
        key25 = Long.reverse(-8631551149621159420L);
        key25Mask = Long.reverse(2594073385365405696L);
        index26 = (3407872 >>> 49 | 3407872 << -49) & ~0;
        key26 = Long.reverse(-6037477764255753724L);
        index27 = Integer.reverse(-671088640);
        key27 = Long.reverse(-8631551149621159420L);
        key27Mask = Long.reverse(2594073385365405696L);
        noArguments = Integer.reverse(0);
        index28 = Integer.reverse(939524096);
        key28 = Long.reverse(-8631551149621159420L);
        key28Mask = Long.reverse(2594073385365405696L);
        index29 = Integer.reverse(-1207959552);
        index29Mask = Integer.reverse(-1);
        key29 = Long.reverse(-6037477764255753724L);
        index30 = Integer.reverse(2013265920);
        index30Mask = (-1 >>> 174 | -1 << -174) & ~0;
        key30 = Long.reverse(-6037477764255753724L);
        index31 = Integer.reverse(-134217728);
        key31 = Long.reverse(-6037477764255753724L);
        index32 = Integer.reverse(67108864);
        key32 = Long.reverse(-8631551149621159420L);
        key32Mask = Long.reverse(2594073385365405696L);
        index33 = (69206016 >>> 85 | 69206016 << ~85 + 1) & ~0;
        key33 = Long.reverse(-6037477764255753724L);
        index34 = Integer.reverse(1140850688);
        index34Mask = Integer.reverse(-1);
        key34 = Long.reverse(-6037477764255753724L);
        // 35840 is 35 × 1024, and rotating right by 10 gives 35, the highest index. Every index
        // must stay below the array length set further down.
        index35 = 35840 >>> 106 | 35840 << -106;
        key35 = Long.reverse(-8631551149621159420L);
        key35Mask = Long.reverse(2594073385365405696L);
        noLogArguments = 0 >>> 215 | 0 << ~215 + 1;
        randomUuidVersion = Integer.reverse(536870912);
        // 603979776 has bits 29 and 26 set, which reverse to bits 2 and 5: 4 + 32 = 36. Both
        // arrays must hold exactly as many entries as initEncryptedStrings fills.
        decryptedCount = Integer.reverse(603979776);
        encryptedCount = Integer.reverse(603979776);
        // Both arrays must exist before initEncryptedStrings runs and before any string site is
        // linked. Moving the allocation below that call would fail class initialisation.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

}
