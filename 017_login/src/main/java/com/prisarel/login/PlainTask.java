/*
 * Wraps a Runnable in a CommonTask and adds no behaviour of its own.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class PlainTask extends CommonTask {

   public PlainTask(Runnable runnable) {
      super(runnable);
   }
}
