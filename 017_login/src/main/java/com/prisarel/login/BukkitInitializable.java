/*
 * Single-method contract for components that are initialized with an nLoginBukkit instance.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public interface BukkitInitializable {
    void initialize(nLoginBukkit nLoginBukkit);
}
