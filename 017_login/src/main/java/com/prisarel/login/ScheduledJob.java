/*
 * Describes a job to schedule: its task, its interval, and whether it repeats.
 */
package com.prisarel.login;

public interface ScheduledJob extends PluginBase {

  boolean isRepeating();

  int getInterval();

  Runnable getTask();

}
