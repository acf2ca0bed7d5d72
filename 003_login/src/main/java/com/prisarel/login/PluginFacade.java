/*
 * Describes a plugin wrapper whose implementers supply the version, readiness, settings, reload,
 * plugin instance and a few other objects, while each default method forwards to the object
 * returned by getDelegate.
 */
package com.prisarel.login;

import java.io.File;

/**
 * Common data and functionalities for plugins
 */
public interface PluginFacade<Plugin> {

  String getVersion();

  boolean isReady();

  default IntegrityChecker getPluginLogger() {
    return this.getDelegate().getIntegrityChecker();
  }

  default LoaderCache getPluginConfig() {
    return this.getDelegate().getLoaderCache();
  }

  AuthLogger getPluginSettings();

  /**
   * Requiring a first argument before the varargs ensures at least one module is passed;
   * registration itself happens in the delegate.
   */
  default void registerCommands(CommandModule<?> first, CommandModule<?>... others) {
    this.getDelegate().registerCommands(first, others);
  }

  /**
   * Must return a non-null object before any default method is used, since each one dereferences
   * it without a check.
   */
  CallSiteStringDecoder getDelegate();

  String getPluginName();

  default CallSiteCache getPluginDescription() {
    return this.getDelegate().getWorker();
  }

  default ManagedFile getPluginCache() {
    return this.getDelegate().getManagedFile();
  }

  default LibraryLoaderFactory getPluginTasks() {
    return this.getDelegate().getLibraryLoaderFactory();
  }

  default AuthMessages getConfigFile() {
    return this.getDelegate().getAuthMessages();
  }

  default File getDataFolder() {
    return this.getDelegate().getDataFolder();
  }

  void reload();

  /**
   * @return plugin instance
   */
  Plugin getPlugin();

  AuthHandler2 getPluginLoader();

  ProxyPlayer setEnabled(boolean value);

  PayloadCodec getPluginScheduler();

  default <T extends PluginServer> T getPluginServer() {
    return this.getDelegate().getPluginServer();
  }

  default AccountRepository getPluginExtras() {
    return this.getDelegate().getAccountRepository();
  }

  /**
   * Same shape as registerCommands: at least one listener, and the delegate does the registering.
   */
  default void registerCallbacks(ObjectListener first, ObjectListener... others) {
    this.getDelegate().registerCallbacks(first, others);
  }

  File getPluginFile();

  Object getPluginObject(int index);
}
