// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.event;

/** The handlers registered for one event type. */
public class HandlerList {
}
