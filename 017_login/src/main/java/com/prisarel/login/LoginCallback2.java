/*
 * Callback with two no-argument hooks, one for success and one for failure.
 */
package com.prisarel.login;

public interface LoginCallback2 {

  void onSuccess();

  void onFailure();
}
