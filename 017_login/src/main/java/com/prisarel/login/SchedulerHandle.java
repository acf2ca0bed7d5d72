/*
 * Describes a schedulable unit by its Runnable, readiness and priority.
 */
package com.prisarel.login;

public interface SchedulerHandle extends Unwrappable {

   Runnable getRunnable();

   boolean isReady();

   int getPriority();
}
