package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

/**
 * A login module specific to the Bukkit platform.
 */
public class BukkitLoginModule2 extends AbstractLoginModule {

    /**
     * ALTERNATE is passed before DEFAULT. Swapping them changes which state the superclass
     * receives in each position.
     */
    public BukkitLoginModule2(nLoginBukkit plugin) {
        super(plugin, PluginConstants.BUKKIT_MODULE, LoginState.ALTERNATE, LoginState.DEFAULT);
    }

}
