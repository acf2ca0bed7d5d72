/*
 * Wraps a Runnable as a CommonTask and adds no behavior of its own.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class DelayedTask5 extends CommonTask {
    public DelayedTask5(Runnable runnable) {
        super(runnable);
    }
}
