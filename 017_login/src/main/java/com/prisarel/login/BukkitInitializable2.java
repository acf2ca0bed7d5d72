/*
 * Contract for components that set themselves up from the running nLoginBukkit plugin instance.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public interface BukkitInitializable2 {
    void initialize(nLoginBukkit plugin);
}
