/*
 * Wraps a Runnable as a CommonTask and adds no behaviour of its own.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class AuthCommonTask extends CommonTask {
   public AuthCommonTask(Runnable runnable) {
      super(runnable);
   }
}
