/*
 * A CommonTask that passes its runnable directly to the CommonTask constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask33 extends CommonTask {
   public RunnableTask33(Runnable runnable) {
      super(runnable);
   }
}
