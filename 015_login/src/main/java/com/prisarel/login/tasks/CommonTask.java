/*
 * Abstract Runnable wrapper whose run simply calls the wrapped task; Lombok generates the
 * all-arguments constructor.
 */
package com.prisarel.login.tasks;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public abstract class CommonTask implements Runnable {

    public final Runnable task;

    @Override
    public void run() {
        task.run();
    }

}
