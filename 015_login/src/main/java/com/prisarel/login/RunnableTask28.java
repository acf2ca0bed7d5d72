/*
 * A CommonTask subclass that only hands the given Runnable to CommonTask's constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask28 extends CommonTask {
   public RunnableTask28(Runnable runnable) {
      super(runnable);
   }
}
