/*
 * Contract for plugin integrations that attach to the plugin and report whether they are
 * available.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public interface PluginHook2 {
    default boolean supports(nLoginBukkit bukkit) {
        // The constant expression evaluates to zero, so support defaults to false.
        return ((0xee ^ 0xad) & ~(0x11 ^ 0x52)) != 0;
    }

    boolean attach(nLoginBukkit plugin);

    boolean isAvailable();
}
