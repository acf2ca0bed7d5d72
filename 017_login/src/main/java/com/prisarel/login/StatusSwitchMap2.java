/*
 * Builds the table from Status ordinals to integer codes for a switch over Status, after
 * StatusSwitchTable.initSwitchCodes has filled switchCodes.
 */
package com.prisarel.login;

class StatusSwitchMap2 {

    private static int[] switchOrdinals;

    static {
        StatusSwitchTable.initSwitchCodes();
        // Ordinal lookup table for switches over Status
        StatusSwitchTable.statusOrdinals = new int[Status.values().length];
        // Codes are not given in constant order: SECOND takes switchCodes[0], FIRST
        // switchCodes[1], THIRD switchCodes[2], and any constant missing at run time is skipped.
        try {
            StatusSwitchTable.statusOrdinals[Status.SECOND.ordinal()] = StatusSwitchTable.switchCodes[0];
        } catch (NoSuchFieldError ignored) {
        }
        try {
            StatusSwitchTable.statusOrdinals[Status.FIRST.ordinal()] = StatusSwitchTable.switchCodes[1];
        } catch (NoSuchFieldError ignored) {
        }
        try {
            StatusSwitchTable.statusOrdinals[Status.THIRD.ordinal()] = StatusSwitchTable.switchCodes[2];
        } catch (NoSuchFieldError ignored) {
        }
    }

}
