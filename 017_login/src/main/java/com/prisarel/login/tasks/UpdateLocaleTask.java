/*
 * Gives a wrapped Runnable its own type; running it runs that action.
 */
package com.prisarel.login.tasks;

public class UpdateLocaleTask extends CommonTask {

    public UpdateLocaleTask(Runnable task) {
        super(task);
    }
}
