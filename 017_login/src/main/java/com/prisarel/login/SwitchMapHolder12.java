/*
 * The static initializer fills shared arrays on SwitchLengthHolder. It first builds a two-slot
 * lengths table from decoded string lengths, then a map indexed by SwitchKey ordinal whose PRIMARY
 * and SECONDARY slots copy lengths[0] and lengths[1]. initLengths must run first because the map
 * reads from lengths.
 */
package com.prisarel.login;

class SwitchMapHolder12 {
    private static int[] ordinals;

    static {
        initLengths();
        // Sized from SwitchKey.values() so every constant's ordinal is a valid index; slots not
        // assigned below stay 0.
        SwitchLengthHolder.$SwitchMap$com$prisarel$login$SwitchKey = new int[SwitchKey.values().length];
        done: {
            first: {
                try {
                    SwitchLengthHolder.$SwitchMap$com$prisarel$login$SwitchKey[SwitchKey.PRIMARY.ordinal()] = SwitchLengthHolder.lengths[0];
                } catch (NoSuchFieldError e) {
                    // A NoSuchFieldError means the constant is absent at run time; the slot is
                    // skipped and keeps 0.
                    break first;
                }
                "".length();
                if (StringDecoder21.decodeShiftedTail("", (byte) 15, 69).length() == 0) {
                    break done;
                }
            }
            second: {
                try {
                    SwitchLengthHolder.$SwitchMap$com$prisarel$login$SwitchKey[SwitchKey.SECONDARY.ordinal()] = SwitchLengthHolder.lengths[1];
                } catch (NoSuchFieldError e) {
                    break second;
                }
                "".length();
                if (((0xdb ^ 0x8e) & ~(0x4a ^ 0x1f)) == SymbolDecoder.decodeSymbols("", (byte) 15, 70).length()) {
                }
            }
        }
    }

    private static void initLengths() {
        SwitchLengthHolder.lengths = new int[2];
        SwitchLengthHolder.lengths[0] = StringDecoder6.unshiftBy949Alt("", (byte) 82, 68).length();
        SwitchLengthHolder.lengths[1] = CharShiftCipher.unshiftBytes949("", (byte) 82, 69).length();
    }
}
