/*
 * Registers a listener module for the Bukkit plugin, handing the base class PRIMARY and SECONDARY
 * priorities.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitListenerModule extends AbstractLoginModule {

    public BukkitListenerModule(nLoginBukkit bukkit) {
        super(bukkit, ModuleType.LISTENER, ModulePriority.PRIMARY, ModulePriority.SECONDARY);
    }
}
