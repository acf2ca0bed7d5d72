/*
 * Wraps a Runnable as a CommonTask, handing it straight to the superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginTask9 extends CommonTask {
   public LoginTask9(Runnable r) {
      super(r);
   }
}
