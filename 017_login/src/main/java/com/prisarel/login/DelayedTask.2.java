package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Adds no behavior of its own; the runnable goes straight to CommonTask.
 */
public class DelayedTask extends CommonTask {
   public DelayedTask(Runnable runnable) {
      super(runnable);
   }
}
