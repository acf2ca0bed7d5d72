// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.event.connection;

import com.velocitypowered.api.proxy.InboundConnection;
import net.kyori.adventure.text.Component;

/** Fired when a player starts to connect, before the proxy knows whether the account is premium. */
public class PreLoginEvent {
    private final InboundConnection connection;
    private final String username;
    private PreLoginComponentResult result;

    public PreLoginEvent(String username, PreLoginComponentResult result) {
        this(null, username, result);
    }

    public PreLoginEvent(InboundConnection connection, String username, PreLoginComponentResult result) {
        this.connection = connection;
        this.username = username;
        this.result = result;
    }

    /** The connection that logs in; null when the host gave none. */
    public InboundConnection getConnection() {
        return connection;
    }

    public String getUsername() {
        return username;
    }

    public PreLoginComponentResult getResult() {
        return result;
    }

    public void setResult(PreLoginComponentResult result) {
        this.result = result;
    }

    /** Whether the player may go on connecting, and in which mode. */
    public static final class PreLoginComponentResult {
        private final boolean allowed;

        private PreLoginComponentResult(boolean allowed) {
            this.allowed = allowed;
        }

        public boolean isAllowed() {
            return allowed;
        }

        public static PreLoginComponentResult denied(Component reason) {
            return new PreLoginComponentResult(false);
        }

        public static PreLoginComponentResult forceOnlineMode() {
            return new PreLoginComponentResult(true);
        }
    }
}
