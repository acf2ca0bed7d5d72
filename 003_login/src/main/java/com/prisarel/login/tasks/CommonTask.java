/*
 * Abstract Runnable whose run simply delegates to the task passed to its generated constructor.
 */
package com.prisarel.login.tasks;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public abstract class CommonTask implements Runnable {
    private final Runnable task;
    @Override
    public void run() {
        task.run();
    }
}
