package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Adds no behavior of its own; the runnable goes straight to CommonTask.
 */
public class ScheduledCommandTask extends CommonTask {
   public ScheduledCommandTask(Runnable runnable) {
      super(runnable);
   }
}
