/*
 * Adapts a Runnable into a CommonTask by passing it to the superclass.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableLoginTask2 extends CommonTask {

  public RunnableLoginTask2(Runnable runnable) {
    super(runnable);
  }
}
