/*
 * Static block builds ShiftKeys' Mode switch table: initValues fills the value table, mixA and
 * mixB are derived by shifts and a mask, and each is written at its Mode ordinal.
 */
package com.prisarel.login;

class SwitchKeys {

    private static int[] keys;

    private static int keyLow;

    private static int keyHigh;

    static int[] flags;

    static {
        ShiftKeys.initValues();
        // The unsigned right shift and the left shift of values[0] combine like a rotate before
        // the values[2] mask.
        ShiftKeys.mixA = (ShiftKeys.values[0] >>> ShiftKeys.values[1] | ShiftKeys.values[0] << (ShiftKeys.values[1] ^ ShiftKeys.values[2]) + ShiftKeys.values[3]) & ShiftKeys.values[2];
        ShiftKeys.mixB = (ShiftKeys.values[4] >>> ShiftKeys.values[5] | ShiftKeys.values[4] << -ShiftKeys.values[5]) & ShiftKeys.values[2];
        // ordinal lookup table for switching over Mode
        ShiftKeys.$SwitchMap$com$prisarel$login$Mode = new int[Mode.values().length];
        mapping: {
            firstCase: {
                try {
                    // If PRIMARY is absent at runtime, the NoSuchFieldError leaves this slot at 0
                    // and moves on.
                    ShiftKeys.$SwitchMap$com$prisarel$login$Mode[Mode.PRIMARY.ordinal()] = ShiftKeys.mixA;
                } catch (NoSuchFieldError e) {
                    break firstCase;
                }
                "".length();
                // Never true, since a length can't be negative, so the SECONDARY entry is always
                // attempted.
                if (StringDecoder7.B("\u00a5", (byte)3, 66).length() < 0) {
                    break mapping;
                }
            }
            secondCase: {
                try {
                    ShiftKeys.$SwitchMap$com$prisarel$login$Mode[Mode.SECONDARY.ordinal()] = ShiftKeys.mixB;
                } catch (NoSuchFieldError e) {
                    break secondCase;
                }
                "".length();
            }
        }
    }
}
