/*
 * Declares overloads that run a Runnable, or a Consumer that receives an AsyncTaskHandler, either
 * async or not: once, after a delay, or repeatedly at an interval. Each overload returns an
 * AsyncTaskHandler. The default methods take delay and interval in milliseconds and forward to the
 * TimeUnit overloads by casting this to PlatformScheduler. Those defaults therefore work only on
 * objects that are also PlatformScheduler instances; any other implementor gets a
 * ClassCastException.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public interface DelayedTaskScheduler {

   AsyncTaskHandler schedule(boolean isAsync, Runnable runnable);

   AsyncTaskHandler schedule(boolean isAsync, Consumer<AsyncTaskHandler> task);

   default AsyncTaskHandler schedule(boolean isAsync, Runnable runnable, long delay) {
      // A delay of 500 is forwarded as 500 with TimeUnit.MILLISECONDS.
      return ((PlatformScheduler) this).schedule(isAsync, runnable, delay, TimeUnit.MILLISECONDS);
   }

   AsyncTaskHandler schedule(boolean isAsync, Runnable runnable, long delay, TimeUnit units);

   default AsyncTaskHandler schedule(boolean isAsync, Consumer<AsyncTaskHandler> task, long delay) {
      return ((PlatformScheduler) this).schedule(isAsync, task, delay, TimeUnit.MILLISECONDS);
   }

   AsyncTaskHandler schedule(boolean isAsync, Consumer<AsyncTaskHandler> task, long delay, TimeUnit units);

   /**
    * The delay and the interval are both read as milliseconds, so 1000 and 50 mean one second
    * before the first run and then every 50 ms.
    */
   default AsyncTaskHandler schedule(boolean isAsync, Runnable runnable, long delay, long interval) {
      return ((PlatformScheduler) this).schedule(isAsync, runnable, delay, interval, TimeUnit.MILLISECONDS);
   }

   AsyncTaskHandler schedule(boolean isAsync, Runnable runnable, long delay, long interval, TimeUnit units);

   default AsyncTaskHandler schedule(boolean isAsync, Consumer<AsyncTaskHandler> task, long delay, long interval) {
      return ((PlatformScheduler) this).schedule(isAsync, task, delay, interval, TimeUnit.MILLISECONDS);
   }

   /**
    * An implementation of this overload must handle both the delay and the repeat interval in the
    * given unit.
    */
   AsyncTaskHandler schedule(boolean isAsync, Consumer<AsyncTaskHandler> task, long delay, long interval, TimeUnit units);
}
