/*
 * Builds the lookup table that a switch over NmsVersion reads, mapping v1_7_R4 and v1_8_R3 to the
 * two codes set up first. The table is sized to NmsVersion.values().length. Each store catches
 * NoSuchFieldError, so a constant missing at runtime leaves its slot at 0, which a compiled switch
 * treats as no matching case.
 */
package com.prisarel.login;

class SwitchMapHolder7 {

    private static int[] codes;
    static int[] mapping;


    private static void initSwitchMaps() {
        SwitchCodeTable.codes = new int[2];
        SwitchCodeTable.codes[0] = ByteProbeH.decodeString("\u009f", (byte)106, 65).length();
        SwitchCodeTable.codes[1] = CodePointDecoder.decodeMid("\u03d5\u03d6", (byte)106, 69).length();
    }

    static {
        // This must run before the stores below, which copy from codes.
        SwitchCodeTable.initSwitchMaps();
        SwitchCodeTable.$SwitchMap$com$prisarel$login$NmsVersion = new int[NmsVersion.values().length];
        // Fills the switch lookup table; constants missing at runtime are skipped.
        l1: {
            l2: {
                try {
                    // Indexing by the runtime ordinal keeps the mapping correct if NmsVersion's
                    // constants are reordered.
                    SwitchCodeTable.$SwitchMap$com$prisarel$login$NmsVersion[NmsVersion.v1_7_R4.ordinal()] = SwitchCodeTable.codes[0];
                } catch (NoSuchFieldError e1) {
                    break l2;
                }
                "".length();
                if (CodePointDecoder.decodeEntry("\u03d5\u03d6", (byte)7, 68).length()
                        >= (0xd1 ^ 0xb3 ^ (0xdb ^ 0xbd))) {
                    break l1;
                }
            }
            l3: {
                try {
                    SwitchCodeTable.$SwitchMap$com$prisarel$login$NmsVersion[NmsVersion.v1_8_R3.ordinal()] = SwitchCodeTable.codes[1];
                } catch (NoSuchFieldError e1) {
                    break l3;
                }
                "".length();
                if (ShiftStringDecoder.decodeLabel("\u04dc\u04dd", (byte)7, 71).length()
                        == ((0x5b ^ 0x11 ^ (0xc6 ^ 0x9f)) & (12 + 33 - 31 + 116 ^ 38 + 119 - 24 + 12
                        ^ -ByteStringDecoderC.decodeLabel("\u04dc", (byte)7, 71).length()))) {
                }
            }
        }
    }
}
