package com.prisarel.login;

public class LoginComponent2 extends BaseCommand {
   public LoginComponent2(nLogin plugin) {
      super(plugin, ImportSource.COMPONENT2_COMMAND);
   }
}
