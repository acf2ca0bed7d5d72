package com.prisarel.login.tasks;

public class LoginMainQueueTask$Cycle {
    private static int idleFlag;
    private static int resetValue;
    private static int period;
    private static int doneFlag;
    private int ticks = LoginMainQueueTask$Cycle.initialCounter;
    private static int initialCounter = Integer.reverse(-1073741824);
    private static int step = (131072 >>> 209 | 131072 << ~209 + 1) & ~0;

    // Advances the counter and reports whether a full period has elapsed.
    public boolean advance() {
        this.ticks += step;
        if (this.ticks == period) {
            this.ticks = resetValue;
            return doneFlag != 0;
        }
        return idleFlag != 0;
    }

    static {
        period = (268435456 >>> 218 | 268435456 << -218) & ~0;
        resetValue = Integer.reverse(0);
        doneFlag = (262144 >>> 210 | 262144 << ~210 + 1) & ~0;
        idleFlag = 0 >>> 31 | 0 << -31;
    }
}
