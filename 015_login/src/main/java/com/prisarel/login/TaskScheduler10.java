/*
 * Declares scheduling overloads that run either a Runnable or a Consumer of the task handle, with
 * an async flag. A task can run at once, after a delay, or repeatedly at an interval. The default
 * methods take plain millisecond values and forward to the TimeUnit forms by casting this to
 * TaskScheduler6. An implementer that is not also a TaskScheduler6 gets a ClassCastException from
 * those defaults.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public interface TaskScheduler10 {
   AsyncTaskHandler schedule(boolean async, Consumer<AsyncTaskHandler> task, long delay, TimeUnit unit);

   /**
    * Treats the delay as milliseconds; for example, 500 waits half a second before the task runs.
    */
   default AsyncTaskHandler schedule(boolean async, Consumer<AsyncTaskHandler> task, long delayMillis) {
      return ((TaskScheduler6)this).schedule(async, task, delayMillis, TimeUnit.MILLISECONDS);
   }

   /**
    * Treats both the delay and the interval as milliseconds.
    */
   default AsyncTaskHandler schedule(boolean async, Runnable task, long delayMillis, long intervalMillis) {
      return ((TaskScheduler6)this).schedule(async, task, delayMillis, intervalMillis, TimeUnit.MILLISECONDS);
   }

   AsyncTaskHandler schedule(boolean async, Runnable task, long delay, TimeUnit unit);

   default AsyncTaskHandler schedule(boolean async, Runnable task, long delayMillis) {
      return ((TaskScheduler6)this).schedule(async, task, delayMillis, TimeUnit.MILLISECONDS);
   }

   default AsyncTaskHandler schedule(boolean async, Consumer<AsyncTaskHandler> task, long delayMillis, long intervalMillis) {
      return ((TaskScheduler6)this).schedule(async, task, delayMillis, intervalMillis, TimeUnit.MILLISECONDS);
   }

   /**
    * The Consumer form passes the AsyncTaskHandler to the task, so the task can reach the handle
    * that runs it.
    */
   AsyncTaskHandler schedule(boolean async, Consumer<AsyncTaskHandler> task, long delay, long interval, TimeUnit unit);

   AsyncTaskHandler schedule(boolean async, Runnable task);

   AsyncTaskHandler schedule(boolean async, Consumer<AsyncTaskHandler> task);

   AsyncTaskHandler schedule(boolean async, Runnable task, long delay, long interval, TimeUnit unit);
}
