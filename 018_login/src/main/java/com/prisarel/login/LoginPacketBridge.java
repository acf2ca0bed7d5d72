package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.injector.packet.PacketRegistry;
import com.comphenix.protocol.reflect.FuzzyReflection;
import com.comphenix.protocol.reflect.accessors.Accessors;
import com.comphenix.protocol.reflect.accessors.ConstructorAccessor;
import com.comphenix.protocol.utility.MinecraftReflection;
import com.comphenix.protocol.wrappers.WrappedChatComponent;
import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.prisarel.login.lib.json.JSONObject;

import io.netty.channel.Channel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

@SuppressWarnings("unchecked")
public class LoginPacketBridge {

    private static final Method getPlayerConnectionMethod;
    private static final Class<?> targetFieldType;

    private static final boolean hasJsonChat;
    private static final boolean hasLegacyChat;

    @Nullable
    private static final Method receiveClientPacketMethod;

    @Nullable
    private static final Field networkManagerChannelField;

    private static long keySeed;
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;

    // Encoded string-table indices, keys and array slots, kept in the form the class computes them.
    private static int ignoredReceiveErrorIndex = Integer.reverse(0);
    private static int ignoredReceiveErrorMask = -1 >>> 219 | -1 << ~219 + 1;
    private static long ignoredReceiveErrorKey = Long.reverse(4246213372966517159L);
    private static int receiveWarnPrefixIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long receiveWarnPrefixKey = Long.reverse(-8580038365784655449L);
    private static long receiveWarnPrefixKeyMask = Long.reverse(-5620492334958379008L);
    private static int receiveWarnSuffixIndex = Integer.reverse(1073741824);
    private static long receiveWarnSuffixKey = Long.reverse(-8580038365784655449L);
    private static long receiveWarnSuffixKeyMask = Long.reverse(-5620492334958379008L);
    private static int ignoredPlainSendErrorIndex = Integer.reverse(-1073741824);
    private static long ignoredPlainSendErrorKey = Long.reverse(4246213372966517159L);
    private static int plainSendWarnPrefixIndex = 8192 >>> 75 | 8192 << ~75 + 1;
    private static int plainSendWarnPrefixMask = Integer.reverse(-1);
    private static long plainSendWarnPrefixKey = Long.reverse(4246213372966517159L);
    private static int plainSendWarnSuffixIndex = Integer.reverse(-1610612736);
    private static long plainSendWarnSuffixKey = Long.reverse(4246213372966517159L);
    private static int ignoredSendErrorIndex = 402653184 >>> 154 | 402653184 << -154;
    private static long ignoredSendErrorKey = Long.reverse(-8580038365784655449L);
    private static long ignoredSendErrorKeyMask = Long.reverse(-5620492334958379008L);
    private static int sendWarnPrefixIndex = Integer.reverse(-536870912);
    private static long sendWarnPrefixKey = Long.reverse(4246213372966517159L);
    private static int sendWarnSuffixIndex = (4194304 >>> 51 | 4194304 << ~51 + 1) & ~0;
    private static int sendWarnSuffixMask = Integer.reverse(-1);
    private static long sendWarnSuffixKey = Long.reverse(4246213372966517159L);
    private static int startNameSlot = 0 >>> 81 | 0 << ~81 + 1;
    private static int startUuidSlot = 0 >>> 125 | 0 << ~125 + 1;
    private static int sourceUuidSlot = Integer.reverse(0);
    private static int startProfileSlot = 0 >>> 111 | 0 << -111;
    private static int sourceProfileSlot = Integer.reverse(0);
    private static int sourceGameProfileSlot = (0 >>> 166 | 0 << -166) & ~0;
    private static int startFilterFlag = Integer.reverse(0);
    private static int startFailLogIndex = Integer.reverse(-1879048192);
    private static long startFailLogKey = Long.reverse(4246213372966517159L);
    private static int startFailKickIndex = Integer.reverse(1342177280);
    private static int startFailKickMask = -1 >>> 42 | -1 << ~42 + 1;
    private static long startFailKickKey = Long.reverse(4246213372966517159L);
    private static int kickLogPrefixIndex = Integer.reverse(-805306368);
    private static long kickLogPrefixKey = Long.reverse(-8580038365784655449L);
    private static long kickLogPrefixKeyMask = Long.reverse(-5620492334958379008L);
    private static int kickLogSuffixIndex = Integer.reverse(805306368);
    private static long kickLogSuffixKey = Long.reverse(4246213372966517159L);
    private static int jsonFieldNameIndex = (1744830464 >>> 91 | 1744830464 << -91) & ~0;
    private static long jsonFieldNameKey = Long.reverse(-8580038365784655449L);
    private static long jsonFieldNameKeyMask = Long.reverse(-5620492334958379008L);
    private static int jsonLogPrefixIndex = Integer.reverse(1879048192);
    private static long jsonLogPrefixKey = Long.reverse(-8580038365784655449L);
    private static long jsonLogPrefixKeyMask = Long.reverse(-5620492334958379008L);
    private static int jsonLogSuffixIndex = Integer.reverse(-268435456);
    private static long jsonLogSuffixKey = Long.reverse(4246213372966517159L);
    private static int kickTextIndex = 32768 >>> 203 | 32768 << -203;
    private static long kickTextKey = Long.reverse(4246213372966517159L);
    private static int disconnectFailPrefixIndex = Integer.reverse(-2013265920);
    private static long disconnectFailPrefixKey = Long.reverse(4246213372966517159L);
    private static int disconnectFailSuffixIndex = -2147483644 >>> 222 | -2147483644 << ~222 + 1;
    private static int disconnectFailSuffixMask = Integer.reverse(-1);
    private static long disconnectFailSuffixKey = Long.reverse(4246213372966517159L);
    private static int failedKickTextIndex = 19456 >>> 74 | 19456 << ~74 + 1;
    private static long failedKickTextKey = Long.reverse(4246213372966517159L);
    private static int errorKickTextIndex = Integer.reverse(671088640);
    private static int errorKickTextMask = (-1 >>> 251 | -1 << ~251 + 1) & ~0;
    private static long errorKickTextKey = Long.reverse(4246213372966517159L);
    private static int uuidFieldNameCount = Integer.reverse(Integer.MIN_VALUE);
    private static int uuidFieldNameSlot = Integer.reverse(0);
    private static int uuidFieldNameIndex = Integer.reverse(-1476395008);
    private static long uuidFieldNameKey = Long.reverse(-8580038365784655449L);
    private static long uuidFieldNameKeyMask = Long.reverse(-5620492334958379008L);
    private static int profileFailPrefixIndex = Integer.reverse(1744830464);
    private static int profileFailPrefixMask = -1 >>> 241 | -1 << ~241 + 1;
    private static long profileFailPrefixKey = Long.reverse(4246213372966517159L);
    private static int profileFailMiddleIndex = Integer.reverse(-402653184);
    private static int profileFailMiddleMask = (-1 >>> 240 | -1 << -240) & ~0;
    private static long profileFailMiddleKey = Long.reverse(4246213372966517159L);
    private static int profileFailSuffixIndex = (402653184 >>> 24 | 402653184 << -24) & ~0;
    private static long profileFailSuffixKey = Long.reverse(-8580038365784655449L);
    private static long profileFailSuffixKeyMask = Long.reverse(-5620492334958379008L);
    private static int profileErrorLogIndex = Integer.reverse(-1744830464);
    private static long profileErrorLogKey = Long.reverse(-8580038365784655449L);
    private static long profileErrorLogKeyMask = Long.reverse(-5620492334958379008L);
    private static int connectionFailPrefixIndex = Integer.reverse(1476395008);
    private static int connectionFailPrefixMask = Integer.reverse(-1);
    private static long connectionFailPrefixKey = Long.reverse(4246213372966517159L);
    private static int connectionFailSuffixIndex = Integer.reverse(-671088640);
    private static long connectionFailSuffixKey = Long.reverse(4246213372966517159L);
    private static int managerFieldNameCount = Integer.reverse(Integer.MIN_VALUE);
    private static int managerFieldNameSlot = 0 >>> 144 | 0 << -144;
    private static int managerFieldNameIndex = (7340032 >>> 242 | 7340032 << -242) & ~0;
    private static long managerFieldNameKey = Long.reverse(4246213372966517159L);
    private static int fuzzyForceAccess = Integer.reverse(Integer.MIN_VALUE);
    private static int nestedManagerFieldNameCount = Integer.reverse(Integer.MIN_VALUE);
    private static int nestedManagerFieldNameSlot = (0 >>> 167 | 0 << -167) & ~0;
    private static int nestedManagerFieldNameIndex = (1856 >>> 166 | 1856 << ~166 + 1) & ~0;
    private static long nestedManagerFieldNameKey = Long.reverse(4246213372966517159L);
    private static int managerMissingPrefixIndex = (1966080 >>> 48 | 1966080 << ~48 + 1) & ~0;
    private static long managerMissingPrefixKey = Long.reverse(-8580038365784655449L);
    private static long managerMissingPrefixKeyMask = Long.reverse(-5620492334958379008L);
    private static int managerMissingSuffixIndex = Integer.reverse(-134217728);
    private static int managerMissingSuffixMask = Integer.reverse(-1);
    private static long managerMissingSuffixKey = Long.reverse(4246213372966517159L);
    private static int channelFieldMissingPrefixIndex = (512 >>> 164 | 512 << ~164 + 1) & ~0;
    private static int channelFieldMissingPrefixMask = (-1 >>> 138 | -1 << -138) & ~0;
    private static long channelFieldMissingPrefixKey = Long.reverse(4246213372966517159L);
    private static int channelFieldMissingSuffixIndex = 276824064 >>> 183 | 276824064 << ~183 + 1;
    private static int channelFieldMissingSuffixMask = Integer.reverse(-1);
    private static long channelFieldMissingSuffixKey = Long.reverse(4246213372966517159L);
    private static int channelMissingTextIndex = Integer.reverse(1140850688);
    private static long channelMissingTextKey = Long.reverse(-8580038365784655449L);
    private static long channelMissingTextKeyMask = Long.reverse(-5620492334958379008L);
    private static int jsonStringSlot = Integer.reverse(0);
    private static int jsonComponentSlot = Integer.reverse(0);
    private static int plainReasonSlot = Integer.reverse(0);
    private static int textReasonSlot = Integer.reverse(0);
    private static int legacyReasonSlot = 0 >>> 255 | 0 << ~255 + 1;
    private static int stringCount = (1474560 >>> 239 | 1474560 << ~239 + 1) & ~0;
    private static int encryptedCount = Integer.reverse(-1275068416);
    private static int fieldTypeNameIndex = 70 >>> 97 | 70 << -97;
    private static int fieldTypeNameMask = Integer.reverse(-1);
    private static long fieldTypeNameKey = Long.reverse(4246213372966517159L);
    private static int fieldTypeAltCount = 0 >>> 20 | 0 << ~20 + 1;
    private static int holderClassNameIndex = (4608 >>> 39 | 4608 << ~39 + 1) & ~0;
    private static int holderClassNameMask = (-1 >>> 15 | -1 << ~15 + 1) & ~0;
    private static long holderClassNameKey = Long.reverse(4246213372966517159L);
    private static int holderClassAltCount = (65536 >>> 144 | 65536 << ~144 + 1) & ~0;
    private static int holderClassAltSlot = Integer.reverse(0);
    private static int holderClassAltNameIndex = Integer.reverse(-1543503872);
    private static long holderClassAltNameKey = Long.reverse(-8580038365784655449L);
    private static long holderClassAltNameKeyMask = Long.reverse(-5620492334958379008L);
    private static int holderMissingTextIndex = (79691776 >>> 245 | 79691776 << -245) & ~0;
    private static long holderMissingTextKey = Long.reverse(-8580038365784655449L);
    private static long holderMissingTextKeyMask = Long.reverse(-5620492334958379008L);
    private static int connectionMethodNameIndex = (319488 >>> 205 | 319488 << -205) & ~0;
    private static int connectionMethodNameMask = Integer.reverse(-1);
    private static long connectionMethodNameKey = Long.reverse(4246213372966517159L);
    private static int connectionParamCount = Integer.reverse(Integer.MIN_VALUE);
    private static int connectionPlayerParam = 0 >>> 166 | 0 << -166;
    private static int connectionMissingPrefixIndex = (1280 >>> 101 | 1280 << -101) & ~0;
    private static int connectionMissingPrefixMask = Integer.reverse(-1);
    private static long connectionMissingPrefixKey = Long.reverse(4246213372966517159L);
    private static int connectionMissingSuffixIndex = 5248 >>> 7 | 5248 << -7;
    private static long connectionMissingSuffixKey = Long.reverse(4246213372966517159L);
    private static int receiveMethodNameIndex = (43008 >>> 170 | 43008 << ~170 + 1) & ~0;
    private static long receiveMethodNameKey = Long.reverse(4246213372966517159L);
    private static int receiveParamCount = (201326592 >>> 186 | 201326592 << -186) & ~0;
    private static int receivePlayerParam = 0 >>> 57 | 0 << -57;
    private static int receivePacketParam = Integer.reverse(Integer.MIN_VALUE);
    private static int receiveFilterParam = (4 >>> 225 | 4 << ~225 + 1) & ~0;
    private static int channelFieldIndex = Integer.reverse(0);
    private static int jsonChatProbe = (0 >>> 157 | 0 << -157) & ~0;
    private static int legacyChatProbe = 0 >>> 155 | 0 << -155;
    private static int jsonProbeTextIndex = Integer.reverse(-738197504);
    private static long jsonProbeTextKey = Long.reverse(-8580038365784655449L);
    private static long jsonProbeTextKeyMask = Long.reverse(-5620492334958379008L);
    private static int jsonChatSupported = Integer.reverse(Integer.MIN_VALUE);
    private static int legacyProbeTextIndex = Integer.reverse(872415232);
    private static int legacyProbeTextMask = (-1 >>> 212 | -1 << ~212 + 1) & ~0;
    private static long legacyProbeTextKey = Long.reverse(4246213372966517159L);
    private static int legacyChatSupported = 32768 >>> 239 | 32768 << ~239 + 1;

    static {
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[encryptedCount];
        loadEncryptedStrings();

        targetFieldType = ReflectionChecks.findClass(linkSite0(fieldTypeNameIndex & fieldTypeNameMask, fieldTypeNameKey), new String[fieldTypeAltCount]);

        final String PACKET_OUT_CHAT = linkSite1(holderClassNameIndex & holderClassNameMask, holderClassNameKey);
        String[] alternativeNames = new String[holderClassAltCount];
        alternativeNames[holderClassAltSlot] = linkSite2(holderClassAltNameIndex, holderClassAltNameKey ^ holderClassAltNameKeyMask);
        Class<?> packetType = ReflectionChecks.findClass(PACKET_OUT_CHAT, alternativeNames);
        if (packetType == null) throw new IllegalArgumentException(linkSite3(holderMissingTextIndex, holderMissingTextKey ^ holderMissingTextKeyMask));
        String connectionMethodName = linkSite4(connectionMethodNameIndex & connectionMethodNameMask, connectionMethodNameKey);
        Class<?>[] connectionParams = new Class[connectionParamCount];
        connectionParams[connectionPlayerParam] = Player.class;
        getPlayerConnectionMethod = ReflectionHelper.findMethodOrNull(packetType, connectionMethodName, connectionParams);
        if (getPlayerConnectionMethod == null) throw new IllegalArgumentException(linkSite5(connectionMissingPrefixIndex & connectionMissingPrefixMask, connectionMissingPrefixKey) + packetType + linkSite6(connectionMissingSuffixIndex, connectionMissingSuffixKey));
        String receiveMethodName = linkSite7(receiveMethodNameIndex, receiveMethodNameKey);
        Class<?>[] receiveParams = new Class[receiveParamCount];
        receiveParams[receivePlayerParam] = Player.class;
        receiveParams[receivePacketParam] = PacketContainer.class;
        receiveParams[receiveFilterParam] = boolean.class;
        receiveClientPacketMethod = ReflectionHelper.findMethodOrNull(ProtocolManager.class, receiveMethodName, receiveParams);
        networkManagerChannelField = ReflectionHelper.findFieldByType(MinecraftReflection.getNetworkManagerClass(), Channel.class, channelFieldIndex);

        {
            // probe which chat component factories the installed ProtocolLib offers
            int probeCode = jsonChatProbe, legacyProbeCode = legacyChatProbe;
            try {
                WrappedChatComponent.fromText(linkSite8(jsonProbeTextIndex, jsonProbeTextKey ^ jsonProbeTextKeyMask));
                probeCode = jsonChatSupported;
                WrappedChatComponent.fromLegacyText(linkSite9(legacyProbeTextIndex & legacyProbeTextMask, legacyProbeTextKey));
                legacyProbeCode = legacyChatSupported;
            } catch (Throwable ignored) { }
            hasJsonChat = (probeCode & (0x1)) != 0;
            hasLegacyChat = (legacyProbeCode & (0x1)) != 0;
        }
    }

    public static void receiveLoginPacket(ProtocolManager manager, Player player, PacketContainer packet, boolean filter) {
        try {
            try {
                if (receiveClientPacketMethod == null) {
                    manager.receiveClientPacket(player, packet, filter);
                } else {
                    receiveClientPacketMethod.invoke(ProtocolLibrary.getProtocolManager(), player, packet, filter);
                }
            } catch (UnsupportedOperationException ex) {
                if (linkSite10(ignoredReceiveErrorIndex & ignoredReceiveErrorMask, ignoredReceiveErrorKey).equals(ex.getMessage())) {
                    Logger2.debug(linkSite11(receiveWarnPrefixIndex, receiveWarnPrefixKey ^ receiveWarnPrefixKeyMask) + ex.getMessage() + linkSite12(receiveWarnSuffixIndex, receiveWarnSuffixKey ^ receiveWarnSuffixKeyMask));
                } else {
                    throw ex;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static void sendServerPacket2(Player player, PacketContainer packet, boolean filter) {
        try {
            ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet, filter);
        } catch (UnsupportedOperationException ex) {
            if (linkSite13(ignoredSendErrorIndex, ignoredSendErrorKey ^ ignoredSendErrorKeyMask).equals(ex.getMessage())) {
                Logger2.debug(linkSite14(sendWarnPrefixIndex, sendWarnPrefixKey) + ex.getMessage() + linkSite15(sendWarnSuffixIndex & sendWarnSuffixMask, sendWarnSuffixKey));
            } else {
                throw ex;
            }
        }
    }

    public static void sendPacket(Player player, PacketContainer packet) {
        try {
            ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
        } catch (UnsupportedOperationException ex) {
            if (linkSite16(ignoredPlainSendErrorIndex, ignoredPlainSendErrorKey).equals(ex.getMessage())) {
                Logger2.debug(linkSite17(plainSendWarnPrefixIndex & plainSendWarnPrefixMask, plainSendWarnPrefixKey) + ex.getMessage() + linkSite18(plainSendWarnSuffixIndex, plainSendWarnSuffixKey));
            } else {
                throw ex;
            }
        }
    }

    // Fills the encrypted string table; the loop only runs its first pass.
    private static void loadEncryptedStrings() {
        try {
            keySeed = -1901235799623878895L;
            long key = keySeed ^ 0x270170be1c2b31ceL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stepCount = 1;
            for (int step = 0; step < stepCount; step++) {
                switch (step) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 39, 68);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 39, 66);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 39, 66);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 39, 68);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 39, 68);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[21] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 39, 66);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[24] = StringDecoder7.D("", (byte) 39, 68);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[26] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[27] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[28] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[29] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[30] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[31] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings[32] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings[33] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[34] = StringDecoder7.D("", (byte) 39, 68);
                        encryptedStrings[35] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[36] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings[37] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[38] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[39] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[40] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings[41] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings[42] = StringDecoder7.D("", (byte) 39, 68);
                        encryptedStrings[43] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[44] = StringDecoder7.F("", (byte) 39, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 39, 66);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 39, 66);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 39, 68);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 39, 66);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 39, 66);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 39, 66);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 39, 66);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 39, 68);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[17] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 39, 68);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings[22] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 39, 66);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings[27] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[28] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[29] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[30] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[31] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[32] = StringDecoder7.D("", (byte) 39, 68);
                        encryptedStrings[33] = StringDecoder7.D("", (byte) 39, 68);
                        encryptedStrings[34] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[35] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[36] = StringDecoder7.A("", (byte) 39, 65);
                        encryptedStrings[37] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[38] = StringDecoder7.D("", (byte) 39, 68);
                        encryptedStrings[39] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings[40] = StringDecoder7.E("", (byte) 39, 69);
                        encryptedStrings[41] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[42] = StringDecoder7.C("", (byte) 39, 67);
                        encryptedStrings[43] = StringDecoder7.F("", (byte) 39, 70);
                        encryptedStrings[44] = StringDecoder7.D("", (byte) 39, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 39, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 39, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Looked up by the name "a" from bootstrapCallSite.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x4dL ^ 0x270170be1c2b31ceL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 110, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Nullable
    public static Runnable setGameProfile(Player player, String username, UUID uuidFromNetwork) {
        try {
            Object networkManager = getPlayerConnection(player);
            if (GameProfileSwapper.hasProfileField()) {
                return () -> GameProfileSwapper.injectProfile(
                        networkManager,
                        new WrappedGameProfile(uuidFromNetwork, username)
                );
            }
            Class<?> serverLoginListenerClass = networkManager.getClass();
            String[] fieldNames = new String[uuidFieldNameCount];
            fieldNames[uuidFieldNameSlot] = linkSite37(uuidFieldNameIndex, uuidFieldNameKey ^ uuidFieldNameKeyMask);
            Field gameProfileField = ReflectionHelper.findFirstDeclaredField(serverLoginListenerClass, fieldNames);
            if (gameProfileField == null) {
                if (GameProfileSwapper.locateProfileField(networkManager)) {
                    return setGameProfile(player, username, uuidFromNetwork);
                }
                throw new RuntimeException(linkSite38(profileFailPrefixIndex & profileFailPrefixMask, profileFailPrefixKey) + uuidFromNetwork + linkSite39(profileFailMiddleIndex & profileFailMiddleMask, profileFailMiddleKey) + username + linkSite40(profileFailSuffixIndex, profileFailSuffixKey ^ profileFailSuffixKeyMask));
            }
            gameProfileField.set(networkManager, uuidFromNetwork);
        } catch (Exception e) {
            Logger2.error(linkSite41(profileErrorLogIndex, profileErrorLogKey ^ profileErrorLogKeyMask) + player, e);
        }
        return null;
    }

    public static void sendLoginStart(Player player, String name, PacketContainer variableData) {
        PacketContainer startPacket;
        if (MinecraftVersion.getCurrent().supports(MinecraftVersion.LOGIN_START_FIELDS)) {
            startPacket = new PacketContainer(PacketType.Login.Client.START);
            startPacket.getStrings().write(startNameSlot, name);
            if (MinecraftVersion.getCurrent().supports(MinecraftVersion.LOGIN_START_UUID)) {
                startPacket.getUUIDs().write(startUuidSlot, (UUID) variableData.getUUIDs().read(sourceUuidSlot));
            } else {
                startPacket.getOptionalStructures().write(startProfileSlot,
                        (Optional) variableData.getOptionalStructures().read(sourceProfileSlot));
            }
        } else {
            WrappedGameProfile profile = variableData.getGameProfiles().read(sourceGameProfileSlot);
            if (!name.equals(profile.getName())) profile = profile.withName(name);

            Class<?> handleType = profile.getHandleType();
            Class<?> clazz = PacketRegistry.getPacketClassFromType(PacketType.Login.Client.START);
            ConstructorAccessor constructor = Accessors.getConstructorAccessorOrNull(clazz, handleType);
            startPacket = new PacketContainer(PacketType.Login.Client.START, constructor.invoke(profile.getHandle()));
        }
        try {
            receiveLoginPacket(ProtocolLibrary.getProtocolManager(), player, startPacket, startFilterFlag != 0);
        } catch (Exception e) {
            Logger2.error(linkSite19(startFailLogIndex, startFailLogKey) + name, e);
            disconnectWithMessage(player, linkSite20(startFailKickIndex & startFailKickMask, startFailKickKey) + e.getMessage());
        }
    }

    public static Channel getChannel(Object networkManager) {
        try {
            if (networkManagerChannelField == null) {
                throw new RuntimeException(linkSite21(channelFieldMissingPrefixIndex & channelFieldMissingPrefixMask, channelFieldMissingPrefixKey) + networkManager.getClass().getCanonicalName() + linkSite22(channelFieldMissingSuffixIndex & channelFieldMissingSuffixMask, channelFieldMissingSuffixKey));
            }
            Channel channel = (Channel) networkManagerChannelField.get(networkManager);
            if (channel == null) {
                throw new IllegalAccessException(linkSite23(channelMissingTextIndex, channelMissingTextKey ^ channelMissingTextKeyMask));
            }
            return channel;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public static void sendJsonMessage(Player player, String message) {
        String json = new JSONObject().put(linkSite42(jsonFieldNameIndex, jsonFieldNameKey ^ jsonFieldNameKeyMask), message).toString();

        if (hasJsonChat) {
            sendDisconnect(player, packet ->
                    packet.getChatComponents().write(jsonComponentSlot, WrappedChatComponent.fromJson(json)));
        } else {
            sendDisconnect(player, packet ->
                    packet.getStrings().writeSafely(jsonStringSlot, json));
        }
        Logger2.debug(linkSite43(jsonLogPrefixIndex, jsonLogPrefixKey ^ jsonLogPrefixKeyMask) + player + linkSite44(jsonLogSuffixIndex, jsonLogSuffixKey) + message);
    }

    public static void disconnectWithMessage(Player player, String message) {
        if (hasLegacyChat) {
            sendDisconnect(player, packet ->
                    packet.getChatComponents().write(legacyReasonSlot, WrappedChatComponent.fromLegacyText(message)));
        } else if (hasJsonChat) {
            sendDisconnect(player, packet ->
                    packet.getChatComponents().write(textReasonSlot, WrappedChatComponent.fromText(message)));
        } else {
            sendDisconnect(player, packet ->
                    packet.getStrings().writeSafely(plainReasonSlot, message));
        }
        Logger2.debug(linkSite24(kickLogPrefixIndex, kickLogPrefixKey ^ kickLogPrefixKeyMask) + player + linkSite25(kickLogSuffixIndex, kickLogSuffixKey) + StringCodec.clean(message));
    }

    private static void sendDisconnect(Player player, Consumer<PacketContainer> writer) {
        boolean failed = false;
        try {
            try {
                PacketContainer kickPacket = new PacketContainer(PacketType.Login.Server.DISCONNECT);
                writer.accept(kickPacket);
                sendPacket(player, kickPacket);
            } catch (Exception e) {
                Logger2.error(linkSite32(disconnectFailPrefixIndex, disconnectFailPrefixKey) + player + linkSite33(disconnectFailSuffixIndex & disconnectFailSuffixMask, disconnectFailSuffixKey), e);
                failed = true;
            }
        } catch (Throwable throwable) {
            player.kickPlayer(linkSite34(errorKickTextIndex & errorKickTextMask, errorKickTextKey));
            throw throwable;
        }
        if (failed) {
            player.kickPlayer(linkSite36(failedKickTextIndex, failedKickTextKey));
            return;
        }
        player.kickPlayer(linkSite35(kickTextIndex, kickTextKey));
    }

    public static Object getPlayerConnection(Player player) {
        try {
            Object playerConnection;
            try {
                playerConnection = getPlayerConnectionMethod.invoke(null, player);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(linkSite26(connectionFailPrefixIndex & connectionFailPrefixMask, connectionFailPrefixKey) + getPlayerConnectionMethod.getName() + linkSite27(connectionFailSuffixIndex, connectionFailSuffixKey), e);
            }
            String[] fieldNames = new String[managerFieldNameCount];
            fieldNames[managerFieldNameSlot] = linkSite28(managerFieldNameIndex, managerFieldNameKey);
            Field networkManagerField = ReflectionHelper.findFirstDeclaredField(playerConnection.getClass(), fieldNames);
            if (networkManagerField == null) {
                playerConnection = FuzzyReflection.getFieldValue(playerConnection, targetFieldType, fuzzyForceAccess != 0);
                String[] nestedFieldNames = new String[nestedManagerFieldNameCount];
                nestedFieldNames[nestedManagerFieldNameSlot] = linkSite29(nestedManagerFieldNameIndex, nestedManagerFieldNameKey);
                networkManagerField = ReflectionHelper.findFirstDeclaredField(playerConnection.getClass(), nestedFieldNames);
            }
            if (networkManagerField == null) {
                throw new RuntimeException(linkSite30(managerMissingPrefixIndex, managerMissingPrefixKey ^ managerMissingPrefixKeyMask) + playerConnection.getClass().getCanonicalName() + linkSite31(managerMissingSuffixIndex & managerMissingSuffixMask, managerMissingSuffixKey));
            }
            return networkManagerField.get(playerConnection);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle handle = lookup.findStatic(LoginPacketBridge.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 67, 69), LoginPacketBridge.class.getClassLoader()));
            return new MutableCallSite(handle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 67, 70) + name + StringDecoder7.F("", (byte) 67, 70) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each linkSite resolves its call site once through bootstrapCallSite and decrypts the given table entry.
    private static String linkSite0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginPacketBridge.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkSite1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite7(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite8(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite9(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite10(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite11(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite12(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite13(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite14(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite15(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite16(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite17(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite18(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite19(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite20(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite21(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite22(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite23(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite24(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite25(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite26(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite27(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite28(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite29(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite30(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite31(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite32(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite33(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite34(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite35(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(36);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite36(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(37);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite37(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(38);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite38(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(39);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite39(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(40);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite40(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(41);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(41, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite41(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(42);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(42, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite42(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(43);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(43, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite43(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(44);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(44, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkSite44(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(45);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(45, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(46);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }
        Object get() { if (error != null) throw error; return value; }
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) return (LinkageError) exception.getCause();
            LinkageError linkageError = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) linkageError = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException) linkageError = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException) linkageError = new NoSuchFieldError(exception.getMessage());
            linkageError.initCause(exception.getCause() == null ? exception : exception.getCause());
            return linkageError;
        }
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
