/*
 * Immutable pair of two strings, with a shared zero-length array constant.
 */
package com.prisarel.login;

public class StringPair {

    public final String keyMaskI;
    public final String enabledMask;

    public StringPair(String keyMaskI, String enabledMask) {
        this.keyMaskI = keyMaskI;
        this.enabledMask = enabledMask;
    }

    private static int zero;
    static {
        zero = Integer.reverse(0);
    }
    /**
     * Must follow the static block, since zero is assigned there first.
     */
    static final StringPair[] EMPTY_ARRAY = new StringPair[StringPair.zero];
}
