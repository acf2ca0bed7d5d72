/*
 * Keeps a per-instance counter that each tick advances by a shared static step. When the counter
 * equals the shared limit, it is set back to the reset value and the reset flag is returned;
 * otherwise the continue flag is returned.
 */
package com.prisarel.login.tasks;

public class LoginMainQueueTask$Cycle {

    private static int startCount = Integer.reverse(-1073741824);
    private static int returnOnReset;
    private static int limit;
    private static int step = 4 >>> 66 | 4 << -66;
    private static int resetValue;
    private static int returnOnCont;

    static {
        limit = 128 >>> 165 | 128 << -165;
        resetValue = (0 >>> 78 | 0 << -78) & ~0;
        returnOnReset = Integer.reverse(Integer.MIN_VALUE);
        returnOnCont = (0 >>> 118 | 0 << ~118 + 1) & ~0;
    }

    private int count;

    public LoginMainQueueTask$Cycle() {
        this.count = startCount;
    }

    // Advances the counter; whenever it reaches the limit it wraps around and the cycle is due.
    public boolean tick() {
        count += step;
        // Wraps only on exact equality with limit, not on passing it.
        if (count == limit) {
            count = resetValue;
            return returnOnReset != 0;
        }

        return returnOnCont != 0;
    }

}
