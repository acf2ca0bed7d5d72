package com.prisarel.login;

/**
 * A task exposing its Runnable, a priority, and done and cancelled state.
 */
public interface CancellableTask extends Unwrappable {
   boolean isDone();

   int getPriority();

   Runnable getTask();

   boolean isCancelled();

   void cancel();
}
