/*
 * CommonTask subtype that only passes its Runnable to the parent constructor.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class PrimaryTask extends CommonTask {

    public PrimaryTask(Runnable runnable) {
        super(runnable);
    }

}
