/*
 * A FileEntryLoader fixed to the entry in PluginConstants.hookEntry for the given plugin.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class NLoginHook extends FileEntryLoader {

    public NLoginHook(nLoginBukkit plugin) {
        super(plugin, PluginConstants.hookEntry);
    }
}
