/*
 * Registers the Bukkit plugin with the shared login module under both primary and secondary login
 * modes.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitModule6 extends AbstractLoginModule {

   public BukkitModule6(nLoginBukkit plugin) {
      super(plugin, PluginConstants.PLATFORM, LoginMode.PRIMARY, LoginMode.SECONDARY);
   }
}
