package com.prisarel.login;

class LoginStateSwitchMap {

    private static int firstCode;
    private static int secondCode;
    private static int thirdCode;

    // Case codes 1, 2 and 3, written as bit rotations and reversals.
    static {
        firstCode = (131072 >>> 113 | 131072 << ~113 + 1) & ~0;
        secondCode = 33554432 >>> 216 | 33554432 << ~216 + 1;
        thirdCode = Integer.reverse(-1073741824);
    }
}
