/*
 * Builds the ordinal-to-case table used to switch over ModeKind, storing it in SwitchConstants
 * rather than in this class's own fields.
 */
package com.prisarel.login;

class ModeKindSwitch {
    static int[] switchMap;
    private static int[] constants;

    static {
        // caseValues must be loaded before the table below reads from it.
        SwitchConstants.initConstants();
        // Sized by ModeKind.values(), so every ordinal has a slot; any slot not set stays 0.
        SwitchConstants.$SwitchMap$com$prisarel$login$ModeKind = new int[ModeKind.values().length];
        outer: {
            firstCase: {
                // NoSuchFieldError is caught so that a ModeKind lacking FIRST_CASE leaves its slot
                // at 0 and moves on to SECOND_CASE instead of failing class loading.
                try {
                    SwitchConstants.$SwitchMap$com$prisarel$login$ModeKind[ModeKind.FIRST_CASE.ordinal()] = SwitchConstants.caseValues[0];
                } catch (NoSuchFieldError e) {
                    break firstCase;
                }
                "".length();
                if (((102 + 78 - 90 + 101 ^ 81 + 127 - 170 + 110) & (0xe ^ 0x1f ^ (0x6e ^ 0x54)
                        ^ -TableCodec.decode("", (byte) 107, 65).length())) < 0) {
                    break outer;
                }
            }
            secondCase: {
                try {
                    SwitchConstants.$SwitchMap$com$prisarel$login$ModeKind[ModeKind.SECOND_CASE.ordinal()] = SwitchConstants.caseValues[1];
                } catch (NoSuchFieldError e) {
                    break secondCase;
                }
                "".length();
                if ((0x91 ^ 0xa3 ^ (0x2e ^ 0x18)) != (KeyCodec.decodeShifted("",
                        (byte) 107, 71).length() ^ (0x2b ^ 0x2c))) {
                }
            }
        }
    }
}
