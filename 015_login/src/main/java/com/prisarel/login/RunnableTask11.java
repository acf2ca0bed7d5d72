/*
 * CommonTask subclass whose constructor just forwards the given Runnable upward.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask11 extends CommonTask {
  public RunnableTask11(Runnable runnable) {
    super(runnable);
  }
}
