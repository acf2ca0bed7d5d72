package com.prisarel.login;

import com.prisarel.login.tasks.CommonTask;

/**
 * A {@link CommonTask} wrapping a {@link Runnable}.
 */
public class LoginTask27 extends CommonTask {

    /**
     * Constructs a new {@code LoginTask27} with a {@link Runnable}.
     *
     * @param runnable the underlying task to execute
     */
    public LoginTask27(Runnable runnable) {
        // All behaviour comes from CommonTask; this constructor only forwards the runnable.
        super(runnable);
    }
}
