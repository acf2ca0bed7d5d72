package com.prisarel.login;

public class LoginCommand3 extends ConfigFileLoader {

   /**
    * Binds this loader to PluginInfo.LOGIN_COMMAND_3; all other behaviour comes from
    * ConfigFileLoader.
    */
   public LoginCommand3(CommandOwner owner) {
      super(owner, PluginInfo.LOGIN_COMMAND_3);
   }
}
