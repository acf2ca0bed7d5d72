/*
 * Binds a file entry loader to the Bukkit plugin under the Bukkit module constant.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitModule14 extends FileEntryLoader {

  public BukkitModule14(nLoginBukkit bukkit) {
    super(bukkit, PluginConstants.BUKKIT_MODULE);
  }
}
