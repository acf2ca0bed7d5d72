package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class DelayedTask2 extends CommonTask {

    public DelayedTask2(Runnable task) {
        super(task);
    }

}
