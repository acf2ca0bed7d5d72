/*
 * Binds the two-factor handler to the settings context and its message key.
 */
package com.prisarel.login;

public class LoginSettings extends TwoFactorHandler {

  public LoginSettings(AccountData2 accountData) {
    super(accountData, LoginContext.SETTINGS, MessageKey2.SETTINGS);
  }
}
