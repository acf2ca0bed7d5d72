/*
 * Declares a check that authorizes against the Bukkit plugin and reports whether the check
 * applies.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public interface BukkitAuthCheck {
   boolean authorize(nLoginBukkit plugin);

   default boolean isSupported(nLoginBukkit plugin) {
      return ((0xee ^ 0xad) & ~(0x11 ^ 0x52)) != 0;
   }
}
