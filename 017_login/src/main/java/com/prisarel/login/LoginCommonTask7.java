package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Represents a common task for the nLogin system, extending the {@link CommonTask} class.
 * This class encapsulates a runnable task associated with nLogin operations.
 */
public class LoginCommonTask7 extends CommonTask {

  /**
   * Passes the runnable unchanged to CommonTask; adds no behaviour of its own.
   */
  public LoginCommonTask7(Runnable task) {
    super(task);
  }
}
