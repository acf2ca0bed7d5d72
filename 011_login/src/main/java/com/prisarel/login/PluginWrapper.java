/*
 * Defines how the rest of the code reaches a plugin's services. Most default methods forward to
 * the object returned by getController, so that controller must be set up before any of them is
 * called. The remaining abstract methods give the codec, scheduler, data folder, logger, naming
 * and player access directly. getDataDir goes through the controller, while getDataFolder is
 * implemented separately.
 */
package com.prisarel.login;

import java.io.File;

public interface PluginWrapper<Plugin> {

  Object getEntry(int index);

  Plugin getOwner();

  default void attachHandlers(BasePluginHook command, BasePluginHook... commands) {
    this.getController().attachHandlers(command, commands);
  }

  default void attachLoaders(CommandSettings<?> loader, CommandSettings<?>... loaders) {
    this.getController().attachLoaders(loader, loaders);
  }

  default ClassInjector getInjector() {
    return this.getController().getClassLoader();
  }

  default <T extends DelegatingSession> T getSessionHandle() {
    return this.getController().getSession();
  }

  default LoginDataStore getStore() {
    return this.getController().getSessionData();
  }

  default SessionInfo getSessionInfo() {
    return this.getController().getSettings();
  }

  default PoolFactory getPoolFactory() {
    return this.getController().getPoolFactory();
  }

  default File getDataDir() {
    return this.getController().getDataDir();
  }

  default CommandIndex getCommandIndex() {
    return this.getController().getCommandIndex();
  }

  ClassLoaderController getController();

  JsonCodec getCodec();

  /**
   * The flag chooses an asynchronous scheduler; LoginProcessor asks for true when delaying packet
   * sends.
   */
  TaskScheduler2 getScheduler(boolean async);

  File getDataFolder();

  String getPrefix();

  String getName();

  default SessionCache getSessionCache() {
    return this.getController().getSessionCache();
  }

  boolean isEnabled();

  LoggerHandle getLogger();

  void close();

  default AccountRegistry getRegistry() {
    return this.getController().getRegistry();
  }

  LoginPlayerAccess getPlayerAccess();
}
