/*
 * Declares scheduling overloads that each return an AsyncTaskHandler, taking either a plain
 * Runnable or a Consumer that receives that handler. The default overloads fill in
 * TimeUnit.MILLISECONDS and forward to the matching abstract overload, so implementers only write
 * the unit-taking forms.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public interface PlatformScheduler {

   AsyncTaskHandler schedule(boolean async, Runnable consumer, long delay, TimeUnit unit);

   AsyncTaskHandler schedule(boolean repeat, Runnable consumer, long times, long sleep, TimeUnit unit);

   AsyncTaskHandler schedule(boolean async, Consumer<AsyncTaskHandler> consumer, long delay, long sleep, TimeUnit unit);

   AsyncTaskHandler schedule(boolean async, Consumer<AsyncTaskHandler> consumer);

   AsyncTaskHandler schedule(boolean async, Consumer<AsyncTaskHandler> consumer, long count, TimeUnit unit);

   AsyncTaskHandler schedule(boolean async, Runnable consumer);

   /**
    * Forwards to the Runnable, long, TimeUnit overload, so count is read as milliseconds; for
    * example 500 becomes 500 ms.
    */
   default AsyncTaskHandler schedule(boolean repeat, Runnable consumer, long count) {
      return this.schedule(repeat, consumer, count, TimeUnit.MILLISECONDS);
   }

   default AsyncTaskHandler schedule(boolean async, Consumer<AsyncTaskHandler> consumer, long delay, long sleep) {
      return this.schedule(async, consumer, delay, sleep, TimeUnit.MILLISECONDS);
   }

   /**
    * Both longs pass through in order to the five-argument Runnable overload, measured in
    * milliseconds.
    */
   default AsyncTaskHandler schedule(boolean async, Runnable consumer, long delay, long sleep) {
      return this.schedule(async, consumer, delay, sleep, TimeUnit.MILLISECONDS);
   }

   default AsyncTaskHandler schedule(boolean async, Consumer<AsyncTaskHandler> consumer, long delay) {
      return this.schedule(async, consumer, delay, TimeUnit.MILLISECONDS);
   }

}
