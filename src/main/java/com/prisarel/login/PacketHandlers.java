package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.PacketEvents;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketType;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketTypeCommon;

import java.util.HashMap;
import java.util.Map;

/**
 * The packet-library handlers of the Bukkit plugin, by packet type, and their registration: the
 * router (020's AuthPacketListener, which reads {@link #packetTypeHandlers} for the packets the
 * server sends and {@link #clientPacketHandlers} for those it receives) is registered with the
 * library's event manager. Its releases fill these maps in their packet set-up (003's
 * ChatPacketSender, 004's CallSiteResolver, 020's CallSiteStrings, the name the router gives it),
 * none of which the build can hold; written from the router and that set-up, with the handlers of
 * the build in the places 003's set-up gives them (the configuration phase's plugin messages only
 * behind a proxy, as there). Created by the Bukkit start
 * (LoginBootstrap.start), which stands for its release's; on the proxies, by their start's first
 * step (ModuleLoader.init), with the handlers that 009's set-up gives a proxy: its cookie
 * listeners (CookieManager).
 */
public final class PacketHandlers {
    final Map<PacketTypeCommon, Object> packetTypeHandlers = new HashMap<>();
    final Map<PacketTypeCommon, Object> clientPacketHandlers = new HashMap<>();
    /** The dialog login (003's LoginDialogHandler) and its listeners. */
    public final LoginDialogHandler dialogs;
    public final AuthPacketListener router;
    /** The proxy's cookies (009's CookieManager and its listeners); none on Bukkit. */
    public final CookieManager cookies;

    public PacketHandlers(nLogin plugin) {
        cookies = null;
        dialogs = new LoginDialogHandler(plugin);
        clientPacketHandlers.put(PacketType.Login.Client.LOGIN_SUCCESS_ACK, dialogs.versionListener);
        clientPacketHandlers.put(PacketType.Configuration.Client.CONFIGURATION_END_ACK, dialogs.dialogListener);
        packetTypeHandlers.put(PacketType.Configuration.Server.CONFIGURATION_END, dialogs.dialogListener);
        clientPacketHandlers.put(PacketType.Configuration.Client.CUSTOM_CLICK_ACTION, dialogs.packetListener);
        clientPacketHandlers.put(PacketType.Play.Client.CUSTOM_CLICK_ACTION, dialogs.packetListener);
        // the chat and system messages sent to a player who has not logged in are held back; the
        // received chat (ChatPacketGuard's other half in 003) is ChatCommandFilter's, on ProtocolLib
        packetTypeHandlers.put(PacketType.Play.Server.SYSTEM_CHAT_MESSAGE, new SystemChatFilter(plugin));
        packetTypeHandlers.put(PacketType.Play.Server.CHAT_MESSAGE, new ChatPacketGuard(plugin));
        clientPacketHandlers.put(PacketType.Play.Client.KEEP_ALIVE, new ActivityPacketListener(plugin));
        clientPacketHandlers.put(PacketType.Login.Client.LOGIN_START, new LoginStartSessionListener());
        // behind a proxy, the plugin channel's messages of the configuration phase, as 003's set-up
        // maps them (those of the play phase are 008's CustomPayloadListener's, on ProtocolLib)
        if (CallSiteTable.isAuthenticated()) {
            clientPacketHandlers.put(PacketType.Configuration.Client.PLUGIN_MESSAGE, new ConfigMessageListener(plugin));
        }
        router = new AuthPacketListener(this);
        PacketEvents.getAPI().getEventManager().registerListener(router);
    }

    /**
     * The proxies' packet set-up (009's, on a platform that is not Bukkit): a 1.20.5+ client is asked
     * for the plugin's cookie once his login succeeds, and his answer is checked.
     */
    public PacketHandlers(ModuleLoader proxy) {
        dialogs = null;
        cookies = new CookieManager(proxy);
        clientPacketHandlers.put(PacketType.Configuration.Client.COOKIE_RESPONSE, cookies.cookieSender);
        clientPacketHandlers.put(PacketType.Login.Client.LOGIN_SUCCESS_ACK, cookies.lookupTable);
        router = new AuthPacketListener(this);
        PacketEvents.getAPI().getEventManager().registerListener(router);
    }
}
