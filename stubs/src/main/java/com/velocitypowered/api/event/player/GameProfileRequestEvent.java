// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.event.player;

import com.velocitypowered.api.util.GameProfile;

/** Fired when the proxy settles the profile a connecting player gets. */
public class GameProfileRequestEvent {
    private final String username;
    private GameProfile gameProfile;

    public GameProfileRequestEvent(String username, GameProfile gameProfile) {
        this.username = username;
        this.gameProfile = gameProfile;
    }

    public String getUsername() {
        return username;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public void setGameProfile(GameProfile gameProfile) {
        this.gameProfile = gameProfile;
    }
}
