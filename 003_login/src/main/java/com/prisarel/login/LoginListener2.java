/*
 * Declares two no-argument callbacks, one for the start and one for the end of a login.
 */
package com.prisarel.login;

public interface LoginListener2 {

  void onLoginStart();

  void onLoginEnd();
}
