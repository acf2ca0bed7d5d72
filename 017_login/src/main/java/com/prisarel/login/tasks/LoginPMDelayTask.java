/*
 * Gives a wrapped Runnable its own type; running it runs that action.
 */
package com.prisarel.login.tasks;

public class LoginPMDelayTask extends CommonTask {

    public LoginPMDelayTask(Runnable task) {
        super(task);
    }
}
