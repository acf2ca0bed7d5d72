package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Adds no behaviour of its own; CommonTask receives the runnable.
 */
public class PasswordTask extends CommonTask {

  public PasswordTask(Runnable runnable) {
    super(runnable);
  }
  
}
