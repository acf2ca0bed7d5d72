package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

/**
 * Module bound to the AuthAction.BUKKIT source, with no behaviour of its own.
 */
public class BukkitLoginHook extends AbstractBukkitModule {
    public BukkitLoginHook(nLoginBukkit bukkit) {
        super(bukkit, AuthAction.BUKKIT);
    }
}
