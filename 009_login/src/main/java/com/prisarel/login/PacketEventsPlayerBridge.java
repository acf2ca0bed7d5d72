/*
 * Routes PacketEvents traffic for the login plugin. The constructor reads the platform type,
 * whether the server is behind a proxy, and whether the platform has a configuration phase. From
 * these it decides which listener objects to create and which packet types each one is filed under
 * in entriesByType. It then registers one PacketReceiveListener, built around this bridge, with
 * the PacketEvents event manager. The public methods then rely on what the constructor chose: some
 * throw when their handler was left null for the current platform.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.lib.packetevents.api.PacketEvents;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketType$Configuration$Client;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketType$Configuration$Server;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketType$Handshaking$Client;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketType$Login$Client;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketType$Login$Server;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketType$Play$Client;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketType$Play$Server;
import com.prisarel.login.lib.packetevents.api.protocol.packettype.PacketTypeCommon;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.wrapper.PacketWrapper;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerPluginMessage;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PacketEventsPlayerBridge {

    private static String[] encodedStringsA;
    private static String[] decodedStrings;
    private static int keyK;
    private static int keyF;

    private static int keyE;

    /**
     * These int and long values are passed to the decryptString calls that build the exception
     * messages below; where two longs are given, the call site joins them with ^ first.
     */
    private static int keyGh;
    private static long keyGi;

    private static int keyGk;
    private static long keyGl;
    private static long keyGm;

    private static int keyFn;
    private static long keyFo;

    private static int keyFk;
    private static long keyFl;
    private static long keyFm;

    /**
     * sendPluginMessage returns this static value and not the result of the send.
     */
    private static int sentFlag;
    private static int keyGq;
    private static long keyGr;
    private static long keyGs;

    private static long counter;
    private static int cursor;

    private final PluginContext platform;
    private final LoginDialogManager loginHandler;
    /**
     * Read by every constructor call: enabled becomes true exactly when this is non-zero.
     */
    private static int constantOne = Integer.reverse(Integer.MIN_VALUE);
    private final ItemsPacketListener playHandler;
    private final CookieManager channelSource;
    private boolean enabled;
    private final PacketReceiveListener eventListener;

    /**
     * Maps each packet type to an array of listeners. The constructor fills it through
     * registerHandler and appendToArray before eventListener is registered with PacketEvents, so
     * the whole map is in place before any packet can be dispatched.
     */
    final Map<PacketTypeCommon, PacketSendListener[]> entriesByType = new HashMap<>();

    /**
     * Throws on every non-Bukkit platform, because the constructor leaves playHandler null there.
     * Otherwise it resolves the player's channel and hands it to ItemsPacketListener to send the
     * empty window-items packet.
     */
    public void sendPacket2(AccountData2 player) {
        if (playHandler == null) {
            throw new IllegalStateException(decryptString45(keyGh, keyGi));
        }
        playHandler.sendEmptyWindowItems(resolveChannel(player));
    }

    public boolean sendPluginMessage(AccountData2 player, String channel, byte[] data) {
        // Once the platform reports itself disabled, this throws rather than returning false.
        if (platform.isDisabled()) {
            throw new IllegalStateException(decryptString46(keyGq, keyGr ^ keyGs));
        }
        // Wraps the channel name and raw payload in a PacketEvents plugin-message wrapper and
        // sends it straight through the protocol manager to the channel resolved for this player.
        WrapperPlayServerPluginMessage message = new WrapperPlayServerPluginMessage(channel, data);
        PacketEvents.getAPI().getProtocolManager().sendPacket(
                resolveChannel(player), (PacketWrapper<?>) message);
        return sentFlag != 0;
    }

    /**
     * Order matters here. eventListener, enabled and platform are set first, then the
     * platform-specific listeners are filed into entriesByType, and eventListener is registered
     * with PacketEvents only at the very end. After construction, loginHandler is null only on
     * Bukkit behind a proxy, playHandler only off Bukkit, and channelSource only on Bukkit.
     */
    public PacketEventsPlayerBridge(PluginContext context) {
        this.eventListener = new PacketReceiveListener(this);
        this.enabled = constantOne != 0;
        this.platform = context;
        initHandlers();
        // On Bukkit behind a proxy, the chat, keep-alive and login-dialog listeners are not
        // registered and loginHandler stays null, so getLoginHandler throws on that setup.
        if (context.getPlatform().getType() == DriverMode.BUKKIT && context.isBehindProxy()) {
            loginHandler = null;
        } else {
            ServiceContainer serviceContainer = new ServiceContainer(context);
            registerHandler(PacketType$Play$Server.SYSTEM_CHAT_MESSAGE, serviceContainer.manager);
            // helper is registered twice: once for an outgoing chat packet and once for an
            // incoming chat packet. The casts choose which registerHandler overload receives it
            // for each direction.
            registerHandler(PacketType$Play$Server.CHAT_MESSAGE, (PacketSendListener) serviceContainer.helper);
            registerHandler(PacketType$Play$Client.CHAT_COMMAND_UNSIGNED, serviceContainer.handler);
            registerHandler(PacketType$Play$Client.CHAT_COMMAND, serviceContainer.registry);
            registerHandler(PacketType$Play$Client.CHAT_MESSAGE, (IncomingPacketListener) serviceContainer.helper);
            registerHandler(PacketType$Play$Client.KEEP_ALIVE, new ChatListener(context));
            loginHandler = new LoginDialogManager(context);
            // These login-acknowledgement and configuration packets are registered only when the
            // platform type reports a configuration phase. sessionStore is filed under both the
            // client's configuration-end acknowledgement and the server's configuration-end
            // packet.
            if (context.getPlatform().getType().hasConfigurationPhase()) {
                registerHandler(PacketType$Login$Client.LOGIN_SUCCESS_ACK, loginHandler.listener);
                registerHandler(PacketType$Configuration$Client.SELECT_KNOWN_PACKS, loginHandler.dialogHandler);
                registerHandler(PacketType$Configuration$Client.CONFIGURATION_END_ACK,
                        (IncomingPacketListener) loginHandler.sessionStore);
                registerHandler(PacketType$Configuration$Server.CONFIGURATION_END,
                        (PacketSendListener) loginHandler.sessionStore);
            }
            // Custom click actions go to sessionFactory in both the configuration and play phases,
            // whether or not a configuration phase was detected.
            registerHandler(PacketType$Configuration$Client.CUSTOM_CLICK_ACTION, loginHandler.sessionFactory);
            registerHandler(PacketType$Play$Client.CUSTOM_CLICK_ACTION, loginHandler.sessionFactory);
        }
        // Bukkit gets the item listeners that sendPacket2 needs and no CookieManager. Every other
        // platform gets a CookieManager and no item listeners.
        if (context.getPlatform().getType() == DriverMode.BUKKIT) {
            // On this branch getPlugin must return an nLoginBukkit, otherwise the cast throws
            // ClassCastException.
            nLoginBukkit bukkit = (nLoginBukkit) context.getPlugin();
            channelSource = null;
            playHandler = new ItemsPacketListener(context);
            registerHandler(PacketType$Play$Server.SET_SLOT, playHandler.listenerHelper);
            registerHandler(PacketType$Play$Server.WINDOW_ITEMS, playHandler.itemsHelper);
            // Behind a proxy, Bukkit listens for login start and for plugin messages in the
            // configuration and play phases. Without a proxy it watches the encryption exchange,
            // client settings and the handshake instead.
            if (context.isBehindProxy()) {
                registerHandler(PacketType$Login$Client.LOGIN_START, new LoginStartListener());
                PluginComponents pluginComponents = new PluginComponents(bukkit);
                registerHandler(PacketType$Configuration$Client.PLUGIN_MESSAGE, pluginComponents.secondaryManager);
                registerHandler(PacketType$Play$Client.PLUGIN_MESSAGE, pluginComponents.manager);
            } else {
                LoginStartInterceptor interceptor = new LoginStartInterceptor(bukkit);
                // interceptor.packetListener handles both ends of the encryption exchange: the
                // outgoing request and the incoming response.
                registerHandler(PacketType$Login$Server.ENCRYPTION_REQUEST,
                        (PacketSendListener) interceptor.packetListener);
                registerHandler(PacketType$Login$Client.LOGIN_START, interceptor.loginHook);
                registerHandler(PacketType$Login$Client.ENCRYPTION_RESPONSE,
                        (IncomingPacketListener) interceptor.packetListener);
                registerHandler(PacketType$Play$Client.CLIENT_SETTINGS, new LocaleListener(bukkit));
                registerHandler(PacketType$Handshaking$Client.HANDSHAKE, new HandshakeListener());
            }
        } else {
            playHandler = null;
            PluginComponents2 pluginComponents2 = new PluginComponents2(context);
            registerHandler(PacketType$Login$Server.ENCRYPTION_REQUEST, pluginComponents2.commands);
            registerHandler(PacketType$Login$Client.ENCRYPTION_RESPONSE, pluginComponents2.dispatcher);
            registerHandler(PacketType$Login$Server.DISCONNECT, pluginComponents2.router);
            // Created only off Bukkit. It receives the configuration-phase cookie responses and
            // the login-success acknowledgement.
            channelSource = new CookieManager(context);
            registerHandler(PacketType$Configuration$Client.COOKIE_RESPONSE, channelSource.cookieSender);
            registerHandler(PacketType$Login$Client.LOGIN_SUCCESS_ACK, channelSource.lookupTable);
        }
        // Registration comes last, after every entry in entriesByType exists.
        PacketEvents.getAPI().getEventManager().registerListener(eventListener);
    }

    /**
     * Looks up the PacketEvents User by the player's handle. A missing user becomes an
     * IllegalArgumentException whose message includes the player's name and id.
     */
    public User getUser2(AccountData2 player) {
        User user = PacketEvents.getAPI().getPlayerManager().getUser(player.getHandle());
        if (user == null) {
            throw new IllegalArgumentException(decryptString47(keyFk, keyFl ^ keyFm)
                    + player.getName() + decryptString48(keyFn, keyFo)
                    + player.getId());
        }
        return user;
    }

    /**
     * Throws on Bukkit behind a proxy, the only setup where the constructor leaves loginHandler
     * null.
     */
    public LoginDialogManager getLoginHandler() {
        if (loginHandler == null) {
            throw new IllegalStateException(decryptString49(keyGk, keyGl ^ keyGm));
        }
        return loginHandler;
    }

    // Links an invokedynamic call site to a static method of this class.
    private static Object bootstrap(MethodHandles.Lookup lookup, String decrypted, MethodType type) {
        // asType adapts the handle it finds to the type the call site asked for. Any lookup or
        // adaptation failure is rethrown as a RuntimeException whose message carries the requested
        // name and type, with the original exception as its cause.
        try {
            return new MutableCallSite(lookup.findStatic(PacketEventsPlayerBridge.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 106, 66),
                            PacketEventsPlayerBridge.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 106, 66)
                    + decrypted + StringDecoder7.B("", (byte) 106, 66) + type.toString(), e);
        }
    }

    /**
     * Handles only PacketSendListener registrations. The type and listener go to appendToArray
     * together with an array constructor, so it can build a PacketSendListener[] for that type.
     */
    private void registerHandler(PacketTypeCommon type, PacketSendListener listener) {
        appendToArray(entriesByType, PacketSendListener[]::new, type, listener);
    }
}
