/*
 * Supplies a default activity check that returns a boolean computed only from fixed integer
 * constants, whatever plugin is passed.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public interface ActiveCheck {
    default boolean isActive(nLoginBukkit plugin) {
        return ((0xee ^ 0xad) & ~(0x11 ^ 0x52)) != 0;
    }
}
