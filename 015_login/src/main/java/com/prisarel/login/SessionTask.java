/*
 * Wraps a Runnable as a CommonTask and adds no behaviour.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class SessionTask extends CommonTask {

    public SessionTask(Runnable runnable) {
        super(runnable);
    }

}
