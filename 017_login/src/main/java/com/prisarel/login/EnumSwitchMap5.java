/*
 * Builds a lookup table that maps each AuthMode ordinal to a case number, so a switch on AuthMode
 * can pick its branch by indexing the table. The static block loads the case numbers first, then
 * sizes the table to the count of AuthMode constants and fills one slot each for PRIMARY and
 * SECONDARY.
 */
package com.prisarel.login;

class EnumSwitchMap5 {
    /**
     * Two case numbers: slot 0 for PRIMARY, slot 1 for SECONDARY.
     */
    private static int[] switchCounts;

    static {
        // The counts must exist before the table is filled, because each entry below copies one of
        // them.
        SwitchMapHolderD.initCounts();
        SwitchMapHolderD.$SwitchMap$com$prisarel$login$AuthMode = new int[AuthMode.values().length];
        switchInit: {
            primaryCase: {
                try {
                    // If PRIMARY is missing from the AuthMode loaded at run time, NoSuchFieldError
                    // skips only this entry and its slot stays zero.
                    SwitchMapHolderD.$SwitchMap$com$prisarel$login$AuthMode[AuthMode.PRIMARY.ordinal()] = SwitchMapHolderD.switchCounts[0];
                } catch (NoSuchFieldError e) {
                    break primaryCase;
                }
                "".length();
                // The test mixes fixed arithmetic with a decoded string's length; when it holds,
                // SECONDARY is never filled.
                if (((102 + 78 - 90 + 101 ^ 81 + 127 - 170 + 110) & (0xe ^ 0x1f ^ (0x6e ^ 0x54)
                        ^ -CharUnshifter.decryptShift949("", (byte) 117, 68).length()))
                        < 0) {
                    break switchInit;
                }
            }
            secondaryCase: {
                try {
                    SwitchMapHolderD.$SwitchMap$com$prisarel$login$AuthMode[AuthMode.SECONDARY.ordinal()] = SwitchMapHolderD.switchCounts[1];
                } catch (NoSuchFieldError e) {
                    break secondaryCase;
                }
                "".length();
                if ((0x91 ^ 0xa3 ^ (0x2e ^ 0x18)) != (StringObfuscator.decryptShift949("",
                        (byte) 117, 68).length() ^ (0x2b ^ 0x2c))) {}
            }
        }
    }

    /**
     * Each case number is the length of a decoded string, one per handled constant.
     */
    private static void initCounts() {
        SwitchMapHolderD.switchCounts = new int[2];
        SwitchMapHolderD.switchCounts[0] = TextObfuscator.unshiftBy127("", (byte)20, 67).length();
        SwitchMapHolderD.switchCounts[1] = CharObfuscator.decodeWithOffset1212Alt("", (byte)20, 71).length();
    }
}
