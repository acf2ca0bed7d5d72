/*
 * Builds a table that maps each TimeUnit ordinal to a case number from 1 for NANOSECONDS to 7 for
 * DAYS, for use by a switch over TimeUnit values. Ordinals with no assignment keep 0.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

class TimeUnitCodes {
    private static final int microsCode;
    private static final int millisCode;
    private static final int nanosCode;
    private static final int minutesCode;
    private static final int secondsCode;
    private static final int hoursCode;
    private static final int daysCode;
    // Switch case number for each TimeUnit ordinal
    static final int[] $SwitchMap$java$util$concurrent$TimeUnit;

    static {
        microsCode = 2;
        millisCode = 3;
        nanosCode = 1;
        minutesCode = 5;
        secondsCode = 4;
        hoursCode = 6;
        daysCode = 7;
        // Sized from TimeUnit.values() at runtime, so the table has one slot per constant the
        // running library defines.
        $SwitchMap$java$util$concurrent$TimeUnit = new int[TimeUnit.values().length];
        // Each assignment is guarded on its own, so a constant missing at runtime leaves just its
        // slot at 0 instead of failing class initialization.
        try {
            $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.NANOSECONDS.ordinal()] = nanosCode;
        } catch (NoSuchFieldError e) {}
        try {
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
            $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.DAYS.ordinal()] = daysCode;
        } catch (NoSuchFieldError e) {}
    }
}
