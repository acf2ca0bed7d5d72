/*
 * Typed wrapper whose run call just runs the Runnable passed in.
 */
package com.prisarel.login.tasks;

public class AsyncAuthApiTask extends CommonTask {

    public AsyncAuthApiTask(Runnable runnable) {
        super(runnable);
    }
}
