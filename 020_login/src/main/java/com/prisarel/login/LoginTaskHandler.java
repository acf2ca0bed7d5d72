/*
 * Login security handler built with the default Argon2 mode and message key.
 */
package com.prisarel.login;

public class LoginTaskHandler extends LoginSecurityBase {
  public LoginTaskHandler(PluginContext context) {
    super(context, Argon2Mode.defaultMode, MessageKey2.defaultKey);
  }
}
