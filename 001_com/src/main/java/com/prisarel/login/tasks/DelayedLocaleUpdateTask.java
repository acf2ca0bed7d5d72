/*
 * Subtype of CommonTask whose run just forwards to the given Runnable.
 */
package com.prisarel.login.tasks;

public class DelayedLocaleUpdateTask extends CommonTask {

    public DelayedLocaleUpdateTask(Runnable runnable) {
        super(runnable);
    }
}
