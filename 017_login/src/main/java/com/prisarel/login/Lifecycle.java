/*
 * Declares paired start and stop operations that implementers must provide.
 */
package com.prisarel.login;

public interface Lifecycle {

  void start();
  void stop();

}
