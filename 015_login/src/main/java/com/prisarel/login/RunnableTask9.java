package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask9 extends CommonTask {
   /**
    * Passes the runnable straight to CommonTask and adds no behaviour.
    */
   public RunnableTask9(Runnable runnable) {
      super(runnable);
   }
}
