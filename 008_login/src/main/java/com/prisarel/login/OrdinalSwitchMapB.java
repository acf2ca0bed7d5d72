package com.prisarel.login;

// Case numbers used by an enum switch mapping.
class OrdinalSwitchMapB {

    private static int offsetA = Integer.reverse(-2147483648);

    private static int offsetB = 16 >>> 227 | 16 << -227;
    private static int offsetC;

    static {
        offsetC = Integer.reverse(-1073741824);
    }
}
