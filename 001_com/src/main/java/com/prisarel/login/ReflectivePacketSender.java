package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

/**
 * This sends a channel message to a player by building a server packet through reflection. The
 * packet's class, constructor shape and type value are chosen once in the constructor from the
 * running server version.
 */
public class ReflectivePacketSender implements MessageSender {

    private final Object packetType;

    private final Constructor<?> packetConstructor;
    private final UUID uuid = new UUID(0L, 0L);
    private final boolean useUuid;

    @Override
    public void send(Player player, String channel) {

        try {
            // The channel is wrapped between two decoded pieces and passed through
            // ResourceKeyFactory.decrypt. The result must be an instance of
            // ResourceKeyFactory.targetClass, the constructor's first parameter type. Decoded pieces
            // are cached after first use, so later sends do not decrypt again.
            Object channelName = ResourceKeyFactory.decrypt(decryptSite0(hashSeedOne, (seedKeyA ^ seedKeyH)) + channel + decryptSite1(maskThree & maskTwo, (keyLongB)));

            Object packet;
            // The argument count must match the constructor chosen in the constructor of this
            // class. Both places read the same useUuid.
            if (useUuid) {
                // The same fixed UUID goes into every packet.
                packet = packetConstructor.newInstance(channelName, packetType, uuid);
            } else {
                packet = packetConstructor.newInstance(channelName, packetType);
            }

            NmsPlayerBridge.sendPacket(player, packet);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(decryptSite2(offsetFive, (lengthKeyB ^ seedKeyC)) + player.getName() + decryptSite3(sizeFour, (timeKeyE ^ seedKeyD)), e);
        }
    }

    public ReflectivePacketSender() {
        try {
            MinecraftVersion version = MinecraftVersion.getCurrent();

            Class<?> enumClass;
            // From V1_3 the type argument is an enum constant. Earlier versions use a primitive
            // byte.
            if (version.isAtLeast(MinecraftVersion.V1_3)) {
                enumClass = NmsPlayerBridge.findClass(new String[]{decryptSite4(zeroIndexFour & maskAllOnes, seedKeyG), decryptSite5(flagMaskA, seedMask ^ seedKeyI)});
                // The shown code treats null from findClass as no candidate name resolving.
                if (enumClass == null) {
                    throw new IllegalArgumentException(decryptSite6(maskFour & sentinelMinusOne, keyLongA));
                }
                // Optional.of throws NullPointerException if getEnumConstants returns null for a
                // non-enum class. From the static block, flagBits is 1 and zeroMaskTwo is 0, so
                // the filter keeps the array only when it has at least sizeFive = 3 constants.
                // Otherwise the IllegalStateException is thrown. byteValueB = 2 then selects the
                // third constant.
                packetType = Optional.of(enumClass.getEnumConstants())
                    .filter(o -> o.length >= sizeFive ? (flagBits & 1) != 0 : (zeroMaskTwo & 1) != 0)
                    .map(o -> o[byteValueB])
                    .orElseThrow(() -> new IllegalStateException(decryptSite7(sizeThree, (timeKeyC ^ seedKeyB))));
            } else {
                enumClass = byte.class;
                // The Byte stays boxed in the field. Constructor.newInstance unboxes it into the
                // byte parameter matched through byte.class. byteValueA works out to 2.
                packetType = (byte) byteValueA;
            }

            Class<?> nmsClass = NmsPlayerBridge.findClass(new String[]{decryptSite8(lengthKeyA, seedKeyF ^ timeKeyA), decryptSite9(indexNine & maskSeven, keyLongC)});
            if (nmsClass == null) {
                throw new IllegalArgumentException(decryptSite10(indexSix, timeKeyD ^ seedKeyE));
            }

            // This flag decides both which constructor is looked up here and how many arguments
            // send passes.
            useUuid = version.isAtLeast(MinecraftVersion.V1_4);
            Constructor<?> constructor;
            if (useUuid) {
                // getConstructor sees only public constructors, and the parameter types must match
                // exactly.
                constructor = nmsClass.getConstructor(ResourceKeyFactory.targetClass, enumClass, UUID.class);
            } else {
                constructor = nmsClass.getConstructor(ResourceKeyFactory.targetClass, enumClass);
            }
            this.packetConstructor = constructor;
        } catch (Throwable thrown) {
            // Checked exceptions such as NoSuchMethodException from getConstructor leave
            // unchanged, not wrapped.
            throw rethrow(thrown);
        }
    }

    private static void loadEncodedStrings() {
        try {
            cipherKeyA = -1602661234587201274L;
            long l = cipherKeyA ^ 0xc6eb9a5f42312156L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{18 + 50, 69, 65 + 18, 20 + 27, 67, 13 + 53, 53 + 14, 15 + 32, 30 + 50, 31 + 44, 65 + 2, 56 + 27, 22 + 31, 66 + 14, 46 + 51, 69 + 31, 64 + 36, 13 + 92, 19 + 91, 18 + 85}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            byte[] keyBytes = new byte[8];
            // This uses the same big-endian key layout as in a.
            keyBytes[0] = (byte)(l >>> 56);

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(l << i * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for(int i = 0, len3 = 1; i < len3; i++) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("\u056f\u0574\u0577\u0580\u057f\u0561\u053d\u0575\u0562\u0582\u0582\u057c\u0541\u0542\u0553\u057d\u055b\u055f\u0567\u054e\u057f\u057a\u057f\u0564\u0554\u0556\u0561\u0575\u057a\u0589\u056a\u0568\u0566\u0558\u056d\u058c\u0579\u0598\u0574\u055b\u0561\u0571\u0584\u0567\u0579\u0575\u05a8\u058d\u05a3\u0588\u057d\u058d\u058d\u0581\u058c\u05ad\u0572\u05b7\u05b1\u05b7\u056b\u05b8\u0573\u05ac", (byte) 72, 69);
                        encodedStrings[1] = StringDecoder7.C("\u04fe\u04e6\u0507\u04da\u04fd\u04dc\u04c6\u04c7\u050c\u04cd\u04e3\u0505\u04c4\u04de\u04e7\u04e9\u04df\u04ec\u0519\u0506\u0519\u0514\u04ea\u04db\u04fd\u04ec\u04da\u04db\u04f8\u04fb\u051d\u051e", (byte) 72, 67);
                        encodedStrings[2] = StringDecoder7.E("\u0565\u056b\u057f\u054e\u0560\u0572\u0550\u0578\u0542\u0570\u0555\u0581\u055a\u055c\u0560\u057d\u0557\u056b\u055c\u0568\u055a\u057b\u054d\u0590\u0550\u054c\u0575\u0584\u058d\u056e\u0590\u0595\u057a\u0593\u058b\u0572\u0581\u0580\u057d\u056f\u055d\u0587\u057c\u0597\u057e\u059b\u0577\u0579\u0581\u05aa\u0585\u05b1\u0568\u0569\u057f\u058a\u058f\u0572\u05ac\u0591\u0596\u0589\u0589\u05bc\u05a5\u05af\u0596\u059c\u0593\u05c2\u05b8\u05c1\u0582\u05b6\u05bd\u058c", (byte) 72, 69);
                        encodedStrings[3] = StringDecoder7.B("\u017a\u017f\u0182\u018b\u018a\u016c\u0148\u0180\u016d\u018d\u018d\u0187\u014c\u014d\u015e\u0188\u0166\u016a\u0172\u0159\u018a\u017c\u018f\u0151\u0192\u017c\u0199\u019b\u0173\u0195\u0173\u0181\u0186\u0181\u0188\u0163\u01ac\u0177\u01a7\u0183\u0189\u019f\u01b3\u0173\u019d\u017d\u0195\u01a8\u018c\u0189\u018b\u01a5\u01b9\u019b\u01b3\u01b3\u018e\u0189\u01a1\u01af\u01ad\u0199\u01b7\u019e\u019f\u0182\u01bd\u01a9\u01b6\u01a0\u01ac\u0198\u01a3\u01a5\u01aa\u0197", (byte) 72, 66);
                        encodedStrings[4] = StringDecoder7.B("\u0147\u0177\u014a\u0173\u0184\u0182\u0146\u0180\u0142\u0172\u0170\u0190\u015e\u014f\u018f\u0181\u0171\u0199\u0152\u0191\u0171\u0165\u016a\u0156\u0160\u0182\u018f\u016c\u015e\u0161\u019e\u0178", (byte) 72, 66);
                        encodedStrings[5] = StringDecoder7.E("\u0565\u056b\u057f\u054e\u0560\u0572\u0550\u0578\u0542\u0570\u0555\u0581\u055a\u055c\u0560\u057d\u0557\u056b\u055c\u0568\u055a\u057b\u054d\u0590\u0550\u054c\u0575\u0584\u058d\u056e\u0590\u0595\u057a\u0593\u058b\u0572\u0581\u0580\u057d\u056f\u055d\u0587\u057e\u0597\u0579\u058a\u0587\u057c\u0575\u058d\u05a9\u058f\u0591\u05b1\u0589\u059f\u0570\u05ab\u0576\u0574\u05a2\u0583\u0598\u05ae\u057b\u058e\u0598\u05b7\u0595\u057f\u05ba\u0598\u0593\u057f\u059e\u057a\u05a6\u05ca\u05a5\u0598\u05c0\u05be\u059f\u05bf\u05cd\u05a6\u05c7\u05cc\u05b1\u05b7\u0589\u05c1\u0596\u05a9\u058d\u05a4", (byte) 72, 69);
                        encodedStrings[6] = StringDecoder7.D("\u04de\u04ff\u04f3\u04d9\u04c6\u04bd\u04c8\u04ea\u04dc\u04d7\u050a\u04cd\u04cb\u0505\u04d0\u04c7\u0504\u0513\u04ea\u0502\u04f7\u04e3\u04e0\u04e1", (byte) 72, 68);
                        encodedStrings[7] = StringDecoder7.B("\u0153\u015a\u017f\u0154\u018a\u0146\u017b\u0184\u017e\u0162\u0172\u0157", (byte) 72, 66);
                        encodedStrings[8] = StringDecoder7.D("\u04b8\u0508\u04e3\u04c9\u04c4\u04d9\u050a\u04d7\u0501\u04cd\u04e6\u04cc\u0505\u04e6\u050c\u04f3\u0509\u0505\u04e4\u04d7\u0508\u04d7\u0504\u04e8\u04fe\u04da\u051b\u04f6\u0517\u0515\u0500\u0501\u04f4\u04f5\u04da\u0528\u051b\u0524\u0518\u052b\u04fc\u04ea\u052a\u04f5", (byte) 72, 68);
                        encodedStrings[9] = StringDecoder7.F("\u0534\u0572\u057d\u053b\u0581\u0570\u0581\u0577\u0555\u0559\u0575\u054c", (byte) 72, 70);
                        encodedStrings[10] = StringDecoder7.C("\u04b8\u0508\u04e3\u04c9\u04c4\u04d9\u050a\u04d7\u0501\u04cd\u04e5\u04e6\u04f2\u04f4\u04f1\u0504\u04e6\u050e\u0503\u0519\u0517\u04e6\u04d8\u0511\u04e8\u04f9\u0501\u04d7\u0520\u04fd\u04fe\u051a\u04f9\u0508\u04fc\u0527\u04f9\u0525\u0500\u04e3\u0525\u052b\u052b\u04f0\u04e4\u052f\u0504\u0530\u0507\u0527\u0511\u0519\u0513\u0513\u0500\u0501", (byte) 72, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("\u04f8\u04fd\u0500\u0509\u0508\u04ea\u04c6\u04fe\u04eb\u050b\u050b\u0505\u04ca\u04cb\u04dc\u0506\u04e4\u04e8\u04f0\u04d7\u0508\u0503\u0508\u04ed\u04dd\u04df\u04ea\u04fe\u0503\u0512\u04f3\u04f1\u04ef\u04e1\u04f6\u0515\u0502\u0521\u04fd\u04e4\u04ea\u04fa\u050d\u04f0\u0502\u04fe\u0531\u0516\u052c\u0511\u0506\u0516\u0516\u0504\u04f7\u050f\u0527\u0538\u052d\u053a\u0512\u04fd\u052f\u0500", (byte) 72, 68);
                        encodedStrings[1] = StringDecoder7.E("\u0575\u055d\u057e\u0551\u0574\u0553\u053d\u053e\u0583\u0544\u055a\u057c\u053b\u0555\u055e\u0560\u0556\u0563\u0590\u057d\u0590\u058c\u0565\u0589\u0587\u0567\u0580\u0570\u0572\u0574\u058c\u0585\u0555\u055d\u055d\u055b\u0580\u057a\u0599\u058c\u0598\u059e\u0587\u056c", (byte) 72, 69);
                        encodedStrings[2] = StringDecoder7.A("\u0170\u0176\u018a\u0159\u016b\u017d\u015b\u0183\u014d\u017b\u0160\u018c\u0165\u0167\u016b\u0188\u0162\u0176\u0167\u0173\u0165\u0186\u0158\u019b\u015b\u0157\u0180\u018f\u0198\u0179\u019b\u01a0\u0185\u019e\u0196\u017d\u018c\u018b\u0188\u017a\u0168\u0192\u0187\u01a2\u0189\u01a6\u0182\u0184\u018c\u01b5\u0190\u01bc\u0173\u0174\u018a\u0195\u019a\u017d\u01b7\u019c\u01a1\u0194\u0194\u01c7\u0180\u01a8\u017c\u01a1\u01a4\u0198\u01a4\u019b\u018f\u01c3\u01a4\u0190\u01d0\u018f\u01cf\u01aa\u01d2\u01c5\u0198\u01d1\u01b1\u01a5\u01a2\u01a3", (byte) 72, 65);
                        encodedStrings[3] = StringDecoder7.A("\u017a\u017f\u0182\u018b\u018a\u016c\u0148\u0180\u016d\u018d\u018d\u0187\u014c\u014d\u015e\u0188\u0166\u016a\u0172\u0159\u018a\u017c\u018f\u0151\u0192\u017c\u0199\u019b\u0173\u0195\u0173\u0181\u0186\u0181\u0188\u0163\u01ac\u0177\u01a7\u0183\u0189\u019f\u01b3\u0173\u019d\u017d\u0195\u01a8\u018c\u0189\u018b\u01a5\u01b9\u019b\u01b3\u01b3\u018e\u0189\u01a1\u01af\u01ad\u0199\u01b7\u019e\u01a1\u01c7\u0195\u01b4\u019a\u01bb\u01aa\u019b\u01bb\u01cb\u01bb\u0189\u01ae\u01a2\u01a5\u01d5\u01aa\u01af\u01d7\u0191\u01b9\u01db\u01a2\u01a3", (byte) 72, 65);
                        encodedStrings[4] = StringDecoder7.A("\u0147\u0177\u014a\u0173\u0184\u0182\u0146\u0180\u0142\u0172\u0170\u0190\u015e\u014f\u018f\u0181\u0171\u0199\u0152\u0191\u0171\u0166\u0187\u019c\u017d\u0180\u0194\u017d\u0173\u0178\u0158\u0161\u0167\u0165\u0182\u0174\u019f\u01ad\u01ae\u018a\u017c\u017f\u017a\u0177", (byte) 72, 65);
                        encodedStrings[5] = StringDecoder7.C("\u04ee\u04f4\u0508\u04d7\u04e9\u04fb\u04d9\u0501\u04cb\u04f9\u04de\u050a\u04e3\u04e5\u04e9\u0506\u04e0\u04f4\u04e5\u04f1\u04e3\u0504\u04d6\u0519\u04d9\u04d5\u04fe\u050d\u0516\u04f7\u0519\u051e\u0503\u051c\u0514\u04fb\u050a\u0509\u0506\u04f8\u04e6\u0510\u0507\u0520\u0502\u0513\u0510\u0505\u04fe\u0516\u0532\u0518\u051a\u053a\u0512\u0528\u04f9\u0534\u04ff\u04fd\u052b\u050c\u0521\u0537\u0504\u0517\u0521\u0540\u051e\u0508\u0543\u0521\u051c\u0508\u0527\u0503\u052f\u0553\u052e\u0521\u0549\u0547\u0528\u0548\u0556\u052e\u0531\u0527\u055f\u0518\u0551\u0562\u052f\u0541\u052e\u053f", (byte) 72, 67);
                        encodedStrings[6] = StringDecoder7.E("\u0555\u0576\u056a\u0550\u053d\u0534\u053f\u0561\u0553\u054e\u0584\u0578\u0548\u057a\u0584\u0562\u0567\u0562\u0579\u0547\u055f\u056a\u0557\u0558", (byte) 72, 69);
                        encodedStrings[7] = StringDecoder7.D("\u04d3\u04f4\u04d7\u04de\u04c1\u0506\u04c8\u04ff\u0506\u04e9\u04c7\u04d5", (byte) 72, 68);
                        encodedStrings[8] = StringDecoder7.D("\u04b8\u0508\u04e3\u04c9\u04c4\u04d9\u050a\u04d7\u0501\u04cd\u04e6\u04cc\u0505\u04e6\u050c\u04f3\u0509\u0505\u04e4\u04d7\u0508\u04d7\u0504\u04e8\u04fe\u04da\u051b\u04f6\u0517\u0515\u0500\u0501\u04f9\u051f\u04f4\u0517\u0503\u04fa\u04fc\u0503\u050a\u04ee\u04ee\u052a\u052d\u051f\u04ea\u0535\u0501\u04f4\u04f4\u04f9\u050b\u0539\u0500\u0501", (byte) 72, 68);
                        encodedStrings[9] = StringDecoder7.B("\u0169\u0165\u017c\u0156\u0144\u016b\u018c\u0190\u014c\u0184\u0190\u0157", (byte) 72, 66);
                        encodedStrings[10] = StringDecoder7.B("\u013a\u018a\u0165\u014b\u0146\u015b\u018c\u0159\u0183\u014f\u0167\u0168\u0174\u0176\u0173\u0186\u0168\u0190\u0185\u019b\u0199\u0168\u015a\u0193\u016a\u017b\u0183\u0159\u01a2\u017f\u0180\u019c\u017b\u018a\u017e\u01a9\u017b\u01a7\u0182\u0165\u01a7\u01ad\u01ae\u01ac\u01b4\u0167\u016e\u0182\u0174\u01a7\u0175\u01a3\u01b7\u0195\u0182\u0183", (byte) 72, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("\u057e\u054b\u055e\u054f\u055b\u053e\u0574\u054d\u0580\u0543\u0553\u0586\u0560\u0563\u0564\u057d\u0557\u058d\u0569\u057b\u0584\u058c\u058a\u055d\u0552\u055f\u0598\u054e\u0574\u0596\u058b\u0599", (byte) 72, 70);
                        break;
                    case 3:
                    default:
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("\u0503\u0505\u0501\u0505\u04d9\u04db\u04f5\u04cb\u04f7\u0501\u050e\u04d5", (byte) 72, 67);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static int zeroIndexFour;

    private static int byteValueA;

    private static int byteValueB;
    private static int offsetFive;
    private static int lengthKeyA;
    private static int sizeFour;
    private static int indexSix;
    private static int sizeThree;
    private static int sizeFive;
    private static int hashSeedOne;
    private static int zeroMaskTwo;
    private static int maskAllOnes;
    private static int sentinelMinusOne;
    private static int flagBits;
    private static int maskTwo;
    private static int maskThree;
    private static int maskFour;
    private static int indexNine;
    private static int flagMaskA;
    private static int maskSeven;
    private static int stringCount;
    private static int stringTotal;

    private static long seedKeyA;
    private static long timeKeyA;
    private static long keyLongA;
    private static long cipherKeyA;
    private static long lengthKeyB;
    private static long timeKeyC;
    private static long keyLongB;
    private static long seedKeyB;
    private static long seedKeyE;
    private static long timeKeyD;
    private static long keyLongC;
    private static long timeKeyE;
    private static long seedKeyD;
    private static long seedKeyF;
    private static long seedMask;
    private static long seedKeyG;
    private static long seedKeyH;
    private static long seedKeyI;
    private static long seedKeyC;
    private static String[] decodedStrings;
    private static String[] encodedStrings;

    static {
        zeroIndexFour = Integer.reverse(0);
        maskAllOnes = Integer.reverse(-1);
        seedKeyG = Long.reverse(-3708674106872544361L);
        // The form x >>> n | x << -n is a right rotation, and ~n + 1 equals -n. Java uses only the
        // low five bits of an int shift count, so 8 >>> 130 | 8 << -130 rotates by 2 and gives 2.
        // A trailing & ~0 changes nothing.
        flagMaskA = (268435456 >>> 92 | 268435456 << -92) & ~0;
        seedMask = Long.reverse(6955849810740790167L);
        seedKeyI = Long.reverse(-6052837899185946624L);
        maskFour = 8 >>> 130 | 8 << ~130 + 1;
        sentinelMinusOne = Integer.reverse(-1);
        keyLongA = Long.reverse(-3708674106872544361L);
        byteValueA = 134217728 >>> 122 | 134217728 << ~122 + 1;
        lengthKeyA = 12 >>> 34 | 12 << ~34 + 1;
        seedKeyF = Long.reverse(6955849810740790167L);
        timeKeyA = Long.reverse(-6052837899185946624L);
        indexNine = Integer.reverse(536870912);
        maskSeven = -1 >>> 154 | -1 << ~154 + 1;
        keyLongC = Long.reverse(-3708674106872544361L);
        indexSix = Integer.reverse(-1610612736);
        timeKeyD = Long.reverse(6955849810740790167L);
        seedKeyE = Long.reverse(-6052837899185946624L);
        hashSeedOne = Integer.reverse(1610612736);
        seedKeyA = Long.reverse(6955849810740790167L);
        seedKeyH = Long.reverse(-6052837899185946624L);
        maskThree = Integer.reverse(-536870912);
        maskTwo = (-1 >>> 252 | -1 << ~252 + 1) & ~0;
        keyLongB = Long.reverse(-3708674106872544361L);
        offsetFive = Integer.reverse(268435456);
        lengthKeyB = Long.reverse(6955849810740790167L);
        seedKeyC = Long.reverse(-6052837899185946624L);
        sizeFour = (589824 >>> 208 | 589824 << ~208 + 1) & ~0;
        timeKeyE = Long.reverse(6955849810740790167L);
        seedKeyD = Long.reverse(-6052837899185946624L);
        sizeThree = 671088640 >>> 186 | 671088640 << ~186 + 1;
        timeKeyC = Long.reverse(6955849810740790167L);
        seedKeyB = Long.reverse(-6052837899185946624L);
        byteValueB = (33554432 >>> 184 | 33554432 << ~184 + 1) & ~0;
        // Integer.reverse mirrors the bit order. For example, -1073741824 has only bits 31 and 30
        // set, so reversing it gives 3.
        sizeFive = Integer.reverse(-1073741824);
        flagBits = (1073741824 >>> 222 | 1073741824 << -222) & ~0;
        zeroMaskTwo = (0 >>> 42 | 0 << -42) & ~0;
        // Both counts come to 11, so the two tables have indices 0 to 10. These match the slots
        // written in loadEncodedStrings.
        stringCount = (180224 >>> 174 | 180224 << ~174 + 1) & ~0;
        stringTotal = Integer.reverse(-805306368);
        // The arrays must exist before loadEncodedStrings writes into encodedStrings. Calling it
        // earlier throws NullPointerException during class initialisation.
        decodedStrings = new String[stringCount];
        encodedStrings = new String[stringTotal];
        loadEncodedStrings();
    }

    // Each site links once through the bootstrap method and caches the result (or the linkage error).
    private static String decryptSite10(int index, long seed) {
        // On first use this links and caches the site. Later calls reuse the cell, including a
        // cached linkage error.
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            // invokeExact matches the call's static type exactly: (int, long) returning String,
            // including the cast. Dropping the cast or changing an argument type throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // This rethrows checked failures from the target unchanged, such as
            // BadPaddingException, even though this method does not declare them.
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite9(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite8(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite7(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite6(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite5(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite4(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite3(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite2(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite1(int index, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String decryptSite0(int index, long seed) {
        // Cell 1 is skipped here because it belongs to bootstrapHandle.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Bootstrap method: binds every site to the static method "a" below.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // findStatic can reach the private method only because the Lookup was created inside
            // this class. asType adapts the handle to the requested type so the type check in
            // CallSiteCache.site succeeds.
            return new MutableCallSite(lookup.findStatic(ReflectivePacketSender.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0534\u0556\u0558\u0538\u055c\u057b\u0573\u0589\u0575\u0544\u0582\u0578\u0586\u0580\u0549\u056e\u0590\u058f\u0587\u058d\u0587\u055c", (byte) 80, 70), ReflectivePacketSender.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The failing name and requested type are added to the message. The original exception
            // is kept as the cause.
            throw new RuntimeException(StringDecoder7.B("\u0182\u018f\u018e\u0151\u0191\u018d\u0188\u0191\u019c\u018b\u0158\u0196\u019a\u0193\u0196\u019c\u015e\u04ef\u04d9\u04e9\u04ef\u04ea\u04f3\u04f4\u04f4\u04fa\u0173", (byte) 80, 66) + name + StringDecoder7.E("\u0546", (byte) 80, 69) + type.toString(), e);
        }
    }

    // Decrypts the encoded string at the given index with a DES key derived from the seed, caching the result.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed passed by each decryptSite caller, combined with these two constants, is the
        // whole key. Changing either constant changes every decoded string.
        long key = seed ^ 0x35L ^ 0xc6eb9a5f42312156L;
        // The decrypted text is stored only after doFinal succeeds, so a failed decode stores
        // nothing and the next call tries again. Two threads racing on first use each decrypt and
        // store the same text.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{23 + 45, 54 + 15, 37 + 46, 45 + 2, 65 + 2, 66, 22 + 45, 16 + 31, 21 + 59, 67 + 8, 42 + 25, 77 + 6, 50 + 3, 72 + 8, 97, 56 + 44, 81 + 19, 69 + 36, 21 + 89, 86 + 17}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance("DES");
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("\u04de\u04eb\u04ea\u04ad\u04ed\u04e9\u04e4\u04ed\u04f8\u04e7\u04b4\u04f2\u04f6\u04ef\u04f2\u04f8\u04ba\u084b\u0835\u0845\u084b\u0846\u084f\u0850\u0850\u0856", (byte) 66, 67));
            }
            byte[] keyBytes = new byte[8];
            // Byte i of the key array is byte i of the long, counting from the most significant,
            // so the key is big-endian. For i = 1, shifting left 8 drops the top byte and >>> 56
            // keeps the next one.
            keyBytes[0] = (byte) (key >>> 56);

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64 of the ciphertext. The plaintext is read as UTF-8.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Unchecked cast to an erased type variable: checked exceptions leave without wrapping. The
     * RuntimeException return type lets callers write "throw rethrow(t)" so the compiler sees the
     * path ends. It never actually returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodHandle bootstrapHandle() {
        // This is linked once. A lookup failure is converted by CallSiteCache.failure into a
        // matching LinkageError and cached like a site error.
        CallSiteCache linked = (CallSiteCache) CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(ReflectivePacketSender.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * This is the standard bootstrap shape, (Lookup, String, MethodType) returning Object, which c
     * must keep.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        java.lang.Class[] parameters = new java.lang.Class[] { java.lang.invoke.MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class };
        return java.lang.invoke.MethodType.methodType(java.lang.Object.class, parameters);
    }

    /**
     * Every site has type (int, long) returning String. This must equal the target type checked in
     * CallSiteCache.site and the cast at each invokeExact.
     */
    private static java.lang.invoke.MethodType siteType() {
        java.lang.Class[] parameters = new java.lang.Class[] { Integer.TYPE, Long.TYPE };
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, parameters);
    }

    private static final class CallSiteCache {

        /**
         * Cell 1 holds the bootstrap MethodHandle; cell 0 and cells 2 to 11 hold the CallSite for
         * decryptSite0 and decryptSite1 to decryptSite10. Each index has exactly one owner.
         * Sharing one would hand a site another owner's object and fail its cast.
         */
        private static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(12);

        private final Object value;
        private final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first value stored, so racing threads all end up with the
            // same cell. A stored error is permanent for that cell, and every later call rethrows
            // it.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return (CallSiteCache) cells.get(cell);
        }

        Object get() {
            // The linkage error is thrown again on each use rather than retried, so a site that
            // failed to link keeps failing the same way.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // These checks match what the JVM applies to an invokedynamic bootstrap result: it
                // must be a CallSite whose target type equals the requested type, which is
                // arguments[2].
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((java.lang.Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * If reflection already wrapped a LinkageError, that error is returned unchanged.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                // IncompatibleClassChangeError is the fallback. The specific checks below replace
                // it, and because they run in order, the last match wins.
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

                // The cause is the original exception's cause when present, otherwise the
                // exception itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError) error;
            }
        }

        /**
         * This works the same way as rethrow in the outer class and never returns.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
