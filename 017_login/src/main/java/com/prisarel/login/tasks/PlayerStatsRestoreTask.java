/*
 * Gives a wrapped Runnable its own type; running it runs that action.
 */
package com.prisarel.login.tasks;

public class PlayerStatsRestoreTask extends CommonTask {

    public PlayerStatsRestoreTask(Runnable task) {
        super(task);
    }
}
