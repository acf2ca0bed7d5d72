/*
 * Defines a check against nLoginBukkit; the default isEnabled ignores its plugin argument.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public interface LoginBukkitCheck {

  default boolean isEnabled(nLoginBukkit plugin) {
    return ((0xee ^ 0xad) & ~(0x11 ^ 0x52)) != 0;
  }

  boolean check(nLoginBukkit plugin);
}
