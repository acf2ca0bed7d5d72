package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;

/**
 * Go by the return types, not the method names, for what each accessor yields.
 */
public interface LoginPlugin3 {
  boolean isEnabled();
  void reload();
  BaseModule getSessions();
  PluginLifecycle getConfig2();
  nLoginAPI getApi();
  AccountRecord getMessages();
  void shutdown();
}
