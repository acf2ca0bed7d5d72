/*
 * Builds the Bukkit login module by passing the plugin, the shared configuration and two login
 * modes, PRIMARY then SECONDARY, to its base class.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitLoginModule8 extends AbstractLoginModule {

    public BukkitLoginModule8(nLoginBukkit plugin) {
        super(
                plugin,
                PluginConstants.CONFIG,
                LoginMode.PRIMARY,
                LoginMode.SECONDARY
        );
    }
}
