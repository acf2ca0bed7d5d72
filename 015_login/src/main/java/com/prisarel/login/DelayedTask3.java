/*
 * Subclasses CommonTask and hands its Runnable to the superclass unchanged.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class DelayedTask3 extends CommonTask {

    public DelayedTask3(Runnable runnable) {
        super(runnable);
    }
}
