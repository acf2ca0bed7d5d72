/*
 * Hook contract that reports whether it is available and builds a toggleable feature; isEnabledFor
 * defaults to false.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public interface BukkitHook {

    boolean isAvailable();

    ToggleableFeature create(boolean cancel);

    default boolean isEnabledFor(nLoginBukkit plugin) {
        return false;
    }

}
