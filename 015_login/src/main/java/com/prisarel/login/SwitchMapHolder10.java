/*
 * Fills SwitchMapHolder12's switch map for SwitchTarget once, at class load. It initializes the
 * codes, derives two flags by bit reversal, then stores one flag at each constant's ordinal,
 * ignoring NoSuchFieldError for constants missing at runtime.
 */
package com.prisarel.login;

class SwitchMapHolder10 {
    private static int[] table;

    private static int mask;
    static int[] keys;

    static {
        SwitchMapHolder12.initCodes();
        // MIN_VALUE has only the sign bit set, so reversing it gives 1.
        SwitchMapHolder12.firstFlag = Integer.reverse(Integer.MIN_VALUE);
        SwitchMapHolder12.secondFlag = Integer.reverse(SwitchMapHolder12.codes[0]);
        // Sized to hold one slot per SwitchTarget constant, indexed by ordinal.
        SwitchMapHolder12.$SwitchMap$com$prisarel$login$SwitchTarget = new int[SwitchTarget.values().length];
        boolean firstMapped = true;
        try {
            SwitchMapHolder12.$SwitchMap$com$prisarel$login$SwitchTarget[SwitchTarget.FIRST.ordinal()] = SwitchMapHolder12.firstFlag;
        } catch (NoSuchFieldError e) {
            firstMapped = false;
        }
        // the second entry is skipped only when the first one was mapped and the decoded string is empty
        if (!firstMapped || -StringDecoder7.E("\u0504\u0505", (byte) 40, 69).length() < 0) {
            try {
                SwitchMapHolder12.$SwitchMap$com$prisarel$login$SwitchTarget[SwitchTarget.SECOND.ordinal()] = SwitchMapHolder12.secondFlag;
            } catch (NoSuchFieldError e) {
            }
        }
    }
}
