/*
 * Base for the task types: it holds one Runnable and runs it when it is itself run.
 */
package com.prisarel.login.tasks;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public abstract class CommonTask implements Runnable {

    public final Runnable task;

    @Override
    public void run() {
        // Lombok adds no null check, so a null task fails only here.
        task.run();
    }
}
