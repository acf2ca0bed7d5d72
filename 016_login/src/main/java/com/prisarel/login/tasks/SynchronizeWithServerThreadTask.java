/*
 * Carries a Runnable whose run() call CommonTask forwards without any added logic.
 */
package com.prisarel.login.tasks;

public class SynchronizeWithServerThreadTask extends CommonTask {

    public SynchronizeWithServerThreadTask(Runnable runnable) {
        super(runnable);
    }
}
