/*
 * Declares scheduling of Runnable and Consumer tasks, each returning an AsyncTaskHandler, to run
 * at once, after a delay or repeatedly, plus shutdown. The default methods hold no logic of their
 * own: each Millis variant forwards to its TimeUnit counterpart with TimeUnit.MILLISECONDS, and
 * getPending and awaitTermination forward to the ListenerLatch from getExecutor.
 */
package com.prisarel.login;

import java.util.Collection;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public interface TaskExecutor {

   AsyncTaskHandler scheduleRepeating(Runnable task, long initialDelay, long period, TimeUnit unit);

   /**
    * A delay of 250 becomes scheduleDelayed(command, 250, TimeUnit.MILLISECONDS).
    */
   default AsyncTaskHandler scheduleDelayedMillis(Runnable command, long delayMillis) {
      return this.scheduleDelayed(command, delayMillis, TimeUnit.MILLISECONDS);
   }

   AsyncTaskHandler scheduleDelayed(Runnable task, long delay, TimeUnit unit);

   AsyncTaskHandler submitConsumer(Consumer<AsyncTaskHandler> task);

   AsyncTaskHandler scheduleConsumer(Consumer<AsyncTaskHandler> task, long delay, TimeUnit unit);

   default AsyncTaskHandler scheduleRepeatingMillis(Runnable command, long initialDelayMillis, long periodMillis) {
      return this.scheduleRepeating(command, initialDelayMillis, periodMillis, TimeUnit.MILLISECONDS);
   }

   AsyncTaskHandler scheduleConsumerRepeating(Consumer<AsyncTaskHandler> task, long initialDelay, long period, TimeUnit unit);

   AsyncTaskHandler submit(Runnable task);

   default Collection<AsyncTaskHandler> getPending() {
      return this.getExecutor().snapshot();
   }

   void shutdown();

   /**
    * Forwards both arguments unchanged to awaitListeners; the boolean and any InterruptedException
    * come from there.
    */
   default boolean awaitTermination(int index, TimeUnit timeUnit) throws InterruptedException {
      return this.getExecutor().awaitListeners(index, timeUnit);
   }

   ListenerLatch getExecutor();

   default AsyncTaskHandler scheduleConsumerRepeatingMillis(Consumer<AsyncTaskHandler> task, long initDelay, long interval) {
      return this.scheduleConsumerRepeating(task, initDelay, interval, TimeUnit.MILLISECONDS);
   }

   default AsyncTaskHandler scheduleConsumerMillis(Consumer<AsyncTaskHandler> task, long delay) {
      return this.scheduleConsumer(task, delay, TimeUnit.MILLISECONDS);
   }
}
