/*
 * Holds six static int fields named after time units, each set by a bit reversal or rotation of a
 * constant, with no methods.
 */
package com.prisarel.login;

class TimeUnitOrdinalMap {
    private static int secondsSlot = Integer.reverse(-1<<30);
    private static int minutesSlot = (4194304 >>> 116 | 4194304 << ~116 + 1) & ~0;
    private static int hoursSlot = Integer.reverse(-1610612736);
    private static int daysSlot = Integer.reverse(1610612736);
    private static int microsecondsSlot = (134217728 >>> 27 | 134217728 << ~27 + 1) & ~0;
    private static int millisecondsSlot = (2048 >>> 74 | 2048 << -74) & ~0;
}
