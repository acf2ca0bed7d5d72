/*
 * Login request binding the plugin to the LOGIN command and message key.
 */
package com.prisarel.login;

public class LoginRequest extends EncryptedStringHolder {
  public LoginRequest(LoginPlugin plugin) {
    super(plugin, CommandType.LOGIN, MessageKey.LOGIN);
  }
}
