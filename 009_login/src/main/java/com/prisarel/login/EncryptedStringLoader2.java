/*
 * Imports accounts from SQL result rows. loadSettings reads a storage variant from the options and
 * opens either a file-backed store or a host and port connection, then stores six column names;
 * processRow maps each row onto those names and calls importAccount. Every option key, default
 * value, property name and message comes from the decrypted string table: a decodeSiteN method
 * links a CallSite once through bootstrap method c, which binds it to a, and a decrypts and caches
 * entry N. The static initializer must finish before any of this runs: it computes the small int
 * and long constants, sizes both string arrays and fills encryptedStrings. CallSiteCache keeps
 * each link result or link failure, so later calls reuse the first stored outcome.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The superclass drives loading and calls loadSettings and processRow; all static state here is
 * fixed by the static block at the end of the class, which runs before any instance can be built.
 */
public class EncryptedStringLoader2 extends AbstractSqlLoader {

    private static int saltA;
    /**
     * Set only inside initEncodedStrings, where it is XORed with the same 64-bit constant that a
     * folds into its key.
     */
    private static long seedLongO;
    /**
     * Base64 ciphertexts indexed 0 to 27; decodeSiteN passes N as the index, so this array and
     * decryptedCache must both hold 28 entries (sizeGv and sizeGu both evaluate to 28).
     */
    private static String[] encryptedStrings;
    private static long keyLongCt;
    private static int columnIndexFr;
    private static int maskFn;
    private static int indexFl;
    private static int shiftDb;
    private static int keyEn;
    private static long keyLongCd;
    private static long keyLongBx;
    private static long keyLongDl;
    private static int columnIndexEy;
    private static long keyLongDa;
    private static int columnIndexGb;
    private static int maskCv;
    private static long keyLongDc;
    private static int maskFs;
    private static int sizeGv;
    private static int maskBc;
    private static int maskBq;
    private static long keyLongBr;
    private static int maskDp;
    private static long keyLongGa;
    private static int shiftDr;
    private static int sizeEt;
    private static long keyLongAa;
    private static long keyLongDe;
    private static int maskEm;
    private static long keyLongFd;
    private static int maskBp;
    private static int columnIndexFx;
    private static long keyLongCm;
    private static int maskFu;
    private static int shiftDm;
    private static int maskCg;
    private static long keyLongCz;
    private static long keyLongBl;
    private static long keyLongCa;
    private static int maskCe;
    private static int sizeGs;
    /**
     * Integer.reverse(0) is 0, and the constructor ANDs it with keyLongG, so the constructor
     * always asks for entry 0.
     */
    private static int reversedZero = Integer.reverse(0);
    private static int maskAm;
    private static int maskEf;
    private static int maskDf;
    private static long keyLongDk;
    private static long keyLongAr;
    private static int maskGf;
    private static long keyLongBo;

    /**
     * Slots 0 to 5 hold the column names read by loadSettings and used by processRow at the same
     * indices. sizeT is read when an instance is built, after the static block has set it to 6.
     */
    private final String[] columnNames = new String[sizeT];
    private static int maskBz;
    private static long keyLongGg;
    private static long keyLongDz;
    private static int maskCo;
    private static int maskFh;
    private static long keyLongFj;
    private static long keyLongP;
    private static int maskFy;
    private static int maskCi;
    private static int columnIndexGr;
    private static int maskCj;
    /**
     * Int shifts use only the low five bits of the count, so -1 >>> 82 acts as >>> 18 and -1 <<
     * -82 acts as << 14; the OR restores all ones, giving -1, and & ~0 changes nothing.
     */
    private static int keyLongG = (-1 >>> 82 | -1 << ~82 + 1) & ~0;
    private static int maskDj;
    private static int maskEp;
    private static long keyLongEr;
    private static int maskBw;
    /**
     * Plaintext per slot of encryptedStrings, filled lazily by a; a null slot means that entry has
     * not been decrypted yet.
     */
    private static String[] decryptedCache;
    private static int maskFc;
    private static long keyLongCh;
    private static long keyLongZ;
    private static int maskBy;
    private static long keyLongDt;
    private static int sizeT;
    private static int maskEz;
    private static long keyLongCk;
    private static long keyLongFp;
    private static int columnIndexGi;
    private static long keyLongEs;
    private static long keyLongDv;
    private static long keyLongFi;
    private static int columnIndexFg;
    private static long keyLongEk;
    private static int maskDo;
    private static int maskDy;
    private static int shiftEj;
    private static long keyLongDq;
    private static long keyLongDg;
    private static long keyLongFz;
    private static int sizeGu;
    private static int maskEg;
    private static int sizeEv;
    private static int maskCx;
    private static int columnIndexGp;
    private static int columnIndexGo;
    private static long keyLongEx;
    private static long keyLongDn;
    private static int maskCs;
    private static int maskBv;
    private static int maskDw;
    private static int maskV;
    /**
     * Integer.reverse(-1) is -1; loadSettings assigns it when no variant name matches, which sends
     * the second switch to its throwing default branch.
     */
    private static int defaultBt;
    private static long keyLongEo;
    private static long keyLongFv;
    private static int maskGm;

    /**
     * By now the static block has filled encryptedStrings, so decodeSite0 can run. reversedZero &
     * keyLongG is 0 & -1 = 0, so the superclass receives the decrypted string in slot 0.
     */
    public EncryptedStringLoader2(PlayerContext context, ServerContext server) {
        super(context, server, decodeSite0(reversedZero & keyLongG, keyLongP));
    }

    // Looked up by name ("a") from the bootstrap method c.
    private static String a(int r, long k1) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // k1 is the long each decodeSite passes along; XORing in 0x39 and the 64-bit constant
        // gives the value whose eight bytes become the DESKeySpec key.
        long k0 = k1 ^ 0x39 ^ 0x23530386ea6deb2cL;
        // Decrypts only on the first request for slot r and returns the cached plaintext
        // afterward. r must lie in 0 to 27, the length of both arrays, or the array access throws.
        if (decryptedCache[r] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // Both algorithm names are assembled from byte arithmetic at run time. A lookup
                // failure for either is turned into an unchecked RuntimeException, so only init
                // and doFinal errors leave a with their declared checked types.
                cipher = Cipher.getInstance(new String(new byte[]{
                        (byte) (3 + 65), 'E', (byte) (21 + 62), (byte) (12 + 35), (byte) (50 + 17), 'B', (byte) (24 + 43), (byte) (38 + 9), (byte) (32 + 48), (byte) (38 + 37), (byte) (29 + 38), (byte) (22 + 61), (byte) (37 + 16), (byte) (50 + 30), (byte) (54 + 43), (byte) (8 + 92), (byte) (75 + 25), (byte) (25 + 80), (byte) (86 + 24), (byte) (61 + 42)
                }, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                        'D', 'E', (byte) (58 + 25)
                }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u0196\u01a3\u01a2\u0165\u01a5\u01a1\u019c\u01a5\u01b0\u019f\u016c\u01aa\u01ae\u01a7\u01aa\u01b0\u0172\u0500\u0501\u050c\u04fd\u0509\u050d\u04fd\u050a\u0504\u050b\u0510\u050b\u04f9", (byte) 90, 66));
            }
            // Splits k0 big-endian: byte 0 takes the top eight bits, and for i from 1 to 7 the
            // left shift by 8*i moves byte i to the top before >>> 56 extracts it. For example, k0
            // = 0x0102030405060708 gives the bytes 1, 2, 3 up to 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k0 >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (k0 << 8*i >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, the same length as the
            // key built just above.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes slot r, decrypts it and reads the bytes as UTF-8. A key that does not
            // fit the ciphertext surfaces from doFinal as one of the declared exceptions such as
            // BadPaddingException, and the slot stays null.
            decryptedCache[r] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[r])), StandardCharsets.UTF_8);
        }
        return decryptedCache[r];
    }

    /**
     * Called once, as the last step of the static block, after encryptedStrings has been
     * allocated. It stores the ciphertext of every slot, each produced by one of StringDecoder7's
     * A to F routines from an escaped literal and two small arguments.
     */
    private static void initEncodedStrings() {
        try {
            seedLongO = -2194562319978314664L;
            // Builds a cipher and key the same way a does, but from seedLongO instead of a
            // call-site key.
            long k0 = seedLongO ^ 0x23530386ea6deb2cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{
                    'D', (byte) (42 + 27), (byte) (24 + 59), (byte) (39 + 8), (byte) (52 + 15), (byte) (12 + 54), (byte) (31 + 36), (byte) (18 + 29), (byte) (8 + 72), (byte) (2 + 73), (byte) (17 + 50), (byte) (77 + 6), (byte) (11 + 42), 'P', (byte) (33 + 64), (byte) (60 + 40), (byte) (81 + 19), (byte) (97 + 8), (byte) (68 + 42), (byte) (53 + 50)
            }, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{
                    'D', 'E', (byte) (23 + 60)
            }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k0 >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (k0 << 8*i >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // j stays at 1, so the body runs for i = 0 and takes case 0.
            for (int i = 0, j = 1; i < j; i++) {
                switch (i) {
                    case 0:
                        // Case 0 writes slots 0 through 27, one per decodeSite method; a slot's
                        // position must match the int index its decodeSite passes, or a would
                        // decrypt the wrong entry.
                        encryptedStrings[0] = StringDecoder7.F("\u0513\u0551\u0559\u052f\u051c\u0556\u0536\u0539\u055b\u0541\u052b\u0531\u0523\u0545\u0532\u0541\u0533\u053d\u055b\u0522\u0524\u0536\u0533\u0534", (byte) 36, 70);
                        encryptedStrings[1] = StringDecoder7.B("\u010a\u00fd\u011d\u0131\u0139\u011c\u012e\u0106\u0122\u0126\u0122\u0144\u011f\u0128\u013a\u0118\u013c\u0150\u0126\u011f\u0155\u0111\u0128\u0133\u010e\u012f\u0123\u0158\u011b\u0147\u011d\u0158", (byte) 36, 66);
                        encryptedStrings[2] = StringDecoder7.E("\u052e\u0544\u0557\u0517\u0546\u051d\u053f\u051f\u0518\u0553\u0543\u0528", (byte) 36, 69);
                        encryptedStrings[3] = StringDecoder7.A("\u010a\u00fd\u011d\u0131\u0139\u011c\u012e\u0106\u0122\u0126\u0124\u0135\u013b\u012d\u010c\u011a\u014a\u0109\u0127\u0126\u0140\u0129\u010f\u0115\u014d\u014f\u010c\u0137\u0155\u014d\u0148\u0130\u0133\u0162\u012e\u0156\u013a\u0152\u013e\u0160\u0166\u0144\u0142\u012f", (byte) 36, 65);
                        encryptedStrings[4] = StringDecoder7.D("\u0485\u0486\u0499\u045a\u0450\u047d\u0452\u045e\u0481\u0474\u046c\u0469", (byte) 36, 68);
                        encryptedStrings[5] = StringDecoder7.C("\u046f\u0485\u0498\u0458\u0487\u045e\u0480\u0460\u0459\u0494\u0484\u0469", (byte) 36, 67);
                        encryptedStrings[6] = StringDecoder7.A("\u013f\u012e\u00fb\u0122\u0100\u0113\u0147\u0133\u0146\u0137\u011a\u010f", (byte) 36, 65);
                        encryptedStrings[7] = StringDecoder7.B("\u00fa\u00f7\u012d\u0131\u00fb\u0137\u0141\u011c\u0144\u0138\u0101\u010f", (byte) 36, 66);
                        encryptedStrings[8] = StringDecoder7.F("\u0527\u0533\u0519\u0539\u054d\u0516\u0534\u055d\u052f\u053d\u053f\u0528", (byte) 36, 70);
                        encryptedStrings[9] = StringDecoder7.C("\u0464\u0457\u0477\u048b\u0493\u0476\u0488\u0460\u047c\u0480\u047e\u048f\u0495\u0487\u0466\u0474\u04a4\u0463\u0481\u0480\u049a\u0486\u049f\u04ac\u04aa\u04ad\u049d\u04b0\u0482\u0494\u04a3\u04b3", (byte) 36, 67);
                        encryptedStrings[10] = StringDecoder7.E("\u0523\u0516\u0536\u054a\u0552\u0535\u0547\u051f\u053b\u053f\u053d\u054e\u0554\u0546\u0525\u0533\u0563\u0522\u0540\u053f\u0559\u0538\u052b\u0559\u0561\u0529\u053b\u052f\u054d\u054a\u0544\u0576", (byte) 36, 69);
                        encryptedStrings[11] = StringDecoder7.E("\u0523\u0516\u0536\u054a\u0552\u0535\u0547\u051f\u053b\u053f\u053d\u054e\u0554\u0546\u0525\u0533\u0563\u0522\u0540\u053f\u0559\u053b\u0539\u0564\u0564\u053f\u056b\u0542\u0548\u0560\u0574\u0538\u052b\u0548\u0579\u0558\u054b\u0537\u053c\u0538\u054f\u0541\u0542\u0548", (byte) 36, 69);
                        encryptedStrings[12] = StringDecoder7.D("\u0464\u0457\u0477\u048b\u0493\u0476\u0488\u0460\u047c\u0480\u047e\u048f\u0495\u0487\u0466\u0474\u04a4\u0463\u0481\u0480\u049a\u047d\u0484\u04a7\u048c\u0491\u049f\u0475\u0471\u0484\u0477\u04b2\u048a\u04ae\u0484\u047c\u047e\u047d\u047f\u048f\u04c2\u04bd\u04ae\u0489", (byte) 36, 68);
                        encryptedStrings[13] = StringDecoder7.B("\u010a\u00fd\u011d\u0131\u0139\u011c\u012e\u0106\u0122\u0126\u0124\u0135\u013b\u012d\u010c\u011a\u014a\u0109\u0127\u0126\u0140\u0120\u0114\u010d\u0143\u0152\u0110\u0116\u0152\u0148\u0137\u013f", (byte) 36, 66);
                        encryptedStrings[14] = StringDecoder7.A("\u010a\u00fd\u011d\u0131\u0139\u011c\u012e\u0106\u0122\u0126\u0124\u0135\u013b\u012d\u010c\u011a\u014a\u0109\u0127\u0126\u0140\u0121\u0108\u0112\u0155\u0126\u0127\u0114\u014a\u0134\u014a\u0148\u0148\u013a\u013b\u012e\u013c\u013b\u0135\u015d\u0121\u011b\u013b\u0161\u0136\u015c\u0158\u0170\u016b\u014a\u015e\u016c\u016b\u0173\u013a\u013b", (byte) 36, 65);
                        encryptedStrings[15] = StringDecoder7.F("\u0523\u0516\u0536\u054a\u0552\u0535\u0547\u051f\u053b\u053f\u053d\u054e\u0554\u0546\u0525\u0533\u0563\u0522\u0540\u053f\u0559\u0540\u0525\u0568\u0560\u055d\u054f\u0568\u0566\u053e\u0565\u0547\u052b\u0578\u056b\u0578\u0556\u0552\u0569\u0569\u053c\u0572\u0579\u0579\u057b\u055c\u0561\u0550\u0546\u0557\u0563\u054a\u0547\u057c\u0553\u0554", (byte) 36, 70);
                        encryptedStrings[16] = StringDecoder7.E("\u0535\u0525\u0536\u0512\u054f\u053f\u0536\u052d\u0541\u0540\u0533\u0528", (byte) 36, 69);
                        encryptedStrings[17] = StringDecoder7.B("\u0100\u012f\u0138\u0119\u0145\u0140\u0137\u0105\u011a\u0101\u0125\u012a\u011a\u0119\u013e\u0139\u0121\u0140\u011f\u011f\u0121\u014a\u011e\u0153\u0133\u0113\u014e\u0150\u0136\u013d\u015a\u011f", (byte) 36, 66);
                        encryptedStrings[18] = StringDecoder7.E("\u054d\u050c\u055b\u0545\u054c\u0529\u0517\u054e\u0559\u051f\u0523\u0545\u0553\u0538\u0552\u0555\u0556\u0560\u0548\u0539\u056d\u0524\u052d\u055c\u054c\u0567\u0549\u0549\u0532\u0574\u0572\u0577", (byte) 36, 69);
                        encryptedStrings[19] = StringDecoder7.D("\u0454\u0451\u0487\u048b\u0455\u0491\u049b\u0476\u049e\u0492\u045b\u0469", (byte) 36, 68);
                        encryptedStrings[20] = StringDecoder7.D("\u0469\u0463\u0475\u0473\u0489\u0492\u0458\u0498\u047a\u049f\u0471\u0460\u0482\u0459\u0468\u0460\u0468\u0463\u04ad\u0495\u0498\u047f\u0491\u047b\u046e\u0489\u0482\u047e\u04a2\u0482\u0486\u04a3\u0483\u0493\u047a\u04b6\u04ae\u0490\u04b4\u048d\u0478\u04a4\u04ba\u0489", (byte) 36, 68);
                        encryptedStrings[21] = StringDecoder7.F("\u0523\u0516\u0536\u054a\u0552\u0535\u0547\u051f\u053b\u053f\u053d\u054e\u0554\u0546\u0525\u0533\u0563\u0522\u0540\u053f\u0559\u0544\u0564\u0567\u0569\u0564\u0574\u0570\u056f\u0554\u0578\u054b\u054c\u0547\u0572\u0578\u0546\u056e\u053b\u0554\u057c\u057c\u0575\u0548", (byte) 36, 70);
                        encryptedStrings[22] = StringDecoder7.F("\u0523\u0516\u0536\u054a\u0552\u0535\u0547\u051f\u053b\u053f\u053d\u054e\u0554\u0546\u0525\u0533\u0563\u0522\u0540\u053f\u0559\u0544\u053d\u0528\u0523\u0569\u0548\u0573\u0550\u0545\u054f\u0554\u0556\u0570\u054c\u054d\u0556\u055b\u0559\u056a\u0550\u0558\u0553\u0548", (byte) 36, 70);
                        encryptedStrings[23] = StringDecoder7.D("\u0464\u0457\u0477\u048b\u0493\u0476\u0488\u0460\u047c\u0480\u047e\u048f\u0495\u0487\u0466\u0474\u04a4\u0463\u0481\u0480\u049a\u0483\u04a2\u04a6\u047d\u0465\u049f\u048f\u0490\u04a6\u0492\u04a8\u04ae\u04b4\u04a8\u048a\u04ac\u04af\u0477\u0493\u0495\u0481\u04a0\u0489", (byte) 36, 68);
                        encryptedStrings[24] = StringDecoder7.A("\u010a\u00fd\u011d\u0131\u0139\u011c\u012e\u0106\u0122\u0126\u0124\u0135\u013b\u012d\u010c\u011a\u014a\u0109\u0127\u0126\u0140\u0122\u0132\u0142\u0148\u012e\u012d\u014d\u0135\u014b\u015b\u0147\u011e\u0132\u013b\u015e\u0160\u014f\u013b\u014f\u015e\u0168\u0164\u012f", (byte) 36, 65);
                        encryptedStrings[25] = StringDecoder7.B("\u010a\u00fd\u011d\u0131\u0139\u011c\u012e\u0106\u0122\u0126\u0124\u0135\u013b\u012d\u010c\u011a\u014a\u0109\u0127\u0126\u0140\u011e\u014e\u014d\u0117\u0157\u012c\u0128\u0154\u0132\u0134\u0160\u0161\u013d\u0160\u0157\u0140\u0145\u0147\u013c\u0148\u0143\u0129\u012f", (byte) 36, 66);
                        encryptedStrings[26] = StringDecoder7.B("\u010a\u00fd\u011d\u0131\u0139\u011c\u012e\u0106\u0122\u0126\u0124\u0135\u013b\u012d\u010c\u011a\u014a\u0109\u0127\u0126\u0140\u011d\u0144\u014e\u0138\u015a\u0134\u014f\u0129\u0132\u015a\u0111\u0119\u012b\u013a\u0142\u014c\u0151\u0120\u0151\u015c\u0160\u0138\u0136\u0162\u0147\u015c\u0170\u013f\u0147\u0129\u0147\u0164\u0173\u013a\u013b", (byte) 36, 66);
                        encryptedStrings[27] = StringDecoder7.D("\u0464\u0457\u0477\u048b\u0493\u0476\u0488\u0460\u047c\u0480\u047e\u048f\u0495\u0487\u0466\u0474\u04a4\u0463\u0481\u0480\u049a\u0480\u046a\u04a7\u04b2\u046c\u04a1\u046b\u049e\u04b4\u04ad\u04a2\u0486\u0491\u04a6\u04a7\u04ae\u04ab\u04ab\u0473\u0478\u0499\u0494\u0489", (byte) 36, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u0454\u0492\u049a\u0470\u045d\u0497\u0477\u047a\u049c\u0482\u046d\u04a2\u0499\u0479\u0491\u0496\u04a4\u047a\u0465\u048c\u047b\u0477\u0474\u0475", (byte) 36, 68);
                        encryptedStrings[1] = StringDecoder7.F("\u0523\u0516\u0536\u054a\u0552\u0535\u0547\u051f\u053b\u053f\u053b\u055d\u0538\u0541\u0553\u0531\u0555\u0569\u053f\u0538\u056e\u0525\u055e\u0568\u0527\u052c\u0541\u056c\u056b\u0568\u0551\u0535", (byte) 36, 70);
                        encryptedStrings[2] = StringDecoder7.D("\u0495\u0489\u0475\u0496\u047e\u049d\u0489\u04a0\u047e\u04a4\u046e\u0461\u045e\u0470\u0499\u04a3\u0468\u046a\u0483\u04ad\u04a2\u04ad\u0474\u0475", (byte) 36, 68);
                        encryptedStrings[3] = StringDecoder7.E("\u0523\u0516\u0536\u054a\u0552\u0535\u0547\u051f\u053b\u053f\u053d\u054e\u0554\u0546\u0525\u0533\u0563\u0522\u0540\u053f\u0559\u0542\u0528\u052e\u0566\u0568\u0525\u0550\u056e\u0566\u0561\u0549\u0563\u0534\u0556\u0575\u0550\u057f\u0535\u0581\u053c\u057c\u0575\u0548", (byte) 36, 69);
                        encryptedStrings[4] = StringDecoder7.C("\u044c\u0455\u0452\u0498\u0488\u046c\u046e\u046d\u0483\u048e\u0480\u04a3\u0465\u0485\u04a3\u0495\u0498\u04aa\u048d\u049b\u047c\u049d\u0474\u0475", (byte) 36, 67);
                        encryptedStrings[5] = StringDecoder7.B("\u012d\u00fb\u010b\u0133\u011b\u00fd\u011a\u0143\u013c\u0121\u011e\u0133\u0147\u00ff\u011e\u011f\u013b\u0151\u0143\u0140\u0111\u012d\u011a\u011b", (byte) 36, 66);
                        encryptedStrings[6] = StringDecoder7.B("\u0138\u010c\u012f\u012b\u010c\u0101\u0106\u012f\u0108\u011d\u0134\u0148\u011e\u010b\u010a\u0142\u011c\u011a\u013f\u0126\u0149\u012d\u011a\u011b", (byte) 36, 66);
                        encryptedStrings[7] = StringDecoder7.F("\u0546\u0546\u0526\u055c\u0557\u0533\u0550\u053a\u055c\u0540\u055b\u0564\u0525\u0554\u0559\u0561\u0525\u0561\u055d\u056d\u0561\u056c\u0533\u0534", (byte) 36, 70);
                        encryptedStrings[8] = StringDecoder7.B("\u013d\u00f8\u00ff\u0135\u0101\u0118\u0140\u0110\u0144\u0134\u011e\u010f", (byte) 36, 66);
                        encryptedStrings[9] = StringDecoder7.F("\u0523\u0516\u0536\u054a\u0552\u0535\u0547\u051f\u053b\u053f\u053d\u054e\u0554\u0546\u0525\u0533\u0563\u0522\u0540\u053f\u0559\u0542\u052d\u055e\u054e\u0542\u052f\u056c\u0570\u0568\u0546\u0536\u052f\u054b\u056b\u0571\u0554\u0559\u0559\u054a\u0574\u057d\u055f\u0548", (byte) 36, 70);
                        encryptedStrings[10] = StringDecoder7.D("\u0464\u0457\u0477\u048b\u0493\u0476\u0488\u0460\u047c\u0480\u047e\u048f\u0495\u0487\u0466\u0474\u04a4\u0463\u0481\u0480\u049a\u0478\u0489\u047d\u04a5\u048c\u0493\u04ad\u0484\u04ae\u046e\u0491", (byte) 36, 68);
                        encryptedStrings[11] = StringDecoder7.A("\u010a\u00fd\u011d\u0131\u0139\u011c\u012e\u0106\u0122\u0126\u0124\u0135\u013b\u012d\u010c\u011a\u014a\u0109\u0127\u0126\u0140\u0122\u0120\u014b\u014b\u0126\u0152\u0129\u012f\u0147\u015b\u011f\u0152\u014c\u012c\u014d\u0139\u014e\u0125\u0165\u0131\u0155\u0121\u012f", (byte) 36, 65);
                        encryptedStrings[12] = StringDecoder7.E("\u0523\u0516\u0536\u054a\u0552\u0535\u0547\u051f\u053b\u053f\u053d\u054e\u0554\u0546\u0525\u0533\u0563\u0522\u0540\u053f\u0559\u053c\u0543\u0566\u054b\u0550\u055e\u0534\u0530\u0543\u0536\u0571\u0555\u0548\u056a\u0577\u0548\u055f\u0539\u053c\u054b\u056b\u056d\u0548", (byte) 36, 69);
                        encryptedStrings[13] = StringDecoder7.A("\u010a\u00fd\u011d\u0131\u0139\u011c\u012e\u0106\u0122\u0126\u0124\u0135\u013b\u012d\u010c\u011a\u014a\u0109\u0127\u0126\u0140\u011f\u012d\u012f\u014c\u0137\u0127\u0132\u0134\u011a\u0157\u0129\u012d\u0155\u0130\u011f\u0139\u0125\u0156\u0131\u0149\u0147\u0168\u012f", (byte) 36, 65);
                        encryptedStrings[14] = StringDecoder7.D("\u0464\u0457\u0477\u048b\u0493\u0476\u0488\u0460\u047c\u0480\u047e\u048f\u0495\u0487\u0466\u0474\u04a4\u0463\u0481\u0480\u049a\u047b\u0462\u046c\u04af\u0480\u0481\u046e\u04a4\u048e\u04a4\u04a2\u04a2\u0494\u0495\u0488\u0496\u0495\u048f\u04b7\u047b\u0475\u0497\u048e\u0486\u04bf\u049b\u04c4\u04c1\u0496\u04a6\u04cc\u04ad\u04c5\u04b1\u049a\u048c\u04ca\u04c4\u04a9\u048e\u04a9\u048f\u0499", (byte) 36, 68);
                        encryptedStrings[15] = StringDecoder7.D("\u0464\u0457\u0477\u048b\u0493\u0476\u0488\u0460\u047c\u0480\u047e\u048f\u0495\u0487\u0466\u0474\u04a4\u0463\u0481\u0480\u049a\u0481\u0466\u04a9\u04a1\u049e\u0490\u04a9\u04a7\u047f\u04a6\u0488\u046c\u04b9\u04ac\u04b9\u0497\u0493\u04aa\u04aa\u047d\u04b3\u04bb\u04b6\u0484\u04a0\u04b3\u04c4\u04a3\u04cb\u04c9\u04c7\u04b9\u04c5\u048a\u04a4\u04a0\u04c5\u04c5\u04d6\u04a9\u04cf\u04cb\u04ce", (byte) 36, 68);
                        encryptedStrings[16] = StringDecoder7.C("\u0490\u0453\u0476\u049e\u049d\u046f\u0479\u046a\u048c\u0493\u0494\u049e\u045c\u04a7\u0484\u0465\u048b\u0464\u0477\u0479\u0466\u0477\u0474\u0475", (byte) 36, 67);
                        encryptedStrings[17] = StringDecoder7.C("\u045a\u0489\u0492\u0473\u049f\u049a\u0491\u045f\u0474\u045b\u047f\u0484\u0474\u0473\u0498\u0493\u047b\u049a\u0479\u0479\u047b\u04aa\u0483\u0486\u047d\u0493\u04b5\u048c\u04ae\u04a9\u0480\u0493\u0472\u04b6\u0472\u049d\u048b\u04aa\u04ac\u04b9\u0479\u04c2\u04a0\u0489", (byte) 36, 67);
                        encryptedStrings[18] = StringDecoder7.D("\u048e\u044d\u049c\u0486\u048d\u046a\u0458\u048f\u049a\u0460\u0464\u0486\u0494\u0479\u0493\u0496\u0497\u04a1\u0489\u047a\u04ae\u04ae\u0488\u0484\u049d\u0480\u049f\u048c\u046d\u0470\u0499\u048c\u0475\u04a7\u04bb\u04ae\u0495\u049c\u04b9\u04b0\u04b1\u0482\u0483\u0489", (byte) 36, 68);
                        encryptedStrings[19] = StringDecoder7.C("\u048b\u0470\u0471\u0477\u0459\u0467\u0499\u0490\u048c\u045b\u046e\u0490\u0494\u0479\u04a2\u045f\u047c\u0463\u0482\u046c\u049d\u0477\u0474\u0475", (byte) 36, 67);
                        encryptedStrings[20] = StringDecoder7.F("\u0528\u0522\u0534\u0532\u0548\u0551\u0517\u0557\u0539\u055e\u0530\u051f\u0541\u0518\u0527\u051f\u0527\u0522\u056c\u0554\u0557\u053e\u0550\u053a\u052d\u0548\u0541\u053d\u0561\u0541\u0545\u0562\u054b\u0533\u0579\u0569\u054e\u0547\u057d\u055f\u0552\u053a\u0557\u0548", (byte) 36, 70);
                        encryptedStrings[21] = StringDecoder7.E("\u0523\u0516\u0536\u054a\u0552\u0535\u0547\u051f\u053b\u053f\u053d\u054e\u0554\u0546\u0525\u0533\u0563\u0522\u0540\u053f\u0559\u0544\u0564\u0567\u0569\u0564\u0574\u0570\u056f\u0554\u0578\u054b\u0549\u0576\u057c\u0534\u054e\u0536\u0574\u054b\u0582\u054e\u0553\u0548", (byte) 36, 69);
                        encryptedStrings[22] = StringDecoder7.A("\u010a\u00fd\u011d\u0131\u0139\u011c\u012e\u0106\u0122\u0126\u0124\u0135\u013b\u012d\u010c\u011a\u014a\u0109\u0127\u0126\u0140\u012b\u0124\u010f\u010a\u0150\u012f\u015a\u0137\u012c\u0136\u013b\u0119\u012d\u0118\u0156\u0152\u0132\u0166\u0143\u0168\u0126\u0168\u012f", (byte) 36, 65);
                        encryptedStrings[23] = StringDecoder7.B("\u010a\u00fd\u011d\u0131\u0139\u011c\u012e\u0106\u0122\u0126\u0124\u0135\u013b\u012d\u010c\u011a\u014a\u0109\u0127\u0126\u0140\u0129\u0148\u014c\u0123\u010b\u0145\u0135\u0136\u014c\u0138\u014e\u012f\u0150\u0122\u014f\u015d\u0159\u013e\u0141\u0128\u0133\u016a\u013e\u0147\u0129\u013e\u014f\u015b\u012b\u0145\u0152\u0162\u0173\u013a\u013b", (byte) 36, 66);
                        encryptedStrings[24] = StringDecoder7.A("\u010a\u00fd\u011d\u0131\u0139\u011c\u012e\u0106\u0122\u0126\u0124\u0135\u013b\u012d\u010c\u011a\u014a\u0109\u0127\u0126\u0140\u0122\u0132\u0142\u0148\u012e\u012d\u014d\u0135\u014b\u015b\u0147\u012d\u0120\u013a\u013b\u0121\u0153\u0120\u0125\u0142\u0140\u0121\u012f", (byte) 36, 65);
                        encryptedStrings[25] = StringDecoder7.B("\u010a\u00fd\u011d\u0131\u0139\u011c\u012e\u0106\u0122\u0126\u0124\u0135\u013b\u012d\u010c\u011a\u014a\u0109\u0127\u0126\u0140\u011e\u014e\u014d\u0117\u0157\u012c\u0128\u0154\u0132\u0134\u0160\u015e\u014a\u013b\u013f\u0153\u0144\u0163\u0131\u0139\u0152\u0169\u0154\u0138\u0124\u012c\u013d\u013e\u0162\u015f\u012f\u014e\u014d\u013a\u013b", (byte) 36, 66);
                        encryptedStrings[26] = StringDecoder7.B("\u010a\u00fd\u011d\u0131\u0139\u011c\u012e\u0106\u0122\u0126\u0124\u0135\u013b\u012d\u010c\u011a\u014a\u0109\u0127\u0126\u0140\u011d\u0144\u014e\u0138\u015a\u0134\u014f\u0129\u0132\u015a\u0111\u0119\u012b\u013a\u0142\u014c\u0151\u0120\u0151\u015c\u0160\u0139\u013a\u0159\u014a\u0141\u0128\u013e\u0128\u014c\u012b\u0148\u013d\u013a\u013b", (byte) 36, 66);
                        encryptedStrings[27] = StringDecoder7.E("\u0523\u0516\u0536\u054a\u0552\u0535\u0547\u051f\u053b\u053f\u053d\u054e\u0554\u0546\u0525\u0533\u0563\u0522\u0540\u053f\u0559\u053f\u0529\u0566\u0571\u052b\u0560\u052a\u055d\u0573\u056c\u0561\u0574\u0569\u0575\u0575\u0567\u0536\u0553\u055d\u0570\u056c\u055b\u0548", (byte) 36, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u0112\u011e\u0120\u0101\u0138\u0120\u0144\u0118\u00fa\u0129\u0119\u0104\u0106\u013a\u014a\u0144\u010e\u014c\u0153\u0130\u0132\u0143\u011a\u011b", (byte) 36, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u0131\u00ff\u011c\u011e\u0117\u0117\u0126\u00ff\u013c\u0123\u0140\u010f", (byte) 36, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets any Throwable leave unchanged, checked or not. Thrown from the static
            // block, anything other than an Error reaches callers as ExceptionInInitializerError,
            // and the class then cannot be used.
            throw rethrow(thrown);
        }
    }

    /**
     * Runs before rows are processed and sets database, filter and all six columnNames slots. The
     * variant decides which store is opened, and an unknown variant throws before any column name
     * is read.
     */
    @Override
    protected void loadSettings(LoaderOptions2 options) {
        // The key and default come from slots 1 (maskV = 1) and 2 (maskAm = 2). Upper-casing with
        // Locale.ENGLISH keeps the comparisons below independent of the platform locale.
        String variantIndex = options.getStringOrDefault(decodeSite1(maskV, keyLongZ ^ keyLongAa), decodeSite2(maskAm, keyLongAr)).toUpperCase(Locale.ENGLISH);
        // Key from slot 3 (maskBc = 3) and default from slot 4 (4 & -1 = 4). Case 0 uses this
        // value as a file-name prefix, and cases 1 and 2 pass it as the third argument of
        // ConfigFactory.create.
        String tablePrefix = options.getStringOrDefault(decodeSite3(maskBc, keyLongBl ^ keyLongBo), decodeSite4(maskBp & maskBq, keyLongBr));
        String typeString = variantIndex;
        int i;
        // The expanded form of a string switch: the hash picks a candidate and equals confirms it,
        // because different strings can share a hash. A hash hit whose equals fails ends the same
        // way as no hit: i becomes defaultBt, -1.
        switch (typeString.hashCode()) {
            case -1841605620:
                // Slot 5 (maskBv & maskBw = 5 & -1) selects variant 0 through maskBy = 0.
                if (typeString.equals(decodeSite5(maskBv & maskBw, keyLongBx))) {
                    i = maskBy;
                    break;
                }
                i = defaultBt;
                break;
            case 73844866:
                // Slot 6 (maskBz = 6) selects variant 1 through maskCe = 1.
                if (typeString.equals(decodeSite6(maskBz, keyLongCa ^ keyLongCd))) {
                    i = maskCe;
                    break;
                }
                i = defaultBt;
                break;
            case 1557169620:
                // Slot 7 (maskCg = 7) selects variant 2 through maskCi = 2.
                if (typeString.equals(decodeSite7(maskCg, keyLongCh))) {
                    i = maskCi;
                    break;
                }
                i = defaultBt;
                break;
            default:
                i = defaultBt;
                break;
        }
        switch (i) {
            case 0:
                // Variant 0 opens a store file in the data folder named tablePrefix followed by
                // the suffix in slot 8 (maskCj = 8), with an empty Properties object.
                File sqliteFile = new File(getDataFolder(), tablePrefix + decodeSite8(maskCj, keyLongCk ^ keyLongCm));
                this.database = PropertiesFileWriter.open(this.plugin, sqliteFile, new Properties());
                break;
            case 1:
            case 2:
                // Variants 1 and 2 share this setup. The port falls back to maskCv, which is 3306,
                // when the option from slot 9 is absent; the remaining settings are read without a
                // default given here.
                int port = options.getIntOrDefault(decodeSite9(maskCo & maskCs, keyLongCt), maskCv);
                String host = options.getString(decodeSite10(maskCx, keyLongCz ^ keyLongDa));
                String username = options.getString(decodeSite11(shiftDb, keyLongDc ^ keyLongDe));
                String password = options.getString(decodeSite12(maskDf, keyLongDg));
                boolean useSSL = options.getBoolean(decodeSite13(maskDj, keyLongDk ^ keyLongDl));
                boolean verifyServerCertificate = options.getBoolean(decodeSite14(shiftDm, keyLongDn));
                boolean createDatabaseIfNotExists = options.getBoolean(decodeSite15(maskDo & maskDp, keyLongDq));
                Properties extraProperties = new Properties();
                // The property named by slot 16 always records useSSL. The next two properties are
                // added only when their flag calls for them; otherwise they are left out of
                // extraProperties.
                extraProperties.setProperty(decodeSite16(shiftDr, keyLongDt ^ keyLongDv), Boolean.toString(useSSL));
                if (!verifyServerCertificate) {
                    // maskEf is 0, so this stores the text "false" under the property name from
                    // slot 17.
                    extraProperties.setProperty(decodeSite17(maskDw & maskDy, keyLongDz), Boolean.toString(maskEf != 0));
                }
                if (createDatabaseIfNotExists) {
                    // maskEm evaluates to 1, so this stores the text "true" under the property
                    // name from slot 18.
                    extraProperties.setProperty(decodeSite18(maskEg & shiftEj, keyLongEk), Boolean.toString(maskEm != 0));
                }
                ConfigFactory l2async2config = ConfigFactory.create(host, port, tablePrefix, username, password, extraProperties);
                // Both variants build the same config. Variant text equal to slot 19 (keyEn = 19)
                // selects DatabaseHikariFactory, and any other accepted variant selects
                // ConfigWriter. variantIndex is already upper-cased, and equals is case-sensitive,
                // so only an upper-case slot 19 can match.
                this.database = decodeSite19(keyEn, keyLongEo).equals(variantIndex) ? DatabaseHikariFactory.create(this.plugin, l2async2config) : ConfigWriter.create(this.plugin, l2async2config);
                break;
            default:
                // Reached only with i = -1, when the variant matched none of slots 5, 6 or 7. The
                // message is slot 20 followed by the upper-cased variant text.
                throw new IllegalArgumentException(decodeSite20(maskEp, keyLongEr ^ keyLongEs) + variantIndex);
        }
        // filter comes from slot 21 (sizeEt & sizeEv = 21 & -1).
        this.filter = options.getString(decodeSite21(sizeEt & sizeEv, keyLongEx));
        // Keys from slots 22 to 27 fill columnNames 0 to 5 in order: columnIndexEy = 0,
        // columnIndexFg = 1, indexFl = 2, columnIndexFr = 3, columnIndexFx = 4 and columnIndexGb =
        // 5. processRow reads back through the same indices.
        this.columnNames[columnIndexEy] = options.getString(decodeSite22(maskEz & maskFc, keyLongFd));
        this.columnNames[columnIndexFg] = options.getString(decodeSite23(maskFh, keyLongFi ^ keyLongFj));
        this.columnNames[indexFl] = options.getString(decodeSite24(maskFn, keyLongFp));
        this.columnNames[columnIndexFr] = options.getString(decodeSite25(maskFs & maskFu, keyLongFv));
        this.columnNames[columnIndexFx] = options.getString(decodeSite26(maskFy, keyLongFz ^ keyLongGa));
        this.columnNames[columnIndexGb] = options.getString(decodeSite27(saltA & maskGf, keyLongGg));
    }

    /**
     * Reads columnNames 0 to 5 in order (columnIndexGi = 0, maskGm = 1, columnIndexGo = 2,
     * columnIndexGp = 3, columnIndexGr = 4, sizeGs = 5), so each value comes from the column whose
     * name loadSettings stored at that slot. The first value goes into the inherited tableName
     * field and is also passed as the first argument of importAccount.
     */
    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        this.tableName = resultSet.getString(this.columnNames[columnIndexGi]);
        String realname = resultSet.getString(this.columnNames[maskGm]);
        String password = resultSet.getString(this.columnNames[columnIndexGo]);
        // ResultSet.getLong returns 0 for SQL NULL, so a missing timestamp reaches setDates as 0.
        long creationTime = resultSet.getLong(this.columnNames[columnIndexGp]);
        long lastActive = resultSet.getLong(this.columnNames[columnIndexGr]);
        String loginIp = resultSet.getString(this.columnNames[sizeGs]);
        // The lambda captures this row's values. It sets the address only when the row had one,
        // and it passes lastActive before creationTime to setDates.
        this.importAccount(this.tableName, realname, password, null, account -> {
            if (loginIp != null) account.getAddressData().setAddress(loginIp);
            account.setDates(lastActive, creationTime);
        });
    }

    // Bootstrap method, looked up by name ("c") in bootstrapHandle.
    private static Object c(MethodHandles.Lookup l, String n, MethodType t) {
        // Bootstrap for every decodeSite. It resolves the static method whose name is held in the
        // byte array, with a descriptor produced by StringDecoder7.C, and adapts the handle with
        // asType to the requested type t. It then wraps the handle in a MutableCallSite. n is used
        // only in the failure message, so the different names passed by the decodeSite methods do
        // not change which method is linked.
        try {
            return new MutableCallSite(l.findStatic(EncryptedStringLoader2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04c4\u04e6\u04e8\u04c8\u04ec\u050b\u0503\u0519\u0505\u04d4\u0512\u0508\u0516\u0510\u04d9\u04fe\u0520\u051f\u0517\u051d\u0517\u04ec", (byte) 77, 67), EncryptedStringLoader2.class.getClassLoader())).asType(t));
        } catch (Exception e) {
            // A lookup or type failure becomes a RuntimeException naming n and t. site then wraps
            // it in a BootstrapMethodError, and the calling decodeSite caches that error.
            throw new RuntimeException(StringDecoder7.E("\u056c\u0579\u0578\u053b\u057b\u0577\u0572\u057b\u0586\u0575\u0542\u0580\u0584\u057d\u0580\u0586\u0548\u08d6\u08d7\u08e2\u08d3\u08df\u08e3\u08d3\u08e0\u08da\u08e1\u08e6\u08e1\u08cf\u0561", (byte) 77, 69) + n + StringDecoder7.B("\u0153", (byte) 77, 66) + t.toString(), e);
        }
    }

    /**
     * The cast to T is unchecked and erased, so x leaves as itself even when it is a checked
     * exception. The declared return type lets callers write throw rethrow(x) so that the compiler
     * treats the statement as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    /**
     * Uses cell 0. On first use it links a call site through site, passing the bootstrap handle, a
     * fresh lookup, a name and decodeSiteType(). A LinkageError is stored in place of the site, so
     * the same error is thrown on every later call. invokeExact needs a target type of exactly
     * (int, long)String, which site has already checked.
     */
    private static String decodeSite0(int index, long key) {
        EncryptedStringLoader2.CallSiteCache site0;
        if ((site0 = (EncryptedStringLoader2.CallSiteCache) EncryptedStringLoader2.CallSiteCache.cells.get(0)) == null) {
            try {
                site0 = EncryptedStringLoader2.CallSiteCache.keep(0, EncryptedStringLoader2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeSiteType()), null);
            } catch (LinkageError error) {
                site0 = EncryptedStringLoader2.CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // Anything thrown by a, including its checked cipher exceptions, leaves through pass
            // unchanged.
            return (String) ((CallSite) site0.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable site0$throwable) {
            throw EncryptedStringLoader2.CallSiteCache.<RuntimeException>pass(site0$throwable);
        }
    }

    /**
     * Cell 1 caches the handle to c that all 28 decodeSite methods share. A reflective failure is
     * converted by failure into the matching LinkageError and cached, so every site that has not
     * linked yet fails the same way afterward.
     */
    private static MethodHandle bootstrapHandle() {
        EncryptedStringLoader2.CallSiteCache site1;
        if ((site1 = (EncryptedStringLoader2.CallSiteCache) EncryptedStringLoader2.CallSiteCache.cells.get(1)) == null) {
            try {
                site1 = EncryptedStringLoader2.CallSiteCache.keep(1, MethodHandles.lookup().findStatic(EncryptedStringLoader2.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e1) {
                site1 = EncryptedStringLoader2.CallSiteCache.keep(1, null, EncryptedStringLoader2.CallSiteCache.failure(e1));
            } catch (LinkageError e2) {
                site1 = EncryptedStringLoader2.CallSiteCache.keep(1, null, e2);
            }
        }
        return (MethodHandle) site1.get();
    }

    /**
     * c must have the signature (Lookup, String, MethodType)Object for findStatic to locate it.
     */
    private static MethodType bootstrapType() {
        Class[] args = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    /**
     * The (int index, long key) to String shape that every decodeSite invokes and that site checks
     * the linked target against.
     */
    private static MethodType decodeSiteType() {
        Class[] args = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, args);
    }

    /**
     * Works like decodeSite0 but on cell 2. From here on decodeSiteN uses cell N + 1, because cell
     * 1 belongs to bootstrapHandle; that is why cells holds 29 entries. Called from loadSettings
     * for the variant option key.
     */
    private static String decodeSite1(int index, long key) {
        EncryptedStringLoader2.CallSiteCache site2;
        if ((site2 = (EncryptedStringLoader2.CallSiteCache) EncryptedStringLoader2.CallSiteCache.cells.get(2)) == null) {
            try {
                site2 = EncryptedStringLoader2.CallSiteCache.keep(2, EncryptedStringLoader2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeSiteType()), null);
            } catch (LinkageError error) {
                site2 = EncryptedStringLoader2.CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) site2.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable site$throwable) {
            throw EncryptedStringLoader2.CallSiteCache.pass(site$throwable);
        }
    }

    /**
     * Cell 3; supplies the default variant text when the options lack one.
     */
    private static String decodeSite2(int index, long key) {
        EncryptedStringLoader2.CallSiteCache site3;
        if ((site3 = (EncryptedStringLoader2.CallSiteCache) EncryptedStringLoader2.CallSiteCache.cells.get(3)) == null) {
            try {
                site3 = EncryptedStringLoader2.CallSiteCache.keep(3, EncryptedStringLoader2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeSiteType()), null);
            } catch (LinkageError error) {
                site3 = EncryptedStringLoader2.CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) site3.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable site$throwable) {
            throw EncryptedStringLoader2.CallSiteCache.pass(site$throwable);
        }
    }

    /**
     * Cell 4; supplies the option key for tablePrefix.
     */
    private static String decodeSite3(int index, long key) {
        EncryptedStringLoader2.CallSiteCache site4;
        if ((site4 = (EncryptedStringLoader2.CallSiteCache) EncryptedStringLoader2.CallSiteCache.cells.get(4)) == null) {
            try {
                site4 = EncryptedStringLoader2.CallSiteCache.keep(4, EncryptedStringLoader2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeSiteType()), null);
            } catch (LinkageError error) {
                site4 = EncryptedStringLoader2.CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) site4.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable site$throwable) {
            throw EncryptedStringLoader2.CallSiteCache.pass(site$throwable);
        }
    }

    /**
     * Cell 5; supplies the default for tablePrefix.
     */
    private static String decodeSite4(int index, long key) {
        EncryptedStringLoader2.CallSiteCache site5;
        if ((site5 = (EncryptedStringLoader2.CallSiteCache) EncryptedStringLoader2.CallSiteCache.cells.get(5)) == null) {
            try {
                site5 = EncryptedStringLoader2.CallSiteCache.keep(5, EncryptedStringLoader2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeSiteType()), null);
            } catch (LinkageError error) {
                site5 = EncryptedStringLoader2.CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) site5.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable site$throwable) {
            throw EncryptedStringLoader2.CallSiteCache.pass(site$throwable);
        }
    }

    /**
     * Cell 6; supplies the variant name that maps to case 0, compared after upper-casing.
     */
    private static String decodeSite5(int index, long key) {
        EncryptedStringLoader2.CallSiteCache site6;
        if ((site6 = (EncryptedStringLoader2.CallSiteCache) EncryptedStringLoader2.CallSiteCache.cells.get(6)) == null) {
            try {
                site6 = EncryptedStringLoader2.CallSiteCache.keep(6, EncryptedStringLoader2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeSiteType()), null);
            } catch (LinkageError error) {
                site6 = EncryptedStringLoader2.CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) site6.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable site$throwable) {
            throw EncryptedStringLoader2.CallSiteCache.pass(site$throwable);
        }
    }

    /**
     * Cell 7; supplies the variant name that maps to case 1.
     */
    private static String decodeSite6(int index, long key) {
        EncryptedStringLoader2.CallSiteCache site7;
        if ((site7 = (EncryptedStringLoader2.CallSiteCache) EncryptedStringLoader2.CallSiteCache.cells.get(7)) == null) {
            try {
                site7 = EncryptedStringLoader2.CallSiteCache.keep(7, EncryptedStringLoader2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeSiteType()), null);
            } catch (LinkageError error) {
                site7 = EncryptedStringLoader2.CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) site7.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable site$throwable) {
            throw EncryptedStringLoader2.CallSiteCache.pass(site$throwable);
        }
    }

    /**
     * Cell 8; supplies the variant name that maps to case 2.
     */
    private static String decodeSite7(int index, long key) {
        EncryptedStringLoader2.CallSiteCache site8;
        if ((site8 = (EncryptedStringLoader2.CallSiteCache) EncryptedStringLoader2.CallSiteCache.cells.get(8)) == null) {
            try {
                site8 = EncryptedStringLoader2.CallSiteCache.keep(8, EncryptedStringLoader2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decodeSiteType()), null);
            } catch (LinkageError error) {
                site8 = EncryptedStringLoader2.CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) site8.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable site$throwable) {
            throw EncryptedStringLoader2.CallSiteCache.pass(site$throwable);
        }
    }

    /**
     * Cell 9; supplies the suffix appended to tablePrefix for the store file of case 0.
     */
    private static String decodeSite8(int index, long key) {
        EncryptedStringLoader2.CallSiteCache site9;
        if ((site9 = (EncryptedStringLoader2.CallSiteCache) EncryptedStringLoader2.CallSiteCache.cells.get(9)) == null) {
            try {
                site9 = EncryptedStringLoader2.CallSiteCache.keep(9, EncryptedStringLoader2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decodeSiteType()), null);
            } catch (LinkageError error) {
                site9 = EncryptedStringLoader2.CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) site9.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable site$throwable) {
            throw EncryptedStringLoader2.CallSiteCache.pass(site$throwable);
        }
    }

    /**
     * Cell 10; supplies the option key for the port.
     */
    private static String decodeSite9(int index, long key) {
        EncryptedStringLoader2.CallSiteCache site10;
        if ((site10 = (EncryptedStringLoader2.CallSiteCache) EncryptedStringLoader2.CallSiteCache.cells.get(10)) == null) {
            try {
                site10 = EncryptedStringLoader2.CallSiteCache.keep(10, EncryptedStringLoader2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decodeSiteType()), null);
            } catch (LinkageError error) {
                site10 = EncryptedStringLoader2.CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) site10.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable site$throwable) {
            throw EncryptedStringLoader2.CallSiteCache.pass(site$throwable);
        }
    }

    /**
     * Cell 11; supplies the option key whose value becomes host.
     */
    private static String decodeSite10(int index, long key) {
        EncryptedStringLoader2.CallSiteCache site11;
        if ((site11 = (EncryptedStringLoader2.CallSiteCache) EncryptedStringLoader2.CallSiteCache.cells.get(11)) == null) {
            try {
                site11 = EncryptedStringLoader2.CallSiteCache.keep(11, EncryptedStringLoader2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decodeSiteType()), null);
            } catch (LinkageError error) {
                site11 = EncryptedStringLoader2.CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) site11.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable site$throwable) {
            throw EncryptedStringLoader2.CallSiteCache.pass(site$throwable);
        }
    }

    /**
     * Cell 12; supplies the option key whose value becomes username.
     */
    private static String decodeSite11(int index, long key) {
        EncryptedStringLoader2.CallSiteCache site12;
        if ((site12 = (EncryptedStringLoader2.CallSiteCache) EncryptedStringLoader2.CallSiteCache.cells.get(12)) == null) {
            try {
                site12 = EncryptedStringLoader2.CallSiteCache.keep(12, EncryptedStringLoader2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decodeSiteType()), null);
            } catch (LinkageError error) {
                site12 = EncryptedStringLoader2.CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) site12.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable site$throwable) {
            throw EncryptedStringLoader2.CallSiteCache.pass(site$throwable);
        }
    }

    /**
     * Cell 13; supplies the option key whose value becomes password.
     */
    private static String decodeSite12(int index, long key) {
        EncryptedStringLoader2.CallSiteCache site13;
        if ((site13 = (EncryptedStringLoader2.CallSiteCache) EncryptedStringLoader2.CallSiteCache.cells.get(13)) == null) {
            try {
                site13 = EncryptedStringLoader2.CallSiteCache.keep(13, EncryptedStringLoader2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decodeSiteType()), null);
            } catch (LinkageError error) {
                site13 = EncryptedStringLoader2.CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) site13.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable site$throwable) {
            throw EncryptedStringLoader2.CallSiteCache.pass(site$throwable);
        }
    }

    /**
     * Cell 14; supplies the option key for the useSSL flag.
     */
    private static String decodeSite13(int index, long key) {
        EncryptedStringLoader2.CallSiteCache site14;
        if ((site14 = (EncryptedStringLoader2.CallSiteCache) EncryptedStringLoader2.CallSiteCache.cells.get(14)) == null) {
            try {
                site14 = EncryptedStringLoader2.CallSiteCache.keep(14, EncryptedStringLoader2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decodeSiteType()), null);
            } catch (LinkageError error) {
                site14 = EncryptedStringLoader2.CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) site14.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable site$throwable) {
            throw EncryptedStringLoader2.CallSiteCache.pass(site$throwable);
        }
    }

    /**
     * Cell 15; supplies the option key for the verifyServerCertificate flag.
     */
    private static String decodeSite14(int index, long key) {
        EncryptedStringLoader2.CallSiteCache site15;
        if ((site15 = (EncryptedStringLoader2.CallSiteCache) EncryptedStringLoader2.CallSiteCache.cells.get(15)) == null) {
            try {
                site15 = EncryptedStringLoader2.CallSiteCache.keep(15, EncryptedStringLoader2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decodeSiteType()), null);
            } catch (LinkageError error) {
                site15 = EncryptedStringLoader2.CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) site15.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable site$throwable) {
            throw EncryptedStringLoader2.CallSiteCache.pass(site$throwable);
        }
    }

    /**
     * Cell 16; supplies the option key for the createDatabaseIfNotExists flag.
     */
    private static String decodeSite15(int index, long key) {
        EncryptedStringLoader2.CallSiteCache site16;
        if ((site16 = (EncryptedStringLoader2.CallSiteCache) EncryptedStringLoader2.CallSiteCache.cells.get(16)) == null) {
            try {
                site16 = EncryptedStringLoader2.CallSiteCache.keep(16, EncryptedStringLoader2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decodeSiteType()), null);
            } catch (LinkageError error) {
                site16 = EncryptedStringLoader2.CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) site16.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable site$throwable) {
            throw EncryptedStringLoader2.CallSiteCache.pass(site$throwable);
        }
    }

    /**
     * Cell 17; supplies the property name that always receives useSSL.
     */
    private static String decodeSite16(int index, long key) {
        EncryptedStringLoader2.CallSiteCache site17;
        if ((site17 = (EncryptedStringLoader2.CallSiteCache) EncryptedStringLoader2.CallSiteCache.cells.get(17)) == null) {
            try {
                site17 = EncryptedStringLoader2.CallSiteCache.keep(17, EncryptedStringLoader2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", decodeSiteType()), null);
            } catch (LinkageError error) {
                site17 = EncryptedStringLoader2.CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) site17.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable site$throwable) {
            throw EncryptedStringLoader2.CallSiteCache.pass(site$throwable);
        }
    }

    /**
     * Cell 18; supplies the property name set to "false" when certificates are not verified.
     */
    private static String decodeSite17(int index, long key) {
        EncryptedStringLoader2.CallSiteCache site18;
        if ((site18 = (EncryptedStringLoader2.CallSiteCache) EncryptedStringLoader2.CallSiteCache.cells.get(18)) == null) {
            try {
                site18 = EncryptedStringLoader2.CallSiteCache.keep(18, EncryptedStringLoader2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", decodeSiteType()), null);
            } catch (LinkageError error) {
                site18 = EncryptedStringLoader2.CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) site18.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable site$throwable) {
            throw EncryptedStringLoader2.CallSiteCache.pass(site$throwable);
        }
    }

    /**
     * Cell 19; supplies the property name set to "true" when createDatabaseIfNotExists is on.
     */
    private static String decodeSite18(int index, long key) {
        EncryptedStringLoader2.CallSiteCache site19;
        if ((site19 = (EncryptedStringLoader2.CallSiteCache) EncryptedStringLoader2.CallSiteCache.cells.get(19)) == null) {
            try {
                site19 = EncryptedStringLoader2.CallSiteCache.keep(19, EncryptedStringLoader2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", decodeSiteType()), null);
            } catch (LinkageError error) {
                site19 = EncryptedStringLoader2.CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) site19.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable site$throwable) {
            throw EncryptedStringLoader2.CallSiteCache.pass(site$throwable);
        }
    }

    /**
     * Cell 20; supplies the variant text that selects DatabaseHikariFactory over ConfigWriter.
     */
    private static String decodeSite19(int index, long key) {
        EncryptedStringLoader2.CallSiteCache site20;
        if ((site20 = (EncryptedStringLoader2.CallSiteCache) EncryptedStringLoader2.CallSiteCache.cells.get(20)) == null) {
            try {
                site20 = EncryptedStringLoader2.CallSiteCache.keep(20, EncryptedStringLoader2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", decodeSiteType()), null);
            } catch (LinkageError error) {
                site20 = EncryptedStringLoader2.CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) site20.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable site$throwable) {
            throw EncryptedStringLoader2.CallSiteCache.pass(site$throwable);
        }
    }

    /**
     * Cell 21; supplies the message prefix for an unknown variant.
     */
    private static String decodeSite20(int index, long key) {
        EncryptedStringLoader2.CallSiteCache site21;
        if ((site21 = (EncryptedStringLoader2.CallSiteCache) EncryptedStringLoader2.CallSiteCache.cells.get(21)) == null) {
            try {
                site21 = EncryptedStringLoader2.CallSiteCache.keep(21, EncryptedStringLoader2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", decodeSiteType()), null);
            } catch (LinkageError error) {
                site21 = EncryptedStringLoader2.CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) site21.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable site$throwable) {
            throw EncryptedStringLoader2.CallSiteCache.pass(site$throwable);
        }
    }

    /**
     * Cell 22; supplies the option key for filter.
     */
    private static String decodeSite21(int index, long key) {
        EncryptedStringLoader2.CallSiteCache site22;
        if ((site22 = (EncryptedStringLoader2.CallSiteCache) EncryptedStringLoader2.CallSiteCache.cells.get(22)) == null) {
            try {
                site22 = EncryptedStringLoader2.CallSiteCache.keep(22, EncryptedStringLoader2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", decodeSiteType()), null);
            } catch (LinkageError error) {
                site22 = EncryptedStringLoader2.CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) site22.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable site$throwable) {
            throw EncryptedStringLoader2.CallSiteCache.pass(site$throwable);
        }
    }

    /**
     * Cell 23; supplies the option key for the column name in slot 0, which processRow reads as
     * the account name.
     */
    private static String decodeSite22(int index, long key) {
        EncryptedStringLoader2.CallSiteCache site23;
        if ((site23 = (EncryptedStringLoader2.CallSiteCache) EncryptedStringLoader2.CallSiteCache.cells.get(23)) == null) {
            try {
                site23 = EncryptedStringLoader2.CallSiteCache.keep(23, EncryptedStringLoader2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", decodeSiteType()), null);
            } catch (LinkageError error) {
                site23 = EncryptedStringLoader2.CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) site23.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable site$throwable) {
            throw EncryptedStringLoader2.CallSiteCache.pass(site$throwable);
        }
    }

    /**
     * Cell 24; supplies the option key for the column name in slot 1, read as realname.
     */
    private static String decodeSite23(int index, long key) {
        EncryptedStringLoader2.CallSiteCache site24;
        if ((site24 = (EncryptedStringLoader2.CallSiteCache) EncryptedStringLoader2.CallSiteCache.cells.get(24)) == null) {
            try {
                site24 = EncryptedStringLoader2.CallSiteCache.keep(24, EncryptedStringLoader2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", decodeSiteType()), null);
            } catch (LinkageError error) {
                site24 = EncryptedStringLoader2.CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) site24.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable site$throwable) {
            throw EncryptedStringLoader2.CallSiteCache.pass(site$throwable);
        }
    }

    /**
     * Cell 25; supplies the option key for the column name in slot 2, read as password.
     */
    private static String decodeSite24(int index, long key) {
        EncryptedStringLoader2.CallSiteCache site25;
        if ((site25 = (EncryptedStringLoader2.CallSiteCache) EncryptedStringLoader2.CallSiteCache.cells.get(25)) == null) {
            try {
                site25 = EncryptedStringLoader2.CallSiteCache.keep(25, EncryptedStringLoader2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", decodeSiteType()), null);
            } catch (LinkageError error) {
                site25 = EncryptedStringLoader2.CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) site25.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable site$throwable) {
            throw EncryptedStringLoader2.CallSiteCache.pass(site$throwable);
        }
    }

    /**
     * Cell 26; supplies the option key for the column name in slot 3, read as creationTime.
     */
    private static String decodeSite25(int index, long key) {
        EncryptedStringLoader2.CallSiteCache site26;
        if ((site26 = (EncryptedStringLoader2.CallSiteCache) EncryptedStringLoader2.CallSiteCache.cells.get(26)) == null) {
            try {
                site26 = EncryptedStringLoader2.CallSiteCache.keep(26, EncryptedStringLoader2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", decodeSiteType()), null);
            } catch (LinkageError error) {
                site26 = EncryptedStringLoader2.CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) site26.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable site$throwable) {
            throw EncryptedStringLoader2.CallSiteCache.pass(site$throwable);
        }
    }

    /**
     * Cell 27; supplies the option key for the column name in slot 4, read as lastActive.
     */
    private static String decodeSite26(int index, long key) {
        EncryptedStringLoader2.CallSiteCache site27;
        if ((site27 = (EncryptedStringLoader2.CallSiteCache) EncryptedStringLoader2.CallSiteCache.cells.get(27)) == null) {
            try {
                site27 = EncryptedStringLoader2.CallSiteCache.keep(27, EncryptedStringLoader2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", decodeSiteType()), null);
            } catch (LinkageError error) {
                site27 = EncryptedStringLoader2.CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) site27.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable site$throwable) {
            throw EncryptedStringLoader2.CallSiteCache.pass(site$throwable);
        }
    }

    /**
     * Cell 28, the last in cells; supplies the option key for the column name in slot 5, read as
     * loginIp.
     */
    private static String decodeSite27(int index, long key) {
        EncryptedStringLoader2.CallSiteCache site28;
        if ((site28 = (EncryptedStringLoader2.CallSiteCache) EncryptedStringLoader2.CallSiteCache.cells.get(28)) == null) {
            try {
                site28 = EncryptedStringLoader2.CallSiteCache.keep(28, EncryptedStringLoader2.CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ece", decodeSiteType()), null);
            } catch (LinkageError error) {
                site28 = EncryptedStringLoader2.CallSiteCache.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) site28.get()).getTarget().invokeExact(index, key);
        } catch (java.lang.Throwable site$throwable) {
            throw EncryptedStringLoader2.CallSiteCache.pass(site$throwable);
        }
    }

    /**
     * Holds the outcome for one cell: either a linked value or the LinkageError raised while
     * linking, never both used. An entry is never replaced once stored.
     */
    private static final class CallSiteCache {
        final Object value;
        final LinkageError error;
        /**
         * 29 slots: 0 for decodeSite0, 1 for the bootstrap handle, and N + 1 for decodeSiteN with
         * N from 1 to 27.
         */
        static final AtomicReferenceArray cells;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet fills only an empty cell. If two threads link the same site, the first
         * stored entry wins and both return it; the losing thread's own result is dropped.
         */
        static EncryptedStringLoader2.CallSiteCache keep(int cell, Object value, LinkageError error) {
            EncryptedStringLoader2.CallSiteCache.cells.compareAndSet(cell, null, new EncryptedStringLoader2.CallSiteCache(value, error));
            return (EncryptedStringLoader2.CallSiteCache) EncryptedStringLoader2.CallSiteCache.cells.get(cell);
        }

        /**
         * A cached failure is rethrown on every call, so a site that failed to link never retries.
         */
        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        /**
         * arguments are (lookup, name, type), so arguments[2] is the expected MethodType. The
         * result must be a CallSite whose target has exactly that type, or a ClassCastException or
         * WrongMethodTypeException is thrown, and the catch wraps it in BootstrapMethodError.
         * Errors pass through unwrapped.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                CallSite callSite = (CallSite) made;
                if (!callSite.getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (java.lang.Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first, calls it, and
         * passes the result through an identity handle for the class in arguments[2], which casts
         * it to that class. Failures are wrapped the same way as in site.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (java.lang.Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Returns an existing LinkageError cause as is. Otherwise it maps by type, with each later
         * check overriding the IncompatibleClassChangeError fallback; for example,
         * NoSuchMethodException becomes NoSuchMethodError. The new error's cause is the original
         * cause if there is one, else the exception itself.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause((Throwable) thrown.getCause() == null ? (Throwable) thrown : thrown.getCause());
            return error;
        }

        /**
         * Works like rethrow. The explicit type argument in decodeSite0 only fixes T to
         * RuntimeException.
         */
        static <T extends Throwable> RuntimeException pass(java.lang.Throwable thrown) throws T {
            throw (T) thrown;
        }

        static {
            // Sized to match the cell numbers used by decodeSite0, bootstrapHandle and decodeSite1
            // to decodeSite27.
            cells = new AtomicReferenceArray(29);
        }
    }

    static {
        // Constants are set before the arrays and initEncodedStrings, because the decodeSite calls
        // read them. Integer.reverse turns high-bit literals into small values, for example
        // 0x60000000 reverses to 6 for sizeT.
        keyLongP = Long.reverse(-8781390347141197433L);
        sizeT = Integer.reverse(1610612736);
        maskV = Integer.reverse(Integer.MIN_VALUE);
        keyLongZ = Long.reverse(1883133570472137095L);
        // Reversing is bitwise, so reverse(x) ^ reverse(y) equals reverse(x ^ y). This literal and
        // the one for keyLongZ differ only in the top byte, and their XOR is the literal reversed
        // into keyLongP, so every XOR pair passed to a decodeSite equals the single key fields.
        keyLongAa = Long.reverse(-7205759403792793600L);
        maskAm = Integer.reverse(1073741824);
        keyLongAr = Long.reverse(-8781390347141197433L);
        maskBc = Integer.reverse(-1073741824);
        keyLongBl = Long.reverse(1883133570472137095L);
        keyLongBo = Long.reverse(-7205759403792793600L);
        maskBp = Integer.reverse(536870912);
        // -1 rotated by any count stays -1, so ANDing with it leaves the partner unchanged: maskBp
        // & maskBq is 4.
        maskBq = (-1 >>> 149 | -1 << ~149 + 1) & ~0;
        keyLongBr = Long.reverse(-8781390347141197433L);
        defaultBt = Integer.reverse(-1);
        maskBv = Integer.reverse(-1610612736);
        maskBw = -1 >>> 18 | -1 << ~18 + 1;
        keyLongBx = Long.reverse(-8781390347141197433L);
        // 0 rotated by any count is 0.
        maskBy = 0 >>> 185 | 0 << -185;
        // 786432 is 0xC0000. >>> 177 acts as >>> 17 and gives 6, while << -177 acts as << 15 and
        // pushes both bits out.
        maskBz = 786432 >>> 177 | 786432 << -177;
        keyLongCa = Long.reverse(1883133570472137095L);
        keyLongCd = Long.reverse(-7205759403792793600L);
        maskCe = Integer.reverse(Integer.MIN_VALUE);
        maskCg = Integer.reverse(-536870912);
        keyLongCh = Long.reverse(-8781390347141197433L);
        maskCi = Integer.reverse(1073741824);
        // 63 & 31 is 31, so 4 >>> 31 is 0. -63 & 31 is 1, so 4 << 1 is 8.
        maskCj = 4 >>> 63 | 4 << ~63 + 1;
        keyLongCk = Long.reverse(1883133570472137095L);
        keyLongCm = Long.reverse(-7205759403792793600L);
        maskCo = Integer.reverse(-1879048192);
        maskCs = (-1 >>> 21 | -1 << -21) & ~0;
        keyLongCt = Long.reverse(-8781390347141197433L);
        // -1610612530 is 0xA00000CE. >>> 252 acts as >>> 28 and gives 0xA, << -252 acts as << 4
        // and gives 0xCE0, and the OR is 0xCEA, which is 3306.
        maskCv = (-1610612530 >>> 252 | -1610612530 << -252) & ~0;
        maskCx = Integer.reverse(1342177280);
        keyLongCz = Long.reverse(1883133570472137095L);
        keyLongDa = Long.reverse(-7205759403792793600L);
        // 0x16000000 >>> 25 gives 11, and the left shift by 7 drops every bit.
        shiftDb = 369098752 >>> 185 | 369098752 << -185;
        keyLongDc = Long.reverse(1883133570472137095L);
        keyLongDe = Long.reverse(-7205759403792793600L);
        maskDf = Integer.reverse(805306368);
        keyLongDg = Long.reverse(-8781390347141197433L);
        // 104 >>> 3 is 13, and 104 << 29 drops every bit.
        maskDj = (104 >>> 35 | 104 << ~35 + 1) & ~0;
        keyLongDk = Long.reverse(1883133570472137095L);
        keyLongDl = Long.reverse(-7205759403792793600L);
        shiftDm = Integer.reverse(1879048192);
        keyLongDn = Long.reverse(-8781390347141197433L);
        // 0x78000 >>> 15 gives 15.
        maskDo = 491520 >>> 175 | 491520 << -175;
        maskDp = -1 >>> 174 | -1 << ~174 + 1;
        keyLongDq = Long.reverse(-8781390347141197433L);
        // 32768 >>> 11 gives 16.
        shiftDr = 32768 >>> 11 | 32768 << -11;
        keyLongDt = Long.reverse(1883133570472137095L);
        keyLongDv = Long.reverse(-7205759403792793600L);
        maskDw = Integer.reverse(-2013265920);
        maskDy = Integer.reverse(-1);
        keyLongDz = Long.reverse(-8781390347141197433L);
        maskEf = 0 >>> 133 | 0 << -133;
        // 64 & 31 is 0, so both shifts leave 18 unchanged.
        maskEg = 18 >>> 64 | 18 << ~64 + 1;
        shiftEj = -1 >>> 155 | -1 << -155;
        keyLongEk = Long.reverse(-8781390347141197433L);
        // Integer.MIN_VALUE >>> 31 is 1, and MIN_VALUE << 1 is 0.
        maskEm = (Integer.MIN_VALUE >>> 31 | Integer.MIN_VALUE << ~31 + 1) & ~0;
        // 0xC8000000 reverses to 19.
        keyEn = Integer.reverse(-939524096);
        keyLongEo = Long.reverse(-8781390347141197433L);
        maskEp = Integer.reverse(671088640);
        keyLongEr = Long.reverse(1883133570472137095L);
        keyLongEs = Long.reverse(-7205759403792793600L);
        // 0x5400 >>> 10 gives 21.
        sizeEt = 21504 >>> 10 | 21504 << ~10 + 1;
        sizeEv = (-1 >>> 194 | -1 << ~194 + 1) & ~0;
        keyLongEx = Long.reverse(-8781390347141197433L);
        columnIndexEy = Integer.reverse(0);
        // 352 >>> 4 gives 22.
        maskEz = 352 >>> 196 | 352 << ~196 + 1;
        maskFc = (-1 >>> 157 | -1 << ~157 + 1) & ~0;
        keyLongFd = Long.reverse(-8781390347141197433L);
        // 131072 is 1 << 17, and >>> 145 acts as >>> 17, giving 1.
        columnIndexFg = (131072 >>> 145 | 131072 << -145) & ~0;
        // 0xB80000 >>> 19 gives 23.
        maskFh = (12058624 >>> 179 | 12058624 << -179) & ~0;
        keyLongFi = Long.reverse(1883133570472137095L);
        keyLongFj = Long.reverse(-7205759403792793600L);
        indexFl = Integer.reverse(1073741824);
        // 0xC00000 >>> 19 gives 24.
        maskFn = (12582912 >>> 243 | 12582912 << -243) & ~0;
        keyLongFp = Long.reverse(-8781390347141197433L);
        columnIndexFr = Integer.reverse(-1073741824);
        // 0x8000000C >>> 31 gives 1 and << 1 gives 24, so the OR is 25.
        maskFs = -2147483636 >>> 159 | -2147483636 << ~159 + 1;
        maskFu = Integer.reverse(-1);
        keyLongFv = Long.reverse(-8781390347141197433L);
        columnIndexFx = Integer.reverse(536870912);
        // 0xA0000001 >>> 28 gives 10 and << 4 gives 16, so the OR is 26.
        maskFy = (-1610612735 >>> 220 | -1610612735 << ~220 + 1) & ~0;
        keyLongFz = Long.reverse(1883133570472137095L);
        keyLongGa = Long.reverse(-7205759403792793600L);
        columnIndexGb = Integer.reverse(-1610612736);
        // 0x360000 >>> 17 gives 27.
        saltA = (3538944 >>> 145 | 3538944 << ~145 + 1) & ~0;
        maskGf = (-1 >>> 206 | -1 << -206) & ~0;
        keyLongGg = Long.reverse(-8781390347141197433L);
        // This value and the next five fields are the columnNames slots processRow reads: 0, then
        // 1024 >>> 10 = 1, then 2, 3, 4 and 0x280000 >>> 19 = 5.
        columnIndexGi = (0 >>> 180 | 0 << ~180 + 1) & ~0;
        maskGm = (1024 >>> 234 | 1024 << ~234 + 1) & ~0;
        columnIndexGo = Integer.reverse(1073741824);
        columnIndexGp = Integer.reverse(-1073741824);
        columnIndexGr = Integer.reverse(536870912);
        sizeGs = (2621440 >>> 115 | 2621440 << ~115 + 1) & ~0;
        // 0x38000000 reverses to 28. sizeGv below also gives 28 (224 >>> 3), one entry for each
        // decodeSite index from 0 to 27.
        sizeGu = Integer.reverse(939524096);
        sizeGv = 224 >>> 227 | 224 << -227;
        decryptedCache = new String[sizeGu];
        encryptedStrings = new String[sizeGv];
        // Runs last because it writes into encryptedStrings, which the previous line allocates.
        initEncodedStrings();
    }
}
