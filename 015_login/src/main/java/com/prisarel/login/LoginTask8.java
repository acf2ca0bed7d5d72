/*
 * Schedules a Runnable as a CommonTask by passing it to the superclass.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginTask8 extends CommonTask {

  public LoginTask8(Runnable taskRunnable) {
    super(taskRunnable);
  }
}
