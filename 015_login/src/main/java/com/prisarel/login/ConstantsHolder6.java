/*
 * Loading this class fills Base64Helper.baseKeys through initKeys, then derives
 * Base64Helper.prefixLength from those keys.
 */
package com.prisarel.login;

public final class ConstantsHolder6 {

    private static int[] keys;

    static {
        Base64Helper.initKeys();

        // Java uses only the low five bits of an int shift count.
        Base64Helper.prefixLength =
                Base64Helper.baseKeys[0] >>> Base64Helper.baseKeys[1] |
                        Base64Helper.baseKeys[0] << (Base64Helper.baseKeys[1] ^ Base64Helper.baseKeys[2]) + Base64Helper.baseKeys[3];

    }

}
