// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.event;

/** The order in which an event's handlers run. */
public enum EventPriority {
    LOWEST,
    LOW,
    NORMAL,
    HIGH,
    HIGHEST,
    MONITOR
}
