/*
 * Declares a one-method callback that is handed the nLoginBukkit plugin instance.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public interface PluginReadyCallback {

    void onPluginReady(nLoginBukkit plugin);
}
