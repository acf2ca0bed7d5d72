/*
 * Declares a callback that receives the nLoginBukkit plugin instance.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public interface BukkitHandler {

    void handleBukkit(nLoginBukkit plugin);
}
