/*
 * Loads entries from the plugin's module file through FileEntryLoader.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class LoginBukkitModule3 extends FileEntryLoader {

    public LoginBukkitModule3(nLoginBukkit plugin) {
        super(plugin, PluginConstants.MODULE_FILE);
    }
}
