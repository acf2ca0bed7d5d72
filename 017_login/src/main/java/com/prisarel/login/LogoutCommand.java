/*
 * Passes the plugin and the ConfigKeys.COMMAND_KEY constant up to FileEntryLoader, and adds no
 * behaviour of its own.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class LogoutCommand extends FileEntryLoader {

    public LogoutCommand(nLoginBukkit plugin) {
        super(plugin, ConfigKeys.COMMAND_KEY);
    }

}
