/*
 * Picks the PluginHolder once, at class load: it tries LoginTitleSender, then PlayerTitleSender,
 * and falls back to PlayerEventAdapter if both throw.
 */
package com.prisarel.login;

public class ServiceLocator {

  private static PluginHolder instance;

  static {
    try {
      instance = new LoginTitleSender();
    } catch (Throwable t0) {
      try {
        instance = new PlayerTitleSender();
      } catch (Throwable t1) {
        instance = new PlayerEventAdapter();
      }
    }
  }

  static PluginHolder getInstance() {
    return instance;
  }
}
