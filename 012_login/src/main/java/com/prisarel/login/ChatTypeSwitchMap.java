/*
 * Builds a table indexed by ChatMode ordinal that maps PRIMARY and SECONDARY to the codes in the
 * two static fields, which are set before the static block runs.
 */
package com.prisarel.login;

class ChatTypeSwitchMap {
    private static int firstCode = Integer.reverse(-2147483648);
    static final int[] $SwitchMap$com$prisarel$login$ChatMode;
    private static int secondCode = 512 >>> 72 | 512 << -72 & -1;

    static {
        // Sized from values(), so any other constant's slot stays zero; a missing constant raises
        // NoSuchFieldError, which leaves that slot zero.
        $SwitchMap$com$prisarel$login$ChatMode = new int[ChatMode.values().length];
        try {
            $SwitchMap$com$prisarel$login$ChatMode[ChatMode.PRIMARY.ordinal()] = firstCode;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$prisarel$login$ChatMode[ChatMode.SECONDARY.ordinal()] = secondCode;
        } catch (NoSuchFieldError e) {}
    }
}
