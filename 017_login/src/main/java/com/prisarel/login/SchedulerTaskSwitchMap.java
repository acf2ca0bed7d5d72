/*
 * Fills, once at class load, a table in SwitchLengthHolder mapping each SchedulerTask ordinal to a
 * case number from caseValues; initLengths is called before caseValues is read, and a constant
 * missing at runtime leaves its slot zero.
 */
package com.prisarel.login;

class SchedulerTaskSwitchMap {
    private static int[] ordinalIndex;
    static int[] ordinalMap;

    static {
        SwitchLengthHolder.initLengths();
        SwitchLengthHolder.$SwitchMap$com$prisarel$login$SchedulerTask = new int[SchedulerTask.values().length];
        try {
            SwitchLengthHolder.$SwitchMap$com$prisarel$login$SchedulerTask[SchedulerTask.SYNC.ordinal()] = SwitchLengthHolder.caseValues[0];
        }
        catch (NoSuchFieldError e) {
        }
        try {
            SwitchLengthHolder.$SwitchMap$com$prisarel$login$SchedulerTask[SchedulerTask.ASYNC.ordinal()] = SwitchLengthHolder.caseValues[1];
        }
        catch (NoSuchFieldError e) {
        }
    }
}
