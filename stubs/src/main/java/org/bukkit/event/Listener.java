// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.event;

/** Marks a class whose handler methods a plugin registers. */
public interface Listener {
}
