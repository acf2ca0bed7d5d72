package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Represents a task associated with the nLogin system, extending the {@link CommonTask} class.
 * This class encapsulates a runnable task.
 */
public class SecondaryLoginTask extends CommonTask {

  /**
   * Passes the runnable unchanged to CommonTask; adds no behaviour of its own.
   */
  public SecondaryLoginTask(Runnable task) {
    super(task);
  }
}
