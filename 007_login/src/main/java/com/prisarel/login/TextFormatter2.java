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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TextFormatter2 {

    private static String[] textCache;
    private static String[] encodedTexts;
    private static long textKey;

    /**
     * Integer.reverse mirrors the bits: bit 30 moves to bit 1, so this is 2.
     */
    private static final int pairWidth = Integer.reverse(1073741824);
    private static final int zeroCode = (0 >>> 27 | 0 << -27) & ~0;
    private static final int codeI = Integer.reverse(-1);
    private static final long saltR = Long.reverse(-8479177431552492101L);
    private static final int code = Integer.reverse(1073741824);
    private static final int codeG = Integer.reverse(Integer.MIN_VALUE);
    private static final int codeJ = Integer.reverse(-1);
    private static final long nameSalt = Long.reverse(-8479177431552492101L);
    /**
     * Int shift counts use only their low five bits. This is 4 >>> 1 | 4 << 31, which is 2 | 0 =
     * 2.
     */
    private static final int codeD = (4 >>> 193 | 4 << -193) & ~0;
    private static final long saltN = Long.reverse(2617692050288410043L);
    private static final long saltJ = Long.reverse(-5908722711110090752L);
    private static final int codeN = 0 >>> 59 | 0 << -59;
    private static final int maskCodeB = 24 >>> 131 | 24 << -131;
    private static final int maskCodeA = -1 >>> 98 | -1 << ~98 + 1;
    private static final long saltP = Long.reverse(-8479177431552492101L);
    private static final int codeK = 1048576 >>> 210 | 1048576 << ~210 + 1;
    private static final long saltK = Long.reverse(2617692050288410043L);
    private static final long saltE = Long.reverse(-5908722711110090752L);
    private static final int codeP = Integer.reverse(-1610612736);
    private static final long saltO = Long.reverse(-8479177431552492101L);
    private static final int indexCode = 49152 >>> 77 | 49152 << -77;
    private static final long saltAB = Long.reverse(2617692050288410043L);
    private static final long saltM = Long.reverse(-5908722711110090752L);
    private static final int codeR = -536870912 >>> 61 | -536870912 << -61;
    private static final long saltY = Long.reverse(2617692050288410043L);
    private static final long saltI = Long.reverse(-5908722711110090752L);
    private static final int shiftCode = 4 >>> 63 | 4 << -63;
    private static final long saltF = Long.reverse(2617692050288410043L);
    private static final long saltV = Long.reverse(-5908722711110090752L);
    private static final int sepCodeB = Integer.reverse(-1879048192);
    private static final long saltAC = Long.reverse(2617692050288410043L);
    private static final long saltS = Long.reverse(-5908722711110090752L);
    private static final int codeH = (1342177280 >>> 91 | 1342177280 << ~91 + 1) & ~0;
    private static final long saltX = Long.reverse(-8479177431552492101L);
    private static final int codeC = Integer.reverse(-805306368);
    private static final long codeSaltA = Long.reverse(-8479177431552492101L);
    private static final int codeL = Integer.reverse(805306368);
    private static final int suffixCode = -1 >>> 25 | -1 << ~25 + 1;
    private static final long saltAD = Long.reverse(-8479177431552492101L);
    private static final int bodyDivisor = (64 >>> 197 | 64 << -197) & ~0;
    private static final int outputStartIndexB = Integer.reverse(0);
    private static final int startIndexD = Integer.reverse(Integer.MIN_VALUE);
    private static final int pairWidthB = Integer.reverse(1073741824);
    private static final int codeQ = (13 >>> 64 | 13 << ~64 + 1) & ~0;
    private static final long saltW = Long.reverse(2617692050288410043L);
    private static final long saltC = Long.reverse(-5908722711110090752L);
    private static final int openCodeB = 939524096 >>> 58 | 939524096 << -58;
    private static final int codeF = Integer.reverse(-1);
    private static final long saltH = Long.reverse(-8479177431552492101L);
    private static final int closeCodeB = 1006632960 >>> 58 | 1006632960 << -58;
    private static final int codeM = Integer.reverse(-1);
    private static final long saltAE = Long.reverse(-8479177431552492101L);
    private static final int startIndexA = Integer.reverse(0);
    private static final int lineCodeA = Integer.reverse(134217728);
    private static final long saltU = Long.reverse(-8479177431552492101L);
    private static final int openCode = 557056 >>> 79 | 557056 << ~79 + 1;
    private static final long saltAA = Long.reverse(2617692050288410043L);
    private static final long saltQ = Long.reverse(-5908722711110090752L);
    private static final int separatorCodeA = Integer.reverse(1207959552);
    private static final int separatorCodeB = Integer.reverse(-1);
    private static final long saltZ = Long.reverse(-8479177431552492101L);
    private static final int codeT = 19 >>> 64 | 19 << -64;
    private static final long keyMaskA = Long.reverse(2617692050288410043L);
    private static final long saltD = Long.reverse(-5908722711110090752L);
    private static final int startIndexB = Integer.reverse(0);
    private static final int codeS = 32768 >>> 238 | 32768 << -238;
    private static final int codeO = (41943040 >>> 245 | 41943040 << ~245 + 1) & ~0;
    private static final long saltL = Long.reverse(2617692050288410043L);
    private static final long bodySaltB = Long.reverse(-5908722711110090752L);
    private static final int shiftCodeB = 21 >>> 128 | 21 << -128;
    private static final int mapCodeA = -1 >>> 144 | -1 << ~144 + 1;
    private static final long prefixSaltA = Long.reverse(-8479177431552492101L);
    private static final int closeCode = 5632 >>> 168 | 5632 << ~168 + 1;
    private static final long saltG = Long.reverse(2617692050288410043L);
    private static final long saltT = Long.reverse(-5908722711110090752L);
    private static final int divisorA = Integer.reverse(1073741824);
    private static final int outputStartIndex = Integer.reverse(0);
    /**
     * This is 2 >>> 1 | 2 << 31, which evaluates to 1, the first odd position.
     */
    private static final int startIndexC = 2 >>> 129 | 2 << ~129 + 1;
    /**
     * Reverses to 23, one cache slot per text index 0 to 22.
     */
    private static final int encodedCount = Integer.reverse(-402653184);
    /**
     * 1472 >>> 6 is 23 and the left-shift half drops out, so this matches encodedCount.
     */
    private static final int textCount = 1472 >>> 134 | 1472 << -134;

    static {
        // This block must stay below the field declarations. encodedCount comes from a method
        // call, so it reads 0 until its initializer runs in textual order. Moved higher, the cache
        // array would be empty and every lookup would go out of bounds.
        textCache = new String[encodedCount];
        encodedTexts = new String[textCount];
        loadEncodedTexts();
    }

    /**
     * Fills encodedTexts for use by a(). Every index the format methods request must be filled
     * here, or decoding that entry in a() fails on null.
     */
    private static void loadEncodedTexts() {
        try {
            textKey = -2468057055515653596L;
            long key = textKey ^ 0xa514dc2ac69c0abbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            // Same byte split as in a(), most significant byte first.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for(int i = 1; i < 8; i++){
                keyBytes[i] = (byte) (key << 8*i >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int c = 1;
            // Only the first table is selected; the other cases are never reached.
            for (int i = 0; i < c; i++) {
                switch (i) {
                    case 0:
                        // Case 0 fills indices 0 to 22, the full range the two format methods
                        // request.
                        encodedTexts[0] = StringDecoder7.F("\u059a\u0569\u059a\u05a6\u05a6\u0589\u057e\u05a7\u058e\u05ac\u056c\u05ac\u05a4\u05ae\u0584\u0577\u057a\u0579\u057a\u05aa\u05ad\u057e\u0591\u05b6\u05b0\u05ad\u0595\u0577\u05c3\u05b4\u05c3\u0580\u0599\u05ab\u05b6\u059e\u05a1\u05bf\u058c\u05cb\u05c5\u05a4\u05ca\u0599",
                                (byte) 117, 70);
                        encodedTexts[1] = StringDecoder7.E("\u059f\u05a1\u0599\u05a2\u059c\u05a7\u05ac\u05ac\u0590\u0593\u05b3\u05ac\u05af\u05a9\u058d\u0585\u05a2\u05b2\u0592\u057a\u0586\u05bd\u0584\u0585",
                                (byte) 117, 69);
                        encodedTexts[2] = StringDecoder7.B("\u01d4\u0195\u01b6\u01d0\u01bd\u01d4\u01c4\u01e8\u01c5\u01e1\u01c0\u01b1",
                                (byte) 117, 66);
                        encodedTexts[3] = StringDecoder7.B("\u01cf\u01bd\u01b5\u01b6\u01dc\u01d6\u01d3\u01c5\u01c5\u01df\u01ab\u01b1",
                                (byte) 117, 66);
                        encodedTexts[4] = StringDecoder7.B("\u01d6\u01a1\u01cc\u01d8\u01c4\u01da\u01e9\u01dd\u01e6\u01d6\u01ab\u01b1",
                                (byte) 117, 66);
                        encodedTexts[5] = StringDecoder7.A("\u01d6\u01a1\u01cc\u01d8\u01c4\u01da\u01e9\u01dd\u01e6\u01d6\u01ab\u01b1",
                                (byte) 117, 65);
                        encodedTexts[6] = StringDecoder7.E("\u0578\u0565\u05a7\u0584\u059b\u05a9\u05af\u05a7\u05ae\u058b\u0573\u0579",
                                (byte) 117, 69);
                        encodedTexts[7] = StringDecoder7.B("\u01aa\u019a\u01dc\u01ae\u01b4\u01d3\u01a8\u01ba\u01e4\u01a4\u01ea\u01b1",
                                (byte) 117, 66);
                        encodedTexts[8] = StringDecoder7.F("\u0573\u05a0\u057f\u0589\u056c\u056e\u057e\u05b1\u059f\u05a3\u05a2\u0579",
                                (byte) 117, 70);
                        encodedTexts[9] = StringDecoder7.E("\u059e\u0569\u0594\u05a0\u058c\u05a2\u05b1\u05a5\u05ae\u059e\u0573\u0579",
                                (byte) 117, 69);
                        encodedTexts[10] = StringDecoder7.E("\u059e\u0569\u0594\u05a0\u058c\u05a2\u05b1\u05a5\u05ae\u059e\u0573\u0579",
                                (byte) 117, 69);
                        encodedTexts[11] = StringDecoder7.F("\u0578\u0565\u05a7\u0584\u059b\u05a9\u05af\u05a7\u05ae\u058b\u0573\u0579",
                                (byte) 117, 70);
                        encodedTexts[12] = StringDecoder7.E("\u0583\u059f\u05a6\u059a\u0583\u05a2\u056c\u056e\u059b\u05b0\u0584\u0579",
                                (byte) 117, 69);
                        encodedTexts[13] = StringDecoder7.B("\u01d2\u01a1\u01d2\u01de\u01de\u01c1\u01b6\u01df\u01c6\u01e4\u01a4\u01e4\u01dc\u01e6\u01bc\u01af\u01b2\u01b1\u01b2\u01e2\u01e5\u01b6\u01c9\u01ee\u01e8\u01e5\u01cd\u01af\u01fb\u01ec\u01fb\u01b8\u01d1\u01e3\u01ee\u01d6\u01d9\u01f7\u01c4\u0203\u01fd\u01dc\u0202\u01d1",
                                (byte) 117, 66);
                        encodedTexts[14] = StringDecoder7.C("\u0582\u0587\u055c\u057a\u057e\u0566\u057f\u0553\u0552\u058b\u0555\u0597\u0575\u056d\u0553\u0591\u0569\u059b\u0589\u0575\u058d\u05a0\u0567\u0568",
                                (byte) 117, 67);
                        encodedTexts[15] = StringDecoder7.B("\u01c1\u01db\u01e4\u01c6\u01c4\u01d9\u01a3\u01db\u01d2\u01ca\u01bc\u01b1",
                                (byte) 117, 66);
                        encodedTexts[16] = StringDecoder7.F("\u0597\u0585\u057d\u057e\u05a4\u059e\u059b\u058d\u058d\u05a7\u0573\u0579",
                                (byte) 117, 70);
                        encodedTexts[17] = StringDecoder7.E("\u059e\u0569\u0594\u05a0\u058c\u05a2\u05b1\u05a5\u05ae\u059e\u0573\u0579",
                                (byte) 117, 69);
                        encodedTexts[18] = StringDecoder7.D("\u0581\u054c\u0577\u0583\u056f\u0585\u0594\u0588\u0591\u0581\u0556\u055c",
                                (byte) 117, 68);
                        encodedTexts[19] = StringDecoder7.E("\u0593\u055d\u057c\u059b\u05a2\u05a2\u057f\u0571\u058c\u05b2\u058e\u0580\u0580\u058f\u0593\u05ab\u0593\u0578\u057a\u05b9\u058a\u05bd\u0584\u0585",
                                (byte) 117, 69);
                        encodedTexts[20] = StringDecoder7.B("\u01cf\u01bd\u01b5\u01b6\u01dc\u01d6\u01d3\u01c5\u01c5\u01df\u01ab\u01b1",
                                (byte) 117, 66);
                        encodedTexts[21] = StringDecoder7.B("\u01ca\u01b3\u01d6\u01b7\u01dd\u01e1\u01b2\u01a3\u01e4\u01a6\u01c4\u01b1",
                                (byte) 117, 66);
                        encodedTexts[22] = StringDecoder7.B("\u01bf\u01ac\u019c\u01b3\u01e2\u01e7\u01a7\u01e4\u01c1\u01e6\u01bc\u01b1",
                                (byte) 117, 66);
                        break;
                    case 1:
                        encodedTexts[0] = StringDecoder7.E("\u059a\u0569\u059a\u05a6\u05a6\u0589\u057e\u05a7\u058e\u05ac\u056c\u05ac\u05a4\u05ae\u0584\u0577\u057a\u0579\u057a\u05aa\u05ad\u057e\u0591\u05b6\u05b0\u05ad\u0595\u0577\u05c3\u05b4\u05c3\u0580\u05bb\u059a\u05cd\u058b\u0588\u05d0\u0589\u05cd\u0589\u05c3\u05d2\u0599",
                                (byte) 117, 69);
                        encodedTexts[1] = StringDecoder7.B("\u01d7\u01d9\u01d1\u01da\u01d4\u01df\u01e4\u01e4\u01c8\u01cb\u01ea\u01ac\u01eb\u01aa\u01d0\u01f2\u01a4\u01f4\u01ee\u01a7\u01e2\u01bf\u01bc\u01bd",
                                (byte) 117, 66);
                        encodedTexts[2] = StringDecoder7.B("\u01ae\u019f\u01dd\u01ba\u01ae\u01de\u01d7\u01bb\u01aa\u01a1\u01de\u01b9\u01cd\u01c2\u01e3\u01c4\u01e4\u01c8\u01cd\u01eb\u01e7\u01cf\u01bc\u01bd",
                                (byte) 117, 66);
                        encodedTexts[3] = StringDecoder7.B("\u01e2\u01de\u01e4\u01b7\u01c3\u01b3\u01e2\u01a6\u01b6\u01df\u01e6\u01b1",
                                (byte) 117, 66);
                        encodedTexts[4] = StringDecoder7.F("\u059d\u059c\u05a9\u0586\u0589\u058a\u056d\u0567\u057b\u056c\u056b\u0579",
                                (byte) 117, 70);
                        encodedTexts[5] = StringDecoder7.B("\u01c1\u01d6\u0196\u019c\u01d4\u01b5\u01d4\u01df\u01e4\u01e7\u01bc\u01b1",
                                (byte) 117, 66);
                        encodedTexts[6] = StringDecoder7.E("\u056a\u0593\u05a5\u0575\u05ac\u0588\u0599\u0592\u0592\u057f\u056f\u0579",
                                (byte) 117, 69);
                        encodedTexts[7] = StringDecoder7.C("\u056e\u0589\u057d\u057a\u0568\u0590\u0569\u0550\u0547\u057f\u0565\u0560\u0573\u0556\u0574\u059c\u0573\u056c\u055a\u059c\u0597\u05a0\u0567\u0568",
                                (byte) 117, 67);
                        encodedTexts[8] = StringDecoder7.B("\u01cc\u01b7\u01ad\u01d2\u01ae\u01a7\u01e3\u01d4\u01d5\u01d4\u01b4\u01b1",
                                (byte) 117, 66);
                        encodedTexts[9] = StringDecoder7.B("\u01b6\u01bf\u01d1\u01b2\u01c3\u01a3\u01e3\u01e8\u01b5\u01e4\u01cc\u01b1",
                                (byte) 117, 66);
                        encodedTexts[10] = StringDecoder7.F("\u0589\u057d\u0598\u05a3\u05a2\u057d\u056e\u05b2\u05ad\u0571\u0594\u0579",
                                (byte) 117, 70);
                        encodedTexts[11] = StringDecoder7.D("\u0587\u055b\u0567\u057c\u0567\u0572\u0583\u057d\u0561\u056e\u055f\u055c",
                                (byte) 117, 68);
                        encodedTexts[12] = StringDecoder7.D("\u0558\u054a\u0590\u058e\u054a\u0587\u0552\u0574\u056d\u0592\u055f\u055c",
                                (byte) 117, 68);
                        encodedTexts[13] = StringDecoder7.C("\u057d\u054c\u057d\u0589\u0589\u056c\u0561\u058a\u0571\u058f\u054f\u058f\u0587\u0591\u0567\u055a\u055d\u055c\u055d\u058d\u0590\u0561\u0574\u0599\u0593\u0590\u0578\u055a\u05a6\u0597\u05a6\u0563\u0565\u0583\u05a5\u058f\u0580\u05a1\u05a8\u057f\u056e\u05b7\u05a1\u057c",
                                (byte) 117, 67);
                        encodedTexts[14] = StringDecoder7.E("\u059f\u05a4\u0579\u0597\u059b\u0583\u059c\u0570\u056f\u05a8\u0571\u05a3\u0581\u0569\u056f\u0570\u05b4\u05ac\u057c\u05a9\u0570\u0578\u0596\u05c1\u05a0\u05b5\u05b1\u05ae\u0598\u0595\u05b4\u05b2",
                                (byte) 117, 69);
                        encodedTexts[15] = StringDecoder7.A("\u01c2\u01c3\u01de\u01dd\u01b7\u01b2\u01d1\u01a7\u01a3\u01c1\u01c0\u01b1",
                                (byte) 117, 65);
                        encodedTexts[16] = StringDecoder7.F("\u059b\u0573\u057b\u056d\u05a9\u0589\u05ae\u058e\u0585\u05a7\u057c\u0579",
                                (byte) 117, 70);
                        encodedTexts[17] = StringDecoder7.D("\u0565\u0563\u056a\u0548\u056f\u0585\u055f\u0569\u0592\u055f\u054e\u055c",
                                (byte) 117, 68);
                        encodedTexts[18] = StringDecoder7.F("\u055c\u0578\u0598\u05a8\u05a8\u0599\u056b\u0571\u05b3\u05a7\u05a6\u0579",
                                (byte) 117, 70);
                        encodedTexts[19] = StringDecoder7.E("\u0593\u055d\u057c\u059b\u05a2\u05a2\u057f\u0571\u058c\u05b2\u058f\u0591\u05a1\u05b3\u05ac\u0590\u05bb\u0599\u05b4\u05b8\u0589\u0587\u0584\u0585",
                                (byte) 117, 69);
                        encodedTexts[20] = StringDecoder7.B("\u01ab\u01ba\u01d5\u01db\u019f\u01c8\u01b9\u01ca\u01b2\u01c3\u01ea\u01b1",
                                (byte) 117, 66);
                        encodedTexts[21] = StringDecoder7.D("\u0587\u055c\u0578\u055d\u054e\u0588\u054b\u0551\u0569\u054e\u0585\u055c",
                                (byte) 117, 68);
                        encodedTexts[22] = StringDecoder7.D("\u0558\u055a\u0557\u0581\u0551\u0568\u0581\u054f\u0551\u054f\u054e\u055c",
                                (byte) 117, 68);
                        break;
                    case 2:
                        encodedTexts[0] = StringDecoder7.E("\u0596\u0581\u0582\u0565\u057c\u058b\u058f\u05a1\u05a7\u057f\u05b0\u056e\u0596\u05a9\u0578\u05ba\u0594\u058e\u05b3\u05b9\u0591\u05af\u057e\u05ad\u05ab\u05c3\u05ad\u05b7\u05b3\u05c7\u05c1\u05b9",
                                (byte) 117, 69);
                        break;
                    case 4:
                        encodedTexts[0] = StringDecoder7.C("\u057f\u054a\u058d\u0564\u0566\u057c\u056d\u0592\u058d\u058f\u0567\u0572\u0584\u0586\u054d\u0599\u0596\u055d\u057a\u05a1\u0599\u055a\u05a1\u0563\u0576\u055f\u059e\u0572\u059f\u0577\u0578\u0574",
                                (byte) 117, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Anything thrown here leaves the static initializer. An exception that is not an
            // Error reaches the first user of the class as ExceptionInInitializerError, and later
            // uses get NoClassDefFoundError.
            throw sneakyThrow(thrown);
        }
    }

    // Resolved by name ("a") from the call-site bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Two XORs recover the key from the caller's long. The result must equal the key the entry
        // was encrypted with, or the text does not come back.
        key = key ^ 0x75L;
        key = key ^ 0xa514dc2ac69c0abbL;
        // Each entry is decrypted on first use and cached. The array is not synchronized, so
        // concurrent first calls may each decrypt the same index, and the last write wins. index
        // must be 0 to 22, or the array access throws.
        if (textCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u01b4\u01c1\u01c0\u0183\u01c3\u01bf\u01ba\u01c3\u01ce\u01bd\u018a\u01c8\u01cc\u01c5\u01c8\u01ce\u0190\u0517\u0527\u0526\u051b\u0525\u051d\u051f\u052e\u051d\u052d",
                        (byte) 105, 66));
            }
            // Splits the long into eight bytes, most significant first, because DESKeySpec takes
            // its key from the first eight bytes of the array. For 0x0102030405060708 this gives
            // 01 02 03 04 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for(int i = 1; i < 8; i++){
                // Shifting left by 8 * i drops the i higher bytes, and >>> 56 keeps the next one.
                // For i = 7 only the lowest byte remains.
                keyBytes[i] = (byte) (key << 8*i >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // Base64-decode first, then decrypt, then read the plaintext as UTF-8.
            textCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTexts[index])), StandardCharsets.UTF_8);
        }
        return textCache[index];
    }

    // Resolved by name ("c") in bootstrapHandle().
    private static Object c(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        // invokedName appears only in the failure message. The target is adapted with asType to
        // invokedType, which site() then checks for an exact match. A RuntimeException thrown here
        // reaches the text sites wrapped in BootstrapMethodError and is cached.
        try {
            return new MutableCallSite(caller.findStatic(TextFormatter2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u055d\u057f\u0581\u0561\u0585\u05a4\u059c\u05b2\u059e\u056d\u05ab\u05a1\u05af\u05a9\u0572\u0597\u05b9\u05b8\u05b0\u05b6\u05b0\u0585",
                    (byte) 121, 69), TextFormatter2.class.getClassLoader())).asType(invokedType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("\u01d4\u01e1\u01e0\u01a3\u01e3\u01df\u01da\u01e3\u01ee\u01dd\u01aa\u01e8\u01ec\u01e5\u01e8\u01ee\u01b0\u0537\u0547\u0546\u053b\u0545\u053d\u053f\u054e\u053d\u054d\u01c6",
                    (byte) 121, 66) + invokedName + StringDecoder7.A("\u01ab", (byte) 121, 65)
                    + invokedType.toString(), ex);
        }
    }

    /**
     * Takes sql and objects in pairs. Each even-position entry is appended into the query text
     * through StringBuilder.append(Object), so its string form goes into the text as it is. Each
     * odd-position entry is returned separately as a value. For {"a", 1, "b", 2}, "a" and "b" land
     * in the text and the values are {1, 2}. An empty array passes and gives no entries; a null
     * array throws NullPointerException.
     */
    @CheckReturnValue
    public static GeneratedKeyInserter format(String sql, Object... objects) {
        // pairWidthB is 2. An odd length would leave an entry without a partner.
        if (objects.length % pairWidthB != 0) {
            throw new IllegalArgumentException(
                    (String) textSite0(codeQ, saltW ^ saltC));
        }

        StringBuilder query = new StringBuilder();
        // Text indices passed by this method: codeQ 13, openCodeB & codeF 14, closeCodeB & codeM
        // 15, lineCodeA 16, openCode 17, separatorCodeA & separatorCodeB 18, codeT 19, codeO 20,
        // shiftCodeB & mapCodeA 21, closeCode 22.
        query.append(
                (String) textSite2(openCodeB & codeF, saltH))
                .append(sql)
                .append(
                        (String) textSite1(closeCodeB & codeM, saltAE));

        // Steps by 2 from 0, so only even positions reach the text.
        for (int i = startIndexA; i < objects.length; i += pairWidthB) {
            // The separator is written before every entry except the first.
            if (i != startIndexA) {
                query.append(
                        (String) textSite3(lineCodeA, saltU));
            }

            query.append(
                            (String) textSite5(openCode, saltAA ^ saltQ)).append(objects[i])
                    .append(
                            (String) textSite4(separatorCodeA & separatorCodeB, saltZ));
        }

        query.append(
                (String) textSite6(codeT, keyMaskA ^ saltD));

        // codeS is 2, so this runs once per pair. It writes text 21 per pair, joined by text 20.
        for (int i = startIndexB; i < objects.length / codeS; i++) {
            if (i != startIndexB) {
                query.append(
                        (String) textSite7(codeO, saltL ^ bodySaltB));
            }

            query.append(
                    (String) textSite8(shiftCodeB & mapCodeA, prefixSaltA));
        }

        query.append(
                (String) textSite9(closeCode, saltG ^ saltT));

        // divisorA is 2 and startIndexC is 1, so newObjects holds positions 1, 3, 5 and so on,
        // exactly one per pair.
        Object[] newObjects = new Object[objects.length / divisorA];
        int count = outputStartIndex;
        for (int i = startIndexC; i < objects.length; i += pairWidthB) {
            newObjects[count++] = objects[i];
        }

        return new GeneratedKeyInserter(query.toString(), newObjects);
    }

    @CheckReturnValue
    public static GeneratedKeyInserter format(String sql, int count, String suffix, Object... objects) {
        if (objects.length % pairWidth != 0) {
            throw new IllegalArgumentException(
                    (String) textSite10(zeroCode & codeI, saltR));
        }

        // code is 2, so each counted pair takes two entries. Six entries with count 1 give
        // tupleCount 4: positions 0 and 2 go to the first run, position 4 to the second.
        int tupleCount = objects.length - count * code;
        StringBuilder query = new StringBuilder();
        // Text indices passed by this method: zeroCode & codeI 0, codeG & codeJ 1, codeD 2,
        // maskCodeB & maskCodeA 3, codeK 4, codeP 5, indexCode 6, codeR 7, shiftCode 8, sepCodeB
        // 9, codeH 10, codeC 11, codeL & suffixCode 12.
        query.append(
                (String) textSite12(codeG & codeJ, nameSalt))
                .append(sql)
                .append(
                        (String) textSite11(codeD, saltN ^ saltJ));

        // codeN is 0. Text 3 goes before each entry except the first.
        for (int i = codeN; i < tupleCount; i += pairWidth) {
            if (i != codeN) {
                query.append(
                        (String) textSite13(maskCodeB & maskCodeA, saltP));
            }

            query.append(
                            (String) textSite16(codeK, saltK ^ saltE)).append(objects[i])
                    .append(
                            (String) textSite15(codeP, saltO)).append(
                            (String) textSite14(indexCode, saltAB ^ saltM));
        }

        query.append(
                (String) textSite17(codeR, saltY ^ saltI));

        // Starts where the first run stopped. With count 0 nothing runs, so text 7 is followed
        // directly by text 12 and suffix.
        for (int i = tupleCount; i < objects.length; i += pairWidth) {
            if (i > tupleCount) {
                query.append(
                        (String) textSite18(shiftCode, saltF ^ saltV));
            }

            query.append(
                            (String) textSite21(sepCodeB, saltAC ^ saltS)).append(objects[i])
                    .append(
                            (String) textSite20(codeH, saltX)).append(
                            (String) textSite19(codeC, codeSaltA));
        }

        query.append(
                (String) textSite22(codeL & suffixCode, saltAD)).append(suffix);
        // bodyDivisor is 2, startIndexD is 1 and outputStartIndexB is 0. Values are positions 1,
        // 3, 5 and so on, across both runs; for six entries that is three values.
        Object[] newObjects = new Object[objects.length / bodyDivisor];

        int tupleIndex = outputStartIndexB;
        for (int i = startIndexD; i < objects.length; i += pairWidth) {
            newObjects[tupleIndex++] = objects[i];
        }

        return new GeneratedKeyInserter(query.toString(), newObjects);
    }

    /**
     * The cast to T is erased, so a checked throwable escapes without a throws clause. The method
     * never returns. Its RuntimeException return type only lets callers write throw
     * sneakyThrow(x), so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links on first call and caches the result in cell 0. Later calls reuse the stored call site
     * or rethrow the stored error. textSite1 to textSite22 repeat this with cells 2 to 23. p0 is
     * the text index, 13 here, and p1 the key passed on.
     */
    private static String textSite0(int p0, long p1) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        0,
                        CallSiteLinker.site(
                                bootstrapHandle(), MethodHandles.lookup(), "\u3e80", textSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                // A failed link is stored too. Every later call rethrows this same error and never
                // tries to link again.
                linked = CallSiteLinker.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the static call type to be exactly (int, long) returning String.
            // Dropping the String cast or changing the type of p0 or p1 throws
            // WrongMethodTypeException; it does not convert. The same holds in every textSite
            // method.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Looks up c once and caches the handle in cell 1, shared by all text sites. bootstrapType()
     * must match c's signature exactly, or this becomes a cached NoSuchMethodError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        1,
                        MethodHandles.lookup()
                                .findStatic(TextFormatter2.class, "c", bootstrapType()),
                        null
                );
            } catch (ReflectiveOperationException error) {
                // Converts the reflective exception so it can be cached and rethrown like any
                // other link failure.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The one type every text site is linked to and invoked with: (int, long) returning String.
     */
    private static MethodType textSiteType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String textSite1(int p0, long p1) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        2,
                        CallSiteLinker.site(
                                bootstrapHandle(), MethodHandles.lookup(), "\u3e86", textSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String textSite2(int p0, long p1) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        3,
                        CallSiteLinker.site(
                                bootstrapHandle(), MethodHandles.lookup(), "\u3e83", textSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String textSite3(int p0, long p1) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        4,
                        CallSiteLinker.site(
                                bootstrapHandle(), MethodHandles.lookup(), "\u3e89", textSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String textSite4(int p0, long p1) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        5,
                        CallSiteLinker.site(
                                bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", textSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String textSite5(int p0, long p1) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        6,
                        CallSiteLinker.site(
                                bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", textSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String textSite6(int p0, long p1) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        7,
                        CallSiteLinker.site(
                                bootstrapHandle(), MethodHandles.lookup(), "\u3e92", textSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String textSite7(int p0, long p1) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        8,
                        CallSiteLinker.site(
                                bootstrapHandle(), MethodHandles.lookup(), "\u3e95", textSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String textSite8(int p0, long p1) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        9,
                        CallSiteLinker.site(
                                bootstrapHandle(), MethodHandles.lookup(), "\u3e98", textSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String textSite9(int p0, long p1) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        10,
                        CallSiteLinker.site(
                                bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", textSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String textSite10(int p0, long p1) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        11,
                        CallSiteLinker.site(
                                bootstrapHandle(), MethodHandles.lookup(), "\u3e80", textSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String textSite11(int p0, long p1) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        12,
                        CallSiteLinker.site(
                                bootstrapHandle(), MethodHandles.lookup(), "\u3e86", textSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String textSite12(int p0, long p1) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        13,
                        CallSiteLinker.site(
                                bootstrapHandle(), MethodHandles.lookup(), "\u3e83", textSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String textSite13(int p0, long p1) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        14,
                        CallSiteLinker.site(
                                bootstrapHandle(), MethodHandles.lookup(), "\u3e89", textSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String textSite14(int p0, long p1) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        15,
                        CallSiteLinker.site(
                                bootstrapHandle(), MethodHandles.lookup(), "\u3e92", textSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(15, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String textSite15(int p0, long p1) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        16,
                        CallSiteLinker.site(
                                bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", textSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(16, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String textSite16(int p0, long p1) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        17,
                        CallSiteLinker.site(
                                bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", textSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(17, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String textSite17(int p0, long p1) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        18,
                        CallSiteLinker.site(
                                bootstrapHandle(), MethodHandles.lookup(), "\u3e95", textSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(18, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String textSite18(int p0, long p1) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        19,
                        CallSiteLinker.site(
                                bootstrapHandle(), MethodHandles.lookup(), "\u3e98", textSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(19, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String textSite19(int p0, long p1) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        20,
                        CallSiteLinker.site(
                                bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", textSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(20, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String textSite20(int p0, long p1) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        21,
                        CallSiteLinker.site(
                                bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", textSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(21, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String textSite21(int p0, long p1) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        22,
                        CallSiteLinker.site(
                                bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", textSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(22, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String textSite22(int p0, long p1) {
        CallSiteLinker linked = (CallSiteLinker) CallSiteLinker.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(
                        23,
                        CallSiteLinker.site(
                                bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", textSiteType()
                        ),
                        null
                );
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(23, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {
        /**
         * 24 cells. Cell 0 and cells 2 to 23 are the text sites, and cell 1 is the bootstrap
         * handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells =
                new AtomicReferenceArray<>(24);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // Only the first value stored in a cell survives. If two threads link at the same
            // time, both get back the winner, so each site uses one call site.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return (CallSiteLinker) cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // A recorded LinkageError is thrown on every get, so a cell that failed once stays
                // failed for as long as the class is loaded.
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals the third argument. Errors pass through unchanged. Any other throwable
         * becomes a BootstrapMethodError, which the callers' LinkageError handlers then cache.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2
                        && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective failure to the matching LinkageError. IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as it
         * is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                LinkageError error =
                        new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                // The new error's cause is the original cause when there is one, otherwise the
                // reflective exception itself.
                error.initCause(
                        thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Rethrows any throwable unchanged without declaring it, so checked exceptions from the
         * target reach the caller with their own type.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
