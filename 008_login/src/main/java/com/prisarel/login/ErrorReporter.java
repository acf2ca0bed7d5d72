/*
 * Prints fatal error reports and runs two-part SQL statements, taking every fixed text from a
 * table of encrypted strings. The static initializer sets the index and key fields, sizes the
 * encrypted and decrypted arrays, and fills the encrypted one through loadStrings before any other
 * member can run. runStatement and shutdown get their texts from numbered site$ helpers. Each
 * helper links one MutableCallSite, once, through handle$0 and the bootstrap c; that site is bound
 * to a, which decrypts one entry and caches it. Linkage$ keeps one atomic slot per helper and one
 * for the bootstrap handle, so linking happens once and a link failure is rethrown on every later
 * call.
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
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Holds only static state. Index fields pick slots in the 27-entry string tables. Each Key field,
 * alone or XORed with its matching Mask field, is the key argument passed to a with that slot.
 */
public class ErrorReporter {
    private static int standardQueryTailIndex;
    /**
     * Assigned only inside loadStrings, where it is XORed with a fixed constant to form the long
     * whose eight bytes become the cipher key there.
     */
    private static long keySeed;
    private static long primaryLine5Mask;
    private static int alternateQueryHeadIndex;
    private static int fallbackLine2HeadIndex;
    private static long primaryLine4Key;
    private static int fallbackLine6Index;
    private static int primaryLine8Index;
    private static long primaryLine3Key;
    /**
     * Length of the argument array passed with the standard statement. The static block computes
     * it as 0, so execute receives an empty array.
     */
    private static int standardQueryArgCount;
    private static int fallbackNoticeIndex;
    /**
     * One entry per slot, which a later Base64-decodes and decrypts. Only loadStrings writes it;
     * everything else only reads it.
     */
    private static String[] encrypted;
    private static long unsupportedTypeKey;
    /**
     * ANDed with primaryNoticeIndex before the lookup. It is Integer.reverse(-1), which is -1, so
     * the slot number passes through unchanged.
     */
    private static int primaryNoticeIndexMask;
    private static long fallbackLine8Key;
    /**
     * Cache parallel to encrypted. A null slot means the entry has not been decrypted yet, and a
     * fills it on first successful use.
     */
    private static String[] decrypted;
    private static long primaryLine1Key;
    private static long fallbackLine6Key;
    private static long fallbackLine2HeadMask;
    private static long fallbackLine2TailKey;
    private static int fallbackLine3Index;
    private static int primaryLine1Index = 0 >>> 242 | 0 << -242;
    private static long primaryLine8Key;
    /**
     * Length of the argument array for the alternate statement form. Integer.reverse(0) is 0, so
     * this array is empty too.
     */
    private static int alternateQueryArgCount;
    private static long primaryLine6Key;
    private static long fallbackLine3Key;
    private static long primaryLine5Key;
    private static int unsupportedTypeIndex;
    private static long fallbackLine1Key;
    private static int primaryLine2TailIndex;
    private static int fallbackLine8Index;
    private static long primaryNoticeKey;
    private static int primaryLine6Index;
    private static int primaryLine9Index;
    private static long fallbackLine9Key;
    /**
     * Set to 27 in the static block, matching slots 0 to 26 written by loadStrings.
     */
    private static int encryptedCount;
    private static int primaryLine3Index;
    private static int fallbackLine9Index;
    private static int primaryNoticeIndex;
    private static long fallbackLine9Mask;
    private static int fallbackLine1Index;
    private static long fallbackLine7Mask;
    private static long fallbackNoticeKey;
    private static long primaryLine9Mask;
    private static long fallbackLine6Mask;
    private static long primaryLine3Mask;
    private static long primaryLine2TailKey;
    private static long fallbackLine2HeadKey;
    private static int fallbackLine2TailIndex;
    private static long standardQueryTailKey;
    private static long fallbackLine7Key;
    /**
     * Also 27, so every slot of encrypted has a cache cell at the same index in decrypted.
     */
    private static int decryptedCount;
    private static long standardQueryHeadKey;
    /**
     * Milliseconds that shutdown sleeps after logging and before System.exit.
     */
    private static long exitDelay;
    private static long alternateQueryTailKey;
    private static int primaryLine4Index;
    private static int standardQueryHeadIndex;
    private static long alternateQueryHeadKey;
    private static long fallbackLine4Key;
    private static long fallbackLine5Key;
    private static long primaryLine2HeadKey;
    private static long primaryLine8Mask;
    /**
     * Exit code handed to System.exit by shutdown. The static block computes it as 1.
     */
    private static int exitStatus;
    private static long primaryLine7Key;
    /**
     * ANDed with fallbackLine1Index at the call. Rotating -1 by any distance still gives -1, so
     * the index is unchanged.
     */
    private static int fallbackLine1IndexMask;
    private static long alternateQueryTailMask;
    private static int fallbackLine4Index;
    private static int fallbackLine5Index;
    private static int fallbackLine7Index;
    private static int primaryLine5Index;
    /**
     * Integer.reverse(-1) is -1, so ANDing fallbackLine8Index with it changes nothing.
     */
    private static int fallbackLine8IndexMask;
    private static int alternateQueryTailIndex;
    private static long primaryLine7Mask;
    private static long fallbackLine5Mask;
    private static long standardQueryHeadMask;
    private static int primaryLine7Index;
    /**
     * -1 rotated right by 221 & 31 = 29 is still -1, so fallbackLine3Index keeps its value.
     */
    private static int fallbackLine3IndexMask;
    private static int primaryLine2HeadIndex;
    private static long primaryLine9Key;

    static {
        // Indices and keys are built from reversed or rotated literals, and only the resulting
        // values matter. Every index field must end up in 0 to 26, or a throws
        // ArrayIndexOutOfBoundsException.
        primaryLine1Key = Long.reverse(-6855099708995467534L);
        // Integer.reverse moves bit k to bit 31 - k. Integer.MIN_VALUE has only bit 31 set, so it
        // becomes 1, and this line of the report reads slot 1.
        primaryLine2HeadIndex = Integer.reverse(Integer.MIN_VALUE);
        primaryLine2HeadKey = Long.reverse(-6855099708995467534L);
        // x >>> n | x << -n is a right rotation, and int shifts use only the low five bits of the
        // distance. Here ~120 + 1 is -120 and 120 & 31 is 24, so 2^25 rotates to 2^1, giving slot
        // 2.
        primaryLine2TailIndex = 33554432 >>> 120 | 33554432 << ~120 + 1;
        primaryLine2TailKey = Long.reverse(-6855099708995467534L);
        // The trailing & ~0 ANDs with all ones and changes nothing. 49152 is 3 * 2^14, and
        // rotating right by 238 & 31 = 14 leaves 3.
        primaryLine3Index = (49152 >>> 238 | 49152 << -238) & ~0;
        primaryLine3Key = Long.reverse(-6278638956692044046L);
        // 576460752303423488 is 2^59, and reversing its 64 bits gives 2^4. So each Mask field is
        // 0x10, and a call that passes Key ^ Mask has that 0x10 cancelled by the ^ 0x10L in a.
        primaryLine3Mask = Long.reverse(576460752303423488L);
        primaryLine4Index = Integer.reverse(536870912);
        primaryLine4Key = Long.reverse(-6855099708995467534L);
        primaryLine5Index = (2621440 >>> 83 | 2621440 << -83) & ~0;
        primaryLine5Key = Long.reverse(-6278638956692044046L);
        primaryLine5Mask = Long.reverse(576460752303423488L);
        primaryLine6Index = 12582912 >>> 117 | 12582912 << -117;
        primaryLine6Key = Long.reverse(-6855099708995467534L);
        primaryNoticeIndex = Integer.reverse(-536870912);
        // Integer.reverse(-1) is -1, an all-ones mask that keeps every bit of the notice index.
        primaryNoticeIndexMask = Integer.reverse(-1);
        primaryNoticeKey = Long.reverse(-6855099708995467534L);
        primaryLine7Index = Integer.reverse(268435456);
        primaryLine7Key = Long.reverse(-6278638956692044046L);
        primaryLine7Mask = Long.reverse(576460752303423488L);
        primaryLine8Index = (18874368 >>> 245 | 18874368 << -245) & ~0;
        primaryLine8Key = Long.reverse(-6278638956692044046L);
        primaryLine8Mask = Long.reverse(576460752303423488L);
        primaryLine9Index = Integer.reverse(1342177280);
        primaryLine9Key = Long.reverse(-6278638956692044046L);
        primaryLine9Mask = Long.reverse(576460752303423488L);
        fallbackLine1Index = Integer.reverse(-805306368);
        // -1 rotated by 48 & 31 = 16 is still -1; the & ~0 leaves it as is.
        fallbackLine1IndexMask = (-1 >>> 48 | -1 << -48) & ~0;
        fallbackLine1Key = Long.reverse(-6855099708995467534L);
        fallbackLine2HeadIndex = -1073741824 >>> 28 | -1073741824 << ~28 + 1;
        fallbackLine2HeadKey = Long.reverse(-6278638956692044046L);
        fallbackLine2HeadMask = Long.reverse(576460752303423488L);
        fallbackLine2TailIndex = Integer.reverse(-1342177280);
        fallbackLine2TailKey = Long.reverse(-6855099708995467534L);
        fallbackLine3Index = Integer.reverse(1879048192);
        fallbackLine3IndexMask = -1 >>> 221 | -1 << -221;
        fallbackLine3Key = Long.reverse(-6855099708995467534L);
        fallbackLine4Index = Integer.reverse(-268435456);
        fallbackLine4Key = Long.reverse(-6855099708995467534L);
        fallbackLine5Index = Integer.reverse(134217728);
        fallbackLine5Key = Long.reverse(-6278638956692044046L);
        fallbackLine5Mask = Long.reverse(576460752303423488L);
        fallbackLine6Index = Integer.reverse(-2013265920);
        fallbackLine6Key = Long.reverse(-6278638956692044046L);
        fallbackLine6Mask = Long.reverse(576460752303423488L);
        fallbackNoticeIndex = Integer.reverse(1207959552);
        fallbackNoticeKey = Long.reverse(-6855099708995467534L);
        fallbackLine7Index = (1275068416 >>> 154 | 1275068416 << -154) & ~0;
        fallbackLine7Key = Long.reverse(-6278638956692044046L);
        fallbackLine7Mask = Long.reverse(576460752303423488L);
        fallbackLine8Index = 1342177280 >>> 250 | 1342177280 << -250;
        fallbackLine8IndexMask = Integer.reverse(-1);
        fallbackLine8Key = Long.reverse(-6855099708995467534L);
        fallbackLine9Index = Integer.reverse(-1476395008);
        fallbackLine9Key = Long.reverse(-6278638956692044046L);
        fallbackLine9Mask = Long.reverse(576460752303423488L);
        exitDelay = Long.reverse(456833887201394688L);
        // 134217728 is 2^27, and ~251 + 1 is -251. Rotating right by 251 & 31 = 27 gives 1, the
        // status System.exit receives.
        exitStatus = 134217728 >>> 251 | 134217728 << ~251 + 1;
        standardQueryHeadIndex = (-1342177280 >>> 91 | -1342177280 << -91) & ~0;
        standardQueryHeadKey = Long.reverse(-6278638956692044046L);
        standardQueryHeadMask = Long.reverse(576460752303423488L);
        standardQueryTailIndex = (1472 >>> 230 | 1472 << -230) & ~0;
        standardQueryTailKey = Long.reverse(-6855099708995467534L);
        // Zero rotated by any amount is zero, so standardQueryArgCount is 0.
        standardQueryArgCount = (0 >>> 92 | 0 << -92) & ~0;
        alternateQueryHeadIndex = Integer.reverse(402653184);
        alternateQueryHeadKey = Long.reverse(-6855099708995467534L);
        alternateQueryTailIndex = Integer.reverse(-1744830464);
        alternateQueryTailKey = Long.reverse(-6278638956692044046L);
        alternateQueryTailMask = Long.reverse(576460752303423488L);
        // Reversing 0 gives 0, so the alternate statement also runs with an empty argument array.
        alternateQueryArgCount = Integer.reverse(0);
        // The literal ends in binary 01, and rotating right by 252 & 31 = 28 brings those bits up;
        // the & ~0 has no effect.
        unsupportedTypeIndex = (-1610612735 >>> 252 | -1610612735 << ~252 + 1) & ~0;
        unsupportedTypeKey = Long.reverse(-6855099708995467534L);
        // 55296 is 27 * 2^11, and 43 & 31 is 11, so decryptedCount is 27. On the next line,
        // -671088640 has bits 31, 30, 28 and 27 set; reversing them gives bits 0, 1, 3 and 4,
        // which is also 27.
        decryptedCount = (55296 >>> 43 | 55296 << -43) & ~0;
        encryptedCount = Integer.reverse(-671088640);
        // Both arrays must exist before loadStrings writes into encrypted and before any site call
        // reaches a.
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        // Runs last, so all index and key fields are already set. If it throws, class
        // initialization fails, and later uses of the class throw NoClassDefFoundError.
        loadStrings();
    }

    // Fills the table of encrypted strings that a(int, long) later decrypts on demand
    private static void loadStrings() {
        try {
            keySeed = 5719728268451756821L;
            // The same constant appears in a, where it is XORed into every per-slot key.
            long key = keySeed ^ 0x3cbec02f5a27e864L;
            // The algorithm names are built from byte sums at run time. An unknown name makes
            // getInstance throw, and the catch at the end of the method passes that on.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (36 + 32), (byte) (12 + 57),
                    (byte) (49 + 34), (byte) (32 + 15), (byte) (24 + 43), (byte) (55 + 11), (byte) (56 + 11),
                    (byte) (11 + 36), (byte) (41 + 39), 75, (byte) (36 + 31), 83, (byte) (23 + 30), (byte) (38 + 42),
                    (byte) (39 + 58), (byte) (46 + 54), (byte) (9 + 91), (byte) (65 + 40), (byte) (53 + 57),
                    (byte) (13 + 90)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (38 + 30), 69,
                    (byte) (42 + 41)}, StandardCharsets.UTF_8));
            // Splits the long into eight bytes, most significant first. Byte 0 is key >>> 56 and
            // byte i is (key << 8i) >>> 56, so 0x0102030405060708L gives 01, 02 and so on up to
            // 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is a new zero-filled eight-byte array.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // passes is 1, so the loop body runs once with pass 0, and the switch takes the case 0
            // block.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Whatever StringDecoder7 returns for slot i is what a later
                        // Base64-decodes and decrypts when called with index i, so it must be
                        // valid Base64. Nothing is decrypted at this point; the entries are only
                        // stored.
                        encrypted[0] = StringDecoder7.B("\u0169\u014e\u0148\u018e\u0182\u015e\u0150\u0161\u0184\u017f\u0170\u015d",
                                (byte) 75, 66);
                        encrypted[1] = StringDecoder7.A("\u0160\u014e\u0171\u018d\u018b\u0149\u014c\u018b\u0191\u0188\u0193\u0165\u016e\u0152\u0189\u017d\u019a\u018b\u019e\u0191\u0196\u015e\u01a5\u01a5\u0180\u0199\u0194\u01a1\u015c\u0165\u0199\u0184\u018c\u017c\u017f\u01a1\u0170\u01a8\u017c\u01b2\u01b6\u01b5\u01b7\u0186\u0195\u01ae\u0179\u0198\u01ad\u0171\u017c\u01ad\u0191\u01ab\u0191\u0199\u01b5\u01b1\u01a9\u0191\u0199\u01a5\u01bf\u01cb\u01b6\u018e\u01c2\u01a3\u01ac\u01ad\u01c9\u01b0\u018e\u01c7\u01d2\u019d",
                                (byte) 75, 65);
                        encrypted[2] = StringDecoder7.D("\u04fb\u04ce\u0507\u04fe\u04fc\u04f0\u04ec\u04f0\u04e9\u04d2\u04e9\u04de",
                                (byte) 75, 68);
                        encrypted[3] = StringDecoder7.E("\u057e\u0561\u0572\u056c\u057a\u0542\u0558\u0545\u0584\u0555\u0541\u0565\u0560\u0587\u056f\u0566\u058b\u0586\u0580\u0569\u0564\u0552\u055f\u0568\u0579\u0574\u054c\u0571\u0586\u0592\u055d\u0591\u05a1\u0574\u0598\u056b\u057e\u0577\u059c\u05a3\u059a\u0581\u05a9\u05ab\u0578\u05a7\u056c\u0568\u059c\u058b\u058c\u0586\u057e\u05a3\u057a\u057b",
                                (byte) 75, 69);
                        encrypted[4] = StringDecoder7.E("\u055b\u0540\u053a\u0580\u0574\u0550\u0542\u0553\u0576\u0571\u0562\u054f",
                                (byte) 75, 69);
                        encrypted[5] = StringDecoder7.D("\u0507\u04c2\u0508\u0507\u04dd\u04e8\u04cb\u04e7\u04f1\u04e7\u0513\u050e\u050e\u050c\u04d5\u04f3\u0500\u0511\u0509\u0510\u04de\u04fe\u04f2\u0521\u04f3\u04e6\u0525\u0515\u04fe\u0508\u04fc\u04fd\u050a\u0503\u0528\u0524\u052d\u0501\u051e\u0514\u0538\u04f0\u0501\u0516\u0519\u052c\u04f7\u053e\u050e\u04fd\u0512\u051d\u0544\u051c\u0509\u050a",
                                (byte) 75, 68);
                        encrypted[6] = StringDecoder7.E("\u0539\u0572\u055e\u055b\u057d\u054f\u0582\u0563\u053a\u0589\u0540\u055b\u057d\u0579\u058e\u057f\u056c\u0547\u0583\u0594\u0587\u0567\u0566\u0553\u058d\u0555\u0555\u058b\u056d\u0575\u0567\u0589\u0572\u055c\u0582\u0578\u056c\u059e\u0572\u0584\u0594\u05a1\u0569\u056f",
                                (byte) 75, 69);
                        encrypted[7] = StringDecoder7.E("\u053a\u0581\u055e\u053e\u0544\u0572\u0561\u057b\u0587\u053b\u0578\u057a\u0547\u0588\u0567\u056e\u0570\u056a\u056c\u0583\u0593\u0594\u0581\u0581\u0555\u0599\u0550\u059a\u0573\u0595\u058a\u057e\u056c\u057c\u056b\u055d\u0579\u0557\u056f\u05a3\u0570\u057e\u057a\u056f",
                                (byte) 75, 69);
                        encrypted[8] = StringDecoder7.E("\u055b\u0540\u053a\u0580\u0574\u0550\u0542\u0553\u0576\u0571\u0562\u054f",
                                (byte) 75, 69);
                        encrypted[9] = StringDecoder7.A("\u016f\u0184\u016a\u015a\u0161\u0182\u0175\u0175\u0183\u0166\u0171\u014f\u016e\u0159\u0156\u0157\u017e\u018a\u0192\u016b\u0174\u0172\u018c\u0185\u0161\u0183\u0164\u0161\u0192\u019e\u0186\u0175\u0176\u0161\u01ae\u0190\u018f\u016a\u016d\u017e\u01a6\u0172\u0178\u019a\u0177\u01b1\u01a6\u01af\u018c\u01ab\u01a0\u018c\u01b1\u01b1\u0188\u0189",
                                (byte) 75, 65);
                        encrypted[10] = StringDecoder7.A("\u0169\u014e\u0148\u018e\u0182\u015e\u0150\u0161\u0184\u017f\u0170\u015d",
                                (byte) 75, 65);
                        encrypted[11] = StringDecoder7.B("\u0169\u014e\u0148\u018e\u0182\u015e\u0150\u0161\u0184\u017f\u0170\u015d",
                                (byte) 75, 66);
                        encrypted[12] = StringDecoder7.C("\u04fe\u04fc\u0501\u0511\u04e4\u050b\u04eb\u04ee\u0517\u04e6\u04f1\u04f0\u0512\u051c\u04ee\u04ff\u0520\u04d7\u051b\u051a\u04df\u04d6\u04e0\u04e2\u04f4\u04fe\u04e1\u051f\u04fe\u052a\u0509\u0528\u051d\u04fd\u0512\u04fe\u04ff\u0500\u050d\u04ec\u0512\u04ef\u0508\u050b\u04f7\u04f8\u04fc\u0533\u04fb\u04fd\u04fc\u0502\u051a\u050c\u0509\u050a",
                                (byte) 75, 67);
                        encrypted[13] = StringDecoder7.D("\u04fb\u04ce\u0507\u04fe\u04fc\u04f0\u04ec\u04f0\u04e9\u04d2\u04e9\u04de",
                                (byte) 75, 68);
                        encrypted[14] = StringDecoder7.F("\u0537\u057f\u056d\u053d\u057a\u057f\u054e\u0578\u0568\u057e\u0548\u0584\u0546\u0569\u0569\u056b\u056c\u058b\u0564\u0569\u054a\u057e\u0565\u0570\u0558\u0565\u059a\u0569\u0588\u057b\u0593\u0571\u0592\u0590\u059a\u0596\u059b\u059d\u0585\u0577\u055e\u05a8\u0586\u056f",
                                (byte) 75, 70);
                        encrypted[15] = StringDecoder7.E("\u055b\u0540\u053a\u0580\u0574\u0550\u0542\u0553\u0576\u0571\u0562\u054f",
                                (byte) 75, 69);
                        encrypted[16] = StringDecoder7.A("\u0186\u0141\u0187\u0186\u015c\u0167\u014a\u0166\u0170\u0166\u0192\u018d\u018d\u018b\u0154\u0172\u017f\u0190\u0188\u018f\u015d\u017d\u0171\u01a0\u0172\u0165\u01a4\u0194\u017d\u0187\u017b\u017c\u0189\u0182\u01a7\u01a3\u01ac\u0180\u019d\u0193\u01b7\u016f\u0180\u0195\u0198\u01ab\u0176\u01bd\u018d\u017c\u0191\u019c\u01c3\u019b\u0188\u0189",
                                (byte) 75, 65);
                        encrypted[17] = StringDecoder7.C("\u04ca\u04d0\u04cf\u04fe\u0500\u04dd\u0500\u04e4\u0514\u04d3\u04f2\u04d8\u04f2\u04da\u04f5\u050d\u0513\u04f9\u051e\u04f6\u0514\u04ef\u04dc\u04fb\u04d9\u04f6\u0522\u04e6\u04e8\u04fb\u0522\u0527\u0505\u0520\u04ef\u051e\u04f0\u050e\u0514\u04f3\u0510\u04f2\u052f\u04fe",
                                (byte) 75, 67);
                        encrypted[18] = StringDecoder7.D("\u04c9\u0510\u04ed\u04cd\u04d3\u0501\u04f0\u050a\u0516\u04ca\u0507\u0509\u04d6\u0517\u04f6\u04fd\u04ff\u04f9\u04fb\u0512\u0522\u0523\u0510\u0510\u04e4\u0528\u04df\u0529\u0502\u0524\u0519\u050d\u04fb\u050b\u04fa\u04ec\u0508\u04e6\u04fe\u0532\u04ff\u050d\u0509\u04fe",
                                (byte) 75, 68);
                        encrypted[19] = StringDecoder7.C("\u04ea\u04cf\u04c9\u050f\u0503\u04df\u04d1\u04e2\u0505\u0500\u04f1\u04de",
                                (byte) 75, 67);
                        encrypted[20] = StringDecoder7.C("\u0507\u04d8\u04fe\u04fe\u0500\u0506\u0500\u04eb\u0501\u04f6\u0507\u0506\u0517\u04f9\u04f5\u04d0\u04da\u051f\u04de\u04f3\u04eb\u0516\u051d\u0507\u0506\u0518\u0512\u051b\u0519\u0519\u052b\u04ee\u052b\u052f\u0532\u0526\u0531\u050b\u0531\u0535\u04ed\u0507\u050e\u0536\u052a\u053a\u0526\u050d\u04fd\u0508\u050e\u0543\u053b\u050c\u0509\u050a",
                                (byte) 75, 67);
                        encrypted[21] = StringDecoder7.E("\u055b\u0540\u053a\u0580\u0574\u0550\u0542\u0553\u0576\u0571\u0562\u054f",
                                (byte) 75, 69);
                        encrypted[22] = StringDecoder7.C("\u0505\u04c8\u04fc\u04e9\u04e1\u050a\u0514\u0513\u050f\u04e0\u04d5\u0516\u04e7\u050f\u04f8\u050c\u04fd\u051c\u050d\u050e\u050e\u04ec\u04e9\u04ea",
                                (byte) 75, 67);
                        encrypted[23] = StringDecoder7.B("\u0148\u0182\u017e\u0192\u0187\u018c\u017e\u0189\u0156\u0198\u0160\u015d",
                                (byte) 75, 66);
                        encrypted[24] = StringDecoder7.C("\u04e1\u0508\u04fc\u04d0\u0500\u04f1\u0513\u04f2\u050d\u04e0\u04f0\u04e4\u051a\u04dc\u0512\u04fd\u051c\u04ff\u0514\u0511\u04dc\u04ec\u04e9\u04ea",
                                (byte) 75, 67);
                        encrypted[25] = StringDecoder7.B("\u0182\u0167\u0180\u0182\u0169\u0188\u014a\u018c\u0166\u0156\u0180\u0199\u0185\u0175\u016a\u0168\u0179\u0194\u017a\u017b\u018f\u016b\u0168\u0169",
                                (byte) 75, 66);
                        encrypted[26] = StringDecoder7.F("\u057b\u0553\u0576\u055f\u0564\u0559\u055a\u057b\u055d\u056a\u0583\u0567\u054a\u0546\u0589\u0558\u056c\u0580\u0568\u054d\u0569\u0562\u058d\u0562\u0598\u0562\u0558\u0565\u0572\u058e\u0578\u056a",
                                (byte) 75, 70);
                        // Slots 0 through 26 are each written once above, which fills the whole
                        // 27-entry table.
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.D("\u04c1\u04ce\u04df\u0508\u04e1\u04df\u0509\u0512\u04e2\u04e8\u04f1\u04de",
                                (byte) 75, 68);
                        encrypted[1] = StringDecoder7.D("\u04e1\u04cf\u04f2\u050e\u050c\u04ca\u04cd\u050c\u0512\u0509\u0514\u04e6\u04ef\u04d3\u050a\u04fe\u051b\u050c\u051f\u0512\u0517\u04df\u0526\u0526\u0501\u051a\u0515\u0522\u04dd\u04e6\u051a\u0505\u050d\u04fd\u0500\u0522\u04f1\u0529\u04fd\u0533\u0537\u0536\u0538\u0507\u0516\u052f\u04fa\u0519\u052e\u04f2\u04fd\u052e\u0512\u052c\u0512\u051a\u0536\u0532\u052a\u0512\u051a\u0526\u0540\u054c\u053b\u050b\u0544\u0540\u054e\u0554\u0523\u0520\u0535\u0554\u0557\u051e",
                                (byte) 75, 68);
                        encrypted[2] = StringDecoder7.F("\u0532\u056e\u055b\u0580\u054f\u0545\u055f\u054f\u0572\u0555\u057c\u054f",
                                (byte) 75, 70);
                        encrypted[3] = StringDecoder7.E("\u057e\u0561\u0572\u056c\u057a\u0542\u0558\u0545\u0584\u0555\u0541\u0565\u0560\u0587\u056f\u0566\u058b\u0586\u0580\u0569\u0564\u0552\u055f\u0568\u0579\u0574\u054c\u0571\u0586\u0592\u055d\u0591\u05a1\u0574\u0598\u056b\u057e\u0577\u059c\u05a3\u059a\u0581\u05aa\u058c\u059e\u0595\u0568\u0586\u05a8\u0584\u058d\u0565\u05ad\u05b3\u057a\u057b",
                                (byte) 75, 69);
                        encrypted[4] = StringDecoder7.F("\u0540\u0552\u0576\u055c\u057c\u0570\u0571\u0561\u0586\u055c\u0552\u054f",
                                (byte) 75, 70);
                        encrypted[5] = StringDecoder7.D("\u0507\u04c2\u0508\u0507\u04dd\u04e8\u04cb\u04e7\u04f1\u04e7\u0513\u050e\u050e\u050c\u04d5\u04f3\u0500\u0511\u0509\u0510\u04de\u04fe\u04f2\u0521\u04f3\u04e6\u0525\u0515\u04fe\u0508\u04fc\u04fd\u050a\u0503\u0528\u0524\u052d\u0501\u051e\u0514\u0538\u04f0\u0503\u0533\u0525\u0535\u0506\u0537\u051a\u051c\u0516\u050f\u0542\u050c\u0509\u050a",
                                (byte) 75, 68);
                        encrypted[6] = StringDecoder7.A("\u0147\u0180\u016c\u0169\u018b\u015d\u0190\u0171\u0148\u0197\u014e\u0169\u018b\u0187\u019c\u018d\u017a\u0155\u0191\u01a2\u0195\u0175\u0174\u0161\u019b\u0163\u0163\u0199\u017b\u0183\u0175\u0197\u0164\u0167\u019a\u01a9\u01af\u018a\u01a0\u0180\u018d\u0183\u018e\u01ac\u01a5\u018f\u0190\u0198\u017b\u0195\u0198\u0191\u0179\u01c1\u0188\u0189",
                                (byte) 75, 65);
                        encrypted[7] = StringDecoder7.D("\u04c9\u0510\u04ed\u04cd\u04d3\u0501\u04f0\u050a\u0516\u04ca\u0507\u0509\u04d6\u0517\u04f6\u04fd\u04ff\u04f9\u04fb\u0512\u0522\u0523\u0510\u0510\u04e4\u0528\u04df\u0529\u0502\u0524\u0519\u050d\u0521\u0523\u04ec\u04f0\u052a\u04ec\u0523\u0527\u04f4\u0535\u0511\u04fe",
                                (byte) 75, 68);
                        encrypted[8] = StringDecoder7.A("\u018a\u018b\u0171\u0185\u016a\u0184\u0161\u015f\u0189\u0155\u0157\u015d",
                                (byte) 75, 65);
                        encrypted[9] = StringDecoder7.E("\u0561\u0576\u055c\u054c\u0553\u0574\u0567\u0567\u0575\u0558\u0563\u0541\u0560\u054b\u0548\u0549\u0570\u057c\u0584\u055d\u0566\u0564\u057e\u0577\u0553\u0575\u0556\u0553\u0584\u0590\u0578\u0567\u0568\u0553\u05a0\u0582\u0581\u055c\u055f\u0570\u0598\u0564\u0560\u0599\u0597\u0597\u0586\u059c\u058a\u05b1\u05a9\u05a3\u0589\u058d\u057a\u057b",
                                (byte) 75, 69);
                        encrypted[10] = StringDecoder7.E("\u055c\u0573\u054b\u0575\u0584\u0555\u055b\u0574\u053a\u0580\u0556\u054f",
                                (byte) 75, 69);
                        encrypted[11] = StringDecoder7.D("\u0506\u04ef\u04cb\u0513\u04df\u04e3\u04d5\u04de\u0517\u04d8\u04d0\u04de",
                                (byte) 75, 68);
                        encrypted[12] = StringDecoder7.E("\u056f\u056d\u0572\u0582\u0555\u057c\u055c\u055f\u0588\u0557\u0562\u0561\u0583\u058d\u055f\u0570\u0591\u0548\u058c\u058b\u0550\u0547\u0551\u0553\u0565\u056f\u0552\u0590\u056f\u059b\u057a\u0599\u058e\u056e\u0583\u056f\u0570\u0571\u057e\u055d\u0583\u0560\u0579\u0577\u058b\u05a1\u05ae\u056a\u05ab\u0571\u05b3\u0582\u0588\u0574\u05a6\u0582\u056e\u0575\u057a\u05a5\u059b\u058e\u05b0\u05ad",
                                (byte) 75, 69);
                        encrypted[13] = StringDecoder7.E("\u0540\u0572\u0561\u056d\u0585\u0543\u056f\u0543\u0582\u0560\u0541\u054f",
                                (byte) 75, 69);
                        encrypted[14] = StringDecoder7.F("\u0537\u057f\u056d\u053d\u057a\u057f\u054e\u0578\u0568\u057e\u0548\u0584\u0546\u0569\u0569\u056b\u056c\u058b\u0564\u0569\u054a\u057e\u0565\u0570\u0558\u0565\u059a\u0569\u0588\u057b\u0593\u0571\u05a1\u0560\u058c\u056e\u0581\u05a5\u0570\u0575\u059d\u055b\u0561\u056f",
                                (byte) 75, 70);
                        encrypted[15] = StringDecoder7.F("\u053f\u0579\u0541\u053f\u0542\u055f\u0540\u0570\u0580\u057d\u0545\u054f",
                                (byte) 75, 70);
                        encrypted[16] = StringDecoder7.B("\u0186\u0141\u0187\u0186\u015c\u0167\u014a\u0166\u0170\u0166\u0192\u018d\u018d\u018b\u0154\u0172\u017f\u0190\u0188\u018f\u015d\u017d\u0171\u01a0\u0172\u0165\u01a4\u0194\u017d\u0187\u017b\u017c\u0189\u0182\u01a7\u01a3\u01ac\u0180\u019d\u0193\u01b7\u016f\u0183\u018a\u016c\u018f\u01af\u018d\u0195\u01b3\u01be\u017e\u019b\u01c1\u0188\u0189",
                                (byte) 75, 66);
                        encrypted[17] = StringDecoder7.A("\u0149\u014f\u014e\u017d\u017f\u015c\u017f\u0163\u0193\u0152\u0171\u0157\u0171\u0159\u0174\u018c\u0192\u0178\u019d\u0175\u0193\u016e\u015b\u017a\u0158\u0175\u01a1\u0165\u0167\u017a\u01a1\u01a6\u019f\u01a1\u016d\u0187\u01a6\u01af\u017c\u01b6\u01a4\u01b1\u0189\u0175\u0193\u01bc\u0196\u018c\u0188\u01af\u018c\u01a9\u0198\u018b\u0188\u0189",
                                (byte) 75, 65);
                        encrypted[18] = StringDecoder7.D("\u04c9\u0510\u04ed\u04cd\u04d3\u0501\u04f0\u050a\u0516\u04ca\u0507\u0509\u04d6\u0517\u04f6\u04fd\u04ff\u04f9\u04fb\u0512\u0522\u0523\u0510\u0510\u04e4\u0528\u04df\u0529\u0502\u0524\u0519\u050d\u04eb\u0506\u04f9\u04ff\u0502\u052b\u0510\u0534\u04f4\u04f5\u0537\u04fe",
                                (byte) 75, 68);
                        encrypted[19] = StringDecoder7.B("\u0164\u0160\u0148\u016c\u0144\u0152\u014a\u0147\u0156\u0154\u0153\u015d",
                                (byte) 75, 66);
                        encrypted[20] = StringDecoder7.E("\u0578\u0549\u056f\u056f\u0571\u0577\u0571\u055c\u0572\u0567\u0578\u0577\u0588\u056a\u0566\u0541\u054b\u0590\u054f\u0564\u055c\u0587\u058e\u0578\u0577\u0589\u0583\u058c\u058a\u058a\u059c\u055f\u059c\u05a0\u05a3\u0597\u05a2\u057c\u05a2\u05a6\u055e\u0578\u057f\u0599\u0594\u056a\u05a2\u05a9\u0579\u056e\u0571\u059c\u0590\u057d\u057a\u057b",
                                (byte) 75, 69);
                        encrypted[21] = StringDecoder7.C("\u04d7\u04c9\u04e0\u04ff\u04fe\u0502\u04f6\u04ea\u04d2\u04ea\u050b\u04de",
                                (byte) 75, 67);
                        encrypted[22] = StringDecoder7.C("\u0505\u04c8\u04fc\u04e9\u04e1\u050a\u0514\u0513\u050f\u04e0\u04d6\u04f1\u04d7\u04e6\u050b\u04ff\u04ef\u04ea\u04fd\u051d\u0523\u0520\u04fe\u0510\u04e2\u04f6\u04e6\u0528\u04dd\u04f6\u04e7\u04ea",
                                (byte) 75, 67);
                        encrypted[23] = StringDecoder7.A("\u018c\u015f\u015e\u017c\u018c\u014f\u014c\u014e\u0188\u018e\u0157\u015d",
                                (byte) 75, 65);
                        encrypted[24] = StringDecoder7.E("\u0552\u0579\u056d\u0541\u0571\u0562\u0584\u0563\u057e\u0551\u0560\u0567\u0583\u057f\u054c\u057e\u057e\u0570\u0549\u0549\u0564\u0551\u0587\u0549\u0579\u0597\u0550\u058e\u0599\u0571\u0555\u057d",
                                (byte) 75, 69);
                        encrypted[25] = StringDecoder7.F("\u0574\u0559\u0572\u0574\u055b\u057a\u053c\u057e\u0558\u0548\u056b\u055e\u0556\u055b\u055c\u0568\u056e\u058c\u0591\u054f\u0587\u056d\u055a\u055b",
                                (byte) 75, 70);
                        encrypted[26] = StringDecoder7.C("\u050a\u04e2\u0505\u04ee\u04f3\u04e8\u04e9\u050a\u04ec\u04f9\u0512\u04f6\u04d9\u04d5\u0518\u04e7\u04fb\u050f\u04f7\u04dc\u04f8\u04ed\u0526\u04f0\u0517\u0513\u0509\u051a\u051a\u04e6\u051f\u0502\u04e8\u0502\u04fb\u0530\u04e5\u0523\u0533\u052c\u0526\u0528\u052f\u04fe",
                                (byte) 75, 67);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.C("\u0504\u04fd\u050e\u0512\u04ff\u04f4\u04cc\u04e8\u04e2\u0500\u04f8\u04d1\u04d1\u04d5\u0509\u04fe\u04e7\u04fc\u0515\u0510\u04f5\u04fa\u04e2\u0510\u051b\u0506\u04e0\u0508\u04e3\u04ff\u050c\u04f6",
                                (byte) 75, 67);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.E("\u0578\u056a\u0541\u0573\u0558\u056e\u0567\u0556\u053e\u055a\u0542\u0584\u0582\u0559\u058c\u055e\u055f\u0586\u0564\u0561\u0569\u056d\u055a\u055b",
                                (byte) 75, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared$) {
            // rethrow$ lets any Throwable out unchanged, checked ones included, so the method
            // needs no throws clause. Class initialization then fails with that throwable.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Calls four initializers in a fixed order with the same host and context. An exception from
     * one of them propagates and stops the ones after it from running.
     */
    public static void initializeAll(PluginHost host, PluginContext context) {
        PrimaryInitializer.initialize(host, context);
        SecondaryInitializer.initialize(host, context);
        TertiaryInitializer.initialize(host, context);
        FinalInitializer.initialize(host, context);
    }

    // Builds the statement from the two parts in the form the database type expects
    static void runStatement(Database database, String first, String second) throws SQLException {
        // The case label is the value SwitchMaps holds for the type's ordinal. Labels 1 and 2
        // share the standard form, 3 uses the alternate form, and any other label throws.
        switch (SwitchMaps.$SwitchMap$com$prisarel$login$DatabaseType[database.getType().ordinal()]) {
            case 1:
            case 2:
                // The statement text is head + first + tail + second. The head and tail come
                // decrypted from slots picked in the static block, and the argument array has
                // length 0.
                database.execute(site$0(standardQueryHeadIndex, standardQueryHeadKey ^ standardQueryHeadMask)
                        + first + site$1(standardQueryTailIndex, standardQueryTailKey) + second,
                        new Object[standardQueryArgCount]);
                break;
            case 3:
                database.execute(site$2(alternateQueryHeadIndex, alternateQueryHeadKey) + first
                        + site$3(alternateQueryTailIndex, alternateQueryTailKey ^ alternateQueryTailMask) + second,
                        new Object[alternateQueryArgCount]);
                break;
            default:
                // The message is a decrypted prefix with the type appended through string
                // concatenation. getType is called again to build it.
                throw new IllegalArgumentException(site$4(unsupportedTypeIndex, unsupportedTypeKey)
                        + database.getType());
        }
    }

    // Prints the error report, waits and then stops the process
    static void shutdown(String detail, Throwable error) {
        // The stack trace is printed before any log line. error must be non-null: a null makes
        // this first call throw NullPointerException, so nothing is logged and the process does
        // not exit.
        error.printStackTrace();
        // Both branches log the same layout from their own slots: nine lines, plus an optional
        // notice. Only the second line carries the caller's detail.
        if (Environment.isPrimaryLocale()) {
            ConsoleLogger.log(site$5(primaryLine1Index, primaryLine1Key));
            // detail is placed between a decrypted head and tail. A null detail is concatenated as
            // the text null.
            ConsoleLogger.log(site$6(primaryLine2HeadIndex, primaryLine2HeadKey) + detail
                    + site$7(primaryLine2TailIndex, primaryLine2TailKey));
            ConsoleLogger.log(site$8(primaryLine3Index, primaryLine3Key ^ primaryLine3Mask));
            ConsoleLogger.log(site$9(primaryLine4Index, primaryLine4Key));
            ConsoleLogger.log(site$10(primaryLine5Index, primaryLine5Key ^ primaryLine5Mask));
            ConsoleLogger.log(site$11(primaryLine6Index, primaryLine6Key));
            // When enabled, the extra notice is logged between the sixth and seventh lines in both
            // branches.
            if (Environment.showsExtraNotice()) {
                // ANDing with primaryNoticeIndexMask, which is -1, leaves the slot unchanged.
                ConsoleLogger.log(site$12(primaryNoticeIndex & primaryNoticeIndexMask, primaryNoticeKey));
            }
            ConsoleLogger.log(site$13(primaryLine7Index, primaryLine7Key ^ primaryLine7Mask));
            ConsoleLogger.log(site$14(primaryLine8Index, primaryLine8Key ^ primaryLine8Mask));
            ConsoleLogger.log(site$15(primaryLine9Index, primaryLine9Key ^ primaryLine9Mask));
        } else {
            // The fallback branch mirrors the primary one line for line, using its own slots and
            // keys.
            ConsoleLogger.log(site$16(fallbackLine1Index & fallbackLine1IndexMask, fallbackLine1Key));
            // Same layout as the primary second line: a decrypted head, then detail, then a
            // decrypted tail.
            ConsoleLogger.log(site$17(fallbackLine2HeadIndex, fallbackLine2HeadKey ^ fallbackLine2HeadMask) + detail
                    + site$18(fallbackLine2TailIndex, fallbackLine2TailKey));
            ConsoleLogger.log(site$19(fallbackLine3Index & fallbackLine3IndexMask, fallbackLine3Key));
            ConsoleLogger.log(site$20(fallbackLine4Index, fallbackLine4Key));
            ConsoleLogger.log(site$21(fallbackLine5Index, fallbackLine5Key ^ fallbackLine5Mask));
            ConsoleLogger.log(site$22(fallbackLine6Index, fallbackLine6Key ^ fallbackLine6Mask));
            // The same Environment check controls the fallback notice, so both branches decide it
            // identically.
            if (Environment.showsExtraNotice()) {
                ConsoleLogger.log(site$23(fallbackNoticeIndex, fallbackNoticeKey));
            }
            ConsoleLogger.log(site$24(fallbackLine7Index, fallbackLine7Key ^ fallbackLine7Mask));
            ConsoleLogger.log(site$25(fallbackLine8Index & fallbackLine8IndexMask, fallbackLine8Key));
            ConsoleLogger.log(site$26(fallbackLine9Index, fallbackLine9Key ^ fallbackLine9Mask));
        }
        // The pause comes after all logging and before the exit.
        try {
            Thread.sleep(exitDelay);
        } catch (InterruptedException interrupted) {
            interrupted.printStackTrace();
        }
        // System.exit does not return normally, so a caller never resumes after shutdown.
        System.exit(exitStatus);
    }

    // Decrypts the string at the given index once and caches it; looked up by name from c
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key argument is XORed with 0x10 and a fixed constant. When a caller passes Key ^
        // 0x10, the 0x10 cancels out here. The key is derived before the cache check but used only
        // on a miss.
        long derivedKey = key ^ 0x10L ^ 0x3cbec02f5a27e864L;
        // A null cell means not yet decrypted. An index outside 0 to 26 throws
        // ArrayIndexOutOfBoundsException at this read.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // A new Cipher and key factory are made on every miss. Failure to get either
                // becomes a RuntimeException with an encrypted message.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (38 + 30), (byte) (36 + 33),
                        (byte) (36 + 47), (byte) (35 + 12), (byte) (19 + 48), (byte) (25 + 41), (byte) (30 + 37),
                        (byte) (44 + 3), (byte) (17 + 63), (byte) (9 + 66), (byte) (13 + 54), (byte) (38 + 45),
                        (byte) (3 + 50), (byte) (5 + 75), (byte) (91 + 6), 100, 100, (byte) (12 + 93), (byte) (81 + 29),
                        (byte) (94 + 9)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (62 + 6), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("\u056a\u0577\u0576\u0539\u0579\u0575\u0570\u0579\u0584\u0573\u0540\u057e\u0582\u057b\u057e\u0584\u0546\u08c1\u08cc\u08d8\u08d6\u08d3\u08ce\u08cf\u08e1\u08e5\u08e0\u08e4\u08c3\u08e9\u08c0\u08e1",
                        (byte) 75, 70));
            }
            // Same most-significant-first split as in loadStrings: byte k is bits 63 - 8k down to
            // 56 - 8k of derivedKey.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int keyByte = 1; keyByte < 8; keyByte++) {
                keyBytes[keyByte] = (byte) (int) (derivedKey << keyByte * 8 >>> 56);
            }
            // Decrypt mode with a zero-filled IV, as in loadStrings.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it, and reads the result as UTF-8. If
            // doFinal or the decoder throws, nothing is cached, so the cell stays null and the
            // next call tries again.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),
                    StandardCharsets.UTF_8);
        }
        // Once a cell is filled, later calls with that index return it without using the key, so
        // passing a different key later has no effect.
        return decrypted[index];
    }

    // Bootstrap for the string call sites, binding them to a(int, long); looked up by name
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Looks up a static method of this class by a name and descriptor built at run time, then
        // adapts it with asType to the type the call site asked for. Linkage$.site later checks
        // that the target's type equals that requested type.
        try {
            // The call site's target is the adapted handle, so invoking the site runs the
            // looked-up method directly.
            return new MutableCallSite(lookup.findStatic(ErrorReporter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0416\u0438\u043a\u041a\u043e\u045d\u0455\u046b\u0457\u0426\u0464\u045a\u0468\u0462\u042b\u0450\u0472\u0471\u0469\u046f\u0469\u043e",
                    (byte) 19, 68), ErrorReporter.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The name argument is used only here: the message ends with the call-site name and
            // type, and the original exception is the cause.
            throw new RuntimeException(StringDecoder7.A("\u0108\u0115\u0114\u00d7\u0117\u0113\u010e\u0117\u0122\u0111\u00de\u011c\u0120\u0119\u011c\u0122\u00e4\u045f\u046a\u0476\u0474\u0471\u046c\u046d\u047f\u0483\u047e\u0482\u0461\u0487\u045e\u047f\u00ff",
                    (byte) 19, 65) + name
                    + StringDecoder7.F("\u0509", (byte) 19, 70)
                    + type.toString(), e);
        }
    }

    /**
     * Sneaky rethrow: T is erased, so the cast is not checked, and the original Throwable leaves
     * unchanged even if it is checked. The RuntimeException return type only lets callers write
     * throw rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Every site$ helper follows this pattern with its own cell. site$0 uses cell 0, handle$0 uses
     * cell 1, and site$N for N of 1 or more uses cell N + 1. This one serves the standard
     * statement's head.
     */
    private static String site$0(int p0, long p1) {
        // Fast path: once the cell is set, linking is skipped and only the stored call site, or
        // stored error, is used.
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives a fresh lookup, the call-site name and the type (int,
                // long)String. The name matters only in c's error message.
                linked = Linkage$.keep(0, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                // A LinkageError from linking is stored, so every later call throws that same
                // error instead of linking again.
                linked = Linkage$.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs an exact type match. The int and long arguments together with the
            // (String) cast give (int, long)String, the same type Linkage$.site checked against.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // pass rethrows whatever a threw, including its checked crypto exceptions, without
            // wrapping it.
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap c once into cell 1, and all 27 site$ helpers share that handle.
     */
    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1,
                        MethodHandles.lookup()
                        .findStatic(ErrorReporter.class, "c", type$0()),
                        null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into a LinkageError so it can be stored and
                // rethrown like any other link error.
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        // get throws the stored error if resolution failed; otherwise it returns the handle.
        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType)Object, which matches the bootstrap signature of c.
     */
    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long)String, which matches both a and every site$ helper.
     */
    private static MethodType type$1() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Links through cell 2 and supplies the standard statement's tail in runStatement.
     */
    private static String site$1(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 3; gives the head of the alternate statement form.
     */
    private static String site$2(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e86", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 4; gives the alternate form's tail, called with a masked key.
     */
    private static String site$3(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e89", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 5; gives the prefix of the unsupported-type message.
     */
    private static String site$4(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e8c", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 6; first primary report line. It shares its call-site name with site$0, which does no
     * harm because c uses the name only in error text.
     */
    private static String site$5(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 7; gives the head of the primary line that carries detail.
     */
    private static String site$6(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 8; gives the tail that follows detail on the primary second line.
     */
    private static String site$7(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e86", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 9; primary third line.
     */
    private static String site$8(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage$.keep(9, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e89", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 10; primary fourth line.
     */
    private static String site$9(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage$.keep(10, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e8c", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 11; primary fifth line.
     */
    private static String site$10(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage$.keep(11, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e8f", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 12; primary sixth line.
     */
    private static String site$11(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage$.keep(12, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e92", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 13; the optional primary notice, reached only when Environment.showsExtraNotice is
     * true.
     */
    private static String site$12(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage$.keep(13, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e95", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 14; primary seventh line.
     */
    private static String site$13(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage$.keep(14, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e98", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 15; primary eighth line.
     */
    private static String site$14(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage$.keep(15, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e9b", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 16; primary ninth and last line.
     */
    private static String site$15(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage$.keep(16, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e9e", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 17; first fallback line, whose index is ANDed with an all-ones mask first.
     */
    private static String site$16(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage$.keep(17, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3ea1", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 18; gives the head of the fallback line that carries detail.
     */
    private static String site$17(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage$.keep(18, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3ea4", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 19; gives the tail after detail on the fallback second line.
     */
    private static String site$18(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage$.keep(19, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3ea7", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 20; fallback third line.
     */
    private static String site$19(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage$.keep(20, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3eaa", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 21; fallback fourth line.
     */
    private static String site$20(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage$.keep(21, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3ead", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 22; fallback fifth line.
     */
    private static String site$21(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage$.keep(22, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3eb0", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 23; fallback sixth line.
     */
    private static String site$22(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage$.keep(23, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3eb3", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 24; the optional fallback notice.
     */
    private static String site$23(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage$.keep(24, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3eb6", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 25; fallback seventh line.
     */
    private static String site$24(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage$.keep(25, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3eb9", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 26; fallback eighth line.
     */
    private static String site$25(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage$.keep(26, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3ebc", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Cell 27, the last of the 28 cells; fallback ninth line.
     */
    private static String site$26(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage$.keep(27, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3ebf", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * One immutable record per cell. It holds either the linked value or the LinkageError met
     * while linking, and it is never replaced once stored.
     */
    private static final class Linkage$ {
        /**
         * 28 cells: 27 for the site$ helpers and one, cell 1, for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(28);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell. If another thread stored first, that
         * thread's record is returned instead, so every caller of a cell sees one result.
         */
        static Linkage$ keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the same stored error object on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are the lookup, name and type passed by the site$ helpers, so arguments[2]
         * is the requested MethodType.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A bootstrap result that is not a CallSite, or whose target has another type, is
                // refused.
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
         * Constant variant: it requires a bootstrap with at least two parameters whose first is a
         * Lookup, invokes it, and passes the result through an identity handle for the class in
         * arguments[2]. invoke then converts the value to that class, and a mismatch surfaces as
         * BootstrapMethodError.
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
         * Maps a reflective lookup failure to a LinkageError. A LinkageError cause is returned as
         * is; otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException
         * pick the matching error, and any other type gets IncompatibleClassChangeError.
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
            // The new error has no cause yet, so initCause succeeds. It records the underlying
            // cause when there is one, and otherwise the reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow$, used by the site$ helpers to pass on whatever the
         * call-site target throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
