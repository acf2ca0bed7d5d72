package com.prisarel.login;

import java.io.File;

public interface PluginDelegate<Plugin> {

  Plugin getPluginInstance();

  boolean isEnabled();

  CallSiteLinks getCore();

  TaskScheduler getTaskRunner();

  FrameCodec getServer();

  ConsoleLogger getPlayerManager();

  LoginBackend getCommandManager();

  default CommandDispatcher getRegistry() {
    return getCore().getCommandDispatcher();
  }

  default DynamicCallSites getEventBus() {
    return getCore().getDynamicCallSites();
  }

  default ConfigSection getConfig2() {
    return getCore().getState();
  }

  default ClassLoaderFactory getDatabase() {
    return getCore().getClassLoaderFactory();
  }

  default DecodedMessage getMessages() {
    return getCore().getDecodedMessage();
  }

  default PlayerDataLoader getScheduler() {
    return getCore().getPlayerDataLoader();
  }

  default File getDataFolder() {
    return getCore().getDataDir();
  }

  String getName3();

  String getVersion();

  Object getSlot(int slot);

  default <T extends DelegatingWrapper> T getService() {
    return getCore().getService();
  }

  File getCacheFolder();

  void reload();

  default void registerCallback(Callback4<?> callback, Callback4<?>... callbacks) {
    getCore().registerCallbacks(callback, callbacks);
  }

  default void registerCommand(AbstractCommand command, AbstractCommand... commands) {
    getCore().registerCommands(command, commands);
  }
}
