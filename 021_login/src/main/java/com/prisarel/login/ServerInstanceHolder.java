/*
 * Static slot for the active SessionManager; getInstance returns null until setInstance is called.
 */
package com.prisarel.login;

import lombok.Getter;

public class ServerInstanceHolder {

  public static void setInstance(SessionManager sessionManager) {
    instance = sessionManager;
  }

  @Getter
  private static SessionManager instance;

}
