/*
 * Adapts a Runnable into a CommonTask by passing it straight to the superclass.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask24 extends CommonTask {

  public RunnableTask24(Runnable command) {
    super(command);
  }
}
