/*
 * Builds a ModuleBase bound to the given nLogin, with key LOGIN_HANDLER and both PRIMARY and
 * SECONDARY modes.
 */
package com.prisarel.login;

public class LoginHandler7 extends ModuleBase {

  public LoginHandler7(nLogin nLogin) {
    super(
        nLogin,
        ModuleKeys.LOGIN_HANDLER,
        AuthMode.PRIMARY,
        AuthMode.SECONDARY
    );
  }
}
