/*
 * Builds a static table indexed by SwitchKey ordinal, filling the slots for FIRST, SECOND and
 * THIRD with int values computed by bit rotation during class initialization.
 */
package com.prisarel.login;

class SwitchKeySwitchMap {
    private static int second;
    private static int first = 268435456 >>> 188 | 268435456 << ~188 + 1;
    private static int third;
    static final int[] $SwitchMap$com$prisarel$login$SwitchKey;

    static {
        second = 16777216 >>> 87 | 16777216 << -87;
        third = -2147483647 >>> 127 | -2147483647 << ~127 + 1;
        // The array is sized from values() at run time; if a constant is absent, its
        // NoSuchFieldError is swallowed and that slot keeps the default 0.
        $SwitchMap$com$prisarel$login$SwitchKey = new int[SwitchKey.values().length];
        try {
            $SwitchMap$com$prisarel$login$SwitchKey[SwitchKey.FIRST.ordinal()] = first;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchKey[SwitchKey.SECOND.ordinal()] = second;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$SwitchKey[SwitchKey.THIRD.ordinal()] = third;
        } catch (NoSuchFieldError e) {}
    }
}
