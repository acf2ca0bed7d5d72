/*
 * Wraps a Runnable in a CommonTask without adding behaviour of its own.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginTask17 extends CommonTask {
   public LoginTask17(Runnable runnable) {
      super(runnable);
   }
}
