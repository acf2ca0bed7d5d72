/*
 * Adapts a Runnable into a CommonTask by handing it to the superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask18 extends CommonTask {
   public RunnableTask18(Runnable delegate) {
      super(delegate);
   }
}
