package com.prisarel.login;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The proxy's sessions, one per player name (lower case): what the Velocity listeners keep of a
 * player while on the proxy. No part of the first commit declares it; written from its callers
 * (016's LoginEventListener3 and VelocityLoginListener, through VelocityAuthRegistry). A player counts as logged in when the
 * proxy's AuthCache says so.
 */
public class ProxySessionManager {

    private final Map<String, SessionStore> sessions = new ConcurrentHashMap<>();

    public SessionStore getSession(AuthPlayer player) {
        return sessions.computeIfAbsent(player.getName().toLowerCase(), name -> new SessionStore());
    }

    /**
     * The player reached his first server without having logged in (016's VelocityLoginListener):
     * his session starts afresh, what an earlier visit left in it dropped.
     */
    public void handleFirstJoin(AuthPlayer player) {
        sessions.put(player.getName().toLowerCase(), new SessionStore());
    }

    public boolean isAuthenticated(AuthPlayer player) {
        return AuthCache.isAuthenticated(player.getName());
    }
}
