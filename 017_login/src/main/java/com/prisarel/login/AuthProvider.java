/*
 * Declares how a login provider reports availability, builds a toggleable feature from a flag and
 * registers itself with the plugin.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public interface AuthProvider {
    /**
     * The default result comes only from constant arithmetic and never reads the plugin argument.
     */
    default boolean supports(nLoginBukkit plugin) {
        return ((0xee ^ 0xad) & ~(0x11 ^ 0x52)) != 0;
    }

    boolean isAvailable();

    ToggleableFeature setup(boolean flag);

    boolean register(nLoginBukkit plugin);
}
