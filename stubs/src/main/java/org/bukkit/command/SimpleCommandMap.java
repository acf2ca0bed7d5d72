// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.command;

/** The server's own command register. */
public abstract class SimpleCommandMap implements CommandMap {
}
