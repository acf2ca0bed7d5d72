/*
 * Passes a Runnable straight to CommonTask and adds no fields or overrides.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class ScheduledTask3 extends CommonTask {

   public ScheduledTask3(Runnable runnable) {
      super(runnable);
   }
}
