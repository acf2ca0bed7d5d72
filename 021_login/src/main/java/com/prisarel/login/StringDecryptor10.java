/*
 * Rewrites text that contains marker-character codes: public static helpers swap one marker
 * character for another, strip code sequences with regular expressions, expand matched hex runs
 * and upper-case the first visible letter. None of the patterns, replacement strings or lookup
 * alphabets they use are literals. The static initializer fills ENCRYPTED_STRINGS through
 * StringDecoder7. Each string is then fetched through a callSiteN method, which lazily links
 * through the bootstrap c to a(int, long); a decrypts a Base64 entry with a DESKeySpec key and
 * caches the plaintext in decryptedCache. CallSiteLinker keeps the linked call sites and the
 * bootstrap handle in shared atomic slots, so linking results and linkage errors are remembered
 * per slot. All state is static, and the static initializer must set the numeric fields, then the
 * arrays, then run initCiphers, before anything decrypts the constants and compiles the four
 * patterns.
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecryptor10 {
    /**
     * Like the other int and long fields below, this is assigned once in the static initializer;
     * int fields used as switches are read as booleans by comparing them with zero.
     */
    private static int sanitizeSwitch;
    /**
     * Set in the static initializer by casting charBZ to char, in the same way SECTION_CHAR and
     * UNDERSCORE_CHAR are set from charBX and maskBY.
     */
    public static final char COLOR_CHAR;
    /**
     * Compiled from the string callSite2 yields at class initialization; replaceColorCodes uses it
     * when its onlyL flag is false.
     */
    private static final Pattern colorCodePattern;
    private static int groupIndex;
    private static int cutoffA;
    private static int shiftG;
    /**
     * Holds the plaintext that callSite1 returns during class initialization, so reading it forces
     * the decryption path to have succeeded.
     */
    public static final String LEGACY_PREFIX;
    private static int indexBP;
    private static int lengthCJ;
    private static long keyLongCE;
    private static int charIndexAC;
    private static long keyLongAY;
    private static long keyMaskAA;
    private static long keyLongCH;
    private static int lengthBS;
    private static long keyMaskAB;
    private static long keyLongBG;
    private static int mapCharM;
    /**
     * Selected by convertHexColors when useBold is true, and by stripPatternCodes when plain is
     * true; strikePattern is the alternative in both.
     */
    private static final Pattern hexPattern;
    private static int flagW;
    private static int groupCountZ;
    private static int offsetCA;
    private static int offsetAF;
    private static int cacheSize;
    private static int lengthBK;
    private static int mapCharF;
    private static int mapCharP;
    private static int maskBF;
    private static int shiftFlagB;
    private static int flagJ;
    private static int thresholdAZ;
    private static int maskBE;
    private static int mapCharU;
    private static long keyLongBT;
    private static int charBX;
    private static int maskBN;
    private static int offsetAK;
    public static final char UNDERSCORE_CHAR;
    private static long keyLongCL;
    private static int lengthX;
    /**
     * Written by initCiphers and XORed there with a constant to form the 64 bits that are split
     * into the eight DES key bytes.
     */
    private static long cipherKeyLong;
    private static int charAD;
    private static int startBA;
    private static int offsetAO;
    private static int maskBU;
    private static long keyLongBW;
    private static int lengthAT;
    private static int skipCharBD;
    private static int maskAU;
    private static int maskBV;
    private static long keyLongCB;
    private static int lengthBB;
    private static int lengthBC;
    private static int maskBY;
    private static int charBZ;
    private static long keyLongCC;
    private static int maskCD;
    /**
     * The only field initialized at its declaration; it runs before the static block and is read
     * by stripColorCodes as the onlyL choice.
     */
    private static int boldFlagA = Integer.reverse(0);
    private static long replacementKeyD2;
    private static int startAN;
    private static int flagE;
    private static int maskAX;
    private static int flagK;
    private static int mapCharT;
    /**
     * Base64 ciphertexts indexed by the int argument of a; sized from cacheSize in the static
     * initializer before initCiphers fills it.
     */
    private static String[] ENCRYPTED_STRINGS;
    private static int loopCountI;
    private static int offsetAH;
    private static int mapCharH;
    private static int flagO;
    private static long keyLongCF;
    private static long keyLongCK;
    private static int offsetAJ;
    private static long keyLongCI;
    private static int offsetAI;
    public static final String LEGACY_SUFFIX;
    private static int flagR;
    private static int offsetAP;
    private static int lengthAL;
    private static long keyLongAV;
    private static final Pattern strikePattern;
    private static int flagV;
    private static int mapCharL;
    private static int maskBM;
    private static long replacementKeyG2;
    private static int cacheCountBQ;
    private static int indexBL;
    private static int indexAW;
    private static int flagN;
    /**
     * Plaintext for each index, null until a decrypts that entry for the first time; sized from
     * cacheCountBQ, so an index beyond either array fails in a.
     */
    private static String[] decryptedCache;
    private static int maskCG;
    private static int offsetAE;
    private static int maskAM;
    private static int mapCharQ;
    private static final Pattern boldPattern;
    private static int lengthBJ;
    private static int indexBH;
    private static int startAS;
    public static final char SECTION_CHAR;
    private static int charAQ;
    private static int indexBI;
    private static long keyLongBO;

    /**
     * Delegates to translateColorChars with the mapCharL/mapCharM pair and flagN/flagO as the bold
     * and format switches; the four translate wrappers differ only in which fields they pass.
     */
    public static String translateHexColors(String text) {
        return translateColorChars(text, (char) mapCharL, (char) mapCharM, flagN != 0, flagO != 0);
    }

    /**
     * flagE nonzero selects hexPattern in stripPatternCodes; zero selects strikePattern.
     */
    public static String stripMagicCodes(String text) {
        return stripPatternCodes(text, flagE != 0);
    }

    /**
     * boldFlagA nonzero makes replaceColorCodes use boldPattern instead of colorCodePattern.
     */
    public static String stripColorCodes(String text) {
        return replaceColorCodes(text, boldFlagA != 0);
    }

    /**
     * Called once from the static initializer after both arrays exist; it fills ENCRYPTED_STRINGS
     * with the texts a decrypts later, and any failure is rethrown unchanged through rethrow.
     */
    private static void initCiphers() {
        try {
            cipherKeyLong = 4163988961201246063L;
            // The stored long is XORed with a second constant, so the key bytes come from the
            // combination and not from cipherKeyLong alone.
            long key = cipherKeyLong ^ 0x250df38828ae0a2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (29 + 39), (byte) (39 + 30),
                    (byte) (72 + 11), (byte) (25 + 22), (byte) (51 + 16), (byte) (7 + 59), (byte) (33 + 34),
                    (byte) (42 + 5), (byte) (3 + 77), (byte) (10 + 65), (byte) (58 + 9), (byte) (74 + 9), 53, 80,
                    (byte) (2 + 95), (byte) (47 + 53), (byte) (32 + 68), (byte) (19 + 86), (byte) (34 + 76),
                    (byte) (39 + 64)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (14 + 69)}, StandardCharsets.UTF_8));
            byte[] buffer = new byte[8];
            // Bytes are taken most significant first; for a key of 0x0102030405060708 the buffer
            // becomes 1, 2, 3, 4, 5, 6, 7, 8.
            buffer[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i * 8 moves byte i to the top, and the unsigned shift right by
                // 56 brings it down to the low byte before the cast.
                buffer[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, factory.generateSecret(new DESKeySpec(buffer)), new IvParameterSpec(new byte[8]));

            // With code set to 1 the loop body runs once, for i = 0.
            int code = 1;
            for (int i = 0; i < code; i++) {
                switch (i) {
                    case 0: {
                        // Each entry is produced by a StringDecoder7 method from an encoded text,
                        // a shared byte argument and a per-call int; the result is the Base64 text
                        // that a decodes and decrypts.
                        ENCRYPTED_STRINGS[0] = StringDecoder7.E("\u04f7\u0542\u04fa\u04f6\u0537\u0511\u053b\u0513\u051b\u0509\u0517\u0510", (byte) 12, 69);
                        ENCRYPTED_STRINGS[1] = StringDecoder7.A("\u00c6\u0111\u00c9\u00c5\u0106\u00e0\u010a\u00e2\u00ea\u00d8\u00e6\u00df", (byte) 12, 65);
                        ENCRYPTED_STRINGS[2] = StringDecoder7.F("\u051e\u0513\u0530\u0536\u0510\u051a\u0502\u0529\u0538\u0517\u0527\u0510", (byte) 12, 70);
                        ENCRYPTED_STRINGS[3] = StringDecoder7.C("\u0432\u041c\u0442\u040e\u0440\u0454\u0454\u0434\u0445\u044b\u0416\u0414\u0447\u0440\u0440\u0441\u0414\u0443\u043d\u0430\u0440\u045b\u0466\u0455\u0466\u043d\u042b\u0435\u0457\u0463\u0460\u0448", (byte) 12, 67);
                        ENCRYPTED_STRINGS[4] = StringDecoder7.A("\u00f0\u00da\u0100\u00cc\u00fe\u0112\u0112\u00f2\u0103\u0109\u00d4\u00d2\u0105\u00fe\u00fe\u00ff\u00d2\u0101\u00fb\u00ee\u00fe\u011c\u0114\u011f\u0121\u0127\u010a\u012b\u0114\u0120\u0120\u011e\u0126\u00ff\u0110\u010f\u00f0\u00e7\u0129\u012d\u0118\u00f2\u0102\u00ed\u0137\u00fa\u00f7\u0111\u0140\u012f\u0121\u0113\u0133\u010d\u010a\u010b", (byte) 12, 65);
                        ENCRYPTED_STRINGS[5] = StringDecoder7.C("\u0432\u041c\u0442\u040e\u0440\u0454\u0454\u0434\u0445\u044b\u0416\u0414\u0447\u0440\u0440\u0441\u0414\u0443\u043d\u0430\u0440\u045e\u0456\u0461\u0463\u0469\u044c\u046d\u0456\u0462\u0462\u0460\u0468\u0441\u0452\u0451\u0432\u0429\u046b\u046f\u045a\u0434\u0444\u042f\u0479\u043c\u0439\u0453\u0482\u0471\u0463\u0455\u0475\u044f\u044c\u044d", (byte) 12, 67);
                        ENCRYPTED_STRINGS[6] = StringDecoder7.A("\u00f0\u00da\u0100\u00cc\u00fe\u0112\u0112\u00f2\u0103\u0109\u00d4\u00d2\u0105\u00fe\u00fe\u00ff\u00d2\u0101\u00fb\u00ee\u00fe\u0119\u0124\u0113\u0124\u00fb\u00e9\u00f3\u0115\u0121\u011e\u0106", (byte) 12, 65);
                        ENCRYPTED_STRINGS[7] = StringDecoder7.C("\u0432\u041c\u0442\u040e\u0440\u0454\u0454\u0434\u0445\u044b\u0416\u0414\u0447\u0440\u0440\u0441\u0414\u0443\u043d\u0430\u0440\u045b\u0466\u0455\u0466\u043d\u042b\u0435\u0457\u0463\u0460\u0448", (byte) 12, 67);
                        ENCRYPTED_STRINGS[8] = StringDecoder7.E("\u0521\u050b\u0531\u04fd\u052f\u0543\u0543\u0523\u0534\u053a\u0505\u0503\u0536\u052f\u052f\u0530\u0503\u0532\u052c\u051f\u052f\u054d\u0545\u0550\u0552\u0558\u053b\u055c\u0545\u0551\u0551\u054f\u0557\u0530\u0541\u0540\u0521\u0518\u055a\u055e\u0549\u0523\u0533\u051e\u0568\u052b\u0528\u0542\u0571\u0560\u0552\u0544\u0564\u053e\u053b\u053c", (byte) 12, 69);
                        ENCRYPTED_STRINGS[9] = StringDecoder7.B("\u010a\u0109\u00ee\u00ec\u00f3\u010c\u00ec\u00d2\u00ec\u010a\u00eb\u0115\u00f8\u00fc\u00d4\u010a\u00d2\u0120\u00fa\u0120\u00e2\u00dc\u0110\u0121\u0112\u0116\u00f8\u0121\u0117\u011c\u0116\u00ed\u0104\u012e\u010f\u0127\u0108\u010e\u00f6\u0105\u0131\u010e\u0108\u011b\u013d\u0133\u0119\u00fb\u00fd\u00fb\u012e\u00fa\u010d\u0133\u010a\u010b", (byte) 12, 66);
                        ENCRYPTED_STRINGS[10] = StringDecoder7.B("\u00dd\u0105\u00ed\u00ca\u0104\u00f0\u0108\u0105\u0115\u00cb\u00d9\u00f6\u00ef\u00ec\u00f7\u00f8\u00d9\u011f\u00de\u0115\u00ef\u00f2\u00fd\u00e3\u011c\u010a\u012a\u00e1\u0109\u011a\u0121\u0118\u00ff\u00f1\u0105\u00eb\u0107\u0101\u00f2\u0105\u0123\u0115\u00f5\u00ff", (byte) 12, 66);
                        ENCRYPTED_STRINGS[11] = StringDecoder7.D("\u044c\u0444\u0429\u042a\u0435\u0429\u042c\u0434\u0435\u0419\u0436\u043e\u0415\u0428\u041a\u0421\u0443\u0458\u0436\u044e\u0459\u043d\u0423\u0435\u0454\u0433\u0459\u0459\u043f\u043c\u044d\u0467", (byte) 12, 68);
                        ENCRYPTED_STRINGS[12] = StringDecoder7.D("\u0444\u0423\u0429\u043e\u0430\u042e\u0426\u0416\u0424\u0459\u044c\u042f\u0410\u0438\u045d\u0438\u0450\u0453\u041c\u0452\u0459\u043c\u0465\u0455\u0443\u0448\u0424\u045e\u0457\u0458\u046b\u0427", (byte) 12, 68);
                        break;
                    }
                    case 1: {
                        ENCRYPTED_STRINGS[0] = StringDecoder7.E("\u052f\u053f\u0536\u053d\u04ff\u0526\u053a\u0527\u0528\u0509\u0506\u0510", (byte) 12, 69);
                        ENCRYPTED_STRINGS[1] = StringDecoder7.B("\u010e\u00df\u0101\u010f\u00e1\u0104\u00ff\u00e3\u0117\u0118\u0104\u00df", (byte) 12, 66);
                        ENCRYPTED_STRINGS[2] = StringDecoder7.E("\u0517\u051d\u0520\u0521\u051d\u0523\u0525\u0513\u0538\u0536\u0518\u0515\u0544\u052d\u050a\u0530\u0552\u0532\u054a\u052a\u0543\u0554\u051b\u051c", (byte) 12, 69);
                        ENCRYPTED_STRINGS[3] = StringDecoder7.D("\u0432\u041c\u0442\u040e\u0440\u0454\u0454\u0434\u0445\u044b\u0416\u0414\u0447\u0440\u0440\u0441\u0414\u0443\u043d\u0430\u0440\u0460\u045d\u0427\u042a\u0440\u0440\u0439\u0456\u0445\u0447\u0428\u0461\u0470\u0430\u043f\u0469\u043f\u0463\u0434\u0437\u0471\u0437\u0441", (byte) 12, 68);
                        ENCRYPTED_STRINGS[4] = StringDecoder7.C("\u0432\u041c\u0442\u040e\u0440\u0454\u0454\u0434\u0445\u044b\u0416\u0414\u0447\u0440\u0440\u0441\u0414\u0443\u043d\u0430\u0440\u045e\u0456\u0461\u0463\u0469\u044c\u046d\u0456\u0462\u0462\u0460\u0468\u0441\u0452\u0451\u0432\u0429\u046b\u046f\u045a\u0434\u0444\u046c\u0474\u046a\u0472\u0478\u045f\u0451\u0485\u0451\u043e\u044f\u044c\u044d", (byte) 12, 67);
                        ENCRYPTED_STRINGS[5] = StringDecoder7.A("\u00f0\u00da\u0100\u00cc\u00fe\u0112\u0112\u00f2\u0103\u0109\u00d4\u00d2\u0105\u00fe\u00fe\u00ff\u00d2\u0101\u00fb\u00ee\u00fe\u011c\u0114\u011f\u0121\u0127\u010a\u012b\u0114\u0120\u0120\u011e\u0126\u00ff\u0110\u010f\u00f0\u00e7\u0129\u012d\u0118\u00f2\u0103\u012a\u011a\u00fc\u0108\u013a\u0129\u0136\u012e\u013d\u0134\u011d\u010a\u010b", (byte) 12, 65);
                        ENCRYPTED_STRINGS[6] = StringDecoder7.D("\u0432\u041c\u0442\u040e\u0440\u0454\u0454\u0434\u0445\u044b\u0416\u0414\u0447\u0440\u0440\u0441\u0414\u0443\u043d\u0430\u0440\u045e\u043a\u0433\u0436\u0461\u0457\u0465\u0446\u0441\u0422\u042c\u045c\u0473\u042d\u042f\u046c\u0474\u0463\u0452\u0478\u0477\u0454\u0441", (byte) 12, 68);
                        ENCRYPTED_STRINGS[7] = StringDecoder7.C("\u0432\u041c\u0442\u040e\u0440\u0454\u0454\u0434\u0445\u044b\u0416\u0414\u0447\u0440\u0440\u0441\u0414\u0443\u043d\u0430\u0440\u0460\u0434\u0452\u0467\u0463\u045d\u046d\u0426\u042c\u0447\u046a\u046d\u0429\u0472\u0452\u045f\u0431\u0477\u0434\u0433\u045a\u044c\u0441", (byte) 12, 67);
                        ENCRYPTED_STRINGS[8] = StringDecoder7.D("\u0432\u041c\u0442\u040e\u0440\u0454\u0454\u0434\u0445\u044b\u0416\u0414\u0447\u0440\u0440\u0441\u0414\u0443\u043d\u0430\u0440\u045e\u0456\u0461\u0463\u0469\u044c\u046d\u0456\u0462\u0462\u0460\u0468\u0441\u0452\u0451\u0432\u0429\u046b\u046f\u045a\u0434\u0445\u047a\u043d\u0452\u043c\u043a\u044f\u0459\u046f\u044f\u0477\u044f\u044c\u044d", (byte) 12, 68);
                        ENCRYPTED_STRINGS[9] = StringDecoder7.A("\u010a\u0109\u00ee\u00ec\u00f3\u010c\u00ec\u00d2\u00ec\u010a\u00eb\u0115\u00f8\u00fc\u00d4\u010a\u00d2\u0120\u00fa\u0120\u00e2\u00dc\u0110\u0121\u0112\u0116\u00f8\u0121\u0117\u011c\u0116\u00ed\u0104\u012e\u010f\u0127\u0108\u010e\u00f6\u0105\u0131\u010e\u0109\u011b\u0127\u0139\u00fd\u010c\u00f7\u0134\u012f\u0142\u0142\u010d\u010a\u010b", (byte) 12, 65);
                        ENCRYPTED_STRINGS[10] = StringDecoder7.C("\u041f\u0447\u042f\u040c\u0446\u0432\u044a\u0447\u0457\u040d\u041b\u0438\u0431\u042e\u0439\u043a\u041b\u0461\u0420\u0457\u0431\u0434\u043f\u0425\u045e\u044c\u046c\u0423\u044b\u045c\u0463\u045a\u0452\u043d\u044b\u0467\u044a\u0451\u0442\u044d\u046e\u0476\u046d\u0434\u0467\u046e\u0456\u0454\u043d\u047d\u0454\u0460\u0477\u0475\u044c\u044d", (byte) 12, 67);
                        ENCRYPTED_STRINGS[11] = StringDecoder7.A("\u010a\u0102\u00e7\u00e8\u00f3\u00e7\u00ea\u00f2\u00f3\u00d7\u00f4\u00fc\u00d3\u00e6\u00d8\u00df\u0101\u0116\u00f4\u010c\u0117\u00ef\u011f\u0118\u00f2\u0109\u0119\u00f4\u00e3\u0101\u00ee\u0130\u010d\u011f\u010f\u0100\u0108\u012b\u0112\u0106\u0113\u0110\u00f5\u00ff", (byte) 12, 65);
                        ENCRYPTED_STRINGS[12] = StringDecoder7.D("\u0444\u0423\u0429\u043e\u0430\u042e\u0426\u0416\u0424\u0459\u044c\u042f\u0410\u0438\u045d\u0438\u0450\u0453\u041c\u0452\u0459\u0438\u0461\u045f\u0423\u0464\u0446\u0443\u046c\u0469\u0442\u046d\u042b\u0452\u046d\u045f\u0467\u0452\u044c\u0431\u0453\u0443\u0458\u0441", (byte) 12, 68);
                        break;
                    }
                    case 2: {
                        ENCRYPTED_STRINGS[0] = StringDecoder7.A("\u00cf\u010d\u00cd\u00cb\u0102\u0110\u00e7\u00ed\u00f9\u010b\u0118\u00df", (byte) 12, 65);
                        break;
                    }
                    default: {
                        break;
                    }
                    case 4: {
                        ENCRYPTED_STRINGS[0] = StringDecoder7.C("\u043a\u0420\u0453\u0443\u042d\u0423\u0447\u0427\u0431\u0454\u0439\u044c\u043b\u042e\u045b\u041c\u044c\u0455\u045e\u041f\u0461\u0455\u042c\u042d", (byte) 12, 67);
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            // rethrow lets a checked exception leave a method that declares none; writing it as a
            // throw statement tells the compiler the block ends here.
            throw rethrow(throwable);
        }
    }

    /**
     * Same delegation as translateHexColors, using mapCharT/mapCharU and flagV/flagW.
     */
    public static String translateCodesT(String text) {
        return translateColorChars(text, (char) mapCharT, (char) mapCharU, flagV != 0, flagW != 0);
    }

    // Looked up by name from the call site bootstrap; decrypts an entry once and caches it.
    private static String a(int key, long seedKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's long is XORed with 0x45 and the same constant initCiphers uses, so each
        // call site's long must be paired with the right index to give a working key.
        seedKey = seedKey ^ 0x45L ^ 0x250df38828ae0a2L;
        // The decrypted string is computed at most once per index on a single thread; later calls
        // return the cached value without building a cipher.
        if (decryptedCache[key] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            byte[] keyBytes;
            // The labelled block gets both the cipher and the key factory, or throws; on any
            // failure here the RuntimeException carries only a message and not the cause.
            block3: {
                try {
                    cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (6 + 63), (byte) (40 + 43),
                            (byte) (25 + 22), (byte) (50 + 17), 66, (byte) (53 + 14), (byte) (13 + 34), (byte) (35 + 45),
                            (byte) (4 + 71), (byte) (41 + 26), (byte) (48 + 35), (byte) (45 + 8), (byte) (60 + 20),
                            (byte) (18 + 79), (byte) (9 + 91), (byte) (84 + 16), (byte) (101 + 4), (byte) (60 + 50),
                            (byte) (70 + 33)}, StandardCharsets.UTF_8));
                    factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (32 + 51)}, StandardCharsets.UTF_8));
                    break block3;
                } catch (Exception exception) {
                    throw new RuntimeException(StringDecoder7.D("\u04a2\u04af\u04ae\u0471\u04b1\u04ad\u04a8\u04b1\u04bc\u04ab\u0478\u04b6\u04ba\u04b3\u04b6\u04bc\u047e\u0818\u07e5\u0818\u07f6\u07fa\u07fb\u07ff\u0817\u080f\u080c\u0819\u07fb\u0812", (byte) 46, 68));
                }
            }
            keyBytes = new byte[8];
            // Same big-endian split as initCiphers: keyBytes[0] is the top eight bits of seedKey
            // and keyBytes[7] the bottom eight.
            keyBytes[0] = (byte) (seedKey >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte) (seedKey << i * 8 >>> 56);
                ++i;
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted in one doFinal call and read as UTF-8; bad
            // padding or a wrong key raises one of the declared checked exceptions.
            decryptedCache[key] = new String(cipher.doFinal(Base64.getDecoder().decode(ENCRYPTED_STRINGS[key])), StandardCharsets.UTF_8);
        }
        return decryptedCache[key];
    }

    /**
     * Color codes are removed first with boldFlagA's pattern choice, then the remainder goes
     * through stripMagicCodes and flagE's choice.
     */
    public static String stripAllCodes(String text) {
        return StringDecryptor10.stripMagicCodes(StringDecryptor10.stripColorCodes(text));
    }

    /**
     * Walks a copy of the text and, at each occurrence of oldChar, either handles a run that
     * begins with charAQ (when stripFormats) or a single following code character (when bold),
     * writing newChar over the marker in place.
     */
    private static String translateColorChars(String text, char oldChar, char newChar, boolean bold, boolean stripFormats) {
        // Null and empty input are returned unchanged, so callers get null back for null.
        if (text == null || text.isEmpty()) {
            return text;
        }
        char[] chars = text.toCharArray();
        block0:
        for (int i = startAN; i < chars.length - offsetAO; ++i) {
            char targetChar;
            if (chars[i] != oldChar) continue;
            char nextChar = chars[i + offsetAP];
            // The length check against i + cutoffA must hold before the inner loop reads up to i +
            // lengthAT.
            if (stripFormats && nextChar == charAQ && chars.length > i + cutoffA) {
                for (int j = i + startAS; j <= i + lengthAT; ++j) {
                    targetChar = chars[j];
                    // If any character in the window gives indexAW as its indexOf in the looked-up
                    // alphabet, the run is rejected and the outer scan moves on to the next index.
                    if (StringDecryptor10.callSite6(maskAU, keyLongAV).indexOf(targetChar) == indexAW) continue block0;
                }
                // Only the marker is replaced; the run's other characters stay as they are.
                chars[i] = newChar;
                // Together with the loop's ++i, this advances eight positions, so the scan resumes
                // just past the marker and its seven-character run.
                i += 7;
                continue;
            }
            // A single code character is accepted only when bold is set and its index in the
            // alphabet from callSite7 exceeds thresholdAZ.
            if (!bold || !(StringDecryptor10.callSite7(maskAX, keyLongAY).indexOf(nextChar) > thresholdAZ)) continue;
            chars[i] = newChar;
            // The accepted code character is lower-cased and skipped, so it is never taken for
            // another marker.
            ++i;
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    /**
     * Removes every match of the chosen pattern by replacing it with the string callSite8 yields.
     */
    public static String replaceColorCodes(String text, boolean onlyL) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        // The replacement goes through Matcher.replaceAll, so any $ or backslash in the decrypted
        // string is read as group syntax, not as literal text.
        return (onlyL ? boldPattern : colorCodePattern).matcher(text).replaceAll(StringDecryptor10.callSite8(shiftFlagB, replacementKeyD2));
    }

    /**
     * Rewrites each match of the chosen pattern into a prefix followed by six characters picked
     * from the captured group, with separator characters between them.
     */
    public static String convertHexColors(String text, boolean useBold) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        Matcher matcher = (useBold ? hexPattern : strikePattern).matcher(text);
        // The extra lengthX only sizes the buffer ahead of time; the buffer still grows if the
        // output is longer.
        StringBuffer result = new StringBuffer(text.length() + lengthX);
        while (matcher.find()) {
            String hexValue = matcher.group(groupIndex).toLowerCase(Locale.ROOT);
            // The prefix comes from callSite9 with keyMaskAA ^ keyMaskAB as its key; the six
            // charAt offsets and five separator chars are all fields, so the group must be at
            // least as long as the largest offset used.
            String replacement = StringDecryptor10.callSite9(groupCountZ, keyMaskAA ^ keyMaskAB) + hexValue.charAt(charIndexAC) + (char) charAD + hexValue.charAt(offsetAE) + (char) offsetAF + hexValue.charAt(shiftG) + (char) offsetAH + hexValue.charAt(offsetAI) + (char) offsetAJ + hexValue.charAt(offsetAK) + (char) lengthAL + hexValue.charAt(maskAM);
            // appendReplacement copies the text between the previous match and this one, then the
            // replacement, which is again subject to $ and backslash handling.
            matcher.appendReplacement(result, replacement);
        }
        // appendTail copies whatever follows the last match; with no match at all the output
        // equals the input.
        return matcher.appendTail(result).toString();
    }

    /**
     * Applies replaceColorCodes and then stripPatternCodes with the same flag, so true picks
     * boldPattern and hexPattern, and false picks colorCodePattern and strikePattern.
     */
    public static String stripFormatting(String text, boolean stripAll) {
        String colorsStripped = StringDecryptor10.replaceColorCodes(text, stripAll);
        return StringDecryptor10.stripPatternCodes(colorsStripped, stripAll);
    }

    /**
     * Upper-cases the first character that is not a space and not part of a marker code, then
     * stops; markers and hex runs before it are stepped over.
     */
    public static String capitalizeFirst(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        char[] chars = text.toCharArray();
        // Modifies the copied array and stops at the first character it upper-cases, so the rest
        // of the text is left as it was.
        block0:
        for (int i = startBA; i < chars.length; ++i) {
            char currentChar = chars[i];
            switch (currentChar) {
                // Leading spaces are passed over without change.
                case ' ': {
                    continue block0;
                }
                case '&': 
                case '§': {
                    // A marker too close to the end for its code character is skipped, and the
                    // next character is examined on the following pass.
                    if (chars.length < i + lengthBB) continue block0;
                    char nextChar = chars[i + lengthBC];
                    // A code character equal to skipCharBD is not consumed, so the scan next looks
                    // at it on its own.
                    if (nextChar == skipCharBD) {
                        continue block0;
                    }
                    // When the code character is in callSite11's alphabet past indexBH, it is
                    // treated as part of the code and skipped along with the marker.
                    if (StringDecryptor10.callSite11(maskBE & maskBF, keyLongBG).indexOf(nextChar) > indexBH) {
                        ++i;
                        continue block0;
                    }
                    // Otherwise the character at i + indexBI is upper-cased and the scan ends.
                    chars[i + indexBI] = Character.toUpperCase(nextChar);
                    break block0;
                }
                case '#': {
                    // The window for a hash run ends at i + lengthBJ; it is ignored unless the
                    // text reaches end + lengthBK.
                    int end = i + lengthBJ;
                    if (chars.length < end + lengthBK) continue block0;
                    for (int j = i + indexBL; j < end; ++j) {
                        char hexChar = chars[j];
                        // Characters whose index in callSite10's alphabet differs from indexBP are
                        // passed over; the first one that matches is upper-cased and the scan
                        // ends.
                        if (StringDecryptor10.callSite10(maskBM & maskBN, keyLongBO).indexOf(hexChar) != indexBP) continue;
                        chars[j] = Character.toUpperCase(chars[j]);
                        break block0;
                    }
                    // If no character in the window matched, the loop's ++i makes a seven-position
                    // jump past the hash and its six-character run.
                    i += 6;
                    continue block0;
                }
            }
            // Any other character is the first visible one: it is upper-cased and the scan stops.
            chars[i] = Character.toUpperCase(chars[i]);
            break;
        }
        return new String(chars);
    }

    // Bootstrap for the call sites below, looked up by name; binds each site to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // findStatic resolves the target in this class, and its descriptor is decoded by
            // StringDecoder7 and resolved with this class's loader; asType adapts it to the type
            // the caller asked for, which the linker later checks exactly.
            return new MutableCallSite(lookup.findStatic(StringDecryptor10.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u049d\u04bf\u04c1\u04a1\u04c5\u04e4\u04dc\u04f2\u04de\u04ad\u04eb\u04e1\u04ef\u04e9\u04b2\u04d7\u04f9\u04f8\u04f0\u04f6\u04f0\u04c5", (byte) 64, 67), StringDecryptor10.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            // The requested name appears only in this failure message; the target found does not
            // depend on it.
            throw new RuntimeException(StringDecoder7.C("\u04d8\u04e5\u04e4\u04a7\u04e7\u04e3\u04de\u04e7\u04f2\u04e1\u04ae\u04ec\u04f0\u04e9\u04ec\u04f2\u04b4\u084e\u081b\u084e\u082c\u0830\u0831\u0835\u084d\u0845\u0842\u084f\u0831\u0848\u04cd", (byte) 64, 67) + name + StringDecoder7.D("\u04af", (byte) 64, 68) + type.toString(), exception);
        }
    }

    /**
     * Same delegation as translateHexColors, using mapCharH/loopCountI and flagJ/flagK.
     */
    public static String translateAltCodes(String text) {
        return translateColorChars(text, (char) mapCharH, (char) loopCountI, flagJ != 0, flagK != 0);
    }

    public static String stripPatternCodes(String text, boolean plain) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        // Removes the chosen pattern's matches with callSite12's string, which is subject to the
        // same $ and backslash handling as in replaceColorCodes.
        return (plain ? hexPattern : strikePattern).matcher(text).replaceAll(StringDecryptor10.callSite12(mapCharF, replacementKeyG2));
    }

    /**
     * Same delegation as translateHexColors, using mapCharP/mapCharQ and flagR, with
     * sanitizeSwitch as the format switch.
     */
    public static String translateSectionCodes(String text) {
        return translateColorChars(text, (char) mapCharP, (char) mapCharQ, flagR != 0, sanitizeSwitch != 0);
    }

    /**
     * Returns decrypted string number a via a call site cached in slot 0; it runs during class
     * initialization to set LEGACY_SUFFIX.
     */
    private static String callSite0(int a, long b) {
        // A slot that is already filled skips linking, whether it holds a call site or a stored
        // linkage error.
        CallSiteLinker cs = CallSiteLinker.cells.get(0);
        if (cs == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup caller = MethodHandles.lookup();
                String name = "\u3e80";
                MethodType type = callSiteType();
                // If another thread filled the slot first, keep returns that thread's result, so
                // every caller sees one call site per slot.
                cs = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrap, caller, name, type), null);
            } catch (LinkageError e) {
                // A linkage failure is stored too, and get rethrows it on this and every later
                // call instead of trying to link again.
                cs = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the call shape to be exactly (int, long) to String, which the
            // casts on the arguments and the result provide.
            return (String) ((CallSite) cs.get()).getTarget().invokeExact((int) a, (long) b);
        } catch (Throwable t) {
            // Exceptions from a, checked ones included, reach the caller unchanged.
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * The handle for c is shared by all callSiteN methods through slot 1, so it is looked up at
     * most once unless threads race on the first lookup.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker cs = CallSiteLinker.cells.get(1);
        if (cs == null) {
            try {
                cs = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(StringDecryptor10.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // A failed reflective lookup is turned into the matching LinkageError before it is
                // stored, so get can rethrow it without wrapping.
                cs = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                cs = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) cs.get();
    }

    /**
     * The (Lookup, String, MethodType) to Object shape that c is declared with; findStatic needs
     * it to match exactly.
     */
    private static MethodType bootstrapType() {
        Class<?>[] args = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, args);
    }

    /**
     * The (int, long) to String shape passed to c and checked by CallSiteLinker.site against the
     * linked target.
     */
    private static MethodType callSiteType() {
        Class<?>[] args = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, args);
    }

    /**
     * Linked in the same way as callSite0, cached in slot 2; the static initializer uses it for
     * LEGACY_PREFIX.
     */
    private static String callSite1(int a, long b) {
        CallSiteLinker cs = CallSiteLinker.cells.get(2);
        if (cs == null) {
            try {
                MethodHandle bootstrap = StringDecryptor10.bootstrapHandle();
                MethodHandles.Lookup caller = MethodHandles.lookup();
                String name = "\u3e83";
                MethodType type = StringDecryptor10.callSiteType();
                cs = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrap, caller, name, type), null);
            } catch (LinkageError e) {
                cs = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact((int) a, (long) b);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 3; its result is compiled into colorCodePattern.
     */
    private static String callSite2(int a, long b) {
        CallSiteLinker cs = CallSiteLinker.cells.get(3);
        if (cs == null) {
            try {
                MethodHandle bootstrap = StringDecryptor10.bootstrapHandle();
                MethodHandles.Lookup caller = MethodHandles.lookup();
                String name = "\u3e86";
                MethodType type = StringDecryptor10.callSiteType();
                cs = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrap, caller, name, type), null);
            } catch (LinkageError e) {
                cs = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact((int) a, (long) b);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 4; its result is compiled into boldPattern.
     */
    private static String callSite3(int a, long b) {
        CallSiteLinker cs = CallSiteLinker.cells.get(4);
        if (cs == null) {
            try {
                MethodHandle bootstrap = StringDecryptor10.bootstrapHandle();
                MethodHandles.Lookup caller = MethodHandles.lookup();
                String name = "\u3e89";
                MethodType type = StringDecryptor10.callSiteType();
                cs = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrap, caller, name, type), null);
            } catch (LinkageError e) {
                cs = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact((int) a, (long) b);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 5; its result is compiled into strikePattern.
     */
    private static String callSite4(int a, long b) {
        CallSiteLinker cs = CallSiteLinker.cells.get(5);
        if (cs == null) {
            try {
                MethodHandle bootstrap = StringDecryptor10.bootstrapHandle();
                MethodHandles.Lookup caller = MethodHandles.lookup();
                String name = "\u3e8c";
                MethodType type = StringDecryptor10.callSiteType();
                cs = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrap, caller, name, type), null);
            } catch (LinkageError e) {
                cs = CallSiteLinker.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact((int) a, (long) b);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 6; its result is compiled into hexPattern, the last pattern the static initializer
     * builds.
     */
    private static String callSite5(int a, long b) {
        CallSiteLinker cs = CallSiteLinker.cells.get(6);
        if (cs == null) {
            try {
                MethodHandle bootstrap = StringDecryptor10.bootstrapHandle();
                MethodHandles.Lookup caller = MethodHandles.lookup();
                String name = "\u3e8f";
                MethodType type = StringDecryptor10.callSiteType();
                cs = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrap, caller, name, type), null);
            } catch (LinkageError e) {
                cs = CallSiteLinker.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact((int) a, (long) b);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 7; translateColorChars calls it for each character of a run window, but after the first
     * link each call only reads the slot.
     */
    private static String callSite6(int a, long b) {
        CallSiteLinker cs = CallSiteLinker.cells.get(7);
        if (cs == null) {
            try {
                MethodHandle bootstrap = StringDecryptor10.bootstrapHandle();
                MethodHandles.Lookup caller = MethodHandles.lookup();
                String name = "\u3e80";
                MethodType type = StringDecryptor10.callSiteType();
                cs = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrap, caller, name, type), null);
            } catch (LinkageError e) {
                cs = CallSiteLinker.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact((int) a, (long) b);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 8; gives the alphabet translateColorChars uses to accept a single code character.
     */
    private static String callSite7(int a, long b) {
        CallSiteLinker cs = CallSiteLinker.cells.get(8);
        if (cs == null) {
            try {
                MethodHandle bootstrap = StringDecryptor10.bootstrapHandle();
                MethodHandles.Lookup caller = MethodHandles.lookup();
                String name = "\u3e83";
                MethodType type = StringDecryptor10.callSiteType();
                cs = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrap, caller, name, type), null);
            } catch (LinkageError e) {
                cs = CallSiteLinker.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact((int) a, (long) b);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 9; gives the replacement string replaceColorCodes uses.
     */
    private static String callSite8(int a, long b) {
        CallSiteLinker cs = CallSiteLinker.cells.get(9);
        if (cs == null) {
            try {
                MethodHandle bootstrap = StringDecryptor10.bootstrapHandle();
                MethodHandles.Lookup caller = MethodHandles.lookup();
                String name = "\u3e80";
                MethodType type = StringDecryptor10.callSiteType();
                cs = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrap, caller, name, type), null);
            } catch (LinkageError e) {
                cs = CallSiteLinker.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact((int) a, (long) b);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 10; gives the prefix convertHexColors places before each rewritten group.
     */
    private static String callSite9(int a, long b) {
        CallSiteLinker cs = CallSiteLinker.cells.get(10);
        if (cs == null) {
            try {
                MethodHandle bootstrap = StringDecryptor10.bootstrapHandle();
                MethodHandles.Lookup caller = MethodHandles.lookup();
                String name = "\u3e80";
                MethodType type = StringDecryptor10.callSiteType();
                cs = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrap, caller, name, type), null);
            } catch (LinkageError e) {
                cs = CallSiteLinker.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact((int) a, (long) b);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 11; gives the alphabet capitalizeFirst checks inside a hash run.
     */
    private static String callSite10(int a, long b) {
        CallSiteLinker cs = CallSiteLinker.cells.get(11);
        if (cs == null) {
            try {
                MethodHandle bootstrap = StringDecryptor10.bootstrapHandle();
                MethodHandles.Lookup caller = MethodHandles.lookup();
                String name = "\u3e83";
                MethodType type = StringDecryptor10.callSiteType();
                cs = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrap, caller, name, type), null);
            } catch (LinkageError e) {
                cs = CallSiteLinker.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact((int) a, (long) b);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 12; gives the alphabet capitalizeFirst uses to decide whether a marker's code character
     * is skipped.
     */
    private static String callSite11(int a, long b) {
        CallSiteLinker cs = CallSiteLinker.cells.get(12);
        if (cs == null) {
            try {
                MethodHandle bootstrap = StringDecryptor10.bootstrapHandle();
                MethodHandles.Lookup caller = MethodHandles.lookup();
                String name = "\u3e80";
                MethodType type = StringDecryptor10.callSiteType();
                cs = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrap, caller, name, type), null);
            } catch (LinkageError e) {
                cs = CallSiteLinker.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact((int) a, (long) b);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Slot 13, the last of the fourteen; gives the replacement string stripPatternCodes uses.
     */
    private static String callSite12(int a, long b) {
        CallSiteLinker cs = CallSiteLinker.cells.get(13);
        if (cs == null) {
            try {
                MethodHandle bootstrap = StringDecryptor10.bootstrapHandle();
                MethodHandles.Lookup caller = MethodHandles.lookup();
                String name = "\u3e80";
                MethodType type = StringDecryptor10.callSiteType();
                cs = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrap, caller, name, type), null);
            } catch (LinkageError e) {
                cs = CallSiteLinker.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) cs.get()).getTarget().invokeExact((int) a, (long) b);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * The unchecked cast to T is erased, so the original throwable is thrown as is; the method
     * never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    static {
        // Every numeric field is computed here from shift and reverse expressions before any array
        // is sized or any string is decrypted.
        shiftFlagB = 0 >>> 190 | 0 << ~190 + 1;
        replacementKeyD2 = Long.reverse(6121008171603366812L);
        flagE = 0 >>> 151 | 0 << ~151 + 1;
        mapCharF = 16 >>> 4 | 16 << ~4 + 1;
        replacementKeyG2 = Long.reverse(6121008171603366812L);
        mapCharH = (350224384 >>> 117 | 350224384 << ~117 + 1) & ~0;
        loopCountI = 622592 >>> 78 | 622592 << ~78 + 1;
        flagJ = Integer.reverse(Integer.MIN_VALUE);
        flagK = Integer.reverse(Integer.MIN_VALUE);
        mapCharL = 622592 >>> 206 | 622592 << -206;
        mapCharM = Integer.reverse(-452984832);
        flagN = Integer.reverse(Integer.MIN_VALUE);
        flagO = 134217728 >>> 123 | 134217728 << -123;
        mapCharP = 79691776 >>> 213 | 79691776 << -213;
        mapCharQ = Integer.reverse(-452984832);
        flagR = 32 >>> 69 | 32 << ~69 + 1;
        sanitizeSwitch = Integer.reverse(0);
        mapCharT = 4980736 >>> 241 | 4980736 << ~241 + 1;
        mapCharU = (668 >>> 194 | 668 << ~194 + 1) & ~0;
        flagV = (0 >>> 28 | 0 << ~28 + 1) & ~0;
        flagW = 134217728 >>> 219 | 134217728 << -219;
        lengthX = Integer.reverse(67108864);
        groupIndex = 4096 >>> 204 | 4096 << -204;
        groupCountZ = Integer.reverse(1073741824);
        keyMaskAA = Long.reverse(-652405667961859172L);
        keyMaskAB = Long.reverse(-6773413839565225984L);
        charIndexAC = (0 >>> 163 | 0 << -163) & ~0;
        charAD = Integer.reverse(-452984832);
        offsetAE = (65536 >>> 80 | 65536 << -80) & ~0;
        offsetAF = (1879048202 >>> 28 | 1879048202 << ~28 + 1) & ~0;
        shiftG = Integer.reverse(1073741824);
        offsetAH = (1336 >>> 131 | 1336 << -131) & ~0;
        offsetAI = (768 >>> 168 | 768 << ~168 + 1) & ~0;
        offsetAJ = 21889024 >>> 209 | 21889024 << ~209 + 1;
        offsetAK = 262144 >>> 48 | 262144 << -48;
        lengthAL = 1368064 >>> 205 | 1368064 << -205;
        maskAM = Integer.reverse(-1610612736);
        startAN = Integer.reverse(0);
        offsetAO = (33554432 >>> 217 | 33554432 << ~217 + 1) & ~0;
        offsetAP = 32768 >>> 111 | 32768 << ~111 + 1;
        charAQ = Integer.reverse(-1006632960);
        cutoffA = -1073741823 >>> 190 | -1073741823 << ~190 + 1;
        startAS = Integer.reverse(1073741824);
        lengthAT = (448 >>> 38 | 448 << ~38 + 1) & ~0;
        maskAU = Integer.reverse(-1073741824);
        keyLongAV = Long.reverse(6121008171603366812L);
        indexAW = (-1 >>> 135 | -1 << ~135 + 1) & ~0;
        maskAX = Integer.reverse(536870912);
        keyLongAY = Long.reverse(6121008171603366812L);
        thresholdAZ = Integer.reverse(-1);
        startBA = 0 >>> 99 | 0 << ~99 + 1;
        lengthBB = (1073741824 >>> 189 | 1073741824 << -189) & ~0;
        lengthBC = 2097152 >>> 53 | 2097152 << -53;
        skipCharBD = 4480 >>> 167 | 4480 << ~167 + 1;
        maskBE = -2147483646 >>> 127 | -2147483646 << ~127 + 1;
        maskBF = Integer.reverse(-1);
        keyLongBG = Long.reverse(6121008171603366812L);
        indexBH = Integer.reverse(-1);
        indexBI = Integer.reverse(Integer.MIN_VALUE);
        lengthBJ = 1835008 >>> 178 | 1835008 << ~178 + 1;
        lengthBK = Integer.reverse(Integer.MIN_VALUE);
        indexBL = Integer.reverse(Integer.MIN_VALUE);
        maskBM = (24 >>> 226 | 24 << ~226 + 1) & ~0;
        maskBN = (-1 >>> 112 | -1 << -112) & ~0;
        keyLongBO = Long.reverse(6121008171603366812L);
        indexBP = Integer.reverse(-1);
        cacheCountBQ = Integer.reverse(-1342177280);
        cacheSize = (6656 >>> 41 | 6656 << ~41 + 1) & ~0;
        lengthBS = 112 >>> 164 | 112 << ~164 + 1;
        keyLongBT = Long.reverse(6121008171603366812L);
        maskBU = Integer.reverse(268435456);
        maskBV = -1 >>> 19 | -1 << -19;
        keyLongBW = Long.reverse(6121008171603366812L);
        charBX = Integer.reverse(-452984832);
        maskBY = (1146880 >>> 207 | 1146880 << -207) & ~0;
        charBZ = Integer.reverse(1677721600);
        offsetCA = 288 >>> 101 | 288 << -101;
        keyLongCB = Long.reverse(-652405667961859172L);
        keyLongCC = Long.reverse(-6773413839565225984L);
        maskCD = Integer.reverse(1342177280);
        keyLongCE = Long.reverse(-652405667961859172L);
        keyLongCF = Long.reverse(-6773413839565225984L);
        maskCG = (360448 >>> 47 | 360448 << -47) & ~0;
        keyLongCH = Long.reverse(-652405667961859172L);
        keyLongCI = Long.reverse(-6773413839565225984L);
        lengthCJ = Integer.reverse(805306368);
        keyLongCK = Long.reverse(-652405667961859172L);
        keyLongCL = Long.reverse(-6773413839565225984L);
        // Both arrays must exist before initCiphers writes entries and before a reads or caches
        // any index.
        decryptedCache = new String[cacheCountBQ];
        ENCRYPTED_STRINGS = new String[cacheSize];
        // Must run before callSite0, because a reads ENCRYPTED_STRINGS; an exception here leaves
        // the class uninitialized.
        initCiphers();
        // The first decryption happens here, which also makes the first linking of a call site and
        // of the bootstrap handle.
        LEGACY_SUFFIX = StringDecryptor10.callSite0(lengthBS, keyLongBT);
        LEGACY_PREFIX = StringDecryptor10.callSite1(maskBU & maskBV, keyLongBW);
        SECTION_CHAR = (char) charBX;
        UNDERSCORE_CHAR = (char) maskBY;
        COLOR_CHAR = (char) charBZ;
        // Each pattern is compiled from decrypted text, so a wrong key or a bad entry stops class
        // initialization.
        colorCodePattern = Pattern.compile(StringDecryptor10.callSite2(offsetCA, keyLongCB ^ keyLongCC));
        boldPattern = Pattern.compile(StringDecryptor10.callSite3(maskCD, keyLongCE ^ keyLongCF));
        strikePattern = Pattern.compile(StringDecryptor10.callSite4(maskCG, keyLongCH ^ keyLongCI));
        hexPattern = Pattern.compile(StringDecryptor10.callSite5(lengthCJ, keyLongCK ^ keyLongCL));
    }

    /**
     * Holds a single linking outcome, either a value or a LinkageError, in one of fourteen shared
     * slots: slot 0 and slots 2 to 13 for the callSiteN methods, and slot 1 for the bootstrap
     * handle.
     */
    private static final class CallSiteLinker {
        /**
         * AtomicReferenceArray gives safe publication between threads, so a filled slot is seen
         * completely by any thread that reads it.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(14);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty slot, and the return reads the slot again, so a thread
         * that loses the race adopts the winner's entry.
         */
        static CallSiteLinker keep(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallSiteLinker(value, error));
            return cells.get(i);
        }

        /**
         * Rethrows the stored error every time, so one failure to link keeps failing in the same
         * way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals the requested type in args[2].
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Comparing with args[2] means the bootstrap must have adapted the target already;
                // a mismatch is reported as a BootstrapMethodError.
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Gives a LinkageError for a reflective failure: the cause itself when it already is one,
         * else an error type chosen from the exception's class.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            // IncompatibleClassChangeError is the fallback; each later check replaces it when the
            // exception is of the more specific kind.
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                le = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(e.getMessage());
            }
            // The new error records the original cause when there is one, or the reflective
            // exception itself, so the stack trace keeps the first failure.
            le.initCause(e.getCause() != null ? e.getCause() : e);
            return le;
        }

        /**
         * Same unchecked rethrow as the outer rethrow method, used by the callSiteN methods so
         * that exceptions from a are not wrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
