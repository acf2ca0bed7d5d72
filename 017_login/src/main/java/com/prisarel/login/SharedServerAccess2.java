/*
 * Static access point to a shared server and plugin reference that initialize stores. The other
 * methods read the stored server, so initialize must run before any of them, or they dereference
 * null.
 */
package com.prisarel.login;

public class SharedServerAccess2 {
  private static PluginInstance sharedServer;
  private static SoftwareType serverBridge;

  public static PlayerSender wrapPlayer(Object t) {
    return SharedServerRegistry.server.getAccountByObject(t);
  }

  public static void initialize(SoftwareType core, PluginInstance server) {
    SharedServerRegistry.plugin = core;
    SharedServerRegistry.server = server;
  }

  /**
   * The argument is ignored, and the settings always come from the stored server.
   */
  public static MessageCallback getServerInstance(Object t) {
    return SharedServerRegistry.server.getSettings();
  }

  public static PluginInstance getSharedServer() {
    return SharedServerRegistry.server;
  }
}
