/*
 * Maps each LoginMode ordinal to a switch case number, 1 or 2.
 */
package com.prisarel.login;

class SwitchMapHolder2 {

    static final int[] $SwitchMap$com$prisarel$login$LoginMode = new int[LoginMode.values().length];

    static {
        // A missing constant raises NoSuchFieldError, which is caught so the other entries still
        // load.
        try {
            $SwitchMap$com$prisarel$login$LoginMode[LoginMode.STANDARD.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            $SwitchMap$com$prisarel$login$LoginMode[LoginMode.ALTERNATE.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
    }

}
