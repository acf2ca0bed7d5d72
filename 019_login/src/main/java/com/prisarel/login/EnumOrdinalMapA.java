/*
 * Fills a table indexed by AuthResult ordinal with the case number for three constants, once, when
 * the class initializes; any constant not listed keeps zero.
 */
package com.prisarel.login;

// Case numbers used by switches over AuthResult.
class EnumOrdinalMapA {

    private static int errorCase;

    private static int successCase = Integer.reverse(Integer.MIN_VALUE);

    static final int[] $SwitchMap$com$prisarel$login$AuthResult;

    private static int failureCase = (1073741824 >>> 253 | 1073741824 << ~253 + 1) & ~0;

    static {
        errorCase = Integer.reverse(-1073741824);
        $SwitchMap$com$prisarel$login$AuthResult = new int[AuthResult.values().length];
        // Each store has its own try, so a constant missing at run time throws NoSuchFieldError,
        // which leaves only its own slot at zero while the other slots still load.
        try {
            $SwitchMap$com$prisarel$login$AuthResult[AuthResult.SUCCESS.ordinal()] = successCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$AuthResult[AuthResult.FAILURE.ordinal()] = failureCase;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$AuthResult[AuthResult.ERROR.ordinal()] = errorCase;
        } catch (NoSuchFieldError e) {}
    }
}
