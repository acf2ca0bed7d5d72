/*
 * Gives a runnable the StartAsyncLoginTask type; running it just calls that runnable.
 */
package com.prisarel.login.tasks;

public class StartAsyncLoginTask extends CommonTask {
    public StartAsyncLoginTask(Runnable runnable) {
        super(runnable);
    }
}
