/*
 * Loader for a Bukkit plugin instance that passes PluginConstants.BUKKIT to FileEntryLoader.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitModule2 extends FileEntryLoader {
   public BukkitModule2(nLoginBukkit bukkit) {
      super(bukkit, PluginConstants.BUKKIT);
   }
}
