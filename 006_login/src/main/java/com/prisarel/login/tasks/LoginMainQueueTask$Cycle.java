/*
 * Per-player countdown that lets the queue task act only on some passes: each tick adds a fixed
 * step to an instance counter and reports true when the counter hits the due count, then restarts
 * it.
 */
package com.prisarel.login.tasks;

public class LoginMainQueueTask$Cycle {

    private int counter = LoginMainQueueTask$Cycle.initialCount;
    private static int dueCount;
    private static int resetCount;
    private static int step;
    private static int initialCount = Integer.reverse(-1073741824);
    private static int dueResult;
    private static int idleResult;

    static {
        step = Integer.reverse(Integer.MIN_VALUE);
        dueCount = Integer.reverse(536870912);
        resetCount = Integer.reverse(0);
        dueResult = Integer.reverse(Integer.MIN_VALUE);
        idleResult = (0 >>> 80 | 0 << ~80 + 1) & ~0;
    }

    // Advances the counter; reports true and restarts it once the due count is reached
    public boolean tick() {
        // With the counter starting at 3, step 1, due count 4 and reset 0, the first tick returns
        // true, the next three return false, and every fourth after that returns true.
        this.counter += step;
        if (this.counter == dueCount) {
            this.counter = resetCount;
            return dueResult != 0;
        }
        return idleResult != 0;
    }
}
