/*
 * Maps each Kind constant's ordinal to a switch case number, PRIMARY to 1 and SECONDARY to 2;
 * other entries stay 0.
 */
package com.prisarel.login;

class SwitchMapHolder2 {
    static final int[] $SwitchMap$com$prisarel$login$Kind = new int[Kind.values().length];

    static {
        try {
            $SwitchMap$com$prisarel$login$Kind[Kind.PRIMARY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Kind[Kind.SECONDARY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
