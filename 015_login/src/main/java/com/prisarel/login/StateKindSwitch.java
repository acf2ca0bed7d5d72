/*
 * Builds an int array once, at class load, indexed by StateKind ordinal, that gives each of three
 * named constants a case number. Each assignment sits in its own labeled block and catches
 * NoSuchFieldError, so a StateKind without one of those constants leaves that slot at zero instead
 * of failing initialization. Ordinals that are never assigned also stay zero.
 */
package com.prisarel.login;

// Ordinal-to-case lookup used by switches over StateKind.
class StateKindSwitch {
    private static int thirdIndex;
    private static int secondIndex;
    private static int firstIndex;
    private static int[] seeds;
    /**
     * Package-visible so that switch sites can read switchMap[kind.ordinal()]; entries left unset
     * hold zero.
     */
    static int[] switchMap;

    static {
        StateKindSwitch.initSeeds();
        // Integer.reverse(Integer.MIN_VALUE) is 1, so FIRST_CASE maps to 1. The other two indices
        // are bit reversals of the seeds.
        StateKindSwitch.firstIndex = Integer.reverse(Integer.MIN_VALUE);
        StateKindSwitch.secondIndex = Integer.reverse(StateKindSwitch.seeds[0]);
        StateKindSwitch.thirdIndex = Integer.reverse(StateKindSwitch.seeds[1]);
        // Sized from the current count of StateKind constants, so every ordinal has a slot even
        // when constants are added or reordered.
        StateKindSwitch.switchMap = new int[StateKind.values().length];
        mapping: {
            first: {
                try {
                    StateKindSwitch.switchMap[StateKind.FIRST_CASE.ordinal()] = StateKindSwitch.firstIndex;
                } catch (NoSuchFieldError e) {
                    break first;
                }
                "".length();
                if (StringDecoder7.E("\u054f\u0550", (byte) 115, 69).length()
                        > StringDecoder7.A("\u0185\u0186\u0187", (byte) 115, 65).length()) {
                    break mapping;
                }
            }
            second: {
                try {
                    StateKindSwitch.switchMap[StateKind.SECOND_CASE.ordinal()] = StateKindSwitch.secondIndex;
                } catch (NoSuchFieldError e) {
                    break second;
                }
                "".length();
                if (StringDecoder7.F("\u054f\u0550", (byte) 115, 70).length()
                        < StringDecoder7.F("\u054f\u0550", (byte) 115, 70)
                        .length()) {
                    break mapping;
                }
            }
            third: {
                try {
                    StateKindSwitch.switchMap[StateKind.THIRD_CASE.ordinal()] = StateKindSwitch.thirdIndex;
                } catch (NoSuchFieldError e) {
                    break third;
                }
                "".length();
                if (StringDecoder7.F("\u054f", (byte) 115, 70).length()
                        > (0x7f ^ 0x20 ^ (0x34 ^ 0x6f))) {}
            }
        }
    }

    /**
     * Computes both seeds from constant bit masks. The static block calls this first because the
     * second and third indices read the seeds.
     */
    private static void initSeeds() {
        StateKindSwitch.seeds = new int[2];
        StateKindSwitch.seeds[0] = ~0x7d60 & 0x40007d60;
        StateKindSwitch.seeds[1] = -(-(~0x21b1 & 0x3df7) & (~0x6310 & 0x40007f55));
    }
}
