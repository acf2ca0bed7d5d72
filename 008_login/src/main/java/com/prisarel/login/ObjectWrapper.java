package com.prisarel.login;

/**
 * T is chosen by the caller; a wrong type fails with ClassCastException there.
 */
public interface ObjectWrapper {

  /**
   * Unwraps the implementation of this wrapper.
   *
   * @param <T> the type of the implementation
   * @return the implementation of this wrapper
   */
  <T> T unwrap();
}
