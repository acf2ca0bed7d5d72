/*
 * Handles one login step for a single player. The session's login flag picks one of two fixed
 * message sequences. The step sends each text to the player, may schedule a title that includes
 * the player's name, fires immediate and delayed Messenger2 actions, and returns a single PRIMARY
 * entry holding two texts. Every fixed text comes through a decodeStringN helper, which links its
 * own MutableCallSite once via CallSiteLinkage and bootstrap, then invokes that site's (int, long)
 * target. Static fields set during class initialization, combined with & or ^, supply the index
 * and key for each call, and all instances share the static caches.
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginStepRule implements DecryptingSettings, BaseHandler {

    /**
     * The static int and long fields below are set during class initialization and only read
     * afterwards, mostly as the index and key operands that handle passes to the decodeStringN
     * helpers.
     */
    private static long keyCh;
    private static int keyDq;
    private static long keyMaskG;
    private static long keyCj;
    private static long keyCm;
    private static long keyMaskAE;
    private static long keyBn;
    private static int keyMaskAL;
    private static long keySeed;
    private static int keyMaskAB;
    private static long keyMaskAC;
    private static long keyCg;
    /**
     * Base64 ciphertext per table index, filled by initStrings and decoded by a(int, long) on
     * first request; it must be allocated before initStrings runs and must be longer than any
     * index handle passes.
     */
    private static String[] encodedStrings;
    private static long keyCn;
    private static int delayTotalAj;
    private static int keyMaskAP;
    private static long keyMaskAT;
    private static long enabledMask;
    private static int keyAy;
    private static int keyCt;
    private static long keyBa;
    private static long stringTableSize;
    private static long keyEi;
    private static int keyBb;
    private static int keyCo;
    private static int keyEb;
    private static int keyEq;
    private static long keyBl;
    private static long primaryPattern;
    private static int keyCz;
    private static int keyDp;
    private static int keyMaskX;
    private static int keyDj;
    private static int keyMaskAS;
    private static int keyDy;
    private static int keyEe;
    private static long keyCs;
    private static int keyDo;
    private static int keyMaskAA;
    private static long encryptedTableSize;
    private static long keyDa;
    private static long keyBh;
    private static int keyCb;
    private static long keyDt;
    private static int keyMaskAN;
    private static int keyEa;
    private static int keyBm;
    private static long keyCe;
    private static long keyMaskAM;
    private static long keyAw;
    private static int keyMaskL;
    private static long keyDd;
    private static long keyMaskZ;
    private static long keyMaskF;
    private static long keyMaskM;
    private static int keyMaskI;
    private static int decryptKey;
    private static int keyCf;
    private static long keyDi;
    private static long keyEl;
    private static int keyDg;
    private static long keyMaterial;
    private static long keyCq;
    private static long keyDk;
    private static int disabledMask;
    private static int keyDs;
    private static int keyEn;
    private static long keyBi;
    private static int keyMaskAG;
    private static int keyBw;
    private static int keyBe;
    private static int keyDn;
    private static int keyMaskAD;
    /**
     * Serves as the index operand for decodeString0, which gives the flag branch its primary text;
     * the bit reverse of zero is zero, and it is initialized inline, before the static block,
     * because Java runs static initializers in textual order.
     */
    private static int decryptedStrings = Integer.reverse(0);
    private static long keyCx;
    private static int keyDc;
    private static int maskAz;
    private static int keyBq;
    private static int keyDl;
    private static long keyMaskR;
    private static long keyDm;
    private static long keyDf;
    private static int keyEm;
    private static long keyBk;
    private static long encryptedStrings;
    private static int keyMaskH;
    private static long keyMaskAR;
    private static int keyCl;
    private static long keyBp;
    private static long keyBr;
    private static long keyDb;
    private static int keyDe;
    private static int bungeeMode;
    private static long keyMaskAO;
    private static int secondaryPattern;
    private static int keyEj;
    private static long keyBv;
    private static int keyMaskO;
    private static long keyCc;
    private static long keyCy;
    private static long keyCu;
    private static long keyMaskAU;
    private static int keyDh;
    private static long keyMaskT;
    private static long keyMaskP;
    private static long keyCk;
    private static int keyCr;
    private static int keyDr;
    /**
     * The only instance state: set by the constructor and returned by getHost, while every other
     * field is static and shared by all instances.
     */
    private final PluginHost context;
    /**
     * XORed with encryptedStrings to form the key for decodeString0; initialized inline, so it
     * already holds its value when the static block below runs.
     */
    private static long keyB2 = Long.reverse(-6682586221024181103L);
    private static int keyBt;
    private static int keyEd;
    private static int keyBo;
    private static int keyMaskS;
    private static int keyAv;
    private static long keyDu;
    /**
     * Plaintext per table index once a(int, long) has decrypted it; a null slot means not yet
     * decrypted. It gets the same length as encodedStrings because keyEp and keyEq come from the
     * same reversed constant.
     */
    private static String[] decryptedCache;
    private static int keyBj;
    private static int keyBg;
    private static long keyBf;
    private static int keyEg;
    private static long keyMaskAF;
    private static int keyMaskU;
    private static int keyCi;
    private static int keyCd;
    private static int keyMaskV;
    private static long keyEf;
    private static int keyMaskQ;
    private static long keyBu;
    private static long keyMaskAQ;
    private static long keyAx;
    private static int keyEp;
    private static long keyDz;
    private static int keyCa;
    private static long keyCv;
    private static int keyEc;
    private static long keyMaskY;
    private static int keyCw;
    private static int keyEk;
    private static long delayCountAk;
    private static int keyDv;
    private static long keyBz;
    private static int keyEh;
    private static long flagAh;
    private static int keyDx;
    private static long keyMaskW;
    private static int keyEo;
    private static int keyCp;
    private static long keyDw;
    private static long keyAi;

    static {
        // Long.reverse flips the bit order of the whole 64-bit value, so bit 0 becomes bit 63; for
        // instance Long.reverse(1L) is Long.MIN_VALUE. Most long fields here are built this way,
        // and many share a source constant, which makes them equal.
        encryptedStrings = Long.reverse(2161727821137838080L);
        // Integer.reverse does the same over 32 bits; for instance Integer.reverse(1) is
        // Integer.MIN_VALUE.
        decryptKey = Integer.reverse(Integer.MIN_VALUE);
        keyMaskF = Long.reverse(-6682586221024181103L);
        keyMaskG = Long.reverse(2161727821137838080L);
        keyMaskH = Integer.reverse(1073741824);
        // Integer.reverse(-1) is still -1 because every bit is set, so handle's keyMaskH &
        // keyMaskI leaves keyMaskH unchanged.
        keyMaskI = Integer.reverse(-1);
        enabledMask = Long.reverse(-4809088776038054767L);
        disabledMask = Integer.reverse(-1073741824);
        // The pattern x >>> n | x << ~n + 1 is a 32-bit right rotation: ~n + 1 equals -n, additive
        // operators bind tighter than shifts, and int shift distances use only their low five
        // bits. For example, 0x100 rotated right by 4 is 0x10. Rotating -1 always gives -1 again,
        // and & ~0 changes nothing, so keyMaskL is all ones.
        keyMaskL = (-1 >>> 243 | -1 << ~243 + 1) & ~0;
        keyMaskM = Long.reverse(-4809088776038054767L);
        bungeeMode = Integer.reverse(536870912);
        // Same rotation written with -29 directly instead of ~29 + 1; rotating -1 again yields -1.
        keyMaskO = (-1 >>> 29 | -1 << -29) & ~0;
        keyMaskP = Long.reverse(-4809088776038054767L);
        keyMaskQ = Integer.reverse(-1610612736);
        keyMaskR = Long.reverse(-4809088776038054767L);
        keyMaskS = Integer.reverse(1610612736);
        keyMaskT = Long.reverse(-4809088776038054767L);
        keyMaskU = Integer.reverse(-536870912);
        keyMaskV = Integer.reverse(-1);
        keyMaskW = Long.reverse(-4809088776038054767L);
        // Same rotation without the trailing & ~0; a distance of 136 acts as 136 & 31, which is 8.
        keyMaskX = 2048 >>> 136 | 2048 << -136;
        keyMaskY = Long.reverse(-6682586221024181103L);
        keyMaskZ = Long.reverse(2161727821137838080L);
        keyMaskAA = 2359296 >>> 178 | 2359296 << ~178 + 1;
        keyMaskAB = Integer.reverse(-1);
        keyMaskAC = Long.reverse(-4809088776038054767L);
        keyMaskAD = 40960 >>> 108 | 40960 << ~108 + 1;
        keyMaskAE = Long.reverse(-6682586221024181103L);
        keyMaskAF = Long.reverse(2161727821137838080L);
        keyMaskAG = Integer.reverse(-805306368);
        flagAh = Long.reverse(-6682586221024181103L);
        keyAi = Long.reverse(2161727821137838080L);
        // Used only as the index operand of decodeString12, with delayCountAk as its key.
        delayTotalAj = (1610612736 >>> 187 | 1610612736 << ~187 + 1) & ~0;
        delayCountAk = Long.reverse(-4809088776038054767L);
        keyMaskAL = (109051904 >>> 55 | 109051904 << -55) & ~0;
        keyMaskAM = Long.reverse(-4809088776038054767L);
        keyMaskAN = Integer.reverse(1879048192);
        keyMaskAO = Long.reverse(-4809088776038054767L);
        keyMaskAP = 3932160 >>> 242 | 3932160 << -242;
        keyMaskAQ = Long.reverse(-6682586221024181103L);
        keyMaskAR = Long.reverse(2161727821137838080L);
        keyMaskAS = Integer.reverse(134217728);
        keyMaskAT = Long.reverse(-6682586221024181103L);
        keyMaskAU = Long.reverse(2161727821137838080L);
        keyAv = (139264 >>> 141 | 139264 << ~141 + 1) & ~0;
        keyAw = Long.reverse(-6682586221024181103L);
        keyAx = Long.reverse(2161727821137838080L);
        keyAy = 144 >>> 99 | 144 << ~99 + 1;
        // Rotating -1 gives -1, so keyAy & maskAz, the index for decodeString18, equals keyAy.
        maskAz = -1 >>> 187 | -1 << -187;
        keyBa = Long.reverse(-4809088776038054767L);
        keyBb = Integer.reverse(-939524096);
        // Used only in the XOR with encryptedTableSize that forms decodeString19's key.
        stringTableSize = Long.reverse(-6682586221024181103L);
        encryptedTableSize = Long.reverse(2161727821137838080L);
        // Turned into the boolean first argument of the flag branch's title schedule through keyBe
        // != 0.
        keyBe = (268435456 >>> 156 | 268435456 << ~156 + 1) & ~0;
        // Delay, in milliseconds, before the flag branch's title task runs.
        keyBf = Long.reverse(6845471433603153920L);
        keyBg = Integer.reverse(671088640);
        keyBh = Long.reverse(-6682586221024181103L);
        keyBi = Long.reverse(2161727821137838080L);
        keyBj = Integer.reverse(-1476395008);
        keyBk = Long.reverse(-6682586221024181103L);
        keyBl = Long.reverse(2161727821137838080L);
        keyBm = (-2147483643 >>> 126 | -2147483643 << ~126 + 1) & ~0;
        keyBn = Long.reverse(-4809088776038054767L);
        keyBo = (184 >>> 163 | 184 << ~163 + 1) & ~0;
        keyBp = Long.reverse(-4809088776038054767L);
        keyBq = (-2147483647 >>> 252 | -2147483647 << ~252 + 1) & ~0;
        keyBr = Long.reverse(-6682586221024181103L);
        // Used only in the XOR with keyBr that forms decodeString27's key.
        keyMaterial = Long.reverse(2161727821137838080L);
        keyBt = 100 >>> 34 | 100 << -34;
        keyBu = Long.reverse(-6682586221024181103L);
        keyBv = Long.reverse(2161727821137838080L);
        keyBw = 6815744 >>> 50 | 6815744 << ~50 + 1;
        // Passed unchanged as decodeString29's key; secondaryPattern on the next line is
        // decodeString30's index.
        primaryPattern = Long.reverse(-4809088776038054767L);
        secondaryPattern = Integer.reverse(-671088640);
        keyBz = Long.reverse(-4809088776038054767L);
        keyCa = Integer.reverse(939524096);
        keyCb = Integer.reverse(-1);
        keyCc = Long.reverse(-4809088776038054767L);
        keyCd = Integer.reverse(-1207959552);
        keyCe = Long.reverse(-4809088776038054767L);
        keyCf = Integer.reverse(2013265920);
        keyCg = Long.reverse(-6682586221024181103L);
        keyCh = Long.reverse(2161727821137838080L);
        keyCi = Integer.reverse(-134217728);
        keyCj = Long.reverse(-6682586221024181103L);
        keyCk = Long.reverse(2161727821137838080L);
        keyCl = 524288 >>> 14 | 524288 << ~14 + 1;
        keyCm = Long.reverse(-6682586221024181103L);
        keyCn = Long.reverse(2161727821137838080L);
        keyCo = 132 >>> 2 | 132 << ~2 + 1;
        keyCp = Integer.reverse(-1);
        keyCq = Long.reverse(-4809088776038054767L);
        keyCr = Integer.reverse(1140850688);
        keyCs = Long.reverse(-4809088776038054767L);
        keyCt = Integer.reverse(-1006632960);
        keyCu = Long.reverse(-6682586221024181103L);
        keyCv = Long.reverse(2161727821137838080L);
        keyCw = Integer.reverse(603979776);
        keyCx = Long.reverse(-6682586221024181103L);
        keyCy = Long.reverse(2161727821137838080L);
        keyCz = 1212416 >>> 239 | 1212416 << ~239 + 1;
        keyDa = Long.reverse(-6682586221024181103L);
        keyDb = Long.reverse(2161727821137838080L);
        keyDc = 77824 >>> 139 | 77824 << -139;
        keyDd = Long.reverse(-4809088776038054767L);
        keyDe = Integer.reverse(-469762048);
        keyDf = Long.reverse(-4809088776038054767L);
        keyDg = Integer.reverse(335544320);
        keyDh = -1 >>> 74 | -1 << -74;
        keyDi = Long.reverse(-4809088776038054767L);
        // Turned into the boolean first argument of the other branch's title schedule through
        // keyDj != 0.
        keyDj = Integer.reverse(Integer.MIN_VALUE);
        // Delay, in milliseconds, before the other branch's title task runs.
        keyDk = Long.reverse(6845471433603153920L);
        // Turned into the boolean first argument of the DELAYED Messenger2 schedule through keyDl
        // != 0.
        keyDl = Integer.reverse(0);
        // Delay for the DELAYED Messenger2 action, measured in seconds, unlike the title delays,
        // which are in milliseconds.
        keyDm = Long.reverse(4611686018427387904L);
        // Length of the array handle returns; keyDo on the next line is the slot that gets the
        // entry and must be smaller than keyDn, or handle throws ArrayIndexOutOfBoundsException.
        keyDn = Integer.reverse(Integer.MIN_VALUE);
        keyDo = Integer.reverse(0);
        // Returned by getPriority, so every instance reports the same priority.
        keyDp = Integer.reverse(500170752);
        // isAsync reports true only when this is nonzero; keyDr plays the same role for
        // isRepeatable.
        keyDq = (0 >>> 13 | 0 << ~13 + 1) & ~0;
        keyDr = Integer.reverse(0);
        // Index for decodeString44, the text placed before the player's name in the other branch's
        // title.
        keyDs = 1207959553 >>> 27 | 1207959553 << -27;
        keyDt = Long.reverse(-6682586221024181103L);
        keyDu = Long.reverse(2161727821137838080L);
        keyDv = 344064 >>> 237 | 344064 << -237;
        keyDw = Long.reverse(-4809088776038054767L);
        keyDx = 22016 >>> 169 | 22016 << ~169 + 1;
        keyDy = Integer.reverse(-1);
        keyDz = Long.reverse(-4809088776038054767L);
        // keyEa, keyEb and keyEc are the three int arguments that follow the subtitle in the other
        // branch's showTitle call.
        keyEa = 10485760 >>> 148 | 10485760 << -148;
        keyEb = 80 >>> 255 | 80 << -255;
        keyEc = Integer.reverse(1342177280);
        keyEd = 360448 >>> 109 | 360448 << -109;
        keyEe = -1 >>> 247 | -1 << -247;
        keyEf = Long.reverse(-4809088776038054767L);
        keyEg = Integer.reverse(-1275068416);
        keyEh = Integer.reverse(-1);
        keyEi = Long.reverse(-4809088776038054767L);
        keyEj = Integer.reverse(1946157056);
        keyEk = Integer.reverse(-1);
        keyEl = Long.reverse(-4809088776038054767L);
        // keyEm, keyEn and keyEo are the matching three int arguments for the flag branch's
        // showTitle call.
        keyEm = (1310720 >>> 49 | 1310720 << -49) & ~0;
        keyEn = Integer.reverse(83886080);
        keyEo = Integer.reverse(1342177280);
        keyEp = Integer.reverse(-201326592);
        keyEq = Integer.reverse(-201326592);
        // Both arrays are allocated before initStrings runs, because initStrings stores into
        // encodedStrings and would fail on a null array.
        decryptedCache = new String[keyEp];
        encodedStrings = new String[keyEq];
        // Runs last, so every field above is already set; any exception it throws fails the
        // initialization of LoginStepRule.
        initStrings();
    }

    // Fills the encoded string table that a(int, long) decrypts on demand.
    private static void initStrings() {
        // The whole body sits in one try, so checked crypto exceptions leave through rethrow
        // without a throws clause, which the static block calling this could not handle.
        try {
            // The only write to keySeed; it is stored before being mixed.
            keySeed = -8565574605921238331L;
            // XORs with the same 64-bit constant that a(int, long) mixes into its key, but without
            // a's extra 0x78 step.
            long key = keySeed ^ 0xfa9a23387802ece4L;
            // Cipher and key factory are looked up by the names these String constructions
            // produce; an unknown name throws NoSuchAlgorithmException, which rethrow passes on.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // The eight key bytes are the long in big-endian order: byte 0 is the top eight bits,
            // and for i from 1 to 7, shifting left by 8·i and then unsigned right by 56 isolates
            // byte i. For key 0x0102030405060708 this gives 01, 02 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the factory turns the DESKeySpec into a SecretKey,
            // and the IV is a new eight-byte array.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes equal to 1 the loop body runs once, with pass 0, so case 0 fills indices
            // 0 through 46.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Each entry comes from one of StringDecoder7's A to F methods with the
                        // same byte argument; each method letter is always paired with the same
                        // int, from A with 65 up to F with 70.
                        encodedStrings[0] = StringDecoder7.F("", (byte) 26, 70);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 26, 70);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 26, 69);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 26, 70);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 26, 68);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 26, 69);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 26, 70);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 26, 67);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 26, 65);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 26, 67);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 26, 68);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 26, 70);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 26, 70);
                        encodedStrings[13] = StringDecoder7.D("", (byte) 26, 68);
                        encodedStrings[14] = StringDecoder7.F("", (byte) 26, 70);
                        encodedStrings[15] = StringDecoder7.A("", (byte) 26, 65);
                        encodedStrings[16] = StringDecoder7.B("", (byte) 26, 66);
                        encodedStrings[17] = StringDecoder7.F("", (byte) 26, 70);
                        encodedStrings[18] = StringDecoder7.B("", (byte) 26, 66);
                        encodedStrings[19] = StringDecoder7.B("", (byte) 26, 66);
                        encodedStrings[20] = StringDecoder7.C("", (byte) 26, 67);
                        encodedStrings[21] = StringDecoder7.E("", (byte) 26, 69);
                        encodedStrings[22] = StringDecoder7.D("", (byte) 26, 68);
                        encodedStrings[23] = StringDecoder7.F("", (byte) 26, 70);
                        encodedStrings[24] = StringDecoder7.D("", (byte) 26, 68);
                        encodedStrings[25] = StringDecoder7.C("", (byte) 26, 67);
                        encodedStrings[26] = StringDecoder7.E("", (byte) 26, 69);
                        encodedStrings[27] = StringDecoder7.F("", (byte) 26, 70);
                        encodedStrings[28] = StringDecoder7.C("", (byte) 26, 67);
                        encodedStrings[29] = StringDecoder7.C("", (byte) 26, 67);
                        encodedStrings[30] = StringDecoder7.E("", (byte) 26, 69);
                        encodedStrings[31] = StringDecoder7.F("", (byte) 26, 70);
                        encodedStrings[32] = StringDecoder7.D("", (byte) 26, 68);
                        encodedStrings[33] = StringDecoder7.E("", (byte) 26, 69);
                        encodedStrings[34] = StringDecoder7.E("", (byte) 26, 69);
                        encodedStrings[35] = StringDecoder7.F("", (byte) 26, 70);
                        encodedStrings[36] = StringDecoder7.B("", (byte) 26, 66);
                        encodedStrings[37] = StringDecoder7.C("", (byte) 26, 67);
                        encodedStrings[38] = StringDecoder7.E("", (byte) 26, 69);
                        encodedStrings[39] = StringDecoder7.A("", (byte) 26, 65);
                        encodedStrings[40] = StringDecoder7.B("", (byte) 26, 66);
                        encodedStrings[41] = StringDecoder7.C("", (byte) 26, 67);
                        encodedStrings[42] = StringDecoder7.B("", (byte) 26, 66);
                        encodedStrings[43] = StringDecoder7.B("", (byte) 26, 66);
                        encodedStrings[44] = StringDecoder7.C("", (byte) 26, 67);
                        encodedStrings[45] = StringDecoder7.B("", (byte) 26, 66);
                        encodedStrings[46] = StringDecoder7.B("", (byte) 26, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 26, 69);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 26, 70);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 26, 70);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 26, 70);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 26, 70);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 26, 66);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 26, 66);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 26, 68);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 26, 65);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 26, 67);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 26, 68);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 26, 69);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 26, 67);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 26, 70);
                        encodedStrings[14] = StringDecoder7.A("", (byte) 26, 65);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 26, 69);
                        encodedStrings[16] = StringDecoder7.C("", (byte) 26, 67);
                        encodedStrings[17] = StringDecoder7.F("", (byte) 26, 70);
                        encodedStrings[18] = StringDecoder7.A("", (byte) 26, 65);
                        encodedStrings[19] = StringDecoder7.D("", (byte) 26, 68);
                        encodedStrings[20] = StringDecoder7.C("", (byte) 26, 67);
                        encodedStrings[21] = StringDecoder7.A("", (byte) 26, 65);
                        encodedStrings[22] = StringDecoder7.D("", (byte) 26, 68);
                        encodedStrings[23] = StringDecoder7.F("", (byte) 26, 70);
                        encodedStrings[24] = StringDecoder7.B("", (byte) 26, 66);
                        encodedStrings[25] = StringDecoder7.C("", (byte) 26, 67);
                        encodedStrings[26] = StringDecoder7.A("", (byte) 26, 65);
                        encodedStrings[27] = StringDecoder7.F("", (byte) 26, 70);
                        encodedStrings[28] = StringDecoder7.F("", (byte) 26, 70);
                        encodedStrings[29] = StringDecoder7.B("", (byte) 26, 66);
                        encodedStrings[30] = StringDecoder7.F("", (byte) 26, 70);
                        encodedStrings[31] = StringDecoder7.F("", (byte) 26, 70);
                        encodedStrings[32] = StringDecoder7.E("", (byte) 26, 69);
                        encodedStrings[33] = StringDecoder7.B("", (byte) 26, 66);
                        encodedStrings[34] = StringDecoder7.E("", (byte) 26, 69);
                        encodedStrings[35] = StringDecoder7.F("", (byte) 26, 70);
                        encodedStrings[36] = StringDecoder7.B("", (byte) 26, 66);
                        encodedStrings[37] = StringDecoder7.F("", (byte) 26, 70);
                        encodedStrings[38] = StringDecoder7.D("", (byte) 26, 68);
                        encodedStrings[39] = StringDecoder7.A("", (byte) 26, 65);
                        encodedStrings[40] = StringDecoder7.B("", (byte) 26, 66);
                        encodedStrings[41] = StringDecoder7.D("", (byte) 26, 68);
                        encodedStrings[42] = StringDecoder7.B("", (byte) 26, 66);
                        encodedStrings[43] = StringDecoder7.B("", (byte) 26, 66);
                        encodedStrings[44] = StringDecoder7.A("", (byte) 26, 65);
                        encodedStrings[45] = StringDecoder7.C("", (byte) 26, 67);
                        encodedStrings[46] = StringDecoder7.C("", (byte) 26, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 26, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 26, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow throws the caught Throwable itself, checked or not; the throw keyword in
            // front only satisfies Java's flow rules, since rethrow never returns normally.
            throw rethrow(thrown);
        }
    }

    @Override
    public PluginHost getHost() {
        return this.context;
    }

    /**
     * The value comes from keyDp, fixed at class load.
     */
    @Override
    public int getPriority() {
        return keyDp;
    }

    /**
     * Applicability depends only on whether the scheduler's provider is active; player and session
     * are not consulted.
     */
    @Override
    public boolean isApplicable(CallSiteStrings scheduler, LoginPlayer player, SessionStore session) {
        return scheduler.getProvider().isActive();
    }

    /**
     * Links a call site: finds a static method of this class by the name in the byte array and the
     * descriptor StringDecoder7 yields, adapts it with asType to the requested MethodType, and
     * wraps it in a MutableCallSite. Its parameter list matches bootstrapType(), so site() can run
     * it through bootstrapHandle(). The class loader lets class names in the descriptor resolve as
     * they do for LoginStepRule. asType throws WrongMethodTypeException, a RuntimeException, if
     * the found method cannot be converted.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller
                    .findStatic(
                            LoginStepRule.class,
                            new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.E(
                                            "",
                                            (byte) 99,
                                            69),
                                    LoginStepRule.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Catches Exception only, so Errors from the lookup pass straight through; the
            // RuntimeException built here carries the requested name and type and is later wrapped
            // in BootstrapMethodError by site().
            throw new RuntimeException(StringDecoder7.A("", (byte) 99, 65) + name
                    + StringDecoder7.B("", (byte) 99, 66) + type.toString(), e);
        }
    }

    /**
     * Stores the host; there is no other per-instance setup.
     */
    public LoginStepRule(PluginHost context) {
        this.context = context;
    }

    // Resolved by name from the call-site bootstrap; decrypts and caches one table entry.
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        // The caller's key is mixed with 0x78 and a shared 64-bit constant before use; initStrings
        // mixes its own seed with the same constant but without 0x78.
        key = key ^ 0x78L ^ 0xfa9a23387802ece4L;
        // Decryption happens only while the slot is empty; after that, calls return the cached
        // text and ignore the key they pass. An index outside the array throws
        // ArrayIndexOutOfBoundsException here.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // A fresh Cipher and key factory are obtained on each cache miss rather than kept
                // in fields, so no cipher state carries over between calls.
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory
                        .getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any lookup failure is replaced by a RuntimeException whose message alone comes
                // from StringDecoder7.
                throw new RuntimeException(StringDecoder7.B("", (byte) 118, 66));
            }

            // Same big-endian split as in initStrings: byte i holds bits 63−8i down to 56−8i of
            // the mixed key.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }

            SecretKey secretKey;
            // DESKeySpec reads the first eight bytes of keyBytes; generateSecret throws
            // InvalidKeySpecException, which this method declares, if the factory rejects the
            // spec.
            secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            // Mode 2 is DECRYPT_MODE, with a new eight-byte IV array each time.
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            String encryptedString = encodedStrings[index];
            // The Base64 text is decoded to bytes, decrypted by doFinal (which can throw the
            // declared BadPaddingException or IllegalBlockSizeException) and read as UTF-8.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedString)),
                    StandardCharsets.UTF_8);
        }

        // Returns the cached String, the same instance on every later call for this index.
        return decryptedCache[index];
    }

    /**
     * true only when keyDq, set in the static block, is nonzero.
     */
    @Override
    public boolean isAsync() {
        return keyDq != 0;
    }

    /**
     * true only when keyDr, set in the static block, is nonzero.
     */
    @Override
    public boolean isRepeatable() {
        return keyDr != 0;
    }

    @Override
    public EncryptedStringCache[] handle(CallSiteStrings scheduler, LoginPlayer player,
            SessionStore session) {
        // Read once here and captured by both title lambdas, which run later.
        String name = player.getName();
        String primaryText;
        String secondaryText;
        // The login flag chooses between two message sequences; each branch sets primaryText and
        // secondaryText, which end up in the returned entry.
        if (session.hasLoginFlag()) {
            // Each decodeStringN call returns the plaintext for its index and decrypts it on first
            // use; here the key is keyB2 XOR encryptedStrings.
            primaryText = decodeString0(decryptedStrings, keyB2 ^ encryptedStrings);
            secondaryText = decodeString1(decryptKey, keyMaskF ^ keyMaskG);
            // Every & in handle has an all-ones right operand, since each of those masks is -1
            // reversed or rotated, so each AND just yields its left field; here it yields
            // keyMaskH.
            player.sendObject(decodeString2(keyMaskH & keyMaskI, enabledMask));
            // Objects go out one per line in this order, so moving these lines changes the order
            // in which the player is sent them.
            player.sendObject(decodeString3(disabledMask & keyMaskL, keyMaskM));
            player.sendObject(decodeString4(bungeeMode & keyMaskO, keyMaskP));
            player.sendObject(decodeString5(keyMaskQ, keyMaskR));
            player.sendObject(decodeString6(keyMaskS, keyMaskT));
            player.sendObject(decodeString7(keyMaskU & keyMaskV, keyMaskW));
            // Where a key is written as A ^ B, the two static longs are combined on each call; the
            // result depends only on fields set at class load.
            player.sendObject(decodeString8(keyMaskX, keyMaskY ^ keyMaskZ));
            player.sendObject(decodeString9(keyMaskAA & keyMaskAB, keyMaskAC));
            player.sendObject(decodeString10(keyMaskAD, keyMaskAE ^ keyMaskAF));
            player.sendObject(decodeString11(keyMaskAG, flagAh ^ keyAi));
            player.sendObject(decodeString12(delayTotalAj, delayCountAk));
            player.sendObject(decodeString13(keyMaskAL, keyMaskAM));
            player.sendObject(decodeString14(keyMaskAN, keyMaskAO));
            player.sendObject(decodeString15(keyMaskAP, keyMaskAQ ^ keyMaskAR));
            player.sendObject(decodeString16(keyMaskAS, keyMaskAT ^ keyMaskAU));
            player.sendObject(decodeString17(keyAv, keyAw ^ keyAx));
            player.sendObject(decodeString18(keyAy & maskAz, keyBa));
            player.sendObject(decodeString19(keyBb, stringTableSize ^ encryptedTableSize));
            // Checked on each call rather than cached in this class.
            if (BuildFlags.settings.isTitleEnabled()) {
                // The task runs after keyBf milliseconds, with keyBe != 0 handed to the scheduler
                // as the boolean argument.
                scheduler.getTaskScheduler().schedule(keyBe != 0, () -> {
                    // Registration is tested when the task runs, not when it is scheduled, so a
                    // player who is no longer registered after the delay gets no title.
                    if (player.isRegistered()) {
                        // The title is prefix, player name and suffix joined; the subtitle and the
                        // three int fields keyEm, keyEn and keyEo follow.
                        player.showTitle(decodeString20(keyEd & keyEe, keyEf) + name + decodeString21(keyEg & keyEh, keyEi),
                                decodeString22(keyEj & keyEk, keyEl), keyEm, keyEn, keyEo);
                    }
                }, keyBf, TimeUnit.MILLISECONDS);
            }
        } else {
            // The other sequence: its texts take indices and keys from the keyBg to keyDi fields,
            // and its title from keyDs to keyEc.
            primaryText = decodeString23(keyBg, keyBh ^ keyBi);
            secondaryText = decodeString24(keyBj, keyBk ^ keyBl);
            player.sendObject(decodeString25(keyBm, keyBn));
            player.sendObject(decodeString26(keyBo, keyBp));
            player.sendObject(decodeString27(keyBq, keyBr ^ keyMaterial));
            player.sendObject(decodeString28(keyBt, keyBu ^ keyBv));
            player.sendObject(decodeString29(keyBw, primaryPattern));
            player.sendObject(decodeString30(secondaryPattern, keyBz));
            player.sendObject(decodeString31(keyCa & keyCb, keyCc));
            player.sendObject(decodeString32(keyCd, keyCe));
            player.sendObject(decodeString33(keyCf, keyCg ^ keyCh));
            player.sendObject(decodeString34(keyCi, keyCj ^ keyCk));
            player.sendObject(decodeString35(keyCl, keyCm ^ keyCn));
            player.sendObject(decodeString36(keyCo & keyCp, keyCq));
            player.sendObject(decodeString37(keyCr, keyCs));
            player.sendObject(decodeString38(keyCt, keyCu ^ keyCv));
            player.sendObject(decodeString39(keyCw, keyCx ^ keyCy));
            player.sendObject(decodeString40(keyCz, keyDa ^ keyDb));
            player.sendObject(decodeString41(keyDc, keyDd));
            // Only this branch has a conditional message, sent just when the session's profile
            // equals ProfileType.EXTENDED.
            if (session.getOrCreateProfile() == ProfileType.EXTENDED) {
                player.sendObject(decodeString42(keyDe, keyDf));
            }

            // Sent in both profile cases, after the optional message.
            player.sendObject(decodeString43(keyDg & keyDh, keyDi));
            if (BuildFlags.settings.isTitleEnabled()) {
                // Same scheduling as the flag branch, but with keyDj as the boolean and keyDk as
                // the delay in milliseconds.
                scheduler.getTaskScheduler().schedule(keyDj != 0, () -> {
                    if (player.isRegistered()) {
                        player.showTitle(decodeString44(keyDs, keyDt ^ keyDu) + name + decodeString45(keyDv, keyDw),
                                decodeString46(keyDx & keyDy, keyDz), keyEa, keyEb, keyEc);
                    }
                }, keyDk, TimeUnit.MILLISECONDS);
            }
        }

        // Runs after either branch has finished its direct sends; the INITIAL action goes out at
        // once.
        Messenger2.send(player, ActionType.INITIAL);
        // DELAYED is scheduled keyDm seconds out, with keyDl != 0 as the boolean; unlike the title
        // tasks, it does not check registration first.
        scheduler.getTaskScheduler().schedule(keyDl != 0, () -> Messenger2.send(player, ActionType.DELAYED), keyDm,
                TimeUnit.SECONDS);
        // The array length comes from keyDn and the entry goes into slot keyDo; any other slots
        // stay null.
        EncryptedStringCache[] result = new EncryptedStringCache[keyDn];
        // Pairs the two texts the branch picked under EntryType.PRIMARY.
        result[keyDo] = new EncryptedStringCache(EntryType.PRIMARY, new EncryptedString(primaryText, secondaryText));
        return result;
    }

    /**
     * The unchecked cast to T is erased, so any Throwable, checked ones included, leaves without
     * wrapping; the declared RuntimeException return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Fetches table text through call-site cell 0. On first use it links a MutableCallSite via
     * bootstrapHandle() for type (int, long) String, then invokes the site's current target with
     * the given index and key. The flag branch uses it for its primary text.
     */
    private static String decodeString0(int index, long key) {
        // AtomicReferenceArray.get reads with volatile semantics, so a site another thread
        // published is seen; null means nobody has linked this one yet.
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(0);
        if (callsite == null) {
            try {
                // MethodHandles.lookup() here carries this class's private access, which the
                // bootstrap needs to reach private static methods; keep stores with compareAndSet,
                // so if another thread linked first, its result is used.
                callsite = CallSiteLinkage.keep(0,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                // Failures are kept too, so each later call rethrows the same LinkageError without
                // retrying; site() wraps every non-Error in BootstrapMethodError, a LinkageError,
                // so such failures land here.
                callsite = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // get() rethrows a kept error; invokeExact needs the target type to be exactly (int,
            // long) String, which site() already checked against decodeType().
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Exceptions from the target, checked ones included, propagate unchanged through pass.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Returns the bootstrap method handle, cached in cell 1 and shared by all 47 decode helpers.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(1);
        if (callsite == null) {
            try {
                // findStatic looks in LoginStepRule for a static method of bootstrapType()'s
                // shape, (Lookup, String, MethodType) returning Object, which is the shape of
                // bootstrap.
                callsite = CallSiteLinkage.keep(
                        1, MethodHandles.lookup().findStatic(LoginStepRule.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures such as NoSuchMethodException are turned by failure() into
                // the matching LinkageError before being kept.
                callsite = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(1, null, error);
            }
        }

        // Throws the kept error if the lookup failed, on this call and on every later one.
        return (MethodHandle) callsite.get();
    }

    /**
     * Shape required of the bootstrap: caller lookup, site name and requested type, returning
     * Object so that site() can check it is a CallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type every decode site must have; it matches a(int, long) returning String, and site()
     * rejects a target of any other type.
     */
    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linkage as decodeString0 but through cell 2, since cell 1 holds the bootstrap handle;
     * supplies the flag branch's secondary text.
     */
    private static String decodeString1(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(2);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(2,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 3; produces the first object sent to the player in the flag branch.
     */
    private static String decodeString2(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(3);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(3,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 4; the second flag-branch object, indexed by disabledMask & keyMaskL.
     */
    private static String decodeString3(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(4);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(4,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 5; the third flag-branch object.
     */
    private static String decodeString4(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(5);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(5,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 6; the fourth flag-branch object, whose index keyMaskQ and key keyMaskR are passed
     * without combining.
     */
    private static String decodeString5(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(6);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(6,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 7; the fifth flag-branch object.
     */
    private static String decodeString6(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(7);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(7,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 8; the sixth flag-branch object.
     */
    private static String decodeString7(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(8);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(8,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 9; the seventh flag-branch object, keyed by keyMaskY ^ keyMaskZ.
     */
    private static String decodeString8(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(9);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(9,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 10; the eighth flag-branch object.
     */
    private static String decodeString9(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(10);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(10,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 11; the ninth flag-branch object.
     */
    private static String decodeString10(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(11);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(11,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 12; the tenth flag-branch object.
     */
    private static String decodeString11(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(12);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(12,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 13; the eleventh flag-branch object, indexed by delayTotalAj.
     */
    private static String decodeString12(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(13);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(13,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 14; the twelfth flag-branch object.
     */
    private static String decodeString13(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(14);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(14,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(14, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 15; the thirteenth flag-branch object.
     */
    private static String decodeString14(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(15);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(15,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(15, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 16; the fourteenth flag-branch object.
     */
    private static String decodeString15(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(16);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(16,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(16, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 17; the fifteenth flag-branch object.
     */
    private static String decodeString16(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(17);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(17,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(17, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 18; the sixteenth flag-branch object.
     */
    private static String decodeString17(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(18);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(18,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(18, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 19; the seventeenth flag-branch object.
     */
    private static String decodeString18(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(19);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(19,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(19, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 20; the eighteenth and last object the flag branch sends directly.
     */
    private static String decodeString19(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(20);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(20,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(20, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 21; the text placed before the player's name in the flag branch's delayed title.
     */
    private static String decodeString20(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(21);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(21,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(21, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 22; the text placed after the player's name in that title.
     */
    private static String decodeString21(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(22);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(22,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(22, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 23; the flag branch's subtitle.
     */
    private static String decodeString22(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(23);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(23,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(23, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 24; the other branch's primary text.
     */
    private static String decodeString23(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(24);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(24,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(24, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 25; the other branch's secondary text.
     */
    private static String decodeString24(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(25);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(25,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(25, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 26; the first object sent in the other branch.
     */
    private static String decodeString25(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(26);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(26,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(26, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 27; the second object of the other branch.
     */
    private static String decodeString26(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(27);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(27,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(27, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 28; the third object of the other branch.
     */
    private static String decodeString27(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(28);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(28,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(28, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 29; the fourth object of the other branch.
     */
    private static String decodeString28(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(29);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(29,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(29, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 30; the fifth object of the other branch.
     */
    private static String decodeString29(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(30);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(30,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(30, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 31; the sixth object of the other branch.
     */
    private static String decodeString30(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(31);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(31,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(31, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 32; the seventh object of the other branch.
     */
    private static String decodeString31(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(32);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(32,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(32, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 33; the eighth object of the other branch.
     */
    private static String decodeString32(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(33);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(33,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(33, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 34; the ninth object of the other branch.
     */
    private static String decodeString33(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(34);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(34,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(34, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 35; the tenth object of the other branch.
     */
    private static String decodeString34(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(35);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(35,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(35, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 36; the eleventh object of the other branch.
     */
    private static String decodeString35(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(36);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(36,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(36, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 37; the twelfth object of the other branch.
     */
    private static String decodeString36(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(37);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(37,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(37, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 38; the thirteenth object of the other branch.
     */
    private static String decodeString37(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(38);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(38,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(38, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 39; the fourteenth object of the other branch.
     */
    private static String decodeString38(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(39);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(39,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(39, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 40; the fifteenth object of the other branch.
     */
    private static String decodeString39(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(40);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(40,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(40, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 41; the sixteenth object of the other branch.
     */
    private static String decodeString40(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(41);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(41,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(41, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 42; the seventeenth object, the last one before the profile check.
     */
    private static String decodeString41(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(42);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(42,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(42, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 43; its text is sent only when the session's profile is EXTENDED, so this site may
     * never be linked.
     */
    private static String decodeString42(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(43);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(43,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(43, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 44; sent after the profile check in both cases.
     */
    private static String decodeString43(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(44);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(44,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(44, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 45; the text before the player's name in the other branch's title.
     */
    private static String decodeString44(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(45);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(45,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(45, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 46; the text after the player's name in that title.
     */
    private static String decodeString45(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(46);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(46,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(46, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 47, the highest cell in use, which is why the cells array has length 48; supplies the
     * other branch's subtitle.
     */
    private static String decodeString46(int index, long key) {
        CallSiteLinkage callsite = CallSiteLinkage.cells.get(47);
        if (callsite == null) {
            try {
                callsite = CallSiteLinkage.keep(47,
                        CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                callsite = CallSiteLinkage.keep(47, null, error);
            }
        }

        try {
            return (String) ((CallSite) callsite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Lazily linked call sites and handles, one cell per site; a linkage failure is kept and rethrown.
    private static final class CallSiteLinkage {
        /**
         * One slot per linked item: slot 1 for the bootstrap handle, and slot 0 plus slots 2 to 47
         * for the 47 decode sites; a helper given a higher cell would need a longer array.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(48);
        /**
         * The linked object, a CallSite or a MethodHandle; null when linking failed.
         */
        final Object value;
        /**
         * The failure to rethrow, null on success; the callers set exactly one of value and error.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Publishes a result for a cell at most once: compareAndSet succeeds only while the cell
         * is null, so the first thread wins and later results are dropped.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            // Re-reads the cell so the caller uses the winning entry, which may be another
            // thread's rather than the one just built.
            return cells.get(cell);
        }

        /**
         * Returns the linked object or rethrows the kept error, the same instance on each call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs a bootstrap handle with (lookup, name, type) and applies the checks the JVM makes
         * when linking an invokedynamic site: the result must be a CallSite whose target type
         * equals the requested type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // invokeWithArguments spreads the array over the handle's parameters, so the
                // arguments must match bootstrapType() in number and order.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a target of any other type would make
                // invokeExact fail later, so it is rejected here instead.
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
         * For a bootstrap that yields a value rather than a CallSite: it requires at least two
         * parameters with a Lookup first, then passes the result through an identity handle for
         * the class in arguments[2], which casts or unboxes it to that type.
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
         * Maps a reflective lookup exception to the LinkageError that the JVM raises for the same
         * resolution problem.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError already present as the cause is returned as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default, and the checks below replace it for
            // access, missing method and missing field; a ClassNotFoundException, for example,
            // ends up as IncompatibleClassChangeError.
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
            // The new error's cause is the original cause when there is one, otherwise the
            // exception itself, so the first failure's stack trace is kept.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow; the decode helpers use it to let any
         * Throwable from a target escape without wrapping.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
