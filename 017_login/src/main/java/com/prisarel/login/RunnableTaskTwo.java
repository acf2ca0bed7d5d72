package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Task that wraps a Runnable; all behaviour lives in CommonTask.
 */
public class RunnableTaskTwo
extends CommonTask {
    public RunnableTaskTwo(Runnable runnable) {
        super(runnable);
    }
}
