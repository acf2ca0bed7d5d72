/*
 * Declares what a login service implementation exposes: getters for its components, database,
 * messages and login commands, plus lifecycle hooks and name validation.
 */
package com.prisarel.login;

public interface LoginService {
  Scheduler getScheduler();

  CommandPacketField getAuthManager();

  CommandPacketField getSessionManager();

  FileStore getConfigManager();

  void load();

  void reload();

  void enable();

  void disable();

  void shutdown();

  MessageCatalog getPlayerManager();

  SenderProvider getDatabase();

  MessageCodec getMessages();

  ModuleEntry[] getLoginCommands();

  boolean isValidName(String name);
}
