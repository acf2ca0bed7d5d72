package com.prisarel.login;

/**
 * Command bound to ImportSource.loginFile through the base class.
 */
public class LoginCommand5 extends BaseCommand {
   public LoginCommand5(nLogin nLogin5) {
      super(nLogin5, ImportSource.loginFile);
   }
}
