/*
 * Wraps a Runnable in a CommonTask by handing it to the superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class ScheduledRunTask extends CommonTask {

  public ScheduledRunTask(Runnable runnable) {
    super(runnable);
  }
}
