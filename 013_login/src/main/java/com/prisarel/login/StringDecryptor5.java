/*
 * Sends a player a fixed series of text messages during a login step, choosing one of two sets of
 * eleven by whether the session is active. Each message is taken from a 24-entry table of Base64
 * ciphertexts filled by the static initializer, deciphered with a key derived from a per-call
 * seed, and cached per index. The texts are reached through lazily linked method-handle call
 * sites: a bootstrap method builds a MutableCallSite, and the linkage, or its failure, is stored
 * once per slot in a shared atomic array. canHandle reads a boolean from the loader's file cache
 * and checks the platform id, and onComplete writes a boolean there and saves the cache.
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Implements AuthEventHandler, so the login flow calls canHandle to decide whether this handler
 * applies, execute to send its messages and pick an account store, and onComplete afterwards; all
 * message text comes from the static table, not from literals in these methods.
 */
public class StringDecryptor5 implements AuthEventHandler {

    /**
     * XORed with encodedStrings to form the seed canHandle passes with index 0; since
     * Long.reverse(a) ^ Long.reverse(b) equals Long.reverse(a ^ b), only the combined value
     * reaches the key derivation in a, and every seed in this class is either one reversed
     * constant or such an XOR of two.
     */
    private static long encryptedStrings = Long.reverse(-2672302474972411838L);
    private static long encodedStrings = Long.reverse(-4467570830351532032L);

    /**
     * Works out to 9: 37748736 has bits 22 and 25 set, the shift distances reduce mod 32 to 22 and
     * 10, so the right shift leaves bits 0 and 3 and the left shift pushes both bits past bit 31.
     * canHandle compares the platform id against it.
     */
    private static int seedLong = (37748736 >>> 54 | 37748736 << -54) & ~0;
    /**
     * Integer.reverse moves the sign bit to bit 0, giving 1; canHandle tests its lowest bit, so
     * the true branch of its ternary yields true.
     */
    private static int keyLong = Integer.reverse(Integer.MIN_VALUE);

    /**
     * Every shift of 0 is 0, so this is 0 and the false branch of the ternary in canHandle yields
     * false.
     */
    private static int fadeInParamIndex = 0 >>> 109 | 0 << ~109 + 1;
    /**
     * Evaluates to 1, the table index execute passes to the first call site when the session is
     * active.
     */
    private static int staysParamIndex = Integer.reverse(Integer.MIN_VALUE);

    private static long classNameIndex = Long.reverse(-2672302474972411838L);
    private static long fadeOutParamIndex = Long.reverse(-4467570830351532032L);

    /**
     * Reversing 2^30 gives 2, and the AND with decryptKeyLo, which reverses to -1, keeps it at 2,
     * the index of the second active-session message.
     */
    private static int keyAltLong = Integer.reverse(1073741824);
    private static int decryptKeyLo = Integer.reverse(-1);

    private static long methodParamLen = Long.reverse(1795268355379120194L);

    /**
     * Evaluates to 3: 100663296 has bits 25 and 26 set, the right shift by 249 mod 32 = 25 leaves
     * bits 0 and 1, and the left shift by 7 pushes both past bit 31. The AND with textSeedIndex,
     * which stays -1 under rotation, leaves 3.
     */
    private static int emptyArgCount = 100663296 >>> 249 | 100663296 << -249;
    private static int textSeedIndex = (-1 >>> 208 | -1 << -208) & ~0;

    private static long queryPrefixKey = Long.reverse(1795268355379120194L);

    /**
     * Reversing 2^29 gives 4, the index used by the fourth active-session message.
     */
    private static int prefixSaltLong = Integer.reverse(536870912);
    private static long subtitleSeedIndex = Long.reverse(-2672302474972411838L);

    private static long subtitleKeyLo = Long.reverse(-4467570830351532032L);
    /**
     * Evaluates to 5: 1310720 is 2^20 + 2^18, the right shift by 178 mod 32 = 18 leaves bits 2 and
     * 0, and the left shift by 14 discards both.
     */
    private static int sendTitleMethod = 1310720 >>> 178 | 1310720 << -178;

    private static long seedLongJ = Long.reverse(-2672302474972411838L);
    private static long sqlIndexBits = Long.reverse(-4467570830351532032L);

    /**
     * Bits 29 and 30 reverse to bits 2 and 1, giving index 6; fadeOutIndex below reverses three
     * top bits to 7 and playerNameIndex reverses 2^28 to 8.
     */
    private static int seedSaltLong = Integer.reverse(1610612736);
    private static long fadeInIndex = Long.reverse(-2672302474972411838L);

    private static long stayIndex = Long.reverse(-4467570830351532032L);
    private static int fadeOutIndex = Integer.reverse(-536870912);

    private static long wrapperArgCount = Long.reverse(-2672302474972411838L);
    private static long playerArgIndex = Long.reverse(-4467570830351532032L);

    private static int playerNameIndex = Integer.reverse(268435456);
    private static long constructorKeyLo = Long.reverse(-2672302474972411838L);

    private static long constructorKeyHi = Long.reverse(-4467570830351532032L);
    /**
     * Evaluates to 9: 9437184 is 2^23 + 2^20, shifting right by 20 leaves bits 3 and 0, and
     * shifting left by 12 discards both.
     */
    private static int errorSaltLong = 9437184 >>> 180 | 9437184 << -180;

    private static long playerNameKeyHi = Long.reverse(-2672302474972411838L);
    private static long stringCount = Long.reverse(-4467570830351532032L);

    /**
     * Reverses bits 28 and 30 to bits 3 and 1, giving 10; updateMaskBits likewise reverses to 11,
     * and the AND with -1 in execute leaves both values unchanged.
     */
    private static int cacheSize = Integer.reverse(1342177280);
    private static int exceptionTextIndex = Integer.reverse(-1);

    private static long textSaltLong = Long.reverse(1795268355379120194L);
    private static int updateMaskBits = Integer.reverse(-805306368);

    private static int flagMaskB = Integer.reverse(-1);
    private static long seedLongI = Long.reverse(1795268355379120194L);

    /**
     * Evaluates to 12: -2147483647 has bits 31 and 0 set, the right shift by 29 moves bit 31 to
     * bit 2, and the left shift by 3 moves bit 0 to bit 3, giving 4 | 8. This is the first index
     * of the inactive-session set.
     */
    private static int fieldSaltLong = -2147483647 >>> 29 | -2147483647 << ~29 + 1;
    private static int bedrockFlagValue = Integer.reverse(-1);

    private static long errorSuffixIndex = Long.reverse(1795268355379120194L);
    /**
     * Reverses to 13; flagMaskA reverses to 14 and errorSuffixBits to 15, the next three
     * inactive-session indices.
     */
    private static int recordKeyLong = Integer.reverse(-1342177280);

    private static long dataMaskIndex = Long.reverse(1795268355379120194L);
    private static int flagMaskA = Integer.reverse(1879048192);

    private static long tableSalt = Long.reverse(1795268355379120194L);
    private static int errorSuffixBits = Integer.reverse(-268435456);

    private static int rowSalt = Integer.reverse(-1);
    private static long seedLongF = Long.reverse(1795268355379120194L);

    /**
     * Evaluates to 16: 1024 shifted right by 198 mod 32 = 6 is 16, and the left shift by 26 moves
     * bit 10 past bit 31.
     */
    private static int flagMaskC = (1024 >>> 198 | 1024 << ~198 + 1) & ~0;
    private static int recordSaltLong = Integer.reverse(-1);

    private static long seedLongE = Long.reverse(1795268355379120194L);
    /**
     * Evaluates to 17: -2147483640 has bits 31 and 3 set, the right shift by 31 leaves 1, and the
     * left shift by 1 moves bit 3 to bit 4 and drops bit 31, giving 1 | 16.
     */
    private static int updateMaskBits2 = (-2147483640 >>> 191 | -2147483640 << ~191 + 1) & ~0;

    private static long bedrockSaltLong = Long.reverse(-2672302474972411838L);
    private static long lookupKeyLong = Long.reverse(-4467570830351532032L);

    /**
     * Evaluates to 18: 147456 is 2^17 + 2^14, the right shift by 13 leaves bits 4 and 1, and the
     * left shift by 19 discards both.
     */
    private static int playerIndex = 147456 >>> 13 | 147456 << ~13 + 1;

    private static long seedLongC = Long.reverse(1795268355379120194L);

    /**
     * Reverses bits 27, 30 and 31 to bits 4, 1 and 0, giving 19; bedrockFlagIndex reverses to 20
     * and recordKeyLong2 to 21.
     */
    private static int logIndexBits = Integer.reverse(-939524096);
    private static long seedLongH = Long.reverse(-2672302474972411838L);

    private static long sessionSaltLong = Long.reverse(-4467570830351532032L);
    private static int bedrockFlagIndex = Integer.reverse(671088640);

    private static long seedLongD = Long.reverse(1795268355379120194L);
    private static int recordKeyLong2 = Integer.reverse(-1476395008);

    private static int flagMaskF = (-1 >>> 45 | -1 << -45) & ~0;

    private static long seedLongB = Long.reverse(1795268355379120194L);

    /**
     * Evaluates to 22: 1610612737 has bits 0, 29 and 30 set, the right shift by 28 leaves 6, and
     * the left shift by 4 moves bit 0 to bit 4 and drops the other two, giving 6 | 16.
     */
    private static int lookupSaltLong = 1610612737 >>> 92 | 1610612737 << -92;
    private static long sessionTimeoutBits = Long.reverse(1795268355379120194L);

    /**
     * Evaluates to 1: 524288 is 2^19, the right shift by 19 gives 1, and the left shift by 13
     * moves the bit past bit 31. execute uses it as the length of the account store array.
     */
    private static int dataOffsetBits = (524288 >>> 83 | 524288 << ~83 + 1) & ~0;
    /**
     * Rotating 0 gives 0, the slot execute fills with AccountStore2.PRIMARY.
     */
    private static int resultSaltLong = (0 >>> 224 | 0 << ~224 + 1) & ~0;

    /**
     * Reverses bits 27, 29, 30 and 31 to bits 4, 2, 1 and 0, giving 23, the index whose text
     * onComplete uses as the cache key it writes.
     */
    private static int rowLimitMask = Integer.reverse(-402653184);

    private static long logMaskIndex = Long.reverse(-2672302474972411838L);
    private static long timestampSalt = Long.reverse(-4467570830351532032L);

    /**
     * Index 0, whose text canHandle uses as the cache key it reads.
     */
    private static int decryptSeedIndex = Integer.reverse(0);

    /**
     * Reverses to 0, so the boolean onComplete stores, zeroFlag != 0, is false.
     */
    private static int zeroFlag = Integer.reverse(0);

    /**
     * Reverses bits 27 and 28 to bits 4 and 3, giving 24; logSaltLong has the same value, so both
     * tables below hold 24 entries and valid indices run from 0 to 23.
     */
    private static int stringSlots = Integer.reverse(402653184);
    private static int logSaltLong = Integer.reverse(402653184);

    /**
     * Holds deciphered text by index; a null entry means that index has not yet been deciphered
     * successfully.
     */
    private static String[] cachedStrings = new String[stringSlots];
    /**
     * Holds the Base64 ciphertexts, one per index, that a decodes and deciphers; it must be filled
     * before any call site runs, which the static initializer ensures.
     */
    private static String[] titleConstructor = new String[logSaltLong];

    // Fills the table of Base64 ciphertexts that decryption reads from.
    static {
        // Any Throwable, checked or not, is passed through rethrow unchanged; because a static
        // initializer cannot complete with a non-Error exception, the JVM reports such a failure
        // as ExceptionInInitializerError and the class stays unusable.
        try {
            long keyLong2 = 4761144203546220379L;
            long keyAltLong2 = keyLong2 ^ 0x104a69900f6a773cL;
            Cipher rawCipher = Cipher.getInstance(
                    new String(new byte[]{
                            (byte) (55 + 13), (byte) (39 + 30), (byte) (18 + 65), (byte) (28 + 19), 67, (byte) (49 + 17),
                            67, (byte) (37 + 10), (byte) (46 + 34), (byte) (69 + 6), (byte) (23 + 44), (byte) (16 + 67), (byte) (29 + 24), (byte) (57 + 23),
                            (byte) (63 + 34), (byte) (46 + 54), (byte) (44 + 56), (byte) (60 + 45), (byte) (13 + 97), (byte) (102 + 1)
                    }, StandardCharsets.UTF_8));
            SecretKeyFactory rawFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (43 + 26), 83}, StandardCharsets.UTF_8));
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (keyAltLong2 >>> 56);
            for (int i = 1; i < 8; i++) {
                rawKey[i] = (byte) (keyAltLong2 << (i * 8) >>> 56);
            }
            DESKeySpec rawKeySpec = new DESKeySpec(rawKey);
            IvParameterSpec rawSpec = new IvParameterSpec(new byte[8]);
            SecretKey keySpec = rawFactory.generateSecret(rawKeySpec);
            rawCipher.init(Cipher.DECRYPT_MODE, keySpec, rawSpec);
            // size starts at 1 and is never changed, so the body runs once with stage 0, and the
            // case 0 block is the one that fills titleConstructor slots 0 to 23.
            for (int stage = 0, size = 1; stage < size; stage++) {
                switch (stage) {
                    case 0: {
                        // Each slot receives a string that a later Base64-decodes and deciphers;
                        // the index written here must match the index argument that the matching
                        // call site passes.
                        titleConstructor[0] = StringDecoder7.B("\u00f9\u00c5\u00d8\u00f5\u00cb\u00b7\u00c9\u00bb\u00d2\u00d5\u00dc\u00d9\u00fc\u00e1\u00d3\u00f2\u00d4\u0103\u00f9\u0102\u00c6\u00c3\u00c9\u0109\u00dc\u00fb\u00d0\u00de\u0104\u0111\u0105\u0108", (byte) 0, 66);
                        titleConstructor[1] = StringDecoder7.D("\u0420\u040b\u041d\u0429\u0411\u0430\u03ea\u0410\u0430\u0402\u0418\u03fd", (byte) 0, 68);
                        titleConstructor[2] = StringDecoder7.C("\u0409\u0402\u0423\u042d\u0412\u0432\u0423\u03ff\u0426\u0427\u03f2\u03f5\u03f9\u0413\u040a\u0417\u0428\u043a\u0440\u0429\u041b\u041c\u0416\u043a\u0442\u0410\u0417\u0425\u0422\u0439\u043e\u042e\u044d\u0437\u044e\u040c\u0431\u0433\u0455\u0454\u0449\u041f\u044f\u0448\u043b\u0419\u042b\u0428\u041b\u045b\u0461\u041e\u045d\u045c\u0434\u041d\u0464\u0419\u0441\u0424\u0460\u0440\u043a\u0455\u046b\u0457\u042b\u042b\u043f\u0464\u0443\u0472\u044d\u0462\u0468\u0438\u0455\u047b\u0459\u042f\u044f\u044c\u045a\u047a\u0455\u0471\u0448\u0449", (byte) 0, 67);
                        titleConstructor[3] = StringDecoder7.C("\u0420\u040b\u041d\u0429\u0411\u0430\u03ea\u0410\u0430\u0402\u0418\u03fd", (byte) 0, 67);
                        titleConstructor[4] = StringDecoder7.E("\u052a\u0528\u0531\u04f7\u04f5\u050b\u0512\u053a\u0537\u0516\u0519\u0534\u0522\u0537\u0512\u04fb\u0525\u04fd\u0539\u0527\u0518\u0507\u052c\u0522\u054a\u051d\u0530\u054f\u0532\u0527\u050b\u052d\u053d\u052f\u052a\u0556\u0523\u0558\u0538\u0556\u054e\u0510\u0535\u055e\u0550\u0533\u0553\u053c\u053b\u0521\u0531\u0547\u0536\u055b\u053b\u0549\u0540\u0558\u0546\u056a\u0565\u0561\u053f\u0542", (byte) 0, 69);
                        titleConstructor[5] = StringDecoder7.E("\u0527\u0512\u0524\u0530\u0518\u0537\u04f1\u0517\u0537\u0509\u051f\u0504", (byte) 0, 69);
                        titleConstructor[6] = StringDecoder7.E("\u04fe\u0513\u050e\u0526\u04eb\u0532\u04f6\u0530\u050e\u050b\u0538\u053c\u0515\u04fd\u0536\u0512\u0537\u0543\u0520\u0505\u0538\u0542\u0545\u0509\u0517\u053d\u0508\u0502\u054b\u054c\u0549\u0512\u0515\u051e\u0535\u0559\u054e\u0554\u0550\u0530\u0517\u0536\u0527\u0540\u0517\u052f\u051c\u053a\u0556\u054f\u0565\u051f\u0536\u0556\u0534\u055c\u053b\u0520\u054c\u054a\u0523\u052f\u0574\u0563\u054b\u0576\u054b\u054b\u0530\u0572\u055c\u0559\u056e\u0539\u0536\u0550\u054c\u053e\u054e\u0578\u057d\u0556\u057d\u0553\u0551\u0579\u0578\u0545\u058b\u0584\u0549\u0566\u056f\u057a\u0552\u0580", (byte) 0, 69);
                        titleConstructor[7] = StringDecoder7.C("\u03f7\u040c\u0407\u041f\u03e4\u042b\u03ef\u0429\u0407\u0404\u0431\u03f1\u0404\u03ed\u043b\u043b\u043c\u042d\u03f2\u0416\u042a\u041b\u040c\u0445\u042e\u043a\u0437\u0448\u0417\u0435\u0436\u043d\u0427\u0430\u0424\u0444\u041e\u040b\u0432\u0452\u0447\u040f\u0443\u0444\u0428\u0433\u0437\u0415\u0454\u0434\u0416\u0435\u0451\u041a\u0442\u0422\u0465\u0455\u0434\u0439\u044a\u0468\u0441\u0445\u043d\u0463\u046d\u042a\u045d\u045f\u0466\u045f\u045f\u0474\u044c\u0479\u0464\u0435\u042e\u0465\u047c\u044a\u047b\u046e\u047b\u046c\u0452\u0453\u045b\u043f\u0461\u0444\u047e\u0481\u0455\u0469", (byte) 0, 67);
                        titleConstructor[8] = StringDecoder7.D("\u03f7\u040c\u0407\u041f\u03e4\u042b\u03ef\u0429\u0407\u0404\u042f\u03f4\u0413\u03f3\u03fa\u041c\u042c\u0410\u041b\u0431\u0400\u041e\u0412\u0445\u041f\u0439\u0400\u0420\u0407\u0417\u041e\u0437\u0446\u044e\u0409\u044d\u044b\u0425\u040e\u042c\u0436\u043f\u0418\u0424\u0453\u0445\u0426\u042a\u045d\u0435\u045a\u042e\u0436\u0423\u045b\u0455\u045f\u0452\u0464\u0429\u0454\u042b\u0448\u0423\u0445\u046f\u045e\u0443\u0452\u0467\u042b\u046f\u0442\u0449\u0440\u0476\u044b\u046d\u0435\u0439\u044e\u045d\u0459\u046f\u043f\u0457\u046d\u043c\u0482\u0481\u043a\u0478\u0483\u0445\u047e\u044a", (byte) 0, 68);
                        titleConstructor[9] = StringDecoder7.D("\u03f7\u040c\u0407\u041f\u03e4\u042b\u03ef\u0429\u0407\u0404\u0430\u0430\u0422\u042c\u0435\u03fa\u0406\u041e\u03f2\u043e\u03ff\u0418\u0434\u0439\u043c\u0441\u03fe\u0419\u0418\u0444\u0409\u0443\u042e\u0430\u043f\u043b\u043d\u043c\u0431\u0440\u042c\u0453\u0424\u0412\u0435\u0418\u043b\u0434\u0416\u0433\u0441\u045b\u0454\u0461\u042d\u0463\u0447\u0419\u0428\u0445\u045a\u042b\u043d\u0439\u045b\u042a\u0446\u0428\u0464\u0466\u0475\u0470\u044b\u042d\u0455\u0433\u0468\u0450\u045c\u0458\u047f\u0431\u044a\u0473\u0457\u045b\u0448\u0449", (byte) 0, 68);
                        titleConstructor[10] = StringDecoder7.D("\u03f7\u040c\u0407\u041f\u03e4\u042b\u03ef\u0429\u0407\u0404\u0430\u0435\u03f6\u0435\u03fc\u0435\u0419\u042a\u0435\u0437\u042f\u0438\u0411\u0426\u0434\u040f\u041f\u0422\u0404\u0438\u0422\u0428\u040d\u042d\u0430\u0439\u0451\u041f\u0449\u041f\u0446\u0442\u0438\u042e\u0432\u0453\u0413\u042b\u0451\u0456\u041f\u0438\u0434\u0455\u0453\u0439\u0440\u0456\u0441\u0428\u0467\u0444\u0436\u0426\u0459\u045c\u0466\u0448\u045d\u045f\u046e\u0473\u0453\u0463\u0443\u0436\u0430\u0453\u042e\u047e\u047b\u0480\u047c\u0452\u0477\u0471\u0448\u0449", (byte) 0, 68);
                        titleConstructor[11] = StringDecoder7.C("\u0420\u040b\u041d\u0429\u0411\u0430\u03ea\u0410\u0430\u0402\u0418\u03fd", (byte) 0, 67);
                        titleConstructor[12] = StringDecoder7.D("\u0420\u040b\u041d\u0429\u0411\u0430\u03ea\u0410\u0430\u0402\u0418\u03fd", (byte) 0, 68);
                        titleConstructor[13] = StringDecoder7.B("\u00d4\u00f1\u00f2\u00f4\u00d4\u00c8\u00fd\u00f2\u00c0\u00da\u00d2\u00eb\u00fe\u00f4\u00fd\u00bf\u00c1\u00e4\u00e4\u00e4\u0103\u00ca\u010f\u00de\u010f\u00ff\u010a\u00f1\u00d0\u00d0\u00d0\u00ed\u00ef\u00d8\u00d0\u0113\u010c\u0108\u00d8\u00f9\u00f5\u00dd\u011a\u011c\u00de\u00f2\u00df\u00ff\u00fe\u00e4\u010b\u00f4\u00e3\u0104\u00e8\u00ff\u0100\u00eb\u0103\u00e9\u0130\u0133\u012a\u0127\u00f5\u0112\u0134\u012f\u00f8\u010c\u0114\u0115\u013e\u013e\u0121\u00ff\u0142\u013b\u013d\u0139\u0127\u0107\u00fc\u0143\u0104\u0103\u0137\u0130\u014b\u0129\u0122\u0129\u0148\u010c\u0137\u010e", (byte) 0, 66);
                        titleConstructor[14] = StringDecoder7.F("\u0527\u0512\u0524\u0530\u0518\u0537\u04f1\u0517\u0537\u0509\u051f\u0504", (byte) 0, 70);
                        titleConstructor[15] = StringDecoder7.C("\u042b\u03fe\u040c\u0422\u03e4\u0428\u0402\u0414\u0403\u0404\u0410\u0439\u0407\u042c\u041c\u040d\u0411\u03ff\u042c\u043f\u0414\u0423\u0431\u043e\u043b\u0446\u041f\u0418\u0402\u044b\u040c\u0447\u0438\u044d\u0421\u041e\u041d\u041d\u042c\u0435\u0411\u0451\u044f\u044a\u0454\u0456\u044c\u044f\u043f\u0419\u041e\u0436\u0460\u0444\u0437\u042d\u0445\u0467\u041f\u0420\u0468\u044a\u045a\u0426", (byte) 0, 67);
                        titleConstructor[16] = StringDecoder7.A("\u00ea\u00d5\u00e7\u00f3\u00db\u00fa\u00b4\u00da\u00fa\u00cc\u00e2\u00c7", (byte) 0, 65);
                        titleConstructor[17] = StringDecoder7.D("\u03f7\u040c\u0407\u041f\u03e4\u042b\u03ef\u0429\u0407\u0404\u042f\u0437\u0428\u0416\u0432\u040d\u0430\u03fa\u0412\u03ff\u03f9\u041b\u0412\u0446\u0435\u040f\u0407\u0422\u043b\u041f\u0427\u0447\u0406\u0418\u044b\u0446\u041b\u040d\u040b\u040e\u0440\u0453\u0422\u0450\u043a\u044a\u044f\u0438\u043a\u0458\u0456\u0431\u0438\u041e\u043a\u0441\u043e\u0461\u0438\u0469\u0455\u0440\u0438\u043e\u043c\u0439\u042c\u0430\u0428\u0451\u0463\u0447\u046a\u0467\u0430\u0463\u0455\u0472\u046f\u0470\u046e\u0447\u044a\u043e\u046a\u045b\u0448\u0449", (byte) 0, 68);
                        titleConstructor[18] = StringDecoder7.B("\u00c1\u00d6\u00d1\u00e9\u00ae\u00f5\u00b9\u00f3\u00d1\u00ce\u00f8\u00e1\u00d5\u00e4\u0105\u00e5\u00d6\u00ea\u00dc\u00f8\u0106\u0100\u00c5\u00cb\u0103\u00ec\u00e9\u00db\u00e8\u00df\u00e1\u0102\u00f5\u0119\u0118\u00d9\u00e9\u010e\u0116\u011e\u0115\u0122\u0118\u010c\u010f\u0125\u00fc\u0105\u0110\u0119\u00fb\u0118\u00f8\u011a\u010a\u0102\u012f\u00fa\u00fb\u00e5\u011c\u011e\u0101\u00e9\u00f5\u00f3\u00f5\u0123\u013b\u0108\u0115\u012d\u0138\u010e\u00fb\u012b\u013c\u00ff\u0102\u00fe\u0101\u0141\u0101\u012b\u0145\u013b\u0112\u0113", (byte) 0, 66);
                        titleConstructor[19] = StringDecoder7.C("\u03f7\u040c\u0407\u041f\u03e4\u042b\u03ef\u0429\u0407\u0404\u0431\u0435\u040e\u03f6\u042f\u040b\u0430\u043c\u0419\u03fe\u0431\u0437\u043a\u0411\u0435\u0430\u0412\u0445\u0414\u0447\u043e\u0406\u0436\u0424\u044b\u042f\u0432\u0410\u0426\u0423\u042d\u042d\u0442\u0414\u0415\u0423\u042c\u041d\u042f\u0431\u044f\u0442\u0454\u0451\u043b\u0422\u0466\u045e\u043f\u0440\u0422\u045a\u043d\u043f\u044a\u044d\u044a\u044e\u042e\u0466\u0432\u0452\u0445\u0460\u0463\u044a\u0433\u0434\u0438\u0473\u044d\u045f\u0470\u0478\u045a\u045b\u0448\u0449", (byte) 0, 67);
                        titleConstructor[20] = StringDecoder7.B("\u00c1\u00d6\u00d1\u00e9\u00ae\u00f5\u00b9\u00f3\u00d1\u00ce\u00fb\u00d3\u00e1\u00f3\u00c6\u00d7\u00f9\u00c1\u00fc\u00ff\u00ff\u0100\u00cd\u00df\u00dd\u00e8\u00c4\u0106\u00ca\u00dd\u00d6\u00eb\u0114\u00f0\u00f8\u0108\u00eb\u00eb\u00fc\u010c\u0109\u00dd\u00f1\u010c\u00fc\u0121\u00e1\u0100\u0109\u0116\u0117\u0118\u0107\u0122\u00f7\u010f\u010d\u0103\u011a\u0122\u0130\u0128\u012c\u0128", (byte) 0, 66);
                        titleConstructor[21] = StringDecoder7.F("\u04fe\u0513\u050e\u0526\u04eb\u0532\u04f6\u0530\u050e\u050b\u0535\u053d\u050b\u0541\u0522\u0543\u053b\u04ff\u0542\u0511\u054a\u0526\u0528\u0508\u051c\u0544\u0505\u0524\u052f\u0545\u0553\u054a\u0527\u052f\u0550\u0526\u0541\u053a\u0511\u0544\u0538\u054d\u0518\u0540\u051a\u055f\u054d\u0530\u053c\u053a\u0526\u053e\u0561\u053e\u053b\u0545\u0565\u0547\u0564\u056c\u0571\u052c\u0530\u055d", (byte) 0, 70);
                        titleConstructor[22] = StringDecoder7.B("\u00ea\u00d5\u00e7\u00f3\u00db\u00fa\u00b4\u00da\u00fa\u00cc\u00e2\u00c7", (byte) 0, 66);
                        titleConstructor[23] = StringDecoder7.F("\u0536\u0502\u0515\u0532\u0508\u04f4\u0506\u04f8\u050f\u0512\u0519\u0516\u0539\u051e\u0510\u052f\u0511\u0540\u0536\u053f\u0503\u0500\u0506\u0546\u0519\u0538\u050d\u051b\u0541\u054e\u0542\u0545", (byte) 0, 70);
                        break;
                    }

                    case 1: {
                        titleConstructor[0] = StringDecoder7.B("\u00f9\u00c5\u00d8\u00f5\u00cb\u00b7\u00c9\u00bb\u00d2\u00d5\u00dc\u00d9\u00fc\u00e1\u00d3\u00f2\u00d4\u0103\u00f9\u0102\u00c6\u00bf\u00c9\u0108\u00e1\u00d9\u0110\u00ff\u010c\u00f2\u0109\u00ef", (byte) 0, 66);
                        titleConstructor[1] = StringDecoder7.C("\u03ed\u03fe\u0408\u03ec\u041a\u0421\u03f2\u0436\u041f\u040b\u0408\u03fd", (byte) 0, 67);
                        titleConstructor[2] = StringDecoder7.C("\u0409\u0402\u0423\u042d\u0412\u0432\u0423\u03ff\u0426\u0427\u03f2\u03f5\u03f9\u0413\u040a\u0417\u0428\u043a\u0440\u0429\u041b\u041c\u0416\u043a\u0442\u0410\u0417\u0425\u0422\u0439\u043e\u042e\u044d\u0437\u044e\u040c\u0431\u0433\u0455\u0454\u0449\u041f\u044f\u0448\u043b\u0419\u042b\u0428\u041b\u045b\u0461\u041e\u045d\u045c\u0434\u041d\u0464\u0419\u0441\u0424\u0460\u0440\u043a\u0455\u046b\u0457\u042b\u042b\u043f\u0464\u0443\u0472\u044d\u0462\u0469\u0459\u0448\u044f\u0445\u0434\u0455\u0448\u0448\u0452\u0455\u0481\u045b\u0458\u047a\u0451\u045f\u0482\u0488\u0473\u0461\u046d", (byte) 0, 67);
                        titleConstructor[3] = StringDecoder7.D("\u03e4\u0404\u03e8\u03ef\u0412\u040c\u03f1\u0410\u042f\u0410\u0422\u03fd", (byte) 0, 68);
                        titleConstructor[4] = StringDecoder7.F("\u052a\u0528\u0531\u04f7\u04f5\u050b\u0512\u053a\u0537\u0516\u0519\u0534\u0522\u0537\u0512\u04fb\u0525\u04fd\u0539\u0527\u0518\u0507\u052c\u0522\u054a\u051d\u0530\u054f\u0532\u0527\u050b\u052d\u053d\u052f\u052a\u0556\u0523\u0558\u0538\u0556\u054e\u0510\u0535\u055e\u0550\u0533\u0553\u053c\u053b\u0521\u0531\u0547\u0536\u055b\u0536\u052b\u052c\u0559\u056e\u056d\u0568\u0549\u0553\u0568\u0535\u0557\u0534\u0567\u054d\u054e\u0575\u057d\u0568\u054d\u055f\u0544", (byte) 0, 70);
                        titleConstructor[5] = StringDecoder7.A("\u00c5\u00d3\u00d1\u00ea\u00d6\u00b3\u00ca\u00fb\u00bd\u00c1\u00da\u00c7", (byte) 0, 65);
                        titleConstructor[6] = StringDecoder7.C("\u03f7\u040c\u0407\u041f\u03e4\u042b\u03ef\u0429\u0407\u0404\u0431\u0435\u040e\u03f6\u042f\u040b\u0430\u043c\u0419\u03fe\u0431\u043b\u043e\u0402\u0410\u0436\u0401\u03fb\u0444\u0445\u0442\u040b\u040e\u0417\u042e\u0452\u0447\u044d\u0449\u0429\u0410\u042f\u0420\u0439\u0410\u0428\u0415\u0433\u044f\u0448\u045e\u0418\u042f\u044f\u042d\u0455\u0434\u0419\u0445\u0443\u041c\u0428\u046d\u045c\u0444\u046f\u0444\u0444\u0429\u046b\u0455\u0452\u0467\u0432\u042f\u0449\u0445\u0437\u0447\u0471\u0476\u044f\u0476\u044c\u044a\u047d\u0451\u0466\u0472\u0478\u0477\u0488\u0455\u0458\u0479\u0466\u0461\u0448\u0465\u0468\u0471\u047b\u0465\u046c\u0471\u047f\u0460\u045d", (byte) 0, 67);
                        titleConstructor[7] = StringDecoder7.B("\u00c1\u00d6\u00d1\u00e9\u00ae\u00f5\u00b9\u00f3\u00d1\u00ce\u00fb\u00bb\u00ce\u00b7\u0105\u0105\u0106\u00f7\u00bc\u00e0\u00f4\u00e5\u00d6\u010f\u00f8\u0104\u0101\u0112\u00e1\u00ff\u0100\u0107\u00f1\u00fa\u00ee\u010e\u00e8\u00d5\u00fc\u011c\u0111\u00d9\u010d\u010e\u00f2\u00fd\u0101\u00df\u011e\u00fe\u00e0\u00ff\u011b\u00e4\u010c\u00ec\u012f\u011f\u00fe\u0103\u0114\u0132\u010b\u010f\u0107\u012d\u0137\u00f4\u0127\u0129\u0130\u0129\u0129\u013e\u0116\u0143\u012e\u00ff\u00f8\u012f\u0146\u0114\u0145\u0138\u0145\u012a\u0138\u010c\u0107\u0121\u0144\u0131\u0123\u0134\u012a\u0158", (byte) 0, 66);
                        titleConstructor[8] = StringDecoder7.E("\u04fe\u0513\u050e\u0526\u04eb\u0532\u04f6\u0530\u050e\u050b\u0536\u04fb\u051a\u04fa\u0501\u0523\u0533\u0517\u0522\u0538\u0507\u0525\u0519\u054c\u0526\u0540\u0507\u0527\u050e\u051e\u0525\u053e\u054d\u0555\u0510\u0554\u0552\u052c\u0515\u0533\u053d\u0546\u051f\u052b\u055a\u054c\u052d\u0531\u0564\u053c\u0561\u0535\u053d\u052a\u0562\u055c\u0566\u0559\u056b\u0530\u055b\u0532\u054f\u052a\u054c\u0576\u0565\u054a\u0559\u056e\u0532\u0576\u0549\u0550\u0547\u057d\u0552\u0574\u053c\u0540\u0555\u0564\u0560\u0576\u0546\u0552\u0577\u055f\u0577\u0567\u0563\u056c\u0571\u054c\u057d\u057c", (byte) 0, 69);
                        titleConstructor[9] = StringDecoder7.B("\u00c1\u00d6\u00d1\u00e9\u00ae\u00f5\u00b9\u00f3\u00d1\u00ce\u00fa\u00fa\u00ec\u00f6\u00ff\u00c4\u00d0\u00e8\u00bc\u0108\u00c9\u00e2\u00fe\u0103\u0106\u010b\u00c8\u00e3\u00e2\u010e\u00d3\u010d\u00f8\u00fa\u0109\u0105\u0107\u0106\u00fb\u010a\u00f6\u011d\u00ee\u00dc\u00ff\u00e2\u0105\u00fe\u00e0\u00fd\u010b\u0125\u011e\u012b\u00f7\u012d\u0111\u00e3\u00f2\u010f\u0124\u00f5\u0107\u0103\u0125\u00f4\u0110\u00f2\u012e\u0130\u013f\u013a\u0115\u00f7\u0121\u013b\u0135\u0110\u0120\u0110\u0125\u0108\u011f\u0108\u0106\u014b\u0112\u0113", (byte) 0, 66);
                        titleConstructor[10] = StringDecoder7.F("\u04fe\u0513\u050e\u0526\u04eb\u0532\u04f6\u0530\u050e\u050b\u0537\u053c\u04fd\u053c\u0503\u053c\u0520\u0531\u053c\u053e\u0536\u053f\u0518\u052d\u053b\u0516\u0526\u0529\u050b\u053f\u0529\u052f\u0514\u0534\u0537\u0540\u0558\u0526\u0550\u0526\u054d\u0549\u053f\u0535\u0539\u055a\u051a\u0532\u0558\u055d\u0526\u053f\u053b\u055c\u055a\u0540\u0547\u055d\u0548\u052f\u056e\u054b\u053d\u052d\u0560\u0563\u056d\u054f\u0564\u0566\u0575\u057a\u055a\u056a\u0547\u0540\u0561\u054e\u0579\u0565\u0555\u055b\u0577\u0545\u0553\u0586\u0547\u0564\u0556\u058d\u0546\u0588\u0547\u0589\u0587\u0587", (byte) 0, 70);
                        titleConstructor[11] = StringDecoder7.A("\u00f1\u00f7\u00c2\u00c8\u00c4\u00b3\u00b4\u00d1\u00c8\u00f2\u00f4\u00c7", (byte) 0, 65);
                        titleConstructor[12] = StringDecoder7.C("\u040f\u0417\u042a\u0422\u041b\u0434\u0410\u0427\u0414\u0410\u0418\u03fd", (byte) 0, 67);
                        titleConstructor[13] = StringDecoder7.C("\u040a\u0427\u0428\u042a\u040a\u03fe\u0433\u0428\u03f6\u0410\u0408\u0421\u0434\u042a\u0433\u03f5\u03f7\u041a\u041a\u041a\u0439\u0400\u0445\u0414\u0445\u0435\u0440\u0427\u0406\u0406\u0406\u0423\u0425\u040e\u0406\u0449\u0442\u043e\u040e\u042f\u042b\u0413\u0450\u0452\u0414\u0428\u0415\u0435\u0434\u041a\u0441\u042a\u0419\u043a\u041e\u0435\u0436\u0421\u0439\u041f\u0466\u0469\u0460\u045d\u042b\u0448\u046a\u0465\u042e\u0442\u044a\u044b\u0474\u0474\u0457\u0435\u0478\u0471\u0473\u046f\u045d\u043d\u0432\u0479\u043a\u043c\u045c\u043f\u047b\u0482\u0486\u0466\u045b\u045c\u0444\u048b", (byte) 0, 67);
                        titleConstructor[14] = StringDecoder7.A("\u00e3\u00d3\u00d6\u00b2\u00d2\u00b5\u00fe\u00ed\u00ff\u00fe\u00d6\u00c7", (byte) 0, 65);
                        titleConstructor[15] = StringDecoder7.F("\u0532\u0505\u0513\u0529\u04eb\u052f\u0509\u051b\u050a\u050b\u0517\u0540\u050e\u0533\u0523\u0514\u0518\u0506\u0533\u0546\u051b\u052a\u0538\u0545\u0542\u054d\u0526\u051f\u0509\u0552\u0513\u054e\u053f\u0554\u0528\u0525\u0524\u0524\u0533\u053c\u0518\u0558\u0556\u0551\u055b\u055d\u0553\u0556\u0546\u0520\u0525\u053d\u0567\u0552\u056b\u0528\u0556\u053e\u0538\u052d\u053e\u0570\u0563\u0533", (byte) 0, 70);
                        titleConstructor[16] = StringDecoder7.A("\u00c1\u00b4\u00b5\u00e5\u00d5\u00dd\u00fc\u00ed\u00bb\u00f5\u00f0\u00c7", (byte) 0, 65);
                        titleConstructor[17] = StringDecoder7.F("\u04fe\u0513\u050e\u0526\u04eb\u0532\u04f6\u0530\u050e\u050b\u0536\u053e\u052f\u051d\u0539\u0514\u0537\u0501\u0519\u0506\u0500\u0522\u0519\u054d\u053c\u0516\u050e\u0529\u0542\u0526\u052e\u054e\u050d\u051f\u0552\u054d\u0522\u0514\u0512\u0515\u0547\u055a\u0529\u0557\u0541\u0551\u0556\u053f\u0541\u055f\u055d\u0538\u053f\u0525\u0541\u0548\u0545\u0568\u053f\u0570\u055c\u0547\u053f\u0545\u0543\u0540\u0533\u0537\u052f\u0558\u056a\u054e\u0571\u056e\u0538\u056c\u0573\u0553\u0554\u0565\u0579\u0566\u0568\u0586\u0564\u0588\u054f\u0550", (byte) 0, 70);
                        titleConstructor[18] = StringDecoder7.B("\u00c1\u00d6\u00d1\u00e9\u00ae\u00f5\u00b9\u00f3\u00d1\u00ce\u00f8\u00e1\u00d5\u00e4\u0105\u00e5\u00d6\u00ea\u00dc\u00f8\u0106\u0100\u00c5\u00cb\u0103\u00ec\u00e9\u00db\u00e8\u00df\u00e1\u0102\u00f5\u0119\u0118\u00d9\u00e9\u010e\u0116\u011e\u0115\u0122\u0118\u010c\u010f\u0125\u00fc\u0105\u0110\u0119\u00fb\u0118\u00f8\u011a\u010a\u0102\u012f\u00fa\u00fb\u00e5\u011c\u011e\u0101\u00e9\u00f5\u00f3\u00f5\u0123\u013b\u0108\u0115\u012d\u0138\u010e\u00fa\u0103\u011a\u00fe\u0115\u0140\u0107\u0146\u011c\u011f\u0103\u0120\u012b\u012c\u010b\u0151\u010e\u012a\u010b\u0122\u010e\u014f", (byte) 0, 66);
                        titleConstructor[19] = StringDecoder7.A("\u00c1\u00d6\u00d1\u00e9\u00ae\u00f5\u00b9\u00f3\u00d1\u00ce\u00fb\u00ff\u00d8\u00c0\u00f9\u00d5\u00fa\u0106\u00e3\u00c8\u00fb\u0101\u0104\u00db\u00ff\u00fa\u00dc\u010f\u00de\u0111\u0108\u00d0\u0100\u00ee\u0115\u00f9\u00fc\u00da\u00f0\u00ed\u00f7\u00f7\u010c\u00de\u00df\u00ed\u00f6\u00e7\u00f9\u00fb\u0119\u010c\u011e\u011b\u0105\u00ec\u0130\u0128\u0109\u010a\u00ec\u0124\u0107\u0109\u0114\u0117\u0114\u0118\u00f8\u0130\u00fc\u011c\u010f\u012a\u012d\u011d\u0141\u013d\u0101\u0119\u013e\u0123\u010a\u010a\u011c\u0145\u013a\u013d\u0124\u0120\u010b\u0126\u0106\u013f\u011f\u012a", (byte) 0, 65);
                        titleConstructor[20] = StringDecoder7.F("\u04fe\u0513\u050e\u0526\u04eb\u0532\u04f6\u0530\u050e\u050b\u0538\u0510\u051e\u0530\u0503\u0514\u0536\u04fe\u0539\u053c\u053c\u053d\u050a\u051c\u051a\u0525\u0501\u0543\u0507\u051a\u0513\u0528\u0551\u052d\u0535\u0545\u0528\u0528\u0539\u0549\u0546\u051a\u052e\u0549\u0539\u055e\u051e\u053d\u0546\u0553\u0554\u0555\u0544\u0567\u055e\u0542\u051f\u053a\u0528\u0549\u056b\u052c\u0572\u0545\u0544\u0530\u0560\u054f\u0550\u0565\u0551\u0546\u055d\u054e\u053a\u0544", (byte) 0, 70);
                        titleConstructor[21] = StringDecoder7.A("\u00c1\u00d6\u00d1\u00e9\u00ae\u00f5\u00b9\u00f3\u00d1\u00ce\u00f8\u0100\u00ce\u0104\u00e5\u0106\u00fe\u00c2\u0105\u00d4\u010d\u00e9\u00eb\u00cb\u00df\u0107\u00c8\u00e7\u00f2\u0108\u0116\u010d\u00ea\u00f2\u0113\u00e9\u0104\u00fd\u00d4\u0107\u00fb\u0110\u00db\u0103\u00dd\u0122\u0110\u00f3\u00ff\u00fd\u00e9\u0101\u0124\u00fa\u0101\u00ea\u0101\u0102\u00eb\u00fd\u010b\u00f4\u010f\u00f2\u0102\u00f6\u0137\u0129\u0127\u0131\u0110\u011e\u012d\u0122\u013c\u0107", (byte) 0, 65);
                        titleConstructor[22] = StringDecoder7.B("\u00c8\u00d4\u00b2\u00b9\u00ce\u00c9\u00bc\u00cd\u00bb\u00b3\u00e2\u00c7", (byte) 0, 66);
                        titleConstructor[23] = StringDecoder7.A("\u00f9\u00c5\u00d8\u00f5\u00cb\u00b7\u00c9\u00bb\u00d2\u00d5\u00dc\u00d9\u00fc\u00e1\u00d3\u00f2\u00d4\u0103\u00f9\u0102\u00c6\u010b\u00db\u00ec\u00fc\u00cd\u00e8\u00f2\u0107\u00ef\u0112\u00e6\u00e4\u00e5\u00e4\u0110\u00d7\u0118\u00fd\u0112\u0110\u00ff\u0102\u00e7", (byte) 0, 65);
                        break;
                    }

                    case 2: {
                        titleConstructor[0] = StringDecoder7.B("\u00f3\u00c1\u00f7\u00c3\u00ee\u00d7\u00df\u00ed\u00d7\u00e2\u00fe\u00f0\u00fe\u00d0\u00da\u00c4\u00f3\u00dc\u0107\u00c5\u00ca\u010b\u00cc\u010c\u0108\u00ee\u00cf\u0113\u00d1\u010c\u00ed\u00f6", (byte) 0, 66);
                        break;
                    }

                    case 4: {
                        titleConstructor[0] = StringDecoder7.B("\u00b1\u00b1\u00e2\u00fa\u00f7\u00f5\u00f9\u00fb\u00c9\u00db\u00e3\u00db\u00e4\u00b7\u00e1\u00c5\u00fe\u0103\u00e1\u0105\u00c4\u00fb\u00d2\u00d3", (byte) 0, 66);
                        break;
                    }

                    default:
                        break;
                }
            }
        } catch (Throwable ex) {
            // rethrow declares an unchecked return type, so the throw statement satisfies the
            // compiler while the original exception object propagates as is.
            throw rethrow(ex);
        }
    }

    private final ChannelSource context;

    /**
     * Keeps the ChannelSource given by the caller; getChannelSource returns that same reference.
     */
    public StringDecryptor5(ChannelSource context) {
        this.context = context;
    }

    @Override
    public ChannelSource getChannelSource() {
        return this.context;
    }

    // Decrypts the table entry at the given index once and caches it; resolved by name from c(...).
    private static String a(int index, long keyAltLong2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the key bits from the seed by XOR with two constants. XOR order does not matter,
        // so a seed s yields s ^ 0x43 ^ 0x104a69900f6a773cL, and the same seed always produces the
        // same key.
        long keyBits = keyAltLong2 ^ 0x43L ^ 0x104a69900f6a773cL;
        // Deciphers only on the first successful call per index; later calls return the cached
        // String without creating a Cipher.
        if (cachedStrings[index] == null) {
            Cipher rawCipher = null;
            SecretKeyFactory rawFactory = null;
            // A fresh Cipher and SecretKeyFactory are created for each index deciphered. A lookup
            // failure becomes a RuntimeException, so the checked algorithm exceptions never leave
            // a from this step.
            try {
                rawCipher = Cipher.getInstance(
                        new String(new byte[]{
                                (byte) (61 + 7), (byte) (65 + 4), (byte) (62 + 21), (byte) (19 + 28), (byte) (31 + 36), (byte) (52 + 14), 67, (byte) (21 + 26), (byte) (54 + 26), (byte) (41 + 34), (byte) (35 + 32), (byte) (18 + 65), (byte) (9 + 44), (byte) (5 + 75),
                                (byte) (57 + 40), (byte) (49 + 51), (byte) (20 + 80), (byte) (87 + 18), (byte) (82 + 28), (byte) (81 + 22)
                        }, StandardCharsets.UTF_8));
                rawFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (31 + 52)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("\u00e6\u00f3\u00f2\u00b5\u00f5\u00f1\u00ec\u00f5\u0100\u00ef\u00bc\u00fa\u00fe\u00f7\u00fa\u0100\u00c2\u0451\u0446\u044a\u0457\u045b\u044f\u045b\u0456\u0450\u0465", (byte) 2, 66));
            }
            // Splits the 64-bit key into eight bytes, most significant first: byte i is (keyBits
            // << 8i) >>> 56, so keyBits 0x0102030405060708 gives the bytes 1, 2, 3, 4, 5, 6, 7, 8.
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; i++) {
                rawKey[i] = (byte) (keyBits << (i * 8) >>> 56);
            }
            // DESKeySpec reads the first eight bytes of the array, so the full long is used as key
            // material.
            DESKeySpec rawKeySpec = new DESKeySpec(rawKey);
            // The IV is a new zero-filled eight-byte array, so every index is deciphered with the
            // same IV and differs only in its ciphertext and seed.
            IvParameterSpec rawSpec = new IvParameterSpec(new byte[8]);
            SecretKey keySpec = rawFactory.generateSecret(rawKeySpec);
            rawCipher.init(Cipher.DECRYPT_MODE, keySpec, rawSpec);
            // An index outside 0 to 23 raises ArrayIndexOutOfBoundsException, and text that is not
            // valid Base64 raises IllegalArgumentException. If doFinal fails with
            // BadPaddingException or IllegalBlockSizeException, the exception leaves a, the slot
            // stays null and the next call tries again.
            cachedStrings[index] = new String(rawCipher.doFinal(Base64.getDecoder().decode(titleConstructor[index])), StandardCharsets.UTF_8);
        }
        return cachedStrings[index];
    }

    @Override
    public StringDecryptor4[] execute(EventDispatcher loader, PlayerSession player, PlayerSession3 session) {
        // An active session receives the texts at indices 1 to 11 and any other session those at
        // 12 to 22, each sent in call order; the trailing comments on the fields above trace how
        // each index argument is computed.
        if (session.isActive()) {
            // staysParamIndex is 1 and the seed is the XOR of two reversed constants; the call
            // deciphers table entry 1 the first time and returns the cached text afterwards.
            player.send2(decryptSite0(staysParamIndex, classNameIndex ^ fadeOutParamIndex));
            player.send2(decryptSite1(keyAltLong & decryptKeyLo, methodParamLen));
            player.send2(decryptSite2(emptyArgCount & textSeedIndex, queryPrefixKey));
            player.send2(decryptSite3(prefixSaltLong, subtitleSeedIndex ^ subtitleKeyLo));
            player.send2(decryptSite4(sendTitleMethod, seedLongJ ^ sqlIndexBits));
            player.send2(decryptSite5(seedSaltLong, fadeInIndex ^ stayIndex));
            player.send2(decryptSite6(fadeOutIndex, wrapperArgCount ^ playerArgIndex));
            player.send2(decryptSite7(playerNameIndex, constructorKeyLo ^ constructorKeyHi));
            player.send2(decryptSite8(errorSaltLong, playerNameKeyHi ^ stringCount));
            // cacheSize & exceptionTextIndex is 10 & -1, which is 10, and the seed here is a
            // single reversed constant rather than an XOR of two.
            player.send2(decryptSite9(cacheSize & exceptionTextIndex, textSaltLong));
            player.send2(decryptSite10(updateMaskBits & flagMaskB, seedLongI));
        } else {
            // fieldSaltLong & bedrockFlagValue is 12 & -1, so the inactive-session set starts at
            // table index 12 and runs in order to 22 through decryptSite21.
            player.send2(decryptSite11(fieldSaltLong & bedrockFlagValue, errorSuffixIndex));
            player.send2(decryptSite12(recordKeyLong, dataMaskIndex));
            player.send2(decryptSite13(flagMaskA, tableSalt));
            player.send2(decryptSite14(errorSuffixBits & rowSalt, seedLongF));
            player.send2(decryptSite15(flagMaskC & recordSaltLong, seedLongE));
            player.send2(decryptSite16(updateMaskBits2, bedrockSaltLong ^ lookupKeyLong));
            player.send2(decryptSite17(playerIndex, seedLongC));
            player.send2(decryptSite18(logIndexBits, seedLongH ^ sessionSaltLong));
            player.send2(decryptSite19(bedrockFlagIndex, seedLongD));
            player.send2(decryptSite20(recordKeyLong2 & flagMaskF, seedLongB));
            player.send2(decryptSite21(lookupSaltLong, sessionTimeoutBits));
        }
        // dataOffsetBits is 1 and resultSaltLong is 0, so the array has a single slot holding
        // AccountStore2.PRIMARY, which resolveAll receives together with the player.
        AccountStore2[] stores = new AccountStore2[dataOffsetBits];
        stores[resultSaltLong] = AccountStore2.PRIMARY;
        return StringDecryptor4.resolveAll(player, stores);
    }

    @Override
    public boolean canHandle(EventDispatcher loader, PlayerSession player, PlayerSession3 session) {
        // The ternary binds loosest, so the condition is the whole expression !flag && id ==
        // seedLong. With seedLong 9, keyLong 1 and fadeInParamIndex 0, the method returns true
        // only when the cached boolean under the key from table index 0 is false and the platform
        // id equals 9, and false in every other case.
        return !loader.getContext().getCache().getBoolean(decryptSite23(decryptSeedIndex, encryptedStrings ^ encodedStrings)) && loader.getPlatform().getId() == seedLong ? (keyLong & 1) != 0 : (fadeInParamIndex & 1) != 0;
    }

    @Override
    public void onComplete(EventDispatcher loader, PlayerSession player, PlayerSession3 session, AccountStore2 accounts) {
        // The key comes from table index 23, while canHandle reads the key from index 0; the value
        // written is zeroFlag != 0, which is false.
        FileCache2 fc = loader.getContext().getCache();
        fc.putBoolean(decryptSite22(rowLimitMask, logMaskIndex ^ timestampSalt), zeroFlag != 0);
        // Writes the cache before delegating, so the stored flag is saved even if the default
        // onComplete then throws.
        fc.save();
        // Delegates to the interface's default onComplete with the same arguments after the cache
        // work is done.
        AuthEventHandler.super.onComplete(loader, player, session, accounts);
    }

    // Bootstrap for the string call sites; found by name through findStatic.
    private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            // Looks up a static method of this class whose name is built from a one-byte array and
            // whose descriptor is parsed from a StringDecoder7 result, resolving types with this
            // class's loader. The lookup passed in is this class's own, so private members are
            // reachable.
            MethodHandle m = lookup.findStatic(StringDecryptor5.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
                    StringDecoder7.B("\u00f3\u0115\u0117\u00f7\u011b\u013a\u0132\u0148\u0134\u0103\u0141\u0137\u0145\u013f\u0108\u012d\u014f\u014e\u0146\u014c\u0146\u011b", (byte) 38, 66), StringDecryptor5.class.getClassLoader()));
            // asType adapts the found handle to the requested type; CallSiteLinkage.site then
            // rejects the result unless its target type equals that requested type exactly.
            return new MutableCallSite(m.asType(methodType));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested methodName and methodType; methodName is used only here, so call sites
            // that share a name still link to the same target.
            throw new RuntimeException(StringDecoder7.A("\u012e\u013b\u013a\u00fd\u013d\u0139\u0134\u013d\u0148\u0137\u0104\u0142\u0146\u013f\u0142\u0148\u010a\u0499\u048e\u0492\u049f\u04a3\u0497\u04a3\u049e\u0498\u04ad\u0120",
                    (byte) 38, 65) + methodName + StringDecoder7.E("\u051c", (byte) 38, 69) + methodType.toString(), e);
        }
    }

    /**
     * Throws x unchanged while the compiler treats it as unchecked, letting checked exceptions
     * escape without a throws clause; the RuntimeException return type only allows callers to
     * write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T {
        throw (T) x;
    }

    /**
     * Links on first use: cell 0 of CallSiteLinkage.cells holds the linked CallSite or the
     * LinkageError raised while linking it, and every later call reuses that entry.
     */
    private static String decryptSite0(int index, long seed) {
        CallSiteLinkage e = CallSiteLinkage.cells.get(0);
        if (e == null) {
            try {
                // The bootstrap is called with this class's lookup, a name, and the (int, long) to
                // String type; if two threads race, keep stores only the first result and both use
                // that one.
                e = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError ee) {
                // A linkage failure is stored rather than thrown here, so this call and every
                // later one rethrow the same error from get and linking is never retried.
                e = CallSiteLinkage.keep(0, null, ee);
            }
        }
        try {
            // invokeExact requires the call's types to match exactly: the int and long arguments
            // and the cast to String must stay as they are, or a WrongMethodTypeException is
            // thrown even though the target is compatible.
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ee) {
            // CallSiteLinkage.pass rethrows whatever the target threw, including the checked
            // cipher exceptions from a, without wrapping it.
            throw CallSiteLinkage.pass(ee);
        }
    }

    /**
     * Uses cell 2, not 1, because cell 1 holds the bootstrap handle; execute passes index 2 here
     * for an active session.
     */
    private static String decryptSite1(int index, long seed) {
        CallSiteLinkage e = CallSiteLinkage.cells.get(2);
        if (e == null) {
            try {
                e = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError ee) {
                e = CallSiteLinkage.keep(2, null, ee);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ee) {
            throw CallSiteLinkage.pass(ee);
        }
    }

    /**
     * Cell 3; execute passes index 3 for an active session.
     */
    private static String decryptSite2(int index, long seed) {
        CallSiteLinkage e = CallSiteLinkage.cells.get(3);
        if (e == null) {
            try {
                e = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError ee) {
                e = CallSiteLinkage.keep(3, null, ee);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ee) {
            throw CallSiteLinkage.pass(ee);
        }
    }

    /**
     * Cell 4; execute passes index 4 for an active session.
     */
    private static String decryptSite3(int index, long seed) {
        CallSiteLinkage e = CallSiteLinkage.cells.get(4);
        if (e == null) {
            try {
                e = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError ee) {
                e = CallSiteLinkage.keep(4, null, ee);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ee) {
            throw CallSiteLinkage.pass(ee);
        }
    }

    /**
     * Cell 5; execute passes index 5 for an active session.
     */
    private static String decryptSite4(int index, long seed) {
        CallSiteLinkage e = CallSiteLinkage.cells.get(5);
        if (e == null) {
            try {
                e = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError ee) {
                e = CallSiteLinkage.keep(5, null, ee);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ee) {
            throw CallSiteLinkage.pass(ee);
        }
    }

    /**
     * Cell 6; execute passes index 6 for an active session.
     */
    private static String decryptSite5(int index, long seed) {
        CallSiteLinkage e = CallSiteLinkage.cells.get(6);
        if (e == null) {
            try {
                e = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError ee) {
                e = CallSiteLinkage.keep(6, null, ee);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ee) {
            throw CallSiteLinkage.pass(ee);
        }
    }

    /**
     * Cell 7; execute passes index 7 for an active session.
     */
    private static String decryptSite6(int index, long seed) {
        CallSiteLinkage e = CallSiteLinkage.cells.get(7);
        if (e == null) {
            try {
                e = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError ee) {
                e = CallSiteLinkage.keep(7, null, ee);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ee) {
            throw CallSiteLinkage.pass(ee);
        }
    }

    /**
     * Cell 8; execute passes index 8 for an active session.
     */
    private static String decryptSite7(int index, long seed) {
        CallSiteLinkage e = CallSiteLinkage.cells.get(8);
        if (e == null) {
            try {
                e = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError ee) {
                e = CallSiteLinkage.keep(8, null, ee);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ee) {
            throw CallSiteLinkage.pass(ee);
        }
    }

    /**
     * Cell 9; execute passes index 9 for an active session.
     */
    private static String decryptSite8(int index, long seed) {
        CallSiteLinkage e = CallSiteLinkage.cells.get(9);
        if (e == null) {
            try {
                e = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
            } catch (LinkageError ee) {
                e = CallSiteLinkage.keep(9, null, ee);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ee) {
            throw CallSiteLinkage.pass(ee);
        }
    }

    /**
     * Cell 10; execute passes index 10 for an active session.
     */
    private static String decryptSite9(int index, long seed) {
        CallSiteLinkage e = CallSiteLinkage.cells.get(10);
        if (e == null) {
            try {
                e = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decryptType()), null);
            } catch (LinkageError ee) {
                e = CallSiteLinkage.keep(10, null, ee);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ee) {
            throw CallSiteLinkage.pass(ee);
        }
    }

    /**
     * Cell 11; execute passes index 11, the last text of the active-session set.
     */
    private static String decryptSite10(int index, long seed) {
        CallSiteLinkage e = CallSiteLinkage.cells.get(11);
        if (e == null) {
            try {
                e = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decryptType()), null);
            } catch (LinkageError ee) {
                e = CallSiteLinkage.keep(11, null, ee);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ee) {
            throw CallSiteLinkage.pass(ee);
        }
    }

    /**
     * Cell 12; execute passes index 12, the first text sent to a session that is not active.
     */
    private static String decryptSite11(int index, long seed) {
        CallSiteLinkage e = CallSiteLinkage.cells.get(12);
        if (e == null) {
            try {
                e = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decryptType()), null);
            } catch (LinkageError ee) {
                e = CallSiteLinkage.keep(12, null, ee);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ee) {
            throw CallSiteLinkage.pass(ee);
        }
    }

    /**
     * Cell 13; execute passes index 13 when the session is not active.
     */
    private static String decryptSite12(int index, long seed) {
        CallSiteLinkage e = CallSiteLinkage.cells.get(13);
        if (e == null) {
            try {
                e = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decryptType()), null);
            } catch (LinkageError ee) {
                e = CallSiteLinkage.keep(13, null, ee);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ee) {
            throw CallSiteLinkage.pass(ee);
        }
    }

    /**
     * Cell 14; execute passes index 14 when the session is not active.
     */
    private static String decryptSite13(int index, long seed) {
        CallSiteLinkage e = CallSiteLinkage.cells.get(14);
        if (e == null) {
            try {
                e = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decryptType()), null);
            } catch (LinkageError ee) {
                e = CallSiteLinkage.keep(14, null, ee);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ee) {
            throw CallSiteLinkage.pass(ee);
        }
    }

    /**
     * Cell 15; execute passes index 15 when the session is not active.
     */
    private static String decryptSite14(int index, long seed) {
        CallSiteLinkage e = CallSiteLinkage.cells.get(15);
        if (e == null) {
            try {
                e = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decryptType()), null);
            } catch (LinkageError ee) {
                e = CallSiteLinkage.keep(15, null, ee);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ee) {
            throw CallSiteLinkage.pass(ee);
        }
    }

    /**
     * Cell 16; execute passes index 16 when the session is not active.
     */
    private static String decryptSite15(int index, long seed) {
        CallSiteLinkage e = CallSiteLinkage.cells.get(16);
        if (e == null) {
            try {
                e = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", decryptType()), null);
            } catch (LinkageError ee) {
                e = CallSiteLinkage.keep(16, null, ee);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ee) {
            throw CallSiteLinkage.pass(ee);
        }
    }

    /**
     * Cell 17; execute passes index 17 when the session is not active.
     */
    private static String decryptSite16(int index, long seed) {
        CallSiteLinkage e = CallSiteLinkage.cells.get(17);
        if (e == null) {
            try {
                e = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", decryptType()), null);
            } catch (LinkageError ee) {
                e = CallSiteLinkage.keep(17, null, ee);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ee) {
            throw CallSiteLinkage.pass(ee);
        }
    }

    /**
     * Cell 18; execute passes index 18 when the session is not active.
     */
    private static String decryptSite17(int index, long seed) {
        CallSiteLinkage e = CallSiteLinkage.cells.get(18);
        if (e == null) {
            try {
                e = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", decryptType()), null);
            } catch (LinkageError ee) {
                e = CallSiteLinkage.keep(18, null, ee);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ee) {
            throw CallSiteLinkage.pass(ee);
        }
    }

    /**
     * Cell 19; execute passes index 19 when the session is not active.
     */
    private static String decryptSite18(int index, long seed) {
        CallSiteLinkage e = CallSiteLinkage.cells.get(19);
        if (e == null) {
            try {
                e = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", decryptType()), null);
            } catch (LinkageError ee) {
                e = CallSiteLinkage.keep(19, null, ee);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ee) {
            throw CallSiteLinkage.pass(ee);
        }
    }

    /**
     * Cell 20; execute passes index 20 when the session is not active.
     */
    private static String decryptSite19(int index, long seed) {
        CallSiteLinkage e = CallSiteLinkage.cells.get(20);
        if (e == null) {
            try {
                e = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", decryptType()), null);
            } catch (LinkageError ee) {
                e = CallSiteLinkage.keep(20, null, ee);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ee) {
            throw CallSiteLinkage.pass(ee);
        }
    }

    /**
     * Cell 21; execute passes index 21 when the session is not active.
     */
    private static String decryptSite20(int index, long seed) {
        CallSiteLinkage e = CallSiteLinkage.cells.get(21);
        if (e == null) {
            try {
                e = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", decryptType()), null);
            } catch (LinkageError ee) {
                e = CallSiteLinkage.keep(21, null, ee);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ee) {
            throw CallSiteLinkage.pass(ee);
        }
    }

    /**
     * Cell 22; execute passes index 22, the last text of the inactive-session set.
     */
    private static String decryptSite21(int index, long seed) {
        CallSiteLinkage e = CallSiteLinkage.cells.get(22);
        if (e == null) {
            try {
                e = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", decryptType()), null);
            } catch (LinkageError ee) {
                e = CallSiteLinkage.keep(22, null, ee);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ee) {
            throw CallSiteLinkage.pass(ee);
        }
    }

    /**
     * Cell 23; only onComplete calls it, with index 23, to get its cache key. It passes the same
     * name as decryptSite0, which is harmless because c uses the name only in its error message.
     */
    private static String decryptSite22(int index, long seed) {
        CallSiteLinkage e = CallSiteLinkage.cells.get(23);
        if (e == null) {
            try {
                e = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError ee) {
                e = CallSiteLinkage.keep(23, null, ee);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ee) {
            throw CallSiteLinkage.pass(ee);
        }
    }

    /**
     * Cell 24, the last slot of the 25-cell array; only canHandle calls it, with index 0, to get
     * the cache key it reads.
     */
    private static String decryptSite23(int index, long seed) {
        CallSiteLinkage e = CallSiteLinkage.cells.get(24);
        if (e == null) {
            try {
                e = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError ee) {
                e = CallSiteLinkage.keep(24, null, ee);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable ee) {
            throw CallSiteLinkage.pass(ee);
        }
    }

    /**
     * Resolves and caches the handle for c in cell 1; every call site shares it, so c is looked up
     * at most once unless the lookup fails, in which case the stored error is rethrown on each
     * use.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage p = CallSiteLinkage.cells.get(1);
        if (p == null) {
            try {
                p = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringDecryptor5.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective lookup exceptions are turned into the matching LinkageError so they
                // can be stored and rethrown the same way as linkage errors.
                p = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError ee) {
                p = CallSiteLinkage.keep(1, null, ee);
            }
        }
        return (MethodHandle) p.get();
    }

    /**
     * Must match c's parameter list exactly, (Lookup, String, MethodType) returning Object, or
     * findStatic raises NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * The (int, long) to String type that each call site requests and that its target must have;
     * CallSiteLinkage.site compares against this value, so the parameter order here must stay int,
     * long.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * One immutable linkage outcome per slot: either a value (the bootstrap handle or a CallSite)
     * or the LinkageError that prevented it, never replaced once stored.
     */
    private static final class CallSiteLinkage {

        /**
         * Slot 0 and slots 2 to 24 belong to the 24 call-site methods, and slot 1 to the bootstrap
         * handle; AtomicReferenceArray makes the first write visible to all threads.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(25);

        /**
         * The linked object, which the callers cast to MethodHandle or CallSite; null when error
         * is set.
         */
        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only succeeds while the slot is null, and the method then returns whatever
         * the slot holds, so a caller that loses a race gets the winner's entry instead of its
         * own.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Throws the stored LinkageError each time it is called, so a failed link fails every use
         * the same way; otherwise returns the value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * A LinkageError cause is returned as is. Otherwise IllegalAccessException maps to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError, each carrying the
         * original message.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError ex = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                ex = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                ex = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                ex = new NoSuchFieldError(e.getMessage());
            }
            // The cause chain keeps the underlying cause when there is one and falls back to the
            // reflective exception itself, so no stack information is lost.
            ex.initCause(e.getCause() == null ? e : e.getCause());
            return ex;
        }

        /**
         * Same unchecked rethrow as the outer class's rethrow; callers write throw pass(x) so the
         * compiler sees the method end there.
         */
        static <T extends Throwable> RuntimeException pass(Throwable x) throws T {
            throw (T) x;
        }

        /**
         * Invokes the bootstrap with lookup, name and type in that order; arguments[2] must be the
         * requested MethodType, because the check below compares the site's target type with it.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                // A bootstrap result that is not a CallSite fails as ClassCastException, and a
                // type mismatch as WrongMethodTypeException; the catch below wraps both in
                // BootstrapMethodError.
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error ee) {
                throw ee;
            } catch (Throwable ee) {
                throw new BootstrapMethodError(ee);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error ee) {
                throw ee;
            } catch (Throwable ee) {
                throw new BootstrapMethodError(ee);
            }
        }
    }
}
