// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.event.server;

import org.bukkit.plugin.Plugin;

/** An event about a plugin. */
public abstract class PluginEvent extends ServerEvent {
    private final Plugin plugin;

    public PluginEvent(Plugin plugin) {
        this.plugin = plugin;
    }

    public Plugin getPlugin() {
        return plugin;
    }
}
