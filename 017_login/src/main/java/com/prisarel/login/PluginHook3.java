package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

/**
 * hook receives the Bukkit plugin and reports success as a boolean.
 */
public interface PluginHook3 {
    public boolean hook(nLoginBukkit plugin);

    public boolean isAvailable();
}
