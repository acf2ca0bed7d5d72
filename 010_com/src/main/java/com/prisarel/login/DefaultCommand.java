package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class DefaultCommand extends AbstractBukkitModule {

    /**
     * Binds this module to AuthAction.DEFAULT. It adds no behaviour of its own.
     */
    public DefaultCommand(nLoginBukkit plugin) {
        super(plugin, AuthAction.DEFAULT);
    }
}
