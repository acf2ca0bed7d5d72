/*
 * A config-file loader tied to PluginInfo.LOGIN_COMMAND_3 for the given owner, with all loading
 * inherited from ConfigFileLoader.
 */
package com.prisarel.login;

public class CommandConfigLoader extends ConfigFileLoader {

   public CommandConfigLoader(CommandOwner owner) {
      super(owner, PluginInfo.LOGIN_COMMAND_3);
   }
}
