/*
 * A CommonTask built from the given Runnable that adds nothing to its parent's behavior.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class BackgroundTask5 extends CommonTask {
    public BackgroundTask5(Runnable r) {
        super(r);
    }
}
