/*
 * Keeps a per-instance counter that makes tick return true only once every few calls, with the
 * start, step, limit and both results held in static fields.
 */
package com.prisarel.login.tasks;

public class LoginMainQueueTask$Cycle {
    private static int step;
    private static int defaultResult;
    private static int initialCounter = Integer.reverse(-1073741824);
    private static int limit;
    private int counter = LoginMainQueueTask$Cycle.initialCounter;
    private static int resetCounter;
    private static int resetResult;

    static {
        step = Integer.reverse(Integer.MIN_VALUE);
        limit = Integer.reverse(536870912);
        resetCounter = Integer.reverse(0);
        resetResult = (32768 >>> 239 | 32768 << ~239 + 1) & ~0;
        defaultResult = Integer.reverse(0);
    }

    // Advances the counter and reports whether this call completes a cycle.
    public boolean tick() {
        counter += step;
        // The counter starts at 3 with step 1 and limit 4, so the first tick reaches the limit,
        // resets to 0 and returns true; after that, every fourth tick does.
        if (counter == limit) {
            counter = resetCounter;
            return resetResult != 0;
        }
        return defaultResult != 0;
    }
}
