/*
 * Describes a task that exposes its Runnable, a ready flag, a reset step and a priority.
 */
package com.prisarel.login;

public interface TaskHandle extends ValueProvider3 {
   Runnable getTask();

   boolean isReady();

   void reset();

   int getPriority();
}
