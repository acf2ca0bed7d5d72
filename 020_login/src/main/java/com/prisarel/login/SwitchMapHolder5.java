/*
 * Maps each AuthAction ordinal to case number 1, 2 or 3 for switches over AuthAction. A constant
 * that is missing at run time is skipped through NoSuchFieldError and leaves 0 in its slot.
 */
package com.prisarel.login;

class SwitchMapHolder5 {
    private static int secondCase;
    /**
     * 128 is bit 7, and 231 modulo 32 is 7, so the rotation gives 1.
     */
    private static int firstCase = (128 >>> 231 | 128 << -231) & ~0;
    private static int thirdCase;
    static final int[] $SwitchMap$com$prisarel$login$AuthAction;

    static {
        secondCase = 134217728 >>> 122 | 134217728 << -122;
        thirdCase = Integer.reverse(-1073741824);
        // Sized from values() so every ordinal has a slot.
        $SwitchMap$com$prisarel$login$AuthAction = new int[AuthAction.values().length];
        try {
            $SwitchMap$com$prisarel$login$AuthAction[AuthAction.LOGIN.ordinal()] = firstCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$AuthAction[AuthAction.REGISTER.ordinal()] = secondCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$AuthAction[AuthAction.CHANGE_PASSWORD.ordinal()] = thirdCase;
        } catch (NoSuchFieldError e) {}
    }
}
