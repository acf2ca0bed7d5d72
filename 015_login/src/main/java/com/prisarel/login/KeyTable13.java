/*
 * Holds a static prefixLength that is computed once at class load from Base64Helper.baseKeys,
 * after Base64Helper.initKeys has filled that array.
 */
package com.prisarel.login;

public final class KeyTable13 {

    private static int prefixLength;
    private static int[] keyValues;

    static {
        Base64Helper.initKeys();
        prefixLength =
                (Base64Helper.baseKeys[0] >>> Base64Helper.baseKeys[1])
              | (Base64Helper.baseKeys[0] << (Base64Helper.baseKeys[1] ^ Base64Helper.baseKeys[2]) + Base64Helper.baseKeys[3]);
    }
}
