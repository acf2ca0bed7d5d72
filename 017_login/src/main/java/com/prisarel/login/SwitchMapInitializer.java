/*
 * Fills EnumSwitchMapHolder3's LoginPhase switch table when the class loads, mapping each phase's
 * ordinal to a case number taken from caseIndices. Its private initSwitchIndices writes five case
 * numbers into that holder, and the holder's indices have to be set before the table is filled.
 */
package com.prisarel.login;

class SwitchMapInitializer {
    
    private static int[] ordinalCache;
    
    static {
        // The case numbers are loaded first because every table entry below reads from
        // caseIndices.
        EnumSwitchMapHolder3.initSwitchIndices();
        // The table is sized by the number of LoginPhase constants, so any phase ordinal is a
        // valid index.
        EnumSwitchMapHolder3.$SwitchMap$com$prisarel$login$LoginPhase = new int[LoginPhase.values().length];
        cases: {
            first: {
                // A NoSuchFieldError leaves only this entry unset and moves on to the next block;
                // after a successful write, a string-length test can end all remaining
                // assignments.
                try {
                    EnumSwitchMapHolder3.$SwitchMap$com$prisarel$login$LoginPhase[LoginPhase.WAITING.ordinal()] = EnumSwitchMapHolder3.caseIndices[0];
                }
                catch (NoSuchFieldError noSuchFieldError) {
                    break first;
                }
                if (CharsetHelper.shiftBack127("", (byte)77, 67).length() > ByteLengthHelper.shiftBack949("", (byte)77, 69).length()) {
                    break cases;
                }
            }
            second: {
                try {
                    EnumSwitchMapHolder3.$SwitchMap$com$prisarel$login$LoginPhase[LoginPhase.REGISTER.ordinal()] = EnumSwitchMapHolder3.caseIndices[1];
                }
                catch (NoSuchFieldError noSuchFieldError2) {
                    break second;
                }
                if (Base64Decoder.shiftBack1212Alt("", (byte)77, 71).length() > ByteProbeA.shiftBack949("", (byte)77, 69).length()) {
                    break cases;
                }
            }
            third: {
                try {
                    EnumSwitchMapHolder3.$SwitchMap$com$prisarel$login$LoginPhase[LoginPhase.LOGIN.ordinal()] = EnumSwitchMapHolder3.caseIndices[2];
                }
                catch (NoSuchFieldError noSuchFieldError3) {
                    break third;
                }
                // The right side is 26 & ~26, which is 0, so this exits only when the string is
                // empty.
                if (-StringDecoderE.shiftBack949Alt("", (byte)77, 68).length() >= ((0x4D ^ 0x57) & ~(0x58 ^ 0x42))) {
                    break cases;
                }
            }
            fourth: {
                try {
                    EnumSwitchMapHolder3.$SwitchMap$com$prisarel$login$LoginPhase[LoginPhase.SESSION.ordinal()] = EnumSwitchMapHolder3.caseIndices[3];
                }
                catch (NoSuchFieldError noSuchFieldError4) {
                    break fourth;
                }
                // 0x57 ^ 0x53 is 4, so this break is never taken.
                if ((0x57 ^ 0x53) <= 0) {
                    break cases;
                }
            }
            fifth: {
                try {
                    EnumSwitchMapHolder3.$SwitchMap$com$prisarel$login$LoginPhase[LoginPhase.LOGOUT.ordinal()] = EnumSwitchMapHolder3.caseIndices[4];
                }
                catch (NoSuchFieldError noSuchFieldError5) {
                    break fifth;
                }
                if (ByteStringDecoder.shiftBack127Alt("", (byte)77, 65).length() <= 0) {}
            }
        }
    }
    
    /**
     * Allocates five case slots on EnumSwitchMapHolder3; the first three take the lengths of
     * returned strings and the last two are constants.
     */
    private static void initSwitchIndices() {
        EnumSwitchMapHolder3.caseIndices = new int[5];
        EnumSwitchMapHolder3.caseIndices[0] = IndexDecoder.shiftBack949Alt("", (byte)56, 68).length();
        EnumSwitchMapHolder3.caseIndices[1] = OffsetDecoder.shiftBack949("", (byte)56, 69).length();
        EnumSwitchMapHolder3.caseIndices[2] = ByteProbeA.shiftBack127Alt("", (byte)56, 65).length();
        // 0 ^ 4 is 4.
        EnumSwitchMapHolder3.caseIndices[3] = 0 ^ 4;
        // 0xB3 ^ 0x83 is 48 and 0x57 ^ 0x62 is 53, and 48 ^ 53 gives 5.
        EnumSwitchMapHolder3.caseIndices[4] = 0xB3 ^ 0x83 ^ (0x57 ^ 0x62);
    }
}
