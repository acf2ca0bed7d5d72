/*
 * Passes the given Runnable to CommonTask, which runs it when run() is called.
 */
package com.prisarel.login.tasks.limbo;

import com.prisarel.login.tasks.CommonTask;

public class PlayerLimboRestoreTask extends CommonTask {

    public PlayerLimboRestoreTask(Runnable runnable) {
        super(runnable);
    }
}
