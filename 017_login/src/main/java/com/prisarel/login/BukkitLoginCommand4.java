/*
 * Registers the command key for the FIRST and SECOND login modes through AbstractLoginModule,
 * adding no behavior of its own.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitLoginCommand4 extends AbstractLoginModule {
    public BukkitLoginCommand4(nLoginBukkit bukkit) {
        super(bukkit, PluginConstants.COMMAND_KEY, LoginMode.FIRST, LoginMode.SECOND);
    }
}
