/*
 * Paces a queued player's processing: each tick steps a per-instance counter and reports due,
 * resetting it, whenever the counter reaches the shared period.
 */
package com.prisarel.login.tasks;

public class LoginMainQueueTask$Cycle {
    private static int period;
    private static int dueFlag;
    /**
     * Starts at 3 with step 1 and period 4, so the first tick is due and every fourth tick after
     * it.
     */
    private int counter = LoginMainQueueTask$Cycle.initialCounter;
    private static int initialCounter = Integer.reverse(-1073741824);
    private static int step = 16384 >>> 142 | 16384 << -142;
    private static int resetValue;
    private static int idleFlag;

    static {
        period = Integer.reverse(536870912);
        resetValue = (0 >>> 85 | 0 << -85) & ~0;
        dueFlag = 64 >>> 198 | 64 << ~198 + 1;
        idleFlag = 0 >>> 91 | 0 << -91;
    }

    // Advances the counter; returns true each time it wraps around.
    public boolean tick() {
        counter += step;
        if (counter == period) {
            counter = resetValue;
            return dueFlag != 0;
        }
        return idleFlag != 0;
    }
}
