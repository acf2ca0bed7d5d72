package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Adds no behaviour beyond giving the Runnable a distinct CommonTask type.
 */
public class TaskWrapperFour extends CommonTask {
    public TaskWrapperFour(Runnable r) {
        super(r);
    }
}
