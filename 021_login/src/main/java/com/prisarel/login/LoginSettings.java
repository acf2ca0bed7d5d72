/*
 * Two-factor handler preset to the settings state and the default-mode message.
 */
package com.prisarel.login;

public class LoginSettings extends AbstractTwoFactorHandler {

  public LoginSettings(AuthConfig config) {
    super(config, AuthState.settings, Messenger.defaultMode);
  }

}
