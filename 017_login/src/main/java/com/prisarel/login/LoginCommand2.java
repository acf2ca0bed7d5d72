/*
 * Command type that hands the plugin and PluginConstants.pluginName to FileEntryLoader and adds
 * nothing of its own.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class LoginCommand2 extends FileEntryLoader {

    public LoginCommand2(nLoginBukkit plugin) {
        super(plugin, PluginConstants.pluginName);
    }
}
