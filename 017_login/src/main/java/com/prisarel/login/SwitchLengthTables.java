/*
 * Fills LengthSwitchMap's LengthMode switch table when the class loads. initLengths builds three
 * case numbers, then SHORT, MEDIUM and LONG receive cases[0], cases[1] and cases[2] by ordinal, in
 * that order.
 */
package com.prisarel.login;

class SwitchLengthTables {

    private static int[] cachedLengths;
    static int[] lengthTable;

    /**
     * Each entry is the length of a string helper's result, so the case numbers come from those
     * calls rather than from literals.
     */
    private static void initLengths() {
        LengthSwitchMap.cases = new int[3];
        LengthSwitchMap.cases[0] = StringStore.reveal("\u03d5",
                (byte) 83, 69).length();
        LengthSwitchMap.cases[1] = StringCache.decode("\u009f\u00a0",
                (byte) 83, 65).length();
        LengthSwitchMap.cases[2] = StringTable.unmask("\u03d5\u03d6\u03d7",
                (byte) 83, 68).length();
    }

    // Maps each constant to its case number; a constant that no longer exists is skipped.
    static {
        LengthSwitchMap.initLengths();
        // Every slot starts at 0, and a constant keeps that value if its assignment is skipped.
        LengthSwitchMap.$SwitchMap$com$prisarel$login$LengthMode = new int[LengthMode.values().length];
        mapping: {
            shortCase: {
                try {
                    LengthSwitchMap.$SwitchMap$com$prisarel$login$LengthMode[LengthMode.SHORT.ordinal()] = LengthSwitchMap.cases[0];
                } catch (NoSuchFieldError e) {
                    break shortCase;
                }
                "".length();
                // null != null is false, so this break never runs and MEDIUM is always tried.
                if (null != null) {
                    break mapping;
                }
            }
            mediumCase: {
                try {
                    LengthSwitchMap.$SwitchMap$com$prisarel$login$LengthMode[LengthMode.MEDIUM.ordinal()] = LengthSwitchMap.cases[1];
                } catch (NoSuchFieldError e) {
                    break mediumCase;
                }
                "".length();
                // If this test holds, break mapping ends the block before LONG is mapped.
                if (-StringVault.unshift("\u04dc\u04dd\u04de", (byte) 29, 71).length() > 0) {
                    break mapping;
                }
            }
            longCase: {
                try {
                    LengthSwitchMap.$SwitchMap$com$prisarel$login$LengthMode[LengthMode.LONG.ordinal()] = LengthSwitchMap.cases[2];
                } catch (NoSuchFieldError e) {
                    break longCase;
                }
                "".length();
                if (StringPool.unshift("\u04dc\u04dd", (byte) 29, 71).length() < 0) {}
            }
        }
    }
}
