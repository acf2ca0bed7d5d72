/*
 * Builds a lookup table from each LoginType ordinal to a case value held in
 * EnumSwitchMap.caseValues. The static block fills caseValues first, because the entries below
 * read it. Each entry sits in its own try block, so a constant missing at runtime only leaves its
 * slot at zero.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.EnumSwitchMap;

class LoginTypeSwitchMap {

    static int[] switchLengths;
    private static int[] switchData;

    static {
        EnumSwitchMap.initCaseValues();
        // The table is sized from values(), so every ordinal of the current LoginType is a valid
        // index.
        EnumSwitchMap.$SwitchMap$com$prisarel$login$LoginType = new int[LoginType.values().length];
        l1: {
            l2: {
                try {
                    EnumSwitchMap.$SwitchMap$com$prisarel$login$LoginType[LoginType.STANDARD.ordinal()] = EnumSwitchMap.caseValues[0];
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                // A decoded length of zero or less exits both blocks, which leaves the ALTERNATE
                // slot at zero.
                if (ByteStringDecoderH.decodeExtended("\u04dc", (byte) 15, 70).length() <= 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    EnumSwitchMap.$SwitchMap$com$prisarel$login$LoginType[LoginType.ALTERNATE.ordinal()] = EnumSwitchMap.caseValues[1];
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
            }
        }
    }

    private static void initCaseValues() {
        EnumSwitchMap.caseValues = new int[2];
        // Both case values are lengths of decoded strings, so neither can be negative.
        EnumSwitchMap.caseValues[0] = ByteProbeJ.decodeExtended("\u009f",
                (byte) 97, 65).length();
        EnumSwitchMap.caseValues[1] = ConstantProbeJ.decode("\u009f\u00a0",
                (byte) 97, 65).length();
    }
}
