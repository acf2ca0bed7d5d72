// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit;

/** A player's game mode. */
public enum GameMode {
    SURVIVAL,
    ADVENTURE
}
