/*
 * Builds the ordinal lookup array that switches over ShiftOption read. Two mixed values are
 * derived from ShiftKeys.values and written for FIRST and SECOND. Each write catches
 * NoSuchFieldError so that an enum constant absent at run time is skipped. initValues must run
 * before the mixes, which in turn must be ready before the array is filled.
 */
package com.prisarel.login;

class RotationTables {

    private static int rotateKeyHigh;
    private static int rotateKeyLow;

    static {
        ShiftKeys.initValues();
        // firstMix ORs an unsigned right shift of values[0] by values[1] with a left shift by
        // (values[1] ^ values[2]) + values[3]. The result is masked with values[2].
        ShiftKeys.firstMix = (ShiftKeys.values[0] >>> ShiftKeys.values[1]
                | ShiftKeys.values[0] << (ShiftKeys.values[1] ^ ShiftKeys.values[2]) + ShiftKeys.values[3])
                & ShiftKeys.values[2];
        // secondMix rotates values[4] right by values[5], because a negative shift count acts
        // modulo 32. It shares the values[2] mask with firstMix.
        ShiftKeys.secondMix = (ShiftKeys.values[4] >>> ShiftKeys.values[5]
                | ShiftKeys.values[4] << (-ShiftKeys.values[5]))
                & ShiftKeys.values[2];
        // Ordinal lookup used by switches over ShiftOption
        ShiftKeys.$SwitchMap$com$prisarel$login$ShiftOption = new int[ShiftOption.values().length];
        mapping: {
            firstEntry: {
                try {
                    ShiftKeys.$SwitchMap$com$prisarel$login$ShiftOption[ShiftOption.FIRST.ordinal()] = ShiftKeys.firstMix;
                } catch (NoSuchFieldError ignored) {
                    break firstEntry;
                }
                "".length();
                // String.length() is never negative, so this test is false and control goes on to
                // fill the SECOND entry.
                if (StringDecoder7.F("\u04ec", (byte) 16, 70).length() < 0) {
                    break mapping;
                }
            }
            secondEntry: {
                try {
                    ShiftKeys.$SwitchMap$com$prisarel$login$ShiftOption[ShiftOption.SECOND.ordinal()] = ShiftKeys.secondMix;
                } catch (NoSuchFieldError ignored) {
                    break secondEntry;
                }
                "".length();
            }
        }
    }
}
