/*
 * Wraps a Runnable as a CommonTask by handing it straight to the superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class AuthTask3 extends CommonTask {

  public AuthTask3(Runnable runnable) {
    super(runnable);
  }
}
