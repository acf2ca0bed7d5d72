/*
 * Holds a table from each TimeUnit ordinal to a small case number, letting code branch on a
 * TimeUnit with an int switch. The static block sizes the table from TimeUnit.values() and fills
 * six of the units from fields set before it, and any unit left unassigned keeps 0.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

class TimeUnitMap {
    /**
     * Each x >>> n | x << -n expression rotates x right by n mod 32, because int shift distances
     * use only their low five bits.
     */
    private static int millisecondsId = 262144 >>> 241 | 262144 << -241;
    private static int minutesId;
    private static int daysId;
    // Maps each TimeUnit ordinal to its switch case number.
    static final int[] $SwitchMap$java$util$concurrent$TimeUnit;
    private static int hoursId;
    private static int microsecondsId = (8192 >>> 77 | 8192 << -77) & ~0;
    private static int secondsId = (201326592 >>> 26 | 201326592 << -26) & ~0;

    static {
        minutesId = (131072 >>> 15 | 131072 << -15) & ~0;
        hoursId = Integer.reverse(-1610612736);
        daysId = Integer.reverse(1610612736);
        $SwitchMap$java$util$concurrent$TimeUnit = new int[TimeUnit.values().length];
        try {
            $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MICROSECONDS.ordinal()] = microsecondsId;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MILLISECONDS.ordinal()] = millisecondsId;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.SECONDS.ordinal()] = secondsId;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MINUTES.ordinal()] = minutesId;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.HOURS.ordinal()] = hoursId;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.DAYS.ordinal()] = daysId;
        } catch (NoSuchFieldError e) {}
    }

}
