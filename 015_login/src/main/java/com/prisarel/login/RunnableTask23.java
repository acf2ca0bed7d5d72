/*
 * Wraps a Runnable as a CommonTask by handing it to the superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask23 extends CommonTask {
   public RunnableTask23(Runnable runnable) {
      super(runnable);
   }
}
