/*
 * Wraps a Runnable as a CommonTask by passing it to the parent constructor, and adds nothing else.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask12 extends CommonTask {
   public RunnableTask12(Runnable task) {
      super(task);
   }
}
