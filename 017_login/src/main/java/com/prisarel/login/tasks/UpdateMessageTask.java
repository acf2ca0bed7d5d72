/*
 * Gives a wrapped Runnable its own type; running it runs that action.
 */
package com.prisarel.login.tasks;

public class UpdateMessageTask extends CommonTask {

    public UpdateMessageTask(Runnable task) {
        super(task);
    }
}
