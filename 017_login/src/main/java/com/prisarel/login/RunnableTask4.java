/*
 * CommonTask that hands the given Runnable straight to the CommonTask constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask4 extends CommonTask {
   public RunnableTask4(Runnable runnable) {
      super(runnable);
   }
}
