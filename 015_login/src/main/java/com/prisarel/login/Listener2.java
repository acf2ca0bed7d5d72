package com.prisarel.login;

/**
 * Single abstract method, so a lambda can implement it.
 */
public interface Listener2 {

  void onEvent(Object event);
}
