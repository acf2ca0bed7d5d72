/*
 * Wraps a Runnable as a CommonTask, passing it unchanged to the superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class BackgroundTask extends CommonTask {
   public BackgroundTask(Runnable r) {
      super(r);
   }
}
