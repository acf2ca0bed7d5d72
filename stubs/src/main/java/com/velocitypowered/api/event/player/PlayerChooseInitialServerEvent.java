// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.event.player;

import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.server.RegisteredServer;
import java.util.Optional;

/** Fired when the proxy picks the first server a player joins. */
public class PlayerChooseInitialServerEvent {
    private final Player player;
    private RegisteredServer initialServer;

    public PlayerChooseInitialServerEvent(Player player, RegisteredServer initialServer) {
        this.player = player;
        this.initialServer = initialServer;
    }

    public Player getPlayer() {
        return player;
    }

    public Optional<RegisteredServer> getInitialServer() {
        return Optional.ofNullable(initialServer);
    }

    /** Sets the server the player joins first; null leaves the player without one. */
    public void setInitialServer(RegisteredServer server) {
        this.initialServer = server;
    }
}
