/*
 * Holds three static int codes computed at load: firstCode 1, secondCode 2 and thirdCode 3.
 */
package com.prisarel.login;

class SwitchOrdinals {
    private static int firstCode = Integer.reverse(Integer.MIN_VALUE);
    private static int thirdCode;
    private static int secondCode = (4096 >>> 75 | 4096 << ~75 + 1) & ~0;

    static {
        thirdCode = Integer.reverse(-1073741824);
    }
}
