/*
 * Task type whose run does exactly what the supplied Runnable does.
 */
package com.prisarel.login.tasks.limbo;

import com.prisarel.login.tasks.CommonTask;

public class PlayerLimboRestoreTask extends CommonTask {

    public PlayerLimboRestoreTask(Runnable runnable) {
        super(runnable);
    }
}
