package com.prisarel.login;

import com.prisarel.login.proxy.velocity.nLoginVelocity;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.PluginMessageEvent;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ServerConnection;
import com.velocitypowered.api.proxy.messages.ChannelIdentifier;
import com.velocitypowered.api.proxy.messages.ChannelMessageSource;
import com.velocitypowered.api.proxy.messages.LegacyChannelIdentifier;
import com.velocitypowered.api.proxy.messages.MinecraftChannelIdentifier;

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

import lombok.Generated;

public class VelocityPluginMessageListener implements VelocityListenerRegistrar {

    private final nLoginVelocity plugin;

    @Subscribe
    public void accept(PluginMessageEvent event) {
        if (!event.getResult().isAllowed()) return;

        ChannelMessageSource source = event.getSource();

        try {
            ChannelIdentifier identifier = event.getIdentifier();
            if (identifier.equals(plugin.getChannel()) || identifier.equals(plugin.getAlternateChannel())) {
                event.setResult(PluginMessageEvent.ForwardResult.handled());

                if (source instanceof ServerConnection) {
                    LoginPlayerEntry entry = plugin.getPlayerAdapter().adapt(event.getTarget());
                    String backend = ((ServerConnection) source).getServer().getServerInfo().getName();
                    byte[] data = event.getData();
                    plugin.getMessageHandler().handle(entry, backend, data);
                } else if (source instanceof Player) {
                    // a player sending on this channel is disconnected
                    Player player = (Player) source;
                    player.disconnect(TextComponentUtil.parseLegacy(decryptDisconnect(disconnectCode, disconnectSeedA ^ disconnectSeedB)));
                    ErrorLogger.error(player.getUsername() + decryptPlayerMessage(playerMessageCode, playerMessageSeed), new Object[emptyArgsSize]);
                }

                return;
            }

            if (!identifier.equals(minecraftChannel) && !identifier.equals(legacyChannel)) {
                return;
            }

            AuthValidator validator = plugin.getManager().getIntegrations().getValidator();
            if (validator == null) {
                return;
            }

            if (source instanceof Player) {
                if (validator.getChannel().handleMessage(plugin.getPlayerAdapter().adapt(source), event.getData())) {
                    event.setResult(PluginMessageEvent.ForwardResult.handled());
                }
            }
        } catch (Throwable error) {
            ErrorLogger.error(decryptErrorPrefix(errorPrefixCode, errorPrefixSeedA ^ errorPrefixSeedB) + event.getClass().getSimpleName() + decryptErrorMiddle(errorMiddleCode & errorMiddleMask, errorMiddleSeed) + source + decryptErrorSuffix(errorSuffixCode, errorSuffixSeedA ^ errorSuffixSeedB), error, new Object[errorArgsSize]);
            event.setResult(PluginMessageEvent.ForwardResult.handled());
            if (source instanceof Player) {
                ((Player) source).disconnect(TextComponentUtil.parseLegacy(decryptFallback(fallbackCode, fallbackSeedA ^ fallbackSeedB)));
            }
        }
    }

    private static int disconnectCode = (0 >>> 93 | 0 << ~93 + 1) & ~0;
    private static long disconnectSeedA;
    private static long disconnectSeedB;
    private static String[] decryptedStrings;
    private static int playerMessageCode;
    private static long playerMessageSeed;
    private static int emptyArgsSize;
    private static int errorPrefixCode;
    private static long errorPrefixSeedA;
    private static long errorPrefixSeedB;
    private static int errorMiddleCode;
    private static int errorMiddleMask;
    private static long errorMiddleSeed;
    private static int errorSuffixCode;
    private static long errorSuffixSeedA;
    private static long errorSuffixSeedB;
    private static int errorArgsSize;
    private static long desKeySeed;
    private static int fallbackCode;
    private static long fallbackSeedA;
    private static long fallbackSeedB;
    private static int decryptedCount;
    private static int encodedCount;
    private static int legacyChannelCode;
    private static long legacyChannelSeedA;
    private static long legacyChannelSeedB;
    private static int namespaceCode;
    private static long namespaceSeedA;
    private static long namespaceSeedB;
    private static int pathCode;
    private static long pathSeedA;
    private static long pathSeedB;
    public static final ChannelIdentifier legacyChannel;
    public static final ChannelIdentifier minecraftChannel;
    private static String[] encodedStrings;

    static {
        disconnectSeedA = Long.reverse(-8209550896243776710L);
        disconnectSeedB = Long.reverse(-7638104968020361216L);
        playerMessageCode = Integer.reverse(Integer.MIN_VALUE);
        playerMessageSeed = Long.reverse(1734397080990278458L);
        emptyArgsSize = (0 >>> 74 | 0 << ~74 + 1) & ~0;
        errorPrefixCode = Integer.reverse(1073741824);
        errorPrefixSeedA = Long.reverse(-8209550896243776710L);
        errorPrefixSeedB = Long.reverse(-7638104968020361216L);
        errorMiddleCode = (6 >>> 129 | 6 << ~129 + 1) & ~0;
        errorMiddleMask = -1 >>> 98 | -1 << -98;
        errorMiddleSeed = Long.reverse(1734397080990278458L);
        errorSuffixCode = 131072 >>> 79 | 131072 << ~79 + 1;
        errorSuffixSeedA = Long.reverse(-8209550896243776710L);
        errorSuffixSeedB = Long.reverse(-7638104968020361216L);
        errorArgsSize = (0 >>> 59 | 0 << ~59 + 1) & ~0;
        fallbackCode = 5 >>> 32 | 5 << -32;
        fallbackSeedA = Long.reverse(-8209550896243776710L);
        fallbackSeedB = Long.reverse(-7638104968020361216L);
        decryptedCount = Integer.reverse(-1879048192);
        encodedCount = Integer.reverse(-1879048192);
        legacyChannelCode = (24576 >>> 108 | 24576 << -108) & ~0;
        legacyChannelSeedA = Long.reverse(-8209550896243776710L);
        legacyChannelSeedB = Long.reverse(-7638104968020361216L);
        namespaceCode = (-1073741823 >>> 126 | -1073741823 << -126) & ~0;
        namespaceSeedA = Long.reverse(-8209550896243776710L);
        namespaceSeedB = Long.reverse(-7638104968020361216L);
        pathCode = (134217728 >>> 152 | 134217728 << ~152 + 1) & ~0;
        pathSeedA = Long.reverse(-8209550896243776710L);
        pathSeedB = Long.reverse(-7638104968020361216L);
        decryptedStrings = new String[decryptedCount];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
        legacyChannel = new LegacyChannelIdentifier(decryptLegacyChannel(legacyChannelCode, legacyChannelSeedA ^ legacyChannelSeedB));
        minecraftChannel = MinecraftChannelIdentifier.create(decryptNamespace(namespaceCode, namespaceSeedA ^ namespaceSeedB), decryptPath(pathCode, pathSeedA ^ pathSeedB));
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initEncodedStrings() {
        try {
            desKeySeed = 6685144965272275057L;
            long k = desKeySeed ^ 0x37cbe659589cd9efL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (21 + 47), (byte) (22 + 47), (byte) (82 + 1), (byte) (28 + 19), (byte) (55 + 12), (byte) (38 + 28), (byte) (11 + 56), (byte) (10 + 37), 80, (byte) (40 + 35), (byte) (41 + 26), (byte) (50 + 33), (byte) (49 + 4), (byte) (21 + 59), (byte) (91 + 6), (byte) (4 + 96), (byte) (96 + 4), (byte) (103 + 2), 110, (byte) (24 + 79)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (2 + 66), (byte) (26 + 43), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (k >>> 56));

            for (int shift = 1; shift < 8; shift++) {
                keyBytes[shift] = (byte) ((int) (k << shift * 8 >>> 56));
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            int count = 1;

            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.D("\u0428\u0439\u0446\u0417\u0424\u044b\u042b\u0417\u044e\u0421\u0454\u0458\u042c\u041e\u0440\u044f\u0457\u0449\u0459\u0456\u0437\u046c\u044e\u0427\u042f\u042c\u046f\u0430\u0474\u044e\u0436\u044e\u0448\u0454\u0469\u0457\u0466\u045e\u0438\u045a\u0473\u0469\u0458\u0443\u0454\u0480\u0443\u0457\u047a\u0468\u045e\u047f\u045d\u0481\u0447\u0470\u0466\u047d\u048d\u0485\u0453\u0466\u046d\u0484\u0469\u047a\u0454\u0494\u0465\u0468\u045a\u0467\u0471\u046e\u0472\u047c\u046f\u045d\u047e\u04a4\u0488\u0493\u049b\u0478\u045e\u04ab\u0472\u0473", (byte) 14, 68);
                        encodedStrings[1] = StringDecoder7.A("\u0100\u00f5\u00e8\u00cf\u0104\u00ea\u00d1\u00d5\u00f9\u011b\u00ed\u00ec\u0110\u00f7\u00f8\u00ec\u00f5\u00f7\u00e5\u011e\u00fe\u0104\u00e7\u0127\u00ea\u0129\u00f8\u00eb\u0100\u00fe\u0102\u0132\u010e\u0109\u0101\u0101\u012b\u0124\u0112\u012f\u0126\u0118\u00fe\u011c\u013f\u0113\u010a\u0112\u00f6\u00fe\u011b\u0121\u0119\u0129\u0143\u0133\u010b\u010b\u0143\u013b\u0149\u012d\u0127\u0128\u0146\u0141\u0114\u0150\u0153\u0147\u0132\u015c\u014b\u011d\u0151\u015d\u0137\u011b\u012f\u015f\u0141\u0155\u0126\u014f\u0142\u0157\u012e\u012f", (byte) 14, 65);
                        encodedStrings[2] = StringDecoder7.F("\u0521\u0524\u0511\u052e\u0545\u0531\u0537\u0504\u0527\u053a\u051c\u0526\u051e\u0519\u051e\u0504\u0530\u0525\u051e\u0542\u0535\u0527\u052a\u0538\u053a\u0547\u0539\u0551\u0549\u054a\u051c\u051b", (byte) 14, 70);
                        encodedStrings[3] = StringDecoder7.A("\u00e5\u00d5\u0100\u00ed\u00f6\u00d7\u00cc\u00d6\u010a\u011b\u00dc\u011c\u00f2\u010d\u010f\u0104\u00de\u0111\u011d\u0117\u0102\u0101\u00ee\u00ef", (byte) 14, 65);
                        encodedStrings[4] = StringDecoder7.B("\u0108\u0112\u0111\u00d1\u0109\u010b\u010a\u00f7\u00d4\u00e8\u0108\u00e3", (byte) 14, 66);
                        encodedStrings[5] = StringDecoder7.A("\u0110\u00f6\u00e1\u0102\u00eb\u00e6\u00f4\u00e5\u0106\u00ea\u00f6\u011f\u00f2\u00f6\u00f9\u00dd\u00df\u00fb\u0117\u00e5\u0114\u00fa\u0126\u0106\u00e9\u00fc\u012a\u012f\u012b\u00fb\u0113\u00f3\u0120\u0114\u0137\u00ff\u012c\u0123\u00fa\u00f3\u00f2\u0127\u00f8\u0118\u0138\u011b\u010d\u0130\u010d\u010e\u0127\u0134\u0113\u0106\u011c\u0128\u013d\u0147\u013d\u0124\u0146\u012b\u0151\u0154\u0128\u0150\u0115\u014a\u0147\u0116\u011a\u0138\u0126\u0147\u012d\u0155\u013f\u0155\u014d\u013d\u0144\u015b\u0166\u015a\u0120\u0158\u015b\u016a\u0154\u0160\u0140\u014b\u0128\u0146\u012d\u013c", (byte) 14, 65);
                        encodedStrings[6] = StringDecoder7.F("\u052f\u0510\u0512\u050e\u052f\u0532\u054a\u0543\u0506\u053c\u053c\u0505\u0527\u052c\u050a\u050d\u0505\u051e\u053d\u054e\u0549\u0520\u051d\u051e", (byte) 14, 70);
                        encodedStrings[7] = StringDecoder7.D("\u0434\u0411\u044c\u041a\u043d\u0453\u044a\u041e\u041d\u0438\u044c\u0427", (byte) 14, 68);
                        encodedStrings[8] = StringDecoder7.B("\u00fd\u00f5\u0107\u00ef\u00f9\u0112\u00d4\u00ed\u0108\u00dc\u00e6\u00e3", (byte) 14, 66);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.D("\u0428\u0439\u0446\u0417\u0424\u044b\u042b\u0417\u044e\u0421\u0454\u0458\u042c\u041e\u0440\u044f\u0457\u0449\u0459\u0456\u0437\u046c\u044e\u0427\u042f\u042c\u046f\u0430\u0474\u044e\u0436\u044e\u0448\u0454\u0469\u0457\u0466\u045e\u0438\u045a\u0473\u0469\u0458\u0443\u0454\u0480\u0443\u0457\u047a\u0468\u045e\u047f\u045d\u0481\u0447\u0470\u0466\u047d\u048d\u0485\u0453\u0466\u046d\u0484\u0469\u047a\u0454\u0494\u0465\u0468\u045a\u0467\u0471\u046e\u0473\u049d\u04a5\u0461\u047e\u0481\u047f\u04a7\u048b\u047c\u046b\u0485\u0472\u0473", (byte) 14, 68);
                        encodedStrings[1] = StringDecoder7.E("\u052f\u0524\u0517\u04fe\u0533\u0519\u0500\u0504\u0528\u054a\u051c\u051b\u053f\u0526\u0527\u051b\u0524\u0526\u0514\u054d\u052d\u0533\u0516\u0556\u0519\u0558\u0527\u051a\u052f\u052d\u0531\u0561\u053d\u0538\u0530\u0530\u055a\u0553\u0541\u055e\u0555\u0547\u052d\u054b\u056e\u0542\u0539\u0541\u0525\u052d\u054a\u0550\u0548\u0558\u0572\u0562\u053a\u053a\u0572\u056a\u0578\u055c\u0556\u0557\u0575\u0570\u0543\u057f\u0582\u0576\u0561\u058b\u057a\u054c\u0580\u0560\u056e\u0542\u0572\u0565\u0582\u056f\u055e\u0562\u058e\u0560\u055d\u055e", (byte) 14, 69);
                        encodedStrings[2] = StringDecoder7.D("\u0436\u0439\u0426\u0443\u045a\u0446\u044c\u0419\u043c\u044f\u0431\u043b\u0433\u042e\u0433\u0419\u0445\u043a\u0433\u0457\u044a\u0438\u0446\u0457\u0439\u045c\u046d\u046b\u043e\u0476\u0430\u044b", (byte) 14, 68);
                        encodedStrings[3] = StringDecoder7.C("\u0429\u0419\u0444\u0431\u043a\u041b\u0410\u041a\u044e\u045f\u041f\u041b\u043f\u0444\u0442\u0467\u0423\u045c\u0424\u0457\u0465\u046b\u0432\u0433", (byte) 14, 67);
                        encodedStrings[4] = StringDecoder7.B("\u00de\u010d\u00ea\u0111\u00d1\u010c\u010d\u00e7\u00fb\u0110\u00d9\u00e3", (byte) 14, 66);
                        encodedStrings[5] = StringDecoder7.C("\u0454\u043a\u0425\u0446\u042f\u042a\u0438\u0429\u044a\u042e\u043a\u0463\u0436\u043a\u043d\u0421\u0423\u043f\u045b\u0429\u0458\u043e\u046a\u044a\u042d\u0440\u046e\u0473\u046f\u043f\u0457\u0437\u0464\u0458\u047b\u0443\u0470\u0467\u043e\u0437\u0436\u046b\u043c\u045c\u047c\u045f\u0451\u0474\u0451\u0452\u046b\u0478\u0457\u044a\u0460\u046c\u0481\u048b\u0481\u0468\u048a\u046f\u0495\u0498\u046c\u0494\u0459\u048e\u048b\u045a\u045e\u047c\u046a\u048b\u0471\u0499\u0483\u0499\u0491\u0481\u0488\u049f\u04aa\u049e\u0464\u04a0\u04a0\u049e\u0491\u04a0\u04b2\u0471\u048b\u0471\u0476\u0487\u0473\u0495\u04a3\u04b9\u0491\u04ae\u049e\u0476\u04aa\u04ab\u04b4\u0487", (byte) 14, 67);
                        encodedStrings[6] = StringDecoder7.E("\u052f\u0510\u0512\u050e\u052f\u0532\u054a\u0543\u0506\u053c\u053e\u053f\u0524\u052c\u0531\u052a\u0547\u052a\u0525\u0552\u0556\u0546\u051d\u051e", (byte) 14, 69);
                        encodedStrings[7] = StringDecoder7.A("\u00e2\u00fe\u0105\u00d5\u00e6\u00e7\u0116\u011c\u00e7\u010e\u00ee\u0113\u011f\u00ff\u00e1\u00ec\u00da\u0105\u011c\u00ff\u0107\u0127\u00ee\u00ef", (byte) 14, 65);
                        encodedStrings[8] = StringDecoder7.C("\u0417\u0433\u042c\u044e\u0434\u045a\u0429\u0429\u043c\u044e\u043e\u0427", (byte) 14, 67);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.B("\u010e\u0103\u00d3\u0109\u010f\u010d\u0107\u00e5\u00da\u00da\u00fe\u00e3", (byte) 14, 66);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.C("\u0432\u0441\u0444\u0453\u045a\u0448\u0432\u0458\u045e\u0431\u0456\u0430\u041a\u0443\u042f\u043c\u043a\u0428\u0422\u0468\u0427\u045b\u0432\u0433", (byte) 14, 67);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Looked up by name from c(); decrypts and caches one entry of the string table.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k = seed ^ 0x69L ^ 0x37cbe659589cd9efL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(
                        new String(
                                new byte[]{(byte) (55 + 13),
                                        (byte) (33 + 36),
                                        (byte) (11 + 72),
                                        (byte) (19 + 28),
                                        (byte) (20 + 47),
                                        (byte) (46 + 20),
                                        (byte) (32 + 35),
                                        (byte) (46 + 1),
                                        (byte) (54 + 26),
                                        (byte) (71 + 4),
                                        (byte) (13 + 54),
                                        (byte) (20 + 63),
                                        (byte) (37 + 16),
                                        (byte) (70 + 10),
                                        (byte) (9 + 88),
                                        100,
                                        (byte) (99 + 1),
                                        (byte) (37 + 68),
                                        (byte) (32 + 78),
                                        103},
                                StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(
                        new String(new byte[]{68, 69, (byte) (11 + 72)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(
                        StringDecoder7.A(
                                "\u0128\u0135\u0134\u00f7\u0137\u0133\u012e\u0137\u0142\u0131\u00fe\u013c\u0140\u0139\u013c\u0142\u0104\u049f\u046a\u0498\u0493\u0483\u048d\u049e\u049f\u0492\u049d\u0474\u049e",
                                (byte) 35,
                                65)
                );
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (k >>> 56));

            for (int shift = 1; shift < 8; shift++) {
                keyBytes[shift] = (byte) ((int) (k << shift * 8 >>> 56));
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    // Bootstrap looked up by name; links a call site to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MutableCallSite callSite = new MutableCallSite(
                    lookup.findStatic(
                            VelocityPluginMessageListener.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.B(
                                            "\u0147\u0169\u016b\u014b\u016f\u018e\u0186\u019c\u0188\u0157\u0195\u018b\u0199\u0193\u015c\u0181\u01a3\u01a2\u019a\u01a0\u019a\u016f",
                                            (byte) 80,
                                            66),
                                    VelocityPluginMessageListener.class.getClassLoader())
                    ).asType(type)
            );
            return callSite;
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.E("\u056f\u057c\u057b\u053e\u057e\u057a\u0575\u057e\u0589\u0578\u0545\u0583\u0587\u0580\u0583\u0589\u054b\u08e6\u08b1\u08df\u08da\u08ca\u08d4\u08e5\u08e6\u08d9\u08e4\u08bb\u08e5\u0563", (byte) 80, 69)
                            + name
                            + StringDecoder7.B("\u0159", (byte) 80, 66)
                            + type.toString(),
                    e);
        }
    }

    @Generated
    public VelocityPluginMessageListener(final nLoginVelocity plugin) {
        this.plugin = plugin;
    }

    private static <X extends Throwable> RuntimeException rethrow(final Throwable thrown) throws X {
        throw (X) thrown;
    }

    private static String decryptLegacyChannel(int k, final long seed) {
        CallSiteLinker ref = CallSiteLinker.cells.get(0);
        if ((ref == null)) {
            try {
                ref = CallSiteLinker.keep(0,
                        CallSiteLinker.site(linkageHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError erro) {
                ref = CallSiteLinker.keep(0, null, erro);
            }
        }
        try {
            return
                    (String) ((CallSite) ref.get()).getTarget().invokeExact(k, seed)
                    ;
        } catch (final Throwable ref2) {
            throw CallSiteLinker.pass(ref2);
        }
    }
    private static MethodHandle linkageHandle() {
        CallSiteLinker ref = CallSiteLinker.cells.get(1);
        if ((ref == null)) {
            try {
                ref = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(VelocityPluginMessageListener.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException er) {
                ref = CallSiteLinker.keep(1, null, CallSiteLinker.failure(er));
            } catch (LinkageError erro) {
                ref = CallSiteLinker.keep(1, null, erro);
            }
        }
        return (MethodHandle) ref.get();
    }
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }
    private static String decryptNamespace(int k, final long seed) {
        CallSiteLinker ref = CallSiteLinker.cells.get(2);
        if ((ref == null)) {
            try {
                ref = CallSiteLinker.keep(2,
                        CallSiteLinker.site(linkageHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError erro) {
                ref = CallSiteLinker.keep(2, null, erro);
            }
        }
        try {
            return
                    (String) ((CallSite) ref.get()).getTarget().invokeExact(k, seed)
                    ;
        } catch (final Throwable ref2) {
            throw CallSiteLinker.pass(ref2);
        }
    }
    private static String decryptPath(int k, final long seed) {
        CallSiteLinker ref = CallSiteLinker.cells.get(3);
        if ((ref == null)) {
            try {
                ref = CallSiteLinker.keep(3,
                        CallSiteLinker.site(linkageHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError erro) {
                ref = CallSiteLinker.keep(3, null, erro);
            }
        }
        try {
            return
                    (String) ((CallSite) ref.get()).getTarget().invokeExact(k, seed)
                    ;
        } catch (final Throwable ref2) {
            throw CallSiteLinker.pass(ref2);
        }
    }
    private static String decryptDisconnect(int k, final long seed) {
        CallSiteLinker ref = CallSiteLinker.cells.get(4);
        if ((ref == null)) {
            try {
                ref = CallSiteLinker.keep(4,
                        CallSiteLinker.site(linkageHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError erro) {
                ref = CallSiteLinker.keep(4, null, erro);
            }
        }
        try {
            return
                    (String) ((CallSite) ref.get()).getTarget().invokeExact(k, seed)
                    ;
        } catch (final Throwable ref2) {
            throw CallSiteLinker.pass(ref2);
        }
    }
    private static String decryptPlayerMessage(int k, final long seed) {
        CallSiteLinker ref = CallSiteLinker.cells.get(5);
        if ((ref == null)) {
            try {
                ref = CallSiteLinker.keep(5,
                        CallSiteLinker.site(linkageHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError erro) {
                ref = CallSiteLinker.keep(5, null, erro);
            }
        }
        try {
            return
                    (String) ((CallSite) ref.get()).getTarget().invokeExact(k, seed)
                    ;
        } catch (final Throwable ref2) {
            throw CallSiteLinker.pass(ref2);
        }
    }
    private static String decryptErrorPrefix(int k, final long seed) {
        CallSiteLinker ref = CallSiteLinker.cells.get(6);
        if ((ref == null)) {
            try {
                ref = CallSiteLinker.keep(6,
                        CallSiteLinker.site(linkageHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError erro) {
                ref = CallSiteLinker.keep(6, null, erro);
            }
        }
        try {
            return
                    (String) ((CallSite) ref.get()).getTarget().invokeExact(k, seed)
                    ;
        } catch (final Throwable ref2) {
            throw CallSiteLinker.pass(ref2);
        }
    }
    private static String decryptErrorMiddle(int k, final long seed) {
        CallSiteLinker ref = CallSiteLinker.cells.get(7);
        if ((ref == null)) {
            try {
                ref = CallSiteLinker.keep(7,
                        CallSiteLinker.site(linkageHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError erro) {
                ref = CallSiteLinker.keep(7, null, erro);
            }
        }
        try {
            return
                    (String) ((CallSite) ref.get()).getTarget().invokeExact(k, seed)
                    ;
        } catch (final Throwable ref2) {
            throw CallSiteLinker.pass(ref2);
        }
    }
    private static String decryptErrorSuffix(int k, final long seed) {
        CallSiteLinker ref = CallSiteLinker.cells.get(8);
        if ((ref == null)) {
            try {
                ref = CallSiteLinker.keep(8,
                        CallSiteLinker.site(linkageHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError erro) {
                ref = CallSiteLinker.keep(8, null, erro);
            }
        }
        try {
            return
                    (String) ((CallSite) ref.get()).getTarget().invokeExact(k, seed)
                    ;
        } catch (final Throwable ref2) {
            throw CallSiteLinker.pass(ref2);
        }
    }
    private static String decryptFallback(int k, final long seed) {
        CallSiteLinker ref = CallSiteLinker.cells.get(9);
        if ((ref == null)) {
            try {
                ref = CallSiteLinker.keep(9,
                        CallSiteLinker.site(linkageHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError erro) {
                ref = CallSiteLinker.keep(9, null, erro);
            }
        }
        try {
            return
                    (String) ((CallSite) ref.get()).getTarget().invokeExact(k, seed)
                    ;
        } catch (final Throwable ref2) {
            throw CallSiteLinker.pass(ref2);
        }
    }

    private static final class CallSiteLinker {
        final Object value;
        final LinkageError error;
        final static AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(10);
        CallSiteLinker(final Object obj, final LinkageError linkageError) {
            this.value = obj;
            this.error = linkageError;
        }
        static CallSiteLinker keep(final int n, final Object o, final LinkageError ex) {
            final CallSiteLinker v2 = new CallSiteLinker(o, ex);
            cells.compareAndSet(n, null, v2);
            return cells.get(n);
        }
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        static Object site(final MethodHandle invoker, final Object... array) {
            try {
                final Object invokeWithArguments = invoker.invokeWithArguments(array);
                if (invokeWithArguments instanceof CallSite) {
                    if (((CallSite) invokeWithArguments).getTarget().type().equals(array[2])) {
                        return invokeWithArguments;
                    }
                    throw new WrongMethodTypeException();
                }
                else {
                    throw new ClassCastException();
                }
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static Object constant(final MethodHandle invoker, final Object... array) {
            try {
                if (invoker.type().parameterCount() < 2 || invoker.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) array[2]).invoke(invoker.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
