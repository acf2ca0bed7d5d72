/*
 * Connects the login plugin to a Velocity proxy. It hands out an auth handler, an API object and
 * an authenticator built around the shared proxy, and once login is ready it registers a
 * plugin-message sender on two channels and then three event listeners. On shutdown it may log a
 * two-line warning about the proxy's client-proxy setting. The warning text comes from nine
 * encrypted strings: the static initializer fills a Base64 table, each decryptSite method links a
 * call site through the bootstrap e, and that site's target a() decrypts one entry with a DES key
 * made from its long argument and caches the result. CallSiteLinkage keeps each linked handle, or
 * its failure, in one of ten atomic cells, so the first stored result is reused by every later
 * call.
 */
package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.proxy.velocity.nLoginVelocity;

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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class VelocityLoginHook extends AbstractLoginTask {
    /**
     * The int and long fields below are fixed at class load and feed the decryptSite calls in
     * stopServices. Each int pair is ANDed, or a single int is used directly, to give the table
     * index. Each long pair is XORed, or a single long is used directly, to give the seed. Integer
     * rotations use the distance mod 32, so rotateRight(0, 119) is 0. With keyC2 = reverse(-1) =
     * -1, the first index is 0 & -1 = 0.
     */
    private static int keyB = Integer.rotateRight(0, 119);
    private static int keyC2 = Integer.reverse(-1);
    private static long sizeH = Long.reverse(-5053433789233116650L);
    /**
     * 75 mod 32 is 11 and 2048 is 1 << 11, so limitI is 1. ANDed with sizeJ (-1), it selects table
     * entry 1.
     */
    private static int limitI = Integer.rotateRight(2048, 75);
    private static int sizeJ = Integer.reverse(-1);
    private static long indexK = Long.reverse(-5053433789233116650L);
    private static int indexN = Integer.rotateRight(134217728, 58);
    private static long limitO = Long.reverse(8349278701821479446L);
    private static long keyP = Long.reverse(-3891110078048108544L);
    private static int keyQ = Integer.rotateRight(3, 32);
    private static int limitR = Integer.rotateRight(-1, 41);
    private static long indexS = Long.reverse(-5053433789233116650L);
    /**
     * limitT, limitX, seedAg and limitAk are all 0, so every warning in stopServices passes an
     * empty argument array.
     */
    private static int limitT = Integer.rotateRight(0, 41);
    /**
     * Integer.reverse moves bit 29 of 536870912 to bit 2, giving keyU = 4, the index that
     * decryptSite4 receives.
     */
    private static int keyU = Integer.reverse(536870912);
    private static long keyV = Long.reverse(8349278701821479446L);
    private static long seedW = Long.reverse(-3891110078048108544L);
    private static int limitX = Integer.rotateRight(0, 20);
    private static int keyY = Integer.reverse(-1610612736);
    private static long limitZ = Long.reverse(8349278701821479446L);
    private static long seedAa = Long.reverse(-3891110078048108544L);
    private static int limitAb = Integer.reverse(1610612736);
    private static long seedAc = Long.reverse(-5053433789233116650L);
    /**
     * 172 mod 32 is 12 and 28672 is 7 << 12, so seedAd is 7.
     */
    private static int seedAd = Integer.rotateRight(28672, 172);
    private static long seedAe = Long.reverse(8349278701821479446L);
    private static long seedAf = Long.reverse(-3891110078048108544L);
    private static int seedAg = Integer.rotateRight(0, 3);
    private static int seedAh = Integer.rotateRight(128, 36);
    private static long limitAi = Long.reverse(8349278701821479446L);
    private static long indexAj = Long.reverse(-3891110078048108544L);
    private static int limitAk = Integer.rotateRight(0, 250);
    private static int seedAl = Integer.reverse(0);
    private static int seedAm = Integer.reverse(0);
    private static int seedAn = Integer.reverse(0);
    /**
     * Both tables have nine slots: 72 mod 32 is 8 and 2304 is 9 << 8, and 155 mod 32 is 27 and
     * 1207959552 is 9 << 27. decryptedCache[i] holds the plaintext of encryptedStrings5[i] once
     * a() has run for i.
     */
    private static String[] decryptedCache = new String[Integer.rotateRight(2304, 72)];
    private static String[] encryptedStrings5 = new String[Integer.rotateRight(1207959552, 155)];
    /**
     * Assigned only inside initEncryptedStrings, where it is XORed with a fixed constant to build
     * that method's key.
     */
    private static long decryptKeySeed;

    private final nLoginVelocity proxy;
    /**
     * Created once per hook and shared: every handler from getProfile gets it, and onLoginReady
     * sends it to both channels.
     */
    private final PluginMessageListener3 messageSender;

    static {
        // Static initializers run in text order, so both tables above already exist when this
        // fills encryptedStrings5. Moving the block above their declarations would write into a
        // null array.
        initEncryptedStrings();
    }

    public VelocityLoginHook(nLoginVelocity proxy) {
        super(proxy);
        this.proxy = proxy;
        this.messageSender = new PluginMessageListener3(proxy);
    }

    // decryption helper, resolved by name from the bootstrap method e
    private static String a(int id, long localSeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long selects the key: it is XORed with 0x53 and a fixed constant, so a
        // different seed yields a different DES key.
        long seed = localSeed ^ 0x53L ^ 0xd41c2d026b9b230aL;
        // Only the first call for an id decrypts. Later calls return the cached text and ignore
        // the seed entirely. id must be 0 to 8, or the array access throws.
        if (decryptedCache[id] == null) {
            Cipher desCipher;
            SecretKeyFactory keyFactory;
            try {
                desCipher = Cipher.getInstance(new String(new byte[]{(byte) (21 + 47), (byte) (2 + 67), (byte) (53 + 30), (byte) (28 + 19), (byte) (3 + 64), (byte) (24 + 42), (byte) (31 + 36), (byte) (26 + 21), (byte) (54 + 26), (byte) (58 + 17), (byte) (21 + 46), (byte) (72 + 11), (byte) (38 + 15), (byte) (60 + 20), (byte) (41 + 56), (byte) (30 + 70), (byte) (47 + 53), (byte) (84 + 21), (byte) (25 + 85), (byte) (45 + 58)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (21 + 47), (byte) (22 + 47), (byte) (35 + 48)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failing to obtain the cipher or the key factory becomes an unchecked exception
                // with a fixed message.
                throw new RuntimeException(StringDecoder7.A("\u0132\u013f\u013e\u0101\u0141\u013d\u0138\u0141\u014c\u013b\u0108\u0146\u014a\u0143\u0146\u014c\u010e\u0499\u048a\u0475\u0486\u0484\u04a1\u0498\u04a2", (byte) 40, 65));
            }
            byte[] secret = new byte[8];
            // The key is the eight bytes of seed, most significant first. For seed
            // 0x0102030405060708, byte 0 is 0x01, and the loop's shift left by 8*i then right by
            // 56 picks byte i, so byte 3 is 0x04.
            secret[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                secret[i] = (byte) (seed << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec takes the eight bytes in secret, and the
            // IV is a fresh zeroed eight-byte array.
            desCipher.init(2, keyFactory.generateSecret(new DESKeySpec(secret)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64-decoded, decrypted and read as UTF-8 before it is cached.
            decryptedCache[id] = new String(desCipher.doFinal(Base64.getDecoder().decode(encryptedStrings5[id])), StandardCharsets.UTF_8);
        }
        return decryptedCache[id];
    }

    // initializes the string table
    private static void initEncryptedStrings() {
        try {
            // The key here is derived the same way as in a(), from decryptKeySeed XORed with the
            // same constant but without the extra 0x53.
            decryptKeySeed = 7517549069231291342L;
            long localSeed = decryptKeySeed ^ 0xd41c2d026b9b230aL;
            Cipher desCipher = Cipher.getInstance(new String(new byte[]{(byte) (40 + 28), (byte) (57 + 12), (byte) (14 + 69), (byte) (42 + 5), (byte) (15 + 52), (byte) (37 + 29), (byte) (66 + 1), (byte) (7 + 40), (byte) (74 + 6), (byte) (44 + 31), (byte) (38 + 29), 83, (byte) (52 + 1), (byte) (52 + 28), (byte) (95 + 2), 100, (byte) (21 + 79), (byte) (37 + 68), (byte) (81 + 29), (byte) (8 + 95)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (5 + 63), (byte) (51 + 18), (byte) (48 + 35)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (localSeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (localSeed << i * 8 >>> 56);
            }
            desCipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Pass 0 fills all nine slots of encryptedStrings5, each with the value
                        // StringDecoder7 returns for its literal. This is the Base64 text that a()
                        // later decodes and decrypts.
                        encryptedStrings5[0] = StringDecoder7.B("\u0106\u0112\u0123\u012c\u0131\u0119\u011d\u00f5\u0106\u011c\u00fe\u00fc\u0119\u0132\u0113\u0123\u013f\u0110\u0139\u0109\u012b\u013d\u0127\u014a\u0106\u010c\u0124\u010a\u012d\u014e\u010a\u010d\u0126\u012f\u0117\u014a\u0156\u0151\u0134\u0113\u0139\u015b\u013c\u011b\u015b\u014f\u0145\u011b\u0141\u0133\u0137\u0161\u0152\u0133\u0130\u0131", (byte) 31, 66);
                        encryptedStrings5[1] = StringDecoder7.C("\u0468\u0448\u0468\u048b\u045d\u045a\u0467\u047a\u047d\u0485\u048c\u0454\u0484\u0470\u0459\u0476\u0470\u048d\u0470\u049e\u0480\u0468\u0465\u0466", (byte) 31, 67);
                        encryptedStrings5[2] = StringDecoder7.F("\u054e\u0528\u054d\u052c\u0556\u0545\u0546\u0532\u0525\u054f\u0533\u054e\u0558\u052c\u055d\u0533\u0553\u053b\u0543\u0553\u0565\u0525\u0564\u0556\u0567\u0544\u0542\u0544\u0543\u0531\u056d\u053f\u0565\u056a\u0555\u0567\u0537\u0531\u0559\u056f\u055d\u057a\u054e\u0543", (byte) 31, 70);
                        encryptedStrings5[3] = StringDecoder7.D("\u0465\u0478\u048d\u0469\u046d\u048c\u046e\u0464\u0452\u0488\u0475\u045a", (byte) 31, 68);
                        encryptedStrings5[4] = StringDecoder7.A("\u012c\u012f\u010b\u0119\u0129\u012e\u0108\u0106\u010f\u0118\u012a\u0141\u010c\u010b\u0144\u0134\u011e\u0122\u0110\u0101\u0144\u0108\u0107\u0124\u012a\u0138\u0144\u014e\u0110\u011e\u0129\u0136\u0120\u0133\u0135\u0135\u0156\u0124\u0147\u0139\u0148\u0115\u0151\u015f\u014c\u013f\u0133\u0146\u015f\u0124\u0120\u015e\u0145\u0160\u0137\u0129\u015e\u012e\u015d\u0151\u014f\u014b\u0163\u0164\u0162\u0151\u0132\u0172\u014e\u016a\u014a\u0139\u0169\u0136\u0156\u0174\u016c\u014d\u013e\u0144\u0184\u017e\u017f\u0163\u0172\u0184\u014b\u0182\u0181\u014f\u018a\u0151\u016a\u0153\u0162\u018f\u0195\u0154\u0165\u0153\u018f\u0166\u0171\u015c\u019a\u0187\u0191\u01a1\u019a\u015f\u019c\u0175\u017e\u0188\u019a\u017b\u0173\u01a1\u0199\u0164\u0184\u019c\u0167\u0183\u0168\u0172\u01af\u01a2\u01ac\u018e\u0182\u0171\u01b1\u01bc\u01b9\u019c\u0175\u01ae\u01aa\u01c1\u019e\u01c1\u01b6\u01b8\u019b\u018f\u019a\u0198\u01c7\u0189\u01cc\u0197\u01ad\u01c6\u01ae\u018e\u01ab\u01c1\u01d1\u01ad", (byte) 31, 65);
                        encryptedStrings5[5] = StringDecoder7.C("\u044a\u0455\u0460\u047f\u046c\u048a\u045f\u0451\u0482\u045d\u044f\u0473\u0483\u0493\u0497\u0493\u0477\u0494\u0477\u047c\u047d\u049e\u0465\u0466", (byte) 31, 67);
                        encryptedStrings5[6] = StringDecoder7.E("\u054b\u054a\u051f\u0551\u0513\u0558\u0554\u0529\u0532\u0539\u0530\u0553\u054e\u0552\u0520\u0515\u0555\u0553\u051c\u052f\u0526\u0564\u053b\u0557\u054c\u052d\u0541\u0557\u0569\u0550\u052c\u054a", (byte) 31, 69);
                        encryptedStrings5[7] = StringDecoder7.E("\u0530\u0556\u0524\u0546\u0536\u0517\u0519\u0555\u0558\u0519\u0557\u053e\u051f\u0550\u0563\u0536\u055e\u052e\u0544\u0547\u0546\u0557\u052e\u052f", (byte) 31, 69);
                        encryptedStrings5[8] = StringDecoder7.B("\u0109\u00ee\u0122\u013a\u0108\u013b\u012d\u0117\u00f4\u0120\u0133\u013a\u011c\u0115\u0101\u0120\u0119\u0126\u0119\u013b\u0119\u0148\u011e\u0117\u0104\u011c\u011d\u010e\u0145\u014d\u0134\u0154\u0151\u011f\u0159\u0145\u012d\u0129\u013d\u014a\u011e\u013e\u014b\u0159\u014b\u011a\u0133\u012e\u0134\u0130\u0158\u0154\u0160\u013d\u015e\u016d\u0126\u0125\u0163\u013d\u0165\u0143\u0170\u0155\u0165\u0166\u014c\u0133\u015b\u0134\u0155\u015a\u017a\u013e\u016a\u0181\u0161\u013b\u0143\u015c\u0160\u0175\u017e\u0160\u015e\u0173\u0178\u015b\u018b\u0180\u018d\u016c\u0151\u018c\u015c\u0154\u0170\u0174\u0163\u016d\u0174\u0175\u0171\u015b\u0157\u017b\u017c\u01a1\u016c\u015e\u0177\u015b\u017a\u01a3\u0163\u01a5\u0160\u0162\u0188\u01a8\u019f\u01ad\u01ac\u0189\u01b2\u01ae\u0185\u01aa", (byte) 31, 66);
                        break;

                    case 1:
                        encryptedStrings5[0] = StringDecoder7.F("\u0524\u0530\u0541\u054a\u054f\u0537\u053b\u0513\u0524\u053a\u051c\u051a\u0537\u0550\u0531\u0541\u055d\u052e\u0557\u0527\u0549\u055b\u0545\u0568\u0524\u052a\u0542\u0528\u054b\u056c\u0528\u052b\u0544\u054d\u0535\u0568\u0574\u056f\u0552\u0531\u0557\u0579\u055c\u0551\u055b\u0554\u055f\u055b\u054f\u055c\u057e\u053f\u057f\u0587\u054e\u054f", (byte) 31, 70);
                        encryptedStrings5[1] = StringDecoder7.B("\u0113\u00f3\u0113\u0136\u0108\u0105\u0112\u0125\u0128\u0130\u0136\u011e\u0110\u0137\u0138\u012d\u0143\u0122\u0119\u0106\u010a\u0123\u0110\u0111", (byte) 31, 66);
                        encryptedStrings5[2] = StringDecoder7.B("\u0130\u010a\u012f\u010e\u0138\u0127\u0128\u0114\u0107\u0131\u0115\u0130\u013a\u010e\u013f\u0115\u0135\u011d\u0125\u0135\u0147\u0107\u0146\u0138\u0149\u0126\u0124\u0126\u0125\u0113\u014f\u0121\u0147\u0136\u0156\u0156\u0135\u0133\u0152\u015a\u0135\u011a\u0130\u0134\u0121\u013d\u0122\u0139\u015f\u014f\u0157\u0133\u0152\u0143\u0130\u0131", (byte) 31, 66);
                        encryptedStrings5[3] = StringDecoder7.A("\u0106\u0124\u0109\u00f8\u0126\u0109\u00ee\u0125\u0137\u010f\u0120\u0105", (byte) 31, 65);
                        encryptedStrings5[4] = StringDecoder7.A("\u012c\u012f\u010b\u0119\u0129\u012e\u0108\u0106\u010f\u0118\u012a\u0141\u010c\u010b\u0144\u0134\u011e\u0122\u0110\u0101\u0144\u0108\u0107\u0124\u012a\u0138\u0144\u014e\u0110\u011e\u0129\u0136\u0120\u0133\u0135\u0135\u0156\u0124\u0147\u0139\u0148\u0115\u0151\u015f\u014c\u013f\u0133\u0146\u015f\u0124\u0120\u015e\u0145\u0160\u0137\u0129\u015e\u012e\u015d\u0151\u014f\u014b\u0163\u0164\u0162\u0151\u0132\u0172\u014e\u016a\u014a\u0139\u0169\u0136\u0156\u0174\u016c\u014d\u013e\u0144\u0184\u017e\u017f\u0163\u0172\u0184\u014b\u0182\u0181\u014f\u018a\u0151\u016a\u0153\u0162\u018f\u0195\u0154\u0165\u0153\u018f\u0166\u0171\u015c\u019a\u0187\u0191\u01a1\u019a\u015f\u019c\u0175\u017e\u0188\u019a\u017b\u0173\u01a1\u0199\u0164\u0184\u019c\u0167\u0183\u0168\u0172\u01af\u01a2\u01ac\u018e\u0182\u0171\u01b1\u01bc\u01b9\u019c\u0175\u01ae\u01aa\u01c1\u019e\u01c1\u01b6\u01b8\u019b\u018f\u019a\u0198\u01c7\u0187\u01c6\u01c8\u01a0\u01b7\u01a7\u01d1\u01a1\u01bc\u01ac\u01ad", (byte) 31, 65);
                        encryptedStrings5[5] = StringDecoder7.A("\u00f5\u0100\u010b\u012a\u0117\u0135\u010a\u00fc\u012d\u0108\u00f7\u012c\u0130\u0120\u0101\u0113\u0137\u011a\u0134\u011b\u0101\u0123\u0110\u0111", (byte) 31, 65);
                        encryptedStrings5[6] = StringDecoder7.D("\u0482\u0481\u0456\u0488\u044a\u048f\u048b\u0460\u0469\u0470\u0467\u048a\u0485\u0489\u0457\u044c\u048c\u048a\u0453\u0466\u045d\u0496\u0490\u0454\u0459\u0478\u04a3\u0480\u0481\u047e\u049f\u0498", (byte) 31, 68);
                        encryptedStrings5[7] = StringDecoder7.B("\u0112\u0138\u0106\u0128\u0118\u00f9\u00fb\u0137\u013a\u00fb\u0138\u0134\u0102\u00f5\u00fc\u012f\u0124\u0102\u0135\u0109\u0109\u0143\u0119\u0109\u0108\u014f\u0143\u0131\u013c\u013d\u0148\u0153", (byte) 31, 66);
                        encryptedStrings5[8] = StringDecoder7.D("\u045e\u0443\u0477\u048f\u045d\u0490\u0482\u046c\u0449\u0475\u0488\u048f\u0471\u046a\u0456\u0475\u046e\u047b\u046e\u0490\u046e\u049d\u0473\u046c\u0459\u0471\u0472\u0463\u049a\u04a2\u0489\u04a9\u04a6\u0474\u04ae\u049a\u0482\u047e\u0492\u049f\u0473\u0493\u04a0\u04ae\u04a0\u046f\u0488\u0483\u0489\u0485\u04ad\u04a9\u04b5\u0492\u04b3\u04c2\u047b\u047a\u04b8\u0492\u04ba\u0498\u04c5\u04aa\u04ba\u04bb\u04a1\u0488\u04b0\u0489\u04aa\u04af\u04cf\u0493\u04bf\u04d6\u04b6\u0490\u0498\u04b1\u04b5\u04ca\u04d3\u04b5\u04b3\u04c8\u04cd\u04b0\u04e0\u04d5\u04e2\u04c1\u04a6\u04e1\u04b1\u04a9\u04c5\u04c9\u04b8\u04c2\u04c9\u04ca\u04c6\u04b0\u04ac\u04d0\u04d1\u04f6\u04c1\u04b3\u04cc\u04b0\u04cf\u04f8\u04b8\u04fa\u04b5\u04bf\u04f8\u04ce\u04be\u04e2\u04d8\u0503\u04c0\u04c3\u04e7\u04e6\u04d7\u04d5\u04e8\u04df\u050f\u04fc\u04ec\u04d2\u04d0\u04de\u04e9\u04da", (byte) 31, 68);
                        break;

                    case 2:
                        encryptedStrings5[0] = StringDecoder7.B("\u0137\u0127\u00f8\u00eb\u00f3\u013a\u0132\u0125\u00fe\u013b\u00ff\u0105", (byte) 31, 66);
                        break;

                    default:
                        break;

                    case 4:
                        encryptedStrings5[0] = StringDecoder7.C("\u046c\u047a\u0476\u0459\u048a\u048c\u046a\u0465\u046d\u047c\u0471\u045a", (byte) 31, 67);

                        break;
                }
            }
        } catch (Throwable th) {
            // Any failure, checked or not, leaves the static initializer unchanged through
            // rethrow, so loading the class fails with ExceptionInInitializerError.
            throw rethrow(th);
        }
    }

    @Override
    public AuthCallbacks getProfile() {
        // Each call builds a new handler, and all of them share the one messageSender.
        return new VelocityAuthHandler(proxy, messageSender);
    }

    @Override
    public nLoginAPI getLoginAPI() {
        // A new API object is built on each call from the proxy's plugin.
        return new NLoginApiImpl(proxy.getPlugin());
    }

    // bootstrap method of the string call sites, looked up by name
    private static Object e(MethodHandles.Lookup lookup, String namePlaceholder, MethodType methodType) {
        try {
            // The target is found by a fixed name and a descriptor decoded at run time, so
            // namePlaceholder appears only in the failure message. asType adapts the handle to the
            // requested type, which CallSiteLinkage.site then checks for equality.
            return new MutableCallSite(lookup.findStatic(VelocityLoginHook.class, new String(new byte[]{(byte) (45 + 52)}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0137\u0159\u015b\u013b\u015f\u017e\u0176\u018c\u0178\u0147\u0185\u017b\u0189\u0183\u014c\u0171\u0193\u0192\u018a\u0190\u018a\u015f", (byte) 72, 66), VelocityLoginHook.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // A lookup or type failure becomes an unchecked exception whose message holds the
            // requested name and type, with the original as its cause.
            throw new RuntimeException(StringDecoder7.B("\u0172\u017f\u017e\u0141\u0181\u017d\u0178\u0181\u018c\u017b\u0148\u0186\u018a\u0183\u0186\u018c\u014e\u04d9\u04ca\u04b5\u04c6\u04c4\u04e1\u04d8\u04e2\u0162", (byte) 72, 66) + namePlaceholder + StringDecoder7.D("\u04c7", (byte) 72, 68) + methodType.toString(), e);
        }
    }

    @Override
    public void stopServices() {
        super.stopServices();
        // Warnings appear only when PROXY_WARNING is on and the Velocity config prevents client
        // proxy connections. The casts require proxy to be a VelocityBootstrap.
        if (ConfigKey.PROXY_WARNING.asBoolean() && ((VelocityBootstrap) proxy).getServer().getConfiguration().shouldPreventClientProxyConnections()) {
            String version = ((VelocityBootstrap) proxy).getServer().getVersion().getName();
            // Index 0 (keyB & keyC2, that is 0 & -1) gives the shared middle text placed into both
            // language variants.
            String baseMessage = decryptSite0(keyB & keyC2, sizeH);
            // isPrimary picks one of two message sets. The primary branch uses entries 1 to 4 and
            // the other branch uses entries 5 to 8. In each set, the first line wraps baseMessage
            // and the server version, and the second line stands alone.
            if (MessageLocale.isPrimary()) {
                // keyQ & limitR is 3 & -1 = 3, and indexN is 1 << 27 rotated right by 58 mod 32 =
                // 26, which is 2.
                Logger2.warn(decryptSite1(limitI & sizeJ, indexK) + baseMessage + decryptSite2(indexN, limitO ^ keyP) + version + decryptSite3(keyQ & limitR, indexS), new Object[limitT]);
                Logger2.warn(decryptSite4(keyU, keyV ^ seedW), new Object[limitX]);
            } else {
                Logger2.warn(decryptSite5(keyY, limitZ ^ seedAa) + baseMessage + decryptSite6(limitAb, seedAc) + version + decryptSite7(seedAd, seedAe ^ seedAf), new Object[seedAg]);
                Logger2.warn(decryptSite8(seedAh, limitAi ^ indexAj), new Object[limitAk]);
            }
        }
    }

    @Override
    public void prepareLogin() {
        Messenger2 messenger2 = proxy.getMessenger();
        // Calls onClose for the primary and secondary channels. onLoginReady later sends
        // messageSender to these same two channels.
        messenger2.onClose(proxy.getPrimaryChannel());
        messenger2.onClose(proxy.getSecondaryChannel());
    }

    @Override
    public VelocityAuthenticator getAuthenticator() {
        // A new authenticator is built on each call from the proxy's plugin.
        return new VelocityAuthenticator(proxy.getPlugin());
    }

    @Override
    public void onLoginReady() {
        Messenger2 pluginMessenger = proxy.getMessenger();
        // messageSender goes onto the primary and secondary channels before the three listeners
        // are registered. The listeners each get an empty ObjectListener array, since seedAl, seedAm and
        // seedAn are 0.
        pluginMessenger.send(proxy.getPrimaryChannel(), messageSender);
        pluginMessenger.send(proxy.getSecondaryChannel(), messageSender);
        // Each listener gets both the proxy and its plugin. ConnectionListener is registered
        // first, then PlayerListener, then ServerListener.
        proxy.registerListener(new ConnectionListener(proxy, proxy.getPlugin()), new ObjectListener[seedAl]);
        proxy.registerListener(new PlayerListener(proxy, proxy.getPlugin()), new ObjectListener[seedAm]);
        proxy.registerListener(new ServerListener(proxy, proxy.getPlugin()), new ObjectListener[seedAn]);
    }

    /**
     * Throws the argument unchanged, letting a checked Throwable escape without a throws clause.
     * It never returns; the RuntimeException return type only lets callers write throw
     * rethrow(th).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first use and then calls its target with the given index and seed.
     * decryptSite1 to decryptSite8 repeat this for cells 2 to 9. A linking failure is stored in
     * the cell and rethrown on every later call instead of being retried.
     */
    private static String decryptSite0(int index, long seed) {
        VelocityLoginHook.CallSiteLinkage linked = VelocityLoginHook.CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The name argument reaches e only for its error message. site() checks that the
                // result is a CallSite whose target type equals decryptType().
                linked = VelocityLoginHook.CallSiteLinkage.keep(0, VelocityLoginHook.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = VelocityLoginHook.CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (int, long)String type that site() has verified, so
            // changing the cast or the argument types here would throw WrongMethodTypeException.
            // pass rethrows anything from a(), including checked exceptions, unchanged.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw VelocityLoginHook.CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Cell 1 holds the handle for e shared by all nine sites. It is looked up once and then
     * reused.
     */
    private static MethodHandle bootstrapHandle() {
        VelocityLoginHook.CallSiteLinkage linked = VelocityLoginHook.CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = VelocityLoginHook.CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(VelocityLoginHook.class, "e", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // failure() maps the reflective exception to a LinkageError, so it can be stored
                // in the cell like any other link error.
                linked = VelocityLoginHook.CallSiteLinkage.keep(1, null, VelocityLoginHook.CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = VelocityLoginHook.CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the signature of e: (Lookup, String, MethodType) returning Object.
        Class[] bootstrapParameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, bootstrapParameters);
    }

    private static MethodType decryptType() {
        // The type of every decryptSite target, (int, long) returning String, which matches a().
        Class[] decryptParameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, decryptParameters);
    }

    private static String decryptSite1(int index, long seed) {
        VelocityLoginHook.CallSiteLinkage linked = VelocityLoginHook.CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                // Uses cell 2 rather than 1, since bootstrapHandle holds cell 1; sites 1 to 8 use
                // cells 2 to 9.
                linked = VelocityLoginHook.CallSiteLinkage.keep(2, VelocityLoginHook.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = VelocityLoginHook.CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw VelocityLoginHook.CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite2(int index, long seed) {
        VelocityLoginHook.CallSiteLinkage linked = VelocityLoginHook.CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = VelocityLoginHook.CallSiteLinkage.keep(3, VelocityLoginHook.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linked = VelocityLoginHook.CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw VelocityLoginHook.CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite3(int index, long seed) {
        VelocityLoginHook.CallSiteLinkage linked = VelocityLoginHook.CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = VelocityLoginHook.CallSiteLinkage.keep(4, VelocityLoginHook.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                linked = VelocityLoginHook.CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw VelocityLoginHook.CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * stopServices passes keyU, which is 4, as the index, and keyV ^ seedW as the seed.
     */
    private static String decryptSite4(int index, long seed) {
        VelocityLoginHook.CallSiteLinkage linked = VelocityLoginHook.CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = VelocityLoginHook.CallSiteLinkage.keep(5, VelocityLoginHook.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                linked = VelocityLoginHook.CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw VelocityLoginHook.CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite5(int index, long seed) {
        VelocityLoginHook.CallSiteLinkage linked = VelocityLoginHook.CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = VelocityLoginHook.CallSiteLinkage.keep(6, VelocityLoginHook.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError error) {
                linked = VelocityLoginHook.CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw VelocityLoginHook.CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite6(int index, long seed) {
        VelocityLoginHook.CallSiteLinkage linked = VelocityLoginHook.CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = VelocityLoginHook.CallSiteLinkage.keep(7, VelocityLoginHook.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError error) {
                linked = VelocityLoginHook.CallSiteLinkage.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw VelocityLoginHook.CallSiteLinkage.pass(throwable);
        }
    }

    private static String decryptSite7(int index, long seed) {
        VelocityLoginHook.CallSiteLinkage linked = VelocityLoginHook.CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = VelocityLoginHook.CallSiteLinkage.keep(8, VelocityLoginHook.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError error) {
                linked = VelocityLoginHook.CallSiteLinkage.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw VelocityLoginHook.CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * The last site, cell 9, serves the second line of the non-primary warning. Its index, seedAh,
     * is 128 rotated right by 36 mod 32 = 4, which is 8.
     */
    private static String decryptSite8(int index, long seed) {
        VelocityLoginHook.CallSiteLinkage linked = VelocityLoginHook.CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = VelocityLoginHook.CallSiteLinkage.keep(9, VelocityLoginHook.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
            } catch (LinkageError error) {
                linked = VelocityLoginHook.CallSiteLinkage.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw VelocityLoginHook.CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * Ten cells: cell 1 for the bootstrap handle, and cells 0 and 2 to 9 for the nine
         * decryption call sites. Each stays null until first use.
         */
        static final AtomicReferenceArray<VelocityLoginHook.CallSiteLinkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        /**
         * Exactly one of value and error is set, since keep is always called with either a value
         * and a null error or a null value and an error.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static VelocityLoginHook.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet writes only into an empty cell. When threads race, the first stored
            // result wins, and every caller gets that stored record rather than its own.
            VelocityLoginHook.CallSiteLinkage.cells.compareAndSet(cell, null, new VelocityLoginHook.CallSiteLinkage(value, error));
            return VelocityLoginHook.CallSiteLinkage.cells.get(cell);
        }

        Object get() {
            // A stored failure is thrown again on each get, so a cell that failed to link never
            // retries.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The bootstrap must return a CallSite whose target type equals arguments[2], the
                // requested MethodType.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as is. Otherwise the exception kind picks the
            // error: IllegalAccessError, NoSuchMethodError or NoSuchFieldError, and
            // IncompatibleClassChangeError for anything else.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                // The new error's cause is the original's cause when there is one, else the
                // original exception itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Uses the same unchecked rethrow as the outer rethrow, so checked exceptions from an
         * invoked target reach decryptSite's callers unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
