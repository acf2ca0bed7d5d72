/*
 * Wraps a Runnable as a CommonTask by passing it straight to the superclass.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask26 extends CommonTask {
   public RunnableTask26(Runnable action) {
      super(action);
   }
}
