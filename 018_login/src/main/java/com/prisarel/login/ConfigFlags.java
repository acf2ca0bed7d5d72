package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import net.kyori.adventure.text.Component;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class ConfigFlags implements RemoteSession {

    static final Map<Player, ConfigFlags> adapterCache;
    final Player player;
    private final Server server;
    private final UUID uniqueId = UUID.randomUUID();
    private PacketSender3 nmsPlayerCache;

    private static final Class<?> baseComponentClass;
    private static Method getHandleMethod;
    private static Method sendMethod;
    private static Method componentSendMethod;
    private static final Class<?> playerClass;
    private static final Field pingField;
    private static final Field listNameField;

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long cipherSeed;

    private static int legacyFlag = 1 >>> 192 | 1 << ~192 + 1;
    private static int legacyFallbackFlag = (0 >>> 123 | 0 << -123) & ~0;
    private static int onlineFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int offlineFlag;

    private static int probeKey;
    private static long probeSeedA;
    private static long probeSeedB;
    private static int listNameMaskA;
    private static int listNameMaskB;
    private static long listNameSeed;
    private static int nullListMaskA;
    private static int nullListMaskB;
    private static long nullListSeed;
    private static int listNameErrorKey;
    private static long listNameErrorSeedA;
    private static long listNameErrorSeedB;

    private static int stringArgCount;
    private static int stringArgIndex;
    private static int stringFormatFlag;
    private static int stringColorFlag;
    private static int componentArgCount;
    private static int componentArgIndex;
    private static int handleArgCount;
    private static int sendArgCount;
    private static int sendArgIndex;
    private static int playerErrorKey;
    private static long playerErrorSeedA;
    private static long playerErrorSeedB;
    private static int unsupportedKeyA;
    private static long unsupportedKeyB;
    private static int unsupportedKeyC;
    private static long unsupportedKeyD;

    private static int actionBarFlag;
    private static int asyncColorFlag;

    private static int pingFallback;
    private static int pingNullFallback;
    private static int portErrorMaskA;
    private static int portErrorMaskB;
    private static long portErrorSeed;
    private static int portErrorMaskC;
    private static long portErrorSeedB;
    private static int portErrorResult;

    private static int sendTypeErrorKey;
    private static long sendTypeErrorSeedA;
    private static long sendTypeErrorSeedB;

    private static int prefixLength;
    private static int prefixIndex;
    private static int prefixChar;
    private static int prefixSkip;

    private static int titleFlagA;
    private static int titleFlagB;

    private static int notEqualsFlag;
    private static int equalsTrueFlag;
    private static int equalsFalseFlag;

    private static int hashSize;
    private static int hashIndexId;
    private static int hashIndexPlayer;

    private static int toStringKeyA;
    private static long toStringSeedA;
    private static int toStringKeyB;
    private static long toStringSeedB;
    private static int toStringSeparator;

    private static int ofErrorMaskA;
    private static int ofErrorMaskB;
    private static long ofErrorSeedA;
    private static int ofErrorKey;
    private static long ofErrorSeedB;
    private static long ofErrorSeedC;
    private static int nullErrorKey;
    private static long nullErrorSeed;

    private static int decryptedStringCount;
    private static int encryptedStringCount;

    private static int pingFieldNameCount;
    private static int pingFieldNameIndex;
    private static int pingFieldKey;
    private static long pingFieldSeed;
    private static int listNameCount;
    private static int listNameIndex;
    private static int listNameKey;
    private static long listNameSeedA;
    private static long listNameSeedB;
    private static int baseComponentMaskA;
    private static int baseComponentMaskB;
    private static long baseComponentSeed;
    private static int baseComponentNameCount;
    private static int handleMaskA;
    private static int handleMaskB;
    private static long handleSeed;
    private static int handleParamCount;
    private static int componentClassKey;
    private static long componentClassSeedA;
    private static long componentClassSeedB;
    private static int componentClassNameCount;
    private static int sendMethodKey;
    private static long sendMethodSeedA;
    private static long sendMethodSeedB;
    private static int sendMethodParamCount;
    private static int sendMethodParamIndex;
    private static int playerClassMaskA;
    private static int playerClassMaskB;
    private static long playerClassSeed;
    private static int playerClassNameCount;
    private static int spigotClassKey;
    private static long spigotClassSeedA;
    private static long spigotClassSeedB;
    private static int spigotClassNameCount;
    private static int componentSendKey;
    private static long componentSendSeedA;
    private static long componentSendSeedB;
    private static int componentSendParamCount;
    private static int componentSendParamIndex;

    static {
        offlineFlag = (0 >>> 181 | 0 << ~181 + 1) & ~0;
        probeKey = (0 >>> 152 | 0 << -152) & ~0;
        probeSeedA = Long.reverse(5384996457217947018L);
        probeSeedB = Long.reverse(4467570830351532032L);
        listNameMaskA = Integer.reverse(Integer.MIN_VALUE);
        listNameMaskB = Integer.reverse(-1);
        listNameSeed = Long.reverse(8411415406810920330L);
        nullListMaskA = Integer.reverse(1073741824);
        nullListMaskB = Integer.reverse(-1);
        nullListSeed = Long.reverse(8411415406810920330L);
        listNameErrorKey = (384 >>> 103 | 384 << ~103 + 1) & ~0;
        listNameErrorSeedA = Long.reverse(5384996457217947018L);
        listNameErrorSeedB = Long.reverse(4467570830351532032L);
        stringArgCount = 1048576 >>> 180 | 1048576 << ~180 + 1;
        stringArgIndex = Integer.reverse(0);
        stringFormatFlag = (8 >>> 67 | 8 << ~67 + 1) & ~0;
        stringColorFlag = Integer.reverse(Integer.MIN_VALUE);
        componentArgCount = Integer.reverse(Integer.MIN_VALUE);
        componentArgIndex = Integer.reverse(0);
        handleArgCount = (0 >>> 165 | 0 << ~165 + 1) & ~0;
        sendArgCount = 536870912 >>> 253 | 536870912 << -253;
        sendArgIndex = Integer.reverse(0);
        playerErrorKey = Integer.reverse(536870912);
        playerErrorSeedA = Long.reverse(5384996457217947018L);
        playerErrorSeedB = Long.reverse(4467570830351532032L);
        unsupportedKeyA = 20 >>> 2 | 20 << -2;
        unsupportedKeyB = Long.reverse(8411415406810920330L);
        unsupportedKeyC = (98304 >>> 206 | 98304 << ~206 + 1) & ~0;
        unsupportedKeyD = Long.reverse(8411415406810920330L);
        actionBarFlag = Integer.reverse(Integer.MIN_VALUE);
        asyncColorFlag = Integer.reverse(Integer.MIN_VALUE);
        pingFallback = (0 >>> 44 | 0 << -44) & ~0;
        pingNullFallback = 0 >>> 114 | 0 << ~114 + 1;
        portErrorMaskA = 7 >>> 32 | 7 << ~32 + 1;
        portErrorMaskB = (-1 >>> 230 | -1 << ~230 + 1) & ~0;
        portErrorSeed = Long.reverse(8411415406810920330L);
        portErrorMaskC = (536870912 >>> 90 | 536870912 << ~90 + 1) & ~0;
        portErrorSeedB = Long.reverse(8411415406810920330L);
        portErrorResult = 0 >>> 93 | 0 << ~93 + 1;
        sendTypeErrorKey = (18 >>> 1 | 18 << ~1 + 1) & ~0;
        sendTypeErrorSeedA = Long.reverse(5384996457217947018L);
        sendTypeErrorSeedB = Long.reverse(4467570830351532032L);
        prefixLength = Integer.reverse(1073741824);
        prefixIndex = (0 >>> 223 | 0 << -223) & ~0;
        prefixChar = (48128 >>> 202 | 48128 << -202) & ~0;
        prefixSkip = Integer.reverse(Integer.MIN_VALUE);
        titleFlagA = Integer.reverse(Integer.MIN_VALUE);
        titleFlagB = (262144 >>> 82 | 262144 << ~82 + 1) & ~0;
        notEqualsFlag = Integer.reverse(0);
        equalsTrueFlag = 8388608 >>> 23 | 8388608 << -23;
        equalsFalseFlag = 0 >>> 236 | 0 << -236;
        hashSize = 64 >>> 37 | 64 << ~37 + 1;
        hashIndexId = (0 >>> 29 | 0 << -29) & ~0;
        hashIndexPlayer = 128 >>> 167 | 128 << ~167 + 1;
        toStringKeyA = Integer.reverse(1342177280);
        toStringSeedA = Long.reverse(8411415406810920330L);
        toStringKeyB = (1441792 >>> 17 | 1441792 << ~17 + 1) & ~0;
        toStringSeedB = Long.reverse(8411415406810920330L);
        toStringSeparator = -805306361 >>> 60 | -805306361 << ~60 + 1;
        ofErrorMaskA = (6291456 >>> 115 | 6291456 << -115) & ~0;
        ofErrorMaskB = (-1 >>> 176 | -1 << -176) & ~0;
        ofErrorSeedA = Long.reverse(8411415406810920330L);
        ofErrorKey = (-2147483642 >>> 223 | -2147483642 << ~223 + 1) & ~0;
        ofErrorSeedB = Long.reverse(5384996457217947018L);
        ofErrorSeedC = Long.reverse(4467570830351532032L);
        nullErrorKey = Integer.reverse(1879048192);
        nullErrorSeed = Long.reverse(8411415406810920330L);
        decryptedStringCount = (-2147483647 >>> 28 | -2147483647 << -28) & ~0;
        encryptedStringCount = (384 >>> 68 | 384 << ~68 + 1) & ~0;
        pingFieldNameCount = (524288 >>> 19 | 524288 << -19) & ~0;
        pingFieldNameIndex = (0 >>> 147 | 0 << -147) & ~0;
        pingFieldKey = 30720 >>> 11 | 30720 << -11;
        pingFieldSeed = Long.reverse(8411415406810920330L);
        listNameCount = (512 >>> 73 | 512 << ~73 + 1) & ~0;
        listNameIndex = Integer.reverse(0);
        listNameKey = Integer.reverse(134217728);
        listNameSeedA = Long.reverse(5384996457217947018L);
        listNameSeedB = Long.reverse(4467570830351532032L);
        baseComponentMaskA = (17 >>> 64 | 17 << -64) & ~0;
        baseComponentMaskB = (-1 >>> 167 | -1 << ~167 + 1) & ~0;
        baseComponentSeed = Long.reverse(8411415406810920330L);
        baseComponentNameCount = 0 >>> 151 | 0 << ~151 + 1;
        handleMaskA = 75497472 >>> 118 | 75497472 << -118;
        handleMaskB = Integer.reverse(-1);
        handleSeed = Long.reverse(8411415406810920330L);
        handleParamCount = 0 >>> 35 | 0 << -35;
        componentClassKey = (39845888 >>> 53 | 39845888 << ~53 + 1) & ~0;
        componentClassSeedA = Long.reverse(5384996457217947018L);
        componentClassSeedB = Long.reverse(4467570830351532032L);
        componentClassNameCount = Integer.reverse(0);
        sendMethodKey = Integer.reverse(671088640);
        sendMethodSeedA = Long.reverse(5384996457217947018L);
        sendMethodSeedB = Long.reverse(4467570830351532032L);
        sendMethodParamCount = 16384 >>> 206 | 16384 << ~206 + 1;
        sendMethodParamIndex = Integer.reverse(0);
        playerClassMaskA = Integer.reverse(-1476395008);
        playerClassMaskB = -1 >>> 60 | -1 << ~60 + 1;
        playerClassSeed = Long.reverse(8411415406810920330L);
        playerClassNameCount = 0 >>> 251 | 0 << ~251 + 1;
        spigotClassKey = Integer.reverse(1744830464);
        spigotClassSeedA = Long.reverse(5384996457217947018L);
        spigotClassSeedB = Long.reverse(4467570830351532032L);
        spigotClassNameCount = Integer.reverse(0);
        componentSendKey = Integer.reverse(-402653184);
        componentSendSeedA = Long.reverse(5384996457217947018L);
        componentSendSeedB = Long.reverse(4467570830351532032L);
        componentSendParamCount = (1 >>> 96 | 1 << ~96 + 1) & ~0;
        componentSendParamIndex = 0 >>> 144 | 0 << ~144 + 1;
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        loadEncryptedStrings();
        Field field;
        if (PlayerSoundSender.handleClass != null) {
            Class<?> handleClass = PlayerSoundSender.handleClass;
            String[] names = new String[pingFieldNameCount];
            names[pingFieldNameIndex] = decryptSite0(pingFieldKey, pingFieldSeed);
            field = ReflectionUtils.findField(handleClass, names);
        } else {
            field = null;
        }
        pingField = field;
        Field nameField;
        if (PlayerSoundSender.handleClass != null) {
            Class<?> handleClass = PlayerSoundSender.handleClass;
            String[] names = new String[listNameCount];
            names[listNameIndex] = decryptSite1(listNameKey, listNameSeedA ^ listNameSeedB);
            nameField = ReflectionUtils.findField(handleClass, names);
        } else {
            nameField = null;
        }
        listNameField = nameField;
        baseComponentClass = ClassLookup.findClass(decryptSite2(baseComponentMaskA & baseComponentMaskB, baseComponentSeed),
                new String[baseComponentNameCount]);
        if (baseComponentClass != null) {
            getHandleMethod = ReflectionUtils.findMethod(Player.class, decryptSite3(handleMaskA & handleMaskB, handleSeed),
                    new Class<?>[handleParamCount]);
            Class<?> componentClass = ClassLookup.findClass(decryptSite4(componentClassKey, componentClassSeedA ^ componentClassSeedB),
                    new String[componentClassNameCount]);
            if (componentClass != null) {
                Class<?>[] parameterTypes = new Class<?>[sendMethodParamCount];
                parameterTypes[sendMethodParamIndex] = componentClass;
                sendMethod = ReflectionUtils.findMethod(baseComponentClass,
                        decryptSite5(sendMethodKey, sendMethodSeedA ^ sendMethodSeedB), parameterTypes);
            }
        }
        playerClass = ClassLookup.findClass(decryptSite6(playerClassMaskA & playerClassMaskB, playerClassSeed),
                new String[playerClassNameCount]);
        Class<?> spigotClass = ClassLookup.findClass(decryptSite7(spigotClassKey, spigotClassSeedA ^ spigotClassSeedB),
                new String[spigotClassNameCount]);
        if (playerClass != null && spigotClass != null && spigotClass.isAssignableFrom(Player.class)) {
            Class<?>[] parameterTypes = new Class<?>[componentSendParamCount];
            parameterTypes[componentSendParamIndex] = playerClass;
            componentSendMethod = ReflectionUtils.findMethod(spigotClass,
                    decryptSite8(componentSendKey, componentSendSeedA ^ componentSendSeedB), parameterTypes);
        }
        adapterCache = new ConcurrentHashMap<>();
    }

    @Generated
    private ConfigFlags(Player player, Server server) {
        this.player = player;
        this.server = server;
    }

    @Override
    public CompletableFuture<Void> sendMessageAsync(String msg) {
        return BukkitServerBridge.kickPlayerAsync(player, EncryptedStringTable4.replaceColorCodes(msg, asyncColorFlag != 0));
    }

    // Fills the encrypted string table; only the first round of the switch is reached.
    private static void loadEncryptedStrings() {
        try {
            cipherSeed = 5885761253264776530L;
            long mask = cipherSeed ^ 0x5b5836d4109fae12L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{'D', 'E', 'S', '/', 'C', 'B', 'C', '/', 'P', 'K', 'C', 'S', '5', 'P', 'a', 'd', 'd', 'i', 'n', 'g'}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{'D', 'E', 'S'}, StandardCharsets.UTF_8));
            byte[] secret = new byte[8];
            secret[0] = (byte) (mask >>> 56);
            for (int i = 1; i < 8; i++) {
                secret[i] = (byte) ((mask << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(secret)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("\u0182\u0177\u01af\u018c\u01a7\u01ae\u017f\u018f\u017f\u017d\u017e\u017b",
                                (byte) 90, 65);
                        encryptedStrings[1] = StringDecoder7.D("\u0512\u0507\u053f\u051c\u0537\u053e\u050f\u051f\u050f\u050d\u050e\u050b",
                                (byte) 90, 68);
                        encryptedStrings[2] = StringDecoder7.A("\u0182\u0177\u01af\u018c\u01a7\u01ae\u017f\u018f\u017f\u017d\u017e\u017b",
                                (byte) 90, 65);
                        encryptedStrings[3] = StringDecoder7.D("\u0512\u0507\u053f\u051c\u0537\u053e\u050f\u051f\u050f\u050d\u050e\u050b",
                                (byte) 90, 68);
                        encryptedStrings[4] = StringDecoder7.B("\u019d\u0165\u0179\u0181\u01a0\u0186\u016b\u0189\u0190\u0183\u0189\u016e\u0170\u0195\u0174\u019b\u01a4\u01b5\u017b\u01a9\u01af\u0193\u0193\u01c2\u01b5\u0190\u01a6\u01a1\u01c8\u0196\u018a\u0186\u0197\u01ba\u01c1\u01a5\u01c4\u019f\u018d\u01ab\u01b3\u01b2\u01a6\u019b",
                                (byte) 90, 66);
                        encryptedStrings[5] = StringDecoder7.F("\u054a\u056a\u058d\u056c\u0568\u058e\u056c\u0595\u0584\u0554\u0556\u0576\u0558\u0573\u0594\u0589\u0590\u056d\u0580\u0577\u059f\u0577\u059a\u057d\u0587\u05a2\u0577\u058b\u0574\u059b\u0579\u059b\u05ab\u056f\u0571\u05a4\u05b3\u057e\u05a3\u057f\u0592\u0576\u0581\u057e",
                                (byte) 90, 70);
                        encryptedStrings[6] = StringDecoder7.C("\u0513\u0528\u04fb\u0534\u0538\u0518\u053c\u0512\u053d\u051c\u0530\u050b",
                                (byte) 90, 67);
                        encryptedStrings[7] = StringDecoder7.F("\u0582\u0561\u0567\u0570\u0564\u0571\u0570\u0592\u058e\u0554\u0591\u0570\u0569\u0586\u0588\u0566\u0551\u057d\u05a1\u0580\u056e\u05a1\u0562\u0580\u05a4\u0561\u05a3\u0584\u0566\u0595\u0586\u05ae",
                                (byte) 90, 70);
                        encryptedStrings[8] = StringDecoder7.decodeB("\u018b\u0167\u0167\u0179\u0167\u016b\u01ac\u016a\u016d\u0183\u01a0\u017b",
                                (byte) 90, 66);
                        encryptedStrings[9] = StringDecoder7.C("\u0531\u0529\u0529\u0515\u0518\u052f\u051b\u0510\u050d\u0500\u0546\u0537\u0535\u051c\u052b\u0502\u051b\u0520\u051c\u0538\u054e\u054e\u052f\u0534\u0533\u0530\u0528\u0527\u0526\u0528\u0549\u0515\u052d\u0516\u0531\u055b\u0551\u0513\u053e\u0520\u0533\u0534\u0532\u052b",
                                (byte) 90, 67);
                        encryptedStrings[10] = StringDecoder7.E("\u057c\u0563\u057c\u0584\u057c\u058d\u0576\u0584\u0575\u0599\u0590\u0592\u0572\u0587\u055a\u058e\u056f\u058d\u0560\u0562\u059b\u056f\u0570\u0560\u055f\u0599\u05aa\u05ab\u058a\u0586\u05a6\u0596\u058a\u0566\u05b1\u05b0\u05a1\u05a7\u05a8\u05a2\u05a1\u0586\u058d\u057e",
                                (byte) 90, 69);
                        encryptedStrings[11] = StringDecoder7.E("\u055d\u055c\u0582\u054e\u056e\u0566\u0567\u0574\u0555\u0568\u0558\u059a\u0585\u059d\u0597\u0579\u0591\u059b\u05a0\u0558\u05a4\u05a2\u0569\u056a",
                                (byte) 90, 69);
                        encryptedStrings[12] = StringDecoder7.D("\u04f7\u0517\u053a\u0519\u0515\u053b\u0519\u0542\u0531\u0501\u0504\u0541\u0504\u0549\u053d\u052c\u0506\u0505\u054c\u0541\u054e\u0548\u0541\u0540\u0521\u0530\u0528\u0517\u0517\u0537\u055a\u0548\u0535\u050f\u0530\u055f\u055f\u0513\u055b\u0538\u0542\u0521\u0525\u052b",
                                (byte) 90, 68);
                        encryptedStrings[13] = StringDecoder7.C("\u0513\u0528\u04fb\u0534\u0538\u0518\u053c\u0512\u053d\u051c\u0530\u050b",
                                (byte) 90, 67);
                        encryptedStrings[14] = StringDecoder7.B("\u019c\u019c\u0187\u0185\u017a\u01a1\u0187\u019f\u017f\u01af\u0171\u017b",
                                (byte) 90, 66);
                        encryptedStrings[15] = StringDecoder7.A("\u017f\u01ac\u017a\u01a1\u016c\u0192\u0187\u0172\u0170\u017d\u0182\u017b",
                                (byte) 90, 65);
                        encryptedStrings[16] = StringDecoder7.C("\u051a\u0516\u04fc\u051a\u0517\u0539\u052c\u052f\u0533\u0500\u0538\u050b",
                                (byte) 90, 67);
                        encryptedStrings[17] = StringDecoder7.C("\u053a\u0516\u04f7\u0515\u04fe\u04fe\u0538\u0542\u04fb\u0516\u0527\u0541\u0538\u0519\u052a\u051b\u0508\u050c\u0539\u052c\u0546\u051e\u0547\u0529\u0528\u052c\u0551\u054a\u052d\u0531\u0545\u053b\u054b\u053a\u053f\u0517\u0559\u054b\u051d\u0561\u0536\u0539\u0532\u052b",
                                (byte) 90, 67);
                        encryptedStrings[18] = StringDecoder7.B("\u018c\u01a3\u0167\u0187\u018f\u0183\u016c\u018e\u0191\u01a4\u0196\u017b",
                                (byte) 90, 66);
                        encryptedStrings[19] = StringDecoder7.B("\u0198\u0184\u01ae\u0182\u01ac\u01a8\u01a7\u017c\u01a0\u018c\u0176\u01a0\u0185\u0184\u018c\u0173\u0197\u01ac\u0175\u0197\u019a\u0178\u0196\u01a2\u01ba\u01c3\u01a3\u0193\u01a9\u0193\u01bf\u01cc\u018c\u0198\u01bf\u018c\u01a0\u01c9\u019b\u01c8\u01cd\u01b1\u01d5\u01a4\u01d8\u0191\u01c3\u0193\u01ba\u01cf\u0196\u01de\u01b0\u01df\u01a6\u01a7",
                                (byte) 90, 66);
                        encryptedStrings[20] = StringDecoder7.B("\u019e\u019a\u019c\u0181\u017a\u019b\u017b\u0172\u016d\u0184\u019f\u01a3\u01ac\u01b3\u01ad\u01a8\u017a\u018e\u0191\u0179\u0189\u0199\u0186\u0187",
                                (byte) 90, 66);
                        encryptedStrings[21] = StringDecoder7.D("\u053c\u053e\u051a\u052a\u04f6\u0531\u04fa\u0512\u0524\u0542\u0514\u0536\u0519\u0512\u051d\u0536\u0516\u0517\u0520\u0519\u0548\u052f\u0529\u050b\u050f\u0522\u0540\u0544\u052f\u0551\u054c\u0549\u0539\u055c\u053e\u051b\u051a\u053c\u0550\u054c\u0550\u0558\u0526\u0565\u0531\u053d\u0546\u054c\u0526\u0527\u0540\u0566\u0564\u056f\u0536\u0537",
                                (byte) 90, 68);
                        encryptedStrings[22] = StringDecoder7.C("\u053c\u053e\u051a\u052a\u04f6\u0531\u04fa\u0512\u0524\u0542\u0514\u0536\u0519\u0512\u051d\u0536\u0516\u0517\u0520\u0519\u0548\u052e\u0549\u054d\u0553\u050e\u0528\u0521\u0541\u052a\u052c\u0547\u055c\u0557\u0527\u054f\u0550\u051b\u0522\u0556\u054c\u054d\u0567\u055d\u0527\u0523\u053b\u0540\u054b\u0568\u0524\u055a\u0571\u0549\u0536\u0537",
                                (byte) 90, 67);
                        encryptedStrings[23] = StringDecoder7.B("\u019e\u019a\u019c\u0181\u017a\u019b\u017b\u0172\u016d\u0184\u019f\u01a3\u01ac\u01b3\u01ad\u01a8\u017a\u018e\u0191\u0179\u0189\u0199\u0186\u0187",
                                (byte) 90, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("\u016c\u01a2\u01ac\u0186\u018c\u017b\u0182\u017b\u01a3\u016c\u0171\u0196\u018f\u01b9\u0170\u016d\u01a8\u018e\u0189\u0175\u01ad\u0189\u0186\u0187",
                                (byte) 90, 65);
                        encryptedStrings[1] = StringDecoder7.E("\u0579\u0566\u057a\u0582\u056a\u0566\u0551\u056a\u058b\u0593\u0578\u0589\u0565\u0565\u058a\u0557\u0594\u0589\u056e\u0581\u0572\u05a2\u0569\u056a",
                                (byte) 90, 69);
                        encryptedStrings[2] = StringDecoder7.C("\u04fb\u0506\u050a\u0533\u052d\u053d\u0536\u0533\u0515\u0518\u0532\u0541\u0529\u0528\u051a\u0502\u0508\u0523\u0521\u053c\u0531\u0519\u0516\u0517",
                                (byte) 90, 67);
                        encryptedStrings[3] = StringDecoder7.D("\u0526\u04f6\u051c\u050e\u0512\u0512\u051a\u0544\u0511\u053f\u053c\u050b",
                                (byte) 90, 68);
                        encryptedStrings[4] = StringDecoder7.B("\u019d\u0165\u0179\u0181\u01a0\u0186\u016b\u0189\u0190\u0183\u0189\u016e\u0170\u0195\u0174\u019b\u01a4\u01b5\u017b\u01a9\u01af\u0193\u0193\u01c2\u01b5\u0190\u01a6\u01a1\u01c8\u0196\u018a\u0186\u01b7\u019d\u01c3\u01c8\u01a9\u01bc\u019e\u01a7\u018c\u01a0\u01ae\u019b",
                                (byte) 90, 66);
                        encryptedStrings[5] = StringDecoder7.C("\u04f7\u0517\u053a\u0519\u0515\u053b\u0519\u0542\u0531\u0501\u0503\u0523\u0505\u0520\u0541\u0536\u053d\u051a\u052d\u0524\u054c\u0524\u0547\u052a\u0534\u054f\u0524\u0538\u0521\u0548\u0526\u0548\u0559\u0534\u052e\u0556\u054e\u0513\u052c\u051f\u0535\u0540\u0564\u052b",
                                (byte) 90, 67);
                        encryptedStrings[6] = StringDecoder7.F("\u054e\u058c\u054b\u0560\u058c\u058b\u0571\u0592\u0578\u0554\u0571\u055e",
                                (byte) 90, 70);
                        encryptedStrings[7] = StringDecoder7.F("\u0582\u0561\u0567\u0570\u0564\u0571\u0570\u0592\u058e\u0554\u0591\u0570\u0569\u0586\u0588\u0566\u0551\u057d\u05a1\u0580\u056e\u0596\u055c\u0594\u0570\u055e\u0599\u05a3\u058c\u0574\u0587\u0568",
                                (byte) 90, 70);
                        encryptedStrings[8] = StringDecoder7.E("\u0582\u055d\u0582\u055e\u056b\u058f\u0595\u0561\u0581\u0598\u0583\u055e",
                                (byte) 90, 69);
                        encryptedStrings[9] = StringDecoder7.F("\u0584\u057c\u057c\u0568\u056b\u0582\u056e\u0563\u0560\u0553\u0599\u058a\u0588\u056f\u057e\u0555\u056e\u0573\u056f\u058b\u05a1\u05a1\u0582\u0587\u0586\u0583\u057b\u057a\u0579\u057b\u059c\u0568\u0587\u05b1\u059c\u0582\u0588\u0584\u0595\u05b4\u058b\u0593\u05b7\u057e",
                                (byte) 90, 70);
                        encryptedStrings[10] = StringDecoder7.F("\u057c\u0563\u057c\u0584\u057c\u058d\u0576\u0584\u0575\u0599\u0590\u0592\u0572\u0587\u055a\u058e\u056f\u058d\u0560\u0562\u059b\u056f\u0570\u0560\u055f\u0599\u05aa\u05ab\u058a\u0586\u05a6\u0596\u0567\u056f\u058b\u05a3\u059d\u0571\u058f\u0596\u057f\u05a5\u0575\u05b8\u05a9\u05b5\u0576\u05b7\u05b6\u057b\u05ad\u059b\u0595\u05b2\u0589\u058a",
                                (byte) 90, 70);
                        encryptedStrings[11] = StringDecoder7.C("\u050a\u0509\u052f\u04fb\u051b\u0513\u0514\u0521\u0502\u0515\u04f8\u0537\u0535\u0518\u0509\u051c\u0524\u0508\u0521\u053b\u0522\u054f\u0516\u0517",
                                (byte) 90, 67);
                        encryptedStrings[12] = StringDecoder7.F("\u054a\u056a\u058d\u056c\u0568\u058e\u056c\u0595\u0584\u0554\u0557\u0594\u0557\u059c\u0590\u057f\u0559\u0558\u059f\u0594\u05a1\u059b\u0594\u0593\u0574\u0583\u057b\u056a\u056a\u058a\u05ad\u059b\u05b0\u0578\u059b\u0569\u057e\u056d\u057d\u0594\u0574\u05b4\u0581\u057e",
                                (byte) 90, 70);
                        encryptedStrings[13] = StringDecoder7.decodeF("\u056a\u0560\u058e\u0550\u057f\u056e\u0575\u0562\u058c\u056f\u0587\u055e",
                                (byte) 90, 70);
                        encryptedStrings[14] = StringDecoder7.B("\u01a6\u01a7\u0199\u018d\u017d\u01a0\u019e\u01a7\u0173\u016e\u01a0\u017b",
                                (byte) 90, 66);
                        encryptedStrings[15] = StringDecoder7.D("\u0534\u0530\u053f\u04fe\u04f2\u053f\u0516\u050e\u04fe\u051a\u0506\u0522\u0538\u0546\u0526\u0534\u04fe\u054c\u0549\u050b\u0530\u054f\u0516\u0517",
                                (byte) 90, 68);
                        encryptedStrings[16] = StringDecoder7.decodeC("\u0505\u04f3\u0519\u04fc\u052c\u0511\u052f\u0537\u04fb\u050e\u0530\u0548\u053c\u0502\u0532\u0536\u0523\u0517\u053e\u051c\u0526\u053f\u0516\u0517",
                                (byte) 90, 67);
                        encryptedStrings[17] = StringDecoder7.E("\u058d\u0569\u054a\u0568\u0551\u0551\u058b\u0595\u054e\u0569\u057a\u0594\u058b\u056c\u057d\u056e\u055b\u055f\u058c\u057f\u0599\u0571\u059a\u057c\u057b\u057f\u05a4\u059d\u0580\u0584\u0598\u058e\u058d\u05aa\u05a9\u056f\u05ac\u0591\u05b3\u05b6\u058b\u05a3\u05a1\u0599\u05a4\u05bd\u0593\u05a7\u0596\u05b4\u059c\u058e\u05c1\u059c\u0589\u058a",
                                (byte) 90, 69);
                        encryptedStrings[18] = StringDecoder7.A("\u0162\u0198\u017f\u0181\u016c\u016f\u01ad\u01a8\u01a4\u0185\u0190\u0195\u0199\u0179\u0198\u018a\u0173\u01ba\u01a6\u01b4\u01af\u0199\u0186\u0187",
                                (byte) 90, 65);
                        encryptedStrings[19] = StringDecoder7.A("\u0198\u0184\u01ae\u0182\u01ac\u01a8\u01a7\u017c\u01a0\u018c\u0176\u01a0\u0185\u0184\u018c\u0173\u0197\u01ac\u0175\u0197\u019a\u0178\u0196\u01a2\u01ba\u01c3\u01a3\u0193\u01a9\u0193\u01bf\u01cc\u018c\u0198\u01bf\u018c\u01a0\u01c9\u019b\u01c8\u01cd\u01b1\u01d5\u018e\u0191\u01d4\u01b7\u01c7\u01b8\u01cb\u0196\u01b6\u01b8\u01d6\u01c0\u01da\u01c2\u01a5\u01b6\u01e7\u01ba\u01c4\u01e2\u01d6",
                                (byte) 90, 65);
                        encryptedStrings[20] = StringDecoder7.D("\u052e\u052a\u052c\u0511\u050a\u052b\u050b\u0502\u04fd\u0514\u052e\u0515\u0546\u0545\u0542\u0537\u051e\u053b\u052c\u051b\u053e\u0519\u0516\u0517",
                                (byte) 90, 68);
                        encryptedStrings[21] = StringDecoder7.C("\u053c\u053e\u051a\u052a\u04f6\u0531\u04fa\u0512\u0524\u0542\u0514\u0536\u0519\u0512\u051d\u0536\u0516\u0517\u0520\u0519\u0548\u052f\u0529\u050b\u050f\u0522\u0540\u0544\u052f\u0551\u054c\u0549\u0539\u055c\u053e\u051b\u051a\u053c\u0550\u054c\u0550\u0558\u0526\u0545\u0531\u0559\u0526\u0526\u055c\u056e\u0564\u056d\u0569\u055f\u0536\u0537",
                                (byte) 90, 67);
                        encryptedStrings[22] = StringDecoder7.C("\u053c\u053e\u051a\u052a\u04f6\u0531\u04fa\u0512\u0524\u0542\u0514\u0536\u0519\u0512\u051d\u0536\u0516\u0517\u0520\u0519\u0548\u052e\u0549\u054d\u0553\u050e\u0528\u0521\u0541\u052a\u052c\u0547\u055c\u0557\u0527\u054f\u0550\u051b\u0522\u0556\u054c\u054d\u0564\u054f\u051f\u0532\u0554\u0549\u0529\u0545\u0526\u0567\u0565\u052b\u052e\u0550\u0571\u054a\u052d\u055f\u052a\u0564\u0566\u057b",
                                (byte) 90, 67);
                        encryptedStrings[23] = StringDecoder7.F("\u0581\u057d\u057f\u0564\u055d\u057e\u055e\u0555\u0550\u0567\u0579\u0590\u058a\u0569\u056c\u0555\u059e\u056a\u0561\u0579\u0599\u056c\u0569\u056a",
                                (byte) 90, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("\u04fc\u0529\u0527\u04fb\u0531\u0533\u0531\u0514\u0533\u050e\u04f8\u0527\u0532\u0531\u0542\u0518\u0526\u0538\u0504\u0542\u051d\u0549\u0540\u0531\u050d\u0554\u0521\u0558\u0516\u053a\u0536\u0547",
                                (byte) 90, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("\u056a\u0583\u0579\u0592\u057e\u0574\u0575\u0573\u0552\u0570\u0573\u0597\u057b\u058f\u055c\u0586\u058a\u059b\u0570\u056f\u058e\u05a2\u0569\u056a",
                                (byte) 90, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String getName() {
        return player.getName();
    }

    @Override
    public void chat(String msg) {
        player.chat(msg);
    }

    public static boolean isLegacyMode() {
        return componentSendMethod != null ? (legacyFlag & 0x01) != 0 : (legacyFallbackFlag & 0x01) != 0;
    }

    @Override
    public int getPort() {
        if (pingField == null) {
            return pingFallback;
        }
        Object handle = PlayerSoundSender.getPlayerHandle(player);
        if (handle == null) {
            return pingNullFallback;
        }
        try {
            return (int) pingField.get(handle);
        } catch (Exception e) {
            Logger2.error(decryptSite9(portErrorMaskA & portErrorMaskB, portErrorSeed) + this + decryptSite10(portErrorMaskC, portErrorSeedB), e);
            return portErrorResult;
        }
    }

    // Looked up by name from the call-site bootstrap c(...).
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        String s = decryptedStrings[index];
        if (s == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            byte[] secret = new byte[8];
            long mask = seed ^ 0x7CL ^ 0x5b5836d4109fae12L;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{'D', 'E', 'S', '/', 'C', 'B', 'C', '/', 'P', 'K', 'C', 'S', '5', 'P', 'a', 'd', 'd', 'i', 'n', 'g'}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{'D', 'E', 'S'}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("\u056e\u057b\u057a\u053d\u057d\u0579\u0574\u057d\u0588\u0577\u0544\u0582\u0586\u057f\u0582\u0588\u054a\u08bc\u08de\u08de\u08db\u08d1\u08d9\u08d6\u08db\u08e5\u08ea\u08de", (byte) 79, 69));
            }
            secret[0] = (byte) (mask >>> 56);
            for (int i = 1; i < 8; i++) {
                secret[i] = (byte) ((mask << (i * 8)) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(secret);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            s = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
            decryptedStrings[index] = s;
        }
        return s;
    }

    @Override
    public String getDisplayName() {
        return player.getDisplayName();
    }

    @Override
    public void dispatchCommand(String command) {
        if (command.length() >= prefixLength && command.charAt(prefixIndex) == prefixChar) {
            command = command.substring(prefixSkip);
        }
        server.dispatchCommand(player, command);
    }

    @Override
    public void sendPluginMessage(PluginFacade<?> plugin, ChannelNames channel, Object cid, byte[] data) {
        if (!(cid instanceof String)) {
            throw new IllegalArgumentException(decryptSite11(sendTypeErrorKey, sendTypeErrorSeedA ^ sendTypeErrorSeedB));
        }
        player.sendPluginMessage((Plugin) plugin.getPlugin(), (String) cid, data);
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && this.getClass() == o.getClass()) {
            ConfigFlags that = (ConfigFlags) o;
            return Objects.equals(uniqueId, that.uniqueId) && Objects.equals(player, that.player) ? (equalsTrueFlag & 0x1) != 0 : (equalsFalseFlag & 0x1) != 0;
        } else {
            return notEqualsFlag != 0;
        }
    }

    @Override
    public void sendTitleReset() {
        PlayerActionHandler.create().onPlayerQuit(player);
    }

    @Override
    public String toString() {
        return decryptSite12(toStringKeyA, toStringSeedA) + uniqueId + decryptSite13(toStringKeyB, toStringSeedB) + player + (char)toStringSeparator;
    }

    @Override
    public PacketSender3 getPlayerHandle() {
        if (nmsPlayerCache == null) {
            nmsPlayerCache = new PlayerPacketChannel(this);
        }
        return nmsPlayerCache;
    }

    @Nullable
    @Override
    public InetSocketAddress getAddress2() {
        return player.getAddress();
    }

    @Override
    public int hashCode() {
        var a = new Object[hashSize];
        a[hashIndexId] = uniqueId;
        a[hashIndexPlayer] = player;
        return Objects.hash(a);
    }

    @Override
    public <T> T unwrap() {
        return (T) player;
    }

    @Override
    public void setDisplayName(String displayName) {
        player.setDisplayName(displayName);
    }

    @Override
    public UUID getUniqueId() {
        return player.getUniqueId();
    }

    @Override
    public void showTitle(String title, String subtitle, int ft, int s, int ff) {
        PlayerActionHandler.create().sendLoginAction(player,
                EncryptedStringTable4.replaceColorCodes(title, titleFlagA != 0),
                EncryptedStringTable4.replaceColorCodes(subtitle, titleFlagB != 0), ft, s, ff);
    }

    @Override
    public boolean hasPermission(String perm) {
        return this.player.hasPermission(perm);
    }

    public static ConfigFlags of(Server api, Object keyPlayer) {
        if (keyPlayer instanceof String) {
            Player player = api.getPlayerExact(((String) keyPlayer).toLowerCase(Locale.ENGLISH));
            if (player == null) {
                return null;
            }
            return getOrCreate(api, player);
        } else if (keyPlayer instanceof Player) {
            return getOrCreate(api, (Player) keyPlayer);
        } else {
            throw new IllegalArgumentException(decryptSite14(ofErrorMaskA & ofErrorMaskB, ofErrorSeedA) + keyPlayer + decryptSite15(ofErrorKey, ofErrorSeedB ^ ofErrorSeedC) + (keyPlayer != null ? keyPlayer.getClass().getCanonicalName() : decryptSite16(nullErrorKey, nullErrorSeed)));
        }
    }

    @Override
    public boolean isOnlinePlayer() {
        Player p = this.server.getPlayerExact(player.getName());
        return p != null && p.equals(player) ? (onlineFlag & 0x1) != 0 : (offlineFlag & 0x1) != 0;
    }

    // Bootstrap for the string call sites: binds them to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ConfigFlags.class,
                    new String(new byte[]{'a'}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0549\u056b\u056d\u054d\u0571\u0590\u0588\u059e\u058a\u0559\u0597\u058d\u059b\u0595\u055e\u0583\u05a5\u05a4\u059c\u05a2\u059c\u0571",
                    (byte) 101, 70), ConfigFlags.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u01ac\u01b9\u01b8\u017b\u01bb\u01b7\u01b2\u01bb\u01c6\u01b5\u0182\u01c0\u01c4\u01bd\u01c0\u01c6\u0188\u04fa\u051c\u051c\u0519\u050f\u0517\u0514\u0519\u0523\u0528\u051c\u019f",
                    (byte) 101, 66) + s + StringDecoder7.A("\u0183", (byte) 101, 65)
                    + type.toString(), e);
        }
    }

    private static synchronized ConfigFlags getOrCreate(Server server, Player player) {
        ConfigFlags cached = adapterCache.get(player);
        return cached != null ? cached : create(server, player);
    }

    @Override
    public void sendMessage(Object msg) {
        if (msg instanceof String) {
            if (componentSendMethod != null) {
                Object[] args = new Object[stringArgCount];
                args[stringArgIndex] = LegacyComponents.parseLegacy((String) msg, stringFormatFlag != 0);
                ReflectionUtils.invokeQuietly(componentSendMethod, player, args);
            } else {
                player.sendMessage(EncryptedStringTable4.replaceColorCodes((String) msg, stringColorFlag != 0));
            }
        } else if (componentSendMethod != null && msg instanceof Component) {
            Object[] args = new Object[componentArgCount];
            args[componentArgIndex] = msg;
            ReflectionUtils.invokeQuietly(componentSendMethod, player, args);
        } else if (baseComponentClass != null && getHandleMethod != null && sendMethod != null && msg instanceof BaseComponent) {
            try {
                Object handle = getHandleMethod.invoke(player, new Object[handleArgCount]);
                Object[] args = new Object[sendArgCount];
                args[sendArgIndex] = msg;
                sendMethod.invoke(handle, args);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(decryptSite19(playerErrorKey, playerErrorSeedA ^ playerErrorSeedB) + getName(), e);
            }
        } else {
            throw new IllegalArgumentException(decryptSite17(unsupportedKeyA, unsupportedKeyB) + msg + decryptSite18(unsupportedKeyC, unsupportedKeyD) + msg.getClass().getCanonicalName());
        }
    }

    static ConfigFlags create(Server api, Player player) {
        return new ConfigFlags(player, api);
    }

    @Override
    public String getListName() {
        decryptSite20(probeKey, probeSeedA ^ probeSeedB);
        if (listNameField == null) {
            return decryptSite21(listNameMaskA & listNameMaskB, listNameSeed);
        }
        Object handle = PlayerSoundSender.getPlayerHandle(player);
        if (handle == null) {
            return decryptSite22(nullListMaskA & nullListMaskB, nullListSeed);
        }
        try {
            return (String) listNameField.get(handle);
        } catch (Exception e) {
            return decryptSite23(listNameErrorKey, listNameErrorSeedA ^ listNameErrorSeedB);
        }
    }

    @Override
    public void sendActionBar(String text) {
        PlayerMessenger.getInstance().send(player, EncryptedStringTable4.replaceColorCodes(text, actionBarFlag != 0));
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int p0, long p1) { CallSiteLinkage cs = CallSiteLinkage.cells.get(0);
        if (cs == null) { try { cs = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptSiteType()), null); } catch (LinkageError e) { cs = CallSiteLinkage.keep(0, null, e); } }
        try { return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1); } catch (Throwable t) { throw CallSiteLinkage.pass(t); } }
    private static MethodHandle bootstrapHandle() { CallSiteLinkage cs = CallSiteLinkage.cells.get(1);
        if (cs == null) { try { cs = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ConfigFlags.class, "c", bootstrapType()), null); } catch (java.lang.ReflectiveOperationException e) { cs = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e)); } catch (LinkageError error) { cs = CallSiteLinkage.keep(1, null, error); } }
        return (MethodHandle) cs.get(); }
    private static MethodType bootstrapType() { return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class}); }
    private static MethodType decryptSiteType() { return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class}); }
    private static String decryptSite1(int p0, long p1) { CallSiteLinkage cs = CallSiteLinkage.cells.get(2);
        if (cs == null) { try { cs = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptSiteType()), null); } catch (LinkageError e) { cs = CallSiteLinkage.keep(2, null, e); } }
        try { return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1); } catch (Throwable t) { throw CallSiteLinkage.pass(t); } }
    private static String decryptSite2(int p0, long p1) { CallSiteLinkage cs = CallSiteLinkage.cells.get(3);
        if (cs == null) { try { cs = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptSiteType()), null); } catch (LinkageError e) { cs = CallSiteLinkage.keep(3, null, e); } }
        try { return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1); } catch (Throwable t) { throw CallSiteLinkage.pass(t); } }
    private static String decryptSite3(int p0, long p1) { CallSiteLinkage cs = CallSiteLinkage.cells.get(4);
        if (cs == null) { try { cs = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptSiteType()), null); } catch (LinkageError e) { cs = CallSiteLinkage.keep(4, null, e); } }
        try { return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1); } catch (Throwable t) { throw CallSiteLinkage.pass(t); } }
    private static String decryptSite4(int p0, long p1) { CallSiteLinkage cs = CallSiteLinkage.cells.get(5);
        if (cs == null) { try { cs = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptSiteType()), null); } catch (LinkageError e) { cs = CallSiteLinkage.keep(5, null, e); } }
        try { return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1); } catch (Throwable t) { throw CallSiteLinkage.pass(t); } }
    private static String decryptSite5(int p0, long p1) { CallSiteLinkage cs = CallSiteLinkage.cells.get(6);
        if (cs == null) { try { cs = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptSiteType()), null); } catch (LinkageError e) { cs = CallSiteLinkage.keep(6, null, e); } }
        try { return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1); } catch (Throwable t) { throw CallSiteLinkage.pass(t); } }
    private static String decryptSite6(int p0, long p1) { CallSiteLinkage cs = CallSiteLinkage.cells.get(7);
        if (cs == null) { try { cs = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptSiteType()), null); } catch (LinkageError e) { cs = CallSiteLinkage.keep(7, null, e); } }
        try { return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1); } catch (Throwable t) { throw CallSiteLinkage.pass(t); } }
    private static String decryptSite7(int p0, long p1) { CallSiteLinkage cs = CallSiteLinkage.cells.get(8);
        if (cs == null) { try { cs = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptSiteType()), null); } catch (LinkageError e) { cs = CallSiteLinkage.keep(8, null, e); } }
        try { return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1); } catch (Throwable t) { throw CallSiteLinkage.pass(t); } }
    private static String decryptSite8(int p0, long p1) { CallSiteLinkage cs = CallSiteLinkage.cells.get(9);
        if (cs == null) { try { cs = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptSiteType()), null); } catch (LinkageError e) { cs = CallSiteLinkage.keep(9, null, e); } }
        try { return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1); } catch (Throwable t) { throw CallSiteLinkage.pass(t); } }
    private static String decryptSite9(int p0, long p1) { CallSiteLinkage cs = CallSiteLinkage.cells.get(10);
        if (cs == null) { try { cs = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptSiteType()), null); } catch (LinkageError e) { cs = CallSiteLinkage.keep(10, null, e); } }
        try { return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1); } catch (Throwable t) { throw CallSiteLinkage.pass(t); } }
    private static String decryptSite10(int p0, long p1) { CallSiteLinkage cs = CallSiteLinkage.cells.get(11);
        if (cs == null) { try { cs = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptSiteType()), null); } catch (LinkageError e) { cs = CallSiteLinkage.keep(11, null, e); } }
        try { return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1); } catch (Throwable t) { throw CallSiteLinkage.pass(t); } }
    private static String decryptSite11(int p0, long p1) { CallSiteLinkage cs = CallSiteLinkage.cells.get(12);
        if (cs == null) { try { cs = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptSiteType()), null); } catch (LinkageError e) { cs = CallSiteLinkage.keep(12, null, e); } }
        try { return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1); } catch (Throwable t) { throw CallSiteLinkage.pass(t); } }
    private static String decryptSite12(int p0, long p1) { CallSiteLinkage cs = CallSiteLinkage.cells.get(13);
        if (cs == null) { try { cs = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptSiteType()), null); } catch (LinkageError e) { cs = CallSiteLinkage.keep(13, null, e); } }
        try { return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1); } catch (Throwable t) { throw CallSiteLinkage.pass(t); } }
    private static String decryptSite13(int p0, long p1) { CallSiteLinkage cs = CallSiteLinkage.cells.get(14);
        if (cs == null) { try { cs = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptSiteType()), null); } catch (LinkageError e) { cs = CallSiteLinkage.keep(14, null, e); } }
        try { return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1); } catch (Throwable t) { throw CallSiteLinkage.pass(t); } }
    private static String decryptSite14(int p0, long p1) { CallSiteLinkage cs = CallSiteLinkage.cells.get(15);
        if (cs == null) { try { cs = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptSiteType()), null); } catch (LinkageError e) { cs = CallSiteLinkage.keep(15, null, e); } }
        try { return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1); } catch (Throwable t) { throw CallSiteLinkage.pass(t); } }
    private static String decryptSite15(int p0, long p1) { CallSiteLinkage cs = CallSiteLinkage.cells.get(16);
        if (cs == null) { try { cs = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptSiteType()), null); } catch (LinkageError e) { cs = CallSiteLinkage.keep(16, null, e); } }
        try { return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1); } catch (Throwable t) { throw CallSiteLinkage.pass(t); } }
    private static String decryptSite16(int p0, long p1) { CallSiteLinkage cs = CallSiteLinkage.cells.get(17);
        if (cs == null) { try { cs = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptSiteType()), null); } catch (LinkageError e) { cs = CallSiteLinkage.keep(17, null, e); } }
        try { return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1); } catch (Throwable t) { throw CallSiteLinkage.pass(t); } }
    private static String decryptSite17(int p0, long p1) { CallSiteLinkage cs = CallSiteLinkage.cells.get(18);
        if (cs == null) { try { cs = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptSiteType()), null); } catch (LinkageError e) { cs = CallSiteLinkage.keep(18, null, e); } }
        try { return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1); } catch (Throwable t) { throw CallSiteLinkage.pass(t); } }
    private static String decryptSite18(int p0, long p1) { CallSiteLinkage cs = CallSiteLinkage.cells.get(19);
        if (cs == null) { try { cs = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptSiteType()), null); } catch (LinkageError e) { cs = CallSiteLinkage.keep(19, null, e); } }
        try { return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1); } catch (Throwable t) { throw CallSiteLinkage.pass(t); } }
    private static String decryptSite19(int p0, long p1) { CallSiteLinkage cs = CallSiteLinkage.cells.get(20);
        if (cs == null) { try { cs = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptSiteType()), null); } catch (LinkageError e) { cs = CallSiteLinkage.keep(20, null, e); } }
        try { return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1); } catch (Throwable t) { throw CallSiteLinkage.pass(t); } }
    private static String decryptSite20(int p0, long p1) { CallSiteLinkage cs = CallSiteLinkage.cells.get(21);
        if (cs == null) { try { cs = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptSiteType()), null); } catch (LinkageError e) { cs = CallSiteLinkage.keep(21, null, e); } }
        try { return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1); } catch (Throwable t) { throw CallSiteLinkage.pass(t); } }
    private static String decryptSite21(int p0, long p1) { CallSiteLinkage cs = CallSiteLinkage.cells.get(22);
        if (cs == null) { try { cs = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptSiteType()), null); } catch (LinkageError e) { cs = CallSiteLinkage.keep(22, null, e); } }
        try { return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1); } catch (Throwable t) { throw CallSiteLinkage.pass(t); } }
    private static String decryptSite22(int p0, long p1) { CallSiteLinkage cs = CallSiteLinkage.cells.get(23);
        if (cs == null) { try { cs = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptSiteType()), null); } catch (LinkageError e) { cs = CallSiteLinkage.keep(23, null, e); } }
        try { return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1); } catch (Throwable t) { throw CallSiteLinkage.pass(t); } }
    private static String decryptSite23(int p0, long p1) { CallSiteLinkage cs = CallSiteLinkage.cells.get(24);
        if (cs == null) { try { cs = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptSiteType()), null); } catch (LinkageError e) { cs = CallSiteLinkage.keep(24, null, e); } }
        try { return (String) ((CallSite) cs.get()).getTarget().invokeExact(p0, p1); } catch (Throwable t) { throw CallSiteLinkage.pass(t); } }

    private static final class CallSiteLinkage {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(25);
        final Object value; final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) { cells.compareAndSet(cell, null, new CallSiteLinkage(value, error)); return cells.get(cell); }
        Object get() { if (error != null) throw error; return value; }
        static Object site(MethodHandle bootstrap, Object... args) { try { Object result = bootstrap.invokeWithArguments(args); if (!(result instanceof CallSite)) throw new ClassCastException(); if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException(); return result; } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); } }
        static Object constant(MethodHandle bootstrap, Object... args) { try { if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError(); return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args)); } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); } }
        static LinkageError failure(java.lang.ReflectiveOperationException e) { if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause(); LinkageError linkage; if (e instanceof NoSuchMethodException) linkage = new NoSuchMethodError(e.getMessage()); else if (e instanceof NoSuchFieldException) linkage = new NoSuchFieldError(e.getMessage()); else if (e instanceof IllegalAccessException) linkage = new IllegalAccessError(e.getMessage()); else linkage = new IncompatibleClassChangeError(e.getMessage()); linkage.initCause(e.getCause() != null ? e.getCause() : e); return linkage; }
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }
}
