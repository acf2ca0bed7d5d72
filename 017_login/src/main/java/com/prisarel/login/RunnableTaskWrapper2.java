package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTaskWrapper2 extends CommonTask {

    public RunnableTaskWrapper2(Runnable task) {
        super(task);
    }

}
