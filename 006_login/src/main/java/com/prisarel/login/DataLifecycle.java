package com.prisarel.login;

/**
 * Adds start and stop calls, plus accessors for a ConfigSection and an ActiveSession, to the
 * LoginListener4 contract.
 */
public interface DataLifecycle extends LoginListener4 {
  void start();
  
  ConfigSection getSettings();
  
  ActiveSession getStorage();
  
  void stop();
}
