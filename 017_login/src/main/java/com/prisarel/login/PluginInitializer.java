/*
 * Callback that receives the nLoginBukkit plugin instance so it can set itself up.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public interface PluginInitializer {

    void initialize(nLoginBukkit plugin);

}
