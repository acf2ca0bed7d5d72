/*
 * CommonTask subclass that only passes its wrapped Runnable to CommonTask.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask33 extends CommonTask {

    public RunnableTask33(Runnable wrapped) {
        super(wrapped);
    }
}
