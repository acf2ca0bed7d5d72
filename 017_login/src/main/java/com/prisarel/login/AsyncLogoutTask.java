/*
 * Hands its Runnable to the CommonTask constructor and adds no other behavior.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class AsyncLogoutTask extends CommonTask {

  public AsyncLogoutTask(Runnable runnable) {
    super(runnable);
  }

}
