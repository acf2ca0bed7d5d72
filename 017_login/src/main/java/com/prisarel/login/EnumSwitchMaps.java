package com.prisarel.login;

/**
 * Fills the switch map for {@link SwitchedEnum} held by {@link SwitchMapTable}.
 */
class EnumSwitchMaps {
    static int[] sharedInts;
    private static int[] cachedInts;

    static {
        // Case numbers must be loaded first, because every map entry copies a value from
        // caseNumbers.
        SwitchMapTable.initCaseNumbers();
        // One slot per enum constant, indexed by ordinal; any slot left unset stays zero.
        SwitchMapTable.$SwitchMap$com$prisarel$login$SwitchedEnum = new int[SwitchedEnum.values().length];
        done: {
            firstCase: {
                try {
                    // NoSuchFieldError means the constant is absent at runtime; that slot keeps
                    // zero and the labels decide what is filled next.
                    SwitchMapTable.$SwitchMap$com$prisarel$login$SwitchedEnum[SwitchedEnum.FIRST_CASE.ordinal()] = SwitchMapTable.caseNumbers[0];
                } catch (NoSuchFieldError e) {
                    break firstCase;
                }
                // the second case is only skipped when the decoded guard string is empty
                if (SwitchGuardDecoder.decode("\u009f", (byte) 110, 67).length() == 0) {
                    break done;
                }
            }
            try {
                SwitchMapTable.$SwitchMap$com$prisarel$login$SwitchedEnum[SwitchedEnum.SECOND_CASE.ordinal()] = SwitchMapTable.caseNumbers[1];
            } catch (NoSuchFieldError e) {
                break done;
            }
            SwitchCheckDecoder.decode("\u03d5", (byte) 110, 68).length();
        }
    }
}
