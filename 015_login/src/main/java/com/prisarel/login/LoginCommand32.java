package com.prisarel.login;

public class LoginCommand32 extends BaseCommand {
   /**
    * Binds this command to LoginConstants3.LOGIN; all behaviour comes from BaseCommand.
    */
   public LoginCommand32(nLogin core) {
      super(core, LoginConstants3.LOGIN);
   }
}
