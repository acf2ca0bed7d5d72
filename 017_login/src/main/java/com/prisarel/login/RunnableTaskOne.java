package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Task that wraps a Runnable; all behaviour lives in CommonTask.
 */
public class RunnableTaskOne
extends CommonTask {
    public RunnableTaskOne(Runnable runnable) {
        super(runnable);
    }
}
