/*
 * Binds the Bukkit plugin to AbstractBukkitModule using the default AuthAction.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class NLoginBukkitPlugin extends AbstractBukkitModule {

    public NLoginBukkitPlugin(nLoginBukkit plugin) {
        super(plugin, AuthAction.DEFAULT);
    }
}
