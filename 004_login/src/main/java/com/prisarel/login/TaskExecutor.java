package com.prisarel.login;

import java.util.Collection;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public interface TaskExecutor {

   TaskHandle scheduleRepeating(Runnable task, long initialDelay, long period, TimeUnit unit);

   default TaskHandle scheduleDelayedMillis(Runnable command, long delayMillis) {
      return this.scheduleDelayed(command, delayMillis, TimeUnit.MILLISECONDS);
   }

   TaskHandle scheduleDelayed(Runnable task, long delay, TimeUnit unit);

   TaskHandle submitConsumer(Consumer<TaskHandle> task);

   TaskHandle scheduleConsumer(Consumer<TaskHandle> task, long delay, TimeUnit unit);

   default TaskHandle scheduleRepeatingMillis(Runnable command, long initialDelayMillis, long periodMillis) {
      return this.scheduleRepeating(command, initialDelayMillis, periodMillis, TimeUnit.MILLISECONDS);
   }

   TaskHandle scheduleConsumerRepeating(Consumer<TaskHandle> task, long initialDelay, long period, TimeUnit unit);

   TaskHandle submit(Runnable task);

   default Collection<TaskHandle> getPending() {
      return this.getExecutor().snapshot();
   }

   void shutdown();

   default boolean awaitTermination(int index, TimeUnit timeUnit) throws InterruptedException {
      return this.getExecutor().awaitListeners(index, timeUnit);
   }

   ListenerLatch getExecutor();

   default TaskHandle scheduleConsumerRepeatingMillis(Consumer<TaskHandle> task, long initDelay, long interval) {
      return this.scheduleConsumerRepeating(task, initDelay, interval, TimeUnit.MILLISECONDS);
   }

   default TaskHandle scheduleConsumerMillis(Consumer<TaskHandle> task, long delay) {
      return this.scheduleConsumer(task, delay, TimeUnit.MILLISECONDS);
   }
}
