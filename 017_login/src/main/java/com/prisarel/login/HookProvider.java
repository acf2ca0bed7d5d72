/*
 * Contract for an optional hook: isAvailable and hook report whether it can attach to the plugin,
 * and createHook returns a ToggleableFeature in the given state.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public interface HookProvider {

    boolean isAvailable();

    boolean hook(nLoginBukkit plugin);

    ToggleableFeature createHook(boolean active);

    /**
     * Off by default; implementations must override it to report support.
     */
    default boolean isSupported(nLoginBukkit plugin) {
        return false;
    }
}
