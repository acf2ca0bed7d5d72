/*
 * Builds a title rule from prefixed keys on a ConnectionChannel: create reads two text patterns
 * and up to three integers, and handlePlayer shows the patterns as a title to a registered player
 * with a placeholder replaced by the player's name. Key suffixes and placeholders come from the
 * resolveStringN methods. Each one links a call site once through the bootstrap c, then invokes it
 * to decrypt one slot of encodedStrings and cache the text in PluginProvider. The static
 * initializer must create both arrays and run decodeStrings before any resolver runs. Linkage
 * results and failures stay per slot in CallSiteLinkage.cells for reuse.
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
 * Instances get their fields only from create; a bare instance keeps both patterns null, which
 * isEnabled answers through disabledMask and handlePlayer treats as nothing to show.
 */
public class PatternRule {

    private static long keyMaskW;
    private static int keyMaskL;
    /**
     * Rotating zero by any distance yields zero, so this is 0; it becomes the default primaryFlag
     * when create finds no key for it.
     */
    private static int decryptedStrings = 0 >>> 34 | 0 << ~34 + 1;
    private static int encodedStringCount;
    /**
     * Second title text read by create; while it is null the rule never shows anything.
     */
    private String secondaryPattern;
    private static long keyMaskAB;
    private static long keyMaskAE;
    private static int keyMaskY;
    private static int keyMaskAS;
    private static int NAMESPACE_PATTERN;
    private static long keyMaskAC;
    private static long keyMaskAQ;
    /**
     * Written only in decodeStrings, which XORs it with a constant to derive the key bytes there.
     */
    private static long cipherSeed;
    private static long keyMaskF;
    /**
     * Starts from a static default and is replaced in create only when the channel holds the
     * matching key, so a missing key keeps the default instead of failing.
     */
    private int primaryFlag = decryptedStrings;
    private static long keyMaskS;
    private static int keyMaskU;
    private static int keyMaskAG;
    private static long decryptKey;
    /**
     * Base64 text per slot, written by decodeStrings and read by a the first time a slot is
     * decrypted; any index a resolver passes must have been filled there.
     */
    private static String[] encodedStrings;
    private static int delayTotalAj;
    private static int keyMaskX;
    private static long keyMaskH;
    private static int keyMaskAL;
    private static int keyMaskP;
    private static int keyMaskAA;
    private static long keyMaskAP;
    private static int enabledMask;
    /**
     * Plaintext cache parallel to encodedStrings: a slot stays null until a decrypts it, after
     * which a returns the stored string without touching the cipher.
     */
    private static String[] PluginProvider;
    private static int keyMaskM;
    private static long keyMaskT;
    private static int keyMaskAM;
    private static int disabledMask;
    private static int keyMaskG;
    private static long bungeeMode;
    private static long keyMaskAN;
    /**
     * First title text; like secondaryPattern it must be non-null for the enabled branch of
     * isEnabled and for handlePlayer to act.
     */
    private String primaryPattern;
    /**
     * Instance initializers run after all static initializers, so decodedStrings is already set
     * even though it is declared further down. handlePlayer returns early when this is zero or
     * negative.
     */
    private int secondaryFlag = decodedStrings;
    private static int keyMaskAD;
    private static int keyMaskO;
    /**
     * Its default comes from NAMESPACE_PATTERN, which the static block sets before any instance
     * can exist.
     */
    private int tertiaryFlag = NAMESPACE_PATTERN;
    private static int keyMaskAO;
    private static long keyMaskI;
    private static long delayCountAk;
    private static long keyMaskAT;
    private static long keyMaskQ;
    private static int decodedStringCount;
    private static int keyMaskAR;
    private static int keyMaskV;
    private static long keyMaskZ;
    private static long flagAh;
    private static int encryptedStrings;
    private static long keyMaskAF;
    private static int keyMaskR;
    private static int keyMaskAI;
    private static int decodedStrings = Integer.reverse(2013265920);

    static {
        // Integer.reverse and Long.reverse flip the bit order, so each stored value is the bit
        // mirror of its literal. These fields are the int and long arguments that create and
        // handlePlayer pass to the resolvers.
        NAMESPACE_PATTERN = Integer.reverse(1610612736);
        encryptedStrings = Integer.reverse(0);
        decryptKey = Long.reverse(7624625744931035528L);
        keyMaskF = Long.reverse(-720575940379279360L);
        // The form x >>> n | x << ~n + 1 rotates x right by n bits, because ~n + 1 equals -n and
        // int shifts use only the low five bits of the distance; the trailing & ~0 leaves the
        // value unchanged.
        keyMaskG = (8388608 >>> 55 | 8388608 << ~55 + 1) & ~0;
        keyMaskH = Long.reverse(7624625744931035528L);
        keyMaskI = Long.reverse(-720575940379279360L);
        enabledMask = (512 >>> 137 | 512 << ~137 + 1) & ~0;
        disabledMask = (0 >>> 72 | 0 << ~72 + 1) & ~0;
        keyMaskL = Integer.reverse(1073741824);
        keyMaskM = -1 >>> 40 | -1 << ~40 + 1;
        bungeeMode = Long.reverse(-6931008250730407544L);
        keyMaskO = Integer.reverse(-1073741824);
        keyMaskP = Integer.reverse(-1);
        keyMaskQ = Long.reverse(-6931008250730407544L);
        // Shifting left by -54 is the same as shifting by ~54 + 1, so this is the same right
        // rotation written without the complement step.
        keyMaskR = 16777216 >>> 54 | 16777216 << -54;
        keyMaskS = Long.reverse(7624625744931035528L);
        keyMaskT = Long.reverse(-720575940379279360L);
        keyMaskU = 640 >>> 135 | 640 << ~135 + 1;
        keyMaskV = (-1 >>> 200 | -1 << -200) & ~0;
        keyMaskW = Long.reverse(-6931008250730407544L);
        keyMaskX = 196608 >>> 239 | 196608 << ~239 + 1;
        keyMaskY = -1 >>> 138 | -1 << ~138 + 1;
        keyMaskZ = Long.reverse(-6931008250730407544L);
        keyMaskAA = Integer.reverse(-536870912);
        keyMaskAB = Long.reverse(7624625744931035528L);
        keyMaskAC = Long.reverse(-720575940379279360L);
        keyMaskAD = Integer.reverse(268435456);
        keyMaskAE = Long.reverse(7624625744931035528L);
        keyMaskAF = Long.reverse(-720575940379279360L);
        keyMaskAG = 9216 >>> 138 | 9216 << ~138 + 1;
        flagAh = Long.reverse(-6931008250730407544L);
        keyMaskAI = (640 >>> 166 | 640 << ~166 + 1) & ~0;
        delayTotalAj = -1 >>> 63 | -1 << ~63 + 1;
        delayCountAk = Long.reverse(-6931008250730407544L);
        keyMaskAL = 5632 >>> 201 | 5632 << ~201 + 1;
        keyMaskAM = Integer.reverse(-1);
        keyMaskAN = Long.reverse(-6931008250730407544L);
        keyMaskAO = Integer.reverse(805306368);
        keyMaskAP = Long.reverse(7624625744931035528L);
        keyMaskAQ = Long.reverse(-720575940379279360L);
        keyMaskAR = Integer.reverse(-1342177280);
        keyMaskAS = (-1 >>> 88 | -1 << -88) & ~0;
        keyMaskAT = Long.reverse(-6931008250730407544L);
        // These two counts size the arrays below and so bound every slot index a resolver may
        // pass.
        decodedStringCount = 14 >>> 96 | 14 << ~96 + 1;
        encodedStringCount = 1835008 >>> 81 | 1835008 << ~81 + 1;
        // PluginProvider starts as all nulls, marking every slot as not yet decrypted.
        PluginProvider = new String[decodedStringCount];
        encodedStrings = new String[encodedStringCount];
        // Must run after both arrays exist, since it writes into encodedStrings. An exception
        // thrown here escapes the static initializer, and the JVM then refuses further use of the
        // class.
        decodeStrings();
    }

    // Decrypts the encoded string at the given index once and caches the result.
    // Looked up by the name "a" from the call site bootstrap.
    private static String a(int i, long l)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's long with two fixed constants into 64 bits of key material, so the
        // tail argument each call site supplies determines the key for its slot.
        long l1 = l ^ 0x6FL ^ 0xC7962CBA78A6EDB7L;
        // Only the first request for a slot pays for cipher setup and decryption; later requests
        // return the cached plaintext. An index outside the arrays throws
        // ArrayIndexOutOfBoundsException here, before any cipher work.
        if (PluginProvider[i] == null) {
            Cipher instance;
            SecretKeyFactory instance1;
            try {
                // The cipher and key factory are looked up by names built from byte arrays each
                // time a new slot is decrypted.
                instance = Cipher.getInstance(new String(new byte[]{
                        52 + 16,
                        13 + 56,
                        43 + 40,
                        47,
                        43 + 24,
                        36 + 30,
                        36 + 31,
                        6 + 41,
                        48 + 32,
                        67 + 8,
                        56 + 11,
                        68 + 15,
                        9 + 44,
                        8 + 72,
                        45 + 52,
                        34 + 66,
                        71 + 29,
                        105,
                        13 + 97,
                        48 + 55
                }, StandardCharsets.UTF_8));
                instance1 = SecretKeyFactory.getInstance(new String(new byte[]{
                        68,
                        69,
                        9 + 74
                }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing algorithm or provider becomes an unchecked RuntimeException with a
                // message decoded by StringDecoder7.C, so callers never see the lookup's checked
                // exception.
                throw new RuntimeException(StringDecoder7.C(
                        "\u0460\u046d\u046c\u042f\u046f\u046b\u0466\u046f\u047a\u0469\u0436\u0474\u0478\u0471\u0474\u047a\u043c\u07d2\u07d2\u07b6\u07c7\u07d9\u07c5\u07d0\u07cd\u07d3\u07c8\u07ce\u07d5\u07d2\u07e4",
                        (byte) 24,
                        67
                ));
            }
            // Splits l1 into 8 bytes, most significant first: bs[0] is the top byte, and for i1 =
            // 1 the left shift by 8 drops the top byte so >>> 56 leaves the second-highest one,
            // continuing down to the lowest byte at i1 = 7.
            byte[] bs = new byte[8];
            bs[0] = (byte) (l1 >>> 56);
            for (int i1 = 1; i1 < 8; i1++) {
                bs[i1] = (byte) (l1 << i1 * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, so the same key and input
            // always give the same plaintext.
            instance.init(2, instance1.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            // The slot text is Base64-decoded, decrypted and read as UTF-8. A wrong key shows up
            // as the declared padding or block size exceptions, not as a null result.
            PluginProvider[i] = new String(instance.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return PluginProvider[i];
    }

    /**
     * When both patterns are present the result is the low bit of enabledMask, otherwise the low
     * bit of disabledMask, so the answer is fixed by those static values and not by the rule's
     * flags.
     */
    public boolean isEnabled() {
        return primaryPattern != null && secondaryPattern != null ? (enabledMask & 1) != 0 : (disabledMask & 1) != 0;
    }

    /**
     * Every key looked up is s joined directly to a decrypted suffix, with nothing inserted
     * between them.
     */
    public static PatternRule create(String s, ConnectionChannel channel) {
        // Both required keys must be present. If either is missing, create returns the object held
        // in DataFileKind.PluginProvider instead of a new instance.
        if (!channel.containsKey(s + resolveString0(keyMaskL & keyMaskM, bungeeMode))
                || !channel.containsKey(s + resolveString1(keyMaskO & keyMaskP, keyMaskQ))) {
            return DataFileKind.PluginProvider;
        }
        PatternRule result = new PatternRule();
        // Each pattern comes from channel.put, called with a key and a second decrypted string,
        // and the returned value passes through TextFormatter.flagQ before it is stored.
        result.primaryPattern = TextFormatter.flagQ(
                channel.put(
                        s + resolveString2(keyMaskR, keyMaskS ^ keyMaskT),
                        resolveString3(keyMaskU & keyMaskV, keyMaskW)
                )
        );
        result.secondaryPattern = TextFormatter.flagQ(
                channel.put(
                        s + resolveString4(keyMaskX & keyMaskY, keyMaskZ),
                        resolveString5(keyMaskAA, keyMaskAB ^ keyMaskAC)
                )
        );
        // Each integer is optional: getInt runs only when containsKey succeeds, and otherwise the
        // field keeps its default. The key that is checked and the key that is read come from
        // different resolvers with different arguments, so changing one means changing both.
        if (channel.containsKey(s + resolveString6(keyMaskAD, keyMaskAE ^ keyMaskAF))) {
            result.primaryFlag = channel.getInt(s + resolveString7(keyMaskAG, flagAh));
        }
        if (channel.containsKey(s + resolveString8(keyMaskAI & delayTotalAj, delayCountAk))) {
            result.secondaryFlag = channel.getInt(s + resolveString9(keyMaskAL & keyMaskAM, keyMaskAN));
        }
        if (channel.containsKey(s + resolveString10(keyMaskAO, keyMaskAP ^ keyMaskAQ))) {
            result.tertiaryFlag = channel.getInt(s + resolveString11(keyMaskAR & keyMaskAS, keyMaskAT));
        }
        return result;
    }

    // Call site bootstrap, looked up by the name "c"; links each site to the string decryptor.
    private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
        // Builds a MutableCallSite whose target is a static method of this class, found through a
        // decoded descriptor and adapted with asType to the requested type. The name s appears
        // only in the error message and plays no part in the lookup.
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                                    PatternRule.class,
                                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(
                                            StringDecoder7.E(
                                                    "\u0513\u0535\u0537\u0517\u053b\u055a\u0552\u0568\u0554\u0523\u0561\u0557\u0565\u055f\u0528\u054d\u056f\u056e\u0566\u056c\u0566\u053b",
                                                    (byte) 47,
                                                    69
                                            ),
                                            PatternRule.class.getClassLoader()
                                    )
                            )
                            .asType(type)
            );
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException carrying the name, the
            // requested type and the underlying cause.
            throw new RuntimeException(
                    StringDecoder7.C(
                            "\u04a5\u04b2\u04b1\u0474\u04b4\u04b0\u04ab\u04b4\u04bf\u04ae\u047b\u04b9\u04bd\u04b6\u04b9\u04bf\u0481\u0817\u0817\u07fb\u080c\u081e\u080a\u0815\u0812\u0818\u080d\u0813\u081a\u0817\u0829\u049b",
                            (byte) 47,
                            67
                    )
                            + s
                            + StringDecoder7.B(
                            "\u0117",
                            (byte) 47,
                            66
                    )
                            + type.toString(),
                    e
            );
        }
    }

    // Fills the table of encoded strings that a(int, long) decrypts on demand.
    private static void decodeStrings() {
        try {
            // The seed is XORed with the constant 0xC7962CBA78A6EDB7L, which a also uses, before
            // being split into key bytes.
            cipherSeed = 1268211843994225558L;
            long l = cipherSeed ^ 0xC7962CBA78A6EDB7L;
            // Algorithm names are built from byte arrays. Any failure in this method is rethrown
            // unchanged through rethrow.
            Cipher instance = Cipher.getInstance(
                    new String(new byte[]{
                            8 + 60,
                            68 + 1,
                            80 + 3,
                            33 + 14,
                            47 + 20,
                            9 + 57,
                            47 + 20,
                            47,
                            61 + 19,
                            22 + 53,
                            5 + 62,
                            35 + 48,
                            53,
                            73 + 7,
                            80 + 17,
                            7 + 93,
                            71 + 29,
                            32 + 73,
                            86 + 24,
                            74 + 29
                    }, StandardCharsets.UTF_8)
            );
            SecretKeyFactory instance1 = SecretKeyFactory.getInstance(
                    new String(new byte[]{
                            68,
                            69,
                            54 + 29
                    }, StandardCharsets.UTF_8)
            );
            // This is the same byte split as in a: bs[i] holds bits 63 - 8i down to 56 - 8i of l,
            // so bs[0] is bits 63 to 56 and bs[7] is bits 7 to 0.
            byte[] bs = new byte[8];
            bs[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                bs[i] = (byte) (l << i * 8 >>> 56);
            }
            // The cipher is put in decrypt mode with a zero IV, while the slot texts below come
            // from the StringDecoder7 helpers.
            instance.init(2, instance1.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
            // The loop runs with i equal to 0 only, so the case 0 branch writes slots 0 through
            // 13.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                        // Each slot gets the Base64 text that a later decrypts. The int argument
                        // of a resolver selects the slot, so the order here must match the salts
                        // used in create and handlePlayer.
                        encodedStrings[0] = StringDecoder7.B(
                                "\u011d\u0115\u0120\u00f2\u00fa\u0113\u00f4\u00f3\u0127\u00e2\u011c\u00ef",
                                (byte) 20,
                                66
                        );
                        encodedStrings[1] = StringDecoder7.C(
                                "\u0467\u045f\u046a\u043c\u0444\u045d\u043e\u043d\u0471\u042c\u0466\u0439",
                                (byte) 20,
                                67
                        );
                        encodedStrings[2] = StringDecoder7.F(
                                "\u0546\u0534\u0521\u0545\u053b\u0521\u0542\u053e\u052d\u0524\u050a\u0518",
                                (byte) 20,
                                70
                        );
                        encodedStrings[3] = StringDecoder7.B(
                                "\u00ea\u0111\u011e\u00eb\u011d\u0102\u0101\u0119\u0104\u0103\u0112\u0104\u012b\u0126\u0127\u00e1\u0120\u0130\u0100\u0105\u00f2\u010d\u00fa\u00fb",
                                (byte) 20,
                                66
                        );
                        encodedStrings[4] = StringDecoder7.E(
                                "\u0546\u0534\u0521\u0545\u053b\u0521\u0542\u053e\u052d\u0524\u050a\u0518",
                                (byte) 20,
                                69
                        );
                        encodedStrings[5] = StringDecoder7.B(
                                "\u00d8\u011d\u00e2\u0121\u011a\u011c\u00df\u011b\u0122\u0112\u00f2\u00ef",
                                (byte) 20,
                                66
                        );
                        encodedStrings[6] = StringDecoder7.D(
                                "\u0434\u045b\u0468\u0435\u0467\u044c\u044b\u0463\u044e\u044d\u045c\u044e\u0475\u0470\u0471\u042b\u046a\u047a\u044a\u044f\u043c\u0457\u0444\u0445",
                                (byte) 20,
                                68
                        );
                        encodedStrings[7] = StringDecoder7.C(
                                "\u0422\u0467\u042c\u046b\u0464\u0466\u0429\u0465\u046c\u045c\u043c\u0439",
                                (byte) 20,
                                67
                        );
                        encodedStrings[8] = StringDecoder7.B(
                                "\u00da\u00f3\u010e\u0120\u00d6\u0119\u00f5\u00d9\u0123\u0117\u00e2\u00e8\u00e5\u00e5\u0107\u011c\u00fe\u0111\u010d\u0100\u0133\u010d\u00fa\u00fb",
                                (byte) 20,
                                66
                        );
                        encodedStrings[9] = StringDecoder7.F(
                                "\u0503\u051c\u0537\u0549\u04ff\u0542\u051e\u0502\u054c\u0540\u050b\u0511\u050e\u050e\u0530\u0545\u0527\u053a\u0536\u0529\u055c\u0536\u0523\u0524",
                                (byte) 20,
                                70
                        );
                        encodedStrings[10] = StringDecoder7.B(
                                "\u00da\u00f3\u010e\u0120\u00d6\u0119\u00f5\u00d9\u0123\u0117\u00e2\u00ff\u011a\u010c\u00ed\u012b\u0123\u0108\u0106\u012b\u0109\u0123\u00fa\u00fb",
                                (byte) 20,
                                66
                        );
                        encodedStrings[11] = StringDecoder7.A(
                                "\u00da\u00f3\u010e\u0120\u00d6\u0119\u00f5\u00d9\u0123\u0117\u00e2\u00ff\u011a\u010c\u00ed\u012b\u0123\u0108\u0106\u012b\u0109\u0123\u00fa\u00fb",
                                (byte) 20,
                                65
                        );
                        encodedStrings[12] = StringDecoder7.E(
                                "\u0503\u051c\u0537\u0549\u04ff\u0542\u051e\u0502\u054c\u0540\u050a\u054a\u0552\u0516\u0531\u052c\u0558\u0559\u052f\u0529\u052d\u055c\u0523\u0524",
                                (byte) 20,
                                69
                        );
                        encodedStrings[13] = StringDecoder7.C(
                                "\u0424\u043d\u0458\u046a\u0420\u0463\u043f\u0423\u046d\u0461\u042b\u046b\u0473\u0437\u0452\u044d\u0479\u047a\u0450\u044a\u044e\u047d\u0444\u0445",
                                (byte) 20,
                                67
                        );
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.F(
                                "\u0524\u052b\u0544\u0519\u050b\u050d\u0521\u0523\u053c\u0508\u053b\u0542\u0507\u0554\u050d\u0510\u050f\u052e\u055c\u053b\u0532\u0526\u0523\u0524",
                                (byte) 20,
                                70
                        );
                        encodedStrings[1] = StringDecoder7.F(
                                "\u0541\u054b\u0502\u0542\u0541\u053c\u0541\u053b\u0539\u050d\u0552\u050d\u052f\u0521\u0536\u0554\u0532\u0511\u0535\u053b\u052f\u054c\u0523\u0524",
                                (byte) 20,
                                70
                        );
                        encodedStrings[2] = StringDecoder7.D(
                                "\u0465\u0423\u0434\u046b\u046c\u0441\u043f\u046f\u043b\u0471\u042e\u0430\u0457\u0453\u0434\u0445\u046e\u0476\u0475\u046b\u0478\u046d\u0444\u0445",
                                (byte) 20,
                                68
                        );
                        encodedStrings[3] = StringDecoder7.A(
                                "\u00ea\u0111\u011e\u00eb\u011d\u0102\u0101\u0119\u0104\u0103\u0113\u0105\u00e8\u012e\u0125\u00e5\u0122\u00fc\u00fe\u0107\u0111\u010d\u00fa\u00fb",
                                (byte) 20,
                                65
                        );
                        encodedStrings[4] = StringDecoder7.E(
                                "\u0548\u0507\u0528\u0543\u0522\u0538\u050d\u052e\u0549\u053c\u052d\u0547\u0534\u052e\u0542\u0517\u0517\u052c\u0544\u052f\u0514\u054c\u0523\u0524",
                                (byte) 20,
                                69
                        );
                        encodedStrings[5] = StringDecoder7.B(
                                "\u010a\u0114\u00dc\u0104\u0104\u011e\u0124\u00e1\u0124\u00f6\u00e5\u00ef",
                                (byte) 20,
                                66
                        );
                        encodedStrings[6] = StringDecoder7.C(
                                "\u0434\u045b\u0468\u0435\u0467\u044c\u044b\u0463\u044e\u044d\u045d\u046c\u0430\u0446\u0447\u044a\u0447\u0454\u0465\u046c\u043c\u0457\u0444\u0445",
                                (byte) 20,
                                67
                        );
                        encodedStrings[7] = StringDecoder7.D(
                                "\u045e\u0449\u042b\u045a\u0425\u0461\u0445\u043f\u042b\u0433\u0440\u0439",
                                (byte) 20,
                                68
                        );
                        encodedStrings[8] = StringDecoder7.A(
                                "\u00da\u00f3\u010e\u0120\u00d6\u0119\u00f5\u00d9\u0123\u0117\u00e2\u00e3\u0104\u0126\u0106\u0123\u00f0\u012b\u0122\u00eb\u0121\u011f\u00f5\u012e\u0103\u0131\u0110\u0119\u010f\u010c\u0129\u010d",
                                (byte) 20,
                                65
                        );
                        encodedStrings[9] = StringDecoder7.F(
                                "\u0503\u051c\u0537\u0549\u04ff\u0542\u051e\u0502\u054c\u0540\u050b\u050e\u0556\u054f\u0545\u0533\u0541\u0522\u051b\u054f\u0556\u051d\u0560\u054d\u051a\u052e\u0543\u0524\u0556\u053d\u0554\u0537",
                                (byte) 20,
                                70
                        );
                        encodedStrings[10] = StringDecoder7.E(
                                "\u0503\u051c\u0537\u0549\u04ff\u0542\u051e\u0502\u054c\u0540\u050d\u050c\u0522\u0543\u0527\u0514\u052e\u0537\u051b\u0556\u052b\u0526\u0523\u0524",
                                (byte) 20,
                                69
                        );
                        encodedStrings[11] = StringDecoder7.A(
                                "\u00da\u00f3\u010e\u0120\u00d6\u0119\u00f5\u00d9\u0123\u0117\u00e3\u0104\u00fc\u00f7\u0129\u00fa\u011e\u00fd\u012b\u012d\u0133\u0123\u00fa\u00fb",
                                (byte) 20,
                                65
                        );
                        encodedStrings[12] = StringDecoder7.B(
                                "\u00da\u00f3\u010e\u0120\u00d6\u0119\u00f5\u00d9\u0123\u0117\u00e1\u012a\u0121\u0115\u010c\u00e8\u0118\u0111\u0110\u0102\u00f4\u0112\u00fe\u0132\u0109\u010f\u0134\u00f5\u0127\u0127\u00f8\u0132",
                                (byte) 20,
                                66
                        );
                        encodedStrings[13] = StringDecoder7.F(
                                "\u0503\u051c\u0537\u0549\u04ff\u0542\u051e\u0502\u054c\u0540\u050a\u0506\u052e\u0522\u0521\u0539\u0523\u052c\u0513\u054b\u0539\u0527\u052f\u054d\u055a\u054d\u0560\u055c\u055c\u0550\u0552\u0520",
                                (byte) 20,
                                70
                        );
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F(
                                "\u0513\u04fc\u050a\u0503\u0522\u054c\u0522\u053b\u0521\u053e\u0543\u0554\u052d\u052b\u0552\u0523\u052c\u0535\u0558\u051b\u051c\u054c\u0523\u0524",
                                (byte) 20,
                                70
                        );
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D(
                                "\u0435\u0434\u0462\u043d\u0427\u046a\u0441\u0463\u042e\u0468\u045e\u0433\u0476\u0452\u0476\u042b\u0452\u0471\u0451\u045d\u0449\u0480\u0474\u0480\u044b\u0460\u0464\u0445\u045c\u0483\u0446\u0453",
                                (byte) 20,
                                68
                        );
                        break;
                }
            }
        } catch (Throwable ex) {
            // rethrow lets a checked exception leave this method without a throws clause; during
            // class initialization it surfaces as an initialization failure.
            throw rethrow(ex);
        }
    }

    /**
     * Does nothing unless both patterns are set and secondaryFlag is positive. Even then, only a
     * non-null, registered profile gets a title, and only while LengthLimits.keyMaskV reports
     * active.
     */
    public void handlePlayer(PlayerProfile2 profile) {
        if (primaryPattern == null || secondaryPattern == null || secondaryFlag <= 0) {
            return;
        }
        if (profile != null && profile.isRegistered()) {
            if (!LengthLimits.keyMaskV.isActive()) {
                return;
            }
            String name = profile.getName();
            // String.replace swaps every occurrence of the decrypted placeholder for the name in
            // each pattern. The three ints go to showTitle in field order: primary, secondary,
            // tertiary.
            profile.showTitle(primaryPattern.replace(resolveString12(encryptedStrings, decryptKey ^ keyMaskF), name),
                    secondaryPattern.replace(resolveString13(keyMaskG, keyMaskH ^ keyMaskI), name),
                    primaryFlag,
                    secondaryFlag,
                    tertiaryFlag
            );
        }
    }

    /**
     * The cast to the type variable is erased, so the throwable is thrown as is, checked or not.
     * The RuntimeException return type exists only so callers can write throw rethrow(ex).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Uses slot 0 of CallSiteLinkage.cells: the first call links the site and every later call
     * reuses it. salt becomes the linked target's int argument, the slot index, and tail its long
     * argument, the key input.
     */
    private static String resolveString0(int salt, long tail) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(0);
        // Two threads may both link here; keep stores only the first result, and both go on with
        // the stored one.
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(
                        0,
                        CallSiteLinkage.site(
                                resolveHandle(),
                                MethodHandles.lookup(),
                                "\u3e80",
                                decodeType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                // A LinkageError is stored as well, so later calls rethrow the same error instead
                // of trying to link again.
                cached = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type, which site already checked
            // against decodeType; the cast to String is part of that exact type.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(salt, tail);
        } catch (Throwable e) {
            // Throwables from the target, including the checked cipher exceptions, pass through
            // without wrapping.
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Slot 1 caches the handle for bootstrap c, which all resolvers share. failure converts
     * reflective exceptions into the matching LinkageError before they are stored.
     */
    private static MethodHandle resolveHandle() {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(
                        1,
                        MethodHandles.lookup()
                                     .findStatic(PatternRule.class, "c", bootstrapType()),
                        null
                );
            } catch (ReflectiveOperationException e) {
                cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(1, null, e);
            }
        }
        // get rethrows a stored error, so once slot 1 holds a failure every resolver fails the
        // same way.
        return (MethodHandle) cached.get();
    }

    /**
     * Matches the parameters of c (lookup, name and call site type) with an Object return, as c
     * declares.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * The call site type every resolver expects; site compares the linked target's type with it
     * for exact equality.
     */
    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Same steps as resolveString0, using slot 2.
     */
    private static String resolveString1(int salt, long tail) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(
                        2,
                        CallSiteLinkage.site(
                                resolveHandle(),
                                MethodHandles.lookup(),
                                "\u3e83",
                                decodeType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(salt, tail);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Same steps as resolveString0, using slot 3.
     */
    private static String resolveString2(int salt, long tail) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(
                        3,
                        CallSiteLinkage.site(
                                resolveHandle(),
                                MethodHandles.lookup(),
                                "\u3e86",
                                decodeType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(salt, tail);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Same steps as resolveString0, using slot 4.
     */
    private static String resolveString3(int salt, long tail) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(
                        4,
                        CallSiteLinkage.site(
                                resolveHandle(),
                                MethodHandles.lookup(),
                                "\u3e89",
                                decodeType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(salt, tail);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Same steps as resolveString0, using slot 5.
     */
    private static String resolveString4(int salt, long tail) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(
                        5,
                        CallSiteLinkage.site(
                                resolveHandle(),
                                MethodHandles.lookup(),
                                "\u3e8c",
                                decodeType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(salt, tail);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Same steps as resolveString0, using slot 6.
     */
    private static String resolveString5(int salt, long tail) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(
                        6,
                        CallSiteLinkage.site(
                                resolveHandle(),
                                MethodHandles.lookup(),
                                "\u3e8f",
                                decodeType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(salt, tail);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Same steps as resolveString0, using slot 7.
     */
    private static String resolveString6(int salt, long tail) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(7);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(
                        7,
                        CallSiteLinkage.site(
                                resolveHandle(),
                                MethodHandles.lookup(),
                                "\u3e92",
                                decodeType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(salt, tail);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Same steps as resolveString0, using slot 8.
     */
    private static String resolveString7(int salt, long tail) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(8);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(
                        8,
                        CallSiteLinkage.site(
                                resolveHandle(),
                                MethodHandles.lookup(),
                                "\u3e95",
                                decodeType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(salt, tail);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Same steps as resolveString0, using slot 9.
     */
    private static String resolveString8(int salt, long tail) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(9);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(
                        9,
                        CallSiteLinkage.site(
                                resolveHandle(),
                                MethodHandles.lookup(),
                                "\u3e98",
                                decodeType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(salt, tail);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Same steps as resolveString0, using slot 10.
     */
    private static String resolveString9(int salt, long tail) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(10);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(
                        10,
                        CallSiteLinkage.site(
                                resolveHandle(),
                                MethodHandles.lookup(),
                                "\u3e9b",
                                decodeType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(salt, tail);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Same steps as resolveString0, using slot 11.
     */
    private static String resolveString10(int salt, long tail) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(11);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(
                        11,
                        CallSiteLinkage.site(
                                resolveHandle(),
                                MethodHandles.lookup(),
                                "\u3e9e",
                                decodeType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(salt, tail);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Same steps as resolveString0, using slot 12.
     */
    private static String resolveString11(int salt, long tail) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(12);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(
                        12,
                        CallSiteLinkage.site(
                                resolveHandle(),
                                MethodHandles.lookup(),
                                "\u3ea1",
                                decodeType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(salt, tail);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Uses slot 13. Its name string matches resolveString0's, but c uses the name only for error
     * text, so the slot and the caller's salt decide the result.
     */
    private static String resolveString12(int salt, long tail) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(13);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(
                        13,
                        CallSiteLinkage.site(
                                resolveHandle(),
                                MethodHandles.lookup(),
                                "\u3e80",
                                decodeType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(salt, tail);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Uses slot 14, the last cell. resolveString0 uses slot 0, resolveHandle slot 1, and every
     * other resolveStringN slot N + 1.
     */
    private static String resolveString13(int salt, long tail) {
        CallSiteLinkage cached = CallSiteLinkage.cells.get(14);
        if (cached == null) {
            try {
                cached = CallSiteLinkage.keep(
                        14,
                        CallSiteLinkage.site(
                                resolveHandle(),
                                MethodHandles.lookup(),
                                "\u3e83",
                                decodeType()
                        ),
                        null
                );
            } catch (LinkageError e) {
                cached = CallSiteLinkage.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(salt, tail);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

    /**
     * Holder for a linked value or the error that linking produced; callers store either a value
     * with a null error or a null value with an error.
     */
    private static final class CallSiteLinkage {

        /**
         * Fifteen cells: slot 0 and slots 2 to 14 serve the fourteen resolvers, and slot 1 serves
         * the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(15);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null makes the first stored entry win, and reading the cell back
         * returns that winner even when this call lost the race.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Throws the stored error on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * stage holds the lookup, name and type, passed to the bootstrap as its arguments. The
         * result must be a CallSite whose target type equals stage[2] exactly.
         */
        static Object site(MethodHandle bootstrap, Object... stage) {
            try {
                Object value = bootstrap.invokeWithArguments(stage);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(stage[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and a Lookup first, then invokes it
         * with stage. The result goes through an identity handle for the class in stage[2], so a
         * result of another class fails the invoke and ends up wrapped.
         */
        static Object constant(MethodHandle bootstrap, Object... stage) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) stage[2]).invoke(bootstrap.invokeWithArguments(stage));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise the exception type picks
         * IllegalAccessError, NoSuchMethodError or NoSuchFieldError, falling back to
         * IncompatibleClassChangeError, and the cause, or the exception itself when there is none,
         * is attached.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(e.getMessage());
            }
            linkage.initCause(e.getCause() == null ? e : e.getCause());
            return linkage;
        }

        /**
         * Works like rethrow: the erased cast throws the throwable unchanged, and the return type
         * lets resolvers write throw CallSiteLinkage.pass(e).
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

    }

}
