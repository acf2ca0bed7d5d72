/*
 * Each instance keeps its own counter, which starts from a shared static value and grows by a
 * fixed static step on every tickCycle call. When the counter lands exactly on the static limit,
 * it is set back to the reset value and the method returns the reset result.
 */
package com.prisarel.login.tasks;

// Counts queue ticks for one player and reports when the player is due.
public class LoginMainQueueTask$Cycle {
    private static int limit;
    private static int step;
    private int cycleCounter = LoginMainQueueTask$Cycle.startValue;
    private static int resetResult;
    private static int resetValue;
    private static int defaultResult;
    private static int startValue = 25165824 >>> 151 | 25165824 << -151;

    static {
        step = (4194304 >>> 214 | 4194304 << ~214 + 1) & ~0;
        limit = (8 >>> 225 | 8 << -225) & ~0;
        resetValue = Integer.reverse(0);
        resetResult = 131072 >>> 209 | 131072 << -209;
        defaultResult = 0 >>> 141 | 0 << ~141 + 1;
    }

    public boolean tickCycle() {
        cycleCounter += step;
        // The test is equality, so the counter wraps only when repeated steps land exactly on
        // limit.
        if (cycleCounter == limit) {
            cycleCounter = resetValue;
            return resetResult != 0;
        }
        return defaultResult != 0;
    }
}
