/*
 * Builds the table that switch statements over SwitchKind use, an array sized by the enum's
 * constant count that maps PRIMARY and SECONDARY ordinals to two computed case numbers.
 */
package com.prisarel.login;

class EnumSwitchMaps3 {

    static int[] ordinalMap;
    private static int[] caseNumberCache;

    // Fills the switch table for the enum; constants missing at runtime are skipped.
    static {
        // Must run before the fill below, which reads caseNumbers; otherwise the fill would index
        // a null array.
        SwitchMapHolder.initCaseNumbers();
        SwitchMapHolder.$SwitchMap$com$prisarel$login$SwitchKind = new int[SwitchKind.values().length];
        l1: {
            l2: {
                // If PRIMARY is missing at runtime, its slot keeps the int default 0, and
                // SECONDARY is still tried.
                try {
                    SwitchMapHolder.$SwitchMap$com$prisarel$login$SwitchKind[SwitchKind.PRIMARY.ordinal()] = SwitchMapHolder.caseNumbers[0];
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                if (StringShifter.decode("", (byte) 21, 69).length() == 0) {
                    break l1;
                }
            }
            l3: {
                try {
                    SwitchMapHolder.$SwitchMap$com$prisarel$login$SwitchKind[SwitchKind.SECONDARY.ordinal()] = SwitchMapHolder.caseNumbers[1];
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                if (((0xdb ^ 0x8e) & ~(0x4a ^ 0x1f))
                        == CharRotator.decode("", (byte) 21, 70).length()) {}
            }
        }
    }

    private static void initCaseNumbers() {
        // Each case number is the length of a string returned by a decoder call.
        SwitchMapHolder.caseNumbers = new int[2];
        SwitchMapHolder.caseNumbers[0] = ConstantProbeB.unshiftCharsBy127("",
                (byte) 51, 65).length();
        SwitchMapHolder.caseNumbers[1] = KeyStringDecoder.decodeWideA("",
                (byte) 51, 69).length();
    }

}
