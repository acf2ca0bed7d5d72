/*
 * Hands the given Runnable to CommonTask and adds no behaviour beyond the superclass.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class AsyncLoginTask2 extends CommonTask {

    public AsyncLoginTask2(Runnable runnable) {
        super(runnable);
    }
}
