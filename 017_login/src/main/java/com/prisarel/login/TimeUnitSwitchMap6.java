/*
 * Builds a lookup from each java.util.concurrent.TimeUnit constant's ordinal to an index taken
 * from TimeUnitSwitchMap9.switchIndexes. The order of setup matters: the index array is created
 * first, then the table is sized to the enum, and then all seven units are copied one at a time.
 */
package com.prisarel.login;

import java.util.concurrent.TimeUnit;

class TimeUnitSwitchMap6 {

    static int[] timeUnitCodes;
    private static int[] cachedOrdinals;

    // Fills the TimeUnit switch table held by TimeUnitSwitchMap9
    static {
        // Fills switchIndexes. The reads below would hit a null array if this call came later.
        TimeUnitSwitchMap9.initSwitchIndexes();
        // The table is sized by TimeUnit.values(), so every ordinal is a valid index.
        TimeUnitSwitchMap9.timeUnitSwitchMap = new int[TimeUnit.values().length];
        try {
            // Each copy sits in its own try block, so a NoSuchFieldError for one unit leaves only
            // that slot at 0.
            TimeUnitSwitchMap9.timeUnitSwitchMap[TimeUnit.NANOSECONDS.ordinal()] = TimeUnitSwitchMap9.switchIndexes[0];
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            TimeUnitSwitchMap9.timeUnitSwitchMap[TimeUnit.MICROSECONDS.ordinal()] = TimeUnitSwitchMap9.switchIndexes[1];
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            TimeUnitSwitchMap9.timeUnitSwitchMap[TimeUnit.MILLISECONDS.ordinal()] = TimeUnitSwitchMap9.switchIndexes[2];
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            TimeUnitSwitchMap9.timeUnitSwitchMap[TimeUnit.SECONDS.ordinal()] = TimeUnitSwitchMap9.switchIndexes[3];
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            TimeUnitSwitchMap9.timeUnitSwitchMap[TimeUnit.MINUTES.ordinal()] = TimeUnitSwitchMap9.switchIndexes[4];
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            TimeUnitSwitchMap9.timeUnitSwitchMap[TimeUnit.HOURS.ordinal()] = TimeUnitSwitchMap9.switchIndexes[5];
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            // DAYS takes slot 6, the last of the seven indexes.
            TimeUnitSwitchMap9.timeUnitSwitchMap[TimeUnit.DAYS.ordinal()] = TimeUnitSwitchMap9.switchIndexes[6];
        }
        catch (NoSuchFieldError noSuchFieldError) {}
    }
}
