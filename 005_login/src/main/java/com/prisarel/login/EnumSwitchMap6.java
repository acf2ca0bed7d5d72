/*
 * Builds a lookup table indexed by SyncMode ordinal, filling each constant's slot from a helper
 * value; each assignment catches NoSuchFieldError so the class still loads if that constant is
 * absent at runtime, leaving its slot zero.
 */
package com.prisarel.login;

class EnumSwitchMap6 {

    private static int indexB() {
        return Integer.reverse(1073741824);
    }

    private static int indexC() {
        return Integer.reverse(-1073741824);
    }

    private static int indexD() {
        return 33554432 >>> 153 | 33554432 << -153;
    }

    /**
     * Sized from values() at class load, so every ordinal present at runtime has a slot.
     */
    static final int[] $SwitchMap$com$prisarel$login$SyncMode = new int[SyncMode.values().length];

    static {
        try {
            $SwitchMap$com$prisarel$login$SyncMode[SyncMode.LOCAL.ordinal()] = indexD();
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$prisarel$login$SyncMode[SyncMode.REMOTE.ordinal()] = indexB();
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$com$prisarel$login$SyncMode[SyncMode.BOTH.ordinal()] = indexC();
        } catch (NoSuchFieldError e) {
        }
    }
}
