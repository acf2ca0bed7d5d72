/*
 * Declares a CommonTask subclass whose constructor hands its Runnable straight to CommonTask.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask19 extends CommonTask {
  public RunnableTask19(Runnable runnable) {
    super(runnable);
  }
}
