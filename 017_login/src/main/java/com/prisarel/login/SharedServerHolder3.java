/*
 * Keeps one process-wide plugin and server pair in static fields. install must run first, because
 * every lookup goes through the stored server, and a null server makes them throw
 * NullPointerException.
 */
package com.prisarel.login;

public class SharedServerHolder3 {

  private static SoftwareType plugin;
  private static LoginPlugin8 server;

  /**
   * Calling this again replaces both values for all callers.
   */
  public static void install(SoftwareType plugin, LoginPlugin8 server) {
    SharedServerHolder3.plugin = plugin;
    SharedServerHolder3.server = server;
  }

  public static LoginPlugin8 getSharedServer() {
    return server;
  }

  public static MessageCallback findAccount(Object account) {
    return server.getSettings();
  }

  public static PlayerSender findAccountById(Object object) {
    return server.getAccountByObject(object);
  }
}
