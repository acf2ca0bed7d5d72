/*
 * Builds a table from each TwoFactorMode ordinal to a value in TwoFactorType$1.caseValues, after
 * initSwitchIndices prepares that array. There is one try block per constant, so a
 * NoSuchFieldError leaves only that slot at zero. Between entries, checks on decoded string
 * lengths decide whether the remaining entries are filled.
 */
package com.prisarel.login;

import com.prisarel.login.api.TwoFactorType$1;

class TwoFactorSwitchMap4 {

    static int[] switchIndices;
    private static int[] constantPool;

    static {
        TwoFactorType$1.initSwitchIndices();
        // Sized from values(), so every TwoFactorMode ordinal is a valid index.
        TwoFactorType$1.$SwitchMap$com$prisarel$login$TwoFactorMode = new int[TwoFactorMode.values().length];
        l1: {
            l2: {
                try {
                    TwoFactorType$1.$SwitchMap$com$prisarel$login$TwoFactorMode[TwoFactorMode.PRIMARY.ordinal()] = TwoFactorType$1.caseValues[0];
                } catch (NoSuchFieldError e) {
                    break l2;
                }
                "".length();
                // A length n is never negative, so n < -n never holds; for n = 1 the check is 1 <
                // -1. Control always goes on to BACKUP.
                if (ArrayCipher.shiftBack127("\u009f", (byte) 45, 67).length()
                        < -ArrayCipher.shiftBack127("\u009f", (byte) 45, 67).length()) {
                    break l1;
                }
            }
            l3: {
                try {
                    TwoFactorType$1.$SwitchMap$com$prisarel$login$TwoFactorMode[TwoFactorMode.BACKUP.ordinal()] = TwoFactorType$1.caseValues[1];
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                // A decoded length of zero or less exits all blocks, which leaves the SECONDARY
                // slot at zero.
                if (WideStringDecoder.decode("\u03d5", (byte) 45, 69).length() <= 0) {
                    break l1;
                }
            }
            l4: {
                try {
                    TwoFactorType$1.$SwitchMap$com$prisarel$login$TwoFactorMode[TwoFactorMode.SECONDARY.ordinal()] = TwoFactorType$1.caseValues[2];
                } catch (NoSuchFieldError e) {
                    break l4;
                }
                "".length();
                // The body is empty, so the check only runs the decoder; the table is complete
                // either way.
                if (PairStringDecoder.decode("\u009f\u00a0", (byte) 45, 65).length() <= 0) {}
            }
        }
    }
}
