/*
 * Holds two static int arrays with no initializer, so both start as null.
 */
package com.prisarel.login;

class IntArrayHolder {
    static int[] sharedBuffer;
    private static int[] privateBuffer;
}
