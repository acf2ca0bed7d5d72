/*
 * Thin CommonTask subclass whose run() just calls the supplied Runnable.
 */
package com.prisarel.login.tasks.limbo;

import com.prisarel.login.tasks.CommonTask;

public class PlayerLimboProcessTask extends CommonTask {

    public PlayerLimboProcessTask(Runnable runnable) {
        super(runnable);
    }
}
