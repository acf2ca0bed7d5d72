/*
 * Fills SwitchMapHolderD's switch table for SwitchedType, in which SECOND takes switchCounts[0]
 * and THIRD takes switchCounts[1]. initSwitchCounts has to fill switchCounts before those reads. A
 * constant missing at run time leaves its entry at 0.
 */
package com.prisarel.login;

class SwitchMapHolder11 {

    private static int[] switchValues;
    static int[] lengths;

    // Fills the enum switch map; the conditions around it are opaque predicates.
    static {
        SwitchMapHolderD.initSwitchCounts();
        // One slot per SwitchedType constant, so each ordinal() indexes safely; FIRST and any
        // other constant not written here keep the value 0.
        SwitchMapHolderD.$SwitchMap$com$prisarel$login$SwitchedType = new int[SwitchedType.values().length];
        mapping: {
            firstCase: {
                try {
                    SwitchMapHolderD.$SwitchMap$com$prisarel$login$SwitchedType[SwitchedType.SECOND.ordinal()] = SwitchMapHolderD.switchCounts[0];
                } catch (NoSuchFieldError e) {
                    break firstCase;
                }
                "".length();
                if (((102 + 78 - 90 + 101 ^ 81 + 127 - 170 + 110) & (0xe ^ 0x1f ^ (0x6e ^ 0x54)
                        ^ -StringDecoderB.decode("\u009f", (byte) 105, 67).length())) < 0) {
                    break mapping;
                }
            }
            secondCase: {
                try {
                    SwitchMapHolderD.$SwitchMap$com$prisarel$login$SwitchedType[SwitchedType.THIRD.ordinal()] = SwitchMapHolderD.switchCounts[1];
                } catch (NoSuchFieldError e) {
                    break secondCase;
                }
                "".length();
                if ((0x91 ^ 0xa3 ^ (0x2e ^ 0x18))
                        != (StringDecoderC.decode("\u009f\u00a0\u00a1", (byte) 105, 67)
                        .length() ^ (0x2b ^ 0x2c))) {}
            }
        }
    }

    /**
     * Puts two lengths of decoded strings into switchCounts, one per mapped case, replacing any
     * earlier array.
     */
    private static void initLengths() {
        SwitchMapHolderD.switchCounts = new int[2];
        SwitchMapHolderD.switchCounts[0] = StringDecoderA.decodeBaseAlt("\u009f", (byte) 83,
                67).length();
        SwitchMapHolderD.switchCounts[1] = StringDecoder5.decodeOffset949Alt("\u03d5\u03d6",
                (byte) 83, 68).length();
    }
}
