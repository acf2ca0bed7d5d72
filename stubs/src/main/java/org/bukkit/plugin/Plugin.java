// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.plugin;

import org.bukkit.Server;

/** A plugin as the host sees it. */
public interface Plugin {
    Server getServer();

    boolean isEnabled();

    String getName();

    PluginDescriptionFile getDescription();

    java.io.File getDataFolder();
}
