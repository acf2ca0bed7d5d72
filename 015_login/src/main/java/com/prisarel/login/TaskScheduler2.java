package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public interface TaskScheduler2 {
   AsyncTaskHandler schedule(boolean async, Consumer<AsyncTaskHandler> task);

   AsyncTaskHandler scheduleAfter(boolean async, Consumer<AsyncTaskHandler> task, long delay, TimeUnit unit);

   AsyncTaskHandler scheduleDelayed(boolean async, Consumer<AsyncTaskHandler> task, long delay, long period, TimeUnit unit);

   AsyncTaskHandler scheduleRunnable(boolean async, Runnable task);

   AsyncTaskHandler scheduleRunnableAfter(boolean async, Runnable task, long delay, TimeUnit unit);

   AsyncTaskHandler scheduleRunnableDelayed(boolean async, Runnable task, long delay, long period, TimeUnit unit);

   /**
    * Casts this to TaskSchedulerImpl, so other implementations throw ClassCastException. A
    * millisDelay of 1500 waits 1.5 seconds.
    */
   default AsyncTaskHandler scheduleDelayMillis(boolean async, Consumer<AsyncTaskHandler> task, long millisDelay) {
      return ((TaskSchedulerImpl) this).scheduleAfter(async, task, millisDelay, TimeUnit.MILLISECONDS);
   }

   /**
    * millisDelay is the wait before the first run; millisCircle is the period between later runs,
    * both in milliseconds.
    */
   default AsyncTaskHandler scheduleMillis(boolean async, Consumer<AsyncTaskHandler> task, long millisDelay, long millisCircle) {
      return ((TaskSchedulerImpl) this).scheduleDelayed(async, task, millisDelay, millisCircle, TimeUnit.MILLISECONDS);
   }
}
