/*
 * Thin CommonTask subclass that only forwards the given Runnable to its parent.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginTask19 extends CommonTask {

  public LoginTask19(Runnable runnable) {
    super(runnable);
  }
}
