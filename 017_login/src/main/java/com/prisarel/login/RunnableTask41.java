/*
 * Wraps a Runnable as a CommonTask by passing it straight to the parent constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask41 extends CommonTask {
   public RunnableTask41(Runnable runnable) {
      super(runnable);
   }
}
