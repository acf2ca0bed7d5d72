/*
 * Declares the same run-once, delayed and repeating overloads for Runnable and Consumer tasks as
 * DelayedTaskScheduler, each returning an AsyncTaskHandler. The millisecond defaults cast this to
 * PlatformScheduler and call its TimeUnit overloads. These defaults therefore work only when the
 * implementor is also a PlatformScheduler.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public interface TaskScheduler14 {

   AsyncTaskHandler schedule(boolean isAsync, Runnable runnable);

   default AsyncTaskHandler schedule(boolean isAsync, Runnable runnable, long delay) {
      return ((PlatformScheduler) this).schedule(isAsync, runnable, delay, TimeUnit.MILLISECONDS);
   }

   AsyncTaskHandler schedule(boolean isAsync, Runnable runnable, long delay, TimeUnit units);

   /**
    * Both numbers are taken as milliseconds; a delay of 0 and an interval of 20 means the first
    * run is due at once and then every 20 ms.
    */
   default AsyncTaskHandler schedule(boolean isAsync, Runnable runnable, long delay, long interval) {
      return ((PlatformScheduler) this).schedule(isAsync, runnable, delay, interval, TimeUnit.MILLISECONDS);
   }

   AsyncTaskHandler schedule(boolean isAsync, Consumer<AsyncTaskHandler> task);

   default AsyncTaskHandler schedule(boolean isAsync, Consumer<AsyncTaskHandler> task, long delay) {
      return ((PlatformScheduler) this).schedule(isAsync, task, delay, TimeUnit.MILLISECONDS);
   }

   AsyncTaskHandler schedule(boolean isAsync, Consumer<AsyncTaskHandler> task, long delay, TimeUnit units);

   default AsyncTaskHandler schedule(boolean isAsync, Consumer<AsyncTaskHandler> task, long delay, long interval) {
      // The five-argument Consumer overload called here is resolved on PlatformScheduler, not on
      // this interface.
      return ((PlatformScheduler) this).schedule(isAsync, task, delay, interval, TimeUnit.MILLISECONDS);
   }
}
