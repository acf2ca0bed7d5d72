/*
 * Builds the TwoFactorKind switch map held in TwoFactorType2 when this class is first initialized,
 * after TwoFactorType2.initSwitchIndices runs. The array has one slot per TwoFactorKind constant.
 * FIRST_CASE, SECOND_CASE and THIRD_CASE receive caseValues[0], [1] and [2] at their ordinals.
 * Each write sits in its own labeled block, so a constant missing at runtime (NoSuchFieldError)
 * leaves only its slot at zero. initLengths sets the three case values from the lengths of strings
 * returned by three decoder helpers.
 */
package com.prisarel.login;

import com.prisarel.login.api.TwoFactorType2;

class TwoFactorSwitchMap {

    private static int[] lengthCodes;
    static int[] switchCodes;

    static {
        // This runs before the array is allocated and before caseValues is read.
        TwoFactorType2.initSwitchIndices();
        // Maps enum ordinals to switch case numbers; constants missing at runtime are skipped.
        TwoFactorType2.$SwitchMap$com$prisarel$login$TwoFactorKind = new int[TwoFactorKind.values().length];
        done: {
            firstCase: {
                try {
                    TwoFactorType2.$SwitchMap$com$prisarel$login$TwoFactorKind[TwoFactorKind.FIRST_CASE.ordinal()] = TwoFactorType2.caseValues[0];
                } catch (NoSuchFieldError e) {
                    break firstCase;
                }
                "".length();
                // When this comparison holds, control leaves the whole done block, and the
                // SECOND_CASE and THIRD_CASE slots stay zero.
                if (StringMask.unmask("\u03d5", (byte) 55, 68).length()
                        < -StringScrambler.unscramble("\u04dc", (byte) 55, 70).length()) {
                    break done;
                }
            }
            secondCase: {
                try {
                    TwoFactorType2.$SwitchMap$com$prisarel$login$TwoFactorKind[TwoFactorKind.SECOND_CASE.ordinal()] = TwoFactorType2.caseValues[1];
                } catch (NoSuchFieldError e) {
                    break secondCase;
                }
                "".length();
                // If the decoded length is zero or less, THIRD_CASE's write is skipped.
                if (TextDecoder.decode("\u03d5", (byte) 55, 68).length() <= 0) {
                    break done;
                }
            }
            thirdCase: {
                try {
                    TwoFactorType2.$SwitchMap$com$prisarel$login$TwoFactorKind[TwoFactorKind.THIRD_CASE.ordinal()] = TwoFactorType2.caseValues[2];
                } catch (NoSuchFieldError e) {
                    break thirdCase;
                }
                "".length();
                if (CharDecoder.decode("\u009f\u00a0", (byte) 55, 67).length()
                        <= 0) {}
            }
        }
    }

    /**
     * Each case value is a string length. If two helpers return equal lengths, two constants share
     * a case code, and a zero length matches the default of unset slots.
     */
    private static void initLengths() {
        TwoFactorType2.caseValues = new int[3];
        TwoFactorType2.caseValues[0] = CharUnshifter.unshiftCharsBy1212("\u04dc", (byte) 71, 70).length();
        TwoFactorType2.caseValues[1] = ShiftDecoder.shiftBack949Alt("\u03d5\u03d6", (byte) 71, 68).length();
        TwoFactorType2.caseValues[2] = ByteShiftDecoder.decodeShift127("\u009f\u00a0\u00a1", (byte) 71, 65).length();
    }

}
