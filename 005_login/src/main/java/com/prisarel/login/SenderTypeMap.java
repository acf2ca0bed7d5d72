package com.prisarel.login;

// Maps SwitchKind constants to the case numbers of a switch.
class SenderTypeMap {

    static final int[] $SwitchMap$com$prisarel$login$SwitchKind;
    private static int codeOne = Integer.reverse(-2147483648);
    private static int codeTwo = Integer.reverse(1073741824);

    static {
        $SwitchMap$com$prisarel$login$SwitchKind = new int[SwitchKind.values().length];
        try {
            $SwitchMap$com$prisarel$login$SwitchKind[SwitchKind.FIRST.ordinal()] = codeOne;
        } catch (NoSuchFieldError e) {
            // constant missing at runtime
        }
        try {
            $SwitchMap$com$prisarel$login$SwitchKind[SwitchKind.SECOND.ordinal()] = codeTwo;
        } catch (NoSuchFieldError e) {
            // constant missing at runtime
        }
    }
}
