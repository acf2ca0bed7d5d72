/*
 * Declares the plugin core's lifecycle calls and accessors for its components.
 */
package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;

public interface LoginPluginCore {
  boolean isEnabled();
  void reload();
  BaseModule getSessions();
  DataLifecycle getConfig2();
  nLoginAPI getApi();
  AccountRecord getMessages();
  void shutdown();
}
