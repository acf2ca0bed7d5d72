/*
 * Passes the plugin and the ConfigKeys.STATUS_COMMAND_KEY constant up to FileEntryLoader, and adds
 * no behaviour of its own.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class StatusCommand extends FileEntryLoader {

    public StatusCommand(nLoginBukkit plugin) {
        super(plugin, ConfigKeys.STATUS_COMMAND_KEY);
    }

}
