/*
 * Passes the Bukkit plugin and the auth-handler constant straight to FileEntryLoader's
 * constructor.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitAuthHandler extends FileEntryLoader {
   public BukkitAuthHandler(nLoginBukkit bukkit) {
      super(bukkit, PluginConstants.AUTH_HANDLER);
   }
}
