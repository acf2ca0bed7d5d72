// Stand-in for the Paper server API (not served by any registry reached here): called members only.
package io.papermc.paper.event.connection.configuration;

import io.papermc.paper.connection.PlayerConfigurationConnection;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * A connection is being configured (fired off the server thread): the configuration phase goes on
 * when every listener has returned.
 */
public class AsyncPlayerConnectionConfigureEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    private final PlayerConfigurationConnection connection;

    public AsyncPlayerConnectionConfigureEvent(PlayerConfigurationConnection connection) {
        super(true);
        this.connection = connection;
    }

    public PlayerConfigurationConnection getConnection() {
        return connection;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }
}
