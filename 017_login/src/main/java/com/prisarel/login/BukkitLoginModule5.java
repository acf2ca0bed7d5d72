/*
 * Binds a file-entry loader to the plugin under the shared module name from PluginConstants.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitLoginModule5 extends FileEntryLoader {

    public BukkitLoginModule5(nLoginBukkit plugin) {
        super(plugin, PluginConstants.moduleName);
    }
}
