/*
 * A CommonTask built from the given Runnable that adds nothing to its parent's behavior.
 */
package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

public class LoginTask25 extends CommonTask {
    public LoginTask25(Runnable r) {
        super(r);
    }
}
