/*
 * Constructs a login module for the Bukkit plugin, handing the base class SECONDARY then PRIMARY
 * modes.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class SessionHandler2 extends AbstractLoginModule {

   public SessionHandler2(nLoginBukkit plugin) {
      super(plugin, PluginConstants.LOGIN_MODULE_TYPE, LoginMode.SECONDARY, LoginMode.PRIMARY);
   }
}
