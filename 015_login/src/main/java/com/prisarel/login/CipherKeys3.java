/*
 * Its static initializer builds IntKeys2's switch table for SelectorType. It calls IntKeys2.inc()
 * first, then makes three case values by bit-reversing Integer.MIN_VALUE and two IntKeys2
 * constants. It stores those values at the ordinals of PRIMARY, SECONDARY and TERTIARY.
 */
package com.prisarel.login;

class CipherKeys3 {
    static int[] keys;
    private static int firstCase;
    private static int thirdCase;
    private static int[] constants;
    private static int secondCase;

    // Builds the switch table that maps each SelectorType constant to its case index
    static {
        IntKeys2.inc();
        // Integer.MIN_VALUE has only the top bit set, so reversing it gives 1; that is the case
        // value for PRIMARY.
        IntKeys2.firstCase = Integer.reverse(Integer.MIN_VALUE);
        IntKeys2.secondCase = Integer.reverse(IntKeys2.constants[0]);
        IntKeys2.thirdCase = Integer.reverse(IntKeys2.constants[1]);
        // The array is sized by SelectorType.values(), so every ordinal is a valid index, and any
        // entry left unassigned stays 0.
        IntKeys2.$SwitchMap$com$prisarel$login$SelectorType = new int[SelectorType.values().length];
        fill: {
            first: {
                try {
                    // A NoSuchFieldError, thrown when this constant is absent at run time, breaks
                    // out of this labeled block only, so the later entries are still filled.
                    IntKeys2.$SwitchMap$com$prisarel$login$SelectorType[SelectorType.PRIMARY.ordinal()] = IntKeys2.firstCase;
                } catch (NoSuchFieldError e) {
                    break first;
                }
                "".length();
                // When this length comparison holds, break fill leaves the whole table block, and
                // the later entries keep their default 0.
                if (StringDecoder7.E("\u0508\u0509", (byte) 44, 69)
                        .length() > StringDecoder7.A("\u00f7\u00f8\u00f9",
                        (byte) 44, 65).length()) {
                    break fill;
                }
            }
            second: {
                try {
                    IntKeys2.$SwitchMap$com$prisarel$login$SelectorType[SelectorType.SECONDARY.ordinal()] = IntKeys2.secondCase;
                } catch (NoSuchFieldError e) {
                    break second;
                }
                "".length();
                if (StringDecoder7.C("\u0459\u045a", (byte) 44, 67).length()
                        < StringDecoder7.B("\u00f7\u00f8", (byte) 44, 66)
                        .length()) {
                    break fill;
                }
            }
            third: {
                try {
                    IntKeys2.$SwitchMap$com$prisarel$login$SelectorType[SelectorType.TERTIARY.ordinal()] = IntKeys2.thirdCase;
                } catch (NoSuchFieldError e) {
                    break third;
                }
                "".length();
                if (StringDecoder7.A("\u00f7", (byte) 44, 65).length()
                        > (0x7f ^ 0x20 ^ (0x34 ^ 0x6f))) {}
            }
        }
    }
}
