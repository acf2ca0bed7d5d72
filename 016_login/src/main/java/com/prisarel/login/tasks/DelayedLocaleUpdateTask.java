/*
 * Wraps a Runnable; running this task simply runs that Runnable via CommonTask.
 */
package com.prisarel.login.tasks;

public class DelayedLocaleUpdateTask extends CommonTask {

    public DelayedLocaleUpdateTask(Runnable runnable) {
        super(runnable);
    }
}
