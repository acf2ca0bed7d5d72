/*
 * Gives switch statements over Action a case number per constant ordinal: REGISTER_IP gets 1,
 * LOGIN gets 2, and other ordinals stay 0.
 */
package com.prisarel.login;

class EnumSwitchMap2 {

    private static int secondCase = (1 >>> 63 | 1 << -63) & ~0;
    private static int firstCase = Integer.reverse(Integer.MIN_VALUE);
    static final int[] $SwitchMap$com$prisarel$login$Action = new int[Action.values().length];

    static {
        // Each NoSuchFieldError is caught, so the table still loads if a constant is absent at
        // runtime.
        try {
            $SwitchMap$com$prisarel$login$Action[Action.REGISTER_IP.ordinal()] = firstCase;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$prisarel$login$Action[Action.LOGIN.ordinal()] = secondCase;
        } catch (NoSuchFieldError e) {
        }
    }

}
