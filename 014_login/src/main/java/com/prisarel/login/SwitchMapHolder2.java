package com.prisarel.login;

class SwitchMapHolder2 {
    // Case numbers of the enum switch map.
    private static int secondCase = (2 >>> 192 | 2 << ~192 + 1) & ~0;
    private static int firstCase = 1048576 >>> 244 | 1048576 << ~244 + 1;
}
