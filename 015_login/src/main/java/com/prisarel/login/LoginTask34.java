/*
 * Task that passes the given runnable straight to its CommonTask parent.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginTask34 extends CommonTask {

  public LoginTask34(Runnable supplier) {
    super(supplier);
  }
}
