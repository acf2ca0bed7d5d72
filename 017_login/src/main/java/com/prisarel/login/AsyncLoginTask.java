/*
 * Passes its Runnable unchanged to the CommonTask constructor and adds nothing else.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class AsyncLoginTask extends CommonTask {

  public AsyncLoginTask(Runnable runnable) {
    super(runnable);
  }

}
