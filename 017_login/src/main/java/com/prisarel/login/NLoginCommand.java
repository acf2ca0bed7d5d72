/*
 * Passes the plugin instance and the login-command config key to FileEntryLoader's constructor.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class NLoginCommand extends FileEntryLoader {

    public NLoginCommand(nLoginBukkit bukkit) {
        super(bukkit, ConfigKeys.LOGIN_COMMAND);
    }
}
