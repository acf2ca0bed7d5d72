/*
 * Gives a wrapped Runnable its own type; running it runs that action.
 */
package com.prisarel.login.tasks;

public class ForceLoginTask extends CommonTask {

    public ForceLoginTask(Runnable task) {
        super(task);
    }
}
