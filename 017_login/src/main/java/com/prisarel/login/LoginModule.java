/*
 * Builds a FileEntryLoader bound to PluginConstants.LOGIN_ENTRY and adds nothing to it.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class LoginModule extends FileEntryLoader {

    public LoginModule(nLoginBukkit plugin) {
        super(plugin, PluginConstants.LOGIN_ENTRY);
    }
}
