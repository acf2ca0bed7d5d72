/*
 * Loads user accounts from an external SQL table into the plugin. openDataSource builds a data
 * source from configuration, isAvailable checks that the source is ready before use, and
 * processRow turns each result row into an importAccount call carrying a password and registration
 * data. Column names, configuration keys and most fallback values are encrypted slot texts,
 * fetched at run time through the siteN helpers with a fixed slot index. Each helper links once,
 * through bootstrapHandle and c, to a call site whose target is a(). a() decrypts a slot on first
 * use and caches the plain text in decodedStrings, while LinkCell.cells keeps each helper's link
 * result or link failure.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Supplies the row, source and availability hooks that SqlRecordLoader drives; the class declares
 * no instance fields of its own, only static string and link caches.
 */
public class SqlLoginAuthenticator extends SqlRecordLoader {

    // Strings decrypted on first use by a(int, long), cached by index.
    private static String[] decodedStrings;
    // Base64 encoded, DES encrypted string table.
    private static String[] encodedStrings;

    static {
        // Both arrays hold 33 slots, matching the indices 0 to 32 that the constructor,
        // isAvailable, openDataSource and processRow pass to the siteN helpers; they must exist
        // before initEncryptedStrings writes into encodedStrings, so these lines cannot move below
        // that call.
        decodedStrings = new String[33];
        encodedStrings = new String[33];
        // Runs once during class initialization; a non-Error throwable escaping the static block
        // reaches the first user of the class as ExceptionInInitializerError, and later uses of
        // the class fail with NoClassDefFoundError.
        initEncryptedStrings();
    }

    /**
     * Slots 0 and 1 are resolved before the superclass constructor runs, which works because the
     * helpers are static and touch no instance state; each long argument is a constant expression
     * that a() folds into its key.
     */
    public SqlLoginAuthenticator(LoginPlugin2 plugin) {
        super(plugin,
            LoginAuthenticator.authMode,
            site0(0, Long.reverse(-6579710945116601345L) ^ Long.reverse(-7782220156096217088L)),
            site1(1, Long.reverse(3508352220193309695L)));
    }

    /**
     * Fills encodedStrings with the Base64 text of every slot, each produced by a StringDecoder7
     * call; it also sets up a cipher the same way a() does, and checked exceptions from that setup
     * leave through rethrow without wrapping.
     */
    private static void initEncryptedStrings() {
        long keyMask = -17229443779785435L;
        // The XOR of two constants yields the 64-bit value whose eight bytes become the key below;
        // a() mixes the same second constant into its own key.
        long xorKey = keyMask ^ 0x8cacf859ff1862c8L;

        try {
            // Transformation and algorithm names are rebuilt from byte arrays as UTF-8 text;
            // getInstance throws if the running platform offers no matching provider, and the
            // catch at the end of the method takes that case.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (36 + 32), (byte) (17 + 52), (byte) (45 + 38), (byte) (16 + 31), (byte) (35 + 32), (byte) (16 + 50), (byte) (24 + 43), (byte) (13 + 34), (byte) (34 + 46), (byte) (68 + 7), (byte) (51 + 16), (byte) (57 + 26), (byte) (4 + 49), (byte) (39 + 41), (byte) (44 + 53), (byte) (68 + 32), 100, (byte) (67 + 38), 110, (byte) (81 + 22)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (57 + 12), (byte) (19 + 64)}, StandardCharsets.UTF_8));
            // DES keys are eight bytes, taken from the long most significant byte first: for
            // 0x0102030405060708, byte 0 is 0x01, produced by the unsigned shift of 56.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (xorKey >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 drops the i higher bytes, and the unsigned shift by 56
                // keeps the next one; for i = 3 and 0x0102030405060708 that is 0x0405060708000000
                // >>> 56 = 0x04.
                keyBytes[i] = (byte) (xorKey << i * 8 >>> 56);
            }
            // DESKeySpec reads the first eight bytes of the array and throws InvalidKeyException
            // when given fewer, so keyBytes must stay eight long.
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey key = factory.generateSecret(keySpec);
            // The IV is eight bytes, one DES block, built the same way as the one a() passes.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            // With toDecrypt set to 1 the loop makes a single pass with i = 0, so the slot texts
            // come from the first case block.
            int toDecrypt = 1;
            for (int i = 0; i < toDecrypt; i++) {
                switch (i) {
                    case 0: {
                        // Slot positions are fixed: the integer each caller hands to its siteN
                        // helper indexes this array, so reordering these assignments would make
                        // every caller receive another slot's text.
                        encodedStrings[0] = StringDecoder7.E("\u0576\u053a\u0550\u0538\u057b\u053f\u0584\u057c\u0583\u0544\u0577\u0562\u0578\u056a\u057e\u055d\u057d\u055d\u0546\u0543\u0582\u0591\u0558\u0559", (byte) 73, 69);
                        encodedStrings[1] = StringDecoder7.B("\u0178\u0189\u0177\u0187\u0162\u0188\u0179\u015b\u0188\u018b\u016f\u0188\u0163\u0155\u016a\u0165\u0189\u0158\u017d\u0153\u0168\u019d\u0164\u0165", (byte) 73, 66);
                        encodedStrings[2] = StringDecoder7.D("\u0501\u04c5\u04db\u04c3\u0506\u04ca\u050f\u0507\u050e\u04cf\u0502\u04ed\u0503\u04f5\u0509\u04e8\u0508\u04e8\u04d1\u04ce\u050d\u051c\u04e3\u04e4", (byte) 73, 68);
                        encodedStrings[3] = StringDecoder7.E("\u057d\u053b\u0560\u054d\u053a\u0573\u0584\u0583\u055b\u0586\u053f\u0571\u057c\u055a\u055e\u0548\u058b\u0565\u0579\u0590\u0581\u0549\u058f\u056d\u0576\u058a\u0590\u059a\u056c\u0556\u0558\u0599", (byte) 73, 69);
                        encodedStrings[4] = StringDecoder7.F("\u057d\u053b\u0560\u054d\u053a\u0573\u0584\u0583\u055b\u0586\u053f\u0571\u057c\u055a\u055e\u0548\u058b\u0565\u0579\u0590\u0581\u0549\u058f\u056d\u0576\u058a\u0590\u059a\u056c\u0556\u0558\u0599", (byte) 73, 70);
                        encodedStrings[5] = StringDecoder7.D("\u0508\u04c6\u04eb\u04d8\u04c5\u04fe\u050f\u050e\u04e6\u0511\u04cc\u04ca\u0514\u0516\u0513\u04f5\u0514\u04f2\u04ed\u04f9\u050d\u04ea\u04f2\u04e9\u0500\u0522\u04f4\u0511\u04f2\u04de\u04f7\u0502", (byte) 73, 68);
                        encodedStrings[6] = StringDecoder7.A("\u0189\u0147\u016c\u0159\u0146\u017f\u0190\u018f\u0167\u0192\u014e\u018d\u0172\u0152\u0161\u016b\u0164\u0154\u016c\u0198\u0191\u0151\u0177\u0194\u0161\u018f\u015f\u0196\u019a\u01a4\u019c\u0199", (byte) 73, 65);
                        encodedStrings[7] = StringDecoder7.F("\u057d\u053b\u0560\u054d\u053a\u0573\u0584\u0583\u055b\u0586\u0542\u0565\u0576\u0584\u0544\u055c\u056c\u056b\u0584\u058e\u0550\u054e\u0569\u058d\u0572\u0572\u0565\u0588\u0564\u0563\u0564\u058e", (byte) 73, 70);
                        encodedStrings[8] = StringDecoder7.D("\u0508\u04c6\u04eb\u04d8\u04c5\u04fe\u050f\u050e\u04e6\u0511\u04cb\u0504\u04ff\u04f2\u0507\u0507\u050c\u04d4\u051a\u050f\u04d8\u04f0\u0500\u050a\u04d7\u0514\u0511\u0502\u04f5\u0516\u051f\u051a", (byte) 73, 68);
                        encodedStrings[9] = StringDecoder7.A("\u0189\u0147\u016c\u0159\u0146\u017f\u0190\u018f\u0167\u0192\u014e\u0189\u016f\u0160\u0150\u0156\u017a\u0173\u019d\u0196\u018f\u0194\u017d\u019a\u018f\u0181\u019b\u01a5\u0176\u0172\u0185\u0166", (byte) 73, 65);
                        encodedStrings[10] = StringDecoder7.C("\u0508\u04c6\u04eb\u04d8\u04c5\u04fe\u050f\u050e\u04e6\u0511\u04cd\u050c\u04f1\u04d1\u04e0\u04ea\u04e3\u04d3\u04eb\u0517\u0510\u04d0\u04f6\u0513\u04e0\u050e\u04de\u0515\u0519\u0523\u051b\u0518", (byte) 73, 67);
                        encodedStrings[11] = StringDecoder7.F("\u057d\u053b\u0560\u054d\u053a\u0573\u0584\u0583\u055b\u0586\u0541\u053f\u0589\u058b\u0588\u056a\u0589\u0567\u0562\u056e\u0582\u055f\u0567\u055e\u0575\u0597\u0569\u0586\u0567\u0553\u056c\u0577", (byte) 73, 70);
                        encodedStrings[12] = StringDecoder7.F("\u053c\u0568\u056c\u0551\u057f\u0575\u057d\u053b\u0542\u0551\u055a\u0557\u0582\u0587\u0563\u0556\u055d\u0570\u057c\u056d\u0564\u055b\u0558\u0559", (byte) 73, 70);
                        encodedStrings[13] = StringDecoder7.F("\u057d\u053b\u0560\u054d\u053a\u0573\u0584\u0583\u055b\u0586\u0542\u0565\u0576\u0584\u0544\u055c\u056c\u056b\u0584\u058e\u0550\u054e\u0569\u058d\u0572\u0572\u0565\u0588\u0564\u0563\u0564\u058e", (byte) 73, 70);
                        encodedStrings[14] = StringDecoder7.F("\u0568\u055b\u0540\u053e\u0576\u0557\u055e\u0554\u0562\u0553\u0570\u0544\u054a\u055b\u0567\u055e\u057a\u055d\u054f\u058b\u0571\u0581\u0558\u0559", (byte) 73, 70);
                        encodedStrings[15] = StringDecoder7.F("\u057d\u053b\u0560\u054d\u053a\u0573\u0584\u0583\u055b\u0586\u0540\u0579\u0574\u0567\u057c\u057c\u0581\u0549\u058f\u0584\u054d\u0565\u0575\u057f\u054c\u0589\u0586\u0577\u056a\u058b\u0594\u058f", (byte) 73, 70);
                        encodedStrings[16] = StringDecoder7.A("\u0152\u0178\u0142\u018d\u018e\u0179\u0147\u0143\u015e\u0192\u0164\u0159", (byte) 73, 65);
                        encodedStrings[17] = StringDecoder7.E("\u057d\u053b\u0560\u054d\u053a\u0573\u0584\u0583\u055b\u0586\u0542\u057d\u0563\u0554\u0544\u054a\u056e\u0567\u0591\u058a\u0583\u0588\u0571\u058e\u0583\u0575\u058f\u0599\u056a\u0566\u0579\u055a", (byte) 73, 69);
                        encodedStrings[18] = StringDecoder7.C("\u04f6\u04ca\u04e5\u04d8\u04d6\u04ed\u04e2\u0500\u04ed\u04f0\u04d2\u04d8", (byte) 73, 67);
                        encodedStrings[19] = StringDecoder7.B("\u017b\u014b\u0184\u0166\u0148\u0186\u015c\u0191\u018e\u0165\u018e\u0159", (byte) 73, 66);
                        encodedStrings[20] = StringDecoder7.E("\u0536\u0560\u057e\u056e\u0560\u0540\u055c\u053e\u0576\u057e\u0558\u054d", (byte) 73, 69);
                        encodedStrings[21] = StringDecoder7.D("\u04d1\u04d6\u04e5\u04f4\u04f8\u04de\u04ce\u0507\u04ce\u04e8\u04e7\u0504\u04eb\u0502\u04ec\u0513\u04f1\u0516\u0518\u04f9\u04d4\u04e6\u04e3\u04e4", (byte) 73, 68);
                        encodedStrings[22] = StringDecoder7.A("\u0152\u018a\u017d\u0177\u0147\u0167\u0179\u0189\u018a\u018e\u0189\u018c\u0195\u0187\u0187\u0159\u0182\u0158\u0159\u018d\u0191\u018d\u0164\u0165", (byte) 73, 65);
                        encodedStrings[23] = StringDecoder7.E("\u056f\u057a\u0572\u0562\u0579\u0571\u0563\u0581\u053d\u053e\u0550\u054d", (byte) 73, 69);
                        encodedStrings[24] = StringDecoder7.C("\u04f2\u04c4\u050a\u04d7\u04ea\u04f9\u04cc\u04e4\u04dc\u04f2\u0505\u04d8", (byte) 73, 67);
                        encodedStrings[25] = StringDecoder7.D("\u04d1\u04d6\u04de\u04c7\u04f5\u04fb\u050b\u050c\u04e0\u04cc\u0505\u04d8", (byte) 73, 68);
                        encodedStrings[26] = StringDecoder7.D("\u04c5\u0509\u04eb\u04e6\u04c8\u0505\u0500\u04fc\u04ca\u050e\u0511\u04d8", (byte) 73, 68);
                        encodedStrings[27] = StringDecoder7.B("\u013c\u0173\u0148\u0145\u016f\u0163\u018e\u0188\u014b\u017c\u0160\u0159", (byte) 73, 66);
                        encodedStrings[28] = StringDecoder7.E("\u0530\u0567\u053c\u0539\u0563\u0557\u0582\u057c\u053f\u0570\u0554\u054d", (byte) 73, 69);
                        encodedStrings[29] = StringDecoder7.E("\u0554\u056c\u055d\u0533\u056c\u0561\u053f\u0565\u055e\u0578\u0550\u0569\u0577\u055c\u0589\u056d\u058c\u0549\u054c\u0586\u0561\u0550\u055d\u0589\u0564\u0564\u0594\u0587\u0585\u0585\u056b\u0571\u0572\u056b\u0596\u058f\u057c\u059f\u057e\u057b\u057e\u0570\u05a6\u056d", (byte) 73, 69);
                        encodedStrings[30] = StringDecoder7.E("\u0552\u0578\u0554\u0570\u0583\u0561\u0584\u055f\u0561\u0586\u0554\u054d", (byte) 73, 69);
                        encodedStrings[31] = StringDecoder7.A("\u0157\u0162\u0159\u0164\u0157\u0169\u0168\u0162\u0183\u0173\u0172\u0168\u0175\u0154\u0154\u0157\u0194\u018d\u019d\u0199\u0197\u0177\u0164\u0165", (byte) 73, 65);
                        encodedStrings[32] = StringDecoder7.F("\u057c\u054c\u0553\u053b\u0581\u054c\u0583\u0573\u0581\u0566\u0555\u0548\u0543\u0575\u0568\u0568\u0564\u0581\u0583\u055c\u056c\u0581\u0558\u0559", (byte) 73, 70);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.C("\u0501\u04c5\u04db\u04c3\u0506\u04ca\u050f\u0507\u050e\u04cf\u0501\u04df\u04e9\u0512\u0501\u04e1\u050b\u04ef\u0508\u04f6\u04ed\u04e6\u04e3\u04e4", (byte) 73, 67);
                        encodedStrings[1] = StringDecoder7.F("\u056c\u057d\u056b\u057b\u0556\u057c\u056d\u054f\u057c\u057f\u0563\u058a\u0578\u0560\u0568\u0556\u0589\u0566\u0581\u0563\u058f\u055b\u0558\u0559", (byte) 73, 70);
                        encodedStrings[2] = StringDecoder7.A("\u0182\u0146\u015c\u0144\u0187\u014b\u0190\u0188\u018f\u0150\u0184\u016c\u0197\u018b\u016e\u017a\u0183\u0170\u0175\u019e\u0168\u018d\u0164\u0165", (byte) 73, 65);
                        encodedStrings[3] = StringDecoder7.F("\u057d\u053b\u0560\u054d\u053a\u0573\u0584\u0583\u055b\u0586\u053f\u0571\u057c\u055a\u055e\u0548\u058b\u0565\u0579\u0590\u0581\u0594\u0572\u0591\u0562\u0583\u058f\u058f\u0573\u0578\u058c\u0575", (byte) 73, 70);
                        encodedStrings[4] = StringDecoder7.E("\u057d\u053b\u0560\u054d\u053a\u0573\u0584\u0583\u055b\u0586\u053f\u0571\u057c\u055a\u055e\u0548\u058b\u0565\u0579\u0590\u0581\u0593\u054e\u0576\u0561\u0564\u0573\u0581\u0590\u0553\u056b\u056f", (byte) 73, 69);
                        encodedStrings[5] = StringDecoder7.E("\u057d\u053b\u0560\u054d\u053a\u0573\u0584\u0583\u055b\u0586\u0541\u053f\u0589\u058b\u0588\u056a\u0589\u0567\u0562\u056e\u0582\u0564\u054c\u055d\u058a\u056f\u0576\u0573\u0592\u059b\u0569\u0574", (byte) 73, 69);
                        encodedStrings[6] = StringDecoder7.F("\u057d\u053b\u0560\u054d\u053a\u0573\u0584\u0583\u055b\u0586\u0542\u0581\u0566\u0546\u0555\u055f\u0558\u0548\u0560\u058c\u0585\u0551\u058d\u0589\u0580\u0589\u0581\u0576\u0572\u0574\u0584\u0599", (byte) 73, 70);
                        encodedStrings[7] = StringDecoder7.B("\u0189\u0147\u016c\u0159\u0146\u017f\u0190\u018f\u0167\u0192\u014e\u0171\u0182\u0190\u0150\u0168\u0178\u0177\u0190\u019a\u015c\u019e\u0172\u0179\u016d\u015d\u018e\u019a\u0181\u0183\u019a\u0175", (byte) 73, 66);
                        encodedStrings[8] = StringDecoder7.A("\u0189\u0147\u016c\u0159\u0146\u017f\u0190\u018f\u0167\u0192\u014c\u0185\u0180\u0173\u0188\u0188\u018d\u0155\u019b\u0190\u0159\u016c\u0171\u016c\u0197\u018b\u0180\u019c\u019f\u019a\u017b\u0182\u017e\u0179\u01ac\u01a0\u017d\u019b\u0180\u01ae\u016b\u016a\u0190\u0179", (byte) 73, 65);
                        encodedStrings[9] = StringDecoder7.B("\u0189\u0147\u016c\u0159\u0146\u017f\u0190\u018f\u0167\u0192\u014e\u0189\u016f\u0160\u0150\u0156\u017a\u0173\u019d\u0196\u018f\u0196\u015d\u015c\u018c\u0198\u018c\u0164\u0179\u01a3\u01a1\u0163\u0187\u01aa\u016b\u01a4\u0165\u0178\u0190\u017f\u0172\u018c\u01ae\u0179", (byte) 73, 66);
                        encodedStrings[10] = StringDecoder7.B("\u0189\u0147\u016c\u0159\u0146\u017f\u0190\u018f\u0167\u0192\u014e\u018d\u0172\u0152\u0161\u016b\u0164\u0154\u016c\u0198\u0191\u019e\u016a\u018b\u018e\u0159\u0177\u015f\u0175\u0174\u0195\u01a1", (byte) 73, 66);
                        encodedStrings[11] = StringDecoder7.C("\u0508\u04c6\u04eb\u04d8\u04c5\u04fe\u050f\u050e\u04e6\u0511\u04cc\u04ca\u0514\u0516\u0513\u04f5\u0514\u04f2\u04ed\u04f9\u050d\u04f4\u04dd\u0517\u051c\u0517\u050d\u04e0\u051e\u04e1\u0518\u051f", (byte) 73, 67);
                        encodedStrings[12] = StringDecoder7.A("\u0148\u0174\u0178\u015d\u018b\u0181\u0189\u0147\u014e\u015d\u0167\u0174\u0166\u0183\u018d\u014b\u0178\u0159\u016b\u0195\u0177\u0177\u0164\u0165", (byte) 73, 65);
                        encodedStrings[13] = StringDecoder7.A("\u0189\u0147\u016c\u0159\u0146\u017f\u0190\u018f\u0167\u0192\u014e\u0171\u0182\u0190\u0150\u0168\u0178\u0177\u0190\u019a\u015c\u0159\u019c\u0178\u0159\u017d\u017a\u015c\u0179\u0188\u0191\u017a\u0186\u0174\u0188\u016a\u0165\u01aa\u0187\u018c\u0193\u0170\u0180\u0179", (byte) 73, 65);
                        encodedStrings[14] = StringDecoder7.C("\u04f3\u04e6\u04cb\u04c9\u0501\u04e2\u04e9\u04df\u04ed\u04de\u04f3\u04ef\u04f1\u04d5\u0504\u0506\u0506\u0517\u04ea\u04f9\u050c\u051c\u04e3\u04e4", (byte) 73, 67);
                        encodedStrings[15] = StringDecoder7.A("\u0189\u0147\u016c\u0159\u0146\u017f\u0190\u018f\u0167\u0192\u014c\u0185\u0180\u0173\u0188\u0188\u018d\u0155\u019b\u0190\u0159\u0175\u0172\u0171\u017c\u0159\u016e\u0186\u017e\u0188\u0180\u0192\u01a3\u0181\u01ab\u01ae\u01ac\u0187\u01aa\u01ae\u01ab\u01a1\u017c\u0179", (byte) 73, 65);
                        encodedStrings[16] = StringDecoder7.A("\u0168\u0173\u0168\u0179\u0186\u0182\u017c\u017b\u0168\u0166\u015d\u0196\u0175\u0164\u0186\u0182\u018b\u0167\u017d\u0176\u017e\u018d\u0164\u0165", (byte) 73, 65);
                        encodedStrings[17] = StringDecoder7.C("\u0508\u04c6\u04eb\u04d8\u04c5\u04fe\u050f\u050e\u04e6\u0511\u04cd\u0508\u04ee\u04df\u04cf\u04d5\u04f9\u04f2\u051c\u0515\u050e\u0510\u04fe\u04d9\u04f8\u050f\u0523\u051f\u051d\u04f8\u051e\u04e4\u04fe\u04e4\u0503\u0520\u050e\u052f\u04ee\u04ee\u04ed\u04eb\u0513\u04f8", (byte) 73, 67);
                        encodedStrings[18] = StringDecoder7.B("\u0174\u015e\u0189\u016a\u0185\u0185\u015b\u0162\u014c\u0160\u0164\u0159", (byte) 73, 66);
                        encodedStrings[19] = StringDecoder7.A("\u0161\u0147\u0181\u0169\u0178\u0187\u0166\u018e\u0171\u0173\u0164\u016c\u0176\u0182\u0153\u0188\u014c\u0185\u019c\u0178\u0178\u018d\u0164\u0165", (byte) 73, 65);
                        encodedStrings[20] = StringDecoder7.D("\u04e9\u0504\u04fc\u04da\u04fe\u04e9\u04ca\u04e8\u0508\u050a\u04e3\u04d8", (byte) 73, 68);
                        encodedStrings[21] = StringDecoder7.F("\u0546\u054b\u055a\u0569\u056d\u0553\u0543\u057c\u0543\u055d\u055c\u0565\u0541\u058c\u0563\u0555\u055e\u0569\u057a\u057e\u058c\u056b\u0558\u0559", (byte) 73, 70);
                        encodedStrings[22] = StringDecoder7.B("\u0152\u018a\u017d\u0177\u0147\u0167\u0179\u0189\u018a\u018e\u0187\u0170\u0181\u016f\u0179\u0172\u018f\u014d\u0177\u017a\u018e\u0177\u0164\u0165", (byte) 73, 66);
                        encodedStrings[23] = StringDecoder7.D("\u04bb\u04fe\u04ea\u04e3\u04e0\u04e2\u0508\u04d8\u0504\u050b\u04ef\u04d8", (byte) 73, 68);
                        encodedStrings[24] = StringDecoder7.F("\u0558\u0548\u057d\u057d\u054e\u0576\u0571\u0579\u0554\u0555\u057a\u054d", (byte) 73, 70);
                        encodedStrings[25] = StringDecoder7.C("\u04e3\u04e8\u04f7\u04be\u050b\u04f9\u04e9\u04cf\u050e\u04ce\u0506\u0511\u04ef\u0502\u04e2\u050f\u04e5\u0506\u04d1\u04d5\u0513\u050c\u04e3\u04e4", (byte) 73, 67);
                        encodedStrings[26] = StringDecoder7.B("\u015b\u018a\u0176\u0180\u0149\u0182\u015d\u0179\u0144\u0153\u015c\u017e\u0195\u0176\u0152\u014f\u016e\u017a\u016f\u0165\u016f\u019d\u0164\u0165", (byte) 73, 66);
                        encodedStrings[27] = StringDecoder7.D("\u04fd\u0502\u0506\u04f7\u04d7\u04e4\u04f7\u050b\u0512\u04d1\u04fd\u04d8", (byte) 73, 68);
                        encodedStrings[28] = StringDecoder7.A("\u0165\u017f\u0176\u0184\u0168\u0181\u017d\u014a\u0169\u017b\u018e\u0159", (byte) 73, 65);
                        encodedStrings[29] = StringDecoder7.F("\u0554\u056c\u055d\u0533\u056c\u0561\u053f\u0565\u055e\u0578\u0550\u0569\u0577\u055c\u0589\u056d\u058c\u0549\u054c\u0586\u0561\u0550\u055d\u0589\u0564\u0564\u0594\u0587\u0585\u0585\u056b\u0571\u059f\u058f\u057e\u0560\u057f\u058f\u0594\u0564\u059d\u0562\u0579\u057b\u0592\u057b\u0597\u05ad\u0580\u05a4\u0579\u0586\u05a0\u057b\u0578\u0579", (byte) 73, 70);
                        encodedStrings[30] = StringDecoder7.C("\u04c1\u0503\u04e5\u0506\u04e4\u0507\u04ed\u04fa\u04e2\u0505\u050d\u04d8", (byte) 73, 67);
                        encodedStrings[31] = StringDecoder7.E("\u054b\u0556\u054d\u0558\u054b\u055d\u055c\u0556\u0577\u0567\u0566\u0556\u0567\u058b\u0556\u054c\u058b\u0558\u057a\u0564\u056d\u0591\u0558\u0559", (byte) 73, 69);
                        encodedStrings[32] = StringDecoder7.A("\u0188\u0158\u015f\u0147\u018d\u0158\u018f\u017f\u018d\u0172\u0160\u0176\u0192\u0167\u016b\u0196\u0192\u019b\u017d\u016b\u019f\u0177\u0164\u0165", (byte) 73, 65);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.D("\u04f1\u04c2\u04da\u04d4\u050b\u04ca\u04ce\u04e6\u04e1\u04e3\u04e7\u04d8", (byte) 73, 68);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.C("\u04c3\u04fb\u0501\u050a\u04ea\u04e4\u04ea\u04df\u04ce\u04ca\u04fd\u04cd\u04fd\u050a\u04f4\u04e0\u050e\u04f7\u0514\u04fa\u04fa\u04ea\u04d7\u0510\u051b\u0518\u04dd\u0525\u050e\u0523\u0518\u051d", (byte) 73, 67);
                        break;
                    }
                }
            }
        } catch (Throwable ex) {
            // rethrow hands the throwable on without wrapping, so checked crypto exceptions leave
            // this method although its signature declares none.
            throw rethrow(ex);
        }
    }

    /**
     * Called once per result row; reads columns whose names come from slots 19 to 23 and 30 to 32,
     * selects an import path from the row's mode text and passes the collected data to
     * importAccount.
     */
    @Override
    protected void processRow(ResultSet row) throws SQLException {
        // Writes the shared tableName field before anything else is read; importAccount below
        // receives that field, so it holds this row's value only until the next row is processed.
        tableName = row.getString(site2(19, Long.reverse(-6579710945116601345L) ^ Long.reverse(-7782220156096217088L)));
        // The raw column text goes to UuidUtils.parseUuid as is, with no null or empty check in
        // this method.
        UUID uuid = UuidUtils.parseUuid(row.getString(site3(20, Long.reverse(-6579710945116601345L) ^ Long.reverse(-7782220156096217088L))));
        String realname = row.getString(site4(21, Long.reverse(-6579710945116601345L) ^ Long.reverse(-7782220156096217088L)));
        // Any stored value other than 1 marks the row as legacy; JDBC getInt returns 0 for SQL
        // NULL, so a missing value also counts as legacy.
        boolean legacy = row.getInt(site5(22, Long.reverse(3508352220193309695L))) != 1;
        // Legacy rows drop realname, which changes the passwordTable text built further down.
        if (legacy) {
            realname = null;
        }

        String authMode = row.getString(site6(23, Long.reverse(-6579710945116601345L) ^ Long.reverse(-7782220156096217088L))).toUpperCase(Locale.ENGLISH);

        // The accepted mode names are encrypted, so they are matched by hash and then by equals.
        int mode = -1;
        // A mode text that matches none of the three slots, or that shares a hash with one but
        // differs in content, leaves mode at -1.
        switch (authMode.hashCode()) {
            // Slot 25 maps to mode 1 here, slot 26 to mode 2 and slot 24 to mode 0; the case order
            // does not follow the mode numbers.
            case -1850268089:
                if (authMode.equals(site7(25, Long.reverse(-6579710945116601345L) ^ Long.reverse(-7782220156096217088L)))) {
                    mode = 1;
                }
                break;
            case -1850265334:
                if (authMode.equals(site8(26, Long.reverse(-6579710945116601345L) ^ Long.reverse(-7782220156096217088L)))) {
                    mode = 2;
                }
                break;
            case 76158:
                if (authMode.equals(site9(24, Long.reverse(3508352220193309695L)))) {
                    mode = 0;
                }
                break;
            default:
                break;
        }

        // All three accepted modes share one import path; the mode number only separates known
        // texts from unknown ones, which fall to the default branch.
        switch (mode) {
            case 0:
            case 1:
            case 2:
                {
                    // Joined from slot 27, the uppercased mode, slot 28 and realname; string
                    // concatenation turns a null realname into the text null, so every legacy row
                    // with the same mode gets the same passwordTable.
                    String passwordTable = site10(27, Long.reverse(-6579710945116601345L) ^ Long.reverse(-7782220156096217088L)) + authMode + site11(28, Long.reverse(-6579710945116601345L) ^ Long.reverse(-7782220156096217088L)) + realname;
                    String password = row.getString(site12(30, Long.reverse(-6579710945116601345L) ^ Long.reverse(-7782220156096217088L)));
                    // JDBC getLong returns 0 for SQL NULL, so a row without a value in either
                    // column passes 0 for it.
                    long regDate = row.getLong(site13(31, Long.reverse(-6579710945116601345L) ^ Long.reverse(-7782220156096217088L)));
                    long regIp = row.getLong(site14(32, Long.reverse(-6579710945116601345L) ^ Long.reverse(-7782220156096217088L)));
                    // regDate and regIp are locals assigned once, which lets the lambda capture
                    // them; what the callback is applied to and when is decided by importAccount.
                    importAccount(tableName, passwordTable, password, uuid, l -> l.setDates(regDate, regIp));
                    break;
                }
            default:
                // An unknown mode stops this row with an exception whose message is slot 29
                // followed by the uppercased mode text; nothing in this method catches it.
                throw new UnsupportedOperationException(site15(29, Long.reverse(-6579710945116601345L) ^ Long.reverse(-7782220156096217088L)) + authMode);
        }
    }

    /**
     * Reads connection settings from config, each key paired with a fallback, and replaces the
     * shared dataSource field with a newly created source.
     */
    @Override
    protected void openDataSource(ConfigSource config) {
        // 3306 is passed as the fallback argument; it is the only default in this method not taken
        // from the slot table.
        int port = config.getInt(site16(10, Long.reverse(-6579710945116601345L) ^ Long.reverse(-7782220156096217088L)), 3306);
        // Slots come in pairs from here on: 11 and 12 for host, 13 and 14 for database, 15 and 16
        // for user, 17 and 18 for password, the first of each being the key and the second the
        // fallback.
        String host = config.getString(site17(11, Long.reverse(3508352220193309695L)), site18(12, Long.reverse(3508352220193309695L)));
        String database = config.getString(site19(13, Long.reverse(-6579710945116601345L) ^ Long.reverse(-7782220156096217088L)), site20(14, Long.reverse(3508352220193309695L)));
        String user = config.getString(site21(15, Long.reverse(3508352220193309695L)), site22(16, Long.reverse(3508352220193309695L)));
        String password = config.getString(site23(17, Long.reverse(3508352220193309695L)), site24(18, Long.reverse(3508352220193309695L)));
        // An empty Properties object is passed, so this method adds no driver options of its own;
        // databaseType is a field this method reads but does not assign.
        dataSource = DataSources.create(databaseType, ConnectionSettings.of(host, port, database, user, password, new Properties()));
    }

    /**
     * Reports whether the import can run: the superclass check must pass first, then the
     * ConfigSource returned by prepareStatement must show six flags and one entry.
     */
    @Override
    public boolean isAvailable() {
        if (super.isAvailable()) {
            // Reached only when the superclass check succeeds, so within this method
            // prepareStatement is not called for an unavailable loader.
            ConfigSource cfg = prepareStatement(site25(2, Long.reverse(-6579710945116601345L) ^ Long.reverse(-7782220156096217088L)));
            // The && chain stops at the first missing item, so later slots are not resolved once a
            // check fails; slots 3 and 5 to 9 are checked as flags and slot 4 as an entry.
            return cfg.hasFlag(site26(3, Long.reverse(3508352220193309695L)))
                    && cfg.hasEntry(site27(4, Long.reverse(-6579710945116601345L) ^ Long.reverse(-7782220156096217088L)))
                    && cfg.hasFlag(site28(5, Long.reverse(3508352220193309695L)))
                    && cfg.hasFlag(site29(6, Long.reverse(-6579710945116601345L) ^ Long.reverse(-7782220156096217088L)))
                    && cfg.hasFlag(site30(7, Long.reverse(3508352220193309695L)))
                    && cfg.hasFlag(site31(8, Long.reverse(3508352220193309695L)))
                    && cfg.hasFlag(site32(9, Long.reverse(3508352220193309695L)));
        }
        // A failed superclass check returns false without resolving any slot text.
        return false;
    }

    // Target of the string call sites; looked up by name in c(...).
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Callers pass one of two constant keys; XORing with 0x29 and the constant that
        // initEncryptedStrings also uses gives the 64-bit key for the slot. The index is not range
        // checked, so a value outside 0 to 32 throws ArrayIndexOutOfBoundsException.
        key = key ^ 0x29L ^ 0x8cacf859ff1862c8L;

        // The first call for a slot decrypts it, later calls return the stored text. There is no
        // locking, so two threads can decrypt the same slot at once; both derive the same text
        // from the same input and key, and the later write stores an equal string.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // A new Cipher and SecretKeyFactory are created on every cache miss, so no cipher
                // state is shared between slots or threads.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (11 + 57), (byte) (3 + 66), 83, (byte) (36 + 11), (byte) (16 + 51), (byte) (10 + 56), (byte) (30 + 37), (byte) (26 + 21), (byte) (17 + 63), 75, (byte) (61 + 6), (byte) (25 + 58), (byte) (26 + 27), (byte) (26 + 54), (byte) (62 + 35), (byte) (14 + 86), (byte) (70 + 30), (byte) (66 + 39), (byte) (39 + 71), (byte) (51 + 52)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (59 + 10), 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing algorithm becomes an unchecked exception with text from
                // StringDecoder7, and the original exception is not attached as its cause.
                throw new RuntimeException(StringDecoder7.C("\u0568\u0575\u0574\u0537\u0577\u0573\u056e\u0577\u0582\u0571\u053e\u057c\u0580\u0579\u057c\u0582\u0544\u08dd\u08d1\u08cf\u08ce\u08c0\u08e4\u08bf\u08d1\u08d9\u08e5\u08c3\u08e5\u08c8\u08df\u08dd", (byte) 112, 67));
            }
            // Same byte order as in initEncryptedStrings: keyBytes[0] is the top byte of key and
            // keyBytes[7] the lowest.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(keySpec);
            // Decrypt mode with the slot key and an eight-byte IV, one DES block.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // The slot's Base64 text is decoded, decrypted in one doFinal call and read as UTF-8;
            // malformed Base64 throws IllegalArgumentException, a decryption failure can surface
            // as BadPaddingException, and in both cases the cache slot stays null so the next call
            // tries again.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        // Returns the cached text for the slot.
        return decodedStrings[index];
    }

    /**
     * Throws its argument as is: the cast to T is unchecked and erased, so a checked exception
     * leaves without being declared or wrapped. The RuntimeException return type only lets callers
     * write throw rethrow(ex); the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds the outcome of one link attempt, either a value or the LinkageError it raised, so a
     * failure is replayed on every use instead of being retried.
     */
    private final static class LinkCell {
        /**
         * 34 cells: cell 1 holds the handle from bootstrapHandle, while cell 0 and cells 2 to 33
         * hold the call sites of site0 to site32 in order.
         */
        static final AtomicReferenceArray<LinkCell> cells =
                new AtomicReferenceArray<>(34);
        /**
         * The callers in this class set exactly one of value and error; value is either a
         * MethodHandle or a CallSite.
         */
        final Object value;
        final LinkageError error;

        LinkCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a new cell only if the slot is still empty, then returns whatever the slot holds.
         * When two threads link the same slot at once, both continue with the first cell stored,
         * and the other result is dropped.
         */
        static LinkCell keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new LinkCell(value, error));
            return cells.get(id);
        }

        /**
         * Rethrows the stored LinkageError, the same instance on every call, or returns the linked
         * value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap with lookup, name and type, then checks the result: it must be a
         * CallSite whose target type equals args[2], the requested MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // invokeWithArguments spreads the array over the bootstrap's parameters; for c
                // these are Lookup, String and MethodType, and a count or type mismatch throws
                // WrongMethodTypeException, which is wrapped below.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the MethodType the siteN helper passed; c adapts its target with
                // asType to that type, so the two must agree here.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Runs a bootstrap and returns its result passed through an identity handle for the class
         * held in args[2].
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                MethodHandle lookupBootstrap = bootstrap;
                // A bootstrap with fewer than two parameters or without a Lookup first is rejected
                // before it is invoked.
                if (lookupBootstrap.type().parameterCount() < 2
                        || lookupBootstrap.type().parameterType(0) != MethodHandles.Lookup.class
                        ) {
                    throw new BootstrapMethodError();
                }
                // invoke applies asType-style conversion, so a result of the wrong class throws
                // ClassCastException and a boxed value is unboxed when args[2] is a primitive
                // class; a failure ends up wrapped below.
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(lookupBootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Turns a reflective lookup failure into a LinkageError subtype, so callers can cache it
         * alongside errors from the other paths.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            // A LinkageError already present as the cause is returned directly, keeping its type
            // and stack trace.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            // IncompatibleClassChangeError is the fallback; the three checks below test sibling
            // exception classes, so at most one replaces it, for example NoSuchMethodException
            // becomes NoSuchMethodError.
            LinkageError error = new IncompatibleClassChangeError(
                    ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            // The cause points at the underlying exception, or at ex itself when it has none, so
            // the reflective message stays reachable from the error.
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as rethrow; the siteN helpers use it so that exceptions from
         * a(), checked crypto exceptions included, reach their callers unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T) x;
        }
    }

    // Bootstrap for the string call sites; looked up by name in bootstrapHandle().
    private static Object c(MethodHandles.Lookup lookup, String str, MethodType type) {
        // Finds the static target in this class from a name and a descriptor string, wraps it in a
        // MutableCallSite and adapts it to the requested type. The str argument only appears in
        // the failure message, so the name each siteN helper passes does not choose the target.
        try {
            // The descriptor is parsed against this class's loader; after asType(type) the target
            // must have exactly the int, long to String type that LinkCell.site compares against.
            return new MutableCallSite(lookup.findStatic(SqlLoginAuthenticator.class, new String(new byte[]{(byte) (8 + 89)}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0537\u0559\u055b\u053b\u055f\u057e\u0576\u058c\u0578\u0547\u0585\u057b\u0589\u0583\u054c\u0571\u0593\u0592\u058a\u0590\u058a\u055f", (byte) 83, 69), SqlLoginAuthenticator.class.getClassLoader()))
                .asType(type));
        } catch (Exception e) {
            // Any lookup or parse failure becomes a RuntimeException naming the site and its type,
            // with the original as cause; LinkCell.site then wraps it as BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.F("\u0572\u057f\u057e\u0541\u0581\u057d\u0578\u0581\u058c\u057b\u0548\u0586\u058a\u0583\u0586\u058c\u054e\u08e7\u08db\u08d9\u08d8\u08ca\u08ee\u08c9\u08db\u08e3\u08ef\u08cd\u08ef\u08d2\u08e9\u08e7\u0569", (byte) 83, 70) + str + StringDecoder7.F("\u0549", (byte) 83, 70) + type.toString(), e);
        }
    }

    /**
     * Returns the handle for c, looked up once and kept in cell 1; a failed lookup is kept too and
     * thrown again on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        LinkCell linked = LinkCell.cells.get(1);
        if (linked == null) {
            try {
                // MethodHandles.lookup() here carries this class's private access, which
                // findStatic needs because c is private.
                linked = LinkCell.keep(1,
                        MethodHandles.lookup()
                        .findStatic(SqlLoginAuthenticator.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are first converted to a LinkageError subtype, so the cell
                // only ever stores errors of that kind.
                linked = LinkCell.keep(1, null, LinkCell.failure(error));
            } catch (LinkageError error) {
                // LinkageErrors raised during the lookup itself are stored unchanged.
                linked = LinkCell.keep(1, null, error);
            }
        }
        // Slot 1 only ever receives a MethodHandle value or an error, so this cast holds whenever
        // get returns.
        return (MethodHandle) linked.get();
    }

    /**
     * The Lookup, String, MethodType to Object shape used to find c; it must stay in step with c's
     * declared parameters, or findStatic throws NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The int, long to String shape shared by a() and every siteN helper; it is both the type
     * requested from c and the type LinkCell.site checks the call site against.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Each siteN links once (cached in LinkCell.cells) and then resolves an encrypted string.
    private static String site0(int index, long key) {
        // Reads cell 0 without locking; null means no attempt has stored a result yet, and only
        // then is the bootstrap run.
        LinkCell linked = LinkCell.cells.get(0);
        if (linked == null) {
            try {
                // LinkCell.site can throw BootstrapMethodError, a LinkageError, which is cached
                // here; other Errors are not caught and leave the cell empty, so the next call
                // retries.
                linked = LinkCell.keep(0, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the call to match int, long to String exactly, which the String
            // cast and the argument types provide; changing either throws WrongMethodTypeException
            // at run time.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Failures from a(), such as BadPaddingException, reach site0's caller unwrapped.
            throw LinkCell.pass(thrown);
        }
    }

    private static String site1(int index, long key) {
        // Same pattern with cell 2; the constructor uses it for slot 1. The index argument, not
        // the helper, chooses the slot, while the helper only decides which cell caches the link.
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

    private static String site2(int index, long key) {
        // Cell 3; processRow passes slot 19, the column written to tableName. The site name
        // matches site0's, which is harmless because c uses it only in error text.
        LinkCell linked = LinkCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkCell.keep(3, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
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

    private static String site3(int index, long key) {
        // Cell 4; processRow reads the column handed to parseUuid through slot 20.
        LinkCell linked = LinkCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkCell.keep(4, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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

    private static String site4(int index, long key) {
        // Cell 5; slot 21 names the realname column in processRow.
        LinkCell linked = LinkCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkCell.keep(5, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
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

    private static String site5(int index, long key) {
        // Cell 6; slot 22 names the integer column that decides the legacy flag.
        LinkCell linked = LinkCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkCell.keep(6, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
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

    private static String site6(int index, long key) {
        // Cell 7; slot 23 names the mode column that processRow uppercases and matches.
        LinkCell linked = LinkCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkCell.keep(7, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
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

    private static String site7(int index, long key) {
        // Cell 8; slot 25 is the text compared for mode 1.
        LinkCell linked = LinkCell.cells.get(8);
        if (linked == null) {
            try {
                linked = LinkCell.keep(8, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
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

    private static String site8(int index, long key) {
        // Cell 9; slot 26 is the text compared for mode 2.
        LinkCell linked = LinkCell.cells.get(9);
        if (linked == null) {
            try {
                linked = LinkCell.keep(9, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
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

    private static String site9(int index, long key) {
        // Cell 10; slot 24 is the text compared for mode 0, the one under hash 76158.
        LinkCell linked = LinkCell.cells.get(10);
        if (linked == null) {
            try {
                linked = LinkCell.keep(10, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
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

    private static String site10(int index, long key) {
        // Cell 11; slot 27 starts the passwordTable text.
        LinkCell linked = LinkCell.cells.get(11);
        if (linked == null) {
            try {
                linked = LinkCell.keep(11, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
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

    private static String site11(int index, long key) {
        // Cell 12; slot 28 sits between the mode and realname in passwordTable.
        LinkCell linked = LinkCell.cells.get(12);
        if (linked == null) {
            try {
                linked = LinkCell.keep(12, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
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

    private static String site12(int index, long key) {
        // Cell 13; slot 30 names the password column.
        LinkCell linked = LinkCell.cells.get(13);
        if (linked == null) {
            try {
                linked = LinkCell.keep(13, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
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

    private static String site13(int index, long key) {
        // Cell 14; slot 31 names the column read into regDate.
        LinkCell linked = LinkCell.cells.get(14);
        if (linked == null) {
            try {
                linked = LinkCell.keep(14, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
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

    private static String site14(int index, long key) {
        // Cell 15; slot 32 names the column read into regIp.
        LinkCell linked = LinkCell.cells.get(15);
        if (linked == null) {
            try {
                linked = LinkCell.keep(15, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", siteType()), null);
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

    private static String site15(int index, long key) {
        // Cell 16; slot 29 is the prefix of the unsupported mode message, resolved only when that
        // branch runs.
        LinkCell linked = LinkCell.cells.get(16);
        if (linked == null) {
            try {
                linked = LinkCell.keep(16, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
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

    private static String site16(int index, long key) {
        // Cell 17; openDataSource reads the port under slot 10.
        LinkCell linked = LinkCell.cells.get(17);
        if (linked == null) {
            try {
                linked = LinkCell.keep(17, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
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

    private static String site17(int index, long key) {
        // Cell 18; slot 11 is the host key.
        LinkCell linked = LinkCell.cells.get(18);
        if (linked == null) {
            try {
                linked = LinkCell.keep(18, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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

    private static String site18(int index, long key) {
        // Cell 19; slot 12 is the host fallback.
        LinkCell linked = LinkCell.cells.get(19);
        if (linked == null) {
            try {
                linked = LinkCell.keep(19, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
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

    private static String site19(int index, long key) {
        // Cell 20; slot 13 is the database key.
        LinkCell linked = LinkCell.cells.get(20);
        if (linked == null) {
            try {
                linked = LinkCell.keep(20, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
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

    private static String site20(int index, long key) {
        // Cell 21; slot 14 is the database fallback.
        LinkCell linked = LinkCell.cells.get(21);
        if (linked == null) {
            try {
                linked = LinkCell.keep(21, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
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

    private static String site21(int index, long key) {
        // Cell 22; slot 15 is the user key.
        LinkCell linked = LinkCell.cells.get(22);
        if (linked == null) {
            try {
                linked = LinkCell.keep(22, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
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

    private static String site22(int index, long key) {
        // Cell 23; slot 16 is the user fallback.
        LinkCell linked = LinkCell.cells.get(23);
        if (linked == null) {
            try {
                linked = LinkCell.keep(23, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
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

    private static String site23(int index, long key) {
        // Cell 24; slot 17 is the password key.
        LinkCell linked = LinkCell.cells.get(24);
        if (linked == null) {
            try {
                linked = LinkCell.keep(24, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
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

    private static String site24(int index, long key) {
        // Cell 25; slot 18 is the password fallback.
        LinkCell linked = LinkCell.cells.get(25);
        if (linked == null) {
            try {
                linked = LinkCell.keep(25, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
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

    private static String site25(int index, long key) {
        // Cell 26; isAvailable passes slot 2 to prepareStatement.
        LinkCell linked = LinkCell.cells.get(26);
        if (linked == null) {
            try {
                linked = LinkCell.keep(26, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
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

    private static String site26(int index, long key) {
        // Cell 27; slot 3 is the first flag isAvailable checks.
        LinkCell linked = LinkCell.cells.get(27);
        if (linked == null) {
            try {
                linked = LinkCell.keep(27, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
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

    private static String site27(int index, long key) {
        // Cell 28; slot 4 is the one item checked with hasEntry rather than hasFlag.
        LinkCell linked = LinkCell.cells.get(28);
        if (linked == null) {
            try {
                linked = LinkCell.keep(28, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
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

    private static String site28(int index, long key) {
        // Cell 29; slot 5 is a flag, resolved only if slots 3 and 4 passed.
        LinkCell linked = LinkCell.cells.get(29);
        if (linked == null) {
            try {
                linked = LinkCell.keep(29, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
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

    private static String site29(int index, long key) {
        // Cell 30; slot 6 is the next flag in the same chain.
        LinkCell linked = LinkCell.cells.get(30);
        if (linked == null) {
            try {
                linked = LinkCell.keep(30, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String site30(int index, long key) {
        // Cell 31; slot 7 is the next flag in the same chain.
        LinkCell linked = LinkCell.cells.get(31);
        if (linked == null) {
            try {
                linked = LinkCell.keep(31, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String site31(int index, long key) {
        // Cell 32; slot 8 is the next flag in the same chain.
        LinkCell linked = LinkCell.cells.get(32);
        if (linked == null) {
            try {
                linked = LinkCell.keep(32, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

    private static String site32(int index, long key) {
        // Cell 33, the last of the 34 cells; slot 9 is the final flag isAvailable checks.
        LinkCell linked = LinkCell.cells.get(33);
        if (linked == null) {
            try {
                linked = LinkCell.keep(33, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = LinkCell.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw LinkCell.pass(thrown);
        }
    }

}
