package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class ChangePasswordTask extends CommonTask {

  /**
   * Adds no behaviour; the runnable is passed unchanged to CommonTask.
   */
  public ChangePasswordTask(Runnable runnable) {
    super(runnable);
  }
  
}
