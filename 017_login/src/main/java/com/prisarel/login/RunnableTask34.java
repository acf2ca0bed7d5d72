/*
 * Command task that hands its Runnable unchanged to the CommonTask constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask34 extends CommonTask {
   public RunnableTask34(Runnable runnable) {
      super(runnable);
   }
}
