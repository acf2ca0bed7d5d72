// Stand-in for the Paper server API (not served by any registry reached here): called members only.
package io.papermc.paper.event.player;

import io.papermc.paper.connection.PlayerConfigurationConnection;
import org.bukkit.Location;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/** Where a connecting player will spawn, asked before the player is in the world (fired off the server thread). */
public class AsyncPlayerSpawnLocationEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    private final PlayerConfigurationConnection connection;
    private final boolean newPlayer;
    private Location spawnLocation;

    public AsyncPlayerSpawnLocationEvent(PlayerConfigurationConnection connection, Location spawnLocation, boolean newPlayer) {
        super(true);
        this.connection = connection;
        this.spawnLocation = spawnLocation;
        this.newPlayer = newPlayer;
    }

    public PlayerConfigurationConnection getConnection() {
        return connection;
    }

    /** Whether the player joins the server for the first time. */
    public boolean isNewPlayer() {
        return newPlayer;
    }

    public Location getSpawnLocation() {
        return spawnLocation;
    }

    public void setSpawnLocation(Location location) {
        this.spawnLocation = location;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }
}
