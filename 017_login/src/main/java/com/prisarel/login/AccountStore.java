/*
 * Points a file entry loader at the plugin's data file for the given plugin instance.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class AccountStore
extends FileEntryLoader {

    public AccountStore(nLoginBukkit instance) {
        super(instance, PluginConstants.dataFile);
    }
}
