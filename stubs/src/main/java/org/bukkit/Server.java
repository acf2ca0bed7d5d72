// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

/** The running game server, handed to each plugin by the host. */
public interface Server {
    /** A host that fires events or registers listeners gives its own manager here. */
    PluginManager getPluginManager();

    /** The server software's version text, which names the game version it runs. */
    String getVersion();
}
