/*
 * Hook contract that checks availability, attaches to the plugin through hookInto and builds a
 * toggleable feature.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public interface PluginHook {

    boolean isAvailable();

    boolean hookInto(nLoginBukkit plugin);

    ToggleableFeature create(boolean cancel);

}
