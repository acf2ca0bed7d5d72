/*
 * Contract for a plugin's loading lifecycle: a version check, preload, enable and reload steps,
 * plus access to its manager and settings.
 */
package com.prisarel.login;

public interface PluginLoader2 {
  boolean checkPlugin(String updaterVersion);

  void reload();

  PlatformAdapter getManager();

  void preloadPlugin();

  void enablePlugin();

  LoginPlugin8 getSettings();
}
