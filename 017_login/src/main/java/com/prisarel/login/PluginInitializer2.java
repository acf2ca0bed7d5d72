/*
 * Callback contract for running setup code against the nLoginBukkit plugin instance.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public interface PluginInitializer2 {
    void initialize(nLoginBukkit plugin);
}
