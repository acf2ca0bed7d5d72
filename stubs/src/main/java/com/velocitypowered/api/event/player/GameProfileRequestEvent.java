// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.event.player;

import com.velocitypowered.api.proxy.InboundConnection;
import com.velocitypowered.api.util.GameProfile;

/** Fired when the proxy settles the profile a connecting player gets. */
public class GameProfileRequestEvent {
    private final String username;
    private final GameProfile originalProfile;
    private final boolean onlineMode;
    private GameProfile gameProfile;

    public GameProfileRequestEvent(String username, GameProfile originalProfile, boolean onlineMode) {
        this.username = username;
        this.originalProfile = originalProfile;
        this.onlineMode = onlineMode;
        this.gameProfile = originalProfile;
    }

    private InboundConnection connection;

    public GameProfileRequestEvent(InboundConnection connection, String username, GameProfile originalProfile, boolean onlineMode) {
        this(username, originalProfile, onlineMode);
        this.connection = connection;
    }

    public InboundConnection getConnection() {
        return connection;
    }

    public GameProfile getOriginalProfile() {
        return originalProfile;
    }

    public boolean isOnlineMode() {
        return onlineMode;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Once setGameProfile(null) is called this returns null, unlike Velocity, which then returns
     * the original profile.
     */
    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public void setGameProfile(GameProfile gameProfile) {
        this.gameProfile = gameProfile;
    }
}
