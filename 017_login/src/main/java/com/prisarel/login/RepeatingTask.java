package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * Adds no behaviour to CommonTask; the Runnable goes straight to super.
 */
public class RepeatingTask extends CommonTask {

    public RepeatingTask(Runnable runnable) {
        super(runnable);
    }
}
