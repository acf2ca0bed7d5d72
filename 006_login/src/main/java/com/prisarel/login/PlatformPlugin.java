package com.prisarel.login;

import java.io.File;

/**
 * This interface can be used to <b>get</b> the plugin platform.
 *
 * @param <Plugin> The specified plugin instance.
 */
public interface PlatformPlugin<Plugin> {

  /**
   * Get the sink wrapper.
   *
   * @return the sink wrapper
   */
  PluginWrapper getSinkWrapperPlaceholder();

  /**
   * Get the plugin instance.
   *
   * @return the plugin instance
   */
  Plugin getPlugin();

  /**
   * Get the plugin name.
   *
   * @return the plugin name
   */
  String getName();

  /**
   * Get the plugin version.
   *
   * @return the plugin version
   */
  String getVersion();

  /**
   * Get the plugin logger.
   *
   * @return the plugin logger
   */
  LoginPluginApi getLogger();

  /**
   * Get the plugin jar file.
   *
   * @return the plugin jar file
   */
  File getFile();

  /**
   * Get the plugin data folder.
   *
   * @return the plugin data folder
   */
  default File getDataFolder() {
    // This and the other default methods just forward to getSink(). Implementations must return a
    // usable sink before any of them is called.
    return getSink().getDataFolder();
  }

  /**
   * Get the plugin scheduler.
   *
   * @return the plugin scheduler
   */
  TaskScheduler getScheduler();

  /**
   * Get the listener registry.
   *
   * @return the listener registry
   */
  ListenerRegistry getListenerRegistry();

  /**
   * Get the plugin config section.
   *
   * @return the config section
   */
  default ConfigSection getConfigSection() {
    return getSink().getConfigSection();
  }

  /**
   * Use the platform-specific Actions implementation.
   */
  default <T extends PlatformActions> T getWrapper() {
    return getSink().getWrapper();
  }

  /**
   * Get the driver loader.
   *
   * @return the driver loader interface
   * @see DriverLoader
   */
  default DriverLoader getDriverLoader() {
    return getSink().getDriverLoader();
  }

  /**
   * Get the player manager.
   *
   * @return the player manager
   * @see PlayerManager
   */
  default PlayerManager getPlayerManager() {
    return getSink().getPlayerManager();
  }

  /**
   * Reload the system.
   */
  void reload();

  /**
   * Get the platform sink that the default methods delegate to.
   *
   * @return the sink
   */
  PluginSink getSink();

  /**
   * Get a logged player data.
   *
   * @return the player data
   */
  default PlayerDataManager getPlayerData() {
    return getSink().getPlayerData();
  }

  /**
   * Get the auth client.
   * <p>See {@link AuthClient}</p>
   *
   * @return the auth client
   */
  default AuthClient getAuthClient() {
    return getSink().getAuthClient();
  }

  /**
   * Dispatch the commands.
   *
   * @param primary       A command
   * @param otherCommands Optional commands
   */
  default void dispatchAll(ConsoleSender primary, ConsoleSender... otherCommands) {
    // otherCommands may be empty. primary is passed separately, so at least one command is always
    // given.
    getSink().dispatchAll(primary, otherCommands);
  }

  /**
   * Dispatch the commands.
   *
   * @param primary       A command
   * @param otherCommands Optional commands
   */
  default void dispatchTo(AbstractCommand<?> primary, AbstractCommand<?>... otherCommands) {
    getSink().dispatchTo(primary, otherCommands);
  }

  /**
   * Get a value by id.
   *
   * @param id   The ID
   * @return A generic value
   */
  Object getValue(int id);

  /**
   * Get CacheKey instance.
   *
   * @return CacheKey instance
   */
  default CacheKey getState() {
    // Returns whatever the sink holds; nothing is cached here.
    return getSink().getState();
  }

  /**
   * Check if the plugin is enabled.
   *
   * @return true if the plugin is enabled
   */
  boolean isEnabled();
}
