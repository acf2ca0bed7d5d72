/*
 * Declares a single no-argument action that implementers run through execute.
 */
package com.prisarel.login;

public interface Executable {
  void execute();
}
