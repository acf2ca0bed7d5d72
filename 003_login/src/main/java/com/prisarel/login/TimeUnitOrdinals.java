/*
 * Builds a static table, indexed by TimeUnit ordinal, that maps six time units to int codes. Each
 * code is set in the static initializer from a rotated constant. Each unit is assigned in its own
 * try block, so a constant missing at runtime only leaves its own slot at zero.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

class TimeUnitOrdinals {
    private static int hourCode;
    private static int minuteCode;
    private static int dayCode;
    private static int secondCode;
    static final int[] $SwitchMap$java$util$concurrent$TimeUnit;
    private static int millisecondCode;
    /**
     * This initializer runs before the static block below, which reads microsecondCode. Static
     * initializers run in textual order.
     */
    private static int microsecondCode = 134217728 >>> 155 | 134217728 << -155;

    static {
        // `x >>> n | x << -n` rotates x right by n mod 32, because Java masks int shift counts to
        // five bits. `~194 + 1` below is just -194, and `& ~0` leaves a value unchanged.
        millisecondCode = 2048 >>> 138 | 2048 << -138;
        secondCode = -1073741824 >>> 254 | -1073741824 << -254;
        minuteCode = 256 >>> 102 | 256 << -102;
        hourCode = 20 >>> 194 | 20 << ~194 + 1;
        dayCode = (1610612736 >>> 220 | 1610612736 << -220) & ~0;
        // The array is sized by the number of units, so every ordinal is a valid index.
        // NANOSECONDS is never assigned and keeps 0.
        $SwitchMap$java$util$concurrent$TimeUnit = new int[TimeUnit.values().length];
        try {
            $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MICROSECONDS.ordinal()] = microsecondCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MILLISECONDS.ordinal()] = millisecondCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.SECONDS.ordinal()] = secondCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MINUTES.ordinal()] = minuteCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.HOURS.ordinal()] = hourCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.DAYS.ordinal()] = dayCode;
        } catch (NoSuchFieldError e) {}
    }
}
