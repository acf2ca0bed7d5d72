/*
 * Adds no behavior of its own; run() delegates to the wrapped Runnable through CommonTask.
 */
package com.prisarel.login.tasks;

public class CmdAfterAuthTask extends CommonTask {

    public CmdAfterAuthTask(Runnable runnable) {
        super(runnable);
    }
}
