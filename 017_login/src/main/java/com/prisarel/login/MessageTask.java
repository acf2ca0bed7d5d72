package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class MessageTask extends CommonTask {
   public MessageTask(Runnable task) {
      super(task);
   }
}
