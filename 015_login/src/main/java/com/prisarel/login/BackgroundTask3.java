/*
 * Wraps a Runnable as a CommonTask by passing it straight to the superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class BackgroundTask3 extends CommonTask {

    public BackgroundTask3(Runnable runnable) {
        super(runnable);
    }
}
