/*
 * Hands ModuleBase the login instance, DEFAULT, and the PRIMARY and SECONDARY modes.
 */
package com.prisarel.login;

public class LoginModule extends ModuleBase {
   public LoginModule(nLogin login) {
      super(login, LoginConstants3.DEFAULT, AuthMode.PRIMARY, AuthMode.SECONDARY);
   }
}
