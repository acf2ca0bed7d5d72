// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

/** Fires events and registers listeners. */
public interface PluginManager {
    void callEvent(Event event);

    void registerEvents(Listener listener, Plugin plugin);

    void disablePlugin(Plugin plugin);

    /** The loaded plugin of this name, or null. */
    Plugin getPlugin(String name);

    /** Loads the plugin from its jar file (it is not yet enabled). */
    Plugin loadPlugin(java.io.File file);
}
