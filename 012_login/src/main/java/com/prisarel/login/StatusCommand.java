/*
 * Sends a status report to a command sender. execute() reads the plugin's level, login host,
 * pending request, account and string table, then sends nine lines through Messenger2, plus a
 * tenth when the login host holds a set number of entries. Every fixed piece of text comes from a
 * decryptSite method taking an int index and a long key. initStrings() fills a 22-slot table
 * during class initialization, and a(int, long) turns a slot into plain text with a DESKeySpec key
 * and caches it. Each decryptSite method reaches its target through a MutableCallSite built by
 * c(), and CallSiteCache keeps each linked site, or the error from linking it, in one of 23 atomic
 * cells.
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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All state is static and shared by every instance: the static block sets the index and key fields
 * once, and each execute() call and each constructor call read them.
 */
public class StatusCommand extends AbstractCommand {

    /**
     * 8192 is 2^13, and x >>> 173 | x << ~173 + 1 rotates it right by 173 mod 32 = 13, giving 1;
     * the constructor uses this as the index for its second string.
     */
    private static int paddingFlags;
    private static long cipherKeyHighA;
    private static long cipherKeyHighB;
    private static long cipherKeyHighC;
    private static int stringArraySize;
    private static int zeroIndexA;
    private static long cipherKeyMidA;
    private static long cipherKeyMidB;
    /**
     * Integer.reverse(0) is 0. Field initializers and the static block run in textual order, so
     * this is set before the block below runs; it is the constructor's first index.
     */
    private static int reversedZero = Integer.reverse(0);
    private static long cipherKeyLowA;
    private static long cipherKeyLowB;
    private static long cipherKeyLowC;
    private static int maskSlotA;
    private static long keyPartA;
    private static long keyPartB;
    private static int lengthSlotA;
    private static int lengthSlotB;
    private static int bufferLimitA;
    private static int zeroSlotA;
    private static int bufferLimitB;
    private static long keyPartC;
    private static int flagSlotA;
    private static long keyPartD;
    private static int flagSlotB;
    private static int maskSlotB;
    private static long keyPartE;
    private static int shiftSlotA;
    private static long keyPartF;
    private static long keyPartG;
    private static long keyPartH;
    private static long keyPartI;
    private static long keyPartJ;
    private static long keyPartK;
    private static int bufferLimitC;
    private static long keyPartL;
    private static int versionSlot;
    private static int flagSlotC;
    private static int zeroSlotB;
    private static int zeroSlotC;
    private static int zeroSlotD;
    private static long keyPartM;
    /**
     * Assigned inside initStrings() and XORed there with a constant to form the key for the cipher
     * set up during initialization.
     */
    private static long cipherKey;
    private static long keyPartN;
    private static int zeroSlotE;
    private static int zeroSlotF;
    private static long keyPartO;
    private static int zeroSlotG;
    /**
     * 11534336 is 22 × 2^19, and rotating right by 115 mod 32 = 19 gives 22; the left-shift part
     * moves 22 × 2^32 out of the int, adding nothing, so the table has 22 slots.
     */
    private static int stringCount;
    private static int maskSlotC;
    private static int maskSlotD;
    private static long keyPartP;
    private static int zeroSlotH;
    private static long keyPartQ;
    private static int flagSlotD;
    private static long keyPartR;
    private static long keyPartS;
    private static long keyPartT;
    private static int shiftSlotB;
    private static long keyPartU;
    private static long keyPartV;
    /**
     * One stored entry per index, filled by initStrings(); a(int, long) Base64-decodes the entry
     * for its index before decrypting it.
     */
    private static String[] encryptedStrings;
    /**
     * Initialized before the static block; the constructor XORs it with keyPartS to form the long
     * argument for decryptSite19.
     */
    private static long keyMask = Long.reverse(-5331007097256717449L);
    private static int zeroSlotI;
    private static int maskSlotE;
    private static long keyPartW;
    private static int zeroSlotJ;
    /**
     * A slot stays null until a(int, long) first produces text for that index, and from then on
     * that text is returned for the index.
     */
    private static String[] decryptedCache;
    private static int maskSlotF;
    private static int boolSlotA;
    private static int shiftSlotC;
    private static long keyPartX;
    private static int flagSlotE;
    private static int maskSlotG;
    private static long keyPartY;
    private static int flagSlotF;
    private static int flagSlotG;
    private static long keyPartZ;
    /**
     * 360448 is 22 × 2^14, rotated right by 206 mod 32 = 14, giving 22, the same as stringCount,
     * so every table index also has a cache slot.
     */
    private static int stringLimit;
    private static long keyPartAa;
    private static long keyPartAb;
    private static int zeroSlotK;

    // Constant table: indices and keys handed to the string call sites below.
    static {
        // The long key parts are Long.reverse of a few repeated constants; execute() and the
        // constructor pass either one part or the XOR of two parts as each site's long argument,
        // so both parts of a pair must keep their values.
        keyPartS = Long.reverse(-8070450532247928832L);
        // Each int slot uses the form x >>> n | x << -n, where ~n + 1 equals -n, which is a right
        // rotation of x by n mod 32; for example versionSlot is 3 rotated by 0, which stays 3.
        paddingFlags = 8192 >>> 173 | 8192 << ~173 + 1;
        keyPartP = Long.reverse(2739443434991211383L);
        // 0 rotated by any amount stays 0, so the constructor's first boolean, bufferLimitC != 0,
        // is false.
        bufferLimitC = 0 >>> 239 | 0 << -239;
        // 131072 is 2^17, rotated right by 49 mod 32 = 17, giving 1, so the constructor's second
        // boolean is true.
        boolSlotA = 131072 >>> 49 | 131072 << -49;
        stringArraySize = (Integer.MIN_VALUE >>> 255 | Integer.MIN_VALUE << -255) & ~0;
        zeroSlotC = Integer.reverse(0);
        // 8 rotated right by 34 mod 32 = 2 gives 2; the constructor ANDs it with maskSlotF, and
        // Integer.reverse(-1) is -1, so the index stays 2.
        lengthSlotA = 8 >>> 34 | 8 << ~34 + 1;
        maskSlotF = Integer.reverse(-1);
        keyPartM = Long.reverse(2739443434991211383L);
        versionSlot = 3 >>> 0 | 3 << -0;
        keyPartU = Long.reverse(-5331007097256717449L);
        keyPartR = Long.reverse(-8070450532247928832L);
        zeroSlotA = Integer.reverse(0);
        shiftSlotB = 32 >>> 99 | 32 << -99;
        keyPartD = Long.reverse(-5331007097256717449L);
        keyPartK = Long.reverse(-8070450532247928832L);
        lengthSlotB = 2560 >>> 9 | 2560 << ~9 + 1;
        keyPartZ = Long.reverse(2739443434991211383L);
        // Integer.reverse moves bit b to bit 31 − b; 1610612736 has bits 29 and 30 set, so the
        // result has bits 2 and 1 set, giving 6.
        flagSlotC = Integer.reverse(1610612736);
        keyPartA = Long.reverse(-5331007097256717449L);
        cipherKeyLowB = Long.reverse(-8070450532247928832L);
        flagSlotB = Integer.reverse(-536870912);
        keyPartY = Long.reverse(-5331007097256717449L);
        keyPartN = Long.reverse(-8070450532247928832L);
        shiftSlotC = 4096 >>> 41 | 4096 << ~41 + 1;
        keyPartJ = Long.reverse(-5331007097256717449L);
        cipherKeyHighB = Long.reverse(-8070450532247928832L);
        zeroSlotH = 0 >>> 93 | 0 << ~93 + 1;
        // 589824 is 9 × 2^16, rotated right by 80 mod 32 = 16, giving 9; execute() adds its extra
        // line only when the login host reports exactly this many entries.
        bufferLimitA = 589824 >>> 80 | 589824 << ~80 + 1;
        maskSlotE = (18 >>> 161 | 18 << -161) & ~0;
        keyPartL = Long.reverse(-5331007097256717449L);
        keyPartO = Long.reverse(-8070450532247928832L);
        zeroSlotE = Integer.reverse(0);
        flagSlotE = Integer.reverse(1342177280);
        cipherKeyMidA = Long.reverse(2739443434991211383L);
        zeroIndexA = Integer.reverse(0);
        maskSlotC = (11264 >>> 106 | 11264 << -106) & ~0;
        keyPartE = Long.reverse(-5331007097256717449L);
        keyPartX = Long.reverse(-8070450532247928832L);
        zeroSlotK = Integer.reverse(0);
        maskSlotD = (12582912 >>> 180 | 12582912 << ~180 + 1) & ~0;
        keyPartH = Long.reverse(2739443434991211383L);
        maskSlotB = (-2147483642 >>> 255 | -2147483642 << -255) & ~0;
        keyPartF = Long.reverse(-5331007097256717449L);
        keyPartV = Long.reverse(-8070450532247928832L);
        maskSlotA = Integer.reverse(1879048192);
        // Rotating -1, with all bits set, by any amount leaves -1, and & ~0 changes nothing, so
        // maskSlotA & maskSlotG in execute() equals maskSlotA.
        maskSlotG = (-1 >>> 154 | -1 << ~154 + 1) & ~0;
        cipherKeyLowA = Long.reverse(2739443434991211383L);
        zeroSlotB = Integer.reverse(0);
        flagSlotG = Integer.reverse(-268435456);
        keyPartAa = Long.reverse(-5331007097256717449L);
        keyPartQ = Long.reverse(-8070450532247928832L);
        shiftSlotA = 1 >>> 156 | 1 << ~156 + 1;
        keyPartT = Long.reverse(-5331007097256717449L);
        keyPartC = Long.reverse(-8070450532247928832L);
        flagSlotD = 71303168 >>> 22 | 71303168 << -22;
        keyPartW = Long.reverse(-5331007097256717449L);
        cipherKeyLowC = Long.reverse(-8070450532247928832L);
        zeroSlotG = Integer.reverse(0);
        zeroSlotI = (1179648 >>> 208 | 1179648 << ~208 + 1) & ~0;
        cipherKeyMidB = Long.reverse(-5331007097256717449L);
        keyPartAb = Long.reverse(-8070450532247928832L);
        bufferLimitB = 155648 >>> 13 | 155648 << ~13 + 1;
        keyPartB = Long.reverse(2739443434991211383L);
        zeroSlotF = Integer.reverse(0);
        flagSlotA = Integer.reverse(671088640);
        keyPartG = Long.reverse(-5331007097256717449L);
        cipherKeyHighA = Long.reverse(-8070450532247928832L);
        zeroSlotJ = (0 >>> 145 | 0 << ~145 + 1) & ~0;
        flagSlotF = Integer.reverse(-1476395008);
        cipherKeyHighC = Long.reverse(-5331007097256717449L);
        keyPartI = Long.reverse(-8070450532247928832L);
        zeroSlotD = 0 >>> 177 | 0 << -177;
        stringLimit = 360448 >>> 206 | 360448 << ~206 + 1;
        stringCount = 11534336 >>> 115 | 11534336 << ~115 + 1;
        // Both arrays must exist before initStrings() writes encryptedStrings by index. a(int,
        // long) reads both arrays, so it cannot produce text until this block has finished.
        decryptedCache = new String[stringLimit];
        encryptedStrings = new String[stringCount];
        // A failure here propagates out of the static initializer, so the class fails to
        // initialize and no StatusCommand can be built.
        initStrings();
    }

    /**
     * Prepares a decrypting Cipher from the cipherKey-derived key, then fills all 22 slots of
     * encryptedStrings with values returned by StringDecoder7 methods; any exception is rethrown
     * unchanged.
     */
    private static void initStrings() {
        try {
            cipherKey = -1239977415113039763L;
            // The result is the key for the cipher prepared in this method; a(int, long) derives
            // its own key from its long argument.
            long key = cipherKey ^ 0x1363901c4ad57069L;
            // The transformation and algorithm names are built from byte arrays as UTF-8; an
            // unknown name throws here and reaches the catch block below.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) 68, (byte) 69, (byte) 83, (byte) 47, (byte) 67, (byte) 66, (byte) 67, 47, (byte) 80, (byte) 75, (byte) 67, (byte) 83, (byte) 53, (byte) 80, (byte) 97, (byte) 100, (byte) 100, (byte) 105, (byte) 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) 68, 69, 83}, StandardCharsets.UTF_8));
            // Splits the long into eight bytes, most significant first; for k = 1, << 8 drops the
            // top byte and >>> 56 keeps what were bits 48 to 55, so keyBytes[1] holds the
            // second-highest byte. DESKeySpec needs at least 8 bytes, which this array supplies.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (key << k*8 >>> 56);
            }

            // generateSecret or init throws if the key spec or IV is rejected, and the exception
            // reaches the catch block.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // With count set to 1, the loop body runs for index 0 only, taking case 0, whose 22
            // assignments cover every slot from 0 to 21.
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch(index) {
                    case 0:
                        // Each value is stored as returned; a(int, long) later Base64-decodes it
                        // and runs it through its cipher, so each must be valid Base64 that the
                        // cipher accepts, or that call throws.
                        encryptedStrings[0] = StringDecoder7.C("\u0459\u0455\u0435\u0456\u046a\u0469\u0442\u044f\u042d\u0458\u0430\u0436", (byte) 19, 67);
                        encryptedStrings[1] = StringDecoder7.A("\u00d4\u0120\u00e9\u00e1\u00dd\u00d5\u0119\u0100\u00f0\u00f5\u00f7\u00e3\u0123\u00f4\u0126\u00ff\u0108\u0121\u011b\u0108\u0111\u0121\u00f8\u00f9", (byte) 19, 65);
                        encryptedStrings[2] = StringDecoder7.A("\u00de\u010b\u00df\u0102\u0100\u0124\u0117\u00ff\u0122\u0104\u00f8\u00ed", (byte) 19, 65);
                        encryptedStrings[3] = StringDecoder7.D("\u043c\u0430\u0442\u0423\u044b\u0455\u0426\u045f\u046f\u044f\u045f\u0436", (byte) 19, 68);
                        encryptedStrings[4] = StringDecoder7.A("\u010f\u011b\u00f3\u00f9\u00ec\u0110\u011d\u0113\u0111\u00f4\u00f0\u0117\u00e1\u00e9\u00fa\u0116\u00e6\u00ec\u00fd\u0123\u00ec\u010b\u00f8\u00f9", (byte) 19, 65);
                        encryptedStrings[5] = StringDecoder7.F("\u0548\u0539\u051e\u0534\u054d\u0522\u0519\u051b\u050c\u0540\u0550\u0517", (byte) 19, 70);
                        encryptedStrings[6] = StringDecoder7.A("\u010a\u00f2\u0108\u00f7\u00ec\u0119\u010c\u0102\u0118\u00f2\u00fc\u00ed", (byte) 19, 65);
                        encryptedStrings[7] = StringDecoder7.A("\u00ee\u00fd\u00df\u00f4\u00fe\u0124\u0122\u0117\u010f\u0116\u00f9\u00f1\u00f9\u00e1\u00f9\u00e4\u00ec\u00f9\u0109\u00e7\u0101\u0109\u0112\u012b\u0128\u010c\u0129\u00f5\u0116\u010e\u0138\u010b", (byte) 19, 65);
                        encryptedStrings[8] = StringDecoder7.D("\u043c\u0430\u0442\u0423\u044b\u0455\u0426\u045f\u046f\u044f\u045f\u0436", (byte) 19, 68);
                        encryptedStrings[9] = StringDecoder7.B("\u010c\u010c\u011a\u0120\u00ff\u010e\u0114\u010d\u0102\u0114\u00f9\u00fc\u011e\u00ff\u00fb\u00f9\u010e\u00fc\u00f8\u012a\u00ef\u0107\u0109\u0114\u0133\u010b\u0117\u0127\u0124\u010c\u011b\u013c", (byte) 19, 66);
                        encryptedStrings[10] = StringDecoder7.E("\u051d\u0511\u0523\u0504\u052c\u0536\u0507\u0540\u0550\u0530\u0540\u0517", (byte) 19, 69);
                        encryptedStrings[11] = StringDecoder7.B("\u0113\u011e\u00f4\u011f\u00ed\u00fc\u00ee\u00dc\u0114\u00f2\u00f3\u0109\u0121\u00fb\u0115\u011a\u0100\u0108\u00e7\u0108\u010e\u00ee\u00ef\u0134\u0130\u00f5\u00f5\u0129\u00f2\u010a\u0113\u0115\u0126\u0130\u011f\u00fc\u0137\u012f\u0101\u011f\u0127\u0116\u0117\u0139\u013b\u012b\u0136\u0139\u0100\u012d\u0147\u0125\u014e\u011c\u0113\u0126\u011f\u0144\u0142\u0131\u0123\u0134\u011a\u014f", (byte) 19, 66);
                        encryptedStrings[12] = StringDecoder7.B("\u00f0\u0111\u00ff\u00fc\u00fe\u00f7\u0100\u00ed\u0102\u0123\u00ff\u00f8\u00f7\u0128\u0128\u00e7\u00f9\u010d\u0109\u00fb\u0133\u0114\u0104\u0127\u0120\u0138\u0138\u00f3\u012b\u011c\u0128\u012e", (byte) 19, 66);
                        encryptedStrings[13] = StringDecoder7.B("\u00fd\u011e\u00ef\u011c\u00fb\u011c\u011c\u00f9\u0101\u0111\u0104\u00ed", (byte) 19, 66);
                        encryptedStrings[14] = StringDecoder7.D("\u0419\u0433\u0464\u0454\u045a\u044d\u0427\u0440\u0464\u042d\u0460\u043c\u045f\u046f\u042d\u043f\u046c\u044d\u046c\u0431\u0450\u0444\u0441\u0442", (byte) 19, 68);
                        encryptedStrings[15] = StringDecoder7.D("\u045b\u0420\u0455\u0454\u043f\u046d\u042a\u045f\u0458\u046f\u045c\u0424\u0461\u0444\u0450\u0444\u0437\u0440\u0433\u0431\u0432\u046b\u0449\u0450\u0475\u047f\u0454\u045f\u0470\u047d\u044d\u045c", (byte) 19, 68);
                        encryptedStrings[16] = StringDecoder7.C("\u0446\u0467\u0438\u0465\u0444\u0465\u0465\u0442\u044a\u045a\u044d\u0436", (byte) 19, 67);
                        encryptedStrings[17] = StringDecoder7.D("\u0419\u0433\u0464\u0454\u045a\u044d\u0427\u0440\u0464\u042d\u0460\u043c\u045f\u046f\u042d\u043f\u046c\u044d\u046c\u0431\u0450\u0444\u0441\u0442", (byte) 19, 68);
                        encryptedStrings[18] = StringDecoder7.F("\u0533\u0540\u0519\u052b\u054a\u0518\u0508\u050f\u050a\u052c\u053f\u0549\u0528\u0556\u0534\u0521\u0547\u0519\u0558\u0543\u052a\u055d\u052e\u054d\u0555\u0533\u053d\u053b\u055f\u051b\u0532\u053c", (byte) 19, 70);
                        encryptedStrings[19] = StringDecoder7.A("\u00fb\u0115\u00f1\u010e\u0112\u00f3\u00da\u00ee\u0124\u00d9\u00e7\u00ed", (byte) 19, 65);
                        encryptedStrings[20] = StringDecoder7.D("\u0426\u0453\u0453\u043a\u0462\u0457\u045e\u0469\u0465\u044b\u0427\u043f\u0451\u0443\u042d\u042c\u0442\u046f\u0438\u044f\u0479\u0477\u044a\u0475\u0431\u0477\u0475\u045c\u044f\u047b\u0477\u0477\u0452\u0475\u0444\u0463\u0479\u0480\u048e\u0463\u045c\u046e\u0469\u0456", (byte) 19, 68);
                        encryptedStrings[21] = StringDecoder7.A("\u00f3\u00e7\u00f9\u00da\u0102\u010c\u00dd\u0116\u0126\u0106\u0116\u00ed", (byte) 19, 65);
                        break;
                        
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("\u0540\u0527\u051d\u0540\u0509\u0546\u0527\u053b\u0520\u054c\u0521\u0511\u0521\u0549\u0522\u050f\u054e\u0559\u052d\u054b\u053d\u0525\u0522\u0523", (byte) 19, 70);
                        encryptedStrings[1] = StringDecoder7.D("\u041d\u0469\u0432\u042a\u0426\u041e\u0462\u0449\u0439\u043e\u043f\u0442\u0440\u0433\u0427\u0465\u0453\u0473\u045a\u0430\u0471\u045a\u047e\u0459\u0479\u044b\u0476\u044e\u044c\u0483\u046e\u0451", (byte) 19, 68);
                        encryptedStrings[2] = StringDecoder7.F("\u0546\u051b\u0502\u0505\u0523\u0529\u053e\u052c\u052b\u051b\u051a\u0517", (byte) 19, 70);
                        encryptedStrings[3] = StringDecoder7.E("\u051e\u04ff\u0532\u0534\u0516\u051f\u050e\u054e\u054d\u054b\u052e\u0517", (byte) 19, 69);
                        encryptedStrings[4] = StringDecoder7.B("\u010f\u011b\u00f3\u00f9\u00ec\u0110\u011d\u0113\u0111\u00f4\u00f3\u012a\u00e5\u00eb\u011f\u00e7\u0104\u0118\u012b\u00fb\u0102\u0105\u0113\u0113\u010c\u011f\u010a\u013a\u012e\u013a\u011a\u010a", (byte) 19, 66);
                        encryptedStrings[5] = StringDecoder7.F("\u051f\u0539\u053b\u053f\u053c\u0545\u0546\u052a\u0509\u0520\u0544\u0517", (byte) 19, 70);
                        encryptedStrings[6] = StringDecoder7.F("\u053a\u053e\u0526\u0535\u0507\u051c\u0529\u054b\u0509\u053a\u051e\u0517", (byte) 19, 70);
                        encryptedStrings[7] = StringDecoder7.F("\u0518\u0527\u0509\u051e\u0528\u054e\u054c\u0541\u0539\u0540\u0523\u051b\u0523\u050b\u0523\u050e\u0516\u0523\u0533\u0511\u052b\u052a\u053d\u052a\u055e\u0517\u0538\u0562\u0537\u0566\u0531\u0527", (byte) 19, 70);
                        encryptedStrings[8] = StringDecoder7.C("\u0465\u0435\u0457\u045c\u042b\u046b\u0441\u042a\u045c\u0461\u046f\u0436", (byte) 19, 67);
                        encryptedStrings[9] = StringDecoder7.D("\u0455\u0455\u0463\u0469\u0448\u0457\u045d\u0456\u044b\u045d\u0442\u0445\u0467\u0448\u0444\u0442\u0457\u0445\u0441\u0473\u0438\u044e\u0455\u043d\u045b\u0448\u043a\u044c\u0440\u047d\u043c\u0463\u0465\u045b\u0477\u0464\u0469\u0462\u044b\u0480\u044e\u047e\u0471\u0456", (byte) 19, 68);
                        encryptedStrings[10] = StringDecoder7.B("\u00ed\u0113\u00fe\u00ed\u0119\u00e3\u0124\u0113\u0111\u00f0\u0108\u00ed", (byte) 19, 66);
                        encryptedStrings[11] = StringDecoder7.B("\u0113\u011e\u00f4\u011f\u00ed\u00fc\u00ee\u00dc\u0114\u00f2\u00f3\u0109\u0121\u00fb\u0115\u011a\u0100\u0108\u00e7\u0108\u010e\u00ee\u00ef\u0134\u0130\u00f5\u00f5\u0129\u00f2\u010a\u0113\u0115\u0126\u0130\u011f\u00fc\u0137\u012f\u0101\u011f\u0127\u0116\u0117\u0139\u013b\u012b\u0136\u0139\u0100\u012d\u0147\u0125\u014e\u0120\u0121\u0130\u0108\u011f\u0137\u0145\u013a\u0136\u0152\u0157", (byte) 19, 66);
                        encryptedStrings[12] = StringDecoder7.F("\u051a\u053b\u0529\u0526\u0528\u0521\u052a\u0517\u052c\u054d\u0529\u0522\u0521\u0552\u0552\u0511\u0523\u0537\u0533\u0525\u055d\u0536\u054f\u0548\u054e\u0538\u0541\u051e\u053b\u0520\u052f\u054f", (byte) 19, 70);
                        encryptedStrings[13] = StringDecoder7.D("\u0419\u0421\u0422\u0448\u044b\u0463\u0464\u043c\u045d\u0448\u0463\u0436", (byte) 19, 68);
                        encryptedStrings[14] = StringDecoder7.B("\u00d0\u00ea\u011b\u010b\u0111\u0104\u00de\u00f7\u011b\u00e4\u0117\u0114\u00e9\u0116\u00f7\u0107\u010b\u0123\u012c\u00ed\u00e9\u010a\u00ee\u00ff\u0131\u0126\u010f\u0110\u013a\u0110\u0112\u0135", (byte) 19, 66);
                        encryptedStrings[15] = StringDecoder7.B("\u0112\u00d7\u010c\u010b\u00f6\u0124\u00e1\u0116\u010f\u0126\u0113\u00db\u0118\u00fb\u0107\u00fb\u00ee\u00f7\u00ea\u00e8\u00e9\u0122\u012e\u011f\u00f3\u0138\u0114\u0121\u0123\u0118\u00f9\u00f7", (byte) 19, 66);
                        encryptedStrings[16] = StringDecoder7.F("\u0546\u053d\u0539\u0527\u054c\u054b\u0548\u051c\u051a\u052e\u053c\u0517", (byte) 19, 70);
                        encryptedStrings[17] = StringDecoder7.A("\u00d0\u00ea\u011b\u010b\u0111\u0104\u00de\u00f7\u011b\u00e4\u0119\u011c\u00e4\u010a\u0105\u00fe\u00fd\u00e9\u012d\u012d\u0129\u0129\u0131\u00e7\u0130\u0138\u0118\u013a\u0134\u010a\u010b\u0112", (byte) 19, 65);
                        encryptedStrings[18] = StringDecoder7.B("\u0109\u0116\u00ef\u0101\u0120\u00ee\u00de\u00e5\u00e0\u0102\u0115\u011f\u00fe\u012c\u010a\u00f7\u011d\u00ef\u012e\u0119\u0100\u00ef\u0130\u00f0\u0129\u00f3\u0131\u0122\u00f9\u0134\u010b\u0131", (byte) 19, 66);
                        encryptedStrings[19] = StringDecoder7.E("\u0507\u0527\u04fc\u0502\u0549\u050b\u052d\u0548\u0527\u0528\u051e\u0517", (byte) 19, 69);
                        encryptedStrings[20] = StringDecoder7.C("\u0426\u0453\u0453\u043a\u0462\u0457\u045e\u0469\u0465\u044b\u0427\u043f\u0451\u0443\u042d\u042c\u0442\u046f\u0438\u044f\u0479\u0477\u044a\u0475\u0431\u0477\u0475\u045c\u044f\u047b\u0477\u0477\u0451\u0454\u0481\u047d\u0453\u0463\u0482\u048b\u048e\u0442\u0459\u0456", (byte) 19, 67);
                        encryptedStrings[21] = StringDecoder7.C("\u0424\u0432\u0466\u041c\u0437\u044c\u0445\u046d\u0448\u042d\u0441\u0436", (byte) 19, 67);
                        break;
                        
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("\u00fe\u00ea\u0112\u00f2\u00df\u0115\u00f8\u00f9\u0119\u0119\u00f5\u0101\u00f3\u0124\u0107\u00f8\u0125\u0126\u00fc\u0107\u00fd\u010b\u00f8\u00f9", (byte) 19, 65);
                        break;
                        
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("\u043c\u0459\u0460\u045f\u0434\u0465\u0425\u0461\u0465\u0443\u042c\u044b\u0441\u0462\u0433\u0436\u0440\u0438\u0446\u0464\u046f\u0432\u0475\u0430\u0471\u0455\u045c\u043e\u0460\u0458\u0471\u0464", (byte) 19, 68);
                        break;
                        
                    default:
                        break;
                }
            }
        } catch (Throwable error) {
            // rethrow lets checked exceptions leave unchanged without declaring them; because this
            // runs from the static block, a non-Error reaches callers wrapped in
            // ExceptionInInitializerError.
            throw rethrow(error);
        }
    }

    // Bootstrap for the string call sites: links them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Resolves a static method of StatusCommand by the name in the one-byte array and by
            // the descriptor returned from StringDecoder7.E, parsed with this class's loader;
            // asType adapts it to the requested type, and a MutableCallSite wraps it. The name
            // argument plays no part in the lookup, so every site linked through c() gets the same
            // target.
            return new MutableCallSite(lookup.findStatic(StatusCommand.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u04f5\u0517\u0519\u04f9\u051d\u053c\u0534\u054a\u0536\u0505\u0543\u0539\u0547\u0541\u050a\u052f\u0551\u0550\u0548\u054e\u0548\u051d", (byte) 17, 69), StatusCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message ends with
            // the requested name and type, keeping the original exception as cause.
            throw new RuntimeException(StringDecoder7.D("\u044b\u0458\u0457\u041a\u045a\u0456\u0451\u045a\u0465\u0454\u0421\u045f\u0463\u045c\u045f\u0465\u0427\u07c0\u0795\u0796\u07ae\u07b4\u07b3\u07b3\u07bf\u07b6\u043c", (byte) 17, 68) + name + StringDecoder7.B("\u00db", (byte) 17, 66) + type.toString(), e);
        }
    }

    /**
     * Sends the report line by line. Each decryptSite call passes an int index and a long key to
     * its linked target, and the results are joined with plugin values before sending. The lines
     * always go out in the same order; the null checks and the entry count only change what a line
     * contains or whether the optional line is sent.
     */
    @Override
    public void execute(CommandSender2 sender, String[] args) {
        // All plugin state is read once up front, so every line in one report reflects the same
        // snapshot of the settings, pending request and account.
        int level = plugin.getSettings().getLevel();
        LoginHost loginHost = plugin.getLoginHost();
        HashVerifier verifier = loginHost.getPendingRequest();
        SessionToken session = loginHost.getAccount();
        CipherStringTable stringTable = plugin.getStringTable();
        // zeroSlotA is Integer.reverse(0), which is 0, so the message gets an empty argument
        // array; the other zeroSlot fields passed below follow the same pattern.
        Messenger2.sendMessage(sender, decryptSite0(versionSlot, keyPartU ^ keyPartR), new Object[zeroSlotA]);
        // Five pieces of fixed text alternate with the first text, the second text and
        // loginHost.sourceSlice(); getResponse().isSuccess() chooses between the endings from
        // decryptSite4 and decryptSite5.
        Messenger2.sendMessage(sender, decryptSite1(shiftSlotB, keyPartD ^ keyPartK) + plugin.getFirstText() + decryptSite2(lengthSlotB, keyPartZ) + plugin.getSecondText() + decryptSite3(flagSlotC, keyPartA ^ cipherKeyLowB) + loginHost.sourceSlice() + (plugin.getResponse().isSuccess() ? decryptSite4(flagSlotB, keyPartY ^ keyPartN) : decryptSite5(shiftSlotC, keyPartJ ^ cipherKeyHighB)), new Object[zeroSlotH]);
        // Sent only when countEntries() equals bufferLimitA, which evaluates to 9, so any other
        // count skips this line.
        if (plugin.getLoginHost().countEntries() == bufferLimitA) {
            Messenger2.sendMessage(sender, decryptSite6(maskSlotE, keyPartL ^ keyPartO), new Object[zeroSlotE]);
        }

        Messenger2.sendMessage(sender, decryptSite7(flagSlotE, cipherKeyMidA), new Object[zeroIndexA]);
        Messenger2.sendMessage(sender, decryptSite8(maskSlotC, keyPartE ^ keyPartX), new Object[zeroSlotK]);
        // With a pending request, the line ends with the decryptSite10 text and the request's
        // prefix; with none, it ends with the decryptSite11 text.
        Messenger2.sendMessage(sender, decryptSite9(maskSlotD, keyPartH) + (verifier != null ? decryptSite10(maskSlotB, keyPartF ^ keyPartV) + verifier.getPrefix() : decryptSite11(maskSlotA & maskSlotG, cipherKeyLowA)), new Object[zeroSlotB]);
        // With an account present, its timestamp is formatted by TextFormatter.format2 after the
        // decryptSite13 text; otherwise the decryptSite14 text ends the line.
        Messenger2.sendMessage(sender, decryptSite12(flagSlotG, keyPartAa ^ keyPartQ) + (session != null ? decryptSite13(shiftSlotA, keyPartT ^ keyPartC) + TextFormatter.format2(session.getTimestamp()) : decryptSite14(flagSlotD, keyPartW ^ cipherKeyLowC)), new Object[zeroSlotG]);
        // Combines the string table's context name and its second text with two fixed pieces;
        // unlike the two lines above, this line has no null branch.
        Messenger2.sendMessage(sender, decryptSite15(zeroSlotI, cipherKeyMidB ^ keyPartAb) + stringTable.getContext().getName() + decryptSite16(bufferLimitB, keyPartB) + stringTable.getSecondText(), new Object[zeroSlotF]);
        // The level read at the start is formatted with the same TextFormatter.format2 used for
        // the account timestamp.
        Messenger2.sendMessage(sender, decryptSite17(flagSlotA, keyPartG ^ cipherKeyHighA) + TextFormatter.format2(level), new Object[zeroSlotJ]);
        Messenger2.sendMessage(sender, decryptSite18(flagSlotF, cipherKeyHighC ^ keyPartI), new Object[zeroSlotD]);
    }

    // Decrypts string i with a DES key derived from l and caches the result.
    private static String a(int i, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XOR is order-independent, so the key depends only on l; the constant is the same one
        // initStrings() XORs with cipherKey.
        long keyValue = l ^ 9L ^ 0x1363901c4ad57069L;
        // A cached slot is returned without looking at l, so the first key used for an index
        // decides its text for the rest of the run.
        if (decryptedCache[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The names come from byte arrays that match those in initStrings(); a fresh
                // Cipher is created for each slot decoded.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) 68, (byte) 69, (byte) 83, (byte) 47, (byte) 67, (byte) 66, (byte) 67, (byte) 47, (byte) 80, (byte) 75, (byte) 67, (byte) 83, (byte) 53, 80, (byte) 97, (byte) 100, 100, (byte) 105, (byte) 110, (byte) 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) 68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // The thrown RuntimeException carries only a message built by StringDecoder7.A;
                // the caught exception is not attached as its cause.
                throw new RuntimeException(StringDecoder7.A("\u0152\u015f\u015e\u0121\u0161\u015d\u0158\u0161\u016c\u015b\u0128\u0166\u016a\u0163\u0166\u016c\u012e\u04c7\u049c\u049d\u04b5\u04bb\u04ba\u04ba\u04c6\u04bd", (byte) 56, 65));
            }

            // Same most-significant-first split as initStrings(), giving an 8-byte array for
            // DESKeySpec.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyValue >>> 56);
            for (int k = 1; k < 8; k++) {
                keyBytes[k] = (byte) (keyValue << k*8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 decoding runs before doFinal; malformed Base64 throws
            // IllegalArgumentException, and bad padding or length throws the declared cipher
            // exceptions. Any index outside 0 to 21 fails earlier, at the cache check, with
            // ArrayIndexOutOfBoundsException.
            decryptedCache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }

        return decryptedCache[i];
    }

    /**
     * Class initialization finishes before any constructor runs, so the string table is filled by
     * the time the three sites are used. The arguments are the strings at indices 0 and 1, false
     * and true for the two flags, and a one-element array holding the string at index 2.
     */
    public StatusCommand(PluginContext3 pluginContext) {
        super(pluginContext, decryptSite19(reversedZero, keyMask ^ keyPartS), decryptSite20(paddingFlags, keyPartP), (boolean)(bufferLimitC != 0), (boolean)(boolSlotA != 0), new String[]{decryptSite21(lengthSlotA & maskSlotF, keyPartM)});
    }

    /**
     * The cast to T is unchecked and erased, so the throwable leaves unchanged, checked or not,
     * without being declared. The RuntimeException return type lets callers write throw
     * rethrow(e), which tells the compiler that path ends; the method itself never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0. On first use it links a site by calling the bootstrap handle with a lookup, a
     * name and the (int, long)String type, then stores the site with keep(). A LinkageError is
     * stored in its place, and get() rethrows it on this and every later call. invokeExact needs
     * the exact static types, so the arguments stay int and long and the result is cast to String.
     */
    private static String decryptSite0(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Any throwable from the target, checked or not, leaves unchanged through pass().
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same pattern on cell 2; cell 1 holds the bootstrap handle, so from decryptSite1 on each site
     * uses the cell one above its number.
     */
    private static String decryptSite1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 3; supplies the text that execute() places between getFirstText() and getSecondText().
     */
    private static String decryptSite2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 4; supplies the text placed just before loginHost.sourceSlice().
     */
    private static String decryptSite3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 5; its text ends the second line only when the plugin's response reports success.
     */
    private static String decryptSite4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Finds the static method c in this class with the bootstrap signature and caches the handle
     * in cell 1, so every site shares one handle. A ReflectiveOperationException is turned into a
     * LinkageError by failure() and stored, so later calls throw the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(StatusCommand.class, "c", bootstrapMethodType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches c's declared parameters (Lookup, String, MethodType) and Object return; findStatic
     * fails with NoSuchMethodException if they differ.
     */
    private static MethodType bootstrapMethodType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * site() checks a new CallSite's target type against this (int, long)String type, so c's
     * asType must produce exactly this type or linking throws WrongMethodTypeException.
     */
    private static MethodType decryptMethodType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 6; the alternative ending of the second line, used when the response does not report
     * success.
     */
    private static String decryptSite5(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 7; provides the optional line sent only at the matching entry count.
     */
    private static String decryptSite6(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 8; its only argument is cipherKeyMidA, with no second key part.
     */
    private static String decryptSite7(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 9; fourth line of the report.
     */
    private static String decryptSite8(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 10; the start of the pending-request line, shown whether or not a request exists.
     */
    private static String decryptSite9(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 11; used only when a pending request exists, before its prefix.
     */
    private static String decryptSite10(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 12; used when no pending request exists, with maskSlotA as its index.
     */
    private static String decryptSite11(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 13; the start of the account line.
     */
    private static String decryptSite12(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 14; precedes the formatted account timestamp.
     */
    private static String decryptSite13(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 15; ends the account line when no account is present.
     */
    private static String decryptSite14(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 16; the start of the string-table line, with zeroSlotI as its index.
     */
    private static String decryptSite15(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 17; placed between the context name and the table's second text.
     */
    private static String decryptSite16(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 18; precedes the formatted level.
     */
    private static String decryptSite17(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 19; the final line of every report.
     */
    private static String decryptSite18(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 20; passes the same name as decryptSite0 but caches in its own cell, so the
     * constructor's first string uses a separate CallSite object.
     */
    private static String decryptSite19(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 21; the constructor's second string, using the same name as decryptSite1.
     */
    private static String decryptSite20(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 22, the last of the 23; builds the constructor's one-element string array.
     */
    private static String decryptSite21(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptMethodType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell each; a linkage failure is kept and rethrown on use.
    private static final class CallSiteCache {
        /**
         * Cell 1 holds the bootstrap handle, and cells 0 and 2 to 22 hold decryptSite0 to
         * decryptSite21, so adding a site means enlarging this array.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(23);

        /**
         * keep() is given either a value or an error, and get() checks the error first.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only replaces null, so the first stored entry wins; a thread that loses
         * the race drops its own result and returns the stored one, and all callers share one
         * entry per cell.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the same stored LinkageError instance on every call, so a failed link stays
         * failed for the rest of the run.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are the lookup, the name and the MethodType, so index 2 is the type the
         * new site's target must match exactly.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Rejects a bootstrap with fewer than two parameters or a first parameter other than
         * Lookup. It then runs the bootstrap and passes the result through an identity handle for
         * the Class at arguments[2], which converts the value to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise the checks run in
         * order and each match replaces the default IncompatibleClassChangeError. For example, a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
         * exception.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Works like rethrow in the outer class: the erased cast lets any throwable leave
         * unchanged, and the return type lets callers write throw pass(e).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
