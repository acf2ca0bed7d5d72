/*
 * Bukkit-side loader that passes the plugin and the BUKKIT_ENTRY constant up to FileEntryLoader.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitLoginModule3 extends FileEntryLoader {

   public BukkitLoginModule3(nLoginBukkit plugin) {
      super(plugin, PluginConstants.BUKKIT_ENTRY);
   }
}
