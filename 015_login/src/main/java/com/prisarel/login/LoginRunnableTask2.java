package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Hands the given Runnable to CommonTask and adds no behaviour.
 */
public class LoginRunnableTask2 extends CommonTask {

  public LoginRunnableTask2(Runnable callable) {
    super(callable);
  }
}
