package com.prisarel.login;

public class SessionFacade {

  private static Software session;
  private static PluginInstance sessionManager;

  public static PlayerSender getSessionFor(Object player) {
    return SenderResolver.server.getAccountByObject(player);
  }

  public static MessageCallback getCurrentSession(Object registeredEvent) {
    return SenderResolver.server.getSettings();
  }
}
