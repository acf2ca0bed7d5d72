/*
 * Gives a wrapped Runnable its own type; running it runs that action.
 */
package com.prisarel.login.tasks;

public class CmdAfterLoginTask extends CommonTask {

    public CmdAfterLoginTask(Runnable task) {
        super(task);
    }
}
