/*
 * Gives a wrapped Runnable its own type; running it runs that action.
 */
package com.prisarel.login.tasks;

public class PlayerStatsClearDelayTask extends CommonTask {

    public PlayerStatsClearDelayTask(Runnable task) {
        super(task);
    }
}
