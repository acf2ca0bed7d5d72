/*
 * Builds, at class load, a table indexed by AuthAction ordinal giving the case number for LOGIN
 * and REGISTER; any other constant keeps zero.
 */
package com.prisarel.login;

// Case numbers used by switches over AuthAction.
class EnumOrdinalMapB {

    private static int loginCase = Integer.reverse(Integer.MIN_VALUE);

    static final int[] $SwitchMap$com$prisarel$login$AuthAction;

    private static int registerCase = Integer.reverse(1073741824);

    static {
        $SwitchMap$com$prisarel$login$AuthAction = new int[AuthAction.values().length];
        // A NoSuchFieldError for one constant is caught, so only that slot stays zero.
        try {
            $SwitchMap$com$prisarel$login$AuthAction[AuthAction.LOGIN.ordinal()] = loginCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$AuthAction[AuthAction.REGISTER.ordinal()] = registerCase;
        } catch (NoSuchFieldError e) {}
    }
}
