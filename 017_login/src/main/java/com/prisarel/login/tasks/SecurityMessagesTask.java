/*
 * Gives a wrapped Runnable its own type; running it runs that action.
 */
package com.prisarel.login.tasks;

public class SecurityMessagesTask extends CommonTask {

    public SecurityMessagesTask(Runnable task) {
        super(task);
    }
}
