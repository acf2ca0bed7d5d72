/*
 * Distinct task type; run simply invokes the Runnable given at construction.
 */
package com.prisarel.login.tasks;

public class StartAsyncLoginTask extends CommonTask {

    public StartAsyncLoginTask(Runnable runnable) {
        super(runnable);
    }
}
