// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit;

import org.bukkit.block.Block;

/** A world of the server. */
public interface World {
    /** The highest non-empty block at the location's column. */
    Block getHighestBlockAt(Location location);

    String getName();
}
