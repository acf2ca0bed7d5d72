/*
 * Task type that passes its Runnable straight to CommonTask and adds no behaviour of its own.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class DelayedTask2
extends CommonTask {
    public DelayedTask2(Runnable runnable) {
        super(runnable);
    }
}
