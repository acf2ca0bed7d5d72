/*
 * Named wrapper around a Runnable; calling run calls that Runnable directly.
 */
package com.prisarel.login.tasks.limbo;

import com.prisarel.login.tasks.CommonTask;

public class PlayerLimboProcessTask extends CommonTask {

    public PlayerLimboProcessTask(Runnable runnable) {
        super(runnable);
    }
}
