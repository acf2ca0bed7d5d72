/*
 * Abstract Runnable that forwards each run call to the task given to its Lombok-generated
 * constructor.
 */
package com.prisarel.login.tasks;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public abstract class CommonTask implements Runnable {

  private final Runnable task;

  @Override
  public void run() {
    // A null task is accepted at construction and throws NullPointerException here.
    task.run();
  }

}
