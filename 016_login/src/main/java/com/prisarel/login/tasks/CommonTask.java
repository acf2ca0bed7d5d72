/*
 * Holds one Runnable and forwards run() to it unchanged.
 */
package com.prisarel.login.tasks;

public abstract class CommonTask implements Runnable {

    private final Runnable task;

    @Override
    public void run() {
        // A null task fails here with NullPointerException, not at construction.
        task.run();
    }

    public CommonTask(Runnable task) {
        this.task = task;
    }
}
