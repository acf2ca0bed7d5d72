/*
 * Gives a wrapped Runnable its own type; running it runs that action.
 */
package com.prisarel.login.tasks;

public class AsyncAuthApiTask extends CommonTask {

    public AsyncAuthApiTask(Runnable task) {
        super(task);
    }
}
