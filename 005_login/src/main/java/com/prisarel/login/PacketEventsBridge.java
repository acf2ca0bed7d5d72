/*
 * Bridges the login plugin to PacketEvents. The constructor fills two maps keyed by packet type,
 * one for outgoing server packets and one for incoming client packets, according to platform mode
 * and online mode. It then registers one PacketSender listener that holds a reference to the
 * bridge. Public helpers send chat and plugin-message packets, look up a player's PacketEvents
 * user and channel, resolve the real protocol version, and expose the decoder and encoder, which
 * are null in some modes. Error texts come from helper methods fed static key and seed fields.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.lib.packetevents.api.PacketEvents;
import com.prisarel.login.lib.packetevents.api.protocol.chat.ChatTypes;
import com.prisarel.login.lib.packetevents.api.protocol.chat.message.ChatMessage;
import com.prisarel.login.lib.packetevents.api.protocol.chat.message.ChatMessageLegacy;
import com.prisarel.login.lib.packetevents.api.protocol.chat.message.ChatMessage_v1_16;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketType;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketTypeCommon;
import com.prisarel.login.lib.packetevents.api.protocol.player.ClientVersion;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerChatMessage;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerPluginMessage;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerSystemChatMessage;
import com.prisarel.login.lib.packetevents.impl.util.protocolsupport.ProtocolSupportUtil;
import com.prisarel.login.lib.packetevents.impl.util.viaversion.ViaVersionUtil;

import io.netty.channel.Channel;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.kyori.adventure.text.Component;

/*
 * Wires the PacketEvents packet handlers together and sends chat and
 * plugin-message packets to players.
 */
public class PacketEventsBridge {

    /**
     * Static keys, seeds, flags and argument counts read by the methods below; int flags are
     * treated as booleans, where nonzero means true.
     */
    private static long spareSeed;
    private static long channelErrorSeedB;
    private static long nameSuffixSeedB;
    private static int nameSuffixKey;
    private static long userMissingSeedB;
    private static int userMissingKey;
    private static long channelErrorSeedA;
    private static int channelErrorKey;
    private static int channelErrorArgCount;
    private static int handlerKey;
    private static int dummyIndex;
    private static int channelWarnArgCount;
    private static long channelWarnSeedA;
    private static int bufferSize;
    private static long userMissingSeedA;
    private static int pluginSentFlag;
    /**
     * Cache of decrypted strings, filled lazily by decrypt at the same index as the Base64 text in
     * encryptedStrings.
     */
    private static String[] alternateNames;
    private static long pluginMessageSeedB;
    private static long channelErrorSuffixSeedB;
    private static long stateSeed;
    private static long pluginMessageSeedA;
    private static String[] encryptedStrings;
    private static int sendResultFlag;
    private static int viaProbeResult;
    private static int channelErrorSuffixKey;
    private static int channelWarnKey;
    private static int pluginMessageKey;
    private static long channelErrorSuffixSeedA;
    private static long channelWarnSuffixSeed;
    private static int channelWarnSuffixKey;
    private static long handlerSeed;
    private static long nameSuffixSeedA;
    private static int spareFlag;
    private static long cacheSeed;
    private static int stateKey;
    private static int systemChatFlag;
    private static int stateMask;
    private boolean loaded;
    private final PacketSender listener;
    private final PacketEncoder encoder;
    private final PacketDecoder decoder;
    private final PluginHost2 listenerRegistry;
    /**
     * Integer.reverse of Integer.MIN_VALUE (only the top bit set) moves that bit to the bottom,
     * giving 1, so every new bridge starts with loaded true.
     */
    private static int initialViaFlag = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Outgoing handlers: every key put here is a Play, Login or Configuration Server packet type.
     */
    final Map<PacketTypeCommon, PacketHandlerEntry> entriesByType;
    /**
     * Incoming handlers: every key put here is a Client packet type; HashMap.put replaces an
     * earlier handler registered for the same type.
     */
    final Map<PacketTypeCommon, PacketHandlerList> incomingHandlers = new HashMap<>();

    // Decrypts the string at the given index once and caches it.
    private static String decrypt(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is folded with two constants into a 64-bit key, which is later split into the 8
        // DES key bytes.
        long key = seed ^ 0x26L ^ 0x171402c26436f1c2L;
        // Decryption runs only on a cache miss, so each index is decrypted at most once and later
        // calls return the cached string.
        if (alternateNames[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (5 + 63), 69, (byte) (27 + 56),
                        (byte) (37 + 10), (byte) (63 + 4), (byte) (13 + 53), (byte) (24 + 43), (byte) (34 + 13),
                        (byte) (75 + 5), (byte) (12 + 63), (byte) (3 + 64), (byte) (9 + 74), (byte) (23 + 30), 80,
                        (byte) (26 + 71), (byte) (13 + 87), (byte) (89 + 11), (byte) (53 + 52), (byte) (91 + 19),
                        (byte) (101 + 2)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (33 + 50)}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // Failure to obtain the cipher or key factory is rethrown unchecked, so callers
                // only see the declared crypto exceptions from init and doFinal.
                throw new RuntimeException(StringDecoder7.C("\u0463\u0470\u046f\u0432\u0472\u046e\u0469\u0472\u047d\u046c\u0439\u0477\u047b\u0474\u0477\u047d\u043f\u07cb\u07c5\u07dc\u07bd\u07cb\u07d4\u07ab\u07d4\u07cb\u07d7\u07dd\u07dc\u07b0\u07e1", (byte) 25, 67));
            }
            // The key is split big-endian: for key 0x0102030405060708 the bytes are 01 through 08,
            // and byte i comes from shifting left by 8i and keeping the top 8 bits.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            alternateNames[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return alternateNames[index];
    }

    /**
     * Picks the chat packet by client version: 1.19 and newer gets a system chat packet. 1.16 to
     * 1.18 gets a 1.16 chat message whose sender is the all-zero UUID. Older clients get the
     * legacy form.
     */
    public boolean sendChatMessage(Player2 player, Component component) {
        User user = PacketEvents.getAPI().getPlayerManager().getUser(player.unwrap());
        if (user != null) {
            ClientVersion clientVersion = user.getPacketVersion();
            PacketWrapper<?> packet;
            if (clientVersion.isNewerThanOrEquals(ClientVersion.V_1_19)) {
                packet = new WrapperPlayServerSystemChatMessage(systemChatFlag != 0, component);
            } else {
                ChatMessage chatMessage = clientVersion.isNewerThanOrEquals(ClientVersion.V_1_16) ? new ChatMessage_v1_16(component, ChatTypes.CHAT, new UUID(0, 0)) : new ChatMessageLegacy(component, ChatTypes.CHAT);
                packet = new WrapperPlayServerChatMessage(chatMessage);
            }
            // Sent silently, so PacketEvents does not pass it to registered listeners, including
            // the outgoing chat handlers in entriesByType.
            PacketEvents.getAPI().getProtocolManager().sendPacketSilently(user.getChannel(), packet);
        }
        // The result is the static flag, whether or not a user was found and a packet sent.
        return sendResultFlag != 0;
    }

    /**
     * The decoder is null when the platform is Bukkit in online mode, so calling this there
     * throws.
     */
    public PacketDecoder getDecoder() {
        if (decoder == null) {
            throw new IllegalStateException(decodeStateError(stateKey & stateMask, stateSeed));
        } else {
            return this.decoder;
        }
    }

    /**
     * Unlike sendChatMessage, a missing user is an error here; the message includes the player's
     * name and UUID.
     */
    public User getUser2(Player2 player) {
        User user = PacketEvents.getAPI().getPlayerManager().getUser(player.unwrap());
        if (user == null) {
            throw new IllegalArgumentException(decodeUserMissing(userMissingKey, userMissingSeedA ^ userMissingSeedB) + player.getName() + decodeUserMissingSuffix(nameSuffixKey, nameSuffixSeedA ^ nameSuffixSeedB) + player.getUniqueId());
        }
        return user;
    }

    /**
     * The encoder exists only on Bukkit; other platforms always throw here.
     */
    public void notifyPlayer(Player2 player) {
        if (encoder == null) {
            throw new IllegalStateException(decodeHandlerError(handlerKey, handlerSeed));
        } else {
            this.encoder.sendEmptyInventory(getChannel2(player));
        }
    }

    /**
     * On Bukkit, ProtocolSupport is preferred, then ViaVersion, then the version PacketEvents
     * reports, and the protocol number is mapped back through ClientVersion.getById.
     */
    public ClientVersion resolveClientVersion(User user) {
        if (this.listenerRegistry.getDataStore().getMode() == PlatformType.BUKKIT) {
            // Presence checks run while loaded is true, starting with the first call, and then
            // loaded takes the static probe flag; if that flag is zero they never run again.
            if (this.loaded) {
                ViaVersionUtil.checkIfViaIsPresent();
                ProtocolSupportUtil.checkIfProtocolSupportIsPresent();
                this.loaded = viaProbeResult != 0;
            }
            int protocolVersion;
            if (ProtocolSupportUtil.isAvailable()) {
                protocolVersion = ProtocolSupportUtil.getProtocolVersion(user.getAddress());
            } else if (ViaVersionUtil.isAvailable()) {
                protocolVersion = ViaVersionUtil.getProtocolVersion(user);
            } else {
                protocolVersion = user.getClientVersion().getProtocolVersion();
            }
            return ClientVersion.getById(protocolVersion);
        } else {
            return user.getClientVersion();
        }
    }

    /**
     * Refused with an exception while the registry is locked; otherwise sent with sendPacket
     * rather than the silent variant used for chat.
     */
    public boolean sendPluginMessage(Player2 player, String channel, byte[] data) {
        if (this.listenerRegistry.isLocked()) {
            throw new IllegalStateException(decodeSendError(pluginMessageKey, pluginMessageSeedA ^ pluginMessageSeedB));
        } else {
            WrapperPlayServerPluginMessage packet = new WrapperPlayServerPluginMessage(channel, data);
            PacketEvents.getAPI().getProtocolManager().sendPacket(getChannel2(player), packet);
            return pluginSentFlag != 0;
        }
    }

    /**
     * Builds the listener and handler maps; initPacketEvents runs before any handler is put into
     * either map.
     */
    public PacketEventsBridge(PluginHost2 listenerRegistry) {
        this.entriesByType = new HashMap<>();
        this.listener = new PacketSender(this);
        this.loaded = initialViaFlag != 0;
        this.listenerRegistry = listenerRegistry;
        this.initPacketEvents();

        // Bukkit in online mode gets no decoder and none of the chat, command or keep-alive
        // handlers.
        if (listenerRegistry.getDataStore().getMode() == PlatformType.BUKKIT && listenerRegistry.isOnlineMode()) {
            this.decoder = null;
        } else {
            LoginContext loginContext = new LoginContext(listenerRegistry);
            entriesByType.put(PacketType.Play.Server.SYSTEM_CHAT_MESSAGE, loginContext.listenerRegistry);
            entriesByType.put(PacketType.Play.Server.CHAT_MESSAGE, loginContext.stateHolder);

            incomingHandlers.put(PacketType.Play.Client.CHAT_COMMAND_UNSIGNED, loginContext.packetListener);

            incomingHandlers.put(PacketType.Play.Client.CHAT_COMMAND, loginContext.commandHandler);
            incomingHandlers.put(PacketType.Play.Client.CHAT_MESSAGE, loginContext.stateHolder);
            incomingHandlers.put(PacketType.Play.Client.KEEP_ALIVE, new LastSeenPacketListener(listenerRegistry));
            this.decoder = new PacketDecoder(listenerRegistry);
            // Login-acknowledge and configuration-phase handlers, plus the configuration-end
            // outgoing handler, are added only in primary mode.
            if (listenerRegistry.getDataStore().getMode().isPrimaryMode()) {
                incomingHandlers.put(PacketType.Login.Client.LOGIN_SUCCESS_ACK, decoder.sender);
                incomingHandlers.put(PacketType.Configuration.Client.SELECT_KNOWN_PACKS, decoder.tracker);
                incomingHandlers.put(PacketType.Configuration.Client.CONFIGURATION_END_ACK, decoder.stateStore);
                entriesByType.put(PacketType.Configuration.Server.CONFIGURATION_END, decoder.stateStore);
            }
            // Custom click actions share one handler across the configuration and play phases.
            incomingHandlers.put(PacketType.Configuration.Client.CUSTOM_CLICK_ACTION, decoder.customClickHandler);
            incomingHandlers.put(PacketType.Play.Client.CUSTOM_CLICK_ACTION, decoder.customClickHandler);
        }
        // Only Bukkit gets an encoder, which handles outgoing inventory slot and window item
        // packets.
        if (listenerRegistry.getDataStore().getMode() == PlatformType.BUKKIT) {
            nLoginBukkit plugin = (nLoginBukkit) listenerRegistry.getPlugin();
            this.encoder = new PacketEncoder(listenerRegistry);
            entriesByType.put(PacketType.Play.Server.SET_SLOT, this.encoder.sendHandler);
            entriesByType.put(PacketType.Play.Server.WINDOW_ITEMS, this.encoder.listenerHelper);

            // Online mode registers a login-start listener and plugin-message handlers for both
            // phases. Offline mode instead handles the encryption request and response, login
            // start, client settings and the handshake.
            if (listenerRegistry.isOnlineMode()) {
                this.incomingHandlers.put(PacketType.Login.Client.LOGIN_START, new LoginStartPacketListener());
                PluginContext2 loginStartListener = new PluginContext2(plugin);
                this.incomingHandlers.put(PacketType.Configuration.Client.PLUGIN_MESSAGE, loginStartListener.handler);
                this.incomingHandlers.put(PacketType.Play.Client.PLUGIN_MESSAGE, loginStartListener.tasks);
            } else {
                LoginStartHandler loginStartHandler = new LoginStartHandler(plugin);
                entriesByType.put(PacketType.Login.Server.ENCRYPTION_REQUEST, loginStartHandler.lookupHelper);
                this.incomingHandlers.put(PacketType.Login.Client.LOGIN_START, loginStartHandler.reflectionHelper);
                this.incomingHandlers.put(PacketType.Login.Client.ENCRYPTION_RESPONSE, loginStartHandler.lookupHelper);
                this.incomingHandlers.put(PacketType.Play.Client.CLIENT_SETTINGS, new LocaleListener(plugin));
                this.incomingHandlers.put(PacketType.Handshaking.Client.HANDSHAKE, new HandshakeInterceptor());
            }
        } else {
            this.encoder = null;
        }
        // The listener is registered last, after both maps are filled and decoder and encoder are
        // assigned.
        PacketEvents.getAPI().getEventManager().registerListener(this.listener);
    }

    /**
     * Returns null both when PacketEvents has no channel for the player and when the lookup
     * throws. The two cases log a warning and an error naming the caller's class.
     */
    @Nullable
    public Channel getChannel3(Object context, Object player) {
        try {
            Channel channel = (Channel) PacketEvents.getAPI().getPlayerManager().getChannel(player);
            if (channel == null) {
                Logger2.warn(decodeChannelWarnPrefix(channelWarnKey, channelWarnSeedA) + context.getClass().getCanonicalName() + decodeChannelWarnSuffix(channelWarnSuffixKey, channelWarnSuffixSeed), new Object[channelWarnArgCount]);
            }
            return channel;
        } catch (Exception ex) {
            Logger2.error(decodeChannelErrorPrefix(channelErrorKey, channelErrorSeedA ^ channelErrorSeedB) + context.getClass().getCanonicalName() + decodeChannelErrorSuffix(channelErrorSuffixKey, channelErrorSuffixSeedA ^ channelErrorSuffixSeedB), ex, new Object[channelErrorArgCount]);
            return null;
        }
    }

}
