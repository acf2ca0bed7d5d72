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

public class PacketSender {
    private static final Method getPlayerHandleMethod;
    private static final Method receiveClientPacketMethod;
    private static final Field channelField;

    private static final Class<?> nmsPlayerClass;
    private static final boolean chatJsonSupported;
    private static final boolean legacyChatSupported;

    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static long cipherKey;

    private static int receiveArgCount = -1073741824 >>> 190 | -1073741824 << -190;
    private static int receivePlayerSlot;
    private static int receivePacketSlot;
    private static int receiveFilterSlot;
    private static int receiveUnsupportedIndex;
    private static long receiveUnsupportedKey;
    private static int receiveLogPrefixIndex;
    private static int receiveLogPrefixMask;
    private static long receiveLogPrefixKey;
    private static int receiveLogSuffixIndex;
    private static long receiveLogSuffixKey;
    private static int sendUnsupportedIndex;
    private static long sendUnsupportedKeyA;
    private static long sendUnsupportedKeyB;
    private static int sendLogPrefixIndex;
    private static long sendLogPrefixKeyA;
    private static long sendLogPrefixKeyB;
    private static int sendLogSuffixIndex;
    private static long sendLogSuffixKey;
    private static int filteredSendUnsupportedIndex;
    private static long filteredSendUnsupportedKeyA;
    private static long filteredSendUnsupportedKeyB;
    private static int filteredSendLogPrefixIndex;
    private static long filteredSendLogPrefixKey;
    private static int filteredSendLogSuffixIndex;
    private static long filteredSendLogSuffixKey;
    private static int startNameIndex;
    private static int startUuidWriteIndex;
    private static int startUuidReadIndex;
    private static int startOptionalWriteIndex;
    private static int startOptionalReadIndex;
    private static int startProfileReadIndex;
    private static int startConstructorParamCount;
    private static int startConstructorProfileSlot;
    private static int startConstructorArgCount;
    private static int startConstructorArgSlot;
    private static int startFiltersFlag;
    private static int startErrorPrefixIndex;
    private static long startErrorPrefixKey;
    private static int startKickPrefixIndex;
    private static long startKickPrefixKeyA;
    private static long startKickPrefixKeyB;
    private static int disconnectLogPrefixIndex;
    private static long disconnectLogPrefixKey;
    private static int disconnectLogMiddleIndex;
    private static long disconnectLogMiddleKey;
    private static int jsonFieldNameIndex;
    private static long jsonFieldNameKey;
    private static int jsonLogPrefixIndex;
    private static long jsonLogPrefixKeyA;
    private static long jsonLogPrefixKeyB;
    private static int jsonLogMiddleIndex;
    private static long jsonLogMiddleKeyA;
    private static long jsonLogMiddleKeyB;
    private static int kickMessageIndex;
    private static long kickMessageKeyA;
    private static long kickMessageKeyB;
    private static int kickErrorPrefixIndex;
    private static int kickErrorPrefixMask;
    private static long kickErrorPrefixKey;
    private static int kickErrorSuffixIndex;
    private static long kickErrorSuffixKeyA;
    private static long kickErrorSuffixKeyB;
    private static int kickFailedMessageIndex;
    private static long kickFailedMessageKeyA;
    private static long kickFailedMessageKeyB;
    private static int kickAbortMessageIndex;
    private static long kickAbortMessageKeyA;
    private static long kickAbortMessageKeyB;
    private static int uuidFieldNameCount;
    private static int uuidFieldNameSlot;
    private static int uuidFieldNameIndex;
    private static long uuidFieldNameKeyA;
    private static long uuidFieldNameKeyB;
    private static int uuidErrorPrefixIndex;
    private static long uuidErrorPrefixKey;
    private static int uuidErrorMiddleIndex;
    private static int uuidErrorMiddleMask;
    private static long uuidErrorMiddleKey;
    private static int uuidErrorSuffixIndex;
    private static long uuidErrorSuffixKey;
    private static int uuidLogPrefixIndex;
    private static int uuidLogPrefixMask;
    private static long uuidLogPrefixKey;
    private static int handleArgCount;
    private static int handlePlayerSlot;
    private static int handleErrorPrefixIndex;
    private static int handleErrorPrefixMask;
    private static long handleErrorPrefixKey;
    private static int handleErrorSuffixIndex;
    private static long handleErrorSuffixKeyA;
    private static long handleErrorSuffixKeyB;
    private static int handleFieldNameCount;
    private static int handleFieldNameSlot;
    private static int handleFieldNameIndex;
    private static long handleFieldNameKeyA;
    private static long handleFieldNameKeyB;
    private static int forceAccessFlag;
    private static int nestedFieldNameCount;
    private static int nestedFieldNameSlot;
    private static int nestedFieldNameIndex;
    private static long nestedFieldNameKeyA;
    private static long nestedFieldNameKeyB;
    private static int fieldErrorPrefixIndex;
    private static long fieldErrorPrefixKeyA;
    private static long fieldErrorPrefixKeyB;
    private static int fieldErrorSuffixIndex;
    private static long fieldErrorSuffixKeyA;
    private static long fieldErrorSuffixKeyB;
    private static int channelErrorPrefixIndex;
    private static long channelErrorPrefixKey;
    private static int channelErrorSuffixIndex;
    private static long channelErrorSuffixKey;
    private static int channelNullMessageIndex;
    private static long channelNullMessageKeyA;
    private static long channelNullMessageKeyB;
    private static int jsonStringIndex;
    private static int jsonChatIndex;
    private static int stringFieldIndex;
    private static int textChatIndex;
    private static int legacyChatIndex;
    private static int decodedCacheSize;
    private static int encodedCacheSize;
    private static int nmsPlayerClassNameIndex;
    private static long nmsPlayerClassNameKeyA;
    private static long nmsPlayerClassNameKeyB;
    private static int nmsPlayerClassAliasCount;
    private static int handleOwnerClassNameIndex;
    private static long handleOwnerClassNameKeyA;
    private static long handleOwnerClassNameKeyB;
    private static int handleOwnerAliasCount;
    private static int handleOwnerAliasSlot;
    private static int handleOwnerAliasIndex;
    private static long handleOwnerAliasKey;
    private static int handleOwnerMissingIndex;
    private static long handleOwnerMissingKeyA;
    private static long handleOwnerMissingKeyB;
    private static int handleMethodNameIndex;
    private static int handleMethodNameMask;
    private static long handleMethodNameKey;
    private static int handleMethodParamCount;
    private static int handleMethodPlayerSlot;
    private static int handleMissingPrefixIndex;
    private static int handleMissingPrefixMask;
    private static long handleMissingPrefixKey;
    private static int handleMissingSuffixIndex;
    private static long handleMissingSuffixKeyA;
    private static long handleMissingSuffixKeyB;
    private static int receiveMethodNameIndex;
    private static int receiveMethodNameMask;
    private static long receiveMethodNameKey;
    private static int receiveParamCount;
    private static int receivePlayerParamSlot;
    private static int receivePacketParamSlot;
    private static int receiveFilterParamSlot;
    private static int channelFieldIndex;
    private static int chatJsonFlag;
    private static int legacyChatFlag;
    private static int textProbeIndex;
    private static long textProbeKeyA;
    private static long textProbeKeyB;
    private static int chatJsonFlagBit;
    private static int legacyProbeIndex;
    private static int legacyProbeMask;
    private static long legacyProbeKey;
    private static int legacyChatFlagBit;

    static {
        receivePlayerSlot = Integer.reverse(0);
        receivePacketSlot = (33554432 >>> 153 | 33554432 << ~153 + 1) & ~0;
        receiveFilterSlot = Integer.reverse(1073741824);
        receiveUnsupportedIndex = Integer.reverse(0);
        receiveUnsupportedKey = Long.reverse(-6640505639621940003L);
        receiveLogPrefixIndex = (4194304 >>> 214 | 4194304 << -214) & ~0;
        receiveLogPrefixMask = Integer.reverse(-1);
        receiveLogPrefixKey = Long.reverse(-6640505639621940003L);
        receiveLogSuffixIndex = 1048576 >>> 179 | 1048576 << -179;
        receiveLogSuffixKey = Long.reverse(-6640505639621940003L);
        sendUnsupportedIndex = (-1073741824 >>> 158 | -1073741824 << ~158 + 1) & ~0;
        sendUnsupportedKeyA = Long.reverse(3591672713763826909L);
        sendUnsupportedKeyB = Long.reverse(-7926335344172072960L);
        sendLogPrefixIndex = (262144 >>> 176 | 262144 << -176) & ~0;
        sendLogPrefixKeyA = Long.reverse(3591672713763826909L);
        sendLogPrefixKeyB = Long.reverse(-7926335344172072960L);
        sendLogSuffixIndex = Integer.reverse(-1610612736);
        sendLogSuffixKey = Long.reverse(-6640505639621940003L);
        filteredSendUnsupportedIndex = (3 >>> 223 | 3 << ~223 + 1) & ~0;
        filteredSendUnsupportedKeyA = Long.reverse(3591672713763826909L);
        filteredSendUnsupportedKeyB = Long.reverse(-7926335344172072960L);
        filteredSendLogPrefixIndex = Integer.reverse(-536870912);
        filteredSendLogPrefixKey = Long.reverse(-6640505639621940003L);
        filteredSendLogSuffixIndex = Integer.reverse(268435456);
        filteredSendLogSuffixKey = Long.reverse(-6640505639621940003L);
        startNameIndex = Integer.reverse(0);
        startUuidWriteIndex = Integer.reverse(0);
        startUuidReadIndex = 0 >>> 148 | 0 << ~148 + 1;
        startOptionalWriteIndex = (0 >>> 5 | 0 << -5) & ~0;
        startOptionalReadIndex = Integer.reverse(0);
        startProfileReadIndex = Integer.reverse(0);
        startConstructorParamCount = Integer.reverse(Integer.MIN_VALUE);
        startConstructorProfileSlot = (0 >>> 252 | 0 << -252) & ~0;
        startConstructorArgCount = Integer.reverse(Integer.MIN_VALUE);
        startConstructorArgSlot = Integer.reverse(0);
        startFiltersFlag = 0 >>> 113 | 0 << -113;
        startErrorPrefixIndex = Integer.reverse(-1879048192);
        startErrorPrefixKey = Long.reverse(-6640505639621940003L);
        startKickPrefixIndex = Integer.reverse(1342177280);
        startKickPrefixKeyA = Long.reverse(3591672713763826909L);
        startKickPrefixKeyB = Long.reverse(-7926335344172072960L);
        disconnectLogPrefixIndex = 704 >>> 102 | 704 << -102;
        disconnectLogPrefixKey = Long.reverse(-6640505639621940003L);
        disconnectLogMiddleIndex = (1610612736 >>> 155 | 1610612736 << ~155 + 1) & ~0;
        disconnectLogMiddleKey = Long.reverse(-6640505639621940003L);
        jsonFieldNameIndex = Integer.reverse(-1342177280);
        jsonFieldNameKey = Long.reverse(-6640505639621940003L);
        jsonLogPrefixIndex = (-536870912 >>> 124 | -536870912 << -124) & ~0;
        jsonLogPrefixKeyA = Long.reverse(3591672713763826909L);
        jsonLogPrefixKeyB = Long.reverse(-7926335344172072960L);
        jsonLogMiddleIndex = (60 >>> 34 | 60 << -34) & ~0;
        jsonLogMiddleKeyA = Long.reverse(3591672713763826909L);
        jsonLogMiddleKeyB = Long.reverse(-7926335344172072960L);
        kickMessageIndex = 67108864 >>> 150 | 67108864 << -150;
        kickMessageKeyA = Long.reverse(3591672713763826909L);
        kickMessageKeyB = Long.reverse(-7926335344172072960L);
        kickErrorPrefixIndex = Integer.reverse(-2013265920);
        kickErrorPrefixMask = Integer.reverse(-1);
        kickErrorPrefixKey = Long.reverse(-6640505639621940003L);
        kickErrorSuffixIndex = Integer.reverse(1207959552);
        kickErrorSuffixKeyA = Long.reverse(3591672713763826909L);
        kickErrorSuffixKeyB = Long.reverse(-7926335344172072960L);
        kickFailedMessageIndex = 608 >>> 5 | 608 << -5;
        kickFailedMessageKeyA = Long.reverse(3591672713763826909L);
        kickFailedMessageKeyB = Long.reverse(-7926335344172072960L);
        kickAbortMessageIndex = Integer.reverse(671088640);
        kickAbortMessageKeyA = Long.reverse(3591672713763826909L);
        kickAbortMessageKeyB = Long.reverse(-7926335344172072960L);
        uuidFieldNameCount = Integer.reverse(Integer.MIN_VALUE);
        uuidFieldNameSlot = 0 >>> 205 | 0 << ~205 + 1;
        uuidFieldNameIndex = Integer.reverse(-1476395008);
        uuidFieldNameKeyA = Long.reverse(3591672713763826909L);
        uuidFieldNameKeyB = Long.reverse(-7926335344172072960L);
        uuidErrorPrefixIndex = 5632 >>> 72 | 5632 << ~72 + 1;
        uuidErrorPrefixKey = Long.reverse(-6640505639621940003L);
        uuidErrorMiddleIndex = Integer.reverse(-402653184);
        uuidErrorMiddleMask = Integer.reverse(-1);
        uuidErrorMiddleKey = Long.reverse(-6640505639621940003L);
        uuidErrorSuffixIndex = (50331648 >>> 53 | 50331648 << ~53 + 1) & ~0;
        uuidErrorSuffixKey = Long.reverse(-6640505639621940003L);
        uuidLogPrefixIndex = (26214400 >>> 212 | 26214400 << -212) & ~0;
        uuidLogPrefixMask = Integer.reverse(-1);
        uuidLogPrefixKey = Long.reverse(-6640505639621940003L);
        handleArgCount = (16384 >>> 78 | 16384 << -78) & ~0;
        handlePlayerSlot = Integer.reverse(0);
        handleErrorPrefixIndex = 53248 >>> 11 | 53248 << -11;
        handleErrorPrefixMask = Integer.reverse(-1);
        handleErrorPrefixKey = Long.reverse(-6640505639621940003L);
        handleErrorSuffixIndex = 3456 >>> 71 | 3456 << ~71 + 1;
        handleErrorSuffixKeyA = Long.reverse(3591672713763826909L);
        handleErrorSuffixKeyB = Long.reverse(-7926335344172072960L);
        handleFieldNameCount = Integer.reverse(Integer.MIN_VALUE);
        handleFieldNameSlot = Integer.reverse(0);
        handleFieldNameIndex = (7 >>> 30 | 7 << ~30 + 1) & ~0;
        handleFieldNameKeyA = Long.reverse(3591672713763826909L);
        handleFieldNameKeyB = Long.reverse(-7926335344172072960L);
        forceAccessFlag = 512 >>> 105 | 512 << ~105 + 1;
        nestedFieldNameCount = Integer.reverse(Integer.MIN_VALUE);
        nestedFieldNameSlot = Integer.reverse(0);
        nestedFieldNameIndex = (29696 >>> 42 | 29696 << ~42 + 1) & ~0;
        nestedFieldNameKeyA = Long.reverse(3591672713763826909L);
        nestedFieldNameKeyB = Long.reverse(-7926335344172072960L);
        fieldErrorPrefixIndex = Integer.reverse(2013265920);
        fieldErrorPrefixKeyA = Long.reverse(3591672713763826909L);
        fieldErrorPrefixKeyB = Long.reverse(-7926335344172072960L);
        fieldErrorSuffixIndex = -268435455 >>> 188 | -268435455 << ~188 + 1;
        fieldErrorSuffixKeyA = Long.reverse(3591672713763826909L);
        fieldErrorSuffixKeyB = Long.reverse(-7926335344172072960L);
        channelErrorPrefixIndex = Integer.reverse(67108864);
        channelErrorPrefixKey = Long.reverse(-6640505639621940003L);
        channelErrorSuffixIndex = (33 >>> 32 | 33 << -32) & ~0;
        channelErrorSuffixKey = Long.reverse(-6640505639621940003L);
        channelNullMessageIndex = Integer.reverse(1140850688);
        channelNullMessageKeyA = Long.reverse(3591672713763826909L);
        channelNullMessageKeyB = Long.reverse(-7926335344172072960L);
        jsonStringIndex = Integer.reverse(0);
        jsonChatIndex = (0 >>> 61 | 0 << ~61 + 1) & ~0;
        stringFieldIndex = (0 >>> 189 | 0 << -189) & ~0;
        textChatIndex = Integer.reverse(0);
        legacyChatIndex = (0 >>> 62 | 0 << -62) & ~0;
        decodedCacheSize = Integer.reverse(-1275068416);
        encodedCacheSize = Integer.reverse(-1275068416);
        nmsPlayerClassNameIndex = -1946157056 >>> 250 | -1946157056 << ~250 + 1;
        nmsPlayerClassNameKeyA = Long.reverse(3591672713763826909L);
        nmsPlayerClassNameKeyB = Long.reverse(-7926335344172072960L);
        nmsPlayerClassAliasCount = (0 >>> 105 | 0 << -105) & ~0;
        handleOwnerClassNameIndex = 589824 >>> 206 | 589824 << -206;
        handleOwnerClassNameKeyA = Long.reverse(3591672713763826909L);
        handleOwnerClassNameKeyB = Long.reverse(-7926335344172072960L);
        handleOwnerAliasCount = (524288 >>> 243 | 524288 << ~243 + 1) & ~0;
        handleOwnerAliasSlot = Integer.reverse(0);
        handleOwnerAliasIndex = (1342177282 >>> 220 | 1342177282 << ~220 + 1) & ~0;
        handleOwnerAliasKey = Long.reverse(-6640505639621940003L);
        handleOwnerMissingIndex = (805306369 >>> 91 | 805306369 << -91) & ~0;
        handleOwnerMissingKeyA = Long.reverse(3591672713763826909L);
        handleOwnerMissingKeyB = Long.reverse(-7926335344172072960L);
        handleMethodNameIndex = Integer.reverse(-469762048);
        handleMethodNameMask = -1 >>> 126 | -1 << ~126 + 1;
        handleMethodNameKey = Long.reverse(-6640505639621940003L);
        handleMethodParamCount = Integer.reverse(Integer.MIN_VALUE);
        handleMethodPlayerSlot = Integer.reverse(0);
        handleMissingPrefixIndex = 1310720 >>> 207 | 1310720 << -207;
        handleMissingPrefixMask = (-1 >>> 224 | -1 << ~224 + 1) & ~0;
        handleMissingPrefixKey = Long.reverse(-6640505639621940003L);
        handleMissingSuffixIndex = 1375731712 >>> 153 | 1375731712 << ~153 + 1;
        handleMissingSuffixKeyA = Long.reverse(3591672713763826909L);
        handleMissingSuffixKeyB = Long.reverse(-7926335344172072960L);
        receiveMethodNameIndex = Integer.reverse(1409286144);
        receiveMethodNameMask = Integer.reverse(-1);
        receiveMethodNameKey = Long.reverse(-6640505639621940003L);
        receiveParamCount = Integer.reverse(-1073741824);
        receivePlayerParamSlot = (0 >>> 168 | 0 << ~168 + 1) & ~0;
        receivePacketParamSlot = Integer.reverse(Integer.MIN_VALUE);
        receiveFilterParamSlot = Integer.reverse(1073741824);
        channelFieldIndex = (0 >>> 74 | 0 << -74) & ~0;
        chatJsonFlag = Integer.reverse(0);
        legacyChatFlag = Integer.reverse(0);
        textProbeIndex = Integer.reverse(-738197504);
        textProbeKeyA = Long.reverse(3591672713763826909L);
        textProbeKeyB = Long.reverse(-7926335344172072960L);
        chatJsonFlagBit = (32 >>> 165 | 32 << -165) & ~0;
        legacyProbeIndex = Integer.reverse(872415232);
        legacyProbeMask = Integer.reverse(-1);
        legacyProbeKey = Long.reverse(-6640505639621940003L);
        legacyChatFlagBit = (128 >>> 135 | 128 << -135) & ~0;
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[encodedCacheSize];
        initStrings();
        nmsPlayerClass = ReflectionHelper2.findClass(nmsPlayerClassName(nmsPlayerClassNameIndex,
                nmsPlayerClassNameKeyA ^ nmsPlayerClassNameKeyB), new String[nmsPlayerClassAliasCount]);
        String ownerName = handleOwnerClassName(handleOwnerClassNameIndex,
                handleOwnerClassNameKeyA ^ handleOwnerClassNameKeyB);
        String[] ownerAliases = new String[handleOwnerAliasCount];
        ownerAliases[handleOwnerAliasSlot] = handleOwnerAlias(handleOwnerAliasIndex, handleOwnerAliasKey);
        Class<?> handleOwner = ReflectionHelper2.findClass(ownerName, ownerAliases);
        if (handleOwner == null) {
            throw new IllegalArgumentException(handleOwnerMissing(handleOwnerMissingIndex,
                    handleOwnerMissingKeyA ^ handleOwnerMissingKeyB));
        }
        String handleName = handleMethodName(handleMethodNameIndex & handleMethodNameMask, handleMethodNameKey);
        Class<?>[] handleParams = new Class[handleMethodParamCount];
        handleParams[handleMethodPlayerSlot] = Player.class;
        getPlayerHandleMethod = ReflectionHelper.findDeclaredMethod(handleOwner, handleName, handleParams);
        if (getPlayerHandleMethod == null) {
            throw new IllegalArgumentException(
                    handleMissingPrefix(handleMissingPrefixIndex & handleMissingPrefixMask, handleMissingPrefixKey)
                            + handleOwner
                            + handleMissingSuffix(handleMissingSuffixIndex,
                            handleMissingSuffixKeyA ^ handleMissingSuffixKeyB)
            );
        }

        Class<?> protocolManagerClazz = ProtocolManager.class;
        String receiveName = receiveMethodName(receiveMethodNameIndex & receiveMethodNameMask, receiveMethodNameKey);
        Class<?>[] receiveParams = new Class[receiveParamCount];
        receiveParams[receivePlayerParamSlot] = Player.class;
        receiveParams[receivePacketParamSlot] = PacketContainer.class;
        receiveParams[receiveFilterParamSlot] = boolean.class;
        receiveClientPacketMethod = ReflectionHelper.findDeclaredMethod(protocolManagerClazz, receiveName,
                receiveParams);
        channelField = ReflectionHelper.findFieldByIndex(MinecraftReflection.getNetworkManagerClass(), Channel.class,
                channelFieldIndex);

        int jsonFlag = chatJsonFlag;
        int legacyFlag = legacyChatFlag;
        try {
            WrappedChatComponent.fromText(textProbe(textProbeIndex, textProbeKeyA ^ textProbeKeyB));
            jsonFlag = chatJsonFlagBit;
            WrappedChatComponent.fromLegacyText(legacyProbe(legacyProbeIndex & legacyProbeMask, legacyProbeKey));
            legacyFlag = legacyChatFlagBit;
        } catch (Throwable ignored) {
        }
        chatJsonSupported = (jsonFlag & 1) != 0;
        legacyChatSupported = (legacyFlag & 1) != 0;
    }

    public static void receiveClientPacket(ProtocolManager manager, Player player, PacketContainer container,
                                           boolean filters) {
        try {
            try {
                if (receiveClientPacketMethod == null) {
                    manager.receiveClientPacket(player, container, filters);
                } else {
                    Method method = receiveClientPacketMethod;
                    ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();
                    Object[] args = new Object[receiveArgCount];
                    args[receivePlayerSlot] = player;
                    args[receivePacketSlot] = container;
                    args[receiveFilterSlot] = filters;
                    method.invoke(protocolManager, args);
                }
            } catch (UnsupportedOperationException e) {
                if (!receiveUnsupported(receiveUnsupportedIndex, receiveUnsupportedKey).equals(e.getMessage())) {
                    throw e;
                }
                ErrorLogger.log(receiveLogPrefix(receiveLogPrefixIndex & receiveLogPrefixMask, receiveLogPrefixKey)
                        + e.getMessage() + receiveLogSuffix(receiveLogSuffixIndex, receiveLogSuffixKey));
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public static void disconnect(Player player, String message) {
        if (legacyChatSupported) {
            sendDisconnect(player,
                    packetContainer -> packetContainer
                            .getChatComponents()
                            .write(legacyChatIndex, WrappedChatComponent.fromLegacyText(message))
            );
        } else if (chatJsonSupported) {
            sendDisconnect(player,
                    packetContainer -> packetContainer
                            .getChatComponents()
                            .write(textChatIndex, WrappedChatComponent.fromText(message))
            );
        } else {
            sendDisconnect(player,
                    packetContainer -> packetContainer
                            .getStrings()
                            .writeSafely(stringFieldIndex, message)
            );
        }
        ErrorLogger.log(disconnectLogPrefix(disconnectLogPrefixIndex, disconnectLogPrefixKey) + player
                + disconnectLogMiddle(disconnectLogMiddleIndex, disconnectLogMiddleKey) + Encoder.encode(message));
    }

    public static void sendServerPacket(Player player, PacketContainer packet, boolean filters) {
        try {
            ProtocolLibrary.getProtocolManager()
                    .sendServerPacket(player, packet, filters);
        } catch (UnsupportedOperationException e) {
            if (!filteredSendUnsupported(filteredSendUnsupportedIndex,
                    filteredSendUnsupportedKeyA ^ filteredSendUnsupportedKeyB).equals(e.getMessage())) {
                throw e;
            }
            ErrorLogger.log(filteredSendLogPrefix(filteredSendLogPrefixIndex, filteredSendLogPrefixKey)
                    + e.getMessage() + filteredSendLogSuffix(filteredSendLogSuffixIndex, filteredSendLogSuffixKey));
        }
    }

    private static void sendDisconnect(Player player, Consumer<PacketContainer> packetContainer) {
        failed: {
            try {
                try {
                    PacketContainer packet = new PacketContainer(PacketType.Login.Server.DISCONNECT);
                    packetContainer.accept(packet);
                    sendPacket(player, packet);
                } catch (Exception e) {
                    ErrorLogger.error(kickErrorPrefix(kickErrorPrefixIndex & kickErrorPrefixMask, kickErrorPrefixKey)
                            + player + kickErrorSuffix(kickErrorSuffixIndex, kickErrorSuffixKeyA ^ kickErrorSuffixKeyB), e);
                    break failed;
                }
            } catch (Throwable e) {
                player.kickPlayer(kickAbortMessage(kickAbortMessageIndex, kickAbortMessageKeyA ^ kickAbortMessageKeyB));
                throw e;
            }
            player.kickPlayer(kickMessage(kickMessageIndex, kickMessageKeyA ^ kickMessageKeyB));
            return;
        }
        player.kickPlayer(kickFailedMessage(kickFailedMessageIndex, kickFailedMessageKeyA ^ kickFailedMessageKeyB));
    }

    public static Channel getChannel(Object networkManager) {
        try {
            if (channelField == null) {
                throw new RuntimeException(channelErrorPrefix(channelErrorPrefixIndex, channelErrorPrefixKey)
                        + networkManager.getClass().getCanonicalName()
                        + channelErrorSuffix(channelErrorSuffixIndex, channelErrorSuffixKey));
            }
            Channel channel = (Channel) channelField.get(networkManager);
            if (channel == null) {
                throw new IllegalAccessException(channelNullMessage(channelNullMessageIndex,
                        channelNullMessageKeyA ^ channelNullMessageKeyB));
            }
            return channel;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public static Object getLoginHandler(Player player) {
        try {
            Object handle;
            try {
                Method method = getPlayerHandleMethod;
                Object[] args = new Object[handleArgCount];
                args[handlePlayerSlot] = player;
                handle = method.invoke(null, args);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(
                        handleErrorPrefix(handleErrorPrefixIndex & handleErrorPrefixMask, handleErrorPrefixKey)
                                + getPlayerHandleMethod.getName()
                                + handleErrorSuffix(handleErrorSuffixIndex, handleErrorSuffixKeyA ^ handleErrorSuffixKeyB),
                        e
                );
            }
            Class<?> handleClass = handle.getClass();
            String[] names = new String[handleFieldNameCount];
            names[handleFieldNameSlot] = handleFieldName(handleFieldNameIndex, handleFieldNameKeyA ^ handleFieldNameKeyB);
            Field field;
            if ((field = ReflectionHelper.findFirstField(handleClass, names)) == null) {
                // the field sits one object deeper on this server version
                handle = FuzzyReflection.getFieldValue(handle, nmsPlayerClass, forceAccessFlag != 0);
                Class<?> nestedClass = handle.getClass();
                String[] nestedNames = new String[nestedFieldNameCount];
                nestedNames[nestedFieldNameSlot] = nestedFieldName(nestedFieldNameIndex,
                        nestedFieldNameKeyA ^ nestedFieldNameKeyB);
                field = ReflectionHelper.findFirstField(nestedClass, nestedNames);
            }
            if (field == null) {
                throw new RuntimeException(fieldErrorPrefix(fieldErrorPrefixIndex, fieldErrorPrefixKeyA ^ fieldErrorPrefixKeyB)
                        + handle.getClass().getCanonicalName()
                        + fieldErrorSuffix(fieldErrorSuffixIndex, fieldErrorSuffixKeyA ^ fieldErrorSuffixKeyB));
            }
            return field.get(handle);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static void initStrings() {
        try {
            cipherKey = -4957096781542057076L;
            long realKey = cipherKey ^ 0x979e9ebbeb2d6b02L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (realKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (realKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 48, 66);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 48, 65);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 48, 68);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 48, 68);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 48, 66);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 48, 70);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 48, 66);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 48, 68);
                        encodedStrings[12] = StringDecoder7.B("", (byte) 48, 66);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 48, 70);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 48, 69);
                        encodedStrings[16] = StringDecoder7.F("", (byte) 48, 70);
                        encodedStrings[17] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[18] = StringDecoder7.A("", (byte) 48, 65);
                        encodedStrings[19] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[20] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[21] = StringDecoder7.B("", (byte) 48, 66);
                        encodedStrings[22] = StringDecoder7.A("", (byte) 48, 65);
                        encodedStrings[23] = StringDecoder7.E("", (byte) 48, 69);
                        encodedStrings[24] = StringDecoder7.D("", (byte) 48, 68);
                        encodedStrings[25] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[26] = StringDecoder7.B("", (byte) 48, 66);
                        encodedStrings[27] = StringDecoder7.E("", (byte) 48, 69);
                        encodedStrings[28] = StringDecoder7.B("", (byte) 48, 66);
                        encodedStrings[29] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[30] = StringDecoder7.D("", (byte) 48, 68);
                        encodedStrings[31] = StringDecoder7.E("", (byte) 48, 69);
                        encodedStrings[32] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[33] = StringDecoder7.F("", (byte) 48, 70);
                        encodedStrings[34] = StringDecoder7.B("", (byte) 48, 66);
                        encodedStrings[35] = StringDecoder7.B("", (byte) 48, 66);
                        encodedStrings[36] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[37] = StringDecoder7.A("", (byte) 48, 65);
                        encodedStrings[38] = StringDecoder7.B("", (byte) 48, 66);
                        encodedStrings[39] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[40] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[41] = StringDecoder7.E("", (byte) 48, 69);
                        encodedStrings[42] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[43] = StringDecoder7.A("", (byte) 48, 65);
                        encodedStrings[44] = StringDecoder7.B("", (byte) 48, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 48, 69);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 48, 66);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 48, 69);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 48, 69);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 48, 68);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 48, 68);
                        encodedStrings[6] = StringDecoder7.A("", (byte) 48, 65);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 48, 65);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 48, 65);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 48, 70);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 48, 69);
                        encodedStrings[11] = StringDecoder7.A("", (byte) 48, 65);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[15] = StringDecoder7.E("", (byte) 48, 69);
                        encodedStrings[16] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[17] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[18] = StringDecoder7.E("", (byte) 48, 69);
                        encodedStrings[19] = StringDecoder7.B("", (byte) 48, 66);
                        encodedStrings[20] = StringDecoder7.A("", (byte) 48, 65);
                        encodedStrings[21] = StringDecoder7.E("", (byte) 48, 69);
                        encodedStrings[22] = StringDecoder7.B("", (byte) 48, 66);
                        encodedStrings[23] = StringDecoder7.B("", (byte) 48, 66);
                        encodedStrings[24] = StringDecoder7.D("", (byte) 48, 68);
                        encodedStrings[25] = StringDecoder7.D("", (byte) 48, 68);
                        encodedStrings[26] = StringDecoder7.A("", (byte) 48, 65);
                        encodedStrings[27] = StringDecoder7.D("", (byte) 48, 68);
                        encodedStrings[28] = StringDecoder7.D("", (byte) 48, 68);
                        encodedStrings[29] = StringDecoder7.F("", (byte) 48, 70);
                        encodedStrings[30] = StringDecoder7.A("", (byte) 48, 65);
                        encodedStrings[31] = StringDecoder7.D("", (byte) 48, 68);
                        encodedStrings[32] = StringDecoder7.D("", (byte) 48, 68);
                        encodedStrings[33] = StringDecoder7.F("", (byte) 48, 70);
                        encodedStrings[34] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[35] = StringDecoder7.F("", (byte) 48, 70);
                        encodedStrings[36] = StringDecoder7.A("", (byte) 48, 65);
                        encodedStrings[37] = StringDecoder7.E("", (byte) 48, 69);
                        encodedStrings[38] = StringDecoder7.C("", (byte) 48, 67);
                        encodedStrings[39] = StringDecoder7.E("", (byte) 48, 69);
                        encodedStrings[40] = StringDecoder7.E("", (byte) 48, 69);
                        encodedStrings[41] = StringDecoder7.F("", (byte) 48, 70);
                        encodedStrings[42] = StringDecoder7.E("", (byte) 48, 69);
                        encodedStrings[43] = StringDecoder7.A("", (byte) 48, 65);
                        encodedStrings[44] = StringDecoder7.E("", (byte) 48, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 48, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 48, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    public static void receiveLoginStart(Player player, String name, PacketContainer packet) {
        PacketContainer start;
        if (ServerVersion.current().supports(ServerVersion.STRING_LOGIN_START)) {
            start = new PacketContainer(PacketType.Login.Client.START);
            start.getStrings().write(startNameIndex, name);
            if (ServerVersion.current().supports(ServerVersion.UUID_LOGIN_START)) {
                start.getUUIDs().write(startUuidWriteIndex, packet.getUUIDs().read(startUuidReadIndex));
            } else {
                start.getOptionalStructures().write(startOptionalWriteIndex,
                        packet.getOptionalStructures().read(startOptionalReadIndex));
            }
        } else {
            WrappedGameProfile profile = packet.getGameProfiles().read(startProfileReadIndex);
            if (!name.equals(profile.getName())) {
                profile = profile.withName(name);
            }
            Class<?> handleType = profile.getHandleType();
            Class<?> packetClass = PacketRegistry.getPacketClassFromType(PacketType.Login.Client.START);
            Class<?>[] params = new Class[startConstructorParamCount];
            params[startConstructorProfileSlot] = handleType;
            ConstructorAccessor constructor = Accessors.getConstructorAccessorOrNull(packetClass, params);
            PacketType type = PacketType.Login.Client.START;
            Object[] args = new Object[startConstructorArgCount];
            args[startConstructorArgSlot] = profile.getHandle();
            start = new PacketContainer(type, constructor.invoke(args));
        }
        try {
            receiveClientPacket(ProtocolLibrary.getProtocolManager(), player, start, startFiltersFlag != 0);
        } catch (Exception e) {
            ErrorLogger.error(startErrorPrefix(startErrorPrefixIndex, startErrorPrefixKey) + name, e);
            disconnect(player, startKickPrefix(startKickPrefixIndex, startKickPrefixKeyA ^ startKickPrefixKeyB)
                    + e.getMessage());
        }
    }

    public static void disconnectJson(Player player, String message) {
        String json = new JSONObject().put(jsonFieldName(jsonFieldNameIndex, jsonFieldNameKey), message).toString();
        if (chatJsonSupported) {
            sendDisconnect(player,
                    packetContainer -> packetContainer
                            .getChatComponents()
                            .write(jsonChatIndex, WrappedChatComponent.fromJson(json))
            );
        } else {
            sendDisconnect(player,
                    packetContainer -> packetContainer
                            .getStrings()
                            .writeSafely(jsonStringIndex, json)
            );
        }
        ErrorLogger.log(jsonLogPrefix(jsonLogPrefixIndex, jsonLogPrefixKeyA ^ jsonLogPrefixKeyB) + player
                + jsonLogMiddle(jsonLogMiddleIndex, jsonLogMiddleKeyA ^ jsonLogMiddleKeyB) + message);
    }

    public static void sendPacket(Player player, PacketContainer packet) {
        try {
            ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
        } catch (UnsupportedOperationException e) {
            if (!sendUnsupported(sendUnsupportedIndex, sendUnsupportedKeyA ^ sendUnsupportedKeyB).equals(e.getMessage())) {
                throw e;
            }
            ErrorLogger.log(sendLogPrefix(sendLogPrefixIndex, sendLogPrefixKeyA ^ sendLogPrefixKeyB) + e.getMessage()
                    + sendLogSuffix(sendLogSuffixIndex, sendLogSuffixKey));
        }
    }

    // Decrypts and caches one string; found by name from the call site bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long realKey = key ^ 0x49L ^ 0x979e9ebbeb2d6b02L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(
                        new String(new byte[]{}, StandardCharsets.UTF_8)
                );
                keyFactory = SecretKeyFactory.getInstance(
                        new String(new byte[]{}, StandardCharsets.UTF_8)
                );
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 40, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (realKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (realKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(
                    cipher.doFinal(
                            Base64.getDecoder().decode(encodedStrings[index])
                    ), StandardCharsets.UTF_8
            );
        }
        return decodedStrings[index];
    }

    @Nullable
    public static Runnable setUniqueId(Player player, String name, UUID uuid) {
        try {
            Object handler = getLoginHandler(player);
            if (GameProfileInjector.hasProfileField()) {
                return () -> GameProfileInjector.injectGameProfile(handler, new WrappedGameProfile(uuid, name));
            }
            Class<?> handlerClass = handler.getClass();
            String[] names = new String[uuidFieldNameCount];
            names[uuidFieldNameSlot] = uuidFieldName(uuidFieldNameIndex, uuidFieldNameKeyA ^ uuidFieldNameKeyB);
            Field field = ReflectionHelper.findFirstField(handlerClass, names);
            if (field == null) {
                if (GameProfileInjector.findProfileField(handler)) {
                    return setUniqueId(player, name, uuid);
                }
                throw new RuntimeException(uuidErrorPrefix(uuidErrorPrefixIndex, uuidErrorPrefixKey) + uuid
                        + uuidErrorMiddle(uuidErrorMiddleIndex & uuidErrorMiddleMask, uuidErrorMiddleKey) + name
                        + uuidErrorSuffix(uuidErrorSuffixIndex, uuidErrorSuffixKey));
            }
            field.set(handler, uuid);
        } catch (Exception e) {
            ErrorLogger.error(uuidLogPrefix(uuidLogPrefixIndex & uuidLogPrefixMask, uuidLogPrefixKey) + player, e);
        }
        return null;
    }

    // Bootstrap for the string call sites: binds them to the decrypting method.
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PacketSender.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 58, 67),
                            PacketSender.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 58, 70) + name
                    + StringDecoder7.C("", (byte) 58, 67) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String nmsPlayerClassName(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(0);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(0, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(0, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCache cache = LinkageCache.cells.get(1);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(1, MethodHandles.lookup().findStatic(PacketSender.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException loadError) {
                cache = LinkageCache.keep(1, null, LinkageCache.failure(loadError));
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(1, null, loadError);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] args = new Class[3];
        args[0] = MethodHandles.Lookup.class;
        args[1] = String.class;
        args[2] = MethodType.class;
        return MethodType.methodType(Object.class, args);
    }

    private static MethodType stringType() {
        Class<?>[] args = new Class[2];
        args[0] = int.class;
        args[1] = long.class;
        return MethodType.methodType(String.class, args);
    }

    private static String handleOwnerClassName(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(2);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(2, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(2, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String handleOwnerAlias(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(3);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(3, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(3, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String handleOwnerMissing(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(4);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(4, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(4, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String handleMethodName(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(5);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(5, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(5, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String handleMissingPrefix(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(6);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(6, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(6, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String handleMissingSuffix(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(7);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(7, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(7, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String receiveMethodName(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(8);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(8, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(8, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String textProbe(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(9);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(9, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(9, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String legacyProbe(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(10);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(10, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(10, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String receiveUnsupported(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(11);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(11, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(11, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String receiveLogPrefix(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(12);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(12, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(12, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String receiveLogSuffix(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(13);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(13, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(13, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String disconnectLogPrefix(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(14);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(14, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(14, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String disconnectLogMiddle(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(15);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(15, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(15, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String filteredSendUnsupported(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(16);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(16, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(16, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String filteredSendLogPrefix(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(17);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(17, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(17, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String filteredSendLogSuffix(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(18);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(18, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(18, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String kickErrorPrefix(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(19);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(19, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(19, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String kickErrorSuffix(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(20);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(20, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(20, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String kickAbortMessage(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(21);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(21, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(21, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String kickMessage(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(22);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(22, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(22, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String kickFailedMessage(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(23);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(23, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(23, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String channelErrorPrefix(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(24);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(24, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(24, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String channelErrorSuffix(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(25);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(25, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(25, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String channelNullMessage(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(26);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(26, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(26, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String handleErrorPrefix(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(27);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(27, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(27, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String handleErrorSuffix(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(28);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(28, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(28, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String handleFieldName(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(29);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(29, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(29, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String nestedFieldName(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(30);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(30, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(30, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String fieldErrorPrefix(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(31);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(31, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(31, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String fieldErrorSuffix(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(32);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(32, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(32, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String startErrorPrefix(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(33);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(33, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(33, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String startKickPrefix(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(34);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(34, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(34, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String jsonFieldName(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(35);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(35, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(35, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String jsonLogPrefix(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(36);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(36, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(36, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String jsonLogMiddle(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(37);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(37, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(37, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String sendUnsupported(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(38);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(38, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(38, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String sendLogPrefix(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(39);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(39, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(39, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String sendLogSuffix(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(40);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(40, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(40, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String uuidFieldName(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(41);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(41, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(41, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String uuidErrorPrefix(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(42);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(42, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(42, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String uuidErrorMiddle(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(43);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(43, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(43, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String uuidErrorSuffix(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(44);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(44, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(44, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static String uuidLogPrefix(int index, long key) {
        LinkageCache cache = LinkageCache.cells.get(45);
        if (cache == null) {
            try {
                cache = LinkageCache.keep(45, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError loadError) {
                cache = LinkageCache.keep(45, null, loadError);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw LinkageCache.pass(throwable);
        }
    }

    private static final class LinkageCache {
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(46);
        final Object value;
        final LinkageError error;

        LinkageCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkageCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (value instanceof CallSite) {
                    CallSite callSite = (CallSite) value;
                    if (callSite.getTarget().type().equals(args[2])) {
                        return callSite;
                    }
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            LinkageError error;
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
