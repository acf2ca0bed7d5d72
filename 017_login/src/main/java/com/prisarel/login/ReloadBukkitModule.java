/*
 * A BukkitModule bound to the RELOAD constant from PluginConstants, with no behavior of its own.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class ReloadBukkitModule extends BukkitModule {
    public ReloadBukkitModule(nLoginBukkit nLogin) {
        super(nLogin, PluginConstants.RELOAD);
    }
}
