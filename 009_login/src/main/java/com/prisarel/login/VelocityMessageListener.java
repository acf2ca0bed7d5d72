/*
 * Routes plugin messages passing through the Velocity proxy. Messages on the plugin's own two
 * channels are marked handled. Those from a backend server go to the proxy message handler, and a
 * player who sends one is disconnected. Messages on two further channels are offered to the
 * messenger's mediator when a player sends them. Those two channel identifiers and the texts used
 * for kicks and log lines are built from encrypted table entries: the static block fills the
 * tables first, then each decodeString helper lazily links a call site through the bootstrap
 * method c, and a decrypts an entry and caches the plain text.
 */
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;

/**
 * Lombok generates a constructor for the one non-static field, so the listener must be built with
 * the plugin whose channels, sessions and modules onPluginMessage queries.
 */
@AllArgsConstructor
public class VelocityMessageListener implements LoaderEventRegistrar {

    /**
     * The static ints and longs below are arguments and masks for the decode helpers. Each is
     * assigned once, in its declaration, the static block or loadEncryptedStrings, before the
     * channel constants are built.
     */
    private static int cacheSize;
    private static long keyHigh;
    private static long keyMid;
    private static long keyLow;
    private static int zeroCount;
    private static int minecraftNamespaceSeed;
    /**
     * Plain-text cache indexed like encryptedStrings; a null entry means that index has not been
     * decrypted yet.
     */
    private static String[] decodedStrings;
    private static long keyTail;
    private static long keySeed;
    private static int zeroFlag;
    private static long keyMask;
    private static long sourceMask;
    private static long messageSeedLow;
    private static int encryptedCount;
    private static int reverseMask;
    private static int sizeMask;
    /**
     * Base64 cipher text entries, filled by loadEncryptedStrings and read by a.
     */
    private static String[] encryptedStrings;
    private static long legacySeedLow;
    private static long minecraftNameSeedLow;
    /**
     * Evaluates to 0, because every shift of 0 is 0 and & ~0 keeps all bits.
     */
    private static int playerKickSeed = (0 >>> 116 | 0 << ~116 + 1) & ~0;
    private static int kickSeedA;
    private static long channelSeedB;
    private static int errorSeedA;
    private static long messageSeedHigh;
    private static int errorMask;
    /**
     * Used only as kickKey ^ sourceMask when the kick text for a player on the plugin's channels
     * is decoded.
     */
    private static long kickKey = Long.reverse(-6876179120519122853L);
    private static int legacySeedHigh;
    private static int minusOne;
    private static int errorTextSeed;
    private static int errorSeedB;
    private static long channelSeedC;

    /**
     * Compared against each event's identifier in onPluginMessage. The legacy one is built from a
     * single name, and the Minecraft one from a namespace and name pair.
     */
    public static final ChannelIdentifier LEGACY_CHANNEL;
    public static final ChannelIdentifier MINECRAFT_CHANNEL;

    static {
        // sourceMask, keyMask, keyTail and channelSeedB are the reverse of the same constant and
        // so hold one value. messageSeedHigh, keyMid, messageSeedLow, legacySeedLow and
        // channelSeedC share another, and keyLow, keyHigh and minecraftNameSeedLow share
        // kickKey's.
        sourceMask = Long.reverse(-4611686018427387904L);
        reverseMask = Integer.reverse(Integer.MIN_VALUE);
        messageSeedHigh = Long.reverse(6958878934763040859L);
        // Integer.reverse(0) is 0. zeroCount and zeroFlag size the empty argument arrays handed to
        // ErrorLogger.
        zeroCount = Integer.reverse(0);
        errorTextSeed = 32 >>> 164 | 32 << -164;
        keyLow = Long.reverse(-6876179120519122853L);
        keyMask = Long.reverse(-4611686018427387904L);
        sizeMask = (12582912 >>> 182 | 12582912 << -182) & ~0;
        // Integer.reverse(-1) is -1 with all bits set, so sizeMask & minusOne and errorSeedA &
        // errorMask leave the other operand unchanged.
        minusOne = Integer.reverse(-1);
        keyMid = Long.reverse(6958878934763040859L);
        errorSeedB = Integer.reverse(536870912);
        keyHigh = Long.reverse(-6876179120519122853L);
        keyTail = Long.reverse(-4611686018427387904L);
        zeroFlag = Integer.reverse(0);
        kickSeedA = Integer.reverse(-1610612736);
        messageSeedLow = Long.reverse(6958878934763040859L);
        // Int shift counts are taken mod 32, so >>> 150 is >>> 22 and << -150 is << 10. 37748736
        // is 0x2400000: >>> 22 gives 9, and << 10 pushes every set bit out, giving 0, so cacheSize
        // is 9.
        cacheSize = 37748736 >>> 150 | 37748736 << -150;
        // 0x90000000 bit-reversed is 9, so both tables hold nine entries, matching indices 0
        // through 8 filled below.
        encryptedCount = Integer.reverse(-1879048192);
        legacySeedHigh = Integer.reverse(1610612736);
        legacySeedLow = Long.reverse(6958878934763040859L);
        minecraftNamespaceSeed = Integer.reverse(-536870912);
        minecraftNameSeedLow = Long.reverse(-6876179120519122853L);
        channelSeedB = Long.reverse(-4611686018427387904L);
        errorSeedA = Integer.reverse(268435456);
        errorMask = Integer.reverse(-1);
        channelSeedC = Long.reverse(6958878934763040859L);
        // Both arrays must exist and be filled before the channel lines run, because those lines
        // decrypt through a, which reads both. Moving the channel construction above
        // loadEncryptedStrings would make a read null arrays.
        decodedStrings = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();
        // The legacy identifier takes the decrypted text as its whole channel name.
        LEGACY_CHANNEL = new LegacyChannelIdentifier(decodeString0(VelocityMessageListener.legacySeedHigh, VelocityMessageListener.legacySeedLow));
        // decodeString1 supplies the namespace and decodeString2 the name; create rejects text
        // that is not a valid identifier, and that failure would abort class initialization.
        MINECRAFT_CHANNEL = MinecraftChannelIdentifier.create(decodeString1(VelocityMessageListener.minecraftNamespaceSeed, VelocityMessageListener.minecraftNameSeedLow ^ VelocityMessageListener.channelSeedB), decodeString2(VelocityMessageListener.errorSeedA & VelocityMessageListener.errorMask, VelocityMessageListener.channelSeedC));
    }

    private final nLoginVelocity plugin;

    // Fills the table of encrypted strings that the call sites decrypt on demand.
    private static void loadEncryptedStrings() {
        // Any failure here, checked crypto exceptions included, leaves through sneakyThrow
        // unchanged and so aborts initialization of the class.
        try {
            keySeed = -2733686354077071099L;
            long key = keySeed ^ 0xcb99d715481ae98fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (31 + 37), 69, (byte) (40 + 43),
                    (byte) (23 + 24), (byte) (45 + 22), (byte) (46 + 20), (byte) (36 + 31), (byte) (39 + 8),
                    (byte) (19 + 61), (byte) (72 + 3), (byte) (57 + 10), (byte) (76 + 7), (byte) (47 + 6), 80,
                    (byte) (43 + 54), (byte) (57 + 43), (byte) (5 + 95), (byte) (68 + 37), (byte) (3 + 107),
                    (byte) (90 + 13)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (17 + 66)},
                    StandardCharsets.UTF_8));
            // Splits the long into eight key bytes, most significant first. Byte 0 is bits 63 to
            // 56; for index i, the left shift by 8*i drops the higher bytes and >>> 56 keeps the
            // next one, so 0x0102030405060708 gives 01, 02, up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With rounds at 1 the loop body runs once with round 0, so case 0 is the branch that
            // fills entries 0 through 8.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each entry must be Base64 text, because a passes it through the Base64
                        // decoder before decrypting.
                        encryptedStrings[0] = StringDecoder7.D("\u0469\u0461\u0473\u0448\u0474\u0448\u0476\u0456\u0462\u0433\u046f\u044f\u0447\u0434\u0476\u045f\u0481\u0439\u0438\u0463\u0483\u0483\u046e\u0447\u047f\u0444\u0478\u0468\u046b\u0488\u0483\u0448\u046f\u046a\u046b\u0471\u048a\u0474\u045e\u0488\u0494\u0451\u0452\u046b\u0474\u048c\u048e\u0455\u0480\u0498\u0497\u0498\u047e\u045b\u0485\u0473\u04a8\u04a3\u049a\u0489\u0469\u0497\u04a1\u0465\u0467\u04ad\u0484\u04a9\u04a3\u04a1\u048b\u0487\u04a3\u048d\u048f\u048f\u0476\u048d\u04b7\u0499\u04ae\u049f\u04b8\u049b\u048e\u04b3\u048a\u048b",
                                (byte) 22, 68);
                        encryptedStrings[1] = StringDecoder7.D("\u0445\u0428\u043c\u0444\u043c\u042f\u045e\u0456\u046f\u0474\u0434\u0463\u0452\u046f\u0458\u043e\u044b\u0458\u0442\u0476\u045a\u0460\u0477\u043e\u0455\u0466\u0481\u046c\u043e\u044d\u048b\u045d\u0471\u0466\u0483\u0445\u0469\u045f\u0487\u046d\u0491\u0474\u048e\u0466\u0466\u049d\u0471\u045d\u047d\u0494\u049f\u0475\u0491\u047e\u04a6\u0471\u0466\u049f\u04a5\u0479\u047d\u0469\u046d\u048f\u04b0\u04b1\u048f\u04a8\u046e\u046c\u048c\u0483\u0476\u04ba\u0479\u049c\u047a\u0488\u0497\u04a9\u0495\u04b7\u048f\u049d\u0495\u04c3\u048a\u048b",
                                (byte) 22, 68);
                        encryptedStrings[2] = StringDecoder7.D("\u0448\u044e\u045e\u0453\u0462\u042b\u044f\u046c\u0431\u0434\u0446\u0470\u0464\u047d\u043a\u0480\u045b\u0480\u0472\u0463\u047d\u0444\u0482\u0440\u0467\u0463\u047a\u0449\u048d\u047b\u046e\u048e",
                                (byte) 22, 68);
                        encryptedStrings[3] = StringDecoder7.D("\u0444\u0459\u042c\u0474\u0461\u0444\u0455\u046d\u0441\u042b\u0448\u0469\u0469\u0479\u0434\u0438\u044d\u0477\u0453\u0464\u045e\u0473\u044a\u044b",
                                (byte) 22, 68);
                        encryptedStrings[4] = StringDecoder7.F("\u0525\u054c\u0539\u0516\u0539\u050a\u0539\u050d\u0542\u0547\u0547\u051a",
                                (byte) 22, 70);
                        encryptedStrings[5] = StringDecoder7.A("\u00fd\u00ee\u0117\u011d\u00da\u0103\u00ea\u00f5\u0123\u0119\u012b\u00ef\u00f8\u011a\u0120\u010b\u010f\u010d\u0132\u0134\u010f\u0137\u0137\u00f6\u010c\u010a\u0135\u00f6\u013b\u0117\u012b\u0102\u0117\u011b\u011a\u0115\u0148\u0147\u012b\u0126\u0129\u0138\u0140\u0108\u013f\u012c\u0153\u0110\u0126\u0150\u010d\u0152\u0143\u0112\u0122\u014a\u0147\u0149\u015f\u0129\u0119\u0133\u014a\u0150\u014c\u015e\u0137\u0148\u0137\u0121\u013d\u0161\u0166\u0148\u0142\u0144\u0143\u0162\u0147\u012d\u0146\u0156\u0166\u0160\u0152\u0162\u0177\u0144\u0146\u0155\u014c\u014a\u0156\u016d\u0153\u0151",
                                (byte) 22, 65);
                        encryptedStrings[6] = StringDecoder7.B("\u0125\u00f3\u00e0\u0106\u011d\u00fc\u00f5\u00ea\u00fe\u010a\u00e0\u0105\u0101\u0104\u010d\u0126\u00f3\u0133\u00ec\u0106\u0137\u0127\u00fe\u00ff",
                                (byte) 22, 66);
                        encryptedStrings[7] = StringDecoder7.E("\u050a\u052b\u0548\u050e\u051e\u051a\u0542\u054d\u0553\u051f\u050c\u051a",
                                (byte) 22, 69);
                        encryptedStrings[8] = StringDecoder7.D("\u0449\u042b\u0463\u0452\u044e\u0434\u0431\u0449\u0437\u0454\u0456\u043f",
                                (byte) 22, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u0469\u0461\u0473\u0448\u0474\u0448\u0476\u0456\u0462\u0433\u046f\u044f\u0447\u0434\u0476\u045f\u0481\u0439\u0438\u0463\u0483\u0483\u046e\u0447\u047f\u0444\u0478\u0468\u046b\u0488\u0483\u0448\u046f\u046a\u046b\u0471\u048a\u0474\u045e\u0488\u0494\u0451\u0452\u046b\u0474\u048c\u048e\u0455\u0480\u0498\u0497\u0498\u047e\u045b\u0485\u0473\u04a8\u04a3\u049a\u0489\u0469\u0497\u04a1\u0465\u0467\u04ad\u0484\u04a9\u04a3\u04a1\u048b\u0487\u04a3\u048d\u0491\u0490\u047a\u048e\u0470\u04b4\u0495\u047b\u04b0\u0499\u04c0\u04bf\u04c6\u04a7\u0482\u04b3\u049d\u0481\u04ca\u0496\u049f\u04c5",
                                (byte) 22, 68);
                        encryptedStrings[1] = StringDecoder7.C("\u0445\u0428\u043c\u0444\u043c\u042f\u045e\u0456\u046f\u0474\u0434\u0463\u0452\u046f\u0458\u043e\u044b\u0458\u0442\u0476\u045a\u0460\u0477\u043e\u0455\u0466\u0481\u046c\u043e\u044d\u048b\u045d\u0471\u0466\u0483\u0445\u0469\u045f\u0487\u046d\u0491\u0474\u048e\u0466\u0466\u049d\u0471\u045d\u047d\u0494\u049f\u0475\u0491\u047e\u04a6\u0471\u0466\u049f\u04a5\u0479\u047d\u0469\u046d\u048f\u04b0\u04b1\u048f\u04a8\u046e\u046c\u048c\u0483\u0476\u04ba\u046c\u04b0\u049a\u0487\u049b\u0477\u04ac\u04bb\u04b8\u0496\u04bb\u049d\u048a\u048b",
                                (byte) 22, 67);
                        encryptedStrings[2] = StringDecoder7.B("\u00fc\u0102\u0112\u0107\u0116\u00df\u0103\u0120\u00e5\u00e8\u00fa\u0124\u0118\u0131\u00ee\u0134\u010f\u0134\u0126\u0117\u0131\u00f8\u012c\u013c\u0108\u0110\u0137\u0119\u013e\u0136\u0121\u0143\u012d\u0115\u0113\u0139\u0143\u0137\u0137\u011f\u013a\u0126\u0140\u0113",
                                (byte) 22, 66);
                        encryptedStrings[3] = StringDecoder7.C("\u0444\u0459\u042c\u0474\u0461\u0444\u0455\u046d\u0441\u042b\u0449\u0478\u0451\u045c\u047f\u046e\u0454\u046f\u0473\u045a\u0465\u0483\u044a\u044b",
                                (byte) 22, 67);
                        encryptedStrings[4] = StringDecoder7.F("\u0501\u0536\u051c\u0507\u0548\u053b\u050a\u050d\u0533\u0555\u052d\u051a",
                                (byte) 22, 70);
                        encryptedStrings[5] = StringDecoder7.A("\u00fd\u00ee\u0117\u011d\u00da\u0103\u00ea\u00f5\u0123\u0119\u012b\u00ef\u00f8\u011a\u0120\u010b\u010f\u010d\u0132\u0134\u010f\u0137\u0137\u00f6\u010c\u010a\u0135\u00f6\u013b\u0117\u012b\u0102\u0117\u011b\u011a\u0115\u0148\u0147\u012b\u0126\u0129\u0138\u0140\u0108\u013f\u012c\u0153\u0110\u0126\u0150\u010d\u0152\u0143\u0112\u0122\u014a\u0147\u0149\u015f\u0129\u0119\u0133\u014a\u0150\u014c\u015e\u0137\u0148\u0137\u0121\u013d\u0161\u0166\u0148\u0142\u0144\u0143\u0162\u0147\u012d\u0146\u0156\u0166\u0160\u0152\u015a\u0133\u016e\u0158\u0147\u0149\u0180\u0136\u0177\u0172\u0159\u0178\u015e\u0162\u0159\u0174\u017a\u0163\u014a\u0143\u014d\u018c\u0153",
                                (byte) 22, 65);
                        encryptedStrings[6] = StringDecoder7.C("\u0471\u043f\u042c\u0452\u0469\u0448\u0441\u0436\u044a\u0456\u0439\u0454\u0467\u0448\u045e\u046d\u0459\u0457\u044e\u0454\u0472\u045d\u044a\u044b",
                                (byte) 22, 67);
                        encryptedStrings[7] = StringDecoder7.B("\u0101\u00d7\u00e6\u0105\u0120\u00e0\u0105\u00e8\u0125\u010a\u00f8\u012b\u010f\u0106\u0121\u010a\u010c\u0127\u0128\u0133\u010a\u0101\u00fe\u00ff",
                                (byte) 22, 66);
                        encryptedStrings[8] = StringDecoder7.D("\u044d\u0449\u045d\u046f\u0475\u0471\u0474\u0475\u0476\u0431\u044a\u0479\u046c\u043d\u0475\u046c\u045e\u0478\u0454\u0472\u0453\u0483\u044a\u044b",
                                (byte) 22, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("\u042d\u0441\u0467\u0425\u046a\u0445\u0449\u046b\u0460\u0437\u045a\u043f",
                                (byte) 22, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("\u00f1\u0118\u0113\u00f8\u0102\u00fb\u012a\u0119\u0115\u00fd\u00f6\u010a\u0118\u0130\u0105\u010b\u0101\u00f2\u0133\u0101\u0100\u0137\u00fe\u00ff",
                                (byte) 22, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow always throws; its RuntimeException return type only lets this line be
            // written as a throw statement.
            throw sneakyThrow(thrown);
        }
    }

    // Bootstrap for the string call sites; binds them to the static method "a".
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(VelocityMessageListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0155\u0177\u0179\u0159\u017d\u019c\u0194\u01aa\u0196\u0165\u01a3\u0199\u01a7\u01a1\u016a\u018f\u01b1\u01b0\u01a8\u01ae\u01a8\u017d",
                    (byte) 87, 66), VelocityMessageListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u0190\u019d\u019c\u015f\u019f\u019b\u0196\u019f\u01aa\u0199\u0166\u01a4\u01a8\u01a1\u01a4\u01aa\u016c\u04de\u04f2\u04f8\u0507\u04fe\u04eb\u04ec\u04e0\u050e\u0181",
                    (byte) 87, 66) + name + StringDecoder7.A("\u0167", (byte) 87, 65)
                    + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index of the table.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's long with 3 and a fixed constant to form the key. Once an index is
        // cached the key argument has no effect, so only the first call for an index decides its
        // text. An index outside 0 to 8 throws ArrayIndexOutOfBoundsException.
        long mixedKey = key ^ 3L ^ 0xcb99d715481ae98fL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (66 + 2), (byte) (60 + 9), (byte) (68 + 15),
                        47, (byte) (45 + 22), (byte) (10 + 56), 67, (byte) (4 + 43), (byte) (70 + 10), (byte) (39 + 36),
                        (byte) (33 + 34), (byte) (60 + 23), (byte) (6 + 47), (byte) (43 + 37), (byte) (22 + 75),
                        (byte) (66 + 34), (byte) (31 + 69), (byte) (31 + 74), (byte) (42 + 68), (byte) (91 + 12)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (47 + 21), (byte) (54 + 15), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u0196\u01a3\u01a2\u0165\u01a5\u01a1\u019c\u01a5\u01b0\u019f\u016c\u01aa\u01ae\u01a7\u01aa\u01b0\u0172\u04e4\u04f8\u04fe\u050d\u0504\u04f1\u04f2\u04e6\u0514",
                        (byte) 90, 65));
            }
            // Same big-endian split as in loadEncryptedStrings: byte 0 takes the top eight bits of
            // mixedKey and each later byte the next eight.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (mixedKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (mixedKey << position * 8 >>> 56);
            }
            // A key that does not fit the entry normally surfaces from doFinal as
            // BadPaddingException. That exception and the others declared here pass unchanged
            // through the call site and the helper's pass.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The result is stored before returning, so later requests for the same index skip the
            // cipher entirely.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Subscribe
    public void onPluginMessage(PluginMessageEvent event) {
        byte[] message;
        PlayerSession6 session;
        // Events whose result is no longer allowed are left alone, so nothing below overrides that
        // outcome.
        if (!event.getResult().isAllowed()) {
            return;
        }
        ChannelMessageSource source = event.getSource();
        try {
            ChannelIdentifier id = event.getIdentifier();
            // Marking the event handled before looking at the source means messages on these
            // channels are never forwarded by the proxy, whatever their origin.
            if (id.equals(plugin.getPrimaryChannel()) || id.equals(plugin.getSecondaryChannel())) {
                event.setResult(PluginMessageEvent.ForwardResult.handled());
                // From a backend server, the session is looked up by the event target, and the
                // server's configured name tells the handler which server sent the raw bytes.
                if (source instanceof ServerConnection) {
                    ServerConnection server = (ServerConnection)source;
                    session = plugin.getSessionProvider().getSession(event.getTarget());
                    String name = server.getServer().getServerInfo().getName();
                    message = event.getData();
                    plugin.getProxyMessageHandler().handleMessage(session, name, message);
                } else if (source instanceof Player) {
                    Player player = (Player)source;
                    player.disconnect(LegacyTextUtil.deserializeLegacyText(VelocityMessageListener.decodeString3(VelocityMessageListener.playerKickSeed, VelocityMessageListener.kickKey ^ VelocityMessageListener.sourceMask)));
                    ErrorLogger.log(player.getUsername() + VelocityMessageListener.decodeString4(VelocityMessageListener.reverseMask, VelocityMessageListener.messageSeedHigh), new Object[VelocityMessageListener.zeroCount]);
                }
                return;
            }
            // For the messenger channels, a null messenger returns without changing the result, so
            // the proxy forwards the message normally.
            if (id.equals(MINECRAFT_CHANNEL) || id.equals(LEGACY_CHANNEL)) {
                SecureMessenger messenger = plugin.getModules().getMessengerModule().getMessenger();
                if (messenger == null) {
                    return;
                }
                // Only player-sent messages reach the mediator. The event is marked handled only
                // when handleMessage returns true; otherwise the message is forwarded as usual.
                if (source instanceof Player) {
                    session = plugin.getSessionProvider().getSession(source);
                    message = event.getData();
                    if (messenger.getMediator().handleMessage(session, message)) {
                        event.setResult(PluginMessageEvent.ForwardResult.handled());
                    }
                }
                return;
            }
            return;
        }
        catch (Throwable t) {
            ErrorLogger.logError(VelocityMessageListener.decodeString5(VelocityMessageListener.errorTextSeed, VelocityMessageListener.keyLow ^ VelocityMessageListener.keyMask) + event.getClass().getSimpleName() + VelocityMessageListener.decodeString6(VelocityMessageListener.sizeMask & VelocityMessageListener.minusOne, VelocityMessageListener.keyMid) + String.valueOf(source) + VelocityMessageListener.decodeString7(VelocityMessageListener.errorSeedB, VelocityMessageListener.keyHigh ^ VelocityMessageListener.keyTail), t, new Object[VelocityMessageListener.zeroFlag]);
            event.setResult(PluginMessageEvent.ForwardResult.handled());
            if (source instanceof Player) {
                Player player = (Player)source;
                player.disconnect(LegacyTextUtil.deserializeLegacyText(VelocityMessageListener.decodeString8(VelocityMessageListener.kickSeedA, VelocityMessageListener.messageSeedLow)));
            }
            return;
        }
    }

    /**
     * Throws any Throwable without declaring it. The unchecked cast to T is erased at runtime, so
     * checked exceptions escape methods that do not declare them.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns one decrypted text. On first use it links a call site through bootstrapHandle and
     * keeps it in cell 0; later calls reuse that cell and only invoke the call site's target with
     * n and l.
     */
    private static String decodeString0(int n, long l) {
        Object object;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                // site runs the bootstrap method c with this lookup, name and type. A LinkageError
                // is caught here: either the BootstrapMethodError site raises or the error
                // bootstrapHandle stored for a failed lookup.
                object = CallSiteLinkage.site(VelocityMessageListener.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", VelocityMessageListener.callSiteType());
                // keep stores this linkage only if the cell is still empty and returns whatever
                // the cell holds, so threads racing here all end up using the first linkage
                // stored.
                callSiteLinkage = CallSiteLinkage.keep(0, object, null);
            }
            catch (LinkageError linkageError) {
                // The error is cached, so every later call rethrows the same error from get
                // instead of trying to link again.
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact requires the exact (int, long) to String type; the int and long
            // arguments and the String cast match callSiteType, and any mismatch throws
            // WrongMethodTypeException.
            String result = (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
            return result;
        }
        catch (Throwable throwable) {
            // pass rethrows unchanged, so checked crypto exceptions from the target reach the
            // caller undeclared.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Resolves the bootstrap method c once and keeps it in cell 1, which every decode helper
     * shares.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle methodHandle = lookup.findStatic(VelocityMessageListener.class, "c", VelocityMessageListener.bootstrapType());
                callSiteLinkage = CallSiteLinkage.keep(1, methodHandle, null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // failure turns the reflective exception into the matching LinkageError so it can
                // be cached like a linkage failure.
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinkage.get();
    }

    /**
     * Matches c's parameters: Lookup, String, MethodType, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * The type each call site must have: int and long in, String out. site checks the target
     * against it.
     */
    private static MethodType callSiteType() {
        Class<?>[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Same lazy linkage kept in cell 2; supplies the namespace of MINECRAFT_CHANNEL.
     */
    private static String decodeString1(int n, long l) {
        Object object;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                object = CallSiteLinkage.site(VelocityMessageListener.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", VelocityMessageListener.callSiteType());
                callSiteLinkage = CallSiteLinkage.keep(2, object, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            String result = (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
            return result;
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same lazy linkage kept in cell 3; supplies the name part of MINECRAFT_CHANNEL.
     */
    private static String decodeString2(int n, long l) {
        Object object;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                object = CallSiteLinkage.site(VelocityMessageListener.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", VelocityMessageListener.callSiteType());
                callSiteLinkage = CallSiteLinkage.keep(3, object, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            String result = (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
            return result;
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same lazy linkage kept in cell 4; supplies the disconnect text for a player using the
     * plugin's own channels.
     */
    private static String decodeString3(int n, long l) {
        Object object;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null) {
            try {
                object = CallSiteLinkage.site(VelocityMessageListener.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", VelocityMessageListener.callSiteType());
                callSiteLinkage = CallSiteLinkage.keep(4, object, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            String result = (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
            return result;
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same lazy linkage kept in cell 5; supplies the text logged after that player's username.
     */
    private static String decodeString4(int n, long l) {
        Object object;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(5);
        if (callSiteLinkage == null) {
            try {
                object = CallSiteLinkage.site(VelocityMessageListener.bootstrapHandle(), MethodHandles.lookup(), "\u3e83", VelocityMessageListener.callSiteType());
                callSiteLinkage = CallSiteLinkage.keep(5, object, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            String result = (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
            return result;
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same lazy linkage kept in cell 6; supplies the log text placed before the event class name.
     */
    private static String decodeString5(int n, long l) {
        Object object;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(6);
        if (callSiteLinkage == null) {
            try {
                object = CallSiteLinkage.site(VelocityMessageListener.bootstrapHandle(), MethodHandles.lookup(), "\u3e86", VelocityMessageListener.callSiteType());
                callSiteLinkage = CallSiteLinkage.keep(6, object, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            String result = (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
            return result;
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same lazy linkage kept in cell 7; supplies the log text between the event class name and the
     * source.
     */
    private static String decodeString6(int n, long l) {
        Object object;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(7);
        if (callSiteLinkage == null) {
            try {
                object = CallSiteLinkage.site(VelocityMessageListener.bootstrapHandle(), MethodHandles.lookup(), "\u3e89", VelocityMessageListener.callSiteType());
                callSiteLinkage = CallSiteLinkage.keep(7, object, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            String result = (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
            return result;
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same lazy linkage kept in cell 8; supplies the log text after the source.
     */
    private static String decodeString7(int n, long l) {
        Object object;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(8);
        if (callSiteLinkage == null) {
            try {
                object = CallSiteLinkage.site(VelocityMessageListener.bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", VelocityMessageListener.callSiteType());
                callSiteLinkage = CallSiteLinkage.keep(8, object, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        try {
            String result = (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
            return result;
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same lazy linkage kept in cell 9; supplies the disconnect text sent after a routing failure.
     */
    private static String decodeString8(int n, long l) {
        Object object;
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(9);
        if (callSiteLinkage == null) {
            try {
                object = CallSiteLinkage.site(VelocityMessageListener.bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", VelocityMessageListener.callSiteType());
                callSiteLinkage = CallSiteLinkage.keep(9, object, null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(9, null, linkageError);
            }
        }
        try {
            String result = (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
            return result;
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Holds either a linked value, a call site or method handle, or the LinkageError raised while
     * linking it. Each of the ten cells is used: cell 1 for the bootstrap handle and cells 0 and 2
     * through 9 for the decode helpers.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * compareAndSet with null as the expected value makes a cell write-once, and the value
         * returned is the one actually stored, not necessarily the one just built.
         */
        static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
            CallSiteLinkage callSiteLinkage = new CallSiteLinkage(object, linkageError);
            cells.compareAndSet(n, null, callSiteLinkage);
            return cells.get(n);
        }

        /**
         * A cached error is thrown again on every call, so a failed linkage fails the same way
         * each time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap method with the lookup, name and type. It checks that the result
         * is a CallSite whose target type equals the requested type in objectArray[2]. Errors pass
         * through as they are, and any other Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle methodHandle2 = MethodHandles.identity((Class<?>)objectArray[2]);
                return methodHandle2.invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Returns the cause directly when it already is a LinkageError. Otherwise it starts with
         * IncompatibleClassChangeError and replaces it by type: for example, NoSuchMethodException
         * becomes NoSuchMethodError with the same message.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The new error's cause is the original cause when present, else the reflective
            // exception itself, so the stack trace leads back to the lookup failure.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as sneakyThrow; it never returns normally.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
