/*
 * Static access to the shared server held in the registry, and profile lookups by player name
 * through that server.
 */
package com.prisarel.login;

public class SharedServerAccess {

  private static LoginPlugin8 server;
  private static SoftwareType cache;

  public static LoginPlugin8 getSharedServer() {
    return SharedServerRegistry.server;
  }

  public static PlayerSender lookup(Object playerName) {
    return SharedServerRegistry.server.getProfile(playerName);
  }

}
