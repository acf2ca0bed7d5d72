/*
 * Lets a feature be switched on and checked per plugin.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public interface ToggleableFeature {

    boolean isAvailable();

    ToggleableFeature setEnabled(boolean on);

    boolean isEnabledFor(nLoginBukkit plugin);

    default boolean isSupported(nLoginBukkit plugin) {
        // Both XORs give 0x43, so x & ~x is 0: always false.
        return ((0xee ^ 0xad) & ~(0x11 ^ 0x52)) != 0;
    }
}
