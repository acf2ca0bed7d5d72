/*
 * Archives the contents of a plugin host's data folder into a new file under an output subfolder,
 * reports progress to an optional receiver and logs failures. A shared AtomicBoolean lets one run
 * proceed at a time; an overlapping call reports and returns null. The message texts, the output
 * folder name and the file-name pieces come from a 17-slot table of encoded strings, which is
 * filled in the static initializer. a(int, long) decrypts each slot and caches it.
 * prepareCacheFile asks for its texts through seventeen siteN methods; each links a call site once
 * through the bootstrap c and caches it, or its link error, in CallSiteCache.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All members are static, so the class holds no per-instance state.
 */
public class CacheFileManager {

    /**
     * Set while prepareCacheFile is working, so a concurrent or re-entrant call returns early. It
     * starts false (see the static block) and is cleared in prepareCacheFile's finally.
     */
    private static final AtomicBoolean running;

    static {
        // This is a right rotation. >>> 179 shifts by 179 mod 32 = 19, and ~179 + 1 equals -179, a
        // left shift by 13. So 8912896 (17 × 2^19) gives 17 | 0 = 17 slots, since the left part
        // overflows to 0; & ~0 leaves it unchanged.
        int sizeBo4 = (8912896 >>> 179 | 8912896 << ~179 + 1) & ~0;
        String[] strings3 = new String[sizeBo4];
        // decodedStrings starts with every slot null; a(int, long) fills a slot the first time
        // that index is asked for.
        decodedStrings = strings3;
        // Zero rotated by any distance stays 0, so the running flag built below starts false.
        int sizeBq21 = (0 >>> 112 | 0 << ~112 + 1) & ~0;
        // Same rotation idiom: 272 is 17 × 16 and is shifted right by 164 mod 32 = 4 to 17, while
        // the left part shifts out to 0. Both tables therefore hold 17 entries, indices 0 to 16.
        int sizeBp4 = (272 >>> 164) | (272 << -164);
        encodedStrings = new String[sizeBp4];
        // encodedStrings must be allocated on the line above before this call writes into it.
        initEncodedStrings();
        AtomicBoolean runningFlag = new AtomicBoolean(sizeBq21 != 0);
        running = runningFlag;
    }


    /**
     * Static initializers run in textual order, so the block above runs before these fields are
     * assigned. That is why it recomputes sizeBo, sizeBp and flagBq into locals instead of reading
     * them. The int fields evaluate to string-slot indices: keyB rotates 0 to 0, and flagF
     * reverses Integer.MIN_VALUE (only bit 31 set) to 1.
     */
    private static int keyB = (0 >>> 28) | (0 << ~28 + 1);
    /**
     * Long.reverse flips the bit order of a constant. prepareCacheFile XORs pairs such as seedD ^
     * flagE, or passes one such value alone, as the key argument of the matching site call.
     */
    private static long seedD = Long.reverse(3923614944529750357L);
    private static long flagE = Long.reverse(5908722711110090752L);
    private static int flagF = Integer.reverse(Integer.MIN_VALUE);
    private static long indexG = Long.reverse(7238264270274435413L);
    private static int sizeH = (0 >>> 32 | 0 << ~32 + 1) & ~0;
    private static int limitI = Integer.reverse(1073741824);
    private static long sizeJ = Long.reverse(7238264270274435413L);
    private static int indexK = (12582912 >>> 246 | 12582912 << ~246 + 1);
    private static long keyL = Long.reverse(3923614944529750357L);
    private static long keyM = Long.reverse(5908722711110090752L);
    private static int indexN = Integer.reverse(0);
    private static int limitO = Integer.reverse(536870912);
    private static int keyP = Integer.reverse(-1);
    private static long keyQ = Long.reverse(7238264270274435413L);
    private static int limitR = Integer.reverse(-1610612736);
    private static long indexS = Long.reverse(3923614944529750357L);
    private static long limitT = Long.reverse(5908722711110090752L);
    private static int keyU = (-2147483647 >>> 30) | (-2147483647 << -30);
    private static long keyV = Long.reverse(3923614944529750357L);
    private static long seedW = Long.reverse(5908722711110090752L);
    private static int limitX = (58720256 >>> 151 | 58720256 << -151) & ~0;
    private static long keyY = Long.reverse(7238264270274435413L);
    private static int limitZ = Integer.reverse(-1073741824);
    private static int seedAa = Integer.reverse(0);
    private static int limitAb = (1 >>> 224 | 1 << -224) & ~0;
    private static int seedAc = Integer.reverse(1073741824);
    private static int seedAd = Integer.reverse(268435456);
    private static long seedAe = Long.reverse(3923614944529750357L);
    private static long seedAf = Long.reverse(5908722711110090752L);
    private static int seedAg = (18 >>> 97 | 18 << -97) & ~0;
    private static long seedAh = Long.reverse(3923614944529750357L);
    private static long limitAi = Long.reverse(5908722711110090752L);
    private static int indexAj = Integer.reverse(1342177280);
    private static long limitAk = Long.reverse(7238264270274435413L);
    private static int seedAl = Integer.reverse(-805306368);
    private static long seedAm = Long.reverse(3923614944529750357L);
    private static long seedAn = Long.reverse(5908722711110090752L);
    private static int seedAo = Integer.reverse(0);
    /**
     * Float.intBitsToFloat turns the computed bit pattern into a float; this field and the next
     * are the two float arguments of the success sound.
     */
    private static float scaleAp = Float.intBitsToFloat((4188 >>> 174 | 4188 << -174) & ~0);
    private static float scaleAq = Float.intBitsToFloat(Integer.reverse(514));
    private static int seedAr = (25165824 >>> 85 | 25165824 << ~85 + 1) & ~0;
    private static int seedAs = Integer.reverse(-1);
    private static long limitAt = Long.reverse(7238264270274435413L);
    private static int seedAu = Integer.reverse(-1342177280);
    private static int limitAv = Integer.reverse(-1);
    private static long seedAw = Long.reverse(7238264270274435413L);
    private static int seedAx = (0 >>> 184 | 0 << -184);
    private static int seedAy = (0 >>> 143 | 0 << ~143 + 1);
    private static int seedAz = (896 >>> 6 | 896 << ~6 + 1);
    private static long seedBa = Long.reverse(3923614944529750357L);
    private static long seedBb = Long.reverse(5908722711110090752L);
    private static int countBc = (0 >>> 51 | 0 << -51) & ~0;
    private static int sizeBd = (31457280 >>> 245 | 31457280 << -245) & ~0;
    private static long seedBe = Long.reverse(3923614944529750357L);
    private static long keyBf = Long.reverse(5908722711110090752L);
    private static int flagBg = (64 >>> 194) | (64 << -194);
    private static int maskBh = (-1 >>> 26) | (-1 << -26);
    private static long keyBi = Long.reverse(7238264270274435413L);
    private static int indexBj = Integer.reverse(0);
    private static int flagBk = (0 >>> 146) | (0 << ~146 + 1);
    private static int flagBl = Integer.reverse(0);
    private static int flagBm = (2097152 >>> 213 | 2097152 << ~213 + 1) & ~0;
    private static int flagBn = (0 >>> 141 | 0 << -141);
    /**
     * These repeat the static block's expressions (17, 17 and 0), but they are assigned only after
     * that block has run.
     */
    private static int sizeBo = (8912896 >>> 179 | 8912896 << ~179 + 1) & ~0;
    private static int sizeBp = (272 >>> 164 | 272 << -164);
    private static int flagBq = (0 >>> 112 | 0 << -112);
    /**
     * Declared without an initializer, so the array the static block already stored here is kept.
     * An explicit "= null" would run after that block and wipe it.
     */
    private static String[] encodedStrings;
    /**
     * Cache of decrypted texts, parallel to encodedStrings by index.
     */
    private static String[] decodedStrings;

    // <editor-fold defaultstate="collapsed" desc="String encode/decode" >
    
    private static void initEncodedStrings() {
        // Any Throwable raised here, checked or not, leaves through rethrow. Thrown during class
        // initialization, a non-Error is wrapped by the JVM in ExceptionInInitializerError, and
        // the class fails to load.
        try {
            // The cipher transformation and the key factory name are built from UTF-8 byte arrays
            // rather than string literals.
            byte[] transformation = new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100,
                    105, 110, 103};
            // keyBits is XORed with a second constant before being split into key bytes; the same
            // starting constant appears again in a(int, long).
            long keyBits = 0xcc03d40342ccc5afL;
            byte[] keyBytes = new byte[8];
            keyBits = ((long) -6154107047553085844L) ^ keyBits;
            Cipher cipher = Cipher
                    .getInstance(new String(transformation, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory
                    .getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
            // Packs keyBits big-endian: byte 0 takes the top 8 bits.
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                // Shifting left by pos × 8 moves byte pos to the top, and >>> 56 then takes it;
                // for example, pos = 1 yields bits 55 to 48.
                keyBytes[pos] = (byte) (keyBits << ((pos * 8)) >>> 56);
            }
            // Initializes for decryption with a key built by DESKeySpec from the packed bytes and
            // an 8-byte zero IV. A lookup or init failure here lands in the catch below.
            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // size is 1, so the loop makes a single pass with i = 0, and the switch takes case 0,
            // which fills all 17 slots.
            int size = 1;
            for (int i = 0; i < size; i++) {
                switch (i) {
                    case 0: {
                        // Slot i holds the encoded text that prepareCacheFile requests with index
                        // i. Each slot is produced by a StringDecoder7 call with its own
                        // arguments.
                        encodedStrings[0] = StringDecoder7.F("\u0592\u058e\u0555\u0589\u0588\u0577\u0572\u0553\u0552\u057b\u0576\u055f\u0573\u0589\u0570\u0576\u0584\u0591\u0596\u057b\u0566\u0593\u0565\u0594\u0564\u0576\u0584\u0589\u05b0\u056c\u058e\u0570\u05a1\u057d\u05b5\u05b5\u0590\u059a\u05a8\u05b9\u05b3\u0588\u057a\u0589\u05b2\u0594\u05c0\u059e\u059e\u05b2\u05bc\u0584\u0591\u05b5\u05c7\u05b7\u058c\u059f\u059e\u059a\u05c1\u059e\u05cd\u05a6\u05cd\u05cd\u05d5\u05c9\u05ce\u0590\u0591\u05c8\u058e\u059a\u059d\u05cb\u05a0\u05db\u05db\u05b4\u05c5\u05c1\u05d8\u05c3\u05e4\u05a3\u05b5\u05e9\u05bc\u05da\u05ae\u05e1\u05ec\u05a8\u05ca\u05ce\u05dd\u05d6\u05e0\u05c3\u05d0\u05f9\u05d0\u05db\u05fd\u05e9\u05ce\u05c3", (byte) 0x5F, 0x46);
                        encodedStrings[1] = StringDecoder7.B("\u0196\u0186\u01af\u0192\u0199\u0197\u01a6\u0179\u01bb\u01b8\u01ab\u018c\u01af\u01ac\u01b4\u01b5\u01c2\u0183\u01a7\u01a2\u01a6\u01c6\u01a0\u0198\u018d\u0186\u018d\u0187\u01a9\u01ca\u01c6\u01ad\u01d7\u01c2\u01d0\u01a2\u01d5\u01d8\u01ba\u019a\u01ad\u01c9\u01ae\u01cb\u0198\u01c1\u01b7\u01a2\u01a4\u01a1\u01d7\u01a8\u01d7\u01bb\u01db\u01ad\u01e7\u01dc\u01c1\u01a9\u01bc\u01a5\u01c1\u01cb\u01c8\u01b4\u01e1\u01d3\u01d5\u01ca\u01ea\u01dd\u01cc\u01bf\u01dc\u01f6\u01d3\u01e2\u01fb\u01be\u01fa\u01e3\u01db\u01dc\u01c3\u0205\u01d4\u01e9\u01c0\u01f0\u0208\u01cf\u0200\u0211\u0201\u0206\u0212\u01d5\u01f6\u01d8\u0203\u01f3\u01fb\u0209\u01ef\u0211\u01f8\u01e5", (byte) 0x5F, 0x42);
                        encodedStrings[2] = StringDecoder7.D("\u0538\u053d\u0507\u052a\u053f\u051a\u053f\u0524\u0544\u053e\u0546\u0545\u052d\u0524\u0533\u0513\u0534\u0550\u053d\u0516\u0536\u0559\u053b\u0537\u054b\u0542\u0551\u0560\u054f\u0554\u0561\u0521\u056a\u053a\u056e\u0538\u0561\u0563\u0523\u0563\u054b\u0574\u0551\u0535\u0573\u0535\u0536\u0569\u0536\u0555\u0554\u0559\u0576\u057e\u0545\u0546", (byte) 0x5F, 0x44);
                        encodedStrings[3] = StringDecoder7.C("\u0549\u0502\u0505\u0538\u0544\u0550\u054e\u0532\u0548\u052b\u051e\u0515\u0552\u0548\u054f\u054e\u051b\u0548\u052c\u0526\u0511\u052c\u051c\u054f\u0530\u055d\u053a\u0521\u0542\u0554\u0552\u0559\u051d\u0541\u055c\u0537\u056e\u0544\u053c\u0572\u0554\u0547\u0567\u054f\u0537\u0535\u0554\u0568\u054c\u054f\u0567\u0566\u054c\u057e\u0545\u0546", (byte) 0x5F, 0x43);
                        encodedStrings[4] = StringDecoder7.C("\u053d\u0539\u050b\u0543\u054a\u0519\u0551\u054d\u052c\u050f\u0510\u051a", (byte) 0x5F, 0x43);
                        encodedStrings[5] = StringDecoder7.A("\u01b2\u01ae\u018b\u01a1\u018b\u0199\u01b6\u01ac\u01bd\u01b6\u017a\u0189\u01b2\u0195\u017c\u01c5\u0197\u017f\u01c8\u01b1\u0188\u0185\u01c0\u01a3\u01ac\u01ba\u01cd\u01b1\u01ab\u01b4\u0186\u0195", (byte) 0x5F, 0x41);
                        encodedStrings[6] = StringDecoder7.F("\u0591\u0593\u0566\u0593\u0553\u0585\u0578\u0592\u0565\u058f\u0588\u0563", (byte) 0x5F, 0x46);
                        encodedStrings[7] = StringDecoder7.E("\u055d\u0583\u058b\u0580\u0579\u0559\u0568\u0555\u0572\u055c\u059e\u057e\u0598\u0596\u0571\u0572\u0599\u0595\u0573\u059f\u0584\u05a7\u056e\u056f", (byte) 0x5F, 0x45);
                        encodedStrings[8] = StringDecoder7.F("\u054a\u0550\u0595\u054d\u0598\u0566\u0569\u0576\u0570\u057b\u059c\u0563", (byte) 0x5F, 0x46);
                        encodedStrings[9] = StringDecoder7.F("\u0570\u0574\u0588\u0551\u0556\u0579\u0586\u0575\u055b\u0598\u0566\u0563", (byte) 0x5F, 0x46);
                        encodedStrings[10] = StringDecoder7.B("\u016c\u0180\u01b3\u0173\u0173\u0192\u01aa\u0199\u0179\u01b9\u017f\u0185", (byte) 0x5F, 0x42);
                        encodedStrings[11] = StringDecoder7.B("\u0171\u0188\u0183\u01a2\u0174\u018b\u019b\u017d\u018e\u0192\u01b2\u0185", (byte) 0x5F, 0x42);
                        encodedStrings[12] = StringDecoder7.C("\u0540\u0503\u0519\u0545\u053c\u054a\u0503\u0526\u0512\u050a\u0553\u0516\u050e\u052d\u0516\u0516\u0530\u0558\u0556\u0519\u052a\u052b\u051e\u0552\u0562\u053a\u0560\u0532\u0545\u053a\u0521\u055d\u055a\u053c\u0529\u053f\u052c\u053b\u0571\u0548\u0545\u0564\u0564\u053f\u0537\u0560\u057a\u054f\u057a\u057d\u056d\u054f\u0548\u056e\u0545\u0546", (byte) 0x5F, 0x43);
                        encodedStrings[13] = StringDecoder7.B("\u01ab\u016e\u0184\u01b0\u01a7\u01b5\u016e\u0191\u017d\u0175\u01c0\u01a9\u017b\u01b5\u019f\u018f\u01b0\u018f\u0194\u01c0\u019b\u0195\u0187\u018b\u019a\u01ab\u01b9\u01c0\u01b0\u0190\u01c7\u01b2\u01c5\u018d\u01c8\u01b2\u01ac\u0195\u0195\u01b4\u01da\u01dc\u01b7\u019e\u01d6\u01b4\u01df\u01e4\u01b4\u01a4\u01d8\u01e0\u01a2\u01b3\u01b0\u01b1", (byte) 0x5F, 0x42);
                        encodedStrings[14] = StringDecoder7.D("\u051b\u04fe\u052d\u054a\u0519\u0527\u0532\u0543\u054c\u0526\u0510\u054c\u0533\u0513\u0538\u0555\u052f\u055d\u052f\u0550\u0551\u052c\u051f\u0536\u0520\u052d\u0560\u0544\u055d\u053b\u0549\u053c\u0540\u055a\u0562\u0526\u054c\u056d\u0540\u0541\u052c\u0565\u0564\u0533\u0575\u052f\u056b\u0539\u0546\u0572\u057a\u055e\u056a\u057e\u0545\u0546", (byte) 0x5F, 0x44);
                        encodedStrings[15] = StringDecoder7.F("\u057d\u0568\u0572\u0566\u0590\u0587\u0599\u0573\u059d\u0553\u0587\u0589\u055c\u055f\u0583\u0576\u0596\u057d\u05a3\u0599\u0599\u0564\u05a4\u0562\u057f\u05a7\u059c\u05a5\u058f\u0579\u05ac\u056f\u058b\u05b6\u05a9\u056e\u058a\u05b6\u05a8\u0597\u0576\u0576\u059f\u0576\u0592\u058d\u05a1\u059d\u0584\u059e\u0597\u0584\u0599\u05b7\u058e\u058f", (byte) 0x5F, 0x46);
                        encodedStrings[16] = StringDecoder7.E("\u057d\u0568\u0572\u0566\u0590\u0587\u0599\u0573\u059d\u0553\u0587\u0559\u057f\u0597\u0577\u0592\u055d\u0579\u0599\u0564\u0593\u055f\u057a\u0569\u0583\u059b\u05ab\u0577\u058c\u059d\u0568\u059e\u05b0\u05af\u056d\u0586\u05b6\u05ad\u0590\u0599\u059b\u05bb\u057b\u058e\u059a\u0573\u05be\u05b9\u05b4\u05a5\u05b8\u05b2\u05c7\u05a1\u058e\u058f", (byte) 0x5F, 0x45);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.B("\u01b4\u01b0\u0177\u01ab\u01aa\u0199\u0194\u0175\u0174\u019d\u0198\u0181\u0195\u01ab\u0192\u0198\u01a6\u01b3\u01b8\u019d\u0188\u01b5\u0187\u01b6\u0186\u0198\u01a6\u01ab\u01d2\u018e\u01b0\u0192\u01c3\u019f\u01d7\u01d7\u01b2\u01bc\u01ca\u01db\u01d5\u01aa\u019c\u01ab\u01d4\u01b6\u01e2\u01c0\u01c0\u01d4\u01de\u01a6\u01b3\u01d7\u01e9\u01d9\u01ae\u01c1\u01c0\u01bc\u01e3\u01c0\u01ef\u01c8\u01ef\u01ef\u01f7\u01eb\u01f0\u01b2\u01b3\u01ea\u01b0\u01bc\u01bf\u01ed\u01c2\u01fd\u01fd\u01d6\u01e7\u01e3\u01fa\u01e5\u0206\u01c5\u01d7\u020b\u01de\u01fc\u01d0\u0203\u020e\u01ca\u01ec\u01f0\u01e3\u0211\u0216\u01cb\u01d5\u0218\u01ef\u020d\u01f7\u01e8\u0200\u01e5", (byte) 0x5F, 0x42);
                        encodedStrings[1] = StringDecoder7.B("\u0196\u0186\u01af\u0192\u0199\u0197\u01a6\u0179\u01bb\u01b8\u01ab\u018c\u01af\u01ac\u01b4\u01b5\u01c2\u0183\u01a7\u01a2\u01a6\u01c6\u01a0\u0198\u018d\u0186\u018d\u0187\u01a9\u01ca\u01c6\u01ad\u01d7\u01c2\u01d0\u01a2\u01d5\u01d8\u01ba\u019a\u01ad\u01c9\u01ae\u01cb\u0198\u01c1\u01b7\u01a2\u01a4\u01a1\u01d7\u01a8\u01d7\u01bb\u01db\u01ad\u01e7\u01dc\u01c1\u01a9\u01bc\u01a5\u01c1\u01cb\u01c8\u01b4\u01e1\u01d3\u01d5\u01ca\u01ea\u01dd\u01cc\u01bf\u01dc\u01f6\u01d3\u01e2\u01fb\u01be\u01fa\u01e3\u01db\u01dc\u01c3\u0205\u01d4\u01e9\u01c0\u01f0\u0208\u01cf\u0200\u0211\u0201\u0206\u01d1\u01ee\u0208\u01d2\u01ea\u020c\u01ec\u01e5\u01ea\u01dd\u020a\u01e5", (byte) 0x5F, 0x42);
                        encodedStrings[2] = StringDecoder7.B("\u01a3\u01a8\u0172\u0195\u01aa\u0185\u01aa\u018f\u01af\u01a9\u01b1\u01b0\u0198\u018f\u019e\u017e\u019f\u01bb\u01a8\u0181\u01a1\u01c4\u01a6\u01a2\u01b6\u01ad\u01bc\u01cb\u01ba\u01bf\u01cc\u018c\u01d5\u01a5\u01d9\u01a3\u01cc\u01ce\u018e\u01ce\u01b6\u01df\u01be\u01da\u01d9\u019d\u01cf\u01be\u01de\u01d4\u01a0\u01d5\u01b2\u01c3\u01b0\u01b1", (byte) 0x5F, 0x42);
                        encodedStrings[3] = StringDecoder7.E("\u0592\u054b\u054e\u0581\u058d\u0599\u0597\u057b\u0591\u0574\u0567\u055e\u059b\u0591\u0598\u0597\u0564\u0591\u0575\u056f\u055a\u0575\u0565\u0598\u0579\u05a6\u0583\u056a\u058b\u059d\u059b\u05a2\u0566\u058a\u05a5\u0580\u05b7\u058d\u0585\u05bb\u059d\u0590\u05b3\u05ac\u05b7\u057a\u05c0\u05c0\u05bd\u059f\u0578\u0593\u05a2\u05c7\u058e\u058f", (byte) 0x5F, 0x45);
                        encodedStrings[4] = StringDecoder7.F("\u0572\u0553\u054e\u0596\u0556\u0563\u056a\u0558\u0555\u0596\u059e\u0593\u0578\u059a\u057f\u0595\u0563\u056d\u0583\u0572\u0581\u0581\u056e\u056f", (byte) 0x5F, 0x46);
                        encodedStrings[5] = StringDecoder7.B("\u01b2\u01ae\u018b\u01a1\u018b\u0199\u01b6\u01ac\u01bd\u01b6\u017a\u0189\u01b2\u0195\u017c\u01c5\u0197\u017f\u01c8\u01b1\u0188\u0182\u01bf\u018c\u0188\u01a6\u01c1\u018c\u019e\u019c\u01be\u0193", (byte) 0x5F, 0x42);
                        encodedStrings[6] = StringDecoder7.C("\u051d\u0503\u0505\u050c\u0527\u0541\u052c\u052c\u0527\u0553\u0523\u0530\u0551\u0540\u0546\u0524\u052d\u0552\u0545\u052e\u0533\u055e\u0525\u0526", (byte) 0x5F, 0x43);
                        encodedStrings[7] = StringDecoder7.E("\u055d\u0583\u058b\u0580\u0579\u0559\u0568\u0555\u0572\u055c\u059c\u0577\u0574\u057b\u055a\u0579\u0560\u057e\u0558\u0596\u0592\u0571\u056e\u056f", (byte) 0x5F, 0x45);
                        encodedStrings[8] = StringDecoder7.E("\u0582\u0588\u0556\u0593\u0561\u0578\u0582\u058c\u055a\u0579\u0555\u0563", (byte) 0x5F, 0x45);
                        encodedStrings[9] = StringDecoder7.E("\u0589\u0561\u0562\u056e\u0594\u058a\u0576\u0586\u058a\u057b\u0576\u0563", (byte) 0x5F, 0x45);
                        encodedStrings[10] = StringDecoder7.A("\u0196\u01b0\u01a8\u01ba\u019a\u01a3\u0177\u0178\u01b0\u0189\u01ab\u01c0\u01ae\u01bb\u01c4\u0181\u0199\u01c3\u0186\u01b6\u0194\u01a3\u0190\u0191", (byte) 0x5F, 0x41);
                        encodedStrings[11] = StringDecoder7.F("\u0552\u057d\u0564\u058a\u058e\u0584\u055a\u058f\u056c\u059b\u0589\u057d\u0558\u0569\u055b\u0571\u05a0\u0580\u0586\u0577\u0596\u0571\u056e\u056f", (byte) 0x5F, 0x46);
                        encodedStrings[12] = StringDecoder7.C("\u0540\u0503\u0519\u0545\u053c\u054a\u0503\u0526\u0512\u050a\u0553\u0516\u050e\u052d\u0516\u0516\u0530\u0558\u0556\u0519\u052a\u052b\u051e\u0552\u0562\u053a\u0560\u0532\u0545\u053a\u0521\u055d\u055a\u053c\u0529\u053f\u052c\u053b\u0571\u0548\u0545\u0564\u0564\u0576\u055f\u0562\u0533\u0538\u057c\u052e\u054e\u055e\u0531\u0548\u0545\u0546", (byte) 0x5F, 0x43);
                        encodedStrings[13] = StringDecoder7.D("\u0540\u0503\u0519\u0545\u053c\u054a\u0503\u0526\u0512\u050a\u0555\u053e\u0510\u054a\u0534\u0524\u0545\u0524\u0529\u0555\u0530\u052a\u051c\u0520\u052f\u0540\u054e\u0555\u0545\u0525\u055c\u0547\u055a\u0522\u055d\u0547\u0541\u052a\u052a\u0549\u056f\u0571\u054b\u0530\u0549\u0566\u0575\u054b\u054a\u0544\u0577\u0573\u0554\u0558\u0545\u0546", (byte) 0x5F, 0x44);
                        encodedStrings[14] = StringDecoder7.D("\u051b\u04fe\u052d\u054a\u0519\u0527\u0532\u0543\u054c\u0526\u0510\u054c\u0533\u0513\u0538\u0555\u052f\u055d\u052f\u0550\u0551\u052c\u051f\u0536\u0520\u052d\u0560\u0544\u055d\u053b\u0549\u053c\u0540\u055a\u0562\u0526\u054c\u056d\u0540\u0541\u052c\u0565\u0563\u053e\u056d\u052f\u0550\u0531\u0569\u055d\u056c\u057b\u0552\u0558\u0545\u0546", (byte) 0x5F, 0x44);
                        encodedStrings[15] = StringDecoder7.D("\u0534\u051f\u0529\u051d\u0547\u053e\u0550\u052a\u0554\u050a\u053e\u0540\u0513\u0516\u053a\u052d\u054d\u0534\u055a\u0550\u0550\u051b\u055b\u0519\u0536\u055e\u0553\u055c\u0546\u0530\u0563\u0526\u0542\u056d\u0560\u0525\u0541\u056d\u055f\u054e\u052d\u052d\u0555\u054c\u0576\u0537\u0552\u0535\u0544\u0549\u054e\u057e\u053e\u056e\u0545\u0546", (byte) 0x5F, 0x44);
                        encodedStrings[16] = StringDecoder7.D("\u0534\u051f\u0529\u051d\u0547\u053e\u0550\u052a\u0554\u050a\u053e\u0510\u0536\u054e\u052e\u0549\u0514\u0530\u0550\u051b\u054a\u0516\u0531\u0520\u053a\u0552\u0562\u052e\u0543\u0554\u051f\u0555\u0567\u0566\u0524\u053d\u056d\u0564\u0547\u0550\u0552\u0572\u0531\u052e\u056d\u0554\u0572\u0532\u054b\u056b\u053c\u0535\u0547\u056e\u0545\u0546", (byte) 0x5F, 0x44);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.D("\u0524\u0522\u0515\u0509\u0507\u0539\u054c\u053d\u051e\u050b\u050e\u0541\u052d\u054c\u0553\u0525\u0518\u052f\u0518\u051d\u053a\u053b\u053a\u0531\u0550\u055c\u0530\u0543\u0521\u0543\u0549\u0553", (byte) 0x5F, 0x44);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.E("\u055f\u0594\u0565\u0597\u0572\u0572\u0552\u058e\u0553\u0590\u0578\u055d\u0574\u0577\u0590\u0580\u059a\u0560\u0593\u0580\u0576\u0581\u056e\u056f", (byte) 0x5F, 0x45);
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            // rethrow's return type lets this be written as a throw statement, so the compiler
            // sees no path past the catch; the original throwable propagates unwrapped.
            throw rethrow(thrown);
        }
    }


    /**
     * Returns the text for slot index. It decrypts encodedStrings[index] on the first request and
     * serves the cached copy from decodedStrings afterwards. The key is folded into the cipher
     * key, so the caller's key decides what the bytes decrypt to. An index outside 0 to 16 throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        long keyBits = 0xcc03d40342ccc5afL;
        long salted = key;
        // The caller's key is XORed with 0x4a and then with the fixed base constant, so a caller
        // passing K yields key bits K ^ 0x4a ^ base.
        salted = 0x4aL ^ salted;
        keyBits = salted ^ keyBits;
        // Only the first call per index uses the key. Once a slot is filled, later calls return it
        // whatever key they pass.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher
                        .getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80,
                                97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory
                        .getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (java.lang.Exception e) {
                // A cipher or key factory lookup failure becomes an unchecked RuntimeException
                // with an encoded message. The checked exceptions in the throws clause can only
                // come from key building and decryption below.
                throw (new RuntimeException(StringDecoder7.C(
                        "\u04d2\u04df\u04de\u04a1\u04e1\u04dd\u04d8\u04e1\u04ec\u04db\u04a8\u04e6\u04ea\u04e3\u04e6\u04ec\u04ae\u0840\u084a\u083b\u084b\u0837\u083c\u0844\u081a\u0849\u084f\u084f",
                        (byte) 62, 67)));
            }
            // Same big-endian split of keyBits into eight bytes as in initEncodedStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (keyBits << ((pos * 8)) >>> 56);
            }
            // -(-8) is 8, giving an 8-byte zero IV.
            cipher.init(Cipher.DECRYPT_MODE,
                    keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[((int) (-(-8)))]));
            // The table entry is Base64-decoded, decrypted and read as UTF-8. A malformed Base64
            // entry throws IllegalArgumentException and a failed decryption throws one of the
            // declared exceptions. Either way the slot stays null, so a later call tries again.
            decodedStrings[((int) (+index))] = new String(
                    cipher
                            .doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Throws any Throwable unchecked: T is inferred as RuntimeException at the call site, so
     * checked exceptions pass without being declared or wrapped. It never returns; the
     * RuntimeException return type lets callers write "throw rethrow(t)".
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    // </editor-fold>

    private static final class CallSiteCache {

        /**
         * One cell per linked item. Slot 1 holds the bootstrap handle, slot 0 serves site0, and
         * siteN for N ≥ 1 uses slot N + 1, so 18 cells cover 17 sites plus the handle. A cell
         * stays null until its first use.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(18);
        /**
         * keep is called either with a value and a null error, or with a null value and an error.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores the new entry only if the slot is still empty. When threads race,
         * the first stored result wins and every caller gets that same entry back from cells.get.
         */
        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        Object get() {
            // A stored linkage failure is thrown again on every call, so a site that failed to
            // link fails the same way each time instead of retrying.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and checks that it produced a CallSite
         * whose target type equals args[2], the requested MethodType.
         */
        static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    // A null result also fails here, since instanceof is false for null.
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first, and args[2] must
         * be a Class. The generic invoke on the identity handle casts the bootstrap result to that
         * class, so a mismatch throws ClassCastException, which is wrapped below.
         */
        static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A cause that is already a LinkageError is returned as is.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // Default mapping; the checks below replace it for three more specific types. For
            // example, NoSuchMethodException becomes NoSuchMethodError with the same message.
            LinkageError error = new java.lang.IncompatibleClassChangeError(e.getMessage());
            if (e instanceof java.lang.IllegalAccessException) {
                error = new java.lang.IllegalAccessError(e.getMessage());
            }
            if (e instanceof java.lang.NoSuchMethodException) {
                error = new java.lang.NoSuchMethodError(e.getMessage());
            }
            if (e instanceof java.lang.NoSuchFieldException) {
                error = new java.lang.NoSuchFieldError(e.getMessage());
            }
            // The new error's cause is e's own cause when there is one, otherwise e itself.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

    // Bootstrap for the string call sites, looked up by name; links every site to a(int, long).
    private static Object c(java.lang.invoke.MethodHandles.Lookup caller, String name, java.lang.invoke.MethodType type) {
        // findStatic looks up a static method on this class by a one-byte name and a descriptor
        // resolved with this class's loader. asType adapts the handle to the call's type, and
        // MutableCallSite wraps the result.
        try {
            return new java.lang.invoke.MutableCallSite(caller.findStatic(CacheFileManager.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    java.lang.invoke.MethodType.fromMethodDescriptorString(
                            StringDecoder7.C("\u048b\u04ad\u04af\u048f\u04b3\u04d2\u04ca\u04e0\u04cc\u049b\u04d9\u04cf\u04dd\u04d7\u04a0\u04c5\u04e7\u04e6\u04de\u04e4\u04de\u04b3", (byte) 58, 67),
                            CacheFileManager.class.getClassLoader()))
                    .asType(type));
        } catch (java.lang.Exception e) {
            // Any lookup or adaptation failure, including WrongMethodTypeException from asType,
            // becomes a RuntimeException that cites the site. This message is the only use of
            // name.
            throw new java.lang.RuntimeException(
                    StringDecoder7.A("\u0156\u0163\u0162\u0125\u0165\u0161\u015c\u0165\u0170\u015f\u012c\u016a\u016e\u0167\u016a\u0170\u0132\u04c4\u04ce\u04bf\u04cf\u04bb\u04c0\u04c8\u049e\u04cd\u04d3\u04d3\u0149", (byte) 58, 65)
                            + name
                            + StringDecoder7.A("\u012d", (byte) 58, 65)
                            + type.toString(), e);
        }
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        // Must match c's parameter list exactly, because findStatic matches on the full type:
        // Lookup, String and MethodType, returning Object.
        return java.lang.invoke.MethodType.methodType(Object.class, new Class<?>[]{java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class});
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        // Slot 1 is reserved for this handle. Each siteN fetches it only while its own slot is
        // still empty.
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                // Looks up c by its literal name and caches the result, so after the first store
                // every caller gets the same handle.
                cached = CallSiteCache.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(CacheFileManager.class, "c", bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException e) {
                // A reflective failure is turned into a matching LinkageError and cached, so later
                // calls throw that same error.
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (java.lang.LinkageError e) {
                cached = CallSiteCache.keep(1, null, e);
            }
        }
        // Returns the handle, or throws the cached error.
        return (java.lang.invoke.MethodHandle) cached.get();
    }

    private static java.lang.invoke.MethodType siteType() {
        // Type (int, long) returning String. site() checks the linked target against it, and each
        // siteN uses it as the exact type for invokeExact.
        return java.lang.invoke.MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Returns string slot id through a call site that is linked once and kept in cell 0. The first
     * caller runs the bootstrap, and later callers reuse the cell.
     */
    private static String site0(int id, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                // The name argument differs per site; c uses it only in its error message.
                cached = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (java.lang.LinkageError e) {
                // Link failures, including BootstrapMethodError from site, are stored so each
                // later call rethrows them.
                cached = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the symbolic type (int, long)String exactly. The int and long
            // parameters and the String cast supply it, matching the target that c adapted with
            // asType.
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (java.lang.Throwable t) {
            // Any Throwable from the target, including the checked cipher exceptions that a
            // declares, passes out unwrapped through pass.
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Uses cell 2 rather than 1, because cell 1 holds the bootstrap handle; otherwise it works
     * like site0.
     */
    private static String site1(int id, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (java.lang.LinkageError e) {
                cached = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (java.lang.Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 3; from here on, each siteN uses cell N + 1.
     */
    private static String site2(int id, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (java.lang.LinkageError e) {
                cached = CallSiteCache.keep(3, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (java.lang.Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 4. Its one caller passes indexK, where 12582912 (3 × 2^22) rotated right by 246 mod 32
     * = 22 gives index 3.
     */
    private static String site3(int id, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (java.lang.LinkageError e) {
                cached = CallSiteCache.keep(4, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (java.lang.Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 5. It is called with limitO & keyP: limitO reverses 2^29 to 4 and keyP is -1, so index
     * 4 names the output subfolder.
     */
    private static String site4(int id, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (java.lang.LinkageError e) {
                cached = CallSiteCache.keep(5, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (java.lang.Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 6. Supplies the text placed before the folder path in the mkdirs failure message, index
     * 5 from limitR.
     */
    private static String site5(int id, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (java.lang.LinkageError e) {
                cached = CallSiteCache.keep(6, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (java.lang.Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 7. Supplies the text placed after the path in that message, index 6 from keyU
     * (0x80000001 rotated left by 2).
     */
    private static String site6(int id, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (java.lang.LinkageError e) {
                cached = CallSiteCache.keep(7, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (java.lang.Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 8. Yields the format pattern for the backup name, index 7 from limitX.
     */
    private static String site7(int id, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (java.lang.LinkageError e) {
                cached = CallSiteCache.keep(8, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (java.lang.Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 9. Its caller passes seedAg, which rotates 18 right by 97 mod 32 = 1 to 9.
     */
    private static String site8(int id, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(9);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (java.lang.LinkageError e) {
                cached = CallSiteCache.keep(9, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (java.lang.Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 10. Its caller passes seedAd, Integer.reverse(2^28) = 8, so site9 serves index 8 while
     * site8 serves index 9.
     */
    private static String site9(int id, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(10);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (java.lang.LinkageError e) {
                cached = CallSiteCache.keep(10, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (java.lang.Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 11. Index 10 gives the suffix added to the candidate backup file name.
     */
    private static String site10(int id, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(11);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3e9e", siteType()), null);
            } catch (java.lang.LinkageError e) {
                cached = CallSiteCache.keep(11, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (java.lang.Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 12. Index 11 gives the suffix for the alternative name passed to nextAvailableFile.
     */
    private static String site11(int id, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(12);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3ea1", siteType()), null);
            } catch (java.lang.LinkageError e) {
                cached = CallSiteCache.keep(12, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (java.lang.Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 13. Success text when checksum is true, index 12 from seedAr (25165824 rotated right by
     * 21 is 12).
     */
    private static String site12(int id, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(13);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3ea4", siteType()), null);
            } catch (java.lang.LinkageError e) {
                cached = CallSiteCache.keep(13, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (java.lang.Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 14. Success text when checksum is false, index 13.
     */
    private static String site13(int id, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(14);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3ea7", siteType()), null);
            } catch (java.lang.LinkageError e) {
                cached = CallSiteCache.keep(14, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (java.lang.Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 15. Log text for a failed run, index 14 from seedAz (896 rotated right by 6 is 14).
     */
    private static String site14(int id, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(15);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3eaa", siteType()), null);
            } catch (java.lang.LinkageError e) {
                cached = CallSiteCache.keep(15, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (java.lang.Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 16. Failure text when checksum is true, index 15.
     */
    private static String site15(int id, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(16);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3ead", siteType()), null);
            } catch (java.lang.LinkageError e) {
                cached = CallSiteCache.keep(16, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (java.lang.Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    /**
     * Cell 17, the last of the 18. Failure text when checksum is false, index 16 from 64 rotated
     * right by 2.
     */
    private static String site16(int id, long key) {
        CallSiteCache cached = CallSiteCache.cells.get(17);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), "\u3eb0", siteType()), null);
            } catch (java.lang.LinkageError e) {
                cached = CallSiteCache.keep(17, null, e);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) cached.get()).getTarget().invokeExact(id, key);
        } catch (java.lang.Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    // Archives the data folder's contents, except the output directory, into a new file inside that directory.
    public static File prepareCacheFile(PluginHost2 pluginHost, @Nullable MessageSender receiver, boolean checksum) {
        // getAndSet returns the old value while marking this run active. The rotation gives 1:
        // 2^20 shifted right by 180 mod 32 = 20 is 1, and the left part overflows to 0. So the
        // flag is set to true, and if it was already true, another run holds it.
        if (running.getAndSet(!(((1048576 >>> 180) | (1048576 << -180)) == 0))) {
            if (receiver != null) {
                // checksum only selects which of two texts is sent, here index 0 or 1. sizeH is 0,
                // so no format arguments are passed.
                Messenger2.sendMessage(receiver, checksum ? site0(keyB, seedD ^ flagE) : site1(flagF, indexG), new Object[sizeH]);
            }
            // Returns before the try, so the finally below does not clear the flag held by the run
            // in progress.
            return null;
        }
        File targetFolder;
        if (receiver != null) {
            // Start notice with index 2 or 3, again with an empty argument array (indexN is 0).
            Messenger2.sendMessage(receiver, checksum ? site2(limitI, sizeJ) : site3(indexK, keyL ^ keyM), new Object[indexN]);
        }
        try {
            // Supplies the date and time pieces used in the file name.
            RelativeTimeFormatter timeFormatter = new RelativeTimeFormatter();
            String dataPathName = site4(limitO & keyP, keyQ);
            // The output folder sits inside the host's data folder and is itself left out of the
            // archive.
            File dataPath = new File(pluginHost.getDataFolder(), dataPathName);
            // exists is checked first, so an existing folder is reused. Otherwise a false result
            // from mkdirs becomes an IOException, caught below.
            if (!dataPath.exists() && !dataPath.mkdirs()) {
                throw new IOException(
                        site5(limitR, indexS ^ limitT) + dataPath
                                + site6(keyU, keyV ^ seedW));
            }
            // Name pieces in order: the site7 pattern formatted with year, month and second, then
            // the site9 text, minute, the site8 text and hour.
            String backupFileRawName = String.format(
                    site7(limitX, keyY),
                    timeFormatter.getYearFormat(),
                    timeFormatter.getMonthFormat()
                    ,
                    timeFormatter.getSecondFormat()
            )
                    + site9(seedAd, seedAe ^ seedAf)
                    + timeFormatter.getMinuteFormat()
                    + site8(seedAg, seedAh ^ limitAi)
                    + timeFormatter.getHourFormat();
            // Passes a candidate file inside dataPath and an alternative base name; the File
            // returned becomes the archive target.
            File backupFile = FileUtils.nextAvailableFile(
                    new File(dataPath, backupFileRawName + site10(indexAj, limitAk)),
                    backupFileRawName + site11(seedAl, seedAm ^ seedAn)
            );
            // listFiles returns null if the data folder is not a readable directory.
            // requireNonNull then throws NullPointerException, which the catch below logs like any
            // other failure.
            List<File> ignoredPaths = Arrays.stream(Objects.requireNonNull(pluginHost.getDataFolder().listFiles()))
                    .filter(file -> !file.equals(dataPath) ? (flagBm & 1) != 0 : (flagBn & 1) != 0)
                    .collect(Collectors.toList());
            // Nothing to archive: returns null with no further message, and the finally still
            // clears the flag.
            if (ignoredPaths.isEmpty()) {
                return null;
            }
            // Assigned only after the empty check, so it is set on the path that reaches the final
            // return.
            targetFolder = backupFile;
            // Writes the listed entries into backupFile. An exception here skips the success
            // notice and goes to the catch.
            ArchiveUtils.zipFiles(ignoredPaths, targetFolder);
            if (receiver != null) {
                // scaleAp and scaleAq are the two float values derived from bit patterns in their
                // field declarations.
                Messenger2.playSound(receiver, MessageType.SUCCESS, scaleAp, scaleAq);
                // Success text with index 12 or 13; seedAx is 0, so the argument array is empty.
                Messenger2.sendMessage(receiver, checksum ? site12(seedAr & seedAs, limitAt) : site13(seedAu & limitAv, seedAw), new Object[seedAx]);
            }
        } catch (
                Exception exception) {
            // On any Exception the method reports the failure and returns null.
            targetFolder = null;
            // Logs the index 14 text with the exception and an empty argument array (countBc is
            // 0).
            PluginLogger.error(
                    site14(seedAz, seedBa ^ seedBb),
                    exception, new Object[countBc]
            );
            if (receiver != null) {
                // Failure text with index 15 or 16.
                Messenger2.sendMessage(receiver, checksum ? site15(sizeBd, seedBe ^ keyBf) : site16(flagBg & maskBh, keyBi), new Object[indexBj]);
            }
            // The finally block runs before this return completes.
            return targetFolder;
        }
        finally {
            // Runs on every exit from the try, including the early return for an empty list and
            // the catch path. seedAy is 0, so the flag is set to false.
            running.set(seedAy != 0);
        }
        // Reached only after the archive was written; returns the archive file.
        return targetFolder;
    }
}
