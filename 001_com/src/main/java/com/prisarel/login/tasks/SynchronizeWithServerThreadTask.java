/*
 * Wraps a Runnable so it carries this type; run delegates unchanged.
 */
package com.prisarel.login.tasks;

public class SynchronizeWithServerThreadTask extends CommonTask {

    public SynchronizeWithServerThreadTask(Runnable runnable) {
        super(runnable);
    }
}
