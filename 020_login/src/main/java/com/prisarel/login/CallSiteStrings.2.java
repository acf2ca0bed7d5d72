/*
 * Sets up the PacketEvents library for the running server platform and routes packet types to
 * login, chat, inventory and handshake handlers. The constructor first builds, configures and
 * starts the PacketEvents API, then fills two maps keyed by packet type: one for outgoing server
 * packets and one for incoming client packets. Which handlers are added depends on the platform
 * and on whether a Bukkit server sits behind a proxy. A single AuthPacketListener, which is given
 * this instance, is registered last. Helpers send version-appropriate chat messages, look up a
 * player's Netty channel and resolve client protocol versions.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.lib.packetevents.api.PacketEvents;
import com.prisarel.login.lib.packetevents.api.PacketEventsAPI;
import com.prisarel.login.lib.packetevents.api.protocol.chat.ChatTypes;
import com.prisarel.login.lib.packetevents.api.protocol.chat.message.ChatMessage;
import com.prisarel.login.lib.packetevents.api.protocol.chat.message.ChatMessageLegacy;
import com.prisarel.login.lib.packetevents.api.protocol.chat.message.ChatMessage_v1_16;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketType;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketTypeCommon;
import com.prisarel.login.lib.packetevents.api.protocol.player.ClientVersion;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.util.TimeStampMode;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerChatMessage;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerSystemChatMessage;
import com.prisarel.login.lib.packetevents.impl.bungee.factory.BungeePacketEventsBuilder;
import com.prisarel.login.lib.packetevents.impl.factory.spigot.SpigotPacketEventsBuilder;
import com.prisarel.login.lib.packetevents.impl.util.protocolsupport.ProtocolSupportUtil;
import com.prisarel.login.lib.packetevents.impl.util.viaversion.ViaVersionUtil;
import com.prisarel.login.lib.packetevents.impl.velocity.factory.VelocityPacketEventsBuilder;
import com.prisarel.login.loader.platform.VelocityLoader;

import io.netty.channel.Channel;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.kyori.adventure.text.Component;

import org.bukkit.plugin.Plugin;

public class CallSiteStrings {

    private static long channelErrorTail;
    private static int platformErrorKey;
    private static int debugEnabled;
    private static long logMessageSalt;
    private static int channelErrorKey;
    private static int initState;
    private static long logMessageKey;
    private static int channelErrorKeyB;
    private static int logFilterDefault;
    private static int sendResultFlag;
    private static long spareSalt;
    private static int spareIndex;
    private static int platformMask;
    /**
     * Base64 ciphertexts looked up by index in decryptString.
     */
    private static String[] decodedStrings;
    private static int logFilterMatched;
    private static int sendSystemFlag;
    private static long channelSaltC;
    private static long channelSaltA;
    private static long channelSaltD;
    /**
     * Integer.reverse(Integer.MIN_VALUE) moves the single top bit to bit 0, giving 1, so
     * viaCheckPending below starts out true.
     */
    private static int defaultTransportFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int protocolSupportFlag;
    private static int reEncodeFlag;
    /**
     * Per-index cache of decrypted text; a null slot means that index has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int logMessageIndex;
    private static long platformSalt;
    private static long channelSaltB;
    private static int checkUpdatesFlag;
    private static int spareFlag;
    private static int kickOnExceptionFlag;

    /**
     * Handlers for outgoing (server-bound-to-client) packets, keyed by packet type; putting a type
     * twice replaces the earlier handler.
     */
    final Map<PacketTypeCommon, PacketSendListener> packetTypeHandlers = new HashMap<>();
    /**
     * Handlers for incoming client packets, keyed by packet type, filled in the constructor.
     */
    final Map<PacketTypeCommon, PacketListener> clientPacketHandlers = new HashMap<>();
    private final AuthPacketListener packetListener = new AuthPacketListener(this);
    private final PluginHost platform;
    private final PacketInterceptor inventoryListener;
    private final LoginDialogHandler loginHandler;
    /**
     * True until getClientVersion has run the ViaVersion and ProtocolSupport presence checks once
     * on Bukkit.
     */
    private boolean viaCheckPending = defaultTransportFlag != 0;

    /**
     * Returns the value of sendResultFlag, not whether a packet went out; when no PacketEvents
     * user exists for the player, nothing is sent and the same flag is still returned.
     */
    public boolean sendChatMessage(AuthPlayer authPlayer, Component component) {
        User user = PacketEvents.getAPI().getPlayerManager().getUser(authPlayer.getHandle());
        if (user != null) {
            ClientVersion version = user.getPacketVersion();
            PacketWrapper<?> wrapper;
            // From 1.19 on, chat is sent as a system chat packet whose boolean comes from
            // sendSystemFlag.
            if (version.isNewerThanOrEquals(ClientVersion.V_1_19)) {
                wrapper = new WrapperPlayServerSystemChatMessage(sendSystemFlag != 0, component);
            } else {
                // 1.16 to 1.18 chat packets carry a sender UUID, filled with the all-zero UUID
                // here; older clients get the legacy form without one.
                ChatMessage chatMessage = version.isNewerThanOrEquals(ClientVersion.V_1_16)
                        ? new ChatMessage_v1_16(component, ChatTypes.CHAT, new UUID(0, 0))
                        : new ChatMessageLegacy(component, ChatTypes.CHAT);
                wrapper = new WrapperPlayServerChatMessage(chatMessage);
            }
            // Sending silently skips registered PacketEvents listeners, so this packet does not
            // pass through the send handlers in packetTypeHandlers.
            PacketEvents.getAPI().getProtocolManager().sendPacketSilently(user.getChannel(), wrapper);
        }
        return sendResultFlag != 0;
    }

    /**
     * Order matters: the API is built for the platform, its logger filtered, then it is installed
     * with setAPI before load, settings are applied after load, and init comes last.
     */
    private void initPacketEvents() {
        verifyEnvironment();

        PacketEventsAPI<?> api;
        switch (this.platform.getEnvironment().getServerType()) {
            case BUKKIT:
                api = SpigotPacketEventsBuilder.build((Plugin) this.platform.getLoader());
                break;
            case BUNGEE:
                api = BungeePacketEventsBuilder.build((net.md_5.bungee.api.plugin.Plugin) this.platform.getLoader());
                break;
            case VELOCITY:
                final VelocityLoader loader = (VelocityLoader) this.platform.getLoader();
                api = VelocityPacketEventsBuilder.build(
                        loader.getServer(),
                        loader.getPluginContainer(),
                        loader.getLogger(),
                        loader.getDataDirectory().toPath()
                );
                break;
            default:
                // Any server type other than the three handled ones stops construction; the
                // message text comes from the two decoding helpers around the server type.
                throw new IllegalStateException(unsupportedPlatformPrefix(initState & platformMask, platformSalt) + this.platform.getEnvironment().getServerType() + unsupportedPlatformSuffix(platformErrorKey, channelSaltC ^ channelSaltD));
        }

        // Non-warning records, and all records while debug is on, follow logFilterDefault; a
        // warning whose text equals one decoded message follows logFilterMatched instead. Only bit
        // 0 of each flag is read.
        api.getLogger().setFilter(record -> {
            if (record.getLevel() != Level.WARNING || Logger2.isDebug()) {
                return (logFilterDefault & 1) != 0;
            }
            return filteredWarningText(logMessageIndex, logMessageKey ^ logMessageSalt).equals(record.getMessage()) ? (logFilterMatched & 1) != 0 : (logFilterDefault & 1) != 0;
        });

        PacketEvents.setAPI(api);
        PacketEvents.getAPI().load();

        // Each setting reads a static flag as a boolean (nonzero means on); time stamps are in
        // milliseconds.
        PacketEvents.getAPI().getSettings()
                .debug(debugEnabled != 0)
                .checkForUpdates(checkUpdatesFlag != 0)
                .kickOnPacketException(kickOnExceptionFlag != 0)
                .reEncodeByDefault(reEncodeFlag != 0)
                .timeStampMode(TimeStampMode.MILLIS);

        PacketEvents.getAPI().init();
    }

    /**
     * Returns the plaintext for an index, decrypting it on first use and caching it, so later
     * calls with the same index skip the cipher work.
     */
    private static String decryptString(int index, long magic) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's magic is XORed with two constants before it becomes key material.
        magic = magic ^ 0x50L ^ 0x22C58F09D4F060CBL;
        if (decryptedStrings[index] == null) {
            SecretKeyFactory f;
            Cipher c;
            try {
                c = Cipher.getInstance(new String(new byte[]{23 + 45, 55 + 14, 53 + 30, 36 + 11, 3 + 64, 4 + 62, 62 + 5, 23 + 24, 37 + 43, 61 + 14, 45 + 22, 35 + 48, 2 + 51, 16 + 64, 58 + 39, 53 + 47, 69 + 31, 38 + 67, 7 + 103, 83 + 20}, StandardCharsets.UTF_8));
                f = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 56 + 27}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory is rethrown unchecked; key or
                // padding errors later are thrown as declared.
                throw new RuntimeException(StringDecoder7.B("\u0114\u0121\u0120\u00E3\u0123\u011F\u011A\u0123\u012E\u011D\u00EA\u0128\u012C\u0125\u0128\u012E\u00F0\u047C\u0476\u048D\u046E\u047C\u0485\u045C\u0485\u047C\u0488\u048E\u048D\u0461\u0492", (byte) 25, 66));
            }
            // The 8 key bytes are the mixed long in big-endian order: ds[i] takes (magic << 8*i)
            // >>> 56, so 0x0102030405060708 gives bytes 01 through 08.
            byte[] ds = new byte[8];
            ds[0] = (byte) (magic >>> 56);

            for (int i = 1; i < ds.length; i++) {
                ds[i] = (byte) ((magic << i * 8) >>> 56);
            }

            // The IV is eight zero bytes, so decryption depends only on the derived key and the
            // stored ciphertext.
            c.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(ds)), new IvParameterSpec(new byte[8]));
            // The stored string is Base64-decoded, decrypted and read as UTF-8 before caching.
            decryptedStrings[index] = new String(c.doFinal(Base64.getDecoder().decode(decodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Throws IllegalArgumentException naming the player and UUID when PacketEvents has no channel
     * for the handle, so callers get a non-null Channel or an exception.
     */
    public Channel getPlayerChannel(AuthPlayer p) {
        Object channel = PacketEvents.getAPI().getPlayerManager().getChannel(p.getHandle());
        if (channel == null) {
            throw new IllegalArgumentException(missingChannelPrefix(channelErrorKey, channelSaltA ^ channelSaltB) + p.getName() + missingChannelInfix(channelErrorKeyB, channelErrorTail) + p.getUuid());
        }
        return (Channel) channel;
    }

    /**
     * On Bukkit the version comes from ProtocolSupport if available, else ViaVersion, else
     * PacketEvents' own view; other platforms return the user's client version directly.
     */
    public ClientVersion getClientVersion(User user) {
        if (this.platform.getEnvironment().getServerType() == ServerType.BUKKIT) {
            if (this.viaCheckPending) {
                ViaVersionUtil.checkIfViaIsPresent();
                ProtocolSupportUtil.checkIfProtocolSupportIsPresent();
                // After the one-time presence checks, whether they run again depends on
                // protocolSupportFlag.
                this.viaCheckPending = protocolSupportFlag != 0;
            }
            int i;
            if (ProtocolSupportUtil.isAvailable()) {
                i = ProtocolSupportUtil.getProtocolVersion(user.getAddress());
            } else if (ViaVersionUtil.isAvailable()) {
                i = ViaVersionUtil.getProtocolVersion(user);
            } else {
                i = user.getClientVersion().getProtocolVersion();
            }
            // The chosen protocol number is mapped back to a ClientVersion.
            return ClientVersion.getById(i);
        }
        return user.getClientVersion();
    }

    /**
     * PacketEvents must be initialized first, because the handlers below and the final listener
     * registration go through PacketEvents.getAPI().
     */
    public CallSiteStrings(PluginHost platform) {
        this.platform = platform;
        this.initPacketEvents();

        // A Bukkit server behind a proxy gets no chat, keep-alive or login dialog handlers,
        // leaving loginHandler null.
        if (platform.getEnvironment().getServerType() == ServerType.BUKKIT && platform.isBehindProxy()) {
            loginHandler = null;
        } else {
            ModuleContainer composite = new ModuleContainer(platform);
            packetTypeHandlers.put(PacketType.Play.Server.SYSTEM_CHAT_MESSAGE, composite.sessions);
            packetTypeHandlers.put(PacketType.Play.Server.CHAT_MESSAGE, composite.helper);

            clientPacketHandlers.put(PacketType.Play.Client.CHAT_COMMAND_UNSIGNED, composite.cache);
            clientPacketHandlers.put(PacketType.Play.Client.CHAT_COMMAND, composite.tasks);
            clientPacketHandlers.put(PacketType.Play.Client.CHAT_MESSAGE, composite.helper);

            clientPacketHandlers.put(PacketType.Play.Client.KEEP_ALIVE, new PlayerActivityListener(platform));

            this.loginHandler = new LoginDialogHandler(platform);
            // The login-success acknowledgement and configuration-phase packets are routed only on
            // server types that handle the configuration phase.
            if (platform.getEnvironment().getServerType().handlesConfigurationPhase()) {
                clientPacketHandlers.put(PacketType.Login.Client.LOGIN_SUCCESS_ACK, loginHandler.packetListener);
                clientPacketHandlers.put(PacketType.Configuration.Client.SELECT_KNOWN_PACKS, loginHandler.dialogListener);
                clientPacketHandlers.put(PacketType.Configuration.Client.CONFIGURATION_END_ACK, loginHandler.dialogState);

                packetTypeHandlers.put(PacketType.Configuration.Server.CONFIGURATION_END, loginHandler.dialogState);
            }
            // Custom click actions are routed in both configuration and play phases to the same
            // handler.
            clientPacketHandlers.put(PacketType.Configuration.Client.CUSTOM_CLICK_ACTION, loginHandler.eventHandler);
            clientPacketHandlers.put(PacketType.Play.Client.CUSTOM_CLICK_ACTION, loginHandler.eventHandler);
        }

        // Only Bukkit intercepts slot and window item packets; elsewhere inventoryListener stays
        // null.
        if (platform.getEnvironment().getServerType() == ServerType.BUKKIT) {
            nLoginBukkit plugin = (nLoginBukkit) platform.getPlugin();
            this.inventoryListener = new PacketInterceptor(platform);
            packetTypeHandlers.put(PacketType.Play.Server.SET_SLOT, inventoryListener.protocolListener);
            packetTypeHandlers.put(PacketType.Play.Server.WINDOW_ITEMS, inventoryListener.inventoryListener);

            // Behind a proxy, login start and plugin messages are handled here; otherwise this
            // server handles encryption request and response, client settings and handshake
            // itself.
            if (platform.isBehindProxy()) {
                clientPacketHandlers.put(PacketType.Login.Client.LOGIN_START, new LoginStartListener());

                BukkitPluginHolder pluginHolder = new BukkitPluginHolder(plugin);
                clientPacketHandlers.put(PacketType.Configuration.Client.PLUGIN_MESSAGE, pluginHolder.scheduler);
                clientPacketHandlers.put(PacketType.Play.Client.PLUGIN_MESSAGE, pluginHolder.listener);
            } else {
                LoginSecurityManager security = new LoginSecurityManager(plugin);
                packetTypeHandlers.put(PacketType.Login.Server.ENCRYPTION_REQUEST, security.sessionCache);
                clientPacketHandlers.put(PacketType.Login.Client.LOGIN_START, security.stateCache);
                clientPacketHandlers.put(PacketType.Login.Client.ENCRYPTION_RESPONSE, security.sessionCache);

                clientPacketHandlers.put(PacketType.Play.Client.CLIENT_SETTINGS, new LocaleListener(plugin));

                clientPacketHandlers.put(PacketType.Handshaking.Client.HANDSHAKE, new HandshakeListener());
            }
        } else {
            this.inventoryListener = null;
        }

        // Registered last so both maps are complete before any packet reaches the listener.
        PacketEvents.getAPI().getEventManager().registerListener(this.packetListener);
    }

    /**
     * Unregisters the listener before terminating PacketEvents, so no packets reach the handlers
     * during shutdown.
     */
    public void disable() {
        PacketEvents.getAPI().getEventManager().unregisterListener(this.packetListener);
        PacketEvents.getAPI().terminate();
    }

}
