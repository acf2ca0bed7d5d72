/*
 * Builds this class's own LoginMode switch map once, when the class initializes. initSwitchCounts
 * fills the two-slot switchCounts array first. The map then gets one slot per LoginMode constant,
 * and PRIMARY and SECONDARY receive switchCounts[0] and switchCounts[1]. Slots that are never
 * written stay zero.
 */
package com.prisarel.login;

class SwitchMapHolderD {
    static final int[] $SwitchMap$com$prisarel$login$LoginMode;
    static int[] switchCounts;

    // Fills the switch map for LoginMode, skipping constants missing at runtime.
    static {
        SwitchMapHolderD.initSwitchCounts();
        $SwitchMap$com$prisarel$login$LoginMode = new int[LoginMode.values().length];
        l1: {
            l2: {
                try {
                    $SwitchMap$com$prisarel$login$LoginMode[LoginMode.PRIMARY.ordinal()] = SwitchMapHolderD.switchCounts[0];
                }
                catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                // If this bitwise expression over a decoded string's length is negative, the outer
                // block exits and SECONDARY is never written.
                if (((102 + 78 - 90 + 101 ^ 81 + 127 - 170 + 110) & (0xe ^ 0x1f ^ (0x6e ^ 0x54)
                        ^ -MapGuardDecoder.decode("\u04dc", (byte)78, 71).length()))
                        < 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    $SwitchMap$com$prisarel$login$LoginMode[LoginMode.SECONDARY.ordinal()] = SwitchMapHolderD.switchCounts[1];
                }
                catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                // This comparison has an empty body, so the map ends up the same whatever the
                // result.
                if ((0x91 ^ 0xa3 ^ (0x2e ^ 0x18))
                        != (MapCheckDecoder.decode("\u03d5\u03d6\u03d7", (byte)78, 68)
                        .length() ^ (0x2b ^ 0x2c))) {}
            }
        }
    }

    static void initSwitchCounts() {
        SwitchMapHolderD.switchCounts = new int[2];
        SwitchMapHolderD.switchCounts[0] = StringDecoder21.decodeShiftedLow("\u009f", (byte)82, 67).length();
        SwitchMapHolderD.switchCounts[1] = FallbackStringDecoder.decodeOffsetLarge("\u03d5\u03d6", (byte)82, 68).length();
    }
}
