/*
 * Callback contract that receives the nLoginBukkit instance so an implementation can set itself up
 * against it.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public interface BukkitInitializer3 {
  void initialize(nLoginBukkit loginBukkit);
}
