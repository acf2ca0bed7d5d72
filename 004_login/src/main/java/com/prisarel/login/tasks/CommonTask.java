/*
 * Abstract Runnable whose run delegates to the task passed to the Lombok-generated constructor.
 */
package com.prisarel.login.tasks;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public abstract class CommonTask implements Runnable {

  private final Runnable task;

  @Override
  public void run() {
    task.run();
  }
}
