/*
 * Maps each ModeType constant's ordinal to the case number that a switch over ModeType uses,
 * filling the table once in the static initializer. If a constant is missing at runtime, the
 * resulting NoSuchFieldError is caught and that slot stays zero, like any unmapped ordinal.
 */
package com.prisarel.login;

class ModeTypeSwitchMap {
    private static int firstCase = Integer.reverse(Integer.MIN_VALUE);
    private static int secondCase = 67108864 >>> 25 | 67108864 << -25;
    static final int[] $SwitchMap$com$prisarel$login$ModeType = new int[ModeType.values().length];

    static {
        try {
            $SwitchMap$com$prisarel$login$ModeType[ModeType.FIRST.ordinal()] = firstCase;
        } catch (NoSuchFieldError e) {
            // constant missing at runtime, leave unmapped
        }
        try {
            $SwitchMap$com$prisarel$login$ModeType[ModeType.SECOND.ordinal()] = secondCase;
        } catch (NoSuchFieldError e) {
            // constant missing at runtime, leave unmapped
        }
    }
}
