// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.entity;

/** A player connected to the server. */
public interface Player {
    String getName();

    boolean isOnline();
}
