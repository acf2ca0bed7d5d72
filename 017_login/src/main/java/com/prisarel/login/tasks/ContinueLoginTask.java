/*
 * Gives a wrapped Runnable its own type; running it runs that action.
 */
package com.prisarel.login.tasks;

public class ContinueLoginTask extends CommonTask {

    public ContinueLoginTask(Runnable task) {
        super(task);
    }
}
