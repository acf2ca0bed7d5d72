/*
 * Declares what a backend must provide: a lifecycle (start, stop, reload, save, flush) and
 * accessors for the platform, listeners, scheduler, profile, plugins and commands.
 */
package com.prisarel.login;

public interface StorageBackend {

  void start();

  void stop();

  ServerPlatform getServerPlatform();

  ChannelListener getListener();

  void reload();

  ConnectionStatus getConnectionStatus();

  TaskScheduler getTaskScheduler();

  AccountProfile getAccountProfile();

  ChannelListener getSecondaryListener();

  void save();

  PluginMeta[] getPlugins();

  boolean hasEntry(String identifier);

  void flush();

  CommandRegistry getCommandRegistry();
}
