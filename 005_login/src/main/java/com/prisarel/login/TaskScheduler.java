/*
 * Declares scheduling of delayed, repeating and asynchronous tasks, each call returning a
 * LoginSession2 handle. Every task may be a Runnable or a Consumer of LoginSession2. Overloads
 * without a TimeUnit read times as milliseconds, so runLater(task, 500) waits half a second.
 * Waiting and task listing are default methods that delegate to the TaskExecutor from getExecutor.
 */
package com.prisarel.login;

import java.util.Collection;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public interface TaskScheduler {

   LoginSession2 runLater(Runnable task, long delay, TimeUnit unit);

   default LoginSession2 runLater(Runnable task, long delay) {
      return this.runLater(task, delay, TimeUnit.MILLISECONDS);
   }

   LoginSession2 runLater(Consumer<LoginSession2> task, long delay, TimeUnit unit);

   default LoginSession2 runLater(Consumer<LoginSession2> task, long delay) {
      return this.runLater(task, delay, TimeUnit.MILLISECONDS);
   }

   /**
    * Both delay and period are read in the given unit.
    */
   LoginSession2 runTimer(Runnable task, long delay, long period, TimeUnit unit);

   default LoginSession2 runTimer(Runnable task, long delay, long period) {
      return this.runTimer(task, delay, period, TimeUnit.MILLISECONDS);
   }

   LoginSession2 runTimer(Consumer<LoginSession2> task, long delay, long period, TimeUnit unit);

   default LoginSession2 runTimer(Consumer<LoginSession2> task, long delay, long period) {
      return this.runTimer(task, delay, period, TimeUnit.MILLISECONDS);
   }

   LoginSession2 runAsync(Runnable task);

   LoginSession2 runAsync(Consumer<LoginSession2> task);

   void shutdown();

   TaskExecutor getExecutor();

   /**
    * The result is whatever awaitPending on the executor reports for that timeout.
    */
   default boolean awaitTermination(int timeout, TimeUnit unit) throws InterruptedException {
      return this.getExecutor().awaitPending(timeout, unit);
   }

   default Collection<LoginSession2> getTasks() {
      return this.getExecutor().snapshot();
   }
}
