package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

/**
 * Login module bound to the given Bukkit plugin, built with the config key and the primary then
 * secondary modes.
 */
public class BukkitModule13 extends AbstractLoginModule {

  public BukkitModule13(nLoginBukkit bukkit) {
    super(bukkit, PluginConstants.CONFIG_KEY, LoginMode.PRIMARY, LoginMode.SECONDARY);
  }
}
