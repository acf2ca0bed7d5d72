/*
 * Builds, at class initialization, an array from java.util.concurrent.TimeUnit ordinals to int
 * case numbers for switch statements over TimeUnit. It covers six units, from MICROSECONDS to
 * DAYS, with case numbers taken from static fields. Each store is wrapped so that a constant
 * absent at run time is skipped.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

// Maps TimeUnit ordinals to the case numbers used by switch statements over TimeUnit.
class TimeUnitSwitchHolder {
    /**
     * All six code fields sit above the static block, so class initialization assigns them before
     * the block copies them into the array.
     */
    private static int microsCode = Integer.reverse(Integer.MIN_VALUE);
    private static int millisCode = Integer.reverse(1 << 30);
    private static int secondsCode = -2147483647 >>> -1 | -2147483647 << ~-1 + 1;
    private static int minutesCode = (2048 >>> 233 | 2048 << -233) & ~0;
    private static int hoursCode = Integer.reverse(-1610612736);
    private static int daysCode = (48 >>> 99 | 48 << -99) & ~0;
    /**
     * NANOSECONDS is never assigned below, so its slot stays 0.
     */
    static final int[] $SwitchMap$java$util$concurrent$TimeUnit;

    static {
        // Sized from the running JDK's TimeUnit.values(), so its length matches whatever ordinals
        // that enum defines.
        $SwitchMap$java$util$concurrent$TimeUnit = new int[TimeUnit.values().length];
        try {
            // A NoSuchFieldError here would leave only this unit at 0; the following units are
            // still mapped.
            $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MICROSECONDS.ordinal()] = microsCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MILLISECONDS.ordinal()] = millisCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.SECONDS.ordinal()] = secondsCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MINUTES.ordinal()] = minutesCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.HOURS.ordinal()] = hoursCode;
        } catch (NoSuchFieldError e) {}
        try {
            // DAYS is the last store; after this the array is only read, through the
            // package-private static field.
            $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.DAYS.ordinal()] = daysCode;
        } catch (NoSuchFieldError e) {}
    }
}
