package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitLoginModule2
extends AbstractBukkitModule {
    /**
     * Binds the given plugin instance to the default authentication action.
     */
    public BukkitLoginModule2(nLoginBukkit bukkit) {
        super(bukkit, AuthAction.DEFAULT);
    }
}
