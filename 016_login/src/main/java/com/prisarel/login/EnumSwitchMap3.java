/*
 * Builds, once at class load, a table from each SwitchedType constant's ordinal to a case code,
 * which a switch over that enum can branch on.
 */
package com.prisarel.login;

// Case numbers for switches over SwitchedType, indexed by ordinal
class EnumSwitchMap3 {

    private static int firstCode = Integer.reverse(Integer.MIN_VALUE);
    private static int thirdCode;
    static final int[] $SwitchMap$com$prisarel$login$SwitchedType;
    private static int fourthCode;
    private static int secondCode = 33554432 >>> 56 | 33554432 << ~56 + 1;

    static {
        thirdCode = Integer.reverse(-1073741824);
        fourthCode = Integer.reverse(536870912);
        // Sized from values(), so every ordinal is a valid index, and a slot with no code assigned
        // stays 0.
        $SwitchMap$com$prisarel$login$SwitchedType = new int[SwitchedType.values().length];
        // Each assignment has its own try, so a constant missing at run time leaves only that slot
        // at 0 and does not abort class initialization.
        try {
            $SwitchMap$com$prisarel$login$SwitchedType[SwitchedType.FIRST.ordinal()] = firstCode;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$prisarel$login$SwitchedType[SwitchedType.SECOND.ordinal()] = secondCode;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$prisarel$login$SwitchedType[SwitchedType.THIRD.ordinal()] = thirdCode;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$prisarel$login$SwitchedType[SwitchedType.FOURTH.ordinal()] = fourthCode;
        } catch (NoSuchFieldError e) {
        }
    }

}
