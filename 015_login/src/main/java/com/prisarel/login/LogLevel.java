/*
 * Login-stage handler for invalid passwords, capped at a given number of attempts.
 */
package com.prisarel.login;

public class LogLevel extends LoginPermissionHandler {

  public LogLevel(int maxAttempts) {
    super(maxAttempts, AuthStage.LOG_IN, MessageKey.LOGIN_INVALID_PASSWORD_MESSAGE);
  }
}
