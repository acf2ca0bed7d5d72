package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Hands the runnable to CommonTask unchanged, adding no behaviour of its own.
 */
public class RunnableTask extends CommonTask {
   public RunnableTask(Runnable runnable) {
      super(runnable);
   }
}
