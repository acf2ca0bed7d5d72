/*
 * Passes the plugin and the ConfigKeys.RELOAD_COMMAND_KEY constant up to FileEntryLoader, and adds
 * no behaviour of its own.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class ReloadCommand extends FileEntryLoader {

    public ReloadCommand(nLoginBukkit plugin) {
        super(plugin, ConfigKeys.RELOAD_COMMAND_KEY);
    }

}
