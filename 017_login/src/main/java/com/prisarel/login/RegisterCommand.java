/*
 * Command type that only forwards the plugin and PluginConstants.pluginName to FileEntryLoader.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class RegisterCommand extends FileEntryLoader {

    public RegisterCommand(nLoginBukkit plugin) {
        super(plugin, PluginConstants.pluginName);
    }

}
