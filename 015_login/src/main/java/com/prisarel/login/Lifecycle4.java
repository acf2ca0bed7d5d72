package com.prisarel.login;

/**
 * Two-call contract: implementers begin their work in start and end it in stop.
 */
public interface Lifecycle4 {

  void start();

  void stop();
}
