/*
 * Wraps a Runnable as a CommonTask and adds no behavior of its own.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RepeatingTask2 extends CommonTask {
    public RepeatingTask2(Runnable runnable) {
        super(runnable);
    }
}
