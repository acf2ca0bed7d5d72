/*
 * Builds, in a static initializer, a table indexed by TimeUnit ordinal that holds an int code for
 * each of the seven standard units, for other code to switch on. Each code is computed once from a
 * bit expression into a private static field and then copied into the slot of its unit.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

class TimeUnitCodes {

    /**
     * Holds the code for TimeUnit.SECONDS; like the other six code fields, it is set only in the
     * static block and read only to fill the table.
     */
    private static int secondCode;
    private static int minuteCode;
    private static int microsecondCode;
    private static int nanosecondCode;
    private static int hourCode;
    private static int dayCode;
    private static int millisecondCode;
    // Maps TimeUnit ordinals to switch case codes
    static final int[] $SwitchMap$java$util$concurrent$TimeUnit;

    static {
        nanosecondCode = Integer.reverse(Integer.MIN_VALUE);
        // Forms like x >>> n | x << -n rotate x right by n mod 32, since Java masks int shift
        // distances to five bits; ~n + 1 equals -n, and & ~0 leaves the value unchanged.
        microsecondCode = (8192 >>> 140 | 8192 << ~140 + 1) & ~0;
        millisecondCode = (1536 << ~137 + 1 | 1536 >>> 137) & ~0;
        secondCode = (4194304 >>> 212 | 4194304 << -212) & ~0;
        minuteCode = 41943040 >>> 215 | 41943040 << ~215 + 1;
        hourCode = (402653184 >>> 186 | 402653184 << -186) & ~0;
        dayCode = -536870912 >>> 221 | -536870912 << ~221 + 1;
        // Sized from TimeUnit.values(), so every ordinal of the running platform indexes inside
        // the array; slots not assigned below stay 0.
        $SwitchMap$java$util$concurrent$TimeUnit = new int[TimeUnit.values().length];
        // Each store sits in its own try, so a NoSuchFieldError for one constant skips only that
        // slot and the rest still fill.
        try {
            $SwitchMap$java$util$concurrent$TimeUnit[TimeUnit.NANOSECONDS.ordinal()] = nanosecondCode;
        } catch (NoSuchFieldError e) {}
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
