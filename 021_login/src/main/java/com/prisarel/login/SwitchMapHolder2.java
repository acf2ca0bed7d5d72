package com.prisarel.login;

// Maps enum constants to the case labels of switch statements elsewhere in the plugin.
class SwitchMapHolder2 {

    /**
     * These evaluate to small case labels: firstCode 1, secondCode 2, firstFlag 1 and secondFlag
     * 2, so SUCCESS and PREMIUM map to 1.
     */
    private static int firstCode = (65536 >>> 16 | 65536 << -16) & ~0;
    private static int secondCode = Integer.reverse(1073741824);
    private static int firstFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int secondFlag = 256 >>> 199 | 256 << ~199 + 1;
    static final int[] $SwitchMap$com$prisarel$login$AuthResult;
    static final int[] $SwitchMap$com$prisarel$login$AccountType;

    static {
        $SwitchMap$com$prisarel$login$AuthResult = new int[AuthResult.values().length];
        // A constant missing at run time throws NoSuchFieldError; catching it leaves that slot 0,
        // which matches no case label.
        try {
            $SwitchMap$com$prisarel$login$AuthResult[AuthResult.SUCCESS.ordinal()] = firstCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$AuthResult[AuthResult.FAILURE.ordinal()] = secondCode;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$com$prisarel$login$AccountType = new int[AccountType.values().length];
        try {
            $SwitchMap$com$prisarel$login$AccountType[AccountType.PREMIUM.ordinal()] = firstFlag;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$AccountType[AccountType.OFFLINE.ordinal()] = secondFlag;
        } catch (NoSuchFieldError e) {}
    }
}
