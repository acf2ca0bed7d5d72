/*
 * Wraps a Runnable as its own CommonTask subtype with no extra logic.
 */
package com.prisarel.login.tasks.limbo;

import com.prisarel.login.tasks.CommonTask;

public class PlayerLimboClearTask extends CommonTask {

    public PlayerLimboClearTask(Runnable runnable) {
        super(runnable);
    }
}
