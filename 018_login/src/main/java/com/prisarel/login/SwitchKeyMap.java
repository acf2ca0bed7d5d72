/*
 * Maps each SwitchKey ordinal to a case number used when switching over SwitchKey; a constant
 * missing from the enum at runtime is skipped by catching NoSuchFieldError.
 */
package com.prisarel.login;

class SwitchKeyMap {
    private static int firstCase = 67108864 >>> 26 | 67108864 << (-26);
    private static int secondCase = (524288 >>> 178 | 524288 << (-178)) & (~0);
    private static int thirdCase = Integer.reverse(-1073741824);
    private static int fourthCase = 524288 >>> 81 | 524288 << (-81);
    static final int[] $SwitchMap$com$prisarel$login$SwitchKey;

    static {
        // Sized from the enum as loaded at runtime, so any constant not assigned below keeps the
        // default 0.
        $SwitchMap$com$prisarel$login$SwitchKey = new int[SwitchKey.values().length];
        try {
            $SwitchMap$com$prisarel$login$SwitchKey[SwitchKey.FIRST.ordinal()] = firstCase;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$prisarel$login$SwitchKey[SwitchKey.SECOND.ordinal()] = secondCase;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$prisarel$login$SwitchKey[SwitchKey.THIRD.ordinal()] = thirdCase;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$prisarel$login$SwitchKey[SwitchKey.FOURTH.ordinal()] = fourthCase;
        } catch (NoSuchFieldError e) {
        }
    }
}
