package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Adds no behavior of its own; the runnable goes straight to CommonTask.
 */
public class CommandTask extends CommonTask {
   public CommandTask(Runnable runnable) {
      super(runnable);
   }
}
