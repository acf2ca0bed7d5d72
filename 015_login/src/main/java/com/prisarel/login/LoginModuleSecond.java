/*
 * Command bound to the plugin instance and the ImportSource.moduleSecond value.
 */
package com.prisarel.login;

public class LoginModuleSecond extends BaseCommand {

  public LoginModuleSecond(nLogin login) {
    super(login, ImportSource.moduleSecond);
  }
}
