// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.block;

import org.bukkit.Location;

/** A block of a world. */
public interface Block {
    Location getLocation();
}
