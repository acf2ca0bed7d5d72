/*
 * Binds the shared auth handler to the login command and its login message.
 */
package com.prisarel.login;

public class LoginAuthHandler extends AbstractAuthHandler {
  public LoginAuthHandler(PluginContext context) {
    super(context, CommandInfo.LOGIN, Message2.LOGIN_MESSAGE);
  }
}
