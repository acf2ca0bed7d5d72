package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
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

public class LoginCore {

    public static final int PROTOCOL_SIZE;
    public static final int SALT_SIZE;
    public static final int CHANNEL_SIZE;
    public static final String CHANNEL_PREFIX;
    public static final String CHANNEL_SUFFIX;
    public static final String ACTION_KEY;

    private static long oddArgsSeedA;
    private static long oddArgsSeedB;
    private static int packetIdFieldId;
    private static long packetIdFieldSeedA;
    private static long packetIdFieldSeedB;
    private static int firstArgIndex;
    private static int nonStringKeyId;
    private static long nonStringKeySeedA;
    private static long nonStringKeySeedB;
    private static int argsFieldId;
    private static int argsFieldMask;
    private static long argsFieldSeed;
    private static int cacheKeyId;
    private static long cacheKeySeed;
    private static int messageTagId;
    private static long messageTagSeedA;
    private static long messageTagSeedB;
    private static int maxPayloadLength;
    private static int oversizeMessageId;
    private static long oversizeMessageSeed;
    private static int oversizeLengthId;
    private static long oversizeLengthSeedA;
    private static long oversizeLengthSeedB;
    private static int oversizeLimitId;
    private static long oversizeLimitSeedA;
    private static long oversizeLimitSeedB;
    private static int maxPayloadLengthShown;
    private static int oversizeSuffixId;
    private static long oversizeSuffixSeedA;
    private static long oversizeSuffixSeedB;
    private static int oversizeLogArgCount;
    private static int encryptFailureId;
    private static int encryptFailureMask;
    private static long encryptFailureSeed;
    private static int encryptFailureLogArgCount;
    private static int sessionKeyFlagId;
    private static long sessionKeyFlagSeed;
    private static int premiumSessionId;
    private static int premiumSessionMask;
    private static long premiumSessionSeed;
    private static int publicKeyFieldId;
    private static int publicKeyFieldMask;
    private static long publicKeyFieldSeed;
    private static int payloadFieldId;
    private static int payloadFieldMask;
    private static long payloadFieldSeed;
    private static int encryptedPacketId;
    private static int encryptedArgCount;
    private static int playerKeySlot;
    private static int playerFieldId;
    private static long playerFieldSeedA;
    private static long playerFieldSeedB;
    private static int playerValueSlot;
    private static int numericKeySlot;
    private static int numericFieldId;
    private static int numericFieldMask;
    private static long numericFieldSeed;
    private static int numericValueSlot;
    private static int numericValue;
    private static int dataKeySlot;
    private static int dataFieldId;
    private static int dataFieldMask;
    private static long dataFieldSeed;
    private static int dataValueSlot;
    private static int paramsKeySlot;
    private static int paramsFieldId;
    private static long paramsFieldSeed;
    private static int paramsValueSlot;
    private static int pairPacketId;
    private static int pairArgCount;
    private static int firstKeySlot;
    private static int firstFieldId;
    private static int firstFieldMask;
    private static long firstFieldSeed;
    private static int firstValueSlot;
    private static int secondKeySlot;
    private static int secondFieldId;
    private static int secondFieldMask;
    private static long secondFieldSeed;
    private static int secondValueSlot;
    private static int resultPacketId;
    private static int resultArgCount;
    private static int resultKeySlot;
    private static int resultFieldId;
    private static long resultFieldSeedA;
    private static long resultFieldSeedB;
    private static int resultValueSlot;
    private static int decodeCacheSize;
    private static int encryptedStringCount;
    private static int channelPrefixId;
    private static long channelPrefixSeedA;
    private static long channelPrefixSeedB;
    private static int actionKeyId;
    private static long actionKeySeedA;
    private static long actionKeySeedB;
    private static int channelSizeValue;
    private static int protocolSizeValue;
    private static int channelSuffixId;
    private static long channelSuffixSeed;
    private static int saltSizeValue;
    private static String[] encryptedStrings;
    private static String[] decodeCache;
    private static long seedC;

    private static int argStride = 32768 >>> 142 | 32768 << -142;
    private static int emptyArgsIndex = 0 >>> 164 | 0 << ~164 + 1;

    static {
        oddArgsSeedA = Long.reverse(364156737355891201L);
        oddArgsSeedB = Long.reverse(3314649325744685056L);
        packetIdFieldId = Integer.reverse(Integer.MIN_VALUE);
        packetIdFieldSeedA = Long.reverse(364156737355891201L);
        packetIdFieldSeedB = Long.reverse(3314649325744685056L);
        firstArgIndex = 0 >>> 138 | 0 << -138;
        nonStringKeyId = Integer.reverse(1073741824);
        nonStringKeySeedA = Long.reverse(364156737355891201L);
        nonStringKeySeedB = Long.reverse(3314649325744685056L);
        argsFieldId = 48 >>> 164 | 48 << -164;
        argsFieldMask = (-1 >>> 231 | -1 << ~231 + 1) & ~0;
        argsFieldSeed = Long.reverse(3102345310797152769L);
        cacheKeyId = (512 >>> 199 | 512 << -199) & ~0;
        cacheKeySeed = Long.reverse(3102345310797152769L);
        messageTagId = Integer.reverse(-1610612736);
        messageTagSeedA = Long.reverse(364156737355891201L);
        messageTagSeedB = Long.reverse(3314649325744685056L);
        maxPayloadLength = 4096 >>> 201 | 4096 << -201;
        oversizeMessageId = (384 >>> 198 | 384 << -198) & ~0;
        oversizeMessageSeed = Long.reverse(3102345310797152769L);
        oversizeLengthId = -536870912 >>> 221 | -536870912 << ~221 + 1;
        oversizeLengthSeedA = Long.reverse(364156737355891201L);
        oversizeLengthSeedB = Long.reverse(3314649325744685056L);
        oversizeLimitId = Integer.reverse(268435456);
        oversizeLimitSeedA = Long.reverse(364156737355891201L);
        oversizeLimitSeedB = Long.reverse(3314649325744685056L);
        maxPayloadLengthShown = (268435456 >>> 185 | 268435456 << ~185 + 1) & ~0;
        oversizeSuffixId = Integer.reverse(-1879048192);
        oversizeSuffixSeedA = Long.reverse(364156737355891201L);
        oversizeSuffixSeedB = Long.reverse(3314649325744685056L);
        oversizeLogArgCount = 0 >>> 100 | 0 << ~100 + 1;
        encryptFailureId = Integer.reverse(1342177280);
        encryptFailureMask = -1 >>> 9 | -1 << ~9 + 1;
        encryptFailureSeed = Long.reverse(3102345310797152769L);
        encryptFailureLogArgCount = (0 >>> 251 | 0 << -251) & ~0;
        sessionKeyFlagId = Integer.reverse(-805306368);
        sessionKeyFlagSeed = Long.reverse(3102345310797152769L);
        premiumSessionId = Integer.reverse(805306368);
        premiumSessionMask = (-1 >>> 245 | -1 << ~245 + 1) & ~0;
        premiumSessionSeed = Long.reverse(3102345310797152769L);
        publicKeyFieldId = (208 >>> 100 | 208 << ~100 + 1) & ~0;
        publicKeyFieldMask = (-1 >>> 5 | -1 << -5) & ~0;
        publicKeyFieldSeed = Long.reverse(3102345310797152769L);
        payloadFieldId = 114688 >>> 77 | 114688 << -77;
        payloadFieldMask = Integer.reverse(-1);
        payloadFieldSeed = Long.reverse(3102345310797152769L);
        encryptedPacketId = Integer.reverse(0);
        encryptedArgCount = 536870912 >>> 26 | 536870912 << ~26 + 1;
        playerKeySlot = 0 >>> 247 | 0 << -247;
        playerFieldId = Integer.reverse(-268435456);
        playerFieldSeedA = Long.reverse(364156737355891201L);
        playerFieldSeedB = Long.reverse(3314649325744685056L);
        playerValueSlot = (262144 >>> 178 | 262144 << -178) & ~0;
        numericKeySlot = (1 >>> 255 | 1 << ~255 + 1) & ~0;
        numericFieldId = Integer.reverse(134217728);
        numericFieldMask = (-1 >>> 95 | -1 << -95) & ~0;
        numericFieldSeed = Long.reverse(3102345310797152769L);
        numericValueSlot = (384 >>> 39 | 384 << -39) & ~0;
        numericValue = Integer.reverse(1048576);
        dataKeySlot = Integer.reverse(536870912);
        dataFieldId = (1088 >>> 166 | 1088 << ~166 + 1) & ~0;
        dataFieldMask = Integer.reverse(-1);
        dataFieldSeed = Long.reverse(3102345310797152769L);
        dataValueSlot = 2560 >>> 41 | 2560 << ~41 + 1;
        paramsKeySlot = (6 >>> 64 | 6 << ~64 + 1) & ~0;
        paramsFieldId = (2304 >>> 199 | 2304 << -199) & ~0;
        paramsFieldSeed = Long.reverse(3102345310797152769L);
        paramsValueSlot = Integer.reverse(-536870912);
        pairPacketId = 536870912 >>> 125 | 536870912 << ~125 + 1;
        pairArgCount = Integer.reverse(536870912);
        firstKeySlot = 0 >>> 183 | 0 << ~183 + 1;
        firstFieldId = 318767104 >>> 120 | 318767104 << -120;
        firstFieldMask = Integer.reverse(-1);
        firstFieldSeed = Long.reverse(3102345310797152769L);
        firstValueSlot = Integer.reverse(Integer.MIN_VALUE);
        secondKeySlot = Integer.reverse(1073741824);
        secondFieldId = Integer.reverse(671088640);
        secondFieldMask = (-1 >>> 146 | -1 << -146) & ~0;
        secondFieldSeed = Long.reverse(3102345310797152769L);
        secondValueSlot = (49152 >>> 206 | 49152 << ~206 + 1) & ~0;
        resultPacketId = 4 >>> 225 | 4 << -225;
        resultArgCount = (128 >>> 198 | 128 << -198) & ~0;
        resultKeySlot = (0 >>> 208 | 0 << -208) & ~0;
        resultFieldId = 11010048 >>> 179 | 11010048 << ~179 + 1;
        resultFieldSeedA = Long.reverse(364156737355891201L);
        resultFieldSeedB = Long.reverse(3314649325744685056L);
        resultValueSlot = Integer.reverse(Integer.MIN_VALUE);
        decodeCacheSize = -1879048191 >>> 156 | -1879048191 << -156;
        encryptedStringCount = Integer.reverse(-1744830464);
        channelPrefixId = Integer.reverse(1744830464);
        channelPrefixSeedA = Long.reverse(364156737355891201L);
        channelPrefixSeedB = Long.reverse(3314649325744685056L);
        actionKeyId = Integer.reverse(-402653184);
        actionKeySeedA = Long.reverse(364156737355891201L);
        actionKeySeedB = Long.reverse(3314649325744685056L);
        channelSizeValue = Integer.reverse(268435456);
        protocolSizeValue = Integer.reverse(1048576);
        channelSuffixId = Integer.reverse(402653184);
        channelSuffixSeed = Long.reverse(3102345310797152769L);
        saltSizeValue = (32768 >>> 72 | 32768 << -72) & ~0;
        decodeCache = new String[decodeCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        initEncryptedStrings();
        CHANNEL_PREFIX = linkSite0(channelPrefixId, channelPrefixSeedA ^ channelPrefixSeedB);
        ACTION_KEY = linkSite1(actionKeyId, actionKeySeedA ^ actionKeySeedB);
        CHANNEL_SIZE = channelSizeValue;
        PROTOCOL_SIZE = protocolSizeValue;
        CHANNEL_SUFFIX = linkSite2(channelSuffixId, channelSuffixSeed);
        SALT_SIZE = saltSizeValue;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    final LoginPlugin plugin;
    private final MessageHandler handler;

    public LoginCore(LoginPlugin plugin) {
        this.plugin = plugin;
        this.handler = new MessageHandler(this);
    }

    public void sendEncryptedPacket(AuthPlayer player, byte[] bytes, boolean premiumSession, boolean hasPremiumSessionKey) {
        if (bytes.length > maxPayloadLength) {
            Logger2.log(
                    linkSite3(oversizeMessageId, oversizeMessageSeed) + player.getName() +
                            linkSite4(oversizeLengthId, oversizeLengthSeedA ^ oversizeLengthSeedB) + bytes.length + linkSite5(oversizeLimitId, oversizeLimitSeedA ^ oversizeLimitSeedB) + maxPayloadLengthShown + linkSite6(oversizeSuffixId, oversizeSuffixSeedA ^ oversizeSuffixSeedB),
                    new Object[oversizeLogArgCount]
            );
            sendResultCode(player, ResultCode.PAYLOAD_TOO_LARGE);
            return;
        }

        KeyPair keyPair = AuthFlowController.getKeyPair();
        try {
            if (bytes.length > 0) {
                bytes = RsaCipher.encrypt(bytes, keyPair.getPrivate());
            }
        } catch (GeneralSecurityException ex) {
            Logger2.log(linkSite7(encryptFailureId & encryptFailureMask, encryptFailureSeed) + player.getName(), ex, new Object[encryptFailureLogArgCount]);
            return;
        }

        JSONObject params = new JSONObject();
        params.put(
                linkSite8(sessionKeyFlagId, sessionKeyFlagSeed),
                hasPremiumSessionKey);
        if (hasPremiumSessionKey) {
            params.put(
                    linkSite9(premiumSessionId & premiumSessionMask, premiumSessionSeed),
                    premiumSession);
        }

        JSONObject data = new JSONObject();
        data.put(
                linkSite10(publicKeyFieldId & publicKeyFieldMask, publicKeyFieldSeed),
                Base64Codec.encode(keyPair.getPublic().getEncoded())
        );
        data.put(
                linkSite11(payloadFieldId & payloadFieldMask, payloadFieldSeed),
                Base64Codec.encode(bytes)
        );

        int packetId = encryptedPacketId;
        Object[] args = new Object[encryptedArgCount];
        args[playerKeySlot] = linkSite12(playerFieldId, playerFieldSeedA ^ playerFieldSeedB);
        args[playerValueSlot] = player.getIdentifier();
        args[numericKeySlot] = linkSite13(numericFieldId & numericFieldMask, numericFieldSeed);
        args[numericValueSlot] = numericValue;
        args[dataKeySlot] = linkSite14(dataFieldId & dataFieldMask, dataFieldSeed);
        args[dataValueSlot] = data;
        args[paramsKeySlot] = linkSite15(paramsFieldId, paramsFieldSeed);
        args[paramsValueSlot] = params;
        sendPacket(player, packetId, args);
    }

    public void sendResultCode(AuthPlayer player, ResultCode resultCode) {
        int packetId = resultPacketId;
        Object[] args = new Object[resultArgCount];
        args[resultKeySlot] = linkSite16(resultFieldId, resultFieldSeedA ^ resultFieldSeedB);
        args[resultValueSlot] = resultCode.ordinal();
        sendPacket(player, packetId, args);
    }

    public void sendStringPair(AuthPlayer player, String node, String value) {
        int packetId = pairPacketId;
        Object[] args = new Object[pairArgCount];
        args[firstKeySlot] = linkSite17(firstFieldId & firstFieldMask, firstFieldSeed);
        args[firstValueSlot] = node;
        args[secondKeySlot] = linkSite18(secondFieldId & secondFieldMask, secondFieldSeed);
        args[secondValueSlot] = value;
        sendPacket(player, packetId, args);
    }

    // Decrypts the string with the given index once and caches it; linked by name from the bootstrap method
    private static String a(int id, long timestamp) throws
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        long digest = timestamp ^ 0x74L ^ 0xf650f254981c1c1aL;
        if (decodeCache[id] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 97, 65));
            }

            byte[] key = new byte[8];
            key[0] = (byte) (digest >>> 56);
            for (int i = 1; i < key.length; i++) {
                key[i] = (byte) (digest << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decodeCache[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decodeCache[id];
    }

    public void sendPacket(AuthPlayer player, int packetId, Object... kv) {
        if (kv.length % argStride != 0) {
            throw new IllegalArgumentException(linkSite19(emptyArgsIndex, oddArgsSeedA ^ oddArgsSeedB));
        }

        JSONObject packet = new JSONObject();
        packet.put(linkSite20(packetIdFieldId, packetIdFieldSeedA ^ packetIdFieldSeedB), packetId);
        JSONObject args = new JSONObject();
        for (int i = firstArgIndex; i < kv.length; i++) {
            Object key = kv[i++];
            if (key instanceof String) {
                args.put((String) key, kv[i]);
            } else {
                throw new IllegalArgumentException(linkSite21(nonStringKeyId, nonStringKeySeedA ^ nonStringKeySeedB) + key);
            }
        }
        packet.put(linkSite22(argsFieldId & argsFieldMask, argsFieldSeed), args);

        byte[] bytes = ByteEncoder2.encode(byteBuilder -> byteBuilder.write(packet.toString().getBytes(StandardCharsets.UTF_8)));
        if (plugin.isReady() || !plugin.getCache().send(player, linkSite23(cacheKeyId, cacheKeySeed), bytes)) {
            player.sendData(plugin, ValidationRequest.DEFAULT, linkSite24(messageTagId, messageTagSeedA ^ messageTagSeedB), bytes);
        }
    }

    private static void initEncryptedStrings() {
        try {
            seedC = -9204349171543461728L;
            long digest = seedC ^ 0xf650f254981c1c1aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (digest >>> 56);
            for (int i = 1; i < key.length; i++) {
                key[i] = (byte) (digest << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedStrings[16] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 108, 65);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 108, 70);
                        encryptedStrings[23] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedStrings[24] = StringDecoder7.C("", (byte) 108, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 108, 65);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 108, 65);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 108, 65);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 108, 65);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 108, 65);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 108, 65);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 108, 68);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 108, 67);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 108, 66);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 108, 69);
                        encryptedStrings[24] = StringDecoder7.B("", (byte) 108, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 108, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 108, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Generated
    public MessageHandler getHandler() {
        return this.handler;
    }

    // Links the string call sites to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle m = lookup.findStatic(LoginCore.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 23, 70),
                            LoginCore.class.getClassLoader()));
            return new MutableCallSite(m.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 23, 69) + name + StringDecoder7.B("", (byte) 23, 66) + type.toString(), e);
        }
    }

    @Generated
    public LoginCore(final LoginPlugin plugin, final MessageHandler handler) {
        this.plugin = plugin;
        this.handler = handler;
    }

    private static String linkSite0(int site0Arg0, long site0Arg1) {
        CallSiteLinkage site0Link = CallSiteLinkage.cells.get(0);
        if (site0Link == null) {
            try {
                site0Link = CallSiteLinkage.keep(0, CallSiteLinkage.site(site0Factory(), MethodHandles.lookup(), "", linkSite0Type0()), null);
            } catch (LinkageError error) {
                site0Link = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) site0Link.get()).getTarget().invokeExact(site0Arg0, site0Arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle site0Factory() {
        CallSiteLinkage factoryLink = CallSiteLinkage.cells.get(1);
        if (factoryLink == null) {
            try {
                factoryLink = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCore.class, "", linkFactoryType()), null);
            } catch (ReflectiveOperationException cause) {
                factoryLink = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(cause));
            } catch (LinkageError error) {
                factoryLink = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) factoryLink.get();
    }

    private static MethodType linkFactoryType() {
        Class<?>[] p = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, p);
    }

    private static MethodType linkSite0Type0() {
        Class<?>[] p = {int.class, long.class};
        return MethodType.methodType(String.class, p);
    }

    private static String linkSite1(int site1Arg0, long site1Arg1) {
        CallSiteLinkage site1Link = CallSiteLinkage.cells.get(2);
        if (site1Link == null) {
            try {
                site1Link = CallSiteLinkage.keep(2, CallSiteLinkage.site(site0Factory(), MethodHandles.lookup(), "", linkSite0Type0()), null);
            } catch (LinkageError error) {
                site1Link = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) site1Link.get()).getTarget().invokeExact(site1Arg0, site1Arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite2(int site2Arg0, long site2Arg1) {
        CallSiteLinkage site2Link = CallSiteLinkage.cells.get(3);
        if (site2Link == null) {
            try {
                site2Link = CallSiteLinkage.keep(3, CallSiteLinkage.site(site0Factory(), MethodHandles.lookup(), "", linkSite0Type0()), null);
            } catch (LinkageError error) {
                site2Link = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) site2Link.get()).getTarget().invokeExact(site2Arg0, site2Arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite3(int site3Arg0, long site3Arg1) {
        CallSiteLinkage site3Link = CallSiteLinkage.cells.get(4);
        if (site3Link == null) {
            try {
                site3Link = CallSiteLinkage.keep(4, CallSiteLinkage.site(site0Factory(), MethodHandles.lookup(), "", linkSite0Type0()), null);
            } catch (LinkageError error) {
                site3Link = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) site3Link.get()).getTarget().invokeExact(site3Arg0, site3Arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite4(int site4Arg0, long site4Arg1) {
        CallSiteLinkage site4Link = CallSiteLinkage.cells.get(5);
        if (site4Link == null) {
            try {
                site4Link = CallSiteLinkage.keep(5, CallSiteLinkage.site(site0Factory(), MethodHandles.lookup(), "", linkSite0Type0()), null);
            } catch (LinkageError error) {
                site4Link = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) site4Link.get()).getTarget().invokeExact(site4Arg0, site4Arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite5(int site5Arg0, long site5Arg1) {
        CallSiteLinkage site5Link = CallSiteLinkage.cells.get(6);
        if (site5Link == null) {
            try {
                site5Link = CallSiteLinkage.keep(6, CallSiteLinkage.site(site0Factory(), MethodHandles.lookup(), "", linkSite0Type0()), null);
            } catch (LinkageError error) {
                site5Link = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) site5Link.get()).getTarget().invokeExact(site5Arg0, site5Arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite6(int site6Arg0, long site6Arg1) {
        CallSiteLinkage site6Link = CallSiteLinkage.cells.get(7);
        if (site6Link == null) {
            try {
                site6Link = CallSiteLinkage.keep(7, CallSiteLinkage.site(site0Factory(), MethodHandles.lookup(), "", linkSite0Type0()), null);
            } catch (LinkageError error) {
                site6Link = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) site6Link.get()).getTarget().invokeExact(site6Arg0, site6Arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite7(int site7Arg0, long site7Arg1) {
        CallSiteLinkage site7Link = CallSiteLinkage.cells.get(8);
        if (site7Link == null) {
            try {
                site7Link = CallSiteLinkage.keep(8, CallSiteLinkage.site(site0Factory(), MethodHandles.lookup(), "", linkSite0Type0()), null);
            } catch (LinkageError error) {
                site7Link = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) site7Link.get()).getTarget().invokeExact(site7Arg0, site7Arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite8(int site8Arg0, long site8Arg1) {
        CallSiteLinkage site8Link = CallSiteLinkage.cells.get(9);
        if (site8Link == null) {
            try {
                site8Link = CallSiteLinkage.keep(9, CallSiteLinkage.site(site0Factory(), MethodHandles.lookup(), "", linkSite0Type0()), null);
            } catch (LinkageError error) {
                site8Link = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) site8Link.get()).getTarget().invokeExact(site8Arg0, site8Arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite9(int site9Arg0, long site9Arg1) {
        CallSiteLinkage site9Link = CallSiteLinkage.cells.get(10);
        if (site9Link == null) {
            try {
                site9Link = CallSiteLinkage.keep(10, CallSiteLinkage.site(site0Factory(), MethodHandles.lookup(), "", linkSite0Type0()), null);
            } catch (LinkageError error) {
                site9Link = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) site9Link.get()).getTarget().invokeExact(site9Arg0, site9Arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite10(int site10Arg0, long site10Arg1) {
        CallSiteLinkage site10Link = CallSiteLinkage.cells.get(11);
        if (site10Link == null) {
            try {
                site10Link = CallSiteLinkage.keep(11, CallSiteLinkage.site(site0Factory(), MethodHandles.lookup(), "", linkSite0Type0()), null);
            } catch (LinkageError error) {
                site10Link = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) site10Link.get()).getTarget().invokeExact(site10Arg0, site10Arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite11(int site11Arg0, long site11Arg1) {
        CallSiteLinkage site11Link = CallSiteLinkage.cells.get(12);
        if (site11Link == null) {
            try {
                site11Link = CallSiteLinkage.keep(12, CallSiteLinkage.site(site0Factory(), MethodHandles.lookup(), "", linkSite0Type0()), null);
            } catch (LinkageError error) {
                site11Link = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) site11Link.get()).getTarget().invokeExact(site11Arg0, site11Arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite12(int site12Arg0, long site12Arg1) {
        CallSiteLinkage site12Link = CallSiteLinkage.cells.get(13);
        if (site12Link == null) {
            try {
                site12Link = CallSiteLinkage.keep(13, CallSiteLinkage.site(site0Factory(), MethodHandles.lookup(), "", linkSite0Type0()), null);
            } catch (LinkageError error) {
                site12Link = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) site12Link.get()).getTarget().invokeExact(site12Arg0, site12Arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite13(int site13Arg0, long site13Arg1) {
        CallSiteLinkage site13Link = CallSiteLinkage.cells.get(14);
        if (site13Link == null) {
            try {
                site13Link = CallSiteLinkage.keep(14, CallSiteLinkage.site(site0Factory(), MethodHandles.lookup(), "", linkSite0Type0()), null);
            } catch (LinkageError error) {
                site13Link = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) site13Link.get()).getTarget().invokeExact(site13Arg0, site13Arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite14(int site14Arg0, long site14Arg1) {
        CallSiteLinkage site14Link = CallSiteLinkage.cells.get(15);
        if (site14Link == null) {
            try {
                site14Link = CallSiteLinkage.keep(15, CallSiteLinkage.site(site0Factory(), MethodHandles.lookup(), "", linkSite0Type0()), null);
            } catch (LinkageError error) {
                site14Link = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) site14Link.get()).getTarget().invokeExact(site14Arg0, site14Arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite15(int site15Arg0, long site15Arg1) {
        CallSiteLinkage site15Link = CallSiteLinkage.cells.get(16);
        if (site15Link == null) {
            try {
                site15Link = CallSiteLinkage.keep(16, CallSiteLinkage.site(site0Factory(), MethodHandles.lookup(), "", linkSite0Type0()), null);
            } catch (LinkageError error) {
                site15Link = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) site15Link.get()).getTarget().invokeExact(site15Arg0, site15Arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite16(int site16Arg0, long site16Arg1) {
        CallSiteLinkage site16Link = CallSiteLinkage.cells.get(17);
        if (site16Link == null) {
            try {
                site16Link = CallSiteLinkage.keep(17, CallSiteLinkage.site(site0Factory(), MethodHandles.lookup(), "", linkSite0Type0()), null);
            } catch (LinkageError error) {
                site16Link = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) site16Link.get()).getTarget().invokeExact(site16Arg0, site16Arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite17(int site17Arg0, long site17Arg1) {
        CallSiteLinkage site17Link = CallSiteLinkage.cells.get(18);
        if (site17Link == null) {
            try {
                site17Link = CallSiteLinkage.keep(18, CallSiteLinkage.site(site0Factory(), MethodHandles.lookup(), "", linkSite0Type0()), null);
            } catch (LinkageError error) {
                site17Link = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) site17Link.get()).getTarget().invokeExact(site17Arg0, site17Arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite18(int site18Arg0, long site18Arg1) {
        CallSiteLinkage site18Link = CallSiteLinkage.cells.get(19);
        if (site18Link == null) {
            try {
                site18Link = CallSiteLinkage.keep(19, CallSiteLinkage.site(site0Factory(), MethodHandles.lookup(), "", linkSite0Type0()), null);
            } catch (LinkageError error) {
                site18Link = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) site18Link.get()).getTarget().invokeExact(site18Arg0, site18Arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite19(int site19Arg0, long site19Arg1) {
        CallSiteLinkage site19Link = CallSiteLinkage.cells.get(20);
        if (site19Link == null) {
            try {
                site19Link = CallSiteLinkage.keep(20, CallSiteLinkage.site(site0Factory(), MethodHandles.lookup(), "", linkSite0Type0()), null);
            } catch (LinkageError error) {
                site19Link = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) site19Link.get()).getTarget().invokeExact(site19Arg0, site19Arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite20(int site20Arg0, long site20Arg1) {
        CallSiteLinkage site20Link = CallSiteLinkage.cells.get(21);
        if (site20Link == null) {
            try {
                site20Link = CallSiteLinkage.keep(21, CallSiteLinkage.site(site0Factory(), MethodHandles.lookup(), "", linkSite0Type0()), null);
            } catch (LinkageError error) {
                site20Link = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) site20Link.get()).getTarget().invokeExact(site20Arg0, site20Arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite21(int site21Arg0, long site21Arg1) {
        CallSiteLinkage site21Link = CallSiteLinkage.cells.get(22);
        if (site21Link == null) {
            try {
                site21Link = CallSiteLinkage.keep(22, CallSiteLinkage.site(site0Factory(), MethodHandles.lookup(), "", linkSite0Type0()), null);
            } catch (LinkageError error) {
                site21Link = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) site21Link.get()).getTarget().invokeExact(site21Arg0, site21Arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite22(int site22Arg0, long site22Arg1) {
        CallSiteLinkage site22Link = CallSiteLinkage.cells.get(23);
        if (site22Link == null) {
            try {
                site22Link = CallSiteLinkage.keep(23, CallSiteLinkage.site(site0Factory(), MethodHandles.lookup(), "", linkSite0Type0()), null);
            } catch (LinkageError error) {
                site22Link = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) site22Link.get()).getTarget().invokeExact(site22Arg0, site22Arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite23(int site23Arg0, long site23Arg1) {
        CallSiteLinkage site23Link = CallSiteLinkage.cells.get(24);
        if (site23Link == null) {
            try {
                site23Link = CallSiteLinkage.keep(24, CallSiteLinkage.site(site0Factory(), MethodHandles.lookup(), "", linkSite0Type0()), null);
            } catch (LinkageError error) {
                site23Link = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) site23Link.get()).getTarget().invokeExact(site23Arg0, site23Arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String linkSite24(int site24Arg0, long site24Arg1) {
        CallSiteLinkage site24Link = CallSiteLinkage.cells.get(25);
        if (site24Link == null) {
            try {
                site24Link = CallSiteLinkage.keep(25, CallSiteLinkage.site(site0Factory(), MethodHandles.lookup(), "", linkSite0Type0()), null);
            } catch (LinkageError error) {
                site24Link = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) site24Link.get()).getTarget().invokeExact(site24Arg0, site24Arg1);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {

        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(26);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        // Stores the first linkage result for the cell and returns whichever one won
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 &&
                        bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

    }
}
