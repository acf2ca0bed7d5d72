package com.prisarel.login.tasks;

public class LoginMainQueueTask$Cycle {

    private static final int initialStep = 3;
    private static final int wrapStep = 4;
    private static final int stepIncrement = 1;
    private static final int resetStep = 0;
    private static final boolean wrapResult = true;
    private static final boolean defaultResult = false;

    /**
     * Starting one below wrapStep makes the first call wrap.
     */
    private int step = initialStep;

    // Returns true on the first call and then on every fourth call after it.
    public boolean advance() {
        step += stepIncrement;
        if (step == wrapStep) {
            // From zero, four increments reach wrapStep again, so the period is four.
            step = resetStep;
            return wrapResult;
        }
        return defaultResult;
    }
}
