package com.prisarel.login;

import com.prisarel.login.api.enums.ServerConnectType;
import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.api.event.bungee.connection.DefineAuthServerEvent;
import com.prisarel.login.api.event.bungee.connection.ServerPreConnectEvent;
import com.prisarel.login.proxy.bungee.nLoginBungee;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.plugin.Cancellable;
import net.md_5.bungee.api.plugin.Event;

/**
 * The BungeeCord login core as the server router (019's ServerRouter) sees it: each player's
 * {@link ChannelRegistry}, the automatic login of a player who connects, the program's own events
 * (made here and fired through the proxy's plugin manager) and the handler of a player's server
 * change. No part of the first commit declares it; written from its caller, over the proxy's
 * state: the names that the backend servers report logged in (AuthCache).
 */
public class ConnectionSettings {
    final nLoginBungee plugin;
    private final Registration registration = new Registration();
    private final Sessions sessions = new Sessions();
    private final ServerChangeHandler serverHandler;

    public ConnectionSettings(nLoginBungee plugin) {
        this.plugin = plugin;
        this.serverHandler = new ServerChangeHandler(this);
    }

    public Registration getRegistration() {
        return registration;
    }

    public Sessions getSessionManager() {
        return sessions;
    }

    public Object getServerHandler() {
        return serverHandler;
    }

    /** Makes the event of that kind from its arguments: the player, then the kind's own. */
    public Event createEvent(EventEnum type, Object... arguments) {
        switch (type) {
            case SERVER_PRE_CONNECT:
                return new ServerPreConnectEvent(arguments[0], (ServerConnectType) arguments[1], (ServerInfo) arguments[2]);
            case DEFINE_AUTH_SERVER:
                return new DefineAuthServerEvent(arguments[0], (ServerInfo) arguments[1]);
            default:
                throw new IllegalArgumentException(type.name());
        }
    }

    /** Fires the event on the proxy; whether it went ahead (no listener cancelled it). */
    public boolean callEvent(Event event) {
        plugin.getProxy().getPluginManager().callEvent(event);
        return !(event instanceof Cancellable) || !((Cancellable) event).isCancelled();
    }

    /** The players' registries, each kept while the proxy holds the player's wrapper. */
    public static class Registration {
        private final Map<AuthPlayer, ChannelRegistry> registries = Collections.synchronizedMap(new WeakHashMap<>());

        public ChannelRegistry registryFor(AuthPlayer player) {
            return registries.computeIfAbsent(player, ChannelRegistry::new);
        }
    }

    public static class Sessions {
        private final AuthManager authManager = new AuthManager();

        public AuthManager getAuthManager() {
            return authManager;
        }
    }

    public static class AuthManager {
        /**
         * Whether the player who connects logs in without typing his password: a backend server
         * has reported him logged in, or, with the premium login on, his connection was checked with
         * the premium service (online mode), which the backend servers then log in.
         */
        public boolean authorize(AuthPlayer player, ChannelRegistry registry, PlayerAccount account, UUID id,
                boolean onlineMode, InetSocketAddress address) {
            return AuthCache.isAuthenticated(player.getName()) || check(address, id, onlineMode, account);
        }

        public AuthManager getPolicy() {
            return this;
        }

        /** The premium rule alone (016's VelocityLoginListener has let in those AuthCache holds already). */
        public boolean check(InetSocketAddress address, UUID id, boolean onlineMode, PlayerAccount account) {
            return onlineMode && ProxyRegistry.LOGIN.isEnabled();
        }
    }
}
