package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.logging.Handler;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;

public class PluginUnloader {
    /**
     * (x >>> n | x << ~n + 1) rotates x right by n mod 32, because ~n + 1 is -n and int shift
     * counts use only their low 5 bits. Zero rotates to zero, so this index is 0.
     */
    private static int disableMessageIndex = (0 >>> 182 | 0 << ~182 + 1) & ~0;
    /**
     * -1 rotated by any amount is still -1, so masking the index with this leaves it unchanged.
     */
    private static int disableMessageBits = (-1 >>> 221 | -1 << ~221 + 1) & ~0;
    private static long disableMessageKey = Long.reverse(4629424404179005845L);
    private static int disableArgCount = Integer.reverse(0);
    /**
     * 855683929200394240 is 0x0BE0000000000000, and reversing its 64 bits gives 2000. Each
     * matching thread is therefore joined for at most 2000 ms.
     */
    private static long threadJoinTimeout = Long.reverse(855683929200394240L);
    /**
     * Reversing Integer.MIN_VALUE (only bit 31 set) gives 1, so this index is 1.
     */
    private static int threadMessageIndex = Integer.reverse(Integer.MIN_VALUE);
    private static int threadMessageBits = Integer.reverse(-1);
    private static long threadMessageKey = Long.reverse(4629424404179005845L);
    private static int emptyArgCount = 0 >>> 254 | 0 << -254;
    /**
     * 1073741824 is 1 << 30, and reversing it gives 2.
     */
    private static int commandMapNameIndex = Integer.reverse(1073741824);
    private static long commandMapNameKey = Long.reverse(1603005454586032533L);
    private static long commandMapNameKeyMask = Long.reverse(6196953087261802496L);
    /**
     * Reversing MIN_VALUE gives 1, which is non-zero, so setAccessible receives true.
     */
    private static int commandMapAccessible = Integer.reverse(Integer.MIN_VALUE);
    private static int commandMapMessageIndex = Integer.reverse(-1073741824);
    private static long commandMapMessageKey = Long.reverse(4629424404179005845L);
    private static int commandMapArgCount = Integer.reverse(0);
    /**
     * 159 mod 32 is 31, and rotating 2 right by 31 gives 4.
     */
    private static int pluginMapNameIndex = (2 >>> 159 | 2 << ~159 + 1) & ~0;
    private static int pluginMapNameBits = Integer.reverse(-1);
    private static long pluginMapNameKey = Long.reverse(4629424404179005845L);
    /**
     * 131072 is 2^17 and 113 mod 32 is 17, so the rotation gives 1 and setAccessible receives
     * true.
     */
    private static int pluginMapAccessible = (131072 >>> 113 | 131072 << ~113 + 1) & ~0;
    /**
     * -1610612736 is 0xA0000000, and reversing it gives 5.
     */
    private static int pluginMultimapNameIndex = Integer.reverse(-1610612736);
    private static long pluginMultimapNameKey = Long.reverse(1603005454586032533L);
    private static long pluginMultimapNameKeyMask = Long.reverse(6196953087261802496L);
    private static int pluginMultimapAccessible = Integer.reverse(Integer.MIN_VALUE);
    /**
     * 0x60000000 reversed is 6.
     */
    private static int otherPluginMultimapNameIndex = Integer.reverse(1610612736);
    private static long otherPluginMultimapNameKey = Long.reverse(1603005454586032533L);
    private static long otherPluginMultimapNameKeyMask = Long.reverse(6196953087261802496L);
    private static int otherPluginMultimapAccessible = Integer.reverse(Integer.MIN_VALUE);
    /**
     * 0xE0000000 reversed is 7.
     */
    private static int pluginMapsMessageIndex = Integer.reverse(-536870912);
    private static long pluginMapsMessageKey = Long.reverse(1603005454586032533L);
    private static long pluginMapsMessageKeyMask = Long.reverse(6196953087261802496L);
    private static int pluginMapsArgCount = Integer.reverse(0);
    /**
     * 252 mod 32 is 28, and rotating MIN_VALUE right by 28 gives 8.
     */
    private static int closeMessageIndex = (Integer.MIN_VALUE >>> 252 | Integer.MIN_VALUE << ~252 + 1) & ~0;
    private static long closeMessageKey = Long.reverse(4629424404179005845L);
    private static int closeArgCount = Integer.reverse(0);
    /**
     * 0x90000000 rotated right by 28 gives 9. This must be at least 9 because indices 0 to 8 are
     * looked up.
     */
    private static int decryptedCacheSize = -1879048192 >>> 188 | -1879048192 << ~188 + 1;
    /**
     * 9 * 2^22 rotated right by 22 gives 9. This must match decryptedCacheSize, since a() reads
     * both arrays with the same index.
     */
    private static int encodedStringCount = (37748736 >>> 54 | 37748736 << ~54 + 1) & ~0;
    private static long stringKeySeed;
    private static String[] decryptedCache;
    private static String[] encodedStrings;

    static {
        // The field initializers above run before this block in textual order, so both sizes are
        // already 9 here. Moving the block above them would size the arrays 0, and
        // initEncodedStrings would fail.
        decryptedCache = new String[decryptedCacheSize];
        encodedStrings = new String[encodedStringCount];
        initEncodedStrings();
    }

    // Bootstrap for the string call sites; binds them to a(int, long)
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // Binds to a(int, long) through the descriptor passed in. If a's signature changes,
            // findStatic fails and the call site is never linked.
            MethodHandle handle = caller.findStatic(PluginUnloader.class,
                new String(new byte[]{97}, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(
                StringDecoder7.F(
                    "\u0545\u0567\u0569\u0549\u056d\u058c\u0584\u059a\u0586\u0555\u0593\u0589\u0597\u0591\u055a\u057f\u05a1\u05a0\u0598\u059e\u0598\u056d",
                    (byte) 97,
                    70
                ),
                PluginUnloader.class.getClassLoader()
            )
            );
            // asType adapts the handle to the exact type of the requesting site. LinkageCell.site
            // later rejects any target whose type differs from it.
            return new MutableCallSite(handle.asType(type));
        } catch (Exception ex) {
            // The name and type are appended so a failed link can be matched to its call site.
            throw new RuntimeException(
                StringDecoder7.A(
                    "\u01a4\u01b1\u01b0\u0173\u01b3\u01af\u01aa\u01b3\u01be\u01ad\u017a\u01b8\u01bc\u01b5\u01b8\u01be\u0180\u04e6\u0512\u04f4\u04e8\u0511\u051f\u050b\u050b\u051c\u051a\u0502\u0197",
                    (byte) 97,
                    65
                ) + name + StringDecoder7.B("\u017b", (byte) 97, 66) + type.toString(),
                ex);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long runtimeKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XOR is its own inverse, so each call site's key only yields the right DES key when
        // combined with these two constants. A wrong key gives a BadPaddingException or wrong
        // text, not a cache miss.
        long key = (runtimeKey ^ 0x6aL) ^ 0x20f1076755c93141L;
        // Each slot is decrypted at most once per successful store. Later calls return the cached
        // text and ignore runtimeKey.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{
                    (byte) (60 + 8),
                    (byte) (59 + 10),
                    (byte) (25 + 58),
                    (byte) (21 + 26),
                    (byte) (66 + 1),
                    66,
                    (byte) (62 + 5),
                    (byte) (43 + 4),
                    (byte) (36 + 44),
                    (byte) (70 + 5),
                    (byte) (27 + 40),
                    (byte) (50 + 33),
                    (byte) (29 + 24),
                    (byte) (4 + 76),
                    (byte) (5 + 92),
                    (byte) (10 + 90),
                    (byte) (76 + 24),
                    (byte) (78 + 27),
                    110,
                    (byte) (60 + 43)
                }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (33 + 35), (byte) (42 + 27), 83}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(
                    StringDecoder7.C(
                        "\u04e4\u04f1\u04f0\u04b3\u04f3\u04ef\u04ea\u04f3\u04fe\u04ed\u04ba\u04f8\u04fc\u04f5\u04f8\u04fe\u04c0\u0826\u0852\u0834\u0828\u0851\u085f\u084b\u084b\u085c\u085a\u0842",
                        (byte) 68,
                        67
                    ));
            }

            // Takes the bytes of key from most to least significant. For example,
            // 0x0102030405060708L gives {1, 2, 3, 4, 5, 6, 7, 8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            // DES ignores the low bit of every key byte, so keys that differ only in those bits
            // decrypt the same way.
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(desKeySpec);
            // The IV is all zero bytes, so decryption depends only on the key and the stored text.
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            // Base64 decoding throws IllegalArgumentException on malformed input, and this method
            // does not catch it.
            decryptedCache[index] = new String(
                cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    // Fills the table of encrypted strings
    private static void initEncodedStrings() {
        try {
            // loadKey is derived with the same XOR constant that a() applies.
            stringKeySeed = -6229400070817514392L;
            long loadKey = stringKeySeed ^ 0x20f1076755c93141L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (21 + 47), (byte) (2 + 67),
                    (byte) (17 + 66), (byte) (26 + 21), (byte) (51 + 16), (byte) (17 + 49), (byte) (32 + 35),
                    (byte) (15 + 32), (byte) (74 + 6), (byte) (65 + 10), (byte) (51 + 16), 83, (byte) (47 + 6), 80,
                    (byte) (87 + 10), (byte) (59 + 41), (byte) (21 + 79), (byte) (42 + 63), (byte) (11 + 99),
                    (byte) (90 + 13)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (43 + 26), 83}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (loadKey >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (loadKey << (i * 8) >>> 56);
            }

            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(desKeySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);

            int variantCount = 1;
            for (int i = 0; i < variantCount; i++) {
                switch (i) {
                    case 0: {
                        // This case fills slots 0 to 8, which are exactly the indices the
                        // decodeSite methods request.
                        encodedStrings[0] = StringDecoder7.F(
                            "\u0542\u0541\u0527\u0535\u0506\u0522\u0536\u0506\u0523\u0509\u051e\u051d\u053b\u0522\u0551\u0524\u0552\u0549\u0523\u0531\u052b\u054e\u0536\u052e\u0551\u052a\u055d\u0539\u053d\u0555\u054d\u0560\u051f\u0567\u0547\u0565\u0544\u0528\u0529\u0542\u054d\u0520\u052a\u0534",
                            (byte) 16,
                            70
                        );
                        encodedStrings[1] = StringDecoder7.A(
                            "\u010d\u00f7\u00e5\u00d9\u0114\u010b\u0117\u00dc\u00d6\u010d\u00ee\u0121\u00f8\u00f1\u0101\u00f8\u011a\u00ff\u00fe\u00f9\u00f7\u00e9\u0101\u0108\u00e6\u012b\u00ee\u00ea\u0102\u0109\u00f3\u0137\u0136\u0138\u00f4\u00fb\u011a\u0131\u00fa\u0114\u0132\u00f8\u0112\u0119\u012e\u0125\u011e\u00f9\u0112\u0105\u0104\u00fd\u013a\u0139\u0148\u012d\u0130\u0148\u0152\u014c\u0130\u0135\u0143\u0132",
                            (byte) 16,
                            65
                        );
                        encodedStrings[2] = StringDecoder7.A(
                            "\u00ca\u010a\u0110\u0119\u0110\u00d6\u00d8\u010e\u00f4\u00d3\u0120\u0117\u0124\u00de\u0100\u0108\u00e1\u00f4\u0129\u011a\u0115\u00f5\u00f2\u00f3",
                            (byte) 16,
                            65
                        );
                        encodedStrings[3] = StringDecoder7.D(
                            "\u0453\u043d\u042b\u041f\u045a\u0451\u045d\u0422\u041c\u0453\u0436\u0464\u0423\u041d\u044d\u043e\u045e\u043e\u0464\u043f\u0428\u0451\u0463\u0476\u0448\u043f\u0459\u0442\u0473\u0431\u0453\u0470\u047d\u0451\u046d\u0455\u0451\u044f\u0471\u0442\u0474\u0444\u0460\u044d",
                            (byte) 16,
                            68
                        );
                        encodedStrings[4] = StringDecoder7.C(
                            "\u0434\u042d\u043d\u041c\u0421\u0454\u0445\u0440\u0443\u043f\u0430\u042d",
                            (byte) 16,
                            67
                        );
                        encodedStrings[5] = StringDecoder7.E(
                            "\u0519\u0523\u0500\u051e\u0536\u0522\u053c\u054b\u0515\u052b\u054a\u0508\u0530\u053a\u0548\u050f\u0533\u052e\u050e\u0558\u0525\u0537\u0537\u054c\u0552\u051e\u055f\u052c\u0552\u0520\u0538\u0563",
                            (byte) 16,
                            69
                        );
                        encodedStrings[6] = StringDecoder7.B(
                            "\u00d5\u00e8\u0102\u011a\u00f1\u011c\u00d8\u010a\u011e\u00f2\u00ee\u00fe\u0102\u0124\u00fe\u0122\u0103\u0119\u00e7\u011d\u0101\u0119\u00fc\u0109\u0119\u00e7\u010a\u00f2\u0129\u00f2\u00ed\u012c",
                            (byte) 16,
                            66
                        );
                        encodedStrings[7] = StringDecoder7.C(
                            "\u0453\u043d\u042b\u041f\u045a\u0451\u045d\u0422\u041c\u0453\u0436\u0464\u0423\u041d\u044d\u043e\u045e\u043e\u0464\u043f\u0428\u0454\u0469\u0456\u0448\u043f\u0465\u0439\u0464\u0457\u046f\u0452\u0475\u043f\u0477\u0469\u0476\u045f\u0482\u045b\u0485\u0484\u0451\u0455\u0458\u0469\u048c\u048e\u0479\u048d\u045d\u0469\u0448\u0460\u0489\u044f\u0473\u048b\u0494\u0469\u0467\u0477\u0459\u0471\u047f\u048a\u0472\u047c\u0470\u0474\u0477\u04a0\u0487\u0461\u047b\u0493\u0462\u0469\u04ab\u0499\u0499\u0483\u046c\u046d\u04ad\u048b\u0478\u0479",
                            (byte) 16,
                            67
                        );
                        encodedStrings[8] = StringDecoder7.B(
                            "\u010d\u00f7\u00e5\u00d9\u0114\u010b\u0117\u00dc\u00d6\u010d\u00f1\u011f\u00e0\u0116\u010e\u0119\u0101\u011b\u00f3\u00e6\u0102\u00fa\u0121\u00e7\u00ef\u010a\u0106\u0105\u0109\u0111\u0133\u0117\u00ee\u0118\u012f\u0112\u010a\u0111\u0129\u010e\u013d\u0133\u010d\u0122\u011f\u011a\u0106\u0136\u0122\u0117\u010a\u0104\u0134\u011e\u014a\u010d\u010c\u0129\u0145\u013f\u0106\u014c\u0147\u0147",
                            (byte) 16,
                            66
                        );
                    }
                    break;
                    case 1: {
                        encodedStrings[0] = StringDecoder7.F(
                            "\u0542\u0541\u0527\u0535\u0506\u0522\u0536\u0506\u0523\u0509\u051e\u051d\u053b\u0522\u0551\u0524\u0552\u0549\u0523\u0531\u052b\u054e\u0536\u052e\u0551\u052a\u055d\u0539\u053d\u0555\u054d\u0560\u055c\u0539\u0538\u0568\u0533\u0538\u0563\u0535\u055c\u0558\u054b\u0534",
                            (byte) 16,
                            70
                        );
                        encodedStrings[1] = StringDecoder7.F(
                            "\u053a\u0524\u0512\u0506\u0541\u0538\u0544\u0509\u0503\u053a\u051b\u054e\u0525\u051e\u052e\u0525\u0547\u052c\u052b\u0526\u0524\u0516\u052e\u0535\u0513\u0558\u051b\u0517\u052f\u0536\u0520\u0564\u0563\u0565\u0521\u0528\u0547\u055e\u0527\u0541\u055f\u0525\u053f\u0546\u055b\u0552\u054b\u0526\u053f\u0532\u0531\u052a\u0567\u0553\u0557\u055c\u0538\u0537\u0555\u0574\u0569\u0580\u0571\u0572",
                            (byte) 16,
                            70
                        );
                        encodedStrings[2] = StringDecoder7.D(
                            "\u0410\u0450\u0456\u045f\u0456\u041c\u041e\u0454\u043a\u0419\u0469\u045a\u0421\u0461\u0423\u044c\u044d\u045a\u043a\u045d\u0428\u044b\u0438\u0439",
                            (byte) 16,
                            68
                        );
                        encodedStrings[3] = StringDecoder7.A(
                            "\u010d\u00f7\u00e5\u00d9\u0114\u010b\u0117\u00dc\u00d6\u010d\u00f0\u011e\u00dd\u00d7\u0107\u00f8\u0118\u00f8\u011e\u00f9\u00e2\u010b\u011d\u0130\u0102\u00f9\u0113\u00fc\u012d\u00eb\u010d\u012a\u0138\u0104\u012e\u0119\u00f5\u0105\u012a\u010d\u0141\u00f3\u0132\u0133\u0142\u00fd\u00ff\u0139\u0103\u0144\u0119\u011b\u011a\u013b\u0112\u0113",
                            (byte) 16,
                            65
                        );
                        encodedStrings[4] = StringDecoder7.C(
                            "\u0415\u041f\u042f\u0436\u045b\u043b\u0416\u041e\u045a\u0439\u0450\u0427\u0425\u0447\u0438\u0448\u0426\u0444\u045e\u0440\u043b\u043b\u0438\u0439",
                            (byte) 16,
                            67
                        );
                        encodedStrings[5] = StringDecoder7.F(
                            "\u0519\u0523\u0500\u051e\u0536\u0522\u053c\u054b\u0515\u052b\u054a\u0508\u0530\u053a\u0548\u050f\u0533\u052e\u050e\u0558\u0525\u0533\u055a\u0525\u050f\u054a\u0530\u054d\u0539\u0543\u055c\u0562",
                            (byte) 16,
                            70
                        );
                        encodedStrings[6] = StringDecoder7.B(
                            "\u00d5\u00e8\u0102\u011a\u00f1\u011c\u00d8\u010a\u011e\u00f2\u00ee\u00fe\u0102\u0124\u00fe\u0122\u0103\u0119\u00e7\u011d\u0101\u0119\u0116\u011d\u00f8\u00f0\u0128\u0102\u012f\u011f\u0132\u0103",
                            (byte) 16,
                            66
                        );
                        encodedStrings[7] = StringDecoder7.A(
                            "\u010d\u00f7\u00e5\u00d9\u0114\u010b\u0117\u00dc\u00d6\u010d\u00f0\u011e\u00dd\u00d7\u0107\u00f8\u0118\u00f8\u011e\u00f9\u00e2\u010e\u0123\u0110\u0102\u00f9\u011f\u00f3\u011e\u0111\u0129\u010c\u012f\u00f9\u0131\u0123\u0130\u0119\u013c\u0115\u013f\u013e\u010b\u010f\u0112\u0123\u0146\u0148\u0133\u0147\u0117\u0123\u0102\u011a\u0143\u0109\u012d\u0145\u014e\u0123\u0121\u0131\u0113\u012b\u0139\u0144\u012c\u0136\u012a\u012e\u0131\u015a\u0141\u011b\u0132\u013b\u0154\u0131\u0133\u0119\u0136\u013f\u0140\u0136\u0142\u015b\u0132\u0133",
                            (byte) 16,
                            65
                        );
                        encodedStrings[8] = StringDecoder7.F(
                            "\u053a\u0524\u0512\u0506\u0541\u0538\u0544\u0509\u0503\u053a\u051e\u054c\u050d\u0543\u053b\u0546\u052e\u0548\u0520\u0513\u052f\u0527\u054e\u0514\u051c\u0537\u0533\u0532\u0536\u053e\u0560\u0544\u051b\u0545\u055c\u053f\u0537\u053e\u0556\u053b\u056a\u0560\u053a\u054f\u054c\u0547\u0533\u0563\u054f\u0544\u0537\u0531\u0561\u0550\u0557\u0536\u053b\u053e\u0559\u0552\u054d\u055e\u0560\u053b",
                            (byte) 16,
                            70
                        );
                    }
                    break;
                    case 2: {
                        encodedStrings[0] = StringDecoder7.E(
                            "\u0540\u053c\u051e\u0515\u04ff\u0537\u0534\u0536\u054e\u0540\u050b\u054e\u054b\u0520\u052b\u0530\u0546\u0521\u052e\u0546\u053a\u0522\u051f\u0520",
                            (byte) 16,
                            69
                        );
                    }
                    break;
                    case 4: {
                        encodedStrings[0] = StringDecoder7.B(
                            "\u00e6\u0108\u0110\u00fa\u00d9\u00ee\u00de\u00d6\u00ff\u0110\u00dc\u0121\u0103\u00dd\u0116\u011f\u0126\u00f7\u00e8\u012c\u00fb\u0105\u00f2\u00f3",
                            (byte) 16,
                            66
                        );
                    }
                    break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked ones included, propagates unchanged out of the static
            // initializer. This makes class initialization fail, and later uses of the class get
            // NoClassDefFoundError.
            throw rethrow(thrown);
        }
    }

    /**
     * Unloads a plugin in stages. Each stage that can fail logs the failure and continues with the
     * next one, except the unregister, cancel and shutdown calls, which are not guarded.
     */
    public static void unloadPlugin(Plugin plugin) {
        PluginManager pluginManager = ProxyServer.getInstance().getPluginManager();
        ClassLoader pluginClassLoader = plugin.getClass().getClassLoader();

        // Disable the plugin and close its logger handlers
        try {
            // Runs before anything is unregistered, so the plugin's shutdown code still sees its
            // own registrations. If onDisable throws, the logger handlers are not closed.
            plugin.onDisable();
            for (Handler handler : plugin.getLogger().getHandlers()) {
                handler.close();
            }
        } catch (Throwable t) {
            // The array length is disableArgCount, which is 0.
            AuditLogger.log(decodeSite0(disableMessageIndex & disableMessageBits, disableMessageKey) + plugin.getDescription().getName(), t, new Object[disableArgCount]);
        }

        // Unregister listeners and commands
        pluginManager.unregisterListeners(plugin);
        pluginManager.unregisterCommands(plugin);

        // Cancel scheduled tasks
        ProxyServer.getInstance().getScheduler().cancel(plugin);

        // Shut down the plugin's executor service
        plugin.getExecutorService().shutdownNow();

        // Interrupt threads whose class comes from the plugin's class loader
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Matches only threads whose Thread subclass was loaded by the plugin's loader. A
            // thread whose class comes from another loader is left alone even if it runs plugin
            // code.
            ClassLoader threadLoader = thread.getClass().getClassLoader();
            if (threadLoader == pluginClassLoader) {
                try {
                    thread.interrupt();
                    // Waits at most threadJoinTimeout ms (2000) per thread, one thread after
                    // another.
                    thread.join(threadJoinTimeout);
                    if (thread.isAlive()) {
                        // A second interrupt is sent if the thread is still alive after the wait.
                        // The thread is never forcibly stopped.
                        thread.interrupt();
                    }
                } catch (Throwable t) {
                    AuditLogger.log(decodeSite1(threadMessageIndex & threadMessageBits, threadMessageKey) + plugin.getDescription().getName(), t, new Object[emptyArgCount]);
                }
            }
        }

        // Remove commands whose class comes from the plugin's class loader
        try {
            // getDeclaredField throws NoSuchFieldException if the decoded name is absent. That
            // exception is caught below and logged.
            Field commandMapField = PluginManager.class.getDeclaredField(decodeSite2(commandMapNameIndex, commandMapNameKey ^ commandMapNameKeyMask));
            commandMapField.setAccessible(commandMapAccessible != 0);
            Map<String, Command> commandsMap = (Map<String, Command>) commandMapField.get(pluginManager);
            // Removal goes through the iterator so the entry set is not modified while it is being
            // iterated.
            Iterator<Map.Entry<String, Command>> it = commandsMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Command> entry = it.next();
                // A null command value throws NullPointerException here, which ends the loop and
                // leaves the remaining entries in place.
                if (entry.getValue().getClass().getClassLoader() == pluginClassLoader) {
                    it.remove();
                }
            }
        } catch (Throwable t) {
            AuditLogger.log(decodeSite3(commandMapMessageIndex, commandMapMessageKey) + plugin.getDescription().getName(), t, new Object[commandMapArgCount]);
        }

        // Remove the plugin from the manager's internal maps
        try {
            // All three lookups share one try, so if any of them fails, the steps after it are
            // skipped.
            Field pluginMapField = PluginManager.class.getDeclaredField(decodeSite4(pluginMapNameIndex & pluginMapNameBits, pluginMapNameKey));
            pluginMapField.setAccessible(pluginMapAccessible != 0);
            Map<?, ?> pluginMap = (Map<?, ?>) pluginMapField.get(pluginManager);
            // Collection.remove on values() removes only the first entry whose value equals the
            // plugin.
            pluginMap.values().remove(plugin);

            Field pluginMultimapField = PluginManager.class.getDeclaredField(decodeSite5(pluginMultimapNameIndex, pluginMultimapNameKey ^ pluginMultimapNameKeyMask));
            pluginMultimapField.setAccessible(pluginMultimapAccessible != 0);
            com.prisarel.login.lib.guava.common.collect.Multimap<?, ?> pluginMultimap =
                (com.prisarel.login.lib.guava.common.collect.Multimap<?, ?>) pluginMultimapField.get(pluginManager);
            // removeAll drops every value stored under the plugin as key.
            pluginMultimap.removeAll(plugin);

            Field otherPluginMultimapField = PluginManager.class.getDeclaredField(decodeSite6(otherPluginMultimapNameIndex, otherPluginMultimapNameKey ^ otherPluginMultimapNameKeyMask));
            otherPluginMultimapField.setAccessible(otherPluginMultimapAccessible != 0);
            com.prisarel.login.lib.guava.common.collect.Multimap<?, ?> otherPluginMultimap =
                (com.prisarel.login.lib.guava.common.collect.Multimap<?, ?>) otherPluginMultimapField.get(pluginManager);
            otherPluginMultimap.removeAll(plugin);
        } catch (Throwable t) {
            AuditLogger.log(decodeSite7(pluginMapsMessageIndex, pluginMapsMessageKey ^ pluginMapsMessageKeyMask) + plugin.getDescription().getName(), t, new Object[pluginMapsArgCount]);
        }

        // Close the plugin's class loader
        if (pluginClassLoader instanceof URLClassLoader) {
            // The loader is closed last because closing it stops loading new classes from its
            // URLs, which the earlier steps might still need. Classes already loaded stay usable.
            try {
                ((URLClassLoader) pluginClassLoader).close();
            } catch (Throwable t) {
                AuditLogger.log(decodeSite8(closeMessageIndex, closeMessageKey) + plugin.getDescription().getName(), t, new Object[closeArgCount]);
            }
        }
    }

    /**
     * Holds the linked result or the linkage error for one slot. Slot 1 holds the bootstrap
     * handle, and slots 0 and 2 to 9 hold decode call sites.
     */
    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells =
            new AtomicReferenceArray<LinkageCell>(10);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cell, Object value, LinkageError error) {
            // The first stored cell wins. Racing threads all return that same cell, and a stored
            // error is rethrown on every later call without retrying.
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is rethrown as the same error instance each time.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // args[2] is the requested MethodType. A CallSite whose target has any other type
                // is rejected.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters, and its first must be a Lookup.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // args[2] must be a Class, and the bootstrap's result is converted to that type.
                return MethodHandles.identity((Class<?>) args[2])
                    .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // An existing LinkageError cause is returned as it is, without being wrapped.
            if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();
            // The exception subclasses are mutually exclusive, so at most one of the lines below
            // replaces the default error.
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) error = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) error = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) error = new NoSuchFieldError(cause.getMessage());
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Links its call site on first use and then calls it with exactly (int, long) returning
     * String. invokeExact throws WrongMethodTypeException if the argument or result types differ.
     */
    private static String decodeSite0(int k1, long k2) {
        LinkageCell site = LinkageCell.cells.get(0);
        if (site == null) {
            try {
                // The name argument only appears in c's error message, and the type must equal
                // decodeType().
                site = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError e) {
                site = LinkageCell.keep(0, null, e);
            }
        }
        try {
            MethodHandle e = ((CallSite) site.get()).getTarget();
            // The cast to String and the int and long arguments make this call type match
            // decodeType() exactly.
            return (String) e.invokeExact(k1, k2);
        } catch (Throwable t) {
            // Exceptions from a(), including its checked cipher exceptions, reach the caller
            // unwrapped.
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Looks up c once and caches it in slot 1. A missing or inaccessible c is stored as the
     * matching LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell site = LinkageCell.cells.get(1);
        if (site == null) {
            try {
                site = LinkageCell.keep(1, MethodHandles.lookup().findStatic(PluginUnloader.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                site = LinkageCell.keep(1, null, LinkageCell.failure(e));
            } catch (LinkageError e) {
                site = LinkageCell.keep(1, null, e);
            }
        }
        return (MethodHandle) site.get();
    }

    /**
     * This must match c's signature exactly, or findStatic raises NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?>[] p = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, p);
    }

    /**
     * This must match a's parameter types and String result, or asType and invokeExact fail.
     */
    private static MethodType decodeType() {
        Class<?>[] p = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, p);
    }

    private static String decodeSite1(int k1, long k2) {
        LinkageCell site = LinkageCell.cells.get(2);
        if (site == null) {
            try {
                site = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError e) {
                site = LinkageCell.keep(2, null, e);
            }
        }
        try {
            MethodHandle e = ((CallSite) site.get()).getTarget();
            return (String) e.invokeExact(k1, k2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decodeSite2(int k1, long k2) {
        LinkageCell site = LinkageCell.cells.get(3);
        if (site == null) {
            try {
                site = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError e) {
                site = LinkageCell.keep(3, null, e);
            }
        }
        try {
            MethodHandle e = ((CallSite) site.get()).getTarget();
            return (String) e.invokeExact(k1, k2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decodeSite3(int k1, long k2) {
        LinkageCell site = LinkageCell.cells.get(4);
        if (site == null) {
            try {
                site = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
            } catch (LinkageError e) {
                site = LinkageCell.keep(4, null, e);
            }
        }
        try {
            MethodHandle e = ((CallSite) site.get()).getTarget();
            return (String) e.invokeExact(k1, k2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decodeSite4(int k1, long k2) {
        LinkageCell site = LinkageCell.cells.get(5);
        if (site == null) {
            try {
                site = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
            } catch (LinkageError e) {
                site = LinkageCell.keep(5, null, e);
            }
        }
        try {
            MethodHandle e = ((CallSite) site.get()).getTarget();
            return (String) e.invokeExact(k1, k2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decodeSite5(int k1, long k2) {
        LinkageCell site = LinkageCell.cells.get(6);
        if (site == null) {
            try {
                site = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
            } catch (LinkageError e) {
                site = LinkageCell.keep(6, null, e);
            }
        }
        try {
            MethodHandle e = ((CallSite) site.get()).getTarget();
            return (String) e.invokeExact(k1, k2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decodeSite6(int k1, long k2) {
        LinkageCell site = LinkageCell.cells.get(7);
        if (site == null) {
            try {
                site = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decodeType()), null);
            } catch (LinkageError e) {
                site = LinkageCell.keep(7, null, e);
            }
        }
        try {
            MethodHandle e = ((CallSite) site.get()).getTarget();
            return (String) e.invokeExact(k1, k2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decodeSite7(int k1, long k2) {
        LinkageCell site = LinkageCell.cells.get(8);
        if (site == null) {
            try {
                site = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decodeType()), null);
            } catch (LinkageError e) {
                site = LinkageCell.keep(8, null, e);
            }
        }
        try {
            MethodHandle e = ((CallSite) site.get()).getTarget();
            return (String) e.invokeExact(k1, k2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decodeSite8(int k1, long k2) {
        LinkageCell site = LinkageCell.cells.get(9);
        if (site == null) {
            try {
                site = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decodeType()), null);
            } catch (LinkageError e) {
                site = LinkageCell.keep(9, null, e);
            }
        }
        try {
            MethodHandle e = ((CallSite) site.get()).getTarget();
            return (String) e.invokeExact(k1, k2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Rethrows any throwable without wrapping it, and the compiler does not require checked
     * exceptions to be declared. It never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

}
