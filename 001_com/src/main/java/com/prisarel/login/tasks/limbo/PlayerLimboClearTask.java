/*
 * Adds nothing to CommonTask; run executes the wrapped Runnable as is.
 */
package com.prisarel.login.tasks.limbo;

import com.prisarel.login.tasks.CommonTask;

public class PlayerLimboClearTask extends CommonTask {

    public PlayerLimboClearTask(Runnable runnable) {
        super(runnable);
    }
}
