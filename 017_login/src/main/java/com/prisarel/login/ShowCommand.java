/*
 * Passes the plugin and the ConfigKeys.SHOW_COMMAND_KEY constant up to FileEntryLoader, and adds
 * no behaviour of its own.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class ShowCommand extends FileEntryLoader {

    public ShowCommand(nLoginBukkit plugin) {
        super(plugin, ConfigKeys.SHOW_COMMAND_KEY);
    }

}
