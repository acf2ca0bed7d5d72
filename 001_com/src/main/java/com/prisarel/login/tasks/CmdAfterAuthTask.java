/*
 * Adds no behavior; running it runs the supplied Runnable unchanged.
 */
package com.prisarel.login.tasks;

public class CmdAfterAuthTask extends CommonTask {

    public CmdAfterAuthTask(Runnable runnable) {
        super(runnable);
    }
}
