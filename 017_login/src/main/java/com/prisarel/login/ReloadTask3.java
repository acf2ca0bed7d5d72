/*
 * Wraps a Runnable as a CommonTask, and all of its behavior comes from the CommonTask constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class ReloadTask3 extends CommonTask {

  public ReloadTask3(Runnable runnable) {
    super(runnable);
  }
}
