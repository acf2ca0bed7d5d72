/*
 * Binds a FileEntryLoader to the Bukkit plugin under the Bukkit component identifier.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitComponent extends FileEntryLoader {

    public BukkitComponent(nLoginBukkit plugin) {
        super(plugin, PluginConstants.BUKKIT_COMPONENT_ID);
    }
}
