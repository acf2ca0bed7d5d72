// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit;

/** The running game server, handed to each plugin by the host. */
public interface Server {
}
