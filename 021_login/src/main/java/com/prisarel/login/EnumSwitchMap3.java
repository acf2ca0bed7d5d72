/*
 * Builds, once at class initialization, an int table indexed by SwitchedEnum ordinal, giving each
 * of the four constants a label value computed by the bit expressions in the static fields.
 */
package com.prisarel.login;

class EnumSwitchMap3 {

    private static int ordinalOffset = 16777216 >>> 216 | 16777216 << ~216 + 1;
    private static int lowFlag = Integer.reverse(1 << 30);
    private static int highFlag = Integer.reverse(-1 << 30);
    private static int maskFlag = (131072 >>> 47 | 131072 << -47) & ~0;
    static final int[] $SwitchMap$com$prisarel$login$SwitchedEnum;

    // Maps each constant's ordinal to its case label
    static {
        // Sized from values() so every ordinal has a slot; any slot not assigned below keeps 0.
        $SwitchMap$com$prisarel$login$SwitchedEnum = new int[SwitchedEnum.values().length];
        // Each store sits in its own try so that a constant missing at run time (NoSuchFieldError)
        // leaves only its own slot at 0.
        try {
            $SwitchMap$com$prisarel$login$SwitchedEnum[SwitchedEnum.FIRST.ordinal()] = ordinalOffset;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$prisarel$login$SwitchedEnum[SwitchedEnum.SECOND.ordinal()] = lowFlag;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$prisarel$login$SwitchedEnum[SwitchedEnum.THIRD.ordinal()] = highFlag;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$prisarel$login$SwitchedEnum[SwitchedEnum.FOURTH.ordinal()] = maskFlag;
        } catch (NoSuchFieldError e) {
        }
    }

}
