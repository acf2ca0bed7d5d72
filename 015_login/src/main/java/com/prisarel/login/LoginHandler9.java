/*
 * A command class that passes the nLogin instance and LoginConstants.LOGIN to BaseCommand, adding
 * nothing else.
 */
package com.prisarel.login;

public class LoginHandler9 extends BaseCommand {
   public LoginHandler9(nLogin login) {
      super(login, LoginConstants.LOGIN);
   }
}
