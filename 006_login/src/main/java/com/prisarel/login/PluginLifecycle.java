package com.prisarel.login;

public interface PluginLifecycle extends LoginListener4 {
  void start();
  
  ConfigSection getSettings();
  
  ActiveSession getStorage();
  
  void stop();
}
