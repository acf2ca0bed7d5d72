/*
 * Fills a table that maps the ordinal of each SwitchKind constant to a case number, so code can
 * branch on SwitchKind using small integers. The static block first computes the case numbers,
 * then sizes the table and fills one slot per constant. A constant that is missing at runtime is
 * caught and its slot is left unset.
 */
package com.prisarel.login;

// Holder class to hold the switch map
class SwitchMapHolder5 {
    static int[] caseTable;

    static {
        SwitchMapTables.initCaseIndices();
        // Sized by values().length so every ordinal has a slot, and any slot not assigned stays
        // zero.
        SwitchMapTables.$SwitchMap$com$prisarel$login$SwitchKind = new int[SwitchKind.values().length];
        mapping: {
            try {
                SwitchMapTables.$SwitchMap$com$prisarel$login$SwitchKind[SwitchKind.PRIMARY.ordinal()] = SwitchMapTables.caseIndices[0];
            } catch (NoSuchFieldError e) {
                // constant not present at runtime
            }
            secondary: {
                try {
                    SwitchMapTables.$SwitchMap$com$prisarel$login$SwitchKind[SwitchKind.SECONDARY.ordinal()] = SwitchMapTables.caseIndices[1];
                } catch (NoSuchFieldError e) {
                    // A missing SECONDARY is skipped instead of stopping, so TERTIARY is still
                    // mapped.
                    break secondary;
                }
                if (-BranchStrings.convert("", (byte) 111, 69).length() > 0) {
                    break mapping;
                }
            }
            try {
                SwitchMapTables.$SwitchMap$com$prisarel$login$SwitchKind[SwitchKind.TERTIARY.ordinal()] = SwitchMapTables.caseIndices[2];
            } catch (NoSuchFieldError e) {
                break mapping;
            }
            GuardStrings.convert("", (byte) 111, 69).length();
        }
    }

    /**
     * Stores three case numbers in SwitchMapTables.caseIndices, each one the length of a string
     * returned by a helper call.
     */
    private static void initCaseIndices() {
        SwitchMapTables.caseIndices = new int[3];
        SwitchMapTables.caseIndices[0] = StringDecoder14.decode("", (byte) 77, 67).length();
        SwitchMapTables.caseIndices[1] = PaddingStrings.convert("", (byte) 77, 69).length();
        SwitchMapTables.caseIndices[2] = FillerStrings.resolve("", (byte) 77, 68).length();
    }
}
