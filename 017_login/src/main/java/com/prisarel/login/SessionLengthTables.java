/*
 * Fills SessionSwitchMap's EntryType switch table when the class loads. It first computes two case
 * numbers, then writes them into the LOCAL and REMOTE ordinal slots; unassigned slots stay 0.
 */
package com.prisarel.login;

class SessionLengthTables {

    static int[] sessionLengths;
    private static int[] cachedSessionLengths;

    /**
     * Case numbers are the lengths of the values two string helpers return, so they depend only on
     * those helpers and their fixed arguments.
     */
    private static void initSessionLengths() {
        SessionSwitchMap.cases = new int[2];
        SessionSwitchMap.cases[0] = StringBank.decode("\u009f",
                (byte) 110, 65).length();
        SessionSwitchMap.cases[1] = StringLibrary.unshift("\u04dc\u04dd",
                (byte) 110, 71).length();
    }

    // Maps each constant to its case number; a constant that no longer exists is skipped.
    static {
        SessionSwitchMap.initSessionLengths();
        // Holds one slot per constant, indexed by ordinal.
        SessionSwitchMap.$SwitchMap$com$prisarel$login$EntryType = new int[EntryType.values().length];
        mapping: {
            localCase: {
                try {
                    SessionSwitchMap.$SwitchMap$com$prisarel$login$EntryType[EntryType.LOCAL.ordinal()] = SessionSwitchMap.cases[0];
                } catch (NoSuchFieldError e1) {
                    break localCase;
                }
                "".length();
                // When this length test holds, break mapping leaves the whole block and REMOTE's
                // slot keeps 0.
                if (StringRoster.restore("\u04dc\u04dd", (byte) 62, 70).length()
                        >= (0xd1 ^ 0xb3 ^ (0xdb ^ 0xbd))) {
                    break mapping;
                }
            }
            remoteCase: {
                try {
                    SessionSwitchMap.$SwitchMap$com$prisarel$login$EntryType[EntryType.REMOTE.ordinal()] = SessionSwitchMap.cases[1];
                } catch (NoSuchFieldError e1) {
                    // If the constant is missing at run time, only REMOTE's assignment is skipped.
                    break remoteCase;
                }
                "".length();
                if (StringRegistry.unshift("\u04dc\u04dd", (byte) 62, 71).length()
                        == ((0x5b ^ 0x11 ^ (0xc6 ^ 0x9f)) & (12 + 33 - 31 + 116 ^ 38 + 119 - 24 + 12
                        ^ -StringHoard.decode("\u009f", (byte) 62, 65).length()))) {}
            }
        }
    }
}
