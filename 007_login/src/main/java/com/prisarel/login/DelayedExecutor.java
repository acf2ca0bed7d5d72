/*
 * Declares a scheduler whose tasks are represented as AccountHandle objects, with an AwaitableList
 * backing termination waits and task listings. Every overload without a TimeUnit forwards to its
 * unit-taking form with TimeUnit.MILLISECONDS.
 */
package com.prisarel.login;

import java.util.Collection;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public interface DelayedExecutor {

  AwaitableList getExecutor();

  /**
   * The result is whatever AwaitableList.await reports for the given timeout.
   */
  default boolean awaitTermination(int timeout, TimeUnit unit) throws InterruptedException {
    return getExecutor().await(timeout, unit);
  }

  AccountHandle schedule(Consumer<AccountHandle> command, long delay, TimeUnit unit);

  /**
   * The delay is in milliseconds, so schedule(command, 1500) waits 1.5 seconds before the command
   * runs.
   */
  default AccountHandle schedule(Consumer<AccountHandle> command, long delay) {
    return schedule(command, delay, TimeUnit.MILLISECONDS);
  }

  AccountHandle schedule(Runnable command, long delay, TimeUnit unit);

  default AccountHandle schedule(Runnable command, long delay) {
    return schedule(command, delay, TimeUnit.MILLISECONDS);
  }

  AccountHandle scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit);

  /**
   * Both initialDelay and period are in milliseconds here, e.g. (r, 0, 1000) starts at once and
   * repeats every second.
   */
  default AccountHandle scheduleAtFixedRate(Runnable command, long initialDelay, long period) {
    return scheduleAtFixedRate(command, initialDelay, period, TimeUnit.MILLISECONDS);
  }

  AccountHandle scheduleAtFixedRate(Consumer<AccountHandle> command, long initialDelay, long period, TimeUnit unit);

  default AccountHandle scheduleAtFixedRate(Consumer<AccountHandle> command, long initialDelay, long period) {
    return scheduleAtFixedRate(command, initialDelay, period, TimeUnit.MILLISECONDS);
  }

  void shutdown();

  AccountHandle submit(Consumer<AccountHandle> command);

  AccountHandle submit(Runnable command);

  default Collection<AccountHandle> getTasks() {
    return getExecutor().getSnapshot();
  }
}
