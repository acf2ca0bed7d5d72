/*
 * CommonTask subclass that passes its Runnable straight to the superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class DelayedTask6 extends CommonTask {
   public DelayedTask6(Runnable runnable) {
      super(runnable);
   }
}
