/*
 * Counts calls per instance: each advance adds a fixed step to a counter and, when the counter
 * reaches a fixed limit, resets it and reports the wrap result, so callers act only on some calls.
 * All the constants are set once in the static initializer and shared by every instance.
 */
package com.prisarel.login.tasks;

public class LoginMainQueueTask$Cycle
{
    private static int initialValue;
    private static int step;
    private static int wrapLimit;
    private static int resetValue;
    private static int wrapResult;
    private static int defaultResult;
    /**
     * Starts at initialValue in the constructor and changes only in advance.
     */
    private int counter;

    static {
        LoginMainQueueTask$Cycle.initialValue = Integer.reverse(-1073741824);
        LoginMainQueueTask$Cycle.step = 512 >>> 41 | 512 << -41;
        LoginMainQueueTask$Cycle.wrapLimit = (1024 >>> 72 | 1024 << -72) & ~0;
        LoginMainQueueTask$Cycle.resetValue = 0 >>> 11 | 0 << -11;
        LoginMainQueueTask$Cycle.wrapResult = Integer.reverse(Integer.MIN_VALUE);
        LoginMainQueueTask$Cycle.defaultResult = Integer.reverse(0);
    }

    public LoginMainQueueTask$Cycle() {
        this.counter = LoginMainQueueTask$Cycle.initialValue;
    }

    // Returns true on the first call and on every fourth call after it.
    public boolean advance() {
        this.counter += LoginMainQueueTask$Cycle.step;
        if (this.counter == LoginMainQueueTask$Cycle.wrapLimit) {
            this.counter = LoginMainQueueTask$Cycle.resetValue;
            return LoginMainQueueTask$Cycle.wrapResult != 0;
        }
        return LoginMainQueueTask$Cycle.defaultResult != 0;
    }
}
