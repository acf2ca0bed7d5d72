/*
 * Passes its Runnable unchanged to CommonTask and adds no behaviour.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask14
extends CommonTask {
    public RunnableTask14(Runnable runnable) {
        super(runnable);
    }
}
