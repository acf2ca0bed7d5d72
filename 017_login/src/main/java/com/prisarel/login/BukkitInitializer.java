/*
 * Declares one callback that sets up the nLoginBukkit plugin.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public interface BukkitInitializer {

    void initialize(nLoginBukkit plugin);
}
