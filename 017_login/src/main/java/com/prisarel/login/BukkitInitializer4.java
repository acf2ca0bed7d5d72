/*
 * Callback contract for components that set themselves up against the Bukkit plugin instance.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public interface BukkitInitializer4 {
    void initBukkit(nLoginBukkit bukkitPlugin);
}
