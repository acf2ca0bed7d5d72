/*
 * Declares what a provider reports: whether it is available, whether it can load, and how it
 * creates a ToggleableFeature.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public interface LoginProvider {

    boolean isAvailable();

    ToggleableFeature create(boolean log);

    boolean canLoad(nLoginBukkit plugin);

    // Always false
    default boolean isSupported(nLoginBukkit plugin) {
        // Both 0xee^0xad and 0x11^0x52 give 0x43, and 0x43 & ~0x43 is 0, so the comparison is
        // false.
        return ((0xee ^ 0xad) & ~(0x11 ^ 0x52)) != 0;
    }
}
