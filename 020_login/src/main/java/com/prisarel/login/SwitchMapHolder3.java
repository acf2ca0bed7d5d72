package com.prisarel.login;

/**
 * Maps StatementSwitch ordinals to case labels 1 and 2 for a switch over that enum.
 */
class SwitchMapHolder3 {

    static final int[] $SwitchMap$com$prisarel$login$StatementSwitch;

    static {
        // Sized by values(), so unmapped constants keep label 0.
        $SwitchMap$com$prisarel$login$StatementSwitch = new int[StatementSwitch.values().length];
        try {
            $SwitchMap$com$prisarel$login$StatementSwitch[StatementSwitch.LOGIN.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
            // constant absent at runtime
        }
        try {
            $SwitchMap$com$prisarel$login$StatementSwitch[StatementSwitch.REGISTER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
            // constant absent at runtime
        }
    }

}
