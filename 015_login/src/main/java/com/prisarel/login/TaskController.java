/*
 * Task lifecycle contract extending ValueProvider3: start it, get its Runnable, check running
 * state and priority.
 */
package com.prisarel.login;

public interface TaskController extends ValueProvider3{

  void start();

  Runnable getTask();

  boolean isRunning();

  int getPriority();
}
