/*
 * Declares scheduling of tasks to run at once, after a delay, or repeatedly, with the async flag
 * choosing asynchronous execution; each call returns an AuthStateHandler for the scheduled task.
 * Consumer variants receive that handler when they run, while Runnable variants take no argument.
 * Overloads without a TimeUnit read delay and interval in milliseconds.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public interface Scheduler {

  AuthStateHandler scheduleDelayed(boolean async, Consumer<AuthStateHandler> task, long delay, TimeUnit timeUnit);

  AuthStateHandler scheduleDelayedRunnable(boolean async, Runnable task, long delay, TimeUnit timeUnit);

  AuthStateHandler scheduleRepeatingRunnable(boolean async, Runnable task, long delay, long interval, TimeUnit timeUnit);

  AuthStateHandler runRunnable(boolean async, Runnable task);

  AuthStateHandler scheduleRepeating(boolean async, Consumer<AuthStateHandler> task, long delay, long interval, TimeUnit timeUnit);

  AuthStateHandler runTask(boolean async, Consumer<AuthStateHandler> task);

  void cancelAll();

  /**
   * For example, scheduleDelayed(true, task, 500) is the same call as scheduleDelayed(true, task,
   * 500, TimeUnit.MILLISECONDS).
   */
  default AuthStateHandler scheduleDelayed(boolean async, Consumer<AuthStateHandler> task, long delay) {
    return scheduleDelayed(async, task, delay, TimeUnit.MILLISECONDS);
  }

  default AuthStateHandler scheduleDelayedRunnable(boolean async, Runnable task, long delay) {
    return scheduleDelayedRunnable(async, task, delay, TimeUnit.MILLISECONDS);
  }

  /**
   * Both the initial delay and the interval are read in milliseconds.
   */
  default AuthStateHandler scheduleRepeatingRunnable(boolean async, Runnable task, long delay, long interval) {
    return scheduleRepeatingRunnable(async, task, delay, interval, TimeUnit.MILLISECONDS);
  }

  default AuthStateHandler scheduleRepeating(boolean async, Consumer<AuthStateHandler> task, long delay, long interval) {
    return scheduleRepeating(async, task, delay, interval, TimeUnit.MILLISECONDS);
  }

}
