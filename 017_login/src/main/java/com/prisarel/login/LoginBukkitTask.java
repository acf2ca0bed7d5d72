/*
 * Hands the given Bukkit plugin and PluginConstants.DEFAULT_ENTRY to FileEntryLoader and adds
 * nothing else.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class LoginBukkitTask extends FileEntryLoader {

   public LoginBukkitTask(nLoginBukkit plugin) {
      super(plugin, PluginConstants.DEFAULT_ENTRY);
   }
}
