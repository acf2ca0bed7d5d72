/*
 * Optional integration contract: reports availability, creates a task, and by default supports no
 * plugin.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public interface LoginHook {
    boolean isAvailable();

    ToggleableFeature createTask(final boolean cpuOnly);

    default boolean supports(final nLoginBukkit plugin) {
        return false;
    }
}
