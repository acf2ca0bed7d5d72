package com.prisarel.login;

// Case numbers used by an enum switch mapping.
class OrdinalSwitchMapA {

    private static int offsetA = ~0 & (524288 >>> 147 | 524288 << -147);
    private static int offsetB;

    static {
        offsetB = ~0 & (1024 >>> 73 | 1024 << ~73 + 1);
    }

    private static int offsetC;

    static {
        offsetC = 100663296 >>> 89 | 100663296 << -89;
    }
}
