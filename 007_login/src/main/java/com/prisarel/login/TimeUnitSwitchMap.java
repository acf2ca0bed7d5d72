/*
 * Builds a table from each TimeUnit ordinal to a small case number for six of the units;
 * NANOSECONDS is never assigned, so its slot keeps the default 0.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

class TimeUnitSwitchMap {

    private static int minutesIndex;
    private static int microsecondsIndex;
    private static int daysIndex;
    private static int hoursIndex;
    private static int millisecondsIndex;
    private static int secondsIndex;
    static final int[] switchMap;

    static {
        // The case numbers are computed by rotating or bit-reversing constants.
        microsecondsIndex = 65536 >>> 112 | 65536 << -112;
        secondsIndex = 6144 >>> 43 | 6144 << -43;
        millisecondsIndex = Integer.reverse(1073741824);
        minutesIndex = Integer.reverse(536870912);
        hoursIndex = Integer.reverse(-1610612736);
        daysIndex = 6291456 >>> 20 | 6291456 << -20;
        // The table is sized from TimeUnit.values(), so every ordinal has a slot. Each assignment
        // has its own try block, so a constant that raises NoSuchFieldError skips only that entry.
        switchMap = new int[TimeUnit.values().length];
        try {
            switchMap[TimeUnit.MICROSECONDS.ordinal()] = microsecondsIndex;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[TimeUnit.MILLISECONDS.ordinal()] = millisecondsIndex;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[TimeUnit.SECONDS.ordinal()] = secondsIndex;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[TimeUnit.MINUTES.ordinal()] = minutesIndex;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[TimeUnit.HOURS.ordinal()] = hoursIndex;
        } catch (NoSuchFieldError e) {}
        try {
            switchMap[TimeUnit.DAYS.ordinal()] = daysIndex;
        } catch (NoSuchFieldError e) {}
    }

}
