/*
 * Fills a table indexed by TimeUnit ordinal with one int code per unit, built once when the class
 * initialises. Each store sits in its own try block, so a unit constant that is absent at run time
 * leaves its slot at zero rather than failing the whole initialiser.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

class TimeUnitMapping {

    private static int minutesCode;
    static final int[] $SwitchMap$java$util$concurrent$TimeUnit;
    private static int millisecondsCode;
    private static int daysCode;
    private static int secondsCode;
    private static int hoursCode;
    /**
     * Java uses only the low five bits of an int shift count, so a shift by 165 acts as a shift by
     * 5 and a shift by -165 acts as a shift by 27.
     */
    private static int microsecondsCode = (32 >>> 165 | 32 << -165) & ~0;

    static {
        millisecondsCode = Integer.reverse(1073741824);
        secondsCode = Integer.reverse(-1073741824);
        minutesCode = (1024 >>> 8 | 1024 << ~8 + 1) & ~0;
        TimeUnitMapping.hoursCode = (81920 >>> 174 | 81920 << -174) & ~0;
        daysCode = (24576 >>> 140 | 24576 << -140) & ~0;
        $SwitchMap$java$util$concurrent$TimeUnit = new int[TimeUnit.values().length];
        try {
            $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MICROSECONDS.ordinal()] = microsecondsCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MILLISECONDS.ordinal()] = millisecondsCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.SECONDS.ordinal()] = secondsCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.MINUTES.ordinal()] = minutesCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.HOURS.ordinal()] = TimeUnitMapping.hoursCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.DAYS.ordinal()] = daysCode;
        } catch (NoSuchFieldError e) {}
    }
}
