package com.prisarel.login;

class SwitchMapHolder5 {
    static final int[] $SwitchMap$com$prisarel$login$Choice;
    private static int firstCode = Integer.reverse(-2147483648);
    private static int secondCode = Integer.reverse(1073741824);
    private static int thirdCode = Integer.reverse(-1073741824);
    private static int fourthCode = (536870912 >>> 59 | 536870912 << ~59 + 1) & ~0;

    static {
        $SwitchMap$com$prisarel$login$Choice = new int[Choice.values().length];
        try {
            $SwitchMap$com$prisarel$login$Choice[Choice.FIRST.ordinal()] = firstCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Choice[Choice.SECOND.ordinal()] = secondCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Choice[Choice.THIRD.ordinal()] = thirdCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$Choice[Choice.FOURTH.ordinal()] = fourthCode;
        } catch (NoSuchFieldError e) {}
    }
}
