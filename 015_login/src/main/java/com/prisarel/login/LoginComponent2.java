package com.prisarel.login;

public class LoginComponent2 extends BaseCommand {
   public LoginComponent2(nLogin plugin) {
      super(plugin, LoginConstants3.COMPONENT2_COMMAND);
   }
}
