// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.map;

import org.bukkit.entity.Player;

/** Draws on a map for a player. */
public abstract class MapRenderer {
    public MapRenderer() {
    }

    /** Draws the map's content for the player. */
    public abstract void render(MapView map, MapCanvas canvas, Player player);
}
