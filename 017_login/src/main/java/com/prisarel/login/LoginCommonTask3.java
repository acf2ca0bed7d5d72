/*
 * Wraps a Runnable as a CommonTask and adds no behaviour of its own.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginCommonTask3 extends CommonTask {
   public LoginCommonTask3(Runnable runnable) {
      super(runnable);
   }
}
