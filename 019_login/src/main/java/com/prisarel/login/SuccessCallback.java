package com.prisarel.login;

/**
 * Has a single abstract method, so a lambda can implement it. The flag carries the result.
 */
@FunctionalInterface
public interface SuccessCallback {

  void resume(boolean success);

}
