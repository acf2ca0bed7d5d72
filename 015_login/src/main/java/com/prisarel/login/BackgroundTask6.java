/*
 * Wraps a Runnable as a CommonTask, passing it unchanged to the superclass constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class BackgroundTask6 extends CommonTask {
    public BackgroundTask6(final Runnable runnable) {
        super(runnable);
    }
}
