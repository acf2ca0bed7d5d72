/*
 * Per-instance tick gate. Each tick adds stepValue to counter. Only an exact match with limitValue
 * resets counter to resetValue and returns resetFlag; any other tick returns defaultFlag.
 */
package com.prisarel.login.tasks;

// Lets the first tick through, then every fourth one.
public class LoginMainQueueTask$Cycle {
    private int counter = LoginMainQueueTask$Cycle.startValue;
    private static int limitValue;
    private static int defaultFlag;
    private static int resetFlag;
    private static int resetValue;
    private static int stepValue;
    private static int startValue = (24 >>> 67 | 24 << ~67 + 1) & ~0;

    static {
        stepValue = Integer.reverse(Integer.MIN_VALUE);
        limitValue = Integer.reverse(536870912);
        resetValue = Integer.reverse(0);
        resetFlag = Integer.reverse(Integer.MIN_VALUE);
        defaultFlag = Integer.reverse(0);
    }

    /**
     * The test is exact equality, so the static values must let counter land on limitValue.
     */
    public boolean tick() {
        this.counter += stepValue;
        if (this.counter == limitValue) {
            this.counter = resetValue;
            return resetFlag != 0;
        }
        return defaultFlag != 0;
    }
}
