/*
 * Gives a wrapped Runnable its own type; running it runs that action.
 */
package com.prisarel.login.tasks;

public class ConnectPMDelayTask extends CommonTask {

    public ConnectPMDelayTask(Runnable task) {
        super(task);
    }
}
