/*
 * Creates a FileEntryLoader for a Bukkit plugin instance, passing PluginConstants.BUKKIT_AUTH as
 * the fixed second argument to the parent constructor.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitAuthTask extends FileEntryLoader {

  public BukkitAuthTask(nLoginBukkit plugin) {
    super(plugin, PluginConstants.BUKKIT_AUTH);
  }
}
