// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

/** Runs a listener's handling of an event. */
public interface EventExecutor {
    void execute(Listener listener, Event event);
}
