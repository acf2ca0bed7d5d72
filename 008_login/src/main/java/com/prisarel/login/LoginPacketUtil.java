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

public class LoginPacketUtil {

    private static final Method getHandleMethod;
    private static final Class<?> networkManagerClass;
    private static final Method receiveClientPacketMethod;
    private static final Field channelField;
    private static final boolean supportsJsonChat;
    private static final boolean supportsLegacyChat;

    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long keySeed;

    private static int receiveUnsupportedIndex;
    private static long receiveUnsupportedKey;
    private static int receiveWarnPrefixIndex;
    private static int receiveWarnPrefixMask;
    private static long receiveWarnPrefixKey;
    private static int receiveWarnSuffixIndex;
    private static long receiveWarnSuffixKey;
    private static long receiveWarnSuffixSalt;
    private static int sendUnsupportedIndex;
    private static long sendUnsupportedKey;
    private static int sendWarnPrefixIndex;
    private static long sendWarnPrefixKey;
    private static long sendWarnPrefixSalt;
    private static int sendWarnSuffixIndex;
    private static long sendWarnSuffixKey;
    private static int filteredUnsupportedIndex;
    private static long filteredUnsupportedKey;
    private static long filteredUnsupportedSalt;
    private static int filteredWarnPrefixIndex;
    private static long filteredWarnPrefixKey;
    private static long filteredWarnPrefixSalt;
    private static int filteredWarnSuffixIndex;
    private static long filteredWarnSuffixKey;
    private static int loginStartErrorIndex;
    private static long loginStartErrorKey;
    private static long loginStartErrorSalt;
    private static int loginStartKickIndex;
    private static long loginStartKickKey;
    private static long loginStartKickSalt;
    private static int kickLogPrefixIndex;
    private static int kickLogPrefixMask;
    private static long kickLogPrefixKey;
    private static int kickLogInfixIndex;
    private static long kickLogInfixKey;
    private static int jsonFieldIndex;
    private static long jsonFieldKey;
    private static long jsonFieldSalt;
    private static int jsonKickLogPrefixIndex;
    private static int jsonKickLogPrefixMask;
    private static long jsonKickLogPrefixKey;
    private static int jsonKickLogInfixIndex;
    private static long jsonKickLogInfixKey;
    private static int kickAfterSendIndex;
    private static long kickAfterSendKey;
    private static int disconnectErrorPrefixIndex;
    private static long disconnectErrorPrefixKey;
    private static int disconnectErrorSuffixIndex;
    private static long disconnectErrorSuffixKey;
    private static long disconnectErrorSuffixSalt;
    private static int kickAfterErrorIndex;
    private static long kickAfterErrorKey;
    private static long kickAfterErrorSalt;
    private static int kickOnThrowIndex;
    private static int kickOnThrowMask;
    private static long kickOnThrowKey;
    private static int uuidFieldIndex;
    private static long uuidFieldKey;
    private static long uuidFieldSalt;
    private static int uuidErrorPrefixIndex;
    private static int uuidErrorPrefixMask;
    private static long uuidErrorPrefixKey;
    private static int uuidErrorInfixIndex;
    private static int uuidErrorInfixMask;
    private static long uuidErrorInfixKey;
    private static int uuidErrorSuffixIndex;
    private static int uuidErrorSuffixMask;
    private static long uuidErrorSuffixKey;
    private static int uuidFailureIndex;
    private static int uuidFailureMask;
    private static long uuidFailureKey;
    private static int handleInvokeErrorPrefixIndex;
    private static long handleInvokeErrorPrefixKey;
    private static long handleInvokeErrorPrefixSalt;
    private static int handleInvokeErrorSuffixIndex;
    private static long handleInvokeErrorSuffixKey;
    private static long handleInvokeErrorSuffixSalt;
    private static int networkManagerFieldIndex;
    private static int networkManagerFieldMask;
    private static long networkManagerFieldKey;
    private static int nestedNetworkManagerFieldIndex;
    private static long nestedNetworkManagerFieldKey;
    private static long nestedNetworkManagerFieldSalt;
    private static int missingFieldPrefixIndex;
    private static long missingFieldPrefixKey;
    private static int missingFieldSuffixIndex;
    private static long missingFieldSuffixKey;
    private static long missingFieldSuffixSalt;
    private static int channelMissingPrefixIndex;
    private static long channelMissingPrefixKey;
    private static int channelMissingSuffixIndex;
    private static int channelMissingSuffixMask;
    private static long channelMissingSuffixKey;
    private static int channelNullIndex;
    private static int channelNullMask;
    private static long channelNullKey;
    private static int networkManagerClassIndex;
    private static int networkManagerClassMask;
    private static long networkManagerClassKey;
    private static int playerClassIndex;
    private static long playerClassKey;
    private static long playerClassSalt;
    private static int playerClassAliasIndex;
    private static long playerClassAliasKey;
    private static long playerClassAliasSalt;
    private static int playerClassMissingIndex;
    private static long playerClassMissingKey;
    private static int handleMethodIndex;
    private static long handleMethodKey;
    private static long handleMethodSalt;
    private static int handleMissingPrefixIndex;
    private static int handleMissingPrefixMask;
    private static long handleMissingPrefixKey;
    private static int handleMissingSuffixIndex;
    private static long handleMissingSuffixKey;
    private static long handleMissingSuffixSalt;
    private static int receiveMethodIndex;
    private static long receiveMethodKey;
    private static long receiveMethodSalt;
    private static int jsonProbeIndex;
    private static long jsonProbeKey;
    private static long jsonProbeSalt;
    private static int legacyProbeIndex;
    private static int legacyProbeMask;
    private static long legacyProbeKey;

    static {
        receiveUnsupportedIndex = 0 >>> 75 | 0 << ~75 + 1;
        receiveUnsupportedKey = Long.reverse(-4208465712027031943L);
        receiveWarnPrefixIndex = Integer.MIN_VALUE >>> 127 | Integer.MIN_VALUE << ~127 + 1;
        receiveWarnPrefixMask = (-1 >>> 254 | -1 << -254) & ~0;
        receiveWarnPrefixKey = Long.reverse(-4208465712027031943L);
        receiveWarnSuffixIndex = Integer.reverse(1073741824);
        receiveWarnSuffixKey = Long.reverse(-5649617592785590663L);
        receiveWarnSuffixSalt = Long.reverse(8358680908399640576L);
        sendUnsupportedIndex = Integer.reverse(-1073741824);
        sendUnsupportedKey = Long.reverse(-4208465712027031943L);
        sendWarnPrefixIndex = Integer.reverse(536870912);
        sendWarnPrefixKey = Long.reverse(-5649617592785590663L);
        sendWarnPrefixSalt = Long.reverse(8358680908399640576L);
        sendWarnSuffixIndex = 1073741825 >>> 94 | 1073741825 << ~94 + 1;
        sendWarnSuffixKey = Long.reverse(-4208465712027031943L);
        filteredUnsupportedIndex = -2147483647 >>> 158 | -2147483647 << ~158 + 1;
        filteredUnsupportedKey = Long.reverse(-5649617592785590663L);
        filteredUnsupportedSalt = Long.reverse(8358680908399640576L);
        filteredWarnPrefixIndex = Integer.reverse(-536870912);
        filteredWarnPrefixKey = Long.reverse(-5649617592785590663L);
        filteredWarnPrefixSalt = Long.reverse(8358680908399640576L);
        filteredWarnSuffixIndex = Integer.reverse(268435456);
        filteredWarnSuffixKey = Long.reverse(-4208465712027031943L);
        loginStartErrorIndex = (536870913 >>> 93 | 536870913 << ~93 + 1) & ~0;
        loginStartErrorKey = Long.reverse(-5649617592785590663L);
        loginStartErrorSalt = Long.reverse(8358680908399640576L);
        loginStartKickIndex = Integer.reverse(1342177280);
        loginStartKickKey = Long.reverse(-5649617592785590663L);
        loginStartKickSalt = Long.reverse(8358680908399640576L);
        kickLogPrefixIndex = Integer.reverse(-805306368);
        kickLogPrefixMask = (-1 >>> 165 | -1 << ~165 + 1) & ~0;
        kickLogPrefixKey = Long.reverse(-4208465712027031943L);
        kickLogInfixIndex = 98304 >>> 45 | 98304 << -45;
        kickLogInfixKey = Long.reverse(-4208465712027031943L);
        jsonFieldIndex = 52 >>> 66 | 52 << -66;
        jsonFieldKey = Long.reverse(-5649617592785590663L);
        jsonFieldSalt = Long.reverse(8358680908399640576L);
        jsonKickLogPrefixIndex = (939524096 >>> 154 | 939524096 << -154) & ~0;
        jsonKickLogPrefixMask = -1 >>> 109 | -1 << ~109 + 1;
        jsonKickLogPrefixKey = Long.reverse(-4208465712027031943L);
        jsonKickLogInfixIndex = Integer.reverse(-268435456);
        jsonKickLogInfixKey = Long.reverse(-4208465712027031943L);
        kickAfterSendIndex = Integer.reverse(134217728);
        kickAfterSendKey = Long.reverse(-4208465712027031943L);
        disconnectErrorPrefixIndex = Integer.reverse(-2013265920);
        disconnectErrorPrefixKey = Long.reverse(-4208465712027031943L);
        disconnectErrorSuffixIndex = Integer.reverse(1207959552);
        disconnectErrorSuffixKey = Long.reverse(-5649617592785590663L);
        disconnectErrorSuffixSalt = Long.reverse(8358680908399640576L);
        kickAfterErrorIndex = Integer.reverse(-939524096);
        kickAfterErrorKey = Long.reverse(-5649617592785590663L);
        kickAfterErrorSalt = Long.reverse(8358680908399640576L);
        kickOnThrowIndex = Integer.reverse(671088640);
        kickOnThrowMask = (-1 >>> 2 | -1 << ~2 + 1) & ~0;
        kickOnThrowKey = Long.reverse(-4208465712027031943L);
        uuidFieldIndex = -2147483638 >>> 95 | -2147483638 << -95;
        uuidFieldKey = Long.reverse(-5649617592785590663L);
        uuidFieldSalt = Long.reverse(8358680908399640576L);
        uuidErrorPrefixIndex = (-1342177280 >>> 251 | -1342177280 << -251) & ~0;
        uuidErrorPrefixMask = Integer.reverse(-1);
        uuidErrorPrefixKey = Long.reverse(-4208465712027031943L);
        uuidErrorInfixIndex = 1543503872 >>> 26 | 1543503872 << -26;
        uuidErrorInfixMask = (-1 >>> 206 | -1 << ~206 + 1) & ~0;
        uuidErrorInfixKey = Long.reverse(-4208465712027031943L);
        uuidErrorSuffixIndex = 805306368 >>> 25 | 805306368 << ~25 + 1;
        uuidErrorSuffixMask = Integer.reverse(-1);
        uuidErrorSuffixKey = Long.reverse(-4208465712027031943L);
        uuidFailureIndex = 25 >>> 224 | 25 << ~224 + 1;
        uuidFailureMask = -1 >>> 152 | -1 << -152;
        uuidFailureKey = Long.reverse(-4208465712027031943L);
        handleInvokeErrorPrefixIndex = 872415232 >>> 217 | 872415232 << ~217 + 1;
        handleInvokeErrorPrefixKey = Long.reverse(-5649617592785590663L);
        handleInvokeErrorPrefixSalt = Long.reverse(8358680908399640576L);
        handleInvokeErrorSuffixIndex = 28311552 >>> 148 | 28311552 << ~148 + 1;
        handleInvokeErrorSuffixKey = Long.reverse(-5649617592785590663L);
        handleInvokeErrorSuffixSalt = Long.reverse(8358680908399640576L);
        networkManagerFieldIndex = Integer.reverse(939524096);
        networkManagerFieldMask = Integer.reverse(-1);
        networkManagerFieldKey = Long.reverse(-4208465712027031943L);
        nestedNetworkManagerFieldIndex = Integer.reverse(-1207959552);
        nestedNetworkManagerFieldKey = Long.reverse(-5649617592785590663L);
        nestedNetworkManagerFieldSalt = Long.reverse(8358680908399640576L);
        missingFieldPrefixIndex = (-536870911 >>> 252 | -536870911 << -252) & ~0;
        missingFieldPrefixKey = Long.reverse(-4208465712027031943L);
        missingFieldSuffixIndex = Integer.reverse(-134217728);
        missingFieldSuffixKey = Long.reverse(-5649617592785590663L);
        missingFieldSuffixSalt = Long.reverse(8358680908399640576L);
        channelMissingPrefixIndex = Integer.reverse(67108864);
        channelMissingPrefixKey = Long.reverse(-4208465712027031943L);
        channelMissingSuffixIndex = Integer.reverse(-2080374784);
        channelMissingSuffixMask = Integer.reverse(-1);
        channelMissingSuffixKey = Long.reverse(-4208465712027031943L);
        channelNullIndex = (8912896 >>> 50 | 8912896 << ~50 + 1) & ~0;
        channelNullMask = Integer.reverse(-1);
        channelNullKey = Long.reverse(-4208465712027031943L);
        networkManagerClassIndex = Integer.reverse(-1006632960);
        networkManagerClassMask = Integer.reverse(-1);
        networkManagerClassKey = Long.reverse(-4208465712027031943L);
        playerClassIndex = Integer.reverse(603979776);
        playerClassKey = Long.reverse(-5649617592785590663L);
        playerClassSalt = Long.reverse(8358680908399640576L);
        playerClassAliasIndex = -1610612732 >>> 253 | -1610612732 << -253;
        playerClassAliasKey = Long.reverse(-5649617592785590663L);
        playerClassAliasSalt = Long.reverse(8358680908399640576L);
        playerClassMissingIndex = 159383552 >>> 22 | 159383552 << -22;
        playerClassMissingKey = Long.reverse(-4208465712027031943L);
        handleMethodIndex = 1277952 >>> 143 | 1277952 << ~143 + 1;
        handleMethodKey = Long.reverse(-5649617592785590663L);
        handleMethodSalt = Long.reverse(8358680908399640576L);
        handleMissingPrefixIndex = 2621440 >>> 112 | 2621440 << ~112 + 1;
        handleMissingPrefixMask = Integer.reverse(-1);
        handleMissingPrefixKey = Long.reverse(-4208465712027031943L);
        handleMissingSuffixIndex = (2624 >>> 70 | 2624 << -70) & ~0;
        handleMissingSuffixKey = Long.reverse(-5649617592785590663L);
        handleMissingSuffixSalt = Long.reverse(8358680908399640576L);
        receiveMethodIndex = Integer.reverse(1409286144);
        receiveMethodKey = Long.reverse(-5649617592785590663L);
        receiveMethodSalt = Long.reverse(8358680908399640576L);
        jsonProbeIndex = (1442840576 >>> 249 | 1442840576 << -249) & ~0;
        jsonProbeKey = Long.reverse(-5649617592785590663L);
        jsonProbeSalt = Long.reverse(8358680908399640576L);
        legacyProbeIndex = (11 >>> 126 | 11 << -126) & ~0;
        legacyProbeMask = Integer.reverse(-1);
        legacyProbeKey = Long.reverse(-4208465712027031943L);

        decryptedStrings = new String[45];
        encryptedStrings = new String[45];
        loadEncryptedStrings();

        networkManagerClass = ReflectionUtil.getMinecraftClass(
                networkManagerClassText(networkManagerClassIndex & networkManagerClassMask, networkManagerClassKey),
                new String[0]);
        String playerClassName = playerClassText(playerClassIndex, playerClassKey ^ playerClassSalt);
        String[] playerClassAliases = new String[1];
        playerClassAliases[0] = playerClassAliasText(playerClassAliasIndex, playerClassAliasKey ^ playerClassAliasSalt);
        Class<?> playerClass = ReflectionUtil.getMinecraftClass(playerClassName, playerClassAliases);
        if (playerClass == null) {
            throw new IllegalArgumentException(playerClassMissingText(playerClassMissingIndex, playerClassMissingKey));
        }
        String handleMethodName = handleMethodText(handleMethodIndex, handleMethodKey ^ handleMethodSalt);
        getHandleMethod = ReflectionHelper.findMethodOrNull(playerClass, handleMethodName, new Class[] { Player.class });
        if (getHandleMethod == null) {
            throw new IllegalArgumentException(
                    handleMissingPrefixText(handleMissingPrefixIndex & handleMissingPrefixMask, handleMissingPrefixKey)
                            + playerClass
                            + handleMissingSuffixText(handleMissingSuffixIndex, handleMissingSuffixKey ^ handleMissingSuffixSalt));
        }
        receiveClientPacketMethod = ReflectionHelper.findMethodOrNull(ProtocolManager.class,
                receiveMethodText(receiveMethodIndex, receiveMethodKey ^ receiveMethodSalt),
                new Class[] { Player.class, PacketContainer.class, boolean.class });
        channelField = ReflectionHelper.findFieldByType(MinecraftReflection.getNetworkManagerClass(), io.netty.channel.Channel.class, 0);

        boolean hasJson = false;
        boolean hasLegacy = false;
        try {
            WrappedChatComponent.fromText(jsonProbeText(jsonProbeIndex, jsonProbeKey ^ jsonProbeSalt));
            hasJson = true;
            WrappedChatComponent.fromLegacyText(legacyProbeText(legacyProbeIndex & legacyProbeMask, legacyProbeKey));
            hasLegacy = true;
        } catch (Throwable t) {
            // the probes only detect which chat component factories this ProtocolLib version offers
        }
        supportsJsonChat = hasJson;
        supportsLegacyChat = hasLegacy;
    }

    public static void receiveClientPacket(ProtocolManager manager, Player sender, PacketContainer packet, boolean filters) {
        try {
            try {
                if (receiveClientPacketMethod == null) {
                    manager.receiveClientPacket(sender, packet, filters);
                } else {
                    receiveClientPacketMethod.invoke(ProtocolLibrary.getProtocolManager(), sender, packet, filters);
                }
            } catch (UnsupportedOperationException e) {
                if (receiveUnsupportedText(receiveUnsupportedIndex, receiveUnsupportedKey).equals(e.getMessage())) {
                    ErrorLogger.debug(receiveWarnPrefixText(receiveWarnPrefixIndex & receiveWarnPrefixMask, receiveWarnPrefixKey)
                            + e.getMessage()
                            + receiveWarnSuffixText(receiveWarnSuffixIndex, receiveWarnSuffixKey ^ receiveWarnSuffixSalt));
                } else {
                    throw e;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static void sendLoginStart(Player player, String username, PacketContainer packetContainer) {
        PacketContainer loginStartPacket;
        if (MinecraftVersion.getCurrent().isAtLeast(MinecraftVersion.V1_19)) {
            loginStartPacket = new PacketContainer(PacketType.Login.Client.START);
            loginStartPacket.getStrings().write(0, username);
            if (MinecraftVersion.getCurrent().isAtLeast(MinecraftVersion.V1_20_2)) {
                loginStartPacket.getUUIDs().write(0, packetContainer.getUUIDs().read(0));
            } else {
                loginStartPacket.getOptionalStructures().write(0, packetContainer.getOptionalStructures().read(0));
            }
        } else {
            WrappedGameProfile wrappedGameProfile = packetContainer.getGameProfiles().read(0);
            if (!username.equals(wrappedGameProfile.getName())) {
                wrappedGameProfile = wrappedGameProfile.withName(username);
            }
            Class<?> raw = wrappedGameProfile.getHandleType();
            Class<?> cls = PacketRegistry.getPacketClassFromType(PacketType.Login.Client.START);
            ConstructorAccessor constructorAccessor = Accessors.getConstructorAccessorOrNull(cls, raw);
            loginStartPacket = new PacketContainer(PacketType.Login.Client.START, constructorAccessor.invoke(wrappedGameProfile.getHandle()));
        }
        try {
            receiveClientPacket(ProtocolLibrary.getProtocolManager(), player, loginStartPacket, false);
        } catch (Exception e) {
            ErrorLogger.error(loginStartErrorText(loginStartErrorIndex, loginStartErrorKey ^ loginStartErrorSalt) + username, e);
            kickWithMessage(player, loginStartKickText(loginStartKickIndex, loginStartKickKey ^ loginStartKickSalt) + e.getMessage());
        }
    }

    public static void kickWithJsonMessage(Player player, String message) {
        String json = new JSONObject().put(jsonFieldText(jsonFieldIndex, jsonFieldKey ^ jsonFieldSalt), message).toString();
        if (supportsJsonChat) {
            disconnectWith(player, packet -> packet.getChatComponents().write(0, WrappedChatComponent.fromJson(json)));
        } else {
            disconnectWith(player, packet -> packet.getStrings().writeSafely(0, json));
        }
        ErrorLogger.debug(jsonKickLogPrefixText(jsonKickLogPrefixIndex & jsonKickLogPrefixMask, jsonKickLogPrefixKey)
                + player
                + jsonKickLogInfixText(jsonKickLogInfixIndex, jsonKickLogInfixKey)
                + message);
    }

    /**
     * Writes the UUID into the profile field of the player's connection handle.
     *
     * @return a task that injects the profile later, or null
     */
    @Nullable
    public static Runnable updateProfileUuid(Player player, String playerName, UUID playerUuid) {
        try {
            Object playerHandle = getPlayerConnection(player);

            if (GameProfileSwapper.isResolved()) {
                return () -> GameProfileSwapper.applyProfile(playerHandle, new WrappedGameProfile(playerUuid, playerName));
            }

            Field profileField = ReflectionHelper.findFirstField(playerHandle.getClass(),
                    new String[] { uuidFieldText(uuidFieldIndex, uuidFieldKey ^ uuidFieldSalt) });
            if (profileField != null) {
                profileField.set(playerHandle, playerUuid);
            } else {
                if (GameProfileSwapper.locateProfileHolder(playerHandle)) {
                    return updateProfileUuid(player, playerName, playerUuid);
                }

                throw new RuntimeException(uuidErrorPrefixText(uuidErrorPrefixIndex & uuidErrorPrefixMask, uuidErrorPrefixKey)
                        + playerUuid
                        + uuidErrorInfixText(uuidErrorInfixIndex & uuidErrorInfixMask, uuidErrorInfixKey)
                        + playerName
                        + uuidErrorSuffixText(uuidErrorSuffixIndex & uuidErrorSuffixMask, uuidErrorSuffixKey));
            }
        } catch (Exception e) {
            ErrorLogger.error(uuidFailureText(uuidFailureIndex & uuidFailureMask, uuidFailureKey) + player, e);
        }
        return null;
    }

    private static void disconnectWith(Player player, Consumer<PacketContainer> payloadFiller) {
        boolean sent;
        try {
            try {
                PacketContainer packetContainer = new PacketContainer(PacketType.Login.Server.DISCONNECT);
                payloadFiller.accept(packetContainer);
                sendPacket(player, packetContainer);
                sent = true;
            } catch (Exception e) {
                ErrorLogger.error(disconnectErrorPrefixText(disconnectErrorPrefixIndex, disconnectErrorPrefixKey)
                        + player
                        + disconnectErrorSuffixText(disconnectErrorSuffixIndex, disconnectErrorSuffixKey ^ disconnectErrorSuffixSalt), e);
                sent = false;
            }
        } catch (Throwable t) {
            player.kickPlayer(kickOnThrowText(kickOnThrowIndex & kickOnThrowMask, kickOnThrowKey));
            throw t;
        }
        if (sent) {
            player.kickPlayer(kickAfterSendText(kickAfterSendIndex, kickAfterSendKey));
        } else {
            player.kickPlayer(kickAfterErrorText(kickAfterErrorIndex, kickAfterErrorKey ^ kickAfterErrorSalt));
        }
    }

    public static Object getPlayerConnection(Player player) {
        Field networkManagerField;
        Object playerConnection;
        try {
            try {
                playerConnection = getHandleMethod.invoke(null, player);
            } catch (InvocationTargetException e) {
                throw new RuntimeException(handleInvokeErrorPrefixText(handleInvokeErrorPrefixIndex, handleInvokeErrorPrefixKey ^ handleInvokeErrorPrefixSalt)
                        + getHandleMethod.getName()
                        + handleInvokeErrorSuffixText(handleInvokeErrorSuffixIndex, handleInvokeErrorSuffixKey ^ handleInvokeErrorSuffixSalt), e);
            }
            networkManagerField = ReflectionHelper.findFirstField(playerConnection.getClass(),
                    new String[] { networkManagerFieldText(networkManagerFieldIndex & networkManagerFieldMask, networkManagerFieldKey) });
            if (networkManagerField == null) {
                playerConnection = FuzzyReflection.getFieldValue(playerConnection, networkManagerClass, true);
                networkManagerField = ReflectionHelper.findFirstField(playerConnection.getClass(),
                        new String[] { nestedNetworkManagerFieldText(nestedNetworkManagerFieldIndex, nestedNetworkManagerFieldKey ^ nestedNetworkManagerFieldSalt) });
            }
            if (networkManagerField != null) {
                return networkManagerField.get(playerConnection);
            }
            throw new RuntimeException(missingFieldPrefixText(missingFieldPrefixIndex, missingFieldPrefixKey)
                    + playerConnection.getClass().getCanonicalName()
                    + missingFieldSuffixText(missingFieldSuffixIndex, missingFieldSuffixKey ^ missingFieldSuffixSalt));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static void sendServerPacket2(Player player, PacketContainer packet, boolean filters) {
        try {
            ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet, filters);
        } catch (UnsupportedOperationException e) {
            if (filteredUnsupportedText(filteredUnsupportedIndex, filteredUnsupportedKey ^ filteredUnsupportedSalt).equals(e.getMessage())) {
                ErrorLogger.debug(filteredWarnPrefixText(filteredWarnPrefixIndex, filteredWarnPrefixKey ^ filteredWarnPrefixSalt)
                        + e.getMessage()
                        + filteredWarnSuffixText(filteredWarnSuffixIndex, filteredWarnSuffixKey));
            } else {
                throw e;
            }
        }
    }

    public static void kickWithMessage(Player player, String reason) {
        if (supportsLegacyChat) {
            disconnectWith(player, packet -> packet.getChatComponents().write(0, WrappedChatComponent.fromLegacyText(reason)));
        } else if (supportsJsonChat) {
            disconnectWith(player, packet -> packet.getChatComponents().write(0, WrappedChatComponent.fromText(reason)));
        } else {
            disconnectWith(player, packet -> packet.getStrings().writeSafely(0, reason));
        }
        ErrorLogger.debug(kickLogPrefixText(kickLogPrefixIndex & kickLogPrefixMask, kickLogPrefixKey)
                + player
                + kickLogInfixText(kickLogInfixIndex, kickLogInfixKey)
                + StringUtils.decode3(reason));
    }

    public static io.netty.channel.Channel getChannel(Object connection) {
        try {
            Field channelField;
            if ((channelField = LoginPacketUtil.channelField) == null) {
                throw new RuntimeException(
                        channelMissingPrefixText(channelMissingPrefixIndex, channelMissingPrefixKey)
                                + connection.getClass().getCanonicalName()
                                + channelMissingSuffixText(channelMissingSuffixIndex & channelMissingSuffixMask, channelMissingSuffixKey)
                );
            }

            io.netty.channel.Channel channel;
            if ((channel = (io.netty.channel.Channel) channelField.get(connection)) == null) {
                throw new IllegalAccessException(channelNullText(channelNullIndex & channelNullMask, channelNullKey));
            } else {
                return channel;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public static void sendPacket(Player player, PacketContainer packet) {
        try {
            ProtocolLibrary.getProtocolManager().sendServerPacket(player, packet);
        } catch (UnsupportedOperationException e) {
            if (sendUnsupportedText(sendUnsupportedIndex, sendUnsupportedKey).equals(e.getMessage())) {
                ErrorLogger.debug(
                        sendWarnPrefixText(sendWarnPrefixIndex, sendWarnPrefixKey ^ sendWarnPrefixSalt)
                                + e.getMessage()
                                + sendWarnSuffixText(sendWarnSuffixIndex, sendWarnSuffixKey)
                );
            } else {
                throw e;
            }
        }
    }

    // Fills the table of encrypted string payloads; only the first pass runs.
    private static void loadEncryptedStrings() {
        try {
            keySeed = -7032955076006045299L;
            long key = keySeed ^ 0xf0b094beda38b49fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[17] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[22] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[23] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[24] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[25] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[26] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[27] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[28] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[29] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[30] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[31] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[32] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[33] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[34] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[35] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[36] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[37] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[38] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[39] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[40] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[41] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[42] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[43] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[44] = StringDecoder7.D("", (byte) 106, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[16] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[20] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[21] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[22] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[23] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[25] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[26] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[27] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[28] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[29] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[30] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[31] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[32] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[33] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[34] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[35] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[36] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[37] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[38] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[39] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[40] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[41] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[42] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[43] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[44] = StringDecoder7.F("", (byte) 106, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 106, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 106, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Target of the string call sites; the bootstrap resolves it by the name "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 0x2eL ^ 0xf0b094beda38b49fL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 113, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Bootstrap for the string call sites.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginPacketUtil.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 33, 65),
                            LoginPacketUtil.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 33, 66) + name
                    + StringDecoder7.F("", (byte) 33, 70) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String networkManagerClassText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(0);
        if (linked == null) {
            try {
                linked = SiteLink.keep(0, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        SiteLink linked = SiteLink.cells.get(1);
        if (linked == null) {
            try {
                linked = SiteLink.keep(1,
                        MethodHandles.lookup().findStatic(LoginPacketUtil.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = SiteLink.keep(1, null, SiteLink.failure(error));
            } catch (LinkageError error) {
                linked = SiteLink.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String playerClassText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(2);
        if (linked == null) {
            try {
                linked = SiteLink.keep(2, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String playerClassAliasText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(3);
        if (linked == null) {
            try {
                linked = SiteLink.keep(3, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String playerClassMissingText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(4);
        if (linked == null) {
            try {
                linked = SiteLink.keep(4, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String handleMethodText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(5);
        if (linked == null) {
            try {
                linked = SiteLink.keep(5, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String handleMissingPrefixText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(6);
        if (linked == null) {
            try {
                linked = SiteLink.keep(6, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String handleMissingSuffixText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(7);
        if (linked == null) {
            try {
                linked = SiteLink.keep(7, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String receiveMethodText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(8);
        if (linked == null) {
            try {
                linked = SiteLink.keep(8, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String jsonProbeText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(9);
        if (linked == null) {
            try {
                linked = SiteLink.keep(9, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String legacyProbeText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(10);
        if (linked == null) {
            try {
                linked = SiteLink.keep(10, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String receiveUnsupportedText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(11);
        if (linked == null) {
            try {
                linked = SiteLink.keep(11, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String receiveWarnPrefixText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(12);
        if (linked == null) {
            try {
                linked = SiteLink.keep(12, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String receiveWarnSuffixText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(13);
        if (linked == null) {
            try {
                linked = SiteLink.keep(13, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String loginStartErrorText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(14);
        if (linked == null) {
            try {
                linked = SiteLink.keep(14, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String loginStartKickText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(15);
        if (linked == null) {
            try {
                linked = SiteLink.keep(15, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String jsonFieldText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(16);
        if (linked == null) {
            try {
                linked = SiteLink.keep(16, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String jsonKickLogPrefixText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(17);
        if (linked == null) {
            try {
                linked = SiteLink.keep(17, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String jsonKickLogInfixText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(18);
        if (linked == null) {
            try {
                linked = SiteLink.keep(18, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String uuidFieldText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(19);
        if (linked == null) {
            try {
                linked = SiteLink.keep(19, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String uuidErrorPrefixText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(20);
        if (linked == null) {
            try {
                linked = SiteLink.keep(20, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String uuidErrorInfixText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(21);
        if (linked == null) {
            try {
                linked = SiteLink.keep(21, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String uuidErrorSuffixText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(22);
        if (linked == null) {
            try {
                linked = SiteLink.keep(22, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String uuidFailureText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(23);
        if (linked == null) {
            try {
                linked = SiteLink.keep(23, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String disconnectErrorPrefixText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(24);
        if (linked == null) {
            try {
                linked = SiteLink.keep(24, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String disconnectErrorSuffixText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(25);
        if (linked == null) {
            try {
                linked = SiteLink.keep(25, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String kickOnThrowText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(26);
        if (linked == null) {
            try {
                linked = SiteLink.keep(26, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String kickAfterSendText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(27);
        if (linked == null) {
            try {
                linked = SiteLink.keep(27, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String kickAfterErrorText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(28);
        if (linked == null) {
            try {
                linked = SiteLink.keep(28, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String handleInvokeErrorPrefixText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(29);
        if (linked == null) {
            try {
                linked = SiteLink.keep(29, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String handleInvokeErrorSuffixText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(30);
        if (linked == null) {
            try {
                linked = SiteLink.keep(30, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String networkManagerFieldText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(31);
        if (linked == null) {
            try {
                linked = SiteLink.keep(31, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String nestedNetworkManagerFieldText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(32);
        if (linked == null) {
            try {
                linked = SiteLink.keep(32, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String missingFieldPrefixText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(33);
        if (linked == null) {
            try {
                linked = SiteLink.keep(33, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String missingFieldSuffixText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(34);
        if (linked == null) {
            try {
                linked = SiteLink.keep(34, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String filteredUnsupportedText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(35);
        if (linked == null) {
            try {
                linked = SiteLink.keep(35, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String filteredWarnPrefixText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(36);
        if (linked == null) {
            try {
                linked = SiteLink.keep(36, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String filteredWarnSuffixText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(37);
        if (linked == null) {
            try {
                linked = SiteLink.keep(37, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String kickLogPrefixText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(38);
        if (linked == null) {
            try {
                linked = SiteLink.keep(38, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String kickLogInfixText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(39);
        if (linked == null) {
            try {
                linked = SiteLink.keep(39, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String channelMissingPrefixText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(40);
        if (linked == null) {
            try {
                linked = SiteLink.keep(40, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String channelMissingSuffixText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(41);
        if (linked == null) {
            try {
                linked = SiteLink.keep(41, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String channelNullText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(42);
        if (linked == null) {
            try {
                linked = SiteLink.keep(42, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String sendUnsupportedText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(43);
        if (linked == null) {
            try {
                linked = SiteLink.keep(43, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String sendWarnPrefixText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(44);
        if (linked == null) {
            try {
                linked = SiteLink.keep(44, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    private static String sendWarnSuffixText(int index, long key) {
        SiteLink linked = SiteLink.cells.get(45);
        if (linked == null) {
            try {
                linked = SiteLink.keep(45, SiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = SiteLink.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw SiteLink.pass(thrown);
        }
    }

    // Lazily linked call site, or the linkage error that linking produced.
    private static final class SiteLink {
        static final AtomicReferenceArray<SiteLink> cells = new AtomicReferenceArray<>(46);
        final Object value;
        final LinkageError error;

        SiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static SiteLink keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new SiteLink(value, error));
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
