/*
 * Builds an AbstractLoginModule for the Bukkit plugin. It passes the login-component constant and
 * the PRIMARY and SECONDARY login states to the parent constructor.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class BukkitLoginComponent3 extends AbstractLoginModule {
   public BukkitLoginComponent3(nLoginBukkit bukkit) {
      super(bukkit, PluginConstants.LOGIN_COMPONENT, LoginState.PRIMARY, LoginState.SECONDARY);
   }
}
