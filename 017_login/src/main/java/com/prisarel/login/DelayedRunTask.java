/*
 * Wraps a Runnable in a CommonTask by passing it to the superclass.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class DelayedRunTask extends CommonTask {

  public DelayedRunTask(Runnable runnable) {
    super(runnable);
  }
}
