/*
 * Wraps a Runnable in a CommonTask and adds no behaviour of its own.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class AsyncTask2 extends CommonTask {
    public AsyncTask2(Runnable runnable) {
        super(runnable);
    }

}
