/*
 * Defines a single no-argument operation with no result, usable as a lambda.
 */
package com.prisarel.login;

public interface Action {

  void run();
}
