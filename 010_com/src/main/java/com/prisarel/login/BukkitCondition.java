/*
 * Defines a switchable check against the plugin; isAllowed returns false unless an implementation
 * overrides it.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public interface BukkitCondition {

    BukkitCondition withEnabled(boolean enabled);

    boolean isActive();

    default boolean isAllowed(nLoginBukkit plugin) {
        return false;
    }

    boolean check(nLoginBukkit plugin);
}
