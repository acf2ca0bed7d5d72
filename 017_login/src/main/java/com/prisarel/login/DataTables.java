/*
 * Fills SwitchCodeTable's ModeType switch table once, in a static initializer: FIRST's ordinal
 * slot gets lengths[0] and SECOND's gets lengths[1].
 */
package com.prisarel.login;

/**
 * Fills the switch table for {@link ModeType} held in {@link SwitchCodeTable}.
 */
class DataTables {

    private static int[] unusedCodes;

    static {
        // Must run first, because both assignments below copy from SwitchCodeTable.lengths.
        SwitchCodeTable.initLengths();
        // Sizing by values().length keeps every ordinal in range, and slots never assigned stay 0.
        SwitchCodeTable.$SwitchMap$com$prisarel$login$ModeType = new int[ModeType.values().length];
        l1: {
            l2: {
                try {
                    SwitchCodeTable.$SwitchMap$com$prisarel$login$ModeType[ModeType.FIRST.ordinal()] = SwitchCodeTable.lengths[0];
                } catch (NoSuchFieldError e1) {
                    break l2;
                }
                "".length();
                // If this check leaves l1, the SECOND slot is never written and keeps its default
                // 0.
                if (StringDecoderD.decodeOffsetSmallAlt("\u009f\u00a0", (byte) 44, 67).length()
                        >= (0xd1 ^ 0xb3 ^ (0xdb ^ 0xbd))) {
                    break l1;
                }
            }
            l3: {
                try {
                    SwitchCodeTable.$SwitchMap$com$prisarel$login$ModeType[ModeType.SECOND.ordinal()] = SwitchCodeTable.lengths[1];
                } catch (NoSuchFieldError e1) {
                    break l3;
                }
                "".length();
                if (ConstantProbeB.unshiftCharsByOffset949("\u03d5\u03d6", (byte) 44, 68).length()
                        == ((0x5b ^ 0x11 ^ (0xc6 ^ 0x9f)) & (12 + 33 - 31 + 116 ^ 38 + 119 - 24 + 12
                        ^ -StringDecoderD.decodeOffsetSmallAlt("\u009f", (byte) 44, 67).length()))) {}
            }
        }
    }

    static int[] lengths;

    /**
     * Builds a two-slot SwitchCodeTable.lengths, with each slot set to the length of a decoded
     * string.
     */
    private static void initCodes() {
        SwitchCodeTable.lengths = new int[2];
        SwitchCodeTable.lengths[0] = ByteStringDecoderC.decodeShift127Alt("\u009f",
                (byte) 38, 65).length();
        SwitchCodeTable.lengths[1] = ProbeShiftBack949.decodeOffset949("\u03d5\u03d6",
                (byte) 38, 68).length();
    }

}
