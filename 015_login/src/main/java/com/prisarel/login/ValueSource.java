package com.prisarel.login;

/**
 * Supplies a string, and each call returns the value current at that moment.
 */
public interface ValueSource {

  /**
   * Return current value.
   *
   * @return current value
   */
  String getValue();

}
