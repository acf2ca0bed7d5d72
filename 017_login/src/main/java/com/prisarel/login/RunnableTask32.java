/*
 * A CommonTask subclass whose only addition is a constructor that hands a Runnable to its parent.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class RunnableTask32 extends CommonTask {
    public RunnableTask32(Runnable runnable) {
        super(runnable);
    }
}
