// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.event.player;

import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.player.PlayerSettings;

/** Fired when a player's client settings change. */
public class PlayerSettingsChangedEvent {
    private final Player player;
    private final PlayerSettings playerSettings;

    public PlayerSettingsChangedEvent(Player player, PlayerSettings playerSettings) {
        this.player = player;
        this.playerSettings = playerSettings;
    }

    public Player getPlayer() {
        return player;
    }

    public PlayerSettings getPlayerSettings() {
        return playerSettings;
    }
}
