/*
 * Contract for the plugin core: exposes settings, configuration, API, messages and the reload and
 * shutdown lifecycle.
 */
package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;

public interface NLoginPlatform {

  LoginCallback getSettings();

  PluginConfig getConfig2();

  nLoginAPI getApi();

  MessageBundle getMessages();

  void shutdown();

  boolean isEnabled();

  void reload();
}
