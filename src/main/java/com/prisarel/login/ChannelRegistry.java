package com.prisarel.login;

import java.util.EnumMap;
import java.util.Map;

/**
 * What the BungeeCord server router (019's ServerRouter) keeps of one player while he is on the
 * proxy ({@link ConnectionSettings} keeps one for each): the entries of {@link ChatChannelKeys},
 * his account, and the permissions that let him past the router. No part of the first commit
 * declares it; written from its callers.
 */
public class ChannelRegistry {
    private final AuthPlayer player;
    private final PlayerAccount account = new PlayerAccount();
    private final Map<ChatChannelKeys, Object> values = new EnumMap<>(ChatChannelKeys.class);

    ChannelRegistry(AuthPlayer player) {
        this.player = player;
    }

    public synchronized void set(ChatChannelKeys key, Object value) {
        values.put(key, value);
    }

    public synchronized Object get(ChatChannelKeys key) {
        return values.get(key);
    }

    public PlayerAccount getAccount() {
        return account;
    }

    /** Which of the proxy's two message sets the player is written in (ProxyRegistry's choice). */
    public boolean isVerbose() {
        return ProxyRegistry.useAlternateMessages();
    }

    public Permissions getPermissions() {
        return new Permissions();
    }

    /**
     * Whether the server is a login server for the player: the one he was sent to, or one of the
     * configured login servers.
     */
    public boolean isAuthServer(String server) {
        return server.equals(get(ChatChannelKeys.AUTH_SERVER)) || RoutingConfig.AUTH_SERVERS.get().contains(server);
    }

    /** The player's permissions, as the proxy holds them. */
    public class Permissions {
        public boolean has(BypassPermission permission) {
            return player.exists(permission.permission);
        }
    }
}
