package com.prisarel.login;

import java.util.concurrent.TimeUnit;

class TimeUnitCodes {
    private static int microsCode;
    private static int millisCode;
    private static int secondsCode;
    private static int minutesCode;
    private static int hoursCode;
    private static int daysCode;
    // Case number for each TimeUnit, indexed by ordinal
    static final int[] timeUnitSwitchMap;

    static {
        microsCode = Integer.reverse(Integer.MIN_VALUE);
        millisCode = 8388608 >>> 22 | 8388608 << -22;
        secondsCode = 805306368 >>> 252 | 805306368 << ~252 + 1;
        minutesCode = Integer.reverse(536870912);
        hoursCode = Integer.reverse(-1610612736);
        daysCode = Integer.reverse(1610612736);
        // Sized from TimeUnit.values() at run time, so units not listed below keep 0. Each store
        // catches NoSuchFieldError, so an absent constant leaves its slot 0 instead of failing
        // class initialization.
        timeUnitSwitchMap = new int[TimeUnit.values().length];
        try {
            timeUnitSwitchMap[TimeUnit.MICROSECONDS.ordinal()] = microsCode;
        } catch (NoSuchFieldError ignored) {}
        try {
            timeUnitSwitchMap[TimeUnit.MILLISECONDS.ordinal()] = millisCode;
        } catch (NoSuchFieldError ignored) {}
        try {
            timeUnitSwitchMap[TimeUnit.SECONDS.ordinal()] = secondsCode;
        } catch (NoSuchFieldError ignored) {}
        try {
            timeUnitSwitchMap[TimeUnit.MINUTES.ordinal()] = minutesCode;
        } catch (NoSuchFieldError ignored) {}
        try {
            timeUnitSwitchMap[TimeUnit.HOURS.ordinal()] = hoursCode;
        } catch (NoSuchFieldError ignored) {}
        try {
            timeUnitSwitchMap[TimeUnit.DAYS.ordinal()] = daysCode;
        } catch (NoSuchFieldError ignored) {}
    }
}
