/*
 * Connects the login plugin to the PacketEvents library. The constructor fills two maps from
 * packet type to handler, choosing the handlers by platform, proxy mode and configuration-phase
 * support, and then registers one PacketCipherListener built with this instance. disable later
 * unregisters that listener and shuts the library down. The public helpers look up a player's
 * PacketEvents user or Netty channel, send plugin-channel and chat packets shaped for the client's
 * version, and on Bukkit work out the client version through ProtocolSupport or ViaVersion. A
 * private helper decrypts Base64 text by index and caches each result.
 */
package com.prisarel.login;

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
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.kyori.adventure.text.Component;

// Player lookups, plugin and chat sending, and the setup of the packet listeners.
public class CallSiteResolver {
    /**
     * Handlers for packets sent by the client, keyed by packet type. Because this is a HashMap,
     * each type holds at most one handler, so a later put for the same type replaces the earlier
     * one.
     */
    final Map<PacketTypeCommon, MessageSender> clientPacketListeners = new HashMap<>();
    /**
     * Handlers for packets sent by the server, keyed by packet type and filled only in the
     * constructor.
     */
    final Map<PacketTypeCommon, PacketListener2> serverPacketListeners = new HashMap<>();
    /**
     * Base64 ciphertexts read by decryptString. An index used there must be valid in both this
     * array and decryptedStrings.
     */
    private static String[] encryptedStrings;
    /**
     * Cache that decryptString fills lazily. A null slot means that index has not been decrypted
     * yet.
     */
    private static String[] decryptedStrings;

    private static long userMissingSeed;
    private static int systemChatOverlay;
    private static int userNameOffset;
    private static int userMissingOffset;
    private static int channelMissingOffset;
    private static long channelNameSeed;
    private static int sendResult;
    private static int viaCheckDefault = (2097152 >>> 117 | 2097152 << ~117 + 1) & ~0;
    private static long pluginMessageErrorSeed;
    private static int pluginMessageErrorOffset;
    private static long reserveSeed;
    private static int channelNameOffset;
    private static long extraSeed;
    private static long channelMissingSeed;
    private static int zeroFlag = Integer.reverse(0);
    private static int spareOffset;
    private static long userNameSeed;
    private static int viaCheckResult;
    private static int pluginSendResult;

    private final PluginHost loginContext;
    private final LoginDialogHandler channelHolder;
    private final InventoryPacketFilter windowPacketHandler;
    private final PacketCipherListener packetEventListener = new PacketCipherListener(this);
    /**
     * Starts from the static default and is reassigned after the first probe in
     * resolveClientVersion, so it controls whether the plugin-presence checks run again.
     */
    private boolean viaChecked = viaCheckDefault != 0;

    /**
     * Throws instead of returning null when PacketEvents has no user for the player's value, so
     * callers can use the result directly.
     */
    public User getUser2(AuthPlayer player) {
        User user = PacketEvents.getAPI().getPlayerManager().getUser(player.getValue());
        if (user == null) {
            // The exception text joins decrypted message pieces with the player's name and UUID.
            throw new IllegalArgumentException(decryptString41(userMissingOffset, userMissingSeed) + player.getName() + decryptString42(userNameOffset, userNameSeed) + player.getUniqueId());
        } else {
            return user;
        }
    }

    /**
     * Refuses to send once the plugin context is disabled. The channel lookup can also throw if
     * the player has no channel.
     */
    public boolean sendPluginMessage(AuthPlayer player, String channel, byte[] data) {
        if (loginContext.isDisabled()) {
            throw new IllegalStateException(decryptString43(pluginMessageErrorOffset, pluginMessageErrorSeed));
        }

        WrapperPlayServerPluginMessage message = new WrapperPlayServerPluginMessage(channel, data);
        PacketEvents.getAPI().getProtocolManager().sendPacket(getChannel2(player), message);
        return pluginSendResult != 0;
    }

    /**
     * Unregisters this class's listener before terminating the API, so no events reach it while
     * the library shuts down.
     */
    public void disable() {
        PacketEvents.getAPI().getEventManager().unregisterListener(packetEventListener);
        PacketEvents.getAPI().terminate();
    }

    /**
     * Picks the chat packet by protocol version. Clients on 1.19 or newer get a system chat packet
     * whose overlay flag comes from systemChatOverlay. Clients from 1.16 up to 1.19 get a
     * CHAT-type message with a nil UUID as sender. Older clients get the legacy form. If there is
     * no user, nothing is sent, but the method still returns the flag.
     */
    public boolean sendChatMessage(AuthPlayer player, Component component) {
        User user = PacketEvents.getAPI().getPlayerManager().getUser(player.getValue());
        if (user != null) {
            ClientVersion packetVersion = user.getPacketVersion();

            PacketWrapper<?> packet;
            if (packetVersion.isNewerThanOrEquals(ClientVersion.V_1_19)) {
                packet = new WrapperPlayServerSystemChatMessage(systemChatOverlay != 0, component);
            } else {
                ChatMessage chatMessage;
                if (packetVersion.isNewerThanOrEquals(ClientVersion.V_1_16)) {
                    chatMessage = new ChatMessage_v1_16(component, ChatTypes.CHAT, new UUID(0L, 0L));
                } else {
                    chatMessage = new ChatMessageLegacy(component, ChatTypes.CHAT);
                }
                packet = new WrapperPlayServerChatMessage(chatMessage);
            }

            // Sent silently, so PacketEvents does not pass this packet to the registered
            // listeners, including the ones for SYSTEM_CHAT_MESSAGE and CHAT_MESSAGE.
            PacketEvents.getAPI().getProtocolManager().sendPacketSilently(user.getChannel(), packet);
        }
        return sendResult != 0;
    }

    /**
     * Like getUser2, this throws IllegalArgumentException when no channel is known and otherwise
     * casts the returned object to a Netty Channel.
     */
    public Channel getChannel2(AuthPlayer player) {
        Object channel = PacketEvents.getAPI().getPlayerManager().getChannel(player.getValue());
        if (channel == null) {
            throw new IllegalArgumentException(decryptString44(channelMissingOffset, channelMissingSeed) + player.getName() + decryptString45(channelNameOffset, channelNameSeed) + player.getUniqueId());
        } else {
            return (Channel) channel;
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The 64-bit key comes from the seed XORed with two constants, so each call site's seed
        // selects its own key.
        long key = seed ^ 0x4aL ^ 0x740035a30dd97a6L;
        // Decrypts only on the first request for an index. Later calls return the cached string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 110, 65));
            }
            // Splits the key into 8 bytes, most significant first. For example, a key of
            // 0x0102030405060708 gives bytes 01, 02 and so on up to 08, because each step shifts
            // byte i to the top and then down to the lowest 8 bits.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The DES secret is built from the 8 key bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded, decrypted and read as UTF-8. A malformed entry
            // throws here and leaves the cache slot null.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * On platforms other than Bukkit this trusts the version PacketEvents reports. On Bukkit a
     * translation plugin may be present, so the version is taken from it.
     */
    public ClientVersion resolveClientVersion(User user) {
        int protocolVersion;
        PluginPlatform platform = loginContext.getEnvironment().getPlatform();
        if (platform != PluginPlatform.BUKKIT) {
            return user.getClientVersion();
        }

        // Probes for both plugins while viaChecked is true, then sets it from viaCheckResult,
        // which can stop later calls from probing again.
        if (viaChecked) {
            ViaVersionUtil.checkIfViaIsPresent();
            ProtocolSupportUtil.checkIfProtocolSupportIsPresent();
            viaChecked = viaCheckResult != 0;
        }

        // ProtocolSupport takes priority and is queried by address, ViaVersion comes next and is
        // queried by user, and the fallback is the user's own version. The protocol number is then
        // mapped back through ClientVersion.getById.
        if (ProtocolSupportUtil.isAvailable()) {
            protocolVersion = ProtocolSupportUtil.getProtocolVersion(user.getAddress());
        } else if (ViaVersionUtil.isAvailable()) {
            protocolVersion = ViaVersionUtil.getProtocolVersion(user);
        } else {
            protocolVersion = user.getClientVersion().getProtocolVersion();
        }
        return ClientVersion.getById(protocolVersion);
    }

    /**
     * loginContext must be assigned before anything else, because every later branch reads its
     * environment.
     */
    public CallSiteResolver(PluginHost loginContext) {
        this.loginContext = loginContext;

        // PacketEvents is set up first, and the listener is registered only after all handlers are
        // in the maps, so no event arrives while the maps are half filled.
        initPacketEvents();

        PluginPlatform platform = loginContext.getEnvironment().getPlatform();
        // Chat and dialog handlers are installed on every platform except Bukkit behind a proxy.
        if (platform == PluginPlatform.BUKKIT ? !loginContext.isBehindProxy() : true) {
            ServiceHolder2 serviceHolder = new ServiceHolder2(loginContext);
            serverPacketListeners.put(PacketType.Play.Server.SYSTEM_CHAT_MESSAGE, serviceHolder.auth);
            // The same settings handler serves the server's CHAT_MESSAGE here and the client's
            // CHAT_MESSAGE below.
            serverPacketListeners.put(PacketType.Play.Server.CHAT_MESSAGE, serviceHolder.settings);

            clientPacketListeners.put(PacketType.Play.Client.CHAT_COMMAND_UNSIGNED, serviceHolder.store);
            clientPacketListeners.put(PacketType.Play.Client.CHAT_COMMAND, serviceHolder.messages);
            clientPacketListeners.put(PacketType.Play.Client.CHAT_MESSAGE, serviceHolder.settings);

            this.channelHolder = new LoginDialogHandler(loginContext);
            // The login-acknowledgement, known-packs and configuration-end handlers are only
            // needed where the platform has a configuration phase.
            if (loginContext.getEnvironment().getPlatform().supportsConfigurationPhase()) {
                clientPacketListeners.put(PacketType.Login.Client.LOGIN_SUCCESS_ACK, channelHolder.channelHandler);
                clientPacketListeners.put(PacketType.Configuration.Client.SELECT_KNOWN_PACKS, channelHolder.dialogBuilder);
                clientPacketListeners.put(PacketType.Configuration.Client.CONFIGURATION_END_ACK, channelHolder.dialogFactory);
                serverPacketListeners.put(PacketType.Configuration.Server.CONFIGURATION_END, channelHolder.dialogFactory);
            }
            // Custom click actions are handled in both the configuration and play phases, whatever
            // the platform supports.
            clientPacketListeners.put(PacketType.Configuration.Client.CUSTOM_CLICK_ACTION, channelHolder.dialogSender);
            clientPacketListeners.put(PacketType.Play.Client.CUSTOM_CLICK_ACTION, channelHolder.dialogSender);
        } else {
            // channelHolder stays null in proxy mode on Bukkit, so any code using it must allow
            // for that.
            channelHolder = null;
        }

        // Only Bukkit filters inventory packets and handles its own login packets, so other
        // platforms leave windowPacketHandler null.
        if (loginContext.getEnvironment().getPlatform() == PluginPlatform.BUKKIT) {
            // The cast assumes that on Bukkit the host plugin is an nLogin instance. Otherwise it
            // throws ClassCastException.
            nLogin bukkit = (nLogin) loginContext.getPlugin();
            windowPacketHandler = new InventoryPacketFilter(loginContext);
            serverPacketListeners.put(PacketType.Play.Server.SET_SLOT, windowPacketHandler.sessionTracker);
            serverPacketListeners.put(PacketType.Play.Server.WINDOW_ITEMS, windowPacketHandler.packetRegistrar);
            // Behind a proxy, login start and plugin messages in the configuration and play phases
            // are handled. Without a proxy, this class handles the encryption handshake, login
            // start, client settings and the handshake itself.
            if (loginContext.isBehindProxy()) {
                clientPacketListeners.put(PacketType.Login.Client.LOGIN_START, new LoginStartHandler());
                LoginComponents loginComponents = new LoginComponents(bukkit);
                clientPacketListeners.put(PacketType.Configuration.Client.PLUGIN_MESSAGE, loginComponents.componentHelper);
                clientPacketListeners.put(PacketType.Play.Client.PLUGIN_MESSAGE, loginComponents.schedulerHelper);
            } else {
                ServerKeyCipher serverKeyCipher = new ServerKeyCipher(bukkit);
                serverPacketListeners.put(PacketType.Login.Server.ENCRYPTION_REQUEST, serverKeyCipher.serverPacketHandler);
                clientPacketListeners.put(PacketType.Login.Client.LOGIN_START, serverKeyCipher.loginPacketHandler);
                clientPacketListeners.put(PacketType.Login.Client.ENCRYPTION_RESPONSE, serverKeyCipher.serverPacketHandler);
                clientPacketListeners.put(PacketType.Play.Client.CLIENT_SETTINGS, new PacketLocaleListener(bukkit));
                clientPacketListeners.put(PacketType.Handshaking.Client.HANDSHAKE, new HandshakeInterceptor());
            }
        } else {
            windowPacketHandler = null;
        }

        PacketEvents.getAPI().getEventManager().registerListener(packetEventListener);

    }

}
