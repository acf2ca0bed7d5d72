/*
 * Wraps a Runnable as a CommonTask by forwarding it to the superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class SaveTask extends CommonTask {
    public SaveTask(Runnable runnable) {
        super(runnable);
    }
}
