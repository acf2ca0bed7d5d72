/*
 * Fills an int table indexed by StateKind ordinal, so a switch on a StateKind can look up a case
 * number for each of nine constants. The static block first builds the caseCodes array. It then
 * runs a chain of labeled blocks, each writing one constant's slot from caseCodes. A slot that is
 * never written keeps Java's default of 0.
 */
package com.prisarel.login;

class StateSwitchMap4 {

    static int[] ordinalIndex;
    private static int[] cachedValues;

    static {
        StateSwitchMap6.initCodes();
        // Sized to the number of StateKind constants, so every ordinal is a valid index.
        StateSwitchMap6.$SwitchMap$com$prisarel$login$StateKind = new int[StateKind.values().length];
        // Maps each constant's ordinal to its case index; the trailing checks are opaque guards.
        l1: {
            // Each inner block handles one constant. A NoSuchFieldError, thrown when a constant is
            // missing at run time, jumps only to the end of that block and the chain goes on. Any
            // break l1 leaves the whole chain, so the later slots stay 0.
            l2: {
                try {
                    // Constants are written in the order ALPHA, GAMMA, DELTA, EPSILON, ETA, THETA,
                    // IOTA, BETA, ZETA and take caseCodes[0] through caseCodes[8] in that order.
                    StateSwitchMap6.$SwitchMap$com$prisarel$login$StateKind[StateKind.ALPHA.ordinal()] = StateSwitchMap6.caseCodes[0];
                } catch (NoSuchFieldError e) {
                    // Skips only the rest of this block, leaving ALPHA's slot at 0.
                    break l2;
                }
                "".length();
                // If the first helper string is shorter than the second, the chain stops after
                // ALPHA.
                if (TextCipher.decode("\u009f\u00a0\u00a1", (byte) 91, 65).length()
                        < TextCipher.unscramble("\u03d5", (byte) 91, 69).length()) {
                    break l1;
                }
            }
            l3: {
                try {
                    StateSwitchMap6.$SwitchMap$com$prisarel$login$StateKind[StateKind.GAMMA.ordinal()] = StateSwitchMap6.caseCodes[1];
                } catch (NoSuchFieldError e) {
                    break l3;
                }
                "".length();
                // 0x5a ^ 0x5e is 4, so the chain stops after GAMMA if the helper string is longer
                // than 4.
                if ((0x5a ^ 0x5e) < StringDecoderE.reveal("\u04dc\u04dd\u04de", (byte) 91, 71).length()) {
                    break l1;
                }
            }
            l4: {
                try {
                    StateSwitchMap6.$SwitchMap$com$prisarel$login$StateKind[StateKind.DELTA.ordinal()] = StateSwitchMap6.caseCodes[2];
                } catch (NoSuchFieldError e) {
                    break l4;
                }
                "".length();
                if (-TextScrambler.unmask("\u03d5", (byte) 91, 68).length()
                        > -TextScrambler.reveal("\u04dc", (byte) 91, 71).length()) {
                    break l1;
                }
            }
            l5: {
                try {
                    StateSwitchMap6.$SwitchMap$com$prisarel$login$StateKind[StateKind.EPSILON.ordinal()] = StateSwitchMap6.caseCodes[3];
                } catch (NoSuchFieldError e) {
                    break l5;
                }
                "".length();
                if (TextMask.unmask("\u03d5\u03d6\u03d7", (byte) 91, 68).length()
                        == 0) {
                    break l1;
                }
            }
            l6: {
                try {
                    StateSwitchMap6.$SwitchMap$com$prisarel$login$StateKind[StateKind.ETA.ordinal()] = StateSwitchMap6.caseCodes[4];
                } catch (NoSuchFieldError e) {
                    break l6;
                }
                "".length();
                // 0xf5 ^ 0xa0 and 0x3d ^ 0x68 both give 0x55, and 0x55 & ~0x55 is 0, so control
                // goes on to THETA.
                if (((0xf5 ^ 0xa0) & ~(0x3d ^ 0x68)) != 0) {
                    break l1;
                }
            }
            l7: {
                try {
                    StateSwitchMap6.$SwitchMap$com$prisarel$login$StateKind[StateKind.THETA.ordinal()] = StateSwitchMap6.caseCodes[5];
                } catch (NoSuchFieldError e) {
                    break l7;
                }
                "".length();
                // 0xa ^ 0xe is 4, not 0, so control goes on to IOTA.
                if ((0xa ^ 0xe) == 0) {
                    break l1;
                }
            }
            l8: {
                try {
                    StateSwitchMap6.$SwitchMap$com$prisarel$login$StateKind[StateKind.IOTA.ordinal()] = StateSwitchMap6.caseCodes[6];
                } catch (NoSuchFieldError e) {
                    break l8;
                }
                "".length();
                // A String length is never negative, so control goes on to BETA.
                if (CharScrambler.decrypt("\u009f\u00a0\u00a1", (byte) 91, 67).length() < 0) {
                    break l1;
                }
            }
            l9: {
                try {
                    // BETA gets caseCodes[7], which initCodes sets to 8.
                    StateSwitchMap6.$SwitchMap$com$prisarel$login$StateKind[StateKind.BETA.ordinal()] = StateSwitchMap6.caseCodes[7];
                } catch (NoSuchFieldError e) {
                    break l9;
                }
                "".length();
                // null != null is false, so control goes on to ZETA.
                if (null != null) {
                    break l1;
                }
            }
            l10: {
                try {
                    StateSwitchMap6.$SwitchMap$com$prisarel$login$StateKind[StateKind.ZETA.ordinal()] = StateSwitchMap6.caseCodes[8];
                } catch (NoSuchFieldError e) {
                    break l10;
                }
                "".length();
                // The if body is empty, so ZETA's slot is set whatever the comparison yields.
                if (CharCipher.restore("\u04dc\u04dd", (byte) 91, 70).length() <= 0) {}
            }
        }
    }

    /**
     * Allocates nine codes. The first three are the lengths of strings returned by helper calls,
     * and the remaining six are fixed XOR results.
     */
    private static void initCodes() {
        StateSwitchMap6.caseCodes = new int[9];
        StateSwitchMap6.caseCodes[0] = TextScrambler.decode("\u009f",
                (byte) 72, 65).length();
        StateSwitchMap6.caseCodes[1] = TextCipher.unmask("\u03d5\u03d6",
                (byte) 72, 68).length();
        StateSwitchMap6.caseCodes[2] = CharMask.decode("\u009f\u00a0\u00a1",
                (byte) 72, 65).length();
        // 1 ^ 0x52 is 0x53 and 0xc0 ^ 0x97 is 0x57, and 0x53 ^ 0x57 gives 4.
        StateSwitchMap6.caseCodes[3] = 1 ^ 0x52 ^ (0xc0 ^ 0x97);
        // 0x9c ^ 0x99 gives 5.
        StateSwitchMap6.caseCodes[4] = 0x9c ^ 0x99;
        // 0x3d ^ 0x66 is 0x5b and 0xf ^ 0x52 is 0x5d, and 0x5b ^ 0x5d gives 6.
        StateSwitchMap6.caseCodes[5] = 0x3d ^ 0x66 ^ (0xf ^ 0x52);
        // Gives 7, and the next two lines give 8 (0x3b ^ 0x33) and 9 (0x29 ^ 0x20).
        StateSwitchMap6.caseCodes[6] = 0x86 ^ 0x81;
        StateSwitchMap6.caseCodes[7] = 0x3b ^ 0x33;
        StateSwitchMap6.caseCodes[8] = 0x29 ^ 0x20;
    }
}
