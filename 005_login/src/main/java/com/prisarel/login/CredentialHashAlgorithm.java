/*
 * Checks a name against a stored credential line and builds credential strings from text fragments
 * that are held as Base64 ciphertext and decrypted on first use. Class initialization fills the
 * sixteen-slot table encodedStrings2, then each siteStringN helper links a MutableCallSite through
 * the bootstrap method c, and the linked target decrypts one table slot with a DES key derived
 * from the long it receives. Decrypted text is cached per slot in decodedCache3. The public
 * methods matchesCredentials, combine, decorate and prefixMessage assemble their results from
 * these fragments and from hash, so the table must be filled before any helper runs.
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

// Strings are kept DES-encrypted and resolved lazily through mutable call sites.
public final class CredentialHashAlgorithm extends StringCipherBase {

    /**
     * Plain-text cache with one slot per table index; a slot stays null until a decrypts it. It is
     * sized from serverMillis, which the static block sets to 16, because the bit reversal of 2^27
     * is 2^4.
     */
    private static String[] decodedCache3;
    private static int flagIndexB;
    private static long warnBudget;
    private static int serverMillis;
    private static long argCountS;
    private static int keyMaskO;
    private static int dispatchMillis;
    private static long commandSlots;
    private static long backupRetention;
    private static long argCountG;
    private static int nameIndex;
    private static long syncMillis;
    private static long keyMaskU;
    private static long argIndexI;
    private static long argCount;
    private static long errorKeyC;
    private static int valueIndex;
    private static int argCountE;
    private static long tagCount;
    private static int falseFlag;
    private static long keyMaskV;
    private static int partCountB;
    /**
     * Evaluates to 0. This is the table index of the separator that matchesCredentials splits each
     * line on.
     */
    private static int getFilterPattern = Integer.reverse(0);
    private static long argIndexB;
    private static int firstIndex;
    private static long keyMaskJ;
    private static long argCountL;
    private static long batchCount;
    private static long menuCount;
    private static long activeSlots;
    private static long sendMillis;
    private static int commandMillis;
    private static int copyCount;
    private static long blobColumn;
    private static long keyMaskM;
    private static int keyMaskN;
    private static long bufferSizeA;
    /**
     * XORed with keyMaskB to form the key argument for the separator lookup. Both get their values
     * in their declarations, which run before the static block because they come earlier in the
     * text.
     */
    private static long flagIndexD = Long.reverse(-5749431773701231522L);
    private static int flushMillis;
    /**
     * Holds table slot 15. It is decrypted during class initialization, after the table has been
     * filled.
     */
    private static final String siteKey;
    private static long keyMaskB = Long.reverse(8935141660703064064L);
    private static int argCountI;
    private static int rateMillis;
    private static long modeKey;
    private static int tempMillis;
    private static long passwordMinLength;
    private static int pageSlots;
    private static long keyMaskD;
    private static int queueSlots;
    private static int argIndexH;
    private static long pongMillis;
    private static long slotIndexB;
    private static int serverLimit;
    /**
     * Base64 ciphertext, one entry per table index across 16 slots. initEncodedStrings must fill
     * it before any call to a reads a slot.
     */
    private static String[] encodedStrings2;
    private static int argIndexE;
    private static long blacklistPatterns;
    private static int argCountM;
    private static int flagIndexC;
    private static int keyIndexA;
    private static int argCountC;
    private static int archiveOffset;
    private static int argCountH;

    static {
        // Java masks int shift distances to their low five bits, so 12 >>> 98 | 12 << -98 rotates
        // 12 right by 2 and gives 3. That is the first accepted field count.
        flagIndexB = 12 >>> 98 | 12 << -98;
        // 8192 is 2^13, and a distance of 139 masks to 11, so rotating right by 11 gives 4. That
        // is the other accepted field count.
        partCountB = 8192 >>> 139 | 8192 << ~139 + 1;
        falseFlag = Integer.reverse(0);
        // 128 rotated right by 7 is 1, the position of the field that matchesCredentials compares
        // case-insensitively.
        firstIndex = 128 >>> 7 | 128 << ~7 + 1;
        // Reversing bit 31 moves it to bit 0, so nameIndex is 1. It is the table slot holding the
        // text that field must equal.
        nameIndex = Integer.reverse(Integer.MIN_VALUE);
        // Every long key that reaches a is the XOR of a pair set in this block, such as
        // blacklistPatterns with keyMaskM. Changing either member changes the derived DES key, so
        // that slot would no longer decrypt to the same text.
        blacklistPatterns = Long.reverse(-5749431773701231522L);
        keyMaskM = Long.reverse(8935141660703064064L);
        keyMaskO = 0 >>> 66 | 0 << -66;
        flagIndexC = Integer.reverse(1073741824);
        slotIndexB = Long.reverse(-5749431773701231522L);
        keyMaskJ = Long.reverse(8935141660703064064L);
        // 2^21 rotated right by 116 masked to 20 gives 2, the position of the field compared with
        // the derived value.
        valueIndex = 2097152 >>> 116 | 2097152 << ~116 + 1;
        // 49152 is 2^15 + 2^14, and rotating right by 14 gives 3, the separator slot for the
        // second split. The & ~0 leaves the value unchanged.
        argCountE = (49152 >>> 174 | 49152 << ~174 + 1) & ~0;
        errorKeyC = Long.reverse(-5749431773701231522L);
        keyMaskU = Long.reverse(8935141660703064064L);
        // 1024 rotated right by 9 is 2. That is the piece count that selects the tail branch in
        // the three-field case.
        keyMaskN = 1024 >>> 9 | 1024 << -9;
        // 2^28 rotated right by 28 is 1, the index of the tail piece after the second split.
        argCountH = 268435456 >>> 252 | 268435456 << ~252 + 1;
        // Reversing 2^29 gives 2^2, so keyIndexA is 4.
        keyIndexA = Integer.reverse(536870912);
        keyMaskD = Long.reverse(-5749431773701231522L);
        activeSlots = Long.reverse(8935141660703064064L);
        // -1610612736 has bits 31 and 29 set; reversing moves them to bits 0 and 2, giving 5.
        flushMillis = Integer.reverse(-1610612736);
        commandSlots = Long.reverse(-3731819140639249314L);
        commandMillis = Integer.reverse(0);
        // 12288 is 2^13 + 2^12, and a distance of 203 masks to 11, so this gives 6.
        pageSlots = (12288 >>> 203 | 12288 << -203) & ~0;
        modeKey = Long.reverse(-5749431773701231522L);
        menuCount = Long.reverse(8935141660703064064L);
        // 224 rotated right by 5 is 7.
        tempMillis = 224 >>> 133 | 224 << ~133 + 1;
        sendMillis = Long.reverse(-5749431773701231522L);
        tagCount = Long.reverse(8935141660703064064L);
        // 768 rotated right by 8 is 3, the index of the fourth field in a four-field line.
        queueSlots = (768 >>> 72 | 768 << -72) & ~0;
        // Reversing 2^28 gives 2^3, so archiveOffset is 8.
        archiveOffset = Integer.reverse(268435456);
        keyMaskV = Long.reverse(-3731819140639249314L);
        // Bits 31 and 28 reverse to bits 0 and 3, giving 9.
        argCountM = Integer.reverse(-1879048192);
        argIndexI = Long.reverse(-3731819140639249314L);
        // 402653184 is 2^28 + 2^27, which reverses to 2^3 + 2^4 = 24. decorate passes this count
        // to the random string helper.
        argCountI = Integer.reverse(402653184);
        // Bits 30 and 28 reverse to bits 1 and 3, giving 10.
        argIndexE = Integer.reverse(1342177280);
        argCountL = Long.reverse(-5749431773701231522L);
        argCountG = Long.reverse(8935141660703064064L);
        // 369098752 has bits 28, 26 and 25 set, so rotating right by 25 gives 8 + 2 + 1 = 11.
        argCountC = 369098752 >>> 25 | 369098752 << -25;
        argCountS = Long.reverse(-5749431773701231522L);
        argIndexB = Long.reverse(8935141660703064064L);
        // A distance of 190 masks to 30, so 3 rotated right by 30 is 3 shifted left by 2, which is
        // 12.
        argIndexH = (3 >>> 190 | 3 << ~190 + 1) & ~0;
        backupRetention = Long.reverse(-5749431773701231522L);
        blobColumn = Long.reverse(8935141660703064064L);
        // 104 rotated right by 3 is 13.
        copyCount = 104 >>> 67 | 104 << ~67 + 1;
        argCount = Long.reverse(-5749431773701231522L);
        warnBudget = Long.reverse(8935141660703064064L);
        // 7340032 has bits 22, 21 and 20 set, and rotating right by 83 masked to 19 gives 14.
        dispatchMillis = (7340032 >>> 83 | 7340032 << -83) & ~0;
        pongMillis = Long.reverse(-5749431773701231522L);
        batchCount = Long.reverse(8935141660703064064L);
        // Both table sizes come out as 16, covering slots 0 to 15.
        serverMillis = Integer.reverse(134217728);
        serverLimit = Integer.reverse(134217728);
        // Bits 31 down to 28 reverse to bits 0 to 3, giving 15, the slot read into siteKey.
        rateMillis = Integer.reverse(-268435456);
        syncMillis = Long.reverse(-5749431773701231522L);
        passwordMinLength = Long.reverse(8935141660703064064L);
        // Both arrays must exist before initEncodedStrings writes the ciphertext and before the
        // siteKey lookup reads it.
        decodedCache3 = new String[serverMillis];
        encodedStrings2 = new String[serverLimit];
        // This must run before siteString0, since a reads encodedStrings2 for the slot it is asked
        // for.
        initEncodedStrings();
        // Links the first call site and decrypts slot 15. A failure here escapes class
        // initialization, so the class cannot be used afterwards.
        siteKey = siteString0(rateMillis, syncMillis ^ passwordMinLength);
    }

    // Looked up by name from c(); decrypts and caches one entry of the string table.
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        // Masks the caller's key twice with fixed constants. The eight key bytes below are taken
        // from this value, most significant byte first.
        long l1 = key ^ 0x3eL ^ 0xcfb417a1df7d0f34L;

        // The cache is keyed by index alone. A later call for the same index returns the first
        // result, whatever key it passes.
        if (decodedCache3[index] == null) {
            Cipher instance;
            SecretKeyFactory instance1;
            try {
                // The cipher and key factory names are assembled from byte arithmetic. If either
                // lookup fails, the failure is wrapped in an unchecked RuntimeException.
                instance = Cipher.getInstance(
                        new String(new byte[] { (byte) (37+31), (byte) (45+24), (byte) (14+69), (byte) (26+21), (byte) (23+44), (byte) (12+54), (byte) (56+11), (byte) (5+42), (byte) (49+31), (byte) (35+40), (byte) (44+23), (byte) (32+51), (byte) (23+30), (byte) (73+7), (byte) (52+45), (byte) 100, (byte) (20+80), (byte) 105, (byte) (30+80), (byte) (28+75) }, StandardCharsets.UTF_8));
                instance1 = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (47+21), (byte) 69, (byte) 83 }, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u0514\u0521\u0520\u04e3\u0523\u051f\u051a\u0523\u052e\u051d\u04ea\u0528\u052c\u0525\u0528\u052e\u04f0\u0879\u0884\u0879\u0889\u0885\u085b\u0885\u0864\u0887\u0874\u0895\u0889\u0876", (byte) 84, 67));
            }

            // Splits l1 big-endian. bs[0] takes bits 63 to 56; for i1 = 1, shifting left by 8
            // drops the top byte, so >>> 56 yields bits 55 to 48, and so on through bs[7].
            byte[] bs = new byte[8];
            bs[0] = (byte) (int) (l1 >>> 56);

            for (int i1 = 1; i1 < 8; i1++) {
                bs[i1] = (byte) (int) (l1 << i1 * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, which matches the
            // eight-byte DES block.
            instance.init(2, instance1.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64, and the decrypted bytes are read as UTF-8. Padding or key
            // errors leave through the checked exceptions that a declares.
            decodedCache3[index] = new String(
                    instance.doFinal(Base64.getDecoder().decode(encodedStrings2[index])), StandardCharsets.UTF_8
            );
        }

        return decodedCache3[index];
    }

    /**
     * argCountI is 24 and is passed with CharArrayHolder.chars to
     * SecureRandomUtils.randomStringOf. The result becomes combine's suffix, so the output varies
     * with that random string as well as with text.
     */
    public static String decorate(String text) {
        return combine(text, SecureRandomUtils.randomStringOf(CharArrayHolder.chars, argCountI));
    }

    /**
     * Sets bufferSizeA, builds a decrypting cipher from it, and writes the Base64 ciphertext for
     * table slots 0 to 15. Each slot comes from a StringDecoder7 helper applied to a literal.
     */
    private static void initEncodedStrings() {
        try {
            bufferSizeA = 8806098847569259533L;
            // XORs bufferSizeA with the same constant that a uses. The result is split into eight
            // big-endian key bytes exactly as in a.
            long l = bufferSizeA ^ 0xcfb417a1df7d0f34L;
            Cipher instance = Cipher.getInstance(
                    new String(new byte[] { (byte) (14+54), (byte) (54+15), (byte) (15+68), (byte) (24+23), (byte) (4+63), (byte) (43+23), (byte) (38+29), (byte) (20+27), (byte) 80, (byte) (20+55), (byte) (45+22), (byte) 83, (byte) (47+6), (byte) (54+26), (byte) (66+31), (byte) (73+27), (byte) (51+49), (byte) (71+34), (byte) (69+41), (byte) (31+72) }, StandardCharsets.UTF_8));
            SecretKeyFactory instance1 = SecretKeyFactory.getInstance(new String(new byte[] { (byte) 68, (byte) (6+63), (byte) 83 }, StandardCharsets.UTF_8));
            byte[] bs = new byte[8];
            bs[0] = (byte) (int) (l >>> 56);

            for (int i = 1; i < 8; i++) {
                bs[i] = (byte) (int) (l << i * 8 >>> 56);
            }

            // Uses the same decrypting set-up as a, with a zero IV.
            instance.init(2, instance1.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            int i = 1;

            for (int i1 = 0; i1 < i; i1++) {
                switch (i1) {
                    case 0:
                        // Fills all sixteen slots, so every index from 0 to 15 has ciphertext
                        // before the first lookup.
                        encodedStrings2[0] = StringDecoder7.A("\u0119\u00fd\u00d8\u0117\u00fb\u0101\u00e5\u0102\u00ff\u00e8\u0124\u00ef", (byte) 20, 65);
                        encodedStrings2[1] = StringDecoder7.A("\u00e0\u00f5\u0123\u00e3\u00f2\u0116\u0126\u0108\u00f0\u00fc\u0102\u00ef", (byte) 20, 65);
                        encodedStrings2[2] = StringDecoder7.D("\u043a\u0468\u041e\u0449\u0424\u043b\u042d\u0471\u0441\u0471\u042b\u0439", (byte) 20, 68);
                        encodedStrings2[3] = StringDecoder7.B("\u00f3\u00ed\u00db\u010e\u00da\u00fa\u00df\u0110\u0119\u011f\u0106\u00ef", (byte) 20, 66);
                        encodedStrings2[4] = StringDecoder7.A("\u00f0\u011e\u00d4\u00ff\u00da\u00f1\u00e3\u0127\u00f7\u0127\u00e1\u00ef", (byte) 20, 65);
                        encodedStrings2[5] = StringDecoder7.F("\u051c\u0516\u0504\u0537\u0503\u0523\u0508\u0539\u0542\u0548\u052f\u0518", (byte) 20, 70);
                        encodedStrings2[6] = StringDecoder7.E("\u0513\u0529\u0537\u0543\u0545\u054a\u054d\u0523\u0511\u0524\u051b\u0518", (byte) 20, 69);
                        encodedStrings2[7] = StringDecoder7.F("\u0513\u0529\u0537\u0543\u0545\u054a\u054d\u0523\u0511\u0524\u051b\u0518", (byte) 20, 70);
                        encodedStrings2[8] = StringDecoder7.D("\u043a\u0468\u041e\u0449\u0424\u043b\u042d\u0471\u0441\u0471\u042b\u0439", (byte) 20, 68);
                        encodedStrings2[9] = StringDecoder7.B("\u00ee\u0100\u011f\u00dc\u00df\u010d\u0117\u00fd\u0117\u00f3\u00e2\u011f\u0109\u00ff\u0105\u0102\u010e\u0119\u0106\u00ec\u0112\u0101\u00f2\u00f1\u0116\u00f5\u00f9\u00f8\u012f\u011b\u0138\u0114\u010d\u0121\u012c\u012f\u0135\u0114\u0134\u00fd\u011e\u0105\u0134\u0114\u0116\u013a\u0126\u0139\u0139\u012f\u0108\u014c\u0147\u0148\u010d\u0125\u010f\u0148\u0154\u0114\u0137\u0147\u015f\u0153", (byte) 20, 66);
                        encodedStrings2[10] = StringDecoder7.C("\u0429\u0434\u0469\u0424\u0436\u043e\u043d\u0427\u042d\u0441\u0432\u0456\u0442\u0454\u0450\u0455\u042c\u0449\u0448\u0459\u0470\u046d\u0444\u0445", (byte) 20, 67);
                        encodedStrings2[11] = StringDecoder7.F("\u0519\u0547\u04fd\u0528\u0503\u051a\u050c\u0550\u0520\u0550\u050a\u0518", (byte) 20, 70);
                        encodedStrings2[12] = StringDecoder7.A("\u00f0\u011e\u00d4\u00ff\u00da\u00f1\u00e3\u0127\u00f7\u0127\u00e1\u00ef", (byte) 20, 65);
                        encodedStrings2[13] = StringDecoder7.D("\u0434\u044a\u0458\u0464\u0466\u046b\u046e\u0444\u0432\u0445\u043c\u0439", (byte) 20, 68);
                        encodedStrings2[14] = StringDecoder7.B("\u00f0\u011e\u00d4\u00ff\u00da\u00f1\u00e3\u0127\u00f7\u0127\u00e1\u00ef", (byte) 20, 66);
                        encodedStrings2[15] = StringDecoder7.A("\u00f0\u011e\u00d4\u00ff\u00da\u00f1\u00e3\u0127\u00f7\u0127\u00e1\u00ef", (byte) 20, 65);
                        break;
                    case 1:
                        encodedStrings2[0] = StringDecoder7.B("\u0101\u00ef\u00e1\u0117\u0125\u00f7\u00e2\u00f3\u00fd\u011c\u00f2\u00ef", (byte) 20, 66);
                        encodedStrings2[1] = StringDecoder7.C("\u0425\u0434\u0436\u045f\u045e\u042e\u0461\u0430\u0431\u044a\u0430\u046a\u0454\u0449\u0453\u042f\u0435\u0457\u047a\u046b\u0475\u047d\u0444\u0445", (byte) 20, 67);
                        encodedStrings2[2] = StringDecoder7.C("\u042a\u041d\u0435\u044b\u0456\u0467\u0438\u044d\u0447\u0469\u043e\u0453\u0466\u046a\u0451\u044e\u0475\u0463\u044e\u043c\u0474\u0457\u0444\u0445", (byte) 20, 67);
                        encodedStrings2[3] = StringDecoder7.C("\u0446\u045f\u0445\u0429\u045f\u0462\u045a\u0447\u046f\u044a\u042b\u0439", (byte) 20, 67);
                        encodedStrings2[4] = StringDecoder7.D("\u0435\u043e\u0448\u0460\u043d\u042a\u0429\u0427\u044a\u042d\u042a\u0443\u0456\u046b\u0456\u046e\u043a\u0466\u0452\u042f\u046f\u0447\u0444\u0445", (byte) 20, 68);
                        encodedStrings2[5] = StringDecoder7.D("\u042a\u0454\u0469\u0436\u0469\u0449\u043c\u0471\u0450\u0442\u0454\u0439", (byte) 20, 68);
                        encodedStrings2[6] = StringDecoder7.A("\u00f4\u00d7\u010a\u00f3\u0101\u0124\u00ef\u00f1\u0116\u00e1\u00f6\u00ef", (byte) 20, 65);
                        encodedStrings2[7] = StringDecoder7.F("\u0539\u054b\u050b\u0539\u0520\u0549\u0521\u0547\u0509\u0510\u053d\u0518", (byte) 20, 70);
                        encodedStrings2[8] = StringDecoder7.F("\u0526\u0544\u0516\u0549\u0515\u0540\u0508\u050d\u054a\u054d\u0510\u0512\u0525\u054a\u0557\u0547\u0534\u0513\u052f\u0532\u0556\u054c\u0523\u0524", (byte) 20, 70);
                        encodedStrings2[9] = StringDecoder7.E("\u0517\u0529\u0548\u0505\u0508\u0536\u0540\u0526\u0540\u051c\u050b\u0548\u0532\u0528\u052e\u052b\u0537\u0542\u052f\u0515\u053b\u052a\u051b\u051a\u053f\u051e\u0522\u0521\u0558\u0544\u0561\u053d\u0536\u054a\u0555\u0558\u055e\u053d\u055d\u0526\u0547\u052e\u055d\u053d\u053f\u0563\u054f\u0562\u0562\u0558\u0531\u0575\u0570\u056f\u0571\u053c\u0551\u054f\u0553\u054f\u054f\u0553\u0577\u0561", (byte) 20, 69);
                        encodedStrings2[10] = StringDecoder7.E("\u0508\u0513\u0548\u0503\u0515\u051d\u051c\u0506\u050c\u0520\u050f\u0554\u0548\u0515\u0549\u0547\u0538\u0543\u0539\u054d\u052c\u054c\u0523\u0524", (byte) 20, 69);
                        encodedStrings2[11] = StringDecoder7.D("\u0452\u046a\u045a\u045e\u045e\u043e\u0471\u046e\u043b\u044f\u046a\u0455\u044f\u0471\u0477\u047a\u044c\u0444\u046d\u046b\u0471\u0457\u0444\u0445", (byte) 20, 68);
                        encodedStrings2[12] = StringDecoder7.E("\u051c\u0501\u0528\u0542\u0548\u050e\u052f\u0518\u051d\u051b\u0553\u053c\u0542\u0549\u052e\u0557\u0542\u0557\u0538\u0539\u054d\u0536\u0523\u0524", (byte) 20, 69);
                        encodedStrings2[13] = StringDecoder7.C("\u0460\u045b\u046c\u0427\u0457\u0426\u044c\u046b\u0441\u046e\u0440\u0439", (byte) 20, 67);
                        encodedStrings2[14] = StringDecoder7.F("\u0507\u053d\u050b\u052a\u0542\u051a\u0506\u0520\u0525\u0546\u051d\u0551\u0532\u0542\u0557\u0527\u050b\u0549\u0524\u052a\u0535\u055c\u0523\u0524", (byte) 20, 70);
                        encodedStrings2[15] = StringDecoder7.C("\u0447\u0425\u0437\u046d\u0425\u046f\u0470\u0450\u045d\u0441\u0453\u045f\u046a\u0432\u0442\u0452\u043a\u046a\u047b\u047e\u0437\u0457\u0444\u0445", (byte) 20, 67);
                        break;
                    case 2:
                        encodedStrings2[0] = StringDecoder7.E("\u051b\u04fc\u051a\u0534\u054a\u0527\u0544\u0523\u053c\u0550\u0550\u0510\u052c\u0548\u0514\u0535\u0513\u052c\u0527\u0545\u0555\u0517\u055c\u0517\u0521\u052c\u0544\u0550\u0565\u0524\u0538\u0555", (byte) 20, 69);
                        break;
                    case 4:
                        encodedStrings2[0] = StringDecoder7.A("\u00fb\u011f\u0116\u00f5\u00f6\u0100\u011a\u0117\u00f6\u0111\u0126\u012c\u00ff\u00f9\u00eb\u00ed\u012c\u0122\u011b\u010e\u00f0\u0133\u00fa\u00fb", (byte) 20, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Any failure, checked or not, is rethrown unchanged through rethrow, which lets a
            // checked exception leave without a throws clause. During the static initializer this
            // ends class initialization.
            throw rethrow(undeclared);
        }
    }

    /**
     * Builds the result from four pieces in order. First comes slot 10, then hash of slot 11 with
     * (hash of slot 12 with text, followed by suffix), then slot 13, then suffix again in clear.
     * The same suffix therefore both feeds the hashed part and ends the string.
     */
    public static String combine(String text, String suffix) {
        return siteString1(argIndexE, argCountL ^ argCountG)
                + hash(siteString2(argCountC, argCountS ^ argIndexB),
                        hash(siteString3(argIndexH, backupRetention ^ blobColumn), text) + suffix)
                + siteString4(copyCount, argCount ^ warnBudget) + suffix;
    }

    /**
     * Bootstrap for every siteString helper. It finds a static method of this class by a name and
     * descriptor built here, adapts the handle with asType to the requested type, and wraps it in
     * a MutableCallSite. The name argument is used only in the failure message.
     */
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CredentialHashAlgorithm.class,
                    new String(new byte[] { (byte) 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.C("\u0485\u04a7\u04a9\u0489\u04ad\u04cc\u04c4\u04da\u04c6\u0495\u04d3\u04c9\u04d7\u04d1\u049a\u04bf\u04e1\u04e0\u04d8\u04de\u04d8\u04ad", (byte) 56, 67), CredentialHashAlgorithm.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The message joins a fixed prefix, the site name and the type, and keeps the cause.
            // CallSiteLinkage.site then wraps this RuntimeException in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.C("\u04c0\u04cd\u04cc\u048f\u04cf\u04cb\u04c6\u04cf\u04da\u04c9\u0496\u04d4\u04d8\u04d1\u04d4\u04da\u049c\u0825\u0830\u0825\u0835\u0831\u0807\u0831\u0810\u0833\u0820\u0841\u0835\u0822\u04b5", (byte) 56, 67) + name + StringDecoder7.C("\u0497", (byte) 56, 67) + type.toString(), e);
        }
    }

    /**
     * The line must split into 3 or 4 fields on slot 0. String.split treats that slot as a regular
     * expression. Field 1 must equal slot 1 ignoring case, and field 2 is compared with a value
     * built from hash of slot 2 and name. A null line throws NullPointerException at split.
     */
    public static boolean matchesCredentials(String name, String line) {
        String[] parts = line.split(siteString5(getFilterPattern, flagIndexD ^ keyMaskB));
        // flagIndexB is 3 and partCountB is 4. Any other field count returns false, because
        // falseFlag is 0.
        if (parts.length != flagIndexB && parts.length != partCountB) {
            return falseFlag != 0;
        }

        // firstIndex is 1, so this is the second field. keyMaskO is 0, so a mismatch returns
        // false.
        String first = parts[firstIndex];
        if (!first.equalsIgnoreCase(siteString6(nameIndex, blacklistPatterns ^ keyMaskM))) {
            return keyMaskO != 0;
        }

        // flagIndexC and valueIndex are both 2. prefixed hashes slot 2 with name, and value is the
        // third field; every branch below reuses both.
        String prefixed = hash(siteString7(flagIndexC, slotIndexB ^ keyMaskJ), name);
        String value = parts[valueIndex];

        switch (parts.length) {
            case 3: {
                // With three fields, the whole line is split again on slot 3 (argCountE is 3), not
                // on slot 0.
                String[] inner = line.split(siteString8(argCountE, errorKeyC ^ keyMaskU));
                // Two pieces (keyMaskN is 2) take inner[1] as the tail. value must then equal
                // hash(slot 4, prefixed + tail), followed by slot 5 and the tail itself.
                if (inner.length == keyMaskN) {
                    String tail = inner[argCountH];
                    return value.equals(hash(siteString9(keyIndexA, keyMaskD ^ activeSlots), prefixed + tail)
                            + siteString10(flushMillis, commandSlots) + tail);
                }

                // Any other non-zero piece count compares the first piece (commandMillis is 0)
                // with slot 6 + first + slot 7 + prefixed.
                if (inner.length > 0) {
                    return inner[commandMillis].equals(siteString11(pageSlots, modeKey ^ menuCount) + first
                            + siteString12(tempMillis, sendMillis ^ tagCount) + prefixed);
                }

                // Reached only when the second split yields no pieces. The third field must then
                // equal prefixed directly.
                return value.equals(prefixed);
            }

            case 4: {
                // queueSlots is 3, so the tail is the fourth field, and the expected value is
                // hash(slot 8, prefixed + tail).
                String tail = parts[queueSlots];
                return value.equals(hash(siteString13(archiveOffset, keyMaskV), prefixed + tail));
            }

            default:
                throw new IllegalArgumentException(siteString14(argCountM, argIndexI) + parts.length);
        }
    }

    /**
     * dispatchMillis is 14. Passes slot 14 and text to hash, with no random part added.
     */
    public static String prefixMessage(String text) {
        return hash(siteString15(dispatchMillis, pongMillis ^ batchCount), text);
    }

    /**
     * The unchecked cast to T lets any Throwable, checked ones included, be thrown without being
     * declared. The RuntimeException return type lets callers write throw rethrow(x), so the
     * compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Every siteString helper follows this pattern with its own cell. On first use it links
     * through c and stores the call site, or the LinkageError, in CallSiteLinkage.cells, and later
     * calls reuse that entry. This helper owns cell 0 and is called for slot 15.
     */
    private static String siteString0(int plainIndex, long idSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                // A failed link is stored too. Every later call rethrows the same error through
                // get rather than retrying.
                linked = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the arguments to be exactly int and long and the result cast
            // exactly to String, matching stringSiteType. Throwables from the target, including
            // crypto exceptions from a, pass through unchanged.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(plainIndex, idSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 1 is shared by all helpers, so c is looked up once. A reflective failure is turned into
     * the matching LinkageError by failure and stored like any other link error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup()
                        .findStatic(CredentialHashAlgorithm.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Builds (Lookup, String, MethodType) to Object, the shape of c. findStatic needs this exact
     * type to locate c.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Builds (int, long) to String. CallSiteLinkage.site rejects a call site whose target type
     * differs from this.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2. combine calls it with index 10 for the leading piece of its result.
     */
    private static String siteString1(int plainIndex, long idSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(plainIndex, idSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 3. combine calls it with index 11 for the outer hash.
     */
    private static String siteString2(int plainIndex, long idSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(plainIndex, idSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 4. combine calls it with index 12 for the inner hash over text.
     */
    private static String siteString3(int plainIndex, long idSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(plainIndex, idSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 5. combine calls it with index 13 for the piece placed before the trailing suffix.
     */
    private static String siteString4(int plainIndex, long idSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(plainIndex, idSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 6. matchesCredentials calls it with index 0 to get the field separator.
     */
    private static String siteString5(int plainIndex, long idSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(plainIndex, idSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 7. matchesCredentials calls it with index 1 for the case-insensitive field check.
     */
    private static String siteString6(int plainIndex, long idSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(plainIndex, idSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 8. matchesCredentials calls it with index 2 to build prefixed from name.
     */
    private static String siteString7(int plainIndex, long idSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(plainIndex, idSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 9. matchesCredentials calls it with index 3 for the second split of three-field lines.
     */
    private static String siteString8(int plainIndex, long idSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(plainIndex, idSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 10. matchesCredentials calls it with index 4 for the hash in the two-piece branch.
     */
    private static String siteString9(int plainIndex, long idSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(plainIndex, idSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 11. matchesCredentials calls it with index 5, passing commandSlots as the key without
     * an XOR partner.
     */
    private static String siteString10(int plainIndex, long idSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(plainIndex, idSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 12. Called with index 6, the text placed before first in the fallback comparison.
     */
    private static String siteString11(int plainIndex, long idSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(plainIndex, idSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 13. Called with index 7, the text placed between first and prefixed.
     */
    private static String siteString12(int plainIndex, long idSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(plainIndex, idSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 14. Called with index 8 for the four-field hash, passing keyMaskV alone as the key.
     */
    private static String siteString13(int plainIndex, long idSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(plainIndex, idSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 15. Called with index 9, which prefixes the field count in the IllegalArgumentException
     * message.
     */
    private static String siteString14(int plainIndex, long idSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(plainIndex, idSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Cell 16. prefixMessage calls it with index 14.
     */
    private static String siteString15(int plainIndex, long idSeed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()),
                        null);
            } catch (LinkageError e) {
                linked = CallSiteLinkage.keep(16, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(plainIndex, idSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    /**
     * Write-once holder for one link result. It holds either a value (a CallSite or the bootstrap
     * MethodHandle) or the LinkageError from linking it. cells has 17 slots: one for
     * bootstrapHandle and one for each of the 16 siteString helpers.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(17);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // Because compareAndSet swaps only from null, the first result stored wins when
            // threads race. Reading the cell back returns that winner, so all callers share one
            // entry.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows the stored error on every call, so a failed link fails the same way each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are the lookup, name and type handed to c. The result must be a CallSite whose
         * target type equals args[2] exactly. Otherwise ClassCastException or
         * WrongMethodTypeException is thrown, and since neither is an Error it is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Returns a LinkageError already carried as the cause if there is one. Otherwise it starts
         * from IncompatibleClassChangeError and replaces it with the specific error for
         * IllegalAccessException, NoSuchMethodException or NoSuchFieldException. These are sibling
         * types, so at most one replacement applies.
         */
        static LinkageError failure(ReflectiveOperationException e) {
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
            // The cause is e's own cause when present, else e itself, so the underlying reflective
            // failure stays reachable.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Works like rethrow: the cast lets any Throwable leave unchecked, and the return type
         * only lets callers write throw pass(t).
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
