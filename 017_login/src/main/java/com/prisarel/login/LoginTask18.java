/*
 * Wraps a Runnable as a CommonTask by passing it to the superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginTask18 extends CommonTask {

  public LoginTask18(Runnable runnable) {
    super(runnable);
  }
}
