package com.prisarel.login;

/**
 * Command built from the nLogin instance and LoginConstants3.loginFile, with all of its behaviour
 * inherited from BaseCommand.
 */
public class LoginCommand5 extends BaseCommand {
   public LoginCommand5(nLogin nLogin5) {
      super(nLogin5, LoginConstants3.loginFile);
   }
}
