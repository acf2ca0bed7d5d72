package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableCommonTask4 extends CommonTask {

    public RunnableCommonTask4(Runnable runnable) {
        super(runnable);
    }
}
