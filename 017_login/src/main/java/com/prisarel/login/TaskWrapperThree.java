package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Adds no behaviour beyond giving the Runnable a distinct CommonTask type.
 */
public class TaskWrapperThree extends CommonTask {
    public TaskWrapperThree(Runnable r) {
        super(r);
    }
}
