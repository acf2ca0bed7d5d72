/*
 * Builds a switch table for AuthAction: the slot at REGISTER's ordinal holds case 1, the slot at
 * LOGIN's ordinal holds case 2, and any other constant keeps the default 0.
 */
package com.prisarel.login;

class EnumSwitchMap11 {

    private static int loginValue;
    private static int registerValue;
    static final int[] $SwitchMap$com$prisarel$login$AuthAction;

    static {
        EnumSwitchMap11.registerValue = Integer.reverse(-2147483648);
        // This is a rotate right by 153 & 31 = 25 bits, so 2^26 becomes 2. The left half shifts by
        // -153 & 31 = 7, which pushes the bit past bit 31 and adds 0.
        EnumSwitchMap11.loginValue = (67108864 >>> 153 | 67108864 << ~153 + 1) & ~0;
        $SwitchMap$com$prisarel$login$AuthAction = new int[AuthAction.values().length];
        try {
            $SwitchMap$com$prisarel$login$AuthAction[AuthAction.REGISTER.ordinal()] = EnumSwitchMap11.registerValue;
        } catch (NoSuchFieldError e) {
            // constant not present at runtime
        }
        try {
            $SwitchMap$com$prisarel$login$AuthAction[AuthAction.LOGIN.ordinal()] = EnumSwitchMap11.loginValue;
        } catch (NoSuchFieldError e) {
            // constant not present at runtime
        }
    }
}
