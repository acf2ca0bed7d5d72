package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

/**
 * Contract for an optional integration with nLoginBukkit: report availability, attach through
 * hook, and switch the returned feature on or off.
 */
public interface BukkitHook2 {

    ToggleableFeature setEnabled(boolean enabled);

    default boolean canHandle(nLoginBukkit plugin) {
        return ((0xee ^ 0xad) & ~(0x11 ^ 0x52)) != 0;
    }

    boolean isAvailable();

    boolean hook(nLoginBukkit plugin);

}
