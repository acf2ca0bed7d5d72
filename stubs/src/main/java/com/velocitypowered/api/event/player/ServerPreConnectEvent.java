// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.event.player;

import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.server.RegisteredServer;
import java.util.Optional;

/** Fired before a player connects to a server. */
public class ServerPreConnectEvent {
    private final Player player;
    private final RegisteredServer originalServer;
    private ServerResult result;

    public ServerPreConnectEvent(Player player, RegisteredServer originalServer) {
        this.player = player;
        this.originalServer = originalServer;
        this.result = new ServerResult(originalServer);
    }

    public Player getPlayer() {
        return player;
    }

    /** The server the player was to connect to before any listener ran. */
    public RegisteredServer getOriginalServer() {
        return originalServer;
    }

    public ServerResult getResult() {
        return result;
    }

    public void setResult(ServerResult result) {
        this.result = result;
    }

    /** Whether the player connects, and to which server. */
    public static final class ServerResult {
        private final RegisteredServer server;

        private ServerResult(RegisteredServer server) {
            this.server = server;
        }

        public boolean isAllowed() {
            return server != null;
        }

        /** The server to connect to; empty when denied. */
        public Optional<RegisteredServer> getServer() {
            return Optional.ofNullable(server);
        }

        public static ServerResult denied() {
            return new ServerResult(null);
        }
    }
}
