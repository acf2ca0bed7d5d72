// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit;

/** A player the server knows, online or not. */
public interface OfflinePlayer {
    /** The player's last known name, or null. */
    String getName();
}
