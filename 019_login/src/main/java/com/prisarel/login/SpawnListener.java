package com.prisarel.login;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.prisarel.login.lib.packetevents.impl.util.SpigotReflectionUtil;

import io.netty.channel.Channel;
import io.papermc.paper.connection.PlayerConfigurationConnection;
import io.papermc.paper.event.player.AsyncPlayerSpawnLocationEvent;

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

import lombok.Generated;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;

import com.prisarel.login.bukkit.LoginSession;

public class SpawnListener implements EventListenable {
    private static long channelThirdMask;
    private static int logArgumentCount;
    private static long sessionPrefixKey;
    private static long sessionFourthKey;
    private static int channelFourthLine;
    private static long channelThirdKey;
    private static int spawnFlag;
    private static int sessionFourthLine;
    private static long sessionFirstMask;
    private final ConnectionSettings manager;
    private static long cipherKeyLong;
    private static long channelFourthKey;
    private static long channelSecondMask;
    private static int channelSecondLine;
    private static int sessionSecondIndex;
    private static int channelThirdSuffixIndex;
    private static long sessionMiddleKey;
    private static int channelThirdSuffixMask;
    private static long sessionThirdKey;
    private static int sessionFirstIndex;
    private static int sessionFourthIndex;
    private static int sessionThirdIndex;
    private static int sessionFifthLine;
    private static long sessionFifthKey;
    private static int sessionFirstLine;
    private static int channelLineCount = Integer.reverse(-1610612736);
    private static int sessionSuffixMask;
    private static int sessionSuffixIndex;
    private static int sessionLineCount;
    private static int sessionMiddleIndex;
    private static long channelFirstMask;
    private static long sessionPrefixMask;
    private static int sessionFifthMask;
    private static long channelFirstKey;
    private static int sessionThirdLine;
    private static int channelThirdLine;
    private static int channelThirdIndex;
    private static long sessionFirstKey;
    private static int channelFifthIndex;
    private final LimboLoginHandler spawnManager;
    private static int channelFourthIndex;
    private static int channelFifthLine;
    private static int channelSecondIndex;
    private static int channelFirstLine = (0 >>> 146 | 0 << ~146 + 1) & ~0;
    private static long sessionSecondMask;
    private static int sessionSecondLine;
    private static int channelFirstIndex = Integer.reverse(0);
    private static int decryptedStringCount;
    private static long channelSecondKey;
    private static long channelThirdSuffixKey;
    private static long sessionSuffixKey;
    private static int encryptedStringCount;
    private static String[] encryptedStrings;
    private static long channelFifthKey;
    private static String[] decryptedStrings;
    private static long sessionSecondKey;
    private static int sessionFifthIndex;
    private static long channelFourthMask;
    private static int sessionPrefixIndex;

    static {
        channelFirstKey = Long.reverse(5651275222128592813L);
        channelFirstMask = Long.reverse(2305843009213693952L);
        channelSecondLine = Integer.reverse(Integer.MIN_VALUE);
        channelSecondIndex = (512 >>> 105 | 512 << ~105 + 1) & ~0;
        channelSecondKey = Long.reverse(5651275222128592813L);
        channelSecondMask = Long.reverse(2305843009213693952L);
        channelThirdLine = 268435456 >>> 251 | 268435456 << ~251 + 1;
        channelThirdIndex = (512 >>> 232 | 512 << -232) & ~0;
        channelThirdKey = Long.reverse(5651275222128592813L);
        channelThirdMask = Long.reverse(2305843009213693952L);
        channelThirdSuffixIndex = Integer.reverse(-1073741824);
        channelThirdSuffixMask = (-1 >>> 121 | -1 << ~121 + 1) & ~0;
        channelThirdSuffixKey = Long.reverse(7957118231342286765L);
        channelFourthLine = Integer.reverse(-1073741824);
        channelFourthIndex = Integer.reverse(536870912);
        channelFourthKey = Long.reverse(5651275222128592813L);
        channelFourthMask = Long.reverse(2305843009213693952L);
        channelFifthLine = Integer.reverse(536870912);
        channelFifthIndex = 20 >>> 66 | 20 << ~66 + 1;
        channelFifthKey = Long.reverse(7957118231342286765L);
        sessionPrefixIndex = 393216 >>> 208 | 393216 << -208;
        sessionPrefixKey = Long.reverse(5651275222128592813L);
        sessionPrefixMask = Long.reverse(2305843009213693952L);
        sessionMiddleIndex = -536870912 >>> 61 | -536870912 << -61;
        sessionMiddleKey = Long.reverse(7957118231342286765L);
        sessionSuffixIndex = Integer.reverse(268435456);
        sessionSuffixMask = Integer.reverse(-1);
        sessionSuffixKey = Long.reverse(7957118231342286765L);
        logArgumentCount = Integer.reverse(0);
        sessionLineCount = (20 >>> 162 | 20 << -162) & ~0;
        sessionFirstLine = (0 >>> 152 | 0 << -152) & ~0;
        sessionFirstIndex = Integer.reverse(-1879048192);
        sessionFirstKey = Long.reverse(5651275222128592813L);
        sessionFirstMask = Long.reverse(2305843009213693952L);
        sessionSecondLine = Integer.reverse(Integer.MIN_VALUE);
        sessionSecondIndex = Integer.reverse(1342177280);
        sessionSecondKey = Long.reverse(5651275222128592813L);
        sessionSecondMask = Long.reverse(2305843009213693952L);
        sessionThirdLine = Integer.reverse(1073741824);
        sessionThirdIndex = 1610612737 >>> 253 | 1610612737 << ~253 + 1;
        sessionThirdKey = Long.reverse(7957118231342286765L);
        sessionFourthLine = (50331648 >>> 248 | 50331648 << -248) & ~0;
        sessionFourthIndex = (201326592 >>> 88 | 201326592 << -88) & ~0;
        sessionFourthKey = Long.reverse(7957118231342286765L);
        sessionFifthLine = (2097152 >>> 243 | 2097152 << -243) & ~0;
        sessionFifthIndex = Integer.reverse(-1342177280);
        sessionFifthMask = (-1 >>> 144 | -1 << -144) & ~0;
        sessionFifthKey = Long.reverse(7957118231342286765L);
        spawnFlag = Integer.reverse(0);
        decryptedStringCount = 57344 >>> 172 | 57344 << -172;
        encryptedStringCount = Integer.reverse(1879048192);
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        loadEncryptedStrings();
    }

    // Bootstrap for the text call sites; it is looked up by the name "c".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SpawnListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04e4\u0506\u0508\u04e8\u050c\u052b\u0523\u0539\u0525\u04f4\u0532\u0528\u0536\u0530\u04f9\u051e\u0540\u053f\u0537\u053d\u0537\u050c",
                    (byte) 0, 70), SpawnListener.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u00e2\u00ef\u00ee\u00b1\u00f1\u00ed\u00e8\u00f1\u00fc\u00eb\u00b8\u00f6\u00fa\u00f3\u00f6\u00fc\u00be\u0456\u0450\u0445\u0427\u0434\u0447\u042a\u0451\u0458\u0460\u0451\u0441\u0445\u044f\u00d8",
                    (byte) 0, 66) + name + StringDecoder7.D("\u03ef", (byte) 0, 68)
                    + type.toString(), e);
        }
    }

    private static void loadEncryptedStrings() {
        try {
            cipherKeyLong = -5341111416877566350L;
            long key = cipherKeyLong ^ 0x8077d027b6ded810L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (2 + 66), (byte) (21 + 48),
                    (byte) (14 + 69), (byte) (14 + 33), (byte) (61 + 6), (byte) (54 + 12), (byte) (24 + 43),
                    (byte) (16 + 31), 80, (byte) (10 + 65), (byte) (7 + 60), 83, (byte) (6 + 47), (byte) (57 + 23),
                    (byte) (32 + 65), (byte) (20 + 80), (byte) (86 + 14), (byte) (32 + 73), (byte) (36 + 74),
                    (byte) (78 + 25)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (58 + 11), 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int variants = 1;
            for (int variant = 0; variant < variants; variant++) {
                switch (variant) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("\u0514\u0547\u055a\u052b\u0554\u0518\u051c\u0542\u0537\u0535\u055a\u0537\u0559\u0540\u0535\u0541\u0540\u0538\u056e\u053b\u0568\u0560\u0537\u0538",
                                (byte) 40, 70);
                        encryptedStrings[1] = StringDecoder7.E("\u0525\u052e\u051a\u0556\u053d\u0537\u054d\u055a\u0525\u051d\u055d\u052c",
                                (byte) 40, 69);
                        encryptedStrings[2] = StringDecoder7.B("\u011e\u013a\u011c\u011a\u013c\u00ff\u0142\u012c\u014e\u0140\u011d\u0124\u0110\u0113\u0143\u0129\u0131\u0157\u0158\u0149\u0115\u0152\u0110\u011d\u012d\u015d\u0140\u0121\u0122\u0165\u015c\u0148\u013b\u0135\u0123\u011d\u0134\u013b\u015b\u014d\u012d\u013c\u015b\u013d\u0153\u0135\u016b\u0130\u016a\u014b\u0131\u0175\u014f\u0155\u0142\u0143",
                                (byte) 40, 66);
                        encryptedStrings[3] = StringDecoder7.D("\u045c\u0495\u0479\u0495\u0460\u047e\u047e\u048a\u048b\u047d\u0478\u0475",
                                (byte) 40, 68);
                        encryptedStrings[4] = StringDecoder7.D("\u046e\u0477\u0463\u049f\u0486\u0480\u0496\u04a3\u046e\u0466\u04a6\u0475",
                                (byte) 40, 68);
                        encryptedStrings[5] = StringDecoder7.F("\u051d\u055d\u0518\u053c\u052b\u0553\u0532\u0523\u0523\u0536\u053c\u055a\u0557\u0562\u0560\u052c\u054a\u054d\u053c\u054d\u053b\u0565\u0569\u056b\u0571\u056c\u0540\u0560\u0534\u0534\u0543\u055d\u056d\u057d\u057d\u0561\u053d\u055d\u0571\u0580\u055a\u053c\u0585\u0575\u0549\u0581\u0579\u054b\u055c\u0557\u055e\u056c\u058e\u0580\u0557\u0558",
                                (byte) 40, 70);
                        encryptedStrings[6] = StringDecoder7.A("\u0132\u0106\u0124\u0103\u010c\u014a\u011c\u010a\u013a\u0152\u0120\u013d\u014a\u012d\u013f\u0121\u0149\u0159\u0137\u014b\u011c\u015e\u014d\u014f\u012f\u015c\u013f\u0139\u0143\u0134\u014f\u0160\u0138\u0135\u0159\u0124\u015f\u013d\u0129\u014d\u0146\u0159\u016b\u0130\u0132\u0152\u015f\u0153\u0141\u0143\u0149\u0150\u0172\u0171\u0172\u013e\u0136\u016f\u015f\u0163\u015d\u0137\u0157\u0153",
                                (byte) 40, 65);
                        encryptedStrings[7] = StringDecoder7.F("\u052d\u0552\u0519\u052a\u052b\u0543\u0555\u055c\u054e\u055e\u051e\u052c",
                                (byte) 40, 70);
                        encryptedStrings[8] = StringDecoder7.E("\u0529\u0556\u0550\u0558\u0558\u0562\u0523\u052e\u0565\u054e\u0520\u0548\u0565\u0537\u0545\u053d\u055a\u0537\u056b\u0563\u054d\u054b\u0544\u0570\u052d\u0555\u0560\u056f\u054e\u0553\u0547\u0545\u054a\u056d\u055b\u0549\u0570\u0551\u0574\u0576\u057e\u0550\u0572\u0568\u053b\u0589\u0544\u058c\u0557\u055f\u056a\u0578\u0572\u0580\u0557\u0558",
                                (byte) 40, 69);
                        encryptedStrings[9] = StringDecoder7.A("\u00ff\u0132\u0145\u0116\u013f\u0103\u0107\u012d\u0122\u0120\u0145\u0122\u0144\u012b\u0120\u012c\u012b\u0123\u0159\u0126\u0153\u014b\u0122\u0123",
                                (byte) 40, 65);
                        encryptedStrings[10] = StringDecoder7.E("\u0525\u052e\u051a\u0556\u053d\u0537\u054d\u055a\u0525\u051d\u055d\u052c",
                                (byte) 40, 69);
                        encryptedStrings[11] = StringDecoder7.B("\u011e\u0137\u0106\u013b\u0134\u010c\u0116\u011c\u012c\u013d\u012e\u0117",
                                (byte) 40, 66);
                        encryptedStrings[12] = StringDecoder7.A("\u0110\u0119\u0105\u0141\u0128\u0122\u0138\u0145\u0110\u0108\u0148\u0117",
                                (byte) 40, 65);
                        encryptedStrings[13] = StringDecoder7.F("\u051d\u055d\u0518\u053c\u052b\u0553\u0532\u0523\u0523\u0536\u053c\u055a\u0557\u0562\u0560\u052c\u054a\u054d\u053c\u054d\u053b\u0565\u0569\u056b\u0571\u056c\u0540\u0560\u0534\u0534\u0543\u055d\u056d\u057d\u057d\u0561\u053d\u055d\u0571\u0580\u055a\u053c\u0585\u0575\u0549\u0581\u0579\u054b\u055c\u0557\u055e\u056c\u058e\u0580\u0557\u0558",
                                (byte) 40, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("\u045d\u0490\u04a3\u0474\u049d\u0461\u0465\u048b\u0480\u047e\u04a5\u04a2\u0488\u0482\u04af\u0472\u0471\u04b7\u04a0\u0475\u0492\u0483\u0480\u0481",
                                (byte) 40, 67);
                        encryptedStrings[1] = StringDecoder7.D("\u0492\u049f\u049c\u047a\u048a\u04a3\u0483\u0499\u047b\u0490\u0488\u0475",
                                (byte) 40, 68);
                        encryptedStrings[2] = StringDecoder7.B("\u011e\u013a\u011c\u011a\u013c\u00ff\u0142\u012c\u014e\u0140\u011d\u0124\u0110\u0113\u0143\u0129\u0131\u0157\u0158\u0149\u0115\u0152\u0110\u011d\u012d\u015d\u0140\u0121\u0122\u0165\u015c\u0148\u013b\u0135\u0123\u011d\u0134\u013b\u015b\u014d\u012d\u013c\u015b\u012c\u0142\u0155\u0150\u0130\u0142\u016f\u0157\u0159\u016d\u0155\u0142\u0143",
                                (byte) 40, 66);
                        encryptedStrings[3] = StringDecoder7.B("\u0138\u0121\u011f\u014b\u011e\u0103\u012f\u014b\u0128\u011e\u0104\u010e\u014e\u0154\u0112\u0120\u0154\u0153\u0112\u0158\u011a\u0125\u0122\u0123",
                                (byte) 40, 66);
                        encryptedStrings[4] = StringDecoder7.A("\u00ff\u0129\u0109\u0125\u013d\u0124\u011f\u0101\u014b\u0120\u0150\u0117",
                                (byte) 40, 65);
                        encryptedStrings[5] = StringDecoder7.D("\u0466\u04a6\u0461\u0485\u0474\u049c\u047b\u046c\u046c\u047f\u0485\u04a3\u04a0\u04ab\u04a9\u0475\u0493\u0496\u0485\u0496\u0484\u04ae\u04b2\u04b4\u04ba\u04b5\u0489\u04a9\u047d\u047d\u048c\u04a6\u04b6\u04c6\u04c6\u04aa\u0486\u04a6\u04ba\u04c9\u04a3\u0485\u04cf\u04a9\u0491\u04ca\u04a6\u049e\u04c7\u04a3\u04a7\u04a5\u04b5\u04c9\u04a0\u04a1",
                                (byte) 40, 68);
                        encryptedStrings[6] = StringDecoder7.D("\u0490\u0464\u0482\u0461\u046a\u04a8\u047a\u0468\u0498\u04b0\u047e\u049b\u04a8\u048b\u049d\u047f\u04a7\u04b7\u0495\u04a9\u047a\u04bc\u04ab\u04ad\u048d\u04ba\u049d\u0497\u04a1\u0492\u04ad\u04be\u0496\u0493\u04b7\u0482\u04bd\u049b\u0487\u04ab\u04a4\u04b7\u04c9\u048e\u0490\u04b0\u04bd\u04b1\u049f\u04a1\u04a7\u04ae\u04d0\u04cb\u04ba\u04d9\u04d0\u04cf\u04bc\u04da\u04d7\u04ae\u049f\u04d2",
                                (byte) 40, 68);
                        encryptedStrings[7] = StringDecoder7.C("\u0463\u0498\u0467\u04a7\u04ab\u047a\u048b\u0487\u048f\u0481\u04a6\u0475",
                                (byte) 40, 67);
                        encryptedStrings[8] = StringDecoder7.D("\u0472\u049f\u0499\u04a1\u04a1\u04ab\u046c\u0477\u04ae\u0497\u0469\u0491\u04ae\u0480\u048e\u0486\u04a3\u0480\u04b4\u04ac\u0496\u0494\u048d\u04b9\u0476\u049e\u04a9\u04b8\u0497\u049c\u0490\u048e\u0493\u04b6\u04a4\u0492\u04b9\u049a\u04bd\u04bf\u04c7\u0499\u04bb\u04b0\u049e\u04a0\u0486\u0494\u04c9\u0494\u04a1\u04b3\u04b0\u04b2\u0496\u04cd\u04cd\u049d\u049c\u04a9\u04b8\u0495\u04af\u04b0",
                                (byte) 40, 68);
                        encryptedStrings[9] = StringDecoder7.A("\u00ff\u0132\u0145\u0116\u013f\u0103\u0107\u012d\u0122\u0120\u0145\u0124\u012c\u0111\u012b\u0144\u0143\u012d\u0148\u0145\u012d\u014b\u0122\u0123",
                                (byte) 40, 65);
                        encryptedStrings[10] = StringDecoder7.B("\u011e\u0131\u0119\u0115\u013c\u00ff\u014d\u0126\u014e\u013a\u012a\u0117",
                                (byte) 40, 66);
                        encryptedStrings[11] = StringDecoder7.A("\u0130\u0143\u0107\u011f\u014c\u011b\u0128\u014c\u0107\u0107\u0144\u0117",
                                (byte) 40, 65);
                        encryptedStrings[12] = StringDecoder7.B("\u0133\u0114\u014b\u0143\u012d\u014a\u010d\u0105\u0110\u0141\u011e\u0117",
                                (byte) 40, 66);
                        encryptedStrings[13] = StringDecoder7.A("\u0108\u0148\u0103\u0127\u0116\u013e\u011d\u010e\u010e\u0121\u0127\u0145\u0142\u014d\u014b\u0117\u0135\u0138\u0127\u0138\u0126\u0150\u0154\u0156\u015c\u0157\u012b\u014b\u011f\u011f\u012e\u0148\u0158\u0168\u0168\u014c\u0128\u0148\u015c\u016b\u0145\u0127\u0172\u012c\u0131\u0132\u0168\u0175\u0146\u0156\u016d\u0179\u0147\u0145\u0142\u0143",
                                (byte) 40, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u0138\u011f\u0146\u0113\u0138\u0104\u0117\u0105\u013d\u011a\u0144\u0123\u014b\u0122\u010d\u0134\u0115\u0119\u014f\u0155\u0146\u0135\u0122\u0123",
                                (byte) 40, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("\u0108\u0122\u013f\u0137\u010c\u0117\u011b\u0118\u012e\u014e\u0145\u010c\u0111\u0135\u0144\u0137\u0114\u0123\u012f\u0139\u0156\u0125\u0122\u0123",
                                (byte) 40, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Generated
    public SpawnListener(ConnectionSettings manager, LimboLoginHandler spawnManager) {
        this.manager = manager;
        this.spawnManager = spawnManager;
    }

    // Decrypts and caches the string at the given index; the bootstrap looks this method up by the name "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 4L ^ 0x8077d027b6ded810L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (6 + 62), (byte) (12 + 57), (byte) (25 + 58),
                        (byte) (26 + 21), (byte) (40 + 27), (byte) (28 + 38), (byte) (31 + 36), (byte) (10 + 37),
                        (byte) (77 + 3), (byte) (33 + 42), 67, (byte) (78 + 5), (byte) (37 + 16), (byte) (45 + 35),
                        (byte) (43 + 54), (byte) (45 + 55), (byte) (59 + 41), (byte) (48 + 57), (byte) (69 + 41),
                        (byte) (68 + 35)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (68 + 1), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u0448\u0455\u0454\u0417\u0457\u0453\u044e\u0457\u0462\u0451\u041e\u045c\u0460\u0459\u045c\u0462\u0424\u07bc\u07b6\u07ab\u078d\u079a\u07ad\u0790\u07b7\u07be\u07c6\u07b7\u07a7\u07ab\u07b5",
                        (byte) 16, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (mixedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onAsyncPlayerSpawnLocation(AsyncPlayerSpawnLocationEvent event) {
        PlayerConfigurationConnection connection = event.getConnection();
        PlayerProfile profile = connection.getProfile();
        if (!event.isNewPlayer()) {
            ChannelRegistration registration = manager.getRegistry()
                    .find(profile.getName(), profile.getId(), connection.getClientAddress().getAddress());
            if (registration != null && registration.getPermissions().hasBypass(BypassPermission.BYPASS)) {
                return;
            }
        }

        Channel channel = (Channel) SpigotReflectionUtil.getChannelFromPaperConnection(connection);
        if (channel == null) {
            String[] lines = new String[channelLineCount];
            lines[channelFirstLine] = resolveText0(channelFirstIndex, channelFirstKey ^ channelFirstMask);
            lines[channelSecondLine] = resolveText1(channelSecondIndex, channelSecondKey ^ channelSecondMask);
            lines[channelThirdLine] = resolveText2(channelThirdIndex, channelThirdKey ^ channelThirdMask)
                    + event.getClass().getSimpleName()
                    + resolveText3(channelThirdSuffixIndex & channelThirdSuffixMask, channelThirdSuffixKey);
            lines[channelFourthLine] = resolveText4(channelFourthIndex, channelFourthKey ^ channelFourthMask);
            lines[channelFifthLine] = resolveText5(channelFifthIndex, channelFifthKey);
            connection.disconnect(ComponentConverter.convert(ComponentBuilder.build(lines)));
            return;
        }

        LoginSession session = channel.attr(LoginSession.SESSION_KEY).get();
        if (session == null) {
            String msg = resolveText6(sessionPrefixIndex, sessionPrefixKey ^ sessionPrefixMask)
                    + connection.getProfile().getName() + resolveText7(sessionMiddleIndex, sessionMiddleKey)
                    + event.getClass().getSimpleName()
                    + resolveText8(sessionSuffixIndex & sessionSuffixMask, sessionSuffixKey);
            ErrorLogger.log(msg, new Object[logArgumentCount]);
            String[] lines = new String[sessionLineCount];
            lines[sessionFirstLine] = resolveText9(sessionFirstIndex, sessionFirstKey ^ sessionFirstMask);
            lines[sessionSecondLine] = resolveText10(sessionSecondIndex, sessionSecondKey ^ sessionSecondMask);
            lines[sessionThirdLine] = resolveText11(sessionThirdIndex, sessionThirdKey) + msg;
            lines[sessionFourthLine] = resolveText12(sessionFourthIndex, sessionFourthKey);
            lines[sessionFifthLine] = resolveText13(sessionFifthIndex & sessionFifthMask, sessionFifthKey);
            connection.disconnect(ComponentConverter.convert(ComponentBuilder.build(lines)));
            return;
        }

        Location current = event.getSpawnLocation();
        Location location = spawnManager.getManager().resolveSpawn(current, spawnFlag != 0);
        if (location != null) {
            session.location = current;
            event.setSpawnLocation(location);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Each resolveText method links its call site once through the bootstrap "c" and then decrypts a string.
    private static String resolveText0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(SpawnListener.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType textType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String resolveText1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String resolveText2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String resolveText3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String resolveText4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String resolveText5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String resolveText6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String resolveText7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String resolveText8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String resolveText9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String resolveText10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String resolveText11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String resolveText12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String resolveText13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds a linked value, or the linkage error, for each call site slot.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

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

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
