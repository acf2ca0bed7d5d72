package com.prisarel.login;

/**
 * Switch lookup table for {@link LoginMode2}.
 */
class LoginCodes {

    /**
     * Java masks shift distances to 5 bits. Here 512>>>9 is 1 and 512<<23 overflows to 0, so the
     * value is 1.
     */
    private static int firstCode = 512 >>> 201 | 512 << ~201 + 1;
    /**
     * 32>>>4 is 2 and 32<<28 overflows to 0, so the value is 2. The mask changes nothing.
     */
    private static int secondCode = (32 >>> 4 | 32 << -4) & ~0;
    /**
     * Constants with no entry keep the default 0.
     */
    static final int[] $SwitchMap$com$prisarel$login$LoginMode2 = new int[LoginMode2.values().length];

    static {
        // The entry is skipped if the constant is absent at runtime.
        try {
            $SwitchMap$com$prisarel$login$LoginMode2[LoginMode2.FIRST_STAGE.ordinal()] = firstCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$LoginMode2[LoginMode2.SECOND_STAGE.ordinal()] = secondCode;
        } catch (NoSuchFieldError e) {}
    }

}
