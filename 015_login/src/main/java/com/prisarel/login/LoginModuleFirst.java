/*
 * Command bound to the plugin instance and the LoginConstants3.onTick value.
 */
package com.prisarel.login;

public class LoginModuleFirst extends BaseCommand {

  public LoginModuleFirst(nLogin login) {
    super(login, LoginConstants3.onTick);
  }
}
