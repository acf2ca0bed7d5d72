/*
 * Builds a table from State ordinals to case numbers: PENDING maps to 1, ACTIVE to 2 and CLOSED to
 * 3, while any other ordinal keeps 0. Each store sits in its own try, so a constant missing at
 * runtime leaves its slot at 0.
 */
package com.prisarel.login;

class SwitchMap {
    static final int[] $SwitchMap$com$prisarel$login$State;
    private static int firstCode;
    private static int secondCode;
    private static int thirdCode;

    static {
        firstCode = Integer.reverse(Integer.MIN_VALUE);
        secondCode = Integer.reverse(1073741824);
        thirdCode = (768 >>> 168 | 768 << ~168 + 1) & ~0;
        $SwitchMap$com$prisarel$login$State = new int[State.values().length];
        try {
            $SwitchMap$com$prisarel$login$State[State.PENDING.ordinal()] = firstCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$State[State.ACTIVE.ordinal()] = secondCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$State[State.CLOSED.ordinal()] = thirdCode;
        } catch (NoSuchFieldError e) {}
    }

}
