/*
 * Builds a table from each AuthState ordinal to a case index for switches over that enum, and
 * stores it on KeyLengthSwitchMap. The static block first calls KeyLengthSwitchMap.initKeyLengths
 * and then sizes the table to the enum's current value count. It then fills the LOGGED_IN,
 * REGISTERED and UNREGISTERED slots in turn from caseIndices positions 0, 1 and 2. Any other
 * ordinal keeps the default 0.
 */
package com.prisarel.login;

class AuthStateSwitchMap {
    static int[] stateIndexTable;
    private static int[] pendingIndexTable;

    static {
        KeyLengthSwitchMap.initKeyLengths();
        KeyLengthSwitchMap.$SwitchMap$com$prisarel$login$AuthState = new int[AuthState.values().length];
        mapping: {
            loggedIn: {
                try {
                    // A NoSuchFieldError, raised when the constant is absent from the loaded enum,
                    // breaks out of this labelled block only, so this slot stays 0 and the next
                    // constant is still tried.
                    KeyLengthSwitchMap.$SwitchMap$com$prisarel$login$AuthState[AuthState.LOGGED_IN.ordinal()] = KeyLengthSwitchMap.caseIndices[0];
                } catch (NoSuchFieldError e) {
                    break loggedIn;
                }
                "".length();
                if (null != null) {
                    break mapping;
                }
            }
            registered: {
                try {
                    KeyLengthSwitchMap.$SwitchMap$com$prisarel$login$AuthState[AuthState.REGISTERED.ordinal()] = KeyLengthSwitchMap.caseIndices[1];
                } catch (NoSuchFieldError e) {
                    break registered;
                }
                "".length();
                if (-ShortStringDecoder.decode("", (byte) 74, 65).length() > 0) {
                    break mapping;
                }
            }
            unregistered: {
                try {
                    KeyLengthSwitchMap.$SwitchMap$com$prisarel$login$AuthState[AuthState.UNREGISTERED.ordinal()] = KeyLengthSwitchMap.caseIndices[2];
                } catch (NoSuchFieldError e) {
                    break unregistered;
                }
                "".length();
                if (PaddedStringDecoder.decodeReversed("", (byte) 74, 68).length() < 0) {}
            }
        }
    }

    /**
     * Fills KeyLengthSwitchMap.caseIndices with three entries, each the length of a decoded
     * string; the static block reads these entries as the case values.
     */
    private static void initIndexTables() {
        KeyLengthSwitchMap.caseIndices = new int[3];
        KeyLengthSwitchMap.caseIndices[0] = OffsetStringDecoder.decode("", (byte) 23, 68).length();
        KeyLengthSwitchMap.caseIndices[1] = MaskedStringDecoder.decodeShifted("", (byte) 23, 69).length();
        KeyLengthSwitchMap.caseIndices[2] = CharRotDecoder.decode("", (byte) 23, 70).length();
    }
}
