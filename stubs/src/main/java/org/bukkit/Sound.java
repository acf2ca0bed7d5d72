// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit;

/** A sound the server can play to a player. */
public enum Sound {
}
